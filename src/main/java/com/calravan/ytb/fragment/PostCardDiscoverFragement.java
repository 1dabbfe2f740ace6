/*
 * Shows a menu with four tappable entries, each opening a different activity. The video and live
 * entries both open YunClassroomActivity and differ only in the "infor" extra they pass.
 */
package com.calravan.ytb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calravan.ytb.R;
import com.calravan.ytb.activity.EventListActivity;
import com.calravan.ytb.activity.RecruitmenttListActivity;
import com.calravan.ytb.activity.YunClassroomActivity;
import com.calravan.ytb.base.BaseFragment;

public class PostCardDiscoverFragement extends BaseFragment implements View.OnClickListener {

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragement_post_card_discover, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	private void init() {
		// Called from onActivityCreated, after onCreateView has stored the inflated view that
		// these lookups depend on.
		view.findViewById(R.id.psc_ll_activity).setOnClickListener(this);
		view.findViewById(R.id.psc_ll_video).setOnClickListener(this);
		view.findViewById(R.id.psc_ll_live).setOnClickListener(this);
		view.findViewById(R.id.psc_hospital_recruitment).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Built on every click, but only the video and live cases use it. Each of those cases puts
		// its own "infor" value before starting it.
		Intent intent = new Intent(getActivity(), YunClassroomActivity.class);
		switch (v.getId()) {
		case R.id.psc_ll_activity:
			goActivity(EventListActivity.class);
			break;
		case R.id.psc_ll_video:
			intent.putExtra("infor", "宠医视频");
			goActivity(intent);
			break;
		case R.id.psc_ll_live:
			intent.putExtra("infor", "互动直播");
			goActivity(intent);
			break;
		case R.id.psc_hospital_recruitment:
			goActivity(RecruitmenttListActivity.class);
			break;
		}

	}

}
