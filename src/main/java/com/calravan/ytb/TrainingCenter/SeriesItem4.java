/*
 * Shows a course series card with an image, its name and a learner count, and starts VideoPlayerlA
 * for it on tap. showData stores the object in seriesInfo, which the click listener reads for
 * class_id; until then taps do nothing.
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

public class SeriesItem4 extends LinearLayout {
    protected QFImageView imageView;
    protected TextView title1TV;
    protected TextView title2TV;
    protected JSONObject seriesInfo;
    private final Context mContext;

    public SeriesItem4(Context context) {
        super(context);
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View layoutView = inflater.inflate(R.layout.item_series4, this);
        imageView = (QFImageView) layoutView.findViewById(R.id.image_view);
        imageView.setRound(10);
        title1TV = layoutView.findViewById(R.id.title1_tv);
        title2TV = layoutView.findViewById(R.id.title2_tv);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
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
        String imageUrl = MCBaseAPI.IMG_URL + object.get("class_image");
        imageView.imageSize(300, 210).placeholderResId(R.drawable.video_defaule).url(imageUrl);
        title1TV.setText(StringUtil.nonEmpty(String.valueOf(object.get("class_name"))));
        // Counts above 10000 are shown in units of 万: 25000 / 10000 = 2.5, formatted with the 0.00
        // pattern and followed by 万人已学. Exactly 10000 stays 10000人已学 because the test is strictly
        // greater. Smaller counts use the raw user_count value, so a missing one is concatenated
        // as null.
        String learnCount = object.get("user_count") + "人已学";
        int userCount = object.getIntValue("user_count");
        if (userCount > 10000) {
            learnCount = StringUtil.format((double) userCount / 10000, "0.00") + "万人已学";
        }
        title2TV.setText(learnCount);
    }
}
