/*
 * Builds a home screen with a horizontal row of channel tabs above a swipeable pager holding one
 * page fragment per channel, plus a floating ad badge. When the activity is created, the views are
 * wired first and then the user's channel list is fetched. The fetch callback rebuilds the tab
 * row, the fragment list and specialtyList together, so tab index, page index and list index stay
 * aligned. Tab taps and page swipes both go through updateSelectBtn, which keeps a single
 * highlighted tab, and both log a channel record. A broadcast receiver registered in onCreateView
 * and unregistered in onDestroy triggers a fresh fetch.
 */
package com.calravan.ytb.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.calravan.ytb.InstanceEntity.PageJumpManagement;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.TrainingCenter.LastWatchAlertView;
import com.calravan.ytb.TrainingCenter.TimerListA;
import com.calravan.ytb.activity.SpecialtyA;
import com.calravan.ytb.activity.VideoPlayerJiLvListActivity;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.MyFragmentPagerAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Advertisement;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.search.SearchA;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.view.BottomLineTextView;
import com.calravan.ytb.view.My_ViewPage;
import com.calravan.ytb.view.SearchTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

/**
 * One onClick switch handles the search box, edit button, schedule, history and error-panel views,
 * told apart by view id.
 */
public class HomePageFBackup extends BaseFragment implements View.OnClickListener{

    private View view ;
    private LastWatchAlertView lastWatchAlertView;

    //显示系统没有分配频道
    private LinearLayout pageErrorLL , specialtyLL ;
    private HorizontalScrollView specialtyScrollView ;
    private QFImageView buoyAdView ;
    private  SearchTextView searchTextView ;

    /**
     * Currently highlighted tab; null until the first tab is built, and changed only through
     * updateSelectBtn.
     */
    private BottomLineTextView selectSpecialty;
    /**
     * Tab views in display order; entry i matches fragmentList entry i and specialtyList entry i,
     * which onPageSelected relies on to map a page to its tab.
     */
    private List<BottomLineTextView> bottomLineTextViews = new ArrayList<>() ;

    private My_ViewPage viewPage ;
    private List<Fragment> fragmentList = new ArrayList<>() ;
    private MyFragmentPagerAdapter adapter ;

    //频道列表
    private List specialtyList = new ArrayList() ;

    /**
     * Refetches the channel list whenever the update action arrives; the action string must stay
     * identical to the one added to the filter in onCreateView, or no refetch happens.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if(action.equals("com.huyi.cyk.activity.specialty.update")){
                getSpecialty();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.f_homepage, null);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huyi.cyk.activity.specialty.update");
        // Registered on the host activity; onDestroy unregisters through getActivity(), so both
        // calls must reach the same activity.
        Objects.requireNonNull(getActivity()).registerReceiver(mReceiver, filter);
        MyLog.i(tag,"onCreateView");
        return view ;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MyLog.i(tag,"onActivityCreated");

        // initView must run first, because getSpecialty and initBuoyAd use pageErrorLL, buoyAdView
        // and the adapter it creates, and the next line uses lastWatchAlertView, which is also
        // looked up there.
        initView();  //执行Adapter
        getSpecialty();
        initBuoyAd();
        lastWatchAlertView.showWatchHostity();

        // These logs run right after getSpecialty is issued; tabs and pages are only filled in its
        // callback.
        MyLog.i(tag,"viewPage.getWidth:"+viewPage.getWidth());
        MyLog.i(tag,"viewPage.getHeight:"+viewPage.getHeight());
        MyLog.i(tag,"viewPage.getAdapter:"+viewPage.getAdapter());
        MyLog.i(tag,"adapter.getCount:"+adapter.getCount());
    }

    private void initView(){

        searchTextView = (SearchTextView) view.findViewById(R.id.search_text_view);
        MyLog.e(tag,"searchView:"+searchTextView);
        searchTextView.getSearchRecommend("0");
        searchTextView.setOnClickListener(this);

        specialtyScrollView = (HorizontalScrollView) view.findViewById(R.id.specialty_scrollview);
        specialtyLL = (LinearLayout) view.findViewById(R.id.specialty_ll);
        View editBtn = view.findViewById(R.id.specialty_edit);
        editBtn.setOnClickListener(this);

        View playHistiry = view.findViewById(R.id.play_histiry);
        playHistiry.setOnClickListener(this);


        View live_schedule = view.findViewById(R.id.live_schedule);
        live_schedule.setOnClickListener(this);

        // The adapter is given the same fragmentList object that getSpecialty later clears and
        // refills in place.
        adapter = new MyFragmentPagerAdapter(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), fragmentList);
        viewPage = (My_ViewPage) view.findViewById(R.id.view_page);
        viewPage.setAdapter(adapter);
        viewPage.setCurrentItem(0);
        // Keeps three pages on each side of the current one alive instead of recreating them on
        // swipe.
        viewPage.setOffscreenPageLimit(3);
        viewPage.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.orange_yellow, null));
        viewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            // Keeps the tab row in step with swipes. If the tab's right edge is past the visible
            // window, the row scrolls so that 100 px is left before the tab's left edge; if its
            // left edge is left of the window, it scrolls to leave 100 px before it. Example:
            // scrollX 0, width 720, tab spanning 700 to 840, so 840 > 720 and the call is
            // scrollTo(840 - 140 - 100 = 600).
            @Override
            public void onPageSelected(int i) {
                updateSelectBtn(bottomLineTextViews.get(i));
                if (selectSpecialty.getRight() > specialtyScrollView.getWidth() + specialtyScrollView.getScrollX()) {
                    specialtyScrollView.scrollTo(selectSpecialty.getRight() - selectSpecialty.getWidth() - 100, 0);
                } else if (selectSpecialty.getLeft() < specialtyScrollView.getScrollX()) {
                    specialtyScrollView.scrollTo(selectSpecialty.getLeft() - 100, 0);
                }
                // Page i maps to specialtyList entry i because both are built in the same loop.
                // The id is built by string concatenation, so a missing key gives the text "null"
                // before StringUtil.checkNull decides whether to log.
                Map map = (Map) specialtyList.get(i) ;
                if (map != null){
                    String specialtyId = ""+map.get("specialty_id");
                    if (!StringUtil.checkNull(specialtyId)) {
                        InterFace.insertSpecialtyRecord(specialtyId, null);
                    }
                }
            }
        });
        adapter.notifyDataSetChanged();

        pageErrorLL = (LinearLayout) view.findViewById(R.id.page_error);
        pageErrorLL.setOnClickListener(this);
        // Both the error panel and the ad badge start hidden; only the request callbacks reveal
        // them.
        pageErrorLL.setVisibility(View.GONE);
        buoyAdView = (QFImageView) view.findViewById(R.id.ad_buoy_view) ;
        buoyAdView.setVisibility(View.GONE);

        lastWatchAlertView = view.findViewById(R.id.last_watch_alert_view);
    }

    /**
     * Fetches the user's channels and rebuilds the tabs and pages in the callback. The error panel
     * is hidden and the loading dialog shown before the request; the callback dismisses the dialog
     * on both branches.
     */
    private void getSpecialty(){

        pageErrorLL.setVisibility(View.GONE);
        loadingDialog.show();

        InterFace.getUserSpecialty(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                // Only a success code with a List result rebuilds. Any other answer keeps the
                // current tabs, shows the server message and reveals the error panel, whose tap
                // calls getSpecialty again.
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null
                        && base.getResult() instanceof List){

                    //刷新之前移除之前的数据集合
                    specialtyLL.removeAllViews();
                    // Tabs, pages and channel entries must all restart from index 0 together;
                    // notifying the adapter with the empty list first lets it drop the old pages
                    // before new ones are added.
                    bottomLineTextViews.clear();
                    fragmentList.clear();
                    adapter.setFragmentList(fragmentList);
                    adapter.notifyDataSetChanged();
                    MyLog.i(tag,"viewPage.getMeasuredWidth:"+ viewPage.getMeasuredWidth());
                    MyLog.i(tag,"fragmentList.size:"+fragmentList.size());

                    // specialtyList now refers to the server's result list itself, so the entry
                    // prepended below is inserted into that object.
                    specialtyList = (List) base.getResult();

                    // A synthetic first entry with only a name and no specialty_id is placed
                    // before the server's channels, which shifts each of them by one. Example:
                    // server [A, B] becomes [rec, A, B], with tab tags 0, 1, 2.
                    Map allSpecialty = new HashMap<>() ;
                    allSpecialty.put("specialty_name","推荐");
                    specialtyList.add(0, allSpecialty) ;

                    int index =0 ;
                    for (Object obj : specialtyList){
                        Map map = (Map) obj ;
                        MyLog.i("getSpecialty","map : " + map) ;
                        // The tab's tag is its index, which the click listener uses as the pager
                        // position.
                        BottomLineTextView bottomLineTextView = BottomLineTextView.initView(getActivity(), map.get("specialty_name") +"", index) ;
                        bottomLineTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                updateSelectBtn((BottomLineTextView) v);
                                viewPage.setCurrentItem(((BottomLineTextView)v).getViewTag(),false);
                                // selectSpecialty was just set to the tapped tab by
                                // updateSelectBtn, so its tag is the same index as the page just
                                // shown.
                                Map map = (Map) specialtyList.get(selectSpecialty.getViewTag()) ;
                                if (map != null){
                                    String specialtyId = ""+map.get("specialty_id");
                                    if (!StringUtil.checkNull(specialtyId)) {
                                        InterFace.insertSpecialtyRecord(specialtyId, null);
                                    }
                                }
                            }
                        });
                        specialtyLL.addView(bottomLineTextView);
                        bottomLineTextViews.add(bottomLineTextView) ;
                        // The first tab is highlighted as it is built; on a refetch the old
                        // selection is a removed view, so the new tab 0 differs from it and is
                        // highlighted.
                        if (index == 0){
                            updateSelectBtn(bottomLineTextView) ;
                        }

                        // Incremented after the tab is added, so index always equals the number of
                        // tabs built so far.
                        index++ ;

                        //添加Fragment
                        if ("推荐".equals(map.get("specialty_name"))){
                            fragmentList.add(new HomeRecomendPage()) ;
                        } else {
                            HomeSpecialtyPage homeSpecialtyPage = new HomeSpecialtyPage() ;
                            Bundle bundle = new Bundle();
                            bundle.putString("data", map.get("specialty_id") + "");
                            bundle.putString("specialtyName", map.get("specialty_name") + "");
                            homeSpecialtyPage.setArguments(bundle);
                            fragmentList.add(homeSpecialtyPage) ;
                        }

                    }

                    // The list is passed and notified again after refilling, and the pager is
                    // returned to the first page.
                    adapter.setFragmentList(fragmentList);
                    adapter.notifyDataSetChanged();
                    viewPage.setCurrentItem(0);
                    MyLog.i(tag,"fragmentList.size:"+fragmentList.size());

                    //补充一个空视图到末尾
                    LinearLayout linearLayout = new LinearLayout(getActivity());
                    // The trailing spacer is Config.DENSITY times 40 px wide and 10 px tall; at
                    // density 3 that is 120 px of empty space after the last tab.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)(Config.DENSITY * 40) ,10);
                    linearLayout.setLayoutParams(layoutParams);
                    specialtyLL.addView(linearLayout);
                } else {
                    showToast(""+base.getMessage());
                    pageErrorLL.setVisibility(View.VISIBLE);
                }
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Guards viewAnimator so that at most one animation thread runs at a time; it is set true on
     * entry and reset only when the whole cycle ends.
     */
    private boolean isAnimator = false ;
    /**
     * Requests ads for position code "29", picks one at random and shows it as the floating badge.
     * A non-success answer hides the badge. An empty or null list returns early, leaving the badge
     * hidden as set in initView.
     */
    private void initBuoyAd(){

        pageErrorLL.setVisibility(View.GONE);
        loadingDialog.show();

        InterFace.getAdList("29", "", new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null
                        && base.getResult() instanceof List){
                    // The result is turned back into a string and reparsed so that fastjson maps
                    // each element to Advertisement.
                    List<Advertisement> list = JSON.parseArray((base.getResult()) + "", Advertisement.class);
                    if (list == null){
                        return;
                    }
                    if (list.size() == 0){
                        return;
                    }

                    MyLog.i("getAd", "list: "+list);
                    Random rand = new Random();
                    // nextInt(size) returns 0 to size-1, so with 3 ads each index is equally
                    // likely; the empty-list check above matters because nextInt rejects 0.
                    int i = rand.nextInt(list.size());
                    MyLog.i("getAd", "i: "+i);
                    Advertisement advertisement = list.get(i) ;
                    MyLog.i("getAd", "advertisement: "+advertisement);
                    MyLog.i("getAd", "image: "+MCBaseAPI.IMG_URL + advertisement.getSmallImg());
                    buoyAdView.setImageUrl(MCBaseAPI.IMG_URL + advertisement.getSmallImg());
                    buoyAdView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PageJumpManagement.goDetail(getActivity(), "29", advertisement);
                        }
                    });
                    buoyAdView.setVisibility(View.VISIBLE);
                    // The badge is made visible before animating, which is also the condition
                    // onShow checks before replaying the animation.
                    viewAnimator(buoyAdView);
                } else {
                    buoyAdView.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The search, schedule and history cases log a module code before navigating; the edit
        // button navigates without logging, and the error panel retries the channel fetch.
        switch (v.getId()) {
            case R.id.search_text_view:
                InterFaceZhao.modularRecord("A0022", null);
                goActivity(SearchA.class);
                break;
            case R.id.specialty_edit:
                Intent intent = new Intent() ;
                intent.setClass(Objects.requireNonNull(getActivity()), SpecialtyA.class);
                goActivity(intent) ;
                break;
            case R.id.live_schedule:
                InterFaceZhao.modularRecord("A0050", null);
                goActivity(TimerListA.class);
                break;
            case R.id.play_histiry:
                InterFaceZhao.modularRecord("A0037", null);
                Intent intent1 = new Intent();
                intent1.setClass(Objects.requireNonNull(getActivity()), VideoPlayerJiLvListActivity.class);
                intent1.putExtra("name", "观看历史");
                goActivity(intent1);
                break;
            case R.id.page_error:
                getSpecialty();
                break;
        }
    }

    /**
     * Moves the highlight: the old tab goes back to size 14, the normal style and
     * setShowSpace(false), and the new tab gets size 16, the highlight style and
     * setShowSpace(true). Passing the already selected tab returns at once. setTextAppearance(int)
     * needs API 23, so older devices only see the size and space changes.
     */
    private void updateSelectBtn(BottomLineTextView textView){
        if (selectSpecialty == textView){
            return ;
        }
        if (selectSpecialty != null){
            selectSpecialty.setTextSize(14);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                selectSpecialty.getTitelTV().setTextAppearance(R.style.TextStyleNormal);
            }
            selectSpecialty.setShowSpace(false);
        }
        selectSpecialty = textView ;
        selectSpecialty.setTextSize(16);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            selectSpecialty.getTitelTV().setTextAppearance(R.style.TextStyleHighlight);
        }
        selectSpecialty.setShowSpace(true);
    }

    /**
     * Runs the badge's attention cycle on a background thread that only sleeps, with every view
     * change posted to the view's UI thread. It plays scale 0.9→1.1→1 with a ±10° wobble, an 800
     * ms run repeated 3 more times (3.2 s in all). After 4 s it fades to half opacity while
     * sliding 100 px right over 1 s, and 2 s later it clears the guard. A call made while a cycle
     * is running does nothing.
     */
    private void viewAnimator(final View myView){
        if (isAnimator == false){
            isAnimator = true ;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    myView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Resets the 100 px shift and half opacity left by the previous
                            // cycle's ending.
                            myView.setTranslationX(0);
                            myView.setAlpha(1);
                            // 放大缩小
                            ObjectAnimator scaleX = ObjectAnimator.ofFloat(myView, "scaleX", 0.9f, 1.1f, 1f);
                            ObjectAnimator scaleY = ObjectAnimator.ofFloat(myView, "scaleY", 0.9f, 1.1f, 1f);
                            // 旋转
                            ObjectAnimator rotation = ObjectAnimator.ofFloat(myView, "rotation", 0f, 10f, -10f, 0f);

                            // 重复播放的次数
                            scaleX.setRepeatCount(3);
                            scaleY.setRepeatCount(3);
                            rotation.setRepeatCount(3);
                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.playTogether(scaleX, scaleY, rotation);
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

                            // With a single target value, each animator starts from the view's
                            // current alpha or translation.
                            ObjectAnimator alpha = ObjectAnimator.ofFloat(myView, "alpha", 0.5f);
                            ObjectAnimator moveIn = ObjectAnimator.ofFloat(myView, "translationX", 100);

                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.playTogether(alpha, moveIn);
                            animatorSet.setDuration(1000);
                            animatorSet.start();
                        }
                    });

                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Cleared only after both sleeps, about 6 s after the cycle started.
                    isAnimator = false ;
                }
            }).start();

        }

    }




    @Override
    public void onPause() {
        super.onPause();
    }



    @Override
    public void onShow() {
        super.onShow();
        // Replays the attention cycle each time the fragment is shown, but only once an ad has
        // been loaded; the isAnimator guard drops overlapping calls.
        if (buoyAdView.getVisibility() == View.VISIBLE){
            viewAnimator(buoyAdView);
        }
    }

    @Override
    public void onHidden() {
        super.onHidden();
        // The null check covers onHidden being reached before initView has looked the view up.
        if (lastWatchAlertView != null){
            lastWatchAlertView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        System.out.println("one page onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Objects.requireNonNull(getActivity()).unregisterReceiver(mReceiver);
    }
}
