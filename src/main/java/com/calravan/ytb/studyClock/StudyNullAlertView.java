/*
 * Empty-state panel for a study plan list: it inflates its own layout, and its button opens the
 * study recommendation screen. The getters let the owner change the message or hide the button.
 */
package com.calravan.ytb.studyClock;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;

public class StudyNullAlertView extends LinearLayout {
    private QFImageView imageView;
    private TextView titleTV, addStudyPlanBtn;
    private final Context context;

    private void initView() {
        // Inflates the layout into this view, so the image, title and button are its children and
        // can be found right away.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_study_null_alert, this);
        imageView = (QFImageView) findViewById(R.id.image_view);
        titleTV = findViewById(R.id.title_tv);
        addStudyPlanBtn = findViewById(R.id.add_study_course_btn);
        // Starts the screen from the context given to the constructor, which is kept in the final
        // context field.
        addStudyPlanBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, StudyRecommendA.class);
                context.startActivity(intent);
            }
        });
    }

    public StudyNullAlertView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public StudyNullAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * All three constructors share initView, so the panel is built the same way whether it is
     * created in code or from XML.
     */
    public StudyNullAlertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public QFImageView getImageView() {
        return imageView;
    }

    public TextView getTitleTV() {
        return titleTV;
    }

    public TextView getAddStudyPlanBtn() {
        return addStudyPlanBtn;
    }
}
