/*
 * Lists the help entries of one category and opens the tapped entry as a web page. onCreate reads
 * name, classno and customerServiceNo from the intent. init then adds a customer-service footer
 * and builds the list, and getdata loads every entry of classno in one request. A tap builds a
 * detail URL through GlobalObject.getDetailUrl and opens it in WebViewA. The footer opens
 * ChatActivity on a conversation named from customerServiceNo.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.message.ChatActivity;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 常见问题
 *
 */
public class ChangJianWenTiFeiLeiActivity extends BaseActivity implements
        View.OnClickListener {

    private CommonObjectAdapter adapterList;
    private XListView listView;
    private final boolean isshancu = false;
    private final boolean is_dianji = true;
    /**
     * Entries of the category, each a map read for title and no; filled only by getdata.
     */
    private final List<Object> list = new ArrayList<>();
    /**
     * Category number passed in by ChangJianWenTiActivity and sent with every getdata request.
     */
    private String classno;
    /**
     * Used only by the footer to build the chat conversation id.
     */
    private String customerServiceNo;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.title_list), params);
        name = StringUtil.nonEmpty(getIntent().getStringExtra("name"));
        classno = StringUtil.nonEmpty(getIntent().getStringExtra("classno"));
        customerServiceNo = StringUtil.nonEmpty(getIntent().getStringExtra("customerServiceNo"));
        initBtn();
        init();
        getdata();
    }

    private void initBtn() {
        infor.setText(name);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackKey();
            }
        });
    }

    private void init() {
        listView = (XListView) findViewById(R.id.lv_activity_list_search_layout);
        // The footer is added before setAdapter, which older Android ListView versions require for
        // a footer to show.
        setFooterview();
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        // Every entry arrives in one request, so load-more stays off.
        listView.setPullLoadEnable(false);
        adapterList = new CommonObjectAdapter(list);
        adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(List<Object> _da, int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                final Map<?, ?> map = (Map<?, ?>) list.get(position);
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = getLayoutInflater().inflate(R.layout.item_listview, null);
                    holder.chName = (TextView) convertView.findViewById(R.id.tv_drugName_ch_item_listview);
                    holder.enName = (TextView) convertView.findViewById(R.id.tv_drugName_en_item_listview);
                    // The row's outer layout gets margins of 20 dp left, 10 dp top and bottom and
                    // 50 dp right, converted by Config.dp. Copying the existing params keeps its
                    // width and height. This runs only when the row is first built.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(convertView.findViewById(R.id.zonglayout).getLayoutParams());
                    params.setMargins(Config.dp(20), Config.dp(10), Config.dp(50), Config.dp(10));
                    convertView.findViewById(R.id.zonglayout).setLayoutParams(params);
                    holder.enName.setVisibility(View.GONE);
                    holder.chName.setTextSize(16);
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
                // Clears the rows and notifies the adapter before reloading, so stale entries
                // vanish during the request.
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
                // Positions up to size + 1 pass; with 3 rows, position 5 is ignored.
                if (position > list.size() + 1) {
                    return;
                }
                if (!YTBApplication.isFastDoubleClick()) {
                    // The row is read at index id. Its no becomes dataNo, the signed-in user's
                    // number becomes UserNo, and dataType is the string 80, the same type passed
                    // to getDetailUrl.
                    Map<?,?> map = (Map<?, ?>) list.get((int) id);
                    Map extraFunctions = new HashMap<>();
                    extraFunctions.put("dataNo", map.get("no"));
                    extraFunctions.put("UserNo", application.getPersonalInfo().getNo());
                    extraFunctions.put("dataType", "80");
                    Intent intent = new Intent();
                    intent.setClass(ChangJianWenTiFeiLeiActivity.this, WebViewA.class);
                    // The URL comes from GlobalObject.getDetailUrl with type 80, these extras and
                    // an empty last argument, and WebViewA receives it as the url extra.
                    intent.putExtra("url", GlobalObject.getDetailUrl("80", extraFunctions, ""));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Stops both pull indicators and stamps the refresh time after each reply.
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
        // Page 0 with a size of 99999 loads every entry of classno at once; on success the reply
        // replaces list.
        InterFaceZhao.gethelpwordmodellist(0, 99999, classno,
                new QFHttpInterface.RequestDataCallBack() {

                    @Override
                    public void completeback(Base result, Exception ex) {
                        if (result.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                            if (result.getResult() != null) {
                                list.clear();
                                list.addAll((Collection<?>) result.getResult());
                                adapterList.notifyDataSetChanged();
                            }
                        }
                        // Runs on failure too, so the refresh indicator stops either way.
                        onLoad();
                    }
                });
    }

    /**
     * 在线客服入口
     */
    private void setFooterview() {
        // The whole inflated row acts as the service button and is added below the last entry.
        View view = LayoutInflater.from(this).inflate(R.layout.item_kefu, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sender type is set on the shared GlobalObject instance before ChatActivity
                // starts. The conversation id is app followed by customerServiceNo, so 12 gives
                // app12.
                GlobalObject.getInstance().setMessageSenderType("9");
                Intent intent = new Intent(ChangJianWenTiFeiLeiActivity.this, ChatActivity.class);
                intent.putExtra("conversationId", "app" + customerServiceNo);
                goActivity(intent);
            }
        });
        listView.addFooterView(view);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }
}
