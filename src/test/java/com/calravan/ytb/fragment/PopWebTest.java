/*
 * Tests the web overlay that opens when a room ad is clicked in LiveDetailA. Two replies are
 * served: live details, and one ad for the requested position with an empty list for any other.
 * The test waits for the ad view, clicks it, finds a PopWeb among the overlays, waits for the
 * ad-record request, and then closes the overlay from its header. firstAd finds the ad view by
 * walking the view tree.
 */
package com.calravan.ytb.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.TrainingCenter.LiveDetailA;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;
import com.calravan.ytb.view.NavHeaderView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The web overlay (PopWeb) that a live's room ad opens in LiveDetailA (opened with "roomId"), and closing it. */
@RunWith(RobolectricTestRunner.class)
public class PopWebTest {

    @After
    public void restore() throws Exception {
        // Resets the served responses so the two replies set here are not used by the next test.
        TestYTBApplication.serve(null);
    }


    /**
     * Searches depth-first in child order and matches the view by its simple class name; it
     * returns the first match, or null if none is found.
     */
    private static View firstAd(View root) {
        if (root.getClass().getSimpleName().equals("RoomAdItem")) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = firstAd(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View firstAd(LiveDetailA screen) {
        // The search starts from the ad container, so views outside it are not considered.
        return firstAd(screen.findViewById(R.id.room_ad_view));
    }

    @Test
    public void aRoomAdOpensInAnOverlayThatCloses() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // getAdList returns the ad only when position is "44"; every other position gets an empty
        // list through "else".
        Serve.with("getLiveDetailInfo", "{\"result\":{\"info\":{\"liveId\":\"R1\",\"liveName\":\"猫肾病直播\",\"liveImage\":\"l.png\","
                        + "\"liveStartTime\":\"2030-01-01 10:00:00\",\"liveEndTime\":\"2030-01-01 12:00:00\"}}}",
                "getAdList", "{\"when\":{\"position\":\"44\"},\"result\":[{\"No\":\"AD1\",\"remarks2\":\"1\",\"remarks6\":\"http://127.0.0.1/ad.html\",\"enddate\":\"2099-01-01 00:00:00\"}],"
                        + "\"else\":{\"result\":[]}}");
        LiveDetailA screen = Robolectric.buildActivity(LiveDetailA.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveDetailA.class).putExtra("roomId", "R1")).setup().get();
        // The ad list loads asynchronously, so the test polls until the ad view exists.
        Wait.until(() -> firstAd(screen) != null);
        firstAd(screen).performClick();
        ViewGroup overlays = screen.findViewById(R.id.views_rl);
        PopWeb pop = Views.ofType(overlays, PopWeb.class);
        assertNotNull(pop);
        // The click must send exactly one insertAdRecord request, and the test waits for it
        // because the request is sent asynchronously.
        Wait.until(() -> Serve.sent("insertAdRecord") == 1);
        assertEquals(1, Serve.sent("insertAdRecord"));
        Views.ofType(pop, NavHeaderView.class).getLeftIV().performClick();
        // Clicking the header's left image has to remove the overlay from views_rl.
        assertNull(Views.ofType(overlays, PopWeb.class));
    }
}
