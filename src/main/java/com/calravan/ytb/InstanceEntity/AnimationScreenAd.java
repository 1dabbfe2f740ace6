/*
 * A process-wide singleton that shows a popup ad with a frame animation at most once per calendar
 * day. showAd checks its guards, requests the ad list and keeps only the first ad. It downloads
 * that ad's small image, then fetches the ad's animation frame list, and downloadImage fetches the
 * frames one at a time. Once every frame has been tried, it shows a full-screen PopupWindow over
 * the current activity and stores today's date flag. Tapping the image plays the downloaded frames
 * through loadHander and then opens the ad's detail page; the skip button only dismisses and sends
 * a record.
 */
package com.calravan.ytb.InstanceEntity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.advertisement.AdImageView;
import com.calravan.ytb.advertisement.FristFullScreenAd;
import com.calravan.ytb.model.Advertisement;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹窗动画广告
 */
public class AnimationScreenAd {
    /**
     * Inflated lazily by initView, so it stays null until the first time the popup is about to be
     * shown.
     */
    public View contentView;
    /**
     * Message codes for loadHander; dismissView closes the popup and opens the detail page,
     * animation swaps in one frame.
     */
    private static final int dismissView = 1000001;
    private static final int animation = 1000002;

    /**
     * First ad of the last successful list request; supplies the image path, the ad number for
     * records and the target of the detail jump.
     */
    private Advertisement showAdvertisement;
    private Context context;
    /**
     * Frame descriptors, each read through its "image" key; cleared before every new frame-list
     * request so runs never mix.
     */
    private final JSONArray imageList= new JSONArray();
    /**
     * True from the start of a showAd request until the chain ends by showing or failing; while
     * set, further showAd calls return at once.
     */
    private boolean isLoadData = false;
    /**
     * Set inside the posted runnable just before the popup appears, and cleared by the popup's
     * dismiss listener.
     */
    private boolean isShowing = false;
    /**
     * Passed together with the yyyy-MM-dd date string to the preference getter and setter, so the
     * once-per-day flag changes with each new date.
     */
    private final String name = "popAnationAd";
    /**
     * Position of the next frame to fetch; it advances on success and on failure, so failed frames
     * are skipped and images can end up shorter than imageList.
     */
    private int imageIndex = 0;

    private PopupWindow popupWindow;
    private AdImageView imageView;
    /**
     * Only tested for non-null as proof the small image downloaded; the view loads the image again
     * itself from the URL.
     */
    private Bitmap adBitmap;
    private final List<Bitmap> images = new ArrayList<>();


    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialisation makes that happen once.
     */
    private static class FullScreenAdHolder {
        static final AnimationScreenAd globalObject = new AnimationScreenAd();
    }

    private AnimationScreenAd() {
        // The application context is kept rather than an activity, so the long-lived singleton
        // holds no activity.
        this.context = YTBApplication.getAppContext();
    }

    public static AnimationScreenAd getInstance() {
        return FullScreenAdHolder.globalObject;
    }

    public boolean isShow(){
        return isShowing;
    }

    /**
     * Returns early, in this order, if the first full-screen ad is showing, if today's flag is
     * already stored, or if a load is already running.
     */
    public void showAd(String adPosition) {
        MyLog.i("AnimationScreenAd", "开始显示弹窗广告");
        if (FristFullScreenAd.getInstance().isShowing()) {
            return;
        }
        String time = TimeUtil.getTimeString("yyyy-MM-dd");
        boolean isShowCurr = YTBApplication.getInstance().getBooleanForSharePreferences(name, time, false);
        if (isShowCurr) {
            MyLog.i("AnimationScreenAd", "当天已显示过弹窗广告");
            return;
        }
        if (isLoadData) {
            MyLog.i("AnimationScreenAd", "正在加载数据");
            return;
        }
        // Set before the asynchronous request so a second call made while it runs is refused.
        isLoadData = true;
        InterFace.getAdList(adPosition, "", new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                // Any failed code, null result or non-list result ends the chain with isLoadData
                // cleared and nothing shown.
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof List) {
                    JSONArray list = (JSONArray) base.getResult();
                    MyLog.i("AnimationScreenAd", "list：" + list);
                    if (list.size() > 0) {
                        JSONObject object = (JSONObject) list.get(0);
                        showAdvertisement = Advertisement.getAdvertisement(object);
                        // The small image URL is built as the IMG_URL prefix followed by the ad's
                        // image path.
                        QFDownloadImage.httpDownload(MCBaseAPI.IMG_URL + showAdvertisement.getSmallImg(), new QFDownloadImage.Callback() {
                            @Override
                            public void progressBack(long loadSize, long fileLength, long percent) {
                            }

                            @Override
                            public void completeBack(Bitmap bitmap) {
                                MyLog.i("AnimationScreenAd", "下载广告图片成功：" + bitmap);
                                adBitmap = bitmap;
                                // Resets the frame state so a fresh run starts at frame 0 with no
                                // bitmaps left from an earlier run.
                                imageList.clear();
                                images.clear();
                                imageIndex = 0;
                                InterFace.getAdAnimationImages(showAdvertisement.getNo(), new QFHttpInterface.RequestDataCallBack() {
                                    @Override
                                    public void completeback(Base base, Exception e) {
                                        // A failed frame-list request leaves imageList empty, so
                                        // downloadImage goes straight to display and the ad has no
                                        // animation.
                                        if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof List) {
                                            imageList.addAll((List<?>) base.getResult());
                                        }
                                        MyLog.i("AnimationScreenAd", "动画图片数据：" + imageList);
                                        downloadImage();
                                    }
                                });
                            }

                            @Override
                            public void errorBack(String error) {
                                // If the small image fails, the chain stops here with no popup and
                                // a later showAd may retry.
                                isLoadData = false;
                            }

                            @Override
                            public void saveCompleteBack(String fileUri) {
                            }
                        });
                    } else {
                        isLoadData = false;
                    }
                } else {
                    MyLog.i("AnimationScreenAd", "加载广告数据失败");
                    isLoadData = false;
                }
            }
        });
    }

    /**
     * Recursive step: either shows the popup or fetches the frame at imageIndex, and that
     * download's callback advances the index and calls back in. With 3 frames, calls at index 0, 1
     * and 2 download, and the call at index 3 passes the 3 <= 3 test and shows.
     */
    private void downloadImage() {
        MyLog.i("AnimationScreenAd", "adBitmap：" + adBitmap);
        MyLog.i("AnimationScreenAd", "showAdvertisement：" + showAdvertisement);
        MyLog.i("AnimationScreenAd", "是否显示全屏广告：" + FristFullScreenAd.getInstance().isShowing());
        MyLog.i("AnimationScreenAd", "是否已显示弹窗广告：" + isShowing);

        // Display also needs that no popup is already showing, no full-screen ad is showing and
        // the app is not in the background.
        if (adBitmap != null && showAdvertisement != null && imageList.size() <= imageIndex && !isShowing && !FristFullScreenAd.getInstance().isShowing() && !YTBApplication.isBackstage()) {
            MyLog.i("AnimationScreenAd", "准备显示广告");
            initView();
            isLoadData = false;
            // The view fetches the small image itself from the URL, with a loading drawable until
            // it arrives.
            imageView.placeholderResId(R.drawable.loading1).setImageUrl(MCBaseAPI.IMG_URL + showAdvertisement.getSmallImg());
            // With no current activity nothing is shown, and because the daily flag is not
            // written, a later showAd can try again.
            if (YTBApplication.getInstance().getShowActivity() != null) {
                final View parent = YTBApplication.getInstance().getShowActivity().getWindow().getDecorView();
                // The popup is shown later on the decor view's message queue; the daily flag and
                // the show record are only written when this runnable runs.
                parent.post(new Runnable() {
                    @Override
                    public void run() {
                        MyLog.i("AnimationScreenAd", "显示广告");
                        isShowing = true;
                        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
                        String time = TimeUtil.getTimeString("yyyy-MM-dd");
                        YTBApplication.getInstance().setBooleanToSharePreferences(name, time, true);
                        InterFaceZhao.insertAdRecord("27", showAdvertisement.getNo(), "0", null);
                    }
                });
            }
        } else {
            // Reached when all frames were tried but another condition blocked display, such as a
            // popup already showing or the app being in the background; the load ends without
            // showing.
            if (imageList.size() <= imageIndex) {
                isLoadData = false;
                MyLog.i("AnimationScreenAd", "downloadImage：数据加载异常");
                return;
            }
            JSONObject object = (JSONObject) imageList.get(imageIndex);
            String imageUrl = MCBaseAPI.IMG_URL + object.getString("image");
            MyLog.i("AnimationScreenAd", "downloadImage" + imageIndex + "：" + imageUrl);
            QFDownloadImage.httpDownload(imageUrl, new QFDownloadImage.Callback() {
                @Override
                public void progressBack(long loadSize, long fileLength, long percent) {
                    MyLog.i("AnimationScreenAd", "progressBack");
                }

                @Override
                public void completeBack(Bitmap bitmap) {
                    MyLog.i("AnimationScreenAd", "completeBack");
                    images.add(bitmap);
                    imageIndex = imageIndex + 1;
                    downloadImage();
                }

                @Override
                public void errorBack(String error) {
                    MyLog.i("AnimationScreenAd", "errorBack");
                    imageIndex = imageIndex + 1;
                    downloadImage();
                }

                @Override
                public void saveCompleteBack(String fileUri) {
                    MyLog.i("AnimationScreenAd", "saveCompleteBack");
                }
            });
        }
    }

    /**
     * Builds the view and popup once and reuses them; a tap on the image starts the animation and
     * the skip button dismisses without opening the ad.
     */
    private void initView() {
        if (contentView == null || popupWindow == null) {
            MyLog.i("AnimationScreenAd", "initView");
            contentView = LayoutInflater.from(context).inflate(R.layout.view_animation_ad, null);
            imageView = (AdImageView) contentView.findViewById(R.id.ad_iv);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startAnimation(showAdvertisement);
                }
            });
            TextView skipView = (TextView) contentView.findViewById(R.id.skip_tv);
            skipView.setVisibility(View.VISIBLE);
            skipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissView(false);
                }
            });
            // Fills the screen in both directions; an animation style of 0 turns off the window
            // animation, and focusable lets the back key close it.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setAnimationStyle(0);
            popupWindow.setFocusable(true);
            // Clears isShowing however the popup closes, whether by skip, by the end of the
            // animation or by the back key.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    MyLog.i("AnimationScreenAd", "已关闭广告:");
                    isShowing = false;
                }
            });
        }
    }

    /**
     * Frame i of n is posted at (i+1)*300 ms and the close 200 ms after the last one. With 3
     * frames they land at 600, 900 and 1200 ms and the close at 1400 ms. With no frames it opens
     * the ad at once.
     */
    private void startAnimation(final Advertisement advertisement) {
        if (images.size() == 0) {
            MyLog.i("downloadImage", "没有动画");
            dismissView(true);
            return;
        }

        MyLog.i("downloadImage", "有动画");
        for (int i = 1; i <= images.size(); i++) {
            Message msg = new Message();
            msg.what = animation;
            msg.obj = images.get(i - 1);
            loadHander.sendMessageDelayed(msg, (i + 1) * 300);
            if (i == images.size()) {
                Message dismissMsg = new Message();
                dismissMsg.what = dismissView;
                dismissMsg.obj = advertisement;
                loadHander.sendMessageDelayed(dismissMsg, (i + 1) * 300 + 200);
            }
        }
    }


    /**
     * clicked true opens the detail page for showAdvertisement through PageJumpManagement; false
     * only sends an ad record with type "2".
     */
    private void dismissView(boolean clicked) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (clicked){
            MyLog.i("AnimationScreenAd", "点击广告:");
            PageJumpManagement.goDetail(YTBApplication.getInstance().getShowActivity(), "27", showAdvertisement);
        }else{
            InterFaceZhao.insertAdRecord("27", showAdvertisement.getNo(), "2", null);
        }
    }

    /**
     * Runs the messages that startAnimation schedules: frame messages set the bitmap on imageView,
     * and the close message dismisses and opens the ad.
     */
    private final Handler loadHander = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case dismissView:
                    dismissView(true);
                    break;
                case animation:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    imageView.setImageBitmap(bitmap);
                    break;
            }
        }
    };
}
