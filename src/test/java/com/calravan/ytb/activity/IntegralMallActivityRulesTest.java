/*
 * Covers two branches of IntegralMallActivity. A refused commoditylist should show its message and
 * leave the list empty, and the header's right-hand view should open MyIntegralActivity. Each test
 * scripts only the commoditylist answer through open, which also fixes the advert and points
 * answers and logs in before building the screen.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The integral mall's branches: a refused commodity list, and the way to the user's points record. */
@RunWith(RobolectricTestRunner.class)
public class IntegralMallActivityRulesTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * Only the commoditylist answer varies per test. The adverts are always empty and the points
     * are always 10, so neither can affect the branch being tested.
     */
    private IntegralMallActivity open(String commodities) throws Exception {
        TestYTBApplication.serve("{\"types\":{\"uploadadvertlist\":{\"result\":[]},"
                + "\"getinterlist\":{\"result\":[{\"sum\":\"10\"}]},"
                + "\"commoditylist\":" + commodities + "}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        return Robolectric.buildActivity(IntegralMallActivity.class).setup().get();
    }

    @Test
    public void aRefusedCommodityListShowsTheMessageAndNoRows() throws Exception {
        // Resetting first means a toast left by an earlier test cannot satisfy the wait below.
        ShadowToast.reset();
        IntegralMallActivity screen = open("{\"code\":\"fail\",\"message\":\"商城维护中\"}");
        Wait.until(() -> "商城维护中".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("商城维护中", ShadowToast.getTextOfLatestToast());
        ListView list = screen.findViewById(R.id.lv_activity_integrak_mall_layout);
        // The list is wrapped in a HeaderViewListAdapter because of its header. Unwrapping it
        // counts only commodity rows, so 0 means nothing was added after the failure.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(0, rows.getCount());
    }

    @Test
    public void myPointsOpensThePointsRecord() throws Exception {
        IntegralMallActivity screen = open("{\"result\":[]}");
        // Here the header's right-hand view acts as the entry to the user's points record.
        screen.findViewById(R.id.tv_rightview_include_header).performClick();
        assertEquals(MyIntegralActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
