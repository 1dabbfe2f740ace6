/*
 * Opens LearningCenterA on page 3 so that ShortVideoCenterF is created, then checks its header of
 * recommended videos, its list of short videos and the "换一批" button. The fragment's list is found
 * through the fragment manager and polled until both answers are shown. The layout is checked by
 * climbing parents from a video's text. Requests are counted by type to see that the button sends
 * one more recommendation request.
 */
package com.calravan.ytb.TrainingCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;
import com.calravan.ytb.activity.LearningCenterA;
import com.calravan.ytb.customView.listview.XListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The short-video centre (ShortVideoCenterF, page 3 of LearningCenterA opened with "pageCurrent"): recommended videos two a row, another batch on request, and the paged list. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoCenterFTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * Returns null until ShortVideoCenterF has built its view, so the wait can poll without
     * failing.
     */
    private static XListView list(LearningCenterA screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShortVideoCenterF && f.getView() != null) {
                return f.getView().findViewById(R.id.list_view);
            }
        }
        return null;
    }

    /**
     * Position 1 of the wrapping adapter is the header holding the recommended videos and the
     * "换一批" button.
     */
    private static View header(XListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getView(1, null, list);
    }

    /**
     * Counts the recorded requests of this type, skipping those without params.
     */
    private static long sent(String type) {
        return TestYTBApplication.server.requests().stream().filter(r -> r.getJSONObject("params") != null
                && type.equals(r.getJSONObject("params").getString("type"))).count();
    }

    @Test
    public void showsTheRecommendedTwoARowAndTheList() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        TestYTBApplication.serve("{\"types\":{"
                + "\"getUserRecommendShorVideoList\":{\"result\":[{\"videoName\":\"甲视频\"},{\"videoName\":\"乙视频\"},{\"videoName\":\"丙视频\"}]},"
                + "\"getShorVideoList\":{\"count\":2,\"result\":[{\"videoName\":\"丁视频\",\"videoLength\":\"120\"},{\"videoName\":\"戊视频\",\"videoLength\":\"60\"}]}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearningCenterA.class)
                .putExtra("title", "全部培训").putExtra("pageCurrent", 3);
        LearningCenterA screen = Robolectric.buildActivity(LearningCenterA.class, intent).setup().get();
        // Waits for both answers: two list rows, and "丙视频", the third recommended video, in the
        // header.
        Wait.until(() -> list(screen) != null && ((HeaderViewListAdapter) list(screen).getAdapter()).getWrappedAdapter().getCount() == 2
                && Views.withText(header(list(screen)), "丙视频") != null);
        XListView list = list(screen);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertNotNull(Views.withText(rows.getView(0, null, list), "丁视频"));
        View third = Views.withText(header(list), "丙视频");
        // Three videos at two a row puts 甲 and 乙 in the first row and 丙 alone in the second, so
        // the container holds two rows.
        while (!(third instanceof ShortVideoItemView)) {
            third = (View) third.getParent();
        }
        ViewGroup secondRow = (ViewGroup) third.getParent();
        ViewGroup recommended = (ViewGroup) secondRow.getParent();
        assertEquals(2, recommended.getChildCount());
        assertEquals(2, ((ViewGroup) recommended.getChildAt(0)).getChildCount());
        assertEquals(1, secondRow.getChildCount());

        long before = sent("getUserRecommendShorVideoList");
        View more = Views.withText(header(list), "换一批");
        // The text view itself need not handle clicks, so climb to the first ancestor that has a
        // listener.
        while (!more.hasOnClickListeners()) {
            more = (View) more.getParent();
        }
        more.performClick();
        Wait.until(() -> sent("getUserRecommendShorVideoList") > before);
        // One click must add exactly one recommendation request.
        assertEquals(before + 1, sent("getUserRecommendShorVideoList"));
    }
}
