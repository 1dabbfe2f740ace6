/*
 * Opens QFReplyBigImageActivity with three picture paths and a starting index. It checks the
 * ViewPager page and the one-based indicator text as the page changes, and that pausing the screen
 * sets RESULT_OK.
 */
package com.calravan.ytb.QFView.QFReply;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The chosen pictures of a report shown large (ReportA opens it with the tapped picture's index). */
@RunWith(RobolectricTestRunner.class)
public class QFReplyBigImageActivityTest {

    @Test
    public void opensAtTheTappedPictureAndCountsThePages() {
        TestUsers.agreePolicy();
        Application app = (Application) RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, QFReplyBigImageActivity.class)
                .putExtra("image_paths", new ArrayList<>(List.of("/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/c.jpg")))
                .putExtra("image_at_index", 1);
        // image_at_index 1 selects the second path, so the pager starts on item 1 and the
        // indicator reads 2/3, the page number plus one over the path count.
        ActivityController<QFReplyBigImageActivity> controller = Robolectric.buildActivity(QFReplyBigImageActivity.class, intent).setup();
        QFReplyBigImageActivity big = controller.get();
        ViewPager pager = big.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", ((TextView) big.findViewById(R.id.indicator)).getText().toString());
        // Moving to item 2 updates the indicator to 3/3.
        pager.setCurrentItem(2);
        assertEquals("3/3", ((TextView) big.findViewById(R.id.indicator)).getText().toString());
        // Pausing, without finishing, is enough to set the result to RESULT_OK.
        controller.pause();
        assertEquals(Activity.RESULT_OK, shadowOf(big).getResultCode());
    }
}
