/*
 * Shows a paged list of examination courses for one class inside a panel with a title and close
 * controls. showCourseList sets the class and starts a fresh load; getCourseList fetches pages of
 * 10 through InterFace.getExaminationList2 and appends them to datas, which the
 * CommonObjectAdapter renders as ExaminationItemView rows. Load-more turns on only while fewer
 * rows are held than the server reports. A row tap passes that row's map to SelectVideoOnClick,
 * and both close controls call ViewOnClick.
 */
package com.calravan.ytb.TrainingCenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ExaminationListView extends LinearLayout implements View.OnClickListener {
    private final Context context;
    /**
     * defStyleAttr is not passed on; this constructor behaves like the two-argument one.
     */
    public ExaminationListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.context = context;
        initView();
    }


    public ExaminationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ExaminationListView(Context context) {
        super(context);
        this.context = context;
        initView();
    }
    private TextView viewTitle;
    private XListView listView;
    private ProgressBar progressBar;
    private String roomId,classId;
    /**
     * Shows the spinner and clears the list before loading, so rows from a previous class do not
     * stay visible.
     */
    public void showCourseList(String classNo,String className) {
        this.classId = classNo;
        this.roomId = null;
        progressBar.setVisibility(View.VISIBLE);
        viewTitle.setText(className);
        getCourseList(false);
    }
    /**
     * The one list shared by the adapter and getCourseList; rows are appended in place and cleared
     * only on a fresh load.
     */
    private final List datas = new ArrayList();             // 数据源
    private CommonObjectAdapter adapter;
    /**
     * Built lazily once; initView calls it before any request, so the adapter field is set by the
     * time a response arrives.
     */
    private CommonObjectAdapter getAdapter() {
        if (adapter != null) {
            return adapter;
        }
        adapter = new CommonObjectAdapter(datas);
        adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @SuppressWarnings("unchecked")
            @Override
            public View getItemView(final List list, final int position, View convertView, final ViewGroup parent) {
                ViewHolder viewholder = null;
                if (convertView == null) {
                    viewholder = new ViewHolder();
                    // Casts the context to Activity, so this view must be created with an Activity
                    // context.
                    convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.view_clean, null);
                    viewholder.content = (LinearLayout) convertView.findViewById(R.id.content_ll);
                    viewholder.itemView = new ExaminationItemView(context);
                    viewholder.content.addView(viewholder.itemView);
                    convertView.setTag(viewholder);
                } else {
                    viewholder = (ViewHolder) convertView.getTag();
                }
                // Reads from datas instead of the list argument; both refer to the rows the
                // adapter was last given.
                Map map = (Map) datas.get(position);
                MyLog.i("videoListView","map: "+map);
                viewholder.itemView.showData(map);
                // Set after showData, this replaces the listener showData installs, so a tap here
                // goes to selectVideoOnClick and does not open EDetailA.
                viewholder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectVideoOnClick!=null)
                            selectVideoOnClick.selectVideo(map);
                    }
                });
                return convertView;
            }

            @SuppressLint("InflateParams")
            @Override
            public void updateListoneView(View convertView, int position) {

            }

            class ViewHolder {
                private LinearLayout content;
                private ExaminationItemView itemView;
            }
        });

        return adapter;
    }

    public void getCourseList(final boolean isLoaded){
        // A fresh load (false) empties datas first; load-more (true) keeps it so the next page is
        // appended.
        if (!isLoaded)
            datas.clear();
        // The page index is the number of rows held divided by the page size of 10: with 0 rows
        // page 0 is requested, and with 20 rows page 2.
        InterFace.getExaminationList2(classId,"","","","",
                datas.size()/10,10,new QFHttpInterface.RequestDataCallBack() {
                    @Override
                    public void completeback(Base base, Exception exception) {
                        // On a non-success code nothing is appended, but the refresh state,
                        // spinner and adapter are still reset below.
                        if(InterFace.SUCCESS.equals(base.getCode())){
                            if (base.getResult()!=null && base.getResult() instanceof List)
                                datas.addAll((Collection)base.getResult());
                        }
                        // Example: 10 rows held with a count of 25 keeps load-more on; once 30
                        // rows are held against 25 it turns off.
                        listView.setPullLoadEnable(datas.size()<base.getCount());
                        onLoad();
                        progressBar.setVisibility(View.GONE);
                        adapter.updateListView(datas);
                    }
                });
    }


    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
    }

    protected void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_video_list, this);
        // Returning true consumes every touch on the panel, so views behind it get none.
        setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        findViewById(R.id.close_tv).setOnClickListener(this);
        findViewById(R.id.close_iv).setOnClickListener(this);
        viewTitle=findViewById(R.id.title);
        progressBar=findViewById(R.id.progess_bar);
        progressBar.setVisibility(View.GONE);
        listView=findViewById(R.id.list_view);
        listView.setAdapter(getAdapter());
        // Pull-to-refresh stays off; load-more stays off until the first response shows there are
        // more rows.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            public void onRefresh() {
                getCourseList(false);
            }

            public void onLoadMore() {
                getCourseList(true);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Both the icon and the text close control lead to the same callback.
        if (R.id.close_iv == v.getId() || R.id.close_tv == v.getId()) {
            if (viewOnClick != null)
                viewOnClick.closeOnClick();
        }
    }

    public TextView getViewTitle() {
        return viewTitle;
    }

    public void setViewTitle(TextView viewTitle) {
        this.viewTitle = viewTitle;
    }

    //--------------------监听回调----------------

    public ViewOnClick getViewOnClick() {
        return viewOnClick;
    }
    public void setViewOnClick(ViewOnClick viewOnClick) {
        this.viewOnClick = viewOnClick;
    }
    private ViewOnClick viewOnClick;

    public interface ViewOnClick {
        void closeOnClick();
    }

    public SelectVideoOnClick getSelectVideoOnClick() {
        return selectVideoOnClick;
    }
    public void setSelectVideoOnClick(SelectVideoOnClick selectVideoOnClick) {
        this.selectVideoOnClick = selectVideoOnClick;
    }

    private SelectVideoOnClick selectVideoOnClick;
    public interface SelectVideoOnClick {
        void selectVideo(Map info);
    }
}
