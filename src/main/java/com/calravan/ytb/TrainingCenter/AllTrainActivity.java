/*
 * Shows a paged, pull-to-refresh list of training items for the type passed in the "bigtype"
 * extra, filtered through up to four header dropdowns (category, series, status and, for bigtype
 * "0", sort order). onCreate first requests the categories, and that callback triggers the first
 * unfiltered page load. Picking a category fetches its series, which reloads the list. Picking a
 * series, status or sort order reloads through getdata and getclasslisttop, which append pages to
 * news. The filter values classone, classotow, nextstar and timefretype are kept in fields and
 * reused by every reload, and all dropdowns rebuild the same shaixuanlayout container inside
 * ll_popup. Tapping a row packs its map into a WebConfigure and opens one of three detail screens
 * chosen by webtype.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface.RequestDataCallBack;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.WebDetailActivity;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.search.SearchA;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.VideoCommodityView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener so that the four header layouts and ll_popup all route through the
 * single onClick below.
 */
public class AllTrainActivity extends BaseActivity implements OnClickListener {

    /**
     * Header labels. onClick compares their text with the placeholder labels to choose gray
     * (page_back1) for an unset filter or blue (head_back_blue) for a chosen one.
     */
    private TextView timepaixutext, fenleitext, xilietext, zhuangtaitext;
    /**
     * shaixuanlayout is the one container whose option rows are removed and rebuilt every time a
     * dropdown opens. The other layouts are the tappable headers.
     */
    private LinearLayout fenleilayout, xilielayout, timepaixulayout, zhuangtailayout, shaixuanlayout;
    /**
     * jiantou1 is the arrow of the category header, jiantou2 of the series header and jiantou3 of
     * the status header, and timepaixuview belongs to the sort header. Each switches to
     * shaixuan_xia while its dropdown is open.
     */
    private ImageView jiantou3, jiantou2, jiantou1, timepaixuview;
    /**
     * Holds shaixuanlayout. Its visibility, together with biaoji, decides whether a header tap
     * opens or closes a dropdown.
     */
    private ScrollView ll_popup;
    /**
     * Dropdown last opened: 1 is category, 2 is series, 3 is status and 4 is sort. It starts at 0,
     * which matches none of them, so the first tap on any header opens its list.
     */
    private int biaoji = 0;
    private XListView listView;
    /**
     * Wraps news directly, so notifyDataSetChanged after news changes is enough to refresh the
     * rows.
     */
    private CommonObjectAdapter adapterList;
    /**
     * Filled from the "title" extra and shown as the bar title in setBar.
     */
    private String name = "";
    /**
     * Overwritten in onCreate by the "bigtype" extra. Sent with every list request, and "0"
     * switches on the sort header and the three-entry status list.
     */
    private String bigtype = "1";
    /**
     * classone is the selected category's "No" sent as the list filter. It stays null until a
     * category is picked, and the first load in getfenleidata passes "" instead.
     */
    private String classone, classno;
    /**
     * classotow is the series filter and nextstar the status filter. An empty string means no
     * filter for either.
     */
    private String classotow = "",
                   nextstar = "";
    /**
     * Overwritten each time a row is bound in getItemView, and read by the item click handler to
     * choose the detail screen.
     */
    private String webtype;
    /**
     * Row maps shown by the list. Page-1 loads clear it and later pages are appended, and its size
     * sets the next page index.
     */
    private List<Object> news = new ArrayList<Object>();
    /**
     * After a successful load, entry 0 is a placeholder named "分类" with an empty "No", followed by
     * the server's categories.
     */
    private List<Object> fenleilist = new ArrayList<Object>();
    /**
     * After a successful series load, entry 0 is a placeholder named "系列" with an empty "No",
     * followed by the series of the chosen category.
     */
    private List<Object> xilielist = new ArrayList<Object>();
    /**
     * saixuanbuttontext is set by status picks and used to highlight the matching status option.
     * xileibuttontext does the same for the series list.
     */
    private String saixuanbuttontext = "分类",
                   xileibuttontext = "系列";
    /**
     * "No" of the last picked category and series. The series id is passed straight to the reload.
     */
    private String saixuanbuttonid = "",
                   xileibuttonid = "";
    /**
     * Status options used when bigtype is not "0". Index 0 clears the filter, and index i above 0
     * sends i-1 as nextstar.
     */
    private String[] zhuangtaidata =
        {
            "状态",
            "未开始",
            "进行中",
            "已结束"
        };
    /**
     * Status options used when bigtype is "0", mapped to nextstar the same way, so only the values
     * "0" and "1" occur.
     */
    private String[] zhuangtaidata_shipin =
        {
            "状态",
            "收费课",
            "公开课"
        };
    /**
     * Sort options. A tap on "最新" sets timefretype to 0, and any other entry sets it to 1.
     */
    private String[] paixunxuanzhe =
        {
            "最新",
            "最热"
        };
    /**
     * Name of the last picked category. The category dropdowns highlight the option whose name
     * equals it.
     */
    private String paixunbuttontext = "状态";
    private boolean flat = true;
    /**
     * Sent as the first argument of every list request, converted to a string.
     */
    private int timefretype = 0;   //0 最新  1 最热
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The screen layout is added through initBar, so the bar views used in setBar come from
        // the base class.
        addContentView(initBar(R.layout.all_train_layout), params);
        name = getIntent().getStringExtra("title");
        // Extras are read before init, which needs bigtype to decide the header visibility.
        classno = getIntent().getStringExtra("classno");
        bigtype = getIntent().getStringExtra("bigtype");

        // 获取课程分类
        getfenleidata(false);
        // The category request issued above ends in a callback that uses the views and adapter
        // created in init. That callback must therefore run after init.
        setBar();
        init();
    }
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    @Override
    protected void onPause()
    {
        super.onPause();
    }

    /**
     * Binds views and listeners and creates the adapter. It opens the loading dialog, which stays
     * up until onLoad or the offline branch of getclasslisttop closes it.
     */
    private void init()
    {
        listView = (XListView)findViewById(R.id.message_list_listview);
        // Load-more stays off until a response reports more rows on the server than are loaded.
        listView.setPullLoadEnable(false);
        adapterList = new CommonObjectAdapter(news);
        // news is still empty here, so the dialog covers the first load.
        if (news.size() == 0)
            loadingDialog.show();
        fenleitext = (TextView)findViewById(R.id.fenleitext);
        xilietext = (TextView)findViewById(R.id.xilietext);
        zhuangtaitext = (TextView)findViewById(R.id.zhuangtaitext);
        timepaixutext = (TextView)findViewById(R.id.timepaixutext);
        fenleilayout = (LinearLayout)findViewById(R.id.fenleilayout);
        xilielayout = (LinearLayout)findViewById(R.id.xilielayout);
        zhuangtailayout = (LinearLayout)findViewById(R.id.zhuangtailayout);
        timepaixulayout = (LinearLayout)findViewById(R.id.timepaixulayout);
        ll_popup = (ScrollView)findViewById(R.id.ll_popup);
        shaixuanlayout = (LinearLayout)findViewById(R.id.shaixuanlayout);
        jiantou3 = (ImageView)findViewById(R.id.jiantou3);
        jiantou2 = (ImageView)findViewById(R.id.jiantou2);
        jiantou1 = (ImageView)findViewById(R.id.jiantou1);
        timepaixuview = (ImageView)findViewById(R.id.timepaixuview);
        ll_popup.setOnClickListener(this);
        fenleilayout.setOnClickListener(this);
        xilielayout.setOnClickListener(this);
        zhuangtailayout.setOnClickListener(this);
        timepaixulayout.setOnClickListener(this);
        zhuangtailayout.setVisibility(View.VISIBLE);
        // The sort header appears only for bigtype "0", so timefretype keeps its default 0 for
        // other types.
        if (bigtype.equals("0"))
            timepaixulayout.setVisibility(View.VISIBLE);
        else
            timepaixulayout.setVisibility(View.GONE);
        // Uses the view holder pattern: a recycled row keeps its single VideoCommodityView and
        // only rebinds the item at the given position.
        adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(List<Object> listChild, int position, View convertView, ViewGroup parent)
            {
                ViewHolder viewHolder = null;
                if (convertView == null)
                {
                    viewHolder = new ViewHolder();
                    // Each new row inflates view_clean and places a fresh VideoCommodityView
                    // inside its content_ll.
                    convertView = getLayoutInflater().inflate(R.layout.view_clean, null);
                    viewHolder.content = (LinearLayout)convertView.findViewById(R.id.content_ll);
                    viewHolder.videoCommodityView = new VideoCommodityView(AllTrainActivity.this);
                    viewHolder.content.addView(viewHolder.videoCommodityView);
                    convertView.setTag(viewHolder);
                }
                else
                {
                    viewHolder = (ViewHolder)convertView.getTag();
                }
                Map<String, Object> itemInfo = (Map<String, Object>)news.get(position);
                // The item map at this position, the shared application and bigtype are handed to
                // the commodity view for rendering.
                viewHolder.videoCommodityView.setVideoCommodityViewInfotow(application, itemInfo, position, bigtype, 1);
                viewHolder.videoCommodityView.shuomin.setVisibility(View.GONE);
                webtype = viewHolder.videoCommodityView.webtype;
                return convertView;
            }

            @Override
            public void updateListoneView(View v, int times){}

            // Only content and videoCommodityView are assigned. The other fields stay null.
            class ViewHolder
            {
                ImageView imageView;
                TextView title, time, name;
                VideoCommodityView videoCommodityView;
                LinearLayout content;
            }
        });
        listView.setAdapter(adapterList);
        // Pull-down reloads page 1 with the current filters. Pull-up appends the next page.
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh()
            {
                // Type 1 makes getclasslisttop clear news before requesting, so the list restarts
                // from page 0.
                getdata(1, classone, classotow, nextstar);
                listView.stopRefresh();
                // 刷新时间
                listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
            }
            @Override
            public void onLoadMore()
            {
                // Any type other than 1 keeps news, and the page index becomes news.size()/10.
                getdata(2, classone, classotow, nextstar);
            }
        });
        listView.setOnItemClickListener(new OnItemClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
            {
                // Repeated quick taps are ignored so that only one detail screen opens.
                if (Tool.isFastDoubleClick())
                    return;
                Intent intent = new Intent();
                // The click position is one greater than the news index, so position 1 reads
                // news.get(0).
                Map<String, Object> lineMap = (Map<String, Object>)news.get(position - 1);
                // Copies the row into a HashMap so it can be stored in the WebConfigure passed as
                // an extra.
                HashMap<String, Object> info = new HashMap<String, Object>(lineMap);
                WebConfigure webConfigure = new WebConfigure();
                webConfigure.setType(webtype);
                webConfigure.setNo(lineMap.get("No") + "");
                // The image URL is the IMG_URL prefix joined to the row's "img" value.
                webConfigure.setImageUrl(MCBaseAPI.IMG_URL + lineMap.get("img"));
                webConfigure.setTitle(StringUtil.nonEmpty((String)lineMap.get("name")));
                // webtype "15" opens VideoDetailA, "17" opens LiveDetailA and anything else opens
                // WebDetailActivity. Each branch records a different module code first.
                if (webtype.equals("15"))
                {
                    InterFaceZhao.modularRecord("A0090", null);
                    intent.setClass(AllTrainActivity.this, VideoDetailA.class);
                }
                else if (webtype.equals("17"))
                {
                    InterFaceZhao.modularRecord("A0093", null);
                    intent.setClass(AllTrainActivity.this, LiveDetailA.class);
                }
                else
                {
                    InterFaceZhao.modularRecord("A0096", null);
                    intent.setClass(AllTrainActivity.this, WebDetailActivity.class);
                }
                webConfigure.setInfo(info);
                // The detail screen gets the whole WebConfigure plus its No and URL as separate
                // extras.
                intent.putExtra("webConfigure", webConfigure);
                intent.putExtra("No", webConfigure.getNo());
                intent.putExtra("dataUrl", webConfigure.getUrl());
                startActivity(intent);
            }
        });
        right_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
            }
        });
    }

    /**
     * Sets the title, back button and search icon on the bar inherited from BaseActivity.
     */
    private void setBar()
    {
        infor.setText(name);
        right_img.setVisibility(View.VISIBLE);
        right_img.setImageResource(R.drawable.search);
        back.setVisibility(View.VISIBLE);
        // 搜索
        right_img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                InterFaceZhao.modularRecord("A0055", null);
                Intent it = new Intent(AllTrainActivity.this, SearchA.class);
                // The search screen's dataType comes from bigtype: "0" gives "15", "1" gives "17"
                // and any other value gives "29". The "0".equals form keeps a null bigtype in the
                // last branch.
                if ("0".equals(bigtype)) {
                    it.putExtra("dataType", "15");
                } else if ("1".equals(bigtype)) {
                    it.putExtra("dataType", "17");
                } else {
                    it.putExtra("dataType", "29");
                }
                goActivity(it);
            }
        });
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                onBackKey();
            }
        });
    }

    /**
     * Each tap first empties shaixuanlayout, resets the three header arrows and recolors the
     * header labels by whether they still show their placeholder. The switch then opens the tapped
     * dropdown, or hides ll_popup if that same dropdown is already visible.
     */
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        // Without this, option rows from an earlier dropdown would stay above the new ones. A tap
        // that only closes the popup also leaves it empty.
        shaixuanlayout.removeAllViews();
        jiantou3.setImageResource(R.drawable.spinner);
        jiantou2.setImageResource(R.drawable.spinner);
        jiantou1.setImageResource(R.drawable.spinner);
        if (zhuangtaitext.getText().toString().equals("状态"))
        {
            zhuangtaitext.setTextColor(getResources().getColor(R.color.page_back1));
        }
        else
        {
            zhuangtaitext.setTextColor(getResources().getColor(R.color.head_back_blue));
        }
        if (xilietext.getText().toString().equals("系列"))
        {
            xilietext.setTextColor(getResources().getColor(R.color.page_back1));
        }
        else
        {
            xilietext.setTextColor(getResources().getColor(R.color.head_back_blue));
        }
        if (fenleitext.getText().toString().equals("分类"))
        {
            fenleitext.setTextColor(getResources().getColor(R.color.page_back1));
        }
        else
        {
            fenleitext.setTextColor(getResources().getColor(R.color.head_back_blue));
        }
        switch (id)
        {
            case R.id.fenleilayout:
                // A second tap on the category header while its list is showing (biaoji 1) only
                // hides it.
                if (ll_popup.getVisibility() == View.VISIBLE && biaoji == 1)
                {
                    ll_popup.setVisibility(View.GONE);
                }
                else
                {
                    // Categories have not arrived yet, so they are requested with showPopup true
                    // and the list is built in that callback instead.
                    if (fenleilist.size() < 1)
                    {
                        getfenleidata(true);
                        return;
                    }
                    jiantou3.setImageResource(R.drawable.spinner);
                    jiantou2.setImageResource(R.drawable.spinner);
                    jiantou1.setImageResource(R.drawable.shaixuan_xia);
                    biaoji = 1;
                    fenleitext.setTextColor(getResources().getColor(R.color.head_back_blue));
                    ll_popup.setVisibility(View.VISIBLE);
                    // Each category adds a 140 px high option row with 30 px left padding,
                    // followed by a 1 px divider.
                    for (int i = 0; i < fenleilist.size(); i++)
                    {
                        final int finalI = i;
                        TextView optionTV = new TextView(this);
                        LinearLayout.LayoutParams wpm = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 140);
                        optionTV.setLayoutParams(wpm);
                        optionTV.setPadding(30, 0, 0, 0);
                        optionTV.setGravity(Gravity.CENTER_VERTICAL);
                        optionTV.setTextSize(14.0f);
                        optionTV.setText(StringUtil.nonEmpty("" + ((Map<String, Object>)fenleilist
                                                          .get(i)).get("name")));
                        // The option whose name equals paixunbuttontext, the last picked category,
                        // is drawn blue and the rest gray.
                        if (!StringUtil.nonEmpty("" + ((Map<String, Object>)fenleilist.get(i)).get("name"))
                                .equals(paixunbuttontext))
                        {
                            optionTV.setTextColor(getResources().getColor(R.color.page_back1));
                        }
                        else
                        {
                            optionTV.setTextColor(getResources().getColor(R.color.head_back_blue));
                        }
                        TextView view = new TextView(this);
                        LinearLayout.LayoutParams w = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
                        view.setLayoutParams(w);
                        view.setBackgroundResource(R.color.color_split_line);
                        // Stores the picked category, closes the popup and resets the series
                        // filter. The reload is left to getxiliedata.
                        optionTV.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v)
                            {
                                paixunbuttontext = StringUtil.nonEmpty("" + ((Map<String, Object>)fenleilist
                                                           .get(finalI)).get("name"));
                                saixuanbuttonid = StringUtil.nonEmpty("" + ((Map<String, Object>)fenleilist
                                                          .get(finalI)).get("No"));
                                fenleitext.setText(paixunbuttontext);
                                ll_popup.setVisibility(View.GONE);
                                jiantou1.setImageResource(R.drawable.spinner);
                                loadingDialog.show();
                                classone = saixuanbuttonid;
                                classotow = "";					//分类改变则系列要改变
                                fenleitext.setTextColor(getResources().getColor(R.color.page_back1));
                                // Picking the placeholder "分类" clears both classone and classotow,
                                // so the reload has no category or series filter.
                                if (paixunbuttontext.equals("分类"))
                                {
                                    fenleitext.setTextColor(getResources().getColor(R.color.page_back1));
                                    classotow = "";
                                    classone = "";
                                }
                                else
                                {
                                    fenleitext.setTextColor(getResources().getColor(R.color.head_back_blue));
                                }
                                // For the placeholder, saixuanbuttonid is its empty "No", so the
                                // series request goes out with "".
                                getxiliedata(saixuanbuttonid);
                            }
                        });
                        shaixuanlayout.addView(optionTV);
                        shaixuanlayout.addView(view);
                    }
                }
                break;
            case R.id.timepaixulayout:
                // biaoji 4 marks the sort list. It is built from the fixed paixunxuanzhe array, so
                // it needs no request.
                if (ll_popup.getVisibility() == View.VISIBLE && biaoji == 4)
                {
                    ll_popup.setVisibility(View.GONE);
                }
                else
                {
                    jiantou2.setImageResource(R.drawable.spinner);
                    jiantou1.setImageResource(R.drawable.spinner);
                    jiantou3.setImageResource(R.drawable.spinner);
                    timepaixuview.setImageResource(R.drawable.shaixuan_xia);
                    biaoji = 4;
                    ll_popup.setVisibility(View.VISIBLE);
                    final String[] linshizhuangtai = paixunxuanzhe;
                    for (int i = 0; i < linshizhuangtai.length; i++)
                    {
                        final int finalI = i;
                        TextView optionTV = new TextView(this);
                        LinearLayout.LayoutParams wpm = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 140);
                        optionTV.setLayoutParams(wpm);
                        optionTV.setPadding(30, 0, 0, 0);
                        optionTV.setGravity(Gravity.CENTER_VERTICAL);
                        optionTV.setText(StringUtil.nonEmpty(linshizhuangtai[i]));
                        optionTV.setTextSize(14.0f);
                        TextView view = new TextView(this);
                        LinearLayout.LayoutParams w = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
                        view.setLayoutParams(w);
                        view.setBackgroundResource(R.color.color_split_line);
                        optionTV.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v)
                            {
                                timepaixutext.setText(linshizhuangtai[finalI]);
                                ll_popup.setVisibility(View.GONE);
                                timepaixuview.setImageResource(R.drawable.spinner);
                                loadingDialog.show();
                                // For example, tapping "最热" (index 1) sets timefretype to 1. The
                                // page-1 reload below then sends "1".
                                if (linshizhuangtai[finalI].equals("最新"))
                                	timefretype = 0;
                                else
                                	timefretype = 1;
                                getdata(1, classone, classotow, nextstar);
                            }
                        });
                        shaixuanlayout.addView(optionTV);
                        shaixuanlayout.addView(view);
                    }
                }
                break;
            case R.id.xilielayout:
                // The series list depends on a chosen category. While the header still reads "分类",
                // a toast is shown and no popup opens.
                if (fenleitext.getText().toString().trim().equals("分类"))
                {
                    showToast("请先选择分类！");
                    return;
                }
                if (ll_popup.getVisibility() == View.VISIBLE && biaoji == 2)
                {
                    ll_popup.setVisibility(View.GONE);
                }
                else
                {
                    jiantou3.setImageResource(R.drawable.spinner);
                    jiantou1.setImageResource(R.drawable.spinner);
                    jiantou2.setImageResource(R.drawable.shaixuan_xia);
                    biaoji = 2;
                    xilietext.setTextColor(getResources().getColor(R.color.head_back_blue));
                    ll_popup.setVisibility(View.VISIBLE);
                    // If the last series request failed, xilielist still holds the entries from an
                    // earlier successful load.
                    for (int i = 0; i < xilielist.size(); i++)
                    {
                        final int finalI = i;
                        TextView optionTV = new TextView(this);
                        LinearLayout.LayoutParams wpm = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 140);
                        optionTV.setLayoutParams(wpm);
                        optionTV.setPadding(30, 0, 0, 0);
                        optionTV.setGravity(Gravity.CENTER_VERTICAL);
                        optionTV.setText(StringUtil.nonEmpty("" + ((Map<String, Object>)xilielist
                                                           .get(i)).get("name")));
                        // The option matching xileibuttontext, the last picked series, is
                        // highlighted.
                        if (!optionTV.getText().toString().equals(xileibuttontext))
                        {
                            optionTV.setTextColor(getResources().getColor(R.color.page_back1));
                        }
                        else
                        {
                            optionTV.setTextColor(getResources().getColor(R.color.head_back_blue));
                        }
                        optionTV.setTextSize(14.0f);
                        TextView view = new TextView(this);
                        LinearLayout.LayoutParams w = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
                        view.setLayoutParams(w);
                        view.setBackgroundResource(R.color.color_split_line);
                        optionTV.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v)
                            {
                                xileibuttontext = StringUtil.nonEmpty("" + ((Map<String, Object>)xilielist
                                                          .get(finalI)).get("name"));
                                xileibuttonid = StringUtil.nonEmpty("" + ((Map<String, Object>)xilielist
                                                         .get(finalI)).get("No"));
                                xilietext.setText(xileibuttontext);
                                ll_popup.setVisibility(View.GONE);
                                jiantou2.setImageResource(R.drawable.spinner);
                                xilietext.setTextColor(getResources().getColor(R.color.page_back1));
                                // The placeholder "系列" has an empty "No", so classotow is "" for
                                // it either way. The explicit reset below keeps that rule.
                                classotow = xileibuttonid;
                                if (xileibuttontext.equals("系列"))
                                {
                                    classotow = "";
                                    xilietext.setTextColor(getResources().getColor(R.color.page_back1));
                                }
                                else
                                {
                                    xilietext.setTextColor(getResources().getColor(R.color.head_back_blue));
                                }

                                // xileibuttonid equals classotow in both branches, because the
                                // placeholder's id is "".
                                getdata(1, classone, xileibuttonid, nextstar);
                            }
                        });
                        shaixuanlayout.addView(optionTV);
                        shaixuanlayout.addView(view);
                    }
                }
                break;
            case R.id.zhuangtailayout:
                // biaoji 3 marks the status list. A second tap while it is showing hides it.
                if (ll_popup.getVisibility() == View.VISIBLE && biaoji == 3)
                {
                    ll_popup.setVisibility(View.GONE);
                }
                else
                {
                    jiantou2.setImageResource(R.drawable.spinner);
                    jiantou1.setImageResource(R.drawable.spinner);
                    jiantou3.setImageResource(R.drawable.shaixuan_xia);
                    biaoji = 3;
                    ll_popup.setVisibility(View.VISIBLE);
                    zhuangtaitext.setTextColor(getResources().getColor(R.color.head_back_blue));
                    final String[] linshizhuangtai;
                    // bigtype "0" uses the three-entry list and every other type the four-entry
                    // list.
                    if (bigtype.equals("0"))
                    	linshizhuangtai = zhuangtaidata_shipin;
                    else
                    	linshizhuangtai = zhuangtaidata;
                    for (int i = 0; i < linshizhuangtai.length; i++)
                    {
                        final int finalI = i;
                        TextView optionTV = new TextView(this);
                        LinearLayout.LayoutParams wpm = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 140);
                        optionTV.setLayoutParams(wpm);
                        optionTV.setPadding(30, 0, 0, 0);
                        optionTV.setGravity(Gravity.CENTER_VERTICAL);
                        optionTV.setText(StringUtil.nonEmpty(linshizhuangtai[i]));
                        // An option is highlighted when its label equals saixuanbuttontext, the
                        // last picked status.
                        if (!optionTV.getText().toString().equals(saixuanbuttontext))
                        {
                            optionTV.setTextColor(getResources().getColor(R.color.page_back1));
                        }
                        else
                        {
                            optionTV.setTextColor(getResources().getColor(R.color.head_back_blue));
                        }
                        optionTV.setTextSize(14.0f);
                        TextView view = new TextView(this);
                        LinearLayout.LayoutParams w = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
                        view.setLayoutParams(w);
                        view.setBackgroundResource(R.color.color_split_line);
                        optionTV.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v)
                            {
                                saixuanbuttontext = StringUtil.nonEmpty(linshizhuangtai[finalI]);
                                saixuanbuttonid = StringUtil.nonEmpty(linshizhuangtai[finalI]);
                                zhuangtaitext.setText(saixuanbuttontext);
                                ll_popup.setVisibility(View.GONE);
                                jiantou3.setImageResource(R.drawable.spinner);
                                zhuangtaitext.setTextColor(getResources().getColor(R.color.page_back1));
                                loadingDialog.show();
                                // Index 0 clears the status filter, and index i gives i-1. For
                                // example, "进行中" at index 2 of zhuangtaidata sends nextstar "1",
                                // and "收费课" at index 1 of zhuangtaidata_shipin sends "0".
                                if (finalI == 0)
                                {
                                    nextstar = "";  //全部
                                }
                                else
                                {
                                    nextstar = (finalI - 1) + "";
                                }
                                if (saixuanbuttontext.equals("状态"))
                                {
                                    zhuangtaitext.setTextColor(getResources().getColor(R.color.page_back1));
                                }
                                else
                                {
                                    zhuangtaitext.setTextColor(getResources().getColor(R.color.head_back_blue));
                                }
                                // Reloads from page 1 with the new status and the current category
                                // and series.
                                getdata(1, classone, classotow, nextstar);
                            }
                        });
                        shaixuanlayout.addView(optionTV);
                        shaixuanlayout.addView(view);
                    }
                }
                break;
            // Reached by taps on ll_popup. It only performs the reset steps above the switch.
            default:
                break;
        }
    }
    /**
     * Public entry for list loads. main_integer 1 restarts from page 0, and any other value
     * appends the next page.
     */
    public void getdata(int main_integer, String classone, String classotow, String nextstar)
    {
        getclasslisttop(main_integer, classone, classotow, nextstar);
    }
    //获取top列表
    private void getclasslisttop(int main_integer, String classone, String classotow, String nextstar)
    {
        // Shown for every load, including load-more. onLoad or the offline branch closes it.
        loadingDialog.show();
        // Clearing before the request makes news.size()/10 equal 0, so a reset always asks for the
        // first page.
        if (main_integer == 1) news.clear();
        if (Tool.isNetworkAvailable(AllTrainActivity.this)) {
            // Pages hold 10 rows, and the index is news.size()/10. For example, with 20 rows
            // loaded the next request asks for page 2 with timefretype, bigtype and the three
            // filters.
            InterFaceZhao.getmodelsinginfocalisttimefree(timefretype+"",
            		news.size() / 10,
                                                         10, bigtype + "", classone, classotow, nextstar, "", "", "", new RequestDataCallBack() {
                                                             @Override
                                                             public void completeback(Base result, Exception exection)
                                                             {
                                                                 // On success, the returned rows are appended. A null
                                                                 // result list leaves news unchanged.
                                                                 if (result.getCode().equals(DataRequestSynchronization.SUCCESS))
                                                                 {
                                                                     List<Object> dataList =  (List<Object>)result.getResult();
                                                                     if (dataList != null) news.addAll(dataList);
                                                                     // Load-more stays on only while fewer rows are
                                                                     // loaded than the server's count. With a count of
                                                                     // 35, 30 loaded rows leave it on and 35 turn it off.
                                                                     if (news.size() >= result.getCount())
                                                                     {
                                                                         listView.setPullLoadEnable(false);
                                                                     }
                                                                     else
                                                                     {
                                                                         listView.setPullLoadEnable(true);
                                                                     }
                                                                     adapterList.notifyDataSetChanged();
                                                                 }
                                                                 else
                                                                 {
                                                                     // On a failure code the server message is shown and
                                                                     // news keeps whatever it held, which after a page-1
                                                                     // call is nothing.
                                                                     showToast(result.getMessage() + "");
                                                                 }
                                                                 // Runs for success and failure alike, ending the
                                                                 // refresh and load-more indicators and the dialog.
                                                                 onLoad();
                                                             }
                                                         });
        } else {
            // No request is made while offline. Only the dialog is closed and a toast shown.
            showToast("网络连接失败！");
            closeLoadingDialog();
        }
    }
    /**
     * Stops both XListView indicators, stamps the refresh time and closes the loading dialog.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
        closeLoadingDialog();
    }

    /**
     * Requests the categories for bigtype with arguments 0 and 99. On success it rebuilds
     * fenleilist, and it opens the category popup when showPopup is true. Whatever the outcome, it
     * then loads page 1 with empty filters, without touching the filter fields.
     */
    private void getfenleidata(final boolean showPopup)
    {
        InterFaceZhao.getconsinclass(bigtype, 0, 99, new RequestDataCallBack( )
        {
            @SuppressWarnings("unchecked")
            @Override
            public void completeback(Base result, Exception exception)
            {
                // A success code with a null result is handled like a failure, so fenleilist keeps
                // its old contents.
                if (result.getCode().equals(DataRequestSynchronization.SUCCESS)
                &&result.getResult()!=null)
                {
                    fenleilist.clear();
                    // The placeholder goes first so the list starts with an entry that clears the
                    // category filter.
                    Map<String,Object>fal=new HashMap<>();
                    fal.put("name","分类");
                    fal.put("No","");
                    fenleilist.add(fal);
                    fenleilist.addAll((List<Object>)result.getResult());

                    // showPopup is true only when the user tapped the category header before the
                    // categories had arrived. In that case the popup is built and shown here, once
                    // the data is in.
                    if (showPopup)
                    {
                        // Builds the same option rows as the category branch of onClick.
                        // shaixuanlayout needs no clearing here because onClick emptied it before
                        // making this request.
                        jiantou3.setImageResource(R.drawable.spinner);
                        jiantou2.setImageResource(R.drawable.spinner);
                        jiantou1.setImageResource(R.drawable.shaixuan_xia);
                        biaoji = 1;
                        fenleitext.setTextColor(getResources().getColor(R.color.head_back_blue));
                        ll_popup.setVisibility(View.VISIBLE);
                        for (int i = 0; i < fenleilist.size(); i++)
                        {
                            final int finalI = i;
                            TextView optionTV = new TextView(AllTrainActivity.this);
                            LinearLayout.LayoutParams wpm = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 140);
                            optionTV.setLayoutParams(wpm);
                            optionTV.setPadding(30, 0, 0, 0);
                            optionTV.setGravity(Gravity.CENTER_VERTICAL);
                            optionTV.setTextSize(14.0f);
                            optionTV.setText(StringUtil.nonEmpty("" + ((Map<String, Object>)fenleilist
                                                              .get(i)).get("name")));
                            if (!StringUtil.nonEmpty("" + ((Map<String, Object>)fenleilist.get(i)).get("name"))
                                    .equals(paixunbuttontext))
                            {
                                optionTV.setTextColor(getResources().getColor(R.color.page_back1));
                            }
                            else
                            {
                                optionTV.setTextColor(getResources().getColor(R.color.head_back_blue));
                            }
                            TextView view = new TextView(AllTrainActivity.this);
                            LinearLayout.LayoutParams w = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
                            view.setLayoutParams(w);
                            view.setBackgroundResource(R.color.color_split_line);
                            optionTV.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v)
                                {
                                    paixunbuttontext = StringUtil.nonEmpty("" + ((Map<String, Object>)fenleilist
                                                               .get(finalI)).get("name"));
                                    saixuanbuttonid = StringUtil.nonEmpty("" + ((Map<String, Object>)fenleilist
                                                              .get(finalI)).get("No"));
                                    fenleitext.setText(paixunbuttontext);
                                    ll_popup.setVisibility(View.GONE);
                                    jiantou1.setImageResource(R.drawable.spinner);
                                    loadingDialog.show();
                                    classone = saixuanbuttonid;
                                    classotow = "";					//分类改变则系列要改变
                                    fenleitext.setTextColor(getResources().getColor(R.color.page_back1));
                                    if (paixunbuttontext.equals("分类"))
                                    {
                                        fenleitext.setTextColor(getResources().getColor(R.color.page_back1));
                                        classotow = "";
                                        classone = "";
                                    }
                                    else
                                    {
                                        fenleitext.setTextColor(getResources().getColor(R.color.head_back_blue));
                                    }
                                    getxiliedata(saixuanbuttonid);
                                }
                            });
                            shaixuanlayout.addView(optionTV);
                            shaixuanlayout.addView(view);
                        }
                    }
                }
                // Runs after every response, so the first page loads even when the categories
                // fail.
                getdata(1,"","","" );
            }
        } );
    }
    /**
     * Fetches the series of the category whose "No" is given, with arguments 0 and 999. It then
     * resets the series header and reloads page 1 filtered by that category alone.
     */
    private void getxiliedata(final String classno)
    {
        InterFaceZhao.getcalssserlist(classno, 0, 999, new RequestDataCallBack() {
            @SuppressWarnings("unchecked")
            @Override
            public void completeback(Base result, Exception exection)
            {
                // On failure the old xilielist is kept and only the server message is shown.
                if (result.getCode().equals(DataRequestSynchronization.SUCCESS))
                {
                    xilielist.clear();
                    List<Object> dataList = (List<Object>)result.getResult();
                    Map<String,Object>xilimap=new HashMap<>();
                    xilimap.put("name","系列");
                    xilimap.put("No","");
                    // The "系列" placeholder with an empty "No" comes first, so picking it clears
                    // the series filter.
                    xilielist.add(xilimap);
                    if (dataList != null) xilielist.addAll(dataList);
                }
                else
                {
                    showToast(result.getMessage()+"");
                }
                // A new category makes any earlier series choice invalid, so the header returns to
                // its placeholder in gray.
                xilietext.setText("系列");
                xilietext.setTextColor(getResources().getColor(R.color.page_back1));
                // Uses the parameter, which equals classone at every call site. Both are "" when
                // the category placeholder was picked.
                getdata(1, classno, "", nextstar);
            }
        } );
    }

}
