/*
 * Lists a pet's medical records, loaded from the server for the pet passed as the "pet" extra and
 * the logged-in user, and lets the user open, add, edit or delete them. The list field is the
 * adapter's backing data: onCompleteData replaces it for API 100023 and removes the deleted entry
 * for 100075. Swiping a row reveals an edit button and a delete button. Every screen opened from
 * here uses request code 111, and on return the list reloads unless the result code is 222.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.MedicalRecords;
import com.calravan.ytb.model.Pet;
import com.calravan.ytb.net.api.CommunityApi;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.swipbtn.SwipeMenu;
import com.calravan.ytb.view.swipbtn.SwipeMenuCreator;
import com.calravan.ytb.view.swipbtn.SwipeMenuItem;
import com.calravan.ytb.view.swipbtn.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class MedicalRecordsActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView textView;
	/**
	 * Required extra, used by setBar, initData and every screen launched from here.
	 */
	private Pet pet;
	private SwipeMenuListView listView;
	/**
	 * Shared with adapterList, so it is cleared and refilled in place rather than replaced.
	 */
	private List<Object> list = new ArrayList<Object>();
	private CommonObjectAdapter adapterList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(initBar(R.layout.activity_medical_records), params);
		pet = (Pet) getIntent().getSerializableExtra("pet");
		// setBar needs pet, so the extra is read first; initData runs after init so the adapter
		// exists before the response arrives.
		setBar();
		init();
		initData();
	}

	private void setBar() {
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		infor.setText(pet.getWatch_name());
	}

	/**
	 * Shows the loading dialog and requests the record list for the pet's ID and the user's
	 * number; the reply arrives as API 100023. It is also called to refresh the list when an
	 * opened screen returns.
	 */
	private void initData() {
		loadingDialog.show();
		CommunityApi api = new CommunityApi(new Handler(), this);
		api.uploaddiseaselist(pet.getID(), application.getPersonalInfo()
				.getNo());
	}

	private void init() {
		listView = (SwipeMenuListView) findViewById(R.id.medical_records_lv);
		textView = (TextView) findViewById(R.id.medical_records_tv);
		textView.setOnClickListener(this);
		adapterList = new CommonObjectAdapter(list);
		adapterList
				.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
					@Override
					public View getItemView(List<Object> data,
							final int position, View convertView,
							ViewGroup parent) {
						// Reuses the row's holder when convertView is supplied; otherwise it
						// inflates item_medical_records and stores a new holder as the view's tag.
						MedicalRecords medicalRecords = (MedicalRecords) data
								.get(position);
						ViewHolder holder;
						if (convertView == null) {
							holder = new ViewHolder();
							convertView = getLayoutInflater().inflate(
									R.layout.item_medical_records, null);
							holder.title1 = (TextView) convertView
									.findViewById(R.id.medical_recorads_title);
							holder.time = (TextView) convertView
									.findViewById(R.id.medical_recorads_time);
							holder.text1 = (TextView) convertView
									.findViewById(R.id.course_disease);
							holder.text = (TextView) convertView
									.findViewById(R.id.course_disease_text);
							convertView.setTag(holder);
						} else {
							holder = (ViewHolder) convertView.getTag();
						}
						holder.title1.setText(medicalRecords.getChief_complaint_type());
						holder.time.setText(Tool.getMilliToDate(medicalRecords
								.getChief_date()));
						// Only the first course entry's description is shown. With no entries,
						// both the label and the text are hidden, and the else branch must reset
						// them because a recycled row may still have them visible.
						if (medicalRecords.getT_course_disease().size() > 0) {
							holder.text.setText(medicalRecords.getT_course_disease().get(0).getCourse_description());
							holder.text1.setVisibility(View.VISIBLE);
							holder.text.setVisibility(View.VISIBLE);
						} else {
							holder.text1.setVisibility(View.GONE);
							holder.text.setVisibility(View.GONE);
						}
						return convertView;
					}

					class ViewHolder {
						TextView title1, time, text1, text;
					}
				});
		listView.setAdapter(adapterList);
		// A tap opens CourseDiseaseActivity with the pet and the tapped record, under request code
		// 111.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MedicalRecordsActivity.this, CourseDiseaseActivity.class);
				intent.putExtra("pet", pet);
				intent.putExtra("MedicalRecords", (MedicalRecords)list.get(position));
				startActivityForResult(intent, 111);
			}
		});
		// Each row gets two 90 dp swipe buttons, and the order they are added fixes the index seen
		// in onMenuItemClick: 0 is edit, 1 is delete.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "edit" item
				SwipeMenuItem editItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				editItem.setBackground(new ColorDrawable(Color.rgb(201, 201,
						206)));
				// set item width
				editItem.setWidth(Tool.dp2px(90, MedicalRecordsActivity.this));
				// set item title
				editItem.setTitle("编辑");
				// set item title fontsize
				editItem.setTitleSize(18);
				// set item title font color
				editItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(editItem);

				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
				// set item width
				openItem.setWidth(Tool.dp2px(90, MedicalRecordsActivity.this));
				// set item title
				openItem.setTitle("删除");
				// set item title fontsize
				openItem.setTitleSize(18);
				// set item title font color
				openItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(openItem);
			}
		};
		listView.setMenuCreator(creator);
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Delete only sends the request; the row is removed when the server confirms it in
				// the 100075 reply.
				MedicalRecords medicalRecords = (MedicalRecords) list.get(position);
				Intent intent;
				switch (index) {
				case 0:
					intent = new Intent(MedicalRecordsActivity.this,
							MedicalRecordsAddActivity.class);
					intent.putExtra("pet", pet);
					intent.putExtra("MedicalRecords", medicalRecords);
					// Edit opens the add screen with the existing record, so the same screen
					// serves both adding and editing.
					startActivityForResult(intent, 111);
					break;
				case 1:
					loadingDialog.show();
					CommunityApi api = new CommunityApi(new Handler(), MedicalRecordsActivity.this);
					api.deltcomplaint(medicalRecords.getID(), application.getPersonalInfo().getNo());
					break;
				}
			}
		});
	}

	/**
	 * Any result other than 222 reloads the list, including RESULT_CANCELED (0) after plain back
	 * navigation.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 111:
			if (resultCode != 222) {
				initData();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.img_back_include_header:
			finishAnim();
			break;
		// The header text opens the add screen with only the pet and no record, which creates a
		// new one.
		case R.id.medical_records_tv:
			intent = new Intent(MedicalRecordsActivity.this,
					MedicalRecordsAddActivity.class);
			intent.putExtra("pet", pet);
			startActivityForResult(intent, 111);
			break;
		}
	}

	@Override
	public void onCompleteData(List<Object> listData, Base base, int whichAPI) {
		super.onCompleteData(listData, base, whichAPI);
		switch (whichAPI) {
		case 100023:
			closeLoadingDialog();
			// On success the whole list is replaced by the server's list; on failure the current
			// rows stay and the server message is shown.
			if (base.getCode().equals("success")) {
				list.clear();
				list.addAll(listData);
				adapterList.notifyDataSetChanged();
			}else{
				showToast(base.getMessage());
			}
			break;
		case 100075:
			closeLoadingDialog();
			if (base.getCode().equals("success")) {
				// The row is matched by ID because the reply carries the deleted record, not its
				// position; only the first match is removed, and the list is unchanged if nothing
				// matches.
				MedicalRecords medicalRecords = (MedicalRecords) listData.get(0);
				for(int i = 0; i < list.size(); i++){
					if(medicalRecords.getID().equals(((MedicalRecords) list.get(i)).getID())){
						list.remove(i);
						break;
					}
				}
				adapterList.notifyDataSetChanged();
			}else{
				showToast(base.getMessage());
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
