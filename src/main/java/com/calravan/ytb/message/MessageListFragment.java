/*
 * Shows the user's chat conversations in a pull-to-refresh list, with the most recent activity
 * first. init builds the adapter and the list once the activity exists. reloadData then reads
 * every conversation from the chat SDK on a worker thread, filters and sorts them by last message
 * time, and posts the result back to the list on the UI thread. Reloads happen on each resume, on
 * pull-to-refresh, and on a broadcast reporting a received message or a deleted conversation. The
 * receiver is registered only between onResume and onPause.
 */
package com.calravan.ytb.message;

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
import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MessageListFragment extends BaseFragment{

	private View view;
	private XListView listView;	
	private SessionNewAdapter SessionNewAdapter;	
	/**
	 * Starts empty so the adapter has a list before the first load; the worker thread later
	 * refills it or replaces it.
	 */
	private List<EMConversation> conversations = new ArrayList<EMConversation>();
	/**
	 * Only read in reloadData: 1 keeps conversations whose key starts with "CAPP", and any other
	 * value runs the type-based filter.
	 */
	private int listType;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.message_list_layout, container, false);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();		
		reloadData();
		// The service call is skipped when no user info is loaded, so getIMID is never called on
		// null.
		if (LoginUserManage.getInstance().getPersonalUserInfo() != null) {
			serviceApi.updateguidecuss(LoginUserManage
					.getInstance().getPersonalUserInfo().getIMID(),
					"", "1", null);
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.huyi.cyk.activity.gotyeapi");
		// Each onResume registers and each onPause unregisters this same receiver. The two must
		// stay paired, because unregisterReceiver throws for a receiver that is not registered.
		getActivity().registerReceiver(mReceiver, filter);
	}
	

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(mReceiver);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);	
		// init runs here, after onCreateView has stored view and before onResume, so listView and
		// the adapter exist when the first reload posts its result.
		init();
	}
	
    /**
     * 有新消息时，通知此方法
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.huyi.cyk.activity.gotyeapi")) {
                String msgType = intent.getStringExtra("msgType");
                // Broadcasts with no msgType, or with any other msgType, cause no reload.
                if (msgType != null) {
                    if (msgType.equals("ReceiveMessage") || msgType.equals("DeleteConversation")) {
                        //刷新界面
                    	reloadData();
                    } 
                } 
            } 
        }
    };

	private void reloadData(){
			// The SDK reads, filtering and sorting run off the UI thread; only the adapter update
			// is posted back.
			new Thread(new Runnable() {				
				@Override
				public void run() {
					try{
					Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
					MyLog.i("MessageListFragment", "conversations:"+conversations.toString());
					if(listType == 1){
						// This branch empties and refills the existing list in place, while the
						// other branch swaps in a new list.
						MessageListFragment.this.conversations.clear();
						for (Map.Entry<String, EMConversation> iterable_element : conversations.entrySet()) {
							if(iterable_element.getKey().startsWith("CAPP")){
								MessageListFragment.this.conversations.add(iterable_element.getValue());
							}						
						}
					}else{
						List<EMConversation> sortList = new ArrayList<EMConversation>();
						for (Map.Entry<String, EMConversation> iterable_element : conversations.entrySet()) {
							EMConversation thisConversation = iterable_element.getValue();
							if(thisConversation.getType() == EMConversation.EMConversationType.ChatRoom){
								// Chat room conversations have their stored messages cleared and
								// never appear in the list.
								thisConversation.clearAllMessages();
							}else{	
								if(thisConversation.getType() == EMConversation.EMConversationType.GroupChat){//群聊
									// A group chat appears only if its id is in the global expert
									// group list and it has at least one message.
									if(!GlobalObject.getInstance().getExpertGroups().contains(thisConversation.conversationId())){
										continue;
									}																		
									if(thisConversation.getLastMessage() != null){
										sortList.add(thisConversation);
									}
								}else{
									// A single chat needs a last message and is left out for the
									// two listed ids. Conversation types other than the three
									// checked are dropped.
									if(thisConversation.getType() == EMConversation.EMConversationType.Chat 
											&& thisConversation.getLastMessage() != null 
											&& !thisConversation.conversationId().equals("service0000010") 
											&& !thisConversation.conversationId().equalsIgnoreCase("APP10088880007") 
											&& thisConversation.getLastMessage()!=null){
										sortList.add(thisConversation);
									}
								}
							}
						}
						MessageListFragment.this.conversations = sortList;
					}
					//按最后一条消息的时间倒序排列
					if(MessageListFragment.this.conversations != null && MessageListFragment.this.conversations.size()>1){
						// Sorts in descending order of last message time. For last messages at
						// 1000 and 2000 ms, compare returns a positive value, so the 2000 one
						// comes first. A conversation with no last message counts as now and goes
						// to the top.
						Collections.sort(MessageListFragment.this.conversations, new Comparator<EMConversation>() {
							public int compare(EMConversation lhs,EMConversation rhs) {
								EMMessage lhsLastMsg = lhs.getLastMessage();
								EMMessage rhsLastMsg = rhs.getLastMessage();
								Date date1 = lhsLastMsg == null ? new Date() : new Date(lhsLastMsg.getMsgTime());
								Date date2 = rhsLastMsg == null ? new Date() : new Date(rhsLastMsg.getMsgTime());
								return date2.compareTo(date1);
							}
						});
					}
					// post runs the adapter update on the UI thread, where list changes have to be
					// made.
					listView.post(new Runnable() {						
						@Override
						public void run() {
							SessionNewAdapter.updateListView(MessageListFragment.this.conversations);							
						}
					});		
				}catch(Exception e){
					// On any failure the adapter is not updated and the list keeps its previous
					// contents.
					e.printStackTrace();
				}
				}
			}).start();				
	}

	private void init(){
		SessionNewAdapter = new SessionNewAdapter(getActivity());
		SessionNewAdapter.updateListView(conversations);
		listView = (XListView) view.findViewById(R.id.message_list_listview);
	    listView.setPullLoadEnable(false);
		listView.setAdapter(SessionNewAdapter);
		listView.setXListViewListener(new XListView.IXListViewListener() {		
			@Override
			public void onRefresh() {
				//刷新
				reloadData();
				// reloadData only starts the worker thread, so the refresh header closes and the
				// time label updates before the new data arrives.
				listView.stopRefresh();
				listView.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
			}			
			@Override
			public void onLoadMore() {				
			}
		});
	}
}
