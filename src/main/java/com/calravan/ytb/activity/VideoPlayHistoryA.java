/*
 * Shows the user's play history in a pull-to-refresh list with three tabs that group records as a
 * playlist, as albums or as single lessons, loading pages of 20 from the server and opening a
 * player when a row is tapped. groupType is the shared state: tab clicks set it and call
 * getData(false), getData sends it with the page index, and row binding reads it to choose title
 * and progress text. isEdit, toggled from the title bar, shows each row's delete button and blocks
 * navigation on tap; a successful delete reloads from page 0. isLoad and loadSeq keep async
 * responses in order so only the newest request fills datas.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.TrainingCenter.EDetailA;
import com.calravan.ytb.TrainingCenter.IsvpsVideoPlayA;
import com.calravan.ytb.TrainingCenter.VideoPlayerlA;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.BaseAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFace3;
import com.calravan.ytb.shortVideo.ShortVideoPlayerA;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.TimeUtil;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.BottomLineTextView;

import java.util.List;
import java.util.Map;

/**
 * 授课播放记录
 * */
public class VideoPlayHistoryA extends BaseActivity implements View.OnClickListener {
	
	private ImageView backIV;
	/**
	 * Its label text doubles as the edit-mode state, since onClick compares it with "编辑" to decide
	 * which way to toggle.
	 */
	private TextView editTV;
	
	/**
	 * 导航栏
	 * */
	private BottomLineTextView bottomLineTextView1,
							   bottomLineTextView2,
							   bottomLineTextView3;
	
	/**
	 * Pull-down refresh and pull-up load-more on this list both call getData.
	 */
	private XListView listView;
	private BaseAdapter adapter;
	/**
	 * Single backing list shared by the adapter, the item click handler and getData; it is final
	 * and cleared in place, so the adapter's reference stays valid across reloads.
	 */
	private final JSONArray datas = new JSONArray();
	
	/**
	 * While true, every row shows its delete button and row taps are ignored.
	 */
	private boolean isEdit = false;
	
	/**
	 * Also sent to the server as the grouping argument of the history request.
	 */
	private int groupType = 0;//0 播放列表，1专辑，2单个单课
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_study_history);
		Window window = getWindow();
		//设置状态栏颜色
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// Clearing the translucent flag and adding the bar-background flag are both needed before
		// setStatusBarColor takes effect.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.WHITE);
		//状态栏文字颜色设置成黑色
		View decorView = getWindow().getDecorView();
		decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
				
		backIV = (ImageView) findViewById(R.id.back_btn);
		backIV.setOnClickListener(this);
		
		editTV = (TextView) findViewById(R.id.right_tv_btn);
		editTV.setOnClickListener(this);
		
		/**
		 * 导航栏
		 * */
		bottomLineTextView1 = (BottomLineTextView) findViewById(R.id.btn1);
		// Tab 1 starts selected: size 16, underline shown and highlight style, while the other two
		// use 14, no underline and normal style; onClick repeats this pattern for whichever tab is
		// chosen.
		bottomLineTextView1.setSpace(Config.dp(3));
		bottomLineTextView1.setLineHeight(Config.DENSITY * 3);
		bottomLineTextView1.setOnClickListener(this);
		bottomLineTextView1.setTextSize(16);
		bottomLineTextView1.setShowSpace(true);
		// setTextAppearance(int) exists only from API 23, so on older devices tabs differ only by
		// size and underline.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			bottomLineTextView1.getTitelTV().setTextAppearance(R.style.TextStyleHighlight);
		}
		
		bottomLineTextView2 = (BottomLineTextView) findViewById(R.id.btn2);
		bottomLineTextView2.setSpace(Config.dp(3));
		bottomLineTextView2.setLineHeight(Config.DENSITY * 3);
		bottomLineTextView2.setOnClickListener(this);
		bottomLineTextView2.setTextSize(14);
		bottomLineTextView2.setShowSpace(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			bottomLineTextView2.getTitelTV().setTextAppearance(R.style.TextStyleNormal);
		}
		
		bottomLineTextView3 = (BottomLineTextView) findViewById(R.id.btn3);
		bottomLineTextView3.setSpace(Config.dp(3));
		bottomLineTextView3.setLineHeight(Config.DENSITY * 3);
		bottomLineTextView3.setOnClickListener(this);
		bottomLineTextView3.setTextSize(14);
		bottomLineTextView3.setShowSpace(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			bottomLineTextView3.getTitelTV().setTextAppearance(R.style.TextStyleNormal);
		}
		
		listView = (XListView) findViewById(R.id.list_view);
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		// Load-more stays off until a response returns a full page of 20 rows.
		listView.setPullLoadEnable(false);
		// The adapter must exist before getData runs, because getData calls adapter.updateListView
		// directly.
		listView.setAdapter(getAdapter());
		//上拉加载更多
		listView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				VideoPlayHistoryA.this.getData(false);
			}
			
			@Override
			public void onLoadMore() {
				VideoPlayHistoryA.this.getData(true);
			}
		});
		//添加点击监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				if(!isEdit)
				{
					// The row id arg3 is used as the index into datas.
					goPlay(datas.getJSONObject((int)arg3));
				}
			}
		});
		// Initial load requests page 0 of the playlist tab.
		getData(false);
	}
	
	/**
	 * Creates the adapter lazily on the first call and returns the same instance afterwards.
	 */
	private BaseAdapter getAdapter()
    {
    	if(adapter == null)
    	{
    		adapter = new BaseAdapter(datas);
    		adapter.setAdapterCallBack(new BaseAdapter.AdapterCallBack(){
				@Override
				public View getItemView(java.util.List<?> List, final int position,
						View convertView, ViewGroup parent) {
					
					ViewHolder localHolder;
					if (convertView == null) {
						localHolder = new ViewHolder();
						convertView = getLayoutInflater().inflate(R.layout.guankanjilvitem, null);
						localHolder.imageView = (QFImageView) convertView.findViewById(R.id.img_iv);
						localHolder.title = (TextView) convertView.findViewById(R.id.title_tv);
						localHolder.progess = (TextView) convertView.findViewById(R.id.progess_tv);
						localHolder.time = (TextView) convertView.findViewById(R.id.time_tv);
						localHolder.delete = (TextView) convertView.findViewById(R.id.delete_tv);
						// New rows start with delete hidden; the visibility is set again on every
						// bind from isEdit.
						localHolder.delete.setVisibility(View.GONE);
						convertView.setTag(localHolder);
					}
					else
					{
						localHolder = (ViewHolder) convertView.getTag();
					}
					
					final JSONObject item = datas.getJSONObject(position);
					
					int playTimes = item.getIntValue("lookTimeLenght");//已观看时长
					int videoTotalLength = item.getIntValue("videoLength");//视频总时长
					int endCount = item.getIntValue("endCount");//是否看到结尾
					// Watched time counts as the full length when it exceeds the total, or when it
					// passes half and endCount is positive. Example: videoLength 600,
					// lookTimeLenght 350, endCount 1 gives 350 > 300, so 100%; with endCount 0 it
					// gives 350*100/600 = 58 by integer division.
					if(playTimes > videoTotalLength
							|| (playTimes > videoTotalLength/2 && endCount>0))
					{
						playTimes = videoTotalLength;
					}
						
					int precent = 0;
					// The zero check avoids dividing by zero when the length is missing, since
					// getIntValue yields 0 for absent keys.
					if(videoTotalLength==0)
					{
						precent = 0;
					}
					else
					{//乘以100得到百分比
						precent = (playTimes*100/videoTotalLength);
					}
					MyLog.i("showData","finishRate"+precent);
					String imagePath = item.getString("classImage");//图片
					String title = item.getString("videoName");
					// The length is taken as seconds and truncated to whole minutes, so 600 shows
					// "10分钟"; this default is overwritten by the switch for each known groupType.
					String progessStr = (item.getLongValue("videoLength")/60)
				     			+ "分钟"
				     			+ "   |   已观看"+(precent) + "%";
					// Album mode shows the class name with no progress line, and single-lesson
					// mode shows minutes without a percentage.
					switch (groupType) {
					case 0://播放列表模式
						title = item.getString("videoName");
						progessStr = (item.getLongValue("videoLength")/60)
				     			+ "分钟"
				     			+ "   |   已观看"+(precent) + "%";
						break;
					case 1://专辑模式
						title = item.getString("className");
						progessStr = "";
						break;
					case 2://单课模式
						title = item.getString("videoName");
						progessStr = (item.getLongValue("videoLength")/60)
				     			+ "分钟";
						break;
					default:
						break;
					}
				     MyLog.i("showData", "groupType:"+groupType);
				     MyLog.i("showData", "title:"+title);
				     MyLog.i("showData", "imagePath:"+imagePath);
				     MyLog.i("showData", "progessStr:"+progessStr);
					// The stored image path is relative and is prefixed with IMG_URL; a
					// placeholder shows until it loads.
					localHolder.imageView
					.imageSize(480,360)
					.placeholderResId(R.drawable.video_defaule)
					.url(MCBaseAPI.IMG_URL+imagePath);
					localHolder.title.setText(title);
					localHolder.progess.setText(progessStr);
					localHolder.time.setText(String.format("上次观看时间:%s", TimeUtil.getDateStringWithTimeStr(item.getString("lookTime"), null)));
					// The listener is set again on every bind so that a recycled row deletes the
					// record it now shows, not the one it was first built for.
					localHolder.delete.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							deleteRecord(item);
						}
					});
					localHolder.delete.setVisibility(isEdit?View.VISIBLE:View.GONE);
					return convertView;
				}
				
				class ViewHolder {
					QFImageView imageView;
					TextView title;
					TextView progess;
					TextView time;
					TextView delete;

				}
    			
    		});
    	}
    	return adapter;
    }
    
    /**
     * 处理播放。
     * */
    public static void goPlay(Map<?, ?> map)
	{
		if("9".equals(map.get("r2")))
		{//课程
			Intent intent = new Intent(YTBApplication.getAppContext(), EDetailA.class);
			intent.putExtra("dataNo", String.valueOf(map.get("data_no")));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			YTBApplication.getAppContext().startActivity(intent);
		}
		else if("90".equals(map.get("r2")))
		{//ISVPS资讯视频
			Intent intent = new Intent(YTBApplication.getAppContext(), IsvpsVideoPlayA.class);
			intent.putExtra("videoNo", String.valueOf(map.get("data_no")));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			YTBApplication.getAppContext().startActivity(intent);
		}
		else
		{//文章、视频
			JSONObject jsonObject = JSONObject.parseObject(String.valueOf(map.get("content")));
			MyLog.i("goPlay", "jsonObject:"+jsonObject);
			// When content does not parse to an object, nothing is opened.
			if(jsonObject!=null)
			{
				WebConfigure webConfigure = new WebConfigure();
				webConfigure.setImageUrl(MCBaseAPI.IMG_URL + jsonObject.get("image"));
				webConfigure.setTitle(jsonObject.getString("title"));
				webConfigure.setNo(jsonObject.getString("no"));//关联课程id
				webConfigure.setType("15");
				// "81" opens the short-video player with only the related no; other types pass the
				// whole WebConfigure to VideoPlayerlA.
				if("81".equals(map.get("r2")))
				{//短视频
					Intent intent = new Intent();
					intent.setClass(YTBApplication.getAppContext(), ShortVideoPlayerA.class);
					intent.putExtra("videoId", webConfigure.getNo());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					YTBApplication.getAppContext().startActivity(intent);
				}
				else
				{
					webConfigure.setType("15");
					Intent intent = new Intent();
					intent.setClass(YTBApplication.getAppContext(), VideoPlayerlA.class);
					intent.putExtra("webConfigure", webConfigure);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					YTBApplication.getAppContext().startActivity(intent);
				}
			}
		}
	}
    
    /**
     * 处理播放。
     * */
    public static void goPlay(JSONObject jsonObject)
	{
    	MyLog.i(" goPlay map:"+jsonObject);
        if("0".equals(jsonObject.getString("dataType")))
		{//课程视频
			Intent intent = new Intent();
			intent.setClass(YTBApplication.getAppContext(), VideoPlayerlA.class);
			intent.putExtra("videoNo", jsonObject.getString("videoNo"));
			intent.putExtra("listType", jsonObject.getString("classType"));
			intent.putExtra("listId", jsonObject.getString("classId"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			YTBApplication.getAppContext().startActivity(intent);
		}
	}
	
	/**
	 * isLoad is true from a getData call until onLoad runs; loadSeq numbers each request so the
	 * callback can tell whether it is still the newest one.
	 */
	private boolean isLoad = false;
	private int loadSeq = 0;
    /**
     * Ends the list's refresh and load-more indicators, stamps the refresh time and allows the
     * next load-more.
     */
    private void onLoad()
	{
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
		isLoad = false;
	}
	
	/**
	 * Loads one page of 20 records for the current groupType. A refresh (false) clears the list
	 * first, so it restarts from page 0. Load-more asks for page datas.size()/20; for example,
	 * with 40 rows loaded it requests page 2. While a request is in flight, load-more calls are
	 * ignored until onLoad clears isLoad; a refresh replaces the pending request.
	 */
	public void getData(boolean isLoadMore)
	{
		// This guard keeps load-more from stacking requests; a refresh or tab switch supersedes
		// the pending one. Without it, the page index could be computed from a half-filled list.
		if(isLoad && isLoadMore)
		{
			return;
		}
		isLoad = true;
		// The callback compares its captured seq with loadSeq, so a response for an earlier
		// request, for example one sent before a tab switch, is dropped instead of mixing rows
		// from two tabs into datas.
		final int seq = ++loadSeq;
		if(!isLoadMore)
		{
			// Clearing before the page is computed is what makes a refresh request page 0.
			datas.clear();
			adapter.updateListView(datas);
		}
		// The page index is the number of rows already held divided by the page size of 20.
		InterFace3.getUserPlayHistory(
				groupType, 
				datas.size()/20, 
				20, 
				new QFHttpInterface.RequestDataCallBack() {
					
					@SuppressWarnings("unchecked")
					@Override
					public void completeback(Base base, Exception e) {
						if(seq != loadSeq)
						{
							// A stale callback returns without calling onLoad; the newer request
							// that replaced it will call onLoad itself.
							return;
						}
						// On a failure code datas is left as it was, but the list is still updated
						// and onLoad still runs.
						if(InterFace.SUCCESS.equals(base.getCode()))
						{
							if (base.getResult() != null 
									&& (base.getResult() instanceof List<?>)) {
								List<JSONObject> list = (List<JSONObject>) base.getResult();
								datas.addAll(list);
								// A short page turns load-more off; for example 13 returned rows
								// means no further page is requested.
								listView.setPullLoadEnable(list.size()>=20?true:false);
							}
						}
					    adapter.updateListView(datas);
						// This must run on every current callback path, or isLoad stays true and
						// every later load-more call is silently dropped.
						onLoad();
					}
				});
	}
	
	/**
	 * Sends the row's identifiers for deletion; in album mode dataType and videoId are set to null
	 * so only the class fields are sent. Success reloads from page 0, and failure shows the
	 * server's message.
	 */
	public void deleteRecord(JSONObject jsonObject)
	{
		String classType = jsonObject.getString("classType");
		String classId = jsonObject.getString("classId");
		String dataType = jsonObject.getString("dataType");
		String videoId = jsonObject.getString("videoNo");
		if(groupType == 1)
		{//专辑模式
			dataType = null;
			videoId = null;
		}
		InterFace3.deleteUserPlayHistory(classType, classId, dataType, videoId, new QFHttpInterface.RequestDataCallBack() {
			
			@Override
			public void completeback(Base base, Exception e) {
				if(InterFace.SUCCESS.equals(base.getCode()))
				{
					getData(false);
				}
				else{
					showToast(base.getMessage());
				}
			}
		});
	}
	
	@Override
	public void onClick(View arg0) {
		
		switch (arg0.getId()) {
		case R.id.back_btn:
			finishAnim();
			break;
		case R.id.right_tv_btn:
			// The label must stay exactly "编辑" or "完成" for this toggle to flip;
			// notifyDataSetChanged rebinds the visible rows so each delete button follows the new
			// isEdit.
			if(editTV.getText().toString().equals("编辑"))
			{
				editTV.setText("完成");
				isEdit = true;
			}
			else
			{
				editTV.setText("编辑");
				isEdit = false;
			}
			adapter.notifyDataSetChanged();
			break;
		// Each tab restyles all three tabs, sets groupType and reloads from page 0; the refresh
		// supersedes any pending request through loadSeq.
		case R.id.btn1:
			bottomLineTextView1.setTextSize(16);
		    bottomLineTextView1.setShowSpace(true);
		    bottomLineTextView2.setTextSize(14);
			bottomLineTextView2.setShowSpace(false);
			bottomLineTextView3.setTextSize(14);
			bottomLineTextView3.setShowSpace(false);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				bottomLineTextView1.getTitelTV().setTextAppearance(R.style.TextStyleHighlight);
				bottomLineTextView2.getTitelTV().setTextAppearance(R.style.TextStyleNormal);
				bottomLineTextView3.getTitelTV().setTextAppearance(R.style.TextStyleNormal);
			}
			groupType = 0;
			getData(false);
			break;
		case R.id.btn2:
	        bottomLineTextView1.setTextSize(14);
		    bottomLineTextView1.setShowSpace(false);	
			bottomLineTextView2.setTextSize(16);
			bottomLineTextView2.setShowSpace(true);
		    bottomLineTextView3.setTextSize(14);
		    bottomLineTextView3.setShowSpace(false);
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		    	bottomLineTextView1.getTitelTV().setTextAppearance(R.style.TextStyleNormal);
		    	bottomLineTextView2.getTitelTV().setTextAppearance(R.style.TextStyleHighlight);
		    	bottomLineTextView3.getTitelTV().setTextAppearance(R.style.TextStyleNormal);
			}
		    groupType = 1;
			getData(false);
			break;
		case R.id.btn3:
			bottomLineTextView1.setTextSize(14);
		    bottomLineTextView1.setShowSpace(false);
			bottomLineTextView2.setTextSize(14);
			bottomLineTextView2.setShowSpace(false);
			bottomLineTextView3.setTextSize(16);
			bottomLineTextView3.setShowSpace(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				bottomLineTextView1.getTitelTV().setTextAppearance(R.style.TextStyleNormal);
				bottomLineTextView2.getTitelTV().setTextAppearance(R.style.TextStyleNormal);
				bottomLineTextView3.getTitelTV().setTextAppearance(R.style.TextStyleHighlight);
			}
			groupType = 2;
			getData(false);
			break;
			
		default:
			break;
		}
	}
}
