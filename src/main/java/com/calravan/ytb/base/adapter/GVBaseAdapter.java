/*
 * Fills a grid from a list of ItemModel objects, drawing each cell's icon and label. getView
 * builds a cell once in code, stores its two child views in a ViewHolder set as the tag, and on
 * reuse only rebinds the image resource and the text. Every list entry must be an ItemModel, or
 * the cast in getView fails.
 */
package com.calravan.ytb.base.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.model.ItemModel;

import java.util.List;

/**
 * 分享面板的宫格适配器: each cell is an ItemModel shown as its icon above its label. The cells are
 * built in code, so the grid needs no item layout.
 */
public class GVBaseAdapter extends BaseAdapter {

    private final Context context;

    private final List<Object> list;

    public GVBaseAdapter(Context context, List<Object> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Sizes are given in dp and turned into pixels with the screen density: at density 3
            // the 48 dp icon is 144 px square and the vertical padding is 30 px.
            float density = context.getResources().getDisplayMetrics().density;
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            int pad = (int) (10 * density);
            cell.setPadding(0, pad, 0, pad);
            holder = new ViewHolder();
            holder.image = new ImageView(context);
            int size = (int) (48 * density);
            cell.addView(holder.image, new LinearLayout.LayoutParams(size, size));
            holder.text = new TextView(context);
            holder.text.setTextSize(12);
            holder.text.setTextColor(Color.DKGRAY);
            holder.text.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = (int) (6 * density);
            cell.addView(holder.text, lp);
            // The tag lets a recycled cell skip the building step and go straight to its holder.
            cell.setTag(holder);
            convertView = cell;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs for both new and reused cells, so a reused cell always shows the item at
        // the current position.
        ItemModel item = (ItemModel) list.get(position);
        holder.image.setImageResource(item.getImgId());
        holder.text.setText(item.getText());
        return convertView;
    }

    static class ViewHolder {
        ImageView image;
        TextView text;
    }
}
