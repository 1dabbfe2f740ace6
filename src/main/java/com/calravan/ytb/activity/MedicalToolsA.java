/*
 * Hosts two tool fragments in one container and switches between them by showing one and hiding
 * the other, driven by the tab bar's callback.
 */
package com.calravan.ytb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.fragment.MedicalMathFragement;
import com.calravan.ytb.fragment.PetPagFragement;
import com.calravan.ytb.model.selectBtnModel;
import com.calravan.ytb.view.commonSelectBtn;

import java.util.ArrayList;
import java.util.List;

/**
 * 医学工具：two tabs, the medical calculators (MedicalMathFragement) and the handbooks
 * (PetPagFragement), switched by a commonSelectBtn bar that numbers its buttons from 1.
 */
public class MedicalToolsA extends BaseFragmentActivity implements commonSelectBtn.btnListener {

    /**
     * Both fragments are created with the activity and added together, so switching tabs hides and
     * shows them instead of recreating them.
     */
    private final Fragment[] fragments = {new MedicalMathFragement(), new PetPagFragement()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.activity_medical_tools), params);
        infor.setText("医学工具");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_activity_medical_tools, fragments[0])
                .add(R.id.fl_activity_medical_tools, fragments[1])
                .commit();

        List<Object> tabs = new ArrayList<>();
        String[] names = {"医学计算", "宠医口袋"};
        for (int i = 0; i < names.length; i++) {
            selectBtnModel tab = new selectBtnModel();
            // Tab ids start at 1 to match the number btnOnclick receives and the index arithmetic
            // there.
            tab.setId(i + 1);
            tab.setText(names[i]);
            tabs.add(tab);
        }
        commonSelectBtn selectBtn = new commonSelectBtn(this);
        selectBtn.setDate(tabs, this);
        ((LinearLayout) findViewById(R.id.ll_tabs_activity_medical_tools)).addView(selectBtn.getView());
        // Asks the bar to select tab 1 at start, so the calculators come first.
        selectBtn.setOnclick(1);
    }

    @Override
    public void btnOnclick(int no) {
        // Valid only for no equal to 1 or 2: no - 1 is the chosen fragment and 2 - no the other.
        // So 1 shows index 0 and hides 1, and 2 shows 1 and hides 0.
        getSupportFragmentManager().beginTransaction()
                .show(fragments[no - 1])
                .hide(fragments[2 - no])
                .commit();
    }
}
