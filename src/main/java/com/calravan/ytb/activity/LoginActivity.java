/*
 * Collects a phone number and password, sends the login through CommunityApi with the password
 * MD5-hashed, and handles the reply in onCompleteData under API code 100002. On success it stores
 * the user in the application, logs into the live core, clears a local table, records an operation
 * log and opens MainActivity. onResume then finishes this screen whenever a user is stored. Back
 * must be pressed twice within two seconds to exit.
 */
package com.calravan.ytb.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.UserInfo;
import com.calravan.ytb.net.api.CommunityApi;
import com.calravan.ytb.util.Tool;

import java.util.List;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private Button registerBtn, loginBtn;
	private TextView forgetTV;
	private EditText nameET, passwET;
    /**
     * Time of the last back press that showed the hint; it starts at zero, so the first press
     * always shows the hint.
     */
    private long exitTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(initBar(R.layout.activity_login), params);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Finishes once a user is stored, so coming back here after a successful login closes the
		// login screen.
		if(application.getPersonalInfo() != null){
			finish();
		}
	}

	private void init(){
		infor.setText("用户登录");
		nameET = (EditText) findViewById(R.id.activity_login_et_phone);
		passwET = (EditText) findViewById(R.id.activity_login_et_password);
		loginBtn = (Button) findViewById(R.id.activity_login_btn_login);
		registerBtn = (Button) findViewById(R.id.activity_login_btn_register);
		forgetTV = (TextView) findViewById(R.id.activity_login_tv_forget);
		
		loginBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		forgetTV.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_login_btn_register:
			goActivity(RegisterActivity.class);
			break;
			
		case R.id.activity_login_btn_login:
			save();
			break;
			
		case R.id.activity_login_tv_forget:
			goActivity(RetrievePasswordActivity.class);
			break;

		}
	}
	
	private void save(){
		String name = nameET.getText().toString();
		String pass = passwET.getText().toString();
		// The phone number is checked before the password, so each attempt shows at most one error
		// toast; nothing is trimmed, so input made only of spaces passes.
		if(name == null || name.equals("")){
			showToast("手机号不能为空");
		}else if(pass == null ||pass.equals("")){
			showToast("密码不能为空");
		}else{
			loadingDialog.show();
			CommunityApi api = new CommunityApi(new Handler(), this);
			// Only the MD5 hash of the password is sent; the result comes back in onCompleteData.
			api.userlogin(name, Tool.MD5(pass));
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// E.g. presses at 0 ms and 1500 ms exit; a second press at 2500 ms only shows the hint
			// again and restarts the two-second window.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCompleteData(List<Object> listData, Base base, int whichAPI) {
		super.onCompleteData(listData, base, whichAPI);
		switch (whichAPI) {
		case 100002:
			if(base.getCode().equals("success")){
				UserInfo info = (UserInfo) listData.get(0);
				// The user is stored first because the log call below reads the user's number from
				// it.
				application.setPersonalInfo(info);
				application.loginTaldelor();
				application.getDbHelper().DeletePetMaster("delete from t_dorctor_master");
				CommunityApi api = new CommunityApi(new Handler(), this);
				api.insertoperationlog("A0001", application.getPersonalInfo().getNo());
				goActivity(MainActivity.class);
			}else{
				showToast("账号或密码错误");
			}
			// The loading dialog closes on both success and failure.
			closeLoadingDialog();
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
