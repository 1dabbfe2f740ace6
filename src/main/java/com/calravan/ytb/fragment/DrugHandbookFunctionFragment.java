/*
 * Shows a drug handbook as a list of titled rows, each row holding its own nested list.
 * onCreateView inflates the layout and then calls loadData before set, because set builds the
 * outer adapter from the list that loadData reads through the application's DBManager with an
 * empty-string argument. For each outer row, its children are looked up in map using the row's
 * object as the key and bound through a fresh nested adapter. Tapping a child shows a toast that
 * pairs the row with that child.
 */
package com.calravan.ytb.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.db.DBManager;
import com.calravan.ytb.model.DruyHandbook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DrugHandbookFunctionFragment extends BaseFragment {
	private View view;
	private ArrayList<String> dataList;
	private HashMap<String, List<Object>> map;
	private List<Object> list;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_function_drug_handbook,container,false);
		loadData();
		set();
		return view;
	}

	/**
	 * Both dataList and map start out empty here, while list holds whatever selectDruyHandbook
	 * returns, and set hands that list straight to the outer adapter.
	 */
	private void loadData() {
		DBManager dbHelper = ((YTBApplication) getActivity().getApplication()).getDbHelper();
		dataList=new ArrayList<String>();
		map=new HashMap<String, List<Object>>();
		list = dbHelper.selectDruyHandbook("");
	}

	private void set() {
		ListView listView=(ListView)view.findViewById(R.id.lv_function_activity_drug_handbook_layout);
		CommonObjectAdapter commonAdapter=new CommonObjectAdapter(list);
		commonAdapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack(){
			private CommonObjectAdapter itemListAdapter;

			@Override
			public View getItemView(final List<Object> data, final int position, View convertView, ViewGroup parent) {
				ViewHolder viewHolder;
				// A new row inflates item_drug_handbook and caches its nested ListView and title
				// in a ViewHolder, which is stored as the tag further down so a recycled view can
				// get it back through getTag.
				if (convertView == null){
					viewHolder=new ViewHolder();
					LayoutInflater inflater=(LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView=inflater.inflate(R.layout.item_drug_handbook, parent,false);
					viewHolder.lv_item=(ListView)convertView.findViewById(R.id.lv_item_drug_handbook);
					viewHolder.tv_title=(TextView)convertView.findViewById(R.id.tv_typeName_item_drug_handbook);
				}else {
					viewHolder=(ViewHolder)convertView.getTag();
				}
				
				viewHolder.tv_title.setText(((DruyHandbook) data.get(position)).getDrugTitle());
				// A missing key falls back to an empty list, so the nested adapter always receives
				// a non-null list and simply shows no children; a new nested adapter is built on
				// every bind and replaces the one previously set on lv_item.
				List<Object> children=map.get(data.get(position));
				itemListAdapter=new CommonObjectAdapter(children!=null?children:new ArrayList<Object>());
				itemListAdapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack(){

					@Override
					public View getItemView(List<Object> data, int position,
							View convertView, ViewGroup parent) {
						ViewHolders viewHolders;
						if (convertView == null) {
							viewHolders = new ViewHolders();
							LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							convertView = inflater.inflate(R.layout.item_listview, parent,false);
							viewHolders.tv_name_zh = (TextView) convertView.findViewById(R.id.tv_drugName_ch_item_listview);
							convertView.setTag(viewHolders);
						} else {
							viewHolders = (ViewHolders) convertView.getTag();
						}
						// Each child entry is cast to CharSequence, so anything stored in map's
						// lists must be text.
						viewHolders.tv_name_zh.setText((CharSequence) data.get(position));
						return convertView;
					}

					@Override
					public void updateListoneView(View scrollListView, int pos) {
						
					}
					
				});
				
				convertView.setTag(viewHolder);
				viewHolder.lv_item.setAdapter(itemListAdapter);
				viewHolder.lv_item.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position1, long id) {
						// data and position are the outer row's captured values, and position1 is
						// the tapped child's index inside that row's map entry, so the toast reads
						// the row's text, then ":>", then that child's text.
						Toast.makeText(getActivity(), data.get(position).toString()+":>"+map.get(data.get(position)).get(position1).toString(), Toast.LENGTH_SHORT).show();
					}
					
				});
				return convertView;
			}
			@Override
			public void updateListoneView(View scrollListView, int pos) {
			}
			
		});
		listView.setAdapter(commonAdapter);
	}
	
	class ViewHolder{
		ListView lv_item;
		TextView tv_title;
	}
	
	class ViewHolders{
		TextView tv_name_en;
		TextView tv_name_zh;
	}
	
}
