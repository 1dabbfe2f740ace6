/*
 * Lists the shop's customer-service chat conversations from the Hyphenate client in a
 * pull-to-refresh list. reloadData reads all conversations on a worker thread, keeps the two
 * service accounts that have a last message, and sorts them newest first. It then posts the result
 * to the UI thread, where the shared list is refilled and handed to the adapter. Loads happen on
 * each resume, on pull-down, and on a broadcast reporting a received message or a deleted
 * conversation. The receiver is registered in onResume and unregistered in onPause, and init, run
 * from onActivityCreated, sets up listView before any load posts to it.
 */
package com.calravan.ytb.ShoppingCenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.message.SessionNewAdapter;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.Tool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ShoppingMessageListFragment extends BaseFragment{

    private View view;
    private XListView listView;

    /**
     * Created in init; the runnable that reloadData posts uses it to push new data.
     */
    private SessionNewAdapter SessionNewAdapter;

    /**
     * Built on a worker thread, then replaced and read on the UI thread; the adapter gets the
     * same list instance, not a copy.
     */
    private final List<EMConversation> conversations = new ArrayList<>();

    private int listType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept because init looks up the list inside it.
        view = initNavBar(R.layout.a_base_xlistview);
        
        return view;
    }

    public void onResume() {
        super.onResume();

        reloadData();
        
        // Sent on every resume with the user's IM id and no callback.
        serviceApi.updateguidecuss(application.getPersonalInfo().getIMID(), "", "1", null);

        IntentFilter myfilter = new IntentFilter();
        myfilter.addAction("com.huyi.cyk.activity.gotyeapi");
        // Registered on each resume and paired with the unregister in onPause, so the receiver is
        // never registered twice.
        getActivity().registerReceiver(mReceiver, myfilter);
        
    }

    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(mReceiver);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initTop();
        init();
    }

    private void initTop() {
        getLeftIV().setVisibility(View.VISIBLE);
        getTitleTV().setText("消息");
    }
    
    private void reloadData() {
    	
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Runs off the main thread; the map is keyed by conversation id, which the filter
                // below tests.
                Map<String, EMConversation> conversationsMap = EMClient.getInstance().chatManager().getAllConversations();

                MyLog.i("MessageListFragment","conversations:" + conversationsMap.toString());

                final List<EMConversation> result = new ArrayList<>();

                // 只保留商城客服相关的会话
                for(Map.Entry<String,EMConversation> entry:conversationsMap.entrySet()){
                    // The first id must match exactly, the second ignoring case.
                    if (entry.getKey().equals("service0000010")
                            || entry.getKey().equalsIgnoreCase("APP10088880007")) {

                        EMConversation conversation = entry.getValue();

                        // Conversations without a last message are dropped, so the comparator
                        // below never meets one.
                        if (conversation.getLastMessage() != null) {
                            result.add(conversation);
                        }
                    }
                }

                // Sorting only matters for two or more entries.
                if (result.size() > 1) {
                    Collections.sort(result, new Comparator<EMConversation>() {

                        @Override
                        public int compare(EMConversation lhs, EMConversation rhs) {
                            EMMessage lMsg = lhs.getLastMessage();
                            EMMessage rMsg = rhs.getLastMessage();

                            if (lMsg != null && rMsg != null) {
                                // Comparing rhs to lhs gives newest first: last messages at times
                                // 200 and 100 put the 200 one at the top.
                                return Long.compare(rMsg.getMsgTime(), lMsg.getMsgTime());
                            }

                            return 0;
                        }
                    });
                }

                // The shared list is cleared and refilled only on the UI thread, where the adapter
                // reads it.
                listView.post(new Runnable() {

                    @Override
                    public void run() {
                        conversations.clear();
                        conversations.addAll(result);
                        SessionNewAdapter.updateListView(conversations);
                    }
                });
            }
        }).start();
    }
    
    private void init() {
        SessionNewAdapter = new SessionNewAdapter(getActivity());
        SessionNewAdapter.updateListView(conversations);
        listView = (XListView) view.findViewById(R.id.list_view);
        listView.setPullLoadEnable(false);
        listView.setAdapter(SessionNewAdapter);
         
        listView.setXListViewListener(new XListView.IXListViewListener() {
            
            @Override
            public void onRefresh() {
                reloadData();
                
                // This runs as soon as the worker thread starts, so the spinner stops before the
                // new data arrives.
                listView.stopRefresh();
                listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
            }
            
            @Override
            public void onLoadMore() {
                
            }
        });

    }
    
    /**
     * Held in a final field so that onPause unregisters the same instance that onResume
     * registered.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            
            if (action.equals("com.huyi.cyk.activity.gotyeapi")) {

                String type = intent.getStringExtra("msgType");
                
                // Other message types, and a missing type, cause no reload.
                if (type != null && (type.equals("ReceiveMessage")
                        || type.equals("DeleteConversation"))) {
                        reloadData();
                }
            }
            
        }

    };

    @Override
    public void onShow() {
        super.onShow();
        InterFaceZhao.modularRecord("C0003", null);
    }
}
