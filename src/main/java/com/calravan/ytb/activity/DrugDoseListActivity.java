/*
 * Shows a two-level, letter-indexed list of drug dosage records read from the t_drug_dosage table.
 * A background thread runs loadData, which wraps each row in a SortModel keyed by the upper-case
 * first letter of its pinyin spelling, sorts the rows and groups them by that letter. It then
 * posts a message to a UI-thread Handler that runs set(). set() builds an outer list with one row
 * per letter, and each row holds its own inner ListView of drugs. The side bar scrolls to a
 * letter's row. Tapping a drug opens either its child list or its detail screen, depending on
 * whether any rows name it as parent.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.CharacterParser;
import com.calravan.ytb.customView.PinyinComparator;
import com.calravan.ytb.customView.SideBar;
import com.calravan.ytb.db.MyDBHelperV2;
import com.calravan.ytb.model.DrugDosage;
import com.calravan.ytb.model.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrugDoseListActivity extends BaseFragmentActivity implements View.OnClickListener{

	private ListView sortListView;
	private TextView dialog; 
	private SideBar sideBar;
	private PinyinComparator pinyinComparator;
	/**
	 * The SortModel wrappers built by filledData, sorted with the pinyin comparator; a new list is
	 * assigned on every loadData call.
	 */
	private List<Object> SourceDateList;
	private ImageView back;
	private ImageView img_search;
	private EditText et_search;
	/**
	 * Raw DrugDosage rows for the current ParentNo, before they are wrapped and sorted.
	 */
	private List<Object> list;
	/**
	 * Holds the two entries made by dataArrage: "map" for the per-letter groups and "list" for the
	 * ordered section letters.
	 */
	private Map<String, Object> map;

	/**
	 * Section letters in sorted order, with no duplicates; index i is both outer list row i and
	 * the side bar's scroll target for that letter.
	 */
	private List<Object> sideList;

	/**
	 * Reassigned each time an outer row is drawn, so it only ever refers to the most recently
	 * drawn row's inner adapter.
	 */
	private CommonObjectAdapter itemAdapter;
	
	private CommonObjectAdapter commonAdapter;

	/**
	 * Clears and refills list, map and sideList in place instead of assigning new collections, so
	 * the objects created in init stay the ones used later.
	 */
	public void loadData(String ParentNo) {
		list.clear();
		list.addAll(queryByParentNo(ParentNo));
		
		pinyinComparator = new PinyinComparator();
		SourceDateList = filledData(list);
		// 根据a-z进行排序源数据
		Collections.sort(SourceDateList, pinyinComparator);
		map.clear();
		map.putAll(dataArrage(SourceDateList));
		
		sideList.clear();
		// The "list" entry is the List<String> of distinct letters; the unchecked cast treats it
		// as List<Object> so it can back the adapter.
		sideList.addAll((List<Object>)map.get("list"));
	}
	
	private Handler handler;
	private void init() {
		// Created with the no-argument constructor during onCreate, so it is bound to the main
		// looper and set() runs on the UI thread.
		handler=new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 4659 is the same code the loader thread sets below; messages with any other code
				// are ignored.
				if(msg.what==4659){
					set();
				}
			}
		};
		// list, sideList and map are all assigned before the loader thread starts, so loadData
		// fills the same objects that set() later shows.
		list = new ArrayList<Object>();
		sideList = new ArrayList<Object>();
		map = new HashMap<String, Object>();
		// Loads the data, then asks the handler to build the adapters, then waits one second
		// before closing the loading dialog shown in onCreate.
		new Thread(){
			public void run() {
				loadData("");
				Message msg=new Message();
				msg.what=4659;
				handler.sendMessage(msg);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				closeLoadingDialog();
			}
			
		}.start();
		
		back = (ImageView) findViewById(R.id.img_back_activity_drug_dose_layout);
		img_search = (ImageView) findViewById(R.id.img_search_activity_drug_dose_layout);
		et_search = (EditText) findViewById(R.id.et_seacrh_activity_drug_dose_layout);
		back.setOnClickListener(this);
		img_search.setOnClickListener(this);
		sortListView = (ListView) findViewById(R.id.lv_activity_drug_dose_layout);
		sideBar = (SideBar) findViewById(R.id.sideBar_activity_drug_dose_layout);
		dialog = (TextView) findViewById(R.id.dialog_activity_drug_dose_layout);
		sideBar.setTextView(dialog);
		
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			
			@Override
			public void onTouchingLetterChanged(String s) {
				// Each letter appears once in sideList, so at most one row matches; a letter that
				// has no drugs leaves the list where it is.
				for (int i = 0; i < sideList.size(); i++) {
					if(sideList.get(i).equals(s))
						sortListView.setSelection(i);
				}
			}
		});
		
		//设置返回顶部按钮
		RelativeLayout fragmentLayout=(RelativeLayout) findViewById(R.id.fragmentLayout_activity_drug_dose_layout);
		setToTop(sortListView, fragmentLayout);
	}
	
	/**
	 * Builds the outer adapter over sideList; each outer row inflates item_drug_handbook, showing
	 * the letter as a title above a nested ListView of that letter's drugs.
	 */
	private void set() {
		commonAdapter=new CommonObjectAdapter(sideList);
		commonAdapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
			
			@Override
			public void updateListoneView(View convertView, int position) {
			}
			
			@Override
			public View getItemView(List<Object> list, int position, View convertView,
					ViewGroup parent) {
				ViewHolder vh;
				if(convertView==null){
					vh=new ViewHolder();
					convertView=getLayoutInflater().inflate(R.layout.item_drug_handbook, parent,false);
					
					vh.tvTitle=(TextView) convertView.findViewById(R.id.tv_typeName_item_drug_handbook);
					vh.listview=(ListView) convertView.findViewById(R.id.lv_item_drug_handbook);
					
					convertView.setTag(vh);
				} else {
					vh=(ViewHolder) convertView.getTag();
				}
				
				vh.tvTitle.setText((String)list.get(position));
				
				// Starts with an empty list so the inner adapter still gets a list when map is
				// null.
				List<Object> item = new ArrayList<Object>();
				if(map!=null)
					item=(List<Object>)((Map<String, Object>)map.get("map")).get(list.get(position)+"data");
				// A new inner adapter and click listener are made on every getItemView call,
				// including for recycled outer rows.
				itemAdapter=new CommonObjectAdapter(item);
				itemAdapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
					
					@Override
					public void updateListoneView(View convertView, int position) {
					}
					
					@Override
					public View getItemView(List<Object> list, int position, View convertView,
							ViewGroup parent) {
						ViewHolders vhs;
						if(convertView==null){
							vhs=new ViewHolders();
							convertView=getLayoutInflater().inflate(R.layout.item_listview, null);
							vhs.chName=(TextView) convertView.findViewById(R.id.tv_drugName_ch_item_listview);
							vhs.enName=(TextView) convertView.findViewById(R.id.tv_drugName_en_item_listview);
							convertView.setTag(vhs);
						} else {
							vhs=(ViewHolders) convertView.getTag();
						}
						
						String en=((DrugDosage)list.get(position)).getEnglish();
						String cn=((DrugDosage)list.get(position)).getTestTitle();
						vhs.enName.setText(en);
						vhs.chName.setText(cn);
						
						// An empty English name hides the English line; otherwise an empty Chinese
						// title hides the Chinese line. If both are empty, only the English line
						// is hidden.
						if(en.equals("")){
							vhs.enName.setVisibility(View.GONE);
						}else{
							
							if(cn.equals("")){
								vhs.chName.setVisibility(View.GONE);
							}
						}
						return convertView;
					}
				});
				
				vh.listview.setAdapter(itemAdapter);
				
				
				// Final copy of item so the click listener can reach the drugs shown in this row.
				final List<Object> dosages = item;
					vh.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent it = new Intent();
							it.putExtra("className", "DrugDoseListActivity");
							String No=((DrugDosage)dosages.get(position)).getNo();
							String title=((DrugDosage)dosages.get(position)).getTestTitle();
							it.putExtra("No", No);
							it.putExtra("title", title);
							// Counts the rows whose ParentNo equals this drug's No. If there are
							// any, SubListActivity opens with No and title to show that level.
							// Otherwise the drug itself is passed as "sb" to
							// DrugIntroduceActivity, which reads it back with
							// getSerializableExtra.
							int count=MyDBHelperV2.count("SELECT COUNT(*) FROM t_drug_dosage WHERE ParentNo = ?", new String[]{No});
							if(count>0)
								it.setClass(DrugDoseListActivity.this, SubListActivity.class);
							else {
								it.putExtra("sb", (DrugDosage) dosages.get(position));
								it.setClass(DrugDoseListActivity.this, DrugIntroduceActivity.class);
							}
							
							goActivity(it);
						}
					});
				
				
				return convertView;
			}
		});
		
		sortListView.setAdapter(commonAdapter);
	}

	private List<Object> queryByParentNo(String ParentNo) {
		String sql = "SELECT * FROM t_drug_dosage WHERE ParentNo = ?";
		// The ParentNo value is bound as a query argument; init passes the empty string.
		List<Map<String, Object>> data = MyDBHelperV2.select(sql, new String[]{ParentNo});
		List<Object> result = new ArrayList<Object>();
		for (Map<String, Object> temp : data) {
			result.add(mapToDrugDosage(temp));
		}
		return result;
	}
	
	/**
	 * Copies each column into the matching setter. Each value is cast to String, so a column
	 * returned as any other type throws ClassCastException.
	 */
	private DrugDosage mapToDrugDosage(Map<String, Object> map) {
		DrugDosage temp = new DrugDosage();
		temp.setID((String)map.get("ID"));
		temp.setNo((String)map.get("No"));
		temp.setTestTitle((String)map.get("testTitle"));
		temp.setEnglish((String)map.get("English"));
		temp.setParentNo((String)map.get("ParentNo"));
		temp.setZliaoqianjc((String)map.get("Zliaoqianjc"));
		temp.setCuijianjl((String)map.get("Cuijianjl"));
		temp.setDurationd((String)map.get("Durationd"));
		temp.setRemarks((String)map.get("Remarks"));
		temp.setNewstInfo((String)map.get("NewstInfo"));
		temp.setMade_dist((String)map.get("made_dist"));
		return temp;
	}
	
	/**
	 * Does two passes over the sorted list. The first keeps a letter only at the first index where
	 * it occurs: sort letters [A, A, B, #] give positions 0, 0, 2, 3, so only indices 0, 2 and 3
	 * match, producing [A, B, #]. The second pass collects, for each letter, the names under that
	 * letter and the DrugDosage objects under the letter with "data" appended.
	 */
	Map<String, Object> dataArrage(List<Object> SortList){
		Map<String, Object> result=new HashMap<String, Object>();
		
		Map<String, Object> letterGroups=new HashMap<String, Object>();
		List<String> list=new ArrayList<String>();
		for (int i = 0; i < SortList.size(); i++) {
			//获取ascii值
			int ascii = ((SortModel)SortList.get(i)).getSortLetters().charAt(0);
			int position=getPositionForSection(SortList, ascii);
			if(i==position){
				list.add(((SortModel)SortList.get(i)).getSortLetters());
			}
		}
		for (String letter : list) {
			List<String> names=new ArrayList<String>();
			List<Object> items =new ArrayList<Object>();
			// The raw cast is safe here because filledData puts only SortModel objects in the
			// list.
			for (SortModel sortModel : (List<SortModel>)(List)SortList) {
				if(sortModel.getSortLetters().equals(letter)){
					names.add(sortModel.getName());
					items.add(sortModel.getData());
				}
			}
			letterGroups.put(letter, names);
			letterGroups.put(letter+"data", items);
		}
		result.put("map", letterGroups);
		result.put("list", list);
		return result;
	}
	
	/**
	 * Wraps each DrugDosage in a SortModel with its title as name and the object itself as data.
	 * The sort letter is the upper-cased first character of CharacterParser.getSelling(title) if
	 * that is A–Z, otherwise "#". For example, a spelling starting with "q" gives "Q", and one
	 * starting with a digit gives "#".
	 */
	private List<Object> filledData(List<Object> SourceDateList) {
		List<Object> mSortList = new ArrayList<Object>();
		
		for (Object object : SourceDateList) {
			String data=((DrugDosage)object).getTestTitle();
			SortModel sortModel = new SortModel();
			sortModel.setName(data);
			sortModel.setData(object);
			// 首字母化
			String pinyin = CharacterParser.getSelling(data);
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		// Returns the wrapped models in a second list, in the same order.
		List<Object> mSortList2 = new ArrayList<Object>();
		mSortList2.addAll(mSortList);
		return mSortList2;
	}

	/**
	 * Linear scan that returns the first index whose sort letter starts with the given char, or
	 * -1. Called from dataArrage with a letter taken from the same list, so a match is always
	 * found there.
	 */
	public int getPositionForSection(List<Object> mSortList, int section) {
		for (int i = 0; i < mSortList.size(); i++) {
			String sortStr = ((SortModel) mSortList.get(i)).getSortLetters().toUpperCase();
			char firstChar = sortStr.charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drug_dose_layout);
		// The dialog is shown before init starts the loader thread, and that thread closes it.
		loadingDialog.show();
		init();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back_activity_drug_dose_layout:
			finish();
			break;
			
		case R.id.img_search_activity_drug_dose_layout:
			
			if(et_search.getText()!=null&&et_search.getText().toString().length()>0){
				Intent intent = new Intent();
				intent.putExtra("className", getClass().getName());
				intent.putExtra("id", "");
				intent.putExtra("keyWord", et_search.getText().toString());
				intent.setClass(this, CopyOfListSearchActivity.class);
				goActivity(intent);
				et_search.setText("");
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	
	/**
	 * Cached with setTag on each outer row so a recycled view reuses its title and nested
	 * ListView.
	 */
	class ViewHolder{
		TextView tvTitle;
		ListView listview;
	}
	
	/**
	 * Cached with setTag on each inner row to hold its Chinese and English name views.
	 */
	class ViewHolders{
		TextView chName;
		TextView enName;
	}
	
	
}
