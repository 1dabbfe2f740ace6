/*
 * Top bar of the player with a back button, a title and optional selections, speed, note, subtitle
 * and more controls; every click goes to one PlayerViewOnClickListener with a
 * PlayerVideoCode.NAV_CODE tag. resetView and setFullScreen decide which optional controls show:
 * resetView by play state and setFullScreen by screen mode, with selections and note shown only in
 * full screen. Callers reach the individual controls through getters to set their text.
 */
package com.calravan.ytb.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravan.ytb.R;

//顶部控制条
public class PlayerNavView extends FrameLayout implements View.OnClickListener {
    private TextView titleTV;
    private TextView selectionsTV;
    private TextView speedTV;
    private TextView noteTV;
    private TextView subtitleTV;
    private ImageView morwIV;

    private PlayerInterface.PlayerViewOnClickListener navOnClickListener;
    /**
     * Read by resetView so that play state 1 shows selections and note only in full screen.
     */
    boolean isFullScreen = false;

    public PlayerNavView(Context context) {
        super(context);
        initView(context);
    }

    public PlayerNavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlayerNavView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * State 0 clears the title and hides every optional control; state 1 shows speed and more plus
     * the full-screen-only pair, and leaves title and subtitle as they were; any other value
     * changes nothing.
     */
    public void resetView(int playState) {
        if (playState == 0) {
            titleTV.setText("");
            selectionsTV.setVisibility(GONE);
            speedTV.setVisibility(GONE);
            noteTV.setVisibility(GONE);
            subtitleTV.setVisibility(GONE);
            morwIV.setVisibility(GONE);
        } else if (playState == 1) {
            selectionsTV.setVisibility(isFullScreen ? VISIBLE : GONE);
            noteTV.setVisibility(isFullScreen ? VISIBLE : GONE);
            speedTV.setVisibility(VISIBLE);
            morwIV.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Stays -1 for unknown ids and, with no tag check, is still passed to the listener.
        int tag = -1;
        switch (v.getId()) {
            case R.id.back_iv:
                tag = PlayerVideoCode.NAV_CODE.BACK;
                break;
            case R.id.selections_tv:
                tag = PlayerVideoCode.NAV_CODE.SELECTION;
                break;
            case R.id.speed_tv:
                tag = PlayerVideoCode.NAV_CODE.SPEED;
                break;
            case R.id.note_tv:
                tag = PlayerVideoCode.NAV_CODE.NOTE;
                break;
            case R.id.subtitle_tv:
                tag = PlayerVideoCode.NAV_CODE.SUBTITLE;
                break;
            case R.id.more_iv:
                tag = PlayerVideoCode.NAV_CODE.MORE;
                break;
        }
        if (navOnClickListener != null) {
            navOnClickListener.onClick(tag, v);
        }
    }

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.view_player_nav, this);
        // The back button is kept only as a local: nothing here hides it, and it has no getter.
        ImageView backIV = view.findViewById(R.id.back_iv);
        titleTV = view.findViewById(R.id.title_tv);
        selectionsTV = view.findViewById(R.id.selections_tv);
        speedTV = view.findViewById(R.id.speed_tv);
        noteTV = view.findViewById(R.id.note_tv);
        subtitleTV = view.findViewById(R.id.subtitle_tv);
        morwIV = view.findViewById(R.id.more_iv);
        backIV.setOnClickListener(this);
        selectionsTV.setOnClickListener(this);
        speedTV.setOnClickListener(this);
        noteTV.setOnClickListener(this);
        subtitleTV.setOnClickListener(this);
        morwIV.setOnClickListener(this);
    }

    public TextView getTitleTV() {
        return titleTV;
    }

    public TextView getSelectionsTV() {
        return selectionsTV;
    }

    public TextView getSpeedTV() {
        return speedTV;
    }

    public TextView getNoteTV() {
        return noteTV;
    }

    public TextView getSubtitleTV() {
        return subtitleTV;
    }

    public ImageView getMorwIV() {
        return morwIV;
    }

    public void setNavOnClickListener(PlayerInterface.PlayerViewOnClickListener playerViewOnClickListener) {
        this.navOnClickListener = playerViewOnClickListener;
    }

    /**
     * Updates only the full-screen-only pair at once; speed and more keep their current
     * visibility.
     */
    public void setFullScreen(boolean full) {
        this.isFullScreen = full;
        selectionsTV.setVisibility(isFullScreen ? VISIBLE : GONE);
        noteTV.setVisibility(isFullScreen ? VISIBLE : GONE);
    }
}
