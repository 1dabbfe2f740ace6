/*
 * Lets the user drill down through a tree of entries stored in one of three local database tables,
 * where each row points to its parent through ParentNo and the "className" intent extra picks the
 * table. Each level is loaded by ParentNo into dataList, which the adapter displays. A copy of
 * each level is pushed onto allList and its title onto infoList, so the two stacks always grow and
 * shrink together. Tapping a row with children loads the next level in place, while tapping a leaf
 * opens a detail screen. Both the back key and the back button pop one level, and popping the last
 * level leaves the activity.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.PinyinComparator;
import com.calravan.ytb.customView.SideBar;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.db.MyDBHelperV2;
import com.calravan.ytb.model.DifferentialDagnosis;
import com.calravan.ytb.model.DrugDosage;
import com.calravan.ytb.model.SortModel;
import com.calravan.ytb.model.TestHandbook;
import com.calravan.ytb.model.WebConfigure;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SubListActivity extends BaseActivity {

    private XListView listview;
    private ListView sortListView;
    private EditText search_et;
    private ImageView search_iv;
    private LinearLayout search_ll;
    /**
     * The adapter holds this exact list, so levels are swapped in with clear and addAll rather
     * than by assigning a new list.
     */
    private final List<Object> dataList = new ArrayList<>();
    private CommonObjectAdapter adapter;
    private List<Object> SourceDateList;
    private String className;
    private Map<String, Object> map;
    // 根据拼音来排列ListView里面的数据类
    private PinyinComparator pinyinComparator;
    private String info;
    /**
     * Stack of level snapshots with the current level on top. It runs parallel to infoList, so
     * both must have the same size after every push and pop.
     */
    private List<Object> allList;
    private CommonObjectAdapter commonAdapter;
    /**
     * True while the list is being touch-scrolled or flung, and back navigation is ignored during
     * that time.
     */
    public boolean isScroll = false;
    /**
     * Stack of level titles, parallel to allList.
     */
    private final List<String> infoList = new ArrayList<>();
    private TextView dialog;
    private SideBar sideBar;
    private ArrayList<Object> sideList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must supply this extra, because init and loadData both switch on it and a
        // switch on a null String throws NullPointerException.
        className = getIntent().getStringExtra("className");
        addContentView(initBar(R.layout.activity_sub_list_layout), params);
        String No = getIntent().getStringExtra("No");
        info = getIntent().getStringExtra("title");
        // Pushes the root title now so that it pairs with the snapshot loadData pushes for the
        // root level.
        infoList.add(info);
        allList = new ArrayList<>();
        // Must run before loadData, which uses search_ll and the adapter that init creates.
        init();
        loadData(No);
        setBar(No);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces dataList with the children of No from the table chosen by className, then pushes a
     * snapshot. If className matches no case, an empty level is still pushed.
     */
    private void loadData(String No) {
        dataList.clear();
        switch (className) {
            case "TestHandbookActivity":
                search_ll.setVisibility(View.GONE);
                dataList.addAll(queryTestHandbookByParentNo(No));
                break;
            case "DifferentialDagnosisActivity":
                search_ll.setVisibility(View.GONE);
                dataList.addAll(queryDifferentialDagnosisByParentNo(No));
                break;
            case "DrugDoseListActivity":
                dataList.addAll(queryDrugDosageByParentNo(No));
                break;
        }
        // A separate copy is pushed because dataList is cleared on every level change, and pushing
        // dataList itself would turn every stack entry into the same list.
        List<Object> list = new ArrayList<>();
        list.addAll(dataList);
        allList.add(list);
        if (this.adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (this.commonAdapter != null) {
            commonAdapter.notifyDataSetChanged();
        }
        // A new level starts at the top, so the scroll-to-top control is hidden.
        toTop.setVisibility(View.GONE);
    }


    /**
     * Pops one level. For example, with three snapshots the top one is removed and dataList is
     * refilled from index 1 together with the title at index 1. When the root is popped and size
     * reaches 0, the activity is left through onBackKey instead.
     */
    private void backData() {
        if (!isScroll) {
            allList.remove(allList.size() - 1);
            infoList.remove(infoList.size() - 1);
            dataList.clear();
            if (allList.size() > 0) {
                dataList.addAll((List<Object>) allList.get(allList.size() - 1));
                infor.setText(infoList.get(infoList.size() - 1));
                if (this.adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (this.commonAdapter != null) {
                    commonAdapter.notifyDataSetChanged();
                }
                toTop.setVisibility(View.GONE);
            } else {
                onBackKey();
            }
        }
    }

    private void setBar(String No) {
        // The on-screen back button uses the same pop logic as the hardware back key.
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backData();
            }
        });
        infor.setText(info);
    }

    private void init() {
        listview = (XListView) findViewById(R.id.lv_activity_sub_list_layout);
        search_et = findViewById(R.id.search_et);
        search_iv = findViewById(R.id.search_iv);
        search_ll = findViewById(R.id.search_ll);
        // No branch of loadData makes the search bar visible, so it stays hidden for every
        // category.
        search_ll.setVisibility(View.GONE);
        // A whole level comes from one local query, so the pull gestures for refreshing and paging
        // are turned off.
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(false);
        adapter = new CommonObjectAdapter(dataList);
        adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(List<Object> list, int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                String testTitle = "";
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = getLayoutInflater().inflate(R.layout.item_literature, null);
                    holder.imageView = convertView.findViewById(R.id.item_literature_pdf);
                    holder.chName = convertView.findViewById(R.id.item_literature_title);
                    holder.enName = convertView.findViewById(R.id.item_literature_author);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                switch (className) {
                    case "TestHandbookActivity":
                        testTitle = ((TestHandbook) list.get(position)).getTestTitle();
                        String english = ((TestHandbook) list.get(position)).getEnglish();
                        // For test-handbook and differential-diagnosis rows only the title is
                        // shown, and the second line is hidden.
                        holder.enName.setVisibility(View.GONE);
                        break;
                    case "DifferentialDagnosisActivity":
                        testTitle = ((DifferentialDagnosis) list.get(position)).getTestTitle();
                        String English = ((DifferentialDagnosis) list.get(position)).getEnglish();
                        holder.enName.setVisibility(View.GONE);
                        break;
                    case "DrugDoseListActivity":
                        testTitle = ((DrugDosage) list.get(position)).getTestTitle();
                        String pk = ((DrugDosage) list.get(position)).getCuijianjl();
                        // For a null or empty Cuijianjl, such as "", the second line is hidden.
                        // Any other value is shown there.
                        if (pk != null && pk.length() > 0) {
                            holder.enName.setText(pk);
                            holder.enName.setVisibility(View.VISIBLE);
                        } else {
                            holder.enName.setVisibility(View.GONE);
                        }
                        break;
                }
                holder.chName.setText(testTitle);
                return convertView;
            }

            @Override
            public void updateListoneView(View convertView, int index) {

            }
        });
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                switch (className) {
                    case "TestHandbookActivity":
                        String No = ((TestHandbook) dataList.get(position - 1)).getNo();
                        String testTitle = ((TestHandbook) dataList.get(position - 1)).getTestTitle();
                        intent.putExtra("No", No);
                        intent.putExtra("title", testTitle);
                        // If the tapped row has any children, the list drills down in place by
                        // pushing the title, after which loadData pushes the level. A row with
                        // zero children opens the web detail screen with type "4" instead.
                        long childCount = MyDBHelperV2.count("SELECT COUNT(*) FROM t_test_handbook WHERE ParentNo = ?", new String[]{No});
                        if (childCount > 0) {
                            infor.setText(testTitle);
                            infoList.add(testTitle);
                            loadData(No);
                        } else {
                            WebConfigure wc = new WebConfigure();
                            wc.setType("4");
                            wc.setNo(No);
                            wc.setTitle(testTitle);
                            intent.setClass(SubListActivity.this, WebDetailActivity.class);
                            intent.putExtra("webConfigure", wc);
                            goActivity(intent);
                        }
                        break;
                    case "DifferentialDagnosisActivity":
                        No = ((DifferentialDagnosis) dataList.get(position - 1)).getNo();
                        testTitle = ((DifferentialDagnosis) dataList.get(position - 1)).getTestTitle();
                        intent.putExtra("No", No);
                        intent.putExtra("title", testTitle);
                        // Works the same as the test-handbook case, except that the table differs
                        // and leaves use web type "5".
                        childCount = MyDBHelperV2.count("SELECT COUNT(*) FROM t_differential_dagnosis WHERE ParentNo = ?", new String[]{No});
                        if (childCount > 0) {
                            infor.setText(testTitle);
                            infoList.add(testTitle);
                            loadData(No);
                        } else {
                            WebConfigure wc = new WebConfigure();
                            wc.setType("5");
                            wc.setNo(No);
                            wc.setTitle(testTitle);
                            intent.setClass(SubListActivity.this, WebDetailActivity.class);
                            intent.putExtra("webConfigure", wc);
                            goActivity(intent);
                        }
                        break;
                    case "DrugDoseListActivity":
                        No = ((DrugDosage) dataList.get(position - 1)).getNo();
                        testTitle = ((DrugDosage) dataList.get(position - 1)).getTestTitle();
                        intent.putExtra("No", No);
                        intent.putExtra("title", testTitle);
                        // A drug row with children drills down like the other cases. A leaf
                        // instead passes the whole DrugDosage object under "sb" to the drug detail
                        // screen.
                        childCount = MyDBHelperV2.count("SELECT COUNT(*) FROM t_drug_dosage WHERE ParentNo = ?", new String[]{No});
                        if (childCount > 0) {
                            infor.setText(testTitle);
                            infoList.add(testTitle);
                            loadData(No);
                        } else {
                            intent.putExtra("sb", (DrugDosage) dataList.get(position - 1));
                            intent.setClass(SubListActivity.this, DrugIntroduceActivity.class);
                            goActivity(intent);
                        }
                        break;
                }
            }

        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
                // Any touch-scroll or fling blocks back navigation until the list returns to idle.
                switch (arg1) {
                    case OnScrollListener.SCROLL_STATE_FLING:
                        isScroll = true;
                        break;
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        isScroll = false;
                        break;
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 触摸滚屏
                        isScroll = true;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

            }
        });
        // Connects the scroll-to-top control to this list inside the root layout.
        setToTop(listview, (RelativeLayout) findViewById(R.id.layout_activity_sub_list));
    }

    private List<Object> queryDrugDosageByParentNo(String parentNo) {
        // ParentNo is bound as a query argument rather than concatenated. An empty result gives an
        // empty level.
        String sql = "SELECT * FROM t_drug_dosage WHERE ParentNo = ?";
        List<Map<String, Object>> rawList = MyDBHelperV2.select(sql, new String[]{parentNo});
        List<Object> drugList = new ArrayList<>();
        for (Map<String, Object> rawItem : rawList) {
            DrugDosage drug = mapToDrugDosage(rawItem);
            drugList.add(drug);
        }
        return drugList;
    }

    /**
     * Each column is cast to String. A missing key gives null, while a non-String value would
     * throw ClassCastException.
     */
    private DrugDosage mapToDrugDosage(Map<String, Object> rawItem) {
        DrugDosage drug = new DrugDosage();
        drug.setID((String) rawItem.get("ID"));
        drug.setNo((String) rawItem.get("No"));
        drug.setTestTitle((String) rawItem.get("testTitle"));
        drug.setEnglish((String) rawItem.get("English"));
        drug.setParentNo((String) rawItem.get("ParentNo"));
        drug.setZliaoqianjc((String) rawItem.get("Zliaoqianjc"));
        drug.setCuijianjl((String) rawItem.get("Cuijianjl"));
        drug.setDurationd((String) rawItem.get("Durationd"));
        drug.setRemarks((String) rawItem.get("Remarks"));
        drug.setNewstInfo((String) rawItem.get("NewstInfo"));
        drug.setMade_dist((String) rawItem.get("made_dist"));
        return drug;
    }

    private List<Object> queryDifferentialDagnosisByParentNo(String parentNo) {
        String sql = "SELECT * FROM t_differential_dagnosis WHERE ParentNo = ?";
        List<Map<String, Object>> rawList = MyDBHelperV2.select(sql, new String[]{parentNo});
        List<Object> differentialList = new ArrayList<>();
        for (Map<String, Object> rawItem : rawList) {
            DifferentialDagnosis differential = mapToDifferentialDagnosis(rawItem);
            differentialList.add(differential);
        }
        return differentialList;
    }

    private DifferentialDagnosis mapToDifferentialDagnosis(Map<String, Object> rawItem) {
        DifferentialDagnosis differential = new DifferentialDagnosis();
        differential.setID((String) rawItem.get("ID"));
        differential.setNo((String) rawItem.get("No"));
        differential.setTestTitle((String) rawItem.get("testTitle"));
        differential.setEnglish((String) rawItem.get("English"));
        differential.setParentNo((String) rawItem.get("ParentNo"));
        differential.setNewstInfo((String) rawItem.get("NewstInfo"));
        differential.setMade_dist((String) rawItem.get("made_dist"));
        return differential;
    }

    private List<Object> queryTestHandbookByParentNo(String parentNo) {
        String sql = "SELECT * FROM t_test_handbook WHERE ParentNo = ?";
        List<Map<String, Object>> rawList = MyDBHelperV2.select(sql, new String[]{parentNo});
        List<Object> testList = new ArrayList<>();
        for (Map<String, Object> rawItem : rawList) {
            TestHandbook test = mapToTestHandbook(rawItem);
            testList.add(test);
        }
        return testList;
    }

    private TestHandbook mapToTestHandbook(Map<String, Object> rawItem) {
        TestHandbook test = new TestHandbook();
        test.setID((String) rawItem.get("ID"));
        test.setNo((String) rawItem.get("No"));
        test.setTestTitle((String) rawItem.get("testTitle"));
        test.setEnglish((String) rawItem.get("English"));
        test.setParentNo((String) rawItem.get("ParentNo"));
        test.setNewstInfo((String) rawItem.get("NewstInfo"));
        test.setMade_dist((String) rawItem.get("made_dist"));
        return test;
    }


    class ViewHolder {
        TextView chName;
        TextView enName;
        TextView author;
        ImageView imageView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed. During a scroll it does nothing, and otherwise it pops
        // one level through backData.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isScroll) {
                backData();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回首字母与 section 相同的第一个位置，没有则返回 -1
     */
    public int getPositionForSection(List<Object> currentList, int section) {
        // Each element must be a SortModel with non-empty sort letters. The uppercased first
        // letter is compared with the section's char code, so section 'B' (66) matches "bone" at
        // the first such index.
        for (int i = 0; i < currentList.size(); i++) {
            char firstChar = ((SortModel) currentList.get(i)).getSortLetters().toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
