/*
 * Binds one training record, given as a Map of server fields, into an inflated item layout.
 * showData loads the cover image and fills in the lecturer, title and start date. It then picks a
 * status icon from the start and end dates and builds the regular and member price lines. initView
 * must run first, because it looks up every child view that showData writes to. It also installs a
 * click handler that passes the map stored by the latest showData call to
 * TrainingItemView.goDetail. The public getters and setters only expose or swap those field
 * references.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.util.Map;

public class TrainingTimeItemView extends LinearLayout {

    private final Context context;
    protected TextView monthTV;
    protected QFImageView monthIcon;
    protected QFImageView imageView;
    protected TextView lectureTV;
    protected TextView titleTV;
    protected LinearLayout priceLL;
    protected TextView priceTV;
    protected TextView priceVipTV;
    protected TextView timeTV;
    /**
     * Kept so the click handler opens the record shown most recently; it is null until showData
     * runs, and a click before then passes null on.
     */
    private  Map trainingInfo;

    public void showData(Map trainingInfo) {
        this.trainingInfo = trainingInfo;
        // The stored image path is appended to MCBaseAPI.IMG_URL; a missing key becomes the text
        // "null" through string concatenation.
        final String url = MCBaseAPI.IMG_URL + trainingInfo.get("trainingImage");
        imageView.imageSize(300, 225)
                .placeholderResId(R.drawable.video_defaule)
                .url(url);

        // String.valueOf on a missing key puts the literal text "null" in the view, not an empty
        // field.
        lectureTV.setText(String.valueOf(trainingInfo.get("teachers")));
        titleTV.setText(String.valueOf(trainingInfo.get("trainingName")));

        timeTV.setText(TimeUtil.stringDate2Str(String.valueOf(trainingInfo.get("trainingStartTime")), "yyyy-MM-dd"));
        // The two-digit month of the start time picks the month name below; any other value
        // matches no case and leaves monthTV's previous text in place. monthTV is set INVISIBLE in
        // initView and nothing in this class makes it visible again.
        String month = TimeUtil.stringDate2Str(String.valueOf(trainingInfo.get("trainingStartTime")), "MM");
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

        // Start and end are cut to their date part, so a training ending on a day counts as over
        // only once that whole day has passed.
        String start = TimeUtil.getDateStringWithTimeStr(String.valueOf(trainingInfo.get("trainingStartTime")), "yyyy-MM-dd");
        String end = TimeUtil.stringDate2Str(String.valueOf(trainingInfo.get("trainingEndTime")), "yyyy-MM-dd", "yyyy-MM-dd");
        long now = System.currentTimeMillis();
        long startSec = TimeUtil.stringDate2Sec(start, "yyyy-MM-dd");
        // One day is 24*60*60*1000 = 86,400,000 ms, added to the end date's midnight, so the
        // comparisons with System.currentTimeMillis treat these values as milliseconds.
        long endSec = TimeUtil.stringDate2Sec(end, "yyyy-MM-dd") + 24 * 60 * 60 * 1000L;
        // Both comparisons are strict, so a moment exactly equal to startSec or endSec falls
        // through to the last branch and shows the upcoming icon.
        if (now > endSec) {  // 过期
            monthIcon.setImageResource(R.drawable.hui);
        } else if (now < endSec && now > startSec) {  // 进行中
            monthIcon.setImageResource(R.drawable.hong);
        } else {   // 即将开始
            monthIcon.setImageResource(R.drawable.lan);
        }

        // Amounts under 0.001 count as zero so tiny float values do not show as a price. Only when
        // both prices and both point amounts are zero does the item read 免费 and hide the member
        // line.
        if (StringUtil.toFloat(trainingInfo.get("salePrice")) < 0.001 && StringUtil.toFloat(trainingInfo.get("saleVipPrice")) < 0.001
                && StringUtil.toInt(trainingInfo.get("saleIntegral")) == 0 && StringUtil.toInt(trainingInfo.get("saleVipIntegral")) == 0) {
            priceTV.setText("免费");
            priceVipTV.setVisibility(GONE);
        } else {
            // Restores the member line, because an earlier showData call on this same view with a
            // free record may have hidden it.
            priceVipTV.setVisibility(VISIBLE);
            StringBuilder priceText = new StringBuilder();
            if (StringUtil.toFloat(trainingInfo.get("salePrice")) > 0.001) {
                priceText.append("金额 ¥").append(StringUtil.subZeroAndDot(String.valueOf(trainingInfo.get("salePrice"))));
            }
            if (StringUtil.toInt(trainingInfo.get("saleIntegral")) > 0) {
                // Any cash text is already longer than one character, so the plus sign appears
                // only when a cash amount precedes the points. For example, salePrice 9.9 with
                // saleIntegral 50 gives 金额 ¥, the formatted price, then +50积分.
                if (priceText.length() > 1) {
                    priceText.append("+");
                }
                priceText.append(StringUtil.toInt(trainingInfo.get("saleIntegral"))).append("积分");
            }
            // If only VIP fields are nonzero, priceText stays empty and the regular price line is
            // blank while the VIP line still shows.
            priceTV.setText(priceText + "");

            // The member line reads member-free on its own when both member amounts are zero, even
            // if the regular line shows a price.
            if (StringUtil.toFloat(trainingInfo.get("saleVipPrice")) < 0.001 && StringUtil.toInt(trainingInfo.get("saleVipIntegral")) == 0) {
                priceVipTV.setText("会员免费");
            } else {
                StringBuilder vipPriceText = new StringBuilder("会员价 ");
                if (StringUtil.toFloat(trainingInfo.get("saleVipPrice")) > 0.001) {
                    vipPriceText.append("¥").append(StringUtil.subZeroAndDot(String.valueOf(trainingInfo.get("saleVipPrice"))));
                }
                if (StringUtil.toInt(trainingInfo.get("saleVipIntegral")) > 0) {
                    // The separator test looks at the member price itself, not the text length,
                    // because the builder always starts with its 会员价 prefix and its length says
                    // nothing here.
                    if (StringUtil.toFloat(trainingInfo.get("saleVipPrice")) > 0.001) {
                        vipPriceText.append("+");
                    }
                    vipPriceText.append(StringUtil.toInt(trainingInfo.get("saleVipIntegral"))).append("积分");
                }
                priceVipTV.setText(vipPriceText);
            }
        }

    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the parent attaches the layout's views directly under this
        // LinearLayout.
        View rootView = inflater.inflate(R.layout.view_training_time, this);
        monthTV = rootView.findViewById(R.id.month_tv);
        monthTV.setVisibility(INVISIBLE);
        monthIcon = rootView.findViewById(R.id.time_icon);
        imageView = rootView.findViewById(R.id.image_view);
        lectureTV = rootView.findViewById(R.id.lecture_tv);
        titleTV = rootView.findViewById(R.id.title_tv);
        priceLL = rootView.findViewById(R.id.price_ll);
        priceTV = rootView.findViewById(R.id.price_tv);
        priceVipTV = rootView.findViewById(R.id.price_vip_tv);
        timeTV = rootView.findViewById(R.id.time_tv);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                TrainingItemView.goDetail(trainingInfo,context);
            }
        });
    }

    public TrainingTimeItemView(Context context) {
        super(context);
        // context is assigned before initView, because initView needs it for the inflater and the
        // click handler.
        this.context = context;
        initView();
    }

    public TextView getMonthTV() {
        return monthTV;
    }

    /**
     * Setters only replace the field and do not add the new view to the layout. Later showData
     * calls write to the given view instead of the inflated one.
     */
    public void setMonthTV(TextView monthTV) {
        this.monthTV = monthTV;
    }

    public QFImageView getMonthIcon() {
        return monthIcon;
    }

    public void setMonthIcon(QFImageView monthIcon) {
        this.monthIcon = monthIcon;
    }

    public QFImageView getImageView() {
        return imageView;
    }

    public void setImageView(QFImageView imageView) {
        this.imageView = imageView;
    }

    public TextView getLectureTV() {
        return lectureTV;
    }

    public void setLectureTV(TextView lectureTV) {
        this.lectureTV = lectureTV;
    }

    public TextView getTitleTV() {
        return titleTV;
    }

    public void setTitleTV(TextView titleTV) {
        this.titleTV = titleTV;
    }

    public LinearLayout getPriceLL() {
        return priceLL;
    }

    public void setPriceLL(LinearLayout priceLL) {
        this.priceLL = priceLL;
    }

    public TextView getPriceTV() {
        return priceTV;
    }

    public void setPriceTV(TextView priceTV) {
        this.priceTV = priceTV;
    }

    public TextView getPriceVipTV() {
        return priceVipTV;
    }

    public void setPriceVipTV(TextView priceVipTV) {
        this.priceVipTV = priceVipTV;
    }

    public TextView getTimeTV() {
        return timeTV;
    }

    public void setTimeTV(TextView timeTV) {
        this.timeTV = timeTV;
    }
}
