/*
 * Inflates a card with a title, an explanation line and a buy button into this LinearLayout, and
 * exposes those three children so callers can set the text and attach the button's handler.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.R;

public class VipItemView extends LinearLayout {

    private TextView titleTV;
    private TextView explainTV;
    private QFLoadBtn buyVipBtn;

    public TextView getTitleTV() {
        return titleTV;
    }

    public TextView getExplainTV() {
        return explainTV;
    }

    public QFLoadBtn getBuyVipBtn() {
        return buyVipBtn;
    }

    public VipItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VipItemView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Uses the constructor's context directly rather than a field. Inflating with this as the
     * parent attaches the children, and the three fields stay null until this method has run.
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_vip_item, this);
        titleTV = findViewById(R.id.vip_name_tv);
        explainTV = findViewById(R.id.vip_explain_tv);
        buyVipBtn = findViewById(R.id.buy_vip_btn);
    }
}
