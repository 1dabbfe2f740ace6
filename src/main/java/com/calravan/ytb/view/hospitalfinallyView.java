package com.calravan.ytb.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calravan.ytb.QFView.QFAlbum.QFAlbumActivity;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.ShowTextActivity;
import com.calravan.ytb.activity.utilac.LocationMessageActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.util.Verify;

import java.io.File;

/**
 * The form at the head of the hospital attestation list, built in code: the hospital (tap to look
 * it up, result 3333), the phone with an SMS code sent from here, the legal person, the licence
 * number and its validity, the licence photo (camera 4117 or album 4353) and the agreement.
 */
public class hospitalfinallyView extends LinearLayout implements View.OnClickListener {

    private static final int RESULT_IMAGE_CARAME = 4117;
    private static final int GO_LocationMessageActivity = 3333;

    private Activity activity;
    private YTBApplication application;
    private TextView yiyuanTV, getCodeTV, agreeTV;
    private EditText phoneET, codeET, farenET, yiyehaoET, youxiaoET;
    private ImageView photoIV;
    private boolean isAgree = false;
    private String code;
    private String phone;
    /** 拍照文件名（在 Config.CACHE_IMG_PATH 下） */
    public String tempfilename;

    public hospitalfinallyView(Activity activity, YTBApplication application) {
        super(activity);
        this.activity = activity;
        this.application = application;
        setOrientation(VERTICAL);
        int padding = (int) (getResources().getDisplayMetrics().density * 10);
        setPadding(padding, padding, padding, padding);

        yiyuanTV = addText("医院：请选择医院");
        yiyuanTV.setOnClickListener(this);
        phoneET = addEdit("手机号码", InputType.TYPE_CLASS_PHONE);
        LinearLayout codeLL = new LinearLayout(activity);
        codeET = new EditText(activity);
        codeET.setHint("验证码");
        codeET.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeLL.addView(codeET, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        getCodeTV = new TextView(activity);
        getCodeTV.setText("获取验证码");
        getCodeTV.setPadding(padding, padding, padding, padding);
        getCodeTV.setOnClickListener(this);
        codeLL.addView(getCodeTV);
        addView(codeLL);
        farenET = addEdit("法人姓名", InputType.TYPE_CLASS_TEXT);
        yiyehaoET = addEdit("营业执照号", InputType.TYPE_CLASS_TEXT);
        youxiaoET = addEdit("资质证明有效期", InputType.TYPE_CLASS_TEXT);
        addText("营业执照照片（点击上传）");
        photoIV = new ImageView(activity);
        photoIV.setBackgroundColor(0xFFEEEEEE);
        photoIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
        photoIV.setOnClickListener(this);
        addView(photoIV, new LayoutParams(padding * 12, padding * 9));
        agreeTV = addText("□ 我已阅读并同意《用户协议与隐私条款》");
        agreeTV.setOnClickListener(this);
    }

    private TextView addText(String text) {
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setPadding(0, 20, 0, 20);
        addView(textView);
        return textView;
    }

    private EditText addEdit(String hint, int inputType) {
        EditText editText = new EditText(activity);
        editText.setHint(hint);
        editText.setInputType(inputType);
        addView(editText);
        return editText;
    }

    @Override
    public void onClick(View v) {
        if (v == yiyuanTV) {
            activity.startActivityForResult(new Intent(activity, LocationMessageActivity.class).putExtra("name", "2"), GO_LocationMessageActivity);
        } else if (v == getCodeTV) {
            String phoneStr = getshoujihao();
            if (!Verify.verifyPhoneNumber(phoneStr)) {
                Toast.makeText(activity, "手机号码不正确", Toast.LENGTH_SHORT).show();
                return;
            }
            phone = phoneStr;
            code = Tool.getRandomNum(6);
            String msg = "【示例应用】您的验证码为" + code + "，请在5分钟内验证，感谢您使用我们的平台。";
            new DataRequestSynchronization(new Handler(), activity).SMSAuthentication(phone, msg);
            getCodeTV.setText("重新获取");
        } else if (v == photoIV) {
            new AlertDialog.Builder(activity).setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        tempfilename = System.currentTimeMillis() + ".jpg";
                        Uri imageUri = Uri.fromFile(new File(Config.CACHE_IMG_PATH + File.separator + tempfilename));
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        activity.startActivityForResult(intent, RESULT_IMAGE_CARAME);
                    } else {
                        Intent intent = new Intent(activity, QFAlbumActivity.class);
                        intent.putExtra("maxSelectImageCount", 1);
                        activity.startActivityForResult(intent, 4353);
                    }
                }
            }).show();
        } else if (v == agreeTV) {
            isAgree = !isAgree;
            agreeTV.setText((isAgree ? "■" : "□") + " 我已阅读并同意《用户协议与隐私条款》");
            if (isAgree) {
                Intent intent = new Intent(activity, ShowTextActivity.class);
                intent.putExtra("type", "1");
                activity.startActivity(intent);
            }
        }
    }

    /** 未同意协议时为 true */
    public boolean getisAgree() {
        return !isAgree;
    }

    public String getshoujihao() {
        return phoneET.getText().toString().trim();
    }

    public String getyanzhenma() {
        return codeET.getText().toString().trim();
    }

    /** 验证码与发送的一致，且手机号未改 */
    public boolean is_yanzhenma() {
        return code != null && code.equals(getyanzhenma()) && getshoujihao().equals(phone);
    }

    public String farenname() {
        return farenET.getText().toString().trim();
    }

    public String yiyehao() {
        return yiyehaoET.getText().toString().trim();
    }

    public String youxiaoshijian() {
        return youxiaoET.getText().toString().trim();
    }

    public void sethospital_photo1(Bitmap bitmap) {
        photoIV.setImageBitmap(bitmap);
    }

    public void setyiyuanname(String name) {
        yiyuanTV.setText("医院：" + name);
    }
}
