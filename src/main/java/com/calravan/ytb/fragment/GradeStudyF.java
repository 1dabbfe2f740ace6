/*
 * Shows a grade's study page: a header with the grade's statistics and actions, above either a
 * study plan or a paged list of skill courses. initData fetches statistics for gradeId, refreshes
 * the head view, then chooses a mode from showSkillList. Plan mode attaches the plan view to the
 * header and empties the list; otherwise the course list is reloaded from page 0 by getGradeSkill.
 * The grade comes from the fragment arguments or else from shared preferences, and onDestroy
 * writes it back, so the last grade shown is reopened next time. Clicks in the head view switch
 * grade or mode and call initData again.
 */
package com.calravan.ytb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.base.BaseAdapter;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.gradeStudy.AddGradeStudyPlanA;
import com.calravan.ytb.gradeStudy.GradeStudyCertificateView;
import com.calravan.ytb.gradeStudy.GradeStudyHeadView;
import com.calravan.ytb.gradeStudy.GradeStudyPlanView;
import com.calravan.ytb.gradeStudy.GradeStudySelectView;
import com.calravan.ytb.gradeStudy.SkillItemView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFace3;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.util.List;
import java.util.Map;

/**
 * 年级学习
 */
public class GradeStudyF extends BaseFragment {
    private View view;
    private XListView listView;
    private LinearLayout headerLL;
    private GradeStudyHeadView gradeStudyHeadView;
    /**
     * Last successful statistics result; while it is null the VIP and certificate clicks do
     * nothing.
     */
    private JSONObject gradeStatisticsObject;
    private GradeStudyCertificateView certificateView;
    private GradeStudyPlanView studyPlanView;
    private GradeStudySelectView studySelectView;
    /**
     * Holds every course page loaded so far; its size sets the next page index, and the adapter
     * reads rows from it directly.
     */
    private final JSONArray skillArray = new JSONArray();
    private BaseAdapter skillAdapter;
    /**
     * Holds "1" only until initView replaces it from the arguments or preferences.
     */
    private String gradeId = "1";
    private int showSkillList = 0;//0:默认判断，1:强制显示学习计划，2:强制显示课程列表

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.a_base_xlistview, null);
        view.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.page_back, null));
        view.findViewById(R.id.nav_ll).setVisibility(View.GONE);
        initView();

        return view;
    }

    private void initView() {
        headerLL = new LinearLayout(getActivity());
        headerLL.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerLL.setOrientation(LinearLayout.VERTICAL);
        // A view can have only one parent, and Android throws if a view that is still attached is
        // added again. When this fragment's view is recreated, the cached head view is still
        // inside the old headerLL, so it is detached and dropped, and a new one is built below.
        if (getGradeStudyHeadView().getParent() != null) {
            LinearLayout linearLayout = (LinearLayout)getGradeStudyHeadView().getParent();
            linearLayout.removeView(getGradeStudyHeadView());
            gradeStudyHeadView = null;
        }
        headerLL.addView(getGradeStudyHeadView());
        listView = (XListView)view.findViewById(R.id.list_view);

        // The header is added before setAdapter, which older Android list views require.
        listView.addHeaderView(headerLL);
        // Load-more stays off until a course page returns a full 10 items.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.to_ming, null));
        listView.setAdapter(getSkillAdapter());
        listView.setDividerHeight(0);
        listView.setDivider(null);
        // Pull-to-refresh reruns the whole statistics and mode flow; load-more appends the next
        // course page without clearing.
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                initData();
            }

            @Override
            public void onLoadMore() {
                getGradeSkill(true);
            }
        });

        // Arguments take precedence over the saved preference. With no arguments, the preference
        // value is used, and it defaults to "1".
        Bundle bundle = getArguments();
        if (bundle != null) {
            gradeId = bundle.getString("gradeId");
        } else {
            gradeId = YTBApplication.getInstance().getStringForSharePreferences("gradeStudy", "gradeId", "1");
        }
        MyLog.i(tag, "gradeId1:"+gradeId);
        initData();
        // Records a page view for this class and grade, with no callback.
        InterFace.gradePageBrowsingRecord(getClass().getName(), gradeId, null);
    }

    /**
     * Created lazily and shared by initView and initData. The single click listener set here
     * handles every head-view action by its view id.
     */
    public GradeStudyHeadView getGradeStudyHeadView() {
        if (gradeStudyHeadView == null) {
            gradeStudyHeadView = new GradeStudyHeadView(getActivity());
            gradeStudyHeadView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            gradeStudyHeadView.setSwitchGradeOnClick(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    switch (v.getId()) {
                        case R.id.switch_grade_tv:
                            // The selector is built once and reused; a selection goes through
                            // initData(String), which reloads only when the grade actually
                            // changes.
                            if (studySelectView == null) {
                                studySelectView = new GradeStudySelectView(getActivity());
                                studySelectView.setOnSelectListener(new GradeStudySelectView.OnSelectListener() {
                                    @Override
                                    public void onSelected(Object obj) {
                                        if (obj instanceof Map) {
                                            JSONObject data = (JSONObject)obj;
                                            initData(data.getString("grade_id"));
                                        }
                                    }
                                });
                            }
                            studySelectView.showData(null);
                            break;
                        case R.id.add_study_plan_tv:
                            //添加学习计划
                            intent = new Intent(getActivity(), AddGradeStudyPlanA.class);
                            intent.putExtra("gradeId", gradeId);
                            startActivity(intent);
                            break;
                        case R.id.vip_time_tv:
                        case R.id.vip_equity_tv:
                            if (gradeStatisticsObject != null) {
                                intent = new Intent(getActivity(), WebViewA.class);
                                intent.putExtra("url", gradeStatisticsObject.getString("url"));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                            break;
                        case R.id.study_plan_or_skill_tv:
                            //学习计划或学习课程
                            String study_plan_or_skill = ((TextView)v).getText().toString();
                            if ("查看全部课程".equals(study_plan_or_skill)) {
                                showSkillList = 2;
                            } else {
                                showSkillList = 1;
                            }
                            initData();
                            break;
                        case R.id.assessment_iv:
                            //证书
                            if (gradeStatisticsObject != null) {
                                // certificate_state "1" shows the certificate image in place; any
                                // other state opens certificate_url in a web view.
                                if ("1".equals(gradeStatisticsObject.getString("certificate_state"))) {
                                    if (certificateView == null) {
                                        certificateView = new GradeStudyCertificateView(getActivity());
                                    }
                                    certificateView.showData(gradeStatisticsObject.getString("certificate_image"));
                                } else {
                                    intent = new Intent(getActivity(), WebViewA.class);
                                    intent.putExtra("url", gradeStatisticsObject.getString("certificate_url"));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            }
                            break;
                        default:
                            break;
                    }

                }
            });
        }
        return gradeStudyHeadView;
    }

    /**
     * Built lazily and reused, so it can be moved between header layouts instead of being
     * recreated.
     */
    public GradeStudyPlanView getStudyPlanView() {
        if (studyPlanView == null) {
            studyPlanView = new GradeStudyPlanView(getActivity());
            studyPlanView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return studyPlanView;
    }

    /**
     * Switching grade resets showSkillList to 0 so the new grade's own plan decides the mode. For
     * example, going from "1" to "2" reloads, while choosing "1" again does nothing.
     */
    public void initData(String gradeId) {
        if (!this.gradeId.equals(gradeId)) {
            this.gradeId = gradeId;
            showSkillList = 0;
            initData();
        }
    }

    /**
     * Shows the loading dialog, then requests statistics for the current gradeId. Every path below
     * ends by dismissing it, either directly, through onLoad, or through getGradeSkill's callback.
     */
    private void initData() {
        loadingDialog.show();
        InterFace3.getGradeStudyStatistics(gradeId, new QFHttpInterface.RequestDataCallBack() {

            @Override
            public void completeback(Base base, Exception e) {
                // Success needs the SUCCESS code and a Map result; anything else shows the server
                // message and stops the pull indicators.
                if (InterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof Map) {
                    gradeStatisticsObject = (JSONObject)base.getResult();
                    getGradeStudyHeadView().showData(gradeStatisticsObject);
                    // Default mode becomes plan mode when the grade has a non-empty study_plan_no.
                    // Once set to 1 it stays there until the user toggles or the grade changes.
                    if (showSkillList == 0 && gradeStatisticsObject != null && !StringUtil.checkNull(gradeStatisticsObject.getString("study_plan_no"))) {
                        showSkillList = 1;
                    }
                    MyLog.i(tag, "showSkillList: "+showSkillList);
                    // Plan mode: hide the ad and statistics views, offer the switch to all
                    // courses, and relabel the add button.
                    if (showSkillList == 1) {
                        //显示学习计划，按钮切换为查看全部课程
                        gradeStudyHeadView.getAdRunView().setVisibility(View.GONE);
                        gradeStudyHeadView.getStudyplanOrSkillTV().setVisibility(View.VISIBLE);
                        gradeStudyHeadView.getStudyplanOrSkillTV().setText("查看全部课程");

                        gradeStudyHeadView.getStatisticsView().setVisibility(View.GONE);
                        gradeStudyHeadView.getAddStudyPlanTV().setVisibility(View.VISIBLE);
                        gradeStudyHeadView.getAddStudyPlanTV().setText("重新制定计划");
                        // Emptying the adapter leaves only the header, and therefore the plan,
                        // visible in the list.
                        getSkillAdapter().updateListView(null);
                        // The plan view may still sit in an earlier headerLL from a recreated
                        // view. Detaching it first lets it always end up in the current header.
                        if (getStudyPlanView().getParent() != null) {
                            LinearLayout linearLayout = (LinearLayout)getStudyPlanView().getParent();
                            linearLayout.removeView(getStudyPlanView());
                        }
                        if (getStudyPlanView().getParent() == null) {
                            headerLL.addView(getStudyPlanView());
                        }
                        getStudyPlanView().initData(gradeId);
                        listView.setPullLoadEnable(false);
                        loadingDialog.dismiss();
                        onLoad();
                    } else {
                        gradeStudyHeadView.getAdRunView().setVisibility(View.VISIBLE);
                        gradeStudyHeadView.getAdRunView().showData("47", gradeId);
                        if (gradeStatisticsObject != null && !StringUtil.checkNull(gradeStatisticsObject.getString("study_plan_no"))) {
                            gradeStudyHeadView.getStudyplanOrSkillTV().setVisibility(View.VISIBLE);
                            gradeStudyHeadView.getStudyplanOrSkillTV().setText("查看学习计划");
                            gradeStudyHeadView.getAddStudyPlanTV().setVisibility(View.GONE);
                        } else {
                            gradeStudyHeadView.getStudyplanOrSkillTV().setVisibility(View.GONE);
                            gradeStudyHeadView.getAddStudyPlanTV().setVisibility(View.VISIBLE);
                            gradeStudyHeadView.getAddStudyPlanTV().setText("制定学习计划");
                        }
                        gradeStudyHeadView.getStatisticsView().setVisibility(View.VISIBLE);
                        if (getStudyPlanView().getParent() != null) {
                            headerLL.removeView(getStudyPlanView());
                        }

                        // Dismissed here because getGradeSkill shows the dialog again, and its
                        // callback dismisses it through onLoad.
                        loadingDialog.dismiss();
                        getSkillAdapter().updateListView(skillArray);
                        getGradeSkill(false);
                    }
                } else {
                    showToast(base.getMessage());
                    onLoad();
                }
            }
        });
    }

    /**
     * Created with no data and filled through updateListView. Rows are read from skillArray by
     * position rather than from the passed dataList, so the row count follows the last list given
     * to updateListView.
     */
    public BaseAdapter getSkillAdapter() {
        if (skillAdapter == null) {
            skillAdapter = new BaseAdapter(null);
            skillAdapter.setAdapterCallBack(new BaseAdapter.AdapterCallBack() {

                @Override
                public View getItemView(List<?> dataList, int position, View converView, ViewGroup parent) {
                    if (converView == null) {
                        converView = new SkillItemView(getActivity());
                    }
                    if (converView instanceof SkillItemView) {
                        ((SkillItemView)converView).showData(skillArray.getJSONObject(position));
                    }
                    return converView;
                }
            });
        }
        return skillAdapter;
    }

    /**
     * With loadMore false, the list is cleared first and the view updated so old courses vanish
     * before the request. With loadMore true, results are appended.
     */
    private void getGradeSkill(final boolean loadMore) {
        if (!loadMore) {
            skillArray.clear();
            getSkillAdapter().updateListView(skillArray);
        }
        loadingDialog.show();
        // Page index is the loaded count divided by the page size of 10: 0 on a fresh load, 2
        // after 20 courses. A partial page, such as 25 items, still gives page 2.
        InterFace3.getGradeSkill(gradeId, skillArray.size()/10, 10, new QFHttpInterface.RequestDataCallBack() {

            @Override
            public void completeback(Base base, Exception e) {
                if (InterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof List) {
                    List<?> dataList = (List<?>)base.getResult();
                    skillArray.addAll(dataList);
                    // A full page of 10 suggests more may exist; 7 results, for example, turn
                    // load-more off.
                    listView.setPullLoadEnable(dataList.size() >= 10);
                }
                // Runs on failure too, so the list and indicators always settle after a request.
                getSkillAdapter().updateListView(skillArray);
                onLoad();
            }
        });
    }

    /**
     * Ends both pull indicators, stamps the refresh time as month-day hour:minute, and closes the
     * loading dialog.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
        loadingDialog.dismiss();
    }

    /**
     * Reloads on every resume, so returning from an opened screen such as AddGradeStudyPlanA
     * refreshes the statistics and the mode.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        MyLog.i(tag, "gradeId:" + gradeId);
    }

    /**
     * Saves the current grade so the next instance without arguments opens it through initView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        YTBApplication.getInstance().setStringToSharePreferences("gradeStudy", "gradeId", gradeId);
        MyLog.i(tag, "onDestroy");
    }

}
