/*
 * A card for today's study plan, filled by showData from a fastjson object. A missing map or
 * studyPlanNo resets every field to a placeholder. Otherwise the card shows a plan-type badge and
 * completion progress. It then shows either the most recent video, where a tap opens the player at
 * that video, or the plan image, where a tap opens the plan detail. dataNo holds the current plan
 * number and is shared with detailOnClick, which is also bound to the look-plan view in initView.
 * That listener opens StudyDetailA only while a plan number is set.
 */
package com.calravan.ytb.studyClock;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.TrainingCenter.VideoPlayerlA;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

public class StudyTodayItemView1 extends LinearLayout {
    private final Context context;
    private TextView studyPlanTypeTV;
    private TextView progressTV;
    private QFImageView imageView;
    private TextView recentVideoNameTV;
    private TextView recentRateTV;
    private TextView titleTV;
    /**
     * Null when no plan is shown. detailOnClick reads it at tap time, so the listener always
     * follows the latest showData call.
     */
    private String dataNo;

    public void showData(final com.alibaba.fastjson.JSONObject map){
        // A null map or empty studyPlanNo clears the card, shows "--" as progress and nulls dataNo
        // so detail taps do nothing.
        if(map == null || StringUtil.checkNull(map.get("studyPlanNo"))){
            dataNo = null;
            studyPlanTypeTV.setText("");
            progressTV.setText("--");
            imageView.url(null);
            recentVideoNameTV.setText("");
            recentRateTV.setText("");
            titleTV.setText("");
        }else {
            dataNo = map.getString("studyPlanNo");
            // String.valueOf lets both a numeric 1 and the string "1" pick the personal-plan
            // badge; any other value, including a missing one, gets the team-plan badge.
            if("1".equals(String.valueOf(map.get("studyPlanType")))){
                studyPlanTypeTV.setBackground(ResourcesCompat.getDrawable(getResources(),R.drawable.study_plan_type_blackgroup, null));
                studyPlanTypeTV.setText(" 个人计划  ");
            }
            else{
                studyPlanTypeTV.setBackground(ResourcesCompat.getDrawable(getResources(),R.drawable.study_plan_type_blackgroup2, null));
                studyPlanTypeTV.setText(" 团队计划  ");
            }
            // The parsed int is used only for the 100 check; the text uses the raw value. For
            // example, 45 shows "45%", while 100 shows the completed label in green.
            int finishRate = StringUtil.toInt(map.get("finishRate"));
            MyLog.i("showData", "finishRate" + finishRate);
            if(finishRate == 100){
                progressTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_green, null));
                progressTV.setText("已完成");
            }else {
                progressTV.setTextColor(ResourcesCompat.getColor(getResources(),R.color.text3, null));
                progressTV.setText(map.get("finishRate") + "%");
            }
            // With a recent entry, the card shows that video's image, name and watched rate. A tap
            // opens VideoPlayerlA with listType "5", the plan number as listId and the video
            // number. The cast expects "recent" to be a JSONObject.
            if(map.get("recent") != null) {
                com.alibaba.fastjson.JSONObject recent = (com.alibaba.fastjson.JSONObject) map.get("recent");
                MyLog.i("showData", "recent:" + recent);
                // The image URL is the IMG_URL prefix joined with the relative path from the data.
                String url = MCBaseAPI.IMG_URL + recent.get("videoImage");
                imageView.url(url);
                recentVideoNameTV.setText(recent.getString("videoName"));
                recentRateTV.setText("已观看" + recent.getString("recentRate") + "%");
                titleTV.setText("来自：" + map.get("planTitle"));
                // The listener captures this call's map and recent, so it opens the video bound at
                // the time of this showData call.
                this.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(context, VideoPlayerlA.class);
                        intent.putExtra("listType", "5");
                        intent.putExtra("listId", map.getString("studyPlanNo"));
                        intent.putExtra("videoNo", String.valueOf(recent.get("videoNo")));
                        context.startActivity(intent);
                    }
                });
            }else {
                // Without a recent entry, the card shows the plan image and title with the
                // completed label, and a tap goes to the plan detail.
                String url = MCBaseAPI.IMG_URL + map.get("planImage");
                imageView.url(url);
                recentVideoNameTV.setText(String.valueOf(map.get("planTitle")));
                recentRateTV.setText("已完成");
                titleTV.setText("");
                this.setOnClickListener(detailOnClick);
            }
        }
    }
    /**
     * Shared by the card and the look-plan view. It checks dataNo on each tap rather than
     * capturing it, so a cleared card opens nothing.
     */
    private final OnClickListener detailOnClick = new OnClickListener() {
        @Override
        public void onClick(final View v) {
            if(!StringUtil.checkNull(dataNo)) {
                Intent intent = new Intent();
                intent.setClass(context, StudyDetailA.class);
                intent.putExtra("dataNo", dataNo);
                context.startActivity(intent);
            }
        }
    };

    /**
     * Uses the context field, so each constructor assigns it before calling this.
     */
    protected void initView(){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_study_today1, this);
        studyPlanTypeTV = view.findViewById(R.id.study_plan_type_tv);
        progressTV = view.findViewById(R.id.progress_tv);
        imageView = view.findViewById(R.id.study_plan_image_view);
        recentVideoNameTV = view.findViewById(R.id.recent_video_name_tv);
        recentRateTV = view.findViewById(R.id.recent_rate_tv);
        titleTV = view.findViewById(R.id.title_tv);
        View lookTV =  view.findViewById(R.id.look_study_plan_tv);
        lookTV.setOnClickListener(detailOnClick);
    }

    public StudyTodayItemView1(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public StudyTodayItemView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public StudyTodayItemView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public TextView getStudyPlanTypeTV() {
        return studyPlanTypeTV;
    }

    public TextView getProgressTV() {
        return progressTV;
    }

    public TextView getTitleTV() {
        return titleTV;
    }

    public QFImageView getImageView() {
        return imageView;
    }

    public TextView getRecentVideoNameTV() {
        return recentVideoNameTV;
    }

    public TextView getRecentRateTV() {
        return recentRateTV;
    }

    public String getDataNo() {
        return dataNo;
    }
}
