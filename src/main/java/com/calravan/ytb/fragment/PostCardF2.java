package com.calravan.ytb.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.PostA;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.MyFragmentPagerAdapter;
import com.calravan.ytb.message.GroupFragement;
import com.calravan.ytb.message.MessageListFragment;
import com.calravan.ytb.message.MsgCount;
import com.calravan.ytb.message.MyUnreadMsgCount;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.search.SearchA;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts three tab pages (post cards, message list, groups) in a ViewPager, with a header of three
 * tab strips whose highlight follows the selected page.
 */
public class PostCardF2 extends BaseFragment implements View.OnClickListener {


    private View view;

    private QFImageView backIV;
    private LinearLayout postWheelLL, messageWheelLL, groupWheelLL;
    private TextView postWheelTV, messageWheelTV, groupWheelTV;
    private ViewPager viewPage;

    private List<Fragment> fragmentList = new ArrayList();

    //======= get =========

    public QFImageView getBackIV() {
        return backIV;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params on the root of f_post_card are not applied
        // by the container.
        view = inflater.inflate(R.layout.f_post_card, null);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume so the unread counts bound to this fragment's badge views are
        // refreshed when the user returns.
        MyUnreadMsgCount.getInstance().showUnreacMsgCount();

        // The back button shows only when hosted by PostA; in any other activity it stays hidden.
        if(getActivity() instanceof PostA){
            backIV.setVisibility(View.VISIBLE);
        }else{
            backIV.setVisibility(View.GONE);
        }
    }

    private void initView() {
        view.findViewById(R.id.search_btn).setOnClickListener(this);

        backIV = (QFImageView) view.findViewById(R.id.back_iv);
        backIV.setOnClickListener(this);

        postWheelLL = (LinearLayout) view.findViewById(R.id.post_ll);
        postWheelLL.setOnClickListener(this);

        messageWheelLL = (LinearLayout) view.findViewById(R.id.message_ll);
        messageWheelLL.setOnClickListener(this);

        groupWheelLL = (LinearLayout) view.findViewById(R.id.group_ll);
        groupWheelLL.setOnClickListener(this);

        postWheelTV = (TextView) view.findViewById(R.id.post_tv);
        messageWheelTV = (TextView) view.findViewById(R.id.message_tv);
        groupWheelTV = (TextView) view.findViewById(R.id.group_tv);

        // Hands the badge views to the shared MyUnreadMsgCount singleton, which keeps them after
        // this view is destroyed until another screen replaces them.
        MyUnreadMsgCount.getInstance().totalMsgCount = (MsgCount) view.findViewById(R.id.msg_count);
        MyUnreadMsgCount.getInstance().noticeCount = (MsgCount) view.findViewById(R.id.notice_msg_count);

        PostCardF postCardF = new PostCardF();
        MessageListFragment messageListFragment = new MessageListFragment();
        GroupFragement groupFragement = new GroupFragement();

        // The order here fixes the page indexes 0, 1 and 2 that setMark and the tab click handlers
        // rely on.
        fragmentList.add(postCardF);
        fragmentList.add(messageListFragment);
        fragmentList.add(groupFragement);


//===========设置适配器============================================
        MyFragmentPagerAdapter fragAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
        viewPage = (ViewPager) view.findViewById(R.id.view_page);
        viewPage.setAdapter(fragAdapter);
        // Keeps all three pages alive off screen, so switching tabs does not recreate the child
        // fragments.
        viewPage.setOffscreenPageLimit(fragmentList.size());
        viewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swiping routes through setMark so the tab highlight stays in step with the page;
                // setMark's own setCurrentItem is then a no-op for the already current page.
                setMark(position);
            }
        });

        // Selecting page 0 while it is already current does not fire onPageSelected, so the first
        // tab's highlight comes from the layout, not from setMark.
        viewPage.setCurrentItem(0);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_btn: {// 搜索按列表触发搜索
                InterFaceZhao.modularRecord("D0002", null);// 记录搜索模块访问
                Intent searchIntent = new Intent(getActivity(), SearchA.class);
                searchIntent.putExtra("dataType", "9");// 搜索类型
                goActivity(searchIntent);
                break;
            }

            case R.id.back_iv: {
                getActivity().finish();
                break;
            }

            case R.id.post_ll: {
                setMark(0);
                break;
            }

            case R.id.message_ll: {
                setMark(1);
                break;
            }

            case R.id.group_ll: {
                setMark(2);
                break;
            }
        }
    }




    /**
     * 高亮选中的标签并切换到对应页面
     */
    private void setMark(int i) {
        int blue = ResourcesCompat.getColor(getResources(), R.color.blue_4, null);
        int white = ResourcesCompat.getColor(getResources(), R.color.white, null);

        switch (i) {
            case 0:
                postWheelLL.setBackgroundColor(blue);
                postWheelTV.setTextColor(white);

                messageWheelLL.setBackgroundColor(white);
                messageWheelTV.setTextColor(blue);

                groupWheelLL.setBackgroundColor(white);
                groupWheelTV.setTextColor(blue);
                break;

            case 1:
                postWheelLL.setBackgroundColor(white);
                postWheelTV.setTextColor(blue);

                messageWheelLL.setBackgroundColor(blue);
                messageWheelTV.setTextColor(white);

                groupWheelLL.setBackgroundColor(white);
                groupWheelTV.setTextColor(blue);
                break;

            case 2:
                postWheelLL.setBackgroundColor(white);
                postWheelTV.setTextColor(blue);

                messageWheelLL.setBackgroundColor(white);
                messageWheelTV.setTextColor(blue);

                groupWheelLL.setBackgroundColor(blue);
                groupWheelTV.setTextColor(white);
                break;
        }

        // Called both from tab clicks and from onPageSelected, so the colours and the page agree
        // whichever way the change began.
        this.viewPage.setCurrentItem(i);
    }


    @Override
    public void onShow() {
        super.onShow();
    }
}
