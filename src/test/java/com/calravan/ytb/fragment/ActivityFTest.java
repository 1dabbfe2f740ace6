/*
 * Reaches ActivityF the way a user does: MainActivity opens the home page, whose served module
 * list has a second module, 102, and clicking that module's tab makes the pager show the
 * activities page. Each test serves getActivity with its own reply. It then checks the state label
 * each row gets from its times, which page an item opens, and the toast shown for a failed reply.
 * Rows are read through the wrapped adapter because XListView adds a header, so a list position is
 * one more than the row index.
 */
package com.calravan.ytb.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;
import com.calravan.ytb.activity.MainActivity;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.base.adapter.MyFragmentPagerAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.view.BottomLineTextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The activities page (ActivityF) as the home tab's module 102 shows it: each activity's state, opening one. */
@RunWith(RobolectricTestRunner.class)
public class ActivityFTest {

    /**
     * There are two home modules; the second, 102, sits at pager index 1, where the activities
     * page is.
     */
    private static final String MODULES = "{\"result\":[{\"module_id\":101,\"module_type\":1,\"module_name\":\"推荐\"},"
            + "{\"module_id\":102,\"module_type\":1,\"module_name\":\"活动\"}]}";

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private static ActivityF openActivities(String activities) throws Exception {
        // Serve.with takes request types and replies in pairs; the home page's module ads and page
        // data get empty results, so only the activity list differs between tests.
        Serve.with("getHomePageModule", MODULES, "getModuleAd", "{\"result\":[]}", "getHomPageData4", "{\"result\":[]}", "getActivity", activities);
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomePageF home = (HomePageF) main.getSupportFragmentManager().getFragments().get(0);
        ViewPager pager = home.getView().findViewById(R.id.view_page);
        Wait.until(() -> pager.getAdapter() != null);
        // The tab is found by its label text and then climbed up to its BottomLineTextView, the
        // view whose click is performed.
        View tab = Views.withText(home.getView(), "活动");
        while (!(tab instanceof BottomLineTextView)) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        ActivityF page = (ActivityF) ((MyFragmentPagerAdapter) pager.getAdapter()).getItem(1);
        Wait.until(() -> page.getView() != null);
        return page;
    }

    @Test
    public void showsEachActivitysStateAndOpensIt() throws Exception {
        // E1 started long ago and ends far ahead, so it is in progress, while E2 starts far ahead
        // and has not begun; E1 carries its link in url, and E2 has Activitytype "4" with its link
        // in Remark1.
        ActivityF page = openActivities("{\"when\":{\"index\":\"0\",\"count\":\"20\"},\"totalRow\":2,\"result\":["
                + "{\"Activityno\":\"E1\",\"activitytitle\":\"春季义诊\",\"start_time\":\"2020-03-01 09:00:00\",\"end_time\":\"2099-03-02 18:00:00\",\"url\":\"http://127.0.0.1/e1\"},"
                + "{\"Activityno\":\"E2\",\"activitytitle\":\"秋季讲座\",\"start_time\":\"2099-09-01 09:00:00\",\"end_time\":\"2099-09-02 18:00:00\",\"Activitytype\":\"4\",\"Remark1\":\"http://127.0.0.1/e2\"}]}");
        XListView list = page.getView().findViewById(R.id.list_view);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        Wait.until(() -> rows.getCount() == 2);
        assertEquals("进行中", ((TextView) rows.getView(0, null, list).findViewById(R.id.item_event_list_state)).getText().toString());
        assertEquals("未开始", ((TextView) rows.getView(1, null, list).findViewById(R.id.item_event_list_state)).getText().toString());
        // Position 2 is the second row after the header; clicking E2 opens WebViewA with its
        // Remark1 link.
        list.performItemClick(null, 2, 1);
        Intent next = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(WebViewA.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1/e2", next.getStringExtra("url"));
        list.performItemClick(null, 1, 0);
        assertEquals("http://127.0.0.1/e1", shadowOf(page.getActivity()).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void anActivityWithoutLinkOpensItsDetailPage() throws Exception {
        // E3 ended in the past and has no link field, so clicking it opens a URL that the page
        // builds itself.
        ActivityF page = openActivities("{\"totalRow\":1,\"result\":[{\"Activityno\":\"E3\",\"activitytitle\":\"冬季培训\","
                + "\"start_time\":\"2020-12-01 09:00:00\",\"end_time\":\"2020-12-02 18:00:00\",\"startpreheat_time\":\"2020-11-20 09:00:00\","
                + "\"endcountdown_time\":\"2020-11-30 09:00:00\",\"border_style\":\"1\"}]}");
        XListView list = page.getView().findViewById(R.id.list_view);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        Wait.until(() -> rows.getCount() == 1);
        assertEquals("已结束", ((TextView) rows.getView(0, null, list).findViewById(R.id.item_event_list_state)).getText().toString());
        list.performItemClick(null, 1, 0);
        String url = shadowOf(page.getActivity()).getNextStartedActivity().getStringExtra("url");
        // The built URL points at the activity detail route with fixed query flags and ends with
        // pageType 2.
        assertTrue(url.contains("/appPage/detailPage/index.html#/pages/activity/activity?urlClientType=10001&bottomType=1&text="));
        assertTrue(url.endsWith("&pageType=2"));
    }

    @Test
    public void anEndedActivityShownInARecycledCountdownRowKeepsItsTitle() throws Exception {
        // Both rows share the start, preheat and countdown times and differ only in end time: E4
        // has not ended, and E3 has.
        String times = "\"start_time\":\"2020-12-01 09:00:00\",\"startpreheat_time\":\"2020-11-20 09:00:00\",\"endcountdown_time\":\"2020-11-30 09:00:00\"";
        ActivityF page = openActivities("{\"totalRow\":2,\"result\":[{\"Activityno\":\"E4\",\"activitytitle\":\"年度大会\",\"end_time\":\"2099-12-02 18:00:00\"," + times + "},"
                + "{\"Activityno\":\"E3\",\"activitytitle\":\"冬季培训\",\"end_time\":\"2020-12-02 18:00:00\"," + times + "}]}");
        XListView list = page.getView().findViewById(R.id.list_view);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        Wait.until(() -> rows.getCount() == 2);
        // Row 0's view is passed back as the reused view for row 1, so the adapter must reset a
        // recycled row; the ended row must still show its state and keep its title visible.
        View row = rows.getView(1, rows.getView(0, null, list), list);
        assertEquals("已结束", ((TextView) row.findViewById(R.id.item_event_list_state)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_event_list_title).getVisibility());
    }

    @Test
    public void aFailedListSaysWhy() throws Exception {
        // A reply with code "fail" makes the page show the reply's message as a toast.
        openActivities("{\"code\":\"fail\",\"message\":\"活动加载失败\"}");
        Wait.until(() -> ShadowToast.showedToast("活动加载失败"));
        assertTrue(ShadowToast.showedToast("活动加载失败"));
    }
}
