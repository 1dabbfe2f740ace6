/*
 * A panel that shows a paged list of live courses, either for a class id or as recommendations for
 * a room id, and passes taps on to registered callbacks. Each show method stores one key, clears
 * the other, shows the progress bar and asks for the first page. The request callback appends the
 * returned items to the shared datas list, enables pull-up loading while the server count exceeds
 * what is held, and refreshes the adapter. Load-more picks its request by which key is set, so the
 * stored classId or roomId decides where later pages come from.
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

public class LiveListView extends LinearLayout implements View.OnClickListener{
    private XListView listView;
    private final Context context;
    private TextView viewTitle;
    private ProgressBar progressBar;

    private CommonObjectAdapter adapter;
    private ViewOnClick viewOnClick;
    private SelectVideoOnClick selectVideoOnClick;
    /**
     * Backing list shared by the adapter and both requests; a fresh load clears it, load-more
     * appends to it, and its size sets the next page index.
     */
    private final List datas = new ArrayList();
    private String classId;
    private String roomId;


    public LiveListView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public LiveListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public LiveListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.context = context;
        initView();
    }
    public interface SelectVideoOnClick{
        void selectVideo(Map map);
    }
    public interface ViewOnClick{
        void closeOnClick();
    }

    public void showLiveCourseList(String classId,String title){
        this.classId = classId;
        this.roomId = null;
        progressBar.setVisibility(View.VISIBLE);
        viewTitle.setText(title);
        getLiveCourseList(false);
    }
    /**
     * Clearing classId is what lets onLoadMore reach the room branch, because it tests classId
     * first.
     */
    public void showRecomendLiveList(String roomId){
        this.roomId = roomId;
        this.classId = null;
        progressBar.setVisibility(View.VISIBLE);
        viewTitle.setText("推荐课程");
        getRecomendVideoList(false);
    }
    /**
     * Builds a single adapter over datas on first call and returns it afterwards; initView calls
     * this, so adapter is non-null by the time a request callback calls updateListView.
     */
    private CommonObjectAdapter getAdapter(){
        if(adapter != null){
            return adapter;
        }
        adapter = new CommonObjectAdapter(datas);
        adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            // One holder field shared by every bind; getItemView reassigns it at the start of each
            // call.
            ViewHolder viewHolder;
            //adapter的核心方法，返回每个item项的视图，参数position为数据集合的位置，参数convertView是上次加载的视图
            @Override
            public View getItemView(List<Object> list, int position, View convertView, ViewGroup viewGroup) {
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    // The row is a container inflated with no parent; a LiveItemView2 goes into
                    // its content_ll, and the holder is kept as the tag so a recycled row reuses
                    // the same item view.
                    convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.view_clean, null);
                    viewHolder.content = (LinearLayout) convertView.findViewById(R.id.content_ll);
                    viewHolder.liveItemView = new LiveItemView2(context);
                    viewHolder.content.addView(viewHolder.liveItemView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                // Reads from datas rather than the list argument, so position must index the same
                // list the adapter was built on.
                Map map = (Map) datas.get(position);
                MyLog.i("videoListView","map: "+map);
                viewHolder.liveItemView.showData(map);
                // The listener is replaced on every bind so a recycled row reports the map of its
                // current position, not the one it first showed.
                viewHolder.liveItemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(selectVideoOnClick != null){
                            selectVideoOnClick.selectVideo(map);
                        }
                    }
                });
                return convertView;
            }

            @Override
            public void updateListoneView(View convertView, int position) {

            }

            class ViewHolder {
                LinearLayout content;
                LiveItemView2 liveItemView;
            }

        });
        return adapter;
    }
    public void getRecomendVideoList(final boolean isLoadMore){
        if(!isLoadMore){
            datas.clear();
        }
        // Page index is datas.size() / 10 with a page size of 10: after a fresh clear it is page
        // 0, and with 20 items held it is page 2.
        InterFace.getRecomendLiveList(datas.size() /
                        10, 10,
                roomId,new QFHttpInterface.RequestDataCallBack() {
                    @Override
                    public void completeback(Base base, Exception e) {
                        MyLog.i("getVideoCourseList","getResult"+base.getResult());
                        // Only a success code with a List result is appended; on any other reply
                        // datas keeps what it had, which is empty on a fresh load.
                        if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null
                                && (base.getResult() instanceof List)) {
                            datas.addAll((Collection) base.getResult());
                        }
                        // With a count of 25 and 20 items held, load-more stays on; once 25 are
                        // held it turns off.
                        listView.setPullLoadEnable(base.getCount() > datas.size());
                        progressBar.setVisibility(View.GONE);
                        onLoad();
                        adapter.updateListView(datas);
                    }
                });
    }
    /**
     * Same flow as the recommendation request, but filters by classId and passes empty strings for
     * the other filters.
     */
    public void getLiveCourseList(final boolean isLoadMore){
        if(!isLoadMore){
            datas.clear();
        }
        InterFace.getLiveSingList(datas.size() /
                        10, 10,"","",
                classId,"","",new QFHttpInterface.RequestDataCallBack() {
                    @Override
                    public void completeback(Base base, Exception e) {
                        MyLog.i("getVideoCourseList","getResult"+base.getResult());
                        if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null
                                && (base.getResult() instanceof List)) {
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
     * Ends both the refresh and the load-more state, whichever was active, and stamps the current
     * time as MM-dd HH:mm.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
    }
    protected void initView(){
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_video_list, this);
        // Returning true consumes every touch that reaches the panel, so touches do not fall
        // through to views beneath it.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        findViewById(R.id.close_tv).setOnClickListener(this);
        findViewById(R.id.close_iv).setOnClickListener(this);
        viewTitle = findViewById(R.id.title);
        progressBar =  findViewById(R.id.progess_bar);
        progressBar.setVisibility(View.GONE);
        listView = (XListView) findViewById(R.id.list_view);
        // The adapter is attached while datas is still empty; rows appear only after a request
        // completes.
        listView.setAdapter(getAdapter());
        listView.setPullRefreshEnable(false);//不需要下拉刷新
        listView.setPullLoadEnable(false);//初始不允许上拉加载更多
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // classId takes priority; if neither key is set, load-more does nothing.
                if(!StringUtil.checkNull(classId)){
                    getLiveCourseList(true);
                }else if(!StringUtil.checkNull(roomId)){
                    getRecomendVideoList(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both close controls go to the same callback, and nothing happens when no ViewOnClick has
        // been set.
        if(R.id.close_iv == v.getId() || R.id.close_tv == v.getId()){
            if(viewOnClick != null){
                viewOnClick.closeOnClick();
            }
        }
    }

    public TextView getViewTitle() {
        return viewTitle;
    }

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
}
