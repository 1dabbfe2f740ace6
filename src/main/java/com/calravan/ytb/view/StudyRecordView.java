/*
 * A dismissable card showing the signed-in user's most recently watched video, read from the local
 * table t_video_record. showWatchHostity runs the query, parses the row's content JSON and either
 * fills the card with thumbnail, title, progress and watch time or hides it. Once shown, the card
 * hides itself after 20 seconds through mHandler. The row is kept in map, which both click
 * listeners read: tapping the card replays it, and the close button stores a per-user flag for
 * that data_no so showWatchHostity skips the record later.
 */
package com.calravan.ytb.view;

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
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.VideoPlayerJiLvListActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.db.MyDBHelper;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.util.Map;

public class StudyRecordView extends LinearLayout 
{
    
    private Context context;
    
    private QFImageView imageView,closeBtn;
    
    private TextView videoNameTV, playTimeTV;
    
    private ProgressBar progressBar;
    
    /**
     * Row from the last showWatchHostity query, keyed by column name; it stays null until that
     * method runs or when no row matches.
     */
    private Map<String, Object> map;
    
    /**
     * Called by every constructor: inflates view_last_watch into this layout, looks up the child
     * views and attaches both click listeners.
     */
    private void initView(Context context)
    {
        this.context = context;
        
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_last_watch, this);
        
        imageView = (QFImageView) findViewById(R.id.image_view);
        videoNameTV = (TextView) findViewById(R.id.video_name_tv);
        playTimeTV = (TextView) findViewById(R.id.play_time_tv);
        progressBar = (ProgressBar) findViewById(R.id.play_progressbar);
        
        closeBtn = (QFImageView) findViewById(R.id.clost_btn);
        closeBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setVisibility(View.GONE);
                
                // This is the same key and value pair that showWatchHostity checks, so only this
                // record's data_no is suppressed and a newer video still shows the card.
                String key = "lastWatchVideoRecord" + LoginUserManage.getInstance().getPersonalUserInfo().getNo();
                String value = map.get("data_no") + "";
                YTBApplication.getInstance().setBooleanToSharePreferences(key, value, true);
            }
        });
        
        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(map == null)
                    return;
                VideoPlayerJiLvListActivity.goPlay(map);
            }
        });
    }
    
    /**
     * Each step can hide the card and return: no signed-in user, no record row or a dismissed one,
     * content that is not a JSON object, or less than a minute left.
     */
    public void showWatchHostity()
    {
        MyLog.i("showWatchHostity", "开始显示1");
        
        if(LoginUserManage.getInstance().getPersonalUserInfo() == null)
        {
            setVisibility(View.GONE);
            return;
        }
        
        MyLog.i("showWatchHostity", "开始显示2");
        // The user number is joined straight into the SQL; rows are ordered by mader_time
        // descending and only the first row is kept.
        String sql = " SELECT *  FROM   t_video_record"
                + "  WHERE  mader = '"
                + LoginUserManage.getInstance().getPersonalUserInfo()
                .getNo() + "' GROUP BY   data_no  ORDER BY   mader_time DESC LIMIT 1 ";
        
        map = MyDBHelper.selectFrist(sql);
        // A record the user dismissed with the close button is not shown again.
        if(map == null || YTBApplication.getInstance().getBooleanForSharePreferences("lastWatchVideoRecord" + LoginUserManage.getInstance().getPersonalUserInfo().getNo(), map.get("data_no") + "", false))
        {
            setVisibility(View.GONE);
            return;
        }
        
        MyLog.i("showWatchHostity", "开始显示3：" + map);
        // The content column holds JSON carrying playTime, totalTime, image and title.
        JSONObject obj = JSONObject.parseObject(map.get("content") + "");
        if(obj == null)
        {
            setVisibility(View.GONE);
            return;
        }
        // Both times are in milliseconds, which is why the code below compares against 1000 * 60
        // and divides by 1000.
        long playTime = obj.getLong("playTime");
        long totalTime = obj.getLong("totalTime");
        
        // 剩余不足一分钟视为已看完，不再提示
        if(totalTime - playTime < 1000 * 60)
        {
            setVisibility(View.GONE);
            return;
        }
        
        // A relative image path gets the MCBaseAPI.IMG_URL prefix, and a value already starting
        // with "http" is used as it is.
        String url = StringUtil.nonEmpty(obj.getString("image"));
        if(!url.startsWith("http"))
            url = MCBaseAPI.IMG_URL + obj.get("image");
        
        // Converts a 60 x 45 dp thumbnail to pixels with Config.DENSITY.
        imageView.imageSize((int) (60 * Config.DENSITY), (int) (45 * Config.DENSITY))
                .placeholderResId(R.drawable.video_defaule)
                .url(url);
        
        // The bar counts whole seconds: totalTime 600000 gives max 600, and playTime 125500 gives
        // progress 125.
        progressBar.setMax((int) (totalTime / 1000));
        progressBar.setProgress((int) (playTime / 1000));
        videoNameTV.setText(obj.getString("title"));
        playTimeTV.setText(TimeUtil.getDateStringWithTimeStr(map.get("mader_time") + "", "yyyy-MM-dd HH:mm:ss"));
        
        setVisibility(View.VISIBLE);
        
        // Schedules the auto-hide; message code 1 is handled by mHandler 20 seconds later.
        mHandler.sendEmptyMessageDelayed(1, 1000 * 20);
    }
    
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            // Requires that the view was created with an Activity context, because the cast fails
            // for any other Context.
            Activity activity = (Activity) context;
            // If the activity is gone or closing, pending messages are dropped and visibility is
            // left alone.
            if(activity == null || activity.isDestroyed() || activity.isFinishing())
            {
                mHandler.removeMessages(1);
                return;
            }
            setVisibility(View.GONE);
        }
    };
    
    /**
     * All three constructors defer to initView, so the views and listeners exist whichever one the
     * inflater picks.
     */
    public StudyRecordView(Context context)
    {
        super(context);
        initView(context);
    }
    
    public StudyRecordView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }
    
    public StudyRecordView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    
}
