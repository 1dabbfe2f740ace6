/*
 * Shows the question-and-answer posts fetched for the user number taken from the host activity, in
 * a pull-to-refresh list that reveals rows 20 at a time. onActivityCreated builds the list and
 * adapter in init and then calls loadData. The server reply reaches onCompleteData, which sorts
 * the rows newest first and then replaces or extends the shared list field, depending on listState
 * set just before the request. Each row shows the author, time, counts, text and up to four
 * thumbnails. Tapping a thumbnail opens an image pager over all of the post's image URLs; tapping
 * a row opens the post detail.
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
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.activity.MySelfMainActivity;
import com.calravan.ytb.activity.PostCardsDetailActivity;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.galleryView.ImagePagerActivity;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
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
 * 
 * @ClassName: PostQandAFragment  
 * @Description: 发帖（提问）页面
 */
public class PostQandAFragment extends BaseFragment{

	private View view ;
	private XListView listView;
	private CommonObjectAdapter adapterList;
	/**
	 * Rows rendered by adapterList; onCompleteData edits this same instance in place, so it must
	 * exist before any reply arrives.
	 */
	private List<Object> list;
	private UserInfo userInfo;
	private ImgPopWindow imgPopWindow;

	/**
	 * Values for listState: the refresh and load-more listeners set it before calling loadData, so
	 * onCompleteData knows whether to replace the rows or append to them.
	 */
	private static int isRefresh = 1;
	private static int isLoadmore = 2;
	private int listState;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_post_layout, container, false);
		// The cast requires the host to be MySelfMainActivity; userInfo supplies the number that
		// loadData sends with the request.
		userInfo = ((MySelfMainActivity)getActivity()).getUserInfo();
		
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		
		// init runs first because it creates list and adapterList, which the reply handled in
		// onCompleteData fills.
		init();
		listState = isRefresh;
		loadData();
	}
	
	/**
	 * 加载数据页面数据
	 */
	private void loadData(){
		
		loadingDialog.show();
		// The fragment passes itself with a fresh Handler, so the reply is handled in
		// onCompleteData rather than returned here.
		new CommunityApi(new Handler(), this).uploadinterlocutionlist(userInfo.getNo());
	}
	
	/**
	 * 初始化页面数据
	 */

	private void init() {
		list =  new ArrayList<Object>();
		
		imgPopWindow = new ImgPopWindow(getActivity()) ;
		
		listView = (XListView) view.findViewById(R.id.lv_fragment_post_layout);
		
		// Load-more starts enabled; onCompleteData turns it off once every fetched row is shown.
		listView.setPullLoadEnable(true);
		
		adapterList = new CommonObjectAdapter(list	);
		adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
			
			@Override
			public View getItemView(final List<Object> data, int position, View convertView, ViewGroup parent) {
				ViewHolder holder ;
				final PostCards postCards = (PostCards) data.get(position);
				if (convertView == null) {
					holder = new ViewHolder() ;
					convertView = getActivity().getLayoutInflater().inflate(R.layout.item_fragement02, null);
					
					holder.name = (TextView) convertView.findViewById(R.id.item_fragement02_name);
					holder.time = (TextView) convertView.findViewById(R.id.item_fragement02_time);
					holder.read = (TextView) convertView.findViewById(R.id.item_fragement02_read);
					holder.title = (TextView) convertView.findViewById(R.id.item_fragement02_title);
					holder.text = (TextView) convertView.findViewById(R.id.item_fragement02_text);
					holder.head = (ImageView) convertView.findViewById(R.id.item_fragement02_img);
					holder.v = (ImageView) convertView.findViewById(R.id.item_fragement02_v);
					
					holder.img1 = (ImageView)convertView.findViewById(R.id.item_fragement02_img1);
					holder.img2 = (ImageView)convertView.findViewById(R.id.item_fragement02_img2);
					holder.img3 = (ImageView)convertView.findViewById(R.id.item_fragement02_img3);
					holder.img4 = (ImageView)convertView.findViewById(R.id.item_fragement02_img4);
					holder.ll =(LinearLayout)convertView.findViewById(R.id.item_fragement02_ll);
				
				
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				// The thumbnail row is full screen width and one quarter of (width - 80) high,
				// e.g. 1080 gives (1080 - 80) / 4 = 250.
				holder.ll.setLayoutParams(new LinearLayout.LayoutParams(Config.SCREEN_WIDTH,(Config.SCREEN_WIDTH-80)/4));
				
				// Recycled rows may still have a portrait load pending for an earlier post, so
				// that load is cancelled and the default portrait is set before any new load
				// starts.
				holder.head.setTag(postCards.getID());
				Picasso.with(getActivity()).cancelRequest(holder.head);
				holder.head.setImageBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.initialheadportrait));
				//显示头像
				if(postCards.getHeadPortrait()!=null&&!postCards.getHeadPortrait().equals("")){
					Picasso.with(getActivity()).load(MCBaseAPI.API_SERVER_ROOT+postCards.getHeadPortrait())
					.resize((int)(180*Config.DENSITY), (int)(180*Config.DENSITY))
					.centerCrop()
					.into(holder.head);
				}
				
				//设置用户级别
				if(!postCards.getUserlevel().equals("3")){ //如果用户级别，不等于3，则说明不是专家,设置专家v不显示
					holder.v.setVisibility(View.GONE); 
				}else{
					holder.v.setVisibility(View.VISIBLE);
				}
				
				//用户姓名
				holder.name.setText(postCards.getName());
				
				//发布时间
				
				holder.time.setText(Tool.getMilliToDate3(postCards.getMarder_time()));
				//浏览量
				holder.read.setText((postCards.getReplynumber()+"/"+postCards.getLooknumber()));
				//标题
				holder.title.setText(postCards.getTitle());
				//詳情
				holder.text.setText(postCards.getDescription());
				
				// Thumbnail size in pixels: a 1080 width gives 250, and a density of 3 makes it
				// 750.
				int imgwh =(int) ((Config.SCREEN_WIDTH-80)/4*Config.DENSITY); 
				// Collects up to eight non-empty URLs in slot order; the pager receives this whole
				// list even though only four thumbnails are drawn.
				ArrayList<String> imgUrlList= new ArrayList<String>();
				
				if(postCards.getImgurl1()!=null&&!postCards.getImgurl1().equals("")){
					imgUrlList.add(postCards.getImgurl1());
				}
				if(postCards.getImgurl2()!=null&&!postCards.getImgurl2().equals("")){
					imgUrlList.add(postCards.getImgurl2());
				}
				if(postCards.getImgurl3()!=null&&!postCards.getImgurl3().equals("")){
					imgUrlList.add(postCards.getImgurl3());
				}
				if(postCards.getImgurl4()!=null&&!postCards.getImgurl4().equals("")){
					imgUrlList.add(postCards.getImgurl4());
				}
				if(postCards.getImgurl5()!=null&&!postCards.getImgurl5().equals("")){
					imgUrlList.add(postCards.getImgurl5());
				}
				if(postCards.getImgurl6()!=null&&!postCards.getImgurl6().equals("")){
					imgUrlList.add(postCards.getImgurl6());
				}
				if(postCards.getImgurl7()!=null&&!postCards.getImgurl7().equals("")){
					imgUrlList.add(postCards.getImgurl7());
				}
				if(postCards.getImgurl8()!=null&&!postCards.getImgurl8().equals("")){
					imgUrlList.add(postCards.getImgurl8());
				}
		
			
				
				
				// Only the first URL decides whether the whole thumbnail row shows. Visibility is
				// set on every bind because the row view may be recycled.
				if(postCards.getImgurl1()!=null&&!postCards.getImgurl1().equals("")){
					holder.ll.setVisibility(View.VISIBLE);
					holder.img1.setVisibility(View.VISIBLE);
					Picasso.with(getActivity()).load(MCBaseAPI.API_SERVER_ROOT+postCards.getImgurl1())
					.placeholder(R.drawable.video_defaule)
					.resize(imgwh, imgwh)
					.centerCrop()
					.into(holder.img1);
					holder.img1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) { 
							Intent intent = new Intent(getActivity(),ImagePagerActivity.class);
							intent.putExtra("image_urls",imgUrlList );
							// The index handed to the pager is a position within imgUrlList.
							intent.putExtra("image_index", 0);
							startActivity(intent);

						}
					});
				}else{
					holder.ll.setVisibility(View.GONE);
				}
				
				
				
				if(postCards.getImgurl2()!=null&&!postCards.getImgurl2().equals("")){
					holder.img2.setVisibility(View.VISIBLE);
					Picasso.with(getActivity()).load(MCBaseAPI.API_SERVER_ROOT+postCards.getImgurl2())
					.placeholder(R.drawable.video_defaule)
					.resize(imgwh, imgwh)
					.centerCrop()
					.into(holder.img2);
					holder.img2.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							
							Intent intent = new Intent(getActivity(),ImagePagerActivity.class);
							intent.putExtra("image_urls",imgUrlList );
							intent.putExtra("image_index", 1);
							startActivity(intent);
						}
					});
				}else{
					// INVISIBLE keeps the slot's space in the LinearLayout, so the remaining
					// thumbnails keep their positions.
					holder.img2.setVisibility(View.INVISIBLE);
				}
				
				
				
				if(postCards.getImgurl3()!=null&&!postCards.getImgurl3().equals("")){
					holder.img3.setVisibility(View.VISIBLE);
					Picasso.with(getActivity()).load(MCBaseAPI.API_SERVER_ROOT+postCards.getImgurl3())
					.placeholder(R.drawable.video_defaule)
					.resize(imgwh, imgwh)
					.centerCrop()
					.into(holder.img3);
					holder.img3.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							
							Intent intent = new Intent(getActivity(),ImagePagerActivity.class);
							intent.putExtra("image_urls",imgUrlList );
							intent.putExtra("image_index", 2);
							startActivity(intent);

						}
					});
				}else{
					holder.img3.setVisibility(View.INVISIBLE);
				}
				
				if(postCards.getImgurl4()!=null&&!postCards.getImgurl4().equals("")){
					holder.img4.setVisibility(View.VISIBLE);
					Picasso.with(getActivity()).load(MCBaseAPI.API_SERVER_ROOT+postCards.getImgurl4())
					.placeholder(R.drawable.video_defaule)
					.resize(imgwh, imgwh)
					.centerCrop()
					.into(holder.img4);
					holder.img4.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							
							Intent intent = new Intent(getActivity(),ImagePagerActivity.class);
							intent.putExtra("image_urls",imgUrlList );
							intent.putExtra("image_index", 3);
							startActivity(intent);

						}
					});
				}else{
					holder.img4.setVisibility(View.INVISIBLE);
				}
				
				return convertView;
			}
			
			class ViewHolder{
				TextView name,time,read,title,text;
				ImageView head,v,img1,img2,img3,img4;
				LinearLayout ll;
			}
		});
		listView.setAdapter(adapterList);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				loadingDialog.show();
				
				// Setting listState to refresh makes onCompleteData clear the list and show the
				// first 20 rows again.
				listState = isRefresh;
				loadData();
				adapterList.notifyDataSetChanged();
				onLoad();
			}
			
			@Override
			public void onLoadMore() {
				loadingDialog.show();
				
				// Load-more calls the same API as refresh; onCompleteData then picks out the rows
				// after those already shown.
				listState = isLoadmore;
				loadData();
				adapterList.notifyDataSetChanged();
				
				onLoad();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Intent intent = new Intent(getActivity(),PostCardsDetailActivity.class);
				
				// List positions here are one more than indexes in list, so position 1 opens
				// list.get(0).
				intent.putExtra("postCards", (PostCards)list.get(position-1));
				
				startActivity(intent);
			}
		});
		
		
	
	}
	
	/*
	 * 刷新和加载更多 结束
	 */
	private void onLoad() {
		// Ends both the pull-down and the load-more states, stamps the refresh time and closes the
		// loading dialog.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
		closeLoadingDialog() ;
	}
	
	/**
	 * 
	*@Title: setDataOrder
	*@Description:时间排序（从大到小）
	* @param list
	* @return
	 */
	private List<Object> setDataOrder(List<Object> list){
		// Sorts the given list in place, newest first, and returns the same instance.
		Collections.sort(list, new Comparator<Object>() {

			@Override
			public int compare(Object lhs, Object rhs) {

				// Reads the digits between index 6 and ")/" as a long; a value such as
				// "/Date(1500000000000)/" gives 1500000000000. A value without ")/" makes indexOf
				// return -1, and substring then throws.
				long lhsTime=Long.parseLong(((PostCards)lhs).getMarder_time().substring(6,((PostCards)lhs).getMarder_time().indexOf(")/") ));
				long rhsTime=Long.parseLong(((PostCards)rhs).getMarder_time().substring(6,((PostCards)rhs).getMarder_time().indexOf(")/")));
				//两个参数，先后顺序变化，实现不同功能的排序
				return lhsTime>rhsTime?-1:(lhsTime<rhsTime?1:0);
			}

		});
		return list;
	}
	
	@Override
	public void onCompleteData(List<Object> listData, Base base, int whichAPI) {
		super.onCompleteData(listData, base, whichAPI);
		switch (whichAPI) {
		
		/**
		 * 获得我发布的问答帖子
		 * 
		 */
		case 100035:
			
				closeLoadingDialog() ;
				// On any code other than "success", the server message is shown and list is left
				// unchanged.
				if (base.getCode().equals("success")) {
					
					// The reply holds the full list each time, so it is sorted before rows are
					// chosen by position.
					List<Object> curList  = setDataOrder(listData);;
					// Refresh keeps the first 20 of more than 20 rows, e.g. 45 fetched shows rows
					// 0 to 19. With 20 or fewer, all are shown and load-more is disabled.
					if (listState == isRefresh) {
						
						list.clear();
						listView.setPullLoadEnable(true);
						if (curList.size()>20) {
							int i = 0 ;
							for (i = 0; i < 20; i++) {
								list.add(curList.get(i));
							}
						}else {
							list.addAll(curList);
							showToast("已全部加载完成");
							listView.setPullLoadEnable(false);
						}
						
					} else if (listState == isLoadmore) {
						
						// With 20 shown and 45 fetched, 25 remain: more than 20, so rows 20 to 39
						// are appended. On the next load, 5 remain and the branch below shows all
						// 45.
						int lnum = list.size();
						int cnum = curList.size();
						if (cnum>lnum) {
							if ((cnum-lnum) > 20) {
								int i = 0 ;
								for (i = 0; i < 20; i++) {
									list.add(curList.get(lnum+i));
								}
							}else {
								// Replacing the list with the full sorted reply, rather than
								// appending, also takes in any change to rows already shown.
								list.clear();
								list.addAll(curList);
								showToast("已全部加载完成");
								listView.setPullLoadEnable(false);
							}
						}else {
							// When the reply holds no more rows than are already shown, nothing is
							// added and load-more is turned off.
							showToast("已全部加载完成");
							listView.setPullLoadEnable(false);
						}
					}
					
					adapterList.notifyDataSetChanged();
				} else {
					showToast(base.getMessage());
				}

				break;
			// Results for any other API code fall through here and are ignored.
			default:
				
			
		}
	}

	class ViewHolder{
		TextView  tv_name,tv_time,tv_title,tv_content,tv_readComment;
		ImageView img_v,img_hand,img1,img2,img3,img4;
	}
}
