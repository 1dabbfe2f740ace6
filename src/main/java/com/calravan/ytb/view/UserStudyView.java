/*
 * Panel with two switchable sections, past study records in a horizontal strip and today's study
 * plan, plus a button whose target follows the selected section. showData hides the panel and
 * fetches the records, then fetches the plan from inside that callback, so both results are in
 * place before the section and visibility are decided. updateView stores the selected section in
 * viewType and restyles the two titles. onClick switches sections or opens the activity that
 * matches the section.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.MyStudyRecordA;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFace3;
import com.calravan.ytb.studyClock.StudyA;
import com.calravan.ytb.studyClock.StudyAlertView;
import com.calravan.ytb.util.MyLog;

import java.util.List;
import java.util.Map;

public class UserStudyView extends LinearLayout implements View.OnClickListener {

	private final Context context;
	private final TextView studyRecordTitleTV;
	private final TextView studyAlertTitleTV;
	private final HorizontalScrollView studyRecordView;
	private final StudyAlertView studyAlertView;
	private final LinearLayout studyRecordLL;
	private final RelativeLayout todayStudyPlanRL;
	/**
	 * Selected section: 0 until updateView runs, 1 for records, 2 for the plan; onClick reads it
	 * to choose the activity opened by mortBtn.
	 */
	int viewType = 0;
	private final TextView mortBtn;
	private final TextView notStudyAlertTV;
	/**
	 * Results of the last showData call; the plan callback reads both to decide what to show.
	 */
	private JSONArray studyRecords;
	private JSONObject studyToday;
	
	public UserStudyView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_study_set, this);
		studyRecordTitleTV = (TextView) findViewById(R.id.study_record_title_tv);
		studyRecordTitleTV.setOnClickListener(this);
		studyAlertTitleTV = (TextView) findViewById(R.id.study_alert_title_tv);
		studyAlertTitleTV.setOnClickListener(this);
		mortBtn = findViewById(R.id.mort_btn);
		mortBtn.setOnClickListener(this);
		studyRecordView = findViewById(R.id.horizontal_scroll_view);
		studyRecordLL = findViewById(R.id.set_view_ll);
		todayStudyPlanRL = findViewById(R.id.today_study_plan_rl);
		studyAlertView = findViewById(R.id.study_alert_view);
		// The alert view's own text colours are set once here, and the empty-plan message stays
		// hidden until the plan result is known.
		studyAlertView.getVideoNameTV().setTextColor(ResourcesCompat.getColor(this.getResources(), R.color.text5, null));
		studyAlertView.getProgressTV().setTextColor(ResourcesCompat.getColor(this.getResources(), R.color.text3, null));
		notStudyAlertTV = findViewById(R.id.not_study_alert_tv);
		notStudyAlertTV.setVisibility(GONE);
	}
	
	public void showData(){
		// The panel stays hidden while loading, so it is never shown half filled.
		setVisibility(GONE);
		InterFace.getStudyRecord(new QFHttpInterface.RequestDataCallBack() {
			
			@Override
			public void completeback(Base base,Exception e) {
				MyLog.i("initFunction", "base.getResult : " + base.getResult());
				// Records are used only with a success code and a List result; each element
				// becomes a StudyView1 row, added to studyRecordLL in response order.
				if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult()!=null && base.getResult() instanceof List) {
					
					studyRecords = (JSONArray) base.getResult();
					for (Object studyRecord : studyRecords) {
						StudyView1 studyView1 = new StudyView1(context);
						studyView1.showData((Map<String, Object>) studyRecord);
						studyRecordLL.addView(studyView1);
					}
					
					studyRecordLL.setVisibility(VISIBLE);
				} 

				// The plan request is nested, so it starts only after the records callback has
				// finished, whether or not the records request succeeded.
				InterFace3.indexStudyPlan(new QFHttpInterface.RequestDataCallBack() {
					
					@Override
					public void completeback(Base base, Exception e) {
						if(BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult()!=null && base.getResult() instanceof Map) {
							studyToday = (JSONObject) base.getResult();
							studyAlertView.showData(studyToday);
							setVisibility(VISIBLE);
						}else {
							setVisibility(GONE);
						}
						
						// A missing or empty record list hides the records title and the strip.
						if (studyRecords==null || studyRecords.size()==0) {
							studyRecordTitleTV.setVisibility(GONE);
							studyRecordView.setVisibility(GONE);
						}
						// With no plan, the records section is selected and the empty-plan message
						// is shown; with a plan, the plan section is selected.
						if (studyToday==null) {
							studyAlertView.setVisibility(GONE);
							notStudyAlertTV.setVisibility(VISIBLE);
							updateView(1);
						}else {
							studyAlertView.setVisibility(VISIBLE);
							notStudyAlertTV.setVisibility(GONE);
							updateView(2);
						}
						setVisibility(VISIBLE);
					}
					
				});
			}
		});
	}
	
	/**
	 * Value 1 enlarges and highlights the records title (16 sp, text5) and shows the strip; value
	 * 2 does the same for the plan title and shows todayStudyPlanRL. Any other value changes only
	 * viewType. On API 23 and later, setTextAppearance runs after the size and colour, so any size
	 * or colour the style defines replaces them.
	 */
	private void updateView(int viewType){
		this.viewType = viewType;
		if (viewType == 1) {
			mortBtn.setText("全部记录");
			studyRecordTitleTV.setVisibility(VISIBLE);
			studyRecordTitleTV.setTextSize(16);
			studyRecordTitleTV.setTextColor(ResourcesCompat.getColor(this.getResources(), R.color.text5, null));
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				studyRecordTitleTV.setTextAppearance(R.style.TextStyleHighlight);
			}
			studyRecordView.setVisibility(VISIBLE);
			studyAlertTitleTV.setVisibility(VISIBLE);
			studyAlertTitleTV.setTextSize(14);
			studyAlertTitleTV.setTextColor(ResourcesCompat.getColor(this.getResources(), R.color.text3, null));
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				studyAlertTitleTV.setTextAppearance(R.style.TextStyleNormal);
			}
			todayStudyPlanRL.setVisibility(GONE);
		}else if(viewType == 2){
			mortBtn.setText("全部计划");
			studyRecordTitleTV.setVisibility(VISIBLE);
			studyRecordTitleTV.setTextSize(14);
			studyRecordTitleTV.setTextColor(ResourcesCompat.getColor(this.getResources(), R.color.text3, null));
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				studyRecordTitleTV.setTextAppearance(R.style.TextStyleNormal);
			}
			studyRecordView.setVisibility(GONE);
			studyAlertTitleTV.setVisibility(VISIBLE);
			studyAlertTitleTV.setTextSize(16);
			studyAlertTitleTV.setTextColor(ResourcesCompat.getColor(this.getResources(), R.color.text5, null));
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				studyAlertTitleTV.setTextAppearance(R.style.TextStyleHighlight);
			}
			todayStudyPlanRL.setVisibility(VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.study_record_title_tv) {
			updateView(1);
		}else if (view.getId() == R.id.study_alert_title_tv) {
			updateView(2);
		}else if (view.getId() == R.id.mort_btn) {
			if (viewType==1) {
				Intent intent = new Intent(context, MyStudyRecordA.class);
				context.startActivity(intent);
			}else if (viewType==2) {
				Intent intent = new Intent(context, StudyA.class);
				context.startActivity(intent);
			}
			
		}
	}
}
