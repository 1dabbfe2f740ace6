/*
 * List adapter whose row views always come from an AdapterCallBack. An optional AdapterListener,
 * when set, takes over the count, item, id and view-type answers. Without a listener, these
 * answers come from the held data list: its size (0 when null), element lookup, and the position
 * as the id. The callback must be set before the list first requests a row.
 */
package com.calravan.ytb.base;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 适配器基类
 */
public class BaseAdapter extends android.widget.BaseAdapter {

    /**
     * Replaces the list without calling notifyDataSetChanged. Use updateListView when the change
     * must show at once.
     */
    public void setData(List<?> data) {
        this.data = data;
    }

    private List<?> data;//数据

    public List<?> getData() {
        return data;
    }

    private AdapterCallBack adapterCallBack;

    public void setAdapterCallBack(AdapterCallBack adapterCallBack) {
        this.adapterCallBack = adapterCallBack;
    }

    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    /**
     * adapter的一些回调
     */
    private AdapterListener adapterListener;

    /**
     * 刷新页面
     *
     * @param data 数据
     */
    public void updateListView(List<?> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    public BaseAdapter(List<?> data) {
        this.data = data;
    }

    /**
     * With a listener set, its type count and per-position types must agree: each type must fall
     * between 0 and getViewTypeCount() - 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (adapterListener != null) {
            return adapterListener.getItemViewType(position);
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        if (adapterListener != null) {
            return adapterListener.getViewTypeCount();
        }
        return super.getViewTypeCount();
    }

    @Override
    public int getCount() {
        // A listener's count takes precedence, and getView still passes the held data list to the
        // callback. Both must describe the same rows.
        if (adapterListener != null) {
            return adapterListener.getCount();
        }
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int arg0) {
        if (adapterListener != null) {
            return adapterListener.getItem(arg0);
        }
        return data.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        if (adapterListener != null) {
            return adapterListener.getItemId(arg0);
        }
        // The position doubles as the row id, so ids are not stable when rows are inserted or
        // removed.
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Always delegated, with no fallback row view.
        return adapterCallBack.getItemView(data, position, convertView, parent);
    }

    public interface AdapterCallBack {
        public View getItemView(List<?> data, int position, View convertView, ViewGroup parent);
    }

    public interface AdapterListener {
        public long getItemId(int i);

        public Object getItem(int i);

        public int getItemViewType(int i);

        public int getViewTypeCount();

        public int getCount();
    }

}
