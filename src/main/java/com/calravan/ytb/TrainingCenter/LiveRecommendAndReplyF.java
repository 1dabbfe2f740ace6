/*
 * A fragment for the live-session detail screen that lays out one XListView whose headers are a
 * recommendation block (a series strip plus a teacher strip) and a web detail page, with paged
 * question-and-answer items below them. Everything is driven by the liveInfo map given to the
 * constructor, which derives roomId from info.liveId before onCreateView runs initView and then
 * showData. showData fills the strips, loads the detail page and queries the collection state, and
 * the page's load-complete callback triggers the first comment fetch. Posting through QFReplyView
 * calls insertAsk and then reloads the comments. askDatas, isLoadingAsk and the
 * askContent/askImagePaths draft are shared across these callbacks.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.QFReply.QFReplyView;
import com.calravan.ytb.QFView.QFWebView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.ReportA;
import com.calravan.ytb.activity.ShareA;
import com.calravan.ytb.adapter.AskAdapter;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.ShareObject;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFace3;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.setView.HorizontalSetView;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;
import com.calravan.ytb.view.AdapterReplyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播详情->推荐与评论布局
 */
public class LiveRecommendAndReplyF extends BaseFragment implements View.OnClickListener {
    /**
     * Keys read from this map are "info" (a Map with liveId, liveName and liveImage),
     * "teacherList" and "seriseList"; when the map is null, showData returns at once and roomId
     * stays null.
     */
    private final Map liveInfo;
    private HorizontalSetView horizontalSetView;
    private TeacherSetView teacherSetView;
    private LinearLayout recommendViewLL;
    private XListView listView;
    private AskAdapter replyAdapter;
    private QFReplyView replyView;
    private QFWebView webView;
    private QFImageView collectionBtn;
    private View view;
    /**
     * Holds every comment page loaded so far; its size decides which page getAskData requests
     * next, so it must contain exactly the rows that were fetched.
     */
    private final List<Object> askDatas = new ArrayList<>();

    /**
     * roomId is built with String.valueOf, so an "info" map without liveId gives the string "null"
     * rather than a null reference.
     */
    public LiveRecommendAndReplyF(Map liveInfo) {
        this.liveInfo = liveInfo;
        if (liveInfo != null && liveInfo.get("info") != null) {
            this.roomId = String.valueOf(((Map) liveInfo.get("info")).get("liveId"));
        }
        MyLog.i(tag, "liveInfo: " + liveInfo);
        MyLog.i(tag, "roomId: " + roomId);
    }

    /**
     * Blocks overlapping comment requests; only the getAsk callback clears it again.
     */
    private boolean isLoadingAsk = false;
    /**
     * Set on SCROLL_STATE_TOUCH_SCROLL and cleared on SCROLL_STATE_IDLE, so a fling keeps the
     * value of the drag that started it and onScroll reports only scrolling begun by a touch.
     */
    private boolean isScroll = false;

    private OnChangedViewListener onChangedViewListener;
    private OnSelectLiveListener onSelectLiveListener;
    private VideoDetailItemView.SelectOnClick selectTeacherOnClick;
    /**
     * Key for every request in this fragment; a post from the reply popup is dropped while it is
     * null.
     */
    private String roomId;
    /**
     * Created on the first empty result and reused afterwards as a removable list header.
     */
    private TextView notRelpyTV; // 没有评论

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.f_live_recommend_reply, null);
        // initView looks views up inside the inflated layout, so view has to be assigned first.
        initView();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initView() {
        horizontalSetView = new HorizontalSetView(getActivity());
        horizontalSetView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        horizontalSetView.getLineLL().setVisibility(View.VISIBLE);
        horizontalSetView.setSelectOnClick(new HorizontalSetView.SelectOnClick() {
            @Override
            public void titleOnClick() {

            }

            @Override
            public void videoOnClick(View v, Object object) {
                MyLog.i("videoOnClick", "object: " + object);
                if (onSelectLiveListener == null) {
                    return;
                }
                if (object == null) {
                    return;
                }
                // Items that are not Maps carry no liveId or liveEndTime and are ignored.
                if (object instanceof Map == false) {
                    return;
                }
                Map map = (Map) object;
                // When the value derived from liveEndTime is below the current millisecond time,
                // the replay record is requested and played. Otherwise the listener is asked to
                // switch to that live by its liveId.
                long second = TimeUtil.stringDate2Sec(String.valueOf(map.get("liveEndTime")), null);
                if (second < System.currentTimeMillis()) {
                    InterFaceZhao.getdeamonlive(application.getPersonalInfo().getNo(), String.valueOf(map.get("liveId")), new QFHttpInterface.RequestDataCallBack() {
                        @Override
                        public void completeback(Base result, Exception exception) {
                            loadingDialog.show();
                            if (result.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                                Map maps = (Map) result.getResult();
                                MyLog.i(tag, "playback：" + maps);
                                if (maps != null) {
                                    // The replay opens in VideoPlayerlA with a WebConfigure
                                    // holding the image URL (IMG_URL prefixed), name, No and type
                                    // "15"; a null result map shows the server message instead.
                                    WebConfigure webConfigure = new WebConfigure();
                                    webConfigure.setImageUrl(MCBaseAPI.IMG_URL + maps.get("img"));
                                    webConfigure.setTitle(StringUtil.nonEmpty(maps.get("name")));
                                    webConfigure.setNo(StringUtil.nonEmpty(maps.get("No")));
                                    webConfigure.setType("15");
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), VideoPlayerlA.class);
                                    intent.putExtra("webConfigure", webConfigure);
                                    goActivity(intent);
                                } else {
                                    showToast(result.getMessage());
                                }
                            } else {
                                showToast(result.getMessage());
                            }
                            loadingDialog.dismiss();
                        }
                    });
                } else {
                    onSelectLiveListener.onSelectLive(String.valueOf(map.get("liveId")));
                }
            }
        });

        // Teacher clicks are forwarded to selectTeacherOnClick only when one has been set, so
        // clicks before setSelectTeacherOnClick are dropped.
        teacherSetView = new TeacherSetView(getActivity());
        teacherSetView.getLineLL().setVisibility(View.VISIBLE);
        teacherSetView.setSelectOnClick(new VideoDetailItemView.SelectOnClick() {
            @Override
            public void titleOnClick() {
                if (selectTeacherOnClick != null) {
                    selectTeacherOnClick.titleOnClick();
                }
            }

            @Override
            public void videoOnClick(Object object) {
                MyLog.i("videoOnClick", "object: " + object);
                if (selectTeacherOnClick != null) {
                    selectTeacherOnClick.videoOnClick(object);
                }
            }
        });

        // AbsListView.LayoutParams is used because this container becomes a ListView header, and
        // list children carry that params type.
        recommendViewLL = new LinearLayout(getActivity());
        recommendViewLL.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        recommendViewLL.setOrientation(LinearLayout.VERTICAL);
        recommendViewLL.addView(horizontalSetView);
        recommendViewLL.addView(teacherSetView);


        webView = new QFWebView(getActivity());
        webView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        webView.setShowBigImageType(-1);
        webView.setWebLoadCompleteBlack(new QFWebView.WebLoadCompleteBlack() {
            @Override
            public void onComplete(int code, String description) {
                MyLog.i(tag, "webView : onComplete : " + code);
                MyLog.i(tag, "webView : onComplete : " + description);
                // The first comment load waits for the detail page; every later page completion
                // reloads the comments from the first page, because false clears askDatas.
                getAskData(false);
            }
        });

        replyAdapter = new AskAdapter(getActivity(), "17");
        replyAdapter.setReplyTwoLeveListener(new AdapterReplyView.ReplyTwoLeveListener() {
            @Override
            public void replyTwoLeve(Map map) {
                // Reopens the popup with the current draft and the tapped comment map, which comes
                // back as the object argument of closeView and supplies doctorNo and askId.
                replyView.showPopWindow(askContent, askImagePaths, map);
            }
        });
        replyAdapter.setDeleteReplyCompleteListener(new AskAdapter.DeleteReplyCompleteListener() {
            @Override
            public void deleteReplyComplete(Base result) {
                // After a successful delete the list is rebuilt from page zero so the removed row
                // disappears.
                if (BaseInterFace.SUCCESS.equals(result.getCode())) {
                    getAskData(false);
                } else {
                    showToast(result.getMessage());
                }
            }
        });

        listView = (XListView) view.findViewById(R.id.list_view);
        listView.setAdapter(replyAdapter);
        // Headers appear in the order they are added: recommendations, then the web page, then the
        // empty-comments note when it is present.
        listView.addHeaderView(recommendViewLL);// 推荐列表添加到listView的第一个位置
        listView.addHeaderView(webView);// webView添加在推荐列表之后

        listView.setPullRefreshEnable(false);// 不允许下拉刷新
        // Load-more starts disabled; getAskData turns it on only while the server reports more
        // rows than are loaded.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Appends the next page; the isLoadingAsk guard drops the call if a request is
                // still running.
                getAskData(true);
            }
        });
        listView.setOnScrollListener(new XListView.OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                MyLog.i("onScroll", "scrollState: " + scrollState);
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 活跃点击
                        isScroll = true;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 停滞
                        isScroll = false;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                MyLog.i("onScroll", "firstVisibleItem: " + firstVisibleItem);
                MyLog.i("onScroll", "visibleItemCount: " + visibleItemCount);
                MyLog.i("onScroll", "totalItemCount: " + totalItemCount);
                if (isScroll == false) {
                    return;
                }
                // The checks run in order. For example, firstVisibleItem 2 with three items
                // visible reports 3, and reaching the last item also reports 3. firstVisibleItem 1
                // reports 1, firstVisibleItem 2 with a single visible item falls through and
                // reports 2, and firstVisibleItem 5 above the bottom reports nothing.
                if (firstVisibleItem == 2 && visibleItemCount > 1) {// 第3条目显示的时候
                    onChangedViewListener.onChangedView(3);
                    return;
                }
                if (visibleItemCount + firstVisibleItem == totalItemCount) {// 滚动到底部
                    onChangedViewListener.onChangedView(3);
                    return;
                }
                if (firstVisibleItem < 4) {
                    if (onChangedViewListener != null) {
                        onChangedViewListener.onChangedView(firstVisibleItem);
                    }
                }
            }
        });

        // Bottom bar actions, all routed through onClick.
        view.findViewById(R.id.ask_tv).setOnClickListener(this);
        view.findViewById(R.id.share_iv).setOnClickListener(this);
        view.findViewById(R.id.report_tv).setOnClickListener(this);
        collectionBtn = (QFImageView) view.findViewById(R.id.collection);
        collectionBtn.setOnClickListener(this);

        replyView = new QFReplyView(getActivity(), new QFReplyView.CloseViewListener() {
            @Override
            public void closeView(int operateType, final String content, List<String> imagePath, Object object) {
                // The draft is saved before the roomId check, so reopening the popup restores the
                // text and images even when nothing was sent.
                askContent = content;
                askImagePaths = imagePath;
                if (roomId == null) {
                    return;
                }
                MyLog.i("buyVideo", "roomId : " + roomId);
                // Only operateType 2 sends the post; any other close just keeps the draft.
                if (operateType == 2) {
                    String doctorNo = "";
                    String askId = "";
                    // object is the parent comment map from replyTwoLeve; for a top-level question
                    // from ask_tv it is null, and doctorNo and askId stay empty strings.
                    if (object != null) {
                        Map map = (Map) object;
                        doctorNo = String.valueOf(map.get("doctorNo"));
                        askId = String.valueOf(map.get("askId"));
                    }
                    loadingDialog.show();
                    // The text is trimmed before sending, and the image list is cast to ArrayList
                    // for the request.
                    serviceApi.insertAsk("17", roomId, LoginUserManage.getInstance().getPersonalUserInfo().getNo(), content.trim(), doctorNo + "", askId + "", (ArrayList) imagePath, new DataRequestSynchronization.RequestDataCallBack() {
                        public void completeback(Base result, Exception e) {
                            loadingDialog.dismiss();
                            // The draft is cleared only on success so a failed post can be retried
                            // from the popup; the list reloads from page zero either way.
                            if (result.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                                askContent = "";
                                askImagePaths = null;
                            }
                            getAskData(false);
                            MyLog.i("closeView", "getResult:" + result.getResult());
                        }
                    });
                }
            }
        });
        // At most three images can be attached to one post.
        replyView.setMaxImageCount(3);

        showData();
    }

    private void showData() {
        if (liveInfo == null) {
            return;
        }
        // An empty or missing teacher list leaves the teacher strip as it is, while an empty
        // series list hides the series strip with GONE.
        if (liveInfo.get("teacherList") != null && (liveInfo.get("teacherList") instanceof List) && ((List) liveInfo.get("teacherList")).size() > 0) {
            teacherSetView.showData((List) liveInfo.get("teacherList"));// 显示老师们的信息
        }
        if (liveInfo.get("seriseList") != null && (liveInfo.get("seriseList") instanceof List) && ((List) liveInfo.get("seriseList")).size() > 0) {
            horizontalSetView.showData((List) liveInfo.get("seriseList"), roomId);// 推荐内容
        } else {
            horizontalSetView.setVisibility(View.GONE);
        }
        // The detail page URL comes from the data type and roomId; its completion callback starts
        // the first comment load.
        webView.loadUrl(GlobalObject.getDetailUrl("17", roomId));// 加载网页
        isCollection();
    }

    /**
     * The requested position is shifted by one before setSelection, so scrollTo(0) selects list
     * position 1.
     */
    public void scrollTo(int position) {
        if (listView != null) {
            listView.setSelection(position+1);
        }
    }

    private String askContent;
    private List<String> askImagePaths;

    /**
     * With add false, askDatas is cleared and page 0 is requested. With add true, the page index
     * is askDatas.size() / 10 with a page size of 10, so 20 loaded rows request page 2.
     */
    public void getAskData(boolean add) {
        if (isLoadingAsk) {
            return;
        }
        isLoadingAsk = true;
        if (add == false) {
            askDatas.clear();
        }
        //获取问答
        serviceApi.getAsk("17", roomId, askDatas.size() / 10, 10, new DataRequestSynchronization.RequestDataCallBack() {
            @Override
            public void completeback(Base result, Exception e) {
                if (BaseInterFace.SUCCESS.equals(result.getCode())) {
                    // A failed or non-list result leaves askDatas unchanged, so the empty check
                    // below still sees the earlier rows.
                    if (result.getResult() != null && result.getResult() instanceof List) {
                        askDatas.addAll((List) result.getResult());
                        replyAdapter.updateListView(askDatas);
                        // Load-more stays enabled while fewer rows are loaded than the server
                        // count; for example, 20 of 23 keeps it on, and 23 of 23 turns it off.
                        listView.setPullLoadEnable(askDatas.size() < result.getCount());
                    }
                }
                // 没有数据添加文字
                if (askDatas.size() == 0) {
                    if (notRelpyTV == null) {
                        notRelpyTV = new TextView(getActivity());
                        notRelpyTV.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 200));
                        notRelpyTV.setGravity(Gravity.CENTER);
                        notRelpyTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text1, null));
                        notRelpyTV.setTextSize(20);
                        notRelpyTV.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                        notRelpyTV.setText("没有评论，快来抢沙发");
                    }
                    // The note is removed before it is added so repeated empty results never stack
                    // two copies of the header.
                    listView.removeHeaderView(notRelpyTV);// 先移除
                    listView.addHeaderView(notRelpyTV);
                    MyLog.i(tag, "addHeaderView:");
                } else {
                listView.removeHeaderView(notRelpyTV);
                    MyLog.i(tag, "removeHeaderView:");
                }
                // The footer spinner is stopped and the guard is released on every outcome, so a
                // failed request does not block the next one.
                onLoad();
                isLoadingAsk = false;
            }
        });
    }

    /**
     * 判断是否是收藏的
     */
    private void isCollection() {
        // A count of "1" switches the button to the shouchang_2 drawable, and any other count
        // switches it to shouchang_1; a failed query leaves the icon unchanged.
        InterFace3.isCollection("17", roomId, new QFHttpInterface.RequestDataCallBack() {
            public void completeback(Base result, Exception exception) {
                if (BaseInterFace.SUCCESS.equals(result.getCode()) && result.getResult() != null && result.getResult() instanceof Map) {
                    // The result passes a Map check and is then cast to the fastjson JSONObject,
                    // which implements Map.
                    JSONObject infoMap = (JSONObject) result.getResult();
                    String count = infoMap.getString("count");
                    if (count.equals("1")) {
                        collectionBtn.setImageResource(R.drawable.detail_bottom_btn_shouchang_2);
                    } else {
                        collectionBtn.setImageResource(R.drawable.detail_bottom_btn_shouchang_1);
                    }
                }
            }
        });
    }

    /**
     * Stops both the refresh header and the load-more footer, and stamps the refresh label with
     * the current time in MM-dd HH:mm format.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ask_tv:// 提问
                // Opens the popup with the saved draft and no parent map, so the post becomes a
                // top-level question.
                replyView.showPopWindow(askContent, askImagePaths, null);
                break;
            case R.id.collection:// 收藏
                // Collection and sharing both need the "info" map and return silently when it is
                // absent.
                final Map info = (Map) liveInfo.get("info");
                if (info == null) {
                    return;
                }
                // The request toggles the state on the server: a null result means the item was
                // removed and shows shouchang_1, and a non-null result means it was added and
                // shows shouchang_2.
                InterFace3.collection("17", roomId, String.valueOf(info.get("liveName")), new QFHttpInterface.RequestDataCallBack() {
                    public void completeback(Base result, Exception e) {
                        if (BaseInterFace.SUCCESS.equals(result.getCode())) {
                            if (result.getResult() == null) {// 取消收藏
                                collectionBtn.setImageResource(R.drawable.detail_bottom_btn_shouchang_1);
                            } else {// 收藏成功
                                collectionBtn.setImageResource(R.drawable.detail_bottom_btn_shouchang_2);
                            }
                        } else {
                            showToast(result.getMessage());
                        }
                        loadingDialog.dismiss();
                    }
                });
                break;
            case R.id.report_tv:// 举报
                Intent intent = new Intent(getActivity(), ReportA.class);
                // The report screen receives the same data type and roomId used for every other
                // request here.
                intent.putExtra("dataType", "17");
                intent.putExtra("dataNo", roomId);
                startActivity(intent);
                break;
            case R.id.share_iv:// 分享

                final Map sharedLiveInfo = (Map) liveInfo.get("info");
                if (sharedLiveInfo == null) {
                    return;
                }
                MyLog.i(tag, "info:" + sharedLiveInfo);
                // The plain detail URL is the fallback; it is replaced by the encrypted share link
                // only when building that link throws nothing.
                String webUrl = GlobalObject.getDetailUrl("17", roomId);
                try {
                    JSONObject json = new JSONObject();
                    // The payload carries the liveId, the data type and the sharer's number,
                    // stored under both key spellings shareUserNo and shareUserno.
                    json.put("dataNo", String.valueOf(sharedLiveInfo.get("liveId")));
                    json.put("dataType", "17");
                    json.put("shareUserNo", LoginUserManage.getUserInfo().getNo());
                    json.put("shareUserno", LoginUserManage.getUserInfo().getNo());
                    // The payload is encrypted with AESUtil.sKey and a fixed IV string, and the
                    // result is appended unencoded as the text parameter of the share page URL.
                    String data = AESUtil.encryptAES(json.toJSONString(), AESUtil.sKey, "0102030405060708");
                    webUrl = MCBaseAPI.ROOT_URL + "/weChat/index.html#/pages/liveDetail/liveDetail?text=" + data;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ShareObject shareObject = new ShareObject();
                shareObject.setTitle(String.valueOf(sharedLiveInfo.get("liveName")));
                shareObject.setDescribe(String.valueOf(sharedLiveInfo.get("")));
                shareObject.setImageUrl(String.valueOf(sharedLiveInfo.get("liveImage")));
                shareObject.setShareType("17");
                shareObject.setShareContentNo(String.valueOf(sharedLiveInfo.get("liveId")));
                shareObject.setUrl(webUrl);
                // Comma-separated share targets for ShareA, including a trailing comma.
                shareObject.setShareItems("微信,朋友圈,讨论群,关注的人,图片分享,");
                // When teachers exist, only the first teacher's name, IMG_URL-prefixed portrait
                // and introduction are attached to the share.
                if (liveInfo != null && liveInfo.get("teacherList") != null && (liveInfo.get("teacherList") instanceof List) && ((List) liveInfo.get("teacherList")).size() > 0) {
                    Map teacherInfo = (Map) ((List) liveInfo.get("teacherList")).get(0);
                    HashMap shareInfo = new HashMap();
                    shareInfo.put("teacherName", String.valueOf(teacherInfo.get("teacherName")));
                    shareInfo.put("headPortrait", MCBaseAPI.IMG_URL + teacherInfo.get("headPortrait"));
                    shareInfo.put("introduce", String.valueOf(teacherInfo.get("introduce")));
                    shareObject.setShareInfo(shareInfo);
                }
                intent = new Intent(getActivity(), ShareA.class);
                intent.putExtra("shareObject", shareObject);
                startActivity(intent);
                break;
        }
    }

    /**
     * Receives the header index derived in onScroll, which ranges from 0 to 3.
     */
    public interface OnChangedViewListener {// 切换头部监听
        void onChangedView(int index);
    }

    public OnChangedViewListener getOnChangedViewListener() {
        return onChangedViewListener;
    }

    public void setOnChangedViewListener(OnChangedViewListener onChangedViewListener) {
        this.onChangedViewListener = onChangedViewListener;
    }

    /**
     * Called with the liveId of a series item whose end time has not passed, so the host can
     * switch to that live.
     */
    public interface OnSelectLiveListener {
        void onSelectLive(String roomId);
    }

    public void setOnSelectLiveListener(OnSelectLiveListener onSelectLiveListener) {
        this.onSelectLiveListener = onSelectLiveListener;
    }

    /**
     * Receiver for the teacher strip's title and item clicks; while it is unset, those clicks do
     * nothing.
     */
    public void setSelectTeacherOnClick(VideoDetailItemView.SelectOnClick selectTeacherOnClick) {
        this.selectTeacherOnClick = selectTeacherOnClick;
    }

}
