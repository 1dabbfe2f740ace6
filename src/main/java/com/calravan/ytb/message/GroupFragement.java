/*
 * Shows one list that mixes a notification entry, the user's joined groups and recommended groups,
 * and lets the user open a chat, open a group's detail page or apply to join. refreshData loads
 * joined groups from the EMClient SDK on a worker thread and, through getruplist, loads
 * recommended groups over HTTP. Each path ends in refreshView, which rebuilds groupList, the
 * single list the adapter draws from. The row type is chosen by element type: String markers,
 * EMGroup entries and Map entries. A broadcast receiver, registered only between onResume and
 * onPause, triggers a reload or a redraw.
 */
package com.calravan.ytb.message;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;
import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogAction;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupFragement extends BaseFragment{
    private View view;
    private CommonObjectAdapter groupAdapter;
    /**
     * Backs the adapter directly: init passes this same instance to CommonObjectAdapter, so it is
     * only cleared and refilled, never replaced, and every change must be followed by
     * notifyDataSetChanged.
     */
    private final List<Object> groupList = new ArrayList<>();
    /**
     * Joined groups that pass the expert filter; cleared in place on the worker thread at each
     * refresh before being refilled.
     */
    private final List joinGroups = new ArrayList<>();
    /**
     * Recommended groups as returned by the server; getruplist replaces the whole reference rather
     * than filling the existing list.
     */
    private List notJoinGroup = new ArrayList<>();
    private XListView listView;
    public static final int WHAT_SHOW_TOAST = 9999;
    /**
     * Handler created together with the fragment, so handleMessage runs on the creating thread's
     * looper; the join worker thread sends WHAT_SHOW_TOAST here so that the toast is shown from
     * that thread.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            if(msg.what== WHAT_SHOW_TOAST){
                showToast("您的请求已发出，等待群主同意后方可加入，谢谢！");
            }
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in the field because init looks up the list view inside this inflated view.
        view = initBar(R.layout.fragement_group, getActivity());

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init needs the view created in onCreateView, so it runs here rather than earlier.
        init();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Registered on every resume and unregistered in onPause, so the two calls stay paired and
        // broadcasts are not handled while the fragment is paused.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huyi.cyk.activity.gotyeapi");
        getActivity().registerReceiver(mReceiver, filter);
        // listView is assigned only in init; the check skips the reload if init has not run yet.
        if (listView != null){
            refreshData();
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        getActivity().unregisterReceiver(mReceiver);
    }

    /**
     * Starts two independent loads: joined groups on a worker thread and recommended groups
     * through getruplist. Each calls refreshView when it finishes, so the list can be rebuilt
     * twice and either section can appear first.
     */
    public void refreshData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A missing SDK instance, a missing logged-in user or a missing group manager
                    // ends the worker without touching the list.
                    if (EMClient.getInstance() == null){
                        return;
                    }
                    String currentUser = EMClient.getInstance().getCurrentUser();
                    if (currentUser == null){
                        return;
                    }
                    if (EMClient.getInstance().groupManager() == null){
                        return;
                    }
                    List groupsList = EMClient.getInstance().groupManager().getPublicGroupsFromServer(9999, "").getData();
                    MyLog.i("GroupFragement1", "groupsList2222:"+groupsList);
                    // Cleared before refilling so that repeated refreshes do not duplicate
                    // entries.
                    joinGroups.clear();
                    //从SDK拿到群组列表
                    List<EMGroup> grouplist = EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                    MyLog.i("GroupFragement1", "grouplist1:"+grouplist);
                    if (grouplist != null){
                        for (EMGroup emGroup : grouplist) {
                            MyLog.i("GroupFragement2", "getGroupId2:"+emGroup.getGroupId());
                            // Only joined groups whose id is in GlobalObject's expert groups are
                            // kept. For example, joined ids A, B and C with expert ids B, C and D
                            // keep B and C.
                            if (GlobalObject.getInstance().getExpertGroups().contains(emGroup.getGroupId())){
                                joinGroups.add(emGroup);
                            }
                        }
                    }
                    MyLog.i("GroupFragement3", "joinGroups3:"+joinGroups);
                    if (listView != null) {
                        // refreshView touches the adapter and the list view, so it is posted to
                        // the UI thread instead of being called from this worker.
                        listView.post(new Runnable() {
                            public void run() {
                                refreshView();
                            }
                        });
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();

        getruplist();
    }

    /**
     * Rebuilds the rows in this order: the empty-string notification marker, then the "我的群" header
     * and the joined groups if any, then the "热门群" header and the recommended groups if any. With
     * 2 joined and 3 recommended groups, groupList holds 1 + 1 + 2 + 1 + 3 = 8 entries; with
     * neither, it holds only the marker.
     */
    private void refreshView(){
        groupList.clear();
        groupList.add("");
        if (joinGroups != null && joinGroups.size() > 0){
            groupList.add("我的群");
            groupList.addAll(joinGroups);
        }

        if (notJoinGroup != null && notJoinGroup.size() > 0){
            groupList.add("热门群");
            groupList.addAll(notJoinGroup);
        }

        groupAdapter.notifyDataSetChanged();
        // Ends the pull-to-refresh animation and stamps the refresh time in month-day hour:minute
        // form.
        listView.stopRefresh();
        listView.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
        MyLog.i("GroupFragement", "groupList:"+groupList);
    }

    private void init() {
        Log.i("GroupFragement","init");
        groupAdapter = new CommonObjectAdapter(groupList);
        groupAdapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public void updateListoneView(View view, int id) {

            }

            @Override
            public View getItemView(List<Object> listNewData, int position, View convertView, ViewGroup viewGroup) {
                View view = null;
                Object object = groupList.get(position);
                if (object instanceof String){
                    final ViewHolder itemHolder = new ViewHolder();
                    view = getActivity().getLayoutInflater().inflate(R.layout.item_group_list_text_adapter, null);
                    itemHolder.name = (TextView) view.findViewById(R.id.group_list_item_text);
                    itemHolder.noReadMessageCount = (TextView) view.findViewById(R.id.count);
                    itemHolder.nextIcon = (ImageView) view.findViewById(R.id.next_icon);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemHolder.name.getLayoutParams();
                    // A String other than the three markers keeps the inflated layout unchanged,
                    // apart from re-applying the name's layout params.
                    switch ((String)object){
                        case "":{
                            view.setBackgroundColor(Color.parseColor("#ffffffff"));
                            // The marker row is 100 px tall and section headers are 55 px. The
                            // height goes into the name TextView's layout params, which are
                            // applied after the switch.
                            layoutParams.height = 100;
                            itemHolder.name.setVisibility(View.VISIBLE);
                            itemHolder.nextIcon.setVisibility(View.VISIBLE);
                            // The badge shows notifyMsgCount only when it is positive; a "Notice"
                            // broadcast redraws the rows so this value is read again.
                            if (MyUnreadMsgCount.getInstance().notifyMsgCount > 0){
                                itemHolder.noReadMessageCount.setVisibility(View.VISIBLE);
                                itemHolder.noReadMessageCount.setText(String.valueOf(MyUnreadMsgCount.getInstance().notifyMsgCount));
                            }else{
                                itemHolder.noReadMessageCount.setVisibility(View.GONE);
                            }
                            itemHolder.name.setText("通知消息");
                            break;
                        }
                        case "我的群":{
                            view.setBackgroundColor(Color.parseColor("#fff0f0f1"));
                            layoutParams.height = 55;
                            Log.i("group","我的群分组标题:");
                            itemHolder.name.setVisibility(View.VISIBLE);
                            itemHolder.nextIcon.setVisibility(View.GONE);
                            itemHolder.noReadMessageCount.setVisibility(View.GONE);
                            itemHolder.name.setText("我的群");
                            break;
                        }
                        case "热门群":{
                            view.setBackgroundColor(Color.parseColor("#fff0f0f1"));
                            layoutParams.height = 55;
                            Log.i("group","推荐群分组标题:");
                            itemHolder.name.setVisibility(View.VISIBLE);
                            itemHolder.nextIcon.setVisibility(View.GONE);
                            itemHolder.noReadMessageCount.setVisibility(View.GONE);
                            itemHolder.name.setText("热门群");
                            break;
                        }
                    }

                    itemHolder.name.setLayoutParams(layoutParams);
                }else{
                    final ViewHolder itemHolder = new ViewHolder();
                    view = getActivity().getLayoutInflater().inflate(R.layout.item_session_adapter, null);
                    itemHolder.headPortrait = (QFImageView) view.findViewById(R.id.head_portrait);
                    itemHolder.name = (TextView) view.findViewById(R.id.name);
                    itemHolder.noReadMessageCount = (TextView)view.findViewById(R.id.count);
                    itemHolder.join = (TextView)view.findViewById(R.id.join_tv);
                    if (object instanceof EMGroup){
                        final EMGroup emGroup = (EMGroup)object;
                        Log.i("group","我的群:"+emGroup);
                        itemHolder.headPortrait.setVisibility(View.VISIBLE);
                        itemHolder.name.setVisibility(View.VISIBLE);
                        itemHolder.join.setVisibility(View.GONE);
                        // Every bind of a joined-group row requests the group's name and head
                        // image by id; Long.parseLong throws NumberFormatException for a
                        // non-numeric group id.
                        serviceApi.getgrupinfo(Long.parseLong(emGroup.getGroupId()), new QFHttpInterface.RequestDataCallBack() {
                            @Override
                            public void completeback(Base base, Exception e) {
                                Log.i("group","我的群:"+base);
                                if (base != null) {
                                    Log.i("group","base.getCode:"+base.getCode());
                                    Log.i("group","base.getResult:"+base.getResult());
                                }
                                // Only a Map result is used: groupHead is appended to the image
                                // base URL and groupName is shown. Anything else, including a null
                                // response, falls back to the placeholder image and an empty name.
                                if (base != null && base.getResult() instanceof Map){
                                    Map map = (Map)base.getResult();
                                    String url = MCBaseAPI.IMG_URL + map.get("groupHead");
                                    itemHolder.headPortrait.imageSize((int)(50* Config.DENSITY), (int)(50* Config.DENSITY)).placeholderResId(R.drawable.initialheadportrait).url(url);
                                    itemHolder.name.setText(String.valueOf(map.get("groupName")));
                                }else{
                                    itemHolder.headPortrait.setImageResource(R.drawable.initialheadportrait);
                                    itemHolder.name.setText("");
                                }
                            }
                        });
                    }else if (object instanceof Map){
                        final Map map = (Map)object;
                        Log.i("group","推荐群:"+map);
                        itemHolder.headPortrait.setVisibility(View.VISIBLE);
                        itemHolder.name.setVisibility(View.VISIBLE);
                        itemHolder.join.setVisibility(View.VISIBLE);
                        itemHolder.noReadMessageCount.setVisibility(View.GONE);
                        // The join button asks for confirmation first, and only the "加入" button
                        // sends the application.
                        itemHolder.join.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final String[] btnArr = {"取消", "加入"};
                                DialogAction action = new DialogAction("提示", "确定申请加入该群吗？", btnArr);
                                action.setBtnClick(new DialogAction.BtnClick() {
                                    @Override
                                    public void btnClick(final Dialog dialog, View view, String btnStr) {
                                        dialog.dismiss();
                                        if (btnStr.equals("加入")) {
                                            // applyJoinToGroup blocks, so it runs on a new thread
                                            // rather than in the dialog callback.
                                            new Thread(new Runnable() {
                                                public void run() {
                                                    try {
                                                        EMClient.getInstance().groupManager().applyJoinToGroup(String.valueOf(map.get("groupId")), "入群审请");
                                                        // Reached only when the SDK call did not throw, so
                                                        // the waiting-for-approval toast appears only after
                                                        // the request went out; a HyphenateException is only
                                                        // printed.
                                                        mHandler.sendEmptyMessage(WHAT_SHOW_TOAST);
                                                    } catch (HyphenateException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }).start();
                                        }
                                    }
                                });
                                CustomDialog.getDialog(getActivity(), action).show();
                            }
                        });
                        // Recommended rows already carry groupHead and groupName in their map, so
                        // no extra request is made for them.
                        String url = MCBaseAPI.IMG_URL + map.get("groupHead");
                        itemHolder.headPortrait.imageSize((int)(50*Config.DENSITY), (int)(50*Config.DENSITY)).placeholderResId(R.drawable.initialheadportrait).url(url);
                        itemHolder.name.setText(String.valueOf(map.get("groupName")));
                        Log.i("group","推荐群:"+itemHolder.headPortrait);
                        Log.i("group","推荐群:"+itemHolder.name);
                        Log.i("group","推荐群:"+url);
                        Log.i("group","推荐群:"+map.get("groupName"));
                    }
                }

                return view;
            }


            class ViewHolder {
                QFImageView headPortrait;
                TextView name;
                TextView noReadMessageCount;
                ImageView nextIcon;
                TextView join;
                View lineView;
            }
        });
        listView = (XListView) view.findViewById(R.id.group_listview);
        // Only pull-to-refresh is used; load-more is switched off, which matches the empty
        // onLoadMore.
        listView.setPullLoadEnable(false);
        listView.setAdapter(groupAdapter);
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                refreshData();
            }

            @Override
            public void onLoadMore() {
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions run one ahead of groupList indices, so position 1 selects the
                // notification marker at index 0.
                Object object = groupList.get(position-1);
                // A joined group opens its chat as conversation type 1, after the message sender
                // type is set to "0".
                if (object instanceof EMGroup){
                    InterFaceZhao.modularRecord("B0015",null);
                    GlobalObject.getInstance().setMessageSenderType("0");
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("conversationId",((EMGroup) object).getGroupId());
                    intent.putExtra("conversationType",1);
                    goActivity(intent);
                }else if (object instanceof Map){
                    InterFaceZhao.modularRecord("B0016",null);
                    Map map = (Map)object;
                    Log.i("groupId","map = "+map);
                    Intent intent = new Intent(getActivity(), GroupDetilActivity.class);
                    Log.i("groupId","groupId1 = "+map.get("groupId"));
                    intent.putExtra("groupId", String.valueOf(map.get("groupId")));
                    startActivity(intent);
                }else if (object instanceof String && String.valueOf(object).equals("")){
                    InterFaceZhao.modularRecord("B0013",null);
                    Intent intent = new Intent(getActivity(),GroupNotifyActivity.class);
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public void showMsgAlert(Boolean f) {
        if (f) {
            right_img.setBackgroundResource(R.drawable.home_msg_unread);
        } else {
            right_img.setBackgroundResource(R.drawable.home_msg);
        }
    }

    /**
     * Loads recommended groups. When the application has no personal info it does nothing, and
     * notJoinGroup keeps its previous value.
     */
    private void getruplist() {
        if (application.getPersonalInfo() == null) {
            return;
        }
        InterFace.getRecommendGroup(0, 100,"", new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (base != null){
                    // A non-success code or a null result shows the server's message and keeps the
                    // previous recommended list.
                    if (!base.getCode().equals("success") || base.getResult() == null) {
                        showToast(base.getMessage());
                        return;
                    }else if(base.getResult() instanceof List){
                        notJoinGroup = (List)base.getResult();
                        refreshView();
                    }
                }else{
                    // A null response is reported as a network failure.
                    showToast(DataRequestSynchronization.NETWORK_FAILED);
                }
            }
        });
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("onGetGroupList","grouplist");
            // Only the action registered in onResume is handled. msgType "GroupUpdate" reloads
            // both group lists, "Notice" only redraws the rows so the unread badge updates, and
            // any other or missing type is ignored.
            if (!intent.getAction().equals("com.huyi.cyk.activity.gotyeapi")){
                return;
            }
            String msgType = intent.getStringExtra("msgType");
            if (msgType != null && msgType.equals("GroupUpdate")){
                refreshData();
            }else if (msgType != null && msgType.equals("Notice")){
                groupAdapter.notifyDataSetChanged();
            }
        }
    };
}
