/*
 * Covers the rotating ad at the head of the community tab. postsTabWheel serves an ad list for
 * position 39, opens the main screen, switches to the tab and searches the window's view tree for
 * the wheel once the request for that position has gone out. The tests then check one dot per ad
 * and a page turn after five seconds of main looper time, or a hidden wheel when the list is
 * empty.
 */
package com.calravan.ytb.advertisement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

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

import java.time.Duration;

/** The wheel (carousel) ad at the head of the community tab: pages and dots per ad, turning every five seconds. */
@RunWith(RobolectricTestRunner.class)
public class WheelAdViewTest {

    @After
    public void restore() throws Exception {
        // Clears the ad reply served by postsTabWheel.
        TestYTBApplication.serve(null);
    }

    /**
     * Depth-first search of the view tree that returns the first WheelAdView in child order, or
     * null when the tree holds none.
     */
    private static WheelAdView find(View root) {
        if (root instanceof WheelAdView) return (WheelAdView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                WheelAdView found = find(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * adList must be the text of a JSON array; it is served only for position 39, and any other
     * position gets an empty list.
     */
    private static WheelAdView postsTabWheel(String adList) throws Exception {
        TestYTBApplication.serve("{\"types\":{\"getAdList\":{\"when\":{\"position\":\"39\"},\"result\":" + adList
                + ",\"else\":{\"result\":[]}}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping view3 switches tabs, and executing the pending transactions at once makes the
        // tab's fragment views exist before the search.
        main.findViewById(R.id.view3).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        View root = main.getWindow().getDecorView();
        // Waits for both the wheel and the position 39 request, so the visibility checks run after
        // the ad list was asked for.
        Wait.until(() -> find(root) != null && TestYTBApplication.server.requests().stream()
                .anyMatch(r -> "39".equals(r.getJSONObject("params").getString("position"))));
        // The condition never holds, so this only lets a short fixed time pass for the reply to be
        // applied.
        Wait.until(() -> false, 300);
        return find(root);
    }

    @Test
    public void twoAdsShowWithDotsAndTurnEveryFiveSeconds() throws Exception {
        WheelAdView wheel = postsTabWheel("[{\"No\":\"W1\",\"SmallImg\":\"/w1.png\"},{\"No\":\"W2\",\"SmallImg\":\"/w2.png\"}]");
        assertNotNull(wheel);
        assertEquals(View.VISIBLE, wheel.getVisibility());
        ViewGroup dots = wheel.findViewById(R.id.dots_ll);
        assertEquals(2, dots.getChildCount());
        int page = wheel.getViewPager().getCurrentItem();
        // 5100 ms is just past the five-second turn, so exactly one turn is expected: page n
        // becomes n + 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertEquals(page + 1, wheel.getViewPager().getCurrentItem());
    }

    @Test
    public void noAdHidesTheWheel() throws Exception {
        WheelAdView wheel = postsTabWheel("[]");
        assertNotNull(wheel);
        assertEquals(View.GONE, wheel.getVisibility());
    }
}
