/*
 * Records microphone audio to an AMR-NB file through one shared instance and reports each step of
 * a recording to a single listener. startRecord checks the RECORD_AUDIO permission against the
 * activity the application is showing. Without it, it reports NO_PERMISSION and posts a dialog
 * that can request the permission. With it, it tears down any earlier recorder, builds a fresh
 * SoundInfo and MediaRecorder, and starts a 200 ms timer that turns the peak amplitude into a 0 to
 * 1 level reported as RECORDING. stopRecord finishes the file and fills in its timing,
 * cancelRecord deletes it, and every state change passes through callback.
 */
package com.calravan.ytb.InstanceEntity;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.calravan.ytb.QFView.QFDialogView;
import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.util.FileUtils;
import com.calravan.ytb.util.MyLog;

import java.io.IOException;

public class SoundRecordingManagement {
    /**
     * showPermissionDialog compares the tapped title against the second entry here to decide
     * whether to request the permission, so the two strings must stay identical.
     */
    private static final String[] PERMISSION_DIALOG_BTN_TITLES = new String[]{"取消", "允许"};
    /**
     * Created eagerly, so every caller shares one recorder, listener, tag and state.
     */
    private static final SoundRecordingManagement globalObject = new SoundRecordingManagement();
    private final String TAG = "SoundRecordingManagement";
    /**
     * Opaque value for callers; nothing in this class reads it.
     */
    private Object tag;
    /**
     * Replaced only when startRecord gets past the permission check, and kept after stop or cancel
     * until the next start.
     */
    private SoundInfo soundInfo;
    private SoundRecorderListener soundRecorderListener;
    /**
     * Written only by callback, so it always holds the last state sent to the listener.
     */
    private RecordState recordState = RecordState.NORMAL;
    private MediaRecorder mMediaRecorder;
    /**
     * Re-posts itself every 200 ms only while mMediaRecorder is non-null, so nulling the recorder
     * in stop, cancel or error cleanup also ends the loop. getMaxAmplitude returns the peak since
     * its previous call, so each reading covers one interval.
     */
    private final Runnable mUpdateMicStatusTimer = new Runnable() {
        public void run() {
            try {
                if (mMediaRecorder != null) {
                    if (soundInfo != null) {
                        int amplitude = mMediaRecorder.getMaxAmplitude();
                        if (amplitude <= 0) {
                            soundInfo.ratio = 0.0D;
                        } else {
                            // Convert to decibels relative to full scale, clamped to [-60, 0], then map to [0, 1]
                            float db = Math.max(-60f, (float) Math.log10(amplitude / 32767.0F) * 20.0F);
                            // Example: amplitude 3277 gives 3277/32767 ≈ 0.1, log10 of -1 and -20
                            // dB, so the level is (-20 + 60) / 60 ≈ 0.67. Amplitude 32 falls just
                            // below -60 dB, is clamped, and gives 0.
                            float normalized = (db - -60f) / (0 - -60f);
                            soundInfo.ratio = Math.max(0.0F, Math.min(1.0F, normalized));
                        }
                    }
                    callback(RecordState.RECORDING, soundInfo);
                    mHandler.postDelayed(this, 200L);//每隔0.2秒执行
                }
            } catch (Exception e) {
                // Any failure while sampling ends the recording through stopRecord, which reports
                // RECORD_END or RECORD_ERROR.
                MyLog.e(TAG, "Error updating microphone status: " + e.getMessage());
                stopRecord();
            }
        }
    };
    /**
     * Built without an explicit Looper, so it binds to the thread that first loads this class, and
     * the timer runs on that thread.
     */
    private final Handler mHandler = new Handler();

    public static SoundRecordingManagement getInstance() {
        return globalObject;
    }

    private SoundRecordingManagement() {
    }

    public void setSoundRecorderListener(SoundRecorderListener soundRecorderListener) {
        this.soundRecorderListener = soundRecorderListener;
    }

    public Object getTag() {
        return this.tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public RecordState getRecordState() {
        return this.recordState;
    }

    /**
     * Replaces any earlier listener before starting.
     */
    public void startRecord(SoundRecorderListener soundRecorderListener) {
        this.soundRecorderListener = soundRecorderListener;
        this.startRecord();
    }

    public void startRecord() {
        MyLog.i(TAG, "startRecord");
        if (ContextCompat.checkSelfPermission(YTBApplication.getInstance().getShowActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // Recording does not start on this path, and nothing here retries it after the user
            // grants the permission.
            this.callback(RecordState.NO_PERMISSION, null);
            this.showPermissionDialog();
        } else {
            // A recorder still running from an earlier start is stopped and released without a
            // RECORD_END, and its file is left in place.
            if (mMediaRecorder != null) {
                mHandler.removeCallbacks(mUpdateMicStatusTimer);
                try {
                    mMediaRecorder.stop();
                } catch (RuntimeException stopException) {
                    // 忽略停止时可能出现的异常
                }
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
            soundInfo = new SoundInfo();
            // Named after the current millisecond time, so two starts within one millisecond would
            // share a file.
            soundInfo.recorderfilePath = QFDownloadImage.PHOTOGRAPH_PATH + System.currentTimeMillis() + ".amr";
            soundInfo.fileType = "amr";
            soundInfo.startTime = System.currentTimeMillis();
            // Sent before the recorder is configured, so a listener can see RECORD_START followed
            // directly by RECORD_ERROR.
            this.callback(RecordState.RECORD_START, soundInfo);
            try {
                // MediaRecorder needs this order: source, then output format, then encoder, then
                // output file, then prepare, then start.
                mMediaRecorder = new MediaRecorder();
                mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                    @Override
                    public void onInfo(MediaRecorder mediaRecorder, int i, int i1) {
                        MyLog.i(TAG, "onInfo: " + i + " " + i1);
                    }
                });
                mMediaRecorder.setOutputFile(soundInfo.recorderfilePath);
                // One hour in milliseconds. When the limit is reached, onInfo only logs it, and no
                // state change is reported.
                mMediaRecorder.setMaxDuration(3600000);
                mMediaRecorder.prepare();
                mMediaRecorder.start();

                this.callback(RecordState.RECORDING, soundInfo);
                // Takes the first level sample almost at once instead of waiting 200 ms.
                mHandler.postDelayed(mUpdateMicStatusTimer, 1L);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
                this.callback(RecordState.RECORD_ERROR, null);
            }
        }
    }

    public void stopRecord() {
        // Stopping with no active recorder reports an error rather than RECORD_END.
        if (mMediaRecorder == null) {
            this.callback(RecordState.RECORD_ERROR, null);
            return;
        }

        try {
            // 停止录音
            mMediaRecorder.stop();

            // 释放资源
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;

            if (soundInfo != null) {
                soundInfo.endTime = System.currentTimeMillis();
                // Whole seconds, truncated: 2500 ms gives 2.
                soundInfo.duration = (soundInfo.endTime - soundInfo.startTime) / 1000;
                MyLog.i(TAG, "stopRecord:" + JSON.toJSON(soundInfo));
            }

            // callback removes the level timer on RECORD_END.
            this.callback(RecordState.RECORD_END, soundInfo);
        } catch (RuntimeException e) {
            // 捕获可能的运行时异常
            e.printStackTrace();
            // The reset is best-effort, and the finally clears the field even if release throws,
            // so a later start never reuses a broken recorder.
            if (mMediaRecorder != null) {
                try {
                    // 尝试释放资源
                    mMediaRecorder.reset();
                } catch (Exception resetException) {
                    // 忽略重置时可能出现的异常
                }
                try {
                    mMediaRecorder.release();
                } finally {
                    mMediaRecorder = null;
                }
            }
            this.callback(RecordState.RECORD_ERROR, null);
        }
    }

    /**
     * The file is deleted whenever soundInfo has a path, even if no recorder is active.
     */
    public void cancelRecord() {
        MyLog.i(TAG, "cancelRecord");
        try {
            // If the recorder is still active, stop and release it
            if (mMediaRecorder != null) {
                // 停止录音
                mMediaRecorder.stop();

                // 释放资源
                mMediaRecorder.reset();
                mMediaRecorder.release();
                mMediaRecorder = null;
            }

            // If there is an associated sound recording, delete it
            if (soundInfo != null && soundInfo.recorderfilePath != null) {
                FileUtils.delFile(soundInfo.recorderfilePath);
            }

            // Notify that recording was canceled
            this.callback(RecordState.RECORD_CANCEL, null);
        } catch (RuntimeException e) {
            // 捕获可能的运行时异常
            e.printStackTrace();
            // Same best-effort cleanup as in stopRecord, so the field is null before RECORD_ERROR
            // is reported.
            if (mMediaRecorder != null) {
                try {
                    // 尝试释放资源
                    mMediaRecorder.reset();
                } catch (Exception resetException) {
                    // 忽略重置时可能出现的异常
                }
                try {
                    mMediaRecorder.release();
                } finally {
                    mMediaRecorder = null;
                }
            }
            this.callback(RecordState.RECORD_ERROR, null);
        }
    }

    /**
     * Records the state first and only then notifies the listener, so getRecordState already
     * returns the new state inside stateChange. Only END and CANCEL remove the timer. Other paths
     * stop it by nulling mMediaRecorder.
     */
    private void callback(RecordState recordState, SoundInfo soundInfo) {
        this.recordState = recordState;
        if (recordState == RecordState.RECORD_END || recordState == RecordState.RECORD_CANCEL) {
            mHandler.removeCallbacks(mUpdateMicStatusTimer);
        }
        if (this.soundRecorderListener != null) {
            this.soundRecorderListener.stateChange(recordState, soundInfo);
        }

    }

    /**
     * Receives every state change. info is null for NO_PERMISSION, RECORD_CANCEL and RECORD_ERROR.
     */
    public interface SoundRecorderListener {
        void stateChange(RecordState state, SoundInfo info);
    }

    private void showPermissionDialog() {
        // Posted to the main looper, so the dialog is shown on the UI thread even when startRecord
        // runs on another thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.postDelayed(new Runnable() {
            public void run() {
                QFDialogView.showAialog("麦克风权限说明", "您好!APP需要\"麦克风\"权限，用于录制语音消息", PERMISSION_DIALOG_BTN_TITLES, null, new QFDialogView.BtnClick() {
                    public void btnClick(Dialog dialog, View view, String title) {
                        if (view != null) {
                            // Disabling the tapped button blocks a second tap before the dialog
                            // closes.
                            view.setEnabled(false);
                        }

                        dialog.dismiss();
                        if ("允许".equalsIgnoreCase(title)) {
                            // The result comes back to the shown activity with request code 111.
                            // This class does not handle it.
                            ActivityCompat.requestPermissions(YTBApplication.getInstance().getShowActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, 111);
                        }
                    }
                });
            }
        }, 100L);
    }

    /**
     * A successful start reports RECORD_START, then RECORDING once and again on every timer tick,
     * then RECORD_END or RECORD_CANCEL.
     */
    public enum RecordState {
        NORMAL,
        NO_PERMISSION,
        RECORDING,
        RECORD_START,
        RECORD_END,
        RECORD_CANCEL,
        RECORD_ERROR
    }

    /**
     * Times are epoch milliseconds, duration is in seconds and ratio is between 0 and 1. The
     * manager never sets contentUriStr or tag.
     */
    public static class SoundInfo {
        private String recorderfilePath;
        private String contentUriStr;
        private String fileType;
        private long duration;
        private double ratio;
        private long startTime;
        private long endTime;
        private Object tag;

        public Object getTag() {
            return tag;
        }

        public void setTag(Object tag) {
            this.tag = tag;
        }

        public String getRecorderfilePath() {
            return recorderfilePath;
        }

        public void setRecorderfilePath(String recorderfilePath) {
            this.recorderfilePath = recorderfilePath;
        }

        public void setContentUriStr(String contentUriStr) {
            this.contentUriStr = contentUriStr;
        }

        public String getContentUri() {
            return this.contentUriStr;
        }

        public long getDuration() {
            return this.duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public String getFileType() {
            return this.fileType;
        }

        public void setFileType(String fileType) {
            this.fileType = fileType;
        }

        public double getRatio() {
            return this.ratio;
        }

        public void setRatio(double ratio) {
            this.ratio = ratio;
        }

        public long getStartTime() {
            return this.startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return this.endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }
    }
}
