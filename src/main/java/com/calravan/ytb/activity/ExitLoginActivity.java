/*
 * Offers two choices: clear the stored personal info and go back to the login screen, or call
 * application.loginTaldelor and close. The back key is given an empty handler on this screen.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;

public class ExitLoginActivity extends BaseActivity implements View.OnClickListener {

	private Button exitBtn;
	private Button sureBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exit_login);

		init();
	}

	private void init() {
		sureBtn = (Button) findViewById(R.id.exit_login_sure);
		sureBtn.setOnClickListener(this);
		exitBtn = (Button) findViewById(R.id.exit_login_exit);
		exitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exit_login_exit:
			// Clears the user before opening LoginActivity with CLEAR_TOP and type "1", then
			// finishes this screen.
			application.setPersonalInfo(null);
			Intent intent = new Intent(ExitLoginActivity.this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("type", "1");
			startActivity(intent);
			finish();
			break;

		case R.id.exit_login_sure:
			application.loginTaldelor();
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ii("ExitLoginActivity onDestroy");
	}

	/**
	 * Empty body, so whatever BaseActivity does in onBackKey is not done on this screen.
	 */
	@Override
	protected void onBackKey() {

	}

}
