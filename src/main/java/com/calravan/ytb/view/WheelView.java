/*
 * A carousel of ads whose pager is sized by a 15:7 width-to-height ratio. showData fetches and
 * parses the ads into advs, which the adapter shares from construction. It then resizes the root
 * and the pager and builds the indicator dots from selected and normal drawables. As in the ad
 * banner, the adapter repeats the list so swiping appears endless, and loadHander advances one
 * page every 5 seconds while more than one ad is loaded and the view is attached. ScaleTransformer
 * shrinks and fades the pages beside the centered one.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.calravan.ytb.InstanceEntity.PageJumpManagement;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.advertisement.AdImageView;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Advertisement;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.MyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图
 */
public class WheelView extends LinearLayout
{
    /**
     * Message code for the auto-advance step; it is shared by the send and removeMessages calls so
     * cancelling hits only this timer.
     */
    private static final int nextPage = 1111;

    protected Context context;

    private ViewPager viewPager;

    /**
     * The pager's width to height ratio, used in showData to derive its height from the computed
     * width.
     */
    private double width_proportion = 15, height_proportion = 7;

    /**
     * The adapter is built around this same list object, so clearing and refilling it here also
     * changes what the adapter reads.
     */
    private List advs = new ArrayList();

    private MyVpAdater adapter;

    private RelativeLayout rootRL;

    private LinearLayout imgDotsLL;

    private ArrayList<ImageView> imgDots = new ArrayList<ImageView>();

    /**
     * type is kept for the click handler, which passes it to goDetail.
     */
    private String type = "", specialty = "";

    // 每5秒自动翻到下一页
    private Handler loadHander = new Handler()
    {
        // Advances one page with animation and re-posts itself every 5 seconds; the loop ends once
        // advs has fewer than two items.
        public void handleMessage(Message msg)
        {
            if (msg.what == nextPage)
            {
                if (advs.size() > 1)
                {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                    loadHander.sendEmptyMessageDelayed(nextPage, 5000);
                }
            }
        };
    };

    public WheelView(Context context)
    {
        super(context);
        this.context = context;
        initView();
    }

    public WheelView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Remove-then-send keeps exactly one pending advance after the view is attached again.
        loadHander.removeMessages(nextPage);
        if (advs.size() > 1)
        {
            loadHander.sendEmptyMessageDelayed(nextPage, 5000);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Cancels the loop while the view is off the window.
        loadHander.removeMessages(nextPage);
        super.onDetachedFromWindow();
    }

    public void showData(String type, final String specialty) {
        this.type = type;
        // Cancels any pending advance before the reload so the old timer cannot move the pager
        // mid-update.
        loadHander.removeMessages(nextPage);
        InterFace.getAdList(type, specialty, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base result, Exception e)
            {
                MyLog.i("getAdList1", advs + " >  " + advs);
                
                MyLog.i("getAdList1", specialty + " >  " + result.getResult());

                // Only a SUCCESS code with a List result replaces the ads; on any other reply the
                // old ads and sizes remain.
                if (BaseInterFace.SUCCESS.equals(result.getCode()))
                {
                    if (result.getResult() != null && result.getResult() instanceof List)
                    {
                        List adList = JSON.parseArray(result.getResult().toString(), Advertisement.class);
                        advs.clear();
                        advs.addAll(adList);
                        adapter.updateListView(advs);
                        // Starts at the beginning of the second copy so swiping backward works at
                        // once; 4 ads start at item 4, which shows ad 0.
                        viewPager.setCurrentItem(adList.size(), false);// 默认

                        // The pager width is the screen width minus 30 dp on each side: at 1080 px
                        // and density 3 this is 900 px, and the height becomes 900 * 7 / 15 = 420
                        // px.
                        int width = (int) (Config.SCREEN_WIDTH - 30 * Config.DENSITY * 2);
                        int nHeight = (int) ((width * height_proportion) / width_proportion);

                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        // Gives the root layout a 10 dp top margin above the carousel.
                        layoutParams.setMargins(0, (int) (10 * Config.DENSITY), 0, 0);
                        rootRL.setLayoutParams(layoutParams);

                        // Centers the pager at its computed size inside the root RelativeLayout.
                        RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(width, nHeight);
                        pagerParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                        viewPager.setLayoutParams(pagerParams);

                        // Builds the dots and starts the timer when there are at least two ads.
                        initPageDots(advs.size());
                    }
                }

                if (advs.size() == 0)
                {
                    setVisibility(View.GONE);
                }
                else
                {
                    setVisibility(View.VISIBLE);
                }
            }
        });
    }

    protected void initView()
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_wheel, this);

        // The adapter gets advs at once, so getCount returns 0 safely before any data arrives.
        adapter = new MyVpAdater(context, advs);

        rootRL = (RelativeLayout) findViewById(R.id.root_rl);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setPageMargin(1);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        // Passing false keeps the normal drawing order for the scaled pages.
        viewPager.setPageTransformer(false, new ScaleTransformer());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(final int position)
            {
                // Reduces the virtual page index to a dot index by modulo, e.g. page 9 with 4 ads
                // selects dot 1.
                uploadPageDots(position % advs.size());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {
            }

            @Override
            public void onPageScrollStateChanged(int arg0)
            {
            }
        });
        imgDotsLL = (LinearLayout) findViewById(R.id.dots_ll);

        viewPager.setPageMargin(1);
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * One or no ads hides the dots and stops the timer; otherwise the dots are rebuilt, the first
     * is selected and the 5-second loop is started.
     */
    private void initPageDots(int i)
    {
        if (i > 1)
        {
            imgDotsLL.setVisibility(VISIBLE);
            imgDotsLL.removeAllViews();
            imgDots.clear();
            for (int j = 0; j < i; j++)
            {
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                imageView.setPadding(5, 0, 5, 0);
                imgDots.add(imageView);
                imgDotsLL.addView(imageView);
            }
            uploadPageDots(0);
            loadHander.sendEmptyMessageDelayed(nextPage, 5000);
        }
        else
        {
            imgDotsLL.setVisibility(GONE);
            loadHander.removeMessages(nextPage);
        }
    }

    /**
     * Shows page_dot_sel for the current ad and page_dot_nor for the rest; it does nothing while
     * the dots are hidden.
     */
    private void uploadPageDots(int page)
    {
        if (imgDotsLL.getVisibility() == GONE)
            return;
        for (int i = 0; i < imgDots.size(); i++)
        {
            if (page == i)
            {
                imgDots.get(i).setImageResource(R.drawable.page_dot_sel);
            }
            else
            {
                imgDots.get(i).setImageResource(R.drawable.page_dot_nor);
            }
        }
    }
    
    /**
     * Pager adapter that creates a rounded AdImageView for each visible page and removes it when
     * the pager destroys it.
     */
    public class MyVpAdater extends PagerAdapter
    {
        private List<Object> list;
        private ArrayList<AdImageView> mViewList = new ArrayList<>();
        private Context context;

        public MyVpAdater(Context context, List<Object> list)
        {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount()
        {
            // 多于一张时放大数量以实现循环滑动
            if (advs.size() > 1)
                return list.size() * 99999;
            return list.size();
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer)
        {
            super.registerDataSetObserver(observer);
            MyLog.i("registerDataSetObserver", "注册数据观察者监听 adater.getCount : " + adapter.getCount());
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // Converts the virtual position to an ad index by modulo the real list size.
            final Advertisement advertisement = (Advertisement) list.get(position % list.size());

            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            AdImageView adImageView = new AdImageView(context);
            adImageView.setLayoutParams(layoutParams);
            adImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            adImageView.imageSize(1000, 1000, 1000)
                    .placeholderResId(R.drawable.defaule_3)
                    .setImageUrl(MCBaseAPI.IMG_URL + advertisement.getSmallImg());
            // The corner radius is 10 dp, converted to pixels.
            adImageView.setRound((int) (10 * Config.DENSITY));

            adImageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    PageJumpManagement.goDetail(context, type, advertisement);
                }
            });
            container.addView(adImageView);
            return adImageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object)
        {
            // Returning POSITION_NONE forces every page to be rebuilt after notifyDataSetChanged,
            // so new ads replace old images.
            return POSITION_NONE;
        }

        public void updateListView(List<Object> list)
        {
            this.list = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Scales and fades each page from its offset to the center, where 0 means centered, -1 one
     * page to the left and 1 one page to the right.
     */
    public class ScaleTransformer implements ViewPager.PageTransformer
    {

        public ScaleTransformer()
        {
        }

        // 缩放比
        private final static float MIN_SCALE = 0.95f;
        // 透明度
        private final static float MIN_ALPHA = 0.9f;

        @Override
        public void transformPage(View page, float position)
        {
            MyLog.d("transformPage", page + " =  " + position);
            // Pages more than one page away keep the minimum scale and alpha, so they are already
            // in their final state when they scroll in.
            if (position < -1 || position > 1)
            {
                page.setAlpha(MIN_ALPHA);
                page.setScaleX(MIN_SCALE);
                page.setScaleY(MIN_SCALE);
            }
            else if (position <= 1) // a页滑动至b页
            { // [-1,1]
                // Page就是ViewPager中每一页显示的内容
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                if (position < 0)
                {

                    float scaleX = 1 + 0.05f * position;
                    MyLog.d("google_lenve_fb", "transformPage: scaleX:" + scaleX);
                    page.setScaleX(scaleX);
                    page.setScaleY(scaleX);
                }
                else
                {
                    float scaleX = 1 - 0.05f * position;
                    page.setScaleX(scaleX);
                    page.setScaleY(scaleX);
                }
                // scaleFactor reaches its 0.95 floor once |position| is 0.05 or more, so the fade
                // ends early: at 0.02 the alpha is 0.9 + (0.03 / 0.05) * 0.1 = 0.96, and from 0.05
                // onward it stays 0.9.
                float alpha = MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA);
                page.setAlpha(alpha);
            }
        }
    }

}
