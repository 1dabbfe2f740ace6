/*
 * Builds a short-video screen as one pull-to-refresh list. A header holds three parts: a grid of
 * recommended videos drawn two per row, a button that reloads that grid, and a titled section that
 * opens the full video screen. The list rows below show pages of videos. onCreateView must run
 * initView before the two requests, because both callbacks use the button, the grid and the list
 * view that initView creates. The grid and the paged list are fetched independently, and listDatas
 * is the one store that the adapter shows and that sets the next page number.
 */
package com.calravan.ytb.TrainingCenter;

import android.graphics.Color;
import android.os.Bundle;
import androidx.core.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calravan.ytb.QFView.QFBtn;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.MyLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ShortVideoCenterF extends BaseFragment {

    private View view;
    /**
     * Backing list shared with adapterList; its size also drives paging in getListData at ten
     * items per page.
     */
    private List<Object> listDatas = new ArrayList<>();

    /**
     * Header container passed to addHeaderView, so the grid, button and section title scroll
     * together above the video rows.
     */
    private LinearLayout recommendViewLL;
    private LinearLayout shortViewSetLL;//纵向短视频展示view  横向为两个item
    private QFBtn qfLoadBtn;//换一批 按钮

    private CommonObjectAdapter adapterList;
    private XListView listView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	view = inflater.inflate(R.layout.base_xlistview,container, false);
        MyLog.i(tag, "onCreateView");
        initView();
        getRecommendData();
        getListData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyLog.i(tag, "onDestroy");
    }

    private void initView(){
        // Ten units scaled by Config.DENSITY, reused as the grid's outer margin and as its top and
        // bottom padding.
        int padding=(int)(10* Config.DENSITY);
        recommendViewLL=new LinearLayout(getActivity());
        AbsListView.LayoutParams recommendViewLLParams=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        recommendViewLL.setLayoutParams(recommendViewLLParams);
        recommendViewLL.setOrientation(LinearLayout.VERTICAL);
        recommendViewLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        shortViewSetLL=new LinearLayout(getActivity());
        LinearLayout.LayoutParams shortViewSetLLParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        shortViewSetLLParams.setMargins(padding,padding,padding,padding);
        shortViewSetLL.setLayoutParams(shortViewSetLLParams);
        shortViewSetLL.setBackground(ResourcesCompat.getDrawable(getResources(),R.drawable.round_border_gray_side_white_bg,null));
        shortViewSetLL.setPadding(0,padding,0,padding);
        shortViewSetLL.setOrientation(LinearLayout.VERTICAL);
        recommendViewLL.addView(shortViewSetLL);
        //换一批 按钮
        LinearLayout.LayoutParams qfBtnParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        qfBtnParams.setMargins((int)(30*Config.DENSITY),0,(int)(30*Config.DENSITY),padding);
        RelativeLayout.LayoutParams imgParams=new RelativeLayout.LayoutParams((int)(25*Config.DENSITY),(int)(25*Config.DENSITY));
        qfLoadBtn=new QFBtn(getActivity());
        qfLoadBtn.setLayoutParams(qfBtnParams);
        qfLoadBtn.getImageView().setLayoutParams(imgParams);
        qfLoadBtn.getProgressBar().setLayoutParams(imgParams);
        qfLoadBtn.setText("换一批");
        qfLoadBtn.setTextSize(17);
        qfLoadBtn.setTextColor(ResourcesCompat.getColor(getResources(),R.color.text5,null));
        // Reloads only the header grid and leaves the paged list alone; the click is recorded
        // through InterFaceZhao.modularRecord before the reload.
        qfLoadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                InterFaceZhao.modularRecord("B0017",null);
                getRecommendData();

            }
        });
        qfLoadBtn.getImageView().placeholderResId(R.drawable.refresh_icon).url("http://cdn.example/upload/configure/5yearsoldactivity001.png");
        recommendViewLL.addView(qfLoadBtn);

        // Section header placed below the button; tapping its title row opens AllShortVideoA.
        VerticalSetView verticalSetView=new VerticalSetView(getActivity());
        verticalSetView.getTitleTV().setText("精彩短视频");
        verticalSetView.getTitleLL().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                goActivity(AllShortVideoA.class);

            }
        });
        recommendViewLL.addView(verticalSetView);

        // The adapter is built over listDatas itself, so clearing or appending to listDatas changes what
        // the adapter sees.
        adapterList=new CommonObjectAdapter(listDatas);
        adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(List<Object> datas, final int position, View view, ViewGroup viewGroup) {
                // Rows are recycled. A new row gets a ShortVideoItemView2 inside content_ll and
                // stores its holder under the tag key video_series_adapter. A reused row reads
                // that holder back, so only showData runs on each bind.
                ViewHolder viewHolder = null;
                if (view == null) {
                    viewHolder = new ViewHolder();
                    view = getLayoutInflater().inflate(R.layout.view_clean, null);
                    viewHolder.content = (LinearLayout) view.findViewById(R.id.content_ll);
                    viewHolder.content.setBackgroundColor(Color.WHITE);

                    viewHolder.shortVideoItemView2 = new ShortVideoItemView2(getActivity());

                    viewHolder.content.addView(viewHolder.shortVideoItemView2);

                    view.setTag(R.id.video_series_adapter,viewHolder);
                }else{
                    viewHolder = (ViewHolder) view.getTag(R.id.video_series_adapter);
                }
                // Each element of listDatas is expected to be a Map of one video's fields, and any
                // other type makes this cast fail.
                Map<String,Object>temp= (Map<String, Object>) datas.get(position);
                viewHolder.shortVideoItemView2.showData(temp);

                return view;
            }

            @Override
            public void updateListoneView(View view, int position) {

            }

            class ViewHolder {
                LinearLayout content;
                ShortVideoItemView2 shortVideoItemView2;
            }
        });

        listView = (XListView)view.findViewById(R.id.list_view);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAdapter(adapterList);
        listView.addHeaderView(recommendViewLL);
        // Pull-down reloads both the header grid and the first page, while pull-up only appends
        // the next page.
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Clearing first makes getListData request page 0 again, because the page index comes
                // from listDatas.size().
                listDatas.clear();
                adapterList.updateListView(listDatas);
                getRecommendData();
                getListData();
            }

            @Override
            public void onLoadMore() {
                getListData();
            }
        });
    }

    private void getRecommendData(){

        // The button shows progress until completeback stops it, whatever the result.
        qfLoadBtn.startLoading();
        InterFace.getUserRecommendShorVideoList(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                MyLog.i(tag,"getshoptoplist getResult"+base.getResult());
                if(BaseInterFace.SUCCESS.equals(base.getCode())){
                    if(base.getResult()!=null&&base.getResult() instanceof List){
                        List<Map<String,Object>> datas=(List<Map<String,Object>>)base.getResult();
                        // Old rows are dropped so that a new batch replaces the grid instead of
                        // adding to it.
                        shortViewSetLL.removeAllViews();//[a,b],[c,null]
                        MyLog.i("showVideoDatas","datas:"+datas);
                        int n=0;
                        // one horizontal row per pair of items, rounded up
                        for(int i=0;i<datas.size()/2+(datas.size()%2>0?1:0);i++){
                            MyLog.i("showVideoDatas","i:"+i);
                            LinearLayout.LayoutParams shortViewSetLLParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            LinearLayout linearLayout=new LinearLayout(getActivity());
                            linearLayout.setLayoutParams(shortViewSetLLParams);
                            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                            shortViewSetLL.addView(linearLayout);
                            // Fills two slots per row, with n as a running index across all rows.
                            // With 5 items there are 3 rows and n runs from 0 to 5. The last row
                            // gets only item 4, because slot n=5 fails the size check and is left
                            // empty.
                            for (int a=0;a<2;a++){
                                MyLog.i("showVideoDatas","a:"+n);
                                MyLog.i("showVideoDatas",datas.size()+" <> "+n);
                                if(datas.size()>n){

                                    Map<String,Object>dataMap=datas.get(n);
                                    MyLog.i("showVideoDatas","map:"+dataMap);
                                    ShortVideoItemView shortVideoItemView=new ShortVideoItemView(getActivity());
                                    shortVideoItemView.showData(dataMap);
                                    linearLayout.addView(shortVideoItemView);
                                }
                                n++;

                            }
                        }
                    }
                }
                // Also ends the list's pull indicators, so after a pull-down the spinner can stop
                // as soon as this request returns, even while getListData is still pending.
                qfLoadBtn.stopLoading();
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        });
    }

    private void getListData(){
        // The page index is listDatas.size()/10 with a page size of 10; with 20 items loaded, the
        // request asks for page 2.
        InterFace.getShorVideoList(listDatas.size()/10,10,"","","","1", new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                MyLog.i(tag,"getshoptoplist getResult"+base.getResult());
                if(BaseInterFace.SUCCESS.equals(base.getCode())){
                    if(base.getResult()!=null&&base.getResult() instanceof List){
                        // New items are appended to the shared list. Pull-up loading stays on only
                        // while fewer items are held than base.getCount() reports: 30 of 45 keeps
                        // it on, and 45 of 45 turns it off.
                        listDatas.addAll((Collection<?extends Object>) base.getResult());
                        if(listDatas.size()>=base.getCount()){
                            listView.setPullLoadEnable(false);
                        }else{
                            listView.setPullLoadEnable(true);
                        }
                    }
                }
                // Runs even on failure so the list repaints whatever listDatas currently holds.
                adapterList.updateListView(listDatas);
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        });

    }


}
