/*
 * Opens the evaluation screen with an order number and a title, then checks the items request and
 * the two checks made on submit. open serves an empty t_order for the items request, builds the
 * activity and waits until that request has been recorded. The empty answer leaves nothing to
 * evaluate, which the third test relies on. Each check shows its message as a toast and stops the
 * submit.
 */
package com.calravan.ytb.ShoppingCenter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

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
import org.robolectric.shadows.ShadowToast;

/** Evaluating an order, opened as the order details open it: the request and the checks before sending. */
@RunWith(RobolectricTestRunner.class)
public class PingJiangActivityTest {

    private PingJiangActivity open() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        // With t_order empty no items are listed, so no item can be selected.
        TestYTBApplication.serve("{\"types\":{\"selectonlinmaterorder\":{\"result\":{\"t_order\":\"\"}}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PingJiangActivity.class)
                .putExtra("t_orderNo", "O1").putExtra("name", "评价");
        PingJiangActivity a = Robolectric.buildActivity(PingJiangActivity.class, intent).setup().get();
        Wait.until(() -> TestYTBApplication.server.requests().stream()
                .anyMatch(r -> "selectonlinmaterorder".equals(r.getJSONObject("params").getString("type"))));
        return a;
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void asksForTheOrdersItems() throws Exception {
        open();
        // Takes the first items request, which carries the intent's order number as orderNo.
        JSONObject sent = TestYTBApplication.server.requests().stream().map(r -> r.getJSONObject("params"))
                .filter(p -> "selectonlinmaterorder".equals(p.getString("type"))).findFirst().get();
        assertEquals("O1", sent.getString("orderNo"));
    }

    @Test
    public void emptyEvaluationIsRefused() throws Exception {
        PingJiangActivity a = open();
        // The submit button is found by its text (提交).
        Views.withText(a.getWindow().getDecorView(), "提交").performClick();
        // Empty content is the first thing refused.
        assertEquals("请输入评价内容...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void evaluationNeedsAnItemToEvaluate() throws Exception {
        PingJiangActivity a = open();
        ((android.widget.EditText) a.findViewById(R.id.fb_edittext)).setText("很好用");
        Views.withText(a.getWindow().getDecorView(), "提交").performClick();
        // Once content is typed, the missing item selection is what stops the submit.
        assertEquals("请选择评价商品...", ShadowToast.getTextOfLatestToast());
    }
}
