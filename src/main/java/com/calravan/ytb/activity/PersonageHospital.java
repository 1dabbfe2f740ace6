/*
 * Holds two pages in a pager: a set-meal list at index 0 and a personal page at index 1, switched
 * by two header labels or by swiping. Whether the logged-in user has an H_account value decides
 * the starting page and whether swiping is enabled. Without one, a request for page 0 triggers a
 * server check of certification status and shows a dialog instead of switching pages. onResume
 * also handles a payment result passed in the "endPlaceAnOrder" extra: it shows a toast, then
 * opens the order list.
 */
package com.calravan.ytb.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFDialogView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.base.adapter.MyFragmentPagerAdapter;
import com.calravan.ytb.courseOrder.MyOrderA;
import com.calravan.ytb.fragment.PersonageFragment;
import com.calravan.ytb.fragment.PostSetMealFragment;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.view.My_ViewPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonageHospital extends BaseFragmentActivity implements
		View.OnClickListener {

	private My_ViewPage myviewpage;
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private TextView login_text, register_text;
	private ImageView img_back_include_header;

	private ImageView kefu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personage_layout);

		setinit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The extras are checked on every resume, not just at creation. This lets a payment result
		// delivered to this activity be handled when it comes back to the front.
		if (getIntent() != null && getIntent().getExtras() != null) {
			Map resultInfo = (Map) getIntent().getExtras().get(
					"endPlaceAnOrder");
			if (resultInfo != null) {
				String resultMsg = String.valueOf(resultInfo.get("result"));
				// Only a resultStatus of exactly "9000" counts as success. A missing key becomes
				// the string "null" through String.valueOf, so it reports failure.
				boolean result = TextUtils.equals(
						String.valueOf(resultInfo.get("resultStatus")), "9000");
				if (result) {
					// 支付成功
					showToast("订单支付成功");
				} else {
					// 支付失败.
					showToast("订单支付失败");
				}

				Intent intent = new Intent(this, MyOrderA.class);
				intent.putExtra("xianshi_type", "订单管理");
				startActivity(intent);
				// The extra is removed after handling, so a later resume does not repeat the toast
				// and the order-list navigation.
				getIntent().removeExtra("endPlaceAnOrder");
			}
		}
	}

	private void setinit() {
		img_back_include_header = (ImageView) this
				.findViewById(R.id.img_back_include_header);
		myviewpage = (My_ViewPage) this
				.findViewById(R.id.fragmentLayout_login_register);
		login_text = (TextView) this.findViewById(R.id.login_text);
		kefu = (ImageView) this.findViewById(R.id.kefu);
		register_text = (TextView) this.findViewById(R.id.register_text);
		FragmentManager fm = getSupportFragmentManager();
		// Adding fragment1 first and fragment2 second fixes the indexes that setMark and the
		// labels rely on.
		fragmentList = new ArrayList<Fragment>();

		PostSetMealFragment fragment1 = new PostSetMealFragment();
		fragmentList.add(fragment1);

		login_text.setVisibility(View.VISIBLE);
		PersonageFragment fragment2 = new PersonageFragment();
		fragmentList.add(fragment2);

		myviewpage.setAdapter(new MyFragmentPagerAdapter(fm, fragmentList));
		// A null or empty H_account both count as having no account.
		if (application.getPersonalInfo().getH_account() == null || application.getPersonalInfo().getH_account().equals("")) {
			login_text.setBackgroundResource(R.drawable.fillet_left_lan);
			login_text.setTextColor(getResources().getColor(R.color.white));
			register_text.setBackgroundResource(R.drawable.fillet_right_while);
			register_text.setTextColor(getResources().getColor(R.color.personage));

			// Swiping is turned off so the user cannot reach page 0 without going through
			// setMark(0) and its certification check.
			myviewpage.setScanScroll(false);
			myviewpage.setCurrentItem(1);
		} else {

			login_text.setBackgroundResource(R.drawable.fillet_left_while);
			login_text.setTextColor(getResources().getColor(R.color.personage));
			register_text.setBackgroundResource(R.drawable.fillet_right_lan);
			register_text.setTextColor(getResources().getColor(R.color.white));

			myviewpage.setCurrentItem(0);
			myviewpage.setScanScroll(true);
		}
		login_text.setOnClickListener(this);
		kefu.setOnClickListener(this);
		register_text.setOnClickListener(this);
		img_back_include_header.setOnClickListener(this);
		// A swipe runs the same setMark logic as a label tap. Swiping is enabled only when the
		// account exists, so in that case the check in case 0 is skipped.
		myviewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {

				setMark(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.img_back_include_header:
			this.finish();
			break;
		case R.id.login_text:
			setMark(0);
			break;
		case R.id.register_text:
			setMark(1);
			break;
		case R.id.kefu:
			Intent intent = new Intent(this, ChangJianWenTiActivity.class);
			intent.putExtra("name", "客服中心");
			goActivity(intent);
			break;


		default:
			break;
		}
	}

	private void setMark(int index) {
		switch (index) {
		case 0:
			// Without an account the pager stays put. A successful Map result with review_state
			// "0" asks the user to resubmit, and "1" shows a message-only call. Any other value, a
			// non-Map result, a null result or a failed code offers certification.
			if (application.getPersonalInfo().getH_account() == null|| application.getPersonalInfo().getH_account().equals("")) {
				InterFace.getUserHospitalAuthentication(
						new QFHttpInterface.RequestDataCallBack() {
							@Override
							public void completeback(Base base, Exception e) {
								if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
									if (base.getResult() != null) {
										if (base.getResult() instanceof Map) {
										Map result=(Map) base.getResult();
											if ("0".equals(String.valueOf(result
													.get("review_state")))) {
												showDialog("您提交的审核未通过请重新提交\n");
											}else if ("1".equals(String.valueOf(result
													.get("review_state")))) {
												QFDialogView.showAialog("您提交的企业资质认证在审核中!\n");
											}else {
												showDialog("您需要先进行企业资质认证!\n");
											}
										}else{
											showDialog("您需要先进行企业资质认证!\n");
										}
									}else{
										showDialog("您需要先进行企业资质认证!\n");
									}
								}else{
									showDialog("您需要先进行企业资质认证!\n");
								}
							}
						});
			} else {
				login_text
						.setBackgroundResource(R.drawable.fillet_left_while);
				login_text.setTextColor(getResources().getColor(
						R.color.personage));
				register_text
						.setBackgroundResource(R.drawable.fillet_right_lan);
				register_text.setTextColor(getResources()
						.getColor(R.color.white));
				// With an account, the label colours swap to mark page 0 as selected before the
				// pager moves.
				myviewpage.setCurrentItem(index);
			}

			break;
		case 1:
			login_text.setBackgroundResource(R.drawable.fillet_left_lan);
			login_text.setTextColor(getResources().getColor(R.color.white));
			register_text.setBackgroundResource(R.drawable.fillet_right_while);
			register_text.setTextColor(getResources().getColor(
					R.color.personage));
			myviewpage.setCurrentItem(index);
			break;

		default:
			break;
		}
	}

    /**
     * Shows a two-button prompt. "认证" opens HospitalAuthenticationA with remarks7 of the logged-in
     * user as "hospitalNo", and either button closes the dialog.
     */
    private void showDialog(String mess){
		String[] btnTexts = {"取消", "认证"};
		Map<String, String> btnColors = new HashMap<>();
		btnColors.put("认证", "#379DF2");
		btnColors.put("取消", "#ff666666");
		QFDialogView.showAialog("提示", mess, btnTexts, btnColors, new QFDialogView.BtnClick() {
			@Override
			public void btnClick(Dialog dialog, View view, String data) {
				// The tapped button is disabled first, so a quick second tap cannot start the
				// activity twice before the dialog closes.
				view.setEnabled(false);
				if (data.equals("认证")) {
					Intent intent = new Intent(PersonageHospital.this,
							HospitalAuthenticationA.class);
					intent.putExtra("hospitalNo", LoginUserManage.getInstance().getPersonalUserInfo().getRemarks7());
					goActivity(intent);
				}
				dialog.dismiss();
			}
		});
	}

}
