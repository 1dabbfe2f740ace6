/*
 * Builds MainActivity and takes its first fragment as the HomePageF home tab. It checks how the
 * getHomePageModule reply becomes a tab strip and a ViewPager of pages. Each test sets its replies
 * with Serve.with before start() logs in and builds the activity. The pager's adapter stays null
 * until the module reply has been handled, so every test waits on it first. The tests then cover
 * the recommend page's series list, a failed request and its retry, tab taps that record the
 * module, and the header buttons.
 */
package com.calravan.ytb.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;
import com.calravan.ytb.activity.MainActivity;
import com.calravan.ytb.base.adapter.MyFragmentPagerAdapter;
import com.calravan.ytb.message.MessageA;
import com.calravan.ytb.search.SearchV2A;
import com.calravan.ytb.view.BottomLineTextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The home tab as MainActivity opens it: the module strip, its pages, the recommend page and the header buttons. */
@RunWith(RobolectricTestRunner.class)
public class HomePageFTest {

    /**
     * Module type 1, id 101, gives the HomeRecomendPage. Type 3, id 7, gives a WebViewF whose url
     * the tests check only by its ending "/web/live", so nothing depends on what replaces
     * "{{base}}".
     */
    private static final String MODULES = "{\"result\":[{\"module_id\":101,\"module_type\":1,\"module_name\":\"推荐\"},"
            + "{\"module_id\":7,\"module_type\":3,\"module_name\":\"直播间\",\"url\":\"{{base}}/web/live\"}]}";

    private MainActivity main;

    private HomePageF start() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index 0 relies on the home tab being the first fragment that MainActivity adds.
        HomePageF home = (HomePageF) main.getSupportFragmentManager().getFragments().get(0);
        return home;
    }

    private static ViewPager pager(HomePageF home) {
        return home.getView().findViewById(R.id.view_page);
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void showsModuleStripWithRecommendPageSelected() throws Exception {
        // Two recommended series and one specialty series, plus one menu block that appears in the
        // recommend page's header.
        Serve.with("getHomePageModule", MODULES, "getModuleAd", "{\"result\":[]}",
                "getHomPageData4", "{\"result\":[{\"menuType\":\"9\",\"menuName\":\"热门帖子\",\"dataList\":[]}]}",
                "getRecommendSeries", "{\"result\":[{\"class_id\":\"s1\",\"class_image\":\"s1.png\",\"class_name\":\"犬猫皮肤病\"},{\"class_id\":\"s2\",\"class_image\":\"s2.png\",\"class_name\":\"麻醉入门\"}]}",
                "getSpecialtySeries", "{\"result\":[{\"class_id\":\"s3\",\"class_image\":\"s3.png\",\"class_name\":\"影像诊断\"}]}");
        HomePageF home = start();
        Wait.until(() -> pager(home).getAdapter() != null);
        View root = home.getView();
        assertNotNull(Views.withText(root, "推荐"));
        assertNotNull(Views.withText(root, "直播间"));
        MyFragmentPagerAdapter adapter = (MyFragmentPagerAdapter) pager(home).getAdapter();
        // There is one page for each module in MODULES.
        assertEquals(2, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof HomeRecomendPage);
        WebViewF web = (WebViewF) adapter.getItem(1);
        assertTrue(web.getArguments().getString("url").endsWith("/web/live"));
        assertEquals(0, pager(home).getCurrentItem());

        HomeRecomendPage page = (HomeRecomendPage) adapter.getItem(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // the page's auto refresh
        // Waits until the specialty request has gone out and the list holds more than three rows,
        // meaning the header and all three series have arrived.
        Wait.until(() -> Serve.sent("getSpecialtySeries") > 0 && ((ListView) page.getView().findViewById(R.id.list_view)).getAdapter().getCount() > 3);
        ListView list = page.getView().findViewById(R.id.list_view);
        // the header (the recommend blocks) and the three series: two recommended and one paged
        assertEquals(1 + 3, list.getAdapter().getCount());
        // Adapter row 0 is the header, built here with no convertView, and it carries the "热门帖子"
        // block from getHomPageData4.
        assertNotNull(Views.withText(list.getAdapter().getView(0, null, list), "热门帖子"));
        assertEquals("0", Serve.last("getSpecialtySeries").getString("index"));   // two recommended, six or fewer: page 0 at once
    }

    @Test
    public void aFailedHomeRequestStillLoadsTheSeries() throws Exception {
        // getHomPageData4 fails and getRecommendSeries is empty, yet the list still fills. The
        // count 1 + 1 is the header plus the single specialty series.
        Serve.with("getHomePageModule", MODULES, "getModuleAd", "{\"result\":[]}", "getHomPageData4", "{\"code\":\"fail\"}",
                "getRecommendSeries", "{\"result\":[]}",
                "getSpecialtySeries", "{\"result\":[{\"class_id\":\"s3\",\"class_image\":\"s3.png\",\"class_name\":\"影像诊断\"}]}");
        HomePageF home = start();
        Wait.until(() -> pager(home).getAdapter() != null);
        HomeRecomendPage page = (HomeRecomendPage) ((MyFragmentPagerAdapter) pager(home).getAdapter()).getItem(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // the page's auto refresh
        Wait.until(() -> ((ListView) page.getView().findViewById(R.id.list_view)).getAdapter().getCount() > 1);
        assertEquals(1 + 1, ((ListView) page.getView().findViewById(R.id.list_view)).getAdapter().getCount());
    }

    @Test
    public void anEmptyModuleListLeavesAnEmptyPager() throws Exception {
        // An empty module list still gives the pager an adapter, with zero pages. A failed
        // getModuleAd does not stop the list from being handled.
        Serve.with("getHomePageModule", "{\"result\":[]}", "getModuleAd", "{\"code\":\"fail\"}");
        HomePageF home = start();
        Wait.until(() -> pager(home).getAdapter() != null);
        assertEquals(0, pager(home).getAdapter().getCount());
    }

    @Test
    public void aModuleWithoutAPageDoesNotShiftTheOthers() throws Exception {
        // The substring strips MODULES' opening {"result":[ so its two entries follow the new
        // module 105, giving three modules in the reply.
        Serve.with("getHomePageModule", "{\"result\":[{\"module_id\":105,\"module_type\":1,\"module_name\":\"商城\"},"
                + MODULES.substring("{\"result\":[".length()), "getModuleAd", "{\"result\":[]}");
        HomePageF home = start();
        Wait.until(() -> pager(home).getAdapter() != null);
        MyFragmentPagerAdapter adapter = (MyFragmentPagerAdapter) pager(home).getAdapter();
        // The selected pager item must still be the recommend page, even though module 105 comes
        // first in the reply.
        assertTrue(adapter.getItem(pager(home).getCurrentItem()) instanceof HomeRecomendPage);
    }

    @Test
    public void tappingAModuleShowsItsPageAndRecordsIt() throws Exception {
        Serve.with("getHomePageModule", MODULES, "getModuleAd", "{\"code\":\"fail\"}");
        HomePageF home = start();
        Wait.until(() -> pager(home).getAdapter() != null);
        View tab = Views.withText(home.getView(), "直播间");
        // Climbs from the text view up to the enclosing BottomLineTextView, which is the view that
        // takes the tab click.
        while (!(tab instanceof BottomLineTextView)) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        assertEquals(1, pager(home).getCurrentItem());
        Wait.until(() -> Serve.last("insertSpecialtyRecord") != null);
        // specialtyId "7" is the module_id of "直播间" in MODULES.
        assertEquals("7", Serve.last("insertSpecialtyRecord").getString("specialtyId"));
    }

    @Test
    public void failedModuleRequestShowsErrorViewThatRetries() throws Exception {
        // The failure message is expected to be shown as a toast, word for word.
        Serve.with("getHomePageModule", "{\"code\":\"fail\",\"message\":\"网络繁忙\"}");
        HomePageF home = start();
        View error = home.getView().findViewById(R.id.page_error);
        Wait.until(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("网络繁忙", ShadowToast.getTextOfLatestToast());

        // The replies are replaced before the tap, so the retry gets a good module list.
        Serve.with("getHomePageModule", MODULES, "getModuleAd", "{\"result\":[]}");
        error.performClick();
        Wait.until(() -> pager(home).getAdapter() != null);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(2, pager(home).getAdapter().getCount());
    }

    @Test
    public void headerButtonsOpenSearchAndMessages() throws Exception {
        // No replies are needed, since the header buttons only start activities.
        Serve.with();
        HomePageF home = start();
        home.getView().findViewById(R.id.search_text_view).performClick();
        assertEquals(SearchV2A.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        home.getView().findViewById(R.id.message_btn).performClick();
        assertEquals(MessageA.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
