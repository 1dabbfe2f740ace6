/*
 * Shows an app-update prompt and hands the download to APPUpdateManager, which reports back
 * through downState. The boolean "type" extra marks a forced update, which hides the exit button
 * and its companion view. Leaving by the exit button returns result code 11 to the caller and
 * closes the activity; download states 1 and 2 do the same.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.util.APPUpdateManager;

public class UpdataDialogActivity extends BaseActivity implements APPUpdateManager.DownCallBack,
		View.OnClickListener {
	private View view, layout;
	private Button btn_exit, btn_sure;
	private boolean forceUpdate = false;
	private APPUpdateManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_updata_dialog);
		this.init();
	}

	private void init() {
		// Read before the manager is built, because the manager receives the same flag.
		forceUpdate = this.getIntent().getBooleanExtra("type", false);
		manager = new APPUpdateManager(this, this, forceUpdate);
		btn_exit = (Button) this
				.findViewById(R.id.exit_login_exit_updata_dialog);
		btn_sure = (Button) this
				.findViewById(R.id.exit_login_sure_updata_dialog);
		layout = this.findViewById(R.id.updata_dialog);
		view = this.findViewById(R.id.view_updata_dialog);
		if (forceUpdate) {
			view.setVisibility(View.GONE);
			btn_exit.setVisibility(View.GONE);
		}
		btn_exit.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
	}

	@Override
	public void downState(int state) {
		ii("state:" + state);
		// Any state other than 1 or 2 is only logged and keeps the activity open.
		switch (state) {
		case 1:
		case 2:
			setResult(11, new Intent());
			finishAnim();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		ii("state:" + v.getId());
		switch (v.getId()) {
		case R.id.exit_login_exit_updata_dialog:
			setResult(11, new Intent());
			finishAnim();
			break;
		case R.id.exit_login_sure_updata_dialog:
			manager.showDownloadDialog();
			// The prompt layout is hidden while the download dialog takes over.
			layout.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
