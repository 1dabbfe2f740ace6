/*
 * Computes an albumin deficit in grams from a target concentration, a measured concentration and
 * body weight, and shows it in a shared bottom result bar. init binds the header back button and
 * the calculate button to onClick. The calculate tap runs getCalcValue and puts its string into
 * the result field. Each input is validated on its own, so a blank or unparsable field stops the
 * calculation with that field's prompt and an empty result.
 */
package com.calravan.ytb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;

/**
 * 白蛋白的缺乏量计算
 */

public class AlbuminLackMathActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Bottom result bar views shared with the other calculator screens; only calc_value changes
     * after init.
     */
    private TextView calc_item,calc_unit,calc_value,calc_btn;
    private EditText ed_want,ed_cur,ed_weight;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.activity_albumin_lack_math_layout),params);
        init();
    }

    /**
     * Must run after addContentView, since every findViewById here depends on the inflated layout.
     */
    private void init(){
        infor.setText("白蛋白的缺乏量计算");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        calc_item=(TextView)findViewById(R.id.tv_calcItem_include_calc_bottom_item);
        calc_unit=(TextView)findViewById(R.id.tv_calcUnit_include_calc_bottom_item);
        calc_value=(TextView)findViewById(R.id.tv_calcValue_include_calc_bottom_item);
        calc_btn=(TextView)findViewById(R.id.tv_calcBtn_include_calc_bottom_item);
        calc_item.setText("白蛋白的缺乏量");
        calc_unit.setText(R.string.克);
        calc_btn.setOnClickListener(this);
        ed_want=(EditText)findViewById(R.id.ed_want_activity_albumin_lack_math_layout);
        ed_cur=(EditText)findViewById(R.id.ed_cur_activity_albumin_lack_math_layout);
        ed_weight=(EditText)findViewById(R.id.ed_weight_activity_albumin_lack_math_layout);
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
     * 缺乏量测算公式：3×[须要达到的浓度(g/L)-实测白蛋白(g/L)×体重。
     */
    private CharSequence getCalcValue(){
        // -1 is only a placeholder: each branch below either parses a value or returns early, so
        // -1 never reaches the formula.
        float want=-1;
        if(ed_want.getText()!=null&&!ed_want.getText().toString().trim().equals("")){
            // Non-numeric text such as a lone "." makes parseFloat throw, and the prompt is shown
            // instead.
            try{
                want=Float.parseFloat(ed_want.getText().toString().trim());
            }catch(NumberFormatException e){
                showToast("请输入想要达到的白蛋白浓度");
                return "";
            }
        }else{
            // Blank input gives the same prompt as unparsable input, so each field has exactly one
            // message.
            showToast("请输入想要达到的白蛋白浓度");
            return "";
        }
        // Fields are checked in the order target, current, weight, and only the first problem is
        // reported.
        float cur=-1;
        if(ed_cur.getText()!=null&&!ed_cur.getText().toString().trim().equals("")){
            try{
                cur=Float.parseFloat(ed_cur.getText().toString().trim());
            }catch(NumberFormatException e){
                showToast("患畜目前的白蛋白浓度");
                return "";
            }
        }else{
            showToast("患畜目前的白蛋白浓度");
            return "";
        }
        float weight=-1;
        if(ed_weight.getText()!=null&&!ed_weight.getText().toString().trim().equals("")){
            try{
                weight=Float.parseFloat(ed_weight.getText().toString().trim());
            }catch(NumberFormatException e){
                showToast("请输入体重");
                return "";
            }
        }else{
            showToast("请输入体重");
            return "";
        }
        // All arithmetic is float; the int 3 is widened. Example: target 25, measured 15, weight
        // 10 gives (25-15)*10*3 = 300.0. No rounding is applied, so fractional inputs can show
        // long float decimals.
        return String.valueOf(((want-cur)*weight*3));
    }
}
