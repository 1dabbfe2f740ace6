/*
 * Plays the videos of one training class. The screen opens with a video number, a class id or
 * both. It fetches the class info and course list from the server, shows the courses in a list and
 * plays the chosen video in a PlayView. getData fills the shared courseList and may set videoNo,
 * which the adapter reads to highlight the playing row; row clicks change videoNo and replay.
 * Rotation switches the player in and out of full screen. The lifecycle methods start or stop
 * playback, or move it to picture-in-picture, depending on the play config from VideoPlaySettingA.
 */
package com.calravan.ytb.TrainingCenter;

import android.app.PictureInPictureParams;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Rational;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.player.AliPlayer;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.VideoPlaySettingA;
import com.calravan.ytb.base.BaseAdapter;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace3;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.video.PlayInterface;
import com.calravan.ytb.video.PlayView;

import java.util.List;
import java.util.Map;

public class IsvpsVideoPlayA extends BaseFragmentActivity implements View.OnClickListener {
    private PlayView videoView;
    private TextView seriesTitleTV;
    private TextView certificateTV;
    private TextView studyUserCountTV;
    private TextView seriesStudyProgressTV;
    private LinearLayout openWebBtn;
    private XListView courseListView;

    /**
     * Shared by the adapter, the row click handler and getData. It is cleared and refilled in
     * place and never replaced, so the adapter built over it always sees the current rows.
     */
    private final JSONArray  courseList = new JSONArray();
    /**
     * Last successful class reply from the server; getData reads class_name and course_list from
     * it.
     */
    private JSONObject seriseInfo;
    private BaseAdapter courseAdapter;

    /**
     * Number of the video to play and highlight. It may be empty until getData falls back to the
     * first course.
     */
    private String videoNo;
    private String classId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this window is shown, so the screen timeout does not interrupt
        // watching.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        addContentView(initBar(R.layout.a_isvps_video_play), params);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        // Both values come from the launching intent's extras and may be absent.
        videoNo = this.getIntent().getStringExtra("videoNo");
        classId = this.getIntent().getStringExtra("classId");

        MyLog.i(TAG,"videoNo:"+videoNo);
        MyLog.i(TAG,"classId:"+classId);

        // With no video number but a class id, the last video of that series is read from the
        // seriesLastVideo preferences, keyed by class id. For example, extras with no videoNo and
        // classId "c1" give whatever was stored under "c1". If nothing was stored, getData later
        // picks the first course.
        if(StringUtil.checkNull(videoNo) && !StringUtil.checkNull(classId)){
            String recordVideoNO = YTBApplication.getInstance().getStringForSharePreferences("seriesLastVideo",classId);
            videoNo = recordVideoNO;
        }

        // Views must exist before resetView and getData run, because both use the player and the
        // adapter.
        initView();
        resetView();
        getData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
        String newVideoNo = getIntent().getStringExtra("videoNo");
        String newClassId = getIntent().getStringExtra("classId");
        boolean videoChanged = !StringUtil.nonEmpty(videoNo).equalsIgnoreCase(StringUtil.nonEmpty(newVideoNo));
        boolean seriesChanged = !StringUtil.nonEmpty(classId).equalsIgnoreCase(StringUtil.nonEmpty(newClassId));

        if(videoChanged || seriesChanged){
            this.videoNo = newVideoNo;
            this.classId = newClassId;
            // Requests portrait before reloading, so a new video arriving during landscape full
            // screen returns to the list layout.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            resetView();
            getData();
        }
    }

    /**
     * Uploads user data through LoginUserManage, then resets the player and makes it visible. The
     * player is null-checked, though both callers run after initView has set it.
     */
    private void resetView(){
        LoginUserManage.uploadUserData();
        if (videoView != null){
            videoView.reset();
            videoView.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        videoView = findViewById(R.id.my_video_view);
        // The player height is 9/16 of the screen width in integer math. For example, 1080 px wide
        // gives 9720 / 16 = 607 px.
        videoView.setLayoutParams(new RelativeLayout.LayoutParams(Config.SCREEN_WIDTH,  Config.SCREEN_WIDTH *9/16));
        videoView.setStartPlayListener(new PlayInterface.StartPlayListener() {
            @Override
            public void startPlayListener(AliPlayer player, int currentPosition) {

            }
        });

        // Each progress change is broadcast under the action string below, with dataType "15", the
        // video number and the new time, for any registered receiver.
        videoView.setPlayChangedListener(new PlayInterface.PlayChangedListener() {
            @Override
            public void onChangedProgress(String dataNo, long newTime) {
                MyLog.i(TAG, "videoNo:" + dataNo+" - "+newTime);
                Intent mIntent = new Intent();
                mIntent.setAction("com.huyi.cyk.video.playing.chang");
                mIntent.putExtra("dataType", "15");
                mIntent.putExtra("dataNo", dataNo);
                mIntent.putExtra("progress", newTime);
                sendBroadcast(mIntent);
            }
        });

        seriesTitleTV = findViewById(R.id.series_title_tv);

        certificateTV = findViewById(R.id.certificate_tv);
        certificateTV.setOnClickListener(this);
        studyUserCountTV = findViewById(R.id.study_count_tv);
        seriesStudyProgressTV = findViewById(R.id.study_progress_tv);
        openWebBtn = findViewById(R.id.open_web_btn);

        // These four views start hidden.
        certificateTV.setVisibility(View.GONE);
        studyUserCountTV.setVisibility(View.GONE);
        seriesStudyProgressTV.setVisibility(View.GONE);
        openWebBtn.setVisibility(View.GONE);

        courseListView = findViewById(R.id.course_list_view);
        courseListView.setAdapter(getCourseAdapter());
        courseListView.setDividerHeight(0);
        courseListView.setDivider(null);
        courseListView.setPullLoadEnable(false);
        courseListView.setPullRefreshEnable(false);
        // A row click looks the course up by the row id, switches videoNo, retitles the player and
        // plays the course with the second argument "90". The notify call then redraws the rows,
        // so the highlight moves to the new videoNo.
        courseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject course = courseList.getJSONObject((int) id);
                videoNo = course.getString("video_no");
                videoView.getNavView().getTitleTV().setText(course.getString("title"));
                videoView.playIsvpsVideo(videoNo, "90");
                getCourseAdapter().notifyDataSetChanged();
            }
        });

    }

    /**
     * Creates the adapter over courseList on first use, then returns that same instance to
     * initView, the click handler and getData.
     */
    private BaseAdapter getCourseAdapter(){
        if (courseAdapter == null){
            courseAdapter = new BaseAdapter(courseList);
            courseAdapter.setAdapterCallBack(new BaseAdapter.AdapterCallBack() {
                @Override
                public View getItemView(List<?> data, int index, View convertView, ViewGroup viewGroup) {
                    // Reuses the recycled row when one is given, otherwise creates an
                    // IsvpsVideoItem1. The row whose video_no equals videoNo gets the
                    // head_back_blue title colour, a visible playing icon and a started animation.
                    // Every other row gets the text3 colour, a hidden icon and a stopped
                    // animation, so recycled rows never keep a stale highlight.
                    View view = convertView;
                    if (view == null){
                        view = new IsvpsVideoItem1(IsvpsVideoPlayA.this);
                    }

                    if (view instanceof IsvpsVideoItem1){
                        IsvpsVideoItem1 item = (IsvpsVideoItem1) view;
                        JSONObject course =  courseList.getJSONObject(index);
                        item.getTitleTV().setText(course.getString("title"));
                        if(videoNo.equals(course.getString("video_no"))){
                            item.getTitleTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
                            item.getPlayingIV().setVisibility(View.VISIBLE);
                            item.getPlaying().start();
                        }else {
                            item.getTitleTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text3, null));
                            item.getPlayingIV().setVisibility(View.GONE);
                            item.getPlaying().stop();
                        }
                    }

                    return view;
                }
            });
        }
        return courseAdapter;
    }

    /**
     * Shows the loading dialog and empties the list before sending the request, so rows from a
     * previous series do not stay on screen while the new ones load. The current classId and
     * videoNo are sent as they are at call time.
     */
    private void getData(){
        loadingDialog.show();
        courseList.clear();
        getCourseAdapter().updateListView(courseList);

        MyLog.i(TAG,"videoNo:"+videoNo);
        MyLog.i(TAG,"classId:"+classId);
        InterFace3.getIsvpsClassInfo(classId, videoNo,new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base paramBase, Exception exception) {
                MyLog.i(TAG, "getSeriesListInfo:" + paramBase.getResult());
                // Only a successful reply whose result is a map is used. On any other reply the
                // loading dialog is closed and nothing plays.
                if (BaseInterFace.SUCCESS.equals(paramBase.getCode()) && paramBase.getResult() != null && paramBase.getResult() instanceof Map) {
                    seriseInfo = (JSONObject) paramBase.getResult();
                    // When the reply has courses, they are appended and the first course supplies
                    // the player title. If videoNo is still empty, it becomes that first course's
                    // number.
                    JSONArray tempCourseList = seriseInfo.getJSONArray("course_list");
                    if (tempCourseList != null && tempCourseList.size() > 0){
                        courseList.addAll(tempCourseList);
                        JSONObject course =  tempCourseList.getJSONObject(0);
                        if (StringUtil.checkNull(videoNo)){
                            videoNo = course.getString("video_no");
                        }

                        videoView.getNavView().getTitleTV().setText(course.getString("title"));
                    }
                    getCourseAdapter().updateListView(courseList);
                    seriesTitleTV.setText(seriseInfo.getString("class_name"));
                    // Playback starts even when the reply has no courses, using whatever videoNo
                    // holds at that point.
                    videoView.playIsvpsVideo(videoNo, "90");
                    loadingDialog.dismiss();
                    MyLog.i(TAG, "getSeriesListInfo:" + paramBase.getResult());
                } else {
                    loadingDialog.dismiss();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only the live_back view is handled; clicks on any other view do nothing here.
        int viewId = v.getId();
        if (viewId == R.id.live_back) {
            onBackKey();
        }
    }

    @Override
    protected void onBackKey() {
        int mOrientation = getResources().getConfiguration().orientation;
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            videoView.setFull(false);
        } else if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            finishAnim();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MyLog.i(TAG, "onConfigurationChanged:" + newConfig.getLayoutDirection());
        int mOrientation = getResources().getConfiguration().orientation;
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            videoView.setFull(true);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            videoView.setFull(false);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInPictureInPictureMode = false;

        if (videoView != null){
            videoView.startPlay();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyLog.i(TAG, "onPause:");
        try {
            // With play config 2 and a video playing, on devices that support it, the activity moves
            // to picture-in-picture instead of stopping. Otherwise any config other than 1 stops
            // playback; config 1 leaves it running.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && VideoPlaySettingA.getPlayConfig() == 2 && videoView.isOnPlay()) {
                try {
                    // Requests a 16:9 window with no actions and an all-zero source rect hint. A
                    // failure here is only printed, and playback is not stopped in this branch.
                    Rational rational = new Rational(16, 9);
                    Rect rect = new Rect(0, 0, 0, 0);
                    enterPictureInPictureMode(new PictureInPictureParams.Builder().setActions(null).setAspectRatio(rational).setSourceRectHint(rect).build());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (VideoPlaySettingA.getPlayConfig() != 1) {
                if(videoView != null){
                    videoView.stopPlay();
                }
            }

            // Checked after the step above, so a record is saved only if the player still reports
            // that it is playing.
            if (videoView != null && videoView.isOnPlay()) {
                videoView.savePlayRecord();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        MyLog.i(TAG, "onStop:");
        if (videoView != null) {
            if (VideoPlaySettingA.getPlayConfig() != 1) {
                videoView.stopPlay();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyLog.i(TAG, "onDestroy:");
        if (videoView != null){
            videoView.reset();
        }
        if (isInPictureInPictureMode){
           Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.calravan.ytb","com.calravan.ytb.activity.NullA"));
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes to onBackKey, which leaves landscape first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackKey();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * This flag is set on entering picture-in-picture and cleared when the screen resumes in full.
     */
    private  boolean isInPictureInPictureMode = false;

    @Override
    public void onPictureInPictureModeChanged(boolean paramBoolean) {
        MyLog.i("onPictureInPictureModeChanged isInPictureInPictureMode:" + isInPictureInPictureMode);
        if (paramBoolean) {
            isInPictureInPictureMode =true;
        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
