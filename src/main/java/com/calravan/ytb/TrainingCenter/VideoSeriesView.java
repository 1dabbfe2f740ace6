/*
 * A card for one course series. The constructor inflates its layout and sizes it to fit two per
 * row. showData fills it from a map and makes a tap open the series course list for that class.
 * The certificate icon is hidden at construction and nothing here shows it again.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.SeriesCourseListA;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Classification;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.util.Map;

public class VideoSeriesView extends LinearLayout {
    protected RelativeLayout imageRL;
    protected QFImageView imageView;
    protected QFImageView isCertificate;
    protected TextView titleTV;
    protected TextView lectureTV;
    private final Context context;

    public VideoSeriesView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.view_video_series, this);
        imageRL = (RelativeLayout) view.findViewById(R.id.image_rl);
        imageView = (QFImageView) view.findViewById(R.id.image_view);
        isCertificate = (QFImageView) view.findViewById(R.id.price_icon_img);
        isCertificate.setVisibility(GONE);
        titleTV = (TextView) view.findViewById(R.id.title_tv);
        lectureTV = (TextView) view.findViewById(R.id.teacher_tv);
        // Width is half of the screen width minus 60 density-scaled units. With a screen width of
        // 1080 and Config.DENSITY of 3, that is (1080 - 180) / 2 = 450, with side margins of 30, a
        // bottom margin of 15 and an image area 337 tall (450 × 0.75, truncated).
        int w = (int) (Config.SCREEN_WIDTH - 60 * Config.DENSITY) / 2;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, LayoutParams.WRAP_CONTENT);
        params.setMargins((int) (10 * Config.DENSITY), 0, (int) (10 * Config.DENSITY), (int) (5 * Config.DENSITY));
        view.setLayoutParams(params);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(w, (int) (w * 0.75));
        imageRL.setLayoutParams(imageParams);
    }

    public void showData(final Map map) {
        MyLog.i("showData", "map: " + map);
        // The image address joins the server image prefix and the map's class_image value. The
        // image is requested at 300 by 210, with a default placeholder.
        String url = MCBaseAPI.IMG_URL + map.get("class_image");
        imageView.imageSize(300, 210).placeholderResId(R.drawable.video_defaule).url(url);
        titleTV.setText(StringUtil.nonEmpty(String.valueOf(map.get("class_name"))));
        int is_cerificate = StringUtil.toInt(map.get("is_cerificate"));
        // The teacher line appears only when is_cerificate parses above zero. Otherwise it is
        // removed from the layout.
        if (is_cerificate > 0) {
            lectureTV.setVisibility(View.VISIBLE);
            lectureTV.setText(String.valueOf(map.get("teachers")));
        } else {
            lectureTV.setVisibility(View.GONE);
        }
        // Each call replaces the listener, so a tap uses the map from the latest showData. The
        // class id sent to SeriesCourseListA comes from a Classification built from that map.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Classification classification = Classification.getClassification(map);
                Intent intent = new Intent();
                intent.setClass(context, SeriesCourseListA.class);
                intent.putExtra("classId", classification.getClassId());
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
