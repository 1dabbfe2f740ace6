/*
 * Opens the order details with the order number the order list passes, then checks the fetch, the
 * rows shown and the cancel request. In the canned answer the order sits under an "$aes" key, so
 * anything the screen shows has passed through its decryption. A single test covers both the
 * display and the cancel, since cancel needs the loaded order.
 */
package com.calravan.ytb.ShoppingCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.RuntimeEnvironment;

/** An order's details, opened with its number as the order list opens them; the server sends the order AES-encrypted. */
@RunWith(RobolectricTestRunner.class)
public class DingDanXiangQingActivityTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void showsTheServedOrderAndCancelsIt() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // t_ordertype "0" is the state the header row shows as awaiting payment (待付款). The single
        // t_order_list entry becomes the one item row.
        TestYTBApplication.serve("{\"types\":{\"selectonlinmaterorder\":{\"result\":{\"t_order\":{\"$aes\":{\"t_orderNo\":\"O7\",\"t_ordertype\":\"0\",\"Remarks_t1\":\"王医生<><><><><>13800000000<><><><><>北京市\","
                + "\"Remarks2\":\"甲公司\",\"t_order_list\":[{\"t_singlecode\":\"S1\",\"t_sinname\":\"犬用驱虫药\",\"diagram_code\":\"a.png\",\"t_money\":\"15\",\"t_num\":\"2\"}]}}}},"
                + "\"updateonlinorderstatudelet\":{\"result\":\"\"}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DingDanXiangQingActivity.class).putExtra("t_orderNo", "O7");
        DingDanXiangQingActivity a = Robolectric.buildActivity(DingDanXiangQingActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.list_view);
        // The list fills asynchronously. One item row, not counting headers and footers, means the
        // answer was handled.
        Wait.until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        JSONObject sent = TestYTBApplication.lastRequest("selectonlinmaterorder");
        assertEquals("O7", sent.getString("orderNo"));
        assertEquals("订单详情", ((TextView) a.findViewById(R.id.tv_infor_include_header)).getText().toString());
        // The last header row, just before the first item position, carries the order state, and
        // the first item row carries the product name.
        assertNotNull(Views.withText(list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list), "待付款"));
        assertNotNull(Views.withText(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), "犬用驱虫药"));
        // Cancel sends the update request with the same order number, and its canned answer is an
        // empty result.
        a.findViewById(R.id.quxiaodingdan).performClick();
        Wait.until(() -> TestYTBApplication.lastRequest("updateonlinorderstatudelet") != null);
        assertEquals("O7", TestYTBApplication.lastRequest("updateonlinorderstatudelet").getString("orderNo"));
    }
}
