/*
 * Shows a pull-to-refresh list of examinations that the user can filter by series and by status,
 * with one shared popup list serving both filters. onCreate sets up the navigation bar, then calls
 * initView for the status options, the main list and its refresh listeners, then
 * initScreenListView for the filter adapters and the popup. That order matters because the popup
 * anchors to screenLL, which only initView looks up. The chosen filters live in selectClassNo and
 * selectScreenType. Picking an option in either popup sets its field, retitles the header and
 * reloads from page zero through getData(false).
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;
import com.calravan.ytb.view.OpenTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全部执兽考试列表
 */
public class AllExaminationA extends BaseActivity implements View.OnClickListener {
    private XListView listView;

    /**
     * Holds every loaded exam row across pages. It is final and changed in place (cleared or
     * appended) rather than replaced, so adapterList keeps pointing at the same list.
     */
    private final List<Object> datas = new ArrayList<>();

    private CommonObjectAdapter adapterList;

    //选择筛选项
    private LinearLayout screenLL;
    //选择系列
    private OpenTitleView screen1;//系列
    //选择状态
    private OpenTitleView screen2;//状态
//    筛选列表
    private CommonObjectAdapter classAdapter;
    private CommonObjectAdapter screenAdapter;
//    选中的系列ID
    private String selectClassNo = "";
    //选择的状态
    private String selectScreenType = "";

    /**
     * Starts empty and is replaced by the server list in getClassDatas, so classAdapter must be
     * handed the new list through updateListView. Being empty is how onClick knows the series list
     * has not been fetched yet.
     */
    private List<Object> classDatas = new ArrayList<>();
    private final List<Object> screenDatas = new ArrayList<>();
    /**
     * One popup serves both filter buttons; onClick swaps its adapter before each show.
     */
    private ListPopupWindow mListPop;

    @Override
    public void onClick(View v){
        switch(v.getId()){
            case R.id.screen_1:
                // The series list is requested only while classDatas is empty. The popup opens at
                // once and fills in when the callback calls updateListView. After any response the
                // list holds at least the placeholder row, so later clicks do not fetch again.
                if (classDatas.size() == 0) {
                    getClassDatas();
                }
                mListPop.setAdapter(classAdapter);
                mListPop.show();
                break;
            case R.id.screen_2:
                // Rebinding before showing makes the highlighted row match the current
                // selectScreenType.
                screenAdapter.updateListView(screenDatas);
                mListPop.setAdapter(screenAdapter);
                mListPop.show();
                break;
        }
    }

    private void initView() {
        // Each status option maps a label ("name") to the value sent as the status filter
        // ("value"). The first option has an empty value, which means no status filter, and its
        // label "状态" doubles as the unfiltered header title. The other three send "0", "1" and
        // "2".
        Map<String, String> statusOption = new HashMap<>();
        statusOption.put("name", "状态");
        statusOption.put("value", "");
        screenDatas.add(statusOption);
        statusOption = new HashMap<>();
        statusOption.put("name", "未开始");
        statusOption.put("value", "0");
        screenDatas.add(statusOption);

        statusOption = new HashMap<>();
        statusOption.put("name", "进行中");
        statusOption.put("value", "1");
        screenDatas.add(statusOption);

        statusOption = new HashMap<>();
        statusOption.put("name", "已结束");
        statusOption.put("value", "2");
        screenDatas.add(statusOption);

        screenLL = findViewById(R.id.screen_ll);
        screen1 = findViewById(R.id.screen_1);
        screen1.setOnClickListener(this);

        screen2 = findViewById(R.id.screen_2);
        screen2.setOnClickListener(this);

        adapterList = new CommonObjectAdapter(datas);
        adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(List<Object> list, int index, View view, ViewGroup parent) {
                ViewHolder holder;
                // Recycles row views through a ViewHolder; each new row wraps one
                // ExaminationItemView inside the content_ll of view_clean.
                if (view == null) {
                    holder = new ViewHolder();
                    view = getLayoutInflater().inflate(R.layout.view_clean, null);
                    holder.content = view.findViewById(R.id.content_ll);
                    holder.itemView = new ExaminationItemView(AllExaminationA.this);
                    holder.content.addView(holder.itemView);
                    view.setTag(holder);
                }
                else {
                    holder = (ViewHolder) view.getTag();
                }
                // Reads the row from datas rather than from the list argument, and assumes every
                // row is a map.
                Map<String, Object> data = (Map<String, Object>) datas.get(index);
                holder.itemView.showData(data);
                return view;
            }

            @Override
            public void updateListoneView(View oneView, int index) {

            }

            class ViewHolder {
                LinearLayout content;
                ExaminationItemView itemView;
            }


        });
        listView = findViewById(R.id.list_view);
        // Load-more stays off until a response shows the server has more rows than are held;
        // getData switches it on.
        listView.setPullLoadEnable(false);
        listView.setAdapter(adapterList);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Pull-down reloads from page zero with the current filters, while load-more
                // appends the next page.
                getData(false);
            }

            @Override
            public void onLoadMore() {
                getData(true);
            }
        });
    }

    private void initScreenListView() {
        classAdapter = new CommonObjectAdapter(classDatas);
        classAdapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(List<Object> list, int index, View view, ViewGroup parent) {
                ViewHolder holder;
                if (view == null) {
                    holder = new ViewHolder();
                    view = getLayoutInflater().inflate(R.layout.item_screen_data, null);
                    holder.textView = view.findViewById(R.id.title_tv);
                    holder.imageView = view.findViewById(R.id.select_state);
                    view.setTag(holder);
                }
                else {
                    holder = (ViewHolder) view.getTag();
                }
                Map<String, Object> data = (Map<String, Object>) classDatas.get(index);
                holder.textView.setText(String.valueOf(data.get("class_name")));
                // Highlights the row whose class_id, as a string, equals selectClassNo. With an
                // empty selection no row is highlighted, not even the placeholder whose id is "".
                if(!StringUtil.checkNull(selectClassNo) && selectClassNo.equals(String.valueOf(data.get("class_id")))){
                    holder.textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_3, null));
                    holder.imageView.setVisibility(View.VISIBLE);
                }
                else {
                    holder.textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text5, null));
                    holder.imageView.setVisibility(View.GONE);
                }
                // The listener is attached on every bind so it captures the data of the row now
                // shown in this recycled view.
                holder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Choosing the placeholder row sets selectClassNo to "", which clears the
                        // series filter. The title then reads "系列" and the check below greys it.
                        selectClassNo = String.valueOf(data.get("class_id"));
                        screen1.getTitelTV().setText(String.valueOf(data.get("class_name")));
                        if("系列".equals(screen1.getTitelTV().getText())){
                            screen1.getTitelTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text4, null));
                        }else{
                            screen1.getTitelTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_3, null));
                        }
                        // Reloads from the first page with the new filter, then closes the popup.
                        getData(false);
                        mListPop.dismiss();
                    }
                });
                return view;
            }

            @Override
            public void updateListoneView(View oneView, int index) {

            }

            class ViewHolder {
                TextView textView;
                QFImageView imageView;
            }
        });

        screenAdapter = new CommonObjectAdapter(screenDatas);
        screenAdapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(List<Object> list, int index, View view, ViewGroup parent) {
                ViewHolder holder;
                if (view == null) {
                    holder = new ViewHolder();
                    view = getLayoutInflater().inflate(R.layout.item_screen_data, null);
                    holder.textView = view.findViewById(R.id.title_tv);
                    holder.imageView = view.findViewById(R.id.select_state);
                    view.setTag(holder);
                }
                else {
                    holder = (ViewHolder) view.getTag();
                }
                Map<String, Object> data = (Map<String, Object>) screenDatas.get(index);
                holder.textView.setText(String.valueOf(data.get("name")));
                MyLog.i("initScreenListView",selectScreenType+" = "+data.get("value"));
                // The option values are Strings, so equals compares like with like. An empty
                // selection highlights nothing, including the "状态" row.
                if(!StringUtil.checkNull(selectScreenType) && selectScreenType.equals(data.get("value"))){
                    holder.textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_3, null));
                    holder.imageView.setVisibility(View.VISIBLE);
                }
                else {
                    holder.textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text5, null));
                    holder.imageView.setVisibility(View.GONE);
                }
                holder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Choosing "状态" stores "", which clears the status filter.
                        selectScreenType = String.valueOf(data.get("value"));
                        screen2.getTitelTV().setText(String.valueOf(data.get("name")));
                        if("状态".equals(screen2.getTitelTV().getText())){
                            screen2.getTitelTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text4, null));
                        }else{
                            screen2.getTitelTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_3, null));
                        }
                        getData(false);
                        mListPop.dismiss();
                    }
                });
                return view;
            }

            @Override
            public void updateListoneView(View oneView, int index) {

            }

            class ViewHolder {
                TextView textView;
                QFImageView imageView;
            }
        });

        // The popup spans the full width and opens just below the filter bar screenLL, shifted
        // down by one unit scaled by Config.DENSITY.
        mListPop = new ListPopupWindow(this);
        mListPop.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.whit_backgroud_50, null));
        mListPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mListPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mListPop.setVerticalOffset((int)(1 * Config.DENSITY));
        mListPop.setAnchorView(screenLL);
    }

    /**
     * 获取考试系列
     */
    private void getClassDatas(){
        MyLog.i("getClassData", "screenDatas: "+screenDatas);
        InterFace.getExaminationSeriesList(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base data, Exception e) {
                MyLog.i(tag, "getRecommendCourse getResult"+data.getResult());
                // The server list replaces classDatas only when the code is SUCCESS and the result
                // is a List; otherwise the current list is kept.
                if(BaseInterFace.SUCCESS.equals(data.getCode()) && data.getResult() != null &&data.getResult() instanceof List){
                    classDatas = (List<Object>)data.getResult();
                }
                Map<String, String> placeholder = new HashMap<>();
                placeholder.put("class_name", "系列");
                placeholder.put("class_id", "");
                // Puts the "系列" row, with an empty class_id, first so the user can clear the
                // series filter.
                classDatas.add(0, placeholder);
                classAdapter.updateListView(classDatas);
            }
        });
    }


    private void getData(boolean isMore) {
        // A fresh load empties datas before the request, which makes the page index computed below
        // 0.
        if (!isMore) {
            datas.clear();
        }
        // The page index is datas.size() / 10 with a page size of 10. For example, with 20 rows
        // held, load-more asks for page 2. The three empty strings leave the other filters unset.
        InterFace.getExaminationList2(selectClassNo, selectScreenType, "", "", "", datas.size() / 10, 10,
                new QFHttpInterface.RequestDataCallBack() {

                    @Override
                    public void completeback(Base data, Exception e) {
                        // If the code is not SUCCESS, datas stays as it is, but the list is still
                        // rebound and the loading indicators are still stopped.
                        if (InterFace.SUCCESS.equals(data.getCode())) {
                            if (data.getResult() != null && data.getResult() instanceof List) {
                                datas.addAll((List<Object>) data.getResult());
                            }
                        }
                        adapterList.updateListView(datas);
                        // Load-more stays on only while fewer rows are held than the server's
                        // count. For example, a count of 23 with 20 held keeps it on, and 23 held
                        // turns it off.
                        listView.setPullLoadEnable(datas.size() < data.getCount());
                        onLoad();
                    }
                });
    }

    /**
     * Stops both the header and footer indicators whichever one triggered the load, stamps the
     * refresh time and dismisses the inherited loadingDialog.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
        loadingDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initNavBar(R.layout.a_all_examination), params);
        getTitleTV().setText("全部执兽");
        getRightIV().setVisibility(View.VISIBLE);
        getRightIV().setColorFilter(ResourcesCompat.getColor(getResources(), R.color.gray_dark_bg, null));
        getRightIV().setImageResource(R.drawable.rili);
        // The calendar icon logs module record "A0072", then opens TimerListA with dataType "9".
        getRightIV().setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                InterFaceZhao.modularRecord("A0072",null);
                Intent intent = new Intent();
                intent.setClass(AllExaminationA.this, TimerListA.class);
                intent.putExtra("dataType","9");
                goActivity(intent);
            }
        });
        initView();
        initScreenListView();

        // The intent extras classId and className can preset the series filter. The header title
        // changes only when neither value is null or empty according to checkNull.
        selectClassNo = StringUtil.nonEmpty(getIntent().getStringExtra("classId"));
        String className = StringUtil.nonEmpty(getIntent().getStringExtra("className"));
        if(!StringUtil.checkNull(selectClassNo) && !StringUtil.checkNull(className)){
            screen1.getTitelTV().setText(className);
            screen1.getTitelTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_3, null));
        }

        // First load, with any series preset from the intent already applied.
        getData(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }
}
