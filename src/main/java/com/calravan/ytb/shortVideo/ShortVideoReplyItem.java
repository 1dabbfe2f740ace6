/*
 * Binds one top-level short-video comment, held as a JSON object, into an inflated row. The row
 * shows the author, time, like count, text, up to four images or an attached card, and a list of
 * second-level replies. The replies live in static per-askId caches on ShortVideoPlayerA: the
 * reply list, a collapsed flag and an all-loaded flag. Because of this, reply state survives when
 * the row is rebound to another comment. showData must run first: it stores askMap, seeds the
 * cache from the comment's classList and renders. getTwoLeveAsk pages more replies over the
 * network and re-renders through showTwoLevelAskData, while clicks route through onClick by view
 * id and a broadcast registered while attached forces a reload for a matching askId.
 */
package com.calravan.ytb.shortVideo;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.InstanceEntity.LookBigImageView;
import com.calravan.ytb.InstanceEntity.PageJumpManagement;
import com.calravan.ytb.QFView.QFBtn;
import com.calravan.ytb.QFView.QFDialogView;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.AdditionalEntity;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFace3;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;
import com.calravan.ytb.view.UserHeadPortraitView;
import com.calravan.ytb.view.reply.ReplyInterface;
import com.calravan.ytb.view.reply.ReplyTwoLeveItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ShortVideoReplyItem extends LinearLayout implements View.OnClickListener {
    /**
     * Broadcast action that mReceiver listens for. The sender puts the comment id in the "askId"
     * extra, and only the row bound to that id reloads its replies.
     */
    public static final String UPDATE_TWO_ASK = "com.huiyi.cyk.activity.short.video.update.two.ask";
    /**
     * 头像
     */
    private UserHeadPortraitView userHeadPortraitView;
    /**
     * 姓名
     */
    private TextView userName;
    /**
     * 评论时间
     */
    private TextView time;
    /**
     * 内容
     */
    private TextView content;

    /**
     * 删除评论
     */
    private TextView delete;
    /**
     * 二级评论
     */
    private LinearLayout twoLeveReplyLL;

    private LinearLayout openCloseLL;
    private TextView moreTV;
    private TextView closeTV;
    /**
     * 更多评论
     */
    private QFImageView moreIV;
    /**
     * 点赞按钮
     */
    private QFBtn fabulousBtn;
    /**
     * Pool of second-level row views that are currently detached from the window. Rows enter it on
     * detach and leave it on attach through the listener set in showTwoLevelAskData, so rebuilding
     * the list can reuse them instead of constructing new ones.
     */
    private final List<View> twoLeveItemViews = new ArrayList<>();
    private final Context context;
    /**
     * The four image cells built in initView, in grid order. showData shows the first N of them
     * for N small images and hides the rest.
     */
    private final ArrayList<QFImageView> imageViews = new ArrayList<>();
    private ReplyInterface.ReplyTwoLeveListener replyTwoLeveListener;
    private ReplyInterface.LookUserInfoListener lookUserInfoListener;
    private ReplyInterface.ReplyInfoListener replyInfoListener;
    private ReplyInterface.FabulousListener fabulousListener;
    private ReplyInterface.LookBigImgListener lookBigImgListener;
    private ReplyInterface.DeleteReplyListener deleteReplyListener;
    /**
     * Type code sent with the like request and checked by the verification gate on more_iv; the
     * value "13" skips the gate. Replies are fetched with the comment's own dataType field
     * instead.
     */
    private String dataType = "81";
    private RelativeLayout replyImageView;
    private LinearLayout additionalMsgLL;
    private QFImageView additionalMsgImageView;
    private TextView additionalMsgTitleTV;
    /**
     * Comment currently bound by showData. Click handlers, the receiver and the like callback all
     * read or update this object, so they act on whichever comment is bound when they run.
     */
    private JSONObject askMap;
    /**
     * Last reply list read from the shared cache for this comment.
     */
    private JSONArray twoAskList;
    protected Dialog dialogVersion;

    /**
     * Both constructors inflate the layout and wire views immediately, so the row can be added
     * before showData. Its click handlers read askMap, so they need showData to have run.
     */
    public ShortVideoReplyItem(Context context) {
        super(context);
        this.context = context;
        initView();
    }


    public ShortVideoReplyItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Renders one comment and resets the reply area. This must be called before any click or
     * fetch, since those read askMap.
     */
    public void showData(JSONObject askMap) {
        this.askMap = askMap;
        MyLog.i("", "askMap:" + askMap);
        String doctorNo = askMap.getString("doctorNo");
        userHeadPortraitView.showData(doctorNo);
        userName.setText(askMap.getString("userName"));
        // A blank askTime shows an empty string instead of being formatted.
        time.setText(!StringUtil.checkNull(askMap.getString("askTime")) ? TimeUtil.getDateStringWithTimeStr(askMap.getString("askTime"), null) : "");
        //点赞
        fabulousBtn.setText(StringUtil.nonEmpty(askMap.getString("fabulous"), "0"));
        // Any isFabulous above zero picks the liked icon; a missing key reads as 0 and shows the
        // unliked one.
        fabulousBtn.setBitmap(BitmapFactory.decodeResource(getResources(), askMap.getIntValue("isFabulous")>0 ? R.drawable.comment_like_selected : R.drawable.comment_like));
        // Delete is offered only on the logged-in user's own comment, compared by user number.
        delete.setVisibility(doctorNo.equals(LoginUserManage.getUserInfo().getNo()) ? View.VISIBLE : View.GONE);
        content.setText(askMap.getString("content").trim());
        JSONObject jsonObject = null;
        // additionalMsg, when present, is Base64 text holding a JSON card. A decoded card replaces
        // the image grid entirely.
        if (!StringUtil.checkNull(askMap.get("additionalMsg"))){
            byte[] s = Base64.decode(String.valueOf(askMap.get("additionalMsg")), Base64.DEFAULT);
            String jsonString = new String(s);
            MyLog.i("ReplyView", "jsonString:" + jsonString);
            jsonObject = JSON.parseObject(jsonString);
        }
        MyLog.i("ReplyView", "jsonObject:" + jsonObject);
        // No card, so the image grid is shown. Small and big URL lists come from "<->"-separated
        // fields and are matched by index, so tapping cell i opens the big-image viewer at
        // position i of the big list.
        if (jsonObject == null){
            additionalMsgLL.setVisibility(GONE);
            replyImageView.setVisibility(VISIBLE);
            ArrayList<String> smallImgUrlList = getUrlArray(askMap.getString("smallImgs"));
            ArrayList<String> bigImgUrlList = getUrlArray(askMap.getString("bigImgs"));
            if (smallImgUrlList.size() > 0) {
                setVisibility(VISIBLE);
                // Only four cells exist, so at most four images show. For example, 3 URLs leave
                // cells 0 to 2 visible and cell 3 GONE, and 6 URLs show only the first four.
                for (int i = 0; i < imageViews.size(); i++) {
                    QFImageView imageView = imageViews.get(i);
                    if (smallImgUrlList.size() > i) {
                        imageView.setVisibility(VISIBLE);
                        imageView.imageSize((int) (200 * Config.DENSITY), (int) (150 * Config.DENSITY))
                                .placeholderResId(R.drawable.defaule_2)
                                .url(smallImgUrlList.get(i));
                        // Copy of the loop index for the click closure, which needs an effectively
                        // final variable.
                        int finalI = i;
                        imageView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LookBigImageView.show(bigImgUrlList, finalI);
                            }
                        });
                    }else {
                        imageView.setVisibility(GONE);
                    }
                }
            }else {
                replyImageView.setVisibility(GONE);
            }
        }else {
            additionalMsgLL.setVisibility(VISIBLE);
            replyImageView.setVisibility(GONE);
            additionalMsgImageView.placeholderResId(R.drawable.defaule_2)
                    .imageSize(200, 200)
                    .url(jsonObject.getString("smallimg"));
            additionalMsgTitleTV.setText(jsonObject.getString("describe"));
            JSONObject finalJsonObject = jsonObject;
            additionalMsgLL.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdditionalEntity additionalEntity = new AdditionalEntity();
                    additionalEntity.setType(finalJsonObject.getString("type"));
                    additionalEntity.setNo(finalJsonObject.getString("no"));
                    additionalEntity.setTitle(finalJsonObject.getString("title"));
                    additionalEntity.setDescribe(finalJsonObject.getString("describe"));
                    additionalEntity.setImageUrl(finalJsonObject.getString("smallimg"));
                    additionalEntity.setUrl(finalJsonObject.getString("url"));
                    additionalEntity.info = (Map) finalJsonObject.get("info");
                    PageJumpManagement.intoDetail(additionalEntity, context);
                }
            });
        }
        // Clears rows from the previously bound comment before deciding what to show for this one.
        twoLeveReplyLL.removeAllViews();
        twoLeveReplyLL.setVisibility(GONE);
        // Seeds the shared cache from the comment's embedded classList only when nothing is cached
        // yet, so pages fetched earlier for this askId survive rebinding.
        JSONArray twoLeveAskList = ShortVideoPlayerA.askTwoLevelSet.getJSONArray(askMap.getString("askId"));
        if (twoLeveAskList==null || twoLeveAskList.size() == 0) {
            ShortVideoPlayerA.askTwoLevelSet.put(askMap.getString("askId"), askMap.getJSONArray("classList"));
        }
        showTwoLevelAskData();
    }


    /**
     * 获取二级回复页数加载
     */
    public void getTwoLeveAsk() {
        // Loads the next batch of replies, 10 at a time. With at least 10 cached, the cached count
        // is sent as the paging argument, so 23 cached sends 23. With fewer, the cache is dropped
        // and loading restarts at 0, so the seed list is replaced rather than appended to.
        final String askId = askMap.getString("askId");
        JSONArray twoLeveAskList = ShortVideoPlayerA.askTwoLevelSet.getJSONArray(askId);
        int pageNo = 0;
        if (twoLeveAskList != null && twoLeveAskList.size() >= 10) {
            pageNo = twoLeveAskList.size();
        } else {
            ShortVideoPlayerA.askTwoLevelSet.remove(askId);
        }
        // The all-loaded flag is cleared before each request; the callback sets it again when a
        // short page arrives.
        ShortVideoPlayerA.loadEndAskTwoLevelSet.remove(askId);
        InterFace3.getTwoLeveReplay(askMap.getString("dataType"), askId, pageNo, 10, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                // A failed response leaves the cache and rows untouched. A page is appended under
                // the beAskId of its first reply, which is expected to match askId.
                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                    if (base.getResult() != null && base.getResult() instanceof List) {
                        JSONArray twoLeveAskList = (JSONArray) base.getResult();
                        if (twoLeveAskList.size() > 0) {
                            JSONObject jsonObject = twoLeveAskList.getJSONObject(0);
                            String beAskId = StringUtil.nonEmpty(jsonObject.getString("beAskId"));
                            JSONArray cachedReplies = ShortVideoPlayerA.askTwoLevelSet.getJSONArray(beAskId);
                            if (cachedReplies == null) {
                                cachedReplies = new JSONArray();
                            }
                            cachedReplies.addAll(twoLeveAskList);
                            ShortVideoPlayerA.askTwoLevelSet.put(beAskId, cachedReplies);
                        }
                        // A page shorter than 10, including an empty one, marks this comment as
                        // fully loaded. That hides the more link unless the list is collapsed.
                        if (twoLeveAskList.size() < 10) {
                            ShortVideoPlayerA.loadEndAskTwoLevelSet.put(askId, true);
                        }
                        showTwoLevelAskData();
                    }
                }
            }
        });
    }

    /**
     * 显示二级回复
     */
    private void showTwoLevelAskData(){
        // Rebuilds reply rows from the shared cache. When the comment is collapsed, at most the
        // first three replies are shown.
        String askId = StringUtil.nonEmpty(askMap.getString("askId"));
        boolean isClose = ShortVideoPlayerA.closeAskTwoLevelSet.getBooleanValue(askId);
        // Removing the old rows first lets them detach and return to the pool before the loop
        // looks for reusable views.
        twoLeveReplyLL.removeAllViews();
        twoAskList = ShortVideoPlayerA.askTwoLevelSet.getJSONArray(askId);
        if (twoAskList == null || twoAskList.size() == 0) {
            twoLeveReplyLL.setVisibility(GONE);
            openCloseLL.setVisibility(GONE);
            return;
        }
        twoLeveReplyLL.setVisibility(VISIBLE);
        MyLog.i("ReplyTwoLeveItem twoLeveItemViews.size:" + twoLeveItemViews.size());
        MyLog.i("ReplyTwoLeveItem getChildCount:" + twoLeveReplyLL.getChildCount());
        for (int i = 0; i < twoAskList.size(); i++) {
            if (isClose && i >= 3){
                break;
            }
            final JSONObject twoLeveReply = twoAskList.getJSONObject(i);
            ReplyTwoLeveItem twoLeveItemView = null;
            // Only the head of the pool is checked, and it is reused only if it has no parent;
            // otherwise a new row is built.
            if (twoLeveItemViews.size() > 0) {
                //复用
                View item = twoLeveItemViews.get(0);
                if (item.getParent() == null) {
                    twoLeveItemView = (ReplyTwoLeveItem) item;
                }
                MyLog.i("ReplyTwoLeveItem 复用");
            }
            if (twoLeveItemView == null) {
                //新建
                MyLog.i("ReplyTwoLeveItem 新建");
                twoLeveItemView = new ReplyTwoLeveItem(context);
                // These listeners are set only when the view is built, and a reused view keeps
                // them, so they read the reply the view shows now rather than the one it was built
                // for.
                twoLeveItemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        JSONObject shownReply = ((ReplyTwoLeveItem) view).getAskMap();
                        if (replyTwoLeveListener != null) {
                            replyTwoLeveListener.replyTwoLeve(shownReply, askMap.getString("askId"), shownReply.getString("doctorNo"));
                        }
                    }
                });
                twoLeveItemView.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        MyLog.i("ReplyItem", "onLongClick:" + askMap);
                        JSONObject shownReply = ((ReplyTwoLeveItem) view).getAskMap();
                        if (shownReply.getString("doctorNo").equals(LoginUserManage.getUserInfo().getNo())) {
                            if (deleteReplyListener != null) {
                                deleteReplyListener.deleteReply(shownReply);
                            }
                        }
                        return true;
                    }
                });
                // Keeps the pool in sync with the screen: attaching takes the row out and
                // detaching puts it back, so the pool holds only rows that are not on screen.
                twoLeveItemView.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View view) {
                        twoLeveItemViews.remove(view);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View view) {
                        twoLeveItemViews.add(view);
                    }
                });

            }
            // The comment author's number is passed along with each reply's data.
            twoLeveItemView.showData(twoLeveReply, askMap.getString("doctorNo"));
            twoLeveReplyLL.addView(twoLeveItemView);
        }
        // Footer logic after the rows are added. Collapsed with 10 cached gives 3 rows, with more
        // shown and close hidden. Expanded with 5 rows not fully loaded shows both links. Expanded
        // with exactly 3 rows fully loaded shows the footer with both links hidden, and fewer than
        // 3 rows hides the footer.
        boolean isLoadEnd = ShortVideoPlayerA.loadEndAskTwoLevelSet.getBooleanValue(askId);
        if (twoLeveReplyLL.getChildCount() >= 3) {
            openCloseLL.setVisibility(VISIBLE);
            moreTV.setVisibility(!isLoadEnd || isClose ? VISIBLE : GONE);
            if (twoLeveReplyLL.getChildCount() > 3) {
                closeTV.setVisibility(VISIBLE);
            }else {
                closeTV.setVisibility(GONE);
            }
        }else {
            openCloseLL.setVisibility(GONE);
        }
    }

    /**
     * Turns a "<->"-separated string of relative paths into full URLs by prefixing
     * MCBaseAPI.IMG_URL and skipping blank pieces. For example, "a.jpg<-><->b.jpg" gives two URLs.
     * A null input goes through StringUtil.nonEmpty first.
     */
    private ArrayList<String> getUrlArray(String images) {
        images = StringUtil.nonEmpty(images);
        ArrayList<String> urlList = new ArrayList<>();
        String[] imageArray = images.split("<->");
        for (String str : imageArray) {
            if (!StringUtil.checkNull(str)) {
                urlList.add(MCBaseAPI.IMG_URL + str);
            }
        }
        return urlList;
    }


    @Override
    public void onClick(View view) {
        // Dispatches by view id. The reply and delete cases call owner listeners only when they
        // are set; the like case still sends its request without a listener.
        switch (view.getId()) {
            case R.id.user_head_portrait_view:
                UserHeadPortraitView.goUserInfo(askMap.getString("doctorNo"), context);
                break;
            case R.id.content_tv:
                if (replyTwoLeveListener != null) {
                    replyTwoLeveListener.replyTwoLeve(askMap, askMap.getString("askId"), askMap.getString("doctorNo"));
                }
                break;
            case R.id.more_iv:
                // The gate parses the logged-in user's status as an integer. Status 0 blocks
                // replying from this icon with a prompt, unless dataType is "13".
                if (Integer.parseInt(LoginUserManage.getUserInfo().getStatue()) == 0 && !"13".equals(dataType)) {
                    QFDialogView.showAialog("请先通过认证，没有通过认证的用户不能使用该功能,是否认证");
                    return;
                }
                if (replyTwoLeveListener != null) {
                    replyTwoLeveListener.replyTwoLeve(askMap, askMap.getString("askId"), null);
                }
                break;
            case R.id.delete_tv:
                if (deleteReplyListener != null) {
                    deleteReplyListener.deleteReply(askMap);
                }
                break;
            // The listener hears of the tap before the request; the local count and icon change
            // only after the server answers.
            case R.id.fabulous_btn:
                if (fabulousListener != null) {
                    fabulousListener.fabulous(askMap);
                }
                InterFace3.askFabulous(dataType, askMap.getString("askId"), new QFHttpInterface.RequestDataCallBack() {
                    @Override
                    public void completeback(Base base, Exception e) {
                        long fabulous;
                        // A successful response with a Map result is taken as an unlike: the count
                        // drops by one and isFabulous becomes 0. Any other successful response is
                        // taken as a like, so 5 becomes 6 and isFabulous becomes 1. A blank count
                        // starts from 0, and a failed response changes nothing.
                        if (base.getCode().equals(DataRequestSynchronization.SUCCESS) && base.getResult() != null && base.getResult() instanceof Map) {
                            fabulous = StringUtil.checkNull(String.valueOf(askMap.get("fabulous"))) ? 0 : Long.parseLong(String.valueOf(askMap.get("fabulous")));
                            fabulous--;
                            askMap.put("isFabulous",0);
                            askMap.put("fabulous",fabulous);
                            fabulousBtn.setText(String.valueOf(fabulous));
                            fabulousBtn.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.comment_like));
                        } else if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                            fabulous = StringUtil.checkNull(String.valueOf(askMap.get("fabulous"))) ? 0 : Long.parseLong(String.valueOf(askMap.get("fabulous")));
                            fabulous++;
                            askMap.put("isFabulous",1);
                            askMap.put("fabulous",fabulous);
                            fabulousBtn.setText(String.valueOf(fabulous));
                            fabulousBtn.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.comment_like_selected));
                        }
                    }
                });
                break;
            // Expanding clears the collapsed flag and fetches the next page, which re-renders when
            // it arrives.
            case R.id.open_tv:
                //展开
                ShortVideoPlayerA.closeAskTwoLevelSet.remove(askMap.getString("askId"));
                getTwoLeveAsk();
                break;
            // Collapsing only sets the flag and re-renders from cache, trimming to three rows
            // without a network call.
            case R.id.close_tv:
                //关闭
                ShortVideoPlayerA.closeAskTwoLevelSet.put(askMap.getString("askId"), true);
                showTwoLevelAskData();
                break;
            default:
                break;
        }
    }

    private void initView() {
        // Inflates the row layout into this view and wires each click target to onClick.
        LayoutInflater inflater = (LayoutInflater) (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        inflater.inflate(R.layout.item_short_video_reply, this);
        userHeadPortraitView = findViewById(R.id.user_head_portrait_view);
        userHeadPortraitView.setOnClickListener(this);
        userName = findViewById(R.id.user_name_tv);
        content = findViewById(R.id.content_tv);
        content.setOnClickListener(this);

        replyImageView = findViewById(R.id.reply_image_view);
        // Image cells are a third of the screen wide with a 4:3 width-to-height ratio.
        int imageWidth = Config.SCREEN_WIDTH / 3;
        //图片加载样式
        int defaultHeight = (int) (imageWidth * 0.75);//默认高
        int spacing = (int) (10 * Config.DENSITY);//间距
        // Builds a 2x2 grid inside the RelativeLayout using margins: column i%2 and row i/2, each
        // offset by cell size plus 10dp spacing. For example, i=3 sits at left = spacing + width
        // and top = spacing + height.
        for (int i = 0; i < 4; i++) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imageWidth, defaultHeight);
            lp.setMargins(((i % 2) * (spacing + imageWidth)), ((i / 2) * (spacing + defaultHeight)), 0, 0);//设置间距
            QFImageView imageView = new QFImageView(context);
            imageView.setRound(5);
            imageView.setLayoutParams(lp);
            replyImageView.addView(imageView);
            imageViews.add(imageView);
        }

        additionalMsgLL = findViewById(R.id.additional_msg_ll);
        additionalMsgLL.setVisibility(GONE);
        additionalMsgImageView = findViewById(R.id.additional_msg_image);
        additionalMsgTitleTV = findViewById(R.id.additional_msg_text);

        time = findViewById(R.id.reply_time_tv);
        fabulousBtn = findViewById(R.id.fabulous_btn);
        fabulousBtn.setOnClickListener(this);
        delete = findViewById(R.id.delete_tv);
        delete.setOnClickListener(this);
        moreIV = findViewById(R.id.more_iv);
        // The more icon, the card and the reply footer start hidden; showData and
        // showTwoLevelAskData decide when they appear.
        moreIV.setVisibility(GONE);
        twoLeveReplyLL = findViewById(R.id.two_leve_reply_ll);
        openCloseLL = findViewById(R.id.open_close_ll);
        openCloseLL.setVisibility(GONE);
        moreTV = findViewById(R.id.open_tv);
        moreTV.setOnClickListener(this);
        closeTV = findViewById(R.id.close_tv);
        closeTV.setOnClickListener(this);
    }
    /**
     * Tracks whether mReceiver is currently registered, so attach registers it once and detach
     * unregisters only what was registered.
     */
    private boolean mReceiverTag = false;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // String.format turns a missing extra into the text "null", so the comparison with
            // askId never receives a null. A matching row drops its cache and reloads from the
            // first page.
            if (UPDATE_TWO_ASK.equals(Objects.requireNonNull(intent.getAction()))) {
                String askId = String.format("%s", intent.getStringExtra("askId"));
                if (askId.equals(askMap.getString("askId"))) {
                    ShortVideoPlayerA.askTwoLevelSet.remove(askId);
                    getTwoLeveAsk();
                }
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MyLog.i("ShortVideoReplyItem onAttachedToWindow:" + askMap);
        if (!mReceiverTag) {
            IntentFilter mFilter = new IntentFilter();
            mReceiverTag = true;
            mFilter.addAction(UPDATE_TWO_ASK);
            // Not exported: the update comes from this app only, and Android 14 refuses an
            // unflagged registration for an app broadcast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                // Below that SDK level the receiver is registered with Config.RECEIVER_PERMISSION,
                // so only senders holding that permission can reach it.
                context.registerReceiver(mReceiver, mFilter, Config.RECEIVER_PERMISSION, null);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach keeps rows that are off screen from holding a registration.
        super.onDetachedFromWindow();
        MyLog.i("ShortVideoReplyItem onDetachedFromWindow:" + askMap);
        if (mReceiverTag) {
            mReceiverTag = false;
            context.unregisterReceiver(mReceiver);
        }
    }

    public void setLookUserInfoListener(ReplyInterface.LookUserInfoListener lookUserInfoListener) {
        this.lookUserInfoListener = lookUserInfoListener;
    }

    /**
     * The delete listener receives the bound comment from the delete link, or a reply from a long
     * press on one of the user's own replies.
     */
    public void setDeleteReplyListener(ReplyInterface.DeleteReplyListener deleteReplyListener) {
        this.deleteReplyListener = deleteReplyListener;
    }

    /**
     * The reply listener gets the target JSON, the parent askId and the user number to address;
     * the more icon passes null for the number.
     */
    public void setReplyTwoLeveListener(ReplyInterface.ReplyTwoLeveListener replyTwoLeveListener) {
        this.replyTwoLeveListener = replyTwoLeveListener;
    }

    public void setFabulousListener(ReplyInterface.FabulousListener fabulousListener) {
        this.fabulousListener = fabulousListener;
    }

    public void setLookBigImgListener(ReplyInterface.LookBigImgListener lookBigImgListener) {
        this.lookBigImgListener = lookBigImgListener;
    }

    public void setReplyInfoListener(ReplyInterface.ReplyInfoListener replyInfoListener) {
        this.replyInfoListener = replyInfoListener;
    }

    public UserHeadPortraitView getUserHeadPortraitView() {
        return userHeadPortraitView;
    }

    public TextView getUserName() {
        return userName;
    }

    public TextView getTime() {
        return time;
    }

    public TextView getContent() {
        return content;
    }

    public TextView getDelete() {
        return delete;
    }

    public QFImageView getMoreIV() {
        return moreIV;
    }

    public QFBtn getFabulousBtn() {
        return fabulousBtn;
    }

    public LinearLayout getTwoLeveReplyLL() {
        return twoLeveReplyLL;
    }

    public String getDataType() {
        return dataType;
    }

    /**
     * Changes the type sent with later like requests and checked by the verification gate, not the
     * one used to fetch replies.
     */
    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
}
