/*
 * Tests the small live window LiveSmallView in the home tab's live block. open stubs a single 推荐
 * module whose data is one live that started in the past and ends far in the future. It also stubs
 * a getLivePlayUrl2 answer for room R1 that holds the given URL encrypted with AESUtil. It then
 * starts MainActivity, waits for the first pager page, runs the main looper and searches the
 * list's first row for the window. Durations registered with ShadowMediaMetadataRetriever decide
 * whether the stream keeps playing or ends. LiveSmallView.liveSmallViews is a static list shared
 * by all tests, so it is cleared before each open and after each test.
 */
package com.calravan.ytb.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.activity.MainActivity;
import com.calravan.ytb.fragment.HomePageF;
import com.calravan.ytb.fragment.HomeRecomendPage;
import com.calravan.ytb.util.AESUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The small live window (LiveSmallView) over a live in progress in the home tab's live block (menuType 17). */
@RunWith(RobolectricTestRunner.class)
public class LiveSmallViewTest {

    private static final String STREAM = "http://127.0.0.1:1/live/R1.m3u8";

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
        LiveSmallView.liveSmallViews.clear();
    }

    /** Opens the home tab with one live running now whose play URL is the given one, and waits for its small window. */
    private static LiveSmallView open(String stream) throws Exception {
        TestYTBApplication.serve("{\"types\":{\"getHomePageModule\":{\"result\":[{\"module_id\":101,\"module_type\":1,\"module_name\":\"推荐\"}]},"
                + "\"getHomPageData4\":{\"result\":[{\"menuType\":\"17\",\"menuName\":\"直播\",\"dataList\":[{\"liveId\":\"R1\",\"liveName\":\"猫肾病直播\","
                + "\"liveImage\":\"l.png\",\"liveStartTime\":\"2000-01-01 00:00:00\",\"liveEndTime\":\"2999-12-31 23:59:59\",\"salePrice\":0}]}]},"
                + "\"getLivePlayUrl2\":{\"when\":{\"liveRoomId\":\"R1\"},\"result\":\""
                + AESUtil.encryptAES(stream, "AES_KEY_16_BYTES", "0102030405060708") + "\"}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn().setStatue("1");
        LiveSmallView.liveSmallViews.clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomePageF home = (HomePageF) main.getSupportFragmentManager().getFragments().get(0);
        ViewPager pager = home.getView().findViewById(R.id.view_page);
        Wait.until(() -> pager.getAdapter() != null);
        // 推荐 is the only module, so the first pager item is the HomeRecomendPage that holds the
        // live block.
        HomeRecomendPage page = (HomeRecomendPage) ((com.calravan.ytb.base.adapter.MyFragmentPagerAdapter) pager.getAdapter()).getItem(0);
        // Advances the main looper by 2 seconds of simulated time, so delayed work posted during
        // page setup runs before the views are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Wait.until(() -> page.getView() != null);
        ListView list = page.getView().findViewById(R.id.list_view);
        // Builds position 0 of the list, where the live block and its window are expected.
        View header = list.getAdapter().getView(0, null, list);
        // Waits until a window exists and has a child, since the first child is expected to be the
        // player's SurfaceView.
        Wait.until(() -> !all(header).isEmpty() && all(header).get(0).getChildCount() > 0);
        return all(header).get(0);
    }

    /**
     * Searches the tree depth first, parent before children, so get(0) is the first window in
     * layout order.
     */
    private static List<LiveSmallView> all(View v) {
        List<LiveSmallView> found = new ArrayList<>();
        if (v instanceof LiveSmallView) found.add((LiveSmallView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) found.addAll(all(((ViewGroup) v).getChildAt(i)));
        }
        return found;
    }

    @Test
    public void aLiveInProgressPlaysInItsSmallWindow() throws Exception {
        // A 600000 ms duration keeps the stream playing for the whole test.
        ShadowMediaMetadataRetriever.addMetadata(STREAM, MediaMetadataRetriever.METADATA_KEY_DURATION, "600000");
        LiveSmallView window = open(STREAM);
        assertTrue(window.getChildAt(0) instanceof SurfaceView);
        assertEquals(View.VISIBLE, window.getVisibility());
        assertTrue(LiveSmallView.liveSmallViews.contains(window));
        // Proves the play URL was requested for room R1, the liveId of the stubbed live.
        assertTrue(TestYTBApplication.server.requests().stream()
                .anyMatch(r -> "getLivePlayUrl2".equals(r.getJSONObject("params").getString("type"))
                        && "R1".equals(r.getJSONObject("params").getString("liveRoomId"))));
    }

    @Test
    public void theWindowHidesWhenTheStreamEnds() throws Exception {
        // With a 3000 ms stream, idling 4 seconds takes playback past its end, after which the
        // window must be gone.
        ShadowMediaMetadataRetriever.addMetadata(STREAM, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        LiveSmallView window = open(STREAM);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Wait.until(() -> window.getVisibility() == View.GONE);
        assertEquals(View.GONE, window.getVisibility());
    }

    @Test
    public void aLiveWithoutAStreamURLHidesItsWindowOnThePlayersError() throws Exception {
        // With an empty URL the window is expected to hide on the player's error, yet it stays
        // registered in liveSmallViews.
        LiveSmallView window = open("");
        Wait.until(() -> window.getVisibility() == View.GONE);
        assertEquals(View.GONE, window.getVisibility());
        assertTrue(LiveSmallView.liveSmallViews.contains(window));
    }
}
