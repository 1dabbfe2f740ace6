/*
 * Shows a vertically paged feed of short videos, one player view per page, with comment entry and
 * a 1x/2x speed toggle. getData loads an optional starting video and then pages of five records
 * into dataList, which the adapter binds by position. As pages change, onPageSelected pauses the
 * previous player, makes the newly visible one the current onPlayerView, resumes it and applies
 * the kept speed. Until a page is selected, startPlayListener adopts page 0 once its player
 * reports in. The static JSON sets are shared across instances and three of them are cleared in
 * onDestroy.
 */
package com.calravan.ytb.shortVideo;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.player.AliPlayer;
import com.calravan.ytb.QFView.QFReply.QFReplyView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.base.BaseRecyclerAdapter;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace4;
import com.calravan.ytb.player.PlayerInterface;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.webJSInterface.WebReplyView;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 短视频播放类
 */
public class ShortVideoPlayerA extends BaseFragmentActivity implements View.OnClickListener {

    //视频数据
    public static final JSONObject allVideoInfoSet = new JSONObject();
    //广告数据
    public static final JSONObject adSet = new JSONObject();
    //问答数据
    public static final JSONObject askSet = new JSONObject();
    //答复的二级问答数据
    public static final JSONObject askTwoLevelSet = new JSONObject();
    //关闭的答复的二级问答数据
    public static final JSONObject closeAskTwoLevelSet = new JSONObject();
    //载入完毕的答复的二级问答数据
    public static final JSONObject loadEndAskTwoLevelSet = new JSONObject();

    /**
     * Holds every loaded video record in page order; the adapter binds row N from entry N, and its
     * size picks the next page to request.
     */
    public JSONArray dataList = new JSONArray();
    private BaseRecyclerAdapter adapter;
    private ShortPlayerView onPlayerView;

    private TextView multipleTV;
    /**
     * Kept across page changes so each newly selected player gets the same rate.
     */
    private float speed = 1.0f;
    /**
     * Guards against overlapping list requests; set before the request and cleared in its callback
     * whatever the outcome.
     */
    private boolean isLoadingList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_short_video);

        //设置系统状态栏颜色大小透明度设置
        Window window = getWindow();
        // Translucent status bar with a transparent color lets the video draw under the status
        // bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.TRANSPARENT);

        findViewById(R.id.back_iv).setOnClickListener(this);
        multipleTV = findViewById(R.id.multiple_tv);
        multipleTV.setOnClickListener(this);
        TextView askTV = findViewById(R.id.ask_tv);
        askTV.setOnClickListener(this);
        SpannableString askHint = new SpannableString("发表评论");
        askHint.setSpan(new ForegroundColorSpan(Color.RED), 0, askHint.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        askTV.setHint(askHint);
        ViewPager2 viewPager = findViewById(R.id.view_pager);

        //设置缓存页数量
        viewPager.setOffscreenPageLimit(5);
        //设置滚动方向。默认是ViewPager2.ORIENTATION_HORIZONTAL
        viewPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        //设置适配器
        viewPager.setAdapter(getAdapter());

        //监听页面变化
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                MyLog.i(TAG, "position:" + position);
                // Prefetches when the visible page is within the last two records; e.g. with 10
                // records, positions 8 and 9 trigger a load. This fires on every scroll callback;
                // getData skips it while a list request is still in flight.
                if (position > dataList.size() - 3) {
                    getData(null);
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                MyLog.i(TAG, "startPlayListener onPageSelected:" + position);
                //仍是当前页时不做处理
                if (onPlayerView == adapter.getView(position)) {
                    return;
                }
                if (onPlayerView != null) {
                    // Only a player in state 3 is paused when it leaves the screen; other states
                    // are left as they are.
                    if (onPlayerView.getPlayerState() == 3) {
                        onPlayerView.onPlay(false);
                    }
                }
                onPlayerView = (ShortPlayerView) adapter.getView(position);
                if (onPlayerView == null) {
                    return;
                }
                // Resumes the new page only from state 2 or 4, so a player still loading is not
                // started early.
                if (onPlayerView.getPlayerState() == 2 || onPlayerView.getPlayerState() == 4) {
                    onPlayerView.onPlay(true);
                }
                if (onPlayerView.getAliyunVodPlayer() != null) {
                    // The player can be absent, so the kept speed is applied only when one exists.
                    onPlayerView.getAliyunVodPlayer().setSpeed(speed);
                }
                onPlayerView.hiddenOtherViews(false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });

        // Starts with the video passed in the intent, if any; getData then chains into the list
        // load.
        getData(getIntent().getStringExtra("videoId"));
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only from state 2 or 4, the same states onPageSelected resumes from.
        if (onPlayerView != null && (onPlayerView.getPlayerState() == 2 || onPlayerView.getPlayerState() == 4)) {
            onPlayerView.onPlay(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (onPlayerView != null) {
            // Pauses whatever the current state, so playback stops while the activity is hidden.
            onPlayerView.onPlay(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only these three static sets are cleared; the reply-level sets keep their entries into
        // the next instance.
        allVideoInfoSet.clear();
        askSet.clear();
        adSet.clear();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finishAnim();
                break;
            case R.id.multiple_tv:
                // The toggle is driven by the label text, so the label and speed must change
                // together: "1.0x" goes to 2x and any other text goes back to 1x.
                if ("1.0x".equals(multipleTV.getText().toString())) {
                    speed = 2f;
                    // onPlayerView is null until the first player reports ready or a page is
                    // selected; the kept speed is applied when a page is selected.
                    if (onPlayerView != null && onPlayerView.getAliyunVodPlayer() != null) {
                        onPlayerView.getAliyunVodPlayer().setSpeed(speed);
                    }
                    multipleTV.setText("2.0x");
                } else {
                    speed = 1;
                    if (onPlayerView != null && onPlayerView.getAliyunVodPlayer() != null) {
                        onPlayerView.getAliyunVodPlayer().setSpeed(speed);
                    }
                    multipleTV.setText("1.0x");
                }
                break;
            case R.id.ask_tv:
                if (onPlayerView == null) {
                    break;
                }
                // Comment request for the current video with no reply target; the three be* keys
                // are null, and images and text length are capped at 4 and 300.
                JSONObject askJson = new JSONObject();
                askJson.put("dataType", 81);
                askJson.put("dataNo", onPlayerView.getDataNo());
                askJson.put("beUserName", null);
                askJson.put("beUserNo", null);
                askJson.put("beAskId", null);
                askJson.put("maxImageCount", 4);
                askJson.put("maxContentLength", 300);
                MyLog.i("replyTwoLeve", "jsonObject:" + askJson);
                //弹出评论框
                popReplyEditView(askJson);
                break;
        }
    }

    /**
     * 获取数据
     */
    private void getData(String videoId) {
        // A non-empty id fetches that single video first; it is appended only if the result is a
        // Map, and the callback then always falls through to the list load.
        if (!StringUtil.checkNull(videoId)) {
            InterFace4.getOneVideo(videoId, new QFHttpInterface.RequestDataCallBack() {
                @Override
                public void completeback(Base base, Exception exception) {
                    if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                        if (base.getResult() != null && base.getResult() instanceof Map) {
                            dataList.add(base.getResult());
                        }
                    }
                    // Runs on success and on failure, so the list still loads when the single
                    // video cannot be fetched.
                    getData(null);
                }
            });
        } else {
            if (isLoadingList) {
                return;
            }
            isLoadingList = true;
            // The page index is size/5 with five per page, e.g. 10 records request page 2; a
            // prepended single video shifts this, since 11 records also give page 2.
            InterFace4.getVideoList(videoId, dataList.size() / 5, 5, new QFHttpInterface.RequestDataCallBack() {
                @Override
                public void completeback(Base base, Exception exception) {
                    // Cleared before the code check so a failed request does not block later
                    // prefetches.
                    isLoadingList = false;
                    MyLog.i(TAG, "getVideoList - getCode:" + base.getCode());
                    MyLog.i(TAG, "getVideoList - getResult:" + base.getResult());
                    if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                        if (base.getResult() != null && base.getResult() instanceof List) {
                            dataList.addAll((Collection<?>) base.getResult());
                            MyLog.i(TAG, "getVideoList - dataList:" + dataList);
                            // dataList is extended before the adapter, so rows the adapter adds
                            // can already be read by onBindViewHolder.
                            getAdapter().addData((JSONArray) base.getResult());
                        }
                    }
                }
            });
        }
    }


    /**
     * 获取适配器
     */
    private BaseRecyclerAdapter getAdapter() {
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter();
            adapter.setAdapterCallBack(new BaseRecyclerAdapter.AdapterCallBack() {
                @Override
                public View onCreateViewHolder(List<?> objects, ViewGroup parent, int viewType) {

                    // Each page is a full-size ShortPlayerView wired to the shared click and
                    // start-play listeners, which report back to this activity.
                    ShortPlayerView itemView = new ShortPlayerView(ShortVideoPlayerA.this);
                    itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
                    itemView.setShortVideoInterface(onShortVideoClickListener);
                    itemView.setStartPlayListener(startPlayListener);
                    return itemView;
                }

                @Override
                public void onBindViewHolder(View viewHolder, int position) {
                    // Binds by position into dataList, so dataList must have at least as many
                    // entries as the adapter holds.
                    JSONObject jsonObject = dataList.getJSONObject(position);
                    MyLog.i(TAG, "onBindViewHolder - holder:" + viewHolder);
                    MyLog.i(TAG, "onBindViewHolder - position:" + position);
                    MyLog.i(TAG, "onBindViewHolder - jsonObject:" + jsonObject);
                    ((ShortPlayerView) viewHolder).playVideo(jsonObject.getString("videoNo"), "81");
                }

                @Override
                public int getItemViewType(int position) {
                    // A single view type, because every page is a player.
                    return 0;
                }
            });
        }

        return adapter;
    }

    private final ShortVideoListener.OnShortVideoClickListener onShortVideoClickListener = new ShortVideoListener.OnShortVideoClickListener() {
        @Override
        public void onClick(int itemId, View view) {

            switch (itemId) {
                case 102:
                    Bundle bundle = new Bundle();
                    // Opens the comment sheet for the current video; relies on onPlayerView
                    // already being set when item 102 is clicked.
                    bundle.putString("videoNo", onPlayerView.getDataNo());
                    ShortVideoReplyView.getInstance().setArguments(bundle);
                    ShortVideoReplyView.getInstance().setAskViewClickListener(onAskViewClickListener);
                    ShortVideoReplyView.getInstance().show(getSupportFragmentManager(), "ShortVideoReplyView2");

                    break;
            }
        }
    };

    /**
     * 发表问答二级回复打开事件
     */
    private final ShortVideoListener.OnAskViewClickListener onAskViewClickListener = new ShortVideoListener.OnAskViewClickListener() {
        @Override
        public void onShow(int[] gravity, View view, boolean isChangeLayout) {
            // Only y is used, as the new surface height when the layout is not being changed back.
            int x = gravity[0];
            int y = gravity[1];
            MyLog.i("onShow - x:" + x);
            MyLog.i("onShow - y:" + y);
            MyLog.i("onShow - isHidden:" + isChangeLayout);

            if (onPlayerView != null) {
                // True restores the surface to fill its parent; false shrinks its height to y so
                // the video stays visible above the comment view.
                if (isChangeLayout) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    onPlayerView.getSurfaceLL().setLayoutParams(layoutParams);
                } else {
                    ViewGroup.LayoutParams layoutParams = onPlayerView.getSurfaceLL().getLayoutParams();
                    layoutParams.height = y;
                    onPlayerView.getSurfaceLL().setLayoutParams(layoutParams);
                }

                MyLog.i("onShow - height:" + onPlayerView.getSurfaceLL().getLayoutParams().height);
            }
        }
    };


    /**
     * 开始播放监听
     */
    private final PlayerInterface.StartPlayListener startPlayListener = new PlayerInterface.StartPlayListener() {
        @Override
        public void startPlayListener(AliPlayer aliyunVodPlayer, int playType) {
            MyLog.i(TAG, "startPlayListener playType:" + playType);
            MyLog.i(TAG, "startPlayListener onPlayerView:" + onPlayerView);
            MyLog.i(TAG, "startPlayListener getView:" + adapter.getView(0));
            MyLog.i(TAG, "startPlayListener aliPlayer.getVideoWidth():" + aliyunVodPlayer.getVideoWidth());
            MyLog.i(TAG, "startPlayListener aliPlayer.getVideoHeight():" + aliyunVodPlayer.getVideoHeight());
            // With playType 1 and no page selected yet, page 0 becomes the current player and is
            // started if it is in state 2 or 4.
            if (playType == 1) {
                if (onPlayerView == null && adapter.getView(0) != null) {
                    onPlayerView = (ShortPlayerView) adapter.getView(0);
                }
                if (onPlayerView != null) {
                    if (onPlayerView.getPlayerState() == 2 ||
                            onPlayerView.getPlayerState() == 4) {
                        MyLog.i(TAG, "startPlayListener onPlayerView:" + onPlayerView);
                        onPlayerView.onPlay(true);
                    }
                }
            }
            // Adopts page 0 only if it is already in state 2 or 4; otherwise onPlayerView stays
            // null.
            if (playType == 1) {
                if (onPlayerView == null && adapter.getView(0) != null) {
                    ShortPlayerView playerView = (ShortPlayerView) adapter.getView(0);
                    if (playerView != null) {
                        if (playerView.getPlayerState() == 2 ||
                                playerView.getPlayerState() == 4) {
                            onPlayerView = playerView;
                            MyLog.i(TAG, "startPlayListener onPlayerView:" + onPlayerView);
                            onPlayerView.onPlay(true);
                        }
                    }
                }
            }
        }
    };


    /**
     * 弹出回复更新框
     *
     * @param jsonObject 回复更新内容及控制
     */
    private void popReplyEditView(JSONObject jsonObject) {
        WebReplyView.getInstance().showPopWindow(jsonObject, new QFReplyView.ReplyListener() {
            @Override
            public void complete(Object sender, Object arg, String desc) {

                // After the comment box completes, drops the cached ask data stored under the
                // current video's number in askSet.
                askSet.remove(onPlayerView.getDataNo());
            }
        });

    }

}
