/*
 * Shows one live-session card from a map: image, teachers, title, a time label and the regular and
 * member price lines. The time label depends on where the current time falls against the session's
 * start and end. showData keeps the map, and the click listener set up in initView reads it later.
 * For this reason showData has to run before the card is tapped. A tap checks the login user's
 * status: "0" shows the auth alert, and any other status opens LiveDetailA with the map's "liveId"
 * as "roomId".
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.util.Map;

public class LiveItemView2 extends LinearLayout {
    protected Context context;

    protected QFImageView imageView;
    protected TextView lectureTV;
    protected TextView titleTV;
    protected LinearLayout priceLL;
    protected TextView priceTV;
    protected TextView priceVipTV;
    protected TextView timeTV;

    /**
     * Last map passed to showData; read by the click listener to build the intent.
     */
    private Map liveInfo;
    public void showData(Map live){
        this.liveInfo = live;
        String url = MCBaseAPI.IMG_URL + live.get("liveImage");
        // Requests a fixed 300x225 image and shows the video_defaule drawable until it loads.
        imageView.imageSize(300,225).placeholderResId(R.drawable.video_defaule).url(url);
        lectureTV.setText(StringUtil.nonEmpty(live.get("teachers")));

        titleTV.setText(String.valueOf(live.get("liveName")));
        // Both values come from the same parser and are compared directly with
        // System.currentTimeMillis() below.
        long startTime = TimeUtil.stringDate2Sec(String.valueOf(live.get("liveStartTime")), null);
        long endTime = TimeUtil.stringDate2Sec(String.valueOf(live.get("liveEndTime")), null);
        long nowTime = System.currentTimeMillis();
        // Three cases follow: not started, running, ended. When now equals the start or end
        // exactly, no case runs and timeTV keeps whatever text it had before.
        if (startTime > nowTime){
            String startDate = TimeUtil.stringDate2Str(String.valueOf(live.get("liveStartTime")), "yyyy-MM-dd");
            // Both sides use the pattern yyyy-MM-dd, so a session starting later today shows the
            // label plus its time as big bold red HH:mm. A later day shows the raw liveStartTime
            // string.
            if (startDate.equals(TimeUtil.getTimeString("yyyy-MM-dd"))){
                String todayStr = "<font color='#282a36'>今天</font>" +
                        "<font color='#ff0000'><strong><big>" + TimeUtil.stringDate2Str(String.valueOf(live.get("liveStartTime")), "HH:mm") + "</big></strong></font>";
                Spanned timeSpan;
                // The two-argument Html.fromHtml exists from API 24 (N); older devices use the
                // one-argument form.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    timeSpan = Html.fromHtml(todayStr, Html.FROM_HTML_MODE_LEGACY);
                }else {
                    timeSpan = Html.fromHtml(todayStr);
                }

                timeTV.setText(timeSpan);
            }else {
                timeTV.setText(String.valueOf(live.get("liveStartTime")));
            }
        }else if (startTime < nowTime && endTime > nowTime){
            Spanned ingSpan;
            String ingStr = "<font color='#ff0000'><strong><big>进行中</big></strong></font>";
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ingSpan = Html.fromHtml(ingStr, Html.FROM_HTML_MODE_LEGACY);
            }else {
                ingSpan = Html.fromHtml(ingStr);
            }
            timeTV.setText(ingSpan);
        }else if (endTime < nowTime){
            // An ended session shows its raw start string, the same as a session on a later day.
            timeTV.setText(String.valueOf(live.get("liveStartTime")));
        }

        // Free only when all four prices are zero. The float checks treat anything under 0.001 as
        // zero; for example, a salePrice of 0.0005 still counts as free.
        if (StringUtil.toFloat(live.get("salePrice")) < 0.001
                && StringUtil.toFloat(live.get("saleVipPrice")) < 0.001
                && StringUtil.toInt(live.get("saleIntegral")) == 0
                && StringUtil.toInt(live.get("saleVipIntegral")) == 0){
            priceTV.setText("免费");
            priceVipTV.setVisibility(View.GONE);
        }else {
            priceVipTV.setVisibility(View.VISIBLE);
            StringBuilder priceStr = new StringBuilder();
            if (StringUtil.toFloat(live.get("salePrice")) > 0.001){
                priceStr.append("金额 ¥");
                priceStr.append(StringUtil.subZeroAndDot(String.valueOf(live.get("salePrice"))));
            }
            if (StringUtil.toInt(live.get("saleIntegral")) > 0){
                // The builder holds more than one character only after the money part was added,
                // so "+" joins money and points. Example: salePrice 10 and saleIntegral 50 give
                // the money text, then "+", then 50 and the points label. A points-only price has
                // no "+".
                if (priceStr.length() > 1){
                    priceStr .append("+");
                }
                priceStr.append(StringUtil.toInt(live.get("saleIntegral")));
                priceStr.append("积分");
            }
            priceTV.setText(priceStr.toString());
            // Member price is free when both member amounts are zero, even though the regular
            // price is not.
            if (StringUtil.toFloat(live.get("saleVipPrice")) < 0.001
                    && StringUtil.toInt(live.get("saleVipIntegral")) == 0){
                priceVipTV.setText("会员免费");
            }else {
                priceStr = new StringBuilder("会员价 ");
                if (StringUtil.toFloat(live.get("saleVipPrice")) > 0.001){
                    priceStr.append("¥");
                    priceStr.append(StringUtil.subZeroAndDot(String.valueOf(live.get("saleVipPrice"))));
                }
                if (StringUtil.toInt(live.get("saleVipIntegral")) > 0){
                    // The builder already starts with a prefix here, so the separator tests the
                    // member price itself instead of the builder length.
                    if (StringUtil.toFloat(live.get("saleVipPrice")) > 0.001){
                        priceStr.append("+");
                    }
                    priceStr.append(StringUtil.toInt(live.get("saleVipIntegral")));
                    priceStr.append("积分");
                }
                priceVipTV.setText(priceStr);
            }
        }


    }

    private void initView(){
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.item_live2, this);

        imageView = view.findViewById(R.id.image_view);
        lectureTV = view.findViewById(R.id.lecture_tv);
        titleTV = view.findViewById(R.id.title_tv);
        priceLL = view.findViewById(R.id.price_ll);
        priceTV = view.findViewById(R.id.price_tv);
        priceVipTV = view.findViewById(R.id.price_vip_tv);
        timeTV = view.findViewById(R.id.time_tv);
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status "0" stops the tap at the auth alert and starts no activity.
                if ("0".equals(LoginUserManage.getInstance().getPersonalUserInfo().getStatue())){
                    LoginUserManage.showAuthAlertView();
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(context, LiveDetailA.class);
                intent.putExtra("roomId", String.valueOf(liveInfo.get("liveId")));
                context.startActivity(intent);
            }
        });
    }

    /**
     * The context is stored before initView because initView uses it for the inflater and for
     * starting the activity.
     */
    public LiveItemView2(Context context) {
        super(context);
        this.context = context;
        initView();
    }
}
