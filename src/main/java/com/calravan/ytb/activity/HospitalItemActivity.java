/*
 * Shows a list of hospital content categories for the user passed in the "userNo" extra, then
 * hands a picked item back to the caller as JSON. onCreate builds the header, then init() wires
 * the adapter and list, then initData() posts a request. On success the first record of the result
 * is kept in hospitalInfo, and three category titles are added to the shared list and shown.
 * Tapping a row opens AllListActivity for that category and waits for a result. When that result
 * carries the hospital-item action, a category-specific JSON payload is broadcast, set as this
 * activity's result, and the activity finishes.
 */
package com.calravan.ytb.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.UrlParameters;
import com.calravan.ytb.net.api.DataRequestSynchronization;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HospitalItemActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Backing list shared with adapterList; it holds only the category title strings, and stays
	 * empty until the request succeeds.
	 */
	private List<Object> list = new ArrayList<>();
	private Dialog dialogVersion;
	private CommonObjectAdapter adapterList;
	private XListView listView;
	/**
	 * First record of the request's result; the click handler reads its "ID", and onActivityResult
	 * reads "company_name" and "remarks3".
	 */
	private Map hospitalInfo;
	/**
	 * Request code for AllListActivity; onActivityResult does not check it and filters on the
	 * result's action instead.
	 */
	private static final int HOSPITAL_ITEM = 10005;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View  view = initBar(R.layout.activity_hopital_item);
		setContentView(view, params);
		
		// init() must run before initData(), because the request callback writes to adapterList,
		// which init() creates.
		initTop();
		init();
		initData();
	}
	
	/**
	 * 初始化头部
	 */
	private void initTop(){
		infor.setText("医院服务");
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackKey();
			}
		});
	}
	
	private void initData(){
		Log.i("userNo", "" +getIntent().getStringExtra("userNo"));
		UrlParameters parameters = new UrlParameters();
		parameters.add("type", "getusercompanyback");
		parameters.add("userno","" +getIntent().getStringExtra("userNo"));
	    // Only the set returned by singParameters is posted, not the raw parameters built above.
	    final UrlParameters urlParameters = DataRequestSynchronization.singParameters(
	    		parameters);
	    DataRequestSynchronization drs = new DataRequestSynchronization(new Handler(), this);
	    drs.httpPostData(MCBaseAPI.API_URL, urlParameters,
	    		new DataRequestSynchronization.RequestDataCallBack() {
					
					@Override
					public void completeback(Base basedata, Exception e) {
						// The screen changes only on a success code with a non-empty List result;
						// any other outcome leaves the list empty.
						if(basedata.getCode().equals(DataRequestSynchronization.SUCCESS)) {
							if(basedata.getResult() != null) {
								if(basedata.getResult() instanceof List) {
									List resultList = (List) basedata.getResult();	
									if(resultList != null && resultList.size() > 0) {
										hospitalInfo = ((Map)resultList.get(0));
										// These titles travel to AllListActivity as "name", and
										// onActivityResult compares the returned "name" against
										// the same strings, so both places must change together.
										list.add("医院服务");
										list.add("医院活动");
										list.add("宠医说");
										adapterList.setData(list);
										adapterList.notifyDataSetChanged();
									}
									
								}
							}
						}
					}
				});
	}
	
	
	private void init(){
		adapterList = new CommonObjectAdapter(list);
		adapterList .setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
			
			@Override
			public void updateListoneView(View view, int groupPosition) {
				
			}
			
			@Override
			public View getItemView(List<Object> list, final int i, View convertView, ViewGroup parent) {
				ViewHolder holder ;
				// The cast relies on the list holding only strings.
				final String json = (String)list.get(i);

				if(convertView == null) {
					holder = new ViewHolder();
					convertView = View.inflate(HospitalItemActivity.this, R.layout.hospital_item_adapter_item, null);
					
					holder.icon = (ImageView ) convertView.findViewById(R.id.iv_icon);//图标
					holder.title = (TextView) convertView.findViewById(R.id.tv_text);//名字
					
					// Caches the looked-up child views on the recycled row so later calls skip
					// findViewById.
					convertView.setTag(holder);
					
				}else{
					holder = (ViewHolder) convertView.getTag();
				}
				
				holder.title.setText("" + HospitalItemActivity.this.list.get(i));
				
				return convertView;
			}
			class ViewHolder{
				public ImageView icon;
				public TextView title;
			}
		});
		
		
		listView = (XListView) findViewById(R.id.list_view);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setAdapter(adapterList);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent();
				intent.setClass(HospitalItemActivity.this, AllListActivity.class);
				// The tapped row's title goes as "name" and the hospital record's ID as "id".
				intent.putExtra("name",""+list.get((int) id));
				intent.putExtra("id", "" + hospitalInfo.get("ID"));
				intent.putExtra("isBack", true);
				startActivityForResult(intent, HOSPITAL_ITEM);
			}

		});
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("onActivityResult", "resultCode:" + resultCode);
		Log.i("onActivityResult", "data:" + data);
		// Cancelled results and results without data are ignored.
		if(resultCode != RESULT_OK || data == null){
			return;
		}
		// Appending "" turns a null action into the text "null", so the equals call cannot throw.
		if((data.getAction() + "").equals("com.huyi.cyk.activity.hospitalitem")){
			String title = data.getStringExtra("name");//列表类别名称
			HashMap sendClass = (HashMap<String, String>) data.getSerializableExtra("data");//点击的帖子信息
			//  根据返回的信息，组织数据格式和点击查看详情内容
			JSONObject jsonObject = new JSONObject();
			// Each category sets its own "type" code and source fields: this one takes the detail
			// id from "b_id" and the image from the hospital record's "remarks3", while the next
			// uses "b_no" and the post's "b_url_pictu".
			if(title.equals("医院服务")){
				jsonObject.put("type", "33");
				jsonObject.put("no", "" + sendClass.get("b_id"));//详情id
				jsonObject.put("title", "" + hospitalInfo.get("company_name"));//加入医院插入文字
				jsonObject.put("describe", "" +  sendClass.get("b_name"));//描述
				jsonObject.put("smallimg", MCBaseAPI.IMG_URL + hospitalInfo.get("remarks3"));//图片
				jsonObject.put("info", sendClass);
			}else if(title.equals("医院活动")){
				jsonObject.put("type", "34");
				jsonObject.put("no", "" + sendClass.get("b_no"));//详情id
				jsonObject.put("title", "" + hospitalInfo.get("company_name"));//加入医院插入文字
				jsonObject.put("describe", "" +  sendClass.get("b_name"));//描述
				jsonObject.put("smallimg", MCBaseAPI.IMG_URL + sendClass.get("b_url_pictu"));//图片
				jsonObject.put("info", sendClass);
			}else if(title.equals("宠医说")){
				String infoString = "" + sendClass.get("b_content");
				// Long content is cut to its first 49 characters: a 60-character text keeps 49,
				// while a text of exactly 50 is kept whole.
				if(infoString.length() > 50){
					infoString = infoString.substring(0, 49);
				}
				jsonObject.put("type", "32");
				jsonObject.put("no", "" + sendClass.get("b_no"));//详情id
				jsonObject.put("title", "" + sendClass.get("b_name"));
				jsonObject.put("describe", infoString);//描述
				jsonObject.put("smallimg", MCBaseAPI.IMG_URL + sendClass.get("b_url_pic_first"));//图片
				// A fixed set of fields is copied as strings with the shortened content; a missing
				// key becomes the text "null".
				HashMap sendJSON = new HashMap<String, String>();
				sendJSON.put("b_browsing_number", "" + sendClass.get("b_browsing_number"));
				sendJSON.put("b_content", infoString); 
				sendJSON.put("b_id", "" + sendClass.get("b_id"));
				sendJSON.put("b_name", "" + sendClass.get("b_name"));
				sendJSON.put("b_no", "" + sendClass.get("b_no"));
				sendJSON.put("b_point_praise", "" + sendClass.get("b_point_praise"));
				sendJSON.put("b_remarks1", "" + sendClass.get("b_remarks1"));
				sendJSON.put("b_remarks2", "" + sendClass.get("b_remarks2"));
				sendJSON.put("b_remarks3", "" + sendClass.get("b_remarks3"));
				sendJSON.put("b_reply_number", "" + sendClass.get("b_reply_number"));
				sendJSON.put("b_url_pic_first", "" + sendClass.get("b_url_pic_first"));
				sendJSON.put("b_url_pic_last", "" + sendClass.get("b_url_pic_last"));
				sendJSON.put("h_account", "" + sendClass.get("h_account"));
				sendJSON.put("mader", "" + sendClass.get("mader"));
				
				jsonObject.put("info", sendJSON);
				
			}
			// If the title matched no category, an empty object is still sent.
			String jsonStr = String.valueOf(jsonObject);//发送的json串数据
			
			Intent intent = new Intent();
	    	intent.setAction("com.huyi.cyk.activity.hospitalitem");
			intent.putExtra("extraData",jsonStr);
			intent.putExtra("message","" + jsonObject.get("title"));
			// The same payload goes out twice: as a broadcast and as this activity's result below.
			sendBroadcast(intent);
			
			Intent resultIntent = new Intent();
	    	resultIntent.setAction("com.huyi.cyk.activity.hospitalitem");
			resultIntent.putExtra("extraData",jsonStr);
			resultIntent.putExtra("message","" + jsonObject.get("title"));
			setResult(RESULT_OK, resultIntent);
			finishAnim();
		}
	}
	
}
