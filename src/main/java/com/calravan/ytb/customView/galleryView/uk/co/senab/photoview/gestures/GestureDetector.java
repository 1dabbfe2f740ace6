/*
 * Contract for a touch detector that turns MotionEvents into gesture callbacks on a listener.
 */
package com.calravan.ytb.customView.galleryView.uk.co.senab.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);

    boolean onTouchEvent(MotionEvent ev);

}
