/*
 * Lets the user create a medical record for a pet, or edit one passed in, and save it through
 * CommunityApi. The "pet" extra is always read, and an optional "MedicalRecords" extra with a
 * non-null ID switches the screen into edit mode. In edit mode the form is prefilled and saving
 * calls updatecomplaint; otherwise it calls insertchiefcomplaint. Replies arrive in onCompleteData
 * keyed by an API number. Success on 100016 opens CourseDiseaseAddActivity, and its return
 * finishes this screen, while success on 100074 finishes it directly.
 */
package com.calravan.ytb.activity;

import android.app.Dialog;
import android.content.Intent;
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
import com.calravan.ytb.model.MedicalRecords;
import com.calravan.ytb.model.Pet;
import com.calravan.ytb.net.api.CommunityApi;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogStringInfo;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.CommonPopWindow;

import java.util.List;

public class MedicalRecordsAddActivity extends BaseActivity implements View.OnClickListener, CommonPopWindow.ICommonPopWindowCallBack {

    private TextView dateTV;
    private EditText typeET;
    private TextView typeSelectTV;
    private Pet pet;
    private CommonPopWindow selectTypePopwin;
    /**
     * Null, or a record whose ID is null, means a new record will be inserted; init and save both
     * apply this same test.
     */
    private MedicalRecords medicalRecords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.activity_medical_add_records), params);
        // Required: setBar and the insert branch of save both dereference pet without a null
        // check.
        pet = (Pet) getIntent().getSerializableExtra("pet");
        medicalRecords = (MedicalRecords) getIntent().getSerializableExtra("MedicalRecords");
        setBar();
        init();
    }

    private void init() {
        dateTV = (TextView) findViewById(R.id.add_medical_records_time);
        // Defaults the date to the current time; setData runs after this and overwrites it in edit
        // mode.
        dateTV.setText(Tool.getCurTime(""));
        typeET = (EditText) findViewById(R.id.add_medical_records_type);
        typeSelectTV = (TextView) findViewById(R.id.add_medical_records_type_select);
        typeSelectTV.setOnClickListener(this);
        // The popup and onCommonPopWindowItemClick both read CommonModel.getMR(), so a clicked
        // position indexes the same list the popup shows.
        selectTypePopwin = new CommonPopWindow(this, CommonModel.getMR());
        selectTypePopwin.setCommonPopWindowCallBack(this);
        if (medicalRecords != null && medicalRecords.getID() != null) {
            setData();
        }
    }

    private void setData() {
        // The stored date is shown after formatting, and save later writes this label text back
        // into the record.
        dateTV.setText(Tool.getMilliToDate2(medicalRecords.getChief_date()));
        typeET.setText(medicalRecords.getChief_complaint_type());
    }

    private void setBar() {
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        infor.setText(pet.getWatch_name());
        right_tv.setText("保存");
        right_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_medical_records_type_select:
                selectTypePopwin.showPopWindow(typeSelectTV);
                break;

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

    private void save() {
        String type = typeET.getText().toString().trim();
        // toString never returns null, so the test that matters is emptiness after trim; input
        // made only of spaces is rejected.
        if (type != null && !type.equals("")) {
            // The dialog stays up until onCompleteData closes it for API 100016 or 100074.
            loadingDialog.show();
            if (medicalRecords != null && medicalRecords.getID() != null) {
                medicalRecords.setChief_date(dateTV.getText().toString());
                medicalRecords.setChief_complaint_type(type);
                new CommunityApi(new Handler(), this).updatecomplaint(medicalRecords, application
                        .getPersonalInfo().getNo());
            } else {
                new CommunityApi(new Handler(), this).insertchiefcomplaint(
                        dateTV.getText().toString(), type, pet.getID(), application
                                .getPersonalInfo().getNo());
            }
        } else {
            showToast("请输入病历类型");
        }
    }

    @Override
    public void onCompleteData(List<Object> listData, Base base, int whichAPI) {
        super.onCompleteData(listData, base, whichAPI);
        switch (whichAPI) {
            case 100016:
                closeLoadingDialog();
                if (base.getCode().equals("success")) {
                    // On success the first list element is taken as the saved record and handed to
                    // the next screen. Request code 111 is what onActivityResult matches.
                    MedicalRecords medicalRecords = (MedicalRecords) listData.get(0);
                    Intent intent = new Intent(this, CourseDiseaseAddActivity.class);
                    intent.putExtra("MedicalRecords", medicalRecords);
                    startActivityForResult(intent, 111);
                } else {
                    showToast(base.getMessage());
                }
                break;
            // Result of updatecomplaint. The loading dialog is closed first; the activity
            // finishes on success.
            case 100074:
                closeLoadingDialog();
                if (base.getCode().equals("success")) {
                    showToast("修改病历成功");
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Any result code for request 111 finishes this screen, so returning from the course
            // screen never lands back on this form.
            case 111:// 进入病程管理
                finishAnim();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCommonPopWindowItemClick(int location) {
        selectTypePopwin.close();
        // Copies the picked title into the editable field, so the user can still change it before
        // saving.
        typeET.setText(((CommonObject) CommonModel.getMR().get(location)).getTitle());
    }

    @Override
    public void onDismiss() {

    }

    /**
     * Kept as a field so the anonymous button callbacks can dismiss the dialog that was built
     * after them.
     */
    private Dialog dialogVersion;

    @Override
    protected void onBackKey() {
        initReturnBack();
    }

    private void initReturnBack() {
        DialogStringInfo dialogInfo = new DialogStringInfo() {

            @Override
            public void LeftBtnClick(View v) {
                dialogVersion.dismiss();
            }

            @Override
            public void RightBtnClick(View v, String string) {
                dialogVersion.dismiss();
                // Result code 222 is set only on this confirmed exit. The save-success paths
                // finish without setting any result.
                setResult(222);
                finishAnim();
            }
        };
        dialogInfo.setTitle("是否确认退出");
        dialogInfo.setContent("请检查是否保存");
        dialogVersion = CustomDialog.TwoBtnStringDialog1(
                MedicalRecordsAddActivity.this, dialogInfo, false);
        dialogVersion.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
