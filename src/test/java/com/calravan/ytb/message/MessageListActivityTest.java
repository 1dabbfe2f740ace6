/*
 * Tests the message list and the home unread badge against the chat SDK. The shared OK callback
 * and the receive helper are also used by the other message tests. receive logs in as the sender,
 * sends numbered texts to the app's user and logs back in as that user, so a conversation with
 * unread messages exists before any screen opens. Each test gets fresh user ids from nanoTime. The
 * tests check a row's name, last text and unread count, and the chat the row opens. They also
 * check the badge total, its 99+ cap and its hiding once the chat login is gone.
 */
package com.calravan.ytb.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.Wait;
import com.calravan.ytb.activity.MainActivity;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The message list and the unread counts, over the chat SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest {
    /**
     * A callback that ignores every outcome, for SDK calls whose effects the tests check in other
     * ways.
     */
    public static final EMCallBack OK = new EMCallBack() {
        public void onSuccess() { }
        public void onError(int code, String error) { }
        public void onProgress(int progress, String status) { }
    };

    private String me;
    private String other;

    /** The chat user "other" sends `count` texts to the app's user, who then logs in to chat. */
    static void receive(String me, String other, int count) {
        EMClient.getInstance().login(other, "", OK);
        for (int i = 0; i < count; i++) {
            // Texts are numbered from 0, so the last of count messages reads hi followed by count
            // - 1.
            EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("hi " + i, me));
        }
        EMClient.getInstance().login(me, "", OK);
    }

    @Before
    public void users() {
        long n = System.nanoTime();
        me = "app_a" + n;
        other = "app_b" + n;
        TestUsers.agreePolicy();
        TestUsers.loggedIn().setIMID(me);
    }

    private ListAdapter list(MessageListActivity activity) {
        ListView lv = activity.findViewById(R.id.message_list_listview);
        // The list view wraps its adapter to add header or footer views, so counts and rows are
        // read from the wrapped adapter.
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void receivedChatIsListedWithItsUnreadCountAndOpensTheChat() throws Exception {
        receive(me, other, 2);
        MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        Wait.until(() -> list(activity).getCount() == 1);
        View row = list(activity).getView(0, null, null);
        assertEquals(other, ((TextView) row.findViewById(R.id.session_name)).getText().toString());
        // With 2 texts sent, the last one is hi 1 and the unread count is 2.
        assertEquals("hi 1", ((TextView) row.findViewById(R.id.session_last_msg)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.session_unread)).getText().toString());

        row.performClick();
        // The click must start ChatActivity with the other user's id as conversationId.
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(other, chat.getStringExtra("conversationId"));
    }

    @Test
    public void homeBadgeShowsTheUnreadTotal() throws Exception {
        receive(me, other, 3);
        Robolectric.buildActivity(MainActivity.class).setup();
        TextView badge = MyUnreadMsgCount.getInstance().totalUnreadTV;
        Wait.until(() -> "3".equals(badge.getText().toString()));
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    @Test
    public void homeBadgeCapsAt99AndHidesWithoutChatLogin() throws Exception {
        // 100 unread texts are more than 99, so the badge must show 99+ instead of the number.
        receive(me, other, 100);
        Robolectric.buildActivity(MainActivity.class).setup();
        TextView badge = MyUnreadMsgCount.getInstance().totalUnreadTV;
        Wait.until(() -> "99+".equals(badge.getText().toString()));

        EMClient.getInstance().logout(true, OK);
        // After logout the count is refreshed by hand, and with no chat login the badge must be
        // GONE.
        MyUnreadMsgCount.showUnreacMsgCount();
        assertEquals(View.GONE, badge.getVisibility());
    }
}
