/*
 * Shows a pull-to-refresh list of position records fetched from the server for the current
 * account, and returns the tapped record to the caller. onCreate resolves the title, then init
 * builds the adapter and list view, then setBar and initData run. Each refresh replaces the shared
 * list field and hands it to the adapter, whose row binder reads that field directly. Each row's
 * city label comes from a local database lookup in getcityname. A tap serialises the record to
 * JSON and delivers it both as the activity result and as a broadcast before finishing.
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

import com.alibaba.fastjson.JSON;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;
import com.calravan.ytb.util.Tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectPositionActivity extends BaseActivity {
    /**
     * Replaced wholesale by each successful request; the row binder and the item-click handler
     * both read this field, not a copy held by the adapter.
     */
    private List<Object> list = new ArrayList<Object>();
    private CommonObjectAdapter adapterList;
    private String no;
    private long groupId;
    private final Map userInfos = new HashMap();
    private XListView listView;
    private LinearLayout search_ll;
    private boolean ait;
    /**
     * Default bar title, kept unless the "title" extra passes StringUtil.checkNull in onCreate.
     */
    private String title = "群成员列表";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initBar(R.layout.activity_group_member), params);
        String title1 = getIntent().getStringExtra("title");
        if (!StringUtil.checkNull(title1)) {
            title = title1;
        }
        // init must come before initData, because the request callback calls
        // adapterList.updateListView and onLoad, which need the adapter and listView that init
        // creates.
        init();
        setBar();
        initData();
    }

    private void initData() {
        // Runs on create and on every pull-to-refresh. The callback always updates the adapter and
        // ends the refresh through onLoad, so on a non-SUCCESS code the previous list is shown
        // again.
        InterFaceZhao.getreofficelist(1, application.getPersonalInfo().getH_account(), "0", "999", "", "", "", new QFHttpInterface.RequestDataCallBack()


        {
            @Override
            public void completeback(Base base, Exception exception) {
                if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {

                    // Each element is later cast to Map<String, Object> in getItemView and
                    // onItemClick.
                    list = (List<Object>) base.getResult();
                }
                Log.i("list", "list:" + list);
                adapterList.updateListView(list);
                onLoad();
            }
        });
    }

    private void init() {
        search_ll = findViewById(R.id.search_ll);
        search_ll.setVisibility(View.GONE);
        // Starts over the empty initial list; real rows arrive through updateListView.
        adapterList = new CommonObjectAdapter(list);
        adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            class ViewHolder {
                QFImageView imageView;
                TextView title;
                TextView time;
                QFImageView touxiang;
                TextView gongxhi;
                TextView name;
                TextView post;
                TextView up_time;
                ImageView v;
                ImageView gender;
                private LinearLayout item_layout;
                private LinearLayout jiange;
                private TextView delete;
                private LinearLayout btn_delete_layout;
                private RelativeLayout hot;
                private RelativeLayout dianzanshuju_layout;
                private TextView yulan_text;
                private TextView pinglun_text;
                private TextView zan_text;
            }

            @Override
            public void updateListoneView(View view, int position) {
            }

            @Override
            public View getItemView(List<Object> list, final int position, View convertView, ViewGroup parent) {
                // Inflates and looks up the row views only for a new row, then keeps the holder in
                // the view's tag so recycled rows skip the lookups.
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = getLayoutInflater().inflate(
                            R.layout.item_find_work, null);
                    holder.imageView = (QFImageView) convertView
                            .findViewById(R.id.item_fragement02_img);
                    holder.hot = (RelativeLayout) convertView.findViewById(R.id.hot);
                    holder.dianzanshuju_layout = (RelativeLayout) convertView.findViewById(R.id.dianzanshuju_layout);
                    holder.item_layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
                    holder.jiange = (LinearLayout) convertView.findViewById(R.id.jiange);
                    holder.jiange.setVisibility(View.VISIBLE);
                    holder.name = (TextView) convertView.findViewById(R.id.item_fragement02_name);
                    holder.gender = (ImageView) convertView.findViewById(R.id.postCards_type);
                    holder.touxiang = (QFImageView) convertView.findViewById(R.id.item_fragement02_img);
                    holder.post = (TextView) convertView.findViewById(R.id.item_fragement02_title);
                    holder.gongxhi = (TextView) convertView.findViewById(R.id.item_fragement02_read);
                    holder.up_time = (TextView) convertView.findViewById(R.id.item_fragement02_time);
                    holder.yulan_text = (TextView) convertView.findViewById(R.id.yulan_text);
                    holder.pinglun_text = (TextView) convertView.findViewById(R.id.pinglun_text);
                    holder.zan_text = (TextView) convertView.findViewById(R.id.zan_text);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.hot.setVisibility(View.GONE);
                // Reads the activity's list field rather than the list parameter passed in by the
                // adapter.
                Map<String, Object> map = (Map<String, Object>) SelectPositionActivity.this.list.get(position);
                Log.i("zhaogongzuo_data", "zhaogongzuo_data:" + map);
                holder.dianzanshuju_layout.setVisibility(View.VISIBLE);
                holder.imageView.setBackgroundResource(R.color.imagebrakground);
                holder.imageView.setImageResource(R.drawable.defaultimage);
                // String.valueOf turns a missing key into the text "null", so absent fields show
                // literally as "null" rather than blank.
                holder.name.setText(String.valueOf(map.get("postoffice")));
                holder.post.setText(String.valueOf(map.get("company_name")));
                holder.gongxhi.setText(String.valueOf(map.get("salary_expectation")));

                holder.up_time.setText(TimeUtil.getDateStringWithTimeStr(String.valueOf(map.get("update_time")), "yyyy-MM-dd"));
                holder.yulan_text.setText(String.valueOf(map.get("working_life")));
                // Runs one SQL query on the bound row every time a row is bound, including when it
                // is recycled during scrolling.
                String city = getcityname(String.valueOf(map.get("cityno")));
                // Names of six or more characters are cut to four plus an ellipsis, e.g. six
                // characters → first four + "..."; a five-character name is shown whole. A null
                // result from getcityname falls to the else branch.
                if (city != null && city.length() > 5) {
                    holder.pinglun_text.setText(city.substring(0, 4) + "...");
                } else {
                    holder.pinglun_text.setText(city);
                }
                holder.zan_text.setText(String.valueOf(map.get("education")));
                holder.hot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(SelectPositionActivity.this, TalentsActivity.class);
                        intent.putExtra("xianshi_type", "热门职位");
                        startActivity(intent);
                    }
                });

                // Image URL is IMG_URL with the raw headimg value appended; a missing key gives a
                // URL ending in "null".
                holder.touxiang.
                        imageSize(400, 400)
                        .placeholderResId(R.drawable.initialheadportrait)
                        .url(MCBaseAPI.IMG_URL + map.get("headimg"));


                return convertView;
            }

        });

        listView = (XListView) findViewById(R.id.lv_group_member);
        // Only pull-to-refresh is active, so onLoadMore is left empty.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setAdapter(adapterList);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // The dialog shown here is closed by closeLoadingDialog in onLoad when the request
                // returns.
                loadingDialog.show();
                initData();
            }

            @Override
            public void onLoadMore() {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Indexes the list by the row id l rather than the position i, so it depends on
                // the adapter's item ids matching list indexes.
                Map<String, Object> stringObjectMap = (Map<String, Object>) list.get((int) l);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The same JSON record goes out twice under the key "position": as the result for
                // a caller that started this screen for a result, and as a broadcast with the same
                // action for registered receivers.
                bundle.putString("position", JSON.toJSONString(stringObjectMap));
                intent.putExtras(bundle);
                intent.setAction("com.huyi.cyk.activity.postition");
                setResult(RESULT_OK, intent);
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("com.huyi.cyk.activity.postition");
                Bundle broadcastBundle = new Bundle();
                broadcastBundle.putString("position", JSON.toJSONString(stringObjectMap));
                broadcastIntent.putExtras(broadcastBundle);
                sendBroadcast(broadcastIntent);
                // Finishes only after both the result and the broadcast are set, so the caller
                // receives the chosen record.
                finish();
            }
        });
    }

    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        // Stamps the pull header with the current time in "MM-dd  HH:mm" form.
        listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
        closeLoadingDialog();
    }

    private void setBar() {
        infor.setText(title);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishAnim();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the city column of the first citylist row whose cityID equals cityno, or null when
     * the query yields no rows or null.
     */
    public String getcityname(String cityno) {
        String[] column = {"cityID", "city", "fatherID"};//需要查询的列
        // escape single quotes so the value cannot break out of the SQL literal
        String safeCityno = cityno == null ? null : cityno.replace("'", "''");
        String sql = "SELECT " +
                "cityID" +
                ", " +
                "city" +
                ", " +
                "fatherID" +
                " FROM " +
                "citylist" +
                " WHERE " +
                "cityID" +
                " = '" + safeCityno + "'";
        // Rows come back as maps keyed by the names in column, which is why "city" can be read
        // from the first row.
        List<Object> data = application.getDbHelper().selectData(sql, column);
        if (data != null && data.size() > 0) {
            Map<String, Object> map = (Map<String, Object>) data.get(0);
            return String.valueOf(map.get("city"));
        }
        return null;
    }
}
