/*
 * Shows the paged replies for one item, chosen by dataType and dataNo, and lets the user post
 * replies through a QFReplyView popup. getData fetches pages of ten from serviceApi.getAsk into
 * datas, which the adapter displays. A refresh, a delete or a successful post reloads from page
 * zero, and pulling up appends the next page. The loading dialog also works as a busy flag:
 * getData won't start while it is showing, and onLoad closes it when a response arrives.
 * onCreateView inflates the view and initView wires it up from onActivityCreated; showData uses
 * replyAdapter, so it needs that wiring in place.
 */
package com.calravan.ytb.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFReply.QFReplyView;
import com.calravan.ytb.R;
import com.calravan.ytb.adapter.AskAdapter;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.AdapterReplyView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 回复列表
 */
@SuppressLint("ValidFragment")
public class ReplyListFragment  extends BaseFragment {
    /**
     * Root view from onCreateView; initView finds its children in it, so it must be inflated
     * first.
     */
    private View view;
    private String dataType;// 数据类型
    private String dataNo;// 数据No
    private TextView notReplyTextTV;
    private XListView listView;
    private AskAdapter replyAdapter;
    /**
     * Replies loaded so far across all pages. Its size decides the next page number, and the same
     * list is passed to the adapter and to the completion listener.
     */
    private List<Object> datas = new ArrayList<Object>();
    private QFReplyView replyView;
    /**
     * Text and images last entered in the reply popup. They are kept so the popup reopens with
     * them for a second-level reply, and cleared after a successful post.
     */
    private String askContent;//联系内容
    private List<String> askImagePaths;//图片内容
    protected Dialog dialogVersion;
    /**
     * Called after every getAsk response, whether or not it succeeded.
     */
    private LoadingAskDataCompletedListener loadingAskDataCompletedListener;//加载数据完成回调
    /**
     * Used by the system to recreate the fragment; the values are read back from the arguments.
     */
    public ReplyListFragment() {
        super();
    }

    /**
     * Keeps the values in the fragment arguments, so a recreated fragment still has them.
     */
    public ReplyListFragment(String dataType, String dataNo) {
        super();
        Bundle args = new Bundle();
        args.putString("dataType", dataType);
        args.putString("dataNo", dataNo);
        setArguments(args);
    }

    /**
     * Reads dataType and dataNo back from the arguments so a recreated fragment queries the same
     * item, then starts the first load at page zero.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dataType = requireArguments().getString("dataType");
        dataNo = requireArguments().getString("dataNo");
        view = inflater.inflate(R.layout.fragment_reply_list, container, false);
        getData(false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        notReplyTextTV = (TextView) view.findViewById(R.id.not_reply_text_tv);
        replyAdapter = new AskAdapter(getActivity(),  dataType);
        // Tapping reply on an item reopens the popup with the kept draft and that item's info,
        // which comes back as result in closeView.
        replyAdapter.setReplyTwoLeveListener(new AdapterReplyView.ReplyTwoLeveListener() {

            @Override
            public void replyTwoLeve(Map replyInfo) {
                // 回复二级
                replyView.showPopWindow(askContent, askImagePaths, replyInfo);
            }
        });
        // A successful delete reloads the list from page zero; otherwise the server's message is
        // shown.
        replyAdapter.setDeleteReplyCompleteListener(new AskAdapter.DeleteReplyCompleteListener() {
            @Override
            public void deleteReplyComplete(Base base) {
                if(BaseInterFace.SUCCESS.equals(base.getCode())){
                    getData(false);
                }else{
                    showToast(base.getMessage());
                }
            }
        });
        listView = (XListView) view.findViewById(R.id.list_view);
        listView.setAdapter(replyAdapter);
        // Pulling down reloads from page zero; pulling up appends the next page.
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getData(false);
            }

            @Override
            public void onLoadMore() {
                getData(true);
            }
        });
        //初始化发表和回复布局
        replyView = new QFReplyView(getActivity());
        // A reply is limited to 500 characters and 4 images.
        replyView.setMaxContentLength(500);
        replyView.setMaxImageCount(4);
        replyView.setCallBack(new QFReplyView.CloseViewListener() {
            @Override
            public void closeView(int type, String askContent, List<String> imagePaths, Object result) {
                // The draft is stored for every close type, so closing without sending keeps the
                // text for next time.
                ReplyListFragment.this.askContent = askContent;
                ReplyListFragment.this.askImagePaths = imagePaths;
                // Only type 2 posts a reply; other close types just keep the draft.
                if(type==2){
                    //回复
                    String doctorNo = "";
                    String askId = "";
                    if(result!=null){
                        Map askInfo = (Map)result;
                        doctorNo = ""+askInfo.get("doctorNo");
                        askId = ""+askInfo.get("askId");
                    }
                    loadingDialog.show();//显示加载框
                    serviceApi.insertAsk(dataType, dataNo, LoginUserManage.getInstance().getPersonalUserInfo().getNo(), askContent.trim(), doctorNo, askId, (ArrayList<String>) imagePaths, new DataRequestSynchronization.RequestDataCallBack() {

                        @Override
                        public void completeback(Base base, Exception exception) {
                            loadingDialog.dismiss();
                            // On failure the draft is kept and nothing is shown; on success the
                            // list reloads and the draft is cleared.
                            if (BaseInterFace.SUCCESS.equals(base.getCode()) ) {
                                getData(false);
                                //清空
                                ReplyListFragment.this.askContent = "";
                                ReplyListFragment.this.askImagePaths = null;
                            }
                        }
                    });

                }
            }
        });
    }
    /**
     * 显示数据
     * @param dataType
     * @param dataNo
     */
    public void showData(String dataType, String dataNo){
        // The new values are also written into the arguments, so a recreated fragment shows this
        // item and not the one it was created with.
        this.dataType = dataType;
        this.dataNo = dataNo;
        requireArguments().putString("dataType", dataType);
        requireArguments().putString("dataNo", dataNo);
        replyAdapter.setDataType(dataType);
        getData(false);
    }

    /**
     * 获取数据
     */
    public void getData(boolean isLoadingMore) {
        // The dialog acts as a lock: a second call while a request is in flight returns at once,
        // and if showing the dialog throws, the load is skipped.
        try {
            if(loadingDialog.isShowing()){
                return;
            }
            loadingDialog.show();//显示加载框
        }catch (Exception e){
            return;
        }

        // A refresh empties the list, so the page number below works out to zero.
        if (!isLoadingMore) {
            datas.clear();
        }
        // Pages hold ten items and count from zero: with 25 items loaded, the next request asks
        // for page 2.
        int page = datas.size() / 10 ;
        serviceApi.getAsk(dataType, dataNo, page, 10, new DataRequestSynchronization.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception exception) {
                onLoad();
                // Anything other than a successful list result leaves datas and the views
                // unchanged.
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult()!=null && base.getResult() instanceof List) {
                    datas.addAll((Collection)base.getResult());
                    replyAdapter.updateListView(datas);
                    if (datas.size() < 1) {
                        notReplyTextTV.setVisibility(View.VISIBLE);
                    } else {
                        notReplyTextTV.setVisibility(View.GONE);
                    }
                    // base.getCount() is treated as the server's total. With 20 of 35 loaded,
                    // pull-up stays enabled; at 35 it is turned off.
                    if (datas.size() < base.getCount()) {
                        listView.setPullLoadEnable(true);
                    } else {
                        listView.setPullLoadEnable(false);
                    }
                }
                // The listener gets the whole accumulated list, not just the new page, and is
                // called even when the request failed.
                if (loadingAskDataCompletedListener!=null){
                    loadingAskDataCompletedListener.loadingAskDataCompleted(datas);
                }
            }
        });
    }

    /**
     * Ends both pull animations, whichever one was started, and closes the loading dialog, which
     * lets getData run again.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
        closeLoadingDialog();
    }
    /**
     * 加载数据完成回调
     */
    public interface LoadingAskDataCompletedListener{
        public void loadingAskDataCompleted(List datas);
    }

    public void setLoadingAskDataCompletedListener(LoadingAskDataCompletedListener loadingAskDataCompletedListener) {
        this.loadingAskDataCompletedListener = loadingAskDataCompletedListener;
    }
}
