/*
 * Lets the user submit an identity or qualification photo for authentication and reports the
 * outcome to the calling screen. The int extra "type" picks ordinary authentication (rztype "1")
 * or practitioner authentication (rztype "2"), and only practitioner authentication also needs a
 * certificate number. Tapping a photo slot records the slot in index and opens QFAlbumActivity.
 * The chosen image comes back as a broadcast that mReceiver compresses, previews and stores in
 * firstPhotoPath and uploadPhotoPath. Submitting checks these, uploads through InterFaceZhao and
 * on success sets a "yes1" or "yes2" result before finishing, while back navigation sets "no".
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFAlbum.QFAlbumActivity;
import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.FileUtils;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.QFBitmapUtils;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.view.MyEditTextName;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AuthrnticationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Result code passed to every setResult call here; the "code" extra ("no", "yes1" or "yes2")
     * tells the caller what happened.
     */
    private static final int GO_AuthrnticationActivity = 2222;

    private LinearLayout tv_hospotalAddress_layout;
    private Button btn_auth;
    private ImageView addPhoto1;
    private ImageView addPhoto2;
    private TextView hint;
    private ImageView reference_diagram;
    private MyEditTextName tv_hospotalAddress_myself_infor;
    /**
     * List handed to the upload call; it is rebuilt from uploadPhotoPath with a single entry on
     * each submit.
     */
    private ArrayList<String> photoPath;
    /**
     * Which photo slot the next picker result fills: 0 for addPhoto1, 1 for addPhoto2. It is set
     * on tap and read later, when the broadcast arrives.
     */
    private int index = 0;
    /**
     * Stays "" until a picture lands in slot 0, and submit refuses to go on while it is empty.
     */
    private String firstPhotoPath = "";
    private String uploadPhotoPath = "";
    /**
     * "1" for ordinary authentication, "2" for practitioner authentication; it is set once in init
     * and then drives validation, the upload and the result code.
     */
    private String rztype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be attached before init, because init finds every view with
        // findViewById.
        addContentView(initBar(R.layout.copyofactivity_authrntication_layout), params);
        init();
    }

    private void init() {
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        photoPath = new ArrayList<>();
        tv_hospotalAddress_layout = (LinearLayout) findViewById(R.id.tv_hospotalAddress_layout);//输入证书编号的布局
        btn_auth = (Button) findViewById(R.id.btn_authentication_activity_ordinary_thrntication_layout);//认证按钮
        hint = (TextView) findViewById(R.id.tv_hint_activity_authrntication_layout);//提示
        hint.setTextColor(getResources().getColor(R.color.head_back_blue));//字体颜色
        addPhoto1 = (ImageView) findViewById(R.id.img_authrntication_photo1_activity_thrntication_layout);//上传正面照
        addPhoto2 = (ImageView) findViewById(R.id.img_authrntication_photo1_activity_thrntication_layout2);//上传反面照
        reference_diagram = (ImageView) findViewById(R.id.reference_diagram);//参考示意图
        // The second slot starts hidden and nothing in this class shows it again, so only slot 0
        // can be tapped.
        addPhoto2.setVisibility(View.GONE);
        tv_hospotalAddress_myself_infor = (MyEditTextName) findViewById(R.id.tv_hospotalAddress_myself_infor);//输入执业兽医师资格证书编号
        // A missing extra reads as 0. Types 0, 1 and 2 are all ordinary authentication and differ
        // only in hint text and sample image; any other value, e.g. 3 or -1, falls to the
        // practitioner case.
        int intExtra = getIntent().getIntExtra("type", 0);
        switch (intExtra) {
            case 0:
                infor.setText("普通认证");
                rztype = "1";
                // INVISIBLE hides the certificate row but keeps its space in the layout, unlike
                // GONE.
                tv_hospotalAddress_layout.setVisibility(View.INVISIBLE);
                hint.setText("请上传学生证");
                reference_diagram.setImageResource(R.drawable.student);
                break;
            case 1:
                infor.setText("普通认证");
                rztype = "1";
                tv_hospotalAddress_layout.setVisibility(View.INVISIBLE);
                hint.setText("请上传名片");
                reference_diagram.setImageResource(R.drawable.medical_staff);
                break;
            case 2:
                infor.setText("普通认证");
                rztype = "1";
                tv_hospotalAddress_layout.setVisibility(View.INVISIBLE);
                hint.setText("请上传名片/工牌");
                reference_diagram.setImageResource(R.drawable.doctor_no_papers);
                break;
            default:
                infor.setText("执业医师认证");
                rztype = "2";
                hint.setText("请上传兽医师资格证照片");
                reference_diagram.setImageResource(R.drawable.doctor_papers);
                tv_hospotalAddress_layout.setVisibility(View.VISIBLE);
        }
        addPhoto1.setOnClickListener(this);
        addPhoto2.setOnClickListener(this);
        btn_auth.setOnClickListener(this);
        //增加动态广播
        IntentFilter intentFilter = new IntentFilter();
        // Must equal the registerReceiverKey passed to QFAlbumActivity in onClick, or the selected
        // images never reach mReceiver.
        intentFilter.addAction("com.huyi.cyk.activity.pictur.selector");
        //注册广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, intentFilter, Config.RECEIVER_PERMISSION, null);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.img_back_include_header:
                // The "no" result is set before onBackKey so the caller sees a cancel.
                intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("code", "no");
                setResult(GO_AuthrnticationActivity, intent);
                onBackKey();
                break;
            case R.id.img_authrntication_photo1_activity_thrntication_layout:
                // index has to be set before the picker opens, because the receiver learns the
                // target slot only from this field.
                index = 0;
                intent = new Intent(this, QFAlbumActivity.class);
                intent.putExtra("maxSelectImageCount", 1);//最大的选图片数量
                intent.putExtra("cameraPhotoPattern", 0);//拍照图片的保存方式
                intent.putExtra("clipping", 0);//是否裁剪图片
                // 注册广播接收器
                intent.putExtra("registerReceiverKey", "com.huyi.cyk.activity.pictur.selector");
                goActivity(intent, 300004);
                break;
            case R.id.img_authrntication_photo1_activity_thrntication_layout2:
                index = 1;
                intent = new Intent(this, QFAlbumActivity.class);
                intent.putExtra("maxSelectImageCount", 1);//最大的选图片数量
                intent.putExtra("cameraPhotoPattern", 0);//拍照图片的保存方式
                intent.putExtra("clipping", 0);//是否裁剪图片
                // 注册广播接收器
                intent.putExtra("registerReceiverKey", "com.huyi.cyk.activity.pictur.selector");
                goActivity(intent, 300004);
                break;
            case R.id.btn_authentication_activity_ordinary_thrntication_layout:
                // Clearing first keeps the list at exactly one path, even after repeated taps on
                // the button.
                photoPath.clear();
                photoPath.add(uploadPhotoPath);
                // One ASCII letter followed by exactly 12 digits: "A123456789012" matches, while
                // "A12345" and "AB23456789012" do not. The input is trimmed before matching.
                String patternString = "^[a-zA-Z]\\d{12}$";
                Pattern regex = Pattern.compile(patternString);
                Matcher matcher = regex.matcher(tv_hospotalAddress_myself_infor.getText().toString().trim());

                if (firstPhotoPath.equals("")) {
                    showToast("请上传认证照片！");
                } else {
                    // Ordinary authentication skips the certificate check and sends an empty
                    // number.
                    if (rztype.equals("1")) {
                        loadingDialog.show();
                        uploadauthenticationimagesnew("");
                    } else if (rztype.equals("2") && photoPath.size() > 0) {
                        if (!matcher.matches()) {
                            showToast("输入的执业兽医师资格证书编号格式不正确!");
                            return;
                        }
                        loadingDialog.show();
                        // The trimmed certificate number is passed as the fourth upload argument,
                        // the parameter named phone.
                        uploadauthenticationimagesnew(tv_hospotalAddress_myself_infor.getText().toString().trim());
                    } else {
                        showToast("认证失败！");
                    }
                }
                break;
        }
    }

    private void uploadauthenticationimagesnew(String phone) {
        MyLog.i(tag, "rztype:" + rztype);
        MyLog.i(tag, "photoPath:" + photoPath);
        // Only the first entry is logged here; the whole list is what gets uploaded.
        File file = new File(photoPath.get(0));
        MyLog.i(tag, "file:" + file);
        // The size lookup only feeds the log, so a failure is printed and the upload still goes
        // ahead.
        try {
            long dataCount = FileUtils.getFileSize(file);//文件数据长度
            MyLog.i(tag, "dataCount:" + dataCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sends the logged-in user's number from application, rztype, the certificate number
        // (empty for type "1") and the photo list; the two "" arguments are fixed.
        InterFaceZhao.uploadauthenticationimagesnew(application.getPersonalInfo().getNo(), rztype, "", phone, "", photoPath, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base data, Exception e) {
                // Dismissed before the code is checked, so the dialog also closes when the upload
                // fails.
                loadingDialog.dismiss();
                if (data.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                    LoginUserManage.uploadUserData();//上传个人信息
                    // go_brack sets the result before finishAnim closes the screen, so the caller
                    // receives "yes1" or "yes2".
                    go_brack();
                    finishAnim();
                    closeLoadingDialog();
                    showToast(data.getMessage());
                } else {
                    // On failure the screen stays open with the server message, so the user can
                    // try again.
                    showToast(data.getMessage());
                }
            }
        });
    }

    /**
     * 监听系统返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Intent intent;
        // Only the back key sets "no"; super still runs for every key, so the normal back handling
        // closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("code", "no");
            setResult(GO_AuthrnticationActivity, intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    //返回此activity的识别码
    public void go_brack() {
        Intent intent;
        // "yes1" for ordinary and "yes2" for any other rztype, so the caller can tell which
        // authentication succeeded.
        if (rztype.equals("1")) {
            intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("code", "yes1");
            setResult(GO_AuthrnticationActivity, intent);

        } else {
            intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("code", "yes2");
            setResult(GO_AuthrnticationActivity, intent);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init; without it the finished activity would keep its
        // receiver registered.
        unregisterReceiver(mReceiver);
    }

    /**
     * 监听动态广播
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MyLog.i("InputView", "mReceivercom.huyi.cyk.activity.pictur.selector");
            String action = intent.getAction();
            // requireNonNull throws on a broadcast without an action instead of skipping it.
            if ("com.huyi.cyk.activity.pictur.selector".equals(Objects.requireNonNull(action))) {
                ArrayList<String> images;
                Bitmap bm;
                String imgpath;
                images = intent.getStringArrayListExtra("paths");
                MyLog.i("InputView", "images:" + images);
                // Only the first path is used, which matches the one-image limit given to the
                // picker.
                if (images != null && images.size() >= 1) {
                    //输出图片
                    imgpath = QFDownloadImage.QFIMAGES_PATH + "/" + System.currentTimeMillis() + StringUtil.getRandomString(4) + ".jpg";
                    MyLog.i("InputView", "imgpath:" + imgpath);
                    //压缩图片
                    QFDownloadImage.compressAndGenImage(QFDownloadImage.getBitmap(images.get(0)), imgpath, 500);
                    //获取压缩后的图片
                    bm = QFBitmapUtils.decodeSampledBitmapFromResource(imgpath, 500, 500);
                    MyLog.i("InputView", "bm:" + bm);
                    switch (index) {
                        case 0:
                            //加载图片
                            addPhoto1.setImageBitmap(bm);
                            firstPhotoPath = imgpath;
                            // Slot 0 also sets the upload path, because submit uploads
                            // uploadPhotoPath and the second slot is normally hidden.
                            uploadPhotoPath = imgpath;
                            break;
                        case 1:
                            //加载图片
                            addPhoto2.setImageBitmap(bm);
                            uploadPhotoPath = imgpath;
                            break;
                    }
                }
            }
        }
    };
}
