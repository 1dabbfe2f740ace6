/*
 * Serves ViewPager pages from a list of fragments. It overrides the item id and the position so
 * the pager can tell when a fragment is replaced.
 */
package com.calravan.ytb.base.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager的Fragment适配器: one page per entry of the list, which is held by reference; every entry
 * must be a Fragment. Pages are keyed by their fragment, not their index, so after update or
 * setFragmentList and notifyDataSetChanged the pager shows the new fragments.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<?> list;

    public MyFragmentPagerAdapter(FragmentManager fm, List<?> list) {
        super(fm);
        this.list = list;
    }

    public void setFragmentList(List<?> list) {
        this.list = list;
    }

    /**
     * Replaces the pages and refreshes the pager.
     */
    public void update(List<?> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return (Fragment) list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter uses this id to find a fragment it has already added; identity
        // hashes make a new fragment at the same index count as a new page.
        return System.identityHashCode(list.get(position));
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        int index = list == null ? -1 : list.indexOf(object);
        // A fragment no longer in the list answers POSITION_NONE, so the pager removes it; one
        // still there answers its current index.
        return index < 0 ? POSITION_NONE : index;
    }
}
