/*
 * Collects a delivery address for exchanging a commodity, shows it for confirmation in a
 * two-button dialog, then posts two chained requests. The first request stores the address and
 * returns its ID, and the second uses that ID to perform the exchange. The area picker is a
 * bottom-anchored cities dialog fed from three database lists. Its callback fills the area text
 * and the province, city and area IDs, which infoCollate later copies into the ReceiptAddress. The
 * commodity number and the amount to deduct come from the launching intent's "No" and "integral"
 * extras. On success the cached personal info's integral is reduced and the activity closes.
 */
package com.calravan.ytb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.CitiesDialog;
import com.calravan.ytb.db.DBManager;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.ReceiptAddress;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.UrlParameters;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogStringInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * @describe：兑换商品
 * 
 */
public class CommodityExchangeActivity extends BaseActivity implements View.OnClickListener {

	private QFLoadBtn next;
	private EditText et_name, et_phone, et_addr;
	private TextView tv_arce;
	/**
	 * Set together with tv_arce's text in the cities dialog callback, so a non-empty area text
	 * normally means these IDs are filled too.
	 */
	private String piovinceId, cityId, areaId;
	/**
	 * Holds the province, city and area lists in that order, as CitiesDialog receives them.
	 */
	private List<Object> list;
	private AlertDialog alertDialog;
	private Dialog dialogVersion;
	private DBManager dbManager;
	private int Integral;
	private String No;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(initBar(R.layout.activity_commodity_exchange), params);
		init();
	}

	private void init() {
		dbManager = application.getDbHelper();
		list = new ArrayList<Object>();
		infor.setText("收货信息");
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		et_name = (EditText) findViewById(R.id.et_name_activity_commodity_exchange);
		et_phone = (EditText) findViewById(R.id.et_phone_activity_commodity_exchange);
		tv_arce = (TextView) findViewById(R.id.tv_area_activity_commodity_exchange);
		tv_arce.setOnClickListener(this);
		et_addr = (EditText) findViewById(R.id.et_addr_activity_commodity_exchange);

		next = (QFLoadBtn) findViewById(R.id.btn_next_activity_commodity_exchange);
		next.setTextSize(17);
		next.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back_include_header:
			onBackKey();
			break;
		case R.id.tv_area_activity_commodity_exchange:
			setCitiesData();
			break;
		case R.id.btn_next_activity_commodity_exchange:
			infoCollate();
			break;

		default:
			break;
		}
	}

	/**
	 * Checks the four inputs in screen order and stops at the first empty one with its own toast.
	 * Trimming means whitespace-only input counts as empty, so a name of "  " stops here with the
	 * name prompt.
	 */
	private void infoCollate() {
		String name, phone, area, addr;
		String message = null;
		if (et_name.getText() == null
				|| et_name.getText().toString().trim().equals("")) {
			showToast("请输入收件人姓名");
			return;
		} else {
			name = et_name.getText().toString().trim();
		}
		if (et_phone.getText() == null
				|| et_phone.getText().toString().trim().equals("")) {
			showToast("请输入联系电话");
			return;
		} else {
			phone = et_phone.getText().toString().trim();
		}
		if (tv_arce.getText() == null
				|| tv_arce.getText().toString().trim().equals("")) {
			showToast("请选择地址");
			return;
		} else {
			area = tv_arce.getText().toString().trim();
		}
		if (et_addr.getText() == null
				|| et_addr.getText().toString().trim().equals("")) {
			showToast("请填写详细地址");
			return;
		} else {
			addr = et_addr.getText().toString().trim();
		}
		// Area and detail address are joined with no separator, so "Area X" plus "Road 1" shows as
		// "Area XRoad 1".
		message = "姓名：" + name + "\n" + "联系电话：" + phone + "\n" + "收货地址：" + area
				+ addr;
		ReceiptAddress receiptAddress = new ReceiptAddress();
		receiptAddress.setName(name);
		receiptAddress.setPhone(phone);
		receiptAddress.setProvince(piovinceId);
		receiptAddress.setCity(cityId);
		receiptAddress.setArea(areaId);
		receiptAddress.setAddr(addr);

		showExchangeInfo(message, receiptAddress);
	}

	/** 信息显示 */
	private void showExchangeInfo(final String message, final ReceiptAddress address) {
		// The right button dismisses the dialog and starts the exchange, while the left button
		// only dismisses it. dialogVersion is assigned below before the dialog is shown, so it is
		// set by the time either click runs.
		DialogStringInfo dialogInfo = new DialogStringInfo() {
			@Override
			public void RightBtnClick(View view, String rightbtn) {
				dialogVersion.dismiss();
				exchange(address);
			}

			@Override
			public void LeftBtnClick(View view) {
				dialogVersion.dismiss();
			}
		};
		dialogInfo.setTitle("请确认您所填写信息是否正确");
		dialogInfo.setLeftBtnText("否");
		dialogInfo.setRightBtnText("是");
		dialogInfo.setContent(message);
		dialogVersion = CustomDialog.TwoBtnStringDialog1(this, dialogInfo, false);
		dialogVersion.show();
	}

	/** 兑换 */
	private void exchange(final ReceiptAddress address) {
		UrlParameters mParameters = new UrlParameters();
		mParameters.add("type", "insertaddr");
		mParameters.add("name", address.getName());
		mParameters.add("phone", address.getPhone());
		mParameters.add("province", address.getProvince());
		mParameters.add("city", address.getCity());
		mParameters.add("area", address.getArea());
		mParameters.add("addr", address.getAddr());
		// The commodity number is read again from the intent extra "No" rather than from a field.
		mParameters.add("shopno", getIntent().getStringExtra("No"));
		mParameters.add("mader", application.getPersonalInfo().getNo());
		// Every failure branch below calls stopLoading, so the button leaves its loading state
		// whether the first or second request fails.
		next.startLoading();
		serviceApi.httpPostData(MCBaseAPI.API_URL, DataRequestSynchronization
				.singParameters(mParameters), new DataRequestSynchronization.RequestDataCallBack() {
			@SuppressWarnings("rawtypes")
			@Override
			public void completeback(Base result, Exception ex) {
				// A successful response must carry a Map result with an "ID" entry, which becomes
				// the address ID. String.valueOf turns a missing entry into the text "null" rather
				// than throwing.
				if (result.getCode().equals("success") && result.getResult() != null) {
					String id = String.valueOf(((Map) result.getResult()).get("ID"));
					UrlParameters mParameters = new UrlParameters();
					mParameters.add("type", "integralexchange");
					mParameters.add("docno", application.getPersonalInfo()
							.getNo());
					mParameters
							.add("commodityno", getIntent()
									.getStringExtra("No"));
					// The amount defaults to 0 when the "integral" extra is absent, and the same
					// extra is subtracted locally after success.
					mParameters.add("addnum", String.valueOf(getIntent()
							.getIntExtra("integral", 0)));
					mParameters.add("addrid", id);
					serviceApi.httpPostData(MCBaseAPI.API_URL, DataRequestSynchronization
							.singParameters(mParameters),
							new DataRequestSynchronization.RequestDataCallBack() {

								@Override
								public void completeback(Base result,
										Exception ex) {
									if (result.getCode().equals("success")) {
										// The local balance changes only after both requests
										// succeed. For example, a balance of 500 and an "integral"
										// extra of 120 leave 380.
										int integral = application
												.getPersonalInfo().getIntegral()
												- getIntent().getIntExtra(
														"integral", 0);
										application.getPersonalInfo()
												.setIntegral(integral);
										showToast(result.getMessage());
										next.stopLoading();
										finishAnim();
									} else {
										showToast(result.getMessage());
										next.stopLoading();
									}
								}
							});
				} else {
					showToast(result.getMessage());
					next.stopLoading();
				}
			}
		});
	}

	/**
	 * The three lists load from the database only while list does not hold exactly three entries.
	 * After the first fill, later taps reuse the same lists without querying again.
	 */
	private void setCitiesData() { // 获得三级数据
		if (list.size() != 3) {
			list.clear();
			List<Object> province = dbManager.selectProvincelist();
			List<Object> city = dbManager.selectCitylist();
			List<Object> area = dbManager.selectArealist();
			list.add(province);
			list.add(city);
			list.add(area);
		}
		Dialog dialog = new CitiesDialog(this, R.style.dialog2, list,
				new CitiesDialog.OnCitiesDialogListener() {

					@Override
					public void back(String name, String areaId, String cityId,
							String provinceId) {
						tv_arce.setText(name);
						CommodityExchangeActivity.this.areaId = areaId;
						CommodityExchangeActivity.this.cityId = cityId;
						piovinceId = provinceId;
					}

					// The two-argument callback is left empty, so only the four-argument form
					// updates the selection.
					@Override
					public void back(String name, String areaId) {
					}
				});
		dialog.show();
		// The window attributes are changed after show(), which stretches the dialog to
		// Config.SCREEN_WIDTH and pins it to the bottom of the screen.
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = Config.SCREEN_WIDTH;
		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.BOTTOM);
	}

}
