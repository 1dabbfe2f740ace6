/*
 * Lists video subscriptions in a pull-to-refresh XListView, fetched in pages of 10 from
 * InterFace3.getVideoSubscribeList. The activity and its adapter share the datas array: a
 * pull-down empties it and refetches, and pull-up appends the next page at the current size.
 * isLoadData lets one fetch run at a time. getAdapter must run before initData, so onCreate sets
 * the adapter first.
 */
package com.calravan.ytb.user;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.TrainingCenter.SubscribeItemView;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.BaseAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace3;

import java.util.List;

/**
 * 我的视频预约列表
 */
public class ViewSubscribeA extends BaseActivity {

    private final JSONArray datas = new JSONArray();
    /**
     * Guards against overlapping fetches: set before the request, reset only in its callback, so a
     * second pull while one is pending is ignored.
     */
    boolean isLoadData = false;
    private XListView listview;
    private com.calravan.ytb.base.BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.addContentView(this.initNavBar(R.layout.a_base_xlistview), this.params);
        this.getTitleTV().setText("我的预约");

        this.listview = this.findViewById(R.id.list_view);
        this.listview.setAdapter(this.getAdapter());
        this.listview.setPullRefreshEnable(true);
        // Pull-up loading is enabled only after a full page shows more may exist.
        this.listview.setPullLoadEnable(false);
        this.listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                initData(false);
            }

            @Override
            public void onLoadMore() {
                initData(true);
            }
        });
        this.initData(false);
    }

    /**
     * Lazily creates the adapter over datas; each row view is a reused or new SubscribeItemView
     * showing the JSON object at its position.
     */
    public com.calravan.ytb.base.BaseAdapter getAdapter() {
        if (null == this.adapter) {
            this.adapter = new com.calravan.ytb.base.BaseAdapter(this.datas);
            this.adapter.setAdapterCallBack(new BaseAdapter.AdapterCallBack() {

                @Override
                public View getItemView(List<?> dataList, int pos, View convertView, ViewGroup parent) {
                    if (null == convertView) {
                        convertView = new SubscribeItemView(ViewSubscribeA.this);
                    }
                    if (convertView instanceof SubscribeItemView) {
                        ((SubscribeItemView) convertView).showData(datas.getJSONObject(pos));
                    }
                    return convertView;
                }
            });
        }
        return this.adapter;
    }

    private void initData(boolean isLoadMore) {
        if (this.isLoadData) {
            return;
        }
        this.isLoadData = true;
        // Refresh starts over: clear rows, redraw empty, and disable pull-up so it can't fetch a
        // stale offset.
        if (!isLoadMore) {
            this.datas.clear();
            this.adapter.updateListView(this.datas);
            this.listview.setPullLoadEnable(false);
        }
        // The held row count is the offset: with 20 rows the next page is requested from 20, 10 at
        // a time.
        InterFace3.getVideoSubscribeList("1", this.datas.size(), 10, new QFHttpInterface.RequestDataCallBack() {

            @Override
            public void completeback(Base result, Exception e) {
                if (BaseInterFace.SUCCESS.equals(result.getCode()) && null != result.getResult() && result.getResult() instanceof List) {
                    JSONArray array = (JSONArray) result.getResult();
                    datas.addAll(array);
                    adapter.updateListView(datas);
                    // Exactly 10 returned keeps pull-up on; fewer, say 3, turns it off as the last
                    // page.
                    listview.setPullLoadEnable(array.size() >= 10);
                } else {
                    showToast(result.getMessage());
                }
                // Done on both branches so the spinners stop and later pulls can fetch again.
                listview.stopRefresh();
                listview.stopLoadMore();
                isLoadData = false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // No teardown here beyond BaseActivity.
        super.onDestroy();
    }
}
