package com.calravan.ytb.player;

import static org.junit.Assert.assertEquals;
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

    private static boolean sent(String type, String key, String value) {
        return TestYTBApplication.server.requests().stream()
                .anyMatch(r -> type.equals(r.getJSONObject("params").getString("type"))
                        && value.equals(r.getJSONObject("params").getString(key)));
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
    private static long count(String type, String key, String value) {
        return TestYTBApplication.server.requests().stream()
                .filter(r -> type.equals(r.getJSONObject("params").getString("type"))
                        && value.equals(r.getJSONObject("params").getString(key))).count();
    }

    @Test
    public void aVideoPlayedToItsEndIsRecordedAndTheNextOneIsLoaded() throws Exception {
        VideoPlaySettingA.setPlayingMode(1);
        downloaded(3000);
        open(types(1, 0, ",\"inserVideEndRecord\":{\"result\":null}"));
        Wait.until(() -> player.getPlayCurrentPosition() > 0);
        assertTrue(player.isOnPlay());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Wait.until(() -> sent("inserVideEndRecord", "videoNo", "V1") && sent("getVideoDetailInfo", "videoNo", "V2"));
        assertTrue(sent("inserVideEndRecord", "videoNo", "V1"));
        assertTrue(sent("getVideoDetailInfo", "videoNo", "V2"));
    }

    @Test
    public void theListShowsTheSeriesAndAnotherVideoIsChosenFromIt() throws Exception {
        downloaded(600000);
        open(types(1, 0, ""));
        Wait.until(() -> player.getPlayCurrentPosition() > 0);
        player.getNavView().getSelectionsTV().performClick();
        ListView list = player.findViewById(R.id.player_list_view);
        assertEquals(View.VISIBLE, list.getVisibility());
        // the list's own adapter (without the header row) holds the series
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("1、犬心脏超声", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        assertEquals("2、猫心脏超声", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
        // the header row chooses nothing; the playing video chooses nothing new
        list.performItemClick(null, 0, -1);
        list.performItemClick(null, 1, 0);
        assertEquals(0, count("getVideoDetailInfo", "videoNo", "V2"));
        list.performItemClick(null, 2, 1);
        Wait.until(() -> sent("getVideoDetailInfo", "videoNo", "V2"));
        assertTrue(sent("getVideoDetailInfo", "videoNo", "V2"));
    }

}
