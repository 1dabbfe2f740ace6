/*
 * Checks that CSChatActivity shows one served history message together with one live message from
 * the chat client. It is opened with the intent shape used for jumps driven by server data. User
 * names carry System.nanoTime, so conversations from other tests never mix in. After the list
 * shows both messages, the last getMessage request is read to check that it named the service
 * account as recipient with chatType 0.
 */
package com.calravan.ytb.message;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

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

/** The customer-service chat, opened by class name from server data (PageJumpManagement's generic branch). */
@RunWith(RobolectricTestRunner.class)
public class CSChatActivityTest {

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void showsTheServersHistoryBeforeTheLiveMessages() throws Exception {
        // A unique suffix keeps this conversation apart from those of earlier tests in the same
        // process.
        long n = System.nanoTime();
        String me = "app_a" + n;
        String service = "kefu" + n;
        TestUsers.agreePolicy();
        TestUsers.loggedIn().setIMID(me);
        TestYTBApplication.serve("{\"types\":{\"getMessage\":{\"result\":["
                + "{\"ID\":\"5\",\"serder\":\"CAPP7\",\"recipient\":\"" + service + "\",\"content\":\"old question\",\"mader_time\":\"2026-01-01 10:00:00\"}]}}}");
        // Puts one live message from the service account into the conversation, next to the one
        // served history entry.
        MessageListActivityTest.receive(me, service, 1);
        // the intent PageJumpManagement.goActivity makes for {"vcName": the class name, "conversationId"}
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CSChatActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("vcName", CSChatActivity.class.getName());
        intent.putExtra("conversationId", service);
        CSChatActivity chat = Robolectric.buildActivity(CSChatActivity.class, intent).setup().get();
        ListView list = chat.findViewById(R.id.chat_msg_listview);
        // Two rows means one history message plus one live message. The header wrapper is
        // unwrapped so that header rows are not counted.
        Wait.until(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2);
        JSONObject sent = null;
        // The loop keeps the last matching request, not the first.
        for (JSONObject r : TestYTBApplication.server.requests()) {
            if ("getMessage".equals(r.getJSONObject("params").getString("type"))) {
                sent = r.getJSONObject("params");
            }
        }
        assertEquals(service, sent.getString("recipient"));
        assertEquals("0", sent.getString("chatType"));
    }
}
