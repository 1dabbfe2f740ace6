/*
 * Hosts CourseFragment and MyCourseFragment as two ViewPager pages under a pair of text tabs.
 * Tapping a tab and swiping both go through setMark, which shows the active tab in blue at 16 sp,
 * dims the other to 14 sp and moves the pager. The header back button closes the screen, and the
 * right image opens a help page in WebActivity.
 */
package com.calravan.ytb.certificateCourse;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.WebActivity;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.base.adapter.MyFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CertificateCoreA extends BaseFragmentActivity implements View.OnClickListener{

    private ViewPager viewPage;
    private TextView textView1;//课程分类
    private TextView textView2;//我的课程

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initBar is given this screen's layout and its result is added with params; initView then
        // configures header fields such as infor, back and right_img.
        addContentView(initBar(R.layout.a_cerificate_core), params);

        initView();
    }

    private void initView() {
        infor.setText("配套考核课程");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        right_img.setImageResource(R.drawable.help2);
        right_img.setOnClickListener(this);

        // These starting styles match what setMark(0) applies, without moving the pager, so they
        // agree with the first page selected below.
        textView1 = (TextView) this.findViewById(R.id.course_type_tv1);
        textView1.setOnClickListener(this);
        textView1.setTextColor(this.getResources().getColor(R.color.head_back_blue));
        textView1.setTextSize(16);

        textView2 = (TextView) this.findViewById(R.id.course_type_tv2);
        textView2.setOnClickListener(this);
        textView2.setTextColor(this.getResources().getColor(R.color.text5));
        textView2.setTextSize(14);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // List order fixes the page index: CourseFragment is 0 and MyCourseFragment is 1, the same
        // indices that the tab clicks pass to setMark.
        List<Fragment> fragments = new ArrayList<Fragment>() ;
        CourseFragment courseFragment = new CourseFragment();
        MyCourseFragment myCourseFragment = new MyCourseFragment();
        fragments.add(courseFragment);
        fragments.add(myCourseFragment);

        viewPage = (ViewPager) this.findViewById(R.id.view_page);
        MyFragmentPagerAdapter pagerAdapter = new MyFragmentPagerAdapter(fragmentManager, fragments);
        viewPage.setAdapter(pagerAdapter);
        viewPage.setCurrentItem(0);
        // A limit of 2 is more than the other page count, so neither fragment is torn down when
        // switching pages.
        viewPage.setOffscreenPageLimit(2);
        viewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swipes restyle the tabs through the same path as taps.
                setMark(position);
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_type_tv1:
                setMark(0);
                break;
            case R.id.course_type_tv2:
                setMark(1);
                break;

            case R.id.img_back_include_header:
                finishAnim();
                break;

            // The help URL comes from GlobalObject.getDetailUrl, given the fixed data number, the
            // logged-in user's number and type "80", and is passed to WebActivity as the url
            // extra.
            case R.id.img_rightview_include_header:
                Map<String, String> map = new HashMap<String, String>();
                map.put("dataNo","THP0000058");
                map.put("UserNo", application.getPersonalInfo().getNo());
                map.put("dataType","80");
                Intent helpIntent = new Intent();
                helpIntent.setClass(this, WebActivity.class);
                helpIntent.putExtra("url", GlobalObject.getDetailUrl("80", map, ""));
                this.startActivity(helpIntent);
                break;
        }
    }

    /**
     * Positions other than 0 and 1 keep the current tab styles but are still passed to the pager.
     */
    private void setMark(int pos){
        switch (pos) {
            case 0:
                textView1.setTextColor(this.getResources().getColor(R.color.head_back_blue));
                textView1.setTextSize(16);
                textView2.setTextColor(this.getResources().getColor(R.color.text5));
                textView2.setTextSize(14);
                break;
            case 1:
                textView1.setTextColor(this.getResources().getColor(R.color.text5));
                textView1.setTextSize(14);
                textView2.setTextColor(this.getResources().getColor(R.color.head_back_blue));
                textView2.setTextSize(16);
                break;
        }
        // Also reached from onPageSelected, where the pager is already on pos.
        viewPage.setCurrentItem(pos);
    }
}
