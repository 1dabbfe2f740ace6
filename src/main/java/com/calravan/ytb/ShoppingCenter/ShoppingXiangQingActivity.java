/*
 * Shows one shop item's detail page: a header view filled from the item-detail response, and a
 * single list that switches between description images and paginated comments. onCreate reads the
 * item number from the intent, wires the views, then starts the detail, favourite-status and
 * cart-badge loads. The detail callback stores the response in alldata and chains the first
 * comment page, so the comment, share, buy and add-to-cart paths all depend on alldata having
 * arrived. The field xianshitype chooses which backing list (jieshaolist or pinlunlist) is copied
 * into news, the list the adapter renders, and also chooses the row layout.
 */
package com.calravan.ytb.ShoppingCenter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.ChangJianWenTiActivity;
import com.calravan.ytb.activity.utilac.ShareActivity;
import com.calravan.ytb.base.BaseSangChangActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.bottomBtnBarView.BarBtnView;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.message.MyUnreadMsgCount;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogStringInfo;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.ReplyPopWindow;
import com.calravan.ytb.view.SecondLevelReplyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingXiangQingActivity extends BaseSangChangActivity implements View.OnClickListener {
    private ShoppingXiangQingHeaderView headerAdvsView;
    /**
     * Adapter's backing list. It is always rebuilt by copying from jieshaolist or pinlunlist, so
     * changes belong in those lists and then go through qiehuanliebiao or a matching refresh.
     */
    private final List<Object> news = new ArrayList<>();
    private ReplyPopWindow popSetAvatar;
    /**
     * Loaded comment rows. When there are no comments it holds a single Integer 1 placeholder,
     * which the adapter renders as an empty-hint row.
     */
    private final List<Object> pinlunlist = new ArrayList<>();
    private XListView listView;
    private CommonObjectAdapter adapterList;
    private TextView jieshaotext;
    private TextView pinjiangtext;
    private BarBtnView gouwucheimg;
    private BarBtnView shoucangimg;
    private BarBtnView kefuimg;
    private QFLoadBtn jiarugouwuchelayout;
    private LinearLayout pinglunlayout;
    private LinearLayout goumailayout;
    private Bitmap notCollectedIcon;
    private Bitmap collectedIcon;
    /**
     * Raw detail map from getdata. It stays null until the first successful response, which is why
     * share, buy and add-to-cart check it before use.
     */
    private Map alldata;
    private String shangpiNo;
    protected Dialog dialogVersion;
    /**
     * 1 means the description tab and 0 the comments tab. It starts at 1, so the first detail load
     * fills news with images.
     */
    private int xianshitype = 1;
    private final static int RESULT_IMAGE_CARAME = 0x1005;
    /**
     * Local copy of the cart badge count. loadData seeds it from the shared badge text, and each
     * successful add increments it.
     */
    private int cartnum = 0;
    /**
     * Total comment count reported by the server. It decides whether load-more stays enabled when
     * the user switches back to the comments tab.
     */
    private int allnum = 0;
    /**
     * Replaced outright (not refilled) by the detail response's t_singlecode_files list on each
     * successful load.
     */
    private List<Object> jieshaolist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.ping_lun_and_xiangqing_list), params);
        notCollectedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.shoppingweishoucang);
        collectedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.shoppyishoucang);
        // shangpiNo identifies the item for every request and for the share link, so it must be
        // read before the loads below run.
        shangpiNo = getIntent().getStringExtra("shangpiNo");
        initBtn();
        init();
        // Passing 1 also builds the reply popup once the detail arrives; pull-to-refresh passes 0,
        // so the popup is not rebuilt.
        getdata(1);
        getshouangzhuangtai();
        loadData();
    }

    private void initBtn() {
        infor.setSingleLine();
        infor.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        infor.setTextColor(getResources().getColor(R.color.text));
        infor.setVisibility(View.GONE);
        fengexian.setVisibility(View.GONE);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackKey();
            }
        });
        right_tv.setVisibility(View.VISIBLE);
        right_tv.setText("分享");
        right_tv.setTextColor(getResources().getColor(R.color.text));
        right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShoppingXiangQingActivity.this, ShareActivity.class);
                intent.putExtra("useno", application.getPersonalInfo().getNo());
                intent.putExtra("stype", "60");
                intent.putExtra("sno", shangpiNo);
                intent.putExtra("url", GlobalObject.getShareDetailUrl("60", shangpiNo, null));
                if (alldata != null) {
                    intent.putExtra("title", String.valueOf(alldata.get("name")));
                    intent.putExtra("des", String.valueOf(alldata.get("code_disec")));
                    intent.putExtra("imgUrl", MCBaseAPI.IMG_URL + String.valueOf(alldata.get("diagram_code")));
                }
                startActivity(intent);
            }
        });
    }

    private void init() {
        listView = findViewById(R.id.lv_activity_list_search_layout);
        jieshaotext = findViewById(R.id.jieshaotext);
        pinjiangtext = findViewById(R.id.pinjiangtext);
        pinglunlayout = findViewById(R.id.pinglunlayout);
        gouwucheimg = findViewById(R.id.gouwucheimg);
        shoucangimg = findViewById(R.id.shoucangimg);
        kefuimg = findViewById(R.id.kefuimg);

        // Pulls each bar button's title up by 4dp scaled by screen density; for example, density 3
        // gives -12 px.
        gouwucheimg.setTitleSeparate(0, (int) (-4 * Config.DENSITY), 0, 0);
        shoucangimg.setTitleSeparate(0, (int) (-4 * Config.DENSITY), 0, 0);
        kefuimg.setTitleSeparate(0, (int) (-4 * Config.DENSITY), 0, 0);

        jiarugouwuchelayout = findViewById(R.id.jiarugouwuchelayout);
        goumailayout = findViewById(R.id.goumailayout);

        // The tab strip starts hidden; the scroll listener shows it once the header has scrolled
        // far enough.
        pinglunlayout.setVisibility(View.GONE);

        listView.setFooterDividersEnabled(false);

        setAdvertisement();
        jieshaotext.setOnClickListener(this);
        pinjiangtext.setOnClickListener(this);
        gouwucheimg.setOnClickListener(this);
        shoucangimg.setOnClickListener(this);
        goumailayout.setOnClickListener(this);
        jiarugouwuchelayout.setOnClickListener(this);
        kefuimg.setOnClickListener(this);
        // Load-more starts disabled. Only the comment loads and the comments tab enable it.
        listView.setPullLoadEnable(false);

        //listview设置多种样式
        adapterList = new CommonObjectAdapter(news);
        adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            public View getItemView(List<Object> list, int position, View convertView, ViewGroup parent) {
                ViewHolder holder;//评论
                ViewHolder2 holder2;//图片

                // The row layout follows the current tab, not the item type, so news must hold
                // only the active tab's entries when the adapter refreshes. Each holder is stored
                // under its own tag key, so a recycled view of the other layout fails the
                // instanceof check and is re-inflated.
                switch (xianshitype) {
                    case 0:

                        if (convertView == null || !(convertView.getTag(R.id.adapter_key_Advertisement) instanceof ViewHolder)) {
                            holder = new ViewHolder();
                            convertView = getLayoutInflater().inflate(R.layout.view_clean, null);
                            holder.content = (LinearLayout) convertView.findViewById(R.id.content_ll);
                            holder.secondLevelReplyView = new SecondLevelReplyView(ShoppingXiangQingActivity.this);
                            holder.content.addView(holder.secondLevelReplyView);
                            convertView.setTag(R.id.adapter_key_Advertisement, holder);
                        } else {
                            holder = (ViewHolder) convertView.getTag(R.id.adapter_key_Advertisement);
                        }
                        // A non-Map entry is the Integer placeholder added when no comments exist;
                        // it shows the empty hint instead of a reply.
                        if (news.get(position) instanceof Map) {
                            Map data = (Map) news.get(position);
                            holder.secondLevelReplyView.setType("1");
                            holder.secondLevelReplyView.setSecondLevelReplyViewInfo(data);
                        } else {
                            holder.secondLevelReplyView.setShowTiShi();
                        }

                        break;
                    case 1:
                        if (convertView == null || !(convertView.getTag(R.id.adapter_key_peixun) instanceof ViewHolder2)) {
                            holder2 = new ViewHolder2();
                            convertView = getLayoutInflater().inflate(R.layout.activity_commodity_particulars, null);
                            holder2.imageView = (QFImageView) convertView.findViewById(R.id.tupian);
                            convertView.setTag(R.id.adapter_key_peixun, holder2);
                        } else {
                            holder2 = (ViewHolder2) convertView.getTag(R.id.adapter_key_peixun);
                        }
                        Map map = (Map) news.get(position);

                        // Resets to the default drawable before loading the URL, so a recycled row
                        // does not show the previous image while the new one loads.
                        holder2.imageView.setImageResource(R.drawable.defaule_1);
                        holder2.imageView.setImageUrl(MCBaseAPI.IMG_URL + StringUtil.nonEmpty(String.valueOf(map.get("Imagepath_big"))));
                        MyLog.i(tag, "SCREEN_WIDTH" + Config.SCREEN_WIDTH);
                        MyLog.i(tag, "SCREEN_HEIGHT" + Config.SCREEN_HEIGHT);
                    default:
                        break;
                }
                return convertView;
            }

            // Rebinds one row by calling the adapter's getView with its existing view, which
            // avoids refreshing the whole list.
            public void updateListoneView(View view, int oftern) {
                if (view != null) {
                    adapterList.getView(oftern, view, listView);
                }
            }

            public class ViewHolder {
                LinearLayout content;
                SecondLevelReplyView secondLevelReplyView;
            }

            public class ViewHolder2 {
                QFImageView imageView;
            }
        });
        listView.setAdapter(adapterList);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // Maps an adapter position to the height and top its row had when it was last the
            // first visible child. Positions never recorded count as zero height in getScrollY.
            private final SparseArray recordSp = new SparseArray(0);
            private int mCurrentfirstVisibleItem = 0;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mCurrentfirstVisibleItem = firstVisibleItem;
                View firstView = view.getChildAt(0);

                if (firstView != null) {
                    ItemRecod itemRecord = (ItemRecod) recordSp.get(firstVisibleItem);
                    if (itemRecord == null) {
                        itemRecord = new ItemRecod();
                    }
                    itemRecord.height = firstView.getHeight();
                    itemRecord.top = firstView.getTop();
                    recordSp.append(firstVisibleItem, itemRecord);
                }

                // The bar fades in over the bar's own height; for example, with bar height 150 and
                // scroll 75, d is 0.5 and alpha is 100. From scroll 150 on it is fully opaque and
                // the title appears.
                rl_include_head.getBackground().setAlpha(255);
                int p = rl_include_head.getHeight();
                if (getScrollY() < p) {
                    float d = new Float(getScrollY()) / new Float(p);
                    int base = (int) (d * 200);
                    rl_include_head.getBackground().mutate().setAlpha(base);
                    infor.setVisibility(View.GONE);
                } else {
                    rl_include_head.getBackground().setAlpha(255);
                    infor.setVisibility(View.VISIBLE);
                }

                // The tab strip appears once scrolling reaches the header height minus twice the
                // bar height; with a header of 900 and a bar of 150, that is from 600 on.
                if (getScrollY() < headerAdvsView.getHeight() - p - rl_include_head.getHeight()) {
                    pinglunlayout.setVisibility(View.GONE);
                } else {
                    pinglunlayout.setVisibility(View.VISIBLE);
                }
            }

            // Estimates vertical scroll by adding the recorded heights of all rows above the first
            // visible one and subtracting that row's top, which is zero or negative. Example: rows
            // 0 and 1 recorded 300 and 200, and row 2 is first with top -50, giving 550.
            private int getScrollY() {
                int height = 0;
                for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
                    ItemRecod itemRecord = (ItemRecod) recordSp.get(i);
                    if (itemRecord != null) {
                        height += itemRecord.height;
                    }
                }
                ItemRecod itemRecord = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
                if (null == itemRecord) {
                    itemRecord = new ItemRecod();
                }
                return height - itemRecord.top;
            }
        });
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads the badge and the detail with 0. The detail callback then
                // reloads the first comment page itself.
                loadData();
                getdata(0);
            }

            @Override
            public void onLoadMore() {
                // Load-more fetches the next comment page, whose index getpinlundata computes from
                // how many rows news currently holds.
                getpinlundata(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.left_tubiao_1:
                onBackKey();
                break;
            case R.id.jieshaotext:
                // Switches the list to the description tab and passes true to the header, matching
                // the false passed for the comments tab.
                qiehuanliebiao(1);
                if (headerAdvsView != null) {
                    headerAdvsView.gaibianzhuangtai(true);
                }
                break;
            case R.id.pinjiangtext:
                qiehuanliebiao(0);
                if (headerAdvsView != null) {
                    headerAdvsView.gaibianzhuangtai(false);
                }
                break;
            case R.id.gouwucheimg:
                intent = new Intent();
                intent.setClass(this, ShoppingCartListActivity.class);
                startActivity(intent);
                break;
            // Puts the button into its loading state; the add-to-cart response callback ends it.
            case R.id.jiarugouwuchelayout:
                jiarugouwuchelayout.startLoading();
                tianjiagouwuche();
                break;
            case R.id.shoucangimg:
                dianjiShouCang();
                break;
            case R.id.kefuimg:
                intent = new Intent(this, ChangJianWenTiActivity.class);
                intent.putExtra("name", "客服中心");
                goActivity(intent);
                break;
            case R.id.goumailayout:
                if (alldata == null) {
                    break;
                }
                // Works on a copy of alldata so the added keys never change the stored detail, as
                // the two log lines compare. The copy is wrapped as a one-item list inside a
                // one-element list and handed over through the application object before order
                // confirmation opens.
                List<Object> newlist = new ArrayList<>();
                List<Object> innewlist = new ArrayList<>();
                Map map = new HashMap(alldata);
                map.put("virtual_sales", 1);
                map.put("supplier_name", alldata.get("backup4"));
                map.put("t_singlecode", alldata.get("No"));
                innewlist.add(map);
                newlist.add(innewlist);
                application.setChuandiData(newlist);

                MyLog.i("goumailayout", "map.put(\"virtual_sales\",1) = " + map.get("virtual_sales"));
                MyLog.i("goumailayout", "alldata.put(\"virtual_sales\",1) = " + alldata.get("virtual_sales"));
                intent = new Intent();
                intent.setClass(this, QueRenDingDanActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the active tab, restyles both tab labels, copies the matching backing list into news
     * and refreshes. On the comments tab, load-more stays enabled while loaded rows are fewer than
     * allnum; the placeholder counts as one row, so with allnum 0 it is disabled.
     */
    public void qiehuanliebiao(int type) {
        xianshitype = type;
        switch (type) {
            case 0:
                pinjiangtext.setBackgroundResource(R.drawable.bule_baseline);
                jieshaotext.setBackgroundResource(R.color.white);
                pinjiangtext.setTextColor(getResources().getColor(R.color.black));
                jieshaotext.setTextColor(getResources().getColor(R.color.color_split_line));
                news.clear();
                news.addAll(pinlunlist);
                adapterList.notifyDataSetChanged();
                listView.setPullLoadEnable(pinlunlist.size() < allnum);
                break;
            case 1:
                news.clear();
                news.addAll(jieshaolist);
                jieshaotext.setBackgroundResource(R.drawable.bule_baseline);
                pinjiangtext.setBackgroundResource(R.color.white);
                jieshaotext.setTextColor(getResources().getColor(R.color.black));
                pinjiangtext.setTextColor(getResources().getColor(R.color.color_split_line));
                adapterList.notifyDataSetChanged();
                listView.setPullLoadEnable(false);

                break;
            default:
                break;
        }
    }

    /**
     * Removes any earlier header first, so calling this again does not stack headers on the list.
     */
    private void setAdvertisement() {
        if (headerAdvsView != null) {
            listView.removeHeaderView(headerAdvsView);
        }
        headerAdvsView = new ShoppingXiangQingHeaderView(this);
        listView.addHeaderView(headerAdvsView, null, true);
        listView.setHeaderDividersEnabled(false);
    }

    /**
     * Ends both pull states and closes the loading dialog. Every detail and comment response calls
     * it, whether or not it succeeded.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
        closeLoadingDialog();
    }

    /**
     * Fetches the item detail for the current user and item number. On success it clears the
     * lists, stores alldata, feeds the header and replaces jieshaolist. It copies the images into
     * news only on the description tab, then chains getpinlundata(), which needs alldata's No. On
     * failure it only toasts the server message.
     */
    public void getdata(int llx) {
        String no = application.getPersonalInfo().getNo();
        InterFaceZhao.getsingondatiled(no, shangpiNo, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                    jieshaolist.clear();
                    news.clear();
                    if (headerAdvsView != null) {
                        alldata = (Map) base.getResult();
                        headerAdvsView.initData(alldata);
                        jieshaolist = (List<Object>) alldata.get("t_singlecode_files");
                        if (xianshitype == 1) {
                            news.addAll(jieshaolist);
                        }
                        adapterList.notifyDataSetChanged();
                        infor.setText(StringUtil.nonEmpty(String.valueOf(alldata.get("name"))));
                        getpinlundata();
                        if (llx == 1) {
                            initPop();
                        }
                    }
                } else {
                    showToast(base.getMessage());
                }
                onLoad();
            }
        });
    }

    /**
     * Paged comment loader with a page size of 10. true restarts at page 0 and clears both lists
     * first; false uses news.size() / 10 as the page index, so 20 shown rows request page 2.
     */
    private void getpinlundata(final boolean boo) {
        loadingDialog.show();
        DataRequestSynchronization syn = new DataRequestSynchronization(new Handler(), this);
        syn.getAsk("60", StringUtil.nonEmpty(String.valueOf(alldata.get("No"))), boo ? 0 : news.size() / 10, 10, new DataRequestSynchronization.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                    List<Object> list = (List<Object>) base.getResult();//回复
                    if (boo) {
                        news.clear();
                        pinlunlist.clear();
                    }
                    if (list != null) {
                        pinlunlist.addAll(list);
                        news.addAll(list);
                    }
                    // Keeps the server total for later tab switches and enables load-more only
                    // while fewer rows are loaded than that total.
                    allnum = base.getCount();
                    listView.setPullLoadEnable(pinlunlist.size() < base.getCount());
                    // A null or empty page resets both lists to the single placeholder, which the
                    // adapter shows as the empty hint.
                    if (list == null || list.size() < 1) {
                        news.clear();
                        pinlunlist.clear();
                        news.add(1);
                        pinlunlist.add(1);
                    }
                } else {
                    showToast(base.getMessage());
                }
                adapterList.notifyDataSetChanged();
                onLoad();
            }
        });
    }

    /**
     * First-page loader used after each detail load. It replaces only pinlunlist and then lets
     * qiehuanliebiao rebuild news for the active tab, so a user on the description tab keeps
     * seeing images.
     */
    private void getpinlundata() {
        DataRequestSynchronization syn = new DataRequestSynchronization(new Handler(), this);
        syn.getAsk("60", StringUtil.nonEmpty(String.valueOf(alldata.get("No"))), 0, 10, new DataRequestSynchronization.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                    List<Object> list = (List<Object>) base.getResult();//回复
                    pinlunlist.clear();
                    if (list != null && list.size() >= 1) {
                        pinlunlist.addAll(list);
                    } else {
                        pinlunlist.add(1);
                    }
                    qiehuanliebiao(xianshitype);
                } else {
                    showToast(base.getMessage());
                }
                onLoad();
            }
        });
    }

    /**
     * Sends the favourite request, then re-queries the status so the icon follows the server's
     * answer rather than a local flag. It always shows the server message.
     */
    public void dianjiShouCang() {
        String no = application.getPersonalInfo().getNo();
        InterFaceZhao.inseronlincollection(no, shangpiNo, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                getshouangzhuangtai();
                showToast(base.getMessage());
            }
        });
    }

    /**
     * A success code is taken to mean the item is in the favourites; any other code shows the
     * not-collected icon.
     */
    public void getshouangzhuangtai() {
        String no = application.getPersonalInfo().getNo();
        InterFaceZhao.selectonlincollection(no, shangpiNo, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                    shoucangimg.setBitmap(collectedIcon);
                } else {
                    shoucangimg.setBitmap(notCollectedIcon);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds a JSON body from the item number, prices and fixed virtual_sales and singlecodetype
     * values, encrypts it with AESUtil, and posts it with the user number. If encryption throws,
     * jsonparam stays an empty string and the request is still sent.
     */
    private void tianjiagouwuche() {
        if (alldata == null) {
            return;
        }
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("singlecode", StringUtil.nonEmpty(String.valueOf(alldata.get("No"))));
        jsonObj.put("virtual_sales", "1");
        jsonObj.put("memberPrice", StringUtil.nonEmpty(String.valueOf(alldata.get("memberPrice"))));
        jsonObj.put("marketingPrice", StringUtil.nonEmpty(String.valueOf(alldata.get("marketingPrice"))));
        jsonObj.put("singlecodetype", "0");
        MyLog.i("tianjiagouwuche", jsonObj.toJSONString());

        String jsonparam = "";
        try {
            jsonparam = AESUtil.encryptAES(jsonObj.toJSONString(), AESUtil.sKey, "0102030405060708");
        } catch (Exception e) {
            e.printStackTrace();
        }
        InterFaceZhao.insecarshopmodel(application.getPersonalInfo().getNo(), jsonparam, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                    showToast("添加成功");
                    // Increments the local count and mirrors it into the shared shop badge view,
                    // so other screens holding that view show the same number.
                    cartnum++;
                    gouwucheimg.badgeValueTV.setText(String.valueOf(cartnum));
                    gouwucheimg.badgeValueTV.setVisibility(View.VISIBLE);
                    if (MyUnreadMsgCount.getInstance().shopUnreadTV3 != null) {
                        MyUnreadMsgCount.getInstance().shopUnreadTV3.setText(String.valueOf(cartnum));
                        MyUnreadMsgCount.getInstance().shopUnreadTV3.setVisibility(View.VISIBLE);
                    }
                } else {
                    showToast("添加失败");
                }
                jiarugouwuchelayout.stopLoading();
            }
        });
    }

    /**
     * Seeds cartnum and this screen's badge from the shared shop badge text. Empty or "0" hides
     * the badge; any other text is shown and parsed as the count.
     */
    private void loadData() {
        cartnum = 0;
        String badge = "";
        if (MyUnreadMsgCount.getInstance().shopUnreadTV3 != null) {
            badge = MyUnreadMsgCount.getInstance().shopUnreadTV3.getText().toString();
        }
        if (badge.equals("") || badge.equals("0")) {
            gouwucheimg.badgeValueTV.setVisibility(View.GONE);
        } else {
            gouwucheimg.badgeValueTV.setVisibility(View.VISIBLE);
            gouwucheimg.badgeValueTV.setText(badge);
            cartnum = Integer.parseInt(badge);
        }
    }

    /**
     * Snapshot of one row's height and top that getScrollY uses for its estimate.
     */
    class ItemRecod {
        int height = 0;
        int top = 0;
    }

    /**
     * Builds the reply popup from a copy of the detail map, with a 500-character text limit and
     * reply type 1. Its callbacks do nothing here.
     */
    private void initPop() {
        HashMap map = new HashMap(alldata);
        popSetAvatar = new ReplyPopWindow(this, map, new ReplyPopWindow.coverPopWindowCallBack() {
            @Override
            public void onCoverPopWindowClick(int type) {
            }

            @Override
            public void onDismiss() {
            }
        });
        popSetAvatar.setNaxTextLength(500);
        popSetAvatar.sethuifutype(1);
    }

    /**
     * Forwards the image paths returned by the picker to the reply popup.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
        if (resultCode == RESULT_OK && imageReturnIntent != null || requestCode == 4353 || requestCode == RESULT_IMAGE_CARAME) {
            // 选择图片（请求码 4353）
            if (requestCode == 4353 && imageReturnIntent != null
                    && imageReturnIntent.getStringArrayListExtra("paths") != null
                    && imageReturnIntent.getStringArrayListExtra("paths") instanceof List) {
                ArrayList<String> paths = imageReturnIntent.getStringArrayListExtra("paths");
                popSetAvatar.setzhaopian(paths);
            }
        }
    }

    /**
     * Shows a two-button confirmation for deleting reply bsno. The right button closes the dialog,
     * sends the delete for the current user and, on success, reloads comments from the first page
     * with getpinlundata(true); the left button only closes it.
     */
    public void deleteReply(String bsno) {
        DialogStringInfo info = new DialogStringInfo() {

            @Override
            public void RightBtnClick(View v, String data) {
                dialogVersion.dismiss();
                loadingDialog.show();
                DataRequestSynchronization syn = new DataRequestSynchronization(new Handler(), ShoppingXiangQingActivity.this);
                syn.deleteAsk("60", bsno, application.getPersonalInfo().getNo(), new DataRequestSynchronization.RequestDataCallBack() {
                    @Override
                    public void completeback(Base base, Exception e) {
                        if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                            getpinlundata(true);
                        }
                    }
                });
            }

            @Override
            public void LeftBtnClick(View v) {
                dialogVersion.dismiss();
            }
        };

        info.setTitle("提示");
        info.setContent("确定删除除回复吗？");
        info.setLeftBtnText("取消");
        info.setRightBtnText("删除");

        dialogVersion = CustomDialog.TwoBtnStringDialog1(this, info, true);
        dialogVersion.show();
    }

    /**
     * On return to this screen, re-syncs the cart badge from the shared badge: "0" hides it, and
     * any other text is copied over.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (MyUnreadMsgCount.getInstance().shopUnreadTV3 != null && gouwucheimg != null) {
            if (MyUnreadMsgCount.getInstance().shopUnreadTV3.getText().equals("0")) {
                gouwucheimg.badgeValueTV.setVisibility(View.GONE);
            } else {
                gouwucheimg.badgeValueTV.setText(MyUnreadMsgCount.getInstance().shopUnreadTV3.getText());
            }
        }
    }
}
