/*
 * Lets the user pick images from a grid of the newest gallery photos, from one album folder, or by
 * taking a new photo, and then hands the chosen paths back. onCreate reads the intent extras that
 * set the mode, loads the grid through getLatestImagePaths and wires up QFAlbumAdapter, whose taps
 * call back into clickPicture, openTheCamera and shuaxin. The camera, crop, folder-list and
 * large-preview screens are started for results, and onActivityResult routes each result by its
 * request code. Between those calls, tempfilename carries the path of the last file made by
 * getOutputMediaFile. Every finished pick ends in goBack, which broadcasts the paths and also sets
 * them as the activity result.
 */
package com.calravan.ytb.QFView.QFAlbum;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.calravan.ytb.QFView.QFDialogView;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.customView.pickPhoto.ui.PhotoAlbumActivity;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

public class QFAlbumActivity extends BaseActivity {
    private GridView mPhotoWall;
    private QFAlbumAdapter adapter;
    private Button confirmBtn;
    /**
     * After onCreate, updateView or the permission reload, this is the same object the adapter
     * displays, so changing it and calling notifyDataSetChanged refreshes the grid.
     */
    private ArrayList<String> list;
    private TextView titleTV;
    /**
     * Holds the path of the most recent file from getOutputMediaFile; the camera capture target
     * and the crop destination both overwrite it, and onActivityResult returns whichever was set
     * last.
     */
    private  String tempfilename = null;
    /**
     * onCreate also treats the value 2 as loading the grid without the camera tile.
     */
    private int cameraPhotoPattern = 0; // 拍照产生图片 0：只在本界面展示选择图片 1: 拍完立即跳出，发布图片
    /**
     * Zero means single-pick: tapping an image returns it at once, and the confirm button and
     * checkboxes stay hidden.
     */
    private int maxSelectImageCount = 0; // 最多可选择的图片张数
    /**
     * Any nonzero value forces single-pick in onCreate, but only the value 1 sends the image
     * through the cropper.
     */
    private int clipping = 0; // 是否裁剪 单选有用
    /**
     * Broadcast action used by goBack; it is replaced when the caller passes its own key.
     */
    private String registerReceiverKey = "com.huyi.cyk.activity.pictur.selector";

    /**
     * 顶部列表请求返回CODE
     */
    private static final int ALBUM_DIRECTORY = 4116;
    /** 拍照的请求码 */
    private static final int IMAGE_CARAME = 4117;
    /** 大图的请求码 */
    private static final int BIG_IMAGE = 4121;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_album);
        maxSelectImageCount = getIntent().getIntExtra("maxSelectImageCount", 0);
        cameraPhotoPattern = getIntent().getIntExtra("cameraPhotoPattern", 0);
        clipping = getIntent().getIntExtra("clipping", 0);
        registerReceiverKey = getIntent().getStringExtra("registerReceiverKey");
        // When StringUtil.checkNull reports the extra as missing, the default action is restored,
        // so goBack still has an action to broadcast on.
        if (StringUtil.checkNull(registerReceiverKey)) {
            registerReceiverKey = "com.huyi.cyk.activity.pictur.selector";
        }
        // Cropping works on a single image, so cropping mode turns multi-select off.
        if (clipping != 0){
            maxSelectImageCount = 0;
        }
        titleTV = (TextView) findViewById(R.id.topbar_title_tv);
        titleTV.setText(R.string.latest_image);
        // 左上角 返回键
        Button leftButton = (Button) findViewById(R.id.topbar_left_btn);
        leftButton.setText(R.string.photo_album);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backAction();
            }
        });
        // 右上角 确定
        confirmBtn = (Button) findViewById(R.id.topbar_right_btn);
        // Shows selected over maximum, for example 发送（0/9) for a limit of 9; shuaxin keeps the
        // count current.
        confirmBtn.setText("发送（0/" + maxSelectImageCount + ")");
        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack(adapter.getSelectImages());
            }
        });
        if (maxSelectImageCount > 0) {
            confirmBtn.setVisibility(View.VISIBLE);
        } else {
            confirmBtn.setVisibility(View.GONE);
        }

        // In pattern 1 the camera opens at once and list stays null, so the adapter starts with an
        // empty grid.
        if (cameraPhotoPattern == 1) {  // 拍照
            openTheCamera();
        }else {
            // Pattern 2 takes up to 120 photos with no camera tile. Otherwise the tile goes first
            // and counts toward the cap of 119, which leaves at most 118 photos.
            if (cameraPhotoPattern == 2) {
                list = getLatestImagePaths(120, false);
            } else {
                list = getLatestImagePaths(119, true);
            }
        }
        adapter = new QFAlbumAdapter(QFAlbumActivity.this, list, maxSelectImageCount);
        mPhotoWall = (GridView) findViewById(R.id.photo_wall_grid);
        mPhotoWall.setAdapter(adapter);
        mPhotoWall.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> view, View arg1, int position, long arg3) {
                // Only single-pick mode returns on a grid item click; in multi-select mode,
                // selection goes through the adapter's checkboxes.
                if (maxSelectImageCount == 0){
                    ArrayList<String> paths = new ArrayList<>();
                    paths.add(list.get(position));
                    goBack(paths);
                }
            }
        });
    }

    /**
     * Opens the album-folder list instead of closing, bringing it to the front if it is already in
     * the task. Its result arrives as ALBUM_DIRECTORY and says which folder, or the latest view,
     * to show.
     */
    private void backAction(){
        Intent it = new Intent(this, PhotoAlbumActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // The count and first path of the current grid go along only when the grid is loaded and
        // not empty.
        if (list != null && list.size() > 0){
            it.putExtra("latest_count", list.size());
            it.putExtra("latest_first_img", list.get(0));
        }
        startActivityForResult(it, ALBUM_DIRECTORY);
        overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to the folder list instead of finishing, the same as the top-left
        // button.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            backAction();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 更新界面
     *
     * @param code
     *            100:相册目录；200：最新
     * @param path
     *            相册目录路径
     */
    private void updateView(int code, String path) {
        // When no list exists yet (camera-first start or denied storage), a new one is made and
        // handed to the adapter, so the clear and addAll calls below are what the grid shows.
        if (list == null) {
            list = new ArrayList<String>();
            adapter.updateImageList(list);
        }
        list.clear();
        // For example, path /storage/DCIM/Camera sets the title to Camera and loads that folder's
        // images; any code other than 100 or 200 leaves the grid empty.
        if (code == 100) {
            String name = path.substring(path.lastIndexOf(File.separator) + 1);
            titleTV.setText(name);
            ArrayList<String> paths = getAllImagePathsByFolder(path);
            if (paths != null)
                list.addAll(paths);
        } else if (code == 200) {
            titleTV.setText(R.string.latest_image);
            // The latest view reloaded here has no camera tile and holds at most 100 photos.
            ArrayList<String> paths = getLatestImagePaths(100, false);
            if (paths != null)
                list.addAll(paths);
        }

        adapter.notifyDataSetChanged();

        // Scrolls back to the top only when something is shown.
        if (list.size() > 0)
            mPhotoWall.smoothScrollToPosition(0);
    }

    /**
     * 根据图片存放路径，获取该目录下所有图片
     */
    private ArrayList<String> getAllImagePathsByFolder(String path) {
        File file = new File(path);
        String[] allFiles = file.list();
        // null covers both an unreadable path and an empty folder; updateView skips a null result.
        if (allFiles == null || allFiles.length == 0) {
            return null;
        }
        ArrayList<String> data = new ArrayList<String>();
        // Walks the File.list result backwards, keeps only names that isImage accepts, and stores
        // full paths built from the folder path.
        for (int i = allFiles.length - 1; i >= 0; i--) {
            if (isImage(allFiles[i])) {
                data.add(path + File.separator + allFiles[i]);
            }
        }
        return data;
    }

    /**
     * 获取最新的total张图片的路径
     *
     * @param total
     *            获取总数
     */
    private ArrayList<String> getLatestImagePaths(int total, boolean isCarame) {
        // Without storage permission the method returns null and shows an explanation dialog after
        // 100 ms. 允许 requests the permission under code 124, whose grant reloads the grid in
        // onRequestPermissionsResult; 取消 closes the screen.
        int checkWCPermission = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (checkWCPermission != PackageManager.PERMISSION_GRANTED) {
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    QFDialogView.showAialog("存储/相册权限说明", "您好!APP需要\"存储/相册\"权限，用于在添加、制作、上传、发布等场景中读取和写入相册和文件内容",
                            new String[]{"取消", "允许"}, null,
                            new QFDialogView.BtnClick() {
                                @Override
                                public void btnClick(Dialog dialog, View view, String title) {
                                    // Disabling the pressed button makes a second tap on it do
                                    // nothing while the dialog closes.
                                    view.setEnabled(false);
                                    dialog.dismiss();
                                    if ("允许".equalsIgnoreCase(title)){
                                        ActivityCompat.requestPermissions(QFAlbumActivity.this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, 124);
                                    }else {
                                        finishAnim();
                                    }
                                }
                            });}}, 100);
            return null;
        }
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        ContentResolver mContentResolver = getContentResolver();

        // Only the file path column is read, for the jpg, jpeg and png MIME types, sorted by
        // modification time in ascending order.
        Cursor cursor = mContentResolver.query(mImageUri, new String[] { MediaStore.Images.Media.DATA },
                MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=?", new String[] { "image/jpg", "image/jpeg", "image/png" },
                MediaStore.Images.ImageColumns.DATE_MODIFIED);

        if (cursor == null) {
            return null;
        }
        ArrayList<String> latestImagePaths = null;
        // Starting at the last row and moving backwards gives the newest photos first; an empty
        // result leaves latestImagePaths null.
        if (cursor.moveToLast()) {
            latestImagePaths = new ArrayList<String>();
            // The CARAME_ICON marker goes first, so the adapter draws the camera tile at position
            // 0.
            if (isCarame) // 是否开启拍照
            {
                latestImagePaths.add("CARAME_ICON");
            }
            do {
                String path = cursor.getString(0);
                latestImagePaths.add(path);
                // total caps the list size including the marker; for example, total 119 with the
                // tile stops after 118 photos.
                if (latestImagePaths.size() >= total) {
                    break;
                }
            } while (cursor.moveToPrevious());
        }
        cursor.close();

        return latestImagePaths;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLog.i("PhotoAndCameraActivity", "requestCode:" + requestCode);
        MyLog.i("PhotoAndCameraActivity", "resultCode:" + resultCode);
        MyLog.i("PhotoAndCameraActivity", "tempfilename："+ data);
        MyLog.i("PhotoAndCameraActivity", "IMAGE_CARAME:"+ IMAGE_CARAME);
        MyLog.i("PhotoAndCameraActivity", "tempfilename:"+ tempfilename);
        switch (requestCode) {
            // startPhotoZoom set tempfilename to the crop destination, so a successful crop
            // returns that cropped file; a cancelled crop leaves the screen open.
            case UCrop.REQUEST_CROP:
            {
                if (resultCode == RESULT_OK) {
                    ArrayList<String> paths = new ArrayList<>();
                    paths.add(tempfilename);
                    goBack(paths);
                }
            }
                break;
            case BIG_IMAGE:
            {
                // The preview reports its selection in paths, plus whether the user chose to send.
                // If not sending, the returned selection replaces the adapter's and the grid and
                // counter refresh.
                ArrayList<String> paths = data.getStringArrayListExtra("paths");
                if (data.getBooleanExtra("isSend", false)){
                    goBack(paths);
                }else {
                    adapter.setSelectImages(paths);
                    adapter.notifyDataSetChanged();
                    shuaxin();
                }
            }
                break;
            case ALBUM_DIRECTORY:
            {
                // data is null when the folder list closes without a choice, and the picker then
                // closes with an empty path list; otherwise the chosen code and folder update the
                // grid.
                if (data != null) {
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
                    int code = data.getIntExtra("code", -1);
                    String path = data.getStringExtra("folderPath");
                    updateView(code, path);
                } else {
                    goBack(new ArrayList<String>());
                }
            }
                break;
            case IMAGE_CARAME: {
                if (resultCode == RESULT_OK) {
                    // Only clipping 1 crops; otherwise the capture file at tempfilename is
                    // returned as it is.
                    if(this.clipping == 1) { // 是否裁剪图片
                        startPhotoZoom(tempfilename);
                    }else {
                        ArrayList<String> paths = new ArrayList<>();
                        paths.add(tempfilename);
                        goBack(paths);
                    }
                } else {
                    // In camera-first pattern 1 there is no grid to fall back to, so cancelling
                    // the camera closes the screen.
                    if (resultCode == RESULT_CANCELED) {
                        if (cameraPhotoPattern == 1)
                            finish();
                    }
                }
                break;
            }
        }
    }

    /*
     * 打开相机拍照，未授权时先申请相机权限
     */
    public void openTheCamera() {
        // If camera permission is missing, an explanation appears after 100 ms and the permission
        // is requested under IMAGE_CARAME, so onRequestPermissionsResult can call this method
        // again once it is granted.
        int cameraPermission = ContextCompat.checkSelfPermission(this,"android.permission.CAMERA");
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    QFDialogView.showAialog("相机权限说明", "您好!APP需要\"相机\"权限，用于扫码、拍摄照片上传、发布功能",
                            new String[]{"取消", "允许"}, null,
                            new QFDialogView.BtnClick() {
                                @Override
                                public void btnClick(Dialog dialog, View view, String title) {
                                    view.setEnabled(false);
                                    dialog.dismiss();
                                    if ("允许".equalsIgnoreCase(title)){
                                        ActivityCompat.requestPermissions(QFAlbumActivity.this, new String[] { "android.permission.CAMERA" }, IMAGE_CARAME);
                                    }else {
                                        if (cameraPhotoPattern == 1)
                                            finishAnim();
                                    }
                                }
                            });}}, 100);
            return;
        }
        // getOutputMediaFile creates the target file and records its path in tempfilename, which
        // onActivityResult reads when the camera returns; if file creation fails, requireNonNull
        // throws.
        Uri uri = FileProvider.getUriForFile(this, "com.calravan.ytb.fileProvider", Objects.requireNonNull(getOutputMediaFile()));
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentFromCapture.putExtra("orientation", 0);
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intentFromCapture, IMAGE_CARAME);
    }

    public void clickPicture(String img){
        // Single-pick mode crops or returns the tapped path directly; multi-select opens the large
        // preview at the tapped image.
        if (maxSelectImageCount == 0){
            if(this.clipping == 1) { // 是否裁剪图片
                startPhotoZoom(img);
            }else {
                ArrayList<String> paths = new ArrayList<>();
                paths.add(img);
                goBack(paths);
            }
        }else {
            int index = list.indexOf(img);
            // A path not found in list falls back to the first image.
            if (index < 0 || index > list.size())
                index = 0;
            Intent it = new Intent(QFAlbumActivity.this, QFBigImageAlbumActivity.class);
            it.putExtra("image_urls", list);
            it.putExtra("image_num_max", maxSelectImageCount);
            it.putExtra("image_index", index);
            // The current selection goes along so the preview can show and edit it; the result
            // comes back as BIG_IMAGE.
            it.putExtra("image_yizuanzhong", adapter.getSelectImages());
            startActivityForResult(it, BIG_IMAGE);
        }
    }

    public void shuaxin(){
        adapter.notifyDataSetChanged();
        // For example, 3 picks with a limit of 9 reads 发送（3/9).
        confirmBtn.setText("发送（" + adapter.getSelectImages().size() + "/" + maxSelectImageCount + ")");
    }

    /**
     * 裁剪图片方法实现
     */
    public void startPhotoZoom(String imgPath) {
        // The source is shared through the app's FileProvider. The output is a new temp file whose
        // path replaces tempfilename, so the UCrop.REQUEST_CROP branch returns the cropped file.
        Uri uri = FileProvider.getUriForFile(this, "com.calravan.ytb.fileProvider", new File(imgPath));
        Uri destinationUri = Uri.fromFile(getOutputMediaFile());
        UCrop.Options cropOption = new UCrop.Options();
        cropOption.setAllowedGestures(1, 2, 3);// 裁剪时支持的手势
        cropOption.setToolbarColor(ActivityCompat.getColor(this, R.color.head_back_blue));//设置顶部ActionBar颜色
        cropOption.setStatusBarColor(ActivityCompat.getColor(this, R.color.head_back_blue));// 设置状态栏颜色
        cropOption.setFreeStyleCropEnabled(false); // 关闭自由裁剪框
        // The crop is locked to a square and the output is limited to 400 by 400 pixels.
        UCrop.of(uri, destinationUri).withAspectRatio(1, 1).withMaxResultSize(400, 400).withOptions(cropOption).start(this);
    }

    /**
     * 生成拍照取出的图片 所存放的文件
     *
     * @return File
     */
    private File getOutputMediaFile() {

        File jpeg = null;
        try {
            // createTempFile adds its own unique part after the timestamp prefix, inside the
            // app-specific external Pictures folder. On IOException the method returns null and
            // tempfilename keeps its previous value.
            jpeg = File.createTempFile("camera_temp"+ System.currentTimeMillis(), ".jpg", this.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
            tempfilename = jpeg.getPath();
            MyLog.i("getOutputMediaFile:"+tempfilename);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return jpeg;
    }

    private void goBack(ArrayList<String> paths) {
        MyLog.i("goBack - paths:"+paths);
        Intent it = new Intent();
        // Receivers registered for registerReceiverKey get the paths as a broadcast, and the
        // activity that started this screen also gets them as the result.
        it.setAction(registerReceiverKey);
        it.putStringArrayListExtra("paths", paths);
        sendBroadcast(it);
        // 刷新父页面
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // code 100 marks any non-null path list, even an empty one; 101 is used only when paths is
        // null.
        intent.putExtra("code", paths!=null?100:101);
        intent.putStringArrayListExtra("paths", paths);
        setResult(0x1101, intent);
        finish();
    }

    private boolean isImage(String path) {
        // Matches by suffix only, in all-lower or all-upper case, so mixed-case names such as
        // a.Jpg are skipped.
        if (path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".png") || path.endsWith(".JPG")
                || path.endsWith(".PNG") || path.endsWith(".JPEG")) {
            return true;
        }

        return false;
    }

    /**
     * 处理相机和存储权限的申请结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MyLog.i("onRequestPermissionsResult requestCode:"+requestCode);
        MyLog.i("onRequestPermissionsResult IMAGE_CARAME:"+ IMAGE_CARAME);
        // Only the first result is read, because each request here asks for a single permission.
        MyLog.i("onRequestPermissionsResult grantResults:"+grantResults[0]);
        if (requestCode == IMAGE_CARAME){
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A grant re-enters openTheCamera, which now finds the permission and launches the
                // camera.
                openTheCamera();
            } else {
                // On denial, the dialog offers to open this app's system details page; declining
                // closes the screen only in camera-first mode.
                QFDialogView.showAialog("提示", "您好!APP需要\"相机\"权限，用于扫码、拍摄照片上传、发布功能， "
                        + "需前往\"设置\">\"应用\">\"宠医客\">\"权限\"中打开\"相机\"权限",
                        new String[]{"取消","去设置"}, null, new QFDialogView.BtnClick() {
                            @Override
                            public void btnClick(Dialog dialog, View view, String title) {
                                view.setEnabled(false);
                                dialog.dismiss();
                                if ("去设置".equalsIgnoreCase(title)) {
                                    Uri packageURI = Uri.fromParts("package", getPackageName(), null);
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(packageURI);
                                    startActivity(intent);
                                }else{
                                    if (cameraPhotoPattern == 1) {
                                        finishAnim();
                                    }
                                }
                            }//btnClick
                        });
            }
        }else if (requestCode == 124){
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // This reload is capped at 100 and shows the camera tile unless the pattern is
                // 2, as in onCreate, though its cap differs from the first load.
                list = getLatestImagePaths(100, cameraPhotoPattern!=2);
                adapter.updateImageList(list);
            } else {
                // Denied storage leaves the grid empty, and declining the settings offer closes
                // the screen.
                QFDialogView.showAialog("提示", "您好!APP需要访问相册，需要\"存储\"权限，用于在添加、制作、上传、发布等场景中读取和写入相册和文件内容，"
                        + "需前往\"设置\">\"应用\">\"宠医客\">\"权限\"中打开\"存储\"权限",
                        new String[]{"取消","去设置"}, null, new QFDialogView.BtnClick() {
                            @Override
                            public void btnClick(Dialog dialog, View view, String title) {
                                view.setEnabled(false);
                                dialog.dismiss();
                                if ("去设置".equalsIgnoreCase(title)) {
                                    Uri packageURI = Uri.fromParts("package", getPackageName(), null);
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(packageURI);
                                    startActivity(intent);
                                }else{
                                    finishAnim();
                                }
                            }//btnClick
                        });
            }
        }
    }

}
