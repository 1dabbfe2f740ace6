package com.calravan.ytb.view.orderHeaderAndFooter;

import android.app.Activity;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.model.UserInfo;
import com.calravan.ytb.util.StringUtil;

/**
 * Header of the order confirmation list: who receives the order (the logged-in user's name and
 * phone). type 1 is an order to be paid; other types only show the receiver.
 */
public class OrderReceiptHeaderView extends LinearLayout {

    private TextView receiverTV, hintTV;

    public OrderReceiptHeaderView(Activity activity, int type) {
        super(activity);
        setOrientation(VERTICAL);
        int padding = (int) (getResources().getDisplayMetrics().density * 10);
        setPadding(padding, padding, padding, padding);
        receiverTV = new TextView(activity);
        receiverTV.setTextColor(Color.BLACK);
        addView(receiverTV);
        hintTV = new TextView(activity);
        hintTV.setTextSize(12);
        addView(hintTV);
        UserInfo userInfo = ((YTBApplication) activity.getApplication()).getPersonalInfo();
        if (userInfo != null) {
            receiverTV.setText("收货人：" + StringUtil.nonEmpty(userInfo.getName()) + "  " + StringUtil.nonEmpty(userInfo.getPhone()));
        }
        hintTV.setText(type == 1 ? "请确认收货信息后提交订单" : "");
    }
}
