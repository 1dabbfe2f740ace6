/*
 * Lets the user set a start and end date for the owner held by PetOwnerActivity and send them to
 * the server. onResume copies the stored dates into the two fields. Tapping a field opens a date
 * dialog for it, and the icon beside each field clears it. save checks the pair, writes it onto
 * the shared DoctorMaster and calls CommunityApi. On success, onCompleteData stores the returned
 * owner in the local database.
 */
package com.calravan.ytb.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.activity.PetOwnerActivity;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.DoctorMaster;
import com.calravan.ytb.net.api.CommunityApi;
import com.calravan.ytb.util.Tool;

import java.util.List;

/**
 * 宠主服务
 */
public class PetOwnerServiceFragement extends BaseFragment implements View.OnClickListener{
	
	private TextView startTimeTV;
	private TextView endTimeTV;
	private TextView addTV;
	private ImageView stiv;
	private ImageView etiv;
	private View view;
	/**
	 * This field is assigned only in onResume, so save depends on onResume having run first.
	 */
	private DoctorMaster doctorMaster;
	@Override
	public View onCreateView (LayoutInflater inflater , ViewGroup container,Bundle savedInstanceState){
		view = inflater.inflate(R.layout.fragement_pet_owner_service, null);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}
	
	
	@Override
	public void onResume(){
		super.onResume();
		
		doctorMaster = ((PetOwnerActivity)getActivity()).getDoctorMaster();
		
		// A field is filled only when the stored date is non-empty. Otherwise it keeps its
		// existing text.
		if (doctorMaster.getStart_date() != null && !doctorMaster.getStart_date().equals("")) {
			startTimeTV.setText(Tool.getMilliToDate(doctorMaster.getStart_date()));
		}
		if (doctorMaster.getEnddate() != null && !doctorMaster.getEnddate().equals("")) {
			endTimeTV.setText(Tool.getMilliToDate(doctorMaster.getEnddate()));
		}
		
	}
	
	private void init() {
		startTimeTV = (TextView) view.findViewById(R.id.pos_tv_st);
		endTimeTV = (TextView)view.findViewById(R.id.pos_tv_et);
		addTV = (TextView)view.findViewById(R.id.pos_tv_add);
		startTimeTV.setOnClickListener(this);
		endTimeTV.setOnClickListener(this);
		addTV.setOnClickListener(this);
		stiv = (ImageView) view.findViewById(R.id.pos_iv_st);
		etiv = (ImageView) view.findViewById(R.id.pos_iv_et);
		stiv.setOnClickListener(this);
		etiv.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pos_tv_st:
			// The field itself is handed to Tool.selectDateDialog along with the activity.
			Tool.selectDateDialog(getActivity(), startTimeTV);
			break;
		case R.id.pos_iv_st:
			startTimeTV.setText("");
			break;
		case R.id.pos_tv_et:
			Tool.selectDateDialog(getActivity(), endTimeTV);
			break;
		case R.id.pos_iv_et:
			endTimeTV.setText("");
			break;
		case R.id.pos_tv_add:
			save();
			break;

		default:
			break;
		}
	}
	
	private void save() {
		String startTime = startTimeTV.getText().toString().trim();
		String endTime = endTimeTV.getText().toString().trim();
		if (startTime == null || startTime.equals("")) {
			showToast("开始时间不能为空");
			return;
		}
		if (endTime == null || endTime.equals("")) {
			showToast("结束时间不能为空");
			return;
		}
		// Slashes are turned into dashes so that text in either form is parsed with the yyyy-MM-dd
		// pattern.
		long st = Tool.getMyTime1("yyyy-MM-dd", startTime.replace("/", "-"));
		long et = Tool.getMyTime1("yyyy-MM-dd", endTime.replace("/", "-"));
		// Only a start strictly after the end is rejected. A range that begins and ends on the
		// same day passes.
		if (st > et) {
			showToast("请填写正确的日期空间");
			return;
		}

		// The entered text, not the parsed millisecond values, is stored on the owner object the
		// host shares before the request is sent.
		doctorMaster.setStart_date(startTime);
		doctorMaster.setEnddate(endTime);
		
		loadingDialog.show();
		new CommunityApi(new Handler(), this).editmasterpetinfo(doctorMaster);
	}
	
	@Override
	public void onCompleteData(List<Object> listData, Base base, int whichAPI) {
		super.onCompleteData(listData, base, whichAPI);
		switch (whichAPI) {
		case 100028:
			closeLoadingDialog();
			if(base.getCode().equals("success")){
				// The first returned item replaces the owner's local database record.
				application.getDbHelper().updateDoctorMaster((DoctorMaster)listData.get(0));
				showToast("咨询时间设定成功");
			}else{
				showToast(base.getMessage());
			}
			break;

		default:
			break;
		}
	}
}
