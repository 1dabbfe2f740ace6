package com.calravan.ytb.message;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.QFView.QFVoiceMedia;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.DoctorInfo;
import com.calravan.ytb.model.PetOwerInfo;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.UrlParameters;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogStringInfo;
import com.calravan.ytb.util.KeyboardChangeListener;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.Tool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CSChatActivity extends BaseActivity implements View.OnClickListener{
	private XListView listView;
	private EMConversation conversation;
	private EMConversation.EMConversationType conversationType;
	private InputView inputView;
	private boolean isBottom;
	private ChatAdapter chatAdapter;
	private List<Object> datas = new ArrayList<>();
	private List<Object> messages = new ArrayList<>();
	private List<Object> recordMessages = new ArrayList<>();
	private Dialog dialogVersion;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(initBar(R.layout.activity_chat), params);
		String conversationId = getIntent().getStringExtra("conversationId");
		int conversationTypeInt = getIntent().getIntExtra("conversationType", 0);
		// Intent values 0, 1 and 2 map to Chat, GroupChat and ChatRoom; any other value falls back
		// to Chat. getRecordMessages maps the types back to the same numbers as strings.
		switch (conversationTypeInt) {
			case 0:
				conversationType = EMConversation.EMConversationType.Chat;
				break;
			case 1:
				conversationType = EMConversation.EMConversationType.GroupChat;
				break;
			case 2:
				conversationType = EMConversation.EMConversationType.ChatRoom;
				break;
			default:
				conversationType = EMConversation.EMConversationType.Chat;
				break;
		}
		MyLog.i("ChatActivity", "conversationId:" + conversationId.toLowerCase());
		// The id is lowercased both for logging and lookup, and the final true asks the chat
		// manager to create the conversation if none exists for this id and type.
		conversation = EMClient.getInstance().chatManager().getConversation(conversationId.toLowerCase(), conversationType, true);
		MyLog.i("ChatActivity", "conversation:" + conversation.toString());
		setBar();
		initListView();
		init();
		// isBottom is set before the first history request so the first page lands at the end of
		// the list.
		isBottom = true;
		getRecordMessages();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver and the voice listener are attached on every resume and detached in
		// onPause, so registration stays paired across pause and resume cycles.
		GlobalObject.getInstance().nowConversation = conversation;
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("com.huyi.cyk.activity.gotyeapi");
		registerReceiver(mReceiver, iFilter);
		//使用QFVoiceMedia类来播放语音会触发下面这个通知
		QFVoiceMedia.getInstance().setMediaPlayerListener(new QFVoiceMedia.OnMediaPlayerListener() {
			@Override
			public void playStateBack(MediaPlayer mp, QFVoiceMedia.QFVoiceMediaType playState,
									  String voiceUrl) {
				chatAdapter.updateListView(datas);
			}
		});
		conversation.markAllMessagesAsRead();

		// The notice is shown at most once per calendar day: today's yyyy-MM-dd string is compared
		// with the saved one, and on first run nothing is saved, so the dates differ.
		SharedPreferences preferences = getSharedPreferences("chatTime", Context.MODE_PRIVATE);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String today = format.format(new Date(System.currentTimeMillis())); //获取当前时间

		String lastDate = preferences.getString("lastTime", ""); //获取上次的日期
        if(!today.equals(lastDate)){
			//如果不同就可以显示对话框了,否则,不显示对话框
			DialogStringInfo dialogStringInfo = new DialogStringInfo() {
				@Override
				public void LeftBtnClick(View v) {
					dialogVersion.dismiss();
				}

				@Override
				public void RightBtnClick(View v, String content) {
					dialogVersion.dismiss();
				}
			};
			dialogStringInfo.setTitle("温馨提示");
			dialogStringInfo.setContent("鉴于医疗的特殊性，建议群成员均用实名，本群仅为医生间专业交流使用，所给出的建议仍需患宠主治医生斟酌后决定是否采用，不能完全代替面诊做出诊断、处方等行为");
			dialogStringInfo.setRightBtnText("确定");
			dialogVersion = CustomDialog.SinglaBtnStringDialog(CSChatActivity.this,dialogStringInfo,true);
			dialogVersion.show();
			//保存日期
			preferences = getSharedPreferences("chatTime", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("lastTime",today);
			editor.commit();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		conversation.markAllMessagesAsRead();
		QFVoiceMedia.getInstance().setMediaPlayerListener(null);
		QFVoiceMedia.getInstance().stopPlayer();
		unregisterReceiver(mReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	private void setBar() {
		infor.setText("");
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackKey();
			}
		});
		// "CAPP" ids do not match "APP" here, so this branch sees only ids starting with APP; the
		// 3-character prefix is stripped before the doctor lookup.
		if (conversation.conversationId().toUpperCase().startsWith("APP")) {
			DataRequestSynchronization dataRequestSynchronization = new DataRequestSynchronization(new Handler(), CSChatActivity.this);
			dataRequestSynchronization.getDoctorInfo(conversation.conversationId().substring(3),new DataRequestSynchronization.GetDataCallBack() {
				@Override
				public void completeback(Object obj) {
					if (obj != null && obj instanceof DoctorInfo) {
						DoctorInfo doctorInfo = (DoctorInfo) obj;
						infor.setText("" + doctorInfo.getName());
					} else {
						infor.setText("");
					}
				}
			});

		} else if (conversation.conversationId().toUpperCase().startsWith("CAPP")) {
			DataRequestSynchronization dataRequestSynchronization = new DataRequestSynchronization(new Handler(), CSChatActivity.this);
			// The 4-character "CAPP" prefix is stripped before the pet owner lookup, and the
			// result is also cached globally as PetOwerInfo.
			dataRequestSynchronization.getPetOwerInfoFromService(conversation.conversationId().substring(4), new DataRequestSynchronization.RequestDataCallBack() {
				@Override
				public void completeback(Base data, Exception error) {
					if (data.getCode().equals(DataRequestSynchronization.SUCCESS) && data.getResult() != null && data.getResult() instanceof Map) {
						Map petOwner = (Map) data.getResult();
						infor.setText("" + petOwner.get("c_name"));
						String petOwnerJson = JSON.toJSONString(petOwner);
						GlobalObject.getInstance().setPetOwenInfo(JSON.parseObject(petOwnerJson, PetOwerInfo.class));
					} else {
						infor.setText("");
					}
				}
			});
		}

	}

	private void initListView() {
		chatAdapter = new ChatAdapter(this, conversation.getType());

		listView = (XListView) findViewById(R.id.chat_msg_listview);
		listView.setPullLoadEnable(false);
		listView.setAdapter(chatAdapter);
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The parent is asked not to intercept touches, and returning false lets the list
				// still handle scrolling itself.
				v.getParent().requestDisallowInterceptTouchEvent(true); //  请求不拦截事件
				// A touch on the list hides the voice panel if it is open.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (inputView.getVoice_ll().getVisibility() == View.VISIBLE) {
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
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// At bottom means within one item of the end, e.g. first 10, visible 5, total 16
				// gives 15 >= 15.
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
				// The request is asynchronous, so the refresh header is stopped before the older
				// page arrives.
				getRecordMessages();
				listView.stopRefresh();
				listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));

			}

			@Override
			public void onLoadMore() {

			}

		});
		// This listener replaces the one set above, since an AbsListView holds a single scroll
		// listener, so isBottom is only updated here, once scrolling stops on the last item.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						isBottom = true;
					} else {
						isBottom = false;
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	private void init() {
		inputView = (InputView) findViewById(R.id.input_view);
		inputView.setConversation(conversation,"");
		KeyboardChangeListener keyboardChangeListener = new KeyboardChangeListener(this);
		keyboardChangeListener.setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
			@Override
			public void onKeyboardChange(boolean isShow, int keyboardHeight) {
				MyLog.i("onKeyboardChange", "isShow = [" + isShow + "], keyboardHeight = [" + keyboardHeight + "]");
				if (isShow) {
					// When the keyboard opens, the list jumps to the last row so the latest rows
					// stay in view above it.
					listView.setSelection(listView.getCount() - 1);
				}
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open voice panel and only leaves the screen when the panel is
		// already hidden; the key is consumed either way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (inputView.getVoice_ll().getVisibility() == View.VISIBLE) {
				inputView.getVoice_ll().setVisibility(View.GONE);
			} else {
				onBackKey();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {

	}

	private void getMessages() {
		// If the conversation returns null, the previous live messages are kept and the list is
		// still refreshed.
		List<EMMessage> messageList = conversation.getAllMessages();
		if (messageList != null) {
			messages.clear();
			messages.addAll(messageList);
		}
		updateList();
	}

	private void getRecordMessages() {
		String recipient = conversation.conversationId();
		String chatType = "0";
		switch (conversation.getType()) {
			case GroupChat:
				chatType = "1";
				break;
			case ChatRoom:
				chatType = "2";
				break;
		}
		String startId = "";
		//获取最小的一个ID
		if(recordMessages.size() > 0 && recordMessages.get(0) instanceof  Map) {
			startId = "" + ((Map)recordMessages.get(0)).get("ID");
		}
		UrlParameters parameters = new UrlParameters();
		parameters.add("type","getMessage");
		parameters.add("startId",startId);
		parameters.add("serder", application.getPersonalInfo().getIMID());
		parameters.add("recipient", recipient);
		parameters.add("chatType",chatType);
		parameters.add("chatTime",Tool.getCurTime("yyyy-MM-dd"));
		parameters.add("orderByType", "0");
		parameters.add("count", 20+"");
		// The page index comes from the live message count, not the history count, e.g. 45 live
		// messages give index 2 with 20 per page.
		parameters.add("index",(messages.size()/20)+"");
		//签名
		UrlParameters signedParameters = DataRequestSynchronization.singParameters(parameters);
		DataRequestSynchronization dataRequestSynchronization = new DataRequestSynchronization(new Handler(), CSChatActivity.this);
		dataRequestSynchronization.httpPostData(MCBaseAPI.API_URL, signedParameters, new DataRequestSynchronization.RequestDataCallBack() {
			@Override
			public void completeback(Base data, Exception error) {
				if (data.getCode().equals(DataRequestSynchronization.SUCCESS) && data.getResult() != null && data.getResult() instanceof List) {
					// Each row of the page is inserted at index 0, so a page [a, b, c] ends up as
					// [c, b, a, older rows...] in front of what was already loaded.
					for (Object ob : (List)data.getResult()) {
						recordMessages.add(0,ob);
					}
					//获取最新的一个提问者信息,缓存到全局数据中
					for(int i = recordMessages.size() - 1; i >= 0; i --){
						Map map = (Map) recordMessages.get(i);
						if(((String)map.get("serder")).startsWith("CAPP")){
							GlobalObject.getInstance().setLastRecordMsg(map);
							break;
						}
					}
					updateList();
				}
			}
		});
	}

	//加载消息
	private void updateList() {
		// History records always come before live SDK messages, and both lists are rebuilt on each
		// call, so repeated calls do not duplicate rows.
		datas.clear();
		datas.addAll(0, recordMessages);
		datas.addAll(messages);
		Log.i("msg", "recordMessages:" + recordMessages);
		Log.i("msg", "messages:" + messages);
		Log.i("msg", "datas:" + datas);
		chatAdapter.updateListView(datas);
		// At the bottom the list jumps to the last row; otherwise the first visible row and its
		// pixel offset are restored so new rows added above do not move the view.
		if (isBottom) {
			listView.setSelection(listView.getCount() - 1);
		} else {
			int firstVisiblePos = listView.getFirstVisiblePosition();
			View v = listView.getChildAt(0);
			int top = (v == null) ? 0 : v.getTop();
			listView.setSelectionFromTop(firstVisiblePos, top);//这个很关键
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("mReceiver", "onReceive:" + intent.getAction());
			if (intent.getAction().equals("com.huyi.cyk.activity.gotyeapi")) {
				String msgType = "" + intent.getStringExtra("msgType");
				MyLog.i("RoomChatFragement", "msgType:" + msgType);
				// Both message types reload all messages from the conversation, and a sent message
				// also clears the input box.
				if (msgType.equals("SendMessage")) {
					// 发送一条新消息
					inputView.getEditText().setText(""); // 首先清空之前的输入框
					getMessages();
				} else {
					// 消息更新
					getMessages();
				}
			}

		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
