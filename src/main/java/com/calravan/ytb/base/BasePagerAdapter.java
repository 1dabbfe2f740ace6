package com.calravan.ytb.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * A pager over a fixed list of ready-made views; each page object is the View itself, so
 * isViewFromObject compares by identity.
 */
public class BasePagerAdapter extends PagerAdapter {

    private List<View> viewList;

    public BasePagerAdapter(List<View> viewList) {
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        return viewList == null ? 0 : viewList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(viewList.get(position));
        return viewList.get(position);
    }

    /**
     * A built page keeps its place while its view is still in the list and is dropped otherwise,
     * so notifyDataSetChanged shows the views of a new list.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        int position = viewList == null ? -1 : viewList.indexOf(object);
        return position < 0 ? POSITION_NONE : position;
    }

    public void updateView(List<View> viewList) {
        this.viewList = viewList;
        notifyDataSetChanged();
    }


}
