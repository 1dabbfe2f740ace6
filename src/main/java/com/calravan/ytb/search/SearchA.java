/*
 * Runs a search screen that shows past and hot searches until a query runs, then replaces them
 * with a paged result list filtered by a category tab. Category tabs are TextViews keyed by data
 * type code in screenView. showScreenTextView normalizes a code, restyles and scrolls the tab
 * strip, and then either fetches rotating hint keywords or runs the search again when the box has
 * text. searchData takes the keyword, falling back to the current hint, and asks the server for
 * ten rows per page. Its callback fills dataList, switches between the result list, the empty
 * message and the hot list, and ends the button's loading state. The result adapter picks one of
 * five row layouts per entry, and a shared request counter lets only the newest search's response
 * update the screen.
 */
package com.calravan.ytb.search;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.calravan.ytb.InstanceEntity.PageJumpManagement;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.TrainingCenter.TeacherItemView2;
import com.calravan.ytb.base.BaseAdapter;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.AdditionalEntity;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.question.QuestionView;
import com.calravan.ytb.setView.VerticalSetView;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.view.SearchHistoryView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @discription 搜索列表页
 */
public class SearchA extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Horizontal strip holding the category tabs; showScreenTextView scrolls it so the selected
     * tab stays in view.
     */
    private HorizontalScrollView screenScrollView;
    /**
     * Search button whose loading state also serves as the in-flight flag that searchData checks
     * before sending.
     */
    private QFLoadBtn searchBtn;
    /**
     * Result list adapter, created once by getAdapter3 over dataList.
     */
    private BaseAdapter adapter;
    /**
     * Category code sent with each search; showScreenTextView sets it to one of the screenView
     * keys, with "0" for anything unknown.
     */
    private String dataType = "";
    /**
     * Query of the current search; load-more pages reuse it instead of rereading the box, and
     * result rows receive it through showData.
     */
    private String keyword = "";
    /**
     * Last hint delivered by the rotating recommendations; once it is non-empty, searching with an
     * empty box uses the hint text.
     */
    private String commendKeyword = "";
    private EditText searchEditText;
    private TextView notDataAlertTextTV, selectDataType;
    private XListView searchListView;
    /**
     * Result rows accumulated across pages; its size sets the next page index, and the adapter
     * reads it directly.
     */
    private final ArrayList<Object> dataList = new ArrayList<>();
    /**
     * Hot search entries, replaced as a whole by each successful getHotSearchRecords response.
     */
    private final ArrayList<Object> hotDatas = new ArrayList<>();
    private SearchHistoryView searchHistoryView;
    private CommonObjectAdapter searchHotAdapter;
    private XListView searchHotListView;
    /**
     * Incremented for every search request; each callback compares its captured value against it
     * to drop responses from searches that a newer one has replaced.
     */
    private int searchRequestId = 0;

    /**
     * 保存类型单独显示的View
     */
    private final Map<String, TextView> screenView = new HashMap<>();

    /**
     * Builds the layout, then sets up the history header and hot list before the search box and
     * tabs; the history callbacks touch the search box only when invoked, which is after initView
     * has run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_summary);
        //沉浸式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later the status bar is painted white, and the light-status-bar
            // flag, honored from API 23, switches its icons to dark.
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.WHITE);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        initearchHostoryView();
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Cancel either clears the current results or closes the screen, depending on what is
        // shown; see onClick.
        findViewById(R.id.cancel_tv).setOnClickListener(this);
        searchEditText = findViewById(R.id.search_et);
        // The keyword is read from the view here and again inside searchData, so both paths search
        // the trimmed box text.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the IME send action or a hardware Enter key press starts a search.
                // Returning true consumes the event so the IME does not handle it again.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // 搜索
                    keyword = v.getText().toString().trim();
                    searchData(false);
                    return true;
                }
                return false;
            }
        });
        searchBtn = findViewById(R.id.search_bt);
        searchBtn.setOnClickListener(this);

        screenScrollView = findViewById(R.id.screen_scroll_view);
        // Keys are the category codes sent as dataType; onClick maps each tab id back to the same
        // key, and showScreenTextView looks up the selected tab here.
        screenView.put("0", (TextView) findViewById(R.id.qianbu));
        screenView.put("13", (TextView) findViewById(R.id.activity));
        screenView.put("T", (TextView) findViewById(R.id.teacher));
        screenView.put("2", (TextView) findViewById(R.id.yaowushuce));
        screenView.put("3", (TextView) findViewById(R.id.yixing));
        screenView.put("4", (TextView) findViewById(R.id.jianyanshuce));
        screenView.put("5", (TextView) findViewById(R.id.jianbiezhenduan));
        screenView.put("6", (TextView) findViewById(R.id.yaowujiliang));
        screenView.put("7", (TextView) findViewById(R.id.wenxian));
        screenView.put("9", (TextView) findViewById(R.id.post));
        screenView.put("15", (TextView) findViewById(R.id.video));
        screenView.put("81", (TextView) findViewById(R.id.short_video));
        screenView.put("17", (TextView) findViewById(R.id.live));
        screenView.put("29", (TextView) findViewById(R.id.train));
        screenView.put("91", (TextView) findViewById(R.id.question));
        // Every tab starts unselected in the default color at 16sp; showScreenTextView later
        // restyles only the selected one.
        for (TextView entry : screenView.values()) {
            entry.setOnClickListener(this);
            entry.setTextColor(getResources().getColor(R.color.text));
            entry.setTextSize((float) 16.0);
        }
        // Opens on the category passed in the intent extra, or "0" when none is given. The box is
        // still empty here, so this loads hint recommendations instead of searching. The strip is
        // not laid out yet, so its bounds are zero and no scroll happens.
        showScreenTextView(StringUtil.nonEmpty(getIntent().getStringExtra("dataType"), "0"));
        //根据搜索结果变化的
        notDataAlertTextTV = findViewById(R.id.not_data_alert_tv);
        notDataAlertTextTV.setVisibility(View.GONE);
        searchListView = findViewById(R.id.search_list_view);
        searchListView.setAdapter(getAdapter3());
        searchListView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.page_back, null));
        // Paging stays off until a response reports more rows than are loaded; pull-to-refresh is
        // never turned on.
        searchListView.setPullLoadEnable(false);
        searchListView.setPullRefreshEnable(false);
        searchListView.setVisibility(View.GONE);
        searchListView.setDivider(null);
        // Reaching the bottom requests the next page with the same keyword and category.
        searchListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                searchData(true);
            }
        });
    }

    /**
     * 初始化搜索历史列表
     */
    private void initearchHostoryView() {
        // The history header is built with an empty type argument. Picking an entry fills the box
        // and switches the tab, and because the box is then non-empty, showScreenTextView runs the
        // search.
        searchHistoryView = new SearchHistoryView(this, "");
        searchHistoryView.setSelectListener(new SearchHistoryView.SelectListener() {
            @Override
            public void selectListener(Object obj) {
                Map<String, Object> map = (Map) obj;
                searchEditText.setText(String.valueOf(map.get("keyword")));
                showScreenTextView(String.valueOf(map.get("data_type")));
            }
        });
        // Hot entries render through a shared adapter, with the row layout supplied by the
        // callback below.
        searchHotAdapter = new CommonObjectAdapter(hotDatas);
        searchHotAdapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(List<Object> objectList, int position, View convertView, ViewGroup parent) {
                ViewHolderItem holderItem = null;
                if (convertView == null) {
                    holderItem = new ViewHolderItem();
                    convertView = getLayoutInflater().inflate(R.layout.item_hot_search, null);
                    holderItem.serialNumberTV = convertView.findViewById(R.id.serial_number_tv);
                    holderItem.keywordTV = convertView.findViewById(R.id.keyword_tv);
                    convertView.setTag(holderItem);
                } else {
                    holderItem = (ViewHolderItem) convertView.getTag();
                }
                // Ranks one to three get a red number. For example, position 2 shows "3" in red
                // and position 3 shows "4" in black. The color is set on every bind because
                // recycled rows keep their previous color.
                if (position < 3) {
                    holderItem.serialNumberTV.setTextColor(Color.RED);
                } else {
                    holderItem.serialNumberTV.setTextColor(Color.BLACK);
                }
                Map<String, Object> map = (Map<String, Object>) objectList.get(position);
                holderItem.serialNumberTV.setText(String.valueOf(position + 1));
                holderItem.keywordTV.setText(String.valueOf(map.get("keyword")));
                return convertView;
            }

            @Override
            public void updateListoneView(View view, int number) {

            }

            class ViewHolderItem {
                TextView serialNumberTV, keywordTV;
            }
        });
        // History header and hot rows share one ListView, so the history scrolls together with the
        // hot list.
        searchHotListView = findViewById(R.id.search_history_list);
        searchHotListView.setPullLoadEnable(false);
        searchHotListView.setPullRefreshEnable(false);
        searchHotListView.setAdapter(searchHotAdapter);
        searchHotListView.addHeaderView(searchHistoryView);
        searchHotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView reports id -1 for header and footer rows, so taps on the history header
                // are ignored; other ids are used as indexes into hotDatas.
                if (id < 0) {
                    return;
                }
                Map<String, Object> map = (Map<String, Object>) hotDatas.get((int) id);
                searchEditText.setText(String.valueOf(map.get("keyword")));
                showScreenTextView(String.valueOf(map.get("data_type")));
                // Also reports the click with the entry's recommend_id, passing null as the
                // callback.
                InterFace.searchRecommendClickRecord(String.valueOf(map.get("recommend_id")), String.valueOf(map.get("keyword")), null);
            }
        });
        // Fetched once at start and again each time cancel returns from results.
        getHotSearchRecords();
    }

    /**
     * 开始搜索
     */
    private void searchData(boolean isLoadMore) {
        // A search already in flight blocks a new one, including load-more, until its callback
        // calls stopLoading or a tab tap stops it.
        if (searchBtn.isLoading()) {
            return;
        }
        // A fresh search reads the box; load-more keeps the keyword of the search that produced
        // the loaded pages, even if the box was edited since.
        if (!isLoadMore) {
            keyword = searchEditText.getText().toString().trim();
        }
        // An empty box falls back to the hint text, but only after a recommendation has been
        // delivered; before that, the empty check below rejects it.
        if (!StringUtil.checkNull(commendKeyword) && StringUtil.checkNull(keyword)) {
            keyword = searchEditText.getHint().toString().trim();
        }
        if (StringUtil.checkNull(keyword)) {
            // An empty keyword with no hint yet stops here with a prompt, and no request is sent.
            showToast("请输入需要查找的关键词");
            return;
        }
        // Hides the keyboard before the request so it does not cover the results.
        closeInputMethod();
        if (searchBtn.isLoading()) {
            return;
        }
        // Swaps the button background while the request runs; the callback restores it.
        searchBtn.setBackground(getResources().getDrawable(R.drawable.toumin));
        searchBtn.startLoading();
        // Captures this request's number; any later searchData call increments the counter, so
        // only the newest callback updates the list.
        final int requestId = ++searchRequestId;
        // Pages hold ten rows, and the page index is the loaded row count divided by ten with
        // integer division. For example, 20 or 25 loaded rows request page 2, and a fresh search
        // requests page 0.
        InterFace.searchData(dataType, keyword, isLoadMore ? dataList.size() / 10 : 0, 10, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                // A response from a search that a newer one has replaced is ignored.
                if (requestId != searchRequestId) {
                    return;
                }
                // A fresh search drops the old rows even when the request fails, so a failed
                // search ends on the empty message.
                if (!isLoadMore) {
                    dataList.clear();
                }
                // Only a successful list result adds rows; any other result leaves dataList as it
                // was, cleared or not.
                if (InterFace.SUCCESS.equals(base.getCode())) {
                    if (base.getResult() != null && base.getResult() instanceof List) {
                        dataList.addAll((List<Map<String, Object>>) base.getResult());
                    }
                }
                // The hot list gives way to results after any response, including an empty one.
                if (searchHotListView.getVisibility() == View.VISIBLE) {
                    searchHotListView.setVisibility(View.GONE);
                }
                MyLog.i("searchData", "dataList:" + String.valueOf(dataList));
                searchListView.stopLoadMore();
                // Paging stays enabled while fewer rows are loaded than the server total. For
                // example, 10 of 35 enables it, and it switches off once all 35 are in.
                searchListView.setPullLoadEnable(dataList.size() < base.getCount());
                adapter.updateListView(dataList);
                // An empty result shows a message whose wording depends on whether the
                // all-categories type "0" was searched.
                if (dataList.size() == 0) {
                    String alert = "";
                    if ("0".equals(dataType)) {
                        alert = "没有找到相关的内容，\n请尝试其它关键字";
                    } else {
                        alert = "当前类目下没有内容，\n请尝试\"全部\"类目或其它关键字";
                    }
                    notDataAlertTextTV.setText(alert);
                    notDataAlertTextTV.setVisibility(View.VISIBLE);
                    // Only the message shows; cancel treats either the list or the message being
                    // visible as having results.
                    searchListView.setVisibility(View.GONE);
                } else {
                    notDataAlertTextTV.setVisibility(View.GONE);
                    searchListView.setVisibility(View.VISIBLE);
                }
                // Ending the loading state here is what lets the next searchData call through.
                searchBtn.stopLoading();
                searchBtn.setBackground(getResources().getDrawable(R.drawable.search_bule));
            }
        });
    }

    /**
     * 搜索热度
     */
    private void getHotSearchRecords() {
        // Requests hot searches with an empty type; a failed or non-list response leaves the
        // current entries on screen.
        InterFace.getHotSearchRecords("", new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                    if (base.getResult() != null && base.getResult() instanceof List) {
                        // Clears before adding so repeated fetches from cancel do not duplicate
                        // entries.
                        hotDatas.clear();
                        hotDatas.addAll((List<Map<String, Object>>) base.getResult());
                        MyLog.i(tag, "hotDatas:" + String.valueOf(hotDatas));
                        searchHotAdapter.updateListView(hotDatas);
                    }

                }
            }
        });
    }

    /**
     * 获取搜索框提示
     */
    private void getSearchRecommend(String type, String searchType) {
        // Each returned key_word is posted to the handler with a delay that grows by 5000 ms, so
        // the hints rotate every five seconds starting at once, and the last one stays. With three
        // keywords they appear at 0, 5 and 10 seconds.
        InterFace.getSearchRecommend(type, searchType, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                    if (base.getResult() != null && base.getResult() instanceof List) {
                        List<Map<String, Object>> datas = (List<Map<String, Object>>) base.getResult();
                        int next = 0;
                        for (Map<String, Object> data : datas) {
                            Message msg = new Message();
                            msg.obj = String.valueOf(data.get("key_word"));
                            handler.sendMessageDelayed(msg, next);
                            next += 5000;
                        }
                    }

                }
            }
        });
    }

    /**
     * Created with the activity on the main thread, so it runs there and may touch the search box.
     * Each String message becomes the hint and also the fallback keyword that searchData uses when
     * the box is empty.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.obj instanceof String) {
                String keyword = (String) msg.obj;
                searchEditText.setHint(keyword);
                commendKeyword = keyword;
            }
        }
    };

    /**
     * Handles the cancel and search controls and the category tabs; each tab passes the same code
     * it is stored under in screenView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_tv:
                //判断当前是否有搜索结果
                if (searchListView.getVisibility() == View.VISIBLE || notDataAlertTextTV.getVisibility() == View.VISIBLE) {
                    searchListView.setVisibility(View.GONE);
                    notDataAlertTextTV.setVisibility(View.GONE);
                    searchHotListView.setVisibility(View.VISIBLE);
                    searchEditText.setText("");
                    dataList.clear();
                    adapter.updateListView(dataList);
                    searchHistoryView.getData();
                    getHotSearchRecords();
                } else {
                    finishAnim();
                }
                break;
            case R.id.search_bt:
                searchData(false);
                break;
            // Tab taps go through showScreenTextView, which runs the search again in the new
            // category when the box has text.
            case R.id.teacher:
                showScreenTextView("T");
                break;
            case R.id.activity:
                showScreenTextView("13");
                break;
            case R.id.yaowushuce:
                showScreenTextView("2");
                break;
            case R.id.yixing:
                showScreenTextView("3");
                break;
            case R.id.jianyanshuce:
                showScreenTextView("4");
                break;
            case R.id.jianbiezhenduan:
                showScreenTextView("5");
                break;
            case R.id.yaowujiliang:
                showScreenTextView("6");
                break;
            case R.id.wenxian:
                showScreenTextView("7");
                break;
            case R.id.qianbu:
                showScreenTextView("0");
                break;
            case R.id.post:
                showScreenTextView("9");
                break;
            case R.id.train:
                showScreenTextView("29");
                break;
            case R.id.short_video:
                showScreenTextView("81");
                break;
            case R.id.question:
                showScreenTextView("91");
                break;
            case R.id.video:
                showScreenTextView("15");
                break;
            case R.id.live:
                showScreenTextView("17");
                break;
        }
    }

    private void showScreenTextView(String dataType2) {
        // Only the listed codes are kept. Anything else, including the "null" string that callers
        // pass for a missing map value, becomes "0", the all-categories tab.
        if ("2".equals(dataType2) || "T".equals(dataType2) || "3".equals(dataType2) || "4".equals(dataType2) || "5".equals(dataType2) || "6".equals(dataType2) || "7".equals(dataType2) || "9".equals(dataType2) || "13".equals(dataType2) || "15".equals(dataType2) || "17".equals(dataType2) || "29".equals(dataType2) || "81".equals(dataType2) || "91".equals(dataType2)) {
            dataType = dataType2;
        } else {
            dataType = "0";
        }
        // Restores the previous tab to the unselected style before highlighting the new one in
        // blue at 18sp.
        if (selectDataType != null) {
            selectDataType.setTextColor(getResources().getColor(R.color.text));
            selectDataType.setTextSize((float) 16.0);
        }
        selectDataType = screenView.get(dataType);
        if (selectDataType != null) {
            selectDataType.setTextColor(getResources().getColor(R.color.title_blue));
            selectDataType.setTextSize((float) 18.0);
        }
        // Keeps the selected tab in view with a 100 px margin. With a 1000 px strip scrolled to 0,
        // a tab whose right edge is at 1150 scrolls the strip to 250. A tab whose left edge is at
        // 300 while the strip is scrolled to 500 scrolls it to 200.
        if (selectDataType.getRight() > screenScrollView.getWidth() + screenScrollView.getScrollX()) {
            screenScrollView.scrollTo(selectDataType.getRight() - screenScrollView.getWidth() + 100, 0);
        } else if (selectDataType.getLeft() < screenScrollView.getScrollX()) {
            screenScrollView.scrollTo(selectDataType.getLeft() - 100, 0);
        }
        // With an empty box, a tab change only loads hints for that category; with text in the
        // box, it searches again in the new category.
        if (StringUtil.checkNull(searchEditText.getText().toString())) {
            getSearchRecommend("2", dataType);
        } else {
            // A search still running for the previous category is replaced by the new one.
            if (searchBtn.isLoading()) {
                searchBtn.stopLoading();
            }
            searchData(false);
        }
    }

    /**
     * 搜索结果列表的适配器
     */
    private BaseAdapter getAdapter3() {
        // Created on the first call only; later calls return the same adapter, which reads
        // dataList directly.
        if (adapter == null) {
            adapter = new BaseAdapter(dataList);
            adapter.setAdapterListener(new BaseAdapter.AdapterListener() {
                @Override
                public int getViewTypeCount() {
                    // Five layouts, matching the codes below: 0 grouped card, 1 teacher, 2
                    // activity banner, 3 question, 4 any other row.
                    return 5;
                }

                @Override
                public int getItemViewType(int position) {
                    Map map = (Map) getItem(position);
                    // A row carrying a dataList is a group of mixed children, and this check takes
                    // priority over the row's own search_dataType.
                    if (map.get("dataList") instanceof List) {
                        return 0;
                    }
                    if ("T".equals(String.valueOf(map.get("search_dataType")))) {
                        return 1;
                    } else if ("13".equals(String.valueOf(map.get("search_dataType")))) {
                        return 2;
                    } else if ("91".equals(String.valueOf(map.get("search_dataType")))) {
                        return 3;
                    }
                    return 4;
                }

                @Override
                public int getCount() {
                    return dataList == null ? 0 : dataList.size();
                }

                @Override
                public Object getItem(int position) {
                    return dataList.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }
            });
            adapter.setAdapterCallBack(new BaseAdapter.AdapterCallBack() {
                @Override
                public View getItemView(List<?> objectList, int position, View convertView, ViewGroup parent) {
                    // The type is computed before inflation because ListView only hands back a
                    // recycled view of the same type, and the casts below rely on that.
                    int type = adapter.getItemViewType(position);
                    ViewHolderItem holderItem = null;
                    if (convertView == null) {
                        // Group cards are an inflated root holding a white rounded VerticalSetView
                        // inset by 8 and 3 dp; only this type keeps a holder in the tag.
                        if (type == 0) {
                            holderItem = new ViewHolderItem();
                            convertView = getLayoutInflater().inflate(R.layout.item_clean, null);
                            holderItem.rootLL = (LinearLayout) convertView.findViewById(R.id.root_ll);
                            holderItem.rootLL.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.page_back, null));
                            //初始化 LinearLayout.LayoutParams
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins((int) (8 * Config.DENSITY), (int) (3 * Config.DENSITY), (int) (8 * Config.DENSITY), (int) (3 * Config.DENSITY));

                            holderItem.setView = new VerticalSetView(SearchA.this);
                            holderItem.setView.getTitleLL().setPadding((int) (10 * Config.DENSITY), (int) (10 * Config.DENSITY), (int) (10 * Config.DENSITY), (int) (5 * Config.DENSITY));
                            holderItem.setView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.round_10_white_bg, null));
                            holderItem.setView.setLayoutParams(layoutParams);
                            holderItem.rootLL.addView(holderItem.setView);
                            convertView.setTag(holderItem);
                        } else if (type == 1) {
                            // Teacher, question and generic rows are single custom views that fill
                            // the row and are bound later through their own show methods.
                            convertView = new TeacherItemView2(SearchA.this);
                            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f);
                            convertView.setLayoutParams(params);
                        } else if (type == 2) {
                            // The banner is the screen width minus 20 dp, with a height of 40
                            // percent of that width. For example, 1080 px at density 3 gives 1020
                            // by 408.
                            int w = (int) (Config.SCREEN_WIDTH - 20 * Config.DENSITY);
                            int h = (int) (w * 0.4);
                            int p = (int) (10 * Config.DENSITY);
                            LinearLayout linearLayout = new LinearLayout(SearchA.this);
                            linearLayout.setLayoutParams(new LayoutParams(Config.SCREEN_WIDTH, LayoutParams.WRAP_CONTENT));
                            linearLayout.setPadding(p, p / 2, 0, p / 2);
                            linearLayout.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                            LayoutParams params = new LayoutParams(w, h);
                            QFImageView imageView = new QFImageView(SearchA.this);
                            imageView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                            imageView.setLayoutParams(params);
                            imageView.setRound(20);
                            linearLayout.addView(imageView, 0);
                            convertView = linearLayout;
                        } else if (type == 3) {
                            QuestionView questionView = new QuestionView(SearchA.this);
                            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f);
                            questionView.setLayoutParams(params);
                            questionView.getTagTV().setVisibility(View.GONE);
                            convertView = questionView;
                        } else {
                            SearchView searchView = new SearchView(SearchA.this);
                            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f);
                            searchView.setLayoutParams(params);
                            convertView = searchView;
                        }
                    } else {
                        // Only group rows use a holder; the other row types are their own view and
                        // are cast directly below.
                        if (type == 0) {
                            holderItem = (ViewHolderItem) convertView.getTag();
                        }
                    }
                    MyLog.i("getItemView", "type1:" + type);
                    MyLog.i("getItemView", "position1：" + position);
                    Map<String, Object> map = (Map<String, Object>) objectList.get(position);
                    if (type == 0 && holderItem != null) {
                        // Children are rebuilt on every bind because a recycled card still holds
                        // the previous group's views.
                        holderItem.setView.getItemsLL().removeAllViews();
                        List itemList = (List) map.get("dataList");
                        holderItem.setView.getTitleTV().setText(String.valueOf(map.get("dataName")));
                        // When the group's total exceeds the rows it carries, the title shows a
                        // 共N条 count and becomes a link to that category.
                        if (StringUtil.toInt(map.get("dataCount")) > itemList.size()) {
                            holderItem.setView.getMoreTV().setVisibility(View.VISIBLE);
                            holderItem.setView.getNextIcon().setVisibility(View.VISIBLE);
                            SpannableString sp = new SpannableString("共" + map.get("dataCount") + "条");
                            // The red span covers only the number: for dataCount 35 the text is
                            // 共35条, and the span runs from index 1 to 3.
                            sp.setSpan(new ForegroundColorSpan(Color.RED), 1, StringUtil.nonEmpty(map.get("dataCount")).length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            holderItem.setView.getMoreTV().setText(sp);
                            holderItem.setView.getTitleLL().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Codes A97 and A98 open the video and live tabs. Other codes
                                    // go through showScreenTextView, which turns any code outside
                                    // its list into "0".
                                    if ("A97".equals(map.get("dataType"))) {
                                        showScreenTextView("15");
                                    } else if ("A98".equals(map.get("dataType"))) {
                                        showScreenTextView("17");
                                    } else {
                                        showScreenTextView(String.valueOf(map.get("dataType")));
                                    }
                                }
                            });
                        } else {
                            holderItem.setView.getMoreTV().setVisibility(View.GONE);
                            holderItem.setView.getNextIcon().setVisibility(View.GONE);
                            // Clears the click listener so a recycled card does not keep the
                            // previous group's link.
                            holderItem.setView.getTitleLL().setOnClickListener(null);
                        }
                        // Each child gets a view chosen by its search_dataType: teacher, question,
                        // activity image, or the generic search row.
                        for (Object item : itemList) {
                            Map<String, Object> item1 = (Map<String, Object>) item;
                            if ("T".equals(item1.get("search_dataType"))) {
                                //教师单独显示
                                TeacherItemView2 teacherItemView = new TeacherItemView2(SearchA.this);
                                teacherItemView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                                teacherItemView.showInfo(item1);
                                holderItem.setView.getItemsLL().addView(teacherItemView);
                            } else if ("91".equals(item1.get("search_dataType"))) {
                                QuestionView questionView = new QuestionView(SearchA.this);
                                questionView.setPadding(0, 0, 0, 0);
                                questionView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                                questionView.getBottomLine().setVisibility(View.GONE);
                                questionView.showData(item1, keyword);
                                questionView.getTagTV().setVisibility(View.GONE);
                                holderItem.setView.getItemsLL().addView(questionView);
                            } else if ("13".equals(item1.get("search_dataType"))) {
                                // Activity images inside a card are narrower, the screen width
                                // minus 50 dp, with the same 0.4 height ratio, centered.
                                int w = (int) (Config.SCREEN_WIDTH - 50 * Config.DENSITY);
                                int h = (int) (w * 0.4);
                                LayoutParams params = new LayoutParams(w, h);
                                params.gravity = Gravity.CENTER;
                                params.setMargins(0, 0, 0, (int) (5 * Config.DENSITY));
                                QFImageView imageView = new QFImageView(SearchA.this);
                                imageView.setLayoutParams(params);
                                imageView.imageSize(w, h).placeholderResId(R.drawable.defaultimage).url(MCBaseAPI.IMG_URL + item1.get("search_image"));
                                // Tapping opens the item's detail page, built from its type,
                                // number, title, description, image and optional info map.
                                imageView.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AdditionalEntity bean = new AdditionalEntity();
                                        bean.setType(String.valueOf(item1.get("search_dataType")));
                                        bean.setNo(String.valueOf(item1.get("search_dataNo")));
                                        bean.setTitle(String.valueOf(item1.get("search_title")));
                                        bean.setDescribe(String.valueOf(item1.get("search_introduce")));
                                        bean.setImageUrl(String.valueOf(item1.get("search_image")));
                                        if (item1.get("info") != null) {
                                            bean.setInfo((Map<String, Object>) item1.get("info"));
                                        }
                                        PageJumpManagement.intoDetail(bean, SearchA.this);
                                    }
                                });
                                holderItem.setView.getItemsLL().addView(imageView);
                            } else {
                                SearchView searchView = new SearchView(SearchA.this);
                                searchView.showData(item, keyword);
                                searchView.getBottomLine().setVisibility(View.GONE);
                                searchView.getNextIconIV().setVisibility(View.GONE);
                                holderItem.setView.getItemsLL().addView(searchView);
                            }
                        }
                    } else if (type == 1 && convertView instanceof TeacherItemView2) {
                        ((TeacherItemView2) convertView).showInfo(map);
                    } else if (type == 2 && convertView instanceof LinearLayout) {
                        // The banner image is the first child added when the row was built; the
                        // requested 1080 by 432 size keeps the same 0.4 ratio as its layout.
                        QFImageView imageView = (QFImageView) ((LinearLayout) convertView).getChildAt(0);
                        imageView.imageSize(1080, 432).placeholderResId(R.drawable.defaultimage).url(MCBaseAPI.IMG_URL + map.get("search_image"));
                        imageView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AdditionalEntity bean = new AdditionalEntity();
                                bean.setType(String.valueOf(map.get("search_dataType")));
                                bean.setNo(String.valueOf(map.get("search_dataNo")));
                                bean.setTitle(String.valueOf(map.get("search_title")));
                                bean.setDescribe(String.valueOf(map.get("search_introduce")));
                                bean.setImageUrl(String.valueOf(map.get("search_image")));
                                if (map.get("info") != null) {
                                    bean.setInfo((Map<String, Object>) map.get("info"));
                                }
                                PageJumpManagement.intoDetail(bean, SearchA.this);
                            }
                        });
                    } else if (type == 3 && convertView instanceof QuestionView) {
                        MyLog.i("getItemView", "type2:" + type);
                        ((QuestionView) convertView).showData(map, keyword);
                        MyLog.i("getItemView", "position2：" + position);
                    } else {
                        ((SearchView) convertView).showData(objectList.get(position), keyword);
                    }
                    return convertView;
                }

                class ViewHolderItem {
                    LinearLayout rootLL;
                    VerticalSetView setView;
                }
            });
        }
        return adapter;
    }

    /**
     * 收起键盘
     */
    private void closeInputMethod() {
        // Hides the keyboard attached to the search box's window; if the service is not available,
        // nothing is done.
        InputMethodManager manager = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
        if (manager != null) {
            manager.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Only defers to the base class.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
