/*
 * Checks the live player in LiveDetailA for a live that starts two hours from now. Its quality
 * button must read 标清, and choosing 高清 from the quality list must request getLivePlayUrl2 for room
 * R1 with quality SD and relabel the button. The start and end times are computed from the clock,
 * so the live always lies in the future. The encrypted play URL is served only for liveRoomId R1.
 * asked searches every recorded request for one with the given quality.
 */
package com.calravan.ytb.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.TrainingCenter.LiveDetailA;
import com.calravan.ytb.util.AESUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The live player (PlayView in a live's detail, LiveDetailA): the stream opened ahead of the start, and another quality chosen from its list. */
@RunWith(RobolectricTestRunner.class)
public class PlayViewLiveQualityTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * Matches type, room and quality together, so a request for another quality or another room
     * does not count.
     */
    private static boolean asked(String quality) {
        return TestYTBApplication.server.requests().stream()
                .anyMatch(r -> "getLivePlayUrl2".equals(r.getJSONObject("params").getString("type"))
                        && "R1".equals(r.getJSONObject("params").getString("liveRoomId"))
                        && quality.equals(r.getJSONObject("params").getString("quality")));
    }

    @Test
    public void aQualityChosenFromTheListAsksForThatStream() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 2 × 3600000 ms puts the start two hours ahead, and 4 × 3600000 ms puts the end four
        // hours ahead. Both use the same timestamp pattern as the stub's other times.
        String start = format.format(new Date(System.currentTimeMillis() + 2 * 3600_000L));
        String end = format.format(new Date(System.currentTimeMillis() + 4 * 3600_000L));
        TestYTBApplication.serve("{\"types\":{\"getLiveDetailInfo\":{\"result\":{\"info\":{\"liveId\":\"R1\",\"liveName\":\"猫肾病直播\","
                + "\"liveImage\":\"l.png\",\"liveStartTime\":\"" + start + "\",\"liveEndTime\":\"" + end + "\",\"salePrice\":0}}},"
                + "\"getLivePlayUrl2\":{\"when\":{\"liveRoomId\":\"R1\"},\"result\":\""
                + AESUtil.encryptAES("http://127.0.0.1:1/live/R1.m3u8", "PLACEHOLDER_KEY_", "0102030405060708") + "\"}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // roomId R1 must match both the liveId in the stub and the when condition on
        // getLivePlayUrl2.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveDetailA.class).putExtra("roomId", "R1");
        LiveDetailA screen = Robolectric.buildActivity(LiveDetailA.class, intent).setup().get();
        PlayView player = screen.findViewById(R.id.live_view);
        Wait.until(() -> player.getNavView().getMultipleTV().getVisibility() == View.VISIBLE);
        assertEquals("标清", player.getNavView().getMultipleTV().getText().toString());

        player.getNavView().getMultipleTV().performClick();
        VideoQualityView qualityView = player.getQualityView();
        assertEquals(View.VISIBLE, qualityView.getVisibility());
        ListView list = qualityView.findViewById(R.id.list_view);
        assertEquals(4, list.getAdapter().getCount());
        // The row index is looked up in VideoQualityView's own list rather than fixed, so the test
        // follows that list's order.
        int high = VideoQualityView.getQualityList().indexOf("高清");
        list.performItemClick(null, high, list.getAdapter().getItemId(high));
        // Choosing the row labelled 高清 is expected to send the quality code SD.
        Wait.until(() -> asked("SD"));
        assertTrue(asked("SD"));
        assertEquals("高清", player.getNavView().getMultipleTV().getText().toString());
    }
}
