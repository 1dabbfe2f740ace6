/*
 * Builds the examination center screen: a grid of function shortcuts followed by a section of
 * recent examination entries and a section of recent series. The three requests run one after
 * another, each started from the previous one's callback, so the loading dialog and the
 * pull-to-refresh indicator close only after the series request returns. Each step goes on to the
 * next whether or not its own response succeeded. A refresh reruns the whole chain from
 * initFunction, which first empties all three containers.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calravan.ytb.HeaherView.FunctionView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.MyLog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;
import java.util.Map;

/*
 * 考级中心
 */
public class ExaminationF extends BaseFragment {
    private View view;
    private SmartRefreshLayout smartRefreshLayout;
    private LinearLayout contentLL;
    private LinearLayout functionLL;
    /**
     * Section whose title row opens AllExaminationA; its items come from getExaminationList.
     */
    private VerticalSetView videoSetView;
    /**
     * Series section, filled by getExaminationSeriesList; it has no title-row click handler.
     */
    private VerticalSetView seriesSetView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.f_exmaination_center, container, false);
        // initView must run first because initFunction clears and fills the containers that
        // initView creates.
        initView();
        initFunction();
        return view;
    }

    private void initView() {
        smartRefreshLayout = view.findViewById(R.id.smart_refresh_layout);
        //设置 Header 为经典样式
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        // Only pull-to-refresh is offered; the sections are not paged.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Starts the full three-request chain again; finishRefresh is called only at the
                // end of that chain.
                initFunction();
            }
        });

        contentLL = view.findViewById(R.id.content_ll);
        functionLL = new LinearLayout(getActivity());
        functionLL.setOrientation(LinearLayout.VERTICAL);
        functionLL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Added before the two sections, so the shortcut grid appears above them.
        contentLL.addView(functionLL);

        videoSetView = new VerticalSetView(getActivity());
        videoSetView.getTitleTV().setText("最新直播");
        videoSetView.getMoreTV().setVisibility(View.GONE);
        // The whole title row is clickable; it logs a module click and then opens the full
        // examination list.
        videoSetView.getTitleLL().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //首页模块点击记录
                InterFaceZhao.modularRecord("A0076", null);
                Intent intent = new Intent();
                intent.setClass(getActivity(), AllExaminationA.class);
                goActivity(intent);
            }
        });
        contentLL.addView(videoSetView);
        seriesSetView = new VerticalSetView(getActivity());
        seriesSetView.getTitleTV().setText("最新系列");
        seriesSetView.getMoreTV().setVisibility(View.GONE);
        // Both the "more" text and the arrow are hidden because this section has no click-through.
        seriesSetView.getNextIcon().setVisibility(View.GONE);
        contentLL.addView(seriesSetView);
    }

    public void initFunction() {
        // All three containers are emptied before reloading so that a refresh does not append
        // duplicates.
        functionLL.removeAllViews();
        videoSetView.getItemsLL().removeAllViews();
        seriesSetView.getItemsLL().removeAllViews();
        loadingDialog.show();
        // The first link of the chain; whatever this returns, its callback goes on to
        // getExaminationList.
        InterFace.getPageFunction(71, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                    if (base.getResult() != null && base.getResult() instanceof List) {
                        List list = (List) base.getResult();
                        MyLog.i("getPageFunction", "list: " + list);
                        // Row count is the item count divided by 3, rounded up; for example, 7
                        // items give 2 + 1 = 3 rows.
                        int line = list.size() / 3 + (list.size() % 3 == 0 ? 0 : 1);   //行数
                        MyLog.i("getPageFunction", "line: " + line);
                        int index = 0;
                        for (int i = 0; i < line; i++) {
                            LinearLayout item = new LinearLayout(getContext());
                            item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            item.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                            item.setOrientation(LinearLayout.HORIZONTAL);
                            functionLL.addView(item);
                            for (int j = 0; j < 3; j++) {
                                MyLog.i("getPageFunction", list.size() + " > " + index);
                                // Only the last row can be short; for 7 items, index runs up to 8,
                                // and slots 7 and 8 are left empty.
                                if (list.size() > index) {
                                    FunctionView functionView = new FunctionView(getActivity());
                                    // Each cell asks for a third of the screen width with weight
                                    // 1, so the cells in a row share the width.
                                    functionView.setLayoutParams(new LinearLayout.LayoutParams(Config.SCREEN_WIDTH / 3, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                                    // Icon side is 50 density units, converted to pixels.
                                    int imgWidth = (int) (50 * Config.DENSITY);
                                    functionView.icon.setImageSize(imgWidth, imgWidth);
                                    functionView.setFunctioInfo((Map) list.get(index));
                                    item.addView(functionView);
                                    MyLog.i("getPageFunction", "functionView : " + functionView);
                                }
                                index++;
                            }
                        }
                    }
                }
                // Outside the success check, so a failed function request still loads the sections
                // and the dialog is still dismissed.
                getExaminationList();
            }
        });
    }

    /**
     * 获取考级列表
     */
    private void getExaminationList() {
        // Each returned map becomes an ExaminationItemView added to the first section.
        InterFace.getExaminationList2("", "0", null, null, "", 0, 3, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(com.calravan.ytb.model.Base base, Exception e) {
                MyLog.i(tag, "getRecommendCourse getResult" + base.getResult());
                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                    if (base.getResult() != null && base.getResult() instanceof List) {
                        List list = (List) base.getResult();
                        if (list != null && list.size() > 0) {
                            for (Object object : list) {
                                final Map map = (Map) object;
                                ExaminationItemView examinationItemView = new ExaminationItemView(getActivity());
                                examinationItemView.showData(map);
                                videoSetView.getItemsLL().addView(examinationItemView);
                            }
                        }
                    }
                }
                // Chained here, outside the success check, for the same reason as above.
                getExaminationSeriesList();
            }
        });
    }


    /**
     * 最新系列
     */
    private void getExaminationSeriesList() {
        InterFace.getExaminationSeriesList(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(com.calravan.ytb.model.Base base, Exception e) {
                MyLog.i(tag, "getRecommendCourse getResult" + base.getResult());
                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                    if (base.getResult() != null && base.getResult() instanceof List) {
                        List list = (List) base.getResult();
                        if (list != null && list.size() > 0) {
                            for (Object object : list) {
                                final Map map = (Map) object;
                                SeriesItemView seriesItemView = new SeriesItemView(getActivity());
                                seriesItemView.showExaminationSeriesData2(map);
                                seriesSetView.getItemsLL().addView(seriesItemView);
                            }
                        }
                    }
                }
                // End of the chain: the dialog shown in initFunction is closed and the refresh
                // indicator is stopped.
                loadingDialog.dismiss();
                smartRefreshLayout.finishRefresh();
            }
        });
    }
}
