/*
 * Shows a full-screen popup with three linked wheels for picking a province, then a city in it,
 * then an area in that city. The data is a list of maps cached in YTBApplication.provinceList:
 * each province map holds "province" and "cityList", each city map holds "city" and "areaList",
 * and each area map holds "area". When the cache is empty, it is fetched over the network and
 * stored there. Every level starts at its first entry, and each finished scroll refills the levels
 * below. The confirm button hands the three selected maps, or null for an empty level, to the
 * listener and closes the popup.
 */
package com.calravan.ytb.QFView;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.customView.wheel.OnWheelScrollListener;
import com.calravan.ytb.customView.wheel.WheelView;
import com.calravan.ytb.customView.wheel.adapters.ArrayWheelAdapter;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;

import java.util.List;
import java.util.Map;

public class QFSelectAreaView implements View.OnClickListener, OnWheelScrollListener{
	
	private final Context context;
	private PopupWindow popupWindow;
	private WheelView province,city,area;
	/**
	 * The raw maps currently selected at each level; each is null when its level has no entries.
	 */
	private Object selectProvince,selectCity,selectArea;
	private OnSelectCompleteListener selectCompleteListener;
	private ProgressBar progress;
	
	/**
	 * Builds and immediately shows the popup; without a listener, confirming only closes it.
	 */
	public static QFSelectAreaView show(Context context){
		QFSelectAreaView qf = new QFSelectAreaView(context);
		qf.showPopWindow();
		return qf;
	}
	
	public static QFSelectAreaView show(Context context,OnSelectCompleteListener listener){
		QFSelectAreaView qf = new QFSelectAreaView(context);
		qf.setSelectCompleteListener(listener);
		qf.showPopWindow();
		return qf;
	}
	
	
	public QFSelectAreaView(Context context) {
		this.context=context;
		initView();
	}

	private void initView(){
		LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        View contentView = mLayoutInflater.inflate(R.layout.view_area_select,null);
        province = (WheelView) contentView.findViewById(R.id.province);
        province.addScrollingListener(this);
        province.setVisibleItems(5);
        city = (WheelView) contentView.findViewById(R.id.city);
        city.addScrollingListener(this);
        city.setVisibleItems(5);
        area = (WheelView) contentView.findViewById(R.id.area);
        area.addScrollingListener(this);
        area.setVisibleItems(5);
        Button determine = (Button) contentView.findViewById(R.id.determine);
        determine.setOnClickListener(this);
        Button cancel = (Button) contentView.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        progress = (ProgressBar)contentView.findViewById(R.id.progress);
        progress.setVisibility(View.GONE);
        // Full-screen and focusable, so it takes touches and key input ahead of the activity
        // beneath it.
        popupWindow = new PopupWindow(contentView, 
        		ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
        Drawable dw = context.getResources().getDrawable(R.drawable.toumin);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setAnimationStyle(0);
        popupWindow.setFocusable(true);
        popupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	public void showPopWindow(){
		// dismissView nulls popupWindow, so showing again after a dismiss rebuilds the whole view
		// and its wheels.
		if(popupWindow==null){
			initView();
		}
		// While the fetch runs, the progress bar shows and the wheels stay empty. On success the
		// list is cached application-wide so later popups skip the request; on failure the server
		// message is shown as a toast.
		if(YTBApplication.provinceList==null){
			progress.setVisibility(View.VISIBLE);
			InterFace.getPrvcitareList(new QFHttpInterface.RequestDataCallBack() {
				
				@Override
				public void completeback(Base model, Exception e) {
					if(BaseInterFace.SUCCESS.equals(model.getCode())&&model.getResult()!=null&&model.getResult() instanceof List<?>){
						
						YTBApplication.provinceList=(List) model.getResult();
						showProvince();
					}else{
						YTBApplication.showToast(model.getMessage());
					}
					progress.setVisibility(View.GONE);
				}
			});
		}else{
			showProvince();
		}
		
		// The popup is only shown for an Activity context, anchored at the bottom of its decor
		// view; other contexts still load data but display nothing.
		if(context!=null&&context instanceof Activity){
			popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), 
					Gravity.BOTTOM, 0, 0);
		}
	}
	
	private void showProvince(){
		// With no data, every wheel is emptied and all three selections are cleared.
		if(YTBApplication.provinceList==null){
			selectProvince=null;
			province.setViewAdapter(null);
			showCity(null);
			selectCity=null;
			selectArea=null;
			city.setViewAdapter(null);
			area.setViewAdapter(null);
		}else{
			String[] province_array = new String[YTBApplication.provinceList.size()];
			// String.valueOf turns a missing key into the text "null" rather than failing.
			for(int i=0;i<YTBApplication.provinceList.size();i++)
				province_array[i]=String.valueOf(((Map<String, Object>) YTBApplication.provinceList.get(i)).get("province"));
			// Preselecting the first province also preselects its first city and that city's first
			// area through showCity and showArea.
			selectProvince=YTBApplication.provinceList.get(0);
			province.setViewAdapter(new ArrayWheelAdapter<String>(context, province_array));
			province.setCurrentItem(0);
			
			List<Map<String,Object>> citys = (List<Map<String, Object>>) 
					((Map<String, Object>) selectProvince).get("cityList");
		
			showCity(citys);
		}
	}
	
	private void showCity(List<?> citys){
		// An empty or absent city list clears the city wheel and, through showArea(null), the area
		// wheel as well.
		if(citys==null||citys.size()==0){
			selectCity=null;
			city.setViewAdapter(null);
			showArea(null);
		}else{
			
			String[] city_array = new String[citys.size()];
			for(int i=0;i<citys.size();i++)
				city_array[i]=String.valueOf(((Map<String, Object>) citys.get(i)).get("city"));
			selectCity=citys.get(0);
			city.setViewAdapter(new ArrayWheelAdapter<String>(context, city_array));
			city.setCurrentItem(0);
			
			List<?> areas = (List<?>) ((Map<String, Object>) selectCity).get("areaList");
			showArea(areas);
		}
	}
	
	private void showArea(List<?> areas){
		if(areas==null||areas.size()==0){
			selectArea=null;
			area.setViewAdapter(null);
		}else{
			
			String[] area_array = new String[areas.size()];
			for(int i=0;i<areas.size();i++)
				area_array[i]=String.valueOf(((Map<String, Object>) areas.get(i)).get("area"));
			selectArea=areas.get(0);
			area.setViewAdapter(new ArrayWheelAdapter<String>(context, area_array));
			area.setCurrentItem(0);
		}
	}
	
	private void dismissView(){
		if(popupWindow!=null){
			popupWindow.dismiss();
			popupWindow=null;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kong_bai_view:
			dismissView();
			break;
		case R.id.cancel:
			dismissView();
			break;
		case R.id.determine:
			if(selectCompleteListener!=null){
				selectCompleteListener.onSelectComplete(selectProvince, selectCity, selectArea);
			}
			dismissView();
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		// Each wheel reads its item from the selection one level up, so selections must stay
		// consistent from the top down. A province change refills cities and areas at index 0, a
		// city change refills areas, and an area change touches nothing else.
		if(wheel==province){
			selectProvince=YTBApplication.provinceList.get(province.getCurrentItem());
			showCity((List<?>) ((Map<String, Object>) selectProvince).get("cityList"));
		}else if(wheel==city){
			selectCity=((List<?>)((Map<String, Object>)selectProvince).get("cityList")).get(city.getCurrentItem());
			showArea((List<?>) ((Map<String, Object>) selectCity).get("areaList"));
		}else if(wheel==area){
			selectArea=((List<?>)((Map<String, Object>)selectCity).get("areaList")).get(area.getCurrentItem());
		}
	}

	public void setSelectCompleteListener(
			OnSelectCompleteListener selectCompleteListener) {
		this.selectCompleteListener = selectCompleteListener;
	}



	public interface OnSelectCompleteListener{
		void onSelectComplete(Object selectProvince,Object selectCity,Object selectArea);
	}
}
