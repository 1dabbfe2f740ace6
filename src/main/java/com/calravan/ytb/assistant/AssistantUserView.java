/*
 * Inflates the assistant user header layout into this LinearLayout and caches its avatar, name and
 * three statistics views. Callers fill them through the getters.
 */
package com.calravan.ytb.assistant;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;

public class AssistantUserView extends LinearLayout {
    private Context context;

    private QFImageView userHeadPortraitIV;
    private TextView userNameTV;
    private TextView studyTimeTV;
    private TextView stduyVideoCountTV;
    private TextView certificateCountTV;

    public void showData() {

    }

    /**
     * All three constructors route here, so the child fields are set before any getter can be
     * called. Inflating with this as root makes findViewById on this view reach the inflated
     * children.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_assistant_user, this);

        userHeadPortraitIV = findViewById(R.id.user_head_portrait_iv);
        userNameTV = findViewById(R.id.user_name_tv);
        studyTimeTV = findViewById(R.id.study_time_tv);
        // The view id and the field both keep the spelling used by the layout resource, so
        // renaming either one breaks the lookup.
        stduyVideoCountTV = findViewById(R.id.stduy_video_vount_tv);
        certificateCountTV = findViewById(R.id.certificate_count_tv);
    }

    public AssistantUserView(Context context) {
        super(context);
        initView(context);
    }

    public AssistantUserView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public AssistantUserView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet);
        initView(context);
    }

    public QFImageView getUserHeadPortraitIV() {
        return userHeadPortraitIV;
    }

    public TextView getUserNameTV() {
        return userNameTV;
    }

    public TextView getStudyTimeTV() {
        return studyTimeTV;
    }

    public TextView getStduyVideoCountTV() {
        return stduyVideoCountTV;
    }

    public TextView getCertificateCountTV() {
        return certificateCountTV;
    }
}
