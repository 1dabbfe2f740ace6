/*
 * Robolectric tests for the all-videos screen. open() starts it with a given intent and waits for
 * an exact number of data rows. The helpers read rows and titles through the adapter the XListView
 * wraps. The tests cover opening a video, a class filter from the intent, a failed list request,
 * retrying the specialty popup and a refresh racing a load-more.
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
import android.widget.ListPopupWindow;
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
import org.robolectric.util.ReflectionHelpers;

/** All videos (AllVideoA, opened from the video centre's "more" and a specialty's video set): rows, preset filters, opening a video. */
@RunWith(RobolectricTestRunner.class)
public class AllVideoATest {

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

    private void open(Intent intent, int rows) throws Exception {
        screen = Robolectric.buildActivity(AllVideoA.class, intent).setup().get();
        list = screen.findViewById(R.id.list_view);
        // The wait ends as soon as the count matches, so open(intent, 0) returns at once; the
        // failed-request test waits separately afterwards.
        Wait.until(() -> rows().getCount() == rows);
    }

    private Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), AllVideoA.class);
    }

    private ListAdapter rows() {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private View row(int position) {
        // Each row view holds the video item as the first child of its content layout.
        return ((ViewGroup) rows().getView(position, null, list).findViewById(R.id.content_ll)).getChildAt(0);
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.title_tv)).getText().toString();
    }

    /**
     * Two videos in class K1 with count 2, so there are no more pages; the refresh test raises the
     * count to 12.
     */
    private static final String VIDEOS = "{\"types\":{\"getVideoList\":{\"count\":2,\"result\":["
            + "{\"videoNo\":\"V1\",\"classId\":\"K1\",\"videoName\":\"犬心脏超声\",\"payCount\":12,\"salePrice\":0,\"saleVipPrice\":0,\"saleIntegral\":0,\"saleVipIntegral\":0},"
            + "{\"videoNo\":\"V2\",\"classId\":\"K1\",\"videoName\":\"猫肾病\",\"payCount\":3,\"salePrice\":20,\"saleVipPrice\":0,\"saleIntegral\":0,\"saleVipIntegral\":0}]}}}";

    @Test
    public void showsTheVideosAndOpensOneInThePlayer() throws Exception {
        TestYTBApplication.serve(VIDEOS);
        open(intent(), 2);
        assertEquals("猫肾病", title(row(1)));
        assertEquals("0", TestYTBApplication.lastRequest("getVideoList").getString("index"));
        row(1).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoPlayerlA.class.getName(), next.getComponent().getClassName());
        // videoNo and listId are taken from the tapped row's videoNo and classId, V2 and K1.
        assertEquals("V2", next.getStringExtra("videoNo"));
        assertEquals("K1", next.getStringExtra("listId"));
    }

    @Test
    public void aClassPassedInTheIntentFiltersTheList() throws Exception {
        TestYTBApplication.serve(VIDEOS);
        open(intent().putExtra("twoClassId", "C2").putExtra("twoClassName", "影像"), 2);
        assertEquals("C2", TestYTBApplication.lastRequest("getVideoList").getString("classTwo"));
        // The class name from the extras is expected as the title of the second filter, screen_1.
        assertEquals("影像", ((OpenTitleView) screen.findViewById(R.id.screen_1)).getTitelTV().getText().toString());
    }

    @Test
    public void aFailedRequestLeavesTheListEmpty() throws Exception {
        // With the server stopped, every request fails.
        TestYTBApplication.stopServer();
        open(intent(), 0);
        Wait.until(() -> false, 300);
        // Rows are still zero after the pause, so a failed request must not add rows.
        assertEquals(0, rows().getCount());
    }

    @Test
    public void aFailedSpecialtyRequestIsAskedAgainOnTheNextOpen() throws Exception {
        TestYTBApplication.serve(VIDEOS);
        open(intent(), 2);
        // The popup is a private field, read by reflection so its entries can be counted.
        ListPopupWindow popup = ReflectionHelpers.getField(screen, "mListPop");
        screen.findViewById(R.id.screen_0).performClick();
        Wait.until(() -> TestYTBApplication.lastRequest("getSpecialty") != null);
        Wait.until(() -> false, 300);
        screen.findViewById(R.id.screen_0).performClick();
        TestYTBApplication.serve("{\"types\":{\"getSpecialty\":{\"result\":[{\"specialty_id\":\"SP1\",\"specialty_name\":\"外科\"}]}}}");
        // The tap after the specialty reply is served must trigger a new request, not reuse the
        // earlier unanswered one.
        screen.findViewById(R.id.screen_0).performClick();
        // The single served specialty is expected as two entries in the popup.
        Wait.until(() -> popup.getListView().getAdapter().getCount() == 2);
        assertEquals(2, popup.getListView().getAdapter().getCount());
    }

    @Test
    public void aRefreshDuringALoadMoreShowsOnlyTheRefreshedRows() throws Exception {
        TestYTBApplication.serve(VIDEOS.replace("\"count\":2", "\"count\":12"));
        open(intent(), 2);
        // The list's private listener is called directly to start both loads back to back.
        XListView.IXListViewListener pull = ReflectionHelpers.getField(list, "mListViewListener");
        pull.onLoadMore();
        pull.onRefresh();
        Wait.until(() -> TestYTBApplication.server.requests().stream()
                .filter(r -> "getVideoList".equals(r.getJSONObject("params").getString("type"))).count() == 3);
        Wait.until(() -> false, 300);
        // The same two rows answer each of the three requests, so four rows would mean the
        // load-more reply had been appended.
        assertEquals(2, rows().getCount());
    }
}
