/*
 * Records voice messages from the microphone into AMR files and plays local or remote audio files,
 * reporting progress and state changes to one recorder listener and one player listener. Recording
 * and playback exclude each other: starting a recording stops playback, and starting playback
 * stops a recording. While recording, a Handler polls the recorder's peak amplitude every 100 ms,
 * converts it to decibels and forwards it with the elapsed time. A remote file is cached under a
 * name derived from its URL hash: a background thread downloads it, then calls player again on the
 * Handler's thread, where the cached file is found and played. voiceMediaType holds the latest
 * state for callers to read.
 */
package com.calravan.ytb.QFView;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class QFVoiceMedia {

    private final String TAG = "fan";

    /**
     * Set by startRecord, stopRecord, cancelRecord, updateMicStatus and start; stopPlayer,
     * pauseMusic and the completion and error callbacks leave it as is, so it can differ from the
     * state last sent to a listener.
     */
    public QFVoiceMediaType voiceMediaType = QFVoiceMediaType.Normal;
    public enum QFVoiceMediaType{
        Normal,//正常
        Playing,//播放中
        PlayStart,//播放开始
        PlayPause,//播放暂停
        PlayStop,//播放停止
        PlayError,//播放错误
        PlayComplete,//播放完成
        Recordering,//录音中
        RecorderStrat,//录音开始
        RecorderEnd,//录音结束
        RecorderCancel,//录音取消
        RecorderComplete//录音完成
    }

    /////////////////////////////////////////////////////////////////////////////////
    // 单例
    /////////////////////////////////////////////////////////////////////////////////
    private static class QFVoiceMediaHolder
    {
        /**
         * Holder idiom: the instance is built on the first getInstance call, and JVM class
         * initialisation makes that creation happen once.
         */
        static final QFVoiceMedia globalObject = new QFVoiceMedia();
    }
    public static QFVoiceMedia getInstance()
    {

        return QFVoiceMediaHolder.globalObject;
    }
    private QFVoiceMedia() {
        super();
    }



    /////////////////////////////////////////////////////////////////////////////////
    // 录制
    /////////////////////////////////////////////////////////////////////////////////
    private MediaRecorder mMediaRecorder;
    private String recorderfilePath;
    private long startTime;
    private long endTime;
    /**
     * 60 * 1000 * 10 = 600,000 ms, a 10 minute cap passed to setMaxDuration.
     */
    private final int maxLength = 60*1000*10;
    //录音状态变化监听器
    public interface OnMediaRecorderUpdateListener
    {
        /**
         * db is 20 * log10 of the peak amplitude; time is milliseconds since startTime.
         */
        void onUpdate(double db, long time);
        /**
         * Called only on a successful stop, with the AMR file path and the recorded length in
         * milliseconds.
         */
        void onStop(String path,long recorderTime);
    }
    private OnMediaRecorderUpdateListener mediaRecorderUpdateListener;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that first
     * calls getInstance; the polling timer runs there.
     */
    private final Handler mHandler = new Handler();
    private final Runnable mUpdateMicStatusTimer = new Runnable()
    {
        public void run()
        {
            updateMicStatus();
        }
    };

    /**
     * Without RECORD_AUDIO permission it shows an explanation dialog after 100 ms and returns
     * without recording, so the caller must call again once permission is granted.
     */
    public void startRecord(){
        //检查是否授权录制语音
        if (ContextCompat.checkSelfPermission(YTBApplication.getInstance().getShowActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    QFDialogView.showAialog("麦克风权限说明",
                            "您好!APP需要\"麦克风\"权限，用于在录制语音消息",
                            new String[]{"取消", "允许"}, null, new QFDialogView.BtnClick() {
                                @Override
                                public void btnClick(Dialog dialog, View view, String title) {
                                    view.setEnabled(false);
                                    dialog.dismiss();
                                    // Only the allow button asks for the permission; the result
                                    // goes to the shown activity's permission callback, not back
                                    // here.
                                    if ("允许".equalsIgnoreCase(title)) {
                                        ActivityCompat.requestPermissions(YTBApplication.getInstance().getShowActivity(),
                                                new String[]{Manifest.permission.RECORD_AUDIO}, 111);
                                    }
                                }
                            });
                }
            },100);
            return;
        }
        //如果播放时，要停止播放
        if (mediaPlayer != null) {
            stopPlayer();
        }

        // stopRecord and cancelRecord release the recorder and set it to null, so a new one is
        // normally created here.
        if (mMediaRecorder == null)
        {
            mMediaRecorder = new MediaRecorder();
        }

        // MediaRecorder needs this order: audio source, then output format, then encoder and
        // output file, then prepare before start; a wrong order throws IllegalStateException.
        try{
            // 设置音频录入源
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // 设置音频输出格式
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            // 设置音频编码格式
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

            // Names the file by the current time in milliseconds, e.g. PHOTOGRAPH_PATH +
            // "12345.amr".
            recorderfilePath = QFDownloadImage.PHOTOGRAPH_PATH + System.currentTimeMillis() + ".amr";
            mMediaRecorder.setOutputFile(recorderfilePath);
            mMediaRecorder.setMaxDuration(maxLength);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            startTime = System.currentTimeMillis();
            voiceMediaType = QFVoiceMediaType.RecorderStrat;
            // Starts the amplitude polling loop right away; it sets the state to Recordering.
            updateMicStatus();
            Log.e(TAG, "startTime" + startTime);

        } catch (IllegalStateException | IOException e) {
            // A failure is only logged; no listener is told.
            Log.i(TAG, "call startAmr(File mRecAudioFile) failed!" + e.getMessage());
        }
    }

    /**
     * Returns endTime - startTime, e.g. started at 10,000 and stopped at 13,500 gives 3,500 ms;
     * returns 0 when no recorder exists.
     */
    public long stopRecord(){
        if (mMediaRecorder == null)
            return 0;
        endTime = System.currentTimeMillis();
        voiceMediaType = QFVoiceMediaType.RecorderEnd;
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, such
            // as a stop right after start; the catch below handles that.
            mMediaRecorder.stop();
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
            // onStop runs before the path is cleared, so the listener receives the real file path.
            if (mediaRecorderUpdateListener != null)
                mediaRecorderUpdateListener.onStop(recorderfilePath, endTime - startTime);
            recorderfilePath = "";
        } catch (RuntimeException e) {
            if (mMediaRecorder != null) {
                mMediaRecorder.reset();
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
            // On a failed stop the partial file is deleted and no onStop is sent, but the elapsed
            // time is still returned.
            File file = new File(recorderfilePath);
            if (file.exists()) file.delete();
            recorderfilePath = "";
        }
        return endTime - startTime;
    }

    /**
     * Tears down the recorder like stopRecord but always deletes the file, never calls the
     * listener and returns nothing.
     */
    public void cancelRecord(){
        try {
            if (mMediaRecorder != null) {
                mMediaRecorder.stop();
                mMediaRecorder.reset();
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
        } catch (RuntimeException e) {
            if (mMediaRecorder != null) {
                mMediaRecorder.reset();
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
        }
        // recorderfilePath is null until the first recording starts.
        if (recorderfilePath != null) {
            File file = new File(recorderfilePath);
            if (file.exists()) file.delete();
        }
        recorderfilePath = "";
        voiceMediaType = QFVoiceMediaType.RecorderCancel;
    }

    /**
     * Polls while a recorder exists and a listener is set; if no listener was set, the loop never
     * starts. Setting mMediaRecorder to null ends it, since the next run finds null and does not
     * repost.
     */
    private void updateMicStatus() {
        voiceMediaType = QFVoiceMediaType.Recordering;
        if (mediaRecorderUpdateListener!=null)
        {
            if (this.mMediaRecorder != null) {
                // getMaxAmplitude returns the peak since its last call as an int; dividing by 1.0
                // makes it a double.
                double ratio = this.mMediaRecorder.getMaxAmplitude() / 1.0;
                double db = 0;// 分贝
                // Ratios of 0 or 1 are skipped, avoiding log10(0); a ratio of 1000 gives 20 * 3 =
                // 60 dB.
                if (ratio > 1) {
                    db = 20 * Math.log10(ratio);
                    this.mediaRecorderUpdateListener.onUpdate(db, System.currentTimeMillis() - startTime);
                }
                // 每隔0.1秒循环获取当前声音的强度
                mHandler.postDelayed(mUpdateMicStatusTimer, 100);
            }

        }
    }
    /**
     * Must be set before startRecord, or the amplitude polling never begins.
     */
    public void setMediaRecorderUpdateListener(OnMediaRecorderUpdateListener recorderUpdateListener) {
        this.mediaRecorderUpdateListener = recorderUpdateListener;
    }


    /////////////////////////////////////////////////////////////////////////////////
    // 播放
    /////////////////////////////////////////////////////////////////////////////////
    private MediaPlayer mediaPlayer;
    /**
     * Holds the path as given to player, a URL for remote files, and is cleared on completion,
     * error and stop.
     */
    private String playFilePath;
    /**
     * Tells a stopped player from a paused one, because a stopped MediaPlayer cannot be started
     * again without being prepared.
     */
    private boolean playerStopped;

    public String getPlayFilePath() {
        return playFilePath;
    }

    public boolean isPlaying(){
        if (mediaPlayer != null){
            return mediaPlayer.isPlaying();
        }else{
            return false;
        }
    }

    /**
     * The path is stored first so an error for an empty path still reports it.
     */
    public void player(final String filePath){
        playFilePath = filePath;
        //如果正在录制，停止
        if (mMediaRecorder != null)
        {
            stopRecord();
        }
        if (StringUtil.checkNull(filePath))
        {
            //播放错误
            if (mediaPlayerListener!=null)
            {
                mediaPlayerListener.playStateBack(mediaPlayer,QFVoiceMediaType.PlayError, playFilePath);
            }
            return;
        }
        // The "http" prefix test also matches "https" URLs.
        if (filePath.toLowerCase().startsWith("http")){
            String saveFileName = Config.CACHE_FILE_PATH + "/" + StringUtil.md5String(filePath)
                    + filePath.substring(filePath.lastIndexOf("/"));
            MyLog.i("QFVoiceMedia","filePath:" + filePath);
            MyLog.i("QFVoiceMedia","saveFileName:" + saveFileName);
            //如果已经存在
            if (new File(saveFileName).exists()){
                start(saveFileName);
            }else{
                // If the download fails, no listener is told.
                downLoadFromUrl(filePath, saveFileName, new Handler());
            }
        }else{
            start(filePath);
        }
    }

    /**
     * The player and its two callbacks are created once and reused; reset below readies it for
     * each new file.
     */
    private void start(String filename){
        if (mediaPlayer == null)
        {
            mediaPlayer = new MediaPlayer();
            //播放结束回调
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mp)
                {
                    // The path is cleared before the callback, so listeners get an empty path on
                    // completion and on errors raised by the player.
                    playFilePath = "";
                    if (mediaPlayerListener!=null)
                    {
                        mediaPlayerListener.playStateBack(mp, QFVoiceMediaType.PlayComplete, playFilePath);
                    }
                }
            });

            //播放错误回调
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
            {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra){
                    playFilePath = "";
                    if (mediaPlayerListener!=null)
                    {
                        mediaPlayerListener.playStateBack(mp,QFVoiceMediaType.PlayError, playFilePath);
                    }
                    // Returning false makes MediaPlayer also call the completion listener, so a
                    // PlayComplete follows this PlayError.
                    return false;
                }
            });
        }
        if (new File(filename).exists()){
            try {
                // reset returns a reused player to the idle state so setDataSource is allowed.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(filename);
                // prepare is synchronous and blocks the calling thread until the file is ready.
                mediaPlayer.prepare();
                mediaPlayer.start();
                playerStopped = false;
                mediaPlayer.setLooping(false);
                voiceMediaType = QFVoiceMediaType.PlayStart;
            } catch (IOException e) {
                e.printStackTrace();
                voiceMediaType = QFVoiceMediaType.PlayError;
                if (mediaPlayerListener != null)
                {
                    mediaPlayerListener.playStateBack(mediaPlayer, QFVoiceMediaType.PlayError, playFilePath);
                }
                return;
            }
            // Reports Playing even though the state field was set to PlayStart.
            if (mediaPlayerListener != null)
            {
                mediaPlayerListener.playStateBack(mediaPlayer, QFVoiceMediaType.Playing, playFilePath);
            }
        }else{
            if (mediaPlayerListener!=null)
            {
                mediaPlayerListener.playStateBack(mediaPlayer, QFVoiceMediaType.PlayError, playFilePath);
            }
        }
    }

    /**
     * Acts only while sound is playing; a paused player is left as is, with no callback.
     */
    public void stopPlayer(){
        if (mediaPlayer == null){
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            playerStopped = true;
            playFilePath = "";
            if (mediaPlayerListener!=null)
            {
                mediaPlayerListener.playStateBack(mediaPlayer, QFVoiceMediaType.PlayStop, playFilePath);
            }
        }
    }

    /**
     * Toggles: pauses if playing, otherwise resumes unless stopped. After completion playerStopped
     * is false, so this starts the file again from the beginning. It needs a player created by an
     * earlier playback.
     */
    public void pauseMusic(){
        //暂停
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (mediaPlayerListener!=null)
            {
                mediaPlayerListener.playStateBack(mediaPlayer, QFVoiceMediaType.PlayPause, playFilePath);
            }
        }else if (!playerStopped){
            mediaPlayer.start();
            if (mediaPlayerListener!=null)
            {
                mediaPlayerListener.playStateBack(mediaPlayer, QFVoiceMediaType.Playing, playFilePath);
            }
        }
    }

    /**
     * Each call starts a new thread; the read timeout is 3 s.
     */
    public static void downLoadFromUrl(final String urlStr, final String savePath, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(urlStr);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    //设置超时间为3秒
                    conn.setReadTimeout(3000);
                    //得到输入流
                    InputStream inputStream = conn.getInputStream();
                    File file = new File(savePath);
                    if ( !file.getParentFile().exists()){
                        file.getParentFile().mkdirs();
                    }
                    FileOutputStream fos = new FileOutputStream(file);
                    // Copies the stream in 1 KB blocks until read returns -1 at end of stream.
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = inputStream.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();
                    fos.close();
                    inputStream.close();
                }
                catch (Exception e) {
                    e.printStackTrace();
                    // Deletes any partial file so player's exists check never treats a broken
                    // download as cached.
                    new File(savePath).delete();
                }
                if (new File(savePath).exists()){
                        if (handler != null){
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Calls player with the URL, not the saved path, so
                                    // playFilePath stays the URL and the cache check now finds the
                                    // file.
                                    QFVoiceMedia.getInstance().player(urlStr);
                                }
                            });
                        }
                }
            }
        }).start();
    }

    //播放状态变化监听器
    public interface OnMediaPlayerListener
    {
        /**
         * player can be null when an error is reported before any playback has created one.
         */
        void playStateBack(MediaPlayer player, QFVoiceMediaType playState, String filePath);
    }
    private OnMediaPlayerListener mediaPlayerListener;
    public void setMediaPlayerListener(OnMediaPlayerListener playerListener) {
        this.mediaPlayerListener = playerListener;
    }

    private final int BASE = 1;
    private final int SPACE = 100;// 间隔取样时间

}
