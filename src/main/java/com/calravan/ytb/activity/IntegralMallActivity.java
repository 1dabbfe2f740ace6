/*
 * Shows a points mall: a banner header above a list whose rows each hold two commodities side by
 * side. Every onResume shows the loading dialog and sends three CommunityApi requests. Their
 * answers come back through onCompleteData, which switches on the whichAPI code to refill the
 * banner, the commodity lists or the user's stored integral. The commodity answer is kept twice:
 * list holds every item, and dataList holds only the even-indexed ones so the adapter reports one
 * row per pair, while getItemView reads both cells of a row from list. Tapping a commodity image
 * opens CommodityDetailsActivity with its No, required points and stock.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.Commodity;
import com.calravan.ytb.model.IntegralSum;
import com.calravan.ytb.model.UserInfo;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.CommunityApi;
import com.calravan.ytb.view.BannerView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class IntegralMallActivity extends BaseActivity implements View.OnClickListener {
	
	private CommonObjectAdapter adapter;
	/**
	 * Adapter data with one entry per row, holding items 0, 2, 4 and so on of the latest commodity
	 * answer; the row views read their items from list, not from these entries.
	 */
	private List<Object> dataList;
	
	/**
	 * Full commodity list in answer order; row p reads indices 2p and 2p+1 from here.
	 */
	private List<Object> list;
	private BannerView bannerView;
	/**
	 * Banner items from the latest advert answer, handed to a new BannerView on each refresh.
	 */
	private ArrayList<Object> adverList;
	private ListView listview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(initBar(R.layout.activity_integral_mall_layout), params);
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the data is fetched again after the detail or My
		// Integral screens close. onCompleteData closes the dialog after each answer, so it goes
		// away when the first of the three answers arrives.
		loadingDialog.show();
		new CommunityApi(new Handler(), this).commoditylist();
		new CommunityApi(new Handler(), this).getinterlist(application.getPersonalInfo().getNo());
		new CommunityApi(new Handler(), this).uploadadvertlist(4);
	}

	private void init() {
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		
		right_tv.setText("我的积分");
		right_tv.setOnClickListener(this);
		
		infor.setText("积分商城");
		
		dataList = new ArrayList<Object>();
		list = new ArrayList<Object>();
		listview = (ListView) findViewById(R.id.lv_activity_integrak_mall_layout);
		adverList = new ArrayList<Object>();
		
		// Called before setAdapter so the banner header is in place when the adapter is attached;
		// at this point adverList is still empty.
		setAdvertisement();
		
		adapter = new CommonObjectAdapter(dataList);
		adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
			
			@Override
			public View getItemView(List<Object> data, int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = getLayoutInflater().inflate(R.layout.item_integral_mall, parent, false);
					holder.name1 = (TextView) convertView.findViewById(R.id.tv_title1_item_integral_mall);
                    holder.integral1 = (TextView) convertView.findViewById(R.id.tv_integral1_item_integral_mall);
                    holder.img1 = (ImageView) convertView.findViewById(R.id.img_img1_item_integral_mall);
                    holder.stock1 = (TextView) convertView.findViewById(R.id.tv_stock1_item_integral_mall);
                    holder.commodityView = convertView.findViewById(R.id.commodity2_item_integral_mall);
                    holder.name2 = (TextView) convertView.findViewById(R.id.tv_title2_item_integral_mall);
                    holder.integral2 = (TextView) convertView.findViewById(R.id.tv_integral2_item_integral_mall);
                    holder.img2 = (ImageView) convertView.findViewById(R.id.img_img2_item_integral_mall);
                    holder.stock2 = (TextView) convertView.findViewById(R.id.tv_stock2_item_integral_mall);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				View view = convertView.findViewById(R.id.view_item_integral_mall);
				// Divider between the two cells: 2 pixels wide and as tall as the row measures at
				// this moment.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(2, convertView.getHeight());
				view.setLayoutParams(params);
				view.setBackgroundResource(R.color.page_back);
				
				// Row p shows items 2p and 2p+1. With 5 commodities dataList has 3 entries, and
				// row 2 shows list[4] alone.
				final Commodity commodity1 = (Commodity) list.get(position * 2);
				holder.name1.setText(commodity1.getShopname());
				holder.integral1.setText("需要积分：" + commodity1.getShopnum());
				holder.stock1.setText("库存数量：" + commodity1.getSnum());
				// The image is requested only when a path is present; the path is appended to
				// API_SERVER_ROOT to form the URL.
				if (commodity1.getSimaimg() != null && !"".equals(commodity1.getSimaimg())) {
					String url = MCBaseAPI.API_SERVER_ROOT + commodity1.getSimaimg();
	                Picasso.with(IntegralMallActivity.this).load(url).into(holder.img1);
				}
				holder.img1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
	                    intent.putExtra("No", commodity1.getNo());
	                    intent.putExtra("integral", commodity1.getShopnum());
	                    intent.putExtra("Snum", commodity1.getSnum());
	                    intent.setClass(IntegralMallActivity.this, CommodityDetailsActivity.class);
	                    goActivity(intent);
					}
				});
				
				// The second cell is filled unless 2p+1 equals the list size; for row 2 of 5
				// items, 2*2+1 = 5 equals the size, so the cell is hidden.
				if ((position * 2 + 1) != list.size()) {
					convertView.findViewById(R.id.commodity2_item_integral_mall).setVisibility(View.VISIBLE);
					final Commodity commodity2 = (Commodity) list.get((position * 2 + 1));
					holder.name2.setText(commodity2.getShopname());
					holder.integral2.setText("需要积分：" + commodity2.getShopnum());
					holder.stock2.setText("库存数量：" + commodity2.getSnum());
					if (commodity2.getSimaimg() != null && !"".equals(commodity2.getSimaimg())) {
						String url = MCBaseAPI.API_SERVER_ROOT + commodity2.getSimaimg();
		                Picasso.with(IntegralMallActivity.this).load(url).into(holder.img2);
					}
					holder.img2.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
		                    intent.putExtra("No", commodity2.getNo());
		                    intent.putExtra("integral", commodity2.getShopnum());
		                    intent.putExtra("Snum", commodity2.getSnum());
		                    intent.setClass(IntegralMallActivity.this, CommodityDetailsActivity.class);
		                    goActivity(intent);
						}
					});
				} else {
					// INVISIBLE rather than GONE keeps the space of the empty second cell in the
					// row.
					convertView.findViewById(R.id.commodity2_item_integral_mall).setVisibility(View.INVISIBLE);
				}
				
				return convertView;
			}
		});
		listview.setAdapter(adapter);
		setToTop(listview,
				(RelativeLayout) findViewById(R.id.layout_activity_integrak_mall));
	}
	
	 
	/**
	 * 广告信息
	 */
	private void setAdvertisement() {
		// A ListView can hold several headers, so the previous banner is removed before the new
		// one is added; otherwise each advert answer would stack one more banner.
		if (bannerView != null) {
			listview.removeHeaderView(bannerView);
		}
		bannerView = new BannerView(this);
		bannerView.addDate(adverList);
		// Passing false makes the banner header unselectable.
		listview.addHeaderView(bannerView, null, false);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// These IDs are the header's back and right views, which init registers with this
		// listener.
		case R.id.img_back_include_header:
			onBackKey();
			break;
		case R.id.tv_rightview_include_header:
			goActivity(MyIntegralActivity.class);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onCompleteData(List<Object> listData, Base base, int whichAPI) {
		super.onCompleteData(listData, base, whichAPI);
		switch (whichAPI) {
		case 100003:
			if (base.getCode().equals("success")) {
				adverList.clear();
				adverList.addAll(listData);
				setAdvertisement();
			}
			break;
		case 100043:
			if (base.getCode().equals("success")) {
				list.clear();
				dataList.clear();
				// Keeps the even indices only: 5 items give dataList entries 0, 2 and 4, which is
				// ceil(5/2) = 3 rows.
				for (int i = 0; i <listData.size(); i++) {
					if (i % 2 == 0) {
						dataList.add(listData.get(i));
					}
				}
				list.addAll(listData);
				adapter.notifyDataSetChanged();
			} else {
				showToast(base.getMessage());
			}
			break;
		case 100067:
			if (base.getCode().equals("success")) {
				// Takes the sum of the first element: get(0) fails on an empty answer, and
				// Integer.parseInt throws NumberFormatException if the sum is not a plain integer.
				// The value is then written back into the application's personal info.
				int num = Integer.parseInt(((IntegralSum)listData.get(0)).getSum());
				UserInfo us = application.getPersonalInfo();
				us.setIntegral(num);
				application.setPersonalInfo(us);
			}
			break;
		}
		// Runs for every whichAPI value, including codes with no branch.
		closeLoadingDialog();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Views of both cells of a row, stored as the convertView tag so that recycled rows skip the
	 * findViewById lookups.
	 */
	private class ViewHolder {
		TextView name1;
        TextView integral1;
        ImageView img1;
        TextView stock1;
        View commodityView;
        TextView name2;
        TextView integral2;
        ImageView img2;
        TextView stock2;
	}
}
