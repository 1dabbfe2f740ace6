/*
 * Checks the user's order list, which fills my_order_list from the getOrderList answer. The test
 * confirms that both orders appear and that each shows its price: one priced in money, the other
 * in points only.
 */
package com.calravan.ytb.courseOrder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyOrderATest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void listsTheUsersOrdersWithTheirPrices() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // The first order costs money with 0 points and the second costs 30 points with 0 money,
        // so each branch of the price text is exercised once.
        TestYTBApplication.serve("{\"types\":{\"getOrderList\":{\"result\":["
                + "{\"sale_type\":\"81\",\"commodity_name\":\"犬猫麻醉\",\"commodity_money\":\"20.5\",\"commodity_integra\":\"0\",\"commodity_count\":\"1\",\"commodity_image\":\"a.png\"},"
                + "{\"sale_type\":\"82\",\"commodity_name\":\"影像诊断\",\"commodity_money\":\"0\",\"commodity_integra\":\"30\",\"commodity_count\":\"1\",\"commodity_image\":\"b.png\"}]}}}");
        MyOrderA a = Robolectric.buildActivity(MyOrderA.class).setup().get();
        ListView list = a.findViewById(R.id.my_order_list);
        // The adapter count includes header and footer views, so both are subtracted. The wait
        // ends only once real order rows exist.
        Wait.until(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // The money order keeps its amount as sent, "¥ 20.5", without two-decimal formatting. The
        // points-only order shows "30积分".
        assertTrue(Views.withText(a.getWindow().getDecorView(), "¥ 20.5") != null);
        assertTrue(Views.withText(a.getWindow().getDecorView(), "30积分") != null);
    }
}
