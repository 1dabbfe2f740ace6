/*
 * Shows a paged list of community posts for the signed-in user, with pull-to-refresh, load-more,
 * thumbnails and taps that open either a full-screen image viewer or a post detail screen.
 * loadData starts a request; its result comes back through onCompleteData, which updates datalist
 * and the paging state and then redraws through the shared adapter. The adapter callback turns
 * each PostCards into a row, reusing row views through a ViewHolder. The paging fields pager,
 * pageCount and count are shared by loadData, onCompleteData and the refresh listener.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.galleryView.ImagePagerActivity;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.PostCards;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.CommunityApi;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.ImgPopWindow;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DynamicActivity extends BaseActivity {
	//分页参数
	private int pager=0;
	/**
	 * Page size sent with every request, and the multiplier in the more-pages test in
	 * onCompleteData.
	 */
	private int pageCount=10;
	/**
	 * Total number of posts reported by the server in the last successful response.
	 */
	private int count=0;
	//查看大图泡泡框
	private ImgPopWindow imgPopWindow;
	//适配器
	private CommonObjectAdapter adapter;
	//列表数据
	private List<Object> datalist;
	//下拉刷新listview
	private XListView listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//加载布局文件
		addContentView(initBar(R.layout.activity_sub_list_layout),params);
		// loadData only starts the request; the response is handled in onCompleteData, which
		// relies on the datalist, adapter and listview that init creates.
		loadData();
		setBar();
		init();
	}

	/**
	 * Shows the loading dialog and requests the page numbered by the current pager value;
	 * closeLoadingDialog in onCompleteData hides it again.
	 */
	private void loadData() {
		loadingDialog.show();
		// The request carries the user's No from the personal info, the page index and the page
		// size.
		new CommunityApi(new Handler(), this).getcarpostcardslist(application.getPersonalInfo().getNo(),pager,pageCount);
	}

	private void init() {
		imgPopWindow = new ImgPopWindow(this);
		datalist = new ArrayList<Object>();
		listview = (XListView) findViewById(R.id.lv_activity_sub_list_layout);
		//设置分割线高度
		listview.setDividerHeight(4);
		//关闭上拉加载
		listview.setPullLoadEnable(false);
		//设置适配器
		adapter = new CommonObjectAdapter(datalist);
		// Builds one list row per PostCards in the shared datalist; the cast assumes every element
		// is a PostCards.
		adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
			@Override
			public View getItemView(final List<Object> data, final int position,
									View convertView, ViewGroup parent) {
				final PostCards postCards = (PostCards) data.get(position);
				ViewHolder holder;
				// A new row is inflated and its child views looked up only once; recycled rows get
				// their holder back from the view tag.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = getLayoutInflater().inflate(
							R.layout.item_fragement02, null);
					holder.name = (TextView) convertView
							.findViewById(R.id.item_fragement02_name);// 姓名
					holder.time = (TextView) convertView
							.findViewById(R.id.item_fragement02_time);// 时间
					holder.read = (TextView) convertView
							.findViewById(R.id.item_fragement02_read);// 阅读
					holder.title = (TextView) convertView
							.findViewById(R.id.item_fragement02_title);// 标题
					holder.text = (TextView) convertView
							.findViewById(R.id.item_fragement02_text);// 内容
					holder.head = (ImageView) convertView
							.findViewById(R.id.item_fragement02_img);// 头像
					holder.v = (ImageView) convertView
							.findViewById(R.id.item_fragement02_v);
					holder.img1 = (ImageView) convertView
							.findViewById(R.id.item_fragement02_img1);// 第一张图片
					holder.img2 = (ImageView) convertView
							.findViewById(R.id.item_fragement02_img2);// 第二张图片
					holder.img3 = (ImageView) convertView
							.findViewById(R.id.item_fragement02_img3);// 第三张图片
					holder.img4 = (ImageView) convertView
							.findViewById(R.id.item_fragement02_img4);// 第四张图片
					holder.ll = (LinearLayout) convertView
							.findViewById(R.id.item_fragement02_ll);

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// The thumbnail strip is as wide as the screen and a quarter of the width minus 80
				// tall, e.g. a width of 1080 gives (1080 - 80) / 4 = 250.
				holder.ll.setLayoutParams(new LinearLayout.LayoutParams(
						Config.SCREEN_WIDTH,
						(Config.SCREEN_WIDTH - 80) / 4));
				//对imageview对应的帖子id做标记
				holder.head.setTag(postCards.getID());
				// Cancelling any pending Picasso load on a recycled row keeps an earlier post's
				// avatar from landing after the default picture is set.
				Picasso.with(DynamicActivity.this).cancelRequest(holder.head);
				holder.head.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.initialheadportrait));
				// A remote avatar is loaded only for a non-null, non-empty path; it is sized
				// 60*3*DENSITY square, e.g. 360 at a density of 2.
				if (postCards.getHeadPortrait() != null && !postCards.getHeadPortrait().equals("")) {
					Picasso.with(DynamicActivity.this).load(MCBaseAPI.API_SERVER_ROOT+postCards.getHeadPortrait()).resize((int)(60*3*Config.DENSITY),(int)(60*3*Config.DENSITY)).centerCrop().into(holder.head);
				}
				// The badge view is shown only when the user level string is exactly "3".
				if(!postCards.getUserlevel().equals("3")){
					holder.v.setVisibility(View.GONE);
				}else {
					holder.v.setVisibility(View.VISIBLE);
				}
				holder.name.setText(postCards.getName());
				holder.time.setText(Tool.getMilliToDate3(postCards
						.getMarder_time()));
				// Shows the reply count and look count as "replies/looks".
				holder.read.setText(postCards.getReplynumber() + "/"
						+ postCards.getLooknumber());
				holder.title.setText(postCards.getTitle());
				holder.text.setText(postCards.getDescription());

				// Thumbnail edge in pixels: the same quarter-width as the strip height scaled by
				// DENSITY, e.g. (1080 - 80) / 4 * 2 = 500.
				final int imgwh = (int) ((Config.SCREEN_WIDTH - 80) / 4 * Config.DENSITY);
				// Collects up to eight non-empty image paths in order; only the first four get
				// thumbnails, but the viewer gets the whole list.
				final ArrayList<String> imgUrlList = new ArrayList<>();
				if (postCards.getImgurl1() != null && !postCards.getImgurl1().equals("")) {
					imgUrlList.add(postCards.getImgurl1());
				}
				if (postCards.getImgurl2() != null && !postCards.getImgurl2().equals("")) {
					imgUrlList.add(postCards.getImgurl2());
				}
				if (postCards.getImgurl3() != null && !postCards.getImgurl3().equals("")) {
					imgUrlList.add(postCards.getImgurl3());
				}
				if (postCards.getImgurl4() != null && !postCards.getImgurl4().equals("")) {
					imgUrlList.add(postCards.getImgurl4());
				}
				if (postCards.getImgurl5() != null && !postCards.getImgurl5().equals("")) {
					imgUrlList.add(postCards.getImgurl5());
				}
				if (postCards.getImgurl6() != null && !postCards.getImgurl6().equals("")) {
					imgUrlList.add(postCards.getImgurl6());
				}
				if (postCards.getImgurl7() != null && !postCards.getImgurl7().equals("")) {
					imgUrlList.add(postCards.getImgurl7());
				}
				if (postCards.getImgurl8() != null && !postCards.getImgurl8().equals("")) {
					imgUrlList.add(postCards.getImgurl8());
				}

				// The first image decides whether the whole strip shows: without it the strip is
				// hidden even when later images exist.
				if (postCards.getImgurl1() != null
						&& !postCards.getImgurl1().equals("")) {
					holder.ll.setVisibility(View.VISIBLE);
					holder.img1.setVisibility(View.VISIBLE);
					Picasso.with(DynamicActivity.this)
							.load(MCBaseAPI.API_SERVER_ROOT
									+ postCards.getImgurl1())
							.placeholder(R.drawable.video_defaule).resize(imgwh, imgwh)
							.centerCrop().into(holder.img1);
					holder.img1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(DynamicActivity.this, ImagePagerActivity.class);
							intent.putExtra("image_urls", imgUrlList);
							// The index is the tapped image's position in imgUrlList, which the viewer
							// opens first.
							intent.putExtra("image_index", 0);
							// 启动图片浏览器
							startActivity(intent);
						}
					});
				} else {
					holder.ll.setVisibility(View.GONE);
				}

				if (postCards.getImgurl2() != null
						&& !postCards.getImgurl2().equals("")) {
					holder.img2.setVisibility(View.VISIBLE);
					Picasso.with(DynamicActivity.this)
							.load(MCBaseAPI.API_SERVER_ROOT
									+ postCards.getImgurl2())
							.placeholder(R.drawable.video_defaule).resize(imgwh, imgwh)
							.centerCrop().into(holder.img2);
					holder.img2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(DynamicActivity.this, ImagePagerActivity.class);
							intent.putExtra("image_urls", imgUrlList);
							intent.putExtra("image_index", 1);
							// 启动图片浏览器
							startActivity(intent);
						}
					});
				} else {
					// INVISIBLE rather than GONE keeps the empty slot's space so the remaining
					// thumbnails stay in their places.
					holder.img2.setVisibility(View.INVISIBLE);
				}

				if (postCards.getImgurl3() != null
						&& !postCards.getImgurl3().equals("")) {
					holder.img3.setVisibility(View.VISIBLE);
					Picasso.with(DynamicActivity.this)
							.load(MCBaseAPI.API_SERVER_ROOT
									+ postCards.getImgurl3())
							.placeholder(R.drawable.video_defaule).resize(imgwh, imgwh)
							.centerCrop().into(holder.img3);
					holder.img3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(DynamicActivity.this, ImagePagerActivity.class);
							intent.putExtra("image_urls", imgUrlList);
							intent.putExtra("image_index", 2);
							// 启动图片浏览器
							startActivity(intent);
						}
					});
				} else {
					holder.img3.setVisibility(View.INVISIBLE);
				}

				if (postCards.getImgurl4() != null
						&& !postCards.getImgurl4().equals("")) {
					holder.img4.setVisibility(View.VISIBLE);
					Picasso.with(DynamicActivity.this)
							.load(MCBaseAPI.API_SERVER_ROOT
									+ postCards.getImgurl4())
							.placeholder(R.drawable.video_defaule).resize(imgwh, imgwh)
							.centerCrop().into(holder.img4);
					holder.img4.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(DynamicActivity.this, ImagePagerActivity.class);
							intent.putExtra("image_urls", imgUrlList);
							intent.putExtra("image_index", 3);
							// 启动图片浏览器
							startActivity(intent);
						}
					});
				} else {
					holder.img4.setVisibility(View.INVISIBLE);
				}
				return convertView;
			}

			// 设置每项的属性
			class ViewHolder {
				TextView name;// 姓名
				TextView time;// 时间
				TextView read;// 阅读
				TextView title;// 标题
				TextView text;// 内容
				ImageView head;// 头像
				ImageView v;
				ImageView img1;// 第一张图片
				ImageView img2;// 第二张图片
				ImageView img3;// 第三张图片
				ImageView img4;// 第四张图片
				LinearLayout ll;
			}
		});
		listview.setAdapter(adapter);
		listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Resetting to page 0 makes onCompleteData clear the old rows before adding the
				// fresh first page.
				pager = 0;
				listview.setPullLoadEnable(true);
				loadData();
				// The refresh indicator stops when the response arrives.
			}

			@Override
			public void onLoadMore() {
				// Uses the pager value already advanced by the last successful response, so the
				// next page is requested.
				loadData();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(DynamicActivity.this,PostCardsDetailActivity.class);
				// The tapped row's PostCards is passed on to the detail screen under the key
				// "postCards".
				intent.putExtra("postCards", (PostCards)datalist.get(position));
				startActivity(intent);
			}
		});
		//置顶按钮
		setToTop(listview, (RelativeLayout) findViewById(R.id.layout_activity_sub_list));
	}
	/**
	 * Stops both the refresh and load-more indicators and stamps the refresh time in the "MM-dd
	 * HH:mm" format.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
	}

	private void setBar() {
		infor.setText("关注动态");
		right_tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.edit, 0, 0, 0);
		//返回键监听
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackKey();
			}
		});
		right_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A user whose status is "0" gets a toast instead of the new-post screen.
				if (application.getPersonalInfo().getStatue().equals("0"))//待执证
				{
					showToast("请先通过认证");
					return;
				}
				goActivity(PostCardsAddActivity.class);
			}
		});
	}

	/**
	 * 自定义排序算法
	 */
	private List<Object> setDataOrder(List<Object> list){
		// Sorts the given list in place by each post's time and returns the same list.
		Collections.sort(list, new Comparator<Object>() {
			@Override
			public int compare(Object lhs, Object rhs) {
				// The time is taken from index 6 up to ")/", e.g. "/Date(123)/" yields 123.
				Long lhstime = Long.parseLong(((PostCards) lhs).getMarder_time()
						.substring(6, ((PostCards) lhs).getMarder_time().indexOf(")/")));
				Long rhstime = Long.parseLong(((PostCards) rhs).getMarder_time()
						.substring(6, ((PostCards) rhs).getMarder_time().indexOf(")/")));
				// A larger time sorts earlier, so the newest posts come first.
				if (lhstime > rhstime) {
					return -1;
				} else {
					return 1;
				}
			}
		});
		return  list;
	}


	@Override
	public void onCompleteData(List<Object> listData, Base base, int whichAPI) {
		super.onCompleteData(listData, base, whichAPI);
		// Only responses with this API identifier are handled here; all others go to the base
		// class alone.
		if(whichAPI==100092){
			if (base.getCode().equals("success")){
				// A response for page 0 replaces the list; later pages are appended.
				if(pager==0){
					datalist.clear();
				}
				count=base.getCount();
				// More pages exist while count exceeds the rows requested so far, e.g. with count
				// 25 and pageCount 10: pager 0 gives 25 > 10 and pager becomes 1, then 25 > 20 and
				// pager becomes 2, then 25 > 30 fails and load-more is turned off.
				if(count>(pager+1)*pageCount){
					pager++;
					listview.setPullLoadEnable(true);
				}else{
					listview.setPullLoadEnable(false);
				}
				datalist.addAll(listData);
				adapter.notifyDataSetChanged();
			}
			// These run even when the code is not "success", so the indicators and the dialog stop
			// on failure while the list and pager stay unchanged.
			onLoad();
			closeLoadingDialog();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
