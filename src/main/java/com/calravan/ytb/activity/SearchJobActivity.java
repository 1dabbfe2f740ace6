/*
 * Searches either job postings or hospitals and shows the server's results in a pull-to-refresh
 * list. The mode is chosen once in onCreate from the intent's title. The search icon, the
 * keyboard's search action and pull-to-refresh all reset the paging state (index, dataList) and
 * call getsearchdata, which hides the keyboard, requests one page and appends the returned rows.
 * Pull-to-load-more asks for the next page only while the box still holds the text of the last
 * successful search. The adapter callback renders each row from a map with a layout picked by
 * title, looking up job rows' city names through getcityname, and row taps encrypt a small JSON
 * payload with AESUtil and open a details activity.
 */
package com.calravan.ytb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索找工作界面
 */
public class SearchJobActivity extends BaseActivity {
	private XListView listview;
	/**
	 * Backing list shared with the adapter; each element is a row map from the server, cleared on
	 * every new search and appended to page by page.
	 */
	private final List<Object> dataList = new ArrayList<Object>();
	private CommonObjectAdapter adapter;
	/**
	 * After onCreate it holds one of the two search labels, and getItemView switches on exactly
	 * these values to pick the row layout.
	 */
	private String title = "";
	private EditText search_et;
	private ImageView search_iv;
	private DBManager dbManager;
	/**
	 * stycomtype is "0" for job search and "1" for hospital search and is sent with every request;
	 * string keeps the text of the last search whose response carried a result, for the comparison
	 * in onLoadMore.
	 */
	private String stycomtype = "", string = "";// 记录上次查找的内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.addContentView(initBar(R.layout.activity_sub_list_layout), params);
		title = this.getIntent().getStringExtra("title");
		// Any title other than 找工作 selects hospital search.
		if (title.equals("找工作")) {
			stycomtype = "0";
			title = "搜索职位";
		} else {
			stycomtype = "1";
			title = "搜索医院";
		}
		setBar();
		init();
	}

	private void init() {
		listview = (XListView) findViewById(R.id.lv_activity_sub_list_layout);
		search_et = (EditText) findViewById(R.id.search_et);
		search_iv = (ImageView) findViewById(R.id.search_iv);
		// Load-more stays off until a response reports more rows than the pages loaded so far.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(true);
		search_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty text is ignored here so the current results stay; each accepted click
				// restarts paging from page 0 with an emptied list.
				if (search_et.getText() != null && search_et.getText().toString().length() > 0) {
					index = 0;
					dataList.clear();
					adapter.notifyDataSetChanged();
					getsearchdata();
				}
			}
		});
		search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Unlike the icon, this path does not check the text: the list is cleared first
				// and getsearchdata then rejects blank input itself. Returning false lets the
				// editor's default action handling continue.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					index = 0;
					dataList.clear();
					adapter.notifyDataSetChanged();
					getsearchdata();
				}
				return false;
			}
		});
		// Created after the two listeners above but within the same init call, so the adapter
		// field is set before any of them can fire.
		adapter = new CommonObjectAdapter(dataList);
		adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {

			@Override
			public View getItemView(List<Object> data, int position, View convertView, ViewGroup parent) {
				View view = convertView;
				ViewHolder holder;
				// title never changes after onCreate, so every recycled convertView came from the
				// same layout and its tag is the matching holder.
				switch (title) {
				case "搜索职位":
					if (convertView == null) {
						holder = new ViewHolder();
						view = getLayoutInflater().inflate(R.layout.item_find_work, null);
						holder.imageView = (QFImageView) view.findViewById(R.id.item_fragement02_img);
						holder.hot = (RelativeLayout) view.findViewById(R.id.hot);
						holder.dianzanshuju_layout = (RelativeLayout) view.findViewById(R.id.dianzanshuju_layout);
						holder.item_layout = (LinearLayout) view.findViewById(R.id.item_layout);
						holder.jiange = (LinearLayout) view.findViewById(R.id.jiange);
						holder.jiange.setVisibility(View.VISIBLE);
						holder.name = (TextView) view.findViewById(R.id.item_fragement02_name);
						holder.gender = (ImageView) view.findViewById(R.id.postCards_type);
						// Looked up by the same id as imageView, so both fields refer to one view:
						// the default image set below is replaced by the avatar load at the end of
						// this case.
						holder.touxiang = (QFImageView) view.findViewById(R.id.item_fragement02_img);
						holder.post = (TextView) view.findViewById(R.id.item_fragement02_title);
						holder.gongxhi = (TextView) view.findViewById(R.id.item_fragement02_read);
						holder.up_time = (TextView) view.findViewById(R.id.item_fragement02_time);
						holder.yulan_text = (TextView) view.findViewById(R.id.yulan_text);
						holder.pinglun_text = (TextView) view.findViewById(R.id.pinglun_text);
						holder.zan_text = (TextView) view.findViewById(R.id.zan_text);
						/** 结合布局view 和 holder */
						view.setTag(holder);
					} else {
						holder = (ViewHolder) convertView.getTag();
					}

					// A new listener is attached on every bind so a tap uses the row's current
					// position, not the one the view had before recycling.
					holder.item_layout.setOnClickListener(new Liveclick(holder, position));
					holder.dianzanshuju_layout.setVisibility(View.VISIBLE);
					holder.imageView.setBackgroundResource(R.color.imagebrakground);
					holder.imageView.setImageResource(R.drawable.defaultimage);
					holder.hot.setVisibility(View.GONE);
					Map<String, String> map = (Map<String, String>) dataList.get(position);
					holder.name.setText(String.valueOf(map.get("postoffice")));
					holder.post.setText(String.valueOf(map.get("company_name")));
					holder.gongxhi.setText(String.valueOf(map.get("salary_expectation")));

					if (map.get("update_time") != null && !(map.get("update_time").equals(""))) {
						holder.up_time.setText(String.valueOf(map.get("update_time")));
					} else {
						holder.up_time.setText("");
					}

					holder.yulan_text.setText(String.valueOf(map.get("working_life")));
					// Names longer than five characters are cut to four plus an ellipsis: a
					// six-character name shows its first four characters and "...", while a
					// five-character name is shown whole. A city number missing from the table
					// yields null, which is passed to setText.
					String cityname = getcityname(String.valueOf(map.get("cityno")));
					if (cityname != null && cityname.length() > 5) {
						holder.pinglun_text.setText(cityname.substring(0, 4) + "...");
					} else {
						holder.pinglun_text.setText(cityname);
					}
					holder.zan_text.setText(String.valueOf(map.get("education")));
					// The avatar URL is MCBaseAPI.IMG_URL followed by the row's headimg value.
					holder.touxiang.imageSize(400, 400).placeholderResId(R.drawable.initialheadportrait).url(MCBaseAPI.IMG_URL+map.get("headimg"));
					break;
				case "搜索医院":
					if (convertView == null) {
						holder = new ViewHolder();
						view = getLayoutInflater().inflate(R.layout.item_find_hospital, null);
						holder.yiyuanxiangqing = (LinearLayout) view.findViewById(R.id.yiyuanxiangqing);
						holder.imageView = (QFImageView) view.findViewById(R.id.item_fragement02_img);

						holder.name = (TextView) view.findViewById(R.id.item_fragement02_name);
						holder.title = (TextView) view.findViewById(R.id.item_fragement02_title);
						holder.dizhi = (TextView) view.findViewById(R.id.yulan_text);

						holder.dianzanshuju_layout = (RelativeLayout) view.findViewById(R.id.dianzanshuju_layout);

						holder.hot = (RelativeLayout) view.findViewById(R.id.hot);
						/** 结合布局view 和 holder */
						view.setTag(holder);
					} else {
						holder = (ViewHolder) convertView.getTag();
					}
					holder.imageView.setBackgroundResource(R.color.imagebrakground);
					holder.imageView.setImageResource(R.drawable.defaultimage);
					holder.hot.setVisibility(View.GONE);
					final Map<String, Object> yiyuan_data = (Map<String, Object>) dataList.get(position);
					holder.name.setText(String.valueOf(yiyuan_data.get("company_name")));
					// remarks4 is shown as the hospital's number of positions; a missing value
					// shows 0.
					if (yiyuan_data.get("remarks4")!=null) {
						holder.title.setText(yiyuan_data.get("remarks4")+"个职位");
					}else {
						holder.title.setText(0+"个职位");
					}
					
					holder.dizhi.setText(String.valueOf(yiyuan_data.get("com_addr")));
					// The hospital image URL is the image base URL followed by remarks3.
					holder.imageView.imageSize(400, 400).placeholderResId(R.drawable.initialheadportrait).url(MCBaseAPI.IMG_URL+yiyuan_data.get("remarks3"));

					holder.dianzanshuju_layout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}

					});
					holder.yiyuanxiangqing.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The payload names the current user, type 2 and the hospital's
							// h_account; it is AES-encrypted and passed to
							// GlobalObject.getDetailUrl with 61. If encryption throws, the stack
							// trace is printed and the empty string is used, so the activity still
							// opens.
							JSONObject json = new JSONObject();
							try {
								json.put("userno", application.getPersonalInfo().getNo());
								json.put("type", "2");
								json.put("hospitcont", String.valueOf(yiyuan_data.get("h_account")));
							} catch (JSONException ex) {
								ex.printStackTrace();
							}
							String jsonString = "";
							try {
								jsonString = AESUtil.encryptAES(String.valueOf(json));
							} catch (Exception e) {
								e.printStackTrace();
							}
							Intent intent = new Intent(SearchJobActivity.this, HospitalDetailsActivity.class);
							intent.putExtra("name", "医院详情");
							intent.putExtra("hospitcont", String.valueOf(yiyuan_data.get("h_account")));
							intent.putExtra("url2", GlobalObject.getDetailUrl("61", null, jsonString));
							Log.i("yiyuanxiangqing", "url2 = " + GlobalObject.getDetailUrl("61", null, jsonString));
							startActivity(intent);
						}
					});
					break;
				}
				return view;
			}

			// Handles taps on a job row: it reads the row's map by position and opens
			// CompanyDetailsActivity with the whole row plus two encrypted payloads, url1 for the
			// position and url2 for the hospital.
			class Liveclick implements View.OnClickListener {

				private final ViewHolder holder;
				private final int position;

				public Liveclick(final ViewHolder holder, final int position) {
					this.holder = holder;
					this.position = position;
				}

				@Override
				public void onClick(View v) {
					String positionParams = "";
					String companyParams = "";
					Map<String, String> map = (Map<String, String>) dataList.get(position);

					JSONObject json = new JSONObject();
					Intent intent = new Intent();

					// Copied into a HashMap so the row can travel as a Serializable extra.
					intent.putExtra("pinfo", new HashMap<String, String>(map));
					// Position payload: the user, the posting's id as comofferid and type 2; an
					// encryption failure leaves url1 empty.
					JSONObject positionJson = new JSONObject();

					try {
						positionJson.put("userno", application.getPersonalInfo().getNo());
						positionJson.put("comofferid", map.get("id"));
						positionJson.put("type", "2");
					} catch (JSONException ex) {
						ex.printStackTrace();
					}

					try {
						positionParams = AESUtil.encryptAES(String.valueOf(positionJson));
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Hospital payload keyed by h_account, like the one built for hospital rows;
					// an encryption failure leaves url2 empty.
					JSONObject companyJson = new JSONObject();
					try {
						companyJson.put("userno", application.getPersonalInfo().getNo());
						companyJson.put("type", "2");
						companyJson.put("hospitcont", String.valueOf(map.get("h_account")));
					} catch (JSONException ex) {
						ex.printStackTrace();
					}
					try {

						companyParams = AESUtil.encryptAES(String.valueOf(companyJson));
					} catch (Exception e) {
						e.printStackTrace();
					}
					intent.setClass(SearchJobActivity.this, CompanyDetailsActivity.class);
					intent.putExtra("name", "详情");
					intent.putExtra("postoffice", String.valueOf(map.get("postoffice")));
					intent.putExtra("hospitcont", String.valueOf(map.get("h_account")));
					intent.putExtra("hospitcont", String.valueOf(map.get("h_account")));
					intent.putExtra("companyid", String.valueOf(map.get("company_id")));

					intent.putExtra("positionid", String.valueOf(map.get("id")));
					intent.putExtra("url1", positionParams);
					intent.putExtra("url2", companyParams);
					startActivity(intent);
				}
			}

			@Override
			public void updateListoneView(View item, int position) {
			}
		});
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
		listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh reruns the current text from page 0.
				loadingDialog.show();
				index = 0;
				dataList.clear();
				adapter.notifyDataSetChanged();
				getsearchdata();
			}

			@Override
			public void onLoadMore() {
				loadingDialog.show();
				// Paging continues only if the box still holds the text of the last successful
				// search. If the user edited it, the old pages are dropped and the new text starts
				// at page 0, so results for two texts never share the list.
				if (string.equals(search_et.getText().toString())) {
					getsearchdata();
				} else {
					index = 0;
					dataList.clear();
					adapter.notifyDataSetChanged();
					getsearchdata();
				}
			}
		});
		setToTop(listview, (RelativeLayout) findViewById(R.id.layout_activity_sub_list));
	}

	/**
	 * Page size sent with each request, also used to decide whether more pages remain.
	 */
	private final int count = 10;
	/**
	 * Zero-based page counter sent as the request's index. It is reset to 0 by every new search
	 * and advanced only after a successful page that leaves rows remaining.
	 */
	private int index = 0;

	/**
	 * Requests one page for the current text and search type and appends it to dataList; callers
	 * decide beforehand whether to clear the list and reset index.
	 */
	public void getsearchdata() {
		// Blank or whitespace-only input sends no request; the pull indicators and loading dialog
		// are closed.
		if (search_et.getText().toString().trim().length() < 1) {
			onLoad();
			return;
		}
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The soft keyboard is hidden only when the input method manager reports itself active.
		if (manager.isActive()) {
			manager.hideSoftInputFromWindow(search_et.getApplicationWindowToken(), 0);
		}
		loadingDialog.show();
		// The text is sent as typed; only the emptiness check above trims it.
		InterFaceZhao.getcompayngt(String.valueOf(index), String.valueOf(count), stycomtype, search_et
				.getText().toString(), new QFHttpInterface.RequestDataCallBack() {

			@Override
			public void completeback(Base baseModel, Exception exception) {
				// Indicators and dialog are closed for every response; on a failed code the list
				// is left untouched and not redrawn.
				loadingDialog.dismiss();
				onLoad();
				if (baseModel.getCode().equals(DataRequestSynchronization.SUCCESS)) {
					if (baseModel.getResult() != null) {
						string = search_et.getText().toString();
						List<Object> data = (List<Object>) baseModel.getResult();
						// getCount is the total number of matches. With a total of 25: page 0
						// gives 25 > 10, so index becomes 1 and load-more is on; page 1 gives 25 >
						// 20, index 2; page 2 gives 25 > 30 false, so load-more turns off after 10
						// + 10 + 5 rows.
						if (baseModel.getCount() > (index + 1) * count) {
							index++;
							listview.setPullLoadEnable(true);
						} else {
							listview.setPullLoadEnable(false);

						}
						dataList.addAll(data);
						Log.i("getzhaorencaidate", "获取公用找工作模型 = " + baseModel.getResult().toString());
					}
					// Notified even when result is null, so a list cleared before the request is
					// redrawn empty.
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Closes both pull indicators, stamps the refresh time as month-day hour:minute and closes the
	 * loading dialog; used both for blank input and for every response.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
		closeLoadingDialog();
	}

	/**
	 * Shows title in the bar, or 搜索 when StringUtil.checkNull accepts it, and wires the back
	 * button to onBackKey.
	 */
	private void setBar() {
		if (StringUtil.checkNull(title)) {
			infor.setText("搜索");
		} else {
			infor.setText(title);
		}
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackKey();
			}
		});

	}

	/**
	 * 按城市编号查询城市名称，查不到时返回 null
	 */
	public String getcityname(String cityno) {

		// The helper is fetched from the application on every call.
		dbManager = application.getDbHelper();
		String names[] = new String[] { "cityID", "city", "fatherID" };
		// Single quotes in the city number are doubled, so a value such as 12'3 becomes the
		// literal '12''3' and stays inside the quoted SQL string.
		String sql = "SELECT cityID, city, fatherID FROM citylist" + " WHERE cityID = '" + cityno.replace("'", "''") + "'";
		List<Object> data = dbManager.selectData(sql, names);
		// Only the first matching row is used; String.valueOf turns a null city column into the
		// text null.
		if ((data != null) && (data.size() > 0)) {
			Map<String, Object> map = (Map<String, Object>) data.get(0);
			return String.valueOf(map.get("city"));
		} else {
			return null;
		}
	}

	/**
	 * One holder class serves both row layouts; each layout fills only the fields it uses and the
	 * rest stay null.
	 */
	class ViewHolder {
		/** 职位名称 */
		TextView name;
		TextView title;
		QFImageView imageView;
		/** 地址 */
		TextView dizhi;
		/**
		 * 性别
		 */
		ImageView gender;
		TextView time;
		LinearLayout yiyuanxiangqing;
		TextView is_chakan;
		LinearLayout mianshiyaoqing_layout;
		/** 面试时间，面试地点 */
		TextView mianshi_time_text, mianshi_dizhi_text;
		/** 删除投递记录 */
		LinearLayout btn_delete_layout;
		RelativeLayout dianzanshuju_layout;
		TextView yulan_text, pinglun_text, zan_text;
		/** 头像 */
		QFImageView touxiang;
		TextView gongxhi, up_time, chakan_time_text, post, delete;

		RelativeLayout hot;// 职位的是否推荐

		/**
		 * 职位的item布局
		 */
		LinearLayout item_layout;
		LinearLayout jiange;
		/** 投递记录 */
		RelativeLayout toudijilu_layout;
		ImageView v;
	}

}
