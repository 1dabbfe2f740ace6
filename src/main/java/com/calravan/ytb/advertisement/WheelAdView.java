/*
 * Shows a horizontally paging banner of advertisements fetched by type and specialty, with a row
 * of small indicator dots and automatic advancing every five seconds. showData loads the list into
 * advs, installs a fresh adapter and calls initPageDots, which either starts the timed handler for
 * several ads or hides the dots for one. The adapter reports a very large page count and maps each
 * page back to an ad by modulo, so paging appears endless. Page selection, window visibility
 * changes and the single-ad case all feed insertAdShowRecord, which records an impression only
 * when the view is fully on screen.
 */
package com.calravan.ytb.advertisement;

import android.content.Context;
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

import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.calravan.ytb.InstanceEntity.PageJumpManagement;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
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

public class WheelAdView extends LinearLayout {

    protected Context context;

    /**
     * Shared ad list read by the adapter, the page listener, the timer and the impression logger;
     * showData clears and refills it in place.
     */
    private final JSONArray advs = new JSONArray();
    private final ArrayList<QFImageView> imgDots = new ArrayList<>();

    private ViewPager viewPager;
    private LinearLayout imgDotsLL; //viewpager位置
    private MyAdater adater;
    private RelativeLayout rootRL;

    /**
     * Kept from the last showData call so clicks and impression records can send the same type.
     */
    private String type = "", specialty = "";
    private int interval = 0;
    /**
     * Corner radius applied to each ad image; the adapter reads this and interval only when it
     * creates a page, so setters affect pages built afterwards.
     */
    private int round = 5;

    public WheelAdView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public WheelAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();

    }

    public WheelAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public void showData(final String type, String specialty) {
        this.type = type;
        this.specialty = specialty;
        // Cancels any pending auto-advance before the reload so the timer does not page through a
        // list that is about to be replaced.
        loadHander.removeMessages(nextPage);
        InterFace.getAdList(type, specialty, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base resultBase, Exception e) {
                // Only a successful response whose result is a List replaces the ads; otherwise
                // the previous ads stay and only the visibility check below runs.
                if (BaseInterFace.SUCCESS.equals(resultBase.getCode()) && resultBase.getResult() != null && (resultBase.getResult() instanceof List)) {
                    advs.clear();
                    advs.addAll(JSON.parseArray(resultBase.getResult().toString(), Advertisement.class));

                    adater = new MyAdater();
                    viewPager.setAdapter(adater);
                    adater.updateListView(advs);//向adapter传递数据

                    initPageDots(advs.size());
                }

                // The banner collapses when no ads are held, including when the first request
                // fails.
                if (advs.size() == 0)
                    WheelAdView.this.setVisibility(View.GONE);
                else
                    WheelAdView.this.setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * 创建viewpager下方的小点，多于一张图片时开始自动滚动
     */
    private void initPageDots(int size) {
        if (size > 1) {
            // Starts in the middle of the virtual range rather than at zero so the user can also
            // swipe backwards; with 3 ads this is page 3, and 3 % 3 = 0 selects the first ad.
            viewPager.setCurrentItem(advs.size(), false);

            imgDotsLL.setVisibility(View.VISIBLE);
            imgDotsLL.removeAllViews();
            imgDots.clear();

            // Each dot is 5 by 2 density-scaled pixels, with 5 raw pixels of side margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (5 * Config.DENSITY), (int) (2 * Config.DENSITY));
            params.leftMargin = 5;
            params.rightMargin = 5;

            for (int i = 0; i < size; i++) {
                QFImageView imageView = new QFImageView(context);
                imageView.setLayoutParams(params);
                imageView.setRound((int) Config.DENSITY);
                imgDots.add(imageView);
                imgDotsLL.addView(imageView);
            }

            uploadPageDots(0);//默认选中第一个图片，相应的，第一个点也被选中

            //发送消息，viewpager里图片开始滚动
            loadHander.removeMessages(nextPage);
            loadHander.sendEmptyMessageDelayed(nextPage, 5000);

        } else {
            // With a single ad there is no paging, so no page-selected event will log the
            // impression and it is recorded here directly.
            imgDotsLL.setVisibility(View.GONE);
            insertAdShowRecord(0);
        }
    }

    /**
     * 当viewpager里的图片选中时，更新下方小点
     **/
    private void uploadPageDots(int position) {
        // Dots are hidden for a single ad, so there is nothing to highlight.
        if (imgDotsLL.getVisibility() == View.GONE)
            return;
        for (int j = 0; j < imgDots.size(); j++) {
            if (position == j) {
                imgDots.get(j).setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.text2, null));
            } else {
                imgDots.get(j).setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.text3, null));
            }
        }
    }

    protected void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_wheel_ad, this);
        adater = new MyAdater();

        rootRL = findViewById(R.id.root_rl);
        viewPager = findViewById(R.id.viewpager);
        viewPager.setPageMargin(1);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adater);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // The raw page number is reduced modulo the ad count, so page 7 with 3 ads updates
                // dot 1 and logs ad 1.
                uploadPageDots(arg0 % advs.size());
                insertAdShowRecord(arg0 % advs.size());
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        imgDotsLL = findViewById(R.id.dots_ll);

        viewPager.setPageMargin(1);
        viewPager.setOffscreenPageLimit(1);
    }

    /**
     * Last window visibility seen; insertAdShowRecord skips logging while it is GONE.
     */
    private int windowVisibility = VISIBLE;

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        windowVisibility = visibility;
        // Stops auto-advancing while the window is hidden and posts a new tick when it becomes
        // visible again.
        if (visibility != VISIBLE) {
            loadHander.removeMessages(nextPage);
        } else {
            loadHander.sendEmptyMessageDelayed(nextPage, 5000);
            // A lone ad gets no page change when the window returns, so its impression is logged
            // here.
            if (advs != null && advs.size() == 1)
                insertAdShowRecord(0);
        }
    }

    private static final int nextPage = 1111;

    private final android.os.Handler loadHander = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case nextPage:
                    // The message re-posts itself before paging, so scrolling continues every 5
                    // seconds until the messages are removed.
                    loadHander.sendEmptyMessageDelayed(nextPage, 5000);
                    // The tick is re-posted even with one ad, but the pager moves only when there
                    // are at least two.
                    if (advs.size() > 1)
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                    break;

                default:
                    break;
            }

        }

        ;
    };

    /**
     * 广告的适配器
     */
    public class MyAdater extends PagerAdapter {
        private List<Object> list;

        @Override
        public int getCount() {
            // Multiplying by 99999 gives a practically endless page range for looping; a single ad
            // gives a count of 1, so it cannot be swiped.
            if (list != null && advs.size() > 1)
                return list.size() * 99999;
            return list == null ? 0 : list.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Maps the virtual position to a real ad; with 3 ads the last page, 299996, maps to
            // 299996 % 3 = 2.
            final Advertisement advertisement = ((Advertisement) list.get(position % list.size()));
            LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // interval becomes equal left and right margins, leaving a gap between neighbouring
            // ads.
            lp.leftMargin = interval;
            lp.rightMargin = interval;
            AdImageView imageView = new AdImageView(context);
            imageView.setLayoutParams(lp);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.imageSize(1000, 1000, 1000).placeholderResId(R.drawable.defaule_3).setImageUrl(MCBaseAPI.IMG_URL + advertisement.getSmallImg());
            imageView.setRound(round);
            //添加点击的监听
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking opens the ad's detail using the type from the last showData call.
                    PageJumpManagement.goDetail(context, type, advertisement);
                }
            });

            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page object returned by instantiateItem is the image view itself, which is why
            // isViewFromObject compares by identity.
            container.removeView((View) object);
        }


        /**
         * Keeps the given list reference and tells the pager to rebuild its pages.
         */
        public void updateListView(List<Object> list) {
            this.list = list;
            this.notifyDataSetChanged();
        }


    }

    /**
     * 广告展示日志记录
     */
    public void insertAdShowRecord(int index) {
        // Ignores indexes outside the current list, for example a record request made after the
        // ads were cleared.
        if (advs == null || advs.size() <= index)
            return;
        Rect rect = new Rect();
        // Fills rect with the part of this view that is visible, in its own coordinates.
        getLocalVisibleRect(rect);
        int left2 = rect.left;
        int right2 = rect.right;
        int top2 = rect.top;
        int bottom2 = rect.bottom;
        MyLog.i("getLocalVisibleRect:" + type + "->" + specialty + " left2:" + left2 + " right2:" + right2 + " top2:" + top2 + " bottom2:" + bottom2);
        if (windowVisibility == GONE)
            return;
        //广告项目完全出现在窗口时
        if (bottom2 == getHeight() && right2 == getWidth()) {
            MyLog.i("getLocalVisibleRect:" + type + "->" + specialty + " 可见");
            Advertisement advertisement = (Advertisement) advs.get(index);
            // Sends the ad type, the ad's number and the fixed value "0" as the impression record.
            InterFaceZhao.insertAdRecord(type, advertisement.getNo(), "0", null);
        }

    }

    public int getInterval() {
        return interval;
    }

    /**
     * Takes effect for pages created after the call, since margins are set in instantiateItem.
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getRound() {
        return round;
    }

    public void setRound(int round) {
        this.round = round;
    }

    public RelativeLayout getRootRL() {
        return rootRL;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }
}
