/*
 * Computes totals from the commodity maps given at construction. settle runs only when a non-null
 * listener is set, and each set hands over a fresh settlement. The view adds no children, so it
 * shows nothing itself.
 */
package com.calravan.ytb.courseOrder;

import android.content.Context;
import android.widget.LinearLayout;

import com.calravan.ytb.InstanceEntity.LoginUserManage;

import java.util.List;
import java.util.Map;

/**
 * Settles the commodities of a course order as the order screens do (member or standard price
 * and points by VIP state, each row's price counted once, "num" only adds to the count) and hands
 * the settlement to its UpdateOrderListener when one is set.
 */
public class CourseSettlementView extends LinearLayout {

    private final List orderCommoditys;
    private UpdateOrderListener updateOrderListener;

    public interface UpdateOrderListener {
        void updateOrder(CourseOrderSettlement settlement);
    }

    public CourseSettlementView(Context context, List orderCommoditys) {
        super(context);
        this.orderCommoditys = orderCommoditys;
    }

    public void setUpdateOrderListener(UpdateOrderListener updateOrderListener) {
        this.updateOrderListener = updateOrderListener;
        if (updateOrderListener != null) {
            updateOrderListener.updateOrder(settle());
        }
    }

    private CourseOrderSettlement settle() {
        double amount = 0;
        int integral = 0, sumNum = 0;
        // VIP state is read on each settle, so prices follow the login at the moment the listener
        // is set.
        boolean vip = LoginUserManage.isVip();
        if (orderCommoditys != null) {
            for (Object obj : orderCommoditys) {
                Map map = (Map) obj;
                // Each value goes through String.valueOf and then a parse, so a missing key
                // becomes "null" and the parse throws; two rows priced 20 and 35.5 give 55.5
                // whatever their num.
                amount += Double.parseDouble(String.valueOf(map.get(vip ? "member_price" : "standard_price")));
                integral += Integer.parseInt(String.valueOf(map.get(vip ? "member_points" : "standard_points")));
                sumNum += Integer.parseInt(String.valueOf(map.get("num")));
            }
        }
        CourseOrderSettlement settlement = new CourseOrderSettlement();
        settlement.setOrderAmount(amount);
        settlement.setOrderIntegral(integral);
        // The full-cut field gets the whole amount, and with no coupon or deduction the pay totals
        // equal the order totals.
        settlement.setFullCutAmout((float) amount);
        settlement.setCouponAmount(0.0);
        settlement.setDeductionIntegra(0);
        settlement.setOrderPayAmount(amount);
        settlement.setOrderPayIntegra(integral);
        settlement.setSumNum(sumNum);
        settlement.setCouponAmountNo("");
        return settlement;
    }
}
