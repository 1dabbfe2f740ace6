/*
 * Shows a paged list of recommended training courses fetched from the server, grouped visually by
 * start month. getData loads ten items per page into the shared datas array and rebuilds months,
 * which maps each "yyyy-MM" to the trainingNo of the first course seen in that month. The row
 * binder shows a month label only on the course whose trainingNo is stored for its month, so each
 * month appears once. Tapping a row opens a lecturer web page whose query carries AES-encrypted
 * share parameters.
 */
package com.calravan.ytb.activity;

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
import com.calravan.ytb.TrainingCenter.TrainingTimeItemView;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.BaseAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.util.List;

public class TrainCenterA extends BaseActivity {
    private XListView listView;
    private BaseAdapter adapterList;
    /**
     * All loaded course objects in server order; final so the adapter and callbacks always share
     * the same array, which is cleared rather than replaced on refresh.
     */
    private final JSONArray datas = new JSONArray();
    /**
     * Maps month key to the trainingNo of the first course in datas with that month; this decides
     * which row shows the month label.
     */
    private final JSONObject months = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initNavBar(R.layout.a_xlistview), params);
        getTitleTV().setText(StringUtil.nonEmpty(getIntent().getStringExtra("title")));
        initView();
    }

    private void initView() {
        adapterList = new BaseAdapter(datas);
        adapterList.setAdapterCallBack(new BaseAdapter.AdapterCallBack() {
            @Override
            public View getItemView(List<?> arrayList, int position, View v, ViewGroup parent) {
                if (v == null) {
                    TrainingTimeItemView trainingTimeItemView = new TrainingTimeItemView(TrainCenterA.this);
                    v = trainingTimeItemView;
                    // A new row fills the parent's width with zero height and weight 1.
                    v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1));
                }
                if (v instanceof TrainingTimeItemView) {
                    JSONObject dataObj = datas.getJSONObject(position);
                    TrainingTimeItemView itemView = (TrainingTimeItemView) v;
                    // 设置数据
                    itemView.showData(dataObj);
                    // 显示月份
                    String month = TimeUtil.stringDate2Str(String.valueOf(dataObj.get("trainingStartTime")), "yyyy-MM");
                    String trainingNo = String.valueOf(dataObj.get("trainingNo"));

                    MyLog.i("getRecommendCourse", trainingNo + " : " + months.get(month));
                    // Only the first course of a month matches its stored trainingNo, e.g. two May
                    // courses "A" then "B" give months {"2024-05": "A"}, so only A's label is
                    // visible. Other rows use INVISIBLE, not GONE, so every row keeps the same
                    // layout.
                    if (trainingNo.equals(months.get(month))) {
                        itemView.getMonthTV().setVisibility(View.VISIBLE);
                    } else {
                        itemView.getMonthTV().setVisibility(View.INVISIBLE);
                    }
                }
                return v;
            }
        });
        listView = (XListView) findViewById(R.id.list_view);
        listView.setAdapter(adapterList);
        listView.setDividerHeight(0);
        listView.setPullLoadEnable(false);
        listView.setDivider(null);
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
        // Item 点击
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is used directly as the index into datas.
                JSONObject jsonObject = (JSONObject) datas.get((int) id);
                JSONObject paramMap = new JSONObject();
                paramMap.put("dataType", "T");
                paramMap.put("dataNo", String.valueOf(jsonObject.get("lecturer_id")));
                paramMap.put("shareUserNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                String encrpText = "";
                try {
                    // If encryption throws, the URL is still built, with an empty text parameter.
                    encrpText = AESUtil.encryptAES(paramMap.toJSONString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The lecturer page is opened with pageType=1 and the encrypted JSON of dataType,
                // lecturer id and the sharing user's No.
                String url = MCBaseAPI.ROOT_URL + "/questionAnswer/index.html#/pages/lecturer/lecturer?pageType=1&text=" + encrpText;
                Intent intent = new Intent();
                intent.setClass(TrainCenterA.this, WebViewA.class);
                intent.putExtra("url", url);
                goActivity(intent);
            }
        });
        getData(false);
    }

    /**
     * 获取推荐列表
     */
    public void getData(final boolean bool) {
        // A refresh (bool false) empties both datas and months first, so paging restarts at page
        // 0.
        if (!bool) {
            datas.clear();
            months.clear();
            adapterList.notifyDataSetChanged();
        }
        // Page index is derived from what is already loaded with ten per page, e.g. 25 items gives
        // page 25 / 10 = 2.
        InterFace.getRecommendCourse("29", datas.size() / 10, 10, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                    if (base.getResult() != null && base.getResult() instanceof List) {
                        @SuppressWarnings("unchecked")
                        List<JSONObject> list = (List) base.getResult();
                        datas.addAll(list);
                        // 没数据了，不允许加载更多
                        listView.setPullLoadEnable(list.size() < 10 ? false : true);
                        // Rescans every loaded item, not just the new page, but containsKey keeps
                        // the first trainingNo already stored for each month.
                        for (Object item : datas) {
                            JSONObject obj = (JSONObject) item;
                            String month = TimeUtil.stringDate2Str(String.valueOf(obj.get("trainingStartTime")), "yyyy-MM");
                            String trainingNo = StringUtil.nonEmpty(obj.get("trainingNo"));
                            if (!months.containsKey(month)) {
                                months.put(month, trainingNo);
                            }
                        }
                    }
                }
                // Runs on success and failure alike, so the list and its refresh indicators are
                // reset even when the request fails.
                adapterList.updateListView(datas);
                onLoad();
            }
        });
    }

    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
        closeLoadingDialog();
    }
}
