/*
 * Checks that the share-code fragment keeps its invitation-code text after the host activity is
 * recreated. It also checks that destroying the activity while the code is still being made raises
 * no uncaught exception on any thread.
 */
package com.calravan.ytb.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.calravan.ytb.R;
import com.calravan.ytb.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The share code page (QRCodeFragment): the user's own code (type 1) or the app's download code with the invitation code (type 2). */
@RunWith(RobolectricTestRunner.class)
public class QRCodeFragmentTest {

    @Test
    public void theInvitationCodeSurvivesARotation() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new QRCodeFragment("U1", "", "INV7", 2, "Dr. Li")).commitNow();
        host.recreate();
        // After recreate, the only fragment is the restored one, and its label joins the prefix
        // and the invitation code.
        TextView code = host.get().getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.textyao);
        assertEquals("邀请码 INV7", code.getText().toString());
    }

    @Test
    public void leavingBeforeTheCodeIsMadeDoesNotCrash() throws Exception {
        // A one-element array lets the handler lambda record the exception. The previous default
        // handler is kept and put back before the assert.
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new QRCodeFragment("U1", "http://127.0.0.1/u1.png", "INV7", 1, "Dr. Li")).commitNow();
        host.pause().stop().destroy();
        // Waits up to 1000 ms and stops early if a crash is caught.
        Wait.until(() -> crash[0] != null, 1000); // lets the code be made
        Thread.setDefaultUncaughtExceptionHandler(handler);
        assertNull(crash[0]);
    }
}
