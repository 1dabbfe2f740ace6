/*
 * A certificate course card that inflates its layout into itself. showCourseInfo fills the image,
 * title and teachers, chooses a status icon from course_statu, and sets member and regular price
 * lines from a field map. The same call installs a click listener. The listener packs the
 * certificate id and the logged-in user's number into JSON, encrypts the text with AESUtil and
 * opens WebViewA on a page whose text parameter carries the result. Each call replaces the
 * listener, so a click uses the most recent map.
 */
package com.calravan.ytb.certificateCourse;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.util.Map;

public class CertificateCourseView extends LinearLayout {

    @Override
    protected int getBottomPaddingOffset() {
        return super.getBottomPaddingOffset();
    }

    /**
     * Used both to inflate the layout and to start WebViewA from the click listener.
     */
    private final Context context;

    public CertificateCourseView(Context context) {

        super(context);

        this.context = context;
        initView();
    }


    private QFImageView imageView;
    private QFImageView statuIV;
    private TextView titleTV, priceTV, priceVipTV, lectureTV, stateTV;

    private void initView() {
        // 利用layoutinflater获得View

        // 把下面的LinearLayout当作layout布局里面的根元素传入inflate方法内
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_certificate_course, CertificateCourseView.this);
        imageView = (QFImageView) view.findViewById(R.id.image_view);
        titleTV = (TextView) view.findViewById(R.id.title_tv);
        priceTV = (TextView) view.findViewById(R.id.price_tv);
        priceVipTV = (TextView) view.findViewById(R.id.price_vip_tv);
        lectureTV = (TextView) view.findViewById(R.id.lecture_tv);
        stateTV = (TextView) view.findViewById(R.id.state_tv);
        // The state text is hidden once here, and nothing in this class shows it again.
        stateTV.setVisibility(GONE);
        statuIV = (QFImageView) view.findViewById(R.id.statu_icon_img);

    }

    @SuppressWarnings({"unused", "serial"})
    public void showCourseInfo(final Map map) {

        // The image is requested at 300 by 210 with a placeholder; a missing certificate_image key
        // makes the URL end in "null".
        imageView.imageSize(300, 210).placeholderResId(R.drawable.defaule_3).url(MCBaseAPI.IMG_URL + map.get("certificate_image"));
        titleTV.setText(StringUtil.nonEmpty(String.valueOf(map.get("certificate_title"))));
        lectureTV.setText(StringUtil.nonEmpty(String.valueOf(map.get("teachers"))));//讲师
        // A missing key becomes the string "null" through String.valueOf, and that string is what
        // checkNull receives.
        String courseState = String.valueOf(map.get("course_statu"));
        // A status that checkNull rejects picks certificate1, "0" picks certificate2, "1"
        // certificate4 and "2" certificate3; any other value leaves the icon as an earlier call
        // set it.
        if (StringUtil.checkNull(courseState)) {
            statuIV.setImageResource(R.drawable.certificate1);
        } else if ("0".equals(courseState)) {
            statuIV.setImageResource(R.drawable.certificate2);
        } else if ("1".equals(courseState)) {
            statuIV.setImageResource(R.drawable.certificate4);
        } else if ("2".equals(courseState)) {
            statuIV.setImageResource(R.drawable.certificate3);
        }

        //会员价格
        priceVipTV.setVisibility(VISIBLE);
        //金额:积分
        if (StringUtil.toDouble(map.get("sale_member_price")) > 0 && StringUtil.toInt(map.get("sale_member_integral")) > 0) {//金额和积分都大于0元
            // With price 20 and 100 points, this shows the member label, the formatted price, the
            // yuan sign, a plus and the points.
            priceVipTV.setText("会员价:" + StringUtil.subZeroAndDot(String.valueOf(map.get("sale_member_price"))) + "¥ + " + map.get("sale_member_integral") + "积分");
        } else if (StringUtil.toDouble(map.get("sale_member_price")) > 0 && StringUtil.toInt(map.get("sale_member_integral")) == 0) {//金额大于0，积分等于0
            priceVipTV.setText("会员价:" + StringUtil.subZeroAndDot(String.valueOf(map.get("sale_member_price"))) + "¥");
        } else if (StringUtil.toDouble(map.get("sale_member_price")) == 0 && StringUtil.toInt(map.get("sale_member_integral")) > 0) {//金额等于0，积分大于0
            priceVipTV.setText("会员价:" + map.get("sale_member_integral") + "积分");
        } else {//金额等于0，积分等于0
            // Reached when neither value is above zero, and also for a negative one such as price
            // 0 with -3 points, because no earlier branch accepts it.
            priceVipTV.setText("会员免费");
        }
        //金额:积分
        if (StringUtil.toDouble(map.get("sale_price")) > 0 && StringUtil.toInt(map.get("sale_integral")) > 0) {//金额和积分都大于0元
            priceTV.setText(StringUtil.subZeroAndDot(String.valueOf(map.get("sale_price"))) + "¥ + " + map.get("sale_integral") + "积分");
        } else if (StringUtil.toDouble(map.get("sale_price")) > 0 && StringUtil.toInt(map.get("sale_integral")) == 0) {//金额大于0，积分等于0
            priceTV.setText(StringUtil.subZeroAndDot(String.valueOf(map.get("sale_price"))) + "¥");
        } else if (StringUtil.toDouble(map.get("sale_price")) == 0 && StringUtil.toInt(map.get("sale_integral")) > 0) {//金额等于0，积分大于0
            priceTV.setText(map.get("sale_integral") + "积分");
        } else {//金额等于0，积分等于0
            priceTV.setText("免费");
            // Hides the member line for a free course. The member line is set visible before the
            // branches, so a reused card shows it again for a paid course.
            priceVipTV.setVisibility(GONE);
        }

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject ob = new JSONObject();
                // dataType is the fixed string "96"; dataNo is the certificate_id value exactly as
                // stored in the map.
                ob.put("dataType", "96");
                ob.put("dataNo", map.get("certificate_id"));
                // The user's number is read on every click, so a logged-in user record must exist
                // at that point.
                ob.put("shareUserNo", LoginUserManage.getUserInfo().getNo());
                MyLog.i("mapold", "ob" + ob);
                // A second JSONObject is built from the first, and its JSON text is what gets
                // encrypted.
                JSONObject jsonObject = new JSONObject(ob);
//普通字符串加密
                String tag = new String();
                try {
                    tag = AESUtil.encryptAES(jsonObject.toJSONString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String url = "https://appinterface.app.example/appPage/trainingCamp/index.html#/pages/SeriesOfLessons2/SeriesOfLessons2?text=" + tag;
                Intent intent = new Intent();
                intent.setClass(context, WebViewA.class);
                intent.putExtra("url", url);
                context.startActivity(intent);

            }
        });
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
