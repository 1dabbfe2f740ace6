/*
 * A row view for one study video. It inflates item_study_video1 into itself and exposes the title,
 * length and watch-state text views through getters, for callers to fill. The constructor stores
 * the context before initView, because initView reads that field to get the inflater.
 */
package com.calravan.ytb.studyClock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.R;

public class StudyVideoView1 extends LinearLayout {
    private final Context context;
    protected TextView titleTV;
    protected TextView videoLenghtTV;
    protected TextView lookProgressTV;

    private void initView(){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_study_video1, this);
        titleTV = view.findViewById(R.id.title_tv);
        videoLenghtTV = view.findViewById(R.id.video_lenght_tv);
        lookProgressTV = view.findViewById(R.id.look_state_tv);
    }

    public StudyVideoView1(Context context ) {
        super(context);
        this.context = context;
        initView();
    }

    public TextView getTitleTV() {
        return titleTV;
    }

    public TextView getVideoLenghtTV() {
        return videoLenghtTV;
    }

    public TextView getLookProgressTV() {
        return lookProgressTV;
    }
}
