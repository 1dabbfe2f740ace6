/*
 * Shows a user's home page for the user number passed in the "no" extra. onCreate sets up the
 * header bar and the fragment from the layout, then requests the user's details. When that request
 * succeeds and parses, setViewPagetr builds a pager with two post lists, plus an article page for
 * status "3". Tab taps and page swipes both go through setMark, which highlights a tab and moves
 * the pager. The text of right_tv ("私信", "编辑" or "完成") serves as shared state that setMark and
 * onClick read to choose between messaging, entering edit mode and leaving it.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.base.adapter.MyFragmentPagerAdapter;
import com.calravan.ytb.fragment.PostArticleFragment;
import com.calravan.ytb.fragment.PostCardAllFragement;
import com.calravan.ytb.message.ChatActivity;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.UserInfo;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.view.My_ViewPage;
import com.calravan.ytb.view.UserHeaderView;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生详情
 *
 */
public class MySelfMainActivity extends BaseFragmentActivity implements View.OnClickListener {

	private UserInfo userInfo;
	private String no;
	// 获取fragment
	private FragmentManager fm;
	private Fragment fragement01;
	private My_ViewPage viewPager;// viewPage
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private PostCardAllFragement fragement1;
	private UserHeaderView userHeaderView;
	private LinearLayout userHeaderLayout;
	private TextView QandA; // 图文问诊
	private TextView article;// 文章
	private TextView cases;// 详情

	private PostCardAllFragement postQandA;// 图文问诊
	private PostCardAllFragement postCases;// 详情

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(initBar(R.layout.activity_myself_main_layout), params);
		// setBar and init both use this value, and setBar calls equals on it, so the extra must be
		// present before either runs.
		no = getIntent().getStringExtra("no");
		setBar();
		init();
		getData();

	}

	private void setBar() {
		right_img.setVisibility(View.GONE);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		infor.setText("个人主页");
		// Another user's page shows "私信" (private message). The own page sets "编辑" but hides it.
		// The chosen text later decides what onClick does.
		if (!no.equals(application.getPersonalInfo().getNo())) {
			right_tv.setText("私信");
		} else {
			right_tv.setText("编辑");
			right_tv.setVisibility(View.GONE);
		}
		right_tv.setOnClickListener(this);
	}

	/**
	 * fragement初始化
	 */
	private void init() {
		fm = getSupportFragmentManager();
		viewPager = (My_ViewPage) findViewById(R.id.fragmentLayout_activity_meself_main_layout);
		// The fragment declared in the layout is cast to PostCardAllFragement and given the same
		// arguments that postCases receives in setViewPagetr.
		fragement01 = fm.findFragmentById(R.id.fragement01_meself_main);
		fragement1 = (PostCardAllFragement) fragement01;
		fragement1.PostCardAllFragement(9, false, 1, 0, no, true);

		userHeaderLayout = (LinearLayout) findViewById(R.id.user_header_layout);
		userHeaderView = new UserHeaderView(this, no, 2);
		userHeaderLayout.addView(userHeaderView);

		QandA = (TextView) this
				.findViewById(R.id.tv_QandA_activity_meself_main_layout);
		QandA.setOnClickListener(this);
		cases = (TextView) findViewById(R.id.tv_cases_activity_meself_main_layout);
		cases.setOnClickListener(this);

		article = (TextView) this
				.findViewById(R.id.tv_article_activity_meself_main_layout);
		article.setOnClickListener(this);

	}

	/*
	 * 获取用户信息，判断是否是医生
	 */
	private void getData() {
		// The callback acts only when the code equals SUCCESS. Any other code shows the server's
		// message as a toast.
		DataRequestSynchronization requestData = new DataRequestSynchronization(
				new Handler(), this);
		requestData.getDoctorInfoFromService(no,
				new DataRequestSynchronization.RequestDataCallBack() {

					@Override
					public void completeback(Base base, Exception e) {
						// base is dereferenced without a null check, so the request layer must
						// always pass a Base object.
						if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
							if (base.getResult() != null) {
								userInfo = JSON.parseObject(base.getResult()
										.toString(), UserInfo.class);
								if (userInfo != null) {
									// The pager, postQandA and postCases exist only after a
									// successful parse. Until then, setMark has no pages to move
									// to, and onClick's edit branch reads null fields.
									setViewPagetr();
								}
							}
						} else {
							showToast(base.getMessage());
						}
					}
				});
	}

	/**
	 * viewpagrt初始化
	 */
	private void setViewPagetr() {
		findViewById(R.id.self_layout).setVisibility(View.VISIBLE);
		viewPager.setVisibility(View.VISIBLE);
		FragmentManager fm = getSupportFragmentManager();
		// The list is rebuilt on every call. Page order fixes the tab indexes used by setMark: 0
		// is postQandA, 1 is postCases, 2 is the article page.
		fragmentList = new ArrayList<Fragment>();

		postQandA = new PostCardAllFragement();
		postQandA.PostCardAllFragement(9, false, 0, 0, no);
		postCases = new PostCardAllFragement();
		postCases.PostCardAllFragement(9, false, 1, 0, no,
				true);
		fragmentList.add(postQandA);
		fragmentList.add(postCases);
		// The inline comment marks status "3" as a doctor. Only then does a third page exist and
		// the article tab show, so index 2 is valid only in that case.
		if (userInfo.getStatue().equals("3")) {// 医生
			PostArticleFragment articleFragment = new PostArticleFragment();
			articleFragment.setUserno(no);
			fragmentList.add(articleFragment);
			article.setVisibility(View.VISIBLE);
		} else {
			article.setVisibility(View.GONE);
		}
		viewPager.setAdapter(new MyFragmentPagerAdapter(fm, fragmentList));
		viewPager.setCurrentItem(0);
		// A swipe calls setMark, which sets the current item to the page that is already selected.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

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

	/**
	 * Does nothing while right_tv reads "完成" (edit mode). Together with setScanScroll(false), this
	 * keeps the current tab fixed until editing ends.
	 */
	private void setMark(int index) {
		if (!right_tv.getText().equals("完成")) {
			switch (index) {
			case 0:
				QandA.setBackgroundResource(R.drawable.bule_baseline);
				QandA.setTextColor(getResources().getColor(R.color.blue_3));
				cases.setBackgroundResource(R.drawable.white_baseline);
				cases.setTextColor(getResources().getColor(R.color.text));
				article.setBackgroundResource(R.drawable.white_baseline);
				article.setTextColor(getResources().getColor(R.color.text));
				// On tabs 0 and 2 an "编辑" button is hidden, while "私信" stays visible.
				if (right_tv.getText().equals("编辑")) {

					right_tv.setVisibility(View.GONE);
				} else {
					right_tv.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				cases.setBackgroundResource(R.drawable.bule_baseline);
				cases.setTextColor(getResources().getColor(R.color.blue_3));
				QandA.setBackgroundResource(R.drawable.white_baseline);
				QandA.setTextColor(getResources().getColor(R.color.text));
				article.setBackgroundResource(R.drawable.white_baseline);
				article.setTextColor(getResources().getColor(R.color.text));
				// Tab 1 always shows right_tv, so the own page exposes "编辑" only here, next to the
				// postCases list it edits.
				right_tv.setVisibility(View.VISIBLE);
				break;
			case 2:
				article.setBackgroundResource(R.drawable.bule_baseline);
				article.setTextColor(getResources().getColor(R.color.blue_3));
				cases.setBackgroundResource(R.drawable.white_baseline);
				cases.setTextColor(getResources().getColor(R.color.text));
				QandA.setBackgroundResource(R.drawable.white_baseline);
				QandA.setTextColor(getResources().getColor(R.color.text));
				if (right_tv.getText().equals("编辑")) {
					right_tv.setVisibility(View.GONE);
				} else {
					right_tv.setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;
			}
			// For example, tapping the cases label runs setMark(1): cases turns blue, the other
			// two tabs turn plain, right_tv becomes visible and the pager moves to page 1.
			viewPager.setCurrentItem(index);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back_include_header:
			finishAnim();
			break;

		case R.id.tv_QandA_activity_meself_main_layout:
			setMark(0);

			break;

		case R.id.tv_cases_activity_meself_main_layout:
			setMark(1);
			break;
		case R.id.tv_article_activity_meself_main_layout:
			setMark(2);
			break;

		case R.id.tv_rightview_include_header:
			if (right_tv.getText().equals("私信")) {
				// The sender type is set on the shared GlobalObject before ChatActivity starts.
				GlobalObject.getInstance().setMessageSenderType("0");
				Intent intent = new Intent(this, ChatActivity.class);
				// The conversation id is the user number with the prefix "app", so user 123 gives
				// "app123".
				intent.putExtra("conversationId",
						"app" + no);
				goActivity(intent);
			} else {
				// For status "3", edit mode toggles delete marks on both post lists. Otherwise it
				// toggles only postCases. Pager swiping stays off while the text reads "完成".
				if (userInfo.getStatue().equals("3")) {
					if (right_tv.getText().equals("编辑")) {
						right_tv.setText("完成");
						postQandA.setdelete(true);
						postQandA.adapterList_Refresh();
						postCases.setdelete(true);
						postCases.adapterList_Refresh();
						viewPager.setScanScroll(false);
					} else if (right_tv.getText().equals("完成")) {
						right_tv.setText("编辑");
						postQandA.setdelete(false);
						postQandA.adapterList_Refresh();
						postCases.setdelete(false);
						postCases.adapterList_Refresh();
						viewPager.setScanScroll(true);
					}
				} else {
					if (right_tv.getText().equals("编辑")) {
						right_tv.setText("完成");
						postCases.setdelete(true);
						postCases.adapterList_Refresh();
						viewPager.setScanScroll(false);
					} else if (right_tv.getText().equals("完成")) {
						right_tv.setText("编辑");
						postCases.setdelete(false);
						postCases.adapterList_Refresh();
						viewPager.setScanScroll(true);
					}
				}
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Returns null until getData has parsed a successful response.
	 */
	public UserInfo getUserInfo() {
		return userInfo;
	}
}
