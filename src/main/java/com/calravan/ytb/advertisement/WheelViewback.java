/*
 * Fetches an ad list for a type and specialty and shows it as a carousel: each ad becomes an
 * AdItemView2 page in a ViewPager, and a Handler advances the pager every 5 seconds. With more
 * than one ad the adapter exposes a long virtual range (ad count times 999) that maps back to the
 * data by modulo, and the idle-scroll listener jumps back inside that range near either end. On
 * each page selection the dots update, the chosen view is enlarged and stored in the VideoAd
 * singleton, and insertAdShowRecord records a show and starts or stops video depending on
 * visibility. Every constructor calls initView, which must run before showData uses the pager.
 */
package com.calravan.ytb.advertisement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.VideoAd;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Advertisement;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.MyLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WheelViewback extends LinearLayout {
	protected Context context;
	private RelativeLayout rootRL;
	/**
	 * Width and height ratio for the pager; a 300 px wide pager gets 300 * 7 / 15 = 140 px of
	 * height.
	 */
	private final double width_proportion = 15;
	private final double height_proportion = 7;
	/**
	 * The adapter holds this same array, so clearing or filling it here changes what the adapter
	 * reports.
	 */
	private final JSONArray advs = new JSONArray();
	private final ArrayList<ImageView> imgDots = new ArrayList<>();// 图片索引数组
	private LinearLayout imgDotsLL;// 容纳图片索引的控件
	private ViewPager viewPager;
	private MyVpAdater adater;
	private static final int nextPage = 1111;
	private String type = "";
	private String specialty = "";
	/**
	 * Last window visibility seen, read by insertAdShowRecord to skip recording while the window
	 * is gone.
	 */
	private int windowVisibility = View.VISIBLE;

	// 每5秒自动翻到下一页
	@SuppressLint("HandlerLeak")
	private final Handler loadHander = new Handler() {
		// The message re-posts itself before paging, so the timer keeps running even when there is
		// only one ad to show.
		public void handleMessage(Message msg) {
			if (msg.what == nextPage) {
				loadHander.sendEmptyMessageDelayed(nextPage, 5000);
				if(advs.size()>1){
					viewPager.setCurrentItem(viewPager.getCurrentItem()+1,true);
				}
			}
		};
	};

	public WheelViewback(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public WheelViewback(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public WheelViewback(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	/**
	 * Stops the timer, drops the global ad view and empties the shared array, and notifies the old
	 * adapter so it shows nothing while the request runs.
	 */
	public void showData(String type, String specialty) {
		this.type = type;
		this.specialty = specialty;
		loadHander.removeMessages(nextPage);
		VideoAd.getInstance().setAdItemView(null);
		advs.clear();
		if (adater != null) {
			adater.notifyDataSetChanged();
		}
		InterFace.getAdList(type, specialty, new QFHttpInterface.RequestDataCallBack() {
			@Override
			public void completeback(Base back, Exception ex) {
				if (BaseInterFace.SUCCESS.equals(back.getCode()) && back.getResult() != null && back.getResult() instanceof List) {

					advs.addAll((List<Map>) back.getResult());
					adater = new MyVpAdater(advs);
					viewPager.setAdapter(adater);
					// Starting at item advs.size() shows ad 0 and leaves room to swipe left; with
					// 3 ads it starts at item 3. With one ad the count is 1, and ViewPager clamps
					// the item to 0.
					viewPager.setCurrentItem(advs.size(), false);

					// The pager spans the screen width minus 60 dp, and its height follows the
					// 15:7 ratio.
					int width = (int) (Config.SCREEN_WIDTH - 60 * Config.DENSITY);

					LinearLayout.LayoutParams rl_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					rl_params.setMargins(0, (int) (10 * Config.DENSITY), 0, 0);
					rootRL.setLayoutParams(rl_params);
					RelativeLayout.LayoutParams vp_params = new RelativeLayout.LayoutParams(width, (int) (width * height_proportion / width_proportion));
					vp_params.addRule(RelativeLayout.CENTER_IN_PARENT);
					viewPager.setLayoutParams(vp_params);
					initPageDots(advs.size());
				}
				// advs was cleared above, so an unsuccessful result leaves it empty and hides the
				// whole view.
				if (advs.size() == 0) {
					setVisibility(View.GONE);
				} else {

					setVisibility(View.VISIBLE);
				}
			}
		});
	}

	protected void initView() {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_wheel, this);
		rootRL = (RelativeLayout) findViewById(R.id.root_rl);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setPageMargin(1);
		viewPager.setOffscreenPageLimit(3);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Maps the virtual position to an ad index; position 7 with 3 ads gives 1.
				int pos = position%advs.size();
				uploadPageDots(pos);
				insertAdShowRecord(pos);
				// Restores the previously enlarged view before a new one is chosen.
				if(VideoAd.getInstance().getAdItemView()!=null){
					VideoAd.getInstance().getAdItemView().setScaleX(1f);
					VideoAd.getInstance().getAdItemView().setScaleY(1f);
				}
				// instantiateItem tags each page with its virtual position, so that tag finds the
				// selected page; the loop below is a second search over the children that also
				// starts the player of the page it finds.
				View displayView = viewPager.findViewWithTag(position);
				MyLog.i("WheelViewback currentView:"+displayView);
				if (displayView == null) {
					for (int i = 0; i < viewPager.getChildCount(); i++) {
						View view=viewPager.getChildAt(i);
						MyLog.i("WheelViewback view1:"+view);
						MyLog.i("WheelViewback view1.getTitle()"+view.getTag());
						if(view instanceof AdItemView2 && view.getTag()!=null && view.getTag().equals(position)){
							((AdItemView2)view).getAliyunVodPlayer().start();
							MyLog.i("WheelViewback 找到显示的view了:");
							displayView = view;
							break;
						}
					}
				}
				// The selected page is enlarged slightly and becomes the global view that
				// insertAdShowRecord starts or stops.
				if(displayView instanceof AdItemView2){
					MyLog.i("WheelViewback 设置全局单例");
					displayView.setScaleX(1.05f);
					displayView.setScaleY(1.05f);
					VideoAd.getInstance().setAdItemView((AdItemView2) displayView);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				/**
				  SCROLL_STATE_IDLE：闲置状态
				  SCROLL_STATE_DRAGGING：拖拽状态
				  SCROLL_STATE_SETTLING：拖拽之后手指抬起的滑到最终位置
				 */
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					/**
					 * 滚动结束时的回调
					 */
					int item = viewPager.getCurrentItem();
					// With 3 ads max is 2997; item 0 jumps to 2994 and item 2996 jumps to 2, and
					// both pairs show the same ad by modulo.
					int max = adater.getCount();

					/**
					 * 头尾切换
					 */
					if (item == 0) {
						// If the pager reaches either end of its long range, it jumps without
						// animation back into the range so swiping can go on. Each jump lands on an
						// item that shows the same ad. With a single page max is 1, so item 0 also
						// matches the first check.
						viewPager.setCurrentItem(max - advs.size(), false);
					} else if (item == max - 1) {
						viewPager.setCurrentItem(advs.size() - 1, false);

					}
				}
			}
		});

		imgDotsLL = findViewById(R.id.dots_ll);
	}

	/**
	 * Builds one dot per ad and restarts the timer only when there is more than one ad; a single
	 * ad hides the dots and leaves the timer alone here.
	 */
	private void initPageDots(int count) {
		if (count > 1) {
			imgDotsLL.setVisibility(View.VISIBLE);
			// 先移除再添加
			imgDotsLL.removeAllViews();
			imgDots.clear();
			ImageView imgDot;
			for (int i = 0; i < count; i++) {
				imgDot = new ImageView(context);
				LinearLayout.LayoutParams params = // 设置线行布局参数
						new LinearLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
				imgDot.setLayoutParams(params);
				imgDot.setPadding(5, 0, 5, 0);
				imgDots.add(imgDot);
				imgDotsLL.addView(imgDot);
			}
			uploadPageDots(0);
			loadHander.removeMessages(nextPage);
			loadHander.sendEmptyMessageDelayed(nextPage, 5000);
		} else {
			imgDotsLL.setVisibility(View.GONE);
		}
	}

	/**
	 * Marks the dot at the given index as selected and the others as normal; this does nothing
	 * while the dots are hidden.
	 */
	private void uploadPageDots(int selectImgId) {
		if (imgDotsLL.getVisibility() == View.GONE) {
			return;
		}
		for (int i = 0; i < imgDots.size(); i++) {
			if (selectImgId == i) {
				imgDots.get(i).setImageResource(
						R.drawable.page_dot_sel);
			} else {
				imgDots.get(i)
						.setImageResource(R.drawable.page_dot_nor);
			}
		}
	}

	/**
	 * Pager adapter over the shared ad array; positions beyond the data wrap around by modulo.
	 */
	public class MyVpAdater extends PagerAdapter {
		private final JSONArray datas;

		public MyVpAdater(JSONArray datas) {
			this.datas = datas;
		}

		@Override
		public int getCount() {
			if (datas == null) {
				return 0;
			}
			// One ad gives one page so it cannot loop; 4 ads give 3996 pages.
			return datas.size()==1?1:datas.size() * 999;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			super.registerDataSetObserver(observer);
			// The log reads the outer adater field rather than this instance.
			MyLog.i("registerDataSetObserver", "注册数据观察者监听 adater.getCount : " + (adater.getCount()));
		}

		@Override
		public boolean isViewFromObject(View view, Object arg1) {
			return view == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			MyLog.i("-------:"+datas.get(position % datas.size()));

			// Builds a fresh view for each page, tagged with its virtual position, and starts its
			// video as soon as it is created.
			Advertisement advertisement = Advertisement.getAdvertisement((Map) datas.get(position % datas.size()));
			AdItemView2 itemView = new AdItemView2(context);
			itemView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			itemView.setRound((int) (Config.DENSITY * 10));
			itemView.setTag(position);
			itemView.showAd(advertisement, type);
			itemView.startVideo();

			container.addView(itemView);
			MyLog.i("instantiateItem position:" + position);
			MyLog.i("instantiateItem viewPager.getCurrentItem():" + viewPager.getCurrentItem());
			return itemView;
		}

		@Override
		public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
			// The page object is the view itself, as isViewFromObject expects, so removing it is
			// all the cleanup needed.
			container.removeView((View) object);
		}
	}

	/**
	 * Pages beyond one page away get scale 0.95 and alpha 0.9. Within that range the scale runs
	 * linearly from 1 at the center to 0.95 at ±1; position 0.5 gives 0.975.
	 */
	public class ScaleTransformer implements ViewPager.PageTransformer {

		private static final float MIN_SCALE = 0.95f;
		private static final float MIN_ALPHA = 0.9f;

		@Override
		public void transformPage(View view, float position) {
			if (position < -1 || position > 1) { // [-Infinity,-1) (1,+Infinity]
				// This page is off-screen.
				view.setAlpha(MIN_ALPHA);
				view.setScaleX(MIN_SCALE);
				view.setScaleY(MIN_SCALE);
			} else if(position <= 1){ // [-1,1]
				// Modify the default slide transition to shrink the page as well
				float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position ));
				if (position < 0) {
					float scale = 1+(1 - MIN_SCALE) * position;
					view.setScaleX(scale);
					view.setScaleY(scale);
				} else {
					view.setScaleX(1 - (1 - MIN_SCALE) * position);
					view.setScaleY(1 - (1 - MIN_SCALE) * position);
				}
				// Fade the page relative to its size.
				view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) /
						(1 - MIN_SCALE) * (1 - MIN_ALPHA));
			}
		}
	}
	/**
	 * Pauses the timer while the window is not visible and re-posts it on return. With a single ad
	 * no page selection ever fires, so the show is recorded here instead.
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		windowVisibility = visibility;
		if(visibility!=VISIBLE){
			loadHander.removeMessages(nextPage);
		}else{
			loadHander.sendEmptyMessageDelayed(nextPage, 5000);
			if(advs !=null && advs.size()==1){
				insertAdShowRecord(0);
			}
		}
	}
	/**
	 * Ignores positions outside the list. When the view counts as visible, it records a show using
	 * the ad's "No" field and starts the current global player; otherwise it stops the global
	 * view's video.
	 */
	public void insertAdShowRecord(int position) {
		if(advs!=null && advs.size()>position){
			Rect bounds_org2 = new Rect();
			getLocalVisibleRect(bounds_org2);
			int left2 = bounds_org2.left;
			int right2 = bounds_org2.right;
			int top2 = bounds_org2.top;
			int bottom2 = bounds_org2.bottom;
			MyLog.i("getLocalVisibleRect:"+type+"->"+specialty+" left2:"+left2+" right2:"+right2+" top2:"+top2+" bottom2:"+bottom2);
			MyLog.i("getLocalVisibleRect:"+type+"->"+specialty+" getAdItemView:"+VideoAd.getInstance().getAdItemView());
			// getLocalVisibleRect is in this view's own coordinates, so a bottom equal to the
			// height and a right equal to the width mean those edges are not clipped.
			if ( windowVisibility != View.GONE && bottom2 == this.getHeight() && right2 == this.getWidth()) {
				//完全可见
				MyLog.i("getLocalVisibleRect:"+type+"->"+specialty+" 可见");
				JSONObject item = advs.getJSONObject(position);
				InterFaceZhao.insertAdRecord(type, item.getString("No"), "0", null);
				if(VideoAd.getInstance().getAdItemView()!=null && VideoAd.getInstance().getAdItemView().getAliyunVodPlayer()!=null){
					VideoAd.getInstance().getAdItemView().getAliyunVodPlayer().start();
					MyLog.i("getLocalVisibleRect:"+type+"->"+specialty+" 开始播放");
				}
			} else {
				//不可见
				if(VideoAd.getInstance().getAdItemView()!=null){
					VideoAd.getInstance().getAdItemView().stopVideo();
					MyLog.i("getLocalVisibleRect:"+type+"->"+specialty+" 暂停播放");
				}
			}
		}
	}
}
