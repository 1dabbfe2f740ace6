/*
 * Builds a home-page tools block with a titled panel and a side column. The panel takes 470/750 of
 * the screen width and holds a row of small tool shortcuts; the side column holds large image-only
 * shortcuts. The constructor styles the panel and wires its title row to open the medical tools
 * screen. initData requests the data and fills both areas from the "tool1" and "tool2" entries of
 * the result map. A failed or non-map response hides the whole view, while a missing entry just
 * leaves its area untouched.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.MedicalToolsA;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.setView.RelativeSetView;

import java.util.Map;

public class RecomendToolView extends LinearLayout {
    private final Context context;
    /**
     * Titled panel for the "tool1" shortcuts; they are added to its item container.
     */
    private final RelativeSetView toolSetView;
    /**
     * Column that receives the "tool2" image shortcuts.
     */
    private final LinearLayout toolLLView;


    public void initData(){
        InterFace.getHomePageFunction2(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception error) {
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null
                        && base.getResult() instanceof Map) {
                    JSONObject posMap =(JSONObject) base.getResult();
                    if (posMap.getJSONObject("tool1") != null) {
                        JSONArray funcArray = posMap.getJSONObject("tool1").getJSONArray("function");
                        // Splits the panel's current width, less 40dp, into four equal columns.
                        // The width is read when the response arrives, so the panel must already
                        // be laid out, since getWidth() reports 0 before layout. The icon is the
                        // column width less 40px.
                        int mLayoutItemWidth = (toolSetView.getWidth()-Config.dp(40))/4;
                        int imageViewSize = mLayoutItemWidth - 40;
                        toolSetView.getItemsLL().removeAllViews();
                        toolSetView.getItemsLL().setVisibility(View.VISIBLE);
                        // One params object is mutated in the loop, but the RelativeLayout copies it
                        // into its own params as each item is added, so each keeps its leftMargin.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mLayoutItemWidth, LayoutParams.WRAP_CONTENT);
                        for (int i = 0; i < funcArray.size(); i++) {
                            // Items are placed by left margin, one column apart; with a 200px
                            // column they sit at 0, 200, 400 and 600.
                            params.leftMargin = i * mLayoutItemWidth;
                            FunctionModelView funcModelView = new FunctionModelView(context);
                            funcModelView.setLayoutParams(params);
                            funcModelView.setBadgeValue(0);
                            funcModelView.setImageViewMargins(5, 5, 5, 0);
                            funcModelView.setImageViewSize(imageViewSize, imageViewSize);
                            funcModelView.getImageView().setRound(0);
                            funcModelView.getImageView().setScaleType(ImageView.ScaleType.FIT_CENTER);
                            funcModelView.getTitleTV().setTextColor(ResourcesCompat.getColor(getResources(),R.color.text5,null));
                            funcModelView.getTitleTV().setTextSize(11);
                            funcModelView.getTitleTV().setMaxLines(1);
                            funcModelView.showFunctioData(funcArray.getJSONObject(i));
                            toolSetView.getItemsLL().addView(funcModelView);
                        }
                    }
                    if (posMap.getJSONObject("tool2") != null) {
                        JSONArray funcArray = posMap.getJSONObject("tool2").getJSONArray("function");
                        // The column gets the screen width left beside the 470/750 panel, less
                        // dp(30), at a 2:1 width-to-height ratio; e.g. a 1080px screen gives 1080
                        // - 676 = 404 before subtracting dp(30), and if dp(30) is 90 the item is
                        // 314 by 157.
                        int imageViewWidth = Config.SCREEN_WIDTH - Config.SCREEN_WIDTH * 470/750 - Config.dp(30);
                        int imageViewHeight = (int) (imageViewWidth*0.5);
                        for (int i = 0; i < funcArray.size(); i++) {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageViewWidth, imageViewHeight);
                            // Items after the first are spaced 10dp apart vertically.
                            params.topMargin = i > 0 ? Config.dp(10) : 0;
                            FunctionModelView funcModelView = new FunctionModelView(context);
                            funcModelView.setLayoutParams(params);
                            funcModelView.setBadgeValue(0);
                            funcModelView.setImageViewSize(imageViewWidth, imageViewHeight);
                            funcModelView.setImageViewMargins(0,0,0,0);
                            funcModelView.imageView.setRound(0);
                            funcModelView.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            // Tool2 items show only the center-cropped image, which fills the
                            // whole item with no margins or title.
                            funcModelView.titleTV.setVisibility(GONE);
                            funcModelView.showFunctioData(funcArray.getJSONObject(i));
                            // This column is not cleared before adding, as the tool1 row is, so
                            // each successful initData appends further items.
                            toolLLView.addView(funcModelView);
                        }
                    }
                } else {
                    setVisibility(GONE);
                }
            }
        });
    }

    public RecomendToolView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_recomend_tool, this);
        toolSetView = (RelativeSetView) findViewById(R.id.btns_set);
        // The panel is a rounded blue card with 10dp padding, holding a white rounded inner area
        // for the items.
        toolSetView.setBackground(ResourcesCompat.getDrawable(getResources(),R.drawable.round_5_blue02_bg,null));
        toolSetView.getTitleLL().setPadding(0, 0, 0, Config.dp(10));
        toolSetView.getTitleTV().setText("医学工具");
        toolSetView.getTitleTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
        toolSetView.setPadding(Config.dp(10), Config.dp(10), Config.dp(10), Config.dp(10));
        toolSetView.getItemsLL().setBackground(ResourcesCompat.getDrawable(getResources(),R.drawable.round_5_white_bg, null));
        toolSetView.getItemsLL().setPadding(Config.dp(10), Config.dp(6), Config.dp(10), Config.dp(5));

        toolLLView = (LinearLayout)findViewById(R.id.btns_ll);
        // The panel is 470/750 of the screen wide, and the tool2 width in initData is derived from
        // the same fraction.
        toolSetView.setLayoutParams(new LinearLayout.LayoutParams(Config.SCREEN_WIDTH * 470/750,LayoutParams.WRAP_CONTENT));
        // Only the title row is clickable, and it opens MedicalToolsA.
        toolSetView.getTitleLL().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, MedicalToolsA.class);
                context.startActivity(intent);
            }
        });
    }
}
