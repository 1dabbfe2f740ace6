package com.calravan.ytb.service;

import static org.junit.Assert.assertEquals;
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

/** The update download: the prompt that the version check opens hands the download to the app market. */
@RunWith(RobolectricTestRunner.class)
public class AppUpDataSreviceDownloadTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void updateOpensTheMarketPageAndClosesThePrompt() throws Exception {
        // Code version with forced 1 is the answer that makes the service start the prompt.
        TestYTBApplication.serve("{\"types\":{\"inversion\":{\"code\":\"version\",\"result\":[{\"forced\":\"1\"}]}}}");
        // startCommand(0, 1) passes flags 0 and start id 1.
        Robolectric.buildService(AppUpDataSrevice.class).create().startCommand(0, 1);
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        // peek waits without consuming, so the get below still returns the prompt intent.
        Wait.until(() -> app.peekNextStartedActivity() != null);
        Intent prompt = app.getNextStartedActivity();
        UpdataDialogActivity dialog = Robolectric.buildActivity(UpdataDialogActivity.class, prompt).setup().get();
        dialog.findViewById(R.id.exit_login_sure_updata_dialog).performClick();
        Intent market = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The market URI is built from the dialog's own package name.
        assertEquals("market://details?id=" + dialog.getPackageName(), market.getDataString());
        assertEquals(View.GONE, dialog.findViewById(R.id.updata_dialog).getVisibility());
        // The confirm path returns the same result code 11 as the exit path in the other service
        // test.
        assertEquals(11, shadowOf(dialog).getResultCode());
        assertTrue(dialog.isFinishing());
    }
}
