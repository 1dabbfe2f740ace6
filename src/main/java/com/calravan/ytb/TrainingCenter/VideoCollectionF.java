/*
 * Lists items fetched from the collection list service in an XListView, one VideoItemView per row.
 * Rows accumulate in datas, which the adapter reads directly. getCollectionList either clears
 * datas for a refresh or appends the next page, and onLoad ends the pull indicators when a
 * response returns.
 */
package com.calravan.ytb.TrainingCenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class VideoCollectionF extends BaseFragment implements View.OnClickListener {
	private View view;
	private XListView myList;
	private CommonObjectAdapter adapterList;
	/**
	 * Shared with the adapter, which renders it without copying; each element is expected to be a
	 * Map.
	 */
	private final List<Object> datas = new ArrayList<>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.f_collection_video, container, false);
		MyLog.i(tag, "onCreateView");

		initView();
		getCollectionList(false);
		
		return view;
	}

	@Override
	public void onClick(View v) {
	}


	private void initView() {
		adapterList = new CommonObjectAdapter(datas);
		adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
			@Override
			public View getItemView(List<Object> list, int position, View convertView,
                                    ViewGroup parent) {
				ViewHolder viewHolder;
				// A new row is inflated only when there is no recycled view; otherwise the holder
				// stored in the tag is reused.
				if (convertView == null) {
					viewHolder = new ViewHolder();

					View view = getLayoutInflater().inflate(R.layout.view_clean, null);
					viewHolder.content = view.findViewById(R.id.content_ll);
                    viewHolder.videoItemView = new VideoItemView(getActivity());

					viewHolder.content.addView(viewHolder.videoItemView);
					
					convertView = view;
					convertView.setTag(viewHolder);
				}else {
					viewHolder = (ViewHolder)convertView.getTag();
				}
                // Rows are cast to Map for showData4, so a non-Map element in the result would
                // throw here.
                viewHolder.videoItemView.showData4((Map) datas.get(position));

                return convertView;
			}

			@Override
			public void updateListoneView(View view, int position) {
				
			}
			
			class ViewHolder{
				LinearLayout content;
                VideoItemView videoItemView;
			}
		});
		myList = view.findViewById(R.id.list_view);
		// Load-more starts disabled and is re-evaluated after each response.
		myList.setPullLoadEnable(false);
		myList.setAdapter(adapterList);
		myList.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getCollectionList(false);
			}

			@Override
			public void onLoadMore() {
				getCollectionList(true);
			}
		});
	}

	private void getCollectionList(boolean isLoadMore){
		// A refresh empties the list first, so the page index computed below is 0.
		if(!isLoadMore){
			datas.clear();
			adapterList.notifyDataSetChanged();
		}
		// The page index comes from the rows already loaded, with 10 rows per page: after 20 rows
		// it asks for page 2. The "15" is passed through as given.
		InterFace.getCollectionList("15", datas.size()/10, 10,
				new QFHttpInterface.RequestDataCallBack() {
			@Override
			public void completeback(Base rm, Exception e) {
				MyLog.i(tag, "getCollectionList getResult"+rm.getResult());
				if (BaseInterFace.SUCCESS.equals(rm.getCode())) {
					if (rm.getResult() != null && rm.getResult() instanceof List<?>) {// 返回的是数据。
							datas.addAll((Collection) rm.getResult());
							adapterList.notifyDataSetChanged();
					}
				}
				// Load-more stays enabled only while the loaded row count exceeds rm.getCount().
				myList.setPullLoadEnable(datas.size() > rm.getCount());
				// Called on success and on failure, so the refresh and load-more indicators always
				// stop.
				onLoad();
			}
		});
		
	}
	private void onLoad() {
		myList.stopRefresh();
		myList.stopLoadMore();
		myList.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
		// loadingDialog comes from BaseFragment and is dismissed after every request.
		loadingDialog.dismiss();
	}
}
