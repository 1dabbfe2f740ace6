/*
 * Hosts a community screen whose three-page ViewPager is kept in step with a commonSelectBtn tab
 * bar, where buttons are numbered from 1 and pages from 0. onCreateView inflates the header
 * layout, and onActivityCreated then sets up the header, builds the pages and refreshes the
 * unread-message count. Button taps move the pager through btnOnclick, and swipes report back
 * through MyOnPageChangeListener. Page switches, search taps and onShow each record a module code
 * via InterFaceZhao.modularRecord.
 */
package com.calravan.ytb.fragment;

import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calravan.ytb.R;
import com.calravan.ytb.activity.MainActivity;
import com.calravan.ytb.activity.PostCardsSearchActivity;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.message.MessageListActivity;
import com.calravan.ytb.message.MyUnreadMsgCount;
import com.calravan.ytb.model.CommonModel;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogStringInfo;
import com.calravan.ytb.view.commonSelectBtn;

import java.util.ArrayList;
import java.util.List;

public class Fragement02 extends BaseFragment implements View.OnClickListener, commonSelectBtn.btnListener {

    private View view;

    private commonSelectBtn selectBtn;
    private LinearLayout selectLL;
    private ViewPager viewPager;
    /**
     * Zero-based page index that only btnOnclick changes, so a swipe leaves it at the last page
     * chosen by a button.
     */
    private int curPage = 0;
    private List<Object> fragmentList;
    /**
     * Set only by onPageSelected, so it stays null until the first page change and onShow forwards
     * nothing before then.
     */
    private Fragment selectedPageFragment;
    private MainActivity mainActivity;
    private Dialog dialogVersion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = initBar(R.layout.fragement_02, getActivity());
        mainActivity = (MainActivity) getActivity();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTop();
        init();
        MyUnreadMsgCount.showUnreacMsgCount();
    }

    private void initTop() {
        infor.setText("宠医圈");
        rightImg1.setVisibility(View.VISIBLE);
        rightImg1.setBackgroundResource(R.drawable.search_white);
        rightImg1.setOnClickListener(this);
        right_img.setVisibility(View.GONE);
    }

    @Override
    public void showMsgAlert(Boolean have_noReadMsg) {
        super.showMsgAlert(have_noReadMsg);
        if (have_noReadMsg) {
            right_img.setBackgroundResource(R.drawable.home_msg_unread);
        } else {
            right_img.setBackgroundResource(R.drawable.home_msg);
        }
    }

    private void init() {
        selectLL = (LinearLayout) view.findViewById(R.id.two_ll);
        viewPager = (ViewPager) view.findViewById(R.id.two_vp);
        selectBtn = new commonSelectBtn(getActivity());
        selectBtn.setDate(CommonModel.getCYQList(), this);
        // curPage + 1 converts the 0-based start page to button numbering, so page 0 highlights
        // button 1; D0003 is logged here because the page listener is attached only after
        // setCurrentItem.
        selectBtn.setOnclick(curPage + 1);
        InterFaceZhao.modularRecord("D0003",null);
        selectLL.addView(selectBtn.getView());
        fragmentList = new ArrayList<>();
        // The first and third pages are PostCardAllFragement instances configured with different
        // first arguments and the user's number; the middle page is a PostCardCircleFragement.
        PostCardAllFragement f1 = new PostCardAllFragement();
        f1.PostCardAllFragement(9, true, 2, 0, application.getPersonalInfo().getNo());
        PostCardCircleFragement f2 = new PostCardCircleFragement();
        PostCardAllFragement f3 = new PostCardAllFragement();
        f3.PostCardAllFragement(3, true, 2, 0, application.getPersonalInfo().getNo());
        fragmentList.add(f1);
        fragmentList.add(f2);
        fragmentList.add(f3);

        // The pages sit inside this fragment, so they use the child fragment manager; the list
        // order here sets the page indices that the tab bar and the logging codes depend on.
        viewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList));
        viewPager.setCurrentItem(curPage);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

    }

    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        List<Object> list;

        public MyFragmentPagerAdapter(FragmentManager fragmentManager, List<Object> list) {
            super(fragmentManager);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment) list.get(position);
        }

    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {


        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Passes the 1-based button number so the tab highlight follows swipes; page 0 logs
            // D0003, page 1 logs D0004, and any other index logs D0005.
            selectedPageFragment = (Fragment) fragmentList.get(arg0);
            selectBtn.setOnclick(arg0 + 1);
            if(arg0==0){
                InterFaceZhao.modularRecord("D0003",null);
            }else if(arg0==1){
                InterFaceZhao.modularRecord("D0004",null);
            }else{
                InterFaceZhao.modularRecord("D0005",null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_img_01:
                InterFaceZhao.modularRecord("D0002",null);
                goActivity(PostCardsSearchActivity.class);
                break;
            case R.id.img_rightview_include_header:
                goActivity(MessageListActivity.class);
                break;
        }
    }

    @Override
    public void btnOnclick(int num) {
        // num is 1-based, so pressing the button that matches curPage does nothing; otherwise, for
        // example, button 3 sets curPage to 2 and moves the pager there, which then fires
        // onPageSelected.
        if (curPage == num - 1) {
            return;
        }
        curPage = num - 1;
        viewPager.setCurrentItem(curPage);
    }

    /**
     * Shows a two-button prompt asking the user to get certified before posting; the left button
     * only dismisses it, while the right one dismisses it and asks MainActivity to show fragment
     * index 5.
     */
    private void initReturnBack() {
        DialogStringInfo dialogStringInfo = new DialogStringInfo() {
            @Override
            public void LeftBtnClick(View v3) {
                dialogVersion.dismiss();
            }

            @Override
            public void RightBtnClick(View v2, String tipView) {
                dialogVersion.dismiss();
                mainActivity.showFragment(5);
            }
        };
        dialogStringInfo.setTitle("提示");
        dialogStringInfo.setContent("请先通过认证，没有通过认证的用户不能发帖,是否认证");
        dialogVersion = CustomDialog.TwoBtnStringDialog1(getActivity(), dialogStringInfo, false);
        dialogVersion.show();
    }

    @Override
    public void onShow() {
        super.onShow();
        InterFaceZhao.modularRecord("D0001",null);
        // Passes the show event on to the selected page, which must be a BaseFragment for the cast
        // to hold.
        if (selectedPageFragment != null) {
            ((BaseFragment) selectedPageFragment).onShow();
        }
    }

}
