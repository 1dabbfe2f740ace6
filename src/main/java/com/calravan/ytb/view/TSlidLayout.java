/*
 * Places two children side by side and uses this view's horizontal scroll to reveal the second,
 * from scrollX 0 (closed) to menuWidth (open). onInterceptTouchEvent detects a sideways drag,
 * onTouchEvent follows it, and on release settle snaps open or closed through the Scroller, which
 * computeScroll plays back frame by frame. isMenuVisible holds the target state, and onLayout
 * reapplies it. Until addItemAndMenu or addMenu is called, the row measures at zero height.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * 侧滑菜单行: child 0 is the row's content, as wide as this layout; child 1 is the menu, laid out
 * to its right. Swiping left scrolls the menu into view, swiping right hides it. A tap on a closed
 * row that no child takes is passed to the enclosing list as an item click.
 */
public class TSlidLayout extends ViewGroup {

    /** The row's position in its list, set by the adapter on each bind. */
    public int pos;

    private final Scroller scroller;
    /**
     * The system touch slop in px. Horizontal movement must exceed it before it counts as a drag.
     */
    private final int touchSlop;
    private View content;
    private View menu;
    /** Menu width in px when given by addMenu; 0 when it follows divisor. */
    private int fixedMenuWidth;
    /** The menu takes the layout's width divided by this, when given by addItemAndMenu. */
    private int divisor;
    /**
     * Recomputed in every onMeasure. It is 0 before the first measure, and while it is 0 startDrag
     * never starts a drag.
     */
    private int menuWidth;
    private boolean isMenuVisible;
    /**
     * downX and downY hold the touch-down point for the slop test. lastX holds the previous x, so
     * each move scrolls by the step taken.
     */
    private float downX, downY, lastX;
    private boolean dragging;

    public TSlidLayout(Context context) {
        this(context, null);
    }

    public TSlidLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TSlidLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Sets the row's content and its menu; the menu is 1/n of the row's width.
     */
    public void addItemAndMenu(View content, View menu, int n) {
        // A value of 0 or less becomes 1, which makes the menu as wide as the row.
        this.divisor = n <= 0 ? 1 : n;
        this.fixedMenuWidth = 0;
        setViews(content, menu);
    }

    /**
     * Sets the row's content and its menu; the menu is menuWidth px wide.
     */
    public void addMenu(View content, View menu, int menuWidth) {
        // A negative width becomes 0, which leaves the menu unreachable by dragging.
        this.fixedMenuWidth = Math.max(0, menuWidth);
        this.divisor = 0;
        setViews(content, menu);
    }

    private void setViews(View content, View menu) {
        // Removes any earlier pair so an adapter can rebind the same row. The hideMenu call below
        // makes every rebound row start closed.
        removeAllViews();
        this.content = content;
        this.menu = menu;
        addView(content);
        addView(menu);
        hideMenu();
    }

    public boolean getIsMenuVisible() {
        return isMenuVisible;
    }

    public void showMenu() {
        // Animates from the current scroll to menuWidth over 250 ms. For example, at scrollX 40
        // with menuWidth 200 it scrolls 160 further.
        scroller.startScroll(getScrollX(), 0, menuWidth - getScrollX(), 0, 250);
        // Set at once, before the animation ends, so touch handling and onLayout already treat the
        // menu as open.
        isMenuVisible = true;
        invalidate();
    }

    public void hideMenuWithAnimation() {
        scroller.startScroll(getScrollX(), 0, -getScrollX(), 0, 250);
        isMenuVisible = false;
        invalidate();
    }

    /**
     * Closes the menu at once, without animation.
     */
    public void hideMenu() {
        // Stopping the Scroller first keeps computeScroll from moving the row back to where a
        // running animation was heading.
        scroller.forceFinished(true);
        scrollTo(0, 0);
        isMenuVisible = false;
    }

    /**
     * 隐藏菜单 with animation, as hideMenuWithAnimation.
     */
    public void yingchang() {
        hideMenuWithAnimation();
    }

    @Override
    public void computeScroll() {
        // Each frame scrolls to the Scroller's current x and asks for another frame, until the
        // animation finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (content == null) {
            setMeasuredDimension(width, 0);
            return;
        }
        // For example, width 1080 with divisor 4 gives a 270 px menu. With divisor 0, as set by
        // addMenu, the fixed width is used.
        menuWidth = divisor > 0 ? width / divisor : fixedMenuWidth;
        LayoutParams lp = content.getLayoutParams();
        // The row's height comes from content: its layout height is resolved against the parent's
        // spec, with no padding taken off.
        int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0,
                lp == null ? LayoutParams.WRAP_CONTENT : lp.height);
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
        int height = content.getMeasuredHeight();
        // The menu is forced to the content's height, so the two line up.
        menu.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        // The row is only as wide as the given width. The menu lies outside it and is reached only
        // by scrolling.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (content == null) return;
        int width = r - l;
        content.layout(0, 0, width, content.getMeasuredHeight());
        // Placed just right of the visible area, from width to width + menuWidth.
        menu.layout(width, 0, width + menuWidth, content.getMeasuredHeight());
        // Restores the open position after a relayout, for example when menuWidth has changed. It
        // does not interfere while an animation is still moving the scroll.
        if (isMenuVisible && scroller.isFinished()) scrollTo(menuWidth, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down point is recorded here because a child may consume the down event, and
                // then onTouchEvent never sees it.
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a drag starts, returning true sends later events to onTouchEvent, and the
                // child that had the gesture receives ACTION_CANCEL.
                if (startDrag(ev)) return true;
                break;
        }
        return false;
    }

    private boolean startDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        // A drag needs a known menu width, movement past the slop, and more horizontal than
        // vertical travel. With slop 16, dx 20 and dy 10 starts a drag, while dx 20 and dy 25 does
        // not.
        if (!dragging && menuWidth > 0 && Math.abs(dx) > touchSlop
                && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
            dragging = true;
            lastX = ev.getX();
            ViewParent parent = getParent();
            // Keeps the enclosing list from taking over the gesture for vertical scrolling.
            if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // Returning true on down keeps the rest of the gesture coming here when no child
                // took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDrag(ev)) {
                    // Moving the finger left increases scrollX and reveals the menu. For example,
                    // scrollX 50, lastX 300 and x 280 give 70, which is then clamped to
                    // 0..menuWidth.
                    int x = (int) (getScrollX() + lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    settle();
                } else if (isMenuVisible) {
                    hideMenuWithAnimation();
                } else {
                    clickInList();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag still snaps open or closed, so the row is never left half open.
                if (dragging) settle();
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Opens the menu when more than half of it shows, else closes it.
     */
    private void settle() {
        // With menuWidth 200, scrollX 101 opens the menu and 100 closes it.
        if (getScrollX() > menuWidth / 2) {
            showMenu();
        } else {
            hideMenuWithAnimation();
        }
    }

    private void clickInList() {
        // A click listener on the row itself takes precedence. Only when there is none is the tap
        // forwarded to an enclosing AdapterView.
        if (performClick()) return;
        ViewParent parent = getParent();
        if (parent instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) parent;
            // INVALID_POSITION, for example when the row is not among the list's shown children,
            // sends nothing.
            int position = list.getPositionForView(this);
            if (position != AdapterView.INVALID_POSITION) {
                list.performItemClick(this, position, list.getItemIdAtPosition(position));
            }
        }
    }
}
