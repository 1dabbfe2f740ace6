/*
 * Presents grouped content as one flat list for an Android list view. An AdapterCallBack supplies
 * the number of groups, the item count of each group and the row views, while a separate object
 * list backs getItem, addItem and the update methods. getCount refreshes the cached group count
 * and the per-group item counts from the callback, so it runs before rows are drawn.
 */
package com.calravan.ytb.QFView;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QFListAdapter extends BaseAdapter {
	private List<Object> data;
	/**
	 * Maps each group index to its item count, rebuilt on every getCount call.
	 */
	private Map groupItemCountMap = new HashMap();
	private int groupCount;
	private AdapterCallBack adapterCallBack;
	
	
	
	public AdapterCallBack getAdapterCallBack() {
		return adapterCallBack;
	}


	public void setAdapterCallBack(AdapterCallBack adapterCallBack) {
		this.adapterCallBack = adapterCallBack;
	}


	public QFListAdapter(List<Object> data){
		this.data = data;
	}
	
	public void setData(List<Object> data) {
		this.data = data;
	}
	
	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}


	/**
	 * Counts one row for each group whose getGroupView returns a view, plus that group's items.
	 * With two groups, both with headers and holding 3 and 4 items, the total is 1+3+1+4 = 9. With
	 * no callback set the count is 0.
	 */
	@Override
	public int getCount() {
		int count=0;
		if(adapterCallBack!=null){
			groupCount=adapterCallBack.groupCount();
			for(int i=0;i<groupCount;i++){
				if(adapterCallBack.getGroupView(i)!=null)
					count +=1;
				count += adapterCallBack.itemCountInGroup(i);
			}
		}
		for (int i = 0; i < groupCount; i++) {
			groupItemCountMap.put(i,
					adapterCallBack.itemCountInGroup(i));
		}
		return count;
	}
	
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void addItem(Object obj){
		data.add(obj);
		notifyDataSetChanged();
	}
	
	/**
	 * The callback receives the raw list position as both the group id and the item id.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i("", "position = " + position);
		Log.i("", "convertView = " + convertView);
		Log.i("", "parent = " + parent);
		adapterCallBack.getGroupView(position);
		return adapterCallBack.getItemView(position, position, convertView, parent);
	}
	
	public void updateListView(List<Object> data) {
		this.data = data;
		notifyDataSetChanged();
	} 
	
	public void updateView(View view, int position) {
		if(view == null) return;
		this.adapterCallBack.updateListoneView(view, position);
	}

    public interface AdapterCallBack {
    	int groupCount();
		int itemCountInGroup(int groupId);
    	View getGroupView(int groupId);
		View getItemView(int groupId, int itemId, View convertView,
				ViewGroup parent);
	
		/**
		 * 更新对应列表的View
		 * @param view 需要更新的view
		 * @param position 需要更新View的位置
		 */
		void updateListoneView(View view, int position);
	}
}
