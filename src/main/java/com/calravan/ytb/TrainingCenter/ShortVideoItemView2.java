/*
 * Shows a short-video card that, unlike the first card, also has a duration line, and opens the
 * player when the card is tapped. The constructor inflates view_short_video2, looks up the child
 * views and sets the click listener. showData fills the image, title, duration, view count and
 * lecturer line and stores the map in info. On a tap, the player is started with videoNo as the
 * videoId extra. A tap that comes before any map has been stored does nothing.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.shortVideo.ShortVideoPlayerA;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.util.Map;

public class ShortVideoItemView2 extends LinearLayout {
    
    protected QFImageView imageView;
    protected TextView videoTimeLenght;
    protected TextView lookCountTV;
    protected TextView titleTV;
    protected TextView priceTV;
    protected TextView  priceVipTV;
    protected TextView  lectureTV;
    
    public void showData(Map map) {
        info = map;
        MyLog.i("showData", "map: " + map);
        imageView.imageSize(300, 225).placeholderResId(R.drawable.defaule_2)
                 .url(MCBaseAPI.IMG_URL + map.get("videoImage"));
        titleTV.setText(String.valueOf(map.get("videoName")));
        // The duration is videoLength divided by 60 and labelled in minutes. Integer division
        // drops the remainder, so 125 shows as "2分钟" and anything under 60 shows as "0分钟".
        videoTimeLenght.setText(StringUtil.toInt(map.get("videoLength"), 0) / 60 + "分钟");
        lookCountTV.setText(map.get("payCount") + "次");
        // When teachers fails the StringUtil.checkNull test, the lecturer line is cleared instead
        // of keeping its earlier text.
        if (!StringUtil.checkNull(map.get("teachers"))) {
            lectureTV.setText("讲师：" + StringUtil.nonEmpty(String.valueOf(map.get("teachers"))));
        } else {
            lectureTV.setText("");
        }
        
    }
    
    /**
     * Holds the last map given to showData; the click listener reads videoNo from it.
     */
    private Map info;
    private final Context context;
    
    private void initView() {
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = vi.inflate(R.layout.view_short_video2, this);
        imageView = view.findViewById(R.id.image_view);
        videoTimeLenght = view.findViewById(R.id.video_time_lenght);
        lookCountTV = view.findViewById(R.id.look_count_tv);
        titleTV = view.findViewById(R.id.title_tv);
        priceTV = view.findViewById(R.id.price_tv);
        priceVipTV = view.findViewById(R.id.price_vip_tv);
        lectureTV = view.findViewById(R.id.lecture_tv);
        
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until showData has stored a map, info is null and taps are ignored.
                if(info == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(context, ShortVideoPlayerA.class);
                intent.putExtra("videoId", String.valueOf(info.get("videoNo")));
                context.startActivity(intent);
            }
        });
    }
    
    public ShortVideoItemView2(Context context) {
        super(context);
        this.context = context;
        initView();
    }
}
