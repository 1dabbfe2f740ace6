/*
 * Volume indicator for the music stream. At inflation it reads the stream's current and maximum
 * volume and shows them in the progress bar. setProgress clamps the new value to the range 0..max,
 * then updates both the bar and the real system volume for that stream.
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

public class AudioView extends FrameLayout {


    private ProgressBar progressBar;
    private int progress;
    private int maxProgress;
    private AudioManager mAudioManager;

    public AudioView(Context context) {
        super(context);
        initView(context);
    }

    public AudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public AudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Reads the stream's current volume only once, here; volume changes made elsewhere are not
        // reflected until setProgress is called.
        progress = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxProgress = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        View view = View.inflate(context, R.layout.view_video_audio, this);
        progressBar = (ProgressBar) view.findViewById(R.id.audio_progress);
        progressBar.setMax(maxProgress);
        progressBar.setProgress(progress);
    }

    public void setProgress(int progress) {
        MyLog.i("AudioView", "progress:" + progress);
        this.progress = progress;
        // Example: with a maximum of 15, setProgress(20) stores 15 and setProgress(-3) stores 0.
        // The bar and the stream both receive the clamped value.
        if (progress <= 0) {
            this.progress = 0;
        } else {
            this.progress = (progress <= maxProgress ? progress : maxProgress);
        }
        progressBar.setProgress(this.progress);
        // Flags of 0 change the volume without showing the system volume UI or playing a sound.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.progress, 0);
    }

    public int getProgress() {
        return progress;
    }

    public int getMaxProgress() {
        return maxProgress;
    }
}
