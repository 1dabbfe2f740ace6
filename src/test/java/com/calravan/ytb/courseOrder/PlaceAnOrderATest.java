/*
 * Checks the order screen for a video course, which builds itself from the "orderCommodity" extra.
 * The tests cover the total line for non-member, member and free prices, and the two outcomes of
 * submitting. An accepted order moves on to MyOrderA. A refused order shows the server's message
 * in a toast and starts nothing. open sets the user's VIP time before setup, because the total
 * depends on it.
 */
package com.calravan.ytb.courseOrder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.util.AESUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlaceAnOrderATest {

    /** One course as a video page hands it over (ShortVideoDetailA): price, points, member price and points. */
    private static String course(String price, String points) {
        return "[{\"sale_id\":\"7\",\"data_no\":\"V1\",\"num\":\"1\",\"standard_price\":\"" + price + "\",\"standard_points\":\"" + points
                + "\",\"member_price\":\"9.9\",\"member_points\":\"0\",\"item_image\":\"v.png\",\"item_title\":\"犬猫麻醉\"}]";
    }

    /**
     * A null vipTime means a non-member. A far-future time makes the user a current member.
     */
    private PlaceAnOrderA open(String commodities, String vipTime) {
        TestUsers.agreePolicy();
        TestUsers.loggedIn().setVipTime(vipTime);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaceAnOrderA.class).putExtra("orderCommodity", commodities);
        return Robolectric.buildActivity(PlaceAnOrderA.class, intent).setup().get();
    }

    private static String total(PlaceAnOrderA a) {
        return ((TextView) a.findViewById(R.id.total_pay_amount)).getText().toString();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void showsMoneyAndPointsToPay() {
        // 20.5 is formatted as "20.50元" and the 10 standard points are appended as "10积分".
        assertEquals("20.50元 10积分", total(open(course("20.5", "10"), null)));
    }

    @Test
    public void memberPaysTheMemberPriceAndNoPoints() {
        // A member pays the member price of 9.9, shown as "9.90元". The member points are 0, so no
        // points part is shown.
        assertEquals("9.90元", total(open(course("20.5", "10"), "2999-01-01 00:00:00")));
    }

    @Test
    public void freeCourseShowsZero() {
        // A zero price shows a plain "0" even though the standard points are 1.
        assertEquals("0", total(open(course("0", "1"), null)));
    }

    @Test
    public void submittingSendsTheOrderAndAnAnswerWithoutPaymentOpensMyOrders() throws Exception {
        // The served answer is encrypted with the key and iv given next to it, and its pay_statu
        // is "1". Given that answer, the screen opens MyOrderA instead of a pay screen.
        TestYTBApplication.serve("{\"types\":{\"serviceAnOrder\":{\"result\":{\"$aes\":{\"order_no\":\"other\",\"pay_money\":20.5,\"pay_statu\":\"1\"},"
                + "\"key\":\"YOUR_AES_KEY_16B\",\"iv\":\"0102030405060708\"}}}}");
        PlaceAnOrderA a = open(course("20.5", "10"), null);
        a.findViewById(R.id.submit_btn).performClick();
        Wait.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MyOrderA.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Every recorded request keeps its parameters under "params". The first one whose type is
        // serviceAnOrder is taken.
        JSONObject sent = TestYTBApplication.server.requests().stream().map(r -> r.getJSONObject("params"))
                .filter(p -> "serviceAnOrder".equals(p.getString("type"))).findFirst().get();
        // The request's text is decrypted with the same key and iv the served answer used.
        JSONObject order = JSONObject.parseObject(AESUtil.decryptAES(sent.getString("text"), "YOUR_AES_KEY_16B", "0102030405060708"));
        // The order is sent as type "81". It pays the standard 20.5 and 10 points, and carries the
        // commodity's data_no.
        assertEquals("81", order.getString("order_type"));
        assertEquals(20.5, order.getDoubleValue("pay_money"), 0.001);
        assertEquals(10, order.getIntValue("pay_integral"));
        assertEquals("V1", order.getJSONArray("order_items").getJSONObject(0).getString("data_no"));
    }

    @Test
    public void refusedOrderShowsTheServersMessage() throws Exception {
        // A fail answer's message is shown as a toast and no activity is started.
        TestYTBApplication.serve("{\"types\":{\"serviceAnOrder\":{\"code\":\"fail\",\"message\":\"课程已下架\"}}}");
        PlaceAnOrderA a = open(course("20.5", "10"), null);
        a.findViewById(R.id.submit_btn).performClick();
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("课程已下架", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }
}
