/*
 * A card with one image and four text lines for a series of classes, filled from a Map in one of
 * three ways: a plain series, a live series with a date range, or an examination series that also
 * opens the class's examinations when tapped. All three build the image URL from class_image, show
 * class_name, show teachers only when present, and hide the fourth line.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.util.Map;

/****************************************************
 视频课程 系列课程 item
 ****************************************************/
public class SeriesItemView extends LinearLayout {

    /**
     * Kept so the click listener can start activities.
     */
    private final Context context;
    protected QFImageView imageView;
    protected TextView title1TV;
    protected TextView title2TV;
    protected TextView title3TV;
    protected TextView title4TV;

    public SeriesItemView(Context context) {

        super(context);
        this.context = context;
        // The layout is inflated into this view itself, so the ids below are looked up in it.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_series, this);
        imageView = (QFImageView) view.findViewById(R.id.image_view);
        title1TV = (TextView) view.findViewById(R.id.title1_tv);
        title2TV = (TextView) view.findViewById(R.id.title2_tv);
        title3TV = (TextView) view.findViewById(R.id.title3_tv);
        title4TV = (TextView) view.findViewById(R.id.title4_tv);
    }

    public void showData(final Map map) {

        // String concatenation turns a missing class_image into the text "null" at the end of the
        // URL.
        String url = MCBaseAPI.IMG_URL + map.get("class_image");
        imageView.imageSize(300, 210).placeholderResId(R.drawable.video_defaule).url(url);
        title1TV.setText(StringUtil.nonEmpty(String.valueOf(map.get("class_name"))));

        // teachers is hidden when StringUtil.checkNull flags it; all three methods use the same
        // rule.
        if (!StringUtil.checkNull(map.get("teachers"))) {
            title2TV.setVisibility(View.VISIBLE);
            title2TV.setText(StringUtil.nonEmpty(String.valueOf(map.get("teachers"))));
        } else {
            title2TV.setVisibility(View.GONE);
        }

        // A positive is_cerificate shows the fixed label 配套考核课; otherwise the line is hidden.
        if (StringUtil.toInt(map.get("is_cerificate")) > 0) {
            title3TV.setVisibility(View.VISIBLE);
            title3TV.setText("配套考核课");
        } else {
            title3TV.setVisibility(View.GONE);
        }
        title4TV.setVisibility(View.GONE);
    }

    public void showLiveSeriesData(final Map map) {

        String url = MCBaseAPI.IMG_URL + map.get("class_image");
        imageView.imageSize(300, 210).placeholderResId(R.drawable.video_defaule).url(url);
        title1TV.setText(StringUtil.nonEmpty(String.valueOf(map.get("class_name"))));

        if (!StringUtil.checkNull(map.get("teachers"))) {
            title2TV.setVisibility(View.VISIBLE);
            title2TV.setText(StringUtil.nonEmpty(String.valueOf(map.get("teachers"))));
        } else {
            title2TV.setVisibility(View.GONE);
        }
        // Both times are reduced to yyyy-MM-dd and joined with a tilde on the third line, start
        // first.
        String startTime = TimeUtil.stringDate2Str(String.valueOf(map.get("startTime")), "yyyy-MM-dd");
        String endTime = TimeUtil.stringDate2Str(String.valueOf(map.get("endTime")), "yyyy-MM-dd");
        title3TV.setText(startTime+"~"+endTime);
        title3TV.setTextColor(getResources().getColor(R.color.text3));
        title4TV.setVisibility(View.GONE);

    }


    public void showExaminationSeriesData2(final Map map) {
        MyLog.i("SeriesItemView","showExaminationSeriesData2:"+map);

        String url = MCBaseAPI.IMG_URL + map.get("class_image");
        imageView.imageSize(300, 210).placeholderResId(R.drawable.video_defaule).url(url);
        title1TV.setText(StringUtil.nonEmpty(String.valueOf(map.get("class_name"))));

        if (!StringUtil.checkNull(map.get("teachers"))) {
            title2TV.setVisibility(View.VISIBLE);
            title2TV.setText(StringUtil.nonEmpty(String.valueOf(map.get("teachers"))));
        } else {
            title2TV.setVisibility(View.GONE);
        }

        // The third line shows course_period instead of a date range.
        title3TV.setText(StringUtil.nonEmpty(map.get("course_period")));
        title3TV.setTextColor(getResources().getColor(R.color.text3));
        title4TV.setVisibility(View.GONE);

        // The listener is replaced on each call, so a reused card follows its latest map.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user whose status is "0" gets the authorisation prompt and is not taken
                // anywhere.
                if ("0".equals(LoginUserManage.getInstance().getPersonalUserInfo().getStatue())) {
                    LoginUserManage.showAuthAlertView();
                    return;
                }
                Intent intent = new Intent();
                // AllExaminationA receives classId and className, taken from class_id and
                // class_name.
                intent.setClass(context, AllExaminationA.class);
                intent.putExtra("classId", String.valueOf(map.get("class_id")));
                intent.putExtra("className", String.valueOf(map.get("class_name")));
                context.startActivity(intent);
            }
        });
    }

}
