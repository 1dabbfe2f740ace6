/*
 * Info panel inflated from view_live_play_info. Getters expose its background image, introduction
 * container, time and teacher text views, and four QFLoadBtn buttons, so callers can fill in the
 * content. All four buttons share one click handler, which forwards the clicked view to a single
 * PlayInfoViewOnClickListener. The listener can use the view's id to tell the buttons apart.
 */
package com.calravan.ytb.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.R;
import com.calravan.ytb.util.MyLog;

public class PlayInfoView extends FrameLayout implements View.OnClickListener{


    private QFImageView backImageView;
    private LinearLayout introduceLL;
    private TextView timeTV;
    private TextView teacherTV;
    private QFLoadBtn btn1;
    private QFLoadBtn btn2;
    private QFLoadBtn btn3;
    private QFLoadBtn btn4;
    /**
     * Null until setPlayViewOnClickListener is called; button clicks before that are dropped.
     */
    private PlayInterface.PlayInfoViewOnClickListener playViewOnClickListener;

    public QFImageView getBackImageView() {
        return backImageView;
    }

    public LinearLayout getIntroduceLL() {
        return introduceLL;
    }

    public TextView getTimeTV() {
        return timeTV;
    }

    public TextView getTeacherTV() {
        return teacherTV;
    }

    public QFLoadBtn getBtn1() {
        return btn1;
    }

    public QFLoadBtn getBtn2() {
        return btn2;
    }

    public QFLoadBtn getBtn3() {
        return btn3;
    }

    public QFLoadBtn getBtn4() {
        return btn4;
    }

    /**
     * Replaces any earlier listener; passing null turns forwarding off.
     */
    public void setPlayViewOnClickListener(PlayInterface.PlayInfoViewOnClickListener playViewOnClickListener) {
        MyLog.i("PlayinfoView", "playViewOnClickListener2："+playViewOnClickListener);
        this.playViewOnClickListener = playViewOnClickListener;
    }

    public PlayInfoView(Context context) {
        super(context);
        initView(context);
    }

    public PlayInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public PlayInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates with this as the root, so the layout's children are attached directly to this
        // FrameLayout.
        View view = View.inflate(context, R.layout.view_live_play_info, this);
        backImageView = (QFImageView) view.findViewById(R.id.back_image_view);
        introduceLL = (LinearLayout) view.findViewById(R.id.introduce_ll);
        timeTV = (TextView) view.findViewById(R.id.time_tv);
        teacherTV = (TextView) view.findViewById(R.id.teacher_tv);
        btn1 = (QFLoadBtn) view.findViewById(R.id.btn1);
        // Each button registers this view as its handler, which sends every click to onClick
        // below.
        btn1.setOnClickListener(this);
        btn2 = (QFLoadBtn) view.findViewById(R.id.btn2);
        btn2.setOnClickListener(this);
        btn3 = (QFLoadBtn) view.findViewById(R.id.btn3);
        btn3.setOnClickListener(this);
        btn4 = (QFLoadBtn) view.findViewById(R.id.btn4);
        btn4.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        MyLog.i("PlayinfoView", "onClick："+v);
        MyLog.i("PlayinfoView", "playViewOnClickListener："+playViewOnClickListener);
        // Forwards the clicked view unchanged, so the receiver can compare its id with btn1 to
        // btn4.
        if (playViewOnClickListener!=null)
            playViewOnClickListener.onClick(v);
    }
}
