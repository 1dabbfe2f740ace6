/*
 * Shows the exercise list for one dataNo. showData empties the shared jsonArray and asks
 * InterFace.getVetCourseExerciseList for that dataNo. It then fills the array from a successful
 * list result, refreshes the adapter and adds a "内容还在准备中" header when nothing came back. Each row
 * shows exerciseName and, on tap, opens WebViewA with that row's exerciseURL. requestSeq lets only
 * the response to the latest showData call touch the list.
 */
package com.calravan.ytb.TrainingCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.base.BaseAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.MyLog;

import java.util.Collection;
import java.util.List;

/**
 * 课程练习列表
 */

public class VetTestView extends LinearLayout {
    private final Context context;
    private TextView notDataTV;
    private BaseAdapter adapter;
    private XListView listView;
    private String dataNo = null;
    /**
     * Incremented by every showData call; each callback compares it with the value it captured.
     * Example: showData for A gets seq 1 and a quick second call for B gets seq 2, so A's late
     * answer sees 1 != 2 and is dropped.
     */
    private int requestSeq = 0;
    /**
     * The same instance is handed to the adapter in initView, so clearing or filling it changes
     * the adapter's data directly. updateListView still has to be called to redraw.
     */
    private final JSONArray jsonArray = new JSONArray();

    public VetTestView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public VetTestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public VetTestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public void showData(String dataNo) {
        MyLog.i("dataNo:" + dataNo);
        this.dataNo = dataNo;
        final int seq = ++requestSeq;

        // Emptying first removes the previous dataNo's rows at once instead of leaving them
        // visible until the response arrives.
        jsonArray.clear();
        adapter.updateListView(jsonArray);
        InterFace.getVetCourseExerciseList(this.dataNo, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (seq != requestSeq) {
                    return;
                }
                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                    // A non-success code or a non-list result adds nothing, which leads to the
                    // empty-state header below.
                    if (base.getResult() != null && base.getResult() instanceof List) {
                        Collection List = (Collection) base.getResult();
                        jsonArray.addAll(List);
                    }
                }
                if (jsonArray.size() == 0) {
                    // The header view is built once and reused by later calls.
                    if (notDataTV == null) {
                        notDataTV = new TextView(context);
                        notDataTV.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 200));
                        notDataTV.setGravity(Gravity.CENTER);
                        notDataTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text1, null));
                        notDataTV.setTextSize(20);
                        notDataTV.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                        notDataTV.setText("内容还在准备中");
                    }
                    // Removing before adding keeps repeated empty results from stacking several
                    // copies of the header.
                    listView.removeHeaderView(notDataTV);
                    listView.addHeaderView(notDataTV);
                } else {
                    listView.removeHeaderView(notDataTV);
                }
                adapter.updateListView(jsonArray);
            }
        });
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.base_xlistview, this);

        adapter = new BaseAdapter(jsonArray);
        adapter.setAdapterCallBack(new BaseAdapter.AdapterCallBack() {
            @Override
            public View getItemView(List<?> List, int p, View v, ViewGroup arg2) {
                ViewHolder holder;
                if (v == null) {
                    holder = new ViewHolder();
                    // context is cast to Activity here, so this view has to be created with an
                    // Activity context or the cast throws ClassCastException on the first row.
                    v = ((Activity) context).getLayoutInflater().inflate(
                            R.layout.item_vet_test, null);
                    holder.content = v.findViewById(R.id.content_ll);
                    holder.titleTV = v.findViewById(R.id.title_tv);
                    // The holder is stored under the R.id.vet_test_adapter key, and a recycled row
                    // reads it back from the same key.
                    v.setTag(R.id.vet_test_adapter, holder);
                } else
                    holder = (ViewHolder) v.getTag(R.id.vet_test_adapter);
                final JSONObject jsonObject = jsonArray.getJSONObject(p);
                holder.titleTV.setText(jsonObject.getString("exerciseName"));
                // The listener is replaced on every bind, so a recycled row opens the URL of the
                // item it now shows, not the one it was created for.
                holder.content.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent toWebViewA = new Intent(context, WebViewA.class);
                        toWebViewA.putExtra("url", jsonObject.getString("exerciseURL"));
                        context.startActivity(toWebViewA);
                    }
                });
                return v;
            }

            class ViewHolder {
                LinearLayout content;
                TextView titleTV;
            }
        });
        listView = findViewById(R.id.list_view);
        listView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
        // Both pull gestures are off, so the list is filled only through showData.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setDivider(null);
    }
}
