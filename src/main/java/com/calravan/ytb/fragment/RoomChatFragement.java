/*
 * Runs the chat panel of a live video room. It joins the chat room named by the "roomId" argument.
 * Once the join succeeds it loads server history into a shared list, which an XListView shows with
 * the newest row first. Live messages come from a chat SDK listener that is registered only
 * between onResume and onPause, and a broadcast reports messages this user sent; both add rows at
 * index 0. Text messages can also be shown on an optional barrage overlay. Sending is throttled by
 * a Handler countdown on the send button, and sending and history paging both need conversation,
 * which is set only after the join succeeds.
 */
package com.calravan.ytb.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.EMMessageListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.BarrageView.BarrageView;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragment;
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

/**
 * 视频直播聊天view
 */

public class RoomChatFragement extends BaseFragment{
    private View view;
    private XListView listView;
    private CommonObjectAdapter adapterList;

    /**
     * Holds two kinds of rows: live EMMessage objects, added at index 0, and history rows as Map
     * objects, appended at the end. getItemView handles both kinds.
     */
    private final List<Object> list = new ArrayList<>();

    private EditText editText;
    private Button sendBtn;
    private EMConversation conversation;
    private String roomId = "";    // 聊天室的id

    /**
     * Seconds left in the send cooldown. 5000 / 1000 = 5, and the value 5 means no countdown is
     * running.
     */
    private int interval = 5000 / 1000;// 间隔时间(s)
    /**
     * Each handled message takes one second off interval. While interval is above zero, the
     * handler queues itself again one second later and shows the seconds left. At zero it resets
     * interval to 5 and restores the button. For example, one click shows 4秒, 3秒, 2秒 and 1秒, one
     * second apart, and then 发送.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            interval--;
            if (interval > 0) {
                // 当每次改变字体时都给Handler发送一条延时1秒的信息
                mHandler.sendEmptyMessageDelayed(232424, 1000);
                sendBtn.setText(interval + "秒");
            } else {
                mHandler.removeMessages(232424);
                interval = 5000 / 1000;
                sendBtn.setEnabled(true);
                sendBtn.setText("发送");
            }
        }
    };

    public BarrageView barrageView;

    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(final List<EMMessage> messages) {
            MyLog.i("messageListener", "onMessageReceived ");
            try {
                // List and adapter changes are posted to the UI thread. requireActivity throws
                // when the fragment is detached, and the outer catch only logs that.
                requireActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (EMMessage message : messages) {
                            // conversation is set only after joinChatRoom succeeds; a message that
                            // arrives before then is skipped.
                            if(conversation != null && message.conversationId().equals(conversation.conversationId())) {
                                // Added before the control check below, so a message whose extra
                                // data fails to decode or parse stays in the list.
                                list.add(0, message);
                                try {
                                    if (message.getType() == EMMessage.Type.TXT && barrageView != null && barrageView.getVisibility() != View.GONE) {
                                        EMTextMessageBody textBody = (EMTextMessageBody) message.getBody();
                                        barrageView.showStr(textBody.getMessage());
                                    }
                                    if (message.getType() == EMMessage.Type.TXT) {
                                        String extraStr = message.getStringAttribute("extraStr", null);
                                        extraStr = StringUtil.nonEmpty(extraStr);
                                        // extraStr is read as Base64 text holding JSON. Any decode
                                        // or parse failure ends in the catch below.
                                        byte[] extraData = Base64.decode(extraStr, Base64.DEFAULT);
                                        JSONObject map = JSON.parseObject(new String(extraData));
                                        Log.i("setImMessage", "map = " + map);

                                        // extraType "3" marks a control message, which is taken
                                        // back out of the list and never shown. For
                                        // {"extraType":"3","type":"995"} the listener's updateAd
                                        // gets this room's id. The "994" branch does nothing. The
                                        // type checks use String.equals, so they match only string
                                        // values.
                                        if (map != null && map.get("extraType") != null && "3".equalsIgnoreCase(map.getString("extraType"))) {
                                            list.remove(message);
                                            if (map.get("type") != null && "995".equals(map.get("type"))) {
                                                if (cmdMessageListener != null) {
                                                    cmdMessageListener.updateAd(roomId);
                                                }

                                            } else if (map.get("type") != null && "994".equals(map.get("type"))) {

                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Notifies once for the whole batch, even when no message belonged to this
                        // room.
                        adapterList.notifyDataSetChanged();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                MyLog.i("RoomCharView", "e: " + e.getMessage());
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {

        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {

        }

        @Override
        public void onMessageDelivered(List<EMMessage> message) {

        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {

        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragement_room_chat, null);
        initView();
        // Without arguments roomId stays "". If the bundle has no "roomId" key, getString returns
        // null.
        Bundle bundle = getArguments();
        if (bundle != null){
            roomId = bundle.getString("roomId");
        }
        MyLog.i("RoomChatFragement", "roomId = " + roomId);
        try {
            // Joining is asynchronous. conversation and the first history load are set up only in
            // onSuccess. onError only logs, so the list then shows only messages this fragment
            // adds later.
            EMClient.getInstance().chatroomManager().joinChatRoom(roomId, new EMValueCallBack<EMChatRoom>() {
                @Override
                public void onSuccess(EMChatRoom emChatRoom) {
                    // The final true asks the SDK to create the local conversation if it does not
                    // exist yet.
                    conversation = EMClient.getInstance().chatManager().getConversation(emChatRoom.getId(), EMConversation.EMConversationType.ChatRoom, true);
                    MyLog.i("RoomChatFragement", "conversation = " + conversation);
                    getRecordMessages();
                }

                @Override
                public void onError(int i, String s) {
                    MyLog.i("RoomChatFragement", "error = " + i+ "   onError = " + s);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        if (getActivity() != null) {
            // Listens for the send-result broadcast handled by mReceiver. It is unregistered in
            // onDestroy.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.huyi.cyk.activity.gotyeapi");
            getActivity().registerReceiver(mReceiver, intentFilter);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Incoming messages are collected only while the fragment is resumed. Messages that arrive
        // while it is paused are not added by this listener.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() != null) {
            getActivity().unregisterReceiver(mReceiver);
            EMClient.getInstance().chatManager().removeMessageListener(messageListener);
            // Leaves the chat room when the fragment is destroyed, paired with the join in
            // onCreateView.
            EMClient.getInstance().chatroomManager().leaveChatRoom(roomId);
        }
    }

    private void initView() {
        editText = view.findViewById(R.id.room_chat_et_input);
        sendBtn= view.findViewById(R.id.room_chat_btn_send);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.i(tag, "sendBtn:");
                // sendEmptyMessage only queues the tick, so on the first click interval still
                // reads 5 and send runs. During the countdown interval is below 5, so a click
                // sends nothing.
                mHandler.sendEmptyMessage(232424);
                if (interval == 5000 / 1000) {
                    send();
                }
            }
        });

        adapterList = new CommonObjectAdapter(list);
        adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(final List<Object> mList, int position, View convertView, ViewGroup parent) {
                // Reads from the fragment's own list rather than mList.
                final Object message = list.get(position);
                MyLog.i("RoomChatFragement", "message" + message.toString());
                class ViewHolder {
                    TextView name;
                    TextView text;
                    TextView time;
                    QFImageView img;
                }
                final ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    convertView = inflater.inflate(R.layout.item_room_chat, null);
                    holder.text = convertView.findViewById(R.id.irc_tv);
                    holder.name = convertView.findViewById(R.id.irc_name);
                    holder.img= convertView.findViewById(R.id.irc_img);
                    holder.time = convertView.findViewById(R.id.time_tv);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Rows are recycled, so the name and avatar are reset first. Otherwise the
                // previous row's values would remain until the lookup below returns.
                holder.name.setText("");
                holder.img.setImageResource(R.drawable.initialheadportrait);
                String name = "", content = "", time = "";
                if(message instanceof EMMessage) {
                    EMMessage msg = (EMMessage) message;
                    // Only text messages from senders whose id starts with "APP" (case-insensitive)
                    // get a name, text and time. Any other EMMessage shows as a blank row.
                    if(msg.getFrom() != null && msg.getFrom().toUpperCase().startsWith("APP")
                            && msg.getBody() instanceof EMTextMessageBody){
                        EMTextMessageBody body = (EMTextMessageBody) msg.getBody();
                        name = GetMsgService.getUserNo(msg.getFrom());
                        content = body.getMessage().trim();
                        time = TimeUtil.getDateStringWithSec(msg.getMsgTime());
                    }
                }else if(message instanceof Map){
                    // History rows use the server keys "mader_time", "serder" and
                    // "message_content". A missing key shows as the text "null" through
                    // String.valueOf.
                    Map msg = (Map)message;
                    time = String.valueOf(msg.get("mader_time"));
                    name = GetMsgService.getUserNo(String.valueOf(msg.get("serder")));
                    content = String.valueOf(msg.get("message_content"));
                }

                // The sender number is used only as the lookup key. The name view stays blank
                // unless the lookup returns a DoctorInfo, which fills in its name and a 30dp
                // avatar scaled by Config.DENSITY.
                DataRequestSynchronization synchronization = new DataRequestSynchronization(new Handler(), getActivity());
                synchronization.getDoctorInfo(name, new DataRequestSynchronization.GetDataCallBack() {
                    @Override
                    public void completeback(Object result) {
                        if(result != null && result instanceof DoctorInfo){
                            DoctorInfo info = (DoctorInfo) result;
                            holder.name.setText(info.getName());
                            holder.img.setImageUrl(MCBaseAPI.IMG_URL + info.getHeadPortrait(), (int) (30f * Config.DENSITY), (int) (30f * Config.DENSITY));
                        }
                    }
                });
                holder.text.setText(content);
                holder.time.setText(time);

                return convertView;
            }

            @Override
            public void updateListoneView(View child, int position) {

            }
        });
        listView = view.findViewById(R.id.room_chat_listview);
        listView.setAdapter(adapterList);
        // Paging stays off until getRecordMessages turns it on after receiving a non-empty page.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }
            @Override
            public void onLoadMore() {
                getRecordMessages();
            }
        });
    }

    private void getRecordMessages() {
        // The cursor is the "ID" of the last row, when that row is a Map, which is the oldest
        // history entry. It is empty when the list is empty or its last row is an EMMessage.
        String mid = "";
        if(list.size() > 0){
            if(list.get(list.size()-1) instanceof Map) {
                mid = String.valueOf(((Map) list.get(list.size() - 1)).get("ID"));
            }
        }
        // Needs conversation to be set. The page index counts every row, live ones too: with 23
        // rows it asks for page 23/10 = 2, ten rows at a time.
        InterFace.getMessage(mid ,LoginUserManage.getInstance().getPersonalUserInfo().getIMID(),conversation.conversationId(), "2",
                "", 1, list.size()/10, 10, new QFHttpInterface.RequestDataCallBack() {
                    @Override
                    public void completeback(Base data, Exception ex) {
                        if(data.getCode().equals(BaseInterFace.SUCCESS)){
                            if (data.getResult() != null && data.getResult() instanceof List) {
                                List newData = (List) data.getResult();
                                list.addAll(newData);
                                adapterList.notifyDataSetChanged();
                                // Keeps load-more on only while the last page returned rows. An
                                // empty page turns it off.
                                listView.setPullLoadEnable(newData.size() != 0);
                            }
                        }
                        // Runs whatever the result code, so the list's loading indicators always
                        // stop.
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        listView.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
                    }
                });
    }

    private void send() {
        String content = editText.getText().toString().trim();
        send(content);
    }

    /**
     * Rejects empty text and text over 300 characters, then drops blank lines. For "a\n \nb", "a"
     * gets a newline because it is not the last piece, " " is skipped, and "b" is the last piece,
     * so the result is "a\nb".
     */
    public void send(String str){
        if (StringUtil.checkNull(str)) {
            return;
        }
        if (str.length() > 300) {
            showToast("内容超过300个字");
            return;
        }
        String []arr=str.split("\n");
        MyLog.i("InputView", "消息发送 arr: " +  arr);
        //处理空格
        StringBuilder outMessage = new StringBuilder();
        int i = 0;
        for (String s : arr) {
            MyLog.i("InputView", "消息发送 s: " + s + "<" );
            if (s.trim().length() > 0) {
                outMessage.append(s);
                if (i < arr.length - 1) {
                    outMessage.append("\n");
                }
            }
            i++;
        }
        String message = outMessage.toString();
        MyLog.i("InputView","content:"+message);
        // The input field is not cleared here. It is cleared when the send-result broadcast
        // arrives.
        InputView.sendExtrsDateMessage(conversation,message,null);
        closeSoftKey();
    }

    /**
     * Optional, and null-checked before use. It receives updateAd calls for control messages of
     * type "995".
     */
    private CmdMessageListener cmdMessageListener;
    public interface CmdMessageListener{
        void updateAd(String roomId);
    }
    public void setCmdMessageListener(CmdMessageListener cmdMessageListener){
        this.cmdMessageListener = cmdMessageListener;
    }

    public void closeSoftKey() {
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
            }
        }
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("com.huyi.cyk.activity.gotyeapi".equals(action)) {
                        String msgType = intent.getStringExtra("msgType");
                        MyLog.i("RoomChatFragement", "msgType:" + msgType);
                        if (msgType.equals("SendMessage")) {
                            editText.setText("");
                            int code = intent.getIntExtra("code", -1);
                            switch (code) {
                                case 0:
                                    EMMessage message = (EMMessage) intent.getExtras().get("message");
                                    if(message != null && message.conversationId() != null && conversation != null && message.conversationId().equals(conversation.conversationId())){
                                        list.add(0, message);
                                        adapterList.notifyDataSetChanged();
                                    }
                                    if (list.size() > 0) {
                                        listView.setSelection(0);
                                        listView.smoothScrollToPosition(0);
                                    }
                                    break;
                            }
                        }
                }
            }
        }
    };

    /**
     * The barrage gets text only while this view is non-null and not GONE.
     */
    public void setBarrageView(BarrageView barrageView) {
        this.barrageView = barrageView;
        MyLog.i("messageListener","barrageView = " + barrageView);
    }
}
