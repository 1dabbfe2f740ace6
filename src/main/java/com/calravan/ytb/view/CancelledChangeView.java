/*
 * Form for cancelling an account or changing the bound phone number, chosen by whether title
 * equals "注销账号". Tapping the code button generates a code locally with Tool.getRandomNum(6), texts
 * it to the current phone (cancel mode) or the new number (change mode), and starts a 60-second
 * countdown driven by message 101. The caller then reads the fields through the getters and checks
 * the entered code with getheaddata. Only the constructor that takes a title inflates the layout;
 * the others leave every view field null.
 */
package com.calravan.ytb.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.base.adapter.HotHospitalAdapter;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.util.MyHandler;
import com.calravan.ytb.util.Tool;

import java.util.ArrayList;
import java.util.List;

public class CancelledChangeView extends LinearLayout implements View.OnClickListener, MyHandler.MyHandlerCallback {

    public CancelledChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Context context;
    private YTBApplication application;
    private TextView infirmary;
    public EditText code;
    public EditText cellphone_edit;
    public EditText shengfenzhonghaoED;
    public EditText newnumber;
    /**
     * Holds the last code sent; it stays empty until the first send, and getheaddata compares the
     * input against it.
     */
    public String code_number = "";
    public String tempfilename;
    private Button butt;
    private TextView cellphone;
    /**
     * Countdown seconds; a value of 60 also means idle, which onClick requires before sending a
     * new code.
     */
    private int time = 60;  //倒计时
    private ImageView[] imgDots;//点点
    private int index = 0;//当前第几个点
    private int count = 3;
    private RelativeLayout hot;
    private GradientDrawable drawable;
    private LinearLayout select;
    private LinearLayout newphone;
    private LinearLayout shengfenzhonghao;
    public String title;

    private List modules = new ArrayList<>();
    private List<Object> list = new ArrayList<Object>();

    public CancelledChangeView(Context context, int screenWidth, YTBApplication application) {
        super(context);
    }

    public CancelledChangeView(Context context, YTBApplication application, String title) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.relevance_relieve, this);
        this.context = context;
        this.application = application;
        this.title = title;
        initView();
    }

    private NoScrollGridView gridview;
    private HotHospitalAdapter adapter_gridview;

    private void initView() {
        // context must be an Activity for MyHandler; this handler also drives the countdown.
        handler = new MyHandler((Activity) context, this);
        cellphone = (TextView) findViewById(R.id.activity_register_et_phone);
        cellphone_edit = (EditText) findViewById(R.id.activity_hospitalphone);
        // These lookups cast to MyEditTextName, so the layout must use that type for these ids.
        newnumber = (MyEditTextName) findViewById(R.id.activity_hospitalphonebnew);
        code = (MyEditTextName) findViewById(R.id.activity_register_et_code);
        shengfenzhonghaoED = (MyEditTextName) findViewById(R.id.shengfenzhonghao_ed);
        infirmary = (TextView) findViewById(R.id.activity_register_et_password);
        butt = (Button) findViewById(R.id.activity_register_btn_get_code);
        select = (LinearLayout) findViewById(R.id.xuanze_yiyuan);
        shengfenzhonghao = (LinearLayout) findViewById(R.id.shengfenzhonghao);

        select.setVisibility(GONE);
        newphone = (LinearLayout) findViewById(R.id.newphone);
        cellphone_edit.setVisibility(GONE);

        butt.setOnClickListener(this);
//		 	注销账号
        if (title.equals("注销账号")) {
            cellphone.setText(application.getPersonalInfo().getPhone());
            cellphone.setVisibility(View.VISIBLE);
            newphone.setVisibility(View.GONE);
        } else {
            newphone.setVisibility(View.VISIBLE);
            cellphone.setText(application.getPersonalInfo().getPhone());
            cellphone.setVisibility(View.VISIBLE);
            shengfenzhonghao.setVisibility(View.VISIBLE);
        }
    }

    protected int screenWidth;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * 页面跳转
     *
     * @param intent 待跳转页的intent
     */
    protected void goActivity(Intent intent) {
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public void onClick(View v) {
        String phoneNum = "";
        String codeNum = "";
//		 	注销账号
        if (title.equals("注销账号")) {
            phoneNum = cellphone.getText().toString().trim();
        } else {
            phoneNum = newnumber.getText().toString().trim();
        }

        codeNum = code.getText().toString().trim();
        switch (v.getId()) {
            case R.id.activity_register_btn_get_code: //点击发送验证码

                // Sends only when idle, meaning time is back at 60 and no tick is pending, so taps
                // during the countdown are ignored.
                if (time == 60 && !handler.hasMessages(101)) {
                    Toast.makeText(context, "短信已发送，请注意接收。", Toast.LENGTH_SHORT).show();
                    code_number = Tool.getRandomNum(6);
                    handler.sendEmptyMessageDelayed(101, 1000);
                    // Always type 1 here, so the binding template is the one used.
                    save(1, phoneNum);

                }
                break;
        }
    }

    public int getheaddata() {
        String enteredCode = code.getText().toString().trim();
        // Returns 0 for empty input, 1 for a match and -1 otherwise; before any send code_number
        // is empty, so any typed text yields -1.
        if (enteredCode == null || enteredCode.equals("")) {
            return 0;
        } else {
            if (code_number.equals(code.getText().toString().trim())) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    public String getCode() {
        return code.getText().toString().trim();
    }

    public String getnewphone() {
        return newnumber.getText().toString().trim();
    }

    public String getshenfenzhenghao() {
        return shengfenzhonghaoED.getText().toString().trim();
    }

    public void setyiyuandata(String data) {
        infirmary.setText(data);
    }

    /**
     * 发送验证码
     */
    private void save(int type, String userName) {
        String[] smsText = {"【示例应用】您的验证码为" + code_number + "，请在5分钟内验证，感谢您使用我们的平台。"};
        // 有短信模板时用模板替换默认内容
        if (type == 1) {
            // A non-empty server template replaces the default text, with every literal codevalue
            // swapped for the code; a missing or empty template keeps the default.
            if (application.getMap() != null && application.getMap().get("binding") != null && !application.getMap().get("binding").toString().equals("")) {

                smsText[0] = application.getMap().get("binding").toString().replace("codevalue", code_number);
            }
        } else {
            if (application.getMap() != null && application.getMap().get("unbundling") != null && !application.getMap().get("unbundling").toString().equals("")) {

                smsText[0] = application.getMap().get("unbundling").toString().replace("codevalue", code_number);
            }
        }
        // A fresh Handler is passed, and nothing here reads the result of the request.
        DataRequestSynchronization dataRequestSynchronization = new DataRequestSynchronization(new Handler(), context);
        dataRequestSynchronization.SMSAuthentication(userName, smsText[0]);
    }

    private int go_relatedHospitalActivity = 1111;
    private Handler handler;

    @Override
    public void onHandlerMessage(int what, Message msg) {
        switch (what) {

            case 101:
                // Each tick decrements before display, so the first label, after one second, is
                // 59; values below 10 are zero-padded, e.g. 9 shows as 09.
                time--;
                String newReciprocal = "";
                if (time < 10) {
                    newReciprocal = "0" + time;
                } else {
                    newReciprocal = time + "";
                }
                if (time != 0) {
                    butt.setText(newReciprocal);
                    handler.sendEmptyMessageDelayed(101, 1000);
                } else {
                    time = 60;
                    butt.setText("获取验证码");
                }
                break;


        }
    }
}
