/*
 * Hosts GradeStudyF in activity_list_frame under a nav bar titled "分级学习". The right icon opens a
 * GradeStudySelectView. Picking a grade there reloads the fragment with grade_id and shows
 * grade_name as the title. The fragment receives the intent's gradeId as an argument only when it
 * is non-empty. The visit is recorded through gradePageBrowsingRecord.
 */
package com.calravan.ytb.gradeStudy;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.fragment.GradeStudyF;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.util.Map;

/**
 * 分级学习 学习入口
 */
public class GradeStudyA extends BaseFragmentActivity {

    private GradeStudyF fragment;
    private GradeStudySelectView studySelectView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initNavBar(R.layout.a_grade_study), params);
        // Sizes the right icon as a 35dp square with 5dp margins on every side.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Config.dp(35), Config.dp(35));
        layoutParams.setMargins(Config.dp(5), Config.dp(5), Config.dp(5), Config.dp(5));
        getTitleTV().setText("分级学习");
        getRightTV().setVisibility(View.GONE);
        getRightIV().setVisibility(View.VISIBLE);
        getRightIV().setLayoutParams(layoutParams);
        getRightIV().setImageResource(R.drawable.grade_study_nav_btn1);
        getRightIV().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selector is created and given its listener once, then reused on every tap.
                if (studySelectView == null) {
                    studySelectView = new GradeStudySelectView(GradeStudyA.this);
                    studySelectView.setOnSelectListener(new GradeStudySelectView.OnSelectListener() {
                        @Override
                        public void onSelected(Object object) {
                            if (object instanceof Map) {
                                JSONObject jsonObject = (JSONObject) object;
                                MyLog.i(TAG, "object:" + jsonObject);
                                // Reloads the existing fragment in place rather than replacing it.
                                fragment.initData(jsonObject.getString("grade_id"));
                                getTitleTV().setText(jsonObject.getString("grade_name"));
                            }
                        }
                    });
                }
                studySelectView.showData(null);
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        String gradeId = getIntent().getStringExtra("gradeId");
        MyLog.i(TAG, "gradeId:" + gradeId);
        // Logs the grade id stored under "gradeStudy"/"gradeId" beside the intent's value. Neither
        // is used to choose the other.
        MyLog.i(TAG, "gradeId3:" + YTBApplication.getInstance().getStringForSharePreferences("gradeStudy","gradeId"));
        // Looking the fragment up by container first means a fragment restored by the fragment
        // manager is reused, so a second copy is not added.
        fragment = (GradeStudyF) getSupportFragmentManager().findFragmentById(R.id.activity_list_frame);
        if (fragment == null) {
            fragment = new GradeStudyF();
            if (!StringUtil.checkNull(gradeId)) {
                Bundle b = new Bundle();
                b.putString("gradeId", gradeId);
                fragment.setArguments(b);
            }
            transaction.add(R.id.activity_list_frame, fragment);
        }
        transaction.commit();
        // Records the visit with this class name and the intent's gradeId, which may be null.
        InterFace.gradePageBrowsingRecord(getClass().getName(), gradeId, null);
    }
}
