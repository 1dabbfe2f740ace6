/*
 * Handles two account flows chosen by the "name" extra, which also becomes the header title:
 * changing the phone number and cancelling the account. A CancelledChangeView used as the
 * XListView header collects the ID number, the new phone number and the verification code. The
 * button checks these in order and stops with a toast at the first failure. On success, a phone
 * change calls InterFace.updateUserPhone, clears the stored user and reopens LoginA. A
 * cancellation first asks for confirmation in a two-button dialog, then calls deldoctnoinformation
 * and logs the user out. The button shows a loading state during each request.
 */
package com.calravan.ytb.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.Hospital;
import com.calravan.ytb.model.UserInfo;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogStringInfo;
import com.calravan.ytb.util.Verify;
import com.calravan.ytb.view.CancelledChangeView;

import java.util.ArrayList;
import java.util.List;

public class CancelledChangeActivity extends BaseActivity implements
		View.OnClickListener {
	private CancelledChangeView headview;
	private XListView psa_lv;
	private CommonObjectAdapter adapter;
	/**
	 * Backs the adapter but is never filled here, so the list shows only the header view.
	 */
	private ArrayList arrayList = new ArrayList();
	private String title;
	private Hospital hospital;
	private QFLoadBtn butt;
	private List<Object> listData = new ArrayList<Object>();
	private List<String> listData_string = new ArrayList<String>();
	private String code_number;
	private Dialog dialogVersion;
	private String account;
	private String shenfenzhengnum;
	private UserInfo doctorinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(initBar(R.layout.hospitalmanage_list_layout), params);
		title = getIntent().getStringExtra("name");
		// Must run before init, which attaches headview to psa_lv; on this first call headview is
		// still null, so no removal is attempted.
		getListViewHeader();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void init() {
		infor.setText(title);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		psa_lv = (XListView) findViewById(R.id.psa_lv);
		psa_lv.addHeaderView(headview, null, false);
		butt = (QFLoadBtn) findViewById(R.id.btn_authentication_activity_ordinary_thrntication_layout);
		adapter = new CommonObjectAdapter(arrayList);
		psa_lv.setAdapter(adapter);

		psa_lv.setPullRefreshEnable(false);
		// Pull-to-refresh and load-more are both off, so the empty listener set below never fires
		// in practice.
		psa_lv.setPullLoadEnable(false);

		butt.setVisibility(View.VISIBLE);
		butt.setOnClickListener(this);
		// Only these two exact titles relabel the button; any other title keeps the layout's
		// default text.
		if (title != null && title.equals("更换手机号")) {
			butt.setText("更换");
		} else if (title != null && title.equals("注销账号")) {
			butt.setText("注销");
		}
		psa_lv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {

			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_back_include_header:
			finishAnim();
			break;
		case R.id.btn_authentication_activity_ordinary_thrntication_layout:
			// Any title other than the phone-change one takes the cancellation branch, which skips
			// the ID and phone checks and only verifies the code.
			if (title.equals("更换手机号")) {
				if (headview.getshenfenzhenghao() == null
						|| headview.getshenfenzhenghao().equals("")) {
					showToast("身份证号不可为空!");
					return;
				}
				if (headview.getnewphone() == null
						|| headview.getnewphone().equals("")) {
					showToast("新手机号不可为空!");
					return;
				}
				if (!Verify.verifyPhoneNumber(headview.getnewphone())) {
					showToast("手机号码不正确!");
					return;
				}
				// As the toasts show, getheaddata returns 0 when no code was entered and -1 when
				// it is wrong; any other value passes.
				if (headview.getheaddata() == 0) {
					showToast("请输入验证码!");
					return;
				} else if (headview.getheaddata() == -1) {
					showToast("验证码不正确!");
					return;
				}
				// Captured into fields after every check has passed, then save() sends the new
				// number together with the code from the header.
				account = headview.getnewphone();
				shenfenzhengnum = headview.getshenfenzhenghao();
				save();
			} else {
				if (headview.getheaddata() == 0) {
					showToast("请输入验证码!");
					return;
				} else if (headview.getheaddata() == -1) {
					showToast("验证码不正确!");
					return;
				}
				initReturnBack("是否确定注销账号");
			}
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Rebuilds the header with the current title, detaching any previous one from the list first.
	 */
	private void getListViewHeader() {
		if (headview != null) {
			psa_lv.removeHeaderView(headview);
		}
		headview = new CancelledChangeView(this, application, title);
	}

	private static final int go_relatedHospitalActivity = 1111;

	// 注销账号
	private void relevance() {
		butt.startLoading();
		DataRequestSynchronization mDataRequestSynchronization = new DataRequestSynchronization(
				new Handler(), this);
		mDataRequestSynchronization.deldoctnoinformation(application
				.getPersonalInfo().getNo(), new DataRequestSynchronization.RequestDataCallBack() {

			@Override
			public void completeback(Base result, Exception error) {
				// The server's message is shown as a toast on both success and failure, after the
				// loading state ends.
				if (result.getCode().equals(
						DataRequestSynchronization.SUCCESS)) {
					LoginUserManage.userLogout();

				}
				butt.stopLoading();
				showToast(result.getMessage());
			}
		});
	}

	// 保存新手机号
	private void save() {
		butt.startLoading();
		InterFace.updateUserPhone(account, headview.getCode(), new QFHttpInterface.RequestDataCallBack() {

			@Override
			public void completeback(Base result, Exception error) {
				if (InterFace.SUCCESS
						.equals(result.getCode())) {
					// Clearing the stored user and opening LoginA with CLEAR_TOP forces a fresh
					// login with the new number.
					LoginUserManage.getInstance().setPersonalUserInfo(null);// 退出登陆
					Intent loginIntent = new Intent(
							CancelledChangeActivity.this, LoginA.class);
					loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(loginIntent);
					finish();
				}
				butt.stopLoading();
				showToast(result.getMessage());
			}
		});
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initReturnBack(String message) {
		DialogStringInfo mDialogInfo = new DialogStringInfo() {

			@Override
			public void LeftBtnClick(View V) {
				dialogVersion.dismiss();
			}

			@Override
			public void RightBtnClick(View V, String name) {
				dialogVersion.dismiss();
				relevance();
			}
		};
		mDialogInfo.setTitle("提示");
		mDialogInfo.setContent(message);
		// Kept in a field so both button callbacks can dismiss it; only the right button goes on
		// to the cancellation request.
		dialogVersion = CustomDialog.TwoBtnStringDialog1(this, mDialogInfo,
				false);
		dialogVersion.show();
	}

}
