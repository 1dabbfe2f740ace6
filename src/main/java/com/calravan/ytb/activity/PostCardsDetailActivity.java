/*
 * Shows the detail of one post: the post is fetched by id, then a list is built whose header is a
 * web page of the post and whose rows are its replies, loaded in pages of ten. Every service call
 * here passes the data type "9" together with the post's ID. The bottom bar offers reply, like,
 * collect and share. Like and collect send their request and then query the state again to pick
 * the icon. One QFReplyView composer handles both top-level replies and replies to a row, and it
 * keeps unsent text and images as a draft between openings. The reply list is reloaded from its
 * first page after the header page loads, and after a reply is sent, deleted or adopted.
 */
package com.calravan.ytb.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFDialogView;
import com.calravan.ytb.QFView.QFReply.QFReplyView;
import com.calravan.ytb.QFView.QFWebView;
import com.calravan.ytb.R;
import com.calravan.ytb.adapter.PostReplyAdapter;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.PostCards;
import com.calravan.ytb.model.ShareObject;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.AdapterReplyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostCardsDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Accumulates reply rows across pages; its size also decides which page getPoatCardAskList
     * asks for next.
     */
    private List<Object> list = new ArrayList<>();
    private XListView listView;
    private PostReplyAdapter adapterList;
    protected Dialog dialogVersion;
    private LinearLayout bottomBtnLL;
    private ImageView collectionIV, shareIV, praiseIV;
    private TextView replyTV;
    private QFReplyView replyView;
    /**
     * Draft text from the last close of the composer, passed back into showPopWindow so reopening
     * restores it; cleared only after a successful send.
     */
    private String askContent;
    private List<String> askImagePaths;
    /**
     * Set only in the detail callback, and initView, initData and most handlers dereference it, so
     * the screen is built only after that request succeeds.
     */
    private PostCards postCards;
    /**
     * True while a reply page request is in flight; further calls to getPoatCardAskList are
     * dropped until the callback resets it.
     */
    private boolean isLoadingAsk = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置软键盘自适应
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        addContentView(initBar(R.layout.activity_post_cards_detail), params);
        // Closed in the detail callback whether or not the request succeeded.
        loadingDialog.show();
        String postId = getIntent().getStringExtra("postId");
        // The in-app lists hand over the post itself ("postCards") rather than its number.
        if (postId == null && getIntent().getSerializableExtra("postCards") != null) {
            postId = ((PostCards) getIntent().getSerializableExtra("postCards")).getID();
        }
        serviceApi.getDataInfo("9", "" + postId
                , new DataRequestSynchronization.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                // Only a success code with a Map result builds the screen; on any other outcome
                // the views are never initialized and only the dialog is closed.
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof Map) {
                    Map map = (Map) base.getResult();
                    // The result map is turned back into text with toString and parsed into a
                    // PostCards.
                    postCards = JSON.parseObject(map.toString(), PostCards.class);
                    // initView must run first because initData shows bottomBtnLL, which initView
                    // looks up.
                    initView();
                    initData();
                    MyLog.i(tag, "map:" + map.toString());
                }
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void initView() {
        infor.setText("");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        right_img.setVisibility(View.GONE);
        adapterList = new PostReplyAdapter(this, "9", postCards);
        // Row actions come back here: a second-level reply opens the composer with the row's map
        // as its target, while delete and adopt use the row's askId.
        adapterList.setReplyTwoLeveListener(new AdapterReplyView.ReplyTwoLeveListener() {
            @Override
            public void replyTwoLeve(Map map) {
                // The row map is handed to the composer so closeView later receives it as object
                // and can read doctorNo and askId from it.
                replyView.showPopWindow(askContent, askImagePaths, map);
            }
        });
        adapterList.setDeleteReplyListener(new AdapterReplyView.DeleteReplyListener() {
            @Override
            public void deleteReply(Map map) {
                deleteAsk("" + map.get("askId"));
            }
        });
        adapterList.setAdoptReplyListener(new AdapterReplyView.AdoptReplyListener() {
            @Override
            public void adoptReply(Map map) {
                postAdoptAsk("" + map.get("askId"));
            }
        });
        bottomBtnLL = (LinearLayout) findViewById(R.id.bottom_btn_ll);
        // Kept hidden until initData has a loaded post and shows it.
        bottomBtnLL.setVisibility(View.GONE);
        replyTV = (TextView) findViewById(R.id.reply_tv);
        replyTV.setOnClickListener(this);
        praiseIV = (ImageView) findViewById(R.id.praise_iv);
        praiseIV.setOnClickListener(this);
        collectionIV = (ImageView) findViewById(R.id.collection_iv);
        collectionIV.setOnClickListener(this);
        shareIV = (ImageView) findViewById(R.id.share_iv);
        shareIV.setOnClickListener(this);
        listView = (XListView) findViewById(R.id.detail_list);
        // The header is created here, and its page-load callback triggers the first fetch of
        // replies.
        listView.addHeaderView(getHeadView());
        // Turned off again by getPoatCardAskList once the loaded rows reach the server's total.
        listView.setPullLoadEnable(true);
        listView.setAdapter(adapterList);
        listView.setXListViewListener(new MyIXListViewListener());
        replyView = new QFReplyView(this);
        replyView.setMaxContentLength(500);
        replyView.setMaxImageCount(4);
        replyView.setCallBack(new QFReplyView.CloseViewListener() {
            @Override
            public void closeView(int type, String content, List<String> imagePaths, Object object) {
                MyLog.i("closeView", "type:" + type);
                MyLog.i("closeView", "content:" + content);
                MyLog.i("closeView", "imagePaths:" + imagePaths);
                MyLog.i("closeView", "object:" + object);
                askContent = content;
                askImagePaths = imagePaths;
                // type 2: the reply is to be sent
                if (type == 2) {
                    String doctorNo = "";
                    String askId = "";
                    // object is null when the composer was opened from the bottom reply text, so
                    // doctorNo and askId stay empty strings for a top-level reply.
                    if (object != null) {
                        Map map = (Map) object;
                        doctorNo = "" + map.get("doctorNo");
                        askId = "" + map.get("askId");
                    }
                    loadingDialog.show();
                    // Sends an empty user number when nobody is logged in. The content is trimmed,
                    // and imagePaths must really be an ArrayList for the cast to succeed.
                    serviceApi.insertAsk("9", postCards.getID(),
                            LoginUserManage.getInstance().getPersonalUserInfo() != null ? LoginUserManage.getInstance().getPersonalUserInfo().getNo() : ""
                            , content.trim(), doctorNo, askId, (ArrayList<String>) imagePaths, new DataRequestSynchronization.RequestDataCallBack() {
                        @Override
                        public void completeback(Base base, Exception e) {
                            loadingDialog.dismiss();
                            // On success the list is reloaded from page 0 and the draft is
                            // cleared; on failure the draft stays for the next opening.
                            if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                                getPoatCardAskList(false);
                                askContent = "";
                                askImagePaths = null;
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Queries the like and collect state to set the two bottom icons, then reveals the bar.
     */
    private void initData() {
        if (postCards == null) {
            return;
        }
        getlikesdz(postCards.getID(), application.getPersonalInfo().getNo());
        isCollection();
        bottomBtnLL.setVisibility(View.VISIBLE);
    }

    /**
     * Ends both pull states and stamps the refresh time; called after every reply page request,
     * successful or not.
     */
    private void onLoad() {
        loadingDialog.dismiss();
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
    }

    /**
     * Builds a JSON of dataType, dataNo and shareUserNo, AES-encrypts it and appends it as the
     * text parameter of the post page URL. If encryption throws, text stays "" and the page loads
     * with an empty text parameter. The web view is returned for use as the list header.
     */
    private View getHeadView() {
        String userNo = LoginUserManage.getInstance().getPersonalUserInfo() != null ? LoginUserManage.getInstance().getPersonalUserInfo().getNo() : "";
        Map<String, Object> map = new HashMap<>();
        map.put("dataType", "9");
        map.put("dataNo", postCards.getID());
        map.put("shareUserNo", userNo);
        JSONObject jsonObject = new JSONObject(map);
        String text = "";
        try {
            text = AESUtil.encryptAES(jsonObject.toJSONString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String currentUrl = MCBaseAPI.ROOT_URL + "/appPage/posthtml/postDetail.html?ID=" + postCards.getID() + "&text=" + text;
        QFWebView webView;
        webView = new QFWebView(this);
        webView.setShowBigImageType(0);
        webView.loadUrl(currentUrl);
        webView.setWebLoadCompleteBlack(new QFWebView.WebLoadCompleteBlack() {
            @Override
            public void onComplete(int originalUrlResultCode, String originalUrlContent) {
                // Replies are first requested only when the page answers with HTTP 200.
                if (originalUrlResultCode == 200) {
                    getPoatCardAskList(false);
                }

            }
        });
        return webView;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.reply_tv:
                // A null target means a top-level reply to the post.
                replyView.showPopWindow(askContent, askImagePaths, null);
                break;
            case R.id.praise_iv:
                // The dialog is closed later, in getlikesdz's callback.
                loadingDialog.show();
                approve_of(postCards.getID(), application.getPersonalInfo().getNo());
                break;
            case R.id.collection_iv:
                collection();
                break;
            case R.id.share_iv:
                //分享的地址
                String url = MCBaseAPI.ROOT_URL + "/appPage/sharePage/posthtml/postDetail.html?ID=" + postCards.getID();
                ShareObject shareObject = new ShareObject();
                shareObject.setTitle(postCards.getTitle());
                shareObject.setDescribe(postCards.getDescription());
                shareObject.setImageUrl(MCBaseAPI.IMG_URL + postCards.getImgurl1());
                shareObject.setShareType("9");
                shareObject.setShareContentNo(postCards.getID());
                shareObject.setUrl(url);
                shareObject.setShareItems("微信,朋友圈,讨论群,关注的人,");
                Intent intent = new Intent(PostCardsDetailActivity.this, ShareA.class);
                intent.putExtra("shareObject", shareObject);
                startActivity(intent);
                break;
            case R.id.img_back_include_header:
                finishAnim();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the like request and then, whatever its result, re-reads the like state so the icon
     * matches the server.
     */
    private void approve_of(final String postId, final String userNo) {
        serviceApi.uploadFabulous("9", postId, null, new DataRequestSynchronization.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                getlikesdz(postId, userNo);
            }

        });
    }

    private void getlikesdz(String postId, String userNo) {
        serviceApi.isFabulous("9", postId, null, userNo, new DataRequestSynchronization.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                    // Only a count equal to the string "1" shows the liked icon; any other value
                    // shows the plain one.
                    if (((Map) base.getResult()).get("count").equals("1")) {
                        praiseIV.setImageBitmap(BitmapFactory.decodeResource(
                                getResources(), R.drawable.dianzan_cl_xiao));
                    } else {
                        praiseIV.setImageBitmap(BitmapFactory.decodeResource(
                                getResources(), R.drawable.dianzanz_xaio));
                    }
                }
                // Closes the dialog opened by the praise click, even when the code is not success.
                loadingDialog.dismiss();
            }

        });
    }

    //收藏
    private void collection() {
        // Closed by isCollection's callback once the new state has been read.
        loadingDialog.show();
        serviceApi.uploadCollection("9",
                postCards.getID(), postCards.getTitle(), null, new DataRequestSynchronization.RequestDataCallBack() {
                    @Override
                    public void completeback(Base base,
                                             Exception e) {
                        isCollection();
                    }

                });
    }

    /**
     * Reads whether the post is collected and sets the icon; a count of "1" selects the clicked
     * icon.
     */
    private void isCollection() {
        serviceApi.isCollection("9",
                postCards.getID(), new DataRequestSynchronization.RequestDataCallBack() {
                    @Override
                    public void completeback(Base base,
                                             Exception e) {

                        if (base.getCode().equals("success")) {
                            if (base.getResult() instanceof Map) {
                                Map map = (Map) base.getResult();
                                if (map.get("count").equals("1")) {
                                    collectionIV.setImageBitmap(BitmapFactory.decodeResource(
                                            getResources(), R.drawable.shoucangclick));
                                } else {
                                    collectionIV.setImageBitmap(BitmapFactory.decodeResource(
                                            getResources(), R.drawable.shoucang));
                                }
                            }
                        }
                        // Runs for every outcome, so a failed query still ends the loading state.
                        closeLoadingDialog();
                    }

                });
    }

    /**
     * When isLoadMore is false the rows are cleared first, so page 0 is requested. The page index
     * is list.size()/10: with 25 rows loaded, page 2 is asked for. Calls are skipped while the
     * activity is finishing, before the post has loaded, or while another page is loading.
     */
    private void getPoatCardAskList(final boolean isLoadMore) {
        if (!isFinishing() && postCards != null && !isLoadingAsk) {
            isLoadingAsk = true;
            loadingDialog.show();
            if (!isLoadMore) {
                list.clear();
            }
            serviceApi.getAsk("9", postCards.getID(), (list.size() / 10), 10, new DataRequestSynchronization.RequestDataCallBack() {
                @Override
                public void completeback(Base base, Exception e) {
                    if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof List) {
                        list.addAll((List<Object>) base.getResult());
                        // getCount is the server's total; for example, with a total of 23, after
                        // the third page the list holds 23 rows and pull-up loading is switched
                        // off.
                        if (base.getCount() <= list.size()) {
                            listView.setPullLoadEnable(false);
                        } else {
                            listView.setPullLoadEnable(true);
                        }
                        adapterList.updateListView(list);
                    }
                    // The flag is reset and the indicators stopped even when the request failed,
                    // so later pulls can run again.
                    isLoadingAsk = false;
                    onLoad();
                }
            });
        }
    }

    //采纳
    private void postAdoptAsk(final String adoptAskId) {
        // On a success code with a Map result, records the adopted reply on the local post and
        // reloads the list from the start.
        serviceApi.postAdoptAsk(postCards.getID(), adoptAskId, new DataRequestSynchronization.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (base.getCode().equals(DataRequestSynchronization.SUCCESS) && base.getResult() != null && base.getResult() instanceof Map) {
                    postCards.setAdoptAskId(adoptAskId);
                    getPoatCardAskList(false);
                }
            }
        });
    }

    //删除问答
    private void deleteAsk(final String postCardsAskid) {
        String title = "提示";
        String content = "确定删除除回复吗？";
        // Only the button whose label equals "删除" proceeds, so the label array and this comparison
        // must stay in step.
        QFDialogView.showAialog(title, content, new String[]{"取消", "删除"}, new QFDialogView.BtnClick() {
            @Override
            public void btnClick(Dialog dialog, View v, String b) {
                dialog.dismiss();
                if (b.equals("删除")) {
                    loadingDialog.show();
                    serviceApi.deleteAsk("9", postCardsAskid,
                            application.getPersonalInfo().getNo(), new DataRequestSynchronization.RequestDataCallBack() {
                                @Override
                                public void completeback(Base base, Exception e) {
                                    // Success reloads the list from page 0; any other code shows
                                    // the server's message.
                                    if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                                        getPoatCardAskList(false);
                                    } else {
                                        showToast(base.getMessage());
                                    }
                                    loadingDialog.dismiss();
                                }
                            });
                }
            }
        });
    }

    /**
     * Pull-down reloads from the first page; pull-up appends the next page of ten.
     */
    private class MyIXListViewListener implements XListView.IXListViewListener {

        @Override
        public void onRefresh() {
            getPoatCardAskList(false);
        }

        @Override
        public void onLoadMore() {
            getPoatCardAskList(true);
        }

    }
}
