/*
 * Computes the same drip rate as the per-minute screen, but the dose is given per kilogram, so the
 * result is also multiplied by the pet's weight. onCreate adds the header bar and binds the four
 * inputs; each tap on the calculate button fills the value view from getCalcValue.
 */
package com.calravan.ytb.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;

public class Cri2Activity extends BaseActivity implements View.OnClickListener {

    private TextView calc_item;
    private TextView calc_unit;
    private TextView calc_value;
    private TextView calc_btn;
    private EditText et_drugDose_min;
    private EditText et_drop;
    private EditText et_drugDose_ml;
    private EditText et_petWeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setBar and init run after the content is added, since init looks up views inside it.
        addContentView(initBar(R.layout.activity_cri2_layout), params);
        setBar();
        init();
    }

    private void setBar() {
        back.setVisibility(View.VISIBLE);
        infor.setText("\u6bcf\u5206\u949f\u6bcf\u516c\u65a4\u836f\u91cf\u7279\u5b9a");
        back.setOnClickListener(this);
    }

    private void init() {
        calc_item = (TextView) findViewById(R.id.tv_calcItem_include_calc_bottom_item);
        calc_unit = (TextView) findViewById(R.id.tv_calcUnit_include_calc_bottom_item);
        calc_value = (TextView) findViewById(R.id.tv_calcValue_include_calc_bottom_item);
        calc_btn = (TextView) findViewById(R.id.tv_calcBtn_include_calc_bottom_item);
        et_drugDose_min = (EditText) findViewById(R.id.ed_drugDose_min_cri2_layout);
        et_drop = (EditText) findViewById(R.id.ed_drop_cri2_layout);
        et_drugDose_ml = (EditText) findViewById(R.id.ed_drugDose_ml_cri2_layout);
        et_petWeight = (EditText) findViewById(R.id.ed_pet_weight_cri2_layout);
        // Only the calculate button and the header's back view get this listener.
        calc_btn.setOnClickListener(this);
        calc_item.setText("\u8f93\u6db2\u6ef4\u901f");
        calc_unit.setText(R.string.滴每分钟);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_include_header:
                onBackKey();
                break;
            case R.id.tv_calcBtn_include_calc_bottom_item:
                calc_value.setText(getCalcValue());
                break;
        }
    }
   /*公式：
       每分钟药量（mg/kg/min）
  -当量×滴定液量×公斤数
输液滴速=————————————
        药物量
 */

    //    点击确定后开始计算
    @SuppressLint("DefaultLocale")
    private CharSequence getCalcValue() {
        // Stays 0 when any input is missing or the amount per ml is not positive, so "0.0" is
        // shown. Text that is not a number also shows a hint and leaves it 0. The weight is not
        // checked for being positive.
        float calcNum = 0.0f;
        float drugDose_min;
        try {
        // Only emptiness is checked before parsing; text that does not parse jumps to the catch
        // below and skips the remaining checks and their toasts.
        if (et_drugDose_min.getText() != null && et_drugDose_min.getText().toString().length() > 0) {
            drugDose_min = Float.parseFloat(et_drugDose_min.getText().toString());
            float drop;
            if (et_drop.getText() != null && et_drop.getText().toString().length() > 0) {
                drop = Float.parseFloat(et_drop.getText().toString());
                float weight;
                // Weight is checked before the amount per ml, so a missing weight is reported
                // first even though it is used last.
                if (et_petWeight.getText() != null && et_petWeight.getText().toString().length() > 0) {
                    weight = Float.parseFloat(et_petWeight.getText().toString());
                    float drugDose_ml;
                    if (et_drugDose_ml.getText() != null && et_drugDose_ml.getText().toString().length() > 0) {
                        drugDose_ml = Float.parseFloat(et_drugDose_ml.getText().toString());
                        if (drugDose_ml > 0) {
                            // Example: 0.1 per kg per minute, factor 20, 4 per ml and weight 10
                            // give 0.1 × 20 / 4 × 10 = 5.0.
                            calcNum = drugDose_min * drop / drugDose_ml * weight;
                        } else {
                            showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684  \u6bcfml\u6db2\u4f53\u7684\u836f\u7269\u91cf");
                        }
                    } else {
                        showToast("\u8bf7\u8f93\u5165 \u6bcfml\u6db2\u4f53\u7684\u836f\u7269\u91cf");
                    }
                } else {
                    showToast("\u8bf7\u8f93\u5165 \u5ba0\u7269\u4f53\u91cd");
                }
            } else {
                showToast("\u8bf7\u8f93\u5165 \u6db2\u6ef4\u56e0\u7d20");
            }
        } else {
            showToast("\u8bf7\u8f93\u5165 \u6bcf\u5206\u949f\u9700\u8f93\u836f\u7269\u5242\u91cf");
        }
        } catch (NumberFormatException e) {
            showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u6570\u503c");
        }
        // Rounds to three decimals as in the per-minute screen: 1.23456 scales to 1234.56, rounds
        // to 1235 and shows as 1.235. Scaled values past the int range clamp.
        return String.valueOf(Math.round(calcNum * 1000) / 1000f);
    }


}
