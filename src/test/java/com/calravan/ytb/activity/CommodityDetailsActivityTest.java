/*
 * Robolectric tests for CommodityDetailsActivity. The activity fetches the user's point sum with
 * getUserIntegralSum and compares it with the commodity's integral price of 200 when exchange is
 * pressed. Enough points start CommodityExchangeActivity with the commodity number and price. Too
 * few points show a toast and start nothing.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A commodity's details, opened from the mall: exchange only with enough points. */
@RunWith(RobolectricTestRunner.class)
public class CommodityDetailsActivityTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * The sum is served as a string so that fractional values such as 199.5 can be tried. The
     * extras "No", "integral" and "Snum" are what the mall passes.
     */
    private CommodityDetailsActivity exchangeWith(String points) throws Exception {
        TestYTBApplication.serve("{\"types\":{\"getUserIntegralSum\":{\"result\":{\"sum\":\"" + points + "\"}}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommodityDetailsActivity.class)
                .putExtra("No", "C2").putExtra("integral", 200).putExtra("Snum", "8");
        CommodityDetailsActivity screen = Robolectric.buildActivity(CommodityDetailsActivity.class, intent).setup().get();
        screen.findViewById(R.id.tv_exchange_activity_commodity_details_layout).performClick();
        // Waits for either outcome, a started activity or a toast. peekNextStartedActivity leaves
        // the intent in place, so the test can still take it with getNextStartedActivity.
        Wait.until(() -> shadowOf(screen).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        return screen;
    }

    @Test
    public void enoughPointsOpenTheExchange() throws Exception {
        Intent next = shadowOf(exchangeWith("200")).getNextStartedActivity();
        assertEquals(CommodityExchangeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("C2", next.getStringExtra("No"));
        // The price passed in must be forwarded unchanged, here 200.
        assertEquals(200, next.getIntExtra("integral", 0));
    }

    @Test
    public void tooFewPointsAreRefused() throws Exception {
        // 199.5 is half a point below the price of 200. This shows the check compares the
        // fractional sum and does not round it up.
        CommodityDetailsActivity screen = exchangeWith("199.5");
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("您的积分不够，请完善认证，或者邀请更多同行，或参加app活动来增加您的积分，谢谢", ShadowToast.getTextOfLatestToast());
    }
}
