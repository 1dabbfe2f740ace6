/*
 * Builds a home recommendation page as a pull-to-refresh ListView. Its header is a vertical
 * LinearLayout that holds fixed sections and server-driven modules, and its rows are series-course
 * items. A refresh runs initData, which empties the header and adds the ad wheel, function row,
 * VIP strip and module view. It then calls getData, which appends one section per recognised
 * menuType and finally calls getSeriesList(false) to add the series title and load the first rows;
 * load more calls getSeriesList(true) for the next page. seriesList and recommendSeriesList drive
 * both the adapter and the paging, while the static adItemViews list lets scroll and show events
 * tell ad videos to update their on-screen position.
 */
package com.calravan.ytb.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.text.HtmlCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.TrainingCenter.AllCourseA;
import com.calravan.ytb.TrainingCenter.AllShortVideoA;
import com.calravan.ytb.TrainingCenter.LiveItemView5;
import com.calravan.ytb.TrainingCenter.SeriesItem;
import com.calravan.ytb.TrainingCenter.SeriesItem2;
import com.calravan.ytb.TrainingCenter.ShortVideoItemView;
import com.calravan.ytb.TrainingCenter.TimerListA;
import com.calravan.ytb.TrainingCenter.VideoItemView2;
import com.calravan.ytb.TrainingCenter.VideoSeriesView2;
import com.calravan.ytb.activity.CertificateCourseA;
import com.calravan.ytb.activity.EventListActivity;
import com.calravan.ytb.advertisement.AdItemView;
import com.calravan.ytb.advertisement.AutoAdView;
import com.calravan.ytb.advertisement.WheelAdView;
import com.calravan.ytb.base.BaseAdapter;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.certificateCourse.CertificateCourseView2;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Advertisement;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFace4;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.net.api.UserInterFace;
import com.calravan.ytb.news.NewsA;
import com.calravan.ytb.news.NewsItem2;
import com.calravan.ytb.setView.HorizontalSetView;
import com.calravan.ytb.setView.RelativeSetView;
import com.calravan.ytb.setView.VerticalSetView;
import com.calravan.ytb.studyClock.RecommondStudyPlanView;
import com.calravan.ytb.studyClock.StudyA;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;
import com.calravan.ytb.video.LiveSmallView;
import com.calravan.ytb.video.VideoAdView4;
import com.calravan.ytb.view.FunctionModelView;
import com.calravan.ytb.view.HomeModuleView;
import com.calravan.ytb.view.HomeVipView;
import com.calravan.ytb.view.RecomendActivityView;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every network callback in this fragment writes into the fields below, so refresh and load more
 * share the same header container and series arrays.
 */
public class HomeRecomendPage extends BaseFragment {
    /**
     * Kept as a field because each series callback ends the refresh or load-more animation and
     * decides whether load more stays enabled.
     */
    private SmartRefreshLayout refreshLayout;
    /**
     * Series from the recommend endpoint in the current refresh; its size is subtracted from
     * seriesList's size to work out which specialty page to request next.
     */
    private final JSONArray recommendSeriesList = new JSONArray();
    /**
     * Backing data for the ListView rows: recommended series first, then specialty pages appended
     * in request order; the adapter reads rows from it by position.
     */
    private final JSONArray seriesList = new JSONArray();
    /**
     * Created lazily by getAdapter, so the same instance is reused across refreshes.
     */
    private BaseAdapter adapter;
    /**
     * Header of the ListView; initData empties and refills it on each refresh, and sections appear
     * in the order their addView calls run.
     */
    private LinearLayout recommendViewLL;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the refresh layout and list are looked up from this root.
        View inflate = inflater.inflate(R.layout.f_homepage_commend, null);
        refreshLayout = inflate.findViewById(R.id.smart_refresh_layout);
        // Load more starts disabled and is only turned on by the series callbacks once they judge
        // that more pages may exist.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull, or the autoRefresh call below, rebuilds the whole header and reloads the
                // series from the first page.
                initData();
            }
        });
        // load more
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load more only appends the next specialty page; the header is left as it is.
                getSeriesList(true);
            }
        });

        recommendViewLL = new LinearLayout(getActivity());
        // AbsListView.LayoutParams are used because this container becomes a ListView header, and
        // a list's children take list layout params.
        recommendViewLL.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        recommendViewLL.setOrientation(LinearLayout.VERTICAL);
        ListView listview = inflate.findViewById(R.id.list_view);
        // The header is added before setAdapter, the order older ListView versions require;
        // ListView then offsets adapter positions past it, so position 0 in getItemView is the
        // first series.
        listview.addHeaderView(recommendViewLL);
        listview.setAdapter(getAdapter());
        // A null divider together with zero height leaves no gap between series rows.
        listview.setDivider(null);
        // 去掉分隔线
        listview.setDividerHeight(0);
        // Scrolling moves the floating live view and the ad videos on screen, so both are told to
        // recompute their visible rectangle on every scroll change.
        listview.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                LiveSmallView.liveRectChanged();
                updataVideoAdView();
            }
        });
        // Fires onRefresh straight away, so the first build runs through the same initData path as
        // a user pull.
        refreshLayout.autoRefresh();
        return inflate;
    }

    /**
     * Every row is a SeriesItem2 bound to the entry of seriesList at the same position.
     */
    public BaseAdapter getAdapter() {
        if (adapter == null) {
            // Built over seriesList; later updateListView calls pass the same array after it has
            // grown.
            adapter = new BaseAdapter(seriesList);
            adapter.setAdapterCallBack(new BaseAdapter.AdapterCallBack() {
                @Override
                public View getItemView(List<?> list, int position, View view, ViewGroup viewGroup) {
                    // A recycled row is reused when the list offers one; a new SeriesItem2 is made
                    // only when none is given.
                    if (view == null) {
                        view = new SeriesItem2(getActivity());
                    }
                    if (view instanceof SeriesItem2) {
                        ((SeriesItem2) view).showData(seriesList.getJSONObject(position));
                    }
                    return view;
                }
            });
        }
        return adapter;
    }

    private void initData() {
        // Ad views from the previous build are dropped before the header is emptied, so scroll
        // events stop reaching views that are no longer on the page.
        adItemViews.clear();
        recommendViewLL.removeAllViews();
        // These four run synchronously, so their sections keep this order at the top even though
        // some fill in later from their own requests.
        addAd();
        addFunctionView();
        addVipTips();
        addModlueView();
        // Runs last, so the server modules, and the series title after them, are appended below
        // the fixed sections.
        getData();
    }

    //获取推荐课程
    private void getSeriesList(boolean more) {
        // First-page path: adds the series title to the header and restarts paging; the other
        // branch only fetches the next page.
        if (!more) {
            // A title-only section: its item area is hidden because the series themselves are
            // shown as ListView rows under the header.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            VerticalSetView verticalSetView = new VerticalSetView(getActivity());
            verticalSetView.setLayoutParams(layoutParams);
            verticalSetView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.to_ming, null));
            verticalSetView.getTitleIconIV().setVisibility(View.GONE);
            verticalSetView.getTitleLL().setPadding(Config.dp(10), Config.dp(10), Config.dp(10), Config.dp(10));
            verticalSetView.getTitleTV().setText("系列课");
            verticalSetView.getMoreTV().setVisibility(View.VISIBLE);
            verticalSetView.getMoreTV().setText("查看全部线上课");
            verticalSetView.getMoreTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text1, null));
            verticalSetView.getMoreTV().setTextSize(14);
            verticalSetView.getItemsLL().setVisibility(View.GONE);
            // The "查看全部线上课" link opens AllCourseA.
            verticalSetView.getMoreTV().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goActivity(AllCourseA.class);
                }
            });
            // Added before either request is sent, so the title stays at the end of the header
            // however slowly the responses arrive.
            recommendViewLL.addView(verticalSetView);

            // Both arrays are emptied before the request, so paging restarts from page 0 and the
            // adapter's old rows go away on the next update.
            recommendSeriesList.clear();
            seriesList.clear();
            InterFace4.getRecommendSeries(new QFHttpInterface.RequestDataCallBack() {
                @Override
                public void completeback(Base resultBase, Exception e) {
                    // A result is taken only when the code matches SUCCESS and the result is a
                    // List; otherwise both arrays stay empty and the code falls through to the
                    // specialty request.
                    if (InterFace.SUCCESS.equals(resultBase.getCode()) && resultBase.getResult() != null && resultBase.getResult() instanceof List) {
                        List<JSONObject> objects = (List<JSONObject>) resultBase.getResult();
                        // Added to both arrays: recommendSeriesList records how many rows came
                        // from this source, and seriesList shows them.
                        recommendSeriesList.addAll(objects);
                        seriesList.addAll(objects);
                    }

                    // Right after the clear, seriesList holds only the recommended series, so this
                    // tests their count. Example: with 8 recommended they are shown at once with
                    // load more on, and the first load more asks for page (8 - 8) / 10 = 0.
                    if (seriesList.size() > 6) {
                        refreshLayout.setEnableLoadMore(true);
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        getAdapter().updateListView(seriesList);
                    } else {
                        // With six or fewer recommended, the first specialty page is fetched at
                        // once to fill the list; here both sizes are equal, so the page index
                        // works out to 0.
                        InterFace.getSpecialtySeries("", "0", (seriesList.size() - recommendSeriesList.size()) / 10, 10, "1", new QFHttpInterface.RequestDataCallBack() {
                            @Override
                            public void completeback(Base resultBase, Exception e) {
                                // Counts the items on this page; a failed request leaves it at 0.
                                int dataNumber = 0;
                                if (InterFace.SUCCESS.equals(resultBase.getCode()) && resultBase.getResult() != null && resultBase.getResult() instanceof List) {
                                    List<JSONObject> data = (List<JSONObject>) resultBase.getResult();
                                    dataNumber += data.size();
                                    seriesList.addAll(data);
                                }
                                // Only a full page of 10 keeps load more on. Example: 3
                                // recommended plus 10 returned gives 13 rows with load more on,
                                // and the next request asks for page (13 - 3) / 10 = 1; a page of
                                // 7 turns load more off.
                                refreshLayout.setEnableLoadMore(dataNumber >= 10);
                                // Both finish calls are made because this callback can end either
                                // a refresh or a load more.
                                refreshLayout.finishRefresh();
                                refreshLayout.finishLoadMore();
                                // Passes the same grown array, so the list shows every row loaded
                                // so far.
                                getAdapter().updateListView(seriesList);
                            }
                        });
                    }
                }
            });
        } else {
            // The page index counts only the specialty rows already loaded, divided by the page
            // size of 10. Example: 4 recommended and 20 specialty rows give 24 rows and page (24 -
            // 4) / 10 = 2.
            InterFace.getSpecialtySeries("", "0", (seriesList.size() - recommendSeriesList.size()) / 10, 10, "1", new QFHttpInterface.RequestDataCallBack() {
                @Override
                public void completeback(Base resultBase, Exception e) {
                    int dataNumber = 0;
                    if (InterFace.SUCCESS.equals(resultBase.getCode()) && resultBase.getResult() != null && resultBase.getResult() instanceof List) {
                        List<JSONObject> data = (List<JSONObject>) resultBase.getResult();
                        dataNumber += data.size();
                        seriesList.addAll(data);
                    }
                    // Same rule as the first page: fewer than 10 items, or a failure, stops
                    // further load more.
                    refreshLayout.setEnableLoadMore(dataNumber >= 10);
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // Ends whichever animation is running and redraws the list with the appended
                    // page.
                    getAdapter().updateListView(seriesList);
                }
            });
        }
    }

    private void getData() {
        // Fetches the ordered list of home modules; each entry carries menuType, menuName and
        // dataList, which pick and fill one header section.
        InterFace4.getHomPageData(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base resultBase, Exception e) {
                // Success needs the SUCCESS code and a List result, which is then iterated as a
                // JSONArray.
                if (BaseInterFace.SUCCESS.equals(resultBase.getCode()) && resultBase.getResult() != null && resultBase.getResult() instanceof List) {
                    // Sections are appended in the order the server returns the modules; an entry
                    // whose menuType matches none of the branches adds nothing.
                    for (Object r : (JSONArray) resultBase.getResult()) {
                        MyLog.i("getHomPageData", "object : " + r);
                        JSONObject object = (JSONObject) r;
                        // menuType is compared with equals against string literals, so only string
                        // values match; a numeric 9 would not select this branch.
                        if ("9".equals(object.get("menuType"))) {
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            VerticalSetView verticalSetView = new VerticalSetView(getActivity());
                            // The item area of this section is filled by showPostDatas, with
                            // bottom padding under the items.
                            verticalSetView.getItemsLL().setPadding(0, 0, 0, Config.dp(10));
                            verticalSetView.setLayoutParams(layoutParams);
                            verticalSetView.setBackgroundColor(Color.WHITE);
                            verticalSetView.getNextIcon().setVisibility(View.GONE);
                            verticalSetView.getTitleIconIV().setVisibility(View.GONE);
                            verticalSetView.getTitleTV().setText(String.valueOf(object.get("menuName")));
                            verticalSetView.getMoreTV().setVisibility(View.GONE);
                            verticalSetView.showPostDatas(object.getJSONArray("dataList"));
                            recommendViewLL.addView(verticalSetView);
                        } else if ("13".equals(object.get("menuType"))) {
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            VerticalSetView verticalSetView = new VerticalSetView(getActivity());
                            verticalSetView.setLayoutParams(layoutParams);
                            verticalSetView.setBackgroundColor(Color.WHITE);
                            verticalSetView.getTitleIconIV().setVisibility(View.GONE);
                            verticalSetView.getTitleLL().setPadding(Config.dp(10), Config.dp(10), Config.dp(10), 0);
                            verticalSetView.getMoreTV().setVisibility(View.GONE);
                            verticalSetView.getTitleTV().setText(String.valueOf(object.get("menuName")));
                            verticalSetView.getTitleLL().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Records the click under the module code "A0017" before
                                    // starting the activity.
                                    InterFaceZhao.modularRecord("A0017", null);
                                    Intent intent = new Intent(getActivity(), EventListActivity.class);
                                    startActivity(intent);
                                }
                            });

                            recommendViewLL.addView(verticalSetView);
                            // The activity cards are built from dataList in one view placed inside
                            // the section's item area.
                            RecomendActivityView recomendActivityView = new RecomendActivityView(getActivity());
                            recomendActivityView.showData(object.getJSONArray("dataList"));
                            verticalSetView.getItemsLL().addView(recomendActivityView);
                        } else if ("15".equals(object.get("menuType"))) {
                            // 主页 推荐课程类 模块
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // RelativeSetView is used so that showRecommendVideo can place its
                            // cards in a two-column grid by absolute margins.
                            RelativeSetView verticalSetView = new RelativeSetView(getActivity());
                            verticalSetView.setLayoutParams(layoutParams);
                            verticalSetView.setBackgroundColor(Color.WHITE);
                            verticalSetView.getTitleIconIV().setVisibility(View.GONE);
                            verticalSetView.getMoreTV().setVisibility(View.GONE);
                            verticalSetView.getTitleTV().setText(String.valueOf(object.get("menuName")));
                            verticalSetView.getItemsLL().setPadding(Config.dp(10), 0, Config.dp(10), Config.dp(10));
                            recommendViewLL.addView(verticalSetView);
                            showRecommendVideo(verticalSetView, object.getJSONArray("dataList"));
                        } else if ("17".equals(object.get("menuType"))) {
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // A horizontally scrolling live section; its title row click is set in
                            // showLiveDatas and opens TimerListA.
                            HorizontalSetView horizontalSetView = new HorizontalSetView(getActivity());
                            horizontalSetView.setLayoutParams(layoutParams);
                            horizontalSetView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.to_ming, null));
                            horizontalSetView.getTitleIconIV().setVisibility(View.GONE);
                            horizontalSetView.getMoreTV().setVisibility(View.VISIBLE);
                            horizontalSetView.getMoreTV().setText("查看全部");
                            horizontalSetView.getMoreTV().setTextSize(14);
                            horizontalSetView.getMoreTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text1, null));
                            horizontalSetView.getTitleTV().setText(String.valueOf(object.get("menuName")));
                            horizontalSetView.getItemsLL().setPadding(Config.dp(8), 0, Config.dp(10), Config.dp(0));
                            recommendViewLL.addView(horizontalSetView);
                            // showLiveDatas adds its items only after two more requests return;
                            // the section is already placed, so its position in the header does
                            // not depend on their timing.
                            showLiveDatas(horizontalSetView, object.getJSONArray("dataList"));
                        } else if ("81".equals(object.get("menuType"))) {
                            // 主页 推荐模块
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // A two-column grid of short videos laid out by showShortVideoDatas.
                            RelativeSetView verticalSetView = new RelativeSetView(getActivity());
                            verticalSetView.setLayoutParams(layoutParams);
                            verticalSetView.setBackgroundColor(Color.WHITE);
                            verticalSetView.getTitleIconIV().setVisibility(View.GONE);
                            verticalSetView.getMoreTV().setVisibility(View.GONE);
                            verticalSetView.getTitleTV().setText(String.valueOf(object.get("menuName")));
                            verticalSetView.getItemsLL().setPadding(Config.dp(10), 0, Config.dp(10), Config.dp(10));
                            recommendViewLL.addView(verticalSetView);
                            showShortVideoDatas(verticalSetView, object.getJSONArray("dataList"));
                        } else if ("29".equals(object.get("menuType"))) {
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // Training entries are shown through VerticalSetView's own
                            // showTrainingDatas, with padding under the title row.
                            VerticalSetView verticalSetView = new VerticalSetView(getActivity());
                            verticalSetView.getTitleLL().setPadding(0, 0, 0, Config.dp(10));
                            verticalSetView.setLayoutParams(layoutParams);
                            verticalSetView.getTitleIconIV().setVisibility(View.GONE);
                            verticalSetView.setBackgroundColor(Color.WHITE);
                            verticalSetView.getMoreTV().setVisibility(View.GONE);
                            verticalSetView.showTrainingDatas(object.getJSONArray("dataList"));
                            verticalSetView.getTitleTV().setText(String.valueOf(object.get("menuName")));
                            recommendViewLL.addView(verticalSetView);
                        } else if ("91".equals(object.get("menuType"))) {
                            // 主页 推荐问题模块
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // Question entries are shown through showQuestionDatas; this section
                            // has no more-link.
                            VerticalSetView verticalSetView = new VerticalSetView(getActivity());
                            verticalSetView.setLayoutParams(layoutParams);
                            verticalSetView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.to_ming, null));
                            verticalSetView.getTitleIconIV().setVisibility(View.GONE);
                            verticalSetView.getMoreTV().setVisibility(View.GONE);
                            verticalSetView.showQuestionDatas(object.getJSONArray("dataList"));
                            verticalSetView.getTitleTV().setText(String.valueOf(object.get("menuName")));
                            verticalSetView.getItemsLL().setPadding(0, 0, 0, Config.dp(10));
                            recommendViewLL.addView(verticalSetView);
                        } else if ("A97".equals(object.get("menuType"))) {
                            // 主页 推荐系列课程模块
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // A two-column grid of series cards, filled by showRecommendClass.
                            RelativeSetView verticalSetView = new RelativeSetView(getActivity());
                            verticalSetView.setLayoutParams(layoutParams);
                            verticalSetView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.to_ming, null));
                            verticalSetView.getTitleIconIV().setVisibility(View.GONE);
                            verticalSetView.getItemsLL().setPadding(Config.dp(10), 0, Config.dp(10), Config.dp(10));
                            verticalSetView.getMoreTV().setVisibility(View.GONE);
                            verticalSetView.getTitleTV().setText(String.valueOf(object.get("menuName")));
                            recommendViewLL.addView(verticalSetView);
                            showRecommendClass(verticalSetView, object.getJSONArray("dataList"));
                        } else if ("53".equals(object.get("menuType"))) {
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // An ad section: showAd1 hides it when dataList is empty or cannot be
                            // parsed.
                            VerticalSetView verticalSetView = new VerticalSetView(getActivity());
                            verticalSetView.setLayoutParams(layoutParams);
                            verticalSetView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.to_ming, null));
                            verticalSetView.getTitleIconIV().setVisibility(View.GONE);
                            verticalSetView.getItemsLL().setPadding(Config.dp(10), 0, Config.dp(10), Config.dp(10));
                            verticalSetView.getMoreTV().setVisibility(View.GONE);
                            verticalSetView.getNextIcon().setVisibility(View.GONE);
                            verticalSetView.getTitleTV().setText(String.valueOf(object.get("menuName")));
                            recommendViewLL.addView(verticalSetView);
                            showAd1(verticalSetView, object.getJSONArray("dataList"));
                        } else if ("54".equals(object.get("menuType"))) {
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // The title row is hidden, so this section shows only the ad items
                            // that showAd2 adds.
                            VerticalSetView verticalSetView = new VerticalSetView(getActivity());
                            verticalSetView.setLayoutParams(layoutParams);
                            verticalSetView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.to_ming, null));
                            verticalSetView.getTitleIconIV().setVisibility(View.GONE);
                            verticalSetView.getTitleLL().setVisibility(View.GONE);
                            verticalSetView.getItemsLL().setPadding(0, 0, 0, Config.dp(10));
                            recommendViewLL.addView(verticalSetView);
                            showAd2(verticalSetView, object.getJSONArray("dataList"));
                        } else if ("study".equals(object.get("menuType"))) {
                            // 推荐学习计划模块
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // Study plan cards scroll sideways; showRecommondStudy hides the
                            // section when it has no entries.
                            HorizontalSetView horizontalSetView = new HorizontalSetView(getActivity());
                            horizontalSetView.setLayoutParams(layoutParams);
                            horizontalSetView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.to_ming, null));
                            horizontalSetView.getTitleIconIV().setVisibility(View.GONE);
                            horizontalSetView.getMoreTV().setVisibility(View.GONE);
                            horizontalSetView.getTitleTV().setText(String.valueOf(object.get("menuName")));
                            horizontalSetView.getItemsLL().setPadding(Config.dp(8), 0, 0, Config.dp(10));
                            recommendViewLL.addView(horizontalSetView);
                            showRecommondStudy(horizontalSetView, object.getJSONArray("dataList"));
                        } else if ("certificate".equals(object.get("menuType"))) {
                            //证书考试结业模块
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // Certificate courses are listed one per row; showCertificateCourse
                            // hides the section when empty.
                            VerticalSetView verticalSetView = new VerticalSetView(getActivity());
                            verticalSetView.setLayoutParams(layoutParams);
                            verticalSetView.getTitleIconIV().setVisibility(View.GONE);
                            verticalSetView.setBackgroundColor(Color.WHITE);
                            verticalSetView.getTitleTV().setText(String.valueOf(object.get("menuName")));
                            verticalSetView.getMoreTV().setVisibility(View.GONE);
                            recommendViewLL.addView(verticalSetView);
                            showCertificateCourse(verticalSetView, object.getJSONArray("dataList"));
                        } else if ("3".equals(object.get("menuType"))) {
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // News entries with a tappable title row; showNews hides the section
                            // when empty.
                            VerticalSetView verticalSetView = new VerticalSetView(getActivity());
                            verticalSetView.getTitleLL().setPadding(Config.dp(10), Config.dp(10), Config.dp(10), Config.dp(0));
                            verticalSetView.setLayoutParams(layoutParams);
                            verticalSetView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.to_ming, null));
                            verticalSetView.getTitleIconIV().setVisibility(View.GONE);
                            verticalSetView.getTitleTV().setText(String.valueOf(object.get("menuName")));
                            verticalSetView.getMoreTV().setVisibility(View.GONE);
                            recommendViewLL.addView(verticalSetView);
                            showNews(verticalSetView, object.getJSONArray("dataList"));
                        } else if ("function".equals(object.get("menuType"))) {
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // A row of image-only tiles, laid out so that three fit across the
                            // screen.
                            HorizontalSetView horizontalSetView = new HorizontalSetView(getActivity());
                            horizontalSetView.setLayoutParams(layoutParams);
                            horizontalSetView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.to_ming, null));
                            horizontalSetView.getTitleIconIV().setVisibility(View.GONE);
                            horizontalSetView.getNextIcon().setVisibility(View.GONE);
                            horizontalSetView.getTitleTV().setText(String.valueOf(object.get("menuName")));
                            horizontalSetView.getMoreTV().setVisibility(View.GONE);
                            horizontalSetView.getItemsLL().setPadding(Config.dp(5), Config.dp(0), Config.dp(5), Config.dp(10));
                            recommendViewLL.addView(horizontalSetView);
                            showFunctionView(horizontalSetView, object.getJSONArray("dataList"));
                        } else if ("newSeries".equals(object.get("menuType"))) {
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // Series laid out in columns by showNewSeries, inside a rounded scroll
                            // area.
                            HorizontalSetView horizontalSetView = new HorizontalSetView(getActivity());
                            horizontalSetView.setLayoutParams(layoutParams);
                            horizontalSetView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.to_ming, null));
                            horizontalSetView.getTitleIconIV().setVisibility(View.GONE);
                            horizontalSetView.getNextIcon().setVisibility(View.GONE);
                            horizontalSetView.getTitleTV().setText(String.valueOf(object.get("menuName")));
                            horizontalSetView.getMoreTV().setVisibility(View.GONE);
                            recommendViewLL.addView(horizontalSetView);
                            showNewSeries(horizontalSetView, object.getJSONArray("dataList"));
                        }
                    }
                    // The series section is requested only after the module list has been laid
                    // out, so its title lands below every module. When the home data fails, the
                    // series are still loaded.
                    getSeriesList(false);
                } else {
                    // On failure the message is shown as a toast, and the series list is still
                    // loaded below the fixed sections.
                    showToast(resultBase.getMessage());
                    getSeriesList(false);
                }
            }
        });
    }

    private void addAd() {
        // The banner keeps a 10:3 ratio. Example: with SCREEN_WIDTH 1080 and Config.dp(20)
        // returning 60, it is 1020 wide and 1020 * 3 / 10 = 306 high.
        int adWidth = Config.SCREEN_WIDTH - Config.dp(20);
        int adHeight = adWidth * 3 / 10;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(adWidth, adHeight);
        layoutParams.setMargins(Config.dp(10), Config.dp(10), Config.dp(10), 0);
        WheelAdView wheelAdView = new WheelAdView(getActivity());
        // The corner radius is DENSITY times 10, truncated to an int.
        wheelAdView.setRound((int) (Config.DENSITY * 10));
        wheelAdView.setLayoutParams(layoutParams);
        recommendViewLL.addView(wheelAdView);
        //加载广告数据
        wheelAdView.showData("0", "");
    }

    private void addVipTips() {
        int margin10 = (int) (Config.DENSITY * 10);
        // The strip's height is 13% of the banner width, so it scales with the screen; a width of
        // 1020 gives 132.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ((Config.SCREEN_WIDTH - Config.dp(20)) * 0.13));
        // The bottom margin is half of the other margins.
        layoutParams.setMargins(margin10, margin10, margin10, margin10 / 2);
        HomeVipView homeVipView = new HomeVipView(getActivity());
        homeVipView.setLayoutParams(layoutParams);
        homeVipView.setBackgroundColor(Color.WHITE);
        // Hidden until the VIP response arrives; a failed request leaves it hidden.
        homeVipView.setVisibility(View.GONE);
        recommendViewLL.addView(homeVipView);
        // 加载用户会员信息
        UserInterFace.getUserVipAndCoupon(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base resultBase, Exception e) {
                // The result must be a Map; it is then used as a JSONObject.
                if (BaseInterFace.SUCCESS.equals(resultBase.getCode()) && resultBase.getResult() != null && resultBase.getResult() instanceof Map) {
                    // The alert is built as HTML with font colours and strong/big tags, then
                    // rendered by HtmlCompat in legacy mode.
                    String alertTextColor = "<font color='#C95825'>";
                    String alertTextColorEnd = "</font>";
                    String alertTextColorRed = "<font color='#FF0000'>";
                    String alertTextBig = "<strong><big> ";
                    String alertTextBigEnd = " </big></strong>";
                    String alertString = "";
                    JSONObject jsonObject = ((JSONObject) resultBase.getResult());
                    // Without a vip object, alertString stays empty, yet the strip is still made
                    // visible below with blank text.
                    if (jsonObject.getJSONObject("vip") != null) {
                        JSONObject vip = jsonObject.getJSONObject("vip");
                        JSONObject coupon = jsonObject.getJSONObject("coupon");
                        // The coupon part comes first and is added only when formatPriceString
                        // returns non-null; it ends with a separator before the VIP text.
                        if (coupon != null) {
                            String deductionAmount = coupon.getString("deduction_amount");
                            String priceString = StringUtil.formatPriceString(deductionAmount);
                            if (priceString != null) {
                                alertString = alertTextColor + "优惠券" + alertTextColorEnd + alertTextColorRed + alertTextBig + priceString + "元" + alertTextBigEnd + alertTextColorEnd +
                                        alertTextColor + "待使用  ｜  " + alertTextColorEnd;
                            }
                        }
                        String dayString = vip.getString("vip_day");
                        int day = StringUtil.toInt(dayString);
                        // Branches on vip_day. Zero or less shows a line about courses being
                        // updated each week; exactly 1 shows vip_end_time formatted as HH:mm:ss;
                        // more shows the day count in red and large, so 5 reads as the membership
                        // expiring after 5 days.
                        if (day <= 0) {
                            alertString = alertString + alertTextColor + "临床课程 每周持续上新" + alertTextColorEnd;
                        } else if (day == 1) {
                            alertString = alertString + alertTextColor + TimeUtil.getTimeString(vip.getString("vip_end_time"), "HH:mm:ss") + "后过期" + alertTextColorEnd;
                        } else {
                            alertString = alertString + alertTextColor + "会员将于" + alertTextColorEnd + alertTextColorRed + alertTextBig + day + "天" + alertTextBigEnd + alertTextColorEnd + alertTextColor + "后过期" + alertTextColorEnd;
                        }
                    }
                    homeVipView.setVisibility(View.VISIBLE);
                    homeVipView.getAlertTitleTV().setText(HtmlCompat.fromHtml(alertString, HtmlCompat.FROM_HTML_MODE_LEGACY));
                }
            }
        });
    }

    private void addModlueView() {
        // Added with no layout params set here, so it sits directly below the VIP strip.
        HomeModuleView moduleView = new HomeModuleView(getActivity());
        recommendViewLL.addView(moduleView);
    }

    private void addFunctionView() {
        LinearLayout.LayoutParams paramsRedTips = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This params object is the one given to functionLL, so the gravity set a few lines on
        // still applies at layout.
        paramsRedTips.topMargin = (int) (Config.DENSITY * 10);

        // Scroll bars are off; the row scrolls sideways when its items are wider than the screen.
        HorizontalScrollView functionScrollview = new HorizontalScrollView(getActivity());
        functionScrollview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        functionScrollview.setVerticalScrollBarEnabled(false);
        functionScrollview.setHorizontalScrollBarEnabled(false);

        LinearLayout functionLL = new LinearLayout(getActivity());
        functionLL.setLayoutParams(paramsRedTips);
        functionLL.setOrientation(LinearLayout.HORIZONTAL);
        paramsRedTips.gravity = Gravity.CENTER_VERTICAL;
        functionScrollview.addView(functionLL);
        // Added empty at once so that its slot in the header order is kept while the request is
        // pending.
        recommendViewLL.addView(functionScrollview);
        // Requests the function entries for position "26".
        InterFace.getPositionFunction("26", "", new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base resultBase, Exception e) {
                if (BaseInterFace.SUCCESS.equals(resultBase.getCode()) && resultBase.getResult() != null && resultBase.getResult() instanceof List) {
                    JSONArray array = ((JSONArray) resultBase.getResult());
                    // The defaults are an icon of DENSITY times 36 and an item width of DENSITY
                    // times 70; the width is used as is for a single entry.
                    int itemHeight = (int) (Config.DENSITY * 36);
                    int itemWidth = (int) (Config.DENSITY * 70);
                    // Two to five entries split the screen width evenly; more than five use 5.5,
                    // so part of the next item shows. Example: SCREEN_WIDTH 1080 gives 270 for 4
                    // entries and 1080 / 5.5 = 196 for 8.
                    if (array.size() >= 2 && array.size() <= 5) {
                        itemWidth = Config.SCREEN_WIDTH / array.size();
                    } else if (array.size() > 5) {
                        itemWidth = (int) (Config.SCREEN_WIDTH / 5.5);
                    }
                    // The icon is the smaller of its default and the item width minus DENSITY
                    // times 5. Example: with DENSITY 3, a width of 196 keeps the icon at 108,
                    // while a width of 100 shrinks it to 85.
                    int tempHeight = (int) (itemWidth - (Config.DENSITY * 5));
                    if (tempHeight <= itemHeight) {
                        itemHeight = tempHeight;
                    }
                    // Cleared first so a repeated response cannot duplicate the entries.
                    functionLL.removeAllViews();
                    functionLL.setVisibility(View.VISIBLE);
                    for (Object object : array) {
                        FunctionModelView functionModelView = new FunctionModelView(getActivity());
                        functionModelView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                        functionModelView.setBadgeValue(0);
                        functionModelView.setImageViewSize(itemHeight, itemHeight);
                        functionModelView.setImageViewMargins(5, 5, 5, 0);
                        functionModelView.getImageView().setRound(0);
                        functionModelView.getImageView().setScaleType(ImageView.ScaleType.FIT_CENTER);
                        functionModelView.getTitleTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text5, null));
                        functionModelView.getTitleTV().setTextSize(12);
                        functionModelView.getTitleTV().setMaxLines(1);
                        functionModelView.showFunctioData(object);
                        functionLL.addView(functionModelView);
                    }
                } else {
                    // On failure the row is hidden, while the empty scroll view stays in the
                    // header.
                    functionLL.setVisibility(View.GONE);
                }

            }
        });

    }

    // 首页直播模块
    public void showLiveDatas(HorizontalSetView horizontalSetView, JSONArray array) {
        // These local arrays are captured by the nested callbacks, so each call collects into its
        // own pair.
        JSONArray liveList = new JSONArray();
        JSONArray examinationList = new JSONArray();
        // The requests are chained: the examination request starts only after this one responds,
        // whatever its result, so the groups are added in a fixed order.
        InterFace.getHomePageRecomendClass("1", new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base resultBase, Exception e) {
                if (BaseInterFace.SUCCESS.equals(resultBase.getCode()) && resultBase.getResult() != null && resultBase.getResult() instanceof List) {
                    liveList.addAll((JSONArray) resultBase.getResult());
                }
                // A failure here still builds the live items; only the examination group is left
                // empty.
                InterFace.getHomePageExamination("", "0", null, null, "", 0, 1, new QFHttpInterface.RequestDataCallBack() {
                    @Override
                    public void completeback(Base resultBase, Exception e) {
                        MyLog.i("showLiveDatas", "getExaminationList2 getResult" + resultBase.getResult());
                        if (BaseInterFace.SUCCESS.equals(resultBase.getCode()) && resultBase.getResult() != null && resultBase.getResult() instanceof List) {
                            examinationList.addAll((JSONArray) resultBase.getResult());
                        }
                        // One layout params object is shared by every item, so all of them wrap
                        // their content.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Items are added in this order: recommended class entries through
                        // showSeriesData, then examinations through showVetData, then the module's
                        // own dataList through showData.
                        for (Object object : liveList) {
                            LiveItemView5 itemView5 = new LiveItemView5(getContext());
                            itemView5.setLayoutParams(layoutParams);
                            itemView5.showSeriesData((JSONObject) object);
                            horizontalSetView.getItemsLL().addView(itemView5);
                        }
                        for (Object object : examinationList) {
                            LiveItemView5 itemView5 = new LiveItemView5(getContext());
                            itemView5.setLayoutParams(layoutParams);
                            itemView5.showVetData((JSONObject) object);
                            horizontalSetView.getItemsLL().addView(itemView5);
                        }
                        for (Object object : array) {
                            LiveItemView5 itemView5 = new LiveItemView5(getContext());
                            itemView5.setLayoutParams(layoutParams);
                            itemView5.showData((JSONObject) object);
                            horizontalSetView.getItemsLL().addView(itemView5);

                        }

                    }
                });
            }
        });

        // The title click is set right away, before either request has returned.
        horizontalSetView.getTitleLL().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity(TimerListA.class);
            }
        });
    }

    private void showFunctionView(HorizontalSetView horizontalSetView, JSONArray array) {
        // Three tiles across the screen. Example: SCREEN_WIDTH 1080 and Config.dp(40) returning
        // 120 give 320 wide and 320 * 0.578 = 184 high.
        int itemWidth = (Config.SCREEN_WIDTH - Config.dp(40)) / 3;
        int itemHeight = (int) (itemWidth * 0.578);
        for (int i = 0; i < array.size(); i++) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
            // Each tile has Config.dp(5) on both sides, in addition to the Config.dp(5) row
            // padding set in getData.
            params.leftMargin = Config.dp(5);
            params.rightMargin = Config.dp(5);
            FunctionModelView functionModelView = new FunctionModelView(getActivity());
            functionModelView.setLayoutParams(params);
            functionModelView.setBadgeValue(0);
            functionModelView.setImageViewSize(itemWidth, itemHeight);
            functionModelView.setImageViewMargins(0, 0, 0, 0);
            functionModelView.getImageView().setRound(0);
            functionModelView.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The title is hidden and the image fills the whole tile, cropped by CENTER_CROP.
            functionModelView.getTitleTV().setVisibility(View.GONE);
            functionModelView.showFunctioData(array.getJSONObject(i));
            horizontalSetView.getItemsLL().addView(functionModelView);
        }
    }

    // 系列课模块
    private void showNewSeries(HorizontalSetView horizontalSetView, JSONArray array) {
        // The scroll area gets a rounded background and side margins; the margins are written into
        // its existing params object.
        horizontalSetView.getScrollView().setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.round_5_blue02_bg, null));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) horizontalSetView.getScrollView().getLayoutParams();
        layoutParams.leftMargin = Config.dp(10);
        layoutParams.rightMargin = Config.dp(10);
        horizontalSetView.getItemsLL().setPadding(Config.dp(3), Config.dp(3), Config.dp(3), Config.dp(3));
        // Each column is 60% of the screen width less Config.dp(10), so the next column partly
        // shows. Example: 1080 and 30 give 630.
        int itemWidth = (int) ((Config.SCREEN_WIDTH - Config.dp(10)) * 0.6);
        int j = 0;
        // Builds vertical columns until every item is placed, each holding up to kk items. For 7
        // items this gives 3 columns with kk = 3, filled 3, 3 and 1. For 4 items it gives 2
        // columns with kk = 2, filled 2 and 2.
        for (int i = 0; j < array.size(); i++) {
            LinearLayout ll = new LinearLayout(getActivity());
            ll.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            ll.setOrientation(LinearLayout.VERTICAL);
            // kk comes from the total count: 1 for up to 2 items, 2 for 3 or 4, and 3 for 5 or
            // more; with 2 items, each of the two columns holds one.
            int kk = 1;
            if (array.size() > 4) {
                kk = 3;
            } else if (array.size() > 2) {
                kk = 2;
            }
            // j carries over between columns, so each column resumes where the last stopped, and
            // the outer loop ends once j reaches the size.
            for (int k = 0; k < kk && j < array.size(); k++, j++) {
                SeriesItem itemView5 = new SeriesItem(getActivity());
                itemView5.showData(array.getJSONObject(j));
                ll.addView(itemView5);
            }
            horizontalSetView.getItemsLL().addView(ll);
        }
    }

    //视频推荐专区
    public void showShortVideoDatas(RelativeSetView relativeSetView, JSONArray array) {
        // Two columns with a gap of Config.dp(10); each card is its image at 4:3 plus
        // Config.dp(70) of text area.
        int itemWidth = (Config.SCREEN_WIDTH - Config.dp(30)) / 2;
        double gg = itemWidth * 0.75;
        int itemHeight = (int) gg + Config.dp(70);
        for (int i = 0; i < array.size(); i++) {
            // i % 2 picks the column and i / 2 the row. Example: with 1080, Config.dp(10) = 30,
            // dp(30) = 90 and dp(70) = 210, a card is 495 wide with a 371 image and 581 tall; i =
            // 3 sits at left 525, top 611.
            int leftMargin = (Config.dp(10) + itemWidth) * (i % 2);
            int topMargin = (Config.dp(10) + itemHeight) * (i / 2);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
            params.setMargins(leftMargin, topMargin, 0, 0);
            ShortVideoItemView functionModelView = new ShortVideoItemView(getActivity());
            functionModelView.setLayoutParams(params);
            // The image area is given new params of itemWidth by gg, so it keeps the 4:3 shape.
            functionModelView.getImageRL().setLayoutParams(new LinearLayout.LayoutParams(itemWidth, (int) gg));
            functionModelView.showData(array.getJSONObject(i));
            relativeSetView.getItemsLL().addView(functionModelView);
        }
        // The title row opens AllShortVideoA, but only while the fragment is attached to an
        // activity.
        relativeSetView.getTitleLL().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),
                            AllShortVideoA.class);
                    goActivity(intent);
                }
            }
        });
    }

    //视频推荐专区
    public void showRecommendVideo(RelativeSetView relativeSetView, JSONArray array) {
        // Same two-column grid and sizes as showShortVideoDatas, filled with VideoItemView2 cards.
        int itemWidth = (Config.SCREEN_WIDTH - Config.dp(30)) / 2;
        double gg = itemWidth * 0.75;
        int itemHeight = (int) gg + Config.dp(70);
        for (int i = 0; i < array.size(); i++) {
            int leftMargin = (Config.dp(10) + itemWidth) * (i % 2);
            int topMargin = (Config.dp(10) + itemHeight) * (i / 2);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
            params.setMargins(leftMargin, topMargin, 0, 0);
            VideoItemView2 functionModelView = new VideoItemView2(getActivity());
            functionModelView.setLayoutParams(params);
            // Here the image height is set by changing the existing params' height, rather than
            // replacing the params.
            functionModelView.imageRL.getLayoutParams().height = (int) gg;
            functionModelView.showData(array.getJSONObject(i));
            relativeSetView.getItemsLL().addView(functionModelView);
        }
        // The title row opens AllCourseA with a title extra, without the attachment check used
        // elsewhere.
        relativeSetView.getTitleLL().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(),
                        AllCourseA.class);
                intent.putExtra("title", "课程分类");
                goActivity(intent);
            }
        });
    }

    //推荐系列课程
    public void showRecommendClass(RelativeSetView relativeSetView, JSONArray array) {
        // Same grid as the video sections, but with Config.dp(85) under the image. Example: with a
        // 371 image and Config.dp(85) returning 255, a card is 626 tall and each row steps down by
        // 656.
        int itemWidth = (Config.SCREEN_WIDTH - Config.dp(30)) / 2;
        double gg = itemWidth * 0.75;
        int itemHeight = (int) gg + Config.dp(85);
        for (int i = 0; i < array.size(); i++) {
            int leftMargin = (Config.dp(10) + itemWidth) * (i % 2);
            int topMargin = (Config.dp(10) + itemHeight) * (i / 2);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
            params.setMargins(leftMargin, topMargin, 0, 0);
            VideoSeriesView2 functionModelView = new VideoSeriesView2(getActivity());
            functionModelView.setLayoutParams(params);
            functionModelView.getImageRL().setLayoutParams(new LinearLayout.LayoutParams(itemWidth, (int) gg));
            functionModelView.showData(array.getJSONObject(i));
            relativeSetView.getItemsLL().addView(functionModelView);
        }
        // The title row opens AllCourseA with the same title extra as the video section.
        relativeSetView.getTitleLL().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(),
                        AllCourseA.class);
                intent.putExtra("title", "课程分类");
                goActivity(intent);
            }
        });
    }

    //广告1
    public void showAd1(VerticalSetView verticalSetView, JSONArray array) {
        // An empty or null dataList hides the whole section.
        if (array != null && array.size() != 0) {
            // dataList is turned back into text and parsed by fastjson into Advertisement objects;
            // a null parse result hides the section.
            List<Advertisement> list = JSON.parseArray(array.toString(), Advertisement.class);
            if (list == null) {
                verticalSetView.setVisibility(View.GONE);
                return;
            }
            for (Advertisement advertisement : list) {
                AutoAdView autoAdView = new AutoAdView(getActivity());
                autoAdView.setLayoutParams(params);
                // Each ad is shown with code "53" and a width of SCREEN_WIDTH minus Config.dp(20).
                autoAdView.showAd(advertisement, "53", null, Config.SCREEN_WIDTH - Config.dp(20));
                verticalSetView.getItemsLL().addView(autoAdView);
                // A Config.dp(10) spacer follows every ad, the last one included.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Config.dp(10));
                View view = new View(getActivity());
                view.setLayoutParams(layoutParams);
                verticalSetView.getItemsLL().addView(view);
            }
        } else {
            verticalSetView.setVisibility(View.GONE);
        }
    }

    //广告2
    public static List<AdItemView> adItemViews = new ArrayList<>();

    public void showAd2(VerticalSetView verticalSetView, JSONArray array) {
        if (array != null && array.size() != 0) {
            // dataList is iterated through a raw Iterable cast, so every element must be a
            // JSONObject or a ClassCastException is thrown.
            for (JSONObject object : (Iterable<JSONObject>) (Iterable) array) {
                // Depending on StringUtil.checkNull for the entry's updater value, updater is
                // overwritten with a fixed address before the ad is shown.
                if (!StringUtil.checkNull(object.get("updater"))) {
                    object.put("updater", "https://videolist.example/8cea887b039f4e608417a88bd87d7e39/7b76c783b1ce409d8a0ad4866452ba9c-43d47e4a030e968c076b99689c87cde6-ld.mp4");
                }
                AdItemView adItemView = new AdItemView(getActivity());
                adItemView.setTag(this.getClass());
                adItemView.setLayoutParams(params);
                adItemView.setBackgroundColor(Color.WHITE);
                verticalSetView.getItemsLL().addView(adItemView);
                // Registered before showAd, so scroll and show events reach this item's video
                // view.
                adItemViews.add(adItemView);
                adItemView.showAd(object, "54");
            }
        } else {
            // With no ad entries the section is hidden.
            verticalSetView.setVisibility(View.GONE);
        }
    }

    //推荐学习计划
    public void showRecommondStudy(HorizontalSetView recommondStudyView, JSONArray array) {
        if (array != null && array.size() != 0) {
            // Cards have a fixed width of Config.dp(120), and their image is 0.75 of that width, a
            // 4:3 shape.
            int itemWidth = Config.dp(120);
            for (Object object : array) {
                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The start button fills the card's width, capped by setMaxWidth at the card
                // width, and is Config.dp(35) tall.
                LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Config.dp(35));
                buttonParams.setMargins(Config.dp(8), 0, Config.dp(10), Config.dp(10));
                RecommondStudyPlanView item = new RecommondStudyPlanView(getActivity());
                item.setLayoutParams(itemParams);
                item.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shadow_3, null));
                item.findViewById(R.id.item_layout).setPadding(0, 0, 0, 0);
                item.findViewById(R.id.recommond_image_view).getLayoutParams().width = itemWidth;
                item.findViewById(R.id.recommond_image_view).getLayoutParams().height = (int) (itemWidth * 0.75f);
                TextView button = item.findViewById(R.id.start_study_tv);
                button.setLayoutParams(buttonParams);
                button.setMaxWidth(itemWidth);
                button.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.r_5_head_blue_bg, null));
                button.setTextColor(ResourcesCompat.getColor(getResources(), R.color.whit, null));
                button.setGravity(Gravity.CENTER);
                item.setLayoutParams(itemParams);
                item.showData((JSONObject) object);
                recommondStudyView.getItemsLL().addView(item);
            }
            // The title row opens StudyA; it is wired only when there are entries, since an empty
            // section is hidden.
            recommondStudyView.getTitleLL().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(),
                                StudyA.class);
                        goActivity(intent);
                    }
                }
            });
        } else {
            recommondStudyView.setVisibility(View.GONE);
        }
    }

    private void showNews(VerticalSetView verticalSetView, JSONArray array) {
        // An empty or null dataList hides the section before any item is made.
        if (array == null || array.size() == 0) {
            verticalSetView.setVisibility(View.GONE);
            return;
        }
        for (Object object : array) {
            // Each entry becomes a NewsItem2 with a transparent-colour background, added in
            // dataList order.
            NewsItem2 newsItem2 = new NewsItem2(getActivity());
            newsItem2.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.to_ming, null));
            newsItem2.showData(object);
            verticalSetView.getItemsLL().addView(newsItem2);

        }
        // The title row opens NewsA with the name extra "全部医讯" when the fragment is attached.
        verticalSetView.getTitleLL().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),
                            NewsA.class);
                    intent.putExtra("name", "全部医讯");
                    goActivity(intent);
                }
            }
        });
    }

    //配套考试结业
    public void showCertificateCourse(VerticalSetView verticalSetView, JSONArray array) {
        // An empty or null dataList hides the section.
        if (array == null || array.size() == 0) {
            verticalSetView.setVisibility(View.GONE);
            return;
        }
        for (Object object : array) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each course row has a left margin of Config.dp(8) and a right margin of
            // Config.dp(1).
            layoutParams.setMargins(Config.dp(8), 0, Config.dp(1), 0);
            CertificateCourseView2 certificateCourseView = new CertificateCourseView2(getActivity());
            certificateCourseView.setLayoutParams(layoutParams);
            certificateCourseView.showCourseInfo((JSONObject) object);
            verticalSetView.getItemsLL().addView(certificateCourseView);
        }
        verticalSetView.getTitleLL().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Attachment is checked first, so the requireActivity call below does not throw.
                if (getActivity() != null) {
                    Intent intent = new Intent();
                    intent.setClass(requireActivity(),
                            CertificateCourseA.class);
                    intent.putExtra("title", "配套考核");
                    goActivity(intent);
                }
            }
        });
    }

    /**
     * Called on scroll and on show; ad items without a video view are skipped.
     */
    private void updataVideoAdView() {
        for (AdItemView view : adItemViews) {
            if (view.getVideoView() != null) {
                view.getVideoView().rectChanged();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MyLog.i(tag, "onPause");
    }

    @Override
    public void onShow() {
        super.onShow();
        MyLog.i(tag, "onShow:");
        LiveSmallView.liveRectChanged();
        updataVideoAdView();
    }

    @Override
    public void onHidden() {
        super.onHidden();
        MyLog.i(tag, "onHidden:");
        LiveSmallView.liveStopPlay();
        VideoAdView4.videoAdStopPlay();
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
