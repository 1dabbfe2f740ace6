/*
 * A reply dialog anchored at the bottom of the screen, with a text box, a remaining-characters
 * counter, a send button and a grid of picked image paths. showPopWindow fills in the text and the
 * image list, shows the dialog on the activity returned by YTBApplication, registers a receiver
 * for picture-picker broadcasts and opens the keyboard after 100 ms. Picked paths are compressed
 * into new files on a worker thread and then added to the list on the UI thread. The list holds
 * path strings plus an "addImage" marker, which updateImages moves to the end while fewer than the
 * limit are picked. Closing by a tap outside, a touch on the window or the send button goes
 * through dismissView, which reports to the callback and unregisters the receiver.
 */
package com.calravan.ytb.QFView.QFReply;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.QFAlbum.QFAlbumActivity;
import com.calravan.ytb.QFView.QFBadgeValueView;
import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 回复框视图
 *
 */
public class QFReplyView extends DialogFragment implements View.OnClickListener {

    /**
     * Used to inflate the views, register the receiver and start the album and preview screens.
     */
    private final Context context;
    private View popupView;
    private CommonObjectAdapter adapter;
    private GridView gridView;
    private Button sendBtn;
    private TextView maxTextLengthTV;
    private EditText editText;
    private QFBadgeValueView addImageBtn;
    private Bitmap addImageBtnMap;
    private CloseViewListener callBack;
    /**
     * Path strings plus at most one "addImage" marker; showPopWindow can replace this with the
     * caller's own list, which is then changed in place.
     */
    private List images = new ArrayList<>();
    /**
     * Upper limit on real images; at this count the add cell is no longer shown.
     */
    private int maxImageCount = 8;
    /**
     * Limit on the trimmed text length; the counter shows how many characters remain.
     */
    private int maxContentLength = 300;

    /**
     * Opaque reply target passed back unchanged to the callback; it is also read for the hint.
     */
    private Object object;

    /**
     * 图片选择结果广播的 action
     */
    public static final String PICTUR_SELECTOR = "com.huyi.cyk.activity.pictur.selector.reply";

    /**
     * 接收广播
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // A broadcast with no action throws here instead of being ignored.
            if (PICTUR_SELECTOR.equals(Objects.requireNonNull(action))) {
                final ArrayList<String> paths = intent.getStringArrayListExtra("paths");
                // Compression reads and writes files, so it runs on a new thread rather than the
                // main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final List<String> newPaths = new ArrayList<>();
                        if (paths != null) {
                            for (String path : paths) {
                                // Null entries, empty entries and the literal text "null" are
                                // skipped.
                                if (path != null && !path.equals("") && !path.equals("null")) {

                                    // The name is PHOTOGRAPH_PATH plus the md5 of the current time
                                    // plus the source extension, for example "a/b.jpg" keeps
                                    // ".jpg"; when lastIndexOf returns 0 or -1, substring(0)
                                    // appends the whole source path.
                                    final String newImagePath = QFDownloadImage.PHOTOGRAPH_PATH + StringUtil.md5String(String.valueOf(System.currentTimeMillis()))
                                            + path.substring((path.lastIndexOf(".") > 0) ? path.lastIndexOf(".") : 0);
                                    QFDownloadImage.editAndCompress(path, 2000, 2000,
                                            300, newImagePath);
                                    newPaths.add(newImagePath);
                                }
                            }
                        }
                        MyLog.i("QFReplyView", "newPaths:" + newPaths);
                        // The list and the adapter are used by UI code, so the merge is posted to
                        // the main thread.
                        gridView.post(new Runnable() {
                            @Override
                            public void run() {
                                // The new paths land after any existing "addImage" marker;
                                // updateImages then moves the marker back to the end.
                                images.addAll(newPaths);
                                updateImages();
                            }
                        });
                    }
                }).start();
            }
        }
    };

    /**
     * True while mReceiver is registered, so that registering and unregistering each happen once
     * per showing.
     */
    private boolean mReceiverTag = false;

    /**
     * Used by the framework when it restores the dialog after the activity is recreated; the
     * view is built on the application context, and the callback, the draft's target and the
     * picture receiver are not restored.
     */
    public QFReplyView() {
        this(YTBApplication.getAppContext());
    }

    /**
     * No result is delivered until setCallBack supplies a listener.
     */
    public QFReplyView(Context context) {

        this.context = context;
        initView();
    }

    public QFReplyView(Context context, CloseViewListener callBack) {

        this.context = context;
        this.callBack = callBack;
        initView();
    }

    /**
     * Applies the new limit at once, which can drop images or the add cell.
     */
    public void setMaxImageCount(int maxImageCount) {
        this.maxImageCount = maxImageCount;
        updateImages();
    }

    public void setMaxContentLength(int maxContentLength) {
        this.maxContentLength = maxContentLength;
        // Refreshes the counter and may cut the current text to the new limit.
        updatemaxTextLengthTV();
    }

    /**
     * The new bitmap appears in the add cell the next time the grid binds that cell.
     */
    public void setAddImageBtnMap(Bitmap addImageBtnMap) {
        this.addImageBtnMap = addImageBtnMap;
    }

    public void setCallBack(CloseViewListener callBack) {
        this.callBack = callBack;
    }

    /**
     * Builds the whole content view once, from the constructor, before any dialog exists;
     * onCreateDialog later puts this view into the dialog.
     */
    private void initView() {
        // 添加图片
        addImageBtnMap = QFDownloadImage.editImageSize(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.add_material), (int) (Config.SCREEN_WIDTH / 5.0), (int) (Config.SCREEN_WIDTH / 5.0),
                1001);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so that onCreateDialog can set it as the dialog's content.
        popupView = inflater.inflate(R.layout.qf_reply_view, null);
        // 点击空白处关闭
        popupView.findViewById(R.id.kong_bai_view).setOnClickListener(this);
        // 编辑框
        editText = (EditText) popupView.findViewById(R.id.edit_text);
        editText.setLongClickable(true);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = String.valueOf(s);
                if (text == null || text.equals("")) {
                    sendBtn.setBackgroundResource(R.drawable.fillet_qian_huiquan);
                } else {
                    sendBtn.setBackgroundResource(R.drawable.fillet_lanquan_yuan);
                }
                // This can call setText, which runs this watcher again; the second pass is within
                // the limit, so it goes no further.
                updatemaxTextLengthTV();
            }
        });

        // 添加图片
        addImageBtn = (QFBadgeValueView) popupView.findViewById(R.id.image_select);
        addImageBtn.setOnClickListener(this);
        // 字数限制
        maxTextLengthTV = (TextView) popupView.findViewById(R.id.max_text_count);
        // 发送按钮
        sendBtn = (Button) popupView.findViewById(R.id.sender_btn);
        sendBtn.setOnClickListener(this);
        // 构建适配器
        adapter = new CommonObjectAdapter(images);
        adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public void updateListoneView(View hotTopicListview, int position) {

            }

            @Override
            public View getItemView(List<Object> objects, int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                // Inflates a cell only when there is none to reuse, and keeps its child views in a
                // holder stored as the tag.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = View.inflate(context, R.layout.qf_add_delete_view, null);
                    holder.imageView = (QFImageView) convertView.findViewById(R.id.image_view);
                    holder.imageView.setMaxHeight(Config.SCREEN_WIDTH / 5);
                    holder.imageView.setMaxWidth(Config.SCREEN_WIDTH / 5);
                    holder.deleteImageView = (ImageView) convertView.findViewById(R.id.delete_iv);

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Each entry is cast to String, so the list must hold only strings.
                final String path = (String) images.get(position);
                // The marker cell shows the add bitmap without a delete icon.
                if (path.equals("addImage")) {
                    holder.deleteImageView.setVisibility(View.GONE);
                    holder.imageView.setImageBitmap(addImageBtnMap);
                } else {
                    // Each time a cell is bound, the file is decoded again and scaled to a fifth
                    // of the screen width.
                    Bitmap bitmap = QFDownloadImage.getBitmap(path);
                    bitmap = QFDownloadImage.editImageSize(bitmap, (int) (Config.SCREEN_WIDTH / 5.0), (int) (Config.SCREEN_WIDTH / 5.0), 1001);
                    holder.deleteImageView.setVisibility(View.VISIBLE);
                    holder.imageView.setImageBitmap(bitmap);
                }
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Tapping the marker opens the picker; tapping an image opens the preview
                        // at that image.
                        if (path.equals("addImage")) {
                            goPhotoAndCameraActivity();
                        } else {
                            ArrayList<String> paths = new ArrayList<>();
                            int idx = 0;
                            // Builds the path list without the marker and finds the tapped index;
                            // with ["a", "b", "addImage"] and "b" tapped, paths is ["a", "b"] and
                            // idx is 1, and a repeated path gives its last index.
                            for (int i = 0; i < images.size(); i++) {
                                String imagePath = (String) images.get(i);
                                if (!imagePath.equals("addImage")) {
                                    paths.add(imagePath);
                                }
                                if (imagePath.equals(path)) {
                                    idx = i;
                                }
                            }
                            Intent intent = new Intent(context, QFReplyBigImageActivity.class);
                            intent.putExtra(QFReplyBigImageActivity.IMAGE_PATHS, paths);
                            intent.putExtra(QFReplyBigImageActivity.IMAGE_AT_INDEXT, idx);
                            // The screen showing the box, as the context may be the application
                            // (WebReplyView builds the box on it).
                            getActivity().startActivityForResult(intent, 4357);
                        }
                    }
                });
                holder.deleteImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the first entry equal to this path, then re-applies the marker
                        // rule; removing the last image leaves an empty list with no add cell.
                        images.remove(path);
                        updateImages();
                    }
                });
                return convertView;
            }

            class ViewHolder {
                private QFImageView imageView;
                private ImageView deleteImageView;
            }
        });
        // 绑定适配器
        gridView = (GridView) popupView.findViewById(R.id.image_gv);
        gridView.setAdapter(adapter);
    }

    /**
     * Must run after construction; it sets the text, chooses the hint, takes over the image list
     * and shows the dialog.
     */
    public void showPopWindow(String inputText, List images, Object object) {
        this.object = object;
        editText.setText(inputText);
        editText.setHint("发表一下");
        if (object instanceof Map) {
            Map map = (Map) object;
            // Any Map passed here must be a fastjson JSONObject, or this cast throws
            // ClassCastException.
            if (((JSONObject) map).getString("beUserName") != null) {
                editText.setHint("回复  " + ((JSONObject) map).getString("beUserName"));
            }
        }
        if (images != null) {
            this.images = images;
        } else {
            this.images.clear();
        }

        // This passes the argument, which may be null; updateImages right after passes the field.
        adapter.updateListView(images);
        updateImages();

        show(YTBApplication.getInstance().getShowActivity().getFragmentManager(), "dialog");
        // Registered after showing, and unregistered in dismissView.
        registerReceiver();
        // 获取焦点,开启键盘
        new Handler().postDelayed(new Runnable() {
            public void run() {
                editText.requestFocus();
                InputMethodManager inputManager =
                        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null)
                    inputManager.showSoftInput(editText, 0);
            }

        }, 100);
    }

    /**
     * Status 1 means closed without sending and 2 means send; the callback gets the trimmed text,
     * a new list of real paths without the marker, and the stored target.
     */
    private void dismissView(int status) {
        dismiss();
        if (callBack != null) {
            ArrayList<String> newImages = new ArrayList<>();
            for (Object path : images) {
                if (!path.equals("addImage")) {
                    newImages.add(String.valueOf(path));
                }
            }
            callBack.closeView(status, editText.getText().toString().trim(), newImages, object);

        }
        unregisterReceiver();
    }

    @Override
    public void onClick(View v) {
        // Handles the blank area, the send button and the image badge button.
        switch (v.getId()) {
            case R.id.kong_bai_view:
                dismissView(1);
                break;
            case R.id.sender_btn:
                dismissView(2);
                break;
            case R.id.image_select:
                // The picker opens from this button only when no image has been picked; after
                // that, images are added through the grid's add cell.
                if (images.size() == 0) {
                    goPhotoAndCameraActivity();
                }
                adapter.updateListView(images);
                break;
        }
    }


    /**
     * Opens the album picker, which sends its result back as a PICTUR_SELECTOR broadcast.
     */
    private void goPhotoAndCameraActivity() {

        MyLog.i("goPhotoAndCameraActivity", "maxImageCount:" + maxImageCount);
        MyLog.i("goPhotoAndCameraActivity", "images.size():" + images.size());
        MyLog.i("goPhotoAndCameraActivity", "------------>:" + (maxImageCount - images.size()));
        Intent intent = new Intent(context, QFAlbumActivity.class);
        // Asks for the number of free places: with a limit of 8 and ["a", "b", "addImage"] this is
        // 8 - 2 = 6, and with an empty list it is 8.
        intent.putExtra("maxSelectImageCount", maxImageCount - (images.size() > 0 ? images.size() - 1 : 0));
        intent.putExtra("cameraPhotoPattern", 0);
        intent.putExtra("clipping", 0);
        intent.putExtra("registerReceiverKey", PICTUR_SELECTOR);
        // The context may not be an activity, and starting an activity from a non-activity context
        // needs FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 更新图片列表
     */
    private void updateImages() {
        // 删除添加按钮占位项
        images.remove("addImage");
        // Taken before the marker is added, so the badge counts only real images.
        int size = images.size();
        // An empty list gets no marker, and neither does a list exactly at the limit.
        if (images.size() < maxImageCount && images.size() > 0) {
            images.add("addImage");
        } else if (images.size() > maxImageCount) {
            List extraImages = new ArrayList<>();
            for (int i = maxImageCount; i < size; i++) {
                extraImages.add(images.get(i - 1));
            }
            images.removeAll(extraImages);
            adapter.updateListView(images);
            size = images.size();
        }
        adapter.updateListView(images);
        if (addImageBtn != null) {
            addImageBtn.setBadgeValue(size);
        }

    }

    /**
     * Works on the trimmed text; with a limit of 300, 305 characters are cut to 300 with a red
     * counter showing 0, 295 characters give orange with 5 left, and 280 characters give the
     * normal color.
     */
    private void updatemaxTextLengthTV() {
        String text = editText.getText().toString().trim();
        if ((maxContentLength - text.length()) < 0) {
            // Cutting drops leading and trailing spaces along with the excess, and the cursor
            // moves to the end.
            editText.setText(text.substring(0, maxContentLength));
            editText.setSelection(editText.getText().length());
            maxTextLengthTV.setTextColor(context.getResources().getColor(R.color.red));
        } else if ((maxContentLength - editText.getText().toString().trim().length()) < 10) {
            maxTextLengthTV.setTextColor(context.getResources().getColor(R.color.orange_yellow));
        } else {
            maxTextLengthTV.setTextColor(context.getResources().getColor(R.color.text1));
        }
        maxTextLengthTV.setText(String.valueOf(maxContentLength - editText.getText().toString().trim().length()));
    }

    /**
     * RECEIVER_NOT_EXPORTED keeps this receiver from getting broadcasts sent by other apps.
     */
    private void registerReceiver() {

        if (!mReceiverTag) {
            // 挂接图片选择结果的广播处理器
            final IntentFilter filter = new IntentFilter();
            mReceiverTag = true;
            filter.addAction(PICTUR_SELECTOR);
            context.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * Skips the call when not registered, so a second dismiss does not throw.
     */
    private void unregisterReceiver() {

        if (mReceiverTag) {
            mReceiverTag = false;
            context.unregisterReceiver(mReceiver);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The returned view is whatever the base class gives; the visible content comes from
        // onCreateDialog.
        MyLog.i("QFReplyView", "onCreateView popupView:" + popupView);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        MyLog.i("QFReplyView", "onCreateDialog popupView:" + popupView);
        // popupView is reused each time the dialog is shown, and setContentView throws if the view
        // still has a parent, so it is detached first.
        ViewGroup viewGroup = (ViewGroup) popupView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(popupView);
        }
        Dialog dialog = new Dialog(getActivity(), R.style.dialog03);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(popupView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        //设置dialog的显示位置
        WindowManager.LayoutParams lp = window.getAttributes();
        // Pins the window to the bottom edge at full screen width.
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        // Any touch that reaches the window's decor view closes the box with status 1; returning
        // false does not consume the event.
        window.getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MyLog.i("QFReplyView", "onTouch getAction:" + event.getAction());
                int status = 1;
                dismissView(status);
                return false;
            }
        });
        return dialog;
    }

    public interface ReplyListener {
        void complete(Object obj1, Object obj2, String text);
    }

    /**
     * 关闭弹窗
     */
    public interface CloseViewListener {
        void closeView(int status, String inputStr, List<String> images, Object object);
    }
}
