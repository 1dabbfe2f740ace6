/*
 * Screen that creates or edits a study plan: a title, chosen video series, a start date, study
 * weekdays and a daily target in either minutes or chapters. onCreate inflates the layout and
 * wires clicks through initView. It then fills the form from a "studyPlanInfo" JSON extra via
 * initData, or, given only a "dataNo" extra, fetches the plan with getStudyPlanInfo, which also
 * ends in initData. Choosing series opens StudySeriseListA for a result; onActivityResult replaces
 * selectedClass, the exclusion map and the video totals. The shared fields studyType, studyLenght,
 * studyCount, videoLenght and videoCount drive the plus/minus stepper, and save() checks the form
 * and posts it through InterFace3.addStudyPlan.
 */
package com.calravan.ytb.studyClock;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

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

public class StudyAddA extends BaseActivity implements View.OnClickListener {


    /**
     * Request code for the series picker; onActivityResult accepts the result only when resultCode
     * equals this plus 1000, that is 11000.
     */
    public static final int STUDY_EDIT = 10000;

    @Override
    public void onClick(View view) {
        // One dispatcher serves every view registered in initView; several ids share a branch so
        // an icon, its text and its row act as one target.
        switch (view.getId()) {
            case R.id.edit_name_icon:
                // Focus is requested first so the soft keyboard attaches to the title field; the
                // null check covers a missing input service.
                studyPlanNameET.requestFocus();
                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (manager != null)
                    manager.showSoftInput(studyPlanNameET, 0);
                break;
            case R.id.save_btn:
                save();
                break;
            // Time mode ("1"): the display is capped by the minutes of the chosen videos, e.g.
            // studyLenght 30 with videoLenght 20 shows 20.
            case R.id.study_type_btn1:
                studyTypeBtn1.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.r_3_blue_bg, null));
                studyTypeBtn2.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.r_3_grep_side_white_bg, null));
                studyTypeBtn1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                studyTypeBtn2.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text5, null));
                studyTypeBtn1.setPadding(20, 16, 20, 16);
                studyTypeBtn2.setPadding(20, 16, 20, 16);
                studyType = "1";
                numTV.setText(String.valueOf(Math.min(studyLenght, videoLenght)));
                studyPlanCountTitleTV.setText("每日计划学习时间");
                companyTV.setText("分钟");
                break;
            // Chapter mode ("2"): the display is capped by videoCount, so with no videos chosen it
            // shows 0 while studyCount stays at least 1.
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
            // Steps down by 5 minutes or 1 chapter and stops at 5 or 1; numTV is redrawn with the
            // same cap as the mode buttons.
            case R.id.reduce_btn:
                if ("1".equals(studyType)) {
                    if (studyLenght > 5) {
                        studyLenght = studyLenght - 5;
                    }
                    numTV.setText(String.valueOf(Math.min(studyLenght, videoLenght)));
                } else {
                    if (studyCount > 1) {
                        studyCount = studyCount - 1;
                    }
                    numTV.setText(String.valueOf(Math.min(studyCount, videoCount)));
                }
                break;
            // Steps up only while the target is below the chosen total, so minutes can pass it,
            // e.g. 20 becomes 25 with videoLenght 22, yet the display shows min(25, 22) = 22.
            case R.id.add_btn:
                if ("1".equals(studyType)) {
                    if (studyLenght < videoLenght) {
                        studyLenght = studyLenght + 5;
                    }
                    numTV.setText(String.valueOf(Math.min(studyLenght, videoLenght)));
                } else {
                    if (studyCount < videoCount) {
                        studyCount = studyCount + 1;
                    }
                    numTV.setText(String.valueOf(Math.min(studyCount, videoCount)));
                }
                break;
            // The start date can be changed only while isStartStudyPlan is false; initData sets it
            // when the saved start time has passed.
            case R.id.next_icon1:
            case R.id.start_time_tv:
            case R.id.start_time_ll:
                if (!isStartStudyPlan)
                    showTimePickerView();
                break;
            case R.id.next_icon2:
            case R.id.study_week_tv:
            case R.id.study_week_ll:
                // The weekday selector is seeded with the current text and writes its choice back;
                // save() sends that text as studyPlanTime.
                SelectStudyWeek.showData(this, studyWeekTV.getText().toString().trim(), new SelectStudyWeek.OnSelectListener() {
                    @Override
                    public void onSelected(String studyWeek) {
                        studyWeekTV.setText(studyWeek);
                    }
                });
                break;
            case R.id.add_study_course_btn:
                // Opens the series list for this plan with "seriseType" "0"; its answer comes back
                // in onActivityResult under STUDY_EDIT.
                Intent intent = new Intent();
                intent.setClass(this, StudySeriseListA.class);
                intent.putExtra("dataNo", studyPlanNo);
                intent.putExtra("seriseType", "0");
                goActivity(intent, STUDY_EDIT);
                break;
        }
    }

    /**
     * 选择日期
     */
    private TimePickerView pvTime;

    /**
     * The picker is built once and reused; it shows year, month and day only, limited from now to
     * ten years ahead, and writes the chosen date to startTimeTV as yyyy-MM-dd.
     */
    private void showTimePickerView() {
        MyLog.i(tag, "showTimePickerView");
        if (pvTime == null) {
            Calendar endDate = Calendar.getInstance();//系统当前时间
            endDate.add(Calendar.YEAR, 10);
            pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    startTimeTV.setText(TimeUtil.getTimeString(date.getTime(), "yyyy-MM-dd"));
                }
            }).setType(new boolean[]{true, true, true, false, false, false})
                    .setTitleText("选择开始时间")
                    .setTitleSize(20)//标题文字大小
                    .setTitleColor(Color.BLACK)//标题文字颜色
                    .setTitleBgColor(Color.WHITE)
                    .setCancelText("取消")//取消按钮文字
                    .setSubmitText("确定")//确认按钮文字
                    .setSubmitColor(Color.BLUE)//确定按钮文字颜色
                    .setCancelColor(Color.GRAY)//取消按钮文字颜色
                    .setContentSize(20)
                    .setBgColor(ResourcesCompat.getColor(getResources(), R.color.white95, null))
                    .setOutSideCancelable(true)
                    .isCyclic(true)// 是否循环滚动
                    .setDate(Calendar.getInstance())// 如果不设置的话，默认是系统时间
                    .setRangDate(Calendar.getInstance(), endDate)//起始终止年月日设定
                    .setLabel("年", "月", "日", "时", "分", "秒")
                    .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                    .build();
        }
        pvTime.show();
        MyLog.i(tag, "showTimePickerView2");
    }

    /**
     * Checks title, chosen series, start date and weekdays in that order, showing a toast and
     * returning at the first empty one; then builds one item per series and posts the plan.
     */
    void save() {
        String planTitle = studyPlanNameET.getText().toString().trim();
        if (StringUtil.checkNull(planTitle)) {
            showToast("请输入标题");
            return;
        }
        if (selectedClass == null || selectedClass.size() == 0) {
            showToast("请选择系列");
            return;
        }
        String startTime = startTimeTV.getText().toString().trim();
        if (StringUtil.checkNull(startTime)) {
            showToast("请选择开始时间");
            return;
        }
        String studyPlanTime = studyWeekTV.getText().toString().trim();
        if (StringUtil.checkNull(studyPlanTime)) {
            showToast("请选择学习日");
            return;
        }
        MyLog.i(tag, "selectedClass:" + selectedClass);
        // Each item holds classType, classId and includeNo; includeNo joins the video numbers not
        // listed in the exclusion set under that classificationId, and a comma follows every index
        // except the last.
        JSONArray cList = new JSONArray();
        // The raw double cast lets the JSONArray be walked as JSONObjects; an element of any other
        // type would throw ClassCastException.
        for (JSONObject object : (Iterable<JSONObject>) (Iterable) selectedClass) {
            JSONArray videoList = object.getJSONArray("videoList");
            String dataType = object.getString("filteringType");
            String dataNo = object.getString("classificationId");
            MyLog.i("保存计划", "dataType:" + dataType);
            MyLog.i("保存计划", "dataNo:" + dataNo);
            StringBuilder videoNos = new StringBuilder();
            for (int j = 0; j < videoList.size(); j++) {//过滤视频编号
                String videoNo = videoList.getJSONObject(j).getString("videoNo");
                if (seriseExcludeVideoNoSet == null || seriseExcludeVideoNoSet.get(dataNo) == null ||
                        !seriseExcludeVideoNoSet.getJSONArray(dataNo).contains(videoNo))
                    videoNos.append(videoNo);
                if (j < videoList.size() - 1) {
                    videoNos.append(",");
                }
            }
            JSONObject classItem = new JSONObject();
            classItem.put("classType", dataType);
            classItem.put("classId", dataNo);
            classItem.put("includeNo", videoNos.toString());
            cList.add(classItem);
        }
        MyLog.i("保存计划", "array:" + cList);
        MyLog.i("保存计划", "studyPlanNo:" + studyPlanNo);
        // The daily target is taken from numTV, so the capped value shown to the user is what gets
        // sent.
        InterFace3.addStudyPlan(studyPlanNo, "", planTitle, "1", startTime, studyPlanTime, studyType,
                numTV.getText().toString().trim(), cList.toJSONString(), new QFHttpInterface.RequestDataCallBack() {
                    @Override
                    public void completeback(Base base, Exception e) {
                        // The screen closes only on success, but the server message is shown as a
                        // toast in both cases.
                        if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                            finishAnim();
                        }
                        showToast(base.getMessage());
                    }
                });
    }

    /**
     * Loads the plan by number; only a successful reply whose result is a Map is stored and
     * rendered, so a failed request leaves the form empty.
     */
    private void getStudyPlanInfo() {
        InterFace3.myStudyPlanDetail(studyPlanNo, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof Map) {
                    studyPlanInfo = (JSONObject) base.getResult();
                    initData();
                }
            }
        });
    }

    /**
     * Needs both "info" and "dataList" in studyPlanInfo; if either is missing nothing on the form
     * changes.
     */
    private void initData() {
        if (studyPlanInfo == null) return;
        JSONObject info = studyPlanInfo.getJSONObject("info");
        JSONArray classify = studyPlanInfo.getJSONArray("dataList");
        if (info == null || classify == null) return;
        // The saved plan number replaces any earlier value so later requests refer to this plan.
        studyPlanNo = info.getString("studyPlanNo");
        //判断是否是已经过了开始时间，如果已经过了就不允许修改开始时间
        isStartStudyPlan = (info.getDate("startTime").getTime() < System.currentTimeMillis());
        studyPlanNameET.setText(info.getString("planTitle"));
        startTimeTV.setText(info.getString("startTime"));//开始时间
        studyWeekTV.setText(info.getString("studyPlanTime"));//周
        // The same selectedClass array is kept and cleared when it exists, so save() always reads
        // the latest series.
        if (selectedClass == null) {
            selectedClass = new JSONArray();
        } else selectedClass.clear();
        // Saved series are copied so that save() can resend them unchanged. videoLenght and
        // videoCount are rebuilt from their videos so that + and - work on a saved plan.
        selectedClass.addAll(classify);
        // Totals come from every video in dataList with no exclusions; lengths are summed in
        // seconds and turned into whole minutes below, e.g. 90 + 100 seconds gives 190 / 60 = 3.
        videoLenght = 0;
        videoCount = 0;
        for (JSONObject object : (Iterable<JSONObject>) (Iterable) classify) {
            TextView tv = new TextView(this);
            tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            tv.setPadding(20,20,20,20);
            tv.setTextSize(13);
            tv.setText(StringUtil.nonEmpty(object.get("className")));
            selectSeriseLL.addView(tv);
            JSONArray videoList = object.getJSONArray("videoList");
            if (videoList != null) {
                for (int j = 0; j < videoList.size(); j++) {
                    videoLenght = videoLenght + StringUtil.toLong(videoList.getJSONObject(j).getString("videoLength"));
                    videoCount++;
                }
            }
        }
        videoLenght = videoLenght / 60;//转换视频单位，秒转分钟
        // Any studyMethod other than "1" is treated as chapter mode; studyDuration sets both the
        // display and the matching target field without the cap.
        if ("1".equals(info.getString("studyMethod"))) {
            studyTypeBtn1.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.r_3_blue_bg, null));
            studyTypeBtn2.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.r_3_grep_side_white_bg, null));
            studyTypeBtn1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
            studyTypeBtn2.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text5, null));
            studyTypeBtn1.setPadding(20, 16, 20, 16);
            studyTypeBtn2.setPadding(20, 16, 20, 16);
            studyType = "1";
            numTV.setText(info.getString("studyDuration"));//每天时长
            studyLenght = (int) StringUtil.toLong(info.getString("studyDuration"));
            studyPlanCountTitleTV.setText("每日计划学习时间");
            companyTV.setText("分钟");
        } else {
            studyTypeBtn1.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.r_3_grep_side_white_bg, null));
            studyTypeBtn2.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.r_3_blue_bg, null));
            studyTypeBtn1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text5, null));
            studyTypeBtn2.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
            studyTypeBtn1.setPadding(20, 16, 20, 16);
            studyTypeBtn2.setPadding(20, 16, 20, 16);
            studyType = "2";
            numTV.setText(info.getString("studyDuration"));//课程节数
            studyCount = (int) StringUtil.toLong(info.getString("studyDuration"));
            studyPlanCountTitleTV.setText("每日计划学习章节数");
            companyTV.setText("节");
        }
    }

    /**
     * Registers this activity as click listener for every interactive view and caches the views
     * the other methods read; both mode buttons get the same padding used when their backgrounds
     * change.
     */
    private void initView() {
        findViewById(R.id.edit_name_icon).setOnClickListener(this);
        findViewById(R.id.add_study_course_btn).setOnClickListener(this);
        findViewById(R.id.start_time_ll).setOnClickListener(this);
        findViewById(R.id.study_week_ll).setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);
        findViewById(R.id.next_icon1).setOnClickListener(this);
        findViewById(R.id.next_icon2).setOnClickListener(this);
        studyPlanNameET = findViewById(R.id.study_plan_name_tv);//学习计划名称
        selectSeriseLL = findViewById(R.id.select_serise_ll);//已选的系列
        startTimeTV = findViewById(R.id.start_time_tv);//开始时间
        startTimeTV.setOnClickListener(this);
        studyWeekTV = findViewById(R.id.study_week_tv);//周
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

    private EditText studyPlanNameET;
    private LinearLayout selectSeriseLL;
    private TextView startTimeTV;
    private TextView studyWeekTV;
    private TextView studyTypeBtn1;
    private TextView studyTypeBtn2;
    private TextView studyPlanCountTitleTV;
    private TextView companyTV;
    private TextView reduceBtn;
    private TextView numTV;
    private TextView addBtn;
    /**
     * Plan JSON with "info" and "dataList", taken from the intent extra or the detail request.
     */
    private JSONObject studyPlanInfo;
    private String studyType = "1";//学习类型,1:按时间学习,2:按章节学习
    private int studyCount = 1;//学习的章节数目
    private int studyLenght = 5;//学习时长
    /**
     * Holds whole minutes after the division by 60 and caps the minute target.
     */
    private long videoLenght = 0;//已选系列视频时长
    private int videoCount = 0;//已选系列视频数目
    /**
     * Plan number from the saved info or the "dataNo" extra; passed to the series list and to
     * save.
     */
    private String studyPlanNo;
    /**
     * True once the saved start time lies in the past; it blocks the date picker.
     */
    private boolean isStartStudyPlan = false;

    /**
     * Applies the series picker result: rebuilds the series rows, selectedClass and the exclusion
     * map, and recomputes the video totals.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyLog.i(tag, "data:" + data);
        MyLog.i(tag, "requestCode:" + requestCode);
        MyLog.i(tag, "resultCode:" + resultCode);
        // A result without extras, such as a cancel, leaves the form unchanged.
        if (data == null || data.getExtras() == null) {
            return;
        }
        if (requestCode == STUDY_EDIT && resultCode == STUDY_EDIT + 1000) {
            String seriseExcludeVideoNos = data.getStringExtra("seriseExcludeVideoNos");
            String selectedClassStr = data.getStringExtra("selectedClassStr");
            // selectedClassStr is an object keyed by series number; the exclusion JSON maps the
            // same keys to arrays of video numbers.
            JSONObject selectedClass = JSONObject.parseObject(selectedClassStr);
            seriseExcludeVideoNoSet = JSON.parseObject(seriseExcludeVideoNos);
            MyLog.i(tag, "seriseExcludeVideoNos:" + seriseExcludeVideoNos);
            // A new choice resets the daily targets to 5 minutes and 1 chapter, since the old
            // values may exceed the new totals.
            selectSeriseLL.removeAllViews();
            videoLenght = 0;
            videoCount = 0;
            studyLenght = 5;
            studyCount = 1;
            if ("1".equals(studyType)) {
                numTV.setText("5");
                studyPlanCountTitleTV.setText("每日计划学习时间");
                companyTV.setText("分钟");
            } else {
                numTV.setText("1");
                studyPlanCountTitleTV.setText("每日计划学习章节数");
                companyTV.setText("节");
            }
            if (this.selectedClass == null) {
                this.selectedClass = new JSONArray();
            } else this.selectedClass.clear();
            // Unlike initData, these totals skip excluded videos, e.g. three videos of 120 seconds
            // with one excluded give videoCount 2 and videoLenght 240 / 60 = 4.
            for (String dataNo : selectedClass.keySet()) {
                JSONObject object = selectedClass.getJSONObject(dataNo);
                this.selectedClass.add(object);
                TextView tv = new TextView(this);
                tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                tv.setPadding(20,20,20,20);
                tv.setTextSize(13);
                tv.setText(StringUtil.nonEmpty(object.get("classificationName")));
                selectSeriseLL.addView(tv);
                JSONArray videoList = object.getJSONArray("videoList");
                if (videoList != null && videoList.size() > 0) {
                    for (int j = 0; j < videoList.size(); j++) {
                        JSONObject videoInfo = videoList.getJSONObject(j);
                        String videoNo = videoInfo.getString("videoNo");
                        if (seriseExcludeVideoNoSet == null || seriseExcludeVideoNoSet.get(dataNo) == null ||
                                !seriseExcludeVideoNoSet.getJSONArray(dataNo).contains(videoNo)) {
                            videoLenght = videoLenght + StringUtil.toLong(videoInfo.getString("videoLength"));
                            videoCount++;
                        }
                    }
                }
            }
            videoLenght = videoLenght / 60;//转换视频单位，秒转分钟
            MyLog.i(tag, "videoCount:" + videoCount);
            MyLog.i(tag, "videoLenght:" + videoLenght);
        }
    }

    /**
     * Maps a series number to its excluded video numbers; while it is null, save() keeps every
     * video.
     */
    private JSONObject seriseExcludeVideoNoSet;
    /**
     * Series objects that save() turns into the class list; filled by initData or by the picker
     * result.
     */
    private JSONArray selectedClass;

    /**
     * A plan JSON extra takes precedence over "dataNo"; with neither, the form starts empty for a
     * new plan.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initNavBar(R.layout.a_study_add), params);
        initView();
        getTitleTV().setText("学习计划设置");
        String str = getIntent().getStringExtra("studyPlanInfo");
        MyLog.i(tag, "str:" + str);
        if (str != null)
            studyPlanInfo = JSONObject.parseObject(str);
        MyLog.i(tag, "studyPlanInfo:" + studyPlanInfo);
        if (studyPlanInfo != null) {
            initData();
        } else {
            studyPlanNo = getIntent().getStringExtra("dataNo");
            if (!StringUtil.checkNull(studyPlanNo)) {
                getStudyPlanInfo();
            }
        }
        MyLog.i(tag, "studyPlanNo:" + studyPlanNo);
    }

}
