/*
 * Renders one post card as a list row and handles taps on it. setPostCardsInfo binds a PostCards
 * to the inflated child views. Text and counters are set at once, while the author's avatar and
 * name come back later through getDoctorInfo. The area-category and department codes choose the
 * type label, the reward visibility and the specialty badge. initView, run by every constructor,
 * inflates the layout and installs three click handlers that read the postCards field, so a card
 * must be bound before a tap; the praise handler updates that same card object and the counter
 * views after the server replies.
 */
package com.calravan.ytb.post;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.InstanceEntity.PageJumpManagement;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.DoctorInfo;
import com.calravan.ytb.model.PostCards;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFace3;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;
import com.calravan.ytb.view.ReplyImageView;
import com.calravan.ytb.view.UserHeadPortraitView;

public class PostsItemView extends LinearLayout {

    private final Context context;
    private UserHeadPortraitView userHeadPortraitView;
    private ReplyImageView imageView;
    private TextView name, title, content, postTypeTV, postSpecialtyTV,
            rewardTV, lookCountTV, replyCountTV, praiseTV, timeTV;
    private ImageView rewardIV, fabulousIV;
    /**
     * The card currently bound to this row; the click handlers read it, and the avatar callback
     * compares against it to detect that the row was rebound.
     */
    private PostCards postCards;

    public void setPostCardsInfo(PostCards postCards) {
        this.postCards = postCards;
        // The author's avatar and name arrive asynchronously, so a reply is applied only if this
        // row is still bound to the card it was requested for.
        final PostCards boundCards = postCards;
        YTBApplication.getServiceApi().getDoctorInfo(postCards.getMader(), new DataRequestSynchronization.GetDataCallBack() {
            @Override
            public void completeback(Object object) {
                // The check compares references, not content: if the row scrolls from card A to
                // card B before A's reply arrives, postCards is B, so A's avatar and name are
                // dropped.
                if(object != null && PostsItemView.this.postCards == boundCards){
                    DoctorInfo info = (DoctorInfo) object;
                    userHeadPortraitView.showData(info);
                    name.setText(info.getName());
                }
            }
        });
        title.setText(postCards.getTitle());
        content.setText(postCards.getDescription());
        imageView.showPostCardsImages(postCards);

        // Only category "2" shows the reward icon and points; "1" and "5" get the same label. The
        // default branch does not set postTypeTV, so an unknown code keeps whatever label an
        // earlier bind left there.
        switch (postCards.getPub_areacategory()) {
            case "0":
                postTypeTV.setText("讨论");
                rewardIV.setVisibility(View.GONE);
                rewardTV.setVisibility(View.GONE);
                break;
            case "2":
                postTypeTV.setText("悬赏");
                rewardIV.setVisibility(View.VISIBLE);
                rewardTV.setVisibility(View.VISIBLE);
                rewardTV.setText(postCards.getPub_rewardpoints());
                break;
            case "1":
                postTypeTV.setText("分享");
                rewardIV.setVisibility(View.GONE);
                rewardTV.setVisibility(View.GONE);
                break;
            case "5":
                postTypeTV.setText("分享");
                rewardIV.setVisibility(View.GONE);
                rewardTV.setVisibility(View.GONE);
                break;
            case "3":
                postTypeTV.setText("休闲");
                rewardIV.setVisibility(View.GONE);
                rewardTV.setVisibility(View.GONE);
                break;
            case "4":
                postTypeTV.setText("精华");
                rewardIV.setVisibility(View.GONE);
                rewardTV.setVisibility(View.GONE);
                break;
            default:
                rewardIV.setVisibility(View.GONE);
                rewardTV.setVisibility(View.GONE);
                break;
        }
        // Category "3" always takes this branch with its fixed label and the second background and
        // colour pair; any other category depends on StringUtil.checkNull applied to the mapped
        // department label. Both branches make the badge visible, undoing the GONE from initView,
        // and pad it by 5 by 2 dp, e.g. 15 and 6 px at density 3.
        if("3".equals(postCards.getPub_areacategory()) || (StringUtil.checkNull(getSpecialty(postCards.getDepartment())))){
            postSpecialtyTV.setVisibility(View.VISIBLE);
            postSpecialtyTV.setText("休闲");
            postSpecialtyTV.setBackground(ResourcesCompat.getDrawable(this.getResources(), R.drawable.post_specialty_bg2, null));
            postSpecialtyTV.setTextColor(ResourcesCompat.getColor(this.getResources(), R.color.head_text_yellow, null));
            postSpecialtyTV.setPadding((int)(5 * Config.DENSITY), (int)(2 * Config.DENSITY), (int)(5 * Config.DENSITY), (int)(2 * Config.DENSITY));
        }else {
            postSpecialtyTV.setVisibility(View.VISIBLE);
            postSpecialtyTV.setText(getSpecialty(postCards.getDepartment()));
            postSpecialtyTV.setBackground(ResourcesCompat.getDrawable(this.getResources(), R.drawable.post_specialty_bg, null));
            postSpecialtyTV.setTextColor(ResourcesCompat.getColor(this.getResources(), R.color.head_back_blue, null));
            postSpecialtyTV.setPadding((int)(5 * Config.DENSITY), (int)(2 * Config.DENSITY), (int)(5 * Config.DENSITY), (int)(2 * Config.DENSITY));
        }
        lookCountTV.setText(postCards.getLooknumber());
        replyCountTV.setText(postCards.getReplynumber());
        praiseTV.setText(postCards.getPub_clickalike());
        timeTV.setText(TimeUtil.getDateStringWithTimeStr(postCards.getMarder_time(), null));
        // Any is_fabulous above zero shows the pressed praise icon; the praise callback applies
        // the same rule after toggling.
        fabulousIV.setImageResource(postCards.getIs_fabulous() > 0? R.drawable.dianzan_click : R.drawable.zan);
    }

    /**
     * Maps department code strings "0" to "11" and "20" to "24" to labels; every other code,
     * including "12" to "19", returns the empty string.
     */
    private String getSpecialty(String type){
        switch (type) {
            //内科
            case "0":
                return "内科";
            //外科
            case "1":
                return "外科";
            case "2":
                return "其它";
            //皮肤科
            case "3":
                return "皮肤";
            case "4":
                return "肿瘤";
            case "5":
                return "猫科";
            case "6":
                return "影像";
            case "7":
                return "特种动物";
            case "8":
                return "中兽医";
            case "9":
                return "眼科";
            case "10":
                return "心脏病";
            case "11":
                return "寄生虫";
            case "20":
                return "AI问答";
            case "21":
                return "视频";
            case "22":
                return "直播";
            case "23":
                return "活动";
            case "24":
                return "医讯";
        }
        return "";
    }

    /**
     * Each constructor stores the context before initView, because initView needs it for the
     * inflater and the click handlers use it to start activities.
     */
    public PostsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public PostsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public PostsItemView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout as children, so the later
        // findViewById calls on this view find them.
        View view = layoutInflater.inflate(R.layout.view_posts_item, this);
        userHeadPortraitView = view.findViewById(R.id.user_head_portrait);
        userHeadPortraitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserHeadPortraitView.goUserInfo(postCards.getMader(), context);
            }
        });
        name = findViewById(R.id.user_name_tv);
        title = findViewById(R.id.title_tv);
        content = findViewById(R.id.content_tv);
        imageView = findViewById(R.id.image_view);
        // The image strip receives 40 dp converted to pixels, e.g. 120 at density 3.
        imageView.uploadView((int) (40 * Config.DENSITY));
        postTypeTV = findViewById(R.id.post_type_tv);
        postSpecialtyTV = findViewById(R.id.post_specialty);
        // The badge stays hidden until the first setPostCardsInfo call.
        postSpecialtyTV.setVisibility(GONE);
        lookCountTV = findViewById(R.id.look_count_tv);
        replyCountTV = findViewById(R.id.reply_count_tv);
        fabulousIV = findViewById(R.id.praise_iv);
        praiseTV = findViewById(R.id.praise_tv);
        rewardIV = findViewById(R.id.reward_iv);
        rewardTV = findViewById(R.id.reward_tv);
        timeTV = findViewById(R.id.time_tv);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user whose status is "0" gets the auth alert instead of opening the post.
                if ("0".equals(LoginUserManage.getUserInfo().getStatue())) {
                    LoginUserManage.showAuthAlertView();
                } else {
                    try {
                        // Category "5" posts hand their remarks6 value to the QR-code processor
                        // instead of opening the post page.
                        if("5".equalsIgnoreCase(postCards.getPub_areacategory())){
                            PageJumpManagement.processQRcode(postCards.getRemarks6());
                        }else {
                            // Builds the payload with dataType "9", the post ID and the current
                            // user's number, AES-encrypts its JSON text and appends the result as
                            // the text query parameter of the post page under ROOT_URL, which
                            // WebViewA receives in the "url" extra.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("dataType", "9");
                            jsonObject.put("dataNo", postCards.getID());
                            jsonObject.put("shareUserNo", LoginUserManage.getUserInfo().getNo());
                            jsonObject = new JSONObject(jsonObject);
                            String jsonStr = AESUtil.encryptAES(jsonObject.toJSONString());
                            jsonStr = MCBaseAPI.ROOT_URL + "/appPage/post/index.html#/?urlClientType=10001&text=" + jsonStr;
                            Intent intent = new Intent(context, WebViewA.class);
                            intent.putExtra("url", jsonStr);
                            context.startActivity(intent);
                        }
                    } catch (Exception e) {
                        // A failure while building or encrypting the payload is only printed, so
                        // the tap opens nothing.
                        e.printStackTrace();
                    }
                }
            }
        });
        findViewById(R.id.praise_ll).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the praise toggle for type "9" and this post's ID; the reply decides the
                // new state rather than the current icon.
                InterFace3.fabulous("9", postCards.getID(), new QFHttpInterface.RequestDataCallBack() {
                    @Override
                    public void completeback(Base object, Exception exception) {
                        // Only a SUCCESS code changes anything; a non-null result means the praise
                        // was added, a null one means it was removed.
                        if(BaseInterFace.SUCCESS.equals(object.getCode())){
                            if(object.getResult() != null) {
                                // The count is parsed, moved by one and clamped at zero, e.g. "7"
                                // becomes "8" here and "0" stays "0" in the removal branch; the
                                // views are then refreshed from the updated card so display and
                                // data stay in step.
                                postCards.setPub_clickalike(String.valueOf(Math.max(0, StringUtil.toInt(postCards.getPub_clickalike()) + 1)));
                                postCards.setIs_fabulous(1);
                            }else {
                                postCards.setPub_clickalike(String.valueOf(Math.max(0, StringUtil.toInt(postCards.getPub_clickalike()) - 1)));
                                postCards.setIs_fabulous(0);
                            }
                            praiseTV.setText(postCards.getPub_clickalike());
                            fabulousIV.setImageResource(postCards.getIs_fabulous() > 0? R.drawable.dianzan_click : R.drawable.zan);
                        }
                    }
                });
            }
        });
    }

}
