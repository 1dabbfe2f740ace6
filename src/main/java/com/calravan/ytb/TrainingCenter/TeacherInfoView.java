/*
 * Full-screen panel for one lecturer: a header with the lecturer's details sits above a paged list
 * of that lecturer's series. show() stores the lecturer id and data type, then getTeacherInfo
 * requests the profile. Only a successful Map result fills the header and calls getTeacherSerise,
 * which loads ten series per page into the shared datas list that the adapter renders. Pulling up
 * at the list end calls getTeacherSerise(true) for the next page. The progress bar stays visible
 * from the profile request until the series request completes or the profile request fails, and
 * close taps go to the ViewOnClick listener.
 */
package com.calravan.ytb.TrainingCenter;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TeacherInfoView extends LinearLayout implements View.OnClickListener {
    private TeacherInfoHeaderView teacherInfoHeaderView;
    private CommonObjectAdapter adapter;
    private XListView listView;
    /**
     * Backing list shared by the adapter and the paging code; its size is what getTeacherSerise
     * uses to work out the next page index.
     */
    private List datas = new ArrayList();
    private String lecturerId;
    /**
     * Passed unchanged to the series request; show(String) sets it to "0".
     */
    private String dataType;
    private ProgressBar progressBar;

    public TeacherInfoView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public TeacherInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public TeacherInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public void show(String lecturerId) {
        this.lecturerId = lecturerId;
        this.dataType = "0";
        getTeacherInfo();
    }

    public void show(String lecturerId, String dataType) {
        this.lecturerId = lecturerId;
        this.dataType = dataType;
        getTeacherInfo();
    }

    /**
     * Builds the adapter once and returns the same instance afterwards, so getTeacherSerise can
     * call adapter.updateListView on the adapter that initView attached to the list.
     */
    private CommonObjectAdapter getAdapter() {
        if (adapter != null) {
            return adapter;
        }
        adapter = new CommonObjectAdapter(datas);
        adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(List<Object> datas, final int position, View convertView, ViewGroup parent) {
                class ViewHolder {
                    LinearLayout content;
                    SeriesItem3 seriesItemView;
                }
                ViewHolder holder = null;
                // A recycled row already holds a SeriesItem3, so it is taken back from the tag
                // instead of being inflated again.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.view_clean, null);
                    holder.content = (LinearLayout) convertView.findViewById(R.id.content_ll);
                    holder.seriesItemView = new SeriesItem3(context);
                    holder.content.addView(holder.seriesItemView);
                    // The holder is stored under a resource-id key, which leaves the view's plain
                    // tag free.
                    convertView.setTag(R.id.video_series_adapter, holder);
                } else {
                    holder = (ViewHolder) convertView.getTag(R.id.video_series_adapter);
                }
                // Rows read the outer datas list, not the callback's datas argument; each entry
                // must be a JSONObject or the cast throws.
                JSONObject info = (JSONObject) TeacherInfoView.this.datas.get(position);
                holder.seriesItemView.showData(info);
                return convertView;
            }

            @Override
            public void updateListoneView(View view, int position) {

            }
        });

        return adapter;
    }

    private void getTeacherInfo() {
        // Shown here and hidden on every callback path below, so a failed profile request does not
        // leave it spinning.
        progressBar.setVisibility(VISIBLE);
        InterFace.getTeacherInfo(lecturerId, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base baseM, Exception e) {
                // A non-success code, a null result or a non-Map result stops here, and the header
                // and list keep whatever they showed before.
                if (!BaseInterFace.SUCCESS.equals(baseM.getCode()) || baseM.getResult() == null || !(baseM.getResult() instanceof Map)) {
                    progressBar.setVisibility(GONE);
                    return;
                }
                Map info = (Map) baseM.getResult();
                teacherInfoHeaderView.showInfo(info);
                // The series list loads only after the profile succeeds, and always as a fresh
                // first page.
                getTeacherSerise(false);
            }
        });
    }

    /**
     * isLoadMore false restarts from page 0 by clearing datas; true asks for the next page.
     */
    private void getTeacherSerise(boolean isLoadMore) {
        if (!isLoadMore) {
            datas.clear();
        }
        // Page index is datas.size() / 10 with ten rows per page: with 20 rows loaded this asks
        // for page 2, and right after the clear it asks for page 0.
        InterFace.getTeacherSerise(lecturerId, dataType, datas.size() / 10, 10, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base baseM, Exception e) {
                if (BaseInterFace.SUCCESS.equals(baseM.getCode()) && baseM.getResult() != null && baseM.getResult() instanceof List) {
                    datas.addAll((List) baseM.getResult());
                    // Load-more stays on while fewer rows are held than the server's count: with a
                    // count of 23, 20 rows enables it and 23 rows disables it.
                    listView.setPullLoadEnable(datas.size() < baseM.getCount());
                }
                // Runs on failure too, so the list redraws and the spinner hides whatever the
                // outcome.
                adapter.updateListView(datas);
                progressBar.setVisibility(GONE);
            }
        });
    }

    protected void initView() {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_teacher_info, this);
        // Consumes every touch so taps do not reach views behind this panel.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        findViewById(R.id.close_tv).setOnClickListener(this);
        findViewById(R.id.close_iv).setOnClickListener(this);
        teacherInfoHeaderView = new TeacherInfoHeaderView(getContext());

        progressBar = (ProgressBar) findViewById(R.id.progess_bar);
        progressBar.setVisibility(GONE);

        listView = (XListView) findViewById(R.id.list_view);
        listView.setAdapter(getAdapter());
        listView.addHeaderView(teacherInfoHeaderView);
        // Pull-to-refresh stays off, and load-more starts off until getTeacherSerise learns the
        // total count.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        // Only load-more does anything; onRefresh is empty because refresh is disabled above.
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                getTeacherSerise(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both close controls lead to the same callback, and nothing happens if no listener has
        // been set.
        if (R.id.close_iv == v.getId() || R.id.close_tv == v.getId()) {
            if (viewOnClick != null) viewOnClick.closeOnClick();
        }
    }

    public ViewOnClick getViewOnClick() {
        return viewOnClick;
    }

    public void setViewOnClick(ViewOnClick viewOnClick) {
        this.viewOnClick = viewOnClick;
    }

    private ViewOnClick viewOnClick;

    /**
     * Host callbacks; closeOnClick fires from the close controls.
     */
    public interface ViewOnClick {
        void selectSerise(Map info);

        void closeOnClick();
    }

    /**
     * Set by each constructor; the adapter casts it to Activity to get a layout inflater, so this
     * view needs an Activity context.
     */
    private final Context context;
}
