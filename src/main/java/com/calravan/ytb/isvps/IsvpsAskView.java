/*
 * Lists the comments for one video, with pull-to-refresh and page-by-page loading, plus a button
 * and reply actions that open a comment editor. setVideoNo stores the video key and starts a
 * first-page load; getAskData fetches pages of 10 into askDatas, which the single ReplyAdapter
 * displays. Posting a comment, replying to one, or deleting one all end by reloading from the
 * first page. isLoadingAsk and askRequestSeq together keep one request in flight and drop any
 * response that belongs to a superseded request.
 */
package com.calravan.ytb.isvps;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFDialogView;
import com.calravan.ytb.QFView.QFReply.QFReplyView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.adapter.ReplyAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFace3;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.view.reply.ReplyInfoView;
import com.calravan.ytb.view.reply.ReplyInterface;
import com.calravan.ytb.webJSInterface.WebReplyView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IsvpsAskView extends LinearLayout {
    private static final String TAG = "IsvpsAskView";
    private Context context;
    private ReplyAdapter replyAdapter;
    private XListView askListView;
    private String videoNo;
    private TextView notRelpyTV;
    /**
     * Guards getAskData against overlapping requests. It is reset inside the request
     * callback, or when a new video is set.
     */
    private boolean isLoadingAsk = false;
    /**
     * Incremented for each request; a callback whose captured number no longer equals this value
     * belongs to an older request and is discarded.
     */
    private int askRequestSeq = 0;
    /**
     * Holds every page loaded so far; its size sets the next page index, so a refresh must clear
     * it before requesting.
     */
    private final List<Object> askDatas = new ArrayList<>();
    private ReplyInfoView replyInfoView;

    private void initView(Context context) {
        this.context = context;
        this.setOrientation(VERTICAL);
        this.setPadding(Config.dp(10), Config.dp(10), Config.dp(10), Config.dp(10));
        // 评论列表
        askListView = new XListView(context);
        // Zero height with weight 1 lets the list take all the space left above the fixed 40dp
        // button.
        askListView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        askListView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
        askListView.setAdapter(getReplyAdapter());
        // 设置下拉刷新可用, 上拉加载更多不可用
        askListView.setPullRefreshEnable(true);
        // Loading more stays off until a full page arrives; getAskData switches it on or off after
        // each response.
        askListView.setPullLoadEnable(false);
        // 设置监听器
        askListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh asks for the newest records from the first page, while load more asks
                // for older records after those already loaded.
                getAskData(false);
            }
            @Override
            public void onLoadMore() {
                getAskData(true);
            }
        });
        addView(askListView);
        // 我来说一说按钮
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, Config.dp(40));
        layoutParams.setMargins(0, Config.dp(10), 0, Config.dp(10));
        TextView textView = new TextView(context);
        textView.setLayoutParams(layoutParams);
        textView.setPadding(Config.dp(5), Config.dp(5), Config.dp(5), Config.dp(5));
        textView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.fillet_qian_huiquan, null));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setText("我来说一说...");
        textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text3, null));
        // 按钮点击事件
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // No comment box opens until setVideoNo has supplied a video key.
                if (StringUtil.checkNull(videoNo)) {
                    return;
                }
                // 弹出评论框
                JSONObject jsonObject = new JSONObject();
                // Empty target user and ask id make this a top-level comment; no images and at
                // most 300 characters are allowed. The "isvps" type matches the one getAskData
                // requests.
                jsonObject.put("dataType", "isvps");
                jsonObject.put("dataNo", videoNo);
                jsonObject.put("beUserName", "");
                jsonObject.put("beUserNo", "");
                jsonObject.put("beAskId", "");
                jsonObject.put("maxImageCount", 0);
                jsonObject.put("maxContentLength", 300);
                MyLog.i("replyTwoLeve", "jsonObject:" + jsonObject);
                popReplyEditView(jsonObject);
            }
        });
        addView(textView);
    }

    private ReplyAdapter getReplyAdapter() {
        // Created once on first use; initView calls this before any request, so the replyAdapter
        // field is already set when getAskData's callback uses it directly.
        if (replyAdapter == null) {
            // 初始化适配器
            replyAdapter = new ReplyAdapter(YTBApplication.getInstance().getShowActivity(), "15");
            // 设置回复评论打开评论框
            replyAdapter.setReplyTwoLeveListener(new ReplyInterface.ReplyTwoLeveListener() {
                @Override
                public void replyTwoLeve(Map map, String askId, String userNo) {
                    // A reply to an existing comment takes its data type and number from the item
                    // map, and targets that comment's author and ask id.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("dataType", map.get("dataType"));
                    jsonObject.put("dataNo", map.get("dataNo"));
                    jsonObject.put("beUserName", map.get("userName"));
                    jsonObject.put("beUserNo", userNo);
                    jsonObject.put("beAskId", askId);
                    jsonObject.put("maxImageCount", 0);
                    jsonObject.put("maxContentLength", 300);
                    MyLog.i("replyTwoLeve", "jsonObject:" + jsonObject);
                    popReplyEditView(jsonObject);
                }
            });
            // 设置回复信息弹出层用户信息点击事件
            replyAdapter.setReplyInfoListener(new ReplyInterface.ReplyInfoListener() {
                @Override
                public void replyInfo(JSONObject item) {
                }
            });
            // 设置删除回复监听器
            replyAdapter.setDeleteReplyListener(new ReplyInterface.DeleteReplyListener() {
                @Override
                public void deleteReply(Map map) {
                    String askId = String.valueOf(map.get("askId"));
                    // 提醒用户是否删除回复
                    QFDialogView.showAialog("提示", "确定删除回复吗？", new String[]{"取消", "删除"}, new QFDialogView.BtnClick() {
                        @Override
                        public void btnClick(Dialog dialog, View textview, String btnText) {
                            dialog.dismiss();
                            // Every button dismisses the dialog first; only the "删除" button then
                            // sends the delete request.
                            if (btnText.equals("删除")) {
                                YTBApplication.getServiceApi().deleteAsk("15", askId, LoginUserManage.getInstance()
                                        .getPersonalUserInfo().getNo(), new DataRequestSynchronization.RequestDataCallBack() {
                                    @Override
                                    public void completeback(Base base, Exception ex) {
                                        // After a successful delete the list reloads from the
                                        // first page; on failure it stays as shown.
                                        if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                                            // 删除成功后重新加载列表
                                            getAskData(false);
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            });
        }
        return replyAdapter;
    }

    /**
     * 请求数据方法
     * @param createTimeMore true, 时间更小的记录 false，最新的
     */
    public void getAskData(boolean createTimeMore) {
        // While a request is pending, further refreshes and loads are ignored; the flag is cleared
        // by the current request's callback or by setVideoNo.
        if (isLoadingAsk) return;
        isLoadingAsk = true;
        final int requestSeq = ++askRequestSeq;
        // 代表更多参数为false的情况下，全新返回第一页数据
        if (!createTimeMore) {
            askDatas.clear();
            getReplyAdapter().updateListView(askDatas);
        }
        // The page index is the number of items loaded divided by the page size of 10; e.g. with
        // 20 items loaded the request asks for page 2 of 10 items. Loading more is enabled only
        // after a page of 10 or more, so as long as pages hold at most 10 items the count is a
        // multiple of 10 when more is requested.
        InterFace3.getAskList("isvps", videoNo, askDatas.size() / 10, 10, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception ex) {
                // A stale response leaves isLoadingAsk untouched, since the newer request's
                // callback clears it.
                if (requestSeq != askRequestSeq) return;
                // Items are added only when the code is a success and the result is a List;
                // otherwise the loaded data and the load-more setting stay as they were, but the
                // indicators below still stop.
                if (BaseInterFace.SUCCESS.equals(base.getCode())&& base.getResult()!=null && base.getResult() instanceof List) {
                    List tempList = (List) base.getResult();
                    askDatas.addAll(tempList);
                    // A full page of 10 means more may follow; a shorter page is taken as the end
                    // of the list.
                    if (tempList.size() >= 10) {
                        // 设置上拉加载更多可用
                        askListView.setPullLoadEnable(true);
                    } else {
                        // 设置上拉加载更多不可用
                        askListView.setPullLoadEnable(false);
                    }
                }
                // Both indicators are stopped whichever gesture started the request.
                askListView.stopRefresh();
                askListView.stopLoadMore();
                if (askDatas.size() == 0) {
                    if (notRelpyTV == null) {
                        notRelpyTV = new TextView(context);
                        notRelpyTV.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 200));
                        notRelpyTV.setGravity(Gravity.CENTER);
                        notRelpyTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text1, null));
                        notRelpyTV.setTextSize(20);
                        notRelpyTV.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                        notRelpyTV.setText("没有评论，快来抢沙发");
                    }
                    // Removing before adding keeps repeated empty results from stacking the same
                    // header twice; the empty-state TextView is created once and reused.
                    askListView.removeHeaderView(notRelpyTV);
                    askListView.addHeaderView(notRelpyTV);
                    MyLog.i(TAG, "addHeaderView:");
                } else {
                    askListView.removeHeaderView(notRelpyTV);
                    MyLog.i(TAG, "removeHeaderView:");
                }
                replyAdapter.updateListView(askDatas);
                // The flag is cleared last, after the adapter has the new data, so the next
                // request starts from the updated size.
                isLoadingAsk = false;
            }
        });
    }

    /**
     * 弹出评论框
     * @param jsonObject
     */
    private void popReplyEditView(JSONObject jsonObject) {
        // 打开主评论弹出框
        WebReplyView.getInstance().showPopWindow(jsonObject, new QFReplyView.ReplyListener() {
            @Override
            public void complete(Object object, Object returnObj, String errorMessage) {
                MyLog.i("oneReplyView", "ask -> object:" + object);
                MyLog.i("oneReplyView", "ask -> returnObject:" + returnObj);
                MyLog.i("oneReplyView", "ask -> error:" + errorMessage);
                // When checkNull accepts the error message the submission counts as a success and
                // the list reloads from the first page; otherwise the message is shown as a toast.
                if (StringUtil.checkNull(errorMessage)) {
                    // 评论成功
                    getAskData(false);
                }else{
                    // 提交失败
                    YTBApplication.showToast(errorMessage);
                }
            }
        });
    }

    public IsvpsAskView(Context context) {
        super(context);
        initView(context);
    }
    public IsvpsAskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    public IsvpsAskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring is left to LinearLayout; the rest only logs sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        MyLog.i(TAG, "onMeasure - widthMeasureSpec:"+widthMeasureSpec );
        MyLog.i(TAG, "onMeasure - heightMeasureSpec:"+heightMeasureSpec);
        MyLog.i(TAG, "onMeasure - getHeight:"+ getHeight());
        MyLog.i(TAG, "onMeasure - getWidth:"+getWidth());
        MyLog.i(TAG, "onMeasure - askListView.getWidth:"+askListView.getWidth());
        MyLog.i(TAG, "onMeasure - askListView.getHeight:"+askListView.getHeight());
    }

    public void setVideoNo(String videoNo) {
        this.videoNo = videoNo;
        // Clearing the flag lets the new video's load start even while an older request is
        // pending; the increment of askRequestSeq in getAskData then makes that older response be
        // ignored.
        this.isLoadingAsk = false;
        this.getAskData(false);
    }
}
