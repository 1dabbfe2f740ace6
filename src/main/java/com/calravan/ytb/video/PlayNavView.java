/*
 * A top navigation bar for the player, inflated from view_play_nav, with back, pop-up, quality,
 * full-screen, speed and an extra play-mode icon. Every wired child forwards its click to one
 * NavOnClickListener, and callers reach the children through the getters to change text or
 * visibility. The class also keeps an isFull flag so callers can ask whether the bar is in
 * full-screen mode.
 */
package com.calravan.ytb.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.activity.VideoPlaySettingA;

/**
 * 视频播放导航界面
 */

public class PlayNavView extends FrameLayout implements View.OnClickListener {

    private ImageView backIV;
    private TextView titleTV;
    private TextView popUpTV;
    private TextView multipleTV;
    private ImageView fullScreenIV;
    private TextView playerSpeedTV; //播放倍速
    private ImageView blackPlayIV;
    private PlayInterface.NavOnClickListener navOnClickListener;
    /**
     * Set both by isFullScreen, which also swaps the icon, and by setFull, which changes only this
     * flag.
     */
    private boolean isFull = false;

    public PlayNavView(Context context) {
        super(context);
        initView(context);
    }

    public PlayNavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlayNavView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Hides the optional controls and resets the quality and speed labels. isFull, the full-screen
     * icon and the title are left as they are.
     */
    public void resetView() {
        popUpTV.setVisibility(GONE);
        fullScreenIV.setVisibility(GONE);
        blackPlayIV.setVisibility(GONE);
        multipleTV.setText("标清");
        multipleTV.setVisibility(GONE);
        playerSpeedTV.setText("1倍");
        playerSpeedTV.setVisibility(GONE);
    }

    public void isFullScreen(boolean isFullScreen) {
        this.isFull = isFullScreen;
        fullScreenIV.setImageResource(isFullScreen ? R.drawable.biz_video_shrink : R.drawable.biz_video_expand);
    }

    @Override
    public void onClick(View view) {
        // While no listener is set, clicks are ignored. Callers tell the buttons apart by the view
        // passed.
        if (navOnClickListener != null) {
            navOnClickListener.navOnClick(view);
        }
    }

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.view_play_nav, this);
        backIV = (ImageView) view.findViewById(R.id.back_iv);
        backIV.setOnClickListener(this);
        // The title gets no click listener, so taps on it are not forwarded.
        titleTV = (TextView) view.findViewById(R.id.title_tv);
        popUpTV = (TextView) view.findViewById(R.id.pop_up_tv);
        popUpTV.setOnClickListener(this);
        multipleTV = (TextView) view.findViewById(R.id.multiple_tv);
        multipleTV.setOnClickListener(this);
        fullScreenIV = (ImageView) view.findViewById(R.id.full_screen_iv);
        fullScreenIV.setOnClickListener(this);
        blackPlayIV = (ImageView) view.findViewById(R.id.black_play_iv);
        blackPlayIV.setOnClickListener(this);
        // The icon is chosen once at inflation from the stored play config. A later config change
        // shows only if a caller updates the image through getBlackPlayIV.
        if (VideoPlaySettingA.getPlayConfig() == 1) {
            blackPlayIV.setImageResource(R.drawable.erji2);
        } else {
            blackPlayIV.setImageResource(R.drawable.erji);
        }
        playerSpeedTV = (TextView) view.findViewById(R.id.speed_tv);
        playerSpeedTV.setOnClickListener(this);
    }

    public void setNavOnClickListener(PlayInterface.NavOnClickListener navOnClickListener) {
        this.navOnClickListener = navOnClickListener;
    }


    public ImageView getBackIV() {
        return backIV;
    }

    public TextView getTitleTV() {
        return titleTV;
    }

    public TextView getPopUpTV() {
        return popUpTV;
    }

    public TextView getMultipleTV() {
        return multipleTV;
    }

    public ImageView getFullScreenIV() {
        return fullScreenIV;
    }

    public TextView getPlayerSpeedTV() {
        return playerSpeedTV;
    }

    public ImageView getBlackPlayIV() {
        return blackPlayIV;
    }

    public void setFull(boolean full) {
        isFull = full;
    }

    public boolean isFull() {
        return isFull;
    }
}
