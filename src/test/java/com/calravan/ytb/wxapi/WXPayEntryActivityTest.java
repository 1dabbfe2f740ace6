package com.calravan.ytb.wxapi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.activity.OrderPayA;
import com.calravan.ytb.model.OrderInfo;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private static PayResp paid() {
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.prepayId = "wx1";
        return resp;
    }

    /** The pay screen of a logged-in user's order, showing. */
    private static OrderPayA payScreen() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        OrderInfo order = new OrderInfo();
        order.setOrderNo("O1");
        order.setOrderType("3");
        return Robolectric.buildActivity(OrderPayA.class, new Intent(RuntimeEnvironment.getApplication(), OrderPayA.class)
                .putExtra("orderInfo", order).putExtra("num", 4444)).setup().get();
    }

    @Test
    public void payAnswerClosesThePayScreenThatIsShowing() throws Exception {
        OrderPayA pay = payScreen();
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class,
                WXEntryActivityTest.fromWeChat(WXPayEntryActivity.class, paid())).setup().get();
        assertTrue(entry.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void payScreenClosesThoughTheAnswerScreenIsGoneFirst() throws Exception {
        OrderPayA pay = payScreen();
        Robolectric.buildActivity(WXPayEntryActivity.class,
                WXEntryActivityTest.fromWeChat(WXPayEntryActivity.class, paid())).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void payAnswerWithoutThePayScreenOnlyClosesItself() {
        TestUsers.agreePolicy();
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class,
                WXEntryActivityTest.fromWeChat(WXPayEntryActivity.class, paid())).setup().get();
        assertTrue(entry.isFinishing());
    }

    @Test
    public void intentNotFromWeChatIsIgnored() {
        TestUsers.agreePolicy();
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        assertFalse(entry.isFinishing());
    }
}
