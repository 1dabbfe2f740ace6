/*
 * Builds one home-page section: a title bar over a vertical list whose contents come from
 * whichever show method the caller invokes. Each constructor stores the context and calls
 * initView, which inflates view_vertical_set and binds the bar and the items container that every
 * show method writes into. Each show method appends item views to itemsLL, either one view per
 * entry or as horizontal rows of two, and installs a click listener on titleLL that opens the
 * matching list screen. Two of them fetch recommended series over the network first and build
 * their rows in the callback, placing the fetched series ahead of the given list.
 */
package com.calravan.ytb.TrainingCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.EventListActivity;
import com.calravan.ytb.activity.LearningCenterA;
import com.calravan.ytb.news.NewsA;
import com.calravan.ytb.activity.PostA;
import com.calravan.ytb.activity.TalentsActivity;
import com.calravan.ytb.activity.WebDetailActivity;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.PostCards;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.question.QuestionView;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.view.NewsView;
import com.calravan.ytb.view.PostCardsView;
import com.calravan.ytb.view.PostOfficeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VerticalSetView extends LinearLayout implements View.OnClickListener{

	/**
	 * Receives item clicks from showExaminationSerise; it may stay null, and the click handler
	 * checks for that before calling it.
	 */
	private SelectOnClick selectOnClick;
	/**顶部头像*/
	private QFImageView titleIconIV;
	/**标题横条*/
	private LinearLayout titleLL;
	/**横条左边标题*/
	private TextView titleTV;
	/**横条左边二级标题*/
	private TextView subTitleTV;
	/**横条右边标题*/
	private TextView moreTV;
	/**横条向右箭头*/
	private ImageView nextIcon;
	/**横条下面列表*/
	private LinearLayout itemsLL;
	
	/**
	 * Kept from the constructor and used by every show method to build child views and start
	 * activities, so it must be set before initView runs.
	 */
	private Context context;
	
	/**
	 * Hidden in initView; callers reach it through getLineLL to show it again.
	 */
	private LinearLayout lineLL;
	
	/**
	 * Adds one NewsView per element, in list order, and does not clear itemsLL first, so a second
	 * call appends a duplicate set. An empty list adds nothing but still installs the title
	 * listener.
	 */
	public void showNewsDatas(List list){
		for (Object object : list) {
			NewsView newsView = new NewsView(context);
			newsView.showData(object);
			itemsLL.addView(newsView);
		}
		
		// Each show method replaces the titleLL listener, so if several are called on one instance
		// only the last one decides where the title bar leads.
		this.titleLL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes a fixed module code to InterFaceZhao.modularRecord before the news screen
				// opens.
				InterFaceZhao.modularRecord("A0014", null);
				
				Intent intent = new Intent();
				intent.setClass(context, NewsA.class);
				intent.putExtra("name", "全部医讯");
				context.startActivity(intent);
			}
		});
	};

	public void showVideoDatas(List list){
		MyLog.i("showVideoDatas", "list:"+list);
		
		//每行两个
		int existNum = 0;
		
		// Row count is size/2 rounded up: 5 items give 2 + 1 = 3 rows, 4 items give exactly 2. An
		// empty list makes no rows.
		for (int i = 0; i < list.size()/2+(list.size()%2>0?1:0); i++) {
			MyLog.i("showVideoDatas", "i:"+i);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// Margins are given in dp and scaled by Config.DENSITY to pixels: with density 3, 10
			// dp becomes 30 px at the sides and 5 dp becomes 15 px below.
			params.setMargins((int)(10*Config.DENSITY), 0, (int)(10*Config.DENSITY), (int)(5*Config.DENSITY));
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setLayoutParams(params);
			linearLayout.setOrientation(HORIZONTAL);
			itemsLL.addView(linearLayout);
			for (int j = 0; j < 2; j++) {
				// existNum counts slots, not items, so it keeps rising past the last item; with 5
				// items the sixth slot (index 5) fails this check and the last row holds only one
				// view.
				if(list.size()>existNum){
					Map map = (Map) list.get(existNum);
					VideoItemView2 videoItemView2 = new VideoItemView2(context);
					videoItemView2.showData(map);
					linearLayout.addView(videoItemView2);
					MyLog.i("showVideoDatas", "videoItemView2.getWidth():"+videoItemView2.getWidth());
				}
				existNum ++;
			}	
		}
		
		this.titleLL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, LearningCenterA.class);
				intent.putExtra("title", "全部培训");
				intent.putExtra("pageCurrent", 0);
				context.startActivity(intent);
			}
		});
	};
	
	/**
	 * Child rows are built only once the recommended-series request returns, so they appear later
	 * than the title listener set below. The list must be final because the callback reads it.
	 */
	public void showVideoDatas2(final List list){
		
		
		InterFace.getHomePageRecomendClass("0", new QFHttpInterface.RequestDataCallBack() {

			@Override
			public void completeback(Base getResult, Exception ex) {
				MyLog.i("showVideoDatas", "getVideoCenterRecomendSeriesList getResult"+getResult.getResult());
				List seriesList = new ArrayList();
				// Any failure code, null result or non-list result leaves seriesList empty, so
				// only the given list is shown.
				if(BaseInterFace.SUCCESS.equals(getResult.getCode())&&getResult.getResult()!=null&&getResult.getResult() instanceof List){
					seriesList = (List) getResult.getResult();
				}
				
				// Series and list share one slot index: with 3 series and 2 list items, dataNum is
				// 5, giving 3 rows; slots 0 to 2 show series and slots 3 and 4 show list items 0
				// and 1.
				int dataNum = seriesList.size()+list.size();
				int existNum = 0;
				
				for (int i = 0; i < dataNum/2+(dataNum%2>0?1:0); i++) {
					MyLog.i("showVideoDatas", "i:"+i);
					LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					params.setMargins((int)(10*Config.DENSITY), 0, (int)(10*Config.DENSITY), (int)(5*Config.DENSITY));
					LinearLayout linearLayout = new LinearLayout(context);
					linearLayout.setLayoutParams(params);
					linearLayout.setOrientation(HORIZONTAL);
					itemsLL.addView(linearLayout);
					for (int j = 0; j < 2; j++) {
						if(dataNum>existNum){
							if (seriesList.size()>existNum) {
								Map map = (Map) seriesList.get(existNum);
								VideoSeriesView videoSeriesView = new VideoSeriesView(context);
								videoSeriesView.showData(map);
								linearLayout.addView(videoSeriesView);
							}else {
								// Subtracting seriesList.size() turns the shared slot index back
								// into an index into the given list.
								Map map = (Map) list.get(existNum-seriesList.size());
								VideoItemView2 videoItemView2 = new VideoItemView2(context);
								videoItemView2.showData(map);
								linearLayout.addView(videoItemView2);
							}
							
						}
						existNum ++;
					}	
				}
			}
		});
		this.titleLL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, LearningCenterA.class);
				intent.putExtra("title", "全部培训");
				intent.putExtra("pageCurrent", 0);
				context.startActivity(intent);
			}
		});
	};
	
	/**
	 * Same two-per-row layout as showVideoDatas, but each slot is a VideoSeriesView and the title
	 * bar opens SeriseListA with seriseType "0".
	 */
	public void showVideoSeriesDatas(List list){
		MyLog.i("showVideoSeriesDatas", "list:"+list);
		
		//每行两个
		int existNum = 0;
		
		for (int i = 0; i < list.size()/2+(list.size()%2>0?1:0); i++) {
			MyLog.i("showVideoSeriesDatas", "i:"+i);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.setMargins((int)(10*Config.DENSITY), 0, (int)(10*Config.DENSITY), (int)(5*Config.DENSITY));
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setLayoutParams(params);
			linearLayout.setOrientation(HORIZONTAL);
			itemsLL.addView(linearLayout);
			for (int j = 0; j < 2; j++) {
				MyLog.i("showVideoSeriesDatas", "a:"+existNum);
				if(list.size()>existNum){
					Map map = (Map) list.get(existNum);
					VideoSeriesView videoSeriesView = new VideoSeriesView(context);
					videoSeriesView.showData(map);	
					linearLayout.addView(videoSeriesView);
				}
				existNum ++;
			}	
		}
		this.titleLL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, SeriseListA.class);
				intent.putExtra("seriseType", "0");
				context.startActivity(intent);
			}
		});
	};
	
	
	
	
	/**
	 * Like showVideoDatas2 but requests series with type "1" and renders every slot as a
	 * LiveItemView, using showSeriesData for fetched series and showData for list entries.
	 */
	public void showLiveDatas(final List list){
		MyLog.i("showLiveDatas", "list:"+list);
		InterFace.getHomePageRecomendClass("1", new QFHttpInterface.RequestDataCallBack() {

			@Override
			public void completeback(Base getResult, Exception ex) {
				MyLog.i("showVideoDatas", "getVideoCenterRecomendSeriesList getResult"+getResult.getResult());
				List seriesList = new ArrayList();
				if(BaseInterFace.SUCCESS.equals(getResult.getCode())&&getResult.getResult()!=null&&getResult.getResult() instanceof List){
					seriesList = (List) getResult.getResult();
				}
				
				int dataNum = seriesList.size()+list.size();
				int existNum = 0;
				
				// The row count still comes from the full dataNum, while the check below limits
				// filled slots to the first four.
				for (int i = 0; i < dataNum/2+(dataNum%2>0?1:0); i++) {
					MyLog.i("showVideoDatas", "i:"+i);
					LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					params.setMargins((int)(10*Config.DENSITY), 0, (int)(10*Config.DENSITY), (int)(5*Config.DENSITY));
					LinearLayout linearLayout = new LinearLayout(context);
					linearLayout.setLayoutParams(params);
					linearLayout.setOrientation(HORIZONTAL);
					itemsLL.addView(linearLayout);
					for (int j = 0; j < 2; j++) {
						// Only slots 0 to 3 get a view, so at most four live entries show, series
						// first: with 1 series and 5 list items, slot 0 is the series and slots 1
						// to 3 are list items 0 to 2.
						if(dataNum>existNum &&existNum<4){
							if (seriesList.size()>existNum) {
								Map map = (Map) seriesList.get(existNum);
								LiveItemView videoSeriesView = new LiveItemView(context);
								videoSeriesView.showSeriesData(map);
								linearLayout.addView(videoSeriesView);
							}else {
								Map map = (Map) list.get(existNum-seriesList.size());
								LiveItemView videoItemView2 = new LiveItemView(context);
								videoItemView2.showData(map);
								linearLayout.addView(videoItemView2);
							}
							
						}
						existNum ++;
					}	
				}
			}
		});

		this.titleLL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InterFaceZhao.modularRecord("A0015", null);
				Intent intent = new Intent();
				intent.setClass(context, AllLiveA.class);
				// The context is cast to Activity here, so this view must have been created with
				// an Activity context or the click throws ClassCastException.
				BaseActivity.goActivity((Activity) context, intent);
			}
		});
	};
	
	/**
	 * Same two-per-row layout, filled with ShortVideoItemView. The title bar opens LearningCenterA
	 * with pageCurrent 3.
	 */
	public void showShortVideoDatas(List list){
		MyLog.i("showVideoDatas", "list:"+list);
		//每行两个
		int existNum = 0;
		
		for (int i = 0; i < list.size()/2+(list.size()%2>0?1:0); i++) {
			MyLog.i("showVideoDatas", "i:"+i);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.setMargins((int)(10*Config.DENSITY), 0, (int)(10*Config.DENSITY), (int)(5*Config.DENSITY));
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setLayoutParams(params);
			linearLayout.setOrientation(HORIZONTAL);
			itemsLL.addView(linearLayout);
			for (int j = 0; j < 2; j++) {
				if(list.size()>existNum){
					Map map = (Map) list.get(existNum);
					ShortVideoItemView videoItemView2 = new ShortVideoItemView(context);
					videoItemView2.showData(map);
					linearLayout.addView(videoItemView2);
				}
				existNum ++;
			}	
		}
		this.titleLL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 审核后在进入
				if ("0".equals(LoginUserManage.getInstance().getPersonalUserInfo().getStatue())) { 
					// A status of "0" from the logged-in user's info shows the auth alert and
					// returns, so the list screen opens only for other statuses.
					LoginUserManage.showAuthAlertView();
					return;
				}
				
				Intent intent = new Intent();
				intent.setClass(context, LearningCenterA.class);
				intent.putExtra("title", "短视频");
				intent.putExtra("pageCurrent", 3);
				context.startActivity(intent);
			}
		});
	};
	
	/**
	 * Same two-per-row layout filled with TrainingItemView; the title bar opens LearningCenterA on
	 * pageCurrent 4.
	 */
	public void showTrainingDatas(List list){
		MyLog.i("showTrainingDatas", "list:"+list);
		
		//每行两个
		int existNum = 0;
		
		for (int i = 0; i < list.size()/2+(list.size()%2>0?1:0); i++) {
			MyLog.i("showTrainingDatas", "i:"+i);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.setMargins((int)(10*Config.DENSITY), 0, (int)(10*Config.DENSITY), (int)(5*Config.DENSITY));
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setLayoutParams(params);
			linearLayout.setOrientation(HORIZONTAL);
			itemsLL.addView(linearLayout);
			for (int j = 0; j < 2; j++) {
				MyLog.i("showTrainingDatas", "a:"+existNum);
				if(list.size()>existNum){
					Map map = (Map) list.get(existNum);
					TrainingItemView trainingItemView = new TrainingItemView(context);
					trainingItemView.showData(map);		
					linearLayout.addView(trainingItemView);
				}
				existNum ++;
			}	
		}
		this.titleLL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InterFaceZhao.modularRecord("A0018", null);
				
				Intent intent = new Intent();
				intent.setClass(context, LearningCenterA.class);
				intent.putExtra("title", "全部直播");
				intent.putExtra("pageCurrent", 4);
				context.startActivity(intent);
			}
		});
	};
	
	/**
	 * Each element is turned into text with toString and parsed by fastjson into PostCards, so
	 * elements must print as JSON for the PostCards fields; text that fastjson cannot parse makes
	 * it throw, and the remaining items are not added.
	 */
	public void showPostDatas(List list){
		for (Object object : list) {
			
			PostCards postCardInfo = JSON.parseObject(object.toString(), PostCards.class);
			
			PostCardsView postCardsView = new PostCardsView(context);
			postCardsView.setPostCardsInfo(postCardInfo);
			itemsLL.addView(postCardsView);
		}
		
		this.titleLL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, PostA.class);
				context.startActivity(intent);
			}
		});
	};

	public void showActivityDatas(List dataList){
		for (final Map itemMap : (List<Map>)dataList) {
			// Each banner spans the screen minus 20 dp on both sides and is 0.4 of that width
			// tall: a 1080 px screen at density 3 gives 1080 - 120 = 960 px wide and 384 px high.
			int width = (int)(Config.SCREEN_WIDTH - 40*Config.DENSITY);
			int height = (int)(width*0.4);
			
			LayoutParams params = new LayoutParams(width, height);
			params.setMargins((int)(20*Config.DENSITY), (int)(15*Config.DENSITY), (int)(20*Config.DENSITY), 0);
			
			QFImageView imageView = new QFImageView(context);
			imageView.setLayoutParams(params);
			imageView.setRound((int)(5*Config.DENSITY));
			imageView.imageSize(width, height).placeholderResId(R.drawable.defaultimage)
					 .url(MCBaseAPI.IMG_URL+itemMap.get("Remarks2"));
			imageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					InterFaceZhao.modularRecord("A0009", null);
					Intent intent = new Intent(context,EventListActivity.class);
					context.startActivity(intent);
					
					
					Map webConfigureMap = new HashMap(itemMap);
					webConfigureMap.put("Description", "");
					
					WebConfigure webConfigure = new WebConfigure();
					webConfigure.setType("13");
					webConfigure.setNo(""+itemMap.get("Activityno"));
					webConfigure.setDescribe(""+itemMap.get(""));
					webConfigure.setImageUrl(""+itemMap.get("Remarks2"));
					webConfigure.setTitle(""+itemMap.get("Activitytitle"));
					InterFaceZhao.modularRecord("A0089", null);
					Intent detailIntent = new Intent(context,WebDetailActivity.class);
					detailIntent.putExtra("webConfigure", webConfigure);
					context.startActivity(detailIntent);
				}
			});
			
			itemsLL.addView(imageView);
		}
		
		this.titleLL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InterFaceZhao.modularRecord("A0017", null);
				Intent intent = new Intent(context,EventListActivity.class);
				context.startActivity(intent);
			}
		});
	};
	
	
	/**
	 * Adds one PostOfficeView per map in the list; elements must be Map instances because of the
	 * cast in the loop.
	 */
	public void showPositionDatas(List dataList){
		MyLog.i("showPositionDatas", "list: "+dataList);
		for (Map itemMap : (List<Map>)dataList) {
			MyLog.i("showPositionDatas", "map: "+itemMap);
			PostOfficeView postOfficeView = new PostOfficeView(context);
			postOfficeView.showData(itemMap);
			itemsLL.addView(postOfficeView);
		}
		
		this.titleLL.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				InterFaceZhao.modularRecord("A0020", null);
				intent.setClass(context, TalentsActivity.class);
				intent.putExtra("xianshi_type", "找工作");
				context.startActivity(intent);
			}
		});
	};

	public void showQuestionDatas(List dataList){
		MyLog.i("showPositionDatas", "list: "+dataList);
		for (final Map itemMap : (List<Map>)dataList) {
			MyLog.i("showPositionDatas", "map: "+itemMap);
			QuestionView questionView = new QuestionView(context);
			// A height of 0 with weight 1 makes each question take its size from the weight within
			// itemsLL instead of its own content height.
			questionView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
			questionView.showData(itemMap, "");
			itemsLL.addView(questionView);
		}
		
		this.titleLL.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The web page opens only when StringUtil.checkNull reports the global questionUrl
				// as present; otherwise the click does nothing.
				if(!StringUtil.checkNull(GlobalObject.getInstance().questionUrl)){
					Intent questionIntent = new Intent();
					questionIntent.setClass(YTBApplication.getAppContext(), WebViewA.class);
					questionIntent.putExtra("url", GlobalObject.getInstance().questionUrl);
					// The activity is started from the application context rather than an
					// Activity, and Android requires FLAG_ACTIVITY_NEW_TASK for that.
					questionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					YTBApplication.getAppContext().startActivity(questionIntent);
				}
			}
		});
	};


	/**
	 * Adds a SeriesItemView per map and sets no title listener, so the title bar keeps whatever
	 * listener an earlier show call set. Item clicks go to selectOnClick with the item's map.
	 */
	public void showExaminationSerise(List dataList){
		for (final Map itemMap : (List<Map>)dataList) {
			SeriesItemView videoItemView = new SeriesItemView(context);
			videoItemView.showExaminationSeriesData2(itemMap);
			videoItemView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(getSelectOnClick()!=null){
						getSelectOnClick().videoOnClick(itemMap);
					}
				}
			});
			
			itemsLL.addView(videoItemView);
		}
	};

	/**
	 * Must run before any show method, since it sets itemsLL and titleLL. Inflating with this as
	 * root attaches the layout's views directly to this LinearLayout.
	 */
	protected void initView() {
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.view_vertical_set, this);
		
		titleIconIV = (QFImageView) this.findViewById(R.id.icon_iv);
		// The header icon and subtitle start hidden; callers show them through the getters when a
		// section needs them.
		titleIconIV.setVisibility(View.GONE);
		titleLL = (LinearLayout) this.findViewById(R.id.title_ll);
		titleTV = (TextView) this.findViewById(R.id.title_tv);
		subTitleTV = (TextView) this.findViewById(R.id.sub_title_tv);
		subTitleTV.setVisibility(View.INVISIBLE);
		moreTV = (TextView) this.findViewById(R.id.more_title_tv);
		nextIcon = (ImageView) this.findViewById(R.id.next_icon);
		itemsLL = (LinearLayout) this.findViewById(R.id.set_view_ll);
		lineLL = (LinearLayout) this.findViewById(R.id.line_ll);
		lineLL.setVisibility(View.GONE);
	}
	
	
	
	public QFImageView getTitleIconIV() {
		return titleIconIV;
	}

	public void setTitleIconIV(QFImageView titleIconIV) {
		this.titleIconIV = titleIconIV;
	}

	public LinearLayout getTitleLL() {
		return titleLL;
	}

	/**
	 * Swapping the reference changes only which view later calls use; the replacement is not added
	 * to this layout, and show methods set their listeners on it from then on.
	 */
	public void setTitleLL(LinearLayout titleLL) {
		this.titleLL = titleLL;
	}

	public TextView getTitleTV() {
		return titleTV;
	}

	public void setTitleTV(TextView titleTV) {
		this.titleTV = titleTV;
	}

	public TextView getSubTitleTV() {
		return subTitleTV;
	}

	public void setSubTitleTV(TextView subTitleTV) {
		this.subTitleTV = subTitleTV;
	}

	public TextView getMoreTV() {
		return moreTV;
	}

	public void setMoreTV(TextView moreTV) {
		this.moreTV = moreTV;
	}

	public ImageView getNextIcon() {
		return nextIcon;
	}

	public void setNextIcon(ImageView nextIcon) {
		this.nextIcon = nextIcon;
	}

	public LinearLayout getItemsLL() {
		return itemsLL;
	}

	/**
	 * After this, show methods add rows to the given layout instead of the inflated set_view_ll.
	 */
	public void setItemsLL(LinearLayout itemsLL) {
		this.itemsLL = itemsLL;
	}
	
	

	public SelectOnClick getSelectOnClick() {
		return selectOnClick;
	}

	public void setSelectOnClick(SelectOnClick selectOnClick) {
		this.selectOnClick = selectOnClick;
	}
	
	

	public LinearLayout getLineLL() {
		return lineLL;
	}

	public void setLineLL(LinearLayout lineLL) {
		this.lineLL = lineLL;
	}

	public VerticalSetView(Context context) {
		super(context);
		// The context is stored before initView because initView asks it for the LayoutInflater.
		this.context = context;
		initView();
	}
	
	public VerticalSetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	
	public VerticalSetView(Context context, AttributeSet attrs, int defStyleAttr) {
		// defStyleAttr is not passed to the superclass, so this constructor styles the view the
		// same way as the two-argument one.
		super(context, attrs);
		this.context = context;
		initView();
	}
	
	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	/**
	 * Callback for item selection; videoOnClick receives the clicked item's map.
	 */
	public interface SelectOnClick{
		public void titleOnClick();

		public void videoOnClick(Object object);
	}
}
