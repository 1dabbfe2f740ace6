/*
 * Covers two rules of the doctor particulars reviews. First, more pages load from the footer until
 * the server's total count is reached, after which the footer stops responding. Second, with no
 * active network the screen shows a toast and never requests reviews. Each test sets up its own
 * served data and login, and @After clears the served responses.
 */
package com.calravan.ytb.activity;

import static com.calravan.ytb.TestYTBApplication.lastRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The doctor particulars' reviews: paging by the server's count, and no request without a network. */
@RunWith(RobolectricTestRunner.class)
public class DoctorParticularsActivityRulesTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void moreReviewsLoadUntilTheCountIsReached() throws Exception {
        StringBuilder reviews = new StringBuilder();
        // Builds twelve review objects joined by commas. The comma is added only before items
        // after the first, giving {"id":1},{"id":2},…,{"id":12}.
        for (int i = 1; i <= 12; i++) {
            reviews.append(i > 1 ? "," : "").append("{\"id\":").append(i).append("}");
        }
        TestYTBApplication.serve("{\"types\":{\"getdoctpinjist\":{\"read\":\"reviews\",\"page\":0}},"
                + "\"stores\":{\"reviews\":[" + reviews + "]}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        DoctorParticularsActivity screen = Robolectric.buildActivity(DoctorParticularsActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_activity_list_search_layout);
        HeaderViewListAdapter all = (HeaderViewListAdapter) list.getAdapter();
        // The first page brings ten rows even though the store holds twelve, while the header
        // already shows the total of 12.
        Wait.until(() -> all.getWrappedAdapter().getCount() == 10);
        assertEquals("用户评价（12人）", ((TextView) screen.findViewById(R.id.yonhushutext)).getText().toString());
        // The last position of the header-view adapter lies past the ten data rows, so this clicks
        // the footer, which asks for the next page.
        all.getView(all.getCount() - 1, null, list).performClick();
        Wait.until(() -> all.getWrappedAdapter().getCount() == 12);
        // The second request carries index "1". With ten per page, the remaining two reviews
        // complete the count of 12.
        assertEquals("1", lastRequest("getdoctpinjist").getString("index"));
        // Once all twelve rows are loaded the footer has no click listener, so performClick
        // returns false.
        assertFalse(all.getView(all.getCount() - 1, null, list).performClick());
    }

    @Test
    public void withoutANetworkNothingIsAsked() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // Requests are counted beforehand so the check below sees only what this test sent.
        int before = TestYTBApplication.server.requests().size();
        ShadowToast.reset();
        ActivityController<DoctorParticularsActivity> c = Robolectric.buildActivity(DoctorParticularsActivity.class);
        // The active network is removed before setup, so the screen already has none when it
        // starts up.
        shadowOf((ConnectivityManager) c.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        c.setup();
        assertEquals("网络连接失败！", ShadowToast.getTextOfLatestToast());
        // The condition is never true, so this only lets half a second pass in which a late review
        // request would be recorded.
        Wait.until(() -> false, 500);
        // Only requests sent after `before` are inspected, looking for any whose params type is
        // getdoctpinjist.
        assertFalse(TestYTBApplication.server.requests().subList(before, TestYTBApplication.server.requests().size())
                .stream().anyMatch(r -> "getdoctpinjist".equals(r.getJSONObject("params").getString("type"))));
    }
}
