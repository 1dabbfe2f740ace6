/*
 * Plays ISVPS lessons in IsvpsVideoPlayA against canned answers and checks the series title, the
 * lesson list and which getVideoPlayInfo requests go out. open serves a series of two lessons and
 * a play answer that matches dataNo V001. The caller's answer is used for any other number, so
 * each test decides how the second lesson's request ends. The player view is polled until it
 * reports playing, and lessons are chosen by item clicks offset past the list's headers.
 */
package com.calravan.ytb.TrainingCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.video.PlayView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ISVPS news video player (IsvpsVideoPlayA, opened with "videoNo" from the play history and the downloads): its series list and playing. */
@RunWith(RobolectricTestRunner.class)
public class IsvpsVideoPlayATest {

    private IsvpsVideoPlayA screen;
    private PlayView player;

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /** getVideoPlayInfo's answer for a video: the Aliyun play info AES-encrypted with keys from the video number's MD5. */
    private static String playInfo(String videoNo, String otherwise) throws Exception {
        // Both keys are 16 characters cut from the MD5 string. Characters 1–16 encrypt playAuth,
        // and characters 3–18 encrypt the whole info, which already holds the encrypted playAuth.
        // The third argument is the same fixed string in both calls.
        String key = StringUtil.md5String(videoNo);
        JSONObject info = new JSONObject();
        info.put("aliVid", "vid-" + videoNo);
        info.put("aliTitle", "ISVPS");
        info.put("mts", "mts-token");
        info.put("playAuth", AESUtil.encryptAES("auth-1", key.substring(1, 17), "0102030405060708"));
        // The "when" clause ties this answer to dataNo videoNo. otherwise is appended raw, so it
        // must be empty or start with a comma to keep the JSON valid.
        return "{\"when\":{\"dataNo\":\"" + videoNo + "\"},\"result\":{\"videoNo\":\"" + videoNo + "\",\"dateStr\":\""
                + AESUtil.encryptAES(info.toJSONString(), key.substring(3, 19), "0102030405060708") + "\"}" + otherwise + "}";
    }

    /**
     * playInfoV002 becomes the "else" answer, used for any getVideoPlayInfo request whose dataNo
     * is not V001.
     */
    private void open(String playInfoV002) throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        TestYTBApplication.serve("{\"types\":{\"getIsvpsClassInfo\":{\"result\":{\"class_name\":\"ISVPS 心脏病学\",\"course_list\":["
                + "{\"video_no\":\"V001\",\"title\":\"第一讲\"},{\"video_no\":\"V002\",\"title\":\"第二讲\"}]}},"
                + "\"getVideoPlayInfo\":" + playInfo("V001", ",\"else\":" + playInfoV002) + "}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IsvpsVideoPlayA.class).putExtra("videoNo", "V001");
        screen = Robolectric.buildActivity(IsvpsVideoPlayA.class, intent).setup().get();
        player = screen.findViewById(R.id.my_video_view);
    }

    /**
     * True when any recorded getVideoPlayInfo request asked for this dataNo with dataType "90".
     */
    private static boolean sent(String dataNo) {
        return TestYTBApplication.server.requests().stream()
                .anyMatch(r -> "getVideoPlayInfo".equals(r.getJSONObject("params").getString("type"))
                        && dataNo.equals(r.getJSONObject("params").getString("dataNo"))
                        && "90".equals(r.getJSONObject("params").getString("dataType")));
    }

    @Test
    public void playsTheVideoAndListsItsSeries() throws Exception {
        open(playInfo("V002", ""));
        Wait.until(() -> player.isOnPlay());
        assertTrue(player.isOnPlay());
        assertTrue(sent("V001"));
        assertEquals("ISVPS 心脏病学", ((TextView) screen.findViewById(R.id.series_title_tv)).getText().toString());
        ListView list = screen.findViewById(R.id.course_list_view);
        // Header and footer views are subtracted so that only the two lessons are counted.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void anotherLessonChosenInTheListIsPlayed() throws Exception {
        open(playInfo("V002", ""));
        Wait.until(() -> player.isOnPlay());
        ListView list = screen.findViewById(R.id.course_list_view);
        // Headers come first, so the header count plus 1 is the second lesson, V002.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 1);
        Wait.until(() -> sent("V002") && player.isOnPlay());
        assertTrue(sent("V002"));
        assertTrue(player.isOnPlay());
    }

    @Test
    public void aFailedSeriesRequestClosesTheLoadingDialog() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // Only the series request is answered, and it fails; the loading dialog must still close.
        TestYTBApplication.serve("{\"types\":{\"getIsvpsClassInfo\":{\"code\":\"fail\",\"message\":\"系列不存在\"}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IsvpsVideoPlayA.class).putExtra("videoNo", "V001");
        screen = Robolectric.buildActivity(IsvpsVideoPlayA.class, intent).setup().get();
        Wait.until(() -> !screen.loadingDialog.isShowing());
        assertFalse(screen.loadingDialog.isShowing());
    }

    @Test
    public void aRefusedVideoShowsTheServersMessage() throws Exception {
        // The else answer refuses V002, so the first lesson still plays and the refusal comes only
        // after clicking the second lesson.
        open("{\"code\":\"fail\",\"message\":\"视频已下架\"}");
        ListView list = screen.findViewById(R.id.course_list_view);
        Wait.until(() -> player.isOnPlay());
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 1);
        TextView message = player.findViewById(R.id.speed_msg_tv);
        // The refusal's message appears on the player's speed_msg_tv line.
        Wait.until(() -> "视频已下架".contentEquals(message.getText()));
        assertEquals("视频已下架", message.getText().toString());
        assertEquals(View.VISIBLE, message.getVisibility());
    }
}
