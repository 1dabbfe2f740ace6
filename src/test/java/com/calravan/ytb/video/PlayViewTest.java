/*
 * Tests the course video player PlayView inside VideoDetailA. open serves the given response
 * types, builds the detail screen from a WebConfigure of type 15 for video V1, and keeps the
 * screen and player in fields. dateStr, freeVideo and playInfo build the stubbed responses.
 * downloaded records a finished local copy with a known duration, so seeking has a length to work
 * with. The tests advance the main looper with idleFor to move playback in simulated time, and
 * send raw touch events to the surface for gestures. restore clears the stub and both video
 * tables, so a download row or play record does not carry into the next test.
 */
package com.calravan.ytb.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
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

/** The course video player (PlayView) in a video's detail screen (VideoDetailA): playing, speed, gestures and a failed start. */
@RunWith(RobolectricTestRunner.class)
public class PlayViewTest {

    /**
     * Both fields are set by open, which every test calls first.
     */
    private VideoDetailA screen;
    private PlayView player;

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
        MyDBHelperV2.execSQL("DELETE FROM " + MyTable.DOWNLOAD_VIDEO_RECORD);
        MyDBHelperV2.execSQL("DELETE FROM t_video_record");
    }

    /** getVideoPlayInfo's "dateStr": the Aliyun play info AES-encrypted with keys from the video number's MD5. */
    static String dateStr(String videoNo) throws Exception {
        // The MD5 of the video number gives both keys. Characters 1 to 16 encrypt playAuth inside
        // the info, and characters 3 to 18 encrypt the whole info, so the outer layer must be
        // decrypted before the inner one.
        String key = StringUtil.md5String(videoNo);
        JSONObject info = new JSONObject();
        info.put("aliVid", "vid-1");
        info.put("aliTitle", "犬心脏超声");
        info.put("mts", "mts-token");
        info.put("playAuth", AESUtil.encryptAES("auth-1", key.substring(1, 17), "0102030405060708"));
        return AESUtil.encryptAES(info.toJSONString(), key.substring(3, 19), "0102030405060708");
    }

    static String freeVideo() {
        return "\"getVideoDetailInfo\":{\"result\":{\"testCount\":0,\"video\":{\"videoNo\":\"V1\",\"videoName\":\"犬心脏超声\",\"salePrice\":0,\"saleIntegral\":0}}}";
    }

    static String playInfo() throws Exception {
        // The videoNo passed to dateStr must be V1, the same video the response names, since the
        // keys are derived from it.
        return "\"getVideoPlayInfo\":{\"result\":{\"videoNo\":\"V1\",\"videoName\":\"犬心脏超声\",\"dateStr\":\"" + dateStr("V1") + "\"}}";
    }

    /** Opens the detail as the program does (a "webConfigure" of type 15); the server has no ad for it. */
    private void open(String types) throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // types is spliced into the types object, so it must be comma-separated entries without
        // outer braces, as freeVideo and playInfo are.
        TestYTBApplication.serve("{\"types\":{" + types + "}}");
        WebConfigure webConfigure = new WebConfigure();
        webConfigure.setType("15");
        webConfigure.setNo("V1");
        // Type 15 with number V1 is what the detail screen reads to load video V1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailA.class).putExtra("webConfigure", webConfigure);
        screen = Robolectric.buildActivity(VideoDetailA.class, intent).setup().get();
        player = screen.findViewById(R.id.my_video_view);
    }

    /** A downloaded copy of V1 of the given length, so the player knows the duration. */
    private static void downloaded(int durationMs) throws Exception {
        TestUsers.agreePolicy();
        YTBApplication.getInstance().initSDK();
        // An empty temp file is enough, because its duration comes from
        // ShadowMediaMetadataRetriever, keyed by the file path.
        File file = File.createTempFile("video-V1", ".mp4");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        // Clearing first leaves exactly one download row for V1.
        MyDBHelperV2.execSQL("DELETE FROM " + MyTable.DOWNLOAD_VIDEO_RECORD);
        Map<String, Object> row = new HashMap<>();
        row.put("userNo", "U20200101001");
        row.put("videoNo", "V1");
        row.put("filePath", file.getPath());
        row.put("isCompleted", "1");
        MyDBHelperV2.insert(MyTable.DOWNLOAD_VIDEO_RECORD, row);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are the same. Each call makes one single-pointer event,
        // dispatches it and recycles it.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void playsTheVideoAndShowsItsProgress() throws Exception {
        open(freeVideo() + "," + playInfo());
        // Playback starts asynchronously, after getVideoPlayInfo is answered.
        Wait.until(() -> player.getPlayCurrentPosition() > 0 || player.isOnPlay());
        assertTrue(player.isOnPlay());
        long before = player.getPlayCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // At normal speed, 3 seconds of simulated time move the position by exactly 3000 ms.
        assertEquals(before + 3000, player.getPlayCurrentPosition());
        // The first getVideoPlayInfo request must send the video number as dataNo.
        assertEquals("V1", TestYTBApplication.server.requests().stream()
                .filter(r -> "getVideoPlayInfo".equals(r.getJSONObject("params").getString("type")))
                .findFirst().get().getJSONObject("params").getString("dataNo"));
    }

    @Test
    public void theSpeedChosenInTheSpeedListPlaysFaster() throws Exception {
        open(freeVideo() + "," + playInfo());
        Wait.until(() -> player.isOnPlay());
        player.findViewById(R.id.top_nav_view).findViewById(R.id.speed_tv).performClick();
        VideoQualityView speedView = player.getSpeedView();
        assertEquals(View.VISIBLE, speedView.getVisibility());
        ListView list = speedView.findViewById(R.id.list_view);
        // two stays -1 if no entry reads 2.0. The index is looked up in the adapter, so the test
        // does not depend on the list's order.
        int two = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("2.0".equals(String.valueOf(list.getAdapter().getItem(i)))) two = i;
        }
        list.performItemClick(null, two, list.getAdapter().getItemId(two));
        assertEquals(View.GONE, speedView.getVisibility());
        assertEquals("2.0倍", player.getNavView().getPlayerSpeedTV().getText().toString());
        long before = player.getPlayCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // At 2.0 speed, the same 3 seconds move the position by 6000 ms.
        assertEquals(before + 6000, player.getPlayCurrentPosition());
    }

    @Test
    public void aSidewaysSwipeShowsTheTargetTimeAndSeeksThere() throws Exception {
        // The 600000 ms download gives the player the duration that the swipe is scaled against.
        downloaded(600000);
        open(freeVideo() + "," + playInfo());
        Wait.until(() -> player.isOnPlay());
        View surface = player.findViewById(R.id.surface_ll);
        TextView speedMsg = player.findViewById(R.id.speed_msg_tv);
        int w = surface.getWidth();
        assertTrue(w > 0);
        long start = player.getPlayCurrentPosition();
        touch(surface, MotionEvent.ACTION_DOWN, 10, 10);
        // Moving right by half the surface width shows the target time while the finger is still
        // down.
        touch(surface, MotionEvent.ACTION_MOVE, 10 + w / 2f, 10);
        assertEquals(View.VISIBLE, speedMsg.getVisibility());
        // Worked: half the width is a fraction of 0.5, and 0.5 × 600000 / 4 = 75000. So a
        // full-width swipe covers a quarter of the duration, and the target is 75 s after the
        // start position.
        long target = start + (long) ((w / 2f) / w * 600000 / 4.0);
        // Lifting the finger hides the preview and seeks to that target.
        touch(surface, MotionEvent.ACTION_UP, 10 + w / 2f, 10);
        assertEquals(View.GONE, speedMsg.getVisibility());
        Wait.until(() -> player.getPlayCurrentPosition() >= target);
        assertEquals(target, player.getPlayCurrentPosition());
    }

    @Test
    public void upOnTheLeftRaisesTheBrightnessAndOnTheRightTheVolume() throws Exception {
        open(freeVideo() + "," + playInfo());
        Wait.until(() -> player.isOnPlay());
        View surface = player.findViewById(R.id.surface_ll);
        BrightnessView brightness = player.findViewById(R.id.brightness_view);
        AudioView audio = player.findViewById(R.id.audio_view);
        int w = surface.getWidth(), h = surface.getHeight();
        // A touch in the left quarter controls brightness, and dragging up from the bottom edge to
        // the middle raises it.
        touch(surface, MotionEvent.ACTION_DOWN, w / 4f, h - 1);
        touch(surface, MotionEvent.ACTION_MOVE, w / 4f, h / 2f);
        assertEquals(View.VISIBLE, brightness.getVisibility());
        assertTrue(brightness.getLight() > 0);
        // The window receives the brightness view's 0 to 255 value as a fraction. For example, 128
        // gives about 0.502.
        assertEquals(brightness.getLight() / 255.0f, screen.getWindow().getAttributes().screenBrightness, 0.001);
        touch(surface, MotionEvent.ACTION_UP, w / 4f, h / 2f);
        assertEquals(View.GONE, brightness.getVisibility());

        AudioManager audioManager = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
        // Volume starts at 0, so any rise proves the gesture changed it.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        touch(surface, MotionEvent.ACTION_DOWN, w * 3 / 4f, h - 1);
        // On the right side, the drag runs the full height, from the bottom edge to the top, to
        // raise the volume.
        touch(surface, MotionEvent.ACTION_MOVE, w * 3 / 4f, 0);
        assertEquals(View.VISIBLE, audio.getVisibility());
        assertTrue(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);
        assertEquals(audio.getProgress(), audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        touch(surface, MotionEvent.ACTION_UP, w * 3 / 4f, 0);
        assertEquals(View.GONE, audio.getVisibility());
    }

    @Test
    public void aRefusedPlayShowsTheServersMessage() throws Exception {
        // A fail code with a message must make the player show that message in speed_msg_tv
        // instead of playing.
        open(freeVideo() + ",\"getVideoPlayInfo\":{\"code\":\"fail\",\"message\":\"您的账号在其他设备播放\"}");
        TextView speedMsg = player.findViewById(R.id.speed_msg_tv);
        Wait.until(() -> speedMsg.getVisibility() == View.VISIBLE);
        assertEquals("您的账号在其他设备播放", speedMsg.getText().toString());
        assertEquals(false, player.isOnPlay());
    }

    @Test
    public void back15AndForward15TappedBeforeThereIsAPlayerDoNotCrash() throws Exception {
        // After the failed start there is no playback. Back 15 and forward 15 must then neither
        // throw nor start playing.
        open(freeVideo() + ",\"getVideoPlayInfo\":{\"code\":\"fail\",\"message\":\"您的账号在其他设备播放\"}");
        Wait.until(() -> player.findViewById(R.id.speed_msg_tv).getVisibility() == View.VISIBLE);
        // The controller is visible, so the two buttons are reachable at all.
        assertEquals(View.VISIBLE, player.findViewById(R.id.controller).getVisibility());
        player.findViewById(R.id.player_back15).performClick();
        player.findViewById(R.id.player_forward15).performClick();
        assertEquals(false, player.isOnPlay());
    }
}
