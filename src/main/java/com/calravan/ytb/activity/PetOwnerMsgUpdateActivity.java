/*
 * Edit form for a pet owner's display name, phone and contact group. The fields start from the
 * "doctorMaster" extra, preferring petname and petphone over Formerly and Forphone when those are
 * non-empty. The group comes from a popup built on CommonModel.getInterview(), and the chosen
 * entry's id is written to pettype. Saving validates the input, changes the record and sends it
 * through CommunityApi. The reply arrives in onCompleteData as API 100028; on success it stores
 * the returned record in the local database and closes the screen.
 */
package com.calravan.ytb.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.CommonModel;
import com.calravan.ytb.model.CommonObject;
import com.calravan.ytb.model.DoctorMaster;
import com.calravan.ytb.net.api.CommunityApi;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.util.Verify;
import com.calravan.ytb.view.CommonPopWindow;

import java.util.List;

public class PetOwnerMsgUpdateActivity extends BaseActivity implements View.OnClickListener, CommonPopWindow.ICommonPopWindowCallBack{
	private DoctorMaster doctorMaster;
	
	private TextView groupTV;
	private EditText nameET;
	private EditText phoneET;
	private CommonPopWindow selectTypePopwin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		doctorMaster = (DoctorMaster) getIntent().getSerializableExtra("doctorMaster");
		addContentView(initBar(R.layout.activity_pet_owner_msg_update), params);
		setBar();
		init();
	}
	
	private void init() {
		nameET = (EditText) findViewById(R.id.update_owner_et_name);
		phoneET = (EditText) findViewById(R.id.update_owner_et_phone);
		groupTV = (TextView) findViewById(R.id.update_owner_tv_group);
		groupTV.setOnClickListener(this);
		if (doctorMaster.getPetname() != null && !doctorMaster.getPetname().equals("")) {
			nameET.setText(doctorMaster.getPetname());
		} else {
			nameET.setText(doctorMaster.getFormerly());
		}
		if (doctorMaster.getPetphone() != null && !doctorMaster.getPetphone().equals("")) {
			phoneET.setText(doctorMaster.getPetphone());
		} else {
			phoneET.setText(doctorMaster.getForphone());
		}
		// Pettype codes 0, 1 and 2 map to group labels; any other code leaves the label as the
		// layout set it.
		if (doctorMaster.getPettype().equals("0")) {
			groupTV.setText("最近联系人");
		} else if (doctorMaster.getPettype().equals("1")) {
			groupTV.setText("长期联系人");
		} else if (doctorMaster.getPettype().equals("2")) {
			groupTV.setText("其他");
		}
		
		// The popup and onCommonPopWindowItemClick both read CommonModel.getInterview(), so a
		// popup position indexes the same entry in both.
		selectTypePopwin = new CommonPopWindow(this, CommonModel.getInterview());
		selectTypePopwin.setCommonPopWindowCallBack(this);
		
	}
	
	private void setBar() {
		if (doctorMaster.getPetname() != null && !doctorMaster.getPetname().equals("")) {
			infor.setText(doctorMaster.getPetname());
		} else {
			infor.setText(doctorMaster.getFormerly());
		}
		right_tv.setText("保存");
		right_tv.setOnClickListener(this);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_owner_tv_group:
			selectTypePopwin.showPopWindow(groupTV);
			break;
		case R.id.img_back_include_header:
			finishAnim();
			break;
		// There is no break here, so control falls into default, which only breaks.
		case R.id.tv_rightview_include_header:
			save();
		default:
			break;
		}
	}
	
	private void save() {
		String name = nameET.getText().toString().trim();
		String phone = phoneET.getText().toString().trim();
		if (name == null || name.equals("")) {
			showToast("姓名不能为空");
		} else {
			// The empty case is caught above, so only the upper bound applies here: an
			// 11-character name is rejected and a 10-character name passes.
			if (name.length() > 10 || name.length() < 1) {
				showToast("姓名长度应在1-10之间");
			} else {
				if (phone == null || phone.equals("")) {
					showToast("电话不能为空");
				} else {
					// The number goes through when Verify.verifyPhoneNumber returns true.
					if (!Verify.verifyPhoneNumber(phone)) {
						showToast("电话号码格式不正确");
					} else {
						// The in-memory record is changed before the request is sent; the database
						// is written only after a successful reply.
						doctorMaster.setPetname(name);
						doctorMaster.setPetphone(phone);
						// Only start dates that contain "Date" are converted with
						// Tool.getMilliToDate22 before sending; other values are sent unchanged.
						if (doctorMaster.getStart_date() != null && !doctorMaster.getStart_date().equals("") && doctorMaster.getStart_date().contains("Date")) {
							doctorMaster.setStart_date(Tool.getMilliToDate22(doctorMaster.getStart_date()));
						}
						if (doctorMaster.getEnddate() != null && !doctorMaster.getEnddate().equals("") && doctorMaster.getEnddate().contains("Date")) {
							doctorMaster.setEnddate(Tool.getMilliToDate22(doctorMaster.getEnddate()));
						}
						loadingDialog.show();
						// The request runs asynchronously, and its result comes back through
						// onCompleteData with code 100028.
						new CommunityApi(new Handler(), PetOwnerMsgUpdateActivity.this).editmasterpetinfo(doctorMaster);
					}
				}
			}
		}
	}
	
	@Override
	public void onCommonPopWindowItemClick(int location) {
		selectTypePopwin.close();
		// The location indexes getInterview(): its id becomes the pettype and its title is shown
		// as the label.
		doctorMaster.setPettype(((CommonObject) CommonModel.getInterview().get(location)).getId());
		groupTV.setText(((CommonObject) CommonModel.getInterview().get(location)).getTitle());
	}

	@Override
	public void onDismiss() {
	}
	
	@Override
	public void onCompleteData(List<Object> listData, Base base,
			int whichAPI) {
		super.onCompleteData(listData, base, whichAPI);
		switch (whichAPI) {
		case 100028:
			closeLoadingDialog();
			if (base.getCode().equals("success")) {
				// Stores the record returned by the server; PetOwnerActivity reloads it from the
				// database in onResume.
				application.getDbHelper().updateDoctorMaster((DoctorMaster) listData.get(0));
				showToast("宠主信息修改成功");
				finishAnim();
			} else {
				showToast(base.getMessage());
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
	
}
