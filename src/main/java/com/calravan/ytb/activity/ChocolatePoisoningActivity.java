/*
 * Estimates how severe a pet's chocolate poisoning is from the chocolate type picked in the
 * spinner, the pet's weight and the amount eaten. Tapping the calculate button runs getCalcValue,
 * which checks and parses both fields and divides the amount by the weight. calc then maps that
 * ratio onto five severity messages, using limits that depend on the selected type. init must run
 * before setBar, because setBar uses views that init looks up.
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

public class ChocolatePoisoningActivity extends BaseActivity implements View.OnClickListener {

    private TextView calc_item, calc_unit, calc_value, calc_btn;
    private Spinner spinner;
    private EditText et_petWeight, et_consumption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.activity_chocolate_poisoning_layout), this.params);
        init();
        setBar();
    }

    private void init() {
        calc_item = (TextView)findViewById(R.id.tv_calcItem_include_calc_bottom_item);
        calc_unit = (TextView)findViewById(R.id.tv_calcUnit_include_calc_bottom_item);
        calc_value = (TextView)findViewById(R.id.tv_calcValue_include_calc_bottom_item);
        calc_btn = (TextView)findViewById(R.id.tv_calcBtn_include_calc_bottom_item);

        spinner = (Spinner)findViewById(R.id.btn_spinner_activity_chosolate_poisoning_layout);
        et_petWeight = (EditText)findViewById(R.id.ed_pet_weight_activity_chosolate_poisoning_layout);
        et_consumption = (EditText)findViewById(R.id.ed_consumption_activity_chosolate_poisoning_layout);

        // These labels are also the switch keys in calc, so renaming an entry here without
        // changing calc makes every result for it an empty string.
        String[] arr = new String[]{"奶油巧克力", "半糖巧克力", "无糖巧克力"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_spinner, arr);
        spinner.setAdapter(adapter);
    }

    private void setBar(){
        back.setVisibility(View.VISIBLE);
        infor.setText("巧克力中毒");
        calc_item.setText("中毒程度");
        back.setOnClickListener(this);
        calc_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back_include_header:
                onBackKey();
                break;

            case R.id.tv_calcBtn_include_calc_bottom_item:
                // Float.parseFloat throws NumberFormatException on text that is not a number.
                // Catching it here clears the result and shows a toast instead of letting the
                // exception escape the click handler.
                try {
                    calc_value.setText(getCalcValue());
                } catch (NumberFormatException e) {
                    calc_value.setText("");
                    showToast("请输入正确的数字");
                }
            break;
        }
    }

    /**
     * Returns the severity text, or an empty string after a toast when the weight is missing, the
     * amount is missing or the weight is not above zero. The checks run in that order, so only the
     * first problem is reported. The weight must be positive because it is the divisor.
     */
    private CharSequence getCalcValue() {
        float petWeight;
        float consumption;
        if (et_petWeight.getText() != null && et_petWeight.getText().toString().trim().length() > 0) {
            petWeight = Float.parseFloat(et_petWeight.getText().toString().trim());
            if (et_consumption.getText() != null && et_consumption.getText().toString().trim().length() > 0) {
                consumption = Float.parseFloat(et_consumption.getText().toString().trim());

                if (petWeight > 0){ //体重必须大于 0
                    return calc(consumption / petWeight);

                }else {
                    showToast("请输入正确的 宠物体重");
                    return "";
                }
            } else {
                showToast("请输入 吃的量");
                return "";
            }
        } else {
            showToast("请输入 宠物体重");
            return  "";
        }
    }

    /**
     * Each band includes its upper limit, so a ratio that falls exactly on a limit gets the milder
     * message: a ratio of 2.1 for sugar-free chocolate gives result[1]. Example: a weight of 10
     * and an amount of 30 give 3.0. That is result[3] for sugar-free, result[1] for half-sugar and
     * result[0] for milk chocolate.
     */
    private String calc(float value) {
       String[] result =new String[5];
        result[0] = "应该是安全的";
        result[1] = "呕吐腹泻";

        result[2] = "心动过速，需要急诊治疗！";
        result[3] = "震颤和痉挛，需要急诊治疗！";
        result[4] = "有死亡风险";

        // Ratios above a type's last limit (3.5, 9.7 or 24.3) fall through to result[4]. A
        // selection that matches none of the cases returns an empty string.
        String chocolateType = spinner.getSelectedItem().toString();
        switch (chocolateType) {
            case "无糖巧克力":
                if (value <= 0.96f) {
                    return result[0];
                } else if (value > 0.96 && value <= 2.1) {
                    return result[1];
                } else if (value > 2.1 && value <= 2.89) {
                    return result[2];
                } else if (value > 2.89 && value <= 3.5) {
                    return result[3];
                } else {
                    return result[4];
                }

            case "半糖巧克力":
                if (value <= 2.66f) {
                    return result[0];
                } else if (value > 2.66 && value <= 6.0f) {
                    return result[1];
                } else if (value > 6.0f && value <= 8.0f) {
                    return result[2];
                } else if (value > 8.0f && value <= 9.7) {
                    return result[3];
                } else {
                    return result[4];
                }

            case "奶油巧克力":
                if (value <= 6.67f) {
                    return result[0];
                } else if (value > 6.6 && value <= 15.0f) {
                    return result[1];
                } else if (value > 15.0f && value <= 20.0f) {
                    return result[2];
                } else if (value > 20.0f && value <= 24.3) {
                    return result[3];
                } else {
                    return result[4];
                }

            default:
                return "";
        }
    }
}
