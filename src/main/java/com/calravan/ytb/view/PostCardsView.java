/*
 * A forum post card. setPostCardsInfo fills the title, description, images, type label, specialty
 * badge, counters and time from a PostCards object. It also asks the shared service API for the
 * author's DoctorInfo and fills the name and avatar when that returns. Clicks set up once in
 * initView read whichever post is currently bound. The avatar opens the author's profile, the card
 * opens the post page in WebViewA, and the delete label hands the post to DeletePostListener. A
 * user whose status is "0" gets the auth alert instead of either page.
 */
package com.calravan.ytb.view;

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
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.DoctorInfo;
import com.calravan.ytb.model.PostCards;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

public class PostCardsView extends LinearLayout {
    private final Context context;
    private TextView name;
    private TextView title;
    private TextView content;
    private ReplyImageView imageView;
    private TextView postTypeTV;
    private TextView postSpecialtyTV;
    private ImageView rewardIV;
    private TextView rewardTV;
    private TextView lookCountTV;
    private TextView replyCountTV;
    private TextView praiseTV;
    private TextView timeTV;
    /**
     * The post currently shown. The click listeners and the late author callback both compare
     * against it or read it.
     */
    private PostCards postCards;
    private TextView deleteTV;
    private DeletePostListener deletePostListener;
    /**
     * Read only inside setPostCardsInfo, so setEdit has to be called before binding for the delete
     * label to show.
     */
    private boolean isEdit=false;
    private UserHeadPortraitView userHeadPortraitView;
    
    public PostCardsView(Context context) {
        super(context);
        this.context = context;
        initView();
    }
    
    public PostCardsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }
    
    public PostCardsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }
    
    public void setPostCardsInfo(final PostCards postCards) {
        this.postCards = postCards;
        // The author's name and avatar arrive later through the callback; the other fields are
        // filled straight away. A late callback is applied only while the view still shows the
        // post it was requested for.
        DataRequestSynchronization synchronization = YTBApplication.getServiceApi();
        synchronization.getDoctorInfo(postCards.getMader(), new DataRequestSynchronization.GetDataCallBack() {
            @Override
            public void completeback(Object obj) {
                if (obj != null && PostCardsView.this.postCards == postCards) {
                    DoctorInfo doctorInfo = (DoctorInfo)obj;
                    userHeadPortraitView.showData(doctorInfo);
                    name.setText(doctorInfo.getName());
                }
            }
        });
        title.setText(postCards.getTitle());
        content.setText(postCards.getDescription());
        imageView.showPostCardsImages(postCards);
        // Switching on a String throws NullPointerException if getPub_areacategory returns null.
        // For "2" the reward icon and points are shown. For any other code the reward views are
        // hidden.
        switch (postCards.getPub_areacategory()) {
            case "0":
                postTypeTV.setText("讨论");
                rewardIV.setVisibility(View.GONE);
                rewardTV.setVisibility(View.GONE);
                break;
            case "1":
                postTypeTV.setText("分享");
                rewardIV.setVisibility(View.GONE);
                rewardTV.setVisibility(View.GONE);
                break;
            case "2":
                postTypeTV.setText("悬赏");
                rewardIV.setVisibility(View.VISIBLE);
                rewardTV.setVisibility(View.VISIBLE);
                rewardTV.setText(postCards.getPub_rewardpoints());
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
            // For an unknown code, postTypeTV's text is not set, so it keeps whatever it showed
            // before.
            default:
                rewardIV.setVisibility(View.GONE);
                rewardTV.setVisibility(View.GONE);
                break;
        }
        // For category "0" with department "1", getSpecialty gives "外科" and the blue badge is
        // shown. For category "3", or a department outside "0" to "9" (which maps to ""), the
        // yellow "休闲" badge is shown instead.
        if (!"3".equals(postCards.getPub_areacategory()) && !StringUtil.checkNull(getSpecialty(postCards.getDepartment()))) {
            postSpecialtyTV.setVisibility(View.VISIBLE);
            postSpecialtyTV.setText(getSpecialty(postCards.getDepartment()));
            postSpecialtyTV.setBackground(ResourcesCompat.getDrawable(getResources(),R.drawable.post_specialty_bg,null));
            postSpecialtyTV.setTextColor(ResourcesCompat.getColor(getResources(),R.color.head_back_blue,null));
            // Padding is 5 and 2 times Config.DENSITY, so 15px by 6px at density 3.
            postSpecialtyTV.setPadding((int)(Config.DENSITY * 5),(int)(Config.DENSITY * 2),(int)(Config.DENSITY * 5),(int)(Config.DENSITY * 2));
        } else {
            postSpecialtyTV.setVisibility(View.VISIBLE);
            postSpecialtyTV.setText("休闲");
            postSpecialtyTV.setBackground(ResourcesCompat.getDrawable(getResources(),R.drawable.post_specialty_bg2,null));
            postSpecialtyTV.setTextColor(ResourcesCompat.getColor(getResources(),R.color.head_text_yellow,null));
            postSpecialtyTV.setPadding((int)(Config.DENSITY * 5),(int)(Config.DENSITY * 2),(int)(Config.DENSITY * 5),(int)(Config.DENSITY * 2));
        }

        lookCountTV.setText(postCards.getLooknumber());
        replyCountTV.setText(postCards.getReplynumber());
        praiseTV.setText(postCards.getPub_clickalike());
        timeTV.setText(TimeUtil.getDateStringWithTimeStr(postCards.getMarder_time(), null));

        // Visibility is set on every bind, so a recycled view follows the current isEdit value.
        if (isEdit) {
            deleteTV.setVisibility(View.VISIBLE);
        } else {
            deleteTV.setVisibility(View.GONE);
        }
    }

    /**
     * 0:内科  1:外科 2:其它 3:皮肤 4:肿瘤 5:猫科 6:影像 7:异宠 8:中兽医 9:五官科
     * @param departmentCode 科目code
     * @return String 科目名
     */
    private String getSpecialty(String departmentCode){
        // A null departmentCode throws NullPointerException in the String switch. Any unmatched
        // code falls through and returns "".
        switch (departmentCode){
            case "0":
                return "内科";
            case "1":
                return "外科";
            case "2":
                return "其它";
            case "3":
                return "皮肤";
            case "4":
                return "肿瘤";
            case "5":
                return "猫科";
            case "6":
                return "影像";
            case "7":
                return "异宠";
            case "8":
                return "中兽医";
            case "9":
                return "五官科";
        }
        return "";
    }
    
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_post_cars, this);
        userHeadPortraitView = view.findViewById(R.id.user_head_portrait);
        userHeadPortraitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status "0" shows the auth alert in place of opening the author's profile.
                if ("0".equals(LoginUserManage.getInstance().getPersonalUserInfo().getStatue())) {
                    LoginUserManage.showAuthAlertView();
                } else {
                    UserHeadPortraitView.goUserInfo(postCards.getMader(), context);
                }
            }
        });
        name = (TextView) findViewById(R.id.user_name_tv);
        title = (TextView) findViewById(R.id.title_tv);
        content = (TextView) findViewById(R.id.content_tv);
        imageView = (ReplyImageView) findViewById(R.id.image_view);
        postTypeTV = (TextView) findViewById(R.id.post_type_tv);
        postSpecialtyTV = (TextView) findViewById(R.id.post_specialty);
        postSpecialtyTV.setVisibility(GONE);
        lookCountTV = (TextView) findViewById(R.id.look_count_tv);
        replyCountTV = (TextView) findViewById(R.id.reply_count_tv);
        praiseTV = (TextView) findViewById(R.id.praise_tv);
        rewardIV = (ImageView) findViewById(R.id.reward_iv);
        rewardTV = (TextView) findViewById(R.id.reward_tv);
        timeTV = (TextView) findViewById(R.id.time_tv);
        deleteTV = (TextView) findViewById(R.id.delete_tv);
        deleteTV.setVisibility(View.GONE);
        // Passes the post bound at the moment of the click, not the post bound when the listener
        // was created.
        deleteTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deletePostListener != null) {
                    deletePostListener.deletePost(postCards);
                }
            }
        });
        
        // Click on the whole card, separate from the avatar and delete label, which have their own
        // listeners.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("0".equals(LoginUserManage.getUserInfo().getStatue())) {
                    LoginUserManage.showAuthAlertView();
                } else {
                    try {
                        StringBuilder url = new StringBuilder();
                        // The page parameters are dataType "9", the post ID and the current user's
                        // number, sent as JSON and then encrypted.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("dataType", "9");
                        jsonObject.put("dataNo", postCards.getID());
                        jsonObject.put("shareUserNo", LoginUserManage.getUserInfo().getNo());
                        String encryptedParams = AESUtil.encryptAES(jsonObject.toJSONString());
                        // The encrypted string is appended unchanged after "text=" in the URL
                        // fragment, and the page is opened through WebViewA's "url" extra.
                        url.append(MCBaseAPI.ROOT_URL + "/appPage/post/index.html#/?text="+encryptedParams);
                        Intent intent = new Intent(context, WebViewA.class);
                        intent.putExtra("url",url.toString());
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    
    public interface DeletePostListener {
        void deletePost(PostCards postCards);
    }
    
    public boolean isEdit() {
        return isEdit;
    }
    
    public void setEdit(boolean edit) {
        isEdit = edit;
    }
    
    public void setDeletePostListener(DeletePostListener deletePostListener) {
        this.deletePostListener = deletePostListener;
    }
}
