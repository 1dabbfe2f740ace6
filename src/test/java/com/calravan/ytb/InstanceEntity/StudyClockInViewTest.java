/*
 * Drives VideoDetailA through a free course video to check that the study clock-in popup appears
 * when playback ends. The test adds a completed download record whose file reports a three-second
 * duration and scripts the replies for the detail, play-info and clock-in requests. It then starts
 * the activity, waits for the play-info request and moves the main looper past the end of the
 * video. The popup is read back from Robolectric's latest-popup record, and the after-hook clears
 * the served replies, the video tables and the static clock-in view so later tests start empty.
 */
package com.calravan.ytb.InstanceEntity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.TrainingCenter.VideoDetailA;
import com.calravan.ytb.db.MyDBHelperV2;
import com.calravan.ytb.db.MyTable;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.MCBaseAPI;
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

/** The study clock-in (StudyClockInView) shown when a course video in its detail (VideoDetailA) has been played to its end. */
@RunWith(RobolectricTestRunner.class)
public class StudyClockInViewTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
        // Removes the download row this test inserts, and any t_video_record rows, so the shared
        // database does not carry V1 into later tests.
        MyDBHelperV2.execSQL("DELETE FROM " + MyTable.DOWNLOAD_VIDEO_RECORD);
        MyDBHelperV2.execSQL("DELETE FROM t_video_record");
        // The clock-in view is closed through a static call. Closing it here keeps a later test's
        // latest-popup check from finding this one still showing.
        StudyClockInView.closeStudyClockInView();
    }

    /**
     * Builds the encrypted dateStr that the play-info reply carries. The MD5 of the video number
     * is the key source: playAuth is encrypted with the digest characters at indices 1 to 16, then
     * the whole JSON, with that playAuth inside, is encrypted again with indices 3 to 18. Both
     * slices are 16 characters long, so the digest string must have at least 19 characters or
     * substring throws.
     */
    private static String dateStr(String videoNo) throws Exception {
        String key = StringUtil.md5String(videoNo);
        JSONObject info = new JSONObject();
        info.put("aliVid", "vid-1");
        info.put("aliTitle", "犬心脏超声");
        info.put("mts", "mts-token");
        info.put("playAuth", AESUtil.encryptAES("auth-1", key.substring(1, 17), "0102030405060708"));
        return AESUtil.encryptAES(info.toJSONString(), key.substring(3, 19), "0102030405060708");
    }

    @Test
    public void aVideoPlayedToItsEndShowsTheClockIn() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        YTBApplication.getInstance().initSDK();
        // a downloaded copy of three seconds, so the player knows where the video ends
        File file = File.createTempFile("video-V1", ".mp4");
        // The retriever reports 3000 ms for this path. The four-second idle below is sized to run
        // past that.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        Map<String, Object> row = new HashMap<>();
        row.put("userNo", "U20200101001");
        row.put("videoNo", "V1");
        row.put("filePath", file.getPath());
        row.put("isCompleted", "1");
        // The row names user U20200101001 and has isCompleted 1, marking V1 as a finished download
        // stored at the temp file.
        MyDBHelperV2.insert(MyTable.DOWNLOAD_VIDEO_RECORD, row);
        // Each request type gets its own reply. The clock-in reply is tied by its when block to
        // clockInType 1, dataType 15 and dataNo V1, so it fills the popup only when the screen
        // asks with those values. The background image URL is built on MCBaseAPI.IMG_URL.
        TestYTBApplication.serve("{\"types\":{"
                + "\"getVideoDetailInfo\":{\"result\":{\"testCount\":0,\"video\":{\"videoNo\":\"V1\",\"videoName\":\"犬心脏超声\",\"salePrice\":0,\"saleIntegral\":0}}},"
                + "\"getVideoPlayInfo\":{\"result\":{\"videoNo\":\"V1\",\"videoName\":\"犬心脏超声\",\"dateStr\":\"" + dateStr("V1") + "\"}},"
                + "\"getStudyClockInInfo\":{\"when\":{\"clockInType\":\"1\",\"dataType\":\"15\",\"dataNo\":\"V1\"},"
                + "\"result\":{\"courseName\":\"犬心脏超声\",\"videoCount\":12,\"teacherName\":\"王医生\",\"message\":\"坚持学习\",\"codeURL\":\"https://app.example/c\","
                + "\"backgroupImage\":\"" + MCBaseAPI.IMG_URL + "/clock-in-bg.png\"}}}}");
        WebConfigure webConfigure = new WebConfigure();
        // Type 15 and number V1 match the dataType and dataNo that the clock-in reply is tied to.
        webConfigure.setType("15");
        webConfigure.setNo("V1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailA.class).putExtra("webConfigure", webConfigure);
        Robolectric.buildActivity(VideoDetailA.class, intent).setup();
        // Waiting for the play-info request means the player has been handed the video before the
        // clock is moved forward.
        Wait.until(() -> TestYTBApplication.server.requests().stream()
                .anyMatch(r -> "getVideoPlayInfo".equals(r.getJSONObject("params").getString("type"))));
        // Four seconds of main-looper time is one more than the 3000 ms duration, which is enough
        // for playback to reach its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The popup appears only after the clock-in reply is handled, so its state is polled
        // rather than checked once.
        Wait.until(() -> popup() != null && popup().isShowing());
        PopupWindow clockIn = popup();
        assertTrue(clockIn.isShowing());
        // The course name is shown wrapped in 《》, while the teacher name is shown exactly as sent.
        assertEquals("《犬心脏超声》", ((TextView) clockIn.getContentView().findViewById(R.id.course_name_tv)).getText().toString());
        assertEquals("王医生", ((TextView) clockIn.getContentView().findViewById(R.id.teacher_name_tv)).getText().toString());
    }

    /**
     * Robolectric records the most recent popup on the application, so this returns null until a
     * popup has been shown and the newest one after that.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
