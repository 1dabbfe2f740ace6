/*
 * Opens the collections screen as a logged-in user and checks the ViewPager. It should have two
 * pages, start on page 0, move to page 1 on the cases label and return to 0 on the articles label.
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

/** My collections, opened from the user tab: the articles and cases pages. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectionActivityTest {

    @Test
    public void theTabsSwitchThePages() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        MyCollectionActivity screen = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        ViewPager pages = screen.findViewById(R.id.collection_view_pager);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(0, pages.getCurrentItem());
        // The label click sets the current item synchronously, so the assertion that follows sees
        // the new index without waiting.
        screen.findViewById(R.id.collection_cases_tv).performClick();
        assertEquals(1, pages.getCurrentItem());
        screen.findViewById(R.id.collection_article_tv).performClick();
        assertEquals(0, pages.getCurrentItem());
    }
}
