/*
 * Inflates the teacher item layout into itself and exposes its avatar, name and introduction views
 * through getters so that the caller fills them; it keeps no teacher data of its own.
 */
package com.calravan.ytb.isvps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.ExpandableTextView;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;

public class IsvpsTeacherItem extends LinearLayout {
    /**
     * Needed by initView to get the inflater, so every constructor assigns it before calling
     * initView.
     */
    private final Context context;
    private QFImageView teacherHeadIV;  // 讲师头像
    private TextView teacherNameTV;     // 讲师姓名
    private ExpandableTextView teacherIntroductionTV;  // 讲师介绍文字

    private void initView() {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the layout's views as children, so the findViewById calls
        // below search them.
        mInflater.inflate(R.layout.view_isvps_teacher, this);
        teacherHeadIV = findViewById(R.id.teacher_avatar_iv);
        teacherNameTV = findViewById(R.id.teacher_name_tv);
        teacherIntroductionTV = findViewById(R.id.teacher_introduce_tv);
    }

    public IsvpsTeacherItem(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public IsvpsTeacherItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public IsvpsTeacherItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Set once construction is done, since every constructor runs initView.
     */
    public QFImageView getTeacherHeadIV() {
        return teacherHeadIV;
    }

    public TextView getTeacherNameTV() {
        return teacherNameTV;
    }

    public ExpandableTextView getTeacherIntroductionTV() {
        return teacherIntroductionTV;
    }
}
