/*
 * Shows one paged list of training items for a category string and a sub-tab index, and opens a
 * detail screen for the tapped item. The constructor maps the two values to a list_type and stores
 * all three in the fragment arguments; onCreateView reads them back, and onActivityCreated wires
 * the list and adapter before loading the first page. The news list is the shared state:
 * getzhaogongzuodate appends server rows to it and derives the page index from its size, the
 * adapter renders from it, and the click handler reads the tapped row from it.
 */
package com.calravan.ytb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.TrainingCenter.LiveDetailA;
import com.calravan.ytb.TrainingCenter.VideoDetailA;
import com.calravan.ytb.VeterinarianExamination.WebVeterinarianCourseActivity;
import com.calravan.ytb.activity.WebDetailActivity;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.db.DBManager;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.VideoCommodityView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyTrainFragment extends BaseFragment {
	private View view;
	private XListView listView;
	private ArrayList<Object> adverList;
	private RelativeLayout rll_head;
	private DBManager dbManager;

	private CommonObjectAdapter adapterList;

	private List<Object> news = new ArrayList<Object>();
	private int pager = 0;
	private int pageCount = 5;
	private int count = 0;
	private String webtype = "";
	private String list_type = "";
	private boolean is_dianji = true;
	private int stycomtype = 0;
	private String bigtype;

	private List<Object> imageList = new ArrayList<Object>();

	/**
	 * Used by the system to recreate the fragment; the values are read back from the arguments.
	 */
	public MyTrainFragment() {
	}

	/**
	 * The category string and the sub-tab index together pick the list_type sent to the server.
	 * Any category other than "0", "1", "2" or "9" falls back to the same values as "1". All three
	 * are kept in the fragment arguments, so a recreated fragment still has them.
	 */
	public MyTrainFragment(int styComType, String type) {
		this.stycomtype = styComType;
		this.bigtype = type;
		// 根据大类和子类确定列表类型
		if ("0".equals(bigtype)) {
			if (styComType == 0) {
				list_type = "0";
			} else if (styComType == 1) {
				list_type = "1";
			}
		} else if ("1".equals(bigtype)) {
			if (styComType == 0) {
				list_type = "2";
			} else if (styComType == 1) {
				list_type = "3";
			} else if (styComType == 2) {
				list_type = "4";
			}
		} else if ("2".equals(bigtype)) {
			if (styComType == 0) {
				list_type = "5";
			} else if (styComType == 1) {
				list_type = "6";
			} else if (styComType == 2) {
				list_type = "7";
			}
		} else if ("9".equals(bigtype)) {
			if (styComType == 0) {
				list_type = "8";
			} else if (styComType == 1) {
				list_type = "9";
			} else if (styComType == 2) {
				list_type = "10";
			}
		} else {
			if (styComType == 0) {
				list_type = "2";
			} else if (styComType == 1) {
				list_type = "3";
			} else if (styComType == 2) {
				list_type = "4";
			}
		}
		// onCreateView reads these keys through requireArguments, which throws when no arguments
		// were set, so a fragment built with the no-argument constructor needs setArguments before
		// its view is created.
		Bundle args = new Bundle();
		args.putInt("stycomtype", stycomtype);
		args.putString("bigtype", bigtype);
		args.putString("list_type", list_type);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reading from the arguments rather than the fields means a fragment recreated through the
		// empty constructor gets the same category, sub-tab and list type.
		Bundle args = requireArguments();
		stycomtype = args.getInt("stycomtype");
		bigtype = args.getString("bigtype");
		list_type = args.getString("list_type");
		view = inflater.inflate(R.layout.personage_one_layout, null);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init must run first: the response callback started by getData writes into listView and
		// adapterList, which init creates.
		init();
		getData();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		listView = (XListView) view.findViewById(R.id.first_lv);
		adverList = new ArrayList<Object>();
		// Load-more stays off until a response reports that the server holds more rows than news
		// does.
		listView.setPullLoadEnable(false);
		adapterList = new CommonObjectAdapter(news);
		if (news.size() == 0) {
			loadingDialog.show();
		}
		adapterList
				.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
					@Override
					public void updateListoneView(View convertView, int position) {
					}

					@Override
					public View getItemView(List<Object> list, int position,
							View convertView, ViewGroup parent) {
						Map<String, Object> map = (Map<String, Object>) news.get(position);
						ViewHolder holder;
						// A new row inflates view_clean and adds one VideoCommodityView to it; a
						// recycled row reuses the holder kept in its tag, so only the binding
						// below runs each time.
						if (convertView == null) {
							holder = new ViewHolder();
							convertView = getActivity().getLayoutInflater()
									.inflate(R.layout.view_clean, null);
							holder.content = (LinearLayout) convertView
									.findViewById(R.id.content_ll);

							holder.videoCommodityView = new VideoCommodityView(
									getActivity());
							holder.content.addView(holder.videoCommodityView);

							convertView.setTag(holder);
						} else {
							holder = (ViewHolder) convertView.getTag();
						}
						holder.videoCommodityView.setVideoCommodityViewInfotow(
								MyTrainFragment.this.application,
								map, position, bigtype, stycomtype);
						// The bound view's webtype is copied into the fragment field, which the
						// click handler puts into WebConfigure.
						webtype = holder.videoCommodityView.webtype;
						return convertView;
					}

					class ViewHolder {
						VideoCommodityView videoCommodityView;
						public LinearLayout content;
						ImageView imageView;
						TextView name, title, time;
					}
				});

		listView.setAdapter(adapterList);

		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh empties news and notifies the adapter before the request, so page 0 is
				// asked for and no stale rows show while loading; load-more keeps news and asks
				// for the page after the rows held.
				loadingDialog.show();
				news.clear();
				adapterList.notifyDataSetChanged();
				getzhaogongzuodate(1);
			}

			@Override
			public void onLoadMore() {
				loadingDialog.show();
				getzhaogongzuodate(2);
			}
		});

		listView.setOnItemClickListener((adapterView, view, i, l) -> {
			if (i > news.size() + 1) {
				return;
			}
			if (Tool.isFastDoubleClick()) {
				return;
			}
			if (!is_dianji) {
				return;
			}
			// is_dianji is cleared while the intent is built and started and set again once
			// goActivity returns; with Tool.isFastDoubleClick it drops repeated taps.
			is_dianji = false;
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) news.get(i - 1);
			WebConfigure webConfigure = new WebConfigure();
			webConfigure.setImageUrl(MCBaseAPI.IMG_URL
					+ map.get("img"));
			webConfigure
					.setTitle(StringUtil.nonEmpty((String) map.get("name")));
			Intent intent = new Intent();
			webConfigure.setNo(map.get("No") + "");
			webConfigure.setType(webtype);
			// bigtype picks the target: "9" opens the veterinarian course page and also passes a
			// HashMap copy of the whole row, "0" opens the video detail, "1" opens the live detail
			// with the row's No also sent as roomId, and any other value opens the generic web
			// detail.
			if (bigtype.equals("9")) {
				webConfigure.setInfo(new HashMap<>(map));
				intent.setClass(getActivity(), WebVeterinarianCourseActivity.class);
			} else if (bigtype.equals("0")) {
				intent.setClass(getActivity(), VideoDetailA.class);
			} else if (bigtype.equals("1")) {
				intent.setClass(getActivity(), LiveDetailA.class);
				intent.putExtra("roomId", webConfigure.getNo());
			} else {
				intent.setClass(getActivity(), WebDetailActivity.class);
			}
			intent.putExtra("webConfigure", webConfigure);
			goActivity(intent);
			is_dianji = true;
		});
	}

	private void getData() {
		loadingDialog.show();
		news.clear();
		getzhaogongzuodate(1);
	}

	/**
	 * 获取用户服务列表
	 */
	public void getzhaogongzuodate(int type) {
		// The page index is news.size() / 10 with a page size of 10, so after 20 rows a load-more
		// asks for page 2.
		InterFace.getUserServiceList(LoginUserManage.getInstance()
				.getPersonalUserInfo().getNo(), bigtype, list_type, news.size()
				/ 10, 10,
				new QFHttpInterface.RequestDataCallBack() {

					@Override
					public void completeback(Base result, Exception E_header) {
						// Rows are appended only when the code equals InterFace.SUCCESS and the
						// result is a List; otherwise the server message is shown as a toast.
						if (InterFace.SUCCESS.equals(result.getCode())
								&& result.getResult() != null
								&& result.getResult() instanceof List) {
							// 成功，刷新适配器
							news.addAll((List<Object>) result.getResult());
							// Load-more stays on while fewer rows are held than result.getCount():
							// with a count of 25, 20 rows keep it on and 25 turn it off.
							if (news.size() >= result.getCount()) {
								listView.setPullLoadEnable(false);
							} else {
								listView.setPullLoadEnable(true);
							}
							adapterList.updateListView(news);
						} else {
							// 失败
							showToast(result.getMessage() + "");
						}
						// Runs after success and failure alike, so the pull indicators and the
						// loading dialog are always ended.
						onLoad();
					}
				});

	}

	/**
	 * 停止刷新和加载更多
	 */
	private void onLoad() {
		// Ends both pull indicators, stamps the refresh header with the current time and closes
		// the loading dialog.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
		closeLoadingDialog();
	}
}
