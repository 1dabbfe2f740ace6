/*
 * Shows a centered dialog with a note password, copies the password to the clipboard, and can
 * forward it as a text message to a WX chat. One view is inflated in the constructor and reused
 * for every show, so onCreateDialog detaches it from any earlier dialog before attaching it again.
 * showPopWindow is the entry point: it sets the text, shows the fragment on the activity returned
 * by getShowActivity, and then writes the clipboard. Either button, or a touch reaching the
 * window's decor view, dismisses the dialog.
 */
package com.calravan.ytb.note;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.util.MyLog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Both constructors inflate the view straight away, so showPopWindow can set text before any
 * dialog exists.
 */
public class NotePasswordView extends DialogFragment implements View.OnClickListener {

    private final Context context;

    private View popupView;

    private TextView notePasswordTV;

    private void initView() {
        popupView = LayoutInflater.from(context).inflate(R.layout.view_note_password, null);

        popupView.findViewById(R.id.open_wx_iv).setOnClickListener(this);
        popupView.findViewById(R.id.close_iv).setOnClickListener(this);
        notePasswordTV = (TextView) popupView.findViewById(R.id.note_copy_tv);
    }

    /**
     * The text is set on the reused TextView before show, so onCreateDialog attaches a view that
     * is already filled.
     */
    public void showPopWindow(String password) {
        notePasswordTV.setText(password);
        show(YTBApplication.getInstance().getShowActivity().getFragmentManager(), "NoteCopyView");

        // The clipboard write comes after show and is skipped without error when the service is
        // unavailable.
        ClipboardManager clipboard = (ClipboardManager) YTBApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        MyLog.i("NoteCopyView", "clipboard:" + clipboard);
        if (clipboard != null) {
            // 创建普通字符型ClipData
            ClipData mClipData = ClipData.newPlainText(null, password);
            // 将ClipData内容放到系统剪贴板里。
            clipboard.setPrimaryClip(mClipData);
        }
    }

    @Override
    public void onClick(View v) {
        // Registered on the two image buttons in initView. The WX branch reads the text back from
        // the TextView, so it sends whatever the last showPopWindow call set.
        switch (v.getId()) {
            case R.id.open_wx_iv:
                MyLog.i("open_wx_iv", "text:" + notePasswordTV.getText().toString());
                WXTextObject textObj = new WXTextObject();
                textObj.text = notePasswordTV.getText().toString();

                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = textObj;
                msg.description = notePasswordTV.getText().toString();

                // 发送请求
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds serves as the request's transaction id.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                // WXSceneSession sends the message to a chat rather than to the timeline or
                // favorites.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                // The third argument turns on signature checking for the created API.
                IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
                mIWXAPI.sendReq(req);
                dismiss();
                break;
            case R.id.close_iv://关闭
                dismiss();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Delegates unchanged; the visible content comes from the Dialog built in onCreateDialog.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        MyLog.i("QFReplyView", "onCreateDialog popupView:" + popupView);

        // A View can have only one parent, and this view is shared across shows. It is removed
        // from the previous dialog's container, or setContentView would throw on the second show.
        ViewGroup ll = (ViewGroup) popupView.getParent();

        if(ll != null){
            ll.removeView(popupView);
        }

        // The dialog uses the dialog03 style, drops the title, and is centered at full width.
        Dialog popWindow = new Dialog(getActivity(), R.style.dialog03);
        popWindow.requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题
        popWindow.setContentView(popupView);
        popWindow.setCanceledOnTouchOutside(true);
        Window dialogWindow = popWindow.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.gravity = Gravity.CENTER;//设置弹出位置

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//设置宽度
        dialogWindow.setAttributes(lp);
        // A touch that reaches the decor view's own listener dismisses the dialog. Returning false
        // leaves the event unconsumed.
        dialogWindow.getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MyLog.i("QFReplyView", "onTouch getAction:" + event.getAction());
                dismiss();
                return false;
            }
        });
        return popWindow;
    }

    /**
     * The instance is built once, on the first getInstance call, with the application context.
     */
    private static class ObjectHolder {
        final static NotePasswordView globalObject = new NotePasswordView();
    }

    public static NotePasswordView getInstance() {
        return NotePasswordView.ObjectHolder.globalObject;
    }

    public NotePasswordView() {
        context = YTBApplication.getAppContext();
        initView();
    }

    /**
     * Uses the caller's context both for inflation and for the WX API.
     */
    public NotePasswordView(Context context) {
        this.context = context;
        initView();
    }
}
