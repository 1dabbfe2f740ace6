/*
 * Renders one training video as a list row and opens the video player when the row is tapped. A
 * constructor stores the context and calls initView, which inflates item_video into this view and
 * fills the protected view fields. The caller then calls one of showData, showData3 or showData4
 * with the video's key/value data. That call fills the thumbnail, the count or progress, the
 * title, the regular and member prices and the lecturer, and it replaces the click listener.
 * showData3 shows watch progress and hands the player a WebConfigure, while showData4 and showData
 * show the purchase count and hand the player a list type, list id and video number. Every
 * listener first checks the logged-in user's status and shows an auth alert instead of opening the
 * player when the status is "0".
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.util.Map;

public class VideoItemView extends LinearLayout {

    /**
     * Kept from the constructor because initView needs it to inflate the layout and every click
     * listener needs it to start the player activity.
     */
    private final Context context;

    protected RelativeLayout imageViewRL;
    protected QFImageView imageView;
    protected LinearLayout lookCountLL;
    protected QFImageView lookIconIV;
    protected TextView lookCountTV;
    protected TextView titleTV;
    protected LinearLayout priceLL;
    protected TextView priceTV;

    /**
     * Badge that showData and showData4 show when members watch for free; showData3 never changes
     * its visibility.
     */
    protected QFImageView vipFreeIV;

    protected TextView priceVipTV;
    protected TextView lectureTV;


    /**
     * Binds a row that shows the viewer's watch progress instead of a purchase count: the look
     * icon is hidden and the count text becomes a percentage.
     */
    public void showData3(final Map map) {

        float progress = 0.00f;
        // Progress is watched length divided by video length; for 45 and 90 this gives 0.5, which
        // is scaled to 50 below and shown as "进度:50.00%".
        progress = StringUtil.toFloat(map.get("lookTimeLength")) / StringUtil.toFloat(map.get("videoLength"), 90);
        progress = progress * 100;
        // Values over 100 are capped at 99.99 unless lookEnd is at least 1, so a full 100% appears
        // only when the video is marked as ended.
        if (progress > 100.00f) {
            progress = StringUtil.toInt(map.get("lookEnd")) < 1 ? 99.99f : 100.00f;
        }
        // The image path is prefixed with the API's image base URL, and the same full URL is
        // reused by the click listener for the WebConfigure.
        final String imageUrl = MCBaseAPI.IMG_URL + map.get("videoImage");
        imageView.imageSize(300, 210)
                .placeholderResId(R.drawable.video_defaule)
                .url(imageUrl);

        lookIconIV.setVisibility(GONE);
        lookCountTV.setText(String.format("进度:%s%%", StringUtil.format(progress, "0.00")));
        titleTV.setText(String.valueOf(map.get("videoName")));

        // A video counts as free only when all four prices are zero. Money counts as zero below
        // 0.001 to absorb float error; points must be exactly 0.
        if (StringUtil.toFloat(map.get("salePrice")) < 0.001 && StringUtil.toFloat(map.get("saleVipPrice")) < 0.001 && StringUtil.toInt(map.get("saleIntegral")) == 0 && StringUtil.toInt(map.get("saleVipIntegral")) == 0) {
            priceTV.setText("免费");
            priceVipTV.setVisibility(GONE);
        } else {
            priceVipTV.setVisibility(VISIBLE);
            // The regular price is money, points or both; with ¥5 and 100 points it reads "金额
            // ¥5+100积分". If only the member price is nonzero, this text ends up empty.
            StringBuilder sb = new StringBuilder();

            if (StringUtil.toFloat(map.get("salePrice")) > 0.001) {
                sb.append("金额 ¥");
                sb.append(StringUtil.subZeroAndDot(String.valueOf(map.get("salePrice"))));
            }
            if (StringUtil.toInt(map.get("saleIntegral")) > 0) {
                // A length above 1 means the money part was appended, so the "+" separator is
                // needed; with no money the points stand alone.
                if (sb.length() > 1) {
                    sb.append("+");
                }
                sb.append(StringUtil.toInt(map.get("saleIntegral")));
                sb.append("积分");
            }
            priceTV.setText(sb.toString());

            // Members pay nothing when both member money and member points are zero, even if the
            // regular price is not zero.
            if (StringUtil.toFloat(map.get("saleVipPrice")) < 0.001 && StringUtil.toInt(map.get("saleVipIntegral")) == 0) {
                priceVipTV.setText("会员免费");
            } else {
                // As with the regular price, money and points here are joined with "+", e.g.
                // "会员价 ¥5+100积分" for ¥5 and 100 points.
                sb = new StringBuilder("会员价 ");
                if (StringUtil.toFloat(map.get("saleVipPrice")) > 0.001) {
                    sb.append("¥");
                    sb.append(StringUtil.subZeroAndDot(String.valueOf(map.get("saleVipPrice"))));
                }
                if (StringUtil.toInt(map.get("saleVipIntegral")) > 0) {
                    if (StringUtil.toFloat(map.get("saleVipPrice")) > 0.001) {
                        sb.append("+");
                    }
                    sb.append(StringUtil.toInt(map.get("saleVipIntegral")));
                    sb.append("积分");
                }
                priceVipTV.setText(sb);
            }
        }
        lectureTV.setText(StringUtil.nonEmpty(String.valueOf(map.get("teachers")), ""));

        // Each call replaces the previous listener, so a reused row always opens the video that
        // was last bound to it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users whose status is "0" get the authorization prompt, and the player is not
                // opened.
                if ("0".equals(LoginUserManage.getInstance().getPersonalUserInfo().getStatue())) {
                    LoginUserManage.showAuthAlertView();
                    return;
                }
                // The player receives this item as one WebConfigure under "webConfigure" rather
                // than as separate list extras.
                WebConfigure configure = new WebConfigure();
                configure.setType("15");//视频
                configure.setNo(String.valueOf(map.get("videoNo")));//视频编号
                configure.setImageUrl(imageUrl);
                configure.setTitle(StringUtil.nonEmpty(String.valueOf(map.get("videoName"))));

                Intent intent = new Intent();
                intent.setClass(context, VideoPlayerlA.class);
                intent.putExtra("webConfigure", configure);
                context.startActivity(intent);
            }
        });
    }


    /**
     * Binds a row that shows the purchase count, styles the price by whether the video is free,
     * and opens the player within the list given by this item's classId.
     */
    public void showData4(final Map map) {
        MyLog.i("showData4", "map: " + map);
        final String imageUrl = MCBaseAPI.IMG_URL + map.get("videoImage");
        imageView.imageSize(300, 210)
                .placeholderResId(R.drawable.video_defaule)
                .url(imageUrl);

        lookIconIV.setVisibility(VISIBLE);
        lookCountTV.setText(String.valueOf(map.get("payCount")));
        titleTV.setText(String.valueOf(map.get("videoName")));

        if (StringUtil.toFloat(map.get("salePrice")) < 0.001 && StringUtil.toFloat(map.get("saleVipPrice")) < 0.001 && StringUtil.toInt(map.get("saleIntegral")) == 0 && StringUtil.toInt(map.get("saleVipIntegral")) == 0) {
            priceTV.setText("免费");
            // Free rows are bold red and the paid branch resets to normal black, so a reused row
            // never keeps the previous item's style. setTextAppearance exists only from API 23, so
            // older devices change only the colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                priceTV.setTextAppearance(R.style.TextStylebold);
            }
            priceTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.red2, null));
            priceVipTV.setVisibility(GONE);
            vipFreeIV.setVisibility(GONE);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                priceTV.setTextAppearance(R.style.TextStyleNormal);
            }
            priceTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black, null));

            StringBuilder sb = new StringBuilder();

            if (StringUtil.toFloat(map.get("salePrice")) > 0.001) {
                sb.append("¥");
                sb.append(StringUtil.subZeroAndDot(String.valueOf(map.get("salePrice"))));
            }
            if (StringUtil.toInt(map.get("saleIntegral")) > 0) {
                if (sb.length() > 1) {
                    sb.append("+");
                }
                sb.append(StringUtil.toInt(map.get("saleIntegral")));
                sb.append("积分");
            }
            priceTV.setText(sb.toString());

            if (StringUtil.toFloat(map.get("saleVipPrice")) < 0.001 && StringUtil.toInt(map.get("saleVipIntegral")) == 0) {
                // Member-free is shown by the badge image rather than by text; the text is still
                // set while the view stays hidden.
                vipFreeIV.setVisibility(View.VISIBLE);
                priceVipTV.setVisibility(GONE);
                priceVipTV.setText("会员免费");
            } else {
                // Uses the same money/points joining as the regular price with the prefix "会员 "; a
                // member price of 3 gives "会员 ¥3".
                sb = new StringBuilder("会员 ");
                if (StringUtil.toFloat(map.get("saleVipPrice")) > 0.001) {
                    sb.append("¥");
                    sb.append(StringUtil.subZeroAndDot(String.valueOf(map.get("saleVipPrice"))));
                }
                if (StringUtil.toInt(map.get("saleVipIntegral")) > 0) {
                    if (StringUtil.toFloat(map.get("saleVipPrice")) > 0.001) {
                        sb.append("+");
                    }
                    sb.append(StringUtil.toInt(map.get("saleVipIntegral")));
                    sb.append("积分");
                }
                // Both visibilities are set in each branch, so a reused row switches cleanly
                // between the badge and the member price text.
                vipFreeIV.setVisibility(GONE);
                priceVipTV.setVisibility(View.VISIBLE);
                priceVipTV.setText(sb);
            }
        }
        // The lecturer line is removed from the layout when StringUtil.checkNull reports teachers
        // as absent, rather than being shown blank.
        if (StringUtil.checkNull(map.get("teachers"))) {
            lectureTV.setVisibility(View.GONE);
        } else {
            lectureTV.setVisibility(View.VISIBLE);
            lectureTV.setText(StringUtil.nonEmpty(String.valueOf(map.get("teachers")), ""));
        }


        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("0".equals(LoginUserManage.getInstance().getPersonalUserInfo().getStatue())) {
                    LoginUserManage.showAuthAlertView();
                    return;
                }
                // Unlike showData3, the player is identified by list type "1", the item's classId
                // and its video number.
                Intent intent = new Intent();
                intent.setClass(context, VideoPlayerlA.class);
                intent.putExtra("listType", "1");
                intent.putExtra("listId", String.valueOf(map.get("classId")));
                intent.putExtra("videoNo", String.valueOf(map.get("videoNo")));

                context.startActivity(intent);
            }
        });
    }


    /**
     * Same display rules as showData4, but reads a fastjson JSONObject and passes the caller's
     * listType and listId to the player unchanged.
     */
    public void showData(final JSONObject map, final String listType, final String listId) {
        MyLog.i("showData", "map: " + map);
        MyLog.i("showData", "listType: " + listType);
        MyLog.i("showData", "listId: " + listId);
        final String imageUrl = MCBaseAPI.IMG_URL + map.get("videoImage");
        imageView.imageSize(300, 210)
                .placeholderResId(R.drawable.video_defaule)
                .url(imageUrl);

        lookIconIV.setVisibility(VISIBLE);
        lookCountTV.setText(String.valueOf(map.get("payCount")));
        titleTV.setText(String.valueOf(map.get("videoName")));

        if (StringUtil.toFloat(map.get("salePrice")) < 0.001 && StringUtil.toFloat(map.get("saleVipPrice")) < 0.001 && StringUtil.toInt(map.get("saleIntegral")) == 0 && StringUtil.toInt(map.get("saleVipIntegral")) == 0) {
            priceTV.setText("免费");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                priceTV.setTextAppearance(R.style.TextStylebold);
            }
            priceTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.red2, null));
            priceVipTV.setVisibility(GONE);
            vipFreeIV.setVisibility(GONE);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                priceTV.setTextAppearance(R.style.TextStyleNormal);
            }
            priceTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black, null));

            StringBuilder sb = new StringBuilder();

            if (StringUtil.toFloat(map.get("salePrice")) > 0.001) {
                sb.append("¥");
                sb.append(StringUtil.subZeroAndDot(String.valueOf(map.get("salePrice"))));
            }
            if (StringUtil.toInt(map.get("saleIntegral")) > 0) {
                if (sb.length() > 1) {
                    sb.append("+");
                }
                sb.append(StringUtil.toInt(map.get("saleIntegral")));
                sb.append("积分");
            }
            priceTV.setText(sb.toString());

            if (StringUtil.toFloat(map.get("saleVipPrice")) < 0.001 && StringUtil.toInt(map.get("saleVipIntegral")) == 0) {
                vipFreeIV.setVisibility(View.VISIBLE);
                priceVipTV.setVisibility(GONE);
                priceVipTV.setText("会员免费");
            } else {
                sb = new StringBuilder("会员 ");
                if (StringUtil.toFloat(map.get("saleVipPrice")) > 0.001) {
                    sb.append("¥");
                    sb.append(StringUtil.subZeroAndDot(String.valueOf(map.get("saleVipPrice"))));
                }
                if (StringUtil.toInt(map.get("saleVipIntegral")) > 0) {
                    if (StringUtil.toFloat(map.get("saleVipPrice")) > 0.001) {
                        sb.append("+");
                    }
                    sb.append(StringUtil.toInt(map.get("saleVipIntegral")));
                    sb.append("积分");
                }
                vipFreeIV.setVisibility(GONE);
                priceVipTV.setVisibility(View.VISIBLE);
                priceVipTV.setText(sb);
            }
        }
        if (StringUtil.checkNull(map.get("teachers"))) {
            lectureTV.setVisibility(View.GONE);
        } else {
            lectureTV.setVisibility(View.VISIBLE);
            lectureTV.setText(StringUtil.nonEmpty(String.valueOf(map.get("teachers")), ""));
        }


        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("0".equals(LoginUserManage.getInstance().getPersonalUserInfo().getStatue())) {
                    LoginUserManage.showAuthAlertView();
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(context, VideoPlayerlA.class);
                // fastjson's getString returns the value as a String, or null when the key is
                // missing.
                intent.putExtra("videoNo",map.getString("videoNo"));
                intent.putExtra("listType", listType);
                intent.putExtra("listId", listId);

                context.startActivity(intent);
            }
        });

    }

    /**
     * Inflates item_video with this view as parent, so the layout's children become children of
     * this LinearLayout, then caches them; every showData method relies on these fields.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View localView = inflater.inflate(R.layout.item_video, this);
        imageViewRL = (RelativeLayout) localView.findViewById(R.id.image_view_rl);
        imageView = (QFImageView) localView.findViewById(R.id.image_view);
        lookCountLL = (LinearLayout) localView.findViewById(R.id.look_count_ll);
        lookIconIV = (QFImageView) localView.findViewById(R.id.look_icon_iv);
        lookCountTV = (TextView) localView.findViewById(R.id.look_count_tv);
        titleTV = (TextView) localView.findViewById(R.id.title_tv);
        priceLL = (LinearLayout) localView.findViewById(R.id.price_ll);
        priceTV = (TextView) localView.findViewById(R.id.price_tv);

        vipFreeIV = (QFImageView) localView.findViewById(R.id.vip_free_iv);


        priceVipTV = (TextView) localView.findViewById(R.id.price_vip_tv);

        lectureTV = (TextView) localView.findViewById(R.id.lecture_tv);
    }

    /**
     * All three constructors store the context before calling initView, because inflating needs
     * it.
     */
    public VideoItemView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public VideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public VideoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * The getters expose the inflated child views so callers can adjust them beyond what the
     * showData methods set.
     */
    public RelativeLayout getImageViewRL() {
        return imageViewRL;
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

    public QFImageView getVipFreeIV() {
        return vipFreeIV;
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
