/*
 * Draws one series row: a title, a certificate label, a selection checkbox and a list of its
 * videos that can be expanded. The row keeps no selection state of its own. Each showData call
 * redraws it from the values passed in and stores the skill_id and map that later clicks report.
 * Checkbox, expand and video taps go to the ItemCallBack, which the owner must set before the user
 * taps a video.
 */
package com.calravan.ytb.gradeStudy;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.R;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * 课程系列
 */
public class GradeStudySeriseView extends LinearLayout implements View.OnClickListener {

    private final Context context;

    private TextView titleTV;
    private TextView certificateLbelTV;
    private CheckBox checkBox;
    private LinearLayout seriseCourseLL;
    private QFLoadBtn openBtn;

    private ItemCallBack itemCallBack;
    /**
     * Set by showData; the checkbox and expand clicks report these values.
     */
    private String classId;
    private Map<String, Object> classMap;

    /**
     * Reports user actions back to the owner. The owner decides what changes and then calls
     * showData again.
     */
    public interface ItemCallBack {
        public void openBtn(String classId);

        public void selectedSerise(String classId, Map<String, Object> classMap);

        public void excludeVideo(String classId, Map<String, Object> classMap, String videoNo);
    }

    public void showData(boolean isOpen, boolean isSelect, final Map<String, Object> map, List<?> excludeVideos) {
        MyLog.i("StudySeriseView", "showData map:" + map);
        classMap = map;
        // String.valueOf turns a missing skill_id into the text "null".
        classId = String.valueOf(map.get("skill_id"));
        List<Object> videoList = (List<Object>) map.get("video_list");
        titleTV.setText(String.valueOf(map.get("skill_name")));
        if (StringUtil.toInt(map.get("certificate_count")) > 0) {
            certificateLbelTV.setVisibility(View.VISIBLE);
        } else {
            certificateLbelTV.setVisibility(View.GONE);
        }
        checkBox.setChecked(isSelect);
        // Old video rows are removed first because the view may be recycled for another series.
        seriseCourseLL.removeAllViews();
        // Video rows are built only while the row is expanded.
        if (videoList != null && isOpen) {
            for (Object object : videoList) {
                Map<String, Object> video = (Map<String, Object>) object;
                final String videoNo = String.valueOf(video.get("video_no"));
                View view = ((Activity) context).getLayoutInflater().inflate(R.layout.item_screen_data, null);
                view.setPadding(0, 20, 30, 20);

                TextView nameTV = view.findViewById(R.id.title_tv);
                nameTV.setPadding(0, 0, 20, 0);
                nameTV.setTextSize(13);
                nameTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text3, null));
                nameTV.setText(String.valueOf(video.get("video_name")));
                final QFImageView markIV = view.findViewById(R.id.select_state);
                // The mark shows only for a selected series: xuanze2 for an excluded video and
                // xuanze for one that is kept.
                if (isSelect) {
                    markIV.setVisibility(View.VISIBLE);
                    if (excludeVideos != null && excludeVideos.contains(videoNo)) {
                        markIV.setImageResource(R.drawable.xuanze2);
                    } else {
                        markIV.setImageResource(R.drawable.xuanze);
                    }
                } else {
                    markIV.setVisibility(View.INVISIBLE);
                    view.setOnClickListener(null);
                }
                // Each video row reports its own video_no and the row map when tapped, whether or
                // not the series is selected.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemCallBack.excludeVideo(classId, map, videoNo);
                    }
                });
                seriseCourseLL.addView(view);
            }
            // The button text shows the action the next tap will perform.
            openBtn.setText("收起");
        } else {
            openBtn.setText("点击展开");
        }
    }

    @Override
    public void onClick(View v) {
        // Both clicks are ignored until a callback is set.
        switch (v.getId()) {
            case R.id.check_box:
                if (itemCallBack != null) {
                    itemCallBack.selectedSerise(classId, classMap);
                }
                break;
            case R.id.open_class_btn:
                if (itemCallBack != null) {
                    itemCallBack.openBtn(classId);
                }
                break;
        }
    }

    /**
     * Inflates the layout into this view itself, so the findViewById calls below search it.
     */
    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_study_serise, GradeStudySeriseView.this);
        titleTV = findViewById(R.id.title_tv);
        // The title is capped at the screen width minus 150dp.
        titleTV.setMaxWidth((int) (Config.SCREEN_WIDTH - (150 * Config.DENSITY)));
        certificateLbelTV = findViewById(R.id.certificate_label_tv);
        checkBox = findViewById(R.id.check_box);
        checkBox.setOnClickListener(this);
        seriseCourseLL = findViewById(R.id.serise_course_ll);
        openBtn = findViewById(R.id.open_class_btn);
        openBtn.setOnClickListener(this);
    }

    public void setItemCallBack(ItemCallBack itemCallBack) {
        this.itemCallBack = itemCallBack;
    }

    public TextView getTitleTV() {
        return titleTV;
    }

    public TextView getCertificateLbelTV() {
        return certificateLbelTV;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public QFLoadBtn getOpenBtn() {
        return openBtn;
    }

    public LinearLayout getSeriseCourseLL() {
        return seriseCourseLL;
    }

    public GradeStudySeriseView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public GradeStudySeriseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }
}
