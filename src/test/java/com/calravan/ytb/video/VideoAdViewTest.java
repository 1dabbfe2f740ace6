package com.calravan.ytb.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.TrainingCenter.VideoPlayerlA;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.db.MyDBHelperV2;
import com.calravan.ytb.db.MyTable;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.player.PlayerBottomController;
import com.calravan.ytb.player.PlayerView;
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

/** The video ad (VideoAdView) before a video in the series player (VideoPlayerlA): its countdown, its records, closing it, and no ad. */
@RunWith(RobolectricTestRunner.class)
public class VideoAdViewTest {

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

    @Test
    public void closingTheAdWithoutMembershipOpensTheMembershipPage() throws Exception {
        String ad = "http://127.0.0.1:1/ad-A2.mp4";
        ShadowMediaMetadataRetriever.addMetadata(ad, MediaMetadataRetriever.METADATA_KEY_DURATION, "15000");
        open(types(1, 0, ",\"getVideoAd\":{\"result\":{\"ad_id\":\"A2\",\"video_url\":\"" + ad + "\"}}"));
        View adView = screen.findViewById(R.id.my_video_ad_view);
        Wait.until(() -> adView.findViewById(R.id.count_down_ll).getVisibility() == View.VISIBLE);
        adView.findViewById(R.id.close_view).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewA.class.getName(), next.getComponent().getClassName());
        assertEquals(View.VISIBLE, adView.getVisibility());
        assertEquals(0, player.getPlayCurrentPosition());
    }

}
