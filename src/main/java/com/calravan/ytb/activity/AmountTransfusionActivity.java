/*
 * Computes a blood transfusion volume in millilitres for a dog or cat from body weight and three
 * PCV readings, and shows it in a shared bottom result bar. init looks up the inputs and result
 * views and fills the species spinner. setBar then sets the header and result labels and attaches
 * click handling. The calculate tap in onClick calls getCalcValue. That method picks the species
 * factor, validates each field in turn and returns either the rounded volume or an empty string
 * after a toast.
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

public class AmountTransfusionActivity extends BaseActivity implements View.OnClickListener {
    private TextView calc_item,calc_unit,calc_value,calc_btn;
    private EditText et_actualPCV,et_bloodSupplyPCV,et_expectPCV,et_petWeight;
    private Spinner spinner ;
    /**
     * Species factor, overwritten from the spinner on every calculation; it stays 0 until the
     * first calculate tap.
     */
    private int K=0;//宠物种类
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.activity_amount_transfusion_layout),params);
        init();
        // setBar must follow init because it uses calc_item, calc_unit and calc_btn, which init
        // looks up.
        setBar();
    }

//    输血量(ml) = 体重(kg)×K（犬90，猫70）×（预期HCT- 受血动物的HCT）÷供血动物的HCT

    private void init(){
        spinner=(Spinner)findViewById(R.id.btn_spinner_activity_amount_transfusion_layout);
        et_actualPCV=(EditText)findViewById(R.id.ed_actualPCV_activity_amount_transfusion_layout);
        et_bloodSupplyPCV=(EditText)findViewById(R.id.ed_bloodSupplyPCV_activity_amount_transfusion_layout);
        et_expectPCV=(EditText)findViewById(R.id.ed_expectPCV_activity_amount_transfusion_layout);
        et_petWeight=(EditText)findViewById(R.id.ed_pet_weight_activity_amount_transfusion_layout);
        calc_item=(TextView)findViewById(R.id.tv_calcItem_include_calc_bottom_item);
        calc_unit=(TextView)findViewById(R.id.tv_calcUnit_include_calc_bottom_item);
        calc_value=(TextView)findViewById(R.id.tv_calcValue_include_calc_bottom_item);
        calc_btn=(TextView)findViewById(R.id.tv_calcBtn_include_calc_bottom_item);
        // getCalcValue matches the selected text against "犬", so changing this label means
        // changing that check too.
        String[] mItems = {"犬",  "猫"};
        ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.item_spinner, mItems);

        spinner.setAdapter(adapter);
    }

    private void setBar(){
        back.setVisibility(View.VISIBLE);
        infor.setText("输血计算");
        calc_item.setText("需要的输血量");
        calc_unit.setText(R.string.毫升);
        calc_unit.setTextColor(getResources().getColor(R.color.blue_4));
        back.setOnClickListener(this);
        calc_btn.setOnClickListener(this);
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
     * 输血量(ml) = 体重(kg)×K（犬90，猫70）×（预期HCT- 受血动物的HCT）÷供血动物的HCT
     */
    private CharSequence getCalcValue(){
        // Any selection other than the dog label, including the cat one, gets K=70.
        String species=spinner.getSelectedItem().toString();
        if(species.equals("犬")){
            K=90;
        }else{
            K=70;
        }
        try {
        float petWeight=0;
        // Emptiness is checked after trimming here, so whitespace-only input is treated
        // as empty.
        if(et_petWeight.getText()!=null&&et_petWeight.getText().toString().trim().length()>0) {
            petWeight = Float.parseFloat(et_petWeight.getText().toString().trim());
        }else {
            showToast("请输入宠物体重");
            return "";
        }
        // Inputs are checked in the order weight, expected, actual, donor; the first blank one
        // stops the calculation with its own prompt.
        float expectPCV=0;
        if(et_expectPCV.getText()!=null&&et_expectPCV.getText().toString().trim().length()>0) {
            expectPCV = Float.parseFloat(et_expectPCV.getText().toString().trim());
        }else {
            showToast("请输入预期PCV");
            return "";
        }
        float actualPCV=0;
        if(et_actualPCV.getText()!=null&&et_actualPCV.getText().toString().trim().length()>0) {
            actualPCV = Float.parseFloat(et_actualPCV.getText().toString().trim());
        }else {
            showToast("请输入实际PCV");
            return "";
        }
        float bloodSupplyPCV=0;
        if(et_bloodSupplyPCV.getText()!=null&&et_bloodSupplyPCV.getText().toString().trim().length()>0) {
            bloodSupplyPCV = Float.parseFloat(et_bloodSupplyPCV.getText().toString().trim());
        }else {
            showToast("请输入供血动物PCV");
            return "";
        }
        // Float division by zero does not throw but yields Infinity or NaN, so a zero donor PCV is
        // rejected explicitly before the formula.
        if (bloodSupplyPCV==0){
            showToast("供血动物PCV不能为0，请重新输入");
            return "";
        }
        // Multiplying by 1000, rounding to an int with Math.round and dividing back rounds to
        // three decimals. Example: cat (K=70), weight 5, expected 25, actual 15, donor 30:
        // 350*(10/30) = 116.66667, times 1000 = 116666.67, rounded to 116667, divided by 1000 =
        // 116.667. Scaled values beyond the int range are clamped by Math.round.
        float rateValue=(float) Math.round(petWeight*K*((expectPCV-actualPCV)/bloodSupplyPCV)*1000)/1000;
        return String.valueOf(rateValue);
        } catch (NumberFormatException e) {
            showToast("请输入正确的数值");
            return "";
        }
    }
}
