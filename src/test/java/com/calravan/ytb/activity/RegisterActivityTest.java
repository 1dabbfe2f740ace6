/*
 * Tests registration: getting a texted code, then the form's checks on the code and passwords.
 * Setup agrees the policy, logs out and opens the screen. textedCode asks for a code and reads it
 * back from the recorded SMSAuthentication request. fill types the code and both passwords and
 * presses register. Each test then reads the latest toast or dialog.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Registration, opened from the login screen: the texted code and the form's checks. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private RegisterActivity register;

    @Before
    public void open() {
        TestUsers.agreePolicy();
        TestUsers.loggedOut();
        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) register.findViewById(id)).setText(text);
    }

    /** Asks for a code for the phone and returns the code that the text message carries. */
    private String textedCode(String phone) throws InterruptedException {
        type(R.id.activity_register_et_phone, phone);
        register.findViewById(R.id.activity_register_btn_get_code).performClick();
        // The wait also matches the phone, so the request read back is the one sent for this
        // number.
        Wait.until(() -> TestYTBApplication.lastRequest("SMSAuthentication") != null
                && phone.equals(TestYTBApplication.lastRequest("SMSAuthentication").getString("phone")));
        // The code is taken as the first run of six digits in the message text, and the test fails
        // if there is none.
        Matcher m = Pattern.compile("\\d{6}").matcher(TestYTBApplication.lastRequest("SMSAuthentication").getString("content"));
        assertTrue(m.find());
        return m.group();
    }

    private void fill(String code, String password, String again) {
        type(R.id.activity_register_et_code, code);
        type(R.id.activity_register_et_password, password);
        type(R.id.activity_register_et_password_again, again);
        register.findViewById(R.id.activity_register_btn_register).performClick();
    }

    @Test
    public void theTextedCodeRegisters() throws Exception {
        String code = textedCode("13900000001");
        assertEquals("短信已发送，请注意接收。", ShadowToast.getTextOfLatestToast());
        fill(code, "abcd12", "abcd12");
        // On success a dialog shows, and the only toast so far is the sent-message one, so none of
        // the form's checks refused the input.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void anotherCodeIsRefused() throws Exception {
        String code = textedCode("13900000002");
        // Any code but the texted one is used: 111111, or 222222 when the texted code happens to
        // be 111111.
        fill(code.equals("111111") ? "222222" : "111111", "abcd12", "abcd12");
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordsThatDifferAreRefused() throws Exception {
        String code = textedCode("13900000003");
        // A valid code with passwords that differ only in the last character is refused.
        fill(code, "abcd12", "abcd13");
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongPhoneGetsNoCode() {
        // Five digits are not a valid phone, so only the toast shows and no dialog is ever opened.
        type(R.id.activity_register_et_phone, "12345");
        register.findViewById(R.id.activity_register_btn_get_code).performClick();
        assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
