/*
 * A singleton reminder popup whose layout is built once, when the instance is first created. It
 * holds an image, two title text views and a close button that dismisses the popup. showView reads
 * the logged-in user from LoginUserManage and returns when there is none.
 */
package com.calravan.ytb.InstanceEntity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;

public class AppointmentReminderView implements View.OnClickListener {
    private QFImageView imageView;
    private final View contentView;
    private final PopupWindow popupWindow;
    private final Context context;
    private TextView seriesNameTV;
    private TextView videoNameTV;
    private JSONObject subScriptionInFo;
    private QFImageView closeBtn;


    /**
     * Holder idiom: the instance and its views are built on the first getInstance call.
     */
    private static class Holder {
        static final AppointmentReminderView globalObject = new AppointmentReminderView();
    }

    public static AppointmentReminderView getInstance() {
        return Holder.globalObject;
    }

    /**
     * Inflates with the application context and wires the close button; the popup is full width,
     * wraps its content height, has no window animation and takes focus.
     */
    private AppointmentReminderView() {
        context = YTBApplication.getAppContext();
        contentView = LayoutInflater.from(context).inflate(R.layout.subscription_notification_view, null);
        imageView = (QFImageView) contentView.findViewById(R.id.image_view);
        seriesNameTV = (TextView) contentView.findViewById(R.id.title_tv);
        videoNameTV = (TextView) contentView.findViewById(R.id.sub_title_tv);
        closeBtn = (QFImageView) contentView.findViewById(R.id.clost_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissView();
            }
        });
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(0);
        popupWindow.setFocusable(true);
    }

    @Override
    public void onClick(View v) {
    }

    public void showView(){
        if (LoginUserManage.getInstance().getPersonalUserInfo() == null){
            return;
        }
    }

    /**
     * Dismisses only when the popup is actually showing, so calling it while hidden does nothing.
     */
    private void dismissView() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

    }
}
