/*
 * Implements phone-based sign-up: "get code" makes a six-digit code on the device, sends it by SMS
 * request to the entered phone, and starts a 60-tick countdown driven by handler message 101. The
 * register button checks the form against the stored phone and code, then shows the loading dialog
 * and blocks further register taps. The agreement toggle gates registration, and save refuses to
 * run while it is off.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.util.MyHandler;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.util.Verify;

/**
 * 用户注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, MyHandler.MyHandlerCallback {
    private EditText phoneET, codeET, passwordET, rpswET, interET;
    private TextView agreeTV, agreementTV;
    private Button getCodeBtn, registerBtn;
    private Handler handler;
    private String phone, code;
    /**
     * Countdown counter for the code button. It is 60 when idle and decremented once per second
     * while message 101 is pending.
     */
    private int time = 60;
    /**
     * Starts true, so the agreement counts as accepted until the user taps the toggle.
     */
    private boolean isAgree = true;
    /**
     * Cleared by save once every check passes; onClick then ignores further register taps.
     */
    private boolean isRegister = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.activity_register), params);
        setBar();
        init();
    }

    private void init() {
        handler = new MyHandler(this, this);
        phoneET = (EditText) findViewById(R.id.activity_register_et_phone);
        codeET = (EditText) findViewById(R.id.activity_register_et_code);
        passwordET = (EditText) findViewById(R.id.activity_register_et_password);
        rpswET = (EditText) findViewById(R.id.activity_register_et_password_again);
        interET = (EditText) findViewById(R.id.activity_register_et_invit_phone);
        agreeTV = (TextView) findViewById(R.id.register_text_agree_agreement);
        getCodeBtn = (Button) findViewById(R.id.activity_register_btn_get_code);
        registerBtn = (Button) findViewById(R.id.activity_register_btn_register);
        agreementTV = (TextView) findViewById(R.id.register_text_agreement);

        getCodeBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        agreeTV.setOnClickListener(this);
        agreementTV.setOnClickListener(this);
    }

    private void setBar() {
        back.setVisibility(View.VISIBLE);
        infor.setText("用户注册");
        right_tv.setText("登录");
        back.setOnClickListener(this);
        right_tv.setOnClickListener(this);
    }

    /**
     * Checks run in a fixed order, and the first failure shows a toast and returns: agreement,
     * empty phone, phone format, empty code, empty password, length, empty confirmation, match,
     * code, and finally that the phone still equals the one the code was sent to.
     */
    private void save() {
        if (!isAgree) {
            showToast("请先阅读用户协议与隐私条款");
            return;
        }
        String phoneStr = phoneET.getText().toString().trim();
        String codeStr = codeET.getText().toString().trim();
        String passwordStr = passwordET.getText().toString().trim();
        String confirmPasswordStr = rpswET.getText().toString().trim();
        interET.getText().toString().trim();
        //校验手机号码
        if (phoneStr == null || phoneStr.equals("")) {
            showToast("手机号码不能为空");
            return;
        }
        if (!(Verify.verifyPhoneNumber(phoneStr))) {
            showToast("手机号码不正确");
            return;
        }

        //校验验证码
        if (codeStr == null || codeStr.equals("")) {
            showToast("验证码不能为空");
            return;
        }

        //校验密码
        if (passwordStr == null || passwordStr.equals("")) {
            showToast("密码不能为空");
            return;
        }
        // Length must be 4 to 12 characters inclusive: "abc" is rejected, "abcd" passes, and a
        // 13-character password is rejected.
        if (passwordStr.length() < 4 || passwordStr.length() > 12) {
            showToast("密码长度请设置为4~12位");
            return;
        }

        if (confirmPasswordStr == null || confirmPasswordStr.equals("")) {
            showToast("确认密码不能为空");
            return;
        }

        if (passwordStr == null || !passwordStr.equals(confirmPasswordStr)) {
            showToast("两次密码输入不一致");
            return;
        }

        // The code is compared with the one generated locally in the get-code branch. If no code
        // was ever requested, code is null and this check fails.
        if (code == null || !code.equals(codeStr)) {
            showToast("验证码不正确");
            return;
        }

        // The phone and code are set together when a code is sent, so once the code check passes,
        // phone is non-null. If a code was sent to one number and the field now holds another,
        // registration is refused.
        if (!phone.equals(phoneStr)) {
            showToast("手机号码发生改变，请重新验证");
            return;
        }

        loadingDialog.show();
        isRegister = false;
    }

    private void sendCode() {
        // The SMS text embeds the locally generated code. The phone and code fields must already
        // be set before this is called.
        String msg = "【示例应用】您的验证码为" + code + "，请在5分钟内验证，感谢您使用我们的平台。";
        DataRequestSynchronization smsRequest = new DataRequestSynchronization(new Handler(), this);
        smsRequest.SMSAuthentication(phone, msg);
        ii("ytb:" + phone);
    }

    @Override
    public void onClick(View v) {
        String phoneStr;
        switch (v.getId()) {
            case R.id.register_text_agreement:
                Intent intent = new Intent(this, ShowTextActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;

            case R.id.register_text_agree_agreement:
                // Tapping the toggle flips acceptance and swaps text colours and checkbox icons to
                // match. Starting from true, the first tap turns it off.
                isAgree = !isAgree;
                if (isAgree) {
                    agreeTV.setTextColor(getResources().getColor(R.color.text1));
                    agreementTV.setTextColor(getResources().getColor(R.color.blue_1));
                    agreeTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_collect_sel, 0, 0, 0);
                } else {
                    agreeTV.setTextColor(getResources().getColor(R.color.text));
                    agreementTV.setTextColor(getResources().getColor(R.color.text));
                    agreeTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_collect_nor, 0, 0, 0);
                }
                break;

            case R.id.img_back_include_header:
                finishAnim();
                break;
            // The "登录" header action closes this screen the same way as the back button.
            case R.id.tv_rightview_include_header:
                finishAnim();
                break;
            case R.id.activity_register_btn_get_code:
                phoneStr = phoneET.getText().toString().trim();
                if (phoneStr == null || phoneStr.equals("")) {
                    showToast("手机号码不能为空");
                    break;
                }
                if (!(Verify.verifyPhoneNumber(phoneStr))) {
                    showToast("手机号码不正确");
                    break;
                }
                // A new code is only sent when the countdown is idle (time back at 60 and no tick
                // queued). Taps during the countdown do nothing. A later request replaces code, so
                // an earlier code no longer passes save.
                if (time == 60 && !handler.hasMessages(101)) {
                    phone = phoneStr;
                    code = Tool.getRandomNum(6);
                    sendCode();
                    showToast("短信已发送，请注意接收。");
                    handler.sendEmptyMessageDelayed(101, 1000);
                }
                break;
            case R.id.activity_register_btn_register:
                if (isRegister) {
                    save();
                }
                break;
        }
    }

    @Override
    public void onHandlerMessage(int msgId, Message msg) {
        if (msgId == 101) {
            String countdownText;
            // Each tick decrements first, so the button shows 59 one second after sending. Values
            // below 10 are padded, so 9 shows "09".
            time--;
            if (time < 10) {
                countdownText = "0" + time;
            } else {
                countdownText = time + "";
            }
            // When time reaches 0, no new tick is posted, the counter resets to 60 and the label
            // returns. The button therefore shows 59 down to 01 and is usable again after about 60
            // seconds.
            if (time != 0) {
                getCodeBtn.setText(countdownText);
                handler.sendEmptyMessageDelayed(101, 1000);
            } else {
                time = 60;
                getCodeBtn.setText("获取验证码");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
