/*
 * Shows one short video with a player surface, a cover image, counters from fabulousNum, askNum,
 * collectionNum and shareCount, an author strip and an optional ad line. playVideo is the entry
 * point: it releases any running player, takes the video's details from the static cache in
 * ShortVideoPlayerA or fetches them, and showData then fills the views, creates a player with its
 * surface and prepares the stream. Player callbacks drive the seek bar, the cover and the overlay,
 * and report prepared and completed events to the StartPlayListener. Taps on the surface reveal
 * the controls through onTouch and a delayed handler message. Like, collect and follow requests
 * update both the views and the cached details.
 */
package com.calravan.ytb.shortVideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.core.view.MotionEventCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.VidAuth;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.InstanceEntity.PageJumpManagement;
import com.calravan.ytb.QFView.QFBadgeValueView;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.ShareA;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.model.Advertisement;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.ShareObject;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFace3;
import com.calravan.ytb.net.api.InterFace4;
import com.calravan.ytb.player.PlayerInterface;
import com.calravan.ytb.player.PlayerSeekBar;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyHandler;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Implements the handler callback and the click and touch listeners itself, so one instance
 * receives delayed tap messages, button clicks and surface touches.
 */
public class ShortPlayerView extends LinearLayout implements MyHandler.MyHandlerCallback, OnClickListener, View.OnTouchListener {

    /**
     * Used for inflating, starting activities and creating the player; initView casts it to
     * Activity.
     */
    private final Context context;
    private RelativeLayout rootRL, surfaceLL;
    private QFImageView coverIV;
    private RelativeLayout contentViewRL;
    private ProgressBar progressBar;
    private PlayerSeekBar progressSeekBar;
    private ImageView playIV;

    private ShortVideoInfoView shortVideoInfoView;

    private QFBadgeValueView praiseBtn, replyBtn, collectBtn, shareBtn;
    private ShortVideoListener.OnShortVideoClickListener shortVideoListener;

    private PlayerInterface.StartPlayListener startPlayListener;

    /**
     * Replaced on each showData with the vid and playAuth from the current details.
     */
    private VidAuth vidAuth;

    private AliPlayer aliyunVodPlayer;
    /**
     * Key of the shown video in ShortVideoPlayerA's caches and in every request; playVideo
     * compares against it to skip reloading the same video.
     */
    private String dataNo;
    private String dataType;
    /**
     * Details of the current video; null between playVideo and the fetch response. The follow,
     * author page, share and collect handlers read it directly, so they expect the details to be
     * loaded.
     */
    private JSONObject videoPlayInfo;
    /**
     * In the player's time unit as reported by onInfo; savePlayRecord divides it by 1000.
     */
    private long playCurrentPosition = 0; // 视频当前的播放位置
    private Handler handler;
    private final float speed = 1.0f;
    /**
     * Last value from onStateChanged, set back to 0 by playVideo; the code treats 3 as playing and
     * 4 as paused.
     */
    private int playerState = 0; // 阿里播放器回调的状态值
    private Advertisement adv;

    public ShortPlayerView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ShortPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ShortPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }


    /**
     * Inflates the layout into this view, wires touch on the surface container and clicks on the
     * overlay and the four buttons, and hides the loading bar, seek bar and play icon until
     * playback changes them.
     */
    private void initView() {
        MyLog.i("VideoAdView", "initView");
        // MyHandler takes an Activity, so building this view with a non-Activity context throws
        // ClassCastException here.
        handler = new MyHandler((Activity) context, this);
        View view = inflate(context, R.layout.view_short_player, this);
        rootRL = view.findViewById(R.id.video_inner_container);
        surfaceLL = view.findViewById(R.id.surface_ll);
        surfaceLL.setOnTouchListener(this);
        coverIV = view.findViewById(R.id.cover_iv);
        contentViewRL = view.findViewById(R.id.content_view_rl);
        contentViewRL.setOnClickListener(this);
        progressBar = view.findViewById(R.id.progessBar);
        progressBar.setVisibility(GONE);
        progressSeekBar = view.findViewById(R.id.media_controller_progress);
        progressSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        progressSeekBar.setVisibility(GONE);
        playIV = view.findViewById(R.id.pay_iv);
        playIV.setVisibility(GONE);

        shortVideoInfoView = findViewById(R.id.short_info_view);
        // Codes from ShortVideoInfoView: 1001 opens the ad detail, 1002 toggles following the
        // author, 1003 opens the author's web page.
        shortVideoInfoView.setShortVideoListener(new ShortVideoListener.OnShortVideoClickListener() {
            @Override
            public void onClick(int code, View view) {
                switch (code) {
                    case 1001:
                        // Uses the same position code "58" that getAd requests ads with; adv is
                        // whatever getAd last set, possibly null.
                        PageJumpManagement.goDetail(context, "58", adv);
                        break;
                    case 1002:
                        // 关注老师
                        JSONObject authorRecord = videoPlayInfo.getJSONObject("authorRecord");
                        // The loading state starts before the authorRecord check, so with no
                        // author data it starts and no request is sent.
                        shortVideoInfoView.getFollowAuthorBtn().startLoading();
                        if (authorRecord != null) {
                            InterFace.followTeacher(authorRecord.getString("lecturerId"), new QFHttpInterface.RequestDataCallBack() {
                                @Override
                                public void completeback(Base data, Exception e) {
                                    if (BaseInterFace.SUCCESS.equals(data.getCode())) {
                                        // One request both follows and unfollows: a Map result
                                        // means the author is now followed ("1"), anything else
                                        // unfollowed ("0"). Non-success codes leave the button as
                                        // it is.
                                        if (data.getResult() instanceof Map) {
                                            // 关注成功
                                            shortVideoInfoView.setFollowAuthorStatus("1");
                                        } else {
                                            // 取消关注成功
                                            shortVideoInfoView.setFollowAuthorStatus("0");
                                        }
                                    }
                                }
                            });
                        }

                        break;
                    case 1003:
                        // 老师详情页面
                        JSONObject authorRecord2 = videoPlayInfo.getJSONObject("authorRecord");
                        if (authorRecord2 != null) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("dataType","T");
                            jsonObject.put("dataNo",authorRecord2.getString("lecturerId"));
                            jsonObject.put("shareUserNo",LoginUserManage.getUserInfo().getNo());//分享用户ID

                            String shareDataStr = "";
                            // If encryption throws, shareDataStr stays empty and the page still
                            // opens with an empty text parameter.
                            try {
                                shareDataStr = AESUtil.encryptAES(jsonObject.toJSONString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The encrypted JSON of type, lecturer id and sharing user goes in the
                            // text query parameter, and the page opens inside WebViewA.
                            String videoDetailWebURL = MCBaseAPI.ROOT_URL+"/questionAnswer/index.html#/pages/lecturer/lecturer?pageType="+1+"&text="+shareDataStr;

                            Intent webviewintent = new Intent();
                            webviewintent.setClass(context, WebViewA.class);
                            webviewintent.putExtra("url", videoDetailWebURL);
                            context.startActivity(webviewintent);
                        }
                        break;

                }
            }
        });

        // These four buttons get this view as click listener; setBtnOnClickListener can replace
        // it.
        praiseBtn = view.findViewById(R.id.praise_btn);
        replyBtn = view.findViewById(R.id.reply_btn);
        collectBtn = view.findViewById(R.id.collect_btn);
        shareBtn = view.findViewById(R.id.share_btn);
        praiseBtn.setOnClickListener(this);
        replyBtn.setOnClickListener(this);
        collectBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
    }


    /**
     * Shared by onTouch and onHandlerMessage: 0 is idle, a positive gesture type is chosen once
     * per touch, and each tap without a gesture subtracts one, so two quick taps reach -2.
     */
    private int eventType;    // 触摸事件类型：1 横向滑动，2 左侧竖向，3 右侧竖向，4 长按，负数为点击计数
    private float mainx = -1, mainy = -1;
    private long touchTime = 0;   // 按下的时间
    /**
     * Only active once a player exists; before that events go to this layout's own onTouchEvent.
     * Returning true on ACTION_DOWN keeps the rest of the gesture coming to this listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (aliyunVodPlayer == null)
            return super.onTouchEvent(event);
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                mainx = event.getX();
                mainy = event.getY();
                touchTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX() - mainx;
                float y = event.getY() - mainy;
                Log.i("onTouch", "distanceX:" + x);
                Log.i("onTouch", "distanceY:" + y);
                // The gesture type is fixed by the first move that qualifies and holds until
                // ACTION_UP or the handler clears it.
                if (eventType == 0) {
                    // A long press needs a move event with zero offset more than 1000 ms after the
                    // press. Otherwise a dominant x offset above 5 px is horizontal, and the
                    // vertical types, split by whether the press started left of half the width,
                    // also need an x offset above 5 px.
                    if (Math.abs(x) == 0 && Math.abs(y) == 0 && System.currentTimeMillis() - touchTime > 1000) {
                        eventType = 4;
                    } else if (Math.abs(x) > Math.abs(y)) {
                        // 横向
                        if (Math.abs(x) > 5)
                            eventType = 1;
                    } else {
                        if (mainx < v.getWidth()/2) {
                            // 左侧 竖向
                            if (Math.abs(x) > 5)
                                eventType = 2;
                        } else {
                            // 右侧 竖向
                            if (Math.abs(x) > 5)
                                eventType = 3;
                        }
                    }
                }

                return true;
            case MotionEvent.ACTION_UP:
                Log.i("onTouch", "ACTION_UP");
                // Long press and horizontal swipe end without counting as a tap.
                if (eventType == 4) {
                    eventType = 0;
                } else if (eventType == 1) {
                    eventType = 0;
                } else {
                    // A tap with no gesture posts message 101 after 300 ms and counts down. A
                    // single tap leaves -1 for the handler to see; a second tap within 300 ms
                    // makes it -2, so the first message only clears it and the controls are not
                    // shown.
                    if (eventType <= 0) {
                        handler.sendEmptyMessageDelayed(101, 300);
                        eventType--;
                    } else {
                        eventType = 0;
                    }
                }
                return true;
            default:
                // Any other action sets -1; a following ACTION_UP then counts down to -2, so such
                // a touch does not show the controls.
                eventType = -1;
                return super.onTouchEvent(event);
        }
        return true;
    }
    /**
     * Set at construction and again each time the player reports state 3; savePlayRecord measures
     * viewing time from it.
     */
    public long startLookVideoTimeMillis = System.currentTimeMillis(); // 开始查看视频的时间
    @Override
    public void onHandlerMessage(int what, Message msg) {
        MyLog.i("onHandlerMessage：" + what, "eventType:" + eventType);
        // Only a count of exactly -1, one tap in the 300 ms window, shows the overlay; any count
        // is reset to 0 so the next touch starts fresh.
        if (what == 101) {
            if (eventType == -1) {
                // 显示按钮视图
                contentViewRL.setVisibility(VISIBLE);
            }
            eventType = 0;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MyLog.i("ShortVideoPlayerA", "ShortPlayerView - onDetachedFromWindow");

        // Removing the container destroys its SurfaceView's surface, which detaches the player's
        // display through surfaceCallvack.
        rootRL.removeView(surfaceLL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Re-added at index 0 so it draws beneath the other children of rootRL; the recreated
        // surface reaches the player through surfaceCreated.
        if (surfaceLL.getParent()!=null)
            rootRL.removeView(surfaceLL);
        rootRL.addView(surfaceLL,0);
    }

    @Override
    public void onClick(View v) {
        // Each branch sets a code that is passed to shortVideoListener after the local work; it
        // stays -1 for any other view.
        int code = -1;
        switch (v.getId()) {
            case R.id.praise_btn:
                code = 105;
                // The request toggles on the server; the icon and count change only when its
                // callback arrives.
                uploadFabulous();
                break;
            case R.id.reply_btn:
                // Reply has no local action; handling is left to shortVideoListener.
                code = 102;
                break;
            case R.id.collect_btn:
                code = 103;
                uploadCollection();
                break;
            case R.id.share_btn:
                code = 104;
                // 分享资源对象
                ShareObject share_obj = new ShareObject();
                // Share fields come from the loaded details; share type "81" matches the object
                // type used for likes and collections.
                share_obj.setTitle(videoPlayInfo.getString("title"));
                share_obj.setDescribe(videoPlayInfo.getString("introduce"));
                //拼接微信分享对象的分享图和链接
                share_obj.setImageUrl(videoPlayInfo.getString("image"));
                //分享视频内容
                share_obj.setShareType("81");
                //分享视频id
                share_obj.setShareContentNo(videoPlayInfo.getString("videoId"));
                //视频地址
                share_obj.setUrl("http://www.videoapp.example");
                share_obj.setShareItems("微信,朋友圈,讨论群,关注的人,");
                Intent shareA = new Intent(context, ShareA.class);
                shareA.putExtra("shareObject", share_obj);
                //携带分享对象跳入分享模块
                context.startActivity(shareA);
                break;
            case R.id.content_view_rl:
                code = 101;
                MyLog.i("", "getPlayerState:" + getPlayerState());
                // Overlay taps toggle playback: from state 4 it starts, from state 3 it pauses,
                // and other states change nothing. The icon and seek bar are then shown unless the
                // recorded state is 4; playerState changes only through onStateChanged and
                // playVideo.
                if (getPlayerState() == 3 || getPlayerState() == 4) {
                    onPlay(getPlayerState() == 4 ? true : false);
                }
                playIV.setVisibility(getPlayerState() == 4 ? GONE : VISIBLE);
                progressSeekBar.setVisibility(getPlayerState() == 4 ? GONE : VISIBLE);
                break;
        }
        if (shortVideoListener != null)
            shortVideoListener.onClick(code, v);

    }

    /**
     * Shows one ad for the current video. An ad already chosen in adSet is reused, so the same
     * video keeps the same ad; otherwise the ad line is hidden until the list for position "58"
     * arrives, then one entry is picked at random and cached.
     */
    public void getAd() {
        adv = (Advertisement) ShortVideoPlayerA.adSet.get(dataNo);
        if (adv != null) {
            shortVideoInfoView.getAdLL().setVisibility(VISIBLE);
            shortVideoInfoView.getAdTitleTV().setText(adv.getTitle());
        } else {
            shortVideoInfoView.getAdLL().setVisibility(GONE);
            InterFace.getAdList("58", dataNo, new QFHttpInterface.RequestDataCallBack() {
                @Override
                public void completeback(Base data, Exception e) {
                    if (BaseInterFace.SUCCESS.equals(data.getCode()) && data.getResult() != null) {
                        if (data.getResult() instanceof List) {
                            List<Advertisement> adList = JSON.parseArray(data.getResult().toString(), Advertisement.class);
                            // The raw list is stored under the video's key in allVideoInfoSet;
                            // playVideo uses a cached entry only when it is a Map.
                            ShortVideoPlayerA.allVideoInfoSet.put(dataNo, adList);
                            if (adList != null && adList.size() != 0) {
                                Random random = new Random();
                                // 生成随机数
                                int index = random.nextInt(adList.size());
                                adv = adList.get(index);
                                ShortVideoPlayerA.adSet.put(dataNo, adv);
                                shortVideoInfoView.getAdLL().setVisibility(VISIBLE);
                                shortVideoInfoView.getAdTitleTV().setText(adv.getTitle());
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Switches the view to another video. The same dataNo, ignoring case, returns at once and
     * keeps the running player. Otherwise the old player is released before new details load, so
     * showData always builds a fresh player.
     */
    public void playVideo(String dataNo, String dataType) {
        if (dataNo.equalsIgnoreCase(this.dataNo)) return;
        this.dataNo = dataNo;
        this.dataType = dataType;
        videoPlayInfo = null;
        playerState = 0;
        MyLog.i("playVideo", "dataNo:" + dataNo);
        MyLog.i("playVideo", "dataType:" + dataType);
        // 通过获取视频的详情获得播放信息和视频信息等
        reset();

        progressBar.setVisibility(GONE);
        // Cached details are used only when stored as a Map; anything else under the key leads to
        // a fetch.
        if (ShortVideoPlayerA.allVideoInfoSet.get(dataNo) != null && ShortVideoPlayerA.allVideoInfoSet.get(dataNo) instanceof Map) {
            // 有视频信息
            videoPlayInfo = ShortVideoPlayerA.allVideoInfoSet.getJSONObject(dataNo);
            showData();
        } else {
            // 没有视频信息
            InterFace4.getShortVideoInfo(dataNo, new QFHttpInterface.RequestDataCallBack() {
                @Override
                public void completeback(Base data, Exception e) {
                    if (BaseInterFace.SUCCESS.equals(data.getCode()) && data.getResult() != null) {
                        if (data.getResult() instanceof Map) {
                            videoPlayInfo = (JSONObject) data.getResult();
                            if (videoPlayInfo == null) return;
                            MyLog.i("videoPlayInfo:" + videoPlayInfo);
                            ShortVideoPlayerA.allVideoInfoSet.put(dataNo, videoPlayInfo);
                            showData();
                        }
                    }
                    // getAd runs after the fetch callback whether it succeeded or not; the cached
                    // path does not call it here.
                    getAd();
                }
            });
        }
    }

    /**
     * Fills title, counters and icons, then the author strip, and finally creates the player and
     * prepares the stream. initAliyunVodPlayer must run before setDataSource because playVideo's
     * reset left no player; prepare leads to onPrepared.
     */
    private void showData() {
        MyLog.i("showData:" + videoPlayInfo);
        shortVideoInfoView.getVideoTitleTV().setText(videoPlayInfo.getString("title"));
        praiseBtn.setTitleString(videoPlayInfo.getString("fabulousNum"));
        replyBtn.setTitleString(videoPlayInfo.getString("askNum"));
        collectBtn.setTitleString(videoPlayInfo.getString("collectionNum"));
        shareBtn.setTitleString(videoPlayInfo.getString("shareCount"));
        // Values above 0 mean the current user has collected or liked; getIntValue reads a missing
        // key as 0.
        if (videoPlayInfo.getIntValue("isCollection") > 0)
            collectBtn.getImageView().setImageResource(R.drawable.short_video_collect_btn_h);
        else
            collectBtn.getImageView().setImageResource(R.drawable.short_video_collect_btn);
        if (videoPlayInfo.getIntValue("isFabulous") > 0)
            praiseBtn.getImageView().setImageResource(R.drawable.short_video_praise_btn_h);
        else
            praiseBtn.getImageView().setImageResource(R.drawable.short_video_praise_btn);

        // 教师信息
        JSONObject authorRecord = videoPlayInfo.getJSONObject("authorRecord");
        showTeacherData(authorRecord);

        initAliyunVodPlayer();
        // 设置阿里播放器信息
        vidAuth = new VidAuth();
        vidAuth.setVid(videoPlayInfo.getString("aliVid")); //设置视频id
        vidAuth.setPlayAuth(videoPlayInfo.getString("playPauth")); //设置playAuth
        // The vid and playAuth come from the server details; the region is fixed.
        vidAuth.setRegion("cn-shenzhen"); //设置区域
        aliyunVodPlayer.setDataSource(vidAuth);
        aliyunVodPlayer.prepare();
    }


    /**
     * Without author data the whole author strip is hidden; otherwise head image, name and follow
     * state are filled, with the image URL formed by joining IMG_URL and headPortrait.
     */
    private void showTeacherData(JSONObject teacherData) {
        MyLog.i("showTeacherData:" + teacherData);
        if (teacherData != null) {
            shortVideoInfoView.getAuthorLL().setVisibility(VISIBLE);
            shortVideoInfoView.getAuthorHeadIV().placeholderResId(R.drawable.initialheadportrait).imageSize(300, 300)
                    .url(MCBaseAPI.IMG_URL + teacherData.getString("headPortrait"));
            shortVideoInfoView.getAuthorNameTV().setText(teacherData.getString("name"));
            shortVideoInfoView.setFollowAuthorStatus(teacherData.getString("isFollow"));
        } else {
            shortVideoInfoView.getAuthorLL().setVisibility(GONE);
        }
    }


    /*
     * 收藏
     * objType 类型【81】
     * objId 视频ID
     * objTitle 标题
     * */
    private void uploadCollection() {
        // The server toggles the collection: a null result counts as removed and anything else as
        // added. The count is moved by one from its displayed text instead of being fetched, e.g.
        // "12" becomes "11" on removal, and the details are written back so returning to this
        // video shows the new state.
        InterFace3.collection("81", dataNo, videoPlayInfo.getString("title"), new QFHttpInterface.RequestDataCallBack() {

            @Override
            public void completeback(Base data, Exception e) {
                if (data != null) {
                    // Only the exact code "success" applies the change; other codes and a null
                    // response leave the button untouched.
                    if (data.getCode().equals("success")) {
                        String num;
                        if (data.getResult() == null) {
                            // 视为0 取消成功
                            videoPlayInfo.put("isCollection", 0);
                            num = String.valueOf(StringUtil.toInt(collectBtn.getTitleString()) - 1);
                            collectBtn.getImageView().setImageResource(R.drawable.short_video_collect_btn);
                        } else {
                            videoPlayInfo.put("isCollection", 1);
                            num = String.valueOf(StringUtil.toInt(collectBtn.getTitleString()) + 1);
                            collectBtn.getImageView().setImageResource(R.drawable.short_video_collect_btn_h);
                        }
                        collectBtn.setTitleString(num);
                        ShortVideoPlayerA.allVideoInfoSet.put(dataNo, videoPlayInfo);
                    }
                }
            }
        });

    }


    /*
     * 点赞
     * objType 类型【81】
     * objId 视频ID
     * */
    private void uploadFabulous() {
        // Same toggle scheme as uploadCollection for likes: a null result means unliked, any
        // result liked, with the count moved by one from the displayed text and the cache updated.
        InterFace3.fabulous("81", dataNo, new QFHttpInterface.RequestDataCallBack() {

            @Override
            public void completeback(Base data, Exception e) {
                if (data != null) {
                    if (data.getCode().equals("success")) {
                        String num;
                        if (data.getResult() == null) {
                            // 视为0 取消点赞
                            videoPlayInfo.put("isFabulous", 0);
                            num = String.valueOf(StringUtil.toInt(praiseBtn.getTitleString()) - 1);
                            praiseBtn.getImageView().setImageResource(R.drawable.short_video_praise_btn);
                        } else {
                            videoPlayInfo.put("isFabulous", 1);
                            num = String.valueOf(StringUtil.toInt(praiseBtn.getTitleString()) + 1);
                            praiseBtn.getImageView().setImageResource(R.drawable.short_video_praise_btn_h);
                        }
                        praiseBtn.setTitleString(num);

                        ShortVideoPlayerA.allVideoInfoSet.put(dataNo, videoPlayInfo);
                    }
                }
            }
        });

    }


    /**
     * Restarts the current source from the start without fetching details again; does nothing
     * before a player exists.
     */
    public void reload() {
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.reload();
            aliyunVodPlayer.seekTo(0);
            aliyunVodPlayer.start();
        }
    }

    /**
     * While dragging, setTouch(true) marks the bar as touched; seeking happens only on release, in
     * accurate mode, to the progress value, which shares the player's time unit with the duration
     * set as max in onPrepared.
     */
    private final SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            progressSeekBar.setTouch(true);
            progressSeekBar.invalidate();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            progressSeekBar.setTouch(false);
            if (aliyunVodPlayer != null)
                aliyunVodPlayer.seekTo(progressSeekBar.getProgress(), IPlayer.SeekMode.Accurate);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }
    };

    /**
     * Builds the player and its SurfaceView once; while a player exists a second call does
     * nothing, and reset is what clears it, so each new video gets a fresh player and surface.
     */
    private void initAliyunVodPlayer() {
        if (aliyunVodPlayer != null) return;
        // surfaceCreated hands the holder to the player, and the player field is assigned in this
        // same call, before the surface can be created on a later layout pass.
        SurfaceView surfaceView = new SurfaceView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        surfaceView.setLayoutParams(layoutParams);
        surfaceView.getHolder().addCallback(surfaceCallvack);
        surfaceLL.addView(surfaceView);

        aliyunVodPlayer = AliPlayerFactory.createAliPlayer(context);
        // User number, device id, app version, client and dataType are encrypted into the user
        // agent, so the player's requests carry them.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userNo", LoginUserManage.getUserInfo().getNo());
        jsonObject.put("deviceID", YTBApplication.getUUID());
        jsonObject.put("appVersion", YTBApplication.getInstance().getPackageInfo().versionName);
        jsonObject.put("client", "ADR");
        jsonObject.put("dataType", dataType);

        PlayerConfig config = aliyunVodPlayer.getConfig();
        config.mReferrer = "https://shortVideo.videoapp.example";
        config.mUserAgent = AESUtil.encrypt(jsonObject.toJSONString());
        aliyunVodPlayer.setConfig(config);
        //播放完成
        aliyunVodPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {

                MyLog.i("playVideo", "播放完成事件:");
                // Completion resets the position, reports code 2 to the listener and prepares
                // again, which leads back to onPrepared and code 1.
                playCurrentPosition = 0;
                //重新准备播放
                if (startPlayListener != null)
                    startPlayListener.startPlayListener(aliyunVodPlayer, 2);
                aliyunVodPlayer.prepare();

            }
        });
        aliyunVodPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                MyLog.i("playVideo", "出错事件1:" + errorInfo.getCode());
                MyLog.i("playVideo", "出错事件2:" + errorInfo.getMsg());
                MyLog.i("playVideo", "出错事件3:" + errorInfo.getExtra());
            }
        });
        aliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {

                MyLog.i("playVideo", "准备成功事件:");
                // If the context is gone, the activity is finishing or no media info exists, the
                // player is released instead of used.
                if (context == null || aliyunVodPlayer == null || aliyunVodPlayer.getMediaInfo() == null || ((Activity) context).isFinishing()) {
                    reset();
                } else {
                    progressBar.setVisibility(GONE);

                    // The duration, cast to int, becomes the seek bar maximum that onInfo
                    // positions then fill.
                    progressSeekBar.setMax((int) (aliyunVodPlayer.getMediaInfo().getDuration()));
                    if (startPlayListener != null)
                        startPlayListener.startPlayListener(aliyunVodPlayer, 1);
                }
            }
        });
        aliyunVodPlayer.setOnVideoSizeChangedListener(new IPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int i, int i1) {
            }
        });
        aliyunVodPlayer.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {

            @Override
            public void onRenderingStart() {
            }
        });

        aliyunVodPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                MyLog.i("playVideo getCode:" + infoBean.getCode());
                MyLog.i("playVideo getExtraValue:" + infoBean.getExtraValue());
                // Only CurrentPosition events are used: they update the saved position and the
                // seek bar.
                if (infoBean.getCode() == InfoCode.CurrentPosition) {
                    playCurrentPosition = infoBean.getExtraValue();
                    progressSeekBar.setProgress((int) playCurrentPosition);
                }
            }
        });
        aliyunVodPlayer.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
            @Override
            public void onLoadingBegin(){

            }

            @Override
            public void onLoadingProgress(int i, float v) {

            }

            @Override
            public void onLoadingEnd() {
                progressBar.setVisibility(GONE);

            }
        });
        aliyunVodPlayer.setOnSeekCompleteListener(new IPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
            }
        });
        aliyunVodPlayer.setOnTrackChangedListener(new IPlayer.OnTrackChangedListener() {
            @Override
            public void onChangedSuccess(TrackInfo trackInfo) {
            }

            @Override
            public void onChangedFail(TrackInfo trackInfo, ErrorInfo errorInfo) {

            }
        });
        aliyunVodPlayer.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
            @Override
            public void onStateChanged(int newState) {
                // State 3 hides the cover, restarts the viewing timer and shows the overlay while
                // hiding the seek bar and play icon. State 4 saves a play record, so each pause
                // reports the time since playback last reached state 3.
                playerState = newState;
                if (newState == 3) {
                    // 开始播放时隐藏封面
                    coverIV.setVisibility(GONE);
                    startLookVideoTimeMillis = System.currentTimeMillis();
                    hiddenOtherViews(false);
                    progressSeekBar.setVisibility(GONE);
                    playIV.setVisibility(GONE);


                } else if (newState == 4) {
                    savePlayRecord();
                }
                MyLog.i("playerState:" + playerState);
            }
        });
        aliyunVodPlayer.setOnSnapShotListener(new IPlayer.OnSnapShotListener() {
            @Override
            public void onSnapShot(Bitmap bitmap, int w, int h) {
            }
        });
    }

    /**
     * Ties the SurfaceView lifecycle to the player: creation attaches the display, size changes
     * are forwarded, destruction detaches it.
     */
    SurfaceHolder.Callback surfaceCallvack=new SurfaceHolder.Callback() {

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // reset drops the player before it removes the surface, and the removal reports the
            // surface destroyed at once, so there may be no player left here.
            if (aliyunVodPlayer != null) {
                aliyunVodPlayer.setDisplay(null);
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            aliyunVodPlayer.setDisplay(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            MyLog.i("surfaceChanged - format:" +format );
            MyLog.i("surfaceChanged - width:" +width );
            MyLog.i("surfaceChanged - height:" +height );
            aliyunVodPlayer.surfaceChanged();
        }
    };

    // 保存视频播放记录
    public void savePlayRecord() {
        // Both values are whole seconds by integer division: started at 10,000 ms and called at
        // 25,500 ms gives 15, and a position of 7,800 gives 7. The fourth argument is fixed at 1
        // and no callback is passed, so the response is not read.
        long durTime = (System.currentTimeMillis() - startLookVideoTimeMillis) / 1000;
        long lookPosition = playCurrentPosition / 1000;
        InterFace4.durationRecord(dataNo, durTime, lookPosition, 1L, null);
    }

    public void onPlay(boolean isPlay) {
        if (aliyunVodPlayer != null) {
            if (isPlay) {
                aliyunVodPlayer.start();
            } else {
                aliyunVodPlayer.pause();
            }
        }
    }

    /**
     * After release the field is nulled so initAliyunVodPlayer builds a new one. The seek bar is
     * cleared in every case, also when no player existed.
     */
    public void reset() {
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.stop();
            aliyunVodPlayer.seekTo(0);
            aliyunVodPlayer.reset();
            aliyunVodPlayer.release();
            aliyunVodPlayer = null;
            surfaceLL.removeAllViews();
        }
        progressSeekBar.setMax(0);
        progressSeekBar.setProgress(0);
    }

    // 隐藏播放器控制进度条
    public void hiddenPlayerSeekBar(boolean isHidden) {
        progressSeekBar.setVisibility(isHidden ? GONE : VISIBLE);
    }

    // 隐藏其他视图
    public void hiddenOtherViews(boolean isHidden) {
        contentViewRL.setVisibility(isHidden ? GONE : VISIBLE);
    }

    // 设置按钮点击事件
    public void setBtnOnClickListener(OnClickListener onClickListener) {
        // Replacing the listener takes these buttons away from onClick here, so their local
        // requests and shortVideoListener codes no longer run.
        praiseBtn.setOnClickListener(onClickListener);
        replyBtn.setOnClickListener(onClickListener);
        collectBtn.setOnClickListener(onClickListener);
        shareBtn.setOnClickListener(onClickListener);
    }

    // 添加启动播放器监听器
    public void setStartPlayListener(PlayerInterface.StartPlayListener startPlayListener) {
        // The listener receives the player with 1 after preparation and 2 on completion.
        this.startPlayListener = startPlayListener;
    }

    public void setShortVideoInterface(ShortVideoListener.OnShortVideoClickListener listener) {
        this.shortVideoListener = listener;
    }

    public AliPlayer getAliyunVodPlayer() {
        // Null before details load and after reset.
        return aliyunVodPlayer;
    }

    public String getDataNo() {
        return dataNo;
    }

    public String getDataType() {
        return dataType;
    }

    public int getPlayerState() {
        return playerState;
    }

    public RelativeLayout getSurfaceLL() {
        return surfaceLL;
    }
}
