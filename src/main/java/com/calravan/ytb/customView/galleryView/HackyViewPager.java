/*
 * A ViewPager whose touch interception catches IllegalArgumentException from the base class and
 * answers false, so the gesture continues instead of the exception escaping.
 */
package com.calravan.ytb.customView.galleryView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager for zoomable image pages: a pinch on a page can hand the pager a pointer index it no
 * longer knows, which ViewPager answers with IllegalArgumentException; that touch is just ignored.
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // False leaves this event with the child and starts no page drag.
            return false;
        }
    }
}
