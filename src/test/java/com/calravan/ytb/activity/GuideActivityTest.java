/*
 * Opens the guide with the policy agreed and pages through its four-page ViewPager. The enter view
 * stays hidden until the last page is current. Clicking it then starts LoginActivity and finishes
 * the guide.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The four-page guide (no screen of the app opens it by name: PageJumpManagement, no extras). */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void onlyTheLastPageLeadsToLogin() {
        TestUsers.agreePolicy();
        GuideActivity screen = Robolectric.buildActivity(GuideActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class)).setup().get();
        ViewPager pager = screen.findViewById(R.id.vp_avtivity_guide_layout);
        View into = screen.findViewById(R.id.tv_into_guide_layout);
        assertEquals(4, pager.getAdapter().getCount());
        // Index 2 is the third of four pages, so the enter view is still gone.
        pager.setCurrentItem(2);
        assertEquals(View.GONE, into.getVisibility());
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, into.getVisibility());
        into.performClick();
        // The shadow records started intents instead of launching them, so the target class is
        // read from the next one.
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
