/*
 * Shows a searchable list of hospitals fetched for the type, area and level passed in the
 * launching intent, and hands the chosen entry back to the caller as an activity result. onCreate
 * reads the extras, then init builds the search box, adapter and list view, and only then does
 * initData request the data; it must come last because its callbacks use the adapter that init
 * creates. The fetched rows are kept whole in listone, while list holds what the adapter shows,
 * and each edit in the search box refills list from listone. The caller gets result code 1235 with
 * either a picked Hospital or the typed text.
 */
package com.calravan.ytb.activity.utilac;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.Hospital;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AddLocationNameListActivity extends BaseActivity {
	private LinearLayout search_ll;
	private EditText search_et;
	/**
	 * Rows the adapter shows; after each edit of the search box it holds only rows taken from
	 * listone.
	 */
	private final List<Object> list = new ArrayList<Object>();
	/**
	 * Full result of the fetch; the filter reads it but never changes it, so clearing the search
	 * box restores every row.
	 */
	private final List<Object> listone = new ArrayList<Object>();
	/**
	 * Passed to setResult as the result code on both exit paths; the caller tells the two paths
	 * apart by the isdianjilist extra.
	 */
	private static final int GO_ADDLOCATION = 1235;
	/**
	 * When null or empty, initData calls InterFace.getHospitList; any other value switches it to
	 * InterFaceZhao.getareahospitlistrz, which takes no hospitalLevel.
	 */
	private String is_which;
	private String type;
	private String hospitalLevel;
	private String area;
	private CommonObjectAdapter adapterList;
	private XListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initBar(R.layout.activity_group_member), params);
		type = getIntent().getStringExtra("type");
		area = getIntent().getStringExtra("area");
		is_which = getIntent().getStringExtra("is_which");
		hospitalLevel = getIntent().getStringExtra("hospitalLevel");
		init();
		setBar();
		initData();
	}

	/**
	 * Clears listone and fetches; list is not cleared here, so fetched rows are appended to
	 * whatever it already holds. On success both lists get the rows and the refresh header is
	 * reset; on failure the server message is toasted; either way the adapter is notified and the
	 * dialog closed.
	 */
	private void initData() {
		this.listone.clear();
		loadingDialog.show();
		if (is_which == null || is_which.equals("")) {
			InterFace.getHospitList(type, area, hospitalLevel, "", new QFHttpInterface.RequestDataCallBack() {
				@SuppressWarnings("unchecked")
				@Override
				public void completeback(Base base, Exception exception) {
					// Rows are added only when the code equals BaseInterFace.SUCCESS and the
					// result is a List, so any other payload goes to the toast branch.
					if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof List) {
						listone.addAll((Collection<? extends Object>) base.getResult());
						list.addAll(listone);
						onLoad();
					} else {
						showToast(base.getMessage());
					}
					adapterList.notifyDataSetChanged();
					loadingDialog.dismiss();
				}
			});
		} else {
			InterFaceZhao.getareahospitlistrz(type, area, new QFHttpInterface.RequestDataCallBack() {
				@SuppressWarnings("unchecked")
				@Override
				public void completeback(Base base, Exception exception) {
					loadingDialog.dismiss();
					// This branch compares against the literal "success" and casts the result
					// without checking its type.
					if (base.getCode().equals("success")) {
						listone.addAll((Collection<? extends Object>) base.getResult());
						list.addAll(listone);
						onLoad();
					} else {
						showToast(base.getMessage());
					}
					adapterList.notifyDataSetChanged();
					loadingDialog.dismiss();
				}
			});
		}
	}

	/**
	 * 初始化界面
	 */
	private void init() {
		search_ll = (LinearLayout) findViewById(R.id.search_ll);
		search_et = (EditText) findViewById(R.id.search_et);
		search_et.setImeOptions(R.id.actionGo);
		search_et.setHint(" 请输入或选择");
		search_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@SuppressWarnings("unchecked")
			@Override
			public void afterTextChanged(Editable s) {
				// An empty query shows every hospital, because the blank branch adds each one.
				list.clear();
				// Matching is a case-sensitive substring test on the name: with rows "A Clinic"
				// and "B Hospital", typing "Hosp" leaves only "B Hospital", while "hosp" leaves
				// none.
				for (Hospital hospital : (List<Hospital>) (List) listone) {
					if(StringUtil.checkNull(String.valueOf(s))){
						list.add(hospital);
						
					} else if (hospital.getName().contains(String.valueOf(s))) {
						list.add(hospital);
					}
				}
				adapterList.notifyDataSetChanged();
			}
		});
		adapterList = new CommonObjectAdapter(list);
		adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
			@Override
			public void updateListoneView(View listOneView, int position) {

			}

			@Override
			public View getItemView(List<Object> list, int position, View convertView, ViewGroup parent) {
				// Reads the row from the activity's list, the one the search filter rebuilds.
				final Hospital hospital = (Hospital) AddLocationNameListActivity.this.list.get(position);
				ViewHolder holder;
				// Holder pattern: a new row inflates the layout once and caches its views in the
				// tag; a recycled row reuses them, so only the name is set per position.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = getLayoutInflater().inflate(R.layout.item_group_member, null);
					holder.imageView = (ImageView) convertView.findViewById(R.id.iv_member);
					holder.membername = (TextView) convertView.findViewById(R.id.tv_member_name);
					// The icon view is hidden once at inflate time and stays hidden when the row
					// is reused.
					holder.imageView.setVisibility(View.GONE);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.membername.setText(hospital.getName());
				holder.membername.setPadding(25, 0, 0, 0);
				return convertView;
			}

			class ViewHolder {
				ImageView imageView;
				TextView membername;
			}
		});
		listView = (XListView) findViewById(R.id.lv_group_member);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The chosen Hospital goes into the result with isdianjilist true, telling the
				// caller an entry was picked rather than typed.
				Hospital hospital = (Hospital) AddLocationNameListActivity.this.list.get((int) id);
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("Hospital", hospital);
				intent.putExtra("isdianjilist", true);
				AddLocationNameListActivity.this.setResult(GO_ADDLOCATION, intent);
				finishAnim();
			}
		});
		listView.setAdapter(adapterList);
	}

	/**
	 * Resets the pull-to-refresh header after a successful fetch, stamping the time as month-day
	 * hour:minute, and closes the loading dialog.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
		closeLoadingDialog();
	}

	private void setBar() {
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishAnim();
			}
		});
		// The confirm button returns the typed text, trimmed, as HospitalName with isdianjilist
		// false, even if it matches no listed hospital; an empty box returns an empty string.
		right_tv.setText("确定");
		right_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("isdianjilist", false);
				intent.putExtra("HospitalName", search_et.getText().toString().trim());
				AddLocationNameListActivity.this.setResult(GO_ADDLOCATION, intent);
				finishAnim();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
