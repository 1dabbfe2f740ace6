/*
 * Shows a stack of image cards built from a JSON array, driven by a ViewPager of blank pages that
 * sits in the same layout. Each page change throws the top card off with a short animation and
 * then moves it to the bottom of the stack. A Handler pages forward every 5 seconds while there
 * are at least two cards. It also waits until scroll callbacks have stopped for 200 ms, then puts
 * the top card back in place. showIndex lays out the diagonal offsets and picks the last card in
 * views as showView, which the scroll listener, the animation and the tap handler all act on; a
 * tap opens WebViewA with a URL derived from that card's JSON.
 */
package com.calravan.ytb.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StackPageTransformer;
import com.calravan.ytb.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class RecomendActivityView extends RelativeLayout {
    private final Context context;
    private final RelativeLayout contenRL;
    /**
     * Card views in stacking order: index 0 is the bottom card and the last is the top, matching
     * the child order kept in contenRL.
     */
    private final List<View> views = new ArrayList<>();

    private AnimatorSet animatorSet;
    /**
     * Set while a throw animation runs, so page changes during those 300 ms start no second
     * animation.
     */
    private boolean isAnimator = false;
    /**
     * Last selected pager position, compared in onPageSelected to tell a forward move from a
     * backward one.
     */
    private int lastPosition = 0;
    /**
     * Total diagonal offset shared among the cards; each card sits p / views.size() further right
     * and down than the one below it.
     */
    private final int p = Config.dp(40);
    private final long time = System.currentTimeMillis();
    private static final int nextPage = 1111;
    private static final int SCROLL_END = 1112;
    /**
     * nextPage drives auto-advance; SCROLL_END fires 200 ms after the last scroll callback.
     */
    private final Handler loadHander = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == nextPage) {
                if (views.size() > 1) {
                    // Reschedules itself every 5 seconds while more than one card exists, so
                    // auto-advance keeps going until showData or detaching from the window removes
                    // pending nextPage messages.
                    loadHander.sendEmptyMessageDelayed(nextPage, 5 * 1000);
                    // Moving one item forward reaches onPageSelected, which throws the top card.
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                }
            }
            else if (msg.what == SCROLL_END) {
                if (showView != null) {
                    // Puts the top card back at the spot showIndex gives the last card: with p of
                    // 120 and 3 cards, 120 / 3 * 2 = 80, the integer division coming first just as
                    // in showIndex.
                    showView.setX(p / views.size() * (views.size() - 1));
                    showView.setY(p / views.size() * (views.size() - 1));
                }
                showIndex(0);
            }
        }
    };
    private final ViewPager viewPager;
    private View showView;

    public RecomendActivityView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_recomend_activity, this);
        contenRL = findViewById(R.id.content_rl);

        MyAdater adater = new MyAdater();
        adater.setOnClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped page is blank, so the link comes from the top card's JSON, stored as
                // its tag in showData.
                JSONObject jsonObject = (JSONObject)showView.getTag();
                String url;

                // When StringUtil.checkNull does not flag the card's url field, that url is used
                // as is; otherwise type "4" takes Remark1 and any other type gets a detail page
                // link.
                if (!StringUtil.checkNull(jsonObject.getString("url"))) {
                    url = jsonObject.getString("url");
                }
                else {
                    if ("4".equals(jsonObject.getString("Activitytype"))) {
                        url = jsonObject.getString("Remark1");
                    }
                    else {
                        JSONObject jsonData = new JSONObject();
                        jsonData.put("dataNo", jsonObject.getString("Activityno"));
                        jsonData.put("dataType", "13");
                        jsonData.put("shareUserNo", LoginUserManage.getUserInfo().getNo());
                        String strData = "";
                        try {
                            // If encryption throws, strData stays empty and the page still opens
                            // with an empty text parameter.
                            strData = AESUtil.encryptAES(jsonData.toJSONString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        url = MCBaseAPI.ROOT_URL + "/appPage/detailPage/index.html#/pages/activity/activity?urlClientType=10001&bottomType=1&text=" + strData;

                        // A border_style of 1, parsed by StringUtil.toInt, adds pageType=2 to the
                        // detail link.
                        if (StringUtil.toInt(jsonObject.getString("border_style")) == 1) {
                            url = url + "&pageType=2";
                        }
                    }
                }

                MyLog.i("url:" + url);
                Intent intent = new Intent(context, WebViewA.class);
                intent.putExtra("url", url);
                context.startActivity(intent);
            }
        });

        viewPager = findViewById(R.id.view_pager);
        viewPager.setPageMargin(1);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adater);
        viewPager.setPageTransformer(false, new StackPageTransformer());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and up the top card follows the pager's scroll: a content shift of dx
            // moves the card by -dx, so it tracks the finger until SCROLL_END resets it.
            viewPager.setOnScrollChangeListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (showView != null) {
                        showView.setX(showView.getX() - (scrollX - oldScrollX));
                        showView.setY(showView.getY() - (scrollY - oldScrollY));
                    }
                }
            });
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                MyLog.i("onPageScrolled - v:" + v);
                MyLog.i("onPageScrolled - i1:" + i1);
                MyLog.i("onPageScrolled - getCurrentItem:" + viewPager.getCurrentItem());
                // Each scroll frame pushes SCROLL_END back by 200 ms, so the reset runs once
                // scrolling has been quiet that long.
                loadHander.removeMessages(SCROLL_END);
                loadHander.sendEmptyMessageDelayed(SCROLL_END, 200);
            }

            @Override
            public void onPageSelected(int i) {
                MyLog.i("onPageSelected - i:" + i);
                loadHander.removeMessages(SCROLL_END);
                // A higher position means paging forward and throws the card left (type 1); a
                // lower one throws it right (type 2); an equal one animates nothing.
                if (lastPosition < i) {
                    MyLog.i("onPageSelected - 向右滑动 i:" + i);
                    startAnimator(1);
                }
                else if (lastPosition > i) {
                    MyLog.i("onPageSelected - 向左滑动 i:" + i);
                    startAnimator(2);
                }
                lastPosition = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                MyLog.i("onPageScrollStateChanged - i:" + i);
            }
        });

        // These calls replace the earlier ones, so the offscreen limit in effect is 1.
        viewPager.setPageMargin(1);
        viewPager.setOffscreenPageLimit(1);
        // Starting at 100 of 99999 pages lets the user page backward too. The listener is already
        // attached, so this jump reaches onPageSelected while showView is still null: no animation
        // runs and lastPosition becomes 100.
        viewPager.setCurrentItem(100);
    }

    /**
     * Replaces all cards: pending auto-advance is dropped and the old cards are removed before new
     * ones are sized and added.
     */
    public void showData(JSONArray jsonArray) {
        MyLog.i("list:" + jsonArray);
        loadHander.removeMessages(nextPage);
        views.clear();
        showView = null;
        contenRL.removeAllViews();

        int itemW = (int)(Config.SCREEN_WIDTH - 20 * Config.DENSITY);
        int w = itemW;
        int h = (int)(itemW * 0.4);
        if (jsonArray.size() > 1) {
            // Each card shrinks so the last card's margin plus its width ends at w. With a 1080 px
            // screen, density 3, p of 120 and 3 cards, itemW is 1020 - 120 + 40 = 940, and 80 +
            // 940 = 1020. The pager height grows from 408 to 408 + 120 - 80 = 448.
            itemW = w - p + p / jsonArray.size();
            h = h + p - p / jsonArray.size() * 2;
        }
        LayoutParams pagerParams = new LayoutParams(w, h);
        viewPager.setLayoutParams(pagerParams);

        // Each element must be a JSONObject for the unchecked cast to hold.
        for (JSONObject tempData : (Iterable<JSONObject>) (Iterable) jsonArray) {
            LayoutParams layoutParams = new LayoutParams(itemW, (int)(itemW * 0.4));

            QFImageView imageView = new QFImageView(context);
            imageView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.page_back, null));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(layoutParams);
            imageView.setRound((int)(5 * Config.DENSITY));
            // The tag is what the pager's tap handler reads to build the link.
            imageView.setTag(tempData);
            imageView.url(MCBaseAPI.IMG_URL + tempData.get("Remarks2"));
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyLog.i("---------------------------------------------");
                }
            });
            views.add(imageView);
            contenRL.addView(imageView);
        }
        if (views.size() > 0) {
            // The first nextPage runs without delay. With two or more cards the pager advances
            // once right away and then every 5 seconds; a single card schedules nothing. showIndex
            // below runs before the message is handled, so showView is set by then.
            loadHander.sendEmptyMessage(nextPage);
        }
        if (views.size() > 0) {
            showIndex(0);
        }
        MyLog.i("views:" + views);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps a single chain of nextPage messages across repeated attaches.
        loadHander.removeMessages(nextPage);
        if (views.size() > 1) {
            loadHander.sendEmptyMessageDelayed(nextPage, 5 * 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the auto-advance chain so the handler stops paging a detached view.
        loadHander.removeMessages(nextPage);
        super.onDetachedFromWindow();
    }

    // Stacks the cards diagonally; the last one is the visible top card.
    private void showIndex(int index) {
        if (views.isEmpty()) {
            return;
        }
        // Integer step: with p of 120 and 4 cards each card sits 30 px right of and below the one
        // before.
        int pd = p / views.size();
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            ((LayoutParams)view.getLayoutParams()).leftMargin = pd * i;
            ((LayoutParams)view.getLayoutParams()).topMargin = pd * i;
        }
        showView = views.get(views.size() - 1);
        MyLog.i("onPageScrolled - onScrollChange - showView.getX():" + showView.getX());
    }

    private void startAnimator(int type) {
        // Does nothing while another throw runs or before any card exists.
        if (!isAnimator && showView != null) {
            isAnimator = true;

            ObjectAnimator scaleX = ObjectAnimator.ofFloat(showView, "scaleX", showView.getScaleX(), 0.1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(showView, "scaleY", showView.getScaleY(), 0.1f);
            // Type 1 flies left by one card width, type 2 right; both also drop by one card height
            // while shrinking and fading.
            ObjectAnimator translationX = ObjectAnimator.ofFloat(showView, "translationX", showView.getX(), type == 1 ? -showView.getWidth() : showView.getWidth());
            ObjectAnimator translationY = ObjectAnimator.ofFloat(showView, "translationY", showView.getY(), showView.getHeight());
            ObjectAnimator alpha = ObjectAnimator.ofFloat(showView, "alpha", showView.getAlpha(), 0f);

            animatorSet = new AnimatorSet();
            animatorSet.playTogether(scaleX, scaleY, translationX, translationY, alpha);
            animatorSet.setDuration(300);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Re-inserting at child index 0 and list index 0 puts the card under the
                    // others, so showIndex makes the former second-to-top card the new showView.
                    contenRL.removeView(showView);
                    contenRL.addView(showView, 0);
                    views.remove(showView);
                    views.add(0, showView);
                    showView.setAlpha(1);
                    showView.setScaleX(1);
                    showView.setScaleY(1);
                    showView.setTranslationX(1);
                    showView.setTranslationY(1);
                    isAnimator = false;
                    showIndex(0);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animatorSet.start();
        }
    }

    public static class MyAdater extends PagerAdapter {
        private OnClickListener onClick;

        @Override
        public int getCount() {
            // A near-endless count of blank pages lets the pager be swiped many times in each
            // direction, whatever the number of cards.
            return 99999;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is an empty full-size view that shows nothing but takes swipes and taps;
            // the cards themselves live in contenRL.
            View view = new View(container.getContext());
            ViewGroup.LayoutParams lParams_ = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(lParams_);
            container.addView(view);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyLog.i("---------------------------------------------");
                    // Taps are ignored until setOnClick has stored a listener.
                    if (onClick != null) {
                        onClick.onClick(v);
                    }
                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are their own keys, since instantiateItem returns the view itself.
            return (arg0 == arg1);
        }

        public void setOnClick(OnClickListener onClick) {
            this.onClick = onClick;
        }
    }
}
