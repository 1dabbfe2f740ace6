/*
 * Tests the screen that buys courses in a series. open logs in and starts the screen with the
 * series number, type, price rules and discount as extras. The served answers supply the user's
 * point balance and the course list. Rows are read from the adapter wrapped inside the list's
 * HeaderViewListAdapter, so their positions start at zero with no header offset.
 */
package com.calravan.ytb.activity;

import static com.calravan.ytb.TestYTBApplication.lastRequest;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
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
import org.robolectric.RuntimeEnvironment;

/** Buying a training, opened from purchasing a series: the series' courses to order. */
@RunWith(RobolectricTestRunner.class)
public class BuyTrainActivityTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void theSeriesCoursesAreListed() throws Exception {
        // There are two answers, the point balance and the course list, and the list's "when"
        // echoes the classno that was sent.
        TestYTBApplication.serve("{\"types\":{\"getUserIntegralSum\":{\"result\":{\"sum\":\"100\"}},"
                + "\"getshoperorderlist\":{\"when\":{\"classno\":\"S1\"},\"count\":2,\"result\":["
                + "{\"No\":\"K1\",\"name\":\"第一课\",\"numtype\":\"1\",\"internum\":\"10\",\"internumvip\":\"5\"},"
                + "{\"No\":\"K2\",\"name\":\"第二课\",\"numtype\":\"2\",\"internum\":\"20\",\"internumvip\":\"15\"}]}}}");
        BuyTrainActivity screen = open();
        // The list has extra views, so its adapter is a wrapper, and only the inner adapter holds
        // the course rows.
        ListAdapter rows = ((HeaderViewListAdapter) ((ListView) screen.findViewById(R.id.message_list_listview))
                .getAdapter()).getWrappedAdapter();
        Wait.until(() -> rows.getCount() == 2);
        assertEquals(2, rows.getCount());
        // The bigtype extra is passed on as the request's bigtype.
        assertEquals("1", lastRequest("getshoperorderlist").getString("bigtype"));
    }

    @Test
    public void tickingACourseWithoutAPriceKeepsTheTotals() throws Exception {
        // This course has neither internum nor internumvip, so it has no price.
        TestYTBApplication.serve("{\"types\":{\"getUserIntegralSum\":{\"result\":{\"sum\":\"100\"}},"
                + "\"getshoperorderlist\":{\"when\":{\"classno\":\"S1\"},\"count\":1,\"result\":["
                + "{\"No\":\"K3\",\"name\":\"第三课\",\"numtype\":\"2\"}]}}}");
        BuyTrainActivity screen = open();
        ListView list = screen.findViewById(R.id.message_list_listview);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        Wait.until(() -> rows.getCount() == 1);
        // Clicking the row's item_layout ticks the course.
        rows.getView(0, null, list).findViewById(R.id.item_layout).performClick();
        Wait.until(() -> true);
        // Because there is no price, the cash total stays "￥ 0.00" rather than failing on the
        // missing fields.
        assertEquals("￥ 0.00", ((TextView) screen.findViewById(R.id.xianjian)).getText().toString());
    }

    private static BuyTrainActivity open() {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // The extras' types matter: full_cut goes in as an int and discount_rate as a float.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyTrainActivity.class)
                .putExtra("title", "系列课").putExtra("classno", "S1").putExtra("bigtype", "1")
                .putExtra("lottype", "1").putExtra("full_cut", 100).putExtra("discount_rate", 0.8f);
        return Robolectric.buildActivity(BuyTrainActivity.class, intent).setup().get();
    }
}
