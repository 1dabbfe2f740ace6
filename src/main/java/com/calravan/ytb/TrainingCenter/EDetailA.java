/*
 * Shows one course of a course series: it plays that course's video, live stream or replay, lists
 * the series' courses with expandable node lists, and hosts a tabbed pager for chapters, AI
 * outline, note and assistant pages, courseware, a test and a discussion thread. onCreate reads
 * the course number, series id and start position from the intent, builds the views, then getData
 * loads the series and calls getVideoInfo, which chains the purchase URL, the course detail and
 * the share info. The field dataNo holds the current course; tapping another course changes it and
 * calls getVideoInfo again. Overlays pushed onto viewsRL are tracked in views as a stack that
 * close buttons and the back key pop from the top.
 */
package com.calravan.ytb.TrainingCenter;

import android.Manifest;
import android.app.Dialog;
import android.app.PictureInPictureParams;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Rational;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.player.IPlayer;
import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.BarrageView.RoomChatBarrageView;
import com.calravan.ytb.QFView.QFButton;
import com.calravan.ytb.QFView.QFDialogView;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.QFReply.QFReplyView;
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
import com.calravan.ytb.config.Config;
import com.calravan.ytb.courseOrder.PlaceAnOrderA;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.ShareObject;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFace3;
import com.calravan.ytb.net.api.InterFace4;
import com.calravan.ytb.note.NoteInterface;
import com.calravan.ytb.note.NoteVetEditView;
import com.calravan.ytb.note.VideoNoteView;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogAction;
import com.calravan.ytb.util.MyHandler;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;
import com.calravan.ytb.video.PlayInfoView;
import com.calravan.ytb.video.PlayView;
import com.calravan.ytb.video.VideoAdView;
import com.calravan.ytb.view.reply.ReplyInfoView;
import com.calravan.ytb.webJSInterface.WebReplyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles the bottom-bar and header clicks itself, and receives message 1000 from its MyHandler
 * when the wait before rating the course has passed.
 */
public class EDetailA extends BaseFragmentActivity implements View.OnClickListener, MyHandler.MyHandlerCallback {

    /**
     * Tab titles serve as the button labels and as the keys that initViewPageSubView and
     * updateSelectBtn compare with equals to pick a page and the bottom-bar visibility. Changing
     * one string changes every match.
     */
    private final static String AI_CHAPTER = "AI总结";
    private final static String AI_NOTE = "AI笔记";
    private final static String AI_ASSISTANT = "AI助教";
    private final static String AI_PPT = "AI课件";
    private final static String DOWNLOAD = "课件下载";
    private final static String CHAPTER = "章节";
    private final static String ASK = "讨论区";
    private final static String INTRODUCE = "介绍";
    private final static String TEST = "考点真题";

    /**
     * Static and shared by all instances. onCreate fills it with icons for the three AI tabs only,
     * so createBtnParameter passes a null image for every other title.
     */
    private final static Map<String, Bitmap> btnBitmap = new HashMap<>();
    /**
     * Kept in the same order as the pager pages, so onPageSelected can map a page index straight
     * to its button.
     */
    private final List<LineBtnView> btnList = new ArrayList<>();
    private PlayView videoView;//视频播放器
    private VideoAdView videoAdView;//广告
    private TextView seriesTitleTV;
    private TextView certificateTV;
    private TextView studyUserCountTV;
    private TextView seriesStudyProgressTV;
    private TextView notRelpyTV;//暂无回复
    private AutoAdView autoAdView;
    private PopWebView webView;
    private QFImageView openWebBtn;//打开页面
    private TeacherItemView3 teacherItemView3;
    private RoomChatBarrageView popRoomChat;//直播中轮播的弹幕内容
    private RoomChatView roomChatView;//直播聊天内容view
    private ViewPager viewPager;
    private ReplyInfoView replyInfoView;
    private ReplyAdapter replyAdapter;
    private RelativeLayout viewsRL;
    private LinearLayout topBtnLL;
    private LineBtnView selectedBtnView;
    private LinearLayout bottom_ll;//底部操作栏
    private QFImageView practiceBtn;//课后练习
    private QFImageView bottomNoteBtn;//做笔记
    private QFImageView evaluateBtn;//课程评价
    private QFImageView downloadBtn;//下载视频
    private QFImageView collectionBtn;//收藏视频
    private EvaluateView evaluateView;

    private NoteVetEditView noteVetEditView;//做笔记view
    private VideoNoteView videoNoteView;//笔记列表

    private XListView askListView;//讨论列表
    private VideoAiSummaryView videoAiSummaryView;
    private VideoAiQAView videoAiQAView;
    private QFWebView aiNoteView;
    private QFWebView aiAssistan;

    private VetTestView vetTestView;
    private JSONObject aiData = null;
    private PdfView pdfView;

    private String classId;
    private String dataNo;
    private String certificateIds;
    private String buyGroupCommodityUrl = null;
    /**
     * Set by playVideo() from the purchase check. isBuyVideo changes the buy-VIP branch of the ad
     * close listener. isCanPlay decides whether courseware may be shared.
     */
    private boolean isBuyVideo = false;//是否已经购买
    private boolean isCanPlay = false;//能否观看

    //序列
    private XListView courseListView;//序列列表
    private BaseAdapter courseAdapter;
    /**
     * Final, so it is cleared and refilled in place; the course adapter keeps this same array
     * reference.
     */
    private final JSONArray courseList = new JSONArray();
    private JSONObject info;//详情视频信息
    private JSONObject videoInfo;//详情视频信息

    /**
     * Discussion items loaded so far. getAskData derives the next page number from its size.
     */
    private final List<Object> askDatas = new ArrayList<>();
    /**
     * Start offset from the intent. playVideo passes it to the player only when starting a replay.
     */
    private long position;
    /**
     * Stack of overlay views currently added to viewsRL. The last element is the topmost, which
     * close callbacks and the back key remove first.
     */
    private final List<View> views = new ArrayList<>();

    /**
     * Maps courseNo to the JSONArray of that course's nodes, filled by getVideoNodeList and read
     * when a course row is bound.
     */
    private final JSONObject videoNode = new JSONObject();//视频对应的节点信心
    /**
     * Maps courseNo to whether its row is expanded. A course never toggled has no entry and counts
     * as collapsed.
     */
    private final JSONObject openNode = new JSONObject();//视频是否展开

    private ShareObject shareObject = null;//分享内容

    private Handler handler;
    /**
     * Epoch second after which rating is allowed; getEvaluateState sets it, and 0 means no wait.
     */
    private long evaluateTimelength;//评价时间
    private JSONObject evaluateState;//评价状态
    private boolean isLoadingAsk = false;
    /**
     * Set when picture-in-picture starts, cleared in onResume, and checked in onDestroy.
     */
    private boolean isInPictureInPictureMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake for the whole time this activity is shown, so playback is not
        // interrupted by the display timeout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        addContentView(initBar(R.layout.a_vet_detail), params);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        // A WebConfigure extra takes priority as the source of the course number; the plain dataNo
        // extra is used only when it is absent.
        WebConfigure webConfigure = (WebConfigure) getIntent().getSerializableExtra("webConfigure");
        if (webConfigure == null) {
            dataNo = getIntent().getStringExtra("dataNo");
        } else {
            dataNo = webConfigure.getNo();
        }
        classId = getIntent().getStringExtra("classId");
        position = getIntent().getLongExtra("position", 0);
        MyLog.i(TAG, "dataNo:" + dataNo);
        MyLog.i(TAG, "position:" + position);

        //viewPager标题按钮的图片
        btnBitmap.put(AI_CHAPTER, BitmapFactory.decodeResource(getResources(), R.drawable.video_ai_chapter));
        btnBitmap.put(AI_NOTE, BitmapFactory.decodeResource(getResources(), R.drawable.video_ai_note));
        btnBitmap.put(AI_ASSISTANT, BitmapFactory.decodeResource(getResources(), R.drawable.video_ai_assistan));
        // Order matters: initView creates the views that resetView touches, and getData starts the
        // network chain that fills them.
        initView();
        resetView();
        getData();
    }

    /**
     * Runs at start-up and again after each course detail arrives, before showData, so a newly
     * chosen course starts with an empty discussion list, reset players and hidden download and
     * note buttons. The note button comes back when the player reports play type 1.
     */
    private void resetView() {
        MyLog.i(TAG, "resetView1");
        LoginUserManage.uploadUserData();
        loadingDialog.show();
        if (askDatas != null) {
            askDatas.clear();
        }
        if (replyAdapter != null) {
            replyAdapter.notifyDataSetChanged();
        }
        if (videoView != null) {
            videoView.reset();
            videoView.setVisibility(View.VISIBLE);
        }
        if (videoAdView != null) {
            videoAdView.reset();
            videoAdView.setVisibility(View.VISIBLE);
        }
        if (downloadBtn != null && downloadBtn.getVisibility() == View.VISIBLE) {
            downloadBtn.setVisibility(View.GONE);
        }
        if (bottomNoteBtn != null && bottomNoteBtn.getVisibility() == View.VISIBLE) {
            bottomNoteBtn.setVisibility(View.GONE);
        }
        MyLog.i(TAG, "resetView2");
    }

    private void initView() {
        handler = new MyHandler(this, this);
        videoView = findViewById(R.id.my_video_view);
        // Player height is a 16:9 share of the screen width by integer math; a width of 1080 gives
        // 1080 * 9 / 16 = 607.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Config.SCREEN_WIDTH, Config.SCREEN_WIDTH * 9 / 16);
        videoView.setLayoutParams(params);
        // Play type 1 hides the info overlay and shows the note button. Play type 2 opens the
        // rating dialog, but only when the course is still unscored and the wait in
        // evaluateTimelength has passed.
        videoView.setStartPlayListener((startPlayListener, playType) -> {
            MyLog.i("startPlayListener", "playType:" + playType);
            if (playType == 1) {
                videoView.getPlayInfoView().setVisibility(View.GONE);
                bottomNoteBtn.setVisibility(View.VISIBLE);
            } else if (playType == 2) {
                if (evaluateState != null && evaluateState.getIntValue(("score")) == 0 && evaluateTimelength < System.currentTimeMillis() / 1000) {
                    showEvaluateView();
                }
            }
        });
        // Broadcasts each progress change with data type "9" so other components listening for
        // this action can follow the playing course.
        videoView.setPlayChangedListener((videoNo, progress) -> {
            MyLog.i(TAG, "videoNo:" + videoNo + " - " + progress);
            Intent intent = new Intent();
            intent.setAction("com.huyi.cyk.video.playing.chang");
            intent.putExtra("dataType", "9");
            intent.putExtra("dataNo", videoNo);
            intent.putExtra("progress", progress);
            sendBroadcast(intent);
        });
        videoView.setPlayInfoViewOnClickListener(view -> {
            switch (view.getId()) {
                // buyGroupCommodityUrl is null while getVideoInfo is still fetching it, and taps
                // are ignored then. An empty value falls back to the points purchase in buyVideo;
                // any other value opens that page in a new task from the shown activity.
                case R.id.btn3:
                    if (buyGroupCommodityUrl != null) {
                        if (!StringUtil.checkNull(buyGroupCommodityUrl)) {
                            Intent intent = new Intent();
                            intent.setClass(EDetailA.this, WebViewA.class);
                            intent.putExtra("url", buyGroupCommodityUrl);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            YTBApplication.getInstance().getShowActivity().startActivity(intent);
                        } else {
                            buyVideo();
                        }
                    }
                    break;
                case R.id.btn4:
                    // A reservation already made is recognised by the button text, which the
                    // calendar callback and playVideo set.
                    if ("已预约".equals(videoView.getPlayInfoView().getBtn4().getText())) {
                        return;
                    }
                    String[] permission = new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR};
                    // 权限
                    privilegeManagement(permission, 321, 23, (requestCode, permissions, grantResult) -> {
                        if (Manifest.permission.WRITE_CALENDAR.equals(permissions) && requestCode == 321) {
                            if (grantResult == 0) {
                                // Both times are divided by 1000 before being passed to
                                // addCalendarEvent together with the trailing 10.
                                long beginTime = TimeUtil.stringDate2Sec(String.valueOf(videoInfo.get("startTime")), null) / 1000;
                                long endTime = TimeUtil.stringDate2Sec(String.valueOf(videoInfo.get("endTime")), null) / 1000;
                                YTBApplication.addCalendarEvent(EDetailA.this, "知行课堂直播预约", StringUtil.nonEmpty(videoInfo.get("courseName")), beginTime, endTime, 10);
                                videoView.getPlayInfoView().getBtn4().setText("已预约");
                                application.setBooleanToSharePreferences("yuYueZhiBo", String.valueOf(videoInfo.get("courseNo")), true);
                            } else {
                                String message = "您好！预约功能需要保存提醒事件到您的日历，需要访问您手机日历的权限，请前往\"应用\">\"知行课堂\">\"权限\" 中打开\"日历\"权限，谢谢!";
                                QFDialogView.showWaringDialog2(EDetailA.this, message);
                            }
                        }
                    });

                    break;
            }
        });
        seriesTitleTV = findViewById(R.id.series_title_tv);
        certificateTV = findViewById(R.id.certificate_tv);
        certificateTV.setOnClickListener(this);

        studyUserCountTV = findViewById(R.id.study_count_tv);
        seriesStudyProgressTV = findViewById(R.id.study_progress_tv);
        videoAdView = findViewById(R.id.my_video_ad_view);
        RelativeLayout.LayoutParams paramsAd = new RelativeLayout.LayoutParams(Config.SCREEN_WIDTH, Config.SCREEN_WIDTH * 9 / 16);
        videoAdView.setLayoutParams(paramsAd);
        // Close type 1 is the buy-VIP tap. A non-VIP user who has not bought the course goes to
        // the VIP page, using a fixed fallback address when the global one is empty. Everyone
        // else, and every other close type, records the close, hides the ad and starts the current
        // course.
        videoAdView.setCloseViewListener(type -> {
            if (type != 1) {
                videoAdView.videoAdRecord(type);
                videoAdView.reset();
                videoAdView.setVisibility(View.GONE);
                //视频开始播放
                videoView.playVideo(dataNo, "9");
            } else {//点击了购买会员
                if (!LoginUserManage.isVip() && !isBuyVideo) {
                    //跳转购买会员页
                    String BuyVipPageUrl = GlobalObject.getBuyVipPageUrl();
                    String url = BuyVipPageUrl;
                    if (StringUtil.checkNull(BuyVipPageUrl)) {
                        url = "https://api.training.example/s5";
                    }
                    Intent intent = new Intent();
                    intent.setClass(EDetailA.this, WebViewA.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else {
                    videoAdView.videoAdRecord(type);
                    videoAdView.reset();
                    videoAdView.setVisibility(View.GONE);
                    //视频开始播放
                    videoView.playVideo(dataNo, "9");
                }
            }
        });

        autoAdView = findViewById(R.id.ad_view);
        findViewById(R.id.open_web_btn).setOnClickListener(this);
        openWebBtn = findViewById(R.id.open_web_iv);
        teacherItemView3 = findViewById(R.id.teacher_view);
        // Pushes a teacher overlay onto the stack. Picking a series there pushes a video-list
        // overlay above it, and picking a video starts VideoPlayerlA. Each close callback pops
        // whatever is topmost, not necessarily its own view.
        teacherItemView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TeacherInfoView view = new TeacherInfoView(EDetailA.this);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                view.setLayoutParams(params);
                view.setViewOnClick(new TeacherInfoView.ViewOnClick() {
                    @Override
                    public void closeOnClick() {
                        View topView = views.get(views.size() - 1);
                        viewsRL.removeView(topView);
                        views.remove(topView);
                    }

                    @Override
                    public void selectSerise(Map object) {
                        MyLog.i("selectSerise", "object:" + object);
                        VideoListView view = new VideoListView(EDetailA.this);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        view.setLayoutParams(params);
                        view.setViewOnClick(new VideoListView.ViewOnClick() {
                            @Override
                            public void closeOnClick() {
                                View topView = views.get(views.size() - 1);
                                viewsRL.removeView(topView);
                                views.remove(topView);
                            }
                        });
                        view.setSelectVideoOnClick(new VideoListView.SelectVideoOnClick() {
                            @Override
                            public void selectVideo(Map map) {
                                MyLog.i("selectVideo", "map: " + map);

                                Intent intent = new Intent(EDetailA.this, VideoPlayerlA.class);
                                intent.putExtra("videoNo", String.valueOf(map.get("videoNo")));
                                startActivity(intent);
                            }
                        });
                        view.showVideoCourseList(String.valueOf(object.get("class_id")), String.valueOf(object.get("class_name")));
                        viewsRL.addView(view);
                        views.add(view);
                    }
                });
                // The teacher id comes from the info that showData gave this item view, so the tap
                // relies on showData having run first.
                view.show(teacherItemView3.getTeacherInfo().getString("lecturerId"));
                viewsRL.addView(view);
                views.add(view);
            }
        });
        // Assigned after the teacher listener is set, which works because that listener reads
        // viewsRL only when tapped.
        viewsRL = findViewById(R.id.views_rl);
        topBtnLL = findViewById(R.id.top_btn_ll);
        viewPager = findViewById(R.id.view_page);
        //预留viewPager页面数，此处留10页
        viewPager.setOffscreenPageLimit(10);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                MyLog.i(TAG, "onPageScrolled i:" + arg0);
                MyLog.i(TAG, "onPageScrolled v:" + arg1);
                MyLog.i(TAG, "onPageScrolled i1:" + arg2);
            }

            @Override
            public void onPageSelected(int arg0) {
                // Works because btnList and the pager pages are built in the same order by
                // initViewPageSubView.
                LineBtnView btn = btnList.get(arg0);
                updateSelectBtn(btn);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                MyLog.i(TAG, "onPageScrollStateChanged i1:" + arg0);
            }
        });
        // The first build runs before aiData and videoInfo exist, so only the chapter, test and
        // discussion tabs appear. getAiData rebuilds the tabs once the AI data arrives.
        initViewPageSubView();

        popRoomChat = findViewById(R.id.pop_room_chat);
        popRoomChat.setOnClickListener(this);
        popRoomChat.setVisibility(View.GONE);
        roomChatView = findViewById(R.id.room_chat_view);
        roomChatView.setVisibility(View.GONE);
        // Lets the chat view send its messages to the scrolling barrage shown over the player.
        roomChatView.barrageView = popRoomChat;
        roomChatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                roomChatView.setVisibility(View.GONE);
            }
        });

        bottom_ll = findViewById(R.id.bottom_ll);
        bottom_ll.setVisibility(View.GONE);

        findViewById(R.id.ask_tv).setOnClickListener(this);
        findViewById(R.id.share_iv).setOnClickListener(this);
        practiceBtn = findViewById(R.id.practice_iv);
        practiceBtn.setOnClickListener(this);
        practiceBtn.setVisibility(View.GONE);
        bottomNoteBtn = findViewById(R.id.bottom_note_btn);
        bottomNoteBtn.setOnClickListener(this);
        bottomNoteBtn.setVisibility(View.GONE);
        evaluateBtn = findViewById(R.id.evaluate_btn);
        evaluateBtn.setOnClickListener(this);
        evaluateBtn.setVisibility(View.VISIBLE);
        downloadBtn = findViewById(R.id.download_video2);
        downloadBtn.setOnClickListener(this);
        downloadBtn.setVisibility(View.GONE);
        collectionBtn = findViewById(R.id.collection);
        collectionBtn.setOnClickListener(this);
        collectionBtn.setVisibility(View.GONE);
        MyLog.i(TAG, "initView");
    }

    /**
     * Rebuilds the tab buttons and pager pages from the current aiData and videoInfo. Page views
     * are created lazily and reused, so a rebuild keeps them but reloads their content: the course
     * list, the first discussion page, the test for dataNo and the AI page addresses. Each
     * button's tag is its page index, which the click listener uses to switch pages.
     */
    private void initViewPageSubView() {
        topBtnLL.removeAllViews();
        btnList.clear();
        List<QFButton.ButtonParameter> bpList = new ArrayList<>();
        bpList.add(createBtnParameter(CHAPTER));
        // An "outline" value enables the AI outline tab. A "summary" value enables both the AI
        // note and AI assistant tabs.
        if (aiData != null) {
            if (aiData.getString("outline") != null) {
                bpList.add(createBtnParameter(AI_CHAPTER));
            }
            if (aiData.getString("summary") != null) {
                bpList.add(createBtnParameter(AI_NOTE));
                bpList.add(createBtnParameter(AI_ASSISTANT));
            }
        }
        if (videoInfo != null) {
            // The courseware tab appears only when the course detail has a non-empty pdfPath.
            if (!StringUtil.checkNull(videoInfo.get("pdfPath"))) {
                bpList.add(createBtnParameter(DOWNLOAD));
            }
        }

        // Tab order is fixed: chapters, the optional AI and courseware tabs, then test and
        // discussion last.
        bpList.add(createBtnParameter(TEST));
        bpList.add(createBtnParameter(ASK));

        //viewPager的数据
        List<View> viewList = new ArrayList<>();
        int i = 0;
        for (QFButton.ButtonParameter bp : bpList) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(Config.dp(8), Config.dp(5), Config.dp(8), Config.dp(3));
            LineBtnView btn = new LineBtnView(this);
            btn.setLayoutParams(params);

            btn.setTag(i);
            btn.setBtnParameter(bp);
            btn.setSelected(false);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LineBtnView btn = (LineBtnView) view;
                    updateSelectBtn(btn);
                    int i = (int) view.getTag();
                    viewPager.setCurrentItem(i, false);
                }
            });
            // The first button is selected while it is built. That records a page view and sets
            // the secure flag and bottom-bar visibility for its title.
            if (0 == i) {
                updateSelectBtn(btn);
            }
            String tabTitle = bp.getTitle();
            topBtnLL.addView(btn);
            btnList.add(btn);
            if (CHAPTER.equals(tabTitle)) {
                viewList.add(getCourseListView());
                getCourseAdapter().updateListView(courseList);
            } else if (AI_CHAPTER.equals(tabTitle)) {
                viewList.add(getVideoAiSummaryView());
                getVideoAiSummaryView().showData(aiData.getString("outline"), aiData.getJSONArray("chapterList"));
            } else if (AI_NOTE.equals(tabTitle)) {
                viewList.add(getAiNoteView());
                getAiNoteView().loadUrl(aiData.getString("summaryURL"));
            } else if (AI_ASSISTANT.equals(tabTitle)) {
                viewList.add(getAiAssistan());
                getAiAssistan().loadUrl(aiData.getString("asssistantURL"));
            } else if (ASK.equals(tabTitle)) {
                // getAskListView must run before getAskData, because it creates the adapter and
                // list view that getAskData writes to.
                viewList.add(getAskListView());
                getAskData(false);
            } else if (DOWNLOAD.equals(tabTitle)) {
                viewList.add(getPdfView());
            } else if (TEST.equals(bp.getTitle())) {
                viewList.add(getVetTestView());
                getVetTestView().showData(dataNo);
            }
            MyLog.i(TAG, "viewList.size:" + viewList.size());

            i++;
        }
        // A new adapter is set on every rebuild, and the pager goes back to the first tab.
        viewPager.setAdapter(new BasePagerAdapter(viewList));
        viewPager.setCurrentItem(0);
    }

    /**
     * Builds the shared look of a tab button: 13-size text, grey when idle and blue when selected,
     * with an icon only for titles present in btnBitmap.
     */
    private QFButton.ButtonParameter createBtnParameter(String title) {
        QFButton.ButtonParameter bp = new QFButton.ButtonParameter();
        bp.setTitle(title);
        bp.setImage(btnBitmap.get(title));
        bp.setTitleSize(13);
        bp.setTitleColor(R.color.text3);
        bp.setSelectedTitleColor(R.color.head_back_blue);
        return bp;
    }

    /**
     * Pull refresh and load-more are off because the whole course list comes from the series
     * request in getData.
     */
    private XListView getCourseListView() {
        if (courseListView == null) {
            courseListView = new XListView(this);
            courseListView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
            courseListView.setAdapter(getCourseAdapter());
            courseListView.setDividerHeight(0);
            courseListView.setDivider(null);
            courseListView.setPullLoadEnable(false);
            courseListView.setPullRefreshEnable(false);
        }
        return courseListView;
    }

    /**
     * Pull to refresh reloads the first page, and load-more appends the next page. getAskData
     * enables load-more only after a full page of 10 arrives.
     */
    private XListView getAskListView() {
        if (askListView == null) {
            askListView = new XListView(this);
            askListView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
            askListView.setAdapter(getReplyAdapter());
            askListView.setPullRefreshEnable(true);
            askListView.setPullLoadEnable(false);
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
        }
        return askListView;
    }

    /**
     * 评价视图
     */
    private void showEvaluateView() {
        if (evaluateView == null) {
            evaluateView = new EvaluateView(this);
            evaluateView.setTitle(videoInfo.getString("videoName"));
            evaluateView.setEvaluateListener(new EvaluateView.EvaluateListener() {
                @Override
                public void submit(int level, int score, String content) {
                    InterFace3.scoreEvaluate(dataNo, score, level, content, new QFHttpInterface.RequestDataCallBack() {
                        @Override
                        public void completeback(Base base, Exception exception) {
                            // The submit spinner stops and the server message is shown whether or
                            // not the submit succeeded.
                            evaluateView.getSubmetBtn().stopLoading();
                            if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                                evaluateView.dismiss();
                                getEvaluateState();
                            }
                            showToast(base.getMessage());
                        }
                    });
                }

                @Override
                public void close() {
                    evaluateView.dismiss();
                    getEvaluateState();
                }
            });
        }
        evaluateView.cleanView();
        evaluateView.setTitle(videoInfo.getString("videoName"));
        evaluateView.show(getSupportFragmentManager(), "EvaluateView");
    }

    /**
     * A note's time is used only when it belongs to the course now playing, the player is active
     * and the time is positive. Seconds become milliseconds, so a playTime of 75 seeks to 75000.
     */
    private VideoNoteView getVideoNoteView() {
        if (videoNoteView == null) {
            videoNoteView = new VideoNoteView(this);
            videoNoteView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
            videoNoteView.setWroteNoteListener(this);
            videoNoteView.setPlayTimeListener(new NoteInterface.NotePlayTimeListener() {
                @Override
                public void playTimeListener(String videoNo, long playTime) {
                    MyLog.i(TAG, "videoNo:" + videoNo);
                    MyLog.i(TAG, "playTime:" + playTime);
                    MyLog.i(TAG, "videoView.getDataNo():" + videoView.getDataNo());
                    MyLog.i(TAG, "videoView.isOnPlay():" + videoView.isOnPlay());
                    if (videoNo.equals(videoView.getDataNo()) && videoView.isOnPlay() && playTime > 0) {
                        videoView.seekTo(playTime * 1000);
                    }
                }
            });
        }
        return videoNoteView;
    }

    private PdfView getPdfView() {
        if (pdfView == null) {
            pdfView = new PdfView(this);
            pdfView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
            // Returns isCanPlay as the answer to whether sharing may go ahead. When sharing is not
            // allowed it also shows a buy prompt, whose buy button opens the commodity page only
            // if that address is non-empty; every other tap just closes the dialog.
            pdfView.setShardPPTCallBack(new PdfView.ShardPPTCallBack() {
                @Override
                public boolean shouldOverrideShare() {
                    if (!isCanPlay) {
                        String[] strs = {"暂不", "去购买"};
                        Map<String, String> colorMap = new HashMap<>();
                        colorMap.put("去开通", "#379DF2");
                        colorMap.put("暂不", "#ff666666");
                        QFDialogView.showAialog("提示", "购买课程可分享课件", strs, colorMap, new QFDialogView.BtnClick() {
                            @Override
                            public void btnClick(Dialog dialog, View v, String text) {
                                if ("去购买".equals(text) && !StringUtil.checkNull(buyGroupCommodityUrl)) {
                                    Intent intent = new Intent(EDetailA.this, WebViewA.class);
                                    intent.putExtra("url", buyGroupCommodityUrl);
                                    startActivity(intent);
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        });
                    }
                    return isCanPlay;
                }
            });
        }
        return pdfView;
    }

    private VetTestView getVetTestView() {
        if (vetTestView == null) {
            vetTestView = new VetTestView(this);
        }
        return vetTestView;
    }

    private VideoAiSummaryView getVideoAiSummaryView() {
        if (videoAiSummaryView == null) {
            videoAiSummaryView = new VideoAiSummaryView(this);
            videoAiSummaryView.setSelectItemClickListener(new VideoAiSummaryView.SelectItemClickListener() {
                @Override
                public void selectChapter(JSONObject chapter) {
                    // The chapter's start value is passed to seekTo unchanged.
                    videoView.seekTo(chapter.getLongValue("start"));
                }
            });
        }
        return videoAiSummaryView;
    }

    private VideoAiQAView getVideoAiQAView() {
        if (videoAiQAView == null) {
            videoAiQAView = new VideoAiQAView(this);
        }
        return videoAiQAView;
    }

    private QFWebView getAiNoteView() {
        if (aiNoteView == null) {
            aiNoteView = new QFWebView(this);
            aiNoteView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            aiNoteView.setLayout(-1);
            aiNoteView.setShowBigImageType(-1);
            aiNoteView.setShouldOverrideUrl(true);
        }
        return aiNoteView;
    }

    private QFWebView getAiAssistan() {
        if (aiAssistan == null) {
            aiAssistan = new QFWebView(this);
            aiAssistan.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            aiAssistan.setLayout(-1);
            aiAssistan.setShowBigImageType(-1);
            aiAssistan.setShouldOverrideUrl(true);
        }
        return aiAssistan;
    }

    /**
     * Opens the shared reply editor with the given payload. An empty error means the post
     * succeeded, so the first discussion page is reloaded; otherwise the error text is shown.
     */
    private void popReplyEditView(JSONObject data) {
        WebReplyView.getInstance().showPopWindow(data, new QFReplyView.ReplyListener() {
            @Override
            public void complete(Object object, Object object2, String error) {
                MyLog.i("oneReplyView", "ask -> object:" + object);
                MyLog.i("oneReplyView", "ask -> returnObject:" + object2);
                MyLog.i("oneReplyView", "ask -> error:" + error);
                if (StringUtil.checkNull(error)) {
                    getAskData(false);
                } else {
                    YTBApplication.showToast(error);
                }
            }
        });
    }

    /**
     * Builds the series course list adapter. Each row view gets its click listener only when it is
     * first created, and the row reads courseList at click time, so recycled rows stay correct.
     * Rows show the expanded state from openNode and node lists from videoNode.
     */
    private BaseAdapter getCourseAdapter() {
        if (courseAdapter == null) {
            courseAdapter = new BaseAdapter(courseList);
            courseAdapter.setAdapterCallBack(new BaseAdapter.AdapterCallBack() {
                @Override
                public View getItemView(List<?> list, int position, View convertView, ViewGroup parent) {
                    if (convertView == null) {
                        convertView = new VideoItemView7(EDetailA.this);
                        VideoItemView7 itemView7 = (VideoItemView7) convertView;
                        itemView7.setSeriesOnClickListener(new VideoItemView7.SeriesOnClickListener() {
                            @Override
                            public void selectCourse(JSONObject object) {
                                MyLog.i(TAG, "selectCourse obj:" + object);
                                // Tapping another course makes it current, marks it expanded and
                                // reloads the detail through getVideoInfo. Tapping the current
                                // course toggles its expansion and refetches its nodes.
                                if (!dataNo.equals(object.getString("courseNo"))) {
                                    //播放视频
                                    dataNo = object.getString("courseNo");
                                    openNode.put(dataNo, true);
                                    getVideoInfo();
                                } else {
                                    //打卡收起，已展开收起，未展开展开
                                    openNode.put(dataNo, !openNode.getBooleanValue(dataNo));
                                    getVideoNodeList(dataNo);
                                }
                            }

                            @Override
                            public void openCourse(boolean isOpen, JSONObject object) {
                                // Sets the expansion state from the row's own toggle, then fetches
                                // the nodes so the expanded row has content.
                                String courseNo = object.getString("courseNo");
                                openNode.put(courseNo, isOpen);
                                getVideoNodeList(courseNo);
                            }

                            //选择节点
                            @Override
                            public void selectNode(JSONObject object, JSONObject nodeObj) {
                                MyLog.i(TAG, "selectNode obj:" + nodeObj);
                                // A node of another course switches to that course without
                                // changing its expansion. A node of the current course seeks to
                                // ten seconds past the node, so nodePosition 120 seeks to 130000
                                // ms. Either way the visit is recorded against dataNo as it stands
                                // after the switch.
                                if (!dataNo.equals(object.getString("courseNo"))) {
                                    //播放视频
                                    dataNo = object.getString("courseNo");
                                    getVideoInfo();
                                } else {//当前视频
                                    int position = nodeObj.getIntValue("nodePosition");
                                    //跳到节点位置后10秒
                                    videoView.seekTo((position + 10) * 1000L);
                                }
                                InterFace.videoNodeRecord(dataNo, nodeObj.getString("nodeId"), null);
                            }
                        });
                    }
                    VideoItemView7 itemView7 = (VideoItemView7) convertView;
                    JSONObject obj = courseList.getJSONObject(position);
                    String courseNo = obj.getString("courseNo");
                    // A course with no openNode entry is shown collapsed, and its node array stays
                    // null until getVideoNodeList stores one.
                    itemView7.showVData(obj, openNode.getBoolean(courseNo) == null ? false : openNode.getBoolean(courseNo), videoNode.getJSONArray(courseNo), position);
                    // Rows are recycled, so every bind must set both states: the current course
                    // gets blue text and a running playing animation, and the others get grey text
                    // and a stopped, hidden animation.
                    if (dataNo.equals(courseNo)) {
                        itemView7.getTitleTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
                        itemView7.getPlayingIV().setVisibility(View.VISIBLE);
                        itemView7.getPlaying().start();
                    } else {
                        itemView7.getTitleTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text3, null));
                        itemView7.getPlayingIV().setVisibility(View.GONE);
                        itemView7.getPlaying().stop();
                    }
                    return convertView;
                }
            });
        }
        return courseAdapter;
    }

    private ReplyAdapter getReplyAdapter() {
        if (replyAdapter == null) {
            // The adapter is created once with type "15". Its listeners open the reply editor,
            // toggle the detail overlay and confirm deletions.
            replyAdapter = new ReplyAdapter(EDetailA.this, "15");
            //回复
            replyAdapter.setReplyTwoLeveListener((map, askId, authorUserNo) -> {
                JSONObject obj = new JSONObject();
                obj.put("dataType", map.get("dataType"));
                obj.put("dataNo", map.get("dataNo"));
                obj.put("beUserName", map.get("userName"));
                obj.put("beUserNo", authorUserNo);//被回复人的用户no
                obj.put("beAskId", askId);
                obj.put("maxImageCount", 0);
                obj.put("maxContentLength", 300);
                MyLog.i("replyTwoLeve", "jsonObject:" + obj);
                popReplyEditView(obj);
            });
            //详情
            replyAdapter.setReplyInfoListener(data -> {
                if (replyInfoView == null) {
                    replyInfoView = new ReplyInfoView(EDetailA.this);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    replyInfoView.setLayoutParams(params);
                    replyInfoView.setReplyViewListener((obj, isEdit) -> {
                        if (views.contains(replyInfoView)) {
                            viewsRL.removeView(replyInfoView);
                            views.remove(replyInfoView);
                        }
                        if (isEdit) {
                            getAskData(false);
                        }
                    });
                }
                if (views.contains(replyInfoView)) {
                    viewsRL.removeView(replyInfoView);
                    views.remove(replyInfoView);
                } else {
                    replyInfoView.initData(data);
                    viewsRL.addView(replyInfoView);
                    views.add(replyInfoView);
                }
            });
            //删除
            replyAdapter.setDeleteReplyListener(data -> {
                String askId = String.valueOf(data.get("askId"));
                String[] strs = {"取消", "删除"};
                QFDialogView.showAialog("提示", "确定删除回复吗？", strs, new QFDialogView.BtnClick() {
                    @Override
                    public void btnClick(Dialog dialog, View v, String text) {
                        dialog.dismiss();
                        if (text.equals("删除")) {
                            YTBApplication.getServiceApi().deleteAsk("83", askId, LoginUserManage.getInstance().getPersonalUserInfo().getNo(), new DataRequestSynchronization.RequestDataCallBack() {
                                @Override
                                public void completeback(Base base, Exception exception) {
                                    if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                                        getAskData(false);
                                    }
                                }
                            });
                        }
                    }
                });
            });
        }
        return replyAdapter;
    }

    /**
     * Loads the series: it clears the course list, then on success fills the list, title,
     * certificate label, learner count and progress, and then calls getVideoInfo. On a failed or
     * non-map result it returns, and the course detail chain is not started.
     */
    private void getData() {
        loadingDialog.show();
        courseList.clear();
        getCourseAdapter().updateListView(courseList);
        MyLog.i(TAG, "classId:" + classId);
        MyLog.i(TAG, "dataNo:" + dataNo);
        InterFace.getExaminationgetSeriesInfo(classId, dataNo, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception exception) {
                MyLog.i(TAG, "getSeriesListInfo:" + base.getResult());
                if (InterFace.SUCCESS.equals(base.getCode())) {
                    if (base.getResult() == null || !(base.getResult() instanceof Map)) {
                        return;
                    }
                    JSONObject info = (JSONObject) base.getResult();
                    // classId is replaced by the server's value, which the series web overlay
                    // later sends as its dataNo.
                    classId = info.getString("class_id");
                    certificateIds = info.getString("certificate_ids");
                    JSONArray objs = info.getJSONArray("course_list");
                    if (objs != null && objs.size() > 0) {
                        courseList.addAll(objs);
                    }
                    getCourseAdapter().updateListView(courseList);
                    seriesTitleTV.setText(info.getString("class_name"));
                    certificateTV.setVisibility(info.getIntValue("is_cerificate") > 0 ? View.VISIBLE : View.GONE);
                    int count = info.getIntValue("user_count");
                    // Counts under 100 are hidden. Counts over 10000 are shown in units of 10000
                    // with two decimals, so 23456 becomes 2.35w; exactly 10000 is shown as the raw
                    // number.
                    if (count < 100) {
                        studyUserCountTV.setVisibility(View.GONE);
                    } else {
                        studyUserCountTV.setVisibility(View.VISIBLE);
                        String str = "";
                        if (count > 10000) {
                            str = "<font color='#FA9F1A'><strong>" + StringUtil.format(count / 10000d, "0.00") + "w</strong></font><font color='#ff747474'>人已学</font>";
                        } else {
                            str = "<font color='#FA9F1A'><strong>" + count + "</strong></font><font color='#ff747474'>人已学</font>";
                        }
                        Spanned spanned;
                        // From Android N on, the two-argument fromHtml with the legacy mode is
                        // used; older versions only have the one-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            spanned = Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY);
                        } else {
                            spanned = Html.fromHtml(str);
                        }
                        studyUserCountTV.setText(spanned);
                    }

                    int progress;
                    // Progress is the watched length over the total, times 100, truncated and
                    // capped at 100. For example, 450 of 600 gives 75%, and a negative total gives
                    // 0.
                    if (info.getIntValue("series_length") >= 0) {
                        progress = (int) (info.getFloatValue("series_look_length") / info.getFloatValue("series_length") * 100);
                        if (progress > 100) {
                            progress = 100;
                        }
                    } else {
                        progress = 0;
                    }
                    String str = "<font color='#ff747474'>学习进度:</font><font color='#ff72cf4d'>" + progress + "%</font>";
                    Spanned spanned;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        spanned = Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY);
                    } else {
                        spanned = Html.fromHtml(str);
                    }
                    seriesStudyProgressTV.setText(spanned);
                    getVideoInfo();
                    MyLog.i(TAG, "getSeriesListInfo:" + base.getResult());
                }
            }
        });
    }

    //请求视频节点
    private void getVideoNodeList(String courseNo) {
        if (videoNode.get("str") != null) {
            getCourseAdapter().notifyDataSetChanged();
            return;
        }
        InterFace.getVetNodeList(courseNo, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception exception) {
                MyLog.i(TAG, "getSeriesListInfo:" + base.getResult());
                if (InterFace.SUCCESS.equals(base.getCode())) {
                    if (base.getResult() == null || !(base.getResult() instanceof List)) {
                        return;
                    }
                    JSONArray obj = (JSONArray) base.getResult();
                    MyLog.i(TAG, "nodes:" + obj);
                    videoNode.put(courseNo, obj);
                    getCourseAdapter().notifyDataSetChanged();
                }
            }
        });
    }


    //获取视频详情信息
    private void getVideoInfo() {
        loadingDialog.show();
        getCourseAdapter().notifyDataSetChanged();
        // Null marks the address as not yet known, and the buy button on the player ignores taps
        // until the callback sets a string.
        buyGroupCommodityUrl = null;
        InterFace.getExaminationBuyUrl(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception exception) {
                if (InterFace.SUCCESS.equals(base.getCode())) {
                    if (base.getResult() == null || !(base.getResult() instanceof String)) {
                        buyGroupCommodityUrl = "";
                    } else {
                        buyGroupCommodityUrl = (String) base.getResult();
                    }
                } else {
                    buyGroupCommodityUrl = "";
                }
                // Nested so that the purchase address is already set by the time the detail shows
                // the buy button.
                InterFace.getExaminationDetailInfo(dataNo, new QFHttpInterface.RequestDataCallBack() {
                    @Override
                    public void completeback(Base base, Exception exception) {
                        if (InterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && (base.getResult() instanceof Map)) {
                            info = (JSONObject) base.getResult();
                            videoInfo = (JSONObject) info.get("info");
                            //先还原页面
                            resetView();
                            //有数据后开始视图显示
                            showData();
                            playVideo();
                            isCollection();
                            getEvaluateState();
                            getAskData(false);
                            getAiData();

                            getPdfView().showData(String.valueOf(videoInfo.get("pdfPath")));
                            autoAdView.showAd("34", dataNo, Config.SCREEN_WIDTH);
                            //获取视频节点
                            getVideoNodeList(dataNo);

                        } else if ("商品已下架".equals(base.getMessage())) {
                            String[] strs = {"确定"};
                            DialogAction action = new DialogAction("提示", base.getMessage(), strs);
                            action.setBtnClick(new DialogAction.BtnClick() {
                                @Override
                                public void btnClick(Dialog dialog, View v, String text) {
                                    dialog.dismiss();
                                    finishAnim();
                                }
                            });
                            CustomDialog.getDialog(EDetailA.this, action).show();
                        } else {
                            practiceBtn.setVisibility(View.GONE);
                            showToast(base.getMessage());
                        }
                        // The share info is requested whatever the detail outcome, and the share
                        // icon is visible only when a share object could be built.
                        InterFace.getShareInfo("83", dataNo, new QFHttpInterface.RequestDataCallBack() {
                            @Override
                            public void completeback(Base base, Exception exception) {
                                if (InterFace.SUCCESS.equals(base.getCode())) {
                                    if (base.getResult() != null && (base.getResult() instanceof Map)) {
                                        JSONObject obj = (JSONObject) base.getResult();
                                        shareObject = new ShareObject();
                                        shareObject.setTitle(obj.getString("title"));
                                        shareObject.setDescribe(obj.getString("describe"));
                                        shareObject.setImageUrl(obj.getString("imageUrl"));
                                        shareObject.setShareType(obj.getString("dataType"));
                                        shareObject.setShareContentNo(obj.getString("dataNo"));
                                        shareObject.setUrl(obj.getString("url"));
                                        if (obj.getString("other") != null) {
                                            JSONObject jobj = JSONObject.parseObject(obj.getString("other"));
                                            if (jobj != null) {
                                                shareObject.setShareInfo(jobj);
                                            }
                                        }
                                        shareObject.setShareItems(obj.getString("shareItems"));
                                        findViewById(R.id.share_iv).setVisibility(View.VISIBLE);
                                    } else {
                                        findViewById(R.id.share_iv).setVisibility(View.GONE);
                                    }
                                } else {
                                    findViewById(R.id.share_iv).setVisibility(View.GONE);
                                }
                            }
                        });
                        // Closes the loading dialog once the detail response is handled, without
                        // waiting for the share request.
                        loadingDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * The isLoadingAsk flag drops calls made while a request is in flight; it is cleared at the
     * end of every callback, even a failed one. A refresh empties the list first. The page is the
     * item count divided by 10, so 0 items request page 0 and 20 items request page 2. An empty
     * result adds a placeholder header; it is removed first so it is never added twice.
     */
    public void getAskData(boolean isLoadMore) {
        if (isLoadingAsk) {
            return;
        }
        isLoadingAsk = true;
        if (!isLoadMore) {
            askDatas.clear();
            replyAdapter.updateListView(askDatas);
        }
        int page = askDatas.size() / 10;
        InterFace3.getAskList("83", dataNo, page, 10, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception exception) {
                if (InterFace.SUCCESS.equals(base.getCode())) {
                    if (base.getResult() != null && (base.getResult() instanceof List)) {
                        List<?> objs = (List<?>) base.getResult();
                        askDatas.addAll(objs);
                        // Load-more stays enabled only while the server returns a full page of 10
                        // items.
                        askListView.setPullLoadEnable(objs.size() >= 10);
                    }
                }
                askListView.stopRefresh();
                askListView.stopLoadMore();
                if (askDatas.size() == 0) {
                    if (notRelpyTV == null) {
                        notRelpyTV = new TextView(EDetailA.this);
                        notRelpyTV.setLayoutParams(new XListView.LayoutParams(XListView.LayoutParams.MATCH_PARENT, 200));
                        notRelpyTV.setGravity(Gravity.CENTER);
                        notRelpyTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text1, null));
                        notRelpyTV.setTextSize(20);
                        notRelpyTV.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                        notRelpyTV.setText("没有评论，快来抢沙发");
                    }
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
     * Clears aiData, then sets it from the decrypted and parsed result. Any failure leaves it
     * null. The tabs are rebuilt in every case, so AI tabs disappear for a course without AI data.
     */
    public void getAiData() {
        aiData = null;
        InterFace4.getVideoAiInfo2(dataNo, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception exception) {
                if (InterFace.SUCCESS.equals(base.getCode())) {
                    if (base.getResult() != null) {
                        String s = base.getResult().toString();
                        try {
                            s = AESUtil.decryptAES(s);
                            aiData = JSONObject.parseObject(s);
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyLog.e(TAG, "error" + e);
                        }
                    }
                }
                initViewPageSubView();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.open_web_btn:

                // Toggles the series web overlay. The page gets an encrypted payload with classId
                // and type "C1"; if encryption fails, the text parameter is empty. The arrow turns
                // to 180 degrees when open and back to 0 when closed by the same button.
                if (webView == null) {
                    webView = new PopWebView(this);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    webView.setLayoutParams(params);
                    webView.setViewOnClick(new VideoListView.ViewOnClick() {
                        @Override
                        public void closeOnClick() {
                            // The overlay's own close button pops the topmost view and resets the
                            // arrow's Z translation. The rotation is reset only by the toggle
                            // path.
                            View topView = views.get(views.size() - 1);
                            viewsRL.removeView(topView);
                            views.remove(topView);
                            openWebBtn.setTranslationZ(0);
                        }
                    });
                }
                if (views.contains(webView)) {
                    viewsRL.removeView(webView);
                    views.remove(webView);
                    openWebBtn.setRotation(0);
                } else {
                    JSONObject object = new JSONObject();
                    object.put("dataNo", classId);
                    object.put("dataType", "C1");
                    object.put("shareUserNo", LoginUserManage.getUserInfo().getNo());
                    MyLog.i("mapold", "obj" + object);
                    String encryptAES = "";
                    try {
                        encryptAES = AESUtil.encryptAES(object.toJSONString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String url = MCBaseAPI.ROOT_URL + "/appPage/detail/classDetail2.html?text=" + encryptAES;
                    MyLog.i("webView", "url:" + url);
                    webView.loadUrl(url);
                    viewsRL.addView(webView);
                    views.add(webView);
                    openWebBtn.setRotation(180);
                }
                break;
            case R.id.pop_room_chat:
                roomChatView.setVisibility(View.VISIBLE);
                break;
            case R.id.ask_tv:
                // A new top-level question has empty reply-to fields. It is allowed only after the
                // course detail has loaded.
                if (videoInfo != null) {
                    JSONObject obj = new JSONObject();
                    obj.put("dataType", "83");
                    obj.put("dataNo", dataNo);
                    obj.put("beUserName", "");
                    obj.put("beUserNo", "");
                    obj.put("beAskId", "");
                    obj.put("maxImageCount", 0);
                    obj.put("maxContentLength", 300);
                    MyLog.i("replyTwoLeve", "jsonObject:" + obj);
                    popReplyEditView(obj);
                }
                break;
            case R.id.share_iv:
                if (shareObject != null) {
                    // The share goes ahead only once share data has arrived. When the detail lists
                    // teachers, the first one's name, full avatar address and introduction replace
                    // the share info taken from the share response.
                    if (info != null) {
                        if (info.get("teacherList") != null && info.get("teacherList") instanceof List) {
                            if (((List<?>) info.get("teacherList")).size() > 0) {
                                Map item = (Map) ((List<?>) info.get("teacherList")).get(0);
                                HashMap map = new HashMap();
                                map.put("teacherName", String.valueOf(item.get("teacherName")));//老师名字
                                map.put("headPortrait", MCBaseAPI.IMG_URL + item.get("headPortrait"));//老师头像
                                map.put("introduce", String.valueOf(item.get("introduce")));//老师介绍
                                shareObject.setShareInfo(map);
                            }
                        }
                    }

                    Intent intent = new Intent(this, ShareA.class);
                    intent.putExtra("shareObject", shareObject);
                    startActivity(intent);
                }
                break;
            case R.id.practice_iv:
                MyLog.i(TAG, "课后练习");
                // The exercise page is for VIP users only and gets an encrypted payload with the
                // user, the course and type "91"; others see a message instead.
                if (LoginUserManage.isVip()) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("userNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                    map.put("dataNo", dataNo);
                    map.put("dataType", "91");
                    map.put("shareUserNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                    MyLog.i("mapold", "mapold" + map);
                    JSONObject object = new JSONObject(map);
                    String encryptAES = "";
                    try {
                        encryptAES = AESUtil.encryptAES(object.toJSONString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    WebConfigure webConfigure = new WebConfigure();
                    webConfigure.setType("");
                    webConfigure.setNo("");
                    webConfigure.setTitle("课后练习");
                    webConfigure.setDescribe("");
                    webConfigure.setImageUrl("");
                    webConfigure.setUrl(MCBaseAPI.ROOT_URL + "/appPage/exercise/list.html?text=" + encryptAES);
                    Intent intent = new Intent();
                    intent.setClass(this, WebViewA.class);
                    intent.putExtra("webConfigure", webConfigure);
                    goActivity(intent);
                } else {
                    showToast("该功能只对会员用户开放！");
                }
                break;
            case R.id.bottom_note_btn:
            case R.id.read_note_ll:
                MyLog.i(TAG, "笔记");
                // A note needs a play position of at least 1. A snapshot of the current frame is
                // taken, and the editor opens with that image, the course title and image, and the
                // play position at the moment the snapshot returns.
                if (videoView.getPlayCurrentPosition() < 1) {
                    return;
                }
                if (noteVetEditView == null) {
                    noteVetEditView = new NoteVetEditView(EDetailA.this);
                }
                videoView.snapshot(new IPlayer.OnSnapShotListener() {
                    @Override
                    public void onSnapShot(Bitmap bitmap, int width, int height) {
                        JSONObject data = new JSONObject();
                        data.put("dataNo", dataNo);
                        data.put("dataType", "83");
                        data.put("title", videoInfo.getString("courseName"));
                        data.put("image", videoInfo.getString("courseImage"));
                        noteVetEditView.showPopWindow(data, bitmap, videoView.getPlayCurrentPosition());
                    }
                });
                break;
            case R.id.evaluate_btn:
                MyLog.i(TAG, "课程评分");
                // The play record is saved first. Nothing happens before the rating state has
                // loaded. A course already scored is refused. Otherwise the remaining wait is
                // shown in seconds below 60 and in whole minutes above that: 45 shows 45 seconds,
                // and 90 shows 1 minute.
                videoView.savePlayRecord();
                MyLog.i(TAG, "evaluateTimelength1:" + evaluateTimelength);
                MyLog.i(TAG, "evaluateState:" + evaluateState);
                if (evaluateState == null) {
                    return;
                }
                if (evaluateState.getIntValue("evluateState") == 0 && evaluateState.getIntValue("score") > 0) {
                    showToast("您已评价过该课程，暂时不能再评价");
                    return;
                }
                if (evaluateTimelength < System.currentTimeMillis() / 1000) {
                    showEvaluateView();
                } else {
                    long timels = evaluateTimelength - System.currentTimeMillis() / 1000;
                    showToast("您的学习时长不够，还不能进行评价，你还需要学习" + (timels < 60 ? timels + "秒" : timels / 60 + "分钟"));
                }
                break;
            case R.id.download_video2:
                MyLog.i(TAG, "下载视频");
                if (videoView != null) {
                    videoView.downloadView();
                }
                break;
            case R.id.certificate_tv:
                MyLog.i(TAG, "去考证书");
                String encryptAES = "";
                try {
                    // Only the first id of the comma list is used, so "12,15" opens the page for
                    // "12". The encrypted payload carries type "96".
                    if (!StringUtil.checkNull(certificateIds)) {
                        String[] strs = certificateIds.split(",");
                        if (strs.length > 0) {
                            JSONObject object = new JSONObject();
                            object.put("dataType", "96");
                            object.put("dataNo", strs[0]);
                            object.put("shareUserNo", LoginUserManage.getUserInfo().getNo());
                            MyLog.i("mapold", "ob" + object);
                            JSONObject paramsJson = new JSONObject(object);
                            try {
                                encryptAES = AESUtil.encryptAES(paramsJson.toJSONString());
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                            String url = "http://api.training.example/appPage/trainingCamp/index.html#/pages/SeriesOfLessons2/SeriesOfLessons2?text=" + encryptAES;
                            Intent intent = new Intent();
                            intent.setClass(EDetailA.this, WebViewA.class);
                            intent.putExtra("url", url);
                            goActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.buy_vip:
                // An empty global VIP address falls back to the same fixed page as the ad close
                // listener.
                String BuyVipPageUrl = GlobalObject.getBuyVipPageUrl();
                String url = BuyVipPageUrl;
                if (StringUtil.checkNull(BuyVipPageUrl)) {
                    url = "https://api.training.example/s5";
                }
                Intent intent = new Intent();
                intent.setClass(EDetailA.this, WebViewA.class);
                intent.putExtra("url", url);
                startActivity(intent);
                break;
            case R.id.collection:
                uploadCollection();
                break;
            case R.id.live_back:
                onBackKey();
                break;
        }
    }

    @Override
    public void onHandlerMessage(int what, Message msg) {
        switch (what) {
            // Message 1000 comes from getEvaluateState after the waiting time; the icon then
            // changes to the ready state.
            case 1000: {//读秒完成
                evaluateBtn.setImageResource(R.drawable.evaluate_score_1);
            }
            break;

        }
    }

    /**
     * Shows the first teacher of the detail, or hides the teacher row when the list is missing or
     * empty, then closes the loading dialog.
     */
    private void showData() {
        if (info == null) {
            return;
        }
        if (info.get("teacherList") != null && info.get("teacherList") instanceof List<?>) {
            if (info.getJSONArray("teacherList").size() > 0) {
                teacherItemView3.setVisibility(View.VISIBLE);
                teacherItemView3.showInfo(info.getJSONArray("teacherList").getJSONObject(0));
            } else {
                teacherItemView3.setVisibility(View.GONE);
            }
        } else {
            teacherItemView3.setVisibility(View.GONE);
        }


        loadingDialog.dismiss();
    }

    /**
     * 处理返回按键的点击事件
     */
    @Override
    protected void onBackKey() {
        int i = getResources().getConfiguration().orientation;
        if (i == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            videoView.setFull(false);
        } else if (i == Configuration.ORIENTATION_PORTRAIT) {
            finishAnim();
        }
    }

    /**
     * Buys with points: it refuses when the course's point price exceeds the user's points.
     * Otherwise it builds a one-item order from the detail, with ids, prices and points as
     * strings, and opens the order page. It reads the detail from info rather than the videoInfo
     * field.
     */
    public void buyVideo() {
        if (info == null) {
            return;
        }
        JSONObject videoInfo = (JSONObject) info.get("info");
        MyLog.i(TAG, "videoOnClick videoInfo: " + videoInfo);
        int saleIntegral = StringUtil.toInt(videoInfo.get("saleIntegral"));
        if (saleIntegral > LoginUserManage.getInstance().getPersonalUserInfo().getIntegral()) {
            loadingDialog.dismiss();
            QFDialogView.showAialog("您的积分不够！");
        } else {
            JSONArray orderSubItems = new JSONArray();
            //保存订单商品
            JSONObject mapSub = new JSONObject();
            mapSub.put("sale_id", String.valueOf(videoInfo.get("saleId")));//商品id
            mapSub.put("data_no", String.valueOf(videoInfo.get("videoNo")));//课程来源
            mapSub.put("num", "1");//购买数量
            mapSub.put("standard_price", String.valueOf(videoInfo.get("salePrice")));//标准原价
            mapSub.put("standard_points", String.valueOf(videoInfo.get("saleIntegral")));//标准积分
            mapSub.put("member_price", String.valueOf(videoInfo.get("saleVipPrice")));//会员原价
            mapSub.put("member_points", String.valueOf(videoInfo.get("saleVipIntegral")));//会员积分
            mapSub.put("item_image", videoInfo.get("videoImage"));//课程图片
            mapSub.put("item_title", videoInfo.get("videoName"));//课程名
            orderSubItems.add(mapSub);
            MyLog.i(TAG, "videoOnClick orderSubItems: " + orderSubItems);
            Intent intent = new Intent();
            intent.putExtra("orderCommodity", orderSubItems.toJSONString());//订单商品
            intent.putExtra("orderType", "0");
            intent.setClass(EDetailA.this, PlaceAnOrderA.class);
            goActivity(intent);
        }
    }

    /**
     * Decides whether the course can be watched. A purchase record allows it. Otherwise a course
     * is free when its price is below 0.001 and its points are 0. Failing that, a VIP may watch
     * when the VIP price and VIP points are likewise zero. The result is stored in isCanPlay and
     * passed on to the two-argument playVideo.
     */
    private void playVideo() {
        if (videoInfo == null) {
            return;
        }
        float salePrice = StringUtil.toFloat(videoInfo.get("salePrice"), 0);//商品金额
        int saleIntegral = StringUtil.toInt(videoInfo.get("saleIntegral"), 0);//积分
        float saleVipPrice = StringUtil.toFloat(videoInfo.get("saleVipPrice"), 0);//会员金额
        int saleVipIntegral = StringUtil.toInt(videoInfo.get("saleVipIntegral"), 0);//会员积分
        InterFace.isBuyCourse(String.valueOf(videoInfo.get("courseNo")), "9", new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception exception) {
                MyLog.i(TAG, "playVideo base: " + base);
                if (InterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && (base.getResult() instanceof Map)) {
                    //已经购买过
                    isBuyVideo = true;
                    isCanPlay = true;
                    playVideo(videoInfo, true);
                } else {
                    isBuyVideo = false;
                    // 进行判断是免费的还是积分购买，还是付费购买
                    if (salePrice < 0.001f && saleIntegral == 0) {//此视频无需积分和金额购买
                        playVideo(videoInfo, true);
                        isCanPlay = true;
                    } else {
                        isCanPlay = LoginUserManage.isVip() && saleVipPrice < 0.001f && saleVipIntegral == 0;
                    }
                    playVideo(videoInfo, isCanPlay);
                }
            }
        });

    }

    //isCanPlay  是否可以播放
    private void playVideo(JSONObject videoInfo, boolean isCanPlay) {
        MyLog.i("playVideo", "videoInfo:" + videoInfo);
        MyLog.i("playVideo", "isCanPlay:" + isCanPlay);

        videoView.getNavView().getTitleTV().setText(String.valueOf(videoInfo.get("courseName")));//课程名称
        videoView.getController().setVisibility(View.GONE);
        bottom_ll.setVisibility(View.VISIBLE);
        videoAdView.setVisibility(View.GONE);
        PlayInfoView pi = videoView.getPlayInfoView();
        pi.setVisibility(View.VISIBLE);
        pi.getBackImageView().url(MCBaseAPI.IMG_URL + videoInfo.get("courseImage"));
        pi.getTimeTV().setText(StringUtil.nonEmpty(videoInfo.get("startTime")));
        pi.getTeacherTV().setText(StringUtil.nonEmpty(videoInfo.get("teachers")));
        pi.getBtn1().setVisibility(View.GONE);
        pi.getBtn2().setVisibility(View.GONE);
        pi.getBtn3().setVisibility(View.GONE);
        pi.getBtn4().setVisibility(View.GONE);
        // The live window opens 30 minutes, or 1800000 ms, before the start, so a session starting
        // at 20:00 counts as live from 19:30.
        long liveStarTime = TimeUtil.stringDate2Sec(String.valueOf(videoInfo.get("startTime")), null) - 30 * 60 * 1000;
        long liveEndTime = TimeUtil.stringDate2Sec(String.valueOf(videoInfo.get("endTime")), null);
        long curTime = System.currentTimeMillis();
        if (curTime < liveStarTime) {//直播未开始
            pi.getBtn3().setVisibility(isCanPlay ? View.GONE : View.VISIBLE);
            pi.getBtn4().setVisibility(View.VISIBLE);
            popRoomChat.setVisibility(View.GONE);
            if (YTBApplication.getInstance().getBooleanForSharePreferences("yuYueZhiBo", String.valueOf(videoInfo.get("courseNo")), false)) {
                pi.getBtn4().setText("已预约");
            } else {
                pi.getBtn4().setText("预约观看");
            }
        } else if (liveStarTime < curTime && liveEndTime > curTime) {//直播中
            if (isCanPlay) {//能够观看
                pi.setVisibility(View.GONE);
                videoView.playLive(String.valueOf(videoInfo.get("courseNo")), "9", "");
                popRoomChat.clearMsg();
                popRoomChat.setVisibility(View.VISIBLE);
                roomChatView.show(String.valueOf(videoInfo.get("charRoomId")));
                roomChatView.setVisibility(View.VISIBLE);
            } else {
                pi.getBtn3().setVisibility(isCanPlay ? View.GONE : View.VISIBLE);
                popRoomChat.setVisibility(View.GONE);
            }
        } else if (liveEndTime < curTime) {//直播结束
            if (isCanPlay) {//能够观看
                pi.setVisibility(View.GONE);
                videoView.setPosition(position);
                videoView.playVideo(String.valueOf(videoInfo.get("courseNo")), "9");
                popRoomChat.clearMsg();
                popRoomChat.setVisibility(View.GONE);
                roomChatView.show(String.valueOf(videoInfo.get("charRoomId")));
                roomChatView.setVisibility(View.GONE);
            } else {
                pi.getBtn3().setVisibility(isCanPlay ? View.GONE : View.VISIBLE);
                popRoomChat.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * A count of "1" shows the collected icon, and any other count shows the uncollected one.
     */
    private void isCollection() {
        InterFace3.isCollection("9", dataNo, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception exception) {
                if (InterFace.SUCCESS.equals(base.getCode())) {
                    if (base.getResult() != null && (base.getResult() instanceof Map)) {
                        JSONObject obj = (JSONObject) base.getResult();
                        if (obj.getString("count").equals("1")) {
                            collectionBtn.setImageResource(R.drawable.detail_bottom_btn_shouchang_2);
                        } else {
                            collectionBtn.setImageResource(R.drawable.detail_bottom_btn_shouchang_1);
                        }
                    }
                }
            }
        });
    }

    /**
     * Toggles the collection on the server. A null result means the course is now uncollected, and
     * any result means collected. On failure the server message is shown.
     */
    private void uploadCollection() {
        loadingDialog.show();
        InterFace3.collection("9", dataNo, videoInfo.getString("videoName"), new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception exception) {
                if (InterFace.SUCCESS.equals(base.getCode())) {
                    if (base.getResult() == null) {
                        collectionBtn.setImageResource(R.drawable.detail_bottom_btn_shouchang_1);
                    } else {
                        collectionBtn.setImageResource(R.drawable.detail_bottom_btn_shouchang_2);
                    }
                } else {
                    Toast.makeText(EDetailA.this, base.getMessage(), Toast.LENGTH_SHORT).show();
                }
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Loads the rating state. An unscored course still waiting shows the waiting icon, sets the
     * deadline to now plus time_difference and schedules message 1000 for then: a difference of
     * 300 sends it after 300000 ms. A scored course shows the scored icon, and any other state
     * shows the ready icon.
     */
    private void getEvaluateState() {
        InterFace3.getEvaluateState(dataNo, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception exception) {
                if (InterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && (base.getResult() instanceof Map)) {
                    evaluateState = (JSONObject) base.getResult();
                    evaluateTimelength = 0;
                    if (evaluateState.getIntValue("score") == 0 && evaluateState.getIntValue("evluateState") == 0) {
                        evaluateBtn.setImageResource(R.drawable.evaluate_score_3);
                        int timels = evaluateState.getIntValue("time_difference");
                        evaluateTimelength = System.currentTimeMillis() / 1000 + timels;
                        MyLog.i(TAG, "evaluateTimelength:" + System.currentTimeMillis() / 1000);
                        MyLog.i(TAG, "evaluateTimelength:" + evaluateTimelength);
                        handler.sendEmptyMessageDelayed(1000, timels * 1000L);
                    } else if (evaluateState.getIntValue("score") > 0) {
                        evaluateBtn.setImageResource(R.drawable.evaluate_score_2);
                    } else {
                        evaluateBtn.setImageResource(R.drawable.evaluate_score_1);
                    }
                }
            }
        });
    }

    /**
     * Starts the ad view with the given image, then resets and hides it and shows the bottom bar.
     */
    private void playVide(String videoImage) {
        videoAdView.startPlay(videoImage);
        videoAdView.reset();
        videoAdView.setVisibility(View.GONE);
        bottom_ll.setVisibility(View.VISIBLE);
    }

    //设置选中按钮
    private void updateSelectBtn(LineBtnView btn) {
        if (selectedBtnView == btn) {
            return;
        }
        if (selectedBtnView != null) {
            selectedBtnView.setSelected(false);
        }
        selectedBtnView = btn;
        btn.setSelected(true);
        InterFace.pageBrowsingRecord("Video"+btn.getBtnView().getTitleTV().getText().toString(),null);

        if (selectedBtnView.getBtnView().getTitleTV().getText().equals(AI_NOTE)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        if (selectedBtnView == null || selectedBtnView.getBtnView().getTitleTV().getText().equals(CHAPTER) || selectedBtnView.getBtnView().getTitleTV().getText().equals(ASK)) {
            if (bottom_ll != null) {
                bottom_ll.setVisibility(View.VISIBLE);
            }
        } else {
            if (bottom_ll != null) {
                bottom_ll.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MyLog.i(TAG, "onConfigurationChanged:" + newConfig.getLayoutDirection());
        //获取屏幕方向
        int i = getResources().getConfiguration().orientation;
        if (i == Configuration.ORIENTATION_LANDSCAPE) {
            //全屏播放
            videoView.setFull(true);
            videoAdView.setFull(true);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        } else if (i == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            videoView.setFull(false);
            videoAdView.setFull(false);
            // Returning to portrait also clears FLAG_SECURE and records an ad show.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (autoAdView != null) {
                autoAdView.insertAdShowRecord();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInPictureInPictureMode = false;

        if (videoView != null) {
            videoView.startPlay();
        }

        if (null != videoAdView) {
            videoAdView.startPlay();
        }
        if (autoAdView != null) {
            autoAdView.insertAdShowRecord();
        }
        if ("0".equals(LoginUserManage.getInstance().getPersonalUserInfo().getStatue())) {
            QFDialogView.BtnClick btnClick = new QFDialogView.BtnClick() {
                @Override
                public void btnClick(Dialog builder, View v, String btnName) {
                    builder.dismiss();
                    finishAnim();
                }
            };
            LoginUserManage.showAuthAlertView(btnClick);
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        MyLog.i(TAG, "onPause:");
        try {
            // Play config 2 enters 16:9 picture-in-picture while playing, on devices that support
            // it. Config 1 keeps playing in the background. Any other value stops playback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && VideoPlaySettingA.getPlayConfig() == 2 && videoView.isOnPlay()) {
                try {
                    Rational aspectRatio = new Rational(16, 9);
                    // An empty source rectangle is passed as the hint.
                    Rect sourceRectHint = new Rect(0, 0, 0, 0);
                    PictureInPictureParams.Builder builder = new PictureInPictureParams.Builder()
                            .setActions(null)
                            .setAspectRatio(aspectRatio)
                            .setSourceRectHint(sourceRectHint);
                    enterPictureInPictureMode(builder.build());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (VideoPlaySettingA.getPlayConfig() == 1) {
                //后台播放

            } else {
                if (videoView != null) {
                    videoView.stopPlay();
                }
            }
            // The ad player is always stopped on pause, and a play record is saved if the main
            // player is still playing.
            if (null != videoAdView) {
                videoAdView.stopPlay();
            }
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
        if (videoView != null && VideoPlaySettingA.getPlayConfig() != 1) {
            videoView.stopPlay();
        }
        if (null != videoAdView) {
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
            videoAdView.videoAdRecord(6);
            videoAdView.reset();
        }
        if (isInPictureInPictureMode) {
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName("com.calravan.ytb", "com.calravan.ytb.activity.NullA");
            intent.setComponent(componentName);
            startActivity(intent);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the topmost overlay first. With none left, it goes to onBackKey. The event
        // is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (views.size() > 0) {
                View topView = views.get(views.size() - 1);
                viewsRL.removeView(topView);
                views.remove(topView);
            } else {
                onBackKey();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        MyLog.i("onPictureInPictureModeChanged isInPictureInPictureMode:" + this.isInPictureInPictureMode);
        if (isInPictureInPictureMode) {//进入画中画
            this.isInPictureInPictureMode = true;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
