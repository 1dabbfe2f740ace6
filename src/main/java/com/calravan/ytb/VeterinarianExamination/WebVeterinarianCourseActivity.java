/*
 * Shows a veterinary course detail screen: a web page sits as the header of a pull-to-refresh
 * list, with share, course and practice buttons along the bottom. onCreate reads a WebConfigure
 * from the intent and resolves the page URL. It then requests the course record, and only a
 * successful response builds the views through initView, which loads the page and works out the
 * purchase state. getGouMaiZhuangTai and panduanzhuangtai store a numeric tag on the
 * direct_seeding button, and onClick branches on that tag. Live-room data is fetched by geturl
 * into the shared liveRoom field, which later clicks reuse instead of requesting it again.
 */
package com.calravan.ytb.VeterinarianExamination;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.InstanceEntity.VIPDataUtil;
import com.calravan.ytb.QFView.QFWebView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.TrainingCenter.LiveDetailA;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.MySelfMainActivity;
import com.calravan.ytb.activity.PurchaseTrainingActivity;
import com.calravan.ytb.activity.utilac.ShareActivity;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.LiveRoom;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogStringInfo;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 兽医执业
 * 课程详情
 * @see WebConfigure
 */
public class WebVeterinarianCourseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that onActivityResult matches; results with any other code are ignored.
     */
    private static final int WEBACTIVITY = 1111;
    private LinearLayout ll;
    private ImageView direct_seeding, train;
    private XListView listView;
    private CommonObjectAdapter adapter;
    private ImageView share;

    /**
     * Stays "" when no personal info is available; otherwise it is the user number turned into a
     * string, so a null number becomes "null".
     */
    private String loginUserNo = "";
    private WebConfigure webConfigure;
    /**
     * Built with + "", so a null type or number from the WebConfigure becomes the text "null"
     * rather than null.
     */
    private String detailType = "";
    private String no = "";
    protected Dialog dialogVersion;

    protected LiveRoom liveRoom = null;
    protected String url_shipin = "";

    /**
     * Gate for geturl: it is false while a live-room request is pending, so further calls are
     * dropped rather than queued.
     */
    private boolean is_dianji = true;

    private QFWebView headerWebView;
    private String url;

    /**
     * Backing list shared with the adapter by reference; onRefresh clears it in place so the
     * adapter sees the same object.
     */
    private List<Object> list = new ArrayList<>();
    /**
     * Feeds setPullLoadEnable in initView; while it is false, load-more stays off.
     */
    private boolean isShowReply = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = initBar(R.layout.activity_web_detail_zhishouyi);
        addContentView(contentView, params);

        if (application != null && application.getPersonalInfo() != null) {
            loginUserNo = application.getPersonalInfo().getNo() + "";
        }

        // Every later step depends on this extra; without it, onCreate sets up nothing beyond the
        // layout.
        webConfigure = (WebConfigure) getIntent().getSerializableExtra(
                "webConfigure");
        if (webConfigure != null) {
            detailType = webConfigure.getType() + "";
            no = webConfigure.getNo() + "";
            url = webConfigure.getUrl();
            Log.i("WebDetail1Activity", "detailType = " + detailType);
            // When StringUtil.checkNull reports the configured URL as null, a detail URL is built
            // from the type and number instead.
            if (StringUtil.checkNull(url)) {
                url = GlobalObject.getDetailUrl(detailType, no);
            }
            Log.i("WebDetail1Activity", "url:" + url);
            // The views are created only inside this callback, so no list, web view or button
            // listener exists until the server answers with SUCCESS and a non-null result.
            InterFaceZhao.getsingleclassliv(StringUtil.nonEmpty(webConfigure.getNo()),
                    detailType, new QFHttpInterface.RequestDataCallBack() {
                        @Override
                        public void completeback(Base returnBase,
                                                 Exception exception) {
                            if (returnBase.getCode().equals(
                                    DataRequestSynchronization.SUCCESS)) {
                                if (returnBase.getResult() != null) {
                                    Map<String, Object> map = (Map<String, Object>) returnBase.getResult();
                                    Log.i("WebDetail1Activity", "" + map.toString());
                                    Map<String, Object> info = (Map<String, Object>) map.get("t_shop_single_model");
                                    Map<String, Object> live = (Map<String, Object>) map.get("t_online_class_single");
                                    // Prices and the parent course number come from the live class
                                    // record and are copied into the shop record. Missing entries
                                    // are stored as null, so later + "" reads give "null".
                                    if (live != null) {
                                        info.put("full_cut", live.get("full_cut"));
                                        info.put("discount_rate", live.get("discount_rate"));
                                        info.put("parentno", live.get("No"));
                                    }
                                    // The merged map is copied into a new HashMap and becomes
                                    // webConfigure's info. Sharing, buying and getGouMaiZhuangTai
                                    // all read it from there.
                                    webConfigure.setInfo(new HashMap(info));
                                    initView();
                                }
                            }
                        }
                    });
            // Runs right after the request is sent, before any response. The call to geturl with
            // only is_zhibo set caches liveRoom without opening a live or practice screen.
            initTop();
            geturl(true, false, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initTop() {
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
    }

    /**
     * Called once the course record arrives. It creates the header web view, wires the list and
     * the three bottom buttons, then loads the page and computes the purchase state.
     */
    private void initView() {
        ll = (LinearLayout) findViewById(R.id.ll);
        headerWebView = new QFWebView(this);
        headerWebView.setWebLoadCompleteBlack(new QFWebView.WebLoadCompleteBlack() {
            @Override
            public void onComplete(int errorCode, String description) {
                // The container is shown only when the load callback reports 200; any other code
                // leaves its visibility unchanged.
                if (errorCode == 200) {
                    ll.setVisibility(View.VISIBLE);
                    Log.i("headerWebView", "errorCode == HttpStatus.SC_NOT_FOUND");
                }
            }
        });

        adapter = new CommonObjectAdapter(list);
        adapter.setCommonAdapterCallBack(new MyCommonAdapterCallBack());
        listView = (XListView) findViewById(R.id.list_view);
        listView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        listView.setVisibility(View.VISIBLE);
        // The web view is added as a list header, so the page scrolls together with the list rows
        // below it.
        listView.addHeaderView(headerWebView);

        listView.setPullLoadEnable(true);
        listView.setAdapter(adapter);
        listView.setXListViewListener(new MyIXListViewListener());
        share = (ImageView) findViewById(R.id.share);
        direct_seeding = (ImageView) findViewById(R.id.direct_seeding);
        train = (ImageView) findViewById(R.id.train);

        // This overrides the setPullLoadEnable(true) call above, because the later call wins.
        listView.setPullLoadEnable(isShowReply);
        share.setOnClickListener(this);
        train.setOnClickListener(this);
        direct_seeding.setOnClickListener(this);
        // Loads the resolved url field, which may be the fallback from GlobalObject.getDetailUrl
        // rather than webConfigure's own URL.
        headerWebView.loadUrl(url);
        // The button tag is set only after this runs, and possibly later through an async purchase
        // check; until then direct_seeding clicks find no tag and do nothing.
        getGouMaiZhuangTai();
    }

    /**
     * Supplies the row views for CommonObjectAdapter and lets a single row be redrawn without
     * rebinding the whole list.
     */
    private class MyCommonAdapterCallBack implements
            CommonObjectAdapter.CommonAdapterCallBack {

        @Override
        public View getItemView(List<Object> list, int position,
                                View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Four thumbnails plus margins fill the screen width: with SCREEN_WIDTH 1080, w =
            // (1080 - 60) / 4 = 255 pixels per square image.
            int w = (Config.SCREEN_WIDTH - 60) / 4;
            String DoctorNo = ((Map<String, Object>) list.get(position)).get("DoctorNo") + "";
            // The view holder pattern: a new row inflates the layout, fixes visibility and sizes
            // once, and stores its views in the tag; a recycled row just reads the holder back.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.item_post_cards_ask, null);
                vh.name = (TextView) convertView.findViewById(R.id.item_pcs_name);
                vh.time = (TextView) convertView.findViewById(R.id.item_pcs_time);
                vh.title = (TextView) convertView
                        .findViewById(R.id.item_pcs_title);
                vh.reply = (TextView) convertView.findViewById(R.id.item_pcs_reply);
                vh.head = (ImageView) convertView.findViewById(R.id.item_pcs_img);
                vh.v = (ImageView) convertView.findViewById(R.id.item_pcs_v);
                vh.ll = (LinearLayout) convertView.findViewById(R.id.item_pcs_ll);
                vh.pcsll = (LinearLayout) convertView.findViewById(R.id.item_fragement02_ll);
                vh.delete = (TextView) convertView.findViewById(R.id.item_pcs_delete);
                vh.button1 = (ImageView) convertView.findViewById(R.id.button1);
                vh.dianzanshu = (TextView) convertView.findViewById(R.id.dianzanshu);
                vh.pcsll.setVisibility(View.GONE);
                vh.reply.setVisibility(View.GONE);
                vh.ll.setVisibility(View.GONE);
                vh.button1.setVisibility(View.VISIBLE);
                vh.dianzanshu.setVisibility(View.VISIBLE);

                vh.img1 = (ImageView) convertView.findViewById(R.id.item_fragement02_img1);
                vh.img2 = (ImageView) convertView.findViewById(R.id.item_fragement02_img2);
                vh.img3 = (ImageView) convertView.findViewById(R.id.item_fragement02_img3);
                vh.img4 = (ImageView) convertView.findViewById(R.id.item_fragement02_img4);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w);
                params.setMargins(0, 0, 5, 5);
                vh.img1.setLayoutParams(params);
                vh.img2.setLayoutParams(params);
                vh.img3.setLayoutParams(params);
                vh.img4.setLayoutParams(params);
                vh.imageViews.add(vh.img1);
                vh.imageViews.add(vh.img2);
                vh.imageViews.add(vh.img3);
                vh.imageViews.add(vh.img4);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // The listener is set again on every bind, so a recycled row always carries a fresh
            // listener.
            vh.button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shows the certification prompt only when the status string parses to 0. A
                    // non-numeric status throws NumberFormatException here, and no prompt appears
                    // for other values.
                    if (Integer.parseInt(application.getPersonalInfo().getStatue()) == 0) {
                        initReturnBack2("请先通过认证，没有通过认证的用户不能使用该功能,是否认证");
                    }
                }
            });

            return convertView;
        }

        /**
         * Caches the row's child views; imageViews holds img1 to img4 in order so they can be
         * handled by index.
         */
        class ViewHolder {
            TextView name, time, title, reply, delete, dianzanshu;
            ImageView head, button1, v;
            LinearLayout ll;
            LinearLayout pcsll;
            ImageView img1;
            ImageView img2;
            ImageView img3;
            ImageView img4;
            ArrayList<ImageView> imageViews = new ArrayList<>();

        }

        /**
         * Redraws one row in place by binding it again through adapter.getView. A null view, for
         * example a row scrolled off screen, is skipped.
         */
        @Override
        public void updateListoneView(View convertview, int position) {
            if (convertview != null) {
                adapter.getView(position, convertview, listView);
            }
        }

        private void updateSingleRow(ListView listView,
                                     long info_id_liked) {

        }
    }

    /**
     * Pull-to-refresh listener: a refresh clears the rows and reloads the header page; load-more
     * does nothing.
     */
    private class MyIXListViewListener implements XListView.IXListViewListener {

        @Override
        public void onRefresh() {
            list.clear();
            headerWebView.loadUrl(url);
            // onLoad runs at once rather than after the page finishes loading, so the refresh
            // indicator stops right away.
            onLoad();
        }

        @Override
        public void onLoadMore() {
        }
    }

    int count = 10;

    /**
     * Dismisses the base class loading dialog, stops both list indicators, and stamps the refresh
     * time in the "MM-dd  HH:mm" pattern.
     */
    private void onLoad() {
        loadingDialog.dismiss();
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(Tool
                .getCurTime("MM-dd  HH:mm"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadingDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back first walks back through the web view's own history; the activity closes only
            // when there is no page to go back to or the web view was never created.
            case R.id.img_back_include_header:
                if (headerWebView != null) {
                    if (headerWebView.getWebView().canGoBack()) {
                        headerWebView.getWebView().goBack();
                    } else {
                        finishAnim();
                    }
                } else {
                    finishAnim();
                }
                break;
            // The share link is always built from type "17" and the course number, whatever this
            // course's detailType is. The merged info map is attached only when it exists.
            case R.id.share:
                Intent intent = new Intent(WebVeterinarianCourseActivity.this,
                        ShareActivity.class);
                intent.putExtra("useno", application.getPersonalInfo().getNo());
                intent.putExtra("title", webConfigure.getTitle());
                intent.putExtra("des", webConfigure.getDescribe());
                intent.putExtra("imgUrl", webConfigure.getImageUrl());
                intent.putExtra("stype", "997");
                intent.putExtra("sno", webConfigure.getNo());
                intent.putExtra("url", GlobalObject.getShareDetailUrl("17", no, null));
                if (webConfigure.getInfo() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info", webConfigure.getInfo());
                    intent.putExtras(bundle);
                }
                startActivity(intent);
                break;
            // The tag is set as an Integer, so toString gives "1" to "5". Tags 2 (bought) and 4
            // (ended) fall to default and do nothing here, and tag 3 (not started) does nothing
            // either.
            case R.id.direct_seeding:
                if (direct_seeding.getTag() != null) {
                    switch (direct_seeding.getTag().toString()) {
                        case "1":
                            Log.i("WebDetail1Activity", "" + webConfigure.getInfo().get("parentno"));
                            Intent intnet = new Intent();
                            intnet.setClass(WebVeterinarianCourseActivity.this, PurchaseTrainingActivity.class);
                            intnet.putExtra("title", "全部课程");
                            // parentno was copied from the live record's "No" in onCreate; if that
                            // record was missing, this sends the text "null".
                            intnet.putExtra("classno", webConfigure.getInfo().get("parentno") + "");
                            intnet.putExtra("bigtype", "9");
                            intnet.putExtra("lottype", "1");
                            intnet.putExtra("full_cut", "" + "");
                            intnet.putExtra("discount_rate", "" + "");
                            intnet.putExtra("backup6", "");
                            goActivity(intnet);
                            // Registers this screen with the application's activity list after
                            // opening the purchase screen.
                            application.AddActivity(this);
                            break;
                        case "3":
                            break;

                        // With a cached live room the live screen opens at once; otherwise geturl
                        // fetches the room first and opens it from its callback.
                        case "5":
                            if (liveRoom != null) {//已报名
                                jiruzhibo();
                            } else {
                                geturl(true, true, false);
                            }
                            break;
                        default:
                            break;
                    }

                }

                break;

            // Without a cached room, geturl is asked to fetch one and open the practice screen,
            // and this click returns right away.
            case R.id.train:
                if (liveRoom == null) {
                    geturl(true, false, true);
                    return;
                }
                String roomid = liveRoom.getRoomId();
                // Only a non-empty room id leads to practice; the info map and the WebConfigure
                // built here match those in geturl's practice branch.
                if (roomid != null && !roomid.equals("")) {
                    HashMap<String, Object> info = new HashMap<String, Object>();
                    info.put("no", application.getPersonalInfo().getNo());
                    info.put("type", "2");
                    info.put("sourceType", "3");
                    info.put("roomid", roomid);
                    WebConfigure webConfigure_Ask = new WebConfigure();
                    webConfigure_Ask.setType("1");
                    webConfigure_Ask.setNo(webConfigure.getNo());
                    webConfigure_Ask.setImageUrl(MCBaseAPI.IMG_URL
                            + webConfigure.getImageUrl());
                    webConfigure_Ask.setTitle(StringUtil
                            .nonEmpty(webConfigure.getTitle()));
                    webConfigure_Ask.setInfo(info);

                    Intent intent2 = new Intent(this, WebAnswerActivity.class);
                    intent2.putExtra("webConfigure", webConfigure_Ask);
                    goActivity(intent2);
                } else {
                    showToast("未找到相应练习");
                }

                break;
            default:
                break;
        }
    }


    /**
     * 跳转个人资料页面
     *
     * @param friendNo
     */
    private void goPersonalInfo(String friendNo) {
        // Opens MySelfMainActivity for the given user number.
        Intent intent = new Intent(this, MySelfMainActivity.class);
        intent.putExtra("no", friendNo);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only WEBACTIVITY results are checked, and a "yes" code in the "code" extra leads to no
        // action.
        switch (requestCode) {
            case WEBACTIVITY:
                if (data != null) {
                    String code = data.getStringExtra("code");
                    if (code != null) {
                        if (code.equals("yes")) {
                        }
                    }
                }
                break;

        }

    }

    /**
     * 弹窗提示
     */
    private void initReturnBack2(final String message) {
        // Both buttons only dismiss the dialog. They reach it through the dialogVersion field,
        // which is assigned before show(), so it is set by the time either button is clicked.
        DialogStringInfo cDialogInfo = new DialogStringInfo() {

            @Override
            public void LeftBtnClick(View v) {
                dialogVersion.dismiss();

            }

            @Override
            public void RightBtnClick(View v, String number) {
                dialogVersion.dismiss();
            }

        };
        cDialogInfo.setTitle("提示");
        cDialogInfo.setContent(message);
        // Each call replaces dialogVersion with a new dialog, so the field always holds the most
        // recent prompt.
        dialogVersion = CustomDialog.TwoBtnStringDialog_shancu(this, cDialogInfo, false);
        dialogVersion.show();
    }

    /**
     * 获取直播间信息，按需进入直播或练习
     */
    private void geturl(final boolean is_zhibo, final boolean is_bofang, final boolean is_lianxi) {

        // The flag is cleared before the request and set again at the end of the callback whatever
        // the result. For example, two quick taps on the practice button send only one request.
        if (is_dianji) {
            is_dianji = false;
            // Uses the original type and number from webConfigure, not the fallback-adjusted
            // values.
            serviceApi.getDataInfo(webConfigure.getType(), webConfigure.getNo(), new DataRequestSynchronization.RequestDataCallBack() {

                @Override
                public void completeback(Base base, Exception exception) {
                    if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {

                        if (base.getResult() != null) {
                            // Only a Map result is used. Its string form is parsed by fastjson
                            // into LiveRoom, replacing any room cached before.
                            if (base.getResult() instanceof java.util.Map) {
                                // Every caller in this class passes is_zhibo as true, so a
                                // successful Map result always refreshes liveRoom.
                                if (is_zhibo) {
                                    liveRoom = JSON.parseObject(base.getResult().toString(), LiveRoom.class);
                                    // is_bofang wins over is_lianxi; with neither set, the call
                                    // only caches the room, as in onCreate.
                                    if (is_bofang) {
                                        jiruzhibo();
                                    } else if (is_lianxi) {
                                        HashMap<String, Object> info = new HashMap<String, Object>();
                                        info.put("no", application.getPersonalInfo().getNo());

                                        info.put("type", "2");
                                        info.put("sourceType", "3");
                                        info.put("roomid", liveRoom.getRoomId());
                                        WebConfigure webConfigure_Ask = new WebConfigure();
                                        webConfigure_Ask.setType("1");
                                        webConfigure_Ask.setNo(webConfigure.getNo());
                                        webConfigure_Ask.setImageUrl(MCBaseAPI.IMG_URL
                                                + webConfigure.getImageUrl());
                                        webConfigure_Ask.setTitle(StringUtil
                                                .nonEmpty(webConfigure.getTitle()));
                                        webConfigure_Ask.setInfo(info);

                                        Intent answerIntent = new Intent(WebVeterinarianCourseActivity.this, WebAnswerActivity.class);
                                        answerIntent.putExtra("webConfigure", webConfigure_Ask);
                                        goActivity(answerIntent);
                                    }
                                }
                            }
                        }
                    }
                    // Runs on every completed callback, whether the request succeeded or not, so
                    // later clicks can fetch again.
                    is_dianji = true;
                }

            });
        }
    }

    /**
     * Sets the direct_seeding icon and tag from the price fields in info. A free course, or one
     * that is free for VIPs when VIPDataUtil.isviptimelist() is true, skips the server purchase
     * check.
     */
    public void getGouMaiZhuangTai() {
        try {
            // The price goes through float and is truncated: "0.5" becomes 0 and counts as free. A
            // missing price becomes "null", throws NumberFormatException, and is swallowed below,
            // leaving the button untagged.
            int internum = (int) Float.parseFloat(webConfigure.getInfo().get("internum") + "");
            if (internum == 0) {
                panduanzhuangtai();
            } else if (VIPDataUtil.isviptimelist()
                    && StringUtil.toFloat(webConfigure.getInfo().get("internumvip")) == 0) {
                panduanzhuangtai();
            } else {
                // Asks the server whether the shop item was bought, with item type "9". SUCCESS
                // moves on to the time-based state, and any other code marks the button for
                // buying.
                InterFace.isBuyServiceItem(webConfigure.getInfo().get("shopNo") + "", "9", new QFHttpInterface.RequestDataCallBack() {

                    @Override
                    public void completeback(Base returnBase, Exception e) {
                        if (returnBase.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                            panduanzhuangtai();
                        } else {
                            direct_seeding.setImageResource(R.drawable.detail_bottom_btn_train_1);
                            // Tag 1 makes the next direct_seeding click open the purchase screen.
                            direct_seeding.setTag(1);
                        }
                    }
                });
            }
        } catch (NumberFormatException e) {

        }
    }

    /**
     * The bought state first sets tag 2, then replaces it with 3, 4 or 5 depending on where the
     * current time falls between the course's start and end times.
     */
    private void panduanzhuangtai() {
        direct_seeding.setImageResource(R.drawable.detail_bottom_btn_train_2);
        direct_seeding.setTag(2);//已经购买点击阅读
        // A null value becomes the 4-character text "null", so it goes to the fallback below.
        String startTimenum = (String) webConfigure.getInfo().get("starttime") + "";
        String lastTimenum = (String) webConfigure.getInfo().get("endtime") + "";
        long startTime;
        // Strings of 16 characters or fewer are not parsed. The start falls back to the current
        // time, and a missing end falls back to the start.
        if (startTimenum.length() > 16) {
            startTime = Tool.getStringToDate(startTimenum);
        } else {
            startTime = System.currentTimeMillis();
        }

        long stopTime;
        if (lastTimenum.length() > 16) {
            stopTime = Tool.getStringToDate(lastTimenum);
        } else {
            stopTime = startTime;
        }
        long nowTime = System.currentTimeMillis();
        Log.i("time", "startTime:" + startTime);
        Log.i("time", "stopTime:" + stopTime);
        Log.i("time", "nowTime:" + nowTime);
        // A course counts as not started only if it begins more than 30 minutes from now. For
        // example, a start 45 minutes away gives tag 3, while a start 20 minutes away falls
        // through to the end check.
        if (startTime > nowTime + 30 * 60 * 1000) {
            //未开始
            direct_seeding.setImageResource(R.drawable.detail_bottom_btn_direct_2);
            direct_seeding.setTag(3);
        } else if (stopTime < nowTime) {
            //已结束
            direct_seeding.setImageResource(R.drawable.huifanganniu);
            direct_seeding.setTag(4);
        } else {
            //直接进入
            direct_seeding.setImageResource(R.drawable.detail_bottom_btn_direct_3);
            direct_seeding.setTag(5);
        }
    }

    public void jiruzhibo() {
        Intent intent = new Intent();
        // Uses the application's currently shown activity as the context, not this activity
        // directly.
        intent.setClass(YTBApplication.getInstance().getShowActivity(), LiveDetailA.class);
        intent.putExtra("webConfigure", webConfigure);
        intent.putExtra("No", webConfigure.getNo());
        // Passes webConfigure's own URL, not the url field, which may hold the fallback detail
        // URL.
        intent.putExtra("dataUrl", webConfigure.getUrl());
        goActivity(intent);
    }
}
