/*
 * Shows a "关注动态" screen whose content is the post-list fragment declared in the layout. That
 * fragment is set up for the signed-in user's number, and the back button closes the screen.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.fragment.PostCardAllFragement;

public class CopyOfDyamicActivity extends BaseFragmentActivity {
	private FragmentManager fm;
	private Fragment fragement01;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(initBar(R.layout.copyofactivity_main), params);
		setBar();
		init();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	/** Sets up and shows the post list fragment. */
	private void init() {
		fm = getSupportFragmentManager();
		fragement01 = fm.findFragmentById(R.id.fragement01);
		((PostCardAllFragement)fragement01).PostCardAllFragement(9, false, 4, 0, application.getPersonalInfo().getNo(), true);
		FragmentTransaction ft = fm.beginTransaction();
		ft.show(fragement01);
		ft.commit();
	}

	private void setBar() {
		infor.setText("关注动态");
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackKey();
			}
		});
	}
}
