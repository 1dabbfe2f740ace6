/*
 * A hidden overlay that fetches today's study plan when show() is called and reveals itself only
 * if the request succeeds. On a success code with a Map result, show() hands the JSON object to
 * the embedded StudyAlertView and makes this view visible. The close button hides it again. Every
 * constructor runs initView, which inflates the layout, wires the close button and starts the view
 * as GONE.
 */
package com.calravan.ytb.studyClock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace3;

import java.util.Map;

public class StudyTodayAlertView extends LinearLayout {

    /**
     * Found in the inflated layout by initView; show() relies on it being set, which each
     * constructor guarantees by calling initView.
     */
    private StudyAlertView studyAlertView;

    public void show(){
        InterFace3.indexStudyPlan(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base resultData, Exception error) {
                // The view is revealed only for the success code with a non-null Map result; any
                // other response leaves visibility unchanged, so a failed fetch keeps the overlay
                // hidden. The cast below expects that Map to be a fastjson JSONObject.
                if(BaseInterFace.SUCCESS.equals(resultData.getCode())
                        && resultData.getResult() != null
                        && resultData.getResult() instanceof Map) {
                    com.alibaba.fastjson.JSONObject map = (com.alibaba.fastjson.JSONObject) resultData.getResult();
                    studyAlertView.showData(map);
                    StudyTodayAlertView.this.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initView(Context context){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_today_study, this);
        studyAlertView = findViewById(R.id.study_alert_view);
        View closeBtn = findViewById(R.id.clost_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StudyTodayAlertView.this.setVisibility(View.GONE);
            }
        });
        // Starting hidden means nothing appears until show() gets a successful response or a
        // caller sets visibility itself.
        setVisibility(View.GONE);
    }

    public StudyTodayAlertView(Context context) {
        super(context);
        initView(context);
    }

    public StudyTodayAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StudyTodayAlertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
