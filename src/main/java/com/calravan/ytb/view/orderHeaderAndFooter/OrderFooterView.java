package com.calravan.ytb.view.orderHeaderAndFooter;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.model.OrderProduct;
import com.calravan.ytb.model.Settlement;
import com.calravan.ytb.model.SingleEntity;
import com.calravan.ytb.model.UserInfo;
import com.calravan.ytb.util.StringUtil;

/**
 * Footer of the order confirmation list: the number of items, the amount and the points of the
 * order and the user's points. calculationAmount adds up the order's items (t_money is the unit
 * price; items with single_is_rmb "1" are paid in points) and sends the Settlement to the screen
 * in the "com.huyi.cyk.activity.order.settlement" broadcast.
 */
public class OrderFooterView extends LinearLayout {

    public static final String ACTION_SETTLEMENT = "com.huyi.cyk.activity.order.settlement";

    private Activity activity;
    private SingleEntity singleEntity;
    private TextView sumTV, amountTV, integralTV;

    public OrderFooterView(Activity activity, SingleEntity singleEntity) {
        super(activity);
        this.activity = activity;
        this.singleEntity = singleEntity;
        setOrientation(VERTICAL);
        int padding = (int) (getResources().getDisplayMetrics().density * 10);
        setPadding(padding, padding, padding, padding);
        sumTV = new TextView(activity);
        amountTV = new TextView(activity);
        integralTV = new TextView(activity);
        addView(sumTV);
        addView(amountTV);
        addView(integralTV);
    }

    /** 计算订单金额并广播 */
    public void calculationAmount() {
        Settlement settlement = new Settlement();
        float amount = 0f;
        int productIntegral = 0;
        int sum = 0;
        if (singleEntity != null && singleEntity.getOrderItems() != null) {
            for (OrderProduct p : singleEntity.getOrderItems()) {
                sum += p.getT_num();
                if ("1".equals(p.getSingle_is_rmb())) {
                    productIntegral += Math.round(p.getT_money() * p.getT_num());
                } else {
                    amount += p.getT_money() * p.getT_num();
                }
            }
        }
        settlement.setOrderAmount(amount);
        settlement.setProductIntegral(productIntegral);
        settlement.setT_sumnum(sum);
        settlement.setOrderPayAmount(amount);
        sumTV.setText("共" + sum + "件商品");
        amountTV.setText("商品金额：¥" + StringUtil.format(amount, "0.00"));
        integralTV.setText("所需积分：" + productIntegral + "（您有积分" + getUserIntegral() + "）");

        Intent intent = new Intent(ACTION_SETTLEMENT);
        intent.setPackage(activity.getPackageName());
        intent.putExtra("settlement", settlement);
        activity.sendBroadcast(intent);
    }

    /** 用户积分 */
    public int getUserIntegral() {
        UserInfo userInfo = ((YTBApplication) activity.getApplication()).getPersonalInfo();
        return userInfo == null ? 0 : userInfo.getIntegral();
    }
}
