/*
 * Covers the ad strip of a live room's detail screen. Each test serves a canned live and an ad
 * list through open, then waits on the strip's item container. The first test drives the main
 * looper clock past the fold delay and checks the folded count badge. The second taps an ad and
 * checks both the web popup and the recorded click request. The last checks that an empty list
 * hides the strip. The @After hook clears the canned replies so no test sees another's data.
 */
package com.calravan.ytb.advertisement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.TrainingCenter.LiveDetailA;
import com.calravan.ytb.fragment.PopWeb;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The room ads (RoomAdView) of a live's detail (LiveDetailA, opened with "roomId"): position 44 of the live. */
@RunWith(RobolectricTestRunner.class)
public class RoomAdViewTest {

    /**
     * Set by open on each run and read by items and the assertions, so open must run first in
     * every test.
     */
    private LiveDetailA screen;
    private RoomAdView adView;

    @After
    public void restore() throws Exception {
        // Clears the replies served by open so the next test starts with none.
        TestYTBApplication.serve(null);
    }

    /**
     * Builds one ad object whose image path comes from its number, so ad("AD1", link) gives
     * SmallImg "/AD1.png" with the link in Remarks6; callers join several with a comma into the
     * array body.
     */
    private static String ad(String no, String link) {
        return "{\"No\":\"" + no + "\",\"SmallImg\":\"/" + no + ".png\",\"Enddate\":\"2999-12-31 23:59:59\",\"Remarks2\":\"0\",\"Remarks6\":\"" + link + "\"}";
    }

    /**
     * Agrees to the policy and logs in before the activity is built, then serves a live R1 whose
     * ads are answered only for position 44 and specialty R1, with an empty list otherwise. The
     * "roomId" extra of R1 must match that specialty, or the strip gets the empty fallback.
     */
    private void open(String ads) throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        TestYTBApplication.serve("{\"types\":{\"getLiveDetailInfo\":{\"result\":{\"info\":{\"liveId\":\"R1\",\"liveName\":\"猫肾病直播\","
                + "\"liveImage\":\"l.png\",\"liveStartTime\":\"2099-01-01 19:00:00\",\"liveEndTime\":\"2099-01-01 21:00:00\",\"salePrice\":0}}},"
                + "\"getAdList\":{\"when\":{\"position\":\"44\",\"specialty\":\"R1\"},\"result\":[" + ads + "],\"else\":{\"result\":[]}},"
                + "\"insertAdRecord\":{\"result\":null}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveDetailA.class).putExtra("roomId", "R1");
        screen = Robolectric.buildActivity(LiveDetailA.class, intent).setup().get();
        adView = screen.findViewById(R.id.room_ad_view);
    }

    /**
     * The content_ll container holds one child per shown ad, or a single child once the strip is
     * folded.
     */
    private ViewGroup items() {
        return adView.findViewById(R.id.content_ll);
    }

    @Test
    public void severalAdsShowAndFoldIntoOneWithTheirCount() throws Exception {
        open(ad("AD1", "http://127.0.0.1:1/a1") + "," + ad("AD2", "http://127.0.0.1:1/a2"));
        // after eight seconds the strip folds into the first ad with the count of all
        Wait.until(() -> items().getChildCount() == 2);
        // Moves the main looper clock nine seconds forward, past the eight-second fold, so the
        // folding callback runs without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        Wait.until(() -> items().getChildCount() == 1);
        assertEquals(View.VISIBLE, adView.getVisibility());
        // When folded, the close icon is hidden.
        assertEquals(View.GONE, adView.findViewById(R.id.close_iv).getVisibility());
        // The badge holds the total number of ads, here "2" for AD1 and AD2, not the count of
        // shown children.
        assertEquals("2", ((TextView) items().getChildAt(0).findViewById(R.id.count_tv)).getText().toString());
        // a tap on the folded strip opens it again
        items().getChildAt(0).performClick();
        // Unfolding brings back the close icon and both ad children.
        assertEquals(View.VISIBLE, adView.findViewById(R.id.close_iv).getVisibility());
        assertEquals(2, items().getChildCount());
    }

    @Test
    public void anAdWithALinkOpensItOverTheRoomAndIsRecorded() throws Exception {
        open(ad("AD1", "http://127.0.0.1:1/a1"));
        Wait.until(() -> items().getChildCount() == 1);
        // With a single ad the close icon stays hidden even though nothing is folded.
        assertEquals(View.GONE, adView.findViewById(R.id.close_iv).getVisibility());
        items().getChildAt(0).performClick();
        // The web popup is expected as the last, topmost child of views_rl, laid over the room.
        ViewGroup views = screen.findViewById(R.id.views_rl);
        assertTrue(views.getChildAt(views.getChildCount() - 1) instanceof PopWeb);
        // The record request goes out asynchronously after the tap, so the test waits for it
        // before checking its params.
        Wait.until(() -> TestYTBApplication.server.requests().stream()
                .anyMatch(r -> "insertAdRecord".equals(r.getJSONObject("params").getString("type"))));
        // A tap is recorded with operation "1", the strip's position "44" and the tapped ad's
        // number.
        assertTrue(TestYTBApplication.server.requests().stream()
                .anyMatch(r -> "insertAdRecord".equals(r.getJSONObject("params").getString("type"))
                        && "44".equals(r.getJSONObject("params").getString("position"))
                        && "AD1".equals(r.getJSONObject("params").getString("adNo"))
                        && "1".equals(r.getJSONObject("params").getString("operation"))));
    }

    @Test
    public void withoutAdsTheStripIsHidden() throws Exception {
        // An empty string makes the served array "[]".
        open("");
        // Waiting for the ad request first keeps the GONE check from passing on the strip's state
        // before any reply.
        Wait.until(() -> TestYTBApplication.server.requests().stream()
                .anyMatch(r -> "getAdList".equals(r.getJSONObject("params").getString("type"))));
        Wait.until(() -> adView.getVisibility() == View.GONE);
        assertEquals(View.GONE, adView.getVisibility());
    }
}
