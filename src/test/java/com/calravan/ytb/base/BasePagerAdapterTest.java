/*
 * Checks that BasePagerAdapter.updateView makes the ViewPager show the new list of views rather
 * than the old ones.
 */
package com.calravan.ytb.base;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The pager over ready-made views (the video and course screens' tab pages): what updateView shows. */
@RunWith(RobolectricTestRunner.class)
public class BasePagerAdapterTest {

    @Test
    public void updateViewShowsTheNewPages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager);
        BasePagerAdapter adapter = new BasePagerAdapter(Arrays.asList(new View(activity), new View(activity)));
        pager.setAdapter(adapter);
        // Idling the main looper lets the pager attach its first pages before the update.
        shadowOf(Looper.getMainLooper()).idle();
        View first = new View(activity);
        // The first new view is kept so the test can check where it ends up.
        adapter.updateView(Arrays.asList(first, new View(activity)));
        shadowOf(Looper.getMainLooper()).idle();
        // The new view being the pager's child shows that the pager added the new page after the
        // update.
        assertSame(pager, first.getParent());
    }
}
