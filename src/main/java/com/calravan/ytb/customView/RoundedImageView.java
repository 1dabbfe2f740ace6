/*
 * Clips all the view draws, its background included, by wrapping the base draw in a canvas save, a
 * rounded clip path and a restore; the radius starts from screen density and setRound changes it
 * and redraws.
 */
package com.calravan.ytb.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片: an ImageView whose content and background are clipped to a rectangle with rounded
 * corners of roundWidth x roundHeight px (5dp by default). setRound(0) gives square corners and
 * setRound(size / 2) on a square view gives a circle.
 */
public class RoundedImageView extends ImageView {

    protected int roundWidth;
    protected int roundHeight;

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public RoundedImageView(Context context) {
        super(context);
        init(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // 5dp converted to px and truncated: at density 2.75 this is 13.75, so 13 px.
        int round = (int) (5 * context.getResources().getDisplayMetrics().density);
        roundWidth = round;
        roundHeight = round;
    }

    /**
     * @param round corner radius in px
     */
    public void setRound(int round) {
        this.roundWidth = round;
        this.roundHeight = round;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // A zero or negative radius, or a view not yet laid out, draws normally with no clip.
        if (roundWidth <= 0 || roundHeight <= 0 || getWidth() == 0 || getHeight() == 0) {
            super.draw(canvas);
            return;
        }
        // The save count is kept so restoreToCount removes only this clip and the canvas goes back
        // to the parent as it was.
        int save = canvas.save();
        // Path and rect are reused fields rebuilt from the current size each frame, so drawing
        // allocates nothing.
        clipPath.reset();
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect(rect, roundWidth, roundHeight, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
