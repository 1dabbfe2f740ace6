/*
 * Renders a compact video card with a price badge, thumbnail, play count, title and lecturer, and
 * opens the player when tapped. The constructor stores the context and calls initView, which
 * inflates item_video2, caches the child views and installs one click listener for the card's
 * lifetime. showData saves the video map in a field and fills the views. The listener reads that
 * field at tap time, so it opens the last bound video and needs showData to have run first.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.util.Map;

public class VideoItemView2 extends LinearLayout {

    private final Context context;

    public RelativeLayout imageRL;
    protected QFImageView imageView;
    protected TextView lookCountTV;
    protected QFImageView priceIconIV;
    protected TextView priceTV;
    protected TextView priceVipTV;
    protected TextView titleTV;
    protected TextView lectureTV;

    /**
     * Last map passed to showData; the click listener set up in initView reads it.
     */
    private Map videoInfo;

    public void showData(Map videoInfo) {
        this.videoInfo = videoInfo;
        MyLog.i("showData", "map: " + videoInfo);
        // Made visible first because the final else branch may have hidden it for an earlier item.
        priceIconIV.setVisibility(VISIBLE);
        if (StringUtil.toFloat(videoInfo.get("salePrice")) < 0.001 && StringUtil.toFloat(videoInfo.get("saleVipPrice")) < 0.001
                && StringUtil.toInt(videoInfo.get("saleIntegral")) == 0 && StringUtil.toInt(videoInfo.get("saleVipIntegral")) == 0) {
            priceIconIV.setImageResource(R.drawable.price_free);
        } else if (StringUtil.toFloat(videoInfo.get("saleVipPrice")) < 0.001 && StringUtil.toInt(videoInfo.get("saleVipIntegral")) == 0) {//会员免费
            priceIconIV.setImageResource(R.drawable.price_vip);
        } else if (StringUtil.toFloat(videoInfo.get("saleVipPrice")) > 0.001 || StringUtil.toInt(videoInfo.get("saleVipIntegral")) > 0) {//会员付费
            priceIconIV.setImageResource(R.drawable.price_pay);
        } else {
            // Reached only when neither member test holds, that is a member price of exactly 0.001
            // or negative member points.
            priceIconIV.setVisibility(GONE);
        }
        imageView.imageSize(300, 225)
                .placeholderResId(R.drawable.defaule_2)
                .url(MCBaseAPI.IMG_URL + videoInfo.get("videoImage"));
        titleTV.setText(String.valueOf(videoInfo.get("videoName")));
        lookCountTV.setText("次数：" + videoInfo.get("payCount"));
        // Without teachers the line is blanked but keeps its place in the layout.
        if (StringUtil.checkNull(videoInfo.get("teachers"))) {
            lectureTV.setText("");
        } else {
            lectureTV.setText("讲师：" + StringUtil.nonEmpty(String.valueOf(videoInfo.get("teachers"))));
        }
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View localView = inflater.inflate(R.layout.item_video2, this);
        imageRL = (RelativeLayout) localView.findViewById(R.id.image_rl);
        imageView = (QFImageView) localView.findViewById(R.id.image_view);
        lookCountTV = (TextView) localView.findViewById(R.id.look_count_tv);
        titleTV = (TextView) localView.findViewById(R.id.title_tv);
        priceIconIV = (QFImageView) localView.findViewById(R.id.price_icon_img);

        lectureTV = (TextView) localView.findViewById(R.id.teacher_tv);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A status of "0" shows the authorization prompt, and the player is not opened.
                if ("0".equals(LoginUserManage.getInstance().getPersonalUserInfo().getStatue())) {
                    LoginUserManage.showAuthAlertView();
                    return;
                }
                Intent intent = new Intent(context, VideoPlayerlA.class);
                // String.format with "%s" turns the value into text, giving "null" if the key is
                // missing; the list id is always empty here.
                intent.putExtra("videoNo", String.format("%s", videoInfo.get("videoNo")));
                intent.putExtra("listType", "1");
                intent.putExtra("listId", "");
                context.startActivity(intent);
            }
        });
    }

    public VideoItemView2(Context context) {
        super(context);
        this.context = context;
        initView();
    }
}
