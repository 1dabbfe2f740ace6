/*
 * A list-row view that inflates item_video_isvps into itself and exposes its title text, its
 * playing icon and the frame animation set on that icon. Every constructor stores the context and
 * then calls initView; showData has an empty body, so callers fill the row through the getters.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;

public class IsvpsVideoItem1 extends LinearLayout {

    private final Context context;
    public TextView getTitleTV() {
        return titleTV;
    }
    public QFImageView getPlayingIV() {
        return playingIV;
    }

    public AnimationDrawable getPlaying() {
        return playing;
    }

    private TextView titleTV;

    private QFImageView playingIV;
    private AnimationDrawable playing;
    private JSONObject videoInfo;

    public void showData(JSONObject item){
    }
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout's children directly to this LinearLayout.
        View view = inflater.inflate(R.layout.item_video_isvps, this);
        titleTV = view.findViewById(R.id.title_tv);
        playingIV = view.findViewById(R.id.playing_icon);
        // The animation is set as the icon image but not started here; callers start or stop it
        // through getPlaying.
        playing = (AnimationDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.video_playing, null);
        playingIV.setImageDrawable(playing);
    }
    public IsvpsVideoItem1(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public IsvpsVideoItem1(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public IsvpsVideoItem1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }
}
