/*
 * Tests the activity centre's list fragment against served getActivity replies. open() serves the
 * given JSON, logs in and builds EventListActivity. It then takes the list view from the first
 * fragment and waits for the expected row count; state() reads one row's state label. Times in the
 * replies are built relative to now with at(), so the running, upcoming and ended states and the
 * countdowns hold whenever the tests run. The cases cover state labels, the countdown row, where a
 * row click leads, a server failure message and a countdown reaching zero.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;
import com.calravan.ytb.view.TimerTextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/** The activity centre (EventListActivity hosting ActivityF), as the discover page opens it. */
@RunWith(RobolectricTestRunner.class)
public class EventListActivityTest {

    private EventListActivity screen;
    private ListView list;
    /**
     * Set by open(); rows is the adapter unwrapped from the list's header wrapper, so its
     * positions start at the first activity.
     */
    private ListAdapter rows;

    @After
    public void restore() throws Exception {
        // Undoes the reply that open() served.
        TestYTBApplication.serve(null);
    }

    private static String at(long offsetMillis) {
        // Formats now plus the offset as yyyy-MM-dd HH:mm:ss in the default time zone, the form
        // the reply time fields take; a negative offset gives a past time.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + offsetMillis));
    }

    private void open(String json, int count) throws Exception {
        TestYTBApplication.serve(json);
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        screen = Robolectric.buildActivity(EventListActivity.class).setup().get();
        // The list lives in a fragment hosted by the activity, so the list view is looked up in
        // the first fragment's view.
        View page = screen.getSupportFragmentManager().getFragments().get(0).getView();
        list = page.findViewById(R.id.list_view);
        rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Rows arrive asynchronously, and the count is the sign the reply was applied; a failed
        // load passes 0, so the wait ends at once.
        Wait.until(() -> rows.getCount() == count);
    }

    private String state(int position) {
        return ((TextView) rows.getView(position, null, list).findViewById(R.id.item_event_list_state)).getText().toString();
    }

    /**
     * One day in milliseconds, 24 × 3600 × 1000 = 86,400,000; the L suffix keeps the product a
     * long.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Test
    public void listsTheActivitiesWithTheirState() throws Exception {
        // A1 runs from yesterday to tomorrow, A2 starts in two days and A3 ended yesterday, giving
        // the three states in that order; A3's preheat and countdown times are also in the past.
        open("{\"types\":{\"getActivity\":{\"totalRow\":3,\"result\":["
                + "{\"Activityno\":\"A1\",\"Activitytitle\":\"春季义诊\",\"start_time\":\"" + at(-DAY) + "\",\"end_time\":\"" + at(DAY) + "\"},"
                + "{\"Activityno\":\"A2\",\"Activitytitle\":\"夏季讲座\",\"start_time\":\"" + at(2 * DAY) + "\",\"end_time\":\"" + at(3 * DAY) + "\"},"
                + "{\"Activityno\":\"A3\",\"Activitytitle\":\"冬季大会\",\"start_time\":\"" + at(-3 * DAY) + "\",\"end_time\":\"" + at(-DAY)
                + "\",\"startpreheat_time\":\"" + at(-4 * DAY) + "\",\"endcountdown_time\":\"" + at(-2 * DAY) + "\"}]}}}", 3);
        assertEquals("活动中心", screen.getTitleTV().getText().toString());
        assertEquals("进行中", state(0));
        assertEquals("未开始", state(1));
        assertEquals("已结束", state(2));
        // The first getActivity request asks for page index "0".
        assertEquals("0", TestYTBApplication.server.requests().stream()
                .filter(r -> "getActivity".equals(r.getJSONObject("params").getString("type")))
                .findFirst().get().getJSONObject("params").getString("index"));
    }

    @Test
    public void aRunningActivityAfterItsPreheatCountsDownToItsEnd() throws Exception {
        // Now falls after the end-countdown time and before the end, a day and an hour away. The
        // row therefore shows the countdown text instead of the title and is still labelled 进行中.
        open("{\"types\":{\"getActivity\":{\"totalRow\":1,\"result\":["
                + "{\"Activityno\":\"A1\",\"Activitytitle\":\"秋季赛\",\"start_time\":\"" + at(-2 * DAY) + "\",\"end_time\":\"" + at(DAY + 3600_000L)
                + "\",\"startpreheat_time\":\"" + at(-3 * DAY) + "\",\"endcountdown_time\":\"" + at(-DAY) + "\"}]}}}", 1);
        View row = rows.getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_daojishi_text).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.item_event_list_title).getVisibility());
        assertEquals("进行中", ((TextView) row.findViewById(R.id.item_event_list_state)).getText().toString());
    }

    @Test
    public void aRowOpensItsLinkOrTheDetailPage() throws Exception {
        open("{\"types\":{\"getActivity\":{\"totalRow\":3,\"result\":["
                + "{\"Activityno\":\"A1\",\"Activitytitle\":\"a\",\"url\":\"https://event.example/a1\"},"
                + "{\"Activityno\":\"A2\",\"Activitytitle\":\"b\",\"Activitytype\":\"4\",\"Remark1\":\"https://event.example/a2\"},"
                + "{\"Activityno\":\"A3\",\"Activitytitle\":\"c\",\"border_style\":\"1\"}]}}}", 3);
        // The positions count the list's header view, so position 1 is A1, which opens its own url
        // in WebViewA.
        list.performItemClick(null, 1, 0);
        Intent first = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewA.class.getName(), first.getComponent().getClassName());
        assertEquals("https://event.example/a1", first.getStringExtra("url"));
        // A2 has no url but has Activitytype 4, and its Remark1 is the url that is opened.
        list.performItemClick(null, 2, 1);
        assertEquals("https://event.example/a2", shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
        list.performItemClick(null, 3, 2);
        // A3 has neither, so the click opens a detail page url built for the activity.
        String detail = shadowOf(screen).getNextStartedActivity().getStringExtra("url");
        assertTrue(detail, detail.contains("/appPage/detailPage/index.html#/pages/activity/activity?urlClientType=10001&bottomType=1&text="));
        assertTrue(detail, detail.endsWith("&pageType=2"));
    }

    @Test
    public void aFailedLoadShowsTheServersMessage() throws Exception {
        // The fail reply gives no rows, so the wait in open() ends at once, and the server's
        // message is waited for as a toast instead.
        open("{\"types\":{\"getActivity\":{\"code\":\"fail\",\"message\":\"活动暂停\"}}}", 0);
        Wait.until(() -> "活动暂停".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("活动暂停", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows.getCount());
    }

    @Test
    public void aCountdownThatReachesTheEndStopsAtZero() throws Exception {
        // The end is 30 seconds away and the end-countdown time is already past, so the row holds
        // a running countdown.
        open("{\"types\":{\"getActivity\":{\"totalRow\":1,\"result\":["
                + "{\"Activityno\":\"A1\",\"Activitytitle\":\"秋季赛\",\"start_time\":\"" + at(-2 * DAY) + "\",\"end_time\":\"" + at(30_000L)
                + "\",\"startpreheat_time\":\"" + at(-3 * DAY) + "\",\"endcountdown_time\":\"" + at(-DAY) + "\"}]}}}", 1);
        TextView countdown = Views.ofType(list, TimerTextView.class);
        // Running the main looper a minute ahead takes the timer past the end; the text has to
        // settle at zero rather than go negative.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("离活动结束:0天0时0分", countdown.getText().toString());
    }
}
