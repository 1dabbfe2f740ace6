/*
 * Manages one full-screen advertisement dialog for ads of type "5". Ads are fetched from the
 * server and cached in the t_advertisement table, and when the dialog is shown one row valid for
 * the current time is picked at random. getDataForService refreshes the cache and then posts
 * showData to loadHander. showAd reads the cache, builds the dialog with either a video or an
 * image, and then either schedules dismissal or waits for it. Every close goes through the
 * dismissView message, which dismisses a showing dialog and then calls
 * SignInMV.showSiginView(false). The dialog, the picked ad, its No and the last show time are
 * shared across calls on the single instance.
 */
package com.calravan.ytb.InstanceEntity;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.advertisement.AdImageView;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.db.DBManager;
import com.calravan.ytb.model.Advertisement;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;
import com.calravan.ytb.video.VideoAdView2;

import java.util.List;
import java.util.Map;
import java.util.Random;

public class FristFullScreenAd {

    private TextView skip;
    private Advertisement showAdvertisement;

    /**
     * Time of the last show attempt in ms. 0 means no attempt yet, so the first showAd call is
     * never throttled.
     */
    private long comeBackTime = 0;

    private DataRequestSynchronization request = new DataRequestSynchronization(new Handler(), YTBApplication.getAppContext());

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialization makes that creation happen once.
     */
    private static class FullScreenAdHolder {
        static final FristFullScreenAd globalObject = new FristFullScreenAd();
    }

    public static FristFullScreenAd getInstance(){
        return FullScreenAdHolder.globalObject;
    }

    /**
     * Starts a cache refresh as soon as the instance exists. Field initializers, including
     * isLoadData and loadHander declared further down, run before this body, so both are ready
     * here.
     */
    private FristFullScreenAd(){
        getDataForService();
    }

    private String advertisementNo;

    public void getDataForService(){
        // Prevents a second request while one is in flight. The callback clears the flag whatever
        // the result.
        if (isLoadData) {
            return;
        }
        isLoadData = true;
        InterFace.getAdList("5","", new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if(base.getCode().equals(DataRequestSynchronization.SUCCESS)){
                    List result = (List) base.getResult();
                    // The old cache is wiped only when a non-empty list arrives, so a failed or
                    // empty response keeps the previous ads.
                    if (result!=null&&result.size()>0){
                        DBManager.getInstance(YTBApplication.getAppContext()).deleteData("DELETE FROM t_advertisement");
                        for (Object o : result) {
                            Map map = (Map) o;
                            if(map.get("info") != null){
                                // The nested info value is stored as Base64 text of its string
                                // form, and getDataForDb reverses this. Base64.DEFAULT inserts
                                // line breaks, so newlines are stripped to keep the column value
                                // on one line.
                                map.put("AdvertInfo", Base64.encodeToString((String.valueOf(map.get("info"))).getBytes(),Base64.DEFAULT).replaceAll("\n",""));
                            }
                            // Dates are forced to strings so the SQL range check compares text; a
                            // missing value becomes the text "null".
                            map.put("Advertdate", map.get("Advertdate")+"");
                            map.put("Enddate", map.get("Enddate")+"");
                            // info and ChangeTracker are removed so they are not passed to
                            // insertDataToTable.
                            map.remove("info");
                            map.remove("ChangeTracker");

                            MyLog.i("FullScreen", "map:"+map);
                            DBManager.getInstance(YTBApplication.getAppContext()).insertDataToTable("t_advertisement",map);
                            // Downloads the small image ahead of time, so it may already be local
                            // when the dialog shows.
                            QFDownloadImage.httpDownload(MCBaseAPI.IMG_URL+map.get("SmallImg"), null);
                        }
                    }
                }
                // Posts showData whether or not the fetch succeeded. The handler then either fills
                // a visible dialog that still lacks an ad or calls SignInMV.showSiginView(false).
                isLoadData = false;
                Message message = new Message();
                message.what = showData;
                loadHander.sendMessage(message);
            }
        });
    }

    private Boolean isLoadData = false;

    public Advertisement getDataForDb(){
        Advertisement advertisement = null;
        String date = TimeUtil.getTimeString(null);
        // Selects rows whose Advertdate is at or before the current time string from TimeUtil and
        // whose Enddate is at or after it, compared as text in SQL.
        String sql = "SELECT * FROM t_advertisement WHERE Advertdate <= '"+ date + "' AND Enddate >= '"+date+"'";
        List adList = DBManager.getInstance(YTBApplication.getAppContext()).selectData(sql, Config.t_advertisement);
        MyLog.i("FullScreen", "list:"+adList);
        if (adList!=null&&adList.size()>0){
            // One matching ad is chosen uniformly at random. For example, with 3 rows nextInt(3)
            // returns 0, 1 or 2.
            Random random = new Random();
            int position = random.nextInt(adList.size());
            Map data = (Map)adList.get(position);
            // Every impression record uses the No of the ad picked here.
            if (data != null) advertisementNo = data.get("No")+"";
            // Decodes AdvertInfo back to text, parses it as JSON, stores the result under info and
            // clears AdvertInfo, so Advertisement.getAdvertisement receives the parsed object.
            if (data!=null&&!StringUtil.checkNull(data.get("AdvertInfo")+"")) {
                byte[] info_bytes = Base64.decode((StringUtil.nonEmpty(data.get("AdvertInfo")+"", null)),Base64.DEFAULT);
                JSONObject info_map = JSON.parseObject(new String(info_bytes));
                if(info_map != null) data.put("info",info_map);
                data.put("AdvertInfo","");
            }
            advertisement = Advertisement.getAdvertisement(data);
        }
        // Null when no cached ad is valid at the current time.
        return advertisement;
    }

    public View contentView;
    private VideoAdView2 videoAdView;
    private AdImageView imageView;

    final static private int dismissView = 1000001;
    final static private int showData = 1000002;
    /**
     * Created with the no-argument Handler, so it is tied to the Looper of the thread that first
     * calls getInstance. Messages from network callbacks and listeners are handled there.
     */
    private Handler loadHander = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case dismissView:
                    // Clears any pending delayed dismiss, such as the 5-second timer of an image
                    // ad, so one close does not trigger a second.
                    loadHander.removeMessages(dismissView);
                    if (dialog != null && dialog.isShowing()){
                        dialog.dismiss();
                        // SignInMV.showSiginView(false) is called here only when a showing dialog
                        // was just closed.
                        SignInMV.showSiginView(false);
                    }
                    break;
                case showData:
                    // Fills the dialog only if it is open without an ad. In every other case
                    // control passes straight to SignInMV.showSiginView(false), including a fetch
                    // started because showAd found nothing cached.
                    if (dialog != null && dialog.isShowing() && showAdvertisement == null){
                        showAdvertisement = getDataForDb();
                        if (imageView!=null) imageView.setAdvertisement(showAdvertisement, "5");
                    }else{
                        SignInMV.showSiginView(false);
                    }
                    break;
            }
        }
    };


    public void showAd(Context context){
        // Nothing happens while a dialog is already on screen.
        if(dialog == null || !dialog.isShowing()){
            showAdvertisement = null;
            // show again at most once every ten minutes
            if (comeBackTime == 0 || System.currentTimeMillis() - comeBackTime > 600000L){
                // The timer is reset before the cache is read, so an attempt that finds no ad
                // still blocks another try for ten minutes.
                this.upComeBackTime();
                showAdvertisement = getDataForDb();
                MyLog.i("FullScreen", "showAdvertisement1:"+showAdvertisement);
                // With no valid cached ad, a refresh is started and no dialog is built. The
                // refresh's showData message then ends in SignInMV.showSiginView(false), because
                // no dialog is showing.
                if (showAdvertisement == null){
                    getDataForService();
                    return;
                }
                contentView = LayoutInflater.from(context).inflate(R.layout.view_full_screen_advertisment,null);
                videoAdView = (VideoAdView2) contentView.findViewById(R.id.video_ad_view);
                videoAdView.setVisibility(View.GONE);
                // Starting playback hides the image. Both finishing and failing record an
                // impression with code "2" and close the dialog.
                videoAdView.setPayListener(new VideoAdView2.PayListener() {
                    @Override
                    public void startPay() {
                        imageView.setVisibility(View.GONE);
                    }

                    @Override
                    public void endPay() {
                        InterFaceZhao.insertAdRecord("5", advertisementNo,"2",null);
                        Message message = new Message();
                        message.what = dismissView;
                        loadHander.sendMessage(message);
                    }

                    @Override
                    public void errorPay() {
                        InterFaceZhao.insertAdRecord("5", advertisementNo,"2",null);
                        Message message = new Message();
                        message.what = dismissView;
                        loadHander.sendMessage(message);
                    }
                });

                // Tapping the video stops it, closes the dialog and opens the ad's detail page.
                videoAdView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        videoAdView.reset();
                        Message message = new Message();
                        message.what = dismissView;
                        loadHander.sendMessage(message);
                        PageJumpManagement.goDetail(context, "5", showAdvertisement);
                    }
                });


                imageView = (AdImageView) contentView.findViewById(R.id.ad_iv);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.placeholderResId(R.drawable.loading1).setImageUrl(MCBaseAPI.IMG_URL +
                        showAdvertisement.getSmallImg());
                // Tapping the image opens the detail page but leaves the dialog open.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PageJumpManagement.goDetail(context, "5", showAdvertisement);
                    }
                });

                skip = (TextView) contentView.findViewById(R.id.skip_tv);
                skip.setVisibility(View.VISIBLE);
                // Skip stops any video, records the impression and closes the dialog.
                skip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        videoAdView.reset();
                        InterFaceZhao.insertAdRecord("5", advertisementNo,"2",null);
                        Message message = new Message();
                        message.what = dismissView;
                        loadHander.sendMessage(message);
                    }
                });


                // A video ad stays until playback ends, fails or is skipped, so any pending
                // dismiss is cancelled. An image-only ad closes itself after 5000 ms.
                if (!StringUtil.checkNull(showAdvertisement.getVideoUrl())){
                    videoAdView.setVisibility(View.VISIBLE);
                    videoAdView.startPlay(showAdvertisement);

                    loadHander.removeMessages(dismissView);
                    MyLog.i("FullScreen", "showAdvertisement2:"+showAdvertisement);
                }else{
                    videoAdView.setVisibility(View.GONE);
                    videoAdView.reset();

                    Message message = new Message();
                    message.what = dismissView;
                    loadHander.sendMessageDelayed(message, 5000);
                    MyLog.i("FullScreen", "showAdvertisement3:"+showAdvertisement);
                }

                dialog = new Dialog(context, R.style.dialog03);
                dialog.setContentView(contentView);
                // The back key and outside taps cannot close the dialog; only the message paths
                // above can. The window is then widened to the full screen width.
                dialog.setCancelable(false);
                WindowManager.LayoutParams params =
                        dialog.getWindow().getAttributes();
                params.width = Config.SCREEN_WIDTH;
                dialog.getWindow().setAttributes(params);
                dialog.show();
                MyLog.i("FullScreen", "showAdvertisement4:"+showAdvertisement);
            }
        }
    }

    private Dialog dialog;
    /**
     * Lets callers close the ad through the same dismissView path, which also calls
     * SignInMV.showSiginView(false) when a dialog was showing.
     */
    public void closeAd(){
        Message message = new Message();
        message.what = dismissView;
        loadHander.sendMessage(message);
    }

    /**
     * Restarts the ten-minute window from now. Calling it from outside delays the next ad as if
     * one had just been tried.
     */
    public void upComeBackTime(){
        comeBackTime = System.currentTimeMillis();
    }
}
