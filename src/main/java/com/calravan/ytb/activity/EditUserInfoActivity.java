/*
 * Lets the logged-in user edit their profile on an Android screen: avatar, names, email, gender,
 * registered identity, expertise, workplace and introduction, plus entry points into two
 * verification flows. onCreate clones the stored user from LoginUserManage into editUserInfo, and
 * that copy is the single working state. showUserInfo renders it into the views, saveInputData
 * copies typed text back, and the choice dialogs and onActivityResult write picked values into it
 * directly. A save runs saveInputData, then isCompleteInformation, then InterFace.updateUser with
 * any new avatar file. saveInputData must run before any showUserInfo call whose edits should
 * survive, because showUserInfo overwrites every text field from editUserInfo.
 */
package com.calravan.ytb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.KeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFAlbum.QFAlbumActivity;
import com.calravan.ytb.QFView.QFDialogView;
import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.Hospital;
import com.calravan.ytb.model.UserInfo;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.ActivityTaskManager;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 编辑用户信息
 */
public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Sent to the album screen as its registerReceiverKey extra; no other code in this class reads
     * it.
     */
    private static final String PICTUR_SELECTOR = "com.huiyi.cyk.activity.pictur.selector.user.photo";
    // 修改资料界面 选择医院
    private static final int SELECT_HOSPITAL = 100000;


    // 拍照或选择一张图片
    private static final int SELECT_PHOTO = 100001;

    //医院认证
    private static final int AUTHENTICATION = 100002;
    //实名认证
    private static final int REAL_NAME_AUTHENTICATION = 100003;


    /**
     * 提交的用户信息
     */
    private UserInfo editUserInfo = new UserInfo();

    /**
     * 头像
     */
    private QFImageView headPortraitIV;
    /**
     * 真实姓名
     */
    private EditText userNameET;
    /**
     * 用户昵称
     */
    private EditText userNicknameEt;
    /**
     * 邮箱
     */
    private EditText mailboxET;
    /**
     * 介绍
     */
    private EditText userIntroduceET;
    /**
     * 擅长ll
     */
    private LinearLayout expertiseLL;
    /**
     * 医院ll
     */
    private LinearLayout hospitalLL;
    /**
     * 认证1ll
     */
    private LinearLayout authentication1LL;
    /**
     * 实名认证ll
     */
    private LinearLayout realNameAuthenticationLL;

    /**
     * 手机号
     */
    private TextView phoneTV;
    /**
     * 性别
     */
    private TextView sexTV;
    /**
     * 用户状态
     */
    private TextView registeredStatusTV;

    /**
     * Read-only label holding the comma-joined specialities from the multi-choice dialog;
     * showUserInfo shows it in place of expertiseET for every identity except 0 and 1.
     */
    private TextView expertiseTV;

    /**
     * 性别
     */
    private LinearLayout sexLL;

    /**
     * 用户状态
     */
    private LinearLayout registeredStatusLL;

    /**
     * 擅长
     */
    private EditText expertiseET;
    /**
     * 擅长 键盘监听
     */
    private KeyListener expertiseKeyListener;

    /**
     * 从事医院类型
     */
    private String hospitalType;

    /**
     * Its text also acts as a mode flag: onClick opens the speciality dialog only while it reads
     * "专长", which showUserInfo sets for identities 2 to 7.
     */
    private TextView expertiseTitleTV;
    /**
     * showUserInfo switches this label between school, company and hospital wording, and
     * isCompleteInformation quotes it in its toast.
     */
    private TextView hospitalTitleTV;
    /**
     * Shows the chosen workplace name; the matching number lives in editUserInfo's remarks7.
     */
    private TextView hospitalTV;
    /**
     * Filled by showUserInfo, which then reads the text back to decide whether authentication1LL
     * stays clickable.
     */
    private TextView authentication1TV;
    /**
     * Set to "执业医师认证" for identities 4, 5 and 7 and to "普通认证" for every other case.
     */
    private TextView authentication1TitleTV;
    /**
     * Mirrors backup1: "0" not verified, "1" in progress, "2" verified.
     */
    private TextView realNameAuthenticationTV;

    private Dialog dialogVersion;

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {

        // Shared by the hospital and real-name branches; the album and verification branches build
        // their own Intent.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.img_back_include_header:
                // Goes through onBackKey, so unsaved edits can trigger the save prompt.
                onBackKey();
                break;
            case R.id.tv_rightview_include_header:
                // A null callback makes saveUserInfo close the screen after a successful save.
                saveUserInfo(null);
                break;
            case R.id.head_portrait_iv:
                Intent albumIntent = new Intent(EditUserInfoActivity.this, QFAlbumActivity.class);
                // maxSelectImageCount 最多可选择的图片数量
                albumIntent.putExtra("maxSelectImageCount", 1);
                // cameraPhotoPattern 拍照时的照片模式
                albumIntent.putExtra("cameraPhotoPattern", 0);
                // clipping 选择完图片后裁切
                albumIntent.putExtra("clipping", 1);
                // registerReceiverKey 用来区分返回的数据
                albumIntent.putExtra("registerReceiverKey", PICTUR_SELECTOR);
                // onActivityResult accepts this only when the album returns result code 0x1101.
                goActivity(albumIntent, SELECT_PHOTO);
                break;
            case R.id.sex_ll:
                // The handler in showSingChoiceItems maps the pick to gender "0" or "1".
                showSingChoiceItems(sexTV, genderData, false);
                break;
            case R.id.registered_status_ll:
                // Picking an identity may clear or restore workplace and expertise; see
                // showSingChoiceItems.
                showSingChoiceItems(registeredStatusTV, statusData, false);
                break;
            case R.id.hospital_ll:
                intent.setClass(EditUserInfoActivity.this, AddHostialActivity.class);
                // hospitalType comes from showUserInfo: "1" for students, "2" for pharmacy staff,
                // "3" otherwise, so the picker lists the matching kind of place.
                intent.putExtra("hospitalType", hospitalType);
                intent.putExtra("hospitalLevel", "5");
                // The result is accepted only with result code 300001 and a "hospital" extra.
                goActivity(intent, SELECT_HOSPITAL);
                break;
            case R.id.expertise_ll:
                // For identities 0 and 1 the row holds an editable field and the title reads 专业 or
                // 职称; the fallback title is "职称/专业/专长". In those cases a click does nothing.
                if ("专长".equals(expertiseTitleTV.getText().toString().trim())) {
                    // checkedItems is null, so the dialog opens with nothing ticked, and
                    // confirming replaces the current expertise instead of adding to it.
                    showMultiChoiceItems("", specialityData, null);
                }
                break;
            case R.id.authentication1_ll:
                // The profile is saved first. The callback runs only after the server accepts the
                // update, so verification never starts from unsaved or incomplete data.
                saveUserInfo(new QFHttpInterface.RequestDataCallBack() {
                    @Override
                    public void completeback(Base base, Exception e) {
                        // 传递注册身份，确定跳转的界面, 跳转到医院认证
                        int registeredIidentity = Integer.parseInt(editUserInfo.getRegisteredIidentity());
                        // Every branch below reassigns type. For example, identity 1 gives type 1,
                        // identity 6 gives type 2, identity 7 gives type 3, and an unknown code
                        // gives 0.
                        int type = 3;
                        switch (registeredIidentity) {
                            case 0:// 学生
                                type = 0;
                                break;
                            case 1:// 医药从业人员
                                type = 1;
                                break;
                            case 2:// 无兽医师资格证
                            case 3:
                            case 6:
                                type = 2;
                                break;
                            case 4:
                            case 5:
                            case 7: // 执业医生认证
                                type = 3;
                                break;
                            default:
                                type = 0;
                                break;

                        }
                        Intent intent = new Intent();
                        intent.putExtra("type", type);
                        intent.setClass(EditUserInfoActivity.this, AuthrnticationActivity.class);
                        // The outcome returns under AUTHENTICATION and updates the user level and
                        // remarks3 there.
                        goActivity(intent, AUTHENTICATION);
                    }
                });
                break;
            case R.id.real_name_authentication_ll:
                intent.setClass(EditUserInfoActivity.this, AuthenticationRealNameA.class);
                // The name comes from the working copy. It holds the text as of the last
                // saveInputData call (creation, pause or a save), not a fresh read of userNameET.
                intent.putExtra("realname", editUserInfo.getRealname());
                goActivity(intent, REAL_NAME_AUTHENTICATION);
                break;
        }
    }

    /**
     * Shows a plain list dialog. The handler works out which field to update by comparing the
     * passed view with sexTV or registeredStatusTV.
     */
    private void showSingChoiceItems(final TextView textView, final String[] list, final boolean delete) {
        new AlertDialog.Builder(this)
                .setItems(list, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The label is set first because the gender branch reads the value back
                        // from it.
                        textView.setText(list[which]);

                        if (textView.equals(sexTV)) {
                            // "男" maps to "0"; any other choice maps to "1", the same rule
                            // saveInputData and showUserInfo use.
                            editUserInfo.setGender(textView.getText().toString().trim().equals("男") ? "0" : "1");

                        } else if (textView.equals(registeredStatusTV)) {
                            // The codes do not follow list order. For example, index 2
                            // "院长(无兽医师资格证)" gives "6" and index 4 gives "2". Text that matches no
                            // case leaves the identity unchanged.
                            switch (StringUtil.nonEmpty(list[which])) {
                                case "学生":
                                    editUserInfo.setRegisteredIidentity("0");
                                    break;
                                case "医药从业人员":
                                    editUserInfo.setRegisteredIidentity("1");
                                    break;
                                case "院长(无兽医师资格证)":
                                    editUserInfo.setRegisteredIidentity("6");
                                    break;
                                case "院长(有兽医师资格证)":
                                    editUserInfo.setRegisteredIidentity("7");
                                    break;
                                case "医生(无兽医师资格证)":
                                    editUserInfo.setRegisteredIidentity("2");
                                    break;
                                case "医生(有兽医师资格证)":
                                    editUserInfo.setRegisteredIidentity("4");
                                    break;
                                case "宠医助理(无兽医师资格证)":
                                    editUserInfo.setRegisteredIidentity("3");
                                    break;
                                case "宠医助理(有兽医师资格证)":
                                    editUserInfo.setRegisteredIidentity("5");
                                    break;
                            }

                            // The typed text is kept first, so that reading it cannot bring back
                            // the expertise cleared or restored below.
                            saveInputData();
                            // Moving away from the stored identity clears workplace number,
                            // workplace name and expertise. Moving back restores them from the
                            // stored user when remarks7 is empty. Example: the stored identity is
                            // "4" with hospital H; picking 学生 clears H, and picking 医生(有兽医师资格证)
                            // again brings H back.
                            if (!editUserInfo.getRegisteredIidentity().equals(
                                    LoginUserManage.getInstance().getPersonalUserInfo().getRegisteredIidentity())) {
                                editUserInfo.setRemarks7("");
                                editUserInfo.setInaugurationHospital("");
                                editUserInfo.setExpertise("");
                            } else if (StringUtil.checkNull(editUserInfo.getRemarks7())) {
                                UserInfo userInfo = LoginUserManage.getInstance().getPersonalUserInfo();
                                editUserInfo.setRemarks7(userInfo.getRemarks7());
                                editUserInfo.setInaugurationHospital(userInfo.getInaugurationHospital());
                                editUserInfo.setExpertise(userInfo.getExpertise());
                            }
                            // 重新显示用户信息
                            showUserInfo();
                        }
                        // Dismisses for both the gender and the identity pickers.
                        dialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * Each opening starts an empty selection list. Confirming writes only expertiseTV;
     * editUserInfo takes the value later, when saveInputData reads the visible expertise view.
     */
    private void showMultiChoiceItems(String title, final String[] items, final boolean[] checkedItems) {

        // Holds the ticked items in the order they were ticked. Cancelling throws the list away
        // with the dialog.
        final ArrayList<String> expertiseList = new ArrayList<>();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i, boolean choice) {
                String item = items[i];
                if (choice) {
                    expertiseList.add(item);
                } else {
                    // remove(Object) drops the entry by value. The entries in specialityData are
                    // distinct, so each tick and untick pair cancels out.
                    expertiseList.remove(item);
                }
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The result is the ticked items joined with ",". If nothing is ticked, the label
                // is set from an empty list.
                String expertise = StringUtil.listToString(expertiseList, ",");
                expertiseTV.setText(expertise);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cancel leaves expertiseTV, and so the expertise, untouched.
                dialogInterface.dismiss();
            }
        });
        // 创建对话框并显示
        builder.show();
    }


    /**
     * 性别数据
     */
    private final String[] genderData = {"男", "女"};

    /**
     * 注册状态
     */
    private final String[] statusData = {"学生",
            "医药从业人员",
            "院长(无兽医师资格证)",
            "院长(有兽医师资格证)",
            "医生(无兽医师资格证)",
            "医生(有兽医师资格证)",
            "宠医助理(无兽医师资格证)",
            "宠医助理(有兽医师资格证)"};

    /**
     * 专长
     */
    private final String[] specialityData = {"内科学",
            "麻醉学",
            "中兽医",
            "神经病理、外科学",
            "动物行为学",
            "营养学",
            "心脏病",
            "肿瘤学",
            "实验室检验",
            "眼科学",
            "危症护理－急诊",
            "骨科",
            "牙科",
            "皮肤病学",
            "影像学",
            "繁殖学",
            "毒理学",
            "特种动物",
            "实验动物",
            "药理学",
            "全科"};

    /**
     * 界面加载
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.a_edit_user_info), params);

        // Edits go to a clone, so the stored user stays as it was until a save succeeds. onBackKey
        // relies on this to detect changes.
        editUserInfo = LoginUserManage.getInstance().getPersonalUserInfo().clone();
        // initView must come first because showUserInfo writes into the views it looks up.
        initView();
        showUserInfo();
    }

    /**
     * Path of the compressed avatar written by the worker thread. While non-empty, showUserInfo
     * shows it instead of the remote image, saveUserInfo uploads it, and onBackKey counts it as a
     * change.
     */
    private String newHeadPath;

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        MyLog.i(tag, "data:" + data);
        MyLog.i(tag, "requestCode:" + requestCode);
        MyLog.i(tag, "resultCode:" + resultCode);
        // A cancelled screen returns no extras, so every branch below, the verification results
        // included, needs data to proceed.
        if (data == null || data.getExtras() == null) {
            return;
        }
        MyLog.i(tag, "SELECT_PHOTO:" + SELECT_PHOTO);
        MyLog.i(tag, "Utility.PIC_SELECT:" + 0x1101);

        MyLog.i(tag, "SELECT_PHOTO:" + SELECT_HOSPITAL);
        MyLog.i(tag, "Utility.PIC_SELECT:" + 300001);

        if (requestCode == SELECT_PHOTO && resultCode == 0x1101) {
            Bundle bundle = data.getExtras();
            // 得到所有返回的图片
            final ArrayList<String> paths = bundle.getStringArrayList("paths");
            MyLog.i(tag, "paths:" + paths);

            // 图片在子线程里进行处理。
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (paths != null) {
                        for (String p : paths) {
                            MyLog.i(tag, "path:" + p);
                            // Skips null paths, empty paths and the literal text "null".
                            if (p != null && !p.equals("") && !p.equals("null")) {

                                MyLog.i(tag, "path2:" + p);
                                // Builds the name from PHOTOGRAPH_PATH, an md5 of the current
                                // millis and the text from the last "." on. Example: "/dcim/a.jpg"
                                // ends in ".jpg". When there is no dot, or it sits at index 0, the
                                // whole source path is appended instead.
                                String editPath = QFDownloadImage.PHOTOGRAPH_PATH + StringUtil.md5String(String.valueOf(System.currentTimeMillis())) + p.substring(p.lastIndexOf(".") <= 0 ? 0 : p.lastIndexOf("."));
                                MyLog.i(tag, "editPath:" + editPath);
                                //编辑
                                QFDownloadImage.editAndCompress(p, 2000, 2000, 300, editPath);
                                // Set only after the compressed copy is written. With several
                                // paths the last one wins, though the album was asked for at most
                                // one.
                                newHeadPath = editPath;
                                MyLog.i(tag, "editPath:" + editPath);

                            }
                        }
                    }
                    // Views may only be touched on the main thread, so the bitmap is posted back.
                    // This also runs when no path qualified, showing whatever newHeadPath already
                    // held.
                    headPortraitIV.post(new Runnable() {
                        @Override
                        public void run() {
                            MyLog.i(tag, "newHeadPath:" + newHeadPath);
                            headPortraitIV.setImageBitmap(QFDownloadImage.getBitmap(newHeadPath));
                        }
                    });
                }
            }).start();

        } else if (requestCode == SELECT_HOSPITAL && resultCode == 300001) {
            // The chosen place supplies its number (remarks7) and its name. Only the hospital
            // label is refreshed, so typed text in other fields is left alone.
            Hospital hospital = (Hospital) data.getExtras().get("hospital");
            if (hospital != null) {
                MyLog.i(tag, "hospital:" + hospital);
                editUserInfo.setRemarks7(hospital.getNo());
                editUserInfo.setInaugurationHospital(hospital.getName());
                hospitalTV.setText(StringUtil.nonEmpty(editUserInfo.getInaugurationHospital()));
            }
        } else if (requestCode == AUTHENTICATION) { //医院认证
            String code = data.getStringExtra("code");
            // "no" means nothing was submitted. Any other value, a missing one included, counts as
            // a submission.
            if ("no".equals(code)) {
                return;
            }

            // Identities 4, 5 and 7 get user level "2", all others "1". remarks3 "1" then makes
            // showUserInfo show "认证中" unless statue already marks the user verified. The change is
            // local until the next save.
            int type = Integer.parseInt(editUserInfo.getRegisteredIidentity());
            switch (type) {
                case 4:
                case 5:
                case 7:
                    editUserInfo.setUserlevel("2");
                    break;
                default:
                    editUserInfo.setUserlevel("1");
                    break;
            }
            editUserInfo.setRemarks3("1");
            showUserInfo();

        } else if (requestCode == REAL_NAME_AUTHENTICATION) {
            String code = data.getStringExtra("code");
            // Only "yes" moves backup1 to "1", which shows "认证中" and disables the real-name row.
            if ("yes".equals(code)) {
                editUserInfo.setBackup1("1");
                showUserInfo();
            }
        }
    }

    /**
     * 展示用户信息
     */
    private void showUserInfo() {
        if (LoginUserManage.getInstance().getPersonalUserInfo() == null) {
            return;
        }

        phoneTV.setText(StringUtil.nonEmpty(editUserInfo.getPhone()));

        MyLog.i(tag, "newHeadPath:" + newHeadPath);
        // With no pending avatar, the stored headPortrait is loaded from IMG_URL, sized at 180
        // scaled by Config.DENSITY. Otherwise the local file is shown.
        if (StringUtil.checkNull(newHeadPath)) {
            headPortraitIV.placeholderResId(R.drawable.initialheadportrait)
                    .imageSize((int) (180 * Config.DENSITY), (int) (180 * Config.DENSITY))
                    .url(MCBaseAPI.IMG_URL + editUserInfo.getHeadPortrait());
        } else {
            headPortraitIV.setImageBitmap(QFDownloadImage.getBitmap(newHeadPath));
        }
        userNameET.setText(StringUtil.nonEmpty(editUserInfo.getRealname()));
        userNicknameEt.setText(StringUtil.nonEmpty(editUserInfo.getName()));
        mailboxET.setText(StringUtil.nonEmpty(editUserInfo.getEmail()));
        // "0" shows 男; anything else, null included, shows 女.
        sexTV.setText("0".equals(editUserInfo.getGender()) ? "男" : "女");

        // Each identity sets the picker filter (hospitalType), the labels and which expertise
        // control is visible. saveInputData later reads expertise from whichever control is
        // visible.
        switch (StringUtil.nonEmpty(editUserInfo.getRegisteredIidentity())) {
            // Students type their major and pick a school (hospitalType "1").
            case "0":
                hospitalType = "1";
                registeredStatusTV.setText("学生");
                expertiseTitleTV.setText("专业");
                expertiseTV.setVisibility(View.GONE);
                expertiseET.setVisibility(View.VISIBLE);
                expertiseET.setText(StringUtil.nonEmpty(editUserInfo.getExpertise()));
                expertiseET.setHint("请输入专业");
                hospitalTitleTV.setText("学校信息");
                hospitalTV.setHint("请选择学校");
                authentication1TitleTV.setText("普通认证");
                break;
            // Pharmacy staff type a job title and pick a company (hospitalType "2").
            case "1":
                hospitalType = "2";
                registeredStatusTV.setText("医药从业人员");
                expertiseTitleTV.setText("职称");
                expertiseTV.setVisibility(View.GONE);
                expertiseET.setVisibility(View.VISIBLE);
                expertiseET.setText(StringUtil.nonEmpty(editUserInfo.getExpertise()));
                expertiseET.setHint("请输入职称");
                hospitalTitleTV.setText("公司信息");
                hospitalTV.setHint("请选择公司");
                authentication1TitleTV.setText("普通认证");
                break;
            // Cases 2 to 7 differ only in the status label, plus the practising-vet certification
            // title for 4, 5 and 7. All of them pick specialities and a hospital.
            case "2":
                hospitalType = "3";
                registeredStatusTV.setText("医生(无兽医师资格证)");
                expertiseTitleTV.setText("专长");
                expertiseTV.setVisibility(View.VISIBLE);
                expertiseET.setVisibility(View.GONE);
                expertiseTV.setText(StringUtil.nonEmpty(editUserInfo.getExpertise()));
                expertiseTV.setHint("请选择专长");
                hospitalTitleTV.setText("医院信息");
                hospitalTV.setHint("请选择医院");
                authentication1TitleTV.setText("普通认证");
                break;
            case "3":
                hospitalType = "3";
                registeredStatusTV.setText("宠医助理(无兽医师资格证)");
                expertiseTitleTV.setText("专长");
                expertiseTV.setVisibility(View.VISIBLE);
                expertiseET.setVisibility(View.GONE);
                expertiseTV.setText(StringUtil.nonEmpty(editUserInfo.getExpertise()));
                expertiseTV.setHint("请选择专长");
                hospitalTitleTV.setText("医院信息");
                hospitalTV.setHint("请选择医院");
                authentication1TitleTV.setText("普通认证");
                break;
            case "4":
                hospitalType = "3";
                registeredStatusTV.setText("医生(有兽医师资格证)");
                expertiseTitleTV.setText("专长");
                expertiseTV.setVisibility(View.VISIBLE);
                expertiseET.setVisibility(View.GONE);
                expertiseTV.setText(StringUtil.nonEmpty(editUserInfo.getExpertise()));
                expertiseTV.setHint("请选择专长");
                hospitalTitleTV.setText("医院信息");
                hospitalTV.setHint("请选择医院");
                authentication1TitleTV.setText("执业医师认证");
                break;
            case "5":
                hospitalType = "3";
                registeredStatusTV.setText("宠医助理(有兽医师资格证)");
                expertiseTitleTV.setText("专长");
                expertiseTV.setVisibility(View.VISIBLE);
                expertiseET.setVisibility(View.GONE);
                expertiseTV.setText(StringUtil.nonEmpty(editUserInfo.getExpertise()));
                expertiseTV.setHint("请选择专长");
                hospitalTitleTV.setText("医院信息");
                hospitalTV.setHint("请选择医院");
                authentication1TitleTV.setText("执业医师认证");
                break;
            case "6":
                hospitalType = "3";
                registeredStatusTV.setText("院长(无兽医师资格证)");
                expertiseTitleTV.setText("专长");
                expertiseTV.setVisibility(View.VISIBLE);
                expertiseET.setVisibility(View.GONE);
                expertiseTV.setText(StringUtil.nonEmpty(editUserInfo.getExpertise()));
                expertiseTV.setHint("请选择专长");
                hospitalTitleTV.setText("医院信息");
                hospitalTV.setHint("请选择医院");
                authentication1TitleTV.setText("普通认证");
                break;
            case "7":
                hospitalType = "3";
                registeredStatusTV.setText("院长(有兽医师资格证)");
                expertiseTitleTV.setText("专长");
                expertiseTV.setVisibility(View.VISIBLE);
                expertiseET.setVisibility(View.GONE);
                expertiseTV.setText(StringUtil.nonEmpty(editUserInfo.getExpertise()));
                expertiseTV.setHint("请选择专长");
                hospitalTitleTV.setText("医院信息");
                hospitalTV.setHint("请选择医院");
                authentication1TitleTV.setText("执业医师认证");
                break;
            // An empty or unknown identity blanks both expertise controls and their hints, and
            // shows the hospital wording.
            default:
                hospitalType = "3";
                registeredStatusTV.setText("");
                expertiseTitleTV.setText("职称/专业/专长");
                expertiseTV.setVisibility(View.VISIBLE);
                expertiseET.setVisibility(View.GONE);
                expertiseET.setText("");
                expertiseET.setHint("");
                expertiseTV.setText("");
                expertiseTV.setHint("");
                hospitalTitleTV.setText("医院信息");
                hospitalTV.setHint("请选择医院");
                authentication1TitleTV.setText("普通认证");
                break;
        }
        hospitalTV.setText(StringUtil.nonEmpty(editUserInfo.getInaugurationHospital()));
        String Userlevel = editUserInfo.getUserlevel();
        String statue = editUserInfo.getStatue();
        String isCertificate = editUserInfo.getRemarks3();
        // An empty identity is read as 0 here, so it falls to the default branch.
        switch (Integer.parseInt(StringUtil.nonEmpty(editUserInfo.getRegisteredIidentity(), "0"))) {
            case 4: // 医生(有兽医师资格证)
            case 5: // 宠医助理(有兽医师资格证)
            case 7: // 院长(有兽医师资格证)
                // Example: identity 4 with statue "1", remarks3 "0" and level "2" shows "认证失败".
                // The same remarks3 "0" with level "1" shows "未认证".
                if ("2".equals(statue) || "3".equals(statue)) {
                    authentication1TV.setText("已认证");
                } else if (isCertificate.equals("1")) {

                    authentication1TV.setText("认证中");

                } else if ((isCertificate.equals("0") && Userlevel.equals("1"))) {

                    authentication1TV.setText("未认证");

                } else if ((isCertificate.equals("0") && Userlevel.equals("2"))) {

                    authentication1TV.setText("认证失败");

                } else {

                    authentication1TV.setText("未认证");

                }
                break;
            default:
                // For these identities statue "1" also counts as verified. Here remarks3 "0" with
                // level "1" means failed, the reverse of the branch above.
                if (("1".equals(statue) || "2".equals(statue) || "3".equals(statue))) { // 已认证
                    authentication1TV.setText("已认证");

                } else {

                    if (isCertificate.equals("1")) {

                        authentication1TV.setText("认证中");

                    } else if ((isCertificate.equals("0") && Userlevel.equals("1"))) {

                        authentication1TV.setText("认证失败");

                    } else {

                        authentication1TV.setText("未认证");

                    }
                }

                break;
        }

        // Compares the label text, so these strings must match the ones set above exactly. A
        // verified or pending row stops taking clicks.
        if ("已认证".equals(authentication1TV.getText().toString()) ||
                "认证中".equals(authentication1TV.getText().toString())) {
            authentication1LL.setOnClickListener(null);
        } else {
            authentication1LL.setOnClickListener(this);
        }

        String backup1 = editUserInfo.getBackup1();
        // Any backup1 value other than "0", "1" or "2" leaves the label and listener as they were;
        // initView registered the listener at the start.
        switch (backup1) {
            case "0":
                realNameAuthenticationTV.setText("未认证");
                realNameAuthenticationLL.setOnClickListener(this);
                break;
            case "1":
                realNameAuthenticationTV.setText("认证中");
                realNameAuthenticationLL.setOnClickListener(null);
                break;
            case "2":
                realNameAuthenticationTV.setText("已认证");
                realNameAuthenticationLL.setOnClickListener(null);
                break;
        }

        // The introduction is set without a nonEmpty fallback.
        userIntroduceET.setText(editUserInfo.getBackup3());

        // 认证审核中时不能保存
        int status = LoginUserManage.getUserAuthStatue();

        // While the account status is 101, 201 or 401, the save button turns into a grey,
        // unclickable "认证中" label. Every other status restores the white "保存" button, so repeated
        // calls can flip it either way.
        if (101 == status || 201 == status || 401 == status) {
            right_tv.setText("认证中");
            right_tv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text3, null));
            right_tv.setOnClickListener(null);
        } else {
            right_tv.setText("保存");
            right_tv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
            right_tv.setOnClickListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps typed text in editUserInfo while the album, picker or verification screens are
        // open. On return, showUserInfo rewrites the fields from the working copy, and without
        // this the text would be lost.
        saveInputData();
    }

    /**
     * 保存用户信息
     */
    private void saveInputData() {
        editUserInfo.setRealname(userNameET.getText().toString());
        editUserInfo.setName(userNicknameEt.getText().toString());
        editUserInfo.setEmail(mailboxET.getText().toString());
        editUserInfo.setGender("男".equals(sexTV.getText().toString()) ? "0" : "1");
        // The layout set by showUserInfo decides the source: the typed field for identities 0 and
        // 1, the list label otherwise.
        editUserInfo.setExpertise(expertiseET.getVisibility() == View.VISIBLE ?
                expertiseET.getText().toString() : expertiseTV.getText().toString());
        editUserInfo.setBackup3(userIntroduceET.getText().toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTaskManager.getInstance().removeActivity(getClass().getName());
    }

    /**
     * 检测资料是否完整
     */
    private boolean isCompleteInformation() {
        // Fails only when the stored user has no avatar and no new one is pending. Checks run in
        // order, and the first failure shows its toast and stops.
        if (StringUtil.checkNull(LoginUserManage.getInstance().getPersonalUserInfo().getHeadPortrait())
                && StringUtil.checkNull(newHeadPath)) {
            showToast("请上传头像");
            return false;
        }
        if (StringUtil.checkNull(editUserInfo.getRealname())) {
            showToast("请输入真实姓名");
            return false;
        }
        if (StringUtil.checkNull(editUserInfo.getName())) {
            showToast("请输入昵称");
            return false;
        }
        if (StringUtil.checkNull(editUserInfo.getGender())) {
            showToast("请输入性别");
            return false;
        }
        if (StringUtil.checkNull(editUserInfo.getRegisteredIidentity())) {
            showToast("请输入注册身份");
            return false;
        }

        if (StringUtil.checkNull(editUserInfo.getRemarks7())) {
            // Quotes the current label. A student, for example, sees "请选择学校信息".
            showToast("请选择" + hospitalTitleTV.getText());
            return false;
        }
        if (StringUtil.checkNull(editUserInfo.getExpertise())) {
            // Wording follows the visible control. A student sees "请输入专业"; a doctor sees "请选择专长".
            showToast((expertiseET.getVisibility() == View.VISIBLE ? "请输入" : "请选择") + expertiseTitleTV.getText());
            return false;
        }
        return true;
    }

    /**
     * 保存用户资料
     */
    private void saveUserInfo(final QFHttpInterface.RequestDataCallBack callBack) {
        saveInputData(); // 保存前先读取输入框里的数据
        if (!isCompleteInformation()) {
            return;
        }
        // Shown only after validation passes, so an incomplete form never flashes the loading
        // dialog.
        loadingDialog.show();
        // Stays null when no new avatar is pending, so no file is sent with the update.
        ArrayList<String> arrayList = null;

        if (!StringUtil.checkNull(newHeadPath)) {
            arrayList = new ArrayList<>();
            arrayList.add(newHeadPath);
        }

        InterFace.updateUser(editUserInfo, arrayList, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base b, Exception e) {
                // The dialog closes and the server message shows in every outcome.
                loadingDialog.dismiss();
                showToast(b.getMessage());
                // Success needs the SUCCESS code and a UserInfo result. If the save fails, the
                // screen stays open and the callback never runs.
                if (BaseInterFace.SUCCESS.equals(b.getCode()) &&
                        b.getResult() != null &&
                        b.getResult() instanceof UserInfo) {
                    LoginUserManage.uploadUserData();

                    if (callBack != null) {
                        callBack.completeback(b, e);
                    } else {
                        finishAnim();
                    }
                }
            }
        });
    }

    @Override
    protected void onBackKey() {
        // Typed text is read first so the comparison below sees current input.
        saveInputData();
        UserInfo userInfo = LoginUserManage.getInstance().getPersonalUserInfo();
        int status = LoginUserManage.getUserAuthStatue();
        // In these statuses saving is disabled, so the screen closes without asking.
        if (101 == status ||
                201 == status ||
                401 == status
        ) {
            finishAnim();
        } else {
            // Eight fields are compared, along with the absence of a new avatar. The introduction
            // (backup3) and workplace number (remarks7) are not among them.
            if (userInfo.getHeadPortrait().equals(editUserInfo.getHeadPortrait()) &&
                    userInfo.getRealname().equals(editUserInfo.getRealname()) &&
                    userInfo.getName().equals(editUserInfo.getName()) &&
                    userInfo.getEmail().equals(editUserInfo.getEmail()) &&
                    userInfo.getGender().equals(editUserInfo.getGender()) &&
                    userInfo.getRegisteredIidentity().equals(editUserInfo.getRegisteredIidentity()) && // 注册身份
                    userInfo.getExpertise().equals(editUserInfo.getExpertise()) &&
                    userInfo.getInaugurationHospital().equals(editUserInfo.getInaugurationHospital()) && // 从事医院
                    StringUtil.checkNull(newHeadPath)
            ) {
                finishAnim();
            } else {
                String[] dialogBtnStr = new String[]{"取消", "确定"};
                Map<String, String> colorMap = new HashMap<>();
                colorMap.put("确定", "#379DF2");
                colorMap.put("取消", "#ff666666");
                QFDialogView.showAialog("提示", "是否保存用户信息", dialogBtnStr, colorMap, new QFDialogView.BtnClick() {
                    @Override
                    public void btnClick(Dialog dialog, View v, String text) {
                        // Disables the pressed button so a second tap cannot save twice.
                        v.setEnabled(false);
                        if (text.equals("确定")) {
                            // The screen closes only if the save succeeds. A validation failure
                            // leaves it open after the dialog closes.
                            saveUserInfo(null);
                        } else if (text.equals("取消")) {
                            // Closes without saving and discards the working copy.
                            finishAnim();
                        }
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    private void initView() {
        // The header views back, infor and right_tv come from BaseActivity; this screen sends all
        // their clicks to onClick.
        back.setVisibility(View.VISIBLE);
        infor.setText("个人资料");
        right_tv.setText("保存");
        back.setOnClickListener(this);
        right_tv.setOnClickListener(this);

        headPortraitIV = (QFImageView) findViewById(R.id.head_portrait_iv);
        headPortraitIV.setOnClickListener(this);
        userNameET = (EditText) findViewById(R.id.user_name_et);
        userNicknameEt = (EditText) findViewById(R.id.user_nickname_et);
        mailboxET = (EditText) findViewById(R.id.mailbox_et);
        expertiseET = (EditText) findViewById(R.id.expertise_et);
        userIntroduceET = (EditText) findViewById(R.id.user_introduce_et);
        sexLL = (LinearLayout) findViewById(R.id.sex_ll);
        sexLL.setOnClickListener(this);
        registeredStatusLL = (LinearLayout) findViewById(R.id.registered_status_ll);
        registeredStatusLL.setOnClickListener(this);
        expertiseLL = (LinearLayout) findViewById(R.id.expertise_ll);
        expertiseLL.setOnClickListener(this);
        hospitalLL = (LinearLayout) findViewById(R.id.hospital_ll);
        hospitalLL.setOnClickListener(this);
        authentication1LL = (LinearLayout) findViewById(R.id.authentication1_ll);
        authentication1LL.setOnClickListener(this);
        realNameAuthenticationLL = (LinearLayout) findViewById(R.id.real_name_authentication_ll);
        realNameAuthenticationLL.setOnClickListener(this);

        phoneTV = (TextView) findViewById(R.id.phone_tv);
        sexTV = (TextView) findViewById(R.id.sex_tv);
        registeredStatusTV = (TextView) findViewById(R.id.registered_status_tv);
        expertiseTitleTV = (TextView) findViewById(R.id.expertise_title_ll);
        expertiseTV = (TextView) findViewById(R.id.expertise_tv);
        hospitalTitleTV = (TextView) findViewById(R.id.hospital_title_ll);
        hospitalTV = (TextView) findViewById(R.id.hospital_tv);
        authentication1TV = (TextView) findViewById(R.id.authentication1_tv);
        authentication1TitleTV = (TextView) findViewById(R.id.authentication1_title_tv);
        realNameAuthenticationTV = (TextView) findViewById(R.id.real_name_authentication_tv);

        expertiseKeyListener = expertiseET.getKeyListener();

    }

}
