/*
 * Runs IsvpsPlayerlA under Robolectric against served answers and checks the PlayerView it shows.
 * Each test first serves a series reply and a play-parameters reply with serve, which encrypts the
 * play info through playInfoStr. It then opens the activity with a video number and a start
 * position, and waits for the asynchronous replies with Wait.until. Advancing the main looper with
 * idleFor moves playback through simulated time. The assertions read the position, the buy view,
 * toasts and the recorded requests. restore runs after every test, so served answers and inserted
 * download rows never leak into the next test.
 */
package com.calravan.ytb.isvps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.db.MyDBHelperV2;
import com.calravan.ytb.db.MyTable;
import com.calravan.ytb.downloadVideo.DownloadVideoManager;
import com.calravan.ytb.player.PlayerView;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.StringUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The ISVPS series player: the lesson of the series played through PlayerView, its progress and trial. */
@RunWith(RobolectricTestRunner.class)
public class IsvpsPlayerlATest {

    @After
    public void restore() throws Exception {
        // Calling serve with null after each test stops this test's served answers from being seen
        // by the next one.
        TestYTBApplication.serve(null);
        // Clears the row that aDownloadedVideoPlaysFromItsFileToTheEnd inserts, which would
        // otherwise send later tests to a local file.
        MyDBHelperV2.execSQL("DELETE FROM " + MyTable.DOWNLOAD_VIDEO_RECORD);
    }

    /** The play parameters as the server sends them: aliVid and playAuth AES-encrypted with keys from dataNo's MD5. */
    static String playInfoStr(String dataNo, String aliVid, String playAuth) throws Exception {
        // Both AES keys are cut from this one digest, so the player can only decrypt with the same
        // dataNo it asked for.
        String key = StringUtil.md5String(dataNo);
        JSONObject info = new JSONObject();
        info.put("aliVid", aliVid);
        info.put("mts", "mts-token");
        // The inner layer uses characters 1 to 16 of the digest, that is substring(1, 17), which
        // gives 16 characters.
        info.put("playAuth", AESUtil.encryptAES(playAuth, key.substring(1, 17), "0102030405060708"));
        // The outer layer uses characters 3 to 18 and wraps the whole JSON, including the playAuth
        // that is already encrypted, so the reader has to undo the outer layer first.
        return AESUtil.encryptAES(info.toJSONString(), key.substring(3, 19), "0102030405060708");
    }

    /**
     * As the tests below use it, playType 1 plays in full, 0 is a trial lasting tryDuration
     * seconds and -1 has no access.
     */
    private static void serve(int playType, int tryDuration) throws Exception {
        JSONObject params = new JSONObject();
        params.put("dataNo", "V1");
        params.put("dataType", "isvps");
        params.put("videoName", "犬心脏超声");
        params.put("playType", playType);
        params.put("tryDuration", tryDuration);
        // The dataNo here must be V1, the same as params' dataNo, because the decryption keys are
        // derived from it.
        params.put("playInfoStr", playInfoStr("V1", "vid-1", "auth-1"));
        // The only lesson has both videoNo and v_no set to V1, so opening V1 finds it by either
        // field.
        TestYTBApplication.serve("{\"types\":{"
                + "\"getIsvpsSeriesInfo\":{\"result\":{\"videos\":[{\"videoNo\":\"V1\",\"v_no\":\"V1\",\"title\":\"第一课\"}],"
                + "\"series_info\":{\"title\":\"心脏超声\"},\"study\":{},\"teachers\":[]}},"
                + "\"getVideoPlayParameters\":{\"result\":" + params.toJSONString() + "}}}");
    }

    private static PlayerView open(long position) {
        return open("V1", position);
    }

    /**
     * Policy agreement and login come before the activity is built, so its setup runs for an
     * agreed, logged-in user.
     */
    private static PlayerView open(String videoNo, long position) {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        Intent intent = new Intent();
        intent.putExtra("videoNo", videoNo);
        intent.putExtra("listId", "L1");
        // The position is narrowed to int and is counted in seconds: open(30) leads to a player
        // position of at least 30000 ms.
        intent.putExtra("position", (int) position);
        IsvpsPlayerlA activity = Robolectric.buildActivity(IsvpsPlayerlA.class, intent).setup().get();
        // Tests observe everything through the player view rather than through the activity.
        return activity.findViewById(R.id.my_video_view);
    }

    @Test
    public void playsTheLessonAndReportsItsProgress() throws Exception {
        serve(1, 0);
        PlayerView player = open(0);
        // Play parameters arrive asynchronously, so the test waits until playback has moved before
        // checking the screen.
        Wait.until(() -> player.getPlayCurrentPosition() > 0);
        assertEquals("犬心脏超声", player.getNavView().getTitleTV().getText().toString());
        assertEquals(View.GONE, player.getPlayerBuyView().getVisibility());
        // The stand-in knows no quality tracks, so the quality control is left out.
        assertEquals(View.GONE, player.getController().getQualitTV().getVisibility());
        long before = player.getPlayCurrentPosition();
        // Three simulated seconds move the position by exactly 3000 ms, so playback follows the
        // looper clock and nothing else.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(before + 3000, player.getPlayCurrentPosition());
        // The first play-parameters request must carry dataNo V1, the videoNo from the intent.
        assertEquals("V1", TestYTBApplication.server.requests().stream()
                .filter(r -> "getVideoPlayParameters".equals(r.getJSONObject("params").getString("type")))
                .findFirst().get().getJSONObject("params").getString("dataNo"));
    }

    @Test
    public void aDownloadedVideoPlaysFromItsFileToTheEnd() throws Exception {
        serve(1, 0);
        TestUsers.agreePolicy();
        // The SDK is initialised explicitly here, after policy agreement and before login.
        YTBApplication.getInstance().initSDK();
        TestUsers.loggedIn();
        // The file name is built from aliVid vid-1, which serve puts in the play info. The file is
        // empty, and its 4000 ms length comes only from the shadow metadata.
        File file = new File(DownloadVideoManager.rootPath, "vid-1_0.mp4");
        file.getParentFile().mkdirs();
        file.createNewFile();
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        // Clearing first leaves this row as the only download record.
        MyDBHelperV2.execSQL("DELETE FROM " + MyTable.DOWNLOAD_VIDEO_RECORD);
        Map<String, Object> row = new HashMap<>();
        row.put("userNo", "U20200101001");
        row.put("videoNo", "V1");
        row.put("filePath", file.getPath());
        row.put("isCompleted", "1");
        MyDBHelperV2.insert(MyTable.DOWNLOAD_VIDEO_RECORD, row);
        PlayerView player = open(0);
        // This toast tells the test that the cached file, not the network, is being played.
        Wait.until(() -> "本视频已缓存，播放不消耗流程".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("本视频已缓存，播放不消耗流程", ShadowToast.getTextOfLatestToast());
        // Five seconds is more than the 4000 ms duration, so playback runs to the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Reaching the end sends an inserVideEndRecord request; the test waits for it before
        // checking its videoNo.
        Wait.until(() -> TestYTBApplication.server.requests().stream()
                .anyMatch(r -> "inserVideEndRecord".equals(r.getJSONObject("params").getString("type"))));
        assertTrue(TestYTBApplication.server.requests().stream()
                .anyMatch(r -> "inserVideEndRecord".equals(r.getJSONObject("params").getString("type"))
                        && "V1".equals(r.getJSONObject("params").getString("videoNo"))));
        // After the end has been reached, the position reads 0.
        assertEquals(0, player.getPlayCurrentPosition());
    }

    @Test
    public void startsAtThePositionTheCallerGives() throws Exception {
        serve(1, 0);
        // 30 seconds becomes 30000 ms. The upper bound of 45000 allows for time passing while
        // waiting but rules out a start anywhere else.
        PlayerView player = open(30);
        Wait.until(() -> player.getPlayCurrentPosition() >= 30000);
        assertTrue(player.getPlayCurrentPosition() >= 30000 && player.getPlayCurrentPosition() < 45000);
    }

    @Test
    public void trialStopsBehindTheBuyViewOnceTryDurationPasses() throws Exception {
        // Trial access with a 2-second trial.
        serve(0, 2);
        PlayerView player = open(0);
        // Either outcome ends the wait, since the buy view may appear before any position is seen.
        Wait.until(() -> player.getPlayCurrentPosition() > 0 || player.getPlayerBuyView().getVisibility() == View.VISIBLE);
        // Four seconds runs past the 2-second trial.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, player.getPlayerBuyView().getVisibility());
        // Once the trial stops, the position reads 0.
        assertEquals(0, player.getPlayCurrentPosition());
    }

    @Test
    public void noAccessShowsTheBuyViewWithoutPlaying() throws Exception {
        serve(-1, 0);
        PlayerView player = open(0);
        Wait.until(() -> player.getPlayerBuyView().getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, player.getPlayerBuyView().getVisibility());
        // After three more seconds the position is still 0, so nothing plays behind the buy view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, player.getPlayCurrentPosition());
    }

    @Test
    public void failedParametersShowTheServersMessage() throws Exception {
        // The play-parameters reply fails, and its message is expected to appear as a toast.
        TestYTBApplication.serve("{\"types\":{"
                + "\"getIsvpsSeriesInfo\":{\"result\":{\"videos\":[{\"videoNo\":\"V1\"}],\"series_info\":{},\"study\":{},\"teachers\":[]}},"
                + "\"getVideoPlayParameters\":{\"code\":\"fail\",\"message\":\"请先登录\"}}}");
        open(0);
        Wait.until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playsTheLessonTheCallerNamesByItsVNo() throws Exception {
        // These lessons carry only v_no, so opening V2 must be matched on that field. The failing
        // reply means only the request is checked.
        TestYTBApplication.serve("{\"types\":{"
                + "\"getIsvpsSeriesInfo\":{\"result\":{\"videos\":[{\"v_no\":\"V1\"},{\"v_no\":\"V2\"}],\"series_info\":{},\"study\":{},\"teachers\":[]}},"
                + "\"getVideoPlayParameters\":{\"code\":\"fail\",\"message\":\"x\"}}}");
        open("V2", 0);
        Wait.until(() -> TestYTBApplication.server.requests().stream()
                .anyMatch(r -> "getVideoPlayParameters".equals(r.getJSONObject("params").getString("type"))));
        // A dataNo of V2 shows that the second lesson was chosen, not the first.
        assertEquals("V2", TestYTBApplication.server.requests().stream()
                .filter(r -> "getVideoPlayParameters".equals(r.getJSONObject("params").getString("type")))
                .findFirst().get().getJSONObject("params").getString("dataNo"));
    }
}
