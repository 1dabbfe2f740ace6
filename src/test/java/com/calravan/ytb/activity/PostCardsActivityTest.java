/*
 * Opens a circle screen with its type, code and name extras, then walks its header, pager and
 * search link in one test. The header title must be the "name" extra and the pager must hold two
 * pages. The second tab button moves the pager to index 1, and the header's right view starts the
 * post search.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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

/** A post circle, opened from the circles page with its type and name: all posts, followed, search. */
@RunWith(RobolectricTestRunner.class)
public class PostCardsActivityTest {

    @Test
    public void theCircleShowsItsPagesAndSearches() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostCardsActivity.class)
                .putExtra("type", "2").putExtra("code", "C2").putExtra("name", "外科圈");
        PostCardsActivity screen = Robolectric.buildActivity(PostCardsActivity.class, intent).setup().get();
        assertEquals("外科圈", ((TextView) screen.findViewById(R.id.tv_infor_include_header)).getText().toString());
        ViewPager pages = screen.findViewById(R.id.post_cards_vp);
        assertEquals(2, pages.getAdapter().getCount());
        // Tab 2 maps to pager index 1, so the buttons count from 1 while the pages count from 0.
        screen.btnOnclick(2);
        assertEquals(1, pages.getCurrentItem());
        screen.findViewById(R.id.tv_rightview_include_header).performClick();
        assertEquals(PostCardsSearchActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
