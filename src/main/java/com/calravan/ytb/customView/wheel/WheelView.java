/*
 * Draws a vertical picker that shows a window of its adapter's rows centred on currentItem, with
 * two lines framing the middle row. Touch moves update scrollingOffset, and every time the offset
 * passes half a row, currentItem moves one row and the offset is pulled back by a row height. A
 * single item height, measured from item 0 and cached, drives measuring, drawing and touch
 * handling alike. It is cleared whenever the adapter or its data changes. Changing listeners hear
 * each index change; scrolling listeners hear the first move of a drag and its release.
 */
package com.calravan.ytb.customView.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calravan.ytb.customView.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel: shows visibleItems rows of its adapter around the current item, which sits in the
 * middle between two lines. Dragging moves the current item row by row; scrolling listeners hear when
 * a drag starts and ends, changing listeners each time the current item changes.
 */
public class WheelView extends View {

    private static final int DEF_VISIBLE_ITEMS = 5;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    /**
     * Sets the measured height (rows times item height plus padding) and how many rows onDraw
     * paints around the current one.
     */
    private int visibleItems = DEF_VISIBLE_ITEMS;
    /**
     * Zero means "not measured yet"; getItemHeight fills it in and every later call reuses it
     * until an adapter or data change resets it.
     */
    private int itemHeight = 0;
    /**
     * Pixel shift of all rows from their rest position. During a drag it stays within about half a
     * row, because whole rows are moved into currentItem. It is zeroed on release and on
     * setCurrentItem.
     */
    private float scrollingOffset = 0;
    /**
     * Y of the previous touch event, so each move adds only the distance since the last event.
     */
    private float lastTouchY;
    /**
     * True from the first move of a gesture until up or cancel, so start and end are each
     * announced once per drag.
     */
    private boolean isScrollingPerformed;

    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final Paint linePaint = new Paint();

    /**
     * Clearing itemHeight makes the next measure read the height from item 0 again, in case the
     * new data has rows of another size.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            itemHeight = 0;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        linePaint.setStrokeWidth(2);
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    /**
     * The old adapter is detached first so its data changes no longer reset this view. currentItem
     * is clamped to the new count: 7 with 5 items becomes 4, and with an empty or null adapter it
     * becomes 0.
     */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        itemHeight = 0;
        scrollingOffset = 0;
        if (currentItem >= getItemsCount()) {
            currentItem = Math.max(0, getItemsCount() - 1);
        }
        requestLayout();
        invalidate();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Does nothing while the wheel is empty. Other values are clamped, so 9 with 5 items selects 4
     * and -2 selects 0. Listeners fire only when the clamped index differs, and any partial drag
     * shift is dropped.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(count - 1, index));
        scrollingOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
        }
        invalidate();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        // Iterates over a copy so a listener may add or remove listeners from inside its callback
        // without breaking the loop.
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    protected void notifyScrollingListenersAboutStart() {
        for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
            listener.onScrollingStarted(this);
        }
    }

    protected void notifyScrollingListenersAboutEnd() {
        for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
            listener.onScrollingFinished(this);
        }
    }

    /**
     * Returns null without an adapter. Indexes outside 0..count-1 get the adapter's empty item.
     * The adapter is never handed a view to reuse.
     */
    private View obtainItem(int index) {
        if (viewAdapter == null) {
            return null;
        }
        if (index < 0 || index >= getItemsCount()) {
            return viewAdapter.getEmptyItem(null, null);
        }
        return viewAdapter.getItem(index, null, null);
    }

    /**
     * Measures item 0 with the view width as an upper bound and unbounded height, then caches the
     * result. With no adapter, no items, or a zero height, it uses 40 dp instead.
     */
    private int getItemHeight(int width) {
        if (itemHeight > 0) {
            return itemHeight;
        }
        View item = getItemsCount() > 0 ? obtainItem(0) : null;
        if (item != null) {
            item.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = item.getMeasuredHeight();
        }
        if (itemHeight <= 0) {
            // For example, at density 2 the fallback is 80 px.
            itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For example, 80 px rows, 5 visible items and 10 px padding top and bottom give a
        // requested height of 420 px, which resolveSize may still shrink to fit the parent's
        // limit.
        int height = getItemHeight(width) * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int h = getItemHeight(width);
        float center = getHeight() / 2f;
        // With 5 visible items, half is 3, so rows -3..3 around the current one are drawn. That is
        // one more on each side than fits, so rows sliding in during a drag are already painted.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= getItemsCount()) {
                continue;
            }
            View item = obtainItem(index);
            if (item == null) {
                continue;
            }
            item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            item.layout(0, 0, width, h);
            canvas.save();
            // For example, with height 400, h 80 and no offset, row i=-1 is drawn from y 400/2 -
            // 40 - 80 = 80, which puts row 0 between y 160 and 240.
            canvas.translate(0, center - h / 2f + i * h + scrollingOffset);
            item.draw(canvas);
            canvas.restore();
        }
        // The two lines sit on the top and bottom edges of the unshifted middle row.
        canvas.drawLine(0, center - h / 2f, width, center - h / 2f, linePaint);
        canvas.drawLine(0, center + h / 2f, width, center + h / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Still returns true, so the view consumes the gesture even when it is disabled or has
        // nothing to scroll.
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        int h = getItemHeight(getWidth());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag once it starts
                    // on the wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isScrollingPerformed) {
                    isScrollingPerformed = true;
                    notifyScrollingListenersAboutStart();
                }
                scrollingOffset += event.getY() - lastTouchY;
                lastTouchY = event.getY();
                int old = currentItem;
                // For example, with h 80 an offset of 50 exceeds 40, so currentItem drops by one
                // and the offset becomes -30. The loops stop at the first and last items, so the
                // offset can grow beyond half a row there.
                while (scrollingOffset > h / 2f && currentItem > 0) {
                    currentItem--;
                    scrollingOffset -= h;
                }
                while (scrollingOffset < -h / 2f && currentItem < getItemsCount() - 1) {
                    currentItem++;
                    scrollingOffset += h;
                }
                if (old != currentItem) {
                    notifyChangingListeners(old, currentItem);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps the rows back onto the current item at once, with no animation.
                scrollingOffset = 0;
                invalidate();
                if (isScrollingPerformed) {
                    isScrollingPerformed = false;
                    notifyScrollingListenersAboutEnd();
                }
                break;
        }
        return true;
    }
}
