/*
 * Lets the logged-in user replace their phone number by requesting an SMS verification code for a
 * new number and then submitting the number with that code. The code button starts a countdown
 * through the handler, which reposts message 101 once a second until time returns to 60. The
 * fields time and codeSending together block a second code request while one is pending or
 * counting down. Saving checks both fields, keeps the save button loading during the request and
 * calls LoginUserManage.userLogout when the server reports success.
 */
package com.calravan.ytb.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.MyHandler;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.view.MyEditTextName;

public class ChangePhoneA extends BaseActivity implements View.OnClickListener {

    private final static int SELECT_HOSPITAL = 100000;
    private TextView phoneTV;
    private MyEditTextName newPhoneET, codeET;
    private Button codeBtn;
    private QFLoadBtn saveBtn;
    /**
     * Seconds left on the code button; 60 also marks the idle state, and onClick only sends a
     * request when time is 60.
     */
    private int time = 60;
    /** True from a code request until its countdown ends or the request fails. */
    private boolean codeSending;
    private Handler handler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initNavBar(R.layout.a_change_phone), params);
        getTitleTV().setText("更换手机号");
        initView();
    }

    private void initView(){
        // Each message 101 lowers the countdown by one and schedules the next tick a second later.
        // From 60 the first tick shows 59, and single digits are zero-padded, so 9 shows as 09.
        // The tick that reaches 0 does not reschedule: it resets time to 60, clears codeSending
        // and restores the button label.
        handler = new MyHandler(this, new MyHandler.MyHandlerCallback() {
            @Override
            public void onHandlerMessage(int what, Message msg) {
                if (what == 101) {
                    time--;
                    String times = time >= 10 ? String.valueOf(time) : "0" + time;
                    if (time != 0) {
                        codeBtn.setText(times);
                        handler.sendEmptyMessageDelayed(101, 1000);
                    } else {
                        time = 60;
                        codeSending = false;
                        codeBtn.setText("获取验证码");
                    }
                }
            }
        });

        phoneTV = (TextView) findViewById(R.id.phone_tv);
        // Shows the number stored for the logged-in user, read once when the screen is built.
        phoneTV.setText(LoginUserManage.getInstance().getPersonalUserInfo().getPhone());
        newPhoneET = (MyEditTextName) findViewById(R.id.new_phone_et);
        codeET = (MyEditTextName) findViewById(R.id.code_et);
        codeBtn = (Button) findViewById(R.id.code_btn);
        codeBtn.setOnClickListener(this);
        saveBtn = (QFLoadBtn) findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.code_btn:
                String phone = newPhoneET.getText().toString().trim();
                if (phone.equals("")) {
                    showToast("手机号码不能为空");
                    return;
                }
                if (!StringUtil.checkPhone(phone)) {
                    showToast("手机号码不正确");
                    return;
                }
                // Both conditions must hold, so taps during the request or the countdown send
                // nothing. codeSending is set before the call, so a tap that arrives before the
                // callback is also ignored.
                if(time == 60 && !codeSending){
                    codeSending = true;
                    InterFace.senderShortMessageCode(5,"86",phone, new QFHttpInterface.RequestDataCallBack() {
                        @Override
                        public void completeback(Base base, Exception e) {
                            // Success posts the first tick one second later, which starts the
                            // countdown. Failure clears codeSending so the user can tap again, and
                            // the server message is shown.
                            if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                                handler.sendEmptyMessageDelayed(101, 1000);
                            } else {
                                codeSending = false;
                                showToast(base.getMessage());
                            }
                        }
                    });
                }
                break;
            case R.id.save_btn:
                // This path reads both fields as typed and checks neither time nor codeSending, so
                // it runs whether or not a code was requested on this screen.
                String newPhone = newPhoneET.getText().toString();
                String code = codeET.getText().toString();
                if(StringUtil.checkNull(newPhone)){
                    showToast("手机号码不能为空");
                    return;
                }
                if(!StringUtil.checkPhone(newPhone)){
                    showToast("手机号码不正确");
                    return;
                }
                if(StringUtil.checkNull(code)){
                    showToast("验证码不能为空");
                    return;
                }
                // The button stays in its loading state until the callback, which stops it for
                // every result.
                saveBtn.startLoading();
                InterFace.updateUserPhone(newPhone, code, new QFHttpInterface.RequestDataCallBack() {
                    @Override
                    public void completeback(Base base, Exception e) {
                        saveBtn.stopLoading();
                        // Only a success code leads to userLogout; any other code shows the server
                        // message and leaves the form unchanged.
                        if(InterFace.SUCCESS.equals(base.getCode())){
                            LoginUserManage.userLogout();
                        } else {
                            showToast(base.getMessage());
                        }
                    }
                });
                break;
        }
    }
}
