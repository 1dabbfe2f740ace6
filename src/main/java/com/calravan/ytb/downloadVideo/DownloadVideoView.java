/*
 * One list row bound to a download record map, showing cover, title, size, progress and a status
 * text. setMediaInfo binds the row. When DownloadVideoManager holds a live entity for the row's
 * videoNo, the row polls it through the Handler while its state is 1. Clicks pause, resume, retry
 * or play depending on that state, or start a fresh download when there is no entity. Starting a
 * download fetches encrypted play info, decrypts it into a VidAuth and passes it to
 * DownloadVideoEntity.downloadVideo, then broadcasts so lists refresh.
 */
package com.calravan.ytb.downloadVideo;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.player.VidPlayerConfigGen;
import com.aliyun.player.source.VidAuth;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.TrainingCenter.EDetailA;
import com.calravan.ytb.TrainingCenter.IsvpsVideoPlayA;
import com.calravan.ytb.TrainingCenter.VideoPlayerlA;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace3;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class DownloadVideoView extends FrameLayout implements View.OnClickListener {

    private TextView titleTV, sizeTV, downloadSwitch;
    private ProgressBar progressBar;
    private Context context;
    private QFImageView imageView, play;
    private Map<String, Object> info;
    private DownloadVideoEntity downloadVideoEntity;
    private long fileSize = 0;
    private WeakReference<CommonObjectAdapter> adapterWeakReference;

    private static final int UPDAT_VIEW = 100001;
    /**
     * The Handler is bound to the thread that builds the view, so the polling refreshes run there.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case UPDAT_VIEW:
                    if(downloadVideoEntity!= null){
                        uploadStatu(downloadVideoEntity);
                        // The message is posted again only while the state is 1, so polling stops
                        // by itself once the download is paused, fails or completes; a later
                        // setMediaInfo starts it again.
                        if(downloadVideoEntity.getState() == 1){
                            mHandler.sendEmptyMessageDelayed(UPDAT_VIEW, 500);
                        }
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    public DownloadVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public DownloadVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DownloadVideoView(Context context, CommonObjectAdapter adapter) {
        super(context);
        initView(context);
        adapterWeakReference = new WeakReference<>(adapter);
    }

    @SuppressWarnings("Duplicates")
    void setMediaInfo(Object mediaInfo) {
        // mediaInfo must be a Map; the cast is unchecked.
        info = (Map<String, Object>) mediaInfo;

        // totalSize is in bytes; a missing value gives 0, which shows as 0.00MB.
        fileSize = StringUtil.toLong(info.get("totalSize"), 0);
        String url = String.valueOf(info.get("imageURL"));
        // Relative image paths are prefixed with MCBaseAPI.IMG_URL.
        if (!url.startsWith("http")) {
            url = MCBaseAPI.IMG_URL + url;
        }
        imageView.placeholderResId(R.drawable.defaule_3).url(url);
        titleTV.setText(StringUtil.nonEmpty(info.get("title")));
        progressBar.setVisibility(View.GONE);
        sizeTV.setVisibility(View.GONE);
        play.setVisibility(View.GONE);

        // Rows are rebound to different records, so any pending poll is cancelled first to avoid
        // two loops updating one row.
        mHandler.removeMessages(UPDAT_VIEW);
        if ("1".equals(info.get("isCompleted"))) {
            downloadVideoEntity = null;
            // Whether the saved file still exists decides between showing play and offering to
            // download again.
            if (new File(StringUtil.nonEmpty(info.get("filePath"))).exists()) {
                downloadSwitch.setText("已完成");
                play.setVisibility(View.VISIBLE);
            } else {
                downloadSwitch.setText("文件已删除， 点击重新下载");
            }
        } else {

            downloadVideoEntity = DownloadVideoManager.get(StringUtil.nonEmpty(info.get("videoNo")));

            if (downloadVideoEntity != null) {
                progressBar.setVisibility(View.VISIBLE);
                sizeTV.setVisibility(View.VISIBLE);

                // Converts bytes to MB, for example 5242880 bytes gives 5.00MB.
                sizeTV.setText(StringUtil.format((double) fileSize / (double) 1024 / (double) 1024, "0.00") + "MB");
                play.setVisibility(View.GONE);
                uploadStatu(downloadVideoEntity);
                // The first refresh comes after 1000 ms; later ones every 500 ms.
                mHandler.sendEmptyMessageDelayed(UPDAT_VIEW, 1000);
            } else {
                // A "statu" value of "9" only changes the text; the click behaviour is the same as
                // for "开始下载".
                if ("9".equals(info.get("statu"))) {
                    downloadSwitch.setText("历史记录， 点击开始下载");
                    play.setVisibility(View.GONE);
                } else {
                    downloadSwitch.setText("开始下载");
                    play.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 刷新状态
     */
    private void uploadStatu(DownloadVideoEntity entity) {
        progressBar.setProgress(entity.getDownloadingProgress());
        // Estimates the downloaded size from the percentage, for example fileSize 10485760 at 50
        // gives 10485760*50/100 = 5242880 bytes, which shows as 5.00MB.
        String sizeStr = StringUtil.format(fileSize * entity.getDownloadingProgress() / 100.0F / 1024.0 / 1024.0, "0.00") + "MB";
        switch (entity.getState()) {
            default:
                downloadSwitch.setText("未知");
                break;
            case 0:
                downloadSwitch.setText("准备完成，点击开始下载");
                break;
            case 1:
                downloadSwitch.setText("下载中    "+ sizeStr);
                break;
            case 2:
                downloadSwitch.setText("出错了，点击重试");
                break;
            case 3:
                downloadSwitch.setText("已完成");
                break;
            case 4:
                downloadSwitch.setText("等待中     "+ sizeStr);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // A tap on the whole row and a tap on the play icon are handled alike.
        if (id == R.id.root_ll || id == R.id.play_iv) {
            if(downloadVideoEntity != null){
                MyLog.i("点击","getState:"+ downloadVideoEntity.getState());
                switch (downloadVideoEntity.getState()) {
                    case 1://下载中
                        // Pausing moves the entity to state 4, which stops the polling loop.
                        downloadVideoEntity.stop();
                        sendUpdateMessage();
                        break;
                    case 2://出错
                        // After an error the entity has already been released and removed, so
                        // retrying builds a new one.
                        startDownloadVideo();
                        break;
                    case 3://完成
                        goPlay(info);
                        break;
                    case 0://准备完成
                    case 4://等待中
                        downloadVideoEntity.start();
                        sendUpdateMessage();
                        break;
                }
            }else{
                // With no live entity, a visible play icon means the record is complete and its
                // file exists.
                if(play.getVisibility() == VISIBLE){
                    goPlay(info);
                }else{
                    startDownloadVideo();
                }
            }
        }
    }

    @SuppressWarnings("Duplicates")
    private void goPlay(Map info) {
        if(info != null){
            // A user status of "0" shows the authorisation alert and blocks playback.
            if("0".equals(LoginUserManage.getInstance().getPersonalUserInfo().getStatue())){
                LoginUserManage.showAuthAlertView();
                return;
            }
            MyLog.i("DownloadVideoView", "map:" + info);
            if (info.get("videoNo") != null) {
                // Routing by the prefix of videoNo: VE opens EDetailA with dataNo, V00 opens
                // IsvpsVideoPlayA, and any other value opens VideoPlayerlA.
                if (this.info.get("videoNo").toString().startsWith("VE")) {
                    Intent intent = new Intent(context, EDetailA.class);
                    intent.putExtra("dataNo", String.valueOf(info.get("videoNo")));
                    context.startActivity(intent);
                    return;
                } else if (this.info.get("videoNo").toString().startsWith("V00")) {
                    Intent intent = new Intent(context, IsvpsVideoPlayA.class);
                    intent.putExtra("videoNo", String.valueOf(info.get("videoNo")));
                    context.startActivity(intent);
                    return;
                }
            }
            Intent intent = new Intent(context, VideoPlayerlA.class);
            intent.putExtra("videoNo", String.format("%s", info.get("videoNo")));
            context.startActivity(intent);
        }
    }

    private void startDownloadVideo() {
        // Releasing any existing entity first makes downloadVideo create a new one instead of
        // restarting the old one.
        DownloadVideoManager.remove(String.valueOf(info.get("videoNo")));

        // Follows the same prefix rule as goPlay: VE gives "9", V00 gives "90", and anything else
        // stays "0".
        String videoType = "0";
        if (info.get("videoNo") != null) {
            if (this.info.get("videoNo").toString().startsWith("VE")) {
                videoType = "9";
            } else if (this.info.get("videoNo").toString().startsWith("V00")) {
                videoType = "90";
            }
        }

        InterFace3.getVideoPlayInfo(String.valueOf(info.get("videoNo")), videoType, new QFHttpInterface.RequestDataCallBack() {

            @Override
            @SuppressWarnings("Duplicates")
            public void completeback(Base base, Exception exception) {

                if (BaseInterFace.SUCCESS.equals(base.getCode())
                        && base.getResult() != null && (base.getResult() instanceof Map)) {
                    Map map = (Map) base.getResult();
                    // The response is ignored unless it is for the same videoNo that was
                    // requested.
                    if (!info.get("videoNo").equals(map.get("videoNo"))) {
                        return;
                    }

                    Map<String, Object> videoPlayInfo = null;

                    // The MD5 string of videoNo supplies two different 16-character slices, one
                    // for the outer payload and one for playAuth.
                    String keyStr = StringUtil.md5String(String.valueOf(info.get("videoNo")));
                    try {
                        // dateStr decrypts into a JSON object whose fields (aliVid, aliTitle,
                        // playAuth, mts and others) are copied below.
                        String aliPlayInfoStr = AESUtil.decryptAES(String.valueOf(map.get("dateStr")), keyStr.substring(3, 19), "0102030405060708");

                        com.alibaba.fastjson.JSONObject aliPlayInfo = com.alibaba.fastjson.JSONObject.parseObject(aliPlayInfoStr);

                        String mts = aliPlayInfo.getString("mts");
                        String playAuth = AESUtil.decryptAES(aliPlayInfo.getString("playAuth"), keyStr.substring(1, 17), "0102030405060708");

                        videoPlayInfo = new HashMap<>();
                        videoPlayInfo.put("videoName", StringUtil.nonEmpty(map.get("videoName")));
                        videoPlayInfo.put("videoImage", StringUtil.nonEmpty(map.get("videoImage")));
                        videoPlayInfo.put("videoNo", StringUtil.nonEmpty(map.get("videoNo")));
                        videoPlayInfo.put("Title", aliPlayInfo.getString("aliTitle"));
                        videoPlayInfo.put("VideoId", aliPlayInfo.getString("aliVid"));
                        videoPlayInfo.put("CoverURL", aliPlayInfo.getString("aliCoverURL"));
                        videoPlayInfo.put("Duration", aliPlayInfo.getString("videoDuration"));
                        videoPlayInfo.put("Status", aliPlayInfo.getString("videoStatus"));
                        videoPlayInfo.put("PlayAuth", playAuth);
                        videoPlayInfo.put("mtsHlsUriTokenStr", mts);

                    } catch (Exception e) {
                        // Any decryption or parsing failure leaves videoPlayInfo null, so the
                        // return below ends the click without a message.
                        e.printStackTrace();
                        MyLog.i("playVideo", "exception.getMessage():" + e.getMessage());
                    }
                    if(videoPlayInfo == null){
                        return;
                    }

                    VidPlayerConfigGen playerConfigGen = new VidPlayerConfigGen();
                    // The mts value from the decrypted payload is passed to the player config as
                    // its HLS URI token.
                    playerConfigGen.setMtsHlsUriToken(String.valueOf(videoPlayInfo.get("mtsHlsUriTokenStr")));

                    VidAuth vidAuth = new VidAuth();
                    vidAuth.setPlayConfig(playerConfigGen);
                    //vid是视频ID
                    vidAuth.setVid(String.valueOf(videoPlayInfo.get("VideoId")));
                    //playauth是视频凭证
                    vidAuth.setPlayAuth(String.valueOf(videoPlayInfo.get("PlayAuth")));
                    //下载接口。
                    DownloadVideoEntity.downloadVideo(vidAuth, String.valueOf(info.get("videoNo")), String.valueOf(info.get("videoName")));
                    // Uses the "update.view" action, the same one the entity sends on error or
                    // completion.
                    Intent updateBroadcast = new Intent();
                    updateBroadcast.setAction("com.huyi.cyk.activity.dwonloadvideo.update.view");
                    context.sendBroadcast(updateBroadcast);
                } else {
                    YTBApplication.showToast(base.getMessage());
                }
            }
        });
    }

    /**
     * Sends the "update.data" action so that lists reload their rows after a pause or resume.
     */
    private void sendUpdateMessage() {
        Intent intent = new Intent();
        intent.setAction("com.huyi.cyk.activity.dwonloadvideo.update.data");
        context.sendBroadcast(intent);
        MyLog.i("点击","getState:"+ downloadVideoEntity.getState());
    }

    private void initView(Context context) {
        this.context = context;
        // Inflates the layout into this FrameLayout; the root and play_iv share this view's
        // onClick.
        View view = View.inflate(context, R.layout.view_download_video, this);
        view.findViewById(R.id.root_ll).setOnClickListener(this);
        imageView = view.findViewById(R.id.pic_iv);
        play = view.findViewById(R.id.play_iv);
        play.setVisibility(View.GONE);
        play.setOnClickListener(this);
        titleTV = view.findViewById(R.id.title_tv);
        progressBar = view.findViewById(R.id.download_progressbar);
        sizeTV = view.findViewById(R.id.size_tv);
        downloadSwitch = view.findViewById(R.id.download_switch);
    }
}
