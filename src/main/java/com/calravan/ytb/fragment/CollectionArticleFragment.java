/*
 * Shows the user's saved items as a paged, pull-to-refresh list of titles with times, and opens
 * the matching detail page when a row is tapped. onCreateView calls init first, because init
 * creates the list, the adapter and the listeners, and then calls loadData(0) to fetch the first
 * page. loadData appends each page of ten to datalist, which both the adapter and the click
 * handler read. onLoad closes the loading state after every reply.
 */
package com.calravan.ytb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.WebDetailActivity;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 收藏-文章、活动
 *
 */
public class CollectionArticleFragment extends BaseFragment {

    private View view;
    private XListView listview;
    /**
     * Created in init; loadData, the adapter callback and the click handler all read or modify
     * this same list.
     */
    private List<Object> datalist;
    private CommonObjectAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_post_layout, container, false);
        init();
        loadData(0);
        return view;
    }

    @Override
    public void onResume() {
        // Redraws the rows each time the fragment resumes, but only if init has already built the
        // adapter.
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A type of 0 clears the list first, so a refresh restarts from page 0; any other value keeps
     * the rows and requests the next page.
     */
    private void loadData(final int type) {
        loadingDialog.show();
        loadingDialog.show();
        if (type == 0) {
            datalist.clear();
            adapter.notifyDataSetChanged();
        }
        DataRequestSynchronization dataRequestSynchronization = new DataRequestSynchronization(new Handler(), getActivity());
        // The page index is the loaded count divided by ten: with 20 rows held, the request asks
        // for index 2 with count 10, along with the current user's number.
        dataRequestSynchronization.getCollection("10", datalist.size() / 10, 10, application.getPersonalInfo().getNo(), new DataRequestSynchronization.RequestDataCallBack() {
            @Override
            public void completeback(Base basedata, Exception ex) {
                // A success appends the page and keeps load-more enabled only while fewer rows are
                // held than the server count; a failure shows the server message. In both cases
                // the list is redrawn and onLoad runs.
                if (basedata.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                    List<Object> result_list = (List<Object>) basedata.getResult();
                    datalist.addAll(result_list);
                    listview.setPullLoadEnable(datalist.size() < basedata.getCount());
                } else {
                    showToast(basedata.getMessage());
                }
                adapter.notifyDataSetChanged();
                onLoad();
            }
        });
    }

    private void init() {
        datalist = new ArrayList<>();
        listview = (XListView) view.findViewById(R.id.lv_fragment_post_layout);
        listview.setDividerHeight(1);
        adapter = new CommonObjectAdapter(datalist);
        adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(List<Object> list, int position, View view,
                                    ViewGroup parent) {
                Map<String, Object> item = (Map<String, Object>) datalist.get(position);
                ViewHolder holder = null;
                if (view == null) {
                    holder = new ViewHolder();
                    view = getActivity().getLayoutInflater().inflate(R.layout.item_listview, parent, false);
                    holder.tv_name = (TextView) view.findViewById(R.id.tv_drugName_ch_item_listview);
                    holder.tv_time = (TextView) view.findViewById(R.id.tv_drugName_en_item_listview);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }

                // String.valueOf turns a missing value into the text null before it is shown; only
                // the title is passed through nonEmpty, while the time is shown as is.
                holder.tv_name.setText(StringUtil.nonEmpty(String.valueOf(item.get("c_titel"))));
                holder.tv_time.setText(String.valueOf(item.get("marder_time")));

                return view;
            }

            @Override
            public void updateListoneView(View view, int position) {

            }
        });
        listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                loadData(0);
            }

            @Override
            public void onLoadMore() {
                loadData(1);
            }
        });
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is shifted down by one before indexing, so position 1 reads
                // datalist entry 0.
                Map<String, Object> item = (Map<String, Object>) datalist.get(position - 1);
                String c_type = StringUtil.nonEmpty(String.valueOf(item.get("c_type")));
                String c_no = StringUtil.nonEmpty(String.valueOf(item.get("c_no")));
                // Types 2, 3 and 25 each encrypt a JSON object of dataType and dataNo and pass it
                // as the text parameter of a fixed web page opened in WebViewA. If encryption
                // throws, the exception is printed and no page opens.
                if (c_type.equals("2")) {// 用药商品详情
                    try {
                        JSONObject params = new JSONObject();
                        params.put("dataType", c_type);
                        params.put("dataNo", c_no);
                        String resData = AESUtil.encryptAES(params.toJSONString());
                        String url = "https://www.app-host.example/medicalTools/index.html#/pages/encyclopedia/medicine?text=" + resData;
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), WebViewA.class);
                        intent.putExtra("url", url);
                        goActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (c_type.equals("3")) {// 活动详情
                    try {
                        JSONObject params = new JSONObject();
                        params.put("dataType", c_type);
                        params.put("dataNo", c_no);
                        String resData = AESUtil.encryptAES(params.toJSONString());
                        String url = "https://www.app-host.example/appPage/detailPage/index.html#/pages/activity/activity?urlClientType=10001&bottomType=1&text=" + resData;
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), WebViewA.class);
                        intent.putExtra("url", url);
                        goActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (c_type.equals("25")) {// 百科文章详情
                    try {
                        JSONObject params = new JSONObject();
                        params.put("dataType", c_type);
                        params.put("dataNo", c_no);
                        String resData = AESUtil.encryptAES(params.toJSONString());
                        String url = "https://www.app-host.example/medicalTools/index.html#/pages/encyclopedia/cyclopedia?text=" + resData;
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), WebViewA.class);
                        intent.putExtra("url", url);
                        goActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }  else {
                    // Any other type opens natively: a WebConfigure carrying the type, number and
                    // title goes to WebDetailActivity under the webConfigure extra.
                    String title = StringUtil.nonEmpty(String.valueOf(item.get("c_titel")));
                    WebConfigure info = new WebConfigure();
                    info.setType(c_type);
                    info.setNo(c_no);
                    info.setTitle(title);
                    Intent intent = new Intent();
                    intent.putExtra("webConfigure", info);
                    intent.setClass(getActivity(), WebDetailActivity.class);
                    goActivity(intent);
                }
            }
        });
        setToTop(listview, (RelativeLayout) view.findViewById(R.id.layout_fragment_post_layout));
    }

    static class ViewHolder {
        TextView tv_name, tv_time;
    }

    /**
     * Stops both list indicators, stamps the refresh time and closes the loading dialog; every
     * reply path in loadData ends here.
     */
    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
        listview.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
        closeLoadingDialog();
    }
}
