/*
 * Holds the shared pieces of the player tests: the encrypted play parameters, the served types map
 * for a two-video series, checks on the requests recorded by TestYTBApplication.server, a
 * downloaded copy of V1 with a known length, and the player screen opened for V1. A test calls
 * downloaded() first when it needs a duration, then open() with a map built by types(). After that
 * it inspects the player and queries requests with sent() or count().
 */
package com.calravan.ytb.player;

import android.content.Intent;
import android.media.MediaMetadataRetriever;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.TrainingCenter.VideoPlayerlA;
import com.calravan.ytb.db.MyDBHelperV2;
import com.calravan.ytb.db.MyTable;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.StringUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** The series data that the video player's tests serve, and the player opened on it as the play history opens it. */
public final class SeriesPlayer {
    /**
     * Only static helpers, so no instance is made.
     */
    private SeriesPlayer() {
    }

    /**
     * The keys are 16-character slices of the MD5 string of the data number: characters 1 through
     * 16 for playAuth and 3 through 18 for the whole object. Unlike NoteEditViewTest.playInfo, the
     * encrypted string itself is returned, not a reply entry.
     */
    public static String playInfoStr(String dataNo) throws Exception {
        String key = StringUtil.md5String(dataNo);
        JSONObject info = new JSONObject();
        info.put("aliVid", "vid-" + dataNo);
        info.put("mts", "mts-token");
        info.put("playAuth", AESUtil.encryptAES("auth-1", key.substring(1, 17), "0102030405060708"));
        return AESUtil.encryptAES(info.toJSONString(), key.substring(3, 19), "0102030405060708");
    }

    /** A series of two videos; V1 has the given play type and trial seconds; more entries are added as they are. */
    public static String types(int playType, int tryDuration, String more) throws Exception {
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

    /**
     * A request matches when its params have the given type and the given key holds the value;
     * value.equals(null) is false, so a request without that key never matches.
     */
    public static boolean sent(String type, String key, String value) {
        return TestYTBApplication.server.requests().stream()
                .anyMatch(r -> type.equals(r.getJSONObject("params").getString("type"))
                        && value.equals(r.getJSONObject("params").getString(key)));
    }

    /**
     * The same matching as sent(), but every matching request is counted, so repeated requests
     * show as more than one.
     */
    public static long count(String type, String key, String value) {
        return TestYTBApplication.server.requests().stream()
                .filter(r -> type.equals(r.getJSONObject("params").getString("type"))
                        && value.equals(r.getJSONObject("params").getString(key))).count();
    }

    /** A downloaded copy of V1 of the given length, so the player knows the duration. */
    public static void downloaded(int durationMs) throws Exception {
        // The policy agreement and SDK start are done here too, because the download row is
        // written before open() runs.
        TestUsers.agreePolicy();
        YTBApplication.getInstance().initSDK();
        // The temporary file stays empty; the duration comes only from the metadata registered for
        // its path with Robolectric's media metadata retriever.
        File file = File.createTempFile("video-V1", ".mp4");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        Map<String, Object> row = new HashMap<>();
        row.put("userNo", "U20200101001");
        row.put("videoNo", "V1");
        row.put("filePath", file.getPath());
        // The row is marked as completed, giving V1 a downloaded copy with the registered
        // duration.
        row.put("isCompleted", "1");
        MyDBHelperV2.insert(MyTable.DOWNLOAD_VIDEO_RECORD, row);
    }

    /** Opens the player as the play history does: a "webConfigure" of type 15 with the video number. */
    public static VideoPlayerlA open(String data) throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // The data is served before the activity is built, so requests made during setup already
        // find their replies.
        TestYTBApplication.serve(data);
        WebConfigure webConfigure = new WebConfigure();
        webConfigure.setType("15");
        webConfigure.setNo("V1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerlA.class).putExtra("webConfigure", webConfigure);
        // setup() runs create, start and resume, so playback begins as soon as the served replies
        // are read.
        return Robolectric.buildActivity(VideoPlayerlA.class, intent).setup().get();
    }
}
