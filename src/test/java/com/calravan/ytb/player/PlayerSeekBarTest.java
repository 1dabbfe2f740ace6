/*
 * Checks the seek bar's content-node marks and, in full screen, the node title shown while
 * dragging near a node. The served data adds a one-node list for V1 at 60 seconds. The node list
 * is requested through the open-node button on the first course row, which course() finds anywhere
 * in the window. The test waits for the bar's points, switches to full screen and simulates a drag
 * at two distances from the node.
 */
package com.calravan.ytb.player;

import static org.junit.Assert.assertEquals;
import static com.calravan.ytb.player.SeriesPlayer.playInfoStr;
import static com.calravan.ytb.player.SeriesPlayer.types;
import static com.calravan.ytb.player.SeriesPlayer.downloaded;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.TrainingCenter.VideoItemView8;
import com.calravan.ytb.TrainingCenter.VideoPlayerlA;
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

/** The series player's seek bar (PlayerSeekBar in PlayerBottomController, VideoPlayerlA) with a video's content nodes: their dots and, while dragging in full screen, the node's title. */
@RunWith(RobolectricTestRunner.class)
public class PlayerSeekBarTest {

    /**
     * Set by open() for use by the test.
     */
    private VideoPlayerlA screen;
    private PlayerView player;

    /**
     * The served replies, download records and play records are cleared after each test.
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


    /** The first course row of the screen's course list, built by the list's adapter. */
    private static VideoItemView8 course(View v) {
        // For a ListView a fresh row is built from its adapter at the first position after the
        // headers, not read from the list's children, so the search does not depend on layout.
        if (v instanceof ListView) {
            ListView list = (ListView) v;
            int first = list.getHeaderViewsCount();
            // An adapter with no rows past the headers is skipped and the search goes on through
            // child views.
            if (list.getAdapter() != null && list.getAdapter().getCount() > first) {
                View row = list.getAdapter().getView(first, null, list);
                if (row instanceof VideoItemView8) return (VideoItemView8) row;
            }
        }
        // The search is depth-first and returns the first course row found, or null when there is
        // none.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                VideoItemView8 found = course(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theOpenedNodesMarkTheBarAndADragNearOneInFullScreenShowsItsTitle() throws Exception {
        downloaded(600000);
        // The node list reply is limited by its "when" entry to requests for V1 and holds one node
        // at position 60.
        open(types(1, 0, ",\"getVideoNodeList\":{\"when\":{\"videoNo\":\"V1\"},\"result\":[{\"nodePosition\":60,\"nodeTitle\":\"心尖四腔切面\"}]}"));
        // Both playback and the course row must be ready, since the row is found only once its
        // list has data.
        Wait.until(() -> player.getPlayCurrentPosition() > 0 && course(screen.getWindow().getDecorView()) != null);
        course(screen.getWindow().getDecorView()).findViewById(R.id.open_node_btn).performClick();
        PlayerSeekBar bar = player.getController().findViewById(R.id.media_controller_progress);
        Wait.until(() -> bar.getPoints() != null);
        assertNotNull(bar.getPoints());
        // The bar's points are the node list as served, with the position unchanged.
        assertEquals(60, bar.getPoints().getJSONObject(0).getIntValue("nodePosition"));

        PlayerBottomController controller = player.getController();
        // Full screen is entered before dragging, since the node title is checked there.
        controller.findViewById(R.id.full_screen_iv).performClick();
        TextView hint = controller.findViewById(R.id.media_controller_node_tv);
        controller.onStartTrackingTouch(bar);
        // Progress is in milliseconds: 70000 is 70 seconds, 10 seconds past the node at 60, close
        // enough to show the hint as "0:01:10" followed by the node's title.
        bar.setProgress(70000);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("0:01:10心尖四腔切面", hint.getText().toString());
        // more than 30 seconds from the node: no hint
        bar.setProgress(100000);
        assertEquals(View.GONE, hint.getVisibility());
        // The drag is ended so the controller leaves its dragging state.
        controller.onStopTrackingTouch(bar);
    }
}
