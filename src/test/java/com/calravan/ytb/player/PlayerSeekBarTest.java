package com.calravan.ytb.player;

import static org.junit.Assert.assertEquals;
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

    private VideoPlayerlA screen;
    private PlayerView player;

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
        MyDBHelperV2.execSQL("DELETE FROM " + MyTable.DOWNLOAD_VIDEO_RECORD);
        MyDBHelperV2.execSQL("DELETE FROM t_video_record");
    }

    private static String playInfoStr(String dataNo) throws Exception {
        String key = StringUtil.md5String(dataNo);
        JSONObject info = new JSONObject();
        info.put("aliVid", "vid-" + dataNo);
        info.put("mts", "mts-token");
        info.put("playAuth", AESUtil.encryptAES("auth-1", key.substring(1, 17), "0102030405060708"));
        return AESUtil.encryptAES(info.toJSONString(), key.substring(3, 19), "0102030405060708");
    }

    /** A series of two videos; V1 has the given play type and trial seconds; more entries are added as they are. */
    private static String types(int playType, int tryDuration, String more) throws Exception {
        JSONObject params = new JSONObject();
        params.put("dataNo", "V1");
        params.put("dataType", "0");
        params.put("videoName", "犬心脏超声");
        params.put("playType", playType);
        params.put("tryDuration", tryDuration);
        params.put("playInfoStr", playInfoStr("V1"));
        return "{\"types\":{"
                + "\"getVideoSeriesInfo\":{\"result\":{\"course_list_id\":\"L1\",\"course_list_name\":\"心脏超声系列\","
                + "\"course_list\":[{\"videoNo\":\"V1\",\"videoName\":\"犬心脏超声\"},{\"videoNo\":\"V2\",\"videoName\":\"猫心脏超声\"}]}},"
                + "\"getVideoDetailInfo\":{\"result\":{\"video\":{\"videoNo\":\"V1\",\"videoName\":\"犬心脏超声\"}}},"
                + "\"getVideoPlayParameters\":{\"result\":" + params.toJSONString() + "}" + more + "}}";
    }

    /** Opens the player as the play history does: a "webConfigure" of type 15 with the video number. */
    private void open(String data) throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        TestYTBApplication.serve(data);
        WebConfigure webConfigure = new WebConfigure();
        webConfigure.setType("15");
        webConfigure.setNo("V1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerlA.class).putExtra("webConfigure", webConfigure);
        screen = Robolectric.buildActivity(VideoPlayerlA.class, intent).setup().get();
        player = screen.findViewById(R.id.my_video_view);
    }

    /** A downloaded copy of V1 of the given length, so the player knows the duration. */
    private static void downloaded(int durationMs) throws Exception {
        TestUsers.agreePolicy();
        YTBApplication.getInstance().initSDK();
        File file = File.createTempFile("video-V1", ".mp4");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        Map<String, Object> row = new HashMap<>();
        row.put("userNo", "U20200101001");
        row.put("videoNo", "V1");
        row.put("filePath", file.getPath());
        row.put("isCompleted", "1");
        MyDBHelperV2.insert(MyTable.DOWNLOAD_VIDEO_RECORD, row);
    }

    /** The first course row of the screen's course list, built by the list's adapter. */
    private static VideoItemView8 course(View v) {
        if (v instanceof ListView) {
            ListView list = (ListView) v;
            int first = list.getHeaderViewsCount();
            if (list.getAdapter() != null && list.getAdapter().getCount() > first) {
                View row = list.getAdapter().getView(first, null, list);
                if (row instanceof VideoItemView8) return (VideoItemView8) row;
            }
        }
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
        open(types(1, 0, ",\"getVideoNodeList\":{\"when\":{\"videoNo\":\"V1\"},\"result\":[{\"nodePosition\":60,\"nodeTitle\":\"心尖四腔切面\"}]}"));
        Wait.until(() -> player.getPlayCurrentPosition() > 0 && course(screen.getWindow().getDecorView()) != null);
        course(screen.getWindow().getDecorView()).findViewById(R.id.open_node_btn).performClick();
        PlayerSeekBar bar = player.getController().findViewById(R.id.media_controller_progress);
        Wait.until(() -> bar.getPoints() != null);
        assertNotNull(bar.getPoints());
        assertEquals(60, bar.getPoints().getJSONObject(0).getIntValue("nodePosition"));

        PlayerBottomController controller = player.getController();
        controller.findViewById(R.id.full_screen_iv).performClick();
        TextView hint = controller.findViewById(R.id.media_controller_node_tv);
        controller.onStartTrackingTouch(bar);
        bar.setProgress(70000);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("0:01:10心尖四腔切面", hint.getText().toString());
        // more than 30 seconds from the node: no hint
        bar.setProgress(100000);
        assertEquals(View.GONE, hint.getVisibility());
        controller.onStopTrackingTouch(bar);
    }
}
