/*
 * Checks how AppUpDataSrevice reacts to the inversion version check. startedAfterCheck serves the
 * given answer, starts the service, waits for the inversion request and then, up to a limit, for a
 * started activity, and returns that activity's intent or null. A version answer with forced 1
 * opens UpdataDialogActivity with type true and no exit button. forced 0 passes type false, and
 * its exit button finishes with result 11. A success answer starts nothing.
 */
package com.calravan.ytb.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.calravan.ytb.R;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.activity.UpdataDialogActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class AppUpDataSreviceTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * True once any recorded request carries the given type in its params.
     */
    private static boolean sent(String type) {
        return TestYTBApplication.server.requests().stream()
                .anyMatch(r -> type.equals(r.getJSONObject("params").getString("type")));
    }

    private Intent startedAfterCheck(String answer) throws Exception {
        TestYTBApplication.serve("{\"types\":{\"inversion\":" + answer + "}}");
        Robolectric.buildService(AppUpDataSrevice.class).create().startCommand(0, 1);
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        // Waiting for the request first means the later wait only has to cover the time until the
        // reply is handled.
        Wait.until(() -> sent("inversion"));
        // The 1000 limit bounds the wait for the case where no activity is started, so
        // getNextStartedActivity can then return null.
        Wait.until(() -> app.peekNextStartedActivity() != null, 1000);
        return app.getNextStartedActivity();
    }

    @Test
    public void forcedNewVersionOpensTheUpdatePromptWithoutExit() throws Exception {
        Intent prompt = startedAfterCheck("{\"code\":\"version\",\"result\":[{\"forced\":\"1\"}]}");
        assertTrue(sent("inversion"));
        assertEquals(UpdataDialogActivity.class.getName(), prompt.getComponent().getClassName());
        // forced 1 arrives as the boolean type extra set to true.
        assertTrue(prompt.getBooleanExtra("type", false));
        UpdataDialogActivity dialog = Robolectric.buildActivity(UpdataDialogActivity.class, prompt).setup().get();
        // A forced update hides the exit button, so the prompt cannot be dismissed that way.
        assertEquals(View.GONE, dialog.findViewById(R.id.exit_login_exit_updata_dialog).getVisibility());
    }

    @Test
    public void optionalVersionLetsTheUserExitWithResult11() throws Exception {
        Intent prompt = startedAfterCheck("{\"code\":\"version\",\"result\":[{\"forced\":\"0\"}]}");
        // The default of true makes this fail on a missing extra as well as on a true one.
        assertFalse(prompt.getBooleanExtra("type", true));
        UpdataDialogActivity dialog = Robolectric.buildActivity(UpdataDialogActivity.class, prompt).setup().get();
        dialog.findViewById(R.id.exit_login_exit_updata_dialog).performClick();
        // The exit button sets result code 11 before finishing.
        assertEquals(11, shadowOf(dialog).getResultCode());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void currentVersionOpensNothing() throws Exception {
        // Code success with an empty result starts no activity, so the helper returns null.
        assertNull(startedAfterCheck("{\"code\":\"success\",\"result\":[]}"));
    }
}
