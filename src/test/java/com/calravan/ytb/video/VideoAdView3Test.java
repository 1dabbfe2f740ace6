/*
 * Opens the live detail screen for room R1 against a stub server whose live has already ended,
 * with a getVideoAd answer that each test chooses. It waits for the ended state before running the
 * clock. The ad gets a 3-second video through the shadow metadata retriever. The test then
 * advances the main looper's clock and checks the sound switch, the hidden live image, the ad
 * request for the room, and the videoAdRecord request made once the ad is over. All requests are
 * read back from the stub server's log.
 */
package com.calravan.ytb.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.TrainingCenter.LiveDetailA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.time.Duration;

/** The promo video ad (VideoAdView3) of an ended live in its detail (LiveDetailA, opened with "roomId"). */
@RunWith(RobolectricTestRunner.class)
public class VideoAdView3Test {

    /**
     * Ad view of the screen last opened, set by open so the test can reach it after setup.
     */
    private VideoAdView3 adView;

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private void open(String videoAd) throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // videoAdRecord answers with a null result. Only the requests sent for it are checked,
        // never what the screen does with the answer.
        TestYTBApplication.serve("{\"types\":{\"getLiveDetailInfo\":{\"result\":{\"info\":{\"liveId\":\"R1\",\"liveName\":\"猫肾病直播\","
                + "\"liveImage\":\"l.png\",\"liveStartTime\":\"2020-01-01 19:00:00\",\"liveEndTime\":\"2020-01-01 21:00:00\",\"salePrice\":0}}},"
                + "\"getVideoAd\":" + videoAd + ",\"videoAdRecord\":{\"result\":null}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveDetailA.class).putExtra("roomId", "R1");
        LiveDetailA screen = Robolectric.buildActivity(LiveDetailA.class, intent).setup().get();
        // The view is looked up once here, and the test polls this same instance later.
        adView = screen.findViewById(R.id.my_video_ad_view);
        TextView state = screen.findViewById(R.id.live_time_tv);
        // The ended-state text shows that the detail answer has been applied, so no clock is run
        // before the screen has loaded.
        Wait.until(() -> state.getText().toString().equals("直播已结束"));
    }

    /**
     * Scans every request in the stub server's log for a videoAdRecord with the given operation.
     * The result is true once any one matches, so a repeated record still counts as one.
     */
    private static boolean recorded(String operation) {
        return TestYTBApplication.server.requests().stream()
                .anyMatch(r -> "videoAdRecord".equals(r.getJSONObject("params").getString("type"))
                        && operation.equals(r.getJSONObject("params").getString("operation")));
    }

    /** Runs the main looper's clock on by the given seconds. */
    private static void idle(int seconds) {
        // Each call adds to the clock already run, so idle(6) then idle(4) puts the looper 10
        // seconds on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void thePromoVideoPlaysWithTheSoundSwitchAndIsRecordedAtItsEnd() throws Exception {
        String url = "http://127.0.0.1:1/live-ad.mp4";
        // Registers a 3000 ms duration for the URL, so the ad's video reports 3 seconds.
        ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        open("{\"result\":{\"ad_id\":\"A3\",\"video_url\":\"" + url + "\"}}");
        idle(6);
        Wait.until(() -> adView.getVoiceSwitch().getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, adView.getLiveIV().getVisibility());
        // The ad is requested with the intent's roomId passed as videoNo, so R1 must appear in
        // that request's params.
        assertTrue(TestYTBApplication.server.requests().stream()
                .anyMatch(r -> "getVideoAd".equals(r.getJSONObject("params").getString("type"))
                        && "R1".equals(r.getJSONObject("params").getString("videoNo"))));
        // Four more seconds, ten in all, before the record with operation 11 is awaited.
        idle(4);
        Wait.until(() -> recorded("11"));
        assertTrue(recorded("11"));
    }
}
