/*
 * Runs the search screen: history, hot and "guess you like" panels are shown until a search
 * starts, then a paged result list with a category filter bar, an AI answer web view as its header
 * and related keywords as its footer. Typing triggers keyword autocomplete, while submitting,
 * tapping a suggestion or panel item, or picking a filter all go through searchData. searchData
 * switches the screen to results, drives the AI page by JavaScript, then requests 20 rows for the
 * current keyword and dataType. The fields keyword, dataType and dataList are shared by all
 * listeners. autoCompleteGeneration and searchRequestId let late replies from superseded requests
 * be dropped.
 */
package com.calravan.ytb.search;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.QFView.QFWebView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.base.BaseAdapter;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.setView.VerticalSetView;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.view.BottomLineTextView;
import com.calravan.ytb.view.FunctionModelView;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类说明:搜索界面
 */
public class SearchV2A extends BaseFragmentActivity {
	private SearchInputView inputView;										//搜索框
	private ScrollView searchRecommendView;		// 历史搜索+热门推荐
	private HistorySearchView historySearchView;				//历史
	private RecommendLikeSearchView hotSearchView;				//热门
	private RecommendLikeSearchView recommendSearchView;		//猜你喜欢
	private LinearLayout searchView;							//搜索结果
	private HorizontalScrollView screenScrollView;						//筛选
	private LinearLayout screenLL;
	private SmartRefreshLayout refreshLayout;					//加载更多
	private ListView searchListView;							//搜索结果列表
	private SearchNotDataView searchNotDataView;				//未搜索到内容
	private ListView recommendKeywordListView;					//自动补全联想词
	private QFWebView searchAiView;

	private KeywordRecommendView keywordRecommendView;		//搜索时联想词
	private BaseAdapter recommendKeywordAdapter;//搜索时联想词适配器

	private BaseAdapter adapter;

	/**
	 * An empty value is handled like "0" when the response callback decides whether to rebuild the
	 * filter bar.
	 */
	private String dataType = "";					//搜索内容类型  0:全部
	private BottomLineTextView selectScreenView;			//选择的筛选view
	private String keyword = "";				//搜索关键词
	private String aiSearchKeyword = "";
	/**
	 * Also raised around code-driven inputView.setText calls, so an autocomplete started by that
	 * text change returns early; it is cleared in the autocomplete callback.
	 */
	private boolean isAutoComplete = false;			//正在自动补全  -> true  否则  -> false
	/**
	 * The autocomplete callback keeps the value from send time: a request sent at 3 whose reply
	 * arrives after a search raised it to 4 is discarded.
	 */
	private int autoCompleteGeneration = 0;			//每次搜索递增,之前发出的自动补全回复不再显示
	/**
	 * Pre-incremented for each search request sent; the callback keeps its own copy and only the
	 * reply whose copy still matches may change the list.
	 */
	private int searchRequestId = 0;
	/**
	 * Holds the strings from the last accepted autocomplete reply; indexes match the suggestion
	 * list rows, which the item click listener relies on.
	 */
	private final ArrayList<Object> recommendKeywords = new ArrayList<>();		//自动补全联想词数据

	/**
	 * Each element is a JSONObject row; the result adapter reads this same list, a new search
	 * replaces it and load more appends to it.
	 */
	private final ArrayList<Object> dataList = new ArrayList<>();						//搜索结果数据

	/**
	 * Keyed by each tab's dataType tag; cleared and refilled together with screenLL.
	 */
	private final Map<String,BottomLineTextView> screenView = new HashMap<>();	//搜索筛选栏的view

	/**
	 * Default AI header height; reset on every new all-category AI search before the page reports
	 * its own content height.
	 */
	private final static int AI_SEARCH_VIEW_HEIGHT = Config.dp(300);
	private static final String AI_SEARCH_PAGE_URL = "https://www.vetportal.example/appPage/vetChat/searcchAi/index.html#/?urlClientType=10001";
	private ImageView aiSearchImageView;

	//搜索回调接口
	private SearchInterface.SelectListener searchInterface = new SearchInterface.SelectListener() {
		@Override
		public void selectListener(Object data) {
			JSONObject map = (JSONObject) data;
			InterFace.searchRecommendClickRecord(String.valueOf(map.get("recommend_id")), String.valueOf(map.get("keyword")), null);
			keyword = map.getString("keyword");
			isAutoComplete = true;
			MyLog.i("keyword:" + keyword);
			inputView.setText(keyword);
			dataType = "0";
			searchData(dataType,false);
			isAutoComplete = false;
		}
	};

	/**
	 * 筛选栏各view点击监听事件
	 */
	private final View.OnClickListener bottomLineTextViewonClickListener= new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//设置数据类型
			dataType = (String) v.getTag();
			MyLog.i("bottomLineTextViewonClickListener","dataType:"+dataType);

			showScreenTextView((BottomLineTextView) v);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_search_v2);

		Window window = getWindow();
		// Clearing the translucent flags and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets
		// setStatusBarColor apply; the layout-fullscreen flag draws content under the transparent
		// status bar, and the light flag asks for dark status icons.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.TRANSPARENT);

		initView();

		MyLog.i(TAG,"historySearchView:"+historySearchView);
		historySearchView.getData();
		hotSearchView.getHotSearchData();
		recommendSearchView.getRecommendLikeData();
	}

	/**
	 * Finds the views, wires the input, panel, list and refresh listeners, builds the result
	 * list's header and footer, and attaches both adapters.
	 */
	private void initView(){
		inputView = (SearchInputView) findViewById(R.id.input_view);
		inputView.setSelectInputListener(new SearchInterface.SelectInputListener() {
			@Override
			public void inputChanged(String s, String changeText) {
				// keyword follows every edit; non-empty text asks for suggestions unless a search
				// is running, empty text hides them.
				keyword = changeText;
				if (changeText !=null && changeText.length() > 0) {
					if(!inputView.isSearching()){
						//自动补全
						searchKeywordAutoComplete();
					}
				}else {
					recommendKeywordListView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onSearch(String keyword) {
				// A submitted search always starts in the all-category filter.
				SearchV2A.this.keyword = keyword;
				dataType = "0";
				searchData(dataType,false);
			}

			@Override
			public void onClickBack(View view) {
				// Back works in stages while results or the no-data view show: first it only ends
				// text input, then it clears everything back to the recommend panels; with neither
				// view shown it leaves the screen.
				if(searchView.getVisibility() == View.VISIBLE || searchNotDataView.getVisibility() == View.VISIBLE){
					if(inputView.getInputState() == SearchInputView.InputState.INPUTING){
						inputView.setInputState(SearchInputView.InputState.END);
						inputView.closeInputMethod();
					}else {
						inputView.setText("");
						inputView.setInputState(SearchInputView.InputState.NORMAL);
						inputView.closeInputMethod();
						searchView.setVisibility(View.GONE);
						searchNotDataView.setVisibility(View.GONE);
						recommendKeywordListView.setVisibility(View.GONE);
						searchRecommendView.setVisibility(View.VISIBLE);
						//刷新历史记录列表
						historySearchView.getData();
						// Emptying the results here keeps old rows from showing when the result
						// view is next made visible.
						dataList.clear();
						adapter.updateListView(dataList);
					}
				}else {
					finishAnim();
				}
			}
		});
		searchRecommendView = (ScrollView) findViewById(R.id.search_recommend_view);
		historySearchView = (HistorySearchView) findViewById(R.id.history_search_view);
		historySearchView.setSelectListener(searchInterface);
		hotSearchView = (RecommendLikeSearchView) findViewById(R.id.hot_search_view);
		hotSearchView.setSelectListener(searchInterface);
		recommendSearchView = (RecommendLikeSearchView) findViewById(R.id.recommend_search_view);
		recommendSearchView.setSelectListener(searchInterface);
		searchView = (LinearLayout) findViewById(R.id.search_view);
		searchView.setVisibility(View.GONE);
		screenScrollView = (HorizontalScrollView) findViewById(R.id.screen_scroll_view);
		screenLL = (LinearLayout) findViewById(R.id.screen_ll);
		searchNotDataView = (SearchNotDataView) findViewById(R.id.search_not_data_view);
		searchNotDataView.setVisibility(View.GONE);


		//search_listView
		LinearLayout headerLL = new LinearLayout(this);
		// This header is the first ListView row and holds the AI answer web view, so it scrolls
		// together with the results.
		headerLL.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		headerLL.setOrientation(LinearLayout.VERTICAL);
		searchAiView = new QFWebView(this);
		AbsListView.LayoutParams aiParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AI_SEARCH_VIEW_HEIGHT);
		searchAiView.setLayoutParams(aiParams);
		searchAiView.setLayout(ViewGroup.LayoutParams.MATCH_PARENT);
		headerLL.addView(searchAiView);
		// The page is loaded only once; later searches drive it with evaluateJavascript in
		// searchData.
		searchAiView.loadUrl(AI_SEARCH_PAGE_URL);
		searchAiView.setPadding(Config.dp(10),Config.dp(10),Config.dp(10),Config.dp(10));
		//设置回调
		searchAiView.setCallbackListener(new QFWebView.CallbackListener() {
			@Override
			public void callback(Object ob) {
				JSONObject object = (JSONObject) ob;
				MyLog.i("searchAiView callback:"+object);
				if(object!=null&&object.containsKey("contentHeight")){
					// The reported height plus 20 goes through Config.dp and is ignored unless
					// above Config.dp(200); e.g. a report of 250 gives Config.dp(270), and the
					// header becomes that plus 10, added unscaled.
					int contentHeight = Config.dp(object.getIntValue("contentHeight") + 20);
					if (contentHeight <= Config.dp(200)) {
						return;
					}
					//设置高度
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ViewGroup.LayoutParams params = searchAiView.getLayoutParams();
							if (params != null) {
								int newAiViewHeight = contentHeight+10;
								if (newAiViewHeight > 0) {
									params.height = newAiViewHeight;
									searchAiView.setLayoutParams(params);
									searchAiView.requestLayout();
									MyLog.i("searchAiView new Height:" + newAiViewHeight);
								}
							}
						}
					});
				}

			}
		});

		LinearLayout footerLL = new LinearLayout(this);
		// The footer holds the related-keyword view, refreshed for each new search; its taps go
		// through searchInterface like the panels.
		footerLL.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		footerLL.setOrientation(LinearLayout.VERTICAL);
		keywordRecommendView = new KeywordRecommendView(this);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		keywordRecommendView.setLayoutParams(params);
		keywordRecommendView.setSelectListener(searchInterface);
		footerLL.addView(keywordRecommendView);


		refreshLayout = findViewById(R.id.smart_refresh_layout);
		// Pull-to-refresh stays off; load more starts off and is switched by the search callback
		// depending on whether a full page came back.
		refreshLayout.setEnableRefresh(false);
		refreshLayout.setEnableLoadMore(false);
		refreshLayout.setRefreshFooter(new ClassicsFooter(this));
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshLayout_) {
				MyLog.i("onLoadMore","refreshLayout:"+refreshLayout_);
				// Loads the next page for the filter that is currently selected.
				searchData(dataType,true);
			}
		});
		searchListView = (ListView) findViewById(R.id.search_list_view);
		searchListView.setAdapter(getAdapter3());
		searchListView.addHeaderView(headerLL);
		searchListView.addFooterView(footerLL);
		searchListView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.page_back,null));
		searchListView.setDivider(null);

		//自动补全的keywordlistview
		recommendKeywordListView = (ListView) findViewById(R.id.recommend_keyword_list_view);
		recommendKeywordListView.setAdapter(getRecommendKeywordAdapter());
		recommendKeywordListView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.page_back,null));
		recommendKeywordListView.setVisibility(View.GONE);
		recommendKeywordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The suggestion list has no header, so the clicked position indexes
				// recommendKeywords directly.
				keyword = (String) recommendKeywords.get(position);
				dataType = "0";
				isAutoComplete = true;
				inputView.setText(keyword);
				searchData(dataType,false);
				recommendKeywordListView.setVisibility(View.GONE);
				isAutoComplete = false;
			}
		});
	}

	/**
	 * isLoadMore false starts a new search (page 0, list replaced, AI header and related keywords
	 * refreshed); true appends the next page. The switch to result mode happens first, even when
	 * the method then returns without sending.
	 */
	private void searchData(String dataType,boolean isLoadMore){
		MyLog.i("searchData", "dataType:" + dataType+" more:"+isLoadMore);
		// Any autocomplete reply still pending is dropped, so suggestions do not reappear over the
		// results.
		autoCompleteGeneration++;
		if (searchRecommendView.getVisibility() != View.GONE) {
			searchRecommendView.setVisibility(View.GONE);
		}
		if(recommendKeywordListView.getVisibility()!=View.GONE){
			recommendKeywordListView.setVisibility(View.GONE);
		}
		if (searchView.getVisibility() == View.GONE) {
			searchView.setVisibility(View.VISIBLE);
		}
		final int page;

		// inputView.startSearch and stopSearch bracket each request, so a call made while one runs
		// returns here without sending.
		if (inputView.isSearching()) return;
		if (!isLoadMore) {
			// Only new all-category searches with AI search on show the AI header; its height is
			// reset to the default before the page resizes it.
			if(inputView.isAiSearch()&&"0".equals(dataType)){
				ViewGroup.LayoutParams params = searchAiView.getLayoutParams();
				params.height = AI_SEARCH_VIEW_HEIGHT;
				searchAiView.setLayoutParams(params);
				searchAiView.setVisibility(View.VISIBLE);
				// A new keyword stops the current answer and asks the page a new question; the
				// same keyword only folds the answers already shown.
				if(!aiSearchKeyword.equals(keyword)){
					aiSearchKeyword = keyword;
					String javascript = "javascript:stopAnswers()";
					searchAiView.getWebView().evaluateJavascript(javascript,null);
					//关键词转为JS字符串字面量,避免引号破坏脚本
					javascript = "javascript:startQuestion("+JSON.toJSONString(keyword)+")";
					searchAiView.getWebView().evaluateJavascript(javascript,null);
				}else{
					String javascript = "javascript:foldUpAnswers()";
					searchAiView.getWebView().evaluateJavascript(javascript,null);
				}

			}else{
				searchAiView.setVisibility(View.GONE);
			}

			//联想词
			keywordRecommendView.getData(keyword,dataType);
		}
		// The page index comes from the rows already held at 20 per page: 40 rows give page 2, and
		// a new search always asks for page 0.
		page = isLoadMore ? dataList.size() / 20 : 0;

		// With no keyword only a toast shows; the result view has already been made visible above.
		if (StringUtil.checkNull(keyword)) {
			showToast("请输入需要查找的关键词");
			return;
		}
		inputView.closeInputMethod();
		inputView.startSearch();
		final int requestId = ++searchRequestId;
		InterFace.searchData5(dataType, keyword, page, 20, new QFHttpInterface.RequestDataCallBack() {
			@Override
			public void completeback(Base data, Exception error) {
				// A response from a search that a newer one has replaced is ignored.
				if (requestId != searchRequestId) {
					return;
				}
				boolean more = false;
				// Stops the load-more footer animation for every accepted reply, new searches
				// included.
				refreshLayout.finishLoadMore();
				if (!isLoadMore) {
					// Old rows are kept until the new reply arrives; a failed reply therefore
					// leaves the list empty and the no-data view shown.
					dataList.clear();
					searchListView.scrollTo(0, 0);
				}
				if (InterFace.SUCCESS.equals(data.getCode())) {
					if (data.getResult() != null && data.getResult() instanceof List) {
						List<Object> list = (List<Object>) data.getResult();
						// A full page means more may follow: 20 rows enable paging, 13 rows end
						// it.
						if (list.size() >= 20) {
							more = true;
						}
						dataList.addAll(list);
					}
				}
				MyLog.i("searchData", "dataType:" + dataType);
				MyLog.i("searchData", "dataList:" + dataList);
				MyLog.i("searchData", "isComplete:" + more);
				// A new all-category search rebuilds the bar as AI icon, "all" tab, then one tab
				// per result row's dataType except "G", and turns load more off whatever the page
				// size.
				if (StringUtil.checkNull(dataType) || "0".equals(dataType)) {
					if (!isLoadMore) {
						//1.添加AI搜索图标、全部内容
						screenLL.removeAllViews();
						screenView.clear();
						screenLL.addView(getAiSearchImageView());
						// selectedScreenTextView also sets dataType back to "0" from this tab's
						// tag.
						BottomLineTextView bottomLineTextView = BottomLineTextView.initView(SearchV2A.this, GlobalObject.getScreenData().getString("0"),123456);
						bottomLineTextView.setTag("0");
						bottomLineTextView.setOnClickListener(bottomLineTextViewonClickListener);
						screenLL.addView(bottomLineTextView);
						screenView.put("0",bottomLineTextView);
						selectedScreenTextView(bottomLineTextView);
						//2.添加筛选数据
						for(JSONObject object:(ArrayList<JSONObject>)(ArrayList)dataList){
							MyLog.i("searchData","object:"+object);
							String key = object.getString("dataType");
							if( "G".equals(key)){
								//功能类不加入筛选栏
								continue;
							}
							MyLog.i("searchData","key:"+key);
							BottomLineTextView itemTextView = BottomLineTextView.initView(SearchV2A.this, GlobalObject.getScreenData().getString(key),123456);
							itemTextView.setTag(key);
							itemTextView.setOnClickListener(bottomLineTextViewonClickListener);
							screenLL.addView(itemTextView);
							screenView.put(key,itemTextView);
						}
						refreshLayout.setEnableLoadMore(false);
					}else {
						refreshLayout.setEnableLoadMore(more);
					}
				}else {
					// In a single-category search load more follows the page-size check.
					refreshLayout.setEnableLoadMore(more);
				}
				MyLog.i("searchData", "11111");
				adapter.notifyDataSetChanged();
				MyLog.i("searchData", "22222");
				// No rows swaps the refresh layout for the no-data view; any rows swap them back.
				if (dataList.size() == 0) {
					searchNotDataView.setVisibility(View.VISIBLE);
					searchNotDataView.showData();
					refreshLayout.setVisibility(View.GONE);
				} else {
					searchNotDataView.setVisibility(View.GONE);
					refreshLayout.setVisibility(View.VISIBLE);
				}
				MyLog.i("searchData", "333333");
				// Releases the isSearching guard so the next searchData call can send.
				inputView.stopSearch();
				MyLog.i("searchData", "444444");
			}
		});
	}


	/**
	 * 自动补全
	 */
	private void searchKeywordAutoComplete() {
		// Reads the trimmed input text rather than the keyword field; at most one request is in
		// flight, and the flag is cleared in the callback whatever the reply.
		String keyword = inputView.getText().toString().trim();
		if (StringUtil.checkNull(keyword)) {
			recommendKeywordListView.setVisibility(View.GONE);
		} else {
			if (isAutoComplete || inputView.isSearching()) return;
			isAutoComplete = true;
			final int generation = autoCompleteGeneration;
			InterFace.searchKeywordAutoComplete(keyword, new QFHttpInterface.RequestDataCallBack() {
				@Override
				public void completeback(Base base, Exception error) {
					// A reply is used only if no search started since it was sent, the code is
					// SUCCESS and the result is a list.
					if (generation == autoCompleteGeneration && BaseInterFace.SUCCESS.equals(base.getCode())) {
						if (base.getResult() != null && base.getResult() instanceof List) {
							recommendKeywords.clear();
							// Entries are later cast to String by the suggestion adapter and click
							// listener.
							recommendKeywords.addAll((List<String>) base.getResult());
							MyLog.i("searchKeywordAutoComplete","recommendKeywords:"+recommendKeywords);
							if (recommendKeywords.size() > 0) {
								recommendKeywordListView.setVisibility(View.VISIBLE);
								recommendKeywordAdapter.updateListView(recommendKeywords);
							} else {
								// An empty reply clears the adapter and hides the list instead of
								// showing an empty box.
								recommendKeywordAdapter.updateListView(new ArrayList<>());
								recommendKeywordListView.setVisibility(View.GONE);
							}
						}
					}
					isAutoComplete = false;
				}
			});
		}
	}

	/**
	 * 设置筛选的类型view选中
	 */
	private void selectedScreenTextView(BottomLineTextView view){
		MyLog.i("showScreenTextView","getText:"+view.getText());
		MyLog.i("showScreenTextView","getTag:"+view.getTag());
		//设置数据类型

		dataType = (String) view.getTag();
		//设置与上次选中的view的状态
		if (selectScreenView != null) {
			selectScreenView.setSelected(false);
		}
		//将view赋值给上次选中的record
		selectScreenView = view;
		//设置当前view为选中状态
		selectScreenView.setSelected(true);
	}

	/**
	 * 设置选中
	 */
	private void showScreenTextView(String key) {
		// Finds the filter tab whose tag equals key among screenLL's children and runs the full
		// switch on it; with no match nothing is shown or searched.
		if(key==null){
			return;
		}
		for(int i=0;i<screenLL.getChildCount();i++){
			View child = screenLL.getChildAt(i);
			if(child instanceof BottomLineTextView){
				BottomLineTextView item = (BottomLineTextView) child;
				if(key.equals(item.getTag())){
					showScreenTextView(item);
				}
			}
		}
	}

	/**
	 * 切换搜索类别
	 */
	private void showScreenTextView(BottomLineTextView view) {
		MyLog.i("showScreenTextView","view:"+view);
		MyLog.i("showScreenTextView","selectScreenView:"+selectScreenView);
		if(view==null){
			return;
		}
		selectedScreenTextView(view);

		int right = selectScreenView.getRight();
		// E.g. bar width 1000, scrollX 0 and tab right edge 1200 give scrollTo(300), leaving 100
		// px beyond the tab.
		if(right>screenScrollView.getWidth() + screenScrollView.getScrollX()){
			screenScrollView.scrollTo(selectScreenView.getRight()-screenScrollView.getWidth() + 100, 0);
		}else if(selectScreenView.getLeft()<screenScrollView.getScrollX()){
			screenScrollView.scrollTo(selectScreenView.getLeft() - 100, 0);
		}
		if (!StringUtil.checkNull(inputView.getText().toString())) {
			// A search still running for the previous category is replaced by the new one.
			if (inputView.isSearching()) {
				inputView.stopSearch();
			}
			// This sends a page-0 search for the chosen category; the stopped request's reply is
			// then dropped because searchRequestId has moved on.
			searchData(dataType,false);
		}
	}

	/**
	 * 通过ai搜索答案
	 */
	private ImageView getAiSearchImageView(){
		// Created once and reused; each all-category rebuild adds it again after
		// screenLL.removeAllViews.
		if (aiSearchImageView == null) {
			aiSearchImageView = new ImageView(this);
			aiSearchImageView.setImageResource(R.drawable.ai_icon4);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Config.dp(50), Config.dp(35));
			aiSearchImageView.setLayoutParams(params);
			aiSearchImageView.setPadding(Config.dp(5), Config.dp(7), Config.dp(5), Config.dp(12));
			aiSearchImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(SearchV2A.this, WebViewA.class);
					// 通过Intent传递数据
					intent.putExtra("url", "https://www.vetportal.example/appPage/vetChat1_1/index.html#/?accessType=4&urlClientType=10001&question="+inputView.getText().toString().trim());

					startActivity(intent);
				}
			});
		}
		return aiSearchImageView;
	}

	/**
	 * 搜索结果Adapter
	 */
	private BaseAdapter getAdapter3() {
		// Built once over dataList with two view types: 0 for rows holding a "dataList" list,
		// shown as a titled card, and 1 for other rows, shown as one SearchItemView.
		if (adapter == null) {
			adapter = new BaseAdapter(dataList);
			adapter.setAdapterListener(new BaseAdapter.AdapterListener() {
				@Override
				public int getViewTypeCount() {
					return 2;
				}

				@Override
				public int getItemViewType(int position) {
					JSONObject map = (JSONObject) getItem(position);
					MyLog.i("getItemViewType", "map:" + map);
					if (map.get("dataList") != null && map.get("dataList") instanceof List) {
						return 0;
					} else {
						return 1;
					}
				}

				@Override
				public int getCount() {
					return dataList == null ? 0 : dataList.size();
				}

				@Override
				public Object getItem(int i) {
					return dataList.get(i);
				}

				@Override
				public long getItemId(int i) {
					return i;
				}
			});
			adapter.setAdapterCallBack(new BaseAdapter.AdapterCallBack() {
				@Override
				public View getItemView(List<?> list, int position, View convertView, ViewGroup parent) {
					// Type 0 inflates item_clean, adds a VerticalSetView card and keeps a holder
					// in the tag; a recycled view arrives with the same type, so its holder is
					// read back.
					int type = adapter.getItemViewType(position);
					ViewHolderItem hi = null;
					MyLog.i("getItemView", "type:" + type);
					if (convertView == null) {
						if (type == 0) {
							hi = new ViewHolderItem();
							//加载布局R.layout.item_clean
							convertView = getLayoutInflater().inflate(R.layout.item_clean, null);
							hi.rootLL = (LinearLayout) convertView.findViewById(R.id.root_ll);

							//设置背景颜色
							hi.rootLL.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.page_back, null));
							LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							param.setMargins((int) (8 * Config.DENSITY), (int) (3 * Config.DENSITY), (int) (8 * Config.DENSITY), (int) (3 * Config.DENSITY));

							hi.setView = new VerticalSetView(SearchV2A.this);
							hi.setView.getTitleLL().setPadding((int)(10*Config.DENSITY), (int)(10*Config.DENSITY), (int)(10*Config.DENSITY), (int)(5*Config.DENSITY));
							hi.setView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.round_10_white_bg, null));
							hi.setView.setLayoutParams(param);
							hi.rootLL.addView(hi.setView);
							convertView.setTag(hi);
						} else {
							convertView = new SearchItemView(SearchV2A.this);
							convertView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
						}
					} else {
						if (type == 0) {
							hi = (ViewHolderItem) convertView.getTag();
						}
					}

					MyLog.i("getItemView", "type1:" + type);
					MyLog.i("getItemView", "position1：" + position);
					JSONObject map = (JSONObject) list.get(position);
					if (type == 0 && hi != null) {
						// Card contents are rebuilt on each bind because a recycled card may still
						// hold another group's items.
						hi.setView.getItemsLL().removeAllViews();
						JSONArray data = map.getJSONArray("dataList");
						hi.setView.getTitleTV().setText(String.valueOf(map.get("dataName")));
						// "More" shows only when dataCount exceeds the items sent: dataCount 37
						// with 3 items shows 共37条 with the span 1 to 3 in red, and tapping the
						// title switches to that group's filter.
						if (StringUtil.toInt(map.get("dataCount")) > data.size()) {
							hi.setView.getMoreTV().setVisibility(View.VISIBLE);
							hi.setView.getNextIcon().setVisibility(View.VISIBLE);
							SpannableString spannableString = new SpannableString("共" + map.get("dataCount") + "条");
							spannableString.setSpan(new ForegroundColorSpan(Color.RED), 1, StringUtil.nonEmpty(map.get("dataCount")).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							hi.setView.getMoreTV().setText(spannableString);
							hi.setView.getTitleLL().setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dataType = String.valueOf(map.get("dataType"));
									showScreenTextView(dataType);
								}
							});
						}else{
							hi.setView.getMoreTV().setVisibility(View.GONE);
							hi.setView.getNextIcon().setVisibility(View.GONE);
							// Removing the listener stops a recycled card keeping the tap action
							// of a group it showed earlier.
							hi.setView.getTitleLL().setOnClickListener(null);
						}
						// Group "G" lays its entries out in a horizontal strip instead of as rows.
						if("G".equals(map.get("dataType"))){
							LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							param.topMargin = (int) (5 * Config.DENSITY);
							HorizontalScrollView view = new HorizontalScrollView(SearchV2A.this);
							view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
							view.setBackgroundColor(Color.WHITE);
							view.setVerticalScrollBarEnabled(false);
							view.setHorizontalScrollBarEnabled(false);
							hi.setView.getItemsLL().addView(view);

							LinearLayout ll = new LinearLayout(SearchV2A.this);
							ll.setLayoutParams(param);
							ll.setOrientation(LinearLayout.HORIZONTAL);
							// ll already holds this params object, so the gravity set after
							// setLayoutParams still applies when it is laid out.
							param.gravity = Gravity.CENTER_VERTICAL;

							view.addView(ll);


							// Widths: one entry keeps 70 × Config.DENSITY, 2 to 5 split the screen
							// (1080 wide with 4 gives 270 each), more than 5 use width/5.5 so part
							// of the next entry shows; the image is capped at width minus 5 ×
							// Config.DENSITY.
							int imageSize = (int) (50*Config.DENSITY);
							int viewWidth = (int) (70 * Config.DENSITY);
							if(data.size()>=2&&data.size()<=5){
								viewWidth = Config.SCREEN_WIDTH/data.size();
							}else if(data.size()>5){
								viewWidth = (int) (Config.SCREEN_WIDTH/5.5);
							}
							int maxImageSize = (int) (viewWidth - 5 * Config.DENSITY);
							if(maxImageSize <= imageSize){
								imageSize = maxImageSize;
							}

							for (Object o : data) {
								JSONObject object = (JSONObject) o;
								MyLog.i("getItemView","object:"+object);
								JSONObject functionInfoMap = object.getJSONObject("functionInfo");
								// Entries without functionInfo are skipped.
								if(functionInfoMap==null){
									continue;
								}
								FunctionModelView fmv = new FunctionModelView(SearchV2A.this);
								fmv.setLayoutParams(new LinearLayout.LayoutParams(viewWidth,LinearLayout.LayoutParams.WRAP_CONTENT));
								fmv.setImageViewSize(imageSize, imageSize);
								fmv.setImageViewMargins(5,5,5,0);
								fmv.getImageView().setRound(0);
								fmv.getImageView().setScaleType(ImageView.ScaleType.FIT_CENTER);
								fmv.getTitleTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text5,null));
								fmv.getTitleTV().setTextSize(13);
								fmv.getTitleTV().setMaxLines(1);
								fmv.showFunctioData(functionInfoMap);
								ll.addView(fmv);

							}
						}else{
							for (int i = 0; i < data.size(); i++) {
								JSONObject item = data.getJSONObject(i);
								SearchItemView siv = new SearchItemView(SearchV2A.this);
								siv.showData2(item);
								hi.setView.getItemsLL().addView(siv);
								// The last item hides its bottom line, so no divider sits under
								// the card's final row.
								if (i == data.size() - 1) {
									siv.getBottomLine().setVisibility(View.GONE);
								} else {
									siv.getBottomLine().setVisibility(View.VISIBLE);
								}
							}
						}

					} else if (convertView instanceof SearchItemView) {
						// Type 1 rows are bound straight onto the recycled SearchItemView.
						SearchItemView siv = (SearchItemView) convertView;
						siv.showData2(list.get(position));
					} else {
						MyLog.i("getItemView", "type2:" + type + "convertView:" + convertView);
					}
					return convertView;
				}

				class ViewHolderItem {
					LinearLayout rootLL;
					VerticalSetView setView;
				}
			});
		}
		return adapter;
	}

	private BaseAdapter getRecommendKeywordAdapter() {
		if (recommendKeywordAdapter == null) {
			// Starts without a list; searchKeywordAutoComplete fills it through updateListView.
			recommendKeywordAdapter = new BaseAdapter(null);
			recommendKeywordAdapter.setAdapterCallBack(new BaseAdapter.AdapterCallBack() {
				@Override
				public View getItemView(List<?> data, int position, View convertView, ViewGroup parent) {
					if (convertView == null) {
						TextView textView = new TextView(SearchV2A.this);
						convertView = textView;
						textView.setBackgroundColor(Color.WHITE);
						textView.setPadding(Config.dp(20), Config.dp(10), Config.dp(20), Config.dp(10));
						textView.setTextSize(14);
						textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text3, null));
					}
					String str = (String) data.get(position);
					MyLog.i("getItemView", "position:" + position + " - str:" + str);
					if (convertView instanceof TextView) {
						TextView textView = (TextView) convertView;
						// The first match of the current keyword is shown in red: "cat food" with
						// keyword "cat" gives the span 0 to 3, and no match shows plain text.
						int index = str.indexOf(keyword);
						if (index >= 0) {
							SpannableString spannableString = new SpannableString(str);
							spannableString.setSpan(new ForegroundColorSpan(Color.RED), index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							textView.setText(spannableString);
						} else {
							textView.setText(str);
						}
					}
					return convertView;
				}
			});
		}
		return recommendKeywordAdapter;
	}

	@Override
	protected void onDestroy() {
		if(inputView!=null){
			inputView.destroy();
		}
		searchInterface = null;
		recommendKeywordListView.setOnItemClickListener(null);
		dataList.clear();
		recommendKeywords.clear();
		screenView.clear();
		super.onDestroy();
	}

}
