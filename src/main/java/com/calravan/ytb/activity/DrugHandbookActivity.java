/*
 * Shows the drug handbook screen: a back button, a search box and a DrugHandbookLetterFragment in
 * the content area. It also logs one operation event for the current user on each creation. A
 * search with non-empty text opens ListSearchActivity with this class name, an empty id and the
 * keyword, then clears the box. Both server callbacks are empty, so the log request's reply is not
 * used.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.List;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.fragment.DrugHandbookLetterFragment;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.SNRequestDataListener;
import com.calravan.ytb.net.api.CommunityApi;

public class DrugHandbookActivity extends BaseFragmentActivity implements
		View.OnClickListener, SNRequestDataListener {

	private ImageView back, search;
	private EditText et_search;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drug_handbook_layout);
		init();
		// Runs on every onCreate, including recreation after a configuration change, so one event
		// is logged each time.
		new CommunityApi(new Handler(), this).insertoperationlog("A0025", application.getPersonalInfo().getNo());
	}

	private void init() {
		back = (ImageView) findViewById(R.id.img_back_activity_drug_handbook_layout);
		search = (ImageView) findViewById(R.id.img_search_activity_drug_handbook_layout);
		et_search = (EditText) findViewById(R.id.et_seacrh_activity_drug_handbook_layout);
		back.setOnClickListener(this);
		search.setOnClickListener(this);
		// The fragment is added on first creation only; after recreation it is restored.
		if (getSupportFragmentManager().findFragmentById(R.id.Fragmentlayout_activity_drug_handbook_layout) == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.Fragmentlayout_activity_drug_handbook_layout, new DrugHandbookLetterFragment()).commit();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_back_activity_drug_handbook_layout:
				finish();
				break;
			case R.id.img_search_activity_drug_handbook_layout:
				// Empty text does nothing, but text of only spaces still counts as a keyword
				// because it is not trimmed.
				if (et_search.getText() != null && et_search.getText().toString().length() > 0) {
					Intent intent = new Intent();
					intent.putExtra("className", getClass().getName());
					intent.putExtra("id","");
					intent.putExtra("keyWord", et_search.getText().toString());
					intent.setClass(this, ListSearchActivity.class);
					goActivity(intent);
					et_search.setText("");
				}
				break;
			default:
				break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCompleteData(List<Object> listData, Base base, int whichAPI) {
	}

	@Override
	public void onError(Exception e, int whichAPI) {
	}

}
