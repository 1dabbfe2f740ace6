/*
 * Provides horizontal collapse and expand animations for views, plus a helper that animates a
 * view's layout width. Instances come only from newInstance, whose constructor stores the given
 * view and height and hides that view at once. openAnim and closeAnimate each run a 200 ms scale
 * pivoted on the view's right edge and change visibility only when the animation ends. A no-op
 * listener base lets each animation override only its end callback.
 */
package com.calravan.ytb.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

/** * 隐藏/显示 动画 */
public class HiddenAnimUtils {

    private View hideView;

    private RotateAnimation animation;

    private int mHeight;

    public static HiddenAnimUtils newInstance(Context context,View hideView, int hideHeight){
        return new HiddenAnimUtils(context,hideView,hideHeight);
    }

    private HiddenAnimUtils(Context context,View hideView, int hideHeight){
        this.hideView = hideView;
        mHeight = hideHeight;
        // The managed view starts GONE no matter how the layout declared it.
        hideView.setVisibility(View.GONE);
    }

    public void openAnim(final View v) {
        AnimationSet set = new AnimationSet(true);
        // X scales from 10% to full width while Y stays fixed; the pivot (1.0, 1.0) relative to
        // self anchors the right edge, so the view grows leftward.
        ScaleAnimation scaleAnim = new ScaleAnimation(
                0.1f,
                1.0f,
                1.0f,
                1.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        scaleAnim.setDuration(200);
        set.addAnimation(scaleAnim);
        v.startAnimation(set);
        set.setAnimationListener(new AnimationImp() {

            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                v.setVisibility(View.VISIBLE);

            }
        });
    }

    public void closeAnimate(final View view, final View iv_right) {

        AnimationSet set = new AnimationSet(true);
        // Mirror of openAnim: shrinks X from full width to 10% toward the right edge.
        ScaleAnimation scaleAnim = new ScaleAnimation(
                1.0f,
                0.1f,
                1.0f,
                1.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        scaleAnim.setDuration(200);
        set.addAnimation(scaleAnim);
        view.startAnimation(set);
        set.setAnimationListener(new AnimationImp() {

            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                // Hide first, then show iv_right, so the two views swap in place only after the
                // 200 ms shrink has completed.
                view.setVisibility(View.GONE);
                iv_right.setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * Builds an animator but does not start it; it counts from start to end and writes each value
     * into the view's layout width, e.g. ofInt(0, 300) widens the view from 0 to 300 px. The
     * caller must start it, and the view must already have layout params.
     */
    private ValueAnimator createDropAnimator(final View view, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator value) {
                int distance = (Integer) value.getAnimatedValue();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = distance;
                view.setLayoutParams(params);
            }
        });
        return animator;
    }

    /**
     * Empty AnimationListener so the anonymous listeners above need only override onAnimationEnd.
     */
    private class AnimationImp implements Animation.AnimationListener{

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

    }
}
