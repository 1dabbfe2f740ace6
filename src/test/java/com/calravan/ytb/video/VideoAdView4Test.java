/*
 * Opens MainActivity against a stub server whose home page has one recommend module and one ad
 * block carrying a video ad, then takes the ad's row from HomeRecomendPage's static list.
 * VideoAdView4 and HomeRecomendPage keep their views in static collections that survive between
 * tests in one process, so both open and the cleanup clear them. The mute preference is put back
 * to true on both sides because the test turns it off. The test checks three things: the row shows
 * the video in place of its image, a display record for the ad reaches the server, and the mute
 * switch writes the shared preference.
 */
package com.calravan.ytb.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.advertisement.AdItemView;
import com.calravan.ytb.activity.MainActivity;
import com.calravan.ytb.fragment.HomePageF;
import com.calravan.ytb.fragment.HomeRecomendPage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The video ad (VideoAdView4 in an AdItemView) in the home tab's ad block (menuType 54): its player, its display record and the shared mute switch. */
@RunWith(RobolectricTestRunner.class)
public class VideoAdView4Test {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
        // These static lists and the map are not tied to an activity, so rows from an earlier test
        // would still be in them and open could return a stale row.
        VideoAdView4.videoAdViews.clear();
        VideoAdView4.videoAdViewRmoveMap.clear();
        HomeRecomendPage.adItemViews.clear();
        // Restores the muted setting that the click in the test switched off.
        YTBApplication.getInstance().setBooleanToSharePreferences("videoPlaySetting", "videoAdMute", true);
    }

    /** Opens the home tab with one video ad in its ad block and waits for the ad's row. */
    private static AdItemView open() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"getHomePageModule\":{\"result\":[{\"module_id\":101,\"module_type\":1,\"module_name\":\"推荐\"}]},"
                + "\"getHomPageData4\":{\"result\":[{\"menuType\":\"54\",\"menuName\":\"广告\",\"dataList\":[{\"No\":\"AD1\",\"SmallImg\":\"/ad1.png\","
                + "\"title\":\"新型犬用疫苗\",\"Remarks2\":\"15\",\"customer_name\":\"某动保\",\"updater\":\"http://127.0.0.1:1/ad1.mp4\"}]}]}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // Sets the preference before the activity is built, so the mute state seen below starts
        // from a known value.
        YTBApplication.getInstance().setBooleanToSharePreferences("videoPlaySetting", "videoAdMute", true);
        VideoAdView4.videoAdViews.clear();
        VideoAdView4.videoAdViewRmoveMap.clear();
        HomeRecomendPage.adItemViews.clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first fragment of the main activity's manager is taken as the home tab.
        HomePageF home = (HomePageF) main.getSupportFragmentManager().getFragments().get(0);
        ViewPager pager = home.getView().findViewById(R.id.view_page);
        // Reads the page only after the pager has been given an adapter.
        Wait.until(() -> pager.getAdapter() != null);
        HomeRecomendPage page = (HomeRecomendPage) ((com.calravan.ytb.base.adapter.MyFragmentPagerAdapter) pager.getAdapter()).getItem(0);
        // Two seconds of looper time let the work posted for the page run before the row list is
        // polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Wait.until(() -> !HomeRecomendPage.adItemViews.isEmpty());
        // Returns the first row the page registered. The test's answer holds only one ad, so this
        // is that ad.
        return HomeRecomendPage.adItemViews.get(0);
    }

    @Test
    public void theAdsVideoPlaysInItsRowMutedAndItsShowingIsRecorded() throws Exception {
        AdItemView row = open();
        VideoAdView4 video = row.getVideoView();
        assertNotNull(video);
        // When the ad has a video, the image view stays hidden and the type label reads as video.
        assertEquals(View.GONE, row.findViewById(R.id.image_view).getVisibility());
        assertEquals("视频", ((TextView) row.findViewById(R.id.ad_type_tv)).getText().toString());
        // Waits for postsRecommendRecord for AD1 with actionType 1, then asserts it, since the
        // record may be sent after the row appears.
        Wait.until(() -> TestYTBApplication.server.requests().stream().anyMatch(r -> "postsRecommendRecord".equals(r.getJSONObject("params").getString("type"))
                && "AD1".equals(r.getJSONObject("params").getString("dataNo")) && "1".equals(r.getJSONObject("params").getString("actionType"))));
        assertTrue(TestYTBApplication.server.requests().stream().anyMatch(r -> "postsRecommendRecord".equals(r.getJSONObject("params").getString("type"))
                && "AD1".equals(r.getJSONObject("params").getString("dataNo")) && "1".equals(r.getJSONObject("params").getString("actionType"))));
        // Both the view's own flag and the Aliyun player inside it start muted, from the
        // preference set in open.
        assertTrue(video.isMute());
        assertTrue(video.getAliyunVodPlayer().isMute());
        video.getMuteIV().performClick();
        // the switch is one setting for every ad view, kept in the preferences
        assertFalse(video.isMute());
        // The read passes true as its default, so false here shows that the click wrote the
        // setting and did not just leave it unset.
        assertFalse(YTBApplication.getInstance().getBooleanForSharePreferences("videoPlaySetting", "videoAdMute", true));
    }
}
