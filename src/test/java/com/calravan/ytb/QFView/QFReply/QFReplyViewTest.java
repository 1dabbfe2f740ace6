package com.calravan.ytb.QFView.QFReply;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The reply box (QFReplyView): the text and picture input shown at the bottom of the screen to post a reply. */
@RunWith(RobolectricTestRunner.class)
public class QFReplyViewTest {

    @Test
    public void theReplyBoxSurvivesARotation() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        new QFReplyView(screen.get()).show(screen.get().getFragmentManager(), "dialog");
        screen.get().getFragmentManager().executePendingTransactions();
        screen.recreate();
        assertTrue(((DialogFragment) screen.get().getFragmentManager().findFragmentByTag("dialog")).getDialog().isShowing());
    }
}
