/*
 * Lets the user filter a locally stored list of Demand records by title and open one for playback.
 * init loads every record from the database helper once into allList. The search button copies the
 * matches into list, which the adapter renders and the item-click handler indexes by position, so
 * both must keep reading the same list object. Tapping an item opens DetailsContentActivity with
 * the record's number, URL and required score. When the personal status is "0", it shows a prompt
 * that can lead to MainActivity instead.
 */
package com.calravan.ytb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Demand;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogStringInfo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SearchVideoActivity extends BaseActivity implements View.OnClickListener {
	private ImageView img_back, img_search;
	private EditText ed_search;
	private View view;
	/**
	 * allList holds every record loaded in init and is not changed afterwards. list is the
	 * filtered set backing the adapter, refilled in place so the adapter keeps its reference.
	 */
	private List<Object> allList, list;
	private ListView listView;
	private CommonObjectAdapter adapter;
	/**
	 * Kept as a field so the dialog's button callbacks can dismiss the dialog created in
	 * initReturnBack.
	 */
	private Dialog dialogVersion;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.addContentView(
				this.initBar(R.layout.fragment_search_video_layout), this.params);
		this.init();
	}

	@SuppressWarnings("unchecked")
	private void init() {
		view = this.findViewById(R.id.view_fragment_search_video_layout);
		ed_search = (EditText) this
				.findViewById(R.id.et_seacrh_fragment_search_video_layout);
		img_back = (ImageView) this
				.findViewById(R.id.img_back_fragment_search_video_layout);
		img_search = (ImageView) this
				.findViewById(R.id.img_search_fragment_search_video_layout);
		img_back.setOnClickListener(this);
		img_search.setOnClickListener(this);
		// allList is not reloaded anywhere else in this class, so searches only see the records
		// present when init ran.
		allList = application.getDbHelper().selectDemand();

		list = new ArrayList<Object>();
		listView = (ListView) this
				.findViewById(R.id.lv_fragment_search_video_layout);
		// The adapter starts on the empty list, so no rows show until the first search.
		adapter = new CommonObjectAdapter(list);
		adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {

			@Override
			public View getItemView(List<Object> data, int position,
					View convertView, ViewGroup parent) {
				Demand demand = (Demand) data.get(position);
				ViewHolder holder = null;
				// Rows are recycled: a new row is inflated, and its children are cached in a
				// ViewHolder tag, only when the list has no view to reuse.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = getLayoutInflater().inflate(
							R.layout.item_doctor_video_list, null);
					holder.smallmap = (ImageView) convertView
							.findViewById(R.id.img_item_doctor_video_list);
					holder.title = (TextView) convertView
							.findViewById(R.id.tv_video_name_item_doctor_video_list);
					holder.content = (TextView) convertView
							.findViewById(R.id.tv_video_content_item_doctor_video_list);
					holder.integeral = (TextView) convertView
							.findViewById(R.id.tv_video_integeral_item_doctor_video_list);
					holder.cleck = (TextView) convertView
							.findViewById(R.id.tv_video_cleck_item_doctor_video_list);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				if (demand.getSmallmap() != null
						&& !demand.getSmallmap().equals("")) {
					// The thumbnail is resized from 240 by 160 density-independent units to
					// pixels; for example, a Config.DENSITY of 2.0 gives 480 by 320.
					Picasso.with(SearchVideoActivity.this)
							.load(MCBaseAPI.API_SERVER_ROOT
									+ demand.getSmallmap())
							.resize((int) (240 * Config.DENSITY),
									(int) (160 * Config.DENSITY))
							.into(holder.smallmap);
				}
				holder.title.setText(demand.getDemandtitle());
				holder.content.setVisibility(View.GONE);
				// The colored span starts at index 4, right after the four-character label, so
				// only the required score is highlighted.
				SpannableString spanString = new SpannableString("需积分:"
						+ demand.getRequired());
				spanString.setSpan(
						new ForegroundColorSpan(getResources().getColor(
								R.color.text_yellow)), 4, spanString.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.integeral.setText(spanString);
				// The play count is the size of the list returned for this record's number,
				// queried again each time a row is bound.
				SpannableString spanString2 = new SpannableString("播放次数: "
						+ application.getDbHelper()
								.selectIntegralAdd(demand.getNo()).size());
				spanString2.setSpan(
						new ForegroundColorSpan(getResources().getColor(
								R.color.blue_4)), 5, spanString2.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.cleck.setText(spanString2);

				return convertView;
			}
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Precondition: the personal info and its status are non-null here, since equals
				// is called on the status directly.
				if (application.getPersonalInfo().getStatue().equals("0")) {// 根据用户状态（已认证、未认证）确定跳转到哪个页面
					initReturnBack();
				} else {
					// position indexes list, the same object the adapter shows, so it matches the
					// tapped row.
					Demand dem = (Demand) list.get(position);
					Intent intent = new Intent(SearchVideoActivity.this,
							DetailsContentActivity.class);
					intent.putExtra("No", dem.getNo());
					// 播放视频的url变量
					intent.putExtra("VideoUrl", dem.getUrl());
					intent.putExtra("className", "VideoPlayerActivity");
					intent.putExtra("score", dem.getRequired());
					goActivity(intent);
				}
			}
		});
		setToTop(listView,
				(RelativeLayout) this
						.findViewById(R.id.rl_fragment_search_video_layout));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back_fragment_search_video_layout:
			onBackKey();
			break;
		case R.id.img_search_fragment_search_video_layout:
			// A null or whitespace-only entry skips the search and leaves the current results
			// untouched.
			if (ed_search.getText() != null
					&& ed_search.getText().toString().trim().length() > 0) {
				String keyWord = ed_search.getText().toString().trim();
				// Clearing and refilling in place, then notifying, redraws the rows. An empty
				// result shows a not-found toast and an empty list.
				list.clear();
				list.addAll(searchVido(keyWord));
				if (list.size() == 0) {
					showToast("未找到相关视频");
				}
				adapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
		// Runs after every click, back included, to hide the keyboard and move focus off the
		// search field onto the plain view.
		closeInputMethod();
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}

	private void closeInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ed_search.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Case-sensitive substring match over the titles in allList, kept in load order. For example,
	 * "cat" matches "Sick cat care" but not "Cat diet".
	 */
	private List<Object> searchVido(String keyWord) {
		List<Object> list = new ArrayList<Object>();
		for (Object object : allList) {
			Demand dem = (Demand) object;
			if (dem.getDemandtitle().contains(keyWord)) {
				list.add(object);
			}
		}
		return list;
	}

	/** 显示未认证提示框 **/
	private void initReturnBack() {
		// The left button only dismisses the dialog. The right button dismisses it and then opens
		// MainActivity with the extra type set to 4.
		DialogStringInfo dialogInfo = new DialogStringInfo() {
			@Override
			public void LeftBtnClick(View v) {
				dialogVersion.dismiss();
			}

			@Override
			public void RightBtnClick(View v, String text) {
				dialogVersion.dismiss();
				Intent intent = new Intent(SearchVideoActivity.this,
						MainActivity.class);
				intent.putExtra("type", 4);
				goActivity(intent);
			}
		};
		dialogInfo.setTitle("提示");
		dialogInfo.setContent("请先通过认证，没有通过认证的用户不能观看视频,是否认证");
		dialogVersion = CustomDialog.TwoBtnStringDialog1(this, dialogInfo, false);
		dialogVersion.show();
	}

	private class ViewHolder {
		ImageView smallmap;
		TextView title;
		TextView content;
		TextView integeral;
		TextView cleck;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
