/*
 * Runs a search screen with a category tab strip, a search box, a hot-keyword list headed by a
 * search history view, and a paged result list. Choosing a tab, a history entry or a hot keyword
 * goes through showScreenTextView, which fixes the category and then either fetches recommended
 * keywords (empty box) or runs searchData. Recommended keywords arrive through a Handler that
 * rotates the box hint, and that hint becomes the search term when the box is empty. Results fill
 * dataList, which the result adapter reads directly, and tapping a row opens a lecturer web page,
 * a series list or a detail page depending on the record's dataType.
 */
package com.calravan.ytb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.InstanceEntity.PageJumpManagement;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.AdditionalEntity;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.Classification;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;
import com.calravan.ytb.view.SearchHistoryView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchSummaryActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Current category code; showScreenTextView only stores one of the codes it lists, otherwise
     * "0".
     */
    private String dataType = "";
    private HorizontalScrollView screenScrollView;
    private TextView selectDataType;
    private EditText searchEditText;
    private QFLoadBtn searchBtn;
    private XListView searchListView;
    private CommonObjectAdapter adapter;
    private XListView searchHotListView;
    private CommonObjectAdapter searchHotAdapter;
    /**
     * Term of the running search, kept for load-more requests and for highlighting matches in
     * result titles.
     */
    private String keyword = "";
    /**
     * Last hint delivered by the recommendation Handler; when it is non-empty, searchData may fall
     * back to the hint text.
     */
    private String commendKeyword = "";
    private ArrayList<Object> dataList = new ArrayList<>();
    private ArrayList<Object> hotDatas = new ArrayList<>();
    private TextView notDataAlertTextTV;
    /**
     * Maps each category code to its tab view, used to restyle the selected tab.
     */
    private Map<String, TextView> screenView = new HashMap<>();
    /**
     * Counter bumped by every searchData request so a callback can tell whether it is still the
     * latest one.
     */
    private int searchRequestId = 0;

    /**
     * Created on the main thread, so hints posted by getSearchRecommend are applied there, each
     * one overwriting the box hint and commendKeyword.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj instanceof String) {
                String hint = (String) msg.obj;
                searchEditText.setHint(hint);
                commendKeyword = hint;
            }
        }
    };
    private SearchHistoryView searchHistoryView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_summary);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // A white status bar needs the light-status-bar flag so its icons are drawn dark and
            // stay visible.
            window.setStatusBarColor(Color.WHITE);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // The hot list must exist before initView, because initScreenData inside it calls
        // showScreenTextView, whose search path touches searchHotListView.
        initearchHostoryView();
        initView();

    }

    private void initView() {
        findViewById(R.id.cancel_tv).setOnClickListener(this);
        searchEditText = (EditText) findViewById(R.id.search_et);
        // Send or Enter starts a fresh search; returning true consumes the key so the editor does
        // not act on it again.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEND || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    keyword = textView.getText().toString().trim();
                    searchData(false);
                    return true;
                }
                return false;
            }
        });
        // searchBtn and searchEditText have to be assigned before initScreenData, because the
        // initial showScreenTextView reads both.
        searchBtn = (QFLoadBtn) findViewById(R.id.search_bt);
        searchBtn.setOnClickListener(this);
        initScreenData();
        notDataAlertTextTV = (TextView) findViewById(R.id.not_data_alert_tv);
        notDataAlertTextTV.setVisibility(View.GONE);
        adapter = new CommonObjectAdapter(dataList);
        adapter.setCommonAdapterCallBack(commonAdapterCallBack);
        searchListView = (XListView) findViewById(R.id.search_list_view);
        searchListView.setPullLoadEnable(false);
        searchListView.setPullRefreshEnable(false);
        // Only load-more is handled, and it stays disabled until a search callback finds fewer
        // rows loaded than the server's count.
        XListView.IXListViewListener iXListViewListener = new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                MyLog.i("searchData", "onLoadMore:--------------");
                searchData(true);
            }
        };
        searchListView.setAdapter(adapter);
        searchListView.setVisibility(View.GONE);
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id, not the position, indexes dataList, and the same record drives both
                // the click log and the navigation.
                Map record = (Map) dataList.get((int) id);
                String dataTypeStr = String.valueOf(record.get("dataType"));
                InterFace.saveSearchClickRecord("" + dataTypeStr, "" + record.get("dataNo"), null);
                // A lecturer record without info opens the lecturer web page; one that has info
                // falls through to the generic detail path at the end.
                if (record.get("info") == null && "T".equals(record.get("dataType"))) {
                    //讲师公开页
                    JSONObject json = new JSONObject();
                    json.put("dataType", "T");
                    json.put("dataNo", "" + record.get("dataNo"));
                    json.put("shareUserNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                    String jsonStr = "";
                    try {
                        // If encryption throws, jsonStr stays empty and the page opens with an
                        // empty text parameter.
                        jsonStr = AESUtil.encryptAES(json.toJSONString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The encrypted JSON with dataType, dataNo and the current user's number rides
                    // in the text query parameter of the lecturer page URL.
                    String url = MCBaseAPI.ROOT_URL + "/lecturer/index.html?text=" + jsonStr;
                    Intent intent = new Intent();
                    intent.setClass(SearchSummaryActivity.this, WebViewA.class);
                    intent.putExtra("url", url);
                    goActivity(intent);
                } else if (record.get("info") == null && ("A98".equals(record.get("dataType")) || "A97".equals(record.get("dataType")) || "A96".equals(record.get("dataType")))) {
                    //跳转到系列课列表
                    String isSeries = "0";
                    // A96 and A98 mark the class type as "1", A97 as "0"; the initial "0" is only
                    // kept if no case matches, which the enclosing condition rules out.
                    switch ("" + record.get("dataType")) {
                        case "A96":
                            isSeries = "1";
                            break;
                        case "A97":
                            isSeries = "0";
                            break;
                        case "A98":
                            isSeries = "1";
                            break;
                    }
                    // Only id, name, image, introduction and type come from the record; the other
                    // Classification fields are set to empty strings.
                    Classification classification = new Classification();
                    classification.setClassId("" + record.get("dataNo"));
                    classification.setClassName("" + record.get("tile"));
                    classification.setClassImage("" + record.get("image"));
                    classification.setClassLongImage("");
                    classification.setClassIntroduce("" + record.get("introduce"));
                    classification.setClassLevel("");
                    classification.setClassType(isSeries);
                    classification.setIsCerificate("");
                    classification.setFatherClassId("");
                    classification.setTeachers("");
                    Intent intent = new Intent();
                    intent.setClass(SearchSummaryActivity.this, SeriesCourseListA.class);
                    intent.putExtra("classification", classification);
                    goActivity(intent);
                }else {
                    //非系列课，走正常流程
                    AdditionalEntity additionalEntity = new AdditionalEntity();
                    additionalEntity.setType("" + record.get("dataType"));
                    additionalEntity.setNo("" + record.get("dataNo"));
                    additionalEntity.setTitle("" + record.get("tile"));
                    additionalEntity.setDescribe("" + record.get("introduce"));
                    additionalEntity.setImageUrl("" + record.get("image"));
                    if (record.get("info") != null) {
                        additionalEntity.setInfo((Map) record.get("info"));
                    }
                    PageJumpManagement.intoDetail(additionalEntity, SearchSummaryActivity.this);
                }
            }
        });
        searchListView.setXListViewListener(iXListViewListener);
    }

    private void initearchHostoryView() {
        // Built before initView runs, so searchEditText is not yet assigned here; the select
        // listener only reads it later, on a tap.
        searchHistoryView = new SearchHistoryView(this, "");
        searchHistoryView.setSelectListener(new SearchHistoryView.SelectListener() {
            @Override
            public void selectListener(Object model) {
                Map record = (Map) model;
                // Filling the box first makes showScreenTextView run a search for this keyword
                // rather than fetch recommendations.
                searchEditText.setText("" + record.get("keyword"));
                showScreenTextView("" + record.get("data_type"));
            }
        });

        searchHotAdapter = new CommonObjectAdapter(hotDatas);
        searchHotAdapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            // Holder cached in the row's tag so recycled rows skip findViewById.
            class ViewHolderItem {
                TextView serialNumberTV;
                TextView keywordTV;
            }

            @Override
            public View getItemView(List<Object> objects, int position, View convertView, ViewGroup parent) {
                View view = null;
                ViewHolderItem item = null;
                if (convertView == null) {
                    item = new ViewHolderItem();
                    view = getLayoutInflater().inflate(R.layout.item_hot_search, null);
                    item.serialNumberTV = (TextView) view.findViewById(R.id.serial_number_tv);
                    item.keywordTV = (TextView) view.findViewById(R.id.keyword_tv);

                    view.setTag(item);
                } else {
                    view = convertView;
                    item = (ViewHolderItem) convertView.getTag();
                }
                // Both colours are set on every bind because recycled rows keep the last colour;
                // positions 0 to 2 show serials "1" to "3" in red, position 3 shows "4" in black.
                if (position < 3) {
                    item.serialNumberTV.setTextColor(Color.RED);
                } else {
                    item.serialNumberTV.setTextColor(Color.BLACK);
                }
                Map record = (Map) objects.get(position);
                item.serialNumberTV.setText("" + (position + 1));
                item.keywordTV.setText("" + record.get("keyword"));
                return view;
            }

            @Override
            public void updateListoneView(View convertView, int index) {

            }
        });

        searchHotListView = (XListView) findViewById(R.id.search_history_list);
        searchHotListView.setPullLoadEnable(false);
        searchHotListView.setPullRefreshEnable(false);
        searchHotListView.setAdapter(searchHotAdapter);
        // The history view sits as a list header, which shifts list positions by one; the click
        // handler therefore uses the item id.
        searchHotListView.addHeaderView(searchHistoryView);
        searchHotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The box is filled before the category is switched so that showScreenTextView
                // searches the keyword instead of fetching recommendations. The header has id -1.
                if (id < 0) {
                    return;
                }
                Map record = (Map) hotDatas.get((int) id);
                searchEditText.setText("" + record.get("keyword"));
                showScreenTextView("" + record.get("data_type"));
                // Logs the tap with the record's recommend_id and keyword after the search has
                // been started.
                InterFace.searchRecommendClickRecord("" + record.get("recommend_id"), "" + record.get("keyword"), null);
            }
        });
        // Hot keywords load once here and again whenever the cancel button returns from results to
        // this list.
        getHotSearchRecords();
    }

    /**
     * Binds result rows from dataList rather than the objects argument; both are the list given to
     * the adapter, so they stay in step only while updateListView receives dataList.
     */
    private CommonObjectAdapter.CommonAdapterCallBack commonAdapterCallBack = new CommonObjectAdapter.CommonAdapterCallBack() {
        class ViewHolderItem {
            QFImageView imageView;
            TextView titleTextView;
            TextView subTitleTextView;
        }

        @Override
        public View getItemView(List<Object> objects, int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolderItem item = null;
            if (convertView == null) {
                item = new ViewHolderItem();
                view = getLayoutInflater().inflate(R.layout.item_search_summary, null);
                item.imageView = (QFImageView) view.findViewById(R.id.image_view);
                item.titleTextView = (TextView) view.findViewById(R.id.title_tv);
                item.subTitleTextView = (TextView) view.findViewById(R.id.subTitle_tv);
                view.setTag(item);
            } else {
                view = convertView;
                item = (ViewHolderItem) convertView.getTag();
            }
            Map record = (Map) dataList.get(position);
            MyLog.i("search","map:"+record);
            // Relative image paths get MCBaseAPI.IMG_URL prepended, while anything already
            // starting with "http" is used as is.
            if (!StringUtil.checkNull("" + record.get("image"))) {
                String imgUrl = "" + record.get("image");
                if (!imgUrl.startsWith("http")) {
                    imgUrl = MCBaseAPI.IMG_URL + imgUrl;
                }

                // Lecturer rows get a square image with a radius of half its side, making it
                // round; at DENSITY 3 that is 120 px with radius 60.
                if ("T".equals(record.get("dataType"))) {
                    int imaSize = (int) (Config.DENSITY * 40);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imaSize, imaSize);
                    params.rightMargin = (int) (Config.DENSITY * 10);
                    item.imageView.setLayoutParams(params);
                    item.imageView.setRound(imaSize / 2);
                    // Visibility is reset here because a recycled row may have had its image
                    // hidden by an imageless record.
                    item.imageView.setVisibility(View.VISIBLE);
                    item.imageView.imageSize(imaSize, imaSize).placeholderResId(R.drawable.defaule_3).url(imgUrl);

                } else {
                    // Other rows get an 80 by 60 dp image with 5 dp corners, and the image is
                    // requested at 240 by 180.
                    int imaWidth = (int) (Config.DENSITY * 80);
                    int imaHeight = (int) (Config.DENSITY * 60);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imaWidth, imaHeight);
                    params.rightMargin = (int) (Config.DENSITY * 10);
                    item.imageView.setLayoutParams(params);
                    item.imageView.setRound((int) (Config.DENSITY * 5));
                    item.imageView.setVisibility(View.VISIBLE);
                    item.imageView.imageSize(240, 180).placeholderResId(R.drawable.defaule_3).url(imgUrl);
                }
            } else {
                item.imageView.setVisibility(View.GONE);
            }
            String title = StringUtil.nonEmpty("" + record.get("tile"));
            // Only the first match is coloured: with keyword "ab" and title "xabyab", indexOf
            // gives 1 and characters 1 to 3 turn red.
            int startIndex = title.indexOf(keyword);
            if (startIndex >= 0) {
                SpannableString spannableString = new SpannableString(title);
                spannableString.setSpan(new ForegroundColorSpan(Color.RED), startIndex, startIndex + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                item.titleTextView.setText(spannableString);
            } else {
                item.titleTextView.setText(title);
            }
            // The record's "marder_time" value is formatted by TimeUtil before being appended to
            // the type label.
            String marker_time = StringUtil.nonEmpty("" + record.get("marder_time"));
            marker_time = TimeUtil.getDateStringWithTimeStr(marker_time, null);
            // Each known dataType gets a type label followed by the time; "T" shows its label
            // alone and unknown types clear the subtitle so a recycled row keeps no old text.
            switch ("" + record.get("dataType")) {
                case "9":
                    item.subTitleTextView.setText("帖子" + "      " + marker_time);
                    break;
                case "13":
                    item.subTitleTextView.setText("活动" + "      " + marker_time);
                    break;
                case "15":
                    item.subTitleTextView.setText("视频" + "      " + marker_time);
                    break;
                case "81":
                    item.subTitleTextView.setText("小视频" + "      " + marker_time);
                    break;
                case "2":
                    item.subTitleTextView.setText("药物手册" + "      " + marker_time);
                    break;
                case "3":
                    item.subTitleTextView.setText("医讯" + "      " + marker_time);
                    break;
                case "4":
                    item.subTitleTextView.setText("检验手册" + "      " + marker_time);
                    break;
                case "5":
                    item.subTitleTextView.setText("鉴别诊断" + "      " + marker_time);
                    break;
                case "6":
                    item.subTitleTextView.setText("药物剂量" + "      " + marker_time);
                    break;
                case "7":
                    item.subTitleTextView.setText("文献" + "      " + marker_time);
                    break;
                case "17":
                    item.subTitleTextView.setText("直播" + "      " + marker_time);
                    break;
                case "29":
                    item.subTitleTextView.setText("线下培训" + "      " + marker_time);
                    break;
                case "T":
                    item.subTitleTextView.setText("讲师");
                    break;
                case "A96":
                    item.subTitleTextView.setText("线下培训" + "      " + marker_time);
                    break;
                case "A97":
                    item.subTitleTextView.setText("系列视频" + "      " + marker_time);
                    break;
                case "A98":
                    item.subTitleTextView.setText("系列直播" + "      " + marker_time);
                    break;
                default:
                    item.subTitleTextView.setText("");
                    break;
            }
            return view;
        }

        @Override
        public void updateListoneView(View convertView, int index) {

        }
    };


    private void searchData(boolean isMore) {
        // A search already in flight blocks new ones; showScreenTextView stops the loader first
        // when it needs to replace a running search.
        if (searchBtn.isLoading()) {
            return;
        }
        // Load-more keeps the previous keyword so the next page matches the rows already shown,
        // even if the box was edited meanwhile.
        if (!isMore) {
            keyword = searchEditText.getText().toString().trim();
        }
        // With an empty box and a recommendation received, the hint text is searched instead, so
        // tapping search with the box empty uses the rotating suggestion.
        if (!StringUtil.checkNull(commendKeyword) && StringUtil.checkNull(keyword)) {
            keyword = searchEditText.getHint().toString().trim();
        }
        if (StringUtil.checkNull(keyword)) {
            showToast("请输入需要查找的关键词");
            return;
        }
        closeInputMethod();
        if (searchBtn.isLoading()) {
            return;
        }
        // The button switches background while loading and switches back when the callback
        // finishes.
        searchBtn.setBackground(getResources().getDrawable(R.drawable.toumin));
        searchBtn.startLoading();
        int pageIndex = 0;
        int pageSize = 20;
        if (isMore) {
            // The next page is rows loaded divided by page size, in integer division: 40 rows give
            // page 2, and so do 45.
            pageIndex = dataList.size() / pageSize;
        }
        // Captured per request; the callback compares it with the field to drop stale replies.
        final int requestId = ++searchRequestId;
        InterFace.searchData(dataType, keyword, pageIndex, pageSize, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base result, Exception error) {
                // A response from a search that a newer one has replaced is ignored.
                if (requestId != searchRequestId) {
                    return;
                }
                if (!isMore) {
                    // A fresh search replaces the list, while load-more appends to it.
                    dataList.clear();
                }
                // A failed or non-list reply adds nothing, so a fresh search then shows the empty
                // notice.
                if (InterFace.SUCCESS.equals(result.getCode()) && result.getResult() != null && result.getResult() instanceof List) {
                    dataList.addAll((List) result.getResult());
                }
                MyLog.i("searchData", "dataList:" + dataList.toString());
                MyLog.i("searchData", "getTotalRow:" + result.getTotalRow());
                MyLog.i("searchData", "getCount:" + result.getCount());
                MyLog.i("searchData", "getResult:" + result.getResult());
                // The first reply of a search swaps the hot list out for the results or the
                // notice.
                if (searchHotListView.getVisibility() == View.VISIBLE) {
                    searchHotListView.setVisibility(View.GONE);
                }
                searchListView.stopLoadMore();
                // Load-more stays on while fewer rows are loaded than the server count: 20 loaded
                // of 35 keeps it on, 35 of 35 turns it off.
                searchListView.setPullLoadEnable(dataList.size() < result.getCount());
                adapter.updateListView(dataList);
                if (dataList.size() == 0) {
                    String alertStr = "";
                    // The "all" category suggests another keyword, while any specific category
                    // also suggests switching to the "all" tab.
                    if ("0".equals(dataType)) {
                        alertStr = "没有找到相关的内容，\n请尝试其它关键字";
                    } else {
                        alertStr = "当前类目下没有内容，\n请尝试\"全部\"类目或其它关键字";
                    }
                    notDataAlertTextTV.setText(alertStr);
                    notDataAlertTextTV.setVisibility(View.VISIBLE);
                    searchListView.setVisibility(View.GONE);
                } else {
                    notDataAlertTextTV.setVisibility(View.GONE);
                    searchListView.setVisibility(View.VISIBLE);
                }
                // Stopping the loader here is what lets the next searchData call pass its
                // isLoading guard.
                searchBtn.stopLoading();
                searchBtn.setBackground(getResources().getDrawable(R.drawable.search_bule));

            }
        });
    }

    private void getHotSearchRecords() {
        InterFace.getHotSearchRecords("", new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base result, Exception error) {
                // Only a successful list reply replaces hotDatas; otherwise the current list stays
                // on screen.
                if (BaseInterFace.SUCCESS.equals(result.getCode()) && result.getResult() != null && result.getResult() instanceof List) {
                    List datas = (List) result.getResult();
                    hotDatas.clear();
                    hotDatas.addAll(datas);
                    MyLog.i(tag, "hotDatas:" + hotDatas);
                    searchHotAdapter.updateListView(hotDatas);
                }
            }
        });
    }

    private void getSearchRecommend(String classType, String dataType) {
        InterFace.getSearchRecommend(classType, dataType, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base result, Exception error) {
                if (BaseInterFace.SUCCESS.equals(result.getCode()) && result.getResult() != null && result.getResult() instanceof List) {
                    List datas = (List) result.getResult();
                    int timeboby = 0;
                    for (Object obj : datas) {
                        Map model = (Map) obj;
                        Message msg = new Message();
                        msg.obj = "" + model.get("key_word");
                        // Each keyword is posted 5000 ms after the previous one, starting at once:
                        // three keywords set the hint at 0, 5 and 10 seconds, and the last one
                        // stays.
                        handler.sendMessageDelayed(msg, timeboby);
                        timeboby += 5000;
                    }
                }
            }
        });
    }

    /**
     * Called from initView, so the initial category selection and its recommendation request
     * happen during onCreate.
     */
    private void initScreenData() {
        screenScrollView = (HorizontalScrollView) findViewById(R.id.screen_scroll_view);
        screenView.put("0", (TextView) findViewById(R.id.qianbu));
        screenView.put("13", (TextView) findViewById(R.id.activity));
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

        // All tabs start unselected: normal text colour at 16, before showScreenTextView
        // highlights one.
        for (TextView textView : screenView.values()) {
            textView.setOnClickListener(this);
            textView.setTextColor(getResources().getColor(R.color.text));
            textView.setTextSize(16);
        }
        // The starting category comes from the intent's "dataType" extra; StringUtil.nonEmpty is
        // given "0" as its fallback, and showScreenTextView maps any unlisted code to "0" as well.
        String dataType = getIntent().getStringExtra("dataType");
        dataType = StringUtil.nonEmpty(dataType, "0");
        showScreenTextView(dataType);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qianbu:
                showScreenTextView("0");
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
            case R.id.post:
                showScreenTextView("9");
                break;
            case R.id.video:
                showScreenTextView("15");
                break;
            case R.id.short_video:
                showScreenTextView("81");
                break;
            case R.id.live:
                showScreenTextView("17");
                break;
            case R.id.train:
                showScreenTextView("29");
                break;
            case R.id.search_bt:
                searchData(false);
                break;
            // The first press leaves results or the empty notice and restores the hot list,
            // clearing the box and results and reloading history and hot keywords; a press on the
            // hot list calls finishAnim.
            case R.id.cancel_tv:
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
            default:
                break;
        }
    }

    private void showScreenTextView(String dataType) {
        // Only these codes are kept; anything else, such as "T" or "A96" from a history or hot
        // record, selects the "all" tab "0".
        if ("2".equals(dataType) || "3".equals(dataType) || "4".equals(dataType) || "5".equals(dataType) || "6".equals(dataType) || "7".equals(dataType) || "9".equals(dataType) || "13".equals(dataType) || "15".equals(dataType) || "17".equals(dataType) || "29".equals(dataType) || "81".equals(dataType)) {
            this.dataType = dataType;
        } else {
            this.dataType = "0";
        }

        // The previous tab is restyled back to normal before the new one is looked up and
        // enlarged.
        if (selectDataType != null) {
            selectDataType.setTextColor(getResources().getColor(R.color.text));
            selectDataType.setTextSize(16);
        }
        selectDataType = screenView.get(this.dataType);
        if (selectDataType != null) {
            selectDataType.setTextColor(getResources().getColor(R.color.title_blue));
            selectDataType.setTextSize(18);
        }
        // A tab past the right edge is scrolled to end 100 px inside the view: right 900, width
        // 720, scrollX 0 gives scrollTo(280), putting its edge at 620; a tab off the left edge is
        // brought back with a 100 px gap.
        if (selectDataType.getRight() > screenScrollView.getWidth() + screenScrollView.getScrollX()) {
            screenScrollView.scrollTo(selectDataType.getRight() - screenScrollView.getWidth() + 100, 0);
        } else if (selectDataType.getLeft() < screenScrollView.getScrollX()) {
            screenScrollView.scrollTo(selectDataType.getLeft() - 100, 0);
        }
        // An empty box fetches recommended keywords for the category with class type "2", and any
        // text searches it in the new category.
        if (StringUtil.checkNull(searchEditText.getText().toString())) {
            //获取推荐内容
            getSearchRecommend("2", this.dataType);

        } else {
            // A search still running for the previous category is replaced by the new one.
            if (searchBtn.isLoading()) {
                searchBtn.stopLoading();
            }
            searchData(false);
        }
    }

    /**
     * 关闭输入法
     */
    private void closeInputMethod() {
        //隐藏输入法
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The system service is checked for null before the keyboard is hidden using the search
        // box's window token.
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
