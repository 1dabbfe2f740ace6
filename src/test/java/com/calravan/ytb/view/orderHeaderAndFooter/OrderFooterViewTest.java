/*
 * Builds a SingleEntity order from test products, opens DetermineOrderActivity with it, and checks
 * the views its list adapter produces. find asks the adapter for each position with no convert
 * view and returns the first view of the wanted class. line reads the text of one child of a view
 * group. The tests check the footer's item count, its cash sum, and its points line against the
 * user's 120 points. They also check the screen's totals, and that the receiver header appears for
 * order type 0 but not type 1.
 */
package com.calravan.ytb.view.orderHeaderAndFooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.activity.DetermineOrderActivity;
import com.calravan.ytb.model.OrderProduct;
import com.calravan.ytb.model.SingleEntity;
import com.calravan.ytb.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The order confirmation's receiver header and its totals footer, as the confirm-order screen shows them. */
@RunWith(RobolectricTestRunner.class)
public class OrderFooterViewTest {

    /**
     * The name doubles as the product code. isPoints becomes single_is_rmb; the tests use "1" for
     * an item paid in points and "0" for cash.
     */
    private static OrderProduct product(String name, float money, int num, String isPoints) {
        OrderProduct p = new OrderProduct();
        p.setT_singlecode(name);
        p.setName(name);
        p.setSpecifications("");
        p.setImageURL("");
        p.setT_money(money);
        p.setT_num(num);
        p.setSingle_is_rmb(isPoints);
        return p;
    }

    /** Opens the screen as the course purchase does: "singleEntity" and "num" 1. */
    private DetermineOrderActivity open(int orderType, OrderProduct... items) {
        TestUsers.agreePolicy();
        UserInfo user = TestUsers.loggedIn();
        user.setName("王医生");
        // The footer shows these 120 points as the user's balance.
        user.setIntegral(120);
        SingleEntity order = new SingleEntity();
        order.setOrderItems(new ArrayList<>(java.util.Arrays.asList(items)));
        order.setOrderType(orderType);
        Intent intent = new Intent().putExtra("singleEntity", order).putExtra("num", 1);
        intent.setClassName("com.calravan.ytb", DetermineOrderActivity.class.getName());
        return Robolectric.buildActivity(DetermineOrderActivity.class, intent).setup().get();
    }

    /**
     * Returns null when no position yields a view of the class.
     */
    private static <T extends View> T find(DetermineOrderActivity screen, Class<T> type) {
        ListView list = screen.findViewById(R.id.list_view);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, list);
            if (type.isInstance(v)) {
                return type.cast(v);
            }
        }
        return null;
    }

    private static String line(View group, int i) {
        return ((TextView) ((android.view.ViewGroup) group).getChildAt(i)).getText().toString();
    }

    @Test
    public void theFooterAddsUpMoneyAndPointsAndTheScreenShowsTheTotals() {
        DetermineOrderActivity screen = open(1, product("听诊器", 12.5f, 2, "0"), product("积分课程", 30f, 1, "1"));
        OrderFooterView footer = find(screen, OrderFooterView.class);
        // Counts pieces across items, 2 + 1 = 3. The cash line sums only the "0" item, 12.5 × 2 =
        // 25.00, while the 30 of the "1" item counts as points instead.
        assertEquals("共3件商品", line(footer, 0));
        assertEquals("商品金额：¥25.00", line(footer, 1));
        assertEquals("所需积分：30（您有积分120）", line(footer, 2));
        // The screen's total shows cash only; points appear in their own view.
        assertEquals("¥25.00", ((TextView) screen.findViewById(R.id.total_pay_amount)).getText().toString());
        TextView points = screen.findViewById(R.id.total_pay_amount_jifen);
        assertEquals(View.VISIBLE, points.getVisibility());
        assertEquals("积分30", points.getText().toString());
        // An order of type 1 gets no receiver header.
        assertNull(find(screen, OrderReceiptHeaderView.class));
    }

    @Test
    public void aCashOnlyOrderHidesThePointsTotal() {
        DetermineOrderActivity screen = open(1, product("听诊器", 9.9f, 1, "0"));
        // With no points item the footer still shows 0 points, while the screen hides its points
        // total.
        assertEquals("所需积分：0（您有积分120）", line(find(screen, OrderFooterView.class), 2));
        assertEquals(View.GONE, screen.findViewById(R.id.total_pay_amount_jifen).getVisibility());
    }

    @Test
    public void anOrderOfTypeZeroShowsTheReceiverHeader() {
        DetermineOrderActivity screen = open(0, product("听诊器", 9.9f, 1, "0"));
        OrderReceiptHeaderView header = find(screen, OrderReceiptHeaderView.class);
        // The receiver line joins the user's name and phone with two spaces.
        assertEquals("收货人：王医生  13800000000", line(header, 0));
        assertEquals("请确认收货信息后提交订单", line(header, 1));
    }
}
