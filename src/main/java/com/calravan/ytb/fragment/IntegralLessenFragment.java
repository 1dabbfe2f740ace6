/*
 * Shows the points-deduction records, those whose addtype is "1", in a ListView, with a blue "-"
 * amount on each row. The list field backs the CommonObjectAdapter built in init. getData replaces
 * its contents from InterFaceZhao.reducedList, filtered and sorted newest first, and setData
 * appends filtered records pushed in from outside without sorting. Every change ends with
 * notifyDataSetChanged. getData must come after onCreateView, since its callback calls adapter
 * without a null check.
 */
package com.calravan.ytb.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.IntegralAdd;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IntegralLessenFragment extends BaseFragment {

    private View view;

    private ListView listview;
    private CommonObjectAdapter adapter;
    /**
     * Shared by getData, setData and the adapter; all updates change this one instance.
     */
    private List<Object> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_function_drug_handbook, container, false);
        init();
        return view;
    }

    private void init(){
        listview = (ListView) view.findViewById(R.id.lv_function_activity_drug_handbook_layout);
        adapter = new CommonObjectAdapter(list);
        adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(List<Object> list, int index, View convertView, ViewGroup parent) {
                ViewHolder holder;
                // A row is inflated and its TextViews cached in a ViewHolder tag only when no
                // recycled view is offered; recycled rows are just rebound.
                if (convertView == null) {
                    holder = new ViewHolder();//Initialize a new ViewHolder
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.item_integral_record, parent, false);
                    //Associated by a specific location
                    holder.item = (TextView) convertView.findViewById(R.id.tv_integraladd_item_item_integral_record);
                    holder.time = (TextView) convertView.findViewById(R.id.tv_integraladd_time_item_integral_record);
                    holder.num = (TextView) convertView.findViewById(R.id.tv_integraladd_num_item_integral_record);

                    convertView.setTag(holder); //convertView bind ViewHolder object.
                } else {
                    holder = (ViewHolder) convertView.getTag();//acquiring obj
                }
                IntegralAdd bean = (IntegralAdd) list.get(index);
                holder.item.setText(((IntegralAdd) list.get(index)).getName());
                holder.time.setText(bean.getProducedated());
                // Every row is a deduction, so an addnum of 5 shows "-5". The color is reapplied
                // on each bind because recycled rows carry their last color.
                holder.num.setTextColor(getActivity().getResources().getColor(R.color.blue_4));
                holder.num.setText("-" + bean.getAddnum());
                return convertView;
            }

            @Override
            public void updateListoneView(View convertView, int i) {

            }
        });
        listview.setAdapter(adapter);
        // Refreshes once after attaching, so rows that setData added before onCreateView are
        // displayed.
        adapter.notifyDataSetChanged();
    }

    /**
     * Appends only addtype "1" records and ignores a null list; the cast assumes each item is an
     * IntegralAdd. The adapter check lets this run before the view exists.
     */
    public void setData(List<Object> list){
        if(list != null) {
            for (Object bean : list) {
                if (((IntegralAdd) bean).getAddtype().equals("1")) {
                    this.list.add(bean);
                }
            }
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sorts in place, newest first, by producedated parsed with the pattern yyyy-MM-dd HH:mm:ss,
     * and returns the same list.
     */
    private List<Object> setDataOrder(List<Object> list){
        Collections.sort(list, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                String d1 = o1 == null ? null : ((IntegralAdd)o1).getProducedated();
                String d2 = o2 == null ? null : ((IntegralAdd)o2).getProducedated();
                if(d1 != null && d2 != null) {
                    // A parsed time of 500 seconds against 400 returns -1, which puts the later
                    // record earlier in the list.
                    if (TimeUtil.stringDate2Sec(d1, "yyyy-MM-dd HH:mm:ss") > TimeUtil.stringDate2Sec(d2, "yyyy-MM-dd HH:mm:ss")) {
                        return -1;
                    }else if (TimeUtil.stringDate2Sec(d1, "yyyy-MM-dd HH:mm:ss") < TimeUtil.stringDate2Sec(d2, "yyyy-MM-dd HH:mm:ss")) {
                        return 1;
                    }else {
                        return 0;
                    }
                }else {
                    // Two null dates tie at 0. A null d1 against a dated d2 returns 1, and a null
                    // d2 returns -1, so undated records end up last.
                    return d1 == null ? (d2 == null ? 0 : 1) : -1;
                }
            }
        });
        return list;
    }

    public void getData(){//gengxing
        loadingDialog.show();
        InterFaceZhao.reducedList(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base data, Exception e) {
                // On a failing code or a null result the previous rows stay, but the refresh and
                // the dialog close still run.
                if (data.getCode().equals(DataRequestSynchronization.SUCCESS) && data.getResult() != null) {
                    // Clearing first makes this a full replace instead of an append.
                    list.clear();
                    for (Object bean : (List<Object>) data.getResult()) {
                        if (((IntegralAdd) bean).getAddtype().equals("1")) {
                            list.add(bean);
                        }
                    }
                    // The assignment leaves the instance unchanged, because setDataOrder returns
                    // the very list it sorted.
                    list = setDataOrder(list);
                }
                adapter.notifyDataSetChanged();
                closeLoadingDialog();
            }
        });
    }

    /**
     * Caches a row's TextViews so each one is looked up only once per inflated row.
     */
    class ViewHolder {
        TextView item;
        TextView time;
        TextView num;
    }
}
