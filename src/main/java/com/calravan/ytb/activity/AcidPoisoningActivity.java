/*
 * Computes a sodium bicarbonate dose from a target HCO3 level, a measured HCO3 level and body
 * weight, and shows it in a shared bottom result bar. init wires the header back button and the
 * calculate button to onClick. The calculate tap calls getCalcValue and writes the string it
 * returns into the result field. After an error toast that string is empty, so the previous result
 * is cleared.
 */
package com.calravan.ytb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;

/**
 * 酸中毒纠正
 */

public class AcidPoisoningActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Views of the shared bottom result bar, looked up in init; onClick writes each new result
     * into calc_value.
     */
    private TextView calc_item,calc_unit,calc_value,calc_btn;
    /**
     * Inputs for target HCO3, measured HCO3 and weight; only ed_want may be left blank.
     */
    private EditText ed_want,ed_cur,ed_weight;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.activity_acid_poisoning_layout),params);
        init();
    }

    /**
     * Runs after addContentView in onCreate, so findViewById can reach the inflated layout views.
     */
    private void init(){
        infor.setText(" 酸中毒纠正");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        calc_item=(TextView)findViewById(R.id.tv_calcItem_include_calc_bottom_item);
        calc_unit=(TextView)findViewById(R.id.tv_calcUnit_include_calc_bottom_item);
        calc_value=(TextView)findViewById(R.id.tv_calcValue_include_calc_bottom_item);
        calc_btn=(TextView)findViewById(R.id.tv_calcBtn_include_calc_bottom_item);
        calc_item.setText("所需添加的碳酸氢钠");
        calc_unit.setText(R.string.毫当量);
        calc_btn.setOnClickListener(this);
        ed_want=(EditText)findViewById(R.id.ed_want_activity_acid_poisoning_layout);
        ed_cur=(EditText)findViewById(R.id.ed_cur_activity_acid_poisoning_layout);
        ed_weight=(EditText)findViewById(R.id.ed_weight_activity_acid_poisoning_layout);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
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
     * （期望HCO3 -现测定HCO3 -）×0.3×体重（kg）
     */
    private CharSequence getCalcValue() {
        // A NumberFormatException from any of the three parses lands in the one catch below, which
        // shows a generic prompt and returns an empty result.
        try {
        // A blank target falls back to 16 with no prompt; only the measured level and weight are
        // required.
        float want=16;
        if(ed_want.getText()!=null&&!ed_want.getText().toString().trim().equals("")){
            want=Float.parseFloat(ed_want.getText().toString());
        }
        float cur=0;
        if(ed_cur.getText()!=null&&!ed_cur.getText().toString().trim().equals("")){
            cur=Float.parseFloat(ed_cur.getText().toString().trim());
        }else{
            showToast("目前HCO3浓度");
            return "";
        }
        float weight=0;
        if(ed_weight.getText()!=null&&!ed_weight.getText().toString().trim().equals("")){
            weight=Float.parseFloat(ed_weight.getText().toString().trim());
        }else{
            showToast("请输入体重");
            return "";
        }
        // The float product times the double 0.3 gives a double. Example: target 16, measured 10,
        // weight 5 gives (16-10)*5*0.3 = 9.0, returned as "9.0". A measured value above the target
        // gives a negative amount.
        return String.valueOf((want-cur)*weight*0.3);
        } catch (NumberFormatException e) {
            showToast("请输入正确的数值");
            return "";
        }
    }
}
