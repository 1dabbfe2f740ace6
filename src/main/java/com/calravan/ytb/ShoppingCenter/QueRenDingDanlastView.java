/*
 * Holds the footer amount of the order screen. The one-argument constructor inflates
 * R.layout.querendingdan_item_layout and finds moneytext. setdata then prints the given text after
 * "￥ ", so "25.00" shows as "￥ 25.00".
 */
package com.calravan.ytb.ShoppingCenter;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;

public class QueRenDingDanlastView extends LinearLayout {
    private YTBApplication application;
    private Context context;
    private TextView moneytext;
    private LinearLayout jieshaolayout, pingjialayout, pinglunlayout, jiagelayout;

    /**
     * Inflates nothing and never calls initView, so moneytext stays null for views made this way.
     */
    public QueRenDingDanlastView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    public QueRenDingDanlastView(Context context) {
        super(context);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.querendingdan_item_layout, this);
        this.context = context;
        // Requires an Activity context; any other Context fails the cast.
        application = (YTBApplication) ((Activity) context).getApplication();
        initView();
        initData();
    }

    private void initView() {
        moneytext = (TextView) findViewById(R.id.moneytext);//待付款
    }

    /**
     * The text is shown as given, with no number formatting.
     */
    public void setdata(String money) {
        moneytext.setText("￥ " + money);
    }

    public void goneJiagelayout() {
    }

    public void initData() {

    }
}
