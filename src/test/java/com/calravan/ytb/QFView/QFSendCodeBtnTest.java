/*
 * Drives the login screen's send-code button inside a Robolectric login activity. Setup marks the
 * policy agreed, logs the user out, opens the activity and taps the switch text view before it
 * looks up the button. One test types an eleven-digit number, taps the button and follows the
 * countdown on the paused main looper. The other shows that a seven-digit number leaves the button
 * disabled.
 */
package com.calravan.ytb.QFView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.activity.LoginA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The send-code button as the login screen uses it. */
@RunWith(RobolectricTestRunner.class)
public class QFSendCodeBtnTest {

    private LoginA login;
    private QFSendCodeBtn btn;

    @Before
    public void open() {
        TestUsers.agreePolicy();
        TestUsers.loggedOut();
        login = Robolectric.buildActivity(LoginA.class).setup().get();
        login.findViewById(R.id.login_a_switch_tv).performClick();
        btn = login.findViewById(R.id.login_a_send_code_btn);
    }

    @Test
    public void sendingCountsDownAndComesBack() throws Exception {
        // Counts the server's requests before the tap, so the wait below only sees the code
        // request that this tap sends.
        int before = TestYTBApplication.server.requests().size();
        ((EditText) login.findViewById(R.id.login_a_phone_et)).setText("13800000000");
        assertTrue(btn.isEnabled());
        btn.performClick();
        // The label change is posted to the main looper, so the looper is drained before the first
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("60秒", btn.getText().toString());
        assertFalse(btn.isEnabled());
        Wait.until(() -> TestYTBApplication.server.requests().size() > before);
        // Advancing the paused looper by one second moves the countdown one step, from 60 to 59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒", btn.getText().toString());
        // Enabling the button during the countdown is ignored, and it stays off until the count
        // runs out.
        btn.isEnabled(true);
        assertFalse(btn.isEnabled());
        // Sixty more seconds carry the count past zero, after which the label is restored and the
        // button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("发送验证码", btn.getText().toString());
        assertTrue(btn.isEnabled());
    }

    @Test
    public void shortPhoneKeepsTheButtonOff() {
        ((EditText) login.findViewById(R.id.login_a_phone_et)).setText("1380000");
        assertFalse(btn.isEnabled());
    }
}
