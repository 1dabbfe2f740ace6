/*
 * Inflates one shop item row with an image, title, subtitle, market price and member price, and
 * fills it from a result map in setdata. The one-argument constructor inflates the layout and
 * binds the views. It needs an Activity context for the application cast. goneJiagelayout can then
 * hide the price row.
 */
package com.calravan.ytb.ShoppingCenter;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.TSlidLayout;

import java.util.Map;

/**
 * 商铺中商品公用的列表项视图
 *
 */

public class CommodityNewView extends LinearLayout {
    public LinearLayout shangpinlist;
    public LinearLayout jieshaolayout;
    public LinearLayout pingjialayout;
    public LinearLayout jiagelayout;
    public TSlidLayout tsl;
    public TextView biaotitext;
    private TextView fubiaotitext;

    private QFImageView img;
    private TextView jiagetext;
    private TextView vipjiagetext;
    private Context context;
    private YTBApplication application;
    private Map data;
    /**
     * This constructor only calls super(context, attrs); it inflates nothing and binds no views,
     * so setdata needs a view built with the one-argument constructor.
     */
    public CommodityNewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }

    public CommodityNewView(Context context) {
        super(context);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.item_shiwu_commodity_list, this);
        this.context = context;
        application = (YTBApplication) ((Activity) context).getApplication();
        initView();
        initData();
    }

    private void initView() {
        shangpinlist = (LinearLayout) findViewById(R.id.shangpinlist);
        jiagelayout = (LinearLayout) findViewById(R.id.jiagelayout);
        biaotitext = (TextView) findViewById(R.id.tv_video_name_item_doctor_video_list);
        fubiaotitext = (TextView) findViewById(R.id.fubiaotitext);
        jiagetext = (TextView) findViewById(R.id.tv_video_integeral_item_doctor_video_list);
        vipjiagetext = (TextView) findViewById(R.id.tv_video_cleck_item_doctor_video_list);
        img = (QFImageView) findViewById(R.id.img_item_doctor_video_list);
    }

    /**
     * 隐藏价格布局
     */
    public void goneJiagelayout() {
        // GONE also removes the price row's space from the layout, unlike INVISIBLE.
        jiagelayout.setVisibility(GONE);
    }

    public void initData() {

    }
    public void setdata(Map data) {
        this.data = data;
        // The placeholder drawable stays visible until setImageUrl loads the picture from
        // MCBaseAPI.IMG_URL followed by diagram_code.
        img.setImageResource(R.drawable.defaule_2);
        biaotitext.setText(StringUtil.nonEmpty(String.valueOf(data.get("name"))));
        fubiaotitext.setText(StringUtil.nonEmpty(String.valueOf(data.get("code_disec"))));
        // Both prices are parsed with Double.valueOf, so a value that does not read as a number
        // throws NumberFormatException before the image is set.
        jiagetext.setText("￥" + Tool.formattow(Double.valueOf(StringUtil.nonEmpty(String.valueOf(data.get("marketingPrice")))).doubleValue()));
        vipjiagetext.setText("会员价 ￥" + Tool.formattow(Double.valueOf(StringUtil.nonEmpty(String.valueOf(data.get("memberPrice")))).doubleValue()));
        img.setImageUrl(MCBaseAPI.IMG_URL + StringUtil.nonEmpty(String.valueOf(data.get("diagram_code"))));
        // Logs the same full image URL that was just requested.
        MyLog.i("CommodityNewView","diagram_code = "+MCBaseAPI.IMG_URL + StringUtil.nonEmpty(String.valueOf(data.get("diagram_code"))));
    }

}
