/*
 * Opens ChatRecordActivity for a one-to-one conversation with APP1002 as user app1001. pickToday
 * takes the shared path: it clicks the header, then confirms the newest dialog with its right
 * button, accepting the preset date. One test checks the recipient, sender and chatType of the
 * getMessage request that follows and the two rows it fills. The other checks that a failed answer
 * shows the server's message and leaves the list empty.
 */
package com.calravan.ytb.message;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Wait;
import com.hyphenate.chat.EMConversation;

import com.alibaba.fastjson.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The chat records of a conversation, opened from the chat's record button, by the picked date. */
@RunWith(RobolectricTestRunner.class)
public class ChatRecordActivityTest {

    @Before
    public void user() {
        TestUsers.agreePolicy();
        // This chat id becomes the serder field of the records request.
        TestUsers.loggedIn().setIMID("app1001");
    }

    @After
    public void restore() throws Exception {
        TestYTBApplication.serve(null);
    }

    private ChatRecordActivity pickToday() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRecordActivity.class);
        // The one-to-one type, which the request sends as chatType 0.
        intent.putExtra("taldelorChatTarget", EMConversation.EMConversationType.Chat);
        // The id is given in upper case, but the request is expected to carry app1002 in lower
        // case.
        intent.putExtra("conversationId", "APP1002");
        ChatRecordActivity records = Robolectric.buildActivity(ChatRecordActivity.class, intent).setup().get();
        // Clicking the head view opens the date dialog; it is assumed to be the latest dialog
        // shown.
        records.findViewById(R.id.rl_include_head).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The right button confirms the date preset in the dialog.
        dialog.findViewById(R.id.dialog_two_btn_right).performClick();
        return records;
    }

    private static int count(ChatRecordActivity a) {
        ListView list = a.findViewById(R.id.first_lv);
        // The header wrapper is unwrapped so only message rows are counted.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void showsTheRecordsOfThePickedDay() throws Exception {
        // Two records, newest first, with count 2 matching the result length.
        TestYTBApplication.serve("{\"types\":{\"getMessage\":{\"count\":2,\"result\":["
                + "{\"ID\":\"2\",\"serder\":\"app1002\",\"content\":\"b\",\"mader_time\":\"2026-01-01 10:01:00\"},{\"ID\":\"1\",\"serder\":\"app1001\",\"content\":\"a\",\"mader_time\":\"2026-01-01 10:00:00\"}]}}}");
        ChatRecordActivity records = pickToday();
        Wait.until(() -> count(records) == 2);
        JSONObject sent = null;
        // The loop keeps the last matching request.
        for (JSONObject r : TestYTBApplication.server.requests()) {
            if ("getMessage".equals(r.getJSONObject("params").getString("type"))) {
                sent = r.getJSONObject("params");
            }
        }
        assertEquals("app1002", sent.getString("recipient"));
        assertEquals("0", sent.getString("chatType"));
        assertEquals("app1001", sent.getString("serder"));
    }

    @Test
    public void failedRequestIsTold() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"getMessage\":{\"code\":\"fail\",\"message\":\"无记录\"}}}");
        ChatRecordActivity records = pickToday();
        Wait.until(() -> "无记录".equals(ShadowToast.getTextOfLatestToast()));
        // A failed request leaves no rows.
        assertEquals(0, count(records));
    }
}
