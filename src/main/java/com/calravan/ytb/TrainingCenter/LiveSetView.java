/*
 * Fills a grid of live-course cards. Two chained network requests fetch recommended series and
 * examination courses. Once both have answered, their items and the caller's list are laid out in
 * two columns inside the container from getItemsLL(). The examination request is sent only from
 * inside the series callback, so layout runs after both results are known, whether or not either
 * succeeded. A running index shared by the three loops decides each card's row and column, and the
 * header from getTitleLL() opens the full live list.
 */
package com.calravan.ytb.TrainingCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.setView.RelativeSetView;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.util.List;
import java.util.Map;

/**
 * Grid version of the live section built on RelativeSetView, in which each card is placed by its
 * own size and margins, computed from its position index.
 */
public class LiveSetView extends RelativeSetView {

    /**
     * Replaced by the series request's result on success; otherwise it keeps its earlier value, an
     * empty array on the first call, so its loop adds nothing.
     */
    private JSONArray seriesList = new JSONArray();
    /**
     * Examination courses from the second request, with the same empty-array fallback as
     * seriesList.
     */
    private JSONArray exList = new JSONArray();

    public LiveSetView(Context context) {

        super(context);
    }

    public LiveSetView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
    }

    public LiveSetView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    private final JSONArray liveList = new JSONArray();

    /**
     * Entries of list must be Maps for LiveItemView4.showData, and the list itself may be
     * shortened by one element to keep the card count even.
     */
    public void showLiveDatas(final List list) {
        MyLog.i("showLiveDatas","list:"+list);

        // Step one is the "1" request for recommended classes; the second request and all layout
        // happen inside this callback.
        InterFace.getHomePageRecomendClass("1", new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                MyLog.i("showLiveDatas","getVideoCenterRecomendSeriesList getResult"+base.getResult());
                // The result is accepted only with a success code and a List value, and it is then
                // cast to JSONArray, so a List of another type would throw ClassCastException
                // here.
                if (BaseInterFace.SUCCESS.equals(base.getCode())
                        && base.getResult() != null
                        && base.getResult() instanceof List) {
                    seriesList = (JSONArray) base.getResult();
                }
                // Step two, issued only after step one answers; a failure here leaves exList
                // unchanged, and layout still runs.
                InterFace.getHomePageExamination("","0", null, null, "",0,1, new QFHttpInterface.RequestDataCallBack() {
                    @Override
                    public void completeback(Base base, Exception e) {
                        MyLog.i("showLiveDatas","getExaminationList2 getResult"+base.getResult());
                        if (BaseInterFace.SUCCESS.equals(base.getCode())
                                && base.getResult() != null
                                && base.getResult() instanceof List) {
                            exList = (JSONArray) base.getResult();
                        }

                        // All sizes are dp values scaled by Config.DENSITY. With density 2 and a
                        // 720-pixel screen: padding is 20, width is (720 - 40) / 2 = 340, and
                        // height is (340 - 20) * 0.75 + 150 = 390.
                        int padding = (int) (10 * Config.DENSITY);
                        int width = (Config.SCREEN_WIDTH - padding * 2) / 2;
                        // Card height is a 4:3 area on the card width less 10dp, plus a fixed
                        // 75dp.
                        int height = (int) ((width - 10 * Config.DENSITY) * 0.75 + 75 * Config.DENSITY);
                        int index = 0;
                        // Keep the total item count even so the two-column grid is filled
                        if((seriesList.size()+exList.size()+list.size())%2>0&&list.size()>0){
                            // Removes the last element from the caller's own list object, so the
                            // caller also sees it one shorter; with an empty list and an odd
                            // total, the last row keeps a single card.
                            list.remove(list.size()-1);
                        }
                        // index carries on across all three loops, so examination cards continue
                        // the grid after the series cards and the passed list fills the end.
                        for (Object v : seriesList) {
                            int left = 0;
                            int top = 0;
                            int right = 0;
                            int bottom = (int) (10 * Config.DENSITY);
                            // Row is index / 2 and column is index % 2; in the example above,
                            // index 3 gives top = 390 * 1 = 390 in column 1.
                            top = height * (index / 2);
                            if (index % 2 == 0) {
                                left = (int) (10 * Config.DENSITY);
                            } else {
                                right = (int) (10 * Config.DENSITY);
                            }
                            // Even cards get a 10dp left margin. Odd cards get a 10dp right margin
                            // and a left margin shifted by half the screen, so index 3 starts at 0
                            // + 720 / 2 = 360.
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);

                            // 距离设置（1.left,2.top,3.right,4.bottom）
                            params.setMargins(left + Config.SCREEN_WIDTH / 2 * (index % 2), top, right, bottom);
                            // 设置布局参数（1.宽，2.高）
                            int imageWidth = (int) (width - 30 * Config.DENSITY);
                            // The image box is 30dp narrower than the card, with a 4:3
                            // width-to-height ratio: 340 - 60 = 280 wide and 280 * 3 / 4 = 210
                            // high.
                            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(imageWidth, imageWidth * 3 / 4);
                            LiveItemView itemView = new LiveItemView(getContext());
                            itemView.setLayoutParams(params);
                            itemView.getImageRL().setLayoutParams(imageParams);
                            itemView.showSeriesData((Map) v);
                            getItemsLL().addView(itemView);
                            index++;
                        }
                        // Examination entries are filled in here rather than by the item view, and
                        // each one is cast to JSONObject.
                        for (Object v : exList) {
                            int left = 0;
                            int top = 0;
                            int right = 0;
                            int bottom = (int) (10 * Config.DENSITY);
                            top = height * (index / 2);
                            if (index % 2 == 0) {
                                left = (int) (10 * Config.DENSITY);
                            } else {
                                right = (int) (10 * Config.DENSITY);
                            }
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);

                            // 距离设置（1.left,2.top,3.right,4.bottom）
                            params.setMargins(left + Config.SCREEN_WIDTH / 2 * (index % 2), top, right, bottom);
                            // 设置布局参数（1.宽，2.高）
                            int imageWidth = (int) (width - 30 * Config.DENSITY);
                            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(imageWidth, imageWidth * 3 / 4);
                            LiveItemView itemView = new LiveItemView(getContext());
                            itemView.setLayoutParams(params);
                            itemView.getImageRL().setLayoutParams(imageParams);
                            getItemsLL().addView(itemView);
                            JSONObject jsonObject = (JSONObject) v;
                            MyLog.i("showLiveDatas","getExaminationList2 jsonObject"+jsonObject);
                            itemView.getPriceIV().setVisibility(View.VISIBLE);
                            // Badge choice: free when salePrice and saleVipPrice are both below
                            // 0.001 and saleIntegral and saleVipIntegral are both zero.
                            if (StringUtil.toFloat(jsonObject.get("salePrice")) < 0.001
                                    && StringUtil.toFloat(jsonObject.get("saleVipPrice")) < 0.001
                                    && StringUtil.toInt(jsonObject.get("saleIntegral")) == 0
                                    && StringUtil.toInt(jsonObject.get("saleVipIntegral")) == 0) {
                                itemView.getPriceIV().setImageResource(R.drawable.price_free);
                            } else if (StringUtil.toFloat(jsonObject.get("saleVipPrice")) < 0.001
                                    && StringUtil.toInt(jsonObject.get("saleVipIntegral")) == 0) {
                                // VIP badge when only the regular price or integral is set,
                                // because the first branch has already caught the all-zero case.
                                itemView.getPriceIV().setImageResource(R.drawable.price_vip);
                            } else if (StringUtil.toFloat(jsonObject.get("saleVipPrice")) > 0.001
                                    || StringUtil.toInt(jsonObject.get("saleVipIntegral")) > 0) {
                                // Pay badge when the VIP price is above 0.001 or the VIP integral
                                // is positive.
                                itemView.getPriceIV().setImageResource(R.drawable.price_pay);
                            } else {
                                // The badge is hidden for values no branch matches, such as a
                                // negative VIP integral with no VIP price.
                                itemView.getPriceIV().setVisibility(View.GONE);
                            }
                            itemView.getImageView().imageSize(300, 225).placeholderResId(R.drawable.defaule_2).url(MCBaseAPI.IMG_URL + jsonObject.get("courseImage"));
                            itemView.getTitleTV().setText(String.valueOf(jsonObject.get("courseName")));

                            // Raw startTime is the default text. The branches below replace it
                            // only for a start later today or a course now running, and times
                            // exactly equal to nowTime keep the default.
                            itemView.getLiveTimeTV().setText(String.valueOf(jsonObject.get("startTime")));
                            long startTime = TimeUtil.stringDate2Sec(String.valueOf(jsonObject.get("startTime")),null);
                            long endTime = TimeUtil.stringDate2Sec(String.valueOf(jsonObject.get("endTime")),null);
                            long nowTime = System.currentTimeMillis();
                            if (startTime>nowTime){
                                // Same day means the yyyy-MM-dd form of startTime equals today's
                                // date string; the text then shows 今天 in dark colour, followed by
                                // the start hour and minute in bold, large red.
                                if (TimeUtil.stringDate2Str(String.valueOf(jsonObject.get("startTime")),"yyyy-MM-dd").equals(TimeUtil.getTimeString("yyyy-MM-dd"))) {
                                    String detailContent ="<font color='#282a36'>"+"今天"+"</font>" +"<font color='#ff0000'><strong><big>"+ TimeUtil.stringDate2Str(String.valueOf(jsonObject.get("startTime")),"HH:mm")+"</big></strong></font>";
                                    // The two-argument Html.fromHtml with FROM_HTML_MODE_LEGACY is
                                    // used from API 24 (N) on, and older systems get the
                                    // one-argument form.
                                    Spanned htmlValue = Build.VERSION.SDK_INT >=
                                            Build.VERSION_CODES.N ? Html.fromHtml(detailContent,
                                            Html.FROM_HTML_MODE_LEGACY) : Html
                                            .fromHtml(detailContent);
                                    itemView.getLiveTimeTV().setText(htmlValue);

                                }else{
                                    itemView.getLiveTimeTV().setText(String.valueOf(jsonObject.get("startTime")));
                                }
                            }else if(startTime<nowTime&&endTime>nowTime) {
                                // Between start and end, the time text becomes 进行中 in bold, large
                                // red.
                                String detailContent ="<font color='#ff0000'><strong><big>进行中"+"</big></strong></font>";
                                Spanned htmlValue = Build.VERSION.SDK_INT >=
                                        Build.VERSION_CODES.N ? Html.fromHtml(detailContent,
                                        Html.FROM_HTML_MODE_LEGACY) : Html
                                        .fromHtml(detailContent);
                                itemView.getLiveTimeTV().setText(htmlValue);
                            }else if(endTime<nowTime){
                                itemView.getLiveTimeTV().setText(String.valueOf(jsonObject.get("startTime")));
                            }

                            // The listener reads the jsonObject of this loop pass, so each card
                            // opens its own course.
                            itemView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setClass(getContext(), EDetailA.class);
                                    // EDetailA receives the course number as the dataNo extra.
                                    intent.putExtra("dataNo", String.valueOf(jsonObject.get("courseNo")));
                                    getContext().startActivity(intent);
                                }
                            });
                            index++;
                        }
                        // The caller's entries, after any trimming, close the grid as
                        // LiveItemView4 cards filled from each Map.
                        for (Object v : list) {
                            int left = 0;
                            int top = 0;
                            int right = 0;
                            int bottom = (int) (10 * Config.DENSITY);
                            top = height * (index / 2);
                            if (index % 2 == 0) {
                                left = (int) (10 * Config.DENSITY);
                            } else {
                                right = (int) (10 * Config.DENSITY);
                            }
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);

                            // 距离设置（1.left,2.top,3.right,4.bottom）
                            params.setMargins(left + Config.SCREEN_WIDTH / 2 * (index % 2), top, right, bottom);
                            // 设置布局参数（1.宽，2.高）
                            int imageWidth = (int) (width - 30 * Config.DENSITY);
                            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(imageWidth, imageWidth * 3 / 4);
                            LiveItemView4 itemView = new LiveItemView4(getContext());
                            itemView.setLayoutParams(params);
                            itemView.getImageRL().setLayoutParams(imageParams);
                            itemView.showData((Map) v);
                            getItemsLL().addView(itemView);
                            index++;
                        }
                    }
                });
            }
        });

        // 更多
        getTitleLL().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Records the A0015 module event before opening AllLiveA.
                InterFaceZhao.modularRecord("A0015", null);
                Intent intent = new Intent();
                intent.setClass(getContext(), AllLiveA.class);
                // getContext() must be an Activity, or this cast throws ClassCastException.
                BaseActivity.goActivity((Activity) getContext(), intent);
            }
        });

    }



}
