/*
 * Estimates a pet's daily energy need from its body weight. The type spinner fills the state
 * spinner; a state choice may show and fill a third stage spinner, and each selection is saved as
 * a position in pet_type, pet_state or pet_stage. On the calculate button, the weight is raised to
 * a power (0.75 for type 0, 0.67 for type 1) and multiplied by a rate chosen from those positions.
 * A second, nonzero rate produces a "low~high" range. Changing any type or state selection clears
 * the last shown result.
 */
package com.calravan.ytb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;

public class EnergyCalcActivity extends BaseActivity implements View.OnClickListener{
	
	private Spinner spinner;
	private EditText et_petWeight;
	private TextView calc_item;
	private TextView calc_unit;
	private TextView calc_value;
	private TextView calc_btn;
	/**
	 * Position in the type spinner: 0 uses the dog arrays and dog formula, 1 the cat ones.
	 */
	private int pet_type;
	private Spinner state;
	/**
	 * Position in the state spinner; its meaning depends on pet_type.
	 */
	private int pet_state;
	private Spinner stage;
	/**
	 * Position in the stage spinner; only read for dog states 5–7 and cat state 3.
	 */
	private int pet_stage;
	private LinearLayout layout_stage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(initBar(R.layout.activity_energy_calc_layout), params);
		init();
		setBar();
	}

	private void init() {
		calc_item = (TextView) findViewById(R.id.tv_calcItem_include_calc_bottom_item);
		calc_unit = (TextView) findViewById(R.id.tv_calcUnit_include_calc_bottom_item);
		calc_value = (TextView) findViewById(R.id.tv_calcValue_include_calc_bottom_item);
		calc_btn = (TextView) findViewById(R.id.tv_calcBtn_include_calc_bottom_item);
		et_petWeight = (EditText) findViewById(R.id.ed_pet_weight_activity_energy_calc_layout);
		spinner = (Spinner) findViewById(R.id.btn_spinner_activity_energy_calc_layout);
		state = (Spinner) findViewById(R.id.btn_spinner_pet_state_activity_energy_calc_layout);
		stage = (Spinner) findViewById(R.id.btn_spinner_pet_state_activity_energy_calc_layout2);
		layout_stage = (LinearLayout) findViewById(R.id.layout_stage_energy_calc_layout);
		String[] type = getResources().getStringArray(R.array.pet_type2);
		ArrayAdapter<CharSequence> myAdapter = new ArrayAdapter<CharSequence>(this, R.layout.item_spinner, type);
		spinner.setAdapter(myAdapter);
		// Choosing a type rebuilds the state spinner, whose own selection then rebuilds the stage
		// row, so the three spinners stay consistent.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				setState(position);
				pet_type = position;
				calc_value.setText("");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Only positions 0 and 1 are handled; any other position leaves the state spinner as it was.
	 */
	private void setState(int type) {
		switch (type) {
		case 0:
			String[] dog_state = getResources().getStringArray(R.array.dog_state);
			setStateData(dog_state);
			break;
			
		case 1:
			String[] cat_state = getResources().getStringArray(R.array.cat_state);
			setStateData(cat_state);
			break;
		}
	}
	private void setStateData(String[] states) {
		ArrayAdapter<CharSequence> myAdapter = new ArrayAdapter<CharSequence>(this, R.layout.item_spinner, states);
		state.setAdapter(myAdapter);
		state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				pet_state = position;
				setStage();
				calc_value.setText("");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * First restores the default hint and hides the stage row, then shows stages only for dog
	 * states 5, 6 and 7 and cat state 3. Dog state 9 clears the weight and changes the hint,
	 * because that formula uses the target weight.
	 */
	protected void setStage() {
		et_petWeight.setHint("请输入...");
		layout_stage.setVisibility(View.GONE);
		switch (pet_type) {
		case 0:
			switch (pet_state) {
			case 5:
				String[] dogAdultStages = getResources().getStringArray(R.array.dog_state_adult);
				layout_stage.setVisibility(View.VISIBLE);
				setStageData(dogAdultStages);
				break;
			case 6:
				String[] dogGrowthStages = getResources().getStringArray(R.array.dog_state_growthperiod);
				layout_stage.setVisibility(View.VISIBLE);
				setStageData(dogGrowthStages);
				break;
			case 7:
				String[] dogGestationStages = getResources().getStringArray(R.array.dog_state_gestation);
				layout_stage.setVisibility(View.VISIBLE);
				setStageData(dogGestationStages);
				break;
			case 9:
				et_petWeight.setText("");
				et_petWeight.setHint("理想体重");
					break;
			}
			break;
		case 1:
			switch (pet_state) {
			case 3:
				String[] catGrowthStages = getResources().getStringArray(R.array.cat_state_growthperiod);
				layout_stage.setVisibility(View.VISIBLE);
				setStageData(catGrowthStages);
				break;
			}
			break;
		}
	}
	
	/**
	 * Sets the stage choices and saves the chosen position in pet_stage; unlike the other
	 * spinners, this does not clear the result.
	 */
	private void setStageData(String[] stages) {
		ArrayAdapter<CharSequence> myAdapter = new ArrayAdapter<CharSequence>(this, R.layout.item_spinner, stages);
		stage.setAdapter(myAdapter);
		stage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				pet_stage = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	/**
	 * Labels the shared bottom bar and wires the back and calculate buttons to onClick.
	 */
	private void setBar(){
		back.setVisibility(View.VISIBLE);
		infor.setText("能量计算");
		calc_item.setText("能量需求");
		calc_unit.setText(R.string.千卡每天);
		back.setOnClickListener(this);
		calc_btn.setOnClickListener(this);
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
		}
	}

	/**
	 * Input that is empty or does not parse as a float shows the weight prompt and returns "". A
	 * pet_type other than 0 or 1 also returns "".
	 */
	private String getCalcValue() {
		if(et_petWeight.getText()==null||et_petWeight.getText().toString().length()<=0){
			showToast("请输入宠物体重");
			return "";
		}
		// Non-numeric input such as "." gets the same prompt as empty input.
		float weight;
		try {
			weight=Float.parseFloat(et_petWeight.getText().toString());
		} catch (NumberFormatException e) {
			showToast("请输入宠物体重");
			return "";
		}
		switch (pet_type) {
		case 0:
			return getDogCalcValue(weight);
		case 1:
			return getCatCalcValue(weight);
		}
		return "";
	}

	/**
	 * Uses weight^0.67 times a rate. For example, 10 kg in state 1 gives 4.677 × 100 = 467.7,
	 * which rounds to "468". States 4 and 6 give a range: 243.2 and 406.9 round to "243~407". A
	 * state or stage not listed keeps the rate at 0 and returns "0".
	 */
	private String getCatCalcValue(float weight) {
		float rate = 0;
		float y_rate = 0;
		switch (pet_state) {
		case 0:
			rate = 70;
			y_rate = 0;
			break;
		case 1:
			rate = 100;
			y_rate = 0;
			break;
		case 2:
			rate = 140;
			y_rate = 0;
			break;
		case 3:
			switch (pet_stage) {
			case 0:
				rate = 160;
				y_rate = 0;
				break;
			case 1:
				rate = 140;
				y_rate = 0;
				break;
			case 2:
				rate = 120;
				y_rate = 0;
				break;
			}
			break;
		case 4:
		case 6:
			rate = 52;
			y_rate = 87;
			break;
		case 5:
			rate = 80;
			y_rate = 0;
			break;
		}
		
		float re1 = (float)(Math.pow(weight,0.67))*rate;
		float re2 = (float)(Math.pow(weight,0.67))*y_rate;
		if(y_rate==0)
			return String.valueOf(Math.round(re1));
		else
			return Math.round(re1) + "~"+Math.round(re2);
	}

	/**
	 * Uses weight^0.75 times a rate. For example, 10 kg in state 1 gives 5.623 × 100, which rounds
	 * to "562"; state 3 gives "844~978". A state or stage not listed returns "0".
	 */
	private String getDogCalcValue(float weight) {
		float rate = 0;
		float y_rate = 0;
		switch (pet_state) {
		case 0:
			rate = 70;
			y_rate = 0;
			break;
		case 1:
			rate = 100;
			y_rate = 0;
			break;
		case 2:
			rate = 125;
			y_rate = 0;
			break;
		case 3:
			rate = 150;
			y_rate = 174;
			break;
		case 4:
			rate = 860;
			y_rate = 1238;
			break;
		case 5://成年犬
			switch (pet_stage) {
			case 0:
				rate = 130;
				y_rate = 0;
				break;
			case 1:
				rate = 115;
				y_rate = 0;
				break;
			case 2:
				rate = 100;
				y_rate = 0;
				break;
			}
			break;
		case 6://生长期
			switch (pet_stage) {
			case 0:
				// This growth stage is linear in weight rather than a power: 4 kg gives "1000".
				return String.valueOf(Math.round(weight*250));
			case 1:
				rate = 210;
				y_rate = 0;
				break;
			case 2:
				rate = 175;
				y_rate = 0;
				break;
			case 3:
				rate = 140;
				y_rate = 0;
				break;
			}
			break;
		case 7://妊娠期
			switch (pet_stage) {
			case 0:
				// The first two gestation stages return early with their own exponents (0.75 and
				// 0.80); any later stage falls through to rate 90.
				return String.valueOf(Math.round((float)(Math.pow(weight,0.75))*132));
			case 1:
				return String.valueOf(Math.round((float)(Math.pow(weight,0.80))*158));
			default:
				rate = 90;
				y_rate = 0;
				break;
			}
			break;
		case 8:
			rate = 90;
			y_rate = 0;
			break;
		case 9://瘦身增重
			// Here the weight is the target weight entered after setStage changed the hint,
			// multiplied by 70 after raising to 0.75.
			return String.valueOf(Math.round((float)(Math.pow(weight,0.75))*70));
		}
		
		// The float results are passed to Math.round, which returns an int, so the result text has
		// no decimals.
		float re1 = (float)(Math.pow(weight,0.75))*rate;
		float re2 = (float)(Math.pow(weight,0.75))*y_rate;
		if(y_rate==0)
			return String.valueOf(Math.round(re1));
		else
			return Math.round(re1) + "~"+Math.round(re2);
	}
	
	@Override  
	protected void onDestroy() {
	    super.onDestroy();
	} 
}
