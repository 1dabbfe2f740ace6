/*
 * Lets the user pick a province, city and area on three linked wheels and reports the choice
 * through OnCitiesDialogListener. initData splits the flat province, city and area lists into maps
 * keyed by parent id, and it must run before the wheels get adapters. updateCities refills the
 * city wheel for the selected province and then calls updateAreas, which refills the area wheel
 * and records its first entry as the current area. Wheel change and scroll-finish callbacks redo
 * the levels below the wheel that moved. Confirm builds an address string, calls the listener's
 * two back methods, and dismisses the dialog.
 */
package com.calravan.ytb.customView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calravan.ytb.R;
import com.calravan.ytb.customView.wheel.OnWheelChangedListener;
import com.calravan.ytb.customView.wheel.OnWheelScrollListener;
import com.calravan.ytb.customView.wheel.WheelView;
import com.calravan.ytb.customView.wheel.adapters.ArrayWheelAdapter;
import com.calravan.ytb.model.Area;
import com.calravan.ytb.model.City;
import com.calravan.ytb.model.Province;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CitiesDialog extends Dialog implements OnWheelChangedListener, View.OnClickListener, OnWheelScrollListener {
	private final Context context;
	private WheelView province;
	private WheelView city;
	private WheelView area;
	private Button confirm;
	private Button cancle;
	private String[] mProvinceDatas;
	private String[] mProvinceIdDatas;
	private String mCurrentProviceName;
	private String mCurrentCityName;
	private String mCurrentAreaName = "";
	private String mCurrentAreaID = "";
	private String mCurrentProviceID;
	private String mCurrentCityID;
	/**
	 * Element 0 must be the Province list, 1 the City list and 2 the Area list, as the casts in
	 * initData require.
	 */
	private final List<Object> list;
	private String address;
	/**
	 * Only hides the area wheel; the area is still tracked and passed to the listener.
	 */
	private boolean showArea = true;
	/**
	 * Province id mapped to the cities whose father id equals it; the area map below does the same
	 * for city id to areas.
	 */
	private final Map<String, List<City>> mCitisDatasMap = new HashMap<>();
	private final Map<String, List<Area>> mAreaDatasMap = new HashMap<>();
	private final OnCitiesDialogListener oncitiesdialoglistener;
	/**
	 * Children of the current province and city; their indexes match the city and area wheel
	 * positions.
	 */
	private final List<City> citylist = new ArrayList<>();
	private final List<Area> arealist = new ArrayList<>();

	public CitiesDialog(Context context, int theme, List<Object> list, OnCitiesDialogListener onCitiesDialogListener) {
		super(context, theme);
		this.context = context;
		this.list = list;
		this.oncitiesdialoglistener = onCitiesDialogListener;
	}

	public CitiesDialog(Context context, int theme, List<Object> list, boolean showArea, OnCitiesDialogListener onCitiesDialogListener) {
		super(context, theme);
		this.context = context;
		this.list = list;
		this.showArea = showArea;
		this.oncitiesdialoglistener = onCitiesDialogListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_wheel_layout);
		// Must come before the province adapter, which reads mProvinceDatas built here.
		initData();
		province = (WheelView) findViewById(R.id.id_province);
		city = (WheelView) findViewById(R.id.id_city);
		area = (WheelView) findViewById(R.id.id_area);
		confirm = (Button) findViewById(R.id.id_confirmButn);
		cancle = (Button) findViewById(R.id.id_cancelButn);
		if (showArea) {
			area.setVisibility(View.VISIBLE);
		} else {
			area.setVisibility(View.GONE);
		}
		province.setViewAdapter(new ArrayWheelAdapter<>(context, mProvinceDatas));

		province.addScrollingListener(this);
		city.addScrollingListener(this);
		area.addScrollingListener(this);

		// 设置可见条目数量
		province.setVisibleItems(5);
		city.setVisibleItems(5);
		area.setVisibleItems(5);
		// Fills the city and area wheels for the province wheel's current item so all three wheels
		// start consistent.
		updateCities();

		confirm.setOnClickListener(this);
		cancle.setOnClickListener(this);
	}

	/**
	 * 根据当前的城市，更新地区WheelView的信息
	 */
	private void updateAreas() {
		int pCurrent = city.getCurrentItem();
		arealist.clear();
		mCurrentCityName = "";
		mCurrentCityID = "";
		// With no cities the city name and id stay empty and no areas are loaded.
		if (citylist != null && citylist.size() > 0) {
			mCurrentCityName = citylist.get(pCurrent).getCity();
			mCurrentCityID = citylist.get(pCurrent).getCityID();
			// initData stores a list, possibly empty, for every city id, and each city here comes
			// from that same source.
			arealist.addAll(mAreaDatasMap.get(mCurrentCityID));
		}
		if (arealist != null && arealist.size() >0) {
			String[] areas = new String[arealist.size()];
			for (int i = 0; i < areas.length; i++) {
				areas[i] = arealist.get(i).getArea();
			}
			area.setViewAdapter(new ArrayWheelAdapter<>(context, areas));
		} else {
			// A single blank entry keeps the wheel showing one row instead of nothing.
			String[] areas = new String[]{""};
			area.setViewAdapter(new ArrayWheelAdapter<>(context, areas));
		}
		// Resetting to the first row keeps the recorded area in step with what the wheel displays.
		area.setCurrentItem(0);
		if (arealist != null && arealist.size() > 0) {
			mCurrentAreaName = arealist.get(0).getArea();
			mCurrentAreaID = arealist.get(0).getAreaID();
		} else {
			mCurrentAreaName = "";
			mCurrentAreaID = "";
		}
	}

	/**
	 * 根据当前的省，更新市WheelView的信息
	 */
	private void updateCities() {
		int pCurrent = province.getCurrentItem();
		citylist.clear();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		mCurrentProviceID = mProvinceIdDatas[pCurrent];
		// initData stores a list for every province id, so the selected index always finds an
		// entry.
		citylist.addAll(mCitisDatasMap.get(mCurrentProviceID));
		if (citylist != null && citylist.size() >0) {
			String[] cities = new String[citylist.size()];
			for (int i = 0; i < cities.length; i++) {
				cities[i] = citylist.get(i).getCity();
			}
			city.setViewAdapter(new ArrayWheelAdapter<>(context, cities));
		} else {
			String[] cities = new String[]{""};
			city.setViewAdapter(new ArrayWheelAdapter<>(context, cities));
		}
		city.setCurrentItem(0);
		updateAreas();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// A province change cascades into cities and then areas; a city change only reloads areas.
		if (wheel == province) {
			updateCities();
		} else if (wheel == city) {
			updateAreas();
		} else if (wheel == area) {
			mCurrentAreaName = arealist.get(area.getCurrentItem()).getArea();
			mCurrentAreaID = arealist.get(area.getCurrentItem()).getAreaID();
		}
	}

	private void initData() {
		List<Province> provincelist = (List<Province>) list.get(0);
		List<City> citylist = (List<City>) list.get(1);
		List<Area> arealist=(List<Area>) list.get(2);

		/**
		 * 所有省
		 */
		mProvinceDatas = new String[provincelist.size()];
		mProvinceIdDatas = new String[provincelist.size()];
		for (int i = 0; i < provincelist.size(); i++) {
			mProvinceDatas[i] = provincelist.get(i).getProvince();
			mProvinceIdDatas[i] = provincelist.get(i).getProvinceID();
			/**
			 * 遍历所有city的数据
			 */
			List<City> ccitylist =  new ArrayList<City>();
			// Each province scans every city, so the work grows as provinces times cities; cities
			// whose father id matches no province never appear.
			for (City city : citylist) {
				if (city.getFatherID().equals(provincelist.get(i).getProvinceID())) {
					ccitylist.add(city);
				}
			}
			mCitisDatasMap.put(mProvinceIdDatas[i], ccitylist);
		}

		// Every city gets an entry even with no areas, so later lookups by city id find a list.
		for (City city : citylist) {
			/**
			 * 遍历所有area的数据
			 */
			List<Area> aarealist =  new ArrayList<Area>();
			for (Area area : arealist) {
				if (area.getFatherID().equals(city.getCityID())) {
					aarealist.add(area);
				}
			}
			mAreaDatasMap.put(city.getCityID(), aarealist);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_confirmButn:
			// For the four named municipalities the address skips the city name and the province
			// name is reported.
			if (!mCurrentProviceName.equals("北京市") && !mCurrentProviceName.equals("天津市") && !mCurrentProviceName.equals("上海市") && !mCurrentProviceName.equals("重庆市")) {
				address = mCurrentProviceName + mCurrentCityName
						+ mCurrentAreaName;
				// A city name containing that character reports the city; any other non-empty city
				// reports the area name; an empty city reports the province.
				if (mCurrentCityName.indexOf("市") != -1) {
					oncitiesdialoglistener.back(mCurrentCityName, mCurrentCityID);//市
				} else if (!mCurrentCityName.equals("")) {
					oncitiesdialoglistener.back(mCurrentAreaName, mCurrentCityID);//县
				} else {
					oncitiesdialoglistener.back(mCurrentProviceName, mCurrentCityID);//省直辖
				}
			} else {
				address = mCurrentProviceName + mCurrentAreaName;
				oncitiesdialoglistener.back(mCurrentProviceName, mCurrentCityID);//省直辖
			}
			// Runs after whichever branch above, so each confirm makes two listener calls, first
			// the short form and then the full address with all three ids.
			oncitiesdialoglistener.back(address, mCurrentAreaID, mCurrentCityID, mCurrentProviceID);
			dismiss();
			break;
		case R.id.id_cancelButn:
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		if (wheel == province) {
			updateCities();
		} else if (wheel == city) {
			updateAreas();
		} else if (wheel == area) {
			// With no areas the values set by updateAreas, both empty, are left as they are.
			if (arealist.size() > 0) {
				mCurrentAreaName = arealist.get(area.getCurrentItem()).getArea();
				mCurrentAreaID = arealist.get(area.getCurrentItem()).getAreaID();
			}
		}
		System.out.println("AreaName:" + mCurrentAreaName);
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
	}

	public interface OnCitiesDialogListener {
		void back(String address, String areaID);

		void back(String address, String areaID, String cityID, String proviceID);
	}

}
