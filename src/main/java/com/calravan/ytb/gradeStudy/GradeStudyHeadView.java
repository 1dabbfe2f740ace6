/*
 * Header view for the graded-study screen. It shows an ad banner, the user's grade membership
 * status, a certificate icon and four HTML-styled statistics read from one JSONObject. initView
 * inflates the layout, sizes the banner, caches the child views and sends their clicks through
 * this view. showData may be called again with new data, and a null argument hides the whole
 * header. Every click goes to a single external listener set through setSwitchGradeOnClick, so
 * that listener tells the buttons apart by view id.
 */
package com.calravan.ytb.gradeStudy;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.advertisement.WheelAdView;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.ShadowLayout;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.TimeUtil;

import java.util.Date;

public class GradeStudyHeadView extends LinearLayout implements View.OnClickListener{

    private Context context;
    private WheelAdView adRunView;
    /**
     * The only receiver of clicks from the six clickable children; while it is null, clicks are
     * dropped.
     */
    private View.OnClickListener switchGradeOnClick;
    private TextView switchGradeTV;
    private TextView vipTimeTV;
    private TextView vipEquityTV;
    private QFImageView assessmentIV;
    private TextView statisticsTV1;
    private TextView statisticsTV2;
    private TextView statisticsTV3;
    private TextView statisticsTV4;
    private TextView studyplanOrSkillTV;
    private TextView addStudyPlanTV;

    private ShadowLayout statisticsView;
    private final int studyPlanState = 0;
    private JSONObject jsonObject;

    public GradeStudyHeadView(Context context) {
        super(context);
        initView(context);
    }

    public GradeStudyHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The data is stored before the null check, so a null call also clears the stored object.
     */
    public void showData(JSONObject data) {
        jsonObject = data;
        // Hiding instead of returning without change keeps stale numbers from a previous call off
        // the screen.
        if (data == null) {
            this.setVisibility(GONE);
            return;
        }
        this.setVisibility(VISIBLE);

        Date vipEndDate = data.getDate("user_grade_vip_end_time");

        // Reset on each call because the not-yet-opened and expired branches overwrite it; without
        // this, a reused view would keep the wrong label after membership is renewed.
        vipEquityTV.setText("查看分级权益> ");

        // With no end date, a general VIP sees the can-watch message; anyone else sees the
        // not-opened text built from grade_name.
        if (vipEndDate == null) {
            if (LoginUserManage.isVip()) {
                getVipTimeTV().setText("您有宠医客会员，可直接观看课程");
            } else {
                getVipTimeTV().setText("尚未开通" + data.getString("grade_name") + "权益");
                vipEquityTV.setText("去开通分级会员>");
            }
        } else {
            //已过期
            if (vipEndDate.getTime() < System.currentTimeMillis()) {
                // An end time earlier than now counts as expired; general VIP status still
                // overrides the expired message.
                if (LoginUserManage.isVip()) {
                    getVipTimeTV().setText("您有宠医客会员，可直接观看课程");
                } else {
                    getVipTimeTV().setText(TimeUtil.getTimeString(data.getString("user_grade_vip_end_time"), "yyyy-MM-dd") +
                            data.getString("grade_name") + "已到期");
                    vipEquityTV.setText("去开通分级会员>");
                }
            } else {
                // Still valid: shows the end date formatted as yyyy-MM-dd with grade_name, and
                // leaves the default equity label.
                getVipTimeTV().setText(TimeUtil.getTimeString(data.getString("user_grade_vip_end_time"), "yyyy-MM-dd") +
                        data.getString("grade_name") + "到期");
            }
        }

        // Comparing with the literal first means a missing certificate_state falls to the default
        // icon instead of throwing.
        if ("1".equals(data.getString("certificate_state"))) {
            assessmentIV.setImageResource(R.drawable.grade_assessment_icon2);
        } else {
            assessmentIV.setImageResource(R.drawable.grade_assessment_icon);
        }

        // Integer division drops the remainder before display with the minute unit, so 150 becomes
        // 2.
        int today_look_time = data.getIntValue("today_look_time") / 60;
        int look_complete_count = data.getIntValue("look_complete_count");
        int video_length = data.getIntValue("video_length");
        // Forcing 0 to 1 stops the percentage division below from throwing when the length is
        // missing or zero.
        video_length = video_length == 0 ? 1 : video_length;
        int look_time_length = data.getIntValue("look_time_length");
        // Integer percentage truncated toward zero: 450 watched of 1800 gives 25; with
        // video_length missing and look_time_length 3 the result is 300.
        int percent = look_time_length * 100 / video_length;

        // Keys are read as spelled; a missing key yields 0, so the card shows 0/0.
        int userCertificateCount = data.getIntValue("user_cetertificate_count");
        int certificateCount = data.getIntValue("cetertificate_count");

        // Each statistic is a large bold number plus a small unit, a line break, then the caption,
        // rendered through Html.fromHtml.
        String statisticsStr1 = "<font color='#4198e2'><strong><big>" + today_look_time + "</strong></big></font>" +
                "<font color='#4198e2'><small>分钟</small></font><br/>今日学习";
        String statisticsStr2 = "<font color='#4198e2'><strong><big>" + look_complete_count + "</strong></big></font>" +
                "<font color='#4198e2'><small>节</small></font><br/>累积学完";
        String statisticsStr3 = "<font color='#4198e2'><strong><big>" + percent + "</strong></big></font>" +
                "<font color='#4198e2'><small>%</small></font><br/>已完成";
        String statisticsStr4 = "<font color='#4198e2'><strong><big>" + userCertificateCount + "/" + certificateCount + "</strong></big></font><br/>专题证书";

        Spanned huawen1 = Html.fromHtml(statisticsStr1, Html.FROM_HTML_MODE_LEGACY);
        Spanned huawen2 = Html.fromHtml(statisticsStr2, Html.FROM_HTML_MODE_LEGACY);
        Spanned huawen3 = Html.fromHtml(statisticsStr3, Html.FROM_HTML_MODE_LEGACY);
        Spanned huawen4 = Html.fromHtml(statisticsStr4, Html.FROM_HTML_MODE_LEGACY);
        getStatisticsTV1().setText(huawen1);
        getStatisticsTV2().setText(huawen2);
        getStatisticsTV3().setText(huawen3);
        getStatisticsTV4().setText(huawen4);

    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_grade_study_head, this);
        this.context = context;

        int screenWidth = Config.SCREEN_WIDTH;
        // The banner height is three tenths of the screen width, for example 1080 wide gives 324
        // high.
        int screenHeight = screenWidth * 3 / 10;
        LayoutParams layoutParams = new LayoutParams(screenWidth, screenHeight);
        adRunView = (WheelAdView) findViewById(R.id.ad_view);
        // The radius set here is replaced by 0 two lines down, so the banner ends up with square
        // corners.
        adRunView.setRound((int)(5* Config.DENSITY));
        adRunView.setLayoutParams(layoutParams);
        adRunView.setRound(0);

        statisticsView = findViewById(R.id.statistics_view);
        vipEquityTV = findViewById(R.id.vip_equity_tv);
        vipEquityTV.setOnClickListener(this);
        switchGradeTV = findViewById(R.id.switch_grade_tv);
        switchGradeTV.setOnClickListener(this);
        vipTimeTV = findViewById(R.id.vip_time_tv);
        vipTimeTV.setOnClickListener(this);
        studyplanOrSkillTV = findViewById(R.id.study_plan_or_skill_tv);
        studyplanOrSkillTV.setOnClickListener(this);
        addStudyPlanTV = findViewById(R.id.add_study_plan_tv);
        addStudyPlanTV.setOnClickListener(this);
        assessmentIV = findViewById(R.id.assessment_iv);
        assessmentIV.setOnClickListener(this);

        statisticsTV1 = findViewById(R.id.statistics_tv1);
        statisticsTV2 = findViewById(R.id.statistics_tv2);
        statisticsTV3 = findViewById(R.id.statistics_tv3);
        // The fourth statistic lives in the view with id certificate_tv, not in a statistics_tv
        // id.
        statisticsTV4 = findViewById(R.id.certificate_tv);

        MyLog.i("GradeStudyHeadView","initView");
    }

    @Override
    public void onClick(View v) {
        // The original view is passed through so the listener can switch on its id.
        if (switchGradeOnClick != null) {
            switchGradeOnClick.onClick(v);
        }
    }

    public WheelAdView getAdRunView() {
        return adRunView;
    }

    public TextView getVipTimeTV() {
        return vipTimeTV;
    }

    public TextView getStatisticsTV1() {
        return statisticsTV1;
    }

    public TextView getStatisticsTV2() {
        return statisticsTV2;
    }

    public TextView getStatisticsTV3() {
        return statisticsTV3;
    }

    public TextView getStatisticsTV4() {
        return statisticsTV4;
    }

    public TextView getStudyplanOrSkillTV() {
        return studyplanOrSkillTV;
    }

    public TextView getAddStudyPlanTV() {
        return addStudyPlanTV;
    }

    public ShadowLayout getStatisticsView() {
        return statisticsView;
    }

    public QFImageView getAssessmentIV() {
        return assessmentIV;
    }

    /**
     * May be set before or after showData; clicks made before it is set are ignored.
     */
    public void setSwitchGradeOnClick(OnClickListener switchGradeOnClick) {
        this.switchGradeOnClick = switchGradeOnClick;
    }
}
