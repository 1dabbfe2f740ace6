/*
 * Shows a chat-room panel: show joins the given room through the EMClient chat-room manager,
 * empties the list, and after the join loads server history page by page into list through
 * getRecordMessages. list holds two kinds of rows, EMMessage objects from live traffic and Map
 * rows from history, and the adapter callback renders both; live messages are inserted at index 0
 * and history pages are appended at the end. Sending goes through InputView.sendExtrsDateMessage,
 * and the result comes back as a broadcast that mReceiver handles to clear the input, start the
 * button countdown and add the sent message. The receiver and the SDK listeners are registered in
 * onAttachedToWindow and removed, with the room left, in onDetachedFromWindow, and the room
 * listener sets conversation to null when the room is destroyed or this user exits or is removed.
 */
package com.calravan.ytb.TrainingCenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.BarrageView.RoomChatBarrageView;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.QFSendCodeBtn;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.message.InputView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.DoctorInfo;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.service.GetMsgService;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RoomChatView extends LinearLayout {
    /**
     * Assigned by the owner of this view; messageListener only feeds it when it is non-null.
     */
    public RoomChatBarrageView barrageView;
    private XListView listView;
    private EditText editText;
    private QFSendCodeBtn sendBtn;
    private CommonObjectAdapter adapterList;

    protected LinearLayout navLL;
    protected QFImageView backIV;
    protected TextView titleTV; // 标题
    protected TextView closeTV; // 关闭

    /**
     * Starts empty; show passes it to StringUtil.checkNull to decide whether a previous room has
     * to be left before joining the new one.
     */
    private String roomId = "";
    /**
     * Rows for the adapter, mixing EMMessage objects and history Map entries, so every reader
     * checks the type of each element before using it.
     */
    private final List<Object> list = new ArrayList<>();
    private final Context context;

    /**
     * Set only in the join callback. A null value means no joined room: history paging stops, and
     * no incoming or sent message passes the conversationId filters.
     */
    private EMConversation conversation;

    public RoomChatView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public RoomChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }



    public RoomChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Returns early when conversation already belongs to roomId; otherwise it leaves the stored
     * room, replaces roomId, empties the list and starts an asynchronous join whose callbacks
     * update titleTV through post.
     */
    public void show(String roomId) {
        MyLog.i("RoomChatView", "---------------------" + roomId);
        try {
            // Comparing against conversation rather than this.roomId means a room whose join
            // failed, leaving conversation null, is joined again on the next call with the same
            // id.
            if (conversation != null && roomId.equals(conversation.conversationId())){
                MyLog.i("RoomChatView", "已加入了聊天室：" + roomId);
                return;
            } else {
                if (!StringUtil.checkNull(this.roomId)) {
                    MyLog.i("RoomChatView", "加入了不同的聊天室：" + this.roomId + " - " + roomId);
                    EMClient.getInstance().chatroomManager().leaveChatRoom(this.roomId);
                    // Cleared so that nothing from the old room passes the conversationId filters
                    // before the new join succeeds.
                    conversation = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MyLog.i("RoomChatView", "conversation：" + conversation);
        this.roomId = roomId;

        try {
            // Emptied before joining so that the history load after the join starts at page 0 with
            // an empty minID.
            list.clear();
            adapterList.notifyDataSetChanged();
            titleTV.setText("加入聊天室中...");
            EMClient.getInstance().chatroomManager().joinChatRoom(this.roomId, new EMValueCallBack<EMChatRoom>() {
                @Override
                public void onSuccess(EMChatRoom value) {
                    // The final true asks the SDK to create the local conversation if it does not
                    // exist yet. The title change and the history load are posted to titleTV so
                    // they run on the UI thread.
                    conversation = EMClient.getInstance().chatManager().getConversation(value.getId(), EMConversation.EMConversationType.ChatRoom, true);
                    MyLog.i("RoomChatView", "conversation = " + conversation);
                    titleTV.post(new Runnable() {
                        @Override
                        public void run() {
                            if (conversation != null) {
                                titleTV.setText("聊天室");
                            } else {
                                titleTV.setText("加入聊天室失败");
                            }
                            // History is fetched even when conversation is null. getRecordMessages
                            // then returns without a request.
                            getRecordMessages();
                        }
                    });
                }

                @Override
                public void onError(final int error, String errorMsg) {
                    // On failure conversation stays null, so the title shows the error code and no
                    // history is requested.
                    MyLog.i("RoomChatView", "error = " + error + "   onError = " + errorMsg);
                    final String msg = "加入聊天室失败：" + error;
                    titleTV.post(new Runnable() {
                        @Override
                        public void run() {
                            titleTV.setText(msg);
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from every constructor, so the child views, the adapter and the list exist before
     * show or any listener can use them.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_room_chat, this);
        navLL = view.findViewById(R.id.nav_ll);
        backIV = view.findViewById(R.id.back_iv);
        titleTV = view.findViewById(R.id.title_tv);
        closeTV = view.findViewById(R.id.close_tv);

        adapterList = new CommonObjectAdapter(list);
        adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {

            // item remembers which list element the row was last bound to, so a late doctor lookup
            // can tell whether the row has since been reused.
            class ViewHolder {
                TextView text;
                TextView name;
                QFImageView img;
                TextView time;
                Object item;
            }

            @Override
            public View getItemView(List<Object> list, int position, View convertView, ViewGroup parent) {
                final ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    // The cast requires this view to be created with an Activity context.
                    convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_room_chat, null);
                    holder.text = convertView.findViewById(R.id.irc_tv);
                    holder.name = convertView.findViewById(R.id.irc_name);
                    holder.img = convertView.findViewById(R.id.irc_img);
                    holder.time = convertView.findViewById(R.id.time_tv);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Name and avatar are reset first because a reused row would otherwise show the
                // previous sender until the new lookup returns.
                holder.name.setText("");
                holder.img.setImageResource(R.drawable.initialheadportrait);
                Object object = RoomChatView.this.list.get(position);
                MyLog.i("RoomChat", "message" + object.toString());
                String userNo = "";
                String content = "";
                String timeText = "";
                if (object instanceof EMMessage) {
                    EMMessage message = (EMMessage) object;
                    // Only text messages from senders whose id starts with "APP" (any case) are
                    // read. Other messages leave the row with empty fields.
                    if (message.getFrom() != null && message.getFrom().toUpperCase().startsWith("APP")
                            && message.getBody() instanceof EMTextMessageBody) {
                        EMTextMessageBody msgBody = (EMTextMessageBody) message.getBody();
                        String messageText = msgBody.getMessage();
                        userNo = GetMsgService.getUserNo(message.getFrom());
                        content = messageText.trim();
                        long msgTime = message.getMsgTime();
                        timeText = TimeUtil.getDateStringWithSec(msgTime);
                    }
                } else if (object instanceof Map){
                    @SuppressWarnings("unchecked")
                    Map<String, Object> maps = (Map<String, Object>)object;
                    timeText = String.valueOf(maps.get("mader_time"));
                    userNo = GetMsgService.getUserNo(String.valueOf(maps.get("serder")));
                    content = String.valueOf(maps.get("message_content"));
                }


                // The lookup is started on every bind; its result is applied only while the row
                // still shows the message it was asked for.
                final Object boundItem = object;
                holder.item = object;
                // A new request is made on every bind, each with a new Handler on the binding
                // thread's looper.
                new DataRequestSynchronization(new Handler(), context).getDoctorInfo(userNo, new DataRequestSynchronization.GetDataCallBack() {
                    @Override
                    public void completeback(Object object) {
                        if (object instanceof DoctorInfo && holder.item == boundItem) {
                            DoctorInfo doc = (DoctorInfo) object;
                            holder.name.setText(doc.getName());
                            // The avatar is requested at 30 units scaled by Config.DENSITY; with a
                            // density of 3.0, (int) (30 * 3.0) gives 90 by 90.
                            holder.img.setImageUrl(MCBaseAPI.IMG_URL + doc.getHeadPortrait(), (int) (30 * Config.DENSITY), (int) (30 * Config.DENSITY));
                        }
                    }
                });
                holder.text.setText(content);
                holder.time.setText(timeText);
                return convertView;
            }

            @Override
            public void updateListoneView(View itemView, int position) {

            }
        });

        MyLog.i("RoomCharView", "view3:");
        listView = view.findViewById(R.id.room_chat_listview);
        listView.setAdapter(adapterList);
        // Both pull actions start disabled; getRecordMessages turns load-more on or off from the
        // size of each history page it receives.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Loads the next history page, which is appended after the rows already shown.
                getRecordMessages();
            }
        });
        MyLog.i("RoomCharView", "view4:");
        editText = view.findViewById(R.id.room_chat_et_input);
        sendBtn = view.findViewById(R.id.room_chat_btn_send);
        sendBtn = findViewById(R.id.send_code_btn);
        sendBtn.setText("发送");
        sendBtn.setBackgroundResource(R.drawable.r_5_gray_bg, R.drawable.r_5_head_blue_bg);
        sendBtn.setTitleColoe(R.color.text1, R.color.white);
        sendBtn.isEnabled(true);
        // Clicks only call send; the countdown is started by mReceiver when the send broadcast
        // arrives.
        sendBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });

        MyLog.i("RoomCharView", "sendBtn:" + sendBtn);
    }

    /**
     * With no conversation it only stops the list's refresh and load-more indicators. Otherwise it
     * asks InterFace.getMessage for 10 rows at page list.size() / 10, passing the ID of the last
     * row as minID when that row is a history map. With 25 rows, for example, the page index is 2
     * and minID is read from row 24. list.size() counts the live EMMessage rows at the front as
     * well as the history maps.
     */
    private void getRecordMessages() {
        // Copied into a local so that a listener nulling conversation between the check and the
        // request cannot change the conversation id that is sent.
        final EMConversation conv = conversation;
        if (conv == null) {
            listView.stopRefresh();
            listView.stopLoadMore();
            return;
        }
        String minID = "";
        if (list.size() > 0) {
            Object object = list.get(list.size() - 1);
            if (object instanceof Map) {
                minID = String.valueOf(((Map)list.get(list.size() -1 )).get("ID"));
            }
        }
        InterFace.getMessage(minID, LoginUserManage.getInstance().getPersonalUserInfo().getIMID(),
                conv.conversationId(), "2", "", 1, list.size() / 10, 10,
                new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception exception) {
                // Only a successful code with a List result is appended; in every case the
                // indicators are stopped and the refresh time is stamped.
                if (base.getCode().equals(BaseInterFace.SUCCESS) && base.getResult() != null) {
                    if (base.getResult() instanceof List) {
                        List lists = (List) base.getResult();
                        list.addAll(lists);
                        adapterList.notifyDataSetChanged();
                        // An empty page disables load-more, which stops further paging; a
                        // non-empty page keeps it enabled.
                        listView.setPullLoadEnable(lists.size() != 0);
                    }
                }
                listView.stopRefresh();
                listView.stopLoadMore();
                listView.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
            }
        });
    }

    /**
     * Trims the input, drops blank lines, hands the text and conversation to
     * InputView.sendExtrsDateMessage and hides the keyboard; clearing the field is left to
     * mReceiver.
     */
    private void send() {
        String content = editText.getText().toString().trim();
        if (content.equals(""))
            return;

        // The limit is checked after trimming but before blank lines are removed, so newlines and
        // blank lines count toward the 300 characters.
        if (content.length() > 300) {
            YTBApplication.showToast("内容超过300个字");
            return;
        }

        // For "a\n\nb", split gives ["a", "", "b"]: "a" gets a newline because idx 0 < 2, the
        // empty line is skipped, and "b" at idx 2 gets none, giving "a\nb".
        String[] strs = content.split("\n");
        StringBuilder sb = new StringBuilder();
        int idx = 0;
        for (String s : strs) {
            MyLog.i("InputView", "消息发送 s: " + s + "<");
            if (s.trim().length() > 0) {
                sb.append(s);
                if (idx < strs.length - 1) {
                    sb.append("\n");
                }
            }
            idx++;
        }
        content = sb.toString();
        MyLog.i("InputView", "content:" + content);

        InputView.sendExtrsDateMessage(conversation, content, null);
        closeSoftKey();
    }

    /**
     * Handles the send-result broadcast. Every SendMessage notice clears the input and calls
     * startCountDown(5) on the button. Only with code 0 is the carried EMMessage put at the top of
     * the list and shown on the barrage, and only if it belongs to the current conversation.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.huyi.cyk.activity.gotyeapi".equals(intent.getAction())) {
                String msgType = intent.getStringExtra("msgType");
                MyLog.i("RoomCharView", "msgType:" + msgType);
                if (msgType.equals("SendMessage")) {
                    editText.setText("");
                    sendBtn.setText("发送");
                    sendBtn.startCountDown(5);
                    // code defaults to -1 when absent, so only an explicit 0 adds the message.
                    int code = intent.getIntExtra("code", -1);
                    if (code == 0 && intent.getExtras() != null) {

                        EMMessage message = (EMMessage) intent.getExtras().get("message");
                        if (message != null && message.conversationId() != null && conversation != null && message.conversationId().equals(conversation.conversationId())) {
                            list.add(0, message);
                            adapterList.notifyDataSetChanged();
                            barrageView.showStr(message);
                        }
                        // Row 0 holds the newest message, so the list is moved there whenever it
                        // has rows, whether or not this message was added.
                        if (list.size() > 0) {
                            listView.setSelection(0);
                            listView.smoothScrollToPosition(0);
                        }

                    }
                }
            }
        }
    };

    /**
     * isActive reports whether any view is active in the input method; the token of editText's
     * window is passed when hiding.
     */
    public void closeSoftKey() {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
        }
    }

    /**
     * The SDK delivers incoming batches here. The work runs through runOnUiThread, so nothing
     * happens when context is not an Activity. Each message in the current conversation is
     * inserted at index 0, so the last one of a batch ends on top: a batch [m1, m2] leaves the
     * list starting with m2, m1. Text messages also go to barrageView, and the adapter is
     * refreshed once per batch.
     */
    private final EMMessageListener messageListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(final List<EMMessage> messages) {
            MyLog.i("RoomCharView", "onMessageReceived ");
            try {
                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (EMMessage message : messages) {
                                if (conversation != null && message.conversationId().equals(conversation.conversationId())) {
                                    list.add(0, message);
                                    if (message.getType() == EMMessage.Type.TXT) {
                                        if (barrageView != null)
                                            barrageView.showStr(message);
                                    }
                                }
                            }
                            adapterList.notifyDataSetChanged();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLog.i("RoomCharView", "e: " + e.getMessage());
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> message) {
        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    /**
     * Receives events for every room. Destroy, a member exit and removal are the only ones that
     * change state: they set conversation to null, the last two only when s2 equals the current
     * user ignoring case. The other callbacks only log their arguments.
     */
    private final EMChatRoomChangeListener roomChangeListener = new EMChatRoomChangeListener() {
        @Override
        public void onChatRoomDestroyed(String s, String s1) {
            MyLog.i("RoomChatView", "onChatRoomDestroyed s:" + s);
            MyLog.i("RoomChatView", "onChatRoomDestroyed s1:" + s1);
            // titleTV is set on the UI thread, since this runs on an SDK thread.
            conversation = null;
            titleTV.post(new Runnable() {
                @Override
                public void run() {
                    titleTV.setText("退出聊天室");
                }
            });
        }

        @Override
        public void onMemberJoined(String s, String s1) {
            MyLog.i("RoomChatView", "onChatRoomDestroyed s:" + s);
            MyLog.i("RoomChatView", "onChatRoomDestroyed s1:" + s1);
        }

        @Override
        public void onMemberExited(String s, String s1, String s2) {
            MyLog.i("RoomChatView", "onChatRoomDestroyed s:" + s);
            MyLog.i("RoomChatView", "onChatRoomDestroyed s:" + s);
            MyLog.i("RoomChatView", "onChatRoomDestroyed s:" + s);
            MyLog.i("RoomChatView", "onChatRoomDestroyed s:" + s);
            try {
                // A null current user throws here, and the catch below takes it, so the state is
                // left unchanged.
                if (EMClient.getInstance().getCurrentUser().equalsIgnoreCase(s2)){
                    conversation = null;
                    titleTV.setText("退出聊天室");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRemovedFromChatRoom(int i, String s, String s1, String s2) {
            MyLog.i("RoomChatView", "onRemovedFromChatRoom s:" + i);
            MyLog.i("RoomChatView", "onRemovedFromChatRoom s:" + s);
            MyLog.i("RoomChatView", "onRemovedFromChatRoom s1:" + s1);
            MyLog.i("RoomChatView", "onRemovedFromChatRoom s2:" + s2);
            try {
                if (EMClient.getInstance().getCurrentUser().equalsIgnoreCase(s2)){
                    conversation = null;
                    titleTV.setText("被移出聊天室");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onMuteListAdded(String s, List<String> list, long l) {
            MyLog.i("RoomChatView", "onMuteListAdded s:" + s);
            MyLog.i("RoomChatView", "onMuteListAdded list:" + list);
            MyLog.i("RoomChatView", "onMuteListAdded l:" + l);
        }

        @Override
        public void onMuteListRemoved(String s, List<String> list) {
            MyLog.i("RoomChatView", "onMuteListRemoved s:" + s);
            MyLog.i("RoomChatView", "onMuteListRemoved list:" + list);
        }

        @Override
        public void onAdminAdded(String s, String s1) {
            MyLog.i("RoomChatView", "onAdminAdded s:" + s);
            MyLog.i("RoomChatView", "onAdminAdded s1:" + s1);
        }

        @Override
        public void onAdminRemoved(String s, String s1) {
            MyLog.i("RoomChatView", "onAdminRemoved s:" + s);
            MyLog.i("RoomChatView", "onAdminRemoved s1:" + s1);
        }

        @Override
        public void onOwnerChanged(String s, String s1, String s2) {
            MyLog.i("RoomChatView", "onOwnerChanged s:" + s);
            MyLog.i("RoomChatView", "onOwnerChanged s1:" + s1);
            MyLog.i("RoomChatView", "onOwnerChanged s2:" + s2);

        }

        @Override
        public void onAnnouncementChanged(String s, String s1) {
            MyLog.i("RoomChatView", "onAnnouncementChanged s:" + s);
            MyLog.i("RoomChatView", "onAnnouncementChanged s1:" + s1);
        }
    };

    /**
     * Each attach registers the receiver and both SDK listeners, and onDetachedFromWindow undoes
     * all three, so they stay active only while the view is in a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MyLog.i("RoomChatView", "onAttachedToWindow = ");
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.huyi.cyk.activity.gotyeapi");
            context.registerReceiver(mReceiver, filter);
            EMClient.getInstance().chatManager().addMessageListener(messageListener);
            EMClient.getInstance().chatroomManager().addChatRoomChangeListener(roomChangeListener);
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.i("RoomChatView", "onAttachedToWindow e: " + e.getMessage());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MyLog.i("RoomChatView", "onDetachedFromWindow = ");
        try {
            context.unregisterReceiver(mReceiver);
            EMClient.getInstance().chatManager().removeMessageListener(messageListener);
            // Leaves by roomId rather than by conversation, so the last requested room is left
            // even when its join never succeeded.
            EMClient.getInstance().chatroomManager().leaveChatRoom(roomId);
            EMClient.getInstance().chatroomManager().removeChatRoomListener(roomChangeListener);
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.i("RoomChatView", "onDetachedFromWindow e: " + e.getMessage());
        }
    }

    /**
     * Redirects any listener set on this view to the back icon and the close text instead of the
     * panel itself; the null checks cover calls made before initView has assigned them.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        if (backIV != null)
            backIV.setOnClickListener(listener);
        if (closeTV != null)
            closeTV.setOnClickListener(listener);
    }
}
