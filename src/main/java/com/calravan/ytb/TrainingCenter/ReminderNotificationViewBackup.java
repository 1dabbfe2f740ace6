/*
 * A LinearLayout banner that fetches one reminder from the server, shows it as a two-part title, a
 * subtitle and an action label, and opens a screen when the label is tapped. show() requests the
 * reminder; on success its callback stores the JSON object in reminderInfo and calls
 * showReminder(), which fills the texts by data_type, makes the view visible and calls
 * markReminderState with fourth argument "1". The action label's listener reads the same
 * reminderInfo to build an Intent from data_type (and reward_type for rewards), starts it, and
 * calls markReminderState with "2". The banner starts hidden and the close button only hides it.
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

/**
 * 提醒控件
 */
public class ReminderNotificationViewBackup extends LinearLayout {
  /**
   * Kept from initView; used as the Intent source and to start WebViewA in the coupon cases.
   */
  private Context context;
  private TextView titleTV;
  private TextView subtitleTV;
  private TextView actionTV;

  public ReminderNotificationViewBackup(Context context) {
    super(context);
    initView(context);
  }

  public ReminderNotificationViewBackup(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public ReminderNotificationViewBackup(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  /**
   * Shared by all three constructors: inflates the layout into this view, clears the texts, wires
   * both buttons and hides the banner until a reminder arrives.
   */
  private void initView(Context context) {
    this.context = context;
    LayoutInflater layoutInflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    layoutInflater.inflate(R.layout.subscription_notification_view, this);

    // A null listener still makes the banner clickable, so taps on its background are consumed
    // instead of reaching views behind it.
    setOnClickListener(null);
    titleTV = (TextView) findViewById(R.id.title_tv);
    titleTV.setText("");
    subtitleTV = (TextView) findViewById(R.id.sub_title_tv);
    subtitleTV.setText("");
    actionTV = (TextView) findViewById(R.id.action_tv);
    // Only hides the view; reminderInfo is kept, so a later showReminder() call can display it
    // again.
    findViewById(R.id.clost_btn).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        ReminderNotificationViewBackup.this.setVisibility(GONE);
      }
    });
    findViewById(R.id.action_tv).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // Does nothing until show() has stored a reminder that has both a non-empty data_type and
        // an info object.
        if (reminderInfo != null && !StringUtil.checkNull(reminderInfo.getString("data_type"))
            && reminderInfo.getJSONObject("info") != null) {
          Intent intent = new Intent();
          String data_type = reminderInfo.getString("data_type");
          JSONObject jdata = reminderInfo.getJSONObject("info");
          String data_id = "";

          // An unmatched data_type leaves the intent without a component and data_id empty, so
          // nothing is started and nothing is marked.
          switch (data_type) {
            case "reward":
              data_id = jdata.getString("r_id");
              // Falls back to "" because switching on a null String throws NullPointerException.
              String reward_type = StringUtil.nonEmpty(jdata.getString("reward_type"), "");
              switch (reward_type) {
                case "vip":
                  intent.setClass(context, AllCourseA.class);
                  intent.putExtra("title", "课程分类");
                  break;
                case "gradeVip":
                  intent.setClass(context, GradeStudyA.class);
                  // gradeId is added only when reward_detail_page is set; otherwise GradeStudyA
                  // opens without it.
                  if (!StringUtil.checkNull(jdata.getString("reward_detail_page")))
                    intent.putExtra("gradeId", jdata.getString("reward_detail_page"));
                  break;
                case "assistantVip":
                  intent.setClass(context, WebViewA.class);
                  intent.putExtra("url", jdata.getString("reward_detail_page"));
                  break;
                case "coupons":
                  // A reward_detail_page that begins with "http" opens in WebViewA; any other
                  // value, or none, opens the coupon list instead.
                  if (!StringUtil.checkNull(jdata.getString("reward_detail_page"))
                      && jdata.getString("reward_detail_page").startsWith("http")) {
                    intent.setClass(context, WebViewA.class);
                    intent.putExtra("url", jdata.getString("reward_detail_page"));
                  } else {
                    intent.setClass(context, MyCouponsA.class);
                  }
                  break;
                case "video":
                  intent.setClass(context, VideoPlayHistoryABackup.class);
                  intent.putExtra("pageType", 0);
                  break;
                default:
                  if (!StringUtil.checkNull(jdata.getString("reward_detail_page"))
                      && jdata.getString("reward_detail_page").startsWith("http")) {
                    intent.setClass(context, WebViewA.class);
                    intent.putExtra("url", jdata.getString("reward_detail_page"));
                  } else {
                    // Returning here skips both the start and the markReminderState call, so an
                    // unusable reward link leaves the reminder unmarked.
                    return;
                  }
                  break;
              }
              break;
            case "live":
              data_id = jdata.getString("room_id");
              // The application context is used here, which is why FLAG_ACTIVITY_NEW_TASK is set
              // below.
              intent.setClass(YTBApplication.getAppContext(), LiveDetailA.class);
              intent.putExtra("roomId", jdata.getString("room_id"));
              break;
            case "video":
              data_id = jdata.getString("video_no");
              intent.setClass(YTBApplication.getAppContext(), VideoPlayerlA.class);
              intent.putExtra("videoNo", jdata.getString("video_no"));
              intent.putExtra("listType", "1");
              intent.putExtra("listId", jdata.getString("class_id"));
              break;
            // Coupons start WebViewA straight away, and only when use_url is present; the shared
            // intent gets no component, so the later start is skipped, but data_id is set and the
            // reminder is still marked.
            case "coupon1":
            case "coupon2":
              data_id = jdata.getString("coupons_no");
              String url = jdata.getString("use_url");
              if (!StringUtil.checkNull(url)) {
                Intent intent_webView = new Intent();
                intent_webView.setClass(context, WebViewA.class);
                intent_webView.putExtra("url", url);
                context.startActivity(intent_webView);
              }
              break;
          }

          // Required because the start below runs from the application context rather than an
          // Activity.
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          if (intent.getComponent() != null)
            YTBApplication.getAppContext().startActivity(intent);

          // Records the tap with state "2"; the callback only logs the server reply.
          if (!StringUtil.checkNull(data_id) && !StringUtil.checkNull(data_type))
            UserInterFace.markReminderState(data_id, data_type, "1", "2",
                new QFHttpInterface.RequestDataCallBack() {
                  @Override
                  public void completeback(Base base, Exception e) {
                    MyLog.i("markReminderState - getMessage:", base.getMessage());
                    MyLog.i("markReminderState - getResult:", base.getResult());
                  }
                });
        }
      }
    });
    setVisibility(GONE);
  }

  /**
   * Written only by the success path of show(), and read by showReminder() and the action
   * listener.
   */
  private JSONObject reminderInfo;

  public void show() {
    UserInterFace.getReminder(new QFHttpInterface.RequestDataCallBack() {
      @Override
      public void completeback(Base base, Exception e) {
        MyLog.i("markReminderState - getMessage:" + base.getMessage());
        MyLog.i("markReminderState - getResult:" + base.getResult());

        // fastjson's JSONObject implements Map, so the cast holds for a parsed object result. On
        // any failure the view keeps its current visibility.
        if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null
            && base.getResult() instanceof Map) {
          reminderInfo = (JSONObject) base.getResult();
          showReminder();
        }
      }
    });
  }

  /**
   * Hides the banner unless a user is logged in and a reminder with data_type and info is loaded.
   */
  public void showReminder() {
    if (LoginUserManage.getInstance().getPersonalUserInfo() != null && reminderInfo != null
        && !StringUtil.checkNull(reminderInfo.getString("data_type"))
        && reminderInfo.getString("info") != null) {
      String data_type = reminderInfo.getString("data_type");
      JSONObject jdata = reminderInfo.getJSONObject("info");

      String data_id = "";
      String desc1 = "";
      String desc2 = "";
      String title1 = "";
      // Opens an orange font tag that the Html string built below closes after desc1.
      String title2 = "<font color='#FF9800'>";
      switch (data_type) {
        case "reward":
          data_id = jdata.getString("r_id");
          desc1 = jdata.getString("reward_name");
          desc2 = jdata.getString("reward_desc");
          // Chooses only the action label text; the navigation for each reward_type is decided in
          // the click listener.
          String reward_type = StringUtil.nonEmpty(jdata.getString("reward_type"), "");
          switch (reward_type) {
            case "vip":
            case "gradeVip":
            case "assistantVip":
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
          title1 = "奖励提醒| ";
          break;
        case "live":
          data_id = jdata.getString("room_id");
          // For a liveStartTime of 19:30 this reads 19:30《liveName》讲师：teachers.
          desc2 =
              new SimpleDateFormat("HH:mm").format(jdata.getDate("liveStartTime")) + "《" + jdata.getString("liveName")
                  + "》讲师：" + jdata.getString("teachers");
          desc1 = "1场直播即将开始";
          actionTV.setText("去学习 >");
          title1 = "预约提醒| ";
          break;
        case "video":
          data_id = jdata.getString("video_no");
          desc2 = "《" + jdata.getString("video_title") + "》讲师：" + jdata.getString("teachers");
          desc1 = "你关注的系列课有更新";
          actionTV.setText("去学习");
          title1 = "订阅提醒| ";
          break;
        case "coupon1": {
          // A missing amount becomes "0" before formatting. If the amount formats as 10 and
          // timeDifference returns 5, desc1 reads 10元优惠券5小时后失效.
          String deduction_amount = StringUtil.nonEmpty(jdata.getString("deduction_amount"), "0");
          deduction_amount = StringUtil.formatPriceString(deduction_amount);
          Date validity_time = jdata.getDate("validity_time");
          long hours = TimeUtil.timeDifference(new Date(), validity_time, 3);
          data_id = jdata.getString("coupons_no");
          desc1 = deduction_amount + "元优惠券" + hours + "小时后失效";
          actionTV.setText("去使用");
          title1 = "优惠券到期| ";
          desc2 = "开通会员畅学3000+好课，立享AI智答畅用";
        }
        break;
        case "coupon2": {
          String deduction_amount = StringUtil.nonEmpty(jdata.getString("deduction_amount"), "0");
          deduction_amount = StringUtil.formatPriceString(deduction_amount);
          data_id = jdata.getString("coupons_no");
          desc1 = "你有" + deduction_amount + "元优惠券已到账";
          actionTV.setText("去使用");
          title1 = "优惠券提醒| ";
          desc2 = "开通会员畅学3000+好课，立享AI智答畅用";
        }
        break;
        default:
          // An unknown data_type hides the banner and returns before any mark call.
          setVisibility(GONE);
          return;
      }
      // Renders title1 in black, then desc1 in the orange opened by title2, in legacy HTML mode.
      Spanned spanned = HtmlCompat.fromHtml("<font color='#000000'>" + title1 + " </font>" + title2 + desc1 + "</font>",
          HtmlCompat.FROM_HTML_MODE_LEGACY);
      titleTV.setText(spanned);
      subtitleTV.setText(desc2);
      setVisibility(VISIBLE);

      // Marks the reminder with state "1" as soon as it is shown, with no callback.
      if (!StringUtil.checkNull(data_id) && !StringUtil.checkNull(data_type))
        UserInterFace.markReminderState(data_id, data_type, "1", "1", null);
    } else {
      setVisibility(GONE);
    }
  }
}
