/*
 * Renders one second-level reply from a loosely typed map: the author name, the time, the text, a
 * delete link and up to four images. showData stores the map, fills the text fields and starts an
 * asynchronous lookup for the author's display name. The delete and name-click listeners receive
 * that same stored map. Host code wires up behaviour through the setter methods, and a click with
 * no listener set does nothing.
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
import com.calravan.ytb.view.reply.ReplyInterface;

import java.util.Map;

public class ReplyViewTwo extends LinearLayout implements View.OnClickListener {

    public TextView userName, time, delete, content;
    private ReplyImageView replyImageView;
    /**
     * The map last passed to showData. It is used both to discard stale name lookups and as the
     * payload for click callbacks.
     */
    private Map askMap;
    private final Context context;

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headLayout = inflater.inflate(R.layout.view_two_leve_reply_detail,
                this);

        userName = (TextView) headLayout.findViewById(R.id.user_name_tv);
        userName.setOnClickListener(this);
        time = (TextView) headLayout.findViewById(R.id.reply_time_tv);
        delete = (TextView) headLayout.findViewById(R.id.delete_tv);
        delete.setOnClickListener(this);
        content = (TextView) headLayout.findViewById(R.id.content_tv);
        replyImageView = findViewById(R.id.image_view);
        // Reserves 40dp plus 25 px beside the images. With DENSITY 3 and a 1080 px screen, each
        // image is (1080 - 145 - 60) / 4 = 218 px after truncation.
        replyImageView.uploadView((int) (40*Config.DENSITY)+25);
    }

    public ReplyViewTwo(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs);
        this.context = context;
        initView();
    }

    public ReplyViewTwo(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
    }

    /**
     *
     * @param showMap
     */
    public void showData(Map showMap) {
        askMap = showMap;
        String doctorNo = StringUtil.nonEmpty(String.valueOf(askMap.get("doctorNo")));
        // The name fills in asynchronously; an answer for a map this view no longer shows is
        // dropped.
        YTBApplication.getServiceApi().getDoctorInfo(doctorNo, new DataRequestSynchronization.GetDataCallBack() {
            @Override
            public void completeback(Object result) {
                // The check compares references, so a map that is equal but a different instance
                // also counts as stale.
                if (result != null && askMap == showMap) {
                    DoctorInfo doctorInfo = (DoctorInfo) result;
                    userName.setText(doctorInfo.getName());
                }
            }
        });

        String askTime = StringUtil.nonEmpty(String.valueOf(askMap.get("askTime")));
        time.setText(TimeUtil.getDateStringWithTimeStr(askTime,null));
        content.setText(String.valueOf(askMap.get("content")).trim());

        // Delete is offered only when the logged-in user's number equals the reply's doctorNo; the
        // comparison uses the raw map value, not the nonEmpty-normalised string.
        if (LoginUserManage.getInstance().getPersonalUserInfo().getNo().equals(askMap.get("doctorNo"))) {
            delete.setVisibility(VISIBLE);
        } else {
            delete.setVisibility(GONE);
        }
        // The whole map goes to the image row, which reads its smallImgs and bigImgs keys.
        replyImageView.showReplyImages(showMap);
    }

    @Override
    public void onClick(View v) {
        // Both branches pass the stored map, so they act on whatever showData last received.
        switch (v.getId()) {
            case R.id.delete_tv:
                if (deleteReplyListener != null) {
                    deleteReplyListener.deleteReply(askMap);
                }
                break;
            case R.id.user_name_tv:
                if (lookUserInfoListener != null) {
                    lookUserInfoListener.lookUserInfo(askMap);
                }
                break;
        }
    }

    /**
     * These listeners are optional, and each stays null until its setter is called.
     */
    private ReplyView.LookUserInfoListener lookUserInfoListener;
    private ReplyView.DeleteReplyListener deleteReplyListener;
    private ReplyInterface.LookBigImgListener lookBigImgListener;

    public void setLookUserInfoListener(ReplyView.LookUserInfoListener listener) {
        this.lookUserInfoListener = listener;
    }

    public void setDeleteReplyListener(ReplyView.DeleteReplyListener listener) {
        this.deleteReplyListener = listener;
    }

    public void setLookBigImgListener(ReplyInterface.LookBigImgListener listener) {
        this.lookBigImgListener = listener;
    }
}
