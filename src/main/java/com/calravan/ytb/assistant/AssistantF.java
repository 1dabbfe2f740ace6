/*
 * Builds a scrollable home screen for one specialty. It is a list whose header stacks an ad
 * carousel, a user summary card, tool and department shortcut rows, two level images, a
 * recent-study row, hot courses and news. onCreateView settles the specialty id, initView builds
 * the header once, and initData starts loading. Loading is a single chain of callbacks: tools,
 * then certificate series, then study records, recommended videos and recommended news. Each
 * request is started from the previous one's callback, while the user summary is requested on its
 * own. Pull-to-refresh clears the list rows and replays initData, and the last callback in the
 * chain stops the list's refresh indicator.
 */
package com.calravan.ytb.assistant;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.TrainingCenter.VideoItemView;
import com.calravan.ytb.TrainingCenter.VideoItemView6;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.advertisement.WheelAdView;
import com.calravan.ytb.base.BaseAdapter;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.PostCards;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFace3;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.question.QuestionView;
import com.calravan.ytb.setView.HorizontalSetView;
import com.calravan.ytb.setView.VerticalSetView;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.view.FunctionModelView;
import com.calravan.ytb.view.NewsView;
import com.calravan.ytb.view.PostCardsView;
import com.calravan.ytb.view.PostOfficeView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Keeps every header section in a field so the asynchronous callbacks can fill, empty or hide it
 * later. It also acts as the click listener for the two level images built in initView.
 */
public class AssistantF extends BaseFragment implements View.OnClickListener{
    private View view;
    /**
     * Backing rows for the list body. getAdapter expects each row to be an object holding a
     * "dataType" string and a "dataList" array, and turns every element of that array into one
     * child view. onRefresh empties it.
     */
    private final JSONArray datas = new JSONArray();
    private WheelAdView adRunView;
    private VerticalSetView newsSetView;
    private VerticalSetView hotVideoSetView;
    private final List newsDatas = new ArrayList();
    private final List videoDatas = new ArrayList();
    private final List postDatas = new ArrayList();
    private HorizontalSetView functionSetView;
    private HorizontalSetView departmentSetView;
    private VerticalSetView studyRecordSetView;
    private AssistantUserView assistantUserView;
    /**
     * Specialty id passed to the ad view and to the tool, certificate-series, video and news
     * requests. It is set once in onCreateView, and refresh reuses the same value.
     */
    private String specialtyId;
    private String specialtyName;
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedStateInstanceState){
        // Inflated without a parent, so the container is not used to resolve the root's layout
        // params.
        view = inflater.inflate(R.layout.f_homepage2, null);
        MyLog.i(tag, "onCreateView");
        Bundle bundle = getArguments();
        // Arguments are optional. Without a bundle both fields stay null, and the id check below
        // decides the fallback.
        if (bundle != null){
            specialtyId = bundle.getString("data");
            specialtyName = bundle.getString("specialtyName");
        }
        // When StringUtil.checkNull flags the id, it becomes "15", so the requests below are built
        // with that id instead.
        if (StringUtil.checkNull(specialtyId)){
            specialtyId = "15";
        }
        MyLog.i(tag, "data: "+ specialtyId);
        // Order matters: initData calls adRunView and the section views, which exist only after
        // initView has built the header.
        initView();
        initData();
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MyLog.i(tag, "onActivityCreated");
    }
    @Override
    public void onClick(View view) {
        // Only the two level images carry a tag and register this fragment as their listener. A
        // view without a tag, or a fragment no longer attached to an activity, does nothing.
        if (getActivity() != null && view.getTag() != null) {
            Intent i = new Intent();
            i.setClass(getActivity(), AssistanCourseA.class);
            i.putExtra("title", "助理课程");
            // The tag text set in initView is forwarded unchanged as the "level" extra, so the
            // tags and this extra must stay in step.
            i.putExtra("level", view.getTag().toString());
            goActivity(i);
        }
    }
    /**
     * Created lazily by getAdapter and kept for the fragment's life. onRefresh uses this field
     * directly, which works only because initView has already created it through getAdapter.
     */
    private BaseAdapter adapter;
    /**
     * Returns the single adapter, building it on first call. Each list row is a yellow container
     * that is rebuilt from scratch on every bind from the matching entry in datas.
     */
    private BaseAdapter getAdapter(){
        if (adapter != null) {
            return adapter;
        } else {
            adapter = new BaseAdapter(datas);
            adapter.setAdapterCallBack(new BaseAdapter.AdapterCallBack() {
                @Override
                public View getItemView(List<?> datas, int position, View convertView, ViewGroup parent) {
                    ViewHolder viewHolder;
                    // Standard holder reuse: a fresh row inflates view_clean and caches its
                    // content container in the tag, and a recycled row reads the holder back.
                    if (convertView == null){
                        viewHolder = new ViewHolder();
                        convertView = getLayoutInflater().inflate(R.layout.view_clean, null);
                        viewHolder.content = (LinearLayout) convertView.findViewById(R.id.content_ll);
                        viewHolder.content.setBackgroundColor(Color.YELLOW);
                        convertView.setTag(viewHolder);
                    } else {
                        viewHolder = (ViewHolder) convertView.getTag();
                    }
                    // A recycled row still holds the children of whatever position it showed
                    // before, so they are removed before new ones are added.
                    viewHolder.content.removeAllViews();
                    // Reads the fragment's datas field by position, not the datas list handed to
                    // this callback.
                    JSONObject ob = AssistantF.this.datas.getJSONObject(position);
                    String dataType = ob.getString("dataType");
                    // dataType picks one view class for every element of the row's dataList. A
                    // dataType not matched below adds no children, and the row shows as an empty
                    // yellow container.
                    for (Object item : ob.getJSONArray("dataList")) {
                        JSONObject object = (JSONObject) item;
                        if ("3".equals(dataType)) {
                            NewsView newsView = new NewsView(getActivity());
                            newsView.showData(object);
                            viewHolder.content.addView(newsView);
                        } else if ("9".equals(dataType)) {
                            MyLog.i("getAdapter", "postCards: " + object.toString());
                            // Type "9" elements are serialised back to JSON text and parsed into
                            // the PostCards model, because PostCardsView takes that model rather
                            // than a JSONObject.
                            PostCards card = JSON.parseObject(object.toString(), PostCards.class);
                            PostCardsView view = new PostCardsView(getActivity());
                            view.setPostCardsInfo(card);
                            viewHolder.content.addView(view);
                        } else if ("15".equals(dataType)) {
                            VideoItemView videoItemView = new VideoItemView(getContext());
                            videoItemView.showData4(object);
                            viewHolder.content.addView(videoItemView);
                        } else if ("28".equals(dataType)) {
                            PostOfficeView view = new PostOfficeView(getContext());
                            view.showData(object);
                            viewHolder.content.addView(view);
                        } else if ("91".equals(dataType)) {// 提问
                            QuestionView questionView = new QuestionView(getContext());
                            questionView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0,1));
                            questionView.showData(object, "");
                            viewHolder.content.addView(questionView);
                        }
                    }
                    return convertView;
                }
                class ViewHolder {
                    LinearLayout content;
                }
            });
            return adapter;
        }
    }
    private XListView listView;
    /**
     * Builds the list header from top to bottom, then attaches the adapter, the header and the
     * refresh listener to the XListView. Sections kept in fields start empty and are filled by the
     * loading chain. The level row is static and fully built here.
     */
    private void initView(){
        LinearLayout headView = new LinearLayout(getActivity());
        headView.setOrientation(LinearLayout.VERTICAL);
        // AbsListView params are required because this layout becomes a list header.
        headView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // Pixel sizes are dp values times Config.DENSITY, truncated to int. At density 3, 15 dp is
        // 45 px and 10 dp is 30 px.
        int padding = (int) (15.0f * Config.DENSITY);
        int paddingSmall = (int) (10.0f * Config.DENSITY);
        LinearLayout.LayoutParams adRunViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        adRunViewParams.setMargins(padding, paddingSmall, padding, 0);
        // The banner fills the screen width minus 15 dp on each side, and its height is 30% of
        // that width. At 1080 px and density 3 this is 990 by 297 px.
        int width = (int) (Config.SCREEN_WIDTH - (15.0f * Config.DENSITY) * 2);
        int height = width * 3 / 10;
        // These RelativeLayout params, centred in the parent, go on the ad view's pager. adRunView
        // itself takes the LinearLayout params with margins built above.
        LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        adRunView = new WheelAdView(getActivity());
        adRunView.setLayoutParams(adRunViewParams);
        adRunView.getViewPager().setLayoutParams(layoutParams);
        adRunView.setRound((int)(Config.DENSITY * 5f));
        headView.addView(adRunView);
        // 用户信息
        LinearLayout.LayoutParams functionSetViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        functionSetViewParams.setMargins(paddingSmall, paddingSmall, paddingSmall, 0);
        assistantUserView = new AssistantUserView(getActivity());
        assistantUserView.setLayoutParams(functionSetViewParams);
        headView.addView(assistantUserView);
        // 工具
        functionSetView = new HorizontalSetView(getContext());
        functionSetView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        functionSetView.getTitleTV().setText("工具");
        functionSetView.getTitleLL().setPadding(padding, padding, paddingSmall, paddingSmall);
        functionSetView.getMoreTV().setVisibility(View.GONE);
        functionSetView.getNextIcon().setVisibility(View.GONE);
        headView.addView(functionSetView);
        // 科室
        departmentSetView = new HorizontalSetView(getContext());
        departmentSetView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        departmentSetView.getTitleTV().setText("科室学习");
        departmentSetView.getTitleLL().setPadding(padding, padding, paddingSmall, paddingSmall);
        departmentSetView.getMoreTV().setVisibility(View.GONE);
        departmentSetView.getNextIcon().setVisibility(View.GONE);
        headView.addView(departmentSetView);
        // 分级学习
        HorizontalSetView levelSetView = new HorizontalSetView(getContext());
        levelSetView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        levelSetView.getTitleTV().setText("分级学习");
        levelSetView.getTitleLL().setPadding(padding, padding, paddingSmall, paddingSmall);
        levelSetView.getMoreTV().setVisibility(View.GONE);
        levelSetView.getNextIcon().setVisibility(View.GONE);
        // Centre gravity places the two fixed level images in the middle of the row.
        levelSetView.getItemsLL().setGravity(Gravity.CENTER);
        // Two images share the width left after three 15 dp gaps, and each is 0.43 times as tall
        // as it is wide. At 1080 px and density 3: (1080 - 135) / 2 = 472 wide, 472 * 0.43 = 202
        // high.
        int itemWidth = (int) ((Config.SCREEN_WIDTH - (15.0f * Config.DENSITY) * 3) / 2);
        LinearLayout.LayoutParams levelLayoutParams = new LinearLayout.LayoutParams(itemWidth, (int) (itemWidth * 0.43));
        // Only a left margin is set, so each image sits 15 dp right of whatever precedes it.
        levelLayoutParams.leftMargin = (int) (15.0f * Config.DENSITY);
        QFImageView  levelImageView = new QFImageView(getContext());
        levelImageView.setLayoutParams(levelLayoutParams);
        // This tag is the value onClick sends as the level, so changing the text changes what
        // AssistanCourseA receives.
        levelImageView.setTag("初级");
        levelImageView.setImageResource(R.drawable.assistant_leven1);
        levelImageView.setOnClickListener(this);
        levelSetView.getItemsLL().addView(levelImageView);
        QFImageView  levelImageView2 = new QFImageView(getContext());
        // Both images share one LayoutParams instance, so any later change to it applies to both.
        levelImageView2.setLayoutParams(levelLayoutParams);
        levelImageView2.setTag("高级");
        levelImageView2.setImageResource(R.drawable.assistant_leven2);
        levelImageView2.setOnClickListener(this);
        levelSetView.getItemsLL().addView(levelImageView2);
        headView.addView(levelSetView);
        // 上次学到
        studyRecordSetView = new VerticalSetView(getContext());
        studyRecordSetView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        studyRecordSetView.getTitleTV().setText("上次学到");
        studyRecordSetView.getTitleLL().setPadding(padding, padding, paddingSmall, paddingSmall);
        studyRecordSetView.getMoreTV().setVisibility(View.GONE);
        studyRecordSetView.getNextIcon().setVisibility(View.GONE);
        headView.addView(studyRecordSetView);
        // 热门课程
        hotVideoSetView = new VerticalSetView(getContext());
        hotVideoSetView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        hotVideoSetView.getTitleTV().setText("热门课程");
        hotVideoSetView.getTitleLL().setPadding(padding, padding, paddingSmall, paddingSmall);
        hotVideoSetView.getMoreTV().setVisibility(View.GONE);
        hotVideoSetView.getNextIcon().setVisibility(View.GONE);
        headView.addView(hotVideoSetView);
        // 医讯
        newsSetView = new VerticalSetView(getContext());
        newsSetView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        newsSetView.getTitleTV().setText("医讯");
        newsSetView.getTitleLL().setPadding(padding, padding, paddingSmall, paddingSmall);
        newsSetView.getMoreTV().setVisibility(View.GONE);
        newsSetView.getNextIcon().setVisibility(View.GONE);
        headView.addView(newsSetView);

        listView = (XListView) view.findViewById(R.id.list_view);
        listView.setPullLoadEnable(true);
        listView.setPullLoadEnable(false);
        listView.setAdapter(getAdapter());
        listView.addHeaderView(headView);
        // Load-more does nothing here. Refresh empties the row array and the three lists, pushes
        // the empty array to the adapter, and reruns initData.
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onLoadMore() {
            }
            @Override
            public void onRefresh() {
                // Clearing before updateListView empties the list body at once. The header
                // sections keep their old content until each request in the chain replaces or
                // hides it.
                datas.clear();
                adapter.updateListView(datas);
                postDatas.clear();
                videoDatas.clear();
                newsDatas.clear();
                initData();
            }
        });
    }

    /**
     * First link of the loading chain. It empties the tool row, requests this specialty's tools
     * from InterFace.getPositionFunction and lays them out. It then calls
     * addSpecialtyCertificateSeries whatever the outcome, so a failed tool request still lets the
     * rest of the chain run.
     */
    private void getSpecialtyFunction() {
        functionSetView.getItemsLL().removeAllViews();
        InterFace.getPositionFunction("2", specialtyId, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                // The exception argument is never read. Success is judged only by base's code
                // matching BaseInterFace.SUCCESS.
                MyLog.i("initFunction", "base.getResult : " + base.getResult());
                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                    // The result must be a List and is then cast to JSONArray. An empty array
                    // hides the whole tool row, and any other outcome leaves its visibility
                    // unchanged.
                    if (base.getResult() != null && base.getResult() instanceof List) {
                        JSONArray datas = (JSONArray) base.getResult();
                        if (datas.size() > 0) {
                            functionSetView.setVisibility(View.VISIBLE);
                            // Tile width depends on the count. One tile gets 70 dp, two to five
                            // share the screen width equally, and more than five get width / 5.5
                            // each. For example, 1080 px gives 360 px for three tools and 196 px
                            // for eight.
                            int imageSize = (int) (50.0f * Config.DENSITY);
                            int itemWidth = (int) (70.0f * Config.DENSITY);
                            if (datas.size() >= 2 && datas.size() <= 5) {
                                itemWidth = Config.SCREEN_WIDTH / datas.size();
                            } else if (datas.size() > 5) {
                                itemWidth = (int) (Config.SCREEN_WIDTH / 5.5);
                            }
                            // The icon is 50 dp unless the tile less 10 dp is smaller. At 320 px
                            // width, density 2 and five tools, the tile is 64 px, itrlSize is 44,
                            // and the icon shrinks from 100 to 44 px.
                            int itrlSize = (int) (itemWidth - Config.DENSITY * 10);
                            if (itrlSize > imageSize) {
                            } else {
                                imageSize = itrlSize;
                            }
                            for (Object map : datas) {
                                FunctionModelView view = new FunctionModelView(getActivity());
                                LinearLayout.LayoutParams  viewParam = new LinearLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
                                view.setLayoutParams(viewParam);
                                // Tile padding and image margins are raw pixels, not scaled by
                                // density.
                                view.setPadding(5, 0, 5, 0);
                                view.setBadgeValue(0);
                                view.setImageViewSize(imageSize, imageSize);
                                view.setImageViewMargins(5, 5, 5, 5);
                                view.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                view.titleTV.setTextSize(13.0f);
                                view.titleTV.setMaxLines(1);
                                // Each element is passed as a plain Object, so
                                // FunctionModelView.showFunctioData alone decides how it is read
                                // and what a click does.
                                view.showFunctioData(map);
                                functionSetView.getItemsLL().addView(view);
                            }
                        } else {
                            functionSetView.setVisibility(View.GONE);
                        }
                    }
                }
                // Runs for every response, successful or not, to keep the chain moving.
                addSpecialtyCertificateSeries();
            }
        });
    }

    /**
     * Second link of the chain. It empties the department row, loads the specialty's certificate
     * series, adds one tile per series, then starts getData regardless of the result. Unlike the
     * tool row, an empty or failed result leaves this row visible with no tiles.
     */
    private void addSpecialtyCertificateSeries() {
        departmentSetView.getItemsLL().removeAllViews();
        InterFace.getSpecialtyCertificateSeriesList(specialtyId, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                MyLog.i("initFunction", "base.getResult : " + base.getResult());
                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                    if (base.getResult() != null && base.getResult() instanceof List) {
                        JSONArray datas = (JSONArray) base.getResult();
                        if (datas.size() > 0) {
                            int imageSize = (int) (50.0f * Config.DENSITY);
                            // Same sizing rule as the tool row, except that a single series gets a
                            // 100 dp tile.
                            int itemWidth = (int) (100.0f * Config.DENSITY);
                            if (datas.size() >= 2 && datas.size() <= 5) {
                                itemWidth = Config.SCREEN_WIDTH / datas.size();
                            } else if (datas.size() > 5) {
                                itemWidth = (int) (Config.SCREEN_WIDTH / 5.5);
                            }
                            int itrlSize = (int) (itemWidth - Config.DENSITY * 10);
                            if (itrlSize > imageSize) {
                            } else {
                                imageSize = itrlSize;
                            }
                            for (Object object : datas) {
                                JSONObject series = (JSONObject) object;
                                FunctionModelView view = new FunctionModelView(getActivity());
                                LinearLayout.LayoutParams  viewParam = new LinearLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
                                view.setLayoutParams(viewParam);
                                view.setPadding(5, 0, 5, 0);
                                view.setBadgeValue(0);
                                view.setImageViewSize(imageSize, imageSize);
                                view.setImageViewMargins(5, 5, 5, 5);
                                view.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                // The image URL is MCBaseAPI.IMG_URL followed by the series'
                                // temp_image value. The loader is asked for a 300 by 300 image and
                                // shows defaule_2 until it arrives.
                                view.imageView.imageSize(300, 300).placeholderResId(R.drawable.defaule_2).setImageUrl(MCBaseAPI.IMG_URL + series.get("temp_image"));
                                view.titleTV.setTextSize(13.0f);
                                view.titleTV.setMaxLines(1);
                                view.titleTV.setText(String.valueOf(series.get("temp_title")));
                                // Each tile captures its own series object, so a click opens the
                                // lesson page for that series only.
                                view.setOnClickListener(new View.OnClickListener(){
                                    @Override
                                    public void onClick(View v) {
                                        MyLog.i("onClick", "map" + String.valueOf(series));
                                        // The payload holds dataType "96", the series'
                                        // certificate_id as dataNo, and the logged-in user's
                                        // number. It is serialised and encrypted with AESUtil
                                        // before it is put into the page URL.
                                        JSONObject ob = new JSONObject();
                                        ob.put("dataType", "96");
                                        ob.put("dataNo", series.get("certificate_id"));
                                        ob.put("shareUserNo", LoginUserManage.getUserInfo().getNo());
                                        MyLog.i("mapold", "ob" + ob);
                                        String val = "";
                                        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject(ob);
                                        // If encryption throws, the stack trace is printed and the
                                        // URL is still built with val left empty.
                                        try {
                                            val = AESUtil.encryptAES(jsonObject.toJSONString());
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                        String url = "http://app.example/appPage/trainingCamp/index.html#/pages/SeriesOfLessons2/SeriesOfLessons2?text=" + val;
                                        Intent i = new Intent();
                                        // requireNonNull throws a NullPointerException if the
                                        // fragment has no activity when the tile is clicked.
                                        i.setClass(Objects.requireNonNull(getActivity()), WebViewA.class);
                                        i.putExtra("url", url);
                                        goActivity(i);
                                    }
                                });
                                departmentSetView.getItemsLL().addView(view);
                            }
                        }
                    }
                }
                // Hands over to the remaining links for every response.
                getData();
            }
        });
    }

    /**
     * Starting point for loading, used on creation and on refresh. The ad call, the chained
     * section requests and the user summary request are started here one after another. Only the
     * section requests wait on each other.
     */
    private void initData(){
        adRunView.showData("22", specialtyId);
        getSpecialtyFunction();
        getUserAssiatant();
    }

    /**
     * Last three links of the chain, nested so that each request starts inside the previous
     * callback: recent study records, then recommended videos, then recommended news. The list's
     * indicators stop after news. Each step calls its successor even when its own request fails.
     */
    private void getData() {
        InterFace3.getLatelyStudyRecord(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                // A failure, a non-list result or an empty list hides the study row. Old children
                // are removed only when a non-empty list arrives to replace them.
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof List) {
                    MyLog.i("getHomPageData", "base.getResult() : "+ base.getResult());
                    JSONArray datas = (JSONArray) base.getResult();
                    if (datas.size() > 0) {
                        studyRecordSetView.setVisibility(View.VISIBLE);
                        studyRecordSetView.getItemsLL().removeAllViews();
                        for (Object data : datas){
                            JSONObject object = (JSONObject) data;
                            AssistantStudyRecordView view = new AssistantStudyRecordView(getActivity());
                            view.showData(object);
                            studyRecordSetView.getItemsLL().addView(view);
                        }
                    } else {
                        studyRecordSetView.setVisibility(View.GONE);
                    }
                } else {
                    studyRecordSetView.setVisibility(View.GONE);
                }
                // A failed or non-list video response leaves the hot course row as it was. Only a
                // successful empty list hides it.
                InterFaceZhao.getSpecialtyRecomendVideo(specialtyId, new QFHttpInterface.RequestDataCallBack() {
                    @Override
                    public void completeback(Base base, Exception e) {
                        if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                            if (base.getResult() != null && base.getResult() instanceof List) {
                                MyLog.i("getHomPageData", "base.getResult() : "+ base.getResult());
                                JSONArray datas = (JSONArray) base.getResult();
                                if (datas.size() > 0) {
                                    hotVideoSetView.setVisibility(View.VISIBLE);
                                    hotVideoSetView.getItemsLL().removeAllViews();
                                    for (Object data : datas){
                                        JSONObject object = (JSONObject) data;
                                        VideoItemView6 view = new VideoItemView6(getActivity());
                                        view.showData(object);
                                        hotVideoSetView.getItemsLL().addView(view);
                                    }
                                } else {
                                    hotVideoSetView.setVisibility(View.GONE);
                                }
                            }
                        }
                        InterFaceZhao.getSpecialtyRecomendNews(specialtyId, new QFHttpInterface.RequestDataCallBack() {
                            @Override
                            public void completeback(Base base, Exception e) {
                                // Each news element goes to NewsView as the raw object, while the
                                // adapter passes it cast to JSONObject.
                                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof List) {
                                    JSONArray datas = (JSONArray) base.getResult();
                                    if (datas.size()>0) {
                                        newsSetView.setVisibility(View.VISIBLE);
                                        newsSetView.getItemsLL().removeAllViews();
                                        for (Object data : datas){
                                            NewsView view = new NewsView(getActivity());
                                            view.showData(data);
                                            newsSetView.getItemsLL().addView(view);
                                        }
                                    } else {
                                        newsSetView.setVisibility(View.GONE);
                                    }
                                } else {
                                    newsSetView.setVisibility(View.GONE);
                                }
                                // Reached only at the end of the whole chain, so a pull-to-refresh
                                // ends after the news callback has run.
                                listView.stopLoadMore();
                                listView.stopRefresh();
                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * Fills the user summary card on its own request, outside the section chain. Any response
     * other than a successful Map leaves the card as it was.
     */
    private void getUserAssiatant() {
        InterFace3.getUserAssiatant(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                    // The result must be a Map and is then cast to a fastjson JSONObject.
                    if (base.getResult() != null && base.getResult() instanceof Map) {
                        MyLog.i(tag, "getResult:" + base.getResult());
                        JSONObject ob = (JSONObject) base.getResult();
                        Date deadlineTime = ob.getDate("watch_deadline_time");
                        int deadline = 0;
                        // Days left are counted only for a deadline still in the future. A missing
                        // or past deadline keeps 0.
                        if (deadlineTime != null && deadlineTime.getTime() > System.currentTimeMillis()) {
                            // Whole days, truncated. A deadline 2.5 days ahead is 216,000,000 ms,
                            // which divided by 86,400,000 gives 2.
                            deadline = (int) ((deadlineTime.getTime() - System.currentTimeMillis())/(1000 * 60 * 60 * 24));
                        }
                        // A past or missing deadline yields 0, which still passes this check, so
                        // the card then shows 0 days.
                        if (deadline >= 0) {
                            assistantUserView.setVisibility(View.VISIBLE);
                            int buyWSDeadLine = deadline;
                            // Each stat is HTML with dark label text around a red, bold, enlarged
                            // number. It is turned into a Spanned so the TextView renders the
                            // styling.
                            String buyWSDeadLineStr = "<font color='#282a36'>观看课程时长剩余</font>" + "<font color='#ff0000'>" + "<strong>" + "<big>" + buyWSDeadLine + "</big>" + "</strong>" + "</font>" + "<font color='#282a36'>天</font>";

                            Spanned spanned2 = null;
                            // The two-argument Html.fromHtml exists from API 24 (N) on. Older
                            // devices use the single-argument form, and the same choice is
                            // repeated for each stat.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                spanned2 = Html.fromHtml(buyWSDeadLineStr, Html.FROM_HTML_MODE_LEGACY);
                            } else {
                                spanned2 = Html.fromHtml(buyWSDeadLineStr);
                            }
                            // The video and certificate counts are inserted exactly as the
                            // response's strings give them.
                            String videoCount = "<font color='#282a36'>已学习</font>" + "<font color='#ff0000'>" + "<strong>" + "<big>" + ob.getString("video_count") + "</big>" + "</strong>" + "</font>" + "<font color='#282a36'>个视频</font>";

                            Spanned spanned3 = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                spanned3 = Html.fromHtml(videoCount, Html.FROM_HTML_MODE_LEGACY);
                            } else {
                                spanned3 = Html.fromHtml(videoCount);
                            }
                            String certificateCount = "<font color='#282a36'>获取证书</font>" + "<font color='#ff0000'>" + "<strong>" + "<big>" + ob.getString("certificate_count") + "</big>" + "</strong>" + "</font>" + "<font color='#282a36'>个</font>";

                            Spanned spanned4 = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                spanned4 = Html.fromHtml(certificateCount, Html.FROM_HTML_MODE_LEGACY);
                            } else {
                                spanned4 = Html.fromHtml(certificateCount);
                            }
                            // Avatar and name come from the user stored in LoginUserManage, not
                            // from this response. The avatar URL is IMG_URL plus the stored
                            // headPortrait path.
                            assistantUserView.getUserHeadPortraitIV().setImageUrl(MCBaseAPI.IMG_URL + LoginUserManage.getUserInfo().getHeadPortrait());
                            assistantUserView.getUserNameTV().setText(LoginUserManage.getUserInfo().getName());
                            assistantUserView.getStudyTimeTV().setText(spanned2);
                            assistantUserView.getStduyVideoCountTV().setText(spanned3);
                            assistantUserView.getCertificateCountTV().setText(spanned4);
                        } else {
                            assistantUserView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * These lifecycle overrides only log after delegating to the base class. onShow and onHidden
     * come from BaseFragment.
     */
    @Override
    public void onPause() {
        super.onPause();
        MyLog.i(tag, "onPause");
    }
    @Override
    public void onShow(){
        super.onShow();
        MyLog.i(tag, "onShow");
    }
    @Override
    public void onHidden(){
        super.onHidden();
        MyLog.i(tag, "onHidden");
    }
    @Override
    public void onStop() {
        super.onStop();
        MyLog.i(tag, "onStop");
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        MyLog.i(tag, "onDestroy");
    }
}
