/*
 * Shows a menu of five conversion tools in a list and opens the matching screen when one is
 * tapped. onCreate inflates the layout through the base class, sets up the header, then builds the
 * list. The same dataList backs both the adapter and onItemClick, so a tapped position indexes
 * straight into it.
 */
package com.calravan.ytb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 单位换算界面
 */
public class UnitConvertActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Holds the menu labels as Objects because the shared adapter takes a List<Object>; each label
     * is both the row text and the title passed to the next screen.
     */
    private List<Object> dataList;
    private ListView lv_convert;

    private CommonObjectAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.activity_unit_convert_layout), params);
        setBar();
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        dataList = new ArrayList<>();
        // The array order is the on-screen order, and the label text also chooses the target
        // screen in onItemClick, so renaming "稀释" changes where that row leads.
        String[] unitMark = {"体重换算", "长度换算", "体积换算", "温度换算", "稀释"};
        Collections.addAll(dataList, unitMark);
        //适配器
        lv_convert = findViewById(R.id.lv_unit_convert_layout);
        listAdapter = new CommonObjectAdapter(dataList);
        listAdapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(List<Object> dataList, int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                // Reuses a recycled row when the ListView supplies one, so inflating and the view
                // lookup run only for new rows, and the cached TextView comes back from the tag.
                if (convertView == null) {
                    holder = new ViewHolder();
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Passing parent with false gives the row layout params from the ListView
                    // without adding it there, since the ListView attaches rows itself.
                    convertView = inflater.inflate(R.layout.item_inspect_listview, parent, false);
                    holder.tv = convertView.findViewById(R.id.tv_item_inspect_listview);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // The labels are Strings, so toString returns them unchanged.
                holder.tv.setText(dataList.get(position).toString());
                return convertView;
            }

            @Override
            public void updateListoneView(View view, int position) {

            }

            class ViewHolder {
                TextView tv;
            }
        });
        lv_convert.setAdapter(listAdapter);
        lv_convert.setOnItemClickListener(this);
    }

    // 头部栏
    private void setBar() {
        back.setVisibility(View.VISIBLE);
        infor.setText("单位换算");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackKey();
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The label goes along as "title"; for example, position 1 sends "长度换算" to
        // ConvertCalcActivity.
        Intent intent = new Intent();
        intent.putExtra("title", dataList.get(position).toString());
        // Only the exact label "稀释" opens DilutionActivity; the other four share
        // ConvertCalcActivity and differ here only in the title extra.
        if (dataList.get(position).toString().equals("稀释")) {
            intent.setClass(this, DilutionActivity.class);
        }else {
            intent.setClass(this, ConvertCalcActivity.class);
        }
        goActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
