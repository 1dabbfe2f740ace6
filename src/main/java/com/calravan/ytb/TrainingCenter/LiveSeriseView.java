/*
 * Inflates a live-session list item into itself and fills it from a map describing one session:
 * cover image, title, start time and a price badge. All three constructors store the context and
 * call initView. initView must run before showData, because showData writes to the child views
 * that initView looks up. The badge image is chosen from the regular and member sale prices and
 * points in the map.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.StringUtil;

import java.util.Map;

public class LiveSeriseView extends LinearLayout {

    private final Context context;

    private QFImageView imageView, iconImageView;

    private TextView liveTimeTV, titleTV;


    public void showData(Map map){
        iconImageView.setVisibility(VISIBLE);
        // The free badge needs all four values to be zero, with prices counted as zero below 0.001
        // to absorb float rounding. For example, salePrice 0, saleVipPrice 0, saleIntegral 0 and
        // saleVipIntegral 0 show price_free.
        if(StringUtil.toFloat(map.get("salePrice"))<0.001&&StringUtil.toFloat(map.get("saleVipPrice"))<0.001&&
                StringUtil.toInt(map.get("saleIntegral"))==0&&StringUtil.toInt(map.get("saleVipIntegral"))==0){
            iconImageView.setImageResource(R.drawable.price_free);
        }else if(StringUtil.toFloat(map.get("saleVipPrice"))<0.001&&StringUtil.toInt(map.get("saleVipIntegral"))==0){
            iconImageView.setImageResource(R.drawable.price_vip);
        } else if(StringUtil.toFloat(map.get("saleVipPrice"))>0.001||StringUtil.toInt(map.get("saleVipIntegral"))>0){
            iconImageView.setImageResource(R.drawable.price_pay);
        } else {
            // Reached when the member values are neither zero nor positive, for example a negative
            // saleVipIntegral; the badge is then hidden.
            iconImageView.setVisibility(GONE);
        }
        // The image URL is the shared image prefix followed by the map's liveImage path, loaded at
        // 300x225 with a placeholder.
        imageView.imageSize(300,225).placeholderResId(R.drawable.defaule_2).url(MCBaseAPI.IMG_URL+map.get("liveImage"));
        // String.valueOf shows a missing value as the text "null".
        titleTV.setText(String.valueOf(map.get("liveName")));
        liveTimeTV.setText(String.valueOf(map.get("liveStartTime")));
    }


    protected void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout directly to this view, so the returned
        // view is this.
        View view = inflater.inflate(R.layout.view_live_item3, this);

        imageView = view.findViewById(R.id.image_view);
        iconImageView = view.findViewById(R.id.price_icon_img);
        // The badge stays hidden until showData picks one.
        iconImageView.setVisibility(GONE);
        titleTV = view.findViewById(R.id.title_tv);
        liveTimeTV = view.findViewById(R.id.live_time_tv);
    }

    public QFImageView getImageView() {
        return imageView;
    }

    public QFImageView getIconImageView() {
        return iconImageView;
    }

    public TextView getLiveTimeTV() {
        return liveTimeTV;
    }

    public TextView getTitleTV() {
        return titleTV;
    }

    public LiveSeriseView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public LiveSeriseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public LiveSeriseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.context = context;
        initView();
    }
}
