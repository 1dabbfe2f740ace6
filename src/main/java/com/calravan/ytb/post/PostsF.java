/*
 * Shows the main post feed under a header of a wheel ad, a strip of function shortcuts and a
 * filter row, with a floating filter bar that appears once the header scrolls away. Loading is
 * chained: `initData` starts the ad and function requests, and `getRecommendData` fetches two
 * recommendation lists one after the other before calling `getPostList`. `getPostList` appends
 * posts to `postsList` and mixes recommendations into the display list `list` at random gaps.
 * Either `PostScreenView` changes the shared filter fields, reloads from page 0 and mirrors the
 * choice onto the other view. A popup offers three post-creation pages opened in `WebViewA`.
 */
package com.calravan.ytb.post;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.advertisement.AdItemView;
import com.calravan.ytb.advertisement.WheelAdView;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.PostCards;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.PostsInterFace;
import com.calravan.ytb.search.SearchV2A;
import com.calravan.ytb.setView.HorizontalSetView;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;
import com.calravan.ytb.video.VideoAdView4;
import com.calravan.ytb.view.ActionItem;
import com.calravan.ytb.view.FunctionModelView;
import com.calravan.ytb.view.SearchTextView;
import com.calravan.ytb.view.TitlePopup;
import com.calravan.ytb.view.Util;

import java.util.Collection;
import java.util.List;
import java.util.Random;

public class PostsF extends BaseFragment implements View.OnClickListener{
	/**
	 * Only fetched posts, never recommendations. Its size drives the page index.
	 */
	private final JSONArray postsList = new JSONArray();
	/**
	 * Filled by two requests in order: recommended ads first, then recommended questions.
	 */
	private final JSONArray recommendQuestion = new JSONArray();//推荐发帖
	/**
	 * What the adapter shows: posts with recommendations inserted.
	 */
	private final JSONArray list = new JSONArray();// 用于显示
	private View view;
	private XListView listView;
	private PostsAdapter adapter;
	private QFImageView searchBtn;
	private SearchTextView searchTextView;
	private LinearLayout screenAlertLL;
	private TextView screenAlertTV;
	private PostScreenView floatingScreenView;
	private PostScreenView headerScreenView;
	/**
	 * The three filter values below are sent with every post request. The filter listener replaces
	 * them.
	 */
	private String categoryType = "";
	private String departmentType = "";
	private String sortType = "1";
	private TitlePopup titlePopup;//用于发帖选择的popup
	private HorizontalSetView functionSetView;
	private WheelAdView adRunView;
	/**
	 * Counts how many entries of `recommendQuestion` are already inserted, so it is also the index
	 * of the next one to insert.
	 */
	private int addRecommendCount = 0;
	/**
	 * This is the index in `list` where the next recommendation goes. It carries over between
	 * pages and is reset to 3 on a fresh load.
	 */
	private int adPosition = 3;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.f_posts, null);
		initView();
		initData();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}

	private void initView(){
		searchTextView = (SearchTextView) view.findViewById(R.id.search_text_view);
		searchTextView.setOnClickListener(this);
		searchBtn = (QFImageView) view.findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(this);
		screenAlertLL = (LinearLayout) view.findViewById(R.id.screen_alert_ll);
		screenAlertLL.setOnClickListener(this);
		screenAlertTV = (TextView) view.findViewById(R.id.screen_alert_tv);
		floatingScreenView = (PostScreenView) view.findViewById(R.id.posts_screen_view);
		floatingScreenView.setSelectListener(mySelectListener);
		floatingScreenView.setVisibility(View.GONE);

		LinearLayout headLL = new LinearLayout(getActivity());
		headLL.setOrientation(LinearLayout.VERTICAL);
		headLL.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
		headLL.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		int margin_15 = (int) (15 * Config.DENSITY);
		int margin_10 = (int) (10 * Config.DENSITY);
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);  
		llParams.setMargins(margin_15, margin_10, margin_15, margin_10);
		// The ad spans the screen minus the 15dp margins on each side, with height 30% of width.
		// For example, a 1080px screen at density 3 gives 990 x 297.
		int adWidth = (int) (Config.SCREEN_WIDTH - Config.DENSITY * 30);
		int adHeight = adWidth * 3 / 10;
		RelativeLayout.LayoutParams viewpagerParams = new RelativeLayout.LayoutParams(adWidth, adHeight);
		viewpagerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		adRunView = new WheelAdView(getActivity());
		adRunView.setLayoutParams(llParams);
		adRunView.getViewPager().setLayoutParams(viewpagerParams);
		adRunView.setRound((int) (5 * Config.DENSITY));
		headLL.addView(adRunView);

		// 为指定的LinearLayout添加子控件  
		functionSetView = new HorizontalSetView(getContext());
		functionSetView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		functionSetView.getTitleLL().setVisibility(View.GONE);
		functionSetView.getItemsLL().setPadding(margin_15, margin_10, margin_15, margin_10);
		headLL.addView(functionSetView);

		// A second filter row lives inside the list header. `floatingScreenView` is the copy shown
		// above the list.
		headerScreenView = new PostScreenView(getActivity());
		headerScreenView.setSelectListener(mySelectListener);
		headLL.addView(headerScreenView);

		adapter = new PostsAdapter(getActivity());
		listView = (XListView) view.findViewById(R.id.psa_lv);
		//在listView的增加head
		listView.addHeaderView(headLL);

		listView.setAdapter(adapter);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh reloads the ad, functions and recommendations, not only the
				// posts.
				initData();
			}
			
			@Override
			public void onLoadMore() {
				getPostList(true);
			}
		});
		
		listView.setOnScrollListener(new XListView.OnXScrollListener() {
			
			@Override
			public void onXScrolling(View view) {
				MyLog.i("onScroll", "onXScrolling view1.getTop():"+  view.getTop());
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				MyLog.i("onScroll", "firstVisibleItem:"+ firstVisibleItem);
				MyLog.i("onScroll", "visibleItemCount:"+visibleItemCount);
				MyLog.i("onScroll", "totalItemCount:"+totalItemCount);
				
				// Any scroll closes the floating filter panel.
				if(floatingScreenView.getVisibility() == View.VISIBLE) {
					floatingScreenView.setVisibility(View.GONE);
				}
				//列表头滚出后显示筛选提示栏
				boolean showAlert = firstVisibleItem > 1;
				// At index 1 the alert appears only once the child at view index 1 has top at or
				// above 0 (`getTop() < 1`). A missing child keeps it hidden.
				if(firstVisibleItem == 1) {
					View firstVisibleChild = view.getChildAt(firstVisibleItem);
					showAlert = firstVisibleChild != null && firstVisibleChild.getTop() < 1;
				}
				if(showAlert) {
					// The visibility checks make each switch happen once per transition. While the
					// alert bar shows, the wide search field gives way to the compact search
					// button.
					if(screenAlertLL.getVisibility() == View.GONE) {
						screenAlertLL.setVisibility(View.VISIBLE);
						searchTextView.setVisibility(View.GONE);
						searchBtn.setVisibility(View.VISIBLE);
					}
				} else {
					if(screenAlertLL.getVisibility() == View.VISIBLE) {
						screenAlertLL.setVisibility(View.GONE);
						searchTextView.setVisibility(View.VISIBLE);
						searchBtn.setVisibility(View.GONE);
					}
				}
			}
		});
		
		//帖子添加弹窗
		view.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				titlePopup.setAnimationStyle(R.style.cricleBottomAnimation);
				titlePopup.show(v);
			}
		});
		
		titlePopup = new TitlePopup(getActivity(), Util.dip2px(getActivity(), 132), Util.dip2px(getActivity(), 40), 1);  
		// 给标题栏弹窗添加子类  
		titlePopup.addAction(new ActionItem(getActivity(), "", R.drawable.bingli_1));  
		titlePopup.addAction(new ActionItem(getActivity(), "", R.drawable.xianqu_1));
		titlePopup.addAction(new ActionItem(getActivity(), "", R.drawable.kuaishufatie));
		titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
			
			@Override
			public void onItemClick(ActionItem item, int position, View v, int value) {
				// A status of "0" shows the auth alert and opens nothing.
				if(application.getPersonalInfo().getStatue().equals("0")){
					LoginUserManage.showAuthAlertView();
					return;
				}

				String url = "";
				// Positions follow the order the three actions were added to the popup.
				if(position == 0) {
					url = MCBaseAPI.ROOT_URL + "/appPage/post/index.html#/pages/post/post2?pageType=1";
				} else if(position == 1) {
					url = MCBaseAPI.ROOT_URL + "/appPage/post/index.html#/pages/post/post?pub_areacategory=3&pageType=1";
				} else {
					url = MCBaseAPI.ROOT_URL + "/appPage/post/index.html#/pages/post/post?pageType=1";
				}
				Intent webIntent = new Intent(getActivity(), WebViewA.class);
				webIntent.putExtra("url", url);
				goActivity(webIntent);
			}
		});
	}
	
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
		closeLoadingDialog();
	}

	private void initData(){
		// The dialog stays up until `onLoad` runs after the post request, at the end of the chain
		// started here.
		loadingDialog.show();
		adRunView.showData("39", "");
		getFunction();
		getRecommendData();
	}
	
	/**
	 * Rebuilds the function strip from the server list. A non-SUCCESS code or a non-list result
	 * hides the strip entirely.
	 */
	private void getFunction(){
		InterFace.getPositionFunction("12","",new QFHttpInterface.RequestDataCallBack() {
			
			@Override
			public void completeback(Base base, Exception e) {
				if(BaseInterFace.SUCCESS.equals(base.getCode())){
					if (base.getResult() != null && base.getResult() instanceof List) {
						JSONArray result = (JSONArray)base.getResult();
						functionSetView.getItemsLL().removeAllViews();
						functionSetView.setVisibility(View.VISIBLE);
						int margin = (int) (40 * Config.DENSITY);
						// Items are sized so about 5.5 fit across the screen. For example, 1080px
						// gives 196px each.
						int width = (int) (Config.SCREEN_WIDTH / 5.5);
						for(Object functionData : result) {
							functionSetView.getItemsLL().addView(FunctionModelView.initView(getActivity(),width, margin, margin, functionData));
						}
					} else {
						functionSetView.setVisibility(View.GONE);
					}
				} else {
					functionSetView.setVisibility(View.GONE);
				}
			}
		});
	}
	
	//获取推荐发帖
	private void getRecommendData() {
		// Cleared before the requests so a refresh does not append duplicates.
		recommendQuestion.clear();
		PostsInterFace.getPostsRecommendAd(new QFHttpInterface.RequestDataCallBack() {
			
			@Override
			public void completeback(Base base, Exception e) {
				if(BaseInterFace.SUCCESS.equals(base.getCode())){
					if(base.getResult() != null && base.getResult() instanceof List){
						recommendQuestion.addAll((Collection) base.getResult());
					} 
				} 
				
				// Nested so questions follow ads in `recommendQuestion`, and the posts load only
				// after both requests finish. A failure in either still continues the chain.
				PostsInterFace.getPostsRecommendQuestionList(new QFHttpInterface.RequestDataCallBack() {
					
					@Override
					public void completeback(Base base, Exception e) {
						if(BaseInterFace.SUCCESS.equals(base.getCode())){
							if(base.getResult() != null && base.getResult() instanceof List){
								recommendQuestion.addAll((Collection) base.getResult());
							}
						} 
						getPostList(false);
					}
				});
			}
		});	
	}

	private void getPostList(boolean isMore){
		loadingDialog.show();
		//初始化列表
		if(!isMore){
			postsList.clear();
			list.clear();
			// Resetting these restarts interleaving from the first recommendation at index 3.
			addRecommendCount = 0;
			adPosition = 3;
			// Fresh loads close the floating filter panel.
			floatingScreenView.setVisibility(View.GONE);
			adapter.updateListView(list);
		}
		// Paging uses `postsList.size()`, not `list.size()`, so inserted recommendations never
		// shift the page index.
		PostsInterFace.getPostsList(sortType, "0", categoryType, departmentType, null, postsList.size()/10, 10, LoginUserManage.getInstance().getPersonalUserInfo().getNo(), new QFHttpInterface.RequestDataCallBack() {
			
			@Override
			public void completeback(Base base, Exception e) {
				if(InterFace.SUCCESS.equals(base.getCode())){
					if(base.getResult() != null && base.getResult() instanceof List){
						List<PostCards> result = JSON.parseArray(base.getResult().toString(),PostCards.class);
						postsList.addAll(result);
						list.addAll(result);
						Random random = new Random();
						MyLog.i("getPostsList11", "postsList.size():"+postsList.size());
						MyLog.i("getPostsList11", "list.size():"+list.size());
						MyLog.i("getPostsList11", "recommendQuestion.size():"+recommendQuestion.size());
						// Recommendations are inserted while the target index lies inside the list
						// and unused ones remain. For example, a 10-post page inserts at 3 (size
						// 11), then the next index might be 3+5=8 (size 12), then 8+6=14 stops the
						// loop. The next page appends and continues from 14.
						while(adPosition < list.size() && recommendQuestion.size() > addRecommendCount) {
							MyLog.i("getPostsList11", "adPosition:"+adPosition);
							MyLog.i("getPostsLigetPostsList11st", "addRecommendCount:"+addRecommendCount);
							list.add(adPosition, recommendQuestion.get(addRecommendCount));
							addRecommendCount++;
							adPosition = adPosition + (random.nextInt(4) + 4);//4-7间随机
						}
						MyLog.i("getPostsList11", "postsList.size():"+postsList.size());
						MyLog.i("getPostsList11", "list.size():"+list.size());
						// Paging is decided on the posts fetched for this page so inserted
						// recommendations do not count toward the 10-row threshold.
						listView.setPullLoadEnable(result.size()>=10);
					}
				}
				// This runs even when the code is not SUCCESS, so the spinner and the refresh
				// header always stop.
				adapter.updateListView(list);
				onLoad();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.screen_alert_ll:
			// Tapping the alert bar toggles the floating filter panel open or closed.
			floatingScreenView.setVisibility(floatingScreenView.getVisibility() == View.VISIBLE ? View.GONE :View.VISIBLE);
			break;
		case R.id.search_btn:
		case R.id.search_text_view:
			Intent intent=new Intent(getActivity(),SearchV2A.class);			
			intent.putExtra("dataType", "9");
			goActivity(intent);
			break;
		}
	}

	//自定义接口回调
	private final PostScreenView.SelectListener mySelectListener = new PostScreenView.SelectListener() {
		@Override
		public void srceenChange(View v,Object categoryObject, Object departmentObject, Object sortTypeObject) {
			// A row whose request is pending or failed has no selection; it counts as "all".
			JSONObject category = categoryObject != null ? (JSONObject) categoryObject : new JSONObject();
			JSONObject department = departmentObject != null ? (JSONObject) departmentObject : new JSONObject();
			JSONObject seq = (JSONObject) sortTypeObject;
			String categoryName = StringUtil.nonEmpty(category.getString("pub_areacategory_name"), "全部");
			String departmentName = StringUtil.nonEmpty(department.getString("department_name"), "全部");
			// An empty value is sent when the selection has no such key.
			categoryType = StringUtil.nonEmpty(category.getString("pub_areacategory_no"),"");
			departmentType = StringUtil.nonEmpty(department.getString("department_no"),"");
			sortType = StringUtil.nonEmpty(seq.getString("type"),"");
			String gapStr = "·";
			// The alert text joins the three choices with "·", for example "全部·全部·" followed by
			// the sort name.
			String titleStr = categoryName
					+ gapStr
					+ departmentName
					+ gapStr
					+ seq.getString("name");
			screenAlertTV.setText(titleStr);
			getPostList(false);
			// Only the view that did not raise the change is updated, so each selection is shown
			// in both places.
			if(v == floatingScreenView) {
				headerScreenView.showView(categoryName, departmentName, seq.getString("name"));
			} else if(v == headerScreenView) {
				floatingScreenView.showView(categoryName, departmentName, seq.getString("name"));
			}
		}
	};

	@Override
	public void onShow() {
		super.onShow();
		//根据listview的宽高 判断视频播放当前是否能够播放
		if(null != listView) {
			int childCount = listView.getChildCount();
			// Only attached child views are checked, so only ad rows on screen get their video
			// area re-measured.
			for (int i = 0; i < childCount; i++) {
				final View childView = listView.getChildAt(i);
				if(childView instanceof AdItemView){
					AdItemView adItemView = (AdItemView) childView;
					if(null != adItemView.getVideoView()) {
						adItemView.getVideoView().rectChanged();
					}
				}
			}
		}
	}

	@Override
	public void onHidden() {
		super.onHidden();
		// Hiding the fragment stops video ad playback through the static call.
		VideoAdView4.videoAdStopPlay();
	}
}
