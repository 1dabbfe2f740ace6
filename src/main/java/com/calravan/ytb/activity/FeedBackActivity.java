/*
 * Collects free-text feedback and sends it to the server. Tapping fb_tv reads the edit text and
 * rejects an empty entry with a toast. Otherwise it shows the loading dialog and posts the text
 * through InterFaceZhao, and the reply's message is toasted when the request completes.
 */
package com.calravan.ytb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.InterFaceZhao;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener{
	private EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(initBar(R.layout.activity_feed_back),params);
		setBar();
		init();
	}
	
	private void setBar() {
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		infor.setText("用户反馈");
	}
	private void init() {
		findViewById(R.id.fb_tv).setOnClickListener(this);
		editText = (EditText) findViewById(R.id.fb_edittext);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fb_tv:
			save();
			break;
		// The back case falls through into default, which only breaks, so the click ends after
		// finishAnim.
		case R.id.img_back_include_header:
			finishAnim();
		default:
			break;
		}
	}
	private void save() {
		String opinion = editText.getText().toString();
		if(opinion == null || opinion.equals("") ){
			showToast("内容不能为空");
			return;
		}
		insertFeedBack(opinion);
	}
	private void insertFeedBack(String opinion) {
		loadingDialog.show();
		InterFaceZhao.insertFeedBack(opinion, new QFHttpInterface.RequestDataCallBack() {
			@Override
			public void completeback(Base base, Exception ioException) {
				showToast(base.getMessage());
				// Closing the dialog in the callback pairs with the show in insertFeedBack, so
				// each request clears the dialog it opened.
				closeLoadingDialog();
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
