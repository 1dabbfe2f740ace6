/*
 * Shows a paged list of hospital recruitment posts in a pull-to-refresh XListView. getData
 * requests page pager of pageCount items through CommunityApi. Reply 100070 in onCompleteData
 * stores the total count, advances pager while more items remain, merges the new page into the
 * list and sorts it newest first. A refresh resets pager to 0, which clears the list on the next
 * request, and load-more asks for the next page. Tapping a post opens EventActivity with the
 * post's own URL or one built from Config.RECRUITMENT.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.Recruitmentt;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.CommunityApi;
import com.calravan.ytb.util.Tool;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RecruitmenttListActivity extends BaseActivity implements View.OnClickListener {
	private XListView listView;
	private CommonObjectAdapter adapterList;
	private List<Object> list = new ArrayList<Object>();
	
	/**
	 * Zero-based index of the next page to request; 0 also means a fresh load.
	 */
	private int pager = 0;
	private int pageCount = 10;
	
	/**
	 * Total number of posts reported by the server, used to stop paging.
	 */
	private int count = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initBar(R.layout.activity_recruitmentt_list), params);
		initTop();
		init();
		getData();
	}
	
	private void initTop(){
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		infor.setText("医院招聘");
	}
	
	private void init() {
		listView = (XListView) findViewById(R.id.recruitment_list_lv);
		listView.setPullLoadEnable(true);
		
		adapterList = new CommonObjectAdapter(list);
		adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
			
			class ViewHolder {
				TextView text;
				TextView title;
				TextView time;
				ImageView imageView;
			}
			
			@Override
			public View getItemView(List<Object> data, int position, View convertView,
					ViewGroup parent) {
				Recruitmentt recruitmentt = (Recruitmentt) data.get(position);
				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = getLayoutInflater().inflate(R.layout.item_recruitment_list, null);
					holder.text = (TextView) convertView.findViewById(R.id.item_recr_list_text);
					holder.title = (TextView) convertView.findViewById(R.id.item_recr_list_title);
					holder.time = (TextView) convertView.findViewById(R.id.item_recr_list_time);
					holder.imageView = (ImageView) convertView.findViewById(R.id.item_recr_list_imv);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// The image is cropped to 60 dp square; at Config.DENSITY 2.0 that is 120 by 120
				// pixels.
				Picasso.with(RecruitmenttListActivity.this).load(MCBaseAPI.API_SERVER_ROOT + recruitmentt.getSmallmap()).resize((int)(60 * Config.DENSITY), (int)(60 * Config.DENSITY)).centerCrop().into(holder.imageView);
				holder.title.setText(recruitmentt.getTitle());
				holder.time.setText(Tool.getMilliToDate22(recruitmentt.getRecrutime()));
				holder.text.setText(recruitmentt.getDetails());
				return convertView;
			}
			
		});
		listView.setAdapter(adapterList);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				pager = 0;
				// Load-more is turned back on here because onCompleteData turns it off after the
				// last page.
				listView.setPullLoadEnable(true);
				getData();
			}
			
			@Override
			public void onLoadMore() {
				getData();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list index is position - 1, so tapped row 1 opens list entry 0.
				Recruitmentt recruitmentt = (Recruitmentt) list.get(position - 1);
				Intent intent = new Intent(RecruitmenttListActivity.this, EventActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("recruitmentt", recruitmentt);
				String url;
				// Retype "1" uses the post's own URL; any other value, including null, builds a
				// URL from the post No and the user's No.
				if (recruitmentt.getRetype() != null && recruitmentt.getRetype().equals("1")) {
					url = recruitmentt.getUrl();
				} else {
					url = Config.RECRUITMENT + "No=" + recruitmentt.getNo() + "&UserNo=" + application.getPersonalInfo().getNo();
				}
				intent.putExtra("url", url);
				goActivity(intent);
			}
			
		});
		setToTop(listView, (RelativeLayout) findViewById(R.id.recruitment_list_rl));
		
	}
	
	private void onLoad() {
		// Both indicators are stopped because either a refresh or a load-more may have started the
		// request.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(Tool.getCurTime("MM-dd HH:mm"));
	}

	public void getData() {
		// A fresh load clears the list so the first page replaces the old rows.
		if (pager == 0) {
			list.clear();
		} else {
			// Computes the last page index: count 25 with pageCount 10 gives 2 with remainder 5,
			// so it stays 2; count 20 gives 2 with remainder 0, so it becomes 1. No request is
			// made for a pager beyond it.
			int pagerNum = count / pageCount;
			if (count % pageCount <= 0) {
				pagerNum -= 1;
			}
			if (pager > pagerNum) {
				return;
			}
		}
		loadingDialog.show();
		new CommunityApi(new Handler(), this).getrecruitmentt(pager, pageCount);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back_include_header:
			finishAnim();
			break;
		default:
			break;
		}
	}
	
	private List<Object> setDataOrder(List<Object> lists) {
		Collections.sort(lists, new Comparator<Object>() {

			@Override
			public int compare(Object lhs, Object rhs) {
				// Characters 6 to 18 of the time string are parsed as a 13-digit millisecond
				// value; the larger value sorts first.
				long lhsTime = Long.parseLong(((Recruitmentt)lhs).getRecrutime().substring(6, 19));
				long rhsTime = Long.parseLong(((Recruitmentt)rhs).getRecrutime().substring(6, 19));
				return lhsTime > rhsTime ? -1 : 1;
			}
		});
		return lists;
	}
	
	@Override
	public void onCompleteData(List<Object> listData, Base base, int whichAPI) {
		super.onCompleteData(listData, base, whichAPI);
		switch (whichAPI) {
		case 100070:
			closeLoadingDialog();
			onLoad();
			if (base.getCode().equals("success")) {
				count = base.getCount();
				// With count 25 and pageCount 10, pager goes from 0 to 1 and then to 2; on page 2,
				// 25 is not above 30, so load-more is switched off.
				if (count > (pager + 1) * pageCount) {
					pager += 1;
				} else {
					listView.setPullLoadEnable(false);
				}
				// The old rows and the new page are combined and the whole list is sorted again,
				// so rows from different pages interleave by time.
				List<Object> merged = new ArrayList<Object>();
				merged.addAll(list);
				merged.addAll(listData);
				list.clear();
				list.addAll(setDataOrder(merged));
				adapterList.notifyDataSetChanged();
			} else {
				showToast(base.getMessage());
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
