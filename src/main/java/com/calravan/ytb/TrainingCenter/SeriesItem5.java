/*
 * Renders one course series as a list row with progress, teachers, certificate badge, course count
 * and a price tag, and starts VideoPlayerlA for it on tap. The constructor inflates item_series5,
 * caches the children and hides the certificate, price and VIP-free views. showData fills all of
 * them and stores the object in seriesInfo, which the click listener reads for class_id, so taps
 * before binding are ignored. The price tag picks one of three cases from the standard and member
 * prices.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.text.HtmlCompat;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

public class SeriesItem5 extends LinearLayout {
    private final QFImageView imageView;
    private final TextView titleTV;
    private final TextView studyProgressTV;
    private final TextView certificateTV;
    private final TextView teacherTV;   //老师
    private final TextView courseCountTV;   //课程总数
    private final TextView priceTV;
    private final QFImageView vipFreeIV;
    private JSONObject seriesInfo;
    private final Context mContext;

    public void showData(JSONObject object) {
        this.seriesInfo = object;
        String imageUrl = object.getString("class_image");
        // Relative image paths are joined to MCBaseAPI.IMG_URL; values already starting with http
        // are kept.
        if (!imageUrl.startsWith("http")) {
            imageUrl = MCBaseAPI.IMG_URL + imageUrl;
        }
        MyLog.i("showData", "imageUrl:" + imageUrl);
        float seriesLength = object.getFloatValue("series_length");
        float seriesLookLength = object.getFloatValue("series_look_length");
        // Watched share as a truncated percentage, e.g. 45 of 60 gives 75. A zero series_length
        // gives NaN for 0/0, which casts to 0, or Infinity, which casts to Integer.MAX_VALUE and
        // is clamped to 100.
        int percent = (int) ((seriesLookLength / seriesLength) * 100);
        if (percent > 100) {
            percent = 100;
        }
        MyLog.i("progressStr", object.getString("class_name") + "：" + seriesLookLength + "/" + seriesLength + "=" + percent);
        MyLog.i("showData", "progressStr:" + object.getString("class_name") + "：" + percent);
        String htmlStr = "<font color='#ff747474'>已学</font><font color='#269262'>" + percent + "%</font>";
        // Only a partial percentage turns red; 0% and 100% stay green.
        if (percent != 0 && percent != 100) {
            htmlStr = "<font color='#ff747474'>已学</font><font color='#ff0000'>" + percent + "%</font>";
        }
        // Uses the compat helper, so the legacy mode works on every supported API level.
        Spanned progressStr = HtmlCompat.fromHtml(htmlStr, HtmlCompat.FROM_HTML_MODE_LEGACY);
        imageView.imageSize(400, 300).placeholderResId(R.drawable.defaule_3).url(imageUrl);
        titleTV.setText(object.getString("class_name"));
        // The teacher line is removed from layout when StringUtil.checkNull flags the teachers
        // value.
        if (StringUtil.checkNull((object.getString("teachers")))) {
            teacherTV.setVisibility(View.GONE);
        } else {
            teacherTV.setVisibility(View.VISIBLE);
            teacherTV.setText(object.getString("teachers"));
        }
        studyProgressTV.setText(progressStr);
        // A missing is_cerificate reads as 0, so the badge shows only for a positive value.
        certificateTV.setVisibility(object.getIntValue("is_cerificate") > 0 ? View.VISIBLE : View.GONE);
        courseCountTV.setText(object.getString("course_count") + "节");
        // Both prices below 0.01 count as free: red 免费 in 12sp text and no VIP-free icon. The
        // tolerances treat tiny amounts such as 0.005 as zero.
        if (StringUtil.toDouble(object.getString("series_standard_price")) < 0.01 && StringUtil.toDouble(object.getString("series_member_price")) < 0.01) {
            priceTV.setVisibility(View.VISIBLE);
            priceTV.setText("免费");
            priceTV.setTextSize(12);
            priceTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.red, null));
            vipFreeIV.setVisibility(GONE);
        } else if (StringUtil.toDouble(object.getString("series_standard_price")) > 0.001 && StringUtil.toDouble(object.getString("series_member_price")) < 0.01) {
            priceTV.setVisibility(View.VISIBLE);
            String showPrice = StringUtil.formatPriceString(object.getString("series_standard_price"));
            priceTV.setText("¥" + showPrice);
            priceTV.setTextSize(10);
            priceTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
            vipFreeIV.setVisibility(View.VISIBLE);
        } else {
            priceTV.setVisibility(View.VISIBLE);
            String showPrice = StringUtil.formatPriceString(object.getString("series_member_price"));
            priceTV.setText("¥" + showPrice);
            priceTV.setTextSize(10);
            priceTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
            vipFreeIV.setVisibility(View.GONE);
        }
    }

    public SeriesItem5(Context context) {
        super(context);
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View layoutView = inflater.inflate(R.layout.item_series5, this);
        imageView = (QFImageView) layoutView.findViewById(R.id.image_view);
        titleTV = layoutView.findViewById(R.id.title_tv);
        titleTV.setEllipsize(TextUtils.TruncateAt.END);
        studyProgressTV = layoutView.findViewById(R.id.study_progress_tv);
        certificateTV = layoutView.findViewById(R.id.certificate_tv);
        certificateTV.setVisibility(GONE);
        teacherTV = layoutView.findViewById(R.id.teacher_tv);
        teacherTV.setEllipsize(TextUtils.TruncateAt.END);
        courseCountTV = layoutView.findViewById(R.id.course_count_tv);
        priceTV = layoutView.findViewById(R.id.price_tv);
        // Each showData branch makes the price visible and decides the VIP-free icon, so these
        // start hidden only until the first bind.
        priceTV.setVisibility(GONE);
        vipFreeIV = layoutView.findViewById(R.id.vip_free_iv);
        vipFreeIV.setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // seriesInfo stays null until showData runs, so early taps do nothing.
                if (seriesInfo != null) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, VideoPlayerlA.class);
                    intent.putExtra("listType", "1");   //系列课
                    intent.putExtra("listId", seriesInfo.getString("class_id"));
                    mContext.startActivity(intent);
                }
            }
        });
    }
}
