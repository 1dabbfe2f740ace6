package com.calravan.ytb.base.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager的Fragment适配器: one page per entry of the list, which is held by reference; every entry
 * must be a Fragment.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List<?> list;

    public MyFragmentPagerAdapter(FragmentManager fm, List<?> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) list.get(position);
    }
}
