/*
 * Shows the home page for one specialty: a pull-to-refresh list whose header is filled by a fixed
 * chain of network calls, and whose rows come from paged load-more requests. initData adds the ad
 * banner and starts the chain. Each callback adds its header section when the result is a
 * non-empty list, then starts the next request, so sections appear in the order ad, functions,
 * exam courses, videos, 云会诊, 医讯, 宠医圈. The last callback stops the loading indicators and only then
 * enables load-more. Load-more fires four independent paged requests, and each appends one row of
 * a single content type to the shared datas list that the adapter draws.
 */
package com.calravan.ytb.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.TrainingCenter.VideoItemView;
import com.calravan.ytb.TrainingCenter.VideoModeView;
import com.calravan.ytb.news.NewsA;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.advertisement.WheelAdView;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.PostCards;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.question.QuestionView;
import com.calravan.ytb.setView.HorizontalSetView;
import com.calravan.ytb.setView.RelativeSetView;
import com.calravan.ytb.setView.VerticalSetView;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.FunctionModelView;
import com.calravan.ytb.view.NewsView;
import com.calravan.ytb.view.PostCardsView;
import com.calravan.ytb.view.PostOfficeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 专业培训中心首页
 */
@SuppressLint("NewApi")
public class HomeSpecialtyPage extends BaseFragment {
    /**
     * Root inflated in onCreateView; initView looks up the list inside it, so it must be set
     * before initView runs.
     */
    private View view;

    /**
     * List header container; every section from the initData chain is appended here, and onRefresh
     * empties it before the chain runs again.
     */
    private LinearLayout recommendViewLL;

    /**
     * Rows drawn by the adapter; each entry is a Map with "dataType" (a type code string) and
     * "dataList" (the items of one page). The field is final and is passed to the adapter at
     * creation and on each updateListView call, so it is cleared and appended in place, never
     * replaced.
     */
    private final List datas = new ArrayList();
    /**
     * These four lists hold the items received so far for news, video, posts and questions; only
     * their sizes are read, to compute the next page index, and onRefresh clears them so paging
     * restarts from the beginning.
     */
    private final List newsDatas = new ArrayList();
    private final List videoDatas = new ArrayList();
    private final List postDatas = new ArrayList();
    private final List questionDatas = new ArrayList();
    /**
     * Created once by getAdapter; the refresh listener uses this field directly, which works
     * because setAdapter(getAdapter()) runs before any listener can fire.
     */
    private CommonObjectAdapter adapter;
    private XListView listView;

    private String specialtyId;//专业  ID
    private String specialtyName;//专业  名称

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's own layout parameters are not resolved
        // against container.
        view = inflater.inflate(R.layout.f_homepage2, null);
        //去掉内部View 的颜色，内部View设置成全透明
        view.setBackground(null);
        MyLog.i(tag, "onCreateView");
        // Arguments supply the specialty under the keys "data" and "specialtyName"; without
        // arguments both stay null and are still passed to every request below.
        Bundle data = getArguments();
        if (data != null) {
            specialtyId = data.getString("data");
            specialtyName = data.getString("specialtyName");
        }
        MyLog.i(tag, "data: " + specialtyId);
        // initView must run before initData, because the chain adds views to recommendViewLL and
        // its last callback uses listView.
        initView();
        initData();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MyLog.i(tag, "onActivityCreated");
    }

    /**
     * Lazily builds the adapter once over datas and installs a callback that turns each row Map
     * into child views.
     */
    private CommonObjectAdapter getAdapter() {
        if (adapter != null) {
            return adapter;
        }
        adapter = new CommonObjectAdapter(datas);
        adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(List<Object> list, final int position, View convertView, ViewGroup parent) {
                // Local holder class caching the content container of a recycled row, stored in
                // the row's tag.
                class ViewHolder {
                    LinearLayout content;
                }
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = getLayoutInflater().inflate(R.layout.view_clean, null);
                    convertView.setBackgroundColor(Color.WHITE);

                    holder.content = (LinearLayout) convertView.findViewById(R.id.content_ll);
                    // These paddings are raw pixels, unlike the dp-based sizes used in the header.
                    holder.content.setPadding(20, 20, 20, 20);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // A recycled row still holds the previous row's children, possibly of another
                // type, so they are removed before the current row is built.
                holder.content.removeAllViews();

                Map map = (Map) datas.get(position);
                // String.valueOf lets the comparisons below work whatever type the code was stored
                // as; rows built in this class store it as a String such as "15".
                String dataType = String.valueOf(map.get("dataType"));
                List dataList = (List) map.get("dataList");
                // One child view is added per item of the page, so a row from a two-item page
                // shows two entries; a type code not listed below adds nothing and leaves an empty
                // padded row.
                for (Object object : dataList) {
                    Map dataMap = (Map) object;
                    if ("3".equals(dataType)) {//资讯
                        NewsView view = new NewsView(getActivity());
                        view.showData(dataMap);
                        holder.content.addView(view);
                    } else if ("9".equals(dataType)) {//微培训
                        MyLog.i("getAdapter", "postCards: " + dataMap.toString());
                        // The item Map is turned back into text and parsed into a PostCards
                        // object, so this relies on its toString output being JSON.
                        PostCards postCards = JSON.parseObject(dataMap.toString(), PostCards.class);
                        PostCardsView postView = new PostCardsView(getActivity());
                        postView.setPostCardsInfo(postCards);
                        holder.content.addView(postView);
                    } else if ("15".equals(dataType)) {//视频
                        VideoItemView view = new VideoItemView(getContext());
                        view.showData4(dataMap);
                        holder.content.addView(view);
                    } else if ("28".equals(dataType)) {//公文
                        PostOfficeView postOfficeView = new PostOfficeView(getContext());
                        postOfficeView.showData(dataMap);
                        holder.content.addView(postOfficeView);
                    } else if ("91".equals(dataType)) {//问答
                        QuestionView questionView = new QuestionView(getContext());
                        questionView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
                        questionView.showData(dataMap, "");
                        holder.content.addView(questionView);
                    }
                }
                return convertView;
            }

            // No per-item partial update is done here; rows are drawn only through getItemView.
            @Override
            public void updateListoneView(View convertView, int position) {
            }
        });
        return adapter;
    }

    /**
     * Builds the header container and wires the list's refresh and load-more callbacks.
     */
    private void initView() {
        recommendViewLL = new LinearLayout(getActivity());
        recommendViewLL.setOrientation(LinearLayout.VERTICAL);
        // AbsListView.LayoutParams are used because the container becomes a list header, not a
        // child of a LinearLayout.
        recommendViewLL.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        listView = view.findViewById(R.id.list_view);
        listView.setBackground(null);
        // The setting that stays is false: load-more is off until the last callback of the getData
        // chain turns it on, so paging cannot start before the header has loaded.
        listView.setPullLoadEnable(true);
        listView.setPullLoadEnable(false);
        listView.setAdapter(getAdapter());
        listView.addHeaderView(recommendViewLL);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh order: empty the header and rows, tell the adapter, reset the page
                // counters, then rerun initData. Without the counter reset, the next load-more
                // would ask for later pages than the first.
                recommendViewLL.removeAllViews();
                datas.clear();
                adapter.updateListView(datas);

                postDatas.clear();
                videoDatas.clear();
                newsDatas.clear();
                questionDatas.clear();
                initData();
            }

            @Override
            public void onLoadMore() {
                // Each pull fetches one more page of all four content types.
                getData2();
            }
        });
    }

    /**
     * 添加广告
     **/
    private void addAd() {
        // The banner spans the screen minus 10 dp on each side at a 10:3 ratio; for example, if
        // SCREEN_WIDTH is 1080 and Config.dp(20) is 60, width is 1020 and height 1020*3/10 = 306.
        int width = Config.SCREEN_WIDTH - Config.dp(20);
        int height = width * 3 / 10;
        LayoutParams layoutParams = new LayoutParams(width, height);
        // Margins of 10 dp on the left, top and right, none at the bottom.
        layoutParams.setMargins(Config.dp(10), Config.dp(10), Config.dp(10), 0);
        WheelAdView wheelAdView = new WheelAdView(getActivity());
        wheelAdView.setRound((int) (5 * Config.DENSITY));
        wheelAdView.setLayoutParams(layoutParams);
        wheelAdView.setRound(10);
        recommendViewLL.addView(wheelAdView);
        // The banner is added synchronously before any request returns, so it is always the first
        // header child; showData receives "22" and the specialty id.
        wheelAdView.showData("22", specialtyId);
    }


    /**
     * 初始化功能列表
     */
    private void getSpecialtyFunction() {
        // First link of the header chain. Its callback ends by calling
        // addSpecialtyCertificateSeries, so a failed or empty result only skips this section.
        InterFace.getPositionFunction("2", specialtyId, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                MyLog.i("initFunction", "base.getResult : " + base.getResult());
                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                    if (base.getResult() != null && base.getResult() instanceof List) {
                        List functionList = (List) base.getResult();
                        if (functionList.size() > 0) {
                            HorizontalSetView view = new HorizontalSetView(getActivity());
                            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.topMargin = Config.dp(10);
                            view.setLayoutParams(layoutParams);
                            view.setBackgroundColor(Color.WHITE);
                            // The strip shows items only: the more link, arrow and title are
                            // hidden, and padding is vertical only.
                            view.getMoreTV().setVisibility(View.GONE);
                            view.getNextIcon().setVisibility(View.GONE);
                            view.getTitleLL().setVisibility(View.GONE);
                            view.getItemsLL().setPadding(0, Config.dp(10), 0, Config.dp(10));
                            recommendViewLL.addView(view);

                            //动态调节图片尺寸插叙
                            int size = (int) (50 * Config.DENSITY);
                            int width = (int) (70 * Config.DENSITY);//默认宽度
                            // Item width: a single item keeps 70 dp, two to five share the screen
                            // width equally, and more than five get a 5.5th of it, so their total
                            // exceeds the screen width. With SCREEN_WIDTH 1080, 4 items get 270
                            // each; 8 items get (int)(1080/5.5) = 196.
                            if (functionList.size() >= 2 && functionList.size() <= 5) {
                                width = Config.SCREEN_WIDTH / functionList.size();
                            } else if (functionList.size() > 5) {
                                width = (int) (Config.SCREEN_WIDTH / 5.5);
                            }
                            // The icon edge is the item width less 10 dp, capped at 50 dp. With
                            // DENSITY 3 and width 270, 270-30 = 240 is capped to 150. With DENSITY
                            // 3, SCREEN_WIDTH 720 and 8 items, width 130 gives 100, below the cap.
                            int imageSize = (int) (width - (10 * Config.DENSITY));
                            int imgSize = imageSize > size ? size : imageSize;
                            for (Object value : functionList) {
                                FunctionModelView functionModelView = new FunctionModelView(getActivity());
                                functionModelView.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
                                functionModelView.setPadding(5, 0, 5, 0);
                                functionModelView.setBadgeValue(0);//徽章数量
                                functionModelView.setImageViewSize(imgSize, imgSize);//图片大小
                                functionModelView.setImageViewMargins(5, 5, 5, 5);//图片边距
                                functionModelView.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                functionModelView.titleTV.setTextSize(13);
                                functionModelView.titleTV.setMaxLines(1);
                                // The item's image, title and any behaviour come from the raw
                                // element through showFunctioData.
                                functionModelView.showFunctioData(value);
                                view.getItemsLL().addView(functionModelView);
                            }
                        }
                    }
                }
                // Runs after success and failure alike, so the next section is always requested.
                addSpecialtyCertificateSeries();
            }
        });
    }

    /**
     * 配套考核课
     */
    private void addSpecialtyCertificateSeries() {
        // Second link of the chain: adds the titled 配套考核课 strip and ends by calling getData.
        InterFace.getSpecialtyCertificateSeriesList(specialtyId, new QFHttpInterface.RequestDataCallBack() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void completeback(Base base, Exception e) {
                MyLog.i("initFunction", "base.getResult : " + base.getResult());
                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                    if (base.getResult() != null && base.getResult() instanceof List) {
                        List functionList = (List) base.getResult();
                        if (functionList.size() > 0) {
                            HorizontalSetView view = new HorizontalSetView(getActivity());
                            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.topMargin = Config.dp(10);
                            view.setLayoutParams(layoutParams);
                            view.setBackgroundColor(Color.WHITE);
                            view.getMoreTV().setVisibility(View.GONE);
                            view.getNextIcon().setVisibility(View.GONE);
                            view.getTitleTV().setText("配套考核课");
                            recommendViewLL.addView(view);

                            //动态调节图片尺寸插叙
                            int size = (int) (50 * Config.DENSITY);
                            // Same sizing rules as the function strip, except that a single course
                            // keeps 100 dp instead of 70 dp.
                            int width = (int) (100 * Config.DENSITY);//默认宽度
                            if (functionList.size() >= 2 && functionList.size() <= 5) {
                                width = Config.SCREEN_WIDTH / functionList.size();
                            } else if (functionList.size() > 5) {
                                width = (int) (Config.SCREEN_WIDTH / 5.5);
                            }
                            int imageSize = (int) (width - (10 * Config.DENSITY));
                            int imgSize = imageSize > size ? size : imageSize;
                            for (Object value : functionList) {
                                // Each element is cast to a Map and read for temp_image,
                                // temp_title and certificate_id; a non-Map element throws a
                                // ClassCastException here.
                                Map map = (Map) value;
                                FunctionModelView functionModelView = new FunctionModelView(getActivity());
                                functionModelView.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
                                functionModelView.setPadding(5, 0, 5, 0);
                                functionModelView.setBadgeValue(0);//徽章数量
                                functionModelView.setImageViewSize(imgSize, imgSize);//图片大小
                                functionModelView.setImageViewMargins(5, 5, 5, 5);//图片边距
                                functionModelView.titleTV.setTextSize(13);
                                functionModelView.titleTV.setMaxLines(1);

                                //配套考核课
                                functionModelView.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                // The image URL is MCBaseAPI.IMG_URL followed by temp_image; a
                                // missing key appends the text "null".
                                functionModelView.imageView.imageSize(300, 300).placeholderResId(R.drawable.defaule_2).setImageUrl(MCBaseAPI.IMG_URL + map.get("temp_image"));
                                functionModelView.titleTV.setText(String.valueOf(map.get("temp_title")));
                                // The listener captures this element's own map, so each item opens
                                // its own certificate.
                                functionModelView.setOnClickListener(new android.view.View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MyLog.i("onClick", "map" + String.valueOf(map));
                                        // The click payload is built as JSON, AES-encrypted and
                                        // passed as the text query parameter of the web page. If
                                        // encryption throws, encryptedParams stays empty and the page still
                                        // opens without that parameter value.
                                        JSONObject shareParams = new JSONObject();
                                        shareParams.put("dataType", "96");
                                        shareParams.put("dataNo", map.get("certificate_id"));
                                        // Reads the logged-in user's number, so the click expects
                                        // LoginUserManage to hold a user.
                                        shareParams.put("shareUserNo", LoginUserManage.getUserInfo().getNo());
                                        MyLog.i("mapold", "ob" + shareParams);
                                        JSONObject shareJson = new JSONObject(shareParams);
                                        String encryptedParams = "";
                                        try {
                                            encryptedParams = AESUtil.encryptAES(shareJson.toJSONString());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        String url = "http://portal.example/appPage/trainingCamp/index.html#/pages/SeriesOfLessons2/SeriesOfLessons2?text=" + encryptedParams;

                                        Intent intent = new Intent();
                                        // requireNonNull throws if the fragment is no longer
                                        // attached to an activity when the click arrives.
                                        intent.setClass(Objects.requireNonNull(getActivity()), WebViewA.class);
                                        intent.putExtra("url", url);
                                        goActivity(intent);
                                    }
                                });
                                view.getItemsLL().addView(functionModelView);
                            }
                        }
                    }
                }
                // Starts the recommendation requests whether or not this one succeeded.
                getData();
            }
        });
    }


    /**
     * 专业功能列表
     */
    private void initData() {
        addAd();
        getSpecialtyFunction();
    }

    /**
     * 专业推荐视频、云会诊、医讯、宠医圈
     */
    private void getData() {
        // Videos, 云会诊, 医讯 and 宠医圈 are requested strictly one after another, each from the previous
        // callback, which keeps the header order fixed whatever the response timing. Inside these
        // callbacks the local name datas hides the field, so it refers to the response list, not
        // the adapter's rows.
        InterFaceZhao.getSpecialtyRecomendVideo(specialtyId, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof List) {
                    MyLog.i("getHomPageData", "base.getResult() : " + base.getResult());
                    // The cast is to fastjson JSONArray, narrower than the List check above; a
                    // List of another class would throw here.
                    JSONArray jsonArray = (JSONArray) base.getResult();
                    if (jsonArray.size() > 0) {
                        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.topMargin = Config.dp(10);
                        RelativeSetView relativeSetView = new RelativeSetView(getActivity());
                        relativeSetView.setLayoutParams(layoutParams);
                        relativeSetView.setBackgroundColor(Color.WHITE);
                        relativeSetView.getMoreTV().setVisibility(View.GONE);
                        relativeSetView.getTitleTV().setText("视频");
                        relativeSetView.getItemsLL().setPadding(Config.dp(10), 0, Config.dp(10), Config.dp(10));
                        recommendViewLL.addView(relativeSetView);
                        // VideoModeView fills the section's item area from the array.
                        VideoModeView.showVideoDatas(relativeSetView, jsonArray, getActivity());
                    }
                }
                // Requested whatever the video result was.
                InterFaceZhao.getSpecialtyRecomendQuestion(specialtyId, new QFHttpInterface.RequestDataCallBack() {
                    @Override
                    public void completeback(Base base, Exception e) {
                        if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof List) {
                            List datas = (List) base.getResult();
                            MyLog.i("getHomPageData", "base.getResult() : " + base.getResult());
                            if (datas.size() > 0) {
                                LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams.topMargin = Config.dp(10);
                                VerticalSetView view = new VerticalSetView(getActivity());
                                view.setLayoutParams(layoutParams);
                                view.setBackgroundColor(Color.WHITE);
                                view.getMoreTV().setVisibility(View.GONE);
                                view.getNextIcon().setVisibility(View.GONE);
                                view.getTitleTV().setText("云会诊");
                                view.showQuestionDatas(datas);
                                recommendViewLL.addView(view);
                            }
                        }
                        // Requested after the 云会诊 result, successful or not.
                        InterFaceZhao.getSpecialtyRecomendNews(specialtyId, new QFHttpInterface.RequestDataCallBack() {
                            @Override
                            public void completeback(Base base, Exception e) {
                                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof List) {
                                    MyLog.i("getHomPageData", "base.getResult() : " + base.getResult());
                                    List datas = (List) base.getResult();
                                    if (datas.size() > 0) {
                                        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        layoutParams.topMargin = Config.dp(10);
                                        VerticalSetView view = new VerticalSetView(getActivity());
                                        view.setLayoutParams(layoutParams);
                                        view.setBackgroundColor(Color.WHITE);
                                        view.getMoreTV().setVisibility(View.GONE);
                                        view.getTitleTV().setText("云会诊");
                                        view.getTitleTV().setText("医讯");
                                        view.showNewsDatas(datas);
                                        // Tapping the 医讯 title opens NewsA limited to this
                                        // specialty by its id and name.
                                        view.getTitleLL().setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent();
                                                intent.setClass(getActivity(), NewsA.class);
                                                intent.putExtra("oneClassId", specialtyId);
                                                intent.putExtra("oneClassName", specialtyName);
                                                goActivity(intent);
                                            }
                                        });
                                        recommendViewLL.addView(view);
                                    }
                                }
                                // First page of posts, requested as page 0 with size 2;
                                // getHomPagePostData's page numbering continues after these two.
                                InterFaceZhao.getSpecialtyPostData(0, 2, specialtyId, new QFHttpInterface.RequestDataCallBack() {
                                    @Override
                                    public void completeback(Base base, Exception e) {
                                        if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof List) {
                                            MyLog.i("getHomPageData", "base.getResult() : " + base.getResult());
                                            List datas = (List) base.getResult();
                                            if (datas.size() > 0) {
                                                LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                layoutParams.topMargin = Config.dp(10);
                                                VerticalSetView view = new VerticalSetView(getActivity());
                                                view.setLayoutParams(layoutParams);
                                                view.setBackgroundColor(Color.WHITE);
                                                view.getMoreTV().setVisibility(View.GONE);
                                                view.getTitleTV().setText("云会诊");
                                                view.getTitleTV().setText("宠医圈");
                                                view.showPostDatas(datas);
                                                recommendViewLL.addView(view);
                                            }
                                        }
                                        // End of the chain: stop the refresh indicator and loading
                                        // dialog, then allow load-more.
                                        onLoad();
                                        listView.setPullLoadEnable(true);
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Starts four paged requests at once. Each callback appends its row when its reply arrives, so
     * the rows of one pull appear in reply order, not call order. Each callback also calls onLoad,
     * so the first reply already ends the load-more indicator.
     */
    private void getData2() {
        getHomPageNewsData();//  资讯
        getHomPageVideoData();//  视频
        getHomPagePostData();//  微培训
        getSpecialtyQuestionData();//问答
    }

    /**
     * 微培训分页列表
     */
    private void getHomPagePostData() {
        // Paging here is 1-based: with 2 items per page and 4 posts already held, this asks for
        // page (4+1)/2+1 = 3. The first page came from getData, which calls the same endpoint with 0,
        // so the first load-more continues after those two posts rather than repeating them.
        InterFaceZhao.getSpecialtyPostData(((postDatas.size() + 1) / 2) + 1, 2, specialtyId, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof List) {
                    MyLog.i("getHomPageData", "base.getResult() : " + base.getResult());
                    List dataArray = (List) base.getResult();
                    // A non-empty page is kept twice: its items go into postDatas for the page
                    // count, and the page becomes one row of type "9" in datas. An empty page adds
                    // nothing but still refreshes the list.
                    if (dataArray.size() > 0) {
                        postDatas.addAll(dataArray);
                        Map map = new HashMap();
                        map.put("dataList", dataArray);
                        map.put("dataType", "9");
                        datas.add(map);
                    }
                    adapter.updateListView(datas);
                } else {
                    // On a failed reply the server message is shown and no counter changes, so the
                    // next pull asks for the same page again.
                    showToast(base.getMessage());
                }
                // onLoad runs on success and failure alike, so the indicators stop after this
                // reply either way.
                onLoad();
            }
        });
    }

    /**
     * 视频分页列表
     */
    private void getHomPageVideoData() {
        // Video paging starts at (videoDatas.size() + 1) / 2, so the first load-more asks for
        // page 0. After two items it asks for page 1, after four items page 2. An odd count rounds
        // up, so 3 items asks for page 2.
        InterFaceZhao.getSpecialtyVideoData((videoDatas.size() + 1) / 2, 2, specialtyId, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof List) {
                    MyLog.i("getHomPageData", "base.getResult() : " + base.getResult());
                    List dataArray = (List) base.getResult();
                    // Items are counted into videoDatas, which drives the page index above, and
                    // the page becomes one row of type "15".
                    if (dataArray.size() > 0) {
                        videoDatas.addAll(dataArray);
                        Map map = new HashMap();
                        map.put("dataList", dataArray);
                        map.put("dataType", "15");
                        datas.add(map);
                    }
                    adapter.updateListView(datas);
                } else {
                    showToast(base.getMessage());
                }
                onLoad();
            }
        });
    }

    /**
     * 资讯分页列表
     */
    private void getHomPageNewsData() {
        // The news page index is derived the same way as for video: the count already held divided
        // by the page size of 2, rounded up.
        InterFaceZhao.getSpecialtyNewsData((newsDatas.size() + 1) / 2, 2, specialtyId, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof List) {
                    MyLog.i("getHomPageData", "base.getResult() : " + base.getResult());
                    List dataArray = (List) base.getResult();
                    // News items are counted into newsDatas for the next index, and the page
                    // becomes one row of type "3".
                    if (dataArray.size() > 0) {
                        newsDatas.addAll(dataArray);
                        Map map = new HashMap();
                        map.put("dataList", dataArray);
                        map.put("dataType", "3");
                        datas.add(map);
                    }
                    adapter.updateListView(datas);
                } else {
                    showToast(base.getMessage());
                }
                onLoad();
            }
        });
    }

    /**
     * 问答列表
     */
    private void getSpecialtyQuestionData() {
        // Question pages use the same rounding; for example, 5 questions held gives (5+1)/2 = 3.
        // Each non-empty page becomes a row of type "91".
        InterFaceZhao.getSpecialtyQuestionData((questionDatas.size() + 1) / 2, 2, specialtyId, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof List) {
                    MyLog.i("getHomPageData", "base.getResult() : " + base.getResult());
                    List dataArray = (List) base.getResult();
                    if (dataArray.size() > 0) {
                        questionDatas.addAll(dataArray);
                        Map map = new HashMap();
                        map.put("dataList", dataArray);
                        map.put("dataType", "91");
                        datas.add(map);
                    }
                    adapter.updateListView(datas);
                } else {
                    showToast(base.getMessage());
                }
                onLoad();
            }
        });
    }

    /**
     * Shared finish step for refresh and load-more: stops both indicators, stamps the refresh time
     * as month-day and hour:minute, and closes the loading dialog.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
        closeLoadingDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        MyLog.i(tag, "onPause");
    }

    @Override
    public void onShow() {
        // onShow and onHidden are BaseFragment hooks; here they only log, so showing the page
        // again does not reload any data.
        super.onShow();
        MyLog.i(tag, "onShow");
    }

    @Override
    public void onHidden() {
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
