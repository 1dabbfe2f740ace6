/*
 * Shows one course row from a fastjson JSONObject. The constructor inflates R.layout.item_class
 * into this layout and caches its children, and showData then sets every one of them from the
 * object's keys, so it can be called again on the same instance to show another course. The cover
 * path gets MCBaseAPI.IMG_URL prefixed unless it already starts with "http". The ratio of
 * series_look_length to series_length becomes a colored percentage label.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

/**
 * 课程item
 */
public class ClassItemView extends LinearLayout {
    private final QFImageView imageView;
    private final TextView titleTV;
    private final TextView studyProgressTV;
    private final TextView certificateTV;
    private final TextView teacherTV;
    private final TextView courseCountTV;
    private final Context context;

    public void showData(JSONObject jsonObject) {
        String url = jsonObject.getString("class_image");
        // class_image has to be present, because a null value would throw at startsWith.
        if(!url.startsWith("http")){
            url = MCBaseAPI.IMG_URL + url;
        }
        MyLog.i("showData", "imageUrl:" + url);


        float seriesLength = jsonObject.getFloatValue("series_length");
        float seriesLookLength = jsonObject.getFloatValue("series_look_length");
        // Watched share as a whole percent, truncated: 30 of 120 gives 25. A series_length of 0
        // makes the float division Infinity, which casts to Integer.MAX_VALUE and is then clamped
        // to 100. When both lengths are 0 the result is NaN, which casts to 0.
        int progress = (int) (seriesLookLength / seriesLength * 100);
        // Watching more than the series length still shows 100%: 130 of 120 gives 108 and is
        // clamped.
        if(progress > 100){
            progress = 100;
        }
        MyLog.i("progressStr", (jsonObject.getString("class_name") + "：" + seriesLookLength + "/" + seriesLength + "=" + progress));
        MyLog.i("showData", "progressStr:" + (jsonObject.getString("class_name") + "：" + progress));
        String progressStr;
        // 0% and 100% share the same color, and any value in between is shown in red.
        if (progress == 0 || progress == 100) {
            progressStr = "<font color='#ff747474'>已学</font><font color='#269262'>" + progress + "%</font>";
        } else {
            progressStr = "<font color='#ff747474'>已学</font><font color='#ff0000'>" + progress + "%</font>";
        }
        Spanned spanned;
        // The flags overload of Html.fromHtml exists only from API 24, so older releases use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(progressStr, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(progressStr);
        }

        imageView.imageSize(400, 300).placeholderResId(R.drawable.defaule_3).url(url);
        titleTV.setText(jsonObject.getString("class_name"));
        if (!StringUtil.checkNull(jsonObject.getString("teachers"))) {
            teacherTV.setVisibility(View.VISIBLE);
            teacherTV.setText(jsonObject.getString("teachers"));
        } else {
            teacherTV.setVisibility(View.GONE);
        }
        studyProgressTV.setText(spanned);
        certificateTV.setVisibility(jsonObject.getIntValue("is_cerificate") > 0 ? View.VISIBLE : View.GONE);
        // A missing course_count concatenates as "null节".
        courseCountTV.setText(jsonObject.getString("course_count") + "节");
    }

    public ClassItemView(Context context) {
        super(context);
        this.context = context;
        // With a non-null root, inflate attaches the layout to this view and returns this, so
        // view.findViewById searches the row itself.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.item_class, this);
        imageView = (QFImageView) view.findViewById(R.id.image_view);
        titleTV = (TextView) view.findViewById(R.id.title_tv);
        titleTV.setEllipsize(TextUtils.TruncateAt.END);
        studyProgressTV = (TextView) view.findViewById(R.id.study_progress_tv);
        certificateTV = (TextView) view.findViewById(R.id.certificate_tv);
        // Stays hidden until showData sees a positive is_cerificate.
        certificateTV.setVisibility(View.GONE);
        teacherTV = (TextView) view.findViewById(R.id.teacher_tv);
        teacherTV.setEllipsize(TextUtils.TruncateAt.END);
        courseCountTV = (TextView) view.findViewById(R.id.course_count_tv);
    }
}
