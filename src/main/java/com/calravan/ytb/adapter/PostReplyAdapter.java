/*
 * Lists the replies to one post, with each Map row shown in an AdapterReplyView inside a white
 * container. The constructor fixes dataType and the post, and every row is bound with both its
 * reply map and that same post. Listeners set through the setters are forwarded on every bind,
 * including null, so a missing listener clears the one on a recycled row. Data arrives through
 * setData, which does not redraw, or updateListView, which does.
 */
package com.calravan.ytb.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.calravan.ytb.R;
import com.calravan.ytb.model.PostCards;
import com.calravan.ytb.view.AdapterReplyView;

import java.util.List;
import java.util.Map;

public class PostReplyAdapter extends BaseAdapter {
    private final Activity context;
    private final String dataType;
    private List data;
    /**
     * The same post is handed to every row alongside its reply map.
     */
    private final PostCards postCards;

    public void setReplyTwoLeveListener(AdapterReplyView.ReplyTwoLeveListener replyTwoLeveListener) {
        this.replyTwoLeveListener = replyTwoLeveListener;
    }

    private AdapterReplyView.ReplyTwoLeveListener replyTwoLeveListener;


    public void setDeleteReplyListener(AdapterReplyView.DeleteReplyListener deleteReplyListener) {
        this.deleteReplyListener = deleteReplyListener;
    }

    private AdapterReplyView.DeleteReplyListener deleteReplyListener;


    public void setAdoptReplyListener(AdapterReplyView.AdoptReplyListener adoptReplyListener) {
        this.adoptReplyListener = adoptReplyListener;
    }

    private AdapterReplyView.AdoptReplyListener adoptReplyListener;


    public PostReplyAdapter(Activity context, String dataType, PostCards postCards) {
        this.context = context;
        this.dataType = dataType;
        this.postCards = postCards;
    }

    /**
     * Empties the previously held list object before adopting the new one; the caller must redraw.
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
        Map map = (Map) data.get(position);
        final ViewHolder viewHolder;
        // Recycled views are assumed to carry the holder tag set below.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = context.getLayoutInflater().inflate(R.layout.adapter_clean, null);
            viewHolder.content = convertView.findViewById(R.id.content_ll);
            viewHolder.content.setBackgroundColor(context.getResources().getColor(R.color.white));
            viewHolder.replyView = new AdapterReplyView(context);
            viewHolder.content.addView(viewHolder.replyView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // dataType is fixed at construction, so every row gets the same value.
        viewHolder.replyView.setDataType(dataType);
        viewHolder.replyView.showPostCardAsk(map, postCards);
        viewHolder.replyView.setReplyTwoLeveListener(replyTwoLeveListener);
        // These three may be null; forwarding null resets a recycled row's handlers.
        viewHolder.replyView.setDeleteReplyListener(deleteReplyListener);
        viewHolder.replyView.setAdoptReplyListener(adoptReplyListener);

        return convertView;
    }

    /**
     * Adopts the new list without emptying the old one and redraws immediately.
     */
    public void updateListView(List data) {
        this.data = data;
        notifyDataSetChanged();
    }

    class ViewHolder {
        LinearLayout content;
        AdapterReplyView replyView;
    }

}
