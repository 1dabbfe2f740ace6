/*
 * Shows a pull-to-refresh list in one of two modes chosen by type. Mode 0 displays whatever list
 * the QingWenZhanData singleton hands to its listener. Mode 1 merges the user's records fetched
 * with status "0" (dangqian) and the paged records fetched with status "1" (lishigongdan) into
 * news, with header rows marking where each group starts. Reloads come from onResume, the list's
 * pull gestures and, in mode 1, broadcasts that are registered only while the fragment is resumed.
 * The static qiandan and qiandan2 methods need no instance: they check the user's permission
 * state, make sure no status "0" record is still open, post the grab request and, when the server
 * assigns the record to this user, join its chat group and open the chat screen.
 */
package com.calravan.ytb.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.exceptions.HyphenateException;
import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.InstanceEntity.QingWenZhanData;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.DiagnoseActivity;
import com.calravan.ytb.activity.DiagnoseAttestationActivity;
import com.calravan.ytb.activity.WebIightInquiryActivity;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.message.IChatActivity;
import com.calravan.ytb.message.InputView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.UserInfo;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.UrlParameters;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogAction;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.QiangDanView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In mode 1, news is rebuilt from dangqian and lishigongdan after every history load. In mode 0,
 * the adapter is fed directly by qinWenZhenDataListener.
 */
public class DiagnoseFragment extends BaseFragment {



    public boolean jieshuxunhuan = true;
    private View view;
    /**
     * This is the adapter's backing list. In mode 1 it always holds dangqian followed by
     * lishigongdan, so row positions line up with the header checks in getItemView.
     */
    private List<Object> news = new ArrayList<>();
    private CommonObjectAdapter adapterList;
    private XListView listView;
    private static final int DOWNLOADING = 1;
    /**
     * Passed unchanged to every QiangDanView the adapter builds; nothing here reassigns it.
     */
    private String starting ="";
    private List<Object> dangqian = new ArrayList<>();//当前
    private List<Object> lishigongdan = new ArrayList<>();//历史
    private int type = 0;//0：问诊抢单列表  1：当前和历史工单列表

    /**
     * The framework recreates fragments through this constructor, so type stays 0 until
     * onCreateView restores the saved value.
     */
    public DiagnoseFragment() {
    }

    public DiagnoseFragment(int type) {
        this.type = type;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved because a recreated fragment loses the constructor argument that set its mode.
        outState.putInt("type", type);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Keeps the current type when the key is absent, for example on a first creation with
            // a non-null bundle.
            type = savedInstanceState.getInt("type", type);
        }
        view = inflater.inflate(R.layout.personage_one_layout, null);
        init();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("getzhaogongzuodate","onResume-type:"+type);
        // Reloads on every resume; in mode 1 the reload is dropped if one is already in flight
        // (see loadingNewEvaluate).
        shuaxin();
        if(type == 0) {
            // Added here and removed in onPause, so singleton updates reach the adapter only while
            // the fragment is visible.
            QingWenZhanData.getInstance().addListener(qinWenZhenDataListener);
        }else if(type == 1){
            /** 创建IntentFilter */
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.huyiapp.c_cyk.activity.end.evaluate.message");
            // The first action triggers a full reload and the second only redraws the existing
            // rows (see mReceiver).
            filter.addAction("com.huyi.cyk.activity.gotyeapi");
            /** 注册接收器 */
            getActivity().registerReceiver(mReceiver, filter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // These branches must match onResume exactly, because unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        if(type == 0) {
            QingWenZhanData.getInstance().removeListener(qinWenZhenDataListener);
        }else if(type == 1){
            /** 注销广播 */
            getActivity().unregisterReceiver(mReceiver);

        }
    }

    private void init() {

        //重写getview方法
        adapterList = new CommonObjectAdapter(news);
        adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {

            @Override
            public View getItemView(List<Object> list, int position, View convertView,
                                    ViewGroup parent) {
                // Each item is a Map, parsed either from the decrypted JSON arrays or from the
                // list supplied by QingWenZhanData.
                final Map myjObject = (Map) list.get(position);
                ViewHolder vHolder;
                // A QiangDanView is built only for a new row, using the starting and type values
                // of that moment; recycled rows reuse it through the tag.
                if(convertView == null){
                    vHolder = new ViewHolder();
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.view_clean,null);
                    vHolder.content = (LinearLayout) convertView.findViewById(R.id.content_ll);
                    vHolder.videoCommodityView = new QiangDanView(getActivity(),starting,type);
                    vHolder.content.addView(vHolder.videoCommodityView);
                    convertView.setTag(vHolder);
                }else{
                    vHolder = (ViewHolder) convertView.getTag();
                }
                // Header logic for mode 1: with 1 dangqian and 3 lishigongdan items, position 0
                // gets the first header and position 1 gets the second. With dangqian empty,
                // position 0 equals dangqian.size() and gets the second header.
                if(type == 0) {
                    vHolder.videoCommodityView.biaotilayout.setVisibility(View.GONE);
                }else{
                    if(position == 0 && dangqian.size() > 0) {
                        vHolder.videoCommodityView.biaotilayout.setVisibility(View.VISIBLE);
                        vHolder.videoCommodityView.dangqiantiwen.setVisibility(View.VISIBLE);
                        vHolder.videoCommodityView.zhuangtaitext.setText("当前抢单");
                        vHolder.videoCommodityView.zhuangtaitext.setTextColor(getResources().getColor(R.color.head_back_blue));
                        // Opens the group chat of the first dangqian record. Long.parseLong throws
                        // NumberFormatException if the row has no numeric groupId.
                        vHolder.videoCommodityView.massagelayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The toString/parseObject round trip yields a fresh Map, which is
                                // then copied into a HashMap so it can travel as a Serializable
                                // intent extra.
                                Map map = JSON.parseObject(myjObject.toString());
                                HashMap<String, String> evaluareInfo = new HashMap<>(map);
                                long groupId = Long.parseLong("" + map.get("groupId"));
                                Intent intent = new Intent(getActivity(), IChatActivity.class);
                                intent.putExtra("conversationId", "" + groupId);
                                intent.putExtra("conversationType", 1);
                                intent.putExtra("evaluareInfo", evaluareInfo);
                                goActivity(intent);
                            }
                        });
                    }else if(position == dangqian.size() && lishigongdan.size() > 0) {
                        vHolder.videoCommodityView.biaotilayout.setVisibility(View.VISIBLE);
                        vHolder.videoCommodityView.dangqiantiwen.setVisibility(View.GONE);
                        vHolder.videoCommodityView.zhuangtaitext.setText("历史抢单");
                        vHolder.videoCommodityView.zhuangtaitext.setTextColor(getResources().getColor(R.color.black));
                    }else{
                        vHolder.videoCommodityView.biaotilayout.setVisibility(View.GONE);
                        vHolder.videoCommodityView.dangqiantiwen.setVisibility(View.GONE);
                    }
                }
                // Data is bound after the header state is set, for both modes.
                vHolder.videoCommodityView.setdata(myjObject,type);

                return convertView;
            }

            class ViewHolder {
                ImageView imageView ;
                TextView name;
                TextView time;
                TextView title;
                QiangDanView videoCommodityView;
                LinearLayout content;
            }

            @Override
            public void updateListoneView(View convertView, int position) {

            }
        });

        listView = (XListView) view.findViewById(R.id.first_lv);
        listView.setDividerHeight(0);
        // Load-more starts disabled; getmyworkinfolist enables it only while the server count
        // exceeds the number of loaded history items.
        listView.setPullLoadEnable(false);
        listView.setAdapter(adapterList);
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                shuaxin();
            }

            @Override
            public void onLoadMore() {
                // In mode 1, load-more appends the next history page without refetching dangqian.
                if(type == 0){
                   //请问诊的抢单
                    QingWenZhanData.getInstance().isUpdataDate();
                }else{
                    //历史工单
                        getmyworkinfolist();
                }
            }
        });
    }

    /**
     * Set when a mode 1 reload starts. It is cleared only when the history callback finishes or
     * the first request fails, so overlapping reloads from resume, pull and broadcast are dropped
     * in huoqudangqiangongdan.
     */
    private boolean loadingNewEvaluate = false;
    //获取当前抢单
    public void huoqudangqiangongdan(){
        // Reloads from scratch: fetches up to 100 status "0" records for the logged-in user, then
        // chains into getmyworkinfolist, which rebuilds news. Returns silently while a load is
        // running or when there is no personal info.
        if(loadingNewEvaluate){
            Log.i("getzhaogongzuodate","当有正在刷，请求不执行获取当前咨询工单");
            return;
        }
        if(application.getPersonalInfo() == null)
            return;
        Log.i("getzhaogongzuodate","获取当前咨询工单");
        loadingNewEvaluate = true;
        serviceApi.getmyworkinfolist(0, 100, application.getPersonalInfo().getNo(),"0", new DataRequestSynchronization.RequestDataCallBack() {
            @Override
            public void completeback(Base result, Exception e) {
                // Both lists are cleared first, so the chained history request starts again at
                // page 0.
                dangqian.clear();
                lishigongdan.clear();
                if(result.getCode().equals(DataRequestSynchronization.SUCCESS)){
                    Log.i("getzhaogongzuodate","getResult:"+result.getResult());
                    try {
                        //解密和转化数据
                        String headPortrait = AESUtil.decryptAES(StringUtil.nonEmpty("" + result.getResult()), "wcyworkordercode", "0102030405065784");
                        Log.i("getzhaogongzuodate", "headPortrait:" + headPortrait);
                        if (!StringUtil.checkNull(headPortrait)) {
                            JSONArray jsonArray = JSON.parseArray(headPortrait);
                            Log.i("getzhaogongzuodate", "list:" + jsonArray);
                            if(jsonArray != null && dangqian != null) {
                                dangqian.addAll(jsonArray);
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    // Chained only after dangqian is filled, so news always lists the dangqian
                    // records before the history.
                    getmyworkinfolist();
                }else {
                    showToast(result.getMessage());
                    // On failure the list is emptied, the in-flight flag is cleared and the
                    // refresh indicators are stopped; history is not requested.
                    news.clear();
                    adapterList.updateListView(news);
                    loadingNewEvaluate = false;
                    onLoad();
                }
            }
        });
    }
    //获取历史抢单
    public void getmyworkinfolist(){
        // Loads one page of 5 and appends it. There is no in-flight check here, and the method
        // serves both the reload chain and load-more.
        Log.i("getzhaogongzuodate","获取历史工单");
        loadingNewEvaluate = true;
        // The page index comes from the loaded count: 10 items loaded gives page 2. Right after a
        // reload the count is 0, so the first page requested is 0.
        int page = lishigongdan.size()/5;
        serviceApi.getmyworkinfolist(page, 5, application.getPersonalInfo().getNo(),"1", new DataRequestSynchronization.RequestDataCallBack() {
            @Override
            public void completeback(Base result, Exception e) {
                if(result.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                    Log.i("getzhaogongzuodate","getResult:"+result.getResult());
                    try {
                        //解密和转化数据
                        String headPortrait = AESUtil.decryptAES(StringUtil.nonEmpty("" + result.getResult()), "wcyworkordercode", "0102030405065784");
                        Log.i("getzhaogongzuodate", "headPortrait:" + headPortrait);
                        if (!StringUtil.checkNull(headPortrait)) {
                            JSONArray jsonArray = JSON.parseArray(headPortrait);
                            Log.i("getzhaogongzuodate", "list1:" + jsonArray);
                            if(jsonArray != null && lishigongdan != null) {
                                lishigongdan.addAll(jsonArray);
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    // For example, a count of 12 with 10 loaded enables load-more; after the next
                    // page brings 12 loaded, it is disabled.
                    if(result.getCount() > lishigongdan.size()){
                        listView.setPullLoadEnable(true);
                    }else{
                        listView.setPullLoadEnable(false);
                    }
                }
                Log.i("getzhaogongzuodate","dangqian:"+dangqian);
                Log.i("getzhaogongzuodate","lishigongdan:"+lishigongdan);
                // News is rebuilt even when the request failed, using whatever the two lists
                // currently hold.
                if(news != null){
                    news.clear();
                    news.addAll(dangqian);
                    news.addAll(lishigongdan);
                }
                adapterList.updateListView(news);

                // The flag is cleared only here on the success path, which allows the next
                // huoqudangqiangongdan call.
                loadingNewEvaluate = false;
                onLoad();

            }
        });
    }

    /**
     * 结束刷新
     */
    private void onLoad() {
        // Both stop calls run regardless of which gesture started the load, and the BaseFragment
        // loading dialog is closed as well.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
        closeLoadingDialog();
    }



    /**
     * Mode 0 only: the list arrives complete from the singleton and goes straight to the adapter,
     * bypassing news.
     */
    QingWenZhanData.GetDataCompleteListener qinWenZhenDataListener = new QingWenZhanData.GetDataCompleteListener() {
        @Override
        public void getDataComplete(List list) {
            adapterList.updateListView(list);
            onLoad();
        }
    };

    /**
     * In mode 0 it asks the singleton to reload, and the result comes back through
     * qinWenZhenDataListener. In mode 1 it starts the dangqian-then-history chain.
     */
    public void shuaxin() {
        if(type == 0) {
            //更新请问诊的数据
            QingWenZhanData.getInstance().isUpdataDate();
        }else{
            //更新当前工单和历史工单
            huoqudangqiangongdan();
        }
    }


    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("mReceiver","onReceive:"+intent.getAction());
            // This action triggers a full reload. The other registered action only calls
            // notifyDataSetChanged on the current rows.
            if(intent.getAction().equals("com.huyiapp.c_cyk.activity.end.evaluate.message")){
                shuaxin();
            }else if(intent.getAction().equals("com.huyi.cyk.activity.gotyeapi")){
                //刷新界面
                adapterList.notifyDataSetChanged();
            }

        }
    };



    /**
     * Grabs record no for userInfo. A second call while loadingDialog is showing returns
     * immediately, so the dialog acts as a re-entry guard. If getRemarks6() equals "1", the
     * permission query is skipped.
     */
    public static void qiandan(final Context context, final String no, final UserInfo userInfo, final Dialog loadingDialog ){
        if(loadingDialog.isShowing()){
            return ;
        }
        loadingDialog.show();
        if(userInfo.getRemarks6().equals("1")){
            qiandan2(context, no, userInfo,  loadingDialog);
        }else {
            //验证通过才能下单
            final DataRequestSynchronization api = new DataRequestSynchronization(new Handler(), context);
            api.getUserInquisitionState(userInfo.getNo(), new DataRequestSynchronization.RequestDataCallBack() {
                @Override
                public void completeback(Base result, Exception e) {
                    if (result.getCode().equals(DataRequestSynchronization.SUCCESS) && result.getResult() != null &&
                            result.getResult() instanceof Map) {
                        loadingDialog.dismiss();
//                        start 0-未开启 1=已开通 2=认证未通过 3=认证审核中.
                        String start = "" + ((Map) result.getResult()).get("start");
                        String tishi = "";
                        // The server state decides the outcome: "1" proceeds to qiandan2, and "3"
                        // shows only a toast. "0", "2" and any other value set tishi, which opens
                        // the two-button dialog below. The loading dialog was already dismissed at
                        // this point.
                        switch (StringUtil.nonEmpty("" + start)) {
                            case "0":
                                tishi = "仅开通在线咨询的执业兽医可抢单，请前往开通！";
                                break;
                            case "1":
                                qiandan2(context, no, userInfo, loadingDialog);
                                break;
                            case "2":
                                tishi = "您的资质审核未通过！";
                                break;
                            case "3":
                                Toast.makeText(context, "您的资质还在审核中，请耐心等待!", Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                tishi = "您还未开通该权限，请前往开通！";
                                break;
                        }
                        if (!StringUtil.checkNull(tishi)) {
                            // Button clicks are matched by title text at the check below, so
                            // renaming "去开通" here requires changing that comparison too.
                            final String[] buttonsName = {"知道了", "去开通"};//下面按钮提示
                            final DialogAction dialogAction = new DialogAction("提示", tishi, buttonsName);
                            dialogAction.setBtnClick(new DialogAction.BtnClick() {
                                @Override
                                public void btnClick(Dialog dialog,View v, String title) {
                                    dialog.dismiss();
                                    if (title.equals("去开通")) {
                                        Intent intent = new Intent(context, DiagnoseAttestationActivity.class);
                                        context.startActivity(intent);
                                    }
                                }
                            });
                            CustomDialog.getDialog(context, dialogAction).show();
                        }
                    } else {
                        Toast.makeText(context, "请求失败，请稍后再试!", Toast.LENGTH_SHORT).show();
                        loadingDialog.dismiss();
                    }
                }
            });
        }
    }
    /**
     * Requires context to be an Activity because of the cast further down. It first counts the
     * user's status "0" records and posts the grab only when that count is below 1.
     */
    public static void qiandan2( final Context context,final String no, final UserInfo userInfo, final Dialog loadingDialog ){
        final DataRequestSynchronization api = new DataRequestSynchronization(new Handler(), context);
        api.getmyworkinfolist(0, 100, userInfo.getNo() ,"0", new DataRequestSynchronization.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if(base.getCode().equals(DataRequestSynchronization.SUCCESS)){
                    if(base.getCount() < 1){
                        UrlParameters parameters = new UrlParameters();
                        parameters.add("type", "gradordersingle_hx");
                        parameters.add("doctno", ""+userInfo.getNo());
                        parameters.add("c_no", no);

                        // The parameters are signed by singParameters and reassigned before being
                        // posted to MCBaseAPI.API_URL.
                        parameters = DataRequestSynchronization.singParameters(parameters);
                        api.httpPostData(MCBaseAPI.API_URL, parameters, new DataRequestSynchronization.RequestDataCallBack() {
                            @Override
                            public void completeback(Base result, Exception e) {
                                if(result.getCode().equals(DataRequestSynchronization.SUCCESS) &&
                                        result.getResult() != null && result.getResult() instanceof Map){

                                    Map myjObject = (Map<String,Object>) result.getResult();
                                    // The DiagnoseActivity list is refreshed before ownership is
                                    // checked, so it updates whether or not this user won the
                                    // record.
                                    if(context instanceof  DiagnoseActivity){
                                        ((DiagnoseActivity) context).shuaxin();
                                    }
                                    // The server must name this user in doctno; otherwise a
                                    // data-error toast is shown and no chat is opened.
                                    if (myjObject != null && myjObject.get("doctno").equals(userInfo.getNo())) {
                                        Log.i("DiagnoseFragment","singtime"+myjObject.get("singtime"));
                                        final long groupId = Long.parseLong("" + myjObject.get("groupId"));
                                        // The interval returned for singtime is truncated to a
                                        // long before it is stored.
                                        double evaluateTime = Tool.getTimeIntervalSince1970("" + myjObject.get("singtime"));
                                        Log.i("DiagnoseFragment","evaluateTime"+evaluateTime);
                                        long endTime30 = (long) (evaluateTime);
                                        Log.i("DiagnoseFragment","evaluateTime"+endTime30);
                                        // Sender type, group id and record number are kept in the
                                        // GlobalObject singleton. The group id and time also go to
                                        // shared preferences under the evaluate share name.
                                        GlobalObject.getInstance().setMessageSenderType("Q");
                                        GlobalObject.getInstance().evaluateGroupId = groupId;
                                        //保存咨询的工单号
                                        GlobalObject.getInstance().workNo = no;
                                        YTBApplication application = (YTBApplication) ((Activity)context).getApplication();
                                        application.setLongToSharePreferences(application.getEvaluateShareName(), "groupId", groupId);
                                        application.setLongToSharePreferences(application.getEvaluateShareName(), "evalauteTime", endTime30);
                                        // Read back only for logging.
                                        Long evalauteTime = application.getLongForSharePreferences(application.getEvaluateShareName(), "evalauteTime", Long.valueOf(0L));
                                        Log.i("DiagnoseFragment","evalauteTime"+evalauteTime);
                                        //加入群组
                                        try {
                                            // A join failure is caught and printed; the flow still
                                            // opens the chat.
                                            EMClient.getInstance().groupManager().joinGroup(groupId+"");
                                        } catch (HyphenateException e1) {
                                            e1.printStackTrace();
                                        }

                                        Log.i("DiagnoseFragment", "groupId = " + groupId);
                                        // The true flag asks Hyphenate to create the conversation
                                        // if it is absent. Its stored messages are then cleared so
                                        // the chat starts empty.
                                        EMConversation conversation = EMClient.getInstance().chatManager().getConversation("" + groupId, EMConversation.EMConversationType.GroupChat, true);
                                        conversation.clearAllMessages();
                                        HashMap<String, String> evaluareInfo = new HashMap<>(myjObject);
                                        Intent intent = new Intent(context, IChatActivity.class);
                                        intent.putExtra("conversationId", "" + groupId);
                                        intent.putExtra("conversationType", 1);
                                        intent.putExtra("evaluareInfo", evaluareInfo);
                                        context.startActivity(intent);
                                        // After launching the chat, an inquiry activity context is
                                        // finished and the greeting message is sent into the
                                        // cleared conversation.
                                        if(context instanceof  WebIightInquiryActivity){
                                            ((WebIightInquiryActivity) context).finish();
                                        }
                                        //发送问候语
                                        InputView.sendExtrsDateMessage(conversation, Config.GREETINGS, null);
                                    }else{
                                        Toast.makeText(context, "数据出错了", Toast.LENGTH_SHORT).show();
                                        if(context instanceof  DiagnoseActivity){
                                            ((DiagnoseActivity) context).shuaxin();
                                        }
                                    }
                                    // The dialog is dismissed on both ownership outcomes.
                                    loadingDialog.dismiss();
                                }else{
                                    Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                                    if(context instanceof  DiagnoseActivity){
                                        ((DiagnoseActivity) context).shuaxin();
                                    }
                                    loadingDialog.dismiss();
                                }
                            }
                        });
                    }else{
                        // One unfinished status "0" record is enough to block a new grab.
                        Toast.makeText(context, "您当前还有一个咨询还未结束，不能再抢单。", Toast.LENGTH_SHORT).show();
                        loadingDialog.dismiss();
                    }
                }else{
                    Toast.makeText(context, base.getMessage(), Toast.LENGTH_SHORT).show();
                    loadingDialog.dismiss();
                }
            }
        });

    }

}
