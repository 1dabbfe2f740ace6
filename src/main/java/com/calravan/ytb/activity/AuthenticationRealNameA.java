/*
 * Collects a real name, an ID number and two ID card photos, then uploads them through
 * InterFaceZhao for real-name verification. Tapping either photo view records which one was tapped
 * and opens QFAlbumActivity. The selection comes back as a broadcast, not as an activity result.
 * The receiver registered in initView compresses the first chosen image to a new file, stores that
 * path in the matching slot and shows a resized preview. Submit checks all four pieces, sends them
 * with a loading state, and on success refreshes the stored user data and closes the screen. The
 * receiver is unregistered in onDestroy.
 */
package com.calravan.ytb.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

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
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.util.ArrayList;

/***
 * 实名认证
 */
public class AuthenticationRealNameA extends BaseActivity implements View.OnClickListener {
    private EditText realNameET;//真实姓名
    private EditText numberET;//身份证号码
    private QFImageView identityCardIV1;//身份正面
    private QFImageView identityCardIV2;//背面
    private QFLoadBtn submit;//提交
    /**
     * The image view tapped last; the receiver uses it to choose which path slot to fill and which
     * view shows the preview.
     */
    private QFImageView selectImageView;
    /**
     * Paths of the compressed copies, empty until a picture is picked; submit refuses while either
     * one is empty.
     */
    private String identityCardImagePath1="";
    private String identityCardImagePath2="";
    /**
     * Reused on each submit: cleared, then filled with the front photo first and the back photo
     * second.
     */
    private final ArrayList<String> photoPath=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initNavBar(R.layout.a_real_name_authentication), params);
        getTitleTV().setText("实名认证");

        initView();
    }

    private void initView(){
        realNameET=(EditText)findViewById(R.id.activity_login_et_phone);
        numberET=(EditText)findViewById(R.id.activity_login_et_password);
        identityCardIV1=(QFImageView)findViewById(R.id.img_authrntication_photo1_activity_thrntication_layout);
        identityCardIV1.setOnClickListener(this);
        identityCardIV2=(QFImageView)findViewById(R.id.img_authrntication_photo2_activity_thrntication_layout);
        identityCardIV2.setOnClickListener(this);
        submit = (QFLoadBtn) findViewById(R.id.btn_authentication_activity_ordinary_thrntication_layout);
        submit.setOnClickListener(this);

        // The action string must match the check in onReceive, and this registration must stay
        // paired with unregisterReceiver in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huyi.cyk.activity.pictur.selector");
        // From API 33 the receiver is flagged as not exported, so only this app can deliver to it;
        // on earlier versions broadcasters must hold Config.RECEIVER_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter, Config.RECEIVER_PERMISSION, null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_authentication_activity_ordinary_thrntication_layout://提交
                String name=realNameET.getText().toString().trim();//真实姓名
                String number=numberET.getText().toString().trim();//证件号
                // Checks run in the order name, number, photos and stop at the first failure with
                // its own prompt.
                if(StringUtil.checkNull(name)){
                    showToast("请输入真实姓名");
                    return;
                }
                 if(StringUtil.checkNull(number)){
                    showToast("请输入证件号");
                    return;
                }
                if(StringUtil.checkNull(identityCardImagePath1)||StringUtil.checkNull(identityCardImagePath2)){
                    showToast("请上传认证照片！");
                    return;
                }
                // The loading state set here is cleared by stopLoading in the callback, whatever
                // the response code.
                submit.startLoading();
                photoPath.clear();
                photoPath.add(identityCardImagePath1);
                photoPath.add(identityCardImagePath2);
                // The name and number are trimmed and read again from the fields rather than
                // reused from the locals; "3" and the empty string are passed as given.
                InterFaceZhao.uploadauthenticationimagesnew(application.getPersonalInfo().getNo(), "3",
                        realNameET.getText().toString().trim(),"", numberET.getText().toString().trim(), photoPath, new QFHttpInterface.RequestDataCallBack() {
                    @Override
                    public void completeback(Base b, Exception exception) {
                        loadingDialog.dismiss();
                        // Only a success code refreshes the stored user data and leaves the
                        // screen; the server message is shown in every case.
                        if (b.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                            LoginUserManage.uploadUserData();
                            onBackKey();
                        }
                        showToast(b.getMessage());
                        submit.stopLoading();
                    }
                });
            break;

            case R.id.img_authrntication_photo1_activity_thrntication_layout://点击正面照
            // Both photo views share this branch; the tapped view is stored before the album opens
            // so the later broadcast can be routed to it.
            case R.id.img_authrntication_photo2_activity_thrntication_layout:{
                selectImageView = (QFImageView) v;
                Intent intent = new Intent(this, QFAlbumActivity.class);
                intent.putExtra("maxSelectImageCount", 0);
                intent.putExtra("cameraPhotoPattern", 0);
                intent.putExtra("clipping",0);
                startActivity(intent);
            }
        }
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MyLog.i("InputView", "mReceivercom.huyi.cyk.activity.pictur.selector");
            String action = intent.getAction();
            if ("com.huyi.cyk.activity.pictur.selector".equals(action)) {

                ArrayList<String> paths = intent.getStringArrayListExtra("paths");
                // Only the first returned path is used; an absent or empty list leaves both slots
                // and previews unchanged.
                if (paths != null && paths.size() >= 1) {
                    String path = paths.get(0);
                    // The copy is named with an MD5 of the current time, followed by the original
                    // path from its last dot on. Math.max stops substring from receiving -1 when
                    // the path has no dot, and in that case the whole path is appended.
                    String newPath = QFDownloadImage.PHOTOGRAPH_PATH + StringUtil.md5String(String.valueOf(System.currentTimeMillis())) + path.substring(Math.max(path.lastIndexOf("."), 0));
                    Bitmap bitmap = QFDownloadImage.getBitmap(path);
                    // The compressed copy at newPath, not the picked original, is what gets stored
                    // and later uploaded.
                    QFDownloadImage.compressAndGenImage(bitmap, newPath, 1000);
                    // Compares by reference with the two fields to pick the slot; if
                    // selectImageView is neither, no path is stored.
                    if (selectImageView==identityCardIV1){
                        identityCardImagePath1=newPath;
                    }else if(selectImageView==identityCardIV2){
                        identityCardImagePath2=newPath;
                    }
                    // The preview is reloaded from the compressed copy and then resized before
                    // display.
                    bitmap = QFDownloadImage.getBitmap(newPath);
                    selectImageView.setImageBitmap(QFDownloadImage.editImageSize(bitmap,500,500,1000));
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, so the receiver does not outlive the activity.
        unregisterReceiver(mReceiver);
    }
}
