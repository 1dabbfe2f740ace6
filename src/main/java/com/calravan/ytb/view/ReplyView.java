/*
 * Renders one reply map: author avatar and name, time, text, either its images or an attachment
 * card, a like button with count, a delete button shown only to the author, and nested replies as
 * ReplyViewTwo children. showData can be called again on the same view. It resets the author
 * fields and removes old children, and the asynchronous author lookup drops results for a map that
 * is no longer shown. Avatar, delete and content taps pass the current map to the registered
 * listeners. The like button calls the service itself and updates the count held in that map.
 */
package com.calravan.ytb.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.InstanceEntity.PageJumpManagement;
import com.calravan.ytb.QFView.QFBtn;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.MySelfMainActivity;
import com.calravan.ytb.db.DBManager;
import com.calravan.ytb.model.AdditionalEntity;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.DoctorInfo;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.util.List;
import java.util.Map;

public class ReplyView extends LinearLayout implements View.OnClickListener {
    private Context context;
    /**
     * Sent as the first argument of the like request. If it was never set, "" + null sends the
     * text "null".
     */
    private String dataType;
    private UserHeadPortraitView userHeadPortraitView;


    private TextView userName;
    private TextView time;
    private TextView content;
    private ReplyImageView replyImageView;
    //附加信息
    private LinearLayout additionalMsgLL;
    private QFImageView additionalMsgImageView;
    private TextView additionalMsgTitleTV;

    private QFBtn fabulous;//点赞按钮
    private TextView delete;//删除按钮
    /**
     * The map last passed to showData. Click handlers read it, and the like handler writes the new
     * count back into it.
     */
    private Map askMap;

    private LinearLayout twoLeveReplyLL;

    /**
     * Given a default in initView that opens the user's page. A later setter call replaces it.
     */
    private LookUserInfoListener lookUserInfoListener;//查看用户信息的监听
    private DeleteReplyListener deleteReplyListener;//删除回复的监听
    private ReplyTwoLeveListener replyTwoLeveListener;//二级回复的监听
    private FabulousListener fabulousListener;//点赞的监听
    private LookBigImgListener lookBigImgListener;//查看大图的监听
    private AdoptReplyListener adoptReplyListener;//采纳回复的监听
    protected Dialog dialogVersion;

    /**
     * Every listener receives the reply map itself, not a copy of its fields.
     */
    public interface LookUserInfoListener {
        void lookUserInfo(Map ask);
    }

    public interface DeleteReplyListener {
        void deleteReply(Map ask);
    }

    public interface ReplyTwoLeveListener {
        void replyTwoLeve(Map ask);
    }

    public interface FabulousListener {
        void fabulous(Map ask);
    }

    public interface LookBigImgListener {
        void lookBigImg(List<String> imgSrcList, int position);
    }

    public interface AdoptReplyListener {
        void adoptReply(Map doctor);
    }

    /**
     * Inflates the layout and routes avatar, content, like and delete clicks to onClick. The
     * attachment row starts hidden until showData decides between it and the image view.
     */
    private void initView() {
        LayoutInflater layoutInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_reply_detail, this);
        userHeadPortraitView = (UserHeadPortraitView) findViewById(R.id.user_head_portrait_view);
        userHeadPortraitView.setOnClickListener(this);
        userName = (TextView) findViewById(R.id.user_name_tv);
        time = (TextView) findViewById(R.id.reply_time_tv);
        content = (TextView) findViewById(R.id.content_tv);
        content.setOnClickListener(this);
        replyImageView = (ReplyImageView) findViewById(R.id.image_view);

        additionalMsgLL = findViewById(R.id.additional_msg_ll);
        additionalMsgLL.setVisibility(GONE);
        additionalMsgImageView = findViewById(R.id.additional_msg_image);
        additionalMsgTitleTV = findViewById(R.id.additional_msg_text);


        fabulous = (QFBtn) findViewById(R.id.fabulous_btn);
        fabulous.setOnClickListener(this);
        delete = (TextView) findViewById(R.id.delete_tv);
        delete.setOnClickListener(this);
        twoLeveReplyLL = (LinearLayout) findViewById(R.id.two_leve_reply_ll);
        // The default reads doctorNo from the map it is given. The same listener object is handed
        // to nested replies when showData runs.
        lookUserInfoListener = new LookUserInfoListener() {
            @Override
            public void lookUserInfo(Map doctor) {
                goUserInfo("" + doctor.get("doctorNo"));
            }
        };

    }

    public ReplyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ReplyView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Fills every field from the reply map. Because it overwrites or resets each part, the view
     * can be reused for a different reply.
     */
    public void showData(Map ask) {
        askMap = ask;
        String doctorNo = "" + ask.get("doctorNo");
        // If checkNull treats the stringified count as empty, the button shows 0.
        if (!StringUtil.checkNull("" + ask.get("fabulous"))) {
            fabulous.setText("点赞数 " + StringUtil.nonEmpty("" + ask.get("fabulous")));
        } else {
            fabulous.setText("点赞数 " + 0);
        }
        //判断是否自己回复的帖子，自己才能删除
        if (doctorNo.equals(LoginUserManage.getInstance().getPersonalUserInfo().getNo())) {
            delete.setVisibility(VISIBLE);
        } else {
            delete.setVisibility(GONE);
        }
        // Clears the avatar and name before the asynchronous lookup, so a reused view does not
        // briefly show the previous author.
        userHeadPortraitView.showDefaultImage();
        userName.setText("");
        YTBApplication.getServiceApi().getDoctorInfo(doctorNo, new DataRequestSynchronization.GetDataCallBack() {
            @Override
            public void completeback(Object info) {
                // The identity check skips the result if showData has been called with a different
                // map before the lookup returned.
                if (info instanceof DoctorInfo && askMap == ask) {
                    DoctorInfo doctorInfo = (DoctorInfo) info;
                    userHeadPortraitView.showData(doctorInfo);
                    userName.setText(doctorInfo.getName());
                }
            }
        });

        if (!StringUtil.checkNull("" + ask.get("askTime"))) {
            time.setText(TimeUtil.getDateStringWithTimeStr(StringUtil.nonEmpty("" + ask.get("askTime")), null));
        } else {
            time.setText("");
        }
        content.setText(("" + ask.get("content")).trim());
        JSONObject jsonObject = null;
        MyLog.i("ReplyView", "additional_msg:" + ask.get("additionalMsg"));
        // A non-empty additionalMsg is Base64-decoded and parsed as JSON. Its presence selects the
        // attachment card; otherwise the reply's images are shown.
        if (!StringUtil.checkNull(ask.get("additionalMsg"))){
            //解码string
            byte[] input = Base64.decode(ask.get("additionalMsg") + "", Base64.DEFAULT);
            // Decodes the bytes with the platform default charset.
            String jsonString = new String(input);
            jsonObject = JSON.parseObject(jsonString);
            MyLog.i("ReplyView", "jsonString:" + jsonString);
        }
        MyLog.i("ReplyView", "jsonObject:" + jsonObject);
        //判断是纯图片还是图片加文本
        if (jsonObject == null) {
            //纯图片
            additionalMsgLL.setVisibility(GONE);
            replyImageView.setVisibility(VISIBLE);
            replyImageView.showReplyImages(ask);
        } else {
            //图片加文本
            additionalMsgLL.setVisibility(VISIBLE);
            replyImageView.setVisibility(GONE);
            // Shows the smallimg thumbnail at 200 by 200 with a placeholder, and the describe
            // field as the title text.
            additionalMsgImageView.placeholderResId(R.drawable.defaule_2).imageSize(200, 200).url(jsonObject.getString("smallimg"));
            additionalMsgTitleTV.setText(jsonObject.getString("describe"));
            // An effectively final copy, so the anonymous click listener can capture it.
            JSONObject finalJsonObject = jsonObject;
            additionalMsgLL.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Copies the attachment's JSON fields into an AdditionalEntity and hands it to
                    // PageJumpManagement to open the matching detail page.
                    AdditionalEntity additionalEntity = new AdditionalEntity();
                    additionalEntity.setType(finalJsonObject.getString("type"));
                    additionalEntity.setNo(finalJsonObject.getString("no"));
                    additionalEntity.setTitle(finalJsonObject.getString("title"));
                    additionalEntity.setDescribe(finalJsonObject.getString("describe"));
                    additionalEntity.setImageUrl(finalJsonObject.getString("smallimg"));
                    additionalEntity.setUrl("" + finalJsonObject.getString("url"));
                    additionalEntity.info = (Map) finalJsonObject.get("info");
                    PageJumpManagement.intoDetail(additionalEntity, context);
                }
            });
        }

        // Removes the previous reply's children so repeated showData calls do not stack nested
        // replies.
        twoLeveReplyLL.removeAllViews();
        List<Map> classList = (List<Map>) ask.get("classList");
        if (classList != null) {
            for (Object map : classList) {
                ReplyViewTwo replyViewTwo = new ReplyViewTwo(context);
                // Passes the listeners held at this moment. A listener set after showData reaches
                // only children built by a later call.
                replyViewTwo.setDeleteReplyListener(deleteReplyListener);
                replyViewTwo.setLookUserInfoListener(lookUserInfoListener);
                replyViewTwo.showData((Map) map);
                twoLeveReplyLL.addView(replyViewTwo);
            }
        }
    }


    /**
     * Opens the user page, passing the doctor number under the extra key "no".
     */
    private void goUserInfo(String doctorNo) {
        Intent intent = new Intent(context, MySelfMainActivity.class);
        intent.putExtra("no", doctorNo);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_head_portrait_view:
                //查看用户信息
                if (lookUserInfoListener != null) {
                    lookUserInfoListener.lookUserInfo(askMap);
                }
                break;
            case R.id.delete_tv:
                //删除帖子评论
                if (deleteReplyListener != null) {
                    deleteReplyListener.deleteReply(askMap);
                }
                break;
            case R.id.content_tv:
                //评论帖子
                if (replyTwoLeveListener != null) {
                    replyTwoLeveListener.replyTwoLeve(askMap);
                }
                break;
            case R.id.fabulous_btn:
                //点赞按钮
                fabulous.startLoading();
                YTBApplication.getServiceApi().uploadFabulous("" + dataType, "" + askMap.get("dataNo"), "" + askMap.get("askId"), new DataRequestSynchronization.RequestDataCallBack() {

                    @Override
                    public void completeback(Base base, Exception e) {
                        fabulous.stopLoading();
                        if (base.getCode().equals(DataRequestSynchronization.SUCCESS) && base.getResult() != null && base.getResult() instanceof Map) {
                            Map map = (Map) base.getResult();
                            // Stores the returned like record for the logged-in user in the local
                            // database.
                            DBManager.updataFabulous((Map) base.getResult(), LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                            // The new count comes from the stored map, not the server. For
                            // example, a count of 5 with mader_dist "D" becomes 4; any other value
                            // gives 6. Writing it back makes the next tap start from that count.
                            long likeCount = 0;
                            if (!StringUtil.checkNull(String.valueOf(askMap.get("fabulous")))) {
                                likeCount = Long.parseLong(String.valueOf(askMap.get("fabulous")));
                            }
                            if ("D".equals(map.get("mader_dist"))) {
                                likeCount = likeCount - 1;
                            } else {
                                likeCount = likeCount + 1;
                            }
                            askMap.put("fabulous", likeCount);
                            fabulous.setText("点赞数 " + likeCount);
                        } else {
                            // On any other outcome the server message is shown as a toast and the
                            // count is unchanged.
                            YTBApplication.showToast(base.getMessage());
                        }
                    }
                });
                break;
        }
    }

    /**
     * Read and written by the host; the like request reads it at click time.
     */
    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setLookUserInfoListener(LookUserInfoListener lookUserInfoListener) {
        this.lookUserInfoListener = lookUserInfoListener;
    }

    /**
     * Must be set before showData for nested replies to receive it, because children copy it
     * during showData.
     */
    public void setDeleteReplyListener(DeleteReplyListener deleteReplyListener) {
        this.deleteReplyListener = deleteReplyListener;
    }

    /**
     * Fired when the reply text is tapped, with the reply map.
     */
    public void setReplyTwoLeveListener(ReplyTwoLeveListener replyTwoLeveListener) {
        this.replyTwoLeveListener = replyTwoLeveListener;
    }

    public void setFabulousListener(FabulousListener fabulousListener) {
        this.fabulousListener = fabulousListener;
    }

    public void setLookBigImgListener(LookBigImgListener lookBigImgListener) {
        this.lookBigImgListener = lookBigImgListener;
    }

    public void setAdoptReplyListener(AdoptReplyListener adoptReplyListener) {
        this.adoptReplyListener = adoptReplyListener;
    }

}
