/*
 * Shows the top-level test handbook entries (rows of t_test_handbook with an empty ParentNo) read
 * from the local database, and lets the user search, refresh or open an entry. Pull-to-refresh and
 * load-more both ask the server for a batch update of type "4"; when that sync calls back, the
 * list is re-read from the database and copied into the list the adapter already holds. Tapping an
 * entry checks the database for child rows and opens either SubListActivity (children exist) or
 * WebDetailActivity (a leaf). onCreate must call loadData before init, because the adapter is
 * built over dataList.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.db.MyDBHelperV2;
import com.calravan.ytb.model.TestHandbook;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TestHandbookActivity extends BaseActivity {
    /**
     * Rows shown by the adapter, each a TestHandbook; the same list object stays bound to the
     * adapter for the activity's life.
     */
    private List<Object> dataList;
    private CommonObjectAdapter adapter;
    private XListView listview;
    /**
     * Heading from the launching intent; it may be null when the extra is absent, which setBar
     * handles.
     */
    private String title = "";

    private EditText search_et;
    private ImageView search_iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.activity_sub_list_layout), params);
        title = getIntent().getStringExtra("title");
        // Fills dataList before init hands it to the adapter; reversing these calls would give the
        // adapter a null list.
        loadData();
        setBar();
        init();
    }

    private void init() {
        listview = (XListView) findViewById(R.id.lv_activity_sub_list_layout);
        search_et = (EditText) findViewById(R.id.search_et);
        search_iv = (ImageView) findViewById(R.id.search_iv);
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(true);
        adapter = new CommonObjectAdapter(dataList);
        adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            // One holder field shared by every getItemView call; it is reassigned on each call, so
            // it only ever refers to the row being bound.
            ViewHolder holder;

            @Override
            public View getItemView(List<Object> arrayList, int position, View v, ViewGroup parent) {

                if (v == null) {
                    holder = new ViewHolder();
                    v = getLayoutInflater().inflate(R.layout.item_listview, parent, false);
                    holder.title = (TextView) v.findViewById(R.id.tv_drugName_ch_item_listview);
                    holder.english = (TextView) v.findViewById(R.id.tv_drugName_en_item_listview);

                    v.setTag(holder);
                } else {
                    holder = (ViewHolder) v.getTag();
                }

                TestHandbook handbook = (TestHandbook) arrayList.get(position);
                String text = handbook.getTestTitle();
                holder.title.setText(text);
                // Only the title is shown; this layout's second line is hidden for every handbook
                // row.
                holder.english.setVisibility(View.GONE);

                return v;
            }

            @Override
            public void updateListoneView(View oneView, int curPosition) {
            }

        });

        search_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A search starts only when the box has at least one character; the target screen
                // gets blank id and type plus the keyword.
                if (search_et.getText() != null && search_et.getText().toString().length() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("className", "TestHandbookActivity");
                    intent.putExtra("id", "");
                    intent.putExtra("type", "");
                    intent.putExtra("keyWord", search_et.getText().toString());
                    intent.setClass(TestHandbookActivity.this, CopyOfListSearchActivity.class);
                    goActivity(intent);
                    // Clears the box after launching so returning to this screen starts with an
                    // empty search.
                    search_et.setText("");
                }
            }

        });

        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The list position is offset by one against dataList, so position 1 maps to
                // dataList index 0.
                String no = ((TestHandbook) dataList.get(position - 1)).getNo();
                String title = ((TestHandbook) dataList.get(position - 1)).getTestTitle();
                MyLog.i("No: " + no + ", title: " + title);
                intent.putExtra("No", no);
                intent.putExtra("title", title);
                intent.putExtra("className", "TestHandbookActivity");
                // Counting rows whose ParentNo is this entry's No tells whether it has
                // sub-entries; a count of 0 makes it a leaf shown as a web detail page.
                String sql = "SELECT COUNT(*) FROM t_test_handbook WHERE ParentNo = ?";
                String[] args = new String[]{no};
                int count = MyDBHelperV2.count(sql, args);
                if (count > 0) {
                    intent.setClass(TestHandbookActivity.this, SubListActivity.class);
                } else {
                    WebConfigure mdl = new WebConfigure();
                    mdl.setType("4");
                    mdl.setNo(no);
                    mdl.setTitle(title);
                    intent.setClass(TestHandbookActivity.this, WebDetailActivity.class);
                    intent.putExtra("webConfigure", mdl);
                }
                goActivity(intent);
            }
        });
        listview.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                loadingDialog.show();
                getData();
                // onLoad runs right away and again in the callback, so the spinner stops before
                // the sync ends; dataList is reloaded from the database in the callback.
                onLoad();
            }

            @Override
            public void onLoadMore() {
                loadingDialog.show();
                getData();
                // A sync reloads the whole table rather than a page, so load-more is turned off
                // after one use.
                listview.setPullLoadEnable(false);
                onLoad();
            }
        });
        setToTop(listview, (RelativeLayout) findViewById(R.id.layout_activity_sub_list));
    }

    /**
     * 更新检验手册列表
     */
    private void getData() {
        // Requests a batch update of category "4"; the callback re-reads the database and then
        // stops the list's refresh indicators.
        serviceApi.getBatchUpdateList("4", new DataRequestSynchronization.SynchronizationDataCallBack() {

            @Override
            public void completeback() {
                // The adapter holds the original list object, so its contents are replaced in place.
                List<Object> oldList = dataList;
                loadData();
                oldList.clear();
                oldList.addAll(dataList);
                dataList = oldList;
                adapter.notifyDataSetChanged();
                onLoad();
            }
        });
    }


    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
        listview.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
        closeLoadingDialog();
    }

    class ViewHolder {
        TextView title;
        TextView english;
    }

    /**
     * 加载数据库中的数据
     */
    private void loadData() {
        // An empty ParentNo selects only top-level entries; children are reached through
        // SubListActivity.
        String sql = "SELECT * FROM t_test_handbook WHERE ParentNo = ?";
        String[] args = new String[]{""};
        List<Map<String, Object>> valList = MyDBHelperV2.select(sql, args);
        // Builds a new list on every call, which is why the sync callback copies the result into
        // the adapter's list instead of keeping this one.
        dataList = new ArrayList<>();
        for (Map<String, Object> itemMap : valList) {
            dataList.add(mapToTestHandbook(itemMap));
        }
    }

    /**
     * map转实体类
     */
    private TestHandbook mapToTestHandbook(Map<String, Object> itemMap) {
        // Copies each column by its exact key and casts it to String; a key absent from the map
        // leaves that field null.
        TestHandbook model = new TestHandbook();
        model.setID((String) itemMap.get("ID"));
        model.setNo((String) itemMap.get("No"));
        model.setTestTitle((String) itemMap.get("testTitle"));
        model.setEnglish((String) itemMap.get("English"));
        model.setParentNo((String) itemMap.get("ParentNo"));
        model.setNewstInfo((String) itemMap.get("NewstInfo"));
        model.setMade_dist((String) itemMap.get("made_dist"));
        return model;
    }

    private void setBar() {
        // Falls back to the fixed handbook heading when no title was passed in the intent.
        if (StringUtil.checkNull(title)) {
            infor.setText("检验手册");
        } else {
            infor.setText(title);
        }
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackKey();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
