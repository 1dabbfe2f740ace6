/*
 * Shows the drug handbook as a grouped list and opens search from the search bar. Each element of
 * dataList is a JSON object with a positionTitle and a list of drugs. The adapter renders one
 * group per row: a gray title line followed by one DrugHandbookItem per drug. The side bar jumps
 * the list to the group whose positionTitle equals the touched letter.
 */
package com.calravan.ytb.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseAdapter;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.SideBar;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.search.SearchV2A;

import java.util.List;

/**
 * 药品手册列表
 */
public class DrugHandbookListFragment extends BaseFragment implements View.OnClickListener {
    private BaseAdapter adapter;
    private XListView listView;
    /**
     * Shared by the side bar listener and the adapter, so both see the same group order and
     * positions.
     */
    private JSONArray dataList = new JSONArray();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drug_handbook, container, false);
        LinearLayout search_ll = view.findViewById(R.id.search_ll);
        search_ll.setOnClickListener(this);
        SideBar sideBar = view.findViewById(R.id.sideBar_layout);
        TextView tv = view.findViewById(R.id.dialog);
        sideBar.setTextView(tv);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // The loop does not stop at a match, so if several groups share the letter the
                // last one is selected; if none matches, the position is left unchanged.
                for (int i=0; i<dataList.size(); i++) {
                    if (s.equals(dataList.getJSONObject(i).getString("positionTitle"))) {
                        listView.setSelection(i);
                    }
                }
            }
        });
        // Found after the side bar listener is set, but the listener only reads it when a letter
        // is touched, by which point it is assigned.
        listView = (XListView)view.findViewById(R.id.list_view);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setAdapter(getAdapter());
        getData();
        return view;
    }

    private void getData() {
    }

    /**
     * Builds the adapter once and reuses it afterwards, so repeated calls keep the same instance
     * bound to dataList.
     */
    private BaseAdapter getAdapter() {
        if (adapter == null) {
            adapter = new BaseAdapter(dataList);
            adapter.setAdapterCallBack(new BaseAdapter.AdapterCallBack() {

                @Override
                public View getItemView(List<?> dataList, int position, View converView,
                                        ViewGroup parent) {
                    // A recycled row is a vertical LinearLayout; it is cleared and refilled on
                    // every bind, so children from the group previously shown in it never remain.
                    if (converView == null) {
                        LinearLayout view = new LinearLayout(getActivity());
                        view.setOrientation(LinearLayout.VERTICAL);
                        converView = view;
                    }
                    if (converView instanceof LinearLayout) {
                        LinearLayout view = (LinearLayout)converView;
                        view.removeAllViews();
                        JSONObject item = (JSONObject)dataList.get(position);
                        JSONArray data = item.getJSONArray("list");
                        // A group whose list is null or empty gets no title and no drug rows,
                        // leaving an empty layout in that position.
                        if (data != null && data.size() > 0) {
                            TextView textView = new TextView(getActivity());
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            textView.setLayoutParams(params);
                            textView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.gray_dark_bg, null));
                            textView.setPadding(Config.dp(10), Config.dp(3), 0, Config.dp(3));
                            textView.setLines(1);
                            textView.setTextSize(11);
                            textView.setTextColor(Color.BLACK);
                            textView.setText(item.getString("positionTitle"));
                            view.addView(textView);
                            // The raw double cast lets the fastjson array be iterated as JSON
                            // objects; each element is read with getString("drug_name").
                            for (JSONObject json : (Iterable<JSONObject>) (Iterable) data) {
                                DrugHandbookItem drugHandbookItem = new DrugHandbookItem(getActivity());
                                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                drugHandbookItem.setLayoutParams(params);
                                drugHandbookItem.titleTV.setText(json.getString("drug_name"));
                                view.addView(drugHandbookItem);
                            }
                        }
                    }
                    return converView;
                }

            });
        }
        return adapter;
    }

    /**
     * Only the search bar is handled: it opens SearchV2A with dataType "2" through the base class
     * goActivity.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_ll) {
            Intent intent = new Intent(getActivity(), SearchV2A.class);
            intent.putExtra("dataType", "2");
            goActivity(intent);
        }
    }

    /**
     * Row view for a single drug; the adapter sets the drug name text on its titleTV.
     */
    class DrugHandbookItem extends LinearLayout {
        public TextView titleTV;

        public DrugHandbookItem(Context context) {
            super(context);
            initView(context);
        }

        private void initView(Context context) {

        }

    }

}
