/*
 * Builds a vertical stack of three TextViews in code, with no layout file: a name line, a subtitle
 * line and a price line, shown top to bottom in the order they are added. The background drawable
 * and the shared brown9 text color come from app resources, and callers set the text through the
 * getters.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.calravan.ytb.R;

public class VipView extends LinearLayout {

    private TextView vipNameTV;
    private TextView subTitleTV;
    private TextView vipPriceTV;

    public VipView(Context context) {
        super(context);
        initView();
    }


    public VipView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs);
        initView();
    }

    private void initView() {
        this.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.assistant_vip_bg, null));
        this.setOrientation(VERTICAL);

        vipNameTV = new TextView(getContext());
        // setTextSize with a plain number uses sp units, so the sizes 14, 9 and 15 scale with the
        // user's font setting.
        vipNameTV.setTextSize(14);
        // setTextAppearance(int) is only available from API 23, so older devices skip the
        // highlight style. The color is set after it so brown9 replaces any color the style
        // carries.
        if (Build.VERSION.SDK_INT >= 23) {
            vipNameTV.setTextAppearance(R.style.TextStyleHighlight);
        }
        vipNameTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.brown9, null));
        this.addView(vipNameTV);

        subTitleTV = new TextView(getContext());
        subTitleTV.setTextSize(9);
        subTitleTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.brown9, null));
        this.addView(subTitleTV);

        vipPriceTV = new TextView(getContext());
        vipPriceTV.setTextSize(15);
        vipPriceTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.brown9, null));
        this.addView(vipPriceTV);
    }

    public TextView getVipNameTV() {
        return vipNameTV;
    }

    public TextView getSubTitleTV() {
        return subTitleTV;
    }

    public TextView getVipPriceTV() {
        return vipPriceTV;
    }
}
