/*
 * Shows one series card: a rounded image loaded from the class_image path joined onto
 * MCBaseAPI.IMG_URL, the class name, and a learner count. The constructor inflates item_series2
 * into this layout and keeps its three child views. showData then fills those views from one JSON
 * object, so it must run after construction and can be called again to rebind the card.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.StringUtil;

public class SeriesItemView2 extends LinearLayout {
    private final Context context ;
    protected QFImageView imageView;
    protected TextView title1TV;
    protected TextView title2TV;


    public SeriesItemView2(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.item_series2, this);
        imageView = (QFImageView) rootView.findViewById(R.id.image_view);
        imageView.setRound(10);
        title1TV = (TextView) rootView.findViewById(R.id.title1_tv);
        title2TV = (TextView) rootView.findViewById(R.id.title2_tv);
    }

    public void showData(JSONObject data) {
        String imgURL = MCBaseAPI.IMG_URL + data.get("class_image");
        imageView.imageSize(300, 210).placeholderResId(R.drawable.video_defaule).url(imgURL);
        title1TV.setText(StringUtil.nonEmpty(String.valueOf(data.get("class_name"))));

        // Counts up to 10000 are shown as the raw value followed by the 人已学 suffix.
        String learnCount = data.get("user_count") + "人已学";
        int user_count = data.getIntValue("user_count");
        // Above 10000 the count is divided by 10000, formatted with pattern 0.00 and given the
        // 万人已学 suffix. For example, 12345 gives 1.2345 to format, while exactly 10000 keeps the
        // raw form.
        if (user_count > 10000) {
            learnCount = StringUtil.format(user_count / 10000.0, "0.00") + "万人已学";
        }
        title2TV.setText(learnCount);
    }
}
