/*
 * Opens the shop activity, switches to the orders tab and checks the list request sent for each
 * state tab and the first row shown. The canned answer has a "when" branch keyed on typorder and
 * an "else" branch. State 1 is therefore answered with order O2 and every other state with O1, so
 * each tab's row shows which answer it got. orderRequests and lastOrderRequest scan the recorded
 * requests for the order list type. The count lets each tap wait for its own request, and the last
 * request holds the params to check.
 */
package com.calravan.ytb.ShoppingCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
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
import org.robolectric.shadows.ShadowDialog;

/** The shop's orders (MyShoppIndentFragment) as the shop's "mine" tab shows them. */
@RunWith(RobolectricTestRunner.class)
public class MyShoppIndentFragmentTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private static long orderRequests() {
        return TestYTBApplication.server.requests().stream()
                .filter(r -> "getordermaterlist".equals(r.getJSONObject("params").getString("type"))).count();
    }

    private static JSONObject lastOrderRequest() {
        JSONObject last = null;
        for (JSONObject r : TestYTBApplication.server.requests()) {
            if ("getordermaterlist".equals(r.getJSONObject("params").getString("type"))) {
                last = r.getJSONObject("params");
            }
        }
        return last;
    }

    /**
     * Builds one order-list answer under "$aes": a single order with the given number and state,
     * holding one line of two items at 15.
     */
    private static String orders(String no, String state) {
        return "{\"t_order\":{\"$aes\":[{\"t_orderNo\":\"" + no + "\",\"t_ordertype\":\"" + state + "\",\"t_paymentmoney\":\"30\",\"t_sumnum\":\"2\",\"Remarks5\":\"\",\"Remarks_int1\":\"0\","
                + "\"order_time\":\"2026-12-01 10:00\",\"sku_y_n\":\"1\",\"t_order_list\":[{\"t_orderNo\":\"" + no + "\",\"t_sinname\":\"犬用驱虫药\","
                + "\"diagram_code\":\"a.png\",\"Remarks3\":\"0\",\"t_money\":\"15\",\"t_num\":\"2\"}]}]}}";
    }

    @Test
    public void eachStateTabAsksForItsOrdersFromTheFirstPageAndShowsThem() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn().setStatue("1");
        // the orders come AES-encrypted in "t_order": state 1 (待发货) has O2, the others O1
        TestYTBApplication.serve("{\"types\":{\"getordermaterlist\":{\"when\":{\"typorder\":\"1\"},\"count\":1,\"result\":" + orders("O2", "1")
                + ",\"else\":{\"count\":1,\"result\":" + orders("O1", "0") + "}}}}");
        ShoppingMainActivity shop = Robolectric.buildActivity(ShoppingMainActivity.class).setup().get();
        // view5 switches the shop to the orders fragment. Pending transactions are run at once so
        // that its views exist before the waits.
        shop.findViewById(R.id.view5).performClick();
        shop.getSupportFragmentManager().executePendingTransactions();
        Wait.until(() -> lastOrderRequest() != null);
        // The first load asks for every state by sending an empty typorder.
        assertEquals("", lastOrderRequest().getString("typorder"));
        // The latest dialog closing is the sign that the answer has been applied to the list.
        Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        ListView list = shop.findViewById(R.id.psa_lv);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertNotNull(Views.withText(row, "待付款"));
        assertNotNull(Views.withText(row, "犬用驱虫药"));
        // Tabs and the typorder each one must send are paired by index. The last tab sends an
        // empty typorder, like the first load.
        int[] tabs = {R.id.daifukuan_layout, R.id.daifahuo_layout, R.id.daishouhuo_layout, R.id.daipinjia_layout, R.id.quanbu_layout};
        String[] states = {"0", "1", "2", "3", ""};
        for (int i = 0; i < tabs.length; i++) {
            // before is captured per tab so the wait sees this tap's request and not an earlier
            // one.
            long before = orderRequests();
            shop.findViewById(tabs[i]).performClick();
            Wait.until(() -> orderRequests() > before);
            JSONObject sent = lastOrderRequest();
            assertEquals(states[i], sent.getString("typorder"));
            // Every tab restarts at page index 0.
            assertEquals("0", sent.getString("index"));
            assertEquals("U20200101001", sent.getString("doctno"));
            // each answer is handled before the next tab (and the last one in this test, not the next)
            Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
            row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
            // State 1 received the "when" answer, O2, and every other state received the "else"
            // answer, O1.
            assertNotNull(Views.withText(row, "订单号: " + ("1".equals(states[i]) ? "O2" : "O1")));
        }
    }
}
