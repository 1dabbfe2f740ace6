/*
 * Runs a one-to-one chat screen between the signed-in user and the peer whose IM id comes from the
 * host activity's DoctorMaster, over the Taldelor messaging API. onCreateView swaps the
 * application's message listener for this fragment's delegate, and onDestroy swaps it back. Stored
 * history is read from the local database on a worker thread into allList, and loadMore copies it
 * page by page into list, which backs the adapter. Sent and received text, image and voice
 * messages reach list through the delegate callbacks. A bottom panel offers a voice button or
 * picture, text and reminder shortcuts, and onActivityResult sends what those shortcuts return.
 */
package com.calravan.ytb.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldelor.api.TaldelorAPI;
import com.taldelor.api.TaldelorChatTarget;
import com.taldelor.api.TaldelorDelegate;
import com.taldelor.api.TaldelorMessage;
import com.taldelor.api.TaldelorUser;
import com.taldelor.api.WhineMode;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.PetOwnerActivity;
import com.calravan.ytb.activity.utilac.ImageCropActivity;
import com.calravan.ytb.activity.utilac.RemindSetActivity;
import com.calravan.ytb.activity.utilac.UsefulTextActivity;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.CoMessage;
import com.calravan.ytb.model.DoctorMaster;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.CommunityApi;
import com.calravan.ytb.util.FileUtils;
import com.calravan.ytb.util.MediaPlayTools;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.ImgPopWindow;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人聊天界面
 */
public class CoverFragement extends BaseFragment implements OnClickListener {

	/**
	 * Request code for the crop screen, whether it is opened straight from the gallery shortcut or
	 * after the camera returns.
	 */
	private static final int RESULT_IMAGE_CROP = 2;
	private static final int RESULT_USEFUL_TEXT = 4;
	/**
	 * Handler message code that tells the UI thread to refresh the adapter and scroll to the
	 * newest row.
	 */
	private static final int UPDATE_LIST = 111;

	private View view;
	private DoctorMaster doctorMaster;
	private String imID;
	private XListView listView;
	private CommonObjectAdapter adapterList;
	private Button voiceBtn, pictureBtn, sendBtn;
	private EditText editText;
	private YTBApplication application;
	
	private final int RESULT_IMAGE_CARAME = 4117;
	private ImgPopWindow imgPopWindow;

	/**
	 * Rows the adapter shows: the history pages loaded so far, plus messages sent or received
	 * while the screen is open.
	 */
	private List<Object> list = new ArrayList<Object>();
	/**
	 * Full stored history for this conversation, oldest first, filled once by getData and then
	 * read page by page by loadMore.
	 */
	private List<Object> allList = new ArrayList<Object>();
	private String tempfilename;

	/**
	 * isRecord is set when a voice press starts; isOn stays true only while the finger is still
	 * over the voice button. Both are cleared after each send.
	 */
	private boolean isRecord = false;
	private boolean isOn = false;
	/**
	 * Message id of the voice clip that is playing, or an empty string when none is; getItemView
	 * uses it to pick the animated icon.
	 */
	private String playID = new String();
	private TextView voiceTV;
	private MediaPlayTools instance = MediaPlayTools.getInstance();
	
	private RelativeLayout bottomPanel;
	
	private int msgType;//1文字2图片3语音
	
	private TaldelorAPI apiist = TaldelorAPI.getInstance();
	private TaldelorUser receiver;
	/**
	 * Number of history pages already moved into list; zero means none yet.
	 */
	private int pager = 0;
	private int pageCount = 10;
	
	/**
	 * Built while the fragment object is created, so it runs on the UI thread and the worker in
	 * getData can use it to touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_LIST:	
				adapterList.notifyDataSetChanged();
				listView.setSelection(adapterList.getCount());
				
				break;
			default:
				break;
			}
		}
	};
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		// The cast below works only when the host activity is a PetOwnerActivity.
		view = initBar(R.layout.fragement_cover, getActivity());
		
		doctorMaster = ((PetOwnerActivity) getActivity()).getDoctorMaster();
		application = (YTBApplication) getActivity().getApplication();
		imID = doctorMaster.getImid();
		receiver = new TaldelorUser(imID);
		//删除java监听
		application.deleteListener();
		//监听Gotye
		apiist.addListener(delegate);
		
		// Focus is required so the view gets key events and backlistener can catch the back key.
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(backlistener);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init must run first because initList and the callbacks use the views it looks up.
		init();
		initList();
		getData();
	}
	
	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote so the id can sit inside a quoted SQL literal; for example a'b
		// becomes a''b. Null is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 获取聊天记录
	 */
	public void getData() {
		// The database read runs off the UI thread; only the posted runnable touches allList and
		// list.
		new Thread(new Runnable() {
			public void run() {
				String me = escapeSql(application.getPersonalInfo().getIMID());
				String you = escapeSql(doctorMaster.getImid());
				
				final List<Object> loaded = new ArrayList<Object>();
				loaded.addAll(application.getDbHelper().selectMessage("SELECT * FROM t_message  where ( receiver = '" + me + "' and sender = '"+you+"' ) or ( receiver = '"+you+"' and sender = '"+me+"' ) Order By serverTime asc"));
				ii("---------size:"+loaded.size());
				
				for(int i=0;i<loaded.size();i++) {
					// Calls updateMessage with each loaded message's id, still on the worker
					// thread.
					application.getDbHelper().updateMessage(((CoMessage)loaded.get(i)).getMsgid());
				}
				
				// This fills the first page only after allList is complete, on the UI thread.
				mHandler.post(new Runnable() {
					public void run() {
						allList.clear();
						allList.addAll(loaded);
						loadMore();
					}
				});
				// Both messages go to the same handler queue, so this refresh runs after the
				// posted runnable has filled the first page.
				mHandler.sendEmptyMessage(UPDATE_LIST);
				
			}
		}).start();
	}
	
	/**
	 * Prepends the next older page of allList to list and increments pager. With 25 stored
	 * messages and pageCount 10: pass 0 takes items 15 to 24, pass 1 takes 5 to 14, pass 2 takes 0
	 * to 4, and pass 3 returns at once because pager 3 is greater than pagerNum 2.
	 */
	private void loadMore() {
		if(pager > 0) {
			// pagerNum is the index of the last page. A size that is an exact multiple loses one,
			// so 20 messages give pages 0 and 1 only.
			int pagerNum = allList.size() / pageCount;
			if(allList.size() % pageCount <= 0) {
				pagerNum--;
			}
			// When all history fits in one page but list is still empty, the whole history is
			// copied in without changing pager.
			if(pagerNum == 0 && list.size() == 0) {
				list.clear();
				list.addAll(allList);
				return;
			} else if((pagerNum == 0 && list.size() != 0)||pager > pagerNum) {
				return;
			}
		}
		
		// Older rows must come before the rows already shown, so list is rebuilt as the new page
		// followed by the old contents.
		ArrayList<Object> oldList = new ArrayList<Object>();
		oldList.addAll(list);
		list.clear();
		// A short final page runs from index 0 up to the start of what was already taken. With 25
		// items at pager 2 that is subList(0, 5).
		if(allList.size() < (pager+1) * pageCount) {
			list.addAll(allList.subList(0, 
					allList.size() - pager * pageCount));
			list.addAll(oldList);
		} else {
			// The literal 10 matches pageCount, so a full page is the ten items just before those
			// already shown.
			list.addAll(allList.subList(allList.size() - pager * pageCount - 10, 
					allList.size() - pager * pageCount));
			list.addAll(oldList);
		}
		pager++;
	}
	
	/**
	 * 初始化UI控件和其他
	 */
	private void init() {
		imgPopWindow = new ImgPopWindow(getActivity());
		listView = (XListView) view.findViewById(R.id.conv_listview);
		voiceBtn = (Button) view.findViewById(R.id.conv_btn_voice);
		pictureBtn = (Button) view.findViewById(R.id.conv_btn_picture);
		sendBtn = (Button) view.findViewById(R.id.conv_btn_send);
		editText = (EditText) view.findViewById(R.id.conv_et_input);
		voiceBtn.setOnClickListener(this);
		pictureBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		editText.setOnClickListener(this);

		bottomPanel = (RelativeLayout) view.findViewById(R.id.conv_ll);
		
		view.findViewById(R.id.cover_tv_one).setOnClickListener(this);
		view.findViewById(R.id.cover_tv_two).setOnClickListener(this);
		view.findViewById(R.id.cover_tv_four).setOnClickListener(this);
		view.findViewById(R.id.cover_tv_five).setOnClickListener(this);
		view.findViewById(R.id.cover_tv_three).setOnClickListener(this);
		
		// Only the pull-down refresh is used, to page in older history; loading at the bottom
		// stays off.
		listView.setPullLoadEnable(false);
		listView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// Touching the list closes the bottom panel and the keyboard. Returning false lets
				// the list still scroll.
				case MotionEvent.ACTION_DOWN:
					if (bottomPanel.getVisibility() == View.VISIBLE) {
						bottomPanel.setVisibility(View.GONE);
					}
					InputMethodManager inputMethodManager = (	InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (inputMethodManager.isActive()) {
						inputMethodManager.hideSoftInputFromWindow(
										editText.getApplicationWindowToken(), 0);
					}
					break;
				}
				return false;
			}
		});

		voiceTV = (TextView) view.findViewById(R.id.cover_tv_three);
		voiceTV.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stops the parent from taking the gesture mid-press, so ACTION_UP always reaches
				// this listener and recording stops.
				v.getParent().requestDisallowInterceptTouchEvent(true);		
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					voiceTV.setBackground(getActivity().getResources().getDrawable(R.drawable.voice_end));
					isRecord = true;
					isOn = true;
					startVoiceTaldelor();
					break;
				case MotionEvent.ACTION_UP:
					voiceTV.setBackground(getActivity().getResources().getDrawable(R.drawable.voice_start));
					stopVoiceTaldelor();
					break;
				case MotionEvent.ACTION_MOVE:
					// Moving left, right or above the button clears isOn, which onStopTalk reads
					// to drop the recording. Moving below the button does not cancel it.
					if (event.getX() < 0 || event.getX() > voiceTV.getWidth() || event.getY() < 0) {
						isOn = false;
					} else {
						isOn = true;
					}
					break;
				}
				return false;
			}
		});

		// Pulling down shows the next older page. Each refresh calls loadMore once, and calls
		// after the last page change nothing.
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// 下拉刷新
				onLoad();
				
				loadMore();
				
				adapterList.notifyDataSetChanged();
				// The selection is set after the prepended page so the rows the user was reading
				// stay in view, not the top of the list.
				if (pager == 0) {
					listView.setSelection(list.size() );
				} else {
					listView.setSelection(pageCount);
				}
			}

			@Override
			public void onLoadMore() {
				onLoad();
			}
		});
	}

	private void onLoad() {
		// 更改加载界面
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
	}

	private void initList() {
		adapterList = new CommonObjectAdapter(list);
		adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
			public View getItemView(List<Object> data, final int position,View convertView, ViewGroup parent) {
				// Reads from list directly; it is the same object the adapter was built with.
				final CoMessage coMessage = (CoMessage) list.get(position);
				
				final ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = getActivity().getLayoutInflater().inflate(R.layout.item_message_me, null);
					holder.youImg = (ImageView) convertView.findViewById(R.id.item_msg_img_you); //小图
					holder.meImg = (ImageView) convertView.findViewById(R.id.item_msg_img_me);
					holder.textImg = (ImageView) convertView.findViewById(R.id.item_msg_img); //大图
					holder.voiceImg = (ImageView) convertView.findViewById(R.id.item_msg_img_voice);	
					holder.title = (TextView) convertView.findViewById(R.id.item_msg_tv_text);
					holder.llBig = (LinearLayout) convertView.findViewById(R.id.item_msg_ll_big);
					holder.ll = (LinearLayout) convertView.findViewById(R.id.item_msg_ll);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				// Rows are recycled, so visibility, gravity and background are reset on every bind
				// before the message decides the layout.
				holder.youImg.setVisibility(View.INVISIBLE);
				holder.meImg.setVisibility(View.INVISIBLE);
				// A row whose userData is "time" is a centred timestamp with no avatar or bubble;
				// other rows go right when sent by the user and left when received.
				if(coMessage.getUserData()!=null&&coMessage.getUserData().equals("time")) { 
					holder.llBig.setGravity(Gravity.CENTER);
					holder.title.setGravity(Gravity.CENTER);
					holder.youImg.setVisibility(View.GONE);
					holder.meImg.setVisibility(View.GONE);
					holder.ll.setBackground(null);
					holder.title.setTextColor(getActivity().getResources().getColor(R.color.black2));
				} else if(coMessage.getSender().equals(application.getPersonalInfo().getIMID())) {
					holder.llBig.setGravity(Gravity.RIGHT);
					holder.title.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
					holder.meImg.setVisibility(View.VISIBLE);
					Picasso.with(getActivity())
							.load(MCBaseAPI.API_SERVER_ROOT+application.getPersonalInfo().getHeadPortrait())
							.resize((int)(180*Config.DENSITY),  (int)(180*Config.DENSITY))
							.centerCrop()
							.into(holder.meImg);
					holder.ll.setBackground(getActivity().getResources().getDrawable(R.drawable.msg_bg_2));
					holder.title.setTextColor(getActivity().getResources().getColor(R.color.white));
				} else if(coMessage.getReceiver().equals(application.getPersonalInfo().getIMID())) {
					holder.llBig.setGravity(Gravity.LEFT);
					holder.title.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					holder.youImg.setVisibility(View.VISIBLE);
					Picasso.with(getActivity())
							.load(MCBaseAPI.WEIXIN_IMG_UPLOAD+doctorMaster.getRemarks())
							.resize((int)(180*Config.DENSITY),  (int)(180*Config.DENSITY))
							.centerCrop()
							.into(holder.youImg);
					holder.ll.setBackground(getActivity().getResources().getDrawable(R.drawable.msg_bg_1));
					holder.title.setTextColor(getActivity().getResources().getColor(R.color.black2));
				}
				
				// The three content views are hidden first, then one is shown: the timestamp, text
				// for type "1", a voice icon for type "2" or a picture for type "4".
				holder.title.setVisibility(View.GONE);
				holder.textImg.setVisibility(View.GONE);
				holder.voiceImg.setVisibility(View.GONE);
				if(coMessage.getUserData()!=null&&coMessage.getUserData().equals("time")) {
					holder.title.setVisibility(View.VISIBLE);
					holder.title.setText(Tool.getMyTime("yyyy-MM-dd HH:mm:ss", coMessage.getServerTime()));
				} else if(coMessage.getMsgType().equals("1")) {//文字
					holder.title.setVisibility(View.VISIBLE);
					holder.title.setText(coMessage.getText());
				} else if(coMessage.getMsgType().equals("2")) {//语音
					holder.voiceImg.setVisibility(View.VISIBLE);
					
					// Only the row whose id equals playID gets the running animation; the others
					// show a still frame, so notifyDataSetChanged after a change to playID updates
					// the icons.
					if (coMessage.getMsgid().equals(playID)) {
						AnimationDrawable ad = null;        
						if (coMessage.getSender().equals(application.getPersonalInfo().getIMID())) {
							ad = (AnimationDrawable) getActivity().getResources().getDrawable(R.drawable.voice_play_right);
			                holder.voiceImg.setImageDrawable(ad);
						} else if (coMessage.getReceiver().equals(application.getPersonalInfo().getIMID())) {
							ad = (AnimationDrawable) getActivity().getResources().getDrawable(R.drawable.voice_play_left);
							holder.voiceImg.setImageDrawable(ad);
						} 
						
						ad.start();
					} else {
						if(coMessage.getSender().equals(application.getPersonalInfo().getIMID())) {
							holder.voiceImg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.voice_play_3));
						} else if(coMessage.getReceiver().equals(application.getPersonalInfo().getIMID())) {
							holder.voiceImg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.voice_play_right_3));
						}
					}
					
					holder.voiceImg.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							playVoiceTaldelor(coMessage);
						}
					});
				} else if(coMessage.getMsgType().equals("4")) {//图片
					holder.textImg.setVisibility(View.VISIBLE);
					// The placeholder is set first, then replaced by the bitmap Tool.getBitmap
					// returns for the message URL.
					holder.textImg.setImageResource(R.drawable.defaultimage);
					String path = new String();
					holder.textImg.setImageBitmap(Tool.getBitmap(coMessage.getURL()));
					holder.textImg.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							InputMethodManager inputMethodManager = (	InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
							if (inputMethodManager.isActive()) {
								inputMethodManager.hideSoftInputFromWindow(
												editText.getApplicationWindowToken(), 0);
							}
							// The pop-up is given the message's remarks1 value, not the URL used
							// for the thumbnail.
							imgPopWindow.showPopWindowTaldelor(coMessage.getRemarks1());
						}
					});
				}
				
				return convertView;
			}
			
			class ViewHolder {
				ImageView youImg;
				ImageView meImg;
				ImageView textImg;
				ImageView voiceImg;
				TextView title;
				LinearLayout ll, llBig;
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			}
		});
		listView.setAdapter(adapterList);
	}
	
	/**
	 * Clearing both flags here keeps a recording that ends after the pause from being sent or
	 * listed, because onStopTalk and onSendMessage check them.
	 */
	public void onPause() {
		super.onPause();
		isRecord = false;
		isOn = false;
		apiist.stopPlay();
		adapterList.notifyDataSetChanged();
	};
	
	public void onDestroy() {
		// Reverses the listener swap made in onCreateView, so the application's own listener
		// handles messages again after the chat closes.
		apiist.removeListener(delegate);
		application.addListenerTaldelor();
		super.onDestroy();
	}
	
	 private TaldelorDelegate delegate = new TaldelorDelegate() {
		 
		 @Override
		public void onLogout(int code) {
			switch(code) {
			case 0: System.out.println("Taldelor onLogout:接收到离线消息回调参数,正常退出");break;//正常退出 
			// Only code 600 restarts the login service; codes 0 and 700 are only logged, and other
			// codes are ignored.
			case 600:System.out.println("Taldelor onLogout:异地登陆"); application.startLoginService(); break;//异地登陆
			case 700:System.out.println("Taldelor onLogout:网络异常");break;// 网络异常
			}
		}
		 
		@Override
		public void onDownloadMediaInMessage(int arg0, TaldelorMessage message) {
			// Media messages from any sender are stored once their download finishes, but they are
			// added to the list only when they come from the open conversation's peer.
			CoMessage coMessage = application.getDbHelper().insertMessage(Tool.changeMes(message, "1",""));
			
			if (message.getSender().getName().equals(imID)) {
				//列表
				if(coMessage!=null)list.add(coMessage);
				// Two entries are added: the row insertMessage returned, if any, then a fresh
				// conversion of the message tagged with imID.
				list.add(Tool.changeMes(message, "1",imID));
				adapterList.notifyDataSetChanged();
				listView.setSelection(adapterList.getCount());
			}
		}

		@Override
		public void onStopTalk(int code, TaldelorMessage message,boolean isVoiceReal) {
//			监听录音停止回调
			System.out.println("Taldelor PersonalCoverActivity:监听录音停止回调");
			if(isVoiceReal){
				System.out.println("Taldelor PersonalCoverActivity isVoiceReal:监听录音停止回调");
			}else{
				if(code!=0){
					showToast("时间太短...");
				}else{
					//发送语音消息
					if(message==null){ showToast("时间太短...");return;}		
					// A recording cancelled by sliding off the button is not sent.
					if(!isOn) return;
					// msgType 3 marks a voice send, so onSendMessage lists it only while isRecord
					// and isOn are still set.
					msgType = 3;
					sendMsgTaldelor(message);
				}
			}
		}
		 
		@Override
		public void onReceiveMessage(TaldelorMessage message) {
			//消息接收
			System.out.println("Taldelor onReceiveMessage PersonalCoverActivity:监听接收消息回调");
			switch (message.getType()) {
				case TaldelorMessageTypeText:

					// Incoming text is stored whatever its sender, but it appears here only when
					// it comes from the open conversation's peer.
					CoMessage coMessage = application.getDbHelper().insertMessage(Tool.changeMes(message, "1",""));
					
					if (message.getSender().getName().equals(imID)) {
						if(coMessage!=null)list.add(coMessage);
						list.add(Tool.changeMes(message, "1",imID));
						
						adapterList.notifyDataSetChanged();
						listView.setSelection(adapterList.getCount());
					}
					break;
				case TaldelorMessageTypeAudio:
				case TaldelorMessageTypeImage:
					// Audio and image messages are stored and shown later, in
					// onDownloadMediaInMessage, once their media has arrived.
					apiist.downloadMediaInMessage(message);
					break;
			}
		}
		
		@Override
		public void onSendMessage(int code, TaldelorMessage message) {
			//消息发送回调
			switch (message.getType()) {
				case TaldelorMessageTypeText:
					// Each sent message is also reported through CommunityApi with the user's id,
					// the peer's IM id and either the text or a fixed label for image and voice.
					new CommunityApi(new Handler(),CoverFragement.this).wxMsg(application.getPersonalInfo().getID(), doctorMaster.getImid(), message.getText());
					break;
				case TaldelorMessageTypeImage:
					new CommunityApi(new Handler(),CoverFragement.this).wxMsg(application.getPersonalInfo().getID(), doctorMaster.getImid(), "图片");
					break;
				case TaldelorMessageTypeAudio:
					new CommunityApi(new Handler(),CoverFragement.this).wxMsg(application.getPersonalInfo().getID(), doctorMaster.getImid(), "语音");
					break;
			}
			
			// Text and image sends are always added. A voice send is added only while both
			// recording flags are still set, so one cancelled by onPause or by sliding off the
			// button is left out.
			if(isRecord&&isOn||msgType!=3) {
				
				CoMessage cMessage = application.getDbHelper().insertMessage(Tool.changeMes(message, "1",imID));
				
				if(cMessage!=null)list.add(cMessage);
				// The input box is cleared only on this path, after the send callback, not when
				// the send button is pressed.
				editText.setText("");
				list.add(Tool.changeMes(message, "1",imID));
				adapterList.notifyDataSetChanged();
				listView.setSelection(adapterList.getCount());
			}
				
			isRecord = false;
			isOn = false;
		}
		 
		@Override
		public void onPlayStart(int code, TaldelorMessage arg1) {
			ii("onPlayStart");
			adapterList.notifyDataSetChanged();
		}

		@Override
		public void onPlayStop(int code) {
			ii("onPlayStop");
			// Clearing playID returns the playing row to its still icon on the refresh below.
			playID = "";
			adapterList.notifyDataSetChanged();
		}
	 };
	 
	 //点击事件
	 public void onClick(View v) {
		 switch (v.getId()) {
		 case R.id.conv_btn_voice://语音按钮
			 showBottom(2);
			 break;
		 case R.id.conv_btn_picture://图片
			 showBottom(1);
			 break;
		 case R.id.conv_et_input:
			 if (bottomPanel.getVisibility() == View.VISIBLE) {
				 bottomPanel.setVisibility(View.GONE);
			 }
			 break;
		 case R.id.conv_btn_send://发送按钮
			sendTextTaldelor();
			 break;
		 case R.id.cover_tv_one://拍照
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The timestamp file name is kept in tempfilename because the camera may return a null
			// Intent; onActivityResult rebuilds the path from it.
			tempfilename = System.currentTimeMillis() + ".jpg";
			ii("-----------------------myFilename1:" + tempfilename);
			Uri uri = Uri.fromFile(new File(Config.CACHE_IMG_PATH + File.separator + tempfilename));
			intent.putExtra("orientation", 0);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, RESULT_IMAGE_CARAME);
			break;
		 case R.id.cover_tv_two://照片
			Intent intent1 = new Intent(getActivity(), ImageCropActivity.class);
			// The gallery shortcut opens the crop screen directly, under the same request code the
			// camera result later uses.
			startActivityForResult(intent1, RESULT_IMAGE_CROP);
			break;
		 case R.id.cover_tv_four://常用文字
			Intent intent2 = new Intent(getActivity(), UsefulTextActivity.class);
			startActivityForResult(intent2, RESULT_USEFUL_TEXT);
			break;
		 case R.id.cover_tv_five://提醒
			 Intent intent3 = new Intent(getActivity(), RemindSetActivity.class);
			 // The reminder screen gets the peer's IM id under the key "no" and returns no result.
			 intent3.putExtra("no", doctorMaster.getImid());
			 startActivity(intent3);
			 break;
		 default:
			 break;
		 }
	 }
	 
	/**
	 * Hides the keyboard and all five options, toggles the panel, then shows the options for the
	 * group: 1 shows camera, gallery, useful text and reminder, any other value shows the voice
	 * button. Pressing either button while the panel is open closes it.
	 */
	private void showBottom(int i) {
		InputMethodManager imm = (InputMethodManager) getActivity()	.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm.isActive())imm.hideSoftInputFromWindow(editText.getApplicationWindowToken() , 0); 
		view.findViewById(R.id.cover_tv_one).setVisibility(View.GONE);
		view.findViewById(R.id.cover_tv_two).setVisibility(View.GONE);
		view.findViewById(R.id.cover_tv_three).setVisibility(View.GONE);
		view.findViewById(R.id.cover_tv_four).setVisibility(View.GONE);
		view.findViewById(R.id.cover_tv_five).setVisibility(View.GONE);
		if (bottomPanel.getVisibility() == View.VISIBLE) {
			bottomPanel.setVisibility(View.GONE);
		} else {
			bottomPanel.setVisibility(View.VISIBLE);
		}
		if(i==1) {
			view.findViewById(R.id.cover_tv_one).setVisibility(View.VISIBLE);
			view.findViewById(R.id.cover_tv_two).setVisibility(View.VISIBLE);
			view.findViewById(R.id.cover_tv_four).setVisibility(View.VISIBLE);
			view.findViewById(R.id.cover_tv_five).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.cover_tv_three).setVisibility(View.VISIBLE);
		}
	}
	 
	 /**
	  * 发送文字
	  */
	 private void sendTextTaldelor() {
			String text = editText.getText().toString();
			// Empty input sends nothing and shows a toast instead.
			if (text != null && !text.equals("")) {
				msgType = 1;
				TaldelorMessage message = TaldelorMessage.createTextMessage(receiver, text);
				sendMsgTaldelor(message);
			} else {
				showToast("消息不能为空");
			}
	 }
	 
	 /**
	  * 发送图片
	  * @param path
	  */
	 private void sendImgTaldelor(String path) {
			TaldelorMessage message = TaldelorMessage.createImageMessage(receiver, path);
			// msgType 2 is not 3, so onSendMessage always adds the sent picture to the list.
			msgType = 2;
			// The local file path travels with the message as its extra data bytes.
			message.putExtraData(path.getBytes());
			sendMsgTaldelor(message);
	 }
	 
	 private void sendMsgTaldelor(TaldelorMessage message) {
		 apiist.sendMessage(message);
	 }
	 
	/**
	 * 录音开始
	 */
	private void startVoiceTaldelor() {
		apiist.startTalk(receiver,WhineMode.DEFAULT, false,60000 );
	}
	
	/**
	 * 录音结束
	 */
	private void stopVoiceTaldelor() {
		apiist.stopTalk();
	}
	
	private void playVoiceTaldelor(CoMessage coMessage) {
		ii("playVoiceTaldelor");
		// Tapping the clip that is playing stops it. Tapping any other clip starts that one and
		// moves playID to it.
		if(playID.equals(coMessage.getMsgid())) {//ID相同，停止语音播放
			apiist.stopPlay();
			playID = "";
			adapterList.notifyDataSetChanged();
		} else {//ID不同，点击新语音
			TaldelorMessage message =  TaldelorMessage.createMessage(new TaldelorChatTarget());
			// Builds a message only to identify the stored clip: remarks2 holds its database id
			// and msgid its message id. Both must be numeric, or Long.parseLong throws
			// NumberFormatException.
			message.setDbId(Long.parseLong(coMessage.getRemarks2()));		
            message.setId(Long.parseLong(coMessage.getMsgid()));
	        apiist.playMessage(message);
            // playID is set after playMessage is called, and onPlayStop clears it when playback
            // ends.
            playID = coMessage.getMsgid()+"";
		}
	}
	
	/**
	 * 接收Intent返回值
	 */
	 @Override
	 public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Camera results need RESULT_OK but may have null data. Every other request needs
		// RESULT_OK and a non-null Intent.
		if (resultCode == getActivity().RESULT_OK && (null != data 
					|| requestCode == RESULT_IMAGE_CARAME)) {
			switch (requestCode) {
			
			case RESULT_IMAGE_CARAME:
				ii("data " + data + ",  tempfilename : " + tempfilename);
				// The path built from tempfilename is preferred; the returned Intent's Uri is used
				// only when no file name was kept.
				String path = null;
				if (tempfilename != null) {
					path = Config.CACHE_IMG_PATH + File.separator + tempfilename;
				} else if (data != null && data.getData() != null) {
					path = FileUtils.getImagePath(getActivity(), data.getData()); // 获得图片的路径
				}
				ii("path " + path);
				Intent imageCropIntent = new Intent(getActivity(), ImageCropActivity.class);
				imageCropIntent.putExtra("tempfilename", path);
				// Camera photos are passed through the crop screen too, so every picture reaches
				// RESULT_IMAGE_CROP before it is sent.
				startActivityForResult(imageCropIntent, RESULT_IMAGE_CROP);
				break;

			case RESULT_IMAGE_CROP: // 图片裁剪
				final String imgpath = data.getStringExtra("imgpath");
				
				// The image is decoded at a small sample size only to check it is readable; the
				// path, not the bitmap, is sent.
				Bitmap bm = Tool.decodeSampledBitmapFromResource(imgpath, 100,100);
				if(bm!=null) sendImgTaldelor(imgpath);
				else showToast("图片选取失败");
				
				break;
			case RESULT_USEFUL_TEXT:
				// The chosen phrase is put in the input box and sent at once, which empties the
				// box again after the send callback.
				String text = data.getStringExtra("text");
				editText.setText(text);
				sendTextTaldelor();
				break;
			}
		}
	 }
	 
	 private View.OnKeyListener backlistener = new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back closes an open bottom panel and consumes the key; otherwise returning false
				// leaves back handling to the activity.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
					if (bottomPanel.getVisibility() == View.VISIBLE) {
						bottomPanel.setVisibility(View.GONE);
						return true;
					}
				}
				return false;
			}
	 };
}
