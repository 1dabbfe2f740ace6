/*
 * Shows one group-chat conversation from the EMClient chat manager, chosen by the "conversationId"
 * extra, together with an evaluation map from the "evaluareInfo" extra that feeds the title link
 * and the countdown view. onCreate builds the bar, the message list and the input view. onResume
 * publishes the conversation to GlobalObject, registers the broadcast receiver and reloads
 * messages through shuaxin_list. onPause undoes this: it marks messages read, detaches voice
 * playback, unregisters the receiver and deletes this group's rows from t_t_aite_app. Broadcasts
 * refresh the list, clear the input or show an end-of-consultation dialog that closes the screen.
 */
package com.calravan.ytb.message;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.QFView.QFVoiceMedia;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.WebIightInquiryActivity;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.db.DBManager;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogStringInfo;
import com.calravan.ytb.util.KeyboardChangeListener;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.CountDownView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 轻问诊
 */
public class IChatActivity extends BaseActivity implements View.OnClickListener {

    private InputView inputView;
    private ChatAdapter chatAdapter;
    private List<Object> taldelorMessages;
    private String tempfilename;//拍照的路径
    private XListView listView;
    /**
     * Raw map taken from the "evaluareInfo" extra; the title click reads its "instatus", "doctno"
     * and "No" keys, so it must not be null by then.
     */
    private HashMap evaluateInfo;
    //语音是否被暂停
    private boolean onStopTalk = false;
    //判断是否是预览也返回的
    private boolean is_Click_to_enlarge = false;
    private String oldStr = "";
    /**
     * Kept current by the scroll listener; when true, every shuaxin_list call jumps to the last
     * row even if the caller asked to keep the position.
     */
    private boolean isBottom;
    private HashMap<String, String> aites = new HashMap<>();
    private Dialog dialogVersion;
    private CountDownView countDownView;
    private EMConversation conversation;
    public static final int SELECT_IMAGE_CAMERA = 300003;       //拍照上传图片
    public static final int RESULT_IMAGE_CARAME = 300002;       //拍照结果
    public static final int HOSPITAL_SERVICE_ITEM = 300001;     //交流诊疗详情
    public static final int SELECT_IMAGE_ALBM = 300004;         //相册选取图片
    public static final int AIT = 300005;                       //@功能返回
    public static final int COMMON_LANGUAGE = 300006;           //常用词语
    public static final int HOSPITAL_ITEM = 300008;
    /**
     * Only ever set to true, so the end-of-consultation dialog appears at most once per activity
     * instance.
     */
    private boolean isShowEndAlertView = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        addContentView(initBar(R.layout.activity_message_chat), params);
        String conversationId = getIntent().getStringExtra("conversationId");
        Log.i("DiagnoseFragment", "conversationId = " + conversationId);
        // The extra must be present, since toLowerCase on a missing id throws
        // NullPointerException; the id is lowercased before the lookup.
        conversation = EMClient.getInstance().chatManager().getConversation(conversationId.toLowerCase(),
                EMConversation.EMConversationType.GroupChat, true);
        evaluateInfo = (HashMap) getIntent().getExtras().get("evaluareInfo");
        Log.i("IChatActivity","evaluateInfo:"+evaluateInfo);
        setBar();
        initListView();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume so other components that read GlobalObject see which conversation is
        // open and that the sender role is "Q".
        GlobalObject.getInstance().nowConversation = conversation;
        GlobalObject.getInstance().setMessageSenderType("Q");//表示进入界面的身份
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huyi.cyk.activity.gotyeapi.delete.message");
        filter.addAction("com.huyiapp.c_cyk.activity.end.evaluate.message");
        filter.addAction("com.huyi.cyk.activity.gotyeapi");
        // Registered here and unregistered in onPause, so the two calls stay paired; unregistering
        // a receiver that is not registered throws IllegalArgumentException.
        registerReceiver(mReceiver, filter);
        // Refreshes the adapter on each playback state change so voice rows redraw their playing
        // state; onPause clears the listener again.
        QFVoiceMedia.getInstance().setMediaPlayerListener(new QFVoiceMedia.OnMediaPlayerListener() {
            @Override
            public void playStateBack(MediaPlayer player, QFVoiceMedia.QFVoiceMediaType type, String msg) {
                //刷新适配器
                chatAdapter.notifyDataSetChanged();
            }
        });
        // After returning from the image preview, reload without forcing a scroll to the bottom;
        // otherwise reload and jump to the newest message.
        if (is_Click_to_enlarge) {
            //预览界面返回,刷新数据
            shuaxin_list(false, true);
            is_Click_to_enlarge = false;
        } else {
            shuaxin_list(true, true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //设置消息为已读
        conversation.markAllMessagesAsRead();
        QFVoiceMedia.getInstance().setMediaPlayerListener(null);
        QFVoiceMedia.getInstance().stopPlayer();
        unregisterReceiver(mReceiver);
        // Single quotes in the id are doubled so the id stays inside the quoted SQL literal.
        String sql = "DELETE FROM t_t_aite_app WHERE groupId = '" + conversation.conversationId().replace("'", "''") + "'";
        DBManager.getInstance(this).deleteData(sql);
    }


    /**
     * 设置头部栏
     */
    private void setBar() {
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackKey();
            }
        });
        infor.setText("点击查看提问详情");
        infor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("detailType", "55");
                // The "" + concatenation turns a missing key into the text "null" before it
                // reaches StringUtil.nonEmpty.
                intent.putExtra("instatus", StringUtil.nonEmpty("" + evaluateInfo.get("instatus")));
                intent.putExtra("datano", StringUtil.nonEmpty("" + evaluateInfo.get("doctno")));
                intent.putExtra("dongdanno", StringUtil.nonEmpty("" + evaluateInfo.get("No")));
                intent.setClass(IChatActivity.this, WebIightInquiryActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initListView() {
        chatAdapter = new ChatAdapter(this, conversation.getType());
        listView = (XListView) findViewById(R.id.chat_msg_listview);
        // Pull-up loading is disabled; older history is fetched only by the pull-down refresh,
        // which calls shuaxin_list with load set.
        listView.setPullLoadEnable(false);
        listView.setAdapter(chatAdapter);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Asks the parent not to intercept the gesture so the list keeps its own
                // scrolling; returning false lets the list handle the touch normally.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if(event.getAction() ==MotionEvent.ACTION_DOWN){//隐藏录音
                    if(inputView.getVoice_ll().getVisibility()==View.VISIBLE){
                        inputView.getVoice_ll().setVisibility(View.GONE);
                    }
                }
                return false;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // One row of slack counts as the bottom: first 10, visible 8, total 19 gives 18 >=
                // 18, so isBottom becomes true.
                if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
                    isBottom = true;
                } else {
                    isBottom = false;
                }
            }
        });
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                //刷新
                shuaxin_list(false, true);
                listView.stopRefresh();
                listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    private void init() {
        countDownView = (CountDownView) findViewById(R.id.count_down_view);
        countDownView.setEvaluateInfo(evaluateInfo);
        inputView = (InputView) findViewById(R.id.input_view);
        inputView.setChatType("轻问诊");
        inputView.setConversation(conversation, "轻问诊");
        KeyboardChangeListener listener=new KeyboardChangeListener(this);
        listener.setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                MyLog.i("onKeyboardChange","isShow = [" + isShow + "], keyboardHeight = [" + keyboardHeight + "]");
                if(isShow){
                    // The last row is selected; the list scrolls so the newest
                    // messages stay visible above the keyboard.
                    listView.setSelection(listView.getCount() - 1);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open voice panel; only a second press leaves through onBackKey.
        // Returning true consumes the key in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //监控/拦截/屏蔽返回键
            if(inputView.getVoice_ll().getVisibility()==View.VISIBLE){
                inputView.getVoice_ll().setVisibility(View.GONE);
            }else{
                onBackKey();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("onActivityResult", "requestCode:" + requestCode + ", resultCode:" + resultCode);
        // Cancelled results are ignored. Request 4357 only sets a flag, which the following
        // onResume reads, because Android delivers onActivityResult before onResume.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case 4357:
                is_Click_to_enlarge = true;
                break;

        }
    }


    /**
     * Sends the file path carried in msg.obj as an image message to the current conversation.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            InputView.sendImageMessage(conversation, (String) msg.obj);
        }
    };

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("mReceiver", "onReceive:" + intent.getAction());
            if (intent.getAction().equals("com.huyi.cyk.activity.gotyeapi.play.voice")) {
                //点击播放声音,刷新listView显示动画
                chatAdapter.updateListView((ArrayList) taldelorMessages);
            } else if (intent.getAction().equals("com.huyi.cyk.activity.gotyeapi.delete.message")) {
                shuaxin_list(false, false);
            } else if (intent.getAction().equals("com.huyi.cyk.activity.gotyeapi")) {
                // A missing msgType becomes an empty string here, so the equals calls below do not
                // throw.
                String type = StringUtil.nonEmpty(intent.getStringExtra(("msgType")));
                // A sent message clears the input and scrolls to the bottom, "startInputMsg" only
                // scrolls, and any other type refreshes in place.
                if (type.equals("SendMessage")) {
                    inputView.getEditText().setText("");
                    //刷新
                    shuaxin_list(true, false);
                } else if (type.equals("startInputMsg")) {
                    listView.setSelection(listView.getCount() - 1);
                } else {
                    shuaxin_list(false, false);
                }
            } else if (intent.getAction().equals("com.huyiapp.c_cyk.activity.end.evaluate.message")) {
               if(!isShowEndAlertView){
                   isShowEndAlertView = true;
                   String msg = intent.getStringExtra("msg");
                   Log.i("mReceiver", "msg:" + msg);
                   // Falls back to a fixed "consultation ended" text when the broadcast carries no
                   // message.
                   msg = StringUtil.checkNull(msg) ? "本次咨询已结束" : msg;
                   DialogStringInfo dialogStringInfo = new DialogStringInfo() {
                       @Override
                       public void LeftBtnClick(View v) {
                           dialogVersion.dismiss();
                       }

                       @Override
                       public void RightBtnClick(View v, String str) {
                           // Confirming dismisses the dialog and closes the chat screen through
                           // finishAnim.
                           dialogVersion.dismiss();
                           finishAnim();
                       }
                   };
                   dialogStringInfo.setTitle("提示");
                   dialogStringInfo.setContent(msg);
                   dialogStringInfo.setRightBtnText("确定");
                   dialogVersion = CustomDialog.SinglaBtnStringDialog(IChatActivity.this, dialogStringInfo, false);
                   dialogVersion.show();
               }
            }
        }
    };

    /**
     * @param isToBottom 是否需要自动滚动到底部
     * @param load       是否需要重新加载消息列表
     */
    public void shuaxin_list(boolean isToBottom, boolean load) {

        // With load set, asks the conversation for 20 more messages, starting from the oldest one
        // shown; on the first load the list is empty and the start id stays null.
        if (load) {
            String firstMsgId = null;
            if (taldelorMessages != null && taldelorMessages.size() > 0) {
                firstMsgId = ((EMMessage) taldelorMessages.get(0)).getMsgId();
            }
            MyLog.i("shuaxin_list", "lastMsgId:" + firstMsgId);
            conversation.loadMoreMsgFromDB(firstMsgId, 20);
        }
        // Messages are re-read in full from the conversation each time, and the adapter is rebuilt
        // with that list.
        taldelorMessages = (List<Object>) (List) conversation.getAllMessages();
        chatAdapter.updateListView(taldelorMessages);//将查询的结果传入adapter进行查看
        if (!isBottom && !isToBottom) {
            // Saves the index and pixel offset of the first visible row, for example position 5 at
            // top -12, and restores them exactly so the view does not jump.
            int position = listView.getFirstVisiblePosition();
            View firstVisView = listView.getChildAt(0);
            int top = (firstVisView == null) ? 0 : firstVisView.getTop();
            //定位最后一条出现的位置  避免刷新闪烁
            listView.setSelectionFromTop(position, top);
        } else {
            listView.setSelection(listView.getCount() - 1);
        }
    }
}
