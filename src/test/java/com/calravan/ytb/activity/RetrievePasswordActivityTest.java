/*
 * Fills the password retrieval form for 13800000000 and submits it against a canned server on
 * which only code 123456 updates the password. submit always asks for a code first, then types the
 * code and the same password twice, so every test passes through senderShortMessageCode. The user
 * is logged out, and a fresh screen is built before each test.
 */
package com.calravan.ytb.activity;

import static com.calravan.ytb.TestYTBApplication.lastRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.util.StringUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Retrieving the password, opened from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class RetrievePasswordActivityTest {

    private RetrievePasswordActivity screen;

    @Before
    public void open() throws Exception {
        // updateUserPwassword answers by the code sent. Code 123456 gets the success reply, and
        // any other code gets the fail reply with its message.
        TestYTBApplication.serve("{\"types\":{\"senderShortMessageCode\":{},"
                + "\"updateUserPwassword\":{\"when\":{\"code\":\"123456\"},\"message\":\"ok\",\"result\":{\"phone\":\"13800000000\"},"
                + "\"else\":{\"code\":\"fail\",\"message\":\"验证码错误\"}}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedOut();
        screen = Robolectric.buildActivity(RetrievePasswordActivity.class).setup().get();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Both password fields get the same text, so only the password rules and the code decide the
     * outcome.
     */
    private void submit(String code, String password) {
        type(R.id.moble_et, "13800000000");
        screen.findViewById(R.id.send_code_btn).performClick();
        type(R.id.code_et, code);
        type(R.id.password1_et, password);
        type(R.id.password2_et, password);
        screen.findViewById(R.id.btn_submit_retrieve_passwork).performClick();
    }

    @Test
    public void theCodeSetsTheNewPassword() throws Exception {
        submit("123456", "abc123");
        Wait.until(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", lastRequest("senderShortMessageCode").getString("shortMsgType"));
        // The password goes out as its MD5 from StringUtil, not as the typed text.
        assertEquals(StringUtil.md5String("abc123"), lastRequest("updateUserPwassword").getString("password"));
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aWrongCodeShowsTheServersMessage() throws Exception {
        submit("999999", "abc123");
        Wait.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aPasswordOfDigitsOnlyIsRefused() {
        // 123456 has digits but no letter, so the local rule stops it before any update request.
        // The code is the right one, so only the password is at fault.
        submit("123456", "123456");
        assertEquals("密码至少包含数字和英文字母，长度6~20", ShadowToast.getTextOfLatestToast());
        assertNull(lastRequest("updateUserPwassword"));
    }
}
