/*
 * Shows a compact course series row from a fastjson object and starts VideoPlayerlA for it on tap.
 * The constructor inflates item_series3 into this view and wires the listener; showData fills the
 * image and up to three text lines and keeps the object in seriesInfo for the listener's class_id
 * lookup.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.StringUtil;

public class SeriesItem3 extends LinearLayout {
    protected QFImageView imageView;
    protected TextView title1TV;
    protected TextView title2TV;
    protected TextView title3TV;
    protected TextView title4TV;
    private JSONObject seriesInfo;
    private final Context mContext;

    public SeriesItem3(Context context) {
        super(context);
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View layoutView = inflater.inflate(R.layout.item_series3, this);
        imageView = (QFImageView) layoutView.findViewById(R.id.image_view);
        title1TV = layoutView.findViewById(R.id.title1_tv);
        title2TV = layoutView.findViewById(R.id.title2_tv);
        title3TV = layoutView.findViewById(R.id.title3_tv);
        title4TV = layoutView.findViewById(R.id.title4_tv);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps before the first showData call are ignored because seriesInfo is still
                // null.
                if (seriesInfo != null) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, VideoPlayerlA.class);
                    intent.putExtra("listType", "1");   //系列课
                    intent.putExtra("listId", seriesInfo.getString("class_id"));
                    mContext.startActivity(intent);
                }
            }
        });
    }

    public void showData(JSONObject object) {
        this.seriesInfo = object;
        // The image path is always prefixed with MCBaseAPI.IMG_URL, with no check for a full URL;
        // a missing class_image is concatenated as the text null.
        String imageUrl = MCBaseAPI.IMG_URL + object.get("class_image");
        imageView.imageSize(300, 210).placeholderResId(R.drawable.video_defaule).url(imageUrl);
        title1TV.setText(StringUtil.nonEmpty(String.valueOf(object.get("class_name"))));
        // title2TV carries the teacher names and is removed from layout when StringUtil.checkNull
        // flags them.
        if (!StringUtil.checkNull(object.get("teachers"))) {
            title2TV.setVisibility(View.VISIBLE);
            title2TV.setText(StringUtil.nonEmpty(String.valueOf(object.get("teachers"))));
        } else {
            title2TV.setVisibility(View.GONE);
        }
        // title3TV is a fixed 配套考核课 badge, shown only when is_cerificate converts to a positive
        // int.
        if (StringUtil.toInt(object.get("is_cerificate")) > 0) {
            title3TV.setVisibility(View.VISIBLE);
            title3TV.setText("配套考核课");
        } else {
            title3TV.setVisibility(View.GONE);
        }
        // The fourth text line is not used by this row and is kept hidden on every bind.
        title4TV.setVisibility(View.GONE);
    }
}
