/*
 * Checks the order confirmation screen for a certificate course, which builds itself from the
 * "orderCommodity" JSON extra. The tests cover the header title, the total line for normal, member
 * and free prices, and what submitting sends as serviceAnOrder. open logs a user in with a chosen
 * VIP time before building the activity, because that time decides which price applies. Canned
 * server answers are cleared after each test.
 */
package com.calravan.ytb.courseOrder;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.activity.OrderPayA;
import com.calravan.ytb.model.OrderInfo;
import com.calravan.ytb.util.AESUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Confirming a certificate course's order (CourseOrderA, opened by CertificateCourseDetailA's buy
 * button with "orderCommodity").
 */
@RunWith(RobolectricTestRunner.class)
public class CourseOrderATest {

    /**
     * Builds one commodity as a JSON array. Only the standard price and points vary. The member
     * price is fixed at 99 with 0 member points, so a member's total reads "99.00元" and has no
     * points part.
     */
    private static String course(String price, String points) {
        return "[{\"sale_id\":\"S9\",\"data_no\":\"CE1\",\"num\":\"1\",\"standard_price\":\"" + price + "\",\"standard_points\":\"" + points
                + "\",\"member_price\":\"99\",\"member_points\":\"0\",\"item_image\":\"c.png\",\"item_title\":\"宠物营养师\"}]";
    }

    /**
     * A null vipTime means a non-member. A far-future time makes the user a current member. The
     * user must be set before setup, because the total is worked out while the screen is created.
     */
    private CourseOrderA open(String commodities, String vipTime) {
        TestUsers.agreePolicy();
        TestUsers.loggedIn().setVipTime(vipTime);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseOrderA.class).putExtra("orderCommodity", commodities);
        return Robolectric.buildActivity(CourseOrderA.class, intent).setup().get();
    }

    /**
     * Reads the total_pay_amount line the assertions compare against.
     */
    private static String total(CourseOrderA a) {
        return ((TextView) a.findViewById(R.id.total_pay_amount)).getText().toString();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void showsTheCourseAndTheMoneyAndPointsToPay() {
        CourseOrderA a = open(course("199", "20"), null);
        assertEquals("确认订单", ((TextView) a.findViewById(R.id.tv_infor_include_header)).getText().toString());
        // The price is formatted to two decimals and the points are appended: "199" and "20"
        // become "199.00元 20积分".
        assertEquals("199.00元 20积分", total(a));
    }

    @Test
    public void aMemberPaysTheMemberPrice() {
        assertEquals("99.00元", total(open(course("199", "20"), "2999-01-01 00:00:00")));
    }

    @Test
    public void aFreeCourseShowsZero() {
        // With a price of 0 and points of 0, the line reads a plain "0", not "0.00元".
        assertEquals("0", total(open(course("0", "0"), null)));
    }

    @Test
    public void theOrderSendsNoFullReduction() throws Exception {
        // No answer is served, so the test waits only for the request to be recorded. Its "text"
        // parameter is AES-decrypted with the default key to reach the order JSON, where
        // full_reduce_money must be "0.0".
        CourseOrderA a = open(course("199", "20"), null);
        a.findViewById(R.id.submit_btn).performClick();
        Wait.until(() -> TestYTBApplication.lastRequest("serviceAnOrder") != null);
        JSONObject order = JSONObject.parseObject(AESUtil.decryptAES(TestYTBApplication.lastRequest("serviceAnOrder").getString("text")));
        assertEquals("0.0", order.getString("full_reduce_money"));
    }

    @Test
    public void submittingSendsTheOrderAndGoesOnToThePayScreen() throws Exception {
        // the server answers the order it was sent (AES-encrypted "text") as unpaid, AES-encrypted
        TestYTBApplication.serve("{\"types\":{\"serviceAnOrder\":{\"result\":{\"$aes\":{\"order_no\":\"{{text.order_no}}\",\"pay_money\":\"199.00\",\"pay_statu\":\"0\"}}}}}");
        // The next activity starts only after the served answer has been decrypted, so the wait is
        // on the started intent.
        CourseOrderA a = open(course("199", "20"), null);
        a.findViewById(R.id.submit_btn).performClick();
        Wait.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        JSONObject sent = TestYTBApplication.lastRequest("serviceAnOrder");
        // doctorNo carries the logged-in test user's number and from carries "1". The commodity's
        // sale_id reaches the first entry of order_items inside the encrypted text.
        assertEquals("U20200101001", sent.getString("doctorNo"));
        assertEquals("1", sent.getString("from"));
        assertEquals("S9", JSONObject.parseObject(AESUtil.decryptAES(sent.getString("text"))).getJSONArray("order_items").getJSONObject(0).getString("sale_id"));
        // The unpaid answer leads to OrderPayA, and its OrderInfo extra holds the server's
        // pay_money "199.00" as total_amount.
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderPayA.class.getName(), pay.getComponent().getClassName());
        assertEquals("199.00", ((OrderInfo) pay.getSerializableExtra("orderInfo")).getTotal_amount());
    }
}
