/*
 * Binds one note, given as a raw Map, into an inflated row layout and wires up its actions.
 * initView inflates the layout once and hides the select button and the video title. showData must
 * then be called for each note; it stores the map in noteInfo, and the like and copy handlers read
 * noteInfo later, so they always act on the most recently bound note. Author details arrive
 * asynchronously and are applied only if the row still holds the same map. Like and copy results
 * go back to the host through the two optional listeners.
 */
package com.calravan.ytb.note;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFBigImageViewWindow;
import com.calravan.ytb.QFView.QFBtn;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.TrainingCenter.VideoPlayerlA;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.db.DbMethod;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.DoctorInfo;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 笔记列表item View，我的笔记
 */
public class NoteItemView2 extends LinearLayout  {

    private final Context context;

    private QFLoadBtn selectItemBtn;

    private QFImageView noteIV;

    private TextView videoTitleTV;

    private LinearLayout notePlayTimeLL;

    private TextView notePlayTimeTV;

    private TextView lookVideoTV;

    private TextView noteTitleTV;

    private TextView noteContentTV;

    private QFImageView userHeaderIV;

    private TextView userNameTV;

    private TextView noteTimeTV;

    private QFBtn fabulousBtn;

    private LinearLayout contentll;

    /**
     * Set by showData and read by the like and copy handlers, which therefore act on whichever
     * note was bound last.
     */
    private Map noteInfo;

    /**
     * Optional; after a successful copy it receives code 3 together with the source note map.
     */
    private NoteInterface.NoteOperationListener operationListener;

    /**
     * Optional; after a like request it receives the server's returned map, or null when the
     * request did not succeed.
     */
    private NoteInterface.NoteFabulousListener fabulousListener;

    public void setOperationListener(NoteInterface.NoteOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setFabulousListener(NoteInterface.NoteFabulousListener fabulousListener) {
        this.fabulousListener = fabulousListener;
    }

    public NoteItemView2(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Fills the row from the map's keys. Missing values print as the text null, because
     * String.valueOf turns a null Object into that string.
     */
    public void showData(final Map map) {
        this.noteInfo = map;
        MyLog.i("NoteItemView1", "noteInfo:" + noteInfo);
        // The thumbnail comes from note_image, but a tap opens the gallery from note_images, which
        // is split on <->. For example, a<->b opens two images starting at the first.
        if (StringUtil.checkNull(map.get("note_image"))) {
            noteIV.setVisibility(GONE);
        } else {
            noteIV.setVisibility(VISIBLE);
            // The thumbnail is requested at 400 by 300 and resolved against the image base URL.
            noteIV.imageSize(400, 300)
                    .setImageUrl(MCBaseAPI.IMG_URL + map.get("note_image"));
            noteIV.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String images = String.valueOf(map.get("note_images"));
                    String[] imgArr = images.split("<->");
                    List<String> imgList = new ArrayList<>();
                    Collections.addAll(imgList, imgArr);
                    QFBigImageViewWindow.showBigImage(context, imgList, 0);
                }
            });
        }

        // initView hides the title, so it is filled only when a caller has made it visible through
        // getVideoTitleTV.
        if (videoTitleTV.getVisibility() == VISIBLE) {
            videoTitleTV.setText(String.valueOf(map.get("video_title")));
        }

        // The value is treated as seconds, and 0 or less hides the label. For example, 125 becomes
        // 125/60=2 and 125%60=5 and shows as 2:5, with no zero padding.
        long playTime = StringUtil.toLong(map.get("note_video_time"));
        if (playTime > 0) {
            notePlayTimeTV.setVisibility(VISIBLE);
            notePlayTimeTV.setText((playTime / 60) + ":" + (playTime % 60));
            notePlayTimeTV.setTextSize(15);
        } else {
            notePlayTimeTV.setVisibility(GONE);
        }

        // Opens the player at this note's video and passes the same offset as seek. The listener
        // is replaced on every bind, so it captures the current map.
        lookVideoTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VideoPlayerlA.class);
                intent.putExtra("videoNo", String.format("%s", map.get("video_id")));
                intent.putExtra("seek", playTime);
                context.startActivity(intent);
            }
        });

        noteTitleTV.setText(String.valueOf(map.get("note_title")));
        noteContentTV.setText(String.valueOf(map.get("note_content")));
        noteTimeTV.setText(String.valueOf(map.get("made_time")));

        String fabulousCount = String.valueOf(map.get("fabulous_count"));
        fabulousBtn.setText(StringUtil.nonEmpty(fabulousCount, "0"));
        String isFabulous = String.valueOf(map.get("is_fabulous"));
        // Only the string 1 selects the highlighted like icon; anything else, including a missing
        // value, shows the plain one.
        if ("1".equals(isFabulous)) {
            fabulousBtn.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.dianzan_click));
        } else {
            fabulousBtn.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.dianzan));
        }

        // The avatar and name are cleared before the async lookup so a recycled row never shows
        // the previous note's author. A slow reply for an earlier binding is dropped.
        userHeaderIV.setImageBitmap(null);
        userNameTV.setText("");
        // The mader value is passed as the id for the doctor lookup that supplies the avatar and
        // name.
        YTBApplication.getServiceApi().getDoctorInfo(String.valueOf(map.get("mader")), new DataRequestSynchronization.GetDataCallBack() {
            @Override
            public void completeback(Object result) {
                // The comparison is by reference, so the reply is kept only while this exact map
                // object is still bound. Results that are not DoctorInfo are ignored.
                if (!(result instanceof DoctorInfo) || noteInfo != map)
                    return;
                DoctorInfo doctorInfo = (DoctorInfo) result;
                // The avatar is sized at 50 multiplied by Config.DENSITY, for example 150 px at
                // density 3, with the default head image as placeholder.
                userHeaderIV.imageSize((int)(50* Config.DENSITY),(int)(50* Config.DENSITY)).placeholderResId(R.drawable.initialheadportrait).url(MCBaseAPI.IMG_URL+doctorInfo.getHeadPortrait());
                userNameTV.setText(doctorInfo.getName());
            }
        });
    }

    /**
     * 点赞
     */
    private void uploadNoteFabulous() {
        // Sends a like for the bound note's id. This method never changes the icon or count
        // itself; it only forwards the result to fabulousListener.
        InterFace.uploadNoteFabulous(String.valueOf(noteInfo.get("id")), new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                MyLog.i("initNote", "base.getResult()" + base.getResult());
                Map noteMap = null;
                // Only a success code with a Map result is forwarded; any other reply forwards
                // null.
                if(BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof Map ) {
                    noteMap = (Map) base.getResult();
                }
                if (fabulousListener != null) {
                    fabulousListener.fabulousListener(noteMap);
                }
            }
        });
    }

    /**
     * Inflates the layout with this LinearLayout as root, caches the child views, and registers
     * the like click and the long-press menu once for each instance.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_video_note2, this);
        selectItemBtn = (QFLoadBtn) view.findViewById(R.id.select_item_btn);
        // The selection button starts hidden; callers reveal it through getSelectItemBtn.
        selectItemBtn.setVisibility(GONE);
        noteIV = (QFImageView) view.findViewById(R.id.note_iv);
        videoTitleTV = (TextView) view.findViewById(R.id.video_title_tv);
        videoTitleTV.setVisibility(GONE);
        notePlayTimeLL = (LinearLayout) view.findViewById(R.id.note_play_time_ll);
        notePlayTimeTV = (TextView) view.findViewById(R.id.note_play_time_tv);
        lookVideoTV = (TextView) view.findViewById(R.id.look_video_tv);
        noteTitleTV = (TextView) view.findViewById(R.id.note_title_tv);
        noteContentTV = (TextView) view.findViewById(R.id.note_content_tv);
        userHeaderIV = (QFImageView) view.findViewById(R.id.note_user_header_iv);
        userNameTV = (TextView) view.findViewById(R.id.note_user_name_tv);
        noteTimeTV = (TextView) view.findViewById(R.id.video_note_time_tv);

        fabulousBtn = (QFBtn) view.findViewById(R.id.fabulous_btn);

        fabulousBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadNoteFabulous();
            }
        });
        contentll = (LinearLayout) view.findViewById(R.id.item_layout);
        // The operation popup is a shared singleton, so button visibility has to be set on every
        // long press or another list's settings would carry over. Here only the copy entry is
        // shown.
        contentll.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                NoteOperationView operationView = NoteOperationView.getInstance();
                operationView.getCopyNoteTV().setVisibility(VISIBLE);
                operationView.getEditNoteTV().setVisibility(GONE);
                operationView.getImageNoteTV().setVisibility(GONE);
                operationView.getDeleteNoteTV().setVisibility(GONE);
                operationView.getPasswordNoteTV().setVisibility(GONE);

                NoteOperationView.showOperationView(contentll, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup closes first for any button id; only copy_note then acts.
                        NoteOperationView.closeOperationView();
                        switch (v.getId()) {
                            case R.id.copy_note://复制笔记
                                // Asks the server to create a copy of this note's id for the
                                // current user's number, with the other fields left empty.
                                InterFace.inserNote("", "0", "",
                                        "", "", "", "", LoginUserManage.getInstance().getPersonalUserInfo().getNo(),
                                        String.valueOf(noteInfo.get("id")), null, 0, new QFHttpInterface.RequestDataCallBack() {
                                            @Override
                                            public void completeback(Base base, Exception e) {
                                                MyLog.i("NoteEditView", "getCode:" + base.getCode());
                                                MyLog.i("NoteEditView", "getResult:" + base.getResult());
                                                // Any reply other than a success code with a List
                                                // result shows the server message and stops, so
                                                // neither the local save nor the listener runs.
                                                if (!BaseInterFace.SUCCESS.equals(base.getCode()) || base.getResult() == null || !(base.getResult() instanceof List)) {
                                                    YTBApplication.showToast(base.getMessage());
                                                    return;
                                                }
                                                List<Map> result = (List) base.getResult();
                                                // Each returned note is saved to the local database;
                                                // the save result is only logged.
                                                for (Map note : result) {
                                                    MyLog.i("NoteEditView", "抄笔记map:" + note);
                                                    MyLog.i("NoteEditView", "抄笔记saveNote:" + DbMethod.saveNote(note).booleanValue() + "<");
                                                }
                                                if (operationListener != null) {
                                                    // Reports code 3 with the source note map, not with
                                                    // the new copy.
                                                    operationListener.operation(3, noteInfo);
                                                }
                                                YTBApplication.showToast("复制笔记成功");
                                            }
                                        });
                                break;
                        }
                    }
                });
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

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

    public LinearLayout getContentll() {
        return contentll;
    }
}
