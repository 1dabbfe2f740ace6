/*
 * Shows a chat group's detail screen: its name and avatar, up to five member avatars, links to
 * three web pages about the group, a join or leave button, the member list, message settings and
 * reporting. onCreate parses groupId from the intent and then starts two app-server requests, one
 * for group info and one for members. The info callback compares ownerAccount with the user's IM
 * id. An owner gets code 2 and the settings row; anyone else triggers a joined-groups query on the
 * IM server that sets code to 1 or 0 and relabels the button. The click handlers read the shared
 * code field, and showMsgSetting fetches the IM group off the main thread before posting its label
 * back. While the screen is resumed, a group-update broadcast reloads both info and members.
 */
package com.calravan.ytb.message;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;
import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.MainActivity;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.CommonModel;
import com.calravan.ytb.model.DoctorInfo;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogAction;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.view.CommonPopWindow;
import com.calravan.ytb.view.CommonPopWindowBottom;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupDetilActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Parsed once in onCreate from the "groupId" string extra; a non-numeric value makes
	 * Long.parseLong throw NumberFormatException before any view is set up.
	 */
	private long groupId;

	private Dialog dialogVersion;
	private LinearLayout gongGao, tupian, jiashao, groupReportLL;
	private TextView  tv_infor_header,iv_group_number_title;
	private QFLoadBtn outgroup;
	private TextView personCount, groupset;
	private ImageView iv_left;
	private QFImageView iv_madle;
	/**
	 * Raw server map; only its groupName, groupHead and ownerAccount keys are read, each through
	 * String.valueOf, so a missing key becomes the text "null".
	 */
	private Map groupInfo;
	private LinearLayout groupListLL, ll_set;
	/**
	 * Five avatar slots added in a fixed order by initView; showMembers fills slot i from member i
	 * and hides slots with no member.
	 */
	private final ArrayList<QFImageView> userViews = new ArrayList<QFImageView>();
	/**
	 * Membership state: 99 until known, 2 for the owner, 1 for a member and 0 for a non-member.
	 * getGroupInfo and getisingrup set it, and onClick opens the member list only for 1 or 2.
	 */
	private int code = 99;
	private String ownerAccount;
	/**
	 * Written on a worker thread by showMsgSetting and read in the runnable it posts; it keeps its
	 * previous value when the server call throws.
	 */
	private EMGroup group;
	/**
	 * Message code that mHandler turns into the "request sent" toast after a join application
	 * succeeds.
	 */
	public static final int WHAT_SHOW_TOAST = 9999;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initBar(R.layout.activity_detail_group_layout), params);
		groupId = Long.parseLong(StringUtil.nonEmpty(getIntent().getStringExtra("groupId")));
		MyLog.i("conversation", "groupId = "+groupId);
		// initView must run first, since both request callbacks write into views that it looks up.
		initView();
		getGroupInfo();
		showMembers();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered only while resumed and removed in onPause, so group updates broadcast while
		// the screen is paused never reach it.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.huyi.cyk.activity.gotyeapi");
		this.registerReceiver(mReceiver, intentFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Must pair with registerReceiver in onResume; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		this.unregisterReceiver(this.mReceiver);
	}

	private void initView() {
		rl_include_head.setVisibility(View.GONE);
		// Lowercased IM id of the logged-in user, later sent to the app server when leaving the
		// group.
		imid = application.getPersonalInfo().getIMID().toLowerCase();
		gongGao = (LinearLayout) findViewById(R.id.gonggao);
		tupian=(LinearLayout) findViewById(R.id.tupan);
		jiashao=(LinearLayout) findViewById(R.id.jiashao);
		groupReportLL = (LinearLayout) findViewById(R.id.ll_group_report);
		tv_infor_header = (TextView) findViewById(R.id.tv_infor_header);
		iv_group_number_title = (TextView) findViewById(R.id.iv_group_number_title);
		outgroup = (QFLoadBtn) findViewById(R.id.bt_out_group);
		outgroup.setTextSize(18);
		iv_madle = (QFImageView) findViewById(R.id.iv_madle);
		userViews.add((QFImageView) findViewById(R.id.iv_group_1));
		userViews.add((QFImageView) findViewById(R.id.iv_group_2));
		userViews.add((QFImageView) findViewById(R.id.iv_group_3));
		userViews.add((QFImageView) findViewById(R.id.iv_group_4));
		userViews.add((QFImageView) findViewById(R.id.iv_group_5));
		iv_left = (ImageView) findViewById(R.id.iv_left);
		groupListLL = (LinearLayout) findViewById(R.id.group_list);
		groupset = (TextView) findViewById(R.id.tv_group_set);
		ll_set = (LinearLayout) findViewById(R.id.ll_group_set);
		gongGao.setOnClickListener(this);
		tupian.setOnClickListener(this);
		jiashao.setOnClickListener(this);
		outgroup.setOnClickListener(this);
		iv_left.setOnClickListener(this);
		groupListLL.setOnClickListener(this);
		ll_set.setOnClickListener(this);
		groupReportLL.setOnClickListener(this);
	}
	private void getGroupInfo(){
		InterFace.getGroupInfo(groupId, new QFHttpInterface.RequestDataCallBack() {
			@Override
			public void completeback(Base result, Exception e) {
				// Success needs the SUCCESS code and a Map result; any other response clears the
				// title and shows the default head portrait.
				if(InterFace.SUCCESS.equals(result.getCode())&& result.getResult()!=null && result.getResult() instanceof Map){
					Log.i("group", "我的群:" + result.getResult());
					groupInfo = (Map) result.getResult();
					tv_infor_header.setText(String.valueOf(groupInfo.get("groupName")));
					// The avatar URL is the image base URL plus groupHead.
					String urlHead = MCBaseAPI.IMG_URL + String.valueOf(groupInfo.get("groupHead"));
					// 50 dp square converted to pixels, e.g. DENSITY 3.0 gives 150 x 150.
					iv_madle.imageSize((int) (Config.DENSITY * 50), (int) (Config.DENSITY * 50)).url(urlHead);
					// The owner check ignores case on both sides, so "App12" and "app12" match.
					if(String.valueOf(groupInfo.get("ownerAccount")).toLowerCase().equals(((YTBApplication)getApplication()).getPersonalInfo().getIMID().toLowerCase())){
						// The owner path skips the joined-groups query; code 2 is final here, and
						// getisingrup also leaves 2 unchanged.
						code = 2;
						outgroup.setVisibility(View.GONE);
						ll_set.setVisibility(View.VISIBLE);
						showMsgSetting();
					}else{
						outgroup.setVisibility(View.VISIBLE);
						getisingrup();
					}
				}else{
					tv_infor_header.setText("");
					iv_madle.setBackgroundResource(R.drawable.initialheadportrait);
				}

			}
		});
	}

	private void showMsgSetting(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// getGroupFromServer blocks on the network, which is why it runs on a new
					// thread rather than the main thread.
					group = EMClient.getInstance().groupManager().getGroupFromServer(String.valueOf(groupId));
				} catch (HyphenateException e) {
					e.printStackTrace();
				}
				// The label is changed through post because views may only be touched on the UI
				// thread.
				groupset.post(new Runnable() {
					@Override
					public void run() {
						// Label precedence: blocked messages first, then a group id in the cached
						// no-push list ignoredGroupIds, otherwise normal receive-and-notify.
						if(group != null && group.isMsgBlocked()){
							groupset.setText("屏蔽群消息");
						}else{
							MyLog.i("GroupDetilActivity","ignoredGroupIds"+GlobalObject.getInstance().ignoredGroupIds);
							if(GlobalObject.getInstance().ignoredGroupIds!=null && GlobalObject.getInstance().ignoredGroupIds.contains(String.valueOf(groupId))){
								groupset.setText("接收但不提醒群消息");
							}else{
								groupset.setText("接收并提醒群消息");
							}
						}
					}
				});
			}
		}).start();

	}

	private void showMembers(){
		InterFace.getGroupUser(groupId, 0, 6, "", new QFHttpInterface.RequestDataCallBack() {
			@Override
			public void completeback(Base result, Exception e) {
				if(InterFace.SUCCESS.equals(result.getCode())){
					// The title shows the total count reported by the server, which can exceed the
					// five avatars shown.
					iv_group_number_title.setText("群成员 （"+result.getCount()+")");
					List<Map> member = (List<Map>) result.getResult();
					// Each slot i is shown with member i's avatar when the list has that many
					// entries; otherwise it is hidden, and a null list hides all five.
					for (int i = 0; i < userViews.size(); i++) {
						if (member != null && member.size() > i) {
							String imid = String.valueOf(member.get(i).get("imid"));
							// The doctor id comes from the IM id: "app123" upper-cases to
							// "APP123", which starts with APP, so substring(3) of the original
							// gives "123". Any other id gives "".
							String doctorId = imid.toUpperCase().startsWith("APP")?imid.substring(3):"";
							// Captured as final so each asynchronous doctor lookup updates its own
							// slot even though the loop has moved on.
							final QFImageView imageView = userViews.get(i);
							imageView.setVisibility(View.VISIBLE);
							serviceApi.getDoctorInfo(doctorId, new DataRequestSynchronization.GetDataCallBack() {
								@Override
								public void completeback(Object result) {
									if (result != null) {
										DoctorInfo doctorInfo = (DoctorInfo) result;
										String url = MCBaseAPI.IMG_URL + doctorInfo.getHeadPortrait();
										// Member avatars are 80 dp squares, e.g. 240 x 240 px at
										// DENSITY 3.0.
										imageView.imageSize((int) (80 * Config.DENSITY), (int) (80 * Config.DENSITY)).url(url);
									}
								}
							});
						} else {
							userViews.get(i).setVisibility(View.GONE);
						}
					}
				}else{
					// On a failed response the slots keep whatever visibility they had before.
					showToast("获取群成员失败");
				}
			}
		});
	}

	// 查询当前用户是否在群
	private void getisingrup() {
		EMClient.getInstance().groupManager().asyncGetJoinedGroupsFromServer(new EMValueCallBack<List<EMGroup>>() {
			@Override
			public void onSuccess(List<EMGroup> joinGroups) {
				// A linear scan for a joined group with the same id; a match sets code to 1 unless
				// it is already 2.
				if(joinGroups!=null ){
					for(EMGroup joinGroup : joinGroups){
						if(joinGroup.getGroupId().equals(String.valueOf(groupId))){
							if(code!=2)
								code = 1;
							break;
						}
					}
				}
				// Any value other than 1 or 2, including the initial 99, becomes 0 once the server
				// has answered.
				if(code != 2 && code != 1)
					code = 0;
				if(ll_set == null)
					return;
				// The SDK callback may arrive off the UI thread, so the view changes are posted to
				// ll_set.
				ll_set.post(new Runnable() {
					@Override
					public void run() {
						if (code == 0) {
							outgroup.setText("加入该群");
							ll_set.setVisibility(View.GONE);
							groupReportLL.setVisibility(View.GONE);
						} else if (code == 1) {
							outgroup.setText("退出该群");
							ll_set.setVisibility(View.VISIBLE);
							groupReportLL.setVisibility(View.VISIBLE);
							showMsgSetting();
						} else if (code == 2) {
							ll_set.setVisibility(View.GONE);
							ll_set.setVisibility(View.VISIBLE);
							groupReportLL.setVisibility(View.VISIBLE);
							showMsgSetting();
						}
					}
				});
			}
			@Override
			public void onError(int error, String errorMsg) {
				// When the query fails, both the join/leave button and the settings row are
				// hidden, so the user can neither join nor leave from here.
				if(ll_set == null)
					return;
				ll_set.post(new Runnable() {
					@Override
					public void run() {
						outgroup.setVisibility(View.GONE);
						ll_set.setVisibility(View.GONE);
					}
				});
			}
		});
	}
		@Override
	public void onClick(View view) {
		JSONObject jsonObject;
		String shareUserNo = "";
		switch (view.getId()) {
		// The three web-page cases build the same JSON (groupId, pageType, shareUserNo) and differ
		// only in pageType: 1 here, 3 for pictures, 2 for introduction. It is AES-encrypted and
		// appended as the text query parameter.
		case R.id.gonggao:
			try{
				if (LoginUserManage.getInstance().getPersonalUserInfo() != null) {
					shareUserNo = LoginUserManage.getInstance().getPersonalUserInfo()
							.getNo();
				}
				jsonObject = new JSONObject();
				jsonObject.put("groupId", groupId);
				jsonObject.put("pageType", "1");
				jsonObject.put("shareUserNo", shareUserNo);
				String ciphertext = AESUtil.encryptAES(jsonObject.toJSONString());
				String rUrl = MCBaseAPI.ROOT_URL+ "/appPage/detail/GrupRsvAPP.html?text="
						+ ciphertext;
				WebConfigure webConfigure = new WebConfigure();
				webConfigure.setUrl(rUrl);
				Intent intent = new Intent();
				intent.setClass(this, WebViewA.class);
				intent.putExtra("webConfigure", webConfigure);
				goActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.tupan:
			try{
				if (LoginUserManage.getInstance().getPersonalUserInfo() != null) {
					shareUserNo = LoginUserManage.getInstance().getPersonalUserInfo()
							.getNo();
				}
				jsonObject = new JSONObject();
				jsonObject.put("groupId", groupId);
				jsonObject.put("pageType", "3");
				jsonObject.put("shareUserNo", shareUserNo);
				String ciphertext = AESUtil.encryptAES(jsonObject.toJSONString());
				String rUrl = MCBaseAPI.ROOT_URL+ "/appPage/detail/GrupRsvAPP.html?text="
						+ ciphertext;
				WebConfigure webConfigure = new WebConfigure();
				webConfigure.setUrl(rUrl);
				Intent intent = new Intent();
				intent.setClass(this, WebViewA.class);
				intent.putExtra("webConfigure", webConfigure);
				goActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.jiashao:

			try {
				if (LoginUserManage.getInstance().getPersonalUserInfo() != null) {
					shareUserNo = LoginUserManage.getInstance().getPersonalUserInfo().getNo();
				}
				jsonObject = new JSONObject();
				jsonObject.put("groupId", groupId);
				jsonObject.put("pageType", "2");
				jsonObject.put("shareUserNo", shareUserNo);
				String ciphertext = AESUtil.encryptAES(jsonObject.toJSONString());
				String rUrl = MCBaseAPI.ROOT_URL
						+ "/appPage/detail/GrupRsvAPP.html?text="
						+ ciphertext;
				WebConfigure webConfigure = new WebConfigure();
				webConfigure.setUrl(rUrl);
				Intent intent = new Intent();
				intent.setClass(this, WebViewA.class);
				intent.putExtra("webConfigure", webConfigure);
				goActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.bt_out_group:
			// The action is chosen by the button's current text, which getisingrup sets; before
			// that query answers, neither branch matches and the tap does nothing.
			if (outgroup.getText().equals("加入该群")) {
				String[] strings = { "取消", "加入" };
				DialogAction alert = new DialogAction("提示", "确定申请加入该群吗？", strings);
				alert.setBtnClick(new DialogAction.BtnClick() {
					@Override
					public void btnClick(Dialog dialog, View arg1, String number) {
						dialog.dismiss();
						if (number.equals("加入")) {
							// applyJoinToGroup blocks, so it runs on a worker thread; the toast
							// goes through mHandler so it is shown on the main thread, and only
							// after the call returns without throwing.
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										EMClient.getInstance().groupManager().applyJoinToGroup(String.valueOf(groupId),"入群审请");
										mHandler.sendEmptyMessage(WHAT_SHOW_TOAST);
									} catch (HyphenateException e) {
										e.printStackTrace();
									}
								}
							}).start();
						}
					}
				});
				Dialog dialog = CustomDialog.getDialog(this, alert);
				dialog.show();
			} else if (outgroup.getText().equals("退出该群")) {
				String[] strings = { "取消", "离开" };
				DialogAction alert = new DialogAction("提示", "确定离开该群吗？", strings);
				alert.setBtnClick(new DialogAction.BtnClick() {
					@Override
					public void btnClick(Dialog dialog, View arg1, String number) {
						dialog.dismiss();
						if(number.equals("离开")){
							// After the IM server confirms the leave, the app server is notified
							// with 0 and the user is sent to MainActivity whatever that second
							// request returns.
							EMClient.getInstance().groupManager().asyncLeaveGroup(String.valueOf(groupId), new EMCallBack() {
								@Override
								public void onSuccess() {
									InterFace.joinOrQuitGroup(String.valueOf(groupId), 0, imid, new QFHttpInterface.RequestDataCallBack() {
										@Override
										public void completeback(Base result, Exception e) {
											Intent intent = new Intent(GroupDetilActivity.this,
													MainActivity.class);
											intent.putExtra("userloginflag", 1);
											startActivity(intent);
										}
									});

								}

								@Override
								public void onError(int code, String error) {
								}

								@Override
								public void onProgress(int progress, String status) {
								}
							});
						}
					}
				});
				Dialog dialog = CustomDialog.getDialog(this, alert);
				dialog.show();
			}
			break;
		case R.id.iv_left:
			finish();
			break;
		case R.id.group_list:
			// The member list opens only for members and the owner; isQuanZhu carries whether code
			// is 2.
			if(code == 1 || code == 2){
				Intent intent = new Intent(this,GroupMemberListActivity.class);
				intent.putExtra("groupId",String.valueOf(groupId));
				intent.putExtra("isQuanZhu",(code==2));
				startActivity(intent);
			}else{
				showToast("您未加入该群，不能查看群成员，请加入再查看，谢谢。");
			}
			break;
		case R.id.ll_group_set:
			// The bottom popup is built on first use and reused afterwards.
			if(groupSetPop == null)
				initPop();
			groupSetPop.showPopWindow();
			break;
		case R.id.ll_group_report:
			Intent intent = new Intent(this,GroupReportA.class);
			intent.putExtra("groupId",String.valueOf(groupId));
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	private CommonPopWindowBottom groupSetPop;
	private void initPop() {
		groupSetPop = new CommonPopWindowBottom(this, CommonModel.groupSet());
		groupSetPop.setCommonPopWindowCallBack(new CommonPopWindow.ICommonPopWindowCallBack() {
			@Override
			public void onDismiss() {
			}

			@Override
			public void onCommonPopWindowItemClick(int action) {
				switch (action) {
					case 1:
						groupSetPop.close();
						// Action 1 unblocks the group and then calls updatePushServiceForGroup
						// with false.
						EMClient.getInstance().groupManager().asyncUnblockGroupMessage(String.valueOf(groupId), new EMCallBack() {
							@Override
							public void onSuccess() {
								List<String> list = new ArrayList<>();
								list.add(String.valueOf(groupId));
								try {
									EMClient.getInstance().pushManager().updatePushServiceForGroup(list, false);
									// The cached no-push list is refreshed here because
									// showMsgSetting reads it to choose the label.
									GlobalObject.getInstance().ignoredGroupIds = EMClient.getInstance().pushManager().getNoPushGroups();
								} catch (HyphenateException e) {
									e.printStackTrace();
								}
								showMsgSetting();
							}

							@Override
							public void onError(int code, String error) {
							}

							@Override
							public void onProgress(int progress, String status) {
							}
						});
						break;
					case 2:
						groupSetPop.close();
						// Action 2 only blocks the group's messages; showMsgSetting then reports
						// the blocked state first.
						EMClient.getInstance().groupManager().asyncBlockGroupMessage(String.valueOf(groupId), new EMCallBack() {
							@Override
							public void onSuccess() {
								showMsgSetting();
							}

							@Override
							public void onError(int code, String error) {
							}

							@Override
							public void onProgress(int progress, String status) {
							}
						});
						break;
					case 3:
						groupSetPop.close();
						// Action 3 unblocks like action 1 but passes true, which leaves the group
						// in the no-push list and gives the "receive but don't notify" label.
						EMClient.getInstance().groupManager().asyncUnblockGroupMessage(String.valueOf(groupId), new EMCallBack() {
							@Override
							public void onSuccess() {
								List<String> list = new ArrayList<>();
								list.add(String.valueOf(groupId));
								try {
									EMClient.getInstance().pushManager().updatePushServiceForGroup(list, true);
									GlobalObject.getInstance().ignoredGroupIds = EMClient.getInstance().pushManager().getNoPushGroups();
								} catch (HyphenateException e) {
									e.printStackTrace();
								}
								showMsgSetting();
							}

							@Override
							public void onError(int code, String error) {
							}

							@Override
							public void onProgress(int progress, String status) {
							}
						});
						break;
					case 4:
						groupSetPop.close();
						break;
					default:
						break;
				}
				// Every action, including unknown ones, ends with another close, so the popup is
				// dismissed even if a case forgot to close it.
				groupSetPop.close();
			}
		});
	}
	// 接收群信息更新广播
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.huyi.cyk.activity.gotyeapi")) {
				String msgType = intent.getStringExtra("msgType");
				// Only broadcasts whose msgType is "GroupUpdate" reload the group info and the
				// member avatars.
				if (msgType != null && msgType.equals("GroupUpdate")){
					getGroupInfo();
					showMembers();
				}
			}
		}
	};
	/**
	 * Set in initView and used as the user id in joinOrQuitGroup.
	 */
	private String imid;

	/**
	 * Created with the no-argument constructor on the main thread, so handleMessage runs on that
	 * thread's looper and can show toasts.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == WHAT_SHOW_TOAST){
				showToast("您的请求已发出，等待群主同意后方可加入，谢谢！");
			}
		}
	};

}
