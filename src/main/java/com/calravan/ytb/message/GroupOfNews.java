/*
 * Hosts a two-page pager, a MessageListFragment then a GroupFragement, behind two header buttons
 * that switch between them, plus a back button that finishes the host activity. init wires the
 * views and hands the two unread-count TextViews to the MyUnreadMsgCount singleton, so the counts
 * refreshed in onResume land in this fragment's header. Header taps and page selections go through
 * setMark, which restyles both buttons before moving the pager. btnOnclick moves the pager
 * directly.
 */
package com.calravan.ytb.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.view.My_ViewPage;
import com.calravan.ytb.view.commonSelectBtn;

import java.util.ArrayList;
import java.util.List;

public class GroupOfNews extends BaseFragment implements View.OnClickListener, commonSelectBtn.btnListener {
    private View view;
    /**
     * Page index last chosen through btnOnclick; it is compared with the 1-based button number
     * minus one.
     */
    private int curPage = 0;
    private LinearLayout msgBtnLL;
    private LinearLayout groupBtnLL;
    private TextView msgTitleTV;
    private TextView groupTitleTV;
    private My_ViewPage viewPager;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in a field because init looks up every child through it, so init must
        // run after this inflate.
        view = inflater.inflate(R.layout.group_of_news_layout, container, false);
        init();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the counts each time the fragment returns to the foreground; the target
        // TextViews are the ones registered in init.
        MyUnreadMsgCount.showUnreacMsgCount();
    }

    @Override
    public void showMsgAlert(Boolean lump) {
        super.showMsgAlert(lump);
    }

    @Override
    public void onShow() {
        super.onShow();
        // Sends a fixed code with no extra data each time the fragment is shown.
        InterFaceZhao.modularRecord("B0001", null);
    }

    private void init() {
        view.findViewById(R.id.back_btn).setOnClickListener(this);
        msgBtnLL = view.findViewById(R.id.msg_btn_ll);
        msgBtnLL.setOnClickListener(this);
        groupBtnLL = view.findViewById(R.id.group_btn_ll);
        groupBtnLL.setOnClickListener(this);
        msgTitleTV = view.findViewById(R.id.msg_title_tv);
        groupTitleTV = view.findViewById(R.id.group_title_tv);
        // These assignments make the singleton write into this fragment's views; each onCreateView
        // rebinds them to the newly inflated ones.
        MyUnreadMsgCount.getInstance().totalMsgCount = view.findViewById(R.id.msg_count);
        MyUnreadMsgCount.getInstance().noticeCount = view.findViewById(R.id.notice_msg_count);

        // Order matters: index 0 is the message list and index 1 the group page, matching the
        // positions used by setMark and onClick.
        List<Object> list = new ArrayList<>();
        MessageListFragment msgListFG = new MessageListFragment();
        GroupFragement groupFragement = new GroupFragement();
        list.add(msgListFG);
        list.add(groupFragement);
        viewPager = view.findViewById(R.id.view_pager);
        viewPager.setScanScroll(false);
        // The child fragment manager makes the two pages children of this fragment rather than of
        // the activity.
        MyFragmentPagerAdapter fragmentPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), list);
        viewPager.setAdapter(fragmentPagerAdapter);
        viewPager.setCurrentItem(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the header styling in step however the page changes.
                setMark(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                // getActivity is null once the fragment is detached, so the back tap then does
                // nothing.
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case R.id.msg_btn_ll:
                setMark(0);
                break;
            case R.id.group_btn_ll:
                setMark(1);
                break;
        }
    }


    @Override
    public void btnOnclick(int i) {
        // Buttons are numbered from 1, so i = 2 selects page 1; a repeat of the current page
        // returns without touching the pager.
        if (curPage == i - 1) {
            return;
        }
        curPage = i - 1;
        viewPager.setCurrentItem(i - 1);
    }

    private void setMark(int position) {
        // Only 0 and 1 restyle; in both cases the selected button gets the blue text colour and
        // the other white text, each with its own drawable.
        switch (position) {
            case 0:
                msgBtnLL.setBackgroundResource(R.drawable.fillet_right_while);
                msgTitleTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
                groupBtnLL.setBackgroundResource(R.drawable.fillet_right_lan);
                groupTitleTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                break;
            case 1:
                msgBtnLL.setBackgroundResource(R.drawable.fillet_left_lan);
                msgTitleTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                groupBtnLL.setBackgroundResource(R.drawable.fillet_left_while);
                groupTitleTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
                break;
        }
        // Runs after either case so a header tap moves the pager; when called from onPageSelected
        // the pager is already on this position.
        viewPager.setCurrentItem(position);
    }


    /**
     * Pages are stored as Object and cast on demand, so every entry must be a Fragment or getItem
     * throws ClassCastException.
     */
    public static class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        List<Object> list;

        public MyFragmentPagerAdapter(FragmentManager fm, List<Object> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment) list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }
}
