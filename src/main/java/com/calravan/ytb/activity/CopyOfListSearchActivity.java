/*
 * Searches local SQLite tables by title, lists the matches, and opens a detail or sub-list screen
 * for the tapped row. The simple class name taken from the "className" extra becomes mark. mark
 * picks the table in loadData, the row layout in the adapter callback and the target screen on
 * click. When the "type" extra equals one fixed value, a product list request runs first, and init
 * and loadData run only in its callback; otherwise they run straight from onCreate. init must come
 * before loadData, since loadData uses adapter and ed_search.
 */
package com.calravan.ytb.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.db.MyDBHelperV2;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.DrugDosage;
import com.calravan.ytb.model.Literature;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class CopyOfListSearchActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Backs the adapter; loadData replaces its contents in place, so the adapter built over this
     * same instance in init sees the change.
     */
    private final List<Object> list = new ArrayList<Object>();
    private ImageView back;
    private ImageView search;
    private EditText ed_search;
    private CommonObjectAdapter adapter;
    /**
     * Last dot-separated part of the caller's class name, set in loadData; the row callback and
     * item click read it, so both depend on loadData having run.
     */
    private String mark;
    /**
     * Offset and page size passed to the product list request.
     */
    private final int index = 0;
    private final int count = 50;
    /**
     * Dose records for the last clicked drug row; its first entry is passed on as the sb extra.
     */
    private List<Object> allData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_search_layout);
         // keyWord is the first search term, run as soon as the list is ready.
         type=getIntent().getStringExtra("type");
        keyWord=getIntent().getStringExtra("keyWord");
        // For the fixed product type the UI is built only after the request returns; a missing or
        // different type builds it at once.
        if(type!=null&&!type.equals("")&&type.equals("\u5546\u54c1")){
            getmerchandise_list();
            }else {
                init();
                loadData(keyWord);
            }

    }


    private String keyWord;
    private String type;
    /**
     * Filled by the product request callback.
     */
    private final ArrayList<Object> arrayList=new ArrayList<>();
    @SuppressWarnings("unchecked")
    public void loadData(String keyword) {
        List<Object> list = new ArrayList<>();
        String className = getIntent().getStringExtra("className");
        // The dot is escaped because split takes a regular expression; a name with no dot comes
        // back as the single element.
        String[] split = className.split("\\.");
        mark = split[split.length - 1];
        Log.i("ListSearchActivity", "getStringExtra(\"className\") = " + mark);
        switch (mark) {
            case "DrugDoseListActivity":
                list.addAll(queryByTitle("t_drug_dosage", "testTitle", "English", keyword));
                break;
            case "DifferentialDagnosisActivity":
                // Only this screen resets the search hint.
                ed_search.setHint("\u641c\u7d22...");
                list.addAll(queryByTitle("t_differential_dagnosis", "testTitle", "English", keyword));
                break;
            case "TestHandbookActivity":
                list.addAll(queryByTitle("t_test_handbook", "testTitle", "English", keyword));
                break;
        }
        // An empty result still goes on to clear the previous rows below.
        if (list.isEmpty()) {
            showToast("\u6ca1\u6709\u627e\u5230\u6570\u636e");
        }
        this.list.clear();
        this.list.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Aliases the columns to no, title, parentNo and enTitle, the keys the row callback and click
     * handler read, so any table with No and ParentNo columns fits. Table and column names are
     * joined into the SQL text, while the keyword is bound as a parameter wrapped in % for a
     * substring match: "ab" matches "xaby". A null keyword becomes the text "null" in the pattern.
     */
    private List<Object> queryByTitle(String table, String titleCol, String engCol, String keyword) {
        String sql = "SELECT No AS no, " + titleCol + " AS title, ParentNo AS parentNo, " + engCol + " AS enTitle FROM " + table + " WHERE " + titleCol + " LIKE ?";
        List<Map<String, Object>> rows = MyDBHelperV2.select(sql, new String[]{"%" + keyword + "%"});
        // Copies the maps into a List<Object> so they can go into the adapter's list.
        return new ArrayList<>(rows);
    }

    /**
     * Loads full dose rows for one No and converts each to a DrugDosage; a No with no rows gives
     * an empty list.
     */
    private List<Object> queryDrugDosageByNo(String no) {
        String sql = "SELECT * FROM t_drug_dosage WHERE No = ?";
        List<Map<String, Object>> rows = MyDBHelperV2.select(sql, new String[]{no});
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            list.add(mapToDrugDosage(row));
        }
        return list;
    }

    /**
     * Copies columns by their table names; each value is cast to String, so a column read back as
     * another type throws ClassCastException.
     */
    private DrugDosage mapToDrugDosage(Map<String, Object> row) {
        DrugDosage d = new DrugDosage();
        d.setID((String) row.get("ID"));
        d.setNo((String) row.get("No"));
        d.setTestTitle((String) row.get("testTitle"));
        d.setEnglish((String) row.get("English"));
        d.setParentNo((String) row.get("ParentNo"));
        d.setZliaoqianjc((String) row.get("Zliaoqianjc"));
        d.setCuijianjl((String) row.get("Cuijianjl"));
        d.setDurationd((String) row.get("Durationd"));
        d.setRemarks((String) row.get("Remarks"));
        d.setNewstInfo((String) row.get("NewstInfo"));
        d.setMade_dist((String) row.get("made_dist"));
        return d;
    }

    /**
     * Counts rows whose ParentNo equals the given No; the click handler uses a nonzero count to
     * open a sub-list instead of a detail page.
     */
    private boolean hasDataByParentNo(String table, String parentNo) {
        String sql = "SELECT COUNT(*) FROM " + table + " WHERE ParentNo = ?";
        return MyDBHelperV2.count(sql, new String[]{parentNo}) > 0;
    }
    private View view;
    /**
     * Caches a row's child views so a recycled row skips the lookups; which fields are set depends
     * on the layout the row uses.
     */
    class ViewHolders {
        TextView chName;
        TextView enName;
        TextView title;
        TextView author;
        TextView date;
        ImageView img;
    }
    /**
     * Binds the header and search views, builds the adapter over list with a callback that draws
     * rows, and sets click routing. Pull-to-load and pull-to-refresh are turned off, so rows
     * change through loadData.
     */
    private void init() {
        view=findViewById(R.id.view_activity_list_search_layout);
        back = (ImageView) findViewById(R.id.img_back_activity_list_search_layout);
        search = (ImageView) findViewById(R.id.img_search_activity_list_search_layout);
        ed_search = (EditText) findViewById(R.id.et_seacrh_activity_list_search_layout);
        back.setOnClickListener(this);
        search.setOnClickListener(this);
        XListView lv_listSearch = (XListView) findViewById(R.id.lv_activity_list_search_layout);
        lv_listSearch.setPullLoadEnable(false);
        lv_listSearch.setPullRefreshEnable(false);
        adapter = new CommonObjectAdapter(list);
        adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public void updateListoneView(View view, int index) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public View getItemView(List<Object> list, int index, View convertView, ViewGroup parent) {
                // mark is read from the same intent on every loadData call, so it stays fixed and
                // recycled views carry the holder of this same branch.
                if (mark.equals("LiteratureActivity")) {
                    final ViewHolders holder;
                    if (convertView == null) {
                        holder = new ViewHolders();
                        convertView = getLayoutInflater().inflate(R.layout.item_activity_search_layout, parent, false);
                        holder.title = (TextView) convertView.findViewById(R.id.tv_title_item_activity_search_layout);
                        holder.enName = (TextView) convertView.findViewById(R.id.tv_enName_item_activity_search_layout);
                        holder.date = (TextView) convertView.findViewById(R.id.tv_date_item_activity_search_layout);
                        holder.img = (ImageView) convertView.findViewById(R.id.img_literature_pdf_activity_search_layout);
                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolders) convertView.getTag();
                    }
                    // In this branch each row is cast to Literature.
                    Literature sb = (Literature) list.get(index);
                    String title = sb.getTestTitle();
                    String authors = sb.getFileAuthor();
                    String pdfUrl = sb.getFileAnnex();
                    if (title != null && title.length() > 0) {
                        holder.title.setText(title);
                    }
                    Log.i("LiteratureActivity", "object = " + authors);
                    if (authors != null && authors.length() > 0) {
                        // Shows at most three authors: "A,B,C,D" becomes "A;B;C;...." and "A,B"
                        // becomes "A;B;", and the cut below then gives "A;B;C;..." and "A;B".
                        String[] split = authors.split(",");
                        String text = "";
                        if (split.length > 3) {
                            text = split[0] + ";" + split[1] + ";" + split[2] + ";....";
                        } else {
                            for (String s : split) {
                                text += s + ";";
                            }
                        }
                        // Drops the last character: the trailing semicolon for short lists, or one
                        // of the four dots for long ones.
                        text = text.substring(0, text.length() - 1);
                        holder.enName.setText("\u4f5c\u8005\uff1a" + text);
                    } else {
                        holder.enName.setText("\u4f5c\u8005\uff1a\u65e0");
                    }
                    holder.enName.setVisibility(View.VISIBLE);
                    if (pdfUrl != null && pdfUrl.length() > 0) {
                        holder.img.setVisibility(View.VISIBLE);
                        String path = Config.PDF_CACHE_PATH + "/" + pdfUrl.substring(pdfUrl.lastIndexOf("/") + 1);
                        File file = new File(path);
                        // The icon only changes once the PDF, named by the last path segment of
                        // its URL, is found in the cache folder; otherwise it is cleared.
                        if (file.exists()) {
                            holder.img.setImageResource(R.drawable.pdf_finish);
                        } else {
                            holder.img.setImageDrawable(null);
                        }
                    }
                } else {
                    final ViewHolders holders;
                    if (convertView == null) {
                        holders = new ViewHolders();
                        convertView = getLayoutInflater().inflate(R.layout.item_listview, null);
                        holders.chName = (TextView) convertView.findViewById(R.id.tv_drugName_ch_item_listview);
                        holders.enName = (TextView) convertView.findViewById(R.id.tv_drugName_en_item_listview);
                        convertView.setTag(holders);
                    } else {
                        holders = (ViewHolders) convertView.getTag();
                    }
                    // Rows here are the maps from queryByTitle, read by their aliased keys.
                    Map<String, Object> objectMap = (Map<String, Object>) list.get(index);
                    // String.valueOf turns a missing value into the text "null" before
                    // StringUtil.nonEmpty gets it.
                    holders.chName.setText(StringUtil.nonEmpty(String.valueOf(objectMap.get("title"))));
                    // Both branches set visibility, so a recycled row does not keep the English
                    // line's previous state.
                    if (StringUtil.nonEmpty(String.valueOf(objectMap.get("enTitle"))).equals("")) {
                        holders.enName.setVisibility(View.GONE);
                    } else {
                        holders.enName.setVisibility(View.VISIBLE);
                        holders.enName.setText(String.valueOf(objectMap.get("enTitle")));
                    }
                    switch (mark) {
                        case "DrugDoseListActivity":

                            break;
                        case "DifferentialDagnosisActivity":

                            break;
                        case "TestHandbookActivity":

                            break;

                    }
                }

                return convertView;
            }
        });

        lv_listSearch.setAdapter(adapter);
        lv_listSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // className is set to mark for every row; the other extras depend on the screen.
                Intent intent = new Intent();
                intent.putExtra("className", mark);
                String no = "";
                String title = "";
                // For the product type, no and title stay empty strings.
                if(getIntent().getStringExtra("type")!=null&&getIntent().getStringExtra("type").equals("\u5546\u54c1")){}else {
                    if (!mark.equals("LiteratureActivity")) {
                        // Reads list at position - 1, so view row 1 maps to the first result.
                        Map<String, Object> objectMap = (Map<String, Object>) list.get(position - 1);
                        no = String.valueOf(objectMap.get("no"));
                        title = String.valueOf(objectMap.get("title"));
                        String parentNo = String.valueOf(objectMap.get("parentNo"));
                        intent.putExtra("title", String.valueOf(objectMap.get("title")));
                    }
                }
                switch (mark) {
                    case "DrugDoseListActivity":
                        // Fetched before the branch because both targets get its first record as
                        // sb; either way there must be at least one dose row with this No.
                        allData = queryDrugDosageByNo(no);
                        intent.setClass(CopyOfListSearchActivity.this, DrugIntroduceActivity.class);
                        // A drug with child rows opens the sub-list, otherwise its introduction
                        // page.
                        if (hasDataByParentNo("t_drug_dosage", no)) {
                            intent.setClass(CopyOfListSearchActivity.this, SubListActivity.class);
                            intent.putExtra("No", no);
                            intent.putExtra("sb", (DrugDosage) allData.get(0));
                        } else {
                            intent.putExtra("No", no);
                            intent.putExtra("title", title);
                            intent.putExtra("sb", (DrugDosage) allData.get(0));
                            intent.setClass(CopyOfListSearchActivity.this, DrugIntroduceActivity.class);
                        }
                        break;
                    // A leaf entry opens a web page described by a WebConfigure with type "5"; the
                    // handbook case below uses "4".
                    case "DifferentialDagnosisActivity":
                        if (hasDataByParentNo("t_differential_dagnosis", no)) {
                            intent.putExtra("No", no);
                            intent.putExtra("title", title);
                            intent.putExtra("className", "DifferentialDagnosisActivity");
                            intent.setClass(CopyOfListSearchActivity.this, SubListActivity.class);
                        } else {
                            WebConfigure webConfigure = new WebConfigure();
                            webConfigure.setType("5");
                            webConfigure.setNo(no);
                            webConfigure.setTitle(title);
                            intent.setClass(CopyOfListSearchActivity.this, WebDetailActivity.class);
                            intent.putExtra("webConfigure", webConfigure);
                        }
                        break;
                    case "TestHandbookActivity":
                        if (hasDataByParentNo("t_test_handbook", no)) {
                            intent.putExtra("No", no);
                            intent.putExtra("title", title);
                            intent.putExtra("className", "TestHandbookActivity");
                            intent.setClass(CopyOfListSearchActivity.this, SubListActivity.class);
                        } else {
                            WebConfigure webConfigure = new WebConfigure();
                            webConfigure.setType("4");
                            webConfigure.setNo(no);
                            webConfigure.setTitle(title);
                            intent.setClass(CopyOfListSearchActivity.this, WebDetailActivity.class);
                            intent.putExtra("webConfigure", webConfigure);
                        }
                        break;
                }
                goActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Back leaves through onBackKey; search reruns loadData with the typed text.
        switch (v.getId()) {
            case R.id.img_back_activity_list_search_layout:
                onBackKey();
                break;
            case R.id.img_search_activity_list_search_layout:
                //实现搜索功能
                if(ed_search.getText()!=null&&ed_search.getText().toString().length()>0){
                    loadData(ed_search.getText().toString());
                    //设置下方View获取焦点，从而输入框软键盘隐藏
                    closeInputMethod();
                    // Moving focus to a plain view takes it off the edit box after the keyboard is
                    // hidden; the box is then cleared for the next query.
                    view.setFocusable(true);
                    view.setFocusableInTouchMode(true);
                    view.requestFocus();
                    ed_search.setText("");
                }
                break;
        }
    }
    /**
     * With HIDE_NOT_ALWAYS the keyboard is hidden unless it was shown with SHOW_FORCED.
     */
    private void closeInputMethod() {//关闭软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ed_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    //按关键词请求商品列表，返回后再初始化界面
    public void getmerchandise_list(){
        // Requests one page of products for keyWord at offset index with size count. The callback
        // runs init and loadData whether or not the code is a success, so the search screen
        // appears in both cases.
        QFHttpInterface.RequestDataCallBack requestDataCallBack=new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                // A success code with a result appends it to arrayList and shows the server
                // message; any other code shows only the message.
                if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                    if(base.getResult()!=null){
                        arrayList.addAll(((Collection<Object>) base.getResult()));
                      showToast(base.getMessage());
                    }
                } else {
                    showToast(base.getMessage());
                }
                init();
                loadData(keyWord);
            }
        };
        InterFaceZhao.getdrugproductitlelist(index,count,keyWord,requestDataCallBack);
    }
}
