/*
 * List adapter for the comment rows of a short video: each row is a ShortVideoReplyItem given the
 * adapter's dataType, its JSON record and the four reply listeners set on the adapter. setData
 * swaps the list without a refresh, while updateListView swaps it and notifies the list view.
 */
package com.calravan.ytb.shortVideo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.view.reply.ReplyInterface;

import java.util.List;

public class ShortVideoReplyAdapter extends BaseAdapter {
    /**
     * Expected to hold JSONObject entries; getView casts each entry.
     */
    private List data;
    private final Activity context;
    private ReplyInterface.ReplyTwoLeveListener replyTwoLeveListener;
    private ReplyInterface.DeleteReplyListener deleteReplyListener;
    private ReplyInterface.FabulousListener fabulousListener;
    private ReplyInterface.ReplyInfoListener replyInfoListener;
    private final String dataType;

    public void setReplyTwoLeveListener(ReplyInterface.ReplyTwoLeveListener replyTwoLeveListener) {
        this.replyTwoLeveListener = replyTwoLeveListener;
    }

    public void setDeleteReplyListener(ReplyInterface.DeleteReplyListener deleteReplyListener) {
        this.deleteReplyListener = deleteReplyListener;
    }

    public void setFabulousListener(ReplyInterface.FabulousListener fabulousListener) {
        this.fabulousListener = fabulousListener;
    }

    public void setReplyInfoListener(ReplyInterface.ReplyInfoListener replyInfoListener) {
        this.replyInfoListener = replyInfoListener;
    }

    public ShortVideoReplyAdapter(Activity context, String dataType) {
        super();
        this.context = context;
        this.dataType = dataType;
    }

    public void setData(List data) {
        // Empties the previously held list in place before switching, so anyone else holding that
        // list sees it cleared.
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
        // Row ids are just positions, so they are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows are reused; every call below rebinds data, dataType and listeners, so
            // a reused row shows no stale values.
            convertView = new ShortVideoReplyItem(context);
        }
        if (convertView instanceof ShortVideoReplyItem) {
            ((ShortVideoReplyItem) convertView).setDataType(dataType);
            ((ShortVideoReplyItem) convertView).showData((JSONObject) data.get(position));
            ((ShortVideoReplyItem) convertView).setReplyTwoLeveListener(replyTwoLeveListener);
            ((ShortVideoReplyItem) convertView).setDeleteReplyListener(deleteReplyListener);
            ((ShortVideoReplyItem) convertView).setFabulousListener(fabulousListener);
            ((ShortVideoReplyItem) convertView).setReplyInfoListener(replyInfoListener);
        }

        return convertView;
    }

    public void updateListView(List data) {
        this.data = data;
        // Unlike setData, this refreshes the list view after the swap.
        notifyDataSetChanged();
    }

}
