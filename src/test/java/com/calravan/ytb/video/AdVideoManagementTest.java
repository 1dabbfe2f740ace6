package com.calravan.ytb.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** The video ad view that plays while its top-left corner is on screen and pauses once it is scrolled off. */
@RunWith(RobolectricTestRunner.class)
public class AdVideoManagementTest {

    @Test
    public void aPlayingAdScrolledOffScreenIsPaused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        AdVideoManagement ad = new AdVideoManagement(activity, "http://127.0.0.1:1/ad.mp4");
        parent.addView(ad, new FrameLayout.LayoutParams(200, 100));
        ad.startPlay();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        parent.scrollTo(0, 50);
        ad.rectChanged();
        ShadowLog.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // a playing player reports its position each second; a paused one reports nothing
        assertEquals(0, ShadowLog.getLogsForTag("VideoAdView").size());
    }
}
