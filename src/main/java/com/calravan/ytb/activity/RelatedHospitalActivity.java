/*
 * Shows the hospitals returned for the phone number in the "phno" extra as a paged list, and when
 * a row is tapped it hands that hospital back to the calling screen and closes. onCreate reads the
 * extras, then init builds the list, the adapter and the row binding. getdata fetches one page at
 * a time, appends it to listData and decides whether load-more stays on. The adapter is built on
 * listData, so every append must be followed by notifyDataSetChanged before the rows update.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.RelevanceRelieveView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RelatedHospitalActivity extends BaseActivity implements
		View.OnClickListener {

	private String title;
	/**
	 * 声明ListView
	 */
	private XListView psa_lv;
	/**
	 * CommonObjectAdapter
	 */
	private CommonObjectAdapter adapter;
	/**
	 * 声明数据源
	 */
	private final ArrayList arrayList = new ArrayList();
	private final List<Object> listData = new ArrayList<Object>();
	private final List<String> listData_string = new ArrayList<String>();

	/**
	 * 当前页码
	 */
	private int index = 0;
	private final int count = 10;

	/**
	 * Result code passed to setResult with the picked hospital; RelevanceRelieveActivity accepts a
	 * pick only under request code 1111, the same value.
	 */
	private final int go_relevanceRelieveView = 1111;

	private RelevanceRelieveView headview;

	private Hospital hospital;

	private String phno;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(initBar(R.layout.hospitalmanage_list_layout), params);
		title = getIntent().getStringExtra("name");
		phno = getIntent().getStringExtra("phno");
		init();
		getdata();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void init() {
		infor.setText(title);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		psa_lv = (XListView) findViewById(R.id.psa_lv);

		// The adapter is built on listData, the same list getdata appends to and onRefresh clears.
		adapter = new CommonObjectAdapter(listData);
		// Both pull gestures start off; getdata turns load-more on once the server total exceeds
		// the rows fetched so far.
		psa_lv.setPullRefreshEnable(false);
		psa_lv.setPullLoadEnable(false);

		adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
			@Override
			public View getItemView(final List<Object> list, int position,
					View convertView, ViewGroup parent) {
				ViewHolder v = null;

				if (convertView == null) {
					v = new ViewHolder();
					convertView = getLayoutInflater().inflate(
							R.layout.item_user_center, null);
					v.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
					v.title = (TextView) convertView.findViewById(R.id.tv_title);
					v.subTitle = (TextView) convertView.findViewById(R.id.tv_subtitle);
					v.yiyuan = (LinearLayout) convertView.findViewById(R.id.yiyuan);
					convertView.setTag(v);
				} else {
					v = (ViewHolder) convertView.getTag();
				}
				final Hospital hospital = (Hospital) listData.get(position);

				// Setting the icon width to 1 leaves the shared user-center row layout showing
				// only the hospital name.
				ViewGroup.LayoutParams p = v.icon.getLayoutParams();
				p.width = 1;
				v.icon.setLayoutParams(p);
				v.title.setText(hospital.getName());
				v.subTitle.setVisibility(View.INVISIBLE);
				// The listener is set again on every bind, so a recycled row always returns the
				// hospital now at its position.
				v.yiyuan.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// H_account and hospitalname are the extras
						// RelevanceRelieveActivity.onActivityResult reads to fill its header and
						// to set the account it sends when binding.
						intent.putExtra("H_account", hospital.getH_account());
						Log.i("RelatedHospitalActivity", "hospital.getH_account() = " + hospital.getH_account());
						intent.putExtra("hospitalname", hospital.getName());
						RelatedHospitalActivity.this.setResult(
							RelatedHospitalActivity.this.go_relevanceRelieveView,
							intent);
						finish();
					}
				});
				return convertView;
			}

			class ViewHolder {
				LinearLayout yiyuan;
				ImageView icon;
				TextView title;
				TextView subTitle;
			}

			@Override
			public void updateListoneView(View view, int position) {

			}
		});

		psa_lv.setAdapter(adapter);
		psa_lv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// A refresh starts again at page 0 and empties the list first, so no page is
				// appended twice.
				index = 0;
				listData.clear();
				adapter.notifyDataSetChanged();
				getdata();
			}

			@Override
			public void onLoadMore() {
				getdata();

			}
		});

	}

	/**
	 * Ends both pull animations and closes the dialog; getdata's callback calls it first, whatever
	 * the outcome.
	 */
	private void onLoad() {
		psa_lv.stopRefresh();
		psa_lv.stopLoadMore();
		psa_lv.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
		loadingDialog.dismiss();

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void getdata() {

		// Requests page index with a page size of 10, the same value as count, which the paging
		// check below relies on.
		InterFaceZhao.gethospitlistauthority(index, 10, phno,
			new QFHttpInterface.RequestDataCallBack() {
				@Override
				public void completeback(Base paramResult, Exception paramError) {
					onLoad();
					if (paramResult.getCode().equals(
						DataRequestSynchronization.SUCCESS)) {
						if (paramResult.getResult() != null) {
							listData.addAll((Collection) paramResult
								.getResult());
							// Worked example: with a total of 25 and index 0, 25 > 10, so index
							// becomes 1 and load-more turns on. Next, 25 > 20 gives index 2. Then
							// 25 > 30 fails, and load-more turns off after the last 5 rows.
							if (paramResult.getCount() > ((index + 1) * count)) {
								index++;
								psa_lv.setPullLoadEnable(true);
							} else {
								psa_lv.setPullLoadEnable(false);
							}
							adapter.notifyDataSetChanged();
						}

					}
				}
			});

	}

}
