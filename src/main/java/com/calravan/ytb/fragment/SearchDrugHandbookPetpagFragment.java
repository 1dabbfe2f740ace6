/*
 * Searches the drug-handbook entries in the local database by Chinese or English name. init reads
 * every entry once into dataList and binds the adapter to an empty list; loadData refills that
 * same list with the matches and notifies the adapter, so nothing is listed until loadData is
 * called. Rows show the title and, when present, the English name. A tap opens the sub-list when
 * the database has child entries for the item's No, and otherwise a web detail page.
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
import com.calravan.ytb.model.DruyHandbook;
import com.calravan.ytb.model.WebConfigure;

import java.util.ArrayList;
import java.util.List;

public class SearchDrugHandbookPetpagFragment extends BaseFragment
{
	private View view;
	private ListView listview;
	/**
	 * The adapter's backing list, refilled in place by loadData because the adapter keeps this
	 * reference.
	 */
	private List<Object> list;// 数据源
	/**
	 * Every handbook entry from the database, read once in init and only filtered afterwards.
	 */
	private List<Object> dataList;// 数据源
	private CommonObjectAdapter adapter;
	private DBManager dbManager; // 数据库操作类
	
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
			DruyHandbook handbook = (DruyHandbook) info;
			String title = handbook.getDrugTitle();
			String enName = handbook.getDrugEnglish();
			// Case-sensitive substring match on either name. An empty query lists everything, and
			// a null title throws.
			if (title.contains(newText) || (enName != null && enName.contains(newText)))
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
	
	private void init()
	{
		dbManager = ((YTBApplication) getActivity().getApplication()).getDbHelper();

		listview = (ListView) view.findViewById(R.id.lv_function_activity_drug_handbook_layout);
		dataList = new ArrayList<Object>();
		dataList.addAll(dbManager.selectDruyHandbook());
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
				// The title is read with getDrugTitle, the same getter loadData matches against,
				// so the rows show the field being searched.
				String title = ((DruyHandbook) objects.get(position)).getDrugTitle();
				String enName = ((DruyHandbook) objects.get(position)).getDrugEnglish();
				
				if (title != null && title.length() > 0)
				{
					viewHolder.title.setText(title);
				}
				// The English name is cleared when absent, so recycled rows do not show an
				// earlier item's text.
				if (enName != null && enName.length() > 0)
				{
					viewHolder.enName.setText(enName);
					viewHolder.enName.setVisibility(View.VISIBLE);
				}
				else
				{
					viewHolder.enName.setText("");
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
				String No = ((DruyHandbook) list.get(position)).getNo();
				String title = ((DruyHandbook) list.get(position)).getDrugTitle();
				// Only this branch puts the No, title and className extras, with className naming
				// the list SubListActivity should show.
				if(dbManager.selectDruyHandbook(No).size() > 0)
				{
					intent.putExtra("No", No);
					intent.putExtra("title", title);
					intent.putExtra("className", "DrugHandbookActivity");
					intent.setClass(getActivity(), SubListActivity.class);
				}
				else
				{
					// Otherwise the web page gets a type "2" configuration; the "" + concatenation
					// turns a null No or title into the string "null".
					WebConfigure webConfigure = new WebConfigure();
					webConfigure.setType("2");
					webConfigure.setNo("" + No);
					webConfigure.setTitle("" + title);
					intent.setClass(getActivity(), WebDetailActivity.class);
					intent.putExtra("webConfigure", webConfigure);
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
