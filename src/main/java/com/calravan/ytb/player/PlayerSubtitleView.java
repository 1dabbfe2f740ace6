/*
 * Adds a black shadow around each TextView child added through either addView overload, with the
 * shadow radius scaled from a text size the caller sets beforehand.
 */
package com.calravan.ytb.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aliyun.subtitle.SubtitleView;

/**
 * 播放器内字幕：为字幕文字添加描边阴影。
 */
public class PlayerSubtitleView extends SubtitleView {
    /**
     * Multiplier applied to the text size in pixels to get the shadow radius.
     */
    private static final float SHADOW_RADIUS_RATIO = 0.14f;
    /**
     * Floor for the radius, so small text or an unset size of 0 still gets a visible shadow.
     */
    private static final float SHADOW_MIN_RADIUS = 4f;
    private static final int SHADOW_COLOR = 0xFF000000;

    private int textSizePx = 0;

    public PlayerSubtitleView(Context context) {
        super(context);
    }

    public PlayerSubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerSubtitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 字幕字号（px），用于计算阴影半径 */
    public void setSubtitleTextSize(int textSizePx) {
        // Affects only children added after this call; TextViews already added keep the radius
        // computed when they were added.
        this.textSizePx = textSizePx;
    }

    @Override
    public void addView(View child) {
        // The shadow is set before the child reaches the parent, so it is in place before the
        // child is first laid out.
        applyShadow(child);
        super.addView(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        applyShadow(child);
        super.addView(child, index, params);
    }

    private void applyShadow(View child) {
        if (!(child instanceof TextView)) {
            return;
        }
        // Example: 30 px gives 30 × 0.14 = 4.2; anything below about 28.6 px, including the
        // default 0, falls back to the 4 px floor.
        float radius = Math.max(SHADOW_MIN_RADIUS, textSizePx * SHADOW_RADIUS_RATIO);
        ((TextView) child).setShadowLayer(radius, 0, 0, SHADOW_COLOR);
    }
}
