/*
 * Computes mean arterial pressure from two typed pressures. init binds the header and the shared
 * calculator footer, and the footer button runs getCalcValue and writes the returned text into the
 * result view.
 */
package com.calravan.ytb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;

/**
 * 计算组件：平均动脉压
 */
public class MeanArterialPressureActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Views of the shared calculator footer: item label, unit, result text and calculate button.
     */
    private TextView calc_item, calc_unit, calc_value, calc_btn;
    /**
     * ed_low holds the value that the empty-field toast calls systolic pressure (收缩压), and
     * ed_height the one it calls diastolic pressure (舒张压).
     */
    private EditText ed_low, ed_height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.activity_mean_arterial_pressure_layout), params);
        init();
    }

    private void init() {
        infor.setText("平均动脉压");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);

        calc_item = findViewById(R.id.tv_calcItem_include_calc_bottom_item);
        calc_unit = findViewById(R.id.tv_calcUnit_include_calc_bottom_item);
        calc_value = findViewById(R.id.tv_calcValue_include_calc_bottom_item);
        calc_btn = findViewById(R.id.tv_calcBtn_include_calc_bottom_item);

        calc_item.setText("平均动脉压");
        calc_unit.setText(R.string.毫米汞柱);
        // The button is the only trigger for a calculation; editing the fields does not update the
        // result.
        calc_btn.setOnClickListener(this);

        ed_low = findViewById(R.id.ed_low_pressure_activity_mean_arterial_preesure_layout);
        ed_height = findViewById(R.id.ed_height_pressure_activity_mean_arterial_preesure_layout);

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


    private String getCalcValue() {
        // Empty fields return "" after a toast, which clears the result view. Non-numeric text
        // also returns "".
        if (ed_low.getText() == null || ed_low.getText().toString().equals("")) {
            showToast("请输入收缩压");
            return "";
        } else if (ed_height.getText() == null || ed_height.getText().toString().equals("")) {
            showToast("请输入舒张压");
            return "";
        }
        float meanValue;
        try {
            // Mean = (ed_low + 2 × ed_height) / 3; for example, 120 and 80 give (120 + 160) / 3 =
            // 93.333….
            meanValue = (Float.parseFloat(ed_low.getText().toString()) + 2 * Float.parseFloat(ed_height.getText().toString())) / 3;
        } catch (NumberFormatException e) {
            return "";
        }
        // Rounds to three decimals: 93.3333 × 1000 = 93333.33, which rounds to 93333 and gives
        // 93.333.
        int rounded = Math.round(meanValue * 1000);
        return String.valueOf((float) (rounded / 1000.0));
    }

}
