/*
 * Shows a group's introduction page in a QFWebView. The URL is built from the groupId intent extra
 * and the signed-in user's number. The back key steps through the web history before it closes the
 * screen.
 */
package com.calravan.ytb.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.calravan.ytb.QFView.QFWebView;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.net.MCBaseAPI;

public class GroupIntroduceActivity extends BaseActivity {
	
	private String groupId;
	private String userNo;
	private QFWebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(initBar(R.layout.activity_group_introduce_layout),params);
		// String.valueOf turns a missing groupId extra into the text "null" instead of failing,
		// but the extras bundle itself must be present.
		groupId = String.valueOf(getIntent().getExtras().get("groupId"));
		userNo = application.getPersonalInfo().getNo();
		init();
		initTop();
	}
	
	private void initTop(){
		infor.setText("群介绍");
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackKey();
			}
		});
		
	}
	
	private void init(){
		web =(QFWebView) findViewById(R.id.wv_details_content_layout);
		web.loadUrl(MCBaseAPI.IMG_URL+"/Consultation/GrupRsvAPP?No="+groupId+"&UserNo="+userNo);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the web view's history and closes the activity only when there is no
        // earlier page; the key is consumed in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (web.getWebView().canGoBack()) {
            	web.getWebView().goBack(); // goBack()表示返回WebView的上一页面   
            } else { 
            	finishAnim();
            }
            return true;   
        }   
        return super.onKeyDown(keyCode, event);    
    }  

}
