/*
 * Fetches the live room list for the current user's number through CommunityApi, sorts it and
 * shows it in a pull-to-refresh XListView. onActivityCreated runs init, which needs the view from
 * onCreateView, before initData sends the request. The response comes back through onCompleteData,
 * which refills the list the adapter was built on. Rows are drawn by the adapter callback with a
 * banner image, start time, status badge and lecturer name. Tapping a row opens
 * TaldelorPlayActivity with the room, unless the user's status is "0", in which case a dialog
 * offers to open MainActivity instead.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.activity.TaldelorPlayActivity;
import com.calravan.ytb.activity.MainActivity;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.LiveRoom;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.CommunityApi;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogStringInfo;
import com.calravan.ytb.util.Tool;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 类描述 互动直播
 */
public class InteractiveLiveFragment extends BaseFragment {

	private View view;
	/**
	 * The same object is handed to the adapter in init, so onCompleteData clears and refills it in
	 * place and then notifies the adapter.
	 */
	private List<Object> list;
	private XListView listview;
	/**
	 * Created anew by each initReturnBack call and dismissed by either of its buttons.
	 */
	private Dialog dialogVersion;
	private CommonObjectAdapter adapter;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_interactive_live_layout, container, false);
		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		initData();
	}

	/**
	 * Sorts the given list in place and returns it, with rooms live now first, upcoming rooms next
	 * and all others last; within a rank the earlier mader_time comes first.
	 */
	private List<Object> setDataOrder(List<Object> list) {
		Collections.sort(list, new Comparator<Object>() {

			@Override
			public int compare(Object lhs, Object rhs) {
				long t1 = millis(((LiveRoom) lhs).getMader_time());
				long t2 = millis(((LiveRoom) rhs).getMader_time());
				// Time strings are read from index 6 up to ")/", so epoch milliseconds sit between
				// a six-character prefix and ")/". For example, "/Date(1500000000000)/" gives
				// 1500000000000. A null or empty time counts as 0, so its room ranks as ended.
				long ts = millis(((LiveRoom) lhs).getStarttime());
				long te = millis(((LiveRoom) lhs).getStoptime());
				long ots = millis(((LiveRoom) rhs).getStarttime());
				long ote = millis(((LiveRoom) rhs).getStoptime());
				long current = System.currentTimeMillis();
				// Rank 2 means started and not yet stopped, 1 means not yet started, and 0 covers
				// every other case. For example a live room (2) against an upcoming one (1)
				// returns -1, so the live room sorts first.
				int lhsRank = 0;
				int rhsRank = 0;
				if (ts > current) {
					lhsRank = 1;
				} else if (ts < current && te > current) {
					lhsRank = 2;
				}
				if (ots > current) {
					rhsRank = 1;
				} else if (ots < current && ote > current) {
					rhsRank = 2;
				}
				return lhsRank > rhsRank ? -1 : lhsRank < rhsRank ? 1 : t1 < t2 ? -1 : 1;
			}
		});
		return list;
	}

	/**
	 * Any non-empty string without ")/" at or after index 6 makes substring or parseLong throw.
	 */
	private static long millis(String time) {
		return time == null || time.equals("") ? 0 : Long.parseLong(time.substring(6, time.indexOf(")/")));
	}

	/**
	 * Shows the loading dialog, which onCompleteData closes when the room list arrives.
	 */
	private void initData() {
		loadingDialog.show();
		CommunityApi communityApi = new CommunityApi(new Handler(),InteractiveLiveFragment.this);
		communityApi.getroomlist(application.getPersonalInfo().getNo());
	}

	private void init() {

		list = new ArrayList<>();
		listview = (XListView) view.findViewById(R.id.lv_fragment_interactive_live_layout);
		// Only pull-to-refresh is used; load-more stays off and onLoadMore is empty.
		listview.setPullLoadEnable(false);


		adapter = new CommonObjectAdapter(list);
		adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {

			class ViewHolder{
				ImageView img,type;
				TextView name;
				TextView time;
			}

			@Override
			public View getItemView(List<Object> data, int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
				LiveRoom room = (LiveRoom) data.get(position);
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = getActivity().getLayoutInflater().inflate(R.layout.item_interactive_live_list, null);
					holder.img = (ImageView) convertView.findViewById(R.id.img_item_interactive_live_list);
					holder.name = (TextView) convertView.findViewById(R.id.tv_doctor_name_item_interactive_live_list);
					holder.time = (TextView) convertView.findViewById(R.id.tv_lecture_time_item_interactive_live_list);
					holder.type = (ImageView) convertView.findViewById(R.id.img_item_interactive_live_type);
					convertView.setTag(holder);
				} else {
					holder= (ViewHolder) convertView.getTag();
				}
				String smallImgUrl = room.getSmallmap();

				// The image spans the screen width less a margin of 10 times DENSITY on each side,
				// with a height of 0.4 of that width; with SCREEN_WIDTH 1080 and DENSITY 3, the
				// margin is 30 and the image is 1020 by 408.
				int sideMargin = (int) (10 * Config.DENSITY);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Config.SCREEN_WIDTH - sideMargin * 2, (int) ((Config.SCREEN_WIDTH - sideMargin * 2) * 0.4));
				holder.img.setLayoutParams(lp);
				// Rows are recycled, so the placeholder is set first; without it a row with no
				// image URL would keep the previous room's picture.
				holder.img.setImageResource(R.drawable.live_defaule);
				if (smallImgUrl != null && !"".equals(smallImgUrl)) {
					// The stored path is appended to the server root before loading.
					smallImgUrl = MCBaseAPI.API_SERVER_ROOT + smallImgUrl;
					Picasso.with(getActivity()).load(smallImgUrl)
							.resize(Config.SCREEN_WIDTH - sideMargin * 2, (int) ((Config.SCREEN_WIDTH - sideMargin * 2) * 0.4))
							.into(holder.img);
				}
				if (room.getStarttime()!=null&&!room.getStarttime().equals("")) {
					holder.time.setText("时间："+ Tool.getMilliToDate5(room.getStarttime()));
				}

				else{
					holder.time.setText("时间：未知");
				}

				// The badge is only set when both the start and stop times are present.
				if (room.getStarttime() != null && !room.getStarttime().equals("") && room.getStoptime() != null && !room.getStoptime().equals("")) {
				Long startTime = Long.parseLong(room.getStarttime().substring(6, room.getStarttime().indexOf(")/"))); // 开始时间
				Long endTime = Long.parseLong(room.getStoptime().substring(6, room.getStoptime().indexOf(")/")));	// 结束时间
				Long now = System.currentTimeMillis(); //当前时间
				// The three badges match the sort ranks: not yet open, running, and closed.
				if (now < startTime) {
					holder.type.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.event_type_no_open));
				} else if (now > startTime && now < endTime) {
					holder.type.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.live_type_run));
				} else if (now > endTime) {
					holder.type.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.event_type_close));
				}
				}
				holder.name.setText("主讲老师："+room.getName());

				return convertView;
			}
		});
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (application.getPersonalInfo().getStatue().equals("0")) {

					initReturnBack();
				} else {
					// The position is one higher than the index in list, so one is subtracted
					// before the lookup.
					LiveRoom room = (LiveRoom) list.get(position - 1);
					Intent intent = new Intent(getActivity(), TaldelorPlayActivity.class);
					intent.putExtra("room", room);
					startActivity(intent);
				}
			}
		});
		listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Repeats the request from initData; onLoad runs right after the request is sent,
				// so the pull header and loading dialog close without waiting for onCompleteData.
				loadingDialog.show();
				CommunityApi communityApi = new CommunityApi(new Handler(),InteractiveLiveFragment.this);
				communityApi.getroomlist(application.getPersonalInfo().getNo());
				onLoad();
			}

			@Override
			public void onLoadMore() {

			}
		});

	}

	/**
	 * Ends both the refresh and load-more states, stamps the refresh time as "MM-dd  HH:mm" and
	 * closes the loading dialog.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
		closeLoadingDialog();
	}

	@Override
	public void onCompleteData(List<Object> listData, Base base, int whichAPI) {
		super.onCompleteData(listData, base, whichAPI);
		switch (whichAPI) {
			case 100071:
				// The loading dialog closes whatever the result code; only "success" replaces the
				// rooms, otherwise the old list stays on screen.
				closeLoadingDialog();
				if (base.getCode().equals("success")) {

					list.clear();

					// setDataOrder sorts listData itself and returns it, so the sorted rooms are
					// what gets copied into list.
					list.addAll(setDataOrder(listData));
					adapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Builds and shows a two-button dialog: the left button only dismisses it, the right one
	 * dismisses it and opens MainActivity with extra "type" set to 4.
	 */
	private void initReturnBack() {

		DialogStringInfo dialogInfo = new DialogStringInfo() {

			@Override
			public void LeftBtnClick(View v) {

				dialogVersion.dismiss();
			}

			@Override
			public void RightBtnClick(View v, String dialogTwoEditTextInput) {

				dialogVersion.dismiss();
				Intent intent = new Intent(getActivity(), MainActivity.class);
				intent.putExtra("type", 4);
				goActivity(intent);
			};
		};
		dialogInfo.setTitle("提示");
		dialogInfo.setContent("请先通过认证，没有通过认证的用户不能观看直播,是否认证");

		dialogVersion = CustomDialog.TwoBtnStringDialog1(getActivity(), dialogInfo, false);

		dialogVersion.show();
	}

}
