/*
 * Shows a shop's goods for one category, with a brand filter, a sales sort and a price sort, in
 * either a one-row-per-item list or a single grid row. onCreate reads the category from the Intent
 * extras and then fetches the brand list. That fetch always ends by loading the first page of
 * goods, so the screen fills even if the brand request fails. Each filter or sort change updates
 * the shared criteria fields (saixuanbuttonid, xiaoliang, jiake) and reloads from page one through
 * getxiliedata. getxiliedata accumulates pages in shangpindata and rebuilds news, the list the
 * adapter actually renders, from it.
 */
package com.calravan.ytb.ShoppingCenter;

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
 * Handles clicks on the brand, sales, price and "see more" buttons itself; every other view gets
 * its own anonymous listener.
 */
public class ShoppingListActivity extends BaseSangChangActivity implements View.OnClickListener {
    private XListView listView;
    private CommonObjectAdapter adapterList;

    /**
     * Set to 1 once the brand popup has been filled, so a second tap on the brand button closes
     * the popup instead of rebuilding it.
     */
    private int biaoji = 0;
    private String name = "", classno;
    private String bigtype = "1";
    /**
     * xiaoliang is "1" while sorting by sales and "" while sorting by price. jiake is "" before
     * any price sort, then alternates between "0" and "1". Both values are sent unchanged with
     * every goods request.
     */
    private String webtype, xiaoliang = "1", jiake = "", class_type, class_name, classotow = "";
    private LinearLayout fenleilayout, xilielayout, zhuangtailayout, jiagebeijing, xiaoliangbeijing, pinpaibeijing, shaixuanlayout, chakangouduolayout;
    private ScrollView ll_popup;

    private final String nextstar = "";
    private final String pingpaiNo = "";
    /**
     * Holds every goods item loaded so far, across pages; its size decides which page is requested
     * next.
     */
    private final List<Object> shangpindata = new ArrayList<>();
    private final List<Object> linshidata = new ArrayList<>();
    /**
     * Backing list of the adapter. In list mode it mirrors shangpindata; in grid mode it holds a
     * single placeholder, so the adapter draws exactly one row containing the whole grid.
     */
    private final List<Object> news = new ArrayList<>();
    /**
     * Brand entries from the server, preceded by a local "全部" entry whose sup_no is empty. It
     * stays empty if the brand request fails, which lets the brand button retry.
     */
    private final List<Object> fenleilist = new ArrayList<>();
    private final List<Object> xilielist = new ArrayList<>();
    private ImageView jiantou3;
    //品牌
    private final String saixuanbuttontext = "品牌";
    //品牌对应的ID
    private String saixuanbuttonid = "";
    //系列对应ID
    private final String xileibuttonid = "";
    //选中的品牌名称
    private String paixunbuttontext = "状态";

    private TextView pinpaitext, xiaoliangtext, jiagetext;
    /**
     * true shows one CommodityNewView row per item, false shows one NoScrollGridView row over all
     * items; right_img toggles it.
     */
    private boolean class_view = true;
    /**
     * Becomes true after the user has picked any brand. After that, closing the popup or changing
     * the sort no longer greys the brand button.
     */
    private boolean isdianjiguopinpai = false;
    protected LiveRoom liveRoom = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.all_shangpin_layout), params);
        // StringUtil.nonEmpty is applied to every extra, and class_type is later compared with
        // equals, so it must not come back null.
        name = StringUtil.nonEmpty(getIntent().getStringExtra("name"));
        classno = StringUtil.nonEmpty(getIntent().getStringExtra("classno"));
        bigtype = StringUtil.nonEmpty(getIntent().getStringExtra("bigtype"));
        class_type = StringUtil.nonEmpty(getIntent().getStringExtra("class_type"));
        class_name = StringUtil.nonEmpty(getIntent().getStringExtra("class_name"));
        setBar();
        init();
        // The brand fetch also triggers the first goods load, so no separate goods request is made
        // here.
        getfenleidata(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void init() {
        listView = (XListView) findViewById(R.id.message_list_listview);
        // Load-more stays off until a response shows that more items exist than are loaded.
        listView.setPullLoadEnable(false);
        adapterList = new CommonObjectAdapter(news);
        // news is always empty at this point, so the loading dialog is shown until the first goods
        // response closes it in onLoad.
        if (news.size() == 0) {
            loadingDialog.show();
        }
        pinpaitext = (TextView) findViewById(R.id.fenleitext);
        xiaoliangtext = (TextView) findViewById(R.id.xilietext);
        jiagetext = (TextView) findViewById(R.id.zhuangtaitext);
        fenleilayout = (LinearLayout) findViewById(R.id.fenleilayout);
        xilielayout = (LinearLayout) findViewById(R.id.xilielayout);
        zhuangtailayout = (LinearLayout) findViewById(R.id.zhuangtailayout);
        chakangouduolayout = (LinearLayout) findViewById(R.id.chakangouduolayout);
        xiaoliangbeijing = (LinearLayout) findViewById(R.id.xiaoliangbeijing);
        jiagebeijing = (LinearLayout) findViewById(R.id.jiagebeijing);
        pinpaibeijing = (LinearLayout) findViewById(R.id.pinpaibeijing);

        ll_popup = (ScrollView) findViewById(R.id.ll_popup);
        shaixuanlayout = (LinearLayout) findViewById(R.id.shaixuanlayout);
        jiantou3 = (ImageView) findViewById(R.id.jiantou3);
        chakangouduolayout.setOnClickListener(this);

        ll_popup.setOnClickListener(this);
        fenleilayout.setOnClickListener(this);
        // For class_type "Z", the sales and price buttons get no click listener and are drawn
        // greyed, and the price arrow is hidden, so only the brand filter works. Otherwise the
        // sales sort is highlighted as the default, matching xiaoliang = "1".
        if (class_type.equals("Z")) {
            xiaoliangtext.setTextColor(getResources().getColor(R.color.page_back));
            jiagetext.setTextColor(getResources().getColor(R.color.page_back));
            jiantou3.setVisibility(View.GONE);
        } else {
            xiaoliangtext.setTextColor(getResources().getColor(R.color.title_red));
            xilielayout.setOnClickListener(this);
            zhuangtailayout.setOnClickListener(this);
            xiaoliangbeijing.setBackgroundResource(R.drawable.fillet_hongnew_yuanjiao);
            jiagetext.setTextColor(getResources().getColor(R.color.page_back1));
        }

        adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(List items, final int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                ViewHolder2 viewHolder2;
                // Rows are cached under two different tag keys, so a recycled view from the other
                // mode fails the instanceof check and is inflated again.
                if (class_view) {
                    if (convertView != null && convertView.getTag(R.id.adapter_key_peixun) instanceof ViewHolder) {
                        viewHolder = (ViewHolder) convertView.getTag(R.id.adapter_key_peixun);
                    } else {
                        viewHolder = new ViewHolder();
                        convertView = getLayoutInflater().inflate(R.layout.view_clean, null);
                        viewHolder.content = (LinearLayout) convertView.findViewById(R.id.content_ll);
                        viewHolder.fengexianxin = (LinearLayout) convertView.findViewById(R.id.fengexianxin);
                        viewHolder.videoCommodityView = new CommodityNewView(ShoppingListActivity.this);
                        viewHolder.content.addView(viewHolder.videoCommodityView);
                        viewHolder.fengexianxin.setVisibility(View.GONE);
                        convertView.setTag(R.id.adapter_key_peixun, viewHolder);
                    }
                    // Applied on every bind, not only on inflation, because recycled holders must
                    // be reset for the current class_type. "Z" items hide the price and allow two
                    // title lines.
                    if (class_type.equals("Z")) {
                        viewHolder.videoCommodityView.jiagelayout.setVisibility(View.INVISIBLE);
                        viewHolder.videoCommodityView.biaotitext.setLines(2);
                    } else {
                        viewHolder.videoCommodityView.jiagelayout.setVisibility(View.VISIBLE);
                        viewHolder.videoCommodityView.biaotitext.setLines(1);
                    }
                    // position indexes news, which equals shangpindata in list mode; the map's
                    // "No" entry is what the detail screen receives.
                    final Map<String, Object> shujuji = (Map<String, Object>) news.get(position);
                    viewHolder.videoCommodityView.setdata(shujuji);
                    viewHolder.videoCommodityView.shangpinlist.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tool.isFastDoubleClick stops repeated taps from opening several
                            // detail screens.
                            if (!Tool.isFastDoubleClick()) {
                                Intent intent = new Intent();
                                // "Z" goods open ZhanShiLieXiangQinActivity and all others open
                                // ShoppingXiangQingActivity; both receive the same "shangpiNo"
                                // extra.
                                if (class_type.equals("Z")) {
                                    intent.setClass(ShoppingListActivity.this, ZhanShiLieXiangQinActivity.class);
                                } else {
                                    intent.setClass(ShoppingListActivity.this, ShoppingXiangQingActivity.class);
                                }
                                intent.putExtra("shangpiNo", StringUtil.nonEmpty(String.valueOf(shujuji.get("No"))));
                                startActivity(intent);
                            }

                        }
                    });

                } else {

                    if (convertView != null && convertView.getTag(R.id.adapter_key_Advertisement) instanceof ViewHolder2) {
                        viewHolder2 = (ViewHolder2) convertView.getTag(R.id.adapter_key_Advertisement);
                    } else {
                        viewHolder2 = new ViewHolder2();
                        convertView = getLayoutInflater().inflate(R.layout.item_commodity_gridviewlist, null);
                        viewHolder2.gridview = (NoScrollGridView) convertView.findViewById(R.id.gridview);
                        convertView.setTag(R.id.adapter_key_Advertisement, null);
                    }
                    // The grid row always binds a new GVAdapter over the full shangpindata, so it
                    // shows every loaded item, not just the item at position.
                    GVAdapter adapter = new GVAdapter(ShoppingListActivity.this, shangpindata, "Shoppinglist", class_type);
                    viewHolder2.gridview.setAdapter(adapter);
                }
                return convertView;
            }

            @Override
            public void updateListoneView(View view, int position) {
            }

            class ViewHolder2 {
                NoScrollGridView gridview;
            }

            class ViewHolder {

                ImageView imageView;
                TextView name;
                TextView time;
                TextView title;

                LinearLayout content;
                CommodityNewView videoCommodityView;
                LinearLayout fengexianxin;
            }

        });

        // Pull-to-refresh reloads page one and load-more appends the next page; both keep the
        // currently chosen brand id.
        listView.setAdapter(adapterList);
        //下拉刷新与上拉加载更多
        listView.setXListViewListener(new XListView.IXListViewListener() {
            public void onRefresh() {
                getxiliedata(saixuanbuttonid, 1);
            }

            public void onLoadMore() {
                getxiliedata(saixuanbuttonid, 0);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
            }
        });
        right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Fills the title bar with the category name, a search icon (rightImg1) and a layout toggle
     * (right_img).
     */
    private void setBar() {
        infor.setText(name);
        rightImg1.setVisibility(View.VISIBLE);
        right_img.setVisibility(View.VISIBLE);
        rightImg1.setColorFilter(getResources().getColor(R.color.gouwuchebiaotihei));
        right_img.setColorFilter(getResources().getColor(R.color.black));
        rightImg1.setImageResource(R.drawable.search);
        right_img.setImageResource(R.drawable.sifanggefenlei);
        back.setVisibility(View.VISIBLE);
        rightImg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records module code "C0006" before opening the search screen, which receives the
                // same class_type and class_name.
                InterFaceZhao.modularRecord("C0006", null);
                Intent intent = new Intent(ShoppingListActivity.this, SearchShoppingListActivity.class);
                intent.putExtra("class_type", class_type);
                intent.putExtra("class_name", class_name);
                goActivity(intent);
            }
        });
        // Fixes the toggle icon at 25 dp square, converted to pixels with Tool.dp2px.
        ViewGroup.LayoutParams layoutParams = right_img.getLayoutParams();
        layoutParams.height = Tool.dp2px(25, this);
        layoutParams.width = Tool.dp2px(25, this);
        right_img.setLayoutParams(layoutParams);
        right_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Switches layout without a network call by rebuilding news from the already
                // loaded shangpindata.
                class_view = !class_view;
                news.clear();
                if (class_view) {
                    right_img.setImageResource(R.drawable.sifanggefenlei);
                    news.addAll(shangpindata);
                } else {
                    right_img.setImageResource(R.drawable.listviewfenlei);
                    // Any single element works here; the grid branch of the adapter never reads it
                    // and binds shangpindata instead.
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
    public void onClick(View view) {
        // The sales and price cases only fire when class_type is not "Z", because only then are
        // their listeners set in init.
        switch (view.getId()) {
            case R.id.chakangouduolayout:
                // Passes the selected brand's sup_no and sup_name. This button is visible only
                // while a specific brand, not "全部", is selected.
                Intent intent = new Intent(ShoppingListActivity.this, AlikeShoppingListActivity.class);
                intent.putExtra("supplierno", saixuanbuttonid);
                intent.putExtra("name", paixunbuttontext);
                intent.putExtra("class_type", class_type);
                goActivity(intent);
                break;
            case R.id.fenleilayout:
                // The brand options are cleared and rebuilt on every open, so the selected
                // highlight always matches paixunbuttontext.
                shaixuanlayout.removeAllViews();
                pinpaibeijing.setBackgroundResource(R.drawable.fillet_hongnew_yuanjiao);
                pinpaitext.setTextColor(getResources().getColor(R.color.title_red));

                // Closes the popup only if it is open and was filled by this button. The button is
                // greyed again if no brand has ever been picked.
                if (ll_popup.getVisibility() == View.VISIBLE && biaoji == 1) {
                    ll_popup.setVisibility(View.GONE);
                    if (!isdianjiguopinpai) {
                        pinpaitext.setTextColor(getResources().getColor(R.color.page_back1));
                        pinpaibeijing.setBackgroundResource(R.drawable.fillet_page_back2quan);
                    }

                } else {
                    // When the brand list is empty, the tap only re-requests it, and that request
                    // also reloads page one of the goods. The user must tap again to see the
                    // options.
                    if (fenleilist.size() < 1) {
                        getfenleidata(true);
                    } else {
                        biaoji = 1;
                        pinpaitext.setTextColor(getResources().getColor(R.color.title_red));
                        ll_popup.setVisibility(View.VISIBLE);
                        for (int i = 0; i < fenleilist.size(); i++) {
                            final int finalI = i;
                            TextView textView = new TextView(ShoppingListActivity.this);
                            // The sizes here are raw pixels, because LayoutParams and setPadding
                            // take px: each option is 140 px tall with 30 px left padding, and
                            // each 1 px divider follows its option.
                            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 140);
                            textView.setLayoutParams(linearParams);
                            textView.setPadding(30, 0, 0, 0);
                            textView.setGravity(Gravity.CENTER_VERTICAL);
                            textView.setTextSize(14);
                            textView.setText(StringUtil.nonEmpty(String.valueOf(((Map) fenleilist.get(i)).get("sup_name"))));

                            // The option whose sup_name equals the currently selected name is
                            // drawn red and the rest grey; on first open nothing is selected,
                            // because paixunbuttontext is still "状态".
                            if (!StringUtil.nonEmpty(String.valueOf(((Map) fenleilist.get(i)).get("sup_name"))).equals(paixunbuttontext)) {
                                textView.setTextColor(getResources().getColor(R.color.page_back1));
                            } else {
                                textView.setTextColor(getResources().getColor(R.color.title_red));
                            }
                            TextView divider = new TextView(ShoppingListActivity.this);
                            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                            divider.setLayoutParams(dividerParams);
                            divider.setBackgroundResource(R.color.color_split_line);
                            // finalI captures the loop index so each option reads its own
                            // fenleilist entry when tapped.
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    isdianjiguopinpai = true;
                                    paixunbuttontext = StringUtil.nonEmpty(String.valueOf(((Map) fenleilist.get(finalI)).get("sup_name")));
                                    saixuanbuttonid = StringUtil.nonEmpty(String.valueOf(((Map) fenleilist.get(finalI)).get("sup_no")));
                                    // Picking "全部" restores the "品牌" label. The sales and price
                                    // handlers test for that label to hide the "see more" button,
                                    // so the two must stay in step.
                                    if (paixunbuttontext.equals("全部")) {
                                        pinpaitext.setText("品牌");
                                    } else {
                                        pinpaitext.setText(paixunbuttontext);
                                    }

                                    ll_popup.setVisibility(View.GONE);
                                    loadingDialog.show();
                                    classotow = "";
                                    pinpaitext.setTextColor(getResources().getColor(R.color.page_back1));
                                    if (paixunbuttontext.equals("全部")) {
                                        pinpaitext.setTextColor(getResources().getColor(R.color.page_back1));
                                        pinpaibeijing.setBackgroundResource(R.drawable.fillet_page_back2quan);
                                        chakangouduolayout.setVisibility(View.GONE);
                                    } else {
                                        pinpaitext.setTextColor(getResources().getColor(R.color.red));
                                        pinpaibeijing.setBackgroundResource(R.drawable.fillet_hongnew_yuanjiao);
                                        chakangouduolayout.setVisibility(View.VISIBLE);
                                    }
                                    // Choosing a brand reloads from page one; the current sort
                                    // (xiaoliang and jiake) is kept.
                                    getxiliedata(saixuanbuttonid, 1);
                                }
                            });
                            shaixuanlayout.addView(textView);
                            shaixuanlayout.addView(divider);
                        }
                    }

                }
                break;

            // Selects the sales sort and clears jiake, so a later price tap starts again at
            // ascending ("0").
            case R.id.xilielayout:
                ll_popup.setVisibility(View.GONE);
                xiaoliangbeijing.setBackgroundResource(R.drawable.fillet_hongnew_yuanjiao);
                jiagebeijing.setBackgroundResource(R.drawable.fillet_page_back2quan);
                xiaoliangtext.setTextColor(getResources().getColor(R.color.title_red));
                jiagetext.setTextColor(getResources().getColor(R.color.page_back1));
                jiantou3.setImageResource(R.drawable.jiagepaixu);
                xiaoliang = "1";
                jiake = "";
                getxiliedata(saixuanbuttonid, 1);
                // The "see more" button is shown only when a real brand is selected, judged by the
                // label text rather than by saixuanbuttonid.
                if (pinpaitext.getText().toString().trim().equals("品牌")) {
                    chakangouduolayout.setVisibility(View.GONE);
                } else {
                    chakangouduolayout.setVisibility(View.VISIBLE);
                }
                if (!isdianjiguopinpai) {
                    pinpaitext.setTextColor(getResources().getColor(R.color.page_back1));
                    pinpaibeijing.setBackgroundResource(R.drawable.fillet_page_back2quan);
                }
                break;
            case R.id.zhuangtailayout:
                ll_popup.setVisibility(View.GONE);
                xiaoliangbeijing.setBackgroundResource(R.drawable.fillet_page_back2quan);
                jiagebeijing.setBackgroundResource(R.drawable.fillet_hongnew_yuanjiao);
                xiaoliangtext.setTextColor(getResources().getColor(R.color.page_back1));
                jiagetext.setTextColor(getResources().getColor(R.color.title_red));
                // Price order alternates on each tap: "" or "1" becomes "0" with the up arrow, "0"
                // becomes "1" with the down arrow. For example, taps give "0", "1", "0", and so
                // on.
                if (jiake.equals("1") || jiake.equals("")) {
                    jiantou3.setImageResource(R.drawable.jiagexiangshang);
                    jiake = "0";
                } else {
                    jiantou3.setImageResource(R.drawable.jiagexiangxia);
                    jiake = "1";
                }
                // Clearing xiaoliang turns off the sales sort, so only the price order applies to
                // the request.
                xiaoliang = "";
                if (pinpaitext.getText().toString().trim().equals("品牌")) {
                    chakangouduolayout.setVisibility(View.GONE);
                } else {
                    chakangouduolayout.setVisibility(View.VISIBLE);
                }
                if (!isdianjiguopinpai) {
                    pinpaitext.setTextColor(getResources().getColor(R.color.page_back1));
                    pinpaibeijing.setBackgroundResource(R.drawable.fillet_page_back2quan);
                }
                getxiliedata(saixuanbuttonid, 1);
                break;
        }
    }

    /**
     * Ends both the refresh and load-more animations and closes the loading dialog. It runs after
     * every goods response, whether it succeeded or failed.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        // Stamps the pull header with the current time in "MM-dd  HH:mm" form.
        listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
        closeLoadingDialog();
    }

    /**
     * 获取所有分类的数据
     */
    private void getfenleidata(final boolean isClick) {
        // The brand request is tied to the signed-in user's number from
        // application.getPersonalInfo().
        InterFaceZhao.gteonlinesupplierlist(application.getPersonalInfo().getNo(), 0, 9999, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base result, Exception e) {
                if (result.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                    List<Object> objects = (List<Object>) result.getResult();
                    Map<String, Object> obj = new HashMap();
                    // A local "全部" entry with an empty sup_no is placed first, so choosing it
                    // sends an empty supplier and lists all brands.
                    obj.put("sup_name", "全部");
                    obj.put("sup_no", "");
                    fenleilist.add(obj);
                    fenleilist.addAll(objects);
                } else {
                    showToast(result.getMessage());
                }
                // Runs on both success and failure, so the first page of goods loads with no brand
                // filter either way.
                getxiliedata("", 1);
            }
        });
    }

    /**
     * 获得数据
     */
    private void getxiliedata(String supplyno, final int position) {
        loadingDialog.show();
        // position 1 means start over: clearing shangpindata makes the page index below 0. Any
        // other value appends the next page.
        if (position == 1) {
            shangpindata.clear();
        }
        // Only class_type "Z" is sent as the first argument; every other type sends "".
        String istx = class_type.equals("Z") ? class_type : "";
        // The page index is the loaded count divided by 10, with 10 items per page. For example,
        // with 20 items loaded, load-more asks for page 2. A page shorter than 10 would make this
        // index repeat items.
        InterFaceZhao.getretailersshoplist(istx, classno, application.getPersonalInfo().getNo(), supplyno, xiaoliang, jiake, shangpindata.size() / 10, 10, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base result, Exception e) {
                if (result.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                    List<Object> objects = (List<Object>) result.getResult();
                    // news is rebuilt from scratch on each success, so it matches the current
                    // layout mode and the full accumulated data.
                    news.clear();
                    shangpindata.addAll(objects);
                    if (class_view) {
                        news.addAll(shangpindata);
                    } else {
                        news.add(1);
                    }
                    // Load-more stays enabled while fewer items are loaded than the total in
                    // result.getCount(). For example, with a total of 25, load-more stays on at 20
                    // loaded and turns off at 30.
                    listView.setPullLoadEnable(shangpindata.size() >= result.getCount() ? false : true);
                } else {

                    // On failure shangpindata keeps what it had, which after a page-one request is
                    // nothing. The list is still redrawn and the spinners are stopped.
                    showToast(result.getMessage());
                }
                adapterList.notifyDataSetChanged();
                onLoad();
            }
        });
    }


}
