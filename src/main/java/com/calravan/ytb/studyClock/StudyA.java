/*
 * Study-plan screen with three tabs above a ViewPager, each page a StudyPlanF for a different plan
 * type. A button in the nav bar opens StudyRecommendA to add a plan, and the daily study alert is
 * shown when the screen is created. The tabs and the pager stay in step both ways. A tap on a tab
 * jumps to its page, and scrolling the pager highlights the matching tab. selectedBtn holds the
 * tab that is highlighted now.
 */
package com.calravan.ytb.studyClock;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.base.adapter.MyFragmentPagerAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.view.BottomLineTextView;

import java.util.ArrayList;
import java.util.List;

public class StudyA extends BaseFragmentActivity implements View.OnClickListener {
    private BottomLineTextView btn1;
    private BottomLineTextView btn2;
    private BottomLineTextView btn3;

    private StudyTodayAlertView studyTodayAlertView;

    private ViewPager viewPager;
    private BottomLineTextView selectedBtn;
    /**
     * The list index, the tab's viewTag and the pager position are the same number, so tabs must
     * be added in page order.
     */
    private final List<BottomLineTextView> bottomLineTextViews = new ArrayList<>();

    @Override
    public void onClick(View view) {
        // Only the three tab buttons use this listener, so the cast holds.
        BottomLineTextView btn = (BottomLineTextView) view;
        updateSelectBtn(btn);
        // Passing false jumps straight to the page with no scroll animation.
        viewPager.setCurrentItem(btn.getViewTag(), false);
    }

    /**
     * The early return skips restyling when the same tab comes in again, which onPageScrolled does
     * many times while scrolling. On devices below API 23 no text style is applied, and only the
     * underline spacing changes.
     */
    private void updateSelectBtn(BottomLineTextView btn) {
        if (selectedBtn == btn) return;
        if (selectedBtn != null) {
            selectedBtn.setTextSize(16);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                selectedBtn.getTitelTV().setTextAppearance(R.style.TextStyleNormal);
            }

            selectedBtn.setShowSpace(false);
        }

        selectedBtn = btn;
        selectedBtn.setTextSize(16);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            selectedBtn.getTitelTV().setTextAppearance(R.style.TextStyleHighlight);
        }
        selectedBtn.setShowSpace(true);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = initNavBar(R.layout.a_study);
        addContentView(view, params);

        getTitleTV().setText("学习计划");
        getBottomLine().setVisibility(View.GONE);
        getLeftTV().setVisibility(View.INVISIBLE);
        getRightIV().setVisibility(View.GONE);
        getRightTV().setVisibility(View.VISIBLE);
        getRightTV().setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.r_12_head_blue_bg, null));
        getRightTV().setText("  增加新计划  ");
        getRightTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
        getRightTV().setTextSize(11);
        // The cast assumes the right text view sits in a LinearLayout. With DENSITY 3 the height
        // is 72 px and the right margin is 60 px.
        LinearLayout.LayoutParams rightTVParams = (LinearLayout.LayoutParams) getRightTV().getLayoutParams();
        rightTVParams.height = (int) (Config.DENSITY * 24);
        rightTVParams.rightMargin = (int) (Config.DENSITY * 20);
        rightTVParams.gravity = Gravity.CENTER;
        getRightTV().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity(StudyRecommendA.class);
            }
        });

        btn1 = findViewById(R.id.btn1);
        btn1.setOnClickListener(this);
        // The tag is the pager page this tab selects.
        btn1.setViewTag(0);
        btn1.setLineHeight(Config.DENSITY * 3);
        btn1.setSpace(Config.DENSITY * 3);
        bottomLineTextViews.add(btn1);

        btn2 = findViewById(R.id.btn2);
        btn2.setOnClickListener(this);
        btn2.setViewTag(1);
        btn2.setLineHeight(Config.DENSITY * 3);
        btn2.setSpace(Config.DENSITY * 3);
        bottomLineTextViews.add(btn2);

        btn3 = findViewById(R.id.btn3);
        btn3.setOnClickListener(this);
        btn3.setViewTag(2);
        btn3.setLineHeight(Config.DENSITY * 3);
        btn3.setSpace(Config.DENSITY * 3);
        bottomLineTextViews.add(btn3);


        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = new ArrayList<>();

        StudyPlanF studyPlanF = new StudyPlanF();
        Bundle bundle = new Bundle();
        // Tabs 0, 1 and 2 get plan types "2", "1" and "3", in that order.
        bundle.putString("studyPlanType", "2");
        studyPlanF.setArguments(bundle);
        fragments.add(studyPlanF);

        studyPlanF = new StudyPlanF();
        bundle = new Bundle();
        bundle.putString("studyPlanType", "1");
        studyPlanF.setArguments(bundle);
        fragments.add(studyPlanF);

        studyPlanF = new StudyPlanF();
        bundle = new Bundle();
        bundle.putString("studyPlanType", "3");
        studyPlanF.setArguments(bundle);
        fragments.add(studyPlanF);

        this.viewPager = findViewById(R.id.view_page);
        this.viewPager.setVisibility(View.VISIBLE);
        this.viewPager.setAdapter(
                new MyFragmentPagerAdapter(fragmentManager, fragments));
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // i is the position of the first page on screen during a scroll, so the highlight
                // follows the page on the left until the next page becomes the current position.
                updateSelectBtn(StudyA.this.bottomLineTextViews.get(i));
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        this.studyTodayAlertView = findViewById(R.id.study_today_alert_view);
        // Shown each time the activity is created.
        this.studyTodayAlertView.show();


        initView();
    }

    private void initView() {

    }


}
