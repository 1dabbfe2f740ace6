/*
 * Shows three resume-management tabs over a custom ViewPager that holds two StoreManageFragment
 * pages and one TalentsFragment page. Both tab taps and page swipes go through setMark, which
 * highlights the chosen tab and moves the pager to it. The right header button toggles an edit
 * mode whose only record is that button's text, "完成" or "编辑". setMark reads that text, so setBar
 * must set it before setinit wires the pager listener. In edit mode the collection page is told
 * through delete_jianli and setScanScroll, and tab changes are ignored.
 */
package com.calravan.ytb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.base.adapter.MyFragmentPagerAdapter;
import com.calravan.ytb.fragment.StoreManageFragment;
import com.calravan.ytb.fragment.TalentsFragment;
import com.calravan.ytb.view.My_ViewPage;

import java.util.ArrayList;
import java.util.List;

public class ResumeManageActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView QandA, cases, article;
    private TextView login_text, register_text; // 登录 注册
    private ImageView img_back_include_header;
    private List<Fragment> fragmentList = new ArrayList<>();
    private My_ViewPage viewPager;
    /**
     * Fragment1 and Fragment3 are the same fragment class and differ only by their label.
     * Fragment2 keeps its own type so onClick can call delete_jianli on it.
     */
    private StoreManageFragment Fragment1, Fragment3;
    private TalentsFragment Fragment2;
    private long exitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initBar wraps the layout before it is added with params. setBar then sets up the header
        // views back, right_tv and infor, which onClick and setMark read later.
        addContentView(initBar(R.layout.activity_resume_manage_layout), params);
        setBar();
        setinit();
    }

    private void setinit() {
        viewPager = findViewById(R.id.fragmentLayout_activity_meself_main_layout);
        findViewById(R.id.self_layout).setVisibility(View.VISIBLE);
        FragmentManager fm = getSupportFragmentManager();
        fragmentList = new ArrayList<Fragment>();
        Fragment1 = new StoreManageFragment("收到简历");
        Fragment2 = new TalentsFragment(1, "收藏");
        Fragment3 = new StoreManageFragment("面试邀请");
        QandA = findViewById(R.id.tv_QandA_activity_meself_main_layout);
        QandA.setOnClickListener(this);
        cases = findViewById(R.id.tv_cases_activity_meself_main_layout);
        cases.setOnClickListener(this);
        article = findViewById(R.id.tv_article_activity_meself_main_layout);
        article.setOnClickListener(this);

        // The order of these adds fixes the pager indexes 0, 1 and 2 that setMark and the three
        // tab clicks use.
        fragmentList.add(Fragment1);
        fragmentList.add(Fragment2);
        fragmentList.add(Fragment3);
        viewPager.setAdapter(new MyFragmentPagerAdapter(fm, fragmentList));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Swipes are sent through setMark so that the tab highlight follows the page.
                // setCurrentItem is then called again on the page that is already selected.
                setMark(arg0);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_include_header:
                finishAnim();
                break;
            case R.id.tv_QandA_activity_meself_main_layout: // "收到简历"
                setMark(0);
                break;
            case R.id.tv_cases_activity_meself_main_layout: // "收藏"
                setMark(1);
                break;
            case R.id.tv_article_activity_meself_main_layout: // 面试邀请
                setMark(2);
                break;

            case R.id.tv_rightview_include_header:
                // Here the button text serves as the mode flag. Pressing in edit mode sets "编辑"
                // and passes true to setScanScroll and delete_jianli; otherwise it sets "完成" and
                // passes false to both.
                if (right_tv.getText().equals("完成")) {
                    right_tv.setText("编辑");
                    viewPager.setScanScroll(true);
                    Fragment2.delete_jianli(true);
                } else {
                    right_tv.setText("完成");
                    viewPager.setScanScroll(false);
                    Fragment2.delete_jianli(false);
                }
                break;
            default:
                break;
        }
    }

    private void setBar() {
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        // right_tv starts hidden with the text "编辑", so setMark treats the screen as not editing
        // until that text changes.
        right_tv.setVisibility(View.GONE);
        infor.setText("简历管理");
        right_tv.setText("编辑");
        right_tv.setOnClickListener(this);
    }

    private void setMark(int next) {
        // While the text is "完成" the whole call is skipped, so tab taps do nothing and a swiped
        // page keeps the old tab highlight.
        if (!right_tv.getText().equals("完成")) {
            // Each case gives the chosen tab bule_baseline and blue_3 and resets the other two to
            // white_baseline and the text colour; for example, next=2 highlights article. A value
            // outside 0..2 matches no case and only moves the pager.
            switch (next) {
                case 0:
                    QandA.setBackgroundResource(R.drawable.bule_baseline);
                    QandA.setTextColor(getResources().getColor(R.color.blue_3));
                    cases.setBackgroundResource(R.drawable.white_baseline);
                    cases.setTextColor(getResources().getColor(R.color.text));
                    article.setBackgroundResource(R.drawable.white_baseline);
                    article.setTextColor(getResources().getColor(R.color.text));
                    break;
                case 1:
                    cases.setBackgroundResource(R.drawable.bule_baseline);
                    cases.setTextColor(getResources().getColor(R.color.blue_3));
                    QandA.setBackgroundResource(R.drawable.white_baseline);
                    QandA.setTextColor(getResources().getColor(R.color.text));
                    article.setBackgroundResource(R.drawable.white_baseline);
                    article.setTextColor(getResources().getColor(R.color.text));
                    break;
                case 2:
                    article.setBackgroundResource(R.drawable.bule_baseline);
                    article.setTextColor(getResources().getColor(R.color.blue_3));
                    cases.setBackgroundResource(R.drawable.white_baseline);
                    cases.setTextColor(getResources().getColor(R.color.text));
                    QandA.setBackgroundResource(R.drawable.white_baseline);
                    QandA.setTextColor(getResources().getColor(R.color.text));
                    break;
            }
            viewPager.setCurrentItem(next);
        }
    }
}
