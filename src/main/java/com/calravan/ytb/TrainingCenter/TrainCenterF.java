/*
 * Loads every recommended course in a single request (type "29", page 0, size 9999) and lists each
 * one in a TrainingTimeItemView. After loading, it records the trainingNo of the first course
 * listed in each "yyyy-MM" month, and a row shows its month label only if it is that course.
 * Pull-to-refresh empties the header container and reloads; load-more stays disabled.
 */
package com.calravan.ytb.TrainingCenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.TimeUtil;
import com.calravan.ytb.util.Tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrainCenterF extends BaseFragment implements View.OnClickListener {

    private View view;
    private CommonObjectAdapter adapterList;
    private XListView mylist;
    private LinearLayout recommendViewLL;

    private List<Object> datas = new ArrayList<>();
    /**
     * Maps a "yyyy-MM" key from trainingStartTime to the trainingNo of the first course in that
     * month, in list order. It is rebuilt on each load.
     */
    private Map<String, String> monthMap = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.f_live_center, container, false);
        init();
        getRecommendVideoList();
        return view;
    }

    private void init() {
        adapterList = new CommonObjectAdapter(datas);
        adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {

            @Override
            public View getItemView(List<Object> object, final int position, View convertView, ViewGroup parent) {
                ViewHolder holder = null;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = getLayoutInflater().inflate(R.layout.view_clean, null);
                    holder.content = convertView.findViewById(R.id.content_ll);
                    // The item view is created and added to content_ll only once per new row. A
                    // recycled row is rebound through showData.
                    holder.trainingTimeItemView = new TrainingTimeItemView(getActivity());
                    holder.content.addView(holder.trainingTimeItemView);
                    convertView.setTag(R.id.video_series_adapter, holder);
                } else {
                    holder = (ViewHolder) convertView.getTag(R.id.video_series_adapter);
                }
                Map<String, Object> stringObjectMap = (Map<String, Object>) datas.get(position);

                holder.trainingTimeItemView.showData(stringObjectMap);
                String monthKey = TimeUtil.stringDate2Str(""+stringObjectMap.get("trainingStartTime"), "yyyy-MM");
                String trainingNo = ""+stringObjectMap.get("trainingNo");
                MyLog.i("getRecommendCourse",trainingNo+" : "+monthMap.get(monthKey));
                // Example: if the "...-03" key maps to course A, then A's row shows the month
                // label and a later March row B hides it. Two rows with the same trainingNo in one
                // month would both show it.
                if(trainingNo.equals(monthMap.get(monthKey))){
                    holder.trainingTimeItemView.getMonthTV().setVisibility(View.VISIBLE);
                }else
                    holder.trainingTimeItemView.getMonthTV().setVisibility(View.INVISIBLE);
                return convertView;
            }

            @Override
            public void updateListoneView(View view, int position) {

            }

            class ViewHolder {
                LinearLayout content;
                TrainingTimeItemView trainingTimeItemView;
            }
        });
        // An empty vertical header for the list. It is given AbsListView.LayoutParams because it
        // is a list child, and it is emptied on each refresh.
        recommendViewLL = new LinearLayout(getActivity());
        recommendViewLL.setOrientation(LinearLayout.VERTICAL);
        recommendViewLL.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        mylist = (XListView) view.findViewById(R.id.list_view);
        mylist.setPullLoadEnable(false);
        mylist.addHeaderView(recommendViewLL);
        mylist.setAdapter(adapterList);
        mylist.setDividerHeight(0);
        mylist.setDivider(null);
        mylist.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                recommendViewLL.removeAllViews();
                getRecommendVideoList();
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    private void getRecommendVideoList() {
        loadingDialog.show();
        // Both the rows and the month map are cleared before the request, so the list shows empty
        // while loading and no month label can point at an old course.
        datas.clear();
        monthMap.clear();
        adapterList.updateListView(datas);
        InterFace.getRecommendCourse("29", 0, 9999, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base object, Exception e) {
                MyLog.i(tag, "getRecommendCourse getResult" + object.getResult());
                if (BaseInterFace.SUCCESS.equals(object.getCode())) {
                    // A null or non-list result adds nothing, and the list stays empty.
                    if(object.getResult()!=null&&object.getResult() instanceof List){
                        List<Map<String,Object>> courses = (List) object.getResult();
                        datas.addAll(courses);

                        // 每个月份只记录第一条培训的编号，用于显示月份标签
                        for (Map<String,Object> course:(List<Map<String,Object>>) (List) datas){
                            String monthKey = TimeUtil.stringDate2Str(""+course.get("trainingStartTime"), "yyyy-MM");
                            String trainingNo = ""+course.get("trainingNo");
                            if(!monthMap.keySet().contains(monthKey))
                                monthMap.put(monthKey,trainingNo);
                        }
                    }
                }
                MyLog.i("getRecommendCourse","monthMap: "+monthMap);
                // Runs whether or not the request succeeded, so the adapter is refreshed and the
                // loading dialog closes in both cases.
                adapterList.updateListView(datas);
                onLoad();
            }
        });
    }


    /**
     * Ends the refresh and load-more states, stamps the refresh time and dismisses the loading
     * dialog.
     */
    private void onLoad() {
        mylist.stopRefresh();
        mylist.stopLoadMore();
        mylist.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
        loadingDialog.dismiss();
    }

    @Override
    public void onClick(View v) {

    }
}
