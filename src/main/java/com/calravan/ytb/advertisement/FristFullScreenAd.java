/*
 * Singleton that shows a full-window advertisement popup over the current activity and otherwise
 * hands over to the popup ad in AnimationScreenAd. Each showAd call builds the views once through
 * initView, then, if the ten-minute cooldown has passed and no popup ad is up, takes an ad from
 * the local database and sets up its image, optional video, button text and click handling. It
 * then posts the popup onto the shown activity's decor view. Every closing path sends MSG_DISMISS
 * to loadHander, which records the close, dismisses the popup and asks for the popup ad. Each
 * showAd run ends by restarting the cooldown and refreshing the local ad table from the server
 * through getDataForService.
 */
package com.calravan.ytb.advertisement;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calravan.ytb.InstanceEntity.AnimationScreenAd;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.InstanceEntity.PageJumpManagement;
import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.db.AdDbMethod;
import com.calravan.ytb.db.MyDBHelperV2;
import com.calravan.ytb.model.Advertisement;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.video.VideoAdView2;

import java.util.List;
import java.util.Map;

/**
 * 首页全屏幕广告
 */
public class FristFullScreenAd {
    /**
     * AD_TYPE is passed to the list request, the database lookups and every record call;
     * POPUP_AD_TYPE is what is passed to AnimationScreenAd.showAd.
     */
    private static final String TAG = "FullScreen";
    private static final String AD_TYPE = "5";
    private static final String POPUP_AD_TYPE = "27";

    public View contentView;
    private PopupWindow popupWindow;
    private VideoAdView2 videoAdView;
    private AdImageView imageView;
    private TextView skip;
    private ImageView animationIV, handIV;
    private AnimatorSet animationIVAnimatorSet, handIVAnimatorSet;
    private TextView touchAdBtn;
    private final Context context;
    private Advertisement showAdvertisement;
    private String advertisementNo;
    /**
     * An ad with no video closes itself 5000 ms after showAd schedules it.
     */
    private static final long AUTO_DISMISS_DELAY = 5 * 1000;
    private static final int MSG_DISMISS = 1000001;
    /**
     * 10 * 60 * 1000 = 600000 ms; a new full-screen ad needs strictly more than this since
     * comeBackTime.
     */
    private static final long COOLDOWN_MILLIS = 10 * 60 * 1000;
    /**
     * Zero means no time recorded yet, which lets the first showAd call pass the cooldown check.
     */
    private long comeBackTime = 0;
    /**
     * Set while a list request is in flight, so repeated getDataForService calls return at once
     * until the callback clears it.
     */
    private Boolean isLoadData = false;
    /**
     * True from the posted show until the popup's dismiss listener runs.
     */
    private boolean isShowing = false;

    /**
     * The single MSG_DISMISS message serves the timer, the skip button and video end or error. Its
     * order matters: record the close, dismiss the popup (which also drops other pending dismiss
     * messages), then ask for the popup ad, so that ad follows the full-screen one.
     */
    private final Handler loadHander = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MSG_DISMISS) {
                // Uses the ad number saved in showAd, since showAdvertisement may be replaced by a
                // later call.
                InterFaceZhao.insertAdRecord(AD_TYPE, advertisementNo, "2", null);
                closeAd();
                MyLog.i(TAG, "开始加载弹窗广告:");
                AnimationScreenAd.getInstance().showAd(POPUP_AD_TYPE);
            }
        }
    };

    public boolean isShowing() {
        return isShowing;
    }

    /**
     * The holder class is loaded on the first getInstance call, and class initialisation creates
     * the instance exactly once.
     */
    public static FristFullScreenAd getInstance() {
        return FullScreenAdHolder.globalObject;
    }

    private static class FullScreenAdHolder {
        static final FristFullScreenAd globalObject = new FristFullScreenAd();
    }

    private FristFullScreenAd() {
        // The application context is kept, so the singleton holds no activity; initView inflates
        // with it.
        this.context = YTBApplication.getAppContext();
    }


    public void getDataForService() {
        if (isLoadData) return;
        MyLog.i(TAG, "getDataForService 开始更新广告数据:");
        isLoadData = true;
        InterFace.getAdList(AD_TYPE, "", new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base resultObj, Exception exception) {
                // Only a success code with a non-empty list replaces the stored ads; otherwise the
                // rows already in t_advertisement stay in use.
                if (resultObj.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                    List<Map<String, Object>> newList = (List<Map<String, Object>>) resultObj.getResult();
                    if (newList != null && newList.size() > 0) {
                        // The table is emptied only once a non-empty list has arrived, so the old
                        // ads are never lost to an empty reply.
                        MyDBHelperV2.execSQL("DELETE FROM t_advertisement");
                        for (Map<String, Object> map : newList) {
                            if (map.get("info") != null) {
                                String md = String.valueOf(map.get("info"));
                                // The info value is stored Base64 encoded as AdvertInfo;
                                // Base64.DEFAULT wraps its output into lines, so the newlines are
                                // removed.
                                map.put("AdvertInfo", Base64.encodeToString(md.getBytes(), Base64.DEFAULT).replaceAll("\n", ""));
                            }
                            // String.valueOf turns the dates into text; a missing date becomes the
                            // text "null".
                            map.put("Advertdate", String.valueOf(map.get("Advertdate")));
                            map.put("Enddate", String.valueOf(map.get("Enddate")));
                            // These keys are dropped so the map passed to insert carries only the
                            // other fields.
                            map.remove("info");
                            map.remove("ChangeTracker");
                            String adNo = String.valueOf(map.get("No"));
                            MyLog.i(TAG, "map:" + map);
                            // Remarks_dec2 is read as a float and truncated to int, e.g. 3.7
                            // becomes 3, then stored with the current user's number.
                            AdDbMethod.saveAdRecord(AD_TYPE, adNo, (int) StringUtil.toFloat(map.get("Remarks_dec2")), LoginUserManage.getUserInfo().getNo());
                            MyDBHelperV2.insert("t_advertisement", map);
                            QFDownloadImage.httpDownload(MCBaseAPI.IMG_URL + map.get("SmallImg"), null);
                        }
                    }
                }
                // Cleared after any response code, so the next call can request again.
                isLoadData = false;
                MyLog.i(TAG, "getDataForService 更新广告数据完成:");
            }
        });

    }

    /**
     * 显示广告
     */
    public void showAd() {
        initView();
        MyLog.i(TAG, "FullScreen");
        // 如果当前弹窗广告没有显示，开始弹出弹窗广告
        MyLog.i(TAG, "弹窗广告是否已显示:" + AnimationScreenAd.getInstance().isShow());
        MyLog.i(TAG, "间隔时长:" + (System.currentTimeMillis() - comeBackTime));
        // Example: comeBackTime set at T and showAd called at T plus 9 minutes gives 540000 ms,
        // which is not above 600000, so the last else runs and the popup ad is requested instead,
        // if the full-screen popup is closed and the app is not in the background.
        if ((comeBackTime == 0 || (System.currentTimeMillis() - comeBackTime) > COOLDOWN_MILLIS) && !AnimationScreenAd.getInstance().isShow()) {
            // 距上次记录时间大于10分钟，显示全屏幕广告
            // 获取广告
            showAdvertisement = AdDbMethod.getDataForDb(AD_TYPE);
            MyLog.i(TAG, "showAdvertisement1:" + showAdvertisement);
            MyLog.i(TAG, "是否已显示:" + popupWindow.isShowing());
            // With no stored ad, or with the popup already up, the else branch below may request
            // the popup ad.
            if (showAdvertisement != null && !popupWindow.isShowing()) {
                // The dismiss handler reports the number of the ad shown here.
                advertisementNo = showAdvertisement.getNo();
                // Remarks2 picks the button text; "0", "1" and an empty value are folded into "1",
                // which gets the default text.
                String adDetailType = StringUtil.nonEmpty(showAdvertisement.getRemarks2());
                if (adDetailType.equals("0") || adDetailType.equals("1") || adDetailType.equals("")) {
                    adDetailType = "1";
                }
                // Remarks_dec3 sets the click mode: at 1 or above the whole image opens the detail
                // page and the button is hidden; below 1 the image click is removed and only the
                // button opens it. This replaces the image listener set in initView on every show.
                double a = showAdvertisement.getRemarks_dec3();
                MyLog.i(TAG, "a:" + a);
                // 如果 a < 1 显示手动点击按钮
                if (a >= 1) {
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PageJumpManagement.goDetail(context, "5", showAdvertisement);
                        }
                    });
                    contentView.findViewById(R.id.touch_btn_rl).setVisibility(View.GONE);
                } else {
                    imageView.setOnClickListener(null);
                    contentView.findViewById(R.id.touch_btn_rl).setVisibility(View.VISIBLE);
                }
                String btnTextStr;
                MyLog.i(TAG, "adDetailType:" + adDetailType);
                // Example: "15" or "17" gives the course text, "13" or "A99" the activity text,
                // anything else the details text.
                switch (adDetailType) {
                    case "17":
                    case "15":
                        //课程
                        btnTextStr = "点击观看课程";
                        break;
                    case "A99":
                    case "13":
                        //活动
                        btnTextStr = "点击参与活动";
                        break;
                    //跳转详情
                    default:
                        btnTextStr = "点击了解详情";
                        break;
                }
                touchAdBtn.setText(btnTextStr);
                imageView.setVisibility(View.VISIBLE);
                // The image is loaded even when there is a video; the video listener's startPay
                // hides it once playback begins.
                imageView.placeholderResId(R.drawable.loading1).setImageUrl(MCBaseAPI.IMG_URL + showAdvertisement.getSmallImg());
                // With a video, any pending auto-dismiss is removed and closing waits for video
                // end, video error or skip; without one, the video view is reset and the 5-second
                // dismiss is scheduled.
                if (!StringUtil.checkNull(showAdvertisement.getVideoUrl())) {
                    videoAdView.setVisibility(View.VISIBLE);
                    videoAdView.startPlay(showAdvertisement);
                    // 如果视频开始播放了需要把原来的退出终止掉
                    loadHander.removeMessages(MSG_DISMISS);
                } else {
                    videoAdView.setVisibility(View.GONE);
                    videoAdView.reset();
                    loadHander.sendEmptyMessageDelayed(MSG_DISMISS, AUTO_DISMISS_DELAY);
                }
                MyLog.i(TAG, "showActivity:" + YTBApplication.getInstance().getShowActivity());
                // With no shown activity the popup is not displayed, yet the record at the end of
                // this branch is still sent.
                if (YTBApplication.getInstance().getShowActivity() != null) {
                    final View parent = YTBApplication.getInstance().getShowActivity().getWindow().getDecorView();
                    // Posting runs the show later on the decor view's message queue; the database
                    // update, the isShowing flag, the popup and the animations all happen there,
                    // in that order.
                    parent.post(new Runnable() {
                        @Override
                        public void run() {
                            AdDbMethod.updateAdRecord(AD_TYPE, showAdvertisement.getNo(), 1);
                            isShowing = true;
                            popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
                            startAnimation();
                            MyLog.i(TAG, "显示广告");
                        }
                    });

                }
                InterFaceZhao.insertAdRecord(AD_TYPE, showAdvertisement.getNo(), "0", null);
            } else if (!popupWindow.isShowing() && !YTBApplication.isBackstage()) {
                MyLog.i(TAG, "开始加载弹窗广告:");
                AnimationScreenAd.getInstance().showAd(POPUP_AD_TYPE);
            }
        } else if (!popupWindow.isShowing() && !YTBApplication.isBackstage()) {
            MyLog.i(TAG, "开始加载弹窗广告:");
            AnimationScreenAd.getInstance().showAd(POPUP_AD_TYPE);
        }
        // Runs on every path through showAd, so each call restarts the cooldown and starts a data
        // refresh.
        upComeBackTime();
        getDataForService();
    }

    /**
     * 开始动画
     */
    private void startAnimation() {
        // Both animator sets are built on the first show and reused. Each repeats forever with an
        // 800 ms cycle: animationIV grows to 1.1 wide and 1.4 high while fading to alpha 0.2, and
        // handIV moves 10 px left and up while shrinking to 0.9.
        if (animationIVAnimatorSet == null) {
            ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(animationIV, "scaleX", 1, 1.1f);
            ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(animationIV, "scaleY", 1, 1.4f);
            ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(animationIV, "alpha", 1, 0.2f);
            animatorScaleX.setRepeatCount(ValueAnimator.INFINITE);
            animatorScaleY.setRepeatCount(ValueAnimator.INFINITE);
            animatorAlpha.setRepeatCount(ValueAnimator.INFINITE);

            animationIVAnimatorSet =new AnimatorSet();
            //当设置多个动画的时候使用playTogether,当然还有其他方法进行动画的播放的设置
            animationIVAnimatorSet.playTogether(animatorScaleX, animatorScaleY, animatorAlpha);
            animationIVAnimatorSet.setDuration(800);
        }

        if (handIVAnimatorSet == null) {
            ObjectAnimator animatorTranslationX = ObjectAnimator.ofFloat(handIV, "translationX", 0, -10);
            ObjectAnimator animatorTranslationY = ObjectAnimator.ofFloat(handIV, "translationY", 0, -10);
            ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(handIV, "scaleX", 1, 0.9f);
            ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(handIV, "scaleY", 1, 0.9f);
            animatorTranslationX.setRepeatCount(ValueAnimator.INFINITE);
            animatorTranslationY.setRepeatCount(ValueAnimator.INFINITE);
            animatorScaleX.setRepeatCount(ValueAnimator.INFINITE);
            animatorScaleY.setRepeatCount(ValueAnimator.INFINITE);

            handIVAnimatorSet =new AnimatorSet();
            //当设置多个动画的时候使用playTogether,当然还有其他方法进行动画的播放的设置
            handIVAnimatorSet.playTogether(animatorTranslationX, animatorTranslationY, animatorScaleX, animatorScaleY);
            handIVAnimatorSet.setDuration(800);
        }

        animationIVAnimatorSet.start();
        handIVAnimatorSet.start();
    }

    /**
     * 初始化pop View
     */
    private void initView() {
        // Views and popup are built once and reused by every later showAd call.
        if(contentView == null || popupWindow == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.view_full_screen_advertisment, null);
            videoAdView = (VideoAdView2) contentView.findViewById(R.id.video_ad_view);
            videoAdView.setVisibility(View.GONE);
            // A video that starts playing hides the image; its normal end and its errors both
            // close the ad through MSG_DISMISS.
            videoAdView.setPayListener(new VideoAdView2.PayListener() {
                @Override
                public void startPay() {
                    imageView.setVisibility(View.GONE);
                }

                @Override
                public void endPay() {
                    loadHander.sendEmptyMessage(MSG_DISMISS);
                }

                @Override
                public void errorPay() {
                    loadHander.sendEmptyMessage(MSG_DISMISS);
                }
            });
            videoAdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets the player before opening the detail page, so the video does not keep
                    // playing behind it.
                    videoAdView.reset();
                    PageJumpManagement.goDetail(context, "5", showAdvertisement);
                }
            });
            imageView = (AdImageView) contentView.findViewById(R.id.ad_iv);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageJumpManagement.goDetail(context, "5", showAdvertisement);
                }
            });
            contentView.findViewById(R.id.touch_btn_rl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageJumpManagement.goDetail(context, "5", showAdvertisement);
                }
            });
            skip = (TextView) contentView.findViewById(R.id.skip_tv);
            skip.setVisibility(View.VISIBLE);
            skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets the video, then closes at once instead of waiting for the timer or
                    // the video's end.
                    videoAdView.reset();
                    //直接触发关闭
                    loadHander.sendEmptyMessage(MSG_DISMISS);
                }
            });

            animationIV = (ImageView) contentView.findViewById(R.id.animation_iv);
            handIV = (ImageView) contentView.findViewById(R.id.hand_iv);
            touchAdBtn = (TextView) contentView.findViewById(R.id.touch_ad_btn);
            // The popup covers the whole window.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setAnimationStyle(0);
            // A focusable popup takes input focus from the activity window while it is shown.
            popupWindow.setFocusable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    MyLog.i(TAG, "已关闭广告:");
                    // Clears the flag however the popup was dismissed.
                    isShowing = false;
                }
            });
        }
    }

    /**
     * 关闭广告
     */
    public void closeAd() {
        // Removes any pending dismiss first, so an earlier timer cannot fire after this close.
        loadHander.removeMessages(MSG_DISMISS);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Starts the ten-minute cooldown again from now; showAd calls this at the end of each run.
     */
    public void upComeBackTime() {
        comeBackTime = System.currentTimeMillis();
    }
}
