/*
 * Robolectric tests for RoomChatFragement on the chat-room tab of LiveDetailA. @Before signs in to
 * the IM client under the user's IM ID and stubs the live detail, whose charRoomId is CR1, along
 * with that room's message history. It then opens LiveDetailA with roomId R1 and clicks the
 * chat-room tab. chat() finds the fragment's view once it exists. One test reads the loaded
 * history. The other sends through the fragment and inspects the CR1 conversation in the chat
 * client. @After logs out and passes null to TestYTBApplication.serve.
 */
package com.calravan.ytb.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calravan.ytb.R;
import com.calravan.ytb.TestUsers;
import com.calravan.ytb.TestYTBApplication;
import com.calravan.ytb.Views;
import com.calravan.ytb.Wait;
import com.calravan.ytb.TrainingCenter.LiveDetailA;
import com.calravan.ytb.view.BottomLineTextView;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A live's chat room (RoomChatFragement, the "聊天室" tab of LiveDetailA opened with "roomId", on the chat stand-in): the room's history and sending. */
@RunWith(RobolectricTestRunner.class)
public class RoomChatFragementTest {

    /**
     * A callback that ignores every outcome, for login and logout calls whose results the tests do
     * not check.
     */
    private static final EMCallBack NONE = new EMCallBack() {
        public void onSuccess() {
        }

        public void onError(int code, String error) {
        }

        public void onProgress(int progress, String status) {
        }
    };

    private LiveDetailA screen;

    @Before
    public void open() throws Exception {
        TestUsers.agreePolicy();
        // The IM ID set on the user matches the login below, so the client session and the app's
        // user agree on who sends.
        TestUsers.loggedIn().setIMID("APPU20200101001");
        EMClient.getInstance().login("APPU20200101001", "pw", NONE);
        Serve.with("getLiveDetailInfo", "{\"result\":{\"info\":{\"liveId\":\"R1\",\"liveName\":\"猫肾病直播\",\"liveImage\":\"l.png\","
                        + "\"liveStartTime\":\"2020-01-01 10:00:00\",\"liveEndTime\":\"2099-01-01 12:00:00\",\"charRoomId\":\"CR1\",\"lookCount\":\"8\"}}}",
                "getMessage", "{\"when\":{\"recipient\":\"CR1\",\"chatType\":\"2\"},\"result\":["
                        + "{\"ID\":\"M1\",\"serder\":\"APPD1\",\"message_content\":\"老师好\",\"mader_time\":\"2026-12-01 10:00:00\"},"
                        + "{\"ID\":\"M2\",\"serder\":\"APPD2\",\"message_content\":\"请问剂量\",\"mader_time\":\"2026-12-01 10:01:00\"}],"
                        + "\"else\":{\"result\":[]}}");
        screen = Robolectric.buildActivity(LiveDetailA.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveDetailA.class).putExtra("roomId", "R1")).setup().get();
        // The tab exists only after the live detail has loaded, so the setup waits for the tab
        // text before clicking.
        Wait.until(() -> Views.withText(screen.getWindow().getDecorView(), "聊天室") != null);
        View tab = Views.withText(screen.getWindow().getDecorView(), "聊天室");
        // The found view is the text itself, and the click is delivered to its enclosing
        // BottomLineTextView. The loop walks up the parents until it reaches that view and assumes
        // one exists.
        while (!(tab instanceof BottomLineTextView)) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
    }

    @After
    public void restore() throws Exception {
        EMClient.getInstance().logout(true, NONE);
        TestYTBApplication.serve(null);
    }

    private View chat() {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof RoomChatFragement && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    @Test
    public void showsTheRoomsHistory() throws Exception {
        // The wait is on the adapter's raw count reaching 4, which covers the two history messages
        // plus the non-data views the adapter counts. The assertion below subtracts those views to
        // leave exactly 2.
        Wait.until(() -> chat() != null && ((ListView) chat().findViewById(R.id.room_chat_listview)).getAdapter().getCount() >= 4);
        ListView list = chat().findViewById(R.id.room_chat_listview);
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // Header count + 1 is the second data row, M2, whose message_content is shown in irc_tv.
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        assertEquals("请问剂量", ((TextView) row.findViewById(R.id.irc_tv)).getText().toString());
    }

    @Test
    public void sendsToTheRoomWithoutBlankLinesAndRefusesLongTexts() throws Exception {
        Wait.until(() -> chat() != null);
        EditText input = chat().findViewById(R.id.room_chat_et_input);
        // The middle line holds only spaces; the message stored in the CR1 conversation has that
        // line removed and keeps the other two. The conversation is named by the detail's
        // charRoomId, not by the R1 roomId extra.
        input.setText("第一行\n   \n第二行");
        chat().findViewById(R.id.room_chat_btn_send).performClick();
        EMConversation room = EMClient.getInstance().chatManager().getConversation("CR1");
        assertNotNull(room);
        assertEquals("第一行\n第二行", ((EMTextMessageBody) room.getLastMessage().getBody()).getMessage());

        // 301 characters is one over the limit that the toast names.
        StringBuilder tooLong = new StringBuilder();
        for (int i = 0; i < 301; i++) {
            tooLong.append('字');
        }
        ((RoomChatFragement) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RoomChatFragement).findFirst().get()).send(tooLong.toString());
        // send is called on the fragment directly with the long text, and the refusal is read from
        // the latest toast.
        assertEquals("内容超过300个字", ShadowToast.getTextOfLatestToast());
    }
}
