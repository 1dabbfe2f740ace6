/*
 * Drives the play-history screen against the test server. The setup serves two videos for
 * groupType "0" and an empty list for any other request, opens the screen as a logged-in user, and
 * waits until both rows are in. Each test then taps a row or a tab and checks the started intent,
 * the request sent or the row count. restore() clears the served replies so later tests start with
 * none.
 */
package com.calravan.ytb.activity;

import static com.calravan.ytb.TestYTBApplication.lastRequest;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.TrainingCenter.VideoPlayerlA;
import com.calravan.ytb.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The video play history (opened by class name from server data): the list and playing one again. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayHistoryATest {

    private VideoPlayHistoryA screen;
    private ListView list;
    private ListAdapter rows;

    @Before
    public void open() throws Exception {
        // The "when" block limits this reply to requests whose groupType is "0". The "else" reply
        // answers every other call with an empty result, which is what the albums tab receives.
        TestYTBApplication.serve("{\"types\":{\"getUserPlayHistory\":{\"when\":{\"groupType\":\"0\"},\"result\":["
                + "{\"dataType\":\"0\",\"videoNo\":\"V1\",\"classType\":\"1\",\"classId\":\"C1\",\"videoName\":\"犬细小\",\"lookTime\":\"2024-01-02 10:00:00\"},"
                + "{\"dataType\":\"0\",\"videoNo\":\"V2\",\"classType\":\"1\",\"classId\":\"C1\",\"videoName\":\"猫瘟\",\"lookTime\":\"2024-01-01 10:00:00\"}]},"
                + "\"else\":{\"result\":[]}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        screen = Robolectric.buildActivity(VideoPlayHistoryA.class).setup().get();
        list = screen.findViewById(R.id.list_view);
        // The list has a header view, so rows are read from the adapter it wraps.
        rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Loading is asynchronous, and without this wait a test could see an empty list.
        Wait.until(() -> rows.getCount() == 2);
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void aWatchedVideoPlaysAgain() {
        assertEquals(2, rows.getCount());
        // Positions count the header, so position 2 is row 1, the second served video, V2.
        list.performItemClick(null, 2, 1);
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlayerlA.class.getName(), play.getComponent().getClassName());
        assertEquals("V2", play.getStringExtra("videoNo"));
        assertEquals("C1", play.getStringExtra("listId"));
    }

    @Test
    public void theAlbumsTabAsksForAlbums() throws Exception {
        screen.findViewById(R.id.btn2).performClick();
        // The wait is for the groupType "1" request, because its empty reply is what clears the
        // list.
        Wait.until(() -> "1".equals(lastRequest("getUserPlayHistory").getString("groupType")));
        assertEquals("1", lastRequest("getUserPlayHistory").getString("groupType"));
        assertEquals(0, rows.getCount());
    }

    @Test
    public void aTabTappedWhileAnotherLoadsShowsItsOwnRows() throws Exception {
        // Switching back before the albums reply arrives must still end with the two video rows,
        // so a late empty reply may not replace them.
        screen.findViewById(R.id.btn2).performClick();
        screen.findViewById(R.id.btn1).performClick();
        Wait.until(() -> rows.getCount() == 2);
        assertEquals(2, rows.getCount());
    }
}
