/*
 * Lists lecturers in a pull-to-refresh list, loads more rows on demand and opens a lecturer's web
 * page when a row is tapped. onCreate sets up the nav bar with a search button and then calls
 * initView. initView builds the adapter over the shared dates array, connects refresh and
 * load-more to getData, and starts the first load. getData adds server rows to dates and the
 * adapter is refreshed from that same array. Item clicks read their rows back from it.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.BaseAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.search.SearchV2A;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.TimeUtil;
import com.calravan.ytb.view.Util;

import java.util.Collection;
import java.util.List;

public class TeacherA extends BaseActivity {
    
    private XListView  listView;
    private BaseAdapter adapter;
    /**
     * Holds every loaded row. It is cleared on refresh and appended to on load-more, and both the
     * adapter and the click handler read from it.
     */
    private final JSONArray dates = new JSONArray();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initNavBar(R.layout.a_base_xlistview), params);
        getTitleTV().setText("讲师");
        
        getRightIV().setVisibility(View.VISIBLE);
        getRightIV().setImageResource(R.drawable.search_bule_60);
        getRightIV().setPadding(0, 0, Util.dp(10), 0);
        // The right-hand icon becomes a search button.
        getRightIV().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TeacherA.this, SearchV2A.class);
                // FLAG_ACTIVITY_CLEAR_TOP means that if a SearchV2A is already in the task, the
                // activities above it are closed and it is reused.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        initView();
    }
    
    private void initView() {
        adapter = new BaseAdapter(dates);
        adapter.setAdapterCallBack(new BaseAdapter.AdapterCallBack() {
            @Override
            public View getItemView(List<?> list, int i, View view, ViewGroup viewGroup) {
                View itemView = view;
                // A recycled row view is reused as it is; a new TeacherItemView2 is created only
                // when no view is supplied.
                if (itemView == null) {
                    itemView = new TeacherItemView2(TeacherA.this);
                    itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
                }
                ((TeacherItemView2) itemView).showInfo(dates.getJSONObject(i));
                return itemView;
            }
        });
        
        listView = findViewById(R.id.list_view);
        listView.setAdapter(adapter);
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
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject data = dates.getJSONObject((int) id);
                // The payload holds dataType "T", the lecturer_id and the logged-in user's number.
                // It is encrypted and passed as the text query parameter of the lecturer page.
                JSONObject object = new JSONObject();
                object.put("dataType", "T");
                object.put("dataNo", String.valueOf(data.get("lecturer_id")));
                object.put("shareUserNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
    
                String text = "";
                try {
                    // If encryption throws, text stays "" and the page still opens with an empty
                    // text parameter.
                    text = AESUtil.encryptAES(object.toJSONString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String url = MCBaseAPI.ROOT_URL + "/questionAnswer/index.html#/pages/lecturer/lecturer?pageType=1&text=" + text;
                Intent intent = new Intent();
                intent.setClass(TeacherA.this, WebViewA.class);
                intent.putExtra("url", url);
                goActivity(intent);
            }
        });
        getData(false);
    }
    
    public void getData(boolean load) {
        // A refresh clears the list so that the first batch replaces everything. Load-more keeps
        // the existing rows and appends to them.
        if (!load) {
            dates.clear();
        }
        // The first argument is the loaded row count divided by the batch size of 10, so 20 loaded
        // rows send 2 and a refresh sends 0.
        int startRow = dates.size() / 10;
        InterFace.getTeacherList(startRow, 10, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                    if (base.getResult() != null && base.getResult() instanceof List) {
                        dates.addAll((Collection) base.getResult());
                        // Load-more stays enabled while fewer rows are loaded than the server's
                        // count. For example, 20 of 25 keeps it on, and 30 of 30 turns it off.
                        listView.setPullLoadEnable(dates.size() < base.getCount() ? true : false);
                    }
                }
                // The adapter update and onLoad run even when the request fails, so the refresh
                // and load-more indicators always stop.
                adapter.updateListView(dates);
                onLoad();
            }
        });
    }
    
    
    /**
     * Stops both list indicators, stamps the refresh time as month-day hour:minute and closes the
     * loading dialog.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
        closeLoadingDialog();
    }
}
