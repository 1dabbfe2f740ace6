/*
 * Row view for one lecturer. showInfo fills the avatar, name and introduction from a Map, then
 * asks the server whether the current user follows that lecturer. The follow button's label comes
 * only from that server answer. A tap sends a follow request and, whatever the outcome, asks for
 * the follow state again, so the label tracks the server rather than assuming the tap worked.
 * initView must run first, as every constructor ensures, because showInfo and the click handler
 * use the views it binds.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;

import java.util.Map;

public class TeacherItemView extends LinearLayout {
    /**
     * Last Map given to showInfo; both follow requests read lecturerId from it, so the button
     * depends on showInfo having run.
     */
    private Map teacherInfo;
    private QFImageView imageView;
    private TextView titleTV;
    private TextView subTitleTV;
    private QFLoadBtn followBtn;

    public void showInfo(Map info) {
        teacherInfo = info;
        imageView.imageSize(100, 100).placeholderResId(R.drawable.initialheadportrait).url(MCBaseAPI.IMG_URL
                + info.get("headPortrait"));
        // String.valueOf turns a missing key into the text "null".
        titleTV.setText(String.valueOf(info.get("teacherName")));
        subTitleTV.setText(String.valueOf(info.get("introduce")));

        isFollowTeacher();
    }

    /**
     * The label follows the response shape: success with a Map result gives the followed label
     * (已关注), while any other code or a null or non-Map result gives the follow label (关注); either
     * way the spinner stops.
     */
    private void isFollowTeacher() {
        InterFace.isFollowTeacher(String.valueOf(teacherInfo.get("lecturerId")), new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base baseM, Exception e) {
                if (BaseInterFace.SUCCESS.equals(baseM.getCode()) && baseM.getResult() != null && baseM.getResult() instanceof Map) {
                    followBtn.setText("已关注");
                } else {
                    followBtn.setText("关注");
                }
                followBtn.stopLoading();
            }
        });
    }

    protected void initView() {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_teacher_header, this);
        imageView = (QFImageView) findViewById(R.id.img_head_portrait);
        titleTV = (TextView) findViewById(R.id.tv_title);
        subTitleTV = (TextView) findViewById(R.id.tv_subtitle);
        followBtn = (QFLoadBtn) findViewById(R.id.follow_btn);
        // Pads the button's spinner by 2 px on each side.
        followBtn.getProgressBar().setPadding(2, 2, 2, 2);
        followBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner started here is stopped by isFollowTeacher, which runs after the
                // follow call completes, whether it succeeded or failed.
                followBtn.startLoading();
                InterFace.followTeacher(String.valueOf(teacherInfo.get("lecturerId")), new QFHttpInterface.RequestDataCallBack() {
                    @Override
                    public void completeback(Base baseM, Exception e) {
                        isFollowTeacher();
                    }
                });
            }
        });
    }

    public QFImageView getImageView() {
        return imageView;
    }

    public void setImageView(QFImageView imageView) {
        this.imageView = imageView;
    }

    public TextView getTitleTV() {
        return titleTV;
    }

    public void setTitleTV(TextView titleTV) {
        this.titleTV = titleTV;
    }

    public TextView getSubTitleTV() {
        return subTitleTV;
    }

    public void setSubTitleTV(TextView subTitleTV) {
        this.subTitleTV = subTitleTV;
    }

    public TeacherItemView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public TeacherItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public TeacherItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Set by each constructor before initView uses it for the inflater.
     */
    private final Context context;
}
