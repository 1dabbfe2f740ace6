/*
 * Shows posts in two swipeable pages, an all-posts list and an attention list, under a tab strip
 * built by commonSelectBtn. Title, type and code come from the launching intent; type is parsed as
 * an integer and passed to the all-posts fragment along with the user number. Tabs are numbered
 * from 1 and pages from 0, so btnOnclick and the page listener convert between them to keep both
 * in step.
 */
package com.calravan.ytb.activity;

import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.fragment.PostCardAllFragement;
import com.calravan.ytb.fragment.PostCardsAttentionFragement;
import com.calravan.ytb.model.CommonModel;
import com.calravan.ytb.view.commonSelectBtn;

import java.util.ArrayList;
import java.util.List;

public class PostCardsActivity extends BaseFragmentActivity implements View.OnClickListener, commonSelectBtn.btnListener {

    private commonSelectBtn selectBtn;
    private LinearLayout linearLayout;
    private ViewPager viewPager;
    /**
     * Zero-based index of the page shown; the tab strip uses this value plus one.
     */
    private int curPage = 0;
    private List<Object> fragmentList;
    private String curTime = "";
    private Dialog dialogVersion;
    private String type;
    private String code;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.activity_post_cards), params);
        // type must hold a decimal integer, since init parses it with Integer.parseInt, which
        // throws on null or non-numeric text.
        type = getIntent().getStringExtra("type");
        code = getIntent().getStringExtra("code");
        name = getIntent().getStringExtra("name");
        setBar();
        init();
    }

    private void init() {
        selectBtn = new commonSelectBtn(this);
        linearLayout = (LinearLayout) findViewById(R.id.post_cards_ll);
        viewPager = (ViewPager) findViewById(R.id.post_cards_vp);
        selectBtn.setDate(CommonModel.getPostCardsList(), this);
        // Marks tab 1 as selected, to match page 0, which is shown first.
        selectBtn.setOnclick(curPage + 1);
        linearLayout.addView(selectBtn.getView());
        fragmentList = new ArrayList<>();

        PostCardAllFragement postF1 = new PostCardAllFragement();
        postF1.PostCardAllFragement(9, false, 3, Integer.parseInt(type), application.getPersonalInfo().getNo());
        PostCardsAttentionFragement postF2 = new PostCardsAttentionFragement();
        // List order sets page order: index 0 holds all posts and index 1 holds the attention
        // fragment, and updateData depends on that order.
        fragmentList.add(postF1);
        fragmentList.add(postF2);
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        viewPager.setCurrentItem(curPage);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * Asks the attention fragment to reload its data, if the pager holds it.
     */
    private void updateData() {
        if (fragmentList.size() >= 2) {
            PostCardsAttentionFragement postF2 = (PostCardsAttentionFragement) fragmentList.get(1);
            postF2.initData();
        }
    }

    private void setBar() {
        infor.setText(name);
        // The right header shows only a search icon; tapping it opens PostCardsSearchActivity.
        right_tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_white, 0, 0, 0);
        right_tv.setOnClickListener(this);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back_include_header:
                this.finishAnim();
                break;
            case R.id.tv_rightview_include_header:
                this.goActivity(PostCardsSearchActivity.class);
                break;
        }


    }

    @Override
    public void btnOnclick(int position) {
        // Tab numbers start at 1, so tab 2 maps to page 1. Pressing the tab already shown returns
        // early without moving the pager.
        if (curPage == (position - 1)) return;
        curPage = position - 1;
        viewPager.setCurrentItem(curPage);
    }

    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        List<Object> list;

        public MyFragmentPagerAdapter(FragmentManager fm, List<Object> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Hands back the prebuilt fragment at that index instead of creating a new one.
            return (Fragment) list.get(position);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Converts the zero-based page back to a tab number so that a swipe also moves the tab
            // highlight; for example, page 1 selects tab 2.
            selectBtn.setOnclick(position + 1);
        }

    }

    /**
     * Returns the type extra received at launch; setType changes only this stored string, not the
     * fragment already built from it.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
