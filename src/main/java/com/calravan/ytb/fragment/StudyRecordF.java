/*
 * Shows a pageable list of study records of one dataType, loaded in pages of 20 through
 * InterFace.getStudyRecordList, with each record drawn by a StudyView2. Pull-to-refresh clears
 * datas and reloads from page 0, and load-more appends the next page. isLoadingData ignores new
 * requests while one is running. Load-more stays enabled while fewer records are held than the
 * server's count.
 */
package com.calravan.ytb.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseAdapter;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.TimeUtil;
import com.calravan.ytb.view.StudyView2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 学习记录
 */
public class StudyRecordF extends BaseFragment {
    private View view;
    private XListView listView;

    private BaseAdapter adapter;
    private final List<Object> datas = new ArrayList<>();
    /**
     * The default "15" applies only when there are no arguments. A bundle without the key yields
     * null.
     */
    private String dataType = "15";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.base_xlistview, null);
        Bundle bundle = getArguments();
        if (bundle != null) {
            dataType = bundle.getString("dataType");
        }
        MyLog.i(tag, "dataType: " + dataType);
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

    private void initView() {
        adapter = new BaseAdapter(datas);
        adapter.setAdapterCallBack(new BaseAdapter.AdapterCallBack() {
            @Override
            public View getItemView(List<?> mList, int position, View convertView, ViewGroup parent) {
                // Each row view is a StudyView2 created once and then reused. Every position holds
                // a Map from the server result.
                if (convertView == null) {
                    convertView = new StudyView2(getActivity());
                    convertView.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
                }
                ((StudyView2) convertView).showData((Map) datas.get(position));
                return convertView;
            }
        });
        listView = view.findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        // The second call wins, so load-more stays off until the first response decides from the
        // count.
        listView.setPullLoadEnable(false);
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
    }

    private boolean isLoadingData = false;

    /**
     * With 45 records held and a count of 60, load-more asks for page 45/20 = 2. After that page
     * arrives, 60 < 60 is false and load-more turns off.
     */
    private void getData(final boolean isLoadMore) {
        if (isLoadingData) {
            return;
        }
        if (!isLoadMore) {
            // A refresh empties the list before the request, so datas.size() / 20 asks for page 0.
            datas.clear();
        }
        isLoadingData = true;
        InterFace.getStudyRecordList(dataType,
                datas.size() / 20, 20, new QFHttpInterface.RequestDataCallBack() {
                    @Override
                    public void completeback(Base data, Exception ex) {
                        MyLog.i("initFunction", "base.getResult : " + data.getResult());
                        if (BaseInterFace.SUCCESS.equals(data.getCode())) {
                            if (data.getResult() != null && data.getResult() instanceof List) {
                                datas.addAll((List<?>) data.getResult());
                                adapter.updateListView(datas);
                                listView.setPullLoadEnable(datas.size() < data.getCount());
                            }
                        }
                        onLoad();
                        // The busy flag is reset only inside the callback, after onLoad.
                        isLoadingData = false;
                    }
                });
    }

    /**
     * Stops both refresh and load-more indicators and closes the loading dialog opened through
     * BaseFragment.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
        closeLoadingDialog();
    }
}
