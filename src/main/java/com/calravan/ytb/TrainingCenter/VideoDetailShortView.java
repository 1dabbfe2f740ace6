/*
 * A detail-page section titled "精彩短视频" that fills its parent's item container with one
 * SeriseVideoView per record and forwards taps to the parent's select callback. showData sets each
 * item's image and title itself, building the image URL from IMG_URL plus the "image" field.
 * showShortVideoData instead hands each record to SeriseVideoView.showData. Both methods clear the
 * container first, so each call replaces the previous items instead of adding to them.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.calravan.ytb.R;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.net.MCBaseAPI;

import java.util.List;
import java.util.Map;

public class VideoDetailShortView extends VideoDetailItemView implements View.OnClickListener {
    @Override
    public void onClick(View v) {

    }

    public void showData(List datas){
        getItemsLL().removeAllViews();
        getTitleTV().setText("精彩短视频");
        for (Object object : datas) {
            Map map1 = (Map) object;
            SeriseVideoView seriseVideoView = new SeriseVideoView(getContext());
            // The thumbnail size of 300×225 is given as fixed numbers, not scaled by density, and
            // the image path is always prefixed with IMG_URL.
            seriseVideoView.getImageView().imageSize(300, 225).
                    placeholderResId(R.drawable.defaule_2).
                    url(MCBaseAPI.IMG_URL + map1.get("image"));
            seriseVideoView.getTitleTV().setText("" + map1.get("title"));
            seriseVideoView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The callback is looked up on each tap, so taps do nothing while none is set,
                    // and a callback set later still takes effect.
                    if (getSelectOnClick() != null) {
                        getSelectOnClick().videoOnClick(map1);
                    }
                }
            });
            getItemsLL().addView(seriseVideoView);
        }
    }

    public void showShortVideoData(List datas){
        getItemsLL().removeAllViews();
        getTitleTV().setText("精彩短视频");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (100 * Config.DENSITY), (int) (75 * Config.DENSITY));
        params.setMargins((int) (10 * Config.DENSITY), 0, 0, (int) (10 * Config.DENSITY));
        for (Object object : datas) {
            Map videoMap = (Map) object;
            SeriseVideoView seriseVideoView = new SeriseVideoView(getContext());
            seriseVideoView.showData(videoMap);
            seriseVideoView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getSelectOnClick() != null) {
                        getSelectOnClick().videoOnClick(videoMap);
                    }
                }
            });
            getItemsLL().addView(seriseVideoView);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        getSubTitleTV().setVisibility(View.INVISIBLE);
        getMoreTV().setVisibility(View.GONE);
        getNextIcon().setVisibility(View.GONE);

    }

    public VideoDetailShortView(Context context) {
        super(context);
    }

    public VideoDetailShortView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoDetailShortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }

}
