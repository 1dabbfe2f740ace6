/*
 * Searches by the typed query and lists the returned records, each drawn as a MsgView inside an
 * inflated row. Tapping the search icon or pressing the keyboard's search action clears the shared
 * dataList, refreshes the adapter and calls getsearchdata. getsearchdata hides the keyboard and
 * sends the query with the logged-in account through DataRequestSynchronization. Its callback
 * appends the result maps to that same list and refreshes again. The adapter is created at the end
 * of init, but it is only used inside listeners that fire after init returns.
 */
package com.calravan.ytb.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.db.DBManager;
import com.calravan.ytb.message.MsgView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.util.Tool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchChongZhuActivity extends BaseActivity {
    private ImageView back;
    private XListView listview;
    private CommonObjectAdapter adapter;
    /**
     * This one final list is handed to CommonObjectAdapter and is cleared and filled in place, so
     * the adapter sees every change once notifyDataSetChanged runs.
     */
    private final List<Object> dataList = new ArrayList<Object>();
    private EditText search_et;
    private ImageView search_iv;
    private DBManager dbManager;
    private final String title = "";
    private final String stycomtype = "";
    private String shownQuery = "";
    private final int index = 0;
    private final int count = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_search_layout);
        init();
    }

    private void init() {
        listview = findViewById(R.id.lv_activity_list_search_layout);
        search_et = findViewById(R.id.et_seacrh_activity_list_search_layout);
        search_iv = findViewById(R.id.img_search_activity_list_search_layout);
        back = findViewById(R.id.img_back_activity_list_search_layout);
        // Pull-to-load-more is off and pull-to-refresh is on, but the onRefresh callback below is
        // empty.
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(true);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finishAnim();
            }
        });
        search_et.setHint("搜索宠主...");
        search_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check does not trim, so a query of "  " passes: the list is cleared, then
                // getsearchdata returns early and the list stays empty.
                if (search_et.getText() != null
                        && search_et.getText().toString().length() > 0) {
                    dataList.clear();
                    adapter.notifyDataSetChanged();
                    getsearchdata();
                }
            }
        });

        search_et
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // Only the search action starts a query. Returning false leaves the event
                        // unconsumed, so the editor still runs its default handling.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            dataList.clear();
                            adapter.notifyDataSetChanged();
                            getsearchdata();
                        }
                        return false;
                    }
                });
        adapter = new CommonObjectAdapter(dataList);
        adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(List<Object> dataList, int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                // A row view is inflated and gets one MsgView only when it is first created.
                // Recycled rows reuse the same MsgView through the tag, and setPetInfo rebinds it
                // on each call.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = SearchChongZhuActivity.this.getLayoutInflater().inflate(R.layout.kongbuju, null);
                    holder.konglayout = convertView.findViewById(R.id.konglayout);
                    holder.content = new MsgView(SearchChongZhuActivity.this);
                    holder.konglayout.addView(holder.content);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Each entry is cast to a map, which holds because the list is filled only from
                // the request result.
                Map<String, Object> map = (Map<String, Object>) SearchChongZhuActivity.this.dataList.get(position);
                holder.content.setPetInfo(map);
                return convertView;
            }

            @Override
            public void updateListoneView(View itemView, int position) {
            }
        });
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
            }
        });
        listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    /**
     * getItemView sets only konglayout and content; the other holder fields are left null.
     */
    class ViewHolder {
        LinearLayout konglayout;
        TextView name, delete;
        TextView title, time;
        MsgView content;
        ImageView v, imageView;
    }

    public void getsearchdata() {
        // Whitespace-only text is rejected after trimming, but the text sent below is the
        // untrimmed text.
        if (search_et.getText().toString().trim().length() < 1) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(search_et.getApplicationWindowToken(), 0);
        }
        // The Handler is created on the thread that runs the click or editor listener, which here
        // is the UI thread.
        DataRequestSynchronization drs = new DataRequestSynchronization(
                new Handler(), SearchChongZhuActivity.this);
        drs.getwatchnamelist("0", "999", search_et.getText().toString(), application.getPersonalInfo().getH_account(), new DataRequestSynchronization.RequestDataCallBack() {
            @Override
            public void completeback(Base data, Exception ex) {
                // data is dereferenced without a null check and ex is ignored. On any code other
                // than SUCCESS the list stays as cleared, already notified, before the request.
                if (data.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                    if (data.getResult() != null) {
                        // shownQuery records the query whose results are now shown; it is read back
                        // from the field when the response arrives, so it may differ from the text
                        // that was sent.
                        shownQuery = search_et.getText().toString();
                        List<Object> result = (List<Object>) data.getResult();
                        dataList.addAll(result);
                    }
                    // The list is refreshed even when the result is null, so the cleared list is
                    // shown empty.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Stops both pull indicators, stamps the refresh time in "MM-dd  HH:mm" form and closes the
     * loading dialog.
     */
    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
        listview.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
        closeLoadingDialog();
    }
}
