/*
 * Computes the liquid volume needed for a constant-rate syringe-pump infusion from four typed
 * numbers and shows it, rounded to three decimals, in the bottom result bar. onCreate adds the
 * layout wrapped by the base class's initBar, then setBar and init bind the header and input
 * views. The back button and the calculate button share one onClick, which dispatches by view id.
 * The calculate branch calls getCalcValue, which validates the fields, applies the formula and
 * returns the text to display.
 */
package com.calravan.ytb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;

public class ConstantSpeedActivity extends BaseActivity implements View.OnClickListener {
    private TextView calc_item, calc_unit, calc_value, calc_btn;
    private EditText et_drugsHours, et_transfusion_time, et_drugContentration, et_petWeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be attached before setBar and init run, because findViewById only finds
        // views already in the content hierarchy.
        addContentView(initBar(R.layout.activity_constant_speed_layout), params);
        setBar();
        init();
    }

    private void setBar() {
        back.setVisibility(View.VISIBLE);
        infor.setText("恒速输液-注射器泵");

        back.setOnClickListener(this);
    }

    private void init() {
        calc_item = findViewById(R.id.tv_calcItem_include_calc_bottom_item);
        calc_unit = findViewById(R.id.tv_calcUnit_include_calc_bottom_item);
        calc_value = findViewById(R.id.tv_calcValue_include_calc_bottom_item);
        calc_btn = findViewById(R.id.tv_calcBtn_include_calc_bottom_item);

        et_drugsHours = findViewById(R.id.ed_drugDose_hours_activity_constant_speed_layout);
        et_transfusion_time = findViewById(R.id.ed_transfusion_time_activity_constant_speed_layout);
        et_drugContentration = findViewById(R.id.ed_drug_contentration_activity_constant_speed_layout);
        et_petWeight = findViewById(R.id.ed_pet_weight_activity_constant_speed_layout);

        calc_btn.setOnClickListener(this);
        calc_item.setText("需要的药量");
        calc_unit.setText(R.string.毫升);
    }


    @Override
    public void onClick(View v) {
        // Ids other than the two handled here fall through and do nothing.
        switch (v.getId()) {
            case R.id.img_back_include_header:
                onBackKey();
                break;
            case R.id.tv_calcBtn_include_calc_bottom_item:
                calc_value.setText(getCalcValue());
                break;
        }
    }

    private String getCalcValue() {
        float finalValue = 0.0f;
        // The fields are checked in a fixed order, and only the first empty one gets a toast. Each
        // emptiness check trims the text, but only the concentration is trimmed before parsing.
        // Non-numeric text gets a toast, and "0.0" is returned.
        try {
        if (et_drugsHours.getText() != null && et_drugsHours.getText().toString().trim().length() > 0) {
            float drugsHours = Float.parseFloat(et_drugsHours.getText().toString());
            if (et_transfusion_time.getText() != null && et_transfusion_time.getText().toString().trim().length() > 0) {
                float transfusionTime = Float.parseFloat(et_transfusion_time.getText().toString());
                if (et_petWeight.getText() != null && et_petWeight.getText().toString().trim().length() > 0) {
                    float petWeight = Float.parseFloat(et_petWeight.getText().toString());
                    if (et_drugContentration.getText() != null && et_drugContentration.getText().toString().trim().length() > 0) {
                        float drugContentration = Float.parseFloat(et_drugContentration.getText().toString().trim());
                        // Only the concentration is range-checked. A zero or negative value is
                        // refused before the division, so the formula never divides by zero.
                        if (drugContentration > 0) {
                            // For example, 2 per hour over 3 hours for a weight of 10 at a
                            // concentration of 5 gives 2 × 3 × 10 / 5 = 12.
                            finalValue = (drugsHours * transfusionTime * petWeight) / drugContentration;
                        } else {
                            showToast("请输入正确的  药物浓度  ");
                        }
                    } else {
                        showToast("请输入 药物浓度");
                    }
                } else {
                    showToast("请输入 宠物体重");
                }
            } else {
                showToast("请输入 给药时长");
            }
        } else {
            showToast("请输入 每小时给的药剂量");
        }
        } catch (NumberFormatException e) {
            showToast("请输入正确的数字");
        }
        // An empty field or a failed check leaves finalValue at 0, so the bar shows 0.0. Otherwise
        // 12.34567 becomes 12345.67, rounds to 12346 and is divided back to 12.346.
        return String.valueOf((float) (Math.round(finalValue * 1000)) / 1000);
    }
}
