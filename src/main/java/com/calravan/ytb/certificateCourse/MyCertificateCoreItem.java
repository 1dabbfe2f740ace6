/*
 * A row view for a course in the user's own course list. It inflates item_my_certificate_core into
 * itself, and showCourseInfo binds a course Map to the image, the title and a colored status
 * label. A click reads course_statu from the last bound Map. It opens LearningDetailA for courses
 * in progress or finished, and CertificateCourseDetailA otherwise, passing certificate_id as
 * courseId.
 */
package com.calravan.ytb.certificateCourse;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.util.Map;

public class MyCertificateCoreItem extends LinearLayout {
    private Context context;
    private QFImageView imageView;
    private TextView titleTV, stateTV;
    /**
     * The last Map passed to showCourseInfo. The click handler reads it, so showCourseInfo has to
     * be called before the row can be clicked.
     */
    private Map courseInfo;

    public MyCertificateCoreItem(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public void showCourseInfo(Map map) {
        MyLog.i("MyCertificateCoreItem", "map:" + map);
        this.courseInfo = map;
        // The image URL is IMG_URL followed by the c_image value, requested at 300x210 with a
        // placeholder shown while it loads.
        imageView.imageSize(300, 210).placeholderResId(R.drawable.defaule_3).url(MCBaseAPI.IMG_URL + map.get("c_image"));
        titleTV.setText(StringUtil.nonEmpty("" + map.get("c_title")));
        // Default label: a course_statu other than empty, 0, 1 or 2 keeps this text and whatever
        // color the row had last.
        stateTV.setText("1");
        // Concatenating with an empty string turns a missing value into the text "null" rather
        // than a null reference.
        String state = "" + courseInfo.get("course_statu");
        // Status sets the label and color: empty means buy and start learning, 0 means learning, 1
        // means completed, and 2 means not completed.
        if (StringUtil.checkNull(state)) {
            stateTV.setText("购买并开始学习");
            stateTV.setTextColor(getResources().getColor(R.color.text3));
        } else if ("0".equals(state)) {
            stateTV.setText("学习中");
            stateTV.setTextColor(getResources().getColor(R.color.deep_green));
        } else if ("1".equals(state)) {
            stateTV.setText("已完成");
            stateTV.setTextColor(getResources().getColor(R.color.head_back_blue));
        } else if ("2".equals(state)) {
            stateTV.setText("未完成");
            stateTV.setTextColor(Color.GRAY);
        }
    }

    @Override
    protected int getBottomPaddingOffset() {
        return super.getBottomPaddingOffset();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_my_certificate_core, this);
        imageView = (QFImageView) view.findViewById(R.id.image_view);
        titleTV = (TextView) view.findViewById(R.id.title_tv);
        stateTV = (TextView) view.findViewById(R.id.state_tv);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String state = "" + courseInfo.get("course_statu");
                // Status 0 (learning) or 1 (completed) goes to the learning screen; every other
                // value, including empty, goes to the course detail screen.
                if ("0".equals(state) || "1".equals(state)) {
                    Intent intent = new Intent();
                    intent.setClass(context, LearningDetailA.class);
                    intent.putExtra("courseId", "" + courseInfo.get("certificate_id"));
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, CertificateCourseDetailA.class);
                    intent.putExtra("courseId", "" + courseInfo.get("certificate_id"));
                    context.startActivity(intent);
                }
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
