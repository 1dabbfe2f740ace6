/*
 * Plays one video from a series, with a tab pager under the player for the lesson list, an
 * optional AI outline, optional AI notes and a discussion list. onCreate and onNewIntent pick the
 * video and series ids, and getData then loads the series, works out which entry to play and calls
 * getVideoInfo. getVideoInfo fetches the play parameters, saves the last-watched video for the
 * series and starts getAiData, whose reply rebuilds the tabs. The player callbacks, the list
 * adapter and these network callbacks all share videoNo, videoInListPosition and courseList. The
 * lifecycle methods handle orientation, picture-in-picture, pausing and a broadcast receiver.
 */
package com.calravan.ytb.isvps;

import android.app.Dialog;
import android.app.PictureInPictureParams;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Rational;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.player.AliPlayer;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFButton;
import com.calravan.ytb.QFView.QFDialogView;
import com.calravan.ytb.QFView.QFWebView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.TrainingCenter.VideoItemView7;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.VideoPlaySettingA;
import com.calravan.ytb.base.BaseAdapter;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.base.BasePagerAdapter;
import com.calravan.ytb.bottomBtnBarView.LineBtnView;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.VideoConfiguration;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.IsvpsInterFace;
import com.calravan.ytb.player.PlayerInterface;
import com.calravan.ytb.player.PlayerView;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Implements View.OnClickListener only to route the back button id to onBackKey.
 */
public class IsvpsPlayerlA extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Tab titles that are also keys into btnBitmap and the text updateSelectBtn compares to set
     * the secure flag, so changing one string affects all three uses.
     */
    private static final String CHAPTER = "章节", AI_CHAPTER = "AI总结", AI_NOTE = "AI笔记", ASK = "讨论区";

    /**
     * Start offset taken from the intent; getVideoInfo applies it to the first video it loads and
     * then sets it to 0, so later videos in the series use their own history.
     */
    private long position;
    /**
     * videoNo is matched against each entry's "v_no", and during getData also against "videoNo";
     * it may be null or empty until getData settles it.
     */
    private String listId, videoNo;
    private PlayerView videoView;
    /**
     * Last parameters returned by the server; single-lesson loop mode replays them without a new
     * request.
     */
    private VideoConfiguration videoPlayParameters;

    private LinearLayout topBtnLL;
    private LineBtnView selectedBtnView;
    /**
     * Filled in the same loop as the pager pages, so index i in this list is page i;
     * onPageSelected depends on that match.
     */
    private final List<LineBtnView> btnList = new ArrayList<>();

    private ViewPager viewPager;

    /**
     * Static, so it is shared by every instance; only AI_CHAPTER and AI_NOTE are put, and any
     * other title gets null from get.
     */
    private static final Map<String, Bitmap> btnBitmap = new HashMap<>();

    private XListView courseListView;
    private CourseListHeadView courseListHeadView;

    /**
     * Set to null at the start of each getAiData, so if the AI request fails the tabs are rebuilt
     * without the AI pages.
     */
    private JSONObject aiData = null;

    private BaseAdapter courseAdapter;

    /**
     * Index in courseList of the playing video, written by getData and by the adapter whenever it
     * draws the row whose v_no equals videoNo.
     */
    private int videoInListPosition = 0;
    /**
     * Final and changed in place; the adapter is built on this same array, so clear and addAll are
     * what updateListView shows.
     */
    private final JSONArray courseList = new JSONArray();
    /**
     * Records the ids picked from the player's own course picker; this class only writes to it.
     */
    private final JSONObject openNode = new JSONObject();
    private IsvpsVideoAiSummaryView videoAiSummaryView;
    private QFWebView aiNoteView;
    private IsvpsAskView askView;
    /**
     * True from entering picture-in-picture until the next onResume; onDestroy reads it.
     */
    private boolean isInPictureInPictureMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.a_isvps_video_player), params);
        // Keeps the screen on for as long as this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // Decoded on each create; put replaces any bitmap an earlier instance left in the static
        // map.
        btnBitmap.put(AI_CHAPTER, BitmapFactory.decodeResource(getResources(), R.drawable.video_ai_chapter));
        btnBitmap.put(AI_NOTE, BitmapFactory.decodeResource(getResources(), R.drawable.video_ai_note));

        // Either extra may be missing, which leaves the field null.
        videoNo = getIntent().getStringExtra("videoNo");
        listId = getIntent().getStringExtra("listId");
        position = getIntent().getIntExtra("position", 0);

        // When only a series is given, the last video saved for it by getVideoInfo is used, stored
        // under "isvpsSeriesLastVideo" with listId as the key.
        if (StringUtil.checkNull(videoNo) && !StringUtil.checkNull(listId)) {
            videoNo = YTBApplication.getInstance().getStringForSharePreferences("isvpsSeriesLastVideo", listId);
        }

        // initView must run first so videoView is set; resetView then shows the loading dialog
        // that getData's callback dismisses.
        initView();
        resetView();

        getData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A webConfigure extra takes priority over the plain videoNo extra.
        WebConfigure webConfigure = (WebConfigure) getIntent().getSerializableExtra("webConfigure");
        String data_id = null;
        if (webConfigure == null) {
            data_id = getIntent().getStringExtra("videoNo");
        } else {
            data_id = webConfigure.getNo();
        }

        String data_listId = getIntent().getStringExtra("listId");

        // The ids are compared without case, and nonEmpty is applied to both sides. A reload
        // happens only if the video or the series differs: for example, current "A1" with new "a1"
        // in the same list changes nothing and playback continues.
        if (!StringUtil.nonEmpty(videoNo).equalsIgnoreCase(StringUtil.nonEmpty(data_id)) || !StringUtil.nonEmpty(listId).equalsIgnoreCase(StringUtil.nonEmpty(data_listId))) {
            videoNo = data_id;
            listId = data_listId;

            // Returns to portrait before reloading, so a new video does not open in full screen.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            resetView();
            getData();
        }
    }

    /**
     * Shows the loading dialog and clears the player, ready for getData to fill it again.
     */
    private void resetView() {
        loadingDialog.show();
        if (videoView != null) {
            videoView.reset();
            videoView.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        videoView = findViewById(R.id.my_video_view);
        // Sets a 16:9 box using integer maths: a 1080-pixel width gives 1080*9/16 = 607 pixels of
        // height.
        videoView.setLayoutParams(new LinearLayout.LayoutParams(Config.SCREEN_WIDTH, Config.SCREEN_WIDTH * 9 / 16));
        videoView.getPlayerBuyView().setVisibility(View.GONE);

        videoView.setStartPlayListener(new PlayerInterface.StartPlayListener() {
            @Override
            public void startPlayListener(AliPlayer aliPlayer, int playerViewId) {
                // 1: playback info is ready, 2: playback completed
                if (playerViewId == 1) {
                    // Scrolls the lesson list to the playing row once its play info is ready.
                    getCourseListView().setSelection(videoInListPosition);
                } else if (playerViewId == 2) {
                    // The completion action comes from the user's playing-mode setting; any mode
                    // other than 1 to 4 does nothing.
                    switch (VideoPlaySettingA.getPlayingMode()) {
                        case 1:// 播放下一课
                            // Mode 1 stops after the last lesson: with 5 entries and index 4, 5 <
                            // 5 is false and nothing more plays. videoInListPosition itself is
                            // updated later, when the adapter redraws the matching row.
                            if (videoInListPosition + 1 < courseList.size()) {
                                JSONObject nextVideoObj = courseList.getJSONObject(videoInListPosition + 1);
                                videoNo = nextVideoObj.getString("v_no");
                                getVideoInfo();
                            }
                            break;
                        case 2:// 列表循环播放
                            if (courseList.isEmpty()) {
                                break;
                            }
                            if (videoInListPosition + 1 >= courseList.size()) {
                                // Setting the index to -1 makes the next line read entry 0, so
                                // list-loop mode wraps from the last lesson back to the first.
                                videoInListPosition = -1;
                            }
                            JSONObject nextVideoObj = courseList.getJSONObject(videoInListPosition + 1);
                            videoNo = nextVideoObj.getString("v_no");
                            getVideoInfo();
                            break;
                        case 3:// 单课循环播放
                            // Replays the stored parameters without asking the server again.
                            videoView.playVideo(videoPlayParameters);
                            break;
                        case 4:// 暂停播放
                            // Mode 4 only rewinds to the start.
                            videoView.seekTo(0L);
                            break;
                    }
                }
            }
        });

        videoView.setPlayChangedListener(new PlayerInterface.PlayChangedListener() {
            // Each progress change is broadcast with the type "isvps", the video id and the
            // position, for any listener of that action.
            @Override public void onChangedProgress(String dataNo, long position) {
                Intent intent = new Intent();
                intent.setAction("com.huyi.cyk.video.playing.chang");
                intent.putExtra("dataType", "isvps");
                intent.putExtra("dataNo", dataNo);
                intent.putExtra("progress", position);
                sendBroadcast(intent);
            }
        });

        videoView.setPlayerOnClickListener(new PlayerInterface.PlayerViewOnClickListener() {
            @Override public void onClick(int playerViewID, View view) {
            }
        });

        videoView.setCourseOnClickListener(new PlayerInterface.CourseOnClickListener() {
            @Override
            public void selectCourse(JSONObject courseObj) {
                MyLog.i("selectCourse", "obj:" + courseObj);
                // The player's picker reports its id under "videoNo", not the list's "v_no";
                // choosing the video already playing is ignored.
                if (!videoNo.equals(courseObj.getString("videoNo"))) {
                    videoNo = courseObj.getString("videoNo");
                    openNode.put(videoNo, true);
                    getVideoInfo();
                }
            }
        });

        topBtnLL = findViewById(R.id.top_btn_ll);

        viewPager = findViewById(R.id.view_page);
        // Keeps one page on each side alive, so the web and list pages are not rebuilt while the
        // user swipes.
        viewPager.setOffscreenPageLimit(1);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int i, float v, int i1) {
                MyLog.i(TAG, "onPageScrolled i:" + i);
                MyLog.i(TAG, "onPageScrolled v:" + v);
                MyLog.i(TAG, "onPageScrolled i1:" + i1);
            }

            @Override
            public void onPageSelected(int i) {
                // Swiping selects the button at the same index, which keeps the tab bar and the
                // pager in step.
                LineBtnView lineBtnView = btnList.get(i);
                updateSelectBtn(lineBtnView);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                MyLog.i(TAG, "onPageScrollStateChanged i1:" + i);
            }
        });
    }

    /**
     * Runs after every AI reply and rebuilds the buttons and pages from scratch. The chapter tab
     * is always first and the discussion tab always last. The AI tabs appear only when aiData has
     * an outline or a non-empty summaryURL. For example, with an outline but an empty summaryURL,
     * the pages are CHAPTER, AI_CHAPTER and ASK at indexes 0, 1 and 2.
     */
    private void initViewPageSubView() {
        topBtnLL.removeAllViews();

        btnList.clear();

        List<QFButton.ButtonParameter> btnParameterList = new ArrayList<>();
        btnParameterList.add(createBtnParameter(CHAPTER));
        if (aiData != null) {
            if (aiData.getString("outline") != null) {
                btnParameterList.add(createBtnParameter(AI_CHAPTER));
            }
            if (!StringUtil.checkNull(aiData.getString("summaryURL"))) {
                btnParameterList.add(createBtnParameter(AI_NOTE));
            }
        }
        btnParameterList.add(createBtnParameter(ASK));

        List<View> viewList = new ArrayList<>();

        int i = 0;
        for (QFButton.ButtonParameter btnParameter : btnParameterList) {
            LinearLayout.LayoutParams btnParams =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            btnParams.setMargins(Config.dp(8), Config.dp(5), Config.dp(8), Config.dp(3));

            LineBtnView btnView = new LineBtnView(this);
            btnView.setLayoutParams(btnParams);
            // The tag holds the page index, which the click listener reads to switch pages.
            btnView.setTag(i);
            btnView.setBtnParameter(btnParameter);
            btnView.setSelected(false);
            btnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateSelectBtn((LineBtnView) view);
                    // Switches pages with no animation; updateSelectBtn ignores the repeat call
                    // that onPageSelected then makes.
                    viewPager.setCurrentItem((int) view.getTag(), false);
                }
            });

            // Selects the first button; setBtnParameter has already run, so updateSelectBtn can
            // read its title.
            if (i == 0) {
                updateSelectBtn(btnView);
            }

            String title = btnParameter.getTitle();

            topBtnLL.addView(btnView);

            btnList.add(btnView);

            // The page views are created lazily and reused, so each rebuild adds the same
            // instances to a new adapter with fresh data.
            if (CHAPTER.equals(title)) {
                viewList.add(getCourseListView());
                getCourseAdapter().updateListView(courseList);
            } else if (AI_CHAPTER.equals(title)) {
                viewList.add(getVideoAiSummaryView());
                getVideoAiSummaryView().showData(aiData.getString("outline"), aiData.getJSONArray("chapterList"));
            } else if (AI_NOTE.equals(title)) {
                viewList.add(getAiNoteView());
                getAiNoteView().loadUrl(aiData.getString("summaryURL"));
            } else if (ASK.equals(title)) {
                viewList.add(getAskListView());
                getAskListView().setVideoNo(videoNo);
                getAskListView().getAskData(false);
            }

            MyLog.i(TAG, "viewList.size:" + viewList.size());
            i++;
        }

        // A new adapter on every rebuild; setCurrentItem(0) then shows the chapter page again.
        BasePagerAdapter viewAdapter = new BasePagerAdapter(viewList);
        viewPager.setAdapter(viewAdapter);

        viewPager.setCurrentItem(0);
    }

    /**
     * The icon comes from btnBitmap, which gives null for CHAPTER and ASK.
     */
    private QFButton.ButtonParameter createBtnParameter(String title) {
        QFButton.ButtonParameter btnParameter = new QFButton.ButtonParameter();
        btnParameter.setTitle(title);
        btnParameter.setImage(btnBitmap.get(title));
        btnParameter.setTitleSize(13);
        btnParameter.setTitleColor(R.color.text3);
        btnParameter.setSelectedTitleColor(R.color.head_back_blue);

        return btnParameter;
    }

    /**
     * Creates the list the first time it is asked for. courseListHeadView is created here too, and
     * getData calls this method before it uses the head view.
     */
    private XListView getCourseListView() {
        if (courseListView == null) {
            LinearLayout.LayoutParams courseListParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            courseListParams.setMargins(0, Config.dp(5), 0, Config.dp(10));

            courseListHeadView = new CourseListHeadView(this);

            LinearLayout headLL = new LinearLayout(this);
            headLL.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            headLL.setOrientation(LinearLayout.VERTICAL);
            headLL.addView(courseListHeadView);

            LinearLayout footLL = new LinearLayout(this);
            footLL.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Config.dp(10)));
            footLL.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.r_bottom_10_white_bg, null));

            courseListView = new XListView(this);
            courseListView.setPadding(Config.dp(10), Config.dp(10), Config.dp(10), Config.dp(10));
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.round_5_page_bg, null);
            courseListView.setBackground(drawable);
            // The header wraps the series head view. The 10 dp footer has rounded bottom corners,
            // which close off the list's card background.
            courseListView.addHeaderView(headLL);
            courseListView.addFooterView(footLL);
            courseListView.setAdapter(getCourseAdapter());
            courseListView.setDividerHeight(0);
            courseListView.setDivider(null);
            // Pull-to-load and pull-to-refresh are turned off, so the whole series shows as one
            // static list.
            courseListView.setPullLoadEnable(false);
            courseListView.setPullRefreshEnable(false);
            courseListView.setVerticalScrollBarEnabled(false);
            courseListView.setSelector(android.R.color.transparent);
        }
        return courseListView;
    }

    private IsvpsVideoAiSummaryView getVideoAiSummaryView() {
        if (videoAiSummaryView == null) {
            videoAiSummaryView = new IsvpsVideoAiSummaryView(this);
            // Tapping an AI chapter seeks the player to that chapter's "start" value.
            videoAiSummaryView.setSelectItemClickListener(new IsvpsVideoAiSummaryView.SelectItemClickListener() {
                @Override
                public void selectChapter(JSONObject chapterObj) {
                    videoView.seekTo(chapterObj.getLongValue("start"));
                }
            });
        }
        return videoAiSummaryView;
    }

    private QFWebView getAiNoteView() {
        if (aiNoteView == null) {
            aiNoteView = new QFWebView(this);
            aiNoteView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            aiNoteView.setLayout(ViewGroup.LayoutParams.MATCH_PARENT);
            // Sets the note page's web view options once, when it is created.
            aiNoteView.setShowBigImageType(-1);
            aiNoteView.setShouldOverrideUrl(true);
        }

        return aiNoteView;
    }

    private IsvpsAskView getAskListView() {
        if (askView == null) {
            askView = new IsvpsAskView(this);
        }
        return askView;
    }

    private BaseAdapter getCourseAdapter() {
        if (courseAdapter == null) {
            // Wraps courseList itself, so the adapter always reads the array that getData fills.
            courseAdapter = new BaseAdapter(courseList);
            courseAdapter.setAdapterCallBack(new BaseAdapter.AdapterCallBack() {
                @Override
                public View getItemView(List<?> list, int position, View convertView, ViewGroup parent) {
                    if (convertView == null) {
                        // The listener is attached only when a row view is created; recycled rows
                        // keep it, and it uses the object passed in on each click.
                        convertView = new VideoItemView7(IsvpsPlayerlA.this);
                        ((VideoItemView7) convertView).setSeriesOnClickListener(new VideoItemView7.SeriesOnClickListener() {
                            @Override
                            public void selectCourse(JSONObject courseObj) {
                                MyLog.i(TAG, "selectCourse obj:" + courseObj);
                                // A lesson whose "up_time", converted by stringDate2Sec, is
                                // greater than System.currentTimeMillis() cannot be selected.
                                if (TimeUtil.stringDate2Sec(String.valueOf(courseObj.get("up_time")), null) > System.currentTimeMillis()) {
                                    return;
                                }
                                if (!videoNo.equals(courseObj.getString("v_no"))) {
                                    videoNo = courseObj.getString("v_no");
                                    getVideoInfo();
                                }
                            }

                            @Override public void openCourse(boolean open, JSONObject obj) {

                            }

                            @Override public void selectNode(JSONObject node, JSONObject courseObj) {

                            }
                        });
                    }
                    VideoItemView7 videoItem = (VideoItemView7) convertView;
                    JSONObject jsonObject = courseList.getJSONObject(position);
                    MyLog.i("jsonObject:" + jsonObject);
                    String v_no = jsonObject.getString("v_no");
                    videoItem.showIsvpsData(jsonObject, position);

                    MyLog.i("vNo:" + v_no);
                    MyLog.i("videoNo:" + videoNo);
                    // Drawing the matching row highlights it, starts its playing animation and
                    // records its index in videoInListPosition, so the index changes only once
                    // this row is drawn.
                    if (v_no.equals(videoNo)) {
                        videoItem.getTitleTV().setMaxWidth(Config.SCREEN_WIDTH - Config.dp(90));
                        videoItem.getTitleTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
                        videoItem.getPlayingIV().setVisibility(View.VISIBLE);
                        videoItem.getPlaying().start();
                        videoInListPosition = position;
                        MyLog.i("videoInListPosition2:" + videoInListPosition);
                    } else {
                        // Other rows get a wider title limit (65 dp against 90 dp), and
                        // later-dated lessons use a different colour from released ones.
                        videoItem.getTitleTV().setMaxWidth(Config.SCREEN_WIDTH - Config.dp(65));
                        if (TimeUtil.stringDate2Sec(String.valueOf(jsonObject.get("up_time")), null) > System.currentTimeMillis()) {
                            videoItem.getTitleTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text1, null));
                        } else {
                            videoItem.getTitleTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text3, null));
                        }
                        videoItem.getPlayingIV().setVisibility(View.GONE);
                        videoItem.getPlaying().stop();
                    }
                    return convertView;
                }
            });
        }

        return courseAdapter;
    }

    private void getData() {
        loadingDialog.show();
        // Empties the list on screen before the request, so the old series is not shown while the
        // new one loads.
        courseList.clear();
        getCourseAdapter().updateListView(courseList);
        MyLog.i(TAG, "videoNo:" + videoNo);
        MyLog.i(TAG, "listId:" + listId);
        IsvpsInterFace.getIsvpsSeriesInfo(listId, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base result, Exception e) {
                MyLog.i(TAG, "getSeriesListInfo:" + result.getResult());
                // getVideoInfo shows the dialog again on success; a failed reply leaves it closed.
                loadingDialog.dismiss();
                if (BaseInterFace.SUCCESS.equals(result.getCode())) {
                    // Accepts only a Map result, which is then cast to a fastjson JSONObject.
                    if (result.getResult() != null && result.getResult() instanceof Map) {
                        JSONObject jsonObject = (JSONObject) result.getResult();
                        JSONArray videos = jsonObject.getJSONArray("videos");
                        if (videos != null && videos.size() > 0) {
                            courseList.addAll(videos);
                        }
                        int videoPoi = -1;
                        // The match is made on the "videoNo" or "v_no" field of each entry. When there is no
                        // match, or videoNo is empty, the first entry's "v_no" is used, and an
                        // empty series leaves videoNo as "".
                        if (!StringUtil.checkNull(videoNo)) {
                            for (int i = 0; i < courseList.size(); i++) {
                                JSONObject videoJO = courseList.getJSONObject(i);
                                if (videoNo.equals(videoJO.getString("videoNo")) || videoNo.equals(videoJO.getString("v_no"))) {
                                    videoPoi = i;
                                    break;
                                }
                            }
                        }
                        // For example, if videoNo "V3" matches entry 2, playback starts at index
                        // 2; if nothing matches, entry 0 plays and its v_no replaces videoNo.
                        if (videoPoi >= 0) {
                            videoInListPosition = videoPoi;
                        } else {
                            if (courseList.size() > 0) {
                                JSONObject videoJO = courseList.getJSONObject(0);
                                videoNo = videoJO.getString("v_no");
                                videoInListPosition = 0;
                            } else {
                                videoNo = "";
                            }
                        }
                        MyLog.i("videoInListPosition2:" + videoInListPosition);
                        getCourseAdapter().updateListView(courseList);
                        getCourseListView().setSelection(videoInListPosition);

                        // The head view gets the series info and study data, then the teacher
                        // array.
                        courseListHeadView.setSeriesInfo(jsonObject.getJSONObject("series_info"), jsonObject.getJSONObject("study"));

                        courseListHeadView.setTeacherInfo(jsonObject.getJSONArray("teachers"));

                        // Starts the play request only after the list and its index are in place,
                        // so the completion modes read a filled courseList.
                        getVideoInfo();
                        MyLog.i(TAG, "getSeriesListInfo:" + result.getResult());
                    }
                }
            }
        });
    }

    public void getVideoInfo() {
        loadingDialog.show();
        MyLog.i(TAG, " - listId:" + listId);
        MyLog.i(TAG, " - videoNo:" + videoNo);
        // Redraws the rows so the highlight and videoInListPosition follow the new videoNo.
        getCourseAdapter().notifyDataSetChanged();
        getAskListView().setVideoNo(videoNo);
        // The AI request runs in parallel with the play request, so either reply may come back
        // first.
        getAiData();
        IsvpsInterFace.getVideoPlayParameters(videoNo, "isvps", "isvps", listId,
                new QFHttpInterface.RequestDataCallBack() {

                    @Override
                    public void completeback(Base result, Exception e) {
                        if (InterFace.SUCCESS.equals(result.getCode()) && result.getResult() != null && result.getResult() instanceof Map) {
                            videoPlayParameters = VideoConfiguration.init((JSONObject) result.getResult());
                            if (videoPlayParameters != null) {
                                videoView.getNavView().getTitleTV().setText(videoPlayParameters.getVideoName());
                                // The intent's start offset is used once and then cleared.
                                if (position > 0) {
                                    videoPlayParameters.setHistoryPosition(position);
                                    position = 0;
                                }
                                videoView.playVideo(videoPlayParameters);
                            }
                        } else {
                            showToast(result.getMessage());
                        }
                        // The dialog closes on both success and failure.
                        loadingDialog.dismiss();
                    }
                });

        // The last video is saved as soon as the request is sent, not when it succeeds, and only
        // when both ids are non-empty.
        if (!StringUtil.checkNull(videoNo) && !StringUtil.checkNull(listId)) {
            YTBApplication.getInstance().setStringToSharePreferences("isvpsSeriesLastVideo", listId, videoNo);
        }
    }

    public void getAiData() {
        aiData = null;
        IsvpsInterFace.getVideoAiInfo(videoNo, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base result, Exception e) {
                MyLog.i(TAG, "getAiData:" + result.getResult());
                if (BaseInterFace.SUCCESS.equals(result.getCode())) {
                    if (result.getResult() != null && result.getResult() instanceof Map) {
                        aiData = (JSONObject) result.getResult();
                    }
                }
                MyLog.i(TAG, "getAiData - aiData:" + aiData);
                // The tabs are rebuilt whether the request succeeded or failed.
                initViewPageSubView();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button's id is handled.
        if (v.getId() == R.id.live_back) {
            onBackKey();
        }
    }

    @Override
    protected void onBackKey() {
        // In landscape, back returns to portrait and leaves full screen instead of closing; in
        // portrait it closes the screen with finishAnim.
        int oritation = getResources().getConfiguration().orientation;
        if (oritation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            videoView.setFull(false);
        } else if (oritation == Configuration.ORIENTATION_PORTRAIT) {
            finishAnim();
        }
    }

    /**
     * A repeat selection of the same button returns early, so no second page record is logged.
     */
    private void updateSelectBtn(LineBtnView updateSelectBtnView) {
        if (selectedBtnView == updateSelectBtnView) {
            return;
        }
        if (selectedBtnView != null) {
            selectedBtnView.setSelected(false);
        }
        selectedBtnView = updateSelectBtnView;
        selectedBtnView.setSelected(true);

        // Logs a page view named "Video" followed by the tab title.
        InterFace.pageBrowsingRecord("Video" + updateSelectBtnView.getBtnView().getTitleTV().getText().toString(), null);

        // FLAG_SECURE blocks screenshots and screen recording while the AI note tab is selected;
        // every other tab clears it.
        if (selectedBtnView.getBtnView().getTitleTV().getText().equals(AI_NOTE)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    //监听横竖屏切换
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MyLog.i(TAG, "onConfigurationChanged:" + newConfig.getLayoutDirection());
        int oritation = getResources().getConfiguration().orientation;
        // Landscape puts the player in full screen and clears the secure flag, even if the AI note
        // tab is selected.
        if (oritation == Configuration.ORIENTATION_LANDSCAPE) {
            videoView.setFull(true);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else if (oritation == Configuration.ORIENTATION_PORTRAIT) {
            videoView.setFull(false);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // On return to portrait the secure flag follows the selected tab again. With no tab
            // selected yet, the flag is cleared.
            if (selectedBtnView != null && selectedBtnView.getBtnView().getTitleTV().getText().equals(AI_NOTE)) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the foreground ends the picture-in-picture state that onDestroy checks.
        isInPictureInPictureMode = false;

        if (videoView != null) {
            videoView.onPlay(true);
        }

        // A user status of "0" shows the auth alert, and its button closes the dialog and finishes
        // this screen.
        if ("0".equals(LoginUserManage.getInstance().getPersonalUserInfo().getStatue())) {
            LoginUserManage.showAuthAlertView(new QFDialogView.BtnClick() {
                @Override
                public void btnClick(Dialog dialog, View buttonView, String positionString) {
                    dialog.dismiss();
                    finishAnim();
                }
            });
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.huyi.cyk.activity.dwonloadvideo.update.view");
        intentFilter.addAction("com.huyi.cyk.activity.dwonloadvideo.update.data");
        intentFilter.addAction("com.huyi.cyk.activity.app.js.webview.complete");
        intentFilter.addAction("com.huyi.cyk.activity.app.js.webview.video.play.position");
        intentFilter.addAction("com.huyi.cyk.activity.app.js.webview.video.play.notes_summary");
        // Registered on each resume and unregistered in onPause, so broadcasts are handled only
        // while the screen is in the foreground.
        registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyLog.i(TAG, "onPause:");

        try {
            // Play config 2 enters picture-in-picture while a video is playing, on devices that
            // support it. Otherwise playback is paused unless the config is 1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && VideoPlaySettingA.getPlayConfig() == 2 && videoView.isOnPlay()) {
                try {
                    //适配android O 画中画
                    Rational rational = new Rational(16, 9);
                    Rect rect = new Rect(0, 0, 0, 0);
                    PictureInPictureParams params =
                            new PictureInPictureParams
                                    .Builder()
                                    .setActions(null)
                                    .setAspectRatio(rational)
                                    .setSourceRectHint(rect)
                                    .build();
                    enterPictureInPictureMode(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (VideoPlaySettingA.getPlayConfig() != 1 && videoView != null) {
                    videoView.onPlay(false);
                }
            }
            // The play record is saved only if playback is still running after the steps above, as
            // it is in picture-in-picture or with play config 1.
            if (videoView != null && videoView.isOnPlay()) {
                videoView.savePlayRecord();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Pairs with the registration in onResume.
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MyLog.i(TAG, "onStop:");

        // Play config 1 keeps the video playing after the screen stops; any other config pauses
        // it.
        if (videoView != null && VideoPlaySettingA.getPlayConfig() != 1) {
            videoView.onPlay(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyLog.i(TAG, "onDestroy:");

        if (videoView != null) {
            // Releases the player state when the screen is destroyed.
            videoView.reset();
        }

        // If the screen is destroyed while in picture-in-picture, it starts the NullA activity by
        // its explicit component name.
        if (isInPictureInPictureMode) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.calravan.ytb", "com.calravan.ytb.activity.NullA"));
            startActivity(intent);
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        MyLog.i("onPictureInPictureModeChanged isInPictureInPictureMode:" + this.isInPictureInPictureMode);
        // The field is set to true here and cleared in onResume. Leaving picture-in-picture
        // returns the orientation to portrait.
        if (isInPictureInPictureMode) {
            this.isInPictureInPictureMode = isInPictureInPictureMode;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            MyLog.i("点击", "getAction:" + intent.getAction());
            // The two download actions are matched but do nothing.
            if (Objects.equals(intent.getAction(), "com.huyi.cyk.activity.dwonloadvideo.update.view")) {

            } else if (Objects.equals(intent.getAction(), "com.huyi.cyk.activity.dwonloadvideo.update.data")) {

            } else if (Objects.equals(intent.getAction(), "com.huyi.cyk.activity.app.js.webview.video.play.position")) {
                String watchId = intent.getStringExtra("videoNo");
                int watchPosition = intent.getIntExtra("position", 0);
                // Seeks only if the broadcast is for the current video and gives a positive
                // position.
                if (videoNo.equals(watchId) && watchPosition > 0) {
                    videoView.seekTo(watchPosition);
                }
            } else if (Objects.equals(intent.getAction(), "com.huyi.cyk.activity.app.js.webview.video.play.notes_summary")) {
                String watchId = intent.getStringExtra("videoNo");
                int startPosition = intent.getIntExtra("startPosition", 0);
                int endPosition = intent.getIntExtra("endPosition", 0);
                // Needs a positive start before the end. For example, start 30 and end 90 seeks to
                // 30, while start 90 and end 30 is ignored; the end value is only checked, never
                // used.
                if (videoNo.equals(watchId) && startPosition > 0 && endPosition > startPosition) {
                    videoView.seekTo(startPosition);
                }
            }
        }
    };
}
