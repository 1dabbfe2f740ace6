/*
 * Tests the VIP centre against a script. getVipSingModelList returns two packages, one paid in
 * money and one paid in points, and buyVip replies with a success message. The @Before method
 * gives the user 100 points plus the other fields the screen uses, then waits until the package
 * buttons are drawn. buy() climbs from a button label to its QFLoadBtn, clicks it and confirms the
 * dialog. The tests check the encrypted order, the refusal for too few points, the loading dialog
 * after an empty list, and the records link.
 */
package com.calravan.ytb.activity;

import static com.calravan.ytb.TestYTBApplication.lastRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;
import com.calravan.ytb.model.UserInfo;
import com.calravan.ytb.util.AESUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The VIP centre, opened from a course that needs VIP: its packages, buying one, the records. */
@RunWith(RobolectricTestRunner.class)
public class MyVIPActivityTest {

    private MyVIPActivity screen;

    @Before
    public void open() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"buyVip\":{\"message\":\"下单成功\"},\"getVipSingModelList\":{\"result\":["
                + "{\"vip_id\":\"V1\",\"vip_name\":\"月卡\",\"vip_money\":\"30\",\"vip_integral\":\"0\",\"vip_day\":\"30\",\"vip_desc\":\"三十天\"},"
                + "{\"vip_id\":\"V2\",\"vip_name\":\"周卡\",\"vip_money\":\"0\",\"vip_integral\":\"500\",\"vip_day\":\"7\",\"vip_desc\":\"七天\"}]}}}");
        TestUsers.agreePolicy();
        UserInfo user = TestUsers.loggedIn();
        // 100 points is below the 500 that package V2 costs, which is what makes the points test
        // fail the purchase.
        user.setIntegral(100);
        user.setStatue("1");
        user.setUserlevel("1");
        user.setRemarks3("1");
        screen = Robolectric.buildActivity(MyVIPActivity.class).setup().get();
        // The "兑换" label only exists once the package list has been drawn, so waiting for it means
        // both packages are on screen.
        Wait.until(() -> Views.withText(screen.getWindow().getDecorView(), "兑换") != null);
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private void buy(String button) {
        // the label is a TextView inside the package's QFLoadBtn, which takes the click
        View view = Views.withText(screen.getWindow().getDecorView(), button);
        // The climb stops at the first QFLoadBtn ancestor. A label with no such ancestor would
        // climb past the view tree and fail the cast.
        while (!(view instanceof QFLoadBtn)) {
            view = (View) view.getParent();
        }
        view.performClick();
        // The confirmation dialog's right button is pressed on whatever dialog was shown last, so
        // the button click must open that dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_btn_right).performClick();
    }

    @Test
    public void buyingAPackageSendsTheOrder() throws Exception {
        assertNotNull(Views.withText(screen.getWindow().getDecorView(), "三十天"));
        buy("购买");
        Wait.until(() -> "下单成功".equals(ShadowToast.getTextOfLatestToast()));
        // The order travels as AES-encrypted text in the request's "text" field. It is decrypted
        // with the same key and IV the app uses and then parsed as JSON.
        JSONObject order = JSONObject.parseObject(AESUtil.decryptAES(lastRequest("buyVip").getString("text"),
                "PLACEHOLDER_KEY1", "0102030405060708"));
        // "购买" belongs to the money package, so the order names V1 and carries its vip_money of
        // 30.
        assertEquals("V1", order.getString("commodity_id"));
        assertEquals("30", order.getString("pay_money"));
    }

    @Test
    public void tooFewPointsForAPointsPackage() {
        buy("兑换");
        assertEquals("您的积分不够", ShadowToast.getTextOfLatestToast());
        // No recorded buyVip request shows that the points check refuses the purchase before
        // anything is sent.
        assertNull(lastRequest("buyVip"));
    }

    @Test
    public void noPackagesLeaveNoLoadingDialog() throws Exception {
        // This replaces the @Before script with an empty package list, and a second activity is
        // built on top of it.
        TestYTBApplication.serve("{\"types\":{\"getVipSingModelList\":{\"result\":[]}}}");
        Robolectric.buildActivity(MyVIPActivity.class).setup();
        // Both conditions are needed. The request must have been made and the latest dialog
        // hidden, otherwise the check could pass before loading even began.
        Wait.until(() -> lastRequest("getVipSingModelList") != null && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void recordsOpen() {
        screen.findViewById(R.id.tv_rightview_include_header).performClick();
        assertEquals(MyVipRecordA.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
