/*
 * Checks logout. With the policy agreed, a user logged in and the main window built, userLogout
 * must drop the stored user info and start the login screen.
 */
package com.calravan.ytb.InstanceEntity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.calravan.ytb.TestUsers;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.LoginA;
import com.calravan.ytb.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginUserManageTest {

    @Test
    public void logoutClearsTheUserAndReturnsToLogin() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // Building MainActivity runs its full startup with the logged-in user before logout
        // happens.
        Robolectric.buildActivity(MainActivity.class).setup();
        LoginUserManage.userLogout();
        assertNull(LoginUserManage.getInstance().getPersonalUserInfo());
        // The login intent is looked for among the activities started on the application, not on
        // MainActivity.
        assertEquals(LoginA.class.getName(),
                shadowOf(YTBApplication.getInstance()).getNextStartedActivity().getComponent().getClassName());
    }
}
