/*
 * Fragment for a training video center: a pull-to-refresh page holding a wheel view, a
 * horizontally scrolling row of category labels, a latest-videos section and a series section.
 * Loading is a chain of three network callbacks. initData resets state and requests the category
 * list. Its callback requests the video list whatever the outcome, that callback requests the
 * series list, and the last callback closes the loading dialog and ends the refresh. The selected
 * category id in classType is shared by both list requests and the title click, and tapping a
 * label reruns only the video and series steps.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.view.WheelView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class VideoCenterF extends BaseFragment {

    private SmartRefreshLayout smartRefreshLayout;
    private LinearLayout recommendViewLL;
    private WheelView wheelView;
    private HorizontalScrollView classScrollView;
    private LinearLayout classLL;
    /**
     * Label currently drawn as selected. It is set to the first label when the row is built, and
     * the click handler restyles it before replacing it.
     */
    private TextView selectClass;
    private VerticalSetView videoSetView;
    private VerticalSetView seriseSetView;


    /**
     * Root inflated in onCreateView. initView looks up every child through it.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.f_video_center2, container, false);
        MyLog.i(tag, "onCreateView");

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyLog.i(tag, "onDestroy");
    }

    private void initView() {
        smartRefreshLayout = view.findViewById(R.id.smart_refresh_layout);
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        // Only pull-down refresh is enabled. It reruns the whole chain from initData, category
        // list included.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initData();
            }
        });

        recommendViewLL = view.findViewById(R.id.recommend_view_ll);
        wheelView = new WheelView(getActivity());
        recommendViewLL.addView(wheelView);

        // The category row is built in code, with classLL inside a HorizontalScrollView so labels
        // wider than the screen can scroll sideways.
        classScrollView = new HorizontalScrollView(getActivity());
        classScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        classScrollView.setBackground(ResourcesCompat.getDrawable(getResources(), R.color.white, null));
        classScrollView.setVerticalScrollBarEnabled(false);
        classScrollView.setHorizontalScrollBarEnabled(false);

        classLL = new LinearLayout(getActivity());
        classLL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        classLL.setBackground(ResourcesCompat.getDrawable(getResources(), R.color.white, null));
        classLL.setOrientation(LinearLayout.HORIZONTAL);
        // These vertical padding values are raw pixels, unlike the label side padding, which is
        // scaled by density.
        classLL.setPadding(0, 20, 0, 20);
        classScrollView.addView(classLL);
        recommendViewLL.addView(classScrollView);

        videoSetView = new VerticalSetView(getActivity());
        videoSetView.getTitleTV().setText("最新视频");
        recommendViewLL.addView(videoSetView);

        seriseSetView = new VerticalSetView(getActivity());
        seriseSetView.getTitleTV().setText("系列视频");
        recommendViewLL.addView(seriseSetView);
    }

    /**
     * An empty classType stands for the leading "推荐" entry and is sent as the category filter.
     * className is only passed on to AllVideoA.
     */
    private String classType = "";
    private String className = "";

    private void initData() {
        loadingDialog.show();
        // Resetting classType makes a refresh return to the recommended category, matching the
        // first label being highlighted again.
        classType = "";
        // Old labels are cleared so a refresh does not append a second copy of the row.
        classLL.removeAllViews();
        wheelView.showData("23", "");
        getClassList();
    }

    private void getClassList() {
        InterFace.getRecomendClassList("0", new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null &&
                        base.getResult() instanceof List) {
                    // The server list is changed in place, with the synthetic entry inserted ahead
                    // of the real categories.
                    List list = (List) base.getResult();
                    // Leading "recommended" entry with an empty class id
                    Map recommendMap = new HashMap();
                    recommendMap.put("class_name", "推荐");
                    recommendMap.put("class_id", "");
                    // Index 0 makes this entry first, so the i == 0 branch highlights it. For
                    // example, a server list [A, B] becomes [推荐, A, B], with 推荐 selected and
                    // classType still "".
                    list.add(0, recommendMap);
                    int i = 0;
                    for (Object object : list) {
                        Map map = (Map) object;
                        MyLog.i("getSpecialty", "map : " + map);

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        TextView textView = new TextView(getActivity());
                        textView.setLayoutParams(params);
                        // The "" + concatenation turns a missing class_name into the text "null"
                        // rather than throwing.
                        textView.setText("" + map.get("class_name"));
                        // Side padding is 12 density units. At a density of 2.0 that is 24 px each
                        // side, while the vertical 5 px is not scaled.
                        textView.setPadding((int) (12 * Config.DENSITY), 5, (int) (12 * Config.DENSITY), 5);
                        textView.setTextSize(15);
                        textView.setTextColor(getResources().getColor(R.color.text5));
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The previous label goes back to text5 at size 15 before the
                                // tapped one becomes blue_3 at size 16, so only one label looks
                                // selected. This relies on selectClass having been set by the
                                // first label.
                                selectClass.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text5, null));
                                selectClass.setTextSize(15);
                                selectClass = (TextView) v;
                                selectClass.setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_3, null));
                                selectClass.setTextSize(16);
                                // The tapped category's id and name are stored for the list
                                // requests and the title click that follow.
                                classType = StringUtil.nonEmpty("" + map.get("class_id"), "");
                                className = StringUtil.nonEmpty("" + map.get("class_name"), "");
                                // Only the video and series steps run again; the category row is
                                // kept.
                                getRecommendVideoList();
                            }
                        });
                        if (i == 0) {
                            selectClass = textView;
                            selectClass.setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue_3, null));
                            selectClass.setTextSize(16);
                        }
                        i++;
                        classLL.addView(textView);
                    }
                } else {
                    // On failure the message is shown, but the chain still goes on to load videos
                    // for the current classType.
                    showToast("" + base.getMessage());
                }
                // This sits outside the if/else, so the video step runs after both success and
                // failure.
                getRecommendVideoList();
            }
        });

    }

    private void getRecommendVideoList() {
        // Both sections are emptied before the request, so items from the previous category do not
        // remain when the new result is empty or fails.
        videoSetView.getItemsLL().removeAllViews();
        seriseSetView.getItemsLL().removeAllViews();
        InterFace.getVideoCenterRecomendVideoList(classType, 0, 10, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                MyLog.i(tag, "getshoptoplist getResult" + base.getResult());
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null &&
                        base.getResult() instanceof List) {
                    List list = (List) base.getResult();
                    // An empty list leaves the section cleared. The title listener reads classType
                    // and className when tapped, so it opens AllVideoA for whichever category is
                    // current then.
                    if (list != null && list.size() > 0) {
                        videoSetView.showVideoDatas(list);
                        videoSetView.getTitleLL().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(Objects.requireNonNull(getActivity()), AllVideoA.class);
                                intent.putExtra("twoClassId", classType);
                                intent.putExtra("twoClassName", className);
                                goActivity(intent);
                            }
                        });
                    }
                }
                // The series step is chained here whether or not the video request succeeded.
                getRecommendSeries();
            }
        });
    }

    private void getRecommendSeries() {
        InterFace.getVideoCenterRecomendSeriesList("0", classType, 0, 99, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                MyLog.i(tag, "getVideoCenterRecomendSeriesList getResult" + base.getResult());
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null &&
                        base.getResult() instanceof List) {
                    List list = (List) base.getResult();
                    if (list != null && list.size() > 0) {
                        seriseSetView.showVideoSeriesDatas(list);
                    }
                }
                // This is where the chain ends. It is the only place the loading dialog opened in
                // initData is dismissed and the pull-down refresh is finished.
                loadingDialog.dismiss();
                smartRefreshLayout.finishRefresh(true);
            }
        });
    }
}
