/*
 * Supplies strings from a list as item views whose button shows the string at each position, using
 * the getCount/getItem/getView shape of a list adapter. Views are inflated only when no recycled
 * view is passed in. A ViewHolder stored as the view's tag caches the button, so a reused view
 * skips findViewById.
 */
package com.calravan.ytb.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calravan.ytb.R;

import java.util.List;

/**
 * 水平滚动Adapter
 */
public class HorizontalScrollViewAdapter {

    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * The list is kept by reference, so later changes to it show up in getCount and getView.
     */
    private final List<String> mDatas;

    public HorizontalScrollViewAdapter(Context context, List<String> mDatas) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.mDatas = mDatas;
    }

    public int getCount() {
        return mDatas.size();
    }
    public Object getItem(int position) {
        return mDatas.get(position);
    }
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list order is
        // unchanged.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent){
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.shaixuan_item,
                    parent, false);
            viewHolder.mButton = convertView
                    .findViewById(R.id.textView_2);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.mButton.setText(mDatas.get(position));
        return convertView;
    }

    private class ViewHolder {
        TextView mText;
        Button mButton;
    }
}
