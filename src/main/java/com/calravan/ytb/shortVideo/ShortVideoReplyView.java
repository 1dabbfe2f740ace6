package com.calravan.ytb.shortVideo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.calravan.ytb.util.MyLog;

/**
 * Bottom sheet with the comments of a short video (a ShortVideoAskView). The video number comes
 * in the arguments ("videoNo"). When the sheet opens, the listener gets its top edge as y so the
 * player can shrink above it; when it closes or goes full screen, the listener is told to give the
 * player its full size back.
 */
public class ShortVideoReplyView extends DialogFragment {

    private ShortVideoListener.OnAskViewClickListener askViewClickListener;
    private ShortVideoAskView askView;
    private int sheetHeight;
    private int screenHeight;

    public static ShortVideoReplyView getInstance() {
        return ObjectHolder.globalObject;
    }

    private static class ObjectHolder {
        static final ShortVideoReplyView globalObject = new ShortVideoReplyView();
    }

    public void setAskViewClickListener(ShortVideoListener.OnAskViewClickListener askViewClickListener) {
        this.askViewClickListener = askViewClickListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        askView = new ShortVideoAskView(requireActivity());
        askView.getCloseIV().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        askView.getFullScreenIV().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet covers the whole screen, so the player goes back to its full size.
                setSheetHeight(WindowManager.LayoutParams.MATCH_PARENT);
                notifyListener(0, true);
            }
        });
        dialog.setContentView(askView);
        // Two thirds of the screen, the video stays visible above.
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        sheetHeight = screenHeight * 2 / 3;
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setDimAmount(0f);
        }
        String videoNo = getArguments() == null ? null : getArguments().getString("videoNo");
        MyLog.i("ShortVideoReplyView", "videoNo:" + videoNo);
        askView.setVideoNo(videoNo);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        setSheetHeight(sheetHeight);
        notifyListener(screenHeight - sheetHeight, false);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        notifyListener(screenHeight, true);
    }

    private void setSheetHeight(int height) {
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, height);
        }
    }

    private void notifyListener(int y, boolean isChangeLayout) {
        if (askViewClickListener != null) {
            askViewClickListener.onShow(new int[]{0, y}, askView, isChangeLayout);
        }
    }
}
