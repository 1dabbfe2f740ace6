/*
 * Renders one course series from a fastjson object as a list row and starts VideoPlayerlA for that
 * series when tapped. The constructor inflates item_series2 into this view, caches the child
 * views, hides the subscribe and certificate labels and installs the click listener. showData
 * fills every view and stores the object in seriesInfo, which the listener later reads for
 * class_id, so a tap before the first showData call does nothing. Calling showData again with
 * another object rebinds the same row.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

public class SeriesItem2 extends LinearLayout {
    private final QFImageView imageView;
    private final TextView titleTV;
    private final TextView isSubscribeTV;   //预约
    private final TextView studyProgressTV;
    private final TextView certificateTV;
    private final TextView teacherTV;   //老师
    private final TextView courseCountTV;   //课程总数
    private JSONObject seriesInfo;
    private final Context mContext;

    public void showData(JSONObject object) {
        this.seriesInfo = object;
        String imageUrl = object.getString("class_image");
        // A class_image without the http prefix is taken as a relative path and joined to
        // MCBaseAPI.IMG_URL; full URLs pass through unchanged.
        if (!imageUrl.startsWith("http")) {
            imageUrl = MCBaseAPI.IMG_URL + imageUrl;
        }
        float seriesLength = object.getFloatValue("series_length");
        float seriesLookLength = object.getFloatValue("series_look_length");
        // Watched share of the series, truncated to an int: 30 of 120 gives 0.25 * 100 = 25. With
        // a series_length of 0 the float division yields NaN for 0/0, which casts to 0, or
        // Infinity for a positive watched length, which casts to Integer.MAX_VALUE and is then
        // clamped to 100 below.
        int percent = (int) ((seriesLookLength / seriesLength) * 100);
        if (percent > 100) {
            percent = 100;
        }
        MyLog.i("progressStr", object.getString("class_name") + "：" + seriesLookLength + "/" + seriesLength + "=" + percent);
        MyLog.i("showData", "progressStr:" + object.getString("class_name") + "：" + percent);
        String htmlStr = "<font color='#ff747474'>已学</font><font color='#269262'>" + percent + "%</font>";

        // Only a partial value turns red; 0% and 100% keep the green percentage set above.
        if (percent != 0 && percent != 100) {
            htmlStr = "<font color='#ff747474'>已学</font><font color='#ff0000'>" + percent + "%</font>";
        }

        Spanned progressStr;
        // The Html.fromHtml overload with a mode flag exists from API 24 (N); older devices fall
        // back to the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressStr = Html.fromHtml(htmlStr, Html.FROM_HTML_MODE_LEGACY);
        } else {
            progressStr = Html.fromHtml(htmlStr);
        }
        imageView.imageSize(400, 300).placeholderResId(R.drawable.defaule_3).url(imageUrl);
        titleTV.setText(object.getString("class_name"));
        // The teacher line is removed from layout when StringUtil.checkNull flags the teachers
        // value, so the row closes up instead of leaving a blank line.
        if (StringUtil.checkNull((object.getString("teachers")))) {
            teacherTV.setVisibility(View.GONE);
        } else {
            teacherTV.setVisibility(View.VISIBLE);
            teacherTV.setText(object.getString("teachers"));
        }
        studyProgressTV.setText(progressStr);
        // getIntValue gives 0 for a missing is_cerificate, so the certificate badge shows only for
        // a positive value.
        certificateTV.setVisibility(object.getIntValue("is_cerificate") > 0 ? View.VISIBLE : View.GONE);
        courseCountTV.setText(object.getString("course_count") + "节");
        int courseCount = object.getIntValue("course_count");
        int endCourseCount = object.getIntValue("end_course_count");
        int isSubscribe = object.getIntValue("is_subscribe");
        // Equal counts mean the series is complete: the subscribe label is hidden and the count
        // reads like 全12节 in blue. Otherwise it shows progress such as 3/12讲 in brown, and the
        // subscribe label appears only when is_subscribe is positive. Missing counts both read as
        // 0 and so take the complete branch; either branch replaces the text set just above.
        if (courseCount == endCourseCount) {
            isSubscribeTV.setVisibility(View.GONE);
            courseCountTV.setText("全" + courseCount + "节");
            courseCountTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
        } else {
            isSubscribeTV.setVisibility(isSubscribe > 0 ? View.VISIBLE : View.GONE);
            courseCountTV.setText(endCourseCount + "/" + courseCount + "讲");
            courseCountTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.brown1, null));
        }
    }

    public SeriesItem2(Context context) {
        super(context);
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View layoutView = inflater.inflate(R.layout.item_series2, this);
        imageView = (QFImageView) layoutView.findViewById(R.id.image_view);
        titleTV = layoutView.findViewById(R.id.title_tv);
        titleTV.setEllipsize(TextUtils.TruncateAt.END);
        isSubscribeTV = layoutView.findViewById(R.id.is_subscribe_tv);
        isSubscribeTV.setVisibility(GONE);
        studyProgressTV = layoutView.findViewById(R.id.study_progress_tv);
        certificateTV = layoutView.findViewById(R.id.certificate_tv);
        certificateTV.setVisibility(GONE);
        teacherTV = layoutView.findViewById(R.id.teacher_tv);
        teacherTV.setEllipsize(TextUtils.TruncateAt.END);
        courseCountTV = layoutView.findViewById(R.id.course_count_tv);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // seriesInfo is set only by showData, so taps on a row that was never bound are
                // ignored.
                if (seriesInfo != null) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, VideoPlayerlA.class);
                    intent.putExtra("listType", "1");   //系列课
                    intent.putExtra("listId", seriesInfo.getString("class_id"));
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when mContext is not an
                    // Activity, such as an application context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        });
    }
}
