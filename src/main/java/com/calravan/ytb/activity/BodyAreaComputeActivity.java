/*
 * Estimates body surface area from a pet's weight and the species chosen in the spinner, using one
 * of two formulas. Dog, cat and rabbit go to getCalcValue2, which computes k times weight to the
 * 2/3 power. Every other species multiplies the weight by 1000, raises it to 2/3 and multiplies by
 * a species constant and by 10^-4. Both paths read the weight through petWeight, which shows a
 * prompt and returns null on empty or non-numeric input, and both round to three decimals.
 */
package com.calravan.ytb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;

public class BodyAreaComputeActivity extends BaseActivity implements View.OnClickListener {
    private TextView calc_item;//计算项名称
    private TextView calc_unit;//计算项单位
    private TextView calc_value;//计算结果
    private TextView calc_btn;//计算按钮
    private EditText et_petWeight;
    private Spinner spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.activity_body_area_compute_layout), params);
        // init has to run before setBar, because setBar writes to calc_item, calc_unit and
        // calc_btn, which init looks up.
        init();
        setBar();
    }

    private void init() {
        calc_item = (TextView) findViewById(R.id.tv_calcItem_include_calc_bottom_item);
        calc_unit = (TextView) findViewById(R.id.tv_calcUnit_include_calc_bottom_item);
        calc_value = (TextView) findViewById(R.id.tv_calcValue_include_calc_bottom_item);
        calc_btn = (TextView) findViewById(R.id.tv_calcBtn_include_calc_bottom_item);
        et_petWeight = (EditText) findViewById(R.id.ed_pet_weight_activity_body_area_compute_layout);
        spinner = (Spinner) findViewById(R.id.btn_spinner_activity_body_area_compute_layout);
        //设置列表框
        String[] arr = getResources().getStringArray(R.array.pet_type);
        ArrayAdapter weightAdapter = new ArrayAdapter<>(this,
                R.layout.item_spinner, arr);
        spinner.setAdapter(weightAdapter);
    }

    private void setBar() {
        back.setVisibility(View.VISIBLE);
        infor.setText("体表面积");
        calc_item.setText("体表面积");
        calc_unit.setText(R.string.平方米);

        back.setOnClickListener(this);
        calc_btn.setOnClickListener(this);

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
        String petType = spinner.getSelectedItem().toString();
        // The starting value is replaced by every branch that reaches the formula below.
        float bl = 9.1f;
        switch (petType) {
            case "小鼠和大鼠":
                bl = 9.1f;
                break;
            case "豚鼠":
                bl = 9.8f;
                break;
            case "猴":
                bl = 11.8f;
                break;
            // These three leave here and are computed by getCalcValue2, so no constant from this
            // switch applies to them.
            case "犬":
            case "猫":
            case "家兔":
                return getCalcValue2();
            default:
                // Any entry not named above, including a renamed array entry, uses 11.2.
                bl = 11.2f;
                break;
        }
        Float petWeight = petWeight();
        if (petWeight == null) {
            return "";
        }
        //四舍五入保留三位小数
        Double dl = Math.pow(petWeight * 1000, 2.0 / 3);
        // The cast to float selects Math.round(float), which returns an int; dividing that by 1000
        // as a double keeps three decimals.
        Double bv = (double) Math.round((float) (bl * dl * Math.pow(10, -4)) * 1000) / 1000;
        return String.valueOf(bv);
    }

    /**
     * The weight typed in; empty input returns null without computing anything, and non-numeric
     * text shows the same prompt and also returns null.
     */
    private Float petWeight() {
        if (et_petWeight.getText() == null || et_petWeight.getText().toString().trim().length() <= 0) {
            showToast("请输入宠物体重");
            return null;
        }
        try {
            return Float.parseFloat(et_petWeight.getText().toString().trim());
        } catch (NumberFormatException e) {
            showToast("请输入宠物体重");
            return null;
        }
    }

    //犬、猫、家兔的面积公式
    private String getCalcValue2() {
        String petType = spinner.getSelectedItem().toString();
        // The cat case only breaks, so 0.1 is the cat's constant.
        float k = 0.1f;
        switch (petType) {
            case "犬":
                k = 0.101f;
                break;
            case "猫":
                break;
            case "家兔":
                k = 0.11f;
                break;
        }

        // Weight is read only here on this path; getCalcValue returns before its own read for
        // these species.
        Float petWeight = petWeight();
        if (petWeight == null) {
            return "";
        }
        //四舍五入保留三位小数
        Double bv = (double) Math.round((float) (k * Math.pow(petWeight, 2.0 / 3)) * 1000) / 1000;
        return String.valueOf(bv);
    }
}
