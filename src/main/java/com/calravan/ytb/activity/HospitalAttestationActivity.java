/*
 * Collects a hospital's certification details and one business-license photo, then submits them
 * for review. Header view fields supply the phone number, verification code, legal person, license
 * number and validity period when the button is pressed; the hospital number is filled in later,
 * either by a lookup from a returned code or by a selection picked up in onResume. Photos come
 * from the camera through a crop screen, or from a picker under request 4353. Each path is
 * downscaled for preview and recompressed into a timestamped file whose path replaces the one in
 * photoPath. The submit callback stores the returned status in Utility.H_statu and closes the
 * screen.
 */
package com.calravan.ytb.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.utilac.ImageCropActivity;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.customView.pickPhoto.utils.Utility;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.Hospital;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.FileUtils;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.util.Verify;
import com.calravan.ytb.view.hospitalfinallyView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HospitalAttestationActivity extends BaseActivity implements
		View.OnClickListener {

	private QFLoadBtn button;
	private hospitalfinallyView hospital;
	private CommonObjectAdapter adapter;
	private ArrayList arrayList = new ArrayList();
	private Handler handler;
	private int time = 60;

	private long exitTime;

	private Hospital hospital_data;// 医院信息
	private Hospital hospital_one;

	private String hospital_no = "";// 医院编号
	private String phone_number = "";// 手机号
	private String code = "";// 手机验证码
	private String legal_person = "";// 法人姓名
	private String business_license = "";// 营业执照号
	private String data_validity = "";// 资质证明有效期
	private String code_man = "";
	/**
	 * Read from the header view each time the button is pressed; false blocks submission.
	 */
	private boolean is_yanzhenma = true;// 手机验证码是否填写正确
	private String hospital_name = "";

	/**
	 * Holds at most one entry, because each new photo clears the list before adding its compressed
	 * copy.
	 */
	private ArrayList<String> photoPath;

	private static final int RESULT_IMAGE_CARAME = 4117;
	private static final int RESULT_IMAGE_CROP = 2;
	private XListView psa_lv;

	private Dialog dialogVersion;

	/**
	 * Request code for the screen that returns a hospital code under "code"; its result is matched
	 * here by request code, not by result code.
	 */
	private static final int GO_LocationMessageActivity = 3333;

	private String tempfilename;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(initBar(R.layout.hospitalmanage_list_layout), params);

		hospital_one = (Hospital) getIntent().getSerializableExtra(
				"hospital");
		init();

	}

	private void init() {
		photoPath = new ArrayList<String>();
		hospital = new hospitalfinallyView(this, application);

		infor.setText("医院认证");
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		psa_lv = (XListView) findViewById(R.id.psa_lv);
		button = (QFLoadBtn) findViewById(R.id.btn_authentication_activity_ordinary_thrntication_layout);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(this);

		adapter = new CommonObjectAdapter(arrayList);
		psa_lv.addHeaderView(hospital);
		psa_lv.setPullLoadEnable(false);
		psa_lv.setPullRefreshEnable(false);
		psa_lv.setAdapter(adapter);

		psa_lv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_authentication_activity_ordinary_thrntication_layout:

				// A true value from getisAgree stops submission with the agreement toast.
				if (hospital.getisAgree()) {
					showToast("请先阅读用户协议与隐私条款");
					return;
				}
				phone_number = hospital.getshoujihao();
				code = hospital.getyanzhenma();
				is_yanzhenma = hospital.is_yanzhenma();// 验证码是否正确
				legal_person = hospital.farenname();// 法人姓名
				business_license = hospital.yiyehao();// 营业执照号
				data_validity = hospital.youxiaoshijian();// 资质证明有效期

				// Checks run in this order and the first failure shows its toast and returns, so
				// only one message appears per press. The hospital number can only come from
				// get_hospital_message or onResume, because the header view is not asked for it.
				if (hospital_no == null || hospital_no.equals("")) {
					showToast("医院不能为空");
					return;
				} else if (!Verify.verifyPhoneNumber(phone_number)) {
					showToast("手机号码不正确");
					return;
				} else if (code == null || code.equals("")) {
					showToast("验证码不能为空");
					return;
				} else if (!is_yanzhenma) {// 验证码是否填写正确
					showToast("验证码不正确");
					return;
				} else if (legal_person == null || legal_person.equals("")) {
					showToast("法人不能为空");
					return;
				} else if (data_validity == null || data_validity.equals("")) {
					showToast("营业执照有效期不能为空");
					return;
				} else if (business_license == null
						|| business_license.equals("")) {
					showToast("营业执照号不能为空");
					return;
				} else if (photoPath == null || photoPath.size() < 1) {// 营业执照照片
					showToast("营业执照照片不能为空");
					return;
				}
				gethospitqualifications();
				break;
			case R.id.img_back_include_header:
				finishAnim();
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A missing intent is accepted only for the camera and picker results; every other request
		// code needs data and returns early without it.
		if (data == null && requestCode != 4353
				&& requestCode != RESULT_IMAGE_CARAME)
			return;
		Bitmap bitmap;
		switch (requestCode) {
			case RESULT_IMAGE_CARAME:
				if (resultCode == RESULT_OK) {// 照相后对图片进行裁剪
					String imgPath = null;
					// The camera result prefers the file name the header view chose under the
					// image cache folder, and only falls back to the returned URI when that name
					// is null.
					if (hospital.tempfilename != null) {
						imgPath = Config.CACHE_IMG_PATH + File.separator
								+ hospital.tempfilename;
					} else if (data != null && data.getData() != null) {
						imgPath = FileUtils.getImagePath(this, data.getData());
					}

					Intent intent = new Intent(this, ImageCropActivity.class);
					intent.putExtra("tempfilename", imgPath);
					startActivityForResult(intent, RESULT_IMAGE_CROP);
				}
				break;

			case RESULT_IMAGE_CROP:
				String imgPath = data.getStringExtra("imgpath");
				// A 400x400 sampled bitmap is used for the on-screen preview, while the upload
				// uses a separate copy compressed to 1000x1000 at quality 100 under a timestamped
				// name.
				bitmap = Tool.decodeSampledBitmapFromResource(imgPath, 400, 400);
				photoPath.clear();
				hospital.sethospital_photo1(bitmap);
				String imgPath1 = QFDownloadImage.PHOTOGRAPH_PATH
						+ System.currentTimeMillis() + ".jpg";
				QFDownloadImage.editAndCompress(imgPath, 1000, 1000, 100,
						imgPath1);
				photoPath.add(imgPath1);
				break;

			case 4353:
				// Only the first picked path is used, and a result without a "paths" list is
				// ignored.
				if (data == null
						|| data.getStringArrayListExtra("paths") == null
						|| !(data.getStringArrayListExtra("paths") instanceof List)) {
					break;
				} else {
					ArrayList<String> paths = data
							.getStringArrayListExtra("paths");
					bitmap = Tool.decodeSampledBitmapFromResource(paths.get(0),
							400, 400);

					photoPath.clear();
					hospital.sethospital_photo1(bitmap);
					String imgPath2 = QFDownloadImage.PHOTOGRAPH_PATH
							+ System.currentTimeMillis() + ".jpg";
					QFDownloadImage.editAndCompress(paths.get(0), 1000, 1000,
							100, imgPath2);
					photoPath.add(imgPath2);
				}
				break;

			case GO_LocationMessageActivity:// 自动获取医院信息
				String code = data.getStringExtra("code");
				get_hospital_message(code);
				break;
			default:
				break;
		}
	}

	/**
	 * 自动获取医院的信息
	 * 
	 * @param code
	 */
	private void get_hospital_message(String code) {
		// On success the returned hospital's name and number replace the current ones, which lets
		// the empty-hospital check in onClick pass. A result that is not a Hospital is ignored
		// silently.
		InterFaceZhao.getHospitalInfo(code,
				new QFHttpInterface.RequestDataCallBack() {

					@Override
					public void completeback(Base baseModel, Exception e) {
						loadingDialog.dismiss();
						if (baseModel.getCode().equals(
								DataRequestSynchronization.SUCCESS)) {
							if (baseModel.getResult() != null
									&& baseModel.getResult() instanceof Hospital) {
								hospital_data = (Hospital) baseModel
										.getResult();
								hospital_name = hospital_data.getName();
								hospital_no = hospital_data.getNo();
								hospital.setyiyuanname(hospital_name);
								adapter.notifyDataSetChanged();
							}
						} else {
							showToast(baseModel.getMessage());
						}
					}
				});
	}

	/**
	 * 资质认证
	 */

	public void gethospitqualifications() {
		// Sends the values gathered in onClick together with the logged-in user's number; this
		// expects personal info to be present.
		InterFaceZhao.gethospitqualifications(
				application.getPersonalInfo().getNo(), phone_number,
				hospital_no, legal_person, business_license, data_validity,
				photoPath, new QFHttpInterface.RequestDataCallBack() {

					@Override
					public void completeback(Base baseModel, Exception e) {
						loadingDialog.dismiss();
						if (baseModel.getCode().equals(
								DataRequestSynchronization.SUCCESS)) {
							if (baseModel.getResult() != null) {
								hospital_one = (Hospital) baseModel.getResult();
								// The returned hospital's status is published through the shared
								// Utility.H_statu field for other screens to read.
								Utility.H_statu = hospital_one.getH_statu();
							}
						} else {
							// Any non-success code sets the status to "-1", and the screen then
							// finishes either way and shows the server message.
							Utility.H_statu = "-1";
						}
						finishAnim();
						showToast(baseModel.getMessage());
					}
				});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared at once so a selection made on another screen is applied only once;
		// the number is read from the "scno" key of the shared map.
		if (Utility.is_AddLocationActivity) {
			Utility.is_AddLocationActivity = false;
			hospital_no = Utility.hospital_school.get("scno");
			hospital_name = Utility.hospital_school_name;
			hospital.setyiyuanname(hospital_name);
		}
		// The hospital passed in the intent is discarded on every resume, including the first one
		// right after onCreate.
		hospital_one = null;
	}
}
