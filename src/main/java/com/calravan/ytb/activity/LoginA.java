/*
 * Login screen offering phone and password, phone and SMS code, or WeChat login, all ending in the
 * shared loginCallBack. The password and code forms share the phone field and are swapped by
 * isCodeLogin through showLoginType. WeChat login takes two steps: wxLogin launches the
 * authorization request, and the auth code comes back as a broadcast to wxReceiver, which then
 * calls the server. A successful result is stored in LoginUserManage before MainActivity opens and
 * this screen finishes.
 */
package com.calravan.ytb.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFSendCodeBtn;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.UserInfo;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.UserInterFace;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * 登录页：密码登录、验证码登录、微信登录。登录成功后保存用户并进入首页。
 */
public class LoginA extends BaseActivity implements View.OnClickListener {

    // 与 wxapi/WXEntryActivity 使用的 AppID 相同
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    // WXEntryActivity 拿到授权 code 后发出的广播
    private static final String WX_OAUTH_ACTION = "com.huyiapp.cyk.login.wx.oauth";

    private EditText phoneET, passwordET, codeET;
    private LinearLayout passwordLL, codeLL;
    private TextView switchTV;
    private QFSendCodeBtn sendCodeBtn;
    // true 为验证码登录
    private boolean isCodeLogin = false;
    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always shows the hint.
     */
    private long exitTime;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only acts while this screen
     * exists. An empty code is ignored; otherwise the loading dialog stays up until loginCallBack
     * closes it.
     */
    private final BroadcastReceiver wxReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String code = intent.getStringExtra("code");
            if (StringUtil.checkNull(code)) {
                return;
            }
            loadingDialog.show();
            UserInterFace.loginForWX(code, loginCallBack);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_a);
        init();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WX_OAUTH_ACTION);
        // Android 13 added the export flag for registered receivers; RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wxReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wxReceiver, filter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Leaves the screen if a user with a number is already stored when it returns to the
        // front, the same logged-in test LoadingActivity uses.
        if (LoginUserManage.getInstance().getPersonalUserInfo() != null
                && !StringUtil.checkNull(LoginUserManage.getInstance().getPersonalUserInfo().getNo())) {
            finish();
        }
    }

    private void init() {
        phoneET = findViewById(R.id.login_a_phone_et);
        passwordET = findViewById(R.id.login_a_password_et);
        codeET = findViewById(R.id.login_a_code_et);
        passwordLL = findViewById(R.id.login_a_password_ll);
        codeLL = findViewById(R.id.login_a_code_ll);
        switchTV = findViewById(R.id.login_a_switch_tv);
        Button loginBtn = findViewById(R.id.login_a_login_btn);

        sendCodeBtn = (QFSendCodeBtn) findViewById(R.id.login_a_send_code_btn);
        sendCodeBtn.setText("发送验证码");
        sendCodeBtn.setBackgroundResource(R.drawable.r_15_gray_bg, R.drawable.r_15_head_blue_bg);
        sendCodeBtn.setTitleColoe(R.color.text1, R.color.white);
        sendCodeBtn.isEnabled(false);

        phoneET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The send button starts disabled and is enabled once the trimmed phone text has
                // at least 11 characters. Full validation waits for checkPhone.
                sendCodeBtn.isEnabled(phoneET.getText().toString().trim().length() >= 11);
            }
        });

        loginBtn.setOnClickListener(this);
        sendCodeBtn.setOnClickListener(this);
        switchTV.setOnClickListener(this);
        findViewById(R.id.login_a_wx_tv).setOnClickListener(this);
        findViewById(R.id.login_a_register_tv).setOnClickListener(this);
        findViewById(R.id.login_a_forget_tv).setOnClickListener(this);
        // Applies the initial password mode, since isCodeLogin starts false.
        showLoginType();
    }

    private void showLoginType() {
        passwordLL.setVisibility(isCodeLogin ? View.GONE : View.VISIBLE);
        codeLL.setVisibility(isCodeLogin ? View.VISIBLE : View.GONE);
        switchTV.setText(isCodeLogin ? "密码登录" : "验证码登录");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_a_login_btn:
                login();
                break;
            case R.id.login_a_send_code_btn:
                sendCode();
                break;
            case R.id.login_a_switch_tv:
                // Switching modes only swaps visibility; text already typed in either form is
                // kept.
                isCodeLogin = !isCodeLogin;
                showLoginType();
                break;
            case R.id.login_a_wx_tv:
                wxLogin();
                break;
            case R.id.login_a_register_tv:
                goActivity(RegisterActivity.class);
                break;
            case R.id.login_a_forget_tv:
                goActivity(RetrievePasswordActivity.class);
                break;
        }
    }

    /**
     * 手机号校验，不通过时提示并返回 null
     */
    private String checkPhone() {
        String phone = phoneET.getText().toString().trim();
        if (StringUtil.checkNull(phone)) {
            showToast("手机号不能为空");
            return null;
        }
        // Empty and malformed numbers get different toasts; callers stop on null.
        if (!StringUtil.checkPhone(phone)) {
            showToast("手机号码不正确");
            return null;
        }
        return phone;
    }

    private void sendCode() {
        String phone = checkPhone();
        if (phone == null) {
            return;
        }
        // The countdown starts before the request is sent and runs whatever the reply, so the
        // button stays locked for 60 seconds either way. A failure only shows the server's
        // message.
        sendCodeBtn.startCountDown(60);
        // 短信类型 2：登录
        InterFace.senderShortMessageCode(2, "86", phone, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (!BaseInterFace.SUCCESS.equals(base.getCode())) {
                    showToast(base.getMessage());
                }
            }
        });
    }

    private void login() {
        String phone = checkPhone();
        if (phone == null) {
            return;
        }
        if (isCodeLogin) {
            String code = codeET.getText().toString().trim();
            if (StringUtil.checkNull(code)) {
                showToast("验证码不能为空");
                return;
            }
            loadingDialog.show();
            UserInterFace.loginForCode(phone, code, loginCallBack);
        } else {
            // Unlike the phone and code, the password is not trimmed, so spaces count; only its
            // MD5 is sent.
            String pass = passwordET.getText().toString();
            if (StringUtil.checkNull(pass)) {
                showToast("密码不能为空");
                return;
            }
            loadingDialog.show();
            UserInterFace.loginForPassword(phone, StringUtil.md5String(pass), loginCallBack);
        }
    }

    private void wxLogin() {
        // A new API object is built and registered on each tap.
        IWXAPI api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
        if (!api.isWXAppInstalled()) {
            showToast("您还未安装微信客户端");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "ytb_wx_login";
        // The reply is not handled here; the auth code returns through the WX_OAUTH_ACTION
        // broadcast to wxReceiver.
        api.sendReq(req);
    }

    /**
     * 三种登录共用：成功时结果是用户信息
     */
    private final QFHttpInterface.RequestDataCallBack loginCallBack = new QFHttpInterface.RequestDataCallBack() {
        @Override
        public void completeback(Base base, Exception e) {
            // The loading dialog is closed first, whatever the outcome.
            closeLoadingDialog();
            // Success needs a SUCCESS code, a Map result and, after fastjson re-parses the map's
            // string form, a non-empty user number. Anything else falls through to the toast,
            // which uses the server message or a generic wrong-credentials text.
            if (BaseInterFace.SUCCESS.equals(base.getCode())
                    && base.getResult() != null
                    && base.getResult() instanceof Map) {
                UserInfo info = JSON.parseObject(base.getResult().toString(), UserInfo.class);
                if (info != null && !StringUtil.checkNull(info.getNo())) {
                    loginSuccess(info);
                    return;
                }
            }
            MyLog.i("LoginA", "login:" + base.getCode());
            showToast(StringUtil.checkNull(base.getMessage()) ? "账号或密码错误" : base.getMessage());
        }
    };

    private void loginSuccess(UserInfo info) {
        // Token and user are stored before MainActivity starts, so screens that read
        // LoginUserManage see the new login. The IM login and the likes sync are triggered here,
        // and MainActivity is started right after those calls return.
        LoginUserManage.setUserToken(info.getToken(), info.getPhone());
        LoginUserManage.getInstance().setPersonalUserInfo(info);
        LoginUserManage.getInstance().loginIM();
        new DataRequestSynchronization(new Handler(), getApplicationContext()).getUserFabulous(null);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two back presses within 2000 ms finish the screen; the first only shows a hint and
            // records the time. Returning true stops the default back handling.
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
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(wxReceiver);
    }
}
