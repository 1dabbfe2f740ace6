/*
 * Draws a white rounded card whose paint carries a shadow layer, then lets FrameLayout draw the
 * children on top of it. setShadow is the one place that stores the shadow values and works out
 * the padding that keeps the blurred, offset shadow inside the view's bounds. The constructors
 * call it with density-based defaults, and initView with a colour resource. Each dispatchDraw
 * builds the card again from the current size and padding, so a change in size or shadow only
 * needs a redraw.
 */
package com.calravan.ytb.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 阴影布局: a FrameLayout that draws a blurred, offset rounded-rectangle shadow behind its children.
 * Its padding leaves room for the shadow, so the children sit inside the shadow's rectangle.
 */
public class ShadowLayout extends FrameLayout {

    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private int shadowDx;
    private int shadowDy;
    private int shadowRadius;
    private int cornerRadius;
    private int shadowColor = 0x1A000000;

    public ShadowLayout(Context context) {
        super(context);
        init();
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // ViewGroups are set not to draw by default; this clears that flag for this layout.
        setWillNotDraw(false);
        // Shadow layers are drawn only in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        float density = getResources().getDisplayMetrics().density;
        // Defaults at density 3: dx 3, dy 6, blur 6 and corner radius 15 px.
        setShadow((int) density, (int) (2 * density), (int) (2 * density), (int) (5 * density), shadowColor);
    }

    /**
     * Builds a shadow layout in code; all sizes are in px.
     *
     * @param shadowDx      horizontal offset of the shadow
     * @param shadowDy      vertical offset of the shadow
     * @param shadowRadius  blur radius of the shadow
     * @param cornerRadius  corner radius of the shadowed rectangle
     * @param colorResId    colour resource of the shadow
     */
    public static ShadowLayout initView(Context context, int shadowDx, int shadowDy, int shadowRadius,
                                        int cornerRadius, int colorResId) {
        ShadowLayout layout = new ShadowLayout(context);
        layout.setShadow(shadowDx, shadowDy, shadowRadius, cornerRadius,
                context.getResources().getColor(colorResId, context.getTheme()));
        return layout;
    }

    public void setShadow(int shadowDx, int shadowDy, int shadowRadius, int cornerRadius, int shadowColor) {
        this.shadowDx = shadowDx;
        this.shadowDy = shadowDy;
        this.shadowRadius = shadowRadius;
        this.cornerRadius = cornerRadius;
        this.shadowColor = shadowColor;
        // Left and top hold whatever blur the offset does not push the other way, and right and
        // bottom hold the blur plus the offset. With dx 3, dy 6 and blur 6 the padding is 3, 0, 9,
        // 12. Any padding set before this call is replaced.
        setPadding(Math.max(0, shadowRadius - shadowDx), Math.max(0, shadowRadius - shadowDy),
                shadowRadius + Math.abs(shadowDx), shadowRadius + Math.abs(shadowDy));
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The card fills the padded area, which is the same area the children are laid out in.
        rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        // A view no larger than its padding gets no card at all.
        if (rect.width() > 0 && rect.height() > 0) {
            // The white card under the children casts the shadow; a transparent paint would cast
            // none.
            shadowPaint.setColor(Color.WHITE);
            // setShadowLayer with a radius of 0 removes the shadow layer, so a zero blur is raised
            // to 1.
            shadowPaint.setShadowLayer(Math.max(1, shadowRadius), shadowDx, shadowDy, shadowColor);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, shadowPaint);
        }
        // Children are drawn after the card, so they sit on top of it.
        super.dispatchDraw(canvas);
    }
}
