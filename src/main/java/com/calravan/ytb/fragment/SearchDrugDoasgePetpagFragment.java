/*
 * Searches the drug-dosage entries in the local database by Chinese or English name. init loads
 * every entry once into dataList and gives the adapter an empty list; loadData refills that list
 * in place with the matches and notifies the adapter. Each row shows the title and, when there is
 * one, the English name. A tap opens the sub-list when the entry has children in the database, and
 * otherwise the drug introduction screen with the entry itself attached.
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
import com.calravan.ytb.activity.DrugIntroduceActivity;
import com.calravan.ytb.activity.SubListActivity;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.db.DBManager;
import com.calravan.ytb.model.DrugDosage;

import java.util.ArrayList;
import java.util.List;

public class SearchDrugDoasgePetpagFragment extends BaseFragment
{
	private CommonObjectAdapter adapter;
	private View view;
	private ListView listview;
	/**
	 * The adapter keeps this reference, so loadData clears and refills this list and never
	 * replaces it.
	 */
	private List<Object> list;// 数据源
	/**
	 * Every dosage entry from the database, read once in init; list is the filtered view of it.
	 */
	private List<Object> dataList;
	private DBManager dbManager;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.fragment_function_drug_handbook, container, false);
		init();
		return view;
	}
	public void loadData(String newText){
		List<Object> newList = new ArrayList<Object>();
		for(Object info:dataList)
		{
			DrugDosage dosage = (DrugDosage) info;
			String title = dosage.getTestTitle();
			String enName = dosage.getEnglish();
			// Case-sensitive substring match on either name; a null title throws
			// here.
			if (title.contains(newText) || (enName != null && enName.contains(newText)))
			{
				newList.add(info);
			}
		}
		list.clear();
		list.addAll(newList);
		adapter.notifyDataSetChanged();
		// This toast is the only feedback when nothing matches.
		if(list.size()==0){
			showToast("本模块未查到相关数据，到其他模块去看看？");
		}
	}
	private void init()
	{
		dbManager = ((YTBApplication) getActivity().getApplication()).getDbHelper();
		listview = (ListView) view.findViewById(R.id.lv_function_activity_drug_handbook_layout);
		
		dataList = new ArrayList<Object>();
		dataList.addAll(dbManager.selectdrugdosage());
		
		list = new ArrayList<Object>();
		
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
					viewHolder.enName = (TextView) convertView.findViewById(R.id.tv_enName_item_activity_search_layout);
					convertView.setTag(viewHolder);
				}else{
					viewHolder = (ViewHolder) convertView.getTag();
				}
				// Recycled rows keep their holder, so each field is set again on every bind.
				String title = ((DrugDosage) objects.get(position)).getTestTitle();
				String enName = ((DrugDosage) objects.get(position)).getEnglish();
				
				if (title != null && title.length() > 0)
				{
					viewHolder.title.setText(title);
				}
				// Shown when the item has an English name, hidden otherwise.
				if (enName != null && enName.length() > 0)
				{
					viewHolder.enName.setText(enName);
					viewHolder.enName.setVisibility(View.VISIBLE);
				}
				else
				{
					viewHolder.enName.setText("");
					viewHolder.enName.setVisibility(View.GONE);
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
				String No = ((DrugDosage) list.get(position)).getNo();
				String title = ((DrugDosage) list.get(position)).getTestTitle();
				
				intent.putExtra("No", No);
				intent.putExtra("title", title);
				// className is set before the branch, so it goes along whichever screen opens.
				intent.putExtra("className", "DrugDoseListActivity");
				
				// A dosage entry with child entries opens the sub-list.
				if(dbManager.selectdrugdosage(No).size()>0)
				{
					intent.setClass(getActivity(), SubListActivity.class);
				}
				else
				{
					// No and title are put again with the same values; the introduction screen
					// also gets the entry itself as "sb".
					intent.putExtra("No", No);
					intent.putExtra("title", title);
					intent.putExtra("sb", (DrugDosage)list.get((int)id));
					intent.setClass(getActivity(), DrugIntroduceActivity.class);
				}
				goActivity(intent);
			}
		});
		setToTop(listview,
				(RelativeLayout) view.findViewById(R.id.layout_function_activity_drug_handbook));
	}
	class ViewHolder
	{
		TextView title;
		TextView enName;
		TextView date;
	}
}
