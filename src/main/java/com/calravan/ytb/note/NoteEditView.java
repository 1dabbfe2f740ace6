/*
 * A full-screen dialog for writing or editing a note about a video, with a title, a body of up to
 * 500 characters, a video frame, a playback point and up to two pictures. It has two modes, and
 * the text on the save button records which one is active. The three-argument showPopWindow
 * overloads fill it for a new note, and the saveNote method sends it with InterFace.inserNote. The
 * single-map overload loads a stored note, and updateNote sends it with InterFace.updateNote.
 * Picked pictures come back as a broadcast, are compressed on a worker thread, and are then added
 * as thumbnails on the UI thread. The picture receiver is registered when the dialog is shown and
 * unregistered on every dismiss path.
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
import android.content.res.Configuration;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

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
 * The layout is inflated once, in the constructor, and the same view is reused every time the
 * dialog is shown. Because of this, widget state lasts across shows unless a show method resets
 * it.
 */
public class NoteEditView extends DialogFragment implements View.OnClickListener {

    /**
     * This is set only by the four-argument showPopWindow overload, which uses the argument
     * directly to size the scroll view.
     */
    private int orientation;
    /**
     * This context inflates the views, registers the picture receiver and starts activities. The
     * list adapter casts it to Activity, so it must be an Activity.
     */
    private final Context context;
    /**
     * Local file paths of pictures picked in this session. saveNote and updateNote upload them
     * after the video frame.
     */
    private final List<String> images = new ArrayList<>();
    /**
     * Every thumbnail currently placed in imageLL, both newly picked pictures and pictures of a
     * loaded note. Its size decides whether the add button is shown.
     */
    private final List<View> imageViews = new ArrayList<>();
    /**
     * Pictures are limited to two. When the count reaches this value, the add button is hidden and
     * the picker refuses to open.
     */
    private final int maxImageCount = 2;
    /**
     * The body text is cut to this many characters after trimming. The counter shows how many
     * characters are left.
     */
    private final int maxContentLength = 500;
    /**
     * The broadcast action the picture picker is told to send. mReceiver listens only for this
     * action.
     */
    public static final String PICTUR_SELECTOR = "com.huyi.cyk.activity.pictur.selector.reply";

    private View popupView;
    private QFImageView addImageBtn;
    private LinearLayout imageLL;
    private QFLoadBtn sendBtn;

    private TextView maxTextLengthTV;

    private EditText titleEditText;
    private EditText contentEditText;
    private QFDeleteImageView videoSnapShotIV;
    private TextView videoSnapShotTV;
    private QFDeleteImageView videoSnapShotPlayTimeIV;
    private TextView videoSnapShotPlayTimeTV;
    private TextView titleTV;
    private ScrollView scrollView;

    private Switch openNote;

    /**
     * In new-note mode this map is read for the keys videoNo, videoName and videoImage.
     */
    private Map videoInfo;
    /**
     * The stored note being edited. It is non-null only in edit mode, and its "id" value
     * identifies the note for updateNote.
     */
    private Map noteInfo;
    private Bitmap videoSnapShotBitmap;
    /**
     * Held in whole seconds. The show methods divide the incoming milliseconds by 1000, while edit
     * mode stores note_video_time as it is.
     */
    private long videoSnapShotPlayTime;

    private BaseAdapter adapter;
    private ListView listView;
    private ImageView openClassBtn;
    /**
     * Earlier titles that match the typed title. openClassScreen replaces this field on each
     * query, and both the adapter row builder and the row click read it by position.
     */
    private List<Map<String,Object>> noteClassList = new ArrayList<>();

    /**
     * The views are built at construction time, so the show methods can fill them before the
     * dialog is created.
     */
    public NoteEditView(Context context) {
        this.context = context;
        initView();
    }

    /**
     * Builds the dialog on the activity that YTBApplication reports as showing. The map goes to
     * the single-argument showPopWindow, which reads it as a stored note: it uses keys such as
     * note_title and sets the button to "更新".
     */
    public static NoteEditView showView(Map videoInfo, NoteInterface.NoteOperationListener operationListener) {
        NoteEditView qFReplyView = new NoteEditView(YTBApplication.getInstance().getShowActivity());
        qFReplyView.setOperationListener(operationListener);
        qFReplyView.showPopWindow(videoInfo);
        return qFReplyView;
    }
    /**
     * Finds and wires every widget in the inflated layout. It also sets up the title suggestion
     * list, whose rows show each entry's note_title.
     */
    private void initView() {
        popupView = LayoutInflater.from(context).inflate(R.layout.view_note_edit, null);
        popupView.findViewById(R.id.kong_bai_view).setOnClickListener(this);
        popupView.findViewById(R.id.my_note_ll).setOnClickListener(this);
        scrollView = popupView.findViewById(R.id.scroll_view);

        titleTV =  popupView.findViewById(R.id.video_title_tv);

        // The switch starts off. Its text style follows the checked state, and saving sends 1 when
        // it is on and 0 when it is off.
        openNote =  popupView.findViewById(R.id.open_note_switch);
        openNote.setChecked(false);
        openNote.setSwitchTextAppearance(context,R.style.note_switch_false);
        openNote.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    openNote.setSwitchTextAppearance(context,R.style.note_switch_true);
                }else {
                    openNote.setSwitchTextAppearance(context,R.style.note_switch_false);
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
                // Removes the characters that stringFilter rejects. Because setText runs this
                // watcher again, the equality check stops the loop once nothing changes. For
                // example, typing "a/b" becomes "ab".
                String editable =  titleEditText.getText().toString();
                String str = stringFilter(editable);
                if(!editable.equals(str)){
                    titleEditText.setText(str);
                    //设置新的光标所在位置
                    titleEditText.setSelection( titleEditText.length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String msgContent =  String.valueOf(editable);
                // Titles longer than 50 characters are cut back to 50, and the cursor is moved to
                // the end.
                if (50 - msgContent.length() < 0) {
                    titleEditText.setText(msgContent.substring(0, 50));
                    titleEditText.setSelection(titleEditText.getText().length());
                }
                // Each title change queries the database again and opens the matching-title list
                // if any titles match.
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
            public void afterTextChanged(Editable editable) {
                // An empty body gives the save button its grey background, and any text gives it
                // the blue one. The emptiness test here does not trim, so spaces alone still show
                // blue, but saving rejects them.
                String msgContent =  String.valueOf(editable);
                if (msgContent.equals("")) {
                    sendBtn.setBackgroundResource(R.drawable.fillet_qian_huiquan);
                } else {
                    sendBtn.setBackgroundResource(R.drawable.fillet_lanquan_yuan);
                }
                // Checks the 500-character limit and refreshes the remaining-count label.
                updatemaxTextLengthTV(contentEditText);
            }
        });

        videoSnapShotIV = popupView.findViewById(R.id.video_snap_shot_image_iv);
        videoSnapShotIV.getImageView().setBackground(null);
        videoSnapShotIV.setOnClickListener(this);
        // Removing the frame hides the delete badge, clears the image and shows the prompt text.
        // Clicking the image or the text later restores videoSnapShotBitmap.
        videoSnapShotIV.getDeleteImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoSnapShotIV.getDeleteImageView().setVisibility(View.GONE);
                videoSnapShotIV.setImagePath(null);
                videoSnapShotIV.getImageView().setBackgroundResource(R.drawable.round_border_gray_side_white_bg);
                videoSnapShotTV.setVisibility(View.VISIBLE);
            }
        });
        videoSnapShotTV =  popupView.findViewById(R.id.video_snap_shot_image_tv);
        videoSnapShotTV.setOnClickListener(this);

        videoSnapShotPlayTimeIV = popupView.findViewById(R.id.video_snap_shot_play_time_iv);
        videoSnapShotPlayTimeIV.setImagePath(null);
        videoSnapShotPlayTimeIV.getImageView().setBackgroundResource(R.drawable.round_border_gray_side_white_bg);
        videoSnapShotPlayTimeIV.setOnClickListener(this);
        // For the playback point, the visibility of the delete badge is the only record of whether
        // the point is included. saveNote and updateNote send the time only while the badge is
        // visible.
        videoSnapShotPlayTimeIV.getDeleteImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoSnapShotPlayTimeIV.getDeleteImageView().setVisibility(View.GONE);
                videoSnapShotPlayTimeTV.setText("点击添加\n视频截点");
            }
        });
        videoSnapShotPlayTimeTV =  popupView.findViewById(R.id.video_snap_shot_play_time_tv);
        videoSnapShotPlayTimeTV.setOnClickListener(this);

        addImageBtn = popupView.findViewById(R.id.add_image_btn);
        addImageBtn.setOnClickListener(this);

        maxTextLengthTV = popupView.findViewById(R.id.max_text_count);
        imageLL =  popupView.findViewById(R.id.images_ll);

        sendBtn = popupView.findViewById(R.id.save_btn);
        sendBtn.setOnClickListener(this);

        openClassBtn =  popupView.findViewById(R.id.open_class_btn);
        openClassBtn.setOnClickListener(this);

        /**数据**/
        adapter = new BaseAdapter(noteClassList);
        // Rows are recycled through a ViewHolder kept in the row tag, so a layout is inflated only
        // when the list has no view to reuse.
        adapter.setAdapterCallBack(new BaseAdapter.AdapterCallBack() {
            @Override
            public View getItemView(List<?> listDatas, final int position, View view, ViewGroup parent) {
                ViewHolder viewHolder = null;
                if (view == null) {
                    viewHolder = new ViewHolder();
                    view = ((Activity) context).getLayoutInflater().inflate(R.layout.adapter_title, null);
                    viewHolder.titleTV= (TextView) view.findViewById(R.id.title);
                    viewHolder.titleTV.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.WRAP_CONTENT));
                    viewHolder.titleTV.setTextColor(ResourcesCompat.getColor(getResources(),R.color.text3,null));
                    viewHolder.titleTV.setTextSize(13f);
                    view.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) view.getTag();
                }
                // This reads the field rather than listDatas, so it relies on openClassScreen
                // assigning the field before it updates the adapter.
                Map map = noteClassList.get(position);
                viewHolder.titleTV.setText(String.valueOf(map.get("note_title")));
                return view;
            }

            class ViewHolder {
                private TextView titleTV;
            }
        });

        listView = popupView.findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        listView.setVisibility(View.GONE);
        // Choosing a suggestion copies its title into the title box. That setText fires the title
        // watcher, which runs openClassScreen(true) again.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map map = noteClassList.get(position);
                titleEditText.setText(String.valueOf(map.get("note_title")));
                listView.setVisibility(View.GONE);
            }
        });
    }


    // 保存笔记
    private void saveNote() {
        String title =  titleEditText.getText().toString().trim();
        String content =  contentEditText.getText().toString().trim();

        // Checks run in this order: video info, then title, then body. Each failure shows a toast
        // and returns before the loading state starts.
        if (videoInfo == null) {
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

        ArrayList<String> imgs = new ArrayList<>();
        // If a frame is still attached, it is written to a new timestamped JPEG file and placed
        // first in the upload list, before the picked pictures.
        if (videoSnapShotIV.getBitmap() != null) {
            String str = QFDownloadImage.PHOTOGRAPH_PATH + System.currentTimeMillis() + ".jpg";
            QFDownloadImage.saveBitmap(videoSnapShotIV.getBitmap(), str);
            imgs.add(str);
        }
        imgs.addAll(images);

        // The play time is sent as whole seconds, or as an empty string when the delete badge is
        // hidden.
        String videoSnapShotPlayTimeStr = videoSnapShotPlayTimeIV.getDeleteImageView().getVisibility() == View.VISIBLE ? String.valueOf(videoSnapShotPlayTime) : "";
        // The second argument is the literal "0" and the second-to-last string argument is empty.
        // The last argument before the callback is 1 or 0 from the switch.
        InterFace.inserNote(String.valueOf(videoInfo.get("videoNo")), "0", String.valueOf(videoInfo.get("videoName")), String.valueOf(videoInfo.get("videoImage")), title, content, videoSnapShotPlayTimeStr, LoginUserManage.getInstance().getPersonalUserInfo().getNo(), "", imgs,openNote.isChecked()?1:0, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                MyLog.i("NoteEditView", "getCode:" + base.getCode());
                MyLog.i("NoteEditView", "getResult:" + base.getResult());
                // Only a success code with a Map result is treated as saved. That map is stored
                // locally and also passed to the listener with operation code 1.
                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                    if (base.getResult() != null && base.getResult() instanceof Map) {
                        Map info = (Map) base.getResult();
                        MyLog.i("NoteEditView", "saveNote:" + DbMethod.saveNote(info) + "<");
                         // Clears the form so the reused view starts empty the next time it is
                         // shown. This includes the thumbnails, both picture lists and the add
                         // button.
                         titleEditText.setText("");
                        contentEditText.setText("");
                        for (View view1 : imageViews) {
                            imageLL.removeView(view1);
                        }
                        imageViews.clear();
                        images.clear();
                        addImageBtn.setVisibility(View.VISIBLE);
                        dismissView(1);

                        if (operationListener != null)
                            operationListener.operation(1, info);
                    }
                }
                // Runs for every response, so the button leaves its loading state even when the
                // save failed.
                sendBtn.stopLoading();

            }
        });
    }

    // 更新笔记
    private void updateNote() {
        String title =  titleEditText.getText().toString().trim();
        String content =  contentEditText.getText().toString().trim();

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

        // Builds a string of the server-side picture paths that are still kept, with "<->" markers
        // after each path. The same marker is what the single-map showPopWindow splits note_images
        // on.
        StringBuilder imageStr = new StringBuilder();
        for (int i = 0; i < noteImages.size(); i++) {
            imageStr.append(noteImages.get(i)).append("<->");
            if (i < noteImages.size() - 1) {
                imageStr.append("<->");
            }
        }

        ArrayList<String> imgs = new ArrayList<>();
        // As in saveNote, an attached frame is saved to a new file and uploaded first. Newly
        // picked pictures follow it.
        if (videoSnapShotIV.getBitmap() != null) {
            String str = QFDownloadImage.PHOTOGRAPH_PATH + System.currentTimeMillis() + ".jpg";
            QFDownloadImage.saveBitmap(videoSnapShotIV.getBitmap(), str);
            imgs.add(str);
        }
        imgs.addAll(images);

        String videoSnapShotPlayTimeStr = videoSnapShotPlayTimeIV.getDeleteImageView().getVisibility() == View.VISIBLE ? String.valueOf(videoSnapShotPlayTime) : "";
        // The note is identified by noteInfo's "id". The kept server paths go as one string, and
        // new local files go as a list.
        InterFace.updateNote(String.valueOf(noteInfo.get("id")), title, content,videoSnapShotPlayTimeStr, LoginUserManage.getInstance().getPersonalUserInfo().getNo(),imageStr.toString(), imgs,openNote.isChecked()?1:0, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                MyLog.i("NoteEditView", "getCode:" + base.getCode());
                MyLog.i("NoteEditView", "getResult:" + base.getResult());
                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                    if (base.getResult() != null && base.getResult() instanceof Map) {
                        Map info = (Map) base.getResult();
                        MyLog.i("NoteEditView", "updateNote:" + DbMethod.updateNote(info) + "<");
                        titleEditText.setText("");
                        contentEditText.setText("");
                        for (View view1 : imageViews) {
                            imageLL.removeView(view1);
                        }
                        dismissView(1);

                        if (operationListener != null)
                            operationListener.operation(1, info);
                    }
                }
                sendBtn.stopLoading();

            }
        });
    }

    /**
     * Sets up new-note mode. The button text "记一笔" sends the next save to saveNote, and noteInfo
     * is cleared so editing state does not carry over.
     */
    public void showPopWindow(Map videoInfo, Bitmap videoSnapShotBitmap, long videoSnapShotPlayTime) {
        this.videoInfo = videoInfo;
        this.videoSnapShotBitmap = videoSnapShotBitmap;
        // Turns milliseconds into whole seconds, so 125000 ms becomes 125.
        this.videoSnapShotPlayTime = videoSnapShotPlayTime / 1000;
        noteInfo = null;

        noteImages.clear();
        sendBtn.setText("记一笔");
        this.titleTV.setText(String.valueOf(this.videoInfo.get("videoName")));
        openNote.setChecked(false);
        videoSnapShotIV.getDeleteImageView().setVisibility(View.VISIBLE);
        videoSnapShotIV.setBitmap(videoSnapShotBitmap);
        videoSnapShotTV.setVisibility(View.GONE);
        videoSnapShotPlayTimeIV.getDeleteImageView().setVisibility(View.VISIBLE);
        videoSnapShotPlayTimeIV.setVisibility(View.VISIBLE);
        // Shown as minutes:seconds without zero padding, so 125 seconds appears as "2:5".
        videoSnapShotPlayTimeTV.setText(this.videoSnapShotPlayTime/60+":"+this.videoSnapShotPlayTime%60);
        // The suggestion list is refreshed but kept closed.
        openClassScreen(false);

        //打开popupView
        show(YTBApplication.getInstance().getShowActivity().getFragmentManager(), "noteEdit");
        // Registers after show(). The flag guard means a second show does not register the
        // receiver twice.
        registerReceiver();
    }

    /**
     * The same setup as the three-argument overload, but it first sizes the scroll view for the
     * orientation.
     */
    public void showPopWindow(Map videoInfo, Bitmap videoSnapShotBitmap, long videoSnapShotPlayTime, int orientation) {
        this.orientation = orientation;
        // Landscape uses a 240 dp wide panel and portrait uses the full screen width. Any other
        // value leaves the current width as it is.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            scrollView.getLayoutParams().width = Config.dp(240);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            scrollView.getLayoutParams().width = Config.SCREEN_WIDTH;
        }

        this.videoInfo = videoInfo;
        this.videoSnapShotBitmap = videoSnapShotBitmap;
        this.videoSnapShotPlayTime = videoSnapShotPlayTime / 1000;
        noteInfo = null;

        noteImages.clear();
        sendBtn.setText("记一笔");
        this.titleTV.setText(String.valueOf(this.videoInfo.get("videoName")));
        openNote.setChecked(false);
        videoSnapShotIV.getDeleteImageView().setVisibility(View.VISIBLE);
        videoSnapShotIV.setBitmap(videoSnapShotBitmap);
        videoSnapShotTV.setVisibility(View.GONE);
        videoSnapShotPlayTimeIV.getDeleteImageView().setVisibility(View.VISIBLE);
        videoSnapShotPlayTimeIV.setVisibility(View.VISIBLE);
        videoSnapShotPlayTimeTV.setText(this.videoSnapShotPlayTime/60+":"+this.videoSnapShotPlayTime%60);
        openClassScreen(false);

        //打开popupView
        show(YTBApplication.getInstance().getShowActivity().getFragmentManager(), "noteEdit");
        registerReceiver();
    }

    /**
     * Sets up edit mode for a stored note. A null map returns at once, and only then is noteInfo
     * overwritten.
     */
    public void showPopWindow(Map noteInfo) {
        this.noteInfo = noteInfo;
        if (noteInfo == null) return;
        registerReceiver();
        //打开popupView
        show(YTBApplication.getInstance().getShowActivity().getFragmentManager(), "noteEdit");

        // The fields are filled 100 ms after show() is requested, on the Handler of the calling
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MyLog.i("noteEditView", "noteInfo:" + String.valueOf(NoteEditView.this.noteInfo));
                sendBtn.setText("更新");
                titleTV.setText(String.valueOf(NoteEditView.this.noteInfo.get("video_title")));
                // The switch is on only when is_open equals the string "1". A number 1 in the map
                // would leave it off.
                openNote.setChecked("1".equals(NoteEditView.this.noteInfo.get("is_open")));
                titleEditText.setText(StringUtil.nonEmpty(NoteEditView.this.noteInfo.get("note_title")));
                contentEditText.setText(StringUtil.nonEmpty(NoteEditView.this.noteInfo.get("note_content")));
                videoSnapShotIV.setVisibility(View.GONE);

                // A stored playback point is used as seconds without dividing by 1000. With no
                // stored point, the whole playback-point view is hidden.
                if (!StringUtil.checkNull(NoteEditView.this.noteInfo.get("note_video_time"))) {
                    NoteEditView.this.videoSnapShotPlayTime = StringUtil.toLong(NoteEditView.this.noteInfo.get("note_video_time"));
                    videoSnapShotPlayTimeIV.setVisibility(View.VISIBLE);
                    videoSnapShotPlayTimeTV.setText(videoSnapShotPlayTime/60+":"+videoSnapShotPlayTime%60);
                } else {
                    videoSnapShotPlayTimeIV.setVisibility(View.GONE);
                }
                openClassScreen(false);

                int w = (int) (60 * Config.DENSITY);
                // note_images holds server paths joined by "<->". Empty pieces from repeated
                // markers are skipped by the checkNull test.
                String note_images = String.valueOf(NoteEditView.this.noteInfo.get("note_images"));
                if (!StringUtil.checkNull(note_images)) {
                    String[] split = note_images.split("<->");
                    for (String imagePath : split) {
                        if (!StringUtil.checkNull(imagePath)) {
                            noteImages.add(imagePath);
                            QFDeleteImageView imageView = new QFDeleteImageView(context);
                            imageView.setLayoutParams(new LinearLayout.LayoutParams(w, w));
                            imageView.setVisibility(View.VISIBLE);
                            // Full http URLs are used as they are. Other paths are prefixed with
                            // MCBaseAPI.IMG_URL, so a thumbnail loads from the server.
                            imageView.setImageUrl(imagePath.startsWith("http") ? imagePath : MCBaseAPI.IMG_URL + imagePath);
                            // The tag keeps the raw path, so deleting removes exactly the entry
                            // that was added to noteImages.
                            imageView.setTag(imagePath);
                            imageView.getDeleteImageView().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    imageLL.removeView(imageView);
                                    imageViews.remove(imageView);
                                    noteImages.remove(imageView.getTag().toString());
                                    MyLog.i("NoteEditView", "images:" + String.valueOf(images));
                                    // In edit mode, the add button depends on how many server
                                    // pictures are still kept.
                                    addImageBtn.setVisibility(noteImages.size() >= maxImageCount ? View.GONE : View.VISIBLE);
                                }
                            });
                            imageLL.addView(imageView, 0);
                            imageViews.add(imageView);
                            addImageBtn.setVisibility(noteImages.size() >= maxImageCount ? View.GONE : View.VISIBLE);
                        }
                    }
                }

            }
        }, 100);


    }

    /**
     * Unregisters before dismissing. onDismiss also unregisters, and the flag makes that second
     * call do nothing.
     */
    private void dismissView(int operation) {
        unregisterReceiver();
        dismiss();
    }

    @Override
    public void onClick(View view) {
        // Dispatches every click that initView routed to this listener.
        switch (view.getId()) {
            case R.id.kong_bai_view:
                dismissView(1);
                break;
            case R.id.my_note_ll:
                Intent intent = new Intent();
                intent.setClass(context, NoteA.class);
                context.startActivity(intent);
                break;
            case R.id.add_image_btn:
                goPhotoAndCameraActivity();
                break;
            case R.id.open_class_btn:
                openClassScreen(listView.getVisibility() == View.GONE);
                break;
            case R.id.save_btn:
                // The button text chooses the action. A new note saves, and an update runs only
                // while noteInfo is set.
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
                // Restores the removed frame only when none is showing, so repeated taps do
                // nothing.
                if (videoSnapShotIV.getBitmap() == null) {
                    videoSnapShotIV.setBitmap(videoSnapShotBitmap);
                    videoSnapShotIV.getImageView().setBackground(null);
                    videoSnapShotIV.getDeleteImageView().setVisibility(View.VISIBLE);
                    videoSnapShotTV.setVisibility(View.GONE);
                }
                break;
            case R.id.video_snap_shot_play_time_iv:
            case R.id.video_snap_shot_play_time_tv:
                // Brings back the playback point only when its badge is hidden, and shows the
                // formatted time again.
                if (View.GONE == videoSnapShotPlayTimeIV.getDeleteImageView().getVisibility()) {
                    videoSnapShotPlayTimeTV.setText(videoSnapShotPlayTime/60+":"+videoSnapShotPlayTime%60);
                    videoSnapShotPlayTimeIV.getDeleteImageView().setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Queries saved titles for the logged-in user that match the current title text. If there are
     * matches, the list and the arrow follow isShow; if not, both are closed.
     */
    private void openClassScreen(boolean isShow) {
        // 通过查询数据库的方式
        noteClassList = DbMethod.getVideoNoteClassList(LoginUserManage.getInstance().getPersonalUserInfo().getNo(), null, titleEditText.getText().toString().trim());
        MyLog.i("NoteEditView", "noteClassList:" + noteClassList);
        if (noteClassList.size()>0){
            openClassBtn.setRotation(isShow ? 180f : 0f);
            openClassBtn.setImageResource(isShow ? R.drawable.open_bottom_32_blue : R.drawable.open_bottom_32_black);
            listView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }else {
            openClassBtn.setRotation(0f);
            listView.setVisibility(View.GONE);
        }
        // Gives the new list to the adapter after the field is replaced, so rows and clicks read
        // the same list.
        adapter.updateListView(noteClassList);
    }

    private void goPhotoAndCameraActivity() {
        // Refuses when two new pictures are already held. The count passed to the picker is based
        // on imageViews instead.
        if (maxImageCount - images.size() <= 0) {
            YTBApplication.showToast("超出可选图片上限");
            return;
        }
        MyLog.i("NoteEditView", "maxImageCount:" + maxImageCount);
        MyLog.i("NoteEditView", "images.size():" + images.size());
        MyLog.i("NoteEditView", "------------>:" + (maxImageCount - images.size()));
        Intent intent = new Intent(context, QFAlbumActivity.class);
        // The count passed on is the number of slots left beside the thumbnails already shown.
        intent.putExtra("maxSelectImageCount", maxImageCount - imageViews.size());
        intent.putExtra("cameraPhotoPattern", 0);
        intent.putExtra("clipping", 0);
        // Tells the picker which broadcast action to use for its results, which is the action
        // mReceiver listens for.
        intent.putExtra("registerReceiverKey", PICTUR_SELECTOR);
        context.startActivity(intent);
    }

    /**
     * Runs on the UI thread, posted from mReceiver's worker. Each path is added to images and
     * shown as a thumbnail at the front of imageLL.
     */
    private void addImages(List<String> strings) {
        int w = (int) (60 * Config.DENSITY);
        for (final String str : strings) {
            MyLog.i("NoteEditView", "str:" + str);
            images.add(str);
            final QFDeleteImageView imageView = new QFDeleteImageView(context);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(w, w));
            imageView.setVisibility(View.VISIBLE);
            imageView.setImagePath(str);
            imageView.getDeleteImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageLL.removeView(imageView);
                    imageViews.remove(imageView);
                    // Deleting a thumbnail removes it from the layout, from imageViews and, by its
                    // file path, from images.
                    images.remove(imageView.getImagePath());
                    MyLog.i("NoteEditView", "images:" + String.valueOf(images));
                    addImageBtn.setVisibility(imageViews.size() >= maxImageCount ? View.GONE : View.VISIBLE);
                }
            });
            imageLL.addView(imageView, 0);
            imageViews.add(imageView);
        }
        addImageBtn.setVisibility(imageViews.size() >= maxImageCount ? View.GONE : View.VISIBLE);
        MyLog.i("NoteEditView", "images:" + String.valueOf(images));
    }

    /**
     * Works only for the body field. The remaining count comes from the trimmed text, so 450
     * characters shows "50" in orange and 200 shows "300" in the normal color.
     */
    private void updatemaxTextLengthTV(EditText editText) {
        if (editText.equals(contentEditText)) {
            String str = contentEditText.getText().toString().trim();
            // Text past 500 characters is cut to its first 500 trimmed characters. That setText
            // runs this check again before the red color below is applied.
            if (maxContentLength - str.length() < 0) {
                contentEditText.setText(str.substring(0, maxContentLength));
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
     * Server-side picture paths of the note being edited. Only the edit-mode show clears and fills
     * this list, and updateNote sends it back.
     */
    private final List<String> noteImages = new ArrayList<>();
    //监听事件
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // requireNonNull throws if a broadcast arrives without an action.
            if (PICTUR_SELECTOR.equals(Objects.requireNonNull(intent.getAction()))) {
                //可以通过 intent 获得相关图片
                ArrayList<String> paths = intent.getStringArrayListExtra("paths");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final List<String> images = new ArrayList<>();
                        // File work happens on a new thread so compression does not block the UI.
                        if (paths != null) {
                            for (String path : paths) {
                                // Skips null, empty and "null" paths.
                                if (path != null && !path.equals("") && !path.equals("null")) {
                                    // The new name is the MD5 of the current time plus the
                                    // extension from the last dot in the source path, so
                                    // "/x/p.png" keeps ".png".
                                    String filePath = QFDownloadImage.PHOTOGRAPH_PATH + StringUtil.md5String(String.valueOf(System.currentTimeMillis())) +
                                            path.substring(path.lastIndexOf(".") > 0 ? path.lastIndexOf(".") : 0);
                                    QFDownloadImage.editAndCompress(path, 2000, 2000, 300, filePath);
                                    images.add(filePath);
                                }
                            }
                        }
                        MyLog.i("NoteEditView", "images:" + String.valueOf(NoteEditView.this.images));
                        // Views may only be changed on the UI thread, so the finished paths are
                        // posted there through imageLL.
                        imageLL.post(new Runnable() {
                            @Override
                            public void run() {
                                addImages(images);
                            }
                        });
                    }
                }).start();

            }
        }
    };

    /**
     * Records whether mReceiver is registered. It keeps registration and unregistration paired
     * however many times they are called.
     */
    private boolean mReceiverTag = false;   //广播接受者标识

    /**
     * 注册广播
     */
    private void registerReceiver() {
        // The flag is set before registering, so a second call skips this block.
        if (!mReceiverTag) {
            IntentFilter mFilter = new IntentFilter();
            mReceiverTag = true;
            mFilter.addAction(PICTUR_SELECTOR);
            // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts sent from within this app.
            context.registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * 销毁广播
     */
    private void unregisterReceiver() {
        // Unregistering a receiver that is not registered throws, so the flag stops double calls
        // from dismissView and onDismiss.
        if (mReceiverTag) {
            mReceiverTag = false;
            context.unregisterReceiver(mReceiver);
        }
    }

    public static String stringFilter(String str) throws PatternSyntaxException {
        //去掉 / : * ? < > | " 换行和制表符
        String regEx = "[/\\:*?<>|\"\n\t]";
        // For example, "a:b*c" becomes "abc". The pattern is compiled on every call, and this
        // method runs on every title change.
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }


    /**
     * Told with operation code 1 and the server's result map after a save or update succeeds.
     */
    private NoteInterface.NoteOperationListener operationListener;

    public void setOperationListener(NoteInterface.NoteOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * Returns only the default view. The visible content is set as the dialog's content in
     * onCreateDialog.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLog.i("QFReplyView", "onCreateView popupView:" + popupView);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        MyLog.i("QFReplyView", "onCreateDialog popupView:" + popupView);
        // popupView is created once and reused. It must be detached from the previous dialog's
        // parent, or setContentView would fail on a second show.
        ViewGroup p = (ViewGroup) popupView.getParent();
        if (p != null) {
            p.removeView(popupView);
        }
        // Uses a full-screen window with no title. Touching outside the content cancels the
        // dialog.
        Dialog dialog = new Dialog(getActivity(), R.style.dialog03);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(popupView);
        dialog.setCanceledOnTouchOutside(true);
        MyLog.i("popupView:" + popupView);
        MyLog.i("popupView.getLayoutParams()" + popupView.getLayoutParams());
        Window window = dialog.getWindow();
        if (window == null) {
            return dialog;
        }
        // Lays out full screen and hides the status bar while the dialog is open.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        // Any touch that reaches the decor view's own listener closes the dialog. Returning false
        // leaves the event unconsumed.
        window.getDecorView().setOnTouchListener(new View.OnTouchListener() {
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
        // Back and outside-touch dismissals skip dismissView, so the receiver is released here as
        // well.
        unregisterReceiver();
        super.onDismiss(dialog);
    }
}
