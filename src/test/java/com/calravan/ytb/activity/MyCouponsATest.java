/*
 * Tests the coupon list against scripted myCoupon answers. couponType 1 returns one usable coupon
 * and couponType 3 returns two used ones. The @Before method serves the script, logs in, opens the
 * screen and waits for the first answer. It unwraps the list's HeaderViewListAdapter so counts and
 * positions cover coupons only. row() renders a coupon view, and the tests use it to check amount
 * formatting, the web view a coupon opens, and the use time shown after switching to used coupons.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.view.ViewCoupon;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The user's coupons, opened from a coupon notice: usable ones and used ones. */
@RunWith(RobolectricTestRunner.class)
public class MyCouponsATest {

    private MyCouponsA screen;
    private ListView list;
    private ListAdapter rows;

    @Before
    public void open() throws Exception {
        // The usable coupon's use_url goes out with a base marker. The first test expects the
        // launched URL to be server.baseUrl() + "/use", so the marker stands for the test server's
        // address.
        TestYTBApplication.serve("{\"types\":{\"myCoupon\":{\"when\":{\"couponType\":\"1\"},\"result\":["
                + "{\"coupons_name\":\"课程券\",\"deduction_amount\":\"10.50\",\"validity_time\":\"2099-01-01 00:00:00\",\"use_url\":\"{{base}}/use\"}],"
                + "\"else\":{\"when\":{\"couponType\":\"3\"},\"result\":["
                + "{\"coupons_name\":\"旧券\",\"deduction_amount\":\"20.00\",\"use_time\":\"2024-02-03 10:00:00\"},"
                + "{\"coupons_name\":\"旧券2\",\"deduction_amount\":\"5\",\"use_time\":\"2024-02-04 10:00:00\"}]}}}}");
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        screen = Robolectric.buildActivity(MyCouponsA.class).setup().get();
        list = screen.findViewById(R.id.list_view);
        // The wrapped adapter leaves out header and footer views, so a count of 1 means exactly
        // one coupon row.
        rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        Wait.until(() -> rows.getCount() == 1);
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private ViewCoupon row(int position) {
        // Each call builds a new view without recycling. Repeated row(0) calls give separate
        // views, each bound to the same coupon.
        return (ViewCoupon) rows.getView(position, null, list);
    }

    @Test
    public void aUsableCouponShowsItsAmountAndOpensItsUse() {
        // The served amount "10.50" is shown as "10.5", so trailing zeros are dropped from the
        // amount.
        assertEquals("10.5", row(0).getDeductionAmountTV().getText().toString());
        assertEquals("课程券", row(0).getCouponNameTV().getText().toString());
        row(0).getSelectedIV().performClick();
        Intent use = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewA.class.getName(), use.getComponent().getClassName());
        assertEquals(TestYTBApplication.server.baseUrl() + "/use", use.getStringExtra("url"));
    }

    @Test
    public void usedCouponsShowTheirUseTime() throws Exception {
        // Switching to the used tab asks again with couponType 3, which the script's "else" branch
        // answers with two coupons. The wait is needed because that answer is asynchronous.
        screen.findViewById(R.id.btn2).performClick();
        Wait.until(() -> rows.getCount() == 2);
        assertEquals(2, rows.getCount());
        // "20.00" is shown as "20": like the usable amount, the fractional zeros are removed.
        assertEquals("20", row(0).getDeductionAmountTV().getText().toString());
        assertEquals("使用时间:", row(0).getTimeTitleTV().getText().toString());
        // The served use_time includes a clock time, but only its date part appears, under the
        // use-time title.
        assertEquals("2024-02-03", row(0).getValidityTimeTV().getText().toString());
    }
}
