/*
 * A pop-up list for picking video quality or playback speed, which hides itself once a row is
 * tapped. The show methods refill the shared titleList from static lazily built tables or from
 * player tracks, record the current value in heightString, and make the view visible. The
 * adapter's row callback reads both fields, so the current value is drawn in the highlight colour.
 * A tap passes the id and the entry at that index to the registered listener, then hides the view.
 */
package com.calravan.ytb.video;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aliyun.player.nativeclass.TrackInfo;
import com.calravan.ytb.R;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.util.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 清晰度选择
 */
public class VideoQualityView extends LinearLayout {

	/**
	 * Backing list handed to the adapter at construction; the show methods clear and refill this
	 * same instance rather than replacing it.
	 */
	private List<Object> titleList = new ArrayList<Object>();
	private PlayInterface.VideoQualityListener selectPositionListener;
	private CommonObjectAdapter adapter;
	/**
	 * Entry to highlight; a row whose text equals it is drawn in the highlight colour and every
	 * other row in white.
	 */
	private String heightString = "";
	/** 清晰度侧边栏数据 */
	private static List<String> qualityList;
	/**
	 * Static and lazily filled, so every instance shares the same lookup tables for its whole
	 * process lifetime.
	 */
	private static Map<String,String> qualityTitle;
	private static List<String> speedList;
	private ListView listView;
	private final Context context;

	public VideoQualityView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public VideoQualityView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public VideoQualityView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public void setSelectPositionListener(PlayInterface.VideoQualityListener selectPosition) {
		this.selectPositionListener = selectPosition;
	}

	private void initView() {
		MyLog.i("VideoAdView", "initView");
		// Inflates into this view itself, so the returned view is this layout and list_view is
		// found inside it.
		View view = View.inflate(context, R.layout.view_video_quality, this);
		adapter = new CommonObjectAdapter(titleList);
		adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {

			@Override
			public View getItemView(List<Object> dataList, final int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
				if (convertView == null) {
					holder = new ViewHolder();
					// The cast requires the view to be created with an Activity context; any other
					// Context throws ClassCastException on the first row.
					convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.adapter_title, null);
					holder.title  = convertView.findViewById(R.id.title);
					// setTextAppearance(int) exists only from API 23, so older devices keep the
					// layout's default style.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						holder.title.setTextAppearance(R.style.TextStylebold);
					}
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// Entries are cast to String, so titleList must hold only strings or null.
				String str = (String) titleList.get(position);
				if(heightString.equals(str)){
					holder.title.setTextColor(context.getResources().getColor(R.color.head_back_blue));
				}else{
					holder.title.setTextColor(context.getResources().getColor(R.color.white));
				}
				holder.title.setText(str);
				return convertView;
			}

			class ViewHolder {
				TextView title;
			}

			@Override
			public void updateListoneView(View convertView, int childIndex) {
				if(convertView != null){
                	adapter.getView(childIndex, convertView, listView);
                }
			}
		});
		listView = view.findViewById(R.id.list_view);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (selectPositionListener != null) {
					// The row id is used as the index into titleList, so the listener gets the
					// entry at that index.
					selectPositionListener.selectItem((int) id, titleList.get((int) id));
				}
				adapter.notifyDataSetChanged();
				VideoQualityView.this.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Only moves the highlight; the current list contents are kept.
	 */
	public void showView(String headString){
		this.heightString = headString;
		adapter.notifyDataSetChanged();
		VideoQualityView.this.setVisibility(View.VISIBLE);
	}
	
	public void showSpeetView(String headString){
		heightString = headString;
		if(titleList == null){
			titleList = new ArrayList<Object>();
		}
		titleList.clear();
		
		MyLog.i("showQualityView", "titleList:" + titleList);
		MyLog.i("showQualityView", "getSpeed():" + getSpeed());
		// addAll copies the entries, so the later clear() on titleList leaves the shared speed
		// table intact.
		titleList.addAll(getSpeed());
		MyLog.i("showQualityView", "heightString:" + heightString);
		MyLog.i("showQualityView", "titleList:" + titleList);
		adapter.updateListView(titleList);
		
		VideoQualityView.this.setVisibility(View.VISIBLE);
	}
	
	public void showQualityView(List<TrackInfo> list,String headString){
		heightString = headString;
		if(titleList == null){
			titleList = new ArrayList<Object>();
		}
		titleList.clear();
		if(list != null && list.size()>0){
			for (TrackInfo trackInfo : list) {
				// Each track's definition code is looked up in the title map, e.g. "HD" adds its
				// display label; a code missing from the map adds null, which then shows as an
				// empty, unhighlighted row.
				titleList.add(getQualitysTitle().get(trackInfo.getVodDefinition()));
			}
		}
		adapter.updateListView(titleList);
		VideoQualityView.this.setVisibility(View.VISIBLE);
	}
	
	public void showQualityView(String string){
		heightString = string;
		if(titleList == null){
			titleList = new ArrayList<Object>();
		}
		titleList.clear();
		titleList.addAll(getQualityList());
		MyLog.i("showQualityView", "heightString:" + heightString);
		MyLog.i("showQualityView", "titleList:" + titleList);
		adapter.updateListView(titleList);
		
		VideoQualityView.this.setVisibility(View.VISIBLE);
	}
	
	public static Map<String, String> getQualitysTitle() {
        if (qualityTitle == null) {
            qualityTitle = new HashMap<String, String>();
            qualityTitle.put("FD", "流畅");
            qualityTitle.put("LD", "标清");
            qualityTitle.put("SD", "高清");
            qualityTitle.put("HD", "超清");
            qualityTitle.put("2K", "2K");
            qualityTitle.put("4K", "4K");
            qualityTitle.put("OD", "原画");
        }
        return qualityTitle;
    }
	
	/**
	 * Reverses the title map for five labels; "2K" and "4K" are not handled, so they and any
	 * unknown label return "str". A null argument throws NullPointerException because switch on a
	 * String dereferences it.
	 */
	public static String zhToEn(String chinese){
		switch(chinese){
		case "流畅":
			return "FD";
		case "标清":
			return "LD";
		case "高清":
			return "SD";
		case "超清":
			return "HD";
		case "原画":
			return "OD";
		}
		return "str";
	}
	
	/**
	 * Offers four of the seven labels in the title map; the 2K, 4K and original entries are not
	 * listed.
	 */
	public static List<String> getQualityList(){
		if(qualityList == null){
			qualityList = new ArrayList<String>();
			qualityList.add("流畅");
			qualityList.add("标清");
			qualityList.add("高清");
			qualityList.add("超清");
		}
		return qualityList;
	}
	
	/**
	 * Speeds are kept as text so they can be shown and compared with heightString directly.
	 */
	public static List<String> getSpeed(){
		if(speedList == null){
			speedList = new ArrayList<String>();
			speedList.add("0.5");
			speedList.add("0.75");
			speedList.add("1.0");
			speedList.add("1.25");
			speedList.add("1.5");
			speedList.add("1.75");
			speedList.add("2.0");
		}
		return speedList;
	}
}
