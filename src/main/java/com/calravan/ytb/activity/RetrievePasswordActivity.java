/*
 * Resets an account password by SMS verification. Requesting a code stores the trimmed number in
 * phone and starts a 60-second countdown on the button. save then checks the form, requires the
 * number typed now to equal phone, hides the keyboard and submits the MD5 of the new password with
 * the code. A success code with a Map result closes the screen; any other response shows the
 * server's message.
 */
package com.calravan.ytb.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFSendCodeBtn;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.view.SelectGlobalRoaming;

import java.util.Map;

/**
 * 类名字：RetrievePasswordActivity
 * 类描述：找回密码
 */
public class RetrievePasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText mobleET, codeET, passwordET1, passwordET2;
    private QFSendCodeBtn sendCodeBtn;
    private TextView areaCodeTV;
    /**
     * Default area code; it sets the minimum number length for enabling the send button and goes
     * with the code request. The picker replaces it.
     */
    private String areaCodeStr = "86";
    /**
     * Set only when a code is requested; save compares against it so the code is used with the
     * number it was sent to.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initNavBar(R.layout.activity_retrieve_password), params);
        init();
    }


    private void init() {
        getTitleTV().setText("找回密码");
        areaCodeTV = findViewById(R.id.area_code_tv);
        areaCodeTV.setOnClickListener(this);
        areaCodeTV.setText("+" + areaCodeStr);

        mobleET = findViewById(R.id.moble_et);
        mobleET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // With "86" the send button enables at 11 characters, with any other area code at
                // 6. The check runs only on text changes, so picking a new area code does not
                // re-evaluate it until the number is edited.
                int min = "86".equals(areaCodeStr) ? 11 : 6;
                sendCodeBtn.isEnabled(mobleET.getText().toString().trim().length() >= min);
            }
        });
        codeET = findViewById(R.id.code_et);
        passwordET1 = findViewById(R.id.password1_et);
        passwordET2 = findViewById(R.id.password2_et);

        sendCodeBtn = (QFSendCodeBtn) findViewById(R.id.send_code_btn);
        sendCodeBtn.setOnClickListener(this);
        sendCodeBtn.setText("发送验证码");
        sendCodeBtn.setBackgroundResource(R.drawable.r_15_gray_bg, R.drawable.r_15_head_blue_bg);
        sendCodeBtn.setTitleColoe(R.color.text1, R.color.white);
        // Starts disabled; only the watcher above enables it once enough characters are typed.
        sendCodeBtn.isEnabled(false);

        findViewById(R.id.btn_submit_retrieve_passwork).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back_include_header:
                finishAnim();
                break;

            case R.id.area_code_tv:
                // The picker's callback updates both the stored code and its "+" label.
                SelectGlobalRoaming.showData(this, areaCodeStr, new SelectGlobalRoaming.OnSelectListener() {
                    @Override
                    public void onSelected(String areaCode) {
                        areaCodeStr = areaCode;
                        areaCodeTV.setText("+" + areaCodeStr);
                    }
                });
                break;

            case R.id.btn_submit_retrieve_passwork:
                save();
                break;

            case R.id.send_code_btn:// 发送验证码
                phone = mobleET.getText().toString().trim();
                if (StringUtil.checkNull(phone)) {
                    showToast("手机号码不能为空");
                    return;
                }
                sendCodeBtn.setText("发送验证码");
                // The countdown starts before the request and runs regardless of its outcome,
                // since the call passes a null callback.
                sendCodeBtn.startCountDown(60);
                InterFace.senderShortMessageCode(3, areaCodeStr, phone, null);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void save() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when a focused view with a window token exists, so
        // getCurrentFocus returning null cannot throw here.
        if (inputMethodManager.isActive() && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(RetrievePasswordActivity.this.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // These fields are read untrimmed, unlike phone, which was trimmed when the code was sent.
        final String mobile = mobleET.getText().toString(), code = codeET.getText().toString(), password1 = passwordET1.getText().toString(), password2 = passwordET2.getText().toString();
        if (StringUtil.checkNull(mobile)) {
            showToast("手机号码不能为空");
            return;
        }
        if (StringUtil.checkNull(code)) {
            showToast("验证码不能为空");
            return;
        }
        // Only the first password is checked against the format rule; the second merely has to
        // equal it.
        if (!StringUtil.checkPassword(password1)) {
            showToast("密码至少包含数字和英文字母，长度6~20");
            return;
        }

        if (!password1.equals(password2)) {
            showToast("两次密码输入不一致");
            return;
        }
        // Empty when no code has been requested since the screen opened.
        if (StringUtil.checkNull(phone)) {
            showToast("请重新获取验证码");
            return;
        }
        if (!phone.equals(mobile)) {
            showToast("手机号码发生改变，请重新验证");
            return;
        }

        loadingDialog.show();
        // The server receives the MD5 hash of the new password, never the plain text.
        InterFace.updateUserPwassword(mobile, StringUtil.md5String(password1), code, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                closeLoadingDialog();
                // Success needs both the success code and a Map result; a success code with any
                // other result falls through to showing the server message.
                if (InterFace.SUCCESS.equals(base.getCode())) {
                    if (base.getResult() != null && base.getResult() instanceof Map) {
                        showToast("密码修改成功");
                        finishAnim();
                        return;
                    }
                }
                showToast(base.getMessage());
            }
        });
    }

}
