/*
 * Hosts LiteratureFragement in a titled screen whose back button finishes the activity.
 */
package com.calravan.ytb.activity;

import android.os.Bundle;
import android.view.View;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.fragment.LiteratureFragement;

/**
 * 医学文献：hosts the literature list fragment under the title the caller passes.
 */
public class LiteratureActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.activity_literature), params);
        String title = getIntent().getStringExtra("title");
        // A missing title, or the literal text "null", falls back to the default heading.
        infor.setText(title == null || title.equals("null") ? "医学文献" : title);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // On recreation the fragment manager restores the existing fragment, so adding only on a
        // fresh start avoids stacking a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_activity_literature, new LiteratureFragement()).commit();
        }
    }
}
