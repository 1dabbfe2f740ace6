package com.calravan.ytb.video;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.aliyun.player.AliPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rounded ad video view that plays as soon as its source is prepared. */
@RunWith(RobolectricTestRunner.class)
public class VideoAdView5Test {

    @Test
    public void anAdTakenOffItsScreenReleasesItsPlayer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        VideoAdView5 ad = VideoAdView5.initUrl(activity, "http://127.0.0.1:1/ad.mp4");
        parent.addView(ad, new FrameLayout.LayoutParams(200, 100));
        shadowOf(Looper.getMainLooper()).idle();
        AliPlayer player = ad.getAliyunVodPlayer();
        parent.removeView(ad);
        // a released player holds no source any more; a paused one keeps it
        assertNull(player.getMediaInfo());
    }
}
