/*
 * Builds a swipeable advertisement carousel: it fetches ads for a type and specialty with
 * InterFace.getAdList, fills a ViewPager through MyVpAdater, and shows one dot per ad. The list of
 * ads is a single instance shared by the view and the adapter, so clearing and refilling it
 * changes what the adapter shows. A Handler message advances the page every 5 seconds. Each
 * message schedules the next one, and the chain is stopped while the window is not visible. Each
 * page selection updates the dots and records an impression through InterFaceZhao.insertAdRecord,
 * but only when the whole view is on screen. The view hides itself when no ads are held.
 */
package com.calravan.ytb.advertisement;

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

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.calravan.ytb.InstanceEntity.PageJumpManagement;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Advertisement;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.MyLog;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends LinearLayout {

    protected Context context;

    //轮播图参数
    private final List advs = new ArrayList();
    /**
     * One indicator per ad, rebuilt by initPageDots; index i corresponds to ad i in advs.
     */
    private final ArrayList<ImageView> imgDots = new ArrayList();
    private ViewPager viewPager;
    private MyVpAdater adater;
    private LinearLayout imgDotsLL;
    private RelativeLayout rootRL;
    private String type = "";
    private String specialty = "";
    /**
     * Last value seen by onWindowVisibilityChanged; insertAdShowRecord skips recording while it is
     * GONE.
     */
    private int windowVisibility = View.VISIBLE;

    private final Handler loadHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The next tick is queued before advancing, so the 5-second chain keeps running even
            // with one ad; only lists with more than one ad actually move.
            if (msg.what == nextPage) {
                loadHander.sendEmptyMessageDelayed(nextPage, 5000);
                if (advs.size() > 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                }
            }
        }
    };
    /**
     * Message code for the auto-advance tick; removeMessages with this code cancels a pending
     * tick.
     */
    private final static int nextPage = 1111;

    public WheelView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public void showData(String type, final String specialty) {
        this.type = type;
        this.specialty = specialty;
        // Cancels any pending tick so that a reload does not advance pages from the previous list.
        loadHander.removeMessages(nextPage);
        InterFace.getAdList(type, specialty, new QFHttpInterface.RequestDataCallBack() {

            @Override
            public void completeback(Base base, Exception e) {
                MyLog.i("getAdList1", advs + " >  " + advs);
                MyLog.i("getAdList1", specialty + " >  " + base.getResult());
                // The list is replaced only on a success code with a List result; on failure the
                // previously loaded ads stay as they were.
                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                    if (base.getResult() != null && base.getResult() instanceof List) {
                        List loadedAds = JSON.parseArray(base.getResult().toString(), Advertisement.class);
                        advs.clear();
                        advs.addAll(loadedAds);
                        adater.updateListView(advs);
                        // Starting at index loadedAds.size() maps to ad 0 while leaving
                        // loadedAds.size() pages to scroll back before reaching 0.
                        viewPager.setCurrentItem(loadedAds.size(), false);

                        // The pager is 60dp narrower than the screen, with a height in a 7:15
                        // ratio to its width. For example, with a 1080px screen at density 3, the
                        // width is 1080 - 180 = 900px and the height is 900 * 7 / 15 = 420px.
                        int screenWidth = (int) (Config.SCREEN_WIDTH - 60 * Config.DENSITY);
                        LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        rootParams.setMargins(0, (int) (10 * Config.DENSITY), 0, 0);
                        rootRL.setLayoutParams(rootParams);
                        RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(screenWidth,
                                (int) (screenWidth * height_proportion / width_proportion));
                        pagerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        viewPager.setLayoutParams(pagerParams);

                        initPageDots(advs.size());
                    }
                }
                // Runs whether or not the request succeeded, so an empty list, including one that
                // was never filled, hides the whole view.
                if (advs.size() == 0) {
                    WheelView.this.setVisibility(GONE);
                } else {
                    WheelView.this.setVisibility(VISIBLE);
                }
            }
        });
    }

    /**
     * Width-to-height ratio of the pager, 15:7, used when sizing it in showData.
     */
    private final double width_proportion = 15;
    private final double height_proportion = 7;

    protected void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_wheel, this);
        // The adapter receives the same advs instance, so both see every change made in showData.
        adater = new MyVpAdater(context, advs);
        rootRL = findViewById(R.id.root_rl);
        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(adater);
        viewPager.setPageTransformer(false, new ScaleTransformer());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The pager index is reduced modulo the ad count. For example, index 7 with 3 ads
                // selects ad 1 for both the dot and the impression record.
                uploadPageDots(i % advs.size());
                insertAdShowRecord(i % advs.size());
                int currentItem = viewPager.getCurrentItem();
                MyLog.i("WheelView - currentItem:" + currentItem);
                MyLog.i("WheelView - i1:" + i);
                MyLog.i("WheelView - i2:" + i % advs.size());
                // These child lookups feed only the log lines.
                View currentView = viewPager.getChildAt(currentItem);
                MyLog.i("WheelView - currentView:" + currentView);
                currentView = viewPager.getChildAt(i % advs.size());
                MyLog.i("WheelView - currentView:" + currentView);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        imgDotsLL = findViewById(R.id.dots_ll);
        //设置Page间间距
        viewPager.setPageMargin(1);
        // 设置缓存的页面数量
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * 初始化圆点指标
     *
     * @param count
     */
    private void initPageDots(int count) {
        // A single ad gets no dots and no timer restart; with the dots hidden, uploadPageDots
        // returns at once.
        if (count > 1) {
            imgDotsLL.setVisibility(View.VISIBLE);
            imgDotsLL.removeAllViews();
            imgDots.clear();
            ImageView img;
            for (int i = 0; i < count; i++) {
                img = new ImageView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                img.setLayoutParams(layoutParams);
                img.setPadding(5, 0, 5, 0);
                imgDots.add(img);
                imgDotsLL.addView(img);
            }
            uploadPageDots(0);
            // Any pending tick is removed first, so only one 5-second chain runs after a reload.
            loadHander.removeMessages(nextPage);
            loadHander.sendEmptyMessageDelayed(nextPage, 5000);
        } else {
            imgDotsLL.setVisibility(View.GONE);

        }
    }

    /**
     * 更新圆点指标
     *
     * @param page
     */
    private void uploadPageDots(int page) {
        if (imgDotsLL.getVisibility() == GONE) {
            return;
        }
        for (int i = 0; i < imgDots.size(); i++) {
            // Exactly one dot, the one at the page index, gets the selected drawable; all others
            // are reset.
            if (page == i) {
                imgDots.get(i).setImageResource(R.drawable.page_dot_sel);
            } else {
                imgDots.get(i).setImageResource(R.drawable.page_dot_nor);
            }
        }
    }

    /**
     * 轮播图adater
     */
    public class MyVpAdater extends PagerAdapter {
        private final Context context;
        private List<Object> list;

        public MyVpAdater(Context context, List<Object> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            if (advs.size() > 1) {
                // With more than one ad the count is multiplied so swiping seems endless. For
                // example, 3 ads give 299997 pages, and instantiateItem wraps each page back onto
                // a real ad.
                return list.size() * 99999;
            } else {
                return list.size();
            }
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
            MyLog.i("registerDataSetObserver", "注册数据观察者监听 adater.getCount : " + adater.getCount());
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The position is wrapped onto the real list, so page 5 with 3 ads shows ad 2.
            Advertisement advertisement = (Advertisement) list.get(position % list.size());
            AdImageView adImageView = new AdImageView(context);
            adImageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            adImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Unlike AdItemView2, the image path is always prefixed with MCBaseAPI.IMG_URL, with
            // no check for "http".
            adImageView.imageSize(1000, 1000, 1000).placeholderResId(R.drawable.defaule_3).setImageUrl(MCBaseAPI.IMG_URL + advertisement.getSmallImg());
            adImageView.setRound((int) (10 * Config.DENSITY));
            adImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLog.i("adImageView", " advertisement >  " + advertisement);
                    // The view's type is passed where goDetail takes a position.
                    PageJumpManagement.goDetail(context, type, advertisement);
                }
            });
            container.addView(adImageView);
            return adImageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged drop and rebuild every live page,
            // so a reloaded list replaces the old images.
            return POSITION_NONE;
        }

        public void updateListView(List<Object> list) {
            this.list = list;
            notifyDataSetChanged();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        windowVisibility = visibility;
        // 当VISIBLE时等于0 其它为INVISIBLE和GONE时 值不为 0
        if (visibility != VISIBLE) {
            // Stops auto-advance while hidden; showing the window again queues one tick, which
            // then keeps the chain going.
            loadHander.removeMessages(nextPage);
        } else {
            loadHander.sendEmptyMessageDelayed(nextPage, 5000);
            // A single ad never changes page by timer or swipe, so its impression is recorded here
            // each time the window becomes visible.
            if (advs != null && advs.size() == 1) {
                insertAdShowRecord(0);
            }
        }
    }

    public void insertAdShowRecord(int index) {
        // An index outside the current list records nothing.
        if (advs != null && advs.size() > index) {

            Rect currentViewRect2 = new Rect();
            getLocalVisibleRect(currentViewRect2);
            int left2 = currentViewRect2.left;
            int right2 = currentViewRect2.right;
            int top2 = currentViewRect2.top;
            int bottom2 = currentViewRect2.bottom;
            MyLog.i("getLocalVisibleRect:" + type + "->" + specialty + " left2:" + left2 + " right2:" + right2 + " top2:" + top2 + " bottom2:" + bottom2);
            //View全部显示
            if (windowVisibility != GONE) {
                // Only the bottom and right edges are compared, so the view counts as fully shown
                // unless it is clipped at the bottom or right. For example, with a height of 420
                // and 10px cut off at the bottom, bottom is 410 and nothing is recorded.
                if (bottom2 == getHeight() && right2 == getWidth()) {
                    MyLog.i("getLocalVisibleRect:" + type + "->" + specialty + " 可见");
                    // 添加广告展示记录
                    Advertisement advertisement = (Advertisement) advs.get(index);
                    // The record carries the view's type and the ad's number, with a fixed "0" and
                    // no callback.
                    InterFaceZhao.insertAdRecord(type, advertisement.getNo(), "0", null);
                }
            }
        }
    }

    public class ScaleTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.95f;// 两边Item的缩放比
        private static final float MIN_ALPHA = 0.9f;// 两边Item的透明度

        @Override
        public void transformPage(View view, float position) {
            // Pages more than one width away from the centre keep the resting scale and alpha, so
            // they are already dimmed when they scroll into view.
            if (position < -1 || position > 1) {// (-∞,-1)∪(1,+∞)
                view.setAlpha(MIN_ALPHA);
                view.setScaleX(MIN_SCALE);
                view.setScaleY(MIN_SCALE);
            } else if (position <= 1) {// [-1,1]

                // Modify the default slide transition to shrink the page as well

                // scaleFactor的范围为[0.95,1]
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));

                if (position < 0) {// [-1,0)
                    // 初始值0.95渐变至1
                    float scale = (1 - MIN_SCALE) * (1 + position) + MIN_SCALE;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                } else {// [0,1]
                    // (1- 0.95)*(1 - 0) + 0.95 = 1,初始值1渐变至0.95
                    float scale = (1 - MIN_SCALE) * (1 - position) + MIN_SCALE;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                }

                // alpha的范围是[0.9,1]
                // 先将scaleFactor的范围转换为[0,1]
                // 再将[0,1]转换为[0.9,1]
                view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
            }
        }
    }
}
