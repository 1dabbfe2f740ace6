/*
 * Runs one Alibaba Cloud media download for a video number and keeps it in step with the user's
 * row in a_download_video_record. The constructor creates a downloader, attaches its callbacks and
 * calls prepare last. The prepared callback picks a quality track, either from an earlier row or
 * from a popup, and starts the download. Progress, error and completion callbacks update the
 * in-memory state and the database row, which is keyed by videoNo plus the logged-in user's
 * number. Error and completion free the downloader and drop the entity from DownloadVideoManager.
 * downloadVideo is the entry point: it reuses a live entity, refuses completed videos and
 * registers new ones.
 */
package com.calravan.ytb.downloadVideo;

import android.content.Intent;

import com.aliyun.downloader.AliDownloaderFactory;
import com.aliyun.downloader.AliMediaDownloader;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.VidAuth;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.db.MyDBHelperV2;
import com.calravan.ytb.net.api.InterFace3;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;
import com.calravan.ytb.video.PlayInterface;

import java.util.HashMap;
import java.util.Map;

public class DownloadVideoEntity {

    private final AliMediaDownloader downloadManager;
    /**
     * 当前下载视频的vid
     */
    private final VidAuth vidAuth;
    private final String videoNo;
    private final String videoName;

    /**
     * 下载进度
     */
    private int downloadingProgress = 0;

    /**
     * Last value from onProcessingProgress; it is kept only in memory and never written to the
     * database row.
     */
    private int processingProgress = 0;

    private int state = 0;// 0 - 未开始，1- 下载中，2 - 下载失败，3 - 下载完成, 4 - 排队中

    public DownloadVideoEntity(VidAuth vidAuth, String videoNo, String videoName) {
        // Reports the vid through InterFace3.saveDownRecord, with a null second argument, for
        // every new entity before any field is set or the downloader exists.
        InterFace3.saveDownRecord(vidAuth.getVid(), null);
        this.vidAuth = vidAuth;
        this.videoNo = videoNo;
        this.videoName = videoName;
        // Each entity owns its own downloader; once it is released, a new entity is needed to
        // download this video again.
        downloadManager = AliDownloaderFactory.create(YTBApplication.getAppContext());
        // 设置文件保存的路径
        downloadManager.setSaveDir(DownloadVideoManager.rootPath);
        // 设置准备回调
        downloadManager.setOnPreparedListener(
                new AliMediaDownloader.OnPreparedListener() {

                    @Override
                    public void onPrepared(final MediaInfo finalMediaInfo) {
                        // Preparing finished; 0 is shown by DownloadVideoView as "ready, tap to
                        // start" until a progress callback moves it to 1.
                        state = 0;
                        MyLog.i("downloadViewManager","mediaInfo.getVideoId:"+ finalMediaInfo.getVideoId());
                        MyLog.i("downloadViewManager","mediaInfo.getTitle:"+ finalMediaInfo.getTitle());
                        MyLog.i("downloadViewManager","mediaInfo.getCoverUrl:"+ finalMediaInfo.getCoverUrl());
                        MyLog.i("downloadViewManager","vidAuth.getPlayConfig:"+ vidAuth.getPlayConfig());

                        // Values are concatenated into the SQL text, so each one goes through
                        // escapeSql; the row is matched on both videoNo and the current user.
                        String sql = " SELECT * " +
                                " FROM a_download_video_record " +
                                "WHERE videoNo = '" + escapeSql(videoNo) + "'  " +
                                " AND userNo = '" + escapeSql(LoginUserManage.getInstance().getPersonalUserInfo().getNo()) + "'";
                        MyLog.i("downloadViewManager","sql:"+ sql);
                        Map map = MyDBHelperV2.selectFirst(sql);
                        MyLog.i("downloadViewManager","map:"+ map);
                        // An existing row means a quality was already picked, so its stored
                        // trackIndex is reused and the download resumes without showing the popup.
                        if(map != null){
                            downloadManager.selectItem(StringUtil.toInt(map.get("trackIndex")));
                            // updateSource is called before start, the same order that start()
                            // uses.
                            downloadManager.updateSource(vidAuth);
                            downloadManager.start();
                        }else{
                            // With no row yet, nothing is downloaded until the user picks a track
                            // in the popup; the row is created only inside that selection
                            // callback.
                            DownloadQualityView.showPopWindow(YTBApplication.getInstance().getShowActivity(), finalMediaInfo.getTrackInfos(), new PlayInterface.DownVideoListener() {
                                @Override
                                public void selectedQuality(TrackInfo trackInfo) {
                                    //设置清晰度
                                    downloadManager.selectItem(trackInfo.getIndex());
                                    downloadManager.updateSource(vidAuth);
                                    downloadManager.start();

                                    // The inserted row stores trackIndex so that a later prepare
                                    // takes the map branch above; the title falls back to the
                                    // media title when videoName is null.
                                    Map<String, Object> parmMap = new HashMap<>();
                                    parmMap.put("userNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                                    parmMap.put("videoNo", videoNo);
                                    parmMap.put("title", videoName == null? finalMediaInfo.getTitle(): videoName);
                                    parmMap.put("videoVid", vidAuth.getVid());
                                    parmMap.put("qualityValue", vidAuth.getQuality());
                                    parmMap.put("totalTime", String.valueOf(finalMediaInfo.getDuration()));
                                    parmMap.put("filePath","");
                                    parmMap.put("imageURL", finalMediaInfo.getCoverUrl());
                                    parmMap.put("isCompleted", "0");
                                    parmMap.put("state", "1");
                                    parmMap.put("totalSize", String.valueOf(trackInfo.getVodFileSize()));
                                    parmMap.put("curSize", "0");
                                    parmMap.put("downloadProgress", "0");
                                    parmMap.put("downloadBeginDate", TimeUtil.getTimeString(null));
                                    parmMap.put("format", trackInfo.getVodFormat());
                                    parmMap.put("trackIndex",String.valueOf(trackInfo.getIndex()));
                                    MyDBHelperV2.insert("a_download_video_record", parmMap);
                                }
                            });
                        }

                        // Sent on both branches right after the popup is shown or the download
                        // starts, so lists reload even before a quality is chosen.
                        Intent intent = new Intent();
                        intent.setAction("com.huyi.cyk.activity.dwonloadvideo.update.data");
                        YTBApplication.getAppContext().sendBroadcast(intent);
                    }
                });
        // 设置进度回调
        downloadManager.setOnProgressListener(new AliMediaDownloader.OnProgressListener() {
            @Override
            public void onDownloadingProgress(int i) {
                // Every tick sets state 1 and issues one UPDATE, so the row always holds the last
                // reported percentage.
                state = 1;
                downloadingProgress = i;
                MyLog.i("downloadViewManager","onDownloadingProgress:"+ i);

                MyDBHelperV2.execSQL(" UPDATE a_download_video_record " +
                        " SET downloadLastDate = '"+TimeUtil.getTimeString(null)+"', " +
                        "      state =  1, " +
                        "      downloadProgress =  "+(i)+
                        " WHERE videoNo = '"+escapeSql(videoNo)+"'  " +
                        " AND userNo = '" + escapeSql(LoginUserManage.getInstance().getPersonalUserInfo().getNo()) + "'");
            }

            @Override
            public void onProcessingProgress(int i) {
                processingProgress = i;
                MyLog.i("downloadViewManager","onProcessingProgress:"+ i);
            }
        });
        // 设置错误回调
        downloadManager.setOnErrorListener(new AliMediaDownloader.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                MyLog.i("downloadViewManager","onError:"+ errorInfo.getCode());
                MyLog.i("downloadViewManager","onError:"+ errorInfo.getMsg());
                // The failure is recorded in memory and in the row before the downloader is
                // stopped and released.
                state = 2;
                MyDBHelperV2.execSQL(" UPDATE a_download_video_record " +
                        " SET state =  2, " +
                        "      downloadLastDate = '"+TimeUtil.getTimeString(null)+"' " +
                        " WHERE videoNo = '"+escapeSql(videoNo)+"'  " +
                        " AND userNo = '" + escapeSql(LoginUserManage.getInstance().getPersonalUserInfo().getNo()) + "'");

                downloadManager.stop();
                downloadManager.release();
                // Once removed, DownloadVideoManager.get returns null for this videoNo, so list
                // rows fall back to what the database row says.
                DownloadVideoManager.remove(videoNo);

                Intent intent = new Intent();
                intent.setAction("com.huyi.cyk.activity.dwonloadvideo.update.view");
                YTBApplication.getAppContext().sendBroadcast(intent);
            }
        });
        // 设置下载完成回调
        downloadManager.setOnCompletionListener(new AliMediaDownloader.OnCompletionListener() {
            @Override
            public void onCompletion() {
                state = 3;

                MyLog.i("downloadViewManager","onCompletion:");

                // filePath is saved here so DownloadVideoView can later check whether the finished
                // file still exists on disk.
                MyDBHelperV2.execSQL(" UPDATE a_download_video_record " +
                        " SET isCompleted =  1, " +
                        "      state =  3, " +
                        "      downloadLastDate = '"+TimeUtil.getTimeString(null)+"', " +
                        "     downloadFinishDate = '" + TimeUtil.getTimeString(null) + "', " +
                        "      filePath =   '" + escapeSql(downloadManager.getFilePath()) + "' " +
                        " WHERE videoNo = '"+escapeSql(videoNo)+"'  " +
                        " AND userNo = '" + escapeSql(LoginUserManage.getInstance().getPersonalUserInfo().getNo()) + "'");

                downloadManager.stop();
                downloadManager.release();
                DownloadVideoManager.remove(videoNo);

                Intent intent = new Intent();
                intent.setAction("com.huyi.cyk.activity.dwonloadvideo.update.view");
                YTBApplication.getAppContext().sendBroadcast(intent);
            }
        });
        // 准备。
        downloadManager.prepare(vidAuth);
    }

    /**
     * 转义SQL字符串字面量中的单引号
     */
    private static String escapeSql(Object value) {
        // Doubles each single quote, for example O'Neil becomes O''Neil; a null value becomes the
        // text "null".
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Returns the entity that is downloading videoNo, or null when the row is already marked
     * complete.
     */
    public static DownloadVideoEntity downloadVideo(VidAuth vidAuth, String videoNo, String videoName){
        DownloadVideoEntity old = DownloadVideoManager.get(videoNo);
        // A live entity for the same videoNo is restarted and returned instead of creating a
        // second downloader.
        if(old != null){
            YTBApplication.showToast("已在下载列表中");
            old.start();
            return old;
        }
        MyLog.i("DownloadVideoEntity","getPlayConfig:"+ vidAuth.getPlayConfig());
        String sql = " SELECT * " +
                " FROM a_download_video_record " +
                "WHERE videoNo = '" + escapeSql(videoNo) + "'  " +
                " AND userNo = '" + escapeSql(LoginUserManage.getInstance().getPersonalUserInfo().getNo()) + "'";
        MyLog.i("downloadViewManager","sql:"+ sql);
        Map map = MyDBHelperV2.selectFirst(sql);
        MyLog.i("downloadViewManager","map:"+ map);
        // Only isCompleted = 1 blocks; a row left in state 2 by an earlier failure still gets a
        // new entity, and its prepare reuses the stored trackIndex.
        if(map != null && StringUtil.toInt(map.get("isCompleted")) == 1){
            YTBApplication.showToast("视频已下载");
            return null;
        }
        // An empty or null videoName falls back to the title carried by vidAuth.
        String title = StringUtil.checkNull(videoName)? vidAuth.getTitle(): videoName;

        DownloadVideoEntity downloadViewManager = new DownloadVideoEntity(vidAuth, videoNo, title);
        DownloadVideoManager.add(downloadViewManager);
        return downloadViewManager;
    }

    /**
     * State 4 is shown as "waiting" and is treated by the view as resumable through start().
     */
    public void stop(){
        downloadManager.stop();
        state = 4;
    }

    public void start(){
        downloadManager.updateSource(vidAuth);
        downloadManager.start();
        // State becomes 1 right away rather than waiting for the first progress callback, so the
        // view's polling loop keeps running.
        state = 1;
    }

    /** 当移除下载的时候，释放
     *
     */
    public void release(){
        if(downloadManager != null){
            downloadManager.stop();
            //释放资源
            downloadManager.release();
        }
    }

    public String getVideoNo() {
        return videoNo;
    }

    public String getVideoName() {
        return videoName;
    }

    public VidAuth getVidAuth() {
        return vidAuth;
    }

    public int getDownloadingProgress() {
        return downloadingProgress;
    }

    public int getProcessingProgress() {
        return processingProgress;
    }

    public int getState() {
        return state;
    }
}
