/*
 * A course series card filled from a fastjson object. It shows the cover, title, lecture count,
 * teachers and the number of users who joined, and a tap opens the video player on that class.
 * Unlike VideoSeriesView, the constructor sets no size, so the caller controls the layout. The
 * certificate icon stays hidden.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

public class VideoSeriesView2 extends LinearLayout {
    protected RelativeLayout imageRL;
    protected QFImageView imageView;
    protected QFImageView isCertificate;
    protected TextView titleTV;
    protected TextView courseCountTV;
    protected TextView lectureTV;
    protected TextView userCountTV;
    private final Context context;

    public VideoSeriesView2(Context context) {
        super(context);
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.view_video_series2, this);
        imageRL = (RelativeLayout) view.findViewById(R.id.image_rl);
        imageView = (QFImageView) view.findViewById(R.id.image_view);
        isCertificate = (QFImageView) view.findViewById(R.id.price_icon_img);
        isCertificate.setVisibility(GONE);
        titleTV = (TextView) view.findViewById(R.id.title_tv);
        courseCountTV = (TextView) view.findViewById(R.id.course_count_tv);
        lectureTV = (TextView) view.findViewById(R.id.teacher_tv);
        userCountTV = (TextView) view.findViewById(R.id.user_count_tv);
    }

    public void showData(JSONObject map) {
        MyLog.i("showData", "map: " + map);
        String url = MCBaseAPI.IMG_URL + map.get("class_image");
        imageView.imageSize(300, 210).placeholderResId(R.drawable.video_defaule).url(url);
        titleTV.setText(StringUtil.nonEmpty(String.valueOf(map.get("class_name"))));
        // The lecture count is used as received, with its suffix appended and no number parsing.
        courseCountTV.setText(map.getString("course_count") + "讲");
        // If teachers is empty, the line is blanked. Otherwise the names get a leading bar
        // separator.
        if (StringUtil.checkNull(map.getString("teachers"))) {
            lectureTV.setText("");
        } else {
            lectureTV.setText("| " + map.getString("teachers"));
        }
        // getIntValue gives 0 when user_count is absent, so a missing count takes the plain branch
        // below.
        int user_count = map.getIntValue("user_count");
        // Above 10000 the count is shown in units of 万 with two decimals. For example, 12345
        // becomes 1.23万. Values of 10000 and below are shown as the raw string.
        if (user_count > 10000) {
            userCountTV.setText(StringUtil.format(user_count / 10000.0, "0.00") + "万人已加入学习");
        } else {
            userCountTV.setText(map.getString("user_count") + "人已加入学习");
        }

        // Both ids are read once at bind time and captured by the listener.
        final String classId = map.getString("class_id");
        final String videoNo = map.getString("user_last_look_video_no");

        // Opens VideoPlayerlA with list type "1", the class id as the list id, and the user's last
        // watched video number. That number is null if the field is absent.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, VideoPlayerlA.class);
                intent.putExtra("listType", "1");
                intent.putExtra("listId", classId);
                intent.putExtra("videoNo", videoNo);
                context.startActivity(intent);
            }
        });
    }

    public RelativeLayout getImageRL() {
        return imageRL;
    }

    public QFImageView getImageView() {
        return imageView;
    }

    public QFImageView getIsCertificate() {
        return isCertificate;
    }

    public TextView getTitleTV() {
        return titleTV;
    }

    public TextView getLectureTV() {
        return lectureTV;
    }
}
