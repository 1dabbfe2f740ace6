/*
 * Shows the live tab as a pull-to-refresh list. Its header holds a banner, an optional "latest
 * live" section and a "series live" title, and the rows below it are pages of live series. Loading
 * is chained: addAd adds the banner and requests recommended items, and that callback adds the
 * series title and then loads the first page of series. Refresh clears the header and runs the
 * same chain again, while load-more appends the next page. datas is the one backing list shared
 * with the adapter, and its size decides which page is requested next.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.SeriesCourseListA;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.Classification;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.WheelView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LiveCenterF extends BaseFragment {

    private View view;
    private XListView mylist;
    private CommonObjectAdapter adapterList;
    /**
     * Backing list for the adapter rows, each entry a series map from the server. Its size also
     * serves as the paging cursor.
     */
    private List<Object> datas = new ArrayList<>();
    /**
     * List header container that refresh empties and rebuilds.
     */
    private LinearLayout recommendViewLL;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.f_live_center, container, false);
        // init must run before addAd, because addAd adds to the recommendViewLL that init creates;
        // both run here, so loading starts as soon as the view exists.
        init();
        addAd();
        return view;
    }

    private void init() {
        adapterList = new CommonObjectAdapter(datas);
        adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(final List<Object> list, final int position, View convertView, ViewGroup parent) {
                // Row views are reused: a holder is built only for a new row, stored under the
                // R.id.video_series_adapter tag key and read back on every bind.
                if (convertView == null) {
                    ViewHolder holder = new ViewHolder();
                    convertView = getLayoutInflater().inflate(R.layout.view_clean, null);
                    holder.content = convertView.findViewById(R.id.content_ll);
                    holder.seriesItemView = new SeriesItemView(getActivity());
                    holder.content.addView(holder.seriesItemView);
                    convertView.setTag(R.id.video_series_adapter, holder);
                }
                final ViewHolder holder = (ViewHolder) convertView.getTag(R.id.video_series_adapter);
                // Reads from datas rather than the list argument. Each bind sets a new click
                // listener that captures this row's map.
                final Map<String, Object> map = (Map<String, Object>) datas.get(position);
                holder.seriesItemView.showLiveSeriesData(map);
                // 系列课详情
                holder.seriesItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyLog.i("onClick", "map: " + map);
                        // The row map is turned into a Classification, and only its classId is
                        // passed on to SeriesCourseListA.
                        Classification classification = Classification.getClassification(map);
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), SeriesCourseListA.class);
                        intent.putExtra("classId", classification.getClassId());
                        goActivity(intent);
                    }
                });
                return convertView;
            }

            @Override
            public void updateListoneView(View view, int page) {
            }

            class ViewHolder {
                SeriesItemView seriesItemView;
                LinearLayout content;
            }
        });

        recommendViewLL = new LinearLayout(getActivity());
        recommendViewLL.setOrientation(LinearLayout.VERTICAL);
        recommendViewLL.setBackgroundColor(ResourcesCompat.getColor(this.getResources(), R.color.white, null));
        recommendViewLL.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

        mylist = view.findViewById(R.id.list_view);
        // Load-more starts enabled, and getSeriesList switches it after each page according to the
        // server's total count.
        mylist.setPullLoadEnable(true);
        // The header is added before setAdapter, an order that older Android ListView versions
        // require.
        mylist.addHeaderView(recommendViewLL);

        mylist.setAdapter(adapterList);
        mylist.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh rebuilds the whole header, and through the callback chain it also
                // reloads the series from the first page.
                recommendViewLL.removeAllViews();
                addAd();
            }

            @Override
            public void onLoadMore() {
                getSeriesList(true);
            }
        });
    }

    private void addAd() {// 增加广告轮播图
        final WheelView wheel = new WheelView(getActivity());
        // The banner is added first, so it stays at the top of the header.
        wheel.showData("24", "");
        recommendViewLL.addView(wheel);
        getRecommendVideoList();
    }

    private void getRecommendVideoList() {// 增加 最新直播 列表
        loadingDialog.show();
        // Requests recommended items of type "17" with arguments 0 and 3. The loading dialog
        // opened here is closed in onLoad after the series page arrives.
        InterFace.getRecommendCourse("17", 0, 3, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base entity, Exception e) {
                // Stops if the fragment was detached while the request ran, since the views built
                // below need an Activity context.
                if (getActivity() == null) {
                    return;
                }
                MyLog.i(tag, "getRecommendCourse getResult" + entity.getResult());
                // The latest-live section is added only for a successful, non-empty list;
                // otherwise the header goes straight to the series title.
                if ((BaseInterFace.SUCCESS.equals(entity.getCode())) && entity.getResult() != null && entity.getResult() instanceof List) {
                    List<Map<String, Object>> videoList = (List<Map<String, Object>>) entity.getResult();
                    if (videoList != null && videoList.size() > 0) {
                        final VerticalSetView relativeSetView = new VerticalSetView(getActivity());
                        relativeSetView.getTitleTV().setText("最新直播");
                        relativeSetView.getTitleLL().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), AllLiveA.class);
                                goActivity(intent);
                            }
                        });

                        for (Map<String, Object> itemMap : videoList) {//单个视频item
                            LiveItemView2 liveItemView = new LiveItemView2(getActivity());
                            liveItemView.showData(itemMap);
                            relativeSetView.getItemsLL().addView(liveItemView);
                        }
                        recommendViewLL.addView(relativeSetView);
                    }
                }
                // 系列直播
                VerticalSetView relativeSetView = new VerticalSetView(getActivity());
                relativeSetView.getTitleTV().setText("系列直播");
                relativeSetView.getNextIcon().setVisibility(View.GONE);
                relativeSetView.getMoreTV().setVisibility(View.GONE);
                recommendViewLL.addView(relativeSetView);
                // The series list loads only after its title exists, whatever the recommend result
                // was, so both first load and refresh end in onLoad.
                getSeriesList(false);
            }
        });
    }

    private void getSeriesList(boolean isAdd) {//获取系列直播列表
        // A fresh load empties datas, which makes the page index below 0.
        if (!isAdd) {
            datas.clear();
            adapterList.updateListView(datas);
        }
        // The page index is rows loaded divided by the page size of 5: with 10 rows loaded it asks
        // for page 2 with size 5.
        InterFace.getLiveSeriesList(datas.size() / 5, 5, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base entity, Exception e) {
                MyLog.i(tag, "getclasslisttop getResult" + entity.getResult());
                if ((BaseInterFace.SUCCESS.equals(entity.getCode()))
                        && entity.getResult() != null && entity.getResult() instanceof List) {
                    MyLog.i(tag, "base.getResult()" + entity.getResult());
                    List<Map<String, Object>> seriesList = (List<Map<String, Object>>) entity.getResult();
                    datas.addAll(seriesList);
                    // Load-more turns off once the rows held reach the server's total count, for
                    // example 15 rows with a count of 15.
                    if (datas.size() >= entity.getCount()) {
                        mylist.setPullLoadEnable(false);
                    } else {
                        mylist.setPullLoadEnable(true);
                    }
                }
                // Also runs on failure, so the list indicators stop even when no rows come back.
                adapterList.updateListView(datas);
                onLoad();
            }
        });
    }

    private void onLoad() {//数据加载完毕时，初始化
        // Ends both the pull-down and pull-up indicators, stamps the refresh time and closes the
        // dialog opened by getRecommendVideoList.
        mylist.stopRefresh();
        mylist.stopLoadMore();
        mylist.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
        loadingDialog.dismiss();
    }
}
