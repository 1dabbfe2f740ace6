/*
 * Renders one list row for three kinds of record (a single live session, a vet course or a course
 * series) into a shared inflated layout, picking a price badge, a time label and a status label
 * from JSON fields. Each show method first drops any small live player left by an earlier bind, so
 * the same view can be rebound safely. Live and vet binds keep their record in liveInfo or
 * vetInfo. Tapping the status label then either asks the server for the live's reservation state
 * or goes straight to the calendar step, which checks calendar permissions through
 * privilegeManagement and, when they are granted, writes a calendar event, stores a reserved flag
 * and marks the label reserved. Tapping the row opens a detail or series screen.
 */
package com.calravan.ytb.TrainingCenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFDialogView;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.SeriesCourseListA;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.Classification;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;
import com.calravan.ytb.video.LiveSmallView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 直播效果
 */
public class LiveItemView5 extends LinearLayout {
    protected RelativeLayout imageRL;
    protected QFImageView imageView;
    protected QFImageView priceIV;
    /**
     * Looked up in initView but never filled by any show method, so it keeps whatever the layout
     * gives it.
     */
    protected TextView lectureTV;
    protected TextView titleTV;
    protected TextView liveTimeTV;
    protected TextView liveStateTV;
    private final Context context;
    /**
     * Course record from the last showVetData call. It is read by the status-label tap and the
     * calendar step, but only when liveInfo is null.
     */
    private JSONObject vetInfo;
    /**
     * Live record from the last showData call. Neither showVetData nor showSeriesData clears it,
     * so after one showData bind it wins over vetInfo in the status-label tap and the calendar
     * step.
     */
    private JSONObject liveInfo;
    /**
     * Small player added by the last bind that fell inside a live window. It is held so
     * releaseSmallView can detach it and take it out of the static list.
     */
    private LiveSmallView currentSmallView;

    /**
     * The context field is assigned before initView because inflation and the status-label
     * listener both use it.
     */
    public LiveItemView5(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Binds a single live session: price badge, cover, title, then a time and status label chosen
     * by comparing liveStartTime and liveEndTime with the clock, and finally a row tap that opens
     * the live detail screen.
     */
    public void showData(final JSONObject map) {
        liveInfo = map;
        // Must run before a new player can be added, or a recycled row would stack players and
        // leave stale entries in the static list.
        releaseSmallView();
        priceIV.setVisibility(VISIBLE);
        // The badge is free only when all four prices are zero, for example salePrice 0,
        // saleVipPrice 0, saleIntegral 0 and saleVipIntegral 0. If salePrice is 9.9 and both VIP
        // values are zero, the VIP badge shows instead.
        if (StringUtil.toFloat(map.get("salePrice")) < 0.001 &&
                StringUtil.toFloat(map.get("saleVipPrice")) < 0.001 &&
                StringUtil.toInt(map.get("saleIntegral")) == 0 &&
                StringUtil.toInt(map.get("saleVipIntegral")) == 0) {
            priceIV.setImageResource(R.drawable.price_free);
        } else if (StringUtil.toFloat(map.get("saleVipPrice")) < 0.001 &&
                StringUtil.toInt(map.get("saleVipIntegral")) == 0) {
            priceIV.setImageResource(R.drawable.price_vip);
        } else if (StringUtil.toFloat(map.get("saleVipPrice")) > 0.001 ||
                StringUtil.toInt(map.get("saleVipIntegral")) > 0) {
            priceIV.setImageResource(R.drawable.price_pay);
        } else {
            // Reached only when the VIP price is exactly 0.001, or the VIP integral is negative
            // and the VIP price is at most 0.001.
            priceIV.setVisibility(GONE);
        }
        imageView.imageSize(400, 225).url(MCBaseAPI.IMG_URL + map.get("liveImage"));
        titleTV.setText(String.valueOf(map.get("liveName")));
        // Acts as the fallback text: if none of the three time branches below matches, the row
        // keeps this raw start time.
        liveTimeTV.setText(String.valueOf(map.get("liveStartTime")));

        String timeStr = TimeUtil.getTimeString(String.valueOf(map.get("liveStartTime")), "MM-dd HH:mm");
        // The parsed values are compared directly with System.currentTimeMillis, so stringDate2Sec
        // has to return the same unit for the branches below to be right.
        long liveStartTime = TimeUtil.stringDate2Sec(String.valueOf(map.get("liveStartTime")), null);
        long liveEndTime = TimeUtil.stringDate2Sec(String.valueOf(map.get("liveEndTime")), null);
        long currentTime = System.currentTimeMillis();
        // The split is upcoming (start after now), live (strictly between start and end) or ended
        // (end before now). When start or end equals now exactly, no branch runs, and liveStateTV
        // keeps its text from the previous bind.
        if (liveStartTime > currentTime) {
            String live_time = TimeUtil.stringDate2Str(String.valueOf(map.get("liveStartTime")), "yyyy-MM-dd");
            String currentTime_str = TimeUtil.getTimeString("yyyy-MM-dd");
            // The null check covers a start time that stringDate2Str cannot format. The row then
            // falls back to the month-day form.
            if (live_time != null && live_time.equals(currentTime_str)) {
                String today_live = "<font color='#282a36'>今天</font>" +
                        "<font color='#ff0000'><strong><big>" +
                        TimeUtil.stringDate2Str(String.valueOf(map.get("liveStartTime")), "HH:mm") +
                        "</big></strong></font>";

                Spanned live_spanned;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    live_spanned = Html.fromHtml(today_live, Html.FROM_HTML_MODE_LEGACY);
                } else {
                    live_spanned = Html.fromHtml(today_live);
                }
                liveTimeTV.setText(live_spanned);
            } else {
                liveTimeTV.setText(timeStr);
            }

            // Reserved means either reservation flag is positive and is_eliminate_reservation is
            // 0. For example, is_reservation_data 1 with is_eliminate_reservation 1 still shows
            // the reserve-now text.
            if (liveInfo.getIntValue("is_reservation_data") > 0 ||
                    liveInfo.getIntValue("is_reservation_series") > 0) {
                if (liveInfo.getIntValue("is_eliminate_reservation") == 0) {
                    liveStateTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.red, null));
                    liveStateTV.setText("已预约");
                } else {
                    liveStateTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
                    liveStateTV.setText("立即预约");
                }
            } else {
                liveStateTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
                liveStateTV.setText("立即预约");
            }
        } else if (liveStartTime < currentTime && liveEndTime > currentTime) {
            Spanned spannedOne;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spannedOne = Html.fromHtml("<font color='#ff0000'><strong><big>直播中</big></strong></font>", Html.FROM_HTML_MODE_LEGACY);
            } else {
                spannedOne = Html.fromHtml("<font color='#ff0000'><strong><big>直播中</big></strong></font>");
            }
            liveTimeTV.setText(spannedOne);
            liveStateTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.red, null));
            liveStateTV.setText("");
            // Every bind that falls in the live window adds a small player under imageRL and
            // registers it in the shared static list. Rebinding the view replaces the earlier one.
            LiveSmallView smallView = new LiveSmallView();
            smallView.playLive(String.valueOf(map.get("liveId")), "1", "");
            imageRL.addView(smallView);
            LiveSmallView.liveSmallViews.add(smallView);
            currentSmallView = smallView;
        } else if (liveEndTime < currentTime) {
            liveTimeTV.setText(timeStr);
            liveStateTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.gray_bg, null));
            liveStateTV.setText("已结束");
        }

        // Each bind replaces the row listener, so a recycled view always opens the record it was
        // last bound to.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //用户认证状态为 0 时先提示认证
                if ("0".equals(LoginUserManage.getInstance().getPersonalUserInfo().getStatue())) {
                    LoginUserManage.showAuthAlertView();
                    return;
                }

                Intent intent = new Intent();
                intent.setClass(context, LiveDetailA.class);
                // Reads the liveInfo field when the tap happens, not the map argument. It is the
                // same object because showData assigned it first.
                intent.putExtra("roomId", String.valueOf(liveInfo.get("liveId")));
                context.startActivity(intent);
            }
        });
    }

    /**
     * Binds a vet course with the same badge and time rules as showData, but it reads course keys,
     * takes its reserved state from local preferences rather than server flags, and opens the
     * course detail screen on tap.
     */
    public void showVetData(final JSONObject map) {
        vetInfo = map;
        releaseSmallView();
        priceIV.setVisibility(VISIBLE);
        if (StringUtil.toFloat(map.get("salePrice")) < 0.001 &&
                StringUtil.toFloat(map.get("saleVipPrice")) < 0.001 &&
                StringUtil.toInt(map.get("saleIntegral")) == 0 &&
                StringUtil.toInt(map.get("saleVipIntegral")) == 0) {
            priceIV.setImageResource(R.drawable.price_free);
        } else if (StringUtil.toFloat(map.get("saleVipPrice")) < 0.001 &&
                StringUtil.toInt(map.get("saleVipIntegral")) == 0) {
            priceIV.setImageResource(R.drawable.price_vip);
        } else if (StringUtil.toFloat(map.get("saleVipPrice")) > 0.001 ||
                StringUtil.toInt(map.get("saleVipIntegral")) > 0) {
            priceIV.setImageResource(R.drawable.price_pay);
        } else {
            priceIV.setVisibility(GONE);
        }
        imageView.imageSize(400, 225).url(MCBaseAPI.IMG_URL + map.get("courseImage"));
        titleTV.setText(String.valueOf(map.get("courseName")));
        liveTimeTV.setText(String.valueOf(map.get("startTime")));

        String timeStr = TimeUtil.getTimeString(String.valueOf(map.get("startTime")), "MM-dd HH:mm");
        long liveStartTime = TimeUtil.stringDate2Sec(String.valueOf(map.get("startTime")), null);
        long liveEndTime = TimeUtil.stringDate2Sec(String.valueOf(map.get("endTime")), null);
        long currentTime = System.currentTimeMillis();
        // Same three-way time split as showData, using startTime and endTime. The same
        // exact-equality gap leaves the raw start time set above.
        if (liveStartTime > currentTime) {
            String live_time = TimeUtil.stringDate2Str(String.valueOf(map.get("startTime")), "yyyy-MM-dd");
            String currentTime_str = TimeUtil.getTimeString("yyyy-MM-dd");
            if (live_time != null && live_time.equals(currentTime_str)) {
                String today_live = "<font color='#282a36'>今天</font>" +
                        "<font color='#ff0000'><strong><big>" +
                        TimeUtil.stringDate2Str(String.valueOf(map.get("startTime")), "HH:mm") +
                        "</big></strong></font>";

                Spanned live_spanned;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    live_spanned = Html.fromHtml(today_live, Html.FROM_HTML_MODE_LEGACY);
                } else {
                    live_spanned = Html.fromHtml(today_live);
                }
                liveTimeTV.setText(live_spanned);
            } else {
                liveTimeTV.setText(timeStr);
            }

            // This flag is written only by addCalendarEvent after a calendar permission grant,
            // keyed by courseNo. With no stored entry the default false gives the reserve-now
            // text.
            boolean booleanForkey = YTBApplication.getInstance().getBooleanForSharePreferences("yuYueZhiBo", String.valueOf(map.get("courseNo")), false);
            if (booleanForkey) {
                liveStateTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.red, null));
                liveStateTV.setText("已预约");
            } else {
                liveStateTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
                liveStateTV.setText("立即预约");
            }
        } else if (liveStartTime < currentTime && liveEndTime > currentTime) {
            Spanned spannedOne;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spannedOne = Html.fromHtml("<font color='#ff0000'><strong><big>直播中</big></strong></font>", Html.FROM_HTML_MODE_LEGACY);
            } else {
                spannedOne = Html.fromHtml("<font color='#ff0000'><strong><big>直播中</big></strong></font>");
            }
            liveTimeTV.setText(spannedOne);
            liveStateTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.red, null));
            liveStateTV.setText("");
            LiveSmallView smallView = new LiveSmallView();
            // The same player setup as the live branch of showData, keyed by courseNo and with "9"
            // as the second argument instead of "1".
            smallView.playLive(String.valueOf(map.get("courseNo")), "9", "");
            imageRL.addView(smallView);
            LiveSmallView.liveSmallViews.add(smallView);
            currentSmallView = smallView;
        } else if (liveEndTime < currentTime) {
            liveTimeTV.setText(timeStr);
            liveStateTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.gray_bg, null));
            liveStateTV.setText("已结束");
        }
        // Uses the map argument directly, so the tap keeps the course bound here even though
        // vetInfo may change later.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), EDetailA.class);
                intent.putExtra("dataNo", String.valueOf(map.get("courseNo")));
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Binds a course series. It sets neither liveInfo nor vetInfo and leaves liveStateTV as the
     * previous bind left it, so the status-label tap still acts on whatever record was bound
     * before.
     */
    public void showSeriesData(final JSONObject map) {
        releaseSmallView();
        priceIV.setVisibility(VISIBLE);
        // Series rows always show this fixed corner icon and skip the price rules.
        priceIV.setImageResource(R.drawable.right_top_icon1);
        MyLog.i("showSeriesData", "map:" + map);
        String url = MCBaseAPI.IMG_URL + map.get("class_image");
        // The cover is requested at 300 by 225, while the single-record binds use 400 by 225.
        imageView.imageSize(300, 225).url(url);
        titleTV.setText(StringUtil.nonEmpty(String.valueOf(map.get("class_name"))));
        // A positive live_broadcast_in_progress overrides every date. A missing or unparsable
        // value falls back to 0 through the second argument.
        if (StringUtil.toInt(map.get("live_broadcast_in_progress"), 0) > 0) {
            Spanned spanned;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spanned = Html.fromHtml("<font color='#ff0000'><strong><big>直播中</big></strong></font>", Html.FROM_HTML_MODE_LEGACY);
            } else {
                spanned = Html.fromHtml("<font color='#ff0000'><strong><big>直播中</big></strong></font>");
            }
            liveTimeTV.setText(spanned);
        } else {
            String rec_live_time = TimeUtil.stringDate2Str(String.valueOf(map.get("recent_live_time")), "yyyy-MM-dd");
            String currentTime_str = TimeUtil.getTimeString("yyyy-MM-dd");
            // equals is called on today's string, so a null rec_live_time just fails the test and
            // falls through to the date range.
            if (currentTime_str.equals(rec_live_time)) {
                String today_live = "<font color='#282a36'>今天</font>" +
                        "<font color='#ff0000'><strong><big>" +
                        TimeUtil.stringDate2Str(String.valueOf(map.get("recent_live_time")), "HH:mm") +
                        "</big></strong></font>";

                Spanned live_spanned;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    live_spanned = Html.fromHtml(today_live, Html.FROM_HTML_MODE_LEGACY);
                } else {
                    live_spanned = Html.fromHtml(today_live);
                }
                liveTimeTV.setText(live_spanned);
            } else {
                // Shows the series span as start~end by day, for example 2-digit month and day
                // values joined with a tilde.
                String start_time = TimeUtil.stringDate2Str(String.valueOf(map.get("startTime")), "yyyy-MM-dd");
                String end_time = TimeUtil.stringDate2Str(String.valueOf(map.get("endTime")), "yyyy-MM-dd");
                liveTimeTV.setText(start_time + "~" + end_time);
            }
        }
        // The class id comes from Classification.getClassification, not from a raw map key.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Classification classification = Classification.getClassification(map);
                Intent intent = new Intent();
                intent.setClass(context, SeriesCourseListA.class);
                intent.putExtra("classId", classification.getClassId());
                context.startActivity(intent);
            }
        });
    }

    /**
     * 权限管理--当前权限
     */
    protected void privilegeManagement(String[] permissions, QFHttpInterface.OnRequestPermissionsListener listener) {
        // Below Android M, permissions are granted at install time, so the listener is called
        // right away as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only permissions not yet granted are requested, so an already granted pair skips the
            // system dialog.
            List<String> myPermission = new ArrayList<>();
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    myPermission.add(permission);
                }
            }
            MyLog.i("checkSelfPermission", "myPermission" + myPermission);
            // When a request is needed, the result goes to the hosting Activity's permission
            // callback with code 321. The listener is not called on this path, so any follow-up
            // has to happen there.
            if (myPermission.size() > 0) {
                String[] strings = myPermission.toArray(new String[0]);
                // The cast requires the view to have been built with an Activity context. Any
                // other context throws here.
                ActivityCompat.requestPermissions((Activity) context, strings, 321);
            } else {
                if (listener != null) {
                    // Reports the first permission only, with result 0, which equals
                    // PERMISSION_GRANTED. Callers must pass at least one permission, and listeners
                    // match on whichever comes first.
                    listener.onRequestPermissions(321, permissions[0], 0);
                }
            }
        } else {
            if (listener != null) {
                listener.onRequestPermissions(321, permissions[0], 0);
            }
        }
    }

    /**
     * Undoes what the live branches of showData and showVetData did: detaches the player from
     * imageRL and removes it from the shared static list, then clears the field so a second call
     * does nothing.
     */
    private void releaseSmallView() {
        if (currentSmallView != null) {
            imageRL.removeView(currentSmallView);
            LiveSmallView.liveSmallViews.remove(currentSmallView);
            currentSmallView = null;
        }
    }

    private void initView() {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout to this LinearLayout and returns
        // it, so the lookups below search this view's own children.
        View inflate = inflater.inflate(R.layout.item_live5, this);
        imageRL = inflate.findViewById(R.id.image_rl);
        imageView = inflate.findViewById(R.id.image_view);
        priceIV = inflate.findViewById(R.id.price_icon_img);
        // The view-count area in this layout is always hidden for this row type.
        inflate.findViewById(R.id.look_count_ll).setVisibility(GONE);
        lectureTV = inflate.findViewById(R.id.teacher_tv);
        titleTV = inflate.findViewById(R.id.title_tv);
        liveTimeTV = inflate.findViewById(R.id.live_time_tv);
        liveStateTV = inflate.findViewById(R.id.live_state_tv);

        // Set once here, not per bind, so it reads liveInfo and vetInfo at tap time and follows
        // whatever was bound last.
        liveStateTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a live record the server is asked first, and the calendar step runs only if
                // the reply says reserved and not eliminated.
                if (liveInfo != null) {
                    InterFace.liveAppointmentRecord(liveInfo.getIntValue("liveId"), new QFHttpInterface.RequestDataCallBack() {
                        @Override
                        public void completeback(Base data, Exception e) {
                            // Any reply with a non-success code, or a result that is not a map,
                            // leaves the label unchanged.
                            if (BaseInterFace.SUCCESS.equals(data.getCode())) {
                                if (data.getResult() != null && data.getResult() instanceof Map) {
                                    JSONObject map = (JSONObject) data.getResult();
                                    if (map.getIntValue("is_reservation_data") > 0 ||
                                            map.getIntValue("is_reservation_series") > 0) {
                                        // The label is set to reserved before the calendar step.
                                        // If permission is then refused, only a warning appears
                                        // and the label stays reserved.
                                        if (map.getIntValue("is_eliminate_reservation") == 0) {
                                            liveStateTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.red, null));
                                            liveStateTV.setText("已预约");

                                            addCalendarEvent("您好！预约功能需要同步保存提醒事件到您的日历，需要访问您手机日历的权限，请前往\"应用\">\"宠医客\">\"权限\" 中打开\"日历\"权限，谢谢!");
                                        } else {
                                            liveStateTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
                                            liveStateTV.setText("立即预约");
                                        }
                                    } else {
                                        liveStateTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
                                        liveStateTV.setText("立即预约");
                                    }
                                }
                            }

                        }
                    });
                } else if (vetInfo != null) {
                    // Vet courses skip the server call. Their reserved state lives only in the
                    // preference that the calendar step writes.
                    addCalendarEvent("您好！预约功能需要保存提醒事件到您的日历，需要访问您手机日历的权限，请前往\"应用\">\"宠医客\">\"权限\" 中打开\"日历\"权限，谢谢!");
                }
            }
        });

    }

    /**
     * Desc : 加入日历
     */
    private void addCalendarEvent(final String message) {
        // WRITE_CALENDAR must stay first in this array, because privilegeManagement reports
        // permissions[0] and the listener below acts only on WRITE_CALENDAR.
        privilegeManagement(new String[]{
                        Manifest.permission.WRITE_CALENDAR,
                        Manifest.permission.READ_CALENDAR},
                new QFHttpInterface.OnRequestPermissionsListener() {
                    @Override
                    public void onRequestPermissions(int requestCode, String permission, int resultCode) {

                        // Ignores callbacks for other request codes or permissions. Since
                        // privilegeManagement invokes this only when nothing was requested, it
                        // runs only when both permissions are already held or the device is below
                        // M.
                        if (Manifest.permission.WRITE_CALENDAR.equals(permission) && requestCode == 321) {
                            //PackageManager.PERMISSION_GRANTED 授权; 0
                            if (resultCode == PackageManager.PERMISSION_GRANTED) {
                                long begin = 0;
                                long end = 0;
                                String title = "";
                                String getId = "";
                                // The live record is checked first. Its times are the values
                                // compared with the clock during binding, divided by 1000 before
                                // being passed to the calendar helper.
                                if (liveInfo != null) {
                                    begin = TimeUtil.stringDate2Sec(String.valueOf(liveInfo.get("liveStartTime")), null) / 1000;
                                    end = TimeUtil.stringDate2Sec(String.valueOf(liveInfo.get("liveEndTime")), null) / 1000;
                                    title = StringUtil.nonEmpty((String) liveInfo.get("title"));
                                    getId = StringUtil.nonEmpty((String) liveInfo.get("liveId"));
                                } else if (vetInfo != null) {
                                    begin = TimeUtil.stringDate2Sec(String.valueOf(vetInfo.get("startTime")), null) / 1000;
                                    end = TimeUtil.stringDate2Sec(String.valueOf(vetInfo.get("endTime")), null) / 1000;
                                    title = StringUtil.nonEmpty((String) vetInfo.get("courseName"));
                                    getId = StringUtil.nonEmpty((String) vetInfo.get("courseNo"));
                                }

                                // Writes the event through the application helper. begin and end
                                // stay 0 and title and id stay empty if neither record is set.
                                YTBApplication.addCalendarEvent(context, "宠医客直播预约", title, begin, end, 10);

                                // Marks the id as reserved so a later showVetData bind for the
                                // same courseNo shows the reserved label. For a live record the
                                // key is liveId, which showVetData never reads.
                                YTBApplication.getInstance().setBooleanToSharePreferences("yuYueZhiBo", getId, true);

                                liveStateTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.red, null));
                                liveStateTV.setText("已预约");

                            } else {
                                // Refused or other result codes show the caller's message
                                // explaining how to enable calendar access. Nothing is written.
                                QFDialogView.showWaringDialog2(context, message);
                            }
                        }
                    }
                });
    }
}
