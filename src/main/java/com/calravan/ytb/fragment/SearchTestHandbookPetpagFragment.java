/*
 * Lists test handbook entries loaded once from the local database and narrows them by title on
 * each search. init, run from onCreateView, copies every entry from dbManager.selectTestHandbook()
 * into dataList and binds the empty list to the adapter. loadData filters dataList into list and
 * refreshes the adapter. Tapping a row opens SubListActivity when the entry has child entries,
 * otherwise WebDetailActivity with a type "4" WebConfigure.
 */
package com.calravan.ytb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.SubListActivity;
import com.calravan.ytb.activity.WebDetailActivity;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.db.DBManager;
import com.calravan.ytb.model.TestHandbook;
import com.calravan.ytb.model.WebConfigure;

import java.util.ArrayList;
import java.util.List;

public class SearchTestHandbookPetpagFragment extends BaseFragment{

	private View view;
	private ListView listview;
	private CommonObjectAdapter adapter;
	private List<Object> list;
	
	private DBManager dbManager;
	
	/**
	 * Snapshot of all entries, taken once in init and only read afterwards.
	 */
	private List<Object> dataList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_function_drug_handbook, container, false);
		init();
		return view;
	}
	
	/**
	 * Case-sensitive substring match on the title; an empty text keeps every entry. A toast is
	 * shown when nothing matches, and the emptied list is still pushed to the adapter first.
	 */
	public void loadData(String text){
		
		List<Object> dataObject = new ArrayList<Object>();
		for(Object item:dataList){
			if(((TestHandbook) item).getTestTitle().contains(text)){
				dataObject.add(item);
			}
		}
		list.clear();
		list.addAll(dataObject);
		adapter.notifyDataSetChanged();
		if(list.size()==0){
			showToast("本模块未查到相关数据，到其他模块去看看？");
		}
	}
	
	@SuppressWarnings("unchecked")
	private void init() {
		dbManager = ((YTBApplication) getActivity().getApplication()).getDbHelper();
		listview = (ListView) view.findViewById(R.id.lv_function_activity_drug_handbook_layout);
		list = new ArrayList<Object>();
		dataList = new ArrayList<Object>();
		// Read only at view creation, so later database changes are not searched until the view is
		// rebuilt.
		dataList.addAll(dbManager.selectTestHandbook());
		adapter = new CommonObjectAdapter(list);
		adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
			
			@Override
			public View getItemView(List<Object> list, int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
				// The row view and holder are created once; recycled rows reuse the holder from
				// the tag.
				if(convertView == null){
					holder = new ViewHolder();
					convertView = getActivity().getLayoutInflater().inflate(R.layout.item_activity_search_layout, parent, false);
					holder.title = (TextView) convertView.findViewById(R.id.tv_title_item_activity_search_layout);
					holder.enName = (TextView) convertView.findViewById(R.id.tv_enName_item_activity_search_layout);
					convertView.setTag(holder);
				}
				else{
					holder = (ViewHolder) convertView.getTag();
				}
				String title = ((TestHandbook)list.get(position)).getTestTitle();
				
				// The title is only set when non-empty, so a recycled row otherwise shows the
				// title from its last binding.
				if(title!=null&&title.length()>0){
					holder.title.setText(title);
				}
				return convertView;
			}
			
			@Override
			public void updateListoneView(View itemView, int position) {
				
			}
		});
		listview.setAdapter(adapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,long arg3) {
				Intent intent = new Intent();
				
				String no = ((TestHandbook) list.get(index)).getNo();
				String title = ((TestHandbook) list.get(index)).getTestTitle();
				
				intent.putExtra("No", no);
				intent.putExtra("title", title);
				intent.putExtra("className", "TestHandbookActivity");
				// The number of child entries for this entry's number decides the target: one or
				// more opens the sub-list, none opens the detail page.
				List<Object> subList =  dbManager.selectTestHandbook(no);
				if (subList.size() > 0) {
					intent.setClass(getActivity(), SubListActivity.class);
				} else { // 没有下一级 直接进入详情
					WebConfigure webConfigure = new WebConfigure();
					webConfigure.setType("4");
					webConfigure.setNo(no);
					webConfigure.setTitle(title);
					intent.setClass(getActivity(), WebDetailActivity.class);
					intent.putExtra("webConfigure", webConfigure);
				}
				goActivity(intent);
			}
		});
		setToTop(listview, (RelativeLayout)view.findViewById(R.id.layout_function_activity_drug_handbook));
	}
	
	/**
	 * Caches a row's child views in its tag; only title and enName are looked up in getItemView.
	 */
	class ViewHolder{
		TextView title;
		TextView enName;
		TextView date;
	}
}
