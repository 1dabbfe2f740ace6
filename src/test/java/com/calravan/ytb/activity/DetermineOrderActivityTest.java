/*
 * Checks the confirm-order screen opened as a course purchase with one product line of two units
 * at 12.50. Each test serves a servicePlaceAnOrder answer, taps submit and waits for the next
 * started activity. The first test expects the pay screen with the served amount and the "num"
 * extra passed on. The second first broadcasts a settlement with a 5.00 coupon. It then expects
 * that coupon money to come back through the order's subject, which shows the discount was sent.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.model.OrderInfo;
import com.calravan.ytb.model.OrderProduct;
import com.calravan.ytb.model.Settlement;
import com.calravan.ytb.model.SingleEntity;
import com.calravan.ytb.view.orderHeaderAndFooter.OrderFooterView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The confirm-order screen as the course purchase opens it ("singleEntity", "num" 1): confirming the order. */
@RunWith(RobolectricTestRunner.class)
public class DetermineOrderActivityTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /** The screen as the course purchase opens it: two of one product at 12.50. */
    private static DetermineOrderActivity openCoursePurchase() {
        OrderProduct product = new OrderProduct();
        product.setT_singlecode("G1");
        product.setName("听诊器");
        product.setSpecifications("");
        product.setImageURL("");
        product.setT_money(12.5f);
        // 12.5 times 2 gives the 25.00 order amount that the settlement in the coupon test starts
        // from.
        product.setT_num(2);
        product.setSingle_is_rmb("0");
        SingleEntity order = new SingleEntity();
        order.setOrderItems(new ArrayList<>(List.of(product)));
        order.setOrderType(1);
        Intent intent = new Intent().putExtra("singleEntity", order).putExtra("num", 1);
        intent.setClassName("com.calravan.ytb", DetermineOrderActivity.class.getName());
        return Robolectric.buildActivity(DetermineOrderActivity.class, intent).setup().get();
    }

    @Test
    public void aConfirmedOrderGoesOnToThePayScreen() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // the server answers the order it was sent (AES-encrypted "text") as unpaid, AES-encrypted
        TestYTBApplication.serve("{\"types\":{\"servicePlaceAnOrder\":{\"result\":{\"$aes\":{\"order_no\":\"{{text.order_no}}\",\"pay_money\":\"25.00\",\"pay_statu\":\"0\"}}}}}");
        DetermineOrderActivity screen = openCoursePurchase();
        // Submitting sends the order; the pay screen only starts once the served answer is
        // handled, hence the wait.
        screen.findViewById(R.id.submit_btn).performClick();
        Wait.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // peekNextStartedActivity leaves the intent in place for the wait, and
        // getNextStartedActivity takes it out to inspect it.
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderPayA.class.getName(), pay.getComponent().getClassName());
        assertEquals("25.00", ((OrderInfo) pay.getSerializableExtra("orderInfo")).getTotal_amount());
        // The "num" of 1 given to this screen must reach the pay screen unchanged.
        assertEquals(1, pay.getIntExtra("num", 0));
    }

    @Test
    public void anOrderWithACouponSendsTheCouponsMoneyAsTheDiscount() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // the server names the order after the discount money it was sent
        TestYTBApplication.serve("{\"types\":{\"servicePlaceAnOrder\":{\"result\":{\"$aes\":{\"order_no\":\"{{text.order_no}}\",\"pay_money\":\"20.00\",\"pay_statu\":\"0\",\"commodity_name\":\"{{text.discount_money}}\"}}}}}");
        DetermineOrderActivity screen = openCoursePurchase();
        Settlement settlement = new Settlement();
        settlement.setOrderAmount(25f);
        settlement.setCoupon_amount_no("CP000000001");
        settlement.setCoupon_amount_amout(5f);
        settlement.setOrderPayAmount(20f);
        // The broadcast carries the settlement the footer view would send and is limited to this
        // package; idling the main looper delivers it before submit.
        screen.sendBroadcast(new Intent(OrderFooterView.ACTION_SETTLEMENT).setPackage(screen.getPackageName()).putExtra("settlement", settlement));
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.submit_btn).performClick();
        Wait.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // The coupon money of 5 goes out as discount_money, and the served answer copies it into
        // commodity_name, which is read back as the subject; the float 5 prints as "5.0".
        assertEquals("5.0", ((OrderInfo) shadowOf(screen).getNextStartedActivity().getSerializableExtra("orderInfo")).getSubject());
    }
}
