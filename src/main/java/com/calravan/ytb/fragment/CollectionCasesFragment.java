/*
 * Fetches the current user's collected posts through CommunityApi each time the fragment resumes,
 * and shows each one as a row. A row has the avatar, author, time, reply/view counts, title,
 * description and up to four thumbnails. loadData shows the loading dialog and starts the request.
 * The result comes back through onCompleteData, which sorts the posts into the shared list that
 * backs the adapter and then closes the dialog. Tapping a thumbnail opens a pager over all the
 * post's non-empty image URLs, and tapping a row opens that post's detail screen.
 */
package com.calravan.ytb.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.activity.PostCardsDetailActivity;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.galleryView.ImagePagerActivity;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.Collection;
import com.calravan.ytb.model.PostCards;
import com.calravan.ytb.model.UserInfo;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.CommunityApi;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.ImgPopWindow;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 收藏的病例
 *
 */
public class CollectionCasesFragment extends BaseFragment {

	private View view;
	private XListView listView;
	private CommonObjectAdapter adapterList;
	/**
	 * Backing list of the adapter; it is refilled in place with clear and addAll so the adapter
	 * keeps holding the same object.
	 */
	private List<Object> list;
	private UserInfo userInfo;
	private List<Object> collectionList;
	private ImgPopWindow imgPopWindow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.fragment_post_layout, container, false);
		userInfo = application.getPersonalInfo();
		init();
		return view;
	}

	/**
	 * Redraws the existing rows first, then requests fresh data, so every return to this screen
	 * costs one network call.
	 */
	public void onResume() {
		super.onResume();
		if (adapterList != null) {
			adapterList.notifyDataSetChanged();
		}
		loadData();
	};

	private void loadData() {
		loadingDialog.show();
		// The fragment itself is handed to the API as the receiver, so the response lands in
		// onCompleteData; userInfo must already be set by onCreateView.
		new CommunityApi(new Handler(), this).colleclist(userInfo.getNo());
	}

	private void init() {
		list = new ArrayList<Object>();
		collectionList = new ArrayList<Object>();
		imgPopWindow = new ImgPopWindow(getActivity());

		listView = (XListView) view.findViewById(R.id.lv_fragment_post_layout);
		
		// Both pull gestures are off because the whole collection arrives in one request, with no
		// paging.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);

		// The adapter wraps the same list object that onCompleteData refills, so
		// notifyDataSetChanged is enough to show new data.
		adapterList = new CommonObjectAdapter(list);
		adapterList
				.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {

					@Override
					public View getItemView(final List<Object> data,
							final int position, View convertView, ViewGroup parent) {
						// Every element of the list is assumed to be a PostCards; any other type
						// would throw a ClassCastException here.
						final PostCards postCards = (PostCards) data
								.get(position);
						ViewHolder holder = null;
						// View lookups happen only when a row is first inflated; recycled rows
						// reuse the holder cached in the view's tag.
						if (convertView == null) {
							holder = new ViewHolder();
							convertView = getActivity().getLayoutInflater()
									.inflate(R.layout.item_fragement02, null);
							holder.name = (TextView) convertView
									.findViewById(R.id.item_fragement02_name);//姓名
							holder.time = (TextView) convertView
									.findViewById(R.id.item_fragement02_time);//时间
							holder.read = (TextView) convertView
									.findViewById(R.id.item_fragement02_read);//回复数/浏览数
							holder.title = (TextView) convertView
									.findViewById(R.id.item_fragement02_title);//标题
							holder.text = (TextView) convertView
									.findViewById(R.id.item_fragement02_text);//内容
							holder.head = (ImageView) convertView
									.findViewById(R.id.item_fragement02_img);//头像
							holder.v = (ImageView) convertView
									.findViewById(R.id.item_fragement02_v);//V 标识
							holder.img1 = (ImageView) convertView
									.findViewById(R.id.item_fragement02_img1);
							holder.img2 = (ImageView) convertView
									.findViewById(R.id.item_fragement02_img2);
							holder.img3 = (ImageView) convertView
									.findViewById(R.id.item_fragement02_img3);
							holder.img4 = (ImageView) convertView
									.findViewById(R.id.item_fragement02_img4);
							holder.ll = (LinearLayout) convertView
									.findViewById(R.id.item_fragement02_ll);
							convertView.setTag(holder);
						} else {
							holder = (ViewHolder) convertView.getTag();
						}
						// The strip height is a quarter of the screen width minus 80; for example,
						// a width of 1080 gives (1080 - 80) / 4 = 250.
						holder.ll.setLayoutParams(new LinearLayout.LayoutParams(
								Config.SCREEN_WIDTH, (Config.SCREEN_WIDTH - 80) / 4));
						// A recycled row may still have a load pending for an earlier post, so it
						// is cancelled before the default avatar is set; otherwise the old image
						// could appear over it.
						Picasso.with(getActivity()).cancelRequest(holder.head);
						holder.head.setImageBitmap(BitmapFactory.decodeResource(
								getActivity().getResources(),
								R.drawable.initialheadportrait));// 头像默认
						// The avatar is loaded only for a non-null, non-empty relative path, which
						// is appended to API_SERVER_ROOT; at density 2 it is resized to 360 by 360
						// pixels.
						if (postCards.getHeadPortrait() != null&&!postCards.getHeadPortrait().equals("")) {
							Picasso.with(getActivity())
									.load(MCBaseAPI.API_SERVER_ROOT
											+ postCards.getHeadPortrait())
									.resize((int)(180 * Config.DENSITY), (int)(180 * Config.DENSITY)).centerCrop()
									.into(holder.head);
						}
						// Only level "3" shows the V badge; both branches set the visibility
						// because recycled rows keep the previous state.
						if (!postCards.getUserlevel().equals("3")) {
							holder.v.setVisibility(View.GONE);
						}else{
							holder.v.setVisibility(View.VISIBLE);
						}

						holder.name.setText(postCards.getName());
						holder.time.setText(Tool.getMilliToDate3(postCards
								.getMarder_time()));
						holder.read.setText(postCards.getReplynumber() + "/"
								+ postCards.getLooknumber());
						holder.title.setText(postCards.getTitle());
						holder.text.setText(postCards.getDescription());

						// Integer division happens before scaling, so a screen width of 1080 at
						// density 2 gives 250 * 2 = 500 pixels per thumbnail side.
						int imgwh = (int) (((Config.SCREEN_WIDTH - 80) / 4) * Config.DENSITY);
						//生成一个要显示的图片集合
						final ArrayList<String> Urls = new ArrayList<String>();
						// Collects up to eight non-empty image paths in order; the list is rebuilt
						// on every bind and captured by the click listeners below.
						if (postCards.getImgurl1() != null&&!postCards.getImgurl1().equals("")) {
							Urls.add(postCards.getImgurl1());
						}
						if (postCards.getImgurl2() != null&&!postCards.getImgurl2().equals("")) {
							Urls.add(postCards.getImgurl2());
						}
						if (postCards.getImgurl3() != null&&!postCards.getImgurl3().equals("")) {
							Urls.add(postCards.getImgurl3());
						}
						if (postCards.getImgurl4() != null&&!postCards.getImgurl4().equals("")) {
							Urls.add(postCards.getImgurl4());
						}
						if (postCards.getImgurl5() != null&&!postCards.getImgurl5().equals("")) {
							Urls.add(postCards.getImgurl5());
						}
						if (postCards.getImgurl6() != null&&!postCards.getImgurl6().equals("")) {
							Urls.add(postCards.getImgurl6());
						}
						if (postCards.getImgurl7() != null&&!postCards.getImgurl7().equals("")) {
							Urls.add(postCards.getImgurl7());
						}
						if (postCards.getImgurl8() != null&&!postCards.getImgurl8().equals("")) {
							Urls.add(postCards.getImgurl8());
						}
						// Whether the first image is present decides whether the whole thumbnail
						// strip is shown or hidden.
						if (postCards.getImgurl1() != null
								&&
								!postCards.getImgurl1().equals("")) {
							holder.ll.setVisibility(View.VISIBLE);
							holder.img1.setVisibility(View.VISIBLE);
							Picasso.with(getActivity())
									.load(
											MCBaseAPI.API_SERVER_ROOT
													+ postCards.getImgurl1())
									.placeholder(R.drawable.video_defaule)
									.resize(imgwh, imgwh).centerCrop()
									.into(holder.img1);
							holder.img1
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													getActivity(), ImagePagerActivity.class);
											intent.putExtra("image_urls", Urls);
											// Each slot passes a fixed index (0 to 3) into Urls,
											// so the pager opens at that position of the collected
											// list.
											intent.putExtra("image_index", 0);
											startActivity(intent);
										}
									});
						}else{
							holder.ll.setVisibility(View.GONE);
						}
						
						if (postCards.getImgurl2() != null
								&&
								!postCards.getImgurl2().equals("")) {
							holder.img2.setVisibility(View.VISIBLE);
							Picasso.with(getActivity())
									.load(
											MCBaseAPI.API_SERVER_ROOT
													+ postCards.getImgurl2())
									.placeholder(R.drawable.video_defaule)
									.resize(imgwh, imgwh).centerCrop()
									.into(holder.img2);
							holder.img2
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													getActivity(), ImagePagerActivity.class);
											intent.putExtra("image_urls", Urls);
											intent.putExtra("image_index", 1);
											startActivity(intent);
										}
									});
						}else{
							// INVISIBLE, not GONE, keeps the empty slot's width, so the other
							// thumbnails stay in their columns.
							holder.img2.setVisibility(View.INVISIBLE);
							
						}
						if (postCards.getImgurl3() != null
								&&
								!postCards.getImgurl3().equals("")) {
							holder.img3.setVisibility(View.VISIBLE);
							Picasso.with(getActivity())
									.load(
											MCBaseAPI.API_SERVER_ROOT
													+ postCards.getImgurl3())
									.placeholder(R.drawable.video_defaule)
									.resize(imgwh, imgwh).centerCrop()
									.into(holder.img3);
							holder.img3
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													getActivity(), ImagePagerActivity.class);
											intent.putExtra("image_urls", Urls);
											intent.putExtra("image_index", 2);
											startActivity(intent);
										}
									});
						}else{
							holder.img3.setVisibility(View.INVISIBLE);
							
						}
						if (postCards.getImgurl4() != null
								&&
								!postCards.getImgurl4().equals("")) {
							holder.img4.setVisibility(View.VISIBLE);
							Picasso.with(getActivity())
									.load(
											MCBaseAPI.API_SERVER_ROOT
													+ postCards.getImgurl4())
									.placeholder(R.drawable.video_defaule)
									.resize(imgwh, imgwh).centerCrop()
									.into(holder.img4);
							holder.img4
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													getActivity(), ImagePagerActivity.class);
											intent.putExtra("image_urls", Urls);
											intent.putExtra("image_index", 3);
											startActivity(intent);
										}
									});
						}else{
							holder.img4.setVisibility(View.INVISIBLE);
							
						}
						return convertView;
					}

					class ViewHolder {
						TextView name, time, read, title, text;// 姓名,时间,回复/查看,title,内容
						ImageView head, v, img1, img2, img3, img4;// 头像,V,图片
										
						LinearLayout ll;
					}
				});

		listView.setAdapter(adapterList);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// One is subtracted from the click position before it is used as an index into
				// list.
				Intent intent = new Intent(getActivity(),
						PostCardsDetailActivity.class);
				intent.putExtra("postCards",
						(PostCards) list.get(position - 1));
				startActivity(intent);
			}
		});
		
		setToTop(listView,(RelativeLayout) view.findViewById(R.id.layout_fragment_post_layout));
	}

	
	/**
	 * Rebuilds list in the order of collectionList: for each collection entry, it appends every
	 * post whose ID equals that entry's c_no. A post matched by two entries is added twice, and a
	 * post matched by none is dropped.
	 */
	private void setData() {
		List<Object> curList=new ArrayList<Object>(); 
				
		for (int i = 0; i < setDataOrder(collectionList).size(); i++) {
			String No=((Collection) collectionList.get(i)).getC_no();
			for (int j = 0; j < list.size(); j++) {
				PostCards pc=(PostCards) list.get(j);
				if (No.equals(pc.getID())) {
					curList.add(list.get(j));
				}
			}
		}
		list.clear();
		list.addAll(curList);
		adapterList.notifyDataSetChanged();
	}
	
	
	/**
	 * Sorts the given list in place and returns the same object. The comparator returns -1 when
	 * the left value is larger, so larger values come first, and it never returns 0.
	 */
	private List<Object> setDataOrder(List<Object> list) {
		Collections.sort(list, new Comparator<Object>() {

			@Override
			public int compare(Object lhs, Object rhs) {
				// Parses characters 6 to 18 of the marder time as a long; a shorter string or a
				// non-digit in that range throws.
				long lhsTime = Long.parseLong(((PostCards) lhs).getMarder_time().substring(6, 19));
				long rhsTime = Long.parseLong(((PostCards) rhs).getMarder_time().substring(6, 19));
				return lhsTime > rhsTime ? -1 : 1;
			}
		});
		return list;
	}
	
	
	// 加载数据完成之后回调的函数
	public void onCompleteData(List<Object> listData, Base base, int whichAPI) {
		super.onCompleteData(listData, base, whichAPI);
		// Only responses tagged 100037 change the list; other tags just fall through to closing
		// the dialog.
		switch (whichAPI) {
		case 100037:
			// On "success" the list is replaced by the sorted response; otherwise the server's
			// message is shown and the current rows stay.
			if (base.getCode().equals("success")) {
				list.clear();
				list.addAll(setDataOrder(listData));
				adapterList.notifyDataSetChanged();
			} else {
				showToast(base.getMessage());
			}
			break;
	
		default:
			break;
		}
		// Runs for every response, so the dialog opened in loadData is closed whatever the
		// outcome.
		closeLoadingDialog();
	}

	
}
