/*
 * Overlay shown over the player with a thumbnail, an alert message and buttons for buying,
 * refreshing a preview or going back; each button click is forwarded as an integer tag to one
 * PlayerViewOnClickListener. A touch listener that returns true makes the overlay consume touches
 * on its blank area, so they do not reach views beneath it. Child buttons still receive their own
 * clicks first, because touches are dispatched to children before the parent's listener.
 */
package com.calravan.ytb.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;

public class PlayerBuyView extends FrameLayout implements View.OnClickListener {

    //缩略图
    private QFImageView backImageView;

    private TextView alertTV;
    private LinearLayout buyVipTV;
    private LinearLayout buyCourse;
    private LinearLayout refresPreviewPlay;
    private QFImageView backIV;

    private PlayerInterface.PlayerViewOnClickListener playerViewOnClickListener;


    private void initView(Context context) {
        View view = View.inflate(context, R.layout.view_player_buy, this);
        backImageView = view.findViewById(R.id.back_image_view);
        alertTV = view.findViewById(R.id.alert_message_tv);
        buyVipTV = view.findViewById(R.id.buy_vip);
        buyCourse = view.findViewById(R.id.buy_course);
        refresPreviewPlay = view.findViewById(R.id.refres_preview_play);
        backIV = view.findViewById(R.id.back_iv);
        buyVipTV.setOnClickListener(this);
        buyCourse.setOnClickListener(this);
        refresPreviewPlay.setOnClickListener(this);
        backIV.setOnClickListener(this);
        // Returning true claims every touch that no child handles.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Tag -1 for unmatched ids is filtered out by the tag > 0 check below.
        int tag = -1;
        switch (v.getId()) {
            case R.id.buy_vip:
                tag = 5001;
                break;
            case R.id.buy_course:
                tag = 5002;
                break;
            case R.id.refres_preview_play:
                tag = 5003;
                break;
            case R.id.back_iv:
                tag = 1001;
                break;
        }
        if (tag > 0 && playerViewOnClickListener != null) {
            playerViewOnClickListener.onClick(tag, v);
        }
    }

    /**
     * Exposes the buy button so the owner can change its visibility or content directly.
     */
    public LinearLayout getBuyVipTV() {
        return buyVipTV;
    }

    public LinearLayout getBuyCourse() {
        return buyCourse;
    }

    public void setPlayerViewOnClickListener(PlayerInterface.PlayerViewOnClickListener playerViewOnClickListener) {
        this.playerViewOnClickListener = playerViewOnClickListener;
    }

    /**
     * Exposes the thumbnail view so the owner can load an image into it.
     */
    public QFImageView getBackImageView() {
        return backImageView;
    }

    public PlayerBuyView(Context context) {
        super(context);
        initView(context);
    }

    public PlayerBuyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public PlayerBuyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
}
