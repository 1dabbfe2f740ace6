/*
 * Renders one note, given as a map of fields, as a card inside this LinearLayout. The constructor
 * inflates the layout and wires the card's click to the shared NoteOperationView menu. showData
 * fills the views and stores the map in noteInfo, and every menu action reads that field at click
 * time, so it acts on the latest map shown. Callers such as NoteCopyView adjust parts through the
 * getters before calling showData. Edit and delete results go to the listener set by
 * setOperationListener.
 */
package com.calravan.ytb.note;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFBigImageViewWindow;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.TrainingCenter.EDetailA;
import com.calravan.ytb.TrainingCenter.VideoPlayerlA;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.db.MyDBHelperV2;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 笔记简要显示
 */
public class NoteItemView1 extends LinearLayout{
    private final Context context;
    private LinearLayout contentll;
    private TextView videoTitleTV;
    private QFImageView noteIV;
    private LinearLayout notePlayTimeLL;
    private TextView notePlayTimeTV;
    private TextView lookVideoTV;
    private TextView noteTitleTV;
    private TextView noteContentTV;
    private TextView noteTimeTV;
    /**
     * The map last passed to showData; null until then, and read by the menu actions.
     */
    private Map noteInfo;
    private QFImageView isOpenNoteIV;
    /**
     * Receives type 2 with the note after a successful delete and is handed to the edit view; may
     * be null.
     */
    private NoteInterface.NoteOperationListener operationListener;
    private QFLoadBtn selectItemBtn;

    /**
     * Reads these keys: note_image, note_images, video_title, note_video_time, video_id,
     * note_title, note_content, made_time and is_open.
     */
    public void showData(final Map map) {
        noteInfo = map;
        MyLog.i("NoteItemView1", "noteInfo:"+noteInfo);
        if (StringUtil.checkNull(map.get("note_image"))) {
            noteIV.setVisibility(View.GONE);
        } else {
            noteIV.setVisibility(View.VISIBLE);
            // The cover image path is appended to MCBaseAPI.IMG_URL and requested at 400 by 300.
            noteIV.imageSize(400, 300).setImageUrl(MCBaseAPI.IMG_URL + map.get("note_image"));
            noteIV.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String imageStr = String.valueOf(map.get("note_images"));
                    // The full image set arrives as one string separated by "<->", so
                    // "a.jpg<->b.jpg" gives two entries; the viewer opens at the first.
                    String[] imageArray = imageStr.split("<->");
                    ArrayList<String> imageList = new ArrayList<>();
                    Collections.addAll(imageList, imageArray);
                    QFBigImageViewWindow.showBigImage(context, imageList,0);
                }
            });
        }
        // Filled only when the title is visible, so callers that hide it before showData skip this
        // step.
        if(videoTitleTV.getVisibility() == View.VISIBLE) videoTitleTV.setText(String.valueOf(map.get("video_title")));
        final long playTime = StringUtil.toLong(map.get("note_video_time"));
        if (playTime > 0) {
            notePlayTimeTV.setVisibility(View.VISIBLE);
            // Splits the value by 60 with no zero padding, so 125 shows as "2:5" and 3600 as
            // "60:0".
            notePlayTimeTV.setText(playTime/60 + ":" + playTime%60);
            notePlayTimeTV.setTextSize(15);
        } else {
            notePlayTimeTV.setVisibility(View.GONE);
        }

        lookVideoTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids starting with "VE" open EDetailA with the id. Any other value, including
                // none, opens VideoPlayerlA at the note's play time.
                if (null != map.get("video_id") && map.get("video_id").toString().startsWith("VE")) {
                    Intent intent = new Intent(context, EDetailA.class);
                    intent.putExtra("dataNo", String.valueOf(map.get("video_id")));
                    context.startActivity(intent);
                } else {
                    Intent intent_play = new Intent(context, VideoPlayerlA.class);
                    intent_play.putExtra("videoNo", String.format("%s", map.get("video_id")));
                    intent_play.putExtra("seek", playTime);
                    context.startActivity(intent_play);
                }
            }
        });
        // String.valueOf turns a missing key into the text "null".
        noteTitleTV.setText(String.valueOf(map.get("note_title")));
        noteContentTV.setText(String.valueOf(map.get("note_content")));
        noteTimeTV.setText(String.valueOf(map.get("made_time")));
        // Only the string "1" shows the icon, because a numeric 1 would not match equals.
        if("1".equals(map.get("is_open"))){
            isOpenNoteIV.setVisibility(View.VISIBLE);
        }else {
            isOpenNoteIV.setVisibility(View.GONE);
        }
    }

    /**
     * Inflating with this as root attaches the layout as this view's child. The select button
     * starts hidden for callers to reveal.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_video_note1, this);
        selectItemBtn = (QFLoadBtn) view.findViewById(R.id.select_item_btn);
        selectItemBtn.setVisibility(View.GONE);
        noteIV = (QFImageView) view.findViewById(R.id.note_iv);
        videoTitleTV = (TextView) view.findViewById(R.id.video_title_tv);
        notePlayTimeLL = (LinearLayout) view.findViewById(R.id.note_play_time_ll);
        notePlayTimeTV = (TextView) view.findViewById(R.id.note_play_time_tv);
        lookVideoTV = (TextView) view.findViewById(R.id.look_video_tv);
        noteTitleTV = (TextView) view.findViewById(R.id.note_title_tv);
        noteContentTV = (TextView) view.findViewById(R.id.note_content_tv);
        noteTimeTV = (TextView) view.findViewById(R.id.video_note_time_tv);
        isOpenNoteIV = (QFImageView) view.findViewById(R.id.is_open_iv);
        contentll = (LinearLayout)view.findViewById(R.id.item_layout);
        contentll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is a shared instance, so its item visibilities are reset on each open:
                // copy is hidden and the other four are shown.
                NoteOperationView noteOperationView = NoteOperationView.getInstance();
                noteOperationView.getCopyNoteTV().setVisibility(View.GONE);
                noteOperationView.getEditNoteTV().setVisibility(View.VISIBLE);
                noteOperationView.getImageNoteTV().setVisibility(View.VISIBLE);
                noteOperationView.getDeleteNoteTV().setVisibility(View.VISIBLE);
                noteOperationView.getPasswordNoteTV().setVisibility(View.VISIBLE);
                NoteOperationView.showOperationView(contentll, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The menu closes first, then the id of the tapped item picks the action.
                        NoteOperationView.closeOperationView();
                        MyLog.i("NoteOperationView", "onClick:"+v.getId());
                        MyLog.i("NoteOperationView", "onClick:2131297905");
                        switch (v.getId()){
                            case R.id.edit_note:
                                MyLog.i("NoteOperationView", "onClick:"+v);
                                // Opens the editor on the current note and passes the listener on
                                // for its result.
                                NoteEditView.showView(noteInfo, operationListener);
                                break;
                            case R.id.delete_note:
                                // The local row is deleted and listeners get type 2 only when
                                // the server reports success; otherwise its message is shown.
                                InterFace.deleteNote(String.valueOf(noteInfo.get("id")), LoginUserManage.getInstance().getPersonalUserInfo().getNo(), new QFHttpInterface.RequestDataCallBack() {
                                    @Override
                                    public void completeback(Base base, Exception exception) {
                                        if (!BaseInterFace.SUCCESS.equals(base.getCode())) {
                                            YTBApplication.showToast(base.getMessage());
                                            return;
                                        }
                                        String sql_del = "DELETE FROM a_video_note2 WHERE id = '"+ String.valueOf(noteInfo.get("id")) +"'  AND mader = '"+ LoginUserManage.getInstance().getPersonalUserInfo().getNo() +"' ";
                                        MyDBHelperV2.delete("a_video_note2", " id = ? AND mader = ? ", new String[]{String.valueOf(noteInfo.get("id")), LoginUserManage.getInstance().getPersonalUserInfo().getNo()});
                                        if(operationListener != null) operationListener.operation(2, noteInfo);
                                    }
                                });
                                break;
                            case R.id.image_note:
                                // Wraps the note and its video fields into JSON with a one-item
                                // note_items list. ShareNotePictureA reads this JSON from the
                                // "videoNote" extra.
                                List<Map> list = new ArrayList<>();
                                list.add(noteInfo);
                                Map<String, Object> noteMap = new HashMap<>();
                                noteMap.put("video_id", String.valueOf(noteInfo.get("video_id")));
                                noteMap.put("video_title", String.valueOf(noteInfo.get("video_title")));
                                noteMap.put("video_image", String.valueOf(noteInfo.get("video_image")));
                                noteMap.put("note_items", list);
                                String jsonStr = JSONObject.toJSONString(noteMap);
                                MyLog.i("NoteItemView1", "jsonStr:" + jsonStr);
                                Intent intent = new Intent(context, ShareNotePictureA.class);
                                intent.putExtra("videoNote", jsonStr);
                                context.startActivity(intent);
                                break;
                            case R.id.password_note:
                                // Builds JSON with type "CYKNOTE", the user's number and a
                                // one-item all_id list, the shape NoteCopyView.showPopWindow reads
                                // after decryption. It then encrypts the JSON and prepends a label
                                // with the user's name.
                                List<String> idList = new ArrayList<>();
                                idList.add(String.valueOf(noteInfo.get("id")));
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("type", "CYKNOTE");
                                jsonObject.put("no", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                                jsonObject.put("all_id", idList);
                                try {
                                    String passwordContent = "【宠医客-"+ LoginUserManage.getInstance().getPersonalUserInfo().getName() +"的学习笔记】" + AESUtil.encryptAES(jsonObject.toJSONString());
                                    MyLog.i("NoteItemView1", passwordContent);
                                    NotePasswordView.getInstance().showPopWindow(passwordContent);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }
                });
            }
        });
    }


    /**
     * Set before the menu is used; a later call replaces the earlier listener.
     */
    public void setOperationListener(NoteInterface.NoteOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * This is the only constructor, so cards are built in code with an explicit context.
     */
    public NoteItemView1(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Hidden after initView; NoteCopyView shows it to make cards selectable.
     */
    public QFLoadBtn getSelectItemBtn() {
        return selectItemBtn;
    }

    public QFImageView getNoteIV() {
        return noteIV;
    }

    public TextView getVideoTitleTV() {
        return videoTitleTV;
    }

    public TextView getNotePlayTimeTV() {
        return notePlayTimeTV;
    }

    public TextView getNoteTitleTV() {
        return noteTitleTV;
    }

    public TextView getNoteContentTV() {
        return noteContentTV;
    }

    public TextView getNoteTimeTV() {
        return noteTimeTV;
    }

    public TextView getLookVideoTV() {
        return lookVideoTV;
    }

    public LinearLayout getNotePlayTimeLL() {
        return notePlayTimeLL;
    }

    /**
     * Card root whose click opens the operation menu; clearing its listener disables that menu.
     */
    public LinearLayout getContentll() {
        return contentll;
    }
}
