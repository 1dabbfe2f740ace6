/*
 * Edits or creates a study plan. It loads an existing plan either from a JSON extra or by fetching
 * its detail, lets the user pick series, a start date, study days and a daily amount, then posts
 * the whole plan back. Picked series arrive through onActivityResult and replace selectedClass,
 * the exclusion map and the video totals. The totals videoLenght and videoCount cap the daily
 * counter that the add and reduce buttons step, and studyType decides which counter and labels are
 * active. Saving reads the form views rather than separate fields, so what the views show is what
 * gets sent.
 */
package com.calravan.ytb.studyClock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.core.content.res.ResourcesCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.TimePickerView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace3;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * 学习计划
 */
public class StudyAddABack extends BaseActivity implements View.OnClickListener{
    /**
     * Request code for the series picker; onActivityResult only handles replies that come back
     * with this code and result code 11000.
     */
    public static final int STUDY_EDIT = 10000;//添加/编辑
    private EditText studyPlanNameET;//计划名称
    private TimePickerView pvTime;       //时间选择控件
    private LinearLayout selectSeriseLL;
    private TextView startTimeTV,studyWeekTV,studyTypeBtn1,studyTypeBtn2,companyTV,studyPlanCountTitleTV,numTV,reduceBtn,addBtn;//开始时间/学习哪一天/学习类型按键
    /**
     * Also decides which counter the add and reduce buttons change and which total numTV is
     * clamped to.
     */
    private String studyType = "1";//1为时长计划 2为集数计划
    /**
     * Daily episode counter for type 2, stepped by 1; reduce never takes it below 1.
     */
    private int studyCount = 1;
    /**
     * Daily time counter for type 1, stepped by 5 with a floor of 5; add only steps while it is
     * below videoLenght, so it can end above it, and numTV shows the smaller of the two.
     */
    private int studyLenght = 5;
    /**
     * Sum of videoLength over the counted videos, divided by 60 with integer division after
     * summing; it caps the type 1 counter and stays 0 until series are loaded, so add or reduce
     * then shows 0.
     */
    private long videoLenght = 0;
    /**
     * Number of counted videos; caps the type 2 counter.
     */
    private int videoCount = 0;
    /**
     * Selected series objects, each read for classId, className and videoList; initData or
     * onActivityResult replaces the contents, and save requires at least one.
     */
    private JSONArray selectedClass;
    /**
     * seriseExcludeVideoNoSet maps a classId to an array of videoNo values that are left out of
     * both the totals and the saved includeNo; null means nothing is excluded.
     */
    private JSONObject studyPlanInfo,seriseExcludeVideoNoSet;//计划详情内容
    /**
     * Plan id; null for a new plan, overwritten from loaded info, and passed both to the series
     * picker and to saveStudyPlan.
     */
    private String studyPlanNo;
    /**
     * Set by initData when the stored start time is already past; while true the start date picker
     * will not open.
     */
    private boolean isStartStudyPlan = false;//是否已开始了学习计划


    /**
     * Single handler for every control wired in initView; each case reads or updates the shared
     * counters and views.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.reduce_btn:
                // Reduce stops at 5 minutes or 1 episode, and the shown value is clamped to the
                // totals: with videoLenght 12 and studyLenght 15, reducing gives 10 and shows 10.
                if("1".equals(studyType)){
                    if(studyLenght > 5){
                        studyLenght -= 5;
                    }
                    numTV.setText(""+Math.min(studyLenght,videoLenght));
                }else{
                    if(studyCount > 1){
                        studyCount -= 1;
                    }
                    numTV.setText(""+Math.min(studyCount,videoCount));
                }
                break;
            case R.id.add_btn:
                // Add only steps while the counter is below its cap: with videoLenght 12, a
                // counter at 10 becomes 15 and numTV shows min(15, 12) = 12, and a further add
                // does nothing.
                if("1".equals(studyType)){
                    if(studyLenght < videoLenght){
                        studyLenght += 5;
                    }
                    numTV.setText(""+Math.min(studyLenght,videoLenght));
                }else{
                    if(studyCount < videoCount){
                        studyCount += 1;
                    }
                    numTV.setText(""+Math.min(studyCount,videoCount));
                }
                break;
            case R.id.edit_name_icon://编辑计划名称
                // Focus has to move to the field first, because showSoftInput opens the keyboard
                // for that view.
                studyPlanNameET.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.showSoftInput(studyPlanNameET, 0);
                }
                break;
            case R.id.add_study_course_btn://添加学习课程
                Intent intent = new Intent();
                intent.setClass(this, StudySeriseListA.class);
                // The current plan id goes along as dataNo; the picker's reply is handled in
                // onActivityResult under STUDY_EDIT.
                intent.putExtra("dataNo",studyPlanNo);
                intent.putExtra("seriseType","0");
                goActivity(intent,STUDY_EDIT);
                break;
            case R.id.start_time_ll://开始时间
            case R.id.start_time_tv://开始时间
                // Once the plan has started, the start date can no longer be changed here.
                if(!isStartStudyPlan){
                    showTimePickerView();
                }
                break;
            case R.id.study_week_tv://学习日期
            case R.id.study_week_ll://学习日期
                // The current text is passed in as the preselection, and the picked value replaces
                // it as is; save later sends this text as studyPlanTime.
                SelectStudyWeek.showData(this, studyWeekTV.getText().toString().trim(), new SelectStudyWeek.OnSelectListener() {
                    @Override
                    public void onSelected(String date) {
                        studyWeekTV.setText(date);
                    }
                });
                break;
            case R.id.save_btn://保存学习计划
                String planTitle = studyPlanNameET.getText().toString().trim();
                // The checks run in order and stop at the first missing field, showing one toast
                // for it.
                if(StringUtil.checkNull(planTitle)){
                    showToast("请输入标题");
                    return;
                }
                if(selectedClass == null || selectedClass.size() == 0){
                    showToast("请选择系列");
                    return;
                }
                String startDate = startTimeTV.getText().toString().trim();
                if(StringUtil.checkNull(startDate)){
                    showToast("请选择开始时间");
                    return;
                }
                String studyPlanTime = studyWeekTV.getText().toString().trim();
                if(StringUtil.checkNull(studyPlanTime)){
                    showToast("请选择学习日");
                    return;
                }
                MyLog.i(tag,"selectedClass:"+selectedClass);
                JSONArray array = new JSONArray();
                // Builds one {classId, includeNo} entry per selected series, where includeNo joins
                // the videoNo values not excluded for that classId; for example, videos A and B
                // with nothing excluded give "A,B".
                for(JSONObject object : (Iterable<JSONObject>) (Iterable) selectedClass){
                    JSONArray videoList = object.getJSONArray("videoList");
                    String classId = object.getString("classId");
                    StringBuilder includeNoStr = new StringBuilder();
                    for (int i=0 ; i<videoList.size() ; i++){
                        String videoNo = videoList.getJSONObject(i).getString("videoNo");
                        if(seriseExcludeVideoNoSet == null || seriseExcludeVideoNoSet.get(classId) == null || !seriseExcludeVideoNoSet.getJSONArray(classId).contains(videoNo)){
                            includeNoStr.append(videoNo);
                        }
                        if(i < videoList.size()-1){
                            includeNoStr.append(",");
                        }
                    }
                    JSONObject classEntry = new JSONObject();
                    classEntry.put("classId",classId);
                    classEntry.put("includeNo",includeNoStr.toString());
                    array.add(classEntry);
                }
                MyLog.i("保存计划","array:"+array);
                MyLog.i("保存计划","studyPlanNo:"+studyPlanNo);
                // The daily amount sent is numTV's text, the clamped value the user sees, rather
                // than studyLenght or studyCount.
                InterFace3.saveStudyPlan(studyPlanNo, "", planTitle, "1", startDate, studyPlanTime, studyType, numTV.getText().toString().trim(), array.toJSONString(), new QFHttpInterface.RequestDataCallBack() {
                    @Override
                    public void completeback(Base base, Exception error) {
                        // The activity closes only on success; the server message is toasted in
                        // both cases.
                        if(BaseInterFace.SUCCESS.equals(base.getCode())){
                            finishAnim();
                        }
                        showToast(base.getMessage());
                    }
                });
                break;
            case R.id.study_type_btn1://学习类型设置
                // Switching type restyles both buttons, relabels the counter and shows the clamped
                // value of the newly active counter; padding is set again after the background
                // because setting a background can replace a view's padding.
                studyTypeBtn1.setBackground(ResourcesCompat.getDrawable(getResources(),R.drawable.r_3_blue_bg,null));
                studyTypeBtn2.setBackground(ResourcesCompat.getDrawable(getResources(),R.drawable.r_3_grep_side_white_bg,null));
                studyTypeBtn1.setTextColor(ResourcesCompat.getColor(getResources(),R.color.white,null));
                studyTypeBtn2.setTextColor(ResourcesCompat.getColor(getResources(),R.color.text5,null));
                studyTypeBtn1.setPadding(20,16,20,16);
                studyTypeBtn2.setPadding(20,16,20,16);
                studyType = "1";
                numTV.setText(""+Math.min(studyLenght,videoLenght));
                studyPlanCountTitleTV.setText("每日计划学习时间");
                companyTV.setText("分钟");
                break;
            case R.id.study_type_btn2://学习类型设置
                studyTypeBtn1.setBackground(ResourcesCompat.getDrawable(getResources(),R.drawable.r_3_grep_side_white_bg,null));
                studyTypeBtn2.setBackground(ResourcesCompat.getDrawable(getResources(),R.drawable.r_3_blue_bg,null));
                studyTypeBtn1.setTextColor(ResourcesCompat.getColor(getResources(),R.color.text5,null));
                studyTypeBtn2.setTextColor(ResourcesCompat.getColor(getResources(),R.color.white,null));
                studyTypeBtn1.setPadding(20,16,20,16);
                studyTypeBtn2.setPadding(20,16,20,16);
                studyType = "2";
                numTV.setText(""+Math.min(studyCount,videoCount));
                studyPlanCountTitleTV.setText("每日计划学习章节数");
                companyTV.setText("节");
                break;
        }
    }

    //开始时间
    private void showTimePickerView() {
        MyLog.i(tag,"showTimePickerView");
        // The picker is built once and kept in pvTime, so later calls only show it again; it opens
        // on today and allows dates from today to ten years ahead.
        if(pvTime == null) {
            Calendar selectedDate = Calendar.getInstance();
            Calendar endDate = Calendar.getInstance();
            endDate.add(Calendar.YEAR, 10);
            pvTime = new TimePickerView.Builder(StudyAddABack.this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // Only the date is kept, formatted yyyy-MM-dd, which is the text save sends as
                    // startDate.
                    startTimeTV.setText(TimeUtil.getTimeString(date.getTime(), "yyyy-MM-dd"));
                }
            })
                    .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                    .setTitleText("选择开始时间")
                    .setTitleSize(20)
                    .setTitleColor(Color.BLACK)
                    .setTitleBgColor(Color.WHITE)
                    .setCancelText("取消")//取消按钮文字
                    .setSubmitText("确定")//确认按钮文字
                    .setSubmitColor(Color.BLUE)//确认按钮颜色
                    .setCancelColor(Color.GRAY)//取消按钮颜色
                    .setContentSize(20)
                    .setBgColor(ResourcesCompat.getColor(getResources(),R.color.white95,null))
                    .setOutSideCancelable(true)
                    .isCyclic(true)
                    .setDate(selectedDate)
                    .setRangDate(selectedDate,endDate)
                    .setLabel("年", "月", "日", "时", "分", "秒")
                    .isCenterLabel(false)
                    .build();

        }


        pvTime.show();
        MyLog.i(tag,"showTimePickerView2");
    }


    //获取学习计划数据
    private void getStudyPlanInfo(){
        // Fetches the plan detail by studyPlanNo; on a success code with a map result it stores it
        // as studyPlanInfo and fills the form through initData, otherwise nothing changes.
        InterFace3.myStudyPlanDetail(studyPlanNo, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception error) {
                if(BaseInterFace.SUCCESS.equals(base.getCode())){
                    // The result is cast to JSONObject, so the map check keeps out results that
                    // are not objects, such as lists.
                    if(base.getResult() != null && base.getResult() instanceof Map){
                        studyPlanInfo = (JSONObject) base.getResult();
                        initData();
                    }
                }
            }
        });
    }

    //加载数据
    private void initData() {
        // Both info and dataList must be present, or the form is left untouched.
        if(studyPlanInfo == null){
            return;
        }
        JSONObject info = studyPlanInfo.getJSONObject("info");
        JSONArray dataList = studyPlanInfo.getJSONArray("dataList");
        if(info == null || dataList == null){
            return;
        }
        studyPlanNo = info.getString("studyPlanNo");
        Date startDate = info.getDate("startTime");
        // A start time earlier than now marks the plan as started, which locks the start date
        // picker.
        isStartStudyPlan = startDate.getTime() < System.currentTimeMillis();
        studyPlanNameET.setText(info.getString("planTitle"));
        startTimeTV.setText(info.getString("startTime"));
        studyWeekTV.setText(info.getString("studyPlanTime"));
        // selectedClass is cleared and refilled rather than replaced, so afterwards it holds
        // exactly the entries of dataList.
        if(selectedClass == null){
            selectedClass = new JSONArray();
        }else{
            selectedClass.clear();
        }
        selectedClass.addAll(dataList);
        // The totals are recomputed from every video in dataList; no exclusion set is applied
        // here.
        videoLenght = 0;
        videoCount = 0;

        for (JSONObject item : (Iterable<JSONObject>) (Iterable) dataList){
            TextView tv = new TextView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(lp);
            tv.setPadding(20,20,20,20);
            tv.setTextSize(13);
            tv.setText(StringUtil.nonEmpty(item.get("className")));
            // Each series name is appended as a text row under selectSeriseLL.
            selectSeriseLL.addView(tv);
            JSONArray list = item.getJSONArray("videoList");
            if(list != null){
                for (int i=0 ; i<list.size() ; i++) {
                    videoLenght += StringUtil.toLong(list.getJSONObject(i).getString("videoLength"));
                    videoCount ++;
                }
            }
        }
        // Integer division after summing: videoLength values 90 and 100 sum to 190 and give 3.
        videoLenght = videoLenght/60;
        //学习类型
        if("1".equals(info.getString("studyMethod"))){
            // studyMethod "1" restores the time plan, and any other value, including a missing
            // one, restores the episode plan; in both cases studyDuration becomes the counter.
            studyTypeBtn1.setBackground(ResourcesCompat.getDrawable(getResources(),R.drawable.r_3_blue_bg,null));
            studyTypeBtn2.setBackground(ResourcesCompat.getDrawable(getResources(),R.drawable.r_3_grep_side_white_bg,null));
            studyTypeBtn1.setTextColor(ResourcesCompat.getColor(getResources(),R.color.white,null));
            studyTypeBtn2.setTextColor(ResourcesCompat.getColor(getResources(),R.color.text5,null));
            studyTypeBtn1.setPadding(20,16,20,16);
            studyTypeBtn2.setPadding(20,16,20,16);
            studyType = "1";
            // The stored duration is shown as is and becomes the starting value for add/reduce,
            // capped by the video totals of the loaded series.
            studyLenght = (int) StringUtil.toLong(info.getString("studyDuration"));
            numTV.setText(info.getString("studyDuration"));
            studyPlanCountTitleTV.setText("每日计划学习时间");
            companyTV.setText("分钟");
        }else{
            studyTypeBtn1.setBackground(ResourcesCompat.getDrawable(getResources(),R.drawable.r_3_grep_side_white_bg,null));
            studyTypeBtn2.setBackground(ResourcesCompat.getDrawable(getResources(),R.drawable.r_3_blue_bg,null));
            studyTypeBtn1.setTextColor(ResourcesCompat.getColor(getResources(),R.color.text5,null));
            studyTypeBtn2.setTextColor(ResourcesCompat.getColor(getResources(),R.color.white,null));
            studyTypeBtn1.setPadding(20,16,20,16);
            studyTypeBtn2.setPadding(20,16,20,16);
            studyType = "2";
            // The stored value is not clamped on load; numTV shows it unchanged until add or
            // reduce is pressed.
            studyCount = (int) StringUtil.toLong(info.getString("studyDuration"));
            numTV.setText(info.getString("studyDuration"));
            studyPlanCountTitleTV.setText("每日计划学习章节数");
            companyTV.setText("节");
        }
    }

    //初始化控件
    private void initView(){
        // Must run before initData or onActivityResult, since both write to the views bound here;
        // every control is routed to onClick.
        findViewById(R.id.edit_name_icon).setOnClickListener(this);
        findViewById(R.id.add_study_course_btn).setOnClickListener(this);
        findViewById(R.id.start_time_ll).setOnClickListener(this);
        findViewById(R.id.study_week_ll).setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);
        studyPlanNameET = (EditText) findViewById(R.id.study_plan_name_tv);
        selectSeriseLL = (LinearLayout) findViewById(R.id.select_serise_ll);
        startTimeTV = (TextView) findViewById(R.id.start_time_tv);
        startTimeTV.setOnClickListener(this);
        studyWeekTV = (TextView) findViewById(R.id.study_week_tv);
        studyWeekTV.setOnClickListener(this);
        studyTypeBtn1 = (TextView) findViewById(R.id.study_type_btn1);
        studyTypeBtn1.setPadding(20,16,20,16);
        studyTypeBtn1.setOnClickListener(this);
        studyTypeBtn2 = (TextView) findViewById(R.id.study_type_btn2);
        studyTypeBtn2.setPadding(20,16,20,16);
        studyTypeBtn2.setOnClickListener(this);
        studyPlanCountTitleTV = (TextView) findViewById(R.id.study_plan_count_title);
        companyTV = (TextView) findViewById(R.id.company_tv);
        reduceBtn = (TextView) findViewById(R.id.reduce_btn);
        reduceBtn.setOnClickListener(this);
        numTV = (TextView) findViewById(R.id.num_tv);
        addBtn = (TextView) findViewById(R.id.add_btn);
        addBtn.setOnClickListener(this);
    }

    /**
     * Handles only the series picker reply, with request STUDY_EDIT, result 11000 and extras
     * present; anything else is only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyLog.i(tag,"data:"+data);
        MyLog.i(tag,"requestCode:"+requestCode);
        MyLog.i(tag,"resultCode:"+resultCode);
        if(data != null && data.getExtras() != null){
            //选择学习系列返回
            if (requestCode == STUDY_EDIT
                    && resultCode == 11000) {
                String selectedClassIds = data.getStringExtra("selectedClassIds");
                String seriseExcludeVideoNos = data.getStringExtra("seriseExcludeVideoNos");
                // selectedClassStr is a JSON object keyed by classId whose values are the series
                // objects; seriseExcludeVideoNos maps each classId to its excluded videoNo values.
                JSONObject selectedClassIdsMap = JSONObject.parseObject(data.getStringExtra("selectedClassStr"));
                seriseExcludeVideoNoSet = JSON.parseObject(seriseExcludeVideoNos);
                MyLog.i(tag,"selectedClassIds:"+selectedClassIds);
                MyLog.i(tag,"seriseExcludeVideoNos:"+seriseExcludeVideoNos);
                // A new selection clears the list rows and the totals, resets both counters to 5
                // and 1, and shows the default value and labels of the current type.
                selectSeriseLL.removeAllViews();
                videoLenght = 0;
                videoCount = 0;
                studyLenght = 5;
                studyCount = 1;
                if("1".equals(studyType)){
                    numTV.setText("5");
                    studyPlanCountTitleTV.setText("每日计划学习时间");
                    companyTV.setText("分钟");
                }else{
                    numTV.setText("1");
                    studyPlanCountTitleTV.setText("每日计划学习章节数");
                    companyTV.setText("节");
                }
                if(selectedClass == null){
                    selectedClass = new JSONArray();
                }else{
                    selectedClass.clear();
                }
                for (String classId : selectedClassIdsMap.keySet()){
                    JSONObject item = selectedClassIdsMap.getJSONObject(classId);
                    selectedClass.add(item);
                    TextView tv = new TextView(this);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    tv.setLayoutParams(lp);
                    tv.setPadding(20,20,20,20);
                    tv.setTextSize(13);
                    tv.setText(StringUtil.nonEmpty(item.get("className")));
                    selectSeriseLL.addView(tv);
                    JSONArray list = item.getJSONArray("videoList");
                    if(list != null && list.size() > 0){
                        for (int i=0 ; i<list.size() ; i++) {
                            JSONObject video = list.getJSONObject(i);
                            String videoNo = video.getString("videoNo");
                            // Excluded videos are skipped in both totals, so the caps cover only
                            // the videos that save will include.
                            if(seriseExcludeVideoNoSet == null || seriseExcludeVideoNoSet.get(classId) == null || !seriseExcludeVideoNoSet.getJSONArray(classId).contains(videoNo)){
                                videoLenght += StringUtil.toLong(video.getString("videoLength"));
                                videoCount ++;
                            }
                        }
                    }
                }
                // Same integer division as in initData, applied to the non-excluded sum.
                videoLenght = videoLenght/60;

                MyLog.i(tag,"videoCount:"+videoCount);
                MyLog.i(tag,"videoLenght:"+videoLenght);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initNavBar(R.layout.a_study_add), params);
        // initView runs before any data is loaded, because initData writes to the views it binds.
        initView();
        getTitleTV().setText("学习计划设置");
        // A studyPlanInfo extra fills the form directly; without it, a non-empty dataNo triggers a
        // fetch, and with neither the form stays blank for a new plan.
        String str = getIntent().getStringExtra("studyPlanInfo");
        MyLog.i(tag,"str:"+str);
        if(str != null){
            studyPlanInfo = JSONObject.parseObject(str);
        }
        MyLog.i(tag,"studyPlanInfo:"+studyPlanInfo);
        if(studyPlanInfo != null){
            initData();
        }else{
            studyPlanNo =  getIntent().getStringExtra("dataNo");
            if(!StringUtil.checkNull(studyPlanNo)){
                getStudyPlanInfo();
            }
        }
        MyLog.i(tag,"studyPlanNo:"+studyPlanNo);
    }

}
