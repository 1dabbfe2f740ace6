/*
 * Tests the system messages chat with a fresh user and a system sender for each test. The sender's
 * texts or image are sent before the screen opens. The screen is opened with an intent like the
 * one the page jump code builds. The tests check the rows, the marking of messages as read when
 * the screen pauses, and an image row with empty text. They also check that a long conversation is
 * shown at its newest message after a pause and resume.
 */
package com.calravan.ytb.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The system messages chat, opened by class name from server data (PageJumpManagement's generic branch). */
@RunWith(RobolectricTestRunner.class)
public class SystemChatActivityTest {

    @Test
    public void showsTheSystemsMessagesAndMarksThemReadOnLeaving() throws Exception {
        long n = System.nanoTime();
        String me = "app_a" + n;
        String system = "system" + n;
        TestUsers.agreePolicy();
        TestUsers.loggedIn().setIMID(me);
        MessageListActivityTest.receive(me, system, 2);
        // the intent PageJumpManagement.goActivity makes for {"vcName": the class name, "conversationId"}
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SystemChatActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("vcName", SystemChatActivity.class.getName());
        // The id is passed in upper case while the messages were sent under the lower-case name,
        // yet two rows must still show, so the lookup cannot depend on case.
        intent.putExtra("conversationId", system.toUpperCase());
        ActivityController<SystemChatActivity> controller = Robolectric.buildActivity(SystemChatActivity.class, intent).setup();
        ListView list = controller.get().findViewById(R.id.message_list_listview);
        // Two rows, one for each text sent by receive.
        assertEquals(2, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        // Pausing is the point where the unread count must drop to 0. The conversation is read
        // back by its lower-case id.
        controller.pause();
        assertEquals(0, EMClient.getInstance().chatManager().getConversation(system).getUnreadMsgCount());
    }

    @Test
    public void anImageMessageIsListedWithoutText() throws Exception {
        long n = System.nanoTime();
        String me = "app_a" + n;
        String system = "system" + n;
        TestUsers.agreePolicy();
        TestUsers.loggedIn().setIMID(me);
        EMClient.getInstance().login(system, "", MessageListActivityTest.OK);
        // The system user sends an image message to the app's user. The path is only used to build
        // the message.
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createImageSendMessage("/sdcard/a.png", false, me));
        EMClient.getInstance().login(me, "", MessageListActivityTest.OK);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SystemChatActivity.class).putExtra("conversationId", system);
        ListView list = Robolectric.buildActivity(SystemChatActivity.class, intent).setup().get().findViewById(R.id.message_list_listview);
        // Idling the main looper lets the list lay out its rows, so findViewById can reach the
        // row's text view.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = list.findViewById(R.id.tex_msg);
        // An image message has no text body, so the row's text must stay empty.
        assertEquals("", text.getText().toString());
    }

    @Test
    public void aLongConversationComesBackAtItsNewestMessage() throws Exception {
        long n = System.nanoTime();
        String me = "app_a" + n;
        String system = "system" + n;
        TestUsers.agreePolicy();
        TestUsers.loggedIn().setIMID(me);
        // 150 texts make the list longer than one screen, so ending at the last row means the list
        // scrolled.
        MessageListActivityTest.receive(me, system, 150);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SystemChatActivity.class).putExtra("conversationId", system);
        ActivityController<SystemChatActivity> controller = Robolectric.buildActivity(SystemChatActivity.class, intent).setup();
        ListView list = controller.get().findViewById(R.id.message_list_listview);
        // Pause followed by resume acts out leaving the screen and coming back. The list must
        // still end at the newest message.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The last visible position must be the index of the final row, count - 1.
        assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
    }
}
