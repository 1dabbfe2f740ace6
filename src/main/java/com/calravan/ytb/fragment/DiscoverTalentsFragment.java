/*
 * Inflates the shangcheng_list layout and, once the activity exists, wires two XListView widgets
 * from it, enabling pull-to-load on the first and giving it the adapterList adapter. A MyHandler
 * is created with this fragment as its callback, and message and click handling are left empty.
 */
package com.calravan.ytb.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.util.MyHandler;

public class DiscoverTalentsFragment extends BaseFragment implements View.OnClickListener, MyHandler.MyHandlerCallback{
    /**
     * MyHandler instance built in init with this fragment as its MyHandlerCallback, so handled
     * messages come back to onHandlerMessage.
     */
    private Handler handler;
    private View view;
    private XListView classify_1_lv,classify_2_lv;
    private CommonObjectAdapter adapterList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.shangcheng_list, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    /**
     * Runs from onActivityCreated, which follows onCreateView, so the view field is already
     * inflated and getActivity() is available for the handler.
     */
    private void init() {
        handler = new MyHandler(getActivity(), this);
        classify_1_lv = (XListView)view.findViewById(R.id.classify_1_lv);
        classify_2_lv = (XListView)view.findViewById(R.id.classify_2_lv);
        classify_1_lv.setPullLoadEnable(true);
        classify_1_lv.setAdapter(adapterList);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onHandlerMessage(int id, Message msg) {
    }
}
