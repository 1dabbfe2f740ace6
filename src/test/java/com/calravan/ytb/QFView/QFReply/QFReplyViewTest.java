/*
 * Robolectric tests for the reply box dialog. One checks that the box is still showing after the
 * host activity is recreated. The other checks that tapping a preselected picture in its grid
 * starts the big-image preview.
 */
package com.calravan.ytb.QFView.QFReply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.widget.GridView;

import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;

/** The reply box (QFReplyView): the text and picture input shown at the bottom of the screen to post a reply. */
@RunWith(RobolectricTestRunner.class)
public class QFReplyViewTest {

    @Test
    public void theReplyBoxSurvivesARotation() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        new QFReplyView(screen.get()).show(screen.get().getFragmentManager(), "dialog");
        // The show transaction is run at once so the fragment is in the manager, under tag
        // "dialog", before the recreation that must restore it.
        screen.get().getFragmentManager().executePendingTransactions();
        // recreate builds a new activity, so the dialog is looked up again through the new
        // instance's fragment manager.
        screen.recreate();
        assertTrue(((DialogFragment) screen.get().getFragmentManager().findFragmentByTag("dialog")).getDialog().isShowing());
    }

    @Test
    public void aPickedPictureInTheWebReplyBoxOpensItsPreview() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        QFReplyView box = new QFReplyView(YTBApplication.getAppContext());   // as WebReplyView builds it
        // One picture path is passed in, so the grid's adapter has an item at position 0 to click.
        box.showPopWindow("", new ArrayList<Object>(Collections.singletonList("/sdcard/DCIM/cat.jpg")), null);
        screen.get().getFragmentManager().executePendingTransactions();
        GridView grid = box.getDialog().findViewById(R.id.image_gv);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.image_view).performClick();
        // The start is expected on the running activity even though the box was built from the
        // application context.
        assertEquals(QFReplyBigImageActivity.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
