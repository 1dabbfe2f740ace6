/*
 * Draws a video entry by inflating item_grade_study_video into itself. It exposes the title,
 * length and progress text views, and the test container, through getters, so callers fill them
 * in; the view sets no content itself.
 */
package com.calravan.ytb.gradeStudy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.R;

public class GradeStudyVideoView extends LinearLayout {

    private final Context context;

    protected TextView titleTV;
    protected TextView videoLenghtTV;
    protected TextView lookProgressTV;
    protected LinearLayout testLL;

    public TextView getTitleTV() {
        return titleTV;
    }

    public TextView getVideoLenghtTV() {
        return videoLenghtTV;
    }

    public TextView getLookProgressTV() {
        return lookProgressTV;
    }

    public LinearLayout getTestLL() {
        return testLL;
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout and returns this view, so the lookups
        // search this view.
        View view = layoutInflater.inflate(R.layout.item_grade_study_video, this);
        titleTV = view.findViewById(R.id.title_tv);
        videoLenghtTV = view.findViewById(R.id.video_lenght_tv);
        lookProgressTV = view.findViewById(R.id.look_state_tv);
        testLL = view.findViewById(R.id.test_ll);
    }

    public GradeStudyVideoView(Context context) {
        super(context);
        this.context = context;
        initView();
    }
}
