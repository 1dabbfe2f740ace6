/*
 * Renders the "my profile" tab of a user's account: name, title, hospital, head portrait, follow
 * and fan counts, and two verification rows, each leading to other screens. Layout is built in
 * onCreateView, the bar and child views are bound in onActivityCreated, and onResume fills them
 * from the application's personal info, recomputing the counts from the local database. setStatu
 * turns the account level and review fields into labels and the two click flags, which onClick
 * checks together with AuthrnticationRule before opening verification. Network calls go through
 * CommunityApi with this fragment as callback, and onCompleteData stores the returned user.
 */
package com.calravan.ytb.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.activity.AuthrnticationActivity;
import com.calravan.ytb.activity.DoctorAttentionListActivity;
import com.calravan.ytb.activity.DynamicActivity;
import com.calravan.ytb.activity.IntegralMallActivity;
import com.calravan.ytb.activity.MyCollectionActivity;
import com.calravan.ytb.activity.MySelfMainActivity;
import com.calravan.ytb.activity.MyselfInfoActivity;
import com.calravan.ytb.activity.PersonalMsgActivity;
import com.calravan.ytb.activity.SettingActivity;
import com.calravan.ytb.activity.utilac.ShareActivity;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.UserInfo;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.CommunityApi;
import com.calravan.ytb.util.Verify;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Acts as the single click listener for every tappable view on the page and dispatches on the view
 * id.
 */
public class Fragement04 extends BaseFragment implements View.OnClickListener {
	private ImageView img_head;
	private TextView tv_Name, tv_doctorTitle, tv_Hospital;
	private TextView tv_attention, tv_fans;
	private View view, mySelfMain, mySelfInfor, ordinaryAuthentication,
			authorityAuthentication, smsInvitation, invitePeers, dynamic,
			integralMall, myCollection, set;
	private AlertDialog dialog;
	/**
	 * Set by setStatu and read by onClick; both start false, so the verification rows do nothing
	 * until an onResume has run with personal info present.
	 */
	private boolean orIsOnClick = false, auIsOnClick = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The returned root is kept in the field so init, setStatu and setInfor can look up
		// children through it later.
		view = initBar(R.layout.myself, getActivity());
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onActivityCreated runs after onCreateView, so the root view and the base bar views
		// already exist; init must run before onResume, which writes into the fields it binds.
		setBar();
		init();
	}

	/**
	 * Switches the bar's right-hand icon: remind1 when isRead is true, remind otherwise.
	 */
	public void getData(boolean isRead) {
		if (isRead) {
			right_tv.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.remind1, 0, 0, 0);
		} else {
			right_tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.remind,
					0, 0, 0);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Everything below reads the personal info, so the page keeps whatever it last showed when
		// none is stored.
		if (application.getPersonalInfo() != null) {
			// The request is asynchronous; its answer arrives in onCompleteData and is only shown
			// on a later onResume, because that callback does not refresh any view.
			new CommunityApi(new Handler(), this)
					.selectattention(application.getPersonalInfo().getNo());
			// Re-run on every resume so the labels and click flags track a level that changed
			// while another screen was open.
			setStatu();
			// Follow count: rows whose pay_attention_to_no column holds this user's number. The
			// fan count below counts rows where the number sits in pay_attention_to_no_bei
			// instead. Both are stored on the personal info before being shown.
			application.getPersonalInfo().setGzs(
					application
							.getDbHelper()
							.getNum("select count(*) from t_pay_attention_to where pay_attention_to_no = '"
									+ application.getPersonalInfo().getNo()
									+ "'"));
			application.getPersonalInfo().setFss(
					application
							.getDbHelper()
							.getNum("select count(*) from t_pay_attention_to where pay_attention_to_no_bei = '"
									+ application.getPersonalInfo().getNo()
									+ "'"));
			setInfor();
			tv_attention.setText("关注：" + application.getPersonalInfo().getGzs());
			tv_fans.setText("粉丝：" + application.getPersonalInfo().getFss());
		}
	}

	/**
	 * Binds views and registers listeners; the two verification rows get their listeners in
	 * setStatu instead.
	 */
	private void init() {
		img_head = (ImageView) view.findViewById(R.id.img_headPortrait_myself);
		tv_Name = (TextView) view.findViewById(R.id.tv_userName_myself);
		tv_doctorTitle = (TextView) view
				.findViewById(R.id.tv_userSpeciality_myself);
		tv_Hospital = (TextView) view.findViewById(R.id.tv_userOfHospital_myself);
		TextView tv_invitePeers = (TextView)view.findViewById(R.id.tv_invitePeers_myself);
		// Reads the personal info without a null check, so it must already be stored when the
		// activity is created.
		tv_invitePeers.setText("我的邀请码："+application.getPersonalInfo().getRemarks1());
		tv_attention = (TextView) view.findViewById(R.id.tv_attention_myself);
		tv_fans = (TextView) view.findViewById(R.id.tv_fans_myself);
		mySelfMain = view.findViewById(R.id.layout_headPortrait_myself);
		mySelfInfor = view.findViewById(R.id.layout_myself_infor_myself);
		ordinaryAuthentication = view
				.findViewById(R.id.layout_ordinaryAuthentication_myself);
		authorityAuthentication = view
				.findViewById(R.id.layout_authorityAuthentication_myself);
		smsInvitation = view.findViewById(R.id.layout_sms_invitation_myself);
		invitePeers = view.findViewById(R.id.layout_invitePeers_myself);
		dynamic = view.findViewById(R.id.layout_my_dynamic_myself);
		integralMall = view.findViewById(R.id.layout_integralMall_myself);
		myCollection = view.findViewById(R.id.layout_myCollection_myself);
		set = view.findViewById(R.id.layout_set_myself);
		tv_attention.setOnClickListener(this);
		tv_fans.setOnClickListener(this);
		mySelfInfor.setOnClickListener(this);
		mySelfMain.setOnClickListener(this);
		smsInvitation.setOnClickListener(this);
		invitePeers.setOnClickListener(this);
		dynamic.setOnClickListener(this);
		integralMall.setOnClickListener(this);
		myCollection.setOnClickListener(this);
		set.setOnClickListener(this);
	}

	/**
	 * Maps userlevel, statue and remarks3 to the two labels and click flags. Example: level "2",
	 * statue "1", remarks3 "0" gives ordinary "已认证" (not clickable) and authority "未通过"
	 * (clickable).
	 */
	private void setStatu() {
		TextView OrAuthentication = (TextView) view
				.findViewById(R.id.tv_ordinaryAuthentication_myself);
		TextView AuAuthentication = (TextView) view
				.findViewById(R.id.tv_authorityAuthentication_myself);
		ordinaryAuthentication.setOnClickListener(this);
		authorityAuthentication.setOnClickListener(this);
		// A switch on a String throws NullPointerException when userlevel is null; any other
		// unlisted level hits default and leaves labels and flags as they were.
		switch (application.getPersonalInfo().getUserlevel()) {
		case "0":
			OrAuthentication.setText("未认证");
			AuAuthentication.setText("未认证");
			orIsOnClick = true;
			auIsOnClick = true;
			break;
		case "1":
			// When remarks3 is neither "0" nor "1", the ordinary label and flag keep their
			// previous values.
			if (application.getPersonalInfo().getStatue().equals("0")) {
				if (application.getPersonalInfo().getRemarks3().equals("0")) {
					OrAuthentication.setText("未通过");
					orIsOnClick = true;
				} else if (application.getPersonalInfo().getRemarks3()
						.equals("1")) {
					OrAuthentication.setText("审核中");
					orIsOnClick = false;
				}
			} else {
				OrAuthentication.setText("已认证");
				orIsOnClick = false;
			}
			AuAuthentication.setText("未认证");
			auIsOnClick = true;
			break;
		case "2":
			if (application.getPersonalInfo().getStatue().equals("0")) {
				OrAuthentication.setText("审核中");
				orIsOnClick = false;
				if (application.getPersonalInfo().getRemarks3().equals("0")) {
					AuAuthentication.setText("未通过");
					auIsOnClick = true;
				} else if (application.getPersonalInfo().getRemarks3()
						.equals("1")) {
					AuAuthentication.setText("审核中");
					auIsOnClick = false;
				}
			} else if (application.getPersonalInfo().getStatue().equals("1")) {
				OrAuthentication.setText("已认证");
				orIsOnClick = false;
				if (application.getPersonalInfo().getRemarks3().equals("0")) {
					AuAuthentication.setText("未通过");
					auIsOnClick = true;
				} else if (application.getPersonalInfo().getRemarks3()
						.equals("1")) {
					AuAuthentication.setText("审核中");
					auIsOnClick = false;
				}
			} else {
				OrAuthentication.setText("已认证");
				AuAuthentication.setText("已认证");
				orIsOnClick = false;
				auIsOnClick = false;
			}
			break;
		case "3":
			OrAuthentication.setText("已认证");
			AuAuthentication.setText("已认证");
			orIsOnClick = false;
			auIsOnClick = false;
			break;
		default:
			break;
		}

	}

	private void setBar() {
		infor.setText("我的");
		right_tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.remind, 0,
				0, 0);
		right_tv.setOnClickListener(this);
	}

	/**
	 * Copies name, title and hospital straight from the personal info; the portrait is loaded only
	 * when its path is non-empty.
	 */
	private void setInfor() {
		tv_Name.setText(application.getPersonalInfo().getName());
		tv_doctorTitle.setText(application.getPersonalInfo().getDoctorTitle());
		tv_Hospital.setText(application.getPersonalInfo()
				.getInaugurationHospital());
		String headUrl = application.getPersonalInfo().getHeadPortrait();
		if (headUrl != null && !"".equals(headUrl)) {
			// The stored path is relative, so the server root is prefixed before Picasso loads it.
			headUrl = MCBaseAPI.API_SERVER_ROOT + headUrl;
			// Resized to a square of 180 times Config.DENSITY pixels, for example 360 by 360 when
			// DENSITY is 2.0, then center-cropped.
			Picasso.with(getActivity())
					.load(headUrl)
					.resize((int) (Config.DENSITY * 180.0F),
							(int) (Config.DENSITY * 180.0F)).centerCrop()
					.into(img_head);

			// The badge is shown only for level "3" and only when a portrait exists; nothing here
			// hides it again.
			if (application.getPersonalInfo().getUserlevel().equals("3"))
				view.findViewById(R.id.img_v_myself).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Shared by the cases that fill it in; cases that call goActivity with a class ignore it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_rightview_include_header:
			goActivity(PersonalMsgActivity.class);
			break;
		case R.id.layout_headPortrait_myself:
			Intent intent1 = new Intent(getActivity(), MySelfMainActivity.class);
			intent1.putExtra("userInfo", application.getPersonalInfo());
			startActivity(intent1);
			break;
		case R.id.tv_attention_myself:// 关注数量
			// The same list screen serves both counts: type "2" for the follow list, "1" for the
			// fan list below, each with this user's number.
			intent.putExtra("type", "2");
			intent.putExtra("no", application.getPersonalInfo().getNo());
			intent.setClass(getActivity(), DoctorAttentionListActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_fans_myself:// 粉丝数量
			intent.putExtra("type", "1");
			intent.putExtra("no", application.getPersonalInfo().getNo());
			intent.setClass(getActivity(), DoctorAttentionListActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_myself_infor_myself:
			goActivity(MyselfInfoActivity.class);
			break;
		case R.id.layout_invitePeers_myself:
			intent.setClass(getActivity(), ShareActivity.class);
			intent.putExtra("useno", application.getPersonalInfo().getNo());
			intent.putExtra("title", "宠医客");
			intent.putExtra("des", "宠医客-宠物医生最好用的行医助手");
			intent.putExtra("imgUrl", application.getPersonalInfo()
					.getHeadPortrait());
			// Invitation link: server root, the Invitepeers path, the invitation code from
			// remarks1 and the user number; the SMS dialog builds the same link.
			intent.putExtra("url", MCBaseAPI.API_SERVER_ROOT
					+ "/Consultation/Invitepeers?Invitationcode="
					+ application.getPersonalInfo().getRemarks1() + "&UserNo="
					+ application.getPersonalInfo().getNo());
			startActivity(intent);
			break;
		case R.id.layout_sms_invitation_myself:
			initSuccessDialog();
			break;
		case R.id.layout_ordinaryAuthentication_myself:
			// The flag is checked first, so a row that is under review or done does nothing and
			// shows no profile toast.
			if (orIsOnClick && AuthrnticationRule(0)) {
				intent.putExtra("mark", "0");
				intent.setClass(getActivity(), AuthrnticationActivity.class);
				goActivity(intent);
			}
			break;
		case R.id.layout_authorityAuthentication_myself:
			if (auIsOnClick && AuthrnticationRule(1)) {
				intent.putExtra("mark", "1");
				intent.setClass(getActivity(), AuthrnticationActivity.class);
				goActivity(intent);
			}
			break;
		case R.id.layout_my_dynamic_myself:
			goActivity(DynamicActivity.class);
			break;
		case R.id.layout_integralMall_myself:
			goActivity(IntegralMallActivity.class);
			break;
		case R.id.layout_myCollection_myself:
			goActivity(MyCollectionActivity.class);
			break;
		case R.id.layout_set_myself:
			goActivity(SettingActivity.class);
			break;
		}
	}

	/**
	 * Checks that the profile is complete enough for verification type 0 or 1. Head, name, email,
	 * gender and identity are tested in that order; the first empty or null one produces a toast
	 * and false. Type 0 then needs extra fields depending on identity, while any other type
	 * requires identity "2". Example: type 0, identity "1", empty province gives "请填写所在地" and
	 * false.
	 */
	private boolean AuthrnticationRule(int AuthrnticationType) {
		boolean result = false;
		UserInfo userinfo = application.getPersonalInfo();
		String u_Head = userinfo.getHeadPortrait();
		String u_Name = userinfo.getName();
		String u_Email = userinfo.getEmail();
		String u_Gender = userinfo.getGender();
		String u_RegisteredIidentity = userinfo.getRegisteredIidentity();
		String u_Expertise = userinfo.getExpertise();
		String u_Area = userinfo.getProvince();
		String u_Hospital = userinfo.getInaugurationHospital();
		String u_Addr = userinfo.getAddr();
		String u_School = userinfo.getGraduationSchool();
		if (u_Head != null && !u_Head.equals("")) {
			if (u_Name != null && !u_Name.equals("")) {
				if (u_Email != null && !u_Email.equals("")) {
					if (u_Gender != null && !u_Gender.equals("")) {
						if (u_RegisteredIidentity != null
								&& !u_RegisteredIidentity.equals("")) {
							if (AuthrnticationType == 0) {
								// Identity "0" needs only a school; an identity value not listed
								// here passes with just the common fields.
								switch (u_RegisteredIidentity) {
								case "0":
									if (u_School == null
											|| u_School.equals("")) {
										showToast("请填写学校");
										return result;
									}
									break;
								case "1":
									if (u_Area == null || u_Area.equals("")) {
										showToast("请填写所在地");
										return result;
									}
									if (u_Hospital == null
											|| u_Hospital.equals("")) {
										showToast("请填写医院或公司");
										return result;
									}
									break;
								case "2":// 医生
									if (u_Expertise == null
											|| u_Expertise.equals("")) {
										showToast("请填写专长");
										return result;
									}
									if (u_Area == null || u_Area.equals("")) {
										showToast("请填写所在地");
										return result;
									}
									if (u_Hospital == null
											|| u_Hospital.equals("")) {
										showToast("请填写医院或公司");
										return result;
									}
									if (u_Addr == null || u_Addr.equals("")) {
										showToast("请填写医院地址");
										return result;
									}
									if (u_School == null
											|| u_School.equals("")) {
										showToast("请填写学校");
										return result;
									}
									break;
								case "3":
									if (u_Area == null || u_Area.equals("")) {
										showToast("请填写所在地");
										return result;
									}
									if (u_Hospital == null
											|| u_Hospital.equals("")) {
										showToast("请填写医院或公司");
										return result;
									}
									if (u_Addr == null || u_Addr.equals("")) {
										showToast("请填写医院地址");
										return result;
									}
									if (u_School == null
											|| u_School.equals("")) {
										showToast("请填写学校");
										return result;
									}
									break;
								default:
									break;
								}
							} else {
								// Any type other than 0 takes this branch and only accepts
								// identity "2", with the same five fields identity "2" needs for
								// type 0.
								if (!u_RegisteredIidentity.equals("2")) {
									showToast("只有医生才能申请执业医师认证！");
									return result;
								} else {
									if (u_Expertise == null
											|| u_Expertise.equals("")) {
										showToast("请填写专长");
										return result;
									}
									if (u_Area == null || u_Area.equals("")) {
										showToast("请填写所在地");
										return result;
									}
									if (u_Hospital == null
											|| u_Hospital.equals("")) {
										showToast("请填写医院或公司");
										return result;
									}
									if (u_Addr == null || u_Addr.equals("")) {
										showToast("请填写医院地址");
										return result;
									}
									if (u_School == null
											|| u_School.equals("")) {
										showToast("请填写学校");
										return result;
									}
								}
							}
							// Reached only when no check above returned early.
							result = true;
						} else {
							showToast("请填写注册身份");
						}
					} else {
						showToast("请填写性别");
					}
				} else {
					showToast("请填写邮箱");
				}
			} else {
				showToast("请填写姓名");
			}
		} else {
			showToast("请上上传头像");
		}
		return result;
	}

	/**
	 * Builds a new dialog on every tap and keeps it in the field so onPause can close it.
	 */
	private void initSuccessDialog() {
		View view = View.inflate(getActivity(), R.layout.dialog_common_custom,
				null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(view);
		dialog = builder.create();
		final EditText editText = (EditText) view
				.findViewById(R.id.dialog_custom_content);
		Button positiveBtn = (Button) view.findViewById(R.id.dialog_custom_left);
		positiveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The number is trimmed, so input made only of spaces counts as empty.
				String text = editText.getText().toString().trim();
				if (text != null && !text.equals("")) {
					if (Verify.verifyPhoneNumber(text)) {
						StringBuilder sbContent = new StringBuilder();
						sbContent
								.append("【宠医客】宠医客-宠物医生最好用的行医助手.下载链接:")
								.append(MCBaseAPI.API_SERVER_ROOT)
								.append("/Consultation/Invitepeers?Invitationcode=")
								.append(application.getPersonalInfo()
										.getRemarks1()).append("&UserNo=")
								.append(application.getPersonalInfo().getNo());
						// The dialog closes and "短信已发送" appears right after the request is issued,
						// before any result comes back.
						new CommunityApi(new Handler(), Fragement04.this)
								.sendMsg(sbContent.toString(), text);
						dialog.dismiss();
						showToast("短信已发送");
					} else {
						showToast("手机号码格式不正确");
					}
				} else {
					showToast("手机号不能为空");
				}
			}
		});
		// The right-hand button only closes the dialog.
		Button rightBtn = (Button) view.findViewById(R.id.dialog_custom_right);
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes an open SMS dialog when the fragment pauses, so a resumed page starts without it.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	@Override
	public void onCompleteData(List<Object> listData, Base base, int whichAPI) {
		super.onCompleteData(listData, base, whichAPI);
		// Only the response with this API id is handled; on a "success" code the first list item
		// replaces the stored personal info, which the next onResume displays.
		if (whichAPI == 100041) {
			if (base.getCode().equals("success")) {
				application.setPersonalInfo((UserInfo) listData.get(0));
			}
		}
	}
}
