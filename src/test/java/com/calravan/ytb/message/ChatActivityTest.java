/*
 * Exercises ChatActivity over the chat client. Each test uses fresh user names built from
 * System.nanoTime and switches accounts with EMClient.login to play the other side. The first test
 * sends text through the editor's send action, checks that the conversation grows and that pausing
 * marks it read, then checks that the peer receives it unread. The other tests check that a group
 * conversation takes its title from the served group name, and that image and voice messages
 * render in their own views.
 */
package com.calravan.ytb.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ListView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** One-to-one chat over the chat SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    /**
     * The logged-in user's chat id; it is unique per test.
     */
    private String me;
    /**
     * The peer's chat id, built from the same timestamp as me.
     */
    private String other;

    @Before
    public void users() {
        long n = System.nanoTime();
        me = "app_a" + n;
        other = "app_b" + n;
        TestUsers.agreePolicy();
        // The chat id set on the logged-in user is the account the chat screen acts for.
        TestUsers.loggedIn().setIMID(me);
    }

    @After
    public void restoreStandIn() throws Exception {
        TestYTBApplication.serve(null);
    }

    @Test
    public void showsTheChatSendsTextAndMarksItReadOnLeaving() throws Exception {
        // Puts one message from the peer into the conversation, so the list starts with one row.
        MessageListActivityTest.receive(me, other, 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("conversationId", other);
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        ChatActivity chat = controller.get();
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(other);
        ListView list = chat.findViewById(R.id.chat_msg_listview);
        assertEquals(1, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());

        EditText input = chat.findViewById(R.id.conv_et_input);
        input.setText("hello");
        // The editor's send action sends the text on its own; no button press is needed.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Two messages: the received one plus the one just sent.
        assertEquals(2, conversation.getAllMessages().size());
        assertEquals("hello", ((EMTextMessageBody) conversation.getLastMessage().getBody()).getMessage());
        // Pausing stands for leaving the screen, and the unread count must fall to 0.
        controller.pause();
        assertEquals(0, conversation.getUnreadMsgCount());

        // Logging in as the peer switches the client's account, so the conversation keyed by me is
        // the peer's side.
        EMClient.getInstance().login(other, "", MessageListActivityTest.OK);
        EMConversation theirs = EMClient.getInstance().chatManager().getConversation(me);
        assertEquals("hello", ((EMTextMessageBody) theirs.getLastMessage().getBody()).getMessage());
        // The peer never opened the chat, so the message stays unread.
        assertEquals(1, theirs.getUnreadMsgCount());
    }

    @Test
    public void aGroupChatIsTitledWithTheServedGroupName() throws Exception {
        TestYTBApplication.serve("{\"types\":{\"getGroupInfo\":{\"result\":{\"groupName\":\"犬猫内科病例讨论群组\"}}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("conversationId", "12345").putExtra("conversationType", 1);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // The served 10-character name is expected as its first 8 characters followed by three
        // dots.
        Wait.until(() -> Views.withText(chat.getWindow().getDecorView(), "犬猫内科病例讨论...") != null);
        assertNotNull(Views.withText(chat.getWindow().getDecorView(), "犬猫内科病例讨论..."));
    }

    @Test
    public void pictureAndVoiceMessagesShowInTheirViews() throws Exception {
        // Empty temp files are enough, since only their paths go into the messages.
        File picture = File.createTempFile("pic", ".jpg");
        File voice = File.createTempFile("voice", ".amr");
        // The peer sends both messages to me, and then me logs back in, so they arrive as received
        // messages.
        EMClient.getInstance().login(other, "", MessageListActivityTest.OK);
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createImageSendMessage(picture.getPath(), false, me));
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createVoiceSendMessage(voice.getPath(), 7, me));
        EMClient.getInstance().login(me, "", MessageListActivityTest.OK);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("conversationId", other);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ListView list = chat.findViewById(R.id.chat_msg_listview);
        // Rows follow the order of sending: row 0 is the image and row 1 is the voice message.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        View pictureRow = rows.getView(0, null, list);
        assertEquals(View.VISIBLE, pictureRow.findViewById(R.id.msg_picture_view).getVisibility());
        assertEquals(View.GONE, pictureRow.findViewById(R.id.msg_text_view).getVisibility());
        View voiceRow = rows.getView(1, null, list);
        assertEquals(View.VISIBLE, voiceRow.findViewById(R.id.msg_voice_view).getVisibility());
        // The length of 7 given when the voice message was created is shown as 7 followed by a
        // double quote.
        assertEquals("7\"", ((TextView) voiceRow.findViewById(R.id.msg_voice_view)).getText().toString());
    }
}
