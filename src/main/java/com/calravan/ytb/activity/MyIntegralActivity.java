/*
 * Shows the user's point balance and a three-page ViewPager of point records: all, added and
 * reduced. The balance comes from the application's personal info, and the records come from one
 * InterFaceZhao.reducedList call whose list is handed to all three fragments. Header tabs and page
 * swipes both go through setMark, which highlights the matching tab and moves the pager. The
 * header's right text and the exchange view open fixed pages in WebViewA.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.base.adapter.MyFragmentPagerAdapter;
import com.calravan.ytb.fragment.IntegralAddFragment;
import com.calravan.ytb.fragment.IntegralAllFragment;
import com.calravan.ytb.fragment.IntegralLessenFragment;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFaceZhao;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的积分
 *
 */
public class MyIntegralActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView tv_integral,tv_all,tv_add,tv_lessen;
    private View tv_exchange;
    private IntegralAllFragment all;
    private IntegralAddFragment add;
    private IntegralLessenFragment lessen;
    private ViewPager viewPager;
    /**
     * Holds the pages in tab order (all, added, reduced), which is the index order that setMark
     * and the pager use.
     */
    private ArrayList<Fragment> fragmentList;
    /**
     * Filled once by getData and shared by reference with all three fragments.
     */
    private final List<Object> list = new ArrayList<>();  //列表数据
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is wrapped by initBar, and the header views used in init (back, infor,
        // right_tv) belong to it, so init must run after this.
        addContentView(initBar(R.layout.activity_my_integral_layout),params);
        init();
        getData();
    }
    private void init() {
        back.setVisibility(View.VISIBLE);
        infor.setText("我的积分");
        right_tv.setText("积分规则");
        right_tv.setOnClickListener(this);
        tv_integral = (TextView)findViewById(R.id.tv_integral_activity_my_integral_layout);
        tv_exchange = findViewById(R.id.tv_goexchange_activity_my_integral_layout);
        tv_all = (TextView)findViewById(R.id.tv_all_activity_my_integral_layout);
        tv_add = (TextView)findViewById(R.id.tv_add_activity_my_integral_layout);
        tv_lessen = (TextView)findViewById(R.id.tv_lessen_activity_my_integral_layout);
        viewPager = (ViewPager)findViewById(R.id.fragmentLayout_activity_my_integral_layout);

        fragmentList = new ArrayList<Fragment>();
        FragmentManager fragmentManager = getSupportFragmentManager();
        all = new IntegralAllFragment();
        add = new IntegralAddFragment();
        lessen = new IntegralLessenFragment();
        fragmentList.add(all);
        fragmentList.add(add);
        fragmentList.add(lessen);

        // The balance is shown from data already held by the application; getData does not refresh
        // it.
        tv_integral.setText(String.valueOf(application.getPersonalInfo().getIntegral()));
        System.out.println("积分："+application.getPersonalInfo().getIntegral());
        tv_exchange.setOnClickListener(this);
        right_tv.setOnClickListener(this);
        back.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        tv_all.setOnClickListener(this);
        tv_lessen.setOnClickListener(this);
        viewPager.setAdapter(new MyFragmentPagerAdapter(fragmentManager, fragmentList));
        viewPager.setCurrentItem(0);
        // A swipe reaches setMark here, so the tab underline follows the page as well as taps.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int arg0) {
                setMark(arg0);
            }
        });
    }

    //底标显示的位置
    private void setMark(int i) {
        // The chosen index gets the blue underline and blue text, and the other two are reset, so
        // only one tab looks selected; an index outside 0 to 2 changes no tab but is still passed
        // to the pager.
        switch (i) {
            case 0:
                tv_all.setBackgroundResource(R.drawable.bule_baseline);
                tv_all.setTextColor(getResources().getColor(R.color.blue_3));
                tv_add.setBackgroundResource(R.drawable.white_baseline);
                tv_add.setTextColor(getResources().getColor(R.color.text));
                tv_lessen.setBackgroundResource(R.drawable.white_baseline);
                tv_lessen.setTextColor(getResources().getColor(R.color.text));
                break;
            case 1:
                tv_add.setBackgroundResource(R.drawable.bule_baseline);
                tv_add.setTextColor(getResources().getColor(R.color.blue_3));
                tv_lessen.setBackgroundResource(R.drawable.white_baseline);
                tv_lessen.setTextColor(getResources().getColor(R.color.text));
                tv_all.setBackgroundResource(R.drawable.white_baseline);
                tv_all.setTextColor(getResources().getColor(R.color.text));
                break;
            case 2:
                tv_lessen.setBackgroundResource(R.drawable.bule_baseline);
                tv_lessen.setTextColor(getResources().getColor(R.color.blue_3));
                tv_all.setBackgroundResource(R.drawable.white_baseline);
                tv_all.setTextColor(getResources().getColor(R.color.text));
                tv_add.setBackgroundResource(R.drawable.white_baseline);
                tv_add.setTextColor(getResources().getColor(R.color.text));
                break;
        }
        // Moves the pager for tab taps; when called from onPageSelected, it targets the page that
        // is already selected.
        viewPager.setCurrentItem(i);
    }
    @Override
    public void onClick(View v) {
        // One Intent serves both cases that open WebViewA, each with its own fixed url.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.img_back_include_header:   //返回；
                finishAnim();
                break;
           case R.id.tv_goexchange_activity_my_integral_layout:       //去兑换店铺
               intent.setClass(MyIntegralActivity.this, WebViewA.class);
               intent.putExtra("url", "https://api.vetapp.example/s13");
               goActivity(intent);
               break;
            case R.id.tv_all_activity_my_integral_layout:   //全部；
                setMark(0);
                break;
            case R.id.tv_add_activity_my_integral_layout:   //新增；
                setMark(1);
                break;
            case R.id.tv_lessen_activity_my_integral_layout:   //減少；
                setMark(2);
                break;
            case R.id.tv_rightview_include_header:    //积分规则；
                intent.setClass(MyIntegralActivity.this, WebViewA.class);
                intent.putExtra("url", "https://api.vetapp.example/s22");
                goActivity(intent);
                break;
        }
    }
    //获取数据
    public void getData(){
        // The dialog is closed in the callback for every reply, so it shows until the request
        // finishes, whether it succeeds or not.
        loadingDialog.show();
        InterFaceZhao.reducedList(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                // On a success code with a result, the records are appended to the shared list and
                // the same list is given to each fragment; each fragment receives it unfiltered.
                if(base.getCode().equals(DataRequestSynchronization.SUCCESS)){   //请求成功；
                    if(base.getResult() != null){
                        list.addAll((List<Object>)base.getResult());
                        all.setData(list);
                        add.setData(list);
                        lessen.setData(list);
                    }
                }
                closeLoadingDialog();
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
