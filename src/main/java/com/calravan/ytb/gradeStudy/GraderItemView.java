/*
 * Draws a grade tile: an image loaded from MCBaseAPI.IMG_URL plus the grade_image path, with a
 * grade_name title. showData fills both from a JSONObject, and the getters expose the views.
 */
package com.calravan.ytb.gradeStudy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.net.MCBaseAPI;

public class GraderItemView extends LinearLayout {

    private final Context context;

    private final QFImageView imageView;
    private final TextView titleTV;

    public void showData(JSONObject giftObject) {
        // A 100 by 100 image request, with defaule_2 shown until the image loads; the path comes
        // from the "grade_image" field.
        imageView.imageSize(100, 100).placeholderResId(R.drawable.defaule_2)
                .url(MCBaseAPI.IMG_URL + giftObject.get("grade_image"));
        titleTV.setText(giftObject.getString("grade_name"));
    }

    public QFImageView getImageView() {
        return imageView;
    }

    public TextView getTitleTV() {
        return titleTV;
    }

    public GraderItemView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.item_grade, this);
        imageView = view.findViewById(R.id.image_view);
        titleTV = view.findViewById(R.id.title_tv);
    }
}
