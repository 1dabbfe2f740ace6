/*
 * Shows a full-screen popup centered on the activity window. It lists ListViewItem titles with the
 * first row in smaller text, optionally under a header view. Row taps go by position to a
 * CommonPopWindow.ICommonPopWindowCallBack; only its item-click method is called here. The
 * constructors or setListData build the adapter, and the header setters configure the header.
 * showPopWindow applies all of them each time it builds the window, so changes take effect at the
 * next show.
 */
package com.calravan.ytb.view;

import android.app.Activity;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.model.ListViewItem;

import java.util.List;
import java.util.Map;

public class CommonPopWindowBottom{
	private List<Object> listData;
	private CommonObjectAdapter commonObjectAdapter;
	private View popupWindowView;
	private Map advertisement;
	private ListView listView;
	private PopupWindow popupWindow;
	private CommonPopWindow.ICommonPopWindowCallBack commonPopWindowCallBack;
	private View headerView;
	private boolean isShowHeader;
	private ImageView guanbi;
	private LinearLayout tonzhilayout;
	/**
	 * When true (the default) a tap on the popup's root view dismisses the window; when false it
	 * stays until close.
	 */
	private boolean isxiaoshi = true;



	/*当前环境*/
	private final Activity activity;

	public void setCommonPopWindowCallBack(CommonPopWindow.ICommonPopWindowCallBack commonPopWindowCallBack) {
		this.commonPopWindowCallBack = commonPopWindowCallBack;
	}
	
	public CommonPopWindowBottom(Activity activity, List<Object> listData) {
		this.activity = activity;
		this.initView();
		this.listData = listData;
		initAdapter();
	}

	public CommonPopWindowBottom(Activity activity, List<Object> listData,boolean isxiaoshi) {
		this.activity = activity;
		this.initView();
		this.listData = listData;
		this.isxiaoshi = isxiaoshi;
		initAdapter();
	}

	/**
	 * Inflates a different layout and builds no adapter, so showPopWindow gives the list a null
	 * adapter.
	 */
	public CommonPopWindowBottom(Activity activity, Map advertisement,boolean isxiaoshi) {
		this.activity = activity;
		this.advertisement = advertisement;
		this.isxiaoshi = isxiaoshi;
		initView2();
	}

	/**
	 * The new adapter reaches the list only on the next showPopWindow; a window already showing
	 * keeps the old one.
	 */
	public void setListData(List<Object> listData) {
		this.listData = listData;
		initAdapter();
	}


	private void initAdapter(){
		commonObjectAdapter = new CommonObjectAdapter(listData);
		
		commonObjectAdapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
			ViewHolder holder;

			@Override
			public View getItemView(List<Object> listData, int postion, View convertView, ViewGroup parent) {
				ListViewItem obj = (ListViewItem) listData.get(postion);
				if (convertView == null) {
					convertView = activity.getLayoutInflater().inflate(R.layout.item_listview_popup_window_textview, null);
					holder = new ViewHolder();
					holder.textView = (TextView) convertView.findViewById(R.id.item_listview_popup_window_textview_name);
					
					convertView.setTag(holder);
					
				} else
					holder = (ViewHolder) convertView.getTag();
				
				holder.textView.setText(Html.fromHtml(obj.getTitle()));
				// Both branches set a size because rows are recycled; adapter positions exclude
				// the header, so the first data row is the 13 sp one even with a header shown.
				if (postion == 0){
					holder.textView.setTextSize(13);

				} else {
					holder.textView.setTextSize(17);
				}

				return convertView;
			}
			
			@Override
			public void updateListoneView(View listItem, int position) {
			}
			
			class ViewHolder {
				TextView textView;
	        }
			
		});
	}
	/**
	 * 初始化布局
	 */
	private void initView(){
		popupWindowView = LayoutInflater.from(activity).inflate(R.layout.popup_common_bottom, null);

		popupWindowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null  && isxiaoshi) {
					popupWindow.dismiss();

				}
			}
		});

	}

	private void initView2(){
		popupWindowView = LayoutInflater.from(activity).inflate(R.layout.popup_quxiao_bottom, null);
		popupWindowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null  && isxiaoshi) {
					popupWindow.dismiss();

				}
			}
		});

	}
	/**
	 * 显示pop
	 */
	public void showPopWindow() {

		listView = (ListView) popupWindowView.findViewById(R.id.popup_common_bottom_listivew);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
				// With a header shown, ListView counts it in position: listData item 0 arrives as
				// 1, and a tap on the header arrives as 0.
				if (commonPopWindowCallBack !=null){
					commonPopWindowCallBack.onCommonPopWindowItemClick(position);
				}
			}
		});
		// Any existing header is removed first so repeated shows do not stack it, and headers
		// change before setAdapter, as older ListView versions accept headers only before an
		// adapter is set.
		if (headerView != null) {
			if (listView.getHeaderViewsCount() > 0) {
				listView.removeHeaderView(headerView);
			}
			if (isShowHeader) {
				listView.addHeaderView(headerView);
			}
		}
		// 设置adapter
		listView.setAdapter(commonObjectAdapter);
		
		// 设置pop
		popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.toumin));
		// 0 turns off the show and hide animation.
		popupWindow.setAnimationStyle(0);
		// Placed at full size over the activity's decor view, so no anchor view is needed.
		popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

	}

	/**
	 * Dismisses whether or not the window is showing. No dismiss listener is set in this class, so
	 * the callback's onDismiss is never called from here.
	 */
	public void close() {
		if (popupWindow != null){
			popupWindow.dismiss();
			popupWindow = null;
		}

	}


	public boolean isShowHeader() {
		return isShowHeader;
	}

	public void setShowHeader(boolean showHeader) {
		isShowHeader = showHeader;
	}

	public View getHeaderView() {
		return headerView;
	}

	public void setHeaderView(View headerView) {
		this.headerView = headerView;
	}

	public void setCommonObjectAdapter(
			CommonObjectAdapter commonObjectAdapter) {
		this.commonObjectAdapter = commonObjectAdapter;
	}


}
