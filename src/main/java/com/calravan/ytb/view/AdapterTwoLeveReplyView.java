/*
 * Shows one second-level reply row: the author's name fetched asynchronously by doctorNo, the
 * reply time, trimmed content, attached images, and a delete link for the logged-in user's own
 * replies. showData stores the row's map. The name callback checks that map to drop stale answers,
 * and onClick hands it to the registered listener for a name or delete tap. Listeners are optional
 * and set through the setters; a tap with no listener does nothing.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.DoctorInfo;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.util.Map;

public class AdapterTwoLeveReplyView extends LinearLayout implements View.OnClickListener {
    public TextView userName;
    public TextView time;
    public TextView delete;
    public TextView content;
    /**
     * Map of the reply currently bound; null until showData runs, so a tap before then passes null
     * to the listener.
     */
    private Map askMap;
    private ReplyImageView replyImageView;
    private AdapterReplyView.LookUserInfoListener lookUserInfoListener;
    private AdapterReplyView.DeleteReplyListener deleteReplyListener;
    private AdapterReplyView.LookBigImgListener lookBigImgListener;
    /* 上下文环境 */
    private final Context context;

    public AdapterTwoLeveReplyView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public AdapterTwoLeveReplyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated layout to this LinearLayout, so the returned
        // view is this view and the children are looked up under it.
        View view = inflater.inflate(R.layout.view_two_leve_reply_detail, this);
        userName = view.findViewById(R.id.user_name_tv);
        // Only the name and delete views get click handling; onClick tells them apart by id.
        userName.setOnClickListener(this);
        time = view.findViewById(R.id.reply_time_tv);
        delete = view.findViewById(R.id.delete_tv);
        delete.setOnClickListener(this);
        content = view.findViewById(R.id.content_tv);

        replyImageView = (ReplyImageView) findViewById(R.id.image_view);
        // The argument is 40 dp in pixels plus 25; at Config.DENSITY 2.0 it is (int) 80.0 + 25 =
        // 105.
        replyImageView.uploadView((int) (40 * Config.DENSITY) + 25);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    public void showData(final Map askMap) {
        this.askMap = askMap;
        // The name is filled in later by the callback, so a reused row can briefly show the
        // previous user's name until it returns; a reply for an earlier row is not applied. A
        // missing doctorNo becomes the string "null" through String.valueOf before nonEmpty sees
        // it.
        YTBApplication.getServiceApi().getDoctorInfo(StringUtil.nonEmpty(String.valueOf(askMap.get("doctorNo"))),new DataRequestSynchronization.GetDataCallBack() {
            @Override
            public void completeback(Object object) {
                if (object != null && AdapterTwoLeveReplyView.this.askMap == askMap) {
                    DoctorInfo doctor = (DoctorInfo) object;
                    userName.setText(doctor.getName());
                }
            }
        });
        time.setText(TimeUtil.getDateStringWithTimeStr(StringUtil.nonEmpty(String.valueOf(askMap.get("askTime"))), null));
        // A missing content value shows as the text "null", since String.valueOf turns null into
        // that string before trim.
        content.setText(String.valueOf(askMap.get("content")).trim());
        // Both branches set visibility because a reused row may have shown another reply; delete
        // shows only when the logged-in user's number equals doctorNo.
        if (LoginUserManage.getInstance().getPersonalUserInfo().getNo().equals(askMap.get("doctorNo"))) {
            delete.setVisibility(VISIBLE);
        } else {
            delete.setVisibility(GONE);
        }
        replyImageView.showReplyImages(askMap);
    }

    @Override
    public void onClick(View v) {

        // Ids other than the two registered in initView fall through and do nothing.
        switch (v.getId()) {
            case R.id.user_name_tv:
                if (lookUserInfoListener != null) {
                    lookUserInfoListener.lookUserInfo(askMap);
                }
                break;
            case R.id.delete_tv:
                if (deleteReplyListener != null) {
                    deleteReplyListener.deleteReply(askMap);
                }
                break;
        }
    }

    public void setLookUserInfoListener(AdapterReplyView.LookUserInfoListener lookUserInfoListener) {
        this.lookUserInfoListener = lookUserInfoListener;
    }

    public void setDeleteReplyListener(AdapterReplyView.DeleteReplyListener deleteReplyListener) {
        this.deleteReplyListener = deleteReplyListener;
    }

    public void setLookBigImgListener(AdapterReplyView.LookBigImgListener lookBigImgListener) {
        this.lookBigImgListener = lookBigImgListener;
    }
}
