/*
 * Lists purchasable items for one class and lets the user open an item or, for series type "9",
 * put the buyable items into one order. onCreate reads the class parameters from the Intent, sets
 * up the title bar and the list, then loads page 1 and the user's points balance. getdata picks
 * one of three list endpoints by title and bigtype. Each callback appends rows to news, may fill
 * listnew with the items that can be bought, updates the load-more state and closes the loading
 * indicator through onLoad. The purchase button leads either to BuyTrainActivity or, through
 * jinrugoumai, to an order built from listnew, using the full_cut, discount_rate and isjifen
 * values that getzhongjie supplies.
 */
package com.calravan.ytb.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.InstanceEntity.VIPDataUtil;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.TrainingCenter.LiveDetailA;
import com.calravan.ytb.TrainingCenter.TimerShaftListActivity;
import com.calravan.ytb.TrainingCenter.VideoDetailA;
import com.calravan.ytb.VeterinarianExamination.WebVeterinarianCourseActivity;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.OrderProduct;
import com.calravan.ytb.model.SingleEntity;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogStringInfo;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.VideoCommodityView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List and price state lives in fields that the adapter callback, the three loaders and
 * jinrugoumai share, so they all read and write the same news, listnew, shopno, webtype and
 * pricing values.
 */
public class PurchaseTrainingActivity extends BaseActivity implements
        View.OnClickListener {
    private XListView listView;
    private CommonObjectAdapter adapterList;

    private LinearLayout layout;
    private RelativeLayout message_edit;
    private TextView sanchu, biaoji, quanxuan;
    private ImageView xuanzetubiao;
    private LinearLayout goumaione;

    /**
     * Title from the Intent. Besides labelling the bar, it chooses the loader in getdata and
     * decides whether row 0 shows the description strip, by comparison with the three literal
     * titles "全部直播", "全部视频" and "全部培训".
     */
    private String name = "";
    /**
     * bigtype "9" switches on the series loader, the course web page target and the single-order
     * purchase path. isjifen, set by getzhongjie, decides whether jinrugoumai checks the points
     * balance ("1") and how the order is marked.
     */
    private String bigtype, lottype, classno, shopno, isjifen, zhongjine, backup6;
    private int userIntegral; // 用户积分数

    protected Dialog dialogVersion;
    /**
     * Every row shown in the list, in server order. A refresh clears it and each load appends to
     * it, and its size also gives the page index sent to the server.
     */
    private List<Object> news = new ArrayList<Object>();
    /**
     * Rows of the latest response that survive the zero-price filter. jinrugoumai turns each one
     * into an order line, and in the series loader its emptiness decides whether the purchase
     * button shows.
     */
    private List<Object> listnew = new ArrayList<Object>();
    private List<String> biaojilist = new ArrayList<String>();

    /**
     * Copied from the most recently bound row's VideoCommodityView. The item click uses it to pick
     * the detail screen and the WebConfigure type.
     */
    private String webtype = "";
    private String full_cut = "";
    /**
     * Stays "1" when the Intent supplies no discount rate. getzhongjie may overwrite it and
     * full_cut with server values.
     */
    private String discount_rate = "1";
    private boolean tig = false;
    private boolean tig_quan = false;
    private boolean flat = true;
    /**
     * Running sums built by getzhishouyi. jifen totals internum over rows with numtype "1", and
     * money collects the internum of the other rows. jinrugoumai compares jifen with userIntegral.
     */
    float discount_ratenew;
    float money = 0;
    float jifen = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.activity_message_list_layout), params);
        name = getIntent().getStringExtra("title");
        classno = getIntent().getStringExtra("classno");
        bigtype = getIntent().getStringExtra("bigtype");
        lottype = getIntent().getStringExtra("lottype");
        backup6 = getIntent().getStringExtra("backup6");
        full_cut = getIntent().getStringExtra("full_cut");
        // The default "1" is kept unless the caller passed a discount_rate that
        // StringUtil.checkNull does not flag.
        if (!StringUtil.checkNull(getIntent().getStringExtra("discount_rate"))) {
            discount_rate = getIntent().getStringExtra("discount_rate");
        }
        // setBar has to come after the extras because it reads name and bigtype. init has to come
        // before getdata because the load callbacks touch listView, adapterList and goumaione.
        setBar();
        init();
        getdata(bigtype, 1);
        // The points balance loads alongside the list. Until it returns, userIntegral stays 0, so
        // a points check in jinrugoumai made before then compares against 0.
        getUserIntegral();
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
        layout = (LinearLayout) findViewById(R.id.message_edit_goumai);
        goumaione = (LinearLayout) findViewById(R.id.goumaione);
        listView = (XListView) findViewById(R.id.message_list_listview);

        sanchu = (TextView) findViewById(R.id.sanchu);
        biaoji = (TextView) findViewById(R.id.biaoji);
        quanxuan = (TextView) findViewById(R.id.quanxuan);
        xuanzetubiao = (ImageView) findViewById(R.id.xuanzetubiao);
        message_edit = (RelativeLayout) findViewById(R.id.message_edit);
        message_edit.setBackgroundColor(getResources()
                .getColor(R.color.white));
        // Load-more stays off until a response reports more rows than news holds.
        listView.setPullLoadEnable(false);
        sanchu.setOnClickListener(this);
        goumaione.setOnClickListener(this);
        biaoji.setOnClickListener(this);
        quanxuan.setOnClickListener(this);
        xuanzetubiao.setOnClickListener(this);
        adapterList = new CommonObjectAdapter(news);
        // The purchase button starts hidden. Only getzhishouyi makes it visible, and only when
        // listnew is non-empty.
        goumaione.setVisibility(View.GONE);
        if (news.size() > 0) {
        }
        // Binds a row to a recycled or new view, taking the row map from news rather than from
        // listsa. Binding also updates the shopno and webtype fields, which getzhongjie and the
        // item click read later.
        adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(List<Object> listsa,
                                    final int position, View convertView, ViewGroup parent) {
                ViewHolder holder = null;
                Map<String, Object> map = (Map<String, Object>) news
                        .get(position);
                // shopno holds the shopNo of whichever row was bound most recently, so the
                // getzhongjie call made while binding row 0 queries row 0's item.
                shopno = StringUtil.nonEmpty("" + map.get("shopNo"));
                Log.i("DetailBottomToolView", "fullCut:" + full_cut);
                Log.i("DetailBottomToolView", "discount_rate:" + discount_rate);
                // A new row gets one VideoCommodityView inside content_ll, and the holder is
                // stored as the view's tag. Recycled rows reuse that view, so each bind has to set
                // the strip's visibility one way or the other.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = getLayoutInflater().inflate(
                            R.layout.view_clean, null);
                    holder.content = (LinearLayout) convertView
                            .findViewById(R.id.content_ll);
                    holder.videoCommodityView = new VideoCommodityView(
                            PurchaseTrainingActivity.this);
                    holder.content.addView(holder.videoCommodityView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.videoCommodityView
                        .setVideoCommodityViewInfotow(application, map,
                                position, bigtype, 1);
                Log.i("PurchaseTraining", "name = " + name);
                Log.i("PurchaseTraining", "backup6 = " + backup6);
                // Only row 0 of a class-specific list carries the description strip, filled with
                // backup6 from the Intent. The three cross-class titles never show it.
                if (position == 0 && !name.equals("全部直播")
                        && !name.equals("全部视频") && !name.equals("全部培训")) {
                    holder.videoCommodityView.shuomin.setVisibility(View.VISIBLE);
                    holder.videoCommodityView.xiangqing.setText(backup6);
                    // For series lists the strip text is then replaced by the server's backup6
                    // once getzhongjie returns.
                    if (bigtype.equals("9") && position == 0) {
                        getzhongjie(holder.videoCommodityView.xiangqing);
                    }
                    holder.videoCommodityView.shuomin
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    // Type "30", with classno as the number, opens the class
                                    // description page in WebDetailActivity.
                                    WebConfigure w = new WebConfigure();
                                    w.setType("30");
                                    w.setNo(classno);
                                    Intent intent = new Intent(
                                            PurchaseTrainingActivity.this,
                                            WebDetailActivity.class);
                                    intent.putExtra("webConfigure", w);
                                    startActivity(intent);
                                }
                            });
                } else {
                    // Hiding the strip here matters because a recycled view that was once row 0
                    // would otherwise keep it visible.
                    holder.videoCommodityView.shuomin.setVisibility(View.GONE);
                }

                // Read after binding because setVideoCommodityViewInfotow sets webtype on the
                // view. The field keeps the value from the last bound row.
                webtype = holder.videoCommodityView.webtype;
                return convertView;
            }

            @Override
            public void updateListoneView(View view, int position) {
            }

            class ViewHolder {
                LinearLayout content;
                ImageView imageView;

                TextView title;
                TextView name;
                TextView time;
                VideoCommodityView videoCommodityView;
            }

        });
        listView.setAdapter(adapterList);

        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // A refresh reloads page 1, which clears news first. The indicator is stopped
                // right away here and again by onLoad when the response arrives.
                getdata(bigtype, 1);
                listView.stopRefresh();
                listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
            }

            @Override
            public void onLoadMore() {
                // Load more asks for the next page. Each loader works out the page index from
                // news.size().
                getdata(bigtype, 2);

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Tool.isFastDoubleClick filters repeated taps so that one tap opens one detail
                // screen.
                if (!Tool.isFastDoubleClick()) {
                    Intent intent = new Intent();
                    // The clicked position is one ahead of the news index, so position 1 opens
                    // news.get(0).
                    Map<String, Object> info = (Map<String, Object>) news
                            .get(position - 1);
                    // The copy receives full_cut and discount_rate below without changing the row
                    // map stored in news.
                    HashMap<String, Object> newConfigureInfo = new HashMap<String, Object>(
                            info);
                    WebConfigure w = new WebConfigure();
                    // Series items open the course web page with the fixed type "17". Other lists
                    // use webtype and choose a screen from it.
                    if (bigtype.equals("9")) {
                        w.setType("17");
                        w.setNo("" + info.get("No"));
                        w.setImageUrl(MCBaseAPI.IMG_URL + info.get("img"));
                        w.setTitle(StringUtil.nonEmpty((String) info
                                .get("name")));
                        intent = new Intent(PurchaseTrainingActivity.this,
                                WebVeterinarianCourseActivity.class);
                    } else {
                        newConfigureInfo.put("full_cut", full_cut);
                        newConfigureInfo.put("discount_rate", discount_rate);
                        w.setType(webtype);
                        w.setNo("" + info.get("No"));
                        w.setImageUrl(MCBaseAPI.IMG_URL + info.get("img"));
                        w.setTitle(StringUtil.nonEmpty((String) info
                                .get("name")));
                        // webtype "15" goes to VideoDetailA, "17" to LiveDetailA, and anything
                        // else to WebDetailActivity. Each branch first logs its own module code
                        // through InterFaceZhao.modularRecord.
                        if (webtype.equals("15")) {
                            InterFaceZhao.modularRecord("A0092", null);
                            intent.setClass(PurchaseTrainingActivity.this,
                                    VideoDetailA.class);
                        } else if (webtype.equals("17")) {
                            InterFaceZhao.modularRecord("A0095", null);
                            intent.setClass(PurchaseTrainingActivity.this,
                                    LiveDetailA.class);
                        } else {
                            InterFaceZhao.modularRecord("A0098", null);
                            intent.setClass(PurchaseTrainingActivity.this,
                                    WebDetailActivity.class);
                        }
                    }

                    // The info map, including the pricing fields, travels inside the WebConfigure.
                    // No and dataUrl are also sent as separate extras.
                    w.setInfo(newConfigureInfo);

                    intent.putExtra("webConfigure", w);
                    intent.putExtra("No", w.getNo());
                    intent.putExtra("dataUrl", w.getUrl());
                    startActivity(intent);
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
        // Titles longer than 11 characters are cut to 11 and shown with "...", so a 15-character
        // title shows its first 11. The shortened value is stored back into name, which leaves the
        // comparisons with the four-character cross-class titles unaffected.
        if (name.length() > 11) {
            name = name.substring(0, 11);
            infor.setText(name + "...");
        } else {
            infor.setText(name);
        }
        // The calendar icon is hidden only for bigtype "0".
        if (bigtype.equals("0")) {
            right_img.setVisibility(View.GONE);
        } else {
            right_img.setVisibility(View.VISIBLE);
        }
        right_img.setBackgroundResource(R.drawable.rili);
        ViewGroup.LayoutParams params = right_img.getLayoutParams();
        // The icon is a square one fourteenth of the screen width, using integer division, so 1080
        // px gives 77 px.
        params.height = Config.SCREEN_WIDTH / 14;
        params.width = Config.SCREEN_WIDTH / 14;
        right_img.setLayoutParams(params);
        back.setVisibility(View.VISIBLE);
        right_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The calendar opens TimerShaftListActivity for the same bigtype and classno.
                intent.setClass(PurchaseTrainingActivity.this,
                        TimerShaftListActivity.class);
                intent.putExtra("name", "时间轴");
                intent.putExtra("bigtype", "" + bigtype);
                intent.putExtra("classno", classno);
                goActivity(intent);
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
            case R.id.goumaione:
                Intent intent = new Intent();
                // Series type "9" builds the order here from listnew. Other types hand the class
                // parameters to BuyTrainActivity.
                if (bigtype.equals("9")) {
                    jinrugoumai(true);
                } else {
                    intent.setClass(this, BuyTrainActivity.class);
                    intent.putExtra("title", name);
                    intent.putExtra("classno", classno);
                    intent.putExtra("bigtype", bigtype);
                    intent.putExtra("lottype", lottype);
                    // full_cut is passed as an int and discount_rate as a float, so "50" and "0.8"
                    // arrive as 50 and 0.8f. Integer.parseInt and Float.parseFloat throw
                    // NumberFormatException for non-numeric text, including a null full_cut.
                    intent.putExtra("full_cut", Integer.parseInt(full_cut));
                    intent.putExtra("discount_rate", Float.parseFloat(discount_rate));
                    goActivity(intent);
                }
                break;
        }
    }

    public void getdata(String bigtype, int pager) {
        // The loading indicator shown here is closed by onLoad in whichever loader's callback
        // runs.
        loadingDialog.show();
        // The three literal titles select the cross-class list. Otherwise bigtype "9" selects the
        // series loader, and every other type selects the class list.
        if (name.equals("全部直播") || name.equals("全部视频")
                || name.equals("全部培训")) {
            getzuixinlist(pager, bigtype);
        } else {
            if (bigtype.equals("9")) {
                getzhishouyi(pager, bigtype);// 以下是直授驿的接口方法
            } else {
                getNews(pager, bigtype);
            }
        }
    }

    /**
     * 批量购买接口
     *
     * @param p
     */
    private void getNews(int p, final String bigtype) {
        // Page 1 starts over, while later pages append to what news already holds.
        if (p == 1) {
            news.clear();
        }
        // The page size is 99999 and the page index is news.size() / 99999, so with 40 rows loaded
        // the index is 40 / 99999 = 0.
        InterFaceZhao.getshoperlist(classno, news.size() / 99999, 99999,
                bigtype, lottype, application.getPersonalInfo().getNo(),
                new QFHttpInterface.RequestDataCallBack() {

                    @Override
                    public void completeback(Base base, Exception e) {
                        if (base.getCode().equals(
                                DataRequestSynchronization.SUCCESS)) {
                            // listnew is rebuilt from this response alone, then narrowed to the
                            // rows that have a non-zero price for this user.
                            listnew.clear();

                            List<Object> data = (List<Object>) base.getResult();
                            if (data != null) {
                                listnew.addAll(data);
                                // Members lose rows whose formatted internumvip is "0" or "0.00".
                                // Other users lose only rows with numtype "1" whose internum
                                // formats that way, so cash-priced rows stay whatever their price.
                                if (LoginUserManage.getInstance().isVip()) {
                                    for (int i = 0; i < data.size(); i++) {
                                        // Double.valueOf on the string form throws
                                        // NumberFormatException when the field is missing, because
                                        // the text is then "null".
                                        String vipInteger = Tool
                                                .formatjifen(Double
                                                        .valueOf(""
                                                                + ((Map<String, Object>) data
                                                                .get(i)).get("internumvip")));
                                        if (vipInteger.equals("0")
                                                || vipInteger.equals("0.00")) {// 移除购买的会员价格，如果是0
                                            // List.remove with the row map takes out the first
                                            // entry in listnew that equals it.
                                            listnew.remove(data.get(i));
                                        }
                                    }
                                } else {
                                    for (int i = 0; i < data.size(); i++) {
                                        String numtype = ((String) ((Map<String, Object>) data.get(i)).get("numtype"));
                                        MyLog.i("getshoperlist", "numtype = " + numtype);
                                        if ("1".equals(numtype)) {// 积分类型
                                            String vipInteger = Tool
                                                    .formatjifen(Double
                                                            .valueOf(""
                                                                    + ((Map<String, Object>) data
                                                                    .get(i)).get("internum")));
                                            if (vipInteger.equals("0") || vipInteger.equals("0.00")) {// 移除购买的会员价格，如果是0
                                                listnew.remove(data.get(i));
                                            }
                                        }
                                    }
                                }

                                // news keeps every returned row, whether or not the row was
                                // filtered out of listnew.
                                news.addAll(data);
                                if (news.size() > 0) {
                                    goumaione.setVisibility(View.GONE);
                                } else {
                                    goumaione.setVisibility(View.GONE);
                                }

                                if (listnew.size() == 0) {
                                    goumaione.setVisibility(View.GONE);

                                } else {
                                    goumaione.setVisibility(View.GONE);
                                }
                            }
                            // Load-more is on only while the server's count exceeds the rows held.
                            // A count of 25 with 10 rows loaded enables it, and 25 of 25 disables
                            // it.
                            if (news.size() >= base.getCount()) {
                                listView.setPullLoadEnable(false);
                            } else {
                                listView.setPullLoadEnable(true);
                            }
                            adapterList.notifyDataSetChanged();
                        } else {
                            // On a failed code the server message is shown and news keeps whatever
                            // it held, which is empty after a page-1 request.
                            showToast(base.getMessage() + "");
                        }
                        // onLoad runs on both outcomes, so the indicators and the dialog close
                        // either way.
                        onLoad();
                    }
                });
    }

    /**
     * 直授益批量购买接口
     *
     * @param p
     */

    private void getzhishouyi(int p, final String bigtype) {
        loadingDialog.show();
        // The page size is 10 unless bigtype is "9", when it becomes 9999. With 9999 and fewer
        // rows loaded, the page index news.size() / 9999 is 0.
        int i = 10;
        if (bigtype.equals("9")) {
            i = 9999;
        }
        if (p == 1) {
            news.clear();

        }
        // The fixed type "9" and classno are the only filters with values; the other string
        // arguments are empty.
        InterFaceZhao.getmodelsinginfocalisttimefree("", news.size() / i, i,
                "9", "", classno, "", "", "", "", new QFHttpInterface.RequestDataCallBack() {

                    @Override
                    public void completeback(Base base, Exception e) {
                        if (base.getCode().equals(
                                DataRequestSynchronization.SUCCESS)) {
                            listnew.clear();

                            List<Object> data = (List<Object>) base.getResult();
                            Log.i("getconsinclass",
                                    "" + data);
                            // A null result adds nothing to listnew and skips the filtering below.
                            if (data != null) {
                                listnew.addAll(data);
                            }

                            // Zero-priced member rows are dropped only when a VIP expiration time
                            // is recorded and the user is a VIP. Otherwise listnew keeps the whole
                            // response.
                            if (data != null && !StringUtil.checkNull(VIPDataUtil.getExpirationTime())) {

                                if (LoginUserManage.getInstance().isVip()) {// 是VIP
                                    for (int i = 0; i < data.size(); i++) {
                                        String vipInteger = Tool.formatjifen(Double.valueOf("" + ((Map<String, Object>) data.get(i)).get("internumvip")));
                                        if (vipInteger.equals("0")
                                                || vipInteger.equals("0.00")) {// 移除购买的会员价格，如果是0
                                            listnew.remove(data.get(i));
                                        }
                                    }
                                }

                            }

                            if (data != null) {
                                news.addAll(data);

                                if (news.size() <= 0) {
                                    goumaione.setVisibility(View.GONE);
                                }

                                // The purchase button shows exactly when at least one row survived
                                // the filter, so a series whose rows were all filtered out hides
                                // it.
                                if (listnew.size() == 0) {
                                    goumaione.setVisibility(View.GONE);
                                } else {
                                    goumaione.setVisibility(View.VISIBLE);
                                }
                                // jifen is reset and summed over all of news, so after a load more
                                // it covers every loaded row. For example, two points rows with
                                // internum 30 and 20 give 50. Cash rows add their internum to
                                // money instead.
                                if (bigtype.equals("9")) {
                                    jifen = 0;
                                    for (Map<String, Object> info : (List<Map<String, Object>>) (List) news) {
                                        if ("1".equals(info.get("numtype"))) {// 积分购买
                                            jifen += Float.valueOf("" + info.get("internum"));
                                        } else {// 现金购买
                                            money += Float.valueOf("" + info.get("internum"));
                                        }

                                    }
                                }

                            }
                            if (news.size() >= base.getCount()) {
                                listView.setPullLoadEnable(false);
                            } else {
                                listView.setPullLoadEnable(true);
                            }
                            adapterList.notifyDataSetChanged();
                        } else {
                            showToast(base.getMessage() + "");
                        }
                        onLoad();

                    }
                });
    }

    /**
     * 全部列表
     *
     * @param p
     */
    private void getzuixinlist(int p, final String bigtype) {
        // The cross-class list uses pages of 10. With 20 rows loaded, load more requests page 20 /
        // 10 = 2 with size 10.
        if (p == 1) {
            news.clear();
        }
        InterFaceZhao.getshoptoplist("" + bigtype, news.size() / 10, 10,
                1, new QFHttpInterface.RequestDataCallBack() {

                    @Override
                    public void completeback(Base base, Exception e) {
                        if (base.getCode().equals(
                                DataRequestSynchronization.SUCCESS)) {
                            List<Object> data = (List<Object>) base.getResult();
                            Log.i("getshoperlist",
                                    "getshoperlist = "
                                            + data);
                            if (data != null) {
                                news.addAll(data);

                            }
                            // This list offers no batch purchase, so the button is hidden after
                            // each successful load.
                            goumaione.setVisibility(View.GONE);

                            if (news.size() >= base.getCount()) {
                                listView.setPullLoadEnable(false);
                            } else {
                                listView.setPullLoadEnable(true);
                            }
                            adapterList.notifyDataSetChanged();
                        } else {
                            showToast(base.getMessage() + "");
                        }
                        onLoad();

                    }
                });
    }

    private void onLoad() {
        // Called at the end of each loader callback, on success or failure. It stops both pull
        // indicators, stamps the refresh time and closes the loading dialog.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
        closeLoadingDialog();
    }

    /**
     * Fetches the single item for the current shopno. On success it fills the description text and
     * replaces isjifen, full_cut and discount_rate, which jinrugoumai sends onward. On failure
     * those fields keep their earlier values.
     */
    private void getzhongjie(final TextView xiangqing) {
        InterFaceZhao.gettrclassingle(shopno, new QFHttpInterface.RequestDataCallBack() {

            @Override
            public void completeback(Base base, Exception e) {
                if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                    Map<String, Object> data = (Map<String, Object>) base
                            .getResult();
                    xiangqing
                            .setText(StringUtil.nonEmpty("" + data.get("backup6")));
                    // isjifen is assigned only here, so jinrugoumai depends on this request having
                    // succeeded first.
                    isjifen = StringUtil.nonEmpty("" + data.get("backup5"));
                    full_cut = StringUtil.nonEmpty("" + data.get("full_cut"));
                    discount_rate = StringUtil.nonEmpty("" + data.get("discount_rate"));

                }
            }
        });
    }

    /**
     * Reads the points balance into userIntegral from the sum entry of a map result. Any other
     * outcome leaves the previous value.
     */
    public void getUserIntegral() {
        DataRequestSynchronization data = new DataRequestSynchronization(
                new Handler(), this);
        data.getinterlist(new DataRequestSynchronization.RequestDataCallBack() {

            @Override
            public void completeback(Base base, Exception e) {
                if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                    if (base.getResult() != null) {
                        if (base.getResult() instanceof Map) {
                            Map<String, Object> map = (Map<String, Object>) base.getResult();
                            userIntegral = Integer.parseInt("" + map.get("sum"));
                        }
                    }
                }
            }
        });

    }

    /**
     * Shows a two-button dialog titled str, with "否" and "是" as the buttons. Both buttons only
     * dismiss it. The boolean parameter, which hides the isjifen field, only chooses between two
     * CustomDialog layouts.
     */
    private void initReturnBack(String str, boolean isjifen) {
        DialogStringInfo message = new DialogStringInfo() {

            @Override
            public void LeftBtnClick(View view) {
                dialogVersion.dismiss();

            }

            @Override
            public void RightBtnClick(View view, String bottom) {
                dialogVersion.dismiss();
            }
        };
        message.setTitle(str);
        message.setLeftBtnText("否");
        message.setRightBtnText("是");
        if (!isjifen) {// 不是积分购买
            dialogVersion = CustomDialog.TwoBtnStringDialog_shancu(this,
                    message, false);
        } else {
            dialogVersion = CustomDialog.TwoBtnStringDialog1(this, message,
                    false);
        }
        dialogVersion.show();
    }

    /**
     * The purchase button enters with true. The other branch shows the already-purchased message.
     */
    private void jinrugoumai(boolean isgou) {
        loadingDialog.dismiss();
        if (isgou) {

            // Points orders are blocked when the balance is below the series total, so with
            // userIntegral 40 and jifen 50 the shortage dialog appears. Orders with isjifen other
            // than "1" skip this check.
            if (isjifen.equals("1") && userIntegral < jifen) {
                Log.i("DetailBottomToolView", "userIntegral == " + userIntegral
                        + "   积分数 == " + zhongjine);

                initReturnBack("您的积分不够！", true);
            } else {
                ArrayList<OrderProduct> oirders = new ArrayList<OrderProduct>();
                // Each listnew row becomes one order line of quantity 1, carrying the row's
                // shopNo, image, name and numtype.
                for (Map<String, Object> map : (List<Map<String, Object>>) (List) listnew) {
                    OrderProduct orderProduct = new OrderProduct();
                    orderProduct.setT_singlecode("" + map.get("shopNo"));
                    orderProduct.setImageURL(MCBaseAPI.API_URL + map.get("img"));
                    orderProduct.setName("" + map.get("name"));
                    orderProduct.setSpecifications("");
                    orderProduct.setSingle_is_rmb("" + map.get("numtype"));
                    //***********如果是VIP===判读是否显示VIP价格************
                    if (!StringUtil.checkNull(VIPDataUtil.getExpirationTime())) {
                        if (LoginUserManage.getInstance().isVip())// 是vip
                            orderProduct.setT_money(Float.parseFloat(""
                                    + map.get("internumvip")));
                        else
                            orderProduct.setT_money(Float.parseFloat(""
                                    + map.get("internum")));
                    } else {
                        orderProduct.setT_money(Float.parseFloat(""
                                + map.get("internum")));
                    }
                    orderProduct.setT_num(1);
                    orderProduct.setT_btype(1);
                    orderProduct.setT_skuno("");

                    oirders.add(orderProduct);
                }
                // The order carries order type 1 and the full_cut and discount_rate last set by
                // the Intent or getzhongjie. isjifen "0" marks it "0", and anything else marks it
                // "1".
                SingleEntity singl = new SingleEntity();
                singl.setOrderItems(oirders);
                singl.setOrderType(1);
                singl.setFull_cut("" + full_cut);
                singl.setDiscount_rate("" + discount_rate);
                singl.setHospitalNo(application.getPersonalInfo().getRemarks7());
                if (isjifen.equals("0")) {
                    singl.setSingle_is_rmb("0");
                } else {
                    singl.setSingle_is_rmb("1");
                }
                Intent intent = new Intent(this, DetermineOrderActivity.class);
                intent.putExtra("singleEntity", singl);// 填写订单详情
                intent.putExtra("num", 1);// 发送直接购买的数量类别号
                intent.putExtra("iszhishouyi", true);// 具价格展示要用到
                // shopnum is the row count of news, which can exceed the number of order lines
                // when listnew was filtered.
                intent.putExtra("shopnum", news.size());
                goActivity(intent);
                application.AddActivity(this);
            }
        } else {
            initReturnBack("你已购买该系列课程!", false);
        }
    }

}
