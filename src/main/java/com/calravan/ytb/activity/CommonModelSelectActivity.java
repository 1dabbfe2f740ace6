/*
 * Lists pet types or pet varieties from the local database, depending on the "type" extra ("1" or
 * "2"). A tapped item is returned to the caller with result code 102, under the key "petType" or
 * "petVarieties". For varieties, the "typeVa" extra selects which varieties are loaded, and
 * without it the list is hidden. The text field and confirm button instead return free text under
 * "Varieties" with result code 101. The same type value drives the title, row binding and click
 * handling, so all three must agree on "1" and "2".
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.model.PetType;
import com.calravan.ytb.model.PetVarieties;

import java.util.ArrayList;
import java.util.List;

/**
 * 宠物种类品种选择界面
 */
public class CommonModelSelectActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll;// 录入布局
	private EditText editText;// 录入
	private ListView listView;// 列表
	private Button button;
	private CommonObjectAdapter adapterList;// 适配器
	/**
	 * The adapter keeps this same list, so initData clears and refills it in place and then
	 * notifies the adapter.
	 */
	private final List<Object> list = new ArrayList<Object>();
	private String type;// 1是种类2是品种
	private String typeVa;

	/**
	 * 需要传递的参数type 1 是种类2是品种
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(initBar(R.layout.activity_common_model_select), params);
		// Must be supplied: setBar, init and initData all call type.equals on it, so a missing
		// extra throws a NullPointerException.
		type = getIntent().getStringExtra("type");
		typeVa = getIntent().getStringExtra("typeVa");
		setBar();
		init();
		initData();
	}

	private void init() {
		ll = (LinearLayout) findViewById(R.id.select_ll);
		editText = (EditText) findViewById(R.id.select_et_name);
		listView = (ListView) findViewById(R.id.select_lv);
		button = (Button) findViewById(R.id.select_btn_sure);
		button.setOnClickListener(this);
		adapterList = new CommonObjectAdapter(list);
		adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {

			@Override
			public View getItemView(List<Object> list, int position, View view, ViewGroup parent) {
				ViewHolder holder;
				// Rows are inflated once and reused, and the ViewHolder in the tag avoids repeated
				// findViewById calls.
				if (view == null) {
					holder = new ViewHolder();
					view = getLayoutInflater().inflate(R.layout.item_common_model_select, null);
					holder.name = (TextView) view.findViewById(R.id.item_common_select_tv);
					view.setTag(holder);
				} else {
					holder = (ViewHolder) view.getTag();
				}
				// The cast must match the list's contents, and a type other than "1" or "2" leaves
				// a reused row's old text in place.
				if (type.equals("1")) {
					PetType pet = (PetType) CommonModelSelectActivity.this.list.get(position);
					holder.name.setText(pet.getName());
				}
				else if (type.equals("2")) {
					PetVarieties pet = (PetVarieties) CommonModelSelectActivity.this.list.get(position);
					holder.name.setText(pet.getName());
				}
				return view;
			}

			@Override
			public void updateListoneView(View itemView, int index) {
			}

			class ViewHolder {
				TextView name;// 名称
			}
		});
		listView.setAdapter(adapterList);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int index, long itemId) {
				Intent intent = new Intent();
				if (type.equals("1")) {
					PetType pet = (PetType) CommonModelSelectActivity.this.list.get(index);
					intent.putExtra("petType", pet);
					// Both branches return 102, so the caller tells them apart by the extra's key,
					// not by the result code.
					setResult(102, intent);
					finish();
				} else if (type.equals("2")) {
					PetVarieties pet = (PetVarieties) CommonModelSelectActivity.this.list.get(index);
					intent.putExtra("petVarieties", pet);
					setResult(102, intent);
					finish();
				}
			}

		});
	}

	/**
	 * 请求数据
	 */
	private void initData() {
		list.clear();
		if (type.equals("1")) {
			list.addAll(application.getDbHelper().selectPetType());
			adapterList.notifyDataSetChanged();
		} else if (type.equals("2")) {
			if (typeVa != null && !typeVa.equals("")) {
				List<Object> varieties = application.getDbHelper().selectPetVarieties(typeVa);
				this.list.addAll(varieties);
				// When no varieties exist for typeVa, a placeholder with ID "0", animaltype "999"
				// and a "no variety" name is added. It can be tapped and is returned like a real
				// variety.
				if(this.list.size() == 0 ){
					PetVarieties pet = new PetVarieties();
					pet.setID("0");
					pet.setAnimaltype("999");
					pet.setName("没有品种");
					this.list.add(pet);	
				}
				adapterList.notifyDataSetChanged();
			} else {
				listView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 设置bar
	 */
	private void setBar() {
		if (type.equals("1")) {
			infor.setText("宠物种类");
		} else if (type.equals("2")) {
			infor.setText("宠物品种");
		}
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_back_include_header:
			this.finishAnim();
			break;
		case R.id.select_btn_sure:
			// Whitespace-only input trims to empty and shows the prompt toast instead of
			// returning.
			String valueName = editText.getText().toString().trim();
			if (valueName != null && !valueName.equals("")) {
				Intent intent= new Intent();
				intent.putExtra("Varieties",valueName);
				setResult(101, intent);
				finish();
			}
			else{
				showToast("请输入内容");
			}
			break;
		default:
			break;
		}
	}
}
