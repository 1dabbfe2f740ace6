/*
 * Edits one pet's profile and sends it to the server for insert or update; the pet is either one
 * passed in through the intent or a new Pet. The avatar comes from a bottom popup offering
 * ImageCropActivity or the camera. A camera shot is written to a timestamped file under
 * Config.CACHE_IMG_PATH and then handed to the crop screen, whose returned path becomes the head
 * portrait. Gender comes from a popup list, the birth date from a date dialog, and type and
 * variety from CommonModelSelectActivity, with variety allowed only after a type is set. save
 * validates the fields and submits, and onCompleteData finishes the screen on success.
 */
package com.calravan.ytb.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.activity.utilac.ImageCropActivity;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.CommonModel;
import com.calravan.ytb.model.CommonObject;
import com.calravan.ytb.model.DoctorMaster;
import com.calravan.ytb.model.Pet;
import com.calravan.ytb.model.PetType;
import com.calravan.ytb.model.PetVarieties;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.CommunityApi;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogStringInfo;
import com.calravan.ytb.util.FileUtils;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.CommonPopWindow;
import com.calravan.ytb.view.CommonPopWindowBottom;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PetAddActivity extends BaseActivity implements View.OnClickListener,
		CommonPopWindow.ICommonPopWindowCallBack {

	private CommonPopWindow selectTypePopwin;
	private DoctorMaster doctorMaster;
	private ImageView petImg;
	private EditText petNameEV;
	private TextView genterTV, dataTV, typeTV, varietiesTV;
	/**
	 * Read from the intent's "type" extra, defaulting to 2 when absent.
	 */
	private int type;
	private CommonPopWindowBottom popSetAvatar;
	/**
	 * Name of the file the camera is told to write; set when the camera option is picked and used
	 * in onActivityResult to rebuild the full path.
	 */
	private String tempfilename;
	private Pet pet;
	private Dialog dialogVersion;

	/**
	 * Request codes that tell onActivityResult which child activity is answering.
	 */
	private final int RESULT_IMAGE_CARAME = 4117;
	private static final int RESULT_IMAGE_CROP = 2;
	private final int PET_TYPE = 111;
	private final int PET_VARIETIES = 222;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		doctorMaster = (DoctorMaster) getIntent().getSerializableExtra(
				"doctorMaster");
		type = getIntent().getIntExtra("type", 2);
		pet = (Pet) getIntent().getSerializableExtra("pet");
		// Without a passed pet a blank one is made, so later code can call pet's setters freely,
		// and a pet without an ID means insert rather than update.
		if (pet == null) {
			pet = new Pet();
		}
		addContentView(initBar(R.layout.activity_add_pet), params);
		setBar();
		init();
		initPop();
	}

	private void init() {
		petImg = (ImageView) findViewById(R.id.add_pet_img);
		petNameEV = (EditText) findViewById(R.id.add_pet_name);
		genterTV = (TextView) findViewById(R.id.add_pet_gender);
		dataTV = (TextView) findViewById(R.id.add_pet_date);
		typeTV = (TextView) findViewById(R.id.add_pet_type);
		varietiesTV = (TextView) findViewById(R.id.add_pet_varieties);
		petImg.setOnClickListener(this);
		genterTV.setOnClickListener(this);
		dataTV.setOnClickListener(this);
		typeTV.setOnClickListener(this);
		varietiesTV.setOnClickListener(this);
		// Copies the master's pet id onto the pet when the caller supplied a DoctorMaster that has
		// one.
		if (doctorMaster != null && doctorMaster.getMaster_pet_id() != null) {
			pet.setMaster_pet_id(doctorMaster.getMaster_pet_id());
		}
		selectTypePopwin = new CommonPopWindow(this,
				CommonModel.getPetGenter());
		selectTypePopwin.setCommonPopWindowCallBack(this);

		// Only a pet with a server ID has stored values to show, so a new pet starts with empty
		// fields.
		if (pet != null && pet.getID() != null) {
			setDate();
		}
	}

	private void setDate() {
		// The stored head portrait is a server-relative path, joined to API_SERVER_ROOT before
		// loading.
		Picasso.with(this)
				.load(MCBaseAPI.API_SERVER_ROOT + pet.getHead_portrait())
				.into(petImg);
		petNameEV.setText(pet.getWatch_name());
		genterTV.setText(pet.getGender());
		dataTV.setText(Tool.getMilliToDate22(pet.getDate_birth()));
		typeTV.setText(pet.getWatch_type());
		varietiesTV.setText(pet.getWatch_varieties());
	}

	private void setBar() {
		infor.setText("添加宠物");
		right_tv.setText("保存");
		right_tv.setOnClickListener(this);

		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}

	private void initPop() {
		popSetAvatar = new CommonPopWindowBottom(this,
				CommonModel.getPhotoSetBottom());
		popSetAvatar
				.setCommonPopWindowCallBack(new CommonPopWindow.ICommonPopWindowCallBack() {

					@Override
					public void onDismiss() {
					}

					@Override
					public void onCommonPopWindowItemClick(int position) {
						// Positions follow CommonModel.getPhotoSetBottom: 0 picks and crops an
						// existing image, 1 takes a photo, 2 only closes the popup.
						switch (position) {
						case 0:
							Intent intent = new Intent(PetAddActivity.this,
									ImageCropActivity.class);
							intent.putExtra("type", 1);
							startActivityForResult(intent, RESULT_IMAGE_CROP);
							break;
						case 1:
							Intent intentFromCapture = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// A millisecond timestamp gives each capture its own file name.
							tempfilename = System.currentTimeMillis() + ".jpg";
							ii("-----------------------myFilename1:"
									+ tempfilename);
							// EXTRA_OUTPUT makes the camera save the full image to this file,
							// which onActivityResult later finds again through tempfilename.
							Uri uri = Uri.fromFile(new File(Config.CACHE_IMG_PATH
									+ File.separator + tempfilename));
							intentFromCapture.putExtra("orientation", 0);
							intentFromCapture.putExtra(
									MediaStore.EXTRA_OUTPUT, uri);
							startActivityForResult(intentFromCapture,
									RESULT_IMAGE_CARAME);
							break;
						case 2:
							popSetAvatar.close();
							break;
						default:
							break;
						}
						// The popup closes after every choice, so the close in case 2 happens
						// twice.
						popSetAvatar.close();
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 101 and 102 come from the type and variety pickers and carry data, so they go on.
		// Anything else needs RESULT_OK (-1) with data, except the camera request, which needs
		// RESULT_OK but may return no data.
		if (resultCode == 101 || resultCode == 102) {
		} else {
			if (resultCode != RESULT_OK || data == null) {
				if (requestCode != RESULT_IMAGE_CARAME || resultCode != RESULT_OK) {
					return;
				}
			}
		}
		// The local type shadows the int field of the same name inside this method.
		String imgpath, type;
		PetType petType;
		PetVarieties petVarieties;
		switch (requestCode) {
		case RESULT_IMAGE_CROP:
			imgpath = data.getStringExtra("imgpath");
			// Decodes a sampled bitmap sized for a 100 by 100 preview, while the full image path
			// is kept on the pet for upload.
			Bitmap bm = Tool.decodeSampledBitmapFromResource(imgpath, 100, 100);
			petImg.setImageBitmap(bm);
			pet.setHead_portrait(imgpath);
			break;
		case PET_TYPE:
			// Result 101 carries only a name string under "Varieties"; result 102 carries a
			// PetType object, which is kept on the pet so its ID can later filter the variety
			// list.
			switch (resultCode) {
			case 101:
				type = data.getStringExtra("Varieties");
				pet.setWatch_type(type);
				typeTV.setText(type);
				break;
			case 102:
				petType = (PetType) data.getSerializableExtra("petType");
				pet.setPetType(petType);
				pet.setWatch_type(petType.getName());
				typeTV.setText(petType.getName());
				break;
			default:
				break;
			}
			break;
		case PET_VARIETIES:
			// Same two result forms as for type, but 102 carries a PetVarieties object.
			switch (resultCode) {
			case 101:
				type = data.getStringExtra("Varieties");
				pet.setWatch_varieties(type);
				varietiesTV.setText(type);
				break;
			case 102:
				petVarieties = (PetVarieties) data
						.getSerializableExtra("petVarieties");
				pet.setPetVarieties(petVarieties);
				pet.setWatch_varieties(petVarieties.getName());
				varietiesTV.setText(petVarieties.getName());
				break;
			default:
				break;
			}
			break;
		case RESULT_IMAGE_CARAME:
			ii("data " + data + ",  tempfilename : " + tempfilename);
			String path = null;
			// The stored capture file is preferred, and the returned data URI is used only when no
			// file name was set. Either path goes on to cropping, and the cropped image comes back
			// under RESULT_IMAGE_CROP.
			if (tempfilename != null) {
				path = Config.CACHE_IMG_PATH + File.separator + tempfilename;
			} else if (data != null && data.getData() != null) {
				path = FileUtils.getImagePath(this, data.getData()); // 获得图片的路径
			}
			ii("path " + path);
			Intent intent = new Intent(this, ImageCropActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("tempfilename", path);
			startActivityForResult(intent, RESULT_IMAGE_CROP);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.add_pet_img:
			popSetAvatar.showPopWindow();
			break;
		case R.id.add_pet_gender:
			selectTypePopwin.showPopWindow(genterTV);
			break;
		case R.id.add_pet_date:
			Tool.selectDateDialog(this, dataTV);
			break;
		case R.id.add_pet_type:
			intent = new Intent(this, CommonModelSelectActivity.class);
			// "1" asks the select screen for types and "2" for varieties.
			intent.putExtra("type", "1");
			startActivityForResult(intent, PET_TYPE);
			break;
		case R.id.add_pet_varieties:
			// A type must already be set, from either picker result, before varieties can be
			// picked.
			if (pet.getWatch_type() == null
					|| pet.getWatch_type().equals("")) {
				showToast("请先选择宠物种类");
				return;
			}
			intent = new Intent(this, CommonModelSelectActivity.class);
			intent.putExtra("type", "2");
			// The type's ID is sent as "typeVa" only when a PetType object was chosen, not when
			// only a typed name came back.
			if (pet.getPetType() != null) {
				intent.putExtra("typeVa", pet.getPetType().getID());
			}
			startActivityForResult(intent, PET_VARIETIES);
			break;
		// The header back arrow goes through the same confirm dialog as the back key.
		case R.id.img_back_include_header:
			onBackKey();
			break;
		case R.id.tv_rightview_include_header:
			save();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks avatar, name, gender and birthday in that order, showing a toast and returning at the
	 * first empty one. It then rejects a birthday later than now and clears the date so it must be
	 * picked again. Type and variety are checked last.
	 */
	private void save() {
		String imgPah = pet.getHead_portrait();
		String name = petNameEV.getText().toString().trim();
		String genter = genterTV.getText().toString().trim();
		String data = dataTV.getText().toString().trim();
		String type = typeTV.getText().toString().trim();
		String varieties = varietiesTV.getText().toString().trim();
		if (imgPah == null || imgPah.equals("")) {
			showToast("头像不能为空");
			return;
		} else if (name == null || name.equals("")) {
			showToast("姓名不能为空");
			return;
		} else if (genter == null || genter.equals("")) {
			showToast("姓名不能为空");
			return;
		} else if (data == null || data.equals("")) {
			showToast("生日不能为空");
			return;
		} else {
			// The date text is parsed as yyyy-MM-dd and compared in milliseconds with the current
			// time, so a date of tomorrow gives time > curTime and is rejected.
			Long time = Tool.StringToDate(dataTV.getText().toString(),
					"yyyy-MM-dd").getTime();
			Long curTime = new Date(System.currentTimeMillis()).getTime();

			if (time > curTime) {
				dataTV.setText("");
				showToast("生日不能超过当前时间，请重新设置");
				return;
			}
		}
		if (type == null || type.equals("")) {
			showToast("宠物种类不能为空");
			return;
		} else if (varieties == null || varieties.equals("")) {
			showToast("宠物品种不能为空");
			return;
		}
		// Screen values are copied onto the pet only after every check passes, and the birth date
		// is stored as the displayed text.
		pet.setWatch_name(name);
		pet.setGender(genter);
		pet.setDate_birth(data);
		pet.setWatch_type(type);
		pet.setWatch_varieties(varieties);
		ArrayList<String> list = new ArrayList<String>();
		// A path containing "upload" is treated as already on the server, so only a new local
		// image goes in the upload list. An edit that keeps the old avatar sends an empty list.
		if (!pet.getHead_portrait().contains("upload")) {
			list.add(pet.getHead_portrait());
		}
		// A pet without an ID is inserted and one with an ID is updated, both under the number
		// from application.getPersonalInfo().
		if (pet == null || pet.getID() == null) {
			loadingDialog.show();
			new CommunityApi(new Handler(), this).insertwatchpet(pet, list,
					application.getPersonalInfo().getNo());
		} else {
			loadingDialog.show();
			new CommunityApi(new Handler(), this).updatewatchpet(pet, list,
					application.getPersonalInfo().getNo());
		}
	}

	@Override
	public void onCompleteData(List<Object> listData, Base base, int whichAPI) {
		super.onCompleteData(listData, base, whichAPI);
		switch (whichAPI) {
		// Both API ids end the same way: the loading dialog closes, then a "success" code returns
		// RESULT_OK to the caller and finishes, and any other code shows the server message.
		case 100015:
		case 100072:
			closeLoadingDialog();
			if (base.getCode().equals("success")) {
				showToast("宠物添加成功");
				setResult(RESULT_OK, null);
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
	public void onCommonPopWindowItemClick(int position) {
		selectTypePopwin.close();
		// The clicked position indexes the same CommonModel.getPetGenter list the popup was built
		// from, and that item's title becomes the gender text.
		genterTV.setText((((CommonObject) CommonModel.getPetGenter().get(
				position)).getTitle()));
	}

	@Override
	public void onDismiss() {
		selectTypePopwin.close();
	}

	@Override
	protected void onBackKey() {
		initReturnBack();
	}

	/**
	 * A new two-button dialog is built on each back press; the left button only dismisses it, and
	 * the right one dismisses it and finishes without saving.
	 */
	private void initReturnBack() {
		DialogStringInfo dialogInfo = new DialogStringInfo() {

			@Override
			public void LeftBtnClick(View v) {
				dialogVersion.dismiss();
			}

			@Override
			public void RightBtnClick(View v, String edit) {
				dialogVersion.dismiss();
				finishAnim();
			}
		};
		dialogInfo.setTitle("是否确认退出");
		dialogInfo.setContent("请检查是否保存");
		dialogVersion = CustomDialog.TwoBtnStringDialog1(this, dialogInfo, false);
		dialogVersion.show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
