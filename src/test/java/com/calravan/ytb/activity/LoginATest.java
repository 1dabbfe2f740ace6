/*
 * Exercises LoginA's password, code and WeChat login paths against the test server, plus its
 * empty-phone check and a kept user lacking a number. Every test starts from an agreed policy and
 * a logged-out user, both set in open before the activity is built. Success means LoginUserManage
 * holds a user with phone 13800000000 and MainActivity is the next started activity.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginATest {

    /**
     * Rebuilt by open for every test, so no typed text or started intent carries over between
     * tests.
     */
    private LoginA login;

    @Before
    public void open() {
        TestUsers.agreePolicy();
        TestUsers.loggedOut();
        login = Robolectric.buildActivity(LoginA.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private void assertLoggedInToMain() throws InterruptedException {
        // The login answer comes later than the click, so this polls until LoginUserManage holds a
        // user before checking it and the intent.
        Wait.until(() -> LoginUserManage.getInstance().getPersonalUserInfo() != null);
        assertEquals("13800000000", LoginUserManage.getInstance().getPersonalUserInfo().getPhone());
        // getNextStartedActivity consumes the intent, so this helper can be called only once per
        // test.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passwordLoginKeepsTheUserAndOpensMain() throws Exception {
        type(R.id.login_a_phone_et, "13800000000");
        type(R.id.login_a_password_et, "pass1234");
        login.findViewById(R.id.login_a_login_btn).performClick();
        assertLoggedInToMain();
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        type(R.id.login_a_phone_et, "13800000000");
        type(R.id.login_a_password_et, "wrong");
        login.findViewById(R.id.login_a_login_btn).performClick();
        // The refusal also arrives later, so the test waits for any toast. It then checks for the
        // server's text and that no user was kept.
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(LoginUserManage.getInstance().getPersonalUserInfo());
    }

    @Test
    public void emptyPhoneIsRefused() {
        // Nothing is typed, so the phone check fails before any request is sent. The toast is
        // therefore there without waiting, and no activity starts.
        login.findViewById(R.id.login_a_login_btn).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void codeLoginKeepsTheUserAndOpensMain() throws Exception {
        // Switches the form to code login first, so the code field typed next is the one the login
        // button reads.
        login.findViewById(R.id.login_a_switch_tv).performClick();
        type(R.id.login_a_phone_et, "13800000000");
        type(R.id.login_a_code_et, "123456");
        login.findViewById(R.id.login_a_login_btn).performClick();
        assertLoggedInToMain();
    }

    @Test
    public void weChatAnswerLogsIn() throws Exception {
        // Sends the WeChat answer as a broadcast limited to this package, with the code extra. The
        // same login outcome is then expected as in the other paths.
        login.sendBroadcast(new Intent("com.huyiapp.cyk.login.wx.oauth").putExtra("code", "wx-code-1")
                .setPackage(login.getPackageName()));
        assertLoggedInToMain();
    }

    @Test
    public void aKeptUserWithoutNumberStaysOnTheLoginPage() {
        // as the loading page routes such a user here
        TestUsers.loggedIn().setNo("");
        // Building LoginA for a user with an empty number must not finish the screen at once.
        LoginA kept = Robolectric.buildActivity(LoginA.class).setup().get();
        assertFalse(kept.isFinishing());
    }
}
