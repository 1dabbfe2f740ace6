/*
 * Computes the anion gap from sodium, chloride and bicarbonate readings and shows it in a shared
 * bottom result bar. init binds the header back button and the calculate button to onClick. The
 * calculate tap writes the string from getCalcValue into the result field. That string is empty
 * after a validation toast, which clears any earlier result.
 */
package com.calravan.ytb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;

public class AnionGapActivity extends BaseActivity implements View.OnClickListener{
    private TextView calc_item,calc_unit,calc_value,calc_btn;
    private EditText ed_na,ed_cl,ed_hco3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.activity_anion_gap_layout),params);
        init();
    }

    /**
     * Runs after addContentView so the layout's views can be found.
     */
    private void init(){
        infor.setText("阴离子间隙");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        calc_item=(TextView)findViewById(R.id.tv_calcItem_include_calc_bottom_item);
        calc_unit=(TextView)findViewById(R.id.tv_calcUnit_include_calc_bottom_item);
        calc_value=(TextView)findViewById(R.id.tv_calcValue_include_calc_bottom_item);
        calc_btn=(TextView)findViewById(R.id.tv_calcBtn_include_calc_bottom_item);
        calc_item.setText("阴离子间隙");
        calc_unit.setText(R.string.毫摩尔每升);
        calc_btn.setOnClickListener(this);
        ed_na=(EditText)findViewById(R.id.ed_Na_activity_anion_gap_layout);
        ed_cl=(EditText)findViewById(R.id.ed_Cl_activity_anion_gap_layout);
        ed_hco3=(EditText)findViewById(R.id.ed_hco3_activity_anion_gap_layout);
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
     * AG=NA+ - CL-- HCO3-
     */
    private CharSequence getCalcValue(){
        // One catch covers all three parses: unparsable text in any field shows a generic prompt
        // and an empty result.
        try {
        float na=0;
        // Fields are checked in the order Na, Cl, HCO3; the first blank one is reported and the
        // rest are not read.
        if(ed_na.getText()!=null&&!ed_na.getText().toString().trim().equals("")){
            na=Float.parseFloat(ed_na.getText().toString().trim());
        }else{
            showToast("请输入Na+值");
            return "";
        }

        float cl=0;
        if(ed_cl.getText()!=null&&!ed_cl.getText().toString().trim().equals("")){
            cl=Float.parseFloat(ed_cl.getText().toString().trim());
        }else{
            showToast("请输入Cl-值");
            return "";
        }
        float hco3=0;
        if(ed_hco3.getText()!=null&&!ed_hco3.getText().toString().trim().equals("")){
            hco3=Float.parseFloat(ed_hco3.getText().toString().trim());
        }else{
            showToast("请输入HCO3");
            return "";
        }
        // Example: Na 140, Cl 105, HCO3 20 gives 140-105-20 = 15.0. No rounding is applied, so
        // fractional inputs may show float artefacts.
        return String.valueOf((na-cl-hco3));
        } catch (NumberFormatException e) {
            showToast("请输入正确的数值");
            return "";
        }
    }
}
