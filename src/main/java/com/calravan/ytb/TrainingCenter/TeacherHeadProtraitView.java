/*
 * Shows a lecturer avatar that can pulse in size, plus a live-loading badge that starts hidden.
 * initView inflates the layout, hides the two badge views and builds the X and Y scale animators
 * on the image. Nothing here starts the animators or shows the badge; callers use the getters to
 * start or stop the pulse and to show the badge views. All three constructors run the same
 * initView.
 */
package com.calravan.ytb.TrainingCenter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;

public class TeacherHeadProtraitView extends LinearLayout {
    
    private QFImageView imageView;
    private QFImageView liveLoadingBgIV;
    private TextView liveLoadingTV;
    private ObjectAnimator scaleXAnim, scaleYAnim;
    private final Context context;
    
    
    protected void initView() {
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        vi.inflate(R.layout.view_teacher_head_protrait, this);
        imageView = findViewById(R.id.image_view);
        // The badge image and its text both start hidden.
        liveLoadingBgIV = findViewById(R.id.live_loading_bg);
        liveLoadingBgIV.setVisibility(View.GONE);
        liveLoadingTV = findViewById(R.id.live_loading_tv);
        liveLoadingTV.setVisibility(View.GONE);
        
        
        // The image scales from 0.88 up to 0.95 and back over 1000 ms and repeats without end. The
        // Y animator uses the same values and duration, so the two stay in step when started
        // together.
        scaleXAnim = ObjectAnimator.ofFloat(imageView, "scaleX", 0.88f,0.95f, 0.88f);
        scaleXAnim.setDuration(1000);
        scaleXAnim.setRepeatCount(ValueAnimator.INFINITE);
        
        scaleYAnim = ObjectAnimator.ofFloat(imageView, "scaleY", 0.88f,0.95f, 0.88f);
        scaleYAnim.setDuration(1000);
        scaleYAnim.setRepeatCount(ValueAnimator.INFINITE);
    }
    
    public QFImageView getLiveLoadingBgIV() {
        return liveLoadingBgIV;
    }
    
    public TextView getLiveLoadingTV() {
        return liveLoadingTV;
    }
    
    public ObjectAnimator getScaleXAnim() {
        return scaleXAnim;
    }
    
    public ObjectAnimator getScaleYAnim() {
        return scaleYAnim;
    }
    
    public QFImageView getImageView() {
        return imageView;
    }
    
    public TeacherHeadProtraitView(Context context) {
        super(context);
        this.context = context;
        initView();
    }
    
    public TeacherHeadProtraitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }
    
    public TeacherHeadProtraitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.context = context;
        initView();
    }
}
