/*
 * Robolectric tests for the older all-videos screen, opened with or without class extras. They
 * check the getVideoList parameters and rows, and the specialty popup retrying after an unanswered
 * request. They also check that a refresh started during a load-more leaves only the refreshed
 * rows. Canned replies are cleared after each test.
 */
package com.calravan.ytb.TrainingCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;
import com.calravan.ytb.customView.listview.XListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The older all-videos screen (AllVideoABack; no screen names it, so it opens by class name with the extras it reads): the videos of the given classes. */
@RunWith(RobolectricTestRunner.class)
public class AllVideoABackTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void listsTheVideosOfTheGivenClasses() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        TestYTBApplication.serve("{\"types\":{\"getVideoList\":{\"count\":2,\"result\":[{\"videoName\":\"骨折固定\"},{\"videoName\":\"关节镜\"}]}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllVideoABack.class)
                .putExtra("oneClassId", "SP1").putExtra("oneClassName", "外科")
                .putExtra("twoClassId", "C2").putExtra("twoClassName", "骨科");
        AllVideoABack screen = Robolectric.buildActivity(AllVideoABack.class, intent).setup().get();
        XListView list = screen.findViewById(R.id.list_view);
        // The list's adapter is a HeaderViewListAdapter, so rows are counted on the adapter it
        // wraps.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        Wait.until(() -> rows.getCount() == 2);
        assertEquals(2, rows.getCount());
        assertNotNull(Views.withText(screen.getWindow().getDecorView(), "外科"));
        assertNotNull(Views.withText(screen.getWindow().getDecorView(), "骨科"));
        JSONObject sent = null;
        // The loop keeps the last getVideoList request and skips any request without params.
        for (JSONObject r : TestYTBApplication.server.requests()) {
            if (r.getJSONObject("params") != null && "getVideoList".equals(r.getJSONObject("params").getString("type"))) {
                sent = r.getJSONObject("params");
            }
        }
        assertEquals("SP1", sent.getString("specialtyId"));
        assertEquals("C2", sent.getString("classTwo"));
        // The first page is asked for with index "0", and the class extras become specialtyId and
        // classTwo.
        assertEquals("0", sent.getString("index"));
    }

    @Test
    public void aFailedSpecialtyRequestIsAskedAgainOnTheNextOpen() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // Only getVideoList has a canned reply, so the first getSpecialty request gets no
        // specialty data.
        TestYTBApplication.serve("{\"types\":{\"getVideoList\":{\"count\":0,\"result\":[]}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllVideoABack.class);
        AllVideoABack screen = Robolectric.buildActivity(AllVideoABack.class, intent).setup().get();
        // The popup is a private field, read by reflection so its list can be inspected.
        ListPopupWindow popup = ReflectionHelpers.getField(screen, "mListPop");
        screen.findViewById(R.id.screen_0).performClick();
        Wait.until(() -> TestYTBApplication.lastRequest("getSpecialty") != null);
        Wait.until(() -> false, 300);
        // This tap comes before a specialty reply exists and the next one after it. The final list
        // therefore depends on the screen asking again rather than keeping the failed result.
        screen.findViewById(R.id.screen_0).performClick();
        TestYTBApplication.serve("{\"types\":{\"getSpecialty\":{\"result\":[{\"specialty_id\":\"SP1\",\"specialty_name\":\"外科\"}]}}}");
        screen.findViewById(R.id.screen_0).performClick();
        // One served specialty is expected to show as two popup entries, one more than the reply
        // holds.
        Wait.until(() -> popup.getListView().getAdapter().getCount() == 2);
        assertEquals(2, popup.getListView().getAdapter().getCount());
    }

    @Test
    public void aRefreshDuringALoadMoreShowsOnlyTheRefreshedRows() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // A count of 12 with two rows per reply leaves more to load, so onLoadMore sends a
        // request.
        TestYTBApplication.serve("{\"types\":{\"getVideoList\":{\"count\":12,\"result\":[{\"videoName\":\"骨折固定\"},{\"videoName\":\"关节镜\"}]}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllVideoABack.class);
        AllVideoABack screen = Robolectric.buildActivity(AllVideoABack.class, intent).setup().get();
        XListView list = screen.findViewById(R.id.list_view);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        Wait.until(() -> rows.getCount() == 2);
        XListView.IXListViewListener pull = ReflectionHelpers.getField(list, "mListViewListener");
        // Load-more and then refresh are called directly, with no wait between them, so both
        // replies are pending together. That makes three getVideoList requests in all, counting
        // the one on opening.
        pull.onLoadMore();
        pull.onRefresh();
        Wait.until(() -> TestYTBApplication.server.requests().stream()
                .filter(r -> "getVideoList".equals(r.getJSONObject("params").getString("type"))).count() == 3);
        Wait.until(() -> false, 300);
        // Each reply carries the same two rows, so appending the load-more reply would give four.
        assertEquals(2, rows.getCount());
    }
}
