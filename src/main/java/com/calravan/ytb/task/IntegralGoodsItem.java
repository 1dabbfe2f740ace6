/*
 * Renders one exchange-goods card: the constructor inflates the card layout and wires a click
 * handler, showData fills the image, name, integral cost and struck-through original price from a
 * JSON record, and onLayout keeps the image height at three quarters of its width. The record
 * passed to showData is kept in dataInfo, which the click handler reads to open its "url" in
 * WebViewA, so taps before showData do nothing.
 */
package com.calravan.ytb.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

public class IntegralGoodsItem extends LinearLayout {

    protected final Context context;
    protected QFImageView imageView;
    protected TextView titleTV;
    protected TextView integralTV,originalPriceTV;
    private JSONObject dataInfo;

    @SuppressLint("SetTextI18n")
    public void showData(JSONObject dataModel) {
        // Stored so the click handler, set up earlier in initView, can read the url of whatever
        // record was shown last.
        this.dataInfo = dataModel;
        imageView.setImageUrl(MCBaseAPI.IMG_URL + dataInfo.getString("goods_images"), R.drawable.video_defaule);

        titleTV.setText(dataInfo.getString("goods_name"));

        integralTV.setText(dataInfo.getString("integral_number"));
        String priceStr=StringUtil.formatPriceString(dataInfo.getString("goods_price"));
        // For example a formatted price string of 99 is shown as 原价99元.
        originalPriceTV.setText("原价"+priceStr+"元");
    }

    private void initView() {
        LayoutInflater inflate = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflate.inflate(R.layout.item_integral_goods, this);
        imageView = view.findViewById(R.id.image_view);
        titleTV = view.findViewById(R.id.title_tv);
        integralTV = view.findViewById(R.id.integral_tv);
        originalPriceTV = view.findViewById(R.id.original_price_tv);
        // OR-ing the flag keeps the paint's existing flags while striking through the original
        // price.
        originalPriceTV.setPaintFlags(originalPriceTV.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dataInfo!=null) {
                    Intent intent = new Intent();
                    intent.setClass(context, WebViewA.class);
                    intent.putExtra("url", dataInfo.getString("url"));
                    context.startActivity(intent);
                }
            }
        });
    }

    public IntegralGoodsItem(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        MyLog.i("IntegralGoodsItem - changed:"+changed);
        MyLog.i("IntegralGoodsItem onLayout - getHeight:"+imageView.getHeight());
        // Only when the bounds changed: a 320px-wide image is given a 240px height, and
        // requestLayout applies the new height in a later pass.
        if(changed){
            MyLog.i("IntegralGoodsItem onLayout - getHeight:"+imageView.getWidth()*3/4);
            imageView.getLayoutParams().height=imageView.getWidth()*3/4;
            imageView.requestLayout();
        }
        MyLog.i("IntegralGoodsItem onLayout - getHeight:"+imageView.getHeight());
        MyLog.i("IntegralGoodsItem onLayout - getWidth:"+imageView.getWidth());
    }
}
