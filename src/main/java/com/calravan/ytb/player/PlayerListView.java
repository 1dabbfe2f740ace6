/*
 * ListView that shows a course's videos under a header title and highlights the row whose videoNo
 * matches the current one. showData swaps in the course_list array and the title, and the lazily
 * built BaseAdapter renders each entry as a numbered single-line TextView. Tapping a row hands
 * that entry's JSON object to the CourseOnClickListener.
 */
package com.calravan.ytb.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.util.MyLog;

import java.util.List;

public class PlayerListView extends ListView {
    /**************************** data ***************************************/
    private JSONArray videoList;
    /**
     * Created on the first getAdapter call; the constructors reach it through initView.
     */
    private BaseAdapter adapter;
    //选择课程接口
    private PlayerInterface.CourseOnClickListener courseOnClickListener;
    private TextView headerTitleTV;
    /**
     * Compared against each row's videoNo during binding to pick the highlight colour.
     */
    private String videoNo;

    /**************************** function ***************************************/
    public void showData(JSONObject courseDetail, String videoNo) {
        // Stored before the adapter refresh so the rows are bound with the new highlight.
        this.videoNo = videoNo;
        videoList = courseDetail.getJSONArray("course_list");
        setVisibility(VISIBLE);
        headerTitleTV.setText(courseDetail.getString("course_list_name"));
        adapter.updateListView(videoList);
    }

    /**
     * Returns the inner BaseAdapter rather than the header-wrapping adapter that ListView would
     * otherwise report.
     */
    @Override
    public BaseAdapter getAdapter() {
        if (adapter == null) {
            adapter = new BaseAdapter(null);
            adapter.setAdapterCallBack(new BaseAdapter.AdapterCallBack() {
                @Override
                public View getItemView(List<?> arrays, int position, View view, ViewGroup parent) {
                    // Styling is applied only when a new TextView is made; recycled rows keep it.
                    if (view == null) {
                        TextView textView = new TextView(getContext());
                        view = textView;
                        ((TextView) view).setPadding(Config.dp(10), Config.dp(5), Config.dp(10), Config.dp(5));
                        ((TextView) view).setTextSize(11);
                        ((TextView) view).setLines(1);
                        ((TextView) view).setEllipsize(TextUtils.TruncateAt.END);
                        ((TextView) view).setTextColor(Color.WHITE);
                    }
                    if (view instanceof TextView) {
                        JSONObject jsonObject = (JSONObject) arrays.get(position);
                        TextView titleView = (TextView) view;
                        // Rows read like 1、name, numbered from the list position plus one.
                        titleView.setText((position + 1) + "、" + jsonObject.get("videoName"));
                        // The colour is set in both branches because a recycled row may still
                        // carry the highlight from another position.
                        if (jsonObject.getString("videoNo").equals(videoNo)) {
                            titleView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
                        } else {
                            titleView.setTextColor(Color.WHITE);
                        }
                    }
                    return view;
                }
            });
        }
        return adapter;
    }

    /*************************** view **************************************/
    public PlayerListView(Context context) {
        super(context);
        initView();
    }

    public PlayerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PlayerListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        headerTitleTV = new TextView(getContext());
        headerTitleTV.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        headerTitleTV.setPadding(Config.dp(10), Config.dp(10), Config.dp(10), Config.dp(10));
        headerTitleTV.setTextSize(14);
        // setTextAppearance(int) exists only from API 23, so older devices get no bold style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            headerTitleTV.setTextAppearance(R.style.TextStylebold);
        }
        // Set after the text appearance so the style cannot override the white colour.
        headerTitleTV.setTextColor(Color.WHITE);
        // Added before setAdapter, which older ListView versions require for header views.
        addHeaderView(headerTitleTV);
        setAdapter(getAdapter());
        setDivider(null);
        setDividerHeight(0);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyLog.i("selectCourse", "courseOnClickListener:" + courseOnClickListener);
                // the header row reports an id of -1
                if (courseOnClickListener != null && id >= 0) {
                    // The row id is used directly as an index into videoList, which showData must
                    // have filled.
                    JSONObject jsonObject = (JSONObject) videoList.get((int) id);
                    courseOnClickListener.selectCourse(jsonObject);
                }
            }
        });
    }

    public void setCourseOnClickListener(PlayerInterface.CourseOnClickListener courseOnClickListener) {
        this.courseOnClickListener = courseOnClickListener;
    }
}
