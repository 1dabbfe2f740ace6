/*
 * Drives an AllCourseView: the left list holds specialties fetched once with a 全部 entry put first,
 * the right list holds series courses for the selected specialty and sort, ten per page. Picking a
 * specialty or sort, or pulling to refresh, clears the courses and fetches page 0, while load-more
 * fetches the next page based on how many courses are already held. selectedSpecialtyId and
 * orderByType are the filter state read by both adapters and both requests, and seriesRequestId
 * lets only the newest course request change the list.
 */
package com.calravan.ytb.TrainingCenter;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.BaseAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全部课程: specialties on the left ("全部" first), their series courses on the right, sorted
 * 最热/最新. Extras: "title", and "specialtyId" to start on that specialty.
 */
public class AllCourseA extends BaseActivity {

    private AllCourseView allCourseView;
    private BaseAdapter specialtyAdapter;
    private BaseAdapter seriesAdapter;
    /**
     * Both arrays back their adapters through updateListView and are changed in place.
     */
    private final JSONArray specialtyArray = new JSONArray();
    private final JSONArray seriesArray = new JSONArray();

    /**
     * An empty string stands for 全部, matching the id given to the entry added first.
     */
    private String selectedSpecialtyId;//选择的专业领域
    private String orderByType = "1";//1:最热;2:最新;
    /**
     * Raised on every course request; a response carrying an older number is dropped, so a slow
     * reply for an earlier filter cannot append to the current one.
     */
    private int seriesRequestId;//最近一次课程请求序号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initNavBar(R.layout.a_all_courses), params);
        String title = getIntent().getStringExtra("title");
        getTitleTV().setText(title == null ? "全部课程" : title);
        String specialtyId = getIntent().getStringExtra("specialtyId");
        // With no extra the id is empty, so 全部 starts selected.
        selectedSpecialtyId = specialtyId == null ? "" : specialtyId;

        allCourseView = (AllCourseView) findViewById(R.id.all_course_view);
        allCourseView.getLeftLstView().setAdapter(getSpecialtyAdapter());
        allCourseView.getRightListView().setAdapter(getSeriesAdapter());
        // The ad wheel is shown once with the starting specialty and is not reloaded when another
        // specialty is picked.
        allCourseView.getAdRunView().showData("42", selectedSpecialtyId);
        allCourseView.setSortTitles(new String[]{"最热", "最新"});
        allCourseView.setSelectSortListener(new AllCourseView.SelectSortListener() {
            @Override
            public void selectSort(String sort) {
                // Any title other than 最新 maps to 1, 最热.
                orderByType = "最新".equals(sort) ? "2" : "1";
                getSeriesList(false);
            }
        });
        allCourseView.getLeftLstView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String specialtyId = specialtyArray.getJSONObject(position).getString("specialty_id");
                // Tapping the specialty already selected does nothing, so no duplicate reload
                // starts.
                if (specialtyId.equals(selectedSpecialtyId))
                    return;
                selectedSpecialtyId = specialtyId;
                // Redraws the left list so the highlight moves to the new selection.
                specialtyAdapter.notifyDataSetChanged();
                getSeriesList(false);
            }
        });
        allCourseView.getRightListView().setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getSeriesList(false);
            }

            @Override
            public void onLoadMore() {
                getSeriesList(true);
            }
        });
        getSpecialty();
        // Runs alongside getSpecialty, so courses for the starting specialty load without waiting
        // for the left list.
        getSeriesList(false);
    }

    //左边专业领域
    private BaseAdapter getSpecialtyAdapter() {
        if (specialtyAdapter == null) {
            specialtyAdapter = new BaseAdapter(null);
            specialtyAdapter.setAdapterCallBack(new BaseAdapter.AdapterCallBack() {
                @Override
                public View getItemView(List<?> list, int position, View convertView, ViewGroup parent) {
                    if (convertView == null) {
                        convertView = new TextView(AllCourseA.this);
                        ((TextView) convertView).setMinHeight((int) (50 * Config.DENSITY));
                        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                        ((TextView) convertView).setGravity(Gravity.CENTER);
                    }
                    TextView textView = (TextView) convertView;
                    JSONObject jsonObject = specialtyArray.getJSONObject(position);
                    // The selected row gets a white background and blue text; the others use
                    // page_back and text5.
                    boolean selected = selectedSpecialtyId.equals(jsonObject.getString("specialty_id"));
                    textView.setBackgroundColor(ResourcesCompat.getColor(getResources(), selected ? R.color.white : R.color.page_back, null));
                    textView.setTextColor(ResourcesCompat.getColor(getResources(), selected ? R.color.head_back_blue : R.color.text5, null));
                    textView.setText(jsonObject.getString("specialty_name"));
                    return convertView;
                }
            });
        }
        return specialtyAdapter;
    }

    //右边课程列表
    private BaseAdapter getSeriesAdapter() {
        if (seriesAdapter == null) {
            seriesAdapter = new BaseAdapter(null);
            seriesAdapter.setAdapterCallBack(new BaseAdapter.AdapterCallBack() {
                @Override
                public View getItemView(List<?> list, int position, View convertView, ViewGroup parent) {
                    if (convertView == null) {
                        convertView = new SeriesItem2(AllCourseA.this);
                    }
                    ((SeriesItem2) convertView).showData(seriesArray.getJSONObject(position));
                    return convertView;
                }
            });
        }
        return seriesAdapter;
    }

    /**
     * 专业领域
     */
    private void getSpecialty() {
        InterFace.getSpecialty(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                // Only a successful list result rebuilds the left list; otherwise it keeps what it
                // showed before.
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() instanceof List) {
                    specialtyArray.clear();
                    Map<String, Object> allObj = new HashMap<>();
                    allObj.put("specialty_name", "全部");
                    allObj.put("specialty_id", "");
                    specialtyArray.add(allObj);//默认添加"全部"选项
                    // The 全部 entry always sits at position 0, so tapping it selects the empty id.
                    specialtyArray.addAll((List<Map<String, Object>>) base.getResult());
                    getSpecialtyAdapter().updateListView(specialtyArray);
                }
            }
        });
    }

    /**
     * 系列课程列表, ten a page; more appends the next page.
     */
    private void getSeriesList(boolean more) {
        // A fresh query empties the courses before the request, so the page index below becomes 0.
        if (!more)
            seriesArray.clear();
        final int requestId = ++seriesRequestId;
        // The page index is the number of courses held divided by ten: with 20 loaded, load-more
        // asks for page 2.
        InterFace.getSpecialtySeries(selectedSpecialtyId, "0", seriesArray.size() / 10, 10, orderByType, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                // A stale response also leaves the spinners and the adapter untouched.
                if (requestId != seriesRequestId)
                    return;
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() instanceof List) {
                    List<Map<String, Object>> listResult = (List<Map<String, Object>>) base.getResult();
                    seriesArray.addAll(listResult);
                    // A full page of ten keeps load-more on, a shorter page turns it off, and a
                    // failed request leaves it as it was.
                    allCourseView.getRightListView().setPullLoadEnable(listResult.size() >= 10);
                }
                // Both spinners stop whichever kind of request this was.
                allCourseView.getRightListView().stopRefresh();
                allCourseView.getRightListView().stopLoadMore();
                getSeriesAdapter().updateListView(seriesArray);
            }
        });
    }
}
