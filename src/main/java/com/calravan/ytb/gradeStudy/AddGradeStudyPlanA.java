/*
 * Screen for building a study plan for one grade. The user picks courses on GradeStudySeriseListA,
 * a start date in a date picker, study days through SelectStudyWeek, and a daily length in steps
 * of 5. The length is capped by the total duration of the chosen videos. onActivityResult rebuilds
 * the selected series, the exclusion map and the totals from the course list's reply. The save
 * button checks the inputs, builds a classId/includeNo list per series and sends it with
 * addStudyPlan. The screen closes only when the server reports success.
 */
package com.calravan.ytb.gradeStudy;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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
import com.calravan.ytb.net.api.InterFace4;
import com.calravan.ytb.studyClock.SelectStudyWeek;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.util.Calendar;
import java.util.Date;

public class AddGradeStudyPlanA extends BaseActivity implements View.OnClickListener {
    private TextView startTimeTV;
    private TextView studyWeekTV;
    private TextView numTV;
    /**
     * Daily length in steps of 5, starting at 5 and reset to 5 on each new course selection. The
     * shown value is this capped at videoLenght.
     */
    private int studyLenght = 5;
    /**
     * Sum of video_length over the non-excluded selected videos, divided by 60 with integer
     * division. For example, lengths 150 and 200 give 350 / 60 = 5.
     */
    private long videoLenght = 0;
    private int videoCount = 0;
    private TimePickerView pvTime;
    private String gradeId;
    /**
     * Request code for the course list. A reply is used only when it also carries result code
     * 11000.
     */
    public final static int STUDY_EDIT = 10000;
    private LinearLayout selectSeriseLL;
    private final boolean isStartStudyPlan = false;
    /**
     * Series objects from the last course selection, each read for "skill_id", "skill_name" and
     * "video_list". Null before the first selection, and save refuses to send while it is null or
     * empty.
     */
    private JSONArray selectedClass;
    /**
     * Maps a series key to an array of video_no values to leave out. May be null, and every lookup
     * checks for that.
     */
    private JSONObject seriseExcludeVideoNoSet;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_study_course_btn:
                Intent intent = new Intent();
                intent.setClass(this, GradeStudySeriseListA.class);
                // The grade is passed on, and the reply comes back through onActivityResult under
                // STUDY_EDIT.
                intent.putExtra("gradeId", gradeId);
                goActivity(intent, STUDY_EDIT);
                break;
            case R.id.start_time_ll:
            // The row, its arrow and its text all open the same picker.
            case R.id.next_icon1:
            case R.id.start_time_tv:
                showTimePickerView();
                break;
            case R.id.study_week_ll:
            case R.id.next_icon2:
            case R.id.study_week_tv:
                // The dialog gets the current day text, and the returned string replaces it. Save
                // later sends that text as is.
                SelectStudyWeek.showData(AddGradeStudyPlanA.this, studyWeekTV.getText().toString().trim(), new SelectStudyWeek.OnSelectListener() {
                    @Override
                    public void onSelected(String data) {
                        studyWeekTV.setText(data);
                    }
                });
                break;
            case R.id.reduce_btn:
                // The length never drops below 5, but the shown value can. With no courses,
                // videoLenght is 0, so 0 is shown.
                if (studyLenght > 5) {
                    studyLenght -= 5;
                }
                numTV.setText(String.valueOf(Math.min(studyLenght, videoLenght)));
                break;
            case R.id.add_btn:
                // It grows only while below the total, and the shown value is capped. With a total
                // of 12: 5 goes to 10, then 10 goes to 15 and shows 12, and further taps stop
                // because 15 is not below 12.
                if (studyLenght < videoLenght) {
                    studyLenght += 5;
                }
                numTV.setText(String.valueOf(Math.min(studyLenght, videoLenght)));
                break;
            case R.id.save_btn:
                // Courses are checked first, then start date, then study days. Only the first
                // missing input is reported.
                if (selectedClass == null || selectedClass.size() == 0) {
                    showToast("请选择课程");
                    return;
                }
                String startTime = startTimeTV.getText().toString().trim();
                if (StringUtil.checkNull(startTime)) {
                    showToast("请选择开始时间");
                    return;
                }
                String studyWeekStr = studyWeekTV.getText().toString().trim();
                if (StringUtil.checkNull(studyWeekStr)) {
                    showToast("请选择学习日");
                    return;
                }
                MyLog.i(tag, "selectedClass:" + selectedClass);

                JSONArray array = new JSONArray();
                // The raw cast lets the loop read each element as a JSONObject.
                for (JSONObject seriseObject : (Iterable<JSONObject>) (Iterable) selectedClass) {
                    MyLog.i("seriseObject:" + seriseObject);
                    JSONArray videoList = seriseObject.getJSONArray("video_list");
                    String dataNo = seriseObject.getString("skill_id");
                    MyLog.i("保存计划", "dataNo:" + dataNo);
                    StringBuilder stringBuilder = new StringBuilder();
                    String videoNo;
                    for (int m = 0; m < videoList.size(); m++) {
                        videoNo = videoList.getJSONObject(m).getString("video_no");
                        // A video is skipped when its video_no is listed under the series'
                        // skill_id in the exclusion map, or kept when no such map or entry exists.
                        if (seriseExcludeVideoNoSet == null || seriseExcludeVideoNoSet.get(dataNo) == null || !seriseExcludeVideoNoSet.getJSONArray(dataNo).contains(videoNo)) {
                            stringBuilder.append(videoNo);
                        }

                        if (m < videoList.size() - 1) {
                            stringBuilder.append(",");
                        }
                    }
                    JSONObject object = new JSONObject();
                    // Each entry pairs the series id with the comma-joined video numbers to
                    // include.
                    object.put("classId", dataNo);
                    object.put("includeNo", stringBuilder.toString());
                    array.add(object);
                }

                MyLog.i("保存计划", "array:" + array);
                // The length sent is numTV's text, so it is the capped value on screen rather than
                // studyLenght.
                InterFace4.addStudyPlan(gradeId, "", startTime,
                        studyWeekStr, numTV.getText().toString().trim(), array.toJSONString(), new QFHttpInterface.RequestDataCallBack() {
                            @Override
                            public void completeback(Base base, Exception e) {
                                // Only a success code closes the screen. The server message is
                                // shown either way.
                                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                                    finishAnim();
                                }
                                showToast(base.getMessage());
                            }
                        });

                break;
        }
    }

    private void showTimePickerView() {
        MyLog.i(tag, "showTimePickerView");
        // Built once and reused. Its range is fixed at the first opening, from that moment to ten
        // years later, and it opens on that day rather than the current text.
        if (pvTime == null) {
            Calendar startCal = Calendar.getInstance();
            //设置未来的时间 +10年
            Calendar endCal = Calendar.getInstance();
            endCal.add(Calendar.YEAR, 10);

            pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // Uses the same yyyy-MM-dd format as the default text set in initView.
                    startTimeTV.setText(TimeUtil.getTimeString(date.getTime(), "yyyy-MM-dd"));
                }
            }).setType(new boolean[]{true, true, true, false, false, false})
                    .setTitleText("选择开始时间")
                    .setTitleSize(20)//标题文字大小
                    .setTitleColor(Color.BLACK)//标题文字颜色
                    .setTitleBgColor(Color.WHITE)//标题背景颜色
                    .setCancelText("取消")//取消按钮文字
                    .setSubmitText("确定")//确认按钮文字
                    .setSubmitColor(Color.BLUE)//确定按钮文字颜色
                    .setCancelColor(Color.GRAY)//取消按钮文字颜色
                    .setContentSize(20)
                    .setBgColor(ResourcesCompat.getColor(getResources(), R.color.white95, null))
                    .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                    .isCyclic(true)//是否循环滚动
                    .setDate(Calendar.getInstance())
                    .setRangDate(startCal, endCal)//起始终止年月日设定
                    .setLabel("年", "月", "日", "时", "分", "秒")//默认设置为年月日时分秒
                    .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                    .build();
        }
        pvTime.show();
        MyLog.i(tag, "showTimePickerView2");
    }

    private void initView() {
        findViewById(R.id.add_study_course_btn).setOnClickListener(this);
        findViewById(R.id.start_time_ll).setOnClickListener(this);
        findViewById(R.id.study_week_ll).setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);
        findViewById(R.id.next_icon1).setOnClickListener(this);
        findViewById(R.id.next_icon2).setOnClickListener(this);
        selectSeriseLL = findViewById(R.id.select_serise_ll);
        startTimeTV = findViewById(R.id.start_time_tv);
        startTimeTV.setOnClickListener(this);
        // Defaults to today, so saving works without opening the picker.
        startTimeTV.setText(TimeUtil.getTimeString("yyyy-MM-dd"));
        studyWeekTV = findViewById(R.id.study_week_tv);
        studyWeekTV.setOnClickListener(this);
        reduceBtn = findViewById(R.id.reduce_btn);
        reduceBtn.setOnClickListener(this);
        numTV = findViewById(R.id.num_tv);
        addBtn = findViewById(R.id.add_btn);
        addBtn.setOnClickListener(this);
    }

    /**
     * Assigned in initView and used only as click sources.
     */
    private TextView reduceBtn;
    private TextView addBtn;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyLog.i(tag, "data:" + data);
        MyLog.i(tag, "requestCode:" + requestCode);
        MyLog.i(tag, "resultCode:" + resultCode);
        // Replies with no data or no extras are ignored and leave the previous selection
        // untouched.
        if (data == null) {
            return;
        }
        if (data.getExtras() == null) {
            return;
        }
        if (requestCode == STUDY_EDIT && resultCode == 11000) {
            String selectedClassStr = data.getStringExtra("selectedClassStr");
            String seriseExcludeVideoNos = data.getStringExtra("seriseExcludeVideoNos");
            JSONObject jsonObject = JSONObject.parseObject(selectedClassStr);
            //以下得到要排除的课程视频ID
            seriseExcludeVideoNoSet = JSON.parseObject(seriseExcludeVideoNos);
            MyLog.i(tag, "jsonObject:" + jsonObject);
            MyLog.i(tag, "seriseExcludeVideoNoSet:" + seriseExcludeVideoNoSet);
            // Clears the previous selection, the totals and the daily length before the reply is
            // read, so nothing from an earlier pick carries over.
            selectSeriseLL.removeAllViews();
            videoLenght = 0;
            videoCount = 0;
            studyLenght = 5;
            numTV.setText("5");
            if (selectedClass == null) {
                selectedClass = new JSONArray();
            } else {
                selectedClass.clear();
            }
            JSONArray videoList;
            // For each series, a TextView with its skill_name is added and its non-excluded videos
            // are summed.
            for (String key : jsonObject.keySet()) {
                JSONObject seriseObject = jsonObject.getJSONObject(key);
                selectedClass.add(seriseObject);
                TextView textView = new TextView(this);
                textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setPadding(20, 20, 20, 20);
                textView.setTextSize(13);
                textView.setText(StringUtil.nonEmpty(seriseObject.get("skill_name")));
                selectSeriseLL.addView(textView);
                videoList = seriseObject.getJSONArray("video_list");
                if (videoList != null && videoList.size() > 0) {
                    for (int n = 0; n < videoList.size(); n++) {
                        JSONObject object = videoList.getJSONObject(n);
                        String videoNo = object.getString("video_no");
                        // Exclusions are looked up by this map key, while save looks them up by
                        // skill_id.
                        if (seriseExcludeVideoNoSet == null || seriseExcludeVideoNoSet.get(key) == null || !seriseExcludeVideoNoSet.getJSONArray(key).contains(videoNo)) {
                            // Converts video_length with StringUtil.toLong.
                            videoLenght += StringUtil.toLong(object.getString("video_length"));
                            videoCount++;
                        }
                    }
                }
            }
            // Uses whole-number division, so remainders are dropped. For example, 119 becomes 1.
            videoLenght = videoLenght / 60;
            MyLog.i(tag, "videoCount:" + videoCount);
            MyLog.i(tag, "videoLenght:" + videoLenght);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initNavBar(R.layout.a_study_add2), params);
        initView();
        getTitleTV().setText("制订学习计划");
        // Falls back to "1" when the caller gave no grade.
        gradeId = getIntent().getStringExtra("gradeId");
        if (StringUtil.checkNull(gradeId)) {
            gradeId = "1";
        }
        MyLog.i(tag, "gradeId:" + gradeId);
    }

}
