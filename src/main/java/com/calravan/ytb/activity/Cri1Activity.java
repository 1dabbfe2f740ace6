/*
 * Computes an infusion drip rate from a dose per minute, a drop factor and a drug amount per ml,
 * and shows it under the calculate button. onCreate adds the header bar and binds the views; each
 * tap on the button runs getCalcValue and replaces the shown value with its result.
 */
package com.calravan.ytb.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;

public class Cri1Activity extends BaseActivity implements View.OnClickListener {

    private TextView calc_item;
    private TextView calc_unit;
    private TextView calc_value;
    private TextView calc_btn;
    private EditText et_drugDose_min;
    private EditText et_drop;
    private EditText et_drugDose_ml;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setBar and init run after the content is added, since init looks up views inside it.
        addContentView(initBar(R.layout.activity_cri1_layout), params);
        setBar();
        init();
    }

    private void setBar() {
        back.setVisibility(View.VISIBLE);
        infor.setText("\u6bcf\u5206\u949f\u836f\u91cf\u7279\u5b9a");
        back.setOnClickListener(this);
    }

    private void init() {
        calc_item = (TextView) findViewById(R.id.tv_calcItem_include_calc_bottom_item);
        calc_unit = (TextView) findViewById(R.id.tv_calcUnit_include_calc_bottom_item);
        calc_value = (TextView) findViewById(R.id.tv_calcValue_include_calc_bottom_item);
        calc_btn = (TextView) findViewById(R.id.tv_calcBtn_include_calc_bottom_item);
        et_drugDose_min = (EditText) findViewById(R.id.ed_drugDose_min_cri1_layout);
        et_drop = (EditText) findViewById(R.id.ed_drop_cri1_layout);
        et_drugDose_ml = (EditText) findViewById(R.id.ed_drugDose_ml_cri1_layout);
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
每分钟药量（mg/min）
   当量×滴定液量
输液滴速=————————
     药物量
 */

    //    点击确定后开始计算
    @SuppressLint("DefaultLocale")
    private String getCalcValue() {
        // Stays 0 when any input is missing or the amount per ml is not positive, so "0.0" is
        // shown next to the toast. Text that is not a number is treated as missing.
        float calcNum = 0.0f;
        // Inputs are checked in screen order, and the first missing one shows its own toast and
        // skips the rest.
        float drugDose_min;
        if (et_drugDose_min.getText() != null && isNumber(et_drugDose_min.getText().toString())) {
            drugDose_min = Float.parseFloat(et_drugDose_min.getText().toString());
            float drop;
            if (et_drop.getText() != null && isNumber(et_drop.getText().toString())) {
                drop = Float.parseFloat(et_drop.getText().toString());
                float drugDose_ml;
                if (et_drugDose_ml.getText() != null && isNumber(et_drugDose_ml.getText().toString())) {
                    drugDose_ml = Float.parseFloat(et_drugDose_ml.getText().toString());
                    if (drugDose_ml > 0) {
                        // Example: inputs 2, 20 and 4 give 2 × 20 / 4 = 10.0.
                        calcNum = drugDose_min * drop / drugDose_ml;
                    } else {
                        showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684  \u6bcfml\u6db2\u4f53\u7684\u836f\u7269\u91cf");
                    }
                } else {
                    showToast("\u8bf7\u8f93\u5165 \u6bcfml\u6db2\u4f53\u7684\u836f\u7269\u91cf");
                }
            } else {
                showToast("\u8bf7\u8f93\u5165 \u6db2\u6ef4\u56e0\u7d20");
            }
        } else {
            showToast("\u8bf7\u8f93\u5165 \u6bcf\u5206\u949f\u9700\u8f93\u836f\u7269\u5242\u91cf");
        }
        // Rounds to three decimals: 3.14159 scales to 3141.59, rounds to 3142 and divides back to
        // 3.142. Math.round on a float returns an int, so scaled values above Integer.MAX_VALUE
        // clamp.
        return String.valueOf(Math.round(calcNum * 1000) / 1000f);
    }

    /**
     * Accepts any text Float.parseFloat takes, such as "NaN", "Infinity" or "2.5f"; an empty box
     * fails here.
     */
    private static boolean isNumber(String text) {
        try {
            Float.parseFloat(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }


}
