/*
 * Builds the screen that turns a recommended study plan into a saved plan. On create it reads
 * "recommondNo" from the intent and, if present, fetches the plan detail. It renders each course
 * group with its videos and sums the total video minutes and the video count. The user picks a
 * start date and study weekdays and chooses between a minutes-per-day mode ("1") and a
 * chapters-per-day mode ("2"). The minus and plus buttons step the daily amount, and the value
 * shown is capped by those totals. Save checks the date, the weekdays and the fetched "info"
 * object, then posts the plan with the number currently shown.
 */
package com.calravan.ytb.studyClock;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.TimePickerView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.TrainingCenter.VideoPlayerlA;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace3;
import com.calravan.ytb.setView.VerticalSetView;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class StudyRecommondEditA extends BaseActivity implements View.OnClickListener {

    private LinearLayout contentLL;
    private TimePickerView pvTime;
    private TextView numTV;
    private TextView startTimeTV;
    private TextView studyWeekTV;
    private TextView studyTypeBtn1;
    private TextView studyTypeBtn2;
    private TextView studyPlanCountTitleTV;
    private TextView companyTV;
    private TextView reduceBtn;
    private TextView addBtn;
    /**
     * Mode flag sent unchanged on save: "1" means the daily amount is in minutes, "2" means it is
     * in chapters; the click handlers branch on it.
     */
    private String studyType = "1";
    /**
     * Daily chapter count in mode "2"; starts at 1, and the minus button never takes it below 1.
     */
    private int studyCount = 1;
    /**
     * Daily minutes in mode "1"; moves in steps of 5, and the minus button never takes it below 5.
     */
    private int studyLenght = 5;
    /**
     * Total video length: summed in seconds while showDataList runs, then divided by 60 into whole
     * minutes, e.g. 150 s becomes 2.
     */
    private long videoLenght = 0;
    /**
     * Number of videos counted across every group in showDataList; the upper bound for the chapter
     * count.
     */
    private int videoCount = 0;
    private String recommondNo;
    /**
     * Result of the detail request; its "dataList" drives the rendered list and its "info"
     * supplies the title and plan type on save. It stays null until a successful response arrives.
     */
    private JSONObject studyPlanRecommondInfo;

    @Override
    public void onClick(View view) {
        // Several ids share one action, so tapping the row, its text or its arrow opens the same
        // picker.
        switch (view.getId()){
            case R.id.start_time_ll:
            case R.id.start_time_tv:
            case R.id.next_icon1:
                showTimePickerView();
                break;
            case R.id.study_week_ll:
            case R.id.study_week_tv:
            case R.id.next_icon2:
                // The current text is passed to the selector, and the chosen string replaces it;
                // that text is later sent as weekDay.
                SelectStudyWeek.showData(this, studyWeekTV.getText().toString().trim(), new SelectStudyWeek.OnSelectListener() {
                    @Override
                    public void onSelected(String weeks) {
                        studyWeekTV.setText(weeks);
                    }
                });
                break;
            case R.id.study_type_btn1:
                studyTypeBtn1.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.r_3_blue_bg, null));
                studyTypeBtn2.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.r_3_grep_side_white_bg, null));
                studyTypeBtn1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                studyTypeBtn2.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text5, null));
                // Padding is set again after setBackground because a background drawable with its
                // own padding replaces the view's padding.
                studyTypeBtn1.setPadding(20, 16, 20, 16);
                studyTypeBtn2.setPadding(20, 16, 20, 16);
                studyType = "1";
                // The displayed value is clamped to the total, e.g. studyLenght 30 with
                // videoLenght 20 shows 20.
                numTV.setText(String.valueOf(Math.min(studyLenght, videoLenght)));
                studyPlanCountTitleTV.setText("每日计划学习时间");
                companyTV.setText("分钟");
                break;
            case R.id.study_type_btn2:
                studyTypeBtn1.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.r_3_grep_side_white_bg, null));
                studyTypeBtn2.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.r_3_blue_bg, null));
                studyTypeBtn1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text5, null));
                studyTypeBtn2.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                studyTypeBtn1.setPadding(20, 16, 20, 16);
                studyTypeBtn2.setPadding(20, 16, 20, 16);
                studyType = "2";
                numTV.setText(String.valueOf(Math.min(studyCount, videoLenght)));
                studyPlanCountTitleTV.setText("每日计划学习章节数");
                companyTV.setText("节");
                break;
            case R.id.reduce_btn:
                // Minus: in minute mode it lowers by 5 but not below 5; in chapter mode it lowers
                // by 1 but not below 1. The shown number is refreshed in both cases.
                if("1".equals(studyType)){
                    if(studyLenght > 5){
                        studyLenght -= 5;
                    }
                    numTV.setText(String.valueOf(Math.min(studyLenght, videoLenght)));
                }else{
                    if(studyCount > 1){
                        studyCount -= 1;
                    }
                    numTV.setText(String.valueOf(Math.min(studyCount, videoCount)));
                }
                break;
            case R.id.add_btn:
                if("1".equals(studyType)){
                    // Minutes rise only while below the total, so the field can overshoot it by up
                    // to 4. For example, with a total of 12, a value of 10 becomes 15, but the
                    // display stays clamped at 12.
                    if(studyLenght < videoLenght){
                        studyLenght += 5;
                    }
                    numTV.setText(String.valueOf(Math.min(studyLenght, videoLenght)));
                }else{
                    // Chapters rise only while below videoCount, so they never exceed it.
                    if(studyCount < videoCount){
                        studyCount += 1;
                    }
                    numTV.setText(String.valueOf(Math.min(studyCount, videoCount)));
                }
                break;
            case R.id.save_btn:
                // The checks run in order: start date, then weekdays, then plan info. The first
                // one that fails shows a toast and stops the save.
                String beginTime = startTimeTV.getText().toString().trim();
                if(StringUtil.checkNull(beginTime)){
                    showToast("请选择开始时间");
                    return;
                }
                String weekDay = studyWeekTV.getText().toString().trim();
                if(StringUtil.checkNull(weekDay)){
                    showToast("请选择学习日");
                    return;
                }
                JSONObject info = null;
                // "info" exists only after recommendStudyPlanDetail succeeded, so saving before
                // the detail arrives ends with the error toast.
                if(Objects.nonNull(studyPlanRecommondInfo) && Objects.nonNull(studyPlanRecommondInfo.get("info"))){
                    info = studyPlanRecommondInfo.getJSONObject("info");
                }
                if(Objects.isNull(info)){
                    showToast("错误");
                    return;
                }
                String title = info.getString("planTitle");
                String studyPlanType = info.getString("studyPlanType");
                // The amount sent is the clamped text in numTV, not the raw studyLenght or
                // studyCount field; the first and last string arguments are passed empty.
                InterFace3.saveStudyPlan("", recommondNo, title, studyPlanType, beginTime, weekDay, studyType,
                        numTV.getText().toString().trim(), "", new QFHttpInterface.RequestDataCallBack() {
                            @Override
                            public void completeback(Base base, Exception e) {
                                // On a success code the application's finishStudyRecommendA is
                                // called; the server message is shown whether or not the save
                                // succeeded.
                                if(BaseInterFace.SUCCESS.equals(base.getCode())){
                                    YTBApplication.finishStudyRecommendA();
                                }
                                showToast(base.getMessage());
                            }
                        });
                break;
        }
    }

    /**
     * 显示时间选择器
     */
    private void showTimePickerView() {
        // The picker is built once and kept, so later taps only show it again with its previous
        // wheel state.
        if (pvTime == null) {
            //选中事件回调
            TimePickerView.OnTimeSelectListener listener = new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date,View v) {//选中事件回调
                    // Only the date is kept, formatted as yyyy-MM-dd; this text becomes beginTime
                    // on save.
                    startTimeTV.setText(TimeUtil.getTimeString(date.getTime(), "yyyy-MM-dd"));
                }
            };
            // The flags enable only the year, month and day wheels; the hour, minute and second
            // wheels are hidden.
            boolean[] type = {true, true, true, false, false, false};
            Calendar calendar = Calendar.getInstance();
            Calendar colck2 = Calendar.getInstance();
            // The selectable range runs from the current moment to ten years ahead.
            colck2.add(Calendar.YEAR, 10);
            pvTime = new TimePickerView.Builder(this, listener)
                    .setType(type)
                    .setTitleText("选择开始时间")
                    .setTitleSize(20)//标题文字大小
                    .setTitleColor(Color.BLACK)//标题文字颜色
                    .setTitleBgColor(Color.WHITE)
                    .setCancelText("取消")
                    .setSubmitText("确定")
                    .setSubmitColor(Color.BLUE)//确定按钮文字颜色
                    .setCancelColor(Color.GRAY)//取消按钮文字颜色
                    .setContentSize(20)//滚轮文字大小
                    .setBgColor(ResourcesCompat.getColor(getResources(), R.color.white95, null))
                    .setOutSideCancelable(true)
                    .isCyclic(true)//是否循环滚动
                    .setDate(Calendar.getInstance())// 如果不设置的话，默认是系统时间
                    .setRangDate(calendar, colck2)//起始终止年月日设定
                    .setLabel("年", "月", "日", "时", "分", "秒")
                    .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                    .build();
        }
        pvTime.show();
        MyLog.i(tag, "showTimePickerView2");
    }

    /**
     * Expects a list of maps, each with "className", "isCertificate" and "classList" (a list of
     * video maps). It adds one VerticalSetView per group, holding one StudyVideoView1 per video.
     * While doing so it adds to videoLenght and videoCount.
     */
    private void showDataList(List dataList){
        if(Objects.isNull(dataList)){
            return;
        }
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 10 dp bottom margin; the same params object is shared by every group view.
        llp.bottomMargin = (int)(Config.DENSITY * 10);
        for (Object js1:dataList) {
            Map map = (Map) js1;
            VerticalSetView verticalSetView = new VerticalSetView(this);
            verticalSetView.setLayoutParams(llp);
            verticalSetView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.round_5_white_bg, null));
            verticalSetView.setPadding(0, 10, 0, 10);
            verticalSetView.getTitleTV().setText(String.valueOf(map.get("className")));
            // Caps the title width at the screen width minus 60 dp on each side.
            verticalSetView.getTitleTV().setMaxWidth((int)(Config.SCREEN_WIDTH - 60 * Config.DENSITY * 2));
            verticalSetView.getNextIcon().setVisibility(View.GONE);
            // Comparing through String.valueOf lets both a numeric 1 and the string "1" show the
            // assessment label.
            if("1".equals(String.valueOf(map.get("isCertificate")))){
                verticalSetView.getMoreTV().setVisibility(View.VISIBLE);
                verticalSetView.getMoreTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.red1, null));
                verticalSetView.getMoreTV().setBackground(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.certificate_icon, null));
                verticalSetView.getMoreTV().setText("配套考核");
                verticalSetView.getMoreTV().setTextSize(11);
                verticalSetView.getMoreTV().setPadding(10, 5, 10, 5);
            }else {
                verticalSetView.getMoreTV().setVisibility(View.GONE);
            }
            //章节分类
            List classList = (List) map.get("classList");

            MyLog.i(tag, "videolist" + classList);
            //视频列表
            for (Object videoObject:classList
            ) {
                Map videoInfo = (Map) videoObject;
                // finishRate picks the label: 0 gives not started, 100 gives completed, and
                // anything else shows the percentage, e.g. 45 shows 已观看45%.
                int finishRate = StringUtil.toInt(videoInfo.get("finishRate"));
                MyLog.i("showData", "finishRate" + finishRate);
                StudyVideoView1 studyVideoView1 = new StudyVideoView1(this);
                studyVideoView1.getTitleTV().setText(String.valueOf(videoInfo.get("videoName")));
                // Seconds are shown as whole minutes by integer division, e.g. 150 shows 2分钟.
                studyVideoView1.getVideoLenghtTV().setText((StringUtil.toInt(videoInfo.get("videoLength")) / 60) + "分钟");
                studyVideoView1.getLookProgressTV().setVisibility(View.VISIBLE);
                if(finishRate == 0){
                    studyVideoView1.getLookProgressTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text2, null));
                    studyVideoView1.getLookProgressTV().setText("未开始");
                }else if(finishRate == 100){
                    studyVideoView1.getLookProgressTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_green, null));
                    studyVideoView1.getLookProgressTV().setText("已完成");
                }else{
                    studyVideoView1.getLookProgressTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text3, null));
                    studyVideoView1.getLookProgressTV().setText("已观看" + finishRate + "%");
                }
                studyVideoView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(StudyRecommondEditA.this, VideoPlayerlA.class);
                        // Opens the player for this video with listType "1" and an empty listId;
                        // videoNo is formatted into a string first.
                        intent.putExtra("videoNo", String.format("%s", videoInfo.get("videoNo")));
                        intent.putExtra("listType", "1");
                        intent.putExtra("listId", "");
                        startActivity(intent);
                    }
                });
                verticalSetView.getItemsLL().addView(studyVideoView1);
                // Raw seconds are summed here and converted once after all groups are done.
                videoLenght += StringUtil.toLong(videoInfo.get("videoLength"));
                videoCount++;
            }
            contentLL.addView(verticalSetView);
        }
        // Example: videos of 300 s and 150 s sum to 450 s, which becomes 7 minutes.
        videoLenght = videoLenght / 60;
        MyLog.i(tag, "videoCount:" + videoCount);
        MyLog.i(tag, "videoLenght:" + videoLenght);

    }

    /**
     * Fetches the plan detail. Only a success code with a Map result is stored and rendered; any
     * other response leaves the list empty and studyPlanRecommondInfo null.
     */
    private void recommendStudyPlanDetail(){
        InterFace3.recommendStudyPlanDetail(recommondNo, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if(BaseInterFace.SUCCESS.equals(base.getCode())){
                    if(Objects.nonNull(base.getResult()) && base.getResult() instanceof Map){
                        studyPlanRecommondInfo = (JSONObject) base.getResult();
                        showDataList((List) studyPlanRecommondInfo.get("dataList"));
                    }
                }
            }
        });
    }

    /**
     * Must run after the layout is attached in onCreate, because every lookup here uses
     * findViewById on that layout.
     */
    private void initView(){
        findViewById(R.id.start_time_ll).setOnClickListener(this);
        findViewById(R.id.study_week_ll).setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);
        findViewById(R.id.next_icon1).setOnClickListener(this);
        findViewById(R.id.next_icon2).setOnClickListener(this);
        contentLL = findViewById(R.id.content_ll);
        startTimeTV = findViewById(R.id.start_time_tv);
        startTimeTV.setOnClickListener(this);
        studyWeekTV = findViewById(R.id.study_week_tv);
        studyWeekTV.setOnClickListener(this);
        studyTypeBtn1 = findViewById(R.id.study_type_btn1);
        studyTypeBtn1.setPadding(20, 16, 20, 16);
        studyTypeBtn1.setOnClickListener(this);
        studyTypeBtn2 = findViewById(R.id.study_type_btn2);
        studyTypeBtn2.setPadding(20, 16, 20, 16);
        studyTypeBtn2.setOnClickListener(this);
        studyPlanCountTitleTV = findViewById(R.id.study_plan_count_title);
        companyTV = findViewById(R.id.company_tv);
        reduceBtn = findViewById(R.id.reduce_btn);
        reduceBtn.setOnClickListener(this);
        numTV = findViewById(R.id.num_tv);
        addBtn = findViewById(R.id.add_btn);
        addBtn.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is wrapped in the navigation bar and added before initView looks up its
        // views.
        addContentView(initNavBar(R.layout.a_study_recommond_edit), params);
        initView();
        getTitleTV().setText("学习计划设置");
        recommondNo = getIntent().getStringExtra("recommondNo");
        MyLog.i(tag, "recommondNo:" + recommondNo);
        // The detail is requested only when a non-empty recommendation number was passed in the
        // intent.
        if(!StringUtil.checkNull(recommondNo)){
            recommendStudyPlanDetail();
        }
    }
}
