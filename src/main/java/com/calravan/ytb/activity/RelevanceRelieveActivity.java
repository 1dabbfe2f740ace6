/*
 * Binds the user's account to a hospital or unbinds it, depending on the "name" extra used as the
 * title. A RelevanceRelieveView header above the list collects the verification code and shows the
 * chosen hospital. The hospital itself arrives through onActivityResult, which stores its account
 * for save. The submit button's label, fixed in init from the title, later decides in onClick
 * whether unbind or save runs. getListViewHeader must run before init, because init attaches
 * headview to the list.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.Hospital;
import com.calravan.ytb.model.UserInfo;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.view.RelevanceRelieveView;

import java.util.ArrayList;
import java.util.List;

public class RelevanceRelieveActivity extends BaseActivity implements
		View.OnClickListener {

	private String title;
	/**
	 * 声明ListView
	 */
	private XListView psa_lv;
	/**
	 * CommonObjectAdapter
	 */
	private CommonObjectAdapter adapter;
	/**
	 * 声明数据源
	 */
	private final ArrayList arrayList = new ArrayList();
	private final List<Object> listData = new ArrayList<Object>();
	private final List<String> listData_string = new ArrayList<String>();

	private RelevanceRelieveView headview;

	private Hospital hospital;

	private String code_number;

	/**
	 * Hospital account taken from the H_account extra of the picker's result; it stays null until
	 * a hospital has been picked.
	 */
	private String account;

	private UserInfo doctorinfo;

	/**
	 * Request code under which onActivityResult accepts a picked hospital; RelatedHospitalActivity
	 * returns its choice with the same value as its result code.
	 */
	private static final int go_relatedHospitalActivity = 1111;

	private QFLoadBtn submitBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(initBar(R.layout.hospitalmanage_list_layout), params);
		title = getIntent().getStringExtra("name");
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
		// Added as a non-selectable header. The adapter below wraps arrayList, which nothing here
		// fills, so the header is all the list shows.
		psa_lv.addHeaderView(headview, null, false);
		submitBtn = (QFLoadBtn) findViewById(R.id.btn_authentication_activity_ordinary_thrntication_layout);
		adapter = new CommonObjectAdapter(arrayList);
		psa_lv.setAdapter(adapter);
		psa_lv.setPullRefreshEnable(false);
		psa_lv.setPullLoadEnable(false);

		submitBtn.setVisibility(View.VISIBLE);
		submitBtn.setOnClickListener(this);

		// The title picks the mode: "关联医院" labels the button "提交" for binding, "解绑医院" labels it
		// "确定" for unbinding, and any other title hides the button.
		if (title != null && title.equals("关联医院")) {
			submitBtn.setText("提交");
		} else if (title != null && title.equals("解绑医院")) {
			submitBtn.setText("确定");
		} else {
			submitBtn.setVisibility(View.GONE);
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_authentication_activity_ordinary_thrntication_layout:
			// getheaddata reports 0 for an empty code and -1 for a wrong one; any other value lets
			// the request go ahead.
			if (headview.getheaddata() == 0) {
				showToast("请输入验证码!");
			} else if (headview.getheaddata() == -1) {
				showToast("验证码不正确!");
			} else {
				// The label set in init decides the mode here, so changing either button text also
				// changes which request runs.
				if (submitBtn.getText().equals("确定")) {
					unbind();
				} else {
					save();
				}
			}

			break;
		case R.id.img_back_include_header:
			finishAnim();
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void getListViewHeader() {
		// On the first call, from onCreate, headview is still null, so nothing is removed; psa_lv
		// has not been looked up yet at that point either.
		if (headview != null) {
			psa_lv.removeHeaderView(headview);
		}
		headview = new RelevanceRelieveView(this, application, title);
	}

	private void unbind() {

		DataRequestSynchronization d = new DataRequestSynchronization(
				new Handler(), this);
		d.sethospitunbundling(this.application.getPersonalInfo().getNo(),
				new DataRequestSynchronization.RequestDataCallBack() {
					@Override
					public void completeback(Base paramResult,
							Exception paramError) {
						// Only a SUCCESS code closes the screen; the server message is shown as a
						// toast in every case.
						if (paramResult.getCode().equals(
								DataRequestSynchronization.SUCCESS)) {
							if (paramResult.getResult() != null
									&& paramResult.getResult() instanceof UserInfo) {
								doctorinfo = (UserInfo) paramResult.getResult();
							}
							finishAnim();

						}

						showToast(paramResult.getMessage());
					}
				});
	}

	private void save() {
		DataRequestSynchronization d = new DataRequestSynchronization(
				new Handler(), this);
		d.sethospitbinding(this.application.getPersonalInfo().getNo(),
				account, new DataRequestSynchronization.RequestDataCallBack() {

					@Override
					public void completeback(Base paramResult,
							Exception paramError) {
						if (paramResult.getCode().equals(
								DataRequestSynchronization.SUCCESS)) {
							finishAnim();
						}
						showToast(paramResult.getMessage());
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result with request code 1111 that carries data updates the header text and the
		// account that save will send.
		if (requestCode == go_relatedHospitalActivity && data != null) {
			headview.setyiyuandata(data.getStringExtra("hospitalname"));
			account = data.getStringExtra("H_account");
		}
	}
}
