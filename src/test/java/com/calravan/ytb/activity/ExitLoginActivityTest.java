/*
 * Opens ExitLoginActivity with a logged-in user and presses each of its two buttons. Exit clears
 * LoginUserManage's personal user, starts LoginActivity with type "1" and finishes. Sure leaves
 * the user in place and only finishes the prompt.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The exit-login prompt: leave to the login screen, or stay logged in. */
@RunWith(RobolectricTestRunner.class)
public class ExitLoginActivityTest {

    /**
     * Rebuilt before each test by open(), so each button is pressed on a fresh prompt with the
     * user logged in.
     */
    private ExitLoginActivity screen;

    @Before
    public void open() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        screen = Robolectric.buildActivity(ExitLoginActivity.class).setup().get();
    }

    @Test
    public void exitForgetsTheUserAndOpensLogin() {
        screen.findViewById(R.id.exit_login_exit).performClick();
        // Exit drops the user held by LoginUserManage, so a later screen sees no user.
        assertNull(LoginUserManage.getInstance().getPersonalUserInfo());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("type"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void sureKeepsTheUser() {
        screen.findViewById(R.id.exit_login_sure).performClick();
        assertNotNull(LoginUserManage.getInstance().getPersonalUserInfo());
        assertTrue(screen.isFinishing());
    }
}
