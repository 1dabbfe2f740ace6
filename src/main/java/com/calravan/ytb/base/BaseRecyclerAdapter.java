/*
 * Adapter over a fastjson JSONArray that hands view creation, binding and view type to an
 * AdapterCallBack. It keeps a two-way map between positions and bound views, so getView can return
 * the view now showing a position.
 */
package com.calravan.ytb.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseRecyclerAdapter.MyViewHolder> {

    //保存对应的页面
    private final Map<Integer, View> pageMap = new HashMap<>();

    /**
     * Reverse of pageMap, used to drop a view's old position when that view is rebound elsewhere.
     */
    private final Map<View, Integer> viewIntegerMap = new HashMap<>();

    private JSONArray data;

    public interface AdapterCallBack {
        View onCreateViewHolder(@NonNull List<?> data, ViewGroup parent, int viewType);

        void onBindViewHolder(View view, int position);

        int getItemViewType(int position);
    }

    private AdapterCallBack adapterCallBack;

    public void setAdapterCallBack(AdapterCallBack adapterCallBack) {
        this.adapterCallBack = adapterCallBack;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (adapterCallBack != null) {
            View itemView = adapterCallBack.onCreateViewHolder(data, parent, viewType);
            return new MyViewHolder(itemView);
        }
        // Without a callback each row is a blank View.
        return new MyViewHolder(new View(parent.getContext()));
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        View view = holder.getView();
        // Example: a view bound at 2 and later rebound at 9 removes key 2 and adds key 9, so
        // getView(2) then returns null.
        Integer oldPosition = viewIntegerMap.get(view);
        if (oldPosition != null) {
            pageMap.remove(oldPosition);
        }
        viewIntegerMap.put(view, position);
        pageMap.put(position, view);
        if (adapterCallBack != null) {
            adapterCallBack.onBindViewHolder(view, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (adapterCallBack != null) {
            return adapterCallBack.getItemViewType(position);
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Returns null for a position no view is bound to at present.
     */
    public View getView(int position) {
        return pageMap.get(position);
    }


    public void addData(JSONArray arr) {
        // Null or empty input changes nothing and sends no notification.
        if (arr != null && arr.size() > 0) {
            if (data == null) {
                data = new JSONArray();
            }
            data.addAll(arr);
            // The whole range is signalled from the first new index. Example: 10 items plus 3 new
            // ones notifies positions 10 to 12.
            notifyItemRangeInserted(data.size() - arr.size(), arr.size());
        }
    }

    /**
     * Replaces the list wholesale and redraws every row; null gives a count of 0.
     */
    public void updateList(JSONArray arr) {
        this.data = arr;
        notifyDataSetChanged();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private final View holder;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            this.holder = itemView;
        }

        public View getView() {
            return holder;
        }
    }
}
