/*
 * Inflates view_position into itself when constructed. The protected image, text and layout fields
 * are not assigned in this class. showData leaves them untouched, since its body is empty.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;

import java.util.Map;

public class PositionView extends LinearLayout {

    private Context context;

    protected QFImageView imageView, lookIconIV;
    protected RelativeLayout imageRL;
    protected TextView titleTV, priceTV,priceVipTV, lookCountTV, lectureTV;
    protected LinearLayout lookCountLL, priceLL;

    /**
     * Uses the stored context, so the constructor must set it before this is called.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_position, this);

    }

    public PositionView(Context context) {
        super(context);
        this.context = context;
        initView();
    }



    public void showData(Map map) {

    }
}
