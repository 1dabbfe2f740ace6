/*
 * Shows one examination course with a player, the course series, its teachers, recommended series
 * and a paged question list, and lets the user reserve, buy, ask, share, collect, read its PDF and
 * open practice. onCreate reads dataNo and calls initView and then resetView, which fetches detail
 * info; showData then drives playVideo, getAskData, isCollection and getAd. Switching course
 * anywhere rewrites the shared dataNo before reloading, so every later request follows the new
 * course. Overlay panels (intro page, teacher info, course list, PDF) are stacked in viewsRL and
 * tracked in views, and close buttons and the back key pop the topmost one.
 */
package com.calravan.ytb.TrainingCenter;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import androidx.core.content.res.ResourcesCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.player.AliPlayer;
import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.InstanceEntity.PageJumpManagement;
import com.calravan.ytb.QFView.BarrageView.RoomChatBarrageView;
import com.calravan.ytb.QFView.QFDialogView;
import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.QFView.QFReply.QFReplyView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.ShareA;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.adapter.AskAdapter;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Advertisement;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.ShareObject;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.video.PlayInfoView;
import com.calravan.ytb.video.PlayInterface;
import com.calravan.ytb.video.PlayView;
import com.calravan.ytb.view.AdapterReplyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ExaminationDetailA extends BaseFragmentActivity implements View.OnClickListener {
    private PlayView playView;
    private XListView listView;
    private AskAdapter replyAdapter;
    private String dataNo;
    /**
     * Full detail response from initData; the reservation handler reads startTime, endTime,
     * courseName and courseNo from its top level.
     */
    private Map info;
    /**
     * Question rows shown by replyAdapter; its size also sets the page number requested in
     * getAskData.
     */
    private List askDatas = new ArrayList();
    private LinearLayout recommendViewLL;
    private HorizontalSetView horizontalSetView;
    private TeacherSetView teacherSetView;
    private VerticalSetView recommondSeriseView;
    private QFReplyView replyView;
    private String askContent;
    private List<String> askImagePaths;
    private TextView notRelpyTV;
    private QFImageView adImageView;
    private HorizontalSetView courseNameView;
    private QFImageView lookPdf;
    private EvPdfView pdfView;
    private RelativeLayout viewsRL;
    /**
     * Stack of overlay panels in the order they were added to viewsRL; the last entry is the
     * visible one and is the one every close handler and the back key remove.
     */
    private List views = new ArrayList();
    /**
     * Series item currently highlighted, so the next selection can restore its title color before
     * marking the new one.
     */
    private SeriseView selectView = null;
    private PopWebView webView;
    private QFImageView collectionBtn, downloadBtn;
    private QFImageView practiceBtn;
    private RoomChatBarrageView popRoomChat;
    private RoomChatView roomChatView;
    /**
     * Set while a question request is in flight so overlapping calls to getAskData return without
     * sending a second request.
     */
    private boolean isLoadingAsk = false;
    private boolean isScroll = false;
    private LinearLayout bottomLL;

    /**
     * Course map last passed to playVideo; the collection, PDF and share steps read courseName and
     * pdfPath from it, so it must be set before those buttons are used.
     */
    private Map playInfo;

    /**
     * Created in onCreate and acquired/released in onResume/onPause.
     */
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Filled by the share-info request in playVideo; stays null until a successful response, and
     * the share button does nothing while it is null.
     */
    private ShareObject shareObject = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for the whole time this window is shown, alongside the wake lock
        // taken in onResume.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        View view = initNavBar(R.layout.a_examination_detail);
        addContentView(view, params);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        // The wake lock is created before the dataNo check so that onResume and onPause can still
        // acquire and release it when the page returns early with nothing to show.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
        dataNo = getIntent().getStringExtra("dataNo");
        // Without a course number there is nothing to request, so the views are never set up;
        // later code guards playView against null for this case.
        if (StringUtil.checkNull(dataNo)) {
            return;
        }
        initView();
        resetView();
    }


    /**
     * Switches the player between full screen and inline layout by orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int screenOrientation = getResources().getConfiguration().orientation;
        // Configuration.ORIENTATION_LANDSCAPE is 2 and ORIENTATION_PORTRAIT is 1; any other value
        // leaves the window flags unchanged.
        if (screenOrientation == 2) {//横屏
            playView.setFull(true);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (screenOrientation == 1) {
            playView.setFull(false);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Builds the player callbacks, the list header made of four section views, the question list,
     * the bottom bar and the reply popup; it runs once, before resetView starts any request.
     */
    private void initView() {
        playView = findViewById(R.id.play_view);
        playView.setPlayInfoViewOnClickListener(new PlayInterface.PlayInfoViewOnClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btn4: //预约
                        QFLoadBtn btn4 = playView.getPlayInfoView().getBtn4();
                        // The button text doubles as the reserved state, set either here after a
                        // grant or by playVideo from the saved preference, so a second tap does
                        // nothing.
                        if ("已预约".equals(btn4.getText())) {
                            return;
                        }
                        // Both calendar permissions are requested under code 321, and the callback
                        // below only acts on the WRITE_CALENDAR result for that code.
                        privilegeManagement(new String[]{Manifest.permission.WRITE_CALENDAR,
                                Manifest.permission.READ_CALENDAR}, 321, 23, new QFHttpInterface.OnRequestPermissionsListener() {

                            public void onRequestPermissions(int requestCode, String permission, int grantResult) {

                                if (Manifest.permission.WRITE_CALENDAR.equals(permission) && requestCode == 321) {
                                    // A grantResult of 0 is PackageManager.PERMISSION_GRANTED; any
                                    // other value shows a dialog telling the user to enable the
                                    // calendar permission in settings.
                                    if (grantResult == 0) {
                                        String startTime = info.get("startTime") + "";
                                        long mills = TimeUtil.stringDate2Sec(startTime, null) / 1000;
                                        String endTime = info.get("endTime") + "";
                                        long mille = TimeUtil.stringDate2Sec(endTime, null) / 1000;
                                        YTBApplication.addCalendarEvent(ExaminationDetailA.this, "宠医客直播预约", StringUtil.nonEmpty((String) info.get("courseName")), mills, mille, 10);

                                        btn4.setText("已预约");
                                        // The flag is keyed by courseNo, so playVideo shows the
                                        // reserved text again the next time this course opens.
                                        application.setBooleanToSharePreferences("yuYueZhiBo", info.get("courseNo") + "", true);
                                    } else {
                                        QFDialogView.showWaringDialog2(ExaminationDetailA.this, "您好！预约功能需要保存提醒事件到您的日历，需要访问您手机日历的权限，请前往\"应用\">\"宠医客\">\"权限\" 中打开\"日历\"权限，谢谢!");
                                    }
                                }
                            }
                        });

                        break;
                    case R.id.btn3: //购买
                        // The button stays in its loading state until the callback runs, and
                        // stopLoading is reached whether or not a URL came back.
                        final QFLoadBtn buyBtn = (QFLoadBtn) view;
                        buyBtn.startLoading();
                        InterFace.getExaminationBuyUrl(new QFHttpInterface.RequestDataCallBack() {
                            @Override
                            public void completeback(Base base, Exception e) {
                                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                                    // Only a String result is treated as the purchase page URL;
                                    // other results just stop the loading state.
                                    if (base.getResult() != null && base.getResult() instanceof String) {
                                        WebConfigure webConfigure = new WebConfigure();
                                        webConfigure.setType("");
                                        webConfigure.setNo("");
                                        webConfigure.setTitle("");
                                        webConfigure.setDescribe("");
                                        webConfigure.setImageUrl("");
                                        webConfigure.setUrl((String) base.getResult());
                                        Intent intent = new Intent();
                                        intent.setClass(ExaminationDetailA.this, WebViewA.class);
                                        intent.putExtra("webConfigure", webConfigure);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        // Started from the activity the application reports as
                                        // showing, with FLAG_ACTIVITY_NEW_TASK, rather than from
                                        // this activity.
                                        YTBApplication.getInstance().getShowActivity().startActivity(intent);
                                    }
                                }
                                buyBtn.stopLoading();
                            }
                        });
                        break;
                }
            }
        });
        playView.setStartPlayListener(new PlayInterface.StartPlayListener() {
            @Override
            public void startPlayListener(AliPlayer mAliyunVodPlayer, int status) {
                // Status 1 hides the cover panel with time, teachers and buttons so it no longer
                // sits over the playing video.
                if (status == 1) {
                    PlayInfoView playInfo = playView.getPlayInfoView();
                    playInfo.setVisibility(View.GONE);
                }
            }
        });
        adImageView = findViewById(R.id.ad_view);
        viewsRL = findViewById(R.id.views_rl);

        // Header row showing the current course name; a tap opens the course introduction page as
        // an overlay.
        courseNameView = new HorizontalSetView(this);
        courseNameView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        courseNameView.getLineLL().setVisibility(View.VISIBLE);
        courseNameView.getMoreTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text1, null));
        courseNameView.getMoreTV().setTextSize(12);
        courseNameView.getMoreTV().setText("查看介绍");
        courseNameView.setVisibility(View.GONE);
        courseNameView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MyLog.i(tag, "点击了课程名称，查看课程介绍");
                // The intro panel is created once and reused; each tap reloads the URL for the
                // current dataNo and pushes the panel on the overlay stack again.
                if (webView == null) {
                    webView = new PopWebView(ExaminationDetailA.this);
                    webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    webView.setViewOnClick(new VideoListView.ViewOnClick() {

                        @Override
                        public void closeOnClick() {
                            // Pops the topmost overlay, which is the intro panel when it was the
                            // last one opened.
                            View view = (View) views.get(views.size() - 1);
                            viewsRL.removeView(view);
                            views.remove(view);
                        }
                    });
                }
                String url = GlobalObject.getDetailUrl("83", dataNo);
                webView.loadUrl(url);
                viewsRL.addView(webView);
                views.add(webView);
            }
        });

        horizontalSetView = new HorizontalSetView(this);
        horizontalSetView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        horizontalSetView.getLineLL().setVisibility(View.VISIBLE);
        horizontalSetView.setVisibility(View.GONE);
        // Series row: tapping an entry highlights it, renames the header and, when it is a
        // different course, switches playback to it.
        horizontalSetView.setSelectOnClick(new HorizontalSetView.SelectOnClick() {

            @Override
            public void videoOnClick(View view, Object object) {
                MyLog.i("videoOnClick", "object: " + object);
                if (object instanceof Map) {
                    Map map = (Map) object;

                    if (selectView != null) {
                        selectView.getTitleTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text5, null));
                    }
                    selectView = (SeriseView) view;
                    selectView.getTitleTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));

                    courseNameView.getTitleTV().setText(map.get("courseName") + "");

                    // The highlight and name are updated before this check, so tapping the course
                    // already playing only restyles it.
                    if (dataNo.equals(map.get("courseNo"))) {
                        return;
                    }
                    // dataNo is rewritten before the reloads below because each of them reads it
                    // to decide which course to request.
                    dataNo = map.get("courseNo") + "";

                    if (playView != null) {
                        playView.reset();
                        playView.setVisibility(View.VISIBLE);
                    }
                    // Unlike initData, this path reuses the series item map for playback and
                    // refreshes teachers, questions and collection state separately, without
                    // fetching detail info or the ad again.
                    playVideo(map);
                    getCourseTeacherList();
                    getAskData(false);
                    isCollection();
                }
            }

            @Override
            public void titleOnClick() {
            }

        });
        teacherSetView = new TeacherSetView(this);
        teacherSetView.getLineLL().setVisibility(View.VISIBLE);
        teacherSetView.setVisibility(View.GONE);
        teacherSetView.setSelectOnClick(new VideoDetailItemView.SelectOnClick() {

            @Override
            public void videoOnClick(Object object) {
                MyLog.i("videoOnClick", "object: " + object);
                // Opens a teacher info overlay; from it the user can open a course list for one of
                // the teacher's series and pick a course there.
                Map map = (Map) object;

                final TeacherInfoView teacherInfoView = new TeacherInfoView(ExaminationDetailA.this);
                teacherInfoView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                teacherInfoView.setViewOnClick(new TeacherInfoView.ViewOnClick() {

                    @Override
                    public void closeOnClick() {
                        View view = (View) views.get(views.size() - 1);
                        viewsRL.removeView(view);
                        views.remove(view);
                    }

                    @Override
                    public void selectSerise(Map map) {
                        MyLog.i("selectSerise", "object:" + map);
                        final ExaminationListView examinationListView = new ExaminationListView(ExaminationDetailA.this);
                        examinationListView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                        examinationListView.setViewOnClick(new ExaminationListView.ViewOnClick() {

                            @Override
                            public void closeOnClick() {
                                View view = (View) views.get(views.size() - 1);
                                viewsRL.removeView(view);
                                views.remove(view);
                            }
                        });
                        examinationListView.setSelectVideoOnClick(new ExaminationListView.SelectVideoOnClick() {

                            @Override
                            public void selectVideo(Map map) {
                                MyLog.i("selectVideo", "map: " + map);
                                // Picking a course from the list reloads the whole page through
                                // resetView and then closes every open overlay, emptying the
                                // stack.
                                dataNo = map.get("courseNo") + "";
                                resetView();
                                for (Object object : views) {
                                    View view = (View) object;
                                    viewsRL.removeView(view);
                                }
                                views.clear();

                            }
                        });
                        examinationListView.showCourseList(map.get("class_id") + "", map.get("class_name") + "");
                        viewsRL.addView(examinationListView);
                        views.add(examinationListView);
                    }
                });
                teacherInfoView.show(map.get("lecturerId") + "", "9");
                viewsRL.addView(teacherInfoView);
                views.add(teacherInfoView);
            }

            @Override
            public void titleOnClick() {
            }
        });

        // Recommended series section; its title and more controls are fixed here and its items
        // open the series in AllExaminationA.
        recommondSeriseView = new VerticalSetView(this);
        recommondSeriseView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        recommondSeriseView.getTitleTV().setText("推荐系列");
        recommondSeriseView.getNextIcon().setVisibility(View.GONE);
        recommondSeriseView.getMoreTV().setVisibility(View.GONE);
        recommondSeriseView.setVisibility(View.GONE);
        recommondSeriseView.setSelectOnClick(new VerticalSetView.SelectOnClick() {

            @Override
            public void videoOnClick(Object object) {
                Map map = (Map) object;

                Intent intent = new Intent();
                intent.setClass(ExaminationDetailA.this, AllExaminationA.class);

                intent.putExtra("classId", map.get("class_id") + "");
                intent.putExtra("className", map.get("class_name") + "");
                goActivity(intent);
            }

            @Override
            public void titleOnClick() {
            }
        });

        // Container for the four section views, added to the question list as its header so they
        // scroll together with the questions.
        recommendViewLL = new LinearLayout(this);
        recommendViewLL.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        recommendViewLL.setOrientation(LinearLayout.VERTICAL);
        recommendViewLL.addView(courseNameView);
        recommendViewLL.addView(horizontalSetView);
        recommendViewLL.addView(teacherSetView);
        recommendViewLL.addView(recommondSeriseView);

        replyAdapter = new AskAdapter(this, "83");
        // A reply to an existing question reopens the popup with the saved draft and the target
        // question map.
        replyAdapter.setReplyTwoLeveListener(new AdapterReplyView.ReplyTwoLeveListener() {
            @Override
            public void replyTwoLeve(Map data) {
                replyView.showPopWindow(askContent, askImagePaths, data);
            }
        });

        replyAdapter.setDeleteReplyCompleteListener(new AskAdapter.DeleteReplyCompleteListener() {
            @Override
            public void deleteReplyComplete(Base base) {
                // After a delete the question list is reloaded from the first page; a failure only
                // shows the server message.
                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                    getAskData(false);
                } else {
                    showToast(base.getMessage());
                }
            }
        });
        listView = findViewById(R.id.xlist_view);

        listView.setAdapter(replyAdapter);
        listView.addHeaderView(recommendViewLL);
        // Pull refresh and load more start disabled; getAskData turns load more on only when the
        // server count exceeds the loaded rows.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
            }
        });

        bottomLL = findViewById(R.id.bottom_ll);
        // The bottom bar stays hidden until showData has detail info to act on.
        bottomLL.setVisibility(View.GONE);

        findViewById(R.id.ask_tv).setOnClickListener(this);
        findViewById(R.id.share_iv).setOnClickListener(this);
        lookPdf = findViewById(R.id.look_pdf);
        lookPdf.setOnClickListener(this);
        practiceBtn = findViewById(R.id.practice_iv);
        practiceBtn.setOnClickListener(this);
        practiceBtn.setVisibility(View.GONE);
        downloadBtn = findViewById(R.id.download_video2);
        downloadBtn.setOnClickListener(this);
        downloadBtn.setVisibility(View.GONE);
        collectionBtn = findViewById(R.id.collection);
        collectionBtn.setOnClickListener(this);
        popRoomChat = findViewById(R.id.pop_room_chat);
        popRoomChat.setOnClickListener(this);
        popRoomChat.setVisibility(View.GONE);
        roomChatView = findViewById(R.id.room_chat_view);
        roomChatView.setVisibility(View.GONE);
        // Links the chat panel to the barrage view so both show the same chat room.
        roomChatView.barrageView = popRoomChat;
        roomChatView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                roomChatView.setVisibility(View.GONE);
            }
        });
        replyView = new QFReplyView(this, new QFReplyView.CloseViewListener() {
            @Override
            public void closeView(int type, String content, List<String> imagePaths, Object object) {
                // The draft text and images are kept on every close, so reopening the popup
                // restores them; they are cleared only after a successful submit.
                askContent = content;
                askImagePaths = imagePaths;
                if (dataNo == null) {
                    return;
                }
                // Only close type 2 submits; a non-null object means a reply, and its doctorNo and
                // askId identify the question being answered, otherwise both stay empty for a new
                // question.
                if (type == 2) {
                    String repDoctorNo = "", repAskId = "";
                    if (object != null) {
                        Map map = (Map) object;
                        repDoctorNo = map.get("doctorNo") + "";
                        repAskId = map.get("askId") + "";
                    }
                    loadingDialog.show();
                    serviceApi.insertAsk("83", dataNo, LoginUserManage.getInstance().getPersonalUserInfo().getNo(), content.trim(), repDoctorNo, repAskId, (ArrayList<String>) imagePaths, new DataRequestSynchronization.RequestDataCallBack() {
                        @Override
                        public void completeback(Base base, Exception e) {
                            loadingDialog.dismiss();
                            if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                                askContent = "";
                                askImagePaths = null;
                            }
                            // The list reloads from the first page whether or not the submit
                            // succeeded.
                            getAskData(false);
                            MyLog.i("closeView", "getResult:" + base.getResult());
                        }
                    });
                }
            }
        });
        // Caps a question at four attached images.
        replyView.setMaxImageCount(4);

    }

    /**
     * Reloads the page for the current dataNo: resets the player and requests detail info, which
     * in turn drives showData and getAd.
     */
    private void resetView() {
        LoginUserManage.uploadUserData();
        if (StringUtil.checkNull(dataNo)) {
            return;
        }
        if (playView != null) {
            playView.reset();
            playView.setVisibility(View.VISIBLE);
        }
        initData();

    }


    /**
     * Hides the ad slot, fetches the ad list for the course and shows one entry chosen at random;
     * the slot stays hidden on failure or an empty list.
     */
    public void getAd() {
        adImageView.setVisibility(View.GONE);
        InterFace.getAdList("34", dataNo, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                    if (base.getResult() != null && base.getResult() instanceof List) {
                        final List<Advertisement> list = JSON.parseArray(base.getResult().toString(), Advertisement.class);
                        if (list == null || list.size() == 0) {
                            return;
                        }
                        MyLog.i("getAd", "list: " + list);
                        Random random = new Random();
                        // nextInt(size) gives an index from 0 to size minus 1, so with three ads
                        // each of indexes 0, 1 and 2 can be picked.
                        final int i = random.nextInt(list.size());
                        MyLog.i("getAd", "i: " + i);
                        final Advertisement advertisement = list.get(i);
                        MyLog.i("getAd", "advertisement: " + advertisement);
                        QFDownloadImage.httpDownload(MCBaseAPI.IMG_URL + advertisement.getSmallImg(), new QFDownloadImage.Callback() {
                            @Override
                            public void completeBack(final Bitmap bitmap) {
                                MyLog.i("getAd", "bitmap: " + bitmap);
                                // The height keeps the image aspect ratio at full screen width,
                                // for example a 1080 wide screen and a 750 by 300 image give 1080
                                // * 300 / 750 = 432 pixels.
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Config.SCREEN_WIDTH * bitmap.getHeight() / bitmap.getWidth());
                                adImageView.setVisibility(View.VISIBLE);
                                adImageView.setLayoutParams(params);
                                adImageView.setImageBitmap(bitmap);
                                adImageView.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        PageJumpManagement.goDetail(ExaminationDetailA.this, "21", advertisement);
                                    }
                                });
                            }

                            @Override
                            public void errorBack(String msg) {
                                MyLog.i("getAd", "msg: " + msg);
                            }

                            @Override
                            public void progressBack(long percent, long total, long dltotal) {

                            }

                            @Override
                            public void saveCompleteBack(String basePath) {
                                MyLog.i("getAd", "savePath: " + basePath);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Applies the detail response: the nested info map supplies the course to play, and the
     * teacherList, seriseList and recommondSeries lists each show their section only when present
     * and non-empty.
     */
    private void showData(Map info) {
        this.info = info;
        if (info == null) {
            return;
        }
        Map map = (Map) info.get("info");
        // dataNo is replaced by the courseNo inside the nested info map, so the requests that
        // follow use the server's course number.
        dataNo = map.get("courseNo") + "";
        playView.getNavView().getTitleTV().setText(info.get("courseName") + "");
        playView.getController().setVisibility(View.GONE);
        courseNameView.setVisibility(View.VISIBLE);
        courseNameView.getTitleTV().setText(map.get("courseName") + "");
        bottomLL.setVisibility(View.VISIBLE);
        playVideo(map);
        getAskData(false);
        isCollection();

        // The teacher section is only ever shown here, never hidden, so it keeps its earlier state
        // when the list is missing; getCourseTeacherList is the path that also hides it.
        if (info.get("teacherList") != null && info.get("teacherList") instanceof List && ((List) info.get("teacherList")).size() > 0) {
            teacherSetView.setVisibility(View.VISIBLE);
            teacherSetView.showData((List) info.get("teacherList"));
        }
        if (info.get("seriseList") != null && info.get("seriseList") instanceof List && ((List) info.get("seriseList")).size() > 0) {
            horizontalSetView.setVisibility(View.VISIBLE);
            // dataNo is passed so the series row can mark the course being played.
            horizontalSetView.showExaminationData((List) info.get("seriseList"), dataNo);
        } else {
            horizontalSetView.setVisibility(View.GONE);
        }
        if (info.get("recommondSeries") != null && info.get("recommondSeries") instanceof List && ((List) info.get("recommondSeries")).size() > 0) {
            recommondSeriseView.setVisibility(View.VISIBLE);
            recommondSeriseView.showExaminationSerise((List) info.get("recommondSeries"));
        } else {
            recommondSeriseView.setVisibility(View.GONE);
        }
    }


    /**
     * Decides whether the user may watch, then calls the two-argument playVideo; note that price
     * holds salePrice and salePrice holds saleVipPrice here.
     */
    private void playVideo(final Map map) {
        playInfo = map;
        popRoomChat.setVisibility(View.GONE);
        roomChatView.setVisibility(View.GONE);
        float price = StringUtil.toFloat(map.get("salePrice"), 0F),
                salePrice = StringUtil.toFloat(map.get("saleVipPrice"), 0F);
        int saleIntegral = StringUtil.toInt(map.get("saleIntegral"), 0),
                saleVipIntegral = StringUtil.toInt(map.get("saleVipIntegral"), 0);
        // Prices below 0.001 count as zero to absorb float rounding, so a course with price 0.0
        // and integral 0 plays without a purchase check.
        if (price < 0.001 && saleIntegral == 0) {
            playVideo(map, true);
        } else {
            // A VIP user also skips the check when both VIP price and VIP integral are zero;
            // everyone else waits for the server purchase query.
            if (LoginUserManage.isVip() && salePrice < 0.001 && saleVipIntegral == 0) {
                playVideo(map, true);
            } else {
                InterFace.isBuyCourse(map.get("courseNo") + "", "9", new QFHttpInterface.RequestDataCallBack() {
                    @Override
                    public void completeback(Base base, Exception e) {
                        boolean isBuy = false;
                        // Any successful response with a Map result counts as bought; errors or
                        // other results leave isBuy false.
                        if (InterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof Map) {
                            isBuy = true;
                        }
                        playVideo(map, isBuy);
                    }
                });
            }
        }
    }

    /**
     * Sets up the cover panel and side buttons for one course and chooses reservation, live or
     * replay mode from the current time, then fetches share info.
     */
    private void playVideo(Map map, boolean isBuy) {
        MyLog.i("setPlayInfo", "map:" + map);
        MyLog.i("setPlayInfo", "isBuy:" + isBuy);
        // The practice button needs a testCount above zero and the PDF button a non-empty pdfPath;
        // uploadCollection and the PDF viewer later read from this same map.
        practiceBtn.setVisibility(StringUtil.toInt(map.get("testCount")) > 0 ? View.VISIBLE : View.GONE);
        lookPdf.setVisibility(StringUtil.checkNull(map.get("pdfPath")) ? View.GONE : View.VISIBLE);
        playView.getNavView().getTitleTV().setText(map.get("courseName") + "");
        playView.getController().setVisibility(View.GONE);
        PlayInfoView playInfo = playView.getPlayInfoView();
        playInfo.setVisibility(View.VISIBLE);
        playInfo.getBackImageView().url(MCBaseAPI.IMG_URL + map.get("courseImage"));
        playInfo.getTimeTV().setText(StringUtil.nonEmpty(map.get("startTime")));
        playInfo.getTeacherTV().setText(StringUtil.nonEmpty(map.get("teachers")));

        // All four cover buttons are hidden first, so each time stage below only re-shows the ones
        // it needs.
        playInfo.getBtn1().setVisibility(View.GONE);
        playInfo.getBtn2().setVisibility(View.GONE);
        playInfo.getBtn3().setVisibility(View.GONE);
        playInfo.getBtn4().setVisibility(View.GONE);

        // Start is moved 1,800,000 ms (30 minutes) earlier, so a course starting at 20:00 enters
        // live mode from 19:30; when cur equals start or end exactly, none of the branches below
        // runs.
        long start = TimeUtil.stringDate2Sec(map.get("startTime") + "", null) - 1800000;
        long end = TimeUtil.stringDate2Sec(map.get("endTime") + "", null);
        long cur = System.currentTimeMillis();
        // In the reservation stage the buy button shows only for users who have not bought, and
        // the reserve button text comes from the saved preference.
        if (cur < start) {
            //预约阶段
            playInfo.getBtn3().setVisibility(isBuy ? View.GONE : View.VISIBLE);
            playInfo.getBtn4().setVisibility(View.VISIBLE);
            popRoomChat.setVisibility(View.GONE);
            boolean yuYueZhiBo = YTBApplication.getInstance().getBooleanForSharePreferences("yuYueZhiBo", map.get("courseNo") + "", false);
            if (yuYueZhiBo) {
                playInfo.getBtn4().setText("已预约");
            } else {
                playInfo.getBtn4().setText("预约观看");
            }
        } else if (start < cur && end > cur) {
            //直播阶段
            if (isBuy) {
                //播放直播
                playView.playLive(map.get("courseNo") + "", "9", "");
                // Live mode: the barrage is cleared and shown and the chat panel opens on the
                // course's chat room.
                popRoomChat.clearMsg();
                popRoomChat.setVisibility(View.VISIBLE);
                roomChatView.show(map.get("charRoomId") + "");
                roomChatView.setVisibility(View.VISIBLE);
            } else {
                playInfo.getBtn3().setVisibility(isBuy ? View.GONE : View.VISIBLE);
                popRoomChat.setVisibility(View.GONE);
            }
        } else if (end < cur) {
            //回看阶段
            if (isBuy) {
                //播放回放
                playView.playVideo(map.get("courseNo") + "", "9");
                // Replay mode: the barrage is shown with the chat panel closed; the user opens it
                // by tapping the barrage.
                popRoomChat.clearMsg();
                popRoomChat.setVisibility(View.VISIBLE);
                roomChatView.show(map.get("charRoomId") + "");
                roomChatView.setVisibility(View.GONE);
            } else {
                playInfo.getBtn3().setVisibility(isBuy ? View.GONE : View.VISIBLE);
                popRoomChat.setVisibility(View.VISIBLE);
            }
        }
        // The chat room is set again after the stage checks, so every stage, including reservation
        // and unbought ones, is bound to this course's room.
        roomChatView.show(map.get("charRoomId") + "");
        MyLog.i("RoomChatView", "map = " + map);

        // Share data is fetched for the current dataNo; the share button is shown only when a Map
        // result arrives and hidden otherwise.
        InterFace.getShareInfo("83", dataNo, new QFHttpInterface.RequestDataCallBack() {
			@Override
			public void completeback(Base base, Exception e) {
				if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof Map) {
					com.alibaba.fastjson.JSONObject mapData = (com.alibaba.fastjson.JSONObject) base.getResult();
					shareObject = new ShareObject();
					shareObject.setTitle(mapData.getString("title"));
					shareObject.setDescribe(mapData.getString("describe"));
					shareObject.setImageUrl(mapData.getString("imageUrl"));
					shareObject.setShareType(mapData.getString("dataType"));
					shareObject.setShareContentNo(mapData.getString("dataNo"));
					shareObject.setUrl(mapData.getString("url"));
					// The other field is a JSON string that is parsed again and attached only when
					// it parses to an object.
					if (mapData.getString("other") != null) {
						JSONObject otherMapData = JSONObject.parseObject(mapData.getString("other"));
						if (otherMapData != null) {
							shareObject.setShareInfo(otherMapData);
						}

					}
					shareObject.setShareItems(mapData.getString("shareItems"));
					findViewById(R.id.share_iv).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.share_iv).setVisibility(View.GONE);
				}
			}
		});
    }

    /**
     * Requests detail info for dataNo; on success showData runs before getAd, and on failure only
     * the server message is shown.
     */
    private void initData() {
        InterFace.getExaminationDetailInfo(dataNo, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof Map) {
                    info = (Map) base.getResult();
                    showData(info);
                    getAd();
                } else {
                    showToast(base.getMessage());
                }
            }
        });
    }

    /**
     * Loads one page of ten questions; with isRefresh false the list is emptied first, so the
     * request is for page 0, while with 20 rows already loaded it would be page 20 / 10 = 2.
     */
    public void getAskData(final boolean isRefresh) {
        if (isLoadingAsk) {
            return;
        }
        isLoadingAsk = true;
        if (!isRefresh) {
            askDatas.clear();
            replyAdapter.updateListView(askDatas);
        }

        serviceApi.getAsk("83", dataNo, askDatas.size() / 10, 10, new DataRequestSynchronization.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                    if (base.getResult() != null && base.getResult() instanceof List) {
                        askDatas.addAll((List) base.getResult());
                        replyAdapter.updateListView(askDatas);
                        // Load more stays on while fewer rows are loaded than the server count,
                        // for example 10 of 25.
                        if (askDatas.size() < base.getCount()) {
                            listView.setPullLoadEnable(true);
                        } else {
                            listView.setPullLoadEnable(false);
                        }
                    }
                }
                // With no rows a placeholder header is shown; it is created once and removed
                // before being added so the list never holds it twice.
                if (askDatas.size() == 0) {
                    if (notRelpyTV == null) {
                        notRelpyTV = new TextView(ExaminationDetailA.this);
                        notRelpyTV.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 200));
                        notRelpyTV.setGravity(Gravity.CENTER);
                        notRelpyTV.setTextColor(ResourcesCompat.getColor(ExaminationDetailA.this.getResources(), R.color.text1, null));
                        notRelpyTV.setTextSize(20);
                        notRelpyTV.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                        notRelpyTV.setText("没有评论，快来抢沙发");
                    }
                    listView.removeHeaderView(notRelpyTV);
                    listView.addHeaderView(notRelpyTV);
                    MyLog.i(tag, "addHeaderView:");
                } else {
                    listView.removeHeaderView(notRelpyTV);
                    MyLog.i(tag, "removeHeaderView:");
                }
                // Runs on every response, success or not, so the list indicators stop and
                // isLoadingAsk is reset.
                onLoad();
                isLoadingAsk = false;
            }
        });
    }

    /**
     * Refreshes the teacher section for the current dataNo, hiding it on failure or an empty list.
     */
    private void getCourseTeacherList() {
        InterFace.getCourseTeacherList("9", dataNo, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof List) {
                    List list = (List) base.getResult();
                    if (list.size() > 0) {
                        teacherSetView.setVisibility(View.VISIBLE);
                        teacherSetView.showData(list);
                    } else {
                        teacherSetView.setVisibility(View.GONE);
                    }
                } else {
                    teacherSetView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void isCollection() {
        // This reads dataNo, so after switching course in the series list it checks the course
        // now playing.
        serviceApi.isCollection("9", dataNo, new DataRequestSynchronization.RequestDataCallBack() {
            public void completeback(Base base, Exception e) {
                if (base != null) {
                    if (base.getCode().equals("success")) {
                        if (base.getResult() instanceof Map) {
                            Map map = (Map) base.getResult();
                            // A count of "1" selects the filled icon
                            // detail_bottom_btn_shouchang_2; any other count selects
                            // detail_bottom_btn_shouchang_1.
                            if (map.get("count").equals("1")) {
                                collectionBtn.setImageResource(R.drawable.detail_bottom_btn_shouchang_2);
                            } else {
                                collectionBtn.setImageResource(R.drawable.detail_bottom_btn_shouchang_1);
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * Toggles collection of the current course and sets the icon from the reply: a null result
     * gives the uncollected icon, anything else the collected one.
     */
    private void uploadCollection() {
        loadingDialog.show();
        // playInfo must already be set by playVideo; the collect button sits in the bottom bar
        // that showData reveals just before calling playVideo.
        serviceApi.uploadCollection("9", dataNo, playInfo.get("courseName") + "", null, new DataRequestSynchronization.RequestDataCallBack() {
            public void completeback(Base base, Exception e) {
                if (base != null) {

                    if (base.getCode().equals("success")) {
                        if (base.getResult() == null) {
                            collectionBtn.setImageResource(R.drawable.detail_bottom_btn_shouchang_1);
                        } else {
                            collectionBtn.setImageResource(R.drawable.detail_bottom_btn_shouchang_2);
                        }
                        // After a successful toggle the collection list is requested again through
                        // a new DataRequestSynchronization.
                        DataRequestSynchronization d = new DataRequestSynchronization(new Handler(), ExaminationDetailA.this);
                        d.collectionlist(null);
                    } else {
                        Toast.makeText(ExaminationDetailA.this, base.getMessage() + "", Toast.LENGTH_SHORT).show();
                    }
                }
                // The loading dialog is dismissed on every callback path, including failure.
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Ends both list indicators and stamps the refresh time; called after every question request.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ask_tv:
                // A null target opens the popup for a new top-level question with the saved draft.
                replyView.showPopWindow(askContent, askImagePaths, null);
                break;
            case R.id.live_back:
                onBackKey();
                break;
            case R.id.share_iv:
                if (shareObject != null) {
                    Intent intent = new Intent(ExaminationDetailA.this, ShareA.class);
                    intent.putExtra("shareObject", shareObject);
                    startActivity(intent);
                }
                break;
            case R.id.look_pdf:
                // The PDF panel is built once and reused; each open reloads the current course's
                // pdfPath and pushes the panel on the overlay stack.
                if (pdfView == null) {
                    pdfView = new EvPdfView(this);
                    pdfView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    // The close listener pops the topmost overlay, which is this panel when it was
                    // the last opened.
                    pdfView.setEnabled(false);
                    pdfView.setCloseListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            View view = (View) views.get(views.size() - 1);
                            viewsRL.removeView(view);
                            views.remove(view);
                        }
                    });
                }
                pdfView.showData("" + playInfo.get("pdfPath"));
                viewsRL.addView(pdfView);
                views.add(pdfView);
                break;
            case R.id.practice_iv:
                MyLog.i(tag, "课后练习");
                // The practice page receives user number, course number and type as a JSON object
                // encrypted by AESUtil and placed in the text query parameter.
                Map map = new HashMap();
                map.put("userNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                map.put("dataNo", dataNo);
                map.put("dataType", "83");
                MyLog.i("mapold", "mapold" + map);

                com.alibaba.fastjson.JSONObject jsonData = new com.alibaba.fastjson.JSONObject(map);
                String encryptedData = "";
                try {
                    encryptedData = AESUtil.encryptAES(jsonData.toJSONString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                WebConfigure webConfigure = new WebConfigure();
                webConfigure.setType("");
                webConfigure.setNo("");
                webConfigure.setTitle("练习");
                webConfigure.setDescribe("");
                webConfigure.setImageUrl("");
                webConfigure.setUrl(MCBaseAPI.ROOT_URL + "/appPage/exercise/practice.html?text=" + encryptedData);
                Intent intent = new Intent();
                intent.setClass(ExaminationDetailA.this, WebViewA.class);
                intent.putExtra("webConfigure", webConfigure);
                goActivity(intent);
                break;
            case R.id.download_video2:
                MyLog.i(tag, "下载视频");
                break;
            case R.id.collection:
                uploadCollection();
                break;
            case R.id.pop_room_chat:
                roomChatView.setVisibility(View.VISIBLE);
                break;
        }
    }



    /**
     * Takes the wake lock and resumes playback; a user whose status is "0" gets the authentication
     * alert, and any of its buttons closes this page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        wakeLock.acquire();
        if (playView != null) {
            playView.startPlay();
        }
        if ("0".equals(LoginUserManage.getInstance().getPersonalUserInfo().getStatue())) {
            LoginUserManage.showAuthAlertView(new QFDialogView.BtnClick() {
                @Override
                public void btnClick(Dialog dialog, View v, String flag) {
                    dialog.dismiss();
                    finishAnim();
                }
            });
        }
    }

    /**
     * Releases the wake lock; playback stops unless the application allows video to keep playing
     * in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        wakeLock.release();
        if (playView != null && !YTBApplication.getInstance().isBackPlayVideo()) {
            playView.stopPlay();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playView != null) {
            playView.reset();
        }
    }

    /**
     * Back first closes the topmost overlay, one per press, and finishes the activity only when
     * the stack is empty; the event is consumed either way.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (views.size() > 0) {
                //关闭上一个界面
                View view = (View) views.get(views.size() - 1);
                viewsRL.removeView(view);
                views.remove(view);

            } else {
                finish();
            }
            return true;//是否还要继续传递下去的flag
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Full-screen PDF panel with a header holding a back icon, the title and a close label; both
     * the icon and the label route to the same close listener.
     */
    public class EvPdfView extends LinearLayout implements OnClickListener {
        private final PdfView pdfView;
        private OnClickListener closeListener;

        public EvPdfView(Context context) {
            super(context);
            setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
            setOrientation(LinearLayout.VERTICAL);
            // Setting a listener, even null, makes the panel clickable, so taps on it do not fall
            // through to the views beneath.
            setOnClickListener(null);

            // Header controls are 40 density-scaled pixels tall, for example 80 pixels at a
            // density of 2.0.
            int btnHeight = (int) (40 * Config.DENSITY);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            LinearLayout titleLL = new LinearLayout(context);
            titleLL.setLayoutParams(params);

            addView(titleLL);

            ImageView backIV = new ImageView(context);
            params = new LinearLayout.LayoutParams(btnHeight, btnHeight);
            backIV.setLayoutParams(params);
            int p = (int) (5 * Config.DENSITY);
            backIV.setPadding(10, p, 10, p);
            backIV.setImageResource(R.drawable.back2);
            backIV.setOnClickListener(this);
            titleLL.addView(backIV);

            TextView titleTV = new TextView(context);
            // Width 0 with weight 1 lets the title take all header space left between the back
            // icon and the close label.
            params = new LinearLayout.LayoutParams(0, btnHeight, 1F);
            titleTV.setLayoutParams(params);
            titleTV.setGravity(Gravity.CENTER);
            titleTV.setMaxLines(2);
            titleTV.setTextSize(16);
            titleTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text5, null));
            titleTV.setText("文档");
            titleLL.addView(titleTV);

            TextView closeTV = new TextView(context);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, btnHeight);
            closeTV.setLayoutParams(params);
            closeTV.setGravity(Gravity.CENTER);
            closeTV.setPadding(10, 10, (int) (10 * Config.DENSITY), 10);
            closeTV.setMaxLines(2);
            closeTV.setTextSize(13);
            closeTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
            closeTV.setOnClickListener(this);
            closeTV.setText("关闭");
            titleLL.addView(closeTV);

            LinearLayout lineLL = new LinearLayout(context);
            lineLL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            lineLL.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.line1, null));
            addView(lineLL);

            pdfView = new PdfView(context);
            // Height 0 with weight 1 gives the PDF view all the height left below the header and
            // divider line.
            pdfView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1F));
            addView(pdfView);

        }

        public void showData(String pdfPath) {
            pdfView.showData(pdfPath);
        }

        public void setCloseListener(OnClickListener closeListener) {
            this.closeListener = closeListener;
        }

        /**
         * Handles both the back icon and the close label; with no listener set, neither does
         * anything.
         */
        @Override
        public void onClick(View v) {
            if (closeListener != null) {
                closeListener.onClick(v);
            }
        }
    }


}
