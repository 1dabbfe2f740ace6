/*
 * Holds one app-wide popup of note actions laid over a list row. Callers take the singleton, set
 * which of the five buttons are visible through the getters, call showOperationView with the row
 * and a click listener, and call closeOperationView from that listener. The button views and the
 * PopupWindow are shared by every caller, so the latest visibility settings and listener win.
 */
package com.calravan.ytb.note;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;

/**
 * Created lazily through ObjectHolder, whose class initialization the JVM runs once on the first
 * getInstance call, so construction needs no locking.
 */
public class NoteOperationView {
    /**
     * The application context is used, so the popup inflates without holding any activity.
     */
    private final Context context;

    private NoteOperationView() {
        context = YTBApplication.getAppContext();
        initView();
    }

    private static class ObjectHolder {
        final static NoteOperationView globalObject = new NoteOperationView();
    }

    private View popupWindowView;

    private PopupWindow popupWindow;

    public static NoteOperationView getInstance() {
        return ObjectHolder.globalObject;
    }

    public static void showOperationView(View view, View.OnClickListener onClickListener) {
        NoteOperationView.getInstance().showPopWindow(view, onClickListener);
    }
    public static void closeOperationView() {
        NoteOperationView.getInstance().closeView();
    }

    /**
     * Builds the PopupWindow on first use with the anchor's size. On every call it then resizes
     * the window to the anchor and rebinds all five buttons to the given listener.
     */
    private void showPopWindow(View view, View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        if (popupWindow == null) {
            if (popupWindowView == null) {
                initView();
            }
            popupWindow = new PopupWindow(popupWindowView, view.getWidth(), view.getHeight());
            popupWindow.setAnimationStyle(0);
            popupWindow.setFocusable(true);
            // The window is focusable and has a background drawable, so outside touches and back
            // can dismiss it.
            popupWindow.setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.color.to_ming, null));
        }
        // A null listener leaves the previous caller's handlers attached to the buttons.
        if (onClickListener != null) {
            popupWindowView.findViewById(R.id.edit_note).setOnClickListener(onClickListener);
            popupWindowView.findViewById(R.id.delete_note).setOnClickListener(onClickListener);
            popupWindowView.findViewById(R.id.image_note).setOnClickListener(onClickListener);
            popupWindowView.findViewById(R.id.password_note).setOnClickListener(onClickListener);
            popupWindowView.findViewById(R.id.copy_note).setOnClickListener(onClickListener);
        }

        // The window is resized on each call because a later anchor can differ in size from the
        // first one.
        popupWindow.setWidth(view.getWidth());
        popupWindow.setHeight(view.getHeight());
        if (!popupWindow.isShowing()) {
            // The offset of minus the anchor height makes the popup cover the row itself instead
            // of dropping below it. If the popup is already showing, it stays where it is.
            popupWindow.showAsDropDown(view, 0, -view.getHeight());
        }
    }

    private void closeView() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private View.OnClickListener onClickListener;
    private TextView editNoteTV;
    private TextView deleteNoteTV;
    private TextView imageNoteTV;
    private TextView passwordNoteTV;
    private TextView copyNoteTV;

    /**
     * Runs from the constructor before any listener has been stored, so these registrations pass
     * null; the real handlers are bound in showPopWindow.
     */
    private void initView() {
        popupWindowView = LayoutInflater.from(context).inflate(R.layout.view_note_operation_btn, null);

        editNoteTV = (TextView) popupWindowView.findViewById(R.id.edit_note);
        editNoteTV.setOnClickListener(onClickListener);
        deleteNoteTV = (TextView) popupWindowView.findViewById(R.id.delete_note);
        deleteNoteTV.setOnClickListener(onClickListener);
        imageNoteTV = (TextView) popupWindowView.findViewById(R.id.image_note);
        imageNoteTV.setOnClickListener(onClickListener);
        passwordNoteTV = (TextView) popupWindowView.findViewById(R.id.password_note);
        passwordNoteTV.setOnClickListener(onClickListener);
        copyNoteTV = (TextView) popupWindowView.findViewById(R.id.copy_note);
        copyNoteTV.setOnClickListener(onClickListener);
    }

    public TextView getEditNoteTV() {
        return editNoteTV;
    }

    public TextView getDeleteNoteTV() {
        return deleteNoteTV;
    }

    public TextView getImageNoteTV() {
        return imageNoteTV;
    }

    public TextView getPasswordNoteTV() {
        return passwordNoteTV;
    }

    public TextView getCopyNoteTV() {
        return copyNoteTV;
    }
}
