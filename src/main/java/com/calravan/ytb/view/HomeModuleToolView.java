/*
 * A home card that inflates view_home_tools_module and opens MedicalToolsA when tapped anywhere on
 * it; it holds no state.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.calravan.ytb.R;
import com.calravan.ytb.activity.MedicalToolsA;

public class HomeModuleToolView extends LinearLayout {

    public HomeModuleToolView(Context context) {
        super(context);
        initView(context);
    }

    public HomeModuleToolView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeModuleToolView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The layout is attached under this view, and the listener below covers the whole card except
     * children that handle clicks themselves.
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_home_tools_module, this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // No flags are set, so each tap starts a new MedicalToolsA unless the activity's
                // launch mode in the manifest says otherwise.
                Intent intent = new Intent(getContext(), MedicalToolsA.class);
                getContext().startActivity(intent);
            }
        });
    }
}
