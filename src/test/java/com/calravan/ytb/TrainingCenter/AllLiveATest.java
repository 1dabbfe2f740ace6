/*
 * Checks the all-lives list: the rows of one page of getLiveSingList, the request that asked for
 * that page, and an empty list when the server is down. open builds the screen from an intent and
 * waits until the unwrapped adapter holds the expected number of rows.
 */
package com.calravan.ytb.TrainingCenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.view.OpenTitleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** All lives (AllLiveA, opened from the member page and the live sets' "more"): rows and a failed request. */
@RunWith(RobolectricTestRunner.class)
public class AllLiveATest {

    private Activity screen;
    private XListView list;

    @Before
    public void login() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * The screen sends its request while it is built, so the data must be served, or the server
     * stopped, before this runs.
     */
    private void open(Intent intent, int rows) throws Exception {
        screen = Robolectric.buildActivity(AllLiveA.class, intent).setup().get();
        list = screen.findViewById(R.id.list_view);
        Wait.until(() -> rows().getCount() == rows);
    }

    private Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), AllLiveA.class);
    }

    /**
     * The XListView wraps its adapter to add its header and footer. The wrapped adapter counts
     * only the lives.
     */
    private ListAdapter rows() {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * The item view is the first child of the row's content_ll.
     */
    private View row(int position) {
        return ((ViewGroup) rows().getView(position, null, list).findViewById(R.id.content_ll)).getChildAt(0);
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.title_tv)).getText().toString();
    }

    @Test
    public void showsTheLivesOfTheFirstPage() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"getLiveSingList\":{\"count\":2,\"result\":["
                + "{\"liveNo\":\"L1\",\"liveName\":\"骨科直播\",\"startTime\":\"2024-03-05 09:00:00\",\"endTime\":\"2024-03-05 10:00:00\"},"
                + "{\"liveNo\":\"L2\",\"liveName\":\"眼科直播\",\"startTime\":\"2024-03-06 09:00:00\",\"endTime\":\"2024-03-06 10:00:00\"}]}}}");
        open(intent(), 2);
        assertEquals("眼科直播", title(row(1)));
        // The first page asks from index 0 with a page size of 10, even though only 2 lives are
        // served.
        assertEquals("0", TestYTBApplication.lastRequest("getLiveSingList").getString("index"));
        assertEquals("10", TestYTBApplication.lastRequest("getLiveSingList").getString("count"));
    }

    @Test
    public void aFailedRequestLeavesTheListEmpty() throws Exception {
        // With no server the request fails and no row is added. restore starts the server again on
        // the same port.
        TestYTBApplication.stopServer();
        open(intent(), 0);
        // The condition is never true, so this only waits out 300 for a late response before the
        // count is checked.
        Wait.until(() -> false, 300);
        assertEquals(0, rows().getCount());
    }
}
