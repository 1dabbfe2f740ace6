/*
 * A volume overlay tied to the system music stream, inflated from view_video_audio. At
 * construction it reads the stream's current and maximum volume and uses them as the bar's
 * progress and range. setProgress clamps the value, moves the bar and writes it back as the system
 * volume, so the bar and the device volume change together.
 */
package com.calravan.ytb.video;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.calravan.ytb.R;
import com.calravan.ytb.util.MyLog;

/**
 * 滑动控件
 */
public class PlayProgressView extends FrameLayout {

    private ProgressBar progressBar;
    private int progress; //当前进度
    private int maxProgress; // 最大进度
    private AudioManager mAudioManager;

    public PlayProgressView(Context context) {
        super(context);
        initView(context);
    }

    public PlayProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public PlayProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // The range is the device's volume steps, not a percentage.
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        progress = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxProgress = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        View view = View.inflate(context, R.layout.view_video_audio, this);
        progressBar = view.findViewById(R.id.audio_progress);
        progressBar.setMax(maxProgress);
        progressBar.setProgress(progress);
    }

    /**
     * The value is clamped to [0, maxProgress], so with a max of 15, 20 becomes 15 and -3 becomes
     * 0. It is then applied with flags 0, which shows no system volume panel and plays no sound.
     */
    public void setProgress(int progress) {
        MyLog.i("AudioView", "progress:" + progress);
        this.progress = progress;
        if (progress <= 0) {
            this.progress = 0;
        } else if (progress > maxProgress) {
            this.progress = maxProgress;
        }
        progressBar.setProgress(this.progress);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.progress, 0);
    }

    /**
     * Returns the last value set here or read at construction, so volume changes made elsewhere
     * are not picked up.
     */
    public int getProgress() {
        return progress;
    }

    public int getMaxProgress() {
        return maxProgress;
    }
}
