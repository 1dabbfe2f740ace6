/*
 * Shows one product row from R.layout.gouwuche_item, with image, name, price and an "x" quantity
 * text. It does no editing. Three binders fill the same views from different data: initData reads
 * a Map with marketingPrice and memberPrice and picks the price block by VIP status; initData2
 * reads an org.json object and shows or hides a header by position; initData3 reads initData2's
 * keys from a Map. Each binder stores its data in shoppMap, and onClick later reads t_singlecode
 * from it to open ShoppingXiangQingActivity. The binders rely on initView having run, and only the
 * one-argument constructor calls it.
 */
package com.calravan.ytb.ShoppingCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.RoundLayout;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QueRenDingDanIiemView extends LinearLayout implements View.OnClickListener {
    private YTBApplication application;
    private Context context;
    private final boolean iszengjian = true;
    private boolean isdianji = true;
    private Zhengjianumbingjiaqian mZhengjiaCallback;
    private LinearLayout zengjian, zhenjia, shangpinitemlayout;
    public LinearLayout linearLayout2;
    public LinearLayout xuanzhonglayout;
    private TextView shangpinshuliang, textView10;// 库存.销量
    public ImageView xuanzhongtubiao;
    private QFImageView img;// 图片
    private TextView shoppname;// 商品名称
    private TextView jiagetext, vipjiage;// 商品价格
    private TextView shuliangtext;// 数量
    private TextView jiashangtext, jiandiantext;// 商品属性
    private LinearLayout jieshaolayout;
    private RoundLayout vipjiagelayout;
    private TextView cuotitext;
    public LinearLayout titelayout;
    private ProgressBar progress_bar;
    private ProgressBar progress_bar2;
    /**
     * Data of the last binding; null until a binder runs, which onClick checks before reading
     * t_singlecode.
     */
    private Map shoppMap;
    /**
     * Raw object kept by initData2; shoppMap holds the converted copy that onClick reads.
     */
    private JSONObject newmap;

    public QueRenDingDanIiemView(Context context) {
        super(context);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's children to this LinearLayout, so the
        // findViewById calls in initView find them.
        mInflater.inflate(R.layout.gouwuche_item, this);
        this.context = context;
        // The cast requires an Activity context; any other Context throws ClassCastException here.
        application = (YTBApplication) ((Activity) context).getApplication();
        initView();
    }

    public QueRenDingDanIiemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    private void initView() {
        zengjian = (LinearLayout) findViewById(R.id.zengjian);
        zhenjia = (LinearLayout) findViewById(R.id.zhenjia);
        linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
        xuanzhonglayout = (LinearLayout) findViewById(R.id.xuanzhonglayout);
        shangpinitemlayout = (LinearLayout) findViewById(R.id.shangpinitemlayout);

        titelayout = (LinearLayout) findViewById(R.id.titelayout);//购物车供应商
        shangpinshuliang = (TextView) findViewById(R.id.shangpinshuliang);
        shuliangtext = (TextView) findViewById(R.id.shuliang);//数量

        cuotitext = (TextView) findViewById(R.id.cuotitext);

        // Hides linearLayout2 and xuanzhonglayout and shows the quantity text, so the row only
        // displays data.
        linearLayout2.setVisibility(GONE);
        xuanzhonglayout.setVisibility(GONE);
        shuliangtext.setVisibility(VISIBLE);
        xuanzhongtubiao = (ImageView) findViewById(R.id.xuanzhongtubiao);
        img = (QFImageView) findViewById(R.id.img);// 图片
        shoppname = (TextView) findViewById(R.id.shoppname);// 名字
        jiagetext = (TextView) findViewById(R.id.jiagetext);
        vipjiage = (TextView) findViewById(R.id.tv_video_cleck_item_doctor_video_list);
        textView10 = (TextView) findViewById(R.id.textView10);
        vipjiagelayout = (RoundLayout) findViewById(R.id.vipjiagelayout);//会员价
        // The padding is in raw pixels: 30 px on the left, not 30 dp.
        shangpinitemlayout.setPadding(30, 0, 0, 0);
        shangpinitemlayout.setOnClickListener(this);
    }

    public void initData(Map shoppMap) {// 取商品集合
        this.shoppMap = shoppMap;
        // String.valueOf turns a missing key into the text "null", and that text is what
        // StringUtil.nonEmpty receives.
        img.setImageUrl(MCBaseAPI.IMG_URL + StringUtil.nonEmpty(String.valueOf(shoppMap.get("diagram_code"))));
        shoppname.setText(StringUtil.nonEmpty(String.valueOf(shoppMap.get("name"))));
        // Double.valueOf throws NumberFormatException unless the text is numeric; for example
        // "12.5" is parsed and then formatted by Tool.formattow.
        jiagetext.setText("￥"+Tool.formattow(Double.valueOf(StringUtil.nonEmpty(String.valueOf(shoppMap.get("marketingPrice"))))));
        vipjiage.setText("会员价 ￥"+Tool.formattow(Double.valueOf(StringUtil.nonEmpty(String.valueOf(shoppMap.get("memberPrice"))))));
        // VIP users see only the member-price block, and everyone else sees only the marketing
        // price.
        if (LoginUserManage.isVip()){
            vipjiagelayout.setVisibility(VISIBLE);
            jiagetext.setVisibility(GONE);
        }else{
            vipjiagelayout.setVisibility(GONE);
            jiagetext.setVisibility(VISIBLE);
        }
        // The quantity comes from virtual_sales with an "x" prefix, so a value of 3 shows as "x3".
        shuliangtext.setText("x" + StringUtil.nonEmpty(String.valueOf(shoppMap.get("virtual_sales"))));
    }

    /**
     * Binds an order line from an org.json object; position is the row's index within its supplier
     * group, and only index 0 shows the supplier header.
     */
    public void initData2(JSONObject newmap, final int position) {

        this.newmap = newmap;
        try {
            // Converts through the JSON string into a fastjson Map, so onClick reads shoppMap the
            // same way whichever binder ran.
            shoppMap = JSON.parseObject(newmap.toString());
            // The else branch must hide the header explicitly, because the visibility set by an
            // earlier binding of this view persists.
            if (position == 0) {
                // org.json get throws JSONException for an absent key, which jumps to the catch
                // and leaves the remaining views with their previous values.
                cuotitext.setText(StringUtil.nonEmpty(String.valueOf(newmap.get("gongyingshang"))));
                titelayout.setVisibility(VISIBLE);
            } else {
                titelayout.setVisibility(GONE);
            }
            img.setImageUrl(MCBaseAPI.IMG_URL + StringUtil.nonEmpty(String.valueOf(newmap.get("diagram_code"))));
            shoppname.setText(StringUtil.nonEmpty(String.valueOf(newmap.get("t_sinname"))));
            jiagetext.setText("￥" + Tool.formattow(Double.valueOf(StringUtil.nonEmpty(String.valueOf(newmap.get("t_money"))))));
            // Here the member-price block is hidden whatever the VIP status is.
            vipjiagelayout.setVisibility(GONE);
            jiagetext.setVisibility(VISIBLE);
            shuliangtext.setText("x" + StringUtil.nonEmpty(String.valueOf(newmap.get("t_num"))));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses initData2's keys but reads from a Map: a missing key yields "null" instead of throwing,
     * and the header is left unchanged.
     */
    public void initData3(Map shoppMap) {
        this.shoppMap = shoppMap;
        img.setImageUrl(MCBaseAPI.IMG_URL + StringUtil.nonEmpty(String.valueOf(shoppMap.get("diagram_code"))));
        shoppname.setText(StringUtil.nonEmpty(String.valueOf(shoppMap.get("t_sinname"))));
        jiagetext.setText("￥" + Tool.formattow(Double.valueOf(StringUtil.nonEmpty(String.valueOf(shoppMap.get("t_money"))))));
        vipjiagelayout.setVisibility(GONE);
        jiagetext.setVisibility(VISIBLE);
        shuliangtext.setText("x" + StringUtil.nonEmpty(String.valueOf(shoppMap.get("t_num"))));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shangpinitemlayout://商品详情
                Intent i = new Intent();
                i.setClass(context, ShoppingXiangQingActivity.class);
                // Without bound data the intent carries no shangpiNo extra, but the screen is
                // still started.
                if (shoppMap != null)
                    i.putExtra("shangpiNo", StringUtil.nonEmpty(String.valueOf(shoppMap.get("t_singlecode"))));
                context.startActivity(i);
                isdianji = true;
                break;
        }
    }

    public void setZhengjianumbingjiaqianCallback(Zhengjianumbingjiaqian
                                                              zhengjianumbingjiaqian) {
        mZhengjiaCallback = zhengjianumbingjiaqian;
    }
    /**
     * 接口回调
     */
    public interface Zhengjianumbingjiaqian {
        // 更新条目
        void onUpdateItem(boolean isnull, double money);

        // 被引用
        boolean onBeiYon();
    }

}
