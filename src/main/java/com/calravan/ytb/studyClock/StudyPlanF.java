/*
 * Shows one kind of the user's study plans, chosen by the "studyPlanType" argument, as a paged
 * pull-to-refresh list. getData asks the server for pages of 20 and appends them to datas. It then
 * turns load-more on or off and shows or removes an empty-state footer. The isLoadingData flag
 * keeps only one request running at a time. Each row is a StudyPlanItemView1 filled from its JSON
 * item.
 */
package com.calravan.ytb.studyClock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseAdapter;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace3;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class StudyPlanF extends BaseFragment {
    private View view;
    private XListView listView;
    private final List<Object> datas = new ArrayList<>();
    private BaseAdapter adapter;
    private StudyNullAlertView studyNullAlertView;
    /**
     * Plan type sent to the server and to each row; "3" also changes the empty-state text and
     * hides its add button. Defaults to "1" when no arguments are given.
     */
    private String studyPlanType = "1";
    private boolean isLoadingData = false;

    private void initView() {
        adapter = new BaseAdapter(datas);
        adapter.setAdapterCallBack(new BaseAdapter.AdapterCallBack() {
            @Override
            public View getItemView(List<?> list, int position, View convertView, ViewGroup parent) {
                // Row views are created once and then reused, so size and background are set only
                // on creation, while showData runs for every position.
                if (convertView == null) {
                    convertView = new StudyPlanItemView1(getActivity());
                    convertView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
                    convertView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.page_back, null));
                }
                ((StudyPlanItemView1) convertView).showData((JSONObject) datas.get(position), studyPlanType);
                return convertView;
            }
        });
        listView = (XListView) view.findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        // Load-more starts off and is turned on only after a response shows that the server has
        // more items.
        listView.setPullLoadEnable(true);
        listView.setPullLoadEnable(false);
        listView.setDividerHeight(0);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getData(false);
            }

            @Override
            public void onLoadMore() {
                getData(true);
            }
        });
        studyNullAlertView = new StudyNullAlertView(getActivity());
        if("3".equals(studyPlanType)){
            studyNullAlertView.getTitleTV().setText("积跬步 行千里\n快去完成你的学习计划吧~");
            studyNullAlertView.getAddStudyPlanBtn().setVisibility(View.GONE);
        }else {
            studyNullAlertView.getTitleTV().setText("计划库是空的哦 ～");
            studyNullAlertView.getAddStudyPlanBtn().setVisibility(View.VISIBLE);
        }
    }

    private void getData(boolean isMore) {
        // Ignores refresh or load-more while a request is running; the callback clears the flag.
        if (isLoadingData)
            return;
        if (!isMore) {
            datas.clear();
        }
        isLoadingData = true;
        // The page index is the number of items held divided by 20: a refresh clears datas first
        // and asks for page 0, and with 40 items load-more asks for page 2.
        InterFace3.myStudyPlan(studyPlanType, datas.size() / 20, 20, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                MyLog.i("initFunction", "base.getResult : " + base.getResult());
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof List) {
                    List<Object> result = (List<Object>) base.getResult();
                    datas.addAll(result);
                    adapter.updateListView(datas);
                    // Load-more stays on while fewer items are held than the server's total count.
                    listView.setPullLoadEnable(datas.size() < base.getCount());
                }
                if (datas.size() == 0) {
                    // Removing the footer before adding it keeps it from being attached twice
                    // across refreshes.
                    listView.removeFooterView(studyNullAlertView);
                    listView.addFooterView(studyNullAlertView);
                } else {
                    listView.removeFooterView(studyNullAlertView);
                }
                // Runs on success and on failure, so the list's spinners and the loading dialog
                // always stop.
                onLoad();
                isLoadingData = false;
            }
        });
    }

    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
        closeLoadingDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.base_xlistview, null);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The type must be read before initView, which picks the empty-state text from it.
            studyPlanType = bundle.getString("studyPlanType");
        }
        MyLog.i(tag, "studyPlanType: " + studyPlanType);
        initView();
        getData(false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onShow() {
        super.onShow();
    }
}
