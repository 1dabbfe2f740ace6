/*
 * Lets the user pick study series (skills) for a grade, and optionally leave out single videos in
 * each one, then returns the choice to the caller. getDatas loads pages of series into datas, and
 * the adapter draws each one as a GradeStudySeriseView. Row callbacks change three shared
 * collections: openMark, selectedClass and seriseExcludeVideoNos. After each change the list is
 * notified and updateSelectedSetView redraws the summary panel. Saving sends selectedClass and
 * seriseExcludeVideoNos back as JSON strings with result code 11000.
 */
package com.calravan.ytb.gradeStudy;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.BaseAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace4;
import com.calravan.ytb.setView.VerticalSetView;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GradeStudySeriseListA extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the "gradeId" extra in onCreate and sent with every list request.
     */
    private String gradeId = "";

    private XListView listView;
    private BaseAdapter adapter;
    /**
     * Server rows, each a JSONObject with skill_id, skill_name and video_list; a fresh load clears
     * it and load-more appends to it.
     */
    private final List<Object> datas = new ArrayList<>();
    /**
     * skill_ids of rows whose video list is expanded; it is not cleared on reload, so an expanded
     * row stays open after a search.
     */
    private final List<String> openMark = new ArrayList<>();
    private EditText searchEditText;
    /**
     * Null until a search is sent; passed unchanged with every later request.
     */
    private String keyword;

    private QFLoadBtn savnBtn;
    private VerticalSetView selectPlanSetView;
    /**
     * Maps each selected skill_id to that row's map; its keys drive the summary panel and the
     * saved result.
     */
    private final JSONObject selectedClass = new JSONObject();
    /**
     * Maps skill_id to a JSONArray of video_no strings left out of that series; the entry is
     * dropped whenever the series is deselected.
     */
    private final JSONObject seriseExcludeVideoNos = new JSONObject();
    /**
     * 0 means three or fewer are selected and there is no toggle; 1 means collapsed, showing the
     * first three; 2 means expanded, showing all.
     */
    private int openType = 0;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.black_iv:
                finishAnim();
                break;
            case R.id.savn_btn:
                // Saving needs at least one selected series; otherwise a toast shows and the
                // screen stays open.
                if (selectedClass.size() == 0) {
                    showToast("请选择课程");
                    return;
                }
                MyLog.i("selectedClass:" + selectedClass.toJSONString());
                MyLog.i("seriseExcludeVideoNos:" + JSON.toJSONString(seriseExcludeVideoNos));
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Both maps go to the caller as JSON strings, under the keys "selectedClassStr"
                // and "seriseExcludeVideoNos".
                intent.putExtra("selectedClassStr", selectedClass.toJSONString());
                intent.putExtra("seriseExcludeVideoNos", JSON.toJSONString(seriseExcludeVideoNos));
                setResult(11000, intent);
                finishAnim();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initNavBar(R.layout.a_grade_study_serise), params);

        gradeId = getIntent().getStringExtra("gradeId");
        initView();

        // First load: page 0 with no keyword.
        getDatas(false);
    }

    private void initView() {
        findViewById(R.id.black_iv).setOnClickListener(this);

        savnBtn = findViewById(R.id.savn_btn);
        savnBtn.setOnClickListener(this);

        searchEditText = findViewById(R.id.search_et);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search runs on the IME send action or on an Enter key event; any other action
                // returns false and is left to the system.
                if (actionId != EditorInfo.IME_ACTION_SEND
                        && (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
                    return false;
                }
                // The trimmed text replaces the previous keyword, and page 0 is requested again.
                keyword = v.getText().toString().trim();
                getDatas(false);
                return true;
            }
        });

        selectPlanSetView = findViewById(R.id.select_study_plan_set_view);
        selectPlanSetView.getTitleTV().setText("已选择系列");
        selectPlanSetView.getTitleTV().setTextSize(15);
        selectPlanSetView.getSubTitleTV().setVisibility(View.VISIBLE);
        // This count is replaced with the real selected count by updateSelectedSetView after every
        // load.
        selectPlanSetView.getSubTitleTV().setText("3");
        selectPlanSetView.getNextIcon().setVisibility(View.GONE);
        selectPlanSetView.getMoreTV().setVisibility(View.GONE);
        selectPlanSetView.getMoreTV().setText("收起列表");
        selectPlanSetView.getTitleLL().setPadding((int) (15 * Config.DENSITY), 10, (int) (15 * Config.DENSITY), 10);

        listView = (XListView) findViewById(R.id.list_view);
        listView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.page_back, null));
        // Load-more stays off until a response brings a full page of 10 rows.
        listView.setPullLoadEnable(false);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setCacheColorHint(0);
        listView.setFadingEdgeLength(0);
        listView.setCacheColorHint(ResourcesCompat.getColor(getResources(), R.color.to_ming, null));
        listView.setAdapter(getAdapter());
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Indicators stop at once here; onLoad stops them again when the response arrives.
                getDatas(false);
                listView.stopRefresh();
                listView.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
            }

            @Override
            public void onLoadMore() {
                getDatas(true);
            }
        });
    }

    /**
     * Rebuilds every summary row from scratch on each call, so callers only need to change the
     * maps before calling it.
     */
    private void updateSelectedSetView() {
        selectPlanSetView.getItemsLL().removeAllViews();
        // Moving to three or fewer resets to 0. Going above three from 0 starts collapsed (1),
        // while 1 or 2 is kept, so the user's expand choice lasts as long as the count stays above
        // three.
        if (selectedClass.keySet().size() <= 3) {
            openType = 0;
        } else {
            if (selectedClass.keySet().size() > 3 && openType == 0) {
                openType = 1;
            }
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(20, 10, 20, 10);
        int selectedCount = 0;
        for (String classId : selectedClass.keySet()) {
            JSONObject scheduleObject = (JSONObject) selectedClass.get(classId);
            // Null entries are skipped and not counted.
            if (scheduleObject == null) {
                continue;
            }
            selectedCount++;
            // The count is raised before this check, so in collapsed mode the fourth entry stops
            // the loop and three rows are drawn.
            if (openType == 1 && selectedCount > 3) {
                break;
            }
            JSONArray videoList = scheduleObject.getJSONArray("video_list");
            JSONArray excludeVideos = seriseExcludeVideoNos.getJSONArray(classId);
            // Shows total/kept, for example 8 videos with 3 excluded gives "8/5"; a missing list
            // counts as 0.
            String videoCount = (videoList == null ? 0 : videoList.size()) + "/" + ((videoList == null ? 0 : videoList.size())
                    - (excludeVideos == null ? 0 : excludeVideos.size()));
            View view = getLayoutInflater().inflate(R.layout.view_study_selected2, null);
            TextView titleTV = view.findViewById(R.id.title_tv);
            titleTV.setMaxWidth((int) (Config.SCREEN_WIDTH - (100 * Config.DENSITY)));
            TextView certificateTV = view.findViewById(R.id.certificate_label_tv);
            TextView numTV = view.findViewById(R.id.num_icon);
            ImageView deleteIV = view.findViewById(R.id.delete_iv);
            titleTV.setText(String.valueOf(scheduleObject.get("skill_name")));
            if (StringUtil.toInt(scheduleObject.get("cerificate_count")) > 0) {
                certificateTV.setVisibility(View.VISIBLE);
            } else {
                certificateTV.setVisibility(View.GONE);
            }
            numTV.setText(videoCount);
            deleteIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting drops both the series and its exclusions, then this method redraws
                    // itself.
                    selectedClass.remove(classId);
                    seriseExcludeVideoNos.remove(classId);
                    updateSelectedSetView();
                }
            });
            selectPlanSetView.getItemsLL().addView(view);
        }
        // The subtitle always shows the full selected count, even when only three rows are drawn.
        selectPlanSetView.getSubTitleTV().setText(String.valueOf(selectedClass.size()));
        // The toggle row appears only in states 1 and 2, and its text shows which way it will
        // switch.
        if (openType != 0) {
            TextView textView = new TextView(this);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                    , LinearLayout.LayoutParams.WRAP_CONTENT));
            textView.setPadding(0, Config.dp(5), 0, Config.dp(5));
            textView.setGravity(Gravity.CENTER);
            textView.setText(openType == 1 ? "全部展开" : "收起");
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switches between 1 and 2 and redraws; state 0 never shows this row.
                    if (openType == 1) {
                        openType = 2;
                    } else {
                        if (openType == 2) {
                            openType = 1;
                        }
                    }
                    updateSelectedSetView();
                }
            });
            selectPlanSetView.getItemsLL().addView(textView);
        }
    }

    /**
     * Built once and reused; it shares the datas list, which updateListView later refreshes.
     */
    private BaseAdapter getAdapter() {
        if (adapter != null) {
            return adapter;
        }
        adapter = new BaseAdapter(datas);
        adapter.setAdapterCallBack(new BaseAdapter.AdapterCallBack() {
            @Override
            public View getItemView(final List<?> datas, int index, View view, ViewGroup parent) {
                // The callback is attached only when a view is created. It takes classId and the
                // map as arguments and reads the activity's state, so recycled views can reuse it.
                if (view == null) {
                    GradeStudySeriseView itemView = new GradeStudySeriseView(GradeStudySeriseListA.this);
                    view = itemView;
                    view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                            , 0, 1));
                    itemView.setItemCallBack(new GradeStudySeriseView.ItemCallBack() {
                        @Override
                        public void openBtn(String classId) {
                            // Switches this row between expanded and collapsed.
                            if (openMark.contains(classId)) {
                                openMark.remove(classId);
                            } else {
                                openMark.add(classId);
                            }
                            adapter.notifyDataSetChanged();
                            updateSelectedSetView();
                        }

                        @Override
                        public void selectedSerise(String classId, Map<String, Object> classMap) {
                            MyLog.i("StudySeriseView", "skill_id:" + classId);
                            // 点击serise
                            if (selectedClass.get(classId) != null) {
                                selectedClass.remove(classId);
                                seriseExcludeVideoNos.remove(classId);
                            } else {
                                selectedClass.put(classId, classMap);
                            }
                            adapter.notifyDataSetChanged();
                            updateSelectedSetView();
                        }

                        @Override
                        public void excludeVideo(String classId, Map<String, Object> classMap, String videoNo) {
                            // 点击video
                            MyLog.i("excludeVideo", "classId:" + classId);MyLog.i("excludeVideo", "videoNo:" + videoNo);MyLog.i("excludeVideo", "objectMap:" + classMap);
                            JSONArray list = seriseExcludeVideoNos.getJSONArray(classId);
                            List<JSONObject> videoList = (List<JSONObject>) classMap.get("video_list");
                            MyLog.i("excludeVideo", "videoList:" + videoList);
                            // A row without video_list ignores video taps.
                            if (videoList == null) {
                                return;
                            }
                            // First exclusion for this series. If it is already selected, the
                            // tapped video is excluded. If it is not, every other video is
                            // excluded and the series is selected, so with videos A,B,C a tap on B
                            // gives exclusions [A,C], shown as "3/1".
                            if (list == null) {
                                list = new JSONArray();
                                if (selectedClass.get(classId) != null) {
                                    list.add(videoNo);
                                } else {
                                    for (JSONObject videoObject : videoList) {
                                        if (!videoNo.equals(videoObject.getString("video_no"))) {
                                            MyLog.i("excludeVideo", "videoNo2:" + videoObject.getString("video_no"));
                                            list.add(videoObject.getString("video_no"));
                                        }
                                    }
                                }
                                if (selectedClass.get(classId) == null) {
                                    selectedClass.put(classId, classMap);
                                    seriseExcludeVideoNos.put(classId, list);
                                } else {
                                    seriseExcludeVideoNos.put(classId, list);
                                }
                            } else {
                                // Each later tap switches the video in or out of the list. When
                                // every video is excluded, the series is deselected: [A,C] plus B
                                // gives 3 of 3.
                                if (list.contains(videoNo)) {
                                    list.remove(videoNo);
                                } else {
                                    list.add(videoNo);
                                }
                                MyLog.i("excludeVideo", "list1:" + list);
                                if (list.size() == videoList.size()) {
                                    selectedClass.remove(classId);
                                    seriseExcludeVideoNos.remove(classId);
                                }
                                MyLog.i("excludeVideo", "list2:" + seriseExcludeVideoNos.get(classId));
                            }
                            adapter.notifyDataSetChanged();
                            updateSelectedSetView();
                        }
                    });
                }

                // Each bind takes expansion from openMark, selection from selectedClass, and the
                // row's exclusion array.
                JSONObject map = (JSONObject) GradeStudySeriseListA.this.datas.get(index);
                MyLog.i(tag, "map:" + map);
                String classId = map.getString("skill_id");
                if (view instanceof GradeStudySeriseView) {
                    ((GradeStudySeriseView) view).showData(openMark.contains(classId)
                            , (selectedClass.get(classId) != null) ? true : false, map, seriseExcludeVideoNos.getJSONArray(classId));
                }
                return view;
            }
        });
        return adapter;
    }

    private void getDatas(boolean isAdd) {
        // A fresh load requests page 0 and clears the rows when its answer arrives. For appends
        // the page is datas.size()/10: with 20 rows loaded, it requests page 2 with size 10.
        InterFace4.getStudyPlanSkillList(gradeId, keyword, isAdd ? datas.size() / 10 : 0, 10, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base mcBase, Exception exception) {
                // Rows are cleared only when the response arrives, so old rows stay visible during
                // a fresh load. On failure they are still cleared.
                if (!isAdd) {
                    datas.clear();
                }
                if (BaseInterFace.SUCCESS.equals(mcBase.getCode()) && mcBase.getResult() != null
                        && mcBase.getResult() instanceof List<?>) {
                    JSONArray data = (JSONArray) mcBase.getResult();
                    // A page with fewer than 10 rows is taken as the last one and turns load-more
                    // off.
                    listView.setPullLoadEnable(data.size() < 10 ? false : true);
                    datas.addAll(data);

                } else {
                    // On failure the server's message is shown; nothing is appended.
                    showToast(mcBase.getMessage());
                }
                // In both cases the list, the loading indicators and the summary panel are
                // refreshed.
                adapter.updateListView(datas);
                onLoad();
                updateSelectedSetView();
            }
        });
    }

    /**
     * Ends the pull-refresh and load-more indicators, stamps the refresh time and closes the
     * loading dialog.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
        closeLoadingDialog();
    }
}
