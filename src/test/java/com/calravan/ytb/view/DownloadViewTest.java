/*
 * Checks that DownloadView, shown as a dialog fragment through the activity's FragmentManager
 * under the tag dialog, is found again under that tag after recreate() tears down and rebuilds the
 * activity. executePendingTransactions commits the show first, so the fragment is already added
 * when the activity's state is saved.
 */
package com.calravan.ytb.view;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The download dialog, shown over the current screen while a file downloads. */
@RunWith(RobolectricTestRunner.class)
public class DownloadViewTest {

    @Test
    public void theDialogSurvivesARotation() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        new DownloadView(screen.get()).show(screen.get().getFragmentManager(), "dialog");
        screen.get().getFragmentManager().executePendingTransactions();
        screen.recreate();
        assertNotNull(screen.get().getFragmentManager().findFragmentByTag("dialog"));
    }
}
