/*
 * Opens LearningCenterA at page 3 with one served getAdList advert and checks three things. The
 * advert reaches the WheelView's pager, the requested page is selected, and the search bar starts
 * SearchA with dataType 81. It also checks that the play-history and collection links start their
 * activities. Each test starts from the screen that the @Before method builds.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;
import com.calravan.ytb.search.SearchA;
import com.calravan.ytb.view.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The learning centre, opened from a training set's title with its page: its pages and links. */
@RunWith(RobolectricTestRunner.class)
public class LearningCenterATest {

    /**
     * The screen built in open before each test.
     */
    private LearningCenterA screen;

    /**
     * Runs before every test, so each one starts from a fresh screen at page 3 with one advert
     * served.
     */
    @Before
    public void open() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"getAdList\":{\"result\":[{\"No\":\"AD1\",\"SmallImg\":\"/ad.png\"}]}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearningCenterA.class)
                .putExtra("title", "全部培训").putExtra("pageCurrent", 3);
        screen = Robolectric.buildActivity(LearningCenterA.class, intent).setup().get();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }


    @Test
    public void theVideoPageShowsTheServedAd() throws Exception {
        // Finds the first WheelView anywhere in the window's view tree, since the test does not
        // look it up by id.
        WheelView ads = Views.ofType(screen.getWindow().getDecorView(), WheelView.class);
        // The adverts load asynchronously. The test waits until the pager inside the WheelView
        // holds the one served advert.
        Wait.until(() -> Views.ofType(ads, ViewPager.class).getAdapter().getCount() == 1);
        assertEquals(1, Views.ofType(ads, ViewPager.class).getAdapter().getCount());
        assertEquals(View.VISIBLE, ads.getVisibility());
    }

    @Test
    public void theAskedPageIsShownAndSearchedInItsType() {
        // The pageCurrent extra of 3 selects item 3 of the view pager.
        assertEquals(3, ((ViewPager) screen.findViewById(R.id.view_page)).getCurrentItem());
        screen.findViewById(R.id.search_bar).performClick();
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchA.class.getName(), search.getComponent().getClassName());
        // The search is started with dataType 81.
        assertEquals("81", search.getStringExtra("dataType"));
    }

    @Test
    public void theLinksOpenHistoryAndCollections() {
        screen.findViewById(R.id.play_histiry).performClick();
        assertEquals(VideoPlayerJiLvListActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.collection).performClick();
        assertEquals(MyCollectionActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
