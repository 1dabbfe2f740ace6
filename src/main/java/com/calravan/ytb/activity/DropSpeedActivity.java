/*
 * When the calculate button is tapped, computes a drip rate as fluid volume divided by infusion
 * time, times the drop factor, and shows it rounded to three decimals beside a 滴每分钟 (drops per
 * minute) label.
 */
package com.calravan.ytb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;

/**
 * 计算静脉输液速度的页面
 */
public class DropSpeedActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_fluidVol;// 液体体积，
	private EditText et_tramsfusion;// 输液时长
	private EditText et_drop;// 液滴因素
	private TextView calc_item, calc_unit, calc_value;
	private TextView calc_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(initBar(R.layout.activity_drop_speed_layout), params);
		setBar();
		init();
	}

	private void init() {
		calc_btn = (TextView) findViewById(R.id.tv_calcBtn_include_calc_bottom_item);
		calc_item = (TextView) findViewById(R.id.tv_calcItem_include_calc_bottom_item);
		calc_unit = (TextView) findViewById(R.id.tv_calcUnit_include_calc_bottom_item);
		calc_value = (TextView) findViewById(R.id.tv_calcValue_include_calc_bottom_item);
		et_drop = (EditText) findViewById(R.id.ed_drop_drop_speed_layout);
		et_fluidVol = (EditText) findViewById(R.id.ed_fluid_vol_drop_speed_layout);
		et_tramsfusion = (EditText) findViewById(R.id.ed_transfusion_drop_speed_layout);

		calc_btn.setOnClickListener(this);
		calc_item.setText("滴速");
		calc_unit.setText(R.string.滴每分钟);
	}

	private void setBar() {
		back.setVisibility(View.VISIBLE);
		infor.setText("滴速计算");
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back_include_header:
			onBackKey();
			break;
		case R.id.tv_calcBtn_include_calc_bottom_item:
			calc_value.setText(getCalcValue());
			break;
		default:
			break;
		}
	}

	private CharSequence getCalcValue() {
		// 滴数=p×V÷T
		float p, V, t, x = 0.0f;
		// 判断输入框不能为空
		try {
		// Fields are checked in the order volume, time, factor, and the first empty one gets its
		// own toast. Each field is parsed before the next is checked, so bad text in an earlier
		// field reaches the catch first.
		if (et_fluidVol.getText() != null && et_fluidVol.getText().toString().length() > 0) {
			V = Float.parseFloat(et_fluidVol.getText().toString());
			if (et_tramsfusion.getText() != null && et_tramsfusion.getText().toString().length() > 0) {
				t = Float.parseFloat(et_tramsfusion.getText().toString());
				if (et_drop.getText() != null && et_drop.getText().toString().length() > 0) {
					p = Float.parseFloat(et_drop.getText().toString());

					// A zero or negative time is refused with a toast, and the result stays at
					// 0.0.
					if (t > 0.0f) {
						// Example: 500 divided by 120 is 4.1667, and times 20 drops this gives
						// 83.333 after rounding.
						x = V / t * p;
					} else {
						showToast("请输入正确的  输液时长");
					}
				} else {
					showToast("请输入 液滴因素");
				}
			} else {
				showToast("请输入 输液时长");
			}
		} else {
			showToast("请输入 输液体积");
		}
		} catch (NumberFormatException e) {
			showToast("请输入正确的数值");
		}
		// Rounding to three decimals multiplies by 1000, rounds to the nearest integer and divides
		// back. Any failure above returns "0.0".
		return String.valueOf(Math.round(x * 1000.0f) / 1000.0f);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
