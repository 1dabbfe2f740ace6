/*
 * Shows the static dilution layout below the shared bar, titled 稀释, with a visible back button
 * that calls onBackKey.
 */
package com.calravan.ytb.activity;

import android.os.Bundle;
import android.view.View;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;

public class DilutionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(initBar(R.layout.activity_dilution_layout), params);
		setBar();
	}

	private void setBar() {
		back.setVisibility(View.VISIBLE);
		infor.setText("稀释");
		back.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				onBackKey();			
			}
		});
	}
}
