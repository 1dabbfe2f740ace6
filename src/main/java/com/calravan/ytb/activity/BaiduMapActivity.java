/*
 * Shows a Baidu map centred on a default point, then marks either the coordinates passed in the
 * intent or the location found by geocoding the passed city and address. When a "fayt" extra is
 * present, the header's right button toggles a custom-location mode. While that mode is on, each
 * map tap drops a second marker, stores the tapped coordinates in Utility's static fields, and
 * reverse-geocodes them into address and tv_arce. Leaving the mode and then pressing back returns
 * those values to the caller as result code 1234. The activity's pause, resume and destroy calls
 * are passed on to the MapView and the geocoder.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.customView.pickPhoto.utils.Utility;
import com.calravan.ytb.util.Tool;

public class BaiduMapActivity extends BaseActivity implements View.OnClickListener,
		OnGetGeoCoderResultListener {
	private BaiduMap mBaiduMap = null;
	private MapView mMapView = null;
	private GeoCoder mSearch = null;
	private String city;
	private String address;
	private String fayt;
	/**
	 * Fallback map centre used before any marker is placed.
	 */
	private float defaultLatitude = (float) 30.963175;
	private float defaultLongitude = (float) 120.400246;
	private static final int GO_BaiduMapActivity = 1234;
	private LatLng latlng;
	private BitmapDescriptor bitmap;
	private String h_latitude;
	private String h_longitude;
	private String tv_arce;
	/**
	 * True while custom-location mode is on, toggled by the right header button; map taps are
	 * ignored while it is false.
	 */
	private boolean is_zidingyi = false;
	/**
	 * Set by the first tap in custom mode and read on back, so a result is only returned after at
	 * least one point was picked.
	 */
	private boolean is_dianjimap = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(initBar(R.layout.baidumap), params);
		city = getIntent().getStringExtra("city");
		address = getIntent().getStringExtra("address");
		fayt = getIntent().getStringExtra("fayt");
		h_latitude = getIntent().getStringExtra("h_latitude");
		h_longitude = getIntent().getStringExtra("h_longitude");
		init();
	}

	private void init() {
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		infor.setText("百度地图 ");
		if (fayt != null) {
			right_tv.setText("自定义位置 ");
			right_tv.setOnClickListener(this);
		} else {
			right_tv.setText("");
		}
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// Animates to two levels below the map's maximum zoom around the default point; a marker
		// placed later re-centres the map without changing zoom.
		final float zoom = mBaiduMap.getMaxZoomLevel();
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(
				defaultLatitude, defaultLongitude), zoom - 2));
		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		// Passed-in coordinates take priority over geocoding; the literal "null" string is treated
		// like a missing value.
		if (h_latitude != null && !h_latitude.equals("") && !h_latitude.equals("null")) {
			mBaiduMap.clear();
			OverlayOptions marker = new MarkerOptions()
					.position(new LatLng(Double.parseDouble(h_latitude),
							Double.parseDouble(h_longitude)))
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.icon_marka));
			mBaiduMap.addOverlay(marker);
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(
					Double.parseDouble(h_latitude), Double
							.parseDouble(h_longitude))));
		} else {
			// Without both city and address, the search falls back to the address alone with an
			// empty city.
			if (city != null && address != null) {
				mSearch.geocode(new GeoCodeOption().city(city).address(address));
			} else {
				mSearch.geocode(new GeoCodeOption().city("").address(address));
			}
		}
		// Marker icon for tapped points (icon_markb), kept apart from the icon_marka used for the
		// geocoded or passed-in location.
		bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_markb);
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			/**
			 * 地图单击事件回调函数
			 * 
			 * @param point
			 *            点击的地理坐标
			 */
			public void onMapClick(LatLng point) {
				if (is_zidingyi) {
					is_dianjimap = true;
					double latitude = point.latitude;
					double longitude = point.longitude;
					// These static fields are what onClick formats into the result, so the last
					// tap is the one returned.
					Utility.latitude = latitude;
					Utility.longitude = longitude;
					System.out.println("latitude=" + latitude + ",longitude="
							+ longitude);

					// clear() removes every overlay, so the geocoded marker at latlng, when known, is
					// redrawn before the tapped marker is added.
					mBaiduMap.clear();
					if (latlng != null) {
						OverlayOptions marker = new MarkerOptions()
								.position(latlng)
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.icon_marka));
						mBaiduMap.addOverlay(marker);
					}
					LatLng ll = new LatLng(latitude, longitude);
					OverlayOptions tappedMarker = new MarkerOptions().position(ll).icon(
							bitmap);
					mBaiduMap.addOverlay(tappedMarker);
					// A separate GeoCoder per tap with its own listener, so this reverse result
					// updates address and tv_arce without touching the activity's handlers or
					// moving the map.
					GeoCoder coder = GeoCoder.newInstance();
					ReverseGeoCodeOption option = new ReverseGeoCodeOption();
					option.location(point);
					coder.reverseGeoCode(option);
					coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
						@Override
						public void onGetReverseGeoCodeResult(
								ReverseGeoCodeResult result) {
							if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR
									|| result.getAddressDetail() == null) {
								return;
							}
							address = result.getAddress();
							ReverseGeoCodeResult.AddressComponent detail = result.getAddressDetail();
							// Avoids repeating the name when city and province match; for example
							// city "X", province "X", district "Y" gives "XY" instead of "XXY".
							if (detail.city.equals(detail.province)) {
								tv_arce = detail.city + detail.district;
							} else {
								tv_arce = detail.province + detail.city
										+ detail.district;
							}
							Utility.getAddress = address;
							System.out.println("address=" + address);
						}

						@Override
						public void onGetGeoCodeResult(GeoCodeResult result) {

						}
					});

				}
			}

			/**
			 * 地图内 Poi 单击事件回调函数
			 * 
			 * @param poi
			 *            点击的 poi 信息
			 */
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_back_include_header:
			// trim() removes the trailing space set in init, so this matches both at start and
			// after "完成" was pressed; while custom mode is on, the text is "完成" and no result is
			// set.
			if (right_tv.getText().toString().trim().equals("自定义位置")) {
				if (is_dianjimap) {
					Intent resultIntent = new Intent();
					resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					resultIntent.putExtra("code", address);
					resultIntent.putExtra("tv_arce", tv_arce);
					resultIntent.putExtra("latitude",
							Tool.format(Utility.latitude));
					resultIntent.putExtra("longitude",
							Tool.format(Utility.longitude));
					setResult(GO_BaiduMapActivity, resultIntent);
				}
			}
			onBackKey();
			break;
		case R.id.tv_rightview_include_header:
			// Each press flips custom mode and the button label between "完成" and "自定义位置".
			if (!is_zidingyi) {
				is_zidingyi = true;
				right_tv.setText("完成");
			} else {
				is_zidingyi = false;
				right_tv.setText("自定义位置");
			}
			break;
		}
	}

	@Override
	protected void onPause() {
		// MapView needs these lifecycle calls forwarded to pause and resume its rendering.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		// mSearch holds a listener reference to this activity, so it is destroyed together with
		// the map.
		mSearch.destroy();
		super.onDestroy();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		}
		// Stored so later map taps can redraw this marker after clear() wipes the overlays.
		latlng = result.getLocation();
		mBaiduMap.clear();
		OverlayOptions marker = new MarkerOptions()
				.position(result.getLocation()).icon(
						BitmapDescriptorFactory
								.fromResource(R.drawable.icon_marka));
		mBaiduMap.addOverlay(marker);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
				.getLocation()));

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		}
		// Handled the same way as a forward result: keep the point, redraw one icon_marka marker
		// and centre on it.
		latlng = result.getLocation();
		mBaiduMap.clear();
		OverlayOptions marker = new MarkerOptions()
				.position(result.getLocation()).icon(
						BitmapDescriptorFactory
								.fromResource(R.drawable.icon_marka));
		mBaiduMap.addOverlay(marker);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
				.getLocation()));

	}
}
