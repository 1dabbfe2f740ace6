/*
 * An ImageView that lets the user pick a square crop region over its bitmap and cut that region
 * out. setBitmap stores a mutable copy and the bitmap's bounds in src. The next onDraw maps src
 * through the view's image matrix into dst and centres a square selection, ChooseArea, inside it.
 * Later draws show the selection frame and four half-transparent strips shading dst outside it.
 * moveChooseArea shifts the selection within dst, and getSubsetBitmap maps it back to bitmap
 * pixels and returns that region; nothing extra is drawn until setBitmap has been called.
 */
package com.calravan.ytb.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 
 * 裁剪Canvas
 * 
 */
public class CropCanvas extends ImageView {

    private static final int PRESS_LB = 0;
    private static final int PRESS_LT = 1;
    private static final int PRESS_RB = 2;
    private static final int PRESS_RT = 3;

    private Bitmap bitMap = null;// 传递过来的图片描述
    private RectF src = null;// 图像映射区域
    private RectF dst = null;// 显示的缩放后的图像区域
    private RectF ChooseArea = null;// 图像选择区域
    private Paint mPaint = null;
    private Matrix matrix = null;
    private int mx = 0;
    private int my = 0;
    private final int recFlag = -1;
    /**
     * When true, the next onDraw recomputes dst and the default selection; init, setBitmap and
     * getSubsetBitmap set it, and onDraw clears it.
     */
    private boolean firstFlag = false;
    /**
     * These shading strips stay null until setBitmap, so set_LeftArea_Alpha and the strip drawing
     * in onDraw need a bitmap set first.
     */
    private RectF leftRectL = null;
    private RectF leftRectR = null;
    private RectF leftRectT = null;
    private RectF leftRectB = null;

    /**
     * The default paint colour is black, so with alpha 127 of 255 the strips dim the image by
     * about half.
     */
    private Paint leftAreaPaint = null;

    /**
     * Guards onDraw so that only the plain ImageView drawing happens before setBitmap.
     */
    private boolean isSetBitmap = false;

    private static final int LEFT_AREA_ALPHA = 127;

    public CropCanvas(Context context) {
        super(context);
        init();
    }

    public CropCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        dst = new RectF();
        mPaint = new Paint();
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);// 只影响矩形
        mPaint.setStrokeWidth(2.0f);
        ChooseArea = new RectF();
        src = null;
        firstFlag = true;

        // 设置边界范围属性
        leftAreaPaint = new Paint();
        leftAreaPaint.setStyle(Paint.Style.FILL);
        leftAreaPaint.setAlpha(LEFT_AREA_ALPHA);

    }

    /**
     * 设置要裁剪的Bitmap
     * */
    public void setBitmap(Bitmap bitmap) {
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        drawable.setTargetDensity(getResources().getDisplayMetrics());
        // src is the drawable's intrinsic size after density scaling, and getSubsetBitmap later
        // treats it as bitmap pixel coordinates.
        src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The displayed and cropped bitmap is a mutable ARGB_8888 copy rather than the caller's
        // bitmap.
        bitMap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        setImageBitmap(bitMap);

        leftRectB = new RectF();
        leftRectL = new RectF();
        leftRectR = new RectF();
        leftRectT = new RectF();
        isSetBitmap = true;
        // Defers the selection layout to the next onDraw, where imageScale reads the image matrix.
        firstFlag = true;
    }

    /**
     * 根据图像矩阵计算缩放后的显示区域,并设置初始选取区域
     * */
    public void imageScale() {
        matrix = this.getImageMatrix();
        matrix.mapRect(dst, src);// 获取缩放后的图片区域
        int paddingBottom = this.getPaddingBottom();

        // Every edge of dst is shifted by the bottom padding, on both axes.
        dst.set(dst.left + paddingBottom, dst.top + paddingBottom, dst.right + paddingBottom,
                dst.bottom + paddingBottom);
        // Both branches build a square whose side is the shorter side of dst, centred along the
        // longer side: a 600 x 400 dst gives a 400 x 400 square from dst.left + 100 to dst.left +
        // 500.
        if (dst.width() >= dst.height()) {// 横图
            float deltaWeight = dst.height();
            float deltaHeight = deltaWeight / 2;
            // The horizontal centre is dst.left + dst.width() / 2.
            ChooseArea = new RectF(dst.left + dst.width() / 2 - deltaHeight, dst.top, dst.left + dst.width() / 2 + deltaHeight, dst.top + deltaWeight);
        } else {// 竖图
            float deltaHeight = dst.width();
            float deltaWeight = deltaHeight / 2;
            // A tall image gets a square with the image width as its side, flush with dst.left
            // and dst.right.
            ChooseArea = new RectF(dst.left, dst.top + dst.height() / 2 - deltaWeight, dst.left + deltaHeight, dst.top + dst.height() / 2 + deltaWeight);
        }
        // This invalidate makes a second draw follow the first, and that second draw fills the
        // shading strips.
        invalidate();
    }

    public Bitmap getSubsetBitmap() {
        int leftChoose;
        int topChoose;
        int rightChoose;
        int bottomChoose;
        float bitMapWidth;
        float bitMapHeight;
        float realWidth;
        float realHeight;
        float deltaX;
        float deltaY;
        int scaleWidth;
        int scaleHeight;
        bitMapWidth = bitMap.getWidth();
        bitMapHeight = bitMap.getHeight();
        realWidth = dst.right - dst.left;
        realHeight = dst.bottom - dst.top;
        // These are image pixels per displayed pixel of src. A 1200 px wide src shown 600 px wide
        // gives deltaX = 2, so a selection edge 50 px into dst maps to bitmap x = src.left + 100.
        deltaX = (src.right - src.left) / realWidth;
        deltaY = (src.bottom - src.top) / realHeight;
        leftChoose = (int) (src.left + (ChooseArea.left - dst.left) * deltaX);
        // Right and bottom are the truncated start plus the selection size scaled by the same
        // ratio.
        rightChoose = (int) ((ChooseArea.right - ChooseArea.left) * deltaX + leftChoose);
        topChoose = (int) (src.top + (ChooseArea.top - dst.top) * deltaY);
        bottomChoose = (int) ((ChooseArea.bottom - ChooseArea.top) * deltaY + topChoose);

        // src becomes the cropped region and firstFlag is set, so the next draw maps this smaller
        // src through the image matrix and rebuilds dst and a new centred selection.
        src = new RectF(leftChoose, topChoose, rightChoose, bottomChoose);
        firstFlag = true;
        set_LeftArea_Alpha();

        // Bitmap.createBitmap throws IllegalArgumentException when the region has zero size or
        // extends past bitMap.
        return Bitmap.createBitmap(bitMap, leftChoose, topChoose, rightChoose - leftChoose, bottomChoose - topChoose);
    }

    public RectF getChooseArea() {
        return ChooseArea;
    }

    /**
     * If the whole shift keeps ChooseArea inside dst, it is applied. Otherwise each edge that
     * would leave dst is snapped to it with the size kept, and a shift on an axis that stays in
     * bounds is dropped. Example: left 10 over dst.left 0 with x = -30 moves the rectangle left by
     * only 10 and ignores y.
     */
    public void moveChooseArea(int x, int y) {
        if (ChooseArea.left + x >= dst.left && ChooseArea.right + x <= dst.right && ChooseArea.top + y >= dst.top && ChooseArea.bottom + y <= dst.bottom) {
            ChooseArea.set(ChooseArea.left + x, ChooseArea.top + y, ChooseArea.right + x, ChooseArea.bottom + y);
            // Green marks a frame moved since the last draw; onDraw turns the colour blue after
            // drawing.
            mPaint.setColor(Color.GREEN);
            invalidate();
            return;
        }

        if (ChooseArea.left + x < dst.left) {
            ChooseArea.set(dst.left, ChooseArea.top, ChooseArea.right + dst.left - ChooseArea.left, ChooseArea.bottom);
        }
        if (ChooseArea.right + x > dst.right) {
            ChooseArea.set(ChooseArea.left + dst.right - ChooseArea.right, ChooseArea.top, dst.right, ChooseArea.bottom);
        }
        if (ChooseArea.top + y < dst.top) {
            ChooseArea.set(ChooseArea.left, dst.top, ChooseArea.right, ChooseArea.bottom + dst.top - ChooseArea.top);
        }
        if (ChooseArea.bottom + y > dst.bottom) {
            ChooseArea.set(ChooseArea.left, ChooseArea.top + dst.bottom - ChooseArea.bottom, ChooseArea.right, dst.bottom);
        }
        mPaint.setColor(Color.GREEN);
        invalidate();
    }

    /**
     * The rectangle is grown by 20 px on each side. The x bounds are inclusive and the y bounds
     * exclusive, so with top 100, y = 80 counts as outside but y = 81 as inside.
     */
    public boolean isInRect(int x, int y, RectF rect) {
        float tolerance = 20;
        if (x >= rect.left - tolerance && x <= rect.right + tolerance && y > rect.top - tolerance && y < rect.bottom + tolerance) {
            return true;
        }
        return false;
    }

    private boolean isOutOfArea(int x, int y) {
        return false;
    }

    /**
     * Dragging by x moves the left edge by x and the bottom edge by -x, so width and height change
     * together; the checks below limit the result against dst and an 80 px minimum side.
     */
    private void pressLB(int x, int y) {
        float newLeft = ChooseArea.left + x;
        float newRight = ChooseArea.right;
        float newTop = ChooseArea.top;
        float newBottom = ChooseArea.bottom - x;
        if (newLeft > newRight - 80 || newLeft < dst.left || newBottom > dst.bottom
                || newBottom < newTop + 80) {
            if (newLeft + x < dst.left) {
                newLeft = dst.left;
            }
            if (newBottom + y > dst.bottom) {
                newBottom = dst.bottom;
            }
            if (ChooseArea.left + x > ChooseArea.right - 80) {
                newLeft = ChooseArea.right - 80;
            }
            if (ChooseArea.bottom + y < ChooseArea.top + 80) {
                newBottom = ChooseArea.top + 80;
            }
        }
        ChooseArea.set(newLeft, newTop, newRight, newBottom);
    }

    /**
     * Moves the left and top edges by the same x and clamps them to dst and to at least 80 px from
     * the opposite edges.
     */
    private void pressLT(int x, int y) {
        float newLeft = ChooseArea.left + x;
        float newRight = ChooseArea.right;
        float newTop = ChooseArea.top + x;
        float newBottom = ChooseArea.bottom;
        if (newLeft > newRight - 80 || newLeft < dst.left || newTop > newBottom - 80
                || newTop < dst.top) {
            if (newLeft < dst.left) {
                newLeft = dst.left;
            }
            if (newTop < dst.top) {
                newTop = dst.top;
            }
            if (newLeft > newRight - 80) {
                newLeft = newRight - 80;
            }
            if (newTop > newBottom - 80) {
                newTop = newBottom - 80;
            }
        }
        ChooseArea.set(newLeft, newTop, newRight, newBottom);
    }

    /**
     * Moves the right edge by x and the top edge by -x, so both sides grow or shrink together,
     * then limits right and top to dst and to an 80 px minimum side.
     */
    private void pressRT(int x, int y) {
        float newLeft = ChooseArea.left;
        float newRight = ChooseArea.right + x;
        float newTop = ChooseArea.top - x;
        float newBottom = ChooseArea.bottom;
        if (newRight > dst.right || newRight < newLeft + 80 || newTop > newBottom - 80
                || newTop < dst.top) {
            if (newRight > dst.right) {
                newRight = dst.right;
            }
            if (newTop < dst.top) {
                newTop = dst.top;
            }
            if (newRight < ChooseArea.left + 80) {
                newRight = ChooseArea.left + 80;
            }
            if (newTop > newBottom - 80) {
                newTop = newBottom - 80;
            }
        }
        ChooseArea.set(newLeft, newTop, newRight, newBottom);
    }

    /**
     * Moves right and bottom by x, clamped to dst and to at least 80 px from the left and top
     * edges.
     */
    private void pressRB(int x, int y) {
        float newLeft = ChooseArea.left;
        float newRight = ChooseArea.right + x;
        float newTop = ChooseArea.top;
        float newBottom = ChooseArea.bottom + x;
        if (newRight > dst.right || newRight < newLeft + 80 || newBottom > dst.bottom
                || newBottom < newTop + 80) {
            if (newRight > dst.right) {
                newRight = dst.right;
            }
            if (newBottom > dst.bottom) {
                newBottom = dst.bottom;
            }
            if (newRight < ChooseArea.left + 80) {
                newRight = ChooseArea.left + 80;
            }
            if (newBottom < ChooseArea.top + 80) {
                newBottom = ChooseArea.top + 80;
            }
        }
        ChooseArea.set(newLeft, newTop, newRight, newBottom);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isSetBitmap) {
            return;
        }
        // This runs at draw time rather than in setBitmap, so dst is built from the image matrix
        // the view draws with.
        if (firstFlag) {
            imageScale();
            firstFlag = false;
            mPaint.setColor(Color.RED);
            System.out.println("Width: " + (dst.right - dst.left));
            System.out.println("Height: " + (dst.bottom - dst.top));
            System.out.println("Width: " + this.getDrawable().getIntrinsicWidth());
            System.out.println("Height: " + this.getDrawable().getIntrinsicHeight());
        } else {
            // Only later draws refresh the strips, so on a first draw they still hold earlier
            // values, which are empty right after setBitmap.
            set_LeftArea_Alpha();
        }

        canvas.drawRect(ChooseArea, mPaint);
        // The frame is red on a first draw, green after a move, and blue on other draws, because
        // blue is set here after each draw.
        mPaint.setColor(Color.BLUE);

        canvas.drawRect(leftRectL, leftAreaPaint);
        canvas.drawRect(leftRectR, leftAreaPaint);
        canvas.drawRect(leftRectT, leftAreaPaint);
        canvas.drawRect(leftRectB, leftAreaPaint);
    }

    /**
     * The left and right strips span the full height of dst, while the top and bottom strips span
     * only the selection's width, so the four do not overlap.
     */
    public void set_LeftArea_Alpha() {
        // 设置边界范围属性
        leftRectL.set(dst.left, dst.top, ChooseArea.left, dst.bottom);
        leftRectR.set(ChooseArea.right, dst.top, dst.right, dst.bottom);
        leftRectT.set(ChooseArea.left, dst.top, ChooseArea.right, ChooseArea.top);
        leftRectB.set(ChooseArea.left, ChooseArea.bottom, ChooseArea.right, dst.bottom);
    }
}
