/*
 * Opens the resume management screen with a logged-in user and checks that its pager has three
 * pages and that the tab views move it. No server replies are served, since only the tabs are
 * exercised.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;

import androidx.viewpager.widget.ViewPager;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The resume management (opened by class name from server data): received, collected, invited. */
@RunWith(RobolectricTestRunner.class)
public class ResumeManageActivityTest {

    @Test
    public void theTabsSwitchThePages() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        ResumeManageActivity screen = Robolectric.buildActivity(ResumeManageActivity.class).setup().get();
        ViewPager pages = screen.findViewById(R.id.fragmentLayout_activity_meself_main_layout);
        assertEquals(3, pages.getAdapter().getCount());
        // tv_article moves the pager to the last of the three pages, index 2.
        screen.findViewById(R.id.tv_article_activity_meself_main_layout).performClick();
        assertEquals(2, pages.getCurrentItem());
        // tv_QandA moves it back to the first page, index 0.
        screen.findViewById(R.id.tv_QandA_activity_meself_main_layout).performClick();
        assertEquals(0, pages.getCurrentItem());
    }
}
