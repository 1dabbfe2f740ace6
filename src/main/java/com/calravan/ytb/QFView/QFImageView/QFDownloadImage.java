/*
 * Loads images from http or https URLs through a two-level cache, resizes bitmaps, and offers
 * static helpers to save, recompress and publish images to the device gallery. A request goes
 * through httpDownload into setImageUrl, which stores the settings, sets the cache flags and runs
 * setImage. setImage looks in memory first, then in the sized file, then in the original-size file
 * (resizing it on the spot), and only then starts a background download thread. That thread posts
 * progress, completion, error and save messages to the handler, which turns them into Callback
 * calls. The cancelHttp flag is shared between the caller and that thread and is checked at
 * several points.
 */
package com.calravan.ytb.QFView.QFImageView;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.QFView.QFDialogView;
import com.calravan.ytb.QFView.QFFile;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;

public class QFDownloadImage {

    /**
     * 图片编辑类型-仅缩小
     * 如果图片宽或高大于设定的即缩小
     */
    public static final int EDIT_IMAGE_TYPE_ONL_SCALE_DOWN = 1000;
    /**
     * 图片编辑类型-完整放置在矩形里面，会裁切
     * 根据接近的缩放后，居中放置在就近的矩型里面，多数不全，需要裁切
     */
    public static final int EDIT_IMAGE_TYPE_CENTER_INSIDE = 1001;

    /**
     * Picks the branch of editImageSize used for this instance. setImageUrl overwrites it on every
     * request.
     */
    private int editType = EDIT_IMAGE_TYPE_CENTER_INSIDE;

    //是否在内存中缓存
    private boolean cacheMemory = true;
    //是否在磁盘中缓存
    private boolean cacheDisk = true;

    //配置参数
    private String imageUrl;
    /**
     * When width and height are both positive, they set the target size and become part of the
     * cache folder key. Otherwise the original-size path is used and no resizing happens after
     * download.
     */
    private int width;
    private int height;
    /**
     * Computed in setImage from the URL and the size, then read by the download thread for the
     * sized PNG, the save message and the memory-cache key.
     */
    private String savePath;
    private Callback callback;

    /**
     * Written by cancelHttp() and read by the download thread. Nothing resets it, so a cancelled
     * instance stays cancelled for later requests.
     */
    private boolean cancelHttp = false;

    /**
     * Does not interrupt a blocking read. The download thread sees the flag only at its
     * checkpoints: before connect, after the response code, on each chunk, after the read loop,
     * before the completion message and before the save message.
     */
    public void cancelHttp() {
        this.cancelHttp = true;
    }

    /**
     * Values of Message.what that handleMessage uses to pick which Callback method to run.
     */
    private static final int DOWNLOAD_PROGRESS = 10000;
    private static final int DOWNLOAD_COMPLETE = 10001;
    private static final int DOWNLOAD_ERROR = 10002;
    private static final int DOWNLOAD_SAVE = 10004;

    /**
     * Evaluated when the class is loaded, so the application context must already be available the
     * first time the class is touched.
     */
    public final static String ROOT_PATH = YTBApplication.getAppContext().getFilesDir().getPath() + "/";
    /**
     * Both constants hold the same directory. Every cache file written by getQFDownLoadSavePath
     * lands under QFIMAGES_PATH.
     */
    public final static String PHOTOGRAPH_PATH = ROOT_PATH + "QFImages/";
    public final static String QFIMAGES_PATH = ROOT_PATH + "QFImages/";

    /**
     * 回调接口
     */
    public interface Callback {
        /**
         * totalCount is the response content length, which HttpURLConnection gives as -1 when
         * unknown. downloadCount is the running byte total, and len is the size of the latest
         * chunk.
         */
        void progressBack(long totalCount, long downloadCount, long len);
        /**
         * On a cache hit this runs synchronously inside setImageUrl on the caller's thread. After
         * a download it arrives through the handler.
         */
        void completeBack(Bitmap bitmap);
        void errorBack(String error);
        /**
         * Sent only when disk caching is on and the request was not cancelled by that point.
         */
        void saveCompleteBack(String savePath);
    }

    /**
     * Used only by httpDownload2. It is invoked on the background thread, with null for a non-200
     * response.
     */
    public interface QFDownImageCompleteBack {
        void completeBack(byte[] bytes);
    }

    /**
     * 图片缓存配置
     */
    private void setCacheType(QFHttpDownloadCacheType cacheType) {
        // Maps each cache type to the two flags, falling back to both on. A null cacheType makes
        // the switch throw NullPointerException.
        switch (cacheType) {
            case QFHttpDownloadCacheTypeAll: {
                cacheMemory = true;
                cacheDisk = true;
            }
            break;
            case QFHttpDownloadCacheTypeMemory: {
                cacheMemory = true;
                cacheDisk = false;
            }
            break;
            case QFHttpDownloadCacheTypeDisk: {
                cacheMemory = false;
                cacheDisk = true;
            }
            break;
            case QFHttpDownloadCacheTypeNot: {
                cacheMemory = false;
                cacheDisk = false;
            }
            break;
            default: {
                cacheMemory = true;
                cacheDisk = true;
            }
            break;
        }
    }

    /**
     * 设置图片地址
     */
    public void setImageUrl(String imageUrl,
                            int width,
                            int height,
                            int editType,
                            QFHttpDownloadCacheType cacheType,
                            Callback callback) {
        // All fields are assigned before setImage runs, because setImage and the download thread
        // read them directly.
        this.imageUrl = imageUrl;
        this.width = width;
        this.height = height;
        this.editType = editType;
        setCacheType(cacheType);
        this.callback = callback;
        // Runs on the caller's thread, so every lookup and any original-file resize happens before
        // this method returns.
        setImage();
    }

    /**
     * 显示图片
     */
    private void setImage() {
        MyLog.i("HttpDownload", "width" + this.width + "height" + this.height + "setImage：" + this.imageUrl );
        // A null URL or a non-http(s) URL ends the request here with no callback at all, not even
        // errorBack.
        if(imageUrl == null || (!this.imageUrl.startsWith("https://") && !this.imageUrl.startsWith("http://"))) {
            return;
        }

        // Example: for width 200 and height 100, the folder key hashes the URL's directory plus
        // "100*200". With a zero size, the path is the same as the original-size path.
        this.savePath = getQFDownLoadSavePath(this.imageUrl, this.width, this.height);

        //先查内存是否有缓存
        Bitmap bitmap = null;
        //如果需要则从缓存获取
        if(cacheMemory) {
            // The memory key is the MD5 of savePath, so one URL requested at two sizes has two
            // separate entries.
            bitmap = GlobalObject.getInstance().getBitmapFromMemCache(StringUtil.md5String(this.savePath));
        }
        if (cacheDisk && bitmap == null) {
            //磁盘获取图片
            bitmap = getBitmap(this.savePath);
            // The else branch also runs when the sized file was found but memory caching is off.
            // In that case, if the paths differ, the original file is decoded and resized again
            // and replaces the bitmap already read.
            if(bitmap != null && cacheMemory) {
                //存入内存
                GlobalObject.getInstance().addBitmapToMemoryCache(StringUtil.md5String(this.savePath), bitmap);
            } else {
                //判断是否图片为原图
                //是否存在原图，为原图，则直接压缩出指定图片
                String originalImageSavePath = getQFDownLoadSavePath(imageUrl);
                // Equal paths mean no target size was given, so there is no separate original to
                // derive from.
                if(!originalImageSavePath.equals(savePath)) {
                    MyLog.i("HttpDownload", "读取原图");
                    bitmap = getBitmap(originalImageSavePath);
                    if(bitmap != null) {
                        MyLog.i("HttpDownload", "读取原图：" + bitmap);
                        // Resizing from the local original and writing the result to savePath
                        // means the next request for this size hits the sized file directly.
                        bitmap = editImageSize(bitmap, width, height, editType);
                        saveBitmap(bitmap, this.savePath);
                        if(cacheMemory) {
                            //存入内存
                            GlobalObject.getInstance().addBitmapToMemoryCache(StringUtil.md5String(this.savePath), bitmap);
                        }
                    }
                }
            }
        }
        // Every locally found bitmap is delivered synchronously here, and no network request is
        // made.
        if(bitmap != null) {
            if(callback != null) {
                callback.completeBack(bitmap);
            }
            return;
        }
        // A request cancelled before it starts is reported through the handler, so errorBack
        // arrives later, not inside setImageUrl.
        if (cancelHttp) {
            Message message = new Message();
            message.what = DOWNLOAD_ERROR;
            message.obj = "用户取消下载";
            handler.sendMessage(message);
            return;
        }
        MyLog.i("HttpDownload", "开始从网络获取图片");
        //如果内存和磁盘都没有则进行网络请求和缓存
        new Thread(){
            @Override
            public void run() {
                HttpURLConnection connection = null;
                InputStream is = null;
                ByteArrayOutputStream baos = null;
                try {
                    URL url = new URL(imageUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    // Connecting may take up to 5 seconds, and each read may wait up to 20 seconds
                    // before an IOException ends the request.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(20000);
                    connection.setRequestMethod("GET");
                    if (cancelHttp) {
                        Message message = new Message();
                        message.what = DOWNLOAD_ERROR;
                        message.obj = "用户取消下载";
                        handler.sendMessage(message);
                        return;
                    }
                    connection.connect();
                    int responseCode = connection.getResponseCode();
                    // Any status other than 200, including other 2xx codes, is reported as a
                    // failed network request.
                    if(responseCode != 200) {
                        Message message = new Message();
                        message.what = DOWNLOAD_ERROR;
                        message.obj = "网络请求失败";
                        handler.sendMessage(message);
                        return;
                    }

                    if (cancelHttp) {
                        connection.disconnect();
                        Message message = new Message();
                        message.what = DOWNLOAD_ERROR;
                        message.obj = "用户取消下载";
                        handler.sendMessage(message);
                        return;
                    }

                    // This is -1 when the server sends no length or the length does not fit in an
                    // int. In that case the completeness check below always passes.
                    int fileLength = connection.getContentLength();

                    is = connection.getInputStream();
                    baos = new ByteArrayOutputStream();
                    int downTotal = 0;
                    // Reads in 1 KiB chunks and posts one progress message for each chunk, so a
                    // 100 KiB body yields about 100 progress callbacks.
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = is.read(buffer)) != -1) {
                        // Breaking out leaves the bytes read so far unused. The check after the
                        // loop turns this into a cancellation error.
                        if (cancelHttp) {
                            break;
                        }
                        downTotal += len;
                        baos.write(buffer, 0, len);

                        // The counts travel as strings in a map and are parsed back into longs by
                        // the handler.
                        HashMap<String, String> mapP = new HashMap<String, String>();
                        mapP.put("totalCount", String.valueOf(fileLength));
                        mapP.put("downloadCount", String.valueOf(downTotal));
                        mapP.put("len", String.valueOf(len));
                        Message message = new Message();
                        message.what = DOWNLOAD_PROGRESS;
                        message.obj = mapP;
                        handler.sendMessage(message);
                    }

                    MyLog.i("HttpDownload", "完成 -> " + downTotal);
                    if (cancelHttp) {
                        connection.disconnect();
                        is.close();
                        baos.close();
                        Message message = new Message();
                        message.what = DOWNLOAD_ERROR;
                        message.obj = "用户取消下载";
                        handler.sendMessage(message);
                        return;
                    }

                    byte[] backBytes = baos.toByteArray();

                    // Tolerates a body one byte short of the declared length. For a length of
                    // 5000, 4999 bytes pass and 4998 fail.
                    if(backBytes.length < fileLength - 1) {
                        Message message = new Message();
                        message.what = DOWNLOAD_ERROR;
                        message.obj = "下载失败";
                        handler.sendMessage(message);
                        return;
                    }
                    // Returns null when the bytes are not a decodable image. That case is reported
                    // as a failed download below.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(backBytes, 0, backBytes.length);
                    // Unless both width and height are positive the decoded image is used as is,
                    // matching the original-size save path.
                    if(bitmap != null && (width > 0 && height > 0)) {
                        bitmap = editImageSize(bitmap, width, height, editType);
                    }

                    if(bitmap == null) {
                        connection.disconnect();
                        is.close();
                        baos.close();
                        Message message = new Message();
                        message.what = DOWNLOAD_ERROR;
                        message.obj = "下载失败";
                        handler.sendMessage(message);
                        return;
                    }

                    // Completion is posted before any file is written, so completeBack can run
                    // while the disk writes are still in progress.
                    if(!cancelHttp) {
                        Message message = new Message();
                        message.what = DOWNLOAD_COMPLETE;
                        message.obj = bitmap;
                        handler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = DOWNLOAD_ERROR;
                        message.obj = "用户取消下载";
                        handler.sendMessage(message);
                    }

                    // The raw downloaded bytes are always kept at the original-size path. This
                    // lets setImage later derive any other size without downloading again.
                    if(cacheDisk) {
                        //保存原图
                        String tempSavePath = getQFDownLoadSavePath(imageUrl);
                        QFFile.saveByte(backBytes, tempSavePath);
                        //判断原图路径跟保存路径是否相同，不相同则保存编辑过的图片到savePath
                        if(!tempSavePath.equals(savePath)) {
                            // The resized bitmap is stored as PNG at the sized path. With no
                            // target size, the raw file already is the saved image.
                            saveBitmap(bitmap, savePath);
                        }
                        // Cancellation only suppresses the message. The files above are still
                        // written.
                        if(!cancelHttp) {
                            Message message = new Message();
                            message.what = DOWNLOAD_SAVE;
                            message.obj = savePath;
                            handler.sendMessage(message);
                        }
                    }
                    // The bitmap enters the memory cache even if the request was cancelled after
                    // decoding.
                    if(cacheMemory) {
                        GlobalObject.getInstance().addBitmapToMemoryCache(StringUtil.md5String(savePath), bitmap);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = DOWNLOAD_ERROR;
                    message.obj = "网络请求失败";
                    handler.sendMessage(message);
                } finally {
                    // Runs on every exit, including the early returns that already closed these
                    // objects. Any failure during cleanup is only printed.
                    try {
                        if (connection != null) {
                            connection.disconnect();
                        }
                        if (is != null) {
                            is.close();
                        }
                        if (baos != null) {
                            baos.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();

    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates this
     * instance. Callbacks after a download therefore run on that thread, and creating the instance
     * on a thread without a Looper throws.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DOWNLOAD_PROGRESS: {
                    if (callback != null) {
                        // The cast matches the map built for DOWNLOAD_PROGRESS in the download
                        // loop.
                        HashMap<String, String> map = (HashMap<String, String>) msg.obj;
                        long totalCount = Long.parseLong(String.valueOf(map.get("totalCount")));
                        long downloadCount = Long.parseLong(String.valueOf(map.get("downloadCount")));
                        long len = Long.parseLong(String.valueOf(map.get("len")));
                        callback.progressBack(totalCount, downloadCount, len);
                    }
                }
                break;
                case DOWNLOAD_COMPLETE: {
                    if (callback != null) {
                        callback.completeBack((Bitmap) msg.obj);
                    }
                }
                break;
                case DOWNLOAD_ERROR: {
                    if (callback != null) {
                        callback.errorBack(String.valueOf(msg.obj));
                    }
                }
                break;
                case DOWNLOAD_SAVE: {
                    if (callback != null) {
                        callback.saveCompleteBack(String.valueOf(msg.obj));
                    }
                }
                break;
            }
        }
    };

    /**
     * Size 0×0 selects the original-size folder.
     */
    public static String getQFDownLoadSavePath(String imageUrl) {
        return getQFDownLoadSavePath(imageUrl, 0, 0);
    }
    public static String getQFDownLoadSavePath(String imageUrl, int width, int height) {
        //先查看文件夹的
        String folderName = imageUrl.substring(0, imageUrl.lastIndexOf("/") + 1);
        String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
        fileName = StringUtil.md5String(fileName);
        // Width and height go into the hash in the order height, then width, so 200×100 and
        // 100×200 get different folders.
        if(width > 0 && height > 0) {
            return QFIMAGES_PATH + StringUtil.md5String(folderName + height + "*" + width) + "/" + fileName;
        } else {
            return QFIMAGES_PATH + StringUtil.md5String(folderName) + "/" + fileName;
        }
    }

    /**
     * PNG output ignores the quality argument. The path must have a parent directory, or
     * getParentFile() returns null and this throws. Write failures are only printed, so the caller
     * cannot tell whether the file was saved.
     */
    public static void saveBitmap(Bitmap bitmap, String savePath) {
        File file = new File(savePath);
        if (!file.getParentFile().exists()) {// 检查文件夹是否存在
            file.getParentFile().mkdirs();// 创建文件夹
        }
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fout != null) {
                    fout.flush();
                    fout.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Same result codes as saveImageToGallery.
     */
    public static int saveImageToPhone(Context context, Bitmap bmp) {
        return saveImageToGallery(context, bmp);
    }

    private static final String DIRECTORY_NAME = "宠医客";
    private static final String FILE_NAME_PATTERN = "IMG_%s.jpg";
    /**
     * Returns 1 on success. It returns 0 for a null bitmap, a missing storage permission, or a
     * stream that fails to open or write.
     */
    public static int saveImageToGallery(Context context, Bitmap bmp) {
        if (bmp == null) {
            return 0;
        }
        // The permission is checked on every API level, including those where MediaStore inserts
        // would not need it. When it is denied, a dialog is shown and nothing is written.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            QFDialogView.showWaringDialog(context, "您好!APP需要保存数据到本地，需要\"存储\"权限，请前往\"设置\">\"应用\">\"宠医客\">\"权限\"中打开\"存储\"权限");
            return 0;
        }
        // 保存图片到本地图库
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, getUniqueFileName());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + DIRECTORY_NAME);
            Uri collectionUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            Uri uri = context.getContentResolver().insert(collectionUri, values);
            ParcelFileDescriptor imageFd;
            try {
                // A failure to open the new entry is rethrown unchecked instead of returning 0.
                imageFd = context.getContentResolver().openFileDescriptor(uri, "w");
            } catch (FileNotFoundException e) {
                throw new RuntimeException(e);
            }
            new FileOutputStream(imageFd.getFileDescriptor());
            ContentResolver contentResolver = context.getContentResolver();
            FileOutputStream outputStream;
            try {
                // The stream from the content resolver is closed by try-with-resources after a
                // JPEG is written at quality 100.
                outputStream = (FileOutputStream) contentResolver.openOutputStream(uri);
            } catch (IOException e) {
                e.printStackTrace();
                return 0;
            }
            try (FileOutputStream out = outputStream) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
                return 0;
            }
        } else {
            // Before Q, the file is written directly into the public Pictures subfolder as a JPEG
            // at quality 90. The media scanner is then asked to index it so it shows up in the
            // gallery.
            File picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), DIRECTORY_NAME);
            if (!picturesDir.exists()) {
                picturesDir.mkdirs();
            }
            File file = new File(picturesDir, getUniqueFileName());
            try (FileOutputStream out = new FileOutputStream(file)) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
                MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
                FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            } catch (IOException e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 1;
    }

    /**
     * Produces IMG_<current milliseconds>.jpg. Two calls within the same millisecond produce the
     * same name.
     */
    private static String getUniqueFileName() {
        return String.format(Locale.getDefault(), FILE_NAME_PATTERN, System.currentTimeMillis());
    }

    /**
     * Returns null for a null path, a path of at most one character, a missing file or an
     * undecodable file. Exceptions are logged and swallowed. The file is decoded at full size,
     * with no subsampling.
     */
    public static Bitmap getBitmap(String savePath) {
        Bitmap bitmap = null;
        if(savePath != null && savePath.length() > 1) {
            try {
                File file = new File(savePath);
                MyLog.i("getBitmap", "file：" + file);
                if (file.exists()) {
                    MyLog.i("getBitmap", "exists：" + file.isFile());
                    bitmap = BitmapFactory.decodeFile(savePath);
                    MyLog.i("getBitmap", "bitmap：" + bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLog.i("getBitmap", "e：" + e.getMessage());
            }
        }
        return bitmap;
    }

    public static Bitmap editImageSize(Bitmap image,
                                       int width,
                                       int height,
                                       int editType) {
        // A null image is passed through, so callers can chain this call after getBitmap.
        if(image == null) {
            return image;
        }
        // Both width and height must be positive here. Zero for both makes scale zero, which
        // yields a zero crop size that Bitmap.createBitmap rejects.
        if(editType == EDIT_IMAGE_TYPE_CENTER_INSIDE) {
            //画控件默认 宽 高
            int vWidth = width;
            int vHeight = height;

            //图片实际 宽 高
            int iWidth = image.getWidth();
            int iHeight = image.getHeight();

            Matrix matrix = new Matrix();
        /*
        宽高是否大于控件宽高，是说明要压缩
        例如：控件默认宽高 150 120
        -- 缩放比（控件宽 / 图片宽 或 控件高 / 图片高）
            宽 150 / 300 = 0.5       高 120 / 600 = 0.2
            两个都小于 1 说明需要压缩
            且比例越大， 压缩后图片越大
            需要取最大的比例进行缩放
        -- 得到缩放比 0.5
        -- 得到 X 轴开始裁切的位置 (图片宽 - 控件宽 / 缩放比) / 2
        -- 得到 Y 轴开始裁切的位置 (图片高 - 控件高 / 缩放比) / 2
        -- 得到裁切宽度 控件宽 / 缩放比
        -- 得到裁切 高度 控件高 / 缩放比
        */
            float scale;
            // The larger ratio is chosen so the scaled image covers the box in both directions,
            // and the overflow is trimmed equally from each side. Example: a 300×600 image in a
            // 150×120 box gives scale 0.5. The crop is 300×240 starting at x 0 and y 180, and the
            // result is 150×120.
            float scaleW = (float) vWidth / iWidth;
            float scaleH = (float) vHeight / iHeight;
            // 缩放比
            scale = scaleW >= scaleH ? scaleW : scaleH;
            // X轴开始裁切的位置
            int x = (int) ((iWidth - vWidth / scale) / 2);
            // Y轴开始裁切的位置
            int y = (int) ((iHeight - vHeight / scale) / 2);
            // 裁切宽度
            int cWidth = (int) (vWidth / scale);
            // 裁切高度
            int cHeight = (int) (vHeight / scale);
            // 当比例大于1为放大，小于1为缩小
            matrix.postScale(scale, scale);
            // With positive sizes, scale is positive, so the else branch runs. Its identity scale
            // leaves the scale above as the net transform. Enlarging works the same way: a 100×100
            // image in a 200×100 box gives scale 2 and a 100×50 crop at y 25.
            if (scale < 0){
                matrix.postScale(scale, scale);
            } else {
                matrix.postScale(1, 1);
            }
            // 剪切并缩放
            return Bitmap.createBitmap(image, x, y, cWidth, cHeight, matrix,
                    true);
        } else {
            //宽
            int vWidth = image.getWidth();
            //高
            int vHeight = image.getHeight();
            //宽高都不超出就不缩放
            if(vWidth > width || vHeight > height) {
                //保存目标大小
                int size = 0;
                //选小
                if (width > height) {
                    // The smaller of the two targets becomes the limit for the image's longer
                    // side.
                    size = height;
                } else {
                    size = width;
                }
                //选大
                int capH = vWidth;
                if (vWidth <= vHeight) {
                    capH = vHeight;
                }
                // Example: a 1200×800 image with a 400×300 target gives size 300 and capH 1200, so
                // scale 0.25 and the result is 300×200. An image within both bounds is returned as
                // the same object, unscaled.
                float scale = (float)size / (float)capH;
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                return Bitmap.createBitmap(image, 0, 0, vWidth, vHeight, matrix, true);
            } else {
                //保留原图
                return image;
            }
        }

    }

    /**
     * Resizes as above and then writes the result as PNG via saveBitmap. The savePath must have a
     * parent directory.
     */
    public static Bitmap editImageSize(Bitmap image,
                                       int width,
                                       int height,
                                       int editType,
                                       String savePath) {
        image = editImageSize(image, width, height, editType);
        saveBitmap(image, savePath);
        return image;
    }

    /**
     * maxSize is in KiB, measured with integer division, so an output of 1023 bytes counts as 0
     * KiB. A null image returns without creating a file or folder.
     */
    public static void compressAndGenImage(Bitmap image, String imgFilePath, int maxSize) {

        if(image == null) {
            return;
        }
        File file = new File(imgFilePath);
        if (!file.getParentFile().exists()) {// 检查文件夹是否存在
            file.getParentFile().mkdirs();// 创建文件夹
        }
        MyLog.i("compressAndGenImage", "image.getByteCount:" + (image.getByteCount() / 1024));
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // quality
        int options = 50;
        // Store the bitmap into output stream
        image.compress(Bitmap.CompressFormat.JPEG, options, os);
        MyLog.i("compressAndGenImage", "options:" + options);
        MyLog.i("compressAndGenImage", "os.toByteArray().length:" + (os.toByteArray().length / 1024));
        // Compress by loop
        while (os.toByteArray().length / 1024 > maxSize) {
            // Clean up os
            os.reset();
            // interval 10
            options -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, options, os);
            MyLog.i("compressAndGenImage", "options:" + options);
            MyLog.i("compressAndGenImage", "os.toByteArray().length:" + (os.toByteArray().length / 1024));
            if(options <= 20) {
                break;
            }
        }
        FileOutputStream fos = null;
        try {
            // If the file cannot be opened, nothing is written and the failure is only printed.
            fos = new FileOutputStream(imgFilePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if(fos != null) {
            try {
                fos.write(os.toByteArray());
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A missing or undecodable source gives null, and the overload above then returns without
     * writing anything.
     */
    public static void compressAndGenImage(String imgPath, String imgFilePath, int maxSize) {
        Bitmap image = getBitmap(imgPath);
        compressAndGenImage(image, imgFilePath, maxSize);
    }

    public static void editAndCompress(String imgPath,
                                       int editWidth,
                                       int editHeight,
                                       int maxSize,
                                       String savePath) {
        Bitmap bitmap = getBitmap(imgPath);
        MyLog.i("editAndCompress", "image：" + bitmap);
        // getByteCount measures pixel memory, not file size. A 16×16 ARGB_8888 bitmap (1024 bytes)
        // passes, while 15×15 (900 bytes) is skipped. The skip case also logs the "not found"
        // message.
        if(bitmap != null && bitmap.getByteCount() >= 1024) {
            //压缩图片大小
            bitmap = editImageSize(bitmap,
                    editWidth,
                    editHeight,
                    EDIT_IMAGE_TYPE_ONL_SCALE_DOWN);
            //压缩质量，并保存到本地
            compressAndGenImage(bitmap, savePath, maxSize);
        } else {
            MyLog.i("QFDownloadImage", "没有找到文件在：" + imgPath);
        }
    }

    /**
     * The request is already running or finished when this returns. The returned instance is only
     * useful for calling cancelHttp.
     */
    public static QFDownloadImage httpDownload(String imageUrl,
                                               int width,
                                               int height,
                                               int editType,
                                               QFHttpDownloadCacheType cacheType,
                                               Callback callback) {
        QFDownloadImage http = new QFDownloadImage();
        http.setImageUrl(imageUrl,
                width,
                height,
                editType,
                cacheType,
                callback);
        return http;
    }

    /**
     * Keeps the original size and uses disk caching only, so nothing is read from or added to the
     * memory cache.
     */
    public static QFDownloadImage httpDownload(String imageUrl, Callback callback) {
        QFDownloadImage http = new QFDownloadImage();
        http.setImageUrl(imageUrl,
                0,
                0,
                EDIT_IMAGE_TYPE_ONL_SCALE_DOWN,
                QFHttpDownloadCacheType.QFHttpDownloadCacheTypeDisk,
                callback);
        return http;
    }

    /**
     * Original size with the caller's cache choice. The scale-down edit type never applies because
     * no target size is given.
     */
    public static QFDownloadImage httpDownload(String imageUrl,
                                               QFHttpDownloadCacheType cacheType,
                                               Callback callback) {
        QFDownloadImage http = new QFDownloadImage();
        http.setImageUrl(imageUrl,
                0,
                0,
                EDIT_IMAGE_TYPE_ONL_SCALE_DOWN,
                cacheType,
                callback);
        return http;
    }

    /**
     * Always downloads, skipping both caches, and writes the raw bytes to the original-size path
     * before calling back on the background thread. An IOException, including a bad URL, ends the
     * thread without any callback.
     */
    public static void httpDownload2(String imageUrl, QFDownImageCompleteBack callback) {
        new Thread(){
            @Override
            public void run() {
                HttpURLConnection connection = null;
                InputStream is = null;
                ByteArrayOutputStream baos = null;
                try {
                    MyLog.i("httpDownload2", "imageUrl:" + imageUrl);
                    URL url = new URL(imageUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(20000);
                    connection.setRequestMethod("GET");
                    connection.connect();
                    int responseCode = connection.getResponseCode();
                    if(responseCode != 200) {
                        if(callback != null) {
                            callback.completeBack(null);
                        }
                        return;
                    }
                    is = connection.getInputStream();
                    baos = new ByteArrayOutputStream();
                    int len = 0;
                    byte[] buffer = new byte[1024];
                    while ((len = is.read(buffer)) != -1) {
                        baos.write(buffer, 0, len);
                    }

                    byte[] backBytes = baos.toByteArray();
                    MyLog.i("HttpDownload", "完成 -> " + backBytes.length);
                    // Writing here makes a later setImage for this URL at any size find the
                    // original file and resize it locally.
                    QFFile.saveByte(backBytes, getQFDownLoadSavePath(imageUrl));
                    if(callback != null) {
                        callback.completeBack(backBytes);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (connection != null) {
                            connection.disconnect();
                        }
                        if (is != null) {
                            is.close();
                        }
                        if (baos != null) {
                            baos.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();

    }

}
