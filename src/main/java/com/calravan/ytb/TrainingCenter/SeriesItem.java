/*
 * Renders one course-series card from a fastjson object: showData fills the image, title, teacher
 * and course-count labels and keeps the object, and a click opens VideoPlayerlA with its class_id
 * as listId and listType "1". Taps before the first showData do nothing, because seriesInfo is
 * still null.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Context;
import android.content.Intent;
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
import com.calravan.ytb.util.StringUtil;

public class SeriesItem extends LinearLayout {
    private JSONObject seriesInfo;
    private final Context mContext;

    private final QFImageView imageView;
    private final TextView titleTV;
    private final TextView teacherTV;
    private final TextView isSubscribeTV; // 是否订阅
    private final TextView courseCountTV; // 课数

    public void showData(JSONObject seriesInfo) {
        this.seriesInfo = seriesInfo;
        String imgPath = seriesInfo.getString("class_image");
        // Paths that do not already start with http are treated as relative and prefixed with
        // MCBaseAPI.IMG_URL.
        if (!imgPath.startsWith("http")) {
            imgPath = MCBaseAPI.IMG_URL + imgPath;
        }

        imageView.imageSize(400, 300).placeholderResId(R.drawable.defaule_3).url(imgPath);
        titleTV.setText(seriesInfo.getString("class_name"));
        // The teacher line is hidden when StringUtil.checkNull flags the teachers value, and shown
        // again otherwise, so a reused card does not keep a stale state.
        if (StringUtil.checkNull(seriesInfo.getString("teachers"))) {
            teacherTV.setVisibility(GONE);
        } else {
            teacherTV.setVisibility(VISIBLE);
            teacherTV.setText(seriesInfo.getString("teachers"));
        }

        // getIntValue reads a missing key as 0, so a series without both count fields shows as
        // complete, with 全0节.
        int isSubscribe = seriesInfo.getIntValue("is_subscribe"); // 是否订阅 0 否
        int courseCount = seriesInfo.getIntValue("course_count"); // 总课数
        int endCourseCount = seriesInfo.getIntValue("end_course_count"); // 已更新课数
        // A series whose lessons are all released shows the total in blue and no subscribe badge,
        // e.g. 12 of 12 gives 全12节. Otherwise, e.g. 5 of 12, it shows 5/12讲 in brown, and the
        // badge appears only when is_subscribe is above 0.
        if (courseCount == endCourseCount) {
            isSubscribeTV.setVisibility(GONE);
            courseCountTV.setText("全" + courseCount + "节");
            courseCountTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
        } else {
            isSubscribeTV.setVisibility(isSubscribe > 0 ? VISIBLE: GONE);
            courseCountTV.setText(endCourseCount + "/" + courseCount + "讲");
            courseCountTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.brown1, null));
        }
    }

    public SeriesItem(Context context) {
        super(context);
        this.mContext = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_series, this);
        imageView = view.findViewById(R.id.image_view);
        titleTV = view.findViewById(R.id.title_tv);
        titleTV.setEllipsize(TextUtils.TruncateAt.END);
        teacherTV = view.findViewById(R.id.teacher_tv);
        teacherTV.setEllipsize(TextUtils.TruncateAt.END);
        isSubscribeTV = view.findViewById(R.id.is_subscribe_tv);
        // Kept hidden until showData decides from the counts and is_subscribe.
        isSubscribeTV.setVisibility(GONE);
        courseCountTV = view.findViewById(R.id.course_count_tv);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (seriesInfo != null) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, VideoPlayerlA.class);
                    intent.putExtra("listType", "1");
                    intent.putExtra("listId", seriesInfo.getString("class_id"));
                    mContext.startActivity(intent);
                }
            }
        });
    }
}
