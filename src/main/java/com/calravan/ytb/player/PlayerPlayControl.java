/*
 * Runs the player's control bar: it inflates the media controller layout, keeps its views and
 * shows progress as text. Every button click, and the end of a seek drag, goes to one
 * ControllerViewOnClickListener. That listener receives the View, so it must tell the sources
 * apart by it. Callers drive the display through onPlay, isFullScreen and the progress setters,
 * and read onDragProgress to know whether a drag is under way.
 */
package com.calravan.ytb.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.video.PlayInterface;
import com.calravan.ytb.util.TimeUtil;


public class PlayerPlayControl extends FrameLayout implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    private ImageView playIV;
    private TextView timeTV;//播放时间
    private SeekBar progressSeekBar;
    private QFImageView playerBack15;//快退
    private QFImageView playerForward15;//快进
    private QFImageView download;
    private QFImageView fullScreenIV;
    private PlayInterface.ControllerViewOnClickListener controllerViewOnClickListener;
    private TextView qualitTV;
    private TextView speedTV;
    /**
     * True from the start to the end of a touch drag on the seek bar, as set by the two tracking
     * callbacks below.
     */
    public boolean onDragProgress;//用户是否正在拖动进度

    public PlayerPlayControl(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public PlayerPlayControl(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlayerPlayControl(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    public void onPlay(boolean isPlaying){
        playIV.setImageResource(isPlaying ? R.drawable.biz_video_pause: R.drawable.biz_video_play);
    }

    public void isFullScreen(boolean isFullScreen){
        fullScreenIV.setImageResource(isFullScreen ? R.drawable.biz_video_shrink: R.drawable.biz_video_expand);
    }

    /**
     * The max is set first, so the progress is clamped by the new max and the time text is built
     * from it.
     */
    public void setProgressBar(int max,int progress){
        progressSeekBar.setMax(max);
        this.setProgress(progress);
    }
    public void setMaxProgress(int max){
        progressSeekBar.setMax(max);
    }
    public void setProgress(int progress){
        // Negative values are raised to 0. The SeekBar also keeps progress within its max, and the
        // text below reads that stored value back.
        progressSeekBar.setProgress(Math.max(progress,0));
        if (progressSeekBar.getMax() > 0) {
            // Each part is whole hours (value / 3600000) followed by TimeUtil.formatPlayTime of
            // the full value; for example, 3725000 gives an hour part of 1.
            String timePlay = progressSeekBar.getProgress() / 3600000 + ":" + TimeUtil.formatPlayTime((long) progressSeekBar.getProgress());
            String timeTotal = progressSeekBar.getMax() / 3600000 + ":" + TimeUtil.formatPlayTime((long) progressSeekBar.getMax());
            String timeShow = timePlay + "/" + timeTotal;
            timeTV.setText(timeShow);
        } else {
            // With no max (0 or less) a fixed zero text is shown instead.
            String timeShow = "00:00/00:00";
            timeTV.setText(timeShow);
        }
    }

    @Override
    public void onClick(View view) {
        if (controllerViewOnClickListener != null) controllerViewOnClickListener.controllerOnClick(view);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for both user and code changes, so the time text follows the thumb while it is
        // dragged.
        setProgress(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        onDragProgress = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        onDragProgress = false;
        // The SeekBar itself is passed, so the listener can read the final progress from it.
        if(controllerViewOnClickListener != null)controllerViewOnClickListener.controllerOnClick(seekBar);
    }

    /**
     * Returns the bar to its default look: play icon and default time text, download and
     * full-screen buttons hidden, and the quality and speed texts reset and hidden.
     */
    public void resetView(){
        playIV.setImageResource(R.drawable.biz_video_play);
        timeTV.setText(R.string.time);
        download.setVisibility(View.GONE);
        fullScreenIV.setVisibility(View.GONE);
        qualitTV.setText("标清");
        qualitTV.setVisibility(View.GONE);
        speedTV.setText("1倍");
        speedTV.setVisibility(View.GONE);
    }

    private void initView(Context context){
        // All views are looked up here, from within every constructor, so the other methods can
        // use them right away; the time text gets no click listener.
        inflate(context, R.layout.view_play_media_controller,this);
        playIV = findViewById(R.id.pause);
        playIV.setOnClickListener(this);
        progressSeekBar = findViewById(R.id.media_controller_progress);
        progressSeekBar.setOnSeekBarChangeListener(this);
        playerBack15 = findViewById(R.id.player_back15);
        playerBack15.setOnClickListener(this);
        playerForward15 = findViewById(R.id.player_forward15);
        playerForward15.setOnClickListener(this);
        timeTV = findViewById(R.id.time);
        download = findViewById(R.id.download_video);
        download.setOnClickListener(this);
        fullScreenIV = findViewById(R.id.full_screen_iv);
        fullScreenIV.setOnClickListener(this);
        qualitTV = findViewById(R.id.qualit_tv);
        qualitTV.setOnClickListener(this);
        speedTV = findViewById(R.id.speed_tv);
        speedTV.setOnClickListener(this);
    }

    /**
     * The views are exposed so callers can set their visibility and text after resetView hides
     * them.
     */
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
