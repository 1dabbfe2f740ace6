/*
 * Lets the user pick a joined chat group to receive a share, which is either a picture path or a
 * ShareObject taken from the intent extras. initData keeps only the Hyphenate client's groups
 * whose ids are in the global expert group collection. Each row fetches its group's name and
 * avatar from the server when it is bound. Tapping a row opens or creates that group's
 * conversation and shows a DetermineShareView anchored to the header, whose completion callback
 * closes this screen.
 */
package com.calravan.ytb.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.ShareObject;
import com.calravan.ytb.model.ShareUser;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.share.DetermineShareView;
import com.calravan.ytb.util.MyLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/***
 * 分享到群聊
 */
public class GroupShareActivity extends BaseActivity {

	private ShareObject shareObject;
	private String sharePicturePath;
	private ImageView search_iv;
	private EditText search_et;
	private LinearLayout search_ll;
	private XListView listView;
	/**
	 * Raw list of EMGroup objects shared with the adapter; initData appends to it and the item
	 * click listener indexes into it.
	 */
	private final List joinGroups = new ArrayList();
	private CommonObjectAdapter adapterList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initBar(R.layout.activity_group_member), params);
		
		shareObject = (ShareObject) getIntent().getExtras().get("shareObject");
		sharePicturePath = (String) getIntent().getExtras().get("sharePicturePath");
		MyLog.i(tag, "shareObject:"+shareObject);
		MyLog.i(tag, "sharePicturePath:"+sharePicturePath);
		
		setBar();
		init();
		// init must run before initData, because initData calls updateListView on the adapter that
		// init creates.
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void setBar() {
		infor.setText("");
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishAnim();
			}
		});
	}

	private void initData() {
		List<EMGroup> grouplist = EMClient.getInstance().groupManager().getAllGroups();
		MyLog.i("GroupFragement", "grouplist:" + grouplist);
		if (grouplist != null){
			for (EMGroup group : grouplist) {
				// Groups are matched by id against the expert group collection held by
				// GlobalObject; other joined groups are left out.
				if(GlobalObject.getInstance().getExpertGroups().contains(group.getGroupId())){
					// 只显示专家群
					joinGroups.add(group);
					// The adapter is refreshed after each match, so n expert groups cause n
					// refreshes.
					adapterList.updateListView(joinGroups);
				}
			}
		}
	}
	
	private void init(){
		search_ll = (LinearLayout) findViewById(R.id.search_ll);
		// The shared layout's search bar is hidden; this screen offers no filtering.
		search_ll.setVisibility(View.GONE);
		
		adapterList = new CommonObjectAdapter(joinGroups);
		adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
			
			class ViewHolder {
				QFImageView imageView;
				TextView membername;
				String groupId;
			}
			
			@Override
			public View getItemView(List<Object> list, int position, View convertView,ViewGroup parent) {
				final ViewHolder finalHolder;
				ViewHolder holder;
				EMGroup group = (EMGroup) joinGroups.get(position);
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = getLayoutInflater().inflate(R.layout.item_group_member, null);
					holder.imageView = (QFImageView) convertView.findViewById(R.id.iv_member);
					holder.membername = (TextView) convertView.findViewById(R.id.tv_member_name);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				finalHolder = holder;
				holder.groupId = group.getGroupId();
				final String boundGroupId = group.getGroupId();
				
				// Each bind fires a network request for the group's name and avatar, so scrolling
				// repeats the request. A late reply for a recycled view is ignored if the row now
				// shows another group.
				serviceApi.getgrupinfo(Long.parseLong(group.getGroupId()), new QFHttpInterface.RequestDataCallBack() {
					
					@Override
					public void completeback(Base base, Exception ioException) {
						Log.i("group", "我的群:"+base);
						if (!boundGroupId.equals(finalHolder.groupId)) {
							return;
						}
						if (base != null && base.getResult() != null && base.getResult() instanceof Map) {
							Map<String, Object> map = (Map<String, Object>) base.getResult();
							// The avatar URL is IMG_URL followed by the groupHead value, requested
							// at 50 dp square scaled by Config.DENSITY; at density 3 that is 150
							// by 150 pixels.
							String url = MCBaseAPI.IMG_URL+map.get("groupHead");
							int width = (int) (Config.DENSITY * 50);
							int height = (int) (Config.DENSITY * 50);
							finalHolder.imageView.imageSize(width, height).url(url);
							finalHolder.membername.setText(String.valueOf(map.get("groupName")));
						}else{
							// A null or non-map reply resets the row to the default avatar and a
							// blank name, so the row does not keep text from an earlier group.
							finalHolder. imageView.setBackgroundResource(R.drawable.initialheadportrait);
							finalHolder. membername.setText("");
						}
					}
				});
				return convertView;
			}

			@Override
			public void updateListoneView(View convertView, int position) {
				
			}
		});

		listView = (XListView) findViewById(R.id.lv_group_member);
		// Pull-to-refresh and load-more are both turned off, so the list holds only the locally
		// joined expert groups.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row id, not the position, indexes joinGroups; passing true to
				// getConversation creates the group conversation if none exists yet.
				EMGroup group = (EMGroup) joinGroups.get((int) id);
				EMConversation conversation = EMClient.getInstance().chatManager().getConversation(group.getGroupId(), EMConversation.EMConversationType.GroupChat, true);
				deterMineShare(conversation);
			}
		});
		listView.setAdapter(adapterList);
	}
	
	
	private void deterMineShare(EMConversation conversation) {
		ShareUser shareUser = new ShareUser();
		shareUser.setConversation(conversation);
		
		final DetermineShareView determineShareView;
		// A picture path takes priority over a ShareObject when both extras are present; with
		// neither, the tap does nothing.
		if(sharePicturePath != null){
			determineShareView = new DetermineShareView(GroupShareActivity.this, sharePicturePath,shareUser);
		}else if(shareObject != null){
			determineShareView = new DetermineShareView(GroupShareActivity.this, shareObject,shareUser);
		} else {
			return;
		}
		
		determineShareView.setShareCompleteBlack(new DetermineShareView.ShareCompleteBlack() {
			@Override
			public void completeBlack(int result) {
				finishAnim();
			}
		});
		// The conversation id is the group id and must parse as a long; the reply fills the
		// dialog's receiver avatar and name the same way the list rows are filled.
		serviceApi.getgrupinfo(Long.parseLong(conversation.conversationId()), new QFHttpInterface.RequestDataCallBack() {
			
			@Override
			public void completeback(Base base, Exception ioException) {
				if (base != null && base.getResult() != null && base.getResult() instanceof Map) {
					Map<String, Object> map = (Map<String, Object>) base.getResult();
					String url = MCBaseAPI.IMG_URL+map.get("groupHead");
					int width = (int) (Config.DENSITY * 50);
					int height = (int) (Config.DENSITY * 50);
					determineShareView.receiverIV.imageSize(width, height).url(url);
					determineShareView.receiverNameTV.setText(String.valueOf(map.get("groupName")));
				}else{
					determineShareView. receiverIV.setBackgroundResource(R.drawable.initialheadportrait);
					determineShareView. receiverNameTV.setText("");
				}
			}
		});
		// The x offset is half of what remains after 300 dp is taken from the header width, which
		// centres a 300 dp wide view. For a 1080 px header at density 3 this is (1080 - 900) / 2 =
		// 90 px, and the y offset places the view 160 dp below the header.
		determineShareView.showAsDropDown(rl_include_head,
				(rl_include_head.getWidth() - (int) (Config.DENSITY * 300)) / 2,
				(int) (Config.DENSITY * 160));
	}

}
