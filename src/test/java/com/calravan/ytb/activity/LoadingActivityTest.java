/*
 * Drives LoadingActivity under Robolectric against the scripted server from TestYTBApplication. It
 * checks the first-run policy dialog, the route to LoginA or MainActivity, and the launcher-icon
 * switch. Each test sets the policy and user state through TestUsers before building the activity,
 * because setup acts on that state at once. What reached the server is read back through
 * requested.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @After
    public void restore() throws Exception {
        // Serves null after every test, so a script such as the getLogo answer in the icon test
        // does not stay in place for later tests.
        TestYTBApplication.serve(null);
    }

    private static boolean requested(String type) {
        // True once any request in the server's log carries the given type inside its params
        // object.
        return TestYTBApplication.server.requests().stream()
                .anyMatch(r -> type.equals(r.getJSONObject("params").getString("type")));
    }

    @Test
    public void firstStartShowsThePolicyAndStartsNoSdkUntilItIsAgreed() throws Exception {
        TestUsers.loggedOut();
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        // Waits a bounded 500 ms for a getGlobalRoaming request that must not come. The wait is
        // meant to run out; the assert after it then proves no SDK start was sent while the dialog
        // is up.
        Wait.until(() -> requested("getGlobalRoaming"), 500);
        assertFalse(requested("getGlobalRoaming"));
        assertEquals(null, shadowOf(loading).getNextStartedActivity());

        // Clicking 同意 is what releases both the SDK start and the move on. The wait after it gives
        // no bound, so it uses Wait's default.
        Views.withText(policy.getWindow().getDecorView(), "同意").performClick();
        Wait.until(() -> requested("getGlobalRoaming"));
        assertTrue(requested("getGlobalRoaming"));
        // Agreeing leaves privacyPolicy for the current APP_VERSION reading false, where the
        // refusal test below still reads true.
        assertFalse(YTBApplication.getInstance().getBooleanForSharePreferences("privacyPolicy", YTBApplication.APP_VERSION, true));
        assertEquals(LoginA.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusingThePolicyClosesTheApp() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不同意").performClick();
        assertTrue(loading.isFinishing());
        // Refusing finishes the activity and leaves the privacyPolicy read at true, so the dialog
        // is still due on the next start.
        assertTrue(YTBApplication.getInstance().getBooleanForSharePreferences("privacyPolicy", YTBApplication.APP_VERSION, true));
    }

    @Test
    public void aKeptUserGoesStraightToMain() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // With the policy agreed and a logged-in user kept, setup routes straight to MainActivity
        // without a dialog.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLogoWithoutItsOwnIconKeepsTheDefaultLauncherEntry() throws Exception {
        // The served getLogo result has no launcher alias of its own. changIcon must therefore
        // leave the icon_618 alias disabled and keep the LoadingActivity entry usable.
        TestYTBApplication.serve("{\"types\":{\"getLogo\":{\"result\":\"国庆\"}}}");
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName festival = new ComponentName(RuntimeEnvironment.getApplication(), "com.calravan.ytb.icon_618");
        YTBApplication.getInstance().changIcon();
        // changIcon acts only after the server answers, so the test polls until the alias reports
        // disabled.
        Wait.until(() -> pm.getComponentEnabledSetting(festival) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(festival));
        // Checks only that the default entry is not disabled, which accepts the default state as
        // well as an explicit enabled one.
        assertNotEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(RuntimeEnvironment.getApplication(), LoadingActivity.class)));
    }
}
