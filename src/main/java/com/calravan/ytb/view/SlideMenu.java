/*
 * Two-pane horizontal slider: child 0 (the menu) is laid out left of the origin and child 1 (the
 * main view) at the origin, so scrollX 0 shows the main view and scrollX of minus the menu width
 * shows the menu. onInterceptTouchEvent claims a gesture once the finger moves horizontally past
 * the touch slop. onTouchEvent then follows the finger within those bounds, and on release a fling
 * or the nearest position picks a screen for snapToScreen. snapToScreen starts a Scroller
 * animation and stores the target in mNextScreen; computeScroll drives the animation and commits
 * mCurrentScreen only when it ends.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class SlideMenu extends ViewGroup {
    private static final int SCREEN_INVALID = -1;
    public static final int SCREEN_MAIN = 1;
    /**
     * Screen values double as child indices: SCREEN_MENU is child 0 and SCREEN_MAIN is child 1.
     */
    public static final int SCREEN_MENU = 0;
    /**
     * Used both as the unit passed to computeCurrentVelocity, giving pixels per second, and as the
     * fling threshold of 1000 pixels per second.
     */
    private static final int SNAP_VELOCITY = 1000;
    /**
     * The values 0 and 1 of these states are reused below as plain zeros and ones for child
     * indices, coordinates and loop steps, so changing them would change layout and scrolling too.
     */
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;
    private boolean mAllowLongPress;
    private int mCurrentScreen;
    private float mLastMotionX;
    private float mLastMotionY;
    private boolean mLocked;
    private int mNextScreen = SCREEN_INVALID;
    public int mTouchState = TOUCH_STATE_REST;
    private final int mTouchSlop;
    private VelocityTracker mVelocityTracker;
    private final Scroller mScroller;

    public SlideMenu(Context context) {
        this(context, null, TOUCH_STATE_REST);
    }

    public SlideMenu(Context context, AttributeSet attrs) {
        this(context, attrs, TOUCH_STATE_REST);
    }

    public SlideMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mScroller = new Scroller(getContext());
        this.mCurrentScreen = SCREEN_MAIN;
        this.mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureViews(widthMeasureSpec, heightMeasureSpec);
    }

    public void measureViews(int widthMeasureSpec, int heightMeasureSpec) {
        View menuView = getChildAt(TOUCH_STATE_REST);
        menuView.measure(menuView.getLayoutParams().width + menuView.getLeft() + menuView.getRight(), heightMeasureSpec);
        getChildAt(TOUCH_STATE_SCROLLING).measure(widthMeasureSpec, heightMeasureSpec);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout requires exactly one menu child and one main child; any other count throws.
        if (getChildCount() != 2) {
            throw new IllegalStateException("The childCount of SlidingMenu must be 2");
        }
        View menuView = getChildAt(TOUCH_STATE_REST);
        // The menu spans from minus its width to 0, out of sight until scrollX turns negative.
        menuView.layout(-menuView.getMeasuredWidth(), TOUCH_STATE_REST, TOUCH_STATE_REST, menuView.getMeasuredHeight());
        View mainView = getChildAt(TOUCH_STATE_SCROLLING);
        mainView.layout(TOUCH_STATE_REST, TOUCH_STATE_REST, mainView.getMeasuredWidth(), mainView.getMeasuredHeight());
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        int count = getChildCount();
        for (int i = TOUCH_STATE_REST; i < count; i += SCREEN_MAIN) {
            View child = getChildAt(i);
            child.setFocusable(true);
            child.setClickable(true);
        }
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.mLocked) {
            return true;
        }
        boolean intercept = false;
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_MOVE && this.mTouchState != TOUCH_STATE_REST) {
            return true;
        }
        float x = ev.getX();
        float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.mLastMotionX = x;
                this.mLastMotionY = y;
                this.mAllowLongPress = true;
                // A touch that lands while a snap animation is still running is taken over at
                // once, so the moving panel can be caught mid-way.
                this.mTouchState = this.mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                break;
            case MotionEvent.ACTION_UP:
                clearChildrenCache();
                this.mTouchState = TOUCH_STATE_REST;
                this.mAllowLongPress = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int xDiff = (int) Math.abs(x - this.mLastMotionX);
                int yDiff = (int) Math.abs(y - this.mLastMotionY);
                // Only horizontal travel past the slop starts a drag; vertical travel past it only
                // cancels the pending long press. With a slop of 16, a move of 20 across and 5
                // down intercepts, while 5 across and 30 down does not.
                boolean xMoved = xDiff > this.mTouchSlop;
                if (xMoved || yDiff > this.mTouchSlop) {
                    if (xMoved) {
                        this.mTouchState = TOUCH_STATE_SCROLLING;
                        enableChildrenCache();
                    }
                    if (this.mAllowLongPress) {
                        this.mAllowLongPress = false;
                        getChildAt(this.mCurrentScreen).cancelLongPress();
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearChildrenCache();
                this.mTouchState = TOUCH_STATE_REST;
                this.mAllowLongPress = false;
                break;
        }
        if (this.mTouchState != TOUCH_STATE_REST) {
            intercept = true;
        }
        return intercept;
    }

    /**
     * Drawing caches are on while dragging or snapping, and are turned off on up or cancel during
     * interception, or when computeScroll finishes a snap.
     */
    void enableChildrenCache() {
        int count = getChildCount();
        for (int i = TOUCH_STATE_REST; i < count; i += SCREEN_MAIN) {
            getChildAt(i).setDrawingCacheEnabled(true);
        }
    }

    void clearChildrenCache() {
        int count = getChildCount();
        for (int i = TOUCH_STATE_REST; i < count; i += SCREEN_MAIN) {
            getChildAt(i).setDrawingCacheEnabled(false);
        }
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (this.mLocked) {
            return true;
        }
        // The tracker is obtained lazily and is fed every event, including those before a drag
        // starts.
        if (this.mVelocityTracker == null) {
            this.mVelocityTracker = VelocityTracker.obtain();
        }
        this.mVelocityTracker.addMovement(ev);
        int action = ev.getAction();
        float x = ev.getX();
        int deltaX;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!this.mScroller.isFinished()) {
                    this.mScroller.abortAnimation();
                }
                this.mLastMotionX = x;
                break;
            case MotionEvent.ACTION_UP:
                if (this.mTouchState == TOUCH_STATE_SCROLLING) {
                    VelocityTracker velocityTracker = this.mVelocityTracker;
                    velocityTracker.computeCurrentVelocity(SNAP_VELOCITY);
                    int velocityX = (int) velocityTracker.getXVelocity();
                    // Positive velocity means the finger moved right: at 1500 pixels per second on
                    // the main view the menu opens, at -1500 on the menu the main view returns,
                    // and slower releases snap to the nearest screen.
                    if (velocityX > SNAP_VELOCITY && this.mCurrentScreen == SCREEN_MAIN) {
                        snapToScreen(SCREEN_MENU);
                    } else if (velocityX < -SNAP_VELOCITY && this.mCurrentScreen == SCREEN_MENU) {
                        snapToScreen(SCREEN_MAIN);
                    } else {
                        snapToDestination();
                    }
                    if (this.mVelocityTracker != null) {
                        this.mVelocityTracker.recycle();
                        this.mVelocityTracker = null;
                    }
                }
                this.mTouchState = TOUCH_STATE_REST;
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.mTouchState == TOUCH_STATE_SCROLLING) {
                    // A finger moving right gives a negative delta, which scrolls toward the menu.
                    deltaX = (int) (this.mLastMotionX - x);
                    this.mLastMotionX = x;
                    if (deltaX < 0) {
                        // A move that would pass the menu's left edge is dropped whole rather than
                        // clipped: with a 300-pixel menu at scrollX -290, a delta of -20 would
                        // reach -310, so nothing scrolls.
                        if (getScrollX() + deltaX >= (-getChildAt(TOUCH_STATE_REST).getWidth())) {
                            scrollBy(deltaX, TOUCH_STATE_REST);
                            break;
                        }
                    } else if (deltaX > 0) {
                        // With the main view spanning 0 to the container width, this equals
                        // -scrollX, so dragging back stops at 0: at scrollX -100 a delta of 150
                        // scrolls only 100.
                        int availableToScroll = (getChildAt(getChildCount() - 1).getRight() - getScrollX()) - getWidth();
                        if (availableToScroll > 0) {
                            scrollBy(Math.min(availableToScroll, deltaX), TOUCH_STATE_REST);
                            break;
                        }
                    } else {
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                this.mTouchState = TOUCH_STATE_REST;
                break;
        }
        return true;
    }

    public void computeScroll() {
        if (this.mScroller.computeScrollOffset()) {
            scrollTo(this.mScroller.getCurrX(), this.mScroller.getCurrY());
        } else if (this.mNextScreen != SCREEN_INVALID) {
            // The target is clamped to a valid child index before it becomes the current screen.
            this.mCurrentScreen = Math.max(TOUCH_STATE_REST, Math.min(this.mNextScreen, getChildCount() - 1));
            this.mNextScreen = SCREEN_INVALID;
            clearChildrenCache();
        }
    }

    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        // Each scroll requests a redraw, and drawing calls computeScroll again while the Scroller
        // is still running.
        postInvalidate();
    }

    protected void dispatchDraw(Canvas canvas) {
        int scrollX = getScrollX();
        super.dispatchDraw(canvas);
        canvas.translate((float) scrollX, 0.0f);
    }

    public boolean dispatchUnhandledMove(View focused, int direction) {
        // 17 and 66 are View.FOCUS_LEFT and View.FOCUS_RIGHT; left moves toward the menu at index
        // 0 and right toward the main view.
        if (direction == 17) {
            if (getCurrentScreen() > 0) {
                snapToScreen(getCurrentScreen() - 1);
                return true;
            }
        } else if (direction == 66 && getCurrentScreen() < getChildCount() - 1) {
            snapToScreen(getCurrentScreen() + 1);
            return true;
        }
        return super.dispatchUnhandledMove(focused, direction);
    }

    protected void snapToScreen(int whichScreen) {
        enableChildrenCache();
        int nextScreen = Math.max(TOUCH_STATE_REST, Math.min(whichScreen, getChildCount() - 1));
        boolean changingScreens = nextScreen != this.mCurrentScreen;
        this.mNextScreen = nextScreen;
        View focusedChild = getFocusedChild();
        // Focus is dropped only when the screen actually changes and the focused child is the pane
        // being left.
        if (!(focusedChild == null || !changingScreens || focusedChild != getChildAt(this.mCurrentScreen))) {
            focusedChild.clearFocus();
        }
        // 菜单在主界面左侧，所以目标位置要减去一屏
        int delta = ((this.mNextScreen - 1) * getChildAt(TOUCH_STATE_REST).getWidth()) - getScrollX();
        // Duration is 2 ms per pixel: with a 300-pixel menu at scrollX -120, closing gives a delta
        // of (1-1)*300+120 = 120 over 240 ms.
        this.mScroller.startScroll(getScrollX(), TOUCH_STATE_REST, delta, TOUCH_STATE_REST, Math.abs(delta) * 2);
        invalidate();
    }

    protected void snapToDestination() {
        // Rounds to the nearest screen by the menu width: at width 300, scrollX -100 gives 350/300
        // = 1 (main) and -200 gives 250/300 = 0 (menu); at scrollX 0 no snap is started.
        if (getScrollX() != 0) {
            int screenWidth = getChildAt(TOUCH_STATE_REST).getWidth();
            snapToScreen((getScrollX() + screenWidth + (screenWidth / 2)) / screenWidth);
        }
    }

    public int getCurrentScreen() {
        return this.mCurrentScreen;
    }

    public boolean isMainScreenShowing() {
        return this.mCurrentScreen == SCREEN_MAIN;
    }

    public void openMenu() {
        // mCurrentScreen is set before snapping, so isMainScreenShowing reports the target at once
        // and snapToScreen sees no screen change, leaving focus alone.
        this.mCurrentScreen = SCREEN_MENU;
        snapToScreen(SCREEN_MENU);
    }

    public void closeMenu() {
        this.mCurrentScreen = SCREEN_MAIN;
        snapToScreen(SCREEN_MAIN);
    }

    public void unlock() {
        this.mLocked = false;
    }

    /**
     * While locked, both touch handlers return true without acting, so neither the children nor
     * the slider react to touches.
     */
    public void lock() {
        this.mLocked = true;
    }
}
