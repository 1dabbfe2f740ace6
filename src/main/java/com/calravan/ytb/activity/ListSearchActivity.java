/*
 * Searches a local database table for a keyword, lists the matching titles and sends a tapped
 * result to a detail or sub-list screen. The caller passes the keyword and its own class name in
 * the intent. loadData reduces that name to its last dotted segment and stores it in mark, and
 * every later step (query, row drawing, click routing) switches on mark to treat allData as
 * DruyHandbook or DrugDosage records. Results are plain title strings, so getItemView and the
 * click listener find the record again by comparing titles against allData. The search button runs
 * loadData again with the typed text.
 */
package com.calravan.ytb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.db.DBManager;
import com.calravan.ytb.model.DrugDosage;
import com.calravan.ytb.model.DruyHandbook;

import java.util.ArrayList;
import java.util.List;

/**
 * 检索结果界面
 */
public class ListSearchActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back;
    private ImageView search;
    private EditText ed_search;

    private CommonObjectAdapter adapter;
    /**
     * Adapter data: the title strings of the current results, replaced as a whole by loadData.
     */
    private List<Object> list = new ArrayList<Object>();

    private String mark; // 数据判断条件

    /**
     * Records of the last query for the current mark, read by getItemView and the click handler;
     * null until loadData runs with a known mark.
     */
    private List<Object> allData;

    /**
     * Focus target used to pull focus off ed_search after a search.
     */
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_search_layout);

        // init must run first, because loadData ends by notifying the adapter that init creates.
        init();

        loadData(getIntent().getStringExtra("keyWord"));
    }

    /**
     * 赋值
     *
     * @param keyWord
     */
    public void loadData(String keyWord) {
        // Titles and English names are gathered in allData order, one of each per record.
        List<String> dataList = new ArrayList<String>();
        List<String> enList = new ArrayList<String>();
        DBManager dbHelper = ((YTBApplication) getApplication()).getDbHelper();
        // className is read from the launching intent each time, so a new search keeps the
        // original table, and a missing extra throws NullPointerException. For example,
        // "a.b.DrugHandbookActivity" splits into three parts and mark becomes
        // "DrugHandbookActivity".
        String[] strs = getIntent().getStringExtra("className").split("\\.");
        mark = strs[strs.length - 1];
        // For any other mark neither branch runs, dataList stays empty and no results are shown.
        switch (mark) {
            case "DrugHandbookActivity":
                allData = dbHelper.selectDruyHandbook(); // 药品手册
                for (Object object : allData) {
                    dataList.add(((DruyHandbook) object).getDrugTitle());
                    enList.add(((DruyHandbook) object).getDrugEnglish());
                }
                break;
            case "DrugDoseListActivity":
                // Dosage rows are filtered by the id extra of the launching intent.
                allData = dbHelper.selectdrugdosage(getIntent().getStringExtra("id"));
                for (Object object : allData) {
                    dataList.add(((DrugDosage) object).getTestTitle());
                    enList.add(((DrugDosage) object).getEnglish());
                }
                break;
        }
        List<Object> searchResults = new ArrayList<Object>();
        // Case-sensitive substring match: an empty keyword matches every title, and a null keyword
        // or title throws NullPointerException.
        for (String title : dataList) {
            if (title.contains(keyWord)) {
                searchResults.add(title);
            }
        }

        // A hit on an English name adds the title of every record with exactly that English name,
        // and the table is queried again for each hit. Titles are not deduplicated: a record whose
        // title and English name both contain the keyword is listed twice, and two records that
        // share the English name "x" each add both titles, giving four entries from the English
        // pass.
        for (String englishName : enList) {
            if (englishName != null && englishName.contains(keyWord)) {
                switch (mark) {
                    case "DrugHandbookActivity":
                        allData = dbHelper.selectDruyHandbook(); // 药品手册
                        for (Object object : allData) {
                            if (englishName.equals(
                                    ((DruyHandbook) object).getDrugEnglish())) {
                                searchResults.add(((DruyHandbook) object)
                                        .getDrugTitle());
                            }
                        }
                        break;
                    case "DrugDoseListActivity":
                        allData = dbHelper.selectdrugdosage(getIntent().getStringExtra("id"));
                        for (Object object : allData) {
                            if (englishName.equals(((DrugDosage) object).getEnglish())) {
                                searchResults.add(((DrugDosage) object).getTestTitle());
                            }
                        }
                        break;
                }

            }
        }
        // Replaces the contents in place, because the adapter was built on this list object, and
        // notifyDataSetChanged then redraws the rows.
        list.clear();
        list.addAll(searchResults);
        adapter.notifyDataSetChanged();
    }

    private void init() {
        view = findViewById(R.id.view_activity_list_search_layout);
        back = (ImageView) findViewById(R.id.img_back_activity_list_search_layout);
        search = (ImageView) findViewById(R.id.img_search_activity_list_search_layout);
        ed_search = (EditText) findViewById(R.id.et_seacrh_activity_list_search_layout);
        back.setOnClickListener(this);
        search.setOnClickListener(this);

        ListView listview = (ListView) findViewById(R.id.lv_activity_list_search_layout);
        adapter = new CommonObjectAdapter(list);
        adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {

            @Override
            public View getItemView(List<Object> data, int position, View convertView,
                                    ViewGroup parent) {
                ViewHolders holders;
                if (convertView == null) {
                    holders = new ViewHolders();
                    convertView = getLayoutInflater().inflate(R.layout.item_listview, null);
                    holders.chName = (TextView) convertView
                            .findViewById(R.id.tv_drugName_ch_item_listview);
                    holders.enName = (TextView) convertView
                            .findViewById(R.id.tv_drugName_en_item_listview);
                    convertView.setTag(holders);
                } else {
                    holders = (ViewHolders) convertView.getTag();
                }
                // The row text is the title itself. The English line comes from scanning allData
                // for records with this title, and the last match decides both its text and its
                // visibility.
                String chName = data.get(position).toString();
                holders.chName.setText(chName);
                switch (mark) {
                    case "DrugHandbookActivity":
                        for (Object object : allData) {
                            if (((DruyHandbook) object).getDrugTitle().equals(
                                    chName)) {
                                holders.enName.setText(((DruyHandbook) object)
                                        .getDrugEnglish());
                                holders.enName.setVisibility(View.VISIBLE);
                            }

                            // A matching record without an English name hides enName for this
                            // row.
                            if (((DruyHandbook) object).getDrugTitle().equals(chName)
                                    && (((DruyHandbook) object).getDrugEnglish() == null
                                    || ((DruyHandbook) object).getDrugEnglish()
                                    .equals(""))) {
                                holders.enName.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case "DrugDoseListActivity":
                        for (Object object : allData) {
                            if (((DrugDosage) object).getTestTitle().equals(chName)) {
                                holders.enName.setText(((DrugDosage) object).getEnglish());
                                holders.enName.setVisibility(View.VISIBLE);
                            }

                            if (((DrugDosage) object).getTestTitle().equals(chName)
                                    && (((DrugDosage) object).getEnglish() == null
                                    || ((DrugDosage) object).getEnglish().equals(""))) {
                                holders.enName.setVisibility(View.GONE);
                            }
                        }
                        break;
                }

                return convertView;
            }
        });
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Passes mark, the simple class name, not the full name received in className.
                intent.putExtra("className", mark);
                // Results are stored as Chinese titles, so the item is found again by matching the
                // title against allData; the list's header row counts in position.
                String chName = (String) parent.getItemAtPosition(position);
                intent.putExtra("title", chName);
                switch (mark) {
                    case "DrugHandbookActivity": // 药品手册
                        // Default target when no matching record has children; the loop below may
                        // switch to SubListActivity.
                        intent.setClass(ListSearchActivity.this, DetailsContentActivity.class);

                        // Each record with this title overwrites No. The first one whose No
                        // returns rows from selectDruyHandbook(No) switches the target to
                        // SubListActivity and ends the loop, so No then names that record.
                        for (Object object : allData) {
                            if (((DruyHandbook) object).getDrugTitle().equals(chName)) {
                                String No = ((DruyHandbook) object).getNo();
                                intent.putExtra("No", No);
                                if (application.getDbHelper().selectDruyHandbook(No).size() > 0) {
                                    intent.setClass(ListSearchActivity.this, SubListActivity.class);
                                    break;
                                }
                            }
                        }
                        break;
                    case "DrugDoseListActivity":
                        intent.setClass(ListSearchActivity.this, DrugIntroduceActivity.class);

                        // As in the handbook case, each matching record also overwrites the
                        // DrugDosage sent as "sb". The break leaves only the for loop, so the last
                        // match up to the first record with children supplies No and sb.
                        for (Object object : allData) {
                            if (((DrugDosage) object).getTestTitle().equals(chName)) {
                                String No = ((DrugDosage) object).getNo();
                                intent.putExtra("No", No);
                                intent.putExtra("sb", (DrugDosage) object);
                                if (application.getDbHelper().selectdrugdosage(No).size() > 0) {
                                    intent.setClass(ListSearchActivity.this, SubListActivity.class);
                                    break;
                                }
                            }
                        }
                        break;
                }

                goActivity(intent);
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_activity_list_search_layout:
                onBackKey();
                break;
            case R.id.img_search_activity_list_search_layout:
                // Blank input is ignored. A search hides the keyboard, moves focus to the
                // placeholder view so the field loses focus, and then clears the field.
                if (ed_search.getText() != null && ed_search.getText().toString().length() > 0) {
                    loadData(ed_search.getText().toString());
                    closeInputMethod();
                    // The view must also be focusable in touch mode, or requestFocus fails while
                    // the device is in touch mode.
                    view.setFocusable(true);
                    view.setFocusableInTouchMode(true);
                    view.requestFocus();

                    ed_search.setText("");
                }
                break;
        }
    }

    private void closeInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with SHOW_FORCED.
        imm.hideSoftInputFromWindow(ed_search.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Row views cached as the convertView tag so that recycled rows skip findViewById.
     */
    class ViewHolders {
        TextView chName; // 中文
        TextView enName; // 英文
    }
}
