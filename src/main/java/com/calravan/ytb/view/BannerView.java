/*
 * Shows advertisements as pages of a ViewPager, with a row of dots kept in step with the current
 * page. The adapter, the dot row and the autoPlay runnable all read the one advertisements list.
 * addDate replaces that list, rebuilds the pages and dots, and restarts the timer. The timer is a
 * chain of delayed posts on a main-looper handler; myOnResume starts the chain again, and
 * myOnPause cuts it.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calravan.ytb.advertisement.AdImageView;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Advertisement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 广告轮播：ViewPager 逐页显示广告图片（点击打开广告详情），下方圆点指示当前页，
 * 多于一张时每 4 秒自动翻到下一页。宿主在 onResume/onPause/onStop/onDestroy 中调用 myOnXxx。
 */
public class BannerView extends FrameLayout {

    private static final long AUTO_PLAY_DELAY = 4000;

    private final Context context;
    private ViewPager viewPager;
    private LinearLayout dotLL;
    private final List<Advertisement> advertisements = new ArrayList<>();
    /**
     * A main-looper handler, so autoPlay runs on the UI thread and may touch the pager.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Re-posts itself after each turn, which keeps the chain going. It stops scheduling once the
     * list holds one ad or none.
     */
    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            if (advertisements.size() > 1) {
                // Wraps to the first page after the last. With 3 ads, page 2 goes to (2 + 1) % 3 =
                // 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % advertisements.size(), true);
                handler.postDelayed(this, AUTO_PLAY_DELAY);
            }
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        viewPager = new ViewPager(context);
        // 宽高比 5:2
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, Config.SCREEN_WIDTH * 2 / 5));
        dotLL = new LinearLayout(context);
        dotLL.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotParams.bottomMargin = Config.dp(8);
        addView(dotLL, dotParams);
        // Field initialisers run before the constructor body, so adapter, handler and the list are
        // already set when initView uses them here.
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the dots in step with both swipes and autoPlay turns.
                showDot(position);
            }
        });
    }

    /** 设置广告数据：元素为 Advertisement 或广告的 Map */
    public void addDate(List<Object> list) {
        advertisements.clear();
        if (list != null) {
            for (Object o : list) {
                // Elements of any other type are skipped, and so is a null result from the Map
                // conversion.
                Advertisement ad = o instanceof Advertisement ? (Advertisement) o
                        : o instanceof Map ? Advertisement.getAdvertisement((Map) o) : null;
                if (ad != null) {
                    advertisements.add(ad);
                }
            }
        }
        // POSITION_NONE in the adapter makes this call rebuild every existing page from the new
        // list.
        adapter.notifyDataSetChanged();
        // An empty list hides the whole banner.
        setVisibility(advertisements.isEmpty() ? GONE : VISIBLE);
        dotLL.removeAllViews();
        // A single ad gets no dots, so showDot has nothing to colour.
        if (advertisements.size() > 1) {
            for (int i = 0; i < advertisements.size(); i++) {
                View dot = new View(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Config.dp(6), Config.dp(6));
                lp.setMargins(Config.dp(3), 0, Config.dp(3), 0);
                dotLL.addView(dot, lp);
            }
        }
        viewPager.setCurrentItem(0, false);
        showDot(0);
        // Restarts the timer for the new list and drops any pending turn.
        myOnResume();
    }

    /**
     * Gives each dot a new oval: white for position and translucent white for the rest. A position
     * past the dot count leaves all dots dim.
     */
    private void showDot(int position) {
        for (int i = 0; i < dotLL.getChildCount(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == position ? Color.WHITE : 0x88FFFFFF);
            dotLL.getChildAt(i).setBackground(d);
        }
    }

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return advertisements.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are created anew for each position and removed in destroyItem, so no page view
            // is reused.
            AdImageView imageView = new AdImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setAdvertisement(advertisements.get(position), "");
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes notifyDataSetChanged drop and recreate every page. addDate and myOnDestory
            // rely on this after they change the list.
            return POSITION_NONE;
        }
    };

    /** 开始自动翻页 */
    public void myOnResume() {
        // Removing first means repeated calls, for example from addDate and then from the host's
        // onResume, never run two chains.
        handler.removeCallbacks(autoPlay);
        if (advertisements.size() > 1) {
            handler.postDelayed(autoPlay, AUTO_PLAY_DELAY);
        }
    }

    /** 停止自动翻页 */
    public void myOnPause() {
        handler.removeCallbacks(autoPlay);
    }

    public void myOnStop() {
        myOnPause();
    }

    public void myOnDestory() {
        myOnPause();
        // Emptying the list and notifying the adapter makes the pager remove all its pages.
        advertisements.clear();
        adapter.notifyDataSetChanged();
    }
}
