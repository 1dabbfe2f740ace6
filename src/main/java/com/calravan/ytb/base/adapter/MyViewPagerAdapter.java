/*
 * Adds nothing to BasePagerAdapter; every page behaviour comes from that class and the view list
 * given to its constructor.
 */
package com.calravan.ytb.base.adapter;

import android.view.View;

import com.calravan.ytb.base.BasePagerAdapter;

import java.util.List;

/**
 * Pager over a fixed list of ready-made views (the product image pager): BasePagerAdapter under the
 * name its callers use.
 */
public class MyViewPagerAdapter extends BasePagerAdapter {

    public MyViewPagerAdapter(List<View> views) {
        super(views);
    }
}
