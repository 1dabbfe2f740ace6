/*
 * Shows today's study plans, each with its own progress, plus an average completion for the day.
 * getData runs on create and on every swipe-refresh. It clears the list, requests today's plans,
 * and rebuilds the item views and the summary inside the callback. Plans come back as JSON objects
 * whose progress fields are turned into percentages.
 */
package com.calravan.ytb.studyClock;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace3;
import com.calravan.ytb.util.MyLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

public class StudyTodayA extends BaseFragmentActivity {

    private LinearLayout itemsLL;
    private TextView progressTV;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Filled only from a successful List result and cleared at the start of each load; each entry
     * is treated as a JSONObject.
     */
    private final List<Object> datas = new ArrayList<>();
    
    private void getData(){
        // Both the data and the views are cleared before the request, so the screen stays empty
        // until the callback runs.
        datas.clear();
        itemsLL.removeAllViews();
        InterFace3.todayStudyPlan(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception ex) {
                MyLog.i("initFunction", "base.getResult : " + base.getResult());
                if(BaseInterFace.SUCCESS.equals(base.getCode())){
                    if(Objects.nonNull(base.getResult()) && base.getResult() instanceof List){
                        datas.addAll((Collection<?>) base.getResult());
                    }
                }
                int todayComplete = 0;
                for (Object obj:datas
                ) {
                    JSONObject jsonObject = (JSONObject) obj;
                    MyLog.i("initFunction", "jsonObject : " + jsonObject);
                    float studyAll = jsonObject.getFloat("totalProgress");
                    float studyProgress = jsonObject.getFloat("completeProgress");
                    // Example: completeProgress 3 of totalProgress 4 gives 75. The value stored as
                    // "finishRate" is capped at 100, while the text below uses the uncapped
                    // number.
                    int finishRate = (int) ((studyProgress / studyAll) * 100);
                    jsonObject.put("finishRate", Math.min(finishRate, 100));
                    StudyTodayItemView1 studyTodayItemView = new StudyTodayItemView1(StudyTodayA.this);
                    studyTodayItemView.showData(jsonObject);
                    studyTodayItemView.getProgressTV().setVisibility(View.VISIBLE);
                    studyTodayItemView.getProgressTV().setText(finishRate + "%");
                    itemsLL.addView(studyTodayItemView);
                    float planCompelete = jsonObject.getFloat("todayTotalProgress");
                    float todayCompelete = jsonObject.getFloat("todayCompleteProgress");
                    // Each plan's share of today's target is capped at 100 and added to the
                    // running sum.
                    todayComplete += Math.min((int)((todayCompelete / planCompelete) * 100), 100);
                }
                MyLog.i("todayStudyPlan", "todayComplete:" + todayComplete);
                MyLog.i("todayStudyPlan", "datas.size():" + datas.size());
                // With no plans the summary defaults to 100% done.
                String todayProgress = "已完成100%";
                if(Objects.nonNull(datas) && datas.size() > 0){
                    // Integer average across plans, e.g. 50 and 75 give 125 / 2 = 62.
                    todayProgress = "已完成" + (todayComplete / datas.size()) + "%";
                }
                progressTV.setText(todayProgress);
                // The refresh spinner is stopped whether or not the request succeeded.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initNavBar(R.layout.a_study_today), params);
        getTitleTV().setText("学习计划");
        getBottomLine().setVisibility(View.GONE);
        swipeRefreshLayout = findViewById(R.id.smart_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        progressTV = findViewById(R.id.progress_tv);
        itemsLL = findViewById(R.id.items_ll);
        getData();

    }
}
