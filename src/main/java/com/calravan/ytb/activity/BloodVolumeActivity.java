/*
 * Estimates a pet's blood volume by multiplying the typed weight by a per-species factor chosen in
 * the spinner, then shows the result rounded to three decimals. init connects the back and
 * calculate buttons to onClick, which writes the text from getCalcValue into calc_value.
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

public class BloodVolumeActivity extends BaseActivity implements View.OnClickListener {

    private TextView calc_item;//计算项名称
    private TextView calc_unit;//计算项单位
    private TextView calc_value;//计算结果
    private TextView calc_btn;//计算按钮
    private EditText et_petWeight;
    private Spinner spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.activity_blood_volume_layout), params);

        init();
    }

    private void init() {
        calc_item = (TextView) findViewById(R.id.tv_calcItem_include_calc_bottom_item);
        calc_unit = (TextView) findViewById(R.id.tv_calcUnit_include_calc_bottom_item);
        calc_value = (TextView) findViewById(R.id.tv_calcValue_include_calc_bottom_item);
        calc_btn = (TextView) findViewById(R.id.tv_calcBtn_include_calc_bottom_item);

        back.setVisibility(View.VISIBLE);
        infor.setText("血容量");
        calc_item.setText("血容量");
        calc_unit.setText(R.string.毫升);

        back.setOnClickListener(this);
        calc_btn.setOnClickListener(this);

        et_petWeight = (EditText) findViewById(R.id.ed_pet_weight_activity_blood_volume_layout);
        spinner = (Spinner) findViewById(R.id.btn_spinner_activity_blood_volume_layout);

        // Spinner entries come from R.array.blood_volume; getCalcValue matches them by exact text,
        // so an entry not named in its switch gets the default factor.
        String[] arr = getResources().getStringArray(R.array.blood_volume);
        ArrayAdapter weightAdapter = new ArrayAdapter<>(this,
                R.layout.item_spinner, arr);
        spinner.setAdapter(weightAdapter);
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
        float bl = 0;
        // Factor per unit of weight. "豚鼠" and "雪貂" share 75, and "犬" or any unlisted name gets 86,
        // e.g. 10 for a dog gives 860.0.
        switch (petType) {
            case "小鼠":
                bl = 79;
                break;
            case "沙鼠":
                bl = 67;
                break;
            case "豚鼠":
            case "雪貂":
                bl = 75;
                break;
            case "兔子":
                bl = 56;
                break;
            case "猫":
                bl = 55;
                break;
            case "大鼠":
                bl = 64;
                break;
            case "仓鼠":
                bl = 78;
                break;
            case "龙猫":
                bl = 70;
                break;
            case "犬":
            default:
                bl = 86;
                break;
        }
        // Empty or non-numeric input returns "" and clears the result.
        if (et_petWeight.getText() == null || et_petWeight.getText().toString().trim().length() <= 0) {
            showToast("请输入宠物体重");
            return "";
        }
        float petWeight;
        try {
            petWeight = Float.parseFloat(et_petWeight.getText().toString().trim());
        } catch (NumberFormatException e) {
            showToast("请输入宠物体重");
            return "";
        }
        //四舍五入保留三位小数
        Double bv = (double) Math.round(bl * petWeight * 1000) / 1000;
        return String.valueOf(bv);
    }
}
