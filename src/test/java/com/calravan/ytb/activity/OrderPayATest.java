/*
 * Tests the pay screen. open() logs in and scripts two answers. getPayOrderInfo returns the
 * commodity. getPayInfo returns an AES-wrapped order object for payType 2 and plain order text for
 * anything else. It then launches the screen with an OrderInfo and a "num" extra and waits for the
 * commodity name. sent() finds the first request of a type in the server's request log. The tests
 * cover the order display, a payType matching no method, the Alipay request and close, and the
 * WeChat request reaching the SDK.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.model.OrderInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The pay screen as the shop opens it (QueRenDingDanActivity, DingDanXiangQingActivity: the shop's ShoppPayActivity). */
@RunWith(RobolectricTestRunner.class)
public class OrderPayATest {

    private OrderPayA open() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        TestYTBApplication.serve("{\"types\":{\"getPayOrderInfo\":{\"result\":{\"commodity_name\":\"犬用驱虫药\",\"commodity_iamge\":\"a.png\"}},"
                // WeChat's order comes AES-encrypted, Alipay's as its order text
                + "\"getPayInfo\":{\"when\":{\"payType\":\"2\"},\"result\":{\"orderStr\":{\"$aes\":{\"appid\":\"wx1\",\"partnerid\":\"P1\",\"prepayid\":\"wx201\","
                + "\"package\":\"Sign=WXPay\",\"noncestr\":\"n1\",\"timestamp\":\"1700000000\",\"sign\":\"s1\"}}},"
                + "\"else\":{\"result\":{\"orderStr\":\"app_id=1&biz_content=x\"}}}}}");
        // The order number "O1" is what the payment tests later expect in getPayInfo. The total
        // "30.0" is expected on screen as given.
        OrderInfo order = new OrderInfo();
        order.setOrderNo("O1");
        order.setOrderType("3");
        order.setTotal_amount("30.0");
        order.setSubject("");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderPayA.class)
                .putExtra("orderInfo", order).putExtra("num", 4444);
        OrderPayA pay = Robolectric.buildActivity(OrderPayA.class, intent).setup().get();
        // Waiting here means every test starts after getPayOrderInfo has been answered and drawn.
        Wait.until(() -> "犬用驱虫药".equals(((TextView) pay.findViewById(R.id.commodity_name)).getText().toString()));
        return pay;
    }

    private static JSONObject sent(String type) {
        // Unlike lastRequest, this takes the first request whose params have the given type. It
        // returns null when none was sent, so a missing request makes the getString call that
        // follows throw.
        return TestYTBApplication.server.requests().stream().map(r -> r.getJSONObject("params"))
                .filter(p -> type.equals(p.getString("type"))).findFirst().orElse(null);
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void showsTheOrderToPay() throws Exception {
        OrderPayA pay = open();
        assertEquals("30.0", ((TextView) pay.findViewById(R.id.order_amount)).getText().toString());
        assertEquals("犬用驱虫药", ((TextView) pay.findViewById(R.id.commodity_name)).getText().toString());
    }

    @Test
    public void payingWithoutAMethodAsksForOne() throws Exception {
        OrderPayA pay = open();
        // payType is set straight on the field to a value that neither pay row sets, so the pay
        // button must refuse.
        pay.payType = 9;
        pay.findViewById(R.id.pay_btn).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alipayAsksForTheOrderAndTheUnpaidAnswerClosesTheScreen() throws Exception {
        OrderPayA pay = open();
        // Choosing the Alipay row before paying is what makes the request carry payType "1". That
        // answer goes to the script's else branch.
        pay.findViewById(R.id.ali_pay_ll).performClick();
        pay.findViewById(R.id.pay_btn).performClick();
        Wait.until(pay::isFinishing);
        assertEquals("1", sent("getPayInfo").getString("payType"));
        assertEquals("O1", sent("getPayInfo").getString("orderNo"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void weChatPayDecryptsTheWeChatOrderAndHandsItToWeChat() throws Exception {
        OrderPayA pay = open();
        pay.findViewById(R.id.wx_pay_ll).performClick();
        pay.findViewById(R.id.pay_btn).performClick();
        // WeChat is not installed here, so the SDK's sendReq refuses the request and says so
        Wait.until(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("sendReq failed")));
        // The WeChat row sends payType "2", which is the only case the script answers with the
        // encrypted order.
        assertEquals("2", sent("getPayInfo").getString("payType"));
        // The wait already ensured this log line exists; the assertion records it as the test's
        // result.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("sendReq failed")));
    }
}
