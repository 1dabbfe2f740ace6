/*
 * Shows the details of one drug dosage record passed in the "sb" intent extra. init fills three
 * text views from that record's fields, setBar sets up the shared header, and the calculator icon
 * opens DosageClacActivity.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.model.DrugDosage;

public class DrugIntroduceActivity extends BaseActivity implements View.OnClickListener{

	private TextView checkContent;
	private TextView doseValue;
	private TextView edibleTimeText;
	private ImageView btn_calc;
	private DrugDosage drugDosage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addContentView(initBar(R.layout.activity_drug_introduce_layout), params);
		setBar();
		init();
	}

	/**
	 * Reads the "sb" extra first; DrugDoseListActivity sets it for drugs that have no child rows,
	 * and the three text views are filled from it.
	 */
	private void init() {
		
		//解析相应数据
		drugDosage = (DrugDosage)getIntent().getSerializableExtra("sb");
		
		checkContent = (TextView) findViewById(R.id.tv_checkContent_activity_drug_introduce_layout);
		doseValue = (TextView) findViewById(R.id.tv_doseValue_activity_drug_introduce_layout);
		edibleTimeText = (TextView) findViewById(R.id.tv_edibleTimeText_activity_drug_introduce_layout);
		btn_calc = (ImageView) findViewById(R.id.img_calc_activity_drug_introduce_layout);
		btn_calc.setOnClickListener(this);
		
		//为控件设置相应的数据
		checkContent.setText(drugDosage.getZliaoqianjc());
		doseValue.setText(drugDosage.getCuijianjl());
		edibleTimeText.setText(drugDosage.getDurationd());
		
	}

	/**
	 * Shows the header's back button and sets the title; onClick handles both the back button and
	 * the calculator icon.
	 */
	private void setBar(){
		back.setVisibility(View.VISIBLE);
		infor.setText("药物详情");
		back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back_include_header:
			onBackKey();
			break;
			
		case R.id.img_calc_activity_drug_introduce_layout:
			//跳转到剂量计算页面
			Intent intent = new Intent();
			intent.setClass(this, DosageClacActivity.class);
			goActivity(intent);
			break;
		}
	}
	
	@Override  
    protected void onDestroy() {
        super.onDestroy();
    } 
	
}
