/*
 * Shows the user's videos in three switchable lists: a course list, a subscription list, and a
 * play-history list. The history rows can be filtered by groupType and deleted in edit mode.
 * onCreate builds all three XListViews through lazy getters, then updateSelectBtn picks the
 * starting tab from the pageType extra, shows only that tab's list and starts its loader. Each
 * loader fetches pages of 20 JSON objects, appends them to that tab's JSONArray, refreshes the
 * adapter and ends in onLoad, which stops the pull indicators and clears the tab's loading flag.
 * The static goPlay methods turn a record into an Intent for the matching player screen.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface.RequestDataCallBack;
import com.calravan.ytb.R;
import com.calravan.ytb.TrainingCenter.EDetailA;
import com.calravan.ytb.TrainingCenter.IsvpsVideoPlayA;
import com.calravan.ytb.TrainingCenter.SeriesItem2;
import com.calravan.ytb.TrainingCenter.VideoPlayerlA;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.BaseAdapter;
import com.calravan.ytb.base.BaseAdapter.AdapterCallBack;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.customView.listview.XListView.IXListViewListener;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFace3;
import com.calravan.ytb.net.api.UserInterFace;
import com.calravan.ytb.shortVideo.ShortVideoPlayerA;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.TimeUtil;
import com.calravan.ytb.view.BottomLineTextView;

import java.util.List;
import java.util.Map;

public class VideoPlayHistoryABackup extends BaseActivity implements OnClickListener
{
	
	private ImageView backIV;
	private TextView editTV;
	
	private BottomLineTextView myCourseBtn;
	private BottomLineTextView mySubscribeBtn;
	
	private BottomLineTextView historyBtn;
	private BottomLineTextView completeBtn;
	
	private BottomLineTextView selectBtn;
	
	/**
	 * Backing rows of the history list; the adapter reads rows from it by position, so it is
	 * cleared and appended in place.
	 */
	private final JSONArray datas = new JSONArray();
	/**
	 * Rows of the course tab, filled by getUserVideo.
	 */
	private final JSONArray userVideoDatas = new JSONArray();
	/**
	 * Rows of the subscription tab, filled by getUserVideoSubscribe and drawn by SeriesItem2.
	 */
	private final JSONArray userVideoSubscribeDatas = new JSONArray();//订阅
	private BaseAdapter adapter;
	private BaseAdapter userVideoAdapter;
	private BaseAdapter userVideoSubscribeAdapter;
	private XListView listView;
	private XListView userVideoListView;
	private XListView userVideoSubscribeListView;
	/**
	 * Edit mode of the history tab, toggled by the right text button; while true, rows show their
	 * delete button and row clicks do not start playback.
	 */
	private boolean isEdit = false;
	private int groupType = 0;//0：全部。1课程。2已完成
	/**
	 * Loading flag of the history tab. While its request is in flight, loading more returns at
	 * once; a refresh starts a new request and the older response is ignored. onLoad clears the
	 * flag when a response arrives.
	 */
	private boolean isLoad  =false;
	/**
	 * Set while a course-page request runs; unlike the history flag, it blocks refreshes as well
	 * as load-more calls.
	 */
	private boolean isUserVideoLoad = false;//课程
	private boolean isSubscribeLoad = false;//订阅
	/**
	 * Counter stamped on each history request; a callback whose captured id no longer matches was
	 * overtaken by a newer request and drops its result.
	 */
	private int historyRequestId = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_study_history2);
		// Makes the status bar opaque white; the light-status-bar flag set after it keeps the
		// icons dark so they stay visible on white.
		Window window = getWindow();
		//取消状态栏透明
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		//添加Flag把状态栏设为可绘制模式
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		//设置状态栏颜色
		window.setStatusBarColor(Color.WHITE);
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		backIV = (ImageView)findViewById(R.id.back_btn);
		backIV.setOnClickListener(this);
		editTV = (TextView)findViewById(R.id.right_tv_btn);
		editTV.setOnClickListener(this);
		
		// The four tab buttons start in the unselected style (size 12, no underline);
		// updateSelectBtn later enlarges and underlines the chosen one.
		myCourseBtn = findViewById(R.id.my_course);
		myCourseBtn.setSpace(Config.dp(3));
		myCourseBtn.setLineHeight(Config.DENSITY * 3);
		myCourseBtn.setOnClickListener(this);
		myCourseBtn.setTextSize(12);
		myCourseBtn.setShowSpace(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			myCourseBtn.getTitelTV().setTextAppearance(R.style.TextStyleNormal);
		}
		
		mySubscribeBtn = findViewById(R.id.my_subscribe);
		mySubscribeBtn.setSpace(Config.dp(3));
		mySubscribeBtn.setLineHeight(Config.DENSITY * 3);
		mySubscribeBtn.setOnClickListener(this);
		mySubscribeBtn.setTextSize(12);
		mySubscribeBtn.setShowSpace(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			mySubscribeBtn.getTitelTV().setTextAppearance(R.style.TextStyleNormal);
		}
		
		historyBtn = findViewById(R.id.study_history);
		historyBtn.setSpace(Config.dp(3));
		historyBtn.setLineHeight(Config.DENSITY * 3);
		historyBtn.setOnClickListener(this);
		historyBtn.setTextSize(12);
		historyBtn.setShowSpace(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			historyBtn.getTitelTV().setTextAppearance(R.style.TextStyleNormal);
		}
		
		completeBtn = findViewById(R.id.study_complete);
		completeBtn.setSpace(Config.dp(3));
		completeBtn.setLineHeight(Config.DENSITY * 3);
		completeBtn.setOnClickListener(this);
		completeBtn.setTextSize(12);
		completeBtn.setShowSpace(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			completeBtn.getTitelTV().setTextAppearance(R.style.TextStyleNormal);
		}

		// All three lists and their adapters are built before a tab is selected, because
		// updateSelectBtn and the loaders use the adapter and list-view fields directly.
		getUserVideoListView();
		getUserHistoryListView();
		getUserVideoSubscribeListView();
		// pageType 0 opens the course tab, 1 opens the subscription tab, and any other value,
		// including the default 2, opens history.
		int pageType = getIntent().getIntExtra("pageType",2);
		if(pageType ==0){
			updateSelectBtn(myCourseBtn);
		}else if(pageType ==1){
			updateSelectBtn(mySubscribeBtn);
		}else {
			updateSelectBtn(historyBtn);
		}
	}
	
	/**
	 * Builds the history list and its adapter on the first call and returns the same instance
	 * afterwards; groupType and isEdit are read each time a row is bound, so changing them takes
	 * effect on the next redraw.
	 */
	private XListView getUserHistoryListView()
	{
		if(listView == null){
			adapter = new BaseAdapter(datas);
			adapter.setAdapterCallBack(new AdapterCallBack(){
				@Override
				public View getItemView(List<?> list, final int pos,
						View convertView, ViewGroup parent) {
					final ViewHolder holder;
					View view = convertView;
					// Holder reuse: each inflated row looks up its views once and keeps them in
					// its tag.
					if(view == null){
						holder = new ViewHolder();
						view = getLayoutInflater().inflate(R.layout.guankanjilvitem, null);
						holder.imageView = (QFImageView)view.findViewById(R.id.img_iv);
						holder.title = (TextView)view.findViewById(R.id.title_tv);
						holder.progess = (TextView)view.findViewById(R.id.progess_tv);
						holder.time = (TextView)view.findViewById(R.id.time_tv);
						holder.delete = (TextView)view.findViewById(R.id.delete_tv);
						holder.delete.setVisibility(View.GONE);
						view.setTag(holder);
					}else{
						holder = (ViewHolder)view.getTag();
					}
					final JSONObject jsonObject = datas.getJSONObject(pos);
					int lookTime= jsonObject.getIntValue("lookTimeLenght");
					final int videoLength= jsonObject.getIntValue("videoLength");
					int endCount =  jsonObject.getIntValue("endCount");
					// Treats a row as fully watched when the watched seconds exceed the length, or
					// exceed half of it with a nonzero endCount. Example: videoLength 600,
					// lookTime 400, endCount 1 gives 400 > 300, so lookTime becomes 600 and the
					// rate 100%.
					if(lookTime>videoLength||(lookTime>(videoLength/2)&&endCount>0)){//已完成的容错
						lookTime= videoLength;
					}
					// Integer percentage, guarded against a zero length; lookTime 250 of 600 gives
					// 25000 / 600 = 41.
					final int finishRate = videoLength==0?0:(lookTime*100)/videoLength;
					MyLog.i("showData", "finishRate"+finishRate);
					String imagePath = jsonObject.getString("classImage");
					String title = jsonObject.getString("videoName");
					// Length is shown in whole minutes by integer division, so 600 becomes 10 and
					// 59 becomes 0.
					String progessStr = jsonObject.getLongValue("videoLength")/60 + "分钟   |   已观看" +finishRate+"%";
					// groupType 0 shows minutes and percentage, 2 shows minutes only, and 1 shows
					// the class name with an empty progress line; any other value keeps the
					// defaults set above.
					switch (groupType)
					{
						case 0:
							title = jsonObject.getString("videoName");
							progessStr = jsonObject.getLongValue("videoLength")/60 + "分钟   |   已观看" +finishRate+"%";

							break;
						case 2:
							title = jsonObject.getString("videoName");
							progessStr = jsonObject.getLongValue("videoLength")/60 + "分钟";
							break;
						case 1:
							title = jsonObject.getString("className");
							progessStr = "";
							break;
					}
					MyLog.i("showData","groupType:"+groupType);
					MyLog.i("showData","title:"+title);
					MyLog.i("showData","imagePath:"+imagePath);
					MyLog.i("showData","progessStr:"+progessStr);

					holder.imageView.imageSize(480,360).placeholderResId(R.drawable.video_defaule).url(MCBaseAPI.IMG_URL+imagePath);
					holder.title.setText(title);
					holder.progess.setText(progessStr);
					holder.time.setText( String.format("上次观看时间:%s",TimeUtil.getDateStringWithTimeStr(jsonObject.getString("lookTime"),null)));
					// The listener is reattached on every bind, so a recycled row deletes the
					// record it currently shows rather than the one it was first inflated for.
					holder.delete.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							deleteRecord(jsonObject);
						}
					});
					// Delete buttons follow isEdit at bind time; the edit toggle calls
					// notifyDataSetChanged so every visible row is rebound.
					holder.delete.setVisibility(isEdit?View.VISIBLE:View.GONE);
					return view;
				}
				class ViewHolder {
					QFImageView imageView;
					TextView title;
					TextView progess;
					TextView time;
					TextView delete;
				}
				
			});
			
			listView = (XListView)findViewById(R.id.list_view);
			listView.setHeaderDividersEnabled(false);
			listView.setFooterDividersEnabled(false);
			// Load-more stays off until a response returns a full page.
			listView.setPullLoadEnable(false);
			listView.setAdapter(adapter);
			listView.setXListViewListener(new IXListViewListener()
			{
				@Override
				public void onRefresh()
				{
					getHistoryData(false);
				}
				@Override
				public void onLoadMore()
				{
					getHistoryData(true);
				}
			});
			listView.setOnItemClickListener(new OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id)
				{
					// In edit mode rows respond only through their delete buttons. The id reported
					// for the click, not its position, is used as the index into datas.
					if(!isEdit){
						goPlay(datas.getJSONObject((int) id));
					}
				}
			});
		}
		return listView;
	}

	/**
	 * Builds the course list on the first call; its rows always show minutes and watched
	 * percentage, taken from the duration fields of the course records.
	 */
	private XListView getUserVideoListView()
	{
		if(userVideoListView == null){
			userVideoAdapter = new BaseAdapter(userVideoDatas);
			userVideoAdapter.setAdapterCallBack(new AdapterCallBack(){
				@Override
				public View getItemView(List<?> list, final int pos,
												View convertView, ViewGroup parent) {
					final ViewHolder holder;
					View view = convertView;
					if(view == null){
						holder = new ViewHolder();
						view = getLayoutInflater().inflate(R.layout.user_video_item, null);
						holder.imageView = (QFImageView)view.findViewById(R.id.img_iv);
						holder.title = (TextView)view.findViewById(R.id.title_tv);
						holder.progess = (TextView)view.findViewById(R.id.progess_tv);
						view.setTag(holder);
					}else{
						holder = (ViewHolder)view.getTag();
					}
					final JSONObject jsonObject = userVideoDatas.getJSONObject(pos);
					int lookTime= jsonObject.getIntValue("lookDuration");
					final int videoLength= jsonObject.getIntValue("videoDuration");
					int endCount =  jsonObject.getIntValue("lookCompleteDuration");
					// Same completion rule as the history rows, using lookDuration, videoDuration
					// and lookCompleteDuration.
					if(lookTime>videoLength||(lookTime>(videoLength/2)&&endCount>0)){//已完成的容错
						lookTime= videoLength;
					}
					final int finishRate = videoLength==0?0:(lookTime*100)/videoLength;
					MyLog.i("showData", "finishRate"+finishRate);
					String imagePath = jsonObject.getString("videoImage");
					String title = jsonObject.getString("videoName");
					String progessStr = jsonObject.getLongValue("videoDuration")/60 + "分钟   |   已观看" +finishRate+"%";
					MyLog.i("showData","title:"+title);
					MyLog.i("showData","imagePath:"+imagePath);
					MyLog.i("showData","progessStr:"+progessStr);
					holder.imageView.imageSize(480,360).placeholderResId(R.drawable.video_defaule).url(MCBaseAPI.IMG_URL+imagePath);
					holder.title.setText(title);
					holder.progess.setText(progessStr);
					return view;
				}
				class ViewHolder {
					QFImageView imageView;
					TextView title;
					TextView progess;
				}

			});

			userVideoListView = (XListView)findViewById(R.id.user_video_list_view);
			userVideoListView.setHeaderDividersEnabled(false);
			userVideoListView.setFooterDividersEnabled(false);
			userVideoListView.setPullLoadEnable(false);
			userVideoListView.setAdapter(userVideoAdapter);
			userVideoListView.setXListViewListener(new IXListViewListener()
			{
				@Override
				public void onRefresh()
				{
					getUserVideo(false);
				}
				@Override
				public void onLoadMore()
				{
					getUserVideo(true);
				}
			});
			userVideoListView.setOnItemClickListener(new OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id)
				{
					// Opens the player for the clicked course video, passing the class type and
					// class id as list type and list id. The new-task flag is required because the
					// start goes through the application context, not an activity.
					JSONObject jsonObject = userVideoDatas.getJSONObject((int)id);

					Intent intent = new Intent();
					intent.setClass(YTBApplication.getAppContext(), VideoPlayerlA.class);
					intent.putExtra("videoNo", jsonObject.getString("videoNo"));
					intent.putExtra("listType", jsonObject.getString("classType"));
					intent.putExtra("listId", jsonObject.getString("classId"));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					YTBApplication.getAppContext().startActivity(intent);
				}
			});
		}
		return userVideoListView;
	}

	/**
	 * Builds the subscription list on the first call; each row is a SeriesItem2 that renders its
	 * own record, and list dividers are removed.
	 */
	public XListView getUserVideoSubscribeListView()
	{
		if (userVideoSubscribeListView == null)
		{
			userVideoSubscribeAdapter = new BaseAdapter(userVideoSubscribeDatas);
			userVideoSubscribeAdapter.setAdapterCallBack(new AdapterCallBack()
			{
				@Override
				public View getItemView(List<?> list, int pos, View convertView, ViewGroup parent)
				{
					if (convertView == null)
						convertView = new SeriesItem2(YTBApplication.getAppContext());
					// A recycled view that is not a SeriesItem2 is returned as it is, without
					// being filled.
					if (convertView instanceof SeriesItem2)
					{
						((SeriesItem2) convertView).showData(userVideoSubscribeDatas.getJSONObject(pos));
					}
					return convertView;
				}
			});

			userVideoSubscribeListView = (XListView)findViewById(R.id.user_video_subscribe_list_view);
			userVideoSubscribeListView.setHeaderDividersEnabled(false);
			userVideoSubscribeListView.setFooterDividersEnabled(false);
			userVideoSubscribeListView.setPullLoadEnable(false);
			userVideoSubscribeListView .setAdapter(userVideoSubscribeAdapter);
			userVideoSubscribeListView.setDivider(null);
			userVideoSubscribeListView.setDividerHeight(0);
			userVideoSubscribeListView.setXListViewListener(new IXListViewListener()
			{
				@Override
				public void onRefresh()
				{
					getUserVideoSubscribe(false);
				}
				@Override
				public void onLoadMore()
				{
					getUserVideoSubscribe(true);
				}
			});
			userVideoSubscribeListView.setOnItemClickListener(new OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id)
				{
					// Subscription rows start the same player with the same three extras as course
					// rows.
					JSONObject jsonObject = userVideoSubscribeDatas.getJSONObject((int)id);

					Intent intent = new Intent();
					intent.setClass(YTBApplication.getAppContext(), VideoPlayerlA.class);
					intent.putExtra("videoNo", jsonObject.getString("videoNo"));
					intent.putExtra("listType", jsonObject.getString("classType"));
					intent.putExtra("listId", jsonObject.getString("classId"));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					YTBApplication.getAppContext().startActivity(intent);
				}
			});
		}
		return userVideoSubscribeListView;
	}

	
	
	/**
	 * Starts the regular player only for records whose dataType is "0"; any other record,
	 * including one without a dataType, does nothing.
	 */
	public static void goPlay(JSONObject item){
		MyLog.i(" goPlay map:"+item);
		if("0".equals(item.getString("dataType"))){
			Intent intent = new Intent();
			intent.setClass(YTBApplication.getAppContext(), VideoPlayerlA.class);
			intent.putExtra("videoNo", item.getString("videoNo"));
			intent.putExtra("listType", item.getString("classType"));
			intent.putExtra("listId", item.getString("classId"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			YTBApplication.getAppContext().startActivity(intent);
		}
	}
	/**
	 * Routes a map-shaped record by its r2 value. "9" opens EDetailA and "90" opens
	 * IsvpsVideoPlayA, both with data_no. Any other value is handled through the parsed content
	 * JSON: "81" opens the short-video player, and anything else opens the regular player.
	 */
	public static void goPlay(Map map){
		if("9".equals(map.get("r2"))){
			Intent intent = new Intent(YTBApplication.getAppContext(), EDetailA.class);
			intent.putExtra("dataNo", String.valueOf(map.get("data_no")));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			YTBApplication.getAppContext().startActivity(intent);
		}else if("90".equals(map.get("r2"))){
			Intent intent = new Intent(YTBApplication.getAppContext(), IsvpsVideoPlayA.class);
			intent.putExtra("videoNo", String.valueOf(map.get("data_no")));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			YTBApplication.getAppContext().startActivity(intent);
		}else{
			JSONObject m = JSONObject.parseObject(String.valueOf(map.get("content")));
			MyLog.i("goPlay", "jsonObject:"+m);
			// If the content string parses to nothing, no screen is started.
			if(m!=null){
				// The regular player receives the whole WebConfigure built from the content's
				// image, title and no; the short-video player gets only the no.
				WebConfigure configure=new WebConfigure();
				configure.setImageUrl(MCBaseAPI.IMG_URL+m.get("image"));
				configure.setTitle(m.getString("title"));
				configure.setNo(m.getString("no"));
				configure.setType("15");
				if("81".equals(map.get("r2"))){
					Intent intent = new Intent();
					intent.setClass(YTBApplication.getAppContext(), ShortVideoPlayerA.class);
					intent.putExtra("videoId", configure.getNo());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					YTBApplication.getAppContext().startActivity(intent);
				}else{
					configure.setType("15");
					Intent intent = new Intent();
					intent.setClass(YTBApplication.getAppContext(), VideoPlayerlA.class);
					intent.putExtra("webConfigure",configure);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					YTBApplication.getAppContext().startActivity(intent);
				}
			}
		}
	}

	/**
	 * type 1 is the course tab, 2 is subscriptions, and anything else is history (callers pass 3).
	 * This is also where the loading flag of that tab is released.
	 */
	private void onLoad(int type){
		XListView listView ;
		if(type == 1){
			listView = getUserVideoListView();
		} else if(type == 2){
			listView = getUserVideoSubscribeListView();
		} else {
			listView = getUserHistoryListView();
		}
		// Both indicators are stopped whichever gesture started the request, and the header
		// records the current time as the last refresh.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
		if(type == 1){
			isUserVideoLoad = false;
		} else if(type == 2){
			isSubscribeLoad = false;
		} else {
			isLoad = false;
		}
	}
	
	/**
	 * Loads one page of history for the current groupType. A refresh clears the list first and
	 * always goes ahead; a load-more is dropped while another request is running.
	 */
	public void getHistoryData(boolean isMore)
	{
		if(isLoad && isMore){
			return;
		}
		isLoad = true;
		// The id is stamped before the request is sent, so any callback still pending from an
		// older request sees a different id.
		final int requestId = ++historyRequestId;
		if(!isMore){
			datas.clear();
			adapter.updateListView(datas);
			listView.setPullLoadEnable(false);
		}
		// The page index is the number of rows already held divided by 20: with 40 rows, page 2 is
		// requested; after a refresh it is 0.
		InterFace3.getUserPlayHistory(groupType, datas.size()/20, 20, new RequestDataCallBack()
		{
			@Override
			public void completeback(Base base, Exception e)
			{
				// A superseded response returns before reaching onLoad, so the loading flag stays
				// set for the newer request, whose own callback clears it.
				if(requestId != historyRequestId){
					return;
				}
				if(InterFace.SUCCESS.equals(base.getCode())){
					if(base.getResult()!=null&& base.getResult() instanceof List<?>){
						List<JSONObject> list = (List<JSONObject>) base.getResult();
						datas.addAll(list);
						// A full page of 20 keeps load-more on; a shorter page, such as 13 rows,
						// turns it off.
						listView.setPullLoadEnable(list.size()>=20);
					}
				}
				// Runs on failure too, so the indicators stop and the flag clears even when
				// nothing was added.
				adapter.updateListView(datas);
				onLoad(3);
			}
		});
	}

	/**
	 * Loads a page of course videos. Any call made while a course request is pending, whether
	 * refresh or load-more, returns without doing anything.
	 */
	public void getUserVideo(boolean isMore)
	{
		if(isUserVideoLoad){
			return;
		}
		isUserVideoLoad = true;
		if(!isMore){
			userVideoDatas.clear();
			userVideoAdapter.updateListView(userVideoDatas);
		}
		// Same paging as history: page = size / 20, with 20 rows per page.
		UserInterFace.getUserVideo(userVideoDatas.size()/20, 20, new RequestDataCallBack()
		{
			@Override
			public void completeback(Base base, Exception e)
			{
				if(InterFace.SUCCESS.equals(base.getCode())){
					if(base.getResult()!=null&& base.getResult() instanceof List<?>){
						List<JSONObject> list = (List<JSONObject>) base.getResult();
						userVideoDatas.addAll(list);
						userVideoListView.setPullLoadEnable(list.size()>=20);
					}
				}
				MyLog.i("getUserVideo", "userVideoDatas.size():"+userVideoDatas.size());
				userVideoAdapter.updateListView(userVideoDatas);
				onLoad(1);
			}
		});
	}

	/**
	 * Loads a page of subscriptions with the "1" argument, under the same single-request and
	 * paging rules as the course tab.
	 */
	public void getUserVideoSubscribe(boolean isMore)
	{
		if(isSubscribeLoad){
			return;
		}
		isSubscribeLoad = true;
		if(!isMore){
			userVideoSubscribeDatas.clear();
			userVideoSubscribeAdapter.updateListView(userVideoSubscribeDatas);
		}
		InterFace3.getVideoSubscribeList("1",userVideoSubscribeDatas.size()/20, 20, new RequestDataCallBack()
		{
			@Override
			public void completeback(Base base, Exception e)
			{
				if(InterFace.SUCCESS.equals(base.getCode())){
					if(base.getResult()!=null&& base.getResult() instanceof List<?>){
						List<JSONObject> list = (List<JSONObject>) base.getResult();
						userVideoSubscribeDatas.addAll(list);
						userVideoSubscribeListView.setPullLoadEnable(list.size()>=20);
					}
				}
				userVideoSubscribeAdapter.updateListView(userVideoSubscribeDatas);
				onLoad(2);
			}
		});

	}
	
	/**
	 * Deletes one history record, identified by its class type, class id, dataType (sent as the
	 * list type) and video number.
	 */
	public void deleteRecord(final JSONObject item){
			String classType = item.getString("classType");
			String classId =item.getString("classId");
			String listType = item.getString("dataType");
			String videoNo = item.getString("videoNo");
			// When groupType is 1 the rows stand for classes, so the video number and list type
			// are sent as null and only the class fields identify the record.
			if(groupType == 1){
				videoNo = null;
				listType =null;
			}
			InterFace3.deleteUserPlayHistory(classType, classId, listType, videoNo, new RequestDataCallBack()
			{
				@Override
				public void completeback(Base base, Exception e)
				{
					// After a successful delete, history reloads from the first page, and any load
					// still running is superseded.
					if(InterFace.SUCCESS.equals(base.getCode())){
						// After a successful delete, history reloads from the first page,
						// replacing any history load already running.
						getHistoryData(false);
					}else {
						// On failure the server message is shown and the list is left unchanged.
						showToast(base.getMessage());
					}
				}
			});
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back_btn:
			finishAnim();
			break;
		case R.id.right_tv_btn:
			// Edit state follows the button text: "编辑" switches to edit mode and relabels the
			// button "完成"; any other text switches back.
			if(editTV.getText().toString().equals("编辑")){
				editTV.setText("完成");
				isEdit = true;
			}else {
				editTV.setText("编辑");
				isEdit = false;
			}
			// Rebinding the history rows applies the new isEdit to every delete button.
			adapter.notifyDataSetChanged();
			break;
			case R.id.my_course:
				updateSelectBtn(myCourseBtn);
				break;
			case R.id.my_subscribe:
				updateSelectBtn(mySubscribeBtn);
				break;
		// groupType is set before the tab is selected so that the reload in updateSelectBtn
		// fetches the matching filter.
		case R.id.study_history:
			groupType = 0;
			updateSelectBtn(historyBtn);
			break;
		case R.id.study_complete:
			groupType = 2;
			updateSelectBtn(completeBtn);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Marks btn as the selected tab and shows its list; reselecting the current tab returns at
	 * once, so nothing reloads.
	 */
	private void updateSelectBtn(BottomLineTextView btn)
	{
		if(selectBtn == btn){
			return;
		}
		// Restores the previous tab to the unselected style before the new one is highlighted.
		if(selectBtn!=null){
			selectBtn.setTextSize(12);
			selectBtn.setShowSpace(false);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				selectBtn.getTitelTV().setTextAppearance(R.style.TextStyleNormal);
			}
		}
		
		selectBtn = btn;
		selectBtn.setTextSize(16);
		selectBtn.setShowSpace(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			selectBtn.getTitelTV().setTextAppearance(R.style.TextStyleHighlight);
		}
		// The course and subscription lists load only while empty, so switching back keeps pages
		// already fetched. The last branch, used for both history and completed, shows the edit
		// button and reloads from the first page every time.
		if(selectBtn ==myCourseBtn){
			getUserHistoryListView().setVisibility(View.GONE);
			getUserVideoListView().setVisibility(View.VISIBLE);
			getUserVideoSubscribeListView().setVisibility(View.GONE);
			editTV.setVisibility(View.GONE);
			if(userVideoDatas.isEmpty()){
				getUserVideo(false);
			}
		}else if(selectBtn ==mySubscribeBtn){
			getUserHistoryListView().setVisibility(View.GONE);
			getUserVideoListView().setVisibility(View.GONE);
			getUserVideoSubscribeListView().setVisibility(View.VISIBLE);
			editTV.setVisibility(View.GONE);
			if(userVideoSubscribeDatas.isEmpty()){
				getUserVideoSubscribe(false);
			}
		} else {
			getUserHistoryListView().setVisibility(View.VISIBLE);
			getUserVideoListView().setVisibility(View.GONE);
			getUserVideoSubscribeListView().setVisibility(View.GONE);
			editTV.setVisibility(View.VISIBLE);
			getHistoryData(false);
		}
	}
}
