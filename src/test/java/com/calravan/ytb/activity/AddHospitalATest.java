/*
 * Tests the add-hospital form opened with no "2" and is_which "1". open installs the
 * inseschocompany answer, initialises the SDK before logging in and starts the screen. The save
 * test fills the name and region, then feeds the map result in through onActivityResult. It then
 * submits and confirms in the two-button dialog, and checks the request that was sent. The other
 * test checks that an empty name stops before any request.
 */
package com.calravan.ytb.activity;

import static com.calravan.ytb.TestYTBApplication.lastRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Adding a hospital (opened by class name from server data): the form, the map answer, the save. */
@RunWith(RobolectricTestRunner.class)
public class AddHospitalATest {

    private AddHospitalA screen;

    @Before
    public void open() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"inseschocompany\":{\"message\":\"添加成功\",\"result\":{\"no\":\"H9\",\"name\":\"新宠物医院\"}}}}");
        TestUsers.agreePolicy();
        YTBApplication.getInstance().initSDK();
        TestUsers.loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddHospitalA.class)
                .putExtra("no", "2").putExtra("is_which", "1");
        screen = Robolectric.buildActivity(AddHospitalA.class, intent).setup().get();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void aNewHospitalIsSavedAtTheMapsAddress() throws Exception {
        // Waits for the screen's loading dialog to close. If no dialog exists yet, the null read
        // throws, and Wait treats that as not done.
        Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("添加医院", ((TextView) screen.findViewById(R.id.tv_infor_include_header)).getText().toString());
        ((EditText) screen.findViewById(R.id.tv_name_myself_infor)).setText("新宠物医院");
        ((TextView) screen.findViewById(R.id.tv_userAddress_myself_infor)).setText("北京市 朝阳区");
        // Stands in for the map picker's result under request code 1234. The "code" extra is the
        // street address, and it fills the hospital address field.
        screen.onActivityResult(1234, 0, new Intent().putExtra("code", "示例路9号")
                .putExtra("longitude", "116.4").putExtra("latitude", "39.9"));
        assertEquals("示例路9号", ((EditText) screen.findViewById(R.id.tv_hospotalAddress_myself_infor)).getText().toString());
        screen.findViewById(R.id.btn_authentication_activity_ordinary_thrntication_layout).performClick();
        // Submitting first asks for confirmation, and the request is only sent after the dialog's
        // right button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_btn_right).performClick();
        Wait.until(() -> lastRequest("inseschocompany") != null);
        assertEquals("新宠物医院", lastRequest("inseschocompany").getString("name"));
    }

    @Test
    public void aNameIsRequired() {
        screen.findViewById(R.id.btn_authentication_activity_ordinary_thrntication_layout).performClick();
        assertEquals("请写入名称", ShadowToast.getTextOfLatestToast());
        // Validation fails before anything is sent, so no inseschocompany request is recorded.
        assertNull(lastRequest("inseschocompany"));
    }
}
