/*
 * Binds one study-record JSON object (thumbnail, title, teachers, watch progress) into an inflated
 * card and makes the whole card open the video player. The constructors call initView, which
 * inflates the layout and caches the child views. showData then fills those views and sets the
 * click handler, so it must run after construction. The getters hand out the cached children so
 * callers can restyle them.
 */
package com.calravan.ytb.assistant;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.TrainingCenter.VideoPlayerlA;
import com.calravan.ytb.customView.ShadowLayout;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

public class AssistantStudyRecordView extends LinearLayout {
    private Context context;
    protected ShadowLayout shadowLayout;
    protected LinearLayout itemLayout;
    protected QFImageView imageView;
    protected TextView titleTV;
    protected TextView lectureTV;
    protected TextView recentRateTV;

    /**
     * Each call overwrites every bound view and replaces the click listener, so a recycled card
     * always opens the video of the record bound last.
     */
    public void showData(JSONObject jsonObject) {
        MyLog.i("showData", "map: " + jsonObject);
        // Plain string concatenation, so a missing videoImage key appends the literal "null" to
        // the base URL, and the placeholder drawable shows until a load succeeds.
        String imgUrl = MCBaseAPI.IMG_URL + jsonObject.get("videoImage");
        imageView.imageSize(300, 210).placeholderResId(R.drawable.video_defaule).url(imgUrl);
        titleTV.setText(String.valueOf(jsonObject.get("videoName")));
        lectureTV.setText(StringUtil.nonEmpty(String.valueOf(jsonObject.get("teachers")), ""));
        // fastjson's getIntValue yields 0 for a missing key, so a record without videoLength takes
        // the empty-text branch below rather than dividing by zero.
        int lookTimeLength = jsonObject.getIntValue("lookTimeLength");
        int videoLength = jsonObject.getIntValue("videoLength");
        if (videoLength == 0) {
            recentRateTV.setText("");
        } else {
            // Example: 450 watched of 600 gives 0.75, shown as 75%. The int cast truncates, so
            // 0.999 shows 99%. Exactly 1.0 is not greater than 1, so a video watched to the end
            // shows 100% rather than the finished label.
            double rate = ((double) lookTimeLength / (double) videoLength);
            if (rate > 1) {
                recentRateTV.setText("已学完");
            } else {
                recentRateTV.setText("已学习" + (int) (rate * 100) + "%");
            }
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A personal-user status of "0" blocks playback and shows the auth alert instead
                // of launching the player.
                if ("0".equals(LoginUserManage.getInstance().getPersonalUserInfo().getStatue())) {
                    LoginUserManage.showAuthAlertView();
                    return;
                }
                Intent intent = new Intent(context, VideoPlayerlA.class);
                // String.format turns a missing videoNo into the text "null" instead of passing a
                // null extra.
                intent.putExtra("videoNo", String.format("%s", jsonObject.get("videoNo")));
                intent.putExtra("listType", "1");
                context.startActivity(intent);
            }
        });
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout to this view and returns this, so
        // view.findViewById and findViewById below search the same tree.
        View view = inflater.inflate(R.layout.view_study_assistant, this);

        shadowLayout = findViewById(R.id.shadow_layout);
        itemLayout = findViewById(R.id.item_layout);
        imageView = view.findViewById(R.id.image_view);
        titleTV = view.findViewById(R.id.title_tv);
        lectureTV = view.findViewById(R.id.lecture_tv);
        recentRateTV = view.findViewById(R.id.recent_rate_tv);
    }

    public AssistantStudyRecordView(Context context) {
        super(context);
        initView(context);
    }

    public AssistantStudyRecordView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public AssistantStudyRecordView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet);
        initView(context);
    }

    public ShadowLayout getShadowLayout() {
        return shadowLayout;
    }

    public LinearLayout getItemLayout() {
        return itemLayout;
    }

    public QFImageView getImageView() {
        return imageView;
    }

    public TextView getTitleTV() {
        return titleTV;
    }

    public TextView getLectureTV() {
        return lectureTV;
    }

    public TextView getRecentRateTV() {
        return recentRateTV;
    }
}
