/*
 * Tests the user-info editing screen with a logged-in test user whose fields are filled before the
 * screen is built, so the form starts from known values. One test saves an edited nickname and
 * checks the updateUser request and the closing. Another clears the real name and expects a
 * refusal toast. A third picks another identity and expects the expertise to be emptied.
 */
package com.calravan.ytb.activity;

import static com.calravan.ytb.TestYTBApplication.lastRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.Wait;
import com.calravan.ytb.model.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Editing the user's info, opened from the user centre's header. */
@RunWith(RobolectricTestRunner.class)
public class EditUserInfoActivityTest {

    private EditUserInfoActivity screen;

    @Before
    public void open() {
        TestUsers.agreePolicy();
        // The user is changed before buildActivity so that the screen reads these values when it
        // is set up.
        UserInfo user = TestUsers.loggedIn();
        user.setHeadPortrait("/head/u1.png");
        user.setRealname("张三");
        user.setName("小张");
        user.setGender("0");
        user.setRegisteredIidentity("0");
        // Remarks7 is the value the save sends back as hospitno.
        user.setRemarks7("H1");
        user.setExpertise("外科");
        user.setStatue("1");
        user.setUserlevel("1");
        user.setRemarks3("0");
        user.setBackup1("0");
        screen = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
    }

    @Test
    public void savingSendsTheEditedInfoAndCloses() throws Exception {
        assertEquals("张三", ((EditText) screen.findViewById(R.id.user_name_et)).getText().toString());
        ((EditText) screen.findViewById(R.id.user_nickname_et)).setText("大张");
        screen.findViewById(R.id.tv_rightview_include_header).performClick();
        // The screen finishes only after the save's answer arrives, so the test waits for it.
        Wait.until(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The edited nickname goes out as name, and the untouched Remarks7 value still goes out as
        // hospitno.
        assertEquals("大张", lastRequest("updateUser").getString("name"));
        assertEquals("H1", lastRequest("updateUser").getString("hospitno"));
    }

    @Test
    public void anEmptyRealNameIsRefused() {
        ((EditText) screen.findViewById(R.id.user_name_et)).setText("");
        screen.findViewById(R.id.tv_rightview_include_header).performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void switchingIdentityClearsTheOldExpertise() {
        screen.findViewById(R.id.registered_status_ll).performClick();
        // Index 5 of the identity dialog is a different identity from the 0 set in setup, so the
        // expertise set in setup must not stay.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5); // 医生(有兽医师资格证)
        assertEquals("", ((TextView) screen.findViewById(R.id.expertise_tv)).getText().toString());
    }
}
