/*
 * Renders one course or video row in a training list, showing a title, an access or price badge,
 * the duration and watch progress, and, when expanded, a list of child node rows plus an optional
 * exercise row. One of showIsvpsData, showData or showVData fills the row from a fastjson record.
 * The expanding variants build NodeView children in itemLL and register a broadcast receiver that
 * highlights the node whose time range contains the broadcast playback progress. Taps on the
 * title, the duration area, the nodes and the expand button go to a SeriesOnClickListener set by
 * the host, which owns the open state and binds the row again. Receiver registration is tracked in
 * mReceiverTag and suspended across window detach and reattach through mReattach.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The class is its own click listener for the title, the duration area and the expand button wired
 * in initView; node rows get their own anonymous listeners instead.
 */
public class VideoItemView7 extends LinearLayout implements View.OnClickListener {
    /**
     * This Context is used for inflating, creating NodeView children, starting WebViewA, and both
     * registering and unregistering mReceiver, so registration and unregistration always go
     * through the same Context.
     */
    private final Context context;
    private TextView titleTV;
    private TextView purviewIV;
    private QFImageView aiCourseIV;
    private TextView isCompulsoryTV;
    private TextView videoLenghtTV;
    private TextView separateTV;
    private TextView lookProgressTV;
    private QFImageView openCourseIV;
    private QFImageView playingIV;
    private LinearLayout itemLL;
    /**
     * Holds the node records from the last showData or showVData call; the receiver recolors
     * children only when this list is non-empty.
     */
    private JSONArray nodeList;
    /**
     * Holds the last bound record; onClick passes it to the listener, and the receiver matches
     * broadcast numbers against its videoNo or courseNo.
     */
    private JSONObject videoInfo;
    private AnimationDrawable playing;
    private SeriesOnClickListener seriesOnClickListener;
    /**
     * The expanded state exactly as the caller gave it; the row never flips it itself and only
     * reports !isOpen through openCourse.
     */
    private boolean isOpen = false;
    /**
     * True while mReceiver is registered, so that repeated register or unregister calls each take
     * effect at most once in a row.
     */
    private boolean mReceiverTag = false;
    /**
     * Set when a window detach removed a live registration, so that onAttachedToWindow can restore
     * it.
     */
    private boolean mReattach = false;

    /**
     * All three constructors store the context before calling initView, which needs it to get the
     * inflater.
     */
    public VideoItemView7(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public VideoItemView7(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public VideoItemView7(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Binds a flat record keyed in snake_case (title, up_time, look_duration, video_length,
     * end_count). Badges, the expand button and the node area are hidden, so a row bound this way
     * shows no children.
     */
    public void showIsvpsData(JSONObject map, int typeInt) {
        videoInfo = map;
        purviewIV.setVisibility(GONE);
        isCompulsoryTV.setVisibility(GONE);
        aiCourseIV.setVisibility(GONE);
        openCourseIV.setVisibility(GONE);
        itemLL.setVisibility(GONE);

        titleTV.setTextSize(13);
        videoLenghtTV.setTextSize(11);
        separateTV.setTextSize(11);
        lookProgressTV.setTextSize(11);
        titleTV.setText(map.getString("title"));
        titleTV.setTextSize(13);

        // up_time is parsed by TimeUtil and compared with System.currentTimeMillis(); a past time
        // colors the title text7, and any other time colors it text1.
        long upTime = TimeUtil.stringDate2Sec(String.valueOf(map.get("up_time")), null);
        long currentTime = System.currentTimeMillis();
        if (upTime < currentTime) {
            titleTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text7, null));
        } else {
            titleTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text1, null));
        }

        int lookTimeLenght = map.getIntValue("look_duration");
        int videoLength = map.getIntValue("video_length");
        int endCount = map.getIntValue("end_count");
        //去除拖拽数据
        lookTimeLenght = lookTimeLenght > videoLength || (lookTimeLenght > videoLength / 2 && endCount > 0) ? videoLength : lookTimeLenght;
        // Worked example: look 400, length 600 and endCount 1 gives 400 > 300 with a finished
        // count, so look becomes 600 and the schedule is 100. Look 200 with endCount 0 gives 200 *
        // 100 / 600 = 33. A zero length yields 0 instead of dividing.
        int schedule = videoLength == 0 ? 0 : lookTimeLenght * 100 / videoLength;

        // Integer division drops the remainder, so a length of 150 shows 2分钟 and anything under 60
        // shows 0.
        videoLenghtTV.setText(videoLength / 60 + "分钟");
        separateTV.setText("   |   ");
        // There are three states: 0 invites watching, exactly 100 shows completed in green, and
        // anything in between shows the percentage.
        if (schedule == 0) {
            lookProgressTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text2, null));
            lookProgressTV.setText("立即看课");
        } else if (schedule == 100) {
            lookProgressTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_green, null));
            lookProgressTV.setText("已完成");
        } else {
            lookProgressTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text1, null));
            lookProgressTV.setText("已观看" + schedule + "%");
        }

        // A future up_time overrides the duration and progress just set: both are blanked, and the
        // line shows the release date. A record without liveId gets the date-only form; otherwise
        // hour and minute are added. An up_time exactly equal to the current time takes neither
        // branch.
        if (upTime > currentTime) {
            videoLenghtTV.setText("");
            separateTV.setText("");
            lookProgressTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text1, null));
            lookProgressTV.setText(TimeUtil.getTimeString(map.getString("up_time"), "MM月dd日") + "上线");

            if (StringUtil.checkNull(map.get("liveId"))) {
                //点播
                lookProgressTV.setText("上线时间：" + TimeUtil.getTimeString(map.getString("up_time"), "MM月dd日"));

            } else {
                //直播
                lookProgressTV.setText("直播时间：" + TimeUtil.getTimeString(map.getString("up_time"), "MM月dd日HH:mm"));
            }
        }
    }

    /**
     * Binds a full course record keyed in camelCase plus up_time, with an access badge, a
     * compulsory marker, an AI icon and progress. When isOpen is true, it adds one NodeView per
     * nodeList entry, followed by an optional exercise row. index is zero-based and shown
     * one-based in the title.
     */
    public void showData(JSONObject map, boolean isOpen, JSONArray nodeList, int index) {
        videoInfo = map;
        this.isOpen = isOpen;
        this.nodeList = nodeList;

        titleTV.setText((index + 1) + "、" + map.get("videoName"));

        purviewIV.setVisibility(VISIBLE);
        purviewIV.setText("");
        // An up_time equal to the current time takes the else branch below and gets the preview
        // badge, yet the later release-date override does not run for it.
        long upTime = TimeUtil.stringDate2Sec(String.valueOf(map.get("up_time")), null);
        long currentTime = System.currentTimeMillis();
        if (upTime < currentTime) {
            titleTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text7, null));
            // Badge choice: all four prices and points at zero (floats below 0.001 count as zero)
            // shows the free badge. Only the VIP price and VIP points at zero shows the VIP badge.
            // Otherwise the sale price is printed on an outlined background sized to its text.
            if (StringUtil.toFloat(map.get("salePrice")) < 0.001 && StringUtil.toFloat(map.get("saleVipPrice")) < 0.001 && StringUtil.toInt(map.get("saleIntegral")) == 0 && StringUtil.toInt(map.get("saleVipIntegral")) == 0) {
                //免费观看
                purviewIV.getLayoutParams().width = Config.dp(34);
                purviewIV.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.video_free, null));
            } else if (StringUtil.toFloat(map.get("saleVipPrice")) < 0.001 && StringUtil.toInt(map.get("saleVipIntegral")) == 0) {
                //vip
                purviewIV.getLayoutParams().width = Config.dp(34);
                purviewIV.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.video_vip, null));
            } else {
                purviewIV.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
                purviewIV.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.r_5_orange_side_white_bg, null));
                purviewIV.setText("￥" + StringUtil.toFloat(map.get("salePrice")));
            }
        } else {
            titleTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text1, null));
            // For a row not yet released, the preview icon gets a wider fixed width and no price
            // text, since the text was already cleared above.
            purviewIV.getLayoutParams().width = Config.dp(43);
            purviewIV.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.video_preview_icon, null));
        }
        // isAiCourse 1 shows the icon; any other value, or a missing key (getIntValue gives 0),
        // hides it.
        aiCourseIV.setVisibility(map.getIntValue("isAiCourse") == 1 ? VISIBLE : GONE);
        if (StringUtil.toInt(map.get("isCompulsory")) == 1) {
            //选修课
            isCompulsoryTV.setVisibility(GONE);
        } else if (StringUtil.toInt(map.get("isCompulsory")) == 2) {
            //必修课
            isCompulsoryTV.setVisibility(VISIBLE);
        } else {
            isCompulsoryTV.setVisibility(GONE);
        }
        // This uses the same clamp and percentage as showIsvpsData, read here from the camelCase
        // keys.
        int lookTimeLenght = map.getIntValue("lookTimeLenght");
        int videoLength = map.getIntValue("videoLength");
        int endCount = map.getIntValue("endCount");
        //去除拖拽数据
        lookTimeLenght = lookTimeLenght > videoLength || (lookTimeLenght > videoLength / 2 && endCount > 0) ? videoLength : lookTimeLenght;
        int schedule = videoLength == 0 ? 0 : lookTimeLenght * 100 / videoLength;

        videoLenghtTV.setText(videoLength / 60 + "分钟");
        separateTV.setText("   |   ");
        if (schedule == 0) {
            lookProgressTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text2, null));
            lookProgressTV.setText("立即看课");
        } else if (schedule == 100) {
            lookProgressTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_green, null));
            lookProgressTV.setText("已完成");
        } else {
            lookProgressTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text1, null));
            lookProgressTV.setText("已观看" + schedule + "%");
        }

        if (upTime > currentTime) {
            videoLenghtTV.setText("");
            separateTV.setText("");
            lookProgressTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text1, null));
            lookProgressTV.setText(TimeUtil.getTimeString(map.getString("up_time"), "MM月dd日") + "上线");

            if (StringUtil.checkNull(map.get("liveId"))) {
                //点播
                lookProgressTV.setText("上线时间：" + TimeUtil.getTimeString(map.getString("up_time"), "MM月dd日"));

            } else {
                //直播
                lookProgressTV.setText("直播时间：" + TimeUtil.getTimeString(map.getString("up_time"), "MM月dd日HH:mm"));
            }
        }
        // INVISIBLE rather than GONE keeps the button's space, so rows with and without children
        // stay aligned. The button appears when the record has any nodes or tests.
        openCourseIV.setVisibility(map.getIntValue("nodeCount") + map.getIntValue("testCount") > 0 ? View.VISIBLE : View.INVISIBLE);

        // Children are rebuilt on every bind, so a reused row can switch between records and open
        // states without keeping stale node views.
        itemLL.removeAllViews();
        if (this.isOpen && nodeList != null && nodeList.size() > 0) {
            for (int i = 0; i < nodeList.size(); i++) {
                JSONObject obj = nodeList.getJSONObject(i);
                // Each node ends where the next one starts, and the last ends at the video length.
                // For nodePosition values 0, 120 and 300 in a video of length 600, the end values
                // passed are 120, 300 and 600.
                int nextPosition = i < nodeList.size() - 1 ? nodeList.getJSONObject(i + 1).getIntValue("nodePosition") : videoInfo.getIntValue("videoLength");
                NodeView node = new NodeView(context);
                node.showData(obj, nextPosition);
                // The listener captures this call's map and obj, and a later bind removes these
                // views together with their listeners.
                node.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (seriesOnClickListener != null) {
                            seriesOnClickListener.selectNode(map, obj);
                        }
                    }
                });
                itemLL.addView(node);
            }
            //录播课有阶段节点
            registerReceiver();
        } else {
            // A closed row, or one without nodes, has nothing to highlight, so the receiver is
            // dropped.
            unregisterReceiver();
        }
        // getInteger is checked for null before reading the count; the exercise row is appended
        // after all node rows, and only while the row is open.
        if (this.isOpen && map.getInteger("testCount") != null && map.getIntValue("testCount") > 0) {
            NodeView node = new NodeView(context);
            // A NodeView is reused here with only its icon and title replaced; no node data is
            // bound to it through showData.
            node.getIconIV().setImageResource(R.drawable.series_exercises_icon);
            node.getTitleTV().setText("课后练习");
            node.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //练习列表
                    Map<String, Object> param = new HashMap<>();
                    // userNo and shareUserNo both carry the logged-in user's number, and dataType
                    // is fixed to "91".
                    param.put("userNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                    param.put("dataNo", map.getString("videoNo"));
                    param.put("dataType", "91");
                    param.put("shareUserNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                    MyLog.i("mapold", "mapold" + param);

                    // The map is serialized to JSON and encrypted with AESUtil, and the result
                    // becomes the text query parameter of the exercise list page.
                    JSONObject object = new JSONObject(param);
                    String encryptedParams = "";
                    // If encryption throws, encryptedParams stays empty and the page still opens
                    // with an empty text parameter.
                    try {
                        encryptedParams = AESUtil.encryptAES(object.toJSONString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only the title and url carry content; the other WebConfigure fields are set
                    // to empty strings.
                    WebConfigure webConfigure = new WebConfigure();
                    webConfigure.setType("");
                    webConfigure.setNo("");
                    webConfigure.setTitle("课后练习");
                    webConfigure.setDescribe("");
                    webConfigure.setImageUrl("");
                    webConfigure.setUrl(MCBaseAPI.ROOT_URL + "/appPage/exercise/list.html?text=" + encryptedParams);
                    Intent intent = new Intent();
                    intent.setClass(context, WebViewA.class);
                    intent.putExtra("webConfigure", webConfigure);
                    context.startActivity(intent);
                }
            });
            itemLL.addView(node);
        }
        if (this.isOpen) {
            // Rotating the arrow 180 degrees marks the row as expanded; 0 marks it collapsed.
            openCourseIV.setRotation(180);
        } else {
            openCourseIV.setRotation(0);
        }
    }

    /**
     * Binds a course record titled by courseName, using the same progress clamp but no badges, no
     * release-date handling and no exercise row; node rows use NodeView.showVetData. The expand
     * button depends on nodeCount alone, and separateTV keeps whatever text it already had.
     */
    public void showVData(JSONObject map, boolean isOpen, JSONArray nodeList, int index) {
        videoInfo = map;
        this.isOpen = isOpen;
        this.nodeList = nodeList;

        titleTV.setText((index + 1) + "、" + map.get("courseName"));

        int lookTimeLenght = map.getIntValue("lookTimeLenght");
        int videoLength = map.getIntValue("videoLength");
        int endCount = map.getIntValue("endCount");
        //去除拖拽数据
        lookTimeLenght = lookTimeLenght > videoLength || (lookTimeLenght > videoLength / 2 && endCount > 0) ? videoLength : lookTimeLenght;
        int schedule = videoLength == 0 ? 0 : lookTimeLenght * 100 / videoLength;

        videoLenghtTV.setText(videoLength / 60 + "分钟");

        if (schedule == 0) {
            lookProgressTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text2, null));
            // This variant labels zero progress 未开始 rather than 立即看课.
            lookProgressTV.setText("未开始");
        } else if (schedule == 100) {
            lookProgressTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_green, null));
            lookProgressTV.setText("已完成");
        } else {
            lookProgressTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text1, null));
            lookProgressTV.setText("已观看" + schedule + "%");
        }

        openCourseIV.setVisibility(map.getIntValue("nodeCount") > 0 ? View.VISIBLE : View.INVISIBLE);

        itemLL.removeAllViews();
        if (this.isOpen && nodeList != null && nodeList.size() > 0) {
            for (int i = 0; i < nodeList.size(); i++) {
                JSONObject obj = nodeList.getJSONObject(i);
                int nextPosition = i < nodeList.size() - 1 ? nodeList.getJSONObject(i + 1).getIntValue("nodePosition") : videoInfo.getIntValue("videoLength");
                NodeView node = new NodeView(context);
                node.showVetData(obj, nextPosition);
                node.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (seriesOnClickListener != null) {
                            seriesOnClickListener.selectNode(map, obj);
                        }
                    }
                });
                itemLL.addView(node);
            }
            //录播课有阶段节点
            registerReceiver();

        } else {
            unregisterReceiver();
        }
        if (this.isOpen) {
            openCourseIV.setRotation(180);
        } else {
            openCourseIV.setRotation(0);
        }
    }

    @Override
    public void onClick(View v) {
        // The title and the duration area both select the bound record; the expand button asks the
        // host to toggle and adjusts the receiver right away.
        switch (v.getId()) {
            case R.id.title_tv:
            case R.id.video_lenght_ll:
                if (seriesOnClickListener != null) {
                    seriesOnClickListener.selectCourse(videoInfo);
                }
                break;
            case R.id.open_node_btn:
                if (seriesOnClickListener != null) {
                    seriesOnClickListener.openCourse(!isOpen, videoInfo);
                }
                // isOpen still holds the state from before the toggle here, so closing unregisters
                // and opening registers. The next showData or showVData call sets the receiver
                // again, and the guard in registerReceiver prevents a second registration.
                if (isOpen) {
                    unregisterReceiver();
                } else {
                    registerReceiver();
                }
                break;
            default:
                break;
        }
    }

    /**
     * mReceiverTag is set before registering and makes repeated calls have no further effect; the
     * filter listens for a single action string.
     */
    private void registerReceiver() {
        if (!mReceiverTag) {
            IntentFilter filter = new IntentFilter();
            mReceiverTag = true;
            filter.addAction("com.huyi.cyk.video.playing.chang");
            context.registerReceiver(mReceiver, filter);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The receiver is registered again only if onDetachedFromWindow removed an active
        // registration.
        if (mReattach) {
            mReattach = false;
            registerReceiver();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The registered state is captured before unregisterReceiver, which clears mReattach, and
        // is written back afterwards; reversing these steps would lose the flag.
        boolean wasRegistered = mReceiverTag;
        unregisterReceiver();
        mReattach = wasRegistered;
        super.onDetachedFromWindow();
    }

    private void unregisterReceiver() {
        // mReattach is cleared first, so an explicit close or a rebind while detached stops the
        // receiver from being registered again on the next attach.
        mReattach = false;
        if (mReceiverTag) {
            mReceiverTag = false;
            context.unregisterReceiver(mReceiver);
        }
    }

    /**
     * Registered without a handler, this receiver runs on the main thread, which lets it change
     * the node views' text colors directly.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals("com.huyi.cyk.video.playing.chang")) {
                final String dataType = intent.getStringExtra("dataType");
                final String dataNo = intent.getStringExtra("dataNo");

                // dataNo is compared against videoInfo.getString("videoNo"), so a bound record
                // without videoNo simply does not match.
                if ("15".equals(dataType) && videoInfo != null && !StringUtil.checkNull(dataNo) && dataNo.equals(videoInfo.getString("videoNo"))) {
                    // Children are recolored only when node data was bound. The progress extra is
                    // divided by 1000 with integer division; each NodeView whose start is at or
                    // below that value and whose end is above it is highlighted, and every other
                    // NodeView is reset. Progress 130500 gives 130, which highlights a node
                    // spanning 120 to 300.
                    if (nodeList != null && nodeList.size() > 0) {
                        long position = intent.getLongExtra("progress", 0) / 1000;
                        MyLog.i("showData", "p3: " + position);
                        for (int i = 0; i < itemLL.getChildCount(); i++) {
                            View view = itemLL.getChildAt(i);
                            if (view instanceof NodeView){
                                NodeView node = (NodeView) view;
                                MyLog.i("showData", "p1: " + node.getStartPosition());
                                MyLog.i("showData", "p2: " + node.getEndPosition());
                                if (position >= node.getStartPosition() && position < node.getEndPosition()) {
                                    //正在学习当前节点
                                    node.getTitleTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
                                } else {
                                    node.getTitleTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text3, null));
                                }
                            }
                        }
                    }
                } else if ("9".equals(dataType) && !StringUtil.checkNull(dataNo) && videoInfo != null && dataNo.equalsIgnoreCase(videoInfo.getString("courseNo"))) {
                    if (nodeList != null && nodeList.size() > 0) {
                        long position = intent.getLongExtra("progress", 0) / 1000;
                        MyLog.i("showData", "p3: " + position);
                        for (int i = 0; i < itemLL.getChildCount(); i++) {
                            View view = itemLL.getChildAt(i);
                            if (view instanceof NodeView){
                                NodeView node = (NodeView) view;
                                MyLog.i("showData", "p1: " + node.getStartPosition());
                                MyLog.i("showData", "p2: " + node.getEndPosition());
                                if (position >= node.getStartPosition() && position < node.getEndPosition()) {
                                    //正在学习当前节点
                                    node.getTitleTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
                                } else {
                                    node.getTitleTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text3, null));
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * The listener may be null; every call site in this class checks for null before forwarding.
     */
    public void setSeriesOnClickListener(SeriesOnClickListener seriesOnClickListener) {
        this.seriesOnClickListener = seriesOnClickListener;
    }

    /**
     * Callbacks for the host: selectCourse on a title or duration tap, selectNode with the parent
     * record and the tapped node, and openCourse with the requested new expanded state.
     */
    public interface SeriesOnClickListener {
        void selectCourse(JSONObject course);

        void selectNode(JSONObject course, JSONObject node);

        void openCourse(boolean flag, JSONObject course);
    }

    public TextView getTitleTV() {
        return titleTV;
    }

    public QFImageView getPlayingIV() {
        return playingIV;
    }

    public QFImageView getOpenCourseIV() {
        return openCourseIV;
    }

    /**
     * Returns the same AnimationDrawable set on playingIV in initView; this class never starts or
     * stops it.
     */
    public AnimationDrawable getPlaying() {
        return playing;
    }

    private void initView() {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout's views directly to this
        // LinearLayout.
        View view = inflater.inflate(R.layout.item_video7, this);

        titleTV = view.findViewById(R.id.title_tv);
        titleTV.setOnClickListener(this);
        purviewIV = view.findViewById(R.id.purview_tv);
        // The badges start hidden, and each show method decides their visibility.
        purviewIV.setVisibility(GONE);
        aiCourseIV = view.findViewById(R.id.ai_course_icon);
        aiCourseIV.setVisibility(GONE);
        isCompulsoryTV = view.findViewById(R.id.is_compulsory_tv);
        isCompulsoryTV.setVisibility(GONE);
        findViewById(R.id.video_lenght_ll).setOnClickListener(this);
        videoLenghtTV = findViewById(R.id.video_lenght_tv);
        lookProgressTV = findViewById(R.id.look_state_tv);
        separateTV = findViewById(R.id.separate_tv);
        playingIV = view.findViewById(R.id.playing_icon);
        openCourseIV = view.findViewById(R.id.open_node_btn);
        openCourseIV.setOnClickListener(this);
        itemLL = view.findViewById(R.id.item_layout);

        // The cast requires video_playing to be an animation-list drawable.
        playing = (AnimationDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.video_playing, null);
        playingIV.setImageDrawable(playing);
    }

}
