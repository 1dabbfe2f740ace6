/*
 * Opens the home search screen with the SDK initialised and a user logged in. It checks that the
 * screen starts on page 2, the literature page, and that the other two tabs select pages 0 and 1.
 * It also checks that a literature search with no hits answers with a toast.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.YTBApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The search screen of the home tab: it opens on literature and searches the page shown. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private SearchActivity screen;
    private ViewPager pages;

    @Before
    public void open() {
        TestUsers.agreePolicy();
        // initSDK is called after the policy is agreed and before the screen is built.
        YTBApplication.getInstance().initSDK();
        TestUsers.loggedIn();
        screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        pages = screen.findViewById(R.id.fragmentLayout_activity_search_layout);
    }

    @Test
    public void aLiteratureSearchWithoutHitsSaysSo() {
        // The screen starts on index 2, so the search below runs against the literature page.
        assertEquals(2, pages.getCurrentItem());
        ((EditText) screen.findViewById(R.id.et_seacrh_activity_search_layout)).setText("不存在的文献题目");
        screen.findViewById(R.id.img_search_activity_search_layout).performClick();
        // No reply is served, and the toast is checked straight after the click, without waiting.
        assertEquals("本模块未查到相关数据，到其他模块去看看？", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTabsMoveThePages() {
        screen.findViewById(R.id.tv_meadicalInfor_activity_search_layout).performClick();
        assertEquals(0, pages.getCurrentItem());
        screen.findViewById(R.id.tv_petPag_activity_search_layout).performClick();
        assertEquals(1, pages.getCurrentItem());
    }
}
