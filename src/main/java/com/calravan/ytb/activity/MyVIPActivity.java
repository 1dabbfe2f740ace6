/*
 * Runs the membership center screen, which shows a member-status header, the membership packages
 * for sale, advertisement images, a privileges image and recommended live items, and handles
 * buying a package. onCreate starts two independent request chains. getdata loads the packages,
 * then getvipimgmodel, then getNews, while getAd loads the ads on its own. The loading dialog
 * opens in getdata and closes in getNews, or sooner if the package list is empty or the request
 * fails. The header reloads on every resume and whenever the refresh broadcast arrives. A purchase
 * goes through a confirm dialog, local login and points checks, and an encrypted order request,
 * and it opens the payment screen only for an unpaid cash order.
 */
package com.calravan.ytb.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.InstanceEntity.PageJumpManagement;
import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.TrainingCenter.AllLiveA;
import com.calravan.ytb.TrainingCenter.LiveItemView2;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Advertisement;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.OrderInfo;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.setView.VerticalSetView;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogStringInfo;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.VIPHeaderView;
import com.calravan.ytb.view.VipItemView;

import java.util.List;
import java.util.Map;

public class MyVIPActivity extends BaseActivity {
    private LinearLayout contentLL;
    private VIPHeaderView userHeaderView;
    /**
     * Section views stacked in contentLL in this order: header, packages, ads, privileges,
     * recommendations.
     */
    private VerticalSetView vipItemSetView, adSetView, recommendSetView;
    private  VerticalSetView vipExplainSetView;
    /**
     * The single privileges image, created once in init; getvipimgmodel only resizes it and swaps
     * its bitmap, so reloading never adds a second image.
     */
    private  QFImageView imageView;
    private ImageView customerServiceIV;

    /**
     * Holds the latest confirm dialog so that its button handlers can dismiss it.
     */
    protected Dialog dialogVersion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View layout = initBar(R.layout.a_my_vip);
        addContentView(layout, params);
        setBar();
        // init must run before getdata and getAd, because their callbacks write into the section
        // views that init creates.
        init();
        getdata();
        getAd();
        IntentFilter mFilter = new IntentFilter();/* 实例化意图过滤器 */
        mFilter.addAction("com.huyi.cyk.activity.VIPshujushuxin");// 添加接受更新动作
        // Stays registered for the whole life of the activity, not only while it is visible, and
        // is released in onDestroy.
        registerReceiver(mReceiver, mFilter);
    }

    private void setBar() {
        infor.setText("会员中心");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        right_tv.setVisibility(View.VISIBLE);
        right_tv.setText("记录");
        right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MyVIPActivity.this, MyVipRecordA.class);
                goActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads member status when returning to this screen, for example after the payment
        // screen or the record list.
        if(userHeaderView!=null){
            userHeaderView.vipData();
        }
    }

    /**
     * Builds every section up front, in display order. Sections other than the header and the ads
     * start hidden and are shown only when their request returns data.
     */
    private void init() {

        customerServiceIV = (ImageView)findViewById(R.id.customer_service_iv);
        customerServiceIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyVIPActivity.this, ChangJianWenTiActivity.class);
                intent.putExtra("name","客服中心");
                goActivity(intent);
            }
        });

        contentLL = (LinearLayout) findViewById(R.id.content_ll);
        userHeaderView = new VIPHeaderView(this);
        contentLL.addView(userHeaderView);
        vipItemSetView = new VerticalSetView(this);
        vipItemSetView.getTitleTV().setText("会员套餐");
        vipItemSetView.setVisibility(View.GONE);
        vipItemSetView.getNextIcon().setVisibility(View.GONE);
        vipItemSetView.getMoreTV().setVisibility(View.GONE);
        contentLL.addView(vipItemSetView);
        adSetView = new VerticalSetView(this);
        // The ad section has no title row; it stays empty until ad images finish downloading.
        adSetView.getTitleLL().setVisibility(View.GONE);
        contentLL.addView(adSetView);

        imageView=new QFImageView(MyVIPActivity.this);
        // These wrap-content params are temporary; getvipimgmodel replaces them with a height in
        // proportion to the screen width once the bitmap arrives.
        imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

        vipExplainSetView = new VerticalSetView(this);
        vipExplainSetView.getTitleTV().setText("会员特权");
        vipExplainSetView.setVisibility(View.GONE);
        vipExplainSetView.getNextIcon().setVisibility(View.GONE);
        vipExplainSetView.getMoreTV().setVisibility(View.GONE);
        vipExplainSetView.getItemsLL().addView(imageView);
        contentLL.addView(vipExplainSetView);

        recommendSetView = new VerticalSetView(this);
        recommendSetView.getTitleTV().setText("精彩直播");
        recommendSetView.setVisibility(View.GONE);
        // Tapping anywhere on the recommendation title row opens the full live list.
        recommendSetView.getTitleLL().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MyVIPActivity.this, AllLiveA.class);
                goActivity(intent);
            }
        });
        contentLL.addView(recommendSetView);

    }

    /**
     * Refreshes the header when the VIP refresh action arrives; the filter in onCreate registers
     * only that action.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
           MyLog.i("InputView", "mReceivercom.huyi.cyk.activity.pictur.selector");
            String actions = intent.getAction();
            if(actions.equals("com.huyi.cyk.activity.VIPshujushuxin")){
                if(userHeaderView!=null){
                    userHeaderView.vipData();
                }
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; a receiver left registered would keep this
        // activity alive after it is destroyed.
        if (null != mReceiver) {
            // 注销广播
            unregisterReceiver(mReceiver);
        }
    }
    /**
     * Clears old package rows first, so a repeat call rebuilds the list instead of stacking
     * entries. The loading dialog shown here is closed later by getNews on the success path.
     */
    public void getdata() {
        loadingDialog.show();
        vipItemSetView.getItemsLL().removeAllViews();
        vipItemSetView.setVisibility(View.GONE);
        InterFace.getVipSingModelList("2", new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(final Base base, final Exception exception) {
                // Each list element is expected to be a map with the keys vip_name, vip_money,
                // vip_integral, vip_desc, vip_day and vip_id. The exception argument is never
                // read; the outcome is judged from base alone.
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof List) {
                    List<Map> ms = (List<Map>) base.getResult();
                    if (ms.size() > 0) {
                        vipItemSetView.setVisibility(View.VISIBLE);
                        for (final Map map : ms) {
                            VipItemView vipItemView = new VipItemView(MyVIPActivity.this);

                            String titleStr = map.get("vip_name")+" ";
                            // A missing or non-numeric vip_money or vip_integral makes this parse
                            // throw inside the callback.
                            double money = Double.parseDouble(map.get("vip_money").toString());
                            int intage = Integer.parseInt(map.get("vip_integral").toString());
                            String moneStr;
                            // Money above 0.001 counts as a cash package labelled 购买, which may
                            // also cost points. Anything else is a points-only package labelled
                            // 兑换. Example: money 0 and points 500 give the title "<name> 500积分",
                            // the cost string "500积分" and the button 兑换.
                            if(money>0.001){
                                // The font color markup is rendered by Html.fromHtml below; the
                                // empty big tag adds no text.
                                titleStr = titleStr+"<font color=\"#C3911C\">"+Tool.subZeroAndDot(String.valueOf(money))+"</font><big size=\"16\"></big>元";
                                moneStr=Tool.subZeroAndDot(String.valueOf(money))+"元";
                                if(intage>0){
                                    titleStr=titleStr+"和"+"<font color=\"#C3911C\">"+intage+"</font><big size=\"16\"></big>"+"积分";
                                    moneStr=moneStr+intage+"积分";
                                }
                                vipItemView.getBuyVipBtn().setText("购买");
                            }else{
                                titleStr = titleStr+"<font color=\"#C3911C\">"+intage+"</font><big size=\"16\"></big>"+"积分";
                                moneStr=intage+"积分";
                                vipItemView.getBuyVipBtn().setText("兑换");
                            }
                            vipItemView.getTitleTV().setText(Html.fromHtml(titleStr));
                            vipItemView.getExplainTV().setText(StringUtil.nonEmpty(String.valueOf(map.get("vip_desc"))));
                            // A final copy lets the click listener read it; the loop variable map
                            // is also final, so each button confirms its own package.
                            final String finalMoneStr = moneStr;
                            vipItemView.getBuyVipBtn().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The confirm text combines the cost string with the package's
                                    // vip_day, for example "您需要花费 500积分来购买30天的会员。".
                                    initReturnBack("您需要花费 "+finalMoneStr+"来购买"+map.get("vip_day")+"天的会员。" + "\r\n是否确定购买会员！", map);
                                }
                            });

                            vipItemSetView.getItemsLL().addView(vipItemView);

                            // A 1-pixel divider follows every item, including the last one.
                            LinearLayout ll = new LinearLayout(MyVIPActivity.this);
                            ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                            ll.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.line1, null));
                            vipItemSetView.getItemsLL().addView(ll);

                        }
                        // The chain continues only when packages exist, and the loading dialog
                        // stays open for getNews to close.
                        getvipimgmodel();
                    } else {
                        loadingDialog.dismiss();
                    }
                } else {
                    loadingDialog.dismiss();
                    // On failure the chain stops here and the server's message is shown.
                    showToast(base.getMessage());
                }
            }
        });
    }
    /**
     * Runs independently of the loading dialog. The same code "32" used in the request is passed
     * to goDetail on tap.
     */
    public void getAd() {
        InterFace.getAdList("32","", new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(final Base base, final Exception exception) {
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof List) {
                    List<Advertisement> datas = JSON.parseArray(base.getResult().toString(), Advertisement.class);
                    // An empty or unparsable list leaves the ad section as it was, without
                    // clearing it.
                    if (null == datas || 0 == datas.size()) {
                        return;
                    }
                    // Images are added as each download completes, so their order follows download
                    // completion, not list order.
                    adSetView.getItemsLL().removeAllViews();
                    for (final Advertisement advertisement : datas) {
                        QFDownloadImage.httpDownload(MCBaseAPI.IMG_URL + advertisement.getSmallImg(), new QFDownloadImage.Callback() {
                            @Override
                            public void completeBack(Bitmap bitmap) {
                                MyLog.i("getAd", "bitmap: " + bitmap);
                                // The height keeps the bitmap's aspect ratio at full screen width.
                                // Example: SCREEN_WIDTH 1080 and a 750x300 bitmap give
                                // 1080*300/750 = 432 px. Multiplying before the integer division
                                // avoids truncating the ratio to 0.
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Config.SCREEN_WIDTH * bitmap.getHeight() / bitmap.getWidth());
                                // Margins are 5 units on the sides and 2 units on top and bottom,
                                // scaled by DENSITY; with DENSITY 3 they become 15 px and 6 px.
                                params.setMargins((int) (Config.DENSITY * 5), (int) (Config.DENSITY * 2), (int) (Config.DENSITY * 5), (int) (Config.DENSITY * 2));
                                QFImageView imageView = new QFImageView(MyVIPActivity.this);
                                imageView.setVisibility(View.VISIBLE);
                                imageView.setLayoutParams(params);
                                imageView.setImageBitmap(bitmap);
                                imageView.setRound(0);
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PageJumpManagement.goDetail(MyVIPActivity.this, "32", advertisement);
                                    }
                                });
                                adSetView.getItemsLL().addView(imageView);
                            }

                            @Override
                            public void saveCompleteBack(String tempDir) {
                                MyLog.i("getAd", "savePath: " + tempDir);
                            }

                            @Override
                            public void errorBack(String msg) {
                                MyLog.i("getAd", "msg: " + msg);
                            }

                            @Override
                            public void progressBack(long current, long total, long percent) {

                            }
                        });
                    }
                }
            }
        });
    }
    /**
     * The last step of the getdata chain. It rebuilds the recommendation rows and closes the
     * loading dialog opened in getdata.
     */
    private void getNews() {
        recommendSetView.getItemsLL().removeAllViews();
        recommendSetView.setVisibility(View.GONE);
        InterFace.getRecommendCourse("17", 0, 3, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(final Base base, final Exception exception) {
                // Dismissed before the result is checked, so the dialog closes even when this
                // request fails.
                loadingDialog.dismiss();
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof List) {
                    List<Map> ms = (List<Map>) base.getResult();
                    if (ms != null && ms.size() > 0) {
                        recommendSetView.setVisibility(View.VISIBLE);
                        for (final Map map : ms) {
                            LiveItemView2 newsView = new LiveItemView2(MyVIPActivity.this);
                            // LiveItemView2 renders each map directly; this loop only adds the
                            // rows and dividers.
                            newsView.showData(map);
                            recommendSetView.getItemsLL().addView(newsView);
                            LinearLayout ll = new LinearLayout(MyVIPActivity.this);
                            ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                            ll.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.line1, null));
                            recommendSetView.getItemsLL().addView(ll);

                        }
                    }
                }
            }
        });
    }

    /**
     * Keeps the privileges section hidden until its image has downloaded. Whatever the response,
     * it moves on to getNews, so the chain always reaches the dialog dismissal.
     */
    private void getvipimgmodel() {
        vipExplainSetView.setVisibility(View.GONE);
        InterFaceZhao.getvipimgmodel(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception exception) {
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof Map) {
                    Map<String,Object> map=(Map)base.getResult();
                    // The map's "Name" value is appended to IMG_URL to form the image address.
                    QFDownloadImage.httpDownload(MCBaseAPI.IMG_URL + map.get("Name"), new QFDownloadImage.Callback() {
                        @Override
                        public void completeBack(Bitmap bitmap) {
                            MyLog.i("getAd", "bitmap: " + bitmap);
                            vipExplainSetView.setVisibility(View.VISIBLE);
                            // Uses the same aspect-ratio formula as the ads, but applies it to the
                            // shared imageView instead of creating a new view.
                            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Config.SCREEN_WIDTH*bitmap.getHeight()/bitmap.getWidth());
                            imageView.setLayoutParams(params);
                            imageView.setImageBitmap(bitmap);
                            imageView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void saveCompleteBack(String tempDir) {
                            MyLog.i("getAd", "savePath: " + tempDir);
                        }

                        @Override
                        public void errorBack(String msg) {
                            MyLog.i("getAd", "msg: " + msg);
                        }

                        @Override
                        public void progressBack(long current, long total, long percent) {

                        }
                    });
                }
                // getNews starts as soon as this response is handled; it does not wait for the
                // image download to finish.
                getNews();
            }
        });
    }


    /**
     * The left button only closes the dialog. The right button closes it and starts the purchase
     * of the package whose map was bound when the list was built.
     */
    private void initReturnBack(String contentStr, final Map map) {
                DialogStringInfo info = new DialogStringInfo() {

                    @Override
                    public void LeftBtnClick(View v) {
                        dialogVersion.dismiss();
                    }

                    @Override
                    public void RightBtnClick(View v, String string) {
                        dialogVersion.dismiss();
                        goumaivip(map);
                    }
                };
                info.setTitle("提示");
                info.setContent(contentStr);
                // Each call replaces dialogVersion, so the handlers above always dismiss the
                // dialog created here.
                dialogVersion = CustomDialog.TwoBtnStringDialog1(MyVIPActivity.this, info, false);
                dialogVersion.show();
    }

    /**
     * Runs the local login and points checks, builds and encrypts the order, and sends it. The
     * encrypted reply is decrypted, and the payment screen opens only for a matching order that
     * still needs a cash payment.
     */
    private void goumaivip(Map map) {
        if(LoginUserManage.getInstance().getPersonalUserInfo()==null){
            showToast("请先登录");
            return;
        }
        // Blocks the order locally when the package costs more points than the user holds.
        // Example: a 500-point package and a user with 300 points show 您的积分不够 and send no request;
        // a package with 0 points always passes.
        if(Integer.parseInt(map.get("vip_integral").toString()) > LoginUserManage.getInstance().getPersonalUserInfo().getIntegral()){
            showToast("您的积分不够");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        // The order number is the formatted current time, plus 4 random characters, plus the user
        // ID. It is kept so that the reply can be matched to this request.
        String orderNos = Tool.getMyTime("yyMMddhhmmss", String.valueOf(System.currentTimeMillis())) + StringUtil.getRandomString(4) + LoginUserManage.getInstance().getPersonalUserInfo().getID();
        jsonObject.put("order_no", orderNos);
        jsonObject.put("commodity_id", StringUtil.nonEmpty(String.valueOf(map.get("vip_id"))));
        jsonObject.put("order_money", String.valueOf(map.get("vip_money")));
        // Discount and points-money are fixed at "0", pay_money repeats vip_money, and
        // pay_money_no is left empty.
        jsonObject.put("pay_discount", "0");
        jsonObject.put("pay_intage", String.valueOf(map.get("vip_integral")));
        jsonObject.put("pay_intage_money", "0");
        jsonObject.put("pay_money", String.valueOf(map.get("vip_money")));
        jsonObject.put("pay_money_no","");
        String jsonStr="";
        try {
            jsonStr = AESUtil.encryptAES(jsonObject.toJSONString(),"PLACEHOLDER_KEY1","0102030405060708");
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadingDialog.show();
        // The loading dialog shown above is closed at the end of this callback.
        InterFace.buyVip(jsonStr, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception exception) {
                // A successful reply carries its payload as an encrypted String, which is
                // decrypted below.
                if(InterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof String){
                    MyLog.i(tag,"getResult"+base.getResult());
                    String jsonString = null;
                    try {
                        jsonString = AESUtil.decryptAES(base.getResult().toString(),"PLACEHOLDER_KEY2","0102030405060708");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MyLog.i(tag,"jsonStrin"+jsonString);
                    if(jsonString==null){
                        return;
                    }
                    JSONObject jsonObject = JSONObject.parseObject(jsonString);
                    MyLog.i(tag,"jsonObject"+jsonObject.toString());
                    // Opens payment only when the decrypted pay_money is above 0.001, its order_no
                    // equals the number generated above, and pay_statu is "0". Points-only orders
                    // skip this and end with the toast.
                    if(jsonObject.getDouble("pay_money") > 0.001 && orderNos.equals(jsonObject.getString("order_no"))){
                        if("0".equals(jsonObject.getString("pay_statu"))){
                            OrderInfo orderInfo = new OrderInfo();
                            orderInfo.setOut_trade_no(String.valueOf(jsonObject.get("order_no")));
                            orderInfo.setSubject(String.valueOf(jsonObject.get("commodity_name")));
                            orderInfo.setProduct_code(String.valueOf(jsonObject.get("commodity_id")));
                            orderInfo.setTotal_amount(String.valueOf(jsonObject.get("pay_money")));//实际支付金额
                            // These fixed values, with the num extra below, are handed to
                            // OrderPayA as they stand.
                            orderInfo.setTimeout_express("12h");
                            orderInfo.setOrderNo(orderNos);
                            orderInfo.setOrderType("1");
                            orderInfo.setBody("");
                            Intent orderPayIntent = new Intent(MyVIPActivity.this,OrderPayA.class);
                            orderPayIntent.putExtra("orderInfo",orderInfo);
                            orderPayIntent.putExtra("num",2222);
                            goActivity(orderPayIntent);
                        }
                    }
                }
                // Every handled reply ends here, so the server message is shown even after the
                // payment screen has been launched.
                loadingDialog.dismiss();
                showToast(base.getMessage());
            }
        });
    }
}
