/*
 * Shows the signed-in user's delivery addresses in a pull-to-refresh list, fetched from
 * getshopadreslist every time the screen resumes, so changes made in AddLocationActivity appear on
 * return. Each row shows name, phone, a default marker and the joined address, and the adapter
 * renders straight from the shared list field, which loadData replaces only on a successful
 * response. A row's edit button always opens the editor; a row tap either returns the row as the
 * activity result or opens the editor, depending on intotype.
 */
package com.calravan.ytb.ShoppingCenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseSangChangActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.MyMap;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 收货地址管理: the user's delivery addresses (getshopadreslist). Opened with intotype "选择地址"
 * (from the order confirmation) a tap hands the address back as the MyMap extra "info"; otherwise
 * a tap edits it. 编辑 and 新增 open AddLocationActivity; the list reloads on return.
 */
public class LocationGuanLiListActivity extends BaseSangChangActivity {

    private XListView listView;
    private CommonObjectAdapter adapter;
    private final List<Object> list = new ArrayList<>();
    /**
     * Never null after onCreate; compared with the literal 选择地址 to decide whether a tapped row is
     * returned or edited.
     */
    private String intotype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.activity_location_guanli_list), params);
        intotype = StringUtil.nonEmpty(getIntent().getStringExtra("intotype"));
        // The title comes from the name extra, falling back to 收货地址.
        infor.setText(StringUtil.nonEmpty(getIntent().getStringExtra("name"), "收货地址"));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackKey();
            }
        });
        listView = (XListView) findViewById(R.id.location_list);
        adapter = new CommonObjectAdapter(list);
        adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(List<Object> data, int position, View convertView, ViewGroup parent) {
                // Rows are recycled: a view is inflated only when none is passed in, and every
                // field and the edit listener are set again below.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.item_location_guanli, parent, false);
                }
                final Map map = (Map) data.get(position);
                String name = StringUtil.nonEmpty(String.valueOf(map.get("t_name"))) + "  "
                        + StringUtil.nonEmpty(String.valueOf(map.get("t_phno")));
                // A t_intype of 0 marks the default address, which gets the [默认] suffix after name
                // and phone.
                if ("0".equals(StringUtil.nonEmpty(String.valueOf(map.get("t_intype"))))) {
                    name = name + "  [默认]";
                }
                ((TextView) convertView.findViewById(R.id.location_name)).setText(name);
                // Province and city are joined unless they are equal, so a municipality is not
                // named twice: 北京市, 北京市, 朝阳区 and details X give 北京市朝阳区X.
                String province = StringUtil.nonEmpty(String.valueOf(map.get("t_provincename")));
                String city = StringUtil.nonEmpty(String.valueOf(map.get("t_cityname")));
                ((TextView) convertView.findViewById(R.id.location_address)).setText(province
                        + (province.equals(city) ? "" : city)
                        + StringUtil.nonEmpty(String.valueOf(map.get("t_areaname")))
                        + StringUtil.nonEmpty(String.valueOf(map.get("t_details"))));
                // The listener captures this row's map, replacing the one a recycled view held for
                // its previous row.
                convertView.findViewById(R.id.location_edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        edit(map);
                    }
                });
                return convertView;
            }

            @Override
            public void updateListoneView(View view, int position) {
            }
        });
        // All addresses come in one response, so only pull-to-refresh is enabled and onLoadMore
        // does nothing.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                loadData();
            }

            @Override
            public void onLoadMore() {
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id, not position, indexes list; an id below zero or at or past its size
                // is ignored, so only data rows react.
                if (id < 0 || id >= list.size()) {
                    return;
                }
                Map map = (Map) list.get((int) id);
                if (intotype.equals("选择地址")) {
                    Intent intent = new Intent();
                    intent.putExtra("info", new MyMap(map));
                    // The caller reads the chosen address from the info extra of its activity
                    // result.
                    setResult(RESULT_OK, intent);
                    finishAnim();
                } else {
                    edit(map);
                }
            }
        });
        findViewById(R.id.location_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LocationGuanLiListActivity.this, AddLocationActivity.class);
                // Addtype opens the editor empty, whereas edit sends Changedtype together with the
                // row as info.
                intent.putExtra("intotype", "Addtype");
                goActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on first display, which is why onCreate does not load itself.
        loadData();
    }

    private void edit(Map map) {
        Intent intent = new Intent(this, AddLocationActivity.class);
        intent.putExtra("intotype", "Changedtype");
        intent.putExtra("info", new MyMap(map));
        goActivity(intent);
    }

    private void loadData() {
        InterFaceZhao.getshopadreslist(application.getPersonalInfo().getNo(), new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base result, Exception exception) {
                // On failure or a null result the old rows stay; a success whose result is not a
                // List empties the list.
                if (result != null && DataRequestSynchronization.SUCCESS.equals(result.getCode())) {
                    list.clear();
                    if (result.getResult() instanceof List) {
                        list.addAll((List) result.getResult());
                    }
                    adapter.notifyDataSetChanged();
                }
                // Runs on every response, so the refresh header never keeps spinning.
                listView.stopRefresh();
                listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
            }
        });
    }
}
