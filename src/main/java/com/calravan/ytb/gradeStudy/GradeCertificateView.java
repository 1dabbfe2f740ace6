/*
 * A LinearLayout that inflates view_grade_certificate into itself and keeps its certificate image
 * view. Callers use getCertificateIV to fill that image.
 */
package com.calravan.ytb.gradeStudy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;

public class GradeCertificateView extends LinearLayout {

    private QFImageView certificateIV;

    public GradeCertificateView(Context context) {
        super(context);
        initView(context);
    }

    public GradeCertificateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GradeCertificateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the layout's views to this view. That is why the
        // findViewById call below finds certificate_iv.
        LayoutInflater.from(context).inflate(R.layout.view_grade_certificate,this);
        certificateIV = findViewById(R.id.certificate_iv);
    }

    public QFImageView getCertificateIV() {
        return certificateIV;
    }
}
