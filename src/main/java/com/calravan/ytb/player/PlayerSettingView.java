/*
 * Shows the video settings panel with two groups of controls: background-play toggles (black
 * screen and small window) plus a cache button, and four play-mode choices. The chosen states live
 * in backPlay and playType. They are loaded from VideoPlaySettingA when the view is built and
 * written back after each click. showBackPlayConfig and showPlayingMode redraw the icons and text
 * colours from them, and only the toggle and cache clicks reach the PlayerViewOnClickListener,
 * with codes 4001 to 4003.
 */
package com.calravan.ytb.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.VideoPlaySettingA;

/**
 * 视频设置
 */
public class PlayerSettingView extends FrameLayout implements View.OnClickListener {

    private QFImageView blackPlayIV;//黑屏播放
    private QFImageView smallPlayIV;//小窗播放
    private QFImageView cacheIV;//下载
    /**
     * At most one of the two background modes is on at a time, because both toggles write this
     * single value.
     */
    private int backPlay = 0;//0、非小窗黑屏播放，1、黑屏播放，2、小窗播放

    /**
     * Loaded in initView, so the initial 1 is replaced before first display.
     */
    private int playType = 1;//播放模式，1~4

    private TextView playingMode1,playingMode2,playingMode3,playingMode4;

    private PlayerInterface.PlayerViewOnClickListener settingOnClickListener;
    public PlayerSettingView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public PlayerSettingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlayerSettingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void onClick(View view) {
        int type = -1;
        switch (view.getId()){
            case R.id.black_play_iv:
                type = 4001;
                // Tapping the active toggle turns it off, and tapping it from any other state
                // selects it. Going from small window (2) straight to black screen gives 1, and
                // the small-window icon reverts.
                if (backPlay == 1) backPlay = 0;
                else backPlay = 1;
                break;
            case R.id.small_play_iv:
                type = 4002;
                if (backPlay == 2) backPlay = 0;
                else backPlay = 2;
                break;
            case R.id.cache_iv:
                // The cache button changes no state here, but it still goes through the save
                // branch below.
                type = 4003;
               break;
            case R.id.playing_mode_1:
                playType = 1;
                break;
            case R.id.playing_mode_2:
                playType = 2;
                break;
            case R.id.playing_mode_3:
                playType = 3;
                break;
            case R.id.playing_mode_4:
                playType = 4;
                break;
        }
        // For the three buttons the listener is told first, then the icons are redrawn and
        // backPlay is saved. Play-mode taps are not forwarded; they only redraw and save playType.
        if (view.getId() == R.id.black_play_iv || view.getId() == R.id.small_play_iv || view.getId() == R.id.cache_iv){
            if (settingOnClickListener != null) settingOnClickListener.onClick(type, view);
            showBackPlayConfig();
            VideoPlaySettingA.setPlayConfig(backPlay);
        }else{
            showPlayingMode();
            VideoPlaySettingA.setPlayingMode(playType);
        }
    }

    private void showPlayingMode() {
        // Colours exactly one of the four texts blue and the rest white; a playType outside 1 to 4
        // leaves the colours unchanged.
        switch (playType){
            case 1:
                playingMode1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
                playingMode2.setTextColor(Color.WHITE);
                playingMode3.setTextColor(Color.WHITE);
                playingMode4.setTextColor(Color.WHITE);
                break;
            case 2:
                playingMode1.setTextColor(Color.WHITE);
                playingMode2.setTextColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
                playingMode3.setTextColor(Color.WHITE);
                playingMode4.setTextColor(Color.WHITE);
                break;
            case 3:
                playingMode1.setTextColor(Color.WHITE);
                playingMode2.setTextColor(Color.WHITE);
                playingMode3.setTextColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
                playingMode4.setTextColor(Color.WHITE);
                break;
            case 4:
                playingMode1.setTextColor(Color.WHITE);
                playingMode2.setTextColor(Color.WHITE);
                playingMode3.setTextColor(Color.WHITE);
                playingMode4.setTextColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
                break;
        }

    }

    private void showBackPlayConfig() {
        // Values outside 0 to 2 leave both icons as they were.
        switch (backPlay) {
            case 0:
                blackPlayIV.setImageResource(R.drawable.back_play);
                smallPlayIV.setImageResource(R.drawable.small_window_play);
                break;
            case 1:
                blackPlayIV.setImageResource(R.drawable.back_play2);
                smallPlayIV.setImageResource(R.drawable.small_window_play);
                break;
            case 2:
                blackPlayIV.setImageResource(R.drawable.back_play);
                smallPlayIV.setImageResource(R.drawable.small_window_play2);
                break;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }


    /**
     * 1 and 3 each pick their own icon, and every other value, 0 included, shows the default
     * download icon.
     */
    public void setCacheType(int cacheType){
        if (cacheType == 1) cacheIV.setImageResource(R.drawable.download2);
        else if (cacheType == 3) cacheIV.setImageResource(R.drawable.download3);
        else cacheIV.setImageResource(R.drawable.download);
    }

    public QFImageView getCacheIV() {
        return cacheIV;
    }

    private void initView(Context context){
        inflate(context, R.layout.view_player_settings,this);
        blackPlayIV = findViewById(R.id.black_play_iv);
        smallPlayIV = findViewById(R.id.small_play_iv);
        cacheIV = findViewById(R.id.cache_iv);
        playingMode1 = findViewById(R.id.playing_mode_1);
        playingMode2 = findViewById(R.id.playing_mode_2);
        playingMode3 = findViewById(R.id.playing_mode_3);
        playingMode4 = findViewById(R.id.playing_mode_4);
        blackPlayIV.setOnClickListener(this);
        smallPlayIV.setOnClickListener(this);
        cacheIV.setOnClickListener(this);
        playingMode1.setOnClickListener(this);
        playingMode2.setOnClickListener(this);
        playingMode3.setOnClickListener(this);
        playingMode4.setOnClickListener(this);
        // The stored settings are read before the first redraw, so the panel opens showing them.
        playType = VideoPlaySettingA.getPlayingMode();
        backPlay = VideoPlaySettingA.getPlayConfig();
        showPlayingMode();
        showBackPlayConfig();
    }

    public void setSettingOnClickListener(PlayerInterface.PlayerViewOnClickListener settingOnClickListener) {
        this.settingOnClickListener = settingOnClickListener;
    }
}
