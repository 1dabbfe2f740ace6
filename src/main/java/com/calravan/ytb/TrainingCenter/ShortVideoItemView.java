/*
 * Shows one short-video card built from a map of video fields and opens the player when the card
 * is tapped. The constructor inflates the layout, looks up the child views and sets the click
 * listener. showData then fills the image, title, view count and lecturer line and stores the map.
 * The click handler reads videoNo from that stored map, so showData has to run before the card can
 * be tapped. The getters give callers the child views so they can adjust them.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.shortVideo.ShortVideoPlayerA;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.util.Map;

public class ShortVideoItemView extends LinearLayout {
    
    protected RelativeLayout imageRL;
    protected QFImageView imageView;
    protected TextView lookCountTV;
    protected TextView titleTV;
    protected QFImageView priceIconIV;
    protected TextView  lectureTV;
    
    /**
     * Values are read by key and turned into text with String.valueOf or string concatenation, so
     * a missing videoName shows as "null" and a missing payCount as "null次".
     */
    public void showData(Map map) {
        videoInfo = map;
        MyLog.i("showData", "map: " + map);
        // The image is requested at 300x225 from the image host prefix plus videoImage, with a
        // placeholder drawable shown until it loads.
        imageView.imageSize(300, 225).placeholderResId(R.drawable.defaule_2)
                 .url(MCBaseAPI.IMG_URL + map.get("videoImage"));
        titleTV.setText(String.valueOf(map.get("videoName")));
        lookCountTV.setText(map.get("payCount") + "次");
        // The lecturer line is filled only when teachers passes StringUtil.checkNull; otherwise it
        // is set to an empty string rather than left with its previous text.
        if (!StringUtil.checkNull(map.get("teachers"))) {
            lectureTV.setText("讲师：" + StringUtil.nonEmpty(String.valueOf(map.get("teachers"))));
        } else {
            lectureTV.setText("");
        }
        
    }
    
    /**
     * Holds the last map passed to showData; the click listener reads videoNo from it.
     */
    private Map videoInfo;
    private final Context context;
    
    private void initView() {
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = vi.inflate(R.layout.view_short_video, this);
        
        imageRL = view.findViewById(R.id.image_rl);
        imageView = view.findViewById(R.id.image_view);
        lookCountTV = view.findViewById(R.id.look_count_tv);
        titleTV = view.findViewById(R.id.title_tv);
        priceIconIV = view.findViewById(R.id.price_icon_img);
        // The price icon starts hidden; callers can show it through getPriceIconIV.
        priceIconIV.setVisibility(View.GONE);
        lectureTV = view.findViewById(R.id.teacher_tv);
        
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, ShortVideoPlayerA.class);
                // videoNo goes through String.valueOf, so the player always gets a String extra
                // under the key videoId.
                intent.putExtra("videoId", String.valueOf(videoInfo.get("videoNo")));
                context.startActivity(intent);
            }
        });
    }
    
    public ShortVideoItemView(Context context) {
        super(context);
        this.context = context;
        initView();
    }
    
    public QFImageView getImageView() {
        return imageView;
    }
    
    public RelativeLayout getImageRL() {
        return imageRL;
    }
    
    public QFImageView getPriceIconIV() {
        return priceIconIV;
    }
    
    public TextView getLookCountTV() {
        return lookCountTV;
    }
    
    public TextView getTitleTV() {
        return titleTV;
    }
    
    public TextView getLectureTV() {
        return lectureTV;
    }
}
