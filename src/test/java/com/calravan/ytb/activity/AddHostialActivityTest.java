/*
 * Tests the select-or-add hospital screen. A hospital either comes back from the name list or is
 * created through an addHostital request, and it is returned to the caller with result code
 * 300001. The name-list screen's answer is simulated by calling onActivityResult directly. Its
 * isdianjilist extra chooses between a picked Hospital object and a typed name that must still be
 * saved. returned checks the result code and reads the Hospital from the result intent.
 */
package com.calravan.ytb.activity;

import static com.calravan.ytb.TestYTBApplication.lastRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.activity.utilac.AddLocationNameListActivity;
import com.calravan.ytb.model.Hospital;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Selecting or adding a hospital, opened from hospital authentication: pick the name, add, return. */
@RunWith(RobolectricTestRunner.class)
public class AddHostialActivityTest {

    private AddHostialActivity screen;

    @Before
    public void open() throws Exception {
        // The canned addHostital answer supplies the number H9 that the saved hospital comes back
        // with.
        TestYTBApplication.serve("{\"types\":{\"addHostital\":{\"result\":{\"no\":\"H9\",\"name\":\"新宠物医院\"}}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddHostialActivity.class)
                .putExtra("hospitalType", "3").putExtra("hospitalLevel", "1");
        screen = Robolectric.buildActivity(AddHostialActivity.class, intent).setup().get();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private Hospital returned() {
        // Fails the test unless the screen finished with result code 300001.
        assertEquals(300001, shadowOf(screen).getResultCode());
        return (Hospital) shadowOf(screen).getResultIntent().getSerializableExtra("hospital");
    }

    @Test
    public void aNewNameIsAddedAndReturned() throws Exception {
        assertEquals("选择或添加医院", ((TextView) screen.findViewById(R.id.tv_infor_include_header)).getText().toString());
        screen.findViewById(R.id.name_ll).performClick();
        Intent list = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddLocationNameListActivity.class.getName(), list.getComponent().getClassName());
        // The name list is opened with type "0".
        assertEquals("0", list.getStringExtra("type"));
        // isdianjilist false means the name was typed rather than picked, so saving has to create
        // the hospital.
        screen.onActivityResult(300001, 1235, new Intent().putExtra("isdianjilist", false).putExtra("HospitalName", "新宠物医院"));
        ((EditText) screen.findViewById(R.id.address_et)).setText("示例路9号");
        screen.findViewById(R.id.save).performClick();
        // Saving waits for the server's answer before setting a result, so the test polls for the
        // result intent.
        Wait.until(() -> shadowOf(screen).getResultIntent() != null);
        assertEquals("H9", returned().getNo());
        assertEquals("新宠物医院", lastRequest("addHostital").getString("name"));
        // The request sends an hType of "0", even though the screen was opened with hospitalType
        // "3".
        assertEquals("0", lastRequest("addHostital").getString("hType"));
    }

    @Test
    public void aListedHospitalIsReturnedWithoutAdding() {
        Hospital picked = new Hospital();
        picked.setNo("H1");
        picked.setName("安心宠物医院");
        // A hospital picked from the list is returned as it is on save, and no addHostital request
        // is sent.
        screen.onActivityResult(300001, 1235, new Intent().putExtra("isdianjilist", true).putExtra("Hospital", picked));
        screen.findViewById(R.id.save).performClick();
        assertEquals("H1", returned().getNo());
        assertNull(lastRequest("addHostital"));
    }

    @Test
    public void aBadPhoneIsRefused() {
        screen.onActivityResult(300001, 1235, new Intent().putExtra("isdianjilist", false).putExtra("HospitalName", "新宠物医院"));
        ((EditText) screen.findViewById(R.id.address_et)).setText("示例路9号");
        ((EditText) screen.findViewById(R.id.phone_et)).setText("12345");
        screen.findViewById(R.id.save).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
    }
}
