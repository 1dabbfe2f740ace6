/*
 * Tests account cancellation. The screen texts a six-digit code through an SMSAuthentication
 * request, and the user types it and confirms in a two-button dialog. Only after that is
 * deldoctnoinformation sent, and success logs the user out. textedCode reads the code out of the
 * sent SMS content, and when the server is stopped textedCodeOffline reads it from the header
 * view's private field instead. The tests cover a confirmed cancellation, a wrong code refused
 * locally, and a failed request that keeps the user logged in.
 */
package com.calravan.ytb.activity;

import static com.calravan.ytb.TestYTBApplication.lastRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Cancelling the account: the texted code, the confirmation and the request that logs out. */
@RunWith(RobolectricTestRunner.class)
public class CancelledChangeActivityTest {

    private CancelledChangeActivity screen;

    @Before
    public void open() throws Exception {
        // Only the cancellation request gets a canned answer; for the SMS request the tests read
        // only what was sent.
        TestYTBApplication.serve("{\"types\":{\"deldoctnoinformation\":{\"message\":\"注销成功\"}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CancelledChangeActivity.class)
                .putExtra("name", "注销账号");
        screen = Robolectric.buildActivity(CancelledChangeActivity.class, intent).setup().get();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private String textedCode() throws InterruptedException {
        screen.findViewById(R.id.activity_register_btn_get_code).performClick();
        // The code request runs in the background, so the test polls until it is recorded.
        Wait.until(() -> lastRequest("SMSAuthentication") != null);
        // The phone number sent is the logged-in test user's.
        assertEquals("13800000000", lastRequest("SMSAuthentication").getString("phone"));
        // The code is the first run of six digits in the message text.
        Matcher m = Pattern.compile("\\d{6}").matcher(lastRequest("SMSAuthentication").getString("content"));
        assertTrue(m.find());
        return m.group();
    }

    private void confirmWithCode(String code) {
        ((EditText) screen.findViewById(R.id.activity_register_et_code)).setText(code);
        screen.findViewById(R.id.btn_authentication_activity_ordinary_thrntication_layout).performClick();
    }

    @Test
    public void theConfirmedCancellationLogsOut() throws Exception {
        // The right code is accepted locally and opens a confirmation dialog before any request is
        // sent.
        confirmWithCode(textedCode());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Pressing the dialog's right button confirms the cancellation.
        dialog.findViewById(R.id.dialog_two_btn_right).performClick();
        Wait.until(() -> "注销成功".equals(ShadowToast.getTextOfLatestToast()));
        // The doctorNo sent is the logged-in user's number.
        assertEquals("U20200101001", lastRequest("deldoctnoinformation").getString("doctorNo"));
        // Success clears the stored user, which is what logging out means here.
        assertNull(LoginUserManage.getInstance().getPersonalUserInfo());
    }

    @Test
    public void aWrongCodeIsRefusedBeforeAnyRequest() throws Exception {
        String code = textedCode();
        // Picks a six-digit code that is sure to differ from the real one.
        confirmWithCode(code.equals("111111") ? "222222" : "111111");
        assertEquals("验证码不正确!", ShadowToast.getTextOfLatestToast());
        // The code is compared locally, so a mismatch sends nothing and the user stays logged in.
        assertNull(lastRequest("deldoctnoinformation"));
        assertNotNull(LoginUserManage.getInstance().getPersonalUserInfo());
    }

    @Test
    public void aFailedCancellationKeepsTheUser() throws Exception {
        // With the server stopped, the cancellation request fails.
        TestYTBApplication.stopServer();
        confirmWithCode(textedCodeOffline());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_btn_right).performClick();
        // Waits until more than one toast has been shown, taken as the sign that the failed
        // request was reported.
        Wait.until(() -> ShadowToast.shownToastCount() > 1);
        assertNotNull(LoginUserManage.getInstance().getPersonalUserInfo());
    }

    /** With the stand-in stopped the code cannot be read from the request: read it from the field. */
    private String textedCodeOffline() throws Exception {
        // The click still sets the code even though the SMS request cannot reach the server.
        screen.findViewById(R.id.activity_register_btn_get_code).performClick();
        // The code is kept in CancelledChangeView's private field code_number, and that view is
        // the activity's private headview, so both are read reflectively.
        java.lang.reflect.Field f = com.calravan.ytb.view.CancelledChangeView.class.getDeclaredField("code_number");
        f.setAccessible(true);
        java.lang.reflect.Field h = CancelledChangeActivity.class.getDeclaredField("headview");
        h.setAccessible(true);
        return (String) f.get(h.get(screen));
    }
}
