/*
 * Shows one shared dialog for claiming a task prize and picks its form from the prize's prize_type
 * field. receivePrize(JSONObject) stores the prize. For type 1 it shows name, phone and address
 * fields, filled from a saved address or the logged-in user. For type 4 it shows an email field,
 * and for any other type it submits at once. The OK button calls the private receivePrize(), which
 * checks the visible fields, sends the claim through InterFace4.receiveTaskPrize and, on success,
 * swaps the form for a completion panel and tells the listener. The content view is inflated once
 * in the constructor and attached to each new Dialog in onCreateDialog.
 */
package com.calravan.ytb.task;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.base.MyInterface;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace4;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.util.Map;

public class ReceivePrizeView extends DialogFragment implements View.OnClickListener {
    private View popupView;
    private RelativeLayout receivePrizeRl;
    private TextView prizeTV;
    private LinearLayout addresseeLL;
    private EditText addresseeET;
    private EditText telephoneET;
    private EditText adressET;
    private LinearLayout mailboxLL;
    private EditText mailboxET;
    private TextView addresseeErrorTV;
    private TextView telephoneErrorTV;
    private TextView adressErrorTV;
    private TextView mailboxErrorTV;
    private TextView cancelTV;
    private TextView okTV;
    private LinearLayout receiverCompleteLL;
    /**
     * Optional; after a successful claim it receives the prize JSON and null, and it is not called
     * when the claim fails.
     */
    private MyInterface.ReceivePrizeListener receivePrizeListener;
    /**
     * Application context, so the view inflated once here is not tied to any one activity; it also
     * supplies the drawables that mark fields valid or invalid.
     */
    private final Context context = YTBApplication.getAppContext();
    private QFImageView prizeIV;
    private TextView prizeNameTV;
    private QFImageView closeIV;
    private LinearLayout receivePrizeLL11;
    /**
     * Set by the public receivePrize and read again by the submit path and its callback, so a
     * later call replaces what a pending callback will display.
     */
    private JSONObject prizeInfo;

    public void setReceivePrizeListener(MyInterface.ReceivePrizeListener receivePrizeListener) {
        this.receivePrizeListener = receivePrizeListener;
    }

    //使用静态内部类实现单例模式
    private static class ObjectHolder {
        /**
         * Created on the first getInstance call, because the holder class is only loaded then;
         * every caller gets this one fragment and so shares its fields and the text typed into
         * them.
         */
        static final ReceivePrizeView globalObject = new ReceivePrizeView();
    }

    public static ReceivePrizeView getInstance() {
        return ObjectHolder.globalObject;
    }

    /**
     * Callers share one instance; public only so the system can recreate the fragment. The view
     * is inflated here, before any dialog exists.
     */
    public ReceivePrizeView() {
        initView();
    }

    private void initView() {
        // Inflated with a null parent, so the view has no container yet and can be given to
        // setContentView in onCreateDialog.
        popupView = LayoutInflater.from(context).inflate(R.layout.receive_prize_view, null);
        popupView.setEnabled(false);
        receivePrizeRl = popupView.findViewById(R.id.receive_prize_rl);
        prizeTV = popupView.findViewById(R.id.prize_tv);
        addresseeLL = popupView.findViewById(R.id.addressee_ll);
        addresseeET = popupView.findViewById(R.id.addressee_et);
        // All four inputs share one focus listener that checks a field again when it loses focus.
        addresseeET.setOnFocusChangeListener(onFocusChangeListener);
        telephoneET = popupView.findViewById(R.id.telephone_et);
        telephoneET.setOnFocusChangeListener(onFocusChangeListener);
        adressET = popupView.findViewById(R.id.adress_et);
        adressET.setOnFocusChangeListener(onFocusChangeListener);
        mailboxLL = popupView.findViewById(R.id.mailbox_ll);
        mailboxET = popupView.findViewById(R.id.mailbox_et);
        mailboxET.setOnFocusChangeListener(onFocusChangeListener);
        addresseeErrorTV = popupView.findViewById(R.id.addressee_error_tv);
        // Error labels start hidden; checkInput and the focus listener toggle them.
        addresseeErrorTV.setVisibility(View.GONE);
        telephoneErrorTV = popupView.findViewById(R.id.phone_error_tv);
        telephoneErrorTV.setVisibility(View.GONE);
        adressErrorTV = popupView.findViewById(R.id.address_error_tv);
        adressErrorTV.setVisibility(View.GONE);
        mailboxErrorTV = popupView.findViewById(R.id.mailbox_error_tv);
        mailboxErrorTV.setVisibility(View.GONE);
        cancelTV = popupView.findViewById(R.id.cancel_tv);
        cancelTV.setOnClickListener(this);
        okTV = popupView.findViewById(R.id.ok_tv);
        okTV.setOnClickListener(this);
        receiverCompleteLL = popupView.findViewById(R.id.receiver_complete_ll);
        // The completion panel stays hidden until a claim succeeds.
        receiverCompleteLL.setVisibility(View.GONE);
        prizeIV = popupView.findViewById(R.id.receiver_prize_iv);
        prizeNameTV = popupView.findViewById(R.id.receiver_prize_tv);
        closeIV = popupView.findViewById(R.id.receive_close_iv);
        closeIV.setOnClickListener(this);
    }

    /**
     * Entry point for a claim: resets the dialog to its form panel and branches on prize_type (1
     * address, 4 email, anything else claimed directly).
     */
    public void receivePrize(JSONObject prizeInfo) {
        this.prizeInfo = prizeInfo;
        // The field is assigned before this check, so passing null also leaves the OK path with no
        // prize to submit.
        if(prizeInfo == null) return;
        // Resets to the form panel, because the shared instance may still show the completion
        // panel from an earlier claim.
        receivePrizeRl.setVisibility(View.VISIBLE);
        receiverCompleteLL.setVisibility(View.GONE);
        prizeTV.setText(prizeInfo.getString("prize_name"));
        if(prizeInfo.getIntValue("prize_type") == 1) {//地址
            addresseeLL.setVisibility(View.VISIBLE);
            mailboxLL.setVisibility(View.GONE);
            // Inputs left from an earlier show are kept and only checked again: a non-empty name
            // and a phone and address of at least 11 trimmed characters each. Otherwise the saved
            // address is fetched.
            if (addresseeET.getText().toString().trim().length() > 0 && telephoneET.getText().toString().trim().length() > 10
                    && adressET.getText().toString().trim().length() > 10) {
                checkInput();
            } else {
                InterFace4.getAdressInfo(new QFHttpInterface.RequestDataCallBack() {
                    @Override
                    public void completeback(Base base, Exception err) {
                        // On success with a map result, the form is filled from the saved address,
                        // with province, city, area and details joined without separators. In
                        // every other case only name and phone fall back to the logged-in user's
                        // profile, and the address field keeps its text.
                        if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                            if (base.getResult() != null && base.getResult() instanceof Map) {
                                JSONObject resJson = (JSONObject) base.getResult();
                                addresseeET.setText(resJson.getString("user_name"));
                                telephoneET.setText(resJson.getString("user_phone"));
                                String fullAddress = resJson.getString("province_name") + resJson.getString("city_name") + resJson.getString("area_name") + resJson.getString("details_address");
                                adressET.setText(fullAddress);
                            } else {
                                addresseeET.setText(StringUtil.nonEmpty(LoginUserManage.getUserInfo().getRealname()));
                                telephoneET.setText(StringUtil.nonEmpty(LoginUserManage.getUserInfo().getPhone()));
                            }
                        } else {
                            addresseeET.setText(StringUtil.nonEmpty(LoginUserManage.getUserInfo().getRealname()));
                            telephoneET.setText(StringUtil.nonEmpty(LoginUserManage.getUserInfo().getPhone()));
                        }
                        // Runs after either branch so the red or blue borders match the text just
                        // filled in.
                        checkInput();
                    }
                });
            }
            // Shown at once through the activity the application reports as showing; the fields
            // fill in when the fetch answers.
            show(YTBApplication.getInstance().getShowActivity().getFragmentManager(),"dialog");
        }else if(prizeInfo.getIntValue("prize_type") == 4) {//邮箱
            addresseeLL.setVisibility(View.GONE);
            mailboxLL.setVisibility(View.VISIBLE);
            // The email is filled from the user profile and trimmed each time an email prize is
            // opened.
            String emailStr = StringUtil.nonEmpty(LoginUserManage.getUserInfo().getEmail());
            mailboxET.setText(emailStr.trim());
            show(YTBApplication.getInstance().getShowActivity().getFragmentManager(),"dialog");
        }else{//直接领取
            // No input is needed: the claim is sent with empty exchange info and email, and the
            // dialog appears only after success.
            receivePrize();
        }
    }

    /**
     * Marks each field red and shows its error label, or blue and hides it. The name needs at
     * least 2 trimmed characters, phone and address at least 11, and the email must pass
     * StringUtil.checkEmail; a 10-digit phone, for example, is marked red.
     */
    private void checkInput(){
        if(addresseeET.getText().toString().trim().length() < 2) {
            addresseeET.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.r_5_red_side_white_bg, null));
            addresseeErrorTV.setVisibility(View.VISIBLE);
        }else{
            addresseeET.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.r_5_blue_side_white_bg, null));
            addresseeErrorTV.setVisibility(View.GONE);
        }
        if(telephoneET.getText().toString().trim().length() < 11) {
            telephoneET.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.r_5_red_side_white_bg, null));
            telephoneErrorTV.setVisibility(View.VISIBLE);
        }else{
            telephoneET.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.r_5_blue_side_white_bg, null));
            telephoneErrorTV.setVisibility(View.GONE);
        }
        if(adressET.getText().toString().trim().length() < 11) {
            adressET.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.r_5_red_side_white_bg, null));
            adressErrorTV.setVisibility(View.VISIBLE);
        }else{
            adressET.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.r_5_blue_side_white_bg, null));
            adressErrorTV.setVisibility(View.GONE);
        }
        if(!StringUtil.checkEmail(mailboxET.getText().toString().trim())) {
            mailboxET.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.r_5_red_side_white_bg, null));
            mailboxErrorTV.setVisibility(View.VISIBLE);
        }else{
            mailboxET.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.r_5_blue_side_white_bg, null));
            mailboxErrorTV.setVisibility(View.GONE);
        }
    }

    /**
     * Submits the claim for the current prize; it returns early on invalid required input, so no
     * request is sent then.
     */
    private void receivePrize(){
        if(prizeInfo == null) return;
        String exchangeInfo = "";
        String email = "";
        if(prizeInfo.getIntValue("prize_type") == 1) {//地址
            // Refreshes the error marks first, so the user sees why a submit was blocked.
            checkInput();
            // Sending needs a non-empty name and a phone and address of at least 11 trimmed
            // characters each.
            if(addresseeET.getText().toString().trim().length() < 1
                    || telephoneET.getText().toString().trim().length() < 11
                    || adressET.getText().toString().trim().length() < 11) {
                return;
            }
            // Joined with single spaces, so a name, an 11-digit phone and an address become one
            // string "name phone address"; email stays empty for this type.
            exchangeInfo = addresseeET.getText().toString().trim() + " " + telephoneET.getText().toString().trim() + " " + adressET.getText().toString().trim();
        }else if(prizeInfo.getIntValue("prize_type") == 4) {//邮箱
            email = mailboxET.getText().toString().trim();
            if(!StringUtil.checkEmail(email)) {
                mailboxET.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.r_5_red_side_white_bg, null));
                mailboxErrorTV.setVisibility(View.VISIBLE);
                // Replaces the label text with an "email format is incorrect" message; the focus
                // listener later changes only its visibility, so this text stays.
                mailboxErrorTV.setText("邮箱格式不正确");
                return;
            }
        }
        // The request carries task_type and task_id from the prize, and the field that does not
        // apply is sent as an empty string.
        InterFace4.receiveTaskPrize(prizeInfo.getString("task_type"), prizeInfo.getString("task_id"), exchangeInfo, email, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception err) {
                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                    // Swaps the form for the completion panel, which shows the prize image (image
                    // base URL plus prize_img, with a fallback drawable) and the prize name.
                    receiverCompleteLL.setVisibility(View.VISIBLE);
                    receivePrizeRl.setVisibility(View.GONE);
                    prizeIV.setImageUrl(MCBaseAPI.IMG_URL + prizeInfo.getString("prize_img"),R.drawable.defaule_2);
                    prizeNameTV.setText(prizeInfo.getString("prize_name"));
                    // Needed for prizes claimed without input, where no dialog has been shown yet;
                    // skipped when the form dialog is already open.
                    if(getDialog() == null || !getDialog().isShowing()) {
                        show(YTBApplication.getInstance().getShowActivity().getFragmentManager(), "dialog");
                    }
                    if(receivePrizeListener != null){
                        receivePrizeListener.complete(prizeInfo, null);
                    }
                } else {
                    // On failure the form stays as it is and the server message is shown as a
                    // toast.
                    YTBApplication.showToast(base.getMessage());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The close icon and cancel act the same; only OK submits.
        switch (view.getId()){
            case R.id.cancel_tv:
            case R.id.receive_close_iv:
                dismiss();
                break;
            case R.id.ok_tv:
                receivePrize();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only logs and keeps the default behaviour; the dialog's content is set in
        // onCreateDialog.
        MyLog.i("QFReplyView","onCreateView popupView:" + popupView);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        MyLog.i("QFReplyView","onCreateDialog popupView:" + popupView);
        // The one popupView is reused for every dialog, so it may still have a parent from the
        // last one. It is removed first, because adding a view that already has a parent throws
        // IllegalStateException.
        if (popupView.getParent() != null) {
            ViewGroup vp = (ViewGroup) popupView.getParent();
            vp.removeView(popupView);
        }
        Dialog dialog = new Dialog(getActivity(), R.style.dialog03);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(popupView);
        // Touches outside the window do not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        return dialog;
    }

    /**
     * Checks only the field that lost focus, with the same thresholds as checkInput, so errors
     * appear as the user moves between fields.
     */
    private final View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // 在这里处理焦点改变事件
            if(!hasFocus){
                MyLog.i("onFocusChange:"+adressET.getText().toString().trim().length());
                switch (v.getId()) {
                    case R.id.addressee_et:
                        if(addresseeET.getText().toString().trim().length() < 2) {
                            addresseeET.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.r_5_red_side_white_bg, null));
                            addresseeErrorTV.setVisibility(View.VISIBLE);
                        }else{
                            addresseeET.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.r_5_blue_side_white_bg, null));
                            addresseeErrorTV.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.telephone_et:
                        if(telephoneET.getText().toString().trim().length() < 11) {
                            telephoneET.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.r_5_red_side_white_bg, null));
                            telephoneErrorTV.setVisibility(View.VISIBLE);
                        }else{
                            telephoneET.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.r_5_blue_side_white_bg, null));
                            telephoneErrorTV.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.adress_et:
                        if(adressET.getText().toString().trim().length() < 11) {
                            adressET.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.r_5_red_side_white_bg, null));
                            adressErrorTV.setVisibility(View.VISIBLE);
                        }else{
                            adressET.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.r_5_blue_side_white_bg, null));
                            adressErrorTV.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.mailbox_et:
                        if(!StringUtil.checkEmail(mailboxET.getText().toString().trim())) {
                            mailboxET.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.r_5_red_side_white_bg, null));
                            mailboxErrorTV.setVisibility(View.VISIBLE);
                        }else{
                            mailboxET.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.r_5_blue_side_white_bg, null));
                            mailboxErrorTV.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        }
    };
}
