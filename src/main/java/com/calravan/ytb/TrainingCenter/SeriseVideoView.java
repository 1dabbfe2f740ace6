/*
 * A video tile that shows a cover image, name, pay count and a text badge for the pricing tier,
 * read from a Map. Each of the three constructors stores the context and calls initView, which
 * inflates view_serise_video into this view and caches the children; showData then fills them. The
 * getters and setters expose the cached child views.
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

public class SeriseVideoView extends LinearLayout {
    private final Context context;
    private QFImageView imageView;
    private TextView titleTV;
    private QFImageView iconImageView;
    private TextView payCountTV;
    private TextView iconTV;

    public void showData(Map object) {
        // The badge is made visible first so a GONE left by the fallback branch on an earlier call
        // does not stick when the view is reused.
        iconTV.setVisibility(View.VISIBLE);
        // Tiers are checked in order: all four prices and integrals zero gives 免费, a zero VIP
        // price and VIP integral gives VIP, and a positive VIP price or VIP integral gives 付费.
        // Prices are compared against 0.001 rather than exactly zero.
        if (StringUtil.toFloat(object.get("salePrice")) <0.001
                && StringUtil.toFloat(object.get("saleVipPrice")) <0.001
                && StringUtil.toInt(object.get("saleIntegral")) == 0
                && StringUtil.toInt(object.get("saleVipIntegral")) == 0) {
            iconTV.setText("免费");
            iconTV.setTextColor(context.getResources().getColor(R.color.blue_3));
        } else if (StringUtil.toFloat(object.get("saleVipPrice")) < 0.001
                && StringUtil.toInt(object.get("saleVipIntegral")) == 0) {
            iconTV.setText("VIP");
            iconTV.setTextColor(context.getResources().getColor(R.color.orange_yellow));
        } else if (StringUtil.toFloat(object.get("saleVipPrice")) > 0.001
                || StringUtil.toInt(object.get("saleVipIntegral")) > 0) {
            iconTV.setText("付费");
            iconTV.setTextColor(context.getResources().getColor(R.color.title_red));
        } else {
            iconTV.setVisibility(View.GONE);
        }
        // videoImage is always prefixed with MCBaseAPI.IMG_URL.
        imageView.imageSize(300, 225).placeholderResId(R.drawable.defaule_2).url(MCBaseAPI.IMG_URL + object.get("videoImage"));
        titleTV.setText(String.valueOf(object.get("videoName")));
        // payCount is written into the view with id look_count_tv; String.valueOf turns a missing
        // value into the text null.
        payCountTV.setText(String.valueOf(object.get("payCount")));
    }

    protected void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_serise_video, this);
        imageView = (QFImageView) findViewById(R.id.image_view);
        payCountTV = findViewById(R.id.look_count_tv);
        titleTV = findViewById(R.id.title_tv);
        iconImageView = findViewById(R.id.icon_img);
        // The icon image is hidden here and showData never shows it; the text badge carries the
        // tier instead.
        iconImageView.setVisibility(View.GONE);
        iconTV = findViewById(R.id.icon_tv);
    }

    public QFImageView getImageView() {
        return imageView;
    }

    /**
     * Only the field is replaced; the new view is not added to the layout, but later showData
     * calls write to it instead of the inflated one.
     */
    public void setImageView(QFImageView imageView) {
        this.imageView = imageView;
    }

    public TextView getTitleTV() {
        return titleTV;
    }

    public void setTitleTV(TextView titleTV) {
        this.titleTV = titleTV;
    }

    public QFImageView getIconImageView() {
        return iconImageView;
    }

    public void setIconImageView(QFImageView iconImageView) {
        this.iconImageView = iconImageView;
    }

    public TextView getPayCountTV() {
        return payCountTV;
    }

    public void setPayCountTV(TextView payCountTV) {
        this.payCountTV = payCountTV;
    }

    public TextView getIconTV() {
        return iconTV;
    }

    public void setIconTV(TextView iconTV) {
        this.iconTV = iconTV;
    }

    public SeriseVideoView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public SeriseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public SeriseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.context = context;
        initView();
    }
}
