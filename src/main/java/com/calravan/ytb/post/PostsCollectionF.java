/*
 * Shows a fixed collection feed of posts in a pull-to-refresh list, loaded in pages of 10. A
 * refresh clears `postsList` and requests page 0; a load-more appends the next page. Every
 * response, successful or not, redraws the adapter and ends the refresh state through `onLoad`.
 */
package com.calravan.ytb.post;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.PostCards;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.PostsInterFace;
import com.calravan.ytb.util.TimeUtil;

import java.util.List;

public class PostsCollectionF extends BaseFragment{
	/**
	 * Holds every post loaded so far. Its size sets the next page index, so it must be cleared
	 * before a fresh load.
	 */
	private final JSONArray postsList = new JSONArray();
	private View view;
	private XListView listView;
	private PostsAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.base_xlistview, null);
		initView();
		getPostList(false);
		return view;
	}
	
	private void initView(){
		adapter = new PostsAdapter(getActivity());
		listView = view.findViewById(R.id.list_view);
		// Load-more starts off and is turned on only after a response that brings a full page.
		listView.setPullLoadEnable(false);
		listView.setDividerHeight(0);
		listView.setDivider(null);
		listView.setAdapter(adapter);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getPostList(false);
			}
			
			@Override
			public void onLoadMore() {
				getPostList(true);
			}
		});
	}
	
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
		closeLoadingDialog();
	}
	
	private void getPostList(boolean isMore){
		if(!loadingDialog.isShowing()){
			loadingDialog.show();
		}
		//初始化列表
		if(!isMore){
			// Clearing first makes the page index below 0 and blanks the list at once, before the
			// response arrives.
			postsList.clear();
			adapter.updateListView(postsList);
		}
		// The page index is derived from rows already held. For example, 20 loaded rows gives
		// 20/10 = page 2. This works because load-more is disabled after any short page, so every
		// earlier page held exactly 10 rows.
		PostsInterFace.getPostsList("1", "5", "9", "", null, postsList.size()/10, 10, LoginUserManage.getInstance().getPersonalUserInfo().getNo(), new QFHttpInterface.RequestDataCallBack() {
			
			@Override
			public void completeback(Base base, Exception e) {
				if(InterFace.SUCCESS.equals(base.getCode())){
					if(base.getResult() != null && base.getResult() instanceof List){
						List<PostCards> result = JSON.parseArray(base.getResult().toString(),PostCards.class);
						postsList.addAll(result);
						// Load-more stays enabled only while the last page returned a full 10 rows,
						// so any page shorter than 10 disables it.
						listView.setPullLoadEnable(result.size()>=10);
					}
				}
				// This runs even when the code is not SUCCESS, so the spinner and the refresh
				// header always stop.
				adapter.updateListView(postsList);
				onLoad();
			}
		});
	}
}
