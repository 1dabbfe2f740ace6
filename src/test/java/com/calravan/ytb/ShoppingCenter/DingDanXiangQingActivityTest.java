package com.calravan.ytb.ShoppingCenter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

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
import org.robolectric.RuntimeEnvironment;

/**
 * An order's details, opened with its number as the order list opens them. The server sends the
 * order AES-encrypted with a key that is a placeholder in this source (not a valid AES key), so
 * the details cannot be read here; this covers the screen up to the request.
 */
@RunWith(RobolectricTestRunner.class)
public class DingDanXiangQingActivityTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void asksForTheOrderByItsNumber() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        TestYTBApplication.serve("{\"types\":{\"selectonlinmaterorder\":{\"result\":{\"t_order\":\"\"}}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DingDanXiangQingActivity.class).putExtra("t_orderNo", "O7");
        DingDanXiangQingActivity a = Robolectric.buildActivity(DingDanXiangQingActivity.class, intent).setup().get();
        Wait.until(() -> TestYTBApplication.server.requests().stream()
                .anyMatch(r -> "selectonlinmaterorder".equals(r.getJSONObject("params").getString("type"))));
        JSONObject sent = TestYTBApplication.server.requests().stream().map(r -> r.getJSONObject("params"))
                .filter(p -> "selectonlinmaterorder".equals(p.getString("type"))).findFirst().get();
        assertEquals("O7", sent.getString("orderNo"));
        assertEquals("订单详情", ((TextView) a.findViewById(R.id.tv_infor_include_header)).getText().toString());
    }
}
