/*
 * Shows the detail of one study plan: the header text, the certificate state, a date calendar, and
 * one card per class that lists its videos. onCreate reads dataNo from the intent, binds the views
 * in initView and then calls initData. initData requests the plan with myStudyPlanDetail and
 * rebuilds the screen from the reply; pull-to-refresh runs it again. studyPlanInfo is the shared
 * state: initData sets it on a successful load, and the popup's edit action and each video's click
 * handler read it. The right nav icon opens a popup that either sends the loaded plan JSON to
 * StudyEditA or asks the server to leave the plan, closing the screen on success.
 */
package com.calravan.ytb.studyClock;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.QFBtn;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.TrainingCenter.VideoPlayerlA;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace3;
import com.calravan.ytb.setView.VerticalSetView;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.util.Map;

public class StudyDetailA extends BaseActivity implements View.OnClickListener{
   
    /**
     * Key of the plan, used in both server requests and again when a video is opened to choose
     * which list the player receives.
     */
    private String dataNo;//studyPlanNo

    private StudyCalendarView studyCalendarView;
    private LinearLayout contentLL;
    private TextView studyPlanNameTV,studyPlanProgressTV,studyPlanTimeTV,certificateNumTV;
    private QFBtn certificateLabel;

    private PopupWindow popupWindow;
    private SwipeRefreshLayout smartRefreshLayout;
	
	/**
	 * Stays null until the first successful load; a failed refresh leaves the previous value in
	 * place.
	 */
	private JSONObject studyPlanInfo;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }
    private void initView(){
    	// The refresh spinner is stopped at the end of the initData callback whether the request
    	// succeeded or not.
    	smartRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.smart_refresh_layout);
        smartRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });

        studyCalendarView=(StudyCalendarView) findViewById(R.id.study_plan_canlender_view);
    	// Hides the action row inside the calendar, which here only displays the plan's dates.
    	studyCalendarView.findViewById(R.id.date_picker_actions_ll).setVisibility(View.GONE);
        contentLL=(LinearLayout) findViewById(R.id.content_ll);
    	
        studyPlanNameTV=(TextView) findViewById(R.id.study_plan_name_tv);
        studyPlanProgressTV=(TextView) findViewById(R.id.study_plan_progress_tv);
        studyPlanTimeTV=(TextView) findViewById(R.id.study_plan_time_tv);
        
        certificateLabel=(QFBtn) findViewById(R.id.certificate_label);
        // The label is made visible before any data arrives; its text, icon and colour are set
        // later in initData.
        certificateLabel.setVisibility(View.VISIBLE);
        certificateNumTV=(TextView) findViewById(R.id.certificate_num_tv);
    }
	//显示弹出框
	private void showPopupView() {

		// The popup and its listeners are built once, on first use, and then reused on every later
		// tap.
		if (popupWindow == null) {
			View popupView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_study_detail_popup1, null);
			// The content view fills the popup, so tapping anywhere outside the three items lands
			// here and closes it.
			popupView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			popupView.findViewById(R.id.text_view1).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the editor only once a plan with an "info" object has been loaded; the
					// whole reply is passed on as a JSON string. The popup closes in either case.
					if(studyPlanInfo!=null&&studyPlanInfo.get("info")!=null){
						JSONObject info=studyPlanInfo.getJSONObject("info");
						Intent intent=new Intent();
						intent.setClass(StudyDetailA.this,StudyEditA.class);
						intent.putExtra("studyPlanInfo",studyPlanInfo.toJSONString());
						goActivity(intent);
					}
					popupWindow.dismiss();
				}
			});
			popupView.findViewById(R.id.text_view2).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The popup is dismissed at once, without waiting for the reply. The server's
					// message is shown as a toast whatever the outcome, but the screen closes only
					// on success.
					InterFace3.outStudyPlan(dataNo,new QFHttpInterface.RequestDataCallBack(){
						@Override
						public void completeback(Base bases, Exception e) {
							if(BaseInterFace.SUCCESS.equals(bases.getCode())&&bases.getResult()!=null&&bases.getResult() instanceof Map){
								finishAnim();
							}
							showToast(bases.getMessage());
						}
					});
					popupWindow.dismiss();
				}
			});
			popupView.findViewById(R.id.text_view3).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});

			// Both dimensions are MATCH_PARENT, so the popup covers the screen. Tapping the
			// background popupView dismisses it.
			popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);

			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {

				}
			});
		}

		// The popup is the size of the screen, so the title view mainly provides the window it
		// attaches to.
		popupWindow.showAtLocation(getTitleTV(), Gravity.BOTTOM, 0, 0);
	}
	private void initData(){
    	
    	InterFace3.myStudyPlanDetail(dataNo,new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base bases,Exception e) {
                // A reply counts as success only when the code equals SUCCESS and the result is a
                // Map; otherwise the screen keeps its old content.
                if(BaseInterFace.SUCCESS.equals(bases.getCode())&&bases.getResult()!=null&&bases.getResult() instanceof Map){
                	studyPlanInfo=(JSONObject) bases.getResult();
                	// From here on, "info" is read without a null check.
                	JSONObject info=(JSONObject) studyPlanInfo.get("info");

					MyLog.i(tag,"map"+studyPlanInfo);
                	// Builds HTML with grey labels and red, enlarged numbers; completeDay 12 and
                	// finishRate 40 render as "已学习12天  已完成40%".
                	String progress="<font color='#282a36'>"+"已学习"+"</font>"
                			+"<font color='#ff0000'><big>"+info.get("completeDay")+"</big></font>"
                			+"<font color='#282a36'>"+"天  已完成"+"</font>"
                			+"<font color='#ff0000'><big>"+info.get("finishRate")+"%"+"</big></font>";
                	Spanned result;
                	// API 24 and later uses the overload that takes flags; older versions use the
                	// single-argument form.
                	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                		result=Html.fromHtml(progress,Html.FROM_HTML_MODE_LEGACY);
                    }else{
                    	result=Html.fromHtml(progress);
                    }
                    studyPlanProgressTV.setText(result);
                	studyPlanNameTV.setText(String.valueOf(info.get("planTitle")));
                	studyPlanTimeTV.setText("执行时间："+info.get("startTime")+" 到 "+info.get("endTime"));
                	// -1 and 0 each pick a fixed label and hide the count. Any positive value
                	// shows the count, so 3 gives " x 3". A value below -1 matches no branch and
                	// leaves the label as it was.
                	int cerState=StringUtil.toInt(info.get("certificateState"));
                	if(cerState==-1){
                		certificateLabel.setText("未通过");
                		certificateLabel.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.study_plan_state2));
                		certificateLabel.setTextColor(ResourcesCompat.getColor(getResources(),R.color.title_red,null));
                		certificateNumTV.setVisibility(View.GONE);
                	}else if(cerState==0){
                		certificateLabel.setText("未考证");
                		certificateLabel.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.study_plan_state1));
                		certificateLabel.setTextColor(ResourcesCompat.getColor(getResources(),R.color.text2,null));
                		certificateNumTV.setVisibility(View.GONE);
                	}else if(cerState>0){
                		certificateLabel.setText("已考证");
                		certificateLabel.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.study_plan_state3));
                		certificateLabel.setTextColor(ResourcesCompat.getColor(getResources(),R.color.head_back_blue,null));
                		certificateNumTV.setVisibility(View.VISIBLE);
                		certificateNumTV.setText(" x "+cerState);
                	}
					studyCalendarView.setDateList((JSONArray) studyPlanInfo.get("dateList"),0);

                	// Clears the old cards first so that a refresh does not add a second copy of
                	// every class.
                	contentLL.removeAllViews();
                	JSONArray dataList=studyPlanInfo.getJSONArray("dataList");
                	
                	// One LayoutParams object is shared by every class card. It gives a 10dp
                	// bottom margin, which is 30 px when DENSITY is 3.
                	android.widget.LinearLayout.LayoutParams params=new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
                	params.bottomMargin=(int)(Config.DENSITY *10);
                	if(dataList!=null&&dataList.size()>0) {
                        // The raw double cast lets the loop treat each element of the JSONArray as
                        // a JSONObject.
                        for (JSONObject classData : (Iterable<JSONObject>) (Iterable) dataList) {

                            VerticalSetView classView=new VerticalSetView(StudyDetailA.this);
                            classView.setLayoutParams(params);
                            classView.setBackground(ResourcesCompat.getDrawable(getResources(),R.drawable.round_5_white_bg,null));
                            classView.setPadding(0,10,0,10);
                            classView.getTitleTV().setText((String.valueOf(classData.get("className"))));
							// Caps the class title at the screen width minus 120dp, leaving room
							// beside it for the assessment tag.
							classView.getTitleTV().setMaxWidth((int) (Config.SCREEN_WIDTH - Config.DENSITY * 120));
							classView.getNextIcon().setVisibility(View.GONE);

                            // The value is compared as a string, so both the number 1 and the text
                            // "1" show the "配套考核" tag.
                            if("1".equals(String.valueOf(classData.get("isCertificate")))){
								classView.getMoreTV().setVisibility(View.VISIBLE);
								classView.getMoreTV().setTextColor(ResourcesCompat.getColor(getResources(),R.color.red1,null));
								classView.getMoreTV().setBackground(ResourcesCompat.getDrawable(getResources(),R.drawable.certificate_icon,null));
								classView.getMoreTV().setText("配套考核");
								classView.getMoreTV().setTextSize(11);
								classView.getMoreTV().setPadding(10,5,10,5);
							}else{
								classView.getMoreTV().setVisibility(View.GONE);
							}
                            JSONArray videolist=classData.getJSONArray("classList");
                            MyLog.i(tag,"videolist"+videolist);
                            // Each class card gets one StudyVideoView1 per entry of its classList,
                            // added in server order.
                            for(JSONObject videoInfo:(Iterable<JSONObject>) (Iterable) videolist) {
                            	int finishRate=StringUtil.toInt(videoInfo.get("finishRate"));
								MyLog.i("showData","finishRate"+finishRate);
                            	StudyVideoView1 videoView=new StudyVideoView1(StudyDetailA.this);
                            	videoView.getTitleTV().setText(String.valueOf(videoInfo.get("videoName")));
                            	// Integer division drops the remainder, so a videoLength of 150
                            	// shows "2分钟" and any value under 60 shows "0分钟".
                            	videoView.getVideoLenghtTV().setText(StringUtil.toInt(videoInfo.get("videoLength"))/60+"分钟");
                            	// 0 shows the not-started text, exactly 100 shows completed, and
                            	// any other value shows its percentage; 45 becomes "已观看45%".
                            	if(finishRate==0){
                            		videoView.getLookProgressTV().setTextColor(ResourcesCompat.getColor(getResources(),R.color.text2,null));
									videoView.getLookProgressTV().setText("未开始");
								}else if(finishRate==100){
									videoView.getLookProgressTV().setTextColor(ResourcesCompat.getColor(getResources(),R.color.text_green,null));
                            		videoView.getLookProgressTV().setText("已完成");
								}else{
									videoView.getLookProgressTV().setTextColor(ResourcesCompat.getColor(getResources(),R.color.text3,null));
                            		videoView.getLookProgressTV().setText("已观看"+finishRate+"%");
								}
                            	// Each listener captures its own loop variable videoInfo, so a tap
                            	// always opens the video of the row that was tapped.
                            	videoView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MyLog.i("videoInfo:"+videoInfo);
										Intent intent=new Intent();
										intent.setClass(StudyDetailA.this,VideoPlayerlA.class);
										intent.putExtra("videoNo",videoInfo.getString("videoNo"));
										MyLog.i("studyPlanNo:"+studyPlanInfo.getString("studyPlanNo"));
										// When dataNo passes StringUtil.checkNull, the player gets
										// list type "5" with this plan's key. Otherwise it gets
										// the class type and class id stored on the video.
										if(!StringUtil.checkNull(dataNo)){
											intent.putExtra("listType","5");
											intent.putExtra("listId",dataNo);
										}else{
											intent.putExtra("listType",videoInfo.getString("classType"));
											intent.putExtra("listId",videoInfo.getString("classId"));
										}
										goActivity(intent);

                                    }
                                });
                            	
                            	classView.getItemsLL().addView(videoView);
                            }
                            contentLL.addView(classView);
                        }
					}

                }
                // Runs after both successful and failed replies, so the pull-to-refresh indicator
                // never stays spinning.
                smartRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // initNavBar wraps the layout in the shared navigation bar, and params is provided by
        // BaseActivity.
        addContentView(initNavBar(R.layout.a_study_detail),params);

        getTitleTV().setText("学习计划");

        // Turns the right nav icon into the menu button that opens the popup with its edit, leave
        // and cancel items.
        getRightIV().setVisibility(View.VISIBLE);
        getRightIV().setImageResource(R.drawable.more_2);
        getRightIV().setPadding(10,10,20,10);
        getRightIV().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupView();
			}
		});
        // Must be read before initData runs, because both the detail request and the video click
        // handlers use dataNo.
        dataNo=getIntent().getStringExtra("dataNo");
        MyLog.i(tag,"dataNo:"+dataNo);
        initView();
        initData();
        
    }
    
}
