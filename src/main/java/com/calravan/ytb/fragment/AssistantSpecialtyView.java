/*
 * Builds a scrolling page for one specialty, whose id and name arrive in the fragment arguments. A
 * header LinearLayout attached to an XListView is filled in a fixed order: a banner, a horizontal
 * strip of function entries, a strip of certificate courses, and then video, consultation, news
 * and post sections. Each of those is fetched by a callback that starts the next request when it
 * finishes. Pull-to-load-more is switched on only after that chain ends. Each load-more then fires
 * four paged requests in parallel, and their results are appended to the shared datas list as
 * typed groups that the adapter turns into rows. Pull-to-refresh clears the header and all lists
 * and replays the chain.
 */
package com.calravan.ytb.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.core.content.res.ResourcesCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.TrainingCenter.AllVideoA;
import com.calravan.ytb.TrainingCenter.VerticalSetView;
import com.calravan.ytb.TrainingCenter.VideoItemView;
import com.calravan.ytb.news.NewsA;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.certificateCourse.CertificateCourseDetailA;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.PostCards;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.question.QuestionView;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.FunctionModelView;
import com.calravan.ytb.view.NewsView;
import com.calravan.ytb.view.PositionView;
import com.calravan.ytb.view.PostCardsView;
import com.calravan.ytb.view.VideoCommodityView;
import com.calravan.ytb.view.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 助理界面
 */
public class AssistantSpecialtyView extends BaseFragment {
    /**
     * Root view inflated in onCreateView. initView looks the list up inside it, so it must be
     * assigned before initView runs.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must be read before initView and initData, because every request started
        // by initData passes specialtyId, which stays null when no arguments were supplied.
        view = inflater.inflate(R.layout.f_homepage2, null);
        MyLog.i(tag, "onCreateView");
        Bundle data = getArguments();
        if (data != null) {
            specialtyId = data.getString("data");
            specialtyName = data.getString("specialtyName");
        }
        MyLog.i(tag, "data: " + specialtyId);
        initView();
        initData();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MyLog.i(tag, "onActivityCreated");
    }

    private LinearLayout recommendViewLL;
    /**
     * Backing list of the adapter. Each element is a map with a string code under "dataType" and
     * the page of items it came with under "dataList". The four load-more loaders append to it in
     * whatever order their responses arrive.
     */
    private List datas=new ArrayList();
    /**
     * Running totals of every news, video, post and consultation item loaded through load-more.
     * Only their sizes are read, to work out the next page number for each loader.
     */
    private List newsDatas=new ArrayList();
    private List videoDatas=new ArrayList();
    private List postDatas=new ArrayList();
    private List questionDatas=new ArrayList();
    private CommonObjectAdapter adapter;
    /**
     * Creates the adapter once and returns the same instance afterwards. initView calls this
     * before any listener or callback can run, and those later code paths use the adapter field
     * directly, so they rely on this call having happened.
     */
    private CommonObjectAdapter getAdapter() {
        if (adapter != null) {
            return adapter;
        }
        adapter = new CommonObjectAdapter(datas);
        adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            // Builds one row per group in datas: the row's content container is emptied and
            // refilled with one child view per item in that group's dataList, with the child type
            // chosen by dataType. The group is read from the datas field by position, not from the
            // list_data argument.
            @Override
            public View getItemView(List<Object> list_data, int position, View view, ViewGroup parent) {
                ViewHolder holder;
                if (view == null) {
                    holder = new ViewHolder();
                    view = getLayoutInflater().inflate(R.layout.view_clean, null);
                    holder.content = view.findViewById(R.id.content_ll);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }
                // A recycled row still holds the children of the group it showed before, so it is
                // emptied before being refilled; without this, items from two groups would pile up
                // in one row.
                holder.content.removeAllViews();

                Map dataMap= (Map) datas.get(position);
                // Concatenating with an empty string turns the stored value into text, so the
                // comparisons below match the string codes the loaders store ("3", "9", "15",
                // "91"). A missing key becomes "null", matches no branch and leaves the row empty.
                String dataType=dataMap.get("dataType")+"";
                List dataList= (List) dataMap.get("dataList");
                for(int j=0;j<dataList.size();j++){
                    Map d= (Map) dataList.get(j);
                    if("3".equals(dataType)){
                        NewsView newsView=new NewsView(getActivity());
                        newsView.showData(d);
                        holder.content.addView(newsView);

                    }else if("9".equals(dataType)) {
                        // The item map is turned back into text and parsed with fastjson into
                        // PostCards, so this step relies on the map's text form being something
                        // fastjson can read as that type.
                        MyLog.i("getAdapter","postCards: "+d.toString());
                        PostCards postCards = JSON.parseObject(d.toString(), PostCards.class);
                        PostCardsView postCardsView = new PostCardsView(getActivity());
                        postCardsView.setPostCardsInfo(postCards);
                        holder.content.addView(postCardsView);

                    }else if("15".equals(dataType)){
                        // Video items are drawn through the showData4 form of VideoItemView, using
                        // the item map as it came from the server.
                        VideoItemView videoItemView = new VideoItemView(getContext());
                        videoItemView.showData4(d);
                        holder.content.addView(videoItemView);

                    }else if("17".equals(dataType)){
                        // No loader in this fragment stores groups with code "17" or "28". These
                        // branches only draw such groups if datas ever holds them; the commodity
                        // view has its shuomin child hidden.
                        VideoCommodityView videoCommodityViewone = new VideoCommodityView(getActivity());
                        videoCommodityViewone.setVideoCommodityViewInfotow(application,
                                d,0,"1",
                                1);
                        videoCommodityViewone.shuomin.setVisibility(View.GONE);
                        holder.content.addView(videoCommodityViewone);
                    }else if("28".equals(dataType)){

                        // The item map is not passed on, so each entry in a "28" group yields one
                        // PositionView with no data shown from it.
                        PositionView positionView=new PositionView(getContext());
                        holder.content.addView(positionView);
                    }else if("91".equals(dataType)){

                        // A height of 0 with weight 1 makes the question views split the
                        // container's height evenly when that container is a vertical
                        // LinearLayout.
                        QuestionView questionView = new QuestionView(getContext());
                        LinearLayout.LayoutParams questionParam = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, 0,1);
                        questionView.setLayoutParams(questionParam);
                        questionView.showData(d, "");
                        holder.content.addView(questionView);
                    }

                }
                return view;
            }

            // The adapter's click-update hook is left empty here, so clicks on rows trigger
            // nothing from this fragment.
            @Override
            public void updateListoneView(View view, int clickPosition) {
            }

            class ViewHolder {
                LinearLayout content;
            }
        });
        return adapter;
    }

    private XListView listView;

    /**
     * Creates the header container and wires up the list: the adapter, the header view, and the
     * refresh and load-more listener.
     */
    private void initView() {
        recommendViewLL = new LinearLayout(getActivity());
        recommendViewLL.setOrientation(LinearLayout.VERTICAL);
        // AbsListView.LayoutParams is used because the container is added as a list header and is
        // laid out by the list itself.
        recommendViewLL.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        listView = (XListView) view.findViewById(R.id.list_view);
        // The second call overrides the first, so load-more starts disabled. getData turns it on
        // once the whole header chain has finished.
        listView.setPullLoadEnable(true);
        listView.setPullLoadEnable(false);
        listView.setAdapter(getAdapter());
        listView.addHeaderView(recommendViewLL);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh empties the header and every list before initData rebuilds the header,
                // so sections are not added twice and every paging counter restarts at zero; for
                // example, the next video page becomes 0/2 = 0 again. The adapter is given the
                // cleared datas so no stale rows stay visible.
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
                // Load-more fetches the next page of all four content types at once.
                getData2();
            }
        });
    }

    /**
     * The banner is added right away. The function-strip request then starts the callback chain
     * that fills the remaining header sections in order.
     */
    private void initData() {
        addAd();
        getSpecialtyFunction();
    }

    /**
     * 专业广告数据接口
     */
    private void addAd() {
        // Because it is added first, the banner is the top header child. WheelView is given type
        // "22" and the specialty id for its own content.
        WheelView wheelView = new WheelView(getActivity());
        recommendViewLL.addView(wheelView);
        wheelView.showData("22", specialtyId);
    }

    /**
     * 专业金刚区
     */
    private void getSpecialtyFunction() {
        // Requests the function entries with type "2" for this specialty and lays them out in a
        // horizontally scrolling row.
        InterFace.getPositionFunction("2",
                specialtyId, new QFHttpInterface.RequestDataCallBack() {
                    @Override
                    public void completeback(Base base, Exception ex) {
                        // If the fragment is no longer attached, the callback returns before
                        // touching any views, which also stops the rest of the chain.
                        if (getActivity() == null) return;
                        MyLog.i("initFunction", "base.getResult : " + base.getResult());
                        // The result is used only when the code equals SUCCESS and the result is a
                        // non-empty List. In every other case no strip is added, but the chain
                        // still continues at the end of the callback.
                        if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null) {
                            if (base.getResult() instanceof List) {
                                List<Map<String, Object>> list = (List) base.getResult();
                                if (list.size() > 0) {
                                    LinearLayout.LayoutParams flParam = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT);
                                    flParam.setMargins(0, 10, 0, 5);

                                    HorizontalScrollView horizontalScrollView = new HorizontalScrollView(getActivity());
                                    LinearLayout.LayoutParams hParam = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT);
                                    horizontalScrollView.setLayoutParams(hParam);
                                    horizontalScrollView.setVerticalScrollBarEnabled(false);
                                    horizontalScrollView.setHorizontalScrollBarEnabled(false);

                                    LinearLayout linearLayout = new LinearLayout(getActivity());
                                    linearLayout.setLayoutParams(flParam);
                                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                                    flParam.gravity = Gravity.CENTER_VERTICAL;

                                    horizontalScrollView.addView(linearLayout);
                                    recommendViewLL.addView(horizontalScrollView);

                                    // Cell width: one item keeps 70dp; two to five items share the
                                    // screen width equally; more than five get screen width / 5.5,
                                    // so five and a half cells show and the row visibly scrolls.
                                    // For example, on a 1080 px screen with four items each cell
                                    // is 270 px.
                                    int defaultImageWidth = (int) (Config.DENSITY * 50);
                                    int defaultWidth = (int) (Config.DENSITY * 70);
                                    if (list.size() >= 2 && list.size() <= 5) {
                                        defaultWidth = Config.SCREEN_WIDTH / list.size();

                                    } else if (list.size() > 5) {
                                        defaultWidth = (int) (Config.SCREEN_WIDTH / 5.5);
                                    }
                                    // The icon is the cell width minus 10dp, capped at 50dp. At
                                    // density 3 with seven items, a cell is 1080/5.5 = 196 px and
                                    // the icon 196 − 30 = 166 px, capped to 150 px. A single item
                                    // gives 210 − 30 = 180 px, also capped to 150 px.
                                    int imageWidth = (int) (defaultWidth - Config.DENSITY * 10);
                                    if (imageWidth > defaultImageWidth) {
                                        imageWidth = defaultImageWidth;
                                    }

                                    // Each entry's map is handed to showFunctioData to fill its
                                    // icon and title. No click handler is attached in this method.
                                    for (Object bean : list) {
                                        FunctionModelView functionModelView = new FunctionModelView(getActivity());
                                        LinearLayout.LayoutParams fParam = new LinearLayout.LayoutParams(
                                                defaultWidth,
                                                LinearLayout.LayoutParams.WRAP_CONTENT);

                                        functionModelView.setLayoutParams(fParam);
                                        functionModelView.setPadding(5, 0, 5, 0);
                                        functionModelView.setBadgeValue(0);

                                        functionModelView.setImageViewSize(imageWidth, imageWidth);
                                        functionModelView.setImageViewMargins(5, 5, 5, 5);
                                        functionModelView.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                        functionModelView.titleTV.setTextSize(13);
                                        functionModelView.titleTV.setMaxLines(1);
                                        functionModelView.showFunctioData((Map<String, Object>) bean);
                                        linearLayout.addView(functionModelView);
                                    }
                                }

                            }
                        }
                        // This call sits outside the success check, so the certificate strip and
                        // the later sections still load when this request fails or returns
                        // nothing.
                        addSpecialtyCertificateSeries();
                    }
                });
    }

    /**
     * 添加专业下面配套的考试系列
     */
    private void addSpecialtyCertificateSeries() {

        // Uses the same strip layout as the function row, with a bold heading above it and cells
        // that default to 100dp. Cells are filled from the temp_image and temp_title fields, and
        // tapping one opens the certificate course detail.
        InterFace.getSpecialtyCertificateSeriesList(specialtyId,
                new QFHttpInterface.RequestDataCallBack() {
                    @Override
                    public void completeback(Base base, Exception ex) {
                        if (getActivity() == null) return;
                        MyLog.i("initFunction", "base.getResult : " + base.getResult());
                        if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null) {
                            if (base.getResult() instanceof List) {
                                List<Map<String, Object>> list = (List) base.getResult();
                                if (list.size() > 0) {
                                    // The heading padding is 10dp at the sides and bottom and 20dp
                                    // at the top, so there is a larger gap above the heading than
                                    // below it.
                                    int margin = (int) (Config.DENSITY * 10);
                                    TextView titleTV = new TextView(getActivity());
                                    LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT);
                                    titleTV.setLayoutParams(titleParam);
                                    titleTV.setBackgroundColor(ResourcesCompat.getColor(getResources(),
                                            R.color.white, null));
                                    titleTV.setTextColor(ResourcesCompat.getColor(getResources(),
                                            R.color.text5, null));


                                    titleTV.setTextSize(16);
                                    titleTV.setText("配套考核课");
                                    titleTV.setLines(1);
                                    titleTV.setPadding(margin, margin * 2, margin, margin);
                                    titleTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                    recommendViewLL.addView(titleTV);

                                    LinearLayout.LayoutParams flParam = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT);


                                    HorizontalScrollView horizontalScrollView = new HorizontalScrollView(getActivity());
                                    LinearLayout.LayoutParams hParam = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT);
                                    horizontalScrollView.setLayoutParams(hParam);
                                    horizontalScrollView.setVerticalScrollBarEnabled(false);
                                    horizontalScrollView.setHorizontalScrollBarEnabled(false);

                                    LinearLayout linearLayout = new LinearLayout(getActivity());
                                    linearLayout.setLayoutParams(flParam);
                                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                                    flParam.gravity = Gravity.CENTER_VERTICAL;

                                    horizontalScrollView.addView(linearLayout);
                                    recommendViewLL.addView(horizontalScrollView);

                                    int defaultImageWidth = (int) (Config.DENSITY * 50);
                                    // With a single course the cell keeps 100dp, e.g. 300 px at
                                    // density 3; the icon would be 300 − 30 = 270 px but is capped
                                    // at 150 px.
                                    int defaultWidth = (int) (Config.DENSITY * 100);
                                    if (list.size() >= 2 && list.size() <= 5) {
                                        defaultWidth = Config.SCREEN_WIDTH / list.size();

                                    } else if (list.size() > 5) {
                                        defaultWidth = (int) (Config.SCREEN_WIDTH / 5.5);
                                    }
                                    int imageWidth = (int) (defaultWidth - Config.DENSITY * 10);
                                    if (imageWidth > defaultImageWidth) {
                                        imageWidth = defaultImageWidth;
                                    }

                                    for (Object bean : list) {
                                        Map<String, Object> map = (Map<String, Object>) bean;
                                        FunctionModelView functionModelView = new FunctionModelView(getActivity());
                                        LinearLayout.LayoutParams fParam = new LinearLayout.LayoutParams(
                                                defaultWidth,
                                                LinearLayout.LayoutParams.WRAP_CONTENT);

                                        functionModelView.setLayoutParams(fParam);

                                        functionModelView.setPadding(5, 0, 5, 0);
                                        functionModelView.setBadgeValue(0);

                                        functionModelView.setImageViewSize(imageWidth, imageWidth);
                                        functionModelView.setImageViewMargins(5, 5, 5, 5);
                                        functionModelView.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                        // The image address is the base image URL with temp_image
                                        // appended. A missing value appends the text "null", and
                                        // the placeholder drawable shows until an image loads.
                                        functionModelView.imageView.imageSize(300, 300)
                                                .placeholderResId(R.drawable.defaule_2)
                                                .setImageUrl(MCBaseAPI.IMG_URL + map.get("temp_image"));
                                        functionModelView.titleTV.setTextSize(13);
                                        functionModelView.titleTV.setMaxLines(1);
                                        functionModelView.titleTV.setText(map.get("temp_title") + "");
                                       // The listener captures this entry's own map, so each cell
                                       // opens its own course rather than the last one in the
                                       // loop.
                                       functionModelView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                MyLog.i("onClick","map"+map);
                                                Intent intent=new Intent();
                                                intent.setClass(getActivity(), CertificateCourseDetailA.class);
                                                // certificate_id is passed as text under "courseId";
                                                // a missing id is passed as the string "null".
                                                intent.putExtra("courseId",map.get("certificate_id")+"");
                                                goActivity(intent);
                                            }
                                        });
                                        linearLayout.addView(functionModelView);
                                    }
                                }

                            }
                        }
                        // getData is called whatever this request returned, so the remaining
                        // sections always get requested while the fragment is attached.
                        getData();
                    }
                });
    }

    /**
     * Fetches the recommended videos, consultations, news and posts one after another, turning
     * each non-empty result into a VerticalSetView section appended to the header. Each request
     * starts from the previous callback whatever its outcome, which fixes the section order. The
     * last callback ends the loading state and enables load-more.
     */
    private void getData() {
        InterFaceZhao.getSpecialtyRecomendVideo(specialtyId, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception ex) {
                if (getActivity() == null) return;
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null) {
                    if (base.getResult() instanceof List) {
                        MyLog.i("getHomPageData", "base.getResult() : " + base.getResult());
                        List<Map<String, Object>> list_data = (List<Map<String, Object>>) base.getResult();
                        if (list_data.size() > 0) {
                            VerticalSetView verticalSetView = new VerticalSetView(getActivity());
                            // Tapping the video title opens the full video list for this
                            // specialty, passing its id and name as oneClassId and oneClassName.
                            verticalSetView.getTitleTV().setText("视频");
                            verticalSetView.showVideoDatas(list_data);
                            verticalSetView.getTitleLL().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intentAll=new Intent();
                                    intentAll.setClass(getActivity(), AllVideoA.class);
                                    intentAll.putExtra("oneClassId",specialtyId);
                                    intentAll.putExtra("oneClassName",specialtyName);
                                    goActivity(intentAll);
                                }
                            });
                            recommendViewLL.addView(verticalSetView);
                        }
                    }
                }
                // The consultation section uses the same success and non-empty checks, and its
                // title has no click action.
                InterFaceZhao.getSpecialtyRecomendQuestion(specialtyId, new QFHttpInterface.RequestDataCallBack() {
                    @Override
                    public void completeback(Base base, Exception ex) {
                        if (getActivity() == null) return;
                        if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null) {
                            if (base.getResult() instanceof List) {
                                List<Map<String, Object>> list_data = (List<Map<String, Object>>) base.getResult();
                                MyLog.i("getHomPageData", "base.getResult() : " + base.getResult());
                                if (list_data.size() > 0) {
                                    VerticalSetView verticalSetView = new VerticalSetView(getActivity());
                                    verticalSetView.getTitleTV().setText("云会诊");

                                    verticalSetView.showQuestionDatas(list_data);
                                    recommendViewLL.addView(verticalSetView);
                                }
                            }
                        }
                        InterFaceZhao.getSpecialtyRecomendNews(specialtyId, new QFHttpInterface.RequestDataCallBack() {
                            @Override
                            public void completeback(Base base, Exception ex) {
                                if (getActivity() == null) return;
                                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null) {
                                    if (base.getResult() instanceof List) {
                                        MyLog.i("getHomPageData", "base.getResult() : " + base.getResult());
                                        List<Map<String, Object>> list_data = (List<Map<String, Object>>) base.getResult();
                                        if (list_data.size() > 0) {
                                            VerticalSetView verticalSetView = new VerticalSetView(getActivity());
                                            verticalSetView.getTitleTV().setText("医讯");
                                            verticalSetView.showNewsDatas(list_data);
                                            // Tapping the news title opens NewsA with the same two
                                            // extras as the video section.
                                            verticalSetView.getTitleLL().setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Intent intentAll=new Intent();
                                                    intentAll.setClass(getActivity(), NewsA.class);
                                                    intentAll.putExtra("oneClassId",specialtyId);
                                                    intentAll.putExtra("oneClassName",specialtyName);
                                                    goActivity(intentAll);
                                                }
                                            });
                                            recommendViewLL.addView(verticalSetView);
                                        }
                                    }
                                }
                                //获取帖子精选数据
                                InterFaceZhao.getSpecialtyPostData(0, 2, specialtyId, new QFHttpInterface.RequestDataCallBack() {
                                    @Override
                                    public void completeback(Base base, Exception ex) {
                                        // This post request asked for page 0 with two items; later
                                        // load-more post requests are numbered from 0/2 + 1 = 1
                                        // onward.
                                        if (getActivity() == null) return;
                                        if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null) {
                                            if (base.getResult() instanceof List) {
                                                MyLog.i("getHomPageData", "base.getResult() : " + base.getResult());
                                                List<Map<String, Object>> list_data = (List<Map<String, Object>>) base.getResult();
                                                if (list_data.size() > 0) {
                                                    VerticalSetView verticalSetView = new VerticalSetView(getActivity());
                                                    verticalSetView.getTitleTV().setText("宠医圈");
                                                    verticalSetView.showPostDatas(list_data);
                                                    recommendViewLL.addView(verticalSetView);
                                                }
                                            }
                                        }
                                        // Stops the refresh indicator and closes the loading
                                        // dialog. Load-more is then enabled; on the first load it
                                        // stays off until this point.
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
     * The four loaders run in parallel, and their groups land in datas in the order the responses
     * arrive, not the order of these calls.
     */
    private void getData2() {

        getHomPageNewsData();
        getHomPageVideoData();
        getHomPagePostData();
        getSpecialtyQuestionData();
    }

    /**
     * 获取系部帖子
     */
    private void getHomPagePostData() {
        // Post page = postDatas.size()/2 + 1, with two posts per page: after 0 posts it asks for
        // page 1, after 4 posts for page 3. This differs from the other three loaders, which start
        // at page 0.
        InterFaceZhao.getSpecialtyPostData((postDatas.size()/2)+1, 2,
                specialtyId,new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception ex) {
                // Only a successful List result is used. An empty page adds no group but still
                // refreshes the adapter; any other outcome shows the server message as a toast.
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null
                        && base.getResult() instanceof List) {
                    MyLog.i("getHomPageData", "base.getResult() : " + base.getResult());
                    List<Map<String, Object>> list_data = (List<Map<String, Object>>) base.getResult();
                    if (list_data.size() > 0) {
                        // The page is kept in postDatas to move the page counter forward, and is
                        // also wrapped as a "9" group for the adapter.
                        postDatas.addAll(list_data);
                        Map map = new HashMap();
                        map.put("dataList", list_data);
                        map.put("dataType", "9");
                        datas.add(map);
                    }
                    adapter.updateListView(datas);
                } else {
                    showToast(base.getMessage() + "");
                }
                // onLoad runs in both branches of each loader, so one load-more calls it once per
                // response, and the first response to arrive already stops the load-more
                // indicator.
                onLoad();
            }
        });
    }

    /**
     * 获取系部视频
     */
    private void getHomPageVideoData() {
        // Video page = videoDatas.size()/2, with two per page: 0 loaded asks for page 0, 2 loaded
        // for page 1, 5 loaded for page 2. Results become "15" groups.
        InterFaceZhao.getSpecialtyVideoData(videoDatas.size()/2, 2, specialtyId,
                new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception ex) {
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null
                        && base.getResult() instanceof List) {
                    MyLog.i("getHomPageData", "base.getResult() : " + base.getResult());
                    List<Map<String, Object>> list_data = (List<Map<String, Object>>) base.getResult();
                    if (list_data.size() > 0) {
                        videoDatas.addAll(list_data);
                        Map map = new HashMap();
                        map.put("dataList", list_data);
                        map.put("dataType", "15");
                        datas.add(map);
                    }
                    adapter.updateListView(datas);
                } else {
                    showToast(base.getMessage() + "");
                }
                onLoad();
            }
        });
    }

    /**
     * 获取系部资讯
     */
    private void getHomPageNewsData() {
        // News uses the same paging as video, newsDatas.size()/2 with two per page, and its
        // results become "3" groups.
        InterFaceZhao.getSpecialtyNewsData(newsDatas.size()/2, 2, specialtyId,
                new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception ex) {
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null
                        && base.getResult() instanceof List) {
                    MyLog.i("getHomPageData", "base.getResult() : " + base.getResult());
                    List<Map<String, Object>> list_data = (List<Map<String, Object>>) base.getResult();
                    if (list_data.size() > 0) {
                        newsDatas.addAll(list_data);
                        Map map = new HashMap();
                        map.put("dataList", list_data);
                        map.put("dataType", "3");
                        datas.add(map);
                    }
                    adapter.updateListView(datas);
                } else {
                    showToast(base.getMessage() + "");
                }
                onLoad();
            }
        });
    }

    /**
     * 获取系部云会诊
     */
    private void getSpecialtyQuestionData() {
        // Consultations use the same paging from questionDatas, and their results become "91"
        // groups, drawn as weighted QuestionView rows.
        InterFaceZhao.getSpecialtyQuestionData(questionDatas.size()/2, 2, specialtyId,
                new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception ex) {
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null
                        && base.getResult() instanceof List) {
                    MyLog.i("getHomPageData", "base.getResult() : " + base.getResult());
                    List<Map<String, Object>> list_data = (List<Map<String, Object>>) base.getResult();
                    if (list_data.size() > 0) {
                        questionDatas.addAll(list_data);
                        Map map = new HashMap();
                        map.put("dataList", list_data);
                        map.put("dataType", "91");
                        datas.add(map);
                    }
                    adapter.updateListView(datas);
                } else {
                    showToast(base.getMessage() + "");
                }
                onLoad();
            }
        });
    }


    /**
     * Resets both list indicators, stamps the list with the current time as month-day and
     * hour:minute, and closes the loading dialog. It is reached from the end of the header chain
     * and from every load-more response.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
        closeLoadingDialog();
    }


    /**
     * This hook and the hooks below only call the base class and then log.
     */
    @Override
    public void onPause() {
        super.onPause();
        MyLog.i(tag, "onPause");
    }

    @Override
    public void onShow() {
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

    /**
     * Set from the "data" and "specialtyName" arguments in onCreateView and sent with every
     * request and section intent; both stay null when no arguments were given.
     */
    private String  specialtyId;
    private String  specialtyName;
}
