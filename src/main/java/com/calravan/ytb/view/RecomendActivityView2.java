/*
 * Shows a diagonal stack of image cards, whose top card is thrown only on horizontal flings caught
 * by a GestureDetector on the horizontal scroll view. A fling runs a one-second throw animation on
 * showView. The card then moves to the bottom of both views and contenRL, and showIndex picks the
 * new top card. The ViewPager's adapter cycles Advertisement items across 9999 pages once
 * updateListView supplies a list; its page listener does nothing.
 */
package com.calravan.ytb.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.advertisement.AdImageView;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Advertisement;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.MyLog;

import java.util.ArrayList;
import java.util.List;

public class RecomendActivityView2 extends RelativeLayout {
    private final Context context;
    private final RelativeLayout contenRL;
    private final List<View> views = new ArrayList<>();

    /**
     * Turns raw touches on the scroll view into fling callbacks in MyGestureListener.
     */
    private final GestureDetector gestureDetector;
    /**
     * True during a throw; guards startAnimator against overlapping animations.
     */
    private boolean isAnimator = false;

    private View showView;

    public RecomendActivityView2(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_recomend_activity, this);
        contenRL = findViewById(R.id.content_rl);

        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setPageMargin(1);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new MyAdater());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // These calls replace the earlier ones, so the offscreen limit in effect is 1.
        viewPager.setPageMargin(1);
        viewPager.setOffscreenPageLimit(1);

        gestureDetector = new GestureDetector(context, new MyGestureListener());
        findViewById(R.id.horizontal_scroll_view).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MyLog.i("onFling onTouch > v:" + v);
                // The detector's result decides whether the scroll view consumes the event.
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * Rebuilds the stack from a JSON array whose elements must be JSONObjects, each giving an
     * image path in Remarks2.
     */
    public void showData(JSONArray jsonArray) {
        MyLog.i("list:" + jsonArray);
        // The old card views are taken out of contenRL before the list is cleared.
        for (View oldView : views) {
            contenRL.removeView(oldView);
        }
        views.clear();

        for (JSONObject tempData : (Iterable<JSONObject>) (Iterable) jsonArray) {
            // Every card has the same size: screen width less 40 dp at a 0.4 height ratio, so 1080
            // px at density 3 gives 960 by 384.
            int w = (int)(Config.SCREEN_WIDTH - 40 * Config.DENSITY);
            int h = (int)(w * 0.4);
            LayoutParams layoutParams = new LayoutParams(w, h);

            QFImageView imageView = new QFImageView(context);
            imageView.setBackgroundColor(0xFF00FF00);
            imageView.setLayoutParams(layoutParams);
            imageView.setRound((int)(5 * Config.DENSITY));
            imageView.imageSize(w, h)
                    .placeholderResId(R.drawable.defaultimage)
                    .url(MCBaseAPI.IMG_URL + tempData.get("Remarks2"));
            views.add(imageView);
            contenRL.addView(imageView);
        }
        // showIndex picks the last card added as the top card.
        showIndex();
        MyLog.i("views:" + views);
    }

    // Stacks the cards diagonally; the last one is the visible top card.
    private void showIndex() {
        if (views.isEmpty()) {
            return;
        }
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            ((LayoutParams)view.getLayoutParams()).leftMargin = Config.dp(3 * i);
            ((LayoutParams)view.getLayoutParams()).topMargin = Config.dp(3 * i);
        }
        showView = views.get(views.size() - 1);
    }

    private void startAnimator(int type) {
        // Ignores flings while a 1-second throw is still running, or before any card is shown.
        if (isAnimator || showView == null) {
            return;
        }
        isAnimator = true;

        // Scale and alpha start from a fixed 1, the values onAnimationEnd restores.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(showView, "scaleX", 1f, 0.1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(showView, "scaleY", 1f, 0.1f);
        // showView is non-null here, as the check above returns before any data arrives.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(showView, "translationX", showView.getX(), type == 1 ? -showView.getWidth() : showView.getWidth());
        ObjectAnimator translationY = ObjectAnimator.ofFloat(showView, "translationY", showView.getY(), showView.getHeight());
        ObjectAnimator alpha = ObjectAnimator.ofFloat(showView, "alpha", 1f, 0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY, translationX, translationY, alpha);
        animatorSet.setDuration(1000);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Re-inserting at child index 0 and list index 0 puts the thrown card under the
                // rest, so showIndex makes the former second-to-top card the new showView.
                contenRL.removeView(showView);
                contenRL.addView(showView, 0);
                views.remove(showView);
                views.add(0, showView);
                showView.setAlpha(1);
                showView.setScaleX(1);
                showView.setScaleY(1);
                // Clears the translation so that showIndex's margins alone place the card
                // again.
                showView.setTranslationX(0);
                showView.setTranslationY(0);
                isAnimator = false;
                showIndex();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
    }

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Pixel distance and pixels-per-second speed that a fling must exceed along X.
         */
        private static final int SWIPE_THRESHOLD = 10;
        private static final int SWIPE_VELOCITY_THRESHOLD = 10;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            MyLog.i("onFling > velocityX:" + velocityX);
            MyLog.i("onFling > velocityY:" + velocityY);
            boolean result = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // Only a mostly horizontal fling counts: diffX 50 against diffY 20 passes, 20
                // against 50 does not.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        // A left-to-right fling throws the card right (type 2); right-to-left
                        // throws it left (type 1).
                        if (diffX > 0) {
                            startAnimator(2);
                        } else {
                            startAnimator(1);
                        }
                        result = true;
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return result;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }
    }

    public class MyAdater extends PagerAdapter {
        /**
         * Advertisement items; while null, getCount stays at 0.
         */
        private List<Object> list;

        public MyAdater() {
        }

        /**
         * Stores the given list as is and refreshes the pages.
         */
        public void updateListView(List<Object> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Any non-null list yields 9999 pages, so a few ads repeat across many positions.
            return list == null ? 0 : 9999;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // getCount gives no pages until updateListView has set a list. An empty list throws
            // ArithmeticException.
            int index = position % list.size();
            // Position 7 with 3 ads gives index 1; every item must be an Advertisement.
            Advertisement advertisement = (Advertisement)list.get(index);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // Uses the outer view's context field, which this inner class can reach.
            AdImageView adImageView = new AdImageView(context);
            adImageView.setLayoutParams(layoutParams);
            adImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            adImageView.imageSize(1000, 1000, 1000)
                    .placeholderResId(R.drawable.defaule_3)
                    .setImageUrl(MCBaseAPI.IMG_URL + advertisement.getSmallImg());
            container.addView(adImageView);
            return adImageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are their own keys, since instantiateItem returns the view itself.
            return (arg0 == arg1);
        }
    }

}
