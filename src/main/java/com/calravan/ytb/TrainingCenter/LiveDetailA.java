/*
 * Runs a live-broadcast room screen. It resolves a room id from the intent, loads the
 * group-commodity URL and then the live detail, and builds a row of bottom tabs that switch
 * fragments. From the start and end times and the purchase status it decides whether to play the
 * stream, show a countdown, or offer replay, buy and appointment buttons. A MyHandler posts timed
 * messages (countdown tick, ad-video start, viewer-count polling, scheduled live start) to
 * onHandlerMessage, which ignores them until liveInfo is loaded. resetView must run whenever
 * roomId changes, and the lifecycle callbacks handle the wake lock, playback, picture-in-picture
 * and viewing-time reports.
 */
package com.calravan.ytb.TrainingCenter;

import android.app.Dialog;
import android.app.PictureInPictureParams;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.text.Html;
import android.text.Spanned;
import android.util.Rational;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.player.AliPlayer;
import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.InstanceEntity.PageJumpManagement;
import com.calravan.ytb.QFView.QFDialogView;
import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface.OnRequestPermissionsListener;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface.RequestDataCallBack;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.VideoPlaySettingA;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.advertisement.AutoAdView;
import com.calravan.ytb.advertisement.RoomAdView;
import com.calravan.ytb.advertisement.RoomAdView.RoomAdViewListener;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.courseOrder.PlaceAnOrderA;
import com.calravan.ytb.fragment.PopWeb;
import com.calravan.ytb.fragment.RoomChatFragement;
import com.calravan.ytb.fragment.WebViewF;
import com.calravan.ytb.model.Advertisement;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.ShareObject;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.UrlParameters;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogAction;
import com.calravan.ytb.util.MyHandler;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;
import com.calravan.ytb.video.PlayInfoView;
import com.calravan.ytb.video.PlayInterface;
import com.calravan.ytb.video.PlayInterface.StartPlayListener;
import com.calravan.ytb.video.PlayInterface.VideoAdListener;
import com.calravan.ytb.video.PlayView;
import com.calravan.ytb.video.VideoAdView3;
import com.calravan.ytb.view.BottomLineTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 直播间
 */
public class LiveDetailA extends BaseFragmentActivity implements OnClickListener, MyHandler.MyHandlerCallback {
    //handler消息
    private final int UPDATE_LIVE_TIME = 101;//更新直播倒计时
    private final int PLAY_VIDEO_LIVE = 102;//播放视频直播
    private final int UPDATE_LOOK_COUNT = 103;//观看人数
    private final int START_LIVE = 104;//开始直播
    //state：0为未开始，2为进行中，3为已结束
    private TextView btn1, btn2, btn3;
    private QFLoadBtn btn4;
    private RelativeLayout viewsRL;
    private LinearLayout bottomBtnLL, liveStateLL;
    private TextView lookCountTV, liveStateTV;
    private FragmentManager fm;
    private PlayView liveView;
    private VideoAdView3 videoAdView;
    private AutoAdView autoAdView;
    private RoomAdView roomAdView;
    /**
     * Set only by showPlayInfo: 0 before the start, 2 while running, 3 after the end. The
     * countdown handler reads it so that it rebuilds the state once the start passes while the
     * room still reads 0.
     */
    private int liveState;
    private final List<BottomLineTextView> btnList = new ArrayList<>();
    private RoomChatFragement roomChatFragement;
    /**
     * Three states: null while the group-commodity request is pending (the buy button ignores
     * taps), "" when there is none (the buy button opens the in-app order through buyVideo), and
     * any other value is a web page to open.
     */
    private String buyGroupCommodityUrl = null;
    private WebViewF shareF;
    private PdfF pdfF;
    private LiveRecommendAndReplyF reommendAndReplyF;
    /**
     * liveDetailInfo is the whole detail result and liveInfo is its "info" entry. Both are later
     * cast to JSONObject, so the request must deliver fastjson maps.
     */
    private Map liveInfo, liveDetailInfo;
    private WakeLock wakeLock = null;
    /**
     * Set in onResume and cleared in onPause; inserviproomtime uses it as the session start and to
     * compute the session length.
     */
    public long intoLiveTime = 0;
    private BottomLineTextView selectBottomLineTextView;
    private Handler handler;
    /**
     * Comma-separated tab titles, rebuilt by showView. Each tab's index in this list is the
     * viewTag passed to showFragment, while the title picks the fragment.
     */
    private String btnTitles = "推荐,介绍,提问,分享榜";//默认显示的按钮,
    private String roomId;
    /**
     * The fragment currently shown in id_content. Each switch hides it before showing the next
     * one.
     */
    private Fragment showfragmentnew;//当前显示的碎片
    /**
     * Stack of overlay views added to viewsRL, with the last element on top. Close callbacks and
     * the back key pop from the end.
     */
    private final List<View> views = new ArrayList<>();//叠加在页面上的弹出视图
    /**
     * Ad type code sent with room-ad click records and detail jumps.
     */
    private final String adType = "44";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The handler is created before initView and resetView because resetView cancels its
        // messages and showPlayInfo posts to it. resetView runs last because it needs the fragment
        // manager and the views.
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        View v = initNavBar(R.layout.a_live_detail);
        this.addContentView(v, params);
        fm = this.getSupportFragmentManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Only created here; it is acquired in onResume and released in onPause so the screen
        // stays on during playback.
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");//视频不熄屏

        // A WebConfigure extra takes priority, and its number serves as the room id. Otherwise the
        // plain "roomId" string extra is used.
        WebConfigure webConfigure = (WebConfigure) getIntent().getSerializableExtra("webConfigure");
        if (webConfigure == null) {
            roomId = getIntent().getStringExtra("roomId");
        } else {
            roomId = webConfigure.getNo();
        }
        MyLog.i(TAG, "roomId1:" + roomId);
        handler = new MyHandler(this, this);
        initView();
        resetView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new extras rather than the ones the
        // activity was first started with.
        this.setIntent(intent);
        WebConfigure webConfigure = (WebConfigure) getIntent().getSerializableExtra("webConfigure");
        String newRoomId;
        if (webConfigure == null) {
            newRoomId = getIntent().getStringExtra("roomId");
        } else {
            newRoomId = webConfigure.getNo();
        }
        MyLog.i(TAG, "onNewIntent newRoomId:" + newRoomId);
        // The room is rebuilt only when the id differs, ignoring case. Reopening the same room
        // leaves the running playback and fragments untouched.
        if (!roomId.equalsIgnoreCase(newRoomId)) {
            this.roomId = newRoomId;
            this.resetView();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation is read from the current resources. Landscape puts the player and the ad
        // view into full screen and hides the status bar; portrait restores both and records an ad
        // showing.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            liveView.setFull(true);
            videoAdView.setFull(true);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            liveView.setFull(false);
            videoAdView.setFull(false);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (autoAdView != null) {
                autoAdView.insertAdShowRecord();
            }
        }
    }

    private void initView() {
        liveStateLL = (LinearLayout) findViewById(R.id.live_state_ll);
        // Every state view and all four action buttons start hidden, and showPlayInfo later
        // decides which of them appear.
        liveStateLL.setVisibility(View.GONE);
        liveStateTV = (TextView) findViewById(R.id.live_time_tv);
        btn1 = (TextView) findViewById(R.id.look_video_tv);
        btn1.setOnClickListener(this);
        btn1.setVisibility(View.GONE);
        btn2 = (TextView) findViewById(R.id.buy_vip_tv);
        btn2.setOnClickListener(this);
        btn2.setVisibility(View.GONE);
        btn3 = (TextView) findViewById(R.id.buy_live_tv);
        btn3.setOnClickListener(this);
        btn3.setVisibility(View.GONE);
        btn4 = (QFLoadBtn) findViewById(R.id.appointment_tv);
        btn4.setOnClickListener(this);
        btn4.setVisibility(View.GONE);
        videoAdView = (VideoAdView3) findViewById(R.id.my_video_ad_view);
        // The ad view keeps a 16:9 box across the screen width. For example, a width of 1080 gives
        // 1080*9/16 = 607 px, because integer division drops the fraction.
        videoAdView.setLayoutParams(new RelativeLayout.LayoutParams(Config.SCREEN_WIDTH, Config.SCREEN_WIDTH * 9 / 16));
        videoAdView.setVisibility(View.VISIBLE);
        videoAdView.setVideoAdListener(new VideoAdListener() {
            @Override
            public void onChanged(int state) {
                MyLog.i("videoAdView", "onChanged state:" + state);
                // State 1 swaps the live badge for the sound switch. State 2 also reruns
                // showPlayInfo with a 3 s delay, so the ad video is scheduled again sooner than
                // the default 5 s.
                if (state == 1) {
                    //隐藏直播标识，显示声音开关
                    videoAdView.getLiveIV().setVisibility(View.GONE);
                    videoAdView.getVoiceSwitch().setVisibility(View.VISIBLE);
                } else {
                    videoAdView.getLiveIV().setVisibility(View.VISIBLE);
                    videoAdView.getVoiceSwitch().setVisibility(View.GONE);
                    if (state == 2) {
                        forTime = 3000;
                        showPlayInfo(liveInfo);
                    }
                }
            }

        });
        liveView = (PlayView) findViewById(R.id.live_view);
        liveView.setStartPlayListener(new StartPlayListener() {

            @Override
            public void startPlayListener(AliPlayer player, int playType) {
                MyLog.i("PlayView", "playType:" + playType);
                //需要清空或重置某些view的状态事件
                if (playType == 1) {//直播
                    showFragment(3, "聊天室");
                    if (handler != null) {
                        handler.removeMessages(PLAY_VIDEO_LIVE);
                        handler.removeMessages(START_LIVE);
                    }
                    videoAdView.reset();
                    videoAdView.setVisibility(View.GONE);
                }
            }

        });
        autoAdView = (AutoAdView) findViewById(R.id.ad_view);
        // 广告

        viewsRL = (RelativeLayout) findViewById(R.id.views_rl);
        bottomBtnLL = (LinearLayout) findViewById(R.id.bottom_btn_ll);
        lookCountTV = (TextView) findViewById(R.id.look_count_tv);
    }

    private RoomAdView getRoomAdView() {
        // Created lazily, so the selection listener is attached only once however often showData
        // is called.
        if (roomAdView == null) {
            roomAdView = (RoomAdView) findViewById(R.id.room_ad_view);
            roomAdView.setRoomAdViewListener(new RoomAdViewListener() {
                @Override
                public void selectedItem(Advertisement advertisement) {
                    String clickType = StringUtil.nonEmpty(advertisement.getRemarks2());
                    // Click type "0", "1" or empty opens the ad in an in-page overlay when a URL
                    // can be built. Any other type goes to the generic detail jump.
                    if ("0".equals(clickType) || "1".equals(clickType) || StringUtil.checkNull(clickType)) {
                        String urlStr;
                        // An empty remarks6 builds the detail URL from the ad number, and a "WX:"
                        // prefix yields an empty URL so the ad falls to goDetail. Any other value
                        // is used as the URL itself.
                        if (StringUtil.checkNull(advertisement.getRemarks6())) {
                            urlStr = GlobalObject.getDetailUrl("1", advertisement.getNo());
                        } else if (advertisement.getRemarks6().startsWith("WX:")) {
                            //微信小程序
                            urlStr = "";
                        } else {
                            urlStr = advertisement.getRemarks6();
                        }
                        if (!StringUtil.checkNull(urlStr)) {
                            // A click record is sent only when the overlay is opened; the goDetail
                            // branches do not record one here.
                            InterFaceZhao.insertAdRecord(adType, advertisement.getNo(), "1", null);

                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                            // Leaves 40 dp at the top uncovered; with a density of 3.0 that is 120
                            // px.
                            params.topMargin = (int) (Config.DENSITY * 40);
                            PopWeb popWeb = new PopWeb(LiveDetailA.this);
                            popWeb.setLayoutParams(params);
                            popWeb.loadUrl(urlStr);
                            popWeb.setCloseListener(new PopWeb.CloseListener() {
                                @Override
                                public void close() {
                                    // 关闭
                                    View view = views.get(views.size() - 1);
                                    viewsRL.removeView(view);
                                    views.remove(view);
                                }
                            });
                            viewsRL.addView(popWeb);
                            views.add(popWeb);
                        } else {
                            PageJumpManagement.goDetail(LiveDetailA.this, adType, advertisement);
                        }
                    } else {
                        PageJumpManagement.goDetail(LiveDetailA.this, adType, advertisement);
                    }
                }
            });
        }
        return roomAdView;
    }

    @Override
    public void onClick(View v) {
        MyLog.i(TAG, "playback：" + v);
        switch (v.getId()) {
            case R.id.look_video_tv:
                //观看回放
                InterFaceZhao.getdeamonlive(application.getPersonalInfo().getNo(), roomId, new RequestDataCallBack() {
                    @Override
                    public void completeback(Base base, Exception exception) {
                        loadingDialog.show();
                        if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                            Map map = (Map) base.getResult();
                            MyLog.i(TAG, "playback：" + map);
                            if (map != null) {
                                WebConfigure webConfigure = new WebConfigure();
                                webConfigure.setImageUrl(MCBaseAPI.IMG_URL + map.get("img"));
                                webConfigure.setTitle(StringUtil.nonEmpty(map.get("name")));// 视频标题
                                webConfigure.setNo(StringUtil.nonEmpty(map.get("No")));
                                webConfigure.setType("15");
                                Intent intent = new Intent();
                                intent.setClass(LiveDetailA.this, VideoPlayerlA.class);
                                intent.putExtra("webConfigure", webConfigure);
                                goActivity(intent);
                            } else {
                                showToast(base.getMessage());
                            }
                        } else {
                            showToast(base.getMessage());
                        }
                        loadingDialog.dismiss();

                    }
                });
                break;
            case R.id.buy_vip_tv:
                //购买VIP
                String buyVipUrl = GlobalObject.getBuyVipPageUrl();
                // Falls back to a fixed page when no VIP purchase URL is configured.
                if (StringUtil.checkNull(buyVipUrl)) {
                    buyVipUrl = "https://vip.example/s5";
                }
                Intent intent = new Intent();
                intent.setClass(LiveDetailA.this, WebViewA.class);
                intent.putExtra("url", buyVipUrl);
                this.startActivity(intent);
                break;
            case R.id.buy_live_tv:
                // Nothing happens until initData's first request has answered and set the field
                // away from null.
                if (buyGroupCommodityUrl != null) {
                    //购买视频
                    if (StringUtil.checkNull(buyGroupCommodityUrl)) {
                        buyVideo();
                    } else {
                        Intent in = new Intent();
                        in.setClass(LiveDetailA.this, WebViewA.class);
                        in.putExtra("url", buyGroupCommodityUrl);
                        // Starts from the application's currently shown activity. NEW_TASK is set
                        // because that context may not be this activity.
                        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        YTBApplication.getInstance().getShowActivity().startActivity(in);
                    }
                }
                break;
            case R.id.appointment_tv:
                //预约
                if ("已预约".equals(btn4.getText())) {
                    //已预约时不做处理
                } else {
                    //预约
                    btn4.startLoading();
                    // The server replies with the room's reservation flags. The label becomes
                    // "已预约" only when a single or series reservation exists and has not been
                    // cancelled; otherwise it stays "预约观看".
                    InterFace.liveAppointmentRecord(StringUtil
                            .toInt(roomId), new RequestDataCallBack() {

                        @Override
                        public void completeback(Base base, Exception exception) {
                            if (BaseInterFace.SUCCESS.equals(base.getCode())
                                    && base.getResult() != null
                                    && base.getResult() instanceof Map) {
                                JSONObject object = (JSONObject) base.getResult();
                                //是否预约该直播场次，大于0表示预约。
                                int isSingleReservation = object.getIntValue("is_reservation_data");
                                //是否预约了整个直播系列课，大于0表示预约。
                                int isSeriesReservation = object.getIntValue("is_reservation_series");
                                //是否取消预约该直播场次，不为0时显示为“预约观看”。
                                int isEliminateReservation = object.getIntValue("is_eliminate_reservation");
                                if (isSingleReservation > 0 || isSeriesReservation > 0) {
                                    if (isEliminateReservation == 0) {
                                        btn4.setText("已预约");
                                        // After a confirmed reservation, calendar permissions are
                                        // requested with request code 321. Only the WRITE_CALENDAR
                                        // result for that code is acted on.
                                        privilegeManagement(new String[]{"android.permission.WRITE_CALENDAR", "android.permission.READ_CALENDAR"}, 321, 23, new OnRequestPermissionsListener() {
                                            @Override
                                            public void onRequestPermissions(int requestCode, String permission, int grantResult) {
                                                if ("android.permission.WRITE_CALENDAR".equals(permission) && requestCode == 321) {
                                                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                                                        // The start and end strings are converted and
                                                        // divided by 1000, so the calendar event receives
                                                        // seconds.
                                                        long start_time = TimeUtil.stringDate2Sec(String.valueOf(liveInfo.get("liveStartTime")), null) / 1000;
                                                        long end_time = TimeUtil.stringDate2Sec(String.valueOf(liveInfo.get("liveEndTime")), null) / 1000;
                                                        YTBApplication.addCalendarEvent(LiveDetailA.this, "示例应用直播预约", StringUtil.nonEmpty((String) liveInfo.get("title")), start_time, end_time, 10);
                                                        // Remembers the reservation per room in shared
                                                        // preferences under "yuYueZhiBo".
                                                        application.setBooleanToSharePreferences("yuYueZhiBo", roomId, true);
                                                    } else {
                                                        QFDialogView.showWaringDialog2(LiveDetailA.this, "您好！预约功能需要同步保存提醒事件到您的日历，需要访问您手机日历的权限，请前往\"应用\">\"示例应用\">\"权限\" 中打开\"日历\"权限，谢谢!");
                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        btn4.setText("预约观看");
                                    }
                                } else {
                                    btn4.setText("预约观看");
                                }
                            } else {
                                showToast(base.getMessage());
                            }
                            // Runs on both success and failure so the button never stays in its
                            // loading state.
                            btn4.stopLoading();
                        }
                    });
                }
                break;
        }
    }

    private void resetView() {
        LoginUserManage.uploadUserData();//上传用户数据
        // User data is uploaded even when there is no room id, but nothing else is reset.
        if (StringUtil.checkNull(roomId)) {
            return;
        }
        if (handler != null) {
            // Cancels the previous room's timers so that a countdown, ad start or scheduled start
            // cannot fire against the new room's info.
            handler.removeMessages(UPDATE_LIVE_TIME);
            handler.removeMessages(PLAY_VIDEO_LIVE);
            handler.removeMessages(UPDATE_LOOK_COUNT);
            handler.removeMessages(START_LIVE);
        }
        // Restores the default 5 s ad-video delay that the ad view's state 2 may have shortened.
        forTime = 5000;
        if (liveView != null) {
            liveView.reset();
            liveView.setVisibility(View.VISIBLE);
        }
        if (videoAdView != null) {
            videoAdView.getLiveIV().setVisibility(View.VISIBLE);
            videoAdView.getVoiceSwitch().setVisibility(View.GONE);
            videoAdView.reset();
            videoAdView.setVisibility(View.VISIBLE);
        }
        liveStateLL.setVisibility(View.GONE);
        // Old tabs are cleared here because showView appends new ones and uses their list index as
        // the viewTag.
        bottomBtnLL.removeAllViews();
        btnList.clear();

        FragmentTransaction ft = fm.beginTransaction();
        if (showfragmentnew != null) {
            ft.hide(showfragmentnew);
        }
        // Fragments are removed and their fields nulled so showFragment recreates them with the
        // new room's liveDetailInfo.
        if (reommendAndReplyF != null) {
            ft.remove(reommendAndReplyF);
            reommendAndReplyF = null;
        }
        if (roomChatFragement != null) {
            ft.remove(roomChatFragement);
            roomChatFragement = null;
        }
        if (pdfF != null) {
            ft.remove(pdfF);
            pdfF = null;
        }
        if (shareF != null) {
            ft.remove(shareF);
            shareF = null;
        }
        ft.commit();
        // Reloads the data only after the transaction is committed, so the new fragments are not
        // added alongside the old ones.
        this.initData();
    }

    public void buyVideo() {
        MyLog.i(TAG, "videoOnClick liveInfo: " + liveInfo);
        // The required points are compared with the user's balance. For example, 500 needed
        // against 300 held shows the "not enough points" dialog and opens no order.
        int useIntegral = StringUtil.toInt(liveInfo.get("saleIntegral"));
        long integral = LoginUserManage.getInstance().getPersonalUserInfo().getIntegral();
        if (useIntegral > integral) {
            loadingDialog.dismiss();
            QFDialogView.showAialog("您的积分不够！");
        } else {
            // Builds a one-item order in the field format PlaceAnOrderA reads, with every price
            // and point value sent as a string.
            JSONArray orderSubItems = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("sale_id", String.valueOf(liveInfo.get("saleId")));
            object.put("data_no", String.valueOf(liveInfo.get("liveId")));
            object.put("num", "1");
            object.put("standard_price", String.valueOf(liveInfo.get("salePrice")));
            object.put("standard_points", String.valueOf(liveInfo.get("saleIntegral")));
            object.put("member_price", String.valueOf(liveInfo.get("saleVipPrice")));
            object.put("member_points", String.valueOf(liveInfo.get("saleVipIntegral")));
            object.put("item_image", liveInfo.get("liveImage"));
            object.put("item_title", liveInfo.get("liveName"));
            orderSubItems.add(object);
            MyLog.i(TAG, "videoOnClick orderSubItems: " + orderSubItems);
            Intent orderIntent = new Intent();
            orderIntent.putExtra("orderCommodity", orderSubItems.toJSONString());
            orderIntent.putExtra("orderType", "1");
            orderIntent.setClass(this, PlaceAnOrderA.class);
            goActivity(orderIntent);
        }
    }

    private void initData() {
        MyLog.i(TAG, "roomId2:" + roomId);
        // Clears the previous room's value so the buy button ignores taps until this room's
        // request answers.
        buyGroupCommodityUrl = null;
        // The two requests are chained: the detail request is issued only inside the commodity
        // callback, so buyGroupCommodityUrl is set before the buttons become usable.
        InterFace.getGroupCommodity("1", roomId, new RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception exception) {
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof Map) {
                    Map map = (Map) base.getResult();
                    buyGroupCommodityUrl = StringUtil.nonEmpty(map.get("groupCommodityUrl"));
                } else {
                    // Any failure counts as no group commodity, which routes the buy button to
                    // buyVideo.
                    buyGroupCommodityUrl = "";
                }
                InterFace.getLiveDetailInfo(roomId, new RequestDataCallBack() {

                    @Override
                    public void completeback(Base base, Exception exception) {
                        if (BaseInterFace.SUCCESS.equals(base.getCode())
                                && base.getResult() != null
                                && base.getResult() instanceof Map) {
                            liveDetailInfo = (Map) base.getResult();
                            // liveInfo must be assigned before showView, because showView's tabs
                            // call showFragment, which reads liveDetailInfo and liveInfo.
                            liveInfo = (Map) liveDetailInfo.get("info");

                            getRoomAdView().showData((JSONObject) liveInfo);

                            showView(liveInfo);
                            showPlayInfo(liveInfo);
                            // 广告
                            autoAdView.showAd("25", roomId, Config.SCREEN_WIDTH);
                        } else if ("商品已下架".equals(base.getMessage())) {
                            String[] butArrays = new String[]{"确定"};
                            DialogAction dialogAction = new DialogAction("提示", base.getMessage(), butArrays);
                            dialogAction.setBtnClick(new DialogAction.BtnClick() {
                                @Override
                                public void btnClick(Dialog dialog, View view, String buttonText) {
                                    dialog.dismiss();
                                    finishAnim();
                                }
                            });
                            CustomDialog.getDialog(LiveDetailA.this, dialogAction).show();
                        }
                    }

                });
            }
        });
    }

    /**
     * 显示Fragment
     *
     * @param viewTag 底部按钮的序号
     * @param title   底部按钮的标题
     */
    public void showFragment(int viewTag, String title) {
        // viewTag indexes btnList to highlight the tab, while title chooses the fragment. Each
        // fragment is created on first use, added once and afterwards only hidden or shown.
        FragmentTransaction ft = fm.beginTransaction();
        if (showfragmentnew != null) {
            ft.hide(showfragmentnew);
        }
        // The first three titles share one fragment, which scrolls to the section matching the tab
        // index.
        switch (title) {
            case "推荐":
            case "介绍":
            case "提问":
                if (reommendAndReplyF == null) {
                    reommendAndReplyF = new LiveRecommendAndReplyF(liveDetailInfo);
                    reommendAndReplyF.setOnChangedViewListener(new LiveRecommendAndReplyF.OnChangedViewListener() {
                        @Override
                        public void onChangedView(int position) {
                            // Maps the fragment's scroll position back to a tab: sections 0 and 1
                            // select tab 0, 2 selects tab 1, and 3 selects tab 2. Size checks skip
                            // tabs that do not exist.
                            if (position == 0 || position == 1) {
                                if (btnList.size() > 0) {
                                    updateSelectBtn(btnList.get(0));
                                }
                            } else if (position == 2) {
                                if (btnList.size() > 1) {
                                    updateSelectBtn(btnList.get(1));
                                }
                            } else if (position == 3) {
                                if (btnList.size() > 2) {
                                    updateSelectBtn(btnList.get(2));
                                }
                            }
                        }
                    });
                    reommendAndReplyF.setOnSelectLiveListener(new LiveRecommendAndReplyF.OnSelectLiveListener() {
                        @Override
                        public void onSelectLive(String newRoomId) {
                            //选择了列表影片
                            roomId = newRoomId;
                            resetView();
                        }
                    });
                    reommendAndReplyF.setSelectTeacherOnClick(new VideoDetailItemView.SelectOnClick() {
                        @Override
                        public void titleOnClick() {

                        }

                        @Override
                        public void videoOnClick(Object object) {
                            MyLog.i("videoOnClick", "object: " + object);
                            Map map = (Map) object;
                            // A teacher card is pushed as an overlay. Choosing a series pushes a
                            // course list on top of it, and the list's close pops only itself.
                            TeacherInfoView teacherInfoView = new TeacherInfoView(LiveDetailA.this);
                            teacherInfoView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                            teacherInfoView.setViewOnClick(new TeacherInfoView.ViewOnClick() {
                                @Override
                                public void closeOnClick() {
                                    View view = views.get(views.size() - 1);
                                    viewsRL.removeView(view);
                                    views.remove(view);
                                }

                                @Override
                                public void selectSerise(Map map) {
                                    //选择了系列课
                                    MyLog.i("selectSerise", "object:" + map);
                                    LiveListView view = new LiveListView(LiveDetailA.this);
                                    view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                                    view.setViewOnClick(new LiveListView.ViewOnClick() {
                                        @Override
                                        public void closeOnClick() {
                                            View view1 = views.get(views.size() - 1);
                                            viewsRL.removeView(view1);
                                            views.remove(view1);
                                        }
                                    });
                                    view.setSelectVideoOnClick(new LiveListView.SelectVideoOnClick() {
                                        @Override
                                        public void selectVideo(Map tmap) {
                                            //选择了直播
                                            MyLog.i("selectVideo", "map: " + tmap);
                                            // Choosing a live switches the room and then removes
                                            // every overlay in the stack, not just the top one.
                                            roomId = String.valueOf(tmap.get("liveId"));
                                            resetView();
                                            for (Object object : views) {
                                                viewsRL.removeView((View) object);
                                            }
                                            views.clear();
                                        }
                                    });
                                    view.showLiveCourseList(String.valueOf(map.get("class_id")), String.valueOf(map.get("class_name")));
                                    viewsRL.addView(view);
                                    views.add(view);
                                }
                            });
                            teacherInfoView.show(String.valueOf(map.get("lecturerId")), "1");
                            viewsRL.addView(teacherInfoView);
                            views.add(teacherInfoView);
                        }
                    });
                    ft.add(R.id.id_content, reommendAndReplyF);
                }
                showfragmentnew = reommendAndReplyF;
                reommendAndReplyF.scrollTo(viewTag);
                break;
            case "文档":
                if (pdfF == null) {
                    pdfF = new PdfF(liveInfo);
                    ft.add(R.id.id_content, pdfF);
                }
                showfragmentnew = pdfF;
                break;
            case "聊天室":
                if (roomChatFragement == null) {
                    roomChatFragement = new RoomChatFragement();

                    Bundle bundle = new Bundle();
                    // The chat fragment joins the room's "charRoomId" from the info map, not the
                    // live id.
                    bundle.putString("roomId", String.valueOf(((Map) liveDetailInfo.get("info")).get("charRoomId")));
                    roomChatFragement.setArguments(bundle);
                    // The chat fragment gets the player's barrage view, so chat messages can
                    // appear over the video.
                    roomChatFragement.barrageView = liveView.getBarrageView();
                    roomChatFragement.setCmdMessageListener(new RoomChatFragement.CmdMessageListener() {
                        @Override
                        public void updateAd(String message) {
                            // A command message from the chat refreshes the room ad from the
                            // currently loaded liveInfo.
                            getRoomAdView().showData((JSONObject) liveInfo);
                        }
                    });
                    ft.add(R.id.id_content, roomChatFragement);
                }
                showfragmentnew = roomChatFragement;
                break;
            case "邀请榜":
                MyLog.i(TAG, "shareF:" + shareF);
                if (shareF == null) {
                    MyLog.i(TAG, "liveInfo:" + liveInfo);
                    String url = StringUtil.nonEmpty(liveInfo.get("invitationListUrl"));
                    MyLog.i(TAG, "url:" + url);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    // Opens the invitation list page with the web fragment's own header hidden.
                    bundle.putBoolean("hiddenNavHeader", true);

                    shareF = new WebViewF();
                    shareF.setArguments(bundle);
                    ft.add(R.id.id_content, shareF);
                }
                showfragmentnew = shareF;
                break;
        }
        // viewTag must be a valid index in btnList, so this runs only after showView has added the
        // tabs.
        updateSelectBtn(btnList.get(viewTag));
        ft.show(showfragmentnew);
        ft.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the foreground means picture-in-picture has ended, so onDestroy will not
        // take its picture-in-picture branch.
        isInPictureInPictureMode = false;
        wakeLock.acquire();
        if (liveView != null) {
            liveView.startPlay();
        }
        if (videoAdView != null) {
            videoAdView.startPlay();
        }
        if (autoAdView != null) {
            autoAdView.insertAdShowRecord();
        }
        intoLiveTime = System.currentTimeMillis();
        // Reports a session start (status 0). On the very first resume liveInfo is still null, so
        // nothing is sent until the data has loaded.
        inserviproomtime(0);
        // Viewer-count polling and the countdown both begin 10 s after resume. Polling then
        // repeats every 20 s from its own callback.
        handler.sendEmptyMessageDelayed(UPDATE_LOOK_COUNT, 10000);
        handler.sendEmptyMessageDelayed(UPDATE_LIVE_TIME, 10000);
        // 状态为0时提示认证
        String staue = LoginUserManage.getInstance().getPersonalUserInfo().getStatue();
        // A user status of "0" gets an authentication prompt whose button closes the room.
        if ("0".equals(staue)) {
            LoginUserManage.showAuthAlertView(new QFDialogView.BtnClick() {
                @Override
                public void btnClick(Dialog dialog, View view, String buttonText) {
                    dialog.dismiss();
                    finishAnim();
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Released before the try block, so the wake lock is let go even if the steps below throw.
        wakeLock.release();

        //防御处理
        try {
            // Play config 2 with a running stream enters picture-in-picture where the device
            // supports it, and the stream keeps playing. Config 1 keeps playing in the background.
            // Any other value stops the stream.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && VideoPlaySettingA.getPlayConfig() == 2 && liveView.isOnPlay()) {
                try {
                    // Requests a 16:9 window, matching the player's 9/16 height.
                    Rational aspectRatio = new Rational(16, 9);
                    Rect sourceRectHint = new Rect(0, 0, 0, 0);
                    PictureInPictureParams params = new PictureInPictureParams.Builder()
                            .setActions(null)
                            .setAspectRatio(aspectRatio)
                            .setSourceRectHint(sourceRectHint)
                            .build();
                    enterPictureInPictureMode(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (VideoPlaySettingA.getPlayConfig() != 1) {
                if (liveView != null) {
                    liveView.stopPlay();
                }
            }
            if (videoAdView != null) {
                videoAdView.stopPlay();
            }
            // Reports a session end (status 1) with the time since onResume, then clears the start
            // time.
            inserviproomtime(1);
            intoLiveTime = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Config 1 keeps the stream playing after the screen is hidden; every other config stops
        // it here. The ad video always stops.
        if (liveView != null && VideoPlaySettingA.getPlayConfig() != 1) {
            liveView.stopPlay();
        }
        if (videoAdView != null) {
            videoAdView.stopPlay();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (liveView != null) {
            // Resets both players and cancels all four message types so no delayed message reaches
            // the destroyed activity.
            liveView.reset();
        }
        if (videoAdView != null) {
            videoAdView.reset();
        }
        if (handler != null) {
            handler.removeMessages(UPDATE_LIVE_TIME);
            handler.removeMessages(PLAY_VIDEO_LIVE);
            handler.removeMessages(UPDATE_LOOK_COUNT);
            handler.removeMessages(START_LIVE);
        }
        // If the activity is destroyed while still in picture-in-picture, it launches the app's
        // NullA activity by explicit component name.
        if (isInPictureInPictureMode) {
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName("com.calravan.ytb", "com.calravan.ytb.activity.NullA");
            intent.setComponent(componentName);
            startActivity(intent);
        }
    }

    /**
     * 显示视频详情
     */
    private void showView(Map infoMap) {
        // The whole build is skipped when the detail has no info map.
        if (infoMap == null) {
            return;
        }
        //播放器
        liveView.getNavView().getTitleTV().setText(String.valueOf(infoMap.get("liveName")));
        liveView.getController().setVisibility(View.GONE);
        // The start time is in milliseconds, since it is compared directly with currentTimeMillis.
        long startTime = TimeUtil.stringDate2Sec(String.valueOf(infoMap.get("liveStartTime")), null);// 直播开始时间
        //当前时间小于开播前30分钟
        if (System.currentTimeMillis() < startTime - 1800000) {
            btnTitles = "推荐,介绍,提问,邀请榜";//默认显示的按钮,
        } else {
            if (liveInfo == null || StringUtil.checkNull(liveInfo.get("liveFilePath"))) {
                btnTitles = "推荐,介绍,提问,聊天室,邀请榜";
            } else {
                btnTitles = "推荐,介绍,提问,聊天室,文档,邀请榜";
            }
        }
        // 显示观看数
        lookCountTV.setText("观看人次:" + liveInfo.get("lookCount"));

        String[] btnList = btnTitles.split(",");
        int i = 0;
        // Each tab's tag is its position. The click handler passes both the tag and the title on
        // to showFragment.
        for (final String title : btnList) {

            int padding = (int) (Config.DENSITY * 8);
            int tag = i;
            BottomLineTextView textTV = BottomLineTextView.initView(this, title, tag);
            textTV.setPadding(padding, padding, padding, 0);
            textTV.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {//底部点击选择
                    BottomLineTextView blt = (BottomLineTextView) view;
                    updateSelectBtn(blt);
                    showFragment(blt.getViewTag(), title);
                }
            });
            bottomBtnLL.addView(textTV);
            this.btnList.add(textTV);
            //默认选择推荐
            if (i == 0) {
                updateSelectBtn(textTV);
                showFragment(0, title);
            }
            i++;
        }
    }

    private void showPlayInfo(Map infoMap) {
        //免费或会员免费时直接视为已购，否则查询是否已购
        final float salePrice = StringUtil.toFloat(infoMap.get("salePrice"), 0.0F);
        final int saleIntegral = StringUtil.toInt(infoMap.get("saleIntegral"), 0);
        final float saleVipPrice = StringUtil.toFloat(infoMap.get("saleVipPrice"), 0.0F);
        final int saleVipIntegral = StringUtil.toInt(infoMap.get("saleVipIntegral"), 0);
        // Free for everyone means price below 0.001 and zero points. VIPs are also treated as
        // owners when the VIP price and points are both zero. Otherwise ownership is checked with
        // type "17".
        if (salePrice < 0.001 && saleIntegral == 0) {
            showPlayInfo(infoMap, true);
        } else if (LoginUserManage.isVip() && saleVipPrice < 0.001
                && saleVipIntegral == 0) {
            showPlayInfo(infoMap, true);
        } else {
            InterFace.isBuyCourse(String.valueOf(infoMap.get("liveId")), "17", new RequestDataCallBack() {
                @Override
                public void completeback(Base base, Exception exception) {
                    // Ownership is assumed only when the call succeeds and returns a map; any
                    // failure counts as not bought.
                    boolean isBye = InterFace.SUCCESS.equals(base.getCode())
                            && base.getResult() != null
                            && base.getResult() instanceof Map;
                    showPlayInfo(infoMap, isBye);
                }
            });
        }
    }

    /**
     * Delay in ms before the ad video starts: 5000 by default, and 3000 after the ad view reports
     * state 2.
     */
    int forTime = 5000;

    private void showPlayInfo(final Map infoMap, boolean isBye) {
        MyLog.i("setPlayInfo", "map:" + infoMap);
        MyLog.i("setPlayInfo", "isBuy:" + isBye);
        PlayInfoView playInfoView = this.liveView.getPlayInfoView();
        // The player's info panel is hidden and the ad view is shown with the live's cover image
        // before the timing branch runs.
        playInfoView.setVisibility(View.GONE);
        if (videoAdView != null) {
            videoAdView.setVisibility(View.VISIBLE);
            videoAdView.getLiveIV().setImageUrl(MCBaseAPI.IMG_URL + infoMap.get("liveImage"));
        }
        long startTime = TimeUtil.stringDate2Sec(String.valueOf(infoMap.get("liveStartTime")), null);// 直播开始时间
        long endTime = TimeUtil.stringDate2Sec(String.valueOf(infoMap.get("liveEndTime")), null);// 直播结束时间
        long nowTime = System.currentTimeMillis();
        // Ended: only the replay button is shown, the stream player is reset, and the ad video is
        // scheduled after forTime.
        if (endTime < nowTime) {
            liveState = 3;
            MyLog.i("setPlayInfo", "已结束:");
            liveStateLL.setVisibility(View.VISIBLE);
            liveStateTV.setText("直播已结束");
            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.GONE);
            btn3.setVisibility(View.GONE);
            btn4.setVisibility(View.GONE);
            if (liveView != null) {
                liveView.reset();
            }
            handler.sendEmptyMessageDelayed(PLAY_VIDEO_LIVE, forTime);
        } else {
            // 未开始
            if (nowTime < startTime) {
                liveState = 0;
                MyLog.i("setPlayInfo", "未开始:");
                liveStateLL.setVisibility(View.VISIBLE);
                liveStateTV.setText("直播时间:" + infoMap.get("liveStartTime"));
                btn1.setVisibility(View.GONE);
                // Before the start, the VIP button is hidden for owners and VIPs and the buy
                // button for owners. The appointment button always shows, labelled from the info
                // map's reservation flags by the same rule as onClick.
                btn2.setVisibility(isBye || LoginUserManage.isVip() ? View.GONE
                        : View.VISIBLE);
                btn3.setVisibility(isBye ? View.GONE : View.VISIBLE);
                btn4.setVisibility(View.VISIBLE);
                if ((StringUtil.toInt(infoMap.get("is_reservation_data")) > 0
                        || StringUtil.toInt(infoMap.get("is_reservation_series")) > 0)
                        && StringUtil.toInt(infoMap.get("is_eliminate_reservation")) == 0) {
                    btn4.setText("已预约");
                } else {
                    btn4.setText("预约观看");
                }
                // startTime is moved to 30 minutes before the real start. START_LIVE is scheduled
                // for that moment: a 20:00 start seen at 19:00 waits 30 minutes, while a negative
                // delay is delivered at once.
                startTime = startTime - 1800000;
                if (nowTime < startTime) {
                    liveView.reset();
                    liveView.playLive(String.valueOf(infoMap.get("liveId")), "1", "");
                }
                handler.sendEmptyMessageDelayed(START_LIVE, startTime - nowTime);
                // Starts the countdown at once, and onHandlerMessage keeps it ticking every
                // second.
                handler.sendEmptyMessageDelayed(UPDATE_LIVE_TIME, 0);
                handler.sendEmptyMessageDelayed(PLAY_VIDEO_LIVE, forTime);
            } else if (startTime < nowTime && endTime > nowTime) {
                liveState = 2;
                MyLog.i("setPlayInfo", "进行中:");
                // While the live is running, owners get the stream at once; others see the "in
                // progress" label with buy options and no appointment button.
                if (isBye) {
                    liveStateLL.setVisibility(View.GONE);
                    liveView.reset();
                    liveView.playLive(String.valueOf(infoMap.get("liveId"))
                            , "1", "");
                } else {
                    liveStateLL.setVisibility(View.VISIBLE);
                    liveStateTV.setText("直播进行中...");
                    btn1.setVisibility(View.GONE);
                    btn2.setVisibility(LoginUserManage.isVip() ? View.GONE
                            : View.VISIBLE);
                    btn3.setVisibility(View.VISIBLE);
                    btn4.setVisibility(View.GONE);
                }
                // Once the live is running the countdown is stopped.
                handler.removeMessages(UPDATE_LIVE_TIME);
            }
        }
    }

    @Override
    public void onHandlerMessage(int msgWhat, Message msg) {
        // Every message is ignored until the detail has loaded, since each branch reads liveInfo.
        if (liveInfo == null) {
            return;
        }
        if (msgWhat == UPDATE_LIVE_TIME) {
            // The live countdown is shown only when the start falls on today's date; on other days
            // the label shows the start time.
            String startDate = TimeUtil.stringDate2Str(String.valueOf(liveInfo.get("liveStartTime")), "yyyy-MM-dd");
            String nowDate = TimeUtil.getTimeString(("yyyy-MM-dd"));
            // 当前时间
            if (nowDate.equalsIgnoreCase(startDate)) {
                Date startDateTime = TimeUtil.stringDate2Date(String.valueOf(liveInfo.get("liveStartTime")), "yyyy-MM-dd HH:mm:ss");
                Date nowTime = new Date(System.currentTimeMillis());
                // Difference in milliseconds between the scheduled start and now. Zero or below
                // means the start has passed, so the countdown stops and the full state is
                // rebuilt while it still reads "not started".
                long diff = startDateTime.getTime() - nowTime.getTime();// 这样得到的差值是毫秒级别
                if (diff <= 0) {
                    if (liveState == 0) {
                        showPlayInfo(liveInfo);
                    }
                    handler.removeMessages(UPDATE_LIVE_TIME);
                } else {
                    // For example, diff = 3725000 ms is 3725 s, which gives 1 hour, 2 minutes and
                    // 5 seconds, shown as 1时02分05秒. Minutes and seconds are padded to two digits;
                    // hours are not.
                    long seconds = (diff / 1000);
                    long hours = seconds / 3600;
                    long minutes = (seconds / 60) % 60;
                    long secondS = seconds % 60;
                    String htmlStr = "<font color='#282a36'><strong>直播倒计时:</strong></font>"
                            + "<font color='#ff0000'><strong><big>"
                            + hours
                            + "</big></strong></font>"
                            + "<font color='#282a36'>时</font>"
                            + "<font color='#ff0000'><strong><big>"
                            + (minutes < 10 ? ("0" + minutes) : minutes)
                            + "</big></strong></font>"
                            + "<font color='#282a36'>分</font>"
                            + "<font color='#ff0000'><strong><big>"
                            + (secondS < 10 ? ("0" + secondS) : secondS)
                            + "</big></strong></font>"
                            + "<font color='#282a36'>秒</font>";
                    Spanned spanned = null;
                    // From API 24 on, fromHtml requires a mode flag; the legacy mode matches the
                    // older one-argument call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        spanned = Html.fromHtml(htmlStr, Html.FROM_HTML_MODE_LEGACY);
                    } else {
                        spanned = Html.fromHtml(htmlStr);
                    }
                    liveStateLL.setVisibility(View.VISIBLE);
                    liveStateTV.setText(spanned);
                    // Schedules the next tick one second later, which keeps the countdown running.
                    handler.sendEmptyMessageDelayed(UPDATE_LIVE_TIME, 1000);
                }
                MyLog.i(
                        "setPlayInfo",
                        "btn1.getVisibility2:"
                                + btn1.getVisibility());
            } else {
                liveStateTV.setText("直播时间:" + liveInfo.get("liveStartTime"));
            }
        } else if (msgWhat == PLAY_VIDEO_LIVE) {
            // Starts the ad video for this live's id after the delay set by forTime.
            videoAdView.startPlay(((JSONObject) liveInfo).getString("liveId"));
        } else if (msgWhat == UPDATE_LOOK_COUNT) {
            InterFace.getLiveRoomUserCount(roomId, new RequestDataCallBack() {
                @Override
                public void completeback(Base base, Exception exception) {
                    if (BaseInterFace.SUCCESS.equals(base.getCode())
                            && base.getResult() != null
                            && base.getResult() instanceof Map) {
                        Map map = (Map) base.getResult();
                        lookCountTV.setText("观看人次:" + map.get("look_count"));
                    }
                    // The next poll is queued only after this response, success or not, so
                    // requests never overlap.
                    handler.sendEmptyMessageDelayed(UPDATE_LOOK_COUNT, 20000);
                }
            });
        } else if (msgWhat == START_LIVE) {
            liveView.playLive(String.valueOf(liveInfo.get("liveId")), "1", "");
        }
    }

    public void inserviproomtime(int room_statu) {
        if (liveInfo == null) {
            return;
        }
        // Both times are formatted as "yyyy-MM-dd HH:mm:ss". roomlen is the elapsed seconds, so a
        // session started 90 s ago sends "90".
        Date startDate = new Date(intoLiveTime);
        Date endDate = new Date(System.currentTimeMillis());
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String startTime = sd.format(startDate);
        String endTime = sd.format(endDate);
        UrlParameters parameters = new UrlParameters();
        parameters.add("type", "inserviproomtime");
        parameters.add("no", application.getPersonalInfo().getNo());
        parameters.add("roomid", String.valueOf(liveInfo.get("liveId")));
        parameters.add("roomname", String.valueOf(liveInfo.get("liveName")));
        parameters.add("roomstart", startTime);
        parameters.add("roomend", endTime);
        parameters.add("roomlen", String.valueOf((System.currentTimeMillis() - intoLiveTime)
                / 1000));
        parameters.add("room_statu", String.valueOf(room_statu));
        // The parameters are signed before the POST. A null callback means the response is not
        // handled.
        UrlParameters signedParameters = DataRequestSynchronization.singParameters(parameters);
        serviceApi.httpPostData(MCBaseAPI.API_URL, signedParameters, null);
    }

    private void updateSelectBtn(BottomLineTextView blt) {
        // Selecting the tab that is already current does nothing.
        if (selectBottomLineTextView == blt) {
            return;
        }
        if (selectBottomLineTextView != null) {
            // The previous tab goes back to 14 sp, the normal style and no underline. The new one
            // gets 16 sp, the highlight style and the underline. The style change needs API 23.
            selectBottomLineTextView.setTextSize(14);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                selectBottomLineTextView.getTitelTV().setTextAppearance(R.style.TextStyleNormal);
            }
            selectBottomLineTextView.setShowSpace(false);
        }
        selectBottomLineTextView = blt;
        selectBottomLineTextView.setTextSize(16);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            selectBottomLineTextView.getTitelTV().setTextAppearance(R.style.TextStyleHighlight);
        }
        selectBottomLineTextView.setShowSpace(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 关闭
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the topmost overlay first and leaves the room only when no overlay is
            // open. The event is consumed either way.
            if (views.size() > 0) {
                View view = views.get(views.size() - 1);
                viewsRL.removeView(view);
                views.remove(view);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置隐藏popwebview中的头部
     */
    public void hiddenPopWebviewHeader(int hiddenNavHeader) {
        // Applies the header setting to every PopWeb directly inside viewsRL; other overlays are
        // skipped.
        for (int i = 0; i < viewsRL.getChildCount(); i++) {
            View view = viewsRL.getChildAt(i);
            if (view instanceof PopWeb) {
                PopWeb webView = (PopWeb) view;
                webView.hiddenNavHeader(hiddenNavHeader);
            }
        }
    }

    public void goBackPopWebview(boolean isback) {
        for (int i = 0; i < viewsRL.getChildCount(); i++) {
            View view = viewsRL.getChildAt(i);
            if (view instanceof PopWeb) {
                final PopWeb webView = (PopWeb) view;
                // Each PopWeb's goBack runs through runOnUiThread, which runs it at once when
                // called on the UI thread and posts it otherwise.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.goBack(isback);
                    }
                });
                MyLog.i("goBack", "goBackPopWebview");
            }
        }
    }

    public void setWebShareObject(final ShareObject shareObject) {
        for (int i = 0; i < viewsRL.getChildCount(); i++) {
            View view = viewsRL.getChildAt(i);
            if (view instanceof PopWeb) {
                final PopWeb webView = (PopWeb) view;
                // Hands the share data to every PopWeb overlay on the UI thread, the same way
                // goBackPopWebview does.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.setShareObject(shareObject);
                    }
                });
            }
        }
    }

    /**
     * Set on entering picture-in-picture, cleared in onResume, and read in onDestroy.
     */
    private boolean isInPictureInPictureMode = false;

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        MyLog.i("onPictureInPictureModeChanged isInPictureInPictureMode:" + this.isInPictureInPictureMode);
        if (isInPictureInPictureMode) {
            this.isInPictureInPictureMode = true;
        } else {
            // Leaving picture-in-picture forces portrait, so the screen returns in the layout it
            // started in.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


}
