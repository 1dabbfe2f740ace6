/*
 * Hosts one of two fragments chosen by the "infor" extra and sets the header title to match. The
 * video choice also turns the right header text into a search icon that opens SearchVideoActivity.
 * Any other value leaves the title and the container as the base layout made them.
 */
package com.calravan.ytb.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.fragment.DoctorVideoFragment;
import com.calravan.ytb.fragment.InteractiveLiveFragment;

public class YunClassroomActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.addContentView(
				this.initBar(R.layout.activity_yunclassroom_layout), params);
		this.init();
	}

	private void init() {
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackKey();
			}
		});
		// Precondition: the extra must be present, since a switch on a null String throws
		// NullPointerException.
		switch (this.getIntent().getStringExtra("infor")) {
		case "互动直播":
			infor.setText("互动直播");
			// Adding is skipped when the fragment manager already holds a fragment in the
			// container, for example after the activity is recreated, so two are never stacked.
			if (getSupportFragmentManager().findFragmentById(R.id.fragment_yunclassroom_layout) == null)
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.fragment_yunclassroom_layout,
							new InteractiveLiveFragment()).commit();
			break;
		case "宠医视频":
			infor.setText("宠医视频");
			if (getSupportFragmentManager().findFragmentById(R.id.fragment_yunclassroom_layout) == null)
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.fragment_yunclassroom_layout,
							new DoctorVideoFragment()).commit();
			right_tv.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.search_white, 0, 0, 0);
			right_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goActivity(SearchVideoActivity.class);
				}
			});
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sets the base class flag before any key press reaches the base handler.
		toBackStack = true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
