/*
 * A grid picker that queries MediaStore for images, videos or both and lets the user select up to
 * a maximum count. onCreate reads the mode, limit and broadcast action from the intent, wires the
 * grid to one lazily created adapter, and starts getFilePaths. getFilePaths loads rows on a worker
 * thread, or first asks for the storage permission, in which case onRequestPermissionsResult
 * starts it again. Item clicks toggle entries in selectedList, and the adapter redraws check marks
 * from it. goBack turns the selection into paths and sends them both as a broadcast and as the
 * activity result.
 */
package com.calravan.ytb.QFView.QFAlbum;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calravan.ytb.QFView.QFDialogView;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.BaseAdapter;
import com.calravan.ytb.model.MyMedia;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class QFMediaA extends BaseActivity implements View.OnClickListener {

    /**
     * Every loaded row, newest first. Rows are appended only on the UI thread after a load.
     */
    private final ArrayList<MyMedia> list = new ArrayList<>();
    /**
     * Items taken from list by grid position. contains and remove here use MyMedia's equals.
     */
    private final ArrayList<MyMedia> selectedList = new ArrayList<>();
    private GridView mPhotoWall;
    private BaseAdapter myAdapter;
    private TextView confirmBtn;
    private TextView titleTV;
    /**
     * The intent default is 3, which, like 0 or any value other than 1 or 2, falls to the
     * images-and-videos branch.
     */
    private int cameraPhotoPattern = 0;//0全  1图  2视频
    private int maxSelectImageCount = 0;
    /**
     * Action of the broadcast sent by goBack. It is replaced only when the intent supplies a value
     * that StringUtil.checkNull accepts.
     */
    private String registerReceiverKey = "com.huyi.cyk.activity.pictur.selector";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_album_b);
        Window window = getWindow();
        // Clearing the translucent flag and enabling system bar backgrounds lets setStatusBarColor
        // take effect. The light-status-bar flag gives dark icons on the white bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(0xffffffff);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        maxSelectImageCount = getIntent().getIntExtra("maxSelectImageCount", 1);
        cameraPhotoPattern = getIntent().getIntExtra("cameraPhotoPattern", 3);
        if (!StringUtil.checkNull(getIntent().getStringExtra("registerReceiverKey"))) {
            registerReceiverKey = getIntent().getStringExtra("registerReceiverKey");
        }
        titleTV = (TextView) findViewById(R.id.album_catalogue_title);
        titleTV.setText(R.string.latest_image);
        titleTV.setOnClickListener(this);
        if (cameraPhotoPattern == 1) {
            titleTV.setText("图片");
        } else if (cameraPhotoPattern == 2) {
            titleTV.setText("视频");
        } else {
            titleTV.setText("图片和视频");
        }
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        confirmBtn = (TextView) findViewById(R.id.sender_btn);
        confirmBtn.setOnClickListener(this);
        // Shows the selected count against the limit, for example 0/1 when the limit extra is
        // absent.
        confirmBtn.setText("确定（"+selectedList.size()+"/"+maxSelectImageCount+")");
        mPhotoWall = (GridView) findViewById(R.id.photo_wall_grid);
        mPhotoWall.setAdapter(getMyAdapter());
        mPhotoWall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyMedia myMedia = list.get(position);
                if (selectedList.contains(myMedia)) {
                    selectedList.remove(myMedia);

                } else {
                    // New items are added only while below the limit. For example, with limit 1
                    // and one item selected, a second tap shows the toast and returns without
                    // redrawing.
                    if (maxSelectImageCount > selectedList.size()) {
                        selectedList.add(myMedia);
                    } else {
                        showToast("最多只能选择" + maxSelectImageCount + "张图片");
                        return;
                    }
                }
                confirmBtn.setText("确定（"+selectedList.size()+"/"+maxSelectImageCount+")");
                // Redraws the grid so each cell's check mark matches selectedList.
                getMyAdapter().notifyDataSetChanged();
            }
        });
        // Media is loaded only on Android 10 or later. On older versions only the toast is shown
        // and the grid stays empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getFilePaths(cameraPhotoPattern);
        } else {
            showToast("系统版本过低");
        }
        // Binds the still-empty list. The worker's post fills it later.
        getMyAdapter().updateListView(list);
    }

    /**
     * Created on first call and reused, so the grid, the click handler and the loader all refresh
     * the same instance.
     */
    public BaseAdapter getMyAdapter() {
        if (myAdapter == null) {
            myAdapter = new BaseAdapter(null);
            myAdapter.setAdapterCallBack(new BaseAdapter.AdapterCallBack() {
                @Override
                public View getItemView(List<?> data, int position, View convertView, ViewGroup parent) {
                    View view = convertView;
                    // Reuses a recycled cell when the grid offers one, and creates a new
                    // QFMediaItem otherwise.
                    if (view == null) {
                        view = new QFMediaItem(QFMediaA.this);
                    }
                    if (view instanceof QFMediaItem) {
                        // The cell reads from the list field, not from the data argument.
                        MyMedia media = list.get(position);
                        QFMediaItem qfMediaItem = (QFMediaItem) view;
                        qfMediaItem.getImageView().setMedia(media);
                        qfMediaItem.getSelectMedisIV().setImageResource(selectedList.contains(media) ? R.drawable.checkbox_checked : R.drawable.checkbox_normal);
                        if (media.getMimeType().startsWith("image/")) {
                            qfMediaItem.getVideoDurationTV().setVisibility(View.GONE);
                        } else if (media.getMimeType().startsWith("video/")) {
                            // 时长按秒计算，多算一秒
                            int totalSeconds = media.getDuration() / 1000 +1;
                            MyLog.d(tag,"duration2:"+totalSeconds);
                            // Worked example: 65000 ms gives 65 + 1 = 66 seconds, which shows as
                            // "1:06". 8500 ms gives 9 seconds, which shows as "0:09".
                            int duration = totalSeconds % 60;
                            MyLog.d(tag,"duration3:"+duration);
                            // Minutes are not padded. Seconds get a leading zero when they are
                            // below 10.
                            String timeStr =  totalSeconds / 60 + ":" + (duration > 9 ? duration : ("0" + duration));
                            MyLog.d(tag,"timeStr:"+timeStr);
                            qfMediaItem.getVideoDurationTV().setVisibility(View.VISIBLE);
                            qfMediaItem.getVideoDurationTV().setText(timeStr);
                        }
                    }
                    return view;
                }
            });
        }
        return myAdapter;
    }

    /**
     * mediaType follows cameraPhotoPattern: 1 means images only, 2 means videos only, and any
     * other value means both.
     */
    private void getFilePaths(final int mediaType) {
        // Without the storage permission, an explanation dialog is shown after 100 ms. Granting
        // sends the request, and onRequestPermissionsResult reloads the list. Declining closes the
        // screen.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // btnClick receives the text of the tapped button. "允许" sends request 124,
                    // which onRequestPermissionsResult matches. Any other button closes the screen
                    // through finishAnim.
                    QFDialogView.showAialog("存储/相册权限说明", "您好!APP需要\"存储/相册\"权限，用于在添加、制作、上传、发布等场景中读取和写入相册和文件内容", new String[]{"取消", "允许"}, null, new QFDialogView.BtnClick() {
                        @Override
                        public void btnClick(Dialog dialog, View view, String index) {
                            // Disabling the tapped button means a repeated tap cannot act again
                            // while the dialog closes.
                            view.setEnabled(false);
                            dialog.dismiss();
                            if ("允许".equalsIgnoreCase(index)) {
                                ActivityCompat.requestPermissions(QFMediaA.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 124);
                            } else {
                                finishAnim();
                            }
                        }
                    });
                }
            }, 100);
            return;
        }
        // Shown before the worker starts and dismissed in the posted UI-thread runnable.
        loadingDialog.show();
        // The query runs on a worker thread and collects into a local list there. Results are
        // appended to list and given to the adapter on the UI thread through post.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String selection;
                String[] selectionArgs;
                if (mediaType == 1) {
                    // 只查询图片
                    selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? ";
                    selectionArgs = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)};
                } else if (mediaType == 2) {
                    // 只查询视频
                    selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? ";
                    selectionArgs = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
                } else {
                    // 查询图片和视频
                    selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR "
                            + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
                    selectionArgs = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE), String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
                }
                // 构造查询参数
                String sortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " DESC"; // 按照添加时间降序排序
                // 查询多媒体文件
                Cursor cursor = getContentResolver().query(
                        MediaStore.Files.getContentUri("external"), // 外部存储地址
                        null, // 查询所有字段
                        selection,
                        selectionArgs,
                        sortOrder);
                final ArrayList<MyMedia> loaded = new ArrayList<>();
                // A null cursor leaves loaded empty, and the grid then stays empty.
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        @SuppressLint("Range") MyMedia mFile = new MyMedia();
                        mFile.setID(cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)));
                        mFile.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)));
                        mFile.setMimeType(cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE)));
                        mFile.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
                        loaded.add(mFile);
                        MyLog.d(tag, "media.getMimeType()" + mFile.getMimeType());
                        MyLog.d(tag, "media.getPath()" + mFile.getPath());
                        MyLog.d(tag, "media.getDuration()" + mFile.getDuration());
                    }
                    cursor.close();
                }
                MyLog.d(tag, "getFilePaths" + loaded.size());
                // Posting through mPhotoWall moves the append and adapter update onto the UI
                // thread.
                mPhotoWall.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        list.addAll(loaded);
                        getMyAdapter().updateListView(list);
                    }
                });
            }
        }).start();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reloads only for request 124 with a first result of granted. A denial does nothing
        // further and leaves the grid empty.
        if (requestCode == 124 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getFilePaths(cameraPhotoPattern);
        }
    }

    /**
     * Paths follow selection order. The broadcast goes out first, then result 4353 carries code
     * 100 when any path was chosen and 101 otherwise.
     */
    private void goBack() {
        ArrayList<String> paths = new ArrayList<>();
        for (MyMedia media:
             selectedList) {
            paths.add(media.getPath());
        }
        MyLog.d(tag,"paths:"+paths);
        Intent intent = new Intent();
        intent.setAction(registerReceiverKey);
        intent.putStringArrayListExtra("paths", paths);
        sendBroadcast(intent);
        Intent data = new Intent();
        data.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        data.putExtra("code",paths.size() > 0 ? 100 : 101);
        data.putStringArrayListExtra("paths", paths);
        setResult(4353, data);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Clearing first makes the back key report an empty list with code 101.
            selectedList.clear();
            goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cancel_btn) {
            // Closes without a broadcast or a result.
            finish();
        } else if (id == R.id.sender_btn) {
            goBack();
        }
    }
}
