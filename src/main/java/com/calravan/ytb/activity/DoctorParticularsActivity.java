/*
 * Shows a doctor's detail screen as a pull-to-refresh list: a custom header view on top, then
 * pages of user evaluations loaded from the server into the shared news list. onCreate reads the
 * user number, sets up the bar and list, then requests the first page; getdata appends each page
 * to news and tells the adapter to redraw. The scroll listener records each first-visible row's
 * height and top in a SparseArray. From these it rebuilds a scroll offset that fades the title bar
 * and shows or hides the pinned evaluation-count bar. onLoad ends the list's refresh and load-more
 * states and closes the loading dialog.
 */
package com.calravan.ytb.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.doctorparticularc_headView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DoctorParticularsActivity extends BaseActivity implements
        android.view.View.OnClickListener {

	private XListView listView;
	private CommonObjectAdapter adapterList;
	/**
	 * Backing list shared by the adapter and getdata; its size also decides which page is
	 * requested next.
	 */
	private List<Object> news = new ArrayList<Object>();

	private LinearLayout pinglunlayout;

	private doctorparticularc_headView headerAdvsView;

	private int pinglunlayoutHeight = 0;
	private TextView yonhushutext;// 用户数
	private String userno = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(initBar(R.layout.doctor_particularslist), params);

		// userno stays "" when no personal info is stored, and that empty value is then sent with
		// each request.
		if (application.getPersonalInfo() != null)
			userno = application.getPersonalInfo().getNo();

		initBtn();
		init();
		getdata(0);
	}

	private void initBtn() {
		infor.setText("");
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackKey();
			}
		});
	}

	private void init() {
		listView = (XListView) findViewById(R.id.lv_activity_list_search_layout);
		pinglunlayout = (LinearLayout) findViewById(R.id.pinglunlayout);
		yonhushutext = (TextView) findViewById(R.id.yonhushutext);
		// The pinned count bar starts hidden; the scroll listener shows it only once the header
		// has mostly scrolled past.
		pinglunlayout.setVisibility(View.GONE);

		listView.setFooterDividersEnabled(false);
		setAdvertisement();
		// Load-more stays off until a response reports more evaluations than are held in news.
		listView.setPullLoadEnable(false);
		adapterList = new CommonObjectAdapter(news);
		adapterList
		        .setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
			        @Override
			        public View getItemView(List<Object> data, int position,
			                View convertView, ViewGroup parent) {
				        // Each row is a map from the server response, and values are read with
				        // ""+value, so a missing key becomes the text "null" before nonEmpty is
				        // applied.
				        Map<String, ?> map = (Map<String, ?>) news.get(position);
				        final ViewHolder holder;
				        if (convertView == null) {
					        holder = new ViewHolder();
					        convertView = getLayoutInflater().inflate(
					                R.layout.yishengpingjialayout, null);

					        holder.imageView = (QFImageView) convertView
					                .findViewById(R.id.item_pcs_img);
					        holder.name = (TextView) convertView
					                .findViewById(R.id.item_pcs_name);
					        holder.content = (TextView) convertView
					                .findViewById(R.id.item_pcs_neilong);
					        holder.manyidu = (TextView) convertView
					                .findViewById(R.id.item_pcs_time);

					        convertView.setTag(holder);
				        } else {
					        holder = (ViewHolder) convertView.getTag();
				        }
				        holder.name.setText(StringUtil.nonEmpty(""
				                + map.get("c_name")));
				        holder.content.setText(StringUtil.nonEmpty(""
				                + map.get("evecontext")));

				        String satdegree = StringUtil.nonEmpty(""
				                + map.get("satdegree"));
				        // 满意度解析
				        switch (satdegree) {
				        case "1":
					        holder.manyidu.setText("不满意");
					        break;
				        case "3":
					        holder.manyidu.setText("满意");
					        break;
				        case "5":
					        holder.manyidu.setText("很满意");
					        break;
				        default:
					        holder.manyidu.setText("满意");
					        break;
				        }

				        // The avatar is requested at 100x100 from the image base URL plus the
				        // row's c_headportrait path, with the default avatar shown until it loads.
				        holder.imageView
				                .imageSize(100, 100)
				                .placeholderResId(
				                        R.drawable.chongzhu_moren_touxiang)
				                .url(MCBaseAPI.IMG_URL
				                        + StringUtil.nonEmpty(""
				                                + map.get("c_headportrait")));

				        return convertView;
			        }

			        @Override
			        public void updateListoneView(View convertView, int pos) {

			        }

			        class ViewHolder {
				        QFImageView imageView;
				        TextView name, content, manyidu;
			        }
		        });

		listView.setAdapter(adapterList);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() { // 滚动事件监听

			        // Maps a list position to its last measured height and top; a row's entry is
			        // only written while that row is the first visible one, so rows skipped in a
			        // fast fling stay unrecorded.
			        private SparseArray recordSp = new SparseArray(0);
			        private int mCurrentfirstVisibleItem = 0;

			        @Override
			        public void onScrollStateChanged(AbsListView view,
			                int scrollState) {

			        }

			        @Override
			        public void onScroll(AbsListView view,
			                int firstVisibleItem, int visibleItemCount,
			                int totalItemCount) {

				        mCurrentfirstVisibleItem = firstVisibleItem;
				        View firstView = view.getChildAt(0);
				        if (null != firstView) {
					        ItemRecod itemRecord = (ItemRecod) recordSp
					                .get(firstVisibleItem);
					        if (null == itemRecord) {
						        itemRecord = new ItemRecod();
					        }
					        itemRecord.height = firstView.getHeight();
					        itemRecord.top = firstView.getTop();
					        recordSp.append(firstVisibleItem, itemRecord);
				        }

				        // Alpha is reset to opaque on every scroll event; the branch below then
				        // lowers it again while the list is still near the top.
				        rl_include_head.getBackground().setAlpha(255);

				        int dis = rl_include_head.getHeight();
				        // Example: with a bar height dis of 100 and a scroll offset of 50, alpha
				        // is 50 / 100 * 200 = 100. The bar never goes above 200 while fading and
				        // jumps to 255 once the offset reaches dis.
				        if (getScrollY() < dis) {
					        int scrollY = getScrollY();
					        int alpha = (int) (new Float(scrollY)
					                / new Float(dis) * 200f);

					        rl_include_head.getBackground().mutate()
					                .setAlpha(alpha);// 半透明
					        infor.setText("");
				        } else {
					        rl_include_head.getBackground().setAlpha(255);
					        // Shows the name only when personal info is present, as onCreate
					        // allows it to be null.
					        if (application.getPersonalInfo() != null)
						        infor.setText(application.getPersonalInfo()
						                .getName());// 不透明
				        }

				        // Example: with a header 900 high and dis 100, the count bar stays hidden
				        // until the offset reaches 900 - 200 = 700.
				        if (getScrollY() < headerAdvsView
				                .getHeight() - (dis * 2)) {
					        pinglunlayout.setVisibility(View.GONE);
				        } else {
					        pinglunlayout.setVisibility(View.VISIBLE);
				        }

			        }

			        // Sums the recorded heights of every position above the first visible one,
			        // then subtracts that row's top. Example: rows 0 and 1 recorded at 300 and 80,
			        // row 2 first visible with top -20, gives 380 + 20 = 400. Unrecorded rows add
			        // 0, so the result can run short after fast scrolling.
			        private int getScrollY() {
				        int height = 0;
				        for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
					        ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
					        if (null != itemRecod) {
						        height += itemRecod.height;
					        }
				        }
				        ItemRecod itemRecod = (ItemRecod) recordSp
				                .get(mCurrentfirstVisibleItem);
				        if (null == itemRecod) {
					        itemRecod = new ItemRecod();
				        }
				        return height - itemRecod.top;
			        }
		        });
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh only resets the list's refresh state; it does not request data
				// again.
				onLoad();
			}

			@Override
			public void onLoadMore() {
				// Loads the next page and appends it, because flag 1 keeps the current contents of
				// news.
				getdata(1);
			}
		});

	}

	/**
	 * Holds one row's measured height and top as seen by the scroll listener; both default to 0
	 * when nothing was measured.
	 */
	class ItemRecod {
		int height = 0;
		int top = 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_tubiao_1:// 左上返回
			onBackKey();
			break;
		default:
			break;
		}
	}

	private void setAdvertisement() {
		// Removes any previous header before adding a new one, so calling this again never stacks
		// two headers.
		if (headerAdvsView != null) {
			listView.removeHeaderView(headerAdvsView);
		}
		headerAdvsView = new doctorparticularc_headView(
		        DoctorParticularsActivity.this);

		listView.addHeaderView(headerAdvsView, null, true);
		listView.setHeaderDividersEnabled(false);// 去除Headerview上面的分割线
	}

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		// The refresh label is stamped with the current time in month-day hour:minute form.
		listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
		closeLoadingDialog();
	}

	public void getdata(final int flag) {
		if (Tool.isNetworkAvailable(DoctorParticularsActivity.this)) {
			loadingDialog.show();
			// Flag 0 clears news first, so the page index below becomes 0 and the list is rebuilt
			// from scratch.
			if (flag == 0) {
				news.clear();
			}
			// The page index is news.size() / 10 with a page size of 10. Example: with 20 rows
			// held, page 2 is requested. The callback appends its rows to news, so the next call
			// moves on by itself.
			new DataRequestSynchronization(new Handler(),
			        DoctorParticularsActivity.this).getdoctpinjist(
			        news.size() / 10, 10, userno,
			        new DataRequestSynchronization.RequestDataCallBack() {

				        @Override
				        public void completeback(Base baseModel, Exception e) {
					        loadingDialog.dismiss();
					        if (baseModel.getCode().equals(
					                DataRequestSynchronization.SUCCESS)) {

						        List<Object> dataList = (List<Object>) baseModel
						                .getResult();

						        news.addAll(dataList);
						        int yonghushu = baseModel.getCount();
						        yonhushutext
						                .setText("用户评价（" + yonghushu + "人）");
						        headerAdvsView.setyonghushu(yonghushu);
						        // Example: a total count of 25 with 20 rows held turns load-more
						        // on; once 25 rows are held it is turned off again.
						        if (yonghushu > news.size()) {
							        listView.setPullLoadEnable(true);
						        } else {
							        listView.setPullLoadEnable(false);
						        }
					        }
					        // The adapter is notified even when the response code is not SUCCESS,
					        // which just redraws the unchanged list.
					        adapterList.notifyDataSetChanged();

				        }
			        });
		} else {
			showToast("网络连接失败！");
			closeLoadingDialog();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
}
