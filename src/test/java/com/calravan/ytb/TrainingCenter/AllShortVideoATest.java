/*
 * Checks the all-short-videos list: the rows served for getShorVideoList, the screen a row opens
 * along with its video number, and an empty list when requests fail. open builds the screen and
 * waits for the expected row count in the adapter that the XListView wraps.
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

/** All short videos (AllShortVideoA, opened from the short video centre and the home page): rows, opening one. */
@RunWith(RobolectricTestRunner.class)
public class AllShortVideoATest {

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
     * Serve data or stop the server first, because the list request goes out while the screen is
     * built.
     */
    private void open(Intent intent, int rows) throws Exception {
        screen = Robolectric.buildActivity(AllShortVideoA.class, intent).setup().get();
        list = screen.findViewById(R.id.list_view);
        Wait.until(() -> rows().getCount() == rows);
    }

    private Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), AllShortVideoA.class);
    }

    private ListAdapter rows() {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Each row holds its item view as the first child of content_ll, and that view takes the
     * click.
     */
    private View row(int position) {
        return ((ViewGroup) rows().getView(position, null, list).findViewById(R.id.content_ll)).getChildAt(0);
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.title_tv)).getText().toString();
    }

    @Test
    public void showsTheShortVideosAndOpensOne() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"getShorVideoList\":{\"count\":2,\"result\":["
                + "{\"videoNo\":\"S1\",\"videoName\":\"一分钟采血\"},{\"videoNo\":\"S2\",\"videoName\":\"一分钟导尿\"}]}}}");
        open(intent(), 2);
        assertEquals("一分钟导尿", title(row(1)));
        // Clicking the second row should start a screen that gets that row's videoNo, S2, as its
        // videoId extra.
        row(1).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("S2", next.getStringExtra("videoId"));
    }

    @Test
    public void aFailedRequestLeavesTheListEmpty() throws Exception {
        // Requests fail from here on. restore starts the server again on the port the app already
        // knows.
        TestYTBApplication.stopServer();
        open(intent(), 0);
        // Lets 300 pass with a condition that never holds, so a late answer would show up before
        // the count is read.
        Wait.until(() -> false, 300);
        assertEquals(0, rows().getCount());
    }
}
