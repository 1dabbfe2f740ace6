/*
 * Runs the app's instant-messaging client as a background service. It sets up and logs into the
 * Hyphenate EMClient SDK, keeps one connection, one message and one group listener registered, and
 * turns incoming events into local database rows, SharedPreferences changes and broadcasts with
 * action com.huyi.cyk.activity.gotyeapi. Callers drive it with startService and an int "type"
 * extra that picks init, login, logout or the evaluate check. Login, logout and account creation
 * chain through SDK callbacks and worker threads. Group changes and end-of-evaluate messages are
 * queued on mHandler before their network request or cleanup thread starts. User data is read from
 * LoginUserManage each time it is needed, except userNo, which onStartCommand copies into a field.
 */
package com.calravan.ytb.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMucSharedFile;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.NetUtils;
import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.TrainingCenter.LiveDetailA;
import com.calravan.ytb.TrainingCenter.VideoPlayerlA;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.LoadingActivity;
import com.calravan.ytb.activity.WebDetailActivity;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.db.MyDBHelperV2;
import com.calravan.ytb.message.ChatActivity;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;
import com.calravan.ytb.util.Tool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMsgService extends Service {
	/**
	 * Keys read from message attributes: EXTRS_APNS holds a JSON object whose EXTRS_PUSH_CONTENT
	 * entry is the push text, and EXTRS_STRING holds Base64 text that decodes to a JSON payload.
	 */
	public static final String EXTRS_PUSH_CONTENT = "em_push_content";
	public static final String EXTRS_APNS = "em_apns_ext";
	public static final String EXTRS_STRING = "extraStr";
	public static final String EXTRS_EXTERN = "extern";

	/**
	 * Message.what codes handled by mHandler. WHAT_GROUP carries a map built by
	 * groupListDidUpdate, and WHAT_END_EVALUATE carries the text of a message that starts with
	 * Config.END_EVALUATE.
	 */
	public static final int WHAT_GROUP = 9997;

	public static final int WHAT_ERROR_EVALUATE = 9998;
	public static final int WHAT_END_EVALUATE = 9999;

	private YTBApplication application;
	/**
	 * Empty until onStartCommand finds a logged-in user with a non-null number. getEvaluate and
	 * the "所有人" mention path read this field rather than calling getUserNo().
	 */
	private String userNo = "";
	private String hAccount = "";// 环信账号

	/**
	 * Each listener is a single final instance, so the remove-then-add pairs in onCreate and
	 * initIM find the same object and leave exactly one registration of each, however often they
	 * run.
	 */
	private final MyConnectionListener connectionListener = new MyConnectionListener();
	private final MyEMMessageListener messageListener = new MyEMMessageListener();
	private final MyEMGroupChangeListener groupChangeListener = new MyEMGroupChangeListener();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("GetMsgService onCreate");
		// NotificationChannel exists only from API 26, and createNotificationChannel also calls
		// startForeground, so on older versions the service is not made a foreground service here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// 创建消息通道
			createNotificationChannel();
		}
		
		initIM();
		
		// initIM has already registered the listeners by this point. Removing before adding keeps
		// each listener registered once when the steps repeat.
		try {
			EMClient.getInstance().removeConnectionListener(connectionListener);
			EMClient.getInstance().chatManager().removeMessageListener(messageListener);
			EMClient.getInstance().groupManager().removeGroupChangeListener(groupChangeListener);
			EMClient.getInstance().addConnectionListener(connectionListener);
			EMClient.getInstance().chatManager().addMessageListener(messageListener);
			EMClient.getInstance().groupManager().addGroupChangeListener(groupChangeListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		application = (YTBApplication) getApplication();
		if (application != null) {
			// userNo and hAccount are updated only when a user with a non-null number is present.
			// Otherwise they keep the values from an earlier start.
			if (LoginUserManage.getInstance().getPersonalUserInfo() != null && LoginUserManage.getInstance().getPersonalUserInfo().getNo() != null) {
				userNo = LoginUserManage.getInstance().getPersonalUserInfo().getNo();
				hAccount = LoginUserManage.getInstance().getPersonalUserInfo().getH_account();
			}
		}
		MyLog.i("GetMsgService", "userNo:" + userNo);
		int state = 1;
		if (intent != null) {
			state = intent.getIntExtra("type", 1);
		}
		System.out.println("GetMsgService type:" + state);
		switch (state) {
		case 1:
			initIM();
			break;
		case 2:
			loginIM();
			break;
		case 3:
			logoutIM();
			break;
		case 9:
			getEvaluate();
			break;

		default:
			break;
		}
		// Returns Service's default start mode, so the restart behaviour is the framework default.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("GetMsgService onDestroy");
	}

	/**
	 * Registers the same three listeners as onCreate, so every start with type 1 reattaches them.
	 */
	private void initIM() {
		MyLog.i("GetMsgService", "initIM:");
		// The isConnected call is used as the test: any exception from it is taken to mean the
		// client is not set up yet, and only then are the options built and init called.
		try {

			MyLog.i("GetMsgService", EMClient.getInstance().isConnected() == true ? "initIM 连上聊天服务器" : "initIM 未连上聊天服务器");

		} catch (Exception e) {
			MyLog.i("GetMsgService", "initIM:初始化");
			EMOptions options = new EMOptions();
			// 默认添加好友时，是不需要验证的，改成需要验证
			options.setAcceptInvitationAlways(false);
			/***** 收到消息是不是自动下载附件 ******/
			options.setAutoTransferMessageAttachments(true);
			options.setAutoDownloadThumbnail(true);
			EMClient.getInstance().init(this, options);
			// 在做打包混淆时，要关闭 debug 模式，避免消耗不必要的资源
			EMClient.getInstance().setDebugMode(true);
		}
		// After the catch the client is initialized either way, so these calls and the listener
		// registration below run on both paths.
		MyLog.i("GetMsgService", EMClient.getInstance().isConnected() == true ? "initIM 连上聊天服务器" : "initIM 未连上聊天服务器");
		MyLog.i("GetMsgService", "initIM 已存在登录:" + EMClient.getInstance().getCurrentUser());

		EMClient.getInstance().removeConnectionListener(connectionListener);
		EMClient.getInstance().chatManager().removeMessageListener(messageListener);
		EMClient.getInstance().groupManager().removeGroupChangeListener(groupChangeListener);
		EMClient.getInstance().addConnectionListener(connectionListener);
		EMClient.getInstance().chatManager().addMessageListener(messageListener);
		EMClient.getInstance().groupManager().addGroupChangeListener(groupChangeListener);
	}

	/**
	 * Creates the IM account for the current user and then tries to log in again. It is reached
	 * from loginIM's error callback when the code is 204.
	 */
	private void accountIM() {
		if (LoginUserManage.getInstance().getPersonalUserInfo() == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on its own thread because createAccount is a blocking call that reports
				// failure by throwing HyphenateException.
				if (StringUtil.checkNull(getUserNo())) {
					return;
				}
				// 注册环信IM账号，然后重新登录
				String userName = "app" + getUserNo();
				// The password is the MD5 of the user name, the same rule loginIM uses. For user
				// number 123 the account is "app123" and the password is MD5("app123").
				String psw = StringUtil.md5String(userName);
				MyLog.i("GetMsgService", "userName1:" + userName);

				// A failed creation, for example when the account already exists, is only printed,
				// and the login below is still attempted.
				try {
					EMClient.getInstance().createAccount(userName, psw);
				} catch (HyphenateException e) {
					e.printStackTrace();
				}

				loginIM();

			}
		}).start();

	}

	/**
	 * Either keeps an existing session or starts a login on a worker thread. It returns at once if
	 * the SDK already has a session, after calling logoutIM when the session's user differs from
	 * the current IMID. logoutIM's callbacks then call back into this method.
	 */
	private void loginIM() {
		try {
			if (EMClient.getInstance().isLoggedInBefore()) {
				MyLog.i("GetMsgService", "loginIM 已存在登录");
				// Both names are lowercased before comparing, so "App123" and "app123" count as
				// the same user and nothing is done. A null current user throws, is caught below,
				// and falls through to a fresh login.
				String loginImid = EMClient.getInstance().getCurrentUser().toLowerCase();
				String userImid = getUserImid().toLowerCase();
				MyLog.i("GetMsgService", "loginIM loginImid:" + loginImid);
				MyLog.i("GetMsgService", "loginIM  userImid:" + userImid);
				if (!loginImid.equals(userImid)) {
					MyLog.i("GetMsgService", "loginIM 已登录");
					logoutIM();
				}
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
			MyLog.i("GetMsgService", "loginIM getMessage:" + e.getMessage());
		}

		if (LoginUserManage.getInstance().getPersonalUserInfo() == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Checks the user again inside the thread because the user may have logged out
				// between the check above and the start of this thread.
				if (LoginUserManage.getInstance().getPersonalUserInfo() != null) {
					if (!StringUtil.checkNull(getUserImid())) {
						// 登录到环信IM
						String userName = getUserImid().toLowerCase();
						String psw = StringUtil.md5String(userName);
						MyLog.i("GetMsgService", "userName:" + userName);

						// login is asynchronous, and its result arrives through the callback
						// below, not on the thread that started it.
						EMClient.getInstance().login(userName, psw, new EMCallBack() {

							@Override
							public void onSuccess() {
								// Loads the locally stored groups and conversations first, then
								// asks the server for joined groups. That server call throws
								// HyphenateException on failure, which is only printed.
								EMClient.getInstance().groupManager().loadAllGroups();
								EMClient.getInstance().chatManager().loadAllConversations();
								try {
									EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
								} catch (HyphenateException e) {
									e.printStackTrace();
								}

								MyLog.i("GetMsgService", "登录聊天服务器成功！" + EMClient.getInstance().getCurrentUser());
							}

							@Override
							public void onProgress(int progress, String status) {
							}

							@Override
							public void onError(final int code, final String message) {
								MyLog.i("GetMsgService", "onError code:" + code);
								MyLog.i("GetMsgService", "onError message:" + message);
								// Only code 204 leads to account creation, and accountIM calls
								// loginIM again once creation has been tried. Every other error
								// code is only logged.
								if (code == 204) {
									accountIM();
								}
							}
						});
					}
				}
			}
		}).start();
		return;
	}

	private void logoutIM() {
		MyLog.i("GetMsgService", "logoutIM");
		// The success and error callbacks log back in while a user is still set. loginIM starts a new
		// thread every time it gets past its early checks, so several callbacks can each start a
		// login.
		EMClient.getInstance().logout(true, new EMCallBack() {

			@Override
			public void onSuccess() {

				if (LoginUserManage.getInstance().getPersonalUserInfo() != null) {
					MyLog.i("GetMsgService", "logoutIM onSuccess 存在登录信息，重新登录");
					loginIM();
				}
			}

			@Override
			public void onProgress(int progress, String status) {
				MyLog.i("GetMsgService", "logoutIM onProgress progress:" + progress);
				MyLog.i("GetMsgService", "logoutIM onProgress status:" + status);
			}

			@Override
			public void onError(int code, String message) {
				MyLog.i("GetMsgService", "logoutIM onError message:" + message);

				if (LoginUserManage.getInstance().getPersonalUserInfo() != null) {
					MyLog.i("GetMsgService", "logoutIM onError 存在登录信息，重新登录");
					loginIM();
				}
			}
		});
	}

	/**
	 * Reacts only to disconnects. Code 206 clears today's saved chat list and calls
	 * LoginUserManage.loginOtherDevice on the main thread, code 207 does nothing, and any other
	 * code calls NetUtils.hasNetwork.
	 */
	private class MyConnectionListener implements EMConnectionListener {
		@Override
		public void onConnected() {
		}

		@Override
		public void onDisconnected(final int error) {
			if (error == 207) {// 帐号已经被移除
			} else if (error == 206) {// 帐号在其他设备登录
				baochundata();
				// Handing the call to the main looper lets loginOtherDevice run on the UI thread
				// whatever thread delivered the disconnect.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						LoginUserManage.loginOtherDevice();
					}
				});
			} else {
				NetUtils.hasNetwork(GetMsgService.this);
			}
		}
	}

	/**
	 * Clears the saved chat list for the current user and today's date. The key joins "scenelist",
	 * the user number and the date as yyyy-MM-dd, so user 123 has one key per day. It returns
	 * without touching preferences when no user number is known.
	 */
	public void baochundata() {
		String no = getUserNo();
		if (StringUtil.checkNull(no)) {
			return;
		}
		SharedPreferences preferences = getSharedPreferences("scenelist", MODE_PRIVATE); // 保存聊天人列表
		SharedPreferences.Editor editor = preferences.edit();
		// Putting null for a key in SharedPreferences removes that key, and commit writes it
		// before returning.
		editor.putString("scenelist" + no + TimeUtil.getTimeString("yyyy-MM-dd"), null);
		editor.commit();
	}

	/**
	 * Reads the live login state each call and returns "" instead of null when there is no user or
	 * number, so callers can test with StringUtil.checkNull.
	 */
	private static String getUserNo() {
		if (LoginUserManage.getInstance().getPersonalUserInfo() != null && !StringUtil.checkNull(LoginUserManage.getInstance().getPersonalUserInfo().getNo())) {
			return LoginUserManage.getInstance().getPersonalUserInfo().getNo();
		}
		return "";
	}

	/**
	 * Returns "" when there is no user or IMID. Callers lowercase the result before using it as an
	 * IM name.
	 */
	private static String getUserImid() {
		if (LoginUserManage.getInstance().getPersonalUserInfo() != null && !StringUtil.checkNull(LoginUserManage.getInstance().getPersonalUserInfo().getIMID())) {
			return LoginUserManage.getInstance().getPersonalUserInfo().getIMID();
		}
		return "";
	}

	// 转义单引号，避免拼接 SQL 时被注入
	private static String escapeSql(String value) {
		// Doubling quotes keeps the value inside its SQL string literal: O'Neil becomes O''Neil.
		// Null stays null and is joined as the text null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Five callbacks act: onRequestToJoinReceived stores a pending notice, and
	 * onRequestToJoinAccepted, onUserRemoved, onGroupDestroyed and onMemberExited forward a join
	 * (1) or quit (0) to groupListDidUpdate. The other callbacks only log.
	 */
	private class MyEMGroupChangeListener implements EMGroupChangeListener {

		@Override
		public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
			MyLog.i("GetMsgService", "接收到群组加入邀请 groupId:" + groupId);
		}

		@Override
		public void onRequestToJoinReceived(String groupId, String groupName, String applicant, String reason) {
			MyLog.i("GetMsgService", "用户申请加入群 groupId:" + groupId);

			// A row is added only when no row with notice_type 1 and handle_type 0 exists for the
			// same applicant and group. A repeated request before the first one is handled
			// therefore adds no second notice.
			int cont = MyDBHelperV2.count("SELECT count(*) FROM t_app_local_notice WHERE notice_type = '1' AND sender_name = '" + escapeSql(applicant) + "' AND group_id = '" + escapeSql(groupId) + "' AND handle_type = '0'");
			if (cont == 0) {
				// The owner account is the lowercased user ID. Without a logged-in user with an
				// ID, nothing is stored and no broadcast is sent.
				if (LoginUserManage.getInstance().getPersonalUserInfo() != null && !StringUtil.checkNull(LoginUserManage.getInstance().getPersonalUserInfo().getID())) {
					String ownerAccount = LoginUserManage.getInstance().getPersonalUserInfo().getID().toLowerCase();
					Map<String, Object> map = new HashMap<>();
					map.put("made_time", Tool.getCurTime(""));
					map.put("update_time", Tool.getCurTime(""));
					map.put("owner_account", ownerAccount);
					map.put("sender_name", applicant);
					map.put("receive_name", ownerAccount);
					map.put("notice_type", "1");
					map.put("group_id", groupId);
					map.put("handle_type", "0");
					map.put("reason", reason);
					map.put("notice_status", "0");
					map.put("remarks1_int", "0");
					map.put("remarks1_int", "0");
					map.put("remarks1", "");
					map.put("remarks2", "");
					map.put("remarks3", "");
					MyDBHelperV2.insertDataToTable("t_app_local_notice", map);

					// A "Notice" broadcast lets screens listening on this action reload their
					// notices after the insert.
					Intent intent = new Intent();
					intent.setAction("com.huyi.cyk.activity.gotyeapi");
					intent.putExtra("msgType", "Notice");
					sendBroadcast(intent);
				}
			}
			return;
		}

		@Override
		public void onRequestToJoinAccepted(String groupId, String groupName, String accepter) {
			MyLog.i("GetMsgService", "groupId:" + groupId);
			MyLog.i("GetMsgService", "groupName:" + groupName);
			MyLog.i("GetMsgService", "accepter:" + accepter);
			// Type 1 asks the server to record a join for the current user's lowercased IMID.
			groupListDidUpdate(1, groupId, getUserImid().toLowerCase());
		}

		@Override
		public void onRequestToJoinDeclined(String groupId, String groupName, String accepter, String reason) {
			MyLog.i("GetMsgService", "加群申请被拒绝 groupId:" + groupId);
		}

		@Override
		public void onInvitationAccepted(String groupId, String groupName, String invitee) {
			MyLog.i("GetMsgService", "群组邀请被同意 groupId:" + groupId);
		}

		@Override
		public void onInvitationDeclined(String groupId, String groupName, String invitee) {
			MyLog.i("GetMsgService", "群组邀请被拒绝 groupId:" + groupId);
		}

		@Override
		public void onUserRemoved(String groupId, String groupName) {
			MyLog.i("GetMsgService", "onInvitationAccepted groupId:" + groupId);
			groupListDidUpdate(0, groupId, getUserImid().toLowerCase());
		}

		@Override
		public void onGroupDestroyed(String groupId, String groupName) {
			MyLog.i("GetMsgService", "onInvitationAccepted groupId:" + groupId);
			groupListDidUpdate(0, groupId, getUserImid().toLowerCase());
		}

		@Override
		public void onAutoAcceptInvitationFromGroup(String groupId, String groupName, String inviter) {
			MyLog.i("GetMsgService", "接收邀请时自动加入到群组的通知 groupId:" + groupId);
		}

		@Override
		public void onMuteListAdded(String groupId, List<String> mutes, final long muteExpire) {
			MyLog.i("GetMsgService", "成员禁言的通知 groupId:" + groupId);
		}

		@Override
		public void onMuteListRemoved(String groupId, final List<String> mutes) {
			MyLog.i("GetMsgService", "成员从禁言列表里移除通知 groupId:" + groupId);
		}

		@Override
		public void onAdminAdded(String groupId, String administrator) {
			MyLog.i("GetMsgService", "增加管理员的通知 groupId:" + groupId);

		}

		@Override
		public void onAdminRemoved(String groupId, String administrator) {
			MyLog.i("GetMsgService", "管理员移除的通知 groupId:" + groupId);
		}

		@Override
		public void onOwnerChanged(String groupId, String newOwner, String oldOwner) {
			MyLog.i("GetMsgService", "群所有者变动通知 groupId:" + groupId);
		}

		@Override
		public void onMemberJoined(String groupId, String member) {
			MyLog.i("GetMsgService", "群组加入新成员通知 groupId:" + groupId);
		}

		@Override
		public void onMemberExited(String groupId, String member) {
			MyLog.i("GetMsgService", "群组成员主动退出事件 groupId:" + groupId);
			// Unlike the other quit callbacks, this passes the exiting member rather than the
			// current user's IMID.
			groupListDidUpdate(0, groupId, member);
		}

		@Override
		public void onAnnouncementChanged(String groupId, String announcement) {
			MyLog.i("GetMsgService", "群公告变动通知 groupId:" + groupId);
		}

		@Override
		public void onSharedFileAdded(String groupId, EMMucSharedFile sharedFile) {
			MyLog.i("GetMsgService", "增加共享文件的通知 groupId:" + groupId);
		}

		@Override
		public void onSharedFileDeleted(String groupId, String fileId) {
			MyLog.i("GetMsgService", "群共享文件删除通知 groupId:" + groupId);
		}

	}

	/**
	 * Packs the event into a map of strings and queues it on mHandler, which makes the server
	 * call. type is 1 for join and 0 for quit.
	 */
	public void groupListDidUpdate(int type, String grouId, String userNo) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", String.valueOf(type));
		map.put("groupId", grouId);
		map.put("userNo", userNo);
		Message message = new Message();
		message.what = WHAT_GROUP;
		message.obj = map;
		mHandler.sendMessage(message);
	}

	/**
	 * Created with the no-argument constructor as a field initializer, so it is bound to the
	 * looper of the thread that builds the service, which for a Service is the main thread.
	 */
	Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_GROUP:
				Map<String, String> map = (Map<String, String>) msg.obj;
				String grouId = map.get("groupId");
				String type = map.get("type");
				String userNo = map.get("userNo");
				// With no IMID for the current user the event is dropped without a server call or
				// broadcast.
				if (StringUtil.checkNull(getUserImid())) {
					return;
				}
				// type always came from String.valueOf(int), so parseInt cannot fail here. The
				// callback broadcasts "GroupUpdate" whether the request succeeded or not.
				InterFace.joinOrQuitGroup(grouId, Integer.parseInt(type), getUserImid().toLowerCase(), new QFHttpInterface.RequestDataCallBack() {
					@Override
					public void completeback(Base base, Exception e) {
						Intent intent = new Intent();
						intent.setAction("com.huyi.cyk.activity.gotyeapi");
						intent.putExtra("msgType", "GroupUpdate");
						sendBroadcast(intent);
					}
				});
				break;
			case WHAT_ERROR_EVALUATE:
				getEvaluate();
				break;
			case WHAT_END_EVALUATE:
				MyLog.i("GetMsgService", "endEvaluate");
				// The current message has already been taken off the queue, so this drops only
				// further end messages still waiting. A burst of end messages therefore runs
				// endEvaluate once.
				mHandler.removeMessages(WHAT_END_EVALUATE);
				endEvaluate(msg);
				break;

			default:
				break;
			}
		}
	};

	// 接收消息
	private class MyEMMessageListener implements EMMessageListener {
		@SuppressWarnings({ "unchecked", "unused" })
		@Override
		public void onMessageReceived(List<EMMessage> messages) {
			// 收到消息
			for (EMMessage message : messages) {
				if (message.getType() == EMMessage.Type.IMAGE) {
					EMClient.getInstance().chatManager().downloadAttachment(message);
				} else if (message.getType() == EMMessage.Type.TXT) {
					// The cast relies on TXT messages carrying an EMTextMessageBody.
					EMTextMessageBody body = (EMTextMessageBody) message.getBody();
					// Text starting with Config.END_EVALUATE is handed to mHandler, so endEvaluate
					// starts from the handler's thread and the extra payload is not read.
					if (body.getMessage().startsWith(Config.END_EVALUATE)) {
						Message msg = new Message();
						msg.what = WHAT_END_EVALUATE;
						msg.obj = body.getMessage();
						mHandler.sendMessage(msg);
					} else {
						String extraStr = StringUtil.nonEmpty(message.getStringAttribute(EXTRS_STRING, null));
						if (!StringUtil.checkNull(extraStr)) {
							// extraStr is Base64 text that holds JSON. Malformed Base64 or JSON
							// is caught here, and the rest of the batch is still processed.
							try {
							byte[] asBytes = Base64.decode(extraStr, Base64.DEFAULT);
							Map<String, Object> map = JSON.parseObject(new String(asBytes));
							Log.i("3", "map = " + map);
							if (map != null) {
								// Only extraType "1" is stored. Other payload types and maps
								// without that key are ignored here.
								if (map.get("extraType") != null && map.get("extraType").equals("1")) {
									// When extraType is "1", "info" is cast to a map without a
									// null check, so a payload carrying extraType "1" but no
									// "info" throws here and is caught below, skipping only this
									// message's mention. A nickName containing "所有人" is stored
									// with aiteId set to "app" plus the userNo field, which is
									// empty until onStartCommand has run with a logged-in user.
									Map<String, Object> ymap = (Map<String, Object>) map.get("info");
									if (String.valueOf(ymap.get("nickName")).contains("所有人")) {
										Map<String, Object> mmap = (Map<String, Object>) map.get("info");
										mmap.put("aiteId", "app" + userNo);
										MyDBHelperV2.insertDataToTable("t_t_aite_app", mmap);
									} else {
										MyDBHelperV2.insertDataToTable("t_t_aite_app", (Map<String, Object>) map.get("info"));
									}
								}
							}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}

				// Runs for every message, including the end-of-evaluate text and messages whose
				// payload failed to parse.
				showNotificationWithMessage(message);
			}
			// Sent once after the whole batch, not once per message.
			Intent intent = new Intent();
			intent.setAction("com.huyi.cyk.activity.gotyeapi");
			intent.putExtra("msgType", "ReceiveMessage");
			sendBroadcast(intent);

		}

		@Override
		public void onCmdMessageReceived(List<EMMessage> messages) {
			MyLog.i("onCmdMessageReceived", "收到透传消息:" + messages);
		}

		@Override
		public void onMessageRead(List<EMMessage> messages) {
		}

		@Override
		public void onMessageDelivered(List<EMMessage> message) {
		}

		@Override
		public void onMessageChanged(EMMessage message, Object change) {
		}

		@Override
		public void onMessageRecalled(List<EMMessage> messages) {
		}
	}

	@SuppressWarnings("unchecked")
	public void showNotificationWithMessage(EMMessage message) {
		if (YTBApplication.getInstance().getAppIsBack() != 0) {// 0在前台 1在后台
			Log.i("isPush", "isPush");
			return;
		}
		if (message.getChatType() == EMMessage.ChatType.GroupChat && GlobalObject.getInstance().ignoredGroupIds != null) {
			if (GlobalObject.getInstance().ignoredGroupIds.contains(message.conversationId())) {
				return;
			}
		}
		// 获取接受到的消息里的附加拓展消息
		Log.i("isPush", "ext:" + message.ext());
		JSONObject extObject = null;
		String msg = "";
		// A missing APNS extension or push-content entry is caught and leaves msg as "".
		try {
			extObject = message.getJSONObjectAttribute(EXTRS_APNS);
			msg = extObject.getString(EXTRS_PUSH_CONTENT);
			Log.i("isPush", "ext:" + extObject);
		} catch (HyphenateException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.i("isPush", "msg:" + msg);

		Intent intent = new Intent();

		String from = message.getFrom();
		if (from.equals("service0000002") || from.equals("service0000003")) {
			String extraStr = StringUtil.nonEmpty(message.getStringAttribute(EXTRS_STRING, null));
			Log.i("isPush", "extrs:" + extraStr);
			Log.i("isPush", "msg:" + msg);
			// Only these two sender accounts are expected to carry the Base64 JSON extra. For
			// them, a missing extra gives an empty or unparseable string, and a null parse result
			// ends the method.
			byte[] asBytes = Base64.decode(extraStr, Base64.DEFAULT);

			Map<String, Object> map = JSON.parseObject(new String(asBytes));
			Log.i("isPush", "map:" + map);
			if (map == null) {
				return;
			}
			// String.valueOf turns a missing key into the text "null", so a payload without "type"
			// reaches the default branch and a missing "no" is passed on as "null".
			String adDetailType = String.valueOf(map.get("type"));
			String adDetailNo = String.valueOf(map.get("no"));
			Map<String, Object> info = (Map<String, Object>) map.get("info");

			// Types "0", "1" and "" are merged into "1", so all three take the WebDetailActivity
			// branch that may use the Remarks6 URL.
			if (adDetailType.equals("0") || adDetailType.equals("1") || adDetailType.equals("")) {
				adDetailType = "1";
			}

			String title = "";
			if (message.getType() == EMMessage.Type.TXT) {
				EMTextMessageBody body = (EMTextMessageBody) message.getBody();
				title = body.getMessage();
			}
			Log.i("isPush", "adDetailType:" + adDetailType);
			Log.i("isPush", "adDetailNo:" + adDetailNo);
			Log.i("isPush", "info:" + info);

			WebConfigure mWebModel = new WebConfigure();
			mWebModel.setType(adDetailType);
			mWebModel.setNo(adDetailNo);
			mWebModel.setTitle(title);
			// describe and smallimg become the text "null" when absent.
			mWebModel.setDescribe(String.valueOf(map.get("describe")));
			mWebModel.setImageUrl(String.valueOf(map.get("smallimg")));
			// Copies info into a new HashMap, so the WebConfigure holds its own map rather than
			// the parsed payload's map.
			if (info != null) {
				mWebModel.setInfo(new HashMap<String, Object>(info));
			}
			switch (adDetailType) {
			case "1":
				if (info != null) {
					mWebModel.setInfo(new HashMap<String, Object>(info));
					// The URL is taken from Remarks6 only when Remarks5 is exactly "1". Otherwise
					// the model has no URL set here.
					if (info.get("Remarks5") != null && info.get("Remarks5").equals("1")) {
						mWebModel.setUrl(String.valueOf(info.get("Remarks6")));
					}
				}

				intent.setClass(YTBApplication.getAppContext(), WebDetailActivity.class);
				intent.putExtra("webConfigure", mWebModel);
				break;
			case "3":
				intent.setClass(YTBApplication.getAppContext(), WebDetailActivity.class);
				intent.putExtra("webConfigure", mWebModel);
				break;
			case "9":
				// Builds a share page URL: the JSON with dataType 9, the item number and the
				// current user's number is AES-encrypted and appended as the text parameter. Any
				// exception, including one from a missing user, leaves the intent without a target
				// class.
				try {
					com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
					object.put("dataType", "9");
					object.put("dataNo", adDetailNo);
					object.put("shareUserNo", LoginUserManage.getUserInfo().getNo());

					String text = AESUtil.encryptAES(object.toJSONString());
					String shareUrl = MCBaseAPI.ROOT_URL + "/appPage/post/index.html#/?text=" + text;

					intent.setClass(YTBApplication.getAppContext(), WebViewA.class);
					intent.putExtra("url", shareUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case "15":
				Log.i("isPush", "sendNotification         15");
				// Unlike the other branches, this starts the player at once.
				// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service
				// context.
				intent.setClass(YTBApplication.getAppContext(), VideoPlayerlA.class);
				intent.putExtra("videoNo", mWebModel.getNo());
				intent.putExtra("listType", "1");
				intent.putExtra("listId", "");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
			case "17":
				Log.i("isPush", "sendNotification         15");
				intent.setClass(YTBApplication.getAppContext(), LiveDetailA.class);
				intent.putExtra("webConfigure", mWebModel);
				intent.putExtra("No", mWebModel.getNo());
				intent.putExtra("dataUrl", mWebModel.getUrl());
				break;
			// These types leave the intent without a target class.
			case "A96":
			case "24":
			case "28":
			case "45":
			case "43":
			case "27":
			case "51":
			case "A97":
			case "A98":
				break;
			case "999":
				// The conversation id is "app" plus the payload number, so "no" 42 opens
				// conversation app42.
				intent.setClass(YTBApplication.getAppContext(), ChatActivity.class);
				intent.putExtra("conversationId", "app" + adDetailNo);
				break;
			case "A99":
				// Type "A99" is shown as type "13" in the web detail screen.
				mWebModel.setType("13");
				intent.setClass(YTBApplication.getAppContext(), WebDetailActivity.class);
				intent.putExtra("webConfigure", mWebModel);
				break;
			default:
				Log.i("isPush", "sendNotification:" + mWebModel);
				intent.setClass(YTBApplication.getAppContext(), WebDetailActivity.class);
				intent.putExtra("webConfigure", mWebModel);
				break;
			}
		} else {
			intent.setClass(YTBApplication.getAppContext(), LoadingActivity.class);
		}
		Log.i("isPush", "sendNotification");
	}

	// 评价时的事件获取
	public void getEvaluate() {
		MyLog.i("GetMsgService", "getEvaluate");
		if (StringUtil.checkNull(userNo)) {
			return;
		}
		mHandler.removeMessages(WHAT_END_EVALUATE);
	}

	// 结束评价
	public void endEvaluate(final Message msg) {
		// 先从通过环信SDk获取评价群组，进行移除和删除
		new Thread(new Runnable() {
			public void run() {
				List<EMGroup> groups;
				try {
					groups = EMClient.getInstance().groupManager().getAllGroups();
					if (groups != null) {
						for (EMGroup group : groups) {
							// Group ids are strings while evaluateGroupId is a long, so it is
							// compared through String.valueOf. After a reset to 0 the target is
							// "0".
							if (group.getGroupId().equals(String.valueOf(GlobalObject.getInstance().evaluateGroupId))) {
								MyLog.i("setNum", "删除会话：" + group.getGroupId());
								// true also deletes the stored messages of that conversation, and
								// leaveGroup then removes the user from the group on the server.
								EMClient.getInstance().chatManager().deleteConversation(group.getGroupId(), true);
								EMClient.getInstance().groupManager().leaveGroup(group.getGroupId());
							}
						}
					}
				} catch (HyphenateException e) {
					e.printStackTrace();
				}
				// 清空评价相关缓存
				application.clearSharePreferences(application.getEvaluateShareName(), "groupId");
				GlobalObject.getInstance().workNo = "";
				GlobalObject.getInstance().evaluateGroupId = 0L;

				// Two broadcasts follow: "ReceiveMessage" on the shared action so chat lists
				// refresh, and a separate end-of-evaluation action carrying
				// String.valueOf(msg.obj).
				Intent intent = new Intent();
				intent.setAction("com.huyi.cyk.activity.gotyeapi");
				intent.putExtra("msgType", "ReceiveMessage");
				sendBroadcast(intent);

				Intent intent1 = new Intent();
				intent1.setAction("com.huyiapp.c_cyk.activity.end.evaluate.message");
				intent1.putExtra("msg", String.valueOf(msg.obj));
				sendBroadcast(intent1);
			}
		}).start();

	}

	/**
	 * Strips a leading "APP" or "CAPP", ignoring case: "APP123" gives "123" and "capp9" gives "9".
	 * Any other value, such as "user5", gives "". "CAPP…" fails the first test because it does not
	 * start with "APP".
	 */
	public static String getUserNo(String userNo) {
		if (StringUtil.checkNull(userNo)) {
			return "";
		}
		String result = "";
		if (userNo.toUpperCase().startsWith("APP")) {
			result = userNo.substring(3);
		} else {
			if (userNo.toUpperCase().startsWith("CAPP")) {
				result = userNo.substring(4);
			}
		}
		return result;
	}

	// 创建消息通道并以前台服务运行
	private void createNotificationChannel() {
		// Registers a low-importance channel with lights and vibration off, then promotes the
		// service to the foreground with a notification on that channel under id 1.
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		String channelId = "chongyike_app_json_01";
		String channelName = getString(R.string.app_name);
		String channelDescription = getString(R.string.app_name);
		NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);// 消息的重要性等级
		channel.setDescription(channelDescription);
		// 如果使用中的设备支持通知灯，则说明此通知通道是带灯的
		channel.enableLights(false);
		// 设置通知出现时灯光的颜色，必须要在通知通道的重要性不小于NotificationManager.IMPORTANCE_DEFAULT
		channel.setLightColor(Color.RED);
		// 如果使用中的设备支持振动，则说明此通知通道是带振动的
		channel.enableVibration(false);
		nm.createNotificationChannel(channel);

		// startForeground needs a notification on a channel that already exists, so the channel
		// must be created first.
		startForeground(1, new Notification.Builder(this).setContentTitle("宠医客").setContentText("宠医客").setSmallIcon(R.drawable.ic_launcher).setChannelId(channelId).build());
	}
}
