/*
 * Converts a typed value between units of length, weight, volume or temperature, chosen by the
 * string the starting intent carries in its "title" extra. init maps that title to a unit list,
 * gives the same list to a start and an end spinner, and keeps the result-unit label in step with
 * the end spinner. setBar shows the title in the header and routes the back button to onClick,
 * which also handles the calculate button. getCalcValue parses the input, looks up the factor or
 * formula for the selected start and end pair in a nested switch, and returns the rounded result
 * as text.
 */
package com.calravan.ytb.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;

public class ConvertCalcActivity extends BaseActivity implements View.OnClickListener {

    private TextView calc_item, calc_unit, calc_value, calc_btn;
    private EditText et_input;
    private Spinner start_spinner, end_spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.activity_convert_calc_layout), params);
        setBar();
        init();
    }

    private void init() {
        et_input = findViewById(R.id.ed_convertValue_activity_convert_calc_layout);
        start_spinner = findViewById(R.id.btn_spinnerStartUnit_activity_convert_calc_layout);
        end_spinner = findViewById(R.id.btn_spinnerEndUnit_activity_convert_calc_layout);
        calc_item = findViewById(R.id.tv_calcItem_include_calc_bottom_item);
        calc_btn = findViewById(R.id.tv_calcBtn_include_calc_bottom_item);
        calc_unit = findViewById(R.id.tv_calcUnit_include_calc_bottom_item);
        calc_value = findViewById(R.id.tv_calcValue_include_calc_bottom_item);


        //设置单位
        String[] unitArray;
        // The intent must carry a "title" extra equal to one of the four case labels below. Both
        // the unit list and the input type come from it, and a String switch cannot take null.
        String name = getIntent().getStringExtra("title");
        switch (name) {
            case "长度换算":
                unitArray = new String[]{"meter", "inch", "foot"};
                // Decimal numbers are allowed for every unit set, but only the temperature set
                // adds the signed flag, so only temperatures can be typed as negative.
                et_input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case "体重换算":
                unitArray = new String[]{"pound", "gram", "ounce", "kg"};
                et_input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case "体积换算":
                unitArray = new String[]{"ml", "L", "ul"};
                et_input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case "温度换算":
                unitArray = new String[]{"℉", "℃"};
                et_input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                break;
            default:
                unitArray = null;
                break;
        }
        //设置适配器并绑定事件
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_spinner, unitArray);
        calc_item.setText("换算结果");
        calc_btn.setOnClickListener(this);
        start_spinner.setAdapter(adapter);
        end_spinner.setAdapter(adapter);
        // The end spinner starts at the second unit so that the default pair differs, for example
        // meter to inch. The label is set to that same second unit so it matches the end spinner
        // from the start.
        end_spinner.setSelection(1, true);
        calc_unit.setText(unitArray[1]);
        end_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the end spinner updates the label. The start spinner has no listener and is
                // read only when the calculate button is pressed.
                calc_unit.setText(end_spinner.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    private void setBar() {
        back.setVisibility(View.VISIBLE);
        // The same title extra that selects the units is shown as the header text.
        infor.setText(getIntent().getStringExtra("title"));
        // The back button shares onClick with the calculate button and is told apart by its id.
        back.setOnClickListener(this);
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

    /**
     * Returns the text for the result bar. This is the converted value, or an empty string after a
     * toast when the input is missing or not a number.
     */
    private String getCalcValue() {
        float finalValue = 0.0f;
        // Both selections are read at click time, so changing a spinner does not recompute the
        // shown result until the button is pressed again.
        String start = start_spinner.getSelectedItem().toString();
        String end = end_spinner.getSelectedItem().toString();
        // Empty input returns "" and clears the result. Non-numeric input, such as a lone point or
        // minus sign, is treated the same way.
        if (et_input.getText() != null && et_input.getText().toString().trim().length() > 0) {
            float origin;
            try {
                origin = Float.parseFloat(et_input.getText().toString().trim());
            } catch (NumberFormatException e) {
                showToast("请输入 原值");
                return "";
            }
            // The outer switch picks the start unit and the inner one the end unit. Each unit set
            // lists every pair, including a unit to itself, so finalValue is always set once the
            // input parses.
            switch (start) {
                case "meter":
                    switch (end) {
                        case "meter":
                            finalValue = origin;
                            break;
                        case "inch":
                            // For example, 2 meter gives 2 × 39.37008 = 78.74016, shown as 78.74.
                            finalValue = origin * 39.37008f;

                            break;
                        case "foot":
                            finalValue = origin * 3.28084f;
                            break;
                    }
                    break;
                case "inch":
                    switch (end) {
                        case "meter":
                            finalValue = origin * 0.0254f;

                            break;
                        case "inch":
                            finalValue = origin;

                            break;
                        case "foot":
                            // The factor approximates 1/12, so 12 inch gives 0.9999996, which the
                            // three-decimal rounding shows as 1.0.
                            finalValue = origin * 0.0833333f;
                            break;
                    }
                    break;
                case "foot":
                    switch (end) {
                        case "meter":
                            finalValue = origin * 0.3048f;

                            break;
                        case "inch":
                            finalValue = origin * 12.0f;

                            break;
                        case "foot":
                            finalValue = origin;
                            break;
                    }
                    break;
                case "pound":
                    switch (end) {
                        case "pound":
                            finalValue = origin;
                            break;
                        case "gram":
                            finalValue = origin * 453.59238f;

                            break;
                        case "ounce":
                            finalValue = origin * 16.0f;
                            break;
                        case "kg":
                            // Each weight factor is the reciprocal of the one for the reverse
                            // pair, for example 0.4535924 kg per pound and 2.2046225 pound per kg.
                            finalValue = origin * 0.4535924f;
                            break;
                    }

                    break;
                case "gram":
                    switch (end) {
                        case "pound":
                            finalValue = origin * 0.0022046f;
                            break;
                        case "gram":
                            finalValue = origin;
                            break;
                        case "ounce":
                            finalValue = origin * 0.035274f;
                            break;
                        case "kg":
                            finalValue = origin * 0.001f;
                            break;
                    }
                    break;
                case "ounce":
                    switch (end) {
                        case "pound":
                            finalValue = origin * 0.0625f;
                            break;
                        case "gram":
                            finalValue = origin * 28.349524f;
                            break;
                        case "ounce":
                            finalValue = origin;
                            break;
                        case "kg":
                            finalValue = origin * 0.0283495f;
                            break;
                    }
                    break;
                case "kg":
                    switch (end) {
                        case "pound":
                            finalValue = origin * 2.2046225f;
                            break;
                        case "gram":
                            finalValue = origin * 1000f;
                            break;
                        case "ounce":
                            finalValue = origin * 35.27396f;
                            break;
                        case "kg":
                            finalValue = origin;
                            break;
                    }
                    break;
                case "ml":
                    switch (end) {
                        case "ml":
                            finalValue = origin;
                            break;
                        case "L":
                            finalValue = origin * 0.001f;
                            break;
                        case "ul":
                            // The int factors here and below are promoted to float, so the whole
                            // multiplication stays in float arithmetic.
                            finalValue = origin * 1000;
                            break;
                    }
                    break;
                case "L":
                    switch (end) {
                        case "ml":
                            finalValue = origin * 1000;
                            break;
                        case "L":
                            finalValue = origin;
                            break;
                        case "ul":
                            // 1 L gives 1000000 ul. Float keeps about seven significant digits, so
                            // large volumes lose precision in the last places.
                            finalValue = origin * 1000000;
                            break;
                    }
                    break;
                case "ul":
                    switch (end) {
                        case "ml":
                            finalValue = origin * 0.001f;
                            break;
                        case "L":
                            finalValue = origin * 0.000001f;
                            break;
                        case "ul":
                            finalValue = origin;
                            break;
                    }
                    break;
                case "℉":
                    switch (end) {
                        case "℃":
                            // For example, 98.6 ℉ gives (98.6 − 32) × 5 / 9 = 37.0 ℃.
                            finalValue = (origin - 32) * 5.0f / 9.0f;
                            break;
                        case "℉":
                            finalValue = origin;
                            break;
                    }
                    break;
                case "℃":
                    switch (end) {
                        case "℉":
                            // This is the inverse of the case above, so 37 ℃ gives 37 × 1.8 + 32 =
                            // 98.6 ℉.
                            finalValue = origin * 1.8f + 32.0f;
                            break;
                        case "℃":
                            finalValue = origin;
                            break;
                    }
                    break;
            }
        } else {
            // The prompt is the same one shown for non-numeric input, so the user sees both cases
            // alike.
            showToast("请输入 原值");
            return "";
        }
        // Rounds to three decimals, so small results such as 1 ul to L (0.000001) display as 0.0.
        // The scaled value is rounded as a double to a long, so large results are not clamped to
        // the int range.
        return String.valueOf((float) (Math.round((double) finalValue * 1000)) / 1000);
    }
}
