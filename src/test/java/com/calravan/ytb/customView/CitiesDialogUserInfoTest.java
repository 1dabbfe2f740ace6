/*
 * Checks area selection on the user-info screen. Tapping the address field opens a CitiesDialog.
 * The confirmed choice is written into the address field and sent as Province and City ids when
 * the user info is saved through editdoctorinfo. Choosing an area also clears the hospital field.
 */
package com.calravan.ytb.customView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.MyselfInfoActivity;
import com.calravan.ytb.customView.wheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Choosing the user's area on the user-info screen (MyselfInfoActivity, from the user centre): the area wheels and the saved ids. */
@RunWith(RobolectricTestRunner.class)
public class CitiesDialogUserInfoTest {

    private MyselfInfoActivity screen;
    private Dialog dialog;

    @Before
    public void open() throws Exception {
        // There is no @After here, so any earlier canned answer is cleared at the start.
        TestYTBApplication.serve(null);
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        YTBApplication.getInstance().initSDK();
        screen = Robolectric.buildActivity(MyselfInfoActivity.class).setup().get();
        screen.findViewById(R.id.tv_userAddress_myself_infor).performClick();
        // The address tap opens the dialog, so the latest dialog shown is the CitiesDialog.
        dialog = ShadowDialog.getLatestDialog();
    }

    /**
     * Returns the last recorded request of the given type (the reduce keeps the later one), or
     * null if none was sent.
     */
    private static com.alibaba.fastjson.JSONObject request(String type) {
        return TestYTBApplication.server.requests().stream().map(r -> r.getJSONObject("params"))
                .filter(p -> type.equals(p.getString("type"))).reduce((a, b) -> b).orElse(null);
    }

    private String address() {
        return ((TextView) screen.findViewById(R.id.tv_userAddress_myself_infor)).getText().toString();
    }

    @Test
    public void chosenAreaIsShownAndSavedWithTheUser() throws Exception {
        WheelView province = dialog.findViewById(R.id.id_province);
        province.setCurrentItem(2);
        ((CitiesDialog) dialog).onScrollingFinished(province);
        dialog.findViewById(R.id.id_confirmButn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("浙江省杭州市", address().substring(0, 6));
        ((EditText) screen.findViewById(R.id.tv_userName_myself_infor)).setText("李四");
        ((EditText) screen.findViewById(R.id.tv_userMail_myself_infor)).setText("lisi@example.com");
        // The header's right view saves. Zhejiang and Hangzhou are sent as Province 330000 and
        // City 330100.
        screen.findViewById(R.id.tv_rightview_include_header).performClick();
        Wait.until(() -> request("editdoctorinfo") != null);
        assertEquals("330000", request("editdoctorinfo").getString("Province"));
        assertEquals("330100", request("editdoctorinfo").getString("City"));
    }

    @Test
    public void aNewAreaClearsTheHospitalOfTheOldOne() {
        ((TextView) screen.findViewById(R.id.tv_userOfHospital_myself_infor)).setText("旧医院");
        // Confirming the default Beijing 东城区 replaces the address and empties the hospital field
        // that was set just before.
        dialog.findViewById(R.id.id_confirmButn).performClick();
        assertEquals("北京市东城区", address());
        assertEquals("", ((TextView) screen.findViewById(R.id.tv_userOfHospital_myself_infor)).getText().toString());
    }
}
