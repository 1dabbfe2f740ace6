/*
 * Lists first-aid drugs from the local t_first_aid_drugs table and shows a dose for each drug,
 * computed from the typed pet weight and the animal type picked in a spinner. onCreate loads every
 * row into data before init builds the adapter over that list, so loadData must run first. Each
 * row's dose is computed while the row is bound, in Calc. Because of that, a change to the weight
 * text or the spinner only needs notifyDataSetChanged to redraw every visible row with new values.
 */
package com.calravan.ytb.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.db.MyDBHelperV2;
import com.calravan.ytb.model.FirstAidDrugs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FristAidDrugsActivity extends BaseActivity implements View.OnClickListener{
	private Spinner spinner;
	private EditText et_petWeight;
	private ListView listview;
	private List<Object> data;
	private CommonObjectAdapter listViewdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(initBar(R.layout.activity_frist_aid_drugs_layout),params);
		loadData();
		setBar();
		init();
	}
	/**
	 * Reads every row in one query and converts each column map to a FirstAidDrugs, keeping the
	 * order the query returns.
	 */
	private void loadData(){
		List<Map<String, Object>> list = MyDBHelperV2.select("SELECT * FROM t_first_aid_drugs");
		data = new ArrayList<>();
		for (Map<String, Object> map : list) {
			data.add(mapToFirstAidDrugs(map));
		}
	}
	/**
	 * Each column is cast to String, so the map must hold String values or null for these keys;
	 * the numeric dose columns x_num and y_num are only parsed later, in Calc.
	 */
	private FirstAidDrugs mapToFirstAidDrugs(Map<String, Object> map){
		FirstAidDrugs drugs = new FirstAidDrugs();
		drugs.setID((String)map.get("ID"));
		drugs.setNo((String)map.get("No"));
		drugs.setFirstname((String)map.get("Firstname"));
		drugs.setEnglish((String)map.get("English"));
		drugs.setParentNo((String)map.get("ParentNo"));
		drugs.setSpecifications((String)map.get("Specifications"));
		drugs.setX_ml((String)map.get("x_ml"));
		drugs.setX_num((String)map.get("x_num"));
		drugs.setY_ml((String)map.get("y_ml"));
		drugs.setY_num((String)map.get("y_num"));
		drugs.setMade_dist((String)map.get("made_dist"));
		return drugs;
	}

	private void init() {
		listview = ((ListView)findViewById(R.id.lv_activity_frist_aid_drugs_layout));
		spinner = (Spinner) findViewById(R.id.btn_spinner_activity_frist_aid_drugs_layout);
		et_petWeight = ((EditText) findViewById(R.id.ed_pet_weight_activity_frist_aid_drugs_layout));
		View view = findViewById(R.id.view_firstaid);
		// Hides the soft keyboard and moves focus onto view_firstaid, so the weight field is not
		// focused when the screen opens.
		closeInputMethod(et_petWeight);
		view.setFocusable(true);  
		view.setFocusableInTouchMode(true);  
		//设置触摸焦点  
		view.requestFocus();
		String[] pet_type = getResources().getStringArray(R.array.pet_type2);

		listViewdapter = new CommonObjectAdapter(data);
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_spinner,pet_type);
		spinner.setAdapter(adapter); 
		// The listener does not read the choice itself; Calc reads spinner.getSelectedItem when
		// each row is rebound.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View selectedView, int position,
					long id) {
				listViewdapter.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		
		listViewdapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
			
			@Override
			public View getItemView(List<Object> list, int position, View convertView, ViewGroup parent) {
				// The local ViewHolder caches the three text views in convertView's tag, so
				// recycled rows skip findViewById.
				class ViewHolder {
					TextView drugsName;
					TextView specifications;
					TextView inject;
				}
				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = getLayoutInflater().inflate(R.layout.item_frist_aid_drugs_layout, parent,false);
					holder.drugsName = (TextView) convertView.findViewById(R.id.tv_drugsName_item_frist_aid_drugs_layout);
					holder.inject = (TextView) convertView.findViewById(R.id.tv_inject_item_frist_aid_drugs_layout);
					holder.specifications = (TextView) convertView.findViewById(R.id.tv_Specifications_item_frist_aid_drugs_layout);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				FirstAidDrugs drugs = (FirstAidDrugs) list.get(position);
				holder.drugsName.setText(drugs.getFirstname());
				holder.specifications.setText(drugs.getSpecifications());
				// The dose depends on the current weight and spinner state, so it is recomputed on
				// every bind instead of being stored on the drug.
				Calc(holder.inject,drugs);
				return convertView;
			}
			
			@Override
			public void updateListoneView(View convertView,int position) {
				
			}
		});
		
		listview.setAdapter(listViewdapter);
		
		
		et_petWeight.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit redraws all visible rows, so the doses follow the weight as it is
				// typed.
				listViewdapter.notifyDataSetChanged();
			}
		});
	}
	/**
	 * Dose = per-kg amount × weight, rounded to 3 decimals, e.g. 0.25 × 4.5 = 1.125 ml. An empty
	 * weight, or one that does not parse such as ".", counts as 0.
	 */
	private void Calc(TextView textView, FirstAidDrugs drugs) {
		float weight = 0;
		if(et_petWeight.getText() != null && et_petWeight.getText().toString().length() > 0 ){
			try {
				weight = Float.parseFloat(et_petWeight.getText().toString());
			} catch (NumberFormatException e) {
				weight = 0;
			}
		}
		String type = spinner.getSelectedItem().toString();
		float num = 0;
		// x_num is used for 犬 and y_num for 猫; any other spinner entry leaves num at 0, so the
		// dose shows as 0.
		switch (type) {
		case "犬":
			num = Float.parseFloat(drugs.getX_num());
			break;
		case "猫":
			num = Float.parseFloat(drugs.getY_num());
			break;
		default:
			num = 0;
			break;
		}
		String unit;
		// Drugs whose English name is exactly "Fluid" are shown as a rate in ml/hr; all other
		// drugs are shown as a volume in ml.
		if(drugs.getEnglish().equals("Fluid")){
			unit = " ml/hr";
		}else{
			unit = " ml";
		}

		float result = num * weight;
		// The rounded long is cast to float before the division by 1000, so the division stays in
		// floating point: 1.125 gives 1125 and then 1.125, where integer division would give 1.
		result =  (float)Math.round(result*1000)/1000;
		textView.setText(result+unit);
	}

	private void setBar() {
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		infor.setText("急救药物");
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back_include_header:
			onBackKey();
			break;

		default:
			break;
		}
	}

	
	/**
	 * Asks the input method service to hide the keyboard attached to v's window; HIDE_NOT_ALWAYS
	 * leaves it showing if it was opened with SHOW_FORCED.
	 */
	private void closeInputMethod(View v){
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		InputMethodManager inputMethodManager = imm;
		inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
}
