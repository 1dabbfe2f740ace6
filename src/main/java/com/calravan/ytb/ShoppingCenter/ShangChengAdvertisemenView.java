/*
 * Inflates R.layout.shangchengguanggao, sizes its WheelAdView from the screen width, and hands the
 * two ids to the ad view. Only the three-argument constructor loads ads; the attribute-set
 * constructor just builds and sizes the view.
 */
package com.calravan.ytb.ShoppingCenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.calravan.ytb.R;
import com.calravan.ytb.advertisement.WheelAdView;
import com.calravan.ytb.config.Config;

import java.util.ArrayList;
import java.util.List;

public class ShangChengAdvertisemenView  extends LinearLayout {
    private WheelAdView adView;
    private final Context context;
    private String fenleino="";
    private final List advs=new ArrayList();

    public ShangChengAdvertisemenView(Context context, String guangxueId,String fenleino) {
        super(context);
        this.context = context;
        this.fenleino=fenleino;
        initView();
        uploadData(guangxueId,fenleino);
    }

    public ShangChengAdvertisemenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.shangchengguanggao, this);
        // Width is 67.5% of the screen minus 30 density units, and height is a third of that; for
        // example, width 1080 at density 3 gives 729 − 90 = 639 and height 213 (integer division).
        int width = (int) ( ((Config.SCREEN_WIDTH * 0.675) - (30 * Config.DENSITY)));
        int height = width / 3;
        LayoutParams params = new LayoutParams(width, height);
        adView = (WheelAdView) findViewById(R.id.adi_view);
        adView.setLayoutParams(params);

    }

    /**
     * Can be called again with other ids to reload the ads shown.
     */
    public void uploadData(String guangxueId,String fenleino) {
        adView.showData(guangxueId,fenleino);
    }
}
