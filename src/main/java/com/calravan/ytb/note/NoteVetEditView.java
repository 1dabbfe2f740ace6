/*
 * Shows a bottom-anchored dialog for writing or editing a note tied to a video: a title, body
 * text, up to two pictures, an optional snapshot bitmap and an optional playback time.
 * showPopWindow(JSONObject, Bitmap, long) prepares a new note and labels the button "记一笔", which
 * onClick routes to saveNote and InterFace.inserNote. showPopWindow(Map) loads an existing note
 * and labels it "更新", which routes to updateNote. Pictures come back from QFAlbumActivity by a
 * broadcast registered while the dialog shows. The receiver compresses them on a worker thread and
 * posts addImages to the UI thread, and is unregistered on dismissal, guarded by mReceiverTag.
 */
package com.calravan.ytb.note;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFAlbum.QFAlbumActivity;
import com.calravan.ytb.QFView.QFDeleteImageView;
import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.base.BaseAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.db.DbMethod;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 视频截点记一笔
 */
public class NoteVetEditView extends DialogFragment implements View.OnClickListener {
    /**
     * Broadcast action used both in the receiver's filter and as the "registerReceiverKey" extra
     * given to the album, so picked images only return while both use this one value.
     */
    public final static String PICTUR_SELECTOR = "com.huyi.cyk.activity.pictur.selector.reply";
    /**
     * Used to inflate views, build thumbnails, start the album and register the receiver; the
     * adapter casts it to Activity, and showView passes the shown activity.
     */
    private final Context context;
    private View popupView;
    private QFImageView addImageBtn;
    private EditText contentEditText;
    private TextView titleTV;
    /**
     * 找到截点相关控件
     */
    private QFDeleteImageView videoSnapShotIV, videoSnapShotPlayTimeIV;
    private TextView videoSnapShotTV, videoSnapShotPlayTimeTV;
    private TextView maxTextLengthTV;
    /**
     * Cap on picked images: goPhotoAndCameraActivity refuses once images reaches it, and addImages
     * hides the add button when the thumbnails reach it.
     */
    private final int maxImageCount = 2;
    /**
     * Limit on the trimmed body length; updatemaxTextLengthTV cuts text beyond it.
     */
    private final int maxContentLength = 500;
    private LinearLayout imageLL;
    private QFLoadBtn sendBtn;
    /**
     * Replaced by every openClassScreen call with stored titles matching the title field; row
     * building and item clicks both read this field, so the adapter is refreshed after each
     * replacement.
     */
    private List<Map<String, Object>> noteClassList = new ArrayList<>();
    private NoteInterface.NoteOperationListener operationListener;
    private ImageView openClassBtn;
    private EditText titleEditText;
    private BaseAdapter adapter;
    private ListView listView;
    private Switch openNote;
    /**
     * Local paths of compressed newly picked images, uploaded as files on save or update.
     */
    private final List<String> images = new ArrayList<>();
    /**
     * Thumbnail views in imageLL for both new picks and the edited note's server images; used to
     * remove them after success and to size the album's selection limit.
     */
    private final List<View> imageViews = new ArrayList<>();
    /**
     * Set only by the create entry point; saveNote takes dataNo, dataType, title and image from
     * it.
     */
    private JSONObject info;
    /**
     * Set only in edit mode; the create entry point nulls it.
     */
    private Map noteInfo;
    /**
     * Server image paths of the edited note, split from note_images on "<->"; deleting a thumbnail
     * drops its entry so it is left out of the kept-image string sent by updateNote.
     */
    private final List<String> noteImages = new ArrayList<>();
    /**
     * 接收找到截点部分的数据
     */
    private Bitmap videoSnapShotBitmap;
    /**
     * Seconds: the create path divides its millisecond argument by 1000, and edit mode reads
     * note_video_time as is.
     */
    private long videoSnapShotPlayTime;


    /**
     * Edit-mode entry point: builds the fragment on the currently shown activity and sets the
     * listener before showing, so it is in place when the update completes.
     */
    public static NoteVetEditView showView(Map noteInfo, NoteInterface.NoteOperationListener operationListener) {
        NoteVetEditView override = new NoteVetEditView(YTBApplication.getInstance().getShowActivity());
        override.setOperationListener(operationListener);
        override.showPopWindow(noteInfo);
        return override;
    }

    /**
     * Builds the whole view tree here so both showPopWindow overloads can touch widgets before
     * onCreateDialog runs.
     */
    public NoteVetEditView(Context context) {
        this.context = context;
        initView();
    }

    /**
     * Inflates view_note_edit once; onCreateDialog later hands this same popupView to each new
     * dialog.
     */
    private void initView() {
        popupView = LayoutInflater.from(context).inflate(R.layout.view_note_edit, null);
        // Blank area; a click on it dismisses through onClick.
        View pv = popupView.findViewById(R.id.kong_bai_view);
        pv.setOnClickListener(this);
        titleTV = popupView.findViewById(R.id.video_title_tv);   //获取标题要加的名字控件

        openNote = popupView.findViewById(R.id.open_note_switch);  // 是否公开笔记
        openNote.setChecked(false);
        // Starting unchecked with the false style keeps the switch's text appearance matching its
        // state before any toggle.
        openNote.setSwitchTextAppearance(context, R.style.note_switch_false);
        openNote.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    openNote.setSwitchTextAppearance(context, R.style.note_switch_true);
                } else {
                    openNote.setSwitchTextAppearance(context, R.style.note_switch_false);
                }
            }
        });
        titleEditText = popupView.findViewById(R.id.note_title_et);
        titleEditText.setLongClickable(true);
        titleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters the whole field, not just the changed span, and calls setText only when
                // something was removed, so the second pass finds nothing and the watcher stops.
                // Example: typing "a/b" leaves "ab".
                String editable = titleEditText.getText().toString();
                String str = stringFilter(editable);
                if (!editable.equals(str)) {
                    titleEditText.setText(str);
                    //设置新的光标所在位置
                    titleEditText.setSelection(titleEditText.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String ss = String.valueOf(s);
                // Title capped at 50 characters: 53 characters gives l = -3, so the text is cut to
                // the first 50 and the cursor moved to the end.
                int l = 50 - ss.length();
                if (l < 0) {
                    titleEditText.setText(ss.substring(0, 50));
                    titleEditText.setSelection(titleEditText.getText().length());
                }
                // Every title change re-queries matching stored titles and opens the suggestion
                // list when there is at least one.
                openClassScreen(true);
            }
        });
        contentEditText = popupView.findViewById(R.id.note_content_et);
        contentEditText.setLongClickable(true);
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the body's emptiness drives the save button's background; the title is
                // checked later, in saveNote or updateNote.
                if (String.valueOf(s).equals("")) {
                    sendBtn.setBackgroundResource(R.drawable.fillet_qian_huiquan);
                } else {
                    sendBtn.setBackgroundResource(R.drawable.fillet_lanquan_yuan);
                }
                // Runs after every edit, including the truncating setText inside it, which
                // re-enters this watcher once with the shortened text.
                updatemaxTextLengthTV(contentEditText);
            }
        });
        videoSnapShotIV = popupView.findViewById(R.id.video_snap_shot_image_iv);   //视频截点
        // Starts with no background; the delete handler below restores the gray bordered
        // background when the snapshot is removed.
        videoSnapShotIV.getImageView().setBackground(null);                             //不设置背景图片
        videoSnapShotIV.setOnClickListener(this);
        videoSnapShotIV.getDeleteImageView().setOnClickListener(new View.OnClickListener() { //删除图片
            @Override
            public void onClick(View view) {
                videoSnapShotIV.getDeleteImageView().setVisibility(View.GONE);
                // Clears the snapshot and shows the prompt text again; tapping either view makes
                // onClick restore videoSnapShotBitmap when the view reports no bitmap.
                videoSnapShotIV.setImagePath(null);
                videoSnapShotIV.getImageView().setBackgroundResource(R.drawable.round_border_gray_side_white_bg);
                videoSnapShotTV.setVisibility(View.VISIBLE);
            }
        });

        videoSnapShotTV = popupView.findViewById(R.id.video_snap_shot_image_tv);
        videoSnapShotTV.setOnClickListener(this);

        videoSnapShotPlayTimeIV = popupView.findViewById(R.id.video_snap_shot_play_time_iv);  //视频播放时间
        // This tile never shows an image; whether the time is attached is carried only by its
        // delete icon's visibility, which saveNote and updateNote read.
        videoSnapShotPlayTimeIV.setImagePath(null);
        videoSnapShotPlayTimeIV.getImageView().setBackgroundResource(R.drawable.round_border_gray_side_white_bg);
        videoSnapShotPlayTimeIV.setOnClickListener(this);
        videoSnapShotPlayTimeIV.getDeleteImageView().setOnClickListener(new View.OnClickListener() { //删除视频播放时间图片
            @Override
            public void onClick(View view) {
                videoSnapShotPlayTimeIV.getDeleteImageView().setVisibility(View.GONE);
                // Hiding the delete icon is what marks the time as removed; the label reverts to
                // the prompt.
                videoSnapShotPlayTimeTV.setText("点击添加\n视频截点");
            }
        });
        videoSnapShotPlayTimeTV = popupView.findViewById(R.id.video_snap_shot_play_time_tv);
        videoSnapShotPlayTimeTV.setOnClickListener(this);

        addImageBtn = popupView.findViewById(R.id.add_image_btn);
        addImageBtn.setOnClickListener(this);
        maxTextLengthTV = popupView.findViewById(R.id.max_text_count);
        imageLL = popupView.findViewById(R.id.images_ll);
        sendBtn = popupView.findViewById(R.id.save_btn);
        sendBtn.setOnClickListener(this);

        openClassBtn = popupView.findViewById(R.id.open_class_btn);            //打开分类选项卡
        openClassBtn.setOnClickListener(this);

        // Created over the initial empty list; openClassScreen feeds each new list through
        // updateListView.
        adapter = new BaseAdapter(noteClassList);
        adapter.setAdapterCallBack(new BaseAdapter.AdapterCallBack() {
            @Override
            public View getItemView(List<?> list, int i, View view, ViewGroup viewGroup) {
                ViewHolder holder;
                if (view == null) {
                    holder = new ViewHolder();
                    // The cast requires the context to be an Activity.
                    view = ((Activity) context).getLayoutInflater().inflate(R.layout.adapter_title, null);
                    holder.titleTV = view.findViewById(R.id.title);
                    holder.titleTV.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // Uses the fragment's getResources(), which needs the fragment attached; rows
                    // are built only after the dialog is shown.
                    holder.titleTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text3, null));
                    holder.titleTV.setTextSize(13);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }
                // Reads the field, which holds the same list last passed to updateListView.
                Map m = noteClassList.get(i);
                holder.titleTV.setText(String.valueOf(m.get("note_title")));
                return view;
            }

            class ViewHolder {
                private TextView titleTV;
            }
        });

        listView = popupView.findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        listView.setVisibility(View.GONE);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Copying the title fires the title watcher, which calls openClassScreen(true) and
                // opens the list; the next line then hides it.
                Map m = noteClassList.get(i);
                titleEditText.setText(String.valueOf(m.get("note_title")));
                listView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Create path: checks info, title and body in that order and returns with a toast on the first
     * failure, before loading starts, so the button never keeps spinning after a failed check.
     */
    private void saveNote() {
        String title = titleEditText.getText().toString().trim();
        String content = contentEditText.getText().toString().trim();
        if (info == null) {
            YTBApplication.showToast("缺少信息");
            return;
        }
        if (StringUtil.checkNull(title)) {
            YTBApplication.showToast("请输入标题");
            return;
        }
        if (StringUtil.checkNull(content)) {
            YTBApplication.showToast("请输入笔记正文");
            return;
        }
        sendBtn.startLoading();
        ArrayList<String> imgs = new ArrayList<String>();
        // The snapshot is written to a timestamped jpg under PHOTOGRAPH_PATH so it uploads like
        // other files; it goes first, ahead of picked images.
        if (videoSnapShotIV.getBitmap() != null) {
            String filePath = QFDownloadImage.PHOTOGRAPH_PATH + System.currentTimeMillis() + ".jpg";
            QFDownloadImage.saveBitmap(videoSnapShotIV.getBitmap(), filePath);
            imgs.add(filePath);
        }
        imgs.addAll(images);
        // Sends the time only while its delete icon is visible, meaning the user kept it;
        // otherwise an empty string.
        String videoSnapShotPlayTimeStr = videoSnapShotPlayTimeIV.getDeleteImageView().getVisibility() == View.VISIBLE ? String.valueOf(videoSnapShotPlayTime) : "";
        // Video fields come from info; the switch maps to 1 for public and 0 for private.
        InterFace.inserNote(String.valueOf(info.get("dataNo")),
                String.valueOf(info.get("dataType")),
                String.valueOf(info.get("title")),
                String.valueOf(info.get("image")),
                title, content,
                videoSnapShotPlayTimeStr,
                LoginUserManage.getInstance().getPersonalUserInfo().getNo(), "", imgs, openNote.isChecked() ? 1 : 0,
                new QFHttpInterface.RequestDataCallBack() {
                    @Override
                    public void completeback(Base base, Exception erro) {
                        MyLog.i("NoteEditView", "getCode:" + base.getCode());
                        MyLog.i("NoteEditView", "getResult:" + base.getResult());
                        // Only a success code with a Map result counts: the note is saved locally,
                        // the form and thumbnails cleared, the dialog dismissed and the listener
                        // told op 1 with that map. Otherwise the dialog stays open with its
                        // inputs.
                        if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof Map) {
                            Map m = (Map) base.getResult();
                            MyLog.i("NoteEditView", "saveNote:" + DbMethod.saveNote(m) + "<");
                            titleEditText.setText("");
                            contentEditText.setText("");
                            for (View view : imageViews) {
                                imageLL.removeView(view);
                            }
                            imageViews.clear();
                            images.clear();
                            addImageBtn.setVisibility(View.VISIBLE);
                            dismissView(1);
                            if (operationListener != null) {
                                operationListener.operation(1, m);
                            }
                        }
                        // Stops loading on every outcome, so after a failure the button can be
                        // pressed again.
                        sendBtn.stopLoading();
                    }
                });
    }

    /**
     * Edit path: same checks as saveNote but on noteInfo, sending the note id and the kept server
     * images along with new files.
     */
    private void updateNote() {
        String title = titleEditText.getText().toString().trim();
        String content = contentEditText.getText().toString().trim();
        if (noteInfo == null) {
            YTBApplication.showToast("缺少信息");
            return;
        }
        if (StringUtil.checkNull(title)) {
            YTBApplication.showToast("请输入标题");
            return;
        }
        if (StringUtil.checkNull(content)) {
            YTBApplication.showToast("请输入笔记正文");
            return;
        }
        sendBtn.startLoading();
        // Joins the kept paths with "<->", the token showPopWindow(Map) splits on; for ["a","b"]
        // the loop yields "a<-><->b<->".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < noteImages.size(); i++) {
            sb.append(noteImages.get(i)).append("<->");
            if (i < noteImages.size() - 1) {
                sb.append("<->");
            }
        }
        ArrayList<String> imgs = new ArrayList<String>();
        // New snapshot and new picks go as files, separate from the kept server paths in sb.
        if (videoSnapShotIV.getBitmap() != null) {
            String filePath = QFDownloadImage.PHOTOGRAPH_PATH + System.currentTimeMillis() + ".jpg";
            QFDownloadImage.saveBitmap(videoSnapShotIV.getBitmap(), filePath);
            imgs.add(filePath);
        }
        imgs.addAll(images);
        String videoSnapShotPlayTimeStr = videoSnapShotPlayTimeIV.getDeleteImageView().getVisibility() == View.VISIBLE ? String.valueOf(videoSnapShotPlayTime) : "";
        InterFace.updateNote(
                String.valueOf(noteInfo.get("id")),
                title, content,
                videoSnapShotPlayTimeStr,
                LoginUserManage.getInstance().getPersonalUserInfo().getNo(), sb.toString(), imgs, openNote.isChecked() ? 1 : 0,
                new QFHttpInterface.RequestDataCallBack() {
                    @Override
                    public void completeback(Base base, Exception erro) {
                        MyLog.i("NoteEditView", "getCode:" + base.getCode());
                        MyLog.i("NoteEditView", "getResult:" + base.getResult());
                        // On success the local row is updated from the server map, fields and
                        // thumbnails cleared, the dialog dismissed and the listener told op 1.
                        if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof Map) {
                            Map m = (Map) base.getResult();
                            MyLog.i("NoteEditView", "updateNote:" + DbMethod.updateNote(m) + "<");
                            titleEditText.setText("");
                            contentEditText.setText("");
                            for (View view : imageViews) {
                                imageLL.removeView(view);
                            }
                            dismissView(1);
                            if (operationListener != null) {
                                operationListener.operation(1, m);
                            }
                        }
                        sendBtn.stopLoading();
                    }
                });
    }

    /**
     * @param info
     * @param videoSnapShotBitmap 视频图片截点
     * @param videoSnapShotPlayTime 视频播放时间
     */
    public void showPopWindow(JSONObject info, Bitmap videoSnapShotBitmap, long videoSnapShotPlayTime) {
        // Create-mode entry: nulling noteInfo and clearing noteImages drops any earlier edit
        // state, and the "记一笔" label below routes the save button to saveNote.
        this.info = info;
        this.videoSnapShotBitmap = videoSnapShotBitmap;
        // Milliseconds to seconds, e.g. 125000 becomes 125.
        this.videoSnapShotPlayTime = videoSnapShotPlayTime / 1000;
        noteInfo = null;

        noteImages.clear();
        sendBtn.setText("记一笔");

        titleTV.setText(String.valueOf(this.info.get("title")));

        openNote.setChecked(false);

        // The snapshot and the time both start attached with delete icons visible; the user can
        // drop either.
        videoSnapShotIV.getDeleteImageView().setVisibility(View.VISIBLE);
        videoSnapShotIV.setBitmap(videoSnapShotBitmap);
        videoSnapShotTV.setVisibility(View.GONE);

        videoSnapShotPlayTimeIV.getDeleteImageView().setVisibility(View.VISIBLE);
        videoSnapShotPlayTimeIV.setVisibility(View.VISIBLE);
        // Shows minutes:seconds without zero padding: 125 seconds shows "2:5".
        videoSnapShotPlayTimeTV.setText(this.videoSnapShotPlayTime / (long) 60 + ":" + (this.videoSnapShotPlayTime % 60));

        // Starts with the suggestion list closed.
        openClassScreen(false);
        // Registers after showing; the receiver stays until dismissal.
        show(YTBApplication.getInstance().getShowActivity().getFragmentManager(), "noteEdit");
        registerReceiver();
    }

    /**
     * Edit-mode entry; with a null note it returns before showing anything.
     */
    public void showPopWindow(Map noteInfo) {
        this.noteInfo = noteInfo;
        if (noteInfo == null) {
            return;
        }
        registerReceiver();
        show(YTBApplication.getInstance().getShowActivity().getFragmentManager(), "noteEdit");
        // Fills the form after 100 ms on a Handler bound to the calling thread's Looper. Setting
        // the title fires its watcher and openClassScreen(true), so the explicit
        // openClassScreen(false) below closes the list again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MyLog.i("noteEditView", "noteInfo:" + NoteVetEditView.this.noteInfo);
                sendBtn.setText("更新");
                titleTV.setText(String.valueOf(NoteVetEditView.this.noteInfo.get("video_title")));
                // Compares against the string "1"; any other value, including a non-string 1,
                // leaves the switch off.
                openNote.setChecked("1".equals(NoteVetEditView.this.noteInfo.get("is_open")));
                titleEditText.setText(StringUtil.nonEmpty(NoteVetEditView.this.noteInfo.get("note_title")));
                contentEditText.setText(StringUtil.nonEmpty(NoteVetEditView.this.noteInfo.get("note_content")));

                // Edit mode offers no snapshot image.
                videoSnapShotIV.setVisibility(View.GONE);

                if (!StringUtil.checkNull(NoteVetEditView.this.noteInfo.get("note_video_time"))) {   //判断视频截点
                    // The stored time is already in seconds, unlike the create path, which divides
                    // milliseconds.
                    videoSnapShotPlayTime = StringUtil.toLong(NoteVetEditView.this.noteInfo.get("note_video_time"));
                    videoSnapShotPlayTimeIV.setVisibility(View.VISIBLE);
                    videoSnapShotPlayTimeTV.setText(videoSnapShotPlayTime / 60 + ":" + (videoSnapShotPlayTime % 60));
                } else {
                    videoSnapShotPlayTimeIV.setVisibility(View.GONE);
                }

                openClassScreen(false);
                // Thumbnails are 60 dp squares turned into pixels with Config.DENSITY.
                int imgWidth = (int) (60 * Config.DENSITY);
                String imgStr = String.valueOf(NoteVetEditView.this.noteInfo.get("note_images"));
                if (!StringUtil.checkNull(imgStr)) {
                    String[] imgs = imgStr.split("<->");
                    for (String img : imgs) {
                        if (!StringUtil.checkNull(img)) {
                            noteImages.add(img);
                            QFDeleteImageView imageView = new QFDeleteImageView(context);
                            imageView.setLayoutParams(new LinearLayout.LayoutParams(imgWidth, imgWidth));
                            imageView.setVisibility(View.VISIBLE);
                            // Paths starting with "http" load as given, others get IMG_URL
                            // prepended; the tag keeps the raw path so deletion removes that exact
                            // entry from noteImages.
                            imageView.setImageUrl(img.startsWith("http") ? img : MCBaseAPI.IMG_URL + img);
                            imageView.setTag(img);
                            imageView.getDeleteImageView().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    imageLL.removeView(imageView);
                                    imageViews.remove(imageView);
                                    noteImages.remove(imageView.getTag().toString());
                                    MyLog.i("NoteEditView", "images:" + images);
                                    // Add button hidden once two server images remain.
                                    addImageBtn.setVisibility(noteImages.size() >= 2 ? View.GONE : View.VISIBLE);
                                }
                            });
                            // Index 0 puts each new thumbnail before the views already in imageLL.
                            imageLL.addView(imageView, 0);
                            imageViews.add(imageView);
                            addImageBtn.setVisibility(noteImages.size() >= 2 ? View.GONE : View.VISIBLE);
                        }
                    }
                }
            }
        }, 100);
    }

    /**
     * Unregisters first so album results stop arriving, then closes the dialog.
     */
    private void dismissView(int op) {
        unregisterReceiver();
        dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.kong_bai_view:
                dismissView(1);
                break;
            case R.id.open_class_btn:
                // Toggles the suggestion list: opens it when hidden, closes it when shown.
                boolean display = listView.getVisibility() == View.GONE;
                openClassScreen(display);
                break;
            case R.id.add_image_btn:
                goPhotoAndCameraActivity();
                break;
            case R.id.save_btn:
                // The mode is chosen by the label set in the showPopWindow overloads, so those
                // strings and these checks must stay identical.
                if ("记一笔".equals(sendBtn.getText())) {
                    saveNote();
                } else if ("更新".equals(sendBtn.getText())) {
                    if (noteInfo != null) {
                        updateNote();
                    }
                }
                break;
            case R.id.video_snap_shot_image_iv:
            case R.id.video_snap_shot_image_tv:
                // Re-attaches the snapshot given at opening only when the view holds no bitmap.
                if (videoSnapShotIV.getBitmap() == null) {
                    videoSnapShotIV.setBitmap(videoSnapShotBitmap);
                    videoSnapShotIV.getImageView().setBackground(null);
                    videoSnapShotIV.getDeleteImageView().setVisibility(View.VISIBLE);
                    videoSnapShotTV.setVisibility(View.GONE);
                }
                break;
            case R.id.video_snap_shot_play_time_iv:
            case R.id.video_snap_shot_play_time_tv:
                // A hidden delete icon means the time was removed; this restores its text and
                // marks it attached again.
                if (View.GONE == videoSnapShotPlayTimeIV.getDeleteImageView().getVisibility()) {
                    videoSnapShotPlayTimeTV.setText(videoSnapShotPlayTime / 60 + ":" + (videoSnapShotPlayTime % 60));
                    videoSnapShotPlayTimeIV.getDeleteImageView().setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Queries the current user's stored titles filtered by the title text. Opening takes effect
     * only with at least one match; with none, the list is hidden and the arrow reset. The adapter
     * always gets the new list.
     */
    private void openClassScreen(boolean open) {
        noteClassList = DbMethod.getVideoNoteClassList(
                LoginUserManage.getInstance().getPersonalUserInfo().getNo(),
                null, titleEditText.getText().toString().trim());
        MyLog.i("NoteEditView", "noteClassList:" + noteClassList);
        if (noteClassList.size() > 0) {
            // Open state shows the arrow turned 180 degrees and blue.
            openClassBtn.setRotation(open ? 180 : 0);
            openClassBtn.setImageResource(open ? R.drawable.open_bottom_32_blue : R.drawable.open_bottom_32_black);
            listView.setVisibility(open ? View.VISIBLE : View.GONE);
        } else {
            openClassBtn.setRotation(0);
            listView.setVisibility(View.GONE);
        }
        adapter.updateListView(noteClassList);
    }

    private void goPhotoAndCameraActivity() {
        // The gate counts only new picks, while the album limit below also counts server
        // thumbnails: editing a note with one server image and no picks passes here with count 2
        // and lets the album pick 1.
        int count = maxImageCount - images.size();
        if (count <= 0) {
            YTBApplication.showToast("超出可选图片上限");
            return;
        }
        MyLog.i("NoteEditView", "maxImageCount:" + maxImageCount);
        MyLog.i("NoteEditView", "images.size():" + images.size());
        MyLog.i("NoteEditView", "------------>:" + count);
        Intent intent = new Intent(context, QFAlbumActivity.class);
        intent.putExtra("maxSelectImageCount", maxImageCount - imageViews.size());
        intent.putExtra("cameraPhotoPattern", 0);
        intent.putExtra("clipping", 0);
        // Tells the album which broadcast action to send the chosen paths on.
        intent.putExtra("registerReceiverKey", PICTUR_SELECTOR);
        context.startActivity(intent);
    }

    /**
     * Runs on the UI thread, posted by the receiver; each path becomes a deletable thumbnail, and
     * deleting one drops its view and path and shows the add button again below two thumbnails.
     */
    private void addImages(final List<String> ims) {
        int imgWidth = (int) (60 * Config.DENSITY);
        for (final String str : ims) {
            MyLog.i("NoteEditView", "str:" + str);
            images.add(str);
            final QFDeleteImageView imageView = new QFDeleteImageView(context);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(imgWidth, imgWidth));
            imageView.setVisibility(View.VISIBLE);
            imageView.setImagePath(str);
            imageView.getDeleteImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageLL.removeView(imageView);
                    imageViews.remove(imageView);
                    images.remove(imageView.getImagePath());
                    MyLog.i("NoteEditView", "images:" + images);
                    addImageBtn.setVisibility(imageViews.size() >= 2 ? View.GONE : View.VISIBLE);
                }
            });
            imageLL.addView(imageView, 0);
            imageViews.add(imageView);
        }
        // After the batch, the add button shows only while total thumbnails are below
        // maxImageCount.
        addImageBtn.setVisibility(imageViews.size() >= maxImageCount ? View.GONE : View.VISIBLE);
        MyLog.i("NoteEditView", "images:" + images);
    }

    /**
     * Acts only for the body field and counts trimmed text. Example: pasting 520 characters cuts
     * to 500 and sets red, but that setText re-enters with 0 left, so the color ends orange-yellow
     * and the count shows "0".
     */
    private void updatemaxTextLengthTV(EditText editText) {
        if (editText.equals(contentEditText)) {
            String m = contentEditText.getText().toString().trim();
            int x = maxContentLength - m.length();
            if (x < 0) {
                contentEditText.setText(m.substring(0, maxContentLength));
                contentEditText.setSelection(contentEditText.getText().length());
                maxTextLengthTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.red, null));
            } else if (maxContentLength - contentEditText.getText().toString().trim().length() < 100) {
                maxTextLengthTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.orange_yellow, null));
            } else {
                maxTextLengthTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text2, null));
            }
            maxTextLengthTV.setText(String.valueOf(maxContentLength - contentEditText.getText().toString().trim().length()));
        }
    }

    /**
     * Lets register and unregister each take effect once, since unregistering a receiver that is
     * not registered throws.
     */
    private boolean mReceiverTag = false;   //广播接受者标识

    private void registerReceiver() {
        if (!mReceiverTag) {
            IntentFilter filter = new IntentFilter();
            mReceiverTag = true;
            filter.addAction(PICTUR_SELECTOR);
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app.
            context.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
    }

    private void unregisterReceiver() {
        if (mReceiverTag) {   //判断广播是否注册
            mReceiverTag = false;
            context.unregisterReceiver(mReceiver);   //销毁广播
        }
    }

    /**
     * Receives the album's chosen paths under PICTUR_SELECTOR.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (PICTUR_SELECTOR.equals(Objects.requireNonNull(intent.getAction()))) {
                final ArrayList<String> paths = intent.getStringArrayListExtra("paths");
                // Compression runs on a new thread; results return through imageLL.post so views
                // change only on the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<String> ims = new ArrayList<>();
                        if (paths != null) {
                            for (String path : paths) {
                                if (path != null && !path.equals("") && !path.equals("null")) {
                                    // Names the copy with an md5 of the current time plus the
                                    // source extension: "/sd/a.png" gives the hash followed by
                                    // ".png". With no dot, or a dot at index 0, the whole path is
                                    // appended.
                                    String compressionPath = QFDownloadImage.PHOTOGRAPH_PATH + StringUtil.md5String(String.valueOf(System.currentTimeMillis()))
                                            + path.substring(path.lastIndexOf(".") <= 0 ? 0 : path.lastIndexOf("."));
                                    // The compressed copy at compressionPath, not the original
                                    // file, is what gets attached.
                                    QFDownloadImage.editAndCompress(path, 2000, 2000, 300, compressionPath);
                                    ims.add(compressionPath);
                                }
                            }
                        }
                        MyLog.i("NoteEditView", "images:" + images);
                        imageLL.post(new Runnable() {
                            @Override
                            public void run() {
                                addImages(ims);
                            }
                        });
                    }
                }).start();
            }
        }
    };

    /**
     * Strips the characters / : * ? < > | " plus newline and tab; the doubled backslash escapes
     * the colon inside the class, so a backslash itself is kept. Example: "a:b?c" becomes "abc".
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        String regEx = "[/\\:*?<>|\"\n\t]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    /**
     * The listener gets op 1 and the server's map after a successful save or update.
     */
    public void setOperationListener(NoteInterface.NoteOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLog.i("QFReplyView", "onCreateView popupView:" + popupView);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        MyLog.i("QFReplyView", "onCreateDialog popupView:" + popupView);
        // The same popupView is reused for every dialog, and a view can have only one parent, so
        // it is detached from any earlier one first.
        ViewGroup v = (ViewGroup) popupView.getParent();
        if (v != null) {
            v.removeView(popupView);
        }
        // dialog03 style, no title, anchored to the bottom at full width.
        Dialog dialog = new Dialog(getActivity(), R.style.dialog03);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(popupView);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        // Any touch reaching the decor view dismisses; returning false lets the event carry on.
        dialogWindow.getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MyLog.i("QFReplyView", "onTouch getAction:" + event.getAction());
                dismissView(1);
                return false;
            }

        });
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        unregisterReceiver();
        super.onDismiss(dialog);
    }
}
