/*
 * A horizontal row holding the VIP icon, a one-line text that takes the width left over, and a
 * fixed "查看 >" label. A tap anywhere in the row starts MyVIPActivity. Callers fill and style the
 * middle text through getAlertTitleTV.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.calravan.ytb.R;
import com.calravan.ytb.activity.MyVIPActivity;

/**
 * Home-page VIP banner built in code: the VIP icon, an alert line the caller fills, and an arrow;
 * a tap opens the member page.
 */
public class HomeVipView extends LinearLayout {

    private TextView alertTitleTV;

    public HomeVipView(Context context) {
        super(context);
        initView();
    }

    public HomeVipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        // 10 dp converted to px and truncated. It serves as the row's side padding and as the
        // text's inner padding.
        int padding = (int) (getResources().getDisplayMetrics().density * 10);
        this.setPadding(padding, 0, padding, 0);

        ImageView iconIV = new ImageView(getContext());
        iconIV.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_vip, null));
        iconIV.setAdjustViewBounds(true);
        // A match_parent height with adjustViewBounds scales the icon to the row's height and
        // keeps its aspect ratio.
        this.addView(iconIV, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        alertTitleTV = new TextView(getContext());
        alertTitleTV.setTextSize(13);
        alertTitleTV.setSingleLine(true);
        alertTitleTV.setPadding(padding, 0, padding, 0);
        // Width 0 with weight 1 gives the text the space left after the icon and the label. A long
        // alert is then cut to one line instead of pushing the label out of the row.
        LayoutParams titleParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        this.addView(alertTitleTV, titleParams);

        TextView arrowTV = new TextView(getContext());
        arrowTV.setTextSize(13);
        arrowTV.setTextColor(0xFFC95825);
        arrowTV.setText("查看 >");
        this.addView(arrowTV);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), MyVIPActivity.class));
            }
        });
    }

    /**
     * Returns the text view itself, so callers set its text and look directly.
     */
    public TextView getAlertTitleTV() {
        return alertTitleTV;
    }
}
