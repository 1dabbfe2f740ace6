/*
 * Shows one course's study page: a pull-to-refresh list of the course's videos under a header view
 * that holds progress, exam records and a countdown. The data comes from two chained requests.
 * getUserCourseInfo fetches the course map, and only when it succeeds does getVideoList fetch the
 * videos for the class_id found in that map's courseInfo. The header is then filled from both
 * results. getdata runs on every onResume and on each pull-to-refresh, while onResume and onPause
 * start and stop the header's countdown.
 */
package com.calravan.ytb.certificateCourse;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.TrainingCenter.VideoItemView;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class LearningDetailA extends BaseActivity implements View.OnClickListener {

    /**
     * Shared by the adapter and the request callbacks; each entry is cast to a Map of one video,
     * both in getItemView and in the header's showData.
     */
    private final List<Object> datas = new ArrayList<Object>();
    private CommonObjectAdapter adapterList;
    private XListView listView;
    private String courseId;

    private LearningDetailHeaderView learningDetailHeaderView;
    /**
     * Result of the course-info request, kept in a field so the nested video-list callback can
     * read the course title and pass the whole map to the header.
     */
    private Map courseMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.a_learning_detail), params);//标题部分设置

        if (getIntent() != null && getIntent().getExtras() != null) {
            // courseId is set only when the intent carries extras; otherwise it stays null and is
            // sent to the request unchanged.
            courseId = getIntent().getStringExtra("courseId");
        }
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAnim();
            }
        });
        learningDetailHeaderView = new LearningDetailHeaderView(this);

        adapterList = new CommonObjectAdapter(datas);
        adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(List<Object> list, int positon, View view, ViewGroup viewGroup) {
                // The ViewHolder pattern: view_clean is inflated and one VideoItemView is added to
                // its content_ll only for a new row, so recycled rows are refilled rather than
                // given extra item views.
                ViewHolder holder;
                if (view == null) {
                    holder = new ViewHolder();
                    view = getLayoutInflater().inflate(R.layout.view_clean, null);
                    holder.content = (LinearLayout) view.findViewById(R.id.content_ll);
                    holder.videoItemView = new VideoItemView(LearningDetailA.this);
                    holder.content.addView(holder.videoItemView);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }
                Map videoMap = (Map) datas.get(positon);
                holder.videoItemView.showData3(videoMap);
                return view;
            }

            @Override
            public void updateListoneView(View v, int j) {

            }

            class ViewHolder {
                LinearLayout content;
                VideoItemView videoItemView;

            }
        });

        listView = (XListView) findViewById(R.id.list_view);
        listView.setAdapter(adapterList);
        listView.addHeaderView(learningDetailHeaderView);
        // Load-more is off here and onLoadMore is empty, so pull-to-refresh is the only way to
        // reload.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {


            @Override
            public void onRefresh() {
                getdata();
            }

            @Override
            public void onLoadMore() {


            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The countdown runs only while the page is in the foreground, and data is refetched on
        // every return to it.
        learningDetailHeaderView.getCountDownView().startCountDown();
        getdata();
    }

    @Override
    protected void onPause() {
        super.onPause();
        learningDetailHeaderView.getCountDownView().stopCountDown();

    }


    //获取课程信息和视频列表(显示等待)
    public void getdata() {
        // The header is detached and the list emptied before the requests start; the header is
        // re-added only after the video list arrives, so on any failure the page shows an empty
        // list with no header.
        loadingDialog.show();
        listView.removeHeaderView(learningDetailHeaderView);
        listView.setPullLoadEnable(false);
        datas.clear();
        adapterList.updateListView(datas);
        InterFace.getUserCourseInfo(courseId, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception error) {
                // If the course request fails or its result is not a Map, control falls through to
                // the onLoad at the end, which stops the refresh and closes the dialog.
                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                    if (null != base.getResult() && base.getResult() instanceof Map) {
                        courseMap = (Map) base.getResult();
                        // Page 0 with size 9999 fetches the whole video list in one call; class_id
                        // is read from the courseInfo map inside the course result.
                        InterFace.getVideoList(0, 9999, "", "", String.valueOf(((Map) courseMap.get("courseInfo")).get("class_id")), "", "", new QFHttpInterface.RequestDataCallBack() {
                            @Override
                            public void completeback(Base base, Exception error) {
                                MyLog.i("getVideoCourseList", "getResult" + base.getResult());
                                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                                    if (null != base.getResult() && base.getResult() instanceof List) {
                                        datas.addAll((Collection<?>) base.getResult());
                                        listView.setPullLoadEnable(base.getCount() < datas.size());
                                        MyLog.i("getVideoCourseList", "getResult" + base.getResult());
                                        // Sets the inherited title view to the course title.
                                        infor.setText(String.valueOf(((Map) courseMap.get("courseInfo")).get("title")));
                                        listView.addHeaderView(learningDetailHeaderView);
                                        learningDetailHeaderView.showData(courseMap, datas, courseId);
                                    }

                                }
                                // onLoad closes the loading dialog whether the request succeeded
                                // or failed.
                                onLoad();
                                // Runs on success and failure alike, so the list always shows
                                // whatever datas now holds, which is empty after a failed request.
                                adapterList.updateListView(datas);

                            }
                        });
                        // Returning here leaves onLoad to the nested callback, so it runs once per
                        // getdata.
                        return;
                    }
                }
                onLoad();
            }
        });
    }

    /**
     * Ends both pull animations, stamps the refresh time as "MM-dd HH:mm" and dismisses the dialog
     * shown in getdata.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
        loadingDialog.dismiss();
    }

    @Override
    public void onClick(View view) {

    }

}
