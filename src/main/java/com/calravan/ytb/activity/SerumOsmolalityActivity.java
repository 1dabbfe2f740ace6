/*
 * Computes serum osmolality from four values typed into a calculator screen and shows the result
 * in the shared bottom result row. init binds the header, labels and inputs. A click on the
 * calculate button calls getCalcValue, whose text is written into the result field, while a click
 * on the back image leaves the screen.
 */
package com.calravan.ytb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;

public class SerumOsmolalityActivity extends BaseActivity implements View.OnClickListener {
    private TextView calc_unit;
    private TextView calc_item;
    private TextView calc_value;
    private TextView calc_btn;
    private EditText ed_na,ed_k,ed_gl,ed_bun;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.activity_serumosmolality_layout), params);
        init();
    }

    private void init() {
        /**
         * 初始化标题
         */
        infor.setText("血清渗透压");
        back.setVisibility(View.VISIBLE);
        // The activity itself handles clicks for both the back image and the calculate button,
        // dispatched by view id in onClick.
        back.setOnClickListener(this);

        calc_item = (TextView) findViewById(R.id.tv_calcItem_include_calc_bottom_item);
        calc_unit = (TextView) findViewById(R.id.tv_calcUnit_include_calc_bottom_item);
        calc_value = (TextView) findViewById(R.id.tv_calcValue_include_calc_bottom_item);
        calc_btn = (TextView) findViewById(R.id.tv_calcBtn_include_calc_bottom_item);

        /**
         * init info
         */

        calc_item.setText("血清渗透压");
        calc_unit.setText(R.string.毫渗量每千克);
        calc_btn.setOnClickListener(this);

        ed_na = (EditText) findViewById(R.id.ed_Na_activity_serumosmolality_layout);
        ed_k = (EditText) findViewById(R.id.ed_K_activity_serumosmolality_layout);
        ed_gl = (EditText) findViewById(R.id.ed_glucose_activity_serumosmolality_layout);
        ed_bun = (EditText) findViewById(R.id.ed_bun_activity_serumosmolality_layout);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_include_header:
                onBackKey();
                break;
            case R.id.tv_calcBtn_include_calc_bottom_item:
                this.calc_value.setText(getCalcValue());
                break;
        }
    }

    /**
     * Computes 2×(Na + K) + glucose + BUN, e.g. Na 140, K 4, glucose 5 and BUN 5 give 2×144 + 10 =
     * 298.0, shown in float form.
     */
    private CharSequence getCalcValue() {
        // Fields are checked in order Na, K, glucose, BUN, so only the first empty field gets a
        // toast.
        if(ed_na.getText()!= null && !ed_na.getText().toString().equals("")){
            if (ed_k.getText()!= null && !ed_k.getText().toString().equals("")){
                if (ed_gl.getText()!= null && !ed_gl.getText().toString().equals("")){
                    if (ed_bun.getText()!= null && !ed_bun.getText().toString().equals("")){
                        try {
                        return  String.valueOf(
                                (Float.parseFloat(ed_na.getText().toString()) + Float.parseFloat(ed_k.getText().toString())) * 2 + Float.parseFloat(ed_gl.getText().toString()) + Float.parseFloat(ed_bun.getText().toString())
                        );
                        } catch (NumberFormatException e) {
                            // An entry that is not a valid float shows this toast and then falls
                            // through to the empty return below.
                            showToast("请输入正确的数值");
                        }
                    }else {
                        showToast("请输入BUN的值");
                    }
                }else {
                    showToast("请输入血糖的值");
                }
            }else {
                showToast("请输入K+的值");
            }
        }else {
            showToast("请输入Na+的值");
        }
        // Reached only when an input is empty or not a number, after its toast has been shown.
        return "";
    }

}
