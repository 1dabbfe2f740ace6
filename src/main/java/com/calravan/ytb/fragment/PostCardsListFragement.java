/*
 * Shows a paged, pull-to-refresh list of posts of the type reported by the host PostCardsActivity.
 * Each request sends pager and pageCount. The 100086 reply clears the list when the first page was
 * requested, appends the new rows, and turns load-more on or off by comparing the server's total
 * count with the rows requested so far. Rows show the author's avatar, a badge, counters and up to
 * four thumbnails, and tapping a thumbnail opens an image pager over all of the post's image URLs.
 * Tapping a row opens the detail screen unless the user's status is "0", in which case an
 * authentication prompt appears instead.
 */
package com.calravan.ytb.fragment;

import android.app.Dialog;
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
import com.calravan.ytb.activity.MainActivity;
import com.calravan.ytb.activity.PostCardsActivity;
import com.calravan.ytb.activity.PostCardsDetailActivity;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.galleryView.ImagePagerActivity;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.PostCards;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.CommunityApi;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogStringInfo;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.ImgPopWindow;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PostCardsListFragement extends BaseFragment implements View.OnClickListener {

	private View view;
	private XListView listView;
	private List<Object> list = new ArrayList<Object>();
	private CommonObjectAdapter adapterList;
	private ImgPopWindow imgPopWindow;
	private String type;
	/**
	 * Zero-based index of the next page to request. It is reset to 0 on refresh and advanced only
	 * when a reply shows more rows remain.
	 */
	private int pager = 0;
	/**
	 * pageCount is the page size sent with each request. count holds the total reported by the
	 * latest successful reply.
	 */
	private int pageCount = 10, count = 0;
	/**
	 * Replaced each time initReturnBack builds a new prompt. The button handlers dismiss whichever
	 * dialog is current.
	 */
	protected Dialog dialogVersion;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragement_post_cards_list, null);
		// The host activity must be a PostCardsActivity, otherwise this cast throws. type is then
		// sent with every page request.
		type = ((PostCardsActivity) getActivity()).getType();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		initData();
	}

	private void initData() {
		// Shown for every request, including refresh and load-more. The 100086 branch of
		// onCompleteData closes it.
		loadingDialog.show();
		new CommunityApi(new Handler(), this).uploadallpostcardslistchanges(type, pager, pageCount);
	}

	private void init() {
		imgPopWindow = new ImgPopWindow(getActivity());
		listView = (XListView) view.findViewById(R.id.post_cards_list_lv);
		// Load-more stays off until a reply shows that more pages exist.
		listView.setPullLoadEnable(false);
		adapterList = new CommonObjectAdapter(list);
		adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {

			@Override
			public View getItemView(List<Object> data, int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				PostCards postCards = (PostCards) data.get(position);
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = getActivity().getLayoutInflater().inflate(R.layout.item_fragement02, null);
					holder.name = (TextView) convertView.findViewById(R.id.item_fragement02_name);
					holder.time = (TextView) convertView.findViewById(R.id.item_fragement02_time);
					holder.read = (TextView) convertView.findViewById(R.id.item_fragement02_read);
					holder.title = (TextView) convertView.findViewById(R.id.item_fragement02_title);
					holder.text = (TextView) convertView.findViewById(R.id.item_fragement02_text);
					holder.head = (ImageView) convertView.findViewById(R.id.item_fragement02_img);
					holder.v = (ImageView) convertView.findViewById(R.id.item_fragement02_v);
					holder.img1 = (ImageView) convertView.findViewById(R.id.item_fragement02_img1);
					holder.img2 = (ImageView) convertView.findViewById(R.id.item_fragement02_img2);
					holder.img3 = (ImageView) convertView.findViewById(R.id.item_fragement02_img3);
					holder.img4 = (ImageView) convertView.findViewById(R.id.item_fragement02_img4);
					holder.ll = (LinearLayout) convertView.findViewById(R.id.item_fragement02_ll);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// The thumbnail strip's height is a quarter of the screen width minus 80. For
				// example, a width of 1080 gives (1080 - 80) / 4 = 250.
				holder.ll.setLayoutParams(
						new LinearLayout.LayoutParams(Config.SCREEN_WIDTH, (Config.SCREEN_WIDTH - 80) / 4));
				// A recycled row may still have an avatar load running for another post.
				// Cancelling it and resetting to the default portrait stops that older image from
				// landing here.
				holder.head.setTag(postCards.getID());
				Picasso.with(getActivity()).cancelRequest(holder.head);
				holder.head.setImageBitmap(
						BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.initialheadportrait));
				if (postCards.getHeadPortrait() != null && !postCards.getHeadPortrait().equals("")) {
					// The avatar is scaled to 180 * DENSITY on each side. A density of 3.0 gives
					// 540 px.
					Picasso.with(getActivity()).load(MCBaseAPI.API_SERVER_ROOT + postCards.getHeadPortrait())
							.resize((int) (180 * Config.DENSITY), (int) (180 * Config.DENSITY)).centerCrop().into(holder.head);
				}
				// The badge view is shown only for userlevel "3". It is hidden otherwise, so a
				// recycled row doesn't keep a stale badge.
				if (!postCards.getUserlevel().equals("3")) {
					holder.v.setVisibility(View.GONE);
				} else {
					holder.v.setVisibility(View.VISIBLE);
				}
				holder.name.setText(postCards.getName());
				holder.time.setText(Tool.getMilliToDate2(postCards.getMarder_time()));
				// Shows the reply count and look count separated by a slash, for example "5/120".
				holder.read.setText(postCards.getReplynumber() + "/" + postCards.getLooknumber());
				holder.title.setText(postCards.getTitle());
				holder.text.setText(postCards.getDescription());
				// Worked example: with a screen width of 1080 and a density of 3.0, (1080 - 80) /
				// 4 = 250, and 250 * 3.0 gives imgwh = 750 px per thumbnail.
				int imgwh = (int) ((Config.SCREEN_WIDTH - 80) / 4 * Config.DENSITY);
				// Gathers every non-empty URL among the eight slots, in slot order. The pager
				// receives this full list even though the row shows at most four thumbnails.
				ArrayList<String> imgUrlList = new ArrayList<String>();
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
				// If the first image URL is empty, the whole strip is hidden, whatever the other
				// slots contain.
				if (postCards.getImgurl1() != null && !postCards.getImgurl1().equals("")) {
					holder.ll.setVisibility(View.VISIBLE);
					holder.img1.setVisibility(View.VISIBLE);
					Picasso.with(getActivity()).load(MCBaseAPI.API_SERVER_ROOT + postCards.getImgurl1())
							.placeholder(R.drawable.video_defaule)// 图片下载时显示暂缺省图片
							.resize(imgwh, imgwh).centerCrop().into(holder.img1);
					// A new listener is set on every bind, replacing the one left by the post this
					// recycled view showed before.
					holder.img1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
							intent.putExtra("image_urls", imgUrlList);
							intent.putExtra("image_index", 0);
							startActivity(intent);
						}
					});
				} else {
					holder.ll.setVisibility(View.GONE);
				}
				if (postCards.getImgurl2() != null && !postCards.getImgurl2().equals("")) {
					holder.img2.setVisibility(View.VISIBLE);
					Picasso.with(getActivity()).load(MCBaseAPI.API_SERVER_ROOT + postCards.getImgurl2())
							.placeholder(R.drawable.video_defaule)// 图片下载时显示暂缺省图片
							.resize(imgwh, imgwh).centerCrop().into(holder.img2);
					holder.img2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
							intent.putExtra("image_urls", imgUrlList);
							intent.putExtra("image_index", 1);
							startActivity(intent);
						}
					});
				} else {
					// INVISIBLE rather than GONE keeps the empty slot's space, so the visible
					// thumbnails keep their column positions.
					holder.img2.setVisibility(View.INVISIBLE);
				}
				if (postCards.getImgurl3() != null && !postCards.getImgurl3().equals("")) {
					holder.img3.setVisibility(View.VISIBLE);
					Picasso.with(getActivity()).load(MCBaseAPI.API_SERVER_ROOT + postCards.getImgurl3())
							.placeholder(R.drawable.video_defaule)// 图片下载时显示暂缺省图片
							.resize(imgwh, imgwh).centerCrop().into(holder.img3);
					holder.img3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
							intent.putExtra("image_urls", imgUrlList);
							intent.putExtra("image_index", 2);
							startActivity(intent);
						}
					});
				} else {
					holder.img3.setVisibility(View.INVISIBLE);
				}
				if (postCards.getImgurl4() != null && !postCards.getImgurl4().equals("")) {
					holder.img4.setVisibility(View.VISIBLE);
					Picasso.with(getActivity()).load(MCBaseAPI.API_SERVER_ROOT + postCards.getImgurl4())
							.placeholder(R.drawable.video_defaule)// 图片下载时显示暂缺省图片
							.resize(imgwh, imgwh).centerCrop().into(holder.img4);
					holder.img4.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
							intent.putExtra("image_urls", imgUrlList);
							intent.putExtra("image_index", 3);
							startActivity(intent);
						}
					});
				} else {
					holder.img4.setVisibility(View.INVISIBLE);
				}
				return convertView;
			}

			class ViewHolder {
				LinearLayout ll;
				ImageView head, v, img1, img2, img3, img4;
				TextView name, time, read, title, text;
			}

		});
		listView.setAdapter(adapterList);

		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Resetting pager to 0 makes the next reply clear the list before it adds rows.
				pager = 0;
				listView.setPullLoadEnable(true);
				initData();
				// The refresh and load indicators are stopped when the reply arrives.
			}

			@Override
			public void onLoadMore() {
				// Requests the page that pager already points at, since the previous reply
				// advanced it.
				initData();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Users with status "0" get the authentication prompt instead of the detail
				// screen. position includes the list's header row, so subtracting one gives the
				// index in list.
				if (application.getPersonalInfo().getStatue().equals("0")) {
					initReturnBack();
				} else {
					Intent intent = new Intent(getActivity(), PostCardsDetailActivity.class);
					intent.putExtra("postCards", (PostCards) list.get(position - 1));
					startActivity(intent);
				}
			}
		});
		setToTop(listView, (RelativeLayout) view.findViewById(R.id.post_card_list_rl));
	}

	/**
	 * Stops both the refresh and load-more indicators and stamps the refresh time as month-day and
	 * hour:minute.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	public void onCompleteData(List<Object> listData, Base base, int whichAPI) {
		super.onCompleteData(listData, base, whichAPI);
		switch (whichAPI) {
		case 100086:
			// The dialog and indicators are stopped before the code is checked, so a failed reply
			// also ends the spinners.
			closeLoadingDialog();
			onLoad();
			if (base.getCode().equals("success")) {
				// pager still holds the page that was just requested at this point, because the
				// increment below comes after this check.
				if (pager == 0) {
					list.clear();
				}
				count = base.getCount();
				// Worked example: with a count of 25, the reply for pager 0 sees 25 > 10 and sets
				// pager to 1. The reply for pager 1 sees 25 > 20 and sets pager to 2. The reply
				// for pager 2 sees 25 > 30 is false and turns load-more off.
				if (count > (pager + 1) * pageCount) {
					pager++;
					listView.setPullLoadEnable(true);
				} else {
					listView.setPullLoadEnable(false);
				}
				list.addAll(listData);
				adapterList.notifyDataSetChanged();
			} else {
				showToast(base.getMessage());
			}
			break;
		}
	}

	/**
	 * Builds a two-button prompt titled "Notice" that asks the user to complete authentication
	 * before viewing details. The left button only closes it. The right button closes it and opens
	 * MainActivity with "type" set to 4.
	 */
	private void initReturnBack() {
		DialogStringInfo dialogInfo = new DialogStringInfo() {
			@Override
			public void LeftBtnClick(View v) {
				dialogVersion.dismiss();
			}

			@Override
			public void RightBtnClick(View v, String string) {
				dialogVersion.dismiss();
				Intent intent = new Intent(getActivity(), MainActivity.class);
				intent.putExtra("type", 4);
				goActivity(intent);
			}
		};
		dialogInfo.setTitle("提示");
		dialogInfo.setContent("请先通过认证，没有通过认证的用户不能查看详情,是否认证");
		dialogVersion = CustomDialog.TwoBtnStringDialog1(getActivity(), dialogInfo, false);
		dialogVersion.show();
	}

}
