/*
 * Opens the hospital authentication screen for hospital H1 as a logged-in user whose remarks7 is
 * H1. Canned answers cover the hospital lookup and the SMS request. The tests wait for the
 * looked-up name to show, then check the SMS request and the demand for a licence photo. A last
 * test checks that a screen opened with no hospital and no server refuses to save.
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Hospital authentication, opened from the personal hospital screen with the user's hospital. */
@RunWith(RobolectricTestRunner.class)
public class HospitalAuthenticationATest {

    private HospitalAuthenticationA screen;

    @Before
    public void open() throws Exception {
        // getHospitalInfo's answer comes with a "when" holding no H1, the hospital this screen is
        // opened for. senderShortMessageCode answers with an empty object.
        TestYTBApplication.serve("{\"types\":{\"senderShortMessageCode\":{},"
                + "\"getHospitalInfo\":{\"when\":{\"no\":\"H1\"},\"result\":{\"no\":\"H1\",\"name\":\"安心宠物医院\"}}}}");
        TestUsers.agreePolicy();
        // The user's remarks7 and the hospitalNo extra both name H1.
        TestUsers.loggedIn().setRemarks7("H1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HospitalAuthenticationA.class)
                .putExtra("hospitalNo", "H1");
        screen = Robolectric.buildActivity(HospitalAuthenticationA.class, intent).setup().get();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private String hospitalName() {
        return ((TextView) screen.findViewById(R.id.yiyuanname)).getText().toString();
    }

    @Test
    public void theHospitalIsShownAndACodeAsked() throws Exception {
        // The name arrives asynchronously from the lookup, so it is polled before anything else is
        // done.
        Wait.until(() -> "安心宠物医院".equals(hospitalName()));
        assertEquals("安心宠物医院", hospitalName());
        ((EditText) screen.findViewById(R.id.shoujihao)).setText("13800000000");
        screen.findViewById(R.id.huoquyanzhenma).performClick();
        Wait.until(() -> lastRequest("senderShortMessageCode") != null);
        // shortMsgType is checked against the value the screen sends for this request.
        assertEquals("4", lastRequest("senderShortMessageCode").getString("shortMsgType"));
    }

    @Test
    public void theLicencePhotoIsRequired() throws Exception {
        Wait.until(() -> "安心宠物医院".equals(hospitalName()));
        ((EditText) screen.findViewById(R.id.shoujihao)).setText("13800000000");
        ((EditText) screen.findViewById(R.id.yanzhenma)).setText("123456");
        ((EditText) screen.findViewById(R.id.faren)).setText("李四");
        ((EditText) screen.findViewById(R.id.zhizhaohao)).setText("91110000");
        // Every text field is filled, so the missing photo is the check that fails.
        screen.findViewById(R.id.save_btn).performClick();
        assertEquals("营业执照照片不能为空", ShadowToast.getTextOfLatestToast());
        // No hospitalAuthentication request was recorded, so the missing photo stops the save
        // before anything is sent.
        assertNull(lastRequest("hospitalAuthentication"));
    }

    @Test
    public void anUnknownHospitalMustBeChosen() throws Exception {
        // With the server stopped, no hospital can be looked up, and the screen built below gets
        // no hospitalNo extra.
        TestYTBApplication.stopServer();
        screen = Robolectric.buildActivity(HospitalAuthenticationA.class).setup().get();
        // The condition never holds, so this only lets the given 500 run out, giving any request
        // time to fail.
        Wait.until(() -> false, 500);
        screen.findViewById(R.id.save_btn).performClick();
        assertEquals("医院不能为空", ShadowToast.getTextOfLatestToast());
    }
}
