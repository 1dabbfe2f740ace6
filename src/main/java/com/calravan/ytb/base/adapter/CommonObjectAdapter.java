/*
 * A ListView adapter that holds no row logic: getCount and getItem read the shared list, while
 * getView and updateView hand every row to the CommonAdapterCallBack. setData swaps the list
 * without a refresh, and updateListView swaps it and notifies the list at once. getItemId is the
 * row position, so ids do not follow items when the list changes.
 */
package com.calravan.ytb.base.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器: rows come from a CommonAdapterCallBack over a list the caller keeps. The list is
 * held by reference, so the caller changes it and calls notifyDataSetChanged or updateListView.
 */
public class CommonObjectAdapter extends BaseAdapter {

    private List<Object> data;

    private CommonAdapterCallBack commonAdapterCallBack;

    @SuppressWarnings("unchecked")
    public CommonObjectAdapter(List<?> data) {
        // The unchecked cast only relabels the reference; a null list is allowed and reads as zero
        // rows.
        this.data = (List<Object>) data;
    }

    public void setCommonAdapterCallBack(CommonAdapterCallBack commonAdapterCallBack) {
        this.commonAdapterCallBack = commonAdapterCallBack;
    }

    @SuppressWarnings("unchecked")
    public void setData(List<?> data) {
        this.data = (List<Object>) data;
    }

    /**
     * 刷新页面
     */
    @SuppressWarnings("unchecked")
    public void updateListView(List<?> data) {
        this.data = (List<Object>) data;
        notifyDataSetChanged();
    }

    /**
     * A null list counts as empty.
     */
    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The callback must be set before the list asks for rows.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The callback receives the whole list and the position, and it decides whether to reuse
        // convertView.
        return commonAdapterCallBack.getItemView(data, position, convertView, parent);
    }

    /**
     * Lets the callback refresh one row's view in place; a null view does nothing.
     */
    public void updateView(View view, int position) {
        if (view == null) return;
        // The caller passes the row's current on-screen view; with the default callback method
        // nothing changes.
        commonAdapterCallBack.updateListoneView(view, position);
    }

    public interface CommonAdapterCallBack {
        View getItemView(List<Object> list, int position, View convertView, ViewGroup parent);

        /**
         * 更新对应列表的View
         * @param view 需要更新的view
         * @param position 需要更新View的位置
         * Rows that never refresh in place need not implement it.
         */
        default void updateListoneView(View view, int position) {
        }
    }
}
