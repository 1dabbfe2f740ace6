/*
 * Registers itself as the pager's page change listener in the constructor, so one object serves
 * both the views and the page callbacks. instantiateItem maps a position to a view by position %
 * size and re-parents that view. destroyItem only detaches a view when there are more than three
 * views.
 */
package com.calravan.ytb.base.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * Looping pager over ready-made views (banners): with more than one view the page count is
 * unbounded and page n shows view n % size, so a banner can keep turning forward. It listens to the
 * pager it is given and reports each selected page position (not reduced) to the callback.
 */
public class MyPagerAdapter2 extends PagerAdapter implements ViewPager.OnPageChangeListener {

    private final List<View> views;
    private final ViewPagerChangeCallback callback;

    public MyPagerAdapter2(ViewPager pager, List<View> views, ViewPagerChangeCallback callback) {
        this.views = views;
        this.callback = callback;
        if (pager != null) {
            // A null pager leaves the adapter working, but the callback never fires.
            pager.addOnPageChangeListener(this);
        }
    }

    @Override
    public int getCount() {
        if (views == null || views.isEmpty()) {
            return 0;
        }
        // A single view gets one page and no loop; with 3 views, page 7 shows view 7 % 3 = 1.
        return views.size() > 1 ? Integer.MAX_VALUE : 1;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself as the page key, so a page matches its view by
        // identity.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position % views.size());
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            // The same view stands for several positions; it moves to the newest one.
            ((ViewGroup) parent).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // With three views or fewer one view may stand for two live positions; it is moved in
        // instantiateItem instead of being removed here.
        if (views.size() > 3) {
            container.removeView((View) object);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (callback != null) {
            // The position passed on is the unreduced page number; taking it modulo the view count
            // gives the view index.
            callback.onPageChange2(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public interface ViewPagerChangeCallback {
        void onPageChange2(int position);
    }
}
