/*
 * Lists help-question categories and opens a detail list for the tapped one. onCreate sets the
 * title from the name extra and wires the back and online-service buttons. init then builds the
 * list, and getdata fetches every category in one request into list. Pull-to-refresh clears list
 * and fetches again, while loading more stays disabled. A tap passes the row's no and
 * customerServiceNo to ChangJianWenTiFeiLeiActivity.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 常见问题
 */
public class ChangJianWenTiActivity extends BaseActivity implements View.OnClickListener {

    private CommonObjectAdapter adapterList;
    private XListView listView;
    /**
     * Rows from the server, each a map read for title, no and customerServiceNo; shared by the
     * adapter, the click handler and getdata.
     */
    private final List<Object> list = new ArrayList<>();
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initBar runs first because initBtn and init use the bar views and the list inside this
        // layout.
        addContentView(initBar(R.layout.title_list), params);
        name = StringUtil.nonEmpty(getIntent().getStringExtra("name"));
        initBtn();
        init();
        getdata();
    }

    private void initBtn() {
        infor.setText(name);
        back.setVisibility(View.VISIBLE);
        right_tv.setVisibility(View.VISIBLE);
        right_tv.setText("在线客服");
        right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a customer-service chat request through IWXAPI. It is sent only when the
                // installed app reports a supported API level at or above the threshold; otherwise
                // the tap does nothing.
                IWXAPI api = WXAPIFactory.createWXAPI(ChangJianWenTiActivity.this, "YOUR_WX_APP_ID");
                if (api.getWXAppSupportAPI() >= 671090490) {
                    WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                    req.corpId = "YOUR_CORP_ID";//企业ID
                    req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";//客服URL
                    api.sendReq(req);
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackKey();
            }
        });
    }

    private void init() {
        listView = (XListView) findViewById(R.id.lv_activity_list_search_layout);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        // All categories arrive in one request, so the load-more footer stays off.
        listView.setPullLoadEnable(false);
        adapterList = new CommonObjectAdapter(list);
        adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(List<Object> _da, int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                // The map is read before the recycle check; the second text view is hidden once,
                // when the row is first built.
                final Map<?, ?> map = (Map<?, ?>) list.get(position);
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = getLayoutInflater().inflate(R.layout.item_listview, null);
                    holder.chName = (TextView) convertView.findViewById(R.id.tv_drugName_ch_item_listview);
                    holder.enName = (TextView) convertView.findViewById(R.id.tv_drugName_en_item_listview);
                    holder.enName.setVisibility(View.GONE);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // String.valueOf turns a missing title into the text null before
                // StringUtil.nonEmpty sees it.
                holder.chName.setText(StringUtil.nonEmpty(String.valueOf(map.get("title"))));
                return convertView;
            }

            @Override
            public void updateListoneView(View view, int position) {
            }

            class ViewHolder {
                TextView chName;
                TextView enName;
            }
        });
        listView.setAdapter(adapterList);
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // The list is emptied and the adapter notified before the request, so old rows
                // disappear while new ones load.
                list.clear();
                adapterList.notifyDataSetChanged();
                getdata();
            }

            @Override
            public void onLoadMore() {
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions up to size + 1 pass this check; with 3 rows, positions 0 to 4 go on
                // and 5 is ignored.
                if (position > list.size() + 1) {
                    return;
                }
                // Taps that YTBApplication.isFastDoubleClick flags are ignored.
                if (!YTBApplication.isFastDoubleClick()) {
                    Intent intent = new Intent(ChangJianWenTiActivity.this, ChangJianWenTiFeiLeiActivity.class);
                    intent.putExtra("name", "客服中心");
                    // The row is read at index id, not position. Both extras go through
                    // String.valueOf, so a missing key arrives as the text null.
                    intent.putExtra("classno", StringUtil.nonEmpty(String.valueOf(((Map<?, ?>) list.get((int) id)).get("no"))));
                    intent.putExtra("customerServiceNo", StringUtil.nonEmpty(String.valueOf(((Map<?, ?>) list.get((int) id)).get("customerServiceNo"))));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Stops both pull indicators and stamps the refresh time; called after every reply.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
    }

    @Override
    public void onClick(View v) {
        // No view ids are handled, so every click falls to the default branch.
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void getdata() {
        // Page 0 with a size of 99999 fetches the whole category list in one request.
        InterFaceZhao.gethelpwordclasslist(0, 99999,
                new QFHttpInterface.RequestDataCallBack() {

                    @Override
                    public void completeback(Base result, Exception ex) {
                        // On success with a result, list is replaced rather than appended, so a
                        // refresh overlapping the first load still ends with a single copy of the
                        // rows.
                        if (result.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                            if (result.getResult() != null) {
                                list.clear();
                                list.addAll((Collection<?>) result.getResult());
                                adapterList.notifyDataSetChanged();
                            }
                        }
                        // Runs on failure as well, so the refresh indicator stops either way.
                        onLoad();
                    }
                });
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }
}
