/*
 * Android screen that lists products in pages of ten from the retailer shop list request. The user
 * can switch between a list with one product per row and a single grid, filter by a supplier
 * picked from a popup, and toggle sales and price sort flags. Every load goes through
 * getxiliedata, which adds a page to shangpindata and rebuilds news, the list the adapter renders.
 * The sort flags, the picked supplier number and class_type are shared fields read by each
 * request, so a tap changes a field and then reloads the first page. onLoad ends the refresh,
 * load-more and loading-dialog states after each response.
 */
package com.calravan.ytb.ShoppingCenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseSangChangActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.base.adapter.GVAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.LiveRoom;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 所有商品
 */
public class AlikeShoppingListActivity extends BaseSangChangActivity implements View.OnClickListener {
    private XListView listView;
    private final String bigtype = "1";
    protected LiveRoom liveRoom = null;
    private String classotow = "";
    private final String nextstar = "";
    private final String pingpaiNo = "";
    /**
     * Sales sort flag sent with every product request. Each tap on xilielayout flips it between
     * "0" and "1": it starts at "0", the first tap sends "1" and the second sends "0" again.
     */
    private String xiaoliang = "0";
    /**
     * Price sort flag, flipped the same way by zhuangtailayout. Both flags go with every request,
     * so toggling one keeps the other's last value.
     */
    private String jiake = "0";
    /**
     * Every product map loaded so far for the current filter. A first-page load clears it, each
     * successful response adds one page, and its size decides the next page index.
     */
    private final List<Object> shangpindata = new ArrayList<>();
    private final List<Object> linshidata = new ArrayList<>();

    /**
     * The list the adapter renders. In list mode it copies shangpindata's maps. In grid mode it
     * holds one placeholder Integer, so the adapter draws exactly one row that contains the whole
     * grid.
     */
    private final List<Object> news = new ArrayList<>();
    private CommonObjectAdapter adapterList;
    private String supplierno;
    private TextView pinpaitext;
    private TextView xiaoliangtext;
    private TextView jiagetext;
    private LinearLayout zhuangtailayout, fenleilayout, xilielayout, chakangouduolayout, xiaoliangbeijing, jiagebeijing, pinpaibeijing, saixuanlanlayout;
    private ScrollView ll_popup;        //弹出列表的布局
    private LinearLayout shaixuanlayout;
    private ImageView jiantou1;
    /**
     * Set to 1 when the supplier popup opens with rows, so a second tap on fenleilayout while the
     * popup is visible closes it instead of rebuilding it.
     */
    private int biaoji = 0;
    /**
     * Supplier entries for the popup, filled by getfenleidata. While it is empty, a tap fetches
     * suppliers instead of showing the popup.
     */
    private final List<Object> fenleilist = new ArrayList<>();
    private final List<Object> xilielist = new ArrayList<>();
    /**
     * sup_no of the supplier picked in the popup. It is empty before any pick and for the first
     * entry that getfenleidata adds; in both cases requests carry no supplier filter.
     */
    private String saixuanbuttonid = "";
    private final String xileibuttonid = "";
    private String webtype;
    private String name = "";

    private String class_type = "";
    /**
     * Name of the currently picked supplier. Each popup row's sup_name is compared with it, and
     * the matching row is painted red.
     */
    private String paixunbuttontext = "\u72b6\u6001";
    /**
     * True for list mode, false for grid mode. getItemView, getxiliedata and the mode toggle all
     * branch on it to decide what news holds and how a row is drawn.
     */
    private boolean class_view = true;
    /**
     * Set to true by any popup pick and never reset. After that, refresh and load-more use
     * saixuanbuttonid instead of the supplierno extra, and the sort tabs leave the brand tab's
     * styling alone.
     */
    private boolean isdianjiguopinpai = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.all_shangpin_layout), params);
        // class_type must be present in the intent: it is later compared with equals, and
        // getStringExtra returns null for a missing extra.
        name = getIntent().getStringExtra("name");
        supplierno = getIntent().getStringExtra("supplierno");
        class_type = getIntent().getStringExtra("class_type");
        setBar();
        init();
        //程序运行时获取最新数据
        getxiliedata(supplierno, 1);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        listView = findViewById(R.id.message_list_listview);
        listView.setPullLoadEnable(false);
        // The adapter wraps news, so any change to the display means editing news and then calling
        // notifyDataSetChanged.
        adapterList = new CommonObjectAdapter(news);
        // news is still empty at this point, so the dialog shows until the first response reaches
        // onLoad.
        if (news.size() == 0) {
            loadingDialog.show();
        }
        pinpaitext = findViewById(R.id.fenleitext);
        xiaoliangtext = findViewById(R.id.xilietext);
        jiagetext = findViewById(R.id.zhuangtaitext);
        fenleilayout = findViewById(R.id.fenleilayout);
        xilielayout = findViewById(R.id.xilielayout);
        zhuangtailayout = findViewById(R.id.zhuangtailayout);
        chakangouduolayout = findViewById(R.id.chakangouduolayout);
        xiaoliangbeijing = findViewById(R.id.xiaoliangbeijing);
        saixuanlanlayout = findViewById(R.id.saixuanlanlayout);
        jiagebeijing = findViewById(R.id.jiagebeijing);
        pinpaibeijing = findViewById(R.id.pinpaibeijing);
        xiaoliangbeijing.setBackgroundResource(R.drawable.fillet_hongnew_yuanjiao);
        xiaoliangtext.setTextColor(getResources().getColor(R.color.title_red));
        ll_popup = findViewById(R.id.ll_popup);

        shaixuanlayout = findViewById(R.id.shaixuanlayout);
        jiantou1 = findViewById(R.id.jiantou1);
        saixuanlanlayout.setVisibility(View.GONE);

        ll_popup.setOnClickListener(this);
        fenleilayout.setOnClickListener(this);
        xilielayout.setOnClickListener(this);
        zhuangtailayout.setOnClickListener(this);
        adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {

            @SuppressLint("SetTextI18n")
            @Override
            public View getItemView(final List<Object> listData, final int position, View convertView, final ViewGroup viewGroup) {
                // List mode: each position gets its own CommodityNewView, bound to the map at that
                // position in news.
                if (class_view) {
                    ViewHolder viewHolder = null;
                    // A recycled view is reused only if it carries this mode's holder under
                    // adapter_key_peixun. Views left over from grid mode lack that holder and are
                    // inflated again.
                    if (convertView == null || !(convertView.getTag(R.id.adapter_key_peixun) instanceof ViewHolder)) {
                        viewHolder = new ViewHolder();
                        convertView = getLayoutInflater().inflate(R.layout.view_clean, null);
                        viewHolder.content = convertView.findViewById(R.id.content_ll);
                        viewHolder.fengexianxin = convertView.findViewById(R.id.fengexianxin);
                        viewHolder.videoCommodityView = new CommodityNewView(AlikeShoppingListActivity.this);
                        viewHolder.content.addView(viewHolder.videoCommodityView);
                        viewHolder.fengexianxin.setVisibility(View.GONE);
                        convertView.setTag(R.id.adapter_key_peixun, viewHolder);
                    } else {
                        viewHolder = (ViewHolder) convertView.getTag(R.id.adapter_key_peixun);
                    }

                    // This cast holds only in list mode, where news contains the maps copied from
                    // shangpindata.
                    final Map<String, Object> shujuji = (Map<String, Object>) news.get(position);
                    // When class_type is "Z", each row's price area is hidden; any other value
                    // shows it.
                    if (class_type.equals("Z")) {
                        viewHolder.videoCommodityView.jiagelayout.setVisibility(View.GONE);
                    } else {
                        viewHolder.videoCommodityView.jiagelayout.setVisibility(View.VISIBLE);
                    }
                    viewHolder.videoCommodityView.setdata(shujuji);
                    viewHolder.videoCommodityView.shangpinlist.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Taps rejected by Tool.isFastDoubleClick are ignored, so a quick
                            // repeat does not start the detail screen twice.
                            if (!Tool.isFastDoubleClick()) {
                                Intent in = new Intent();
                                in.setClass(AlikeShoppingListActivity.this, ShoppingXiangQingActivity.class);
                                // String concatenation turns a missing "No" key into the text
                                // "null" before nonEmpty receives it.
                                in.putExtra("shangpiNo", StringUtil.nonEmpty(shujuji.get("No") + ""));
                                startActivity(in);
                            }
                        }
                    });
                } else {
                    // Grid mode: news holds one element, so this branch builds a single row. Its
                    // NoScrollGridView shows the items of shangpindata.
                    ViewHolder2 viewHolder = null;
                    if (convertView == null || !(convertView.getTag(R.id.adapter_key_Advertisement) instanceof ViewHolder2)) {
                        viewHolder = new ViewHolder2();
                        convertView = getLayoutInflater().inflate(R.layout.item_commodity_gridviewlist, null);

                        viewHolder.gridview = (NoScrollGridView) convertView.findViewById(R.id.gridview);

                        convertView.setTag(R.id.adapter_key_Advertisement, null);
                    } else {
                        viewHolder = (ViewHolder2) convertView.getTag(R.id.adapter_key_Advertisement);
                    }
                    // A new GVAdapter is built on every call and reads shangpindata directly
                    // rather than news, so the grid covers every loaded page.
                    GVAdapter adapter = new GVAdapter(
                            AlikeShoppingListActivity.this, shangpindata, "Shoppinglist", class_type);
                    viewHolder.gridview.setAdapter(adapter);
                }
                return convertView;
            }

            @Override
            public void updateListoneView(View convertView, int position) {

            }

            class ViewHolder {
                LinearLayout content;
                LinearLayout fengexianxin;
                TextView title, name, time;
                ImageView imageView;
                CommodityNewView videoCommodityView;
            }

            class ViewHolder2 {
                NoScrollGridView gridview;

            }
        });
        listView.setAdapter(adapterList);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the first page for the brand picked in the filter, or the
                // supplier from the intent if none was picked.
                getxiliedata(isdianjiguopinpai ? saixuanbuttonid : supplierno, 1);
            }

            // Passing type 0 keeps shangpindata, so the next page index is its size divided by
            // ten, and the response is appended.
            @Override
            public void onLoadMore() {
                getxiliedata(isdianjiguopinpai ? saixuanbuttonid : supplierno, 0);

            }
        });
        // Taps on a whole list row open the detail screen with no extras. Taps on the product
        // inside a list-mode row use the listener set in getItemView, which passes shangpiNo.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!Tool.isFastDoubleClick()) {
                    Intent in = new Intent();
                    in.setClass(AlikeShoppingListActivity.this, ShoppingXiangQingActivity.class);
                    startActivity(in);
                }
            }
        });

        right_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    private void setBar() {
        // The header title comes from the name extra read in onCreate.
        infor.setText(name);
        // Both header images are hidden here, so their click listeners below only respond once the
        // images are made visible.
        rightImg1.setVisibility(View.GONE);
        right_img.setVisibility(View.GONE);
        right_img.setColorFilter(getResources().getColor(R.color.gouwuchebiaotihei));
        rightImg1.setColorFilter(getResources().getColor(R.color.gouwuchebiaotihei));
        rightImg1.setImageResource(R.drawable.search);
        right_img.setImageResource(R.drawable.sifanggefenlei);
        back.setVisibility(View.VISIBLE);
        rightImg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen receives class_type and the screen title as class_name.
                Intent intent = new Intent(AlikeShoppingListActivity.this, SearchShoppingListActivity.class);
                intent.putExtra("class_type", class_type);
                intent.putExtra("class_name", name);
                goActivity(intent);
            }
        });
        // right_img is sized to a 25 dp square, converted to pixels by Tool.dp2px.
        ViewGroup.LayoutParams params = right_img.getLayoutParams();
        params.height = Tool.dp2px(25, this);
        params.width = Tool.dp2px(25, this);
        right_img.setLayoutParams(params);
        right_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching mode rebuilds news without a network request. List mode copies the
                // loaded maps; grid mode adds one placeholder, so one grid row is drawn.
                class_view = !class_view;
                news.clear();
                if (class_view) {
                    right_img.setImageResource(R.drawable.sifanggefenlei);
                    news.addAll(shangpindata);
                } else {
                    right_img.setImageResource(R.drawable.listviewfenlei);
                    news.add(1);
                }
                adapterList.notifyDataSetChanged();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackKey();

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fenleilayout:        //品牌分类
                //列表初始化
                shaixuanlayout.removeAllViews();
                jiantou1.setImageResource(R.drawable.spinner);
                pinpaibeijing.setBackgroundResource(R.drawable.fillet_hongnew_yuanjiao);
                pinpaitext.setTextColor(getResources().getColor(R.color.title_red));
                // A tap while the popup is open closes it. The brand tab styling is reset only if
                // no supplier has ever been picked.
                if (ll_popup.getVisibility() == View.VISIBLE && biaoji == 1) {
                    ll_popup.setVisibility(View.GONE);
                    if (!isdianjiguopinpai) {
                        pinpaitext.setTextColor(getResources().getColor(R.color.page_back1));
                        jiantou1.setImageResource(R.drawable.spinner);
                        pinpaibeijing.setBackgroundResource(R.drawable.fillet_page_back2quan);
                    }

                } else {
                    // With no suppliers loaded, a tap only fetches them. That callback reloads the
                    // first page with no supplier filter and does not open the popup, so the popup
                    // appears on the next tap.
                    if (fenleilist.size() < 1) {
                        getfenleidata(true);
                    } else {
                        jiantou1.setImageResource(R.drawable.shaixuan_xia);
                        biaoji = 1;
                        pinpaitext.setTextColor(getResources().getColor(R.color.title_red));
                        ll_popup.setVisibility(View.VISIBLE);
                        for (int i = 0; i < fenleilist.size(); i++) {
                            final int finalI = i;
                            // Each row is 140 pixels high with a 1-pixel divider. These are raw
                            // pixels, so the on-screen height changes with screen density.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, 140);

                            TextView name = new TextView(this);
                            name.setLayoutParams(params);
                            name.setPadding(30, 0, 0, 0);
                            name.setGravity(Gravity.CENTER_VERTICAL);
                            name.setTextSize(14);
                            name.setText(StringUtil.nonEmpty((String.valueOf(((Map) fenleilist.get(i)).get("sup_name")))));

                            // The row whose name equals the current pick is painted red; every
                            // other row gets page_back1.
                            if (!StringUtil.nonEmpty((String.valueOf(((Map) fenleilist.get(i)).get("sup_name")))).equals(paixunbuttontext)) {
                                name.setTextColor(getResources().getColor(R.color.page_back1));
                            } else {
                                name.setTextColor(getResources().getColor(R.color.title_red));
                            }
                            TextView fenge = new TextView(this);
                            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
                            fenge.setLayoutParams(dividerParams);
                            fenge.setBackgroundResource(R.color.color_split_line);
                            name.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A pick copies the entry's name and sup_no, closes the popup,
                                    // shows the dialog and reloads the first page filtered by that
                                    // sup_no.
                                    isdianjiguopinpai = true;
                                    paixunbuttontext = StringUtil.nonEmpty((String.valueOf(((Map) fenleilist.get(finalI)).get("sup_name"))));
                                    saixuanbuttonid = StringUtil.nonEmpty(String.valueOf(((Map) fenleilist.get(finalI)).get("sup_no")));
                                    // Picking the first entry added by getfenleidata restores the
                                    // tab's default label and plain style and hides
                                    // chakangouduolayout. Any other pick shows its name on the
                                    // tab, highlights it and shows chakangouduolayout.
                                    if (paixunbuttontext.equals("\u5168\u90e8")) {
                                        pinpaitext.setText("\u54c1\u724c");
                                    } else {
                                        pinpaitext.setText(paixunbuttontext);
                                    }
                                    ll_popup.setVisibility(View.GONE);
                                    jiantou1.setImageResource(R.drawable.spinner);
                                    loadingDialog.show();
                                    classotow = "";
                                    pinpaitext.setTextColor(getResources().getColor(R.color.page_back1));
                                    if (paixunbuttontext.equals("\u5168\u90e8")) {
                                        pinpaitext.setTextColor(getResources().getColor(R.color.page_back1));
                                        jiantou1.setImageResource(R.drawable.spinner);
                                        pinpaibeijing.setBackgroundResource(R.drawable.fillet_page_back2quan);
                                        chakangouduolayout.setVisibility(View.GONE);
                                    } else {
                                        pinpaitext.setTextColor(getResources().getColor(R.color.red));
                                        jiantou1.setImageResource(R.drawable.spinner);
                                        pinpaibeijing.setBackgroundResource(R.drawable.fillet_hongnew_yuanjiao);
                                        chakangouduolayout.setVisibility(View.VISIBLE);
                                    }
                                    getxiliedata(saixuanbuttonid, 1);
                                }
                            });
                            shaixuanlayout.addView(name);
                            shaixuanlayout.addView(fenge);
                        }
                    }

                }
                break;
            case R.id.xilielayout:     //销量排序
                ll_popup.setVisibility(View.GONE);
                xiaoliangbeijing.setBackgroundResource(R.drawable.fillet_hongnew_yuanjiao);
                jiagebeijing.setBackgroundResource(R.drawable.fillet_page_back2quan);
                xiaoliangtext.setTextColor(getResources().getColor(R.color.title_red));
                jiagetext.setTextColor(getResources().getColor(R.color.page_back1));
                // Each tap flips the sales flag, then reloads page one with saixuanbuttonid.
                // Before any pick that value is "", so the request has no supplier filter rather
                // than the supplierno extra.
                if (xiaoliang.equals("1")) {
                    xiaoliang = "0";
                } else {
                    xiaoliang = "1";
                }
                getxiliedata(saixuanbuttonid, 1);
                //重置状态的
                if (pinpaitext.getText().toString().trim().equals("\u54c1\u724c")) {
                    chakangouduolayout.setVisibility(View.GONE);
                } else {
                    chakangouduolayout.setVisibility(View.VISIBLE);
                }
                if (!isdianjiguopinpai) {
                    pinpaitext.setTextColor(getResources().getColor(R.color.page_back1));
                    jiantou1.setImageResource(R.drawable.spinner);
                    pinpaibeijing.setBackgroundResource(R.drawable.fillet_page_back2quan);
                }
                break;
            case R.id.zhuangtailayout:     //价格
                ll_popup.setVisibility(View.GONE);
                xiaoliangbeijing.setBackgroundResource(R.drawable.fillet_page_back2quan);
                jiagebeijing.setBackgroundResource(R.drawable.fillet_hongnew_yuanjiao);
                xiaoliangtext.setTextColor(getResources().getColor(R.color.page_back1));
                jiagetext.setTextColor(getResources().getColor(R.color.title_red));
                // Same flow as the sales tab, applied to the price flag and price tab. Here the
                // reload starts after the tab styling rather than before it.
                if (jiake.equals("1")) {
                    jiake = "0";
                } else {
                    jiake = "1";
                }
                //重置状态的
                if (pinpaitext.getText().toString().trim().equals("\u54c1\u724c")) {
                    chakangouduolayout.setVisibility(View.GONE);
                } else {
                    chakangouduolayout.setVisibility(View.VISIBLE);
                }
                if (!isdianjiguopinpai) {
                    pinpaitext.setTextColor(getResources().getColor(R.color.page_back1));
                    jiantou1.setImageResource(R.drawable.spinner);
                    pinpaibeijing.setBackgroundResource(R.drawable.fillet_page_back2quan);
                }
                getxiliedata(saixuanbuttonid, 1);
                break;
        }
    }

    /**
     * Runs after every response, success or failure. It stops the pull and load-more animations,
     * stamps the refresh time and closes the dialog that getxiliedata opened.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
        closeLoadingDialog();
    }

    /**
     * 获取品牌(供应商)列表，并在最前面加上"全部"
     */
    private void getfenleidata(final boolean type) {
        // Asks for up to 9999 suppliers, starting at index 0, for the logged-in user's number.
        InterFaceZhao.gteonlinesupplierlist(application.getPersonalInfo().getNo(), 0, 9999, new QFHttpInterface.RequestDataCallBack() {

            @Override
            public void completeback(Base base, Exception exception) {
                if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                    List<Object> objects = (List<Object>) base.getResult();
                    // This made-up first entry has an empty sup_no, so picking it in the popup
                    // clears the supplier filter.
                    Map<String, Object> map = new HashMap<>();
                    map.put("sup_name", "\u5168\u90e8");
                    map.put("sup_no", "");
                    fenleilist.add(map);
                    fenleilist.addAll(objects);
                } else {
                    showToast(base.getMessage());
                }
                // Runs after success and failure alike, so the product list always reloads its
                // first page with no filter, and onLoad then closes the dialog.
                getxiliedata("", 1);
            }
        });
    }


    /**
     * @param supplierNo 供应商编号
     * @param type  1为第一页
     */

    private void getxiliedata(final String supplierNo, final int type) {
        loadingDialog.show();
        // Clearing before the request makes the page index computed below 0 for a first-page load.
        if (type == 1) {
            shangpindata.clear();
        }

        // Page index is the loaded count divided by the page size of 10: after two full pages (20
        // items), load-more asks for page 2. class_type is sent only when it is "Z"; otherwise an
        // empty string goes out.
        InterFaceZhao.getretailersshoplist(class_type.equals("Z") ? class_type : "", "", application.getPersonalInfo().getNo(), supplierNo, xiaoliang, jiake, shangpindata.size() / 10, 10, new QFHttpInterface.RequestDataCallBack() {

            @Override
            public void completeback(Base base, Exception exception) {
                if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                    List<Object> objects = (List<Object>) base.getResult();
                    // news is rebuilt from scratch on every success. In list mode it mirrors
                    // shangpindata; in grid mode it holds the single placeholder.
                    news.clear();
                    shangpindata.addAll(objects);
                    if (class_view) {
                        news.addAll(shangpindata);
                    } else {
                        news.add(1);
                    }
                    // Load-more stays enabled while fewer items are loaded than the server's
                    // count. With a count of 23 and 20 loaded it stays on; once the next page
                    // brings the total to 23 it turns off.
                    listView.setPullLoadEnable(!(shangpindata.size() >= base.getCount()));
                } else {
                    showToast(base.getMessage());
                }
                // Runs on failure too, so the list redraws from whatever news holds, and onLoad
                // always ends the loading state.
                adapterList.notifyDataSetChanged();
                onLoad();
            }
        });
    }
}
