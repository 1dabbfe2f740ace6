/*
 * Shows the activity centre screen by wrapping its layout in the base class's navigation bar,
 * setting the title, and placing a single ActivityF fragment into the activity_list_frame
 * container.
 */
package com.calravan.ytb.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.fragment.ActivityF;

public class EventListActivity extends BaseFragmentActivity {
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(initNavBar(R.layout.activity_event_list), params);
		getTitleTV().setText("活动中心");

		// Adds the fragment only on a first create; a recreated activity keeps its restored copy.
		if (savedInstanceState == null) {
		// commit() is asynchronous, so the fragment is attached to activity_list_frame shortly
		// after this point rather than immediately.
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        ActivityF activityFragment = new ActivityF();
        fragmentTransaction.add(R.id.activity_list_frame, activityFragment);
        fragmentTransaction.commit();
		}
		
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	

}
