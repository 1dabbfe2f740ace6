/*
 * A row for one activity task, filled by showData from a fastjson object kept in dataInfo. It sets
 * the icon and name, and hides the description and prize views when those values are empty. The
 * time from task_start_time to now picks the state. A task not yet started shows its start time
 * with no tap action. A started task branches on task_state: claimed, claim prize through
 * ReceivePrizeView, or an action button that routes by data_type to a screen, web page or the
 * sign-in API. After a successful sign-in, the row refreshes the parent MyTaskView through the
 * weak reference set by setTaskView.
 */
package com.calravan.ytb.task;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.TrainingCenter.LiveDetailA;
import com.calravan.ytb.TrainingCenter.TimerListA;
import com.calravan.ytb.TrainingCenter.VideoPlayerlA;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.SeriesCourseListA;
import com.calravan.ytb.activity.VideoPlayHistoryABackup;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.gradeStudy.GradeStudyA;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace4;
import com.calravan.ytb.news.NewsA;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.lang.ref.WeakReference;

public class ActivityTaskItemView extends LinearLayout {
    protected final Context context;
    protected QFImageView imageView;
    protected TextView titleTV;
    protected TextView subTitleTV;
    protected TextView prizeTV;
    protected TextView actionTV;
    protected TextView progessTV;
    /**
     * Held weakly so the row does not keep its parent alive. Only the sign-in branch reads it,
     * calling get() directly, so setTaskView is expected to be called before a sign task is
     * tapped.
     */
    public WeakReference<MyTaskView> taskViewWeakReference = null;

    public void showData(final JSONObject d){
        // Stored first because every tap listener below reads dataInfo when tapped, not when
        // created, so they act on the most recently bound data.
        dataInfo = d;
        MyLog.i("showData - data:" + d);
        // The default video drawable is passed as the fallback image, alongside the URL built from
        // IMG_URL and the task icon path.
        imageView.setImageUrl(MCBaseAPI.IMG_URL + dataInfo.getString("task_icon"), R.drawable.video_defaule);
        titleTV.setText(dataInfo.getString("task_name"));
        if(StringUtil.checkNull(dataInfo.getString("task_description"))){
            subTitleTV.setVisibility(GONE);
        }else {
            subTitleTV.setVisibility(VISIBLE);
            subTitleTV.setText(dataInfo.getString("task_description"));
        }
        if(StringUtil.checkNull(dataInfo.getString("prize_name"))) {
            prizeTV.setVisibility(GONE);
        }else {
            prizeTV.setVisibility(VISIBLE);
            prizeTV.setText(dataInfo.getString("prize_name"));
        }
        // TimeUtil.timeDifference is called with the start time, null and mode 1. The branches
        // below treat a positive result as a start still ahead, and zero or a negative result as
        // already started.
        long diffTime = TimeUtil.timeDifference(dataInfo.getString("task_start_time"), null, 1);
        MyLog.i("showData - " + dataInfo.getString("task_start_time") + " ~ "  + TimeUtil.getTimeString(null) + " 间隔：" + diffTime);
        // The counter appears only for started tasks that need more than one completion. For
        // example, quantity_conditions 3 with complete_quantity_conditions 1 shows "1/3".
        if(dataInfo.getIntValue("quantity_conditions")> 1 && diffTime < 0) {
            progessTV.setVisibility(VISIBLE);
            progessTV.setText(dataInfo.getIntValue("complete_quantity_conditions") + "/" +
                    dataInfo.getString("quantity_conditions"));
        } else {
            progessTV.setVisibility(GONE);
        }
        if(diffTime > 0) {
            // The start day is formatted with the same pattern as today's date. A match shows only
            // the start time in red; otherwise the start date shows in blue.
            String day = TimeUtil.getTimeString(dataInfo.getString("task_start_time"), "MM月dd日开始");
            if(TimeUtil.getTimeString("MM月dd日开始").equals(day)) {
                actionTV.setText(TimeUtil.getTimeString(dataInfo.getString("task_start_time"), "HH:mm开始"));
                actionTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.title_red, null));
            }else {
                actionTV.setText(TimeUtil.getTimeString(dataInfo.getString("task_start_time"), "MM月dd日开始"));
                actionTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
            }
            // Clearing the background, size and listener undoes any state an earlier showData call
            // left on the same action view, so a not-yet-started task cannot be tapped.
            actionTV.setBackground(null);
            actionTV.setTextSize(10);
            actionTV.setOnClickListener(null);
        }else {
            MyLog.i("showData - dataInfo1:" + dataInfo);
            // fastjson's getIntValue returns 0 for a missing key, so a task with no task_state
            // falls through to the generic action branch.
            if(dataInfo.getIntValue("task_state") == 3){
                progessTV.setVisibility(GONE);
                actionTV.setBackground(null);
                actionTV.setTextSize(12);
                actionTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
                actionTV.setText("已领取");
                actionTV.setOnClickListener(null);
            }else
            if(dataInfo.getIntValue("task_state") == 2) {
                progessTV.setVisibility(GONE);
                actionTV.setBackground(ResourcesCompat.getDrawable(getResources(),R.drawable.r_15_orange_bg, null));
                actionTV.setTextSize(12);
                actionTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.whit, null));
                actionTV.setText("领奖励");
                actionTV.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The whole task object goes to the shared ReceivePrizeView instance,
                        // which handles the claim.
                        ReceivePrizeView.getInstance().receivePrize(dataInfo);
                    }
                });
            }else {
                // This branch leaves progessTV as set above, so multi-step tasks keep their
                // counter beside the action button.
                actionTV.setBackground(ResourcesCompat.getDrawable(getResources(),R.drawable.r_15_head_blue_bg, null));
                actionTV.setTextSize(12);
                actionTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.whit, null));
                actionTV.setText(dataInfo.getString("btn_title"));
                actionTV.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        String dataType = dataInfo.getString("data_type");
                        String dataNo = dataInfo.getString("data_no");
                        MyLog.i("showData - dataType:" + dataType + " - data_no:" + dataNo);
                        // A null data_type is handled like an unknown type.
                        switch (dataType == null ? "" : dataType) {
                            // With no data_no, the news list opens. Otherwise dataNo, dataType and
                            // the current user's number are AES-encrypted into the text parameter
                            // of the activity page shown in WebViewA. Any exception, for example
                            // from encryption or reading the user, is printed and the tap does
                            // nothing.
                            case "3":// 资讯
                                try {
                                    if(StringUtil.checkNull(dataNo)) {
                                        Intent intent = new Intent();
                                        intent.setClass(context, NewsA.class);
                                        context.startActivity(intent);
                                    }else{
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("dataNo", dataNo);
                                        jsonObject.put("dataType", dataType);
                                        jsonObject.put("shareUserNo", LoginUserManage.getUserInfo().getNo());
                                        MyLog.i("jsonObject:" + jsonObject);
                                        String original = AESUtil.encryptAES(jsonObject.toJSONString());
                                        String url = MCBaseAPI.ROOT_URL + "/appPage/detailPage/index.html#/pages/activity/activity?urlClientType=10001&bottomType=1&text=" + original;
                                        MyLog.i("url:" + url);
                                        Intent webIntent = new Intent(context, WebViewA.class);
                                        // FLAG_ACTIVITY_NEW_TASK lets the web page start even when
                                        // the context is not an Activity.
                                        webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        webIntent.putExtra("url", url);
                                        context.startActivity(webIntent);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            // Type "13" opens the same encrypted activity page as news, but
                            // always, even when data_no is empty.
                            case "13":
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("dataNo", dataNo);
                                    jsonObject.put("dataType", dataType);
                                    jsonObject.put("shareUserNo", LoginUserManage.getUserInfo().getNo());
                                    String original = AESUtil.encryptAES(jsonObject.toJSONString());
                                    String url = MCBaseAPI.ROOT_URL + "/appPage/detailPage/index.html#/pages/activity/activity?urlClientType=10001&bottomType=1&text=" + original;
                                    Intent webIntent = new Intent(context, WebViewA.class);
                                    webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    webIntent.putExtra("url", url);
                                    context.startActivity(webIntent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            // An empty data_no opens the play history; otherwise the player opens
                            // at that video number.
                            case "15": // 视频
                                if(StringUtil.checkNull(dataNo)) {
                                    Intent historyIntent = new Intent();
                                    historyIntent.setClass(context, VideoPlayHistoryABackup.class);
                                    context.startActivity(historyIntent);
                                }else {
                                    Intent playerIntent = new Intent();
                                    playerIntent.setClass(context, VideoPlayerlA.class);
                                    playerIntent.putExtra("videoNo", dataNo);
                                    context.startActivity(playerIntent);
                                }
                                break;
                            // An empty data_no opens the TimerListA list; otherwise LiveDetailA
                            // opens with data_no as roomId.
                            case "17": // 视频直播
                                if(StringUtil.checkNull(dataNo)) {
                                    Intent liveListIntent = new Intent();
                                    liveListIntent.setClass(context, TimerListA.class);
                                    context.startActivity(liveListIntent);
                                }else {
                                    Intent liveDetailIntent = new Intent();
                                    liveDetailIntent.setClass(context, LiveDetailA.class);
                                    liveDetailIntent.putExtra("roomId", dataNo);
                                    context.startActivity(liveDetailIntent);
                                }
                                break;
                            // Opens the series list whether or not data_no is set; it is passed as
                            // classId as is.
                            case "A97": // 系列课
                                Intent seriesIntent = new Intent();
                                seriesIntent.setClass(context, SeriesCourseListA.class);
                                seriesIntent.putExtra("classId", dataNo);
                                context.startActivity(seriesIntent);
                                break;
                            // Opens the same TimerListA screen as an empty live task.
                            case "study":// 学习页
                                Intent studyIntent = new Intent();
                                studyIntent.setClass(context, TimerListA.class);
                                context.startActivity(studyIntent);
                                break;
                            // An empty data_no opens GradeStudyA; otherwise WebViewA loads
                            // data_url, not data_no.
                            case "examine":// 学习考试
                                if(StringUtil.checkNull(dataNo)) {
                                    Intent gradeStudyIntent = new Intent();
                                    gradeStudyIntent.setClass(context, GradeStudyA.class);
                                    context.startActivity(gradeStudyIntent);
                                }else {
                                    Intent examWebIntent = new Intent();
                                    examWebIntent.setClass(context, WebViewA.class);
                                    examWebIntent.putExtra("url", dataInfo.getString("data_url"));
                                    context.startActivity(examWebIntent);
                                }
                                break;
                            case "sign":// 签到
                                // The sign-in result's message is toasted whether or not it
                                // succeeded. Only a success code asks the parent task view to
                                // reload its data.
                                InterFace4.signIn(new QFHttpInterface.RequestDataCallBack() {
                                    @Override
                                    public void completeback(Base resultData, Exception error) {
                                        if(BaseInterFace.SUCCESS.equals(resultData.getCode())) {
                                            taskViewWeakReference.get().getData();
                                        }
                                        YTBApplication.showToast(resultData.getMessage());
                                    }
                                });
                                break;
                            // Also reached by a null data_type. The task opens data_url in
                            // WebViewA when one is present; otherwise the tap does nothing.
                            default:
                                if(!StringUtil.checkNull(dataInfo.getString("data_url"))) {
                                    Intent dataUrlIntent = new Intent();
                                    dataUrlIntent.setClass(context, WebViewA.class);
                                    dataUrlIntent.putExtra("url", dataInfo.getString("data_url"));
                                    context.startActivity(dataUrlIntent);
                                }
                        }
                    }
                });
            }
        }
    }


    /**
     * Null until the first showData call; the tap listeners are only attached inside showData,
     * after it is set.
     */
    private JSONObject dataInfo;

    private void initView(){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_activity_task, this);
        imageView = view.findViewById(R.id.image_view);
        titleTV = view.findViewById(R.id.title_tv);
        subTitleTV = view.findViewById(R.id.sub_title_tv);
        prizeTV = view.findViewById(R.id.prize_tv);
        actionTV = view.findViewById(R.id.action_bar_tv);
        progessTV = view.findViewById(R.id.progess_tv);
        // The counter starts hidden; showData decides whether to show it.
        progessTV.setVisibility(GONE);
    }

    /**
     * The context is stored before initView, which needs it for the inflater and which later click
     * handlers use to start activities.
     */
    public ActivityTaskItemView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public void setTaskView(MyTaskView taskView){
        this.taskViewWeakReference = new WeakReference<MyTaskView>(taskView);
    }
}
