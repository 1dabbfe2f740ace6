/*
 * Shows the panel that appears when a preview ends, with a preview-duration text and two purchase
 * buttons. Both buttons start hidden, so the caller reveals them through the getters. Their clicks
 * are mapped to codes and passed to one PlayerViewOnClickListener.
 */
package com.calravan.ytb.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calravan.ytb.R;

/**
 * 试看结束以后的弹框
 */
public class PlayerPreviewAlertView extends FrameLayout implements View.OnClickListener {

    private TextView tryDurationTV;//试看时长
    private TextView buyVipTV;//购买会员
    private TextView buyCourseTV;//购买课程
    private PlayerInterface.PlayerViewOnClickListener playerViewOnClickListener;

    @Override
    public void onClick(View view) {
        // Any view other than the two buttons keeps -1, fails the type > 0 check and is not
        // forwarded.
        int type = -1;
        switch (view.getId()){
            // The VIP button reports 5001 and the course button 5002, each along with the clicked
            // view.
            case R.id.buy_vip_tv:
                type = 5001;
                break;
            case R.id.buy_course_tv:
                type = 5002;
                break;
        }
        if (playerViewOnClickListener != null && type > 0) playerViewOnClickListener.onClick(type,view);
    }

    public TextView getTryDurationTV() {
        return tryDurationTV;
    }

    public TextView getBuyVipTV() {
        return buyVipTV;
    }

    public TextView getBuyCourseTV() {
        return buyCourseTV;
    }

    public void setPlayerViewOnClickListener(PlayerInterface.PlayerViewOnClickListener playerViewOnClickListener) {
        this.playerViewOnClickListener = playerViewOnClickListener;
    }

    public PlayerPreviewAlertView(@NonNull Context context) {
        super(context);
        this.initView(context);
    }

    public PlayerPreviewAlertView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }

    public PlayerPreviewAlertView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    private void initView(Context context){
        View view = inflate(context, R.layout.view_player_preview_alert,this);
        // The duration text gets no click listener and is only filled in by callers.
        this.tryDurationTV = view.findViewById(R.id.try_duration_tv);
        this.buyVipTV = view.findViewById(R.id.buy_vip_tv);
        buyVipTV.setOnClickListener(this);
        buyVipTV.setVisibility(View.GONE);
        buyCourseTV = view.findViewById(R.id.buy_course_tv);
        buyCourseTV.setOnClickListener(this);
        buyCourseTV.setVisibility(View.GONE);
    }
}
