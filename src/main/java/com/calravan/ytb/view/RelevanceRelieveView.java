/*
 * Shows a hospital bind or unbind form, chosen by the title passed in: unbind shows the account's
 * masked phone, and bind shows an editable phone field and a hospital picker row. Tapping the code
 * button makes a six-digit code, keeps it in code_number and starts a 60-second countdown on the
 * button, driven by message 101 through MyHandler. The picker row and getheaddata both check the
 * typed code against code_number. The picker opens RelatedHospitalActivity for a result, and
 * setyiyuandata writes a hospital name into the form.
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
import android.util.Log;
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
import com.calravan.ytb.activity.RelatedHospitalActivity;
import com.calravan.ytb.base.adapter.HotHospitalAdapter;
import com.calravan.ytb.util.MyHandler;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.util.Verify;

import java.util.ArrayList;
import java.util.List;

public class RelevanceRelieveView extends LinearLayout  implements View.OnClickListener,MyHandler.MyHandlerCallback{
	private View view;
	private RelativeLayout hot;
	private NoScrollGridView gridview;
	private HotHospitalAdapter adapter_gridview;

	private Context context;

	private LinearLayout select;
	protected int screenWidth;
	private final int index = 0;

	private final int count = 3;

	/**
	 * Never read in this class, so it stays empty.
	 */
	private final List modules = new ArrayList();

	private ImageView[] imgDots;
	private TextView cellphone;
	public EditText cellphone_edit;
	public EditText code;
	/**
	 * The code made on the last tap of the code button. It stays empty until then, so an empty
	 * entry can never match because the empty-input checks run first.
	 */
	public String code_number = "";
	/**
	 * Countdown seconds. A value of 60 means idle, and onClick sends a new code only when it is 60
	 * and no tick is queued.
	 */
	private int time = 60;
	private Button butt;
	private Handler handler;
	private TextView infirmary;
	private final List<Object> list = new ArrayList<Object>();
	public String tempfilename;
	public String title;
	/**
	 * Request code passed to startActivityForResult when opening the hospital picker.
	 */
	private final int go_relatedHospitalActivity = 1111;

	private GradientDrawable drawable;
	private YTBApplication application;


	/**
	 * Only the three-argument constructor with a name inflates the layout and calls initView.
	 * Views made through this constructor or the next have no children and no title, so onClick
	 * would fail on them.
	 */
	public RelevanceRelieveView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RelevanceRelieveView(Context context, int mode, YTBApplication application) {
		super(context);

	}

	public RelevanceRelieveView(Context context, YTBApplication application, String name) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.relevance_relieve, this);
		this.context = context;
		this.application = application;
		this.title = name;


		initView();
	}

	private void initView() {
		// The cast requires an Activity context, as do goActivity and the picker launch in
		// onClick.
		handler = new MyHandler((Activity) context, this);
		cellphone = (TextView) findViewById(R.id.activity_register_et_phone);
		cellphone_edit = (EditText) findViewById(R.id.activity_hospitalphone);
		code = (EditText) findViewById(R.id.activity_register_et_code);
		infirmary = (TextView) findViewById(R.id.activity_register_et_password);
		butt = (Button) findViewById(R.id.activity_register_btn_get_code);
		select = (LinearLayout) findViewById(R.id.xuanze_yiyuan);
		butt.setOnClickListener(this);
		// The unbind title hides the picker row and shows the stored number masked. For
		// "13812345678", substring(3, 7) is "1234", giving "138****5678".
		if (title.equals("解绑医院")) {
			select.setVisibility(View.GONE);
			cellphone.setText(application.getPersonalInfo().getNo().replace(application.getPersonalInfo().getNo().substring(3, 7), "****"));
			cellphone.setVisibility(View.VISIBLE);
			cellphone_edit.setVisibility(View.GONE);
		} else {
			select.setVisibility(View.VISIBLE);
			cellphone.setText(application.getPersonalInfo().getNo());
			cellphone.setVisibility(View.GONE);
			cellphone_edit.setVisibility(View.VISIBLE);
			select.setOnClickListener(this);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	protected void goActivity(Intent intent) {
		context.startActivity(intent);
		// 跳转效果
		((Activity) context).overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		String phno = cellphone_edit.getText().toString().trim();
		String code_edit = code.getText().toString().trim();
		switch (v.getId()) {
			case R.id.activity_register_btn_get_code:
				if (title.equals("解绑医院")) {
					// The unbind path checks the account's stored number, not the edit field. A
					// tap during the countdown, with time below 60 or a tick queued, does nothing
					// and shows no toast.
					if (time == 60 && !handler.hasMessages(101) && Verify.verifyPhoneNumber(application.getPersonalInfo().getNo())) {
						Toast.makeText(context, "短信已发送，请注意接收。", Toast.LENGTH_SHORT).show();
						code_number = Tool.getRandomNum(6);
						// Starts the countdown. onHandlerMessage then requeues message 101 every
						// second until time reaches 0.
						handler.sendEmptyMessageDelayed(101, 1000);
						// Uses the account number when getBackup5 is empty; otherwise it passes
						// getBackup5.
						if (StringUtil.checkNull(application.getPersonalInfo().getBackup5())) {
							save(2, application.getPersonalInfo().getNo());
						} else {
							save(2, application.getPersonalInfo().getBackup5());
						}
					} else if (time == 60 && !handler.hasMessages(101)) {
						Toast.makeText(context, "请输入正确的手机号！。", Toast.LENGTH_SHORT).show();
					}

				} else {
					if (time == 60 && !handler.hasMessages(101) && Verify.verifyPhoneNumber(phno)) {
						Toast.makeText(context, "短信已发送，请注意接收。", Toast.LENGTH_SHORT).show();
						code_number = Tool.getRandomNum(6);
						handler.sendEmptyMessageDelayed(101, 1000);
						save(1, phno);
					} else if (time == 60 && !handler.hasMessages(101)) {
						Toast.makeText(context, "请输入正确的手机号！。", Toast.LENGTH_SHORT).show();
					}

				}
				break;

			case R.id.xuanze_yiyuan:
				// Checks run in order: phone present, phone format, code present, code equal to
				// code_number. Only the first failure is shown, and only a full pass opens the
				// picker.
				if (phno == null || phno.equals("")) {
					Toast.makeText(context, "手机号不可为空", Toast.LENGTH_SHORT).show();
				} else if (!Verify.verifyPhoneNumber(phno)) {
					Toast.makeText(context, "手机号码不正确", Toast.LENGTH_SHORT).show();
				} else if (code_edit == null
						|| code_edit.equals("")) {
					Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
				} else if (!code_edit.equals(code_number)) {
					Toast.makeText(context, "验证码不正确", Toast.LENGTH_SHORT).show();
				} else {
					intent = new Intent();
					intent.setClass(context, RelatedHospitalActivity.class);
					intent.putExtra("name", "选择医院");
					// Sends the phone number read from the field again, trimmed the same way as
					// phno.
					intent.putExtra("phno", cellphone_edit.getText().toString().trim());
					((Activity) context).startActivityForResult(intent, go_relatedHospitalActivity);
				}
				break;
		}
	}

	/**
	 * Returns 0 when the code field is empty, 1 when it equals code_number, and -1 otherwise. It
	 * never checks the phone number.
	 */
	public int getheaddata() {
		Log.i("getheaddata","code = " + code.getText() + "code_number = " + code_number);
		String code_edit = code.getText().toString().trim();
		if (code_edit == null || code_edit.equals("")) {
			return 0;//请输入验证码
		} else if (code_number.equals(code.getText().toString().trim())) {
			return 1;//成功
		} else {
			return -1;//验证码错误
		}
	}

	public void setyiyuandata(String yiyuanname) {
		infirmary.setText(yiyuanname);
	}


	private void save(int type, String number) {
		// type 1 uses the "binding" map entry and any other type uses "unbundling". Each entry is
		// read only when the map, the entry and its string are all non-empty.
		String smsmessage = "【示例应用】您的验证码为" + code_number + "，请在5分钟内验证，感谢您使用我们的平台。";
		if (type == 1) {
			if (application.getMap() != null && application.getMap().get("binding") != null && !application.getMap().get("binding").toString().equals("")) {
				application.getMap().get("binding").toString().replace("codevalue", code_number);
			}
		} else {
			if (application.getMap() != null && application.getMap().get("unbundling") != null && !application.getMap().get("unbundling").toString().equals("")) {
				application.getMap().get("unbundling").toString().replace("codevalue", code_number);
			}
		}
	}

	@Override
	public void onHandlerMessage(int what, Message msg) {
		if (what == 101) {
			// Each tick takes one second off. Values below 10 get a leading zero, so 9 shows as
			// "09".
			time = time - 1;
			String text = time + "";
			if (time < 10) {
				text = "0" + time;
			}
			// At 0 the counter goes back to 60 and no further tick is queued, which lets the next
			// tap send again.
			if (time == 0) {
				time = 60;
				butt.setText("获取验证码");
			} else {
				butt.setText(text);
				handler.sendEmptyMessageDelayed(101, 1000);
			}
		}
	}
}
