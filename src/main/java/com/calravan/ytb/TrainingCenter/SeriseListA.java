/*
 * Lists series courses of the type passed in the seriseType extra, paging ten at a time from
 * InterFaceZhao.getSeriesList into a shared datas list that backs a CommonObjectAdapter. onCreate
 * inflates the layout, reads the type, builds the list in initView and then loads the first page.
 * Pull-to-refresh clears and reloads, and load-more appends. Each row wraps a SeriesItemView whose
 * click turns its row map into a Classification and opens SeriesCourseListA with it.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.SeriesCourseListA;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.Classification;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.Tool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class SeriseListA extends BaseActivity {

	/**
	 * Raw list of row maps shared by the adapter, the row callback and getDatas; its size decides
	 * the next page index.
	 */
	private final List datas = new ArrayList();
	private CommonObjectAdapter adapter;
	private XListView listView;
	private String seriseType = "";



	private void initView() {
		infor.setText("系列课程");
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finishAnim();
			}
		});

		adapter = new CommonObjectAdapter(datas);
		adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {

			@Override
			public View getItemView(List<Object> datas, final int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				// Rows are recycled. A new convertView gets a holder stored under the
				// video_series_adapter tag key, and a reused one reads it back, so each row keeps
				// exactly one SeriesItemView.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = getLayoutInflater().inflate(R.layout.view_clean, null);
					holder.content = convertView.findViewById(R.id.content_ll);
					holder.seriesItemView = new SeriesItemView(SeriseListA.this); // 自定义的信息显示
					holder.content.addView(holder.seriesItemView);
					convertView.setTag(R.id.video_series_adapter, holder);
				} else {
					holder = (ViewHolder) convertView.getTag(R.id.video_series_adapter);
				}
				// The map is captured as final so that the click listener, rebuilt on every bind,
				// opens the series of the row now shown rather than the one first bound to a
				// recycled view.
				final Map map = (Map) SeriseListA.this.datas.get(position);
                holder.seriesItemView.showData(map);
                holder.seriesItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
					public void onClick(View v) {

                        Classification classification = Classification.getClassification(map);
                        Intent intent = new Intent();
                        intent.setClass(SeriseListA.this, SeriesCourseListA.class);
                        intent.putExtra("classification", classification);
                        goActivity(intent);
                    }
                });

				return convertView;
			}

			@Override
			public void updateListoneView(View arg0, int arg1) {}

			class ViewHolder {
				LinearLayout content;
                SeriesItemView seriesItemView;
			}
		});

		listView = findViewById(R.id.list_view);
		// Load-more starts off and is turned on in getDatas only while fewer rows are held than
		// the server's total count.
		listView.setPullLoadEnable(false);
		listView.setAdapter(adapter);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				getDatas(false);
				listView.stopRefresh();
				listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
			}

			@Override
			public void onLoadMore() {
				getDatas(true);
			}
		});

	}

	private void getDatas(boolean isMore) {
		// A fresh load empties the list and redraws before the request, so the page index computed
		// below becomes zero.
		if (!isMore) { datas.clear(); adapter.notifyDataSetChanged(); }

		// The page index is the number of rows held divided by ten, with a page size of ten; with
		// 20 rows loaded the next request asks for page 2.
		InterFaceZhao.getSeriesList(seriseType, datas.size() / 10, 10, new QFHttpInterface.RequestDataCallBack() {
			@Override
			public void completeback(Base base, Exception e) {
				// Only a success code with a List result is appended; anything else shows the
				// server message and leaves the rows as they were.
				if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof List) {
					datas.addAll((Collection) base.getResult());
				}else{
					showToast(base.getMessage());
				}
				// Every response, successful or not, recomputes load-more from the total count,
				// redraws, and stops the refresh and load indicators through onLoad.
				listView.setPullLoadEnable(datas.size() < base.getCount());
				adapter.notifyDataSetChanged();
				onLoad();
			}
		});

	}

	/**
	 * Ends both pull states, stamps the refresh time as month-day hour:minute and closes any
	 * loading dialog.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
		closeLoadingDialog();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(initBar(R.layout.a_serise_list), params);
		seriseType = getIntent().getStringExtra("seriseType");
		initView();
		getDatas(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
