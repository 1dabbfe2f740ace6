/*
 * Calculates an infusion rate in millilitres per hour from pet type, body weight, dehydration
 * degree and continuing losses, for one of four infusion reasons. The reason spinner's listener
 * records its index and hides the dehydration and loss inputs for maintenance infusion (index 3).
 * Pressing the calculate button runs isdata to check that the needed fields are filled, then
 * getCalcValue, which writes the result or an empty string into the result view.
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

public class TransfusionSpeedContentActivhty extends BaseActivity implements View.OnClickListener {
    private TextView calc_item;
    private TextView calc_unit;
    private TextView calc_value;
    private TextView calc_btn;

    private Spinner petType;
    private Spinner tsReason;
    private EditText et_petWeight;
    private EditText et_dehydration;
    private EditText et_loses;
    private View v_dehy;
    private View v_loses;

    /**
     * Species coefficient set by getCalcValue: 132 for dog, 70 for cat; any other type leaves the
     * previous value, starting at 0.
     */
    private float petK = 0.000f;
    /**
     * Index of the selected reason; 3 is maintenance infusion, which needs no dehydration or loss
     * input.
     */
    private int tsReasonIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.activity_transfusion_speed_content_layout), params);
        setBar();
        init();
    }

    private void init() {
        calc_item = (TextView) findViewById(R.id.tv_calcItem_include_calc_bottom_item);
        calc_unit = (TextView) findViewById(R.id.tv_calcUnit_include_calc_bottom_item);
        calc_value = (TextView) findViewById(R.id.tv_calcValue_include_calc_bottom_item);
        calc_btn = (TextView) findViewById(R.id.tv_calcBtn_include_calc_bottom_item);

        et_petWeight = (EditText) findViewById(R.id.ed_petWeight_activity_transfusion_speed_content_layout);
        et_dehydration = (EditText) findViewById(R.id.ed_dehydration_activity_transfusion_speed_content_layout);
        et_loses = (EditText) findViewById(R.id.ed_loses_activity_transfusion_speed_content_layout);

        petType = (Spinner) findViewById(R.id.btn_petType_spinner_activity_transfusion_speed_content_layout);
        tsReason = (Spinner) findViewById(R.id.btn_transfusionReason_spinner_activity_transfusion_speed_content_layout);

        v_dehy = findViewById(R.id.view_dehydration_activity_transfusion_speed_content_layout);
        v_loses = findViewById(R.id.view_loses_activity_transfusion_speed_content_layout);

        String[] itemArray = getResources().getStringArray(R.array.pet_type2);
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.item_spinner, itemArray);
        petType.setAdapter(adapter);

        itemArray = new String[]{"非急性体液丢失", "急性体液丢失第一个24h的前6h", "急性体液丢失第一个24h的后18h", "维持输液"};
        adapter = new ArrayAdapter(this, R.layout.item_spinner, itemArray);
        tsReason.setAdapter(adapter);

        tsReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                tsReasonIndex = position;
                // The check is by position, so the order of itemArray must keep maintenance
                // infusion fourth.
                if (position == 3) {
                    v_dehy.setVisibility(View.GONE);
                    v_loses.setVisibility(View.GONE);
                } else {
                    v_dehy.setVisibility(View.VISIBLE);
                    v_loses.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        calc_btn.setOnClickListener(this);
        calc_item.setText("输液速度");
        calc_unit.setText(R.string.毫升每小时);
    }

    private void setBar() {
        infor.setText("输液速度");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_include_header:
                onBackKey();
                break;

            case R.id.tv_calcBtn_include_calc_bottom_item:
                // Writes the result; a validation or number error returns "", which blanks the
                // shown value.
                calc_value.setText(getCalcValue());
                break;

            default:
                break;
        }
    }

    private String getCalcValue() {
        String item = petType.getSelectedItem().toString();
        switch (item) {
            case "犬":
                petK = 132.000f;
                break;

            case "猫":
                petK = 70.000f;
                break;

            default:
                break;
        }
        // isdata checks only that fields are not empty; text that is not a number makes parseFloat
        // throw, and a prompt is shown instead.
        try {
        if (isdata()) {
            // Base volume x = petK × weight^0.75; e.g. a 16 kg dog gives 132 × 8 = 1056.
            float x = (float) (petK * Math.pow(Float.parseFloat(et_petWeight.getText().toString()), 0.75));
            float y = 0;
            float z = 0;
            if (tsReasonIndex != 3) {
                // Deficit y = dehydration × weight × 10 and z = losses; e.g. 5 and 16 kg give y =
                // 800, with z = 240 as typed.
                y = Float.parseFloat(et_dehydration.getText().toString()) * Float.parseFloat(et_petWeight.getText().toString()) * 10;
                z = Float.parseFloat(et_loses.getText().toString());
            }
            float s = 0;
            item = tsReason.getSelectedItem().toString();
            // With x=1056, y=800, z=240: non-acute gives 2096/24 = 87.333; the first 6 h gives 54
            // + 800/12 = 120.667; the later 18 h gives 54 + 800/36 = 76.222; maintenance gives
            // 1056/24 = 44.
            switch (item) {
                case "非急性体液丢失":
                    s = x + y + z;
                    s = s / 24;
                    break;
                case "急性体液丢失第一个24h的前6h":
                    s = (x + z) / 24 + y / 12;
                    break;
                case "急性体液丢失第一个24h的后18h":
                    s = (x + z) / 24 + y / 36;
                    break;
                case "维持输液":
                    s = x / 24;
                    break;

                default:
                    break;
            }

            // Rounds to three decimals, e.g. 87.3333 becomes 87.333.
            s = Math.round(s * 1000) / 1000.000f;
            return String.valueOf(s);
        }
        } catch (NumberFormatException e) {
            showToast("请输入正确的数值");
        }
        return "";
    }

    /**
     * Checks fields in order and stops at the first empty one with its own prompt; the dehydration
     * and loss fields are skipped for maintenance infusion.
     */
    private boolean isdata() {
        boolean filled = false;
        if (et_petWeight.getText() != null && et_petWeight.getText().toString().length() > 0) {
            filled = true;
        } else {
            showToast("请输入 宠物体重");
            return false;
        }

        if (tsReasonIndex != 3) {
            if (et_dehydration.getText() != null && et_dehydration.getText().toString().length() > 0) {
                filled = true;
            } else {
                showToast("请输入 脱水程度");
                return false;
            }

            if (et_loses.getText() != null && et_loses.getText().toString().length() > 0) {
                filled = true;
            } else {
                showToast("请输入 24小时持续丢失量");
                return false;
            }
        }
        return filled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
