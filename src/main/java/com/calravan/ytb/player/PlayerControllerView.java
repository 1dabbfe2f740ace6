/*
 * Centre play controls: a play/pause icon and two skip buttons, each click forwarded to one
 * PlayerViewOnClickListener as a tag from 3001 to 3003. onPlay swaps the icon to match the
 * playback state that the owner reports.
 */
package com.calravan.ytb.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calravan.ytb.R;

public class PlayerControllerView extends FrameLayout implements View.OnClickListener {

    private ImageView playIV;
    private PlayerInterface.PlayerViewOnClickListener playerViewOnClickListener;

    public void onPlay(boolean play) {
        // While playing, the button shows the pause image; otherwise it shows the play image.
        playIV.setImageResource(play ? R.drawable.biz_video_pause : R.drawable.biz_video_play);
    }

    @Override
    public void onClick(View v) {
        int tag = -1;
        switch (v.getId()) {
            case R.id.pause:
                tag = 3001;
                break;
            case R.id.player_back15:
                tag = 3002;
                break;
            case R.id.player_forward15:
                tag = 3003;
                break;
        }
        // There is no tag > 0 check here, so a click from a view with another id reaches the
        // listener with tag -1.
        if (playerViewOnClickListener != null) {
            playerViewOnClickListener.onClick(tag, v);
        }
    }

    private void initView(Context context) {
        // Only the pause view and the two skip views are wired to this listener.
        View view = View.inflate(context, R.layout.view_player_play_controller, this);
        playIV = view.findViewById(R.id.pause);
        playIV.setOnClickListener(this);
        view.findViewById(R.id.player_back15).setOnClickListener(this);
        view.findViewById(R.id.player_forward15).setOnClickListener(this);
    }

    public void setPlayerViewOnClickListener(PlayerInterface.PlayerViewOnClickListener playerViewOnClickListener) {
        this.playerViewOnClickListener = playerViewOnClickListener;
    }

    public PlayerControllerView(Context context) {
        super(context);
        initView(context);
    }

    public PlayerControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public PlayerControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
}
