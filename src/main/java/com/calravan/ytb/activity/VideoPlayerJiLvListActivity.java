/*
 * Lists the logged-in user's video watch records from the local table t_video_record, one row per
 * data_no with the newest mader_time first. Each row's content column holds JSON that the adapter
 * parses for image, title, playTime and totalTime. The title-bar button switches edit mode, which
 * shows a delete button on each row and ignores row taps. deleteRecord removes a record and then
 * calls getData, which reloads the list and ends the pull-to-refresh state. Outside edit mode, a
 * tap passes the row map to the static goPlay, which uses the r2 column to choose the detail
 * screen.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.TrainingCenter.ExaminationDetailA;
import com.calravan.ytb.TrainingCenter.ShortVideoDetailA;
import com.calravan.ytb.TrainingCenter.VideoDetailA;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.BaseAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.db.DBManager;
import com.calravan.ytb.db.MyDBHelper;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;
import com.calravan.ytb.util.Tool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoPlayerJiLvListActivity extends BaseActivity implements View.OnClickListener {

	private XListView listView;
	private BaseAdapter adapterList;
	/**
	 * getData replaces this field with each query result, and getItemView reads rows from this
	 * field, not from the list the adapter passes in.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	
	/**
	 * When true, rows show their delete button and row taps are ignored.
	 */
	private boolean isEdit = false;
	private boolean is_dianji = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View bar = this.initBar(R.layout.title_list);
		this.addContentView(bar, params);
		// init must run before getData, because getData calls adapterList.updateListView and
		// adapterList is only created in init.
		initBtn();
		init();
		getData();
	}

	private void initBtn() {
		infor.setText("观看记录");
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackKey();
			}
		});
		right_tv.setText("编辑");
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label text itself holds the mode, compared against the label set just above;
				// notifyDataSetChanged rebinds every row so the delete buttons follow isEdit.
				if(VideoPlayerJiLvListActivity.this.right_tv.getText().toString().equals("编辑")){
					VideoPlayerJiLvListActivity.this.right_tv.setText("完成");
					isEdit = true;
				}else{
					VideoPlayerJiLvListActivity.this.right_tv.setText("编辑");
					isEdit = false;
				}
				adapterList.notifyDataSetChanged();
			}
		});
	}

	private void init() {
		listView = (XListView) this.findViewById(R.id.lv_activity_list_search_layout);
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		// Pull-to-load-more stays off, which matches the empty onLoadMore below.
		listView.setPullLoadEnable(false);

		adapterList = new BaseAdapter(list);

		adapterList.setAdapterCallBack(new BaseAdapter.AdapterCallBack() {
			@Override
			public View getItemView(List<?> list, int position, View convertView, ViewGroup parent) {
				final ViewHolder holder;
				View view;
				if (convertView == null) {
					holder = new ViewHolder();
					view = getLayoutInflater().inflate(
							R.layout.guankanjilvitem, null);
					holder.imageView = (QFImageView) view
							.findViewById(R.id.img_iv);
					holder.title = (TextView) view.findViewById(R.id.title_tv);
					holder.progess = (TextView) view.findViewById(R.id.progess_tv);
					holder.time = (TextView) view.findViewById(R.id.time_tv);
					holder.delete = (TextView) view.findViewById(R.id.delete_tv);
					// New rows start with delete hidden; its visibility is set again on every bind
					// further down.
					holder.delete.setVisibility(View.GONE);
					view.setTag(holder);
				} else {
					view = convertView;
					holder = (ViewHolder) view.getTag();
				}

				Map<String, Object> map = VideoPlayerJiLvListActivity.this.list.get(position);
				final JSONObject jsonObject =  JSONObject.parseObject(""+ map.get("content"));
				// If the content column does not parse to an object, the row falls back to the
				// placeholder image and an empty title.
				if (jsonObject != null) {
					// Image paths that already start with http are used as they are; any other
					// value is prefixed with MCBaseAPI.IMG_URL.
					final String img = StringUtil.nonEmpty(jsonObject.getString("image")).startsWith("http")?jsonObject.getString("image"):MCBaseAPI.IMG_URL + jsonObject.get("image");
					long time = jsonObject.getLong("playTime");
					long totalTime = jsonObject.getLong("totalTime");
					holder.imageView.imageSize((int) (115 * Config.DENSITY), (int) (80 * Config.DENSITY)).placeholderResId(R.drawable.video_defaule).url(img);
					holder.title.setText(jsonObject.getString("title"));
					// Hours come from integer division by 3,600,000 ms, so a playTime of 5,400,000
					// gives 1, and TimeUtil.formatPlayTime supplies the rest of each time.
					holder.progess.setText("观看进度 " +(time/3600000)+ ":" + TimeUtil.formatPlayTime(time) + "/" + (totalTime/3600000)+ ":" + TimeUtil.formatPlayTime(totalTime));
					holder.time.setText(StringUtil.nonEmpty(""+map.get("mader_time")));
				} else {
					holder.imageView.setImageResource(R.drawable.video_defaule);
					holder.title.setText("");
					holder.time.setText("00:00:00/00:00:00");
				}
				
				// The listener is set again on each bind, so a reused row deletes its current
				// record, passing the JSON "no" value as the data_no to match.
				holder.delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(jsonObject != null){
							deleteRecord(jsonObject.getString("no"));
						}
					}
				});
				
				holder.delete.setVisibility(isEdit?View.VISIBLE:View.GONE);
				return view;
			}

			class ViewHolder {
				QFImageView imageView;
				TextView title;
				TextView time;
				TextView progess;
				TextView delete;
			}
		});

		listView.setAdapter(adapterList);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// getData assigns a new list anyway; clearing first empties the old one before the
				// query runs.
				list.clear();
				getData();
			}
			
			@Override
			public void onLoadMore() {
				
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v,int position, long id) {
				if(!isEdit){
					// The row id is used as the index into the list.
					goPlay(list.get((int)id));
				}
			}
		});
	}
	
	/**
	 * Static and started from the application context, so each Intent needs FLAG_ACTIVITY_NEW_TASK
	 * to start an activity outside an activity context.
	 */
	public static void goPlay(Map map){
		// An r2 of "9" opens the exam detail by data_no; otherwise content must parse, and r2 "81"
		// opens the short video screen with type 81, while any other value opens the video detail
		// screen with type 15.
		if("9".equals(map.get("r2"))){
			Intent intent = new Intent(YTBApplication.getAppContext(),ExaminationDetailA.class);
			intent.putExtra("dataNo", ""+map.get("data_no"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			YTBApplication.getAppContext().startActivity(intent);
		}else{
			JSONObject jsonObject = JSONObject.parseObject(""+ map.get("content"));
			MyLog.i("goPlay", "jsonObject:"+jsonObject);
			if(jsonObject != null){
				WebConfigure webConfigure = new WebConfigure();
				webConfigure.setImageUrl(MCBaseAPI.IMG_URL+jsonObject.get("image"));
				webConfigure.setTitle(jsonObject.getString("title"));
				webConfigure.setNo(jsonObject.getString("no"));
				webConfigure.setType("15");
				if("81".equals(map.get("r2"))){
					webConfigure.setType("81");
					Intent intent = new Intent();
					intent.setClass(YTBApplication.getAppContext(), ShortVideoDetailA.class);
					intent.putExtra("webConfigure", webConfigure);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					YTBApplication.getAppContext().startActivity(intent);
				}else{
					webConfigure.setType("15");
					Intent intent = new Intent();
					intent.setClass(YTBApplication.getAppContext(), VideoDetailA.class);
					intent.putExtra("webConfigure", webConfigure);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					YTBApplication.getAppContext().startActivity(intent);
				}
			}
		}
	}

	private void onLoad() {
		// Stops both list indicators and stamps the refresh time in MM-dd  HH:mm form.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void getData(){
			StringBuilder sb = new StringBuilder();
			sb.append(" SELECT *  FROM   t_video_record ");
			// quotes are doubled so the value stays inside the SQL string literal
			sb.append(" WHERE  mader = '"+String.valueOf(LoginUserManage.getInstance().getPersonalUserInfo().getNo()).replace("'", "''")+"' ");
			// GROUP BY collapses repeated records of the same data_no into one row.
			sb.append(" GROUP BY   data_no ");
			sb.append(" ORDER BY   mader_time DESC ");
			// The query runs on the calling thread, here the UI thread from onCreate, refresh and
			// delete.
			list = MyDBHelper.select(sb.toString());
			MyLog.i(tag, "t_video_record :"+list);
			if(list != null){
				MyLog.i(tag, "list:"+list.toString());
			}
			adapterList.updateListView(list);
			// Called after every reload so a pull-to-refresh started in onRefresh always ends.
			onLoad();
	}
	
	/**
	 * Removes every record of the current user with this data_no, then calls getData so the list
	 * shows the change at once.
	 */
	public void deleteRecord(String no){
 		StringBuilder sb = new StringBuilder();
		sb.append(" DELETE  FROM   t_video_record ");
		// quotes are doubled so the values stay inside the SQL string literals
		sb.append(" WHERE  mader = '"+String.valueOf(LoginUserManage.getInstance().getPersonalUserInfo().getNo()).replace("'", "''")+"' ");
		sb.append(" AND data_no = '"+String.valueOf(no).replace("'", "''")+"' ");
		DBManager.getInstance(VideoPlayerJiLvListActivity.this).execSQL(sb.toString());
		getData();
	}

}
