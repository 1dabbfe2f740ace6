/*
 * Lets ViewPager's swiping be switched off. While isCanScroll is false, both touch methods return
 * false without calling ViewPager, so drags neither move pages nor get taken from child views.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可禁止手指左右滑动的 ViewPager：setScanScroll(false) 后只能通过 setCurrentItem 切换页面
 */
public class My_ViewPage extends ViewPager {

    private boolean isCanScroll = true;

    public My_ViewPage(Context context) {
        super(context);
    }

    public My_ViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 是否允许手指滑动切换页面 */
    public void setScanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuits when disabled, so ViewPager never sees the event and never starts its own
        // drag state.
        return isCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isCanScroll && super.onTouchEvent(ev);
    }
}
