/*
 * One grid cell for the live list, filled from a raw Map either as a live session (showData) or as
 * a series or exam class (showSeriesData, showExaminationData). The constructor runs initView
 * once, which inflates R.layout.item_live and sizes the cell to half the screen width with a 4:3
 * cover. initView also installs a tap handler that opens LiveDetailA for the liveId held in the
 * liveInfo field. showData stores its map in that field and picks a price icon and a time label
 * from it. The series and exam methods set a fixed corner icon and replace the tap handler with
 * one that opens SeriesCourseListA, and that replacement stays even if showData is called
 * afterwards.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.SeriesCourseListA;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Classification;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.util.Map;

/**
 * 直播item
 */
public class LiveItemView extends LinearLayout {
    protected RelativeLayout imageRL;//图片
    protected QFImageView imageView;//图片
    protected LinearLayout lookCountLL;
    protected QFImageView lookIconIV;
    protected TextView lectureTV;//讲师名
    protected TextView titleTV;//类型名称
    protected QFImageView priceIV;
    protected TextView liveTimeTV;
    private final Context context;

    /**
     * Only showData writes this field. The initView tap handler reads liveId from it, so a tap by
     * a user whose status is not "0" needs showData to have run first.
     */
    private Map liveInfo;

    /**
     * 刷新UI
     */
    public void showData(Map liveInfo1) {
        liveInfo = liveInfo1;
        //liveInfo["liveName"]直播间
        //liveInfo["liveStartTime"]直播开始时间liveInfo["liveEndTime"]直播结束时间liveInfo["liveImage"]直播封面
        //liveInfo["salePrice"]原价
        //liveInfo["saleIntegral"]积分 liveInfo["saleVipIntegral"]vip积分
        priceIV.setVisibility(View.VISIBLE);
        // Price icon tiers are checked in order, and amounts below 0.001 count as zero. When all
        // four values are zero the cell shows free. Otherwise a zero VIP price with zero VIP
        // points shows the VIP icon, so salePrice 9.9 with both VIP values 0 lands here. A
        // positive VIP price or positive VIP points shows paid. The last branch, reached for
        // example by a negative saleVipIntegral with no VIP price above 0.001, hides the icon.
        if (StringUtil.toFloat(liveInfo.get("salePrice")) < 0.001
                && StringUtil.toFloat(liveInfo.get("saleVipPrice")) < 0.001
                && StringUtil.toInt(liveInfo.get("saleIntegral")) == 0
                && StringUtil.toInt(liveInfo.get("saleVipIntegral")) == 0) {
            //免费
            priceIV.setImageResource(R.drawable.price_free);
        } else if (StringUtil.toFloat(liveInfo.get("saleVipPrice")) < 0.001
                && StringUtil.toInt(liveInfo.get("saleVipIntegral")) == 0) {
            //vip
            priceIV.setImageResource(R.drawable.price_vip);
        } else if (StringUtil.toFloat(liveInfo.get("saleVipPrice")) > 0.001
                || StringUtil.toInt(liveInfo.get("saleVipIntegral")) > 0) {
            //付费
            priceIV.setImageResource(R.drawable.price_pay);
        } else {//没有操作隐藏
            priceIV.setVisibility(View.GONE);
        }


        // liveImage is always treated as a path under MCBaseAPI.IMG_URL.
        imageView.imageSize(300, 225).placeholderResId(R.drawable.defaule_2).url(MCBaseAPI.IMG_URL + liveInfo.get("liveImage"));
        titleTV.setText(String.valueOf(liveInfo.get("liveName")));
        // This is the fallback label. The raw start string stays when none of the three branches
        // below matches, such as when the start or end time equals currentTime exactly.
        liveTimeTV.setText(String.valueOf(liveInfo.get("liveStartTime")));
        long liveStartTime = TimeUtil.stringDate2Sec(String.valueOf(liveInfo.get("liveStartTime")), null);
        long liveEndTime = TimeUtil.stringDate2Sec(String.valueOf(liveInfo.get("liveEndTime")), null);
        long currentTime = System.currentTimeMillis();
        // There are three states against the current clock: not started, running (started and not
        // yet ended), and finished.
        if (liveStartTime > currentTime) {
            String startDate = TimeUtil.stringDate2Str(String.valueOf(liveInfo.get("liveStartTime")), "yyyy-MM-dd");
            String dateNow = TimeUtil.getTimeString("yyyy-MM-dd");
            // A start later today shows 今天 plus the hour and minute in large bold red, e.g. 今天
            // 19:30. A start on another day keeps the raw start string.
            if (startDate.equals(dateNow)) {
                Spanned spanned;
                String source = "<font color='#282a36'>今天</font><font color='#ff0000'><strong><big>" + TimeUtil.stringDate2Str(String.valueOf(liveInfo.get("liveStartTime")), "HH:mm") + "</big></strong></font>";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    spanned = Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
                } else {
                    spanned = Html.fromHtml(source);
                }
                liveTimeTV.setText(spanned);
            } else {
                liveTimeTV.setText(String.valueOf(liveInfo.get("liveStartTime")));
            }
        } else if (liveStartTime < currentTime && liveEndTime > currentTime) {
            String source = "<font color='#ff0000'><strong><big>进行中</big></strong></font>";
            Spanned spanned;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spanned = Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
            } else {
                spanned = Html.fromHtml(source);
            }
            liveTimeTV.setText(spanned);
        } else if (liveEndTime < currentTime) {
            liveTimeTV.setText(String.valueOf(liveInfo.get("liveStartTime")));
        }
    }

    /**
     * Fills the cell from a class map with a fixed corner icon, the cover from class_image and the
     * title. The label reads 直播中 while live_broadcast_in_progress is positive. Otherwise it shows
     * today's live time when recent_live_time falls on today, or else the startTime~endTime date
     * range. The map is captured by the tap handler set at the end.
     */
    public void showSeriesData(final Map map) {
        priceIV.setVisibility(View.VISIBLE);
        priceIV.setImageResource(R.drawable.right_top_icon1);
        MyLog.i("showSeriesData", "map:" + map);

        String imgUrl = MCBaseAPI.IMG_URL + map.get("class_image");
        imageView.imageSize(300, 225).placeholderResId(R.drawable.video_defaule).url(imgUrl);

        titleTV.setText(StringUtil.nonEmpty(String.valueOf(map.get("class_name"))));
        if (StringUtil.toInt(map.get("live_broadcast_in_progress"), 0) > 0) {//直播进行中
            Spanned spanned;
            String source = "<font color='#ff0000'><strong><big>直播中</big></strong></font>";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spanned = Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
            } else {
                spanned = Html.fromHtml(source);
            }
            liveTimeTV.setText(spanned);
        } else {
            String recentLiveDate = TimeUtil.stringDate2Str(String.valueOf(map.get("recent_live_time")), "yyyy-MM-dd");
            String dateNow = TimeUtil.getTimeString("yyyy-MM-dd");
            // dateNow is the receiver, so a null recentLiveDate gives false instead of throwing.
            if (dateNow.equals(recentLiveDate)) {
                Spanned spanned;
                String source = "<font color='#282a36'>今天</font><font color='#ff0000'><strong><big>" + TimeUtil.stringDate2Str(String.valueOf(map.get("recent_live_time")), "HH:mm") + "</big></strong></font>";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    spanned = Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
                } else {
                    spanned = Html.fromHtml(source);
                }
                liveTimeTV.setText(spanned);
            } else {
                // Both ends are reformatted to yyyy-MM-dd and joined with "~".
                String start = TimeUtil.stringDate2Str(String.valueOf(map.get("startTime")), "yyyy-MM-dd");
                String end = TimeUtil.stringDate2Str(String.valueOf(map.get("endTime")), "yyyy-MM-dd");
                liveTimeTV.setText(String.format("%s~%s", start, end));
            }
        }

        // A view holds one click listener, so this replaces the live-room handler from initView.
        // showData never reinstalls that handler, so a later showData on this view still opens
        // SeriesCourseListA.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.i("onClick", "map: " + String.valueOf(map));
                Classification mClassification = Classification.getClassification(map);
                Intent intent = new Intent();
                intent.setClass(context, SeriesCourseListA.class);
                intent.putExtra("classId", mClassification.getClassId());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Does exactly what showSeriesData does, step for step, including its log tag and the
     * SeriesCourseListA tap target.
     */
    public void showExaminationData(final Map map) {
        priceIV.setVisibility(View.VISIBLE);
        priceIV.setImageResource(R.drawable.right_top_icon1);
        MyLog.i("showSeriesData", "map:" + map);

        String imgUrl = MCBaseAPI.IMG_URL + map.get("class_image");
        imageView.imageSize(300, 225).placeholderResId(R.drawable.video_defaule).url(imgUrl);

        titleTV.setText(StringUtil.nonEmpty(String.valueOf(map.get("class_name"))));
        if (StringUtil.toInt(map.get("live_broadcast_in_progress"), 0) > 0) {//直播进行中
            Spanned spanned;
            String source = "<font color='#ff0000'><strong><big>直播中</big></strong></font>";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spanned = Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
            } else {
                spanned = Html.fromHtml(source);
            }
            liveTimeTV.setText(spanned);
        } else {
            String recentLiveDate = TimeUtil.stringDate2Str(String.valueOf(map.get("recent_live_time")), "yyyy-MM-dd");
            String dateNow = TimeUtil.getTimeString("yyyy-MM-dd");
            if (dateNow.equals(recentLiveDate)) {
                Spanned spanned;
                String source = "<font color='#282a36'>今天</font><font color='#ff0000'><strong><big>" + TimeUtil.stringDate2Str(String.valueOf(map.get("recent_live_time")), "HH:mm") + "</big></strong></font>";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    spanned = Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
                } else {
                    spanned = Html.fromHtml(source);
                }
                liveTimeTV.setText(spanned);
            } else {
                String start = TimeUtil.stringDate2Str(String.valueOf(map.get("startTime")), "yyyy-MM-dd");
                String end = TimeUtil.stringDate2Str(String.valueOf(map.get("endTime")), "yyyy-MM-dd");
                liveTimeTV.setText(String.format("%s~%s", start, end));
            }
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.i("onClick", "map: " + String.valueOf(map));
                Classification mClassification = Classification.getClassification(map);
                Intent intent = new Intent();
                intent.setClass(context, SeriesCourseListA.class);
                intent.putExtra("classId", mClassification.getClassId());
                context.startActivity(intent);
            }
        });
    }

    private void initView() {
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.item_live, this);
        imageRL = (RelativeLayout) view.findViewById(R.id.image_rl);
        imageView = (QFImageView) view.findViewById(R.id.image_view);
        priceIV = (QFImageView) view.findViewById(R.id.price_icon_img);
        view.findViewById(R.id.look_count_ll).setVisibility(View.GONE);//查看人数
        lectureTV = (TextView) view.findViewById(R.id.teacher_tv);
        titleTV = (TextView) view.findViewById(R.id.title_tv);
        liveTimeTV = (TextView) view.findViewById(R.id.live_time_tv);
        // Cell width is half of the screen less 10 density-scaled units. The cover is that width
        // less 30 units, at a 4:3 ratio. With SCREEN_WIDTH 1080 and DENSITY 3, allWidth is 1050
        // and each cell 525, giving a cover 435 wide and 326 high.
        int allWidth = (int) (Config.SCREEN_WIDTH - 10 * Config.DENSITY);
        int gridItemWidth = allWidth / 2;//列表项宽度
        LinearLayout.LayoutParams gridItemLayoutParams = new LinearLayout.
                LayoutParams(gridItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // view is this cell itself, because inflate returned the root, so the cell gets these
        // layout params.
        view.setLayoutParams(gridItemLayoutParams);
        int imageWidth = gridItemWidth - (int) (30 * Config.DENSITY);//图片宽度
        int imageHeight = (int) (imageWidth * 0.75);
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
        imageRL.setLayoutParams(imageLayoutParams);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入详情
                if ("0".equals(LoginUserManage.getInstance().getPersonalUserInfo().getStatue())) {
                    LoginUserManage.showAuthAlertView();
                } else {
                    Intent intent = new Intent();

                    intent.setClass(context, LiveDetailA.class);
                    intent.putExtra("roomId", String.valueOf(liveInfo.get("liveId")));
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * context is stored before initView because inflation and the tap handler both use it.
     */
    public LiveItemView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public RelativeLayout getImageRL() {
        return imageRL;
    }

    public QFImageView getImageView() {
        return imageView;
    }

    public LinearLayout getLookCountLL() {
        return lookCountLL;
    }

    public QFImageView getLookIconIV() {
        return lookIconIV;
    }

    public TextView getLectureTV() {
        return lectureTV;
    }

    public TextView getTitleTV() {
        return titleTV;
    }

    public QFImageView getPriceIV() {
        return priceIV;
    }

    public TextView getLiveTimeTV() {
        return liveTimeTV;
    }

}
