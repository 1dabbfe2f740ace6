/*
 * Shows the user's membership records in a pull-to-refresh list; each row shows the add time, the
 * number of days and the end time from one map. Records are requested 20 at a time. A refresh
 * clears the list and reloads from page 0, while load-more appends the page index computed from
 * the number of rows already held. Load-more is enabled only while fewer rows are held than the
 * total count the server reports.
 */
package com.calravan.ytb.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.Tool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class MyVipRecordA extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Shared by the adapter and the requests: the requests append to it, and the adapter reads it
     * by position.
     */
    private final List<Object> datas = new ArrayList<>();
    private CommonObjectAdapter adapter;
    private XListView listView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View layout = initBar(R.layout.a_vip_record);
        addContentView(layout, params);
        initView();
        getDatas(false);
    }

    private void initView() {
        infor.setText("会员添加记录");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new CommonObjectAdapter(datas);
        adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public void updateListoneView(View view, int index) {

            }

            @Override
            public View getItemView(List<Object> arrays, int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = getLayoutInflater().inflate(R.layout.item_vip_record_list, null);
                    viewHolder.addTime = (TextView) convertView.findViewById(R.id.mader_time);
                    viewHolder.vipDays = (TextView) convertView.findViewById(R.id.vip_days);
                    viewHolder.vipEndTime = (TextView) convertView.findViewById(R.id.end_time);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                // Every element must be a Map; a missing key is shown as the text "null" because
                // of String.valueOf.
                Map map = (Map) datas.get(position);
                viewHolder.addTime.setText(String.valueOf(map.get("maderTime")));
                viewHolder.vipDays.setText(String.valueOf(map.get("memberDay")));
                viewHolder.vipEndTime.setText(String.valueOf(map.get("endTime")));
                return convertView;
            }

            class ViewHolder {
                TextView addTime;
                TextView vipDays;
                TextView vipEndTime;
            }
        });
        listView = (XListView) findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until a response shows that more rows remain.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                getDatas(false);

            }

            @Override
            public void onLoadMore() {
                getDatas(true);
            }
        });
    }

    /**
     * 获取数据
     */
    private void getDatas(boolean isLoadMore) {
        // Clearing before the request makes the page index below compute to 0 for a refresh.
        if (!isLoadMore) {
            datas.clear();
            adapter.notifyDataSetChanged();
        }
        loadingDialog.show();
        // The page index is the number of rows held divided by 20. Example: with 40 rows held,
        // page 2 is requested.
        InterFace.getUserVipRecord(datas.size() / 20, 20, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(final Base base, final Exception exception) {
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof List) {
                    datas.addAll((Collection<Object>) base.getResult());
                    adapter.notifyDataSetChanged();
                    // Example: with a count of 45, holding 40 rows keeps load-more on, and holding
                    // 45 turns it off.
                    listView.setPullLoadEnable(datas.size() < base.getCount());
                }
                // Called for every reply, success or not, so the spinners stop and the dialog
                // closes.
                onLoad();
            }
        });
    }

    /**
     * Stops both list indicators, stamps the refresh header with the current time in "MM-dd
     * HH:mm" form, and closes the loading dialog.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
        loadingDialog.dismiss();;
    }
    @Override
    public void onClick(View v) {

    }
    @Override
    protected void onResume() {
        super.onResume();
        MyLog.i(tag, "onResume : fffffffff");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
