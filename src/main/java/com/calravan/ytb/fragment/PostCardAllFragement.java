/*
 * Shows a paged, pull-to-refresh list of posts under a pinned-post header, filtered by an area
 * value, a department value and a user number that one of the two configuration methods sets
 * before the view exists. onActivityCreated runs init and then the first getData. The header's
 * filter callbacks, pull-to-refresh and the delete confirmation all go back through getData, which
 * empties the shared list and reloads from page 0, while load-more appends the next page. A popup
 * on button1 opens a web page for composing a post, and setdelete followed by adapterList_Refresh
 * turns the delete buttons on the rows on or off.
 */
package com.calravan.ytb.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFDialogView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.adapter.PostCardsAdapter;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.PostCards;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.ActionItem;
import com.calravan.ytb.view.PostCardsView;
import com.calravan.ytb.view.StickPostView;
import com.calravan.ytb.view.TitlePopup;
import com.calravan.ytb.view.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PostCardAllFragement extends BaseFragment{
	private View view;
	protected Base base;
	// 列表适配器
	private PostCardsAdapter adapterList;

	private XListView listView;
	private final List<Object> list = new ArrayList<>();
	private int keshi = -1;//默认为-1,即不传科室,如果有传值得话,直接筛选该科室的信息

	private TitlePopup titlePopup;
	private GradientDrawable drawable;

	/** 排序方式：0按回复时间，1按发帖时间 */
	private int num1 = 1;
	/**全部数据*/
	private int num2=2;
	/**置顶*/
	private StickPostView stickpostview;
	/**设置是否出现全部筛选的bool*/
	private boolean is_show=false;

	private ImageView button1;

	/**是否为修仙平台入口*/
	private boolean is_show_xiuxian=false;

	/**
	 * Area filter sent with each request; it starts as "9" and is replaced by the configuration
	 * methods or by the header's area filter callback.
	 */
	private String screen="9";
	private String userno;
	/**
	 * Must be called before the fragment's view is created, since init and the first getData read
	 * these fields; screen is stored as its decimal string, so 3 becomes "3".
	 */
	public void PostCardAllFragement(int screen, boolean is_show, int num2, int keshi, String no) {
		this.screen=String.valueOf(screen);
		this.is_show=is_show;
		this.num2=num2;
		this.keshi=keshi;
		this.userno=no;
		Log.i("buyVideoLive", "PostCardAllFragement no = " + no);
	}

	/**
	 * Same as the five-argument variant, and also chooses which statistics code onShow records.
	 */
	public void PostCardAllFragement(int screen, boolean is_show, int num2, int keshi, String no, boolean is_show_xiuxian) {
		this.screen=String.valueOf(screen);
		this.is_show=is_show;
		this.num2=num2;
		this.keshi=keshi;
		this.userno=no;
		this.is_show_xiuxian=is_show_xiuxian;
		Log.i("buyVideoLive", "PostCardAllFragement2 no = " + no);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The view is kept in a field because init, which runs later from onActivityCreated, looks
		// up every child through it.
		view = inflater.inflate(R.layout.fragement_post_card_all, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		getData();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**初始化*/
	private void init() {
		button1 =  view.findViewById(R.id.button1);
		stickpostview=new StickPostView(getActivity(),is_show, screen, num2,is_show_xiuxian, new DataRequestSynchronization.ShaiXuanDataCallBack() {
			@Override
			public void shaixuanback(Map map) {
				// The chosen area number replaces the filter, and getData reloads the list from
				// its first page.
				screen=StringUtil.nonEmpty(String.valueOf(map.get("pub_areacategory_no")));
				getData();
			}

			@Override
			public void shaixuanback(String string) {
				// Only these two labels change the sort; any other string keeps the current num1
				// but still reloads.
				if(string.equals("回复时间")){
					num1=0;
				}else if(string.equals("发帖时间")) {
					num1=1;
				}
				getData();
			}
		});
		// With num2 equal to 4 the compose button is hidden, so the popup can't be opened.
		if(num2==4){
			button1.setVisibility(View.GONE);
		}
		else {
			button1.setVisibility(View.VISIBLE);
		}
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// titlePopup is assigned further down in init, but this code runs only on a click,
				// after init has finished.
				titlePopup.setAnimationStyle(R.style.cricleBottomAnimation);
				titlePopup.show(v);
			}
		});
		drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setStroke(1, getActivity().getResources().getColor(R.color.head_back_blue));
		drawable.setColor(getActivity().getResources().getColor(R.color.white));
		titlePopup = new TitlePopup(getActivity(), Util.dip2px(getActivity(), 132), Util.dip2px(getActivity(), 40), 1);
		titlePopup.addAction(new ActionItem(getActivity(), "", R.drawable.bingli_1));
		titlePopup.addAction(new ActionItem(getActivity(), "", R.drawable.xianqu_1));
		titlePopup.addAction(new ActionItem(getActivity(), "", R.drawable.kuaishufatie));
		titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
			@Override
			public void onItemClick(ActionItem item, int position,View v,int check) {
				// Users whose status is "0" get the authorization prompt instead of a compose
				// page.
				if(application.getPersonalInfo().getStatue().equals("0"))
				{
					LoginUserManage.showAuthAlertView();
					return;
				}
				String url;
				// Position 0 is the first popup item and 1 the second; any other position, here
				// the third, opens the plain compose page.
				if(position==0)
				{
					url= MCBaseAPI.ROOT_URL+"/appPage/post/index.html#/pages/post/post2?pageType=1";
				}
				else if(position==1)
				{
					url= MCBaseAPI.ROOT_URL+"/appPage/post/index.html#/pages/post/post?pub_areacategory=3"+"&pageType=1";
				}
				else
				{
					url= MCBaseAPI.ROOT_URL+"/appPage/post/index.html#/pages/post/post?pageType=1";
				}
				Intent intent=new Intent(getActivity(), WebViewA.class);
				intent.putExtra("url",url);
				goActivity(intent);
			}
		});
		adapterList = new PostCardsAdapter(getActivity());
		adapterList.setData(list);
		// 回调接口---- 在删除按钮设置
		adapterList.setDeletePostListener(new PostCardsView.DeletePostListener() {
			@Override
			public void deletePost(final PostCards p) {
				QFDialogView.showAialog("提示", "确定删除除该帖子吗？", new String[]{"取消","删除"}, new QFDialogView.BtnClick() {
					@Override
					public void btnClick(Dialog dialog, View v, String cs) {
						dialog.dismiss();
						if(cs.equals("删除"))
						{
							loadingDialog.show();
							// The list is reloaded once the server answers, whatever the outcome,
							// since neither the result nor the exception is checked.
							serviceApi.deletePost(p.getID(),new DataRequestSynchronization.RequestDataCallBack() {
								public void completeback(Base object, Exception e) {
									getData();
								}
							});
						}
					}
				});

			}
		});
		listView = view.findViewById(R.id.psa_lv);
		listView.addHeaderView(stickpostview);
		listView.setAdapter(adapterList);
		// 回调事件
		listView.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				loadingDialog.show();
				// A pull-down refreshes the pinned posts as well as the list.
				stickpostview.initData();
				getData();
			}

			public void onLoadMore() {
				loadingDialog.show();
				// Load-more keeps the current rows and asks for the page after the ones already
				// held.
				loadPosts(num1, num2);
			}
		});
	}

	//刷新UI
	private void onLoad() {

		// Called after each response to end whichever of the refresh or load-more spinners is
		// active and to stamp the refresh time.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
		closeLoadingDialog();

	}

	// 获取Data
	public void getData() {
		loadingDialog.show();
		// Clearing first makes loadPosts request page 0, so a reload replaces the rows instead of
		// extending them.
		list.clear();
		loadPosts(num1, num2);
	}

	private void loadPosts(int areatype, final int sortType) {
		Log.i("buyVideoLive", "根据不同参数获取不同的帖子 no = " + userno);
		// The page index comes from the number of rows held, with 10 rows per page and integer
		// division: 20 rows give 20 / 10 = 2, so page 2 is requested.
		InterFace.getPost(areatype, sortType, screen, keshi,null, list.size() / 10, 10,userno, new QFHttpInterface.RequestDataCallBack() {
			public void completeback(Base object, Exception e) {
				loadingDialog.dismiss();
				if (object.getCode().equals(DataRequestSynchronization.SUCCESS)) {
					list.addAll(JSON.parseArray(object.getResult().toString(), PostCards.class));
					// Load-more stays enabled only while fewer rows are held than the server's
					// total count, for example 20 held of 35.
					listView.setPullLoadEnable(list.size() < object.getCount());
					adapterList.notifyDataSetChanged();
				} else {
					showToast(object.getMessage());
				}
				// onLoad runs on success and failure alike, so the spinners always stop.
				onLoad();
			}
		});

	}
	/**获取是否出现删除*/
	private boolean deleteone=false;

	/**
	 * Only stores the flag; it reaches the adapter when adapterList_Refresh is called.
	 */
	public void setdelete(boolean b) {
		this.deleteone=b;
		Log.i("i","设置是否出现删除按钮 == " + b);
	}
	/**重新为列表赋值*/
	public void adapterList_Refresh() {
		adapterList.setEdit(deleteone);
		adapterList.notifyDataSetChanged();
		Log.i("i","fragement1 .this.delete = ;" + deleteone);
		Log.i("i","刷新列表");
	}


	/**埋点统计部分*/
	@Override
	public void onShow() {
		super.onShow();
		// Records one of two module codes, depending on whether is_show_xiuxian was set by the
		// configuration method.
		if(!is_show_xiuxian) {
			InterFaceZhao.modularRecord("D0003", null);
		}else {
			InterFaceZhao.modularRecord("D0005", null);
		}
	}
}
