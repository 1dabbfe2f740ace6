/*
 * Sends an interview invitation for a resume. The user picks a time in a date dialog and types an
 * address, and the send button checks both before posting a delivery record with status "2".
 * onCreate reads the name, positionname, resumeno and id extras before init binds the views and
 * setBar fills the title. A successful post closes the screen.
 */
package com.calravan.ytb.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogStringInfo;
import com.calravan.ytb.util.StringUtil;

public class InvitationActivity extends BaseFragmentActivity  implements View.OnClickListener{

	private String xianshi_type;
	private Dialog dialogVersion;
	private EditText dizhi;
	private TextView time;
	/**
	 * The id extra is sent as the position slot of the request after passing through
	 * StringUtil.nonEmpty.
	 */
	private String id;
	private String resumeno;
	private String positionname;
	private TextView fashong;
	private TextView time_text;
	private LinearLayout gettime;
	private LinearLayout linearLayout7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(initBar(R.layout.activity_invitation), params);
		xianshi_type=getIntent().getStringExtra("name");
		positionname=getIntent().getStringExtra("positionname");
		resumeno=getIntent().getStringExtra("resumeno");
		id=getIntent().getStringExtra("id");


		init();
		setBar();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	private void setBar(){
		infor.setText(xianshi_type);
		back.setVisibility(View.VISIBLE);
		right_tv.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackKey();
			}
		});
	}
	private void init() {
        dizhi = (EditText)findViewById(R.id.add_post_cards_text);
        fashong = (TextView)findViewById(R.id.event_tv);
        time_text = (TextView)findViewById(R.id.time_text);
        time = (TextView)findViewById(R.id.editText);
        linearLayout7 = (LinearLayout)findViewById(R.id.linearLayout7);
        fashong.setOnClickListener(this);
        linearLayout7.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()){


			case R.id.event_tv:
				// The time chosen in the dialog and the typed address are each checked in turn. A
				// failed check shows its own toast and returns before any request is made.
				if (time_text.getText().equals("")){
					showToast("面试时间不能为空...");
					return;
				}
				if (dizhi.getText().toString().equals("")){
					showToast("面试地址不能为空...");
					return;
				}
				gettoujianli();
				break;
			case R.id.linearLayout7:
				initReturnBack();
				break;
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	private void initReturnBack() {
		// The right button returns the picked value as info, which becomes the time text; the left
		// button only dismisses.
		dialogVersion = CustomDialog.getdatadialog(this,new DialogStringInfo() {
			@Override
			public void LeftBtnClick(View v) {
				dialogVersion.dismiss();
			}

			@Override
			public void RightBtnClick(View v, String info) {
				time_text.setText(info);
				dialogVersion.dismiss();
			}
		}, false, 0);
		dialogVersion.show();
	}

	/**
	 * Posts with the user's number, resumeno, the application's company, the position id,
	 * positionname and the user's account, plus status "2", the address and the time text. On
	 * success the server message is shown and the activity finishes; otherwise only the message is
	 * shown.
	 */
	public void gettoujianli () {
		InterFaceZhao.sedeliveryrecordlist(application.getPersonalInfo().getNo()
				,resumeno,application.getCompany(), StringUtil.nonEmpty(id)
				,positionname,application.getPersonalInfo().getH_account()
				,"2",String.valueOf(dizhi.getText()),String.valueOf(time_text.getText()),new QFHttpInterface.RequestDataCallBack() {

			@Override
			public void completeback(Base base, Exception e) {
				if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
					showToast(base.getMessage());
					finish();

				}else {
                    showToast(base.getMessage());
				}


			}
		});
	}
}
