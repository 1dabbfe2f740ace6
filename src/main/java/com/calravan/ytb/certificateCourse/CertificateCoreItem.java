/*
 * A list item that inflates its layout into itself and, on each showCourseInfo call, fills a cover
 * image, title, teachers, introduction and two price lines from a map of certificate course
 * fields. Each price line picks one of four texts by testing whether its money amount and its
 * points are above zero or exactly zero. A free regular price hides the member line. Nothing here
 * reacts to clicks.
 */
package com.calravan.ytb.certificateCourse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.StringUtil;

import java.util.Map;

public class CertificateCoreItem extends LinearLayout {

    @Override
    protected int getBottomPaddingOffset() {
        return super.getBottomPaddingOffset();
    }

    /**
     * Kept so initView can get the layout inflater service.
     */
    private final Context context;

    public CertificateCoreItem(Context context) {

        super(context);

        this.context = context;
        // Child views are looked up here, so showCourseInfo can be called any time after
        // construction.
        initView();
    }


    private QFImageView imageView;
    private TextView titleTV, priceTV, priceVipTV, lectureTV, includeTV;

    private void initView() {
        // 利用layoutinflater获得View

        // 把下面的LinearLayout当作layout布局里面的根元素传入inflate方法内
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout's views to this LinearLayout, so the
        // returned view is this item itself.
        View view = inflater.inflate(com.calravan.ytb.R.layout.item_certificate_core, CertificateCoreItem.this);
        imageView = (QFImageView) view.findViewById(R.id.image_view);
        titleTV = (TextView) view.findViewById(R.id.title_tv);
        priceTV = (TextView) view.findViewById(R.id.price_tv);
        priceVipTV = (TextView) view.findViewById(R.id.price_vip_tv);
        lectureTV = (TextView) view.findViewById(R.id.lecture_tv);
        includeTV = (TextView) view.findViewById(R.id.include_tv);


    }

    @SuppressWarnings({"unused", "serial"})
    public void showCourseInfo(final Map map) {

        // Requests the image at 300 by 210 and shows the placeholder until it loads; the URL is
        // IMG_URL plus the raw certificate_image value.
        imageView.imageSize(300, 210).placeholderResId(com.calravan.ytb.R.drawable.defaule_3).url(MCBaseAPI.IMG_URL + map.get("certificate_image"));
        // String.valueOf turns a missing key into the text "null" before StringUtil.nonEmpty sees
        // it.
        titleTV.setText(StringUtil.nonEmpty(String.valueOf(map.get("certificate_title"))));
        lectureTV.setText(StringUtil.nonEmpty(String.valueOf(map.get("teachers"))));//讲师
        includeTV.setText(StringUtil.nonEmpty(String.valueOf(map.get("certificate_introduce"))));
        //金额:积分
        if (StringUtil.toDouble(map.get("sale_member_price")) > 0 && StringUtil.toInt(map.get("sale_member_integral")) > 0) {//金额和积分都大于0元
            // With both parts, e.g. price 20 and 100 points, the text is the member label, the
            // price after StringUtil.subZeroAndDot, the yuan sign, a plus and the points.
            priceVipTV.setText("会员价:" + StringUtil.subZeroAndDot(String.valueOf(map.get("sale_member_price"))) + "¥ + " + map.get("sale_member_integral") + "积分");
        } else if (StringUtil.toDouble(map.get("sale_member_price")) > 0 && StringUtil.toInt(map.get("sale_member_integral")) == 0) {//金额大于0，积分等于0
            priceVipTV.setText("会员价:" + StringUtil.subZeroAndDot(String.valueOf(map.get("sale_member_price"))) + "¥");
        } else if (StringUtil.toDouble(map.get("sale_member_price")) == 0 && StringUtil.toInt(map.get("sale_member_integral")) > 0) {//金额等于0，积分大于0
            priceVipTV.setText("会员价:" + map.get("sale_member_integral") + "积分");
        }  else {//金额等于0，积分等于0
            // Also reached for negative values, since earlier branches test only above zero and
            // exactly zero: price -1 with 5 points, or price 0 with -3 points, land here.
            priceVipTV.setText("会员免费");
        }
        //金额:积分
        priceVipTV.setVisibility(VISIBLE);
        if (StringUtil.toDouble(map.get("sale_price")) > 0 && StringUtil.toInt(map.get("sale_integral")) > 0) {//金额和积分都大于0元
            // The regular price follows the same four-way choice without the member label.
            priceTV.setText(StringUtil.subZeroAndDot(String.valueOf(map.get("sale_price"))) + "¥ + " + map.get("sale_integral") + "积分");
        } else if (StringUtil.toDouble(map.get("sale_price")) > 0 && StringUtil.toInt(map.get("sale_integral")) == 0) {//金额大于0，积分等于0
            priceTV.setText(StringUtil.subZeroAndDot(String.valueOf(map.get("sale_price"))) + "¥");
        } else if (StringUtil.toDouble(map.get("sale_price")) == 0 && StringUtil.toInt(map.get("sale_integral")) > 0) {//金额等于0，积分大于0
            priceTV.setText(map.get("sale_integral") + "积分");
        } else {//金额等于0，积分等于0
            priceTV.setText("免费");
            // A free course hides the member line; it is made visible again above for every
            // course, so a recycled item shows it again for a paid course.
            priceVipTV.setVisibility(GONE);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}
