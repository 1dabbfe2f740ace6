/*
 * Opens the series player through SeriesPlayer's helpers with a stub answer that adds a 15-second
 * video ad, then closes the ad before its end. For the user set up without membership, closing
 * starts WebViewA and does not dismiss the ad. The ad view therefore stays visible and the main
 * video stays at position 0. The cleanup deletes download and play records, so each test starts
 * with none.
 */
package com.calravan.ytb.video;

import static org.junit.Assert.assertEquals;
import static com.calravan.ytb.player.SeriesPlayer.playInfoStr;
import static com.calravan.ytb.player.SeriesPlayer.types;
import static com.calravan.ytb.player.SeriesPlayer.sent;
import static com.calravan.ytb.player.SeriesPlayer.downloaded;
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
import com.calravan.ytb.player.SeriesPlayer;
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

    /**
     * Screen and player view of the last open call, used by the assertions after setup.
     */
    private VideoPlayerlA screen;
    private PlayerView player;

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
        MyDBHelperV2.execSQL("DELETE FROM " + MyTable.DOWNLOAD_VIDEO_RECORD);
        MyDBHelperV2.execSQL("DELETE FROM t_video_record");
    }



    /** Opens the player as the play history does: a "webConfigure" of type 15 with the video number. */
    private void open(String data) throws Exception {
        // The player view is looked up once and kept, so the position check reads the same
        // instance.
        screen = SeriesPlayer.open(data);
        player = screen.findViewById(R.id.my_video_view);
    }



    @Test
    public void closingTheAdWithoutMembershipOpensTheMembershipPage() throws Exception {
        String ad = "http://127.0.0.1:1/ad-A2.mp4";
        // Registers a 15000 ms length, so the ad is still running when its close control is
        // clicked.
        ShadowMediaMetadataRetriever.addMetadata(ad, MediaMetadataRetriever.METADATA_KEY_DURATION, "15000");
        // The last argument is added to the stub's answer types and supplies a getVideoAd answer
        // for ad A2.
        open(types(1, 0, ",\"getVideoAd\":{\"result\":{\"ad_id\":\"A2\",\"video_url\":\"" + ad + "\"}}"));
        View adView = screen.findViewById(R.id.my_video_ad_view);
        // The countdown row turning visible shows that the ad is on screen with its close control
        // in place.
        Wait.until(() -> adView.findViewById(R.id.count_down_ll).getVisibility() == View.VISIBLE);
        adView.findViewById(R.id.close_view).performClick();
        // Robolectric's getNextStartedActivity returns the intent the screen started, and it
        // consumes that intent.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewA.class.getName(), next.getComponent().getClassName());
        assertEquals(View.VISIBLE, adView.getVisibility());
        // Position 0 shows that the main video did not begin while the ad was still up.
        assertEquals(0, player.getPlayCurrentPosition());
    }

}
