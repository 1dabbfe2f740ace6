/*
 * Robolectric tests for CommodityExchangeActivity. A filled receipt address is sent with
 * insertaddr, a confirmation dialog is accepted, and then integralexchange spends the points and
 * the screen finishes. Before serves both answers, logs in a user with 350 points and opens the
 * screen for commodity C2 priced at 200. Leaving the area empty stops the flow before any dialog.
 */
package com.calravan.ytb.activity;

import static com.calravan.ytb.TestYTBApplication.lastRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Exchanging a commodity, opened from its details: the receipt address, then the exchange. */
@RunWith(RobolectricTestRunner.class)
public class CommodityExchangeActivityTest {

    private CommodityExchangeActivity screen;

    @Before
    public void open() throws Exception {
        // insertaddr returns ID 5, and integralexchange answers only when addrid is "5". So the
        // exchange succeeds only if it uses the id returned by the address request, which must
        // come first.
        TestYTBApplication.serve("{\"types\":{\"insertaddr\":{\"result\":{\"ID\":5}},"
                + "\"integralexchange\":{\"when\":{\"addrid\":\"5\"},\"message\":\"兑换成功\"}}}");
        TestUsers.agreePolicy();
        // The user holds 350 points and the commodity costs 200, leaving 150 after the exchange.
        TestUsers.loggedIn().setIntegral(350);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommodityExchangeActivity.class)
                .putExtra("No", "C2").putExtra("integral", 200);
        screen = Robolectric.buildActivity(CommodityExchangeActivity.class, intent).setup().get();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void theConfirmedExchangeSpendsThePoints() throws Exception {
        ((EditText) screen.findViewById(R.id.et_name_activity_commodity_exchange)).setText("张三");
        ((EditText) screen.findViewById(R.id.et_phone_activity_commodity_exchange)).setText("13800000000");
        ((TextView) screen.findViewById(R.id.tv_area_activity_commodity_exchange)).setText("北京市朝阳区");
        ((EditText) screen.findViewById(R.id.et_addr_activity_commodity_exchange)).setText("示例路1号");
        screen.findViewById(R.id.btn_next_activity_commodity_exchange).performClick();
        // The dialog's right button confirms; the exchange requests follow only after it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_btn_right).performClick();
        Wait.until(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        // The stored user's points drop by the price: 350 - 200 = 150.
        assertEquals(150, LoginUserManage.getInstance().getPersonalUserInfo().getIntegral());
        assertEquals("C2", lastRequest("integralexchange").getString("commodityno"));
        assertEquals("C2", lastRequest("insertaddr").getString("shopno"));
    }

    @Test
    public void theAreaIsRequired() {
        ((EditText) screen.findViewById(R.id.et_name_activity_commodity_exchange)).setText("张三");
        ((EditText) screen.findViewById(R.id.et_phone_activity_commodity_exchange)).setText("13800000000");
        // The area is left empty, so the click is refused with a toast before any dialog, and the
        // screen stays open.
        screen.findViewById(R.id.btn_next_activity_commodity_exchange).performClick();
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
