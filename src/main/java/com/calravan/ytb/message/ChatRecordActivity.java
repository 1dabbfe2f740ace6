/*
 * Shows one conversation's message history for a chosen day, loaded from the server ten messages
 * per page. onCreate resolves the Hyphenate conversation from the intent's id and type code,
 * getdata sets today's date and the chat_type code and loads the first page, and initListView
 * wires the header date picker and load-more. Every request goes through getNews, which either
 * restarts or extends the shared messages list; the adapter is refreshed from that list after each
 * response, on voice playback state changes and on a play-voice broadcast received between
 * onResume and onPause.
 */
package com.calravan.ytb.message;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFVoiceMedia;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogStringInfo;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatRecordActivity extends BaseActivity {
	private RelativeLayout rl;

	private ImageView imag;
	private TextView titleTV, dateTV;
	private Dialog dialogVersion;

	/**
	 * The selected day as "yyyy-MM-dd"; sent as the query date and shown in the header.
	 */
	private String youxianshijian;
	private EMConversation conversation;
	private EMConversation.EMConversationType conversationType;
	private XListView listView;
	
	private ChatAdapter chatAdapter;
	
	/**
	 * All messages loaded so far for the selected day; its size sets the next page index.
	 */
	private final List<Object> messages = new ArrayList<Object>();
	private final Map petOwensInfos = new HashMap();
	private String recipient;
	/**
	 * Server code for the chat kind: "0" one-to-one, "1" group, "2" chat room.
	 */
	private String chat_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initBar(R.layout.chat_record_layout), params);

		String conversationId = getIntent().getStringExtra("conversationId");
		// Intent codes 0, 1 and 2 map to Chat, GroupChat and ChatRoom; any other code falls back
		// to Chat.
		int type = getIntent().getIntExtra("conversationType", 0);
		switch(type){
			case 0 : { conversationType = EMConversation.EMConversationType.Chat; break; }
			case 1 : { conversationType = EMConversation.EMConversationType.GroupChat; break; }
			case 2 : { conversationType = EMConversation.EMConversationType.ChatRoom; break; }
			default: { conversationType = EMConversation.EMConversationType.Chat; break; }
		}
		
		MyLog.i("ChatActivity", "conversationId:" + conversationId.toLowerCase());
		// The id is lower-cased before lookup, and the true argument asks the SDK to create the
		// conversation if it does not exist yet.
		conversation = EMClient.getInstance().chatManager()
			.getConversation(conversationId.toLowerCase(), conversationType, true);
		
		MyLog.i("ChatActivity", "conversation:" + conversation.toString());
		getdata();
		initListView();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Registered here and unregistered in onPause, so the receiver is only active while the
		// screen is in the foreground.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.huyi.cyk.activity.gotyeapi.play.voice");
		registerReceiver(mReceiver, filter);
		
		QFVoiceMedia.getInstance().setMediaPlayerListener(new QFVoiceMedia.OnMediaPlayerListener() {
			@Override
			public void playStateBack(MediaPlayer player,
					QFVoiceMedia.QFVoiceMediaType qfMediaType, String state) {
				chatAdapter.updateListView(messages);
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Clears the listener and stops playback so audio does not continue and no callback
		// reaches the adapter after the screen leaves the foreground.
		QFVoiceMedia.getInstance().setMediaPlayerListener(null);
	    QFVoiceMedia.getInstance().stopPlayer();
		
		unregisterReceiver(mReceiver);
	}

	private void initListView() {

		rl = (RelativeLayout) findViewById(R.id.rl_include_head);

		imag = (ImageView) findViewById(R.id.img_back_include_header);

		titleTV = (TextView) findViewById(R.id.tv_infor_include_header);
		titleTV.setText("选择日期");
		
		dateTV = (TextView) findViewById(R.id.tv_rightview_include_header);
		dateTV.setText(youxianshijian);

		imag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackKey();
			}
		});

		// Tapping anywhere in the header opens the date picker.
		rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initReturnBack();
			}
		});
		
		chatAdapter = new ChatAdapter(this, conversationType);
		listView = (XListView) this.findViewById(R.id.first_lv);
		// Only load-more is enabled; it calls getNews(2), which appends the next page to the
		// current day's list.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		listView.setAdapter(chatAdapter);
		
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
			}
			@Override
			public void onLoadMore() {
				getNews(2);
			}
		});
	}

	private void initReturnBack() {

		dialogVersion = CustomDialog.getdatadialog(ChatRecordActivity.this,new DialogStringInfo() {

			@Override
			public void LeftBtnClick(View v) {
					dialogVersion.dismiss();
			}

			@Override
			public void RightBtnClick(View v, String selTime) {
				// Keeps only the text before the first space, so a date followed by a time keeps
				// just the date; getNews(1) then reloads from the first page.
				String[] split = selTime.split(" ");
				youxianshijian = split[0];
				dateTV.setText(youxianshijian);
				getNews(1);
				dialogVersion.dismiss();
			}

		}, false,1);
		dialogVersion.show();
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("mReceiver", "onReceive:" + intent.getAction());
			if (intent.getAction().equals("com.huyi.cyk.activity.gotyeapi.play.voice")) {
				chatAdapter.updateListView(messages);
			}
		}
	};

	public void getdata() {
		youxianshijian = TimeUtil.getTimeString("yyyy-MM-dd");
		recipient = conversation.conversationId();
		switch(conversation.getType()){
			// Any conversation type other than these three leaves chat_type unchanged.
			case Chat: { chat_type = "0"; break; }//1v1
			case GroupChat: { chat_type = "1"; break; }
			case ChatRoom: { chat_type = "2"; break; }
		}
		getNews(1);
	}
	
	private void getNews(final int type) {
		// Type 1 restarts the list for a new day; any other value appends.
		if (type == 1) {
			messages.clear();
		}
		
		// The first argument is the "ID" of the first loaded Map message, or empty when nothing is
		// loaded. The page index is size / 10 with page size 10: 20 loaded gives page 2, and 25
		// loaded also gives page 2.
		InterFace.getMessage(
			(messages.size() > 0 && (messages.get(0) instanceof Map)) ? 
				String.valueOf(((Map) messages.get(0)).get("ID")) : "",
			LoginUserManage.getInstance().getPersonalUserInfo().getIMID(), 
			recipient, chat_type, youxianshijian, 0, messages.size() / 10, 10, 
			new QFHttpInterface.RequestDataCallBack() {
				@SuppressWarnings("unchecked")
				@Override
				public void completeback(Base base, Exception exception) {
					if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
						List<Object> temp = (List<Object>)base.getResult();
						if (temp != null) {
							messages.addAll(temp);
						}
						// Load-more stays enabled while fewer messages are held than the server's
						// total; with a total of 23, it turns off once 23 are loaded.
						listView.setPullLoadEnable(messages.size() < base.getCount());
						chatAdapter.updateListView(messages);
					} else {
						showToast(base.getMessage());
					}
					// Runs after success and failure alike, so the list indicators always stop and
					// the loading dialog closes.
					onLoad();
				}
			});
	}

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
		closeLoadingDialog();
	}
	
}
