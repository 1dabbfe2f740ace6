/*
 * Shows a scrollable, paged list of videos in one of two modes: the videos of a class, or the
 * videos recommended for a given video number. A show method records which key is active, clears
 * the other, sets the title and starts a fresh load. Each load appends its results to one list
 * that the adapter also reads, then updates the footer state and refreshes the adapter. Reaching
 * the end of the list calls the same loader again with isLoadMore true, picked by whichever key is
 * set. A generation counter drops replies from loads that a newer fresh load has superseded. Row
 * taps and close taps go to the two listener interfaces.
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
import android.widget.TextView;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class VideoListView extends LinearLayout implements View.OnClickListener {
    private final Context context;
    /**
     * After a show call, only one of classId and videoNo is non-null, and onLoadMore tests classId
     * first.
     */
    private String classId;
    private String videoNo;
    private XListView listView;
    private CommonObjectAdapter adapter;
    private ProgressBar progressBar;
    /**
     * The adapter holds this same list. Each fresh load clears it and each reply appends to it, so
     * its size also sets the next page argument and the load-more check.
     */
    private final List datas = new ArrayList();
    /**
     * Bumped on every fresh load so that responses from an earlier load are ignored.
     */
    private int loadGeneration;
    private TextView viewTitle;
    private ViewOnClick viewOnClick;
    private SelectVideoOnClick selectVideoOnClick;

    public VideoListView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public VideoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public VideoListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Switches to class mode. Clearing videoNo makes paging follow this class, and the fresh load
     * empties the list before it requests the first block.
     */
    public void showVideoCourseList(final String classId, String title) {
        this.classId = classId;
        videoNo = null;
        progressBar.setVisibility(View.VISIBLE);
        viewTitle.setText(title);
        getVideoCourseList(false);
    }

    /**
     * Switches to recommendation mode for the given video. Clearing classId makes onLoadMore call
     * the recommendation loader.
     */
    public void showRecomendVideoList(final String videoNo) {
        this.videoNo = videoNo;
        classId = null;
        progressBar.setVisibility(View.VISIBLE);
        viewTitle.setText("推荐课程");
        getRecomendVideoList(false);
    }

    /**
     * Creates the adapter once over datas and returns the same instance after that. initView calls
     * this, so the adapter field is set before any load reply uses it.
     */
    private CommonObjectAdapter getAdapter() {
        if (adapter != null) {
            return adapter;
        }
        adapter = new CommonObjectAdapter(datas);
        adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {

            @Override
            public void updateListoneView(View item, int position) {

            }

            @Override
            public View getItemView(List<Object> list, int position, View convertView, final ViewGroup parent) {
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    // The view's Context must be an Activity. Any other Context throws
                    // ClassCastException here.
                    convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.view_clean, null);
                    holder.content = (LinearLayout) convertView.findViewById(R.id.content_ll);
                    // Each new row holds one VideoItemView inside the content container. The
                    // holder keeps it, so a recycled row only rebinds its data.
                    holder.videoItemView = new VideoItemView(context);
                    holder.content.addView(holder.videoItemView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                final Map map = (Map) datas.get(position);
                MyLog.i("videoListView", "map: " + map);
                holder.videoItemView.showData4(map);
                // The listener is replaced on every bind, so a recycled row reports the map of its
                // current position and not the one it first showed.
                holder.videoItemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectVideoOnClick != null) {
                            selectVideoOnClick.selectVideo(map);
                        }
                    }
                });
                return convertView;
            }

            class ViewHolder {
                LinearLayout content;
                VideoItemView videoItemView;
            }
        });

        return adapter;
    }

    /**
     * Requests a block of 10 recommended videos. A fresh load clears datas and bumps the
     * generation; a load-more keeps both. The first argument is datas.size() / 10, which is 2 once
     * 20 items are held.
     */
    public void getRecomendVideoList(final boolean isLoadMore) {
        if (!isLoadMore) {
            datas.clear();
            loadGeneration++;
        }
        final int generation = loadGeneration;
        InterFace.getRecomendVideoList(datas.size() / 10, 10, videoNo, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                // A fresh load started after this request has changed loadGeneration, so this
                // stale reply is dropped before it can append to the new list.
                if (generation != loadGeneration) {
                    return;
                }
                MyLog.i("getVideoCourseList", "getResult" + base.getResult());
                // Results are appended only for a success code with a List result. In any other
                // case the list stays as it is, but the footer, spinner and adapter are still
                // updated.
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && null != base.getResult() && base.getResult() instanceof List) {
                    datas.addAll((Collection) base.getResult());
                }
                // Load-more stays on while the server's total is larger than what is held. With a
                // total of 25, holding 20 enables it and holding 25 disables it.
                listView.setPullLoadEnable(base.getCount() > datas.size());
                progressBar.setVisibility(View.GONE);
                onLoad();
                adapter.updateListView(datas);
            }
        });
    }

    /**
     * Uses the same paging and generation scheme as getRecomendVideoList, but filters by classId
     * and passes empty strings for the other filter arguments.
     */
    public void getVideoCourseList(final boolean isLoadMore) {
        if (!isLoadMore) {
            datas.clear();
            loadGeneration++;
        }
        final int generation = loadGeneration;
        InterFace.getVideoList(datas.size() / 10, 10, "", "", classId, "", "", new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (generation != loadGeneration) {
                    return;
                }
                MyLog.i("getVideoCourseList", "getResult" + base.getResult());
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && null != base.getResult() && base.getResult() instanceof List) {
                    datas.addAll((Collection) base.getResult());
                }
                listView.setPullLoadEnable(base.getCount() > datas.size());
                onLoad();
                progressBar.setVisibility(View.GONE);
                adapter.updateListView(datas);
            }
        });
    }

    /**
     * Stops both the pull-refresh and the load-more indicators, then sets the refresh label to the
     * current time in month-day hour:minute form.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
    }

    /**
     * Every constructor runs this, so the views that the show and load methods use exist before
     * any of those methods can be called. Pull-to-refresh is disabled, and only pulling past the
     * end triggers a load.
     */
    protected void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_video_list, this);
        // Swallow touches so they don't reach views underneath
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        findViewById(R.id.close_tv).setOnClickListener(this);
        findViewById(R.id.close_iv).setOnClickListener(this);

        viewTitle = (TextView) findViewById(R.id.title);
        progressBar = (ProgressBar) findViewById(R.id.progess_bar);
        progressBar.setVisibility(GONE);
        listView = (XListView) findViewById(R.id.list_view);
        listView.setAdapter(getAdapter());
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // The loader used for paging depends on which key the last show call left set. If
                // neither is set, nothing loads.
                if (!StringUtil.checkNull(classId)) {
                    getVideoCourseList(true);
                } else if (!StringUtil.checkNull(videoNo)) {
                    getRecomendVideoList(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The text and the icon close controls act the same. If no ViewOnClick is set, the tap is
        // ignored.
        if (R.id.close_iv == v.getId() || R.id.close_tv == v.getId()) {
            if (viewOnClick != null) {
                viewOnClick.closeOnClick();
            }
        }
    }

    public TextView getViewTitle() {
        return viewTitle;
    }

    /**
     * Only the reference changes, so later show calls write their title to the given view and not
     * to the inflated one.
     */
    public void setViewTitle(TextView viewTitle) {
        this.viewTitle = viewTitle;
    }

    public ViewOnClick getViewOnClick() {
        return viewOnClick;
    }

    public void setViewOnClick(ViewOnClick viewOnClick) {
        this.viewOnClick = viewOnClick;
    }

    public SelectVideoOnClick getSelectVideoOnClick() {
        return selectVideoOnClick;
    }

    public void setSelectVideoOnClick(SelectVideoOnClick selectVideoOnClick) {
        this.selectVideoOnClick = selectVideoOnClick;
    }

    public interface ViewOnClick {
        public void closeOnClick();
    }

    public interface SelectVideoOnClick {
        public void selectVideo(Map map);
    }
}
