/*
 * Opens the owner edit screen with a kept owner record (ID 7, pettype 1). It checks that saving
 * valid changes sends editmasterpetinfo and finishes the screen, and that a malformed phone is
 * refused while the screen stays open. Before each test the editmasterpetinfo reply is set to the
 * updated record and a user is logged in; serve(null) clears the reply afterwards.
 */
package com.calravan.ytb.activity;

import static com.calravan.ytb.TestYTBApplication.lastRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.model.DoctorMaster;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Editing a pet owner, opened from the owner's information page with the kept record. */
@RunWith(RobolectricTestRunner.class)
public class PetOwnerMsgUpdateActivityTest {

    private PetOwnerMsgUpdateActivity screen;

    @Before
    public void open() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"editmasterpetinfo\":{\"result\":[{\"ID\":\"7\",\"petname\":\"豆豆妈\",\"petphone\":\"13900000012\",\"pettype\":\"1\"}]}}}");
        TestUsers.agreePolicy();
        YTBApplication.getInstance().initSDK();
        TestUsers.loggedIn();
        DoctorMaster owner = new DoctorMaster();
        owner.setID("7");
        owner.setPetname("豆豆");
        owner.setPetphone("13900000011");
        // pettype "1" is shown as the group 长期联系人 ("long-term contact"), as the first test checks.
        owner.setPettype("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PetOwnerMsgUpdateActivity.class).putExtra("doctorMaster", owner);
        screen = Robolectric.buildActivity(PetOwnerMsgUpdateActivity.class, intent).setup().get();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void theEditedOwnerIsSaved() throws Exception {
        // The group text comes from the record passed in, before any edit.
        assertEquals("长期联系人", ((TextView) screen.findViewById(R.id.update_owner_tv_group)).getText().toString());
        ((EditText) screen.findViewById(R.id.update_owner_et_name)).setText("豆豆妈");
        ((EditText) screen.findViewById(R.id.update_owner_et_phone)).setText("13900000012");
        // Saving sends the edited name and phone, which both pass the screen's checks.
        screen.findViewById(R.id.tv_rightview_include_header).performClick();
        Wait.until(screen::isFinishing);
        assertTrue(screen.isFinishing());
        // The screen's toast for a successful edit.
        assertEquals("宠主信息修改成功", ShadowToast.getTextOfLatestToast());
        // The request carries the name typed above, not the record's original one.
        assertEquals("豆豆妈", lastRequest("editmasterpetinfo").getString("petname"));
    }

    @Test
    public void aBadPhoneIsRefused() {
        ((EditText) screen.findViewById(R.id.update_owner_et_phone)).setText("123");
        screen.findViewById(R.id.tv_rightview_include_header).performClick();
        // Three digits fail the phone format check. The toast says so and the screen does not
        // finish.
        assertEquals("电话号码格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
