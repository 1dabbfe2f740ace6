/*
 * Lets the user pick an area and then either select an existing hospital, school or company or
 * enter a new one, returning the chosen record to the caller. The hospitalType extra sets the
 * mode. Each area selection hides and clears the detail rows, reveals the name row and fetches the
 * chain groups for the city. The name row opens AddLocationNameListActivity under request 300001,
 * and its result either fills and locks the fields with an existing Hospital or unlocks them for a
 * new name. Save returns an existing record directly, or validates and posts a new one first, and
 * goBack always hands back the hospital field.
 */
package com.calravan.ytb.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.QFView.QFSelectAreaView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.utilac.AddLocationNameListActivity;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.Hospital;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.util.List;
import java.util.Map;

public class AddHostialActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout name_ll, branch_hospital_ll, address_ll, 
			phone_ll, makers_ll,chain_ll;
	private TextView area_tv, name_tv, chain_tv;
	private EditText branch_hospital_et, address_et,phone_et,makers_et;
	private QFLoadBtn  saveBtn, locationBtn;
	/**
	 * Mode code sent with the name list request: 1 and 2 for the school and company titles, 0
	 * otherwise; only mode 0 shows the chain row.
	 */
	private String type = "0";
	/**
	 * Set when an existing record is picked or a new one is saved, and cleared by a new area
	 * choice or the back button. Save uses it to decide between returning and creating.
	 */
	private Hospital hospital;
	/**
	 * Ids taken from the area picker: areaId goes to the name list and the create request, while
	 * provinceId and cityId go to the chain group lookup.
	 */
	private String areaId, hospitalLevel, provinceId,cityId;
	/**
	 * Dialog items for the chain row. It stays empty until getHospitalGroup succeeds, after which
	 * index 0 holds 无.
	 */
	private String[] specialityData = new String[] {};

	private void initView() {
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		findViewById(R.id.area_ll).setOnClickListener(this);
		name_ll = (LinearLayout) findViewById(R.id.name_ll);
		name_ll.setOnClickListener(this);
		// Every detail row starts hidden; the name row appears after an area is chosen and the
		// rest after a name comes back.
		name_ll.setVisibility(View.GONE);
		branch_hospital_ll = (LinearLayout) findViewById(R.id.branch_hospital_ll);
		branch_hospital_ll.setVisibility(View.GONE);
		address_ll = (LinearLayout) findViewById(R.id.address_ll);
		address_ll.setVisibility(View.GONE);
		phone_ll = (LinearLayout) findViewById(R.id.phone_ll);
		phone_ll.setVisibility(View.GONE);
		makers_ll = (LinearLayout) findViewById(R.id.makers_ll);
		makers_ll.setVisibility(View.GONE);
		chain_ll = (LinearLayout) findViewById(R.id.chain_ll);
		chain_ll.setOnClickListener(this);
		chain_ll.setVisibility(View.GONE);
		area_tv = (TextView) findViewById(R.id.area_tv);
		name_tv = (TextView) findViewById(R.id.name_tv);
		chain_tv = (TextView) findViewById(R.id.chain_tv);
		branch_hospital_et = (EditText) findViewById(R.id.branch_hospital_et);
		address_et = (EditText) findViewById(R.id.address_et);
		phone_et = (EditText) findViewById(R.id.phone_et);
		makers_et = (EditText) findViewById(R.id.makers_et);
		locationBtn = (QFLoadBtn) findViewById(R.id.location);
		locationBtn.setOnClickListener(this);
		saveBtn = (QFLoadBtn) findViewById(R.id.save);
		saveBtn.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(initBar(R.layout.a_add_hospital), params);
		hospitalLevel = getIntent().getStringExtra("hospitalLevel");
		initView();
		switch (getIntent().getStringExtra("hospitalType")) {
		case "1": 
			type = "1";
			infor.setText("选择或添加院校");
			break;
		case "2": 
			type = "2";
			infor.setText("选择或添加公司");
			break;
		default:
			type = "0";
			infor.setText("选择或添加医院");
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.img_back_include_header:
			// Back clears the record first, so the caller receives a null hospital.
			hospital = null;
			goBack();
			break;
		case R.id.save:
			// With a record already chosen, save hands it back without any request.
			if (hospital == null) {
				addHostital();
			} else {
				goBack();
			}
			break;
		case R.id.area_ll:
			QFSelectAreaView.show(this, new QFSelectAreaView.OnSelectCompleteListener() {
				
				@Override
				public void onSelectComplete(Object province, Object city, Object area) {
					StringBuilder sb = new StringBuilder();
					// Each level is optional, and the label joins whichever names are present. For
					// example, province and city alone give their two names run together, and the
					// ids of missing levels keep their earlier values.
					if (province != null) {
						Map provinceMap = (Map)province;
						sb.append(provinceMap.get("province"));
						provinceId = String.valueOf(provinceMap.get("provinceID"));
					}
					if (city != null) {
						Map cityMap = (Map)city;
						sb.append(cityMap.get("city"));
						cityId = String.valueOf(cityMap.get("cityID"));
					}
					if (area != null) {
						Map areaMap = (Map)area;
						sb.append(areaMap.get("area"));
						areaId = String.valueOf(areaMap.get("areaID"));
					}
					area_tv.setText(sb.toString());
					name_ll.setVisibility(View.VISIBLE);
					// 清空之前的
					branch_hospital_ll.setVisibility(View.GONE);
					address_ll.setVisibility(View.GONE);
					phone_ll.setVisibility(View.GONE);
					makers_ll.setVisibility(View.GONE);
					chain_ll.setVisibility(View.GONE);
					// A new area invalidates any earlier pick, so the record and every field are
					// reset before the groups for the new city are fetched.
					hospital = null;
					
					name_tv.setText("");
					branch_hospital_et.setText("");
					address_et.setText("");
					phone_et.setText("");
					makers_et.setText("");
					chain_tv.setText("");
					getHospitalGroup();
				}
			});
			break;
		case R.id.name_ll:
			// Passes the mode, area and level to the list screen; its reply arrives in
			// onActivityResult under request 300001.
			intent.putExtra("type", type);
			intent.putExtra("area", areaId);
			intent.putExtra("hospitalLevel", hospitalLevel);
			intent.setClass(this, AddLocationNameListActivity.class);
			goActivity(intent, 300001);
			break;
		case R.id.chain_ll:
			new AlertDialog.Builder(this).setItems(specialityData, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String specialityName = specialityData[which];
					// Picking 无 clears the chain text, so an empty group name is sent on save.
					specialityName = "无".equalsIgnoreCase(specialityName) ? "" : specialityName;
					chain_tv.setText(specialityName);
					dialog.dismiss();
				}
			}).show();
			break;
		}
	}

	private void getHospitalGroup() {
		InterFace.getHospitalGroupForCity(cityId, provinceId, new QFHttpInterface.RequestDataCallBack() {
			@Override
			public void completeback(Base base, Exception e) {
				if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null
						&& base.getResult() instanceof List) {
					// Rebuilds the chain items with 无 first and each group_name after it, so three
					// groups give a four-item array. On failure the previous items stay.
					JSONArray array = (JSONArray) base.getResult();
					MyLog.i("getHospitalGroup array:" + array);
					specialityData = new String[array.size() + 1];
					specialityData[0] = "无";
					for (int i = 0; i < array.size(); i++) {
						specialityData[i + 1] = array.getJSONObject(i).getString("group_name");
					}
				}
			}
		});
	}

	private void addHostital() {
		// Name and street address are required; the phone is checked only when something was
		// entered.
		if (StringUtil.checkNull(name_tv.getText().toString().trim())) {
			showToast("请填入名称");
			return;
		}
		if (StringUtil.checkNull(address_et.getText().toString().trim())) {
			showToast("请填入街道地址信息");
			return;
		}
		if (!StringUtil.checkNull(phone_et.getText().toString()) &&
				!StringUtil.checkPhone(phone_et.getText().toString()))  {
			showToast("手机号格式不正确");
			return;
		}
		saveBtn.startLoading();
		String hospitalType = "";
		// Derived again from the extra, where any value other than 1 or 2 gives 0.
		switch (StringUtil.nonEmpty(getIntent().getStringExtra("hospitalType"))) {
		case "1": hospitalType = "1";break;
		case "2":hospitalType = "2";break;
		default:hospitalType = "0";break;
		}
		InterFace.addHostital(hospitalType, name_tv.getText().toString().trim(), address_et.getText().toString().trim(),
				areaId, makers_et.getText().toString().trim(), "", "", chain_tv.getText().toString().trim(), phone_et.getText().toString().trim(),
				branch_hospital_et.getText().toString().trim(), new QFHttpInterface.RequestDataCallBack() {
					@Override
					public void completeback(Base base, Exception e) {
						// The button stops loading on every reply, but the screen closes only when
						// the result is a Map, which is parsed into the Hospital handed back.
						saveBtn.stopLoading();
						if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null
								&& base.getResult() instanceof Map) {
							hospital = JSON.parseObject(base.getResult().toString(), Hospital.class);
							goBack();
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without data leaves the form unchanged.
		if (data == null)
			return;
		switch (requestCode) {
		case 300001:
			// isdianjilist marks an existing record. Its fields are copied in, hints are removed,
			// the inputs are disabled, and the chain and location clicks are detached so they
			// cannot change.
			if (data.getBooleanExtra("isdianjilist", false)) {
				hospital = (Hospital) data.getSerializableExtra("Hospital");
				name_tv.setText(hospital.getName());
				branch_hospital_et.setText(hospital.getBackup2());
				branch_hospital_et.setHint(null);
				address_et.setText(hospital.getAddr());
				address_et.setHint(null);
				phone_et.setText(hospital.getH_mobile());
				phone_et.setHint(null);
				makers_et.setText(hospital.getH_person());
				makers_et.setHint(null);
				chain_tv.setText(hospital.getH_group());
				chain_tv.setHint(null);
				
				branch_hospital_et.setEnabled(false);
				address_et.setEnabled(false);
				phone_et.setEnabled(false);
				makers_et.setEnabled(false);
				chain_ll.setOnClickListener(null);
				locationBtn.setOnClickListener(null);
			} else {
				// Otherwise only a new name comes back. The fields are emptied, given their
				// prompts and made editable again, and the chain and location clicks are restored.
				String hname = data.getStringExtra("HospitalName");
				name_tv.setText(hname);
				branch_hospital_et.setText("");
				branch_hospital_et.setHint("请输入分院名称");
				address_et.setText("");
				address_et.setHint("请输入街道地址或选择定位地址");
				phone_et.setText("");
				phone_et.setHint("请输入手机号");
				makers_et.setText("");
				makers_et.setHint("请输入负责人名称");
				chain_tv.setText("");
				chain_tv.setHint("请选择连锁机构");
				branch_hospital_et.setEnabled(true);
				address_et.setEnabled(true);
				phone_et.setEnabled(true);
				makers_et.setEnabled(true);
				chain_ll.setOnClickListener(this);
				locationBtn.setOnClickListener(this);
			}
			branch_hospital_ll.setVisibility(View.VISIBLE);
			address_ll.setVisibility(View.VISIBLE);
			phone_ll.setVisibility(View.VISIBLE);
			makers_ll.setVisibility(View.VISIBLE);
			// The chain row is shown only in mode 0.
			if ("0".equals(type)) {
				chain_ll.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	private void goBack() {
		Intent resultIntent = new Intent();
		// Result code 300001 carries the hospital extra, which is null after back or before any
		// pick.
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		resultIntent.putExtra("hospital", hospital);
		setResult(300001, resultIntent);
		finishAnim();
	}
}
