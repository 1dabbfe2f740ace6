/*
 * An auto-rotating ad banner built on a ViewPager. showData requests the ad list for a type,
 * parses it into Advertisement objects in advs and hands that list to MyAdater. MyAdater repeats
 * the list many times so swiping appears endless, and maps each virtual position back to an ad by
 * modulo. Below the pager, one rounded dot per ad marks the current ad. loadHander moves one page
 * forward every 5 seconds while more than one ad exists; attaching to or detaching from the window
 * restarts or stops it, and the view hides itself when no ads are loaded.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import androidx.core.content.res.ResourcesCompat;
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
import com.calravan.ytb.QFView.QFImageView.QFImageView;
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

public class WheelAdView extends LinearLayout 
{
    
    /**
     * Message code for the auto-advance step; sends and removals use the same code so that
     * removeMessages cancels exactly this timer.
     */
    private static final int nextPage = 1111;
    
    protected Context context;
    
    private ViewPager viewPager;
    
    /**
     * The ad list shared by the adapter (it receives this same reference in updateListView), the
     * dot count and the handler's size check.
     */
    private List advs = new ArrayList();
    
    private MyAdater adapter;
    
    private RelativeLayout rootRL;
    
    private LinearLayout imgDotsLL;
    
    private ArrayList<QFImageView> imgDots = new ArrayList<QFImageView>();
    
    /**
     * type is stored so that a click can pass it to PageJumpManagement.goDetail together with the
     * ad.
     */
    private String type = "", specialty = "";
    
    /**
     * Left and right margin in pixels given to each page; it only affects pages built after
     * setInterval is called.
     */
    private int interval = 0;
    
    /**
     * Corner radius passed to every AdImageView created by the adapter.
     */
    private int round = 5;
    
    // 每5秒自动翻到下一页
    private Handler loadHander = new Handler()
    {
        // Moves forward one page with animation and re-posts itself, which makes a 5-second loop;
        // the loop ends once advs holds one item or none, because nothing is re-posted then.
        public void handleMessage(Message msg)
        {
            if(msg.what == nextPage)
            {
                if(advs.size() > 1)
                {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                    loadHander.sendEmptyMessageDelayed(nextPage, 5000);
                }
            }
        };
    };
    
    public WheelAdView(Context context)
    {
        super(context);
        this.context = context;
        initView();
    }
    
    public WheelAdView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initView();
    }
    
    public WheelAdView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }
    
    /**
     * Cancels any pending advance first, so an old timer does not move the pager while the list is
     * being replaced.
     */
    public void showData(String type, final String specialty)
    {
        this.type = type;
        loadHander.removeMessages(nextPage);
        InterFace.getAdList(type, specialty, new QFHttpInterface.RequestDataCallBack()
        {
            @Override
            public void completeback(Base result, Exception e)
            {
                MyLog.i("getAdList1", advs + " >  " + advs);
                
                MyLog.i("getAdList1", specialty + " >  " + result.getResult());
                
                // advs is replaced only for a SUCCESS code with a List result; otherwise the
                // previous ads stay, and visibility below is decided from them.
                if(BaseInterFace.SUCCESS.equals(result.getCode()))
                {
                    if(result.getResult() != null && result.getResult() instanceof List)
                    {
                        List adList = JSON.parseArray(result.getResult().toString(), Advertisement.class);
                        advs.clear();
                        advs.addAll(adList);
                        adapter.updateListView(advs);
                        // Starting at index adList.size(), the start of the second copy, lets the
                        // user swipe backward straight away; with 3 ads the item is 3, which shows
                        // ad 3 % 3 = 0.
                        viewPager.setCurrentItem(adList.size() , false);// 默认

                        // Also starts the 5-second timer when there are two or more ads.
                        initPageDots(advs.size());
                    }
                }
                
                if(advs.size() == 0)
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
    
    /**
     * Removing first, then sending, keeps a single pending advance even if the view is attached
     * again.
     */
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        loadHander.removeMessages(nextPage);
        if(advs.size() > 1)
            loadHander.sendEmptyMessageDelayed(nextPage, 5000);
    }
    
    /**
     * Stops the loop while detached so the handler does not drive a pager that is off screen.
     */
    @Override
    protected void onDetachedFromWindow()
    {
        loadHander.removeMessages(nextPage);
        super.onDetachedFromWindow();
    }
    
    protected void initView()
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_wheel_ad, this);
        
        adapter = new MyAdater();
        
        rootRL = (RelativeLayout) findViewById(R.id.root_rl);
        
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setPageMargin(1);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(final int position)
            {
                // Converts the virtual page to a dot index: position 7 with 3 ads selects dot 1.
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
     * Rebuilds one dot per ad and restarts the timer when there are at least two ads; with one ad
     * or none it hides the dots and stops the timer.
     */
    private void initPageDots(int i)
    {
        if(i > 1)
        {
            imgDotsLL.setVisibility(VISIBLE);
            imgDotsLL.removeAllViews();
            imgDots.clear();
            // Each dot is 5 x 2 dp with 5 px of margin on each side.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)(5 * Config.DENSITY), (int)(2 * Config.DENSITY));
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            for(int j = 0; j < i; j ++)
            {
                QFImageView imageView = new QFImageView(context);
                imageView.setLayoutParams(layoutParams);
                imageView.setRound((int)Config.DENSITY);
                imgDots.add(imageView);
                imgDotsLL.addView(imageView);
            }
            // Highlights the first dot, which matches the start item chosen in showData (a
            // multiple of the list size).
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
     * Colors the selected dot text2 and all others text3; it does nothing while the dot row is
     * hidden.
     */
    private void uploadPageDots(int page)
    {
        if(imgDotsLL.getVisibility() == GONE)
            return;
        for(int i = 0; i < imgDots.size(); i ++)
        {
            if(page == i)
            {
                imgDots.get(i).setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.text2, null));
            }else
            {
                imgDots.get(i).setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.text3, null));
            }
        }
    }
    
    /**
     * Pager adapter over the list given to updateListView; pages are created on demand and removed
     * when the pager destroys them.
     */
    public class MyAdater extends PagerAdapter
    {
        private List<Object> list;
        
        @Override
        public int getCount()
        {
            // 多于一张时放大数量以实现循环滑动
            if(list != null && advs.size() > 1)
                return list.size() * 99999;
            return list == null ? 0 : list.size();
        }
        
        @Override
        public void registerDataSetObserver(DataSetObserver observer)
        {
            super.registerDataSetObserver(observer);
        }
        
        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            return arg0 == arg1;
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // Maps the virtual position back to a real ad: position 299995 with 3 ads gives ad 1.
            final Advertisement advertisement = (Advertisement) list.get(position % list.size());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.leftMargin = interval;
            layoutParams.rightMargin = interval;
            
            AdImageView adImageView = new AdImageView(context);
            adImageView.setLayoutParams(layoutParams);
            adImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The image URL is IMG_URL joined with the ad's small image path.
            adImageView.imageSize(1000, 1000, 1000)
                    .placeholderResId(R.drawable.defaule_3)
                    .setImageUrl(MCBaseAPI.IMG_URL + advertisement.getSmallImg());
            adImageView.setRound(round);
            
            adImageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Opens the ad's target using the type stored by the last showData call.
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
            // POSITION_NONE makes notifyDataSetChanged rebuild every existing page, so a replaced
            // ad list leaves no stale images behind.
            return POSITION_NONE;
        }
        
        /**
         * Stores the list and tells the pager the count and the pages have changed.
         */
        public void updateListView(List<Object> list)
        {
            this.list = list;
            notifyDataSetChanged();
        }
    }

    public int getInterval()
    {
        return interval;
    }
    
    public void setInterval(int interval)
    {
        this.interval = interval;
    }
    
    public int getRound()
    {
        return round;
    }
    
    public void setRound(int round)
    {
        this.round = round;
    }

    public RelativeLayout getRootRL()
    {
        return rootRL;
    }

    public ViewPager getViewPager()
    {
        return viewPager;
    }
}
