/*
 * Shows one course video, chosen by a video number. It fetches the video's detail map and decides
 * whether the viewer may play it: bought, free, or free for VIP members. It plays an ad player
 * before the main player and fills one list with the series, short-video, teacher and
 * recommendation sections, an HTML introduction and paged comments. resetView is the single entry
 * for loading a video: onCreate and every in-page video pick set videoNo and call it, and it calls
 * getData, whose success path runs showData, playVideo, getAd and isCollection in that order.
 * Panels opened over the page go into viewsRL and are tracked in the views list as a stack, closed
 * from the top by their own close buttons and by the back key.
 */
package com.calravan.ytb.TrainingCenter;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.content.res.ResourcesCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.player.AliPlayer;
import com.aliyun.player.IPlayer;
import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.InstanceEntity.PageJumpManagement;
import com.calravan.ytb.InstanceEntity.StudyClockInView;
import com.calravan.ytb.QFView.QFDialogView;
import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.QFReply.QFReplyView;
import com.calravan.ytb.QFView.QFWebView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.MyVIPActivity;
import com.calravan.ytb.activity.ShareA;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.adapter.AskAdapter;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.courseOrder.PlaceAnOrderA;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Advertisement;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.ShareObject;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.note.NoteEditView;
import com.calravan.ytb.note.NoteInterface;
import com.calravan.ytb.note.VideoNoteView;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogAction;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.video.PlayInfoView;
import com.calravan.ytb.video.PlayInterface;
import com.calravan.ytb.video.PlayView;
import com.calravan.ytb.video.VideoAdView;
import com.calravan.ytb.view.AdapterReplyView;
import com.calravan.ytb.view.BottomLineTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Fields hold the views built once in initView plus the data of the video currently shown; info
 * and videoInfo stay null until the first detail request succeeds, and the handlers that read them
 * return early while they are null.
 */
public class VideoDetailA extends BaseActivity implements View.OnClickListener {
    private PlayView videoView; //视频播放
    private VideoAdView videoAdView; //广告播放
    private QFImageView adImageView; //广告
    private RelativeLayout viewsRL; //所有View
    private LinearLayout headViewLL; //头部LL
    private QFWebView webView; //介绍View
    private XListView listView; //回复列表
    private TextView notRelpyTV; //无回复显示
    private PdfView pdfView; //pdf显示
    private VideoNoteView videoNoteView; //笔记
    private NoteEditView noteEditView; //笔记编辑
    private QFReplyView replyView; //评论编辑
    private LinearLayout bottom_ll; //底部LL
    private BottomLineTextView selectBottomLineTextView; //当前选择
    private AskAdapter replyAdapter; //回复Adapter
    private QFImageView practiceBtn, bottomNoteBtn, downloadBtn;//按钮
    private QFImageView collectionBtn;//收藏按钮
    private VideoDetailSeriseView videoDetailSeriseView; //连续剧集
    private VideoDetailShortView videoDetailShortView; //短视频
    private TeacherSetView videoDetailTeaherView; //老师
    private VideoDetailRecommendView videoDetailRecommendView; //推荐课程
    private BottomLineTextView recommendTV, h5TV, askTV, pdfTV, noteTV; //下面按钮
    /**
     * Tab buttons in the order 0 to 4, matching each button's view tag, so a tag or a list
     * position can index this list directly; the scroll handler relies on index 2 being the
     * comment tab.
     */
    private List<BottomLineTextView> btnList = new ArrayList();
    /**
     * Three states drive the player cover's buy button: null while the group-buy request for this
     * video is still pending (the tap does nothing), empty when there is no group-buy link (the
     * tap goes to buyVideo), otherwise a URL that the tap opens in WebViewA.
     */
    private String buyGroupCommodityUrl = null;//团购链接

    /**
     * Describes the page shown: taken from the intent, or built from videoNo in resetView, then
     * rebuilt from server values in getData; share and collection read its title, number and URL.
     */
    private WebConfigure webConfigure;
    /**
     * info is the whole detail result; videoInfo is its "video" entry, which holds the name,
     * image, prices and file URL read by playVideo, buyVideo and the note popup.
     */
    private Map info, videoInfo; //基础信息
    private String videoNo;
    /**
     * Set when the ad player is closed and the main video starts; cleared on every reload in
     * resetView.
     */
    private boolean isPlayEndAd = false;
    /**
     * Set by the purchase check in playVideo; lets a viewer who has bought the video close the ad
     * without being sent to the VIP page.
     */
    private boolean isBuyVideo = false;

    /**
     * Comment rows gathered so far across pages; its size also gives the next page index in
     * getAskData.
     */
    private List<Object> askDatas = new ArrayList(); //评论
    /**
     * Draft text and images are kept when the reply popup closes without sending, so reopening it
     * restores them; a successful post clears both.
     */
    private String askContent;//输入评论内容
    private List<String> askImagePaths; //评论时候添加的图片
    /**
     * Stack of overlay panels added to viewsRL; the last element is the one on top, which close
     * buttons and the back key remove first.
     */
    private List views = new ArrayList(); //所有View
    /**
     * True while a comment page request is pending; getAskData ignores calls made during that
     * time.
     */
    private boolean isLoadingAsk = false;
    /**
     * True only while the user drags the list, so the scroll callback updates the tab highlight
     * for user scrolling and not for setSelection jumps made by a tab tap.
     */
    private boolean isScroll = false; //是否滚动

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole time this page is shown, so playback is not
        // interrupted by the screen timeout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        addContentView(initBar(R.layout.a_video_detail2), params);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        // A webConfigure extra takes priority over a plain videoNo extra; either way videoNo ends
        // up holding the number to load.
        webConfigure = (WebConfigure) getIntent().getSerializableExtra("webConfigure");
        if (webConfigure == null) {
            videoNo = getIntent().getStringExtra("videoNo");
        } else {
            videoNo = webConfigure.getNo();
        }
        MyLog.i(tag, "videoNo:" + videoNo);

        // initView must run first, because resetView uses headViewLL, both players and the bottom
        // buttons that initView creates.
        initView(); //初始化界面
        resetView();
    }

    /**
     * Clears what the previous video showed and starts loading the video in videoNo; called from
     * onCreate and again whenever the user picks another video inside this page.
     */
    private void resetView() {
        LoginUserManage.uploadUserData();
        loadingDialog.show();
        // Only the first load from a bare videoNo extra builds a configuration here; on later
        // reloads webConfigure still holds the previous video's values until getData replaces
        // them, and getData itself reads videoNo, not webConfigure.
        if (webConfigure == null && !StringUtil.checkNull(videoNo)) {
            webConfigure = new WebConfigure();
            webConfigure.setType("15");
            webConfigure.setNo(videoNo);
        }
        // Nothing is loaded when there is no configuration or it lacks a type or number, for
        // example when the page was started with neither extra.
        if (webConfigure == null || StringUtil.checkNull(webConfigure.getType()) || StringUtil.checkNull(webConfigure.getNo())) {
            return;
        }
        // The head sections and comment rows of the previous video are removed here; showData and
        // getAskData add the new ones once the data arrives.
        headViewLL.removeAllViews();
        if (askDatas != null) {
            askDatas.clear();
        }
        if (replyAdapter != null) {
            replyAdapter.notifyDataSetChanged();
        }
        isPlayEndAd = false;

        // Fills a detail URL for the intro page when the configuration came without one.
        if (StringUtil.checkNull(webConfigure.getUrl())) {
            webConfigure.setUrl(GlobalObject.getDetailUrl("15", webConfigure.getNo()));
        }

        // Both players are reset and made visible again, since a blocked video or a closed ad
        // hides one of them.
        if (videoView != null) {
            videoView.reset();
            videoView.setVisibility(View.VISIBLE);
        }
        if (videoAdView != null) {
            videoAdView.reset();
            videoAdView.setVisibility(View.VISIBLE);
        }

        // The download and note buttons are hidden for the new video; the note button comes back
        // when the main player reports that playback has started.
        if (downloadBtn != null && downloadBtn.getVisibility() == View.VISIBLE) {
            downloadBtn.setVisibility(View.GONE); //下载
        }
        if (bottomNoteBtn != null && bottomNoteBtn.getVisibility() == View.VISIBLE) {
            bottomNoteBtn.setVisibility(View.GONE); //笔记
        }

        getData();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // Both players get a 16:9 box at full screen width; with a width of 1080 the height is
        // 1080 * 9 / 16 = 607 after integer division.
        videoView = (PlayView) findViewById(R.id.my_video_view); //主播放器
        videoView.setLayoutParams(new RelativeLayout.LayoutParams(Config.SCREEN_WIDTH, Config.SCREEN_WIDTH * 9 / 16));
        videoView.setStartPlayListener(new PlayInterface.StartPlayListener() {
            @Override
            public void startPlayListener(AliPlayer aliPlayer, int type) {
                // The note button is shown only after playback starts, because a note needs a
                // snapshot at a play position; completion reports a study clock-in for this video
                // with code "1".
                if (type == 1) { //开始播放
                    bottomNoteBtn.setVisibility(View.VISIBLE); //笔记
                } else if (type == 2) { //播放完成
                    StudyClockInView.showStudyClockInView(LoginUserManage.getInstance().getPersonalUserInfo().getNo(),
                            "1", "15", videoNo); //视频播放完成打卡
                }
            }
        });
        // Handles the buttons on the cover that playVideo(Map, false) shows when the viewer may
        // not play the video.
        videoView.setPlayInfoViewOnClickListener(new PlayInterface.PlayInfoViewOnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn2: //购买会员
                        Intent intent = new Intent();
                        intent.setClass(VideoDetailA.this, MyVIPActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.btn3: //购买视频
                        // A null link means the group-buy lookup from getData has not answered
                        // yet, so the tap is dropped; an empty link means no group buy, so a
                        // direct order is placed instead.
                        if (buyGroupCommodityUrl != null) {
                            if (!StringUtil.checkNull(buyGroupCommodityUrl)) {
                                Intent intent2 = new Intent();
                                intent2.setClass(VideoDetailA.this, WebViewA.class);
                                intent2.putExtra("url", buyGroupCommodityUrl);
                                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // The web page is started from the application's current
                                // foreground activity with a new-task flag rather than from this
                                // activity.
                                YTBApplication.getInstance().getShowActivity().startActivity(intent2);
                            } else {
                                buyVideo();
                            }
                        }
                        break;
                }
            }
        });

        //广告播放器
        videoAdView = (VideoAdView) findViewById(R.id.my_video_ad_view);
        videoAdView.setLayoutParams(new RelativeLayout.LayoutParams(Config.SCREEN_WIDTH, Config.SCREEN_WIDTH * 9 / 16));
        videoAdView.setCloseViewListener(new VideoAdView.CloseViewListener() {
            @Override
            public void closeView(int type) {
                // Every close type other than 1 ends the ad: the close is recorded, the ad player
                // is reset and hidden, and the main player starts this video.
                if (type != 1) {
                    isPlayEndAd = true; //广告播放完成
                    videoAdView.videoAdRecord(type); //广告关闭记录
                    videoAdView.reset();
                    videoAdView.setVisibility(View.GONE);
                    videoView.playVideo(videoNo, "0"); //播放主播放器
                } else {
                    //购买会员
                    if (!LoginUserManage.isVip() && !isBuyVideo) {
                        //跳转到会员购买页面
                        Intent intent = new Intent();
                        intent.setClass(VideoDetailA.this, MyVIPActivity.class);
                        goActivity(intent);
                    } else {
                        isPlayEndAd = true; //广告播放完成
                        videoAdView.videoAdRecord(type); //广告关闭记录
                        videoAdView.reset();
                        videoAdView.setVisibility(View.GONE);
                        videoView.playVideo(videoNo, "0"); //播放主播放器
                    }
                }
            }
        });
        adImageView = (QFImageView) findViewById(R.id.ad_view);
        viewsRL = (RelativeLayout) findViewById(R.id.views_rl);

        // Container for the optional sections (series, short videos, teachers, recommendations);
        // it becomes the first list header, and showData refills it for each video.
        headViewLL = new LinearLayout(this);
        // Views added as list headers use AbsListView.LayoutParams, which is why this class is
        // used here and for webView and the empty-comment text.
        headViewLL.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        headViewLL.setOrientation(LinearLayout.VERTICAL);

        webView = new QFWebView(this);
        webView.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        webView.setShowBigImageType(-1);
        webView.setLayout(LinearLayout.LayoutParams.MATCH_PARENT);
        // The first comment page is fetched only when the intro page reports that it has finished
        // loading, so each showData load leads to one comment refresh.
        webView.setWebLoadCompleteBlack(new QFWebView.WebLoadCompleteBlack() {
            @Override
            public void onComplete(int progress, String messge) {
                getAskData(false);
            }
        });

        videoDetailSeriseView = new VideoDetailSeriseView(this); //连续剧集
        videoDetailSeriseView.getLineLL().setVisibility(View.VISIBLE); //显示分隔线
        // Picking another part of the series reloads this page in place with that video's number.
        videoDetailSeriseView.setSelectOnClick(new VideoDetailItemView.SelectOnClick() {
            @Override
            public void videoOnClick(Object object) {
                MyLog.i("videoOnClick", "object:" + object);
                Map videoMap = (Map) object;
                videoNo = "" + videoMap.get("videoNo");
                resetView(); //刷新界面
            }

            @Override
            public void titleOnClick() {
            }
        });
        videoDetailShortView = new VideoDetailShortView(this); //短视频
        videoDetailShortView.getLineLL().setVisibility(View.VISIBLE); //显示分隔线
        // A short video opens in its own activity with a configuration of type "81" built from the
        // item's number, name and image.
        videoDetailShortView.setSelectOnClick(new VideoDetailItemView.SelectOnClick() {
            @Override
            public void videoOnClick(Object object) {
                MyLog.i("videoOnClick", "object:" + object);
                Map videoMap = (Map) object;
                WebConfigure webConfigure_video = new WebConfigure();
                webConfigure_video.setType("81"); //短视频
                webConfigure_video.setNo("" + videoMap.get("videoNo"));
                webConfigure_video.setTitle(StringUtil.nonEmpty("" + videoMap.get("videoName")));
                webConfigure_video.setImageUrl("" + videoMap.get("videoImage"));

                Intent intent = new Intent();
                intent.setClass(VideoDetailA.this, ShortVideoDetailA.class);
                intent.putExtra("webConfigure", webConfigure_video);
                goActivity(intent);
            }

            @Override
            public void titleOnClick() {
            }
        });
        videoDetailTeaherView = new TeacherSetView(this); //老师
        videoDetailTeaherView.getLineLL().setVisibility(View.VISIBLE); //显示分隔线
        // Picking a teacher pushes a full-size teacher panel onto the overlay stack.
        videoDetailTeaherView.setSelectOnClick(new VideoDetailItemView.SelectOnClick() {
            @Override
            public void videoOnClick(Object object) {
                MyLog.i("videoOnClick", "object: " + object);
                Map teacherInfoMap = (Map) object;

                TeacherInfoView teacherInfoView = new TeacherInfoView(VideoDetailA.this);
                teacherInfoView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                teacherInfoView.setViewOnClick(new TeacherInfoView.ViewOnClick() {
                    @Override
                    public void closeOnClick() { //关闭
                        // Closing removes the top element of the stack, which is this panel as
                        // long as nothing was pushed above it.
                        View view = (View) views.get(views.size() - 1);
                        viewsRL.removeView(view);
                        views.remove(view);
                    }

                    @Override
                    public void selectSerise(final Map map) { //选择推荐课程
                        MyLog.i("selectSerise", "object:" + map);
                        VideoListView videoListView = new VideoListView(VideoDetailA.this);
                        videoListView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                        videoListView.setViewOnClick(new VideoListView.ViewOnClick() {
                            @Override
                            public void closeOnClick() {
                                View view = (View) views.get(views.size() - 1);
                                viewsRL.removeView(view);
                                views.remove(view);
                            }
                        });
                        videoListView.setSelectVideoOnClick(new VideoListView.SelectVideoOnClick() {
                            @Override
                            public void selectVideo(Map map) {
                                MyLog.i("selectVideo", "map: " + map);
                                // Choosing a video from that list reloads the page and then
                                // removes every overlay, teacher panel included, and empties the
                                // stack.
                                videoNo = "" + map.get("videoNo");
                                resetView(); //刷新界面
                                //关闭所以View
                                for (Object object : views) {
                                    View view = (View) object;
                                    viewsRL.removeView(view);
                                }
                                views.clear();
                            }
                        });
                        videoListView.showVideoCourseList("" + map.get("class_id"), "" + map.get("class_name"));
                        viewsRL.addView(videoListView);
                        views.add(videoListView);
                    }
                });
                teacherInfoView.show("" + teacherInfoMap.get("lecturerId"));
                viewsRL.addView(teacherInfoView);
                views.add(teacherInfoView);
            }

            @Override
            public void titleOnClick() {
            }
        });
        videoDetailRecommendView = new VideoDetailRecommendView(this); //推荐课程
        videoDetailRecommendView.getLineLL().setVisibility(View.VISIBLE); //显示分隔线
        videoDetailRecommendView.setSelectOnClick(new VideoDetailItemView.SelectOnClick() {
            // An item tap reloads the page in place; the title tap opens the full recommended list
            // for the current video as another overlay.
            @Override
            public void videoOnClick(Object object) {
                MyLog.i("videoOnClick", "object:" + object);
                Map videoMap = (Map) object;
                videoNo = "" + videoMap.get("videoNo");
                resetView(); //刷新界面
            }

            @Override
            public void titleOnClick() {
                MyLog.i("titleOnClick", "videoNo:" + videoNo);
                VideoListView videoListView = new VideoListView(VideoDetailA.this);
                videoListView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                videoListView.setViewOnClick(new VideoListView.ViewOnClick() {
                    @Override
                    public void closeOnClick() {
                        View view = (View) views.get(views.size() - 1);
                        viewsRL.removeView(view);
                        views.remove(view);
                    }
                });
                // As with the teacher's course list, choosing a video reloads the page and clears
                // every overlay.
                videoListView.setSelectVideoOnClick(new VideoListView.SelectVideoOnClick() {
                    @Override
                    public void selectVideo(Map map) {
                        videoNo = "" + map.get("videoNo");
                        resetView(); //刷新界面
                        //关闭所以View
                        for (Object object : views) {
                            View view = (View) object;
                            viewsRL.removeView(view);
                        }
                        views.clear();
                    }
                });
                videoListView.showRecomendVideoList(videoNo);
                viewsRL.addView(videoListView);
                views.add(videoListView);
            }
        });

        // The comment adapter is created once and reused; getAskData passes it the whole askDatas
        // list after each page.
        replyAdapter = new AskAdapter(this, "15");
        replyAdapter.setReplyTwoLeveListener(new AdapterReplyView.ReplyTwoLeveListener() {
            @Override
            public void replyTwoLeve(Map dataMap) { //回复
                // A reply to a comment reopens the popup with the saved draft and passes the
                // target row, whose doctorNo and askId are sent with the post.
                replyView.showPopWindow(askContent, askImagePaths, dataMap);
            }
        });
        replyAdapter.setDeleteReplyCompleteListener(new AskAdapter.DeleteReplyCompleteListener() {
            @Override
            public void deleteReplyComplete(Base base) {
                // After a successful delete the comment list is fetched again from the first page;
                // a failure only shows the server message.
                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                    getAskData(false);
                } else {
                    showToast(base.getMessage());
                }
            }
        });

        // Each tab's view tag equals its index in btnList, and its underline is 3 times
        // Config.DENSITY thick.
        recommendTV = (BottomLineTextView) findViewById(R.id.recommend_Btn);
        recommendTV.setLineHeight(Config.DENSITY * 3);
        recommendTV.setViewTag(0);
        recommendTV.setOnClickListener(myOnClick);
        btnList.add(recommendTV);
        h5TV = (BottomLineTextView) findViewById(R.id.h5_Btn);
        h5TV.setLineHeight(Config.DENSITY * 3);
        h5TV.setViewTag(1);
        h5TV.setOnClickListener(myOnClick);
        btnList.add(h5TV);
        askTV = (BottomLineTextView) findViewById(R.id.ask_Btn);
        askTV.setLineHeight(Config.DENSITY * 3);
        askTV.setViewTag(2);
        askTV.setOnClickListener(myOnClick);
        btnList.add(askTV);
        pdfTV = (BottomLineTextView) findViewById(R.id.pdf_Btn);
        pdfTV.setLineHeight(Config.DENSITY * 3);
        pdfTV.setViewTag(3);
        pdfTV.setOnClickListener(myOnClick);
        // The PDF tab stays hidden until playVideo finds a fileUrl for a video the viewer may
        // play.
        pdfTV.setVisibility(View.GONE);
        btnList.add(pdfTV);
        noteTV = (BottomLineTextView) findViewById(R.id.note_Btn);
        noteTV.setLineHeight(Config.DENSITY * 3);
        noteTV.setViewTag(4);
        noteTV.setOnClickListener(myOnClick);
        btnList.add(noteTV);
        // The recommendation tab starts selected.
        updateSelectBtn(recommendTV);

        //评论列表
        listView = (XListView) findViewById(R.id.xlist_view); //消息列表
        listView.setAdapter(replyAdapter);
        // myOnClick scrolls to position tag + 1, which puts headViewLL at position 1, webView at 2
        // and the first comment row or empty-comment text at 3, so changing the order of these
        // headers changes where each tab jumps.
        listView.addHeaderView(headViewLL);
        listView.addHeaderView(webView);
        // Pull-to-refresh is off; load-more starts on and getAskData turns it off once every
        // comment has been loaded.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                getAskData(true);
            }
        });
        listView.setOnScrollListener(new XListView.OnXScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                MyLog.i("onScroll", "scrollState: " + scrollState);
                // A fling passes through neither branch, so isScroll stays true until the list
                // comes to rest and reports the idle state.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) { //用户正在滚动
                    isScroll = true;
                } else if (scrollState == SCROLL_STATE_IDLE) { //滚动停止
                    isScroll = false;
                }
            }

            @Override
            public void onXScrolling(View v) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                MyLog.i("onScroll", "firstVisibleItem: " + firstVisibleItem);
                MyLog.i("onScroll", "visibleItemCount: " + visibleItemCount);
                MyLog.i("onScroll", "totalItemCount: " + totalItemCount);

                if (!isScroll) { //不是用户滚动的
                    return;
                }
                // The tab follows the first visible row: row 0 selects the recommendation tab;
                // reaching the last row, or any first row past 3, selects comments; otherwise row
                // n selects tab n - 1, e.g. row 2 selects the intro tab and row 3 the comment tab.
                if (firstVisibleItem == 0) { //推荐
                    updateSelectBtn(btnList.get(firstVisibleItem));
                } else if (visibleItemCount + firstVisibleItem == totalItemCount) {  //评论
                    updateSelectBtn(btnList.get(2));
                } else if (firstVisibleItem > 3) { //评论
                    updateSelectBtn(btnList.get(2));
                } else {
                    updateSelectBtn(btnList.get(firstVisibleItem - 1)); //文字
                }
            }
        });
        pdfView = (PdfView) findViewById(R.id.pdf_view); //pdf视图
        videoNoteView = (VideoNoteView) findViewById(R.id.video_note_view);
        videoNoteView.setWroteNoteListener(this);
        videoNoteView.setPlayTimeListener(new NoteInterface.NotePlayTimeListener() {
            @Override
            public void playTimeListener(String videoNo, long startTime) {
                MyLog.i(tag, "videoNo:" + videoNo);
                MyLog.i(tag, "playTime:" + startTime);
                MyLog.i(tag, "videoView.getDataNo():" + videoView.getDataNo());
                MyLog.i(tag, "videoView.isOnPlay():" + videoView.isOnPlay());
                // A note seeks the player only when it belongs to the video being played, the
                // player is playing and the note has a positive start time; seconds become
                // milliseconds, so 90 seeks to 90000.
                if (videoNo.equals(videoView.getDataNo()) && videoView.isOnPlay() && startTime > 0) { //播放的同一个视频
                    videoView.seekTo(startTime * 1000);
                }
            }
        });

        bottom_ll = (LinearLayout) findViewById(R.id.bottom_ll);
        // The bottom bar stays hidden until a video the viewer may play starts its ad, or until a
        // tab other than PDF is tapped.
        bottom_ll.setVisibility(View.GONE);

        findViewById(R.id.ask_tv).setOnClickListener(this);
        findViewById(R.id.share_iv).setOnClickListener(this); //分享
        practiceBtn = (QFImageView) findViewById(R.id.practice_iv);
        practiceBtn.setOnClickListener(this);
        // The practice button is shown by showData only when the detail data has a positive
        // testCount.
        practiceBtn.setVisibility(View.GONE); //隐藏
        bottomNoteBtn = (QFImageView) findViewById(R.id.bottom_note_btn); //笔记
        bottomNoteBtn.setOnClickListener(this);
        bottomNoteBtn.setVisibility(View.GONE);
        downloadBtn = (QFImageView) findViewById(R.id.download_video2); //下载
        downloadBtn.setOnClickListener(this);
        downloadBtn.setVisibility(View.GONE);
        collectionBtn = (QFImageView) findViewById(R.id.collection);
        collectionBtn.setOnClickListener(this);

        replyView = new QFReplyView(this, new QFReplyView.CloseViewListener() {
            @Override
            public void closeView(int type, String text, List<String> imagepaths, Object replyData) {
                // The draft is saved on every close, whether the popup was sent or dismissed, and
                // before the check for loaded video data.
                askContent = text; //输入评论内容
                askImagePaths = imagepaths; //评论时候添加的图片
                // Without the detail map there is no video number to post against, so nothing is
                // sent.
                if (info == null || info.get("video") == null) {
                    return;
                }
                Map videoMap = (Map) info.get("video");
                MyLog.i("buyVideo", "videoInfo : " + videoMap);
                if (type == 2) { //发送评论
                    String doctorNo = "";
                    String askId = "";
                    // A top-level comment sends empty doctorNo and askId; a reply takes both from
                    // the row it answers.
                    if (replyData != null) { //回复指定评论
                        Map replyMap = (Map) replyData;
                        doctorNo = "" + replyMap.get("doctorNo");
                        askId = "" + replyMap.get("askId");
                    }
                    loadingDialog.show();
                    serviceApi.insertAsk("15", StringUtil.nonEmpty("" + videoMap.get("videoNo")), LoginUserManage.getInstance().getPersonalUserInfo().getNo(),
                            text.trim(), doctorNo, askId, (ArrayList) imagepaths, new DataRequestSynchronization.RequestDataCallBack() {
                                @Override
                                public void completeback(Base base, Exception e) {
                                    loadingDialog.dismiss();
                                    // The draft is cleared only when the post succeeds; the
                                    // comment list is reloaded from the first page in either case.
                                    if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                                        askContent = ""; //输入评论内容
                                        askImagePaths = null; //评论时候添加的图片
                                    }
                                    getAskData(false);
                                    MyLog.i("closeView", "getResult:" + base.getResult());
                                }
                            });
                }
            }
        });
        // A comment can carry at most 3 images.
        replyView.setMaxImageCount(3);
    }

    /**
     * 获取基础信息
     */
    private void getData() {
        // Starts two requests for videoNo that do not depend on each other: the group-buy link for
        // the buy button and the detail data for the whole page.
        loadingDialog.show();
        // Cleared first so that the cover's buy button ignores taps until the new answer arrives.
        buyGroupCommodityUrl = null;
        InterFace.getGroupCommodity("1", videoNo, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null
                        && base.getResult() instanceof Map) {
                    Map resultMap = (Map) base.getResult();
                    // A success stores the link text from the result, or an empty value when there
                    // is no link; any failure stores an empty string, which sends the buy button
                    // to buyVideo.
                    buyGroupCommodityUrl = StringUtil.nonEmpty(resultMap.get("groupCommodityUrl"));
                } else {
                    buyGroupCommodityUrl = "";
                }
            }
        });
        InterFace.getVideoDetailInfo(videoNo, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null
                        && base.getResult() instanceof Map) {
                    // A successful detail result replaces info and videoInfo, and webConfigure is
                    // rebuilt from server values so that share, collection and the intro URL
                    // follow this video.
                    info = (Map) base.getResult();
                    videoInfo = (Map) info.get("video");
                    MyLog.i("getVideoDetail", "info:" + info);
                    MyLog.i("getVideoDetail", "videoInfo:" + videoInfo);
                    webConfigure = new WebConfigure();
                    webConfigure.setType("15");
                    webConfigure.setNo("" + videoInfo.get("videoNo"));
                    webConfigure.setImageUrl("" + videoInfo.get("videoImage"));
                    webConfigure.setTitle(StringUtil.nonEmpty("" + videoInfo.get("videoName")));
                    webConfigure.setUrl(GlobalObject.getDetailUrl("15", webConfigure.getNo()));

                    // showData builds the headers and loads the intro page, whose completion
                    // fetches comments; playVideo then checks purchase and starts or blocks
                    // playback, getAd shows the banner and isCollection sets the collection icon.
                    showData();
                    playVideo();
                    getAd();
                    isCollection();
                } else if ("商品已下架".equals(base.getMessage())) {
                    String[] btns = new String[]{"确定"};
                    DialogAction action = new DialogAction("提示", base.getMessage(), btns);
                    action.setBtnClick(new DialogAction.BtnClick() {
                        @Override
                        public void btnClick(Dialog dialog, View v, String title) {
                            dialog.dismiss();
                            finishAnim();
                        }
                    });
                    Dialog mDialog = CustomDialog.getDialog(VideoDetailA.this, action);
                    mDialog.show();
                } else {
                    // Any other failure hides the loading dialog and the practice button and shows
                    // the server message.
                    loadingDialog.dismiss();
                    practiceBtn.setVisibility(View.GONE);
                    showToast(base.getMessage());
                }
            }
        });
    }

    /**
     * 获取评论数据
     */
    public void getAskData(boolean append) {
        // A call made while a page is still loading is ignored, not queued.
        if (isLoadingAsk) {
            return;
        }
        isLoadingAsk = true;
        if (!append) {
            askDatas.clear();
        }
        serviceApi.getAsk("15", videoNo, askDatas.size() / 10, 10, new DataRequestSynchronization.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null
                        && base.getResult() instanceof List) {
                    askDatas.addAll((List) base.getResult());
                    replyAdapter.updateListView(askDatas);
                    // Load-more stays on while fewer rows are held than the server total, e.g. 20
                    // of 23 keeps it on and 23 of 23 turns it off.
                    if (askDatas.size() < base.getCount()) {
                        listView.setPullLoadEnable(true);
                    } else {
                        listView.setPullLoadEnable(false);
                    }
                    askTV.setText("评论（" + base.getCount() + "）");
                }
                // With no rows, the tab loses its count and a 200-pixel "no comments" text is
                // shown as a list header; the text view is created once and reused.
                if (askDatas.size() == 0) {
                    askTV.setText("评论");
                    if (notRelpyTV == null) {
                        notRelpyTV = new TextView(VideoDetailA.this);
                        notRelpyTV.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 200));
                        notRelpyTV.setGravity(Gravity.CENTER); //文字居中
                        notRelpyTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text1, null));
                        notRelpyTV.setTextSize(20);
                        notRelpyTV.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                        notRelpyTV.setText("没有评论，快来抢沙发");
                    }
                    listView.removeHeaderView(notRelpyTV); //有时候会重复添加
                    listView.addHeaderView(notRelpyTV);
                    MyLog.i(tag, "addHeaderView:");
                } else {
                    listView.removeHeaderView(notRelpyTV);
                    MyLog.i(tag, "removeHeaderView:");
                }
                // The load-more indicator is stopped and the guard released on every answer,
                // including failures, so later calls are not blocked.
                listView.stopLoadMore();
                isLoadingAsk = false;
            }
        });
    }

    /**
     * 获取广告
     */
    public void getAd() {
        adImageView.setVisibility(View.GONE);
        InterFace.getAdList("21", videoNo, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null
                        && base.getResult() instanceof List) { //获取模块组显示
                    // The result list is turned back into its JSON text and parsed into
                    // Advertisement objects.
                    String jsonStr = base.getResult().toString();
                    List<Advertisement> list = JSON.parseArray(jsonStr, Advertisement.class);
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    MyLog.i("getAd", "list: " + list);
                    Random random = new Random();
                    // Each ad in the list has the same chance; with 3 ads the index is 0, 1 or 2.
                    int i = random.nextInt(list.size());
                    MyLog.i("getAd", "i: " + i);
                    final Advertisement advertisement = list.get(i);
                    MyLog.i("getAd", "advertisement: " + advertisement);
                    QFDownloadImage.httpDownload(MCBaseAPI.IMG_URL + advertisement.getSmallImg(), new QFDownloadImage.Callback() {
                        @Override
                        public void completeBack(final Bitmap bitmap) {
                            MyLog.i("getAd", "bitmap: " + bitmap);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT, Config.SCREEN_WIDTH * bitmap.getHeight() / bitmap.getWidth());
                            adImageView.setVisibility(View.VISIBLE);
                            adImageView.setLayoutParams(layoutParams);
                            adImageView.setImageBitmap(bitmap);
                            adImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PageJumpManagement.goDetail(VideoDetailA.this, "21", advertisement);
                                }
                            });
                        }

                        @Override
                        public void progressBack(long bytesWritten, long totalSize, long speed) {

                        }

                        @Override
                        public void saveCompleteBack(String savePath) {
                            MyLog.i("getAd", "savePath: " + savePath);
                        }

                        @Override
                        public void errorBack(String msg) {
                            MyLog.i("getAd", "msg: " + msg);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_iv:
                //分享
                ShareObject shareObject = new ShareObject();
                shareObject.setTitle(webConfigure.getTitle());
                shareObject.setDescribe(webConfigure.getDescribe());
                shareObject.setImageUrl(webConfigure.getImageUrl());
                shareObject.setShareType("15");
                shareObject.setShareContentNo(webConfigure.getNo());
                shareObject.setUrl(webView.getWebView().getUrl()); //分享网页
                // The configuration's own share URL is used when it has one; otherwise a share URL
                // is built from type "15" and the video number.
                if (!StringUtil.checkNull(webConfigure.getShareUrl())) {
                    shareObject.setUrl(webConfigure.getShareUrl());
                } else {
                    shareObject.setUrl(GlobalObject.getShareDetailUrl("15", webConfigure.getNo(), null));
                }
                //处理分享内容
                if (info != null && info.get("teacherList") != null && info.get("teacherList") instanceof List && ((List) info.get("teacherList")).size() > 0) {
                    Map teacherMap = (Map) ((List) info.get("teacherList")).get(0);
                    HashMap shareMap = new HashMap();
                    shareMap.put("teacherName", "" + teacherMap.get("teacherName")); //老师名称
                    shareMap.put("headPortrait", MCBaseAPI.IMG_URL + teacherMap.get("headPortrait")); //老师头像
                    shareMap.put("introduce", "" + teacherMap.get("introduce")); //老师简介
                    shareObject.setShareInfo(shareMap);
                }
                shareObject.setShareItems("微信,朋友圈,讨论群,关注的人,课程打卡,学习打卡,");
                Intent intent = new Intent(this, ShareA.class);
                intent.putExtra("shareObject", shareObject);
                startActivity(intent);
                break;
            case R.id.read_note_ll:
            case R.id.bottom_note_btn: //笔记
                MyLog.i(tag, "笔记");
                // A note needs a play position of at least 1, so the tap does nothing before
                // playback has started.
                if (videoView.getPlayCurrentPosition() < 1) {
                    return;
                }
                // The note editor is created on first use and reused for later notes.
                if (noteEditView == null) {
                    noteEditView = new NoteEditView(this);
                }
                // The snapshot is delivered asynchronously; the popup gets the frame, the video
                // data and the play position read when the snapshot arrives.
                videoView.snapshot(new IPlayer.OnSnapShotListener() {
                    @Override
                    public void onSnapShot(Bitmap bm, int i, int i1) {
                        noteEditView.showPopWindow(videoInfo, bm, videoView.getPlayCurrentPosition());
                    }
                });
                break;
            case R.id.ask_tv: //评论
                replyView.showPopWindow(askContent, askImagePaths, null);
                break;
            case R.id.buy_vip:
                Intent toVIPIntent = new Intent();
                toVIPIntent.setClass(this, MyVIPActivity.class);
                goActivity(toVIPIntent);
                break;
            case R.id.live_back: //返回
                onBackKey();
                break;
            case R.id.only_buy:
                buyVideo(); //购买视频
                break;
            case R.id.practice_iv: //课后练习
                MyLog.i(tag, "课后练习");
                // Only VIP members open the practice page; others see a notice.
                if (LoginUserManage.isVip()) {
                    Map params = new HashMap();
                    params.put("userNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                    params.put("dataNo", videoNo);
                    params.put("dataType", "91");
                    params.put("shareUserNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                    MyLog.i("mapold", "mapold" + params);
                    // The user number, video number, data type "91" and sharing user number are
                    // serialized as JSON and AES-encrypted into the page's text parameter; if
                    // encryption throws, the parameter is sent empty.
                    JSONObject param = new JSONObject(params);
                    String url_final = "";
                    try {
                        url_final = AESUtil.encryptAES(param.toJSONString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    WebConfigure practiceWebConfigure = new WebConfigure();
                    practiceWebConfigure.setType("");
                    practiceWebConfigure.setNo("");
                    practiceWebConfigure.setTitle("课后练习");
                    practiceWebConfigure.setDescribe("");
                    practiceWebConfigure.setImageUrl("");

                    practiceWebConfigure.setUrl(MCBaseAPI.ROOT_URL + "/appPage/exercise/list.html?text=" + url_final);
                    Intent practiceWebIntent = new Intent();
                    practiceWebIntent.setClass(this, WebViewA.class);
                    practiceWebIntent.putExtra("webConfigure", practiceWebConfigure);
                    goActivity(practiceWebIntent);
                } else {
                    showToast("该功能只对会员用户开放！");
                }
                break;
            case R.id.collection:
                uploadCollection();
                break;
            case R.id.download_video2: //下载视频
                MyLog.i(tag, "下载视频");
                if (videoView != null) {
                    videoView.downloadView();
                }
                break;
        }
    }

    /**
     * 显示数据
     */
    private void showData() {
        if (StringUtil.checkNull(webConfigure.getUrl())) {
            webConfigure.setUrl(GlobalObject.getDetailUrl("15", webConfigure.getNo()));
        }
        if (info == null) { //没有获取到数据
            return;
        }
        // Headers are removed before being re-added so that repeated loads do not stack copies;
        // the empty-comment header is dropped too and getAskData adds it back when there are still
        // no comments.
        headViewLL.removeAllViews(); //清除所有view
        listView.removeHeaderView(headViewLL);
        listView.removeHeaderView(webView);
        listView.removeHeaderView(notRelpyTV);
        //连续剧集
        if (info.get("videoSeriseList") != null && info.get("videoSeriseList") instanceof List
                && ((List) info.get("videoSeriseList")).size() > 0) {
            headViewLL.addView(videoDetailSeriseView); //显示连续剧集
            videoDetailSeriseView.showData((List) info.get("videoSeriseList"), videoNo);
        }
        //短视频
        if (info.get("recomendShortVideoList") != null && info.get("recomendShortVideoList") instanceof List
                && ((List) info.get("recomendShortVideoList")).size() > 0) {
            headViewLL.addView(videoDetailShortView); //显示短视频
            videoDetailShortView.showShortVideoData((List) info.get("recomendShortVideoList"));
        }
        //老师
        if (info.get("teacherList") != null && info.get("teacherList") instanceof List
                && ((List) info.get("teacherList")).size() > 0) {
            headViewLL.addView(videoDetailTeaherView); //显示老师
            videoDetailTeaherView.showData((List) info.get("teacherList"));
        }
        //推荐课程
        if (info.get("recommendVideoList") != null && info.get("recommendVideoList") instanceof List
                && ((List) info.get("recommendVideoList")).size() > 0) {
            headViewLL.addView(videoDetailRecommendView); //显示推荐课程
            videoDetailRecommendView.showData((List) info.get("recommendVideoList"));
        }

        // Loading the intro URL also leads to a comment refresh once the page finishes, through
        // the completion callback set in initView.
        webView.loadUrl(webConfigure.getUrl());
        listView.addHeaderView(headViewLL); //更新listview
        listView.addHeaderView(webView);
        // testCount is read as an int with 0 as the default, so a missing or non-numeric value
        // hides the practice button.
        if (StringUtil.toInt(info.get("testCount"), 0) > 0) { //课后练习
            practiceBtn.setVisibility(View.VISIBLE);
        } else {
            practiceBtn.setVisibility(View.GONE);
        }

        loadingDialog.dismiss();

    }

    @Override
    protected void onBackKey() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) { //横向
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            videoView.setFull(false);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) { //竖向
            finishAnim();
        }
    }

    /**
     * 点击效果
     */
    private View.OnClickListener myOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BottomLineTextView btn = (BottomLineTextView) v;
            updateSelectBtn(btn);
            if (btn.getViewTag() == 4) { //笔记
                videoNoteView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                pdfView.setVisibility(View.GONE);
                bottom_ll.setVisibility(View.VISIBLE);
                // Notes are loaded for the current video each time the note tab is opened.
                videoNoteView.showData(videoNo);

            } else if (btn.getViewTag() == 3) { //pdf
                videoNoteView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                pdfView.setVisibility(View.VISIBLE);
                bottom_ll.setVisibility(View.GONE);

            } else {
                videoNoteView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                pdfView.setVisibility(View.GONE);
                bottom_ll.setVisibility(View.VISIBLE);
                listView.setSelection(btn.getViewTag() + 1);
            }

        }
    };

    /**
     * 购买视频
     */
    public void buyVideo() {
        if (info == null) {
            return;
        }
        Map videoMap = (Map) info.get("video");
        MyLog.i(tag, "videoOnClick videoInfo: " + videoMap);
        // With a price of 500 points and 300 points held, the dialog is shown and no order is
        // made.
        if (StringUtil.toInt(videoMap.get("saleIntegral")) > LoginUserManage.getInstance().getPersonalUserInfo().getIntegral()) { //积分不够
            loadingDialog.dismiss();
            QFDialogView.showAialog("您的积分不够！");
            return;
        }
        //提交订单
        JSONArray orderSubItems = new JSONArray();
        JSONObject map = new JSONObject();
        // Most values are joined with an empty string, so an absent key is sent as the text
        // "null"; the image and title are put as the raw values.
        map.put("sale_id", "" + videoMap.get("saleId"));
        map.put("data_no", "" + videoMap.get("videoNo"));
        map.put("num", "1");
        map.put("standard_price", "" + videoMap.get("salePrice"));
        map.put("standard_points", "" + videoMap.get("saleIntegral"));
        map.put("member_price", "" + videoMap.get("saleVipPrice"));
        map.put("member_points", "" + videoMap.get("saleVipIntegral"));
        map.put("item_image", videoMap.get("videoImage"));
        map.put("item_title", videoMap.get("videoName"));
        orderSubItems.add(map);
        MyLog.i(tag, "videoOnClick orderSubItems: " + orderSubItems);

        Intent intent = new Intent();
        intent.putExtra("orderCommodity", orderSubItems.toJSONString());
        intent.putExtra("orderType", "0");
        intent.setClass(this, PlaceAnOrderA.class);
        goActivity(intent);
    }

    /**
     * Decides whether the viewer may play: a purchase makes it playable; otherwise it plays when
     * both the normal price and points are zero, or when a VIP member sees both VIP price and VIP
     * points at zero. For example a price of 9.9 with VIP price 0 and VIP points 0 plays only for
     * VIP members.
     */
    private void playVideo() {
        if (videoInfo == null) {
            return;
        }
        // Missing or unreadable prices count as 0, which makes such a video free.
        final float salePrice = StringUtil.toFloat(videoInfo.get("salePrice"), 0);
        final int saleIntegral = StringUtil.toInt(videoInfo.get("saleIntegral"), 0);
        final float saleVipPrice = StringUtil.toFloat(videoInfo.get("saleVipPrice"), 0);
        final int saleVipIntegral = StringUtil.toInt(videoInfo.get("saleVipIntegral"), 0);

        InterFace.isBuyCourse("" + videoInfo.get("videoNo"), "0", new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                MyLog.i(tag, "playVideo base: " + base);
                // A success with a map result is taken as bought.
                if (InterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null
                        && base.getResult() instanceof Map) {
                    isBuyVideo = true;
                    playVideo(videoInfo, true);
                } else {
                    isBuyVideo = false;
                    // Prices below 0.001 are treated as zero, so a float price that is near zero
                    // still counts as free.
                    if (salePrice < 0.001 && saleIntegral == 0) {
                        playVideo(videoInfo, true);
                    } else {
                        if (LoginUserManage.isVip() && saleVipPrice < 0.001 && saleVipIntegral == 0) {
                            playVideo(videoInfo, true);
                        } else {
                            playVideo(videoInfo, false);
                        }
                    }
                }
            }
        });
    }

    /**
     * 课程视频播放
     */
    private void playVideo(Map videoMap, boolean allowPlay) {
        videoView.getNavView().getTitleTV().setText("" + videoMap.get("videoName")); //标题
        if (allowPlay) { //允许视频播放
            videoView.getPlayInfoView().setVisibility(View.GONE);

            // A video with a file URL also gets the PDF tab and panel filled with that document.
            if (!StringUtil.checkNull(videoMap.get("fileUrl"))) { //播放文档
                pdfTV.setVisibility(View.VISIBLE);
                pdfView.setVisibility(View.VISIBLE);
                pdfView.showData("" + videoMap.get("fileUrl"));
            } else {
                pdfTV.setVisibility(View.GONE);
                pdfView.setVisibility(View.GONE);
            }


            // Playback begins with the ad player; the main player starts when the ad is closed.
            playVide("" + videoMap.get("videoNo")); //播放视频
        } else {
            // A blocked video shows only the top bar and a cover with the video image, a VIP
            // button for non-members and a buy button, and hides the PDF panel and the ad player.
            videoView.getNavView().setVisibility(View.VISIBLE);
            videoView.getController().setVisibility(View.GONE);

            PlayInfoView playInfoView = videoView.getPlayInfoView();
            playInfoView.getBackImageView().url(MCBaseAPI.IMG_URL + videoMap.get("videoImage"));
            playInfoView.setVisibility(View.VISIBLE);
            playInfoView.getIntroduceLL().setVisibility(View.GONE);
            playInfoView.getBackImageView().setBackgroundColor(R.color.black);

            playInfoView.getBtn1().setVisibility(View.GONE);
            playInfoView.getBtn2().setVisibility(LoginUserManage.isVip() ? View.GONE : View.VISIBLE); //购买会员按钮
            playInfoView.getBtn3().setVisibility(View.VISIBLE); //购买按钮
            playInfoView.getBtn4().setVisibility(View.GONE);

            pdfTV.setVisibility(View.GONE);
            pdfView.setVisibility(View.GONE);

            videoAdView.setVisibility(View.GONE);
        }
    }

    /**
     * 判断是否收藏
     */
    private void isCollection() {
        serviceApi.isCollection("15", videoNo, new DataRequestSynchronization.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (base != null && base.getCode().equals("success") && base.getResult() instanceof Map) {
                    Map countMap = (Map) base.getResult();
                    if (countMap.get("count").equals("1")) {
                        collectionBtn.setImageResource(R.drawable.detail_bottom_btn_shouchang_2);
                    } else {
                        collectionBtn.setImageResource(R.drawable.detail_bottom_btn_shouchang_1);
                    }
                }
            }
        });

    }

    /**
     * 收藏
     */
    private void uploadCollection() {
        loadingDialog.show();
        serviceApi.uploadCollection("15", videoNo, "" + webConfigure.getTitle(), null, new DataRequestSynchronization.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (base != null) {
                    if (base.getCode().equals("success")) {
                        if (base.getResult() == null) {
                            collectionBtn.setImageResource(R.drawable.detail_bottom_btn_shouchang_1);
                        } else {
                            collectionBtn.setImageResource(R.drawable.detail_bottom_btn_shouchang_2);
                        }
                        new DataRequestSynchronization(new Handler(), VideoDetailA.this).collectionlist(null);
                    } else {
                        Toast.makeText(VideoDetailA.this, ""
                                + base.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                // The loading dialog is dismissed on every answer, including a null one.
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Starts the ad player, not the main one, and shows the bottom bar; the main video starts from
     * the ad player's close listener.
     */
    private void playVide(String videoNo) {
        videoAdView.startPlay(videoNo);
        bottom_ll.setVisibility(View.VISIBLE);
    }

    /**
     * 更新按钮选择
     */
    private void updateSelectBtn(BottomLineTextView btn) {
        if (selectBottomLineTextView == btn) { //点的是同一个
            return;
        }
        if (selectBottomLineTextView != null) {
            selectBottomLineTextView.setTextSize(14);
            // TextView.setTextAppearance(int) exists only from API 23, so older devices get the
            // size change without the style.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                selectBottomLineTextView.getTitelTV().setTextAppearance(R.style.TextStyleNormal);
            }
            selectBottomLineTextView.setShowSpace(false);
        }
        selectBottomLineTextView = btn;
        selectBottomLineTextView.setTextSize(16);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            selectBottomLineTextView.getTitelTV().setTextAppearance(R.style.TextStyleHighlight);
        }
        selectBottomLineTextView.setShowSpace(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MyLog.i(tag, "onConfigurationChanged:" + newConfig.getLayoutDirection());
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) { //横向
            videoView.setFull(true);
            videoAdView.setFull(true);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) { //竖向
            videoView.setFull(false);
            videoAdView.setFull(false);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.startPlay();
        }
        if (videoAdView != null) {
            videoAdView.startPlay();
        }
        if ("0".equals(LoginUserManage.getInstance().getPersonalUserInfo().getStatue())) { //未认证
            LoginUserManage.showAuthAlertView(new QFDialogView.BtnClick() {
                @Override
                public void btnClick(Dialog dialog, View view, String title) {
                    dialog.dismiss();
                    finishAnim();
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyLog.i(tag, "onPause:");
        if (videoView != null && !YTBApplication.getInstance().isBackPlayVideo()) {
            videoView.stopPlay();
        }
        if (videoAdView != null) {
            videoAdView.stopPlay();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        MyLog.i(tag, "onStop:");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyLog.i(tag, "onDestroy:");
        if (videoView != null) {
            videoView.reset();
        }
        if (videoAdView != null) {
            videoAdView.videoAdRecord(6); //广告关闭记录
            videoAdView.reset();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { //返回键
            // Back closes the top overlay first. With none open, it goes to onBackKey, and if that
            // closes the page, the study clock-in is reported with code "2".
            if (views.size() > 0) {
                View view = (View) views.get(views.size() - 1);
                viewsRL.removeView(view);
                views.remove(view);
            } else {
                onBackKey();
                if (isFinishing()) {
                    StudyClockInView.showStudyClockInView( //关闭课程视频
                            LoginUserManage.getInstance().getPersonalUserInfo().getNo(), "2",
                            "15", videoNo);
                }
            }
            // Every back press is consumed here, so the default back handling never runs; the page
            // closes only through onBackKey.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
