/*
 * Shows a dismissible banner for one server-provided reminder (series-course update, coupon expiry
 * or arrival, upcoming live session, or reward) and routes a tap on its action button to a
 * matching screen. Each constructor calls initView, which inflates the layout, wires the close and
 * action buttons, and starts the banner hidden. The caller then calls show(), which skips the
 * fetch if today's date flag is already set and otherwise requests the reminder asynchronously.
 * The callback stores the JSON in reminderInfo and calls showReminder, which fills the texts,
 * makes the banner visible, sets the day flag and reports the display to the server. The action
 * listener reads the same reminderInfo to build the intent and report the click.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.MyCouponsA;
import com.calravan.ytb.activity.VideoPlayHistoryABackup;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.gradeStudy.GradeStudyA;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.UserInterFace;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class ReminderNotificationView extends LinearLayout {
    private static final String TAG = "ReminderNotificationView";

    /**
     * Kept for intents started from the action button. The video and live branches use the
     * application context instead.
     */
    private Context context;
    private TextView titleTV;
    private TextView subtitleTV;
    private TextView actionTV;

    /**
     * The reminder payload with "data_type" and an "info" object. It is set only by the show()
     * callback and stays null until then, so a tap on the action button before a fetch does
     * nothing.
     */
    private JSONObject reminderInfo;

    /**
     * Called by every constructor. The layout is inflated with this view as its parent, so its
     * children are looked up directly on this view below.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.subscription_notification_view,this);
        // No handler is set. View.setOnClickListener still marks the banner clickable, so taps on
        // its background are consumed here and do not reach the views beneath it.
        setOnClickListener(null);
        titleTV = findViewById(R.id.title_tv);
        // Cleared so no layout placeholder text shows before a reminder loads.
        titleTV.setText("");
        subtitleTV = findViewById(R.id.sub_title_tv);
        subtitleTV.setText("");
        actionTV = findViewById(R.id.action_tv);
        // Closing only hides the banner. Nothing is reported to the server, and the day flag was
        // already written when the banner was shown.
        findViewById(R.id.clost_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
        findViewById(R.id.action_tv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same guard showReminder uses. Without a non-empty data_type and an
                // info object, the tap is ignored.
                if (reminderInfo != null && StringUtil.checkNull(reminderInfo.getString("data_type")) == false && reminderInfo.getJSONObject("info") != null){
                    Intent intent = new Intent();
                    String type = reminderInfo.getString("data_type");
                    JSONObject infoObj = reminderInfo.getJSONObject("info");

                    // This is filled per branch for the click report at the end. Any branch that
                    // returns early skips the report entirely.
                    String id = "";
                    switch (type) {
                        case "video":
                            id = infoObj.getString("video_no");
                            intent.setClass(YTBApplication.getAppContext(), VideoPlayerlA.class);
                            intent.putExtra("videoNo", infoObj.getString("video_no"));
                            intent.putExtra("listType", "1");
                            intent.putExtra("listId", infoObj.getString("class_id"));
                            break;
                        // Both coupon types route the same way: to the web page when use_url is
                        // non-empty, otherwise to the coupon list.
                        case "coupon1":
                        case "coupon2":
                            id = infoObj.getString("coupons_no");
                            String useUrl = infoObj.getString("use_url");
                            if (StringUtil.checkNull(useUrl) == false) {
                                intent.setClass(context, WebViewA.class);
                                intent.putExtra("url", useUrl);
                            } else {
                                intent.setClass(context, MyCouponsA.class);
                            }
                            break;
                        case "live":
                            id = infoObj.getString("live_id");
                            intent.setClass(YTBApplication.getAppContext(), LiveDetailA.class);
                            intent.putExtra("roomId", infoObj.getString("live_id"));
                            break;
                        case "reward":
                            id = infoObj.getString("r_id");
                            // nonEmpty replaces a missing reward_type with "", because a switch on
                            // a null String throws a NullPointerException.
                            String rewardType = StringUtil.nonEmpty(infoObj.getString("reward_type"), "");
                            switch (rewardType) {
                                case "vip":
                                    intent.setClass(context, AllCourseA.class);
                                    intent.putExtra("title", "课程分类");
                                    break;
                                case "gradeVip":
                                    intent.setClass(context, GradeStudyA.class);
                                    if (StringUtil.checkNull(infoObj.getString("reward_detail_page")) == false) {
                                        intent.putExtra("gradeId", infoObj.getString("reward_detail_page"));
                                    }
                                    break;
                                case "assistantVip":
                                    // Only an http-prefixed reward_detail_page leads anywhere.
                                    // Without one, the handler returns before starting an activity
                                    // or reporting the click.
                                    if (StringUtil.checkNull(infoObj.getString("reward_detail_page")) == false && infoObj.getString("reward_detail_page").startsWith("http")) {
                                        intent.setClass(context, WebViewA.class);
                                        intent.putExtra("url", infoObj.getString("reward_detail_page"));
                                    } else {
                                        return;
                                    }
                                    break;
                                case "video":
                                    intent.setClass(context, VideoPlayHistoryABackup.class);
                                    intent.putExtra("pageType", 0);
                                    break;
                                // This is the same http check as above, but it falls back to the
                                // coupon list instead of doing nothing.
                                case "coupons":
                                    if (StringUtil.checkNull(infoObj.getString("reward_detail_page")) == false && infoObj.getString("reward_detail_page").startsWith("http")) {
                                        intent.setClass(context, WebViewA.class);
                                        intent.putExtra("url", infoObj.getString("reward_detail_page"));
                                    } else {
                                        intent.setClass(context, MyCouponsA.class);
                                    }
                                    break;
                                default:
                                    if (StringUtil.checkNull(infoObj.getString("reward_detail_page")) == false && infoObj.getString("reward_detail_page").startsWith("http")) {
                                        intent.setClass(context, WebViewA.class);
                                        intent.putExtra("url", infoObj.getString("reward_detail_page"));
                                    } else {
                                        return;
                                    }
                                    break;
                            }
                            break;
                        // An unrecognised data_type starts nothing and reports nothing.
                        // showReminder hides the banner for these types anyway.
                        default:
                            return;
                    }
                    // The activity is started from the application context rather than an
                    // Activity, so Android needs FLAG_ACTIVITY_NEW_TASK here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    YTBApplication.getAppContext().startActivity(intent);
                    // The click is reported with the same id and type as the display report. The
                    // last argument is "2" here and "1" at display time.
                    if (!StringUtil.checkNull(id) && !StringUtil.checkNull(type)){
                        UserInterFace.markReminderState(id,type,"1","2",null);
                    }
                }
            }
        });
        // The banner stays hidden until showReminder finds a reminder it can render.
        setVisibility(GONE);
    }

    /**
     * This is the entry point for callers. It returns at once if a reminder was already displayed
     * today. Otherwise the network result arrives later on the callback.
     */
    public void show(){
        // The preference key is the current date in yyyy-MM-dd form. A new day produces a key that
        // has not been set yet, so the check passes again.
        String timeString = TimeUtil.getTimeString("yyyy-MM-dd");
        boolean shownToday = YTBApplication.getInstance().getBooleanForSharePreferences("ReminderNotificationView",timeString, false);
        if (shownToday){
            MyLog.i(TAG,"当天已显示过提醒");
            return;
        }
        UserInterFace.getReminder(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                // Only a success code with a Map result goes further. On any other response,
                // nothing changes and the banner keeps its current visibility.
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof Map) {
                    reminderInfo = (JSONObject) base.getResult();
                    showReminder();
                }
            }
        });
    }

    /**
     * This renders reminderInfo into the banner. It is reached only from the show() callback.
     */
    private void showReminder(){
        // With no logged-in user's info, the banner is hidden, and neither the day flag nor the
        // display report is written.
        if (LoginUserManage.getInstance().getPersonalUserInfo() == null){
            setVisibility(GONE);
            return;
        }
        if (reminderInfo == null || StringUtil.checkNull(reminderInfo.getString("data_type")) == true || reminderInfo.getJSONObject("info") == null){
            setVisibility(GONE);
            return;
        }
        String type = reminderInfo.getString("data_type");
        JSONObject infoObj = reminderInfo.getJSONObject("info");
        String id = "";
        String title = "";
        // This default subtitle remains for both coupon types. The video, live and reward branches
        // overwrite it.
        String subtitle = "开通会员畅学3000+好课，立享AI智答畅用";
        switch (type) {
            case "video":
                id = infoObj.getString("video_no");
                // Titles are small HTML strings with two font colours. They are parsed into styled
                // text after the switch.
                title = "<font color='#000000'>订阅提醒|  </font><font color='#FF9800'>你关注的系列课有更新</font>";
                subtitle = "《" + infoObj.getString("video_title") + "》讲师：" + infoObj.getString("teachers");
                actionTV.setText("去学习");
                break;
            case "coupon1":
                // A missing deduction_amount is treated as "0" before price formatting.
                String coupons = StringUtil.formatPriceString(StringUtil.nonEmpty(infoObj.getString("deduction_amount"),"0"));
                // A missing validity_time is treated as now, which gives a difference of 0.
                Date validityTime = infoObj.getDate("validity_time");
                if (validityTime == null) {
                    validityTime = new Date();
                }
                long hours = TimeUtil.timeDifference(new Date(), validityTime, 3);
                // A past expiry gives a negative difference. It is clamped, so the title reads 0
                // hours rather than a negative count.
                hours = Math.max(0L,hours);
                id = infoObj.getString("coupons_no");
                title = "<font color='#000000'>优惠券到期|  </font><font color='#FF9800'>" + coupons + "元优惠券" + hours + "小时后失效</font>";
                actionTV.setText("去使用");
                break;
            case "coupon2":
                String coupons1 = StringUtil.formatPriceString(StringUtil.nonEmpty(infoObj.getString("deduction_amount"),"0"));
                id = infoObj.getString("coupons_no");
                title = "<font color='#000000'>优惠券提醒|  </font><font color='#FF9800'>你有" + coupons1 + "元优惠券已到账</font>";
                actionTV.setText("去使用");
                break;
            case "live":
                id = infoObj.getString("live_id");
                // The start time shows as hours and minutes, for example 19:30. When
                // live_start_time is missing, timeStr is empty and the subtitle begins with a
                // space.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                Date date = infoObj.getDate("live_start_time");
                String timeStr = date == null ? "" : (sdf.format(date));
                title = "<font color='#000000'>预约提醒|  </font><font color='#FF9800'>1场直播即将开始</font>";
                subtitle = timeStr + " 《" + infoObj.getString("live_name") + "》讲师：" + infoObj.getString("teachers");
                actionTV.setText("去学习");
                break;
            case "reward":
                id = infoObj.getString("r_id");
                title = "<font color='#000000'>奖励提醒|  </font><font color='#FF9800'>" + infoObj.getString("reward_name") + "</font>";
                subtitle = infoObj.getString("reward_desc");
                String rewardType = StringUtil.nonEmpty(infoObj.getString("reward_type"), "");
                // Only the label text depends on reward_type here. The destination for each type
                // is chosen in the action listener, with the same cases.
                switch (rewardType) {
                    case "vip":
                        actionTV.setText("去学习");
                        break;
                    case "assistantVip":
                        actionTV.setText("去学习");
                        break;
                    case "gradeVip":
                        actionTV.setText("去学习");
                        break;
                    case "video":
                        actionTV.setText("去学习");
                        break;
                    case "coupons":
                        actionTV.setText("去使用");
                        break;
                    default:
                        actionTV.setText("去查看");
                        break;
                }
                break;
            // An unknown data_type hides the banner before the flag or report are written, so a
            // later show() on the same day fetches again.
            default:
                setVisibility(GONE);
                return;
        }
        // Legacy mode parses the font tags in the title into coloured spans.
        Spanned titleString = HtmlCompat.fromHtml(title, HtmlCompat.FROM_HTML_MODE_LEGACY);
        titleTV.setText(titleString);
        subtitleTV.setText(subtitle);
        setVisibility(VISIBLE);
        // The day flag is set only once a reminder is actually visible. A failed fetch or a hidden
        // case therefore lets a later show() that day try again.
        String timeString = TimeUtil.getTimeString("yyyy-MM-dd");
        YTBApplication.getInstance().setBooleanToSharePreferences("ReminderNotificationView",timeString,true);
        // This reports the display, which is skipped when the id field was missing from info.
        if (!StringUtil.checkNull(id) && !StringUtil.checkNull(type)){
            UserInterFace.markReminderState(id,type,"1","1",null);
        }
    }

    /**
     * All three constructors defer to initView after the matching LinearLayout constructor, so
     * views built in code and views inflated from XML are wired the same way.
     */
    public ReminderNotificationView(Context context) {
        super(context);
        initView(context);
    }

    public ReminderNotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ReminderNotificationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
}
