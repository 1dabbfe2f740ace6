/*
 * Builds a college home page inside a pull-to-refresh layout and fills its sections through a
 * chain of network requests, where each callback starts the next one: function grid, function
 * strip, specialty series, grade study, recommended series and videos, teachers, then short
 * videos. Every section starts hidden and is shown only when its request returns data. Most calls
 * to the next step sit outside the success branch, so a failed request leaves its section hidden
 * and the chain still goes on. A refresh reruns initData, and only the last step stops the spinner
 * and shows the footer. Child positions are computed from Config.SCREEN_WIDTH and Config.DENSITY
 * as absolute margins.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.advertisement.WheelAdView;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.gradeStudy.GradeStudyA;
import com.calravan.ytb.gradeStudy.GraderItemView;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFace3;
import com.calravan.ytb.search.SearchV2A;
import com.calravan.ytb.setView.HorizontalSetView;
import com.calravan.ytb.setView.RelativeSetView;
import com.calravan.ytb.setView.VerticalSetView;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.view.FunctionModelView;
import com.calravan.ytb.view.Util;

import java.util.List;
import java.util.Map;

/**
 * Compound view that owns every section container of the page and rebuilds their children each
 * time the request chain runs; all three constructors start loading at once.
 */
public class CollegeView extends LinearLayout implements View.OnClickListener {

    /**
     * Kept from initView and used both to build child views and to start activities from click
     * handlers.
     */
    private Context context;
    /**
     * Holds the four-column icon grid; children are placed by absolute margins, not by layout
     * flow.
     */
    private RelativeLayout functionRL1;
    /**
     * Holds a single row of banner-style function images laid out side by side.
     */
    private LinearLayout functionLL2;
    private RelativeSetView shortVideoSetView;
    private RelativeSetView recommendVideoSetView;
    private WheelAdView adRunView;
    /**
     * Spinner turned on in initView and by the user's pull, and turned off only in getShortVideo,
     * the last link of the chain.
     */
    private SwipeRefreshLayout smartRefreshLayout;
    /**
     * Stays hidden until the whole chain has run, so it only appears under fully loaded content.
     */
    private LinearLayout footerViewLL;
    private HorizontalSetView recommendTeacherSetView;
    private HorizontalSetView specialtyRecommendSeries;
    private LiveNoticeView liveNoticeView;
    private RelativeSetView gradeStudySetView;


    /**
     * Children use their own anonymous listeners; this implementation does nothing.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Hides each section the chain fills, so a refresh shows no stale sections while data reloads,
     * then starts the chain. The teacher section is not hidden here; its visibility is set again
     * only when its own request returns.
     */
    private void initData() {
        functionRL1.setVisibility(GONE);
        functionLL2.setVisibility(GONE);
        liveNoticeView.setVisibility(GONE);
        specialtyRecommendSeries.setVisibility(GONE);
        gradeStudySetView.setVisibility(GONE);
        recommendVideoSetView.setVisibility(GONE);
        shortVideoSetView.setVisibility(GONE);
        footerViewLL.setVisibility(GONE);
        // The ad view loads its own content for position "36", separately from the request chain.
        adRunView.showData("36", null);
        getFunction();
    }

    private void getFunction() {
        // Cell side is a quarter of the screen width less 30dp of side space; for example, with a
        // 1080px screen and density 3 this gives (1080 - 90) / 4 = 247, and the icon side iw is
        // 120.
        int vw = (int) ((Config.SCREEN_WIDTH - Config.DENSITY * 30) / 4);
        int iw = (int) (Config.DENSITY * 40);
        InterFace.getPositionFunction("10", "", new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(com.calravan.ytb.model.Base baseDate, Exception e) {
                // Needs a SUCCESS code and a list result; otherwise the grid stays hidden as
                // initData left it. The second request below runs either way.
                if (BaseInterFace.SUCCESS.equals(baseDate.getCode())) {
                    if (baseDate.getResult() != null && baseDate.getResult() instanceof List<?>) {
                        JSONArray jsonArray = (JSONArray) baseDate.getResult();
                        functionRL1.setVisibility(VISIBLE);
                        // Clears children from an earlier load so a refresh does not add the icons
                        // twice.
                        functionRL1.removeAllViews();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            // Each cell is one pixel smaller than its slot, which leaves a thin
                            // gap between cells.
                            RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(vw - 1, vw - 1);
                            // Item i goes to column i % 4 and row i / 4; with vw 247, item 5 gets
                            // left 247 and top 247, the second cell of the second row.
                            lParams.setMargins(vw * (i % 4), vw * (i / 4),
                                    0, 0);
                            functionRL1.addView(FunctionModelView.initView(context, lParams, iw, iw, jsonArray.getJSONObject(i)));
                        }
                    }
                }

                // Four images with three 5dp gaps fill the same width as the grid: 4 × (W - 45dp)
                // / 4 + 15dp = W - 30dp. With 1080px and density 3, w2 is 236 and h2 is 177, a 4:3
                // box.
                int w2 = (Config.SCREEN_WIDTH - (int) (Config.DENSITY * 45)) / 4;
                int h2 = (int) (w2 * 0.75);
                InterFace.getPositionFunction("11", "", new QFHttpInterface.RequestDataCallBack() {
                    @Override
                    public void completeback(com.calravan.ytb.model.Base baseDate, Exception e) {
                        if (BaseInterFace.SUCCESS.equals(baseDate.getCode())) {
                            if (baseDate.getResult() != null && baseDate.getResult() instanceof List<?>) {
                                JSONArray jsonArray = (JSONArray) baseDate.getResult();
                                functionLL2.setVisibility(VISIBLE);
                                functionLL2.removeAllViews();
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(w2, h2);
                                    // The first item has no left margin, so the gaps fall only
                                    // between items.
                                    lParams.leftMargin = i > 0 ? (int) (Config.DENSITY * 5) : 0;
                                    FunctionModelView iconTextView = new FunctionModelView(context);
                                    iconTextView.setLayoutParams(lParams);
                                    // Each strip item is reshaped into a plain image: no badge, no
                                    // title, no rounding, and the image cropped to fill the whole
                                    // w2 × h2 box.
                                    iconTextView.setBadgeValue(0);
                                    iconTextView.setImageViewSize(w2, h2);
                                    iconTextView.setImageViewMargins(0, 0, 0, 0);
                                    iconTextView.imageView.setRound(0);
                                    iconTextView.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    iconTextView.titleTV.setVisibility(GONE);
                                    iconTextView.showFunctioData(jsonArray.getJSONObject(i));
                                    functionLL2.addView(iconTextView);
                                }
                            }

                        }
                        // Runs whether or not the strip loaded, then hands control to the
                        // specialty step.
                        liveNoticeView.initData();
                        getSpecialtyRecommendSeries();
                    }
                });
            }
        });
    }

    /**
     * Turns each specialty into a 213dp-wide card in a horizontal row. The card's title area is
     * replaced by the specialty image, and the card's course rows come from its seriesCoursesList.
     */
    private void getSpecialtyRecommendSeries() {
        InterFace.getSpecialtyRecommendSeries(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(com.calravan.ytb.model.Base baseDate, Exception e) {
                if (BaseInterFace.SUCCESS.equals(baseDate.getCode())) {
                    if (baseDate.getResult() != null && baseDate.getResult() instanceof List<?>) {
                        JSONArray jsonArray = (JSONArray) baseDate.getResult();
                        specialtyRecommendSeries.setVisibility(VISIBLE);
                        specialtyRecommendSeries.getItemsLL().removeAllViews();
                        // Inner padding of 5dp for each card's course list.
                        int p = (int) (Config.DENSITY * 5);
                        // The double cast lets the loop read each element as a JSONObject; an
                        // element of any other type throws a ClassCastException during the loop.
                        for (JSONObject jsonObject : (Iterable<JSONObject>) (Iterable) jsonArray) {
                            LayoutParams verParam = new LayoutParams((int) (Config.DENSITY * 213), LayoutParams.WRAP_CONTENT);
                            // A 10dp right margin spaces cards in the horizontal row.
                            verParam.setMargins(0, 0, (int) (Config.DENSITY * 10), 0);
                            VerticalSetView verticalSetView = new VerticalSetView(context);
                            verticalSetView.setLayoutParams(verParam);
                            verticalSetView.getItemsLL().setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.page_back, null));
                            verticalSetView.getItemsLL().setPadding(p, p, p, p);
                            // The card's default title children are removed so the image added
                            // below is the only title content.
                            verticalSetView.getTitleLL().removeAllViews();
                            verticalSetView.getTitleLL().setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.page_back, null));
                            verticalSetView.getTitleLL().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (Config.DENSITY * 34)));
                            verticalSetView.getTitleLL().setPadding(0, 0, 0, 0);
                            QFImageView imageView = new QFImageView(context);
                            imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                            imageView.setRound(0);
                            imageView.setImageUrl(MCBaseAPI.IMG_URL + jsonObject.getString("specialty_image_l"));
                            verticalSetView.getTitleLL().addView(imageView);

                            // Rounds the card's outline with an 8dp radius; setClipToOutline below
                            // makes the children clip to that shape and not just the shadow.
                            verticalSetView.setOutlineProvider(new ViewOutlineProvider() {
                                @Override
                                public void getOutline(View view, Outline outline) {
                                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), (int) (Config.DENSITY * 8));
                                }
                            });
                            // The listener captures this loop's jsonObject, so each card opens
                            // AllCourseA for its own specialty_id.
                            verticalSetView.getTitleLL().setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setClass(context, AllCourseA.class);
                                    intent.putExtra("specialtyId", jsonObject.getString("specialty_id"));
                                    intent.putExtra("title", "课程分类");
                                    context.startActivity(intent);
                                }
                            });
                            verticalSetView.setClipToOutline(true);

                            specialtyRecommendSeries.getItemsLL().addView(verticalSetView);

                            // A specialty with no course list still gets a card that shows only
                            // its image.
                            if (jsonObject.getJSONArray("seriesCoursesList") != null) {
                                for (Object obj : jsonObject.getJSONArray("seriesCoursesList")) {
                                    SeriesItem4 courseItem = new SeriesItem4(context);
                                    courseItem.showData((JSONObject) obj);
                                    verticalSetView.getItemsLL().addView(courseItem);
                                }
                            }
                        }
                    }
                }
                // Called outside the success checks, so the chain goes on even when this request
                // fails.
                getGradeStudy();
            }
        });
    }

    /**
     * Lays out grade entries in a three-column grid; tapping one opens GradeStudyA for that grade.
     */
    private void getGradeStudy() {
        InterFace3.getGradeStudy(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(com.calravan.ytb.model.Base baseDate, Exception e) {
                JSONArray jsonArray = null;
                if (InterFace.SUCCESS.equals(baseDate.getCode())) {
                    if (baseDate.getResult() != null && baseDate.getResult() instanceof List<?>) {
                        jsonArray = (JSONArray) baseDate.getResult();
                    }
                }
                // A failed request or a non-list result becomes an empty array, which hides the
                // section and leaves its container empty.
                if (jsonArray == null)
                    jsonArray = new JSONArray();
                gradeStudySetView.setVisibility(jsonArray.size() > 0 ? VISIBLE : GONE);
                gradeStudySetView.getItemsLL().removeAllViews();
                // Three columns with a 5dp gap: (W - 40dp) / 3 - 5dp. With 1080px and density 3
                // this is 320 - 15 = 305, so the column step is 320.
                int vw = (int) (Config.SCREEN_WIDTH - Config.DENSITY * 40) / 3 - (int) (Config.DENSITY * 5);
                int vh = Config.dp(50);
                for (int i = 0; i < jsonArray.size(); i++) {
                    RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(vw, vh);

                    // Item i takes column i % 3 and row i / 3, with no vertical gap between rows;
                    // item 4 gets left 320 and top vh.
                    rp.setMargins((vw + (int) (Config.DENSITY * 5)) * (i % 3), vh * (i / 3), 0, 0);

                    // Read once per item so each click listener carries its own grade id.
                    String gradeId = jsonArray.getJSONObject(i).getString("grade_id");
                    GraderItemView graderItemView = new GraderItemView(context);
                    graderItemView.setLayoutParams(rp);
                    graderItemView.showData(jsonArray.getJSONObject(i));
                    graderItemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(context, GradeStudyA.class);
                            intent.putExtra("gradeId", gradeId);
                            context.startActivity(intent);
                        }
                    });
                    gradeStudySetView.getItemsLL().addView(graderItemView);
                }
                getRecommendVideoList();
            }
        });
    }

    /**
     * Makes two requests one after the other, recommended series and then college recommended
     * videos, and merges both into one two-column grid with all series first.
     */
    private void getRecommendVideoList() {
        InterFace.getHomePageRecomendClass("0", new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(com.calravan.ytb.model.Base baseDate, Exception e) {
                // Starts empty so a failed first request adds no series but still lets the video
                // request run.
                JSONArray seriesList = new JSONArray();
                if (BaseInterFace.SUCCESS.equals(baseDate.getCode())) {
                    if (baseDate.getResult() != null && baseDate.getResult() instanceof List<?>) {
                        seriesList = (JSONArray) baseDate.getResult();
                    }
                }
                MyLog.i("getHomePageRecomendClass", "seriesList:" + seriesList);
                // A copy that is never reassigned, so the inner anonymous callback can capture it;
                // seriesList itself is reassigned above.
                JSONArray finalSeriesList = seriesList;
                InterFace.getCollegeRecomendVideoList(new QFHttpInterface.RequestDataCallBack() {
                    @Override
                    public void completeback(com.calravan.ytb.model.Base baseDate, Exception e) {
                        JSONArray jsonArray = new JSONArray();
                        if (BaseInterFace.SUCCESS.equals(baseDate.getCode())) {
                            if (baseDate.getResult() != null && baseDate.getResult() instanceof List<?>) {
                                jsonArray = (JSONArray) baseDate.getResult();
                            }
                        }
                        // One grid slot per series plus one per video; for example, 3 series and 4
                        // videos give 7 slots.
                        int count = finalSeriesList.size() + jsonArray.size();
                        recommendVideoSetView.setVisibility(count > 0 ? VISIBLE : GONE);
                        recommendVideoSetView.getItemsLL().removeAllViews();
                        // Two columns: (W - 40dp) / 2 - 10dp wide, and tall enough for a 4:3 image
                        // plus 70dp of text. With 1080px and density 3 the size is 450 × 547, and
                        // the column step is 450 + 45 = 495.
                        int vw = (int) (Config.SCREEN_WIDTH - Config.DENSITY * 40) / 2 - (int) (Config.DENSITY * 10);
                        int vh = (int) (vw * 0.75 + Config.DENSITY * 70);
                        for (int i = 0; i < count; i++) {
                            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(vw, vh);
                            // Slot i goes to column i % 2 and row i / 2 with no vertical gap; slot
                            // 3 gets left 495 and top 547.
                            rp.setMargins((vw + (int) (Config.DENSITY * 15)) * (i % 2), vh * (i / 2), 0, 0);
                            // The first slots take series; later ones take videos at index i minus
                            // the series count, so with 3 series slot 5 shows video 2.
                            if (finalSeriesList.size() > i) {
                                VideoSeriesView videoSeriesView = new VideoSeriesView(context);
                                videoSeriesView.setLayoutParams(rp);
                                videoSeriesView.showData(finalSeriesList.getJSONObject(i));
                                recommendVideoSetView.getItemsLL().addView(videoSeriesView);
                            } else {
                                VideoItemView2 videoItemView = new VideoItemView2(context);
                                videoItemView.setLayoutParams(rp);
                                // Fixes the image area at 4:3 of the cell width, the same ratio
                                // used for vh, which leaves the extra 70dp for text.
                                videoItemView.imageRL.setLayoutParams(new LinearLayout.LayoutParams(vw, vw * 3 / 4));
                                videoItemView.showData((Map) jsonArray.get(i - finalSeriesList.size()));
                                recommendVideoSetView.getItemsLL().addView(videoItemView);
                            }
                        }
                        // Runs after both requests have returned, whatever their results.
                        getRecommendTeacher();
                    }
                });

            }
        });

    }

    /**
     * Builds one row of teacher cells, each a portrait over a single-line name, a quarter of (W -
     * 40dp) wide. Tapping a cell opens that lecturer's web page.
     */
    private void getRecommendTeacher() {
        InterFace.getRecommendTeacherList(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(com.calravan.ytb.model.Base baseDate, Exception e) {
                JSONArray jsonArray = new JSONArray();
                if (BaseInterFace.SUCCESS.equals(baseDate.getCode())) {
                    if (baseDate.getResult() != null && baseDate.getResult() instanceof List<?>) {
                        jsonArray = (JSONArray) baseDate.getResult();
                    }
                }
                recommendTeacherSetView.setVisibility(jsonArray.size() > 0 ? VISIBLE : GONE);
                recommendTeacherSetView.getItemsLL().removeAllViews();
                int vw = (int) (Config.SCREEN_WIDTH - Config.DENSITY * 40) / 4;
                // One LayoutParams object is shared by every teacher cell, so a change to it would
                // apply to all of them.
                LayoutParams lp = new LayoutParams(vw, LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER;
                for (int i = 0; i < jsonArray.size(); i++) {
                    LinearLayout linearLayout = new LinearLayout(context);
                    linearLayout.setLayoutParams(lp);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    linearLayout.setGravity(Gravity.CENTER);
                    TeacherHeadProtraitView teacherHead = new TeacherHeadProtraitView(context);
                    teacherHead.setGravity(Gravity.CENTER);
                    linearLayout.addView(teacherHead);
                    TextView textView = new TextView(context);
                    textView.setLines(1);
                    textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text1, null));
                    textView.setTextSize(13);
                    textView.setGravity(Gravity.CENTER);
                    linearLayout.addView(textView);
                    JSONObject map = jsonArray.getJSONObject(i);
                    textView.setText(map.getString("name"));
                    String imgUrl = MCBaseAPI.IMG_URL + map.get("head_portrait");
                    // The portrait is loaded at 200 × 200 and shows the default head image until
                    // the URL loads.
                    teacherHead.getImageView().imageSize(200, 200).placeholderResId(R.drawable.initialheadportrait).url(imgUrl);

                    // 讲师正在直播
                    if (StringUtil.toInt(map.get("live_broadcast_in_progress"), 0) > 0) {
                        // A flag that yields a positive number shows the live badge and starts
                        // both pulse animations; any other value hides the badge and ends the
                        // animations.
                        teacherHead.getLiveLoadingBgIV().setVisibility(VISIBLE);
                        teacherHead.getLiveLoadingTV().setVisibility(VISIBLE);
                        teacherHead.getScaleXAnim().start();
                        teacherHead.getScaleYAnim().start();
                    } else {
                        teacherHead.getLiveLoadingBgIV().setVisibility(GONE);
                        teacherHead.getLiveLoadingTV().setVisibility(GONE);
                        teacherHead.getScaleXAnim().end();
                        teacherHead.getScaleYAnim().end();
                    }

                    linearLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The page parameter is a JSON object with type "T", the lecturer id
                            // and the logged-in user's number, AES-encrypted into the text query
                            // value.
                            JSONObject json = new JSONObject();
                            json.put("dataType", "T");
                            json.put("dataNo", String.valueOf(map.get("lecturer_id")));
                            json.put("shareUserNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                            String text = "";
                            try {
                                text = AESUtil.encryptAES(json.toJSONString());
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            String url = MCBaseAPI.ROOT_URL + "/questionAnswer/index.html#/pages/lecturer/lecturer?text=" + text;
                            Intent intent = new Intent();
                            intent.setClass(context, WebViewA.class);
                            intent.putExtra("url", url);
                            context.startActivity(intent);
                        }
                    });
                    recommendTeacherSetView.getItemsLL().addView(linearLayout);
                }
                // Last step of the chain; it runs even when the teacher request fails.
                getShortVideo();
            }
        });
    }

    /**
     * Final step: fills a two-column short-video grid, then stops the refresh spinner and shows
     * the footer, so any refresh ends here.
     */
    private void getShortVideo() {
        InterFace.getUserRecommendShorVideoList(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(com.calravan.ytb.model.Base baseDate, Exception e) {
                // Stays null unless the response is a successful list, which later tells the
                // failure path to hide the section.
                JSONArray jsonArray = null;
                if (BaseInterFace.SUCCESS.equals(baseDate.getCode())) {
                    if (baseDate.getResult() != null && baseDate.getResult() instanceof List<?>) {
                        jsonArray = (JSONArray) baseDate.getResult();

                        MyLog.i("getUserRecommendShorVideoList", "list:" + jsonArray);
                        // Stopping the spinner here and again after the branch has the same
                        // effect; the later call covers failed responses.
                        smartRefreshLayout.setRefreshing(false);
                        footerViewLL.setVisibility(VISIBLE);
                        shortVideoSetView.setVisibility(jsonArray.size() > 0 ? VISIBLE : GONE);
                        shortVideoSetView.getItemsLL().removeAllViews();
                        // Two columns with a 20dp horizontal gap and a 15dp vertical gap; each
                        // cell is a 4:3 image plus 70dp of text. Item 3 lands in column 1, row 1,
                        // at x = vw + 20dp and y = vh + 15dp.
                        int vw = (Config.SCREEN_WIDTH - Config.dp(60)) / 2;
                        int vh = (int) (vw * 0.75 + Config.dp(70));
                        for (int i = 0; i < jsonArray.size(); i++) {
                            int x = (vw + Config.dp(20)) * (i % 2);
                            int y = (vh + Config.dp(15)) * (i / 2);
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(vw, vh);
                            lp.setMargins(x, y, 0, 0);
                            ShortVideoItemView shortVideoItemView = new ShortVideoItemView(context);
                            shortVideoItemView.setLayoutParams(lp);
                            // Image area fixed at 4:3 of the cell width to match the 0.75 factor
                            // in vh.
                            shortVideoItemView.getImageRL().setLayoutParams(new LayoutParams(vw, (int) (vw * 0.75)));
                            shortVideoItemView.showData(jsonArray.getJSONObject(i));
                            shortVideoSetView.getItemsLL().addView(shortVideoItemView);
                        }
                    }
                }
                // Hides the section when the request failed or did not return a list.
                if (jsonArray == null) {
                    shortVideoSetView.setVisibility(GONE);
                }
                smartRefreshLayout.setRefreshing(false);
                footerViewLL.setVisibility(VISIBLE);
            }
        });
    }

    /**
     * Inflates the layout into this view, wires the refresh and search handlers, sizes the ad
     * pager, and sets up the header of each section with its text, padding and links. Every
     * section starts hidden; the spinner is then turned on and the first load starts.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_college, this);
        smartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        smartRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reruns the whole chain; the spinner stays on until getShortVideo clears
                // it.
                initData();
            }
        });
        findViewById(R.id.search_text_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SearchV2A.class);
                // CLEAR_TOP reuses an existing search screen in the task and removes the
                // activities above it, so repeated taps do not pile up search screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });
        adRunView = findViewById(R.id.ad_view);
        adRunView.setRound((int) (Config.DENSITY * 10));
        // Ad pager spans the width less 30dp at a 10:3 ratio; with 1080px and density 3 this is
        // 990 × 297, centered in its parent.
        int vw = (int) (Config.SCREEN_WIDTH - Config.DENSITY * 30);
        int vh = vw * 3 / 10;
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(vw, vh);
        rp.addRule(RelativeLayout.CENTER_IN_PARENT);
        adRunView.getViewPager().setLayoutParams(rp);
        functionRL1 = findViewById(R.id.function_rl1);
        functionLL2 = findViewById(R.id.function_rl2);
        liveNoticeView = findViewById(R.id.live_notice_view);
        liveNoticeView.setVisibility(GONE);
        specialtyRecommendSeries = findViewById(R.id.specialty_recommend_series);
        specialtyRecommendSeries.setVisibility(GONE);
        specialtyRecommendSeries.getTitleTV().setText("热门系列");
        specialtyRecommendSeries.getMoreTV().setVisibility(GONE);
        specialtyRecommendSeries.getNextIcon().setVisibility(GONE);
        specialtyRecommendSeries.getItemsLL().setPadding((int) (Config.DENSITY * 15), 0, (int) (Config.DENSITY * 15), 0);
        specialtyRecommendSeries.getTitleLL().setGravity(Gravity.CENTER);
        specialtyRecommendSeries.getTitleLL().setPadding((int) (Config.DENSITY * 15), (int) (Config.DENSITY * 5), 0, (int) (Config.DENSITY * 15));
        gradeStudySetView = findViewById(R.id.grade_study);
        gradeStudySetView.setVisibility(GONE);
        gradeStudySetView.getTitleTV().setText("分级学习");
        gradeStudySetView.getMoreTV().setVisibility(GONE);
        gradeStudySetView.getNextIcon().setVisibility(GONE);
        gradeStudySetView.getTitleLL().setPadding(0, (int) (Config.DENSITY * 10), 0, (int) (Config.DENSITY * 15));
        recommendVideoSetView = findViewById(R.id.recommend_video_set_view);
        recommendVideoSetView.setVisibility(GONE);
        recommendVideoSetView.getTitleTV().setText("精选课程");
        recommendVideoSetView.getMoreTV().setText("全部");
        recommendVideoSetView.getNextIcon().setVisibility(VISIBLE);
        recommendVideoSetView.getTitleLL().setPadding(0, (int) (Config.DENSITY * 10), 0, (int) (Config.DENSITY * 15));
        // The header of the featured courses section opens AllCourseA with no specialty id, unlike
        // the specialty cards.
        recommendVideoSetView.getTitleLL().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, AllCourseA.class);
                intent.putExtra("title", "课程分类");
                context.startActivity(intent);
            }
        });
        recommendTeacherSetView = findViewById(R.id.teacher_recommend_set_view);
        recommendTeacherSetView.setVisibility(GONE);
        recommendTeacherSetView.getItemsLL().setPadding(0, Util.dp(10), 0, Util.dp(10));
        recommendTeacherSetView.getItemsLL().setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.round_5_page_bg, null));
        recommendTeacherSetView.getTitleTV().setText("热门讲师");
        recommendTeacherSetView.getMoreTV().setText("全部");
        recommendTeacherSetView.getNextIcon().setVisibility(VISIBLE);
        recommendTeacherSetView.getTitleLL().setPadding(Util.dp(0), Util.dp(5), Util.dp(0), Util.dp(15));
        // The header of the teacher section opens the full teacher list.
        recommendTeacherSetView.getTitleLL().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, TeacherA.class);
                context.startActivity(intent);
            }
        });
        shortVideoSetView = findViewById(R.id.short_video_set_view);
        shortVideoSetView.setVisibility(GONE);
        shortVideoSetView.getTitleTV().setText("知识小栈");
        shortVideoSetView.getMoreTV().setVisibility(GONE);
        shortVideoSetView.getNextIcon().setVisibility(GONE);
        shortVideoSetView.getTitleLL().setPadding(0, (int) (Config.DENSITY * 10), 0, (int) (Config.DENSITY * 15));
        footerViewLL = findViewById(R.id.footer_view);
        footerViewLL.setVisibility(GONE);
        // Shows the spinner during the first load; getShortVideo turns it off once the chain
        // finishes.
        smartRefreshLayout.setRefreshing(true);
        initData();
    }

    /**
     * Every constructor runs initView, so creating the view starts network loading at once.
     */
    public CollegeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        initView(context);
    }

    public CollegeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CollegeView(Context context) {
        super(context);
        initView(context);
    }
}
