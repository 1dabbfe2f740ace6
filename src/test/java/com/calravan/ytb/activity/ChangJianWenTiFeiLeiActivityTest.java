/*
 * A Robolectric test for ChangJianWenTiFeiLeiActivity, opened with a class number and a customer
 * service number. It checks that the class number is sent with gethelpwordmodellist and that the
 * returned question is listed. It then checks that tapping the question opens WebViewA and that
 * the view after the question row opens a chat addressed by the service number.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.calravan.ytb.message.ChatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** A category of the customer service's common questions, opened from the service centre with its class and service number. */
@RunWith(RobolectricTestRunner.class)
public class ChangJianWenTiFeiLeiActivityTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void theQuestionsOfTheCategoryOpenAndTheServiceChats() throws Exception {
        TestUsers.agreePolicy();
        TestUsers.loggedIn();
        TestYTBApplication.serve("{\"types\":{\"gethelpwordmodellist\":{\"result\":[{\"no\":\"W1\",\"title\":\"如何修改密码\"}]}}}");
        // These three extras are what the service centre passes. The classno and customerServiceNo
        // values are checked again further down.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangJianWenTiFeiLeiActivity.class)
                .putExtra("name", "客服中心").putExtra("classno", "Q1").putExtra("customerServiceNo", "K9");
        ChangJianWenTiFeiLeiActivity screen = Robolectric.buildActivity(ChangJianWenTiFeiLeiActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.lv_activity_list_search_layout);
        int head = list.getHeaderViewsCount();
        Wait.until(() -> list.getAdapter().getCount() - head - list.getFooterViewsCount() == 1);
        JSONObject sent = null;
        // Keeps the params of the last gethelpwordmodellist request that was recorded.
        for (JSONObject r : TestYTBApplication.server.requests()) {
            if ("gethelpwordmodellist".equals(r.getJSONObject("params").getString("type"))) {
                sent = r.getJSONObject("params");
            }
        }
        // The classno from the intent, Q1, must reach the server unchanged.
        assertEquals("Q1", sent.getString("classno"));
        View row = list.getAdapter().getView(head, null, list);
        assertEquals("如何修改密码", ((TextView) row.findViewById(R.id.tv_drugName_ch_item_listview)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // past the double-tap guard
        // head is the first data row's position, since the list has exactly one question.
        list.performItemClick(row, head, 0);
        assertEquals(WebViewA.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // head + 1 is past the only question row, so this is a view after the data rows. Clicking
        // it must start the chat.
        list.getAdapter().getView(head + 1, null, list).performClick();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The conversation id is "app" followed by the customerServiceNo extra: "app" plus K9
        // gives "appK9".
        assertEquals("appK9", chat.getStringExtra("conversationId"));
    }
}
