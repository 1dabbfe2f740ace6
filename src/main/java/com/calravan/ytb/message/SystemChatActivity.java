/*
 * Displays one Hyphenate chat conversation in an XListView and keeps it current. onCreate opens
 * the conversation named by the "conversationId" intent extra and builds the title bar and list.
 * onResume then fills the list and starts listening for two broadcast actions; onPause marks every
 * message read and stops listening. Every reload goes through shuaxin_list. It can first pull up
 * to 20 messages from the SDK's local database, hands the conversation's message list to the
 * adapter, and then either jumps to the last row or keeps the current scroll offset. The isBottom
 * flag, set by the scroll listener, decides which of the two happens on broadcast-driven reloads.
 */
package com.calravan.ytb.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.util.TimeUtil;

import java.util.List;

public class SystemChatActivity extends BaseActivity {

    private EMConversation conversation; // 与某人聊天的会话
    private MessageAdapter messageAdapter;
    private XListView listView;
    /**
     * Last list returned by conversation.getAllMessages(); stays null until the first shuaxin_list
     * call from onResume.
     */
    private List<EMMessage> messages;
    /**
     * True when the last visible row is within one row of the end; set by the scroll listener and
     * read by shuaxin_list.
     */
    private boolean isBottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(this.initBar(R.layout.activity_system_message_chat), params);

        Intent intent = getIntent();
        String conversationId = intent.getStringExtra("conversationId");
        // The extra must be present, since it is lower-cased before use; the final true asks the
        // SDK to create an empty single-chat conversation if none exists for that id.
        conversation = EMClient.getInstance().chatManager().getConversation(conversationId.toLowerCase(), EMConversation.EMConversationType.Chat, true);
        setBar();
        init();
        listView.setSelection(listView.getCount() - 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With fastmove and getmore both true, each return to the foreground loads up to 20 more
        // messages and always lands on the last row.
        shuaxin_list(true, true);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.huyi.cyk.activity.gotyeapi.delete.message");
        intentFilter.addAction("com.huyi.cyk.activity.gotyeapi");
        // Registered here and unregistered in onPause, so the two calls must stay paired;
        // broadcasts sent while paused are not received.
        registerReceiver(mReceiver, intentFilter);
    }

    /**
     * 广播接收者
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions lead to the same reload with no database read and no forced scroll, so
            // the list follows the new end only if the user was already at the bottom.
            if (intent.getAction().equals("com.huyi.cyk.activity.gotyeapi.delete.message")) {
                shuaxin_list(false, false);
            } else if (intent.getAction().equals("com.huyi.cyk.activity.gotyeapi")) {
                shuaxin_list(false, false);
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, so messages shown or received while the screen was visible count as
        // read once the user leaves.
        conversation.markAllMessagesAsRead();
        unregisterReceiver(mReceiver);
    }

    private void init() {
        messageAdapter = new MessageAdapter(this);
        // messages is still null here; the adapter gets real data through updateListView in
        // shuaxin_list.
        messageAdapter.setData(messages);
        listView = (XListView) findViewById(R.id.message_list_listview);
        // Only pull-down refresh is used; onLoadMore is left empty.
        listView.setPullLoadEnable(false);
        listView.setAdapter(messageAdapter);
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // A pull-down loads another batch from the database but keeps the scroll position
                // unless the user was at the bottom, then stops the header and footer animations
                // and stamps the refresh time.
                shuaxin_list(false, true);
                listView.stopRefresh();
                listView.stopLoadMore();
                listView.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
            }

            @Override
            public void onLoadMore() {
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Counts as bottom with up to one row still hidden: with 50 items, first row 40
                // and 9 rows visible, 40 + 9 = 49 >= 49 gives true.
                isBottom = firstVisibleItem + visibleItemCount >= (totalItemCount - 1);
            }
        });
        listView.setSelection(listView.getCount() - 1);
    }

    /**
     * 设置标题栏
     */
    private void setBar() {
        infor.setText("消息列表");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackKey();
            }
        });
    }

    /**
     * 接收到新消息后在此处更新ListView
     */
    public void shuaxin_list(boolean fastmove, boolean getmore) {
        if (getmore) {
            // Asks the SDK for up to 20 messages from its local database; getAllMessages below
            // reads what the conversation holds afterwards.
            conversation.loadMoreMsgFromDB(null, 20);
        }
        messages = conversation.getAllMessages();
        messageAdapter.updateListView(messages);
        // Jump to the last row when forced or when the user was already at the end.
        if (isBottom || fastmove) {
            listView.setSelection(listView.getCount() - 1);
        } else {
            // Otherwise remember the first visible row's index and its pixel offset from the top
            // (0 when no row is laid out) and restore both after the adapter update, so the view
            // does not jump.
            int position = listView.getFirstVisiblePosition();
            View v = listView.getChildAt(0);
            int top = (v == null) ? 0 : v.getTop();
            listView.setSelectionFromTop(position,top);
        }

    }

}
