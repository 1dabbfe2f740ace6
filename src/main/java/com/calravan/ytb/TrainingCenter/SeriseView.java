/*
 * A course tile that shows a cover image, name, start time and a pricing badge image, read from a
 * Map. Each constructor stores the context and calls initView, which inflates view_serise_item
 * into this view, caches the children and hides the badge. showExaminationData fills the views,
 * and the getters hand out the cached children for callers to adjust.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.StringUtil;

import java.util.Map;

public class SeriseView extends LinearLayout {
    private final Context context;
    private QFImageView imageView;
    private QFImageView iconImageView;
    private TextView titleTV;
    private TextView textViewTV1;
    private TextView textViewTV2;

    public void showExaminationData(Map object) {
        // Shown first so a badge hidden by an earlier call reappears when the view is reused.
        iconImageView.setVisibility(View.VISIBLE);
        // Same tier order as the video tile: all-zero prices and integrals pick price_free, a zero
        // VIP price and VIP integral pick price_vip, and a positive VIP price or VIP integral
        // picks price_pay.
        if (StringUtil.toFloat(object.get("salePrice")) < 0.001
                && StringUtil.toFloat(object.get("saleVipPrice")) < 0.001
                && StringUtil.toInt(object.get("saleIntegral")) == 0
                && StringUtil.toInt(object.get("saleVipIntegral")) == 0) {
            iconImageView.setImageResource(R.drawable.price_free);
        } else if (StringUtil.toFloat(object.get("saleVipPrice")) < 0.001
                && StringUtil.toInt(object.get("saleVipIntegral")) == 0) {
            iconImageView.setImageResource(R.drawable.price_vip);
        } else if (StringUtil.toFloat(object.get("saleVipPrice")) > 0.001
                || StringUtil.toInt(object.get("saleVipIntegral")) > 0) {
            iconImageView.setImageResource(R.drawable.price_pay);
        } else {
            // No tier matches for values such as a saleVipIntegral of -1 with a VIP price of 0, so
            // the badge is hidden.
            iconImageView.setVisibility(View.GONE);
        }
        // courseImage is always prefixed with MCBaseAPI.IMG_URL; startTime is shown as given, with
        // no date formatting.
        imageView.imageSize(300, 225).placeholderResId(R.drawable.defaule_2).url(MCBaseAPI.IMG_URL + object.get("courseImage"));
        titleTV.setText(String.valueOf(object.get("courseName")));
        textViewTV1.setText(String.valueOf(object.get("startTime")));
        // The second text line is cleared on every bind, so text from an earlier use does not
        // remain.
        textViewTV2.setText("");
    }

    protected void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_serise_item, this);
        imageView = (QFImageView) findViewById(R.id.image_view);
        iconImageView = (QFImageView) findViewById(R.id.price_icon_img);
        iconImageView.setVisibility(View.GONE);
        titleTV = findViewById(R.id.title_tv);
        textViewTV1 = findViewById(R.id.text_view1);
        textViewTV2 = findViewById(R.id.text_view2);
    }

    public QFImageView getImageView() {
        return imageView;
    }

    public QFImageView getIconImageView() {
        return iconImageView;
    }

    public TextView getTextViewTV1() {
        return textViewTV1;
    }

    public TextView getTextViewTV2() {
        return textViewTV2;
    }

    public TextView getTitleTV() {
        return titleTV;
    }

    public SeriseView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public SeriseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public SeriseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.context = context;
        initView();
    }
}
