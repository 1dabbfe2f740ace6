package com.calravan.ytb.ShoppingCenter;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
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

    @Test
    public void eachStateTabAsksForItsOrdersFromTheFirstPage() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn().setStatue("1");
        TestYTBApplication.serve("{\"types\":{}}");
        ShoppingMainActivity shop = Robolectric.buildActivity(ShoppingMainActivity.class).setup().get();
        shop.findViewById(R.id.view5).performClick();
        shop.getSupportFragmentManager().executePendingTransactions();
        Wait.until(() -> lastOrderRequest() != null);
        assertEquals("", lastOrderRequest().getString("typorder"));
        Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        // the orders themselves come AES-encrypted with a key that is a placeholder in this source,
        // so the rows cannot be shown here; the state tabs pick what is asked for
        int[] tabs = {R.id.daifukuan_layout, R.id.daifahuo_layout, R.id.daishouhuo_layout, R.id.daipinjia_layout, R.id.quanbu_layout};
        String[] states = {"0", "1", "2", "3", ""};
        for (int i = 0; i < tabs.length; i++) {
            long before = orderRequests();
            shop.findViewById(tabs[i]).performClick();
            Wait.until(() -> orderRequests() > before);
            JSONObject sent = lastOrderRequest();
            assertEquals(states[i], sent.getString("typorder"));
            assertEquals("0", sent.getString("index"));
            assertEquals("U20200101001", sent.getString("doctno"));
            // each answer is handled before the next tab (and the last one in this test, not the next)
            Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
