/*
 * Shows a banner for the last video the logged-in user watched, read from the local t_video_record
 * table. showWatchHostity picks the newest record for that user. It hides the banner when there is
 * no user, no record, a record already dismissed, unreadable content, or less than a minute left.
 * Otherwise it fills in the thumbnail, title, progress bar and watch time, then hides the banner
 * after 20 seconds. The close button stores a per-user, per-video dismissal flag that
 * showWatchHostity checks, and tapping the banner replays the record.
 */
package com.calravan.ytb.TrainingCenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.AppointmentReminderView;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.VideoPlayHistoryABackup;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.db.MyDBHelperV2;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.util.Map;

public class LastWatchAlertView extends LinearLayout {
    private Context context;
    /**
     * Record last loaded by showWatchHostity. It is null before the first load or when no record
     * was found, and both click handlers check it.
     */
    private Map<String,Object> map;
    private QFImageView imageView;
    private TextView videoNameTV;
    private TextView playTimeTV;
    private ProgressBar progressBar;
    private QFImageView closeBtn;

    /**
     * Shared by all three constructors. It inflates view_last_watch into this layout and wires the
     * close and banner clicks.
     */
    private void initView(final Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_last_watch, this);
        imageView = findViewById(R.id.image_view);
        videoNameTV = findViewById(R.id.video_name_tv);
        playTimeTV = findViewById(R.id.play_time_tv);
        progressBar = findViewById(R.id.play_progressbar);
        closeBtn = findViewById(R.id.clost_btn);

        // Closing hides the banner and shows the appointment reminder in every case. With a
        // record, it also stores true under that record's data_no in the preferences named
        // lastWatchVideoRecord plus the user number. For example, user 42 and data_no 7 store key
        // "7" in "lastWatchVideoRecord42".
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
                if (map == null){ AppointmentReminderView.getInstance().showView(); return;}
                String prefsName = "lastWatchVideoRecord"+LoginUserManage.getInstance().getPersonalUserInfo().getNo();
                AppointmentReminderView.getInstance().showView();
                YTBApplication.getInstance().setBooleanToSharePreferences(prefsName,String.valueOf(map.get("data_no")),true);
            }
        });

        // Tapping the banner body passes the whole record map to VideoPlayHistoryABackup.goPlay.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (map == null){ return;}
                VideoPlayHistoryABackup.goPlay(map);
            }
        });
    }

    public void showWatchHostity(){
        MyLog.i("showWatchHostity","开始显示1");
        if (LoginUserManage.getInstance().getPersonalUserInfo()==null){
            setVisibility(View.GONE);
            return;
        }
        MyLog.i("showWatchHostity","开始显示2");
        // single quotes are doubled so the user number cannot break out of the SQL literal
        String userNo = String.valueOf(LoginUserManage.getInstance().getPersonalUserInfo().getNo()).replace("'", "''");
        // Groups the user's records by data_no and orders them by mader_time, newest first,
        // returning one row at most.
        String sql = " SELECT *  FROM t_video_record  WHERE  mader = '"+userNo+"' " +
                "GROUP BY   data_no  ORDER BY   mader_time DESC LIMIT 1 ";
        map= MyDBHelperV2.selectFirst(sql);
        // A record the user closed the banner on (stored by the close button) is not offered again.
        if (map==null || YTBApplication.getInstance().getBooleanForSharePreferences("lastWatchVideoRecord"+LoginUserManage.getInstance().getPersonalUserInfo().getNo(),String.valueOf(map.get("data_no")),false)){
            setVisibility(View.GONE);
            return;
        }
        MyLog.i("showWatchHostity","开始显示3："+ map);

        // The record's content column holds JSON with playTime, totalTime, image and title. A null
        // parse result hides the banner.
        JSONObject object = JSONObject.parseObject(String.valueOf(map.get("content")));
        if (object == null){
            setVisibility(View.GONE);
            return;
        }
        long playTime = object.getLong("playTime");
        long totalTime = object.getLong("totalTime");

        // The times are compared in milliseconds. For example, totalTime 600000 and playTime
        // 550000 leave 50000 ms, under one minute, so the banner stays hidden.
        if (totalTime-playTime <  60*1000){
            setVisibility(View.GONE);
            return;
        }

        // Image paths that do not start with "http" get MCBaseAPI.IMG_URL in front; full URLs are
        // used as they are.
        String image = StringUtil.nonEmpty(object.getString("image"));
        if (!image.startsWith("http")){
            image= MCBaseAPI.IMG_URL +object.get("image");
        }else {
            image= object.getString("image");
        }

        // Loads a 60 x 45 dp thumbnail, converted to pixels with Config.DENSITY, and shows a
        // placeholder until it arrives.
        imageView.imageSize((int) (60 * Config.DENSITY),(int) (45 * Config.DENSITY)).placeholderResId(R.drawable.video_defaule).url(image);

        // The bar works in whole seconds. For example, 600000 ms total and 125500 ms played give a
        // max of 600 and a progress of 125.
        progressBar.setMax((int) (totalTime/1000));
        progressBar.setProgress((int)(playTime/1000));
        videoNameTV.setText(object.getString("title"));
        playTimeTV.setText(TimeUtil.getDateStringWithTimeStr(String.valueOf(map.get("mader_time")), "yyyy-MM-dd HH:mm:ss"));
        setVisibility(View.VISIBLE);

        // Schedules message 1, which hides the banner after 20000 ms.
        mHandler.sendEmptyMessageDelayed(1,20000);
    }

    /**
     * Handles every message the same way, whatever its code. It hides the banner only while the
     * hosting activity is neither finishing nor destroyed; otherwise it removes any pending
     * message 1. The context is cast to Activity, so the view must be built with an Activity.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Activity activity = (Activity) context;
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing() ) {
                LastWatchAlertView.this.setVisibility(View.GONE);
            }else {
                mHandler.removeMessages(1);
            }
        }
    };

    public LastWatchAlertView(Context context) {
        super(context);
        initView(context);
    }

    public LastWatchAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LastWatchAlertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
