/*
 * Display-only lecturer row: showInfo puts the avatar, name and introduction from a fastjson
 * JSONObject into the views that initView binds. It keeps the object so getTeacherInfo can return
 * it, and it makes no network call.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;

import java.util.Map;

public class TeacherItemView3 extends LinearLayout {
    /**
     * Null until showInfo runs; getTeacherInfo returns it as stored.
     */
    private JSONObject teacherInfo;
    private QFImageView imageView;
    private TextView titleTV;
    private TextView subTitleTV;
    private QFLoadBtn followBtn;

    public void showInfo(JSONObject info) {
        teacherInfo = info;
        // The avatar URL is IMG_URL followed by the headPortrait value, so a missing key gives a
        // URL ending in "null".
        imageView.imageSize(100, 100).placeholderResId(R.drawable.initialheadportrait).url(MCBaseAPI.IMG_URL
                + info.get("headPortrait"));
        titleTV.setText(String.valueOf(info.get("teacherName")));
        subTitleTV.setText(String.valueOf(info.get("introduce")));
    }

    /**
     * Success with a Map result gives the followed label, any other response the follow label, and
     * the spinner stops either way.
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

    /**
     * Binds only the avatar, title and subtitle views from item_teacher3.
     */
    protected void initView() {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.item_teacher3, this);
        imageView = (QFImageView) findViewById(R.id.img_head_portrait);
        titleTV = (TextView) findViewById(R.id.tv_title);
        subTitleTV = (TextView) findViewById(R.id.tv_subtitle);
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

    public JSONObject getTeacherInfo() {
        return teacherInfo;
    }

    public TeacherItemView3(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public TeacherItemView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public TeacherItemView3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Set by each constructor before initView uses it for the inflater.
     */
    private final Context context;
}
