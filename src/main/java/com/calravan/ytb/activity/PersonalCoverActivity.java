/*
 * Shows a one-to-one chat with the user whose id arrives in the "imID" extra, backed by a local
 * message table and the chat SDK singleton apiist. onCreate swaps the application's listener for
 * this activity's delegate, builds the views and adapter, then getData loads the history from the
 * database on a worker thread and hands it to the main thread through mHandler. Text, picked or
 * captured images and held-button voice recordings go out through sendMsgTaldelor. The SDK reports
 * back through delegate, which stores each message and appends it to list before refreshing the
 * adapter. onStart and onStop register and unregister a receiver that reloads the history, and
 * onDestroy gives the listener slot back to the application.
 */
package com.calravan.ytb.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldelor.api.TaldelorAPI;
import com.taldelor.api.TaldelorChatTarget;
import com.taldelor.api.TaldelorDelegate;
import com.taldelor.api.TaldelorMessage;
import com.taldelor.api.TaldelorUser;
import com.taldelor.api.WhineMode;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.utilac.ImageCropActivity;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.CoMessage;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.FileUtils;
import com.calravan.ytb.util.MediaPlayTools;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.ImgPopWindow;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人版聊天窗口
 *
 */
@SuppressLint("NewApi")
public class PersonalCoverActivity extends BaseActivity implements OnClickListener {

	private Button voiceBtn, pictureBtn, sendBtn;
	private EditText editText;
	/** 聊天的另一个imid */
	private String imID;
	private ListView listView;
	/**
	 * What value for mHandler meaning: refresh the adapter and scroll to the last row.
	 */
	private final static int UPDATE_LIST = 111;
	/**
	 * Bottom panel holding the camera, gallery and hold-to-talk entries; every tap that is not on
	 * the voice or picture button hides it.
	 */
	private RelativeLayout linearLayout;
	/**
	 * Request codes for the camera capture and for ImageCropActivity; onActivityResult routes on
	 * them, and a camera result is always chained into a crop request.
	 */
	private final int RESULT_IMAGE_CARAME = 4117;
	private static final int RESULT_IMAGE_CROP = 2;
	/** 图片地址 */
	private String imgUrl;
	private String name;
	private CommonObjectAdapter adapterList;
	/**
	 * File name of the last camera capture, the current time in milliseconds plus ".jpg"; set
	 * before the camera starts so onActivityResult can rebuild the path under
	 * Config.CACHE_IMG_PATH.
	 */
	private String tempfilename;
	/**
	 * Rows shared by reference with adapterList, so getData clears and refills it in place rather
	 * than replacing it.
	 */
	private List<Object> list = new ArrayList<Object>();
	/**
	 * Kind of the last outgoing message: 1 for text, 2 for image, 3 for voice; onSendMessage reads
	 * 3 to decide whether a voice send may be dropped.
	 */
	private int msgType;
	private ImgPopWindow imgPopWindow;
	/**
	 * isRecord is set while the talk button is held; isOn tracks whether the finger is still over
	 * it, so sliding off cancels the recording. Both are cleared in onPause and after a send.
	 */
	private boolean isRecord = false;
	private TextView voiceTV;
	private boolean isOn = false;
	private TaldelorUser receiver;
	private CovBroadcast myBroadcast;
	/**
	 * Passing the adapter count to setSelection scrolls to the last row after the refresh.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_LIST:
				adapterList.notifyDataSetChanged();
				listView.setSelection(adapterList.getCount());
				break;

			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// infor, back, application, params and initBar are not declared here, so they come from
		// BaseActivity.
		setContentView(initBar(R.layout.activity_personal_cover), params);
		imID = this.getIntent().getStringExtra("imID");
		imgUrl = this.getIntent().getStringExtra("imgUrl");
		name = this.getIntent().getStringExtra("name");
		// receiver is the SDK target for every outgoing text, image and voice message.
		receiver = new TaldelorUser(imID);
		// The application's listener is removed before this activity's delegate is added;
		// onDestroy reverses both steps.
		application.deleteListener();
		apiist.addListener(delegate);
		setBar();
		init();
		initList();
		getData();
	}

	private void setBar() {
		infor.setText(name);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

	}

	/**
	 * 从数据库中获取聊天信息列表数据
	 * */
	public void getData() {
		// The query runs off the main thread, and its result reaches the UI only through mHandler.
		new Thread(new Runnable() {

			@Override
			public void run() {

				// quotes are doubled so the ids cannot break out of the SQL literals
				String me = String.valueOf(application.getPersonalInfo().getIMID()).replace("'", "''");
				String you = String.valueOf(imID).replace("'", "''");
				// The rows are loaded on a worker thread, and the list shared with the adapter is
				// refilled on the main thread through mHandler before the refresh.
				final List<Object> loaded = new ArrayList<Object>(application.getDbHelper().selectMessage("SELECT * FROM t_message  where ( receiver = '" + me + "' and sender = '" + you + "' ) or ( receiver = '" + you + "' and sender = '" + me + "' ) Order By serverTime asc"));
				ii("---------size:" + loaded.size());
				// Each loaded row's msgid is passed to updateMessage before display, one call per
				// row.
				for (int i = 0; i < loaded.size(); i++) {
					application.getDbHelper().updateMessage(((CoMessage) loaded.get(i)).getMsgid());
				}
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						list.clear();
						list.addAll(loaded);
					}
				});
				// Sent to the same handler after the post above, so the refill runs before the
				// refresh.
				mHandler.sendEmptyMessage(UPDATE_LIST);
			}
		}).start();

	}

	@SuppressLint("NewApi")
	private void init() {
		imgPopWindow = new ImgPopWindow(this);
		listView = (ListView) this.findViewById(R.id.conv_listview);
		voiceBtn = (Button) this.findViewById(R.id.conv_btn_voice);
		pictureBtn = (Button) this.findViewById(R.id.conv_btn_picture);
		sendBtn = (Button) this.findViewById(R.id.conv_btn_send);
		editText = (EditText) this.findViewById(R.id.conv_et_input);
		voiceBtn.setOnClickListener(this);
		pictureBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		editText.setOnClickListener(this);
		linearLayout = (RelativeLayout) this.findViewById(R.id.activity_conv_ll);
		this.findViewById(R.id.activity_cover_tv_one).setOnClickListener(this);
		this.findViewById(R.id.activity_cover_tv_two).setOnClickListener(this);
		this.findViewById(R.id.activity_cover_tv_three).setOnClickListener(this);
		voiceTV = (TextView) this.findViewById(R.id.activity_cover_tv_three);
		// Touching the list hides the bottom panel; returning false lets the ListView still scroll
		// and receive clicks.
		listView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (linearLayout.getVisibility() == View.VISIBLE) {
						linearLayout.setVisibility(View.GONE);
					}
					break;

				}

				return false;
			}
		});
		// Press-and-hold talk button: DOWN starts recording, UP stops it, and MOVE clears isOn
		// when the finger leaves the button to the left, right or top. Example: on a 200 px wide
		// button, a finger at x = 230 sets isOn to false, and onStopTalk then drops the recording.
		// Moving below the button keeps isOn true.
		voiceTV.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					voiceTV.setBackground(getResources().getDrawable(R.drawable.voice_end));
					isRecord = true;
					isOn = true;
					startVoiceTaldelor();
					break;
				case MotionEvent.ACTION_UP:
					voiceTV.setBackground(getResources().getDrawable(R.drawable.voice_start));
					stopVoiceTaldelor();
					break;
				case MotionEvent.ACTION_MOVE:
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
	}

	private void initList() {

		adapterList = new CommonObjectAdapter(list);
		adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {

			// Caches the row's child views in the convertView tag, so recycled rows skip
			// findViewById.
			class ViewHolder {
				ImageView youImg;
				ImageView meImg;
				ImageView textImg;
				ImageView voiceImg;
				TextView title;
				LinearLayout llBig;
				LinearLayout ll;
			}

			@Override
			public View getItemView(List<Object> data, final int position, View convertView, ViewGroup parent) {

				final CoMessage coMessage = (CoMessage) list.get(position);
				ViewHolder holder = null;

				if (convertView == null) {
					holder = new ViewHolder();
					convertView = getLayoutInflater().inflate(R.layout.item_message_me, null);
					holder.youImg = (ImageView) convertView.findViewById(R.id.item_msg_img_you);
					holder.meImg = (ImageView) convertView.findViewById(R.id.item_msg_img_me);
					holder.textImg = (ImageView) convertView.findViewById(R.id.item_msg_img);
					holder.voiceImg = (ImageView) convertView.findViewById(R.id.item_msg_img_voice);
					holder.title = (TextView) convertView.findViewById(R.id.item_msg_tv_text);
					holder.llBig = (LinearLayout) convertView.findViewById(R.id.item_msg_ll_big);
					holder.ll = (LinearLayout) convertView.findViewById(R.id.item_msg_ll);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// Both avatars start INVISIBLE, so a recycled row keeps no avatar from its last
				// use; the branches below show at most one.
				holder.youImg.setVisibility(View.INVISIBLE);
				holder.meImg.setVisibility(View.INVISIBLE);
				// Rows whose userData is "time" are centred timestamp separators. Otherwise the
				// side is chosen by comparing the sender, then the receiver, with the local IMID:
				// own messages align right with the own avatar, and incoming ones align left with
				// the imgUrl avatar.
				if (coMessage.getUserData() != null && coMessage.getUserData().equals("time")) {
					holder.llBig.setGravity(Gravity.CENTER);
					holder.youImg.setVisibility(View.GONE);
					holder.meImg.setVisibility(View.GONE);
					holder.title.setGravity(Gravity.CENTER);
					holder.ll.setBackground(null);
					holder.title.setTextColor(getResources().getColor(R.color.black2));
				} else if (coMessage.getSender().equals(application.getPersonalInfo().getIMID())) {
					holder.llBig.setGravity(Gravity.RIGHT);
					holder.title.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					holder.meImg.setVisibility(View.VISIBLE);
					// The avatar URL is the server root joined with the stored path, resized to a
					// 180 dp square; for example, a density of 2.0 gives 360 x 360 px.
					Picasso.with(PersonalCoverActivity.this).load(new StringBuilder().append(MCBaseAPI.API_SERVER_ROOT).append(application.getPersonalInfo().getHeadPortrait()).toString()).resize((int) (Config.DENSITY * 180.0F), (int) (Config.DENSITY * 180.0F)).centerCrop().into(holder.meImg);
					holder.ll.setBackground(getResources().getDrawable(R.drawable.msg_bg_2));
					holder.title.setTextColor(getResources().getColor(R.color.white));

				} else if (coMessage.getReceiver().equals(application.getPersonalInfo().getIMID())) {
					holder.llBig.setGravity(Gravity.LEFT);
					holder.youImg.setVisibility(View.VISIBLE);
					holder.title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					Picasso.with(PersonalCoverActivity.this).load(new StringBuilder().append(MCBaseAPI.API_SERVER_ROOT).append(imgUrl).toString()).resize((int) (Config.DENSITY * 180.0F), (int) (Config.DENSITY * 180.0F)).centerCrop().into(holder.youImg);
					holder.ll.setBackground(getResources().getDrawable(R.drawable.msg_bg_1));
					holder.title.setTextColor(getResources().getColor(R.color.black2));
				}
				// All three content views are hidden first, and then one is shown by type: "time"
				// shows the formatted serverTime, "1" the text, "2" the voice icon and "4" the
				// image.
				holder.title.setVisibility(View.GONE);
				holder.textImg.setVisibility(View.GONE);
				holder.voiceImg.setVisibility(View.GONE);
				if (coMessage.getUserData() != null && coMessage.getUserData().equals("time")) {
					holder.title.setVisibility(View.VISIBLE);
					holder.title.setText(Tool.getMyTime("yyyy-MM-dd HH:mm:ss", coMessage.getServerTime()));
				} else if (coMessage.getMsgType().equals("1")) {
					holder.title.setVisibility(View.VISIBLE);
					holder.title.setText(coMessage.getText());
				} else if (coMessage.getMsgType().equals("2")) {
					holder.voiceImg.setVisibility(View.VISIBLE);
					// Only the row whose msgid equals playID gets an animated drawable, chosen by
					// side; other rows show a still frame. onPlayStart and onPlayStop refresh the
					// list to switch between the two.
					if (coMessage.getMsgid().equals(playID)) {
						AnimationDrawable ad = null;
						if (coMessage.getSender().equals(application.getPersonalInfo().getIMID())) {
							ad = (AnimationDrawable) getResources().getDrawable(R.drawable.voice_play_right);
							holder.voiceImg.setImageDrawable(ad);
						} else if (coMessage.getReceiver().equals(application.getPersonalInfo().getIMID())) {
							ad = (AnimationDrawable) getResources().getDrawable(R.drawable.voice_play_left);
							holder.voiceImg.setImageDrawable(ad);
						}
						ad.start();
					} else {
						if (coMessage.getSender().equals(application.getPersonalInfo().getIMID())) {
							holder.voiceImg.setImageDrawable(getResources().getDrawable(R.drawable.voice_play_3));
						} else if (coMessage.getReceiver().equals(application.getPersonalInfo().getIMID())) {
							holder.voiceImg.setImageDrawable(getResources().getDrawable(R.drawable.voice_play_right_3));
						}
					}

					// Tapping the voice icon toggles playback for this message.
					holder.voiceImg.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							playVoiceTaldelor(coMessage);
						}
					});
				} else if (coMessage.getMsgType().equals("4")) {
					holder.textImg.setVisibility(View.VISIBLE);
					// The placeholder is set first; the bitmap loaded from the message URL then
					// replaces it.
					holder.textImg.setImageResource(R.drawable.defaultimage);
					holder.textImg.setImageBitmap(Tool.getBitmap(coMessage.getURL()));
					holder.textImg.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Hides the keyboard before showing the full image named by remarks1
							// in imgPopWindow.
							InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							if (inputMethodManager.isActive()) {
								inputMethodManager.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
							}
							imgPopWindow.showPopWindowTaldelor(coMessage.getRemarks1());
						}
					});
				}

				return convertView;
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}
		});

		listView.setAdapter(adapterList);
	}

	/**
	 * Msgid of the voice message being played, or empty when none; row msgids are compared against
	 * it to decide which row animates.
	 */
	private String playID = new String();

	private MediaPlayTools instance = MediaPlayTools.getInstance();

	/**
	 * Tapping the message that is playing stops it and clears playID. Tapping another builds a
	 * bare SDK message with the database id from remarks2 and msgid as its id, plays it and
	 * records its msgid. Both values must parse as long, or Long.parseLong throws
	 * NumberFormatException.
	 */
	private void playVoiceTaldelor(CoMessage coMessage) {
		ii("playVoiceTaldelor");

		if (playID.equals(coMessage.getMsgid())) {
			apiist.stopPlay();
			playID = "";
			adapterList.notifyDataSetChanged();
		} else {
			TaldelorMessage taldelorMessage = TaldelorMessage.createMessage(new TaldelorChatTarget());
			taldelorMessage.setDbId(Long.parseLong(coMessage.getRemarks2()));
			taldelorMessage.setId(Long.parseLong(coMessage.getMsgid()));
			apiist.playMessage(taldelorMessage);
			playID = new StringBuilder().append(coMessage.getMsgid()).toString();
		}
	}

	/**
	 * Leaving the screen ends playback and clears the recording flags, so a recording that
	 * finishes afterwards is not sent by onStopTalk.
	 */
	@Override
	public void onPause() {
		super.onPause();
		isRecord = false;
		isOn = false;
		apiist.stopPlay();
		adapterList.notifyDataSetChanged();
	}

	/**
	 * Removes delegate and gives the application its listener back, mirroring onCreate.
	 */
	@Override
	public void onDestroy() {
		apiist.removeListener(this.delegate);
		application.addListenerTaldelor();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Any tap other than the voice or picture button closes the bottom panel first; those two
		// toggle it in showBottom instead.
		if (v.getId() != R.id.conv_btn_voice && v.getId() != R.id.conv_btn_picture) {
			if (linearLayout.getVisibility() == View.VISIBLE) {
				linearLayout.setVisibility(View.GONE);
			}
		}
		switch (v.getId()) {
		case R.id.conv_btn_voice:
			showBottom(2);
			break;
		case R.id.conv_btn_picture:
			showBottom(1);
			break;
		case R.id.conv_et_input:
			if (linearLayout.getVisibility() == View.VISIBLE) {
				linearLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.conv_btn_send:
			sendTextTaldelor();
			break;
		case R.id.activity_cover_tv_one:
			// The camera writes the capture to a file in Config.CACHE_IMG_PATH named by the
			// current milliseconds, for example 12345.jpg.
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			tempfilename = System.currentTimeMillis() + ".jpg";
			ii("-----------------------myFilename1:" + tempfilename);
			Uri uri = Uri.fromFile(new File(Config.CACHE_IMG_PATH + File.separator + tempfilename));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			intent.putExtra("orientation", 0);
			startActivityForResult(intent, this.RESULT_IMAGE_CARAME);
			break;
		case R.id.activity_cover_tv_two:
			// Gallery route: the chosen file is read back from the imgpath extra in
			// onActivityResult.
			Intent intent1 = new Intent(this, ImageCropActivity.class);
			startActivityForResult(intent1, RESULT_IMAGE_CROP);
			break;

		// Header back: the first press closes an open panel, and a press with the panel closed
		// leaves through finishAnim.
		case R.id.img_back_include_header:
			if (linearLayout.getVisibility() == View.VISIBLE) {
				linearLayout.setVisibility(View.GONE);
			} else {
				finishAnim();
			}
			break;

		}
	}

	/**
	 * Hides the keyboard and all three panel entries, toggles the panel, then shows the entries
	 * for i: 1 shows camera and gallery, any other value shows the talk button. Pressing the same
	 * button twice closes the panel.
	 */
	private void showBottom(int i) {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
		}
		this.findViewById(R.id.activity_cover_tv_one).setVisibility(View.GONE);
		this.findViewById(R.id.activity_cover_tv_two).setVisibility(View.GONE);
		this.findViewById(R.id.activity_cover_tv_three).setVisibility(View.GONE);
		if (linearLayout.getVisibility() == View.VISIBLE) {
			linearLayout.setVisibility(View.GONE);
		} else {
			linearLayout.setVisibility(View.VISIBLE);
		}
		if (i == 1) {
			this.findViewById(R.id.activity_cover_tv_one).setVisibility(View.VISIBLE);
			this.findViewById(R.id.activity_cover_tv_two).setVisibility(View.VISIBLE);
		} else {
			this.findViewById(R.id.activity_cover_tv_three).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Empty input is refused with a toast; otherwise the text goes to receiver and msgType becomes
	 * 1. The input box is cleared only in onSendMessage.
	 */
	private void sendTextTaldelor() {
		String sendString = editText.getText().toString();
		TaldelorMessage message;
		if (sendString != null && !sendString.equals("")) {
			msgType = 1;
			message = TaldelorMessage.createTextMessage(receiver, sendString);
		} else {
			showToast("消息不能为空");
			return;
		}
		sendMsgTaldelor(message);
	}

	/**
	 * The local path is also attached to the image message as extra bytes.
	 */
	private void sendImgTaldelor(String path) {
		TaldelorMessage message = TaldelorMessage.createImageMessage(receiver, path);
		msgType = 2;
		message.putExtraData(path.getBytes());
		sendMsgTaldelor(message);

	}

	private void sendMsgTaldelor(TaldelorMessage message) {
		apiist.sendMessage(message);
	}

	/**
	 * Starts an SDK recording to receiver with a 60 * 1000 = 60000 ms cap; the result comes back
	 * in onStopTalk.
	 */
	private void startVoiceTaldelor() {
		apiist.startTalk(receiver, WhineMode.DEFAULT, false, 60 * 1000);
	}

	private void stopVoiceTaldelor() {
		apiist.stopTalk();
	}

	/**
	 * SDK singleton used by every send, recording and playback call here.
	 */
	private TaldelorAPI apiist = TaldelorAPI.getInstance();

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera request is let through on OK even when data is null, because the capture
		// writes to the EXTRA_OUTPUT file and may return no Intent; the crop branch still reads
		// data, so it depends on the non-null half of this test.
		if (resultCode == RESULT_OK && ((null != data) || requestCode == RESULT_IMAGE_CARAME)) {
			switch (requestCode) {
			case RESULT_IMAGE_CROP:
				// Sends only if the file decodes with 100 x 100 sampling; a null bitmap gets a
				// failure toast instead.
				String imgpath = data.getStringExtra("imgpath");
				Bitmap bm = Tool.decodeSampledBitmapFromResource(imgpath, 100, 100);
				if (bm != null) {
					sendImgTaldelor(imgpath);
				} else {
					showToast("图片选取失败");
				}
				break;
			case RESULT_IMAGE_CARAME:
		
				ii("data " + data + ",  tempfilename : " + tempfilename);
				String path = null;
				// tempfilename takes priority; the URI in data is used only when no capture name
				// was set.
				if (tempfilename != null) {

					path = Config.CACHE_IMG_PATH + File.separator + tempfilename;

				} else {
					if (data != null) {
						if (data.getData() != null) {
							path = FileUtils.getImagePath(this, data.getData()); // 获得图片的路径
						}
					}
				}

				ii("path " + path);
				// Camera output is always passed on to crop with its path in the tempfilename
				// extra, and the crop result returns through RESULT_IMAGE_CROP.
				Intent intent = new Intent(this, ImageCropActivity.class);
				intent.putExtra("tempfilename", path);
				startActivityForResult(intent, RESULT_IMAGE_CROP);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * SDK callbacks, registered in onCreate and removed in onDestroy.
	 */
	private TaldelorDelegate delegate = new TaldelorDelegate() {

		@Override
		public void onReceiveMessage(TaldelorMessage message) {
			System.out.println("Taldelor onReceiveMessage PersonalCoverActivity:监听接收消息回调");
			CoMessage coMessage;
			// Text is stored at once; images and audio are downloaded first and then stored in
			// onDownloadMediaInMessage.
			switch (message.getType()) {
			case TaldelorMessageTypeText:
				// Every incoming text is stored, but only one whose sender name equals imID is
				// shown; a non-null insert result goes in before the message itself.
				coMessage = application.getDbHelper().insertMessage(Tool.changeMes(message, "1", ""));
				if (message.getSender().getName().equals(imID)) {
					if (coMessage != null) {
						list.add(coMessage);
					}
					list.add(Tool.changeMes(message, "1", imID));
					adapterList.notifyDataSetChanged();
					listView.setSelection(adapterList.getCount());
				}

				break;
			case TaldelorMessageTypeImage:
			case TaldelorMessageTypeAudio:
				apiist.downloadMediaInMessage(message);
				break;
			}
		}

		@Override
		public void onSendMessage(int code, TaldelorMessage message) {
			// A voice send (msgType 3) is dropped when recording was not active or the finger slid
			// off, and both flags are reset; other kinds pass through.
			if (!isRecord || !isOn) {
				if (msgType == 3) {
					isRecord = false;
					isOn = false;
					return;
				}
			}
			CoMessage coMessage;

			// The time row that the database insert returns when one is due, then the message
			// tagged with imID.
			coMessage = application.getDbHelper().insertMessage(Tool.changeMes(message, "1", imID));
			if (coMessage != null) {
				list.add(coMessage);
			}
			// Clears the input on every send callback, including image and voice ones.
			editText.setText("");
			list.add(Tool.changeMes(message, "1", imID));
			adapterList.notifyDataSetChanged();
			listView.setSelection(adapterList.getCount());
			isRecord = false;
			isOn = false;
		}

		@Override
		public void onDownloadMediaInMessage(int code, TaldelorMessage message) {
			CoMessage coMessage;

			// Same storage and display path as incoming text, run once the media has been
			// downloaded.
			coMessage = application.getDbHelper().insertMessage(Tool.changeMes(message, "1", ""));
			if (message.getSender().getName().equals(imID)) {
				if (coMessage != null) {
					list.add(coMessage);
				}
				list.add(Tool.changeMes(message, "1", imID));
				adapterList.notifyDataSetChanged();
				listView.setSelection(adapterList.getCount());
			}
		}

		@Override
		public void onStopTalk(int code, TaldelorMessage message, boolean isVoiceReal) {
			System.out.println("Taldelor PersonalCoverActivity:监听录音停止回调");
			// An isVoiceReal result returns at once; a non-zero code or a null message shows the
			// too-short toast and sends nothing.
			if (isVoiceReal) {
				System.out.println("Taldelor PersonalCoverActivity isVoiceReal:监听录音停止回调");
				return;
			}
			if (code != 0) {
				showToast("时间太短...");
				return;
			}
			if (message == null) {
				showToast("时间太短...");
				return;
			}
			// A recording cancelled by sliding off the button is not sent.
			if (!isOn) {
				return;
			}
			// Setting msgType to 3 before sending lets onSendMessage recognise the voice send.
			msgType = 3;
			sendMsgTaldelor(message);

		}

		@Override
		public void onLogout(int errorCode) {
			switch (errorCode) {
			case 0:
				System.out.println("Taldelor onLogout:接收到离线消息回调参数,正常退出");
				break;
			// Code 600 restarts the login service; 0 and 700 only log.
			case 600:
				System.out.println("Taldelor onLogout:异地登陆");
				application.startLoginService();
				break;
			case 700:
				System.out.println("Taldelor onLogout:网络异常");
				break;
			}
		}

		@Override
		public void onPlayStart(int code, TaldelorMessage msg) {
			ii("onPlayStart");
			adapterList.notifyDataSetChanged();
		}

		@Override
		public void onPlayStop(int code) {
			ii("onPlayStop");

			// Clearing playID on stop lets the row fall back to the still icon at refresh.
			playID = "";
			adapterList.notifyDataSetChanged();
		}
	};

	/**
	 * Any broadcast with this activity's action reloads the whole history through getData.
	 */
	public class CovBroadcast extends BroadcastReceiver {

		public CovBroadcast() {
			super();
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("容联PersonalCoverActivity CovBroadcast");
			getData();
		}
	}

	@Override
	protected void onStart() {
		// A new receiver is created on each start and unregistered in onStop, so it is live only
		// while the screen is visible.
		myBroadcast = new CovBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.calravan.ytb.activity.PersonalCoverActivity");
		this.registerReceiver(myBroadcast, filter);
		super.onStart();
	}

	@Override
	protected void onStop() {
		this.unregisterReceiver(myBroadcast);
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open panel first and otherwise calls onBackKey; the key is consumed in
		// both cases.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (linearLayout.getVisibility() == View.VISIBLE) {
				linearLayout.setVisibility(View.GONE);
			} else {
				onBackKey();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
