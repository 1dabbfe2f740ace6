/*
 * Shows a web page as the list header and, once that page reports a 200 load, a list of up to 10
 * job postings fetched for the current hospitcont and jobposition. url, hospitcont, jobposition
 * and type come from the constructor or from setshuaxin. Every rebuild goes through
 * setListViewHeaderView, which clears the rows, swaps in a new web view and starts the chain. Each
 * row shows posting fields plus a city name looked up in the local city table. Tapping a row
 * builds two AES-encoded keys and either opens CompanyDetailsActivity or hands the data to the
 * hosting CompanyDetailsActivity.
 */
package com.calravan.ytb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.QFWebView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.CompanyDetailsActivity;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.db.DBManager;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParticularsFragment extends BaseFragment{

	private View view;
	private CommonObjectAdapter adapterList;

	/**
	 * Row store shared by the adapter, the click handler and the fetch callback; each entry is a
	 * Map describing one posting.
	 */
	private final List<Object> list = new ArrayList<>();
	private DBManager dbManager;
	private RelativeLayout message_edit;//底部工具栏
	private LinearLayout lijigoutong,toudijianli,shoucang;//底部控件
	private RelativeLayout gongjulan;//底部容器
	private QFWebView webView;

	private XListView listview;
	private String url;
	/**
	 * Sent to the job request as its id; a value of 1 also switches the first row's label and
	 * allows opening a new details screen.
	 */
	private int type=0;
	private final int index=0;
	private final int count=10;
	private final Map<String,String> map=new HashMap<>();
	private String jobposition="";
	private final String expectation="";
	private final String workaddr="";
	private String hospitcont;

	/**
	 * Only sets the request inputs; nothing loads until the view is created and init runs.
	 */
	public ParticularsFragment(String url, String hospitcont, String jobposition, int type) {
		this.url=url;
		this.hospitcont=hospitcont;
		this.type=type;
		this.jobposition=jobposition;
	}
	/**
	 * Used when Android recreates the fragment, in which case url and hospitcont stay null,
	 * jobposition stays empty and type is 0.
	 */
	public ParticularsFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.talents_list_layout, container,false);
		init();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void init() {
		message_edit=(RelativeLayout)view.findViewById(R.id.message_edit);
		adapterList=new CommonObjectAdapter(list);
		adapterList.setCommonAdapterCallBack(new MyCommonAdapterCallBack());
		listview =(XListView) view.findViewById(R.id.psa_lv);
		// Load-more stays off because the list only ever holds the first page of 10.
		listview.setPullLoadEnable(false);
		listview.setAdapter(adapterList);
		listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Pulling down rebuilds the header, which reloads the list through its load
				// callback.
				setListViewHeaderView();
			}

			@Override
			public void onLoadMore() {

			}
		});
		setListViewHeaderView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		list.clear();
	}


	/**
	 * Called after the job request or after a failed page load, so the refresh spinner stops
	 * either way.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
	}
	private class MyCommonAdapterCallBack implements CommonObjectAdapter.CommonAdapterCallBack{

		@Override
		public View getItemView(List<Object> commonList, final int position, View itemView, ViewGroup parent) {
			ViewHolder holder = null;
			if (itemView == null) {
				holder = new ViewHolder();
				itemView = getActivity().getLayoutInflater().inflate(R.layout.item_find_work,null);
				holder.imageView=(QFImageView)itemView.findViewById(R.id.item_fragement02_img);
				holder.hot=itemView.findViewById(R.id.hot);
				holder.dianzanshuju_layout=itemView.findViewById(R.id.dianzanshuju_layout);
				holder.jiange=itemView.findViewById(R.id.jiange);
				holder.item_layout=itemView.findViewById(R.id.item_layout);
				holder.jiange.setVisibility(View.VISIBLE);
				holder.name=(TextView) itemView.findViewById(R.id.item_fragement02_name);
				holder.gender=itemView.findViewById(R.id.postCards_type);
				// imageView and touxiang are looked up from the same id, so the placeholder set
				// below and the avatar URL load both target one view.
				holder.touxiang=(QFImageView)itemView.findViewById(R.id.item_fragement02_img);
				holder.post=(TextView) itemView.findViewById(R.id.item_fragement02_title);
				holder.gongxhi=(TextView) itemView.findViewById(R.id.item_fragement02_read);
				holder.up_time=(TextView) itemView.findViewById(R.id.item_fragement02_time);
				holder.yulan_text=(TextView) itemView.findViewById(R.id.yulan_text);
				holder.pinglun_text=(TextView) itemView.findViewById(R.id.pinglun_text);
				holder.zan_text=(TextView) itemView.findViewById(R.id.zan_text);
				holder.textView5=(TextView)itemView.findViewById(R.id.cuotitext);
				itemView.setTag(holder);
			} else {
				holder = (ViewHolder) itemView.getTag();
			}
			// Rows are recycled, so the default background and image are reset on every bind
			// before the avatar loads.
			holder.dianzanshuju_layout.setVisibility(View.VISIBLE);
			holder.imageView.setBackgroundResource(R.color.imagebrakground);
			holder.imageView.setImageResource(R.drawable.defaultimage);

			// Only the first row shows the section label: "该公司职位" for type 1 and "相似职位" otherwise.
			if (position == 0) {
				holder.hot.setVisibility(View.VISIBLE);
				if (type==1){
					holder.textView5.setText("该公司职位");
				}else {
					holder.textView5.setText("相似职位");
				}

			} else {
				holder.hot.setVisibility(View.GONE);
			}

			// String.valueOf turns a missing key into the text "null" in the row.
			Map postcardMap = (Map) list.get(position);
			holder.name.setText(String.valueOf(postcardMap.get("postoffice")));
			holder.post.setText(String.valueOf(postcardMap.get("company_name")));
			holder.gongxhi.setText(String.valueOf(postcardMap.get("salary_expectation")));
			holder.up_time.setText(String.valueOf(postcardMap.get("update_time")));
			holder.yulan_text.setText(String.valueOf(postcardMap.get("working_life")));
			String cityname=getcityname(String.valueOf(postcardMap.get("cityno")));
			// Names longer than 5 characters are cut to 4 plus an ellipsis: a 6-character name
			// shows its first 4 characters then "...". A 5-character name is shown whole, and a
			// null name goes straight to setText.
			if (cityname != null && cityname.length() > 5) {
				holder.pinglun_text.setText(cityname.substring(0, 4) + "...");
			}else {
				holder.pinglun_text.setText(cityname);
			}
			holder.zan_text.setText(String.valueOf(postcardMap.get("education")));
			holder.touxiang.imageSize(400, 400).placeholderResId(R.drawable.initialheadportrait).url(MCBaseAPI.IMG_URL+postcardMap.get("headimg"));
			// A new listener on each bind carries this row's position, and the row itself is read
			// from list at tap time.
			holder.item_layout.setOnClickListener(new Liveclick(holder, position));

			return itemView;
		}
		class Liveclick implements View.OnClickListener{
			private final ViewHolder holder;
			private final int position;
			public Liveclick(ViewHolder holder, int position) {
				this.holder=holder;
				this.position=position;
			}
			@Override
			public void onClick(View v) {
				// Both keys carry the user number and type "2"; the first adds the posting id and
				// the second the hospital account taken from h_account.
				Map map = (Map) list.get(position);
				Map<String, String> stringMap = new HashMap<>();
				stringMap.put("userno", application.getPersonalInfo().getNo());
				stringMap.put("comofferid", String.valueOf(map.get("id")));
				stringMap.put("type", "2");
				String offerKey = StringUtil.getAesString(stringMap, AESUtil.sKey);
				Map<String, String> maps = new HashMap<>();
				maps.put("userno", application.getPersonalInfo().getNo());
				maps.put("type", "2");
				maps.put("hospitcont", String.valueOf(map.get("h_account")));
				String hospitalKey = StringUtil.getAesString(maps, AESUtil.sKey);
				// Opens a new details screen only for type 1 arriving from
				// HospitalDetailsActivity; jobposition must be non-null at this point.
				if(type==1&&jobposition.equals("HospitalDetailsActivity")) {
					// Copies the row so it can travel as a Serializable extra.
					Map<String, String> intentMap = new HashMap<>(map);
					Intent intent = new Intent(getActivity(), CompanyDetailsActivity.class);
					intent.putExtra("name", "详情");
					intent.putExtra("postoffice", String.valueOf(map.get("postoffice")));
					intent.putExtra("hospitcont", String.valueOf(map.get("h_account")));
					intent.putExtra("hospitcont", String.valueOf(map.get("h_account")));
					intent.putExtra("companyid", String.valueOf(map.get("company_id")));
					intent.putExtra("positionid", String.valueOf(map.get("id")));
					intent.putExtra("url1", offerKey);
					intent.putExtra("url2", hospitalKey);
					intent.putExtra("pinfo", (Serializable) intentMap);
					getActivity().startActivity(intent);
				}else{
					Map<String, String> intentMap = new HashMap<>(map);

					// Holds the same keys as the intent extras above, with the row copy stored
					// under "info" instead of "pinfo". The cast below requires the host activity
					// to be CompanyDetailsActivity.
					HashMap intentMap1 = new HashMap<>();
					intentMap1.put("name", "详情");
					intentMap1.put("postoffice", String.valueOf(map.get("postoffice")));
					intentMap1.put("hospitcont", String.valueOf(map.get("h_account")));
					intentMap1.put("hospitcont", String.valueOf(map.get("h_account")));
					intentMap1.put("companyid", String.valueOf(map.get("company_id")));
					intentMap1.put("positionid", String.valueOf(map.get("id")));
					intentMap1.put("url1", offerKey);
					intentMap1.put("url2", hospitalKey);
					intentMap1.put("info", intentMap);

					((CompanyDetailsActivity)getActivity()).refreshActivity(intentMap1);
				}
			}
		}
		@Override
		public void updateListoneView(View oneView, int itemIndex) {

		}

		class ViewHolder {
			private QFImageView touxiang;
			private TextView name;
			private ImageView gender;
			private TextView post;
			private TextView gongxhi;
			private TextView yulan_text;
			private TextView pinglun_text,textView5;
			private TextView up_time;
			private TextView zan_text;
			private RelativeLayout dianzanshuju_layout,hot;
			private QFImageView imageView;
			private LinearLayout jiange,item_layout;
		}
	}





	/**
	 * Always asks for page "0" with size "10". The list is replaced only on a SUCCESS code with a
	 * non-null result, so a failure keeps the list left empty by setListViewHeaderView. onLoad
	 * runs either way.
	 */
	public void getzhaogongzuodate(final int id){

		InterFaceZhao.getreofficelist(id, hospitcont,String.valueOf(0), String.valueOf(10), jobposition, "", "", new QFHttpInterface.RequestDataCallBack() {
			@Override
			public void completeback(Base info, Exception exceptionInfo) {
					if (info.getCode().equals(DataRequestSynchronization.SUCCESS)) {
						if (info.getResult() != null) {
							list.clear();
							list.addAll((Collection<?>) info.getResult());
							adapterList.notifyDataSetChanged();
						}
					}
					onLoad();
			}
		});
	}

	/**
	 * Returns the city of the first matching citylist row, or null when the query returns no rows.
	 */
	public String getcityname(String id){
		String name=null;
		dbManager= application.getDbHelper();
		// escape quotes so the id can't break out of the SQL literal
		String name2_sql = "SELECT cityID, city, fatherID FROM citylist WHERE cityID = '" + String.valueOf(id).replace("'", "''") + "'";;
		String[] name2_key = { "cityID", "city", "fatherID" };
		List<Object> name2_list = dbManager.selectData(name2_sql, name2_key);
		if (name2_list!=null&&name2_list.size()>0){
			Map map=(Map) name2_list.get(0);
			name=String.valueOf(map.get("city"));
		}
		return name;
	}

	/**
	 * Replaces all four inputs and reloads, so a host can reuse this fragment for another posting
	 * without recreating it.
	 */
	public void setshuaxin(String url, String hospitcont, String jobposition, int type){
		this.url=url;
		this.hospitcont=hospitcont;
		this.type=type;
		this.jobposition=jobposition;
		setListViewHeaderView();
	}

	/**
	 * Rebuilds the header web view and clears the rows on every call. The job list is fetched only
	 * after the page reports code 200, so a page that fails to load leaves the list empty, but the
	 * refresh spinner is still stopped.
	 */
	private void setListViewHeaderView() {
		// The old header is removed before the new one is added, so repeated refreshes keep
		// exactly one web view header.
		if (webView != null) {
			listview.removeHeaderView(webView);
			webView = null;
		}
		// Rows are cleared before the page loads so that old postings never appear under the new
		// header.
		list.clear();
		adapterList.notifyDataSetChanged();
		webView = new QFWebView(getActivity());
		webView.loadUrl(url);
		webView.setWebLoadCompleteBlack(new QFWebView.WebLoadCompleteBlack() {
			@Override
			public void onComplete(int errorCode, String url) {
				Log.i("webView", "errorCode:" + errorCode);
				Log.i("webView", "url:" + url);
				if (errorCode == 200) {

					// type is passed as the request id.
					getzhaogongzuodate(type);
				} else {
					onLoad();
				}
			}
		});
		listview.addHeaderView(webView);
	}
}
