/*
 * A home card showing today's study time, this month's study time and a points reward, fetched
 * once when the view is constructed. initView inflates the layout, hides the reward line, makes
 * the whole card open MyTaskA and requests UserInterFace.getStudyDuration. The callback fills the
 * text views only when the code equals BaseInterFace.SUCCESS and the result is a Map; otherwise
 * the texts keep what the layout defines.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.UserInterFace;
import com.calravan.ytb.task.MyTaskA;
import com.calravan.ytb.util.StringUtil;

import java.util.Map;

public class HomeModuleStudyView extends LinearLayout {
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;


    public HomeModuleStudyView(Context context) {
        super(context);
        initView(context);
    }

    public HomeModuleStudyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeModuleStudyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_home_study_module, this);

        textView1 = findViewById(R.id.text_view1);
        textView2 = findViewById(R.id.text_view2);
        textView3 = findViewById(R.id.text_view3);

        // Hidden until a response reports a positive reward.
        textView3.setVisibility(GONE);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), MyTaskA.class);
                // If MyTaskA is already in the task, the activities above it are finished and it
                // is brought to the front instead of a second copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getContext().startActivity(intent);
            }
        });

        UserInterFace.getStudyDuration(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                    if (base.getResult() == null) {
                        return;
                    }
                    if (!(base.getResult() instanceof Map)) {
                        return;
                    }
                    JSONObject result = (JSONObject) base.getResult();
                    // Integer division by 60 truncates: 150 gives 2 and 59 gives 0. Today's line
                    // is shown even when the value is 0.
                    long today_duration = StringUtil.toLong(result.get("day_duration")) / 60;
                    long month_study = StringUtil.toLong(result.get("month_duration")) / 60;
                    long task_reward = StringUtil.toLong(result.get("task_reward"));

                    String todayDesc = "<font color='#434343'>今日已学</font><font color='#4198e2'><strong> " + today_duration + " </strong></font><font color='#434343'>分钟</font>";
                    // Html.FROM_HTML_MODE_LEGACY requires API level 24 or higher.
                    textView1.setText(Html.fromHtml(todayDesc, Html.FROM_HTML_MODE_LEGACY));
                    // A positive month total gets the highlighted HTML count; zero or a negative
                    // value shows a fixed plain message instead.
                    if (month_study > 0) {
                        String monthDesc = "<font color='#434343'>本月已学习</font><font color='#4198e2'><strong> " + month_study + " </strong></font><font color='#434343'>分钟</font>";
                        textView2.setText(Html.fromHtml(monthDesc, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        textView2.setText("本月暂未开启学习");
                    }
                    // For example, a reward of 30 shows "+30积分". Zero hides the line again.
                    if (task_reward >0) {
                        textView3.setVisibility(VISIBLE);
                        textView3.setText("+" + task_reward + "积分");
                    } else {
                        textView3.setVisibility(GONE);
                    }
                }
            }
        });
    }
}
