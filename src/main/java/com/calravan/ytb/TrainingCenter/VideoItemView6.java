/*
 * A list-item view that shows one training video. The constructors inflate the item layout into
 * this LinearLayout and cache its child views. showData then fills those children from one JSON
 * record and sets a click handler. The price lines combine four fields: cash price and points for
 * regular buyers, and cash price and points for members. Each line reads as free, cash only,
 * points only, or cash plus points. A click checks the logged-in user's auth status and either
 * shows an alert or opens the video player.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.customView.ShadowLayout;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

public class VideoItemView6 extends LinearLayout {

    protected ShadowLayout shadowLayout;
    protected LinearLayout itemLayout;
    protected QFImageView imageView;
    protected LinearLayout lookCountLL;
    protected QFImageView lookIconIV;
    protected TextView lookCountTV;

    protected TextView titleTV;

    protected LinearLayout priceLL;
    protected TextView priceTV;
    protected TextView priceVipTV;
    protected TextView lectureTV;

    private final Context context;

    /**
     * Fills every cached child from the record and replaces any earlier click listener, so the
     * view can be rebound to a different record.
     */
    public void showData(JSONObject map) {
        MyLog.i("showData", "map: " + map);
        String imgUrl = MCBaseAPI.IMG_URL + map.get("videoImage");
        imageView.imageSize(300, 210).placeholderResId(R.drawable.video_defaule).url(imgUrl);

        lookIconIV.setVisibility(VISIBLE);
        lookCountTV.setText(String.valueOf(map.get("payCount")));

        titleTV.setText(String.valueOf(map.get("videoName")));

        // Cash prices below 0.001 count as zero. The item is shown as fully free only when both
        // cash prices and both point prices are zero; for example, a salePrice of 0 with a
        // saleVipIntegral of 20 takes the else branch.
        if (StringUtil.toFloat(map.get("salePrice")) < 0.001 && StringUtil.toFloat(map.get("saleVipPrice")) < 0.001 &&
                StringUtil.toInt(map.get("saleIntegral")) == 0 && StringUtil.toInt(map.get("saleVipIntegral")) == 0) {
            priceTV.setText("免费");
            priceVipTV.setVisibility(GONE);
        } else {
            // Undoes the GONE set by an earlier free record when showData runs again on the same
            // view.
            priceVipTV.setVisibility(VISIBLE);

            StringBuilder builder = new StringBuilder();
            if (StringUtil.toFloat(map.get("salePrice")) > 0.001) {
                builder.append("金额 ¥");
                builder.append(StringUtil.subZeroAndDot(String.valueOf(map.get("salePrice"))));
            }
            if (StringUtil.toInt(map.get("saleIntegral")) > 0) {
                // The builder starts empty, so its length exceeds 1 only after the cash part was
                // appended. A "+" therefore appears only between cash and points, as in a cash
                // text followed by "+50积分".
                if (builder.length() > 1) {
                    builder.append("+");
                }
                builder.append(StringUtil.toInt(map.get("saleIntegral")));
                builder.append("积分");
            }
            priceTV.setText(builder.toString());

            // The member line reads as free whenever both member values are zero, even if the
            // regular price is not.
            if (StringUtil.toFloat(map.get("saleVipPrice")) < 0.001 && StringUtil.toInt(map.get("saleVipIntegral")) == 0) {
                priceVipTV.setText("会员免费");
            } else {
                builder = new StringBuilder("会员价 ");
                if (StringUtil.toFloat(map.get("saleVipPrice")) > 0.001) {
                    builder.append("¥");
                    builder.append(StringUtil.subZeroAndDot(String.valueOf(map.get("saleVipPrice"))));
                }
                if (StringUtil.toInt(map.get("saleVipIntegral")) > 0) {
                    // The builder's length can't decide the separator here, because it already
                    // holds the "会员价 " prefix. The member cash price is checked again instead.
                    if (StringUtil.toFloat(map.get("saleVipPrice")) > 0.001) {
                        builder.append("+");
                    }
                    builder.append(StringUtil.toInt(map.get("saleVipIntegral")));
                    builder.append("积分");
                }
                priceVipTV.setText(builder);
            }

        }

        // Missing teachers fall back to an empty lecturer label through StringUtil.nonEmpty.
        lectureTV.setText(StringUtil.nonEmpty(String.valueOf(map.get("teachers")), ""));

        // The anonymous listener captures this call's map, so a click always acts on the most
        // recently bound record.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //auth statue  0 未认证
                if ("0".equals(LoginUserManage.getInstance().getPersonalUserInfo().getStatue())) {
                    // A status of "0" shows the auth alert instead of opening the player.
                    LoginUserManage.showAuthAlertView();
                } else {
                    Intent intent = new Intent(context, VideoPlayerlA.class);
                    // The player activity receives the video number as a string extra and a fixed
                    // listType of "1".
                    intent.putExtra("videoNo", String.format("%s", map.get("videoNo")));
                    intent.putExtra("listType", "1");
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Inflating with this view as root and attaching it makes inflate return this view. Lookups
     * through this and through view therefore search the same tree.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_video6, this);

        shadowLayout = findViewById(R.id.shadow_layout);
        itemLayout = findViewById(R.id.item_layout);
        imageView = view.findViewById(R.id.image_view);
        lookCountLL = view.findViewById(R.id.look_count_ll);
        lookIconIV = view.findViewById(R.id.look_icon_iv);
        lookCountTV = view.findViewById(R.id.look_count_tv);

        titleTV = view.findViewById(R.id.title_tv);

        priceLL = view.findViewById(R.id.price_ll);
        priceTV = view.findViewById(R.id.price_tv);
        priceVipTV = view.findViewById(R.id.price_vip_tv);
        lectureTV = view.findViewById(R.id.lecture_tv);
    }

    public VideoItemView6(Context context) {
        super(context);
        // The context is stored before initView because initView uses it to get the layout
        // inflater.
        this.context = context;
        initView();
    }

    public VideoItemView6(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public VideoItemView6(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * The getters return the cached children so callers can restyle or hide parts of the item
     * after construction.
     */
    public ShadowLayout getShadowLayout() {
        return shadowLayout;
    }

    public LinearLayout getItemLayout() {
        return itemLayout;
    }

    public QFImageView getImageView() {
        return imageView;
    }

    public LinearLayout getLookCountLL() {
        return lookCountLL;
    }

    public QFImageView getLookIconIV() {
        return lookIconIV;
    }

    public TextView getLookCountTV() {
        return lookCountTV;
    }

    public TextView getTitleTV() {
        return titleTV;
    }

    public LinearLayout getPriceLL() {
        return priceLL;
    }

    public TextView getPriceTV() {
        return priceTV;
    }

    public TextView getPriceVipTV() {
        return priceVipTV;
    }

    public TextView getLectureTV() {
        return lectureTV;
    }
}
