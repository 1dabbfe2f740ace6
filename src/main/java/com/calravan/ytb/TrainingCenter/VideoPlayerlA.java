/*
 * Runs one course video inside its series and builds the tabbed panels around it: the chapter
 * list, the introduction, the AI panels, the quiz, the discussion and the courseware. onCreate
 * reads the target from the intent, initView wires the player, the ad player and the pager,
 * resetView shows loading and resets both players, and getData loads the series. getData fills
 * courseList and calls getVideoInfo, whose chained requests then load play parameters, discussion,
 * AI data, ads and chapter nodes. getAiData rebuilds the tab row from the returned flags. videoNo,
 * listType, listId, courseList and videoInListPosition are shared by all these steps, and the
 * views list is a stack of overlays drawn in viewsRL.
 */
package com.calravan.ytb.TrainingCenter;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static com.calravan.ytb.config.Config.SCREEN_WIDTH;
import static com.calravan.ytb.config.Config.dp;
import static com.calravan.ytb.net.api.BaseInterFace.SUCCESS;
import static com.calravan.ytb.util.StringUtil.nonEmpty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.PictureInPictureParams;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Spanned;
import android.util.Rational;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.text.HtmlCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.InstanceEntity.SharePrictureView;
import com.calravan.ytb.QFView.QFBtn;
import com.calravan.ytb.QFView.QFButton;
import com.calravan.ytb.QFView.QFDialogView;
import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.QFWebView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.ShareA;
import com.calravan.ytb.activity.VideoPlaySettingA;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.adapter.ReplyAdapter;
import com.calravan.ytb.advertisement.AutoAdView;
import com.calravan.ytb.base.BaseAdapter;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.base.BasePagerAdapter;
import com.calravan.ytb.bottomBtnBarView.LineBtnView;
import com.calravan.ytb.courseOrder.PlaceAnOrderA;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.ShareObject;
import com.calravan.ytb.model.VideoConfiguration;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFace3;
import com.calravan.ytb.net.api.InterFace4;
import com.calravan.ytb.note.NoteEditView;
import com.calravan.ytb.player.PlayerView;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.BitmapHelper;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogAction;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;
import com.calravan.ytb.util.shareposter.PosterData;
import com.calravan.ytb.util.shareposter.PosterTemplate;
import com.calravan.ytb.util.shareposter.SharePosterRenderer;
import com.calravan.ytb.video.VideoAdView;
import com.calravan.ytb.view.CouponAlertView;
import com.calravan.ytb.view.reply.ReplyInfoView;
import com.calravan.ytb.webJSInterface.AppJSIntface;
import com.calravan.ytb.webJSInterface.WebReplyView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频播放主页面
 * 包含视频播放器、课程列表、AI总结、AI笔记、笔记视图等功能
 */
public class
VideoPlayerlA extends BaseFragmentActivity implements View.OnClickListener{

    // ==================== 静态常量 ====================
    private static final String CHAPTER = "章节";         // 章节按钮标识
    /**
     * Each title is both the visible tab label and the key that initViewPageSubView matches to
     * choose the page. btnBitmap only receives icons for AI_CHAPTER, AI_NOTE, TEST and
     * AI_ASSISTAN, so the other tabs get a null image. updateSelectBtn and onConfigurationChanged
     * compare the label text with the same literal as AI_NOTE.
     */
    private static final String INTRODUCE = "介绍";     // 介绍按钮标识
    private static final String AI_CHAPTER = "AI总结";  // AI总结按钮标识
    private static final String AI_PPT = "AI课件";      // AI课件按钮标识
    private static final String AI_NOTE = "AI笔记";     // AI笔记按钮标识
    private static final String TEST = "随堂测试";       // 随堂测试按钮标识
    private static final String AI_ASSISTAN = "AI助教"; // AI助教按钮标识
    private static final String ASK = "讨论区";          // 讨论区按钮标识
    private static final String DOWNLOAD = "课件下载";   // 课件下载按钮标识

    /** 按钮图标缓存 Map */
    private static final Map<String, Bitmap> btnBitmap = new HashMap<>();

    /** 视频播放器视图 */
    private PlayerView videoView;

    /** 讲师信息视图 */
    private VideoFictionView videoFictionView;
    /** 视频广告视图 */
    private VideoAdView videoAdView;

    /** 自动广告轮播视图 */
    private AutoAdView autoAdView;
    /** 章节课程列表视图 */
    private XListView courseListView;
    /** 课程列表适配器 */
    private BaseAdapter courseAdapter;
    /** 课程列表头视图 */
    private VideoSeriesHeadView videoSeriesHeadView;

    /** AI笔记WebView视图 */
    private QFWebView aiNoteView;
    /** 随堂测试WebView视图 */
    private QFWebView testView;
    /** AI助教WebView视图 */
    private QFWebView aiAssistan;
    /** AI总结视图 */
    private VideoAiSummaryView videoAiSummaryView;
    /** AI课件视图 */
    private VideoAiPptView videoAiPptView;
    /** 课件下载PDF视图 */
    private PdfView pdfView;
    /** 课程介绍WebView视图 */
    private QFWebView inroduceWebView;

    /** 视图切换Pager */
    private ViewPager viewPager;
    /** 顶部按钮栏 */
    private LinearLayout topBtnLL;
    /** 弹窗容器 */
    private RelativeLayout viewsRL;

    /** 按钮列表 */
    private final List<LineBtnView> btnList = new ArrayList<>();
    /** 当前选中按钮 */
    private LineBtnView selectedBtnView;
    /** 购买组合商品URL */
    private String buyGroupCommodityUrl = null;
    /** 系列课程信息 */
    private JSONObject seriseInfo = null;
    /** 视频详细信息 */
    private JSONObject info;
    /** 视频基本信息 */
    private JSONObject videoInfo = null;
    /** AI数据 */
    private JSONObject aiData = null;
    /** 当前视频在课程列表中的位置 */
    private int videoInListPosition = 0;
    /** 课程列表数据 */
    private final JSONArray courseList = new JSONArray();
    /** 讨论区列表适配器 */
    private ReplyAdapter replyAdapter;
    /** 讨论区列表 */
    private XListView askListView;
    /** 讨论区无数据提示 */
    private TextView notRelpyTV;
    /** 回答信息视图 */
    private ReplyInfoView replyInfoView;
    /** 笔记编辑视图 */
    private NoteEditView noteEditView;
    /** 讨论区容器 */
    private LinearLayout aslLL;
    /** 视频配置参数 */
    private VideoConfiguration videoPlayParameters;

    /** 讨论区数据列表 */
    private final List<Object> askDatas = new ArrayList<>();
    /** 弹窗View列表 */
    private final List<View> views = new ArrayList<>();
    /** 视频节点数据 */
    private final JSONObject videoNode = new JSONObject();
    /** 课程展开状态 */
    private final JSONObject openNode = new JSONObject();

    // ==================== 实例状态 ====================
    /** 视频编号 */
    private String videoNo;
    /** 列表类型 */
    private String listType;
    /** 列表ID */
    private String listId;
    /** 证书ID */
    private String certificateIds;
    /** 进入页面时的播放位置 */
    private long position;
    /** 是否正在加载问答数据 */
    private boolean isLoadingAsk = false;
    /** 是否在画中画模式 */
    private boolean isInPictureInPictureMode = false;
    /** 已播放广告视频次数 */
    private int playedAdVideoCount = 0;
    /**
     * Set only when videoNo came from the saved last-played video of a series. If that video is
     * reported off the shelf, getVideoInfo falls back once to the first course and then clears
     * this flag, so the fallback cannot repeat.
     */
    boolean isPlayHistory = false;

    // ==================== 生命周期 ====================

    @SuppressLint({"SourceLockedOrientationActivity"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: initView must come before resetView, because resetView touches
        // videoView and videoAdView. getData must come last, because it uses videoSeriesHeadView,
        // which getCourseListView creates during initView.
        super.onCreate(savedInstanceState);
        super.addContentView(initBar(R.layout.a_video_player), params);

        Window win = getWindow();
        // Keeps the screen awake for the whole life of the player page, not just while video
        // plays.
        win.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        win.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The icons go into the static map on every onCreate. Putting the same keys again simply
        // replaces the earlier bitmaps.
        btnBitmap.put(AI_CHAPTER, BitmapFactory.decodeResource(getResources(), R.drawable.video_ai_chapter));
        btnBitmap.put(AI_NOTE, BitmapFactory.decodeResource(getResources(), R.drawable.video_ai_note));
        btnBitmap.put(TEST, BitmapFactory.decodeResource(getResources(), R.drawable.video_test));
        btnBitmap.put(AI_ASSISTAN, BitmapFactory.decodeResource(getResources(), R.drawable.video_ai_assistan));

        // A WebConfigure extra takes priority over a plain videoNo extra as the source of the
        // video number.
        WebConfigure webConfigure = (WebConfigure) getIntent().getSerializableExtra("webConfigure");
        if (webConfigure == null) {
            videoNo = getIntent().getStringExtra("videoNo");
        } else {
            videoNo = webConfigure.getNo();
        }
        listType = getIntent().getStringExtra("listType");
        listId = getIntent().getStringExtra("listId");
        // The start position arrives as an int extra and is stored as a long. playVideo uses it
        // once as the history position and then clears it.
        position = getIntent().getIntExtra("position", 0);
        // With no video number but a list id, the page resumes the series where the user left it.
        // It reads the value stored by getVideoInfo under the key listType + "_" + listId; for
        // example, list type "1" and list id "42" give the key "1_42".
        if (StringUtil.checkNull(videoNo) && !StringUtil.checkNull(listId)) {
            videoNo = YTBApplication.getInstance().getStringForSharePreferences("seriesLastVideo", listType + "_" + listId);
            isPlayHistory = true;
        }

        initView();
        resetView();
        getData();
        GlobalObject.getBuyVipPageUrl();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed so the getIntent calls below read the new extras rather than the
        // ones that first started the activity.
        setIntent(intent);

        WebConfigure webConfigure = (WebConfigure) getIntent().getSerializableExtra("webConfigure");
        String videoNo;
        if (webConfigure == null) {
            videoNo = getIntent().getStringExtra("videoNo");
        } else {
            videoNo = webConfigure.getNo();
        }
        String listType = getIntent().getStringExtra("listType");
        String listId = getIntent().getStringExtra("listId");
        // The page reloads only when the video number, list type or list id differs, ignoring
        // case. Relaunching with the same three values keeps the current playback running, and the
        // position extra is not read again on this path.
        if (!nonEmpty(this.videoNo).equalsIgnoreCase(nonEmpty(videoNo)) || !nonEmpty(this.listType).equalsIgnoreCase(nonEmpty(listType)) ||
                !nonEmpty(this.listId).equalsIgnoreCase(nonEmpty(listId))) {
            this.videoNo = videoNo;
            this.listType = listType;
            this.listId = listId;
            // Forces portrait before the reload, so a switch made while in full-screen landscape
            // starts in the normal layout.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            resetView();
            getData();
        }
    }

    /** 重置页面状态（刷新数据、重置播放器） */
    private void resetView() {
        MyLog.i(TAG, "resetView1");
        // Runs at every reset: from onCreate, from onNewIntent, and again inside each successful
        // detail response in getVideoInfo.
        LoginUserManage.uploadUserData();
        // The loading dialog opened here is closed later by showData or by the callbacks in
        // getData and getVideoInfo.
        loadingDialog.show();

        if (askDatas != null) {
            // Clearing the discussion data here means getAskData(false), which follows a detail
            // load, starts from page zero.
            askDatas.clear();
        }
        if (replyAdapter != null) {
            replyAdapter.notifyDataSetChanged();
        }
        if (videoView != null) {
            // Both players are reset and made visible. playVideo later hides the ad view again for
            // VIP users who have already dismissed an ad.
            videoView.reset();
            videoView.setVisibility(View.VISIBLE);
        }
        if (videoAdView != null) {
            videoAdView.reset();
            videoAdView.setVisibility(View.VISIBLE);
        }
        MyLog.i(TAG, "resetView2");
    }

    /** 初始化视图（播放器、广告视图、按钮栏等） */
    private void initView() {
        videoView = this.findViewById(R.id.my_video_view);
        // The player is 16:9 at full screen width, using integer division; for example, a width of
        // 1080 gives a height of 1080 * 9 / 16 = 607.
        videoView.setLayoutParams(new RelativeLayout.LayoutParams(SCREEN_WIDTH, SCREEN_WIDTH * 9 / 16));
        // Id 1 scrolls the chapter list to the current row. Id 2 chooses what plays next from
        // VideoPlaySettingA.getPlayingMode(): 1 plays the next list item and stops at the end, 2
        // wraps to the first item, 3 replays the stored parameters, and 4 seeks to zero. Any other
        // mode does nothing.
        videoView.setStartPlayListener((player, id) -> {
            if (id == 1) {
                getCourseListView().setSelection(videoInListPosition);
            } else if (id == 2) {
                switch (VideoPlaySettingA.getPlayingMode()) {
                    case 1:
                        // Mode 1 stops at the end of the list; with 5 items and the current index
                        // at 4, the check 4 + 1 >= 5 breaks without loading anything.
                        if ((videoInListPosition + 1) >= courseList.size()) {
                            break;
                        }
                        JSONObject nextVideo = courseList.getJSONObject(videoInListPosition + 1);
                        videoNo = nextVideo.getString("videoNo");
                        getVideoInfo();
                        break;
                    case 2:
                        // Mode 2 sets the index to -1 so that the + 1 below reads item 0. On an
                        // empty courseList nothing further plays.
                        if (courseList.isEmpty()) {
                            break;
                        }
                        if ((videoInListPosition + 1) >= courseList.size()) {
                            videoInListPosition = -1;
                        }
                        JSONObject object = courseList.getJSONObject(videoInListPosition + 1);
                        videoNo = object.getString("videoNo");
                        getVideoInfo();
                        break;
                    case 3:
                        // Mode 3 replays through the VideoConfiguration kept from the last
                        // playVideo call, so it needs that call to have run at least once.
                        videoView.playVideo(videoPlayParameters);
                        break;
                    case 4:
                        videoView.seekTo(0);
                        break;
                }
            }
        });
        // Each progress change is sent as a broadcast with data type "15", the same type this page
        // uses for shares and discussion posts.
        videoView.setPlayChangedListener((dataNo, progress) -> {
            Intent intent = new Intent();
            intent.setAction("com.huyi.cyk.video.playing.chang");
            intent.putExtra("dataType", "15");
            intent.putExtra("dataNo", dataNo);
            intent.putExtra("progress", progress);
            sendBroadcast(intent);
        });
        // Click code 1005 opens the note editor in the current orientation, code 5001 opens the
        // buy-VIP page, and code 5002 handles buying the group commodity. When the buy-VIP URL is
        // blank, a fixed fallback URL is used.
        videoView.setPlayerOnClickListener((code, view) -> {
            if (code == 1005) {
                showNoteEditView(getResources().getConfiguration().orientation);
            } else if (code == 5001){
                String url = GlobalObject.getBuyVipPageUrl();
                if (StringUtil.checkNull(url)) {
                    url = "https://app.example/s5";
                }
                Intent intent = new Intent();
                intent.setClass(VideoPlayerlA.this, WebViewA.class);
                intent.putExtra("url", url);
                startActivity(intent);
            } else if (code == 5002){
                // buyGroupCommodityUrl is null while getVideoInfo's first request is still
                // running, so the click is ignored. It becomes "" when no group commodity exists,
                // which leads to buying this single video through buyVideo. A non-empty value is
                // opened in a web page.
                if (buyGroupCommodityUrl == null) {
                    return;
                }
                if (!StringUtil.checkNull(buyGroupCommodityUrl)) {
                    Intent intent = new Intent();
                    intent.setClass(VideoPlayerlA.this, WebViewA.class);
                    intent.putExtra("url", buyGroupCommodityUrl);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Starts the page through the application's currently shown activity, so
                    // FLAG_ACTIVITY_NEW_TASK is set on the intent.
                    YTBApplication.getInstance().getShowActivity().startActivity(intent);
                } else {
                    buyVideo();
                }
            }
        });
        // A course picked from the player's own list only switches when it is a different video.
        // It also marks that video's node list as expanded in openNode.
        videoView.setCourseOnClickListener(object -> {
            MyLog.i("selectCourse", "obj:" + object);
            if (!videoNo.equals(object.getString("videoNo"))) {
                videoNo = object.getString("videoNo");
                openNode.put(videoNo, true);
                getVideoInfo();
            }
        });

        videoAdView = this.findViewById(R.id.my_video_ad_view);
        videoAdView.setLayoutParams(new RelativeLayout.LayoutParams(SCREEN_WIDTH, SCREEN_WIDTH * 9 / 16));
        // Each closed ad increases playedAdVideoCount, which playVideo uses to skip ads for VIP
        // users. Close type 2 leads to the buy-VIP page and returns early, without recording or
        // starting the main video.
        videoAdView.setCloseViewListener(closeType -> {
            MyLog.i("CloseViewListener", "arg0:" + closeType);
            playedAdVideoCount++;
            if (closeType == 2) {
                // Because && binds tighter than ||, the redirect happens when there are no play
                // parameters yet, or when the play type is at most 1 and the user is neither a VIP
                // nor a grade VIP.
                if (videoPlayParameters == null || videoPlayParameters.getPlayType() <= 1 &&
                        !LoginUserManage.isVip() && !LoginUserManage.isGradeVip()) {
                    String url = GlobalObject.getBuyVipPageUrl();
                    if (StringUtil.checkNull(url)) {
                        url = "https://app.example/s5";
                    }
                    Intent intent = new Intent();
                    intent.setClass(VideoPlayerlA.this, WebViewA.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    return;
                }
            }

            // The ad close is recorded before the ad view is reset and hidden, and then the main
            // video starts with the stored parameters.
            videoAdView.videoAdRecord(closeType);
            videoAdView.reset();
            videoAdView.setVisibility(View.GONE);
            videoView.playVideo(videoPlayParameters);
        });

        autoAdView = this.findViewById(R.id.ad_view);
        viewsRL = this.findViewById(R.id.views_rl);
        topBtnLL = this.findViewById(R.id.top_btn_ll);
        viewPager = this.findViewById(R.id.view_page);
        // Keeps one page on each side of the current page alive, so neighbouring web pages are not
        // reloaded on every swipe.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                MyLog.i(TAG, "onPageScrolled i:" + i);
                MyLog.i(TAG, "onPageScrolled v:" + v);
                MyLog.i(TAG, "onPageScrolled i1:" + i1);
            }

            @Override
            public void onPageSelected(int i) {
                // Page index i matches button index i, because initViewPageSubView adds buttons
                // and pages in the same loop.
                LineBtnView v = btnList.get(i);
                updateSelectBtn(v);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                MyLog.i(TAG, "onPageScrollStateChanged i1:" + i);
            }
        });
        initViewPageSubView();
    }

    /**
     * 初始化 ViewPager 子视图（按钮和对应的视图页面）
     * 根据数据动态构建按钮和对应的页面
     */
    private void initViewPageSubView() {
        // This method runs once from initView, when only the chapter and discussion tabs can
        // appear, plus courseware if videoInfo is already set. It runs again after every getAiData
        // response. For example, aiData that has outline and summary but a testCount of 0 gives
        // these tabs in order: chapter, AI summary, AI note, AI assistant, discussion.
        topBtnLL.removeAllViews();
        btnList.clear();

        List<QFButton.ButtonParameter> parameters = new ArrayList<>();
        parameters.add(createBtnParameter(CHAPTER));
        if (seriseInfo != null && seriseInfo.getIntValue("h5_length") > 0) {
            parameters.add(createBtnParameter(INTRODUCE));
        }
        if (aiData != null) {
            // The AI tabs depend only on whether a key is present and non-null. The AI note and AI
            // assistant tabs both depend on "summary", and the quiz tab needs a testCount above
            // zero.
            if (aiData.getString("outline") != null) {
                parameters.add(createBtnParameter(AI_CHAPTER));
            }
            if (aiData.getString("pptList") != null) {
                parameters.add(createBtnParameter(AI_PPT));
            }
            if (aiData.getString("summary") != null) {
                parameters.add(createBtnParameter(AI_NOTE));
                parameters.add(createBtnParameter(AI_ASSISTAN));
            }
            if (aiData.getIntValue("testCount") > 0) {
                parameters.add(createBtnParameter(TEST));
            }
        }
        parameters.add(createBtnParameter(ASK));
        if (videoInfo != null && !StringUtil.checkNull(videoInfo.get("fileUrl"))) {
            parameters.add(createBtnParameter(DOWNLOAD));
        }

        List<View> viewList = new ArrayList<>();
        int i = 0;
        for (QFButton.ButtonParameter bp : parameters) {
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            p.setMargins(dp(8), dp(5), dp(8), dp(3));
            final LineBtnView v = new LineBtnView(this);
            v.setLayoutParams(p);
            // The tag holds the button's index, which is also its page index. The click handler
            // passes it to setCurrentItem, and smooth scrolling is turned off.
            v.setTag(i);
            v.setBtnParameter(bp);
            v.setSelected(false);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateSelectBtn((LineBtnView) v);
                    viewPager.setCurrentItem((int) v.getTag(), false);
                }
            });
            // The first button is selected as it is built, which also records a page-browsing
            // event for it through updateSelectBtn.
            if (i == 0) {
                updateSelectBtn(v);
            }
            String title = bp.getTitle();
            topBtnLL.addView(v);
            btnList.add(v);
            // Page views are created once by their lazy getters and reused across rebuilds. Each
            // rebuild reloads their content, through loadUrl, showData or getAskData.
            if (CHAPTER.equals(title)) {
                viewList.add(getCourseListView());
                getCourseAdapter().updateListView(courseList);
            } else if (INTRODUCE.equals(title)) {
                viewList.add(getVideoIntroduceView());
                getVideoIntroduceView().loadUrl(seriseInfo.getString("introduce_url"));
            } else if (AI_CHAPTER.equals(title)) {
                viewList.add(getVideoAiSummaryView());
                getVideoAiSummaryView().showData(aiData.getString("outline"), aiData.getJSONArray("chapterList"));
            } else if (AI_PPT.equals(title)) {
                viewList.add(getVideoAiPptView());
                getVideoAiPptView().showData(aiData.getJSONArray("pptList"));
            } else if (AI_NOTE.equals(title)) {
                viewList.add(getAiNoteView());
                getAiNoteView().loadUrl(aiData.getString("summaryURL"));
            } else if (TEST.equals(bp.getTitle())) {
                viewList.add(getTestView());
                getTestView().loadUrl(aiData.getString("testURL"));
            } else if (AI_ASSISTAN.equals(title)) {
                viewList.add(getAiAssistan());
                getAiAssistan().loadUrl(aiData.getString("asssistantURL"));
            } else if (ASK.equals(title)) {
                viewList.add(getAskListView());
                // isLoadingAsk guards this reload, so when a request is already running this call
                // does nothing.
                getAskData(false);
            } else if (DOWNLOAD.equals(title)) {
                viewList.add(getPdfView());
                getPdfView().showData(videoInfo.getString("fileUrl"));
            }
            MyLog.i(TAG, "viewList.size:" + viewList.size());
            i++;
        }
        // Each rebuild installs a new adapter and jumps back to the first tab, so any tab the user
        // had selected is lost after AI data arrives.
        viewPager.setAdapter(new BasePagerAdapter(viewList));
        viewPager.setCurrentItem(0);
    }

    /**
     * 创建按钮参数对象
     * 构建按钮参数
     * @param title 按钮标题
     * @return 按钮参数对象
     */
    private QFButton.ButtonParameter createBtnParameter(String title) {
        // The image comes from btnBitmap and is null for titles that have no icon. The title color
        // and the selected title color are passed as color resource ids.
        QFButton.ButtonParameter parameter = new QFButton.ButtonParameter();
        parameter.setTitle(title);
        parameter.setImage(btnBitmap.get(title));
        parameter.setTitleSize(13);
        parameter.setTitleColor(R.color.text3);
        parameter.setSelectedTitleColor(R.color.head_back_blue);
        return parameter;
    }

    /** 获取课程列表视图 */
    private XListView getCourseListView() {
        // The first call also creates videoFictionView and videoSeriesHeadView. getData, showData
        // and getVideoInfo use both fields and depend on this call having been made.
        if (courseListView == null) {
            LinearLayout.LayoutParams listParameters = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
            listParameters.setMargins(0, dp(5), 0, dp(10));
            videoFictionView = new VideoFictionView(this);
            videoFictionView.setLayoutParams(listParameters);
            videoFictionView.setOnClickListener(this);
            videoSeriesHeadView = new VideoSeriesHeadView(this);
            videoSeriesHeadView.setOnClickListener(this);
            LinearLayout seriesHeadLL = new LinearLayout(this);
            seriesHeadLL.setLayoutParams(new AbsListView.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
            seriesHeadLL.setOrientation(LinearLayout.VERTICAL);
            seriesHeadLL.addView(videoFictionView);
            seriesHeadLL.addView(videoSeriesHeadView);
            LinearLayout courseListFootLL = new LinearLayout(this);
            courseListFootLL.setLayoutParams(new AbsListView.LayoutParams(MATCH_PARENT, dp(10)));
            courseListFootLL.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.r_bottom_10_white_bg, null));

            courseListView = new XListView(this);
            courseListView.setPadding(dp(10), 0, dp(10), dp(10));
            courseListView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.round_5_page_bg, null));
            // Header and footer are added before setAdapter, which ListView needs on older Android
            // versions.
            courseListView.addHeaderView(seriesHeadLL);
            courseListView.addFooterView(courseListFootLL);
            courseListView.setAdapter(getCourseAdapter());
            courseListView.setDividerHeight(0);
            courseListView.setDivider(null);
            // Pull-to-refresh and load-more are turned off, because the chapter list is only
            // filled by getData.
            courseListView.setPullLoadEnable(false);
            courseListView.setPullRefreshEnable(false);
            courseListView.setVerticalScrollBarEnabled(false);
            courseListView.setSelector(android.R.color.transparent); // 设置选中效果为透明色
        }
        return courseListView;
    }

    /** 获取课程介绍 WebView */
    private QFWebView getVideoIntroduceView() {
        if (inroduceWebView == null) {
            inroduceWebView = new QFWebView(this);
            inroduceWebView.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
            inroduceWebView.setLayout(MATCH_PARENT);
        }
        return inroduceWebView;
    }

    /** 获取 AI 课件视图 */
    private VideoAiPptView getVideoAiPptView() {
        if (videoAiPptView == null) {
            videoAiPptView = new VideoAiPptView(this);
            // A courseware item seeks to its start_position value exactly as given, with no unit
            // conversion.
            videoAiPptView.setSelectItemClickListener(object -> videoView.seekTo(object.getLongValue("start_position")));
        }
        return videoAiPptView;
    }

    /** 获取课程 AI 总结视图 */
    private VideoAiSummaryView getVideoAiSummaryView() {
        if (videoAiSummaryView == null) {
            videoAiSummaryView = new VideoAiSummaryView(this);
            // A summary chapter item seeks to its "start" value as given. By contrast, selectNode
            // in the course adapter multiplies nodePosition by 1000.
            videoAiSummaryView.setSelectItemClickListener(object -> videoView.seekTo(object.getLongValue("start")));
        }
        return videoAiSummaryView;
    }

    /** 获取课程 AI 随堂笔记 WebView */
    private QFWebView getAiNoteView(){
        if (aiNoteView == null) {
            // The AI note, quiz and AI assistant web views share the same setup. Only the quiz
            // view adds a callback.
            aiNoteView = new QFWebView(this);
            aiNoteView.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
            aiNoteView.setLayout(MATCH_PARENT);
            aiNoteView.setShowBigImageType(-1);
            aiNoteView.setShouldOverrideUrl(true);
        }
        return aiNoteView;
    }

    /** 随堂测试WebView */
    private QFWebView getTestView(){
        if (testView == null) {
            testView = new QFWebView(this);
            testView.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
            testView.setLayout(MATCH_PARENT);
            testView.setShowBigImageType(-1);
            testView.setShouldOverrideUrl(true);
            // The quiz page can ask the player to seek. The request is applied only when its
            // videoNo is the one playing and its position is above zero; a null payload is
            // ignored.
            testView.setCallbackListener(data -> {
                JSONObject object = (JSONObject) data;
                if (object == null) {
                    return;
                }
                String videoNo = object.getString("videoNo");
                int position = object.getIntValue("position");
                if (VideoPlayerlA.this.videoNo.equals(videoNo)) {
                    if (position > 0) {
                        videoView.seekTo(position);
                    }
                }
            });
        }
        return testView;
    }

    /** AI助教WebView */
    private QFWebView getAiAssistan(){
        if (aiAssistan == null) {
            aiAssistan = new QFWebView(this);
            aiAssistan.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
            aiAssistan.setLayout(MATCH_PARENT);
            aiAssistan.setShowBigImageType(-1);
            aiAssistan.setShouldOverrideUrl(true);
        }
        return aiAssistan;
    }

    /** 讨论区列表视图及底部发言按钮 */
    private LinearLayout getAskListView() {
        // The discussion list has weight 1 and height 0, so it fills the space above the fixed
        // 40dp "post" button.
        if (aslLL == null) {
            aslLL = new LinearLayout(this);
            aslLL.setLayoutParams(new AbsListView.LayoutParams(MATCH_PARENT, MATCH_PARENT));
            aslLL.setOrientation(LinearLayout.VERTICAL);

            askListView = new XListView(this);
            askListView.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, 0, 1));
            askListView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
            askListView.setAdapter(getReplyAdapter());
            askListView.setPullRefreshEnable(true);
            askListView.setPullLoadEnable(false);
            // Pull-to-refresh reloads from the first page, and load-more appends the next page.
            // Load-more is switched on by getAskData only after a full page arrives.
            askListView.setXListViewListener(new XListView.IXListViewListener() {
                @Override
                public void onRefresh() {
                    getAskData(false);
                }

                @Override
                public void onLoadMore() {
                    getAskData(true);
                }
            });
            aslLL.addView(askListView);

            LinearLayout.LayoutParams btnParameters = new LinearLayout.LayoutParams(MATCH_PARENT, dp(40));
            btnParameters.setMargins(dp(15), dp(8), dp(15), dp(15));
            TextView askBtn = new TextView(this);
            askBtn.setLayoutParams(btnParameters);
            askBtn.setPadding(dp(5), dp(5), dp(5), dp(5));
            askBtn.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.fillet_qian_huiquan, null));
            askBtn.setGravity(Gravity.CENTER_VERTICAL);
            askBtn.setText("我来说一说...");
            askBtn.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text3, null));
            askBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A top-level post has blank reply-target fields, allows no images and up to
                    // 300 characters. It is attached to the current videoInfo's videoNo, so
                    // nothing opens before details have loaded.
                    if (videoInfo == null) {
                        return;
                    }
                    JSONObject object = new JSONObject();
                    object.put("dataType", "15");
                    object.put("dataNo", videoInfo.get("videoNo"));
                    object.put("beUserName", "");
                    object.put("beUserNo", "");
                    object.put("beAskId", "");
                    object.put("maxImageCount", 0);
                    object.put("maxContentLength", 300);
                    MyLog.i("replyTwoLeve", "jsonObject:" + object);
                    popReplyEditView(object);
                }
            });
            aslLL.addView(askBtn);
        }
        return aslLL;
    }

    /**
     * 显示笔记编辑视图，弹出笔记编辑框并截取当前播放帧截图
     * @param screen 当前屏幕方向
     */
    private void showNoteEditView(int screen){
        // Notes need playback to have moved past position 0. The snapshot is asynchronous, and the
        // current position is read again inside the callback, so the note records where playback
        // stood when the frame arrived.
        if (videoView.getPlayCurrentPosition() < 1) {
            return;
        }
        if (noteEditView == null) {
            noteEditView = new NoteEditView(this);
        }
        videoView.snapshot((bitmap, width, height) -> noteEditView.showPopWindow(videoInfo, bitmap, videoView.getPlayCurrentPosition(), screen));
    }

    /** 课件PDF视图 */
    private PdfView getPdfView() {
        if (pdfView == null) {
            pdfView = new PdfView(this);
            pdfView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
        }
        return pdfView;
    }

    /**
     * 弹出回复编辑视图
     * - 当用户点击评论中的回复按钮时，弹出对应的回复框
     * @param object 待回复的内容对象
     */
    private void popReplyEditView(JSONObject object) {
        // The same editor handles top-level posts and replies. A blank error means success and
        // reloads discussion from page zero; otherwise the error text is shown as a toast.
        WebReplyView.getInstance().showPopWindow(object, (returnObject, object1, error) -> {
            MyLog.i("oneReplyView", "ask -> object:" + returnObject);
            MyLog.i("oneReplyView", "ask -> returnObject:" + object1);
            MyLog.i("oneReplyView", "ask -> error:" + error);
            if (StringUtil.checkNull(error)) {
                getAskData(false);
            } else {
                YTBApplication.showToast(error);
            }
        });
    }

    /** 课程适配器 */
    private BaseAdapter getCourseAdapter() {
        if (courseAdapter == null) {
            // The adapter shares the courseList instance, so getData's clear and addAll are seen
            // by the list. Listeners are attached only when a row is first created, and recycled
            // rows keep them.
            courseAdapter = new BaseAdapter(courseList);
            courseAdapter.setAdapterCallBack((list, position, v, parent) -> {
                if (v == null) {
                    VideoItemView8 itemView = new VideoItemView8(VideoPlayerlA.this);
                    v = itemView;

                    itemView.setFuctionBtnOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The download and share buttons are only visible on the row of the
                            // playing video, so they act on the current player and videoInfo.
                            switch (v.getId()){
                                case R.id.download_btn:
                                    MyLog.i(TAG, "下载视频");
                                    if (videoView != null) {
                                        videoView.downloadView();
                                    }
                                    break;
                                case R.id.share_btn:
                                    String url = MCBaseAPI.ROOT_URL + "/weChat/index.html#/pages/video/video?text=" + GlobalObject.getURLTextPara("15", videoInfo.getString("videoNo"));
                                    ShareObject so = new ShareObject();
                                    so.setTitle(videoInfo.getString("videoName"));
                                    so.setDescribe(videoInfo.getString(""));
                                    so.setImageUrl(videoInfo.getString("videoImage"));
                                    so.setShareType("15");
                                    so.setShareContentNo(videoInfo.getString("videoNo"));
                                    so.setUrl(url);

                                    // Teacher details are added to the share only when teacherList
                                    // holds at least one entry, and only the first teacher is
                                    // used.
                                    if (info != null && info.get("teacherList") != null && info.get("teacherList") instanceof List && info.getJSONArray("teacherList").size() > 0) {
                                        Map firstTeacher = (Map) info.getJSONArray("teacherList").get(0);
                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("teacherName", String.valueOf(firstTeacher.get("teacherName")));
                                        map.put("headPortrait", MCBaseAPI.IMG_URL + firstTeacher.get("headPortrait"));
                                        map.put("introduce", String.valueOf(firstTeacher.get("introduce")));
                                        so.setShareInfo(map);
                                    }

                                    so.setShareItems("微信," + "朋友圈," + "讨论群," + "关注的人," + "课程打卡," + "学习打卡");
                                    Intent intent = new Intent(VideoPlayerlA.this, ShareA.class);
                                    intent.putExtra("shareObject", so);
                                    startActivity(intent);
                                    break;
                            }
                        }
                    });
                    itemView.setSeriesOnClickListener(new VideoItemView8.SeriesOnClickListener() {

                        @Override
                        public void selectCourse(JSONObject object) {
                            MyLog.i(TAG, "selectCourse obj:" + object);
                            // When TimeUtil.stringDate2Sec of up_time is larger than
                            // System.currentTimeMillis(), the course counts as not yet released.
                            // It then opens the live room when a liveId exists, and otherwise does
                            // nothing.
                            if (TimeUtil.stringDate2Sec(String.valueOf(object.get("up_time")), null) > System.currentTimeMillis()) {
                                if (!StringUtil.checkNull(object.get("liveId"))) {
                                    Intent liveIntent = new Intent();
                                    liveIntent.setClass(VideoPlayerlA.this, LiveDetailA.class);
                                    liveIntent.putExtra("roomId", String.valueOf(object.get("liveId")));
                                    startActivity(liveIntent);
                                }
                            } else {
                                // Tapping another video switches to it and expands its nodes.
                                // Tapping the playing video toggles its node list instead.
                                if (!videoNo.equals(object.getString("videoNo"))) {
                                    videoNo = object.getString("videoNo");
                                    openNode.put(videoNo, true);
                                    getVideoInfo();
                                } else {
                                    openNode.put(videoNo, !openNode.getBooleanValue(videoNo));
                                    getVideoNodeList(videoNo);
                                }
                            }
                        }

                        @Override
                        public void openCourse(boolean isOpen, JSONObject object) {
                            String videoNo = object.getString("videoNo");
                            // The expanded state is stored per videoNo in openNode, and the row is
                            // redrawn through getVideoNodeList.
                            openNode.put(videoNo, isOpen);
                            getVideoNodeList(videoNo);
                        }

                        @Override
                        public void selectNode(JSONObject videoObject, JSONObject nodeObject) {
                            MyLog.i(TAG, "selectNode obj:" + nodeObject);
                            // A node of another video only switches to that video, without
                            // seeking. A node of the playing video seeks to nodePosition seconds
                            // times 1000; for example, 90 becomes 90000. The node click is
                            // recorded with the updated videoNo in both cases.
                            if (!videoNo.equals(videoObject.getString("videoNo"))) {
                                videoNo = videoObject.getString("videoNo");
                                getVideoInfo();
                            } else {
                                videoView.seekTo(nodeObject.getLongValue("nodePosition") * 1000);
                            }
                            InterFace.videoNodeRecord(videoNo, nodeObject.getString("nodeId"), null);
                        }
                    });
                }
                VideoItemView8 itemView = (VideoItemView8) v;
                JSONObject object = courseList.getJSONObject(position);
                String videoNo = object.getString("videoNo");
                itemView.setListType(listType);
                itemView.setListId(listId);
                // A row is expanded only when openNode holds true for its videoNo. Its node array
                // stays null until getVideoNodeList has stored one.
                itemView.showData(object, openNode.getBoolean(videoNo) != null && openNode.getBoolean(videoNo), videoNode.getJSONArray(videoNo), position);

                // Compulsory type 2 leaves 105dp of room for badges, and other types leave 65dp.
                // The playing row takes 25dp more, so a type-2 playing row gets SCREEN_WIDTH -
                // dp(130).
                int titlePad = StringUtil.toInt(object.get("isCompulsory")) == 2 ? 105 : 65;
                if (VideoPlayerlA.this.videoNo.equals(videoNo)) {
                    itemView.getTitleTV().setMaxWidth(SCREEN_WIDTH - dp(titlePad + 25));
                    itemView.getTitleTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
                    itemView.getPlayingIV().setVisibility(View.VISIBLE);
                    itemView.getPlaying().start();
                    itemView.getFuctionBtnLL().setVisibility(View.VISIBLE);
                    itemView.isKnowledge();
                    itemView.isCollection();
                    itemView.uploadDownState();

                    // Binding the playing row also updates videoInListPosition, which the
                    // playing-mode logic in initView reads to find the next item.
                    videoInListPosition = position;
                    MyLog.i("videoInListPosition2:" + videoInListPosition);
                } else {
                    itemView.getTitleTV().setMaxWidth(SCREEN_WIDTH - dp(titlePad));
                    // Unreleased rows get the text1 color, and released rows that are not playing
                    // get text3.
                    if (TimeUtil.stringDate2Sec(String.valueOf(object.get("up_time")), null) > System.currentTimeMillis()) {
                        itemView.getTitleTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text1, null));
                    } else {
                        itemView.getTitleTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text3, null));
                    }
                    itemView.getPlayingIV().setVisibility(View.GONE);
                    itemView.getPlaying().stop();
                    itemView.getFuctionBtnLL().setVisibility(View.GONE);
                }
                return v;
            });
        }
        return courseAdapter;
    }

    /** 课程讨论适配器 */
    private ReplyAdapter getReplyAdapter() {
        if (replyAdapter == null) {
            replyAdapter = new ReplyAdapter(this, "15");
            // A reply to a reply copies dataType and dataNo from the parent item and targets its
            // user and askId. It has the same 300-character, no-image limits as a top-level post.
            replyAdapter.setReplyTwoLeveListener((objMap, askId, userNo) -> {
                JSONObject object = new JSONObject();
                object.put("dataType", objMap.get("dataType"));
                object.put("dataNo", objMap.get("dataNo"));
                object.put("beUserName", objMap.get("userName"));
                object.put("beUserNo", userNo);
                object.put("beAskId", askId);
                object.put("maxImageCount", 0);
                object.put("maxContentLength", 300);
                MyLog.i("replyTwoLeve", "jsonObject:" + object);
                popReplyEditView(object);
            });
            // The reply detail overlay is a toggle: if it is already in the views stack it is
            // removed, and otherwise it is filled with the tapped item and pushed.
            replyAdapter.setReplyInfoListener(returnObject -> {
                if (replyInfoView == null) {
                    replyInfoView = new ReplyInfoView(VideoPlayerlA.this);
                    replyInfoView.setLayoutParams(new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
                    // Closing the detail view pops it from the stack, and a reported update
                    // reloads discussion from page zero.
                    replyInfoView.setReplyViewListener((object, isUpdate) -> {
                        if (views.contains(replyInfoView)) {
                            viewsRL.removeView(replyInfoView);
                            views.remove(replyInfoView);
                        }
                        if (isUpdate) {
                            getAskData(false);
                        }
                    });
                }
                if (views.contains(replyInfoView)) {
                    viewsRL.removeView(replyInfoView);
                    views.remove(replyInfoView);
                } else {
                    replyInfoView.initData(returnObject);
                    viewsRL.addView(replyInfoView);
                    views.add(replyInfoView);
                }
            });
            replyAdapter.setDeleteReplyListener(objMap -> {
                String askId = String.valueOf(objMap.get("askId"));
                // The delete runs only when the button titled with the delete label is pressed. A
                // successful response reloads the discussion list.
                QFDialogView.showAialog("提示", "确定删除回复吗？", new String[]{"取消", "删除"}, (dialog, view, title) -> {
                    dialog.dismiss();
                    if (title.equals("删除")) {
                        YTBApplication.getServiceApi().deleteAsk("15", askId, LoginUserManage.getInstance().getPersonalUserInfo().getNo(), new DataRequestSynchronization.RequestDataCallBack() {
                            @Override
                            public void completeback(Base base, Exception e) {
                                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                                    getAskData(false);
                                }
                            }
                        });
                    }
                });
            });
        }
        return replyAdapter;
    }

    // ==================== 数据加载 ====================

    /** 获取系列信息 */
    private void getData() {
        this.loadingDialog.show();
        // The list is cleared and the adapter updated before the request, so the old series does
        // not show while the new one loads.
        courseList.clear();
        getCourseAdapter().updateListView(courseList);

        MyLog.i(TAG, "videoNo:" + videoNo);
        MyLog.i(TAG, "listType:" + listType);
        MyLog.i(TAG, "listId:" + listId);
        // A blank list type is stored as "1" before the request, and later calls that use listType
        // see this value.
        if (StringUtil.checkNull(listType)) {
            listType = "1";
        }
        InterFace3.getVideoSeriesInfo(videoNo, listType, listId, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                MyLog.i(TAG, "getSeriesListInfo:" + base.getResult());
                // On failure the loading dialog closes and no video details are requested.
                if (!SUCCESS.equals(base.getCode()) || base.getResult() == null || !(base.getResult() instanceof Map)) {
                    loadingDialog.dismiss();
                    return;
                }
                // The response is cast to JSONObject after only an instanceof Map check.
                seriseInfo = (JSONObject) base.getResult();
                // When no list id was given, it is taken from the series response, so later
                // subscribe, share and last-video saves have one.
                if (StringUtil.checkNull(listId)) {
                    listId = seriseInfo.getString("course_list_id");
                }

                certificateIds = seriseInfo.getString("certificate_ids");
                JSONArray data = seriseInfo.getJSONArray("course_list");
                if (data != null && data.size() > 0) {
                    courseList.addAll(data);
                    // With no video number yet, the first course of the list is played.
                    if (StringUtil.checkNull(videoNo)) {
                        JSONObject object = data.getJSONObject(0);
                        videoNo = object.getString("videoNo");
                    }
                }
                // Finds the playing video's index. When it is not in the list, videoInListPosition
                // keeps its previous value.
                for (int j = 0; j < courseList.size(); j++) {
                    JSONObject object = courseList.getJSONObject(j);
                    if (videoNo.equals(object.getString("videoNo"))) {
                        videoInListPosition = j;
                        break;
                    }
                }
                MyLog.i("videoInListPosition2:" + videoInListPosition);
                getCourseAdapter().updateListView(courseList);
                getCourseListView().setSelection(videoInListPosition);

                // videoSeriesHeadView exists by now, because initView built the course list view
                // before getData ran.
                videoSeriesHeadView.showData(seriseInfo, listType);
                videoView.setSeriseInfo(seriseInfo);
                // getVideoInfo and isSubscribe run only after a successful series response.
                getVideoInfo();
                isSubscribe();
                MyLog.i(TAG, "getSeriesListInfo:" + base.getResult());
            }
        });
    }

    /**
     * 获取视频节点列表
     */
    private void getVideoNodeList(String videoNo) {
        if (videoNode.get("str") != null) {
            getCourseAdapter().notifyDataSetChanged();
            return;
        }
        // Nodes are cached per videoNo and the adapter redraws. The player only receives them if
        // the video is still playing when the response arrives, since the user may have switched
        // away meanwhile.
        InterFace3.getVideoNodeList(videoNo, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception arg1) {
                MyLog.i(TAG, "getSeriesListInfo:" + base.getResult());
                if (!SUCCESS.equals(base.getCode()) || base.getResult() == null || !(base.getResult() instanceof List<?>)) {
                    return;
                }
                JSONArray nodes = (JSONArray) base.getResult();
                MyLog.i(TAG, "nodes:" + nodes);
                videoNode.put(videoNo, nodes);
                getCourseAdapter().notifyDataSetChanged();
                if (videoNo.equals(VideoPlayerlA.this.videoNo)) {
                    videoView.setNodeList(nodes);
                }
            }
        });
    }

    /**
     * 获取视频详细数据
     */
    public void getVideoInfo() {
        loadingDialog.show();
        getCourseAdapter().notifyDataSetChanged();
        // Clearing the group commodity URL makes click code 5002 do nothing until the first
        // response below sets it.
        buyGroupCommodityUrl = null;
        // The two requests run one after the other: group commodity first, then video details. A
        // failed first request still sets "" and goes on to the details.
        InterFace.getGroupCommodity("1", videoNo, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception arg1) {
                if (!SUCCESS.equals(base.getCode()) || base.getResult() == null || !(base.getResult() instanceof Map<?, ?>)) {
                    buyGroupCommodityUrl = "";
                } else {
                    Map<?, ?> objMap = (Map<?, ?>) base.getResult();
                    buyGroupCommodityUrl = nonEmpty(objMap.get("groupCommodityUrl"));
                }
                InterFace.getVideoDetailInfo(videoNo, new QFHttpInterface.RequestDataCallBack() {
                    @Override
                    public void completeback(Base base, Exception e) {
                        if (SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof Map<?, ?>) {
                            info = (JSONObject) base.getResult();
                            videoInfo = (JSONObject) info.get("video");
                            // resetView runs again here, so both players and the discussion data
                            // are cleared before the new video's play parameters and posts load.
                            resetView();
                            showData();
                            getVideoPlayParameters();
                            getAskData(false);
                            getAiData();
                            autoAdView.showAd("21", videoNo, SCREEN_WIDTH);
                            videoView.getNavView().getTitleTV().setText(videoInfo.getString("videoName"));
                            getVideoNodeList(videoNo);
                        } else if ("商品已下架".equals(base.getMessage())) {
                            if (isPlayHistory && courseList.size() > 0) {
                                JSONObject object = courseList.getJSONObject(0);
                                videoNo = object.getString("videoNo");
                                isPlayHistory = false;
                                getVideoInfo();
                            } else {
                                String[] titles = {"确定"};
                                DialogAction action = new DialogAction("提示", base.getMessage(), titles);
                                action.setBtnClick(new DialogAction.BtnClick() {
                                    @Override
                                    public void btnClick(Dialog dialog, View v, String title) {
                                        dialog.dismiss();
                                        finishAnim();
                                    }
                                });
                                CustomDialog.getDialog(VideoPlayerlA.this, action).show();
                            }
                        } else {
                            videoFictionView.setVisibility(View.GONE);
                            showToast(base.getMessage());
                        }
                        // The loading dialog closes after every detail response, whichever branch
                        // was taken.
                        loadingDialog.dismiss();
                    }
                });
            }
        });
        // The last-played video is saved right away, before any response, so it is kept even when
        // the detail request later fails.
        if (!StringUtil.checkNull(videoNo) && !StringUtil.checkNull(listId)) {
            YTBApplication.getInstance().setStringToSharePreferences("seriesLastVideo", listType + "_" + listId, videoNo);
        }
    }

    /** 加载讨论数据 */
    public void getAskData(boolean isLoadMore) {
        // Only one discussion request runs at a time. The flag is cleared only in the callback, so
        // a request that never calls back blocks later loads.
        if (isLoadingAsk) {
            return;
        }
        isLoadingAsk = true;
        if (!isLoadMore) {
            askDatas.clear();
            replyAdapter.updateListView(askDatas);
        }
        // The page index is the number of loaded items divided by 10; for example, 23 loaded items
        // ask for page 2 with a page size of 10. A fresh load clears the list first, so it asks
        // for page 0.
        InterFace3.getAskList("15", videoNo, askDatas.size() / 10, 10, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof List) {
                    Collection<?> data = (Collection<?>) base.getResult();
                    askDatas.addAll(data);
                    // Load-more stays enabled only while the server returns full pages of 10.
                    askListView.setPullLoadEnable(data.size() >= 10);
                }
                askListView.stopRefresh();
                askListView.stopLoadMore();
                if (askDatas.size() == 0) {
                    if (notRelpyTV == null) {
                        notRelpyTV = new TextView(VideoPlayerlA.this);
                        notRelpyTV.setLayoutParams(new AbsListView.LayoutParams(MATCH_PARENT, 200));
                        notRelpyTV.setGravity(Gravity.CENTER);
                        notRelpyTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text1, null));
                        notRelpyTV.setTextSize(20);
                        notRelpyTV.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                        notRelpyTV.setText("没有评论，快来抢沙发");
                    }
                    // The empty-state header is removed before it is added, so repeated empty
                    // loads never stack two headers.
                    askListView.removeHeaderView(notRelpyTV);
                    askListView.addHeaderView(notRelpyTV);
                    MyLog.i(TAG, "addHeaderView:");
                } else {
                    askListView.removeHeaderView(notRelpyTV);
                    MyLog.i(TAG, "removeHeaderView:");
                }
                replyAdapter.updateListView(askDatas);
                isLoadingAsk = false;
            }
        });
    }

    /**
     * 获取 AI 数据
     */
    public void getAiData() {
        // Clearing aiData first means a failed fetch or decrypt rebuilds the tabs with no AI
        // panels, instead of keeping the previous video's panels.
        aiData = null;
        InterFace4.getVideoAiInfo2(videoNo, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                // The AI payload arrives as a string that is decrypted with AESUtil and then
                // parsed as JSON. Any failure is logged and leaves aiData null.
                if (SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof String) {
                    String text = base.getResult().toString();
                    try {
                        text = AESUtil.decryptAES(text);
                        aiData = JSONObject.parseObject(text);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        MyLog.e(TAG, "error" + exception);
                    }
                }
                MyLog.i(TAG, "aiData = " +  aiData);
                // The tab row is rebuilt after every response, whether it succeeded or failed.
                initViewPageSubView();
            }
        });
    }

    /**
     * 显示AI总结
     */
    public void showCourseSummary() {
        try {
            // When aiData is null, this call throws, and the catch below swallows the exception.
            String summary = aiData.getString("summary");
            if (StringUtil.checkNull(summary)) {
                return;
            }
            // The key is the first 16 characters of StringUtil.md5String of the current videoNo.
            // The encrypted value is passed to the page's courseNo function before the summary,
            // and a null result stops both calls.
            String key = StringUtil.md5String(this.videoNo).substring(0, 16);
            String s = com.calravan.ytb.util.AESUtil.encryptAES(key, AppJSIntface.dataKey, "0102030405060708");
            if (s == null) {
                return;
            }

            String str = "javascript:courseNo('" + s + "')";
            getAiNoteView().getWebView().evaluateJavascript(str, null);

            // The summary is passed as an escaped JS string literal.
            String nodes = "javascript:showCourseNodes(" + JSON.toJSONString(summary) + ")";
            getAiNoteView().getWebView().evaluateJavascript(nodes, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The ids come from the header views, which route their clicks to this activity, and from
        // the layout's back button.
        switch (v.getId()) {
            case R.id.live_back:
                onBackKey();
                break;
            case R.id.read_note_ll:
            // This does the same as showNoteEditView, but without passing the screen orientation
            // to the editor.
            case R.id.read_note_tv:
                MyLog.i(TAG, "笔记");
                if (videoView.getPlayCurrentPosition() < 1) {
                    return;
                }
                if (noteEditView == null) {
                    noteEditView = new NoteEditView(this);
                }
                videoView.snapshot((bitmap, width, height) -> noteEditView.showPopWindow(videoInfo, bitmap, videoView.getPlayCurrentPosition()));
                break;
            case R.id.lecturer_ll:
                // Overlays are pushed onto the views list and viewsRL together. Each close handler
                // pops the last entry, so they close in reverse order.
                TeacherInfoView teacherInfoView = new TeacherInfoView(VideoPlayerlA.this);
                teacherInfoView.setLayoutParams(new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
                teacherInfoView.setViewOnClick(new TeacherInfoView.ViewOnClick() {
                    @Override
                    public void closeOnClick() {
                        View view = views.get(views.size() - 1);
                        viewsRL.removeView(view);
                        views.remove(view);
                    }

                    @Override
                    public void selectSerise(Map objMap) {
                        MyLog.i("selectSerise", "object:" + objMap);
                        VideoListView v = new VideoListView(VideoPlayerlA.this);
                        v.setLayoutParams(new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
                        v.setViewOnClick(new VideoListView.ViewOnClick() {
                            @Override
                            public void closeOnClick() {
                                View view = views.get(views.size() - 1);
                                viewsRL.removeView(view);
                                views.remove(view);
                            }
                        });
                        // Choosing a video from another series drops the current list type and id,
                        // reloads everything through resetView and getData, and closes every open
                        // overlay.
                        v.setSelectVideoOnClick(videoMap -> {
                            MyLog.i("selectVideo", "map: " + videoMap);
                            videoNo = String.valueOf(videoMap.get("videoNo"));
                            listType = "";
                            listId = "";
                            resetView();
                            getData();

                            for (View view : views) {
                                viewsRL.removeView(view);
                            }
                            views.clear();
                        });
                        v.showVideoCourseList(String.valueOf(objMap.get("class_id")), String.valueOf(objMap.get("class_name")));
                        viewsRL.addView(v);
                        views.add(v);
                    }
                });
                // The lecturer row is only visible when videoFictionView has lecturer info, so the
                // id lookup here has data to read.
                teacherInfoView.show(videoFictionView.getLecturerInfo().getString("lecturerId"));
                viewsRL.addView(teacherInfoView);
                views.add(teacherInfoView);
                break;
            case R.id.examine_btn:
                MyLog.i(TAG, "去考证书");
                String encryptedText = "";
                try {
                    // Certificate type 2 with a certificate_id sends encrypted parameters with
                    // data type 2 to the series' certificate_text_url. Otherwise the first id in
                    // the comma-separated certificateIds is sent with data type "96"; for example,
                    // "12,34" sends "12".
                    if (seriseInfo.getIntValue("certificate_type") == 2 && !StringUtil.checkNull(seriseInfo.get("certificate_id"))) {
                        try {
                            // 构建要加密的 JSON 对象（业务参数）
                            JSONObject paramsOld = new JSONObject();
                            paramsOld.put("dataType", 2);
                            paramsOld.put("dataNo", seriseInfo.get("certificate_id"));
                            paramsOld.put("shareUserNo", LoginUserManage.getUserInfo().getNo());
                            encryptedText = AESUtil.encryptAES(paramsOld.toJSONString());

                            Intent intent = new Intent(this, WebViewA.class);
                            intent.putExtra("url", seriseInfo.get("certificate_text_url") + encryptedText);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (!StringUtil.checkNull(certificateIds)) {
                        String[] items = certificateIds.split(",");
                        if (items.length > 0){
                            JSONObject oldParams = new JSONObject();
                            oldParams.put("dataType", "96");
                            oldParams.put("dataNo", items[0]);
                            oldParams.put("shareUserNo", LoginUserManage.getUserInfo().getNo());
                            MyLog.i("mapold", "ob" + oldParams);
                            //加密
                            JSONObject paramsToEncrypt = new JSONObject(oldParams);
                            try {
                                encryptedText = AESUtil.encryptAES(paramsToEncrypt.toJSONString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String url = "http://app.example/appPage/trainingCamp/index.html#/pages/SeriesOfLessons2/SeriesOfLessons2?text=" + encryptedText;
                            Intent intent = new Intent();
                            intent.setClass(this, WebViewA.class);
                            intent.putExtra("url", url);
                            goActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.share_series_btn:
                MyLog.i(TAG, "分享 - listType：" + listType + " - listId:" + listId);
                try {
                    if (StringUtil.checkNull(listType)) {
                        listType = "1";
                    }
                    QFDownloadImage.httpDownload("", null);
                    // The poster is built from the share-info response. The avatar and cover come
                    // from the image download cache, and the QR code is drawn at 800 by 800 from
                    // the returned url. The template is picked at random, and a null rendered
                    // bitmap shows nothing.
                    InterFace3.getShareSeriesInfo(listType, listId, new QFHttpInterface.RequestDataCallBack() {
                        @Override
                        public void completeback(Base base, Exception e) {
                            if (SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof Map<?, ?>) {
                                JSONObject objMap = (JSONObject) base.getResult();
                                String seriesTitle = objMap.getString("course_list_name");
                                String cover = MCBaseAPI.IMG_URL + objMap.getString("course_list_image");
                                String intro = objMap.getString("class_introduce");
                                String courseTitles = objMap.getString("course_names");
                                String personalImage = MCBaseAPI.IMG_URL + LoginUserManage.getUserInfo().getHeadPortrait();
                                String personalName = LoginUserManage.getUserInfo().getName();
                                int classCount = objMap.getIntValue("course_count");
                                int userCount = objMap.getIntValue("user_count");
                                String imagePath = QFDownloadImage.getQFDownLoadSavePath(personalImage);
                                Bitmap personalImageBitmap = QFDownloadImage.getBitmap(imagePath);
                                imagePath = QFDownloadImage.getQFDownLoadSavePath(cover);
                                Bitmap coverBitmap = QFDownloadImage.getBitmap(imagePath);
                                String icon = objMap.getString("url");
                                Bitmap qrBitmap = BitmapHelper.generateBitmap(icon, 800, 800);

                                PosterData posterData = PosterData.builder()
                                        .avatar(personalImageBitmap)
                                        .cover(coverBitmap)
                                        .qrCode(qrBitmap)
                                        .creatorName(personalName)
                                        .inviteText("{邀请您一学习}")
                                        .seriesTitle(seriesTitle)
                                        .courseCount(classCount)
                                        .intro(intro)
                                        .courseTitles(courseTitles)
                                        .memberCount(userCount)
                                        .build();
                                // 随机模板
                                PosterTemplate tpl = PosterTemplate.random();
                                SharePosterRenderer.renderAsync(
                                        VideoPlayerlA.this,
                                        tpl,
                                        posterData,
                                        1125,
                                        bitmap -> {
                                            if (bitmap == null) return;
                                            ShareObject so = new ShareObject();
                                            so.setBitMap(bitmap);
                                            so.setShareItems("微信," + "朋友圈," + "讨论群," + "关注的人");
                                            SharePrictureView.popShareView(so);
                                        }
                                );
                            } else {
                                showToast(base.getMessage());
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.subscribe_btn:
                MyLog.i(TAG, "订阅 - listType：" + listType + " - listId:" + listId);
                try {
                    // Subscribing needs both the list type and the list id. The subscribed state
                    // is read again after the request, whatever its result.
                    if (StringUtil.checkNull(listType) || StringUtil.checkNull(listId)) {
                        return;
                    }
                    InterFace3.videoSubscribe(listType, listId, new QFHttpInterface.RequestDataCallBack() {
                        @Override
                        public void completeback(Base base, Exception e) {
                            isSubscribe();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.buy_vip:
                String url = GlobalObject.getBuyVipPageUrl();
                if (StringUtil.checkNull(url)) {
                    url = "https://app.example/s5";
                }
                Intent intent = new Intent();
                intent.setClass(this, WebViewA.class);
                intent.putExtra("url", url);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 展示讲师信息
     */
    private void showData() {
        // The first teacher in teacherList fills the lecturer row; an empty or missing list hides
        // it. This method also closes the loading dialog.
        if (info == null) {
            videoFictionView.setVisibility(View.GONE);
            return;
        } else {
            videoFictionView.setVisibility(View.VISIBLE);
            if (info.get("teacherList") != null && info.get("teacherList") instanceof List<?> && ((List<?>) info.get("teacherList")).size() > 0) {
                videoFictionView.showData(info.getJSONArray("teacherList").getJSONObject(0));
            } else {
                videoFictionView.showData(null);
            }
        }
        loadingDialog.dismiss();
    }

    @Override
    protected void onBackKey() {
        // Back in landscape returns to portrait and leaves full screen. Back in portrait closes
        // the page, and any other orientation does nothing.
        int o = getResources().getConfiguration().orientation;
        if (o == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            videoView.setFull(false);
        } else if (o == Configuration.ORIENTATION_PORTRAIT) {
            finishAnim();
        }
    }

    /** 跳转购买商品页面 */
    public void buyVideo() {
        if (info == null) {
            return;
        }
        Map<?, ?> videoInfo = (Map<?, ?>) info.get("video");
        MyLog.i(TAG, "videoOnClick videoInfo: " + videoInfo);
        // If the video's point price exceeds the user's points, the purchase is refused; for
        // example, saleIntegral 500 against 300 points shows the not-enough-points dialog.
        if (StringUtil.toInt(videoInfo.get("saleIntegral")) > LoginUserManage.getInstance().getPersonalUserInfo().getIntegral()) {
            loadingDialog.dismiss();
            QFDialogView.showAialog("您的积分不够！");
            return;
        }
        // Builds a one-item order list with the standard and member prices and points as strings,
        // and passes it to PlaceAnOrderA as a JSON string with order type "0".
        JSONArray orderArrays = new JSONArray();
        JSONObject object = new JSONObject();
        object.put("sale_id", String.valueOf(videoInfo.get("saleId")));
        object.put("data_no", String.valueOf(videoInfo.get("videoNo")));
        object.put("num", "1");
        object.put("standard_price", String.valueOf(videoInfo.get("salePrice")));
        object.put("standard_points", String.valueOf(videoInfo.get("saleIntegral")));
        object.put("member_price", String.valueOf(videoInfo.get("saleVipPrice")));
        object.put("member_points", String.valueOf(videoInfo.get("saleVipIntegral")));
        object.put("item_image", videoInfo.get("videoImage"));
        object.put("item_title", videoInfo.get("videoName"));
        orderArrays.add(object);
        MyLog.i(TAG, "videoOnClick orderSubItems: " + orderArrays);

        Intent intent = new Intent();
        intent.putExtra("orderCommodity", orderArrays.toJSONString());
        intent.putExtra("orderType", "0");
        intent.setClass(this, PlaceAnOrderA.class);
        goActivity(intent);
    }

    /** 获取视频播放链接 */
    private void getVideoPlayParameters() {
        if (videoNo == null) {
            return;
        }
        InterFace4.getVideoPlayParameters(videoInfo.getString("videoNo"), "0", listType, listId, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception arg1) {
                MyLog.i(TAG, "playVideo base: " + base);
                MyLog.i(TAG, "playVideo base.getResult: " + base.getResult());
                // On failure, the cover image is shown on a red background, and playVideo(null)
                // still runs so the ad and playback path continues.
                if (InterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof Map<?, ?>) {
                    JSONObject object = (JSONObject) base.getResult();
                    playVideo(object);
                } else {
                    showToast(base.getMessage());
                    videoView.getCoverIV().setVisibility(View.VISIBLE);
                    videoView.setBackgroundColor(Color.RED);
                    videoView.getCoverIV().setImageUrl(MCBaseAPI.IMG_URL + videoInfo.getString("videoImage"));
                    playVideo(null);
                }
            }
        });
    }

    /** 播放视屏 */
    private void playVideo(JSONObject object) {
        videoPlayParameters = VideoConfiguration.init(object);
        // The entry position from the intent applies only to the first video played; clearing it
        // keeps later videos from starting there.
        if (position > 0) {
            videoPlayParameters.setHistoryPosition(position);
            position = 0;
        }

        MyLog.i(TAG, " isVip:" + LoginUserManage.isVip());
        MyLog.i(TAG, " playedAdVideoCount:" + playedAdVideoCount);
        // A VIP user skips the ad once at least one ad has been closed on this page. Everyone else
        // sees the ad first, and the main video starts from the ad view's close listener.
        if (LoginUserManage.isVip() && playedAdVideoCount > 0) {
            if (videoAdView != null) {
                videoAdView.setVisibility(View.GONE);
            }
            videoView.playVideo(videoPlayParameters);
        } else {
            videoAdView.setVisibility(View.VISIBLE);
            videoAdView.startPlay(videoNo);
        }
    }

    /** 获取订阅信息 */
    private void isSubscribe() {
        InterFace3.videoIsSubscribe(listType, listId, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof Map<?, ?>) {
                    JSONObject objMap = (JSONObject) base.getResult();
                    // An is_subscribe value of 0 shows the unsubscribed style. Any other value,
                    // including a missing one that reads as 0 only when absent, shows the
                    // subscribed style.
                    if (objMap.getIntValue("is_subscribe") == 0) {
                        videoSeriesHeadView.getSubscribeBtn().setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.r_5_blue_side_white_bg, null));
                        videoSeriesHeadView.subscribeBtn.setText("订阅");
                        videoSeriesHeadView.subscribeBtn.setTextColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
                        videoSeriesHeadView.subscribeBtn.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_subscribe_normal));
                    } else {
                        videoSeriesHeadView.getSubscribeBtn().setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.r_5_blue_bg, null));
                        videoSeriesHeadView.subscribeBtn.setText("已订阅");
                        videoSeriesHeadView.subscribeBtn.setTextColor(ResourcesCompat.getColor(getResources(), R.color.whit, null));
                        videoSeriesHeadView.subscribeBtn.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_subscribe_highlight));
                    }
                }
            }
        });
    }

    /**
     * 更新选中的按钮
     *
     * @param v 被选中的按钮视图
     */
    private void updateSelectBtn(LineBtnView v) {
        // Reselecting the same button does nothing, so no duplicate browsing record is sent.
        if (selectedBtnView == v) {
            return;
        }
        if (selectedBtnView != null) {
            selectedBtnView.setSelected(false);
        }
        selectedBtnView = v;
        selectedBtnView.setSelected(true);

        // Records a page view named "Video" followed by the tab label.
        InterFace.pageBrowsingRecord("Video" + selectedBtnView.getBtnView().getTitleTV().getText().toString(), null);
        // FLAG_SECURE blocks screenshots and screen recording while the AI note tab is selected.
        if (selectedBtnView.getBtnView().getTitleTV().getText().equals("AI笔记")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /** 方向改变时，调整布局 */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MyLog.i(TAG, "onConfigurationChanged:" + newConfig.getLayoutDirection());
        int o = getResources().getConfiguration().orientation;
        // Landscape shows both players full screen and clears FLAG_SECURE. Portrait restores
        // FLAG_SECURE based on the selected tab, the same way updateSelectBtn does.
        if (o == Configuration.ORIENTATION_LANDSCAPE) {
            videoView.setFull(true);
            videoAdView.setFull(true);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else if (o == Configuration.ORIENTATION_PORTRAIT) {
            videoView.setFull(false);
            videoAdView.setFull(false);
            if (autoAdView != null) {
                autoAdView.insertAdShowRecord();
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (selectedBtnView.getBtnView().getTitleTV().getText().equals("AI笔记")) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any return to the foreground clears the picture-in-picture flag, which onDestroy checks.
        isInPictureInPictureMode = false;
        if (videoView != null) {
            videoView.onPlay(true);
        }
        if (videoAdView != null) {
            videoAdView.startPlay();
        }
        if (autoAdView != null) {
            autoAdView.insertAdShowRecord();
        }
        // 未认证用户弹出认证提示，关闭后退出页面
        if ("0".equals(LoginUserManage.getUserInfo().getStatue())) {
            LoginUserManage.showAuthAlertView((dialog, view, title) -> {
                dialog.dismiss();
                finishAnim();
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyLog.i(TAG, "onPause:");
        try {
            // Play config 2 keeps playing in picture-in-picture, on devices that support it.
            // Config 1 keeps playing in the background. Any other config pauses.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && VideoPlaySettingA.getPlayConfig() == 2 && videoView.isOnPlay()) {
                // 进入画中画模式继续播放
                try {
                    // Asks for a 16:9 picture-in-picture window, matching the player's size, with
                    // an empty source rectangle hint.
                    Rational aspectRatio = new Rational(16, 9);
                    Rect sourceRect = new Rect(0, 0, 0, 0);
                    enterPictureInPictureMode(new PictureInPictureParams.Builder()
                            .setActions(null)
                            .setAspectRatio(aspectRatio)
                            .setSourceRectHint(sourceRect)
                            .build());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (VideoPlaySettingA.getPlayConfig() != 1) {
                if (videoView != null) {
                    videoView.onPlay(false);
                }
            }
            // The ad player always stops on pause, even when the main video keeps playing.
            if (videoAdView != null) {
                videoAdView.stopPlay();
            }
            // The play record is saved only when the player reports that it is playing.
            if (videoView != null && videoView.isOnPlay()) {
                videoView.savePlayRecord();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        MyLog.i(TAG, "onStop:");
        // Play config 1 keeps the video playing after the page is no longer visible; every other
        // config stops it here.
        if (videoView != null && VideoPlaySettingA.getPlayConfig() != 1) {
            videoView.onPlay(false);
        }
        if (videoAdView != null) {
            videoAdView.stopPlay();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyLog.i(TAG, "onDestroy:");
        if (videoView != null) {
            videoView.reset();
        }
        if (videoAdView != null) {
            // The ad is recorded with close type 6 before being reset.
            videoAdView.videoAdRecord(6);
            videoAdView.reset();
        }
        // A page destroyed while in picture-in-picture starts the NullA activity of this app.
        // Otherwise, the exit coupons are requested.
        if (isInPictureInPictureMode) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.calravan.ytb", "com.calravan.ytb.activity.NullA"));
            startActivity(intent);
        } else {
            requestExitVideoCoupons();
        }
    }

    /** 非会员退出播放时请求并弹出优惠券 */
    private void requestExitVideoCoupons() {
        // Coupons are requested only for users whose VIP time is blank. The dialog goes on the
        // application's shown activity, because this one is already destroyed, and only when that
        // activity is still alive.
        if (!StringUtil.checkNull(LoginUserManage.getUserInfo().getVipTime())) {
            return;
        }
        InterFace.exitVideoPlayback(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (SUCCESS.equals(base.getCode()) && base.getResult() instanceof JSONArray) {
                    JSONArray coupons = (JSONArray) base.getResult();
                    if (coupons.isEmpty()) {
                        return;
                    }
                    Activity showActivity = YTBApplication.getInstance().getShowActivity();
                    if (showActivity != null && !showActivity.isFinishing() && !showActivity.isDestroyed()) {
                        Dialog dialog = new Dialog(showActivity, R.style.dialog03);
                        CouponAlertView couponView = new CouponAlertView(showActivity);
                        couponView.showData(coupons);
                        couponView.setCloseOnClickListener(v -> dialog.dismiss());
                        dialog.setContentView(couponView);
                        dialog.setCancelable(true);
                        // The coupon dialog is set to the full screen width.
                        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                        attributes.width = SCREEN_WIDTH;
                        dialog.getWindow().setAttributes(attributes);
                        dialog.show();
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 有弹出视图时先关闭最上层的视图
            if (views.size() > 0) {
                View view = views.get(views.size() - 1);
                viewsRL.removeView(view);
                views.remove(view);
            } else {
                onBackKey();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        MyLog.i("onPictureInPictureModeChanged isInPictureInPictureMode:" + this.isInPictureInPictureMode);
        // The flag is set when entering picture-in-picture and cleared in onResume. Leaving it
        // forces portrait.
        if (isInPictureInPictureMode) {
            this.isInPictureInPictureMode = true;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    // ==================== 内部类/组件 ====================

    /** 课程视频系列标题信息头视图 */
    private static class VideoSeriesHeadView extends LinearLayout{

        /** 系列标题 */
        private final TextView seriesTitleTV;
        /** 总学习人数 */
        private final TextView studyUserCountTV;
        /** 系列学习进度 */
        private final TextView seriesStudyProgressTV;
        /** 分享系列按钮 */
        private final QFBtn shareSeriesBtn;
        /** 订阅按钮 */
        private final QFBtn subscribeBtn;
        /** 去考证按钮 */
        private final QFBtn examineBtn;

        public QFBtn getSubscribeBtn() {
            return subscribeBtn;
        }

        @Override
        public void setOnClickListener(OnClickListener l) {
            // One listener serves the share, subscribe and exam buttons. The activity's onClick
            // tells them apart by view id.
            shareSeriesBtn.setOnClickListener(l);
            subscribeBtn.setOnClickListener(l);
            examineBtn.setOnClickListener(l);
        }

        @SuppressLint("SetTextI18n")
        public VideoSeriesHeadView(Context context) {
            super(context);
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.view_video_series_head, this);

            seriesTitleTV = findViewById(R.id.series_title_tv);
            studyUserCountTV = findViewById(R.id.study_count_tv);
            seriesStudyProgressTV = findViewById(R.id.study_progress_tv);
            shareSeriesBtn = findViewById(R.id.share_series_btn);
            subscribeBtn = findViewById(R.id.subscribe_btn);
            examineBtn = findViewById(R.id.examine_btn);

            seriesTitleTV.setText("");
            studyUserCountTV.setText("");
            seriesStudyProgressTV.setText("");
            // Subscribe and exam stay hidden until showData decides which one applies.
            subscribeBtn.setVisibility(View.GONE);
            examineBtn.setVisibility(View.GONE);
        }

        @SuppressLint("SetTextI18n")
        public void showData(JSONObject object, String listType){
            // The share-series button appears only for a blank list type or list type "1".
            if (StringUtil.checkNull(listType) ||"1".equals(listType)) {
                shareSeriesBtn.setVisibility(View.VISIBLE);
            } else {
                shareSeriesBtn.setVisibility(View.GONE);
            }

            seriesTitleTV.setText(object.getString("course_list_name"));
            // The header is 95dp tall when the title runs to more than one line, and 75dp
            // otherwise.
            getLayoutParams().height = dp(seriesTitleTV.getLineCount() > 1 ? 95: 75);
            requestLayout();

            // An unfinished series shows subscribe; for example, 8 ended courses out of 10 shows
            // it. A finished series shows the exam button, which needs a certificate_id for type
            // 2, or a positive is_cerificate value for other types.
            if (object.getIntValue("end_course_count") < object.getIntValue("course_count")){
                subscribeBtn.setVisibility(View.VISIBLE);
                examineBtn.setVisibility(View.GONE);
            } else {
                subscribeBtn.setVisibility(View.GONE);
                examineBtn.setVisibility(View.VISIBLE);

                if (object.getIntValue("certificate_type") == 2) {
                    examineBtn.setVisibility(StringUtil.checkNull(object.get("certificate_id")) ? View.GONE: View.VISIBLE);
                    examineBtn.setText("专题考核");
                } else {
                    examineBtn.setVisibility(object.getIntValue("is_cerificate") > 0 ? View.VISIBLE: View.GONE);
                    examineBtn.setText("配套考试");
                }
            }

            int studyCount = object.getIntValue("user_count");
            // Counts under 100 are hidden. Counts above 10000 are shown in units of ten thousand
            // with two decimals and a "w" suffix; for example, 25300 shows as 2.53w. Counts from
            // 100 to 10000 are shown as is.
            if (studyCount < 100) {
                studyUserCountTV.setVisibility(View.GONE);
            } else {
                studyUserCountTV.setVisibility(View.VISIBLE);
                Spanned message;
                if (studyCount > 10000) {
                    message = HtmlCompat.fromHtml("<font color='#FA9F1A'><strong>" + StringUtil.format(studyCount / 10000d, "0.00") + "w</strong></font><font color='#ff747474'>人已学</font>", HtmlCompat.FROM_HTML_MODE_LEGACY);
                } else {
                    message = HtmlCompat.fromHtml("<font color='#FA9F1A'><strong>" + studyCount + "</strong></font><font color='#ff747474'>人已学</font>", HtmlCompat.FROM_HTML_MODE_LEGACY);
                }
                studyUserCountTV.setText(message);
            }

            int studyProgress;
            if (object.getIntValue("course_list_length") >= 0) {
                // Progress is the watched length over the total length times 100, truncated to an
                // int and capped at 100. For example, 1800 of 3600 gives 50%.
                studyProgress = (int)(object.getFloatValue("course_list_look_length") / object.getFloatValue("course_list_length") * 100);
                if (studyProgress > 100) {
                    studyProgress = 100;
                }
            } else {
                studyProgress = 0;
            }
            Spanned message = HtmlCompat.fromHtml("<font color='#ff747474'>学习进度:</font><font color='#ff72cf4d'>" + studyProgress + "%</font>", HtmlCompat.FROM_HTML_MODE_LEGACY);
            seriesStudyProgressTV.setText(message);
        }
    }

    /** 讲师信息视图 */
    private static class VideoFictionView extends LinearLayout{

        /** 讲师信息布局 */
        private final LinearLayout lecturerLL;
        /** 讲师或主持人头像 */
        private final QFImageView lecturerHeadPortraitIV;
        /** 讲师或主持人名字 */
        private final TextView lecturerNameTV;
        /** 讲师或主持人介绍 */
        private final TextView lecturerIntroduceTV;
        /**
         * Holds the first teacher passed to showData, or null. The lecturer click in the activity
         * reads its lecturerId.
         */
        private JSONObject lecturerInfo;

        public JSONObject getLecturerInfo() {
            return lecturerInfo;
        }

        @Override
        public void setOnClickListener(OnClickListener l) {
            // Only the lecturer row is clickable, and it reports clicks with the lecturer_ll id.
            lecturerLL.setOnClickListener(l);
        }

        public VideoFictionView(Context context) {
            super(context);
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.view_video_fuction, this);

            lecturerLL = findViewById(R.id.lecturer_ll);
            lecturerHeadPortraitIV = findViewById(R.id.lecturer_head_portrait_iv);
            lecturerNameTV = findViewById(R.id.lecturer_name_tv);
            lecturerIntroduceTV = findViewById(R.id.lecturer_introduce_tv);
        }

        /**
         * 展示讲师信息
         *
         * @param lecturerMap   讲师信息数据
         */
        @SuppressLint("SetTextI18n")
        public void showData(JSONObject lecturerMap) {
            this.lecturerInfo = lecturerMap;
            // Null hides the lecturer row and clears lecturerInfo. This keeps the lecturer click,
            // which reads that info, from being reachable without data.
            if (lecturerMap == null) {
                lecturerLL.setVisibility(View.GONE);
            } else {
                lecturerHeadPortraitIV.imageSize(100, 100).placeholderResId(R.drawable.initialheadportrait).url(MCBaseAPI.IMG_URL + lecturerMap.get("headPortrait"));
                lecturerNameTV.setText(String.valueOf(lecturerMap.get("teacherName")));
                lecturerIntroduceTV.setText(String.valueOf(lecturerMap.get("introduce")));
                lecturerLL.setVisibility(View.VISIBLE);
            }
        }
    }

}
