/*
 * Callbacks for drag deltas, fling start and velocity, and a scale factor around a focus point.
 */
package com.calravan.ytb.customView.galleryView.uk.co.senab.photoview.gestures;

public interface OnGestureListener {

    public void onDrag(float dx, float dy);

    public void onFling(float startX, float startY, float velocityX,
            float velocityY);

    public void onScale(float scaleFactor, float focusX, float focusY);

}
