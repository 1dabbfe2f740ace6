/*
 * Robolectric tests for the shop's main screen and its four bottom tabs. Each test starts with an
 * agreed policy, a logged-in user and canned replies for the cart, the category list and the
 * subcategory grid. The tests then check tab switching, the category grid, cart totals and
 * settling, and the mine tab. They also check how a payment result passed in an intent is
 * reported. Canned replies are cleared after each test.
 */
package com.calravan.ytb.ShoppingCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.YTBApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShoppingMainActivityTest {

    /**
     * The two cart rows come from different suppliers, A and B, so settling both is expected to
     * give two groups.
     */
    private static final String CART = "{\"types\":{\"getshoplincarlist\":{\"result\":["
            + "{\"t_singlecode\":\"S1\",\"name\":\"驱虫药\",\"supplier_code\":\"A\",\"marketingPrice\":\"10\",\"memberPrice\":\"8\",\"virtual_sales\":\"2\",\"stockNumber\":\"9\"},"
            + "{\"t_singlecode\":\"S2\",\"name\":\"猫粮\",\"supplier_code\":\"B\",\"marketingPrice\":\"5.5\",\"memberPrice\":\"5\",\"virtual_sales\":\"1\",\"stockNumber\":\"9\"}]},"
            // the classify tab's categories and the grid of the first one's subcategories
            + "\"getmatobjetonelist\":{\"result\":[{\"No\":\"K1\",\"name\":\"药品\",\"class_type\":\"P\"}]},"
            + "\"getsingonlinlist\":{\"result\":[{\"name\":\"驱虫\",\"class_list\":[{\"No\":\"C7\",\"name\":\"驱虫药\",\"photoa\":\"c7.png\",\"class_type\":\"P\"}]}]}}}";

    private ShoppingMainActivity shop;

    @Before
    public void open() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn().setStatue("1");
        TestYTBApplication.serve(CART);
        shop = Robolectric.buildActivity(ShoppingMainActivity.class).setup().get();
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    /**
     * Returns the class of the first fragment in the manager that is not hidden, or null when the
     * manager holds none or all are hidden. The tab checks assume the other tabs are hidden.
     */
    private Class<?> shown() {
        for (Fragment f : shop.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return f.getClass();
            }
        }
        return null;
    }

    @Test
    public void aCategoryCellOfTheGridOpensItsCommodityList() throws Exception {
        ListView rows = shop.findViewById(R.id.lv_activity_sub_list_layout);
        // Waits until the single subcategory group from getsingonlinlist is drawn as one data row.
        Wait.until(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 1);
        // The grid sits inside the first data row, at the position just past the headers.
        GridView grid = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.gridview);
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("驱虫药", ((TextView) cell.findViewById(R.id.shangpinming)).getText().toString());
        cell.findViewById(R.id.shangpinlist).performClick();
        Intent next = shadowOf(shop).getNextStartedActivity();
        assertEquals(ShoppingListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("C7", next.getStringExtra("classno"));
        // class_name is expected to carry the top category name from getmatobjetonelist, not the
        // group name 驱虫.
        assertEquals("药品", next.getStringExtra("class_name"));
    }

    private void openCart() throws Exception {
        shop.findViewById(R.id.view4).performClick();
        shop.getSupportFragmentManager().executePendingTransactions();
        TextView total = shop.findViewById(R.id.cart_total);
        // A non-empty total shows the cart reply has been rendered, so the selection clicks that
        // follow find the rows.
        Wait.until(() -> total.getText().length() > 0);
    }

    @Test
    public void bottomTabsShowCategoriesMessagesCartAndMine() {
        assertEquals(CommodityClassifyFragment.class, shown());
        // Clicking view1 last checks switching back to the classify tab that is shown first.
        int[] buttons = {R.id.view2, R.id.view4, R.id.view5, R.id.view1};
        Class<?>[] tabs = {ShoppingMessageListFragment.class, ShoppingCartFragment.class, MyShoppingFragment.class, CommodityClassifyFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            shop.findViewById(buttons[i]).performClick();
            shop.getSupportFragmentManager().executePendingTransactions();
            assertEquals(tabs[i], shown());
        }
    }

    @Test
    public void cartSumsTheSelectedRowsAndSettlesThemGroupedBySupplier() throws Exception {
        openCart();
        shop.findViewById(R.id.cart_select_all_ll).performClick();
        // 25.50 matches 10 × 2 + 5.5 × 1, the marketingPrice of each row times its virtual_sales.
        assertEquals("合计：￥25.50", ((TextView) shop.findViewById(R.id.cart_total)).getText().toString());
        shop.findViewById(R.id.cart_settle).performClick();
        assertEquals(QueRenDingDanActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
        List<Object> groups = YTBApplication.getInstance().getChuandiData();
        // The settled rows are handed over through the application's shared list, one entry per
        // supplier.
        assertEquals(2, groups.size());
    }

    @Test
    public void cartWithNothingSelectedDoesNotSettle() throws Exception {
        openCart();
        // Nothing is selected on opening, so the total is zero and settling only shows a toast.
        assertEquals("合计：￥0.00", ((TextView) shop.findViewById(R.id.cart_total)).getText().toString());
        shop.findViewById(R.id.cart_settle).performClick();
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(shop).getNextStartedActivity());
    }

    @Test
    public void mineTabAsksForTheOrdersAndOpensTheAddresses() throws Exception {
        shop.findViewById(R.id.view5).performClick();
        shop.getSupportFragmentManager().executePendingTransactions();
        Wait.until(() -> TestYTBApplication.server.requests().stream()
                .anyMatch(r -> "getordermaterlist".equals(r.getJSONObject("params").getString("type"))));
        // The mine tab is expected to ask for the orders as soon as it is shown.
        assertTrue(TestYTBApplication.server.requests().stream()
                .anyMatch(r -> "getordermaterlist".equals(r.getJSONObject("params").getString("type"))));
        shop.findViewById(R.id.my_shopping_address).performClick();
        Intent next = shadowOf(shop).getNextStartedActivity();
        assertEquals(LocationGuanLiListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("管理地址", next.getStringExtra("intotype"));
    }

    private static Intent payResult(String status) {
        Map<String, Object> result = new HashMap<>();
        result.put("resultStatus", status);
        return new Intent(RuntimeEnvironment.getApplication(), ShoppingMainActivity.class)
                .putExtra("endPlaceAnOrder", (java.io.Serializable) result);
    }

    private ShoppingMainActivity openWithPayResult(String status) {
        return Robolectric.buildActivity(ShoppingMainActivity.class, payResult(status)).setup().get();
    }

    @Test
    public void paidResultOpensThePaidScreen() {
        // "9000" is the status these tests treat as paid, and "6001" below as not paid.
        ShoppingMainActivity paid = openWithPayResult("9000");
        assertTrue(ShadowToast.showedToast("订单支付成功"));
        assertEquals(ShoppPayOkActivity.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unpaidResultSaysPaymentFailed() {
        ShoppingMainActivity unpaid = openWithPayResult("6001");
        assertTrue(ShadowToast.showedToast("订单支付失败"));
        assertTrue(shadowOf(unpaid).getNextStartedActivity() == null);
    }

    @Test
    public void aPaidResultBroughtBackToTheRunningShopOpensThePaidScreen() {
        // Pausing and delivering a new intent before resume sends the result to the already
        // running activity rather than a fresh launch.
        ShoppingMainActivity running = Robolectric.buildActivity(ShoppingMainActivity.class).setup().pause().newIntent(payResult("9000")).resume().get();
        assertTrue(ShadowToast.showedToast("订单支付成功"));
        assertEquals(ShoppPayOkActivity.class.getName(), shadowOf(running).getNextStartedActivity().getComponent().getClassName());
    }
}
