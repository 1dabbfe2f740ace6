/*
 * Calculator for the free water deficit of a patient with high sodium. When the bottom bar's
 * button is pressed, three inputs are read and the result in millilitres goes into the bar's value
 * field. Inputs are checked in order, and the first bad one stops the calculation with a toast,
 * leaving the shown value blank.
 */
package com.calravan.ytb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;

/**
 * 高钠血症游离水缺乏量：the callers list this screen under that title in the infusion group.
 */
public class MoisturizingMathActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The calc_* views come from the shared bottom item layout; this screen only sets their labels
     * and fills the value.
     */
    private TextView calc_item, calc_unit, calc_value, calc_btn;
    private EditText ed_weight, ed_na, ed_normal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.activity_moisturizing_math), params);
        init();
    }

    private void init() {
        infor.setText("高钠血症游离水缺乏量");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        calc_item = (TextView) findViewById(R.id.tv_calcItem_include_calc_bottom_item);
        calc_unit = (TextView) findViewById(R.id.tv_calcUnit_include_calc_bottom_item);
        calc_value = (TextView) findViewById(R.id.tv_calcValue_include_calc_bottom_item);
        calc_btn = (TextView) findViewById(R.id.tv_calcBtn_include_calc_bottom_item);
        calc_item.setText("游离水缺乏量");
        calc_unit.setText("毫升");
        calc_btn.setOnClickListener(this);
        ed_weight = (EditText) findViewById(R.id.ed_weight_activity_moisturizing_math);
        ed_na = (EditText) findViewById(R.id.ed_Na_activity_moisturizing_math);
        ed_normal = (EditText) findViewById(R.id.ed_normalNa_activity_moisturizing_math);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back_include_header:
                onBackKey();
                break;
            case R.id.tv_calcBtn_include_calc_bottom_item:
                calc_value.setText(getCalcValue());
                break;
            default:
                break;
        }
    }

    /**
     * 游离水缺乏量(L) = 0.6 × 体重(kg) × (患畜血钠 / 正常血钠 - 1)，结果以毫升显示。
     */
    private CharSequence getCalcValue() {
        float weight = readValue(ed_weight, "请输入体重");
        if (weight < 0) {
            return "";
        }
        float na = readValue(ed_na, "请输入患畜目前的血钠浓度");
        if (na < 0) {
            return "";
        }
        float normal = readValue(ed_normal, "请输入正常血钠浓度");
        if (normal < 0) {
            return "";
        }
        // Equal or lower sodium would give a zero or negative deficit, so it is rejected instead
        // of shown.
        if (na <= normal) {
            showToast("患畜血钠不高于正常血钠，无游离水缺乏");
            return "";
        }
        // Example: 10 kg, Na 160, normal 145 gives 0.6*10*(160/145-1) = 0.621 L = 620.69 ml.
        double fwd = 0.6 * weight * (na / normal - 1) * 1000;
        // Rounds to two decimals; a whole result still prints with one decimal, for example 500.0.
        return String.valueOf((double) Math.round(fwd * 100) / 100);
    }

    /**
     * Returns the positive number in the field, or -1 after a toast when it is empty or not a
     * positive number.
     */
    private float readValue(EditText ed, String emptyMsg) {
        // Zero and negative numbers are rejected like text, so -1 can serve as the failure marker
        // in getCalcValue.
        String text = ed.getText() == null ? "" : ed.getText().toString().trim();
        if (text.equals("")) {
            showToast(emptyMsg);
            return -1;
        }
        try {
            float value = Float.parseFloat(text);
            if (value > 0) {
                return value;
            }
        } catch (NumberFormatException e) {
            // falls through to the toast below
        }
        showToast("请输入正确的数值");
        return -1;
    }
}
