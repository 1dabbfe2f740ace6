/*
 * Checks the totals of ShoppingCartListActivity. open sets the user's VIP time and primes answers
 * for the cart list and for a quantity update. It then waits until the single cart row appears and
 * taps select-all so the total counts it. The price behind the total depends on that VIP time, and
 * the plus button sends an encrypted quantity update before the total is redrawn.
 */
package com.calravan.ytb.ShoppingCenter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.util.AESUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The cart on a screen of its own, as a commodity's page opens it. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartListActivityTest {

    private ShoppingCartListActivity cart;

    private void open(String vipTime) throws Exception {
        TestUsers.agreePolicy();
        // With null the user is no member and market prices apply; a far-future time makes the
        // user a member and member prices apply.
        TestUsers.loggedIn().setVipTime(vipTime);
        TestYTBApplication.serve("{\"types\":{\"getshoplincarlist\":{\"result\":["
                + "{\"t_singlecode\":\"S1\",\"name\":\"驱虫药\",\"supplier_code\":\"A\",\"marketingPrice\":\"10\",\"memberPrice\":\"8\",\"virtual_sales\":\"2\",\"stockNumber\":\"9\"}]},"
                + "\"updatecarshopmodel\":{\"result\":{\"virtual_sales\":\"3\",\"stockNumber\":\"9\",\"marketingPrice\":\"10\",\"memberPrice\":\"8\"}}}}");
        cart = Robolectric.buildActivity(ShoppingCartListActivity.class).setup().get();
        ListView list = cart.findViewById(R.id.shopping_cart_list);
        Wait.until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        // The shop's cart shows 0.00 while nothing is selected, so without this tap the row would
        // not count.
        cart.findViewById(R.id.cart_select_all_ll).performClick();
    }

    private String total() {
        return ((TextView) cart.findViewById(R.id.cart_total)).getText().toString();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void showsTheCartAtTheMarketPriceAndItsPlusAddsOne() throws Exception {
        open(null);
        // The row is 2 items at market price 10, giving 20.00.
        assertEquals("合计：￥20.00", total());
        ListView list = cart.findViewById(R.id.shopping_cart_list);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        row.findViewById(R.id.zhenjia).performClick();
        // The plus raises the quantity from 2 to 3, so once the update's answer is handled the
        // total is 3 × 10 = 30.00.
        Wait.until(() -> "合计：￥30.00".equals(total()));
        assertEquals("3", ((TextView) row.findViewById(R.id.shangpinshuliang)).getText().toString());
        // The update's params are sent AES-encrypted; decrypting them shows that the new quantity
        // 3 went out.
        assertEquals(3, JSON.parseObject(AESUtil.decryptAES(TestYTBApplication.lastRequest("updatecarshopmodel").getString("params"))).getIntValue("virtual_sales"));
        assertEquals("合计：￥30.00", total());
    }

    @Test
    public void memberPaysTheMemberPrice() throws Exception {
        open("2999-01-01 00:00:00");
        // As a member the same 2 items cost member price 8 each: 2 × 8 = 16.00.
        assertEquals("合计：￥16.00", total());
    }
}
