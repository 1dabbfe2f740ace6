/*
 * Runs the graded-study screen: a header with an ad strip and grade statistics sits above a list
 * of skill items, fetched 10 per page. The grade comes from the "gradeId" intent extra, else from
 * the preference saved on the last exit, and can later be changed through the selector behind the
 * right nav icon. Each load goes through initData, which requests the statistics first and, in
 * that callback, calls getGradeSkill(false) to clear skillArray and fetch page 0. Pulling to load
 * more calls getGradeSkill(true), which appends to the same skillArray that the adapter reads rows
 * from.
 */
package com.calravan.ytb.certificateCourse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.BaseAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.gradeStudy.GradeStudyCertificateView;
import com.calravan.ytb.gradeStudy.GradeStudyHeadView;
import com.calravan.ytb.gradeStudy.GradeStudySelectView;
import com.calravan.ytb.gradeStudy.SkillItemView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFace3;
import com.calravan.ytb.search.SearchA;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;

import java.util.List;
import java.util.Map;

public class CertificateTest extends BaseActivity implements View.OnClickListener{

    private XListView listView;
    /**
     * Grade key sent with both requests and written to preferences in onDestroy; 1 is used until
     * onCreate resolves the real value.
     */
    private int gradeId = 1;//当前选中年级id
    /**
     * Shared by the adapter, which reads rows from it by position, and by getGradeSkill, which
     * derives the next page number from its size.
     */
    private final JSONArray skillArray = new JSONArray();
    private BaseAdapter skillAdapter;
    private GradeStudyHeadView gradeStudyHeadView;
    private GradeStudySelectView studySelectView;
    private GradeStudyCertificateView certificateView;//证书
    /**
     * Stays null until a statistics request succeeds, so taps on the assessment icon do nothing
     * before then.
     */
    private JSONObject gradeStatisticsObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initNavBar(R.layout.a_base_xlistview), params);
        // Gives the right nav icon a 35dp square with 5dp margins on every side.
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
                // The selector is built once on the first tap and reused on later taps.
                if (studySelectView == null){
                    studySelectView = new GradeStudySelectView(CertificateTest.this);
                    studySelectView.setOnSelectListener(new GradeStudySelectView.OnSelectListener() {
                        @Override
                        public void onSelected(Object object) {
                            if (object != null){
                                if (object instanceof Map){
                                    JSONObject gradeStudyObject = (JSONObject) object;
                                    // Reloads only when the picked grade differs from the current
                                    // one, so picking the same grade causes no new requests.
                                    if (gradeId != gradeStudyObject.getIntValue("grade_id")){
                                        gradeId = gradeStudyObject.getIntValue("grade_id");
                                        initData();
                                    }
                                }
                            }
                        }
                    });
                }
                studySelectView.showData(null);
            }
        });
        gradeStudyHeadView = new GradeStudyHeadView(this);
        gradeStudyHeadView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        gradeStudyHeadView.getAssessmentIV().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gradeStatisticsObject != null){
                    // A "certificate_state" of "1" shows the certificate image in an in-page view;
                    // any other value, including null, opens "certificate_url" in WebViewA.
                    if ("1".equals(gradeStatisticsObject.getString("certificate_state"))){
                        if (certificateView == null){
                            certificateView = new GradeStudyCertificateView(CertificateTest.this);
                        }
                        certificateView.showData(gradeStatisticsObject.getString("certificate_image"));
                    }else {
                        Intent intent = new Intent(CertificateTest.this, WebViewA.class);
                        intent.putExtra("url", gradeStatisticsObject.getString("certificate_url"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            }
        });

        listView = (XListView) findViewById(R.id.list_view);
        listView.addHeaderView(gradeStudyHeadView);
        // Load-more stays off until a skill page comes back with a full 10 items.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.page_back, null));
        listView.setAdapter(getSkillAdapter());
        listView.setDividerHeight(0);
        listView.setDivider(null);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh reruns the whole chain (statistics, then page 0 of skills), not just the
                // list.
                initData();
            }

            @Override
            public void onLoadMore() {
                getGradeSkill(true);
            }
        });

        String strId = this.getIntent().getStringExtra("gradeId");
        // The browsing record gets the raw extra, which may still be null or empty, before the
        // fallback below.
        InterFace.gradePageBrowsingRecord(getClass().getName(), strId, null);
        MyLog.i(tag, "gradeId:" + strId);
        // With no extra, the screen reopens on the grade saved in onDestroy.
        if (StringUtil.checkNull(strId)){
            //自动回到上次所在的年级
            strId = YTBApplication.getInstance().getStringForSharePreferences("gradeStudy", "gradeId");
        }
        MyLog.i(tag, "gradeId:" + strId);
        // The second argument, 1, is passed as the fallback when strId cannot be used as an int.
        this.gradeId = StringUtil.toInt(strId, 1);

        initData();
    }

    /** 初始化入口 */
    private void initData(){
        loadingDialog.show();
        // Points the header's ad strip at the current grade.
        gradeStudyHeadView.getAdRunView().showData("47", String.valueOf(gradeId));
        InterFace3.getGradeStudyStatistics(gradeId + "", new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                // The skill request below runs whether or not the statistics call succeeds,
                // because it sits outside this check.
                if (InterFace.SUCCESS.equals(base.getCode())){
                    if (base.getResult() != null && base.getResult() instanceof Map){
                        gradeStatisticsObject = (JSONObject) base.getResult();
                        getTitleTV().setText(gradeStatisticsObject.getString("grade_name"));
                        gradeStudyHeadView.showData(gradeStatisticsObject);
                    }
                }

                // Redraws the list with whatever skillArray holds now; getGradeSkill(false) clears
                // it right after.
                getSkillAdapter().updateListView(skillArray);
                // getGradeSkill shows the dialog again at once, and onLoad dismisses it when the
                // skills arrive.
                loadingDialog.dismiss();
                getGradeSkill(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Acts only on the back and search view ids; any other id is ignored.
        switch (v.getId()){
            case R.id.back_btn://返回
                finishAnim();
                break;
            case R.id.search_text_view://搜索
                goActivity(SearchA.class);
                break;
        }
    }

    /**
     * Lazily creates one adapter that is reused; it gets null as its list, and rows are drawn from
     * skillArray instead.
     */
    public BaseAdapter getSkillAdapter(){
        if (skillAdapter == null){
            skillAdapter = new BaseAdapter(null);
            skillAdapter.setAdapterCallBack(new BaseAdapter.AdapterCallBack() {
                @Override
                public View getItemView(List<?> list, int position, View contentView, ViewGroup viewGroup) {
                    // A recycled view is reused only if it is a SkillItemView; a new one is
                    // created only when none is passed in.
                    if (contentView == null) {
                        contentView = new SkillItemView(CertificateTest.this);
                    }
                    if (contentView instanceof SkillItemView) {
                        ((SkillItemView) contentView).showData(skillArray.getJSONObject(position));
                    }
                    return contentView;
                }
            });
        }
        return skillAdapter;
    }

    /** 获取技能列表 */
    private void getGradeSkill(boolean loadingMore){
        // A fresh load empties skillArray first, so the page number below becomes 0.
        if (!loadingMore){
            skillArray.clear();
        }
        loadingDialog.show();
        // The page number is skillArray.size() / 10 with integer division; for example 20 items
        // ask for page 2 next, and so would 25.
        InterFace3.getGradeSkill(gradeId + "", skillArray.size() / 10, 10, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (InterFace.SUCCESS.equals(base.getCode())){
                    if (base.getResult() != null && base.getResult() instanceof List){
                        List<Object> dataObjectList = (List<Object>) base.getResult();
                        skillArray.addAll(dataObjectList);
                        // A page of 10 items turns load-more on, and a short page such as 7 items
                        // turns it off.
                        listView.setPullLoadEnable(dataObjectList.size() < 10 ? false : true);
                    }
                }
                getSkillAdapter().updateListView(skillArray);
                // Called on every reply, failed or not, so the refresh and load indicators and the
                // dialog never stay open.
                onLoad();
            }
        });
    }

    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
        loadingDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saving gradeId here is what lets the next launch without an extra return to this grade.
        YTBApplication.getInstance().setStringToSharePreferences("gradeStudy", "gradeId", String.valueOf(gradeId));
    }
}
