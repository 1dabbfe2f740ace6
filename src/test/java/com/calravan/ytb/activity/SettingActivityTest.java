/*
 * Tests the settings screen: the security centre link, exit login, and whether exit login is shown
 * at all. agree runs before every test, and each test sets the login state before building the
 * screen, since the screen's look at start depends on it.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings, opened from the user centre: its links and exit login. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void agree() {
        TestUsers.agreePolicy();
    }

    @Test
    public void securityCentreOpens() {
        TestUsers.loggedIn();
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        screen.findViewById(R.id.setting_security_center).performClick();
        assertEquals(SecurityCenterActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitLoginLogsOutToTheLoginScreen() {
        TestUsers.loggedIn();
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        screen.findViewById(R.id.setting_exit_login).performClick();
        // Exit login clears the stored user, so the personal info is null afterwards.
        assertNull(LoginUserManage.getInstance().getPersonalUserInfo());
        assertTrue(screen.isFinishing());
        // The login start is read from the application's record of started activities, not from
        // the settings screen's.
        assertEquals(LoginA.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getComponent().getClassName());
    }

    @Test
    public void exitLoginIsHiddenWhenNobodyIsLoggedIn() {
        TestUsers.loggedOut();
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // With nobody logged in, the button is hidden from the start as GONE rather than
        // INVISIBLE.
        assertEquals(View.GONE, screen.findViewById(R.id.setting_exit_login).getVisibility());
    }
}
