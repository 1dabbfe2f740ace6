/*
 * Displays a doctor's profile header with avatar, name, identity label, hospital, follow and fan
 * counts, a follow button and an authentication button. The constructor inflates the layout, binds
 * the views in initView and then calls initData, which starts two independent requests: one for
 * the doctor's info and one for the follow and fan counts. The doctor-info callback fills the
 * views and checks whether the shown doctor is the logged-in user. For the user's own profile it
 * hides the follow button and shows the authentication button only in view type 1; for anyone else
 * it shows the follow button and asks the server for the follow state. One click listener handles
 * every clickable child by its view id, and it reads the type code that showAuthentication stores
 * to decide whether tapping the authentication button opens the authentication screen.
 */
package com.calravan.ytb.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.AuthrnticationActivity;
import com.calravan.ytb.activity.DoctorAttentionListActivity;
import com.calravan.ytb.activity.DoctorInfoActivity;
import com.calravan.ytb.activity.EditUserInfoActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.Hospital;
import com.calravan.ytb.model.UserInfo;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserHeaderView extends LinearLayout {

	/**
	 * Number of the profile shown. It is compared with the logged-in user's number to decide
	 * whether this is the user's own profile, and it is sent with the follow, count and list
	 * requests.
	 */
	private String doctorNo = "";
	private Hospital hospital_data;
	private UserInfo userInfo;

	private QFImageView img_head_portrait;
	private ImageView img_v_icon;
	private LinearLayout layout_head_info;// 个人资料
	private TextView tv_user_name;
	private TextView tv_user_speciality;
	private TextView tv_user_hospital;
	private TextView tv_guan_zhu;
	private TextView tv_fen_si;
	private QFLoadBtn bt_guan_zhu;
	private Button bt_authentication;
	private Button qiandao;
	private final List<Object> qiandaodata = new ArrayList<>();
	/**
	 * Any value other than 1 hides the qiandao button, and the authentication button is only
	 * considered when this is 1.
	 */
	private int viewType = 1; // 视图类型： 1——个人资料编辑页，2——医生详情页。
	/**
	 * Authentication state code set by showAuthentication (1, 2, 3, 4, 5, 6, 11 or 12). It stays 0
	 * until showAuthentication runs with true. The click handler opens the authentication screen
	 * only for 1, 11 and 12.
	 */
	private int type;
	/**
	 * Status text chosen together with type in showAuthentication.
	 */
	private String statu;

	private Context context;
	private YTBApplication application;

	public UserHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}

	public UserHeaderView(Context context, String doctorNo, int viewType) {
		super(context);

		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.view_user_header, this);
		this.context = context;
		this.doctorNo = doctorNo;
		this.viewType = viewType;

		// The cast requires an Activity context; any other Context throws ClassCastException here.
		application = (YTBApplication) ((Activity) context).getApplication();
		// initView must run before initData because the request callbacks write into the bound
		// views and dismiss loadingDialog.
		initView();
		initData();
	}

	/**
	 * Only replaces the number. The header keeps its old content until initData is called again.
	 */
	public void setDoctorNo(String doctorNo) {
		this.doctorNo = doctorNo;
	}

	private void initView() {
		layout_head_info = findViewById(R.id.layout_head_portrait);
		layout_head_info.setOnClickListener(myOnClick);
		img_head_portrait = findViewById(R.id.img_head_portrait);
		img_v_icon = findViewById(R.id.img_v_icon);
		tv_user_name = findViewById(R.id.tv_user_name);
		tv_user_speciality = findViewById(R.id.tv_user_speciality);
		tv_user_hospital = findViewById(R.id.tv_user_hospital);
		bt_guan_zhu = findViewById(R.id.bt_guan_zhu);
		qiandao = findViewById(R.id.qiandao);
		bt_guan_zhu.setOnClickListener(myOnClick);
		bt_authentication = findViewById(R.id.bt_authentication);
		bt_authentication.setOnClickListener(myOnClick);
		qiandao.setOnClickListener(myOnClick);
		tv_fen_si = findViewById(R.id.tv_fen_si);
		tv_fen_si.setOnClickListener(myOnClick);
		tv_guan_zhu = findViewById(R.id.tv_guan_zhu);
		tv_guan_zhu.setOnClickListener(myOnClick);
		loadingDialog = CustomDialog.LineDialog(context);

		if (viewType == 1) {
			qiandao.setVisibility(View.VISIBLE);
		} else {
			qiandao.setVisibility(View.GONE);
		}

	}

	/**
	 * new Handler() binds to the calling thread's Looper, so this must be called from a thread
	 * that has one, such as the main thread. The two requests run independently, and their
	 * callbacks may arrive in either order.
	 */
	public void initData() {
		new DataRequestSynchronization(new Handler(), context)
				.getDoctorInfoFromService(doctorNo,
						new DataRequestSynchronization.RequestDataCallBack() {
							@Override
							public void completeback(Base resultPacket,
													 Exception error) {
								// The dialog is dismissed before the result code is checked, so it
								// closes on a failed load as well.
								loadingDialog.dismiss();
								if (resultPacket.getCode().equals(
										DataRequestSynchronization.SUCCESS)) {
									if (resultPacket.getResult() != null) {
										// The generic result, for example a parsed map, is
										// serialized back to JSON and parsed again to convert it
										// into a UserInfo. When the result is null, userInfo keeps
										// whatever value it had before.
										userInfo = JSONObject.parseObject(
												JSON.toJSONString(resultPacket
														.getResult()),
												UserInfo.class);
									}
									if (userInfo != null) {
										String url = MCBaseAPI.IMG_URL
												+ userInfo.getHeadPortrait();
										// The image is requested at 180 dp in pixels. For example,
										// with Config.DENSITY 2.0 that is 360 × 360.
										img_head_portrait
												.setImageUrl(
														url,
														R.drawable.initialheadportrait,
														(int) (180 * Config.DENSITY),
														(int) (180 * Config.DENSITY));
										// A user level of "3" shows the V badge, and every other
										// level hides it.
										if (userInfo.getUserlevel().equals("3")) {
											img_v_icon
													.setVisibility(View.VISIBLE);
										} else {
											img_v_icon.setVisibility(View.GONE);
										}

										tv_user_name.setText(userInfo.getName());
										// The identity label comes from userInfo's registered
										// identity; the argument passed here is not read.
										get_hospital_message(userInfo
												.getRemarks7());
										tv_user_hospital
												.setText(userInfo
														.getInaugurationHospital());
										if (doctorNo
												.equals(application
														.getPersonalInfo()
														.getNo())) {
											bt_guan_zhu
													.setVisibility(View.GONE);
											// Own profile: the authentication button is shown only
											// on the editing view (viewType 1).
											showAuthentication(viewType == 1 ? true
													: false);
										} else {
											bt_guan_zhu
													.setVisibility(View.VISIBLE);
											isAttention(doctorNo);
											showAuthentication(false);
										}
									}
								}
							}
						});

		InterFace.getUserFollowOrFansCount(doctorNo,
				new QFHttpInterface.RequestDataCallBack() {
					@Override
					public void completeback(Base resultPacket, Exception error) {
						// The values are concatenated as they arrive. For example, follownum 12
						// shows "关注：12", and a missing key shows "null".
						if (InterFace.SUCCESS.equals(resultPacket.getCode())) {
							if (resultPacket.getResult() != null
									&& resultPacket.getResult() instanceof Map) {
								Map m = (Map) resultPacket.getResult();
								tv_guan_zhu.setText("关注：" + m.get("follownum"));
								tv_fen_si.setText("粉丝：" + m.get("fansnum"));
							}
						}
					}
				});
	}

	/**
	 * Maps the identity code to an index in the status data: 0→0, 1→1, 2 and 4→3, 3 and 5→4, 6 and
	 * 7→2. A null identity or any other code leaves the label unchanged.
	 */
	private void get_hospital_message(String RealName) {
		if (userInfo.getRegisteredIidentity() != null) {
			switch (userInfo.getRegisteredIidentity()) {
				case "0":
					tv_user_speciality.setText(application.getStatusData()[0]);
					break;
				case "1":
					tv_user_speciality.setText(application.getStatusData()[1]);
					break;
				case "2":
					tv_user_speciality.setText(application.getStatusData()[3]);
					break;
				case "3":
					tv_user_speciality.setText(application.getStatusData()[4]);
					break;
				case "4":
					tv_user_speciality.setText(application.getStatusData()[3]);
					break;
				case "5":
					tv_user_speciality.setText(application.getStatusData()[4]);
					break;
				case "6":
					tv_user_speciality.setText(application.getStatusData()[2]);
					break;
				case "7":
					tv_user_speciality.setText(application.getStatusData()[2]);
					break;
			}
		}
	}

	/**
	 * Picks the type code and button background from statue first, then refines the choice with
	 * userlevel and remarks3. When the button is hidden, type keeps its previous value.
	 */
	private void showAuthentication(boolean showAuthentication) {
		int authenticationBg;
		if (showAuthentication && userInfo != null) {
			String userLevel = userInfo.getUserlevel();
			String result = userInfo.getStatue();
			String audit = userInfo.getRemarks3();
			// Statue "3" gives type 6 and statue "2" gives type 5; neither is refined by level or
			// audit.
			if (result.equals("3")) {
				statu = "专家认证";
				type = 6;
				authenticationBg = R.drawable.authentication_type_6;
			} else if (result.equals("2")) {
				statu = "执业医师认证";
				type = 5;
				authenticationBg = R.drawable.authentication_type_5;
			} else if (result.equals("1")) {
				statu = "普通认证";
				type = 3;
				authenticationBg = R.drawable.authentication_type_3;
				// Level "2" with audit "1" overrides the ordinary result with pending
				// practitioner, type 4.
				if (userLevel.equals("2")) {
					if (audit.equals("1")) {
						statu = "执业医师认证中...";
						type = 4;
						authenticationBg = R.drawable.authentication_type_4;
					}
				}
			} else if (result.equals("0")) {
				statu = "未认证";
				type = 1;
				authenticationBg = R.drawable.authentication_type_1;
				// Starts from type 1. For example, level "1" with audit "0" gives 11 (ordinary
				// failed), and level "2" with audit "0" gives 12 (practitioner failed). Audit "1"
				// gives pending: 2 for level "1" and 4 for level "2".
				if (userLevel.equals("2")) {
					if (audit.equals("1")) {
						statu = "执业医师认证中...";
						type = 4;
						authenticationBg = R.drawable.authentication_type_4;
					} else if (audit.equals("0")) {
						statu = "执业医师认证失败";
						type = 12;
						authenticationBg = R.drawable.authentication_type_7;
					}
				} else if (userLevel.equals("1")) {
					if (audit.equals("1")) {
						statu = "普通认证中...";
						type = 2;
						authenticationBg = R.drawable.authentication_type_2;
					} else if (audit.equals("0")) {
						statu = "普通认证失败";
						type = 11;
						authenticationBg = R.drawable.authentication_type_7;
					}
				}
			} else {
				// Any other statue value falls back to not certified, type 1.
				statu = "未认证";
				type = 1;
				authenticationBg = R.drawable.authentication_type_1;
			}

			bt_authentication.setVisibility(View.VISIBLE);
			bt_authentication.setBackgroundResource(authenticationBg);
		} else {
			bt_authentication.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	protected Dialog loadingDialog;

	private void isAttention(String no) {
		// The button shows its loading state until the callback calls stopLoading, on success and
		// on failure alike.
		bt_guan_zhu.startLoading();
		InterFace.isFollow(LoginUserManage.getInstance().getPersonalUserInfo()
				.getNo(), no, new QFHttpInterface.RequestDataCallBack() {
			@Override
			public void completeback(Base resultPacket, Exception error) {
				// A map result means the logged-in user already follows this doctor, so the button
				// offers "取消". A non-map result or a failed call shows "关注".
				if (InterFace.SUCCESS.equals(resultPacket.getCode())) {
					if (resultPacket.getResult() != null
							&& resultPacket.getResult() instanceof Map) {
						bt_guan_zhu.setText("取消");
					} else {
						bt_guan_zhu.setText("关注");
					}
				} else {
					bt_guan_zhu.setText("关注");
				}
				bt_guan_zhu.stopLoading();
			}
		});
	}

	private final OnClickListener myOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
				case R.id.bt_guan_zhu:// 关注按钮
					// A non-null result is shown as followed and a null one as not followed. On a
					// failed code the text stays as it was, but loading still stops.
					bt_guan_zhu.startLoading();
					InterFace.uploadFollow(doctorNo, new QFHttpInterface.RequestDataCallBack() {
						@Override
						public void completeback(Base base, Exception e) {
							if (InterFace.SUCCESS.equals(base.getCode())) {
								if (base.getResult() != null) {
									bt_guan_zhu.setText("取消");
								} else {
									bt_guan_zhu.setText("关注");
								}
							}
							bt_guan_zhu.stopLoading();
						}
					});
					break;
				case R.id.bt_authentication:// 认证按钮
					Log.i("i", "bt_authentication");
					// With a complete profile, only types 1, 11 and 12 (not certified or failed)
					// open the authentication screen; other types do nothing. An incomplete
					// profile opens the editor instead.
					if (authrnticationRule()) {
						if (type == 1 || type == 11 || type == 12) {
							intent.putExtra("type", LoginUserManage
									.getAuthenticationType());
							intent.setClass(context,
									AuthrnticationActivity.class);
							context.startActivity(intent);
						}
					} else {
						intent = new Intent(context, EditUserInfoActivity.class);
						intent.putExtra("no", application.getPersonalInfo()
								.getNo());
						context.startActivity(intent);
					}
					break;
				case R.id.layout_head_portrait:// 个人信息
					// 点击头像时查看个人信息
					if (viewType == 1) { // 个人资料编辑
						intent = new Intent(context, EditUserInfoActivity.class);
						intent.putExtra("no", application.getPersonalInfo()
								.getNo());
						context.startActivity(intent);
					} else if (viewType == 2) { // 医生详情
						// In doctor-detail mode the detail screen opens only for someone else's
						// profile, and it is given the userInfo from the latest load.
						if (!doctorNo.equals(application.getPersonalInfo()
								.getNo())) {
							intent = new Intent(context, DoctorInfoActivity.class);
							intent.putExtra("userInfo", userInfo);
							context.startActivity(intent);
						}
					}
					break;
				case R.id.tv_guan_zhu:
					// Type "0" opens the follow list and "1" opens the fan list, both for
					// doctorNo.
					intent.putExtra("type", "0");
					intent.putExtra("no", doctorNo);
					intent.setClass(context, DoctorAttentionListActivity.class);
					context.startActivity(intent);
					break;
				case R.id.tv_fen_si:
					intent.putExtra("type", "1");
					intent.putExtra("no", doctorNo);
					intent.setClass(context, DoctorAttentionListActivity.class);
					context.startActivity(intent);
					break;
			}
		}
	};

	/**
	 * Checks the logged-in user from the application, not the doctor on display. It returns false
	 * at the first of eight fields that StringUtil.checkNull flags, in order: avatar, real name,
	 * nickname, gender, email, identity, expertise, Remarks7. It returns true only if none is
	 * flagged.
	 */
	private boolean authrnticationRule() {
		boolean authrnticationRule = true;
		// 获取当前用户信息
		UserInfo user = application.getPersonalInfo();
		String u_Head = user.getHeadPortrait();
		String u_realname = user.getRealname();
		String u_Name = user.getName();
		String u_Email = user.getEmail();
		String u_Gender = user.getGender();
		String u_RegisteredIidentity = user.getRegisteredIidentity();
		String u_Expertise = user.getExpertise();
		String u_Remarks7 = user.getRemarks7();

		Log.i("userinfo", "u_Head:" + u_Head);
		Log.i("userinfo", "u_realname:" + u_realname);
		Log.i("userinfo", "u_Name:" + u_Name);
		Log.i("userinfo", "u_Email:" + u_Email);
		Log.i("userinfo", "u_Gender:" + u_Gender);
		Log.i("userinfo", "u_RegisteredIidentity:" + u_RegisteredIidentity);
		Log.i("userinfo", "u_Expertise:" + u_Expertise);
		Log.i("userinfo", "Remarks7:" + u_Remarks7);
		if (StringUtil.checkNull(u_Head)) {
			// 头像为空
			authrnticationRule = false;
		} else if (StringUtil.checkNull(u_realname)) {
			// 真实姓名为空
			authrnticationRule = false;
		} else if (StringUtil.checkNull(u_Name)) {
			// 昵称为空
			authrnticationRule = false;
		} else if (StringUtil.checkNull(u_Gender)) {
			// 性别为空
			authrnticationRule = false;
		} else if (StringUtil.checkNull(u_Email)) {
			// 邮箱为空
			authrnticationRule = false;
		} else if (StringUtil.checkNull(u_RegisteredIidentity)) {
			// 注册身份为空
			authrnticationRule = false;
		} else if (StringUtil.checkNull(u_Expertise)) {
			// 擅长为空
			authrnticationRule = false;
		} else if (StringUtil.checkNull(u_Remarks7)) {
			// 所在医院为空
			authrnticationRule = false;
		}
		return authrnticationRule;
	}
}
