/*
 * Inflates a pull-to-refresh page of sign-in, activity tasks, daily tasks and integral-exchange
 * goods and keeps it filled from the server. getData chains three requests: updating user tasks,
 * then fetching the task lists, then the goods list; each section is shown only when its list is
 * non-empty and is rebuilt from scratch. The isLoading flag makes calls from pull-to-refresh, a
 * host's onResume or a prize callback return at once while a round is running, and the header
 * buttons open integral and prize pages.
 */
package com.calravan.ytb.task;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.MyIntegralActivity;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.base.MyInterface;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.UserInfo;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace4;
import com.calravan.ytb.setView.RelativeSetView;
import com.calravan.ytb.setView.VerticalSetView;

import java.util.List;
import java.util.Map;

public class MyTaskView extends LinearLayout implements View.OnClickListener {

    /**
     * Set at the start of getData and cleared once the task-list answer is handled; while true,
     * further getData calls return at once.
     */
    private boolean isLoading=false;
    private SwipeRefreshLayout smartRefreshLayout;
    private RelativeSetView integralGoodsView;
    private VerticalSetView activityTaskSetView;
    private VerticalSetView dailyTaskSetView;
    private SignInView signInView;
    private TextView userIntegralTV;
    private ScrollView scrollView;

    public MyTaskView(Context context) {
        super(context);
    }
    public MyTaskView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MyTaskView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public MyTaskView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Exposed so MyTaskA can follow scrolling to fade its header.
     */
    public ScrollView getScrollView() {
        return scrollView;
    }

    private void initView(Context context){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as parent attaches the layout's children directly to this
        // LinearLayout, so the findViewById calls below find them.
        inflater.inflate(R.layout.view_my_task, this);
        smartRefreshLayout=findViewById(R.id.smart_refresh_layout);
        smartRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh goes through the same isLoading guard, so a swipe during a
                // running load is dropped and the spinner stays until that load's callback clears
                // it.
                getData();
            }
        });

        findViewById(R.id.my_integral_title_tv).setOnClickListener(this);
        findViewById(R.id.go_exchange_tv).setOnClickListener(this);
        findViewById(R.id.go_my_prize_tv).setOnClickListener(this);

        userIntegralTV=findViewById(R.id.my_integral_number_tv);
        // Shows the cached integral at construction; it is rewritten only after a prize of type 2
        // is received.
        userIntegralTV.setText(String.format("%d",LoginUserManage.getUserInfo().getIntegral()));

        signInView=findViewById(R.id.sign_view);

        activityTaskSetView=findViewById(R.id.activity_task_set_view);
        // Both task sections and the goods section start hidden and become visible only when
        // getData receives entries for them.
        activityTaskSetView.setVisibility(View.GONE);
        activityTaskSetView.getTitleTV().setText("活动任务");
        activityTaskSetView.getMoreTV().setVisibility(GONE);
        activityTaskSetView.getNextIcon().setVisibility(GONE);
        dailyTaskSetView=findViewById(R.id.daily_task_set_view);
        dailyTaskSetView.setVisibility(View.GONE);
        dailyTaskSetView.getTitleTV().setText("日常任务");
        dailyTaskSetView.getMoreTV().setVisibility(GONE);
        dailyTaskSetView.getNextIcon().setVisibility(GONE);

        integralGoodsView=findViewById(R.id.integral_goods_view);
        integralGoodsView.setVisibility(GONE);
        integralGoodsView.getTitleTV().setText("积分兑换");
        integralGoodsView.getNextIcon().setVisibility(VISIBLE);
        integralGoodsView.getMoreTV().setVisibility(VISIBLE);
        integralGoodsView.getMoreTV().setText("查看更多");
        integralGoodsView.getMoreTV().setTextSize(14);
        integralGoodsView.getMoreTV().setTextColor(ResourcesCompat.getColor(getResources(),R.color.text1,null));
        // Tapping the goods header opens the same exchange page as go_exchange_tv.
        integralGoodsView.getTitleLL().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, WebViewA.class);
                intent.putExtra("url","https://appinterface.example/s13");
                context.startActivity(intent);
            }
        });
        scrollView=findViewById(R.id.scroll_view);
        // Shows the spinner for the initial getData call below; the task-list callback turns it
        // off.
        smartRefreshLayout.setRefreshing(true);
        // After any prize is received without error the page reloads; a prize_type of 2 also
        // refreshes the stored user info and then rewrites the integral number.
        ReceivePrizeView.getInstance().setReceivePrizeListener(new MyInterface.ReceivePrizeListener() {
            @Override
            public void complete(JSONObject object,Error error) {
                if(error==null){
                    if(object!=null&&object.getIntValue("prize_type")==2){
                        LoginUserManage.uploadUserData(new QFHttpInterface.UploadUserInfoCallBack() {
                            @Override
                            public void completeback(UserInfo userInfo) {
                                userIntegralTV.setText(String.format("%d",LoginUserManage.getUserInfo().getIntegral()));
                            }
                        });
                    }
                    getData();
                }
            }
        });
        getData();
    }
    public void getData(){
        if(isLoading){
            return;
        }
        isLoading=true;
        // The sign-in view loads its own data and is not part of the chained requests below.
        signInView.getSignInGradelist();
        // The update call's result and error are not read; the task list is fetched once it
        // completes either way.
        InterFace4.updateUserTask(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base updateBase, Exception error) {
                InterFace4.getUserTaskList(new QFHttpInterface.RequestDataCallBack() {
                    @Override
                    public void completeback(Base base,Exception error) {
                        // On a non-success code the task sections keep whatever they showed
                        // before.
                        if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                            // fastjson's JSONObject is a Map, so this check guards the cast on the
                            // next line.
                            if(base.getResult()!=null&&base.getResult() instanceof Map) {
                                JSONObject dataList = (JSONObject) base.getResult();
                                if(dataList.getJSONArray("activityTaskList")!=null&&dataList.getJSONArray("activityTaskList").size()>0){
                                    JSONArray taskList=dataList.getJSONArray("activityTaskList");
                                    activityTaskSetView.setVisibility(View.VISIBLE);
                                    // Removing old rows first keeps a refresh from appending
                                    // duplicates.
                                    activityTaskSetView.getItemsLL().removeAllViews();
                                    for (Object item:taskList){
                                        ActivityTaskItemView taskItemView=new ActivityTaskItemView(getContext());
                                        taskItemView.showData((JSONObject) item);
                                        taskItemView.setTaskView(MyTaskView.this);
                                        activityTaskSetView.getItemsLL().addView(taskItemView);
                                    }
                                }else{
                                    activityTaskSetView.setVisibility(View.GONE);
                                }
                                if(dataList.getJSONArray("dailyTaskList")!=null&&dataList.getJSONArray("dailyTaskList").size()>0){
                                    dailyTaskSetView.setVisibility(View.VISIBLE);
                                    dailyTaskSetView.getItemsLL().removeAllViews();
                                    for (Object item:dataList.getJSONArray("dailyTaskList")){
                                        ActivityTaskItemView taskItemView=new ActivityTaskItemView(getContext());
                                        taskItemView.showData((JSONObject) item);
                                        taskItemView.setTaskView(MyTaskView.this);
                                        dailyTaskSetView.getItemsLL().addView(taskItemView);
                                    }
                                }else{
                                    dailyTaskSetView.setVisibility(View.GONE);
                                }
                            }
                        }

                        // Requested only after the task-list answer, whatever its code.
                        InterFace4.getIntegralGoodsList(new QFHttpInterface.RequestDataCallBack() {
                            @Override
                            public void completeback(Base base,Exception error) {
                                // fastjson's JSONArray is a List; a failed or non-list answer
                                // hides the goods section.
                                if (BaseInterFace.SUCCESS.equals(base.getCode())&&base.getResult()!=null&&base.getResult() instanceof List) {
                                    JSONArray dataList = (JSONArray) base.getResult();
                                    integralGoodsView.setVisibility(View.VISIBLE);
                                    integralGoodsView.getItemsLL().removeAllViews();
                                    // Two columns share the screen width minus dp(50); each card's
                                    // height is three quarters of that width, matching the ratio
                                    // IntegralGoodsItem gives its image, plus dp(110) for the rest
                                    // of the card.
                                    int width=(Config.SCREEN_WIDTH-Config.dp(50))/2;
                                    int height=(int) (width*0.75+Config.dp(110));
                                    for(int i=0;i<dataList.size();i++){
                                        // Cards are placed by margins in the RelativeLayout: index
                                        // i sits in column i%2 and row i/2, so i=3 lands at left
                                        // dp(10)+width and top height+dp(10), the second column of
                                        // the second row.
                                        int left=(Config.dp(10)+width)*(i%2);
                                        int top=(height+ Config.dp(10))*(i/2);
                                        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(width+Config.dp(10),height);
                                        layoutParams.setMargins(left,top,0,0);
                                        IntegralGoodsItem integralGoodsItem =new IntegralGoodsItem(MyTaskView.this.getContext());
                                        integralGoodsItem.setLayoutParams(layoutParams);
                                        integralGoodsItem.showData(dataList.getJSONObject(i));
                                        integralGoodsView.getItemsLL().addView(integralGoodsItem);
                                    }
                                }else{
                                    integralGoodsView.setVisibility(View.GONE);
                                }
                            }
                        });
                        // Runs as soon as the task-list answer is handled, so the spinner stops
                        // and new getData calls are accepted while the goods request may still be
                        // pending.
                        smartRefreshLayout.setRefreshing(false);
                        isLoading=false;
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The integral title opens MyIntegralActivity; the other two buttons open WebViewA, the
        // prize button with the same url as the integral title and the exchange button with the
        // goods page url.
        switch (view.getId()){
            case R.id.my_integral_title_tv:{
                Intent intent = new Intent();
                intent.setClass(getContext(), MyIntegralActivity.class);
                intent.putExtra("url","https://appinterface.example/s3");
                getContext().startActivity(intent);
                break;
            }
            case R.id.go_exchange_tv:{
                Intent intent = new Intent();
                intent.setClass(getContext(), WebViewA.class);
                intent.putExtra("url","https://appinterface.example/s13");
                getContext().startActivity(intent);
                break;
            }
            case R.id.go_my_prize_tv:{
                Intent intent = new Intent();
                intent.setClass(getContext(), WebViewA.class);
                intent.putExtra("url","https://appinterface.example/s3");
                getContext().startActivity(intent);
                break;
            }
        }
    }
}
