/*
 * Shows a month-by-month timetable of either live sessions or exams, chosen by the dataType intent
 * extra, in a pull-to-refresh list. onCreate takes the first day of the current month as the query
 * start, picks the adapter that matches dataType and loads. The calendar button opens a month
 * picker that resets both range strings and reloads. getdata fetches the range in one request,
 * adds the rows to the datas list shared by both adapters, and records in monthMap the id of the
 * first row of each month, so the item views show the month label only on that row; for live
 * sessions it also scrolls to the first session that has not started.
 */
package com.calravan.ytb.TrainingCenter;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimerListA extends BaseActivity {
	
	/**
	 * "1" selects live sessions and "9" exams; with any other value no adapter is set and getdata
	 * sends no request.
	 */
	private String dataType = "1";
	
	private XListView myList;
	private CommonObjectAdapter liveAdapter;//直播
	private CommonObjectAdapter examinationAdapter;//考试
	/**
	 * Rows are the maps returned by the server; both adapters wrap this same list, and only the
	 * one set on myList is drawn.
	 */
	private final List<Object> datas = new ArrayList<>(); 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(initNavBar(R.layout.a_base_xlistview), params);
		initView();
		dataType = getIntent().getStringExtra("dataType");
		// An absent or empty extra, as checkNull reports it, falls back to live sessions.
		if(StringUtil.checkNull(dataType)){
			dataType = "1";
		}
		SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
        Date date = new Date();
        c.setTime(date);
        selectedYear = c.get(Calendar.YEAR);
        selectedMonth = c.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, hence the +1, so MONTH 0 gives year-1-01; endTimeStr is
        // not set here and gets a value only from the date dialog.
        startTimeStr = selectedYear+"-"+(selectedMonth+1)+"-01";
        MyLog.i(tag, "startTimeStr: "+startTimeStr);
        MyLog.i(tag, "endTimeStr: "+endTimeStr);
        if("1".equals(dataType)){
        	myList.setAdapter(liveAdapter);
        }else if("9".equals(dataType)){//考试
        	myList.setAdapter(examinationAdapter);
        }
        getdata(false);
	}

	private void initView(){
		getTitleTV().setText("课程时间表");
		
		//日历
		getRightIV().setVisibility(View.VISIBLE);
		getRightIV().setColorFilter(ResourcesCompat.getColor(getResources(), R.color.gray_dark_bg,null));
		getRightIV().setImageResource(R.drawable.rili);
		getRightIV().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseDateDialog();
			}
		});
		
		// 直播
		liveAdapter = new CommonObjectAdapter(datas);
		liveAdapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {

			@Override
			public View getItemView(List<Object> list, int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				if(convertView == null){
					holder = new ViewHolder();
					// Inflated only when no row is recycled; later calls reuse the holder kept in
					// the tag, so every per-row state must be set below on each call.
					convertView = getLayoutInflater().inflate(R.layout.view_clean, null);
					holder.content = (LinearLayout)convertView.findViewById(R.id.content_ll);
					holder.liveTimeView = new LiveTimeView(TimerListA.this);
					holder.content.addView(holder.liveTimeView);
					convertView.setTag(holder);
				}else{
					holder =  (ViewHolder) convertView.getTag();
				}

				Map<String, Object> data = (Map<String, Object>) datas.get(position);
				holder.liveTimeView.showData(data);
				
				String month = TimeUtil.stringDate2Str(String.valueOf(data.get("liveStartTime")), "yyyy-MM");
				String dataId = String.valueOf(data.get("liveId"));
				MyLog.i("getRecommendCourse", dataId +" : " + monthMap.get(month));
				// Only the row whose liveId equals the id stored for its month key shows the
				// label; the else branch is needed because a recycled view may still show the
				// label from an earlier row.
				if(dataId.equals(monthMap.get(month))){//月份的第一个item
					holder.liveTimeView.getMonthTV().setVisibility(View.VISIBLE);
				}else{
					holder.liveTimeView.getMonthTV().setVisibility(View.INVISIBLE);
				}
				return convertView;
			}

			@Override
			public void updateListoneView(View childAt, int index) {
				
			}
			
			class ViewHolder{
				LinearLayout content;
				LiveTimeView liveTimeView;
			}
			
		});
		
		//考试
		examinationAdapter = new CommonObjectAdapter(datas);
		examinationAdapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {

			@Override
			public View getItemView(List<Object> list, int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				if(convertView == null){
					holder = new ViewHolder();
					convertView = getLayoutInflater().inflate(R.layout.view_clean, null);
					holder.content = (LinearLayout)convertView.findViewById(R.id.content_ll);
					holder.examinationTimerView = new ExaminationTimerView(TimerListA.this);
					holder.content.addView(holder.examinationTimerView);
					convertView.setTag(holder);
				}else{
					holder =  (ViewHolder) convertView.getTag();
				}

				Map<String, Object> data = (Map<String, Object>) datas.get(position);
				holder.examinationTimerView.showData(data);
				
				// Same month-label scheme as the live adapter, keyed by startTime and courseNo
				// instead.
				String month = TimeUtil.stringDate2Str(String.valueOf(data.get("startTime")), "yyyy-MM");
				String dataId = String.valueOf(data.get("courseNo"));
				if(dataId.equals(monthMap.get(month))){//月份的第一个item
					holder.examinationTimerView.getMonthTV().setVisibility(View.VISIBLE);
				}else{
					holder.examinationTimerView.getMonthTV().setVisibility(View.INVISIBLE);
				}
				return convertView;
			}

			@Override
			public void updateListoneView(View childAt, int index) {
				
			}
			
			class ViewHolder{
				LinearLayout content;
				ExaminationTimerView examinationTimerView;
			}
			
		});

		myList = (XListView)findViewById(R.id.list_view);
		// Pull-up loading is switched off here; a refresh reloads the whole range through
		// getdata(false).
		myList.setPullLoadEnable(false);
		myList.setDividerHeight(0);
		myList.setDivider(null);
		myList.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				getdata(false);
			}

			@Override
			public void onLoadMore() {
				getdata(true);
			}

		});
	}
	
	/**
	 * Called at the end of each request callback, whether or not it succeeded, to end the list's
	 * refresh and load states, stamp the refresh time and close the loading dialog opened by
	 * getdata.
	 */
	private void onLoad() {
		myList.stopRefresh();
		myList.stopLoadMore();
		myList.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
		closeLoadingDialog();
	}
	
	/**
	 * Maps a yyyy-MM key to the id of the first row of that month; emptied along with datas on a
	 * full reload, while with isAppend the ids already stored are kept.
	 */
	private final Map<String, String> monthMap = new HashMap<>();
	public void getdata(final boolean isAppend){
		loadingDialog.show();
		// A full reload empties the rows and month keys and notifies both adapters, so old rows
		// are not shown while the request runs.
		if(!isAppend){
			datas.clear();
			monthMap.clear();
			liveAdapter.notifyDataSetChanged();
			examinationAdapter.notifyDataSetChanged();
		}
		// A one-element array so the anonymous callback can change it; it ends up holding the row
		// to scroll to, with 0 meaning no scroll.
		final int[] position = {0};
		if("1".equals(dataType)){//直播
			// Page 0 with size 9999 asks for the whole range in one request.
			InterFace.getTimeSlotLive(0, 9999, startTimeStr, endTimeStr, new QFHttpInterface.RequestDataCallBack() {
				@Override
				public void completeback(Base base, Exception ex) {
					// With any other code or a non-list result nothing is added, but the adapter
					// is still refreshed and the loading state ended.
					if(BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult()!=null && base.getResult() instanceof List){
						List<Map<String, Object>> result = (List<Map<String, Object>>)base.getResult();
						datas.addAll(result);
						int index = 0;
						for(Map<String, Object> data : result){
							String month = TimeUtil.stringDate2Str(String.valueOf(data.get("liveStartTime")), "yyyy-MM");
							String id = String.valueOf(data.get("liveId"));
							// Rows are handled in server order, so the first row of each month is
							// the one stored.
							if(!monthMap.containsKey(month)){
								monthMap.put(month, id);
							}
							
							long time = TimeUtil.stringDate2Sec(String.valueOf(data.get("liveStartTime")), "yyyy-MM-dd HH:mm:ss");
							// While position[0] is still 0, each row whose start time is not later
							// than now raises index, and a later row adds index to position[0];
							// for example rows past, past, future give index 2 and position 2, so
							// the list scrolls to the third row.
							if(position[0]==0){
								if(time > System.currentTimeMillis()){//第一项还没过期
									position[0] += index;
								}else{
									index += 1;
								}
							}
						}
					}
					liveAdapter.updateListView(datas);
					onLoad();
					MyLog.i("getdata","position[0] : "+ position[0]);
					if(position[0] > 0){
						myList.setSelection(position[0]);
					}
				}
			});
		}else if("9".equals(dataType)){//考试
			InterFace.getExaminationList2("","",startTimeStr,endTimeStr,"", 0, 9999, new QFHttpInterface.RequestDataCallBack() {
					@Override
					public void completeback(Base base, Exception ex) {
						if(BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult()!=null && base.getResult() instanceof List){
							List<Map<String, Object>> result = (List<Map<String, Object>>)base.getResult();
							datas.addAll(result);
							for(Map<String, Object> data : result){
								String month = TimeUtil.stringDate2Str(String.valueOf(data.get("startTime")), "yyyy-MM");
								String id = String.valueOf(data.get("courseNo"));
								if(!monthMap.containsKey(month)){
									monthMap.put(month, id);
								}
							}
						}
						examinationAdapter.updateListView(datas);
						onLoad();
					}
				});
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private String startTimeStr,endTimeStr;
	private int selectedYear,selectedMonth;
	/**
	 * Opens a date picker on the selected year and month with day 1; choosing a date sets the
	 * range to that whole month and reloads.
	 */
	public void chooseDateDialog(){
		int day = 1;
		DatePickerDialog d = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				MyLog.i(tag,"year:" + year);
				MyLog.i(tag, "month:" + monthOfYear);
				MyLog.i(tag,"dayOfMonth:" + dayOfMonth);
				//选择日期
				selectedYear = year;
				selectedMonth = monthOfYear;
		        // monthOfYear is zero-based, so monthOfYear 2 in year Y gives start Y-3-01 and end
		        // Y-4-01.
		        startTimeStr = year+"-"+(monthOfYear+1)+"-01";
		        // Only monthOfYear 11 passes this test: month 13 does not exist, so the end rolls
		        // over to January 1 of the next year.
		        if(monthOfYear+1 > 11){//12月的结束时间为次年1月1日
		        	endTimeStr = (year+1)+"-01-01";
		        }else{
		        	endTimeStr = year+"-"+(monthOfYear+2)+"-01";
		        }
		        MyLog.i(tag, "startTimeStr: "+startTimeStr);
		        MyLog.i(tag, "endTimeStr: "+endTimeStr);
		        getdata(false);
			}
		}, selectedYear, selectedMonth, day);
		DatePicker dp = findDatePicker((ViewGroup) d.getWindow().getDecorView());
		// Reaches a view by a fixed child-index path inside the picker and hides it; the casts
		// rely on that inner layout shape.
		if (dp != null) {
			((ViewGroup) ((ViewGroup) dp.getChildAt(2)).getChildAt(2)).getChildAt(2).setVisibility(View.GONE);
		}
        d.show();
	}

	/**
	 * 从当前Dialog中查找DatePicker子控件
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		// Depth-first search over the dialog's view tree; returns the first DatePicker found, or
		// null if group is null or holds none.
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}
	
}
