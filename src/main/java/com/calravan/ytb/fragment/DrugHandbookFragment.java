/*
 * Lists drug handbook entries from the local database in alphabetical order of the pinyin of their
 * titles. loadData queries the entries for an id and wraps each in a SortModel tagged with an
 * upper-case first letter or "#". It then sorts them with PinyinComparator and flattens them back
 * into dataList, grouped by letter. set must run afterwards because it builds the adapter over
 * that dataList. Tapping an entry checks whether it has child entries: if so it opens
 * SubListActivity, otherwise DetailsContentActivity.
 */
package com.calravan.ytb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.activity.DetailsContentActivity;
import com.calravan.ytb.activity.SubListActivity;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.CharacterParser;
import com.calravan.ytb.customView.PinyinComparator;
import com.calravan.ytb.db.DBManager;
import com.calravan.ytb.model.DruyHandbook;
import com.calravan.ytb.model.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrugHandbookFragment extends BaseFragment {
    private View view;
    private ListView sortListView;
    private CommonObjectAdapter commonAdapter;
    private List<Object> list;
    private List<Object> dataList;
    private List<Object> SourceDateList;
    private DBManager dbHelper;
    private PinyinComparator pinyinComparator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_handbook_layout, container, false);

        loadData("");
        set();
        return view;
    }


    /**
     * Assigns a new dataList on each call, so an adapter built earlier keeps its old list.
     */
    public void loadData(String id) {
        dbHelper = application.getDbHelper();
        list = dbHelper.selectDruyHandbook(id);
        dataList = new ArrayList<>();
        pinyinComparator = new PinyinComparator();
        SourceDateList = filledData(list);
        // The comparator receives the SortModel wrappers, not the DruyHandbook entries.
        Collections.sort(SourceDateList, pinyinComparator);
        dataList.clear();
        dataList.addAll(dataArrage(SourceDateList));
    }

    private void set() {
        sortListView = (ListView) view.findViewById(R.id.lv_fragment_handbook_layout);
        commonAdapter = new CommonObjectAdapter(dataList);
        commonAdapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(List<Object> data, int position, View convertView, ViewGroup parent) {
                ViewHolders holders = null;
                if (convertView == null) {
                    holders = new ViewHolders();
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.item_listview, null);

                    holders.chName = (TextView) convertView.findViewById(R.id.tv_drugName_ch_item_listview);
                    holders.enName = (TextView) convertView.findViewById(R.id.tv_drugName_en_item_listview);
                    convertView.setTag(holders);
                } else {
                    holders = (ViewHolders) convertView.getTag();
                }
                // Every row sets the English name view to either GONE or VISIBLE, so a recycled
                // row never keeps the previous row's visibility.
                String enName = ((DruyHandbook) data.get(position)).getDrugEnglish();
                String chName = ((DruyHandbook) data.get(position)).getDrugTitle();

                holders.chName.setText(chName);
                if (enName == null || enName.equals("")) {
                    holders.enName.setVisibility(View.GONE);
                } else {
                    holders.enName.setText(enName);
                    holders.enName.setVisibility(View.VISIBLE);
                }
                return convertView;
            }
        });
        sortListView.setAdapter(commonAdapter);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                DruyHandbook handbook = (DruyHandbook) dataList.get(position);
                intent.putExtra("className","DrugHandbookActivity");
                intent.putExtra("No", handbook.getNo());
                intent.putExtra("title", handbook.getDrugTitle());
                // Querying with the entry's own number finds its children; a non-empty result
                // opens SubListActivity, an empty one the detail page.
                if (dbHelper.selectDruyHandbook(handbook.getNo()).size() > 0) {
                    intent.setClass(getActivity(),SubListActivity.class);
                } else {
                    intent.setClass(getActivity(),DetailsContentActivity.class);
                }
                goActivity(intent);
            }
        });
    }

    /**
     * Returns the underlying entries grouped by sort letter. The first loop collects each letter
     * at the index where it first appears, and the second appends every entry with that letter in
     * turn. Example: letters A, A, B, # give the groups A, B, # in that order. Each
     * getPositionForSection call scans from the start, so the work grows with the square of the
     * list size.
     */
    List<Object> dataArrage(List<Object> items) {
        Map<Character, List<Object>> arrageDate = new HashMap<Character, List<Object>>();

        HashMap<String, Object> etDate = new HashMap<String, Object>();
        List<String> tempTitle = new ArrayList<String>();
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < items.size(); i++) {
            // The section is the letter's char code; comparing i with the first index for that
            // code keeps only the first item of each letter.
            int section = ((SortModel) items.get(i)).getSortLetters().charAt(0);
            if (i == getPositionForSection(items, section)) {
                tempTitle.add(((SortModel) items.get(i)).getSortLetters());
            }
        }
        for (String letter : tempTitle) {
            List<Object> alTemp = new ArrayList<Object>();
            HashMap<String, Object> tempMap = new HashMap<String, Object>();

            for (Object model : items) {

                if (((SortModel) model).getSortLetters().equals(letter)) {

                    list.add(((SortModel) model).getData());
                }

            }
        }

        return list;
    }

    /**
     * 为ListView填充数据
     */
    private List<Object> filledData(List<Object> items) {
        // Each title becomes a SortModel holding the name, the original entry and its index
        // letter.
        List<SortModel> mSortList = new ArrayList<>();

        for (Object object : items) {

            String title = ((DruyHandbook) object).getDrugTitle();
            SortModel sortModel = new SortModel();
            sortModel.setName(title);
            sortModel.setData(object);
            // 汉字转换成拼音
            String pinyin = CharacterParser.getSelling(title);
            // Only the first pinyin character decides the group: a pinyin starting with "z" gives
            // "Z", and one starting with a digit gives "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        List<Object> dataList = new ArrayList<>();
        dataList.addAll(mSortList);
        return dataList;

    }

    /**
     * 返回首字母为section的第一项的位置，没有则返回-1
     */
    public int getPositionForSection(List<Object> items, int section) {
        // Linear scan over the upper-cased first character, so "#" and letters each match their
        // own char code.
        for (int i = 0; i < items.size(); i++) {
            String sortStr = ((SortModel) items.get(i)).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    class ViewHolders {
        TextView chName;
        TextView enName;
    }
}
