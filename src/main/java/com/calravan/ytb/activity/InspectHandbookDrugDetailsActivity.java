/*
 * Shows a drug-details screen: it places the shared details-content layout under the title bar,
 * titles it 药物详情 and makes the back button call onBackKey.
 */
package com.calravan.ytb.activity;

import android.os.Bundle;
import android.view.View;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;

public class InspectHandbookDrugDetailsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.activity_details_content_layout), params);
        back.setVisibility(View.VISIBLE);
        infor.setText("药物详情");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackKey();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
