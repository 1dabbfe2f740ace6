/*
 * Checks two flows of the series player in VideoPlayerlA. In the first, a 30-second video is
 * played to its end, then the test checks that the end record for V1 was sent and that V2's detail
 * was requested. In the second, the series list is opened from the navigation bar and item clicks
 * on the header, the playing video and the other video are simulated. All data comes from
 * SeriesPlayer, and the tests assert only on the recorded requests and on the list's views.
 */
package com.calravan.ytb.player;

import static org.junit.Assert.assertEquals;
import static com.calravan.ytb.player.SeriesPlayer.playInfoStr;
import static com.calravan.ytb.player.SeriesPlayer.types;
import static com.calravan.ytb.player.SeriesPlayer.sent;
import static com.calravan.ytb.player.SeriesPlayer.count;
import static com.calravan.ytb.player.SeriesPlayer.downloaded;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.TrainingCenter.VideoPlayerlA;
import com.calravan.ytb.activity.VideoPlaySettingA;
import com.calravan.ytb.db.MyDBHelperV2;
import com.calravan.ytb.db.MyTable;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.StringUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The series player (PlayerView in VideoPlayerlA): playing a video to its end and choosing another one from its list (PlayerListView). */
@RunWith(RobolectricTestRunner.class)
public class PlayerViewTest {

    /**
     * Set by open() for the test that follows.
     */
    private VideoPlayerlA screen;
    private PlayerView player;

    /**
     * The served replies, download records and play records are cleared between tests.
     */
    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
        MyDBHelperV2.execSQL("DELETE FROM " + MyTable.DOWNLOAD_VIDEO_RECORD);
        MyDBHelperV2.execSQL("DELETE FROM t_video_record");
    }



    /** Opens the player as the play history does: a "webConfigure" of type 15 with the video number. */
    private void open(String data) throws Exception {
        // The served data is in place before the activity is built, because SeriesPlayer.open
        // serves it first.
        screen = SeriesPlayer.open(data);
        player = screen.findViewById(R.id.my_video_view);
    }



    @Test
    public void aVideoPlayedToItsEndIsRecordedAndTheNextOneIsLoaded() throws Exception {
        // The test's assertion shows that in this mode a finished video leads to the next one in
        // the series being loaded.
        VideoPlaySettingA.setPlayingMode(1);
        // Longer than the name barrage's ten-second pass, whose frames move the clock on: a shorter
        // video would end within one pass, and the next one with it, without end.
        downloaded(30000);
        // The extra entry gives the end-record request a null result, so that request gets a
        // reply.
        open(types(1, 0, ",\"inserVideEndRecord\":{\"result\":null}"));
        Wait.until(() -> player.getPlayCurrentPosition() > 0);
        assertTrue(player.isOnPlay());
        // Thirty seconds of looper time match the 30000 ms copy, so playback reaches its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Wait.until(() -> sent("inserVideEndRecord", "videoNo", "V1") && sent("getVideoDetailInfo", "videoNo", "V2"));
        assertTrue(sent("inserVideEndRecord", "videoNo", "V1"));
        assertTrue(sent("getVideoDetailInfo", "videoNo", "V2"));
    }

    @Test
    public void theListShowsTheSeriesAndAnotherVideoIsChosenFromIt() throws Exception {
        downloaded(600000);
        open(types(1, 0, ""));
        Wait.until(() -> player.getPlayCurrentPosition() > 0);
        // The selections view in the navigation bar opens the series list.
        player.getNavView().getSelectionsTV().performClick();
        ListView list = player.findViewById(R.id.player_list_view);
        assertEquals(View.VISIBLE, list.getVisibility());
        // the list's own adapter (without the header row) holds the series
        assertEquals(2, list.getAdapter().getCount());
        // Each row is a TextView numbered from 1 in series order.
        assertEquals("1、犬心脏超声", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        assertEquals("2、猫心脏超声", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
        // the header row chooses nothing; the playing video chooses nothing new
        list.performItemClick(null, 0, -1);
        list.performItemClick(null, 1, 0);
        // Neither click above may request V2's detail.
        assertEquals(0, count("getVideoDetailInfo", "videoNo", "V2"));
        list.performItemClick(null, 2, 1);
        // Choosing V2 requests its detail, which arrives after the click returns, so the request
        // list is polled.
        Wait.until(() -> sent("getVideoDetailInfo", "videoNo", "V2"));
        assertTrue(sent("getVideoDetailInfo", "videoNo", "V2"));
    }

}
