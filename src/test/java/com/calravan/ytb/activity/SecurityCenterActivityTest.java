/*
 * Checks the two links of the security centre screen with a logged-in user: each click must start
 * the right next screen with the right extras, read from the activity's record of started intents.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The security centre, opened from the settings: changing the phone and cancelling the account. */
@RunWith(RobolectricTestRunner.class)
public class SecurityCenterActivityTest {

    private SecurityCenterActivity screen;

    @Before
    public void open() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        screen = Robolectric.buildActivity(SecurityCenterActivity.class).setup().get();
    }

    @Test
    public void updatePhoneOpensChangePhone() {
        screen.findViewById(R.id.update_phone).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChangePhoneA.class.getName(), next.getComponent().getClassName());
        // The change-phone screen gets its header title through the name extra.
        assertEquals("更换手机号", next.getStringExtra("name"));
    }

    @Test
    public void cancellationOpensTheCancellationPage() {
        screen.findViewById(R.id.cancellation_accounts).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewA.class.getName(), next.getComponent().getClassName());
        // Only the page path and the start of the requestTime parameter are checked; the value
        // that follows is not asserted.
        assertTrue(next.getStringExtra("url").contains("/appPage/setUp/cancellation.html?requestTime="));
    }
}
