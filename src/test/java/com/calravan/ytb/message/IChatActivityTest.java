/*
 * Checks the consultation group chat end to end over the chat SDK. Setup names two chat users and
 * a group from one nanoTime value and has both users join the group. The second user then posts a
 * question, and the app's user logs back in. The test opens IChatActivity with the order map it
 * reads, checks the message list and the consultation length shown, and sends an answer through
 * the keyboard's send action. Finally it logs in as the other user to read what arrived.
 */
package com.calravan.ytb.message;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The consultation group chat, opened from a taken order (DiagnoseFragment) with its order info. */
@RunWith(RobolectricTestRunner.class)
public class IChatActivityTest {
    private String me;
    private String other;
    private String group;

    @Before
    public void users() throws Exception {
        // One nanoTime value gives both user ids and the group id, so each run gets fresh names
        // and no conversation carries over from another test.
        long n = System.nanoTime();
        me = "app_a" + n;
        other = "app_b" + n;
        group = String.valueOf(n);
        TestUsers.agreePolicy();
        TestUsers.loggedIn().setIMID(me);
        EMClient.getInstance().login(me, "", MessageListActivityTest.OK);
        // Each login is followed by joinGroup so that both users end up members of the same group
        // before anything is sent.
        EMClient.getInstance().groupManager().joinGroup(group);
        EMClient.getInstance().login(other, "", MessageListActivityTest.OK);
        EMClient.getInstance().groupManager().joinGroup(group);
        EMMessage ask = EMMessage.createTxtSendMessage("my dog coughs", group);
        ask.setChatType(EMMessage.ChatType.GroupChat);
        EMClient.getInstance().chatManager().sendMessage(ask);
        // The app's user logs in last, so that user's session is the one active when the screen
        // opens.
        EMClient.getInstance().login(me, "", MessageListActivityTest.OK);
    }

    @Test
    public void showsTheGroupsMessagesTheTimeAndSendsAnAnswer() throws Exception {
        HashMap<String, String> order = new HashMap<>();
        order.put("groupId", group);
        // singtime uses the /Date(millis)/ form with the current time. A sumlong of 30 must come
        // out as the 30分钟 label checked below.
        order.put("singtime", "/Date(" + System.currentTimeMillis() + ")/");
        order.put("sumlong", "30");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IChatActivity.class);
        intent.putExtra("conversationId", group);
        intent.putExtra("conversationType", 1);
        intent.putExtra("evaluareInfo", order);
        IChatActivity chat = Robolectric.buildActivity(IChatActivity.class, intent).setup().get();
        ListView list = chat.findViewById(R.id.chat_msg_listview);
        // The list wraps its adapter to add header or footer views, so the count comes from the
        // wrapped adapter. The 1 is the question sent in setup.
        assertEquals(1, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        assertEquals("30分钟", ((TextView) chat.findViewById(R.id.text4)).getText().toString());

        EditText input = chat.findViewById(R.id.conv_et_input);
        input.setText("give water");
        // IME_ACTION_SEND is fed straight to the field to act like the keyboard's send key.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The last message is read as the other user, which shows the answer reached the group and
        // was not only kept on the sender's side.
        EMClient.getInstance().login(other, "", MessageListActivityTest.OK);
        EMMessage got = EMClient.getInstance().chatManager().getConversation(group).getLastMessage();
        assertEquals("give water", ((EMTextMessageBody) got.getBody()).getMessage());
        assertEquals(EMMessage.ChatType.GroupChat, got.getChatType());
    }
}
