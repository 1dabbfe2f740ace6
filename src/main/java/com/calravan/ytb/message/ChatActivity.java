/*
 * Runs one chat conversation screen, resolving it from the "conversationId" and "conversationType"
 * extras through the EMClient chat manager and then building the title bar, the message list with
 * its ChatAdapter, and the InputView. The list is always rebuilt by shuaxin_list, which can first
 * page older messages from the database and then feeds the conversation's whole in-memory message
 * list to the adapter. onResume and onPause work as a pair. The first registers the broadcast
 * receiver and voice-player listener, stores the conversation globally and refreshes the list. The
 * second marks messages read, stops audio, unregisters the receiver and deletes this
 * conversation's @ records. Broadcasts about sent, received or deleted messages and input start
 * then drive further refreshes and scrolling.
 */
package com.calravan.ytb.message;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.QFView.QFVoiceMedia;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.db.MyDBHelperV2;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.DoctorInfo;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.service.GetMsgService;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogStringInfo;
import com.calravan.ytb.util.KeyboardChangeListener;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 聊天界面 (可提供单聊、群聊)
 *
 */
public class ChatActivity extends BaseActivity {
    public static final int HOSPITAL_SERVICE_ITEM = 300001; // 医院系统itme
    public static final int RESULT_IMAGE_CARAME = 300002; // 打开照相机
    public static final int SELECT_IMAGE_ALBM = 300004; // 打开相册
    public static final int AIT = 300005; // @ 群成员
    public static final int COMMON_LANGUAGE = 300006; // 常用语
    public static final int SELECT_POSITION = 300007; // 选择位置
    public static final int HOSPITAL_ITEM = 300008; // 医院 item
    /**
     * Written by the scroll listener when the last row is visible; shuaxin_list keeps the list
     * pinned to the end while this is true.
     */
    private boolean isBottom;
    /**
     * Set when a result with request code 4357 arrives, so the next onResume reloads without
     * jumping to the bottom; onResume resets it.
     */
    private boolean is_Click_to_enlarge = false;

    private Dialog dialogVersion;
    private XListView listView;
    private ChatAdapter chatAdapter;
    private EMConversation conversation;    //会话信息
    /**
     * The conversation's message list as last loaded; the id of its first element is the anchor
     * for paging older messages.
     */
    private List messages;
    private InputView inputView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 根据系统键盘位置调节输入框的环境
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 初始化布局
        setContentView(initBar(R.layout.activity_chat), params);
        // 获取会话id
        String conversationId = getIntent().getStringExtra("conversationId");
        // 获取会话类型
        int conversationType = getIntent().getIntExtra("conversationType",0);
        // 根据id及类型获取会话信息
        EMConversation.EMConversationType type = EMConversation.EMConversationType.Chat;
        // Maps the integer extra to the SDK type: 0 Chat, 1 GroupChat, 2 ChatRoom; any other
        // value, or a missing extra, keeps Chat.
        switch (conversationType) {
            case 0:
                // Chat
                type = EMConversation.EMConversationType.Chat;
                break;
            case 1:
                // GroupChat
                type = EMConversation.EMConversationType.GroupChat;
                break;
            case 2:
                // ChatRoom
                type = EMConversation.EMConversationType.ChatRoom;
                break;
            default:
                break;
        }
        MyLog.i("ChatActivity", "conversationId:" + conversationId.toLowerCase());
        if(EMClient.getInstance() != null && EMClient.getInstance().chatManager() != null) {
            // The id is lower-cased before lookup, and the last argument asks the chat manager to
            // create the conversation when none exists; conversation stays null if the client or
            // its chat manager is unavailable.
            conversation = EMClient.getInstance().chatManager().getConversation(conversationId.toLowerCase(), type, true);
            MyLog.i("ChatActivity", "conversation:" + conversation.toString());
        }
        // All three of these calls read the conversation, so they run only after it has been
        // resolved above.
        setBar();
        initListView();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 记住当前的会话
        GlobalObject.getInstance().nowConversation = conversation;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huyi.cyk.activity.gotyeapi.delete.message");
        filter.addAction("com.huyi.cyk.activity.gotyeapi");
        // Registered here and unregistered in onPause, so broadcasts only refresh the list while
        // the screen is in the foreground; the two calls must stay paired, because unregistering a
        // receiver that is not registered throws.
        registerReceiver(mReceiver, filter);
        // 获取当前的音频信息
        QFVoiceMedia.getInstance().setMediaPlayerListener(new QFVoiceMedia.OnMediaPlayerListener() {
            // Any playback state change redraws every row from the current message list.
            @Override
            public void playStateBack(MediaPlayer mp, QFVoiceMedia.QFVoiceMediaType state, String vioce_url) {
                // 更新列表
                chatAdapter.updateListView(messages);
            }
        });
        // Returning from the 4357 result reloads but keeps the scroll position; otherwise the list
        // reloads and jumps to the newest message. Both paths page older messages from the
        // database.
        if (is_Click_to_enlarge) {
            shuaxin_list(false, true);
            is_Click_to_enlarge = false;
        } else {
            shuaxin_list(true, true);
        }
        // 进入聊天页面提示（每天一次）
        if (conversation != null && !conversation.conversationId().startsWith("app1008888")) {
            // Dates are compared as yyyy-MM-dd strings, so a stored value from an earlier day
            // differs from today's and the notice shows, then today's string is saved and later
            // visits that day skip it; conversations whose id starts with app1008888 never show
            // it.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String now = sdf.format(new Date(System.currentTimeMillis()));
            String lastDate = application.getStringForSharePreferences("chatTime", "lastTime");
            if (!now.equals(lastDate)) {
                final DialogStringInfo info = new DialogStringInfo() {
                    // Both buttons only dismiss the dialog; the date is saved as soon as the
                    // dialog is shown, whatever the user taps.
                    @Override
                    public void LeftBtnClick(View v) {
                        dialogVersion.dismiss();
                    }

                    @Override
                    public void RightBtnClick(View v, String comment) {
                        dialogVersion.dismiss();
                    }
                };
                info.setTitle("温馨提示");
                info.setContent("鉴于医疗的特殊性，建议群成员均用实名，本群仅为医生间专业交流使用，所给出的建议仍需患宠主治医生斟酌后决定是否采用，不能完全代替面诊做出诊断、处方等行为");
                info.setRightBtnText("确定");
                dialogVersion = CustomDialog.SinglaBtnStringDialog(ChatActivity.this,
                        info,
                        true);
                dialogVersion.show();
                application.setStringToSharePreferences("chatTime", "lastTime", now);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 将该会话未读消息转为已读
        conversation.markAllMessagesAsRead();
        // 释放当前播放的音频文件信息
        QFVoiceMedia.getInstance().setMediaPlayerListener(null);
        QFVoiceMedia.getInstance().stopPlayer();
        // 注销广播
        unregisterReceiver(mReceiver);
        // 清除该会话的@记录
        MyDBHelperV2.execSQL("DELETE FROM t_t_aite_app WHERE groupId = '" + conversation.conversationId().replace("'", "''") + "'");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GlobalObject.getInstance().setMessageSenderType("");
    }

    /**
     * 设置bar样式
     */
    private void setBar() {
        // 设置说明
        infor.setText("");
        // 设置左返回
        back.setVisibility(View.VISIBLE);
        // The title-bar back arrow takes the same onBackKey path as the hardware back key once the
        // voice panel is closed.
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackKey();
            }
        });
        // 右边举报
        right_tv.setVisibility(View.VISIBLE);
        right_tv.setText("举报");
        // The report screen receives this conversation's id as "groupId", whatever the
        // conversation type.
        right_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 举报群聊
                Intent intent = new Intent(ChatActivity.this, GroupReportA.class);
                // 群id
                intent.putExtra("groupId", conversation.conversationId());
                ChatActivity.this.startActivity(intent);
            }
        });
        // 聊天记录图标
        rightImg1.setVisibility(View.VISIBLE);
        right_img.setVisibility(View.GONE);
        ViewGroup.LayoutParams recordIconParams = rightImg1.getLayoutParams();
        // Icons are sized from screen width: with SCREEN_WIDTH 1080 the height is 1080/14 = 77 and
        // the record icon width is 77*95/64 = 114 in integer math, while the group info icon is a
        // 77 square.
        recordIconParams.height = Config.SCREEN_WIDTH / 14;
        recordIconParams.width = (Config.SCREEN_WIDTH / 14) * 95 / 64;
        rightImg1.setLayoutParams(recordIconParams);
        ViewGroup.LayoutParams groupInfoIconParams = right_img.getLayoutParams();
        groupInfoIconParams.height = Config.SCREEN_WIDTH / 14;
        groupInfoIconParams.width = Config.SCREEN_WIDTH / 14;
        right_img.setLayoutParams(groupInfoIconParams);
        rightImg1.setBackgroundResource(R.drawable.nav_chat_record);
        rightImg1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 消息记录
                Intent intent = new Intent(ChatActivity.this, ChatRecordActivity.class);
                // 类型
                intent.putExtra("taldelorChatTarget", conversation.getType());
                // id
                intent.putExtra("conversationId", conversation.conversationId());
                startActivity(intent);
            }
        });

        // Group ids are parsed as a long for the group info request, so a GroupChat id must be
        // numeric or Long.parseLong throws; other conversation types keep the empty title unless
        // their id begins with APP.
        if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
            // 群聊
            InterFace.getGroupInfo(Long.parseLong(conversation.conversationId()), new QFHttpInterface.RequestDataCallBack() {
                @Override
                public void completeback(Base status, Exception error) {
                    // Only a Map result sets the title, and names longer than 8 characters are
                    // cut, so "ABCDEFGHIJ" shows as "ABCDEFGH...". A missing groupName becomes the
                    // text "null" through String.valueOf.
                    if (status.getResult() instanceof Map) {
                        Map map = (Map) status.getResult();
                        String groupName = String.valueOf(map.get("groupName"));
                        if (groupName.length() > 8) {
                            String substring = groupName.substring(0, 8);
                            infor.setText(substring + "...");
                        } else {
                            infor.setText(groupName);
                        }
                    }
                }
            });
            // 群聊详情
            right_img.setVisibility(View.VISIBLE);
            right_img.setBackgroundResource(R.drawable.group_info_icon);
            right_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    MyLog.i("conversation", "conversation.conversationId() = " + conversation.conversationId());
                    // 群聊详情
                    Intent intent = new Intent(ChatActivity.this, GroupDetilActivity.class);
                    // 跳转群详情
                    intent.putExtra("groupId", conversation.conversationId());
                    startActivity(intent);
                }
            });
        } else {
            // app
            if (conversation.conversationId().toUpperCase().startsWith("APP")) {
                // 聊天对象的用户编号
                String userNo = GetMsgService.getUserNo(conversation.conversationId());
                // 通过id查询医生名片
                serviceApi.getDoctorInfo(userNo, new DataRequestSynchronization.GetDataCallBack() {
                    // For ids beginning with APP in any letter case, the title is the doctor name
                    // looked up by the user number derived from the id, and is cleared when the
                    // lookup returns anything other than a DoctorInfo.
                    @Override
                    public void completeback(Object uniObjectA) {
                        if (uniObjectA instanceof DoctorInfo) {
                            DoctorInfo doctorInfo = (DoctorInfo) uniObjectA;
                            infor.setText(doctorInfo.getName());
                        } else {
                            infor.setText("");
                        }
                    }
                });
            }
        }
    }

    /**
     * 消息列表和一些数据初始化
     */
    private void initListView() {
        // The adapter gets the conversation type once, here, so conversation must already be
        // resolved.
        chatAdapter = new ChatAdapter(this, conversation.getType());
        listView = (XListView) findViewById(R.id.chat_msg_listview);
        // Pull-up loading is off; older history comes only from the pull-down refresh below.
        listView.setPullLoadEnable(false);//禁用上拉加载更多
        listView.setAdapter(chatAdapter);

        // 触摸列表时隐藏语音面板和键盘
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops parent views from intercepting this gesture; returning false below leaves
                // the event to the list so it still scrolls and handles taps.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (inputView.getVoice_ll().getVisibility() == View.VISIBLE) {
                        inputView.getVoice_ll().setVisibility(View.GONE);
                    }
                    inputView.closdKeyboard();
                }
                return false;
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // i is the first visible row, i1 the visible count and i2 the total: with rows 10
                // to 14 visible out of 16, 10+5 >= 15 marks the bottom, so being one row short
                // still counts.
                if ((i + i1) >= (i2 - 1))
                    isBottom = true;
                else
                    isBottom = false;
            }
        });


        //设置Xlistview刷新和加载更多的监听器
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                //刷新消息记录
                shuaxin_list(false, true);
                // shuaxin_list runs to completion before the refresh header is closed and stamped
                // with the current time.
                listView.stopRefresh();
                listView.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
            }

            @Override
            public void onLoadMore() {
            }
        });

    }

    private void init() {

        inputView = (InputView) findViewById(R.id.input_view);
        inputView.setConversation(conversation, "");


        // Whenever the soft keyboard opens, the list jumps to its last row so the newest message
        // stays in view in the resized window.
        new KeyboardChangeListener(this).setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                MyLog.i("onKeyboardChange", "isShow = [" + isShow + "], keyboardHeight = [" + keyboardHeight + "]");
                //设为最底部
                if (isShow)
                    listView.setSelection(listView.getCount() - 1);
            }
        });
    }


    /**
     * 监听点击事件{@link #onKeyDown(int, KeyEvent)}
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: // 返回键
                // Back first closes an open voice panel and only otherwise leaves through
                // onBackKey; the key is consumed in both cases so the default handling does not
                // also run.
                if (inputView.getVoice_ll().getVisibility() == View.VISIBLE) {
                    inputView.getVoice_ll().setVisibility(View.GONE);
                } else {
                    onBackKey();
                }
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 消息列表刷新
     *
     * @param isBottom  是否滚到底部
     * @param isRefresh 是否从数据库加载更多记录
     */
    public void shuaxin_list(boolean isBottom, boolean isRefresh) {
        // With isRefresh the database is paged before reading: up to 20 messages older than the
        // earliest one held, anchored on messages.get(0), or starting from the newest when nothing
        // has been loaded yet.
        if (isRefresh) {
            // 可以通过每次拉取的时候提供一个未读消息的最早的一条消息的id，调用方法：
            // EMConversation.loadMoreMsgFromDB(messageid, pagesize)
            String msgid = null;
            if(messages != null && messages.size() > 0) {
                msgid = ((EMMessage)messages.get(0)).getMsgId();
            }
            conversation.loadMoreMsgFromDB(msgid, 20); //保证数据库中存在加载的这些记录
        }

        // The adapter receives the conversation's own list, and messages keeps the same reference
        // as the next paging anchor.
        List allMessages = conversation.getAllMessages();
        messages = allMessages;
        chatAdapter.updateListView(allMessages);
        // Jumps to the end when the caller asks for it or the user was already at the bottom;
        // otherwise it restores the first visible index and its pixel offset, using 0 when no row
        // is laid out yet.
        if(this.isBottom || isBottom) {
            listView.setSelection(listView.getCount() - 1);
        } else {
            int firstVisibleIndex = listView.getFirstVisiblePosition();
            // 为Item在ListView中的位置
            View view = listView.getChildAt(0);
            int top = 0;
            if(view != null) {
                top = view.getTop();
            }
            listView.setSelectionFromTop(firstVisibleIndex, top);
        }
    }

    /**
     * Activity返回结果
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回结果内容
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, and only request code 4357 has an effect; this runs
        // before onResume when returning, so onResume sees the flag.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (requestCode == 4357) {
            is_Click_to_enlarge = true;
        }
    }

    // 接收器
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 消息被删除
            if (intent.getAction().equals("com.huyi.cyk.activity.gotyeapi.delete.message")) {
                // A deleted message reloads from memory without paging and keeps the scroll
                // position unless the user is at the bottom.
                shuaxin_list(false, false);
            } else if (intent.getAction().equals("com.huyi.cyk.activity.gotyeapi")) {
                // The msgType extra picks the action: SendMessage, startInputMsg, or anything else
                // handled as a received message; none of these branches pages the database.
                String msgType = intent.getStringExtra("msgType");
                MyLog.i("RoomChatFragement", "msgType:" + msgType);
                // 发送消息成功 清空输入框
                if (msgType.equals("SendMessage")) {
                    // 服务器发送消息刷新列表
                    inputView.getEditText().setText("");
                    // A successful send forces the list to its end whatever the scroll position.
                    shuaxin_list(true, false);
                } else if (msgType.equals("startInputMsg")) {
                    listView.setSelection(listView.getCount() - 1);  // 跳到表尾
                } else {
                    // 接收到消息之后 存好了消息 就可以直接从库获取最新消息
                    shuaxin_list(false, false);
                }
            }

        }

    };
}
