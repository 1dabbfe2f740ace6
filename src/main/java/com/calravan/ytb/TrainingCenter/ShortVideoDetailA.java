/*
 * Shows one short video on a screen with a player, an ad player, a purchase bar and a list. Below
 * the player the list holds related videos, recommended videos and a paged list of questions.
 * onCreate takes the video number from the intent. initView then builds the views once, resetView
 * clears the list, and getData fetches the detail. The detail callback then runs showData,
 * getAskData, getAd and isBuy. The fields info, webConfigure and shortVideoNo are shared state
 * that these callbacks overwrite, and picking another related short video repeats resetView and
 * getData on this same screen. isBuy starts playback through videoAdView, whose close listener
 * then starts videoView.
 */
package com.calravan.ytb.TrainingCenter;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.InstanceEntity.PageJumpManagement;
import com.calravan.ytb.QFView.QFDialogView;
import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.QFReply.QFReplyView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.MyVIPActivity;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.activity.utilac.ShareActivity;
import com.calravan.ytb.adapter.AskAdapter;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.courseOrder.PlaceAnOrderA;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Advertisement;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.video.PlayView;
import com.calravan.ytb.video.VideoAdView;
import com.calravan.ytb.view.AdapterReplyView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 功能介绍：视频播放界面
 */
public class ShortVideoDetailA extends BaseActivity implements View.OnClickListener {

    /**
     * Player shown before the main video; its close callback decides whether the main video starts
     * or the user is sent to the VIP page.
     */
    private VideoAdView videoAdView;

    private Button buyVipBtn;      //开通VIP
    /**
     * Purchase bar holding the VIP button and the single-purchase button; only isBuy makes it
     * visible.
     */
    private LinearLayout buyLL;

    /**
     * List header for related short videos; tapping one reloads this screen in place rather than
     * opening a new one.
     */
    private VideoDetailShortView videoDetailShortView;
    private VideoDetailRecommendView videoDetailRecommendView;

    /**
     * 正在播放的视频信息
     */
    private WebConfigure webConfigure;

    /**
     * Main player; initView sizes it to screen width by a 16:9 height.
     */
    private PlayView videoView;

    private int curPage = 0;
    /**
     * Empty-state footer for the question list; created on first need in getAskData and reused
     * afterwards.
     */
    private TextView notAskMsgTV;
    private XListView listView;
    private AskAdapter replyAdapter;
    /**
     * Backing list shared with replyAdapter by reference; getAskData appends pages to it and
     * derives the next page number from its size.
     */
    private List<Object> askDatas;

    private QFReplyView replyView;
    private LinearLayout bottom_ll;

    private QFImageView practiceBtn, downloadBtn;
    private QFImageView adImageView;

    /**
     * Draft text of an unsent question, kept between popup openings so it reappears; cleared only
     * after a successful insert.
     */
    private String askContent;
    private List<String> askImagePaths;
    /**
     * 横竖屏
     **/
    public boolean ishengshuping = false;
    /**
     * Set to the current time in onResume and zeroed in onPause.
     */
    public long intoTime = 0;

    /**
     * Number of the video currently shown; the detail, ad and reload requests all use it.
     */
    private String shortVideoNo;
    /**
     * Count of video headers showData added to the list, from 0 to 2; the ad banner header is not
     * counted.
     */
    private int position;
    /**
     * Result map of the last successful detail request, holding the "video" map and both video
     * lists; a failed later request leaves the previous map in place.
     */
    private Map info;

    /**
     * Becomes true once the ad closes into the main video; resetView sets it back to false for the
     * next video.
     */
    private boolean isPlayEndAd = false;
    /**
     * True only after isBuy's server check confirms a purchase; it lets a non-VIP buyer get past a
     * type 1 ad close instead of being sent to the VIP page.
     */
    private boolean isBuyVideo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        askDatas = new ArrayList<Object>();
        addContentView(initBar(R.layout.a_short_video_detail), params);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        // A passed WebConfigure wins over the raw "shortVideoId" extra; with only the id,
        // webConfigure stays null until getData succeeds, so resetView returns early on this first
        // pass.
        webConfigure = (WebConfigure) getIntent().getSerializableExtra("webConfigure");
        if (webConfigure == null) {
            shortVideoNo = getIntent().getStringExtra("shortVideoId");
        } else {
            shortVideoNo = webConfigure.getNo();
        }
        // initView must run first because resetView calls listView methods without a null check.
        initView();
        resetView();
        getData();
    }

    /**
     * Clears the previous video's questions, the two video headers and the empty footer so a new
     * load starts from a bare list. The players are reset only when webConfigure has both a type
     * and a number.
     */
    private void resetView() {
        //把上一次的数据清了
        LoginUserManage.uploadUserData();
        // Clearing the shared list and pushing it to the adapter keeps the adapter from showing
        // stale rows while the new request is in flight.
        if (replyAdapter != null && askDatas != null) {
            askDatas.clear();
            replyAdapter.updateListView(askDatas);
        }
        listView.setPullLoadEnable(false);
        listView.removeHeaderView(videoDetailShortView);
        listView.removeHeaderView(videoDetailRecommendView);
        if (notAskMsgTV != null) {
            listView.removeFooterView(notAskMsgTV);
        }
        // Both early returns skip the player reset, so a first load without a WebConfigure leaves
        // the players as initView set them.
        if (webConfigure == null) {
            return;
        }
        if (StringUtil.checkNull(webConfigure.getType())
                || StringUtil.checkNull(webConfigure.getNo())) {
            return;
        }
        isPlayEndAd = false;
        // Fills in a detail URL from the number when none was supplied, so sharing and other reads
        // of the URL get a value.
        if (StringUtil.checkNull(webConfigure.getUrl())) {
            webConfigure.setUrl(GlobalObject.getDetailUrl("81", webConfigure.getNo()));
        }
        if (videoView != null) {
            videoView.reset();
            videoView.setVisibility(View.VISIBLE);
        }
        if (videoAdView != null) {
            videoAdView.reset();
            videoAdView.setVisibility(View.VISIBLE);
        }
        if (downloadBtn != null) {
            if (downloadBtn.getVisibility() == View.VISIBLE) {
                downloadBtn.setVisibility(View.GONE);
            }
        }
    }

    private void initView() {
        videoView = (PlayView) findViewById(R.id.my_video_view);
        // The height is integer arithmetic, for example 1080 * 9 / 16 = 9720 / 16 = 607 on a
        // 1080-pixel-wide screen.
        videoView.setLayoutParams(new RelativeLayout.LayoutParams(Config.SCREEN_WIDTH, Config.SCREEN_WIDTH * 9 / 16));
        videoAdView = (VideoAdView) findViewById(R.id.my_video_ad_view);
        videoAdView.setLayoutParams(new RelativeLayout.LayoutParams(Config.SCREEN_WIDTH, Config.SCREEN_WIDTH * 9 / 16));
        // For type 1, a non-VIP user who has not bought the video is sent to the VIP page and the
        // ad stays up. Every other case records the close type, hides and resets the ad, marks
        // isPlayEndAd and plays the main video.
        videoAdView.setCloseViewListener(new VideoAdView.CloseViewListener() {
            @Override
            public void closeView(int type) {
                if (type == 1) {
                    if (!LoginUserManage.isVip() && !isBuyVideo) {
                        Intent intent = new Intent();
                        intent.setClass(ShortVideoDetailA.this, MyVIPActivity.class);
                        goActivity(intent);
                    } else {
                        isPlayEndAd = true;
                        videoAdView.videoAdRecord(type);
                        videoAdView.reset();
                        videoAdView.setVisibility(View.GONE);
                        videoView.playVideo(shortVideoNo, "81");
                    }
                } else {
                    isPlayEndAd = true;
                    videoAdView.videoAdRecord(type);
                    videoAdView.reset();
                    videoAdView.setVisibility(View.GONE);
                    videoView.playVideo(shortVideoNo, "81");
                }
            }
        });
        buyLL = (LinearLayout) findViewById(R.id.buy_ll);
        buyLL.setVisibility(View.GONE);

        buyVipBtn = (Button) findViewById(R.id.buy_vip);
        buyVipBtn.setOnClickListener(this);
        findViewById(R.id.only_buy).setOnClickListener(this);
        videoDetailShortView = new VideoDetailShortView(this);
        videoDetailShortView.setSelectOnClick(new VideoDetailItemView.SelectOnClick() {
            @Override
            public void videoOnClick(Object object) {
                MyLog.i("videoOnClick", "object:" + object);
                Map info = (Map) object;
                // Only a different videoNo reloads, so tapping the video already shown does
                // nothing; both sides are strings built by concatenation, so a missing key
                // compares as "null".
                if (!shortVideoNo.equals(info.get("videoNo") + "")) {
                    shortVideoNo = info.get("videoNo") + "";
                    resetView();
                    getData();
                }
            }

            @Override
            public void titleOnClick() {

            }
        });
        videoDetailRecommendView = new VideoDetailRecommendView(this);
        videoDetailRecommendView.getMoreTV().setVisibility(View.GONE);
        videoDetailRecommendView.getNextIcon().setVisibility(View.GONE);
        videoDetailRecommendView.setSelectOnClick(new VideoDetailItemView.SelectOnClick() {
            @Override
            public void videoOnClick(Object object) {
                MyLog.i("videoOnClick", "object:" + object);
                Map info = (Map) object;
                // Unlike the short-video list above, a recommended video opens in a separate
                // VideoDetailA screen instead of reloading this one.
                //详情切换视频
                WebConfigure webConfigure = new WebConfigure();
                webConfigure.setType("15");
                webConfigure.setNo(info.get("videoNo") + "");
                webConfigure.setImageUrl(info.get("videoImage") + "");
                webConfigure.setTitle(StringUtil.nonEmpty(info.get("videoName") + ""));
                Intent intent = new Intent();
                intent.setClass(ShortVideoDetailA.this, VideoDetailA.class);
                intent.putExtra("webConfigure", webConfigure);
                startActivity(intent);
            }

            @Override
            public void titleOnClick() {

            }
        });
        // The adapter is bound to askDatas itself, so later clear and addAll calls on that list
        // are what the adapter shows after updateListView.
        replyAdapter = new AskAdapter(this, "81");
        replyAdapter.setData(askDatas);
        // A second-level reply opens the same popup with the saved draft, passing the tapped
        // question map as the target.
        replyAdapter.setReplyTwoLeveListener(new AdapterReplyView.ReplyTwoLeveListener() {
            @Override
            public void replyTwoLeve(Map info) {
                replyView.showPopWindow(askContent, askImagePaths, info);
            }
        });
        replyAdapter.setDeleteReplyCompleteListener(new AskAdapter.DeleteReplyCompleteListener() {
            @Override
            public void deleteReplyComplete(Base baseDeleteReply) {
                // A successful delete reloads the questions from the first page; a failure only
                // shows the server message.
                if (BaseInterFace.SUCCESS.equals(baseDeleteReply.getCode())) {
                    getAskData(false);
                } else {
                    showToast(baseDeleteReply.getMessage());
                }
            }
        });
        // The banner is added as the first header here and never removed by resetView or showData,
        // so it stays at the top across video switches while getAd toggles its visibility.
        adImageView = new QFImageView(this);
        adImageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        adImageView.setVisibility(View.GONE);
        listView = (XListView) findViewById(R.id.xlist_view);
        listView.setAdapter(replyAdapter);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.addHeaderView(adImageView);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {

            }
        });
        bottom_ll = (LinearLayout) findViewById(R.id.bottom_ll);
        bottom_ll.setVisibility(View.GONE);
        findViewById(R.id.ask_tv).setOnClickListener(this);
        findViewById(R.id.share_iv).setOnClickListener(this);
        practiceBtn = (QFImageView) findViewById(R.id.practice_iv);
        practiceBtn.setOnClickListener(this);
        practiceBtn.setVisibility(View.GONE);
        downloadBtn = (QFImageView) findViewById(R.id.download_video2);
        downloadBtn.setOnClickListener(this);
        downloadBtn.setVisibility(View.GONE);
        //回复
        replyView = new QFReplyView(this, new QFReplyView.CloseViewListener() {
            @Override
            public void closeView(int type, String content, List<String> imagePaths, Object replyInfo) {
                askContent = content;
                askImagePaths = imagePaths;
                if (type == 2) {
                    String doctorNo = "", askId = "";
                    if (replyInfo != null) {
                        Map info = (Map) replyInfo;
                        doctorNo = "" + info.get("doctorNo");
                        askId = "" + info.get("askId");
                    }
                    loadingDialog.show();
                    serviceApi.insertAsk("81", StringUtil.nonEmpty("" + webConfigure.getNo()), LoginUserManage.getInstance().getPersonalUserInfo().getNo(), content.trim(), doctorNo, askId, (ArrayList) imagePaths, new DataRequestSynchronization.RequestDataCallBack() {
                        @Override
                        public void completeback(Base baseInsertAsk, Exception exception) {
                            loadingDialog.dismiss();
                            // On success the draft is cleared and the list reloads from page 0; on
                            // failure the draft stays for the next popup opening.
                            if (baseInsertAsk.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                                askContent = "";
                                askImagePaths = null;
                                getAskData(false);
                            }
                        }
                    });
                }
            }
        });
        replyView.setMaxImageCount(3);//最多3张图片
    }

    /**
     * 得到第一次启动数据
     */
    private void getData() {
        // The dialog shown here is dismissed at the end of the callback, whatever its outcome.
        loadingDialog.show();
        InterFace.getShorVideoInfo(shortVideoNo, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception exception) {
                if (BaseInterFace.SUCCESS.equals(base.getCode())
                        && base.getResult() != null
                        && base.getResult() instanceof Map) {
                    // webConfigure is rebuilt with type "81" from the returned video map,
                    // replacing any configure passed in the intent, including its title and image.
                    info = (Map) base.getResult();
                    Map video = (Map) info.get("video");
                    webConfigure = new WebConfigure();
                    webConfigure.setType("81");
                    webConfigure.setNo(video.get("videoNo") + "");
                    webConfigure.setImageUrl(video.get("videoImage") + "");
                    webConfigure.setTitle(StringUtil.nonEmpty(video.get("videoName") + ""));
                    webConfigure.setUrl(GlobalObject.getDetailUrl("81", webConfigure.getNo()));
                    MyLog.i("getVideoDetail", "map:" + String.valueOf(info));
                    bottom_ll.setVisibility(View.VISIBLE);
                } else {
                    practiceBtn.setVisibility(View.GONE);
                }
                // These follow-up steps run even when the request fails. They then rely on the
                // previous webConfigure; showData and getAskData are skipped while it is null.
                if (webConfigure != null) {
                    showData();
                    getAskData(false);
                }
                // getAd and isBuy run even after a failed request; isBuy returns at once while
                // info is still null.
                getAd();
                isBuy();
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Hides the banner first so a previous video's ad does not stay visible. It then picks one ad
     * at random, for example nextInt(3) on three ads gives index 0, 1 or 2, and downloads its
     * small image.
     */
    public void getAd() {
        adImageView.setVisibility(View.GONE);
        InterFace.getAdList("26", shortVideoNo, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception exception) {
                if (BaseInterFace.SUCCESS.equals(base.getCode())
                        && base.getResult() != null
                        && base.getResult() instanceof List) {
                    List<Advertisement> list = JSON.parseArray(base.getResult().toString(), Advertisement.class);
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    MyLog.i("getAd", "list: " + list);
                    Random random = new Random();
                    int i = random.nextInt(list.size());
                    MyLog.i("getAd", "i: " + i);
                    Advertisement advertisement = list.get(i);
                    MyLog.i("getAd", "advertisement: " + advertisement);
                    QFDownloadImage.httpDownload(MCBaseAPI.IMG_URL + advertisement.getSmallImg(), new QFDownloadImage.Callback() {
                        @Override
                        public void progressBack(long total, long current, long networkSpeed) {

                        }

                        @Override
                        public void completeBack(Bitmap bitmap) {
                            MyLog.i("getAd", "bitmap: " + bitmap);
                            AbsListView.LayoutParams linearParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                            // The height keeps the image's aspect at full screen width, for
                            // example a 600x200 bitmap on a 1080-wide screen gives 1080 * 200 /
                            // 600 = 360.
                            linearParams.height = Config.SCREEN_WIDTH * bitmap.getHeight() / bitmap.getWidth();
                            adImageView.setVisibility(View.VISIBLE);
                            adImageView.setLayoutParams(linearParams);
                            adImageView.setImageBitmap(bitmap);
                            adImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The click handler captures the chosen ad, so each download
                                    // replaces the listener along with the image.
                                    PageJumpManagement.goDetail(ShortVideoDetailA.this, "21", advertisement);
                                }
                            });
                        }

                        @Override
                        public void saveCompleteBack(String savePath) {
                            MyLog.i("getAd", "savePath: " + savePath);
                        }

                        @Override
                        public void errorBack(String s) {
                            MyLog.i("getAd", "msg: " + s);
                        }
                    });
                }
            }
        });
    }

    /**
     * A first-page call clears the list before requesting. The page index is the loaded count
     * divided by 10, with 10 items per page, so 20 loaded rows request page 2 and 0 rows request
     * page 0.
     */
    public void getAskData(final boolean isMore) {
        if (!isMore) {
            askDatas.clear();
            replyAdapter.updateListView(askDatas);
        }
        serviceApi.getAsk("81", webConfigure.getNo(), askDatas.size() / 10, 10, new DataRequestSynchronization.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception exception) {
                if (BaseInterFace.SUCCESS.equals(base.getCode())
                        && base.getResult() != null
                        && base.getResult() instanceof List) {
                    askDatas.addAll((Collection) base.getResult());
                    replyAdapter.updateListView(askDatas);
                    // Load-more stays enabled while fewer rows are loaded than the server's total
                    // count, for example 10 of 25 enables it and 25 of 25 disables it.
                    if (askDatas.size() < base.getCount()) {
                        listView.setPullLoadEnable(true);
                    } else {
                        listView.setPullLoadEnable(false);
                    }
                }
                // The empty footer appears only after a first-page load that ended with no rows.
                // Removing an existing footer before adding it again keeps it from being attached
                // twice.
                if (!isMore && askDatas.size() <= 0) {
                    if (notAskMsgTV == null) {
                        AbsListView.LayoutParams mParams_divider = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                        notAskMsgTV = new TextView(ShortVideoDetailA.this);
                        notAskMsgTV.setPadding(20, 50, 20, 20);
                        notAskMsgTV.setLayoutParams(mParams_divider);
                        notAskMsgTV.setTextSize(18);
                        notAskMsgTV.setTextColor(getResources().getColor(R.color.text3));
                        notAskMsgTV.setText("还没有留言");
                        notAskMsgTV.setGravity(Gravity.CENTER);
                    } else {
                        listView.removeFooterView(notAskMsgTV);
                    }
                    listView.addFooterView(notAskMsgTV);
                }
                // Called on every outcome so the list's loading state ends even after a failed
                // request.
                listView.stopLoadMore();
            }
        });
    }


    @Override
    public void onClick(View v) {
        MyLog.i(tag, "onClick:" + v.getId());
        MyLog.i(tag, "onClick:2131296773");
        switch (v.getId()) {
            case R.id.live_back:
                onBackKey();
                break;
            case R.id.buy_vip:
                Intent intent = new Intent();
                intent.setClass(this, MyVIPActivity.class);
                goActivity(intent);
                break;
            case R.id.only_buy:
                buyVideo();
                break;
            case R.id.practice_iv:
                MyLog.i(tag, "课后练习");
                // Open to VIP users only: the user and video numbers are put in a map, turned into
                // JSON, AES-encrypted and sent as the "text" query of the exercise page. If
                // encryption throws, the page opens with an empty "text".
                if (LoginUserManage.isVip()) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("userNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                    map.put("dataNo", shortVideoNo);
                    map.put("dataType", "91");
                    map.put("shareUserNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                    MyLog.i("mapold", "mapold" + map);
                    JSONObject json = new JSONObject(map);
                    String data = "";
                    try {
                        data = AESUtil.encryptAES(json.toJSONString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    WebConfigure webConfigure = new WebConfigure();
                    webConfigure.setType("");
                    webConfigure.setNo("");
                    webConfigure.setTitle("课后练习");
                    webConfigure.setDescribe("");
                    webConfigure.setImageUrl("");
                    webConfigure.setUrl(MCBaseAPI.ROOT_URL + "/appPage/exercise/list.html?text=" + data);

                    Intent intent1 = new Intent();
                    intent1.setClass(this, WebViewA.class);
                    intent1.putExtra("webConfigure", webConfigure);
                    goActivity(intent1);
                } else {
                    showToast("该功能只对会员用户开放！");
                }
                break;
            case R.id.download_video2:
                MyLog.i(tag, "下载视频");
                // Download is handed to the main player; this screen keeps no download state of
                // its own.
                if (videoView != null)
                    videoView.downloadView();
                break;
            case R.id.ask_tv: //留言
                // A null target makes the popup submit a top-level question instead of a reply.
                replyView.showPopWindow(askContent, askImagePaths, null);
                break;
            case R.id.share_iv: //分享
                Intent shareIntent = new Intent(this, ShareActivity.class);
                shareIntent.putExtra("useno", application.getPersonalInfo().getNo());
                shareIntent.putExtra("title", webConfigure.getTitle());
                shareIntent.putExtra("des", webConfigure.getDescribe());
                shareIntent.putExtra("imgUrl", webConfigure.getImageUrl());

                shareIntent.putExtra("stype", "81");
                shareIntent.putExtra("sno", webConfigure.getNo());
                // Uses the configure's own share URL when it has one; otherwise builds a share URL
                // from type "81" and the video number.
                if (!StringUtil.checkNull(webConfigure.getShareUrl())) {
                    shareIntent.putExtra("url", webConfigure.getShareUrl());
                } else {
                    shareIntent.putExtra("url", GlobalObject.getShareDetailUrl("81", webConfigure.getNo(), null));
                }
                if (webConfigure.getInfo() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info", webConfigure.getInfo());
                    shareIntent.putExtras(bundle);
                }
                startActivity(shareIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the video headers from info. Both are removed first, then each is added back only
     * when its list in info is non-empty, and position ends as the number added. For example, only
     * a non-empty recommended list gives position 1.
     */
    private void showData() {
        if (StringUtil.checkNull(webConfigure.getUrl())) {
            webConfigure.setUrl(GlobalObject.getDetailUrl("81", webConfigure.getNo()));
        }
        listView.setPullLoadEnable(false);
        listView.removeHeaderView(videoDetailShortView);
        listView.removeHeaderView(videoDetailRecommendView);
        if (notAskMsgTV != null) {
            listView.removeFooterView(notAskMsgTV);
        }
        //相关视频
        int i = 0;
        if (info != null && info.get("recomendShortVideoList") != null && info.get("recomendShortVideoList") instanceof List && ((List) info.get("recomendShortVideoList")).size() > 0) {
            listView.addHeaderView(videoDetailShortView);
            videoDetailShortView.showShortVideoData((List) info.get("recomendShortVideoList"));
            i++;
        } else {
            listView.removeHeaderView(videoDetailShortView);
        }
        //推荐视频
        if (info != null && info.get("recommendVideoList") != null && info.get("recommendVideoList") instanceof List && ((List) info.get("recommendVideoList")).size() > 0) {
            MyLog.i("showData", "---------》2:");
            listView.addHeaderView(videoDetailRecommendView);
            videoDetailRecommendView.showData((List) info.get("recommendVideoList"));
            i++;
        } else {
            MyLog.i("showData", "---------》3:");
            listView.removeHeaderView(videoDetailRecommendView);
        }
        MyLog.i("showData", "---------》4:");
        position = i;
    }

    /**
     * In landscape the first back press only returns to portrait and leaves fullscreen; the screen
     * closes only from portrait.
     */
    @Override
    protected void onBackKey() {
        int mOrientation = getResources().getConfiguration().orientation;
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ishengshuping = false;
            videoView.setFull(false);
        } else if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            finishAnim();
        }
    }

    //购买课程/视频
    public void buyVideo() {
        Map video = (Map) info.get("video");
        MyLog.i(tag, "videoOnClick info: " + info);
        MyLog.i(tag, "videoOnClick videoInfo: " + video);
        if (StringUtil.toInt(video.get("saleIntegral")) > LoginUserManage.getInstance().getPersonalUserInfo().getIntegral()) {
            loadingDialog.dismiss();
            QFDialogView.showAialog("您的积分不够！");
        } else {
            JSONArray array = new JSONArray();
            JSONObject json = new JSONObject();
            json.put("sale_id", video.get("saleId") + "");
            json.put("data_no", video.get("videoNo") + "");
            json.put("num", "1");
            json.put("standard_price", video.get("salePrice") + "");
            json.put("standard_points", video.get("saleIntegral") + "");
            json.put("member_price", video.get("saleVipPrice") + "");
            json.put("member_points", video.get("saleVipIntegral") + "");
            json.put("item_image", video.get("videoImage"));
            json.put("item_title", video.get("videoName"));
            array.add(json);

            Intent intent = new Intent();
            intent.putExtra("orderCommodity", array.toJSONString());
            intent.setClass(ShortVideoDetailA.this, PlaceAnOrderA.class);
            goActivity(intent);
        }
    }

    //判断购买情况
    private void isBuy() {
        if (info == null) {
            return;
        }
        final Map videoInfo = (Map) info.get("video");
        MyLog.i(tag, "videoOnClick info: " + info);
        MyLog.i(tag, "videoOnClick videoInfo: " + videoInfo);
        // Reset before the asynchronous check so a previous video's purchase cannot carry over
        // while the answer is pending.
        isBuyVideo = false;
        // A video counts as free when its price is below 0.001 and its points are 0; the small
        // threshold treats a parsed price such as "0.00" as zero.
        if (StringUtil.toFloat(videoInfo.get("salePrice")) < 0.001 && StringUtil.toInt(videoInfo.get("saleIntegral")) == 0) {
            buyLL.setVisibility(View.GONE);
            playVide(videoInfo.get("videoNo") + "");
            MyLog.i(tag, "免费课: ");
        } else {
            InterFace.isBuyServiceItem(videoInfo.get("saleId") + "", "81", new QFHttpInterface.RequestDataCallBack() {
                @Override
                public void completeback(Base base, Exception exception) {
                    MyLog.i(tag, "videoOnClick getCode: " + base.getCode());
                    if (InterFace.SUCCESS.equals(base.getCode())
                            && base.getResult() != null
                            && base.getResult() instanceof Map) {
                        buyLL.setVisibility(View.GONE);
                        playVide(videoInfo.get("videoNo") + "");
                        isBuyVideo = true;
                    } else {
                        // A VIP who has not bought the video still has to buy it when a VIP price
                        // or VIP points are set, so the bar shows without the VIP button; with
                        // both at zero the video plays. A non-VIP sees the bar with the VIP
                        // button.
                        if (LoginUserManage.isVip()) {
                            MyLog.i(tag, "videoOnClick saleVipPrice: " + videoInfo.get("saleVipPrice"));
                            MyLog.i(tag, "videoOnClick saleVipIntegral: " + videoInfo.get("saleVipIntegral"));
                            if (StringUtil.toFloat(videoInfo.get("saleVipPrice")) > 0f
                                    || StringUtil.toInt(videoInfo.get("saleVipIntegral")) > 0) {
                                buyLL.setVisibility(View.VISIBLE);
                                buyVipBtn.setVisibility(View.GONE);
                            } else {
                                buyLL.setVisibility(View.GONE);
                                playVide(videoInfo.get("videoNo") + "");
                            }
                        } else {
                            buyLL.setVisibility(View.VISIBLE);
                            buyVipBtn.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * The parameter shadows the field of the same name; playback always starts in the ad player,
     * and the main player starts from its close callback.
     */
    private void playVide(String shortVideoNo) {
        videoAdView.startPlay(shortVideoNo);
    }

    /**
     * Uses the resulting orientation: landscape puts both players and the window into fullscreen,
     * portrait takes all three out.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MyLog.i(tag, "onConfigurationChanged:" + newConfig.getLayoutDirection());
        int mOrientation = getResources().getConfiguration().orientation;
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            videoView.setFull(true);
            videoAdView.setFull(true);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            videoView.setFull(false);
            videoAdView.setFull(false);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            // Both players resume on every return to the screen.
            videoView.startPlay();
        }
        if (videoAdView != null) {
            videoAdView.startPlay();
        }
        //开始时间
        intoTime = System.currentTimeMillis();
        inservipvideotime(0);
        // A user whose status is "0" gets an alert whose button dismisses it and closes this
        // screen.
        if ("0".equals(LoginUserManage.getInstance().getPersonalUserInfo().getStatue())) {
            LoginUserManage.showAuthAlertView(new QFDialogView.BtnClick() {
                @Override
                public void btnClick(Dialog dialog, View view, String type) {
                    dialog.dismiss();
                    finishAnim();
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyLog.i(tag, "onPause:");
        // The main player keeps playing when the app's background-play setting is on; the ad
        // player stops in every case.
        if (videoView != null && !YTBApplication.getInstance().isBackPlayVideo()) {
            videoView.stopPlay();
        }
        if (videoAdView != null) {
            videoAdView.stopPlay();
        }
        inservipvideotime(1);
        intoTime = 0;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.reset();
        }
        if (videoAdView != null) {
            // Records close type 6 for the ad before resetting it, so leaving the screen is logged
            // like other ad closes.
            videoAdView.videoAdRecord(6);
            videoAdView.reset();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void inservipvideotime(int retimetype) {
    }
}
