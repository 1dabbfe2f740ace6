/*
 * Shows a dialog that lets the signed-in user copy notes shared by another user. showPopWindow
 * decrypts an AES payload holding the sharer's number and note ids, asks the server for those
 * notes and fills the dialog with selectable NoteItemView1 cards, and the ids the user ticks
 * collect in selectNoteList. Pressing the copy button sends the joined ids to the server and
 * stores each returned note in the local database before closing. One shared instance is reached
 * through getInstance, and every dialog reuses its inflated view, so onCreateDialog first detaches
 * that view from any earlier parent.
 */
package com.calravan.ytb.note;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.db.DbMethod;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 抄笔记
 */
public class NoteCopyView extends DialogFragment implements View.OnClickListener{

    /**
     * Context used to inflate the layout and the item cards; the no-argument constructor sets the
     * application context.
     */
    private final Context context;
    private QFLoadBtn copyNoteBtn;
    private LinearLayout noteItemsLL;
    /**
     * Ids of the notes currently ticked, as strings; cleared on each showPopWindow and read by the
     * copy button.
     */
    private final List<String> selectNoteList = new ArrayList<>();
    /**
     * Inflated once in the constructor and reused for every show, so each dialog hosts this same
     * view.
     */
    private View popupView;
    /**
     * Used by the lazy holder below and by the system when it recreates the fragment, so these
     * instances inflate their views with the application context.
     */
    public NoteCopyView() {
        this.context = YTBApplication.getAppContext();
        initView();
    }
    /**
     * Inflates with the given context, for example an activity, instead of the application
     * context.
     */
    public NoteCopyView(Context context){
        this.context = context;
        initView();
    }
    /**
     * Runs from both constructors, so the view tree exists before showPopWindow or onCreateDialog
     * touch it.
     */
    private void initView(){
        popupView = LayoutInflater.from(context).inflate(R.layout.view_note_copy, null);
        popupView.findViewById(R.id.close_iv).setOnClickListener(this);
        noteItemsLL = (LinearLayout)popupView.findViewById(R.id.note_items_ll);
        copyNoteBtn = (QFLoadBtn) popupView.findViewById(R.id.copy_note_btn);
        copyNoteBtn.setOnClickListener(this);
    }
    /**
     * Resets the dialog, then shows it at once while the note request is pending; the body stays
     * invisible and the button keeps loading until the callback fills the list. Does nothing when
     * no activity is on screen to host the fragment.
     */
    public void showPopWindow(String encryAES){
        if(YTBApplication.getInstance().getShowActivity() == null) return;
        popupView.setVisibility(View.INVISIBLE);
        noteItemsLL.removeAllViews();
        copyNoteBtn.startLoading();
        selectNoteList.clear();
        MyLog.i("NoteCopyView", "showPopWindow:");
        try {
            // The decrypted text must be JSON with "no", the sharer's user number, and "all_id", a
            // list of note ids; decrypt or parse errors land in the catch below.
            JSONObject noteObject = JSONObject.parseObject(AESUtil.decryptAES(encryAES));
            MyLog.i("NoteCopyView", "noteObject:"+noteObject);
            String userNO = noteObject.getString("no");
            // Notes shared by the signed-in user themself are not offered for copying: the method
            // returns before anything is shown.
            if(userNO.equals(LoginUserManage.getInstance().getPersonalUserInfo().getNo())){
                return;
            }
            List<String> idList = (List<String>) noteObject.get("all_id");
            // Joins the ids with commas, so ["12","15"] becomes "12,15"; with no ids the string
            // stays empty.
            StringBuilder sb = new StringBuilder();
            for (String id : idList){
                sb.append(id).append(",");
            }
            // For one id "7", sb is "7," with length 2, and the trailing comma is dropped.
            if(sb.length() > 1){
                sb.deleteCharAt(sb.length()-1);
            }
            InterFace.selectNote(sb.toString(), "", userNO, 0, 99999, new QFHttpInterface.RequestDataCallBack() {
                @Override
                public void completeback(Base base, Exception exception) {
                    MyLog.i("NoteCopyView", "base.getResult()"+base.getResult());
                    // Any non-success code, or a result that is not a list, closes the dialog and
                    // resets the button.
                    if (!BaseInterFace.SUCCESS.equals(base.getCode()) || base.getResult() == null || !(base.getResult() instanceof List)) {
                        dismiss();
                        copyNoteBtn.stopLoading();
                        return;
                    }
                    List<Map> list = (List<Map>) base.getResult();
                    MyLog.i("NoteCopyView", "list:"+list);
                    // Converts density-independent sizes to pixels: at Config.DENSITY 2 the image
                    // is 160 wide and 120 high (4:3), with a right margin of 20. All cards share
                    // this one params object.
                    int width = (int) (80 * Config.DENSITY);
                    final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, (int) (width * 0.75));
                    layoutParams.rightMargin = (int) (10 * Config.DENSITY);
                    for (final Map items : list) {
                        // Each card hides its title, time and look-video parts and shows its
                        // select button. These visibilities are set before showData because
                        // showData fills the video title only when it is visible.
                        final NoteItemView1 noteItem = new NoteItemView1(context);
                        noteItem.getVideoTitleTV().setVisibility(View.GONE);
                        noteItem.getSelectItemBtn().setVisibility(View.VISIBLE);
                        noteItem.getNoteTimeTV().setVisibility(View.GONE);
                        noteItem.getLookVideoTV().setVisibility(View.GONE);
                        noteItem.getSelectItemBtn().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Toggles the note id in selectNoteList and swaps the button
                                // drawable to match, so the list mirrors the ticked boxes.
                                String id = String.valueOf(items.get("id"));
                                if(selectNoteList.contains(id)){
                                    noteItem.getSelectItemBtn().setBackgroundResource(R.drawable.selector_checkbox);
                                    selectNoteList.remove(id);
                                }else {
                                    noteItem.getSelectItemBtn().setBackgroundResource(R.drawable.checkbox_checked);
                                    selectNoteList.add(id);
                                }
                            }
                        });
                        noteItem.getNoteIV().setLayoutParams(layoutParams);
                        // Removes the card's own click handler, so tapping a card here does not
                        // open the note operation menu.
                        noteItem.getContentll().setOnClickListener(null);
                        noteItem.showData(items);
                        noteItemsLL.addView(noteItem);
                    }
                    // The filled body is revealed only after all cards are added.
                    popupView.setVisibility(View.VISIBLE);
                    copyNoteBtn.stopLoading();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        // Shown under a fixed tag with the fragment manager of the activity currently on screen.
        show(YTBApplication.getInstance().getShowActivity().getFragmentManager(), "NoteCopyView");
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            default:break;
            case R.id.close_iv:
                dismiss();
                break;
            case R.id.copy_note_btn:
                // At least one note must be ticked; otherwise a toast is shown and no request is
                // made.
                if(selectNoteList.size() == 0){
                    YTBApplication.showToast("请选择最少一条笔记");
                    return;
                }
                MyLog.i("NoteEditView", "selectNoteList:"+selectNoteList);
                StringBuilder sb = new StringBuilder();
                for (String id : selectNoteList){
                    sb.append(id).append(",");
                }
                MyLog.i("NoteEditView", "sb:"+sb);
                // Drops the trailing comma, so "3,8," becomes "3,8"; the check above guarantees sb
                // is not empty.
                String noteIds = sb.substring(0, sb.toString().length() - 1);
                MyLog.i("NoteEditView", "noteIds:"+noteIds);
                copyNoteBtn.startLoading();
                // Copies the selected notes into the signed-in user's account; the other arguments
                // are passed as empty strings, "0", null or 0.
                InterFace.inserNote("", "0", "", "", "", "", ""
                        , LoginUserManage.getInstance().getPersonalUserInfo().getNo(), noteIds, null
                        , 0, new QFHttpInterface.RequestDataCallBack() {
                            @Override
                            public void completeback(Base base, Exception exception) {
                                MyLog.i("NoteEditView", "getCode:" + base.getCode());
                                MyLog.i("NoteEditView", "getResult:" + base.getResult());
                                // On success each returned note map is saved locally and the
                                // dialog closes. On failure the dialog stays open and keeps the
                                // selection, so the user can press copy again. The button stops
                                // loading either way.
                                if(BaseInterFace.SUCCESS.equals(base.getCode())
                                        && base.getResult() != null
                                        && base.getResult() instanceof List) {
                                    List<Map<String, Object>> noteList = (List<Map<String, Object>>) base.getResult();
                                    for (Map<String, Object> item : noteList){
                                        MyLog.i("NoteEditView", "抄笔记map:"+item);
                                        boolean saved = DbMethod.saveNote(item);
                                        MyLog.i("NoteEditView", "抄笔记saveNote:"+saved +"<");
                                    }
                                    dismiss();
                                }
                                copyNoteBtn.stopLoading();
                            }
                        });
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the default, which is null for a DialogFragment; the content comes from
        // onCreateDialog.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        MyLog.i("QFReplyView", "onCreateDialog popupView:"+popupView);
        // popupView is reused across dialogs, so it may still belong to the previous dialog's
        // window. A view that already has a parent cannot be set as content again, hence the
        // removal.
        ViewParent viewParent = popupView.getParent();
        if(viewParent != null){
            ViewGroup viewGroup = ((ViewGroup) viewParent);
            viewGroup.removeView(popupView);
        }
        Dialog dialog = new Dialog(getActivity(), R.style.dialog03);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(popupView);
        dialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
        // Centers the window and makes it as wide as the screen allows.
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(params);
        // Any touch that reaches the decor view's listener, such as one the content does not
        // consume, closes the dialog; returning false leaves the event to normal handling.
        win.getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MyLog.i("QFReplyView", "onTouch getAction:"+event.getAction());
                dismiss();
                return false;
            }
        });
        return dialog;
    }

    /**
     * Holder idiom: the JVM builds the single instance when it initializes this class on the first
     * getInstance call, and that instance uses the application context.
     */
    private static class ObjectHolder {
        static final NoteCopyView globalObject = new NoteCopyView();
    }
    public static NoteCopyView getInstance(){
        return ObjectHolder.globalObject;
    }
}
