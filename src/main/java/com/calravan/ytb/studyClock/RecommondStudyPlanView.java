/*
 * Shows one recommended study plan as a card with an image and a title, and opens the matching
 * screen when it is tapped. showData stores the plan JSON, and onClick reads it later, so taps do
 * nothing until data has been set. A tap on the start button opens the plan editor. A tap anywhere
 * else on the card opens a web page with the plan's details.
 */
package com.calravan.ytb.studyClock;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.MyLog;

public class RecommondStudyPlanView extends LinearLayout implements View.OnClickListener {
    private final Context context;
    private JSONObject object;

    private TextView titleTV;
    private QFImageView imageView;
    private TextView btn;

    /**
     * Keeps the JSON for later clicks, then builds the image address by appending the planImage
     * value to MCBaseAPI.IMG_URL. The title comes from planTitle.
     */
    public void showData(JSONObject object){
        this.object = object;
        MyLog.i("showData", "object" + this.object);
        imageView.url(MCBaseAPI.IMG_URL + object.get("planImage"));
        titleTV.setText(object.getString("planTitle"));
    }

    @Override
    public void onClick(View view) {
        // Before showData has run there is no plan number to pass on, so clicks are ignored.
        if (this.object == null) return;
        // The plan number is read from recommendNo but is passed to the editor under the extra key
        // recommondNo. Any click that is not on the start button falls to the web-page branch.
        if (view.getId() == R.id.start_study_tv){
            Intent intent = new Intent();
            intent.setClass(context,StudyRecommondEditA.class);
            intent.putExtra("recommondNo",this.object.getString("recommendNo"));
            context.startActivity(intent);
        }else {
            String urlStr = GlobalObject.getDetailUrl("93", object.getString("recommendNo"));
            Intent intent = new Intent();
            intent.setClass(context, WebViewA.class);
            intent.putExtra("url", urlStr);
            context.startActivity(intent);
        }


    }

    private void initView() {
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mLayoutInflater.inflate(R.layout.item_study_recommond_video, this);
        imageView = view.findViewById(R.id.recommond_image_view);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The image height is three quarters of half the screen width, after 85 density units are
        // taken off. With SCREEN_WIDTH 1080 and DENSITY 3 this is (1080 - 255) / 2 * 0.75 =
        // 309.375, which is cut to 309 px. Only the height is written into the existing params
        // object.
        int width = (int) ((Config.SCREEN_WIDTH - Config.DENSITY*85) / 2 * 0.75f);
        layoutParams.height = width;

        titleTV = view.findViewById(R.id.title_tv);

        // Inflating with this as the root returns this view, so the whole card gets the listener.
        // The start button has its own listener, so its taps take the first branch in onClick.
        view.setOnClickListener(this);
        view.findViewById(R.id.start_study_tv).setOnClickListener(this);
    }

    public RecommondStudyPlanView(Context context) {
        super(context);
        this.context = context;
        initView();
    }
}
