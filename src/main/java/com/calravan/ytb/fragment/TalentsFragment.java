/*
 * Shows one paged list at a time: talent or resume records, job postings, hospitals, or a user's
 * own applications, invitations and favourites, chosen by a display-mode string passed to settype.
 * settype maps that string to a row group (biaoji_type) and a header mode (type), starts the first
 * page request through InterFaceZhao, then calls init to build the adapter and header and attach
 * refresh and load-more handlers that repeat the same request. Each response callback appends to
 * the shared list, advances the page index and switches load-more on or off. The adapter callback
 * draws rows from that list by biaoji_type, and Liveclick either marks a row in delete mode or
 * opens a detail screen with AES-encrypted keys.
 */
package com.calravan.ytb.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.CompanyDetailsActivity;
import com.calravan.ytb.activity.CopyOfPrintDialogActivity;
import com.calravan.ytb.activity.HospitalDetailsActivity;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.db.DBManager;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogStringInfo;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.screenHeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人才、职位及医院列表
 */
public class TalentsFragment extends BaseFragment implements OnClickListener{
	/**
	 * Pull-to-refresh list looked up again by each init call; its adapter, header and listener are
	 * replaced every time settype runs.
	 */
	private XListView listview;
	/**
	 * Root view inflated in onCreateView; init finds its children here, so init must not run
	 * before onCreateView.
	 */
	private View view;
	/**
	 * Recreated by every init call; request callbacks read this field when they finish, so they
	 * notify whichever adapter is current at that moment.
	 */
	private CommonObjectAdapter adapterList;
	/**
	 * Rows shared by the adapter, Liveclick and every request callback; each entry is cast to
	 * Map<String, Object>. Callbacks append to it, while settype, syntony_screen, onRefresh and
	 * onDestroy clear it, and positions used in map and Liveclick index into it.
	 */
	private final List<Object> list = new ArrayList<Object>();
	private DBManager dbManager;
	/**
	 * Header mode read by init: 0 and 2 add a screenHeaderView built with that same value, 1 adds
	 * none. settype and syntony_screen set it per display mode.
	 */
	private int type = 0;
	/**
	 * Zero-based page number sent with each request. A callback raises it by one only when more
	 * rows remain; settype, syntony_screen and onRefresh reset it to 0.
	 */
	private int index = 0;
	/**
	 * Page size; together with index it decides whether another page exists, e.g. a reported total
	 * of 25 allows pages 0, 1 and 2.
	 */
	private final int count = 10;
	/**
	 * Kept so init can remove the previous header before adding a new one, so repeated settype
	 * calls do not stack headers on the list.
	 */
	private screenHeaderView headerview;
	/**
	 * Holds the dialog built by initReturnBack so that its button handlers can dismiss it.
	 */
	private Dialog dialogVersion;
	/**
	 * Bottom bar shown while delete mode is on; delete_jianli flips it together with is_dalete.
	 */
	private RelativeLayout message_edit;
	/**
	 * Delete mode: when true, rows show their checkbox column and a row click toggles that row's
	 * mark in map instead of opening details.
	 */
	private boolean is_dalete = false;
	/**
	 * Set only by the two-argument constructor; tells onCreateView to call settype once the layout
	 * exists.
	 */
	private boolean is_gouzao = false;
	/**
	 * Written only by Liveclick in delete mode and read by getItemView whenever it paints a
	 * checkbox.
	 */
	private final Map<String, String> map = new HashMap<>();
	/**
	 * Display mode chosen by the caller; decides which request onRefresh and onLoadMore repeat
	 * and, inside the shared "找人才" group, which timestamp and click behaviour apply.
	 */
	private String xianshi_type = "";
	/**
	 * Row-layout and click group derived from xianshi_type by settype; several display modes share
	 * the "找人才" and "找工作" values. Until settype runs it is "", and getItemView then returns the
	 * view it was given.
	 */
	private String biaoji_type = "";
	/**
	 * Gates opening resume details from "找人才" rows; getistaocandata sets it true, and init calls
	 * that only for an account with a non-empty H_account.
	 */
	private boolean is_examine=false;

	/**
	 * Position name given to settype; the employer-side modes copy it into jobposition before
	 * their requests.
	 */
	private String positionname = "";
	/**
	 * jobposition, expectation and workaddr are the filters sent with resume and job requests,
	 * where "" means no filter; syntony_screen sets them, and workaddr is also the only filter of
	 * the hospital request.
	 */
	private String jobposition = "" ;
	private String expectation = "";
	private String workaddr = "";
	/**
	 * Position id given to settype; sent as the office number with flag 4 for "收到简历".
	 */
	private String positionid = "";

	
	/**
	 * Leaves is_gouzao false, so onCreateView only inflates the layout and the caller must call
	 * settype later before anything loads.
	 */
	public TalentsFragment() {
		super();
	}
	/**
	 * Stores the header mode and display mode; the display mode is applied by settype from
	 * onCreateView, which recomputes type as well.
	 */
	public TalentsFragment(int type,String xiangshi_type) {
		super();
		this.type = type;
		this.xianshi_type = xiangshi_type;
		is_gouzao = true;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		view = inflater.inflate(
				R.layout.talents_list_layout, container, false);
		// For fragments made with the two-argument constructor, settype runs right after
		// inflation: it shows the loading dialog, starts the first request and builds the list
		// through init.
		if (is_gouzao) {
			settype(this.xianshi_type,"","");
		}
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

	@SuppressWarnings("unused")
	private void init(){
		// Only an account with a non-empty H_account gets is_examine set; for any other account
		// resume details stay blocked.
		if (application.getPersonalInfo().getH_account() != null && !application.getPersonalInfo().getH_account().equals("")) {
			getistaocandata();
		}
	
		listview = (XListView) view.findViewById(R.id.psa_lv);
		message_edit = (RelativeLayout) view.findViewById(R.id.message_edit);
		
		// The adapter is built on the shared list, so rows appended by callbacks become visible
		// after notifyDataSetChanged without copying.
		adapterList = new CommonObjectAdapter(list);
		// Load-more starts off; the request callbacks turn it on only when the reported total
		// exceeds the rows fetched so far.
		listview.setPullLoadEnable(false);
		adapterList.setCommonAdapterCallBack(new MyCommonAdapterCallBack());
		listview.setAdapter(adapterList);
	
		// Removing the old header first matters because init runs on every settype call against
		// the same list view.
		if (headerview != null) {
			listview.removeHeaderView(headerview);
		}
			// Mode 1 adds no header, and any value outside 0, 1 and 2 likewise leaves the list
			// without one.
			switch (type) {
			case 0:
				headerview = new screenHeaderView(getActivity(), 0,application);
				listview.addHeaderView(headerview);
				break;
			case 1:
				break;
			case 2:
				headerview = new screenHeaderView(getActivity(), 2,application);
				listview.addHeaderView(headerview);
				break;
			}
		

		//listview监听
		listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Restarts from page 0: index is reset and list emptied before the request, so the
				// callback's append rebuilds the list from scratch.
				index = 0;
				list.clear();
				adapterList.notifyDataSetChanged();
				loadingDialog.dismiss();
				// The dispatch mirrors the request and flag settype chose for each display mode,
				// e.g. "推荐人才" uses flag 1 and "简历搜索" flag 0.
				switch (xianshi_type) {
				case "推荐人才":
					getzhaorencaidate(1,"");
					break;
				case "简历搜索":
					getzhaorencaidate(0,"");
					break;
				case "收到简历":
					// Resets the job filter to the position passed to settype, so a job choice
					// made through syntony_screen does not carry into this reload.
					jobposition = positionname;
					getzhaorencaidate(4, positionid);
					break;
				case "面试邀请":
					jobposition = positionname;
					getzhaorencaidate(6, "");
					break;
				case "收藏":
					jobposition = positionname;
					getzhaorencaidate(5, "");
					break;
				case "个人面试邀请":
					getreofficetdlist(1);
					break;
				case "我的收藏":
					getreofficetdlist(2);
					break;
				case "投递记录":
					getreofficetdlist(0);
					break;
				case "找医院":
					getzhaoyiyuandate(0);
					break;
				case "热门医院":
					getzhaoyiyuandate(1);
					break;
				case "找工作":
					getzhaogongzuodate(0);
					break;
				case "热门职位":
					getzhaogongzuodate(2); 
					break;
				}
				
			}

			@Override
			public void onLoadMore() {
	
				// Repeats the current mode's request without clearing; index already points at the
				// next page because the previous callback advanced it, and load-more is enabled
				// only while pages remain.
				switch (xianshi_type) {
				case "推荐人才":
					getzhaorencaidate(1,"");
					break;
				case "简历搜索":
					getzhaorencaidate(0,"");
					break;
				case "收到简历":
					jobposition = positionname;
					getzhaorencaidate(4, positionid);
					break;
				case "面试邀请":
					jobposition = positionname;
					getzhaorencaidate(6, "");
					break;
				case "收藏":
					jobposition = positionname;
					getzhaorencaidate(5, "");
					break;
				case "个人面试邀请":
					getreofficetdlist(1);
					break;
				case "我的收藏":
					getreofficetdlist(2);
					break;
				case "投递记录":
					getreofficetdlist(0);
					break;
				case "找医院":
					getzhaoyiyuandate(0);
					break;
				case "热门医院":
					getzhaoyiyuandate(1);
					break;
				case "找工作":
					getzhaogongzuodate(0);
					break;
				case "热门职位":
					getzhaogongzuodate(2); 
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	// 筛选
	public void syntony_screen(int screen_type, String str) {
		// Applies one header filter: screen_type 0 sets the job, 1 the salary, 2 the work area,
		// and "全部" or "不限" clear their filter to "". str must be non-null for types 0 and 1
		// because equals is called on it; any other screen_type changes no filter but still
		// reloads.
		switch (screen_type) {
		case 0: // 筛选职位
			if (str.equals("全部")) {
				jobposition = "";
			} else {
				jobposition = str;
			}
			break;
		case 1: // 筛选期望薪资
			if (str.equals("不限")) {
				expectation = "";
			} else {
				expectation = str;
			}
			break;
		case 2: // 筛选工作地区
			workaddr = str;
			break;
		
		}
		// Restarting at page 0 makes the filtered results begin from their first page.
		index = 0;
		// The reload follows biaoji_type. For the shared "找人才" layout, xianshi_type picks the
		// same flag that settype used.
		switch (biaoji_type) {
		case "找人才":
			type=0;
			if (xianshi_type.equals("推荐人才")) {
				getzhaorencaidate(1,"");
			} else if (xianshi_type.equals("收到简历")) {
				getzhaorencaidate(4, positionid);
			} else if (xianshi_type.equals("收藏")) {
				getzhaorencaidate(5, "");
			} else {
				getzhaorencaidate(0,"");
			}
			break;
		case "推荐人才":
			type=0;
			getzhaorencaidate(1,"");
			break;
		case "收到简历":
			type=1;
			getzhaorencaidate(2, "");
			break;
		case "面试邀请":
			type=1;
			getzhaorencaidate(4, positionid);
			break;
		case "找医院":
			type=2;
			getzhaoyiyuandate(0);
			break;
		case "热门医院":
			type=2;
			getzhaoyiyuandate(1);
			break;
		case "找工作":
			type=0;
			getzhaogongzuodate(0);
			break;
		case "热门职位":
			type=0;
			getzhaogongzuodate(2);
			break;
		case "我的收藏":
			type=1;
			getreofficetdlist(2);
			break;
		case "投递记录":
			type=1;
			break;
		}
		list.clear();
	}		
	//底部删除简历选择框弹出
	public void delete_jianli(boolean b){
		// Toggles delete mode: b enables or disables pull-to-refresh, and each call flips
		// is_dalete and the bottom bar, so two calls restore the starting state. The adapter
		// refresh makes every visible row show or hide its checkbox. Needs init to have run, since
		// listview, message_edit and adapterList are set there.
		listview.setPullRefreshEnable(b);
		if (is_dalete) {
			is_dalete = false;
			message_edit.setVisibility(View.GONE);
		} else {
			is_dalete = true;
			message_edit.setVisibility(View.VISIBLE);
		}
		adapterList.notifyDataSetChanged();
	}	
	/**
	 * Draws rows for CommonObjectAdapter; each branch reads rows from the fragment's list field
	 * rather than the list parameter.
	 */
	private class MyCommonAdapterCallBack implements
			CommonObjectAdapter.CommonAdapterCallBack {
		@Override
		public void updateListoneView(View view, int position) {
		}
		@SuppressWarnings("unchecked")
		@Override
		public View getItemView(List<Object> list, final int position,
				View view, ViewGroup parent) {
			// Layout and binding are chosen by biaoji_type. A new view stores its ViewHolder as
			// tag and a recycled view reuses it, so lookups happen once while text, images,
			// listeners and checkbox state are set again on every bind.
			ViewHolder holder;
			switch (biaoji_type) {
			case "找人才":
				if (view == null) {
					holder = new ViewHolder();
					view = getActivity().getLayoutInflater().inflate(
							R.layout.item_resume, null);
					holder.delete = (TextView) view
							.findViewById(R.id.item_fragement02_btn_delete);
					holder.btn_delete_layout = (LinearLayout) view.findViewById(R.id.btn_delete_layout);
					holder.item_layout = (LinearLayout) view.findViewById(R.id.item_layout);
					holder.jiange = (LinearLayout) view.findViewById(R.id.jiange);
					holder.jiange.setVisibility(View.VISIBLE);
					holder.name = (TextView) view
							.findViewById(R.id.item_fragement02_name);
					holder.gender = (ImageView) view
							.findViewById(R.id.postCards_type);
					holder.touxiang = (QFImageView) view.findViewById(R.id.item_fragement02_img);//头像
					holder.post = (TextView) view.findViewById(R.id.item_fragement02_title);
					holder.gongxhi = (TextView) view
							.findViewById(R.id.item_fragement02_read);
					holder.up_time = (TextView) view
							.findViewById(R.id.item_fragement02_time);
					holder.yulan_text = (TextView) view.findViewById(R.id.yulan_text);
					holder.pinglun_text = (TextView) view.findViewById(R.id.pinglun_text);
					holder.zan_text = (TextView) view.findViewById(R.id.zan_text);
					
					// Checked state lives in map, keyed by the row position as a string. "1" means
					// checked; "0" or absent means unchecked. This is applied when a row view is
					// created and again on each bind in delete mode.
					if (map.get(String.valueOf(position)) != null
							&& !map.get(String.valueOf(position)).equals("0")) {
						holder.delete.setBackgroundResource(R.drawable.checkbox_checked);
					} else {
						holder.delete.setBackgroundResource(R.drawable.checkbox_normal);
					}
					view.setTag(holder);
				} else {
					holder = (ViewHolder) view.getTag();
				}
				// Delete mode shows the checkbox column and repaints from map, because a recycled
				// view may still show another position's mark; outside delete mode every box is
				// drawn unchecked.
				if (is_dalete) {
					holder.btn_delete_layout.setVisibility(View.VISIBLE);
					if (map.get(String.valueOf(position)) != null
							&& !map.get(String.valueOf(position)).equals("0")) {
						holder.delete.setBackgroundResource(R.drawable.checkbox_checked);
					} else {
						holder.delete.setBackgroundResource(R.drawable.checkbox_normal);
					}
				} else {
					holder.btn_delete_layout.setVisibility(View.GONE);
					holder.delete
							.setBackgroundResource(R.drawable.checkbox_normal);
				}
				// A new Liveclick on every bind ties the click to the position now shown, since a
				// recycled view moves between positions.
				holder.item_layout.setOnClickListener(new Liveclick(holder,position));
				Map<String, Object> rencaiInfo = (Map<String, Object>) TalentsFragment.this.list.get(position);
				
				holder.name.setText(String.valueOf(rencaiInfo.get("name")));
				holder.post.setText(String.valueOf(rencaiInfo.get("job_position")));
				holder.gongxhi.setText(String.valueOf(rencaiInfo.get("salary_expectation")));
				
				// A timestamp shows only when "marder_time" is set; the text then comes from
				// "delivery_time" in "收到简历" mode and from "update_time" otherwise.
				if (rencaiInfo.get("marder_time") != null && !rencaiInfo.get("marder_time").equals("")) {
					if (xianshi_type.equals("收到简历")) {
						holder.up_time.setText(String.valueOf(rencaiInfo.get("delivery_time")));
					}else {
						holder.up_time.setText(String.valueOf(rencaiInfo.get("update_time")));
					}
				}else {
					holder.up_time.setText("");
				}
				holder.yulan_text.setText(String.valueOf(rencaiInfo.get("working_life")));
				// work_addr holds a city id; getcityname turns it into a name from the local
				// citylist table, or null when no row matches.
				holder.pinglun_text.setText(getcityname(String.valueOf(rencaiInfo.get("work_addr"))));
				holder.zan_text.setText(String.valueOf(rencaiInfo.get("education")));
				
				// Only a gender value of "0" gets the boy icon; any other value, or none, gets the
				// girl icon.
				if (rencaiInfo.get("gender") != null && rencaiInfo.get("gender").equals("0")) {
					holder.gender.setBackgroundResource(R.drawable.boy);
				}else {
					holder.gender.setBackgroundResource(R.drawable.girl);
				}
				
				// The headshot loads at 400x400 from IMG_URL followed by the row's "headportrait"
				// value, with the placeholder shown until it arrives.
				holder.touxiang.imageSize(400, 400).placeholderResId(R.drawable.initialheadportrait).
				url(MCBaseAPI.IMG_URL + rencaiInfo.get("headportrait"));
				Log.i("getzhaorencaidate", "简历列表 = " + MCBaseAPI.IMG_URL + rencaiInfo.get("headportrait"));
				break;
			case "面试邀请":
				// Same resume layout as "找人才", but the stats area is hidden and the interview
				// block with address, interview time and sent time is shown instead.
				if (view == null) {
					holder = new ViewHolder();
					view = getActivity().getLayoutInflater().inflate(
							R.layout.item_resume, null);
					holder.delete = (TextView) view
							.findViewById(R.id.item_fragement02_btn_delete);
					holder.btn_delete_layout = (LinearLayout) view.findViewById(R.id.btn_delete_layout);
					holder.item_layout = (LinearLayout) view.findViewById(R.id.item_layout);
					holder.jiange = (LinearLayout) view.findViewById(R.id.jiange);
					holder.jiange.setVisibility(View.VISIBLE);
					holder.dianzanshuju_layout = (RelativeLayout) view.findViewById(R.id.dianzanshuju_layout);
					holder.dianzanshuju_layout.setVisibility(View.GONE);
					holder.mianshiyaoqing_layout = (LinearLayout) view.findViewById(R.id.mianshiyaoqing_layout);
					holder.mianshiyaoqing_layout.setVisibility(View.VISIBLE);
					
					holder.name = (TextView) view
							.findViewById(R.id.item_fragement02_name);
					holder.gender = (ImageView) view
							.findViewById(R.id.postCards_type);
					holder.touxiang = (QFImageView) view.findViewById(R.id.item_fragement02_img);//头像
					holder.post = (TextView) view.findViewById(R.id.item_fragement02_title);
					holder.gongxhi = (TextView) view
							.findViewById(R.id.item_fragement02_read);
					holder.up_time = (TextView) view
							.findViewById(R.id.item_fragement02_time);
					holder.chakan_time_text = (TextView) view.findViewById(R.id.chakan_time_text);//发送时间
					holder.mianshi_dizhi_text = (TextView) view.findViewById(R.id.mianshi_dizhi_text);//面试地址
					holder.mianshi_time_text = (TextView) view.findViewById(R.id.mianshi_time_text);//面试时间
					if (map.get(String.valueOf(position)) != null
							&& !map.get(String.valueOf(position)).equals("0")) {
						holder.delete.setBackgroundResource(R.drawable.checkbox_checked);
					} else {
						holder.delete.setBackgroundResource(R.drawable.checkbox_normal);
					}
					view.setTag(holder);
				} else {
					holder = (ViewHolder) view.getTag();
				}
				if (is_dalete) {
					holder.btn_delete_layout.setVisibility(View.VISIBLE);
					holder.delete.setBackgroundResource(map.get(String.valueOf(position)) != null
							&& !map.get(String.valueOf(position)).equals("0") ? R.drawable.checkbox_checked : R.drawable.checkbox_normal);
				} else {
					holder.btn_delete_layout.setVisibility(View.GONE);
					holder.delete.setBackgroundResource(R.drawable.checkbox_normal);
				}
				holder.item_layout.setOnClickListener(new Liveclick(holder,position));
				Map<String, Object> jianliInfo = (Map<String, Object>) TalentsFragment.this.list.get(position);
				
				holder.name.setText(String.valueOf(jianliInfo.get("name")));
				holder.post.setText(String.valueOf(jianliInfo.get("job_position")));
				holder.gongxhi.setText(String.valueOf(jianliInfo.get("salary_expectation")));
				
				// The address label is always prefixed, while the interview-time and sent-time
				// lines are cleared when their fields are missing or blank.
				holder.mianshi_dizhi_text.setText("面试地址 :" + jianliInfo.get("Interview_addr"));
				if (jianliInfo.get("Interview_time") != null && !jianliInfo.get("Interview_time").equals("")) {
					holder.mianshi_time_text.setText("面试时间 :" + jianliInfo.get("Interview_time"));
				}else {
					holder.mianshi_time_text.setText("");
				}
				if (jianliInfo.get("Interviewupdatetime") != null && !jianliInfo.get("Interviewupdatetime").equals("")) {
					holder.chakan_time_text.setText("发送时间 :" + jianliInfo.get("Interviewupdatetime"));
				}else {
					holder.chakan_time_text.setText("");
				}
				if (jianliInfo.get("delivery_time") != null && !jianliInfo.get("delivery_time").equals("")) {
					holder.up_time.setText(String.valueOf(jianliInfo.get("delivery_time")));
				}else {
					holder.up_time.setText("");
				}
				
				if (jianliInfo.get("gender") != null && jianliInfo.get("gender").equals("0")) {
					holder.gender.setBackgroundResource(R.drawable.boy);
				}else {
					holder.gender.setBackgroundResource(R.drawable.girl);
				}
				 
				holder.touxiang.imageSize(400, 400).placeholderResId(R.drawable.initialheadportrait).
				url(MCBaseAPI.IMG_URL + jianliInfo.get("headportrait"));
				Log.i("getzhaorencaidate", "简历列表 = " + MCBaseAPI.IMG_URL + jianliInfo.get("headportrait"));
				break;
			case "找医院":
				// Hospital rows use their own layout and holder fields; delete mode and map are
				// not consulted in this branch.
				if (view == null) {
					holder = new ViewHolder();
					view = getActivity().getLayoutInflater().inflate(
							R.layout.item_find_hospital, null);
					holder.yiyuanxiangqing = (LinearLayout) view.findViewById(R.id.yiyuanxiangqing);
					holder.imageView = (QFImageView) view
							.findViewById(R.id.item_fragement02_img);
					holder.name = (TextView) view
							.findViewById(R.id.item_fragement02_name);
					holder.title = (TextView) view
							.findViewById(R.id.item_fragement02_title);
					holder.dizhi = (TextView) view.findViewById(R.id.yulan_text);
					
					holder.dianzanshuju_layout = (RelativeLayout) view.findViewById(R.id.dianzanshuju_layout);
					
					holder.hot = (RelativeLayout) view.findViewById(R.id.hot);
					view.setTag(holder);
				} else {
					holder = (ViewHolder) view.getTag();
				}
				// Resets the image to the default before the network load so a recycled row starts
				// from the default rather than the previous row's image.
				holder.imageView.setBackgroundResource(R.color.imagebrakground);
				holder.imageView.setImageResource(R.drawable.defaultimage);
				holder.hot.setVisibility(View.GONE);
				final Map<String, Object> yiyuan_data = (Map<String, Object>) TalentsFragment.this.list.get(position);
				holder.name.setText(String.valueOf(yiyuan_data.get("company_name")));
				
				// remarks4 is shown as a job count, e.g. 3 gives "3个职位"; when absent the label
				// reads "0个职位".
				if (yiyuan_data.get("remarks4") != null) {
					holder.title.setText(yiyuan_data.get("remarks4") + "个职位");
				}else {
					holder.title.setText("0个职位");
				}
				
				holder.dizhi.setText(String.valueOf(yiyuan_data.get("com_addr")));
				holder.imageView.imageSize(400, 400).placeholderResId(R.drawable.initialheadportrait).
				url(MCBaseAPI.IMG_URL + yiyuan_data.get("remarks3")); //图片
				// An empty listener makes the stats area clickable, so taps there are consumed
				// without any action.
				holder.dianzanshuju_layout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				
				holder.yiyuanxiangqing.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens HospitalDetailsActivity. The key is the AES encryption of {userno,
						// type "2", hospitcont}; if encryption throws it stays "" and the activity
						// still starts, with url2 built by GlobalObject.getDetailUrl from "61" and
						// that key.
						Intent intent;
						
						JSONObject hospitalParams = new JSONObject();
						try {
							hospitalParams.put("userno", application.getPersonalInfo().getNo());
							hospitalParams.put("type", "2");
							hospitalParams.put("hospitcont", String.valueOf(yiyuan_data.get("h_account")));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String hospitalDetailKey = "";
						try {
							hospitalDetailKey = AESUtil.encryptAES(String.valueOf(hospitalParams));
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						
						intent = new Intent(getActivity(),HospitalDetailsActivity.class);
						intent.putExtra("name", "医院详情");
						intent.putExtra("hospitcont", String.valueOf(yiyuan_data.get("h_account")));
						intent.putExtra("url2", GlobalObject.getDetailUrl("61", null, hospitalDetailKey));
						Log.i("yiyuanxiangqing", "url2 = " + GlobalObject.getDetailUrl("61", null, hospitalDetailKey));
						getActivity().startActivity(intent);
					}
				});
				
				break;
			case "找工作":
				// Job rows: the title is "postoffice" and the subtitle "company_name"; no checkbox
				// state is bound in this mode.
				if (view == null) {
					holder = new ViewHolder();
					view = getActivity().getLayoutInflater().inflate(
							R.layout.item_find_work, null);
					holder.imageView = (QFImageView) view
							.findViewById(R.id.item_fragement02_img);
					holder.hot = (RelativeLayout) view.findViewById(R.id.hot);
					holder.dianzanshuju_layout = (RelativeLayout) view.findViewById(R.id.dianzanshuju_layout);
					holder.item_layout = (LinearLayout) view.findViewById(R.id.item_layout);
					holder.jiange = (LinearLayout) view.findViewById(R.id.jiange);
					holder.jiange.setVisibility(View.VISIBLE);
					holder.name = (TextView) view
							.findViewById(R.id.item_fragement02_name);
					holder.gender = (ImageView) view
							.findViewById(R.id.postCards_type);
					holder.touxiang = (QFImageView) view.findViewById(R.id.item_fragement02_img);//头像
					holder.post = (TextView) view.findViewById(R.id.item_fragement02_title);
					holder.gongxhi = (TextView) view
							.findViewById(R.id.item_fragement02_read);
					holder.up_time = (TextView) view
							.findViewById(R.id.item_fragement02_time);
					holder.yulan_text = (TextView) view.findViewById(R.id.yulan_text);
					holder.pinglun_text = (TextView) view.findViewById(R.id.pinglun_text);
					holder.zan_text = (TextView) view.findViewById(R.id.zan_text);
					
					view.setTag(holder);
				} else {
					holder = (ViewHolder) view.getTag();
				}
				
				holder.item_layout.setOnClickListener(new Liveclick(holder,position));
				
				// The stats area is made visible on each bind because the other job-layout
				// branches do not touch it.
				holder.dianzanshuju_layout.setVisibility(View.VISIBLE);
				//加载网络图片
				holder.imageView.setBackgroundResource(R.color.imagebrakground);
				holder.imageView.setImageResource(R.drawable.defaultimage);
				holder.hot.setVisibility(View.GONE);
				
				Map<String, Object> data = (Map<String, Object>) TalentsFragment.this.list.get(position);
				holder.name.setText(String.valueOf(data.get("postoffice")));
				holder.post.setText(String.valueOf(data.get("company_name")));
				holder.gongxhi.setText(String.valueOf(data.get("salary_expectation")));
				
				if (data.get("update_time") != null && !data.get("update_time").equals("")) {
					holder.up_time.setText(String.valueOf(data.get("update_time")));
				}else {
					holder.up_time.setText("");
				}
				holder.yulan_text.setText(String.valueOf(data.get("working_life")));
				String city_name = getcityname(String.valueOf(data.get("cityno")));
				// City names longer than five characters are cut to four plus "...": a
				// six-character name becomes its first four characters followed by "...", while a
				// five-character name is shown whole. The null check covers ids with no citylist
				// row.
				if (city_name != null && city_name.length() > 5) {
					holder.pinglun_text.setText(city_name.substring(0, 4) + "...");
				}else {
					holder.pinglun_text.setText(city_name);
				}
				holder.zan_text.setText(String.valueOf(data.get("education")));
				
				// touxiang and imageView point at the same view in this layout, so this load
				// replaces the default image set above.
				holder.touxiang.imageSize(400, 400).placeholderResId(R.drawable.initialheadportrait).
				url(MCBaseAPI.IMG_URL + data.get("headimg"));
				break;
			case "个人面试邀请":
				// Invitations received by the user: job layout with the checkbox column and the
				// interview block, keyed by "postoffice" and "company_name".
				if (view == null) {
					holder = new ViewHolder();
					view = getActivity().getLayoutInflater().inflate(
							R.layout.item_find_work, null);
					holder.delete = (TextView) view
							.findViewById(R.id.item_fragement02_btn_delete);
					holder.imageView = (QFImageView) view
							.findViewById(R.id.item_fragement02_img);
					holder.item_layout = (LinearLayout) view.findViewById(R.id.item_layout);
					holder.btn_delete_layout = (LinearLayout) view.findViewById(R.id.btn_delete_layout);
					holder.hot = (RelativeLayout) view.findViewById(R.id.hot);
					holder.mianshiyaoqing_layout = (LinearLayout) view.findViewById(R.id.mianshiyaoqing_layout);
					holder.jiange = (LinearLayout) view.findViewById(R.id.jiange);
					holder.name = (TextView) view
							.findViewById(R.id.item_fragement02_name);
					holder.chakan_time_text = (TextView) view.findViewById(R.id.chakan_time_text);//发送时间
					holder.mianshi_dizhi_text = (TextView) view.findViewById(R.id.mianshi_dizhi_text);//面试地址
					holder.mianshi_time_text = (TextView) view.findViewById(R.id.mianshi_time_text);//面试时间
					holder.gender = (ImageView) view
							.findViewById(R.id.postCards_type);
					holder.touxiang = (QFImageView) view.findViewById(R.id.item_fragement02_img);//头像
					holder.post = (TextView) view.findViewById(R.id.item_fragement02_title);
					holder.gongxhi = (TextView) view
							.findViewById(R.id.item_fragement02_read);
					holder.jiange.setVisibility(View.VISIBLE);
					if (map.get(String.valueOf(position)) != null
							&& !map.get(String.valueOf(position)).equals("0")) {
						holder.delete.setBackgroundResource(R.drawable.checkbox_checked);
					} else {
						holder.delete.setBackgroundResource(R.drawable.checkbox_normal);
					}
					view.setTag(holder);
				} else {
					holder = (ViewHolder) view.getTag();
				}
				if (is_dalete) {
					holder.btn_delete_layout.setVisibility(View.VISIBLE);
					holder.delete.setBackgroundResource(map.get(String.valueOf(position)) != null
							&& !map.get(String.valueOf(position)).equals("0") ? R.drawable.checkbox_checked : R.drawable.checkbox_normal);
				} else {
					holder.btn_delete_layout.setVisibility(View.GONE);
					holder.delete.setBackgroundResource(R.drawable.checkbox_normal);
				}
				
				Map<String, Object> mianshiyaoqing = (Map<String, Object>) TalentsFragment.this.list.get(position);
				
				holder.name.setText(String.valueOf(mianshiyaoqing.get("postoffice")));
				holder.post.setText(String.valueOf(mianshiyaoqing.get("company_name")));
				holder.gongxhi.setText(String.valueOf(mianshiyaoqing.get("salary_expectation")));
				
				holder.mianshi_dizhi_text.setText("面试地址 :" + mianshiyaoqing.get("Interview_addr"));
				if (mianshiyaoqing.get("Interview_time") != null && !mianshiyaoqing.get("Interview_time").equals("")) {
					holder.mianshi_time_text.setText("面试时间 :" + mianshiyaoqing.get("Interview_time"));
				}else {
					holder.mianshi_time_text.setText("");
				}
				if (mianshiyaoqing.get("Interviewupdatetime") != null && !mianshiyaoqing.get("Interviewupdatetime").equals("")) {
					holder.chakan_time_text.setText("发送时间 :" + mianshiyaoqing.get("Interviewupdatetime"));
				}else {
					holder.chakan_time_text.setText("");
				}
				
				holder.item_layout.setOnClickListener(new Liveclick(holder,position));
				holder.mianshiyaoqing_layout.setVisibility(View.VISIBLE);
				holder.imageView.setBackgroundResource(R.color.imagebrakground);
				holder.imageView.setImageResource(R.drawable.defaultimage);
				holder.hot.setVisibility(View.GONE);
				
				//加载网络图片
				holder.imageView.imageSize(400, 400).placeholderResId(R.drawable.initialheadportrait).
				url(MCBaseAPI.IMG_URL + mianshiyaoqing.get("headimg"));
				break;
			case "我的收藏":
				// Favourites: job layout with the checkbox column, binding only title, company,
				// salary and image.
				if (view == null) {
					holder = new ViewHolder();
					view = getActivity().getLayoutInflater().inflate(
							R.layout.item_find_work, null);
					holder.imageView = (QFImageView) view
							.findViewById(R.id.item_fragement02_img);
					holder.delete = (TextView) view
							.findViewById(R.id.item_fragement02_btn_delete);
					holder.btn_delete_layout = (LinearLayout) view.findViewById(R.id.btn_delete_layout);
					holder.item_layout = (LinearLayout) view.findViewById(R.id.item_layout);
					holder.hot = (RelativeLayout) view.findViewById(R.id.hot);
					holder.jiange = (LinearLayout) view.findViewById(R.id.jiange);
					holder.jiange.setVisibility(View.VISIBLE);
					holder.mianshiyaoqing_layout = (LinearLayout) view.findViewById(R.id.mianshiyaoqing_layout);
					
					holder.jiange = (LinearLayout) view.findViewById(R.id.jiange);
					holder.name = (TextView) view
							.findViewById(R.id.item_fragement02_name);
					holder.chakan_time_text = (TextView) view.findViewById(R.id.chakan_time_text);//发送时间
					holder.mianshi_dizhi_text = (TextView) view.findViewById(R.id.mianshi_dizhi_text);//面试地址
					holder.mianshi_time_text = (TextView) view.findViewById(R.id.mianshi_time_text);//面试时间
					holder.gender = (ImageView) view
							.findViewById(R.id.postCards_type);
					holder.touxiang = (QFImageView) view.findViewById(R.id.item_fragement02_img);//头像
					holder.post = (TextView) view.findViewById(R.id.item_fragement02_title);
					holder.gongxhi = (TextView) view
							.findViewById(R.id.item_fragement02_read);
					holder.jiange.setVisibility(View.VISIBLE);
					if (map.get(String.valueOf(position)) != null
							&& !map.get(String.valueOf(position)).equals("0")) {
						holder.delete.setBackgroundResource(R.drawable.checkbox_checked);
					} else {
						holder.delete.setBackgroundResource(R.drawable.checkbox_normal);
					}
					view.setTag(holder);
				} else {
					holder = (ViewHolder) view.getTag();
				}
				if (is_dalete) {
					holder.btn_delete_layout.setVisibility(View.VISIBLE);
					holder.delete.setBackgroundResource(map.get(String.valueOf(position)) != null
							&& !map.get(String.valueOf(position)).equals("0") ? R.drawable.checkbox_checked : R.drawable.checkbox_normal);
				} else {
					holder.btn_delete_layout.setVisibility(View.GONE);
					holder.delete.setBackgroundResource(R.drawable.checkbox_normal);
				}
				holder.item_layout.setOnClickListener(new Liveclick(holder,position));
				holder.imageView.setBackgroundResource(R.color.imagebrakground);
				holder.hot.setVisibility(View.GONE);
				
				Map<String, Object> favouriteInfo = (Map<String, Object>) TalentsFragment.this.list.get(position);
				holder.name.setText(String.valueOf(favouriteInfo.get("postoffice")));
				holder.post.setText(String.valueOf(favouriteInfo.get("company_name")));
				holder.gongxhi.setText(String.valueOf(favouriteInfo.get("salary_expectation")));
				
				//加载网络图片
				holder.imageView.imageSize(400, 400).placeholderResId(R.drawable.initialheadportrait).
				url(MCBaseAPI.IMG_URL + favouriteInfo.get("headimg"));
				break;
			case "投递记录":
				// Applications sent by the user, with the seen-status line and the application
				// time drawn in the toudijilu block.
				if (view == null) {
					holder = new ViewHolder();
					view = getActivity().getLayoutInflater().inflate(
							R.layout.item_find_work, null);
					holder.delete = (TextView) view
							.findViewById(R.id.item_fragement02_btn_delete);
					holder.imageView = (QFImageView) view
							.findViewById(R.id.item_fragement02_img);
					holder.btn_delete_layout = (LinearLayout) view.findViewById(R.id.btn_delete_layout);
					holder.item_layout = (LinearLayout) view.findViewById(R.id.item_layout);
					holder.hot = (RelativeLayout) view.findViewById(R.id.hot);
					holder.toudijilu_layout = (RelativeLayout) view.findViewById(R.id.toudijilu_layout);
					holder.name = (TextView) view
							.findViewById(R.id.item_fragement02_name);
					holder.gender = (ImageView) view
							.findViewById(R.id.postCards_type);
					holder.touxiang = (QFImageView) view.findViewById(R.id.item_fragement02_img);//头像
					holder.post = (TextView) view.findViewById(R.id.item_fragement02_title);
					holder.gongxhi = (TextView) view
							.findViewById(R.id.item_fragement02_read);
					
					holder.is_chakan = (TextView) view.findViewById(R.id.toudijilu_shifouyikan_text);
					// In this layout up_time points at the application-time view rather than the
					// general time view used by the other branches.
					holder.up_time = (TextView) view.findViewById(R.id.toudi_time_text);
					
					holder.jiange = (LinearLayout) view.findViewById(R.id.jiange);
					holder.jiange.setVisibility(View.VISIBLE);
					if (map.get(String.valueOf(position)) != null
							&& !map.get(String.valueOf(position)).equals("0")) {
						holder.delete.setBackgroundResource(R.drawable.checkbox_checked);
					} else {
						holder.delete.setBackgroundResource(R.drawable.checkbox_normal);
					}
					view.setTag(holder);
				} else {
					holder = (ViewHolder) view.getTag();
				}
				if (is_dalete) {
					holder.btn_delete_layout.setVisibility(View.VISIBLE);
					holder.delete.setBackgroundResource(map.get(String.valueOf(position)) != null
							&& !map.get(String.valueOf(position)).equals("0") ? R.drawable.checkbox_checked : R.drawable.checkbox_normal);
				} else {
					holder.btn_delete_layout.setVisibility(View.GONE);
					holder.delete.setBackgroundResource(R.drawable.checkbox_normal);
				}
				
				Map<String, Object> toudijilu = (Map<String, Object>) TalentsFragment.this.list.get(position);
				
				// look_statu must be present, since equals is called on it directly; "0" and "1"
				// set the seen text and any other value keeps whatever the view showed before.
				if (toudijilu.get("look_statu").equals("0")) {
					holder.is_chakan.setText("该公司未查看");
				}else if (toudijilu.get("look_statu").equals("1")) {
					holder.is_chakan.setText("该公司已查看");
				}
				
				holder.name.setText(String.valueOf(toudijilu.get("postoffice")));
				holder.post.setText(String.valueOf(toudijilu.get("company_name")));
				holder.gongxhi.setText(String.valueOf(toudijilu.get("salary_expectation")));
				
				// A non-empty tdtime is shown after the "投递时间：" label; otherwise the line is
				// cleared.
				if (toudijilu.get("tdtime") != null && !toudijilu.get("tdtime").equals("")) {
					holder.up_time.setText("投递时间："+toudijilu.get("tdtime"));
				}else {
					holder.up_time.setText("");
				}
				
				holder.item_layout.setOnClickListener(new Liveclick(holder,position));
				
				//加载网络图片
				holder.imageView.imageSize(400, 400).placeholderResId(R.drawable.initialheadportrait).
				url(MCBaseAPI.IMG_URL + toudijilu.get("headimg"));
				
				holder.toudijilu_layout.setVisibility(View.VISIBLE);
				holder.hot.setVisibility(View.GONE);
				break;
			}
			return view;
		}
	}
	@Override
	public void onDestroy() {
		// The shared rows are emptied when the fragment is destroyed.
		super.onDestroy();
		list.clear();
	}
	private void onLoad() {
		// Ends both the refresh and load-more animations, stamps the refresh time as month-day
		// hour:minute and hides the loading dialog; each list request callback calls it whether or
		// not the response succeeded.
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
		loadingDialog.dismiss();
	}
	
	/**
	 * @param xianshi_type  显示的类型
	 * @param positionname  职位信息
	 * @param positionid	职位ID
	 */
	
	public void settype(String xianshi_type,String positionname,String positionid){
		// Switches display mode: stores the mode and position details, resets to page 0, shows the
		// loading dialog, then per mode sets biaoji_type and type and starts that mode's first
		// request. It ends by clearing list and calling init, which rebuilds the adapter and
		// header for the new type; init needs view, so this must follow onCreateView.
		this.xianshi_type = xianshi_type;
		index = 0;
		loadingDialog.show();
		this.positionname = positionname;
		this.positionid = positionid;
		
		// Each mode maps to one request, e.g. "收到简历" uses getzhaorencaidate with flag 4 and
		// positionid, and "热门医院" uses getzhaoyiyuandate(1) with header mode 2. An unknown mode
		// sets nothing, so biaoji_type and type keep their previous values.
		switch (xianshi_type) {
		case "推荐人才":
			biaoji_type = "找人才";
			type = 0;
			getzhaorencaidate(1,"");
			break;
		case "简历搜索":
			biaoji_type = "找人才";
			type = 0;
			getzhaorencaidate(0,"");
			break;
		case "收到简历":
			biaoji_type = "找人才";
			type = 1;
			// Employer resume lists filter by the given position name; "收藏" does not set it here
			// and keeps the current jobposition.
			jobposition = positionname;
			getzhaorencaidate(4, positionid);
			break;
		case "面试邀请":
			biaoji_type = "面试邀请";
			jobposition = positionname;
			getzhaorencaidate(6, "");
			type = 1;
			break;
		case "收藏":
			biaoji_type = "找人才";
			type = 1;
			getzhaorencaidate(5, "");
			break;
		case "个人面试邀请":
			biaoji_type = "个人面试邀请";
			getreofficetdlist(1);
			type = 1;
			break;
		case "找工作":
			biaoji_type = "找工作";
			type = 0;
			getzhaogongzuodate(0);
			break;
		case "热门职位":
			biaoji_type = "找工作";
			type = 0;
			getzhaogongzuodate(2);
			break;
		case "找医院":
			type = 2;
			biaoji_type = "找医院";
			getzhaoyiyuandate(0);
			break;
		case "热门医院":
			type = 2;
			biaoji_type = "找医院";
			getzhaoyiyuandate(1);
			break;
		case "我的收藏":		//收藏
			type = 1;
			biaoji_type = "我的收藏";
			getreofficetdlist(2);
			break;
		case "投递记录":		//投递记录
			type = 1;
			biaoji_type = "投递记录";
			getreofficetdlist(0);
			break;
		}
		
		list.clear();
		init();
	}
	
	//简历
	public void getzhaorencaidate(int flag,String OfficeNo){
		// Requests one resume page using the current index, page size, company, and job, salary
		// and area filters; flag selects the list kind and OfficeNo the office, as settype passes
		// them.
		loadingDialog.show();
		InterFaceZhao.getremlist(OfficeNo, flag ,String.valueOf(index),String.valueOf(count),application.getCompany(),
		jobposition,expectation,workaddr, new QFHttpInterface.RequestDataCallBack() {
			@SuppressWarnings("unchecked")
			@Override
			public void completeback(Base BData,Exception e) {
				// On success a non-null result is appended and paging advances; this callback
				// notifies the adapter only on success, while onLoad runs in every case.
				if (BData.getCode().equals(DataRequestSynchronization.SUCCESS)) {
					if (BData.getResult() != null) {
						List<Object>jianli_list = (List<Object>) BData.getResult();
						// Another page exists when the reported total exceeds the rows covered
						// through this page: with count 10 and total 25, index goes 0 to 1 (25 >
						// 10), then 1 to 2 (25 > 20), and then 25 > 30 fails and load-more is
						// turned off.
						if (BData.getCount() > (index + 1) * count) {
							index++;
							listview.setPullLoadEnable(true);
						}else {
							listview.setPullLoadEnable(false);
						}
						list.addAll(jianli_list);
						Log.i("getzhaorencaidate", "获取公用简历模型 = " + BData.getResult().toString());
					}
					adapterList.notifyDataSetChanged();
				}
				onLoad();
			}
		});
	}
	
	//找工作
	public void  getzhaogongzuodate(int type_select){
		// Fetches a job page with the job, salary and area filters; type_select 0 is used for
		// "找工作" and 2 for "热门职位", and paging follows the same rule as getzhaorencaidate.
		InterFaceZhao.getreofficelist(type_select,"", String.valueOf(index), String.valueOf(count),
		jobposition,expectation	,workaddr,
		new QFHttpInterface.RequestDataCallBack() {
			@SuppressWarnings("unchecked")
			@Override
			public void completeback(Base BData, Exception e) {
				if (BData.getCode().equals(DataRequestSynchronization.SUCCESS)) {
					if (BData.getResult() != null) {
						List<Object> yiyuan_list = (List<Object>) BData.getResult();
						if (BData.getCount() > (index + 1) * count) {
							index++;
							listview.setPullLoadEnable(true);
						}else {
							listview.setPullLoadEnable(false);
						}
						list.addAll(yiyuan_list);
						
						Log.i("getzhaorencaidate", "获取公用找工作模型 = " + BData.getResult().toString());
					}
					adapterList.notifyDataSetChanged();
				}
				onLoad();
			}
		});
	}
	
	//找医院
	public void  getzhaoyiyuandate(int type_select){
		// Hospital pages filter only by work area, and index and count are passed as ints rather
		// than strings.
		InterFaceZhao.gethospitlist(type_select,index, count, workaddr, new QFHttpInterface.RequestDataCallBack() {
			@SuppressWarnings("unchecked")
			@Override
			public void completeback(Base BData, Exception e) {
				if (BData.getCode().equals(DataRequestSynchronization.SUCCESS)) {
					if (BData.getResult() != null) {
						List<Object> yiyuan_list = (List<Object>) BData.getResult();
						if (BData.getCount() > (index + 1) * count) {
							index++;
							listview.setPullLoadEnable(true);
						}else {
							listview.setPullLoadEnable(false);
						}
						list.addAll(yiyuan_list);
					}
				}
				// Unlike getzhaorencaidate, the adapter is notified even when the response code is
				// not a success.
				adapterList.notifyDataSetChanged();
				onLoad();
			}
		});
	}
	
	//获取投递记录、个人面试邀请、我的收藏列表
	public void getreofficetdlist(int type_select){
		// Fetches the user's own records by personal number: type_select 0 for "投递记录", 1 for
		// "个人面试邀请", 2 for "我的收藏", matching settype and the refresh handlers.
		InterFaceZhao.getreofficetdlist(type_select, index, count, application.getPersonalInfo().getNo(), new QFHttpInterface.RequestDataCallBack() {
			@SuppressWarnings("unchecked")
			@Override
			public void completeback(Base BData, Exception e) {
				if (BData.getCode().equals(DataRequestSynchronization.SUCCESS)) {
					if (BData.getResult() != null) {
						List<Object> yiyuan_list = (List<Object>) BData.getResult();
						if (BData.getCount() > (index + 1) * count) {
							index++;
							listview.setPullLoadEnable(true);
						}else {
							listview.setPullLoadEnable(false);
						}
						list.addAll(yiyuan_list);
						Log.i("getzhaorencaidate", "我的求职 = " + BData.getResult().toString());
					}
				}
				adapterList.notifyDataSetChanged();
				onLoad();
			}
		});
	}
	
	//更新投递记录
	public void gettoujianli(String flag,String resumeno,String positionid,String positionname,String postingno){
		// Sends a status update for one record and only logs the result; the list is not reloaded.
		// Arguments are reordered for the API: personal number, resumeno, postingno, positionid,
		// positionname, then H_account, flag and two empty strings. Liveclick calls it with flag
		// "1" for a received resume and "3" for an invitation.
		InterFaceZhao.sedeliveryrecordlist(application.getPersonalInfo().getNo(), resumeno, postingno, positionid, positionname, application.getPersonalInfo().getH_account(), flag, "", "", new QFHttpInterface.RequestDataCallBack() {
			@Override
			public void completeback(Base BData, Exception e) {
				if (BData.getCode().equals(DataRequestSynchronization.SUCCESS)) {
					if (BData.getResult() != null) {
						Log.i("gettoujianli",BData.getResult().toString());
					}
				}
			}
		});
	}
	
	//根据城市ID获取城市名
	public String getcityname(String cityidd){
		@SuppressWarnings("unchecked")
		String cityname = null;
		// Looks up one city by id in the local citylist table through the application's database
		// helper and returns the "city" value of the first row, or null when nothing matches.
		dbManager = application.getDbHelper();
		String[] columns = {"cityID","city","fatherID"};
		// 转义单引号，避免拼接进SQL语句时被注入
		String sql = "SELECT cityID, city, fatherID FROM citylist WHERE cityID = '"+String.valueOf(cityidd).replace("'", "''")+"'";
		List<Object> data = dbManager.selectData(sql, columns);
		// Only the first matching row is used, so duplicate ids in the table resolve to whichever
		// row the query returns first.
		if (data != null && data.size() > 0) {
			Map<String, String> map = (Map<String, String>) data.get(0);
			cityname =  String.valueOf(map.get("city"));
		}
		return cityname;
	}
	
    /**
     * Caches the child views of one row; each branch of getItemView fills only the fields its
     * layout uses, so which fields are null depends on the biaoji_type that created the view.
     */
    class ViewHolder {
    	TextView name;//姓名
    	ImageView v;
    	ImageView gender;
    	QFImageView touxiang;
    	TextView post;//职位
    	TextView gongxhi;
    	TextView up_time;
    	TextView yulan_text;
    	TextView pinglun_text;
    	TextView zan_text;
    	QFImageView imageView;
    	TextView delete;
    	TextView title;
    	TextView dizhi;
    	RelativeLayout hot;
    	RelativeLayout dianzanshuju_layout;
    	LinearLayout mianshiyaoqing_layout;
    	LinearLayout yiyuanxiangqing;
    	RelativeLayout toudijilu_layout;
    	LinearLayout jiange;
    	LinearLayout item_layout;
    	LinearLayout btn_delete_layout;
    	TextView is_chakan;//是否查看
    	TextView chakan_time_text;//发送时间
    	TextView mianshi_dizhi_text;//面试地址
    	TextView mianshi_time_text;//面试时间
    }
    
    //获取是否订购某些套餐
  	public void getistaocandata(){
  		// Sets is_examine, which lets "找人才" rows open resume details.
  		is_examine = true;
  	}
  	
  	//弹出提示对话框
  	private void initReturnBack(String str){
		// Shows a two-button dialog titled with str; both buttons only dismiss it. dialogVersion
		// is assigned before show, so the handlers find this dialog when clicked.
		DialogStringInfo dial=new DialogStringInfo() {		
			@Override
			public void RightBtnClick(View v, String edittextString) {
				dialogVersion.dismiss();
			}
			
			@Override
			public void LeftBtnClick(View v) {
				dialogVersion.dismiss();
				}
		};
		dial.setTitle(str);
		dial.setLeftBtnText("否");
		dial.setRightBtnText("是");
		dialogVersion = CustomDialog.TwoBtnStringDialog1(getActivity(), dial,false);
		dialogVersion.show();
    }
	@SuppressWarnings("unchecked")
	class Liveclick implements OnClickListener{
		private final int position;
		private final ViewHolder holder;
		public Liveclick(ViewHolder holder,int position) {
			this.holder = holder;
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			// In delete mode a click flips the mark in map between "1" and "0" and repaints this
			// row's checkbox at once, without a full adapter refresh.
			if (is_dalete) {
				if (map.get(String.valueOf(position)) != null
						&& !map.get(String.valueOf(position)).equals("0")) {
					map.put(String.valueOf(position), "0");
					holder.delete.setBackgroundResource(R.drawable.checkbox_normal);
				} else {
					map.put(String.valueOf(position), "1");
					holder.delete.setBackgroundResource(R.drawable.checkbox_checked);
				}
			}else {
				// Outside delete mode the row opens a detail screen, and the intent carries a
				// HashMap copy of the row as "pinfo".
				Map<String, Object> object = ((Map<String, Object>) list.get(position));
				JSONObject params = new JSONObject();
				String resumeKey = "";

				Intent intent = new Intent();
				intent.putExtra("pinfo", new HashMap<String, Object>(object));
				switch (biaoji_type) {
				case "找人才":
					if (is_examine) {
					// Opening a received resume whose look_statu is "0" first sends flag "1"
					// through gettoujianli, with the company as postingno and an empty position
					// name.
					if (xianshi_type.equals("收到简历")) {
						Log.i("getzhaorencaidate", "收到简历 = " + object.get("look_statu"));
						if (object.get("look_statu") != null && object.get("look_statu").equals("0")) {
							gettoujianli("1", String.valueOf(object.get("ID")), String.valueOf(object.get("positionid")), "", 
									application.getCompany());
						}
					}
					
					try {
						// Resume detail key: the resume owner's number from "mader" plus type "2",
						// AES-encrypted. If encryption fails, resumeKey stays "".
						params.put("userno", object.get("mader"));
						params.put("type", "2");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					try {
						resumeKey = AESUtil.encryptAES(String.valueOf(params));
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					
					// Resume details open in CopyOfPrintDialogActivity with the resume id,
					// position id and a URL built by getDetailUrl from "27" and the encrypted key.
					intent.setClass(getActivity(), CopyOfPrintDialogActivity.class);
					intent.putExtra("name", "简历详情");
					intent.putExtra("positionname", String.valueOf(object.get("job_position")));
					intent.putExtra("rencai_name", String.valueOf(object.get("name")));
					intent.putExtra("resumeno", String.valueOf(object.get("ID")));
					intent.putExtra("positionid", String.valueOf(object.get("positionid")));
					intent.putExtra("url", GlobalObject.getDetailUrl("27", null, resumeKey));
					intent.putExtra("pinfo", new HashMap<String, Object>(object));
					getActivity().startActivity(intent);
						
				}else {
					// Without is_examine a dialog is shown instead and nothing opens.
					initReturnBack("您还未购买套餐，无法查看简历详情！");
				}
					break;
				case "面试邀请":
					// Same encrypted resume key as "找人才", but with no is_examine gate, no status
					// update, and getDetailUrl called with "64".
					try {
						params.put("userno", object.get("mader"));
						params.put("type", "2");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					try {
						resumeKey = AESUtil.encryptAES(String.valueOf(params));
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					intent.setClass(getActivity(), CopyOfPrintDialogActivity.class);
					intent.putExtra("name", "简历详情");
					intent.putExtra("type", "面试邀请");
					intent.putExtra("positionname", String.valueOf(object.get("job_position")));
					intent.putExtra("rencai_name", String.valueOf(object.get("name")));
					intent.putExtra("resumeno", String.valueOf(object.get("ID")));
					intent.putExtra("url", GlobalObject.getDetailUrl("64", null, resumeKey));
					getActivity().startActivity(intent);
					break;
				case "找工作":
					// Builds two keys, one for the offer {userno, comofferid, type "2"} and one
					// for the hospital {userno, type "2", hospitcont}; an encryption failure sets
					// that key to "".
					JSONObject jobOfferParams;
					String jobOfferKey;
					jobOfferParams = new JSONObject();
					try {
						jobOfferParams.put("userno", application.getPersonalInfo().getNo());
						jobOfferParams.put("comofferid", object.get("id"));
						jobOfferParams.put("type", "2");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						jobOfferKey = AESUtil.encryptAES(String.valueOf(jobOfferParams));
					} catch (Exception e1) {
						e1.printStackTrace();
						jobOfferKey = "";
					}
					
					JSONObject jobHospitalParams;
					String jobHospitalKey;
					jobHospitalParams = new JSONObject();
					try {
						jobHospitalParams.put("userno", application.getPersonalInfo().getNo());
						jobHospitalParams.put("type", "2");
						jobHospitalParams.put("hospitcont", String.valueOf(object.get("h_account")));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						jobHospitalKey = AESUtil.encryptAES(String.valueOf(jobHospitalParams));
					} catch (Exception e1) {
						e1.printStackTrace();
						jobHospitalKey = "";
					}
					
					// Both raw keys go to CompanyDetailsActivity as url1 and url2, along with the
					// row's post, hospital, company and position ids.
					intent.setClass(getActivity(), CompanyDetailsActivity.class);
					intent.putExtra("name", "详情");
					intent.putExtra("postoffice", String.valueOf(object.get("postoffice")));
					intent.putExtra("hospitcont", String.valueOf(object.get("h_account")));
					intent.putExtra("hospitcont", String.valueOf(object.get("h_account")));
					intent.putExtra("companyid", String.valueOf(object.get("company_id")));
					intent.putExtra("positionid", String.valueOf(object.get("id")));
					intent.putExtra("url1", jobOfferKey);
					intent.putExtra("url2", jobHospitalKey);
					getActivity().startActivity(intent);
					break;
				case "个人面试邀请":
					Log.i("POST_DETAIL_URL", "个人面试邀请 = " + object.get("look_statu"));
					// Opening an invitation sends flag "3" unless look_statu is already "3"; a
					// missing look_statu sends nothing.
					if (object.get("look_statu") != null && !object.get("look_statu").equals("3")) {
						gettoujianli("3", "", String.valueOf(object.get("id")), String.valueOf(object.get("postoffice")), String.valueOf(object.get("company_id")));
					}
					JSONObject inviteOfferParams;
					String inviteOfferKey;
					inviteOfferParams = new JSONObject();
					try {
						inviteOfferParams.put("userno", application.getPersonalInfo().getNo());
						inviteOfferParams.put("comofferid", object.get("id"));
						inviteOfferParams.put("type", "2");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						inviteOfferKey = AESUtil.encryptAES(String.valueOf(inviteOfferParams));
					} catch (Exception e1) {
						e1.printStackTrace();
						inviteOfferKey = "";
					}
					
					JSONObject inviteHospitalParams;
					String inviteHospitalKey;
					inviteHospitalParams = new JSONObject();
					try {
						inviteHospitalParams.put("userno", application.getPersonalInfo().getNo());
						inviteHospitalParams.put("type", "2");
						inviteHospitalParams.put("hospitcont", String.valueOf(object.get("h_account")));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					try {
						inviteHospitalKey = AESUtil.encryptAES(String.valueOf(inviteHospitalParams));
					} catch (Exception e1) {
						e1.printStackTrace();
						inviteHospitalKey = "";
					}
					
					intent.setClass(getActivity(), CompanyDetailsActivity.class);
					intent.putExtra("name", "详情");
					intent.putExtra("postoffice", String.valueOf(object.get("postoffice")));
					intent.putExtra("hospitcont", String.valueOf(object.get("h_account")));
					intent.putExtra("companyid", String.valueOf(object.get("company_id")));
					intent.putExtra("positionid", String.valueOf(object.get("id")));
					intent.putExtra("url1", inviteOfferKey);
					intent.putExtra("url2", inviteHospitalKey);
					getActivity().startActivity(intent);
					break;
				case "我的收藏":
					// Same two keys as the job branch, but url1 and url2 carry full addresses:
					// API_URL plus a path and "?text=" followed by the key.
					JSONObject favouriteOfferParams;
					String favouriteOfferKey;
					favouriteOfferParams = new JSONObject();
					try {
						favouriteOfferParams.put("userno", application.getPersonalInfo().getNo());
						favouriteOfferParams.put("comofferid", object.get("id"));
						favouriteOfferParams.put("type", "2");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						favouriteOfferKey = AESUtil.encryptAES(String.valueOf(favouriteOfferParams));
					} catch (Exception e1) {
						e1.printStackTrace();
						favouriteOfferKey = "";
					}
					
					JSONObject favouriteHospitalParams;
					String favouriteHospitalKey;
					favouriteHospitalParams = new JSONObject();
					try {
						favouriteHospitalParams.put("userno", application.getPersonalInfo().getNo());
						favouriteHospitalParams.put("type", "2");
						favouriteHospitalParams.put("hospitcont", String.valueOf(object.get("h_account")));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					try {
						favouriteHospitalKey = AESUtil.encryptAES(String.valueOf(favouriteHospitalParams));
					} catch (Exception e1) {
						e1.printStackTrace();
						favouriteHospitalKey = "";
					}
					
					intent.setClass(getActivity(), CompanyDetailsActivity.class);
					intent.putExtra("name", "详情");
					intent.putExtra("postoffice", String.valueOf(object.get("postoffice")));
					intent.putExtra("hospitcont", String.valueOf(object.get("h_account")));
					intent.putExtra("hospitcont", String.valueOf(object.get("h_account")));
					intent.putExtra("companyid", String.valueOf(object.get("company_id")));
					intent.putExtra("positionid", String.valueOf(object.get("id")));
					intent.putExtra("url1", MCBaseAPI.API_URL + "/ReOffice/RnmaAndhoListAPP?text="+favouriteOfferKey);
					intent.putExtra("url2", MCBaseAPI.API_URL + "/HospitZp/GetHospitListMeAPP?text="+favouriteHospitalKey);
					intent.putExtra("pinfo", new HashMap<String, Object>(object));
					getActivity().startActivity(intent);
					break;
				case "投递记录":
					
					// Same keys and extras as the job branch, passed to CompanyDetailsActivity as
					// raw keys.
					JSONObject appliedOfferParams;
					String appliedOfferKey;
					appliedOfferParams = new JSONObject();
					try {
						appliedOfferParams.put("userno", application.getPersonalInfo().getNo());
						appliedOfferParams.put("comofferid", object.get("id"));
						appliedOfferParams.put("type", "2");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						appliedOfferKey = AESUtil.encryptAES(String.valueOf(appliedOfferParams));
					} catch (Exception e1) {
						e1.printStackTrace();
						appliedOfferKey = "";
					}
					
					JSONObject appliedHospitalParams;
					String appliedHospitalKey;
					appliedHospitalParams = new JSONObject();
					try {
						appliedHospitalParams.put("userno", application.getPersonalInfo().getNo());
						appliedHospitalParams.put("type", "2");
						appliedHospitalParams.put("hospitcont", String.valueOf(object.get("h_account")));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					try {
						appliedHospitalKey = AESUtil.encryptAES(String.valueOf(appliedHospitalParams));
					} catch (Exception e1) {
						e1.printStackTrace();
						appliedHospitalKey = "";
					}
					
					
					intent.setClass(getActivity(), CompanyDetailsActivity.class);
					intent.putExtra("name", "详情");
					intent.putExtra("postoffice", String.valueOf(object.get("postoffice")));
					intent.putExtra("hospitcont", String.valueOf(object.get("h_account")));
					intent.putExtra("companyid", String.valueOf(object.get("company_id")));
					intent.putExtra("positionid", String.valueOf(object.get("id")));
					intent.putExtra("url1", appliedOfferKey);
					intent.putExtra("url2", appliedHospitalKey);
					getActivity().startActivity(intent);
					break;
				}
			}
		}
	}
	
}
