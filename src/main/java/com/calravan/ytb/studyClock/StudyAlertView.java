/*
 * Dismissible reminder panel showing a video's cover, name and completion percentage. Each
 * constructor inflates the layout through initView, which keeps the Context used to start
 * activities. showData then stores the study number and video and fills the views. Tapping the
 * cover or info row opens VideoPlayerlA for that video, and another button opens StudyTodayA.
 */
package com.calravan.ytb.studyClock;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.TrainingCenter.VideoPlayerlA;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

/**
 * 学习提醒弹框
 */
public class StudyAlertView extends LinearLayout implements View.OnClickListener{

    private Context context;

    @Override
    public void onClick(View view) {
        // The close button only hides the panel; its data stays for a later show.
        switch (view.getId()){
            case R.id.clost_btn:
                setVisibility(GONE);
                break;
            case R.id.go_today_study:
                Intent intent = new Intent();
                intent.setClass(context, StudyTodayA.class);
                context.startActivity(intent);
                break;
            case R.id.image_view:
            case R.id.video_info_ll:
                // Nothing opens until showData has stored a video.
                if (videoInfo == null){
                    return;
                }
                intent = new Intent();
                intent.setClass(context, VideoPlayerlA.class);
                intent.putExtra("videoNo", String.valueOf(videoInfo.get("videoNo"))) ;
                // The list type "5" and the study number are added only when study_no is
                // non-empty.
                if (!StringUtil.checkNull(sttudyPlayNo)){
                    intent.putExtra("listType", "5");
                    intent.putExtra("listId", sttudyPlayNo);
                }
                context.startActivity(intent);
                break;
        }
    }

    /**
     * 获取数据
     */
    String sttudyPlayNo;
    private JSONObject videoInfo;
    /**
     * Reads study_no and videoInfo; when videoInfo is missing the views keep their earlier
     * content.
     */
    public void showData(JSONObject obj){
        sttudyPlayNo = obj.getString("study_no");
        videoInfo = obj.getJSONObject("videoInfo");
        MyLog.i("showData","videoInfo:"+videoInfo);
        if (videoInfo == null){
            return;
        }
        MyLog.i("videoInfo", MCBaseAPI.IMG_URL+videoInfo.get("videoImage"));
        imageView.url(MCBaseAPI.IMG_URL+videoInfo.get("videoImage"));//视频封面
        videoNameTV.setText(videoInfo.getString("videoName"));//视频名字
        int length = videoInfo.getIntValue("videoLength");//总时长
        int finish = videoInfo.getIntValue("finishLength");//已完成时长
        // Finished over total seconds as a truncated percentage, e.g. 45 of 120 gives 37; the text
        // is capped at 100.
        int realProgress = (int) (((float)finish / (float)length) * 100);
        progressBar.setMax(100);
        progressBar.setProgress(realProgress);
        progressTV.setText("已完成" + Math.min(realProgress, 100) + "%");
    }

    private void initView(Context context){
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_study_alert,this);
        imageView = findViewById(R.id.image_view);
        imageView.setOnClickListener(this);
        videoNameTV = findViewById(R.id.video_name_tv);
        progressTV = findViewById(R.id.progress_tv);
        progressBar = findViewById(R.id.play_progressbar);
        findViewById(R.id.video_info_ll).setOnClickListener(this);
        findViewById(R.id.go_today_study).setOnClickListener(this);
    }

    private QFImageView imageView;
    private TextView videoNameTV;
    private TextView progressTV;
    private ProgressBar progressBar;

    /**
     * These getters hand out the inner views so callers can change them directly.
     */
    public QFImageView getImageView() {
        return imageView;
    }

    public TextView getVideoNameTV() {
        return videoNameTV;
    }

    public TextView getProgressTV() {
        return progressTV;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public StudyAlertView(Context context) {
        super(context);
        initView(context);
    }

    public StudyAlertView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StudyAlertView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
