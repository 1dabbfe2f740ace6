/*
 * Loads a list of members from the server and lets the user pick one. initData clears the list,
 * posts a signed request and appends the returned rows to list, which CommonObjectAdapter renders.
 * Each row then fetches its doctor's name and portrait separately. Tapping a row hands the chosen
 * member map back as JSON, both by broadcast and as the activity result, then finishes.
 * Pull-to-refresh and the search field's cancel button both reload through initData.
 */
package com.calravan.ytb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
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

import com.alibaba.fastjson.JSON;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.DoctorInfo;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.UrlParameters;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 群成员列表
 */
public class HospitalTeamActivity extends BaseActivity {
    /** 群成员列表数据*/
    private final List<Object> list = new ArrayList<Object>();
    /** 列表Adapter */
    private CommonObjectAdapter adapterList;
    private XListView listView;
    private EditText search_et;
    private LinearLayout search_ll;
    private TextView cancel_tv;
    private ImageView search_iv;
    private String no;
    /**
     * Supplies the logged-in account whose h_account is sent with the member request.
     */
    private YTBApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initBar(R.layout.activity_group_member), params);
        application = (YTBApplication) getApplication();
        init();
        setBar();
        initData();
    }

    /**
     * Clears and notifies first, so the list shows empty while the request runs rather than
     * keeping stale rows. Because the callback appends, this clearing is also what keeps a reload
     * from duplicating rows.
     */
    private void initData() {
        list.clear();
        adapterList.notifyDataSetChanged();
        loadingDialog.show();
        UrlParameters params = new UrlParameters();
        params.add("type", "getactiubacklist");
        params.add("cid", "");
        params.add("index", "0");
        // Index 0 with count 999 asks for the whole list in one page, matching the disabled
        // load-more below.
        params.add("count", "999");
        params.add("getype", "2");
        params.add("h_account", application.getPersonalInfo().getH_account());

        // The request goes out with the parameters returned by singParameters, not the ones built
        // above.
        params = DataRequestSynchronization.singParameters(params);
        DataRequestSynchronization drs = new DataRequestSynchronization(new Handler(), HospitalTeamActivity.this);
        drs.httpPostData(MCBaseAPI.API_URL, params, new DataRequestSynchronization.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (base != null) {
                    if (base.getCode().equals("success")) {
                        // Expects a "success" result to be a collection of maps, because
                        // getItemView and onItemClick cast each element to Map.
                        list.addAll((Collection<? extends Object>) base.getResult());
                        adapterList.notifyDataSetChanged();
                        // onLoad stops the refresh header, stamps the refresh time and closes the
                        // loading dialog. The dismiss below also covers the failure paths.
                        onLoad();
                    } else {
                        showToast(base.getMessage());
                    }
                } else {
                    showToast("获取群成员失败");
                }
                loadingDialog.dismiss();
            }
        });
    }

    private void init() {
        search_ll = (LinearLayout) findViewById(R.id.search_ll);
        search_et = (EditText) findViewById(R.id.search_et);
        search_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // Any edit to the search field shows the cancel button, which restores the full
                // list.
                cancel_tv.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                return false;
            }
        });
        search_iv = (ImageView) findViewById(R.id.search_iv);
        search_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        cancel_tv = (TextView) findViewById(R.id.cancel_tv);
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the full list from the server and hides the button until the next edit.
                initData();
                cancel_tv.setVisibility(View.GONE);
            }
        });

        adapterList = new CommonObjectAdapter(list);
        adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {

            @Override
            public void updateListoneView(View view, int pos) {
            }

            @Override
            public View getItemView(List<Object> items, int pos, View convertView, ViewGroup parent) {
                ViewHolder holder;
                // Reads the row from list, the same object the adapter was built with, rather than
                // from items.
                final Map map = (Map) list.get(pos);
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = getLayoutInflater().inflate(R.layout.item_group_member, null);
                    holder.imageView = (QFImageView) convertView.findViewById(R.id.iv_member);
                    holder.membername = (TextView) convertView.findViewById(R.id.tv_member_name);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Clears a recycled row's name and shows the default portrait before the lookup,
                // so a reused view doesn't show the previous member while the reply is pending.
                holder.membername.setText("");
                holder.imageView.setImageResource(R.drawable.initialheadportrait);
                final String b_doctor_information = String.valueOf(map.get("b_doctor_information"));
                final ViewHolder finalHolder = holder;
                // The tag records which member this view currently displays, and the callback
                // compares against it.
                finalHolder.membername.setTag(b_doctor_information);
                // Each bind starts its own doctor lookup keyed by b_doctor_information; the reply
                // writes into the holder captured here only if the row still shows that member.
                new DataRequestSynchronization(new Handler(), HospitalTeamActivity.this).getDoctorInfo(b_doctor_information, new DataRequestSynchronization.GetDataCallBack() {
                            @Override
                            public void completeback(Object obj) {
                                if (obj != null && b_doctor_information.equals(finalHolder.membername.getTag())) {
                                    DoctorInfo d_info = (DoctorInfo) obj;
                                    finalHolder.membername.setText(d_info.getName());
                                    finalHolder.imageView
                                            .imageSize(400, 400)
                                            .placeholderResId(
                                                    R.drawable.initialheadportrait)
                                            .url(MCBaseAPI.IMG_URL
                                                    + d_info.getHeadPortrait());
                                }
                            }
                        }

                );
                return convertView;
            }

            // Holds the row's views so that recycled rows skip findViewById.
            class ViewHolder {
                QFImageView imageView;
                TextView membername;
            }
        });
        listView = (XListView) findViewById(R.id.lv_group_member);
        // Only pull-to-refresh is enabled. onRefresh reloads everything through initData, and
        // onLoadMore stays empty.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                initData();
            }

            @Override
            public void onLoadMore() {
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Positions reported here run one ahead of list indexes, so position 1 maps to
                // list.get(0).
                Map map = (Map) list.get(position - 1);
                // Broadcasts the same JSON under action com.huyi.cyk.activity.hospitalTeam with
                // key hospitalTeam, so receivers registered for that action get it even if they
                // didn't start this screen.
                intent.setAction("com.huyi.cyk.activity.hospitalTeam");
                intent.putExtra("hospitalTeam", JSON.toJSONString(map));
                sendBroadcast(intent);

                // Also returns the JSON as the RESULT_OK result under the same key, so an activity
                // that started this one for a result receives it when this screen finishes.
                Intent backIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("hospitalTeam", JSON.toJSONString(map));
                backIntent.putExtras(bundle);
                backIntent.setAction("com.huyi.cyk.activity.hospitalTeam");
                HospitalTeamActivity.this.setResult(Activity.RESULT_OK, backIntent);
                HospitalTeamActivity.this.finish();
            }
        });

        listView.setAdapter(adapterList);
    }

    /**
     * Ends the refresh and load-more animations, stamps the refresh time as MM-dd HH:mm and closes
     * the loading dialog.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
        closeLoadingDialog();
    }

    private void setBar() {
        infor.setText("群成员列表");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishAnim();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Trims the query and ignores an empty one; otherwise it only hides the soft keyboard if that
     * is active.
     */
    private void search() {
        String keys = search_et.getText().toString().trim();
        if (keys.length() < 1) {
            return;
        }

        InputMethodManager imm = (InputMethodManager)
                getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(search_et.getApplicationWindowToken(), 0);
        }
    }
}
