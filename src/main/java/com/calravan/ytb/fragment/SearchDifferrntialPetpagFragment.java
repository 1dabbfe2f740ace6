/*
 * Searches the differential-diagnosis entries in the local database by title and lists the
 * matches. init reads every entry once into dataList and binds the adapter to an empty list.
 * loadData then refills that same list from dataList for each query and notifies the adapter, so
 * nothing shows until loadData is called. A tap opens either a sub-list of child entries or a web
 * detail page, depending on whether the database has children for the entry's No.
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
import com.calravan.ytb.model.DifferentialDagnosis;
import com.calravan.ytb.model.WebConfigure;

import java.util.ArrayList;
import java.util.List;

public class SearchDifferrntialPetpagFragment extends BaseFragment
{
	private CommonObjectAdapter adapter;
	private View view;
	private ListView listview;
	/**
	 * The adapter's backing list. loadData replaces its contents in place and never assigns a new
	 * list, because the adapter keeps this reference.
	 */
	private List<Object> list;
	/**
	 * The full, unfiltered set of entries, read once in init and only read afterwards.
	 */
	private List<Object> dataList;
	private DBManager dbManager; // 数据库操作类
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.fragment_function_drug_handbook, container, false);
		init();
		return view;
	}
	/**
	 * 更新数据
	 * @param newText
	 */
	public void loadData(String newText){
		// A case-sensitive substring match on the title; an empty query matches every entry.
		List<Object> newList = new ArrayList<Object>();
		for(Object info:dataList)
		{
			DifferentialDagnosis diagnosis = (DifferentialDagnosis) info;
			String title = diagnosis.getTestTitle();
			if (title.contains(newText))
			{
				newList.add(info);
			}
		}
		list.clear();
		list.addAll(newList);
		adapter.notifyDataSetChanged();
		// This toast is the only feedback when no entry matches.
		if(list.size()==0){
			showToast("本模块未查到相关数据，到其他模块去看看？");
		}
	}
	/**
	 * 初始化布局和数据
	 */
	private void init()
	{
		dbManager = ((YTBApplication) getActivity().getApplication()).getDbHelper();
		listview = (ListView) view.findViewById(R.id.lv_function_activity_drug_handbook_layout);
		list = new ArrayList<Object>();
		dataList = new ArrayList<Object>();
		dataList.addAll(dbManager.selectDifferentialDagnosis());
		adapter = new CommonObjectAdapter(list);
		adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack()
		{
			// The holder is cached on each row view through its tag, so findViewById runs only
			// when a row is first inflated.
			ViewHolder viewHolder = null;
			@Override
			public View getItemView(List<Object> objects, int position, View convertView, ViewGroup parent)
			{
				if(convertView == null){
					viewHolder = new ViewHolder();
					convertView = getActivity().getLayoutInflater().inflate(R.layout.item_activity_search_layout, parent, false);
					viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title_item_activity_search_layout);
					convertView.setTag(viewHolder);
				}else{
					viewHolder = (ViewHolder) convertView.getTag();
				}
				String title = ((DifferentialDagnosis) objects.get(position)).getTestTitle();
				
				if (title != null && title.length() > 0)
				{
					viewHolder.title.setText(title);
				}
				return convertView;
			}
			
			@Override
			public void updateListoneView(View one, int position)
			{
				
			}
		});
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent();
				
				// Reads from list, the filtered items on screen, so position matches the row that
				// was tapped.
				String No = ((DifferentialDagnosis) list.get(position)).getNo();
				String Title = ((DifferentialDagnosis) list.get(position)).getTestTitle();
				intent.putExtra("No", No);
				intent.putExtra("title", Title);
				intent.putExtra("className", "DifferentialDagnosisActivity");
				ii("搜索，鉴别诊断No:"+No+"Title"+Title);
				// An entry with child rows for this No opens SubListActivity, with className
				// naming the list to show. Any other entry opens WebDetailActivity with a type "5"
				// configuration built from its No and title.
				if(dbManager.selectDifferentialDagnosis(No).size() > 0){
					intent.setClass(getActivity(), SubListActivity.class);
				}else{
					WebConfigure webConfigure=new WebConfigure();
					webConfigure.setType("5");
					webConfigure.setNo(No);
					webConfigure.setTitle(Title);
					intent.setClass(getActivity(), WebDetailActivity.class);
					intent.putExtra("webConfigure", webConfigure);
				}
				goActivity(intent);
			}
		});
		setToTop(listview,
				(RelativeLayout) view.findViewById(R.id.layout_function_activity_drug_handbook));
	}
	/**
	 * 数据Holder类
	 */
	class ViewHolder
	{
		TextView title;
		TextView enName;
		TextView date;
	}
}
