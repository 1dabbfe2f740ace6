/*
 * Computes a pet's ideal weight from its current weight and a body condition score from 1 to 9
 * chosen in the bcs spinner. Each score maps to a factor, from 1.4 for score 1 down to 0.6 for
 * score 9 in steps of 0.1, and the result is the current weight times that factor. Changing either
 * spinner clears the shown result, so an old value never stays on screen after the selection
 * changes.
 */
package com.calravan.ytb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;

public class BodyweightIdeallyActivity extends BaseActivity implements View.OnClickListener {
    private TextView calc_item;//计算项名称
    private TextView calc_unit;//计算项单位
    private TextView calc_value;//计算结果
    private TextView calc_btn;//计算按钮
    private EditText et_petWeight;
    private int pet_type;
    /**
     * Position in the bcs spinner, 0 to 8, which is the score minus one; it changes only through
     * the bcs listener.
     */
    private int pet_bcs;
    private Spinner spinner;
    private Spinner bcs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.activity_bodyweight_ideally_layout), params);
        init();
    }

    private void init() {
        calc_item = (TextView) findViewById(R.id.tv_calcItem_include_calc_bottom_item);
        calc_unit = (TextView) findViewById(R.id.tv_calcUnit_include_calc_bottom_item);
        calc_value = (TextView) findViewById(R.id.tv_calcValue_include_calc_bottom_item);
        calc_btn = (TextView) findViewById(R.id.tv_calcBtn_include_calc_bottom_item);
        back.setVisibility(View.VISIBLE);
        infor.setText("理想体重");
        calc_item.setText("理想体重");
        calc_unit.setText(R.string.千克);

        back.setOnClickListener(this);
        calc_btn.setOnClickListener(this);

        et_petWeight = (EditText) findViewById(R.id.ed_pet_weight_activity_bodyweight_ideally_layout);
        spinner = (Spinner) findViewById(R.id.btn_spinner_activity_bodyweight_ideally_layout);
        bcs = (Spinner) findViewById(R.id.btn_spinner_pet_state_activity_bodyweight_ideally_layout);
        //设置列表框
        String[] arr = getResources().getStringArray(R.array.pet_type2);
        ArrayAdapter weightAdapter = new ArrayAdapter<>(this,
                R.layout.item_spinner, arr);
        spinner.setAdapter(weightAdapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                pet_type = position;
                // Clears the result so a value computed for the previous species is not left
                // showing.
                calc_value.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //设置列表框
        String[] arr2 = {"1", "2", "3", "4", "5", "6", "7", "8", "9"};
        ArrayAdapter arrAdapter2 = new ArrayAdapter<>(this,
                R.layout.item_spinner, arr2);
        bcs.setAdapter(arrAdapter2);
        // Preselects score 5, position 4, whose factor in getCalcValue is 1.0.
        bcs.setSelection(4);
        bcs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the position, not the label; getCalcValue turns it into the factor when
                // the button is pressed.
                pet_bcs = position;
                calc_value.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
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
        if (et_petWeight.getText() == null || et_petWeight.getText().toString().trim().length() <= 0) {
            showToast("请输入宠物体重");
            return "";
        }
        float petWeight;
        try {
            petWeight = Float.parseFloat(et_petWeight.getText().toString().trim());
        } catch (NumberFormatException e) {
            // A different prompt from the empty case, so the user can tell that the text was
            // entered but could not be read as a number.
            showToast("请输入正确的宠物体重");
            return "";
        }
        // The spinner has nine entries, so pet_bcs is always one of the nine cases and the 0 start
        // is always replaced.
        Float amount = 0f;
        switch (pet_bcs) {
            case 0:
                amount = 1.4f;
                break;
            case 1:
                amount = 1.3f;
                break;
            case 2:
                amount = 1.2f;
                break;
            case 3:
                amount = 1.1f;
                break;
            case 4:
                amount = 1f;
                break;
            case 5:
                amount = 0.9f;
                break;
            case 6:
                amount = 0.8f;
                break;
            case 7:
                amount = 0.7f;
                break;
            case 8:
                amount = 0.6f;
                break;
        }
        // E.g. 10 at score 7 (position 6) gives 0.8 * 10 = 8.0. No rounding step is applied, so
        // the text is whatever String.valueOf prints for the Float product.
        return String.valueOf(amount * petWeight);
    }
}
