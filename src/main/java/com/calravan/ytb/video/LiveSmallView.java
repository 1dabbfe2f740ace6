/*
 * Muted preview of a live stream. playLive asks the server for the play address, decrypts it, then
 * creates the player on first use, sets the source and prepares it. onPrepared starts playback by
 * itself unless the current Activity is finishing. Completion or an error hides the view. After
 * that, pausing and resuming follow the visible position of the view, as in rectChanged. The
 * detached flag stops a late server reply from building a player after the view has left its
 * window.
 */
package com.calravan.ytb.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.source.UrlSource;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyLog;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @ClassName: LiveSmallView
 * @Description: surfaceView + 播放器
 *
 */
public class LiveSmallView extends LinearLayout {
    /**
     * Shared list walked by liveRectChanged and liveStopPlay; entries are removed on detach and
     * must be added by whoever creates the view.
     */
    static public List<LiveSmallView> liveSmallViews = new ArrayList<>();
    /**
     * Null until initAliPlayer fills it with the Activity currently being shown; the SurfaceView,
     * the player and the cast in onPrepared all use this value.
     */
    private Context context;
    private AliPlayer aliyunVodPlayer;
    private UrlSource urlSource;
    private boolean onPlay = false;
    /**
     * Set on detach and cleared on attach; the async reply in playLive checks it before creating
     * anything.
     */
    private boolean detached = false;

    public LiveSmallView() {
        // The view is built on the application context, so it needs no Activity at construction
        // time.
        super(YTBApplication.getAppContext());
    }

    public static void liveRectChanged() {
        for (LiveSmallView liveSmallView : liveSmallViews){
            liveSmallView.rectChanged();
        }
    }

    public static void liveStopPlay() {
        for (LiveSmallView liveSmallView : liveSmallViews){
            liveSmallView.stopPlay();
        }
    }

    public void playLive(String LiveLessonTimeNo, String templateCode, String questionCardCode){
        MyLog.i("playVideo","dataNo:"+LiveLessonTimeNo);
        MyLog.i("playVideo","dataType:"+templateCode);
        MyLog.i("playVideo","quality:"+questionCardCode);
        // The arguments are passed in the order LiveLessonTimeNo, questionCardCode, templateCode.
        InterFace.getLivePlayUrl(LiveLessonTimeNo,
                questionCardCode,
                templateCode,
                new QFHttpInterface.RequestDataCallBack() {
                    @Override
                    public void completeback(Base baseData, Exception exception) {
                        // Only a success code with a String result goes on; any other reply does
                        // nothing.
                        if (BaseInterFace.SUCCESS.equals(baseData.getCode()) &&
                                baseData.getResult() != null &&
                                baseData.getResult() instanceof String){
                            try {
                                // The server result is decrypted with AESUtil.decryptAES. Any
                                // exception from here to prepare() is only printed, which leaves
                                // the view without a working stream.
                                String pathUrl = AESUtil.decryptAES(baseData.getResult().toString(), "AES_KEY_16_BYTES", "0102030405060708");
                                MyLog.i("playVideo","pathUrl: "+pathUrl);
                                // The reply can arrive after the view has been detached. By then
                                // reset has already run, so a player created at this point would
                                // never be released by this view.
                                if (detached) {
                                    return;
                                }
                                // On a repeat call the existing player and SurfaceView are kept;
                                // only the data source and prepare are done again.
                                initAliPlayer();
                                urlSource = new UrlSource();
                                urlSource.setUri(pathUrl);
                                aliyunVodPlayer.setDataSource(urlSource);
                                aliyunVodPlayer.prepare();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 创建播放器
     */
    private void initAliPlayer() {
        MyLog.i("LiveSmallView", "initAliPlayer : "+aliyunVodPlayer);
        if (context == null) {
            context = YTBApplication.getInstance().getShowActivity();
        }

        if (null == aliyunVodPlayer) {
            //创建surfaceView
            SurfaceView surfaceView = new SurfaceView(context);
            //视频显示的宽高
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            surfaceView.setLayoutParams(params);
            //SurfaceView的生命周期
            surfaceView.getHolder().addCallback(surfaceCallvack);
            addView(surfaceView);
            //创建播放器
            aliyunVodPlayer = AliPlayerFactory.createAliPlayer(context);
            // Muted, and scaled with SCALE_ASPECT_FILL, so the video covers the whole view and
            // overflowing edges are cropped.
            aliyunVodPlayer.setMute(true);
            //视频放大填充
            aliyunVodPlayer.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FILL);
            //播放完成事件
            aliyunVodPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
                @Override
                public void onCompletion() {
                    //播放器处于停止状态
                    MyLog.i("VideoSmallView", "onCompletion : "+"播放正常完成时触发");
                    // Hides the view when playback ends; nothing in this class makes it visible
                    // again.
                    setVisibility(GONE);
                }
            });
            //播放错误事件
            aliyunVodPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
                @Override
                public void onError(ErrorInfo errorInfo) {
                    // Errors are not logged; the view is just hidden.
                    setVisibility(GONE);
                }
            });

            //准备成功事件
            aliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
                @Override
                public void onPrepared() {
                    //播放器处于准备状态
                    if (!((Activity) context).isFinishing()){
                        aliyunVodPlayer.start();
                    }
                    MyLog.i("LiveSmallView", "onPrepared : "+"准备完成触发");
                }
            });
            //视频状态切换返回事件
            aliyunVodPlayer.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
                @Override
                public void onStateChanged(int newState) {
                    //播放器处于播放状态
                    onPlay = (newState == 3);
                }
            });
        }
    }

    //surfaceView生命周期实现
    private final SurfaceHolder.Callback surfaceCallvack = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            if (null != aliyunVodPlayer) {
                aliyunVodPlayer.setDisplay(surfaceHolder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
            if (null != aliyunVodPlayer) {
                aliyunVodPlayer.redraw();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            // 设置surface为空
            if (null != aliyunVodPlayer) {
                aliyunVodPlayer.setDisplay(null);
            }
        }
    };

    //暂停
    public void stopPlay(){
        if (aliyunVodPlayer != null)
            aliyunVodPlayer.pause();
    }

    //播放
    public void startPlay(){
        if (aliyunVodPlayer != null)
            aliyunVodPlayer.start();
    }

    /**
     * Releases the player and removes the SurfaceView; a later playLive, if its reply passes the
     * detached check, builds both again.
     */
    public void reset(){
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.stop();
            aliyunVodPlayer.reset();
            aliyunVodPlayer.release();
            aliyunVodPlayer = null;
            removeAllViews();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility!=View.VISIBLE){
            stopPlay();
        }else {
            rectChanged();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clearing the flag on re-attach lets a later playLive create a player again.
        detached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The flag is set before reset so that any server reply arriving afterwards stops at the
        // detached check.
        detached = true;
        reset();
        liveSmallViews.remove(this);
    }

    public void rectChanged() {
        Rect rect = new Rect();
        this.getLocalVisibleRect(rect);
        // If the player is not created yet, the start request is a no-op and onPrepared starts
        // playback later; otherwise this works as in rectChanged for ads, starting only when the
        // top-left corner is visible.
        if (rect.left==0 && rect.top==0) {
            if (!onPlay)
                startPlay();
        } else {
            if (onPlay)
                stopPlay();
        }
    }
}
