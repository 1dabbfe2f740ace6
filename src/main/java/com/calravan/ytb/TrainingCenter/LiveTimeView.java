/*
 * Fills one timeline entry for a live session from a map, using views inherited from TimeAxisView.
 * It sets the cover, teachers, title, start time and a month label. It compares the current clock
 * with the start and end times to pick a status icon, to decide whether to show a reservation
 * label, and to show a highlighted "today" time. It also builds the regular and member price
 * lines. Clicking the entry opens LiveDetailA for the session. Clicking the reservation label
 * sends a reservation request and redraws the label from the response.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.text.HtmlCompat;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.util.Map;

public class LiveTimeView extends TimeAxisView {

    public void showData(Map map) {
        String url = MCBaseAPI.IMG_URL + map.get("liveImage");
        imageView.imageSize(300, 225).placeholderResId(R.drawable.video_defaule).url(url);
        lectureTV.setText(StringUtil.nonEmpty(map.get("teachers")));
        titleTV.setText(String.valueOf(map.get("liveName")));
        timeTV.setText(TimeUtil.stringDate2Str(String.valueOf(map.get("liveStartTime")), null));
        // The two-digit month selects a Chinese month name; a value outside "01" to "12" leaves
        // monthTV as it was.
        String month = TimeUtil.stringDate2Str(String.valueOf(map.get("liveStartTime")), "MM");
        MyLog.i("showData", "month:" + month);
        switch (month) {
            case "01":
                monthTV.setText("一月");
                break;
            case "02":
                monthTV.setText("二月");
                break;
            case "03":
                monthTV.setText("三月");
                break;
            case "04":
                monthTV.setText("四月");
                break;
            case "05":
                monthTV.setText("五月");
                break;
            case "06":
                monthTV.setText("六月");
                break;
            case "07":
                monthTV.setText("七月");
                break;
            case "08":
                monthTV.setText("八月");
                break;
            case "09":
                monthTV.setText("九月");
                break;
            case "10":
                monthTV.setText("十月");
                break;
            case "11":
                monthTV.setText("十一月");
                break;
            case "12":
                monthTV.setText("十二月");
                break;
        }

        // startTime and stopTime are compared with this clock value to choose the label, the icon
        // and whether the reservation button is shown.
        long nowTime = System.currentTimeMillis();
        long startTime = TimeUtil.stringDate2Sec(String.valueOf(map.get("liveStartTime")), null);
        long stopTime = TimeUtil.stringDate2Sec(String.valueOf(map.get("liveEndTime")), null);
        // Only when the session starts later on the current date is the plain time replaced by
        // styled HTML. For example, a start at 19:00 today shows "今天" in blue and a bold, larger
        // red "19:00".
        if (startTime > nowTime) {
            String liveStartTime = TimeUtil.stringDate2Str(String.valueOf(map.get("liveStartTime")), "yyyy-MM-dd");
            String todayTime = TimeUtil.getTimeString("yyyy-MM-dd");
            if (liveStartTime != null && liveStartTime.equals(todayTime)) {
//                今天 19:00
                String str = TimeUtil.stringDate2Str(String.valueOf(map.get("liveStartTime")), "HH:mm");
                Spanned sp = HtmlCompat.fromHtml(
                        "<font color='#4198e2'><strong>今天 </strong></font>" + "<font color='#ff0000'><strong><big>" + str + "</big></strong></font>",
                        HtmlCompat.FROM_HTML_MODE_LEGACY);
                timeTV.setText(sp);
            }
        }
        // The icon is hui after the end and hong between start and end. Any other time, meaning
        // before the start or exactly on a boundary, gets lan.
        if (nowTime > stopTime) {
            monthIcon.setImageResource(R.drawable.hui);
        } else if (nowTime < stopTime && nowTime > startTime) {
            monthIcon.setImageResource(R.drawable.hong);
        } else {
            monthIcon.setImageResource(R.drawable.lan);
        }
        // The reservation label is shown only until the session ends. It reads "已预约" in red when
        // either the session or its series is reserved and is_eliminate_reservation is 0.
        // Otherwise it reads "立即预约" in blue.
        if (nowTime < stopTime) {
            liveStateTV.setVisibility(VISIBLE);
            if ((StringUtil.toInt(map.get("is_reservation_data")) > 0 || StringUtil.toInt(map.get("is_reservation_series")) > 0)
                    && StringUtil.toInt(map.get("is_eliminate_reservation")) == 0) {
                liveStateTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.red, null));
                liveStateTV.setText("已预约");
            } else {
                liveStateTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
                liveStateTV.setText("立即预约");
            }
        } else {
            liveStateTV.setVisibility(GONE);
        }

        // Uses the same all-zero test as the list item to show "免费" and hide the member line.
        if (StringUtil.toFloat(map.get("salePrice")) < 0.001 && StringUtil.toFloat(map.get("saleVipPrice")) < 0.001 &&
                StringUtil.toInt(map.get("saleIntegral")) == 0 && StringUtil.toInt(map.get("saleVipIntegral")) == 0) {
            priceTV.setText("免费");
            priceVipTV.setVisibility(GONE);
        } else {
            priceVipTV.setVisibility(VISIBLE);
            StringBuilder stringBuilderPrice = new StringBuilder();
            // The money part is added only when salePrice is above 0.001.
            if (StringUtil.toFloat(map.get("salePrice")) > 0.001) {
                stringBuilderPrice.append("金额 ¥");
                stringBuilderPrice.append(StringUtil.subZeroAndDot(String.valueOf(map.get("salePrice"))));
            }
            if (StringUtil.toInt(map.get("saleIntegral")) > 0) {
                // When a money part is present it is at least "金额 ¥", so length above 1 means "+"
                // goes between money and points. For example, salePrice 9.9 with saleIntegral 100
                // gives "金额 ¥" plus the formatted price, then "+100积分".
                if (stringBuilderPrice.length() > 1) {
                    stringBuilderPrice.append("+");
                }
                stringBuilderPrice.append(StringUtil.toInt(map.get("saleIntegral")));
                stringBuilderPrice.append("积分");
            }
            // If only member values are nonzero, neither part is appended and this line is empty.
            priceTV.setText(stringBuilderPrice.toString());

            // Members pay nothing when both the member price and the member points are zero;
            // otherwise a "会员价 " line lists the positive parts.
            if (StringUtil.toFloat(map.get("saleVipPrice")) < 0.001 && StringUtil.toInt(map.get("saleVipIntegral")) == 0) {
                priceVipTV.setText("会员免费");
            } else {
                StringBuilder stringBuilderVip = new StringBuilder();
                stringBuilderVip.append("会员价 ");
                if (StringUtil.toFloat(map.get("saleVipPrice")) > 0.001) {
                    stringBuilderVip.append("¥");
                    stringBuilderVip.append(StringUtil.subZeroAndDot(String.valueOf(map.get("saleVipPrice"))));
                }
                if (StringUtil.toInt(map.get("saleVipIntegral")) > 0) {
                    // A "+" separates money and points when both are shown, e.g. "会员价 ¥9.9+100积分".
                    if (StringUtil.toFloat(map.get("saleVipPrice")) > 0.001) {
                        stringBuilderVip.append("+");
                    }
                    stringBuilderVip.append(StringUtil.toInt(map.get("saleVipIntegral")));
                    stringBuilderVip.append("积分");
                }
                priceVipTV.setText(stringBuilderVip);
            }
        }

        // The listener captures this call's map, so the click uses the data from the latest
        // showData.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user whose status is "0" gets the auth alert and does not open the detail
                // screen.
                if ("0".equals(LoginUserManage.getInstance().getPersonalUserInfo().getStatue())) {
                    LoginUserManage.showAuthAlertView();
                    return;
                }
                // The detail screen receives a WebConfigure of type "17" carrying the liveId, the
                // image URL and the title. The liveId is also passed separately as the "No" extra.
                WebConfigure item = new WebConfigure();
                item.setType("17");
                item.setNo(String.valueOf(map.get("liveId")));
                String url = MCBaseAPI.IMG_URL + map.get("liveImage");
                item.setImageUrl(url);
                String title = StringUtil.nonEmpty((String) map.get("liveName"));
                item.setTitle(title);
                Intent webIntent = new Intent(getContext(), LiveDetailA.class);
                webIntent.putExtra("webConfigure", item);
                webIntent.putExtra("No", item.getNo());
                getContext().startActivity(webIntent);
            }
        });
        // The reservation label's click sends the liveId to the appointment API and updates the
        // label from the returned record.
        liveStateTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InterFace.liveAppointmentRecord(StringUtil.toInt(map.get("liveId")), new QFHttpInterface.RequestDataCallBack() {
                    @Override
                    public void completeback(Base base, Exception e) {
                        // The label changes only when the response has the success code and a Map
                        // result; any other outcome leaves the text as it was. The reserved or
                        // not-reserved rule matches the one in showData.
                        if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof Map) {
                            JSONObject jsonObject = (JSONObject) base.getResult();
                            if ((jsonObject.getIntValue("is_reservation_data") > 0 || jsonObject.getIntValue("is_reservation_series") > 0)
                                    && jsonObject.getIntValue("is_eliminate_reservation") == 0) {
                                liveStateTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.red, null));
                                liveStateTV.setText("已预约");
                            } else {
                                liveStateTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
                                liveStateTV.setText("立即预约");
                            }
                        }
                    }
                });
            }
        });
    }

    public LiveTimeView(Context context) {
        super(context);
    }
}
