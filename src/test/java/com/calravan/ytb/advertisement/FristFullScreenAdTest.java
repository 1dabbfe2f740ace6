/*
 * Covers the full-screen ad singleton FristFullScreenAd. initSDK loads the position-5 ad into
 * t_advertisement, building MainActivity shows it in a PopupWindow, skip closes it, and
 * upComeBackTime starts a cooldown during which a new main window shows nothing. startWithAd
 * serves one ad whose Remarks_dec3 decides whether the button row appears, clears the table and
 * resets the singleton's fields before starting the SDK. shownAd builds MainActivity and waits for
 * the popup to show.
 */
package com.calravan.ytb.advertisement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.MainActivity;
import com.calravan.ytb.db.MyDBHelperV2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

/** The first full-screen ad: loaded at the SDK start, shown when the main window opens, closed by skip. */
@RunWith(RobolectricTestRunner.class)
public class FristFullScreenAdTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /** The SDK start with one course ad of position 5 served; the cooldown of an earlier showing is cleared. */
    private static void startWithAd(int dec3) throws Exception {
        // Only position 5 gets the ad, and its period covers the current time; every other
        // position gets an empty list.
        TestYTBApplication.serve("{\"types\":{\"getAdList\":{\"when\":{\"position\":\"5\"},\"result\":[{\"No\":\"AD1\","
                + "\"SmallImg\":\"/ad1.png\",\"Advertdate\":\"2000-01-01 00:00:00\",\"Enddate\":\"2999-12-31 23:59:59\","
                + "\"Remarks2\":\"15\",\"Remarks_dec2\":5,\"Remarks_dec3\":" + dec3 + ",\"info\":\"课程广告\"}],"
                + "\"else\":{\"result\":[]}}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // Clearing the table makes the wait below see only the row this test's load writes.
        MyDBHelperV2.execSQL("DELETE FROM t_advertisement");
        // the singleton outlives earlier tests: no popup of theirs left open, no load of theirs still pending
        FristFullScreenAd.getInstance().closeAd();
        // The private fields are written directly with ReflectionHelpers; setting comeBackTime to
        // 0 removes any cooldown start left by an earlier test.
        ReflectionHelpers.setField(FristFullScreenAd.getInstance(), "isLoadData", false);
        ReflectionHelpers.setField(FristFullScreenAd.getInstance(), "comeBackTime", 0L);
        YTBApplication.getInstance().initSDK();
        // The load writes asynchronously; the wait ends once the ad row exists.
        Wait.until(() -> MyDBHelperV2.selectFirst("SELECT No FROM t_advertisement") != null);
        assertNotNull(MyDBHelperV2.selectFirst("SELECT No FROM t_advertisement"));
    }

    private static PopupWindow latestPopup() {
        // Robolectric's application shadow tracks the latest PopupWindow shown by any activity.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static PopupWindow shownAd() throws Exception {
        // The activity is built but not kept; only the popup it triggers matters.
        Robolectric.buildActivity(MainActivity.class).setup();
        Wait.until(() -> latestPopup() != null
                && latestPopup().isShowing());
        return latestPopup();
    }

    @Test
    public void courseAdIsShownWhenTheMainWindowOpens() throws Exception {
        startWithAd(0);
        PopupWindow ad = shownAd();
        assertTrue(ad.isShowing());
        assertTrue(FristFullScreenAd.getInstance().isShowing());
        View content = ad.getContentView();
        assertEquals("点击观看课程", ((TextView) content.findViewById(R.id.touch_ad_btn)).getText().toString());
        // With Remarks_dec3 0 the button row is visible and its button shows the course text.
        assertEquals(View.VISIBLE, content.findViewById(R.id.touch_btn_rl).getVisibility());
        // The showing is recorded as an insertAdRecord for AD1 with operation "0".
        Wait.until(() -> TestYTBApplication.server.requests().stream()
                .anyMatch(r -> "insertAdRecord".equals(r.getJSONObject("params").getString("type"))));
        assertNotNull(TestYTBApplication.server.requests().stream()
                .filter(r -> "insertAdRecord".equals(r.getJSONObject("params").getString("type")))
                .filter(r -> "AD1".equals(r.getJSONObject("params").getString("adNo"))
                        && "0".equals(r.getJSONObject("params").getString("operation")))
                .findFirst().orElse(null));
    }

    @Test
    public void anAdOpenedByItsImageHidesTheButtonAndSkipClosesIt() throws Exception {
        startWithAd(1);
        PopupWindow ad = shownAd();
        // With Remarks_dec3 1 the button row is hidden.
        assertEquals(View.GONE, ad.getContentView().findViewById(R.id.touch_btn_rl).getVisibility());
        ad.getContentView().findViewById(R.id.skip_tv).performClick();
        // The popup may close after the click returns, so the test waits for it.
        Wait.until(() -> !ad.isShowing());
        assertFalse(ad.isShowing());
        assertFalse(FristFullScreenAd.getInstance().isShowing());
    }

    @Test
    public void notShownAgainWithinTheCooldown() throws Exception {
        startWithAd(0);
        // Starting the cooldown just before the main window opens puts that opening inside it.
        FristFullScreenAd.getInstance().upComeBackTime();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits the full 300 so that a late popup would have time to appear before the check.
        Wait.until(() -> false, 300);
        assertFalse(FristFullScreenAd.getInstance().isShowing());
    }
}
