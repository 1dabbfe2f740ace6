/*
 * Searches pet owners in the local database by a substring over four columns and lists the
 * matches; tapping a row opens PetOwnerActivity on its first page. Both search and onCompleteData
 * clear and refill the one list field in place, then notify the CommonObjectAdapter built on it.
 * Each row loads an image with Picasso from MCBaseAPI.WEIXIN_IMG_UPLOAD followed by the owner's
 * remarks. Rows use the same fallbacks as the detail screens: a non-empty petname over Formerly,
 * and a non-empty petphone over Forphone.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.DoctorMaster;
import com.calravan.ytb.net.MCBaseAPI;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PetOwnerSearchActivity extends BaseActivity implements View.OnClickListener{
	private ImageView back;
	private ImageView search;
	private EditText editText;
	/**
	 * One instance is used for the whole activity; search and onCompleteData refill it in place
	 * before notifying the adapter.
	 */
	private List<Object> list;
	private ListView listView;
	private CommonObjectAdapter adapterList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pet_owner_search_layout);
		list = new ArrayList<Object>();
		init();
	}
	
	private void init() {
		back = (ImageView) findViewById(R.id.back_activity_search_layout);
		search = (ImageView) findViewById(R.id.search_activity_search_layout);
		editText = (EditText) findViewById(R.id.seacrh_activity_search_layout);
		search.setOnClickListener(this);
		back.setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.pos_lv);
		adapterList = new CommonObjectAdapter(list);
		adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
			
			class ViewHolder {
				ImageView imageView;
				TextView title;
				TextView time;
			}
			@Override
			public View getItemView(List<Object> data, int position,
					View convertView, ViewGroup parent) {
				// The item is read from the activity's list field rather than the data parameter.
				final DoctorMaster petOwner = (DoctorMaster) list.get(position);
				ViewHolder holder;
				// A row is inflated and its child views cached in a ViewHolder tag only when no
				// recycled view is given; otherwise the cached holder is reused.
				if (convertView == null) {
					holder = new ViewHolder();
				    convertView = getLayoutInflater().inflate(R.layout.item_medial_info, null);
				    holder.imageView = (ImageView) convertView.findViewById(R.id.item_mi_img);
				    holder.title = (TextView) convertView.findViewById(R.id.item_mi_tv_name);
					holder.time = (TextView) convertView.findViewById(R.id.item_mi_tv_content);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// The remarks value is appended to the upload base address to form the image path.
				Picasso.with(PetOwnerSearchActivity.this).load(MCBaseAPI.WEIXIN_IMG_UPLOAD + petOwner.getRemarks()).into(holder.imageView);
                if (petOwner.getPetname() != null && !petOwner.getPetname().equals("")) {
                    holder.title.setText(petOwner.getPetname());
				} else {
					holder.title.setText(petOwner.getFormerly());
				}
                if (petOwner.getPetphone() != null && !petOwner.getPetphone().equals("")) {
                    holder.time.setText(petOwner.getPetphone());
				} else {
					holder.time.setText(petOwner.getForphone());
				}
				return convertView;
			}
		});
        listView.setAdapter(adapterList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(PetOwnerSearchActivity.this, PetOwnerActivity.class);
				// Type 0 makes PetOwnerActivity open at pager page 0 with select button 1.
				intent.putExtra("doctorMaster", (DoctorMaster) list.get(position));
				intent.putExtra("type", 0);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_activity_search_layout:
			finishAnim();
			break;
		case R.id.search_activity_search_layout:
			search();
			break;
		default:
			break;
		}
	}
	
	private void search() {
		String string = editText.getText().toString().trim();
		if (string == null || string.equals("")) {
			showToast("请输入搜索内容");
		} else {
			// escape quotes so the input stays inside the SQL string literal
			string = "%" + string.replace("'", "''") + "%";
			list.clear();
			// For input ab the pattern is %ab%, and a row is returned when any of petname,
			// petphone, Formerly or Forphone matches it; for input o'k the literal becomes %o''k%.
			list.addAll(application.getDbHelper().selectDoctorMaster("SELECT * FROM t_dorctor_master where petname like '" + string + "' or petphone like '" + string + "'or Formerly like '" + string + "'or Forphone like '" + string + "'"));
			// An empty result still reaches notifyDataSetChanged, so earlier matches disappear
			// from the list.
			if (list.size() == 0) {
				showToast("没有对应的宠主");
			}
			adapterList.notifyDataSetChanged();
		}
	}

	@Override
	public void onCompleteData(List<Object> listData, Base base, int whichAPI) {
		super.onCompleteData(listData, base, whichAPI);
		switch (whichAPI) {
		// Reply 100042 replaces the whole list with the returned items.
		case 100042:
			closeLoadingDialog();
			if (base.getCode().equals("success")) {
				list.clear();
				list.addAll(listData);
				adapterList.notifyDataSetChanged();
			} else {
				showToast(base.getMessage());
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
