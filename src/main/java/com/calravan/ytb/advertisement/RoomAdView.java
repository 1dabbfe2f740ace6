/*
 * Displays a row of ad thumbnails for a live room and refreshes it on a timer. showData with live
 * info stores it and starts loadHander's cycle, which reschedules itself every 20 seconds and
 * requests ads for ref type "44" and the liveId. Each response refills the shared advs list and
 * showAd rebuilds the children: every ad when open, or only the first with a count badge when
 * collapsed. Several ads collapse 8 seconds after showing or when the close icon is tapped, and
 * tapping a collapsed item opens the row again; taps on an open item go to the listener. Each item
 * runs its own one-second countdown to the ad's end time.
 */
package com.calravan.ytb.advertisement;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Advertisement;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.MyHandler;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.util.Date;
import java.util.List;

public class RoomAdView extends LinearLayout {

    private static final int UPDATE_AD_MESSAGE = 2222;
    private static final int CLOSE_AD_MESSAGE = 1111;

    /**
     * Shared between the request and showAd: cleared when a request starts, filled in its
     * callback, and read as Advertisement objects when items are built.
     */
    private final JSONArray advs = new JSONArray();

    protected Context context;
    private LinearLayout contenLL;
    private QFImageView closeIV;
    /**
     * True shows every ad; false shows only the first, with a count badge.
     */
    private boolean isOpen = true;
    private JSONObject liveInfo;

    private RoomAdViewListener roomAdViewListener;

    /**
     * Every message other than the close one refreshes. It schedules the next refresh 20000 ms
     * later before loading, so the cycle continues even while liveInfo is null; a showData call at
     * 0 s loads at 0, 20, 40 s and so on until the view is detached.
     */
    private final Handler loadHander = new Handler() {
        public void handleMessage(Message msg) {
            MyLog.i("RoomAdView", "msg.what:" + msg.what);
            if (msg.what == CLOSE_AD_MESSAGE) {
                isOpen = false;
                showAd();
            } else {
                loadHander.sendEmptyMessageDelayed(UPDATE_AD_MESSAGE, 20 * 1000);
                if (liveInfo != null) {
                    showData("44", liveInfo.getString("liveId"));
                }
            }
        }
    };

    public RoomAdView(Context context) {
        super(context);
        initView(context);
    }

    public RoomAdView(Context context, AttributeSet attrs,
                      int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public RoomAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void showData(JSONObject liveInfo) {
        this.liveInfo = liveInfo;
        loadHander.sendEmptyMessage(UPDATE_AD_MESSAGE);
        MyLog.i("RoomAdView", "初始化数据 showData liveInfo:"+liveInfo);
    }

    public void showData(String refType, String refNo) {
        MyLog.i("RoomAdView", "开始加载数据");
        // Cleared before the request, so the response replaces the old ads rather than adding to
        // them, and the list stays empty until it arrives.
        advs.clear();
        InterFace.getAdList(refType, refNo, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base resultObj, Exception exception) {
                if (BaseInterFace.SUCCESS.equals(resultObj.getCode())) {
                    // Only a list result is accepted; it is turned to JSON text and parsed back
                    // into Advertisement objects.
                    if (resultObj.getResult() != null && resultObj.getResult() instanceof List<?>) {
                        advs.addAll(JSON.parseArray(resultObj.getResult().toString(), Advertisement.class));
                        // 显示广告列表
                        showAd();
                    }
                }
                // Decided after every response, so a failed or empty reply hides the whole view.
                if (advs.size() == 0) {
                    setVisibility(GONE);
                } else {
                    setVisibility(VISIBLE);
                }
            }
        });
    }

    private void showAd() {
        contenLL.removeAllViews();
        // Items are 70 dp wide and 60 dp high in pixels; at density 3.0 that is 210 by 180.
        int size = (int) (70 * Config.DENSITY);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, (int) (60 * Config.DENSITY));
        closeIV.setVisibility(GONE);
        // Example: three ads while open show the close icon and schedule a collapse in 8000 ms;
        // when it fires, isOpen becomes false and the rebuild shows one item with badge "3". A
        // single ad always reopens the row, and a collapsed row removes any pending collapse.
        if (advs.size() > 1 && isOpen) {
            closeIV.setVisibility(VISIBLE);
            loadHander.sendEmptyMessageDelayed(CLOSE_AD_MESSAGE, 8 * 1000);
        } else if (advs.size() == 1) {
            isOpen = true;
        }
        if (!isOpen) {
            loadHander.removeMessages(CLOSE_AD_MESSAGE);
        }
        MyLog.i("RoomAdView", "isOpen：" + isOpen);
        MyLog.i("RoomAdView", "advs.size()：" + advs.size());
        // The JSONArray iterates as Object, so this double cast lets the loop read the
        // Advertisement elements it was filled with.
        for (final Advertisement advertisement : (Iterable<Advertisement>) (Iterable) advs) {
            RoomAdItem roomAdItem = new RoomAdItem(context);
            roomAdItem.setLayoutParams(layoutParams);
            roomAdItem.getCountTV().setVisibility(GONE);
            roomAdItem.showData(advertisement);
            roomAdItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping while collapsed only reopens the row, which with several ads
                    // schedules the next collapse; only taps on an open row reach the listener.
                    if (!isOpen) {
                        isOpen = true;
                        showAd();
                    } else {
                        if (roomAdViewListener != null) {
                            roomAdViewListener.selectedItem(advertisement);
                        }
                    }
                }
            });
            contenLL.addView(roomAdItem);
            if (!isOpen) {
                if(advs.size() > 1) {
                    roomAdItem.getCountTV().setVisibility(VISIBLE);
                    roomAdItem.getCountTV().setText(String.valueOf(advs.size()));
                } else {
                    roomAdItem.getCountTV().setVisibility(GONE);
                }
                // Stops after the first item when collapsed.
                break;
            }
        }
        MyLog.i("RoomAdView", "getChildCount：" + contenLL.getChildCount());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the 20-second refresh cycle once the view leaves its window.
        loadHander.removeMessages(UPDATE_AD_MESSAGE);
        MyLog.i("RoomAdView", "onDetachedFromWindow:" + "RoomAdView");
    }

    protected void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_room_ad, this);
        contenLL = (LinearLayout) findViewById(R.id.content_ll);
        closeIV = (QFImageView) findViewById(R.id.close_iv);
        closeIV.setVisibility(GONE);
        // Collapses the row at once, without waiting for the 8-second message.
        closeIV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isOpen = false;
                showAd();
            }
        });
    }

    /**
     * One ad thumbnail with a countdown text that MyHandler refreshes once a second through
     * message 101, from construction until the item is detached.
     */
    private static class RoomAdItem extends LinearLayout implements MyHandler.MyHandlerCallback {

        protected Context context;

        private QFImageView imageView;
        private TextView stateTV, countTV;
        private Handler handler;
        public Advertisement advertisement;
        public Date endDate;

        public void showData(Advertisement advertisement) {
            this.advertisement = advertisement;
            // Update_time takes precedence over Enddate as the countdown target; both are parsed
            // as "yyyy-MM-dd HH:mm:ss".
            if (!StringUtil.checkNull(advertisement.getUpdate_time())) {
                endDate = TimeUtil.stringDate2Date(advertisement.getUpdate_time(), "yyyy-MM-dd HH:mm:ss");
            } else {
                endDate = TimeUtil.stringDate2Date(advertisement.getEnddate(), "yyyy-MM-dd HH:mm:ss");
            }
            imageView.imageSize(1000, 1000, 1000).placeholderResId(R.drawable.defaule_3).setImageUrl(MCBaseAPI.IMG_URL + advertisement.getSmallImg());
        }

        @Override
        public void onHandlerMessage(int i, Message message) {
            // Example: 3725000 ms left gives 1 hour, 62 % 60 = 2 minutes and 3725 % 60 = 5
            // seconds, shown as "1:02:05"; hours are not padded or capped at 24. After the end the
            // ended text is shown, and the tick keeps rescheduling either way.
            if (i == 101) {
                Date date = new Date(System.currentTimeMillis());
                long diff = endDate.getTime() - date.getTime();//这样得到的差值是毫秒级别
                if (diff <= 0) {
                    stateTV.setText("已结束");
                } else {
                    long hours = (diff / (1000 * 60 * 60));
                    long minutes = (diff / (1000 * 60)) % 60;
                    long second = diff / 1000 % 60;
                    String minutesStr = minutes < 10 ? "0" + minutes : minutes + "";
                    String secondStr = second < 10 ? "0" + second : second + "";
                    stateTV.setText(hours + ":" + minutesStr + ":" + secondStr);
                }
                handler.sendEmptyMessageDelayed(101, 1000);
            }
        }

        protected void initView(Context context) {
            this.context = context;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.item_room_ad, this);
            imageView = (QFImageView) findViewById(R.id.image_view);
            stateTV = (TextView) findViewById(R.id.state_tv);
            countTV = (TextView) findViewById(R.id.count_tv);
            // The context is cast to Activity, so items must be built with an activity context;
            // RoomAdView passes its own context.
            handler = new MyHandler((Activity) context, this);
            handler.sendEmptyMessage(101);
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // Stops the one-second tick once the item leaves the window.
            handler.removeMessages(101);
        }

        public RoomAdItem(Context context) {
            super(context);
            initView(context);
        }

        public RoomAdItem(Context context, AttributeSet attrs,
                         int defStyle) {
            super(context, attrs, defStyle);
            initView(context);
        }

        public RoomAdItem(Context context, AttributeSet attrs) {
            super(context, attrs);
            initView(context);
        }

        public QFImageView getImageView() {
            return imageView;
        }

        public TextView getCountTV() {
            return countTV;
        }
    }

    public void setRoomAdViewListener(RoomAdViewListener roomAdViewListener) {
        this.roomAdViewListener = roomAdViewListener;
    }

    public interface RoomAdViewListener {
        void selectedItem(Advertisement advertisement);
    }
}
