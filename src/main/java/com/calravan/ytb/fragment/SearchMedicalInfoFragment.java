/*
 * Searches medical news on the server and lists the results. init builds the empty list, the
 * adapter and the click handler. loadData shows the loading dialog and calls
 * InterFaceZhao.selectnewslist. Its callback replaces the list contents on success or shows the
 * returned message, then closes the dialog. Tapping a row opens WebDetailActivity with a type "3"
 * WebConfigure built from that news item.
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

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.WebDetailActivity;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.Medicalinfo;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.Tool;

import java.util.ArrayList;
import java.util.List;

public class SearchMedicalInfoFragment extends BaseFragment{

	private View view;
	private ListView listview;
	private CommonObjectAdapter adapter;
	
	private List<Object> dataList;
	/**
	 * Adapter-backed rows, replaced in place by the loadData callback.
	 */
	private List<Object> list;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_function_drug_handbook, container, false);
		init();
		return view;
	}
	
	@SuppressWarnings("unchecked")
	private void init() {
		listview = (ListView) view.findViewById(R.id.lv_function_activity_drug_handbook_layout);
		dataList = new ArrayList<Object>();
		list = new ArrayList<Object>();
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
					holder.date = (TextView) convertView.findViewById(R.id.tv_date_item_activity_search_layout);
					convertView.setTag(holder);
				}
				else{
					holder = (ViewHolder) convertView.getTag();
				}
				String title = ((Medicalinfo)list.get(position)).getNewsTitle();
				String dateStr = ((Medicalinfo)list.get(position)).getNewsdate();
				
				if(title!=null&&title.length()>0){
					holder.title.setText(title);
				}
				// The raw date string is formatted by Tool.getMilliToDate2. The date view is made
				// visible only when a date exists, so recycled rows keep the previous visibility
				// and text otherwise.
				if(dateStr!=null&&dateStr.length()>0){
					holder.date.setText(Tool.getMilliToDate2(dateStr));;
					holder.date.setVisibility(View.VISIBLE);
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
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,long arg2) {
				// The row is looked up by the id argument rather than the position, so this relies
				// on the adapter's item id equalling the list index.
				Medicalinfo medicalinfo = (Medicalinfo) list.get((int) arg2);
				WebConfigure webConfigure = new WebConfigure();
				webConfigure.setType("3");
				webConfigure.setNo(medicalinfo.getNO());
				webConfigure.setTitle(medicalinfo.getNewsTitle());
				webConfigure.setDescribe(medicalinfo.getRemarks1());
				webConfigure.setImageUrl(medicalinfo.getSmallImg());
				
				Intent intent = new Intent(getActivity(), WebDetailActivity.class);
				intent.putExtra("webConfigure", webConfigure);
				goActivity(intent);
				
			}
		});
		setToTop(listview, (RelativeLayout)view.findViewById(R.id.layout_function_activity_drug_handbook));
	}
	
	public void loadData(String text){
		// loadingDialog comes from BaseFragment and may be null; closeLoadingDialog runs at the
		// end of the callback either way.
		if (loadingDialog != null) {
			loadingDialog.show();
		}
		
		InterFaceZhao.selectnewslist(text, new QFHttpInterface.RequestDataCallBack() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void completeback(Base act, Exception e) {
				// On a non-success code the current rows are left untouched and only the server
				// message is shown.
				if (act.getCode().equals(DataRequestSynchronization.SUCCESS)) {
					if(act.getResult()!=null){
						// The result is cast unchecked to a list of Medicalinfo, which getItemView
						// and the click handler then cast per row.
						List<Medicalinfo> informationList = (List<Medicalinfo>) act.getResult();
						list.clear();
						list.addAll(informationList);
						if (list.size() < 1) {
							showToast("未找到相关数据！");
						}
					}else{
						// A null result shows the toast without clearing list, so the previous
						// search's rows stay on screen.
						showToast("未找到相关数据！");
					}
					adapter.notifyDataSetChanged();
				} else {
					showToast(act.getMessage());
				}
				// Reached on both the success and failure paths, so the dialog shown at the start
				// of loadData is always dismissed once the callback runs.
				closeLoadingDialog();
			}
		});
	}
	
	class ViewHolder{
		TextView title;
		TextView enName;
		TextView date;
	}
}
