/*
 * A home-screen card that inflates view_home_ai_module and, when tapped anywhere, opens WebViewA
 * with a fixed page address passed in the "url" extra.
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
import com.calravan.ytb.activity.WebViewA;

public class HomeModuleAIView extends LinearLayout {


    /**
     * Every constructor calls initView, so the layout and click handling are the same whether the
     * view comes from XML or from code.
     */
    public HomeModuleAIView(Context context) {
        super(context);
        initView(context);
    }

    public HomeModuleAIView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeModuleAIView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The context parameter is used only to get the inflater; the click handler reads getContext()
     * when the tap happens.
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_home_ai_module, this);

        // The listener is on the whole card, so taps on child views that do not handle clicks
        // themselves also open the page.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), WebViewA.class);
                intent.putExtra("url", "https://appinterface.example/s5");
                getContext().startActivity(intent);
            }
        });
    }

}
