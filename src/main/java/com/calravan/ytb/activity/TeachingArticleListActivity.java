/*
 * Shows a server-loaded, paged and searchable list of teaching articles for one category, whose id
 * arrives in the intent as "fenjiid". onCreate builds the views in init, then loads the first page
 * through initData, and pull-to-refresh and load-more call initData again. The search box replaces
 * the rows with a single search response. Tapping a row opens this same activity for a
 * sub-category, shares the article into a chat when "isMessage" is set, or opens a web detail page
 * with encrypted parameters. Both network callbacks finish with onLoad, which stops the list's
 * spinners and closes the loading dialog.
 */
package com.calravan.ytb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.ShareObject;
import com.calravan.ytb.model.ShareUser;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.share.DetermineShareView;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TeachingArticleListActivity extends BaseActivity {

	private LinearLayout search_ll;
	private EditText search_et;
	private ImageView search_iv;
	private CommonObjectAdapter adapterList;
	/**
	 * Rows from the server as maps keyed by server field names; the adapter renders this list, and
	 * its size sets the next page index.
	 */
	private final List<Object> list = new ArrayList<>();
	private XListView listView;
	/**
	 * Category id sent with every page request and passed on to sub-category screens.
	 */
	private String fenjiid = "";
	private TextView cancel_tv;
	/**
	 * Chooses what tapping an article does: share it into the chat conversation when true, open
	 * its web page when false.
	 */
	private boolean isMessage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initBar(R.layout.activity_group_member), params);	
		fenjiid = StringUtil.nonEmpty(this.getIntent().getStringExtra("fenjiid"));
		isMessage = this.getIntent().getBooleanExtra("isMessage", false);
		// init must run before initData, because initData uses adapterList and listView, which
		// init creates.
		init();
		setBar();
		initData(1);
	}

	/**
	 * Type 1 clears the rows and loads from page 0 (first load, refresh, search cancel); type 2
	 * appends the next page for load-more.
	 */
	private void initData(final int type) {
		if(type == 1){
			list.clear();
			adapterList.notifyDataSetChanged();
		}
		loadingDialog.show();
		// The page index is the row count divided by the page size of 10: after two full pages, 20
		// rows give page 2.
		InterFaceZhao.getclassservelistpage(fenjiid, list.size()/10,10, new QFHttpInterface.RequestDataCallBack() {

			@Override
			public void completeback(Base baseBean, Exception e) {
				if (baseBean != null) {
					if (baseBean.getCode().equals("success")) {
						@SuppressWarnings("unchecked")
						List<Object> temp_list = (List<Object>) baseBean.getResult();
						list.addAll(temp_list);
						adapterList.notifyDataSetChanged();
						int total = baseBean.getCount();
						// More can be loaded only while the server total exceeds the rows already
						// loaded: with 20 loaded and total 25, load-more stays on for the last 5.
						listView.setPullLoadEnable(total > list.size());
					} else {
						showToast(baseBean.getMessage());
					}
				} else {
					// A null result means the request itself failed, so a generic network error is
					// shown.
					showToast("网络获取失败");
				}
				// Runs after success and after both failure branches, so the refresh and load-more
				// indicators always stop.
				onLoad();
			}

		});
	}

	private void init() {
		search_ll = (LinearLayout) findViewById(R.id.search_ll);
		search_et = (EditText) findViewById(R.id.search_et);
		search_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// The cancel button appears as soon as the text starts to change, before the edit
				// is applied.
				cancel_tv.setVisibility(View.VISIBLE);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		search_et.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				search();
			}
			// Returning false leaves the editor action unconsumed, so the default handling still
			// runs after the search starts.
			return false;
		});
		search_iv = (ImageView) findViewById(R.id.search_iv);
		search_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search();
			}
		});

		cancel_tv = (TextView) findViewById(R.id.cancel_tv);
		cancel_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Cancelling reloads the category's first page in place of the search results; the
				// typed text is left in the box.
				initData(1);
				cancel_tv.setVisibility(View.GONE);
			}
		});


		adapterList = new CommonObjectAdapter(list);
		adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {

			@Override
			public View getItemView(List<Object> list, final int position, View convertView, ViewGroup parent) {
				// Caches the row's views in the view tag, so recycled rows skip the findViewById
				// lookups.
				class ViewHolder {
					public TextView membername;
					public ImageView imageView;
					public LinearLayout mainlayout;
				}
				ViewHolder holder;
				final Map<String, Object> map = (Map<String, Object>) TeachingArticleListActivity.this.list.get(position);
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = getLayoutInflater().inflate(R.layout.item_group_member, null);
					holder.imageView = (ImageView) convertView.findViewById(R.id.iv_member);
					holder.membername = (TextView) convertView.findViewById(R.id.tv_member_name);
					holder.mainlayout = (LinearLayout) convertView.findViewById(R.id.mainlayout);
					// These rows have no icon, so the image is hidden and the name is indented 50
					// pixels instead.
					holder.imageView.setVisibility(View.GONE);
					holder.membername.setPadding(50, 0, 0, 0);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				holder.membername.setText(StringUtil.nonEmpty(String.valueOf(map.get("b_name"))));
				// The listener is set again on every bind, so a recycled row always acts on the
				// map at its current position.
				holder.mainlayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Entries without a class number are categories: open their sub-list
						if(StringUtil.checkNull(String.valueOf(map.get("bclassno")))){
							Intent intent = new Intent();
							intent.putExtra("fenjiid", StringUtil.nonEmpty(String.valueOf(map.get("b_no"))));
							intent.putExtra("isMessage", isMessage);
							intent.setClass(TeachingArticleListActivity.this, TeachingArticleListActivity.class);
							startActivity(intent);
						} else {
							if(isMessage){
								// Passing true makes the chat SDK create the conversation with the
								// pet owner's IM id if it does not exist yet.
								EMConversation conversation = EMClient.getInstance().chatManager().getConversation(
										GlobalObject.getInstance().getPetOwenInfo().getC_imid(), EMConversation.EMConversationType.Chat, true);
								ShareUser shareUser = new ShareUser();
								shareUser.setConversation(conversation);
								shareUser.setName(GlobalObject.getInstance().getPetOwenInfo().getC_name());
								shareUser.setHeadPortraitUrl(MCBaseAPI.IMG_URL + GlobalObject.getInstance().getPetOwenInfo().getC_headportrait());
								ShareObject shareObject = new ShareObject();
								shareObject.setTitle("患教文章");
								shareObject.setDescribe(StringUtil.nonEmpty(String.valueOf(map.get("b_name"))));
								shareObject.setShareType("43");
								shareObject.setShareContentNo(StringUtil.nonEmpty(String.valueOf(map.get("b_no"))));
								shareObject.setImageUrl("");
								// The share carries a copy of the whole row map, so later changes
								// to the list's map do not reach it.
								shareObject.setShareInfo(new HashMap<>(map));
								DetermineShareView windows = new DetermineShareView(TeachingArticleListActivity.this, shareObject, shareUser);
								// Centres a 300dp-wide popup under the header: with a 1080 px
								// header at density 3 the x offset is (1080 - 900) / 2 = 90 px,
								// and the y offset is 480 px.
								windows.showAsDropDown(rl_include_head,(rl_include_head.getWidth() - (int)(300 * Config.DENSITY))/2,(int)(160 * Config.DENSITY));
							} else {
								WebConfigure webConfigure = new WebConfigure();
								JSONObject jsonObject = new JSONObject();
								try {
									jsonObject.put("no", StringUtil.nonEmpty(String.valueOf(map.get("b_no"))));
									// The web page receives the article number and the current
									// user's number together as one JSON object, encrypted before
									// it is sent.
									jsonObject.put("userno", application.getPersonalInfo().getNo());
								} catch (JSONException e) {
									e.printStackTrace();
								}
								String encryptedParams = "";
								try {
									// If encryption fails, encryptedParams stays empty and the URL is built
									// with an empty text parameter.
									encryptedParams = AESUtil.encryptAES(String.valueOf(jsonObject));
								} catch (Exception e) {
									e.printStackTrace();
								}
								webConfigure.setNo(String.valueOf(map.get("b_no")));
								webConfigure.setTitle(StringUtil.nonEmpty(String.valueOf(map.get("b_name"))));
								webConfigure.setDescribe("");
								webConfigure.setType("43");
								webConfigure.setUrl(MCBaseAPI.API_URL + "/SufferFromTeachingArticles/NewGraphicMessageDetails?text=" + encryptedParams);
								Intent intent = new Intent(TeachingArticleListActivity.this,WebDetailActivity.class);
								intent.putExtra("webConfigure", webConfigure);
								startActivity(intent);
							}
						}
					}
				});
				
				return convertView;
			}

			@Override
			public void updateListoneView(View convertView, int position) {
				
			}
		});
		listView = (XListView) findViewById(R.id.lv_group_member);
		// Load-more stays off until a page response reports that the server holds more rows than
		// are loaded.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				initData(1);
			}

			@Override
			public void onLoadMore() {
				initData(2);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {}
		});
		listView.setAdapter(adapterList);
	}

	/**
	 * Shared end of every request: stops both list indicators, stamps the refresh time and closes
	 * the loading dialog.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
		closeLoadingDialog();
	}

	private void setBar() {
		infor.setText("患教文章");

		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finishAnim();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void search() {
		// A blank or whitespace-only query is rejected before any keyboard or network work.
		if (search_et.getText().toString().trim().length() < 1) {
			showToast("请输入搜索内容!");
			return;
		}
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard so the results are not covered.
		if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(search_et.getApplicationWindowToken(), 0);
		}
		// Asks for page 0 with a size of 99999 so that all matches arrive in one response, which
		// is why load-more is turned off afterwards.
		InterFaceZhao.getclassservenamelistpage(search_et.getText().toString().trim(), 0, 99999, new QFHttpInterface.RequestDataCallBack() {

			@Override
			public void completeback(Base baseBean, Exception e) {
				// The list is cleared before checking the result, so a failed search leaves an
				// empty list on screen; the adapter is told of the clear straight away.
				list.clear();
				adapterList.notifyDataSetChanged();
				if (baseBean != null) {
					if (baseBean.getCode().equals("success")) {
						@SuppressWarnings("unchecked")
						List<Object> temp_list = (List<Object>) baseBean.getResult();
						list.addAll(temp_list);
						adapterList.notifyDataSetChanged();
					} else {
						showToast(baseBean.getMessage());
					}
				} else {
					showToast("搜索患教文章失败");
				}
				// Search results are complete in one response, so load-more is disabled whether
				// the search succeeded or not.
				listView.setPullLoadEnable(false);
				onLoad();
			}

		});
	}

}
