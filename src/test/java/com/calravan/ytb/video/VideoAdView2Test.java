/*
 * Drives the first full-screen ad from start to end. A stub server answers the ad-list request,
 * application startup stores that ad in the local advertisement table, and opening MainActivity
 * shows it in a popup. The shadow metadata retriever gives the ad's video a fixed length, so the
 * test can run the main looper's clock past it and see the popup close. The served answers and the
 * stored ad would outlive the test, so the cleanup removes both.
 */
package com.calravan.ytb.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.MainActivity;
import com.calravan.ytb.advertisement.FristFullScreenAd;
import com.calravan.ytb.db.MyDBHelperV2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The video of the first full-screen ad (VideoAdView2 in FristFullScreenAd), shown when the main window opens. */
@RunWith(RobolectricTestRunner.class)
public class VideoAdView2Test {

    @After
    public void restore() throws Exception {
        // Drops the stub answers and empties t_advertisement, so the next test starts with no
        // stored ad.
        TestYTBApplication.serve(null);
        MyDBHelperV2.execSQL("DELETE FROM t_advertisement");
    }

    @Test
    public void aVideoAdPlaysInsteadOfItsImageAndClosesAtItsEnd() throws Exception {
        String url = "http://127.0.0.1:1/first-ad.mp4";
        // Registers an 8000 ms duration for the ad's URL, so the video reports 8 seconds. The 9
        // seconds idled below then lie one second past its end.
        ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        TestYTBApplication.serve("{\"types\":{\"getAdList\":{\"when\":{\"position\":\"5\"},\"result\":[{\"No\":\"AD1\","
                + "\"SmallImg\":\"/ad1.png\",\"VideoUrl\":\"" + url + "\",\"Advertdate\":\"2000-01-01 00:00:00\",\"Enddate\":\"2999-12-31 23:59:59\","
                + "\"Remarks2\":\"15\",\"Remarks_dec2\":5,\"Remarks_dec3\":0,\"info\":\"课程广告\"}],"
                + "\"else\":{\"result\":[]}}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        MyDBHelperV2.execSQL("DELETE FROM t_advertisement");
        // Closes any ad left open and clears two private fields of the singleton through
        // reflection, so initSDK starts from the same state in every run.
        FristFullScreenAd.getInstance().closeAd();
        ReflectionHelpers.setField(FristFullScreenAd.getInstance(), "isLoadData", false);
        ReflectionHelpers.setField(FristFullScreenAd.getInstance(), "comeBackTime", 0L);
        YTBApplication.getInstance().initSDK();
        // Opens the activity only after the ad from the stub answer has been stored in
        // t_advertisement.
        Wait.until(() -> MyDBHelperV2.selectFirst("SELECT No FROM t_advertisement") != null);
        Robolectric.buildActivity(MainActivity.class).setup();
        Wait.until(() -> latestPopup() != null && latestPopup().isShowing());
        PopupWindow ad = latestPopup();
        View content = ad.getContentView();
        // Waiting for the image view to be hidden keeps the checks below from running before the
        // popup has switched to the video.
        Wait.until(() -> content.findViewById(R.id.ad_iv).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, content.findViewById(R.id.video_ad_view).getVisibility());
        assertEquals(View.GONE, content.findViewById(R.id.ad_iv).getVisibility());
        // 9 seconds of looper time is enough to pass the registered 8-second length, so the video
        // reaches its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        Wait.until(() -> !ad.isShowing());
        assertFalse(ad.isShowing());
    }

    /**
     * Returns the popup Robolectric last recorded for the application, or null before any popup
     * has shown. The waits call it again each time, so a newer popup would be seen.
     */
    private static PopupWindow latestPopup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
