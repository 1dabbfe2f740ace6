/*
 * Floating side buoy that inflates an image inside a root layout and plays a scripted attention
 * animation on it. startAnimator posts the first step to a Handler, which then chains three
 * messages: reset the position, a scale-and-wobble burst after one second, then a fade and a 100
 * px slide to the right after four seconds. isAnimatoring guards against restarting while the
 * chain runs.
 */
package com.calravan.ytb.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;

/** * 侧面浮标广告 */

public class BuoyView extends RelativeLayout {


    private Context context;

    private RelativeLayout rootLL;


    private QFImageView imageView;

    public BuoyView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public BuoyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BuoyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public void startAnimator() {
        // The flag is set only when 100001 is handled, not when it is sent, so two calls made
        // before that both queue the sequence.
        if (!isAnimatoring) {
            mHandler.sendEmptyMessage(100001);
        }
    }

    private boolean isAnimatoring = false;

    /**
     * Bound to the constructing thread's Looper, so the view must be created on a thread that has
     * one, normally the main thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100001:
                    // Truncating x*10 to int treats offsets under 0.1 px as zero; any larger
                    // leftover from a previous slide is snapped back to 0.
                    if ((int) (rootLL.getTranslationX() * 10) != 0) {
                        rootLL.setTranslationX(0);
                    }
                    isAnimatoring = true;
                    mHandler.sendEmptyMessageDelayed(100002, 1000);
                    break;
                case 100002:
                    ObjectAnimator animator1 = ObjectAnimator.ofFloat(rootLL, "scaleX", 0.9f, 1.1f, 1.0f);
                    ObjectAnimator animator2 = ObjectAnimator.ofFloat(rootLL, "scaleY", 0.9f, 1.1f, 1.0f);
                    ObjectAnimator animator3 = ObjectAnimator.ofFloat(rootLL, "rotation", 0f, 10f, -10f, 0f);
                    // A repeat count of 3 means four one-second runs, which the 4000 ms delay
                    // before 100003 matches.
                    animator1.setRepeatCount(3);
                    animator2.setRepeatCount(3);
                    animator3.setRepeatCount(3);
                    AnimatorSet set1 = new AnimatorSet();
                    set1.playTogether(animator1, animator2, animator3);
                    set1.setDuration(1000);
                    set1.start();
                    mHandler.sendEmptyMessageDelayed(100003, 4000);
                    break;
                case 100003:
                    ObjectAnimator animator6 = ObjectAnimator.ofFloat(rootLL, "alpha", 0.9f, 1.1f, 1.0f);
                    // With a single value, ofFloat animates from the current translationX to 100
                    // px; the next 100001 snaps it back.
                    ObjectAnimator animator7 = ObjectAnimator.ofFloat(rootLL, "translationX", 100f);
                    AnimatorSet set2 = new AnimatorSet();
                    set2.playTogether(animator6, animator7);
                    set2.setDuration(1000);
                    set2.start();
                    // Cleared as soon as the final set starts, so a new start can overlap its
                    // one-second slide.
                    isAnimatoring = false;
                    break;
            }
        }
    };

    private void initView() {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_buoy, this);
        rootLL = (RelativeLayout) findViewById(R.id.root_ll);
        imageView = (QFImageView) findViewById(R.id.ad_iv);

    }


    /**
     * 页面跳转
     *
     * @param intent
     */
    protected void goActivity(Intent intent) {
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }

    public RelativeLayout getRootLL() {
        return rootLL;
    }

    public QFImageView getImageView() {
        return imageView;
    }
}
