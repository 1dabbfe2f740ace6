/*
 * Shows a full-size drop-down popup below an anchor view. It lists CommonObject titles rendered
 * from HTML, with a divider under every row but the last. Row taps and dismissal are reported to
 * an optional ICommonPopWindowCallBack, and a row tap does not close the popup. The adapter comes
 * from the constructor's list or from setCommonObjectAdapter, and showPopWindow attaches it each
 * time it builds the window.
 */
package com.calravan.ytb.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.model.CommonObject;

import java.util.List;

public class CommonPopWindow{
	private List<Object> listData;
	private CommonObjectAdapter commonObjectAdapter;
	private View popupWindowView;
	private ListView listView;
	private PopupWindow popupWindow;
	/*当前环境*/
	private final Activity activity;

	public void setCommonPopWindowCallBack(ICommonPopWindowCallBack commonPopWindowCallBack) {
		this.commonPopWindowCallBack = commonPopWindowCallBack;
	}

	/**
	 * Optional; every use checks it for null, so it may be set before or after showing.
	 */
	private ICommonPopWindowCallBack commonPopWindowCallBack;
	
	public interface ICommonPopWindowCallBack{
		/**
		 * 列表项点击
		 * 
		 * @param postion
		 *            位置
		 */
		void onCommonPopWindowItemClick(int postion);

		/**
		 * 窗体关闭
		 */
		void onDismiss();
	}
	
	/**
	 * No adapter is built here; unless setCommonObjectAdapter is called first, showPopWindow gives
	 * the list a null adapter and no rows appear.
	 */
	public CommonPopWindow(Activity activity){
		this.activity = activity;
		this.initView();
	}

	public CommonPopWindow(Activity activity, List<Object> listData) {
		this.activity = activity;
		this.initView();
		this.listData = listData;
		initAdapter();
	}

	private void initAdapter(){
		commonObjectAdapter = new CommonObjectAdapter(listData);
		commonObjectAdapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
			// One holder field is shared across calls; each getItemView call points it at the
			// holder of the row being bound before using it.
			ViewHolder holder;

			@Override
			public View getItemView(List<Object> listData, int postion, View convertView, ViewGroup parent) {
				CommonObject obj = (CommonObject) listData.get(postion);
				if (convertView == null) {
					convertView = activity.getLayoutInflater().inflate(R.layout.item_listview_common_popup_window, null);
					holder = new ViewHolder();
					holder.textView = (TextView) convertView.findViewById(R.id.item_listview_common_popup_window_text);
					holder.lineView = convertView.findViewById(R.id.item_listview_common_popup_window_line);
					
					convertView.setTag(holder);
					
				} else
					holder = (ViewHolder) convertView.getTag();
				
				// Titles go through Html.fromHtml, so tags in them are rendered rather than shown
				// as text.
				holder.textView.setText(Html.fromHtml(obj.getTitle()));
				
				// 最后一行没有底线
				if(postion == listData.size()-1){
					holder.lineView.setVisibility(View.GONE);
				} else {
					// Reset to visible because a recycled row may have been the last one; with 3
					// items only position 2 hides its line.
					holder.lineView.setVisibility(View.VISIBLE);
				}
				
				return convertView;
			}
			
			@Override
			public void updateListoneView(View listItem, int position) {
			}
			
			class ViewHolder {
				TextView textView;
				View lineView;
	        }
			
		});
	}

	/**
	 * 初始化布局
	 */
	private void initView(){
		popupWindowView = LayoutInflater.from(activity).inflate(R.layout.popup_common, null);
	}
	
	/**
	 * 显示pop
	 * 
	 * @param v
	 *            锚点view
	 */
	public void showPopWindow(View v) {

		// Listener and adapter are set again on every call, so an adapter replaced through
		// setCommonObjectAdapter is used the next time the popup is shown.
		listView = (ListView) popupWindowView.findViewById(R.id.popup_common_listivew);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
				if (commonPopWindowCallBack !=null){
					commonPopWindowCallBack.onCommonPopWindowItemClick(position);
				}
			}
		});
		// 设置adapter
		listView.setAdapter(commonObjectAdapter);
		
		// 设置pop
		popupWindow = new PopupWindow(popupWindowView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT );
		// A background drawable, with outside touch and focus on, lets taps outside the window and
		// the back key dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		// Runs for every dismissal, including close and closeAllWindow.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (commonPopWindowCallBack != null)
					commonPopWindowCallBack.onDismiss();
			}
		});
		// Shown 10 px below the anchor's bottom edge with no horizontal shift.
		popupWindow.showAsDropDown(v,0, 10);
	}

	public void close() {
		// Only a showing window is dismissed and cleared. closeAllWindow dismisses any window but
		// keeps the reference, which isShowing then reports as not showing.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}

	}

	public boolean isShowing(){
		if ((popupWindow != null && popupWindow.isShowing())) {
			return true;
		}
		return false;
	}
	
	
	public void setCommonObjectAdapter(
			CommonObjectAdapter commonObjectAdapter) {
		this.commonObjectAdapter = commonObjectAdapter;
	}
	
	public void closeAllWindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}

	}
}
