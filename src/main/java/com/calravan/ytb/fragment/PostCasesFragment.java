/*
 * Shows the current user's posts in a pull-to-refresh list, loaded a page at a time, and lets the
 * user delete a post once delete mode is on. onCreateView takes the user from the hosting
 * activity. onActivityCreated then builds the list and adapter and requests the first page. Server
 * responses arrive in onCompleteData, which either appends a page and advances pager or removes a
 * deleted post from the shared list. The list, pager and isDelete fields are shared by the row
 * binder, the pull listeners and the response handler.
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
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.activity.MySelfMainActivity;
import com.calravan.ytb.activity.PostCardsDetailActivity;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.PostCards;
import com.calravan.ytb.model.UserInfo;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.CommunityApi;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogStringInfo;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.ImgPopWindow;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PostCasesFragment extends BaseFragment {
	private View view;
	private XListView listView;
	private UserInfo userInfo;
	private List<Object> list;
	private CommonObjectAdapter adapterList;
	private Dialog dialogVersion;
	/**
	 * When true, every bound row shows its delete button. It is toggled from outside through
	 * setList.
	 */
	private boolean isDelete = false;
	/**
	 * Zero-based index of the next page to request. It is reset to 0 on refresh and advanced in
	 * onCompleteData only while the server reports more posts.
	 */
	private int pager = 0;
	private int pageCount = 20;
	/**
	 * Total number of posts reported by the last successful page response.
	 */
	private int count = 0;
	private ImgPopWindow imgPopWindow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_post_layout, container, false);
		// The host must be a MySelfMainActivity or this cast throws. Its user number is sent with
		// every list and delete request.
		userInfo = ((MySelfMainActivity) getActivity()).getUserInfo();

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// init must come first, because it creates the list and adapter that the page response
		// fills.
		init();

		loadData();

	}

	/**
	 * Toggles delete mode and redraws, so visible rows re-run getItemView and show or hide their
	 * delete button. init must have run, or adapterList is still null.
	 */
	public void setList(boolean isDelete) {
		this.isDelete = isDelete;
		adapterList.notifyDataSetChanged();
	}

	/**
	 * Requests page pager of pageCount posts for this user and passes this fragment as the
	 * callback target. The dialog stays up until onLoad closes it.
	 */
	private void loadData() {
		loadingDialog.show();
		new CommunityApi(new Handler(), this)
				.uploadpostcardslistchanges(userInfo.getNo(),
						pager, pageCount);
	}

	private void init() {

		list = new ArrayList<Object>();
		
		imgPopWindow = new ImgPopWindow(getActivity());

		listView = (XListView) view.findViewById(R.id.lv_fragment_post_layout);
		// Pulling up to load more starts enabled and is turned off once the last page has arrived.
		listView.setPullLoadEnable(true);

		adapterList = new CommonObjectAdapter(list);

		adapterList
				.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {

					@Override
					public View getItemView(List<Object> data, int position,
							View convertView, ViewGroup parent) {

						ViewHolder holder;

						// Inflation and the findViewById lookups happen only for a new row.
						// Recycled rows reuse the holder kept in the view's tag.
						if (convertView == null) {
							holder = new ViewHolder();
							convertView = getActivity().getLayoutInflater()
									.inflate(R.layout.item_fragement02, null);
							holder.name = (TextView) convertView
									.findViewById(R.id.item_fragement02_name);
							holder.time = (TextView) convertView
									.findViewById(R.id.item_fragement02_time);
							holder.read = (TextView) convertView
									.findViewById(R.id.item_fragement02_read);
							holder.title = (TextView) convertView
									.findViewById(R.id.item_fragement02_title);
							holder.text = (TextView) convertView
									.findViewById(R.id.item_fragement02_text);
							holder.head = (ImageView) convertView
									.findViewById(R.id.item_fragement02_img);
							holder.v = (ImageView) convertView
									.findViewById(R.id.item_fragement02_v);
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
							holder.delete = (TextView) convertView
									.findViewById(R.id.item_fragement02_btn_delete);
							convertView.setTag(holder);
						} else {
							holder = (ViewHolder) convertView.getTag();
						}

						final PostCards postCards = (PostCards) data
								.get(position);

						// Rows are recycled, so the else branch must hide a button that was left
						// visible by an earlier binding.
						if (isDelete) {
							holder.delete.setVisibility(View.VISIBLE);
							holder.delete
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											initReturnBack(postCards);
										}
									});
						} else {
							holder.delete.setVisibility(View.GONE);
						}

						// The thumbnail strip is as wide as the screen and a quarter of the width
						// minus 80 tall. For example, a width of 1080 gives (1080 - 80) / 4 = 250.
						holder.ll
								.setLayoutParams(new LinearLayout.LayoutParams(
										Config.SCREEN_WIDTH,
										(Config.SCREEN_WIDTH - 80) / 4));

						holder.head.setTag(postCards.getID());
						// Cancelling the pending load and resetting the default picture keeps a
						// recycled row from briefly showing, or later receiving, the avatar of the
						// row it held before.
						Picasso.with(getActivity()).cancelRequest(holder.head);
						holder.head.setImageBitmap(BitmapFactory
								.decodeResource(getActivity().getResources(),
										R.drawable.initialheadportrait));

						if (postCards.getHeadPortrait() != null
								&& !postCards.getHeadPortrait().equals("")) {
							// The avatar is decoded at 60 * 3 * DENSITY pixels square, for example
							// 540 when DENSITY is 3.
							Picasso.with(getActivity())
									.load(MCBaseAPI.API_SERVER_ROOT
											+ postCards.getHeadPortrait())
									.resize((int) (60 * 3 * Config.DENSITY),
											(int) (60 * 3 * Config.DENSITY))
									.centerCrop().into(holder.head);
						}

						// The v image is shown only when the user level is exactly the string "3".
						if (!postCards.getUserlevel().equals("3")) {
							holder.v.setVisibility(View.GONE);
						} else {
							holder.v.setVisibility(View.VISIBLE);
						}

						holder.name.setText(postCards.getName());
						holder.time.setText(Tool.getMilliToDate3(postCards
								.getMarder_time()));
						// Shows the reply count, a slash, then the look count, for example
						// "5/120".
						holder.read.setText(postCards.getReplynumber() + "/"
								+ postCards.getLooknumber());
						holder.title.setText(postCards.getTitle());
						holder.text.setText(postCards.getDescription());

						// Integer division happens before scaling by density. With a width of 1080
						// and DENSITY 3, (1000 / 4) * 3 gives 750 pixels.
						int imgwh = (int) ((Config.SCREEN_WIDTH - 80) / 4 * Config.DENSITY);
						// The first image alone decides whether the whole strip is shown. If
						// imgurl1 is empty, the strip is hidden even when later URLs are set.
						if (postCards.getImgurl1() != null
								&& !postCards.getImgurl1().equals("")) {
							holder.ll.setVisibility(View.VISIBLE);
							holder.img1.setVisibility(View.VISIBLE);
							Picasso.with(getActivity())
									.load(MCBaseAPI.API_SERVER_ROOT
											+ postCards.getImgurl1())
									.placeholder(R.drawable.video_defaule)
									.resize(imgwh, imgwh).centerCrop()
									.into(holder.img1);
							holder.img1
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											// The popup receives the relative path, without
											// MCBaseAPI.API_SERVER_ROOT in front.
											imgPopWindow.showPopWindow2(postCards.getImgurl1());
										}
									});
						} else {
							holder.ll.setVisibility(View.GONE);
						}

						if (postCards.getImgurl2() != null && !postCards.getImgurl2().equals("")) {
							holder.img2.setVisibility(View.VISIBLE);
							Picasso.with(getActivity())
									.load(MCBaseAPI.API_SERVER_ROOT
											+ postCards.getImgurl2())
									.placeholder(R.drawable.video_defaule)
									.resize(imgwh, imgwh).centerCrop()
									.into(holder.img2);
							holder.img2
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									imgPopWindow.showPopWindow2(postCards.getImgurl2());
								}
							});
						} else {
							// INVISIBLE rather than GONE keeps the empty slot's space, so the
							// shown thumbnails stay at fixed positions.
							holder.img2.setVisibility(View.INVISIBLE);
						}

						if (postCards.getImgurl3() != null && !postCards.getImgurl3().equals("")) {
							holder.img3.setVisibility(View.VISIBLE);
							Picasso.with(getActivity())
									.load(MCBaseAPI.API_SERVER_ROOT
											+ postCards.getImgurl3())
									.placeholder(R.drawable.video_defaule)
									.resize(imgwh, imgwh).centerCrop()
									.into(holder.img3);
							holder.img3
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									imgPopWindow.showPopWindow2(postCards.getImgurl3());
								}
							});
						} else {
							holder.img3.setVisibility(View.INVISIBLE);
						}

						if (postCards.getImgurl4() != null && !postCards.getImgurl4().equals("")) {
							holder.img4.setVisibility(View.VISIBLE);
							Picasso.with(getActivity())
									.load(MCBaseAPI.API_SERVER_ROOT
											+ postCards.getImgurl4())
									.placeholder(R.drawable.video_defaule)
									.resize(imgwh, imgwh).centerCrop()
									.into(holder.img4);
							holder.img4
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									imgPopWindow.showPopWindow2(postCards.getImgurl4());
								}
							});
						} else {
							holder.img4.setVisibility(View.INVISIBLE);
						}
						return convertView;
					}

					class ViewHolder {
						private TextView name;

						private TextView time;

						private TextView read;

						private TextView title;

						private TextView text;

						private ImageView head;

						private ImageView v;

						private ImageView img1;

						private ImageView img2;

						private ImageView img3;

						private ImageView img4;

						private LinearLayout ll;

						private TextView delete;
					}

				});

		listView.setAdapter(adapterList);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Start again from the first page so the list is replaced
				pager = 0;
				listView.setPullLoadEnable(true);
				loadingDialog.show();
				loadData();
				// onLoad runs when the page response arrives in onCompleteData, so the pull
				// indicator stops then.
			}

			@Override
			public void onLoadMore() {
				// pager was already advanced by the previous response, so this fetches the
				// following page and the result is appended.
				loadingDialog.show();
				loadData();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(),
						PostCardsDetailActivity.class);
				// position includes the list header row
				intent.putExtra("postCards", (PostCards) list.get(position - 1));
				startActivity(intent);
			}
		});
	}

	/**
	 * Stops both the refresh and load-more indicators, stamps the refresh time and closes the
	 * loading dialog. It runs for every page response, successful or not.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
		closeLoadingDialog();
	}

	@Override
	public void onCompleteData(List<Object> listData, Base base, int whichAPI) {

		super.onCompleteData(listData, base, whichAPI);

		switch (whichAPI) {
		// post deleted
		case 100078:
			closeLoadingDialog();
			// On success the first element of listData is the deleted post. The first entry with
			// the same ID is removed, and a missing ID leaves the list unchanged.
			if (base.getCode().equals("success")) {
				PostCards postCards = (PostCards) listData.get(0);
				for (int i = 0; i < list.size(); i++) {
					if (postCards.getID().equals(
							((PostCards) list.get(i)).getID())) {
						list.remove(i);
						break;
					}
				}
				adapterList.notifyDataSetChanged();
			} else {
				showToast(base.getMessage());
			}
			break;
		// page of the user's posts loaded
		case 100085:
			onLoad();
			if (base.getCode().equals("success")) {
				// pager is 0 only on the first load or after a refresh, so the old rows are
				// replaced rather than kept.
				if (pager == 0) {
					list.clear();
				}
				count = base.getCount();
				// Example with count 45 and pageCount 20: after page 0, 45 > 20 so pager becomes
				// 1; after page 1, 45 > 40 so pager becomes 2; after page 2, 45 > 60 is false, so
				// load-more is disabled. The rows are appended in every case.
				if (count > (pager + 1) * pageCount) {
					pager++;
				} else {
					listView.setPullLoadEnable(false);
				}
				list.addAll(listData);
				adapterList.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Asks for confirmation before deleting. The right button dismisses the dialog and sends the
	 * delete request with the post ID and user number, and the left button only dismisses it. The
	 * dialog is kept in dialogVersion so both callbacks can close it, and it is assigned before
	 * being shown.
	 */
	private void initReturnBack(final PostCards postCards) {
		DialogStringInfo dialogInfo = new DialogStringInfo() {

			@Override
			public void LeftBtnClick(View v) {
				dialogVersion.dismiss();
			}

			@Override
			public void RightBtnClick(View v, String string) {
				dialogVersion.dismiss();
				loadingDialog.show();
				new CommunityApi(new Handler(), PostCasesFragment.this)
						.delpostcard(postCards.getID(), userInfo.getNo());

			}

		};
		dialogInfo.setTitle("是否确认删除");
		dialogInfo.setContent("请确认是否删除");
		dialogVersion = CustomDialog.TwoBtnStringDialog1(getActivity(),
				dialogInfo, false);
		dialogVersion.show();
	}
}
