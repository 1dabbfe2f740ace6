/*
 * Collects a hospital's certification details and submits them: the chosen hospital, a phone
 * number with its SMS code, the legal representative, the licence number and one licence photo.
 * onCreate registers a receiver for the album picker's reply broadcast, builds the views and loads
 * the hospital named by the "hospitalNo" extra; the user can replace it through
 * AddHostialActivity. The code button starts a 60-second countdown driven by delayed handler
 * messages, and the time and codeSending fields block repeat requests. The receiver compresses the
 * picked image into a copy whose path becomes the only entry of photoPath, which saving uploads;
 * onDestroy unregisters the receiver.
 */
package com.calravan.ytb.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFAlbum.QFAlbumActivity;
import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.Hospital;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.MyHandler;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Verify;

import java.util.ArrayList;
import java.util.Map;

/**
 * 医院认证
 */
public class HospitalAuthenticationA extends BaseActivity implements View.OnClickListener {
	/**
	 * Set by getHospitalInfo or by a picked hospital; saving stops with a toast while it is null.
	 */
	private Hospital hospital; 
	/**
	 * Starts as the "hospitalNo" extra and is overwritten by a picked hospital's number; this is
	 * the number sent on save.
	 */
	private String hospitalNo;
	private EditText shoujihao;
	private EditText yanzhenma;
	private EditText faren;
	private EditText zhizhaohao;

	private TextView yiyuanname;
	private Button huoquyanzhenma;//获取验证码
	/**
	 * Seconds left in the countdown; 60 means no countdown is running, which the code button
	 * requires before it sends.
	 */
	private int time = 60;
	/** True from a code request until its countdown ends or the request fails. */
	private boolean codeSending;
	private Handler handler;
	/**
	 * Holds at most one path, because the receiver clears it before adding the new copy.
	 */
	private final ArrayList<String> photoPath = new ArrayList<String>();//图集
	
	private QFImageView selectImage;//营业执照照片

	private QFLoadBtn saveBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(initNavBar(R.layout.a_hospit_authentication), params);
		getTitleTV().setText("医院认证");
		hospitalNo = getIntent().getStringExtra("hospitalNo");

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.huyi.cyk.activity.pictur.selector.reply");
		// On Android 13 and later the receiver is registered as not exported, so broadcasts from
		// other apps do not reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}
		// initView must run first, because the hospital callback writes into yiyuanname.
		initView();
		getHospitalInfo(hospitalNo);
	}

	private void initView(){
		handler = new MyHandler(this, new MyHandler.MyHandlerCallback() {
			@Override
			public void onHandlerMessage(int what, Message msg) {
				// 验证码倒计时
				if(what == 101){
					time--;
					// One tick per second after a successful request: the first tick shows "59",
					// and single digits are padded, so 7 shows "07". At 0 the fields reset to 60
					// and false and the button text is restored.
					String timeStr = time >= 10 ? String.valueOf(time) : ("0" + time);
					if(time != 0){
						huoquyanzhenma.setText(timeStr);
						handler.sendEmptyMessageDelayed(101, 1000);
					}else{
						time = 60;
						codeSending = false;
						huoquyanzhenma.setText("获取验证码");
					}
				}
			}
		});
		findViewById(R.id.yiyuan_ll).setOnClickListener(this);
		yiyuanname = (TextView) findViewById(R.id.yiyuanname);
		shoujihao = (EditText) findViewById(R.id.shoujihao);
		yanzhenma = (EditText) findViewById(R.id.yanzhenma);
		huoquyanzhenma = (Button) findViewById(R.id.huoquyanzhenma);
		huoquyanzhenma.setOnClickListener(this);
		faren = (EditText) findViewById(R.id.faren);
		zhizhaohao = (EditText) findViewById(R.id.zhizhaohao);
		
		selectImage = (QFImageView) findViewById(R.id.select_image);
		selectImage.setOnClickListener(this);
		
		saveBtn = (QFLoadBtn) findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(this);
	}
	
	@Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.huoquyanzhenma:// 获取验证码
        	// The number is trimmed here, but the save path reads it untrimmed and checks it with
        	// Verify.verifyPhoneNumber instead.
        	String phoneNoText = shoujihao.getText().toString().trim();
        	if(phoneNoText == null || phoneNoText.equals("")){
        		showToast("手机号码不能为空");
        		return;
        	}
        	if(!StringUtil.checkPhone(phoneNoText)){
        		showToast("手机号码不正确");
        		return;
        	}
        	// codeSending stays set from the request until the countdown ends, so taps meanwhile
        	// send no new request.
        	if(time == 60 && !codeSending){
        		codeSending = true;
        		InterFace.senderShortMessageCode(4, "86", phoneNoText, new QFHttpInterface.RequestDataCallBack() {
        			@Override
        			public void completeback(Base baseModel, Exception e) {
        				if(BaseInterFace.SUCCESS.equals(baseModel.getCode())){
        					// Only a successful send starts the countdown; a failure clears
        					// codeSending so the user can tap again.
        					handler.sendEmptyMessageDelayed(101, 1000);
        				}else{
        					codeSending = false;
        					showToast(baseModel.getMessage());
        				}
        			}
        		});        		
        	}
        	break;
    	case R.id.select_image:
    	  Intent intent = new Intent(this, QFAlbumActivity.class);
          // registerReceiverKey must equal the action registered in onCreate, or the picked image
          // never reaches mReceiver.
          intent.putExtra("maxSelectImageCount", 0);
          intent.putExtra("cameraPhotoPattern", 0);
          intent.putExtra("clipping", 0);
          intent.putExtra("registerReceiverKey", "com.huyi.cyk.activity.pictur.selector.reply");
          startActivity(intent);
    	  break;
        case R.id.yiyuan_ll://选择医院
        	Intent hospitalIntent = new Intent(this, AddHostialActivity.class);
        	hospitalIntent.putExtra("hospitalType", "3");
        	hospitalIntent.putExtra("hospitalLevel", "1");
			// The chosen hospital comes back through onActivityResult under SELECT_HOSPITAL.
			goActivity(hospitalIntent, SELECT_HOSPITAL);
        	break;
        case R.id.save_btn://保存
        	String phoneNoText1 = shoujihao.getText().toString();
        	String yanzhengma = yanzhenma.getText().toString();
        	String fareString = faren.getText().toString();
        	String zhizhaohaoString = zhizhaohao.getText().toString();
        	// The same fixed validity date is sent with every submission.
        	String youxianshijianString = "2099-01-01";
        	
        	if(hospital == null){
        		showToast("医院不能为空");
        		return;
        	}
        	
        	if(!Verify.verifyPhoneNumber(phoneNoText1)){
        		showToast("手机号码不正确");
        		return;
        	}
        	if(StringUtil.checkNull(yanzhengma)){
        		showToast("验证码不能为空");
        		return;
        	}
        	if(StringUtil.checkNull(fareString)){
        		showToast("法人不能为空");
        		return;
        	}
        	if(StringUtil.checkNull(zhizhaohaoString)){
        		showToast("营业执照号不能为空");
        		return;
        	}
        	if(photoPath == null || photoPath.size() < 1){
        		showToast("营业执照照片不能为空");
        		return;
        	}
        	
        	// The button's loading state is cleared in the callback whatever the outcome.
        	saveBtn.startLoading();
        	InterFace.hospitalAuthentication(LoginUserManage.getInstance().getPersonalUserInfo().getNo(), hospitalNo, phoneNoText1, yanzhengma, fareString, zhizhaohaoString, youxianshijianString, photoPath, new QFHttpInterface.RequestDataCallBack() {
				@Override
				public void completeback(Base baseModel, Exception e) {
					if(BaseInterFace.SUCCESS.equals(baseModel.getCode())){
						// Only a successful code with a Map result refreshes the user data and
						// closes the screen; the server message is shown in every case.
						if(baseModel.getResult() != null && baseModel.getResult() instanceof Map){
							LoginUserManage.uploadUserData();
							finishAnim();
						}
					}
					showToast(baseModel.getMessage());
					saveBtn.stopLoading();
				}
			});
        	break;
        default:
            break;
        }
    }
	
	 @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Accepts only the SELECT_HOSPITAL request with result code 300001 and a non-null
        // "hospital" extra; the picked number replaces hospitalNo.
        if (SELECT_HOSPITAL == requestCode && 300001 == resultCode && intent != null
                && intent.getExtras() != null && intent.getExtras().get("hospital") != null) {
        	hospital = (Hospital) intent.getExtras().get("hospital");
        	if(hospital != null){
        		yiyuanname.setText(hospital.getName());
        		hospitalNo = hospital.getNo();
        	}
        }
    }
	 
	private void getHospitalInfo(String hospitalNo){
		// The dialog is dismissed in the callback on success and on failure.
		loadingDialog.show();
		InterFaceZhao.getHospitalInfo(hospitalNo, new QFHttpInterface.RequestDataCallBack() {
			@Override
			public void completeback(Base baseModel, Exception e) {
				// If loading fails, the name stays blank and hospital stays null until the user
				// picks one.
				if(BaseInterFace.SUCCESS.equals(baseModel.getCode()) && baseModel.getResult() != null && baseModel.getResult() instanceof Hospital){
					hospital = (Hospital) baseModel.getResult();
					yiyuanname.setText(hospital.getName());
				}
				loadingDialog.dismiss();
			}
		});
	}
	 
	/**
	 * Request code that links goActivity with onActivityResult.
	 */
	private static final int SELECT_HOSPITAL = 100000;
	
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MyLog.i(tag, "getAction: " + intent.getAction());
            if ("com.huyi.cyk.activity.pictur.selector.reply".equals(intent.getAction())) {
                ArrayList<String> paths = intent.getStringArrayListExtra("paths");
                MyLog.i(tag, "paths: " + paths);
                if (null != paths && paths.size() > 0) {
                	String pathImg = paths.get(0);
                    // Ignores an empty path and the literal text "null".
                    if (pathImg != null && !pathImg.equals("") && !pathImg.equals("null")) {
                        //压缩上传图片
                        String copyPath = QFDownloadImage.PHOTOGRAPH_PATH + StringUtil.md5String(String.valueOf(System.currentTimeMillis()))
                                + pathImg.substring(pathImg.lastIndexOf(".") > 0 ? pathImg.lastIndexOf(".") : 0);
                        // The copy's name is the MD5 of the current time in milliseconds followed
                        // by the source's extension, taken from its last dot. With no dot after
                        // index 0, the whole source path is appended. The copy is written with the
                        // arguments 2000, 2000 and 300.
                        QFDownloadImage.editAndCompress(pathImg, 2000, 2000, 300, copyPath);
                        photoPath.clear();
                        photoPath.add(copyPath);
                        // The preview is decoded from the original file, not from the compressed
                        // copy that gets uploaded.
                        Bitmap selImg = QFDownloadImage.getBitmap(pathImg);
                        int margin = (int) (20 * Config.DENSITY);
                        // The width is the screen minus a 20 dp margin on each side, and the
                        // height keeps the aspect ratio in integer arithmetic. For example, a 1080
                        // px screen at density 3 gives a 60 px margin and a width of 960, so a
                        // 2000×1500 image gets a height of 1500*960/2000 = 720.
                        int imgWidth = Config.SCREEN_WIDTH - margin * 2;
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imgWidth,
                                selImg.getHeight() * imgWidth / selImg.getWidth());
                        layoutParams.setMargins(margin, 0, margin, 0);
                        selectImage.setLayoutParams(layoutParams);
                        selectImage.setImageBitmap(selImg);
                    }
                }
            }
        }
    };
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(mReceiver);
	}
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    }

}
