/*
 * Renders one reply in a comment thread as an inflated row. The row shows an avatar, name, time,
 * like count and like state, a delete action for the logged-in user's own replies, and the body
 * text, plus either up to four image thumbnails or a single attached card decoded from Base64
 * JSON. Both constructors run initView to inflate and wire the children; showData or
 * showTwoReplyData then binds a JSONObject into askMap, which every click action reads. Taps go
 * through one onClick switch by view id to the delete, two-level reply and like listeners set by
 * the host, and a like tap also posts to the service and updates askMap and the button in place on
 * success.
 */
package com.calravan.ytb.view.reply;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.calravan.ytb.model.AdditionalEntity;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;
import com.calravan.ytb.view.UserHeadPortraitView;

import java.util.ArrayList;
import java.util.Map;

public class ReplyItem2 extends LinearLayout implements View.OnClickListener {

    /**
     * Kept for inflation, the big-image viewer, page jumps and user-info navigation.
     */
    private final Context context;

    private UserHeadPortraitView userHeadPortraitView;// 回复用户的头像
    private TextView userName, content, delete, time;// 回复用户的名字
    /**
     * Row data from the last showData or showTwoReplyData call, held by reference; the like
     * callback writes fabulous and isFabulous back into this same object.
     */
    private JSONObject askMap;
    private ReplyInterface.DeleteReplyListener deleteReplyListener;
    private ReplyInterface.FabulousListener fabulousListener;
    private ReplyInterface.ReplyTwoLeveListener replyTwoLeveListener;
    private QFImageView moreIV;
    private QFBtn fabulousBtn;

    //显示图片
    private RelativeLayout replyImageView;
    /**
     * Four thumbnail views built once in initView and reused on every bind; for N image urls the
     * first N are shown and the rest hidden, so urls past the fourth are never displayed.
     */
    private final ArrayList<QFImageView> imageViews = new ArrayList<>();

    /**
     * Card for a single attachment; showData shows either this card or replyImageView, never both.
     */
    private LinearLayout additionalMsgLL;
    //视频需要显示的图片
    private QFImageView additionalMsgImageView;
    //视频标题
    private TextView additionalMsgTitleTV;

    public ReplyItem2(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ReplyItem2(Context context, AttributeSet attrs,
                      int defStyle) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * <p> 设置值 </p>
     */
    public void showData(final JSONObject askMap) {
        // Stored first so later taps act on this row's data.
        this.askMap = askMap;
        MyLog.i("ReplyView", "askMap:" + askMap);
        // String.valueOf turns a missing doctorNo into the text "null" rather than null, so the
        // equals call below cannot throw on it.
        String doctorNo = String.valueOf(askMap.get("doctorNo"));
        userHeadPortraitView.showData(doctorNo);
        userName.setText(askMap.getString("userName"));
        // A blank askTime shows no time instead of being passed to the formatter.
        time.setText(StringUtil.checkNull(askMap.getString("askTime")) ? "" : TimeUtil.getDateStringWithTimeStr(askMap.getString("askTime"), null));
        fabulousBtn.setText(StringUtil.nonEmpty(askMap.getString("fabulous"), "0"));
        // fastjson getIntValue yields 0 for a missing key, so a reply without isFabulous shows the
        // unliked icon.
        fabulousBtn.setBitmap(BitmapFactory.decodeResource(getResources(), askMap.getIntValue("isFabulous") > 0 ?
                R.drawable.comment_like_selected : R.drawable.comment_like));
        // Delete is offered only when the reply's author number matches the logged-in user's
        // number.
        delete.setVisibility(doctorNo.equals(LoginUserManage.getUserInfo().getNo()) ? VISIBLE : GONE);
        // Only when both beDoctorNo and beUserName are present is the body prefixed with
        // "回复@name：" and the name made tappable; otherwise plain trimmed content is shown.
        if (!(StringUtil.checkNull(askMap.getString("beDoctorNo")) || StringUtil.checkNull(askMap.getString("beUserName")))) {
            final String beDoctorNo = askMap.getString("beDoctorNo");
            String beUserName = "@" + askMap.getString("beUserName") + "：";
            SpannableString ss = new SpannableString("回复" + beUserName + askMap.getString("content"));

            // The span starts after the two-character "回复" and covers the "@", the name and the
            // full-width colon; e.g. beUserName "@Li：" (length 4) gives span 2 to 6.
            ss.setSpan(new TextClick(beDoctorNo), 2, 2 + beUserName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.setText(ss);
            // Without LinkMovementMethod the TextView would not pass taps to the span.
            content.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            content.setText(String.valueOf(askMap.get("content")).trim());
        }

        JSONObject jsonObject = null;
        // additionalMsg carries Base64-encoded JSON, decoded with the platform default charset; a
        // parsed object switches the row to the attachment card.
        if (!StringUtil.checkNull(askMap.get("additionalMsg"))) {
            byte[] bytes = Base64.decode(String.valueOf(askMap.get("additionalMsg")), Base64.DEFAULT);
            String jsonString = new String(bytes);
            MyLog.i("ReplyView", "jsonString:" + jsonString);
            jsonObject = JSON.parseObject(jsonString);
        }
        MyLog.i("ReplyView", "jsonObject:" + jsonObject);
        // No attachment: show the image grid built from "<->"-separated smallImgs, with bigImgs
        // giving the full-size images opened on tap.
        if (jsonObject == null) {
            additionalMsgLL.setVisibility(GONE);
            replyImageView.setVisibility(VISIBLE);
            final ArrayList<String> urlList = getUrlArray(askMap.getString("smallImgs"));
            final ArrayList bigImgUrlList = getUrlArray(askMap.getString("bigImgs"));
            if (urlList.size() > 0) {
                this.setVisibility(VISIBLE);
                for (int i = 0; i < imageViews.size(); i++) {
                    QFImageView imageView = imageViews.get(i);
                    // Thumbnail i is shown only if url i exists; e.g. two urls show views 0 and 1
                    // and hide 2 and 3.
                    if (urlList.size() > i) {
                        imageView.setVisibility(View.VISIBLE);
                        // Requests a 200 by 150 dp image, scaled to pixels by screen density.
                        imageView.imageSize((int) (200 * Config.DENSITY), (int) (150 * Config.DENSITY)).placeholderResId(R.drawable.defaule_2).url(urlList.get(i));
                        // The copied index opens the viewer at the same position in bigImgUrlList,
                        // so bigImgs is read in the same order as smallImgs.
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
                //不显示控件
                replyImageView.setVisibility(View.GONE);
            }
        } else {//需要显示的只有一个视频
            additionalMsgLL.setVisibility(VISIBLE);
            replyImageView.setVisibility(View.GONE);
            // Unlike the thumbnails, this 200 by 200 size is not multiplied by density.
            additionalMsgImageView.placeholderResId(R.drawable.defaule_2)
                    .imageSize(200, 200)
                    .url(jsonObject.getString("smallimg"));
            additionalMsgTitleTV.setText(jsonObject.getString("describe"));
            // jsonObject is reassigned above, so the anonymous listener needs this final copy.
            final JSONObject additionalJsonCopy = jsonObject;
            additionalMsgLL.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap copies type, no, title, describe, smallimg, url and the info map
                    // into an AdditionalEntity and leaves navigation to PageJumpManagement.
                    AdditionalEntity additionalEntity = new AdditionalEntity();
                    additionalEntity.setType(additionalJsonCopy.getString("type"));
                    additionalEntity.setNo(additionalJsonCopy.getString("no"));
                    additionalEntity.setTitle(additionalJsonCopy.getString("title"));
                    additionalEntity.setDescribe(additionalJsonCopy.getString("describe"));
                    additionalEntity.setImageUrl(additionalJsonCopy.getString("smallimg"));
                    additionalEntity.setUrl(additionalJsonCopy.getString("url"));
                    additionalEntity.info = (Map) additionalJsonCopy.get("info");
                    PageJumpManagement.intoDetail(additionalEntity, context);
                }
            });
        }
    }

    /**
     * <p>显示二级回复的数据</p>
     *
     * @param askMap
     */
    public void showTwoReplyData(final JSONObject askMap, String mainDoctorNo) {
        // Binds a second-level reply the same way as showData, except that the "回复@" prefix is
        // also dropped when the target is mainDoctorNo, and both media areas are hidden; the
        // decoded attachment is only logged.
        this.askMap = askMap;
        MyLog.i("ReplyView", "askMap:" + askMap);
        String doctorNo = String.valueOf(askMap.get("doctorNo"));
        userHeadPortraitView.showData(doctorNo);
        userName.setText(askMap.getString("userName"));
        time.setText(StringUtil.checkNull(askMap.getString("askTime")) ? "" : TimeUtil.getDateStringWithTimeStr(askMap.getString("askTime"), null));
        fabulousBtn.setText(StringUtil.nonEmpty(askMap.getString("fabulous"), "0"));
        fabulousBtn.setBitmap(BitmapFactory.decodeResource(getResources(), askMap.getIntValue("isFabulous") > 0 ?
                R.drawable.comment_like_selected : R.drawable.comment_like));
        delete.setVisibility(doctorNo.equals(LoginUserManage.getUserInfo().getNo()) ? VISIBLE : GONE);
        SpannableString ss;
        // e.g. a reply whose beDoctorNo equals mainDoctorNo shows just its content, since replying
        // to the main author needs no target label.
        if (!(StringUtil.checkNull(askMap.getString("beDoctorNo")) || StringUtil.checkNull(askMap.getString("beUserName")) || askMap.getString("beDoctorNo").equals(mainDoctorNo))) {
            final String beDoctorNo = askMap.getString("beDoctorNo");
            String beUserName = "@" + askMap.getString("beUserName") + "：";
            ss = new SpannableString("回复" + beUserName + askMap.getString("content"));

            ss.setSpan(new TextClick(beDoctorNo), 2, 2 + beUserName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.setText(ss);
            content.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            content.setText(String.valueOf(askMap.get("content")).trim());
        }

        JSONObject jsonObject = null;
        if (!StringUtil.checkNull(askMap.get("additionalMsg"))) {
            byte[] bytes = Base64.decode(String.valueOf(askMap.get("additionalMsg")), Base64.DEFAULT);
            String jsonString = new String(bytes);
            MyLog.i("ReplyView", "jsonString:" + jsonString);
            jsonObject = JSON.parseObject(jsonString);
        }
        MyLog.i("ReplyView", "jsonObject:" + jsonObject);

        // Hidden whatever jsonObject holds.
        additionalMsgLL.setVisibility(GONE);
        replyImageView.setVisibility(GONE);
    }

    /**
     * <p> 链接字符串转完整图片地址集合 </p>
     */
    private ArrayList<String> getUrlArray(String str) {
        // Splits on "<->", drops pieces that checkNull rejects and prefixes each remaining piece
        // with MCBaseAPI.IMG_URL; e.g. "a.jpg<->b.jpg" gives IMG_URL+"a.jpg" and IMG_URL+"b.jpg".
        ArrayList<String> urlArray = new ArrayList<String>();
        String[] strs = StringUtil.nonEmpty(str).split("<->");
        for (String url : strs) {
            if (!StringUtil.checkNull(url)) {
                urlArray.add(MCBaseAPI.IMG_URL + url);
            }
        }
        return urlArray;
    }

    @Override
    public void onClick(View v) {
        // Every case reads askMap, so a show method must have bound data before any tap.
        switch (v.getId()) {
            case R.id.user_head_portrait_view:
                UserHeadPortraitView.goUserInfo(askMap.getString("doctorNo"), context);
                break;
            case R.id.delete_tv:
                if (deleteReplyListener != null) {
                    deleteReplyListener.deleteReply(askMap);
                }
                break;
            case R.id.content_tv:
                if (replyTwoLeveListener != null) {
                    MyLog.i("JavascriptInterface", "ask -> askMap:" + askMap);
                    // A top-level post (no beAskId) passes its own askId and a null target; a
                    // reply passes the parent's beAskId and its own doctorNo as the target.
                    String beAskId = StringUtil.checkNull(askMap.getString("beAskId"))
                            ? askMap.getString("askId") : askMap.getString("beAskId");//此处放在askid,为数据库的askid，即主帖就用自己的askid,回复则用主帖的askid(此askid为主帖的askid)
                    String doctorNo = StringUtil.checkNull(askMap.getString("beAskId"))
                            ? null : askMap.getString("doctorNo");//此处放在doctorId,为doctorNo，即主帖没有对方，为null,回复则有对方就是自己的doctorNo
                    replyTwoLeveListener.replyTwoLeve(askMap, beAskId, doctorNo);
                }
                break;
            case R.id.more_iv:
                //未认证不允许操作
                if (Integer.parseInt(LoginUserManage.getUserInfo().getStatue()) == 0 && !"13".equals(askMap.getString("dataType"))) {
                    QFDialogView.showAialog("请先通过认证，没有通过认证的用户不能使用该功能,是否认证");
                    return;
                }
                if (replyTwoLeveListener != null) {
                    MyLog.i("JavascriptInterface", "ask -> askMap:" + askMap);
                    // The key here is "beAskId", the same key the content tap reads.
                    String beAskid = StringUtil.checkNull(askMap.getString("beAskId"))
                            ? askMap.getString("askId") : askMap.getString("beAskId");//此处放在askid,为数据库的askid，即主帖就用自己的askid,回复则用主帖的askid(此askid为主帖的askid)
                    String doctorId = StringUtil.checkNull(askMap.getString("beAskId"))
                            ? null : askMap.getString("doctorNo");//此处放在doctorId,为doctorNo，即主帖没有对方，为null,回复则有对方就是自己的doctorNo
                    replyTwoLeveListener.replyTwoLeve(askMap, beAskid, doctorId);
                }
                break;
            case R.id.fabulous_btn:
                // The host listener is told before the request is sent, so it sees the tap before
                // the count changes.
                if (fabulousListener != null) {
                    fabulousListener.fabulous(askMap);
                }
                YTBApplication.getServiceApi().uploadFabulous(askMap.getString("dataType"), askMap.getString("dataNo"),
                        askMap.getString("askId"), new DataRequestSynchronization.RequestDataCallBack() {
                            @Override
                            public void completeback(Base base, Exception e) {
                                // On success with a Map result, a "mader_dist" of "D" means the
                                // like was removed; e.g. fabulous 5 becomes 4 with the plain icon,
                                // while any other value makes it 6 with the selected icon.
                                if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                                    if (base.getResult() != null && base.getResult() instanceof Map) {
                                        JSONObject jsonObject = (JSONObject) base.getResult();
                                        long fabulous = 0;
                                        // The count is read from askMap, not the button text, and
                                        // written back below, so repeated taps build on the last
                                        // stored value.
                                        if (!StringUtil.checkNull(String.valueOf(askMap.get("fabulous")))) {
                                            fabulous = Long.parseLong(String.valueOf(askMap.get("fabulous")));
                                        }
                                        if ("D".equals(jsonObject.get("mader_dist"))) {
                                            fabulous = fabulous - 1;
                                            askMap.put("isFabulous", 0);
                                            fabulousBtn.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.comment_like));
                                        } else {
                                            fabulous = fabulous + 1;
                                            askMap.put("isFabulous", 1);
                                            fabulousBtn.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.comment_like_selected));
                                        }
                                        askMap.put("fabulous", fabulous);
                                        fabulousBtn.setText(String.valueOf(fabulous));
                                    }
                                }
                            }
                        });
                break;
        }
    }

    /**
     * Inflates item_reply2 into this layout, finds the child views, routes their clicks to this
     * class's onClick and adds the thumbnail grid.
     */
    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.item_reply2, this);
        userHeadPortraitView = (UserHeadPortraitView) this.findViewById(R.id.user_head_portrait_view);
        userHeadPortraitView.setOnClickListener(this);
        userName = (TextView) this.findViewById(R.id.user_name_tv);
        content = (TextView) this.findViewById(R.id.content_tv);
        content.setOnClickListener(this);
        replyImageView = (RelativeLayout) this.findViewById(R.id.reply_image_view);

        // Each thumbnail is a third of the screen width with a 4:3 width-to-height ratio.
        int imgW = Config.SCREEN_WIDTH / 3;
        int imgH = (int) (0.75 * imgW);
        for (int i = 0; i < 4; i++) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imgW, imgH);
            // i % 2 picks the column and i / 2 the row, with a 10 dp gap; e.g. i = 3 gets left
            // margin imgW + 10 dp and top margin imgH + 10 dp.
            layoutParams.setMargins((i % 2) * (imgW + (int) (10 * Config.DENSITY)),
                    (i / 2) * (imgH + (int) (10 * Config.DENSITY)), 0, 0);
            QFImageView imageView = new QFImageView(context);
            imageView.setRound(5);
            imageView.setLayoutParams(layoutParams);
            replyImageView.addView(imageView);
            imageViews.add(imageView);
        }

        additionalMsgLL = (LinearLayout) findViewById(R.id.additional_msg_ll);
        // Stays hidden until showData finds an attachment.
        additionalMsgLL.setVisibility(GONE);
        additionalMsgImageView = (QFImageView) findViewById(R.id.additional_msg_image);
        additionalMsgTitleTV = (TextView) findViewById(R.id.additional_msg_text);

        time = (TextView) this.findViewById(R.id.reply_time_tv);
        fabulousBtn = (QFBtn) this.findViewById(R.id.fabulous_btn);
        fabulousBtn.setOnClickListener(this);
        delete = (TextView) this.findViewById(R.id.delete_tv);
        delete.setOnClickListener(this);
        moreIV = (QFImageView) this.findViewById(R.id.more_iv);
        moreIV.setOnClickListener(this);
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

    /**
     * Child views are exposed so the host can restyle or hide parts of the row directly.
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

    public LinearLayout getAdditionalMsgLL() {
        return additionalMsgLL;
    }

    public QFImageView getAdditionalMsgImageView() {
        return additionalMsgImageView;
    }

    public TextView getAdditionalMsgTitleTV() {
        return additionalMsgTitleTV;
    }

    public RelativeLayout getReplyImageView() {
        return replyImageView;
    }

    protected Dialog dialogVersion;
}
