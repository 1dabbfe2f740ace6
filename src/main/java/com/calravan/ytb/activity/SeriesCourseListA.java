/*
 * Shows one course series: it reads the series id from the launching Intent, fetches the series
 * details, and then fills a pull-to-refresh list with either video items or live items. onCreate
 * runs initView and then initData. initView builds both adapters over the shared `datas` list and
 * wires the share icon and the list listeners. initData's callback sets `classType`, picks the
 * adapter and starts the first getdata page. It also adds an optional long header image and starts
 * two further requests that may reveal the group-purchase and certificate buttons. `classType`
 * must be set before getdata runs, since getdata branches on it to pick the endpoint.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.TrainingCenter.LiveItemView2;
import com.calravan.ytb.TrainingCenter.VideoItemView;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.certificateCourse.LearningDetailA;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.Classification;
import com.calravan.ytb.model.ShareObject;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SeriesCourseListA extends BaseActivity {
    /**
     * classNo is the id sent to every request below; classType is "0" for video series and "1" for
     * live series, and stays null until the series-info response arrives.
     */
    private String classNo, classType;
    private Classification classification;  // 系列课详情
    private XListView listView;
    /**
     * Both adapters wrap the same `datas` list; only the one matching classType is attached to the
     * list view.
     */
    private CommonObjectAdapter adapterList1, adapterList2;
    /**
     * Filled page by page by getdata; its size also drives the next page index and the load-more
     * check.
     */
    private final List<Object> datas = new ArrayList<>();
    private QFLoadBtn buyGroupCommodityBtn;  // 购买团购商品
    private QFLoadBtn certificateBtn;  // 证书课程


    /**
     * The id comes from a serialized Classification extra if present, otherwise from the "classId"
     * string extra; with no extras at all classNo stays null.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initNavBar(R.layout.a_series_courses), params);
        if (getIntent() != null && getIntent().getExtras() != null) {
            classification = (Classification) getIntent().getExtras().get("classification");
            if (classification == null) {
                classNo = getIntent().getStringExtra("classId");
            } else {
                classNo = classification.getClassId();
            }
        }
        MyLog.i(tag, "classification:" + classification);
        MyLog.i(tag, "classNo:" + classNo);
        // initView must run first because initData's callbacks use listView, the adapters and both
        // buttons.
        initView();
        initData();
    }

    public void initView() {
        // Converts 6 dp to pixels, e.g. a density of 3.0 gives 18 px of padding on each side of
        // the share icon.
        int padding = (int) (6 * Config.DENSITY);
        getRightTV().setVisibility(View.GONE);
        getRightIV().setImageResource(R.drawable.share2);
        getRightIV().setPadding(padding, padding, padding, padding);
        getRightIV().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // classType "1" shares as "A98"; "0", null or any other value shares as "A97".
                String shareType;
                if ("0".equals(classType)) {
                    listView.setAdapter(adapterList1);
                    shareType = "A97";
                } else if ("1".equals(classType)) {
                    shareType = "A98";
                } else {
                    shareType = "A97";
                }
                JSONObject ob = new JSONObject();
                ob.put("dataType", shareType);
                // Uses the classification built from the series-info response, so sharing relies
                // on initData having completed.
                ob.put("dataNo", classification.getClassId());
                ob.put("shareUserNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                String signStr = "";
                try {
                    // If encryption throws, signStr stays as initialized and the URL is built with
                    // an empty text parameter.
                    signStr = AESUtil.encryptAES(ob.toJSONString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String shareUrl = MCBaseAPI.ROOT_URL + "/appPage/series/series.html?text=" + signStr;
                // "A97" shares replace the ROOT_URL-based page with a different fixed page,
                // keeping the same encrypted text parameter.
                if ("A97".equals(shareType)) {
                    shareUrl = "https://www.app-host.example/appPage/series/live/index.html#/pages/series/series?text="+signStr;
                }
                ShareObject shareObject = new ShareObject();
                shareObject.setTitle(classification.getClassName());
                shareObject.setDescribe(classification.getClassIntroduce());
                shareObject.setImageUrl(classification.getClassImage());
                shareObject.setShareType(shareType);
                shareObject.setShareContentNo(classification.getClassId());
                shareObject.setUrl(shareUrl);
                MyLog.i(tag, "shareObject2" + shareObject);
                shareObject.setShareItems("微信,朋友圈,讨论群,关注的人,");
                Intent intent = new Intent(SeriesCourseListA.this, ShareA.class);
                intent.putExtra("shareObject", shareObject);
                startActivity(intent);
            }
        });
        // Video adapter: each row is a VideoItemView placed inside the generic content_ll
        // container.
        adapterList1 = new CommonObjectAdapter(datas);
        adapterList1.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(List list, int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                // A recycled row reuses the holder stored in its tag, so the item view is only
                // created and added once per row view.
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = getLayoutInflater().inflate(R.layout.view_clean, null);
                    viewHolder.content = (LinearLayout) convertView.findViewById(R.id.content_ll);

                    viewHolder.videoItemView = new VideoItemView(SeriesCourseListA.this);
                    viewHolder.content.addView(viewHolder.videoItemView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                JSONObject data = (JSONObject) datas.get(position);
                // Writes the series id into the row's JSON object itself, so the entry in `datas`
                // is changed each time the row is bound.
                data.put("classId", classNo);
                viewHolder.videoItemView.showData4(data);
                return convertView;
            }

            @Override
            public void updateListoneView(View view, int position) {
            }

            class ViewHolder {
                VideoItemView videoItemView;
                LinearLayout content;
            }
        });
        // Live adapter: same holder pattern as above, but rows are LiveItemView2 bound from a Map.
        adapterList2 = new CommonObjectAdapter(datas);
        adapterList2.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {

            @SuppressWarnings("unchecked")
            @Override
            public View getItemView(List list, int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = getLayoutInflater().inflate(R.layout.view_clean, null);
                    viewHolder.content = (LinearLayout) convertView.findViewById(R.id.content_ll);

                    viewHolder.liveItemView = new LiveItemView2(SeriesCourseListA.this);
                    viewHolder.content.addView(viewHolder.liveItemView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                // The live-list response is assumed to hold Map entries; a non-Map element would
                // fail this cast.
                Map<String, Object> data = (Map<String, Object>) datas.get(position);
                viewHolder.liveItemView.showData(data);

                return convertView;
            }

            @Override
            public void updateListoneView(View view, int position) {
            }

            class ViewHolder {
                LiveItemView2 liveItemView;
                LinearLayout content;
            }
        });

        listView = (XListView) findViewById(R.id.list_view);

        // classType is still null here because initData has not answered yet, so neither branch
        // applies; initData's callback attaches the adapter.
        if ("0".equals(classType)) {
            listView.setAdapter(adapterList1);
        } else if ("1".equals(classType)) {
            listView.setAdapter(adapterList2);
        }
        // Pull-down reloads from page 0; pull-up appends the next page.
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getdata(false);
            }

            @Override
            public void onLoadMore() {
                getdata(true);
            }
        });

        // Both buttons start hidden and are shown only when their own request in initData
        // succeeds.
        buyGroupCommodityBtn = (QFLoadBtn) findViewById(R.id.buy_group_commodity);
        buyGroupCommodityBtn.setVisibility(View.GONE);

        certificateBtn = (QFLoadBtn) findViewById(R.id.certificate_btn);
        certificateBtn.setVisibility(View.GONE);
    }

    /**
     * The loading dialog shown here is dismissed either by onLoad after the first list page or in
     * the failure branch below.
     */
    public void initData() {
        loadingDialog.show();
        InterFace.getSeriesInfo(classNo, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                    // A success without a Map result returns early, skipping the list load and the
                    // two button requests.
                    if (base.getResult() == null || !(base.getResult() instanceof Map)) return;
                    MyLog.i(tag, "getSeriesInfo getResult: " + base.getResult());
                    classification = Classification.getClassification(base.getResult());

                    // A missing or empty class type falls back to "0", so the series is treated as
                    // a video series.
                    classType = StringUtil.nonEmpty(classification.getClassType(), "0");
                    getTitleTV().setText(classification.getClassName());


                    getRightIV().setVisibility(View.VISIBLE);
                    // The adapter is chosen here, the first point where classType is known.
                    if ("0".equals(classType)) {
                        listView.setAdapter(adapterList1);
                    } else if ("1".equals(classType)) {
                        listView.setAdapter(adapterList2);
                    }
                    MyLog.i(tag, "getSeriesInfo classType: " + classType);
                    // The long header image is optional; with no image path the list has no
                    // header.
                    if (!StringUtil.checkNull(classification.getClassLongImage())) {
                        QFDownloadImage.httpDownload(MCBaseAPI.IMG_URL + classification.getClassLongImage(), new QFDownloadImage.Callback() {

                            @Override
                            public void progressBack(long total, long current, long speed) {
                            }

                            @Override
                            public void completeBack(Bitmap bitmap) {
                                MyLog.i("getClassLongImage", "bitmap: " + bitmap);
                                // Scales the bitmap to full screen width while keeping its aspect
                                // ratio in integer math, e.g. a 750×1500 bitmap on a 1080 px
                                // screen gives a height of 1080*1500/750 = 2160.
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                        android.view.ViewGroup.LayoutParams.MATCH_PARENT, (Config.SCREEN_WIDTH * bitmap.getHeight()
                                        / bitmap.getWidth()));
                                QFImageView imageView = new QFImageView(SeriesCourseListA.this);
                                imageView.setLayoutParams(params);
                                imageView.setImageBitmap(bitmap);
                                imageView.setRound(0);
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            String url = GlobalObject.getDetailUrl("C1", classNo);
                                            Intent intent = new Intent();
                                            intent.setClass(SeriesCourseListA.this, WebViewA.class);
                                            intent.putExtra("url", url);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            // Starts the detail page through the application's
                                            // current activity, so the Intent carries
                                            // FLAG_ACTIVITY_NEW_TASK.
                                            YTBApplication.getInstance().getShowActivity().startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                MyLog.i("getClassLongImage", "imageView: " + imageView);
                                listView.addHeaderView(imageView);
                            }

                            @Override
                            public void saveCompleteBack(String imagePath) {
                                MyLog.i("getAd", "savePath: " + imagePath);
                            }

                            @Override
                            public void errorBack(String msg) {
                                MyLog.i("getAd", "msg: " + msg);
                            }
                        });
                    }

                    // Runs only after classType has been set above, so the first page comes from
                    // the right endpoint.
                    getdata(false);
                    // Asks for a group-purchase item for this series; a success with a Map shows
                    // the button, which opens its groupCommodityUrl in WebViewA.
                    InterFace.getGroupCommodity("0", classNo, new QFHttpInterface.RequestDataCallBack() {
                        @Override
                        public void completeback(Base base, Exception e) {
                            if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                                if (base.getResult() == null || !(base.getResult() instanceof Map))
                                    return;

                                final Map map = (Map) base.getResult();
                                buyGroupCommodityBtn.setVisibility(View.VISIBLE);
                                buyGroupCommodityBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent();
                                        intent.setClass(SeriesCourseListA.this, WebViewA.class);
                                        intent.putExtra("url", String.valueOf(map.get("groupCommodityUrl")));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        YTBApplication.getInstance().getShowActivity().startActivity(intent);
                                    }
                                });
                            } else {
                                buyGroupCommodityBtn.setVisibility(View.GONE);
                            }

                        }
                    });

                    // The certificate request is made only when the series flags isCerificate as
                    // "1"; otherwise the button stays hidden.
                    if ("1".equals(classification.getIsCerificate())) {
                        InterFace.getCourseInfoForClassId(classNo, new QFHttpInterface.RequestDataCallBack() {
                            @Override
                            public void completeback(Base base, Exception e) {
                                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                                    if (base.getResult() == null || !(base.getResult() instanceof Map))
                                        return;

                                    final Map certificateInfo = (Map) base.getResult();
                                    certificateBtn.setVisibility(View.VISIBLE);
                                    certificateBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // A course_statu of "0" opens the native learning
                                            // detail for certificate_id; any other value opens a
                                            // web page with an encrypted payload instead.
                                            if ("0".equals(String.valueOf(certificateInfo.get("course_statu")))) {
                                                Intent intent = new Intent();
                                                intent.setClass(SeriesCourseListA.this, LearningDetailA.class);
                                                intent.putExtra("courseId", String.valueOf(certificateInfo.get("certificate_id")));
                                                goActivity(intent);
                                            } else {
                                                // The payload has the same shape as the share
                                                // payload (dataType, dataNo, shareUserNo), with a
                                                // fixed data type of "96".
                                                JSONObject ob = new JSONObject();
                                                ob.put("dataType", "96");
                                                ob.put("dataNo", certificateInfo.get("certificate_id"));
                                                ob.put("shareUserNo", LoginUserManage.getUserInfo().getNo());
                                                MyLog.i("mapold", "ob" + ob);
                                                JSONObject map1 = new JSONObject(ob);
                                                String signStr = "";
                                                try {
                                                    signStr = AESUtil.encryptAES(map1.toJSONString());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                String url = "http://appinterface.app-host.example/appPage/trainingCamp/index.html#/pages/SeriesOfLessons2/SeriesOfLessons2?text=" + signStr;
                                                Intent intent = new Intent();
                                                intent.setClass(SeriesCourseListA.this, WebViewA.class);
                                                intent.putExtra("url", url);
                                                goActivity(intent);
                                            }
                                        }
                                    });
                                } else {
                                    certificateBtn.setVisibility(View.GONE);
                                }

                            }
                        });
                    } else {
                        certificateBtn.setVisibility(View.GONE);
                    }
                } else {
                    loadingDialog.dismiss();
                }

            }
        });
    }

    @SuppressWarnings("unchecked")
    public void getdata(boolean isLoadMore) {
        if (!isLoadMore) {
            datas.clear();
            adapterList1.notifyDataSetChanged();
            adapterList2.notifyDataSetChanged();
        }
        if ("1".equals(classType)) {
            // The page index is the count already loaded divided by 10, e.g. 20 loaded items
            // request page 2 and a refresh requests page 0.
            InterFace.getLiveSingList(datas.size() / 10,
                    10, "", "", classNo, "", "", new QFHttpInterface.RequestDataCallBack() {
                        @Override
                        public void completeback(Base base, Exception e) {
                            if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                                if (base.getResult() == null||!(base.getResult()instanceof List)) {
                                    return;
                                }
                                datas.addAll((List) base.getResult());
                                // Load-more stays enabled while the server total exceeds what is
                                // loaded, e.g. a count of 25 with 20 loaded keeps it on, and 30 of
                                // 30 turns it off.
                                listView.setPullLoadEnable(base.getCount() > datas.size());
                                adapterList2.updateListView(datas);
                                onLoad();
                                MyLog.i("getLiveSingList","getResult"+base.getResult());
                            }
                            onLoad();
                        }
                    });
        } else {
            // Any classType other than "1", including the "0" default, loads from the video list
            // endpoint.
            InterFace.getVideoList(datas.size() / 10,
                    10, "", "", classNo, "", "", new QFHttpInterface.RequestDataCallBack() {
                        @Override
                        public void completeback(Base base, Exception e) {
                            if (BaseInterFace.SUCCESS.equals(base.getCode())
                                    && base.getResult() != null && base.getResult() instanceof List) {
                                datas.addAll((List) base.getResult());
                                listView.setPullLoadEnable(base.getCount() > datas.size());
                                adapterList1.updateListView(datas);
                                MyLog.i("getVideoCourseList","getResult"+base.getResult());
                                onLoad();
                            }
                            onLoad();
                        }
                    });
        }
    }

    /**
     * Ends both pull gestures, stamps the refresh time as month-day hour:minute, and closes the
     * loading dialog opened by initData.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
        loadingDialog.dismiss();
    }


}
