/*
 * Two-page collection screen: a ViewPager holds the article and case fragments, and two tab labels
 * above it mirror the current page. Taps on a label and swipes of the pager both go through
 * setMark. setMark restyles the labels and keeps the pager on the same page, so the two stay in
 * step whichever one moved.
 */
package com.calravan.ytb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.base.adapter.MyFragmentPagerAdapter;
import com.calravan.ytb.fragment.CollectionArticleFragment;
import com.calravan.ytb.fragment.CollectionCasesFragment;

import java.util.ArrayList;

/**
 * 我的收藏: the collected articles and the collected cases, two pages under a tab bar.
 */
public class MyCollectionActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView tv_article, tv_cases;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initNavBar(R.layout.a_my_collection), params);
        getTitleTV().setText("我的收藏");
        init();
    }

    private void init() {
        tv_article = (TextView) findViewById(R.id.collection_article_tv);
        tv_cases = (TextView) findViewById(R.id.collection_cases_tv);
        viewPager = (ViewPager) findViewById(R.id.collection_view_pager);
        tv_article.setOnClickListener(this);
        tv_cases.setOnClickListener(this);

        ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
        fragmentList.add(new CollectionArticleFragment());
        // Page order fixes the indexes setMark uses: 0 for articles, 1 for cases.
        fragmentList.add(new CollectionCasesFragment());
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setMark(position);
            }
        });
        // Styles the article tab at start; the pager already shows page 0, so it is not moved.
        setMark(0);
    }

    //底标显示的位置
    private void setMark(int i) {
        // Any index other than 0 selects the cases tab.
        TextView selected = i == 0 ? tv_article : tv_cases;
        TextView other = i == 0 ? tv_cases : tv_article;
        selected.setBackgroundResource(R.drawable.bule_baseline);
        selected.setTextColor(getResources().getColor(R.color.blue_3));
        other.setBackgroundResource(R.drawable.white_baseline);
        other.setTextColor(getResources().getColor(R.color.text));
        // The pager is moved only when it is elsewhere, so a swipe's own onPageSelected call does
        // not set the page a second time.
        if (viewPager.getCurrentItem() != i) {
            viewPager.setCurrentItem(i);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.collection_article_tv:
                setMark(0);
                break;
            case R.id.collection_cases_tv:
                setMark(1);
                break;
        }
    }
}
