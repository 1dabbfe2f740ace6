/*
 * Drives the video player into its exit path and checks the coupon alert that results.
 * playAndLeave serves canned answers for the exitVideoPlayback and couponImg types and signs in a
 * user with the given member time. It then opens the player on video V1, pauses it, starts another
 * screen in front, and only then stops and destroys the player. couponDialog scans every shown
 * dialog for a CouponAlertView. The tests wait for the dialog and its rows, measure the scroll
 * view by hand, and click the close button or a row. Other tests check that members and empty
 * coupon lists get no request or no dialog.
 */
package com.calravan.ytb.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.TrainingCenter.VideoPlayerlA;
import com.calravan.ytb.activity.utilac.UsefulTextActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.WebConfigure;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The coupon alert that a non-member gets on leaving the video player (over the screen then in front),
 * with its coupons in a scroll view of limited height.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponAlertViewTest {

    /**
     * Runs serve with null after every test, so each test sets its own answers through
     * playAndLeave.
     */
    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /** Plays video V1 as the play history opens it, then leaves it for another screen. */
    private android.app.Activity front;

    /**
     * The order matters: the player is paused before the front screen is set up, and it is stopped
     * and destroyed only afterwards, as when a user leaves for another screen. A null vipTime is
     * what the non-member tests pass.
     */
    private void playAndLeave(String vipTime, String coupons) throws Exception {
        // The coupons argument becomes the whole exitVideoPlayback entry, and couponImg answers
        // with an empty result.
        TestYTBApplication.serve("{\"types\":{\"exitVideoPlayback\":" + coupons + ",\"couponImg\":{\"result\":\"\"}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn().setVipTime(vipTime);
        WebConfigure video = new WebConfigure();
        video.setType("15");
        video.setNo("V1");
        // The player reads the video to play from the webConfigure extra.
        Intent intent = new Intent().putExtra("webConfigure", video);
        intent.setClassName("com.calravan.ytb", VideoPlayerlA.class.getName());
        ActivityController<VideoPlayerlA> player = Robolectric.buildActivity(VideoPlayerlA.class, intent).setup();
        player.pause();
        front = Robolectric.buildActivity(UsefulTextActivity.class).setup().get();
        player.stop().destroy();
    }

    /** The shown dialog that holds a coupon alert, or null. */
    private static Dialog couponDialog() {
        // Only dialogs that are still showing count. Each one is searched through its whole decor
        // view tree, so the first dialog holding any CouponAlertView is returned.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && !HomeRecomendPageViews.all(d.getWindow().getDecorView(), CouponAlertView.class).isEmpty()) {
                return d;
            }
        }
        return null;
    }

    /**
     * Builds one coupon entry whose use_url ends in /coupon followed by i and whose image ends in
     * c followed by i and .png with a couponImg type query. The {{base}} marker is passed through
     * as it stands.
     */
    private static String coupon(int i) {
        return "{\"use_url\":\"{{base}}/coupon" + i + "\",\"coupons_img\":\"{{base}}/c" + i + ".png?type=couponImg\"}";
    }

    @Test
    public void aNonMemberLeavingGetsTheCouponsInAScrollOfLimitedHeight() throws Exception {
        playAndLeave(null, "{\"result\":[" + coupon(1) + "," + coupon(2) + "," + coupon(3) + "]}");
        Wait.until(() -> couponDialog() != null);
        Dialog dialog = couponDialog();
        assertTrue(dialog.isShowing());
        LinearLayout coupons = dialog.findViewById(R.id.content_ll);
        // Rows are added after the dialog shows, so the test waits for all three before counting.
        Wait.until(() -> coupons.getChildCount() == 3);
        assertEquals(3, coupons.getChildCount());

        MaxHeightScrollView scroll = dialog.findViewById(R.id.content_sv);
        // The width is limited to the screen width and the height is unlimited, so only the scroll
        // view's own cap can bound its measured height.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(Config.SCREEN_WIDTH, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        LinearLayout.LayoutParams close = (LinearLayout.LayoutParams) dialog.findViewById(R.id.close_iv).getLayoutParams();
        // The cap is 80% of the screen height minus the close button's height and vertical
        // margins. For example, a 1920 pixel screen with a close button of 100 plus margins of 20
        // and 20 gives 1536 - 140 = 1396.
        int cap = (int) (Config.SCREEN_HEIGHT * 0.80f) - (close.height + close.topMargin + close.bottomMargin);
        // The three coupons must be taller than the cap, or the next assertion would not show any
        // clipping.
        assertTrue(coupons.getMeasuredHeight() > cap);
        assertEquals(cap, scroll.getMeasuredHeight());

        dialog.findViewById(R.id.close_iv).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void oneCouponShowsAtItsOwnHeightAndOpensItsPage() throws Exception {
        playAndLeave(null, "{\"result\":[" + coupon(1) + "]}");
        Wait.until(() -> couponDialog() != null);
        Dialog dialog = couponDialog();
        LinearLayout coupons = dialog.findViewById(R.id.content_ll);
        Wait.until(() -> coupons.getChildCount() == 1);
        MaxHeightScrollView scroll = dialog.findViewById(R.id.content_sv);
        scroll.measure(View.MeasureSpec.makeMeasureSpec(Config.SCREEN_WIDTH, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // With one coupon the content fits under the cap, so the scroll view takes the content's
        // own height.
        assertEquals(coupons.getMeasuredHeight(), scroll.getMeasuredHeight());
        coupons.getChildAt(0).performClick();
        // The started activity is read from the front screen, because the player has been
        // destroyed by this point.
        Intent page = shadowOf(front).getNextStartedActivity();
        assertEquals(com.calravan.ytb.activity.WebViewA.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/coupon1"));
    }

    @Test
    public void aMemberLeavingIsOfferedNothing() throws Exception {
        // A member time far in the future makes this user a member.
        playAndLeave("2099-01-01 00:00:00", "{\"result\":[" + coupon(1) + "]}");
        shadowOf(Looper.getMainLooper()).idle();
        // Checking the request log proves the coupon request was never sent at all, not just that
        // no dialog appeared.
        assertFalse(TestYTBApplication.server.requests().toString().contains("exitVideoPlayback"));
        assertNull(couponDialog());
    }

    @Test
    public void noCouponsNoAlert() throws Exception {
        playAndLeave(null, "{\"result\":[]}");
        // Waits until the request has gone out, then lets any late answer and main-looper work run
        // before asserting that there is no dialog.
        Wait.until(() -> TestYTBApplication.server.requests().toString().contains("exitVideoPlayback"));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(couponDialog());
    }
}
