/*
 * Pager adapter that takes a list of fragments and reports to a ViewPager how many pages to show.
 */
package com.calravan.ytb.base.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * viewpage的适配器
 */

public class NewMyFragmentPagerAdapter extends PagerAdapter {
    private List<Fragment> list = new ArrayList<>();


    public NewMyFragmentPagerAdapter(@NonNull List<Fragment> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero pages instead of a NullPointerException.
        if (list != null && list.size() > 0) {
            return list.size();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return false;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Delegates to PagerAdapter, whose default treats every page as unchanged on
        // notifyDataSetChanged.
        return super.getItemPosition(object);
    }
}
