/*
 * Shows home-page news two entries at a time and, when more than two are loaded, moves to the next
 * pair every five seconds. initData loads the list and shows the first pair. After that, a Handler
 * message drives each later page through showData, which alternates between two NewsItem views.
 * The timer stops when the view leaves the window and restarts when it returns. Tapping anywhere
 * records a module visit and opens the news list screen.
 */
package com.calravan.ytb.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.news.NewsA;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFaceZhao;

import java.util.List;

public class RecomendNewsView2 extends LinearLayout{
    private final Context context;
    private final JSONArray datas = new JSONArray();
    private final NewsItem newsItem1, newsItem2;
    /**
     * Page counter that only grows; showData wraps it modulo the list size.
     */
    private int pagePostion = 0;
    private static final int nextPage = 1111;
    private final Handler loadHander = new Handler() {

        public void handleMessage(Message msg) {
            if(msg.what == nextPage){
                // The handler reschedules itself before showing the page, which keeps the
                // five-second cycle going; removing the pending message is what stops it.
                loadHander.sendEmptyMessageDelayed(nextPage, 5*1000);
                pagePostion++;
                showData(pagePostion);
            }
        }
    };

    public RecomendNewsView2(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_recomend_news2, this);
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                InterFaceZhao.modularRecord("A0014", null);
                Intent intent = new Intent();
                intent.setClass(context, NewsA.class);
                intent.putExtra("name", "全部医讯");
                goActivity(intent);
            }
        });
        newsItem1 = (NewsItem)findViewById(R.id.news_time_1);
        newsItem2 = (NewsItem)findViewById(R.id.news_time_2);
        // Both items start hidden, so the first showData call picks newsItem1.
        newsItem1.setVisibility(GONE);
        newsItem2.setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the cycle after re-attachment; the check stops a second message being queued
        // when one is already pending.
        if(datas.size() > 2 && !loadHander.hasMessages(nextPage)){
            loadHander.sendEmptyMessageDelayed(nextPage, 5*1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        loadHander.removeMessages(nextPage);
        super.onDetachedFromWindow();
    }

    public void initData(){
        // Old entries are cleared before the request, so a reload replaces the list rather than
        // extending it.
        datas.clear();
        InterFaceZhao.getHomPageNews(new QFHttpInterface.RequestDataCallBack() {
            public void completeback(Base base, Exception e) {
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null
                        && base.getResult() instanceof List) {
                    datas.addAll((List)base.getResult());
                }
                // An empty result, including a failed request, hides the whole view; with one or
                // two items a single pair is shown and no timer runs.
                if(datas.size() == 0){
                    setVisibility(GONE);
                }else{
                    setVisibility(VISIBLE);
                    showData(pagePostion);
                    if(datas.size() > 2){
                        loadHander.sendEmptyMessageDelayed(nextPage, 5*1000);
                    }
                }
            }
        });
    }

    private void showData(int position){
        int firstIndex = 2*position;
        // Page p uses entries 2p and 2p+1, wrapped around the list; with 5 items, pages 0, 1, 2
        // and 3 show (0,1), (2,3), (4,0) and (1,2). With a single item, that item fills both
        // slots.
        JSONObject data1 = datas.getJSONObject(firstIndex % datas.size());
        JSONObject data2 = datas.getJSONObject((firstIndex+1) % datas.size());
        // The new pair goes into whichever NewsItem is hidden and the other is hidden, so the two
        // views swap on every page.
        if(newsItem1.getVisibility() == VISIBLE){
            newsItem2.setVisibility(VISIBLE);
            newsItem2.showData(data1, data2);
            newsItem1.setVisibility(GONE);
        }else{
            newsItem1.setVisibility(VISIBLE);
            newsItem1.showData(data1, data2);
            newsItem2.setVisibility(GONE);
        }
    }

    /**
     * 跳转页面
     * @param intent
     */
    protected void goActivity(Intent intent) {
        // The context must be an Activity, because of the cast used for the slide transition.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.push_left_in,
                R.anim.push_left_out);
    }
}
