/*
 * Lists the top-level differential diagnosis entries from the local t_differential_dagnosis table
 * and lets the user open or search them. A non-empty keyword opens CopyOfListSearchActivity. A
 * tapped entry opens SubListActivity when rows exist under its No, and WebDetailActivity
 * otherwise. Pull-to-refresh runs a type "5" batch sync whose callback reloads the table into the
 * same dataList object that the adapter shows.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.db.MyDBHelperV2;
import com.calravan.ytb.model.DifferentialDagnosis;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DifferentialDagnosisActivity extends BaseActivity {
	
	/**
	 * Taken from the intent; a null or empty value makes setBar use the default title.
	 */
	private String title="";	
	private XListView listview;
	/**
	 * The same list instance is shared with the adapter. loadData clears and refills it instead of
	 * replacing it, so the adapter sees every reload.
	 */
	private List<Object> dataList;
	private CommonObjectAdapter adapter;
	private ImageView search_iv;
	private EditText search_et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View rootView=initBar(R.layout.activity_sub_list_layout);
		addContentView(rootView, params);
		title=getIntent().getStringExtra("title");
		
		// Loads the data before init, so the adapter is built over an already filled list.
		loadData();
		setBar();
		init();
	}
	
	private void init() {		
		listview=(XListView) findViewById(R.id.lv_activity_sub_list_layout);
		search_et=(EditText) findViewById(R.id.search_et);
		search_iv=(ImageView) findViewById(R.id.search_iv);
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(true);
		
		search_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Searches only with a non-empty keyword, and clears the field once the search
				// screen is launched.
				if (search_et.getText()!=null&&search_et.getText().toString().length()>0) {
					Intent intent = new Intent();
					intent.putExtra("className", "DifferentialDagnosisActivity");
					intent.putExtra("id", "");
					intent.putExtra("type", "");
					intent.putExtra("keyWord", search_et.getText().toString());
					intent.setClass(DifferentialDagnosisActivity.this, CopyOfListSearchActivity.class);
					goActivity(intent);
					search_et.setText("");
				}
				
			}
		});
						
		adapter=new CommonObjectAdapter(dataList);
		adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
			
			@Override
			public void updateListoneView(View view, int pisition) {
				
			}
			
			@Override
			public View getItemView(List<Object> view, int mPosition,
					View mConvertView, ViewGroup mParentView) {
				ViewHolder holder=null;
				if (mConvertView==null) {
					holder=new ViewHolder();
					// Inflated against the parent without attaching, so the row keeps its layout
					// parameters.
					mConvertView=getLayoutInflater().inflate(R.layout.item_listview, mParentView, false);
					holder.title=(TextView) mConvertView.findViewById(R.id.tv_drugName_ch_item_listview);
					holder.english=(TextView) mConvertView.findViewById(R.id.tv_drugName_en_item_listview);
										
					mConvertView.setTag(holder);
				}
				else {
					holder=(ViewHolder) mConvertView.getTag();
				}
				
				DifferentialDagnosis dd=(DifferentialDagnosis) view.get(mPosition);
				holder.title.setText(dd.getTestTitle());	
				// Only the title is shown; the English line is always hidden for these rows.
				holder.english.setVisibility(View.GONE);

				return mConvertView;
			}
		});
		
		listview.setAdapter(adapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent=new Intent();
				// The click position is shifted down by one, so position 1 maps to dataList index
				// 0.
				String no=((DifferentialDagnosis)dataList.get(position-1)).getNo();
				String title=((DifferentialDagnosis)dataList.get(position-1)).getTestTitle();
				intent.putExtra("No", no);
				intent.putExtra("title", title);
				intent.putExtra("className", "DifferentialDagnosisActivity");
				
				// Entries that have child rows open another list level; leaf entries open a web
				// detail page of type "5" for their No.
				if (hasDataByParentNo(no)) {
					intent.setClass(DifferentialDagnosisActivity.this, SubListActivity.class);
				}
				else {
					WebConfigure w=new WebConfigure();
					w.setType("5");
					w.setNo(no);
					w.setTitle(title);
					
					intent.setClass(DifferentialDagnosisActivity.this, WebDetailActivity.class);
					intent.putExtra("webConfigure", w);
				}
				goActivity(intent);
			}
		});
		
		listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				loadingDialog.show();
				getData();
				// onLoad runs as soon as getData returns, not from the sync callback.
				onLoad();
			}

			@Override
			public void onLoadMore() {
				loadingDialog.show();
				getData();
				// Load-more turns itself off after a single use.
				listview.setPullLoadEnable(false);
				onLoad();
			}
		});
		
		RelativeLayout layout=(RelativeLayout) findViewById(R.id.layout_activity_sub_list);
		
		setToTop(listview, layout);
	}	
	
	class ViewHolder{
		
		TextView title;
		TextView english;
		
	}

	private void getData() {
		// Type "5" is the same type code given to WebConfigure for leaf entries; when the sync
		// completes, the table is read again.
		serviceApi.getBatchUpdateList("5",new DataRequestSynchronization.SynchronizationDataCallBack(){
			
			@Override
			public void completeback() {
				loadData();
			}
		});
	}

	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		// The refresh time label is set from the current time as MM-dd HH:mm.
		listview.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
		closeLoadingDialog();
	}
	
	
	private void  loadData(){
		// Selects rows whose ParentNo is the empty string, which are the top-level entries.
		String SQL="SELECT * FROM t_differential_dagnosis WHERE ParentNo = ?";
		List<Map<String,Object>> dataList00=MyDBHelperV2.select(SQL, new String[]{""});
		if (dataList==null) {
			dataList=new ArrayList<>();
		}
		else {
			dataList.clear();
		}
		for (Map<String,Object> map:dataList00) {
			dataList.add(mapToDifferentialDagnosis(map));
		}
		// The adapter is still null on the first call from onCreate, so there is nothing to notify
		// then.
		if (adapter!=null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	private DifferentialDagnosis mapToDifferentialDagnosis(Map<String,Object> map){
		DifferentialDagnosis d = new DifferentialDagnosis();
		// Each column is cast to String, so a non-String value in any of these columns throws
		// ClassCastException.
		d.setID((String) map.get("ID"));
		d.setNo((String) map.get("No"));
		d.setTestTitle((String) map.get("testTitle"));
		d.setEnglish((String) map.get("English"));
		d.setParentNo((String) map.get("ParentNo"));
		d.setNewstInfo((String) map.get("NewstInfo"));
		d.setMade_dist((String) map.get("made_dist"));
		return d;
	}
	
	private boolean hasDataByParentNo(String parentNo){
		String sql="SELECT COUNT(*) FROM t_differential_dagnosis WHERE ParentNo = ?";
		// True when at least one row names this No as its ParentNo.
		return MyDBHelperV2.count(sql,new String[]{parentNo})>0;
	}
	
	private void setBar() {
		// Falls back to 鉴别诊断 when no title extra was given.
		if (StringUtil.checkNull(title)) 
			infor.setText("鉴别诊断");
		else {
			infor.setText(title);
		}
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				onBackKey();			
			}
		});
	}
}
