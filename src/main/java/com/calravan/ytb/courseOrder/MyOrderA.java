/*
 * Lists the user's orders in an XListView fed by a CommonObjectAdapter over one shared list.
 * getData loads a page of ten through InterFaceZhao.getOrderList. Pull to refresh reloads from
 * page 0, load more asks for the next page, and the response either replaces or extends the list.
 * Each row is a MyOrderItemCommodityView that shows its entry as a JSONObject.
 */
package com.calravan.ytb.courseOrder;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFaceZhao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的订单: the user's orders from getOrderList, ten a page, each row a MyOrderItemCommodityView
 * (a tap opens the bought course). The title is the extra "xianshi_type" when given.
 */
public class MyOrderA extends BaseActivity {

    private XListView listView;
    private CommonObjectAdapter adapter;
    /**
     * The adapter holds this same list by reference, so changes made here show after
     * notifyDataSetChanged.
     */
    private final List<Object> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initNavBar(R.layout.a_my_order), params);
        String title = getIntent().getStringExtra("xianshi_type");
        getTitleTV().setText(title == null ? "我的订单" : title);
        initView();
        getData(0);
    }

    private void initView() {
        listView = (XListView) findViewById(R.id.my_order_list);
        adapter = new CommonObjectAdapter(list);
        adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(List<Object> data, int position, View view, ViewGroup parent) {
                MyOrderItemCommodityView itemView = view instanceof MyOrderItemCommodityView
                        ? (MyOrderItemCommodityView) view : new MyOrderItemCommodityView(MyOrderA.this);
                Object item = list.get(position);
                // Rows may arrive as JSONObject or as plain maps; a map is wrapped in a JSONObject
                // before showData.
                itemView.showData(item instanceof JSONObject ? (JSONObject) item : new JSONObject((Map<String, Object>) item));
                return itemView;
            }

            @Override
            public void updateListoneView(View view, int position) {
            }
        });
        // Load more stays off until a full page of ten arrives.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getData(0);
            }

            @Override
            public void onLoadMore() {
                getData(1);
            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * type 0 reloads from the first page, any other value appends the next page.
     */
    private void getData(final int type) {
        // The next page index comes from the rows already held: 20 rows give index 2, and a short
        // last page, say 25 rows, gives 2 again.
        int index = type == 0 ? 0 : list.size() / 10;
        InterFaceZhao.getOrderList("", String.valueOf(index), "10", "",
                LoginUserManage.getUserInfo().getNo(), new QFHttpInterface.RequestDataCallBack() {
                    @Override
                    public void completeback(Base bean, Exception e) {
                        if (type == 0) {
                            // The list is cleared for a refresh even when the call fails, so a
                            // failed refresh leaves the list empty.
                            list.clear();
                        }
                        if (BaseInterFace.SUCCESS.equalsIgnoreCase(bean.getCode()) && bean.getResult() instanceof List) {
                            List<Object> result = (List<Object>) bean.getResult();
                            list.addAll(result);
                            // A page shorter than ten means there are no more pages, so load more
                            // is turned off.
                            listView.setPullLoadEnable(result.size() >= 10);
                        } else if (bean.getMessage() != null) {
                            showToast(bean.getMessage());
                        }
                        adapter.notifyDataSetChanged();
                        // Both stop calls run on every answer, so the spinner ends whichever
                        // action started it.
                        listView.stopRefresh();
                        listView.stopLoadMore();
                    }
                });
    }
}
