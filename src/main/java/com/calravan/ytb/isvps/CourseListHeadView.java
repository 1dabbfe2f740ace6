/*
 * Shows the header of a course series list: a title, a read-only percentage bar of time studied, a
 * collapsible teacher section and a collapsible learning-objectives text. All three constructors
 * call initView, which inflates the layout and looks up the child views, so setSeriesInfo and
 * setTeacherInfo can be called any time after construction to fill them. Each collapsible section
 * switches its content between VISIBLE and GONE and rotates its arrow icon to 90 degrees when
 * hidden and to 0 when shown.
 */
package com.calravan.ytb.isvps;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.player.PlayerSeekBar;
import com.calravan.ytb.setView.VerticalSetView;
import com.calravan.ytb.util.MyLog;

public class CourseListHeadView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private TextView seriesTitleTV;
    private TextView studyProgressTV;
    private TextView learningObjectivesTV;
    private PlayerSeekBar progressSeekBar;
    private VerticalSetView teacherSetView;
    private LinearLayout learningObjectivesLine;
    private ImageView learningObjectivesOpenIcon;

    /**
     * 设置系列课程信息数据
     * @param seriesInfo
     */
    public void setSeriesInfo(JSONObject seriesInfo, JSONObject seriesStudy) {
        MyLog.i("seriesInfo:"+seriesInfo);
        MyLog.i("seriesStudy:"+seriesStudy);
        // A null seriesInfo returns before any view is touched, so the text set by an earlier call
        // stays in place; seriesStudy is read only past this check.
        if(seriesInfo == null) return;
        seriesTitleTV.setText(seriesInfo.getString("class_name"));
        learningObjectivesTV.setText(seriesInfo.getString("learning_objectives"));
        int duration = seriesStudy.getIntValue("series_duration");
        int studyDuration = seriesStudy.getIntValue("series_look_duration");
        // The percentage is computed in float so that integer division does not truncate to 0
        // first; e.g. 450 of 1200 seconds gives 37.5, cast to 37. With duration 0 the float
        // division yields Infinity, which casts to Integer.MAX_VALUE and is then clamped to 100,
        // or NaN when studyDuration is also 0, which casts to 0.
        int progress = (int)(1.0f * studyDuration/duration * 100);
        // Caps the value when study time exceeds the duration, e.g. 1500 of 1200 seconds gives
        // 125, shown as 100.
        progress = Math.min(progress, 100);
        progressSeekBar.setProgress(progress);
        studyProgressTV.setText(progress + "%");
    }
    /**
     * 插入讲师信息数据
     * @param teacherList
     */
    public void setTeacherInfo(JSONArray teacherList) {
        MyLog.i("teacherList:"+ teacherList);
        // A null or empty list hides the whole teacher section instead of showing a title with no
        // items under it.
        if (teacherList == null || teacherList.size() == 0) {
            teacherSetView.setVisibility(GONE);
            return;
        }
        teacherSetView.setVisibility(VISIBLE);
        // Clears earlier items so a repeated call replaces the teachers rather than appending to
        // them.
        teacherSetView.getItemsLL().removeAllViews();
        for (int i = 0; i < teacherList.size(); i++) {
            JSONObject jsonObject = teacherList.getJSONObject(i);
            IsvpsTeacherItem isvpsTeacherItem = new IsvpsTeacherItem(context);
            isvpsTeacherItem.setPadding(Config.dp(10), Config.dp(5),
                    Config.dp(10), Config.dp(5));
            // The head_portrait value is appended to MCBaseAPI.IMG_URL, so the server sends a path
            // relative to that base.
            isvpsTeacherItem.getTeacherHeadIV().setImageUrl(MCBaseAPI.IMG_URL + jsonObject.getString("head_portrait"));
            isvpsTeacherItem.getTeacherNameTV().setText(jsonObject.getString("teacher_name"));
            // The expandable view shows at most two lines of the introduction until it is
            // expanded.
            isvpsTeacherItem.getTeacherIntroductionTV().setMaxShowLines(2);
            isvpsTeacherItem.getTeacherIntroductionTV().setExpandableText(jsonObject.getString("introduce_text"));
            teacherSetView.getItemsLL().addView(isvpsTeacherItem);
        }
    }

    /**
     * The inflater gets this view as root, so the layout's views become children of this view and
     * the findViewById calls below find them; a second call would inflate another copy.
     */
    public void initView(Context context) {
        this.context = context;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.view_isvps_course_list_head, this);
        // 标题
        seriesTitleTV = view.findViewById(R.id.series_title_tv);
        seriesTitleTV.setEllipsize(TextUtils.TruncateAt.END);
        // 学习进度
        progressSeekBar = view.findViewById(R.id.study_progress);
        // Disabled, unfocusable and unclickable so the bar only displays progress and ignores
        // touches; the max of 100 matches the percentage computed in setSeriesInfo.
        progressSeekBar.setEnabled(false);
        progressSeekBar.setFocusable(false);
        progressSeekBar.setClickable(false);
        progressSeekBar.setMax(100);
        studyProgressTV = view.findViewById(R.id.study_progress_tv);
        // 讲师介绍
        teacherSetView = view.findViewById(R.id.teacher_set);
        teacherSetView.getTitleLL().setPadding(
                Config.dp(10), Config.dp(10),
                Config.dp(10), Config.dp(10));
        teacherSetView.getTopLineLL().setVisibility(VISIBLE);
        teacherSetView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.round_5_white_bg, null));
        teacherSetView.getTitleIconIV().setVisibility(VISIBLE);
        // The cast to LinearLayout.LayoutParams relies on the icon sitting in a LinearLayout; the
        // icon gets a fixed 14dp height and is centered.
        LinearLayout.LayoutParams iconLayoutParams = (LayoutParams) teacherSetView.getTitleIconIV().getLayoutParams();
        iconLayoutParams.height = Config.dp(14);
        iconLayoutParams.gravity = Gravity.CENTER;
        teacherSetView.getTitleIconIV().setLayoutParams(iconLayoutParams);
        teacherSetView.getLineLL().setGravity(Gravity.CENTER);
        teacherSetView.getTitleIconIV().setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
        teacherSetView.getTitleTV().setText("讲师介绍");
        teacherSetView.getTitleTV().setTextSize(13);
        teacherSetView.getMoreTV().setVisibility(GONE);
        // 折叠事件
        teacherSetView.getNextIcon().setOnClickListener(this);
        teacherSetView.getNextIcon().setTag("teacher");
        teacherSetView.getNextIcon().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The collapsed state is read from the items container's visibility; no separate
                // flag is kept.
                if (teacherSetView.getItemsLL().getVisibility() == VISIBLE) {
                    teacherSetView.getItemsLL().setVisibility(GONE);
                    // 箭头旋转为向下
                    teacherSetView.getNextIcon().setRotation(90);
                } else {
                    teacherSetView.getItemsLL().setVisibility(VISIBLE);
                    teacherSetView.getNextIcon().setRotation(0);
                }
            }
        });
        // 学习目标
        learningObjectivesLine = view.findViewById(R.id.learning_objectives_line);
        learningObjectivesOpenIcon = view.findViewById(R.id.learning_objectives_next_icon);
        learningObjectivesOpenIcon.setOnClickListener(this);
        // 学习目标内容
        learningObjectivesTV = view.findViewById(R.id.learning_objectives_tv);
    }

    public CourseListHeadView(Context context) {
        super(context);
        initView(context);
    }

    public CourseListHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CourseListHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hides or shows the objectives text together with its separator line, so both always
            // share one state.
            case R.id.learning_objectives_next_icon: // 学习目标
                if (learningObjectivesTV.getVisibility() == VISIBLE) {
                    learningObjectivesTV.setVisibility(GONE);
                    learningObjectivesLine.setVisibility(GONE);
                    learningObjectivesOpenIcon.setRotation(90);
                } else {
                    learningObjectivesTV.setVisibility(VISIBLE);
                    learningObjectivesLine.setVisibility(VISIBLE);
                    learningObjectivesOpenIcon.setRotation(0);
                }
                break;
        }
    }
}
