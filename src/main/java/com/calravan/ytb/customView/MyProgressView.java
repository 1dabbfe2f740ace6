/*
 * Draws itself entirely in onDraw from five values set by its setters, each of which calls
 * invalidate. The thickness is in dp and is scaled at draw time. The bar spans the width inside
 * the left and right padding.
 */
package com.calravan.ytb.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 进度条: a bar mHeight dp thick, centred vertically, with rounded ends. The track is drawn in the
 * background colour and the part currentCount / maxCount of it in the section colour.
 */
public class MyProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private int mHeight = 5;
    private int bgColor = Color.LTGRAY;
    private int sectionColor = Color.BLUE;
    private int currentCount;
    private int maxCount = 100;

    public MyProgressView(Context context) {
        super(context);
    }

    public MyProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param mHeight bar thickness in dp
     */
    public void setmHeight(int mHeight) {
        this.mHeight = mHeight;
        invalidate();
    }

    /**
     * Sets the track colour; the rest of the view stays transparent.
     */
    @Override
    public void setBackgroundColor(int color) {
        this.bgColor = color;
        invalidate();
    }

    public void setSectionColor(int sectionColor) {
        this.sectionColor = sectionColor;
        invalidate();
    }

    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
        invalidate();
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // mHeight 5 at density 3 gives a 15 px bar with corner radius 7.5, so the ends are full
        // half circles.
        float h = mHeight * getResources().getDisplayMetrics().density;
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float top = (getHeight() - h) / 2f;
        float r = h / 2f;
        rect.set(left, top, right, top + h);
        paint.setColor(bgColor);
        canvas.drawRoundRect(rect, r, r, paint);
        // Zero or negative counts draw only the track, and a zero maxCount is never divided by.
        if (maxCount > 0 && currentCount > 0) {
            // Progress is capped at the full track: currentCount 150 of maxCount 100 draws the
            // same as 100.
            float fraction = Math.min(1f, (float) currentCount / maxCount);
            // The same rect is reused with only its right edge moved, so the filled part keeps the
            // track's top, bottom and rounded left end.
            rect.right = left + (right - left) * fraction;
            paint.setColor(sectionColor);
            canvas.drawRoundRect(rect, r, r, paint);
        }
    }
}
