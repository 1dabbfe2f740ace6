/*
 * Binds a list of reply JSON objects to reusable ReplyItem rows for an AdapterView. Each getView
 * call hands one element, the adapter's dataType and the four listeners to a ReplyItem, so
 * listeners set later reach a row only when it is next bound. setData swaps the list without a
 * refresh, while updateListView swaps it and calls notifyDataSetChanged.
 */
package com.calravan.ytb.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.view.reply.ReplyInterface;
import com.calravan.ytb.view.reply.ReplyItem;

import java.util.List;

public class ReplyAdapter extends BaseAdapter {
	private final Activity context;
	private final String dataType;

	public void setReplyTwoLeveListener(ReplyInterface.ReplyTwoLeveListener replyTwoLeveListener) {
		this.replyTwoLeveListener = replyTwoLeveListener;
	}

	private ReplyInterface.DeleteReplyListener deleteReplyListener;

	public void setDeleteReplyListener(ReplyInterface.DeleteReplyListener deleteReplyListener) {
		this.deleteReplyListener = deleteReplyListener;
	}

	private ReplyInterface.FabulousListener fabulousListener;

	public void setFabulousListener(ReplyInterface.FabulousListener fabulousListener) {
		this.fabulousListener = fabulousListener;
	}

	private ReplyInterface.ReplyTwoLeveListener replyTwoLeveListener;

	private ReplyInterface.ReplyInfoListener replyInfoListener;

	public void setReplyInfoListener(ReplyInterface.ReplyInfoListener replyInfoListener) {
		this.replyInfoListener = replyInfoListener;
	}

	public ReplyAdapter(Activity context, String dataType) {
		super();
		this.context = context;
		this.dataType = dataType;
	}

	/**
	 * Raw list whose elements must be JSONObject, because getView casts each one before binding
	 * it.
	 */
	private List data;

	/**
	 * Empties the old list object before dropping it, so any other holder of that list sees it
	 * cleared, and no refresh is requested here.
	 */
	public void setData(List data) {
		if (this.data != null) {
			this.data.clear();
		}
		this.data = data;
	}

	@Override
	public int getItemViewType(int position) {
		// Keeps the base default, so all rows share one view type and any recycled ReplyItem can
		// serve any position.
		return super.getItemViewType(position);

	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is not called before data is set.
		return (data == null) ? 0 : data.size();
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
		View view = null;
		// Builds a ReplyItem only when there is no recycled view to reuse.
		if (convertView == null) {
			view = new ReplyItem(context);
		} else {
			view = convertView;
		}
		// The guard skips binding if a recycled view is not a ReplyItem, returning it unchanged.
		if (view instanceof ReplyItem) {
			ReplyItem replyItem = ((ReplyItem) view);
			replyItem.setDataType(dataType);
			replyItem.showData((JSONObject) data.get(position));
			// Listeners are set on every bind so a recycled row carries the adapter's current
			// listeners, including null ones.
			replyItem.setReplyTwoLeveListener(replyTwoLeveListener);
			replyItem.setDeleteReplyListener(deleteReplyListener);
			replyItem.setFabulousListener(fabulousListener);
			replyItem.setReplyInfoListener(replyInfoListener);
		}
		return view;
	}

	/**
	 * Unlike setData, the previous list is not cleared, and the view is told to redraw.
	 */
	public void updateListView(List data) {
		this.data = data;
		notifyDataSetChanged();
	}

}
