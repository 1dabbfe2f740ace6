/*
 * Renders one top-level reply in a comment list and reacts to taps on it. initView inflates the
 * layout once and builds a reusable grid of four thumbnails; showData then binds a JSON reply
 * record, filling in text, the like state, either image thumbnails or a base64-encoded attachment
 * card, and any nested second-level replies. Taps on the avatar, content, delete, like and more
 * views all go to the one onClick. Most of them are forwarded to listener interfaces set by the
 * owner, but a like toggles through the service API and then updates askMap and the button.
 * showData must run before any tap because onClick reads askMap, and dataType should be set before
 * like or more taps.
 */
package com.calravan.ytb.view.reply;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.InstanceEntity.PageJumpManagement;
import com.calravan.ytb.QFView.QFBigImageViewWindow;
import com.calravan.ytb.QFView.QFBtn;
import com.calravan.ytb.QFView.QFDialogView;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.db.DbMethod;
import com.calravan.ytb.model.AdditionalEntity;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;
import com.calravan.ytb.view.UserHeadPortraitView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A LinearLayout row that acts as its own click listener for the fixed child views wired in
 * initView.
 */
public class ReplyItem extends LinearLayout implements View.OnClickListener {

    protected Dialog dialogVersion;
    private ReplyInterface.LookUserInfoListener lookUserInfoListener;
    private ReplyInterface.DeleteReplyListener deleteReplyListener;
    private ReplyInterface.ReplyTwoLeveListener replyTwoLeveListener;
    private ReplyInterface.FabulousListener fabulousListener;
    private ReplyInterface.LookBigImgListener lookBigImgListener;
    private ReplyInterface.ReplyInfoListener replyInfoListener;
    private UserHeadPortraitView userHeadPortraitView;
    private TextView userName;
    private TextView time;
    private TextView content;
    private TextView delete;
    private QFImageView moreIV;
    private QFBtn fabulousBtn;
    private LinearLayout twoLeveReplyLL;

    private RelativeLayout replyImageView;
    private LinearLayout additionalMsgLL;
    private QFImageView additionalMsgImageView;
    private TextView additionalMsgTitleTV;
    /**
     * The four thumbnail views that initView creates once; showData reuses them on each bind and
     * only toggles their visibility and URLs.
     */
    private final ArrayList<QFImageView> imageViews = new ArrayList<QFImageView>();

    /**
     * The record bound by the last showData call; click handlers read it, and the like callback
     * writes isFabulous and fabulous back into it.
     */
    private JSONObject askMap;
    private final Context context;
    /**
     * Sent as the type argument of the like request; the value "13" also lets the more button skip
     * the certification check.
     */
    private String dataType;

    public ReplyItem(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * defStyle is accepted but not passed on; only attrs reaches the superclass.
     */
    public ReplyItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public void showData(final JSONObject askMap) {
        this.askMap = askMap;
        MyLog.i("ReplyView", "askMap:" + askMap);
        // String.valueOf turns a missing doctorNo into the text "null" instead of null, so the
        // equals check for the delete button cannot throw.
        String doctorNo = String.valueOf(askMap.get("doctorNo"));
        userHeadPortraitView.showData(doctorNo);
        userName.setText(askMap.getString("userName"));
        // An empty or missing askTime leaves the time blank instead of passing it to TimeUtil.
        time.setText(StringUtil.checkNull(askMap.getString("askTime")) ? "" : TimeUtil.getDateStringWithTimeStr(askMap.getString("askTime"), null));
        fabulousBtn.setText(StringUtil.nonEmpty(askMap.getString("fabulous"), "0"));
        // getIntValue gives 0 for a missing isFabulous, so a record without that key shows the
        // unselected icon.
        fabulousBtn.setBitmap(BitmapFactory.decodeResource(getResources(), askMap.getIntValue("isFabulous") > 0 ? R.drawable.comment_like_selected : R.drawable.comment_like));
        // The delete button appears only when the reply's author number matches the logged-in
        // user's number.
        delete.setVisibility(doctorNo.equals(LoginUserManage.getUserInfo().getNo()) ? VISIBLE : GONE);
        content.setText(String.valueOf(askMap.get("content")).trim());
        JSONObject jsonObject = null;
        // additionalMsg holds base64 text of a JSON object; when it decodes to an object, the
        // attachment card replaces the image grid.
        if (!StringUtil.checkNull(askMap.get("additionalMsg"))) {
            byte[] aa = Base64.decode(String.valueOf(askMap.get("additionalMsg")), Base64.DEFAULT);
            String jsonString = new String(aa);
            MyLog.i("ReplyView", "jsonString:" + jsonString);
            jsonObject = JSON.parseObject(jsonString);
        }
        MyLog.i("ReplyView", "jsonObject:" + jsonObject);
        if (jsonObject == null) {
            additionalMsgLL.setVisibility(GONE);
            replyImageView.setVisibility(VISIBLE);
            // smallImgs and bigImgs are parallel lists, so thumbnail i opens the big-image viewer
            // at position i of the big list.
            final ArrayList<String> urls = getUrlArray(askMap.getString("smallImgs"));
            final ArrayList<String> bigImgUrlList = getUrlArray(askMap.getString("bigImgs"));
            if (urls.size() > 0) {
                setVisibility(View.VISIBLE);
                // The loop runs over the four prepared views, not over the URLs, so extra URLs are
                // ignored; with two URLs, views 0 and 1 show and views 2 and 3 are hidden.
                for (int i = 0; i < imageViews.size(); i++) {
                    final QFImageView imageView = imageViews.get(i);
                    if (urls.size() > i) {
                        imageView.setVisibility(View.VISIBLE);
                        // The requested load size is 200 by 150 density-independent units
                        // converted to pixels through Config.DENSITY.
                        imageView.imageSize((int) (200 * Config.DENSITY), (int) (150 * Config.DENSITY)).placeholderResId(R.drawable.defaule_2).url(urls.get(i));
                        // A final copy of i is needed so that the anonymous listener captures this
                        // iteration's index.
                        final int finalI = i;
                        imageView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                QFBigImageViewWindow.showBigImage(context, bigImgUrlList, finalI);
                            }
                        });
                    } else {
                        imageView.setVisibility(View.GONE);
                    }
                }
            } else {
                replyImageView.setVisibility(View.GONE);
            }
        } else {
            additionalMsgLL.setVisibility(VISIBLE);
            replyImageView.setVisibility(GONE);
            additionalMsgImageView.placeholderResId(R.drawable.defaule_2).imageSize(200, 200).url(jsonObject.getString("smallimg"));
            additionalMsgTitleTV.setText(jsonObject.getString("describe"));
            final JSONObject finalJsonObject = jsonObject;
            additionalMsgLL.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entity is built at tap time from the decoded JSON, and
                    // PageJumpManagement chooses the detail screen from it.
                    AdditionalEntity additionalEntity = new AdditionalEntity();
                    additionalEntity.setType(finalJsonObject.getString("type"));
                    additionalEntity.setNo(finalJsonObject.getString("no"));
                    additionalEntity.setTitle(finalJsonObject.getString("title"));
                    additionalEntity.setDescribe(finalJsonObject.getString("describe"));
                    additionalEntity.setImageUrl(finalJsonObject.getString("smallimg"));
                    additionalEntity.setUrl(finalJsonObject.getString("url"));
                    additionalEntity.info = (Map<String, Object>) finalJsonObject.get("info");
                    PageJumpManagement.intoDetail(additionalEntity, context);
                }
            });
        }

        // Clearing first matters because a recycled row may be rebound to a different record;
        // without it, the old child rows would pile up under the new ones.
        twoLeveReplyLL.removeAllViews();
        twoLeveReplyLL.setVisibility(View.GONE);
        // classList carries the preview of child replies; a missing key gives null and leaves the
        // section hidden.
        final List<JSONObject> childReplys = (List<JSONObject>) askMap.get("classList");
        if (childReplys != null && childReplys.size() > 0) {
            twoLeveReplyLL.setVisibility(View.VISIBLE);
            final int pagging = (int) (3 * Config.DENSITY);
            for (final JSONObject childReply : childReplys) {
                ReplyTwoLeveItem replyTwoLeveItem = new ReplyTwoLeveItem(context);
                // The parent author's number is passed along with the child record to
                // ReplyTwoLeveItem.showData.
                replyTwoLeveItem.showData(childReply, askMap.getString("doctorNo"));
                replyTwoLeveItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (replyTwoLeveListener != null) {
                            // A reply to a child keeps the parent's askId but targets the child's
                            // author.
                            replyTwoLeveListener.replyTwoLeve(childReply, askMap.getString("askId"), childReply.getString("doctorNo"));
                        }
                    }
                });
                replyTwoLeveItem.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        MyLog.i("ReplyItem", "onLongClick:" + askMap);
                        // Only the child's own author can trigger delete; the method returns true
                        // in every case so that the long press is consumed and no click follows
                        // it.
                        if (childReply.getString("doctorNo").equals(LoginUserManage.getUserInfo().getNo()) && deleteReplyListener != null) {
                            deleteReplyListener.deleteReply(childReply);
                        }
                        return true;
                    }
                });
                twoLeveReplyLL.addView(replyTwoLeveItem);
            }
            // A link is added only when the server reports more replies than classList holds; for
            // example, a twoAskCount of 5 with 2 shown gives a link offering 3 more.
            if (askMap.getIntValue("twoAskCount") > childReplys.size()) {
                TextView textView = new TextView(context);
                String text = "展开其余" + (askMap.getIntValue("twoAskCount") - childReplys.size()) + "条回复 >";
                textView.setTextSize(12);
                textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
                textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setPadding(pagging, pagging, pagging, pagging);
                textView.setText(text);
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (replyInfoListener != null) {
                            replyInfoListener.replyInfo(askMap);
                        }
                    }
                });
                twoLeveReplyLL.addView(textView);
            }
        }
    }

    /**
     * Splits a "<->" separated path string into full image URLs by adding MCBaseAPI.IMG_URL to
     * each part and dropping blank parts; for example "a.jpg<->b.jpg<->" yields two URLs.
     */
    private ArrayList<String> getUrlArray(String urls) {
        ArrayList<String> urlArray = new ArrayList<String>();
        String urlsString = StringUtil.nonEmpty(urls);
        String[] urlStringArray = urlsString.split("<->");
        for (String string : urlStringArray) {
            if (!StringUtil.checkNull(string)) {
                urlArray.add(MCBaseAPI.IMG_URL + string);
            }
        }
        return urlArray;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped child view; only the five ids wired in initView reach
        // this method.
        switch (v.getId()) {
            case R.id.user_head_portrait_view:
                // The avatar tap opens the profile through UserHeadPortraitView.goUserInfo using
                // the reply author's number.
                UserHeadPortraitView.goUserInfo(askMap.getString("doctorNo"), context);
                break;
            case R.id.content_tv:
                if (replyTwoLeveListener != null) {
                    // A tap on the content starts a reply to this top-level reply, aimed at its
                    // author.
                    replyTwoLeveListener.replyTwoLeve(askMap, askMap.getString("askId"), askMap.getString("doctorNo"));
                }
                break;
            case R.id.delete_tv:
                if (deleteReplyListener != null) {
                    deleteReplyListener.deleteReply(askMap);
                }
                break;
            case R.id.fabulous_btn:
                if (fabulousListener != null) {
                    // The listener is told before the request is sent; the button and askMap
                    // change only later, inside the callback.
                    fabulousListener.fabulous(askMap);
                }
                YTBApplication.getServiceApi().uploadFabulous(dataType, String.valueOf(askMap.get("dataNo"))
                        , String.valueOf(askMap.get("askId"))
                        , new DataRequestSynchronization.RequestDataCallBack() {
                            @Override
                            public void completeback(Base back, Exception error) {
                                // Nothing changes unless the call succeeds with a map result, so a
                                // failed request leaves the count and icon as they were.
                                if (back.getCode().equals(DataRequestSynchronization.SUCCESS) && back.getResult() != null && back.getResult() instanceof Map) {
                                    JSONObject resultMap = (JSONObject) back.getResult();
                                    // The local database is updated with the server result for the
                                    // current personal user's number.
                                    DbMethod.updataFabulous((Map<String, Object>) back.getResult(), LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                                    long fabulousLong = 0L;
                                    // A missing count starts from 0 before the toggle is applied.
                                    if (!StringUtil.checkNull(String.valueOf(askMap.get("fabulous")))) {
                                        fabulousLong = Long.parseLong(String.valueOf(askMap.get("fabulous")));
                                    }
                                    // "D" means the like was withdrawn
                                    if ("D".equals(resultMap.get("mader_dist"))) {
                                        // For example, a count of 7 with a "D" result becomes 6
                                        // and isFabulous is set to 0; any other result gives 8 and
                                        // isFabulous 1.
                                        fabulousLong = fabulousLong - 1;
                                        askMap.put("isFabulous", 0);
                                        fabulousBtn.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.comment_like));
                                    } else {
                                        fabulousLong = fabulousLong + 1;
                                        askMap.put("isFabulous", 1);
                                        fabulousBtn.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.comment_like_selected));
                                    }
                                    // Writing the new count back into askMap makes the next toggle
                                    // start from the updated value.
                                    askMap.put("fabulous", fabulousLong);
                                    fabulousBtn.setText(String.valueOf(fabulousLong));
                                }
                            }
                        });
                break;
            case R.id.more_iv:
                // A status of 0 blocks replying and shows a certification prompt, except when
                // dataType is "13"; a non-numeric status would throw NumberFormatException here.
                if (Integer.parseInt(LoginUserManage.getUserInfo().getStatue()) == 0 && !"13".equals(dataType)) {
                    QFDialogView.showAialog("请先通过认证，没有通过认证的用户不能使用该功能,是否认证");
                    break;
                }
                if (replyTwoLeveListener != null) {
                    // A null target author marks this as a reply to the top-level reply itself and
                    // not to a nested one.
                    replyTwoLeveListener.replyTwoLeve(askMap, askMap.getString("askId"), null);
                }
                break;
        }
    }

    /**
     * Builds the view tree once per instance; showData only rebinds content and never inflates
     * again.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_reply, this);
        userHeadPortraitView = (UserHeadPortraitView) findViewById(R.id.user_head_portrait_view);
        userHeadPortraitView.setOnClickListener(this);
        userName = (TextView) findViewById(R.id.user_name_tv);
        content = (TextView) findViewById(R.id.content_tv);
        content.setOnClickListener(this);
        replyImageView = (RelativeLayout) findViewById(R.id.reply_image_view);
        // Each thumbnail is a third of the screen width wide and three quarters of that width
        // tall.
        int w = Config.SCREEN_WIDTH / 3;
        int h = (int) (0.75 * w);
        // lay out four image views as a 2x2 grid
        for (int i = 0; i < 4; i++) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
            // Column i%2 and row i/2 shift each cell by one cell size plus a 10-unit gap; cell 3,
            // for example, sits at left w+gap and top h+gap.
            layoutParams.setMargins((i % 2) * ((int) (10 * Config.DENSITY) + w), (i / 2) * ((int) (10 * Config.DENSITY) + h), 0, 0);
            QFImageView imageView = new QFImageView(context);
            imageView.setRound(5);
            imageView.setLayoutParams(layoutParams);
            replyImageView.addView(imageView);
            imageViews.add(imageView);
        }
        additionalMsgLL = (LinearLayout) findViewById(R.id.additional_msg_ll);
        // The attachment card starts hidden until showData decides between the card and the grid.
        additionalMsgLL.setVisibility(GONE);
        additionalMsgImageView = (QFImageView) findViewById(R.id.additional_msg_image);
        additionalMsgTitleTV = (TextView) findViewById(R.id.additional_msg_text);
        time = (TextView) findViewById(R.id.reply_time_tv);
        fabulousBtn = (QFBtn) findViewById(R.id.fabulous_btn);
        fabulousBtn.setOnClickListener(this);
        delete = (TextView) findViewById(R.id.delete_tv);
        delete.setOnClickListener(this);
        moreIV = (QFImageView) findViewById(R.id.more_iv);
        moreIV.setOnClickListener(this);
        twoLeveReplyLL = (LinearLayout) findViewById(R.id.two_leve_reply_ll);
    }

    public String getDataType() {
        return dataType;
    }

    /**
     * Should be set before a like or more tap, because onClick reads this value when it handles
     * either one.
     */
    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setLookUserInfoListener(ReplyInterface.LookUserInfoListener lookUserInfoListener) {
        this.lookUserInfoListener = lookUserInfoListener;
    }

    public void setDeleteReplyListener(ReplyInterface.DeleteReplyListener deleteReplyListener) {
        this.deleteReplyListener = deleteReplyListener;
    }

    public void setReplyTwoLeveListener(ReplyInterface.ReplyTwoLeveListener replyTwoLeveListener) {
        this.replyTwoLeveListener = replyTwoLeveListener;
    }

    public void setFabulousListener(ReplyInterface.FabulousListener fabulousListener) {
        this.fabulousListener = fabulousListener;
    }

    public void setLookBigImgListener(ReplyInterface.LookBigImgListener lookBigImgListener) {
        this.lookBigImgListener = lookBigImgListener;
    }

    /**
     * Receives the whole parent record when the "show more replies" link is tapped.
     */
    public void setReplyInfoListener(ReplyInterface.ReplyInfoListener replyInfoListener) {
        this.replyInfoListener = replyInfoListener;
    }

    /**
     * These getters return the live child views, so changes made through them affect this row
     * directly.
     */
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
}
