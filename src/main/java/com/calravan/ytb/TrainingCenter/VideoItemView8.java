/*
 * Renders one lesson row of a video series: title with index, a price, VIP, free or preview badge,
 * the watch-progress text, and, when expanded, one row per chapter node plus an optional
 * after-class exercise entry. showData must run first, because the network helpers read the video
 * number from videoInfo, which it stores. While the row is expanded and has nodes, a broadcast
 * receiver recolors the node whose time range holds the current playback position. Registration is
 * tracked by mReceiverTag and follows showData and attach/detach. Clicks reach the host through
 * SeriesOnClickListener, and share/download clicks through setFuctionBtnOnClickListener.
 */
package com.calravan.ytb.TrainingCenter;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFBtn;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.db.MyDBHelperV2;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace3;
import com.calravan.ytb.net.api.InterFace4;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The view inflates its layout into itself, so the row's children are found on this view, and it
 * acts as the click listener for title, duration area, expand arrow, knowledge and collection
 * buttons.
 */
public class VideoItemView8 extends LinearLayout implements View.OnClickListener {
    private final Context context;
    private JSONObject videoInfo;
    private JSONArray nodeList;
    private AnimationDrawable playing;
    /**
     * isOpen mirrors the expanded flag last given to showData, mReceiverTag is true exactly while
     * mReceiver is registered, and isAddKnowledge holds the last known knowledge-base state used
     * to choose add or remove.
     */
    private boolean isOpen = false, mReceiverTag = false, isAddKnowledge = false;
    /**
     * shareBtn and downloadBtn get their listener from the host, while knowledgeBtn and
     * collectionBtn are handled here in onClick.
     */
    private QFBtn shareBtn, downloadBtn, collectionBtn, knowledgeBtn;
    private SeriesOnClickListener seriesOnClickListener;
    private LinearLayout itemLL, fuctionBtnLL;
    private QFImageView openCourseIV, playingIV,aiCourseIV;
    private TextView purviewIV, titleTV, videoLenghtTV, lookProgressTV, separateTV, isCompulsoryTV;
    /**
     * Passed unchanged to the knowledge-base add request, so setListType and setListId should be
     * called before the user taps the knowledge button.
     */
    private String listType, listId;

    @Override
    public void onClick(View view) {
        // Title and duration area both select the lesson, the arrow asks the host to toggle
        // expansion, and the two action buttons call the server directly; every other id is
        // ignored.
        switch (view.getId()) {
            case R.id.title_tv:
            case R.id.video_lenght_ll:
                if (seriesOnClickListener != null) {
                    seriesOnClickListener.selectCourse(videoInfo);
                }
                break;
            case R.id.open_node_btn:
                if (seriesOnClickListener != null) {
                    // Passes the inverted state; the host is expected to call showData again with
                    // the new flag, since this view does not change isOpen itself.
                    seriesOnClickListener.openCourse(!isOpen, videoInfo);
                }
                break;
            case R.id.knowledge_btn:
                addKnowledge();
                break;
            case R.id.collection_btn:
                uploadCollection();
                break;
        }
    }

    public VideoItemView8(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public VideoItemView8(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public VideoItemView8(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Rebinds every visible part from the lesson map, so it can be reused for recycled rows; index
     * is zero-based and nodeList holds chapter nodes sorted by nodePosition, which the
     * end-position logic below relies on.
     */
    public void showData(final JSONObject map, boolean isOpen, JSONArray nodeList, int index) {
        videoInfo = map;
        this.isOpen = isOpen;
        this.nodeList = nodeList;
        // Index 0 shows as "1、" followed by the video name.
        titleTV.setText((index + 1) + "、" + map.get("videoName"));
        // The text is cleared first because only the paid branch writes a price; otherwise a
        // reused row would keep an old price.
        purviewIV.setVisibility(VISIBLE);
        purviewIV.setText("");
        // The parsed up_time is compared with System.currentTimeMillis() to decide whether the
        // lesson is already released or still upcoming.
        long upDateTime = TimeUtil.stringDate2Sec(String.valueOf(map.get("up_time")), null);
        long currentTime = System.currentTimeMillis();
        if (upDateTime < currentTime) {
            titleTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text7, null));
            // Free only when both cash prices are under 0.001 and both integral prices are zero;
            // the small threshold absorbs float rounding of prices such as 0.0.
            if (StringUtil.toFloat(map.get("salePrice")) < 0.001 && StringUtil.toFloat(map.get("saleVipPrice")) < 0.001 && StringUtil.toInt(map.get("saleIntegral")) == 0
                    && StringUtil.toInt(map.get("saleVipIntegral")) == 0) {
                purviewIV.getLayoutParams().width = Config.dp(34);
                purviewIV.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.video_free, null));
            } else if (StringUtil.toFloat(map.get("saleVipPrice")) < 0.001 && StringUtil.toInt(map.get("saleVipIntegral")) == 0) {
                purviewIV.getLayoutParams().width = Config.dp(34);
                purviewIV.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.video_vip, null));
            } else {
                purviewIV.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                purviewIV.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.r_5_orange_side_white_bg, null));
                purviewIV.setText("￥" + StringUtil.toFloat(map.get("salePrice")));
            }
        } else {
            // Upcoming lessons get a fixed-width preview badge and a different title color; the
            // progress text is replaced further down.
            titleTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text1, null));
            purviewIV.getLayoutParams().width = Config.dp(43);
            purviewIV.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.video_preview_icon, null));
        }
        aiCourseIV.setVisibility(map.getIntValue("isAiCourse") == 1 ? VISIBLE : GONE);
        // The compulsory tag shows only for value 2; missing or other values hide it.
        isCompulsoryTV.setVisibility(StringUtil.toInt(map.get("isCompulsory")) == 2 ? VISIBLE : GONE);
        int playTime = map.getIntValue("lookTimeLenght");
        int videoLenght = map.getIntValue("videoLength");
        int endCount = map.getIntValue("endCount");
        // Watched time is capped at the full length, and counts as complete once more than half
        // was watched and endCount is positive; for example 400 of 600 seconds with endCount 1
        // becomes 600, so progress is 100.
        if (playTime > videoLenght || playTime > videoLenght / 2 && endCount > 0) {
            playTime = videoLenght;
        }
        int progress;
        // A zero length would divide by zero, so such lessons show as not started.
        if (videoLenght == 0) {
            progress = 0;
        } else {
            // Integer arithmetic truncates, so 400 of 600 seconds gives 66, not 67.
            progress = playTime * 100 / videoLenght;
        }
        // Length is in seconds and truncated to whole minutes, so 600 gives "10分钟" and 59 gives
        // "0分钟".
        videoLenghtTV.setText(videoLenght / 60 + "分钟");
        separateTV.setText("   |   ");
        // 0 shows the start-watching prompt, 100 the finished label, and anything between the
        // percentage.
        if (progress == 0) {
            lookProgressTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text2, null));
            lookProgressTV.setText("立即看课");
        } else if (progress == 100) {
            lookProgressTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_green, null));
            lookProgressTV.setText("已完成");
        } else {
            lookProgressTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text1, null));
            lookProgressTV.setText("已观看" + progress + "%");
        }
        // Upcoming lessons override the duration, separator and progress set above with a release
        // time; a lesson with a liveId shows the live start time with hours and minutes.
        if (upDateTime > currentTime) {
            videoLenghtTV.setText("");
            separateTV.setText("");
            lookProgressTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text1, null));
            lookProgressTV.setText(TimeUtil.getTimeString(map.getString("up_time"), "MM月dd日") + "上线");
            if (!StringUtil.checkNull(map.get("liveId"))) {
                lookProgressTV.setText("直播时间：" + TimeUtil.getTimeString(map.getString("up_time"), "MM月dd日HH:mm"));
            } else {
                lookProgressTV.setText("上线时间：" + TimeUtil.getTimeString(map.getString("up_time"), "MM月dd日"));
            }
        }
        // The expand arrow is kept INVISIBLE rather than GONE, so rows with nothing to expand keep
        // the same layout width.
        if (map.getIntValue("nodeCount") + map.getIntValue("testCount") > 0) {
            openCourseIV.setVisibility(VISIBLE);
        } else {
            openCourseIV.setVisibility(INVISIBLE);
        }
        // Cleared on every bind so collapsing, or rebinding another lesson, drops the previous
        // node rows.
        itemLL.removeAllViews();
        if (isOpen && nodeList != null && nodeList.size() > 0) {
            for (int i = 0, len = nodeList.size(); i < len; i++) {
                JSONObject obj = nodeList.getJSONObject(i);
                int endPosition;
                // Each node ends where the next begins, and the last ends at the video length;
                // positions 0, 120 and 300 in a 600-second video give ranges 0-120, 120-300 and
                // 300-600, which the receiver tests against playback time.
                if (i < len - 1) {
                    JSONObject jsonObject = nodeList.getJSONObject(i + 1);
                    endPosition = jsonObject.getIntValue("nodePosition");
                } else {
                    endPosition = videoInfo.getIntValue("videoLength");
                }
                NodeView nodeView = new NodeView(context);
                nodeView.showData(obj, endPosition);
                // Node clicks report both the lesson map and the node, so the host can start
                // playback at that node.
                nodeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (seriesOnClickListener != null) {
                            seriesOnClickListener.selectNode(map, obj);
                        }
                    }
                });
                itemLL.addView(nodeView);
            }
            // Progress highlighting is needed only while node rows exist, so the receiver is
            // registered here and released in the else branch when collapsed or empty.
            registerReceiver();
        } else {
            unregisterReceiver();
        }
        // The exercise entry is added after the nodes and only when testCount is present and
        // positive; it can appear even when there are no nodes.
        if (isOpen && map.getInteger("testCount") != null && map.getIntValue("testCount") > 0) {
            final NodeView nodeTest = new NodeView(context);
            nodeTest.getIconIV().setImageResource(R.drawable.series_exercises_icon);
            nodeTest.getTitleTV().setText("课后练习");
            nodeTest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both the user number and the sharer number are the logged-in user, and
                    // dataType "91" marks the request as exercises for this video.
                    Map<String, Object> argsParam = new HashMap<>();
                    argsParam.put("userNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                    argsParam.put("dataNo", map.getString("videoNo"));
                    argsParam.put("dataType", "91");
                    argsParam.put("shareUserNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());//分享者用户id
                    MyLog.i("mapold","mapold"+argsParam);
                    JSONObject jsonObject = new JSONObject(argsParam);
                    // If encryption throws, text stays empty and the page still opens, with an
                    // empty text parameter.
                    String text = "";
                    try {
                        text = AESUtil.encryptAES(jsonObject.toJSONString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    WebConfigure webConfigure = new WebConfigure();
                    webConfigure.setType("");
                    webConfigure.setNo("");
                    webConfigure.setTitle("课后练习");
                    webConfigure.setDescribe("");
                    webConfigure.setImageUrl("");
                    // The encrypted JSON is appended to the exercise list page under the API root
                    // and opened in WebViewA through the WebConfigure extra.
                    webConfigure.setUrl(MCBaseAPI.ROOT_URL + "/appPage/exercise/list.html?text=" + text);
                    Intent intent = new Intent();
                    intent.setClass(context, WebViewA.class);
                    intent.putExtra("webConfigure", webConfigure);
                    context.startActivity(intent);
                }
            });
            itemLL.addView(nodeTest);
        }
        if (isOpen) {

            // The arrow is turned 180 degrees while expanded and back to 0 when collapsed.
            openCourseIV.setRotation(180);
        } else {
            openCourseIV.setRotation(0);
        }
    }

    /****** 知识库 **************/
    public void isKnowledge(){
        // Asks the server whether this video is in the user's knowledge base, with type "1", and
        // sets isAddKnowledge and the button look from the returned count; nothing changes on a
        // non-success code or a non-map result.
        InterFace4.isAddKnowledge("1",videoInfo.getString("videoNo"), new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                    if (base.getResult() != null && base.getResult() instanceof Map) {
                        JSONObject jsonObject = (JSONObject) base.getResult();
                        int count = StringUtil.toInt(jsonObject.getString("count"));
                        // Any positive count counts as added, so the next tap on the button takes
                        // the remove path in addKnowledge.
                        isAddKnowledge = count > 0;
                        knowledgeBtn.stopLoading();
                        // Count above zero highlights the button, zero shows it in the normal
                        // state, and a negative count hides the button and its divider.
                        if (count>0) {
                            knowledgeBtn.setVisibility(VISIBLE);
                            findViewById(R.id.knowledge_btn_line).setVisibility(VISIBLE);
                            knowledgeBtn.getImageView().setImageResource(R.drawable.knowledge_highlight);
                            knowledgeBtn.getTextView().setTextColor(ResourcesCompat.getColor(getResources(),R.color.head_back_blue,null));
                        } else if(count==0){
                            knowledgeBtn.setVisibility(VISIBLE);
                            findViewById(R.id.knowledge_btn_line).setVisibility(VISIBLE);
                            knowledgeBtn.getImageView().setImageResource(R.drawable.knowledge_normal);
                            knowledgeBtn.getTextView().setTextColor(ResourcesCompat.getColor(getResources(),R.color.text_gray1,null));
                        } else{
                            knowledgeBtn.setVisibility(GONE);
                            findViewById(R.id.knowledge_btn_line).setVisibility(GONE);
                        }
                    }
                }
            }
        });
    }
    /**
     * Toggles membership: the loading spinner starts at once and each callback stops it, whatever
     * the outcome.
     */
    public void addKnowledge(){
        knowledgeBtn.startLoading();
        // The choice rests on the cached flag from isKnowledge or the previous toggle, not on a
        // fresh server check.
        if (isAddKnowledge){
            InterFace4.removeKnowledge("1",videoInfo.getString("videoNo"), new QFHttpInterface.RequestDataCallBack() {
                @Override
                public void completeback(Base base, Exception e) {
                    if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                        isAddKnowledge = false;
                        knowledgeBtn.getImageView().setImageResource(R.drawable.knowledge_normal);
                        knowledgeBtn.getTextView().setTextColor(ResourcesCompat.getColor(getResources(),R.color.text_gray1,null));
                    }
                    // The server message is shown for success and failure alike, after a success
                    // resets the button to the normal look.
                    YTBApplication.showToast(base.getMessage());
                    knowledgeBtn.stopLoading();
                }
            });
        }else {
            //知识库接口
            InterFace4.addKnowledge("1", videoInfo.getString("videoNo"), listType, listId, new QFHttpInterface.RequestDataCallBack() {
                @Override
                public void completeback(Base base, Exception e) {
                    // Success needs both the success code and a map result carrying quota numbers;
                    // otherwise only the server message is shown and the state stays unchanged.
                    if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof Map) {
                        JSONObject jsonObject = (JSONObject) base.getResult();
                        MyLog.i("addKnowledge","addKnowledge"+jsonObject);
                        // Remaining quota is capacity minus count; a count of 3 and a capacity of
                        // 10 gives "已用3 剩余7".
                        String title = "知识库额度已用" + jsonObject.getIntValue("user_knowledge_count") + " 剩余" + (jsonObject.getIntValue("user_knowledge_capacity") - jsonObject.getIntValue("user_knowledge_count"));
                        // The quota dialog is shown before the button switches to the highlighted
                        // state.
                        showAialog(context,title);
                        isAddKnowledge = true;
                        knowledgeBtn.getImageView().setImageResource(R.drawable.knowledge_highlight);
                        knowledgeBtn.getTextView().setTextColor(ResourcesCompat.getColor(getResources(),R.color.head_back_blue,null));
                    } else {
                        YTBApplication.showToast(base.getMessage());
                    }
                    knowledgeBtn.stopLoading();
                }
            });

        }
    }
    /******* 收藏 ***************/
    public void isCollection(){
        // Reads collection state with type "15"; only a count of exactly "1" highlights the
        // button, and any other value shows it as normal.
        InterFace3.isCollection("15", videoInfo.getString("videoNo"), new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (BaseInterFace.SUCCESS.equals(base.getCode())){
                    if (base.getResult() != null && base.getResult() instanceof Map) {
                        JSONObject jsonObject = (JSONObject) base.getResult();
                        if (jsonObject.getString("count").equals("1")){
                            collectionBtn.getImageView().setImageResource(R.drawable.collection_highlight);
                            collectionBtn.getTextView().setTextColor(ResourcesCompat.getColor(getResources(),R.color.head_back_blue,null));
                        }else {
                            collectionBtn.getImageView().setImageResource(R.drawable.collection_normal);
                            collectionBtn.getTextView().setTextColor(ResourcesCompat.getColor(getResources(),R.color.text_gray1,null));
                        }

                    }
                }
            }
        });
    }
    public void uploadCollection(){
        // The same request toggles the collection on the server, and the reply tells the new
        // state: a null result means it was removed, and anything else means it is now collected.
        InterFace3.collection("15", videoInfo.getString("videoNo"), videoInfo.getString("videoName"), new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (base != null) {
                    // Compared with the literal "success", and a failure code only toasts the
                    // message; a null base does nothing.
                    if (base.getCode().equals("success")) {
                        if (base.getResult()==null){
                            collectionBtn.getImageView().setImageResource(R.drawable.collection_normal);
                            collectionBtn.getTextView().setTextColor(ResourcesCompat.getColor(getResources(),R.color.text_gray1,null));
                        }else {
                            collectionBtn.getImageView().setImageResource(R.drawable.collection_highlight);
                            collectionBtn.getTextView().setTextColor(ResourcesCompat.getColor(getResources(),R.color.head_back_blue,null));
                        }
                    } else {
                        Toast.makeText(context,base.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
    /*******  下载 ***************/
    public void uploadDownState() {
        // Takes the first download record for this user and video ordered by state; both values
        // are quoted with sqlQuote because they are joined into the SQL text.
        Map<String, Object> playingRecordMap = MyDBHelperV2.selectFirst("SELECT * " +
                " FROM a_download_video_record" +
                " WHERE " +
                "   userNo = '" + sqlQuote(LoginUserManage.getUserInfo().getNo()) + "'" +
                "    AND videoNo = '" + sqlQuote(videoInfo.getString("videoNo")) + "'" +
                "  ORDER BY state ");
        // No record means never downloaded, so the button offers to cache.
        if (playingRecordMap == null) {
            downloadBtn.getTextView().setText("缓存");
        } else {
            // isCompleted equal to 1 means fully cached, and any other value means caching is
            // still in progress.
            if (StringUtil.toInt(playingRecordMap.get("isCompleted")) == 1) {
                downloadBtn.getTextView().setText("已缓存");
            } else {
                downloadBtn.getTextView().setText("缓存中");
            }
        }
    }

    // Escapes single quotes so the value stays inside its SQL string literal
    private static String sqlQuote(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Follows playback progress broadcasts and highlights the node row whose range holds the
     * current position, with every other node reset to the normal color.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {     //接收广播，刷新页面
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the playing-change action is handled; other actions and intents without an
            // action are ignored.
            if (intent.getAction() != null && intent.getAction().equals("com.huyi.cyk.video.playing.chang")) {
                //在播放子节点时播放状态显示在节点上
                String dataType = intent.getStringExtra("dataType");
                String dataNo = intent.getStringExtra("dataNo");
                // dataType "15" matches this row by its videoNo, and dataType "9" by its courseNo,
                // ignoring case; both branches then recolor the nodes the same way.
                if ("15".equals(dataType) && videoInfo != null && !StringUtil.checkNull(dataNo) && videoInfo.getString("videoNo").equals(dataNo)) {
                    if (nodeList != null && nodeList.size() > 0) {
                        // Progress arrives in milliseconds and is turned into whole seconds to
                        // match node positions, so 150000 falls in a 120-300 range.
                        long playTime = intent.getLongExtra("progress", 0) / 1000;
                        MyLog.i("showData", "p3: " + playTime);
                        for (int i = 0; i < itemLL.getChildCount(); i++) {
                            View view = itemLL.getChildAt(i);
                            if (view instanceof NodeView) {
                                NodeView nodeView = (NodeView) view;
                                MyLog.i("showData", "p1: " + nodeView.getStartPosition());
                                MyLog.i("showData", "p2: " + nodeView.getEndPosition());
                                // The range is half-open, so a position equal to one node's end
                                // lights only the next node.
                                if (playTime >= nodeView.getStartPosition() && playTime < nodeView.getEndPosition()) {
                                    nodeView.getTitleTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
                                } else {
                                    nodeView.getTitleTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text3, null));
                                }
                            }
                        }
                    }
                } else if ("9".equals(dataType)&& !StringUtil.checkNull(dataNo)&&videoInfo!=null&&dataNo.equalsIgnoreCase(videoInfo.getString("courseNo"))) {
                    if (nodeList != null && nodeList.size() > 0) {
                        long playTime = intent.getLongExtra("progress", 0) / 1000;
                        MyLog.i("showData", "p3: " + playTime);
                        for (int i = 0; i < itemLL.getChildCount(); i++) {
                            View view = itemLL.getChildAt(i);
                            if (view instanceof NodeView) {
                                NodeView nodeView = (NodeView) view;
                                MyLog.i("showData", "p1: " + nodeView.getStartPosition());
                                MyLog.i("showData", "p2: " + nodeView.getEndPosition());
                                if (playTime >= nodeView.getStartPosition() && playTime < nodeView.getEndPosition()) {
                                    nodeView.getTitleTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
                                } else {
                                    nodeView.getTitleTV().setTextColor(ResourcesCompat.getColor(getResources(), R.color.text3, null));
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    private void registerReceiver() {
        // The flag makes repeated registration a no-op, which matters because showData can run
        // many times on the same row.
        if (!mReceiverTag) {    //在注册广播接收器receiver
            IntentFilter filter = new IntentFilter();
            mReceiverTag = true;
            filter.addAction("com.huyi.cyk.video.playing.chang");
            context.registerReceiver(mReceiver, filter);
        }
    }

    /**
     * The flag is checked first because unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    private void unregisterReceiver() {
        if (mReceiverTag) {
            mReceiverTag = false;
            context.unregisterReceiver(mReceiver);   //取消注册
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores highlighting when a bound, expanded row is attached again, using the same
        // condition showData uses.
        if (isOpen && nodeList != null && nodeList.size() > 0) {
            registerReceiver();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases the receiver whenever the row leaves the window, so a detached row does not
        // keep receiving broadcasts.
        unregisterReceiver();
        super.onDetachedFromWindow();
    }

    /**
     * One listener serves both buttons, so the host must tell them apart by view id.
     */
    public void setFuctionBtnOnClickListener(OnClickListener listener) {
        shareBtn.setOnClickListener(listener);
        downloadBtn.setOnClickListener(listener);
    }

    /**
     * Nullable; each callback checks for null before use.
     */
    public void setSeriesOnClickListener(SeriesOnClickListener seriesOnClickListener) {
        this.seriesOnClickListener = seriesOnClickListener;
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

    public AnimationDrawable getPlaying() {
        return playing;
    }

    public LinearLayout getFuctionBtnLL() {
        return fuctionBtnLL;
    }

    /**
     * Called by every constructor, so all view fields are set before showData or any getter can
     * run.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with this view as parent, so its children are attached directly
        // and findViewById on this view reaches them.
        View view = inflater.inflate(R.layout.item_video8, VideoItemView8.this);
        titleTV = view.findViewById(R.id.title_tv);
        titleTV.setOnClickListener(this);
        purviewIV = view.findViewById(R.id.purview_tv);
        // The badge, AI icon and compulsory tag start hidden, and showData decides their
        // visibility.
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
        fuctionBtnLL = view.findViewById(R.id.fuction_btn_ll);
        knowledgeBtn = findViewById(R.id.knowledge_btn);
        knowledgeBtn.setOnClickListener(this);
        collectionBtn = findViewById(R.id.collection_btn);
        collectionBtn.setOnClickListener(this);
        shareBtn = findViewById(R.id.share_btn);
        downloadBtn = findViewById(R.id.download_btn);
        // The playing icon holds the animation drawable, and the host drives it through
        // getPlaying.
        playing = (AnimationDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.video_playing, null);
        playingIV.setImageDrawable(playing);
        // 修改转圈圈进度条大小
        knowledgeBtn.getProgressBar().getLayoutParams().width = 20;
        knowledgeBtn.getProgressBar().getLayoutParams().height = 20;
    }

    /**
     * The host implements this to handle lesson selection, expansion toggling and node selection;
     * the view only forwards clicks.
     */
    public interface SeriesOnClickListener {
        void openCourse(boolean isOpen, JSONObject videoInfo);

        void selectCourse(JSONObject videoInfo);

        void selectNode(JSONObject videoInfo, JSONObject nodeInfo);
    }
    /**
     * Stored and sent later only with the knowledge-base add request.
     */
    public void  setListType(String listType){
        this.listType=listType;
    }
    public void  setListId(String listId){
        this.listId=listId;
    }
    /**
     * Shows the quota message in a full-width dialog; tapping its button area closes the dialog
     * and opens a web page.
     */
    private void showAialog(Context context,String title) {
        final Dialog dialog = new Dialog(context, R.style.dialog03);
        dialog.setContentView(R.layout.add_knowledge_view);
        TextView contentTV = (TextView)dialog.findViewById(R.id.dialog_content);
        // A null or empty title leaves the content text empty.
        if(!StringUtil.checkNull(title)) {
            contentTV.setText(title);
        }else {
            contentTV.setText(null);
        }
        // The dialog is dismissed before the activity starts, so it does not outlive the tap.
        dialog.findViewById(R.id.dialog_btn_ll).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(YTBApplication.getAppContext(), WebViewA.class);
                intent.putExtra("url", "https://app.example/s21");
                // The page starts from the application context, not an activity, so
                // FLAG_ACTIVITY_NEW_TASK is required.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                YTBApplication.getAppContext().startActivity(intent);
            }
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The window width is set to the stored screen width after setContentView, which overrides
        // the width from the dialog style.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = Config.SCREEN_WIDTH; // 宽度
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }
}
