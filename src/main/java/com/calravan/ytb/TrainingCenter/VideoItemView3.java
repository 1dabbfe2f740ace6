/*
 * A list row that shows a thumbnail and title for one record whose "content" value holds a JSON
 * object as text. Tapping the row passes the whole record to VideoPlayerJiLvListActivity.goPlay.
 * Each constructor stores the context and inflates item_video3 into the row, so imageView and
 * titleTV exist before showData is called.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.VideoPlayerJiLvListActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.StringUtil;

import java.util.Map;

public class VideoItemView3 extends LinearLayout {

    private QFImageView imageView;
    private TextView titleTV;


    public void showData(Map map) {

        // The content value is turned into text before parsing. When parsing gives null, the else
        // branch shows the placeholder and an empty title.
        JSONObject content = JSONObject.parseObject("" + map.get("content"));
        if (content != null) {
            String img = "";
            // An image value starting with "http" is used as an absolute URL. Anything else is
            // treated as a relative path, so "pic/a.jpg" becomes IMG_URL + "pic/a.jpg".
            if (StringUtil.nonEmpty(content.getString("image")).startsWith("http")) {
                img = content.getString("image");
            } else {
                img = MCBaseAPI.IMG_URL + content.get("image");
            }
            // The thumbnail is 115×80 density units, so 230×160 px at a density of 2.0.
            imageView.imageSize((int) (115 * Config.DENSITY), (int) (80 * Config.DENSITY)).placeholderResId(R.drawable.video_defaule).
                    url(img);
            titleTV.setText(content.getString("title"));
        } else {
            // Both fields are reset so a reused row does not keep the previous record's image or
            // title.
            imageView.setImageResource(R.drawable.video_defaule);
            titleTV.setText("");
        }
        // Each call replaces the click listener, so a tap plays the record from the latest
        // showData call.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (map != null) {
                    VideoPlayerJiLvListActivity.goPlay(map);
                }
            }
        });
    }


    /**
     * The constructors assign this before initView, which needs it to get the LayoutInflater.
     */
    private Context context;

    protected void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this row as the parent attaches the layout's views directly to it, which
        // is why the findViewById calls below find them.
        inflater.inflate(R.layout.item_video3, this);
        imageView = findViewById(R.id.image_view);
        titleTV = findViewById(R.id.title_tv);

    }

    public QFImageView getImageView() {
        return imageView;
    }

    public void setImageView(QFImageView imageView) {
        this.imageView = imageView;
    }

    public TextView getTitleTV() {
        return titleTV;
    }

    public void setTitleTV(TextView titleTV) {
        this.titleTV = titleTV;
    }

    public VideoItemView3(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public VideoItemView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public VideoItemView3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.context = context;
        initView();
    }
}
