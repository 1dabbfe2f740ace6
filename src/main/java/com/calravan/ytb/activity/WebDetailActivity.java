/*
 * Shows a detail page whose body is a web view placed as the header of a pull-to-refresh list,
 * with a paged list of replies below it and a reply composer. onCreate reads a WebConfigure from
 * the intent and, depending on its type, either builds the view at once or first fetches the
 * item's info. A type "13" item whose info marks it as an external link is handed to WebViewA
 * instead. Replies are loaded in pages of ten into a shared list. onResume and onPause report how
 * long the page stayed visible.
 */
package com.calravan.ytb.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFReply.QFReplyView;
import com.calravan.ytb.QFView.QFWebView;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.adapter.AskAdapter;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;
import com.calravan.ytb.view.AdapterReplyView;
import com.calravan.ytb.view.DetailBottomToolView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebDetailActivity extends BaseActivity implements View.OnClickListener {
    private WebConfigure webConfigure;
    private QFWebView headerWebView;
    private DetailBottomToolView bottomToolView;
    private AskAdapter replyAdapter;
    private XListView listView;
    private QFReplyView replyView;
    protected Dialog dialogVersion;
    /**
     * Type code from the WebConfigure; it chooses the loading path, whether replies are shown and
     * which reply endpoint getData calls.
     */
    private String detailType = "";//详情类型
    private String no = "";
    private String url;
    /**
     * Reply entries across all loaded pages; a refresh clears it and a load-more appends to it,
     * and the adapter is handed this same list.
     */
    private final List<Object> list = new ArrayList<Object>();
    /**
     * Draft text and images kept from the last composer close, so reopening the composer restores
     * an unsent reply.
     */
    private String askContent;
    private List<String> askImagePaths;

    /**
     * Gates reply loading and the load-more footer; set from the type in onCreate, or after a type
     * "13" item turns out not to be an external link.
     */
    private boolean isShowReply = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.activity_web_detail1), params);
        // When no configure is passed, none of the setup below runs, not even the back button
        // wiring, and detailDurationRecord sends nothing.
        webConfigure = (WebConfigure) getIntent().getSerializableExtra("webConfigure");
        if (webConfigure != null) {
            detailType = webConfigure.getType();
            no = webConfigure.getNo();
            url = webConfigure.getUrl();
            Log.i("WebDetail1Activity", "detailType = " + detailType);
            // When StringUtil.checkNull holds for the configure's url, the page address is built
            // from the type and number instead.
            if (StringUtil.checkNull(url)) {
                url = GlobalObject.getDetailUrl(detailType, no);
            }
            Log.i("WebDetail1Activity", "url:" + url);
            if (detailType.equals("12") ||
                    detailType.equals("9") ||
                    detailType.equals("3") ||//科普文章 显示回复
                    detailType.equals("32")//病例问诊 显示回复
            ) {
                isShowReply = true;
            }
            switch (detailType) {
                case "13"://通知
                    // The view is built only after this request succeeds with a Map result; on any
                    // other outcome initView never runs and the list stays unset.
                    serviceApi.getDataInfo(webConfigure.getType(), webConfigure.getNo(), new DataRequestSynchronization.RequestDataCallBack() {
                        @Override
                        public void completeback(Base base, Exception ex) {
                            if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                                if (base.getResult() instanceof Map && base.getResult() != null) {
                                    if (base.getResult() instanceof Map) {
                                        Map info = (Map) base.getResult();
                                        webConfigure.setInfo(new HashMap<String, Object>(info));
                                        // Activitytype "4" redirects: Remark1 becomes both the
                                        // page and share url, WebViewA is started with the updated
                                        // configure, and this activity finishes.
                                        if (String.valueOf(info.get("Activitytype")).equals("4")) {//类型为外链
                                            webConfigure.setUrl(String.valueOf(info.get("Remark1")));
                                            webConfigure.setShareUrl(String.valueOf(info.get("Remark1")));
                                            url = webConfigure.getUrl();
                                            Intent intent = new Intent();
                                            intent.setClass(WebDetailActivity.this, WebViewA.class);
                                            intent.putExtra("webConfigure", webConfigure);
                                            YTBApplication.getInstance().getShowActivity().startActivity(intent);
                                            finish();
                                            return;
                                        } else {
                                            isShowReply = true;
                                            initView();
                                        }
                                    }
                                }
                            }
                        }
                    });
                    break;
                case "32"://病例问诊
                case "33"://知识学习
                case "34"://病例会诊
                case "43"://开方会诊
                case "45"://开方问诊
                    // These types skip the info request, so webConfigure carries no fetched info
                    // map when the view is built.
                    initView();//无需验证直接加载
                    break;
                default:
                    serviceApi.getDataInfo(webConfigure.getType(), webConfigure.getNo(), new DataRequestSynchronization.RequestDataCallBack() {
                        @Override
                        public void completeback(Base base, Exception ex) {
                            if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                                if (base.getResult() instanceof Map && base.getResult() != null) {
                                    if (base.getResult() instanceof Map) {
                                        Map info = (Map) base.getResult();
                                        webConfigure.setInfo(new HashMap<String, Object>(info));
                                        initView();
                                    }
                                }
                            }
                        }
                    });
                    break;
            }
            initTop();
        }
    }


    /**
     * Start of the current visible period in milliseconds; zero while paused.
     */
    public long intoTime = 0;

    @Override
    protected void onResume() {
        super.onResume();
        intoTime = System.currentTimeMillis();
        // intoTime was set just above, so the type 0 report carries a duration near zero.
        detailDurationRecord(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports type 1 with the time spent since onResume, e.g. resumed at 1000 and paused at
        // 6000 gives 5000 ms, then clears the start.
        detailDurationRecord(1);
        intoTime = 0;
    }

    private void initTop() {
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
    }

    /**
     * Builds every view the activity uses, so replyView, listView and headerWebView stay null
     * until this runs; it ends by loading the page url.
     */
    private void initView() {
        headerWebView = new QFWebView(this);
        headerWebView.setWebConfigure(webConfigure);
        headerWebView.setWebLoadCompleteBlack(new QFWebView.WebLoadCompleteBlack() {
            @Override
            public void onComplete(int state, String url) {
                // Reply loading is triggered from here: only when the header reports state 404 and
                // replies are enabled does the first page get fetched.
                if (state == 404) {
                    if (isShowReply) {
                        getData(1);
                    }
                }
                Log.i("WebDetail1Activity", "url = " + url);
            }
        });

        //初始化回复列表
        replyAdapter = new AskAdapter(this, webConfigure.getType());
        // A second-level reply opens the composer with the current draft plus the parent entry's
        // map.
        replyAdapter.setReplyTwoLeveListener(new AdapterReplyView.ReplyTwoLeveListener() {
            @Override
            public void replyTwoLeve(Map info) {
                replyView.showPopWindow(askContent, askImagePaths, info);
            }
        });
        replyAdapter.setDeleteReplyCompleteListener(new AskAdapter.DeleteReplyCompleteListener() {
            @Override
            public void deleteReplyComplete(Base base) {
                // A successful delete reloads the first page so the removed entry disappears;
                // otherwise the server message is shown.
                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                    getData(1);
                } else {
                    showToast(base.getMessage());
                }
            }
        });

        listView = (XListView) findViewById(R.id.list_view);
        listView.setPullLoadEnable(false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        listView.setLayoutParams(params);
        listView.setVisibility(View.VISIBLE);
        // The web view is added as a header before the adapter is set, as ListView requires for
        // header views.
        listView.addHeaderView(headerWebView);
        listView.setAdapter(replyAdapter);
        listView.setXListViewListener(new MyIXListViewListener());
        // Load-more is first switched off above and then left on only when this item shows
        // replies.
        listView.setPullLoadEnable(isShowReply);

        bottomToolView = (DetailBottomToolView) findViewById(R.id.tools_btn_view);
        bottomToolView.setWebConfigure(webConfigure);

        //初始化添加回复
        replyView = new QFReplyView(this);
        replyView.setMaxContentLength(500);
        replyView.setMaxImageCount(4);
        //添加回帖的回调
        replyView.setCallBack(new QFReplyView.CloseViewListener() {
            @Override
            public void closeView(int state, String content, List<String> imagePaths, Object o) {
                MyLog.i("closeView", "type:" + state);
                MyLog.i("closeView", "content:" + content);
                MyLog.i("closeView", "imagePaths:" + imagePaths);
                MyLog.i("closeView", "object:" + o);
                askContent = content;
                askImagePaths = imagePaths;
                // Every close stores the draft; only state 2 submits it.
                if (state == 2) {
                    String doctorNo = "", askId = "";
                    // Without an object this is a direct reply; with one, missing keys become the
                    // text "null" through String.valueOf.
                    if (o != null) {
                        Map object = (Map) o;
                        doctorNo = String.valueOf(object.get("doctorNo"));
                        askId = String.valueOf(object.get("askId"));
                    }
                    loadingDialog.show();
                    //doctorNo不为null时，表示追问医生，其他为直接回复该条会诊
                    serviceApi.insertAsk(webConfigure.getType(), webConfigure.getNo(), LoginUserManage.getInstance().getPersonalUserInfo().getNo(), content.trim(), doctorNo, askId, (ArrayList<String>) imagePaths, new DataRequestSynchronization.RequestDataCallBack() {
                        @Override
                        public void completeback(Base base, Exception e) {
                            loadingDialog.dismiss();
                            if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                                getData(1);//刷新数据
                                // The draft is cleared only on success, so a failed post keeps the
                                // text and images for another try.
                                askContent = "";
                                askImagePaths = null;
                            }
                        }
                    });
                }
            }
        });
        headerWebView.loadUrl(url);
    }

    /**
     * Ends any visible loading state; it runs before each reply response is inspected, so the
     * spinner stops even on failure.
     */
    private void onLoad() {
        loadingDialog.dismiss();
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadingDialog.dismiss();
    }

    /**
     * Page size for reply requests.
     */
    int count = 10;

    /**
     * type 1 reloads the first page and replaces the list; type 2 fetches the next page and
     * appends.
     */
    public void getData(final int type) {
        loadingDialog.show();
        // The start is a page index, not an item offset: with 20 items loaded and count 10, the
        // next request asks for page 2.
        int startIndex = type == 2 ? list.size() / count : 0;
        // Case consultations use their own list endpoint; other types use getAsk, whose arguments
        // come in a different order.
        if (detailType.equals("32")) {
            serviceApi.gethospcaseasklist(startIndex, count, no, new DataRequestSynchronization.RequestDataCallBack() {
                @Override
                public void completeback(Base base, Exception e) {
                    onLoad();
                    if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                        if (base.getResult() != null && base.getResult() instanceof List) {
                            Log.i("setXListViewListener", "base.getCode() == " + base.getResult());
                            if (type == 1) {
                                list.clear();
                            }
                            list.addAll((List) base.getResult());
                            replyAdapter.updateListView(list);
                        }
                        // Load-more stays enabled while fewer entries are held than the server
                        // total, e.g. 20 of 25 keeps it on, 30 of 25 turns it off.
                        listView.setPullLoadEnable(!(list.size() >= base.getCount()));
                    }
                }
            });
        } else {
            serviceApi.getAsk(detailType, no, startIndex, count, new DataRequestSynchronization.RequestDataCallBack() {
                @Override
                public void completeback(Base base, Exception e) {
                    onLoad();
                    if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                        MyLog.i(tag, "getResult:" + base.getResult());
                        if (base.getResult() != null && base.getResult() instanceof List) {
                            if (type == 1) {
                                list.clear();
                            }
                            list.addAll((List) base.getResult());
                            replyAdapter.updateListView(list);
                        }
                        listView.setPullLoadEnable(!(list.size() >= base.getCount()));
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_include_header:
                if (headerWebView != null) {
                    // Back steps through the web view's history first and only leaves the activity
                    // when there is none.
                    if (headerWebView.getWebView().canGoBack()) {
                        headerWebView.getWebView().goBack();
                    } else {
                        finishAnim();
                    }
                } else {
                    finishAnim();
                }
                break;
        }
    }

    private class MyIXListViewListener implements XListView.IXListViewListener {
        @Override
        public void onRefresh() {
            list.clear();
            replyAdapter.notifyDataSetChanged();
            headerWebView.loadUrl(url);
            if (isShowReply) {
                listView.setPullLoadEnable(true);
            }
            // Called right away so the refresh indicator stops without waiting for the page load.
            onLoad();
        }

        @Override
        public void onLoadMore() {
            getData(2);
        }
    }

    /**
     * 回复贴子
     */
    public void huiFuPinLuo() {
        // Opens the composer for a top-level reply; relies on initView having created replyView.
        replyView.showPopWindow(askContent, askImagePaths, null);
    }

    /**
     * 刷新web数据
     */
    public void shuaxinweb() {
        // Reloads the header page for every type except "32".
        if (!detailType.equals("32")) {
            headerWebView.loadUrl(url);
        }
    }

    /**
     * 详情停留时间统计上传
     */
    public void detailDurationRecord(int type) {
        if (webConfigure == null) {
            return;
        }
        // Sends the type and number with the event code as text and the elapsed time since
        // intoTime; a zero intoTime would make this the full current timestamp.
        InterFace.detailDurationRecord(webConfigure.getType(), webConfigure.getNo(), String.valueOf(type), System.currentTimeMillis() - intoTime, null);
    }

}
