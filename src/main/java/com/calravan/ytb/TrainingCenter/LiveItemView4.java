/*
 * Live-session grid cell like LiveItemView's showData path, except that a session in progress also
 * gets a small LiveSmallView player embedded over its cover. showData first detaches the player
 * left by an earlier call from imageRL and from the static LiveSmallView.liveSmallViews list. It
 * then sets the price icon and time label, and only in the in-progress branch creates, starts,
 * attaches and registers a new player. initView, run once from the constructor, inflates
 * R.layout.item_live, sizes the cell and cover, and installs a tap handler that opens LiveDetailA
 * with the liveId from liveInfo.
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
import com.calravan.ytb.config.Config;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;
import com.calravan.ytb.video.LiveSmallView;

import java.util.Map;

/**
 * 直播item
 */
public class LiveItemView4 extends LinearLayout {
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
     * Set by showData and read by the tap handler to get the room id.
     */
    private Map liveInfo;
    /**
     * Holds the player created by the latest in-progress showData. It is not reset to null after
     * removal, so a later call on a finished session removes the same instance from imageRL and
     * the list again.
     */
    private LiveSmallView liveSmallView;

    /**
     * 刷新UI
     */
    public void showData(Map liveInfo1) {
        liveInfo = liveInfo1;
        // Detaching first keeps a row that is shown again from stacking a second player over the
        // first one. It also stops the static list from keeping the old player.
        if (liveSmallView != null) {
            imageRL.removeView(liveSmallView);
            LiveSmallView.liveSmallViews.remove(liveSmallView);
        }
        //liveInfo["liveName"]直播间
        //liveInfo["liveStartTime"]直播开始时间liveInfo["liveEndTime"]直播结束时间liveInfo["liveImage"]直播封面
        //liveInfo["salePrice"]原价
        //liveInfo["saleIntegral"]积分 liveInfo["saleVipIntegral"]vip积分
        priceIV.setVisibility(View.VISIBLE);
        // Uses the same price tiers as LiveItemView. The icon is free when all four values are
        // zero (below 0.001 for prices) and VIP when the VIP price and VIP points are zero. It is
        // paid when either VIP value is positive, and hidden otherwise, e.g. for negative VIP
        // points.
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


        imageView.imageSize(300, 225).placeholderResId(R.drawable.defaule_2).url(MCBaseAPI.IMG_URL + liveInfo.get("liveImage"));
        titleTV.setText(String.valueOf(liveInfo.get("liveName")));
        // Fallback label, kept when none of the three time branches below matches.
        liveTimeTV.setText(String.valueOf(liveInfo.get("liveStartTime")));
        long liveStartTime = TimeUtil.stringDate2Sec(String.valueOf(liveInfo.get("liveStartTime")), null);
        long liveEndTime = TimeUtil.stringDate2Sec(String.valueOf(liveInfo.get("liveEndTime")), null);
        long currentTime = System.currentTimeMillis();
        // Not started yet: a start later today shows 今天 with the HH:mm time in bold red, and a
        // start on another day shows the raw start string.
        if (liveStartTime > currentTime) {
            String startDate = TimeUtil.stringDate2Str(String.valueOf(liveInfo.get("liveStartTime")), "yyyy-MM-dd");
            String dateNow = TimeUtil.getTimeString("yyyy-MM-dd");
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
            // Running: a bold red 进行中 replaces any time.
            String source = "<font color='#ff0000'><strong><big>进行中</big></strong></font>";
            Spanned spanned;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spanned = Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
            } else {
                spanned = Html.fromHtml(source);
            }
            liveTimeTV.setText(spanned);
            // Only the in-progress state embeds a small live player over the cover. It is added to
            // imageRL and registered in the static LiveSmallView.liveSmallViews list, which holds
            // a reference to each player created. Calling showData again on the same row removes
            // the earlier player first.
            liveSmallView = new LiveSmallView();
            liveSmallView.playLive(String.valueOf(liveInfo.get("liveId")), "1", "");
            imageRL.addView(liveSmallView);
            LiveSmallView.liveSmallViews.add(liveSmallView);
        } else if (liveEndTime < currentTime) {
            // Finished: the label goes back to the raw start string, with no player.
            liveTimeTV.setText(String.valueOf(liveInfo.get("liveStartTime")));
        }
    }

    /**
     * Uses the same layout and sizing as LiveItemView.initView. Each cell is half the screen less
     * 10 density units, and the cover is 30 units narrower at 4:3. For example, SCREEN_WIDTH 720
     * and DENSITY 2 give cells of 350 and a cover 290 wide and 217 high.
     */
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
        int allWidth = (int) (Config.SCREEN_WIDTH - 10 * Config.DENSITY);
        int gridItemWidth = allWidth / 2;//列表项宽度
        LinearLayout.LayoutParams gridItemLayoutParams = new LinearLayout.
                LayoutParams(gridItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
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
     * context must be set before initView, which uses it to inflate the layout and build the tap
     * handler.
     */
    public LiveItemView4(Context context) {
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
