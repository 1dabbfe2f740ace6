/*
 * Shows an introduction text passed in through the "jieshaotext" intent extra in an editable box
 * and hands the edited text back to the calling screen. onCreate builds the header bar, reads the
 * extra, then wires the header buttons and fills the edit box, so the extra is read before init()
 * puts it on screen. Tapping the right header text puts the box contents under "code" and sets the
 * result before finishing. The back button finishes without setting any result.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.util.StringUtil;

public class DoctorIntroduceActivity extends BaseActivity implements
        android.view.View.OnClickListener {
	private EditText fb_edittext;
	private static final int GO_LocationMessageActivity = 4444;

	private String jieshaotext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(initBar(R.layout.doctor_introduce), params);
		jieshaotext = StringUtil.nonEmpty(getIntent().getStringExtra(
				"jieshaotext"));
		initBtn();
		init();
	}

	private void initBtn() {
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		infor.setText("医生介绍");
		right_tv.setText("确定");
		right_tv.setOnClickListener(this);
	}

	private void init() {
		fb_edittext = (EditText) findViewById(R.id.fb_edittext);
		fb_edittext.setText(jieshaotext);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.img_back_include_header:
			finish();
			break;
		case R.id.tv_rightview_include_header:

			intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("code", fb_edittext.getText().toString());
			// The result code itself carries 4444 instead of RESULT_OK, so a caller has to compare
			// resultCode with this value to recognize the edited text.
			setResult(GO_LocationMessageActivity, intent);

			finish();
			break;
		default:
			break;
		}
	}

}
