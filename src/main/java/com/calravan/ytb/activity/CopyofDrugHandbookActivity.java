/*
 * Shows a tabbed screen. A ViewPager holds two DrugHandbookLetterFragment pages, built with "药品"
 * and "商品", and a Taboo_Fragment page. A commonSelectBtn bar sits above them and switches between
 * the pages. onCreate reads the intent extras, then setBar sets the header, then init builds the
 * pages. The selector counts buttons from 1 and the pager counts pages from 0, so every handoff
 * between them adds or subtracts one.
 */
package com.calravan.ytb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.fragment.DrugHandbookLetterFragment;
import com.calravan.ytb.fragment.Taboo_Fragment;
import com.calravan.ytb.model.CommonModel;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.view.commonSelectBtn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CopyofDrugHandbookActivity extends BaseFragmentActivity implements View.OnClickListener, commonSelectBtn.btnListener {

    private FragmentManager fm;
    private ViewPager two_vp;
    private LinearLayout two_ll;
    /**
     * Zero-based pager index of the page last chosen through the selector. It starts the pager on
     * page 0, which is button 1.
     */
    private int curPage = 0;
    private commonSelectBtn selectBtn;
    private String title = "", img;
    private String id = "", Invitationcode = "", name = "";

    /**
     * Declared as Object and cast back to Fragment in MyFragmentPagerAdapter.getItem, so only
     * Fragment instances may be added.
     */
    private List<Object> fragmentList;

    private String type = "";

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        addContentView(initBar(R.layout.new_encyclopedia), params);
        title = getIntent().getStringExtra("title");
        id = StringUtil.nonEmpty(getIntent().getStringExtra("text"));
        img = getIntent().getStringExtra("img");
        name = getIntent().getStringExtra("name");
        type = StringUtil.nonEmpty(getIntent().getStringExtra("type"));
        Invitationcode = getIntent().getStringExtra("Invitationcode");
        setBar();
        init();
    }

    /**
     * 初始化组件
     */
    private void init() {
        fm = getSupportFragmentManager();
        two_vp = (ViewPager) this.findViewById(R.id.two_vp);
        two_ll = (LinearLayout) findViewById(R.id.two_ll);

        selectBtn = new commonSelectBtn(this);
        fragmentList = new ArrayList<>();
        fragmentList.clear();

        // When the title is "二维码", the selector is never added to the layout and the list stays
        // empty, so the pager gets no pages.
        if (!"二维码".equals(title)) {
            two_ll.addView(selectBtn.getView());
            selectBtn.setDate(CommonModel.getcommodityList(), this);

            DrugHandbookLetterFragment drugFragment = new DrugHandbookLetterFragment("药品");
            DrugHandbookLetterFragment goodsFragment = new DrugHandbookLetterFragment("商品");


            Map<String, String> map = new HashMap<String, String>();
            // Passes the signed-in user's number as the UserNo parameter to the URL that the taboo
            // page loads.
            map.put("UserNo", application.getPersonalInfo().getNo());
            Taboo_Fragment tabooFragment = new Taboo_Fragment(GlobalObject.getDetailUrl("70", map, ""));

            // Insertion order fixes page positions 0, 1 and 2, matching selector buttons 1, 2 and
            // 3.
            fragmentList.add(drugFragment);
            fragmentList.add(goodsFragment);
            fragmentList.add(tabooFragment);
        }


        // Highlights the button for the starting page, which is button 1 when curPage is 0.
        selectBtn.setOnclick(curPage + 1);
        two_vp.setAdapter(new MyFragmentPagerAdapter(fm, fragmentList));
        two_vp.setCurrentItem(curPage);
        two_vp.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_include_header:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * ViewPager适配器
     *
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        List<Object> list;

        public MyFragmentPagerAdapter(FragmentManager fm, List<Object> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public int getCount() {
            // Returns zero in the "二维码" case, because no fragments were added.
            return list.size();
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment) list.get(position);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int arg0) {
            // Mirrors swipes onto the selector, so swiping to position 2 highlights button 3.
            selectBtn.setOnclick(arg0 + 1);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void btnOnclick(int which) {
        // Converts the one-based button number to a page index, so which=3 selects page 2, the
        // taboo page. It does nothing when that page is already the one stored in curPage.
        if (curPage == which - 1) {
            return;
        }
        curPage = which - 1;
        two_vp.setCurrentItem(which - 1);
    }

    /**
     * 设置自定义标题栏
     */
    private void setBar() {
        // Uses "医药百科" as the header text when StringUtil.checkNull reports the title extra.
        if (StringUtil.checkNull(title)) {
            infor.setText("医药百科");
        } else {
            infor.setText(title);
        }
        back.setVisibility(View.VISIBLE);
        // A click here goes to onClick, which finishes the activity when the clicked view's id is
        // img_back_include_header.
        back.setOnClickListener(this);
    }

}
