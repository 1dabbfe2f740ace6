/*
 * Checks FeedBackActivity sending an opinion. Setup serves an insertfeedback reply with a
 * thank-you message, logs in and opens the screen. Filled-in text goes out as feedbacktext, with
 * the user's number as doctno, and the server's message is shown as a toast. Empty text is refused
 * with a toast and no request is recorded.
 */
package com.calravan.ytb.activity;

import static com.calravan.ytb.TestYTBApplication.lastRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

/** Feedback, opened from the settings. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    private FeedBackActivity screen;

    @Before
    public void open() throws Exception {
        // The toast after sending shows this message, so the test can wait on it.
        TestYTBApplication.serve("{\"types\":{\"insertfeedback\":{\"message\":\"感谢您的反馈\"}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void theOpinionIsSent() throws Exception {
        ((EditText) screen.findViewById(R.id.fb_edittext)).setText("希望增加夜间模式");
        screen.findViewById(R.id.fb_tv).performClick();
        // Sending is asynchronous, and the server's message appearing as a toast marks that the
        // reply has arrived.
        Wait.until(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertEquals("希望增加夜间模式", lastRequest("insertfeedback").getString("feedbacktext"));
        assertEquals("U20200101001", lastRequest("insertfeedback").getString("doctno"));
    }

    @Test
    public void anEmptyOpinionIsRefused() {
        screen.findViewById(R.id.fb_tv).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // No recorded request means the refusal came before anything was sent.
        assertNull(lastRequest("insertfeedback"));
    }
}
