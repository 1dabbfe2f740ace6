/*
 * Lets a doctor invite a pet owner either through a QR image fetched from the server or through an
 * SMS link sent to a phone number. onCreate builds the QR request url from the "no" extra and
 * creates the handler before starting the background thread, which runs a blocking HTTP GET and
 * posts the body as message 111. The handler cuts the image path out of the body, keeps it in
 * imgUrl for sharing and loads it into the QR ImageView. A text button switches between the QR
 * layout and the SMS layout.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.activity.utilac.ShareActivity;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.CommunityApi;
import com.calravan.ytb.util.Verify;
import com.squareup.picasso.Picasso;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 
 * 添加宠主
 * */
public class FindMeActivity extends BaseActivity implements View.OnClickListener {

	private EditText editText;
	private Button send;
	private ImageView personalImg, erImg;
	private TextView nameTV, typeTV, hospitalTV, numTV, sendMsgTV;
	private String url;
	private Handler handler;
	/**
	 * One instance that onCreate starts once; a Thread cannot be started a second time.
	 */
	private myThread thread = new myThread();
	private String no;
	/**
	 * True while the QR layout is visible; setBtn flips it.
	 */
	private boolean showingQrCode = true;
	/**
	 * Null until the handler has parsed a reply, so a share before that sends null for both link
	 * and image.
	 */
	private String imgUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		no = getIntent().getStringExtra("no");
		url = MCBaseAPI.WEIXIN_IMG_UPLOAD + "/index.php/wechat/qr/" + no;

		addContentView(initBar(R.layout.activity_find_me), params);
		// Must run before thread.start, because visitiWifi posts its result through this handler.
		visitInternet();
		setBar();
		init();

		thread.start();

	}

	private void init() {
		editText = (EditText) findViewById(R.id.find_me_edt);
		personalImg = (ImageView) findViewById(R.id.find_me_img);
		erImg = (ImageView) findViewById(R.id.find_me_img_er);
		nameTV = (TextView) findViewById(R.id.item_mi_tv_name);
		typeTV = (TextView) findViewById(R.id.find_me_tv_type);
		hospitalTV = (TextView) findViewById(R.id.find_me_tv_hospital);
		numTV = (TextView) findViewById(R.id.find_me_tv_num);

		sendMsgTV = (TextView) findViewById(R.id.find_me_tv_send_msg);
		sendMsgTV.setOnClickListener(this);
		send = (Button) findViewById(R.id.find_me_btn);
		send.setOnClickListener(this);

		Picasso.with(this).load(MCBaseAPI.API_SERVER_ROOT + application.getPersonalInfo().getHeadPortrait())
				.resize((int) (180 * Config.DENSITY), (int) (180 * Config.DENSITY)).centerCrop().into(personalImg);
		nameTV.setText(application.getPersonalInfo().getName());
		typeTV.setText(application.getPersonalInfo().getDoctorTitle());
		hospitalTV.setText(application.getPersonalInfo().getInaugurationHospital());
		numTV.setText("我的医生号：" + application.getPersonalInfo().getID());

	}

	private void setBar() {
		back.setVisibility(View.VISIBLE);
		infor.setText("添加宠主");
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_me_btn:
			String phone = editText.getText().toString().trim();
			if (phone != null && !phone.equals("")) {
				// When the phone number fails verification, this method shows nothing and the
				// screen stays open.
				if (Verify.verifyPhoneNumber(phone)) {
					new CommunityApi(new Handler(), FindMeActivity.this).sendMsg("【宠医客】" + "宠医客-宠物医生最好用的行医助手.添加宠物医生:"
							+ MCBaseAPI.API_SERVER_ROOT + "/Consultation/Pettext?ID=" + application.getPersonalInfo().getID()
							+ "&UserNo=" + application.getPersonalInfo().getNo(), phone);
					// The toast and finish follow right after the request is issued, without
					// waiting for any reply.
					showToast("短信已发送");
					finishAnim();
				}
			} else {
				showToast("手机号不能为空");
			}

			break;
		case R.id.find_me_tv_send_msg:
			setBtn();
			break;
		case R.id.img_back_include_header:
			finishAnim();
			break;
		case R.id.img_rightview_include_header:
			Intent intent = new Intent(this, ShareActivity.class);
			intent.putExtra("title", "我在宠医客");
			intent.putExtra("des", "这是我的二维码链接，打开扫描我添加我");
			intent.putExtra("url", imgUrl);
			intent.putExtra("imgUrl", imgUrl);
			startActivity(intent);
			break;
		}
	}

	/**
	 * The label always names the mode the user can switch to, not the one being shown.
	 */
	private void setBtn() {
		showingQrCode = !showingQrCode;
		if (showingQrCode) {
			sendMsgTV.setText("短信邀请");
			findViewById(R.id.find_me_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.find_me_layout1).setVisibility(View.GONE);
		} else {
			sendMsgTV.setText("二维码添加");
			findViewById(R.id.find_me_layout).setVisibility(View.GONE);
			findViewById(R.id.find_me_layout1).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs on myThread; a non-200 status sends no message, and any exception is caught and handed
	 * to ee, so in both cases no QR image appears.
	 */
	private void visitiWifi() {
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				ii("---------------wifi result:" + result);
				Message msg = new Message();
				msg.what = 111;
				Bundle bundle = new Bundle();
				bundle.putString("result", result);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			ee("--------------------------------MainActivity e:" + e.getMessage());
		}
	}

	private void visitInternet() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 111) {
					Bundle b = msg.getData();
					String result = b.getString("result");
					b.getString("types");
					// the image path sits between "url":" and the first comma of the response
					int urlStart = result.indexOf("url") + 6;
					int urlEnd = result.indexOf(",") - 1;
					// Returns when "url" is absent or when the first comma comes before the value
					// start, which avoids an invalid substring range.
					if (result.indexOf("url") < 0 || urlEnd < urlStart) {
						return;
					}
					String imgStr = result.substring(urlStart, urlEnd);
					String  img = imgStr.replace("\\", "/").replace("//", "/");
					ii("-----------------" + img);
					imgUrl = img;
					Picasso.with(FindMeActivity.this).load(img).into(erImg);
				}
			}
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Moves the blocking HTTP request in visitiWifi off the main thread.
	 */
	class myThread extends Thread {
		@Override
		public void run() {
			super.run();
			visitiWifi();
		}

	}
}
