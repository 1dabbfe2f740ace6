/*
 * Shows recommended study plans in a two-column grid. onCreate installs the layout under the
 * navigation bar, initView wires pull-to-refresh, the grid and the add button, and getDatas
 * performs the first load. Each load calls the recommendStudyPlan API, replaces datas on success,
 * pushes the list into the adapter and stops the refresh spinner. The add button opens StudyAddA.
 */
package com.calravan.ytb.studyClock;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.core.content.res.ResourcesCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.BaseAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace3;

import java.util.ArrayList;
import java.util.List;

public class StudyRecommendA extends BaseActivity implements View.OnClickListener {
    private SwipeRefreshLayout smartRefreshLayout;
    private BaseAdapter adapter;
    private GridView gridView;
    /**
     * Raw list of JSONObject plans. A successful load replaces this reference wholesale rather
     * than refilling it.
     */
    private List datas = new ArrayList();

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_study_tv:
                goActivity(StudyAddA.class);
                break;
        }
    }

    private void initView() {
        getTitleTV().setText("推荐计划");
        // Converts 15 dp to pixels using the stored density, so a density of 3 gives 45 px. That
        // value is reused for the spacing and the padding.
        int vertical_space = (int) (Config.DENSITY * 15);
        smartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        smartRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDatas();
            }
        });
        gridView = findViewById(R.id.gridview);
        gridView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.page_back, null));
        gridView.setCacheColorHint(0);
        gridView.setNumColumns(2);
        gridView.setVerticalSpacing(vertical_space);
        gridView.setHorizontalSpacing(vertical_space);
        gridView.setPadding(vertical_space, vertical_space, vertical_space, vertical_space);
        gridView.setFadingEdgeLength(0);
        gridView.setCacheColorHint(ResourcesCompat.getColor(getResources(), R.color.to_ming, null));
        gridView.setAdapter(getAdapter());
        findViewById(R.id.add_study_tv).setOnClickListener(this);
    }

    /**
     * The adapter is created lazily over datas. Because of the early return, the callback is
     * attached only on the first call.
     */
    private BaseAdapter getAdapter() {
        if (adapter != null)
            return adapter;
        else {
            adapter = new BaseAdapter(datas);
        }
        adapter.setAdapterCallBack(new BaseAdapter.AdapterCallBack() {
            @Override
            public View getItemView(List<?> datas, int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused, and a new RecommondStudyPlanView is built only when
                // the grid has none to offer.
                if (convertView == null) {
                    convertView = new RecommondStudyPlanView(StudyRecommendA.this);
                }
                // The row data comes from the activity's datas field, not from the callback's list
                // argument, so position indexes the most recently loaded list.
                if (convertView instanceof RecommondStudyPlanView) {
                    ((RecommondStudyPlanView) convertView).showData((JSONObject) StudyRecommendA.this.datas.get(position));
                }
                return convertView;
            }
        });
        return adapter;
    }

    private void getDatas() {
        InterFace3.recommendStudyPlan(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base returnValue, Exception e) {
                // Success needs the SUCCESS code and a List result. Otherwise the server message
                // is toasted and datas keeps its previous contents.
                if (BaseInterFace.SUCCESS.equals(returnValue.getCode()) && returnValue.getResult() != null
                        && returnValue.getResult() instanceof List) {
                    datas = (List) returnValue.getResult();
                } else {
                    showToast(returnValue.getMessage());
                }
                // Runs on both paths, so the grid redisplays the current list and the spinner
                // stops even when a load fails.
                adapter.updateListView(datas);
                smartRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen layout is wrapped by initNavBar and added before initView, whose findViewById
        // calls need it in place.
        addContentView(initNavBar(R.layout.a_study_remmond), params);
        initView();
        // Initial load; later loads happen only through pull-to-refresh.
        getDatas();
    }

    /**
     * onResume and onPause only delegate to BaseActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
