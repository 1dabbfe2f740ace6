/*
 * Home screen fragment. It loads a list of home modules and then a list of module ads. It keeps
 * only the entry kinds it can show and builds three parallel index-aligned sets from what remains:
 * a tab button strip, a content ViewPager of child fragments, and a header image pager. Swiping or
 * tapping keeps all three in step. Each switch highlights the tab, scrolls the strip, records the
 * visit through InterFace, and tells HomeRecomendPage pages when they are hidden or shown. A
 * floating ad gets a timed wobble-and-slide animation whenever the fragment is shown.
 */
package com.calravan.ytb.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.QFBadgeValueView;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.TrainingCenter.LastWatchAlertView;
import com.calravan.ytb.TrainingCenter.ReminderNotificationView;
import com.calravan.ytb.activity.VideoPlayHistoryABackup;
import com.calravan.ytb.advertisement.BuoyAdView;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.MyFragmentPagerAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.message.MessageA;
import com.calravan.ytb.message.MyUnreadMsgCount;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.news.NewsF;
import com.calravan.ytb.search.SearchV2A;
import com.calravan.ytb.task.MyTaskF;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.video.LiveSmallView;
import com.calravan.ytb.video.VideoAdView4;
import com.calravan.ytb.view.BottomLineTextView;
import com.calravan.ytb.view.SearchTextView3;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Handles clicks for the search bar, history button, message button and error panel. onShow and
 * onHidden are BaseFragment callbacks that this class overrides.
 */
public class HomePageF extends BaseFragment implements View.OnClickListener{

    //baseview
    private View view;

    //fragment
    private MyFragmentPagerAdapter fragmentPagerAdapter;
    /**
     * One button per entry of specialtyList, in the same order. Each button's view tag is its
     * index, which doubles as the page index.
     */
    private final List<BottomLineTextView> bottomLineTextViews = new ArrayList<>();
    /**
     * Child fragments for the content pager, one per filtered entry. Cleared and refilled on every
     * load.
     */
    private final List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Filtered module entries. Read by the page listener, the tab click listener, updateSelectBtn,
     * and (by reference) the header adapter.
     */
    private final JSONArray specialtyList = new JSONArray();
    private LinearLayout pageErrorLL;
    private LinearLayout specialtyLL;
    /**
     * Button currently drawn as selected. It is null until the first updateSelectBtn call, which
     * sets it.
     */
    private BottomLineTextView selectSpecialty;
    private ViewPager viewPage;
    private ViewPager topImagePage;
    private MyAdater topImageAdater;
    /**
     * Position last reported as shown, so the next page change can send onHidden to the page being
     * left.
     */
    private int previousIndex = 0;
    private HorizontalScrollView specialtyScrollView;

    //悬浮广告
    private BuoyAdView buoyAdView;
    private LastWatchAlertView lastWatchAlertView;
    private ReminderNotificationView subscriptionNotificationView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root the inflated view is returned unattached; the fragment manager attaches
        // it itself.
        View v = inflater.inflate(R.layout.f_homepage,null);
        this.view = v;
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initView must run first, because getSpecialty and initBuoyAd use the views and adapter
        // it assigns.
        super.onActivityCreated(savedInstanceState);
        MyLog.i(tag,"onActivityCreated");
        initView();
        getSpecialty();
        initBuoyAd();
        //显示看到哪里
        lastWatchAlertView.showWatchHostity();
        //显示订阅通知
        subscriptionNotificationView.show();
    }


    /**
     * 初始化视图
     */
    private void initView(){
        SearchTextView3 searchView = view.findViewById(R.id.search_text_view);
        searchView.getSearchRecommend("0");
        searchView.setOnClickListener(this);
        specialtyScrollView = view.findViewById(R.id.specialty_scrollview);
        specialtyLL = view.findViewById(R.id.specialty_ll);
        view.findViewById(R.id.history_btn).setOnClickListener(this);
        QFBadgeValueView message_btn =  view.findViewById(R.id.message_btn);
        message_btn.setOnClickListener(this);
        // Gives the unread-count singleton this badge's text view so it can update the badge from
        // elsewhere.
        MyUnreadMsgCount.getInstance().totalUnreadTV =message_btn.badgeValueTV;

        topImageAdater = new MyAdater();
        topImagePage = view.findViewById(R.id.top_image_page);
        topImagePage.setAdapter(topImageAdater);
        // Keeps up to three header pages on each side of the current one alive.
        topImagePage.setOffscreenPageLimit(3);

        viewPage = view.findViewById(R.id.view_page);
        viewPage.setOffscreenPageLimit(3);
        // Copies the content pager's scroll offsets straight onto the header pager, so the header
        // image slides in step with the swipe. Skipped while the header has no images.
        viewPage.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (topImageAdater.getCount() > 0) topImagePage.scrollTo(scrollX,scrollY);
            }
        });
        viewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Called on every scroll frame so the floating live window can reposition over the
                // moving page.
                LiveSmallView.liveRectChanged();//更新小窗口位置
            }

            @Override
            public void onPageSelected(int position) {
                updateSelectBtn(bottomLineTextViews.get(position));
                // Brings the selected tab into view. If its right edge is past the visible right
                // edge (width + scrollX), the strip scrolls to the button's left edge minus 100
                // px. Example: width 1000, scrollX 0, button spanning 950–1100 gives 1100 > 1000,
                // so it scrolls to 850. If the left edge is hidden on the left, it scrolls to left
                // − 100.
                if (selectSpecialty.getRight()>specialtyScrollView.getWidth()+specialtyScrollView.getScrollX()) {
                    specialtyScrollView.scrollTo(selectSpecialty.getRight()-selectSpecialty.getWidth()-100, 0);
                } else if(selectSpecialty.getLeft()<specialtyScrollView.getScrollX()) {
                    specialtyScrollView.scrollTo(selectSpecialty.getLeft()-100, 0);
                }

                // A missing module_id turns into the text "null" through String.valueOf before it
                // reaches StringUtil.checkNull.
                JSONObject config = specialtyList.getJSONObject(position);
                if (config != null) {
                    String moduleId = String.valueOf(config.get("module_id"));
                    if (!StringUtil.checkNull(moduleId)) {
                        InterFace.insertSpecialtyRecord(moduleId, null);
                    }
                }

                // The header has one image per entry; the guard covers the period before the
                // header list is filled. The jump is not animated.
                if (topImageAdater.getCount() > position) {
                    topImagePage.setCurrentItem(position,false);
                }

                //通知上一个page已隐藏
                if (previousIndex != position) {
                    // The earlier fragmentPagerAdapter field is shadowed here by the pager's
                    // current adapter.
                    MyFragmentPagerAdapter fragmentPagerAdapter = (MyFragmentPagerAdapter) viewPage.getAdapter();
                    if (fragmentPagerAdapter != null) {
                        Fragment fragment = fragmentPagerAdapter.getItem(previousIndex);
                        if (fragment instanceof HomeRecomendPage) {
                            ((HomeRecomendPage) fragment).onHidden();
                        }
                    }
                }

                // 通知当前page显示
                MyFragmentPagerAdapter fragmentPagerAdapter = (MyFragmentPagerAdapter) viewPage.getAdapter();
                if (fragmentPagerAdapter != null) {
                    Fragment currentFragment = fragmentPagerAdapter.getItem(position);
                    if (currentFragment instanceof HomeRecomendPage) {
                        ((HomeRecomendPage) currentFragment).onShow();
                    }
                }
                // 更新前一个位置
                previousIndex = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                MyLog.i("onPageScrolled - onPageScrollStateChanged:"+state);
            }
        });
        // The error panel stays hidden until the first request fails. A tap on it reloads through
        // onClick → getSpecialty.
        this.pageErrorLL = view.findViewById(R.id.page_error);
        pageErrorLL.setOnClickListener(this);
        pageErrorLL.setVisibility(View.GONE);

        buoyAdView = view.findViewById(R.id.ad_buoy_view);
        // Hidden here; initBuoyAd then asks the ad view to load its ad.
        buoyAdView.setVisibility(View.GONE);

        lastWatchAlertView = view.findViewById(R.id.last_watch_alert_view);
        subscriptionNotificationView = view.findViewById(R.id.subscription_notification_view);
    }

    /**
     * Resets every parallel structure before requesting, so a retry starts from empty. The header
     * adapter gets null, so its count is 0. The old pager adapter is given the emptied fragment
     * list. Two requests then run in a chain: modules, then module ads, and everything is built in
     * the second callback.
     */
    private void getSpecialty(){
        pageErrorLL.setVisibility(View.GONE);

        specialtyList.clear();
        topImageAdater.updateListView(null);
        specialtyLL.removeAllViews();
        bottomLineTextViews.clear();
        fragmentList.clear();
        if (fragmentPagerAdapter!=null) {
            fragmentPagerAdapter.update(fragmentList);
        }
        //专项
        InterFace.getHomePageModule(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                // Any failure of the first request shows a toast and the retry panel. The second
                // request is not made.
                if(BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof List){
                    // A page is added only for module_type 1 with ids 101-104 and for type 3;
                    // other entries are dropped before the buttons are built, so index i is also
                    // the page index.
                    specialtyList.addAll((Collection) base.getResult());
                    //广告栏
                    InterFace.getModuleAd(new QFHttpInterface.RequestDataCallBack(){
                        @Override
                        public void completeback(Base base, Exception exception) {
                            // If the ad request fails, nothing is appended, and the module entries
                            // are still built.
                            if(BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof List){
                                specialtyList.addAll((Collection) base.getResult());
                            }
                            // Walks backwards so removing index k does not shift entries not yet
                            // visited. Example: types [1 (id 101), 2, 3] → k=2 kept, k=1 removed,
                            // k=0 kept → two entries.
                            for (int k = specialtyList.size() - 1; k >= 0; k--) {
                                JSONObject entry = specialtyList.getJSONObject(k);
                                int type = entry.getIntValue("module_type");
                                // module_id is only consulted for type 1; other types get 0, which
                                // no rule checks.
                                int id = type == 1 ? entry.getIntValue("module_id") : 0;
                                if (!(type == 3 || (type == 1 && id >= 101 && id <= 104))) specialtyList.remove(k);
                            }
                            int selectedIndex = 0;
                            int i = 0;
                            for (Object o : specialtyList) {//为每个模块创建按钮
                                JSONObject map = (JSONObject)o;
                                MyLog.i("getSpecialty","map : " + map);
                                // Each button's view tag is i, its index in the filtered list.
                                BottomLineTextView tv = BottomLineTextView.initView(getActivity(),
                                        String.valueOf(map.get("module_name")), i);
                                tv.setLineColor(ResourcesCompat.getColor(getResources(),R.color.whit,null));
                                tv.setTextColor(ResourcesCompat.getColor(getResources(),R.color.white,null));
                                // Underline spacing of 1 dp, converted to pixels with
                                // Config.DENSITY.
                                tv.setSpace(1f * Config.DENSITY);
                                tv.setBackgroundColor(ResourcesCompat.getColor(getResources(),R.color.to_ming,null));

                                //判断是否有按钮图片
                                JSONObject jsonObject = map.getJSONObject("module_configure");
                                // If an entry's configuration has btn_image, the image replaces
                                // the title at 72×24 dp. Paths not starting with "http" get
                                // MCBaseAPI.IMG_URL prepended.
                                if (jsonObject != null && !StringUtil.checkNull(jsonObject.getString("btn_image"))) {
                                    String btnImage = jsonObject.getString("btn_image").startsWith("http") ? jsonObject.getString("btn_image") : MCBaseAPI.IMG_URL + jsonObject.getString("btn_image");
                                    tv.getTitelTV().setVisibility(View.GONE);
                                    tv.getImageView().setVisibility(View.VISIBLE);
                                    tv.getImageView().setImageUrl(btnImage);
                                    tv.getImageView().setAdjustViewBounds(true);
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv.getImageView().getLayoutParams();
                                    layoutParams.setMargins(0,0,0,0);
                                    layoutParams.width = Config.dp(72);
                                    layoutParams.height = Config.dp(24);
                                } else {
                                    tv.getTitelTV().setVisibility(View.VISIBLE);
                                    tv.getImageView().setVisibility(View.GONE);
                                }


                                // A tap highlights the button, jumps the pager without animation,
                                // then records the visit. When the position actually changes,
                                // setCurrentItem also fires onPageSelected above.
                                tv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        updateSelectBtn((BottomLineTextView) view);
                                        viewPage.setCurrentItem(((BottomLineTextView) view).getViewTag(),false);

                                        // Reads the selectSpecialty field, which updateSelectBtn
                                        // has just set to this button.
                                        JSONObject config = specialtyList.getJSONObject(selectSpecialty.getViewTag());
                                        if (config != null) {
                                            String moduleId = String.valueOf(config.get("module_id"));
                                            if (!StringUtil.checkNull(moduleId)) {
                                                InterFace.insertSpecialtyRecord(moduleId, null);
                                            }
                                        }
                                    }
                                });
                                specialtyLL.addView(tv);
                                bottomLineTextViews.add(tv);



                                // Incremented before the page is created, so the current entry's
                                // index is i − 1. Example: entries [type 3, id 101] → i becomes 2
                                // at the second entry, so selectedIndex is 1.
                                i++;
                                //创建模块页面
                                if (map.getIntValue("module_type") == 1) {
                                    //模块id，103：资讯模块、104：任务模块
                                    switch (map.getIntValue("module_id")) {
                                        case 101:
                                            fragmentList.add(new HomeRecomendPage());
                                            MyLog.i("selectedIndex - a:" + i);
                                            selectedIndex = i - 1;
                                            MyLog.i("selectedIndex:" + selectedIndex);
                                            break;
                                        case 102:
                                            fragmentList.add(new ActivityF());
                                            break;
                                        case 103:
                                            fragmentList.add(new NewsF());
                                            break;
                                        case 104:
                                            fragmentList.add(new MyTaskF());
                                            break;
                                    }
                                }
                                //创建网页
                                else if (map.getIntValue("module_type") == 3) {
                                    // Type 3 entries become a web page. The URL is taken from
                                    // "url" as text, and the page's own navigation header is
                                    // hidden through arguments.
                                    WebViewF webViewF = new WebViewF();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", String.valueOf(map.get("url")));
                                    bundle.putBoolean("hiddenNavHeader", true);
                                    webViewF.setArguments(bundle);
                                    fragmentList.add(webViewF);
                                }
                            }
                            // selectedIndex stays 0 unless a module with id 101 is found, and an
                            // empty list selects no button; with several 101 entries the last
                            // one wins.
                            if (!bottomLineTextViews.isEmpty()) {
                                // This local shadows the field; updateSelectBtn then sets the
                                // field.
                                BottomLineTextView selectSpecialty = bottomLineTextViews.get(selectedIndex);
                                updateSelectBtn(selectSpecialty);
                            }
                            MyLog.i("selectedIndex:" + selectedIndex);

                            //头部图
                            topImageAdater.updateListView(specialtyList);
                            if (topImageAdater.getCount() > selectedIndex) topImagePage.setCurrentItem(selectedIndex);

                            // A new adapter is created on each load rather than reusing the
                            // field's previous one.
                            fragmentPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(),fragmentList);
                            viewPage.setAdapter(fragmentPagerAdapter);
                            viewPage.setCurrentItem(selectedIndex);
                            // Aligned with the opening page, so the first page change hides the
                            // right fragment.
                            previousIndex = selectedIndex;
                            // Adds a 40 dp wide, 10 px high spacer after the last button, so the
                            // last tab can scroll clear of the strip's edge.
                            LinearLayout ll = new LinearLayout(getActivity());
                            ll.setLayoutParams(new LinearLayout.LayoutParams((int) (40f * Config.DENSITY), 10));
                            specialtyLL.addView(ll);
                            // loadingDialog comes from BaseFragment; this is the only place it is
                            // dismissed.
                            loadingDialog.dismiss();
                        }
                    });
                }else{
                    showToast(base.getMessage());
                    pageErrorLL.setVisibility(View.VISIBLE);
                }


            }
        });

    }


    /**
     * 初始化悬浮广告
     */
    private void initBuoyAd(){
        pageErrorLL.setVisibility(View.GONE);
        // The two arguments go to BuoyAdView as given; animation starts right after.
        buoyAdView.showAd("29","");
        viewAnimator(buoyAdView);
    }








    @Override
    public void onClick(View view) {
        // A tap on the error panel repeats the whole two-step module load.
        switch (view.getId()){
            case R.id.search_text_view:
                goActivity(SearchV2A.class);
                break;
            case R.id.history_btn:
                goActivity(VideoPlayHistoryABackup.class);
                break;
            case R.id.message_btn:
                goActivity(MessageA.class);
                break;
            case R.id.page_error:
                getSpecialty();
                break;
        }
    }


    /**
     * Restyles the whole strip for a newly selected button. Colours come from the selected entry's
     * module_configure as "r,g,b,a" text. Example: "255,0,0,128" → Color.argb(128, 255, 0, 0). A
     * missing value or one with fewer than four parts keeps R.color.whit. Every button gets the
     * other-title colour and image scale 1.0; the chosen one gets the selected colour and scale
     * 1.2.
     */
    private void updateSelectBtn(BottomLineTextView selectSpecialty){
        JSONObject moduleConfigure = specialtyList.getJSONObject(selectSpecialty.getViewTag()).getJSONObject("module_configure");
        MyLog.i("updateSelectBtn moduleConfigure:" + moduleConfigure);
        int otherTextColor = ResourcesCompat.getColor(getResources(),R.color.whit,null);
        int selectTextColor = ResourcesCompat.getColor(getResources(),R.color.whit,null);
        if (moduleConfigure != null) {
            String[] otherTextColorStrR = StringUtil.nonEmpty(moduleConfigure.get("select_other_title_color")).split(",");
            String[] selectTextColorStrR = StringUtil.nonEmpty(moduleConfigure.get("select_title_color")).split(",");
            if (otherTextColorStrR.length >= 4) otherTextColor = Color.argb(StringUtil.toInt(otherTextColorStrR[3]), StringUtil.toInt(otherTextColorStrR[0]), StringUtil.toInt(otherTextColorStrR[1]), StringUtil.toInt(otherTextColorStrR[2]));
            if (selectTextColorStrR.length >= 4) selectTextColor = Color.argb(StringUtil.toInt(selectTextColorStrR[3]), StringUtil.toInt(selectTextColorStrR[0]), StringUtil.toInt(selectTextColorStrR[1]), StringUtil.toInt(selectTextColorStrR[2]));
        }
        for (BottomLineTextView tv : bottomLineTextViews) {
            tv.setTextColor(otherTextColor);
            if (tv.getImageView().getVisibility() != View.GONE) {
                tv.getImageView().setScaleX(1.0f);
                tv.getImageView().setScaleY(1.0f);
            }
        }
        selectSpecialty.setTextColor(selectTextColor);
        selectSpecialty.getImageView().setScaleX(1.2f);
        selectSpecialty.getImageView().setScaleY(1.2f);
        // On the first call there is no previous selection to undo. Otherwise the old button
        // returns to size 15, normal style, and no underline.
        if (this.selectSpecialty != null) {
            this.selectSpecialty.setTextSize(15);
            // setTextAppearance(int) exists only from API 23, so older devices keep just the size
            // change.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.selectSpecialty.getTitelTV().setTextAppearance(R.style.TextStyleNormal);
            }
            this.selectSpecialty.setShowSpace(false);
        }
        this.selectSpecialty = selectSpecialty;
        // The new selection is drawn at size 18 with the highlight style and underline.
        selectSpecialty.setTextSize(18);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            selectSpecialty.getTitelTV().setTextAppearance(R.style.TextStyleHighlight);
        }
        selectSpecialty.setShowSpace(true);
    }

    /**
     * Header pager adapter with one full-size image view per entry, indexed like specialtyList. A
     * null list reports a count of 0.
     */
    public class MyAdater extends PagerAdapter {
        private JSONArray list;

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the image view itself, so identity comparison is enough.
            return view == object;
        }

        @Override
        public int getCount() {
            return this.list == null ? 0 : list.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LinearLayout.LayoutParams layoutParams =new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The image is top-aligned (FIT_START) with no corner rounding.
            QFImageView imageView = new QFImageView(getContext());
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_START);
            imageView.setRound(0);
            JSONObject moduleConfigure = list.getJSONObject(position).getJSONObject("module_configure");
            if (moduleConfigure != null && !StringUtil.checkNull(moduleConfigure.getString("top_image"))) {
                // An entry whose module_configure has no top_image shows no header image.
                imageView.setImageUrl(moduleConfigure.getString("top_image").startsWith("http") ? moduleConfigure.getString("top_image") : MCBaseAPI.IMG_URL + moduleConfigure.getString("top_image"));
            }

            container.addView(imageView);
            return imageView;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added and returned as the page object.
            container.removeView((View) object);
        }

        /**
         * Stores the given array by reference and asks the pager to redraw.
         */
        public void updateListView(JSONArray data) {
            this.list = data;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Set while an animation cycle is running so overlapping calls start nothing. Cleared by the
     * worker thread about 6 s later.
     */
    private boolean isAnimator = false;
    /**
     * A worker thread times the steps and posts each one to the view's UI thread. First, scale
     * 0.9→1.1→1.0 and rotation 0→10→−10→0 at 800 ms, repeated 3 times (4 plays, 3200 ms). After
     * 4000 ms, the view fades to alpha 0.5 and slides 100 px right over 1000 ms. After another
     * 2000 ms the flag is cleared.
     */
    private void viewAnimator(View myView){
        if(!isAnimator){
            isAnimator = true;
            new Thread(new Runnable(){
                @Override
                public void run(){
                    myView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Undoes the previous cycle's slide and fade before the wobble starts.
                            myView.setTranslationX(0);
                            myView.setAlpha(1f);
                            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(myView, "scaleX", 0.9f, 1.1f, 1.0f);
                            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(myView, "scaleY", 0.9f, 1.1f, 1.0f);

                            // 定义旋转动画  旋转角度：0 ---》10 --》-10 ---》0
                            ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(myView, "rotation", 0f, 10f, -10f, 0);

                            // 设置重复次数
                            scaleXAnim.setRepeatCount(3);
                            scaleYAnim.setRepeatCount(3);
                            rotationAnim.setRepeatCount(3);

                            // 使用 AnimatorSet 播放多个动画
                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.playTogether(scaleXAnim, scaleYAnim, rotationAnim);
                            animatorSet.setDuration(800);
                            animatorSet.start();
                        }
                    });
                    try {
                        Thread.sleep(4000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    myView.post(new Runnable() {
                        @Override
                        public void run() {
                            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(myView, "alpha", 0.5f);
                            ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(myView, "translationX", 100);
                            AnimatorSet animatorSet = new AnimatorSet();;
                            animatorSet.playTogether(alphaAnimator, translationAnimator);
                            animatorSet.setDuration(1000);
                            animatorSet.start();
                        }
                    });
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    isAnimator = false;
                }
            }).start();
            // One display record per started cycle, sent right after the thread starts. Calls
            // rejected by the flag record nothing.
            buoyAdView.insertAdShowRecord();

        }
    }



    @Override
    public void onPause() {
        super.onPause();
        MyLog.i("one page onPause");
    }

    @Override
    public void onShow() {
        super.onShow();
        // Replays the ad animation only if the ad view became visible.
        if (buoyAdView != null && buoyAdView.getVisibility() == View.VISIBLE) viewAnimator(buoyAdView);
        MyLog.i(tag,"one page onShow");
        //更新当前view 更新播放窗的位置
        LiveSmallView.liveRectChanged();

        //通知当前page显示
        if (viewPage != null && viewPage.getAdapter() != null) {
            // Passes the show event to the current page when it is a HomeRecomendPage. This
            // mirrors what onPageSelected does on a swipe.
            int currentItem = viewPage.getCurrentItem();
            MyFragmentPagerAdapter adapter = (MyFragmentPagerAdapter) viewPage.getAdapter();
            if ( adapter != null && adapter.getCount() > 0) {
                Fragment fragment = adapter.getItem(currentItem);
                MyLog.i(tag,"Fragment:"+fragment);
                if (fragment instanceof HomeRecomendPage) {
                    ((HomeRecomendPage) fragment).onShow();
                }
            }
        }
    }

    @Override
    public void onHidden() {
        super.onHidden();
        // These two alerts are shown only in onActivityCreated, so once hidden here, they stay
        // hidden on later onShow calls.
        if (lastWatchAlertView != null) lastWatchAlertView.setVisibility(View.GONE);
        if (subscriptionNotificationView != null) subscriptionNotificationView.setVisibility(View.GONE);
        //停止直播小窗播放
        LiveSmallView.liveStopPlay();
        //停止视频广告播放
        VideoAdView4.videoAdStopPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
