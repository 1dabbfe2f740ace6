/*
 * Covers the floating ad on the main screen, which is requested with getAdList at position 29.
 * homeBuoy serves a script that answers that position with the given list, logs in, builds
 * MainActivity and returns its buoy view. With one ad the view becomes visible and an
 * insertAdRecord for B1 at 29 is sent; with none it stays gone.
 */
package com.calravan.ytb.advertisement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The floating (buoy) ad of the home tab: shown once its image arrives, hidden when there is no ad. */
@RunWith(RobolectricTestRunner.class)
public class BuoyAdViewTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private static View homeBuoy(String adList) throws Exception {
        // Other positions get an empty list, so only the buoy can show an ad; the image path is
        // served so that the buoy's image can arrive.
        TestYTBApplication.serve("{\"types\":{\"getAdList\":{\"when\":{\"position\":\"29\"},\"result\":" + adList
                + ",\"else\":{\"result\":[]}},\"/img/buoy.png\":{\"result\":\"image\"}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // setup creates, starts and resumes the activity, which sends the ad request.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return main.findViewById(R.id.ad_buoy_view);
    }

    @Test
    public void buoyAdIsShownAndItsShowingRecorded() throws Exception {
        View buoy = homeBuoy("[{\"No\":\"B1\",\"SmallImg\":\"/buoy.png\",\"Remarks2\":\"15\"}]");
        Wait.until(() -> buoy.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, buoy.getVisibility());
        // First waits for any insertAdRecord, then searches them for one with position 29 and adNo
        // B1, since other records may also be sent.
        Wait.until(() -> TestYTBApplication.server.requests().stream()
                .anyMatch(r -> "insertAdRecord".equals(r.getJSONObject("params").getString("type"))));
        assertTrue(TestYTBApplication.server.requests().stream()
                .filter(r -> "insertAdRecord".equals(r.getJSONObject("params").getString("type")))
                .anyMatch(r -> "29".equals(r.getJSONObject("params").getString("position"))
                        && "B1".equals(r.getJSONObject("params").getString("adNo"))));
    }

    @Test
    public void noAdLeavesTheBuoyHidden() throws Exception {
        View buoy = homeBuoy("[]");
        // Seeing the position-29 request first matters: without it, the gone check could pass only
        // because nothing had been requested yet.
        Wait.until(() -> TestYTBApplication.server.requests().stream()
                .anyMatch(r -> "getAdList".equals(r.getJSONObject("params").getString("type"))
                        && "29".equals(r.getJSONObject("params").getString("position"))));
        // Waits the full 300 so that a late answer would have time to make the buoy visible.
        Wait.until(() -> false, 300);
        assertEquals(View.GONE, buoy.getVisibility());
    }
}
