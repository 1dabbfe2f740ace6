/*
 * Robolectric tests for ChangePhoneA, the phone-change form. A new number must start with 1 before
 * a code is requested, and the code plus the new number are then sent with updateUserPhone. The
 * served updateUserPhone answer succeeds only for one code, so the success test logs the user out
 * while a wrong code leaves the user logged in. Before opens a fresh screen for each test, and
 * After calls serve with null.
 */
package com.calravan.ytb.activity;

import static com.calravan.ytb.TestYTBApplication.lastRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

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
import org.robolectric.shadows.ShadowToast;

/** Changing the phone, opened from the security centre. */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneATest {

    /**
     * Reassigned by open before every test, so no test sees another test's screen.
     */
    private ChangePhoneA screen;

    @Before
    public void open() throws Exception {
        // senderShortMessageCode always gets an empty answer. updateUserPhone carries a when/else
        // pair, and the tests rely on it to succeed for code 123456 and to fail with 验证码错误 for any
        // other code.
        TestYTBApplication.serve("{\"types\":{\"senderShortMessageCode\":{},"
                + "\"updateUserPhone\":{\"when\":{\"code\":\"123456\"},\"else\":{\"code\":\"fail\",\"message\":\"验证码错误\"}}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePhoneA.class).putExtra("name", "更换手机号");
        screen = Robolectric.buildActivity(ChangePhoneA.class, intent).setup().get();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * Sets the text directly, so input filters and text watchers see one whole change rather than
     * single keystrokes.
     */
    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void theNewPhoneIsSentAndTheUserLoggedOut() throws Exception {
        // The current number shown comes from the user set up by TestUsers.loggedIn.
        assertEquals("13800000000", ((TextView) screen.findViewById(R.id.phone_tv)).getText().toString());
        type(R.id.new_phone_et, "13900000009");
        screen.findViewById(R.id.code_btn).performClick();
        Wait.until(() -> lastRequest("senderShortMessageCode") != null);
        assertEquals("5", lastRequest("senderShortMessageCode").getString("shortMsgType"));
        type(R.id.code_et, "123456");
        screen.findViewById(R.id.save_btn).performClick();
        // A successful change clears the personal user info, so waiting for null waits for the
        // logout.
        Wait.until(() -> LoginUserManage.getInstance().getPersonalUserInfo() == null);
        assertNull(LoginUserManage.getInstance().getPersonalUserInfo());
        assertEquals("13900000009", lastRequest("updateUserPhone").getString("newPhone"));
        // The userNo comes from the logged-in test user, not from the form.
        assertEquals("U20200101001", lastRequest("updateUserPhone").getString("userNo"));
    }

    @Test
    public void aRefusedChangeKeepsTheUser() throws Exception {
        type(R.id.new_phone_et, "13900000009");
        type(R.id.code_et, "000000");
        screen.findViewById(R.id.save_btn).performClick();
        // Waits for any toast and then checks its text, since the wrong code is refused by the
        // server answer.
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNotNull(LoginUserManage.getInstance().getPersonalUserInfo());
    }

    @Test
    public void aPhoneNotStartingWithOneIsRefused() {
        type(R.id.new_phone_et, "23900000009");
        screen.findViewById(R.id.code_btn).performClick();
        // The toast is read right after the click with no wait, so the check on the leading 1
        // happens before any request is sent.
        assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
    }
}
