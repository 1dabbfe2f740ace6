/*
 * Turns raw touches on one ImageView into matrix changes. onTouch feeds each event both to the
 * pinch-and-drag detector and to the platform gesture detector. Their callbacks (drag, scale,
 * fling, double tap) change only the support matrix. After each change, checkMatrixBounds pulls
 * the image back into view and records which edges are showing; the base and support matrices are
 * then multiplied and set on the view. Zoom animations and flings are Runnables that post
 * themselves again on every frame. The view is held weakly, so every entry point checks first that
 * it is still there.
 */
package com.calravan.ytb.customView.galleryView.uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.OverScroller;

import com.calravan.ytb.customView.galleryView.uk.co.senab.photoview.gestures.GestureDetector;
import com.calravan.ytb.customView.galleryView.uk.co.senab.photoview.gestures.OnGestureListener;

import java.lang.ref.WeakReference;

/**
 * Gives an ImageView pinch zoom, drag, fling and double-tap zoom. The image is first fitted and
 * centred in the view (the base matrix); the user's zoom and pan are kept in a second matrix
 * applied after it. Taps on the image go to the OnPhotoTapListener, long presses to the
 * OnLongClickListener. While the image sits at an edge, a further drag past that edge is left to
 * the parent, so a ViewPager around the image still pages. Call update() whenever the image
 * changes.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Zoom levels relative to the fitted image; a double tap steps through fitted, 1.75x, 3x and
     * back to fitted.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3.0f;
    /**
     * Length of an animated zoom, in ms.
     */
    private static final int ZOOM_DURATION = 200;

    /**
     * Which horizontal edges of the image are showing after the last bounds check; onDrag uses
     * this to decide when the parent gets the drag.
     */
    private static final int EDGE_NONE = -1;
    private static final int EDGE_LEFT = 0;
    private static final int EDGE_RIGHT = 1;
    private static final int EDGE_BOTH = 2;

    /**
     * Weak, so this object does not keep the view alive; every use checks it for null.
     */
    private final WeakReference<ImageView> mImageView;
    /**
     * The base matrix fits the drawable; the support matrix holds the user's zoom and pan; the
     * draw matrix is their product, rebuilt on each use.
     */
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    private final float[] mMatrixValues = new float[9];

    private final GestureDetector mScaleDragDetector;
    private final android.view.GestureDetector mGestureDetector;

    private OnPhotoTapListener mPhotoTapListener;
    private View.OnLongClickListener mLongClickListener;

    /**
     * Layout bounds last seen, so a global layout refits only when the view has moved or changed
     * size.
     */
    private int mIvTop, mIvRight, mIvBottom, mIvLeft;
    private int mScrollEdge = EDGE_BOTH;
    private FlingRunnable mCurrentFlingRunnable;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = new WeakReference<ImageView>(imageView);
        // Replaces any touch listener the view already had.
        imageView.setOnTouchListener(this);
        ViewTreeObserver observer = imageView.getViewTreeObserver();
        if (observer != null) observer.addOnGlobalLayoutListener(this);
        // The image matrix is only honoured under the MATRIX scale type.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);

        Context context = imageView.getContext();
        mScaleDragDetector = new ScaleDragDetector(context);
        mScaleDragDetector.setOnGestureListener(this);
        mGestureDetector = new android.view.GestureDetector(context,
                new android.view.GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public void onLongPress(MotionEvent e) {
                        ImageView iv = getImageView();
                        if (mLongClickListener != null && iv != null) {
                            mLongClickListener.onLongClick(iv);
                        }
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        ImageView iv = getImageView();
                        // Returns false with no listener, or when the tap falls outside the image.
                        if (mPhotoTapListener == null || iv == null) return false;
                        RectF rect = getDisplayRect();
                        if (rect != null && rect.contains(e.getX(), e.getY())) {
                            // A tap at (150, 300) on an image shown at left 100, top 200 and 400 x
                            // 400 gives x 0.125 and y 0.25.
                            float x = (e.getX() - rect.left) / rect.width();
                            float y = (e.getY() - rect.top) / rect.height();
                            mPhotoTapListener.onPhotoTap(iv, x, y);
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        float scale = getScale();
                        // From 1.2 it goes to 1.75, from 2 to 3, and from 3 or more back to 1.
                        float target = scale < MID_SCALE ? MID_SCALE : scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE;
                        zoomTo(target, e.getX(), e.getY());
                        return true;
                    }
                });
        // Fits whatever drawable is already set. If the view has no size yet, the base stays
        // identity until onGlobalLayout sees real bounds and refits.
        update();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        mLongClickListener = listener;
    }

    /**
     * Refits the current drawable and drops the user's zoom and pan; call it after the image
     * changes.
     */
    public void update() {
        ImageView iv = getImageView();
        if (iv == null) return;
        // Set again in case the scale type was changed since construction.
        iv.setScaleType(ImageView.ScaleType.MATRIX);
        updateBaseMatrix(iv.getDrawable());
    }

    public ImageView getImageView() {
        return mImageView.get();
    }

    /**
     * The user's zoom, 1 for the fitted image.
     */
    public float getScale() {
        // Without rotation or skew, MSKEW_Y is 0 and this is just MSCALE_X.
        mSuppMatrix.getValues(mMatrixValues);
        return (float) Math.sqrt(mMatrixValues[Matrix.MSCALE_X] * mMatrixValues[Matrix.MSCALE_X]
                + mMatrixValues[Matrix.MSKEW_Y] * mMatrixValues[Matrix.MSKEW_Y]);
    }

    /**
     * The image's rectangle in the view's coordinates, or null without a drawable.
     */
    public RectF getDisplayRect() {
        // Runs the bounds check first, so the rectangle returned is the corrected one; this also
        // moves the support matrix.
        checkMatrixBounds();
        return getDisplayRect(getDrawMatrix());
    }

    @Override
    public void onGlobalLayout() {
        ImageView iv = getImageView();
        if (iv == null) return;
        int top = iv.getTop(), right = iv.getRight(), bottom = iv.getBottom(), left = iv.getLeft();
        // All four edges are compared so that repeated layout passes with the same bounds do not
        // wipe the user's zoom.
        if (top != mIvTop || bottom != mIvBottom || left != mIvLeft || right != mIvRight) {
            updateBaseMatrix(iv.getDrawable());
            mIvTop = top;
            mIvRight = right;
            mIvBottom = bottom;
            mIvLeft = left;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Without a drawable the touch is not consumed, and the view's normal handling runs.
        if (((ImageView) v).getDrawable() == null) return false;
        ViewParent parent = v.getParent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Takes the touch stream from the parent at the start of every gesture; only
                // onDrag at an edge hands it back.
                if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
                // A new touch stops any fling still running, so the finger takes over.
                cancelFling();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A pinch can leave the image smaller than fitted, down to about half; on release
                // it animates back to 1 around the image's centre.
                if (getScale() < MIN_SCALE) {
                    RectF rect = getDisplayRect();
                    if (rect != null) zoomTo(MIN_SCALE, rect.centerX(), rect.centerY());
                }
                break;
        }
        // Both detectors see every event: the first one for drag, fling and pinch, the second one
        // for tap, double tap and long press.
        mScaleDragDetector.onTouchEvent(ev);
        mGestureDetector.onTouchEvent(ev);
        // Always consumed, so the ImageView's own click handling never runs.
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // Moves made while two fingers pinch are scale, not pan.
        if (mScaleDragDetector.isScaling()) return;
        ImageView iv = getImageView();
        if (iv == null) return;
        // The translation is applied and then clamped by the bounds check, so dragging past an
        // edge is undone in the same step.
        mSuppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();
        // At an edge, a drag towards it goes to the parent.
        ViewParent parent = iv.getParent();
        // EDGE_BOTH means the image is no wider than the view and any drag goes to the parent;
        // EDGE_LEFT releases only a rightward move of at least 1 px, and EDGE_RIGHT only a
        // leftward one.
        if (parent != null && (mScrollEdge == EDGE_BOTH
                || (mScrollEdge == EDGE_LEFT && dx >= 1f)
                || (mScrollEdge == EDGE_RIGHT && dx <= -1f))) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        ImageView iv = getImageView();
        if (iv == null) return;
        // Kept in a field so the next ACTION_DOWN can cancel it.
        mCurrentFlingRunnable = new FlingRunnable(iv.getContext());
        // The detector passes velocities already negated, because the scroller tracks the image's
        // offset into itself, which moves opposite to the finger.
        mCurrentFlingRunnable.fling(getImageViewWidth(iv), getImageViewHeight(iv), (int) velocityX, (int) velocityY);
        iv.post(mCurrentFlingRunnable);
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // Zooming in is allowed below 3x and zooming out above 0.5x, while the opposite direction
        // always goes through. Each factor is applied whole, so one event can pass a limit
        // slightly: 2.9 times 1.1 gives 3.19.
        if ((scale < MAX_SCALE || scaleFactor < 1f) && (scale > MIN_SCALE / 2 || scaleFactor > 1f)) {
            mSuppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            checkAndDisplayMatrix();
        }
    }

    private void zoomTo(float scale, float focalX, float focalY) {
        ImageView iv = getImageView();
        // The animation starts from the scale at the moment of the call.
        if (iv != null) iv.post(new AnimatedZoomRunnable(getScale(), scale, focalX, focalY));
    }

    private void cancelFling() {
        if (mCurrentFlingRunnable != null) {
            mCurrentFlingRunnable.cancel();
            mCurrentFlingRunnable = null;
        }
    }

    private Matrix getDrawMatrix() {
        // Base first, then the support matrix, so the user's pan and zoom act in view pixels on
        // top of the fit.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    private void checkAndDisplayMatrix() {
        // The matrix reaches the view only when there is both a view and a drawable.
        if (checkMatrixBounds()) {
            ImageView iv = getImageView();
            if (iv != null) iv.setImageMatrix(getDrawMatrix());
        }
    }

    /**
     * Keeps the image on screen: centred on an axis where it is smaller than the view, else with
     * no gap at either side.
     */
    private boolean checkMatrixBounds() {
        ImageView iv = getImageView();
        if (iv == null) return false;
        RectF rect = getDisplayRect(getDrawMatrix());
        if (rect == null) return false;
        float height = rect.height(), width = rect.width();
        float deltaX = 0, deltaY = 0;
        int viewHeight = getImageViewHeight(iv);
        // An image shorter than the view is centred: height 400 in a view of 1000 with its top at
        // 100 moves by (1000 - 400) / 2 - 100 = 200. A taller image is only moved to close a gap
        // at its top or bottom.
        if (height <= viewHeight) {
            deltaY = (viewHeight - height) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }
        int viewWidth = getImageViewWidth(iv);
        // The same rules apply across, and here the edge state for onDrag is also recorded.
        if (width <= viewWidth) {
            deltaX = (viewWidth - width) / 2 - rect.left;
            mScrollEdge = EDGE_BOTH;
        } else if (rect.left > 0) {
            mScrollEdge = EDGE_LEFT;
            deltaX = -rect.left;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
            mScrollEdge = EDGE_RIGHT;
        } else {
            mScrollEdge = EDGE_NONE;
        }
        // The correction goes into the support matrix, so it carries into later gestures; once a
        // drawable exists this always returns true.
        mSuppMatrix.postTranslate(deltaX, deltaY);
        return true;
    }

    private RectF getDisplayRect(Matrix matrix) {
        ImageView iv = getImageView();
        Drawable d = iv == null ? null : iv.getDrawable();
        if (d == null) return null;
        // Starts from the drawable's own size and maps it through the given matrix.
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(mDisplayRect);
        return mDisplayRect;
    }

    /**
     * Fits the drawable inside the view and centres it (as FIT_CENTER), dropping any user zoom.
     */
    private void updateBaseMatrix(Drawable d) {
        ImageView iv = getImageView();
        if (iv == null || d == null) return;
        float viewWidth = getImageViewWidth(iv);
        float viewHeight = getImageViewHeight(iv);
        int drawableWidth = d.getIntrinsicWidth();
        int drawableHeight = d.getIntrinsicHeight();
        mBaseMatrix.reset();
        // A drawable with no intrinsic size, or a view not yet measured, leaves the base matrix as
        // identity.
        if (viewWidth > 0 && viewHeight > 0 && drawableWidth > 0 && drawableHeight > 0) {
            // A 2000 x 1000 image in a 1000 x 1000 view is scaled by 0.5 to 1000 x 500 and placed
            // 250 px down.
            mBaseMatrix.setRectToRect(new RectF(0, 0, drawableWidth, drawableHeight),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        // The user's zoom and pan are dropped, since they belonged to the old fit.
        mSuppMatrix.reset();
        iv.setImageMatrix(getDrawMatrix());
        checkAndDisplayMatrix();
    }

    private static int getImageViewWidth(ImageView iv) {
        // Width inside the view's padding, the area the image matrix fits into.
        return iv.getWidth() - iv.getPaddingLeft() - iv.getPaddingRight();
    }

    private static int getImageViewHeight(ImageView iv) {
        return iv.getHeight() - iv.getPaddingTop() - iv.getPaddingBottom();
    }

    /**
     * Told of a tap on the image, with the tap's place as a fraction (0-1) of the image's width
     * and height.
     */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    private class AnimatedZoomRunnable implements Runnable {
        private final float mFocalX, mFocalY, mZoomStart, mZoomEnd;
        /**
         * Fixed when zoomTo creates it, so the timing runs from the request.
         */
        private final long mStartTime = System.currentTimeMillis();
        private final AccelerateDecelerateInterpolator mInterpolator = new AccelerateDecelerateInterpolator();

        AnimatedZoomRunnable(float currentZoom, float targetZoom, float focalX, float focalY) {
            mFocalX = focalX;
            mFocalY = focalY;
            mZoomStart = currentZoom;
            mZoomEnd = targetZoom;
        }

        @Override
        public void run() {
            ImageView iv = getImageView();
            if (iv == null) return;
            // t goes from 0 to 1 over ZOOM_DURATION and then stays at 1.
            float t = Math.min(1f, (float) (System.currentTimeMillis() - mStartTime) / ZOOM_DURATION);
            // Eased scale for this frame: the interpolator gives 0.5 at t 0.5, so a zoom from 1 to
            // 1.75 is at 1.375 halfway through.
            float scale = mZoomStart + mInterpolator.getInterpolation(t) * (mZoomEnd - mZoomStart);
            // postScale multiplies, so the ratio to the current scale lands exactly on this
            // frame's value: from 1.2 to 1.375 the factor is about 1.146.
            float factor = scale / getScale();
            mSuppMatrix.postScale(factor, factor, mFocalX, mFocalY);
            checkAndDisplayMatrix();
            // Runs once more on every animation frame until time is up; the last frame lands on
            // the target.
            if (t < 1f) iv.postOnAnimation(this);
        }
    }

    private class FlingRunnable implements Runnable {
        private final OverScroller mScroller;
        private int mCurrentX, mCurrentY;

        FlingRunnable(Context context) {
            mScroller = new OverScroller(context);
        }

        void cancel() {
            mScroller.forceFinished(true);
        }

        void fling(int viewWidth, int viewHeight, int velocityX, int velocityY) {
            RectF rect = getDisplayRect();
            if (rect == null) return;
            // The scroller works in offsets into the image: with the image's left at -300, x is
            // 300. 0 to maxX covers every position where the image still fills the view.
            int startX = Math.round(-rect.left);
            int startY = Math.round(-rect.top);
            int maxX = Math.max(0, Math.round(rect.width() - viewWidth));
            int maxY = Math.max(0, Math.round(rect.height() - viewHeight));
            mCurrentX = startX;
            mCurrentY = startY;
            // No overscroll, so a fling stops dead at the image's edges.
            mScroller.fling(startX, startY, velocityX, velocityY, 0, maxX, 0, maxY, 0, 0);
        }

        @Override
        public void run() {
            ImageView iv = getImageView();
            // A cancelled fling, or a view that is gone, ends the loop.
            if (iv == null || mScroller.isFinished()) return;
            if (mScroller.computeScrollOffset()) {
                int newX = mScroller.getCurrX();
                int newY = mScroller.getCurrY();
                // The offset grows as the image moves left, so the translation is old minus new:
                // going from 300 to 340 moves the image 40 px left.
                mSuppMatrix.postTranslate(mCurrentX - newX, mCurrentY - newY);
                checkAndDisplayMatrix();
                mCurrentX = newX;
                mCurrentY = newY;
                iv.postOnAnimation(this);
            }
        }
    }

    /**
     * Turns touch events into drags (after the touch slop), flings and pinch scales.
     */
    private static class ScaleDragDetector implements GestureDetector {
        private final ScaleGestureDetector mScaleDetector;
        private final float mTouchSlop;
        private final float mMinimumVelocity;
        private OnGestureListener mListener;
        private VelocityTracker mVelocityTracker;
        private float mLastTouchX, mLastTouchY;
        private boolean mIsDragging;
        /**
         * -1 means no active finger; getX and getY then fall back to pointer index 0.
         */
        private int mActivePointerId = -1;

        ScaleDragDetector(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            // Distance in px a finger must travel before a drag starts, so taps and small jitter
            // do not pan.
            mTouchSlop = configuration.getScaledTouchSlop();
            mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
            mScaleDetector = new ScaleGestureDetector(context,
                    new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                        @Override
                        public boolean onScale(ScaleGestureDetector detector) {
                            float factor = detector.getScaleFactor();
                            // Factors that are not finite are dropped and never reach the matrix.
                            if (Float.isNaN(factor) || Float.isInfinite(factor)) return false;
                            if (mListener != null) {
                                mListener.onScale(factor, detector.getFocusX(), detector.getFocusY());
                            }
                            return true;
                        }
                    });
        }

        @Override
        public boolean isScaling() {
            return mScaleDetector.isInProgress();
        }

        @Override
        public void setOnGestureListener(OnGestureListener listener) {
            mListener = listener;
        }

        private float getX(MotionEvent ev) {
            int index = ev.findPointerIndex(mActivePointerId);
            return ev.getX(index < 0 ? 0 : index);
        }

        private float getY(MotionEvent ev) {
            int index = ev.findPointerIndex(mActivePointerId);
            return ev.getY(index < 0 ? 0 : index);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // The scale detector sees each event first, so isScaling is up to date when onDrag
            // runs.
            mScaleDetector.onTouchEvent(ev);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mActivePointerId = ev.getPointerId(0);
                    mVelocityTracker = VelocityTracker.obtain();
                    mVelocityTracker.addMovement(ev);
                    mLastTouchX = getX(ev);
                    mLastTouchY = getY(ev);
                    mIsDragging = false;
                    break;
                case MotionEvent.ACTION_MOVE: {
                    float x = getX(ev), y = getY(ev);
                    float dx = x - mLastTouchX, dy = y - mLastTouchY;
                    if (!mIsDragging) {
                        // Once past the slop, the gesture stays a drag until the next DOWN. The
                        // first delta carries the whole distance from the down point, slop
                        // included.
                        mIsDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
                    }
                    if (mIsDragging) {
                        if (mListener != null) mListener.onDrag(dx, dy);
                        mLastTouchX = x;
                        mLastTouchY = y;
                        // Only the DOWN and the drag moves feed the velocity tracker.
                        if (mVelocityTracker != null) mVelocityTracker.addMovement(ev);
                    }
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    // When the active finger lifts, another one takes over.
                    int pointerIndex = ev.getActionIndex();
                    if (ev.getPointerId(pointerIndex) == mActivePointerId) {
                        // Takes whichever of the first two pointers is not lifting, and resets the
                        // last position to it so the next move does not jump.
                        int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        mActivePointerId = ev.getPointerId(newPointerIndex);
                        mLastTouchX = ev.getX(newPointerIndex);
                        mLastTouchY = ev.getY(newPointerIndex);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                    if (mIsDragging && mVelocityTracker != null) {
                        mLastTouchX = getX(ev);
                        mLastTouchY = getY(ev);
                        mVelocityTracker.addMovement(ev);
                        // Velocity in px per second.
                        mVelocityTracker.computeCurrentVelocity(1000);
                        float vX = mVelocityTracker.getXVelocity(), vY = mVelocityTracker.getYVelocity();
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= mMinimumVelocity && mListener != null) {
                            // Passed on negated, the sign that onFling depends on.
                            mListener.onFling(mLastTouchX, mLastTouchY, -vX, -vY);
                        }
                    }
                    // fall through
                case MotionEvent.ACTION_CANCEL:
                    // UP falls through to here: both end the gesture and give the tracker back to
                    // its pool.
                    mActivePointerId = -1;
                    if (mVelocityTracker != null) {
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                    }
                    break;
            }
            // Every event counts as handled.
            return true;
        }
    }
}
