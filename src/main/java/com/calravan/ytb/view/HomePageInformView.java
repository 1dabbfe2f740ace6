/*
 * Stacks a notice's picture above its title and fills both from one notice Map. setAdvertisement
 * hides the picture when StringUtil.checkNull holds for smallimg. Otherwise it loads
 * MCBaseAPI.IMG_URL plus that value, with a default placeholder, and the title comes through
 * StringUtil.nonEmpty.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.StringUtil;

import java.util.Map;

/**
 * The body of the in-app notice: its picture (smallimg) and its title; the host handles taps.
 */
public class HomePageInformView extends LinearLayout {

    private QFImageView imageView;
    private TextView titleTV;

    public HomePageInformView(Context context) {
        this(context, null);
    }

    public HomePageInformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 10 dp converted to px and truncated.
        int padding = (int) (getResources().getDisplayMetrics().density * 10);
        imageView = new QFImageView(context);
        // adjustViewBounds with a wrap_content height lets the picture's height follow its aspect
        // ratio at full width.
        imageView.setAdjustViewBounds(true);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        titleTV = new TextView(context);
        titleTV.setTextColor(Color.BLACK);
        titleTV.setPadding(padding, padding, padding, padding);
        addView(titleTV);
    }

    public void setAdvertisement(Map advertisement) {
        // Visibility is set on both branches, so the view can be filled again with a different
        // notice.
        if (StringUtil.checkNull(advertisement.get("smallimg"))) {
            imageView.setVisibility(GONE);
        } else {
            imageView.setVisibility(VISIBLE);
            imageView.placeholderResId(R.drawable.defaultimage).url(MCBaseAPI.IMG_URL + advertisement.get("smallimg"));
        }
        titleTV.setText(StringUtil.nonEmpty(advertisement.get("title")));
    }
}
