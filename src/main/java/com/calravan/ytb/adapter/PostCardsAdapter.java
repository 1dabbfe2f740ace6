/*
 * Binds a list of PostCards to rows, each a PostCardsView inside a white container from a shared
 * layout. Edit mode and the delete listener apply to the whole adapter and are pushed into every
 * row on each bind. Toggling setEdit or replacing the listener therefore shows only after a
 * refresh. The list arrives through setData, which does not redraw, or updateListView, which does.
 */
package com.calravan.ytb.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.calravan.ytb.R;
import com.calravan.ytb.model.PostCards;
import com.calravan.ytb.view.PostCardsView;

import java.util.List;

public class PostCardsAdapter extends BaseAdapter {
    private final Activity context;
    private List data;
    /**
     * Adapter-wide flag copied into each row view at bind time; setEdit does not redraw.
     */
    private boolean isEdit = false;
    private PostCardsView.DeletePostListener deletePostListener;


    public PostCardsAdapter(Activity context) {
        this.context = context;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    /**
     * Empties the previously held list object before adopting the new one, so callers should not
     * keep using it; no redraw is issued.
     */
    public void setData(List data) {
        if (this.data != null) {
            this.data.clear();
        }
        this.data = data;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getCount() {
        if (data == null) {
            return 0;
        }
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Recycled views are assumed to carry the holder tag set below.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = context.getLayoutInflater().inflate(R.layout.adapter_clean, null);
            viewHolder.content = convertView.findViewById(R.id.content_ll);
            viewHolder.content.setBackgroundColor(context.getResources().getColor(R.color.white));
            viewHolder.postCardsView = new PostCardsView(context);
            viewHolder.content.addView(viewHolder.postCardsView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.postCardsView.setEdit(isEdit);
        // Every item must be a PostCards instance, or this cast throws.
        viewHolder.postCardsView.setPostCardsInfo((PostCards) data.get(position));
        // A null listener is forwarded too, which clears one left on a recycled row.
        viewHolder.postCardsView.setDeletePostListener(deletePostListener);
        return convertView;
    }

    /**
     * Adopts the new list without emptying the old one and redraws at once.
     */
    public void updateListView(List data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setDeletePostListener(PostCardsView.DeletePostListener deletePostListener) {
        this.deletePostListener = deletePostListener;
    }

    class ViewHolder {
        PostCardsView postCardsView;
        LinearLayout content;
    }

}
