/*
 * Lets the user adjust an existing study plan: it lists the plan's courses and videos with their
 * watch progress, lets the user pick study days and a daily amount in minutes or chapters, and
 * posts the result to the server. Plan data either comes in as a JSON string extra or is fetched
 * by plan number, and either way initData builds the screen. initData also fills the totals
 * videoLenght and videoCount, which cap the amount shown by the add and reduce buttons. Save sends
 * that shown amount together with fields from the plan's info object.
 */
package com.calravan.ytb.studyClock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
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

public class StudyEditA extends BaseActivity implements View.OnClickListener{
    private LinearLayout startStudyll,contentLL;
    private TextView studyWeekTV,studyTypeBtn1,studyTypeBtn2,numTV, studyPlanCountTitleTV, companyTV;
    private String studyType = "1";//1-分钟  2-章节
    /**
     * Daily chapter count in chapters mode; the reduce button never takes it below 1, and add
     * raises it by 1 only while it is below videoCount.
     */
    private int studyCount = 1;
    /**
     * Daily minutes in minutes mode, moved in steps of 5 with a floor of 5; one add step can carry
     * it past videoLenght, so every display clamps it with Math.min.
     */
    private int studyLenght = 5;
    private String studyPlanNo;
    /**
     * Sum of video lengths: seconds while initData adds them up, converted to whole minutes once
     * the loop ends.
     */
    private long videoLenght = 0;
    /**
     * Number of videos across every course group, used as the upper bound in chapters mode.
     */
    private int videoCount = 0;
    /**
     * Plan detail holding an "info" object and a "dataList" array of course groups; null until the
     * intent or the server supplies it.
     */
    private JSONObject studyPlanInfo;

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // All three views of the study-day row open the same picker, seeded with the current
            // text; the chosen value replaces that text, and save reads it back.
            case R.id.study_week_ll:
            case R.id.study_week_tv:
            case R.id.next_icon2://选择
                SelectStudyWeek.showData(this,studyWeekTV.getText().toString().trim(), new SelectStudyWeek.OnSelectListener() {
                    @Override
                    public void onSelected(String data) {
                        studyWeekTV.setText(data);
                    }
                });
                break;
            case R.id.reduce_btn:
                // The shown value is clamped to the video total; e.g. with videoLenght 12 and
                // studyLenght 15, reduce gives 10 and shows 10.
                if("1".equals(studyType)){
                    if(studyLenght > 5){
                        studyLenght = studyLenght - 5;
                    }
                    numTV.setText(String.valueOf(Math.min(studyLenght, videoLenght)));
                }else{
                    if(studyCount > 1){
                        studyCount = studyCount - 1;
                    }
                    numTV.setText(String.valueOf(Math.min(studyCount, videoCount)));
                }
                break;
            case R.id.add_btn:
                if("1".equals(studyType)){
                    // Adds only while below the total, so one step can overshoot; with videoLenght
                    // 12: 5→10 shows 10, 10→15 shows min(15,12)=12, and another tap leaves 15 and
                    // still shows 12.
                    if(studyLenght < videoLenght){
                        studyLenght = studyLenght + 5;
                    }
                    numTV.setText(String.valueOf(Math.min(studyLenght, videoLenght)));
                }else{
                    // Chapters grow by one up to exactly videoCount, so the clamp only matters
                    // when videoCount is 0, where it shows 0.
                    if(studyCount < videoCount){
                        studyCount = studyCount + 1;
                    }
                    numTV.setText(String.valueOf(Math.min(studyCount, videoCount)));
                }
                break;
            case R.id.save_btn:
                // The selected study days are passed to the request as the plan's new start value.
                String startTime = studyWeekTV.getText().toString().trim();
                if(StringUtil.checkNull(startTime)){
                    showToast("请选择学习日");
                    return;
                }
                // Saving needs the plan's info object, which supplies the title, type,
                // recommendation number and course start time.
                if(studyPlanInfo == null || studyPlanInfo.get("info") == null){
                    showToast("错误");
                    return;
                }
                JSONObject info = studyPlanInfo.getJSONObject("info");
                String planTitle = info.getString("planTitle");
                String studyPlanType = info.getString("studyPlanType");
                String recommondNo = info.getString("recommondNo");
                String courseStartTime = info.getString("startTime");
                // The amount sent is numTV's text, i.e. the clamped figure the user sees, not the
                // raw counter.
                InterFace3.addStudyPlan(studyPlanNo, recommondNo, planTitle, studyPlanType, courseStartTime, startTime, studyType, numTV.getText().toString().trim(), "", new QFHttpInterface.RequestDataCallBack() {
                    @Override
                    public void completeback(Base base, Exception e) {
                        // Closes the screen only on success, but shows the server message either
                        // way.
                        if(BaseInterFace.SUCCESS.equals(base.getCode())){
                            finishAnim();
                        }
                        showToast(base.getMessage());
                    }
                });
                break;
            case R.id.study_type_btn1:
                // Switching mode highlights the pressed button and shows the stored counter for
                // that mode, so each mode keeps its own value.
                studyTypeBtn1.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.r_3_blue_bg, null));
                studyTypeBtn2.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.r_3_grep_side_white_bg, null));
                studyTypeBtn1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                studyTypeBtn2.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text5, null));
                // Padding is set again after each background change because a new background
                // drawable can replace the view's padding.
                studyTypeBtn1.setPadding(20, 16, 20, 16);
                studyTypeBtn2.setPadding(20, 16, 20, 16);
                studyType = "1";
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
                numTV.setText(String.valueOf(Math.min(studyCount, videoCount)));
                studyPlanCountTitleTV.setText("每日计划学习章节数");
                companyTV.setText("节");
                break;
            default:
                break;
        }
    }

    /**
     * 查看我的学习计划详情
     */
    private void getStudyPlanInfo(){
        // Reached only when no plan JSON came with the intent; initData runs once the detail
        // arrives.
        InterFace3.myStudyPlanDetail(studyPlanNo,new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                // Accepts the result only when it is a map, then casts it to JSONObject so
                // initData can read its keys.
                if(BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof Map){
                    studyPlanInfo = (JSONObject) base.getResult();
                    initData();
                }
            }
        });
    }

    private void initData(){
        // Returns without changes, leaving the screen at its defaults, when the plan, its info or
        // its dataList is missing.
        if(studyPlanInfo == null){
            return;
        }
        JSONObject info = studyPlanInfo.getJSONObject("info");
        JSONArray dataList = studyPlanInfo.getJSONArray("dataList");
        if(info == null || dataList==null){
            return;
        }
        // The plan number from info replaces any number that came with the intent, and both save
        // and each video click use it.
        studyPlanNo = info.getString("studyPlanNo");
        studyWeekTV.setText(info.getString("studyPlanTime"));
        String studyMethod = info.getString("studyMethod");
        // studyMethod "1" selects minutes mode; any other value, including null, selects chapters
        // mode.
        if("1".equals(studyMethod)){
            studyTypeBtn1.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.r_3_blue_bg, null));
            studyTypeBtn2.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.r_3_grep_side_white_bg, null));
            studyTypeBtn1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
            studyTypeBtn2.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text5, null));
            studyTypeBtn1.setPadding(20, 16, 20, 16);
            studyTypeBtn2.setPadding(20, 16, 20, 16);
            studyType = "1";
            // The initial amount comes from the server's studyDuration, and the matching counter
            // (studyLenght or studyCount) starts from that value so the buttons adjust from it.
            studyLenght = StringUtil.toInt(info.get("studyDuration"));
            numTV.setText(info.getString("studyDuration"));
            studyPlanCountTitleTV.setText("每日计划学习时间");
            companyTV.setText("分钟");
        }else{
            studyTypeBtn1.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.r_3_grep_side_white_bg, null));
            studyTypeBtn2.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.r_3_blue_bg, null));
            studyTypeBtn1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text5, null));
            studyTypeBtn2.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
            studyTypeBtn1.setPadding(20, 16, 20, 16);
            studyTypeBtn2.setPadding(20, 16, 20, 16);
            studyType = "2";
            // Chapters mode seeds studyCount instead and leaves studyLenght at its default of 5.
            studyCount = StringUtil.toInt(info.get("studyDuration"));
            numTV.setText(info.getString("studyDuration"));
            studyPlanCountTitleTV.setText("每日计划学习章节数");
            companyTV.setText("节");
        }
        // One LayoutParams object, with a 10-unit bottom margin scaled by Config.DENSITY, is
        // shared by every course card.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = (int) (Config.DENSITY*10);
        for(Object cl:dataList){
            JSONObject classInfo = (JSONObject) cl;
            VerticalSetView setView = new VerticalSetView(this);
            setView.setLayoutParams(lp);
            setView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.round_5_white_bg,null));
            setView.setPadding(0, 10, 0 , 10);
            setView.getTitleTV().setText(String.valueOf(classInfo.get("className")));
            // Caps the title width at screen width minus 120 scaled units, e.g. 1080 − 120×3 = 720
            // at density 3.
            setView.getTitleTV().setMaxWidth((int) (Config.SCREEN_WIDTH-120*Config.DENSITY));
            setView.getNextIcon().setVisibility(View.GONE);
            // String.valueOf lets both a number 1 and a string "1" match; a missing key becomes
            // "null" and hides the tag.
            if("1".equals((String.valueOf(classInfo.get("isCertificate"))))){
                setView.getMoreTV().setVisibility(View.VISIBLE);
                setView.getMoreTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.red1,null));
                setView.getMoreTV().setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.certificate_icon,null));
                setView.getMoreTV().setText("配套考核");
                setView.getMoreTV().setTextSize(11);
                setView.getMoreTV().setPadding(10, 5,10,5);
            }else{
                setView.getMoreTV().setVisibility(View.GONE);
            }
            // Each group's classList holds its videos; each video becomes a row in the card and is
            // added to the totals.
            JSONArray videolist = classInfo.getJSONArray("classList");
            MyLog.i(tag, "videolist" + videolist);
            for (Object v:videolist) {
                JSONObject videoInfo = (JSONObject) v;
                int finishRate = StringUtil.toInt(videoInfo.get("finishRate"));
                MyLog.i("showData", "finishRate" + finishRate);
                StudyVideoView1 studyVideoView = new StudyVideoView1(this);
                studyVideoView.getTitleTV().setText(String.valueOf(videoInfo.get("videoName")));
                // Lengths arrive in seconds and are shown as whole minutes by integer division,
                // e.g. 150 → 2分钟.
                studyVideoView.getVideoLenghtTV().setText(StringUtil.toInt(videoInfo.get("videoLength")) / 60 + "分钟");
                studyVideoView.getLookProgressTV().setVisibility(View.VISIBLE);
                // finishRate 0 reads as not started, 100 as completed, and any other value as a
                // percentage, e.g. 45 → 已观看45%.
                if (finishRate == 0) {
                    studyVideoView.getLookProgressTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text2, null));
                    //未开始
                    studyVideoView.getLookProgressTV().setText("未开始");
                } else if (finishRate != 100) {
                    studyVideoView.getLookProgressTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text3, null));
                    //已观看
                    studyVideoView.getLookProgressTV().setText("已观看" + finishRate + "%");
                } else {
                    studyVideoView.getLookProgressTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_green, null));
                    //已完成
                    studyVideoView.getLookProgressTV().setText("已完成");
                }
                studyVideoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(StudyEditA.this, VideoPlayerlA.class);
                        intent.putExtra("videoNo", String.valueOf(videoInfo.get("videoNo")));
                        // The list type and plan number go to the player only when a plan number
                        // is known.
                        if(!StringUtil.checkNull(studyPlanNo)){
                            intent.putExtra("listType", "5");
                            intent.putExtra("listId", studyPlanNo);
                        }
                        startActivity(intent);
                    }
                });
                setView.getItemsLL().addView(studyVideoView);
                // Adds seconds here; the conversion to minutes waits until all groups are done.
                videoLenght += StringUtil.toLong(videoInfo.getString("videoLength"));
                videoCount ++ ;
            }
            contentLL.addView(setView);
        }
        // Integer division drops leftover seconds: videos of 300 and 450 seconds total 750, giving
        // 12 minutes.
        videoLenght = videoLenght/60;//分钟
        MyLog.i(tag, "videoCount:" + videoCount);
        MyLog.i(tag, "videoLenght:" + videoLenght);
    }

    /**
     * Binds the views and routes clicks from the study-day row, save, add, reduce and both arrow
     * icons to onClick.
     */
    private void initView() {
        findViewById(R.id.study_week_ll).setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);
        findViewById(R.id.reduce_btn).setOnClickListener(this);
        findViewById(R.id.add_btn).setOnClickListener(this);
        findViewById(R.id.next_icon1).setOnClickListener(this);
        findViewById(R.id.next_icon2).setOnClickListener(this);
        startStudyll = findViewById(R.id.start_study_ll);
        // The start-study section is hidden on this edit screen.
        startStudyll.setVisibility(View.GONE);
        contentLL = findViewById(R.id.content_ll);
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
        numTV = findViewById(R.id.num_tv);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is wrapped by the base navigation bar before it is added; initView must come
        // after this so that findViewById finds its views.
        addContentView(initNavBar(R.layout.a_study_edit), params);
        initView();
        getTitleTV().setText("学习计划调整");
        // Prefers plan JSON handed over by the caller; only without it is the "dataNo" plan number
        // used to fetch the detail, and with neither the screen stays empty.
        String studyPlanListStr = getIntent().getStringExtra("studyPlanInfo");
        if(studyPlanListStr != null){
            studyPlanInfo = JSONObject.parseObject(studyPlanListStr);
        }
        MyLog.i(tag, "studyPlanInfo:"+studyPlanInfo);
        if(studyPlanInfo != null){
            initData();
        }else {
            studyPlanNo = getIntent().getStringExtra("dataNo");
            if(!StringUtil.checkNull(studyPlanNo)){
                getStudyPlanInfo();
            }
        }
    }
}
