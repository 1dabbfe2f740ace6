/*
 * A RelativeLayout that clips its children to rounded corners, with a separate radius for each
 * corner. The radii come from the RoundAngleFrameLayout styleable in XML or from setChiChu at
 * runtime. dispatchDraw renders the children into an offscreen layer and then erases a wedge at
 * each corner with a DST_OUT paint. It finally restores the layer, so only the rounded shape
 * reaches the screen.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.calravan.ytb.R;
import com.calravan.ytb.util.MyLog;

public class RoundLayout extends RelativeLayout{
    /**
     * Radii are in pixels; a value of 0 leaves that corner square.
     */
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;

    private final Paint roundPaint;
    private final Paint imagePaint;

    public RoundLayout(Context context) {
        this(context, null);
    }

    public RoundLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Without XML attributes all radii stay 0, so nothing is rounded until setChiChu is
        // called.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleFrameLayout);
            // Index 2 is a shared radius. It is the fallback for any corner whose own attribute is
            // absent; those attributes are indexes 3, 4, 0 and 1 for top-left, top-right,
            // bottom-left and bottom-right.
            float defaultRadius = typedArray.getDimension(2, 0);
            topLeftRadius = typedArray.getDimension(3, defaultRadius);
            topRightRadius = typedArray.getDimension(4, defaultRadius);
            bottomLeftRadius = typedArray.getDimension(0, defaultRadius);
            bottomRightRadius = typedArray.getDimension(1, defaultRadius);
            MyLog.i("UDHeadPortraitView","topLeftRadius = " + topLeftRadius);
            MyLog.i("UDHeadPortraitView","bottomLeftRadius = " + bottomLeftRadius);
            typedArray.recycle();
        }

        roundPaint = new Paint();
        roundPaint.setColor(0xFFFFFFFF);
        roundPaint.setAntiAlias(true);
        roundPaint.setStyle(Paint.Style.FILL);
        // DST_OUT removes the destination wherever this paint is opaque, so the white colour
        // matters only for its full alpha.
        roundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        // Plain paint for the offscreen layer; with no transfer mode set, the layer is composited
        // normally on restore.
        imagePaint = new Paint();
        imagePaint.setXfermode(null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The offscreen layer confines the DST_OUT erase to the children's pixels; drawn straight
        // onto the canvas, the erase would also cut through whatever lies beneath this view.
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), imagePaint,
                Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                        | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                        | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                        | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        super.dispatchDraw(canvas);
        // The corners are cut after the children are drawn, so they are removed from the finished
        // content.
        drawTopLeft(canvas);
        drawTopRight(canvas);
        drawBottomLeft(canvas);
        drawBottomRight(canvas);

        // Restoring composites the layer, now with transparent corners, onto the parent canvas.
        canvas.restore();
    }

    private void drawTopLeft(Canvas canvas) {
        MyLog.i("UDHeadPortraitView","drawTopLeft--topLeftRadius = " + topLeftRadius);
        MyLog.i("UDHeadPortraitView","drawTopLeft---bottomLeftRadius = " + bottomLeftRadius);
        if (topLeftRadius > 0) {
            Path path = new Path();
            // The wedge runs from (0, r) to the corner and on to (r, 0), then arcs back along the
            // circle of radius r centred at (r, r). With r = 10, the area between the square
            // corner and the quarter circle is erased.
            path.moveTo(0, topLeftRadius);
            path.lineTo(0, 0);
            path.lineTo(topLeftRadius, 0);
            // The arc starts at the top of the oval (-90 degrees) and sweeps 90 degrees
            // counter-clockwise to the oval's left point (0, r).
            path.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), -90, -90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    private void drawTopRight(Canvas canvas) {
        if (topRightRadius > 0) {
            int width = getWidth();

            Path path = new Path();
            path.moveTo(width - topRightRadius, 0);
            path.lineTo(width, 0);
            path.lineTo(width, topRightRadius);
            // The arc starts at the oval's right point (width, r), where the path already stands,
            // and sweeps back to its top point (width - r, 0).
            path.arcTo(new RectF(width - topRightRadius * 2, 0, width, topRightRadius * 2), 0, -90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    private void drawBottomLeft(Canvas canvas) {
        if (bottomLeftRadius > 0) {
            int height = getHeight();

            Path path = new Path();
            path.moveTo(0, height - bottomLeftRadius);
            path.lineTo(0, height);
            path.lineTo(bottomLeftRadius, height);
            // The arc starts at the oval's bottom point (r, height) and sweeps clockwise to its
            // left point (0, height - r).
            path.arcTo(new RectF(0, height - bottomLeftRadius * 2, bottomLeftRadius * 2, height), 90,
                    90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    private void drawBottomRight(Canvas canvas) {
        if (bottomRightRadius > 0) {
            int height = getHeight();
            int width = getWidth();

            Path path = new Path();
            path.moveTo(width - bottomRightRadius, height);
            path.lineTo(width, height);
            path.lineTo(width, height - bottomRightRadius);
            // The arc starts at the oval's right point (width, height - r) and sweeps clockwise to
            // its bottom point (width - r, height).
            path.arcTo(new RectF(width - bottomRightRadius * 2, height - bottomRightRadius * 2,
                    width, height), 0, 90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    /**
     * Sets one radius, in pixels, for all four corners; the new value is used on the next draw
     * pass.
     */
    public void setChiChu(float size) {
        this.topLeftRadius = size;
        this.topRightRadius = size;
        this.bottomLeftRadius = size;
        this.bottomRightRadius = size;
        MyLog.i("UDHeadPortraitView","size = " + size);
    }
}
