/*
 * A watermark-free playback control bar inflated from view_play_media_controller: a play/pause
 * icon, a seek bar with elapsed/total time text, two step buttons, a download button, a
 * full-screen button, and quality and speed labels. Every constructor calls initView, so all view
 * fields are non-null once the object exists. The host pushes state in through onPlay,
 * isFullScreen and setProgressBar/setMaxProgress/setProgress, with positions in milliseconds.
 * Every wired child reports clicks to one ControllerViewOnClickListener through onClick. Releasing
 * the seek bar also reports the SeekBar itself to that listener, so the host can tell a finished
 * seek by the view it receives.
 */
package com.calravan.ytb.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 视频播放控制器
 */

public class PlayMediaController extends FrameLayout implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    private ImageView playIV;
    private SeekBar progressSeekBar;
    private QFImageView playerBack15;
    private QFImageView playerForward15;
    private TextView timeTV;
    private QFImageView download;
    private QFImageView fullScreenIV;
    private TextView qualitTV;
    private TextView speedTV;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch; it is public so the host can
     * check whether a drag is under way.
     */
    public boolean onDragProgress = false;//是否拖动进度条
    /**
     * The single receiver for every click in the bar; while it is null, clicks and seek releases
     * are dropped.
     */
    private PlayInterface.ControllerViewOnClickListener controllerViewOnClickListener;

    public PlayMediaController(Context context) {
        super(context);
        initView(context);
    }

    public PlayMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlayMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void onPlay(boolean play) {
        playIV.setImageResource(play ? R.drawable.biz_video_pause : R.drawable.biz_video_play);
    }

    public void isFullScreen(boolean isFullScreen) {
        fullScreenIV.setImageResource(isFullScreen ? R.drawable.biz_video_shrink : R.drawable.biz_video_expand);
    }

    /**
     * The max is set before the progress, so the time text built in setProgress uses the new
     * total.
     */
    public void setProgressBar(int progressBar, int currentTime) {
        progressSeekBar.setMax(progressBar);
        setProgress(currentTime);
    }
    public void setMaxProgress(int progressBar) {
        progressSeekBar.setMax(progressBar);
    }
    /**
     * Negative values are clamped to 0, and the text reads back getProgress and getMax, so it
     * shows what the SeekBar kept. The hours come from integer division by 3600000 and
     * minutes:seconds from formatPlayTime, so 3725000 ms gives "1:02:05". A max of 0 shows the
     * zeroed placeholder instead.
     */
    public void setProgress(int progress) {
        progressSeekBar.setProgress(Math.max(progress, 0));
        if (progressSeekBar.getMax() > 0) {
            String plasMinutes = progressSeekBar.getProgress() / 3600000 + ":" + formatPlayTime(progressSeekBar.getProgress());
            String totalMinutes = progressSeekBar.getMax() / 3600000 + ":" + formatPlayTime(progressSeekBar.getMax());
            String text = plasMinutes + "/" + totalMinutes;
            timeTV.setText(text);
        } else {
            timeTV.setText("00:00/00:00");
        }
    }

    /**
     * The "mm:ss" pattern wraps every hour, so only the part below one hour is printed and
     * setProgress adds the hours prefix. A new formatter is built on each call.
     */
    private String formatPlayTime(long duration) {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat data = new SimpleDateFormat("mm:ss");
        // duration is a length in milliseconds, not a wall-clock time
        data.setTimeZone(TimeZone.getTimeZone("UTC"));
        return data.format(new Date(duration));
    }

    @Override
    public void onClick(View view) {
        if (controllerViewOnClickListener != null) {
            controllerViewOnClickListener.controllerOnClick(view);
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.setProgress(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        onDragProgress = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        onDragProgress = false;
        if (controllerViewOnClickListener != null) {
            controllerViewOnClickListener.controllerOnClick(seekBar);
        }
    }

    /**
     * Restores the play icon and placeholder time, resets the quality and speed labels, and hides
     * the optional controls. The seek bar position and max are left unchanged.
     */
    public void resetView() {
        playIV.setImageResource(R.drawable.biz_video_play);
        timeTV.setText(R.string.time);
        download.setVisibility(GONE);
        fullScreenIV.setVisibility(GONE);
        qualitTV.setText("标清");
        qualitTV.setVisibility(GONE);
        speedTV.setText("1倍");
        speedTV.setVisibility(GONE);
    }

    /**
     * The layout must contain these ids with these view types, or the casts throw. Every child
     * except the seek bar and the time text is wired to this class's onClick.
     */
    private void initView(Context context) {
        View view = View.inflate(context, R.layout.view_play_media_controller, this);
        playIV = (ImageView) view.findViewById(R.id.pause);
        playIV.setOnClickListener(this);
        progressSeekBar = (SeekBar) view.findViewById(R.id.media_controller_progress);
        progressSeekBar.setOnSeekBarChangeListener(this);
        playerBack15 = view.findViewById(R.id.player_back15);
        playerForward15 = view.findViewById(R.id.player_forward15);
        playerBack15.setOnClickListener(this);
        playerForward15.setOnClickListener(this);
        timeTV = (TextView) view.findViewById(R.id.time);
        download = view.findViewById(R.id.download_video);
        download.setOnClickListener(this);
        fullScreenIV = (QFImageView) view.findViewById(R.id.full_screen_iv);
        fullScreenIV.setOnClickListener(this);
        qualitTV = view.findViewById(R.id.qualit_tv);
        qualitTV.setOnClickListener(this);
        speedTV = view.findViewById(R.id.speed_tv);
        speedTV.setOnClickListener(this);
    }

    public QFImageView getDownload() {
        return download;
    }

    public QFImageView getFullScreenIV() {
        return fullScreenIV;
    }

    public TextView getQualitTV() {
        return qualitTV;
    }

    public TextView getSpeedTV() {
        return speedTV;
    }

    public void setControllerViewOnClickListener(PlayInterface.ControllerViewOnClickListener controllerViewOnClickListener) {
        this.controllerViewOnClickListener = controllerViewOnClickListener;
    }
}
