/*
 * Shows a pull-to-refresh list of course or training entries that the server returns, chosen by
 * the "title", "classno" and "bigtype" extras of the launching intent. The title picks the toolbar
 * search icon, the data request that getdata makes, the fields each row shows and whether a row
 * click opens a detail page. Every request either clears the shared news list (flag 1) or appends
 * the next page of ten (flag 2). After each request it notifies the adapter, and onLoad then
 * resets the list's refresh and load-more state.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.search.SearchA;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrainingThreeActivity extends BaseActivity implements View.OnClickListener {

    private CommonObjectAdapter adapterList;
    private TextView sanchu;
    private TextView biaoji;
    private TextView quanxuan;
    private ImageView xuanzetubiao;
    /**
     * Compared against fixed titles in setBar, getdata, row binding and item clicks, so a
     * different title changes the data source, the toolbar and the row layout together.
     */
    private String name = ""; //默认初始化数据
    /**
     * Sent as the category to getclasslisttop, and used by the row switch to pick which time and
     * content views show.
     */
    private String bigtype;
    /**
     * The class key that getNews sends to fetch that class's entries.
     */
    private String classno;
    private XListView listView;
    private LinearLayout goumaione;
    private LinearLayout layout;
    private RelativeLayout message_edit;

    private final boolean flat = true;
    /**
     * The only backing list. The adapter reads it, the fetch methods clear it or append to it, and
     * item clicks index into it, so every change must be followed by notifyDataSetChanged.
     */
    private final List<Object> news = new ArrayList<>();
    private final List<String> biaoji_bianji = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.activity_message_list_layout), params);
        // The extras are read before setBar and init because both use name and bigtype. getdata(1)
        // runs last because the fetch methods notify adapterList, which init creates.
        name = getIntent().getStringExtra("title");
        classno = getIntent().getStringExtra("classno");
        bigtype = getIntent().getStringExtra("bigtype");
        setBar();
        init();
        getdata(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void init() {
        //底部两个按钮布局
        layout = (LinearLayout) TrainingThreeActivity.this.findViewById(R.id.message_edit_goumai);
        goumaione = (LinearLayout) TrainingThreeActivity.this.findViewById(R.id.goumaione);
        listView = (XListView) findViewById(R.id.message_list_listview);
        sanchu = (TextView) findViewById(R.id.sanchu);
        biaoji = (TextView) findViewById(R.id.biaoji);
        quanxuan = (TextView) findViewById(R.id.quanxuan);
        xuanzetubiao = (ImageView) findViewById(R.id.xuanzetubiao);
        message_edit = (RelativeLayout) this.findViewById(R.id.message_edit);
        message_edit.setBackgroundColor(getResources().getColor(R.color.white));
        // Load-more stays off until a response reports more rows than have been loaded.
        listView.setPullLoadEnable(false);
        sanchu.setOnClickListener(this);
        goumaione.setOnClickListener(this);
        biaoji.setOnClickListener(this);
        quanxuan.setOnClickListener(this);
        xuanzetubiao.setOnClickListener(this);

        // The adapter wraps the same news list object, so appended rows show up after a notify
        // without passing a new list.
        adapterList = new CommonObjectAdapter(news);

        int size = news.size();
        //适配器
        adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {

            @Override
            public View getItemView(List<Object> dataList, int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                // A recycled row already carries its ViewHolder in its tag, so the findViewById
                // lookups run only when a row is first inflated.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = getLayoutInflater().inflate(R.layout.item_train_info, null);
                    holder.shuomin = (RelativeLayout) convertView.findViewById(R.id.shuomin);
                    holder.imageView = (QFImageView) convertView.findViewById(R.id.item_fragement02_img);
                    holder.xuanzhonglayout = (LinearLayout) convertView.findViewById(R.id.xuanzhonglayout);
                    holder.title = (TextView) convertView.findViewById(R.id.item_fragement02_name);
                    holder.content = (TextView) convertView.findViewById(R.id.item_yishengname);
                    holder.time = (TextView) convertView.findViewById(R.id.item_fragement02_title);
                    holder.item_fragement02_v = (LinearLayout) convertView.findViewById(R.id.item_fragement02_v);
                    holder.item_fragement02_text = (TextView) convertView.findViewById(R.id.item_fragement02_text);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Each row is a server map read by key. Keys differ by title: "Name" and
                // "smallmap" for training info, "name" and "photoa" otherwise.
                Map<String, Object> map = (Map<String, Object>) news.get(position);
                holder.content.setText((String)map.get("backup3"));
                holder.title.setText((String)map.get("name"));
                if (!StringUtil.checkNull(String.valueOf(map.get("internum")))) {
                    String moneymorjifen = null;
                    if("1".equals(map.get("numtype"))){
                        moneymorjifen = "积分"+ com.calravan.ytb.util.Tool.formatjifen(Double.valueOf(String.valueOf(map.get("internum"))));
                    }else {
                        moneymorjifen = "金额"+ com.calravan.ytb.util.Tool.formattow(Double.valueOf(String.valueOf(map.get("internum"))));
                    }
                }

                String photo = "";
                // bigtype "0" hides time, content and the v block. "1" and "2" show content plus a
                // "start 至 end" range from backup1 and backup2, labelled as live time or training
                // time. Any other value leaves the views as they were, which on a recycled row may
                // be a previous row's state.
                switch (bigtype) {
                    case "0":
                        holder.time.setVisibility(View.GONE);
                        holder.item_fragement02_v.setVisibility(View.GONE);
                        holder.content.setVisibility(View.GONE);
                        break;
                    case "1":
                        holder.item_fragement02_v.setVisibility(View.GONE);
                         holder.content.setVisibility(View.VISIBLE);
                        holder.content.setText(StringUtil.nonEmpty(String.valueOf(map.get("backup3")))+"   ");
                        holder.time.setText("直播时间："+StringUtil.nonEmpty((String)map.get("backup1")) + "至" + StringUtil.nonEmpty((String)map.get("backup2")));
                        break;
                    case "2":
                        holder.item_fragement02_v.setVisibility(View.GONE);
                        holder.content.setVisibility(View.VISIBLE);
                        holder.content.setText(StringUtil.nonEmpty(String.valueOf(map.get("backup3")))+"   ");
                        holder.time.setText("培训时间："+StringUtil.nonEmpty((String)map.get("backup1")) + "至" + StringUtil.nonEmpty((String)map.get("backup2")));
                        break;
                    default:
                        break;
                }


                // For training info, rows override the title, hide the content and take their
                // photo from "smallmap". The time line is set only when information_time is
                // present.
                if ("培训信息".equals(name)) {
                    holder.title.setText(StringUtil.nonEmpty(map.get("Name")));
                    holder.content.setVisibility(View.GONE);
                    photo=StringUtil.nonEmpty(String.valueOf(map.get("smallmap")));
                    if (!StringUtil.checkNull(String.valueOf(map.get("information_time")))) {
                        // strip the "/Date(...)" wrapper around the milliseconds
                        String information_time = (map.get("information_time") + "").replace("/Date(", "").replace(")", "");
                        holder.time.setText(Tool.getMilliToDate22(information_time));
                    }
                } else {
                    photo=StringUtil.nonEmpty(String.valueOf(map.get("photoa")));
                    holder.title.setText(StringUtil.nonEmpty((String)map.get("name")));
                }
                // A non-empty photo path is joined to MCBaseAPI.IMG_URL and loaded at 400x400 with
                // a placeholder. Otherwise the fixed video default drawable is shown.
                if (photo != null && !"".equals(photo)) {
                    holder.imageView.imageSize(400, 400).placeholderResId(R.drawable.defaultimage)
                            .url(MCBaseAPI.IMG_URL + photo);
                } else {
                    holder.imageView.setImageResource(R.drawable.video_defaule);
                }

                return convertView;
            }

            @Override
            public void updateListoneView(View convertView, int position) {

            }
            class ViewHolder {
                QFImageView imageView;
                TextView title;
                TextView content;
                TextView time;
                LinearLayout xuanzhonglayout;
                RelativeLayout  shuomin;
                private LinearLayout item_fragement02_v;
                private TextView item_fragement02_text;

            }
        });

        listView.setAdapter(adapterList);
        // Pull-down reloads from the first page. Scrolling past the end asks getdata for the next
        // page with flag 2.
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getdata(1);
                listView.stopRefresh();
                listView.setRefreshTime(com.calravan.ytb.util.Tool.getCurTime("MM-dd  HH:mm"));
            }

            @Override
            public void onLoadMore() {
                 getdata(2);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String type = null;
                // Positions are read one lower than news indices, so list position 1 maps to
                // news.get(0).
                Map<String, Object> map = (Map<String, Object>) news.get(position - 1);
                Intent intent = new Intent();

                // Returns before anything is launched when a second tap comes too soon after the
                // first.
                if (com.calravan.ytb.util.Tool.isFastDoubleClick()) { // 快速点击
                    return;
                }
                // Only the training-info list opens a detail page. Taps in the other lists do
                // nothing beyond the double-click check.
                if ("培训信息".equals(name)) { // 培训信息
                    type = "31";
                    WebConfigure webConfig = new WebConfigure();
                    webConfig.setType(type);
                    webConfig.setNo(String.valueOf(map.get("No")));
                    webConfig.setInfo(
                            new HashMap<String, Object>(map));
                    webConfig.setImageUrl(MCBaseAPI.IMG_URL + map.get("smallmap"));
                    webConfig.setTitle(StringUtil.nonEmpty((String)map.get("Name")));
                    intent.setClass(TrainingThreeActivity.this, WebDetailActivity.class);
                    intent.putExtra("webConfigure", webConfig);
                    goActivity(intent);
                }

            }
        });
        right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    private void setBar() {
        infor.setText(name);
        // The search icon is shown only for training info. The listener below is still attached,
        // but it cannot be tapped while the icon is gone.
        if ("培训信息".equals(name)) {
            right_img.setVisibility(View.VISIBLE);
            right_img.setImageResource(R.drawable.search);
        } else {
            right_img.setVisibility(View.GONE);
        }
        back.setVisibility(View.VISIBLE);
        right_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //记录用户操作路径
                InterFaceZhao.modularRecord("A0055", null);
                Intent intent = new Intent(TrainingThreeActivity.this, SearchA.class);
                // Records the action under code "A0055", then opens SearchA with dataType "29".
                intent.putExtra("dataType", "29");
                goActivity(intent);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackKey();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the goumaione id is handled here. Taps on the other views registered in init fall
        // through the switch.
        switch (v.getId()) {
            //底部布局区
            case R.id.goumaione:
                // Toggles between the goumaione layout and the bottom button layout, so after each
                // tap exactly one of the two is visible.
                if (goumaione.getVisibility() == View.GONE) {
                    goumaione.setVisibility(View.VISIBLE);
                    layout.setVisibility(View.GONE);
                } else {
                    goumaione.setVisibility(View.GONE);
                    layout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }


    /**
     * flag 1 means refresh and flag 2 means load more, and it is passed through as both arguments.
     * The title picks the source: training info, one of four "all series" titles, or any other
     * title (class entries by classno).
     */
    public void getdata(int flag){
        if("培训信息".equals(name)){
            gettrainMessage( flag,  flag  );
        }else if("全部系列直播".equals(name)||"全部系列视频".equals(name)||"全部系列培训".equals(name)|| "全部执兽系列".equals(name)){
            getclasslisttop( flag,  flag  );
        }else{
            getNews( flag,  flag  );
        }
    }


    /**
     * On a refresh, the list is emptied and the adapter notified before the request, so the page
     * index sent below starts at 0.
     */
    private void getNews(int index, int flat) {
        if (index == 1) {
            news.clear();
            adapterList.notifyDataSetChanged();
        }
        // The page index comes from the rows already loaded, with ten per page. For example, after
        // a refresh 0/10 = 0, and with 20 rows loaded 20/10 = 2, so the next page is requested.
        InterFaceZhao.getcalssserlist(classno, news.size() / 10,10, new QFHttpInterface.RequestDataCallBack() {

            @Override
            public void completeback(Base json, Exception exception) {
                // On success the page is appended and load-more stays on only while fewer rows are
                // held than the server's total. For example, a count of 25 leaves it on at 20 rows
                // and turns it off at 25. A failure shows the server message and keeps the rows
                // already loaded.
                if (json.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                    List<Object> pageRows = (List<Object>) json.getResult();
                    Log.i("getconsinclass", json.getResult().toString());
                    if (pageRows != null) {
                        news.addAll(pageRows);
                    }
                    listView.setPullLoadEnable(news.size() < json.getCount());

                    adapterList.notifyDataSetChanged();
                } else {
                    showToast(json.getMessage());

                }
                // Runs on both success and failure, so the refresh header, load-more footer and
                // loading dialog are always reset.
                onLoad();
            }

        });
    }

    /**
     * Same paging and append flow as getNews, but keyed by bigtype for the "all series" titles and
     * sending a fixed extra argument of 1.
     */
    private void getclasslisttop(int index, int flat) {
        if (index == 1) {
            news.clear();
            adapterList.notifyDataSetChanged();
        }
        InterFaceZhao.getclasslisttop(bigtype, news.size() / 10, 10,1,new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base json, Exception exception) {
                if (json.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                    List<Object> pageRows = (List<Object>) json.getResult();
                    if (pageRows != null) {
                        news.addAll(pageRows);
                    }
                    listView.setPullLoadEnable(news.size() < json.getCount());
                    adapterList.notifyDataSetChanged();
                } else {
                    showToast(json.getMessage());

                }
                onLoad();
            }
        });
    }

    /**
     * Stops both the refresh and load-more indicators, stamps the refresh time as month-day
     * hour:minute, and closes the loading dialog.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(com.calravan.ytb.util.Tool.getCurTime("MM-dd  HH:mm"));
        closeLoadingDialog();
    }

    /**
     * Called by getdata for the training-info title, with the same flag passed as both arguments.
     */
    private void gettrainMessage(int index,int flat){
    }
}
