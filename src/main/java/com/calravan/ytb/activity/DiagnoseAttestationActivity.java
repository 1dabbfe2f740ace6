/*
 * Shows a certification form prefilled from the signed-in user's profile, lets the user replace
 * five photos and choose a hospital, then posts everything to the server. init() binds the views,
 * fills the text fields and downloads the five stored images. Each download saves a compressed
 * local copy into one of the tupian fields. A photo click records a slot in index and opens a
 * bottom popup that launches the camera or PhotoWallActivity. onActivityResult passes the returned
 * file to disposeBigmap, which uses that same index to choose the preview view and tupian field.
 * The submit button checks the five paths and the text fields in a fixed order and only then calls
 * uploadauthenticationimagesnew.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.QFView.QFImageView.QFHttpDownloadCacheType;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.utilac.LocationMessageActivity;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.pickPhoto.ui.PhotoWallActivity;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.CommonModel;
import com.calravan.ytb.model.Hospital;
import com.calravan.ytb.model.UserInfo;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.UrlParameters;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.view.CommonPopWindow;
import com.calravan.ytb.view.CommonPopWindowBottom;
import com.calravan.ytb.view.MyEditTextName;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 医师认证
 */

public class DiagnoseAttestationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used both as the request code for the hospital picker and as the result code handed back to
     * the calling activity from the back button and go_brack.
     */
    private static final int GO_AuthrnticationActivity = 3333;
    /**
     * Path the camera writes its picture to. It is set when the camera is launched and read again
     * in onActivityResult, which receives only the request code.
     */
    private String tempfilename;

    /**
     * The layout is added before init() so that its findViewById calls find the views. initPop()
     * creates the popup that the photo click handlers show.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.diagnose_attestation_layout), params);
        init();
        initPop();
    }

    /**
     * Its tag, not its image, holds the toggle state: "weixuan" or "xuanzhong".
     */
    private QFImageView tongyi_img;
    private LinearLayout jiankangjilulayout;
    private TextView hint, hint2;
    private MyEditTextName realname;
    private EditText jieshao;
    private MyEditTextName shenfenzhengnum;
    private MyEditTextName veterinarian;
    private ImageView touxiang;
    /**
     * Slots for index values 0, 1, 2 and 4; the avatar view touxiang is slot 3.
     */
    private QFImageView addPhoto1, addPhoto2, addPhoto3, addPhoto4;
    private Button btn_auth;
    private CommonPopWindowBottom popSetAvatar;
    private Hospital hospital_data;
    private static final int RESULT_IMAGE_CARAME = 0x1015;  //相机获取
    private static final int RESULT_IMAGE_CROP = 0x2;   //裁剪获取

    private LinearLayout myintroduce, yiyuaninfo;

    /**
     * Runs once from onCreate. It caches the profile, binds the views and listeners, starts the
     * five image downloads and copies profile fields into the form and the hospital state.
     */
    private void init() {
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);  //返回
        userinfo = application.getPersonalInfo();

        touxiang = (ImageView) findViewById(R.id.img_headPortrait_myself_infor);
        realname = (MyEditTextName) findViewById(R.id.zhenshi_userName_myself_infor);
        shenfenzhengnum = (MyEditTextName) findViewById(R.id.tv_shenfenzheng_infor);
        veterinarian = (MyEditTextName) findViewById(R.id.tv_veterinarian_infor);
        jieshao = (EditText) findViewById(R.id.fb_edittext);

        yiyuanname = (TextView) findViewById(R.id.tx_infirmary_message_infor);
        addPhoto1 = (QFImageView) findViewById(R.id.img_authrntication_photo1_activity_thrntication_layout);
        addPhoto2 = (QFImageView) findViewById(R.id.img_authrntication_photo2_activity_thrntication_layout);
        addPhoto3 = (QFImageView) findViewById(R.id.img_veterinarian_certificate);
        addPhoto4 = (QFImageView) findViewById(R.id.img_veterinarian_certificate2);
        tongyi_img = (QFImageView) findViewById(R.id.item_fragement02_img);
        jiankangjilulayout = (LinearLayout) findViewById(R.id.jiankangjilulayout);
        myintroduce = (LinearLayout) findViewById(R.id.layout_introduce_infor);
        yiyuaninfo = (LinearLayout) findViewById(R.id.layout_infirmary_message_infor);
        btn_auth = (Button) findViewById(R.id.btn_authentication_activity_ordinary_thrntication_layout);
        // The tag must be set before any click arrives. onClick calls equals on getTag(), which
        // would fail on a null tag.
        tongyi_img.setTag("weixuan");

        jiankangjilulayout.setOnClickListener(this);
        touxiang.setOnClickListener(this);
        addPhoto1.setOnClickListener(this);
        addPhoto2.setOnClickListener(this);
        addPhoto3.setOnClickListener(this);
        addPhoto4.setOnClickListener(this);
        btn_auth.setOnClickListener(this);
        myintroduce.setOnClickListener(this);
        yiyuaninfo.setOnClickListener(this);

        // Each download callback shows a preview and writes a scaled, compressed copy whose path
        // goes into a tupian field. A stored image the user never replaces therefore still counts
        // as present at submit. If a download fails, errorBack does nothing, so that field stays
        // "" and submit asks for that photo again.
        QFDownloadImage.httpDownload(
                MCBaseAPI.IMG_URL + application.getPersonalInfo()
                        .getHeadPortrait(), QFHttpDownloadCacheType.QFHttpDownloadCacheTypeNot, new QFDownloadImage.Callback() {
                    @Override
                    public void progressBack(long totalSize, long downSize, long speed) {

                    }

                    @Override
                    public void completeBack(Bitmap bitmap) {
                        // The avatar preview is fit inside 100x100. The upload copy is only scaled
                        // down to fit 2000x2000 and then compressed with the 300 argument. The
                        // millisecond time in the file name keeps later saves from reusing a name.
                        Bitmap bitmap1 = QFDownloadImage.editImageSize(bitmap, 100, 100, QFDownloadImage.EDIT_IMAGE_TYPE_CENTER_INSIDE);
                        touxiang.setImageBitmap(bitmap1);
                        String path = QFDownloadImage.PHOTOGRAPH_PATH + System.currentTimeMillis() + "tupian1.jpg";
                        Bitmap bitmap2 = QFDownloadImage.editImageSize(bitmap, 2000, 2000, QFDownloadImage.EDIT_IMAGE_TYPE_ONL_SCALE_DOWN);
                        QFDownloadImage.compressAndGenImage(bitmap2, path, 300);
                        tupian1 = path;
                    }

                    @Override
                    public void errorBack(String error) {
                    }

                    @Override
                    public void saveCompleteBack(String path) {

                    }
                });
        QFDownloadImage.httpDownload(
                MCBaseAPI.IMG_URL + application.getPersonalInfo()
                        .getCertificatesimg1(), QFHttpDownloadCacheType.QFHttpDownloadCacheTypeNot, new QFDownloadImage.Callback() {
                    @Override
                    public void progressBack(long totalSize, long downSize, long speed) {

                    }

                    @Override
                    public void completeBack(Bitmap bitmap) {
                        // The preview box is half the screen width less 60, with a height of 6/11
                        // of that. Worked example: for a width of 1080, (1080 - 60) / 2 = 510, and
                        // 510 * 6 / 11 = 278 in integer arithmetic.
                        Bitmap bitmap1 = QFDownloadImage.editImageSize(bitmap, (Config.SCREEN_WIDTH - 60) / 2, (Config.SCREEN_WIDTH - 60) / 2 * 6 / 11, QFDownloadImage.EDIT_IMAGE_TYPE_ONL_SCALE_DOWN);
                        addPhoto1.setImageBitmap(bitmap1);
                        String path = QFDownloadImage.PHOTOGRAPH_PATH + System.currentTimeMillis() + "tupian2.jpg";
                        Bitmap bitmap2 = QFDownloadImage.editImageSize(bitmap, 2000, 2000, QFDownloadImage.EDIT_IMAGE_TYPE_ONL_SCALE_DOWN);
                        QFDownloadImage.compressAndGenImage(bitmap2, path, 300);
                        // certificatesimg1 feeds addPhoto1 and tupian2, which submit sends under
                        // zhaopiankey[0].
                        tupian2 = path;
                    }

                    @Override
                    public void errorBack(String error) {
                    }

                    @Override
                    public void saveCompleteBack(String path) {

                    }
                });
        QFDownloadImage.httpDownload(
                MCBaseAPI.IMG_URL + application.getPersonalInfo()
                        .getCertificatesimg2(), QFHttpDownloadCacheType.QFHttpDownloadCacheTypeNot, new QFDownloadImage.Callback() {
                    @Override
                    public void progressBack(long totalSize, long downSize, long speed) {

                    }

                    @Override
                    public void completeBack(Bitmap bitmap) {
                        Bitmap bitmap1 = QFDownloadImage.editImageSize(bitmap, (Config.SCREEN_WIDTH - 60) / 2, (Config.SCREEN_WIDTH - 60) / 2 * 6 / 11, QFDownloadImage.EDIT_IMAGE_TYPE_ONL_SCALE_DOWN);
                        addPhoto2.setImageBitmap(bitmap1);
                        String path = QFDownloadImage.PHOTOGRAPH_PATH + System.currentTimeMillis() + "tupian3.jpg";
                        Bitmap bitmap2 = QFDownloadImage.editImageSize(bitmap, 2000, 2000, QFDownloadImage.EDIT_IMAGE_TYPE_ONL_SCALE_DOWN);
                        QFDownloadImage.compressAndGenImage(bitmap2, path, 300);
                        // certificatesimg2 feeds addPhoto2 and tupian3, sent under zhaopiankey[1].
                        tupian3 = path;
                    }

                    @Override
                    public void errorBack(String error) {
                    }

                    @Override
                    public void saveCompleteBack(String path) {

                    }
                });
        QFDownloadImage.httpDownload(
                MCBaseAPI.IMG_URL + application.getPersonalInfo()
                        .getAuthorityAuthenticationScan(), QFHttpDownloadCacheType.QFHttpDownloadCacheTypeNot, new QFDownloadImage.Callback() {
                    @Override
                    public void progressBack(long totalSize, long downSize, long speed) {

                    }

                    @Override
                    public void completeBack(Bitmap bitmap) {
                        Bitmap bitmap1 = QFDownloadImage.editImageSize(bitmap, (Config.SCREEN_WIDTH - 60) / 2, (Config.SCREEN_WIDTH - 60) / 2 * 6 / 11, QFDownloadImage.EDIT_IMAGE_TYPE_ONL_SCALE_DOWN);
                        addPhoto3.setImageBitmap(bitmap1);
                        String path = QFDownloadImage.PHOTOGRAPH_PATH + System.currentTimeMillis() + "tupian4.jpg";
                        Bitmap bitmap2 = QFDownloadImage.editImageSize(bitmap, 2000, 2000, QFDownloadImage.EDIT_IMAGE_TYPE_ONL_SCALE_DOWN);
                        QFDownloadImage.compressAndGenImage(bitmap2, path, 300);
                        // AuthorityAuthenticationScan feeds addPhoto3 and tupian4, sent under
                        // zhaopiankey[2].
                        tupian4 = path;
                    }

                    @Override
                    public void errorBack(String error) {
                    }

                    @Override
                    public void saveCompleteBack(String path) {

                    }
                });
        QFDownloadImage.httpDownload(
                MCBaseAPI.IMG_URL + application.getPersonalInfo()
                        .getRemarks2(), QFHttpDownloadCacheType.QFHttpDownloadCacheTypeNot, new QFDownloadImage.Callback() {
                    @Override
                    public void progressBack(long totalSize, long downSize, long speed) {

                    }

                    @Override
                    public void completeBack(Bitmap bitmap) {
                        Bitmap bitmap1 = QFDownloadImage.editImageSize(bitmap, (Config.SCREEN_WIDTH - 60) / 2, (Config.SCREEN_WIDTH - 60) / 2 * 6 / 11, QFDownloadImage.EDIT_IMAGE_TYPE_ONL_SCALE_DOWN);
                        addPhoto4.setImageBitmap(bitmap1);
                        String path = QFDownloadImage.PHOTOGRAPH_PATH + System.currentTimeMillis() + "tupian5.jpg";
                        Bitmap bitmap2 = QFDownloadImage.editImageSize(bitmap, 2000, 2000, QFDownloadImage.EDIT_IMAGE_TYPE_ONL_SCALE_DOWN);
                        QFDownloadImage.compressAndGenImage(bitmap2, path, 300);
                        // Remarks2 feeds addPhoto4 and tupian5, sent under zhaopiankey[4].
                        tupian5 = path;
                    }

                    @Override
                    public void errorBack(String error) {
                    }

                    @Override
                    public void saveCompleteBack(String path) {

                    }
                });
        // The text fields are filled straight from the profile, so an unchanged form resubmits the
        // stored values.
        realname.setText(application.getPersonalInfo().getRealname());
        shenfenzhengnum.setText(application.getPersonalInfo().getCertificatesnumber());
        veterinarian.setText(application.getPersonalInfo().getQualificationumber());
        yiyuanname.setText(application.getPersonalInfo().getInaugurationHospital());
        // Submit calls equals on yiyuannametext, so it is stored through StringUtil.nonEmpty
        // instead of the raw profile value.
        yiyuannametext = StringUtil.nonEmpty(application.getPersonalInfo().getInaugurationHospital());
        // These values start from the profile, so submitting without opening the hospital picker
        // still sends the stored hospital_no. A picker result replaces them in onActivityResult.
        yiyuanno = application.getPersonalInfo().getRemarks7();
        Provinceno = application.getPersonalInfo().getProvince();
        Cityno = application.getPersonalInfo().getCity();
        Areano = application.getPersonalInfo().getArea();
        jieshao.setText(application.getPersonalInfo().getBackup3());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) { //获取当前页面视图id
            case R.id.jiankangjilulayout:
                // Switches the tag between its two values and swaps the matching drawable. The
                // submit branch does not read this tag.
                Object tag = tongyi_img.getTag();
                if (tag.equals("weixuan")) {
                    tongyi_img.setTag("xuanzhong");
                    tongyi_img.setImageResource(R.drawable.tongyitiaokuan_xuanzhong);
                } else {
                    tongyi_img.setTag("weixuan");
                    tongyi_img.setImageResource(R.drawable.tongyitiaokuan_weixuan);
                }
                break;
            case R.id.img_back_include_header://返回按钮点击
                // Gives the caller code "no" with result code GO_AuthrnticationActivity before
                // leaving.
                Intent data = new Intent();
                data.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                data.putExtra("code", "no");
                setResult(GO_AuthrnticationActivity, data);
                onBackKey();
                break;
            case R.id.layout_infirmary_message_infor:
                // "qiangdan" makes the picker return the name, number and area ids read below.
                startActivityForResult(new Intent(this, LocationMessageActivity.class).putExtra("name", "2")
                        .putExtra("type", "qiangdan"), GO_AuthrnticationActivity);
                break;
            // index records which slot the next picture fills: 3 is the avatar, and 0, 1, 2 and 4
            // are the four photos. disposeBigmap reads it only after the camera or gallery
            // returns, so it must be set before the popup is shown.
            case R.id.img_headPortrait_myself_infor:
                index = 3;
                popSetAvatar.showPopWindow();
                break;
            case R.id.img_authrntication_photo1_activity_thrntication_layout:
                index = 0;
                popSetAvatar.showPopWindow();
                break;
            case R.id.img_authrntication_photo2_activity_thrntication_layout:
                index = 1;
                popSetAvatar.showPopWindow();
                break;
            case R.id.img_veterinarian_certificate:
                index = 2;
                popSetAvatar.showPopWindow();
                break;
            case R.id.img_veterinarian_certificate2:
                index = 4;
                popSetAvatar.showPopWindow();
                break;
            case R.id.btn_authentication_activity_ordinary_thrntication_layout:
                // Cleared on every attempt, so the map holds only the files reached in this
                // attempt.
                photoPath.clear();

                // Checks run in this order: avatar (tupian1), the two ID photos (tupian2,
                // tupian3), then the two certificate photos (tupian4, tupian5). Each present file
                // is put into photoPath under its zhaopiankey name. The first empty path shows a
                // toast and stops the chain.
                if (tupian1.equals("")) {
                    showToast("请上传头像！");

                } else {
                    photoPath.put(zhaopiankey[3], tupian1);
                    if (tupian2.equals("")) {
                        showToast("请上传两张身份证照片！");
                    } else {
                        photoPath.put(zhaopiankey[0], tupian2);

                        if (tupian3.equals("")) {
                            showToast("请上传两张身份证照片！");
                        } else {
                            photoPath.put(zhaopiankey[1], tupian3);
                            if (tupian4.equals("")) {
                                showToast("请上传执业医师证照片！");
                            } else {
                                photoPath.put(zhaopiankey[2], tupian4);
                                if (tupian5.equals("")) {
                                    showToast("请上传执业医师证照片！");
                                } else {
                                    photoPath.put(zhaopiankey[4], tupian5);
                                    Log.i("certificatesimg2", "photoPath = " + photoPath);

                                    String zhenshixingming = realname.getText().toString().trim();
                                    String shenfenheng = shenfenzhengnum.getText().toString().trim();
                                    String jieshao2 = jieshao.getText().toString().trim();
                                    String shenqingzhizuoyongyisheng = veterinarian.getText().toString().trim();
                                    String string = shenqingzhizuoyongyisheng;
                                    // Accepts exactly one ASCII letter followed by twelve digits.
                                    // For example, "A123456789012" passes, while "123456789012"
                                    // (no letter) and "A12345678901" (eleven digits) fail.
                                    Pattern p = Pattern.compile("^[a-zA-Z]\\d{12}$");
                                    Matcher m = p.matcher(string);
                                    // The text checks come after all five photos are present, then
                                    // the hospital check. The upload starts only when every check
                                    // passes.
                                    if (zhenshixingming.equals("")) {
                                        showToast("请输入真实姓名!");
                                    } else if (shenfenheng.equals("")) {
                                        showToast("请输入身份证号！");
                                    } else if (jieshao2.equals("")) {
                                        showToast("请输入个人介绍!");
                                    } else if (!m.matches()) {
                                        showToast("输入的执业兽医师资格证书编号格式不正确!");
                                    } else if (yiyuannametext.equals("")) {
                                        showToast("请选择医院!");
                                    } else if (yiyuannametext.equals("")) {
                                        showToast("请选择医院!");
                                    } else {
                                        uploadauthenticationimagesnew();
                                    }

                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Wires the bottom popup's choices: position 1 opens the camera, 2 opens the gallery picker
     * and 0 closes. The popup is closed after any choice.
     */
    private void initPop() {
        popSetAvatar = new CommonPopWindowBottom(this, CommonModel.getPhotoSetBottom());
        popSetAvatar.setCommonPopWindowCallBack(new CommonPopWindow.ICommonPopWindowCallBack() {
            @Override
            public void onCommonPopWindowItemClick(int pos) {
                switch (pos) {
                    case 1:
                        // 直接调起相机
                        Intent openCameraIntent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // The file name is the current millisecond time under QFIMAGES_PATH. It is
                        // passed as EXTRA_OUTPUT so the camera writes the full picture to that
                        // file.
                        tempfilename = QFDownloadImage.QFIMAGES_PATH
                                + File.separator + System.currentTimeMillis();
                        Uri imageUri = Uri.fromFile(new File(tempfilename));
                        openCameraIntent.putExtra("orientation", 0);
                        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(openCameraIntent, RESULT_IMAGE_CARAME);
                        break;
                    case 2:
                        Intent intent = new Intent(DiagnoseAttestationActivity.this, PhotoWallActivity.class);
                        // 4353 is the gallery request code matched in onActivityResult.
                        startActivityForResult(intent, 4353);
                        break;
                    case 0:
                        popSetAvatar.close();
                        break;
                }
                popSetAvatar.close();
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * 选择返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // && binds tighter than ||, so the block runs for the three listed request codes whatever
        // the result, and for any other code only when the result is OK and data is present. Each
        // case therefore checks data or resultCode itself.
        if (resultCode == RESULT_OK && data != null || requestCode == GO_AuthrnticationActivity
                || requestCode == 4353 || requestCode == RESULT_IMAGE_CARAME) {
            switch (requestCode) {
                case 4353://相册
                    // Only the first returned path is used, and an empty list changes nothing.
                    if (data != null && data.getStringArrayListExtra("paths") != null
                            && data.getStringArrayListExtra("paths") instanceof List) {
                        ArrayList<String> images = data.getStringArrayListExtra("paths");
                        if (images.size() > 0) {
                            disposeBigmap(images.get(0));
                        }
                    }
                    break;
                case RESULT_IMAGE_CARAME://相机
                    // If the camera was cancelled, the temp file is not read.
                    if (resultCode == RESULT_OK) {
                        disposeBigmap(tempfilename);
                    }
                    break;
                case GO_AuthrnticationActivity:
                    // A missing or empty name leaves the previous hospital selection in place.
                    // Otherwise the name, number and area ids are all replaced, and the keys are
                    // read exactly as the picker writes them, including "piovinceId".
                    if (data != null && data.getStringExtra("name") != null && !data.getStringExtra("name").equals("")) {
                        yiyuannametext = data.getStringExtra("name");
                        yiyuanno = data.getStringExtra("no");
                        yiyuanname.setText(data.getStringExtra("name"));
                        Provinceno = data.getStringExtra("piovinceId");
                        Cityno = data.getStringExtra("cityId");
                        Areano = data.getStringExtra("areaId");
                    }
                    break;
            }
        }
    }

    private UserInfo userinfo;
    /**
     * The five local upload paths. Submit treats "" as "not provided", and a download callback or
     * disposeBigmap overwrites each one.
     */
    private String tupian1 = "";
    private String tupian2 = "";
    private String tupian3 = "";
    private String tupian4 = "";
    private String tupian5 = "";
    private TextView yiyuanname;
    private String yiyuannametext;
    private String yiyuanno;
    private String Provinceno, Cityno, Areano;
    private String rztype;


    /**
     * Sends the form fields, the fixed rztype "4" and the hospital number from yiyuanno. The
     * parameter set is replaced by what DataRequestSynchronization.singParameters returns, and the
     * request is posted with photoPath as the files.
     */
    private void uploadauthenticationimagesnew() {
        loadingDialog.show();
        UrlParameters params = new UrlParameters();
        params.add("type", "uploadauthenticationimagesnew");
        params.add("doctno", application.getPersonalInfo().getNo());
        params.add("realname", realname.getText().toString().trim());
        params.add("certificatesnumber", shenfenzhengnum.getText().toString().trim());
        params.add("qualificationumber", veterinarian.getText().toString().trim());
        params.add("doctor_describe", jieshao.getText().toString().trim());
        params.add("hospital_no", yiyuanno);
        params.add("rztype", "4");
        params = DataRequestSynchronization.singParameters(params);
        // On the success code, the server message is shown and the activity closes with
        // finishAnim. Otherwise only the message is shown. The loading dialog opened at the start
        // is closed on both paths.
        serviceApi.httpPostData(
                MCBaseAPI.API_URL, params, photoPath, new DataRequestSynchronization.RequestDataCallBack() {
                    @Override
                    public void completeback(Base base, Exception e) {
                        Log.i("insertimcont", "base.getCode() = " + base.getCode());
                        if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                            showToast(base.getMessage());
                            finishAnim();
                        } else {
                            showToast(base.getMessage());
                        }
                        closeLoadingDialog();
                    }
                }
        );
    }

    /**
     * Sets code "yes1" when rztype is "1" and "yes2" for any other value, both under result code
     * GO_AuthrnticationActivity. It only sets the result and does not finish the activity.
     */
    public void go_brack() {
        if (rztype.equals("1")) {
            Intent data = new Intent();
            data.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            data.putExtra("code", "yes1");
            setResult(GO_AuthrnticationActivity, data);

        } else {
            Intent data = new Intent();
            data.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            data.putExtra("code", "yes2");
            setResult(GO_AuthrnticationActivity, data);
        }
    }

    //是选的哪一个图
    private int index = 0;
    /**
     * Server field names, indexed by the same slot numbers as index: 0 and 1 are the ID photos, 2
     * and 4 the certificate photos, and 3 the avatar.
     */
    private final String[] zhaopiankey = {"certificatesimg1", "certificatesimg2", "AuthorityAuthenticationScan", "HeadPortrait", "Remarks2"};
    /**
     * Maps each server field name to a local file path. It is filled only by the submit branch of
     * onClick.
     */
    private final Map<String, String> photoPath = new HashMap<String, String>();

    /**
     * 图片处理
     *
     * @param path 原始图片路径
     */
    public void disposeBigmap(String path) {
        // Compresses the picked file into a new file, reloads it for a preview, and records the
        // new path in the slot chosen by index. An index outside 0–4 leaves the suffix empty and
        // assigns nothing at the end.
        String err = "";
        // The new name is the millisecond time followed by the slot's suffix, such as
        // "tupian2.jpg" for slot 0. The picked source file itself is never uploaded.
        String path2 = QFDownloadImage.PHOTOGRAPH_PATH + System.currentTimeMillis();
        switch (index) {
            case 0:
                err = "tupian2.jpg";
                break;
            case 1:
                err = "tupian3.jpg";
                break;
            case 2:
                err = "tupian4.jpg";
                break;
            case 3:
                err = "tupian1.jpg";
                break;
            case 4:
                err = "tupian5.jpg";
                break;
        }
        path2 = path2 + err;
        // The avatar is bounded to 1000x1000 and the other photos to 2000x2000, each compressed
        // with the same 300 argument.
        if (index == 3) {
            QFDownloadImage.editAndCompress(path, 1000, 1000, 300, path2);
        } else {
            QFDownloadImage.editAndCompress(path, 2000, 2000, 300, path2);
        }
        Bitmap bitmap = QFDownloadImage.getBitmap(path2);
        Bitmap changeBitmap = null;
        // The avatar preview is fit inside 100x100 and the other previews are scaled down to fit
        // 400x400.
        if (bitmap != null) {
            if (index == 3) {
                changeBitmap = QFDownloadImage.editImageSize(bitmap, 100, 100, QFDownloadImage.EDIT_IMAGE_TYPE_CENTER_INSIDE);
            } else {
                changeBitmap = QFDownloadImage.editImageSize(bitmap, 400, 400, QFDownloadImage.EDIT_IMAGE_TYPE_ONL_SCALE_DOWN);
            }
        }

        // If the compressed file cannot be read back, the method returns before touching any
        // tupian field, so the slot keeps its earlier image and path.
        if (changeBitmap == null) {
            return;
        }
        // Slot to view and field mapping: 0 → addPhoto1/tupian2, 1 → addPhoto2/tupian3, 2 →
        // addPhoto3/tupian4, 3 → touxiang/tupian1, 4 → addPhoto4/tupian5.
        switch (index) {
            case 0:
                addPhoto1.setImageBitmap(changeBitmap);
                tupian2 = path2;
                break;
            case 1:
                addPhoto2.setImageBitmap(changeBitmap);
                tupian3 = path2;
                break;
            case 2:
                addPhoto3.setImageBitmap(changeBitmap);
                tupian4 = path2;
                break;
            case 3:
                touxiang.setImageBitmap(changeBitmap);
                tupian1 = path2;
                break;
            case 4:
                addPhoto4.setImageBitmap(changeBitmap);
                tupian5 = path2;
                break;
        }
    }
}
