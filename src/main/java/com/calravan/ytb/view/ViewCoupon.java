/*
 * Inflates a coupon card layout into this LinearLayout and gives callers its text and image
 * children through getters, so the surrounding code fills in currency, amount, name, label and
 * validity for each coupon. All three constructors store the context and call initView. initView
 * leaves the card in an empty, unselected state before any data is set.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.R;

public class ViewCoupon extends LinearLayout {

    private final Context context;
    private TextView currencyTV;
    private TextView deductionAmountTV;
    private TextView couponLabelTV;
    private TextView couponNameTV;
    private TextView expireRemindTV;
    private TextView timeTitleTV;
    private TextView validityTimeTV;
    private ImageView selectedIV;

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this as the root, inflate attaches the card and returns this view itself, so
        // view.findViewById searches the card's own children.
        View view = inflater.inflate(R.layout.view_coupon, this);
        currencyTV = view.findViewById(R.id.currency_tv);
        deductionAmountTV = view.findViewById(R.id.deduction_amount_tv);
        // Amount and validity text start empty so whatever text the layout declares for them is
        // not shown before the caller sets real values.
        deductionAmountTV.setText("");
        couponLabelTV = view.findViewById(R.id.coupon_label_tv);
        couponNameTV = view.findViewById(R.id.coupon_name_tv);
        expireRemindTV = view.findViewById(R.id.expire_remind_tv);
        // The expiry reminder and the selected mark start GONE and take no space; callers turn
        // them on through getExpireRemindTV and getSelectedIV.
        expireRemindTV.setVisibility(View.GONE);
        timeTitleTV = view.findViewById(R.id.time_title_tv);
        validityTimeTV = view.findViewById(R.id.validity_time_tv);
        validityTimeTV.setText("");
        selectedIV = view.findViewById(R.id.selected_iv);
        selectedIV.setVisibility(GONE);
    }
    public ViewCoupon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ViewCoupon(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ViewCoupon(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public TextView getCurrencyTV() {
        return currencyTV;
    }

    public TextView getDeductionAmountTV() {
        return deductionAmountTV;
    }

    public TextView getCouponNameTV() {
        return couponNameTV;
    }

    public TextView getCouponLabelTV() {
        return couponLabelTV;
    }

    public TextView getExpireRemindTV() {
        return expireRemindTV;
    }

    public TextView getValidityTimeTV() {
        return validityTimeTV;
    }

    public TextView getTimeTitleTV() {
        return timeTitleTV;
    }
    public ImageView getSelectedIV() {
        return selectedIV;
    }
}
