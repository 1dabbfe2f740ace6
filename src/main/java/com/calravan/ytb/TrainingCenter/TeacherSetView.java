/*
 * Section listing several lecturers. showData clears the container and adds one TeacherItemView
 * per entry, and each row fetches its own follow state. A tap on any row passes that row's Map to
 * the SelectOnClick listener. The divider line is hidden at setup, and callers can reach it
 * through getLineLL.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.util.MyLog;

import java.util.List;
import java.util.Map;

public class TeacherSetView extends LinearLayout {
    private View view;

    private LinearLayout itemLL;
    private TextView titleTV;
    private LinearLayout lineLL;

    /**
     * Rows from an earlier call are removed first, so repeated calls do not stack. Each element
     * must be a Map or the cast throws, a null list throws on iteration, and an empty list leaves
     * the section with no rows.
     */
    public void showData(List lists) {
        itemLL.removeAllViews();
        for (final Object object : lists) {
            Map info = (Map) object;
            // Logs each entry before its row is built.
            MyLog.i("VideoDetailTeaherView", "showData map:" + info);
            TeacherItemView teacherItemView = new TeacherItemView(getContext());
            teacherItemView.showInfo(info);
            teacherItemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read on each tap, so one set after showData still receives
                    // clicks.
                    if (getSelectOnClick() != null) getSelectOnClick().videoOnClick(info);
                }
            });
            itemLL.addView(teacherItemView);
        }
    }

    protected void initView() {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = mInflater.inflate(R.layout.view_detail_teacher, this);
        titleTV = (TextView) view.findViewById(R.id.title_tv);
        itemLL = (LinearLayout) view.findViewById(R.id.item_ll);
        lineLL = (LinearLayout) view.findViewById(R.id.line_ll);
        lineLL.setVisibility(GONE);
    }

    public VideoDetailItemView.SelectOnClick getSelectOnClick() {
        return selectOnClick;
    }

    public void setSelectOnClick(VideoDetailItemView.SelectOnClick selectOnClick) {
        this.selectOnClick = selectOnClick;
    }

    private VideoDetailItemView.SelectOnClick selectOnClick;

    public TextView getTitleTV() {
        return titleTV;
    }

    public LinearLayout getLineLL() {
        return lineLL;
    }

    public void setLineLL(LinearLayout lineLL) {
        this.lineLL = lineLL;
    }

    public TeacherSetView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public TeacherSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public TeacherSetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Set by each constructor before initView uses it for the inflater.
     */
    private final Context context;
}
