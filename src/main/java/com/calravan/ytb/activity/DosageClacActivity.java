/*
 * When the calculate button is tapped, multiplies a drug dose per unit of body weight by a pet's
 * weight and shows the result, rounded to three decimals, beside a 毫克 (milligram) unit label.
 */
package com.calravan.ytb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;

/**
 * 计算用药计量的页面
 */
public class DosageClacActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_drugDose;
	private EditText et_petWeight;
	private TextView tv_calcItem;
	private TextView tv_calcUnit;
	private TextView tv_calcValue;
	private TextView tv_calcBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(initBar(R.layout.activity_dose_calculation_layout), params);
		setBar();

	}

	/**
	 * Besides setting up the title bar, this binds the input and result views, so it must run
	 * after addContentView has inflated the layout.
	 */
	private void setBar() {
		back.setVisibility(View.VISIBLE);
		infor.setText("药物剂量计算");
		et_drugDose = (EditText) findViewById(R.id.ed_doseDose_activity_dose_calculation_layout);
		et_petWeight = (EditText) findViewById(R.id.ed_pet_weight_activity_dose_calculation_layout);
		tv_calcItem = (TextView) findViewById(R.id.tv_calcItem_include_calc_bottom_item);
		tv_calcUnit = (TextView) findViewById(R.id.tv_calcUnit_include_calc_bottom_item);
		tv_calcValue = (TextView) findViewById(R.id.tv_calcValue_include_calc_bottom_item);
		tv_calcBtn = (TextView) findViewById(R.id.tv_calcBtn_include_calc_bottom_item);
		tv_calcItem.setText("用药量");
		tv_calcUnit.setText(R.string.毫克);
		back.setOnClickListener(this);
		tv_calcBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back_include_header:
			onBackKey();
			break;
		case R.id.tv_calcBtn_include_calc_bottom_item:
			// The result text replaces the previous value, so a failed input shows 0.0 rather than
			// the last result.
			tv_calcValue.setText(getCalcValue());
			break;
		default:
			break;
		}
	}

	/**
	 * The result is dose per unit weight times pet weight. If either field is empty, a toast is
	 * shown and "0.0" is returned. Text that is not a number also shows a toast and returns "0.0".
	 */
	private String getCalcValue() {
		float x = 0.0f;
		try {
		if (et_drugDose.getText() != null && et_drugDose.getText().toString().length() > 0) {
			// The dose is parsed before the weight is checked, so unreadable dose text reaches the
			// catch even when the weight is empty.
			float dose = Float.parseFloat(et_drugDose.getText().toString());//用药量
			if (et_petWeight.getText() != null && et_petWeight.getText().toString().length() > 0) {
				float petWeight = Float.parseFloat(et_petWeight.getText().toString());
				x = dose * petWeight;
			}else {
				showToast("请输入宠物体重");
			}
		}else {
			showToast("请输入药物剂量");
		}
		} catch (NumberFormatException e) {
			showToast("请输入正确的数字");
		}
		// Rounds to three decimals: 2.5 × 3.3333 gives 8.33325, which times 1000 rounds to 8333
		// and is shown as 8.333.
		return String.valueOf(Math.round(x * 1000.0f)/1000.0f);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
