/*
 * Two-pane course browser: the left list shows categories fetched for the current level, and the
 * right list shows paged courses for the selected category. onCreate wires the views and calls
 * getClassList, which resets both arrays, fetches categories for grade, prepends an "all" entry
 * with an empty id, and then calls selectedSpecialty(""), which leads to getCoursesList(false).
 * Changing the sort title sets grade and restarts that chain, while pull-to-refresh and load-more
 * call getCoursesList directly. classArray, videoArray, selectedClassId and grade are shared by
 * the adapters, the listeners and the request callbacks.
 */
package com.calravan.ytb.assistant;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.TrainingCenter.AllCourseView;
import com.calravan.ytb.TrainingCenter.VideoItemView6;
import com.calravan.ytb.activity.SeriesCourseListA;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.BaseAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFace3;
import com.calravan.ytb.search.SearchA;
import com.calravan.ytb.util.MyLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssistanCourseA extends BaseActivity implements View.OnClickListener {

    /**
     * Both adapters are created lazily by their getters; onCreate calls both getters before
     * selectedSpecialty can use the classAdapter field directly.
     */
    private BaseAdapter classAdapter;
    private BaseAdapter videoAdapter;
    private AllCourseView allCourseView;

    /**
     * Adapters bind rows by index straight from these arrays, so each change must be followed by
     * updateListView or notifyDataSetChanged.
     */
    private final JSONArray classArray = new JSONArray();
    private final JSONArray videoArray = new JSONArray();

    /**
     * Empty string stands for the "all" category, matching the id given to the entry that
     * getClassList prepends.
     */
    private String selectedClassId = "";

    /**
     * 1 for the 初级 title and 2 for 高级; it is sent with both the category and the course requests.
     */
    private int grade = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The local params is declared further down and its scope starts there, so params on this
        // line resolves to a member visible from BaseActivity.
        addContentView(initNavBar(R.layout.a_all_course), params);
        String level = getIntent().getStringExtra("level");
        // Three dp in pixels; at density 2 this is 6 px, so the button below gets 30 px side
        // margins and 18 px vertical margins.
        int padding = (int) (3 * Config.DENSITY);
        findViewById(R.id.back_btn).setOnClickListener(this);

        findViewById(R.id.search_text_view).setOnClickListener(this);

        // Footer for the left list: a centered green rounded label that opens WebViewA on a fixed
        // page when the row is tapped.
        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setGravity(Gravity.CENTER);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AssistanCourseA.this, WebViewA.class);
                intent.putExtra("url", "http://api.example/zhuli/list.html");
                goActivity(intent);
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) (26 * Config.DENSITY));
        params.setMargins(5 * padding, 3 * padding, 5 * padding, 3 * padding);
        TextView textView = new TextView(this);
        textView.setLayoutParams(params);
        textView.setText("开始考试");
        textView.setTextSize(13);
        textView.setGravity(Gravity.CENTER);

        textView.setPadding(2 * padding, padding, 2 * padding, padding);
        textView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.round_13_green_bg, null));
        textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
        relativeLayout.addView(textView);

        allCourseView = (AllCourseView) findViewById(R.id.all_course_view);
        // 学科
        allCourseView.getLeftLstView().setAdapter(getClassAdapter());
        allCourseView.getLeftLstView().addFooterView(relativeLayout);
        allCourseView.getRightListView().setAdapter(getVideoAdapter());
        allCourseView.getAdRunView().setVisibility(View.GONE);
        // Called while the view is hidden and selectedClassId is still empty.
        allCourseView.getAdRunView().showData("43", selectedClassId);
        allCourseView.setSortTitles(new String[]{"初级", "高级"});
        allCourseView.selectSortTitle(level);
        // An unknown title leaves grade unchanged but still reloads the categories.
        allCourseView.setSelectSortListener(new AllCourseView.SelectSortListener() {
            @Override
            public void selectSort(String title) {
                if ("初级".equals(title)) {
                    grade = 1;
                } else if ("高级".equals(title)) {
                    grade = 2;
                }
                MyLog.i(tag, "selectSort:" + title);
                getClassList();
            }
        });
        allCourseView.getLeftLstView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The row id is used as an index into classArray, so this relies on the adapter's
                // item ids equalling row indices; the footer row has its own click listener.
                selectedSpecialty(classArray.getJSONObject((int) id).getString("class_id"));
            }
        });
        // Refresh clears the courses and requests page 0, while load-more keeps them and appends
        // the next page.
        allCourseView.getRightListView().setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getCoursesList(false);
            }

            @Override
            public void onLoadMore() {
                getCoursesList(true);
            }
        });
        allCourseView.getRightListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(AssistanCourseA.this, SeriesCourseListA.class);
                // The next screen gets the tapped course's class_id, not the selected category id.
                intent.putExtra("classId", videoArray.getJSONObject((int) id).getString("class_id"));
                startActivity(intent);
            }
        });
        // First load, using the default grade of 1 unless the sort listener changed it.
        getClassList();
    }

    /**
     * Rows are bound from videoArray at the given index, not from itemArray, and a recycled view
     * is filled only when it is a VideoItemView6.
     */
    public BaseAdapter getVideoAdapter() {
        if (videoAdapter == null) {
            videoAdapter = new BaseAdapter(null);
            videoAdapter.setAdapterCallBack(new BaseAdapter.AdapterCallBack() {

                @Override
                public View getItemView(List<?> itemArray, int index,
                                        View convertView, ViewGroup parent) {
                    if (convertView == null) {
                        convertView = new VideoItemView6(AssistanCourseA.this);
                    }
                    if (convertView instanceof VideoItemView6) {
                        ((VideoItemView6) convertView).showData(videoArray.getJSONObject(index));
                    }
                    return convertView;
                }
            });
        }
        return videoAdapter;
    }

    /**
     * Category rows are built in code once and then restyled on every bind, because a recycled
     * view may carry the previous row's highlight.
     */
    public BaseAdapter getClassAdapter() {
        if (classAdapter == null) {
            classAdapter = new BaseAdapter(null);
            classAdapter.setAdapterCallBack(new BaseAdapter.AdapterCallBack() {

                @Override
                public View getItemView(List<?> itemArray, int index,
                                        View convertView, ViewGroup parent) {
                    TextView tView;
                    if (convertView == null) {
                        tView = new TextView(AssistanCourseA.this);
                        tView.setMinHeight((int) (50 * Config.DENSITY));
                        tView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                        tView.setGravity(Gravity.CENTER);
                        tView.setPadding((int) (5 * Config.DENSITY), (int) (8 * Config.DENSITY), (int) (5 * Config.DENSITY),
                                (int) (8 * Config.DENSITY));
                        tView.setTextSize(14);
                        convertView = tView;
                    }
                    MyLog.i(tag, "classAdapter position:" + index);
                    tView = (TextView) convertView;
                    JSONObject classModel = classArray.getJSONObject(index);
                    // After a fresh load selectedClassId is empty, so the prepended "all" row is
                    // the one highlighted.
                    if (selectedClassId.equals(classModel.getString("class_id"))) {
                        tView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                        tView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
                        tView.setTextSize(16);
                        // setTextAppearance with a resource id exists only from API 23, so older
                        // devices keep just the color and size set above.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            tView.setTextAppearance(R.style.TextStyleHighlight);
                        }
                    } else {
                        tView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.page_back, null));
                        tView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text5, null));
                        tView.setTextSize(14);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            tView.setTextAppearance(R.style.TextStyleNormal);
                        }
                    }
                    tView.setText(classModel.getString("class_name"));

                    return convertView;
                }
            });
        }
        return classAdapter;
    }

    /**
     * The request is skipped only when the id is unchanged and courses are already shown; with an
     * empty list, tapping the same category retries the load.
     */
    public void selectedSpecialty(String newId) {
        if (newId.equals(selectedClassId) && videoArray.size() > 0) {
            return;
        }
        selectedClassId = newId;
        // Redraws the left list so the highlight moves to the new selection before the courses
        // arrive.
        classAdapter.notifyDataSetChanged();
        getCoursesList(false);
    }

    @Override
    public void onClick(View v) {
        // Back ends the screen through finishAnim, and the search bar opens SearchA.
        switch (v.getId()) {
            case R.id.back_btn:
                finishAnim();
                break;
            case R.id.search_text_view:
                goActivity(SearchA.class);
                break;

        }
    }

    /**
     * 获取二级分类列表
     */
    public void getClassList() {
        // Both lists are emptied before the request, so old data never shows under a new grade; on
        // failure they stay empty.
        selectedClassId = "";
        classArray.clear();
        getClassAdapter().updateListView(classArray);
        videoArray.clear();
        getVideoAdapter().updateListView(videoArray);
        InterFace3.getAssistantClassList(grade, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception error) {
                // The callback reads base before error, so it expects base to be non-null even
                // when the request fails.
                if (BaseInterFace.SUCCESS.equals(base.getCode())
                        && base.getResult() != null && base.getResult() instanceof List<?>) {
                    Map<String, Object> allData = new HashMap<String, Object>();
                    allData.put("class_name", "全部");
                    allData.put("class_id", "");
                    // The synthetic "全部" entry with an empty class_id goes at index 0, ahead of
                    // the server's categories.
                    classArray.add(0, allData);
                    classArray.addAll((List<?>) base.getResult());
                    MyLog.i(tag, "getAssistantClassList:" + classArray);
                    getClassAdapter().updateListView(classArray);
                    // videoArray was cleared above, so this always passes the guard in
                    // selectedSpecialty and loads the "all" courses.
                    selectedSpecialty("");
                }
            }
        });
    }

    /**
     * The page index is derived from the rows already held with a page size of 10; for example, 20
     * rows request page 2, and so do 23 rows after integer division.
     */
    private void getCoursesList(boolean isPush) {
        // A refresh clears the list first, so the size below becomes 0 and page 0 is requested.
        if (!isPush) {
            videoArray.clear();
        }
        InterFace3.getAssistantCoursesList(selectedClassId, grade, videoArray.size() / 10, 10, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception error) {
                if (InterFace.SUCCESS.equals(base.getCode())
                        && base.getResult() != null && base.getResult() instanceof List<?>) {
                    List<?> list = (List<?>) base.getResult();
                    videoArray.addAll(list);
                    // A short page means the end is reached; for example, 7 results turn load-more
                    // off, while a full 10 keep it on.
                    allCourseView.getRightListView().setPullLoadEnable(list.size() >= 10);
                }
                // Both calls run whether or not the request succeeded, so the refresh indicator
                // always stops and the adapter sees the current array.
                allCourseView.getRightListView().stopRefresh();
                getVideoAdapter().updateListView(videoArray);
            }
        });
    }

    /**
     * onResume and onPause only delegate to BaseActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
