/*
 * Downloads one image on AsyncTask's worker thread and returns the decoded Bitmap to the main
 * thread, where onPostExecute puts it into the ImageView given at construction. The URL is the
 * first execute argument, and the view and save flag are fixed for each task.
 */
package com.calravan.ytb.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.calravan.ytb.config.Config;
import com.calravan.ytb.net.MCBaseAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads the picture at the given URL off the main thread and shows it in the ImageView. With save
 * set, the picture is also kept in Config.CACHE_IMG_PATH under its server path less the first eight
 * characters, where the editing screens expect the file when they upload it again.
 */
public class ImageViewAsyncTask extends AsyncTask<String, Void, Bitmap> {

    private final ImageView imageView;
    private final boolean save;

    public ImageViewAsyncTask(ImageView imageView, boolean save) {
        this.imageView = imageView;
        this.save = save;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // A missing URL returns null, which onPostExecute treats the same as a failed load.
        if (params == null || params.length == 0 || params[0] == null) {
            return null;
        }
        String imageUrl = params[0];
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
            // Connecting and each read give up after 10 seconds. The exception that follows is
            // logged by the catch, and the load returns null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream is = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            conn.disconnect();
            // decodeStream gives null for data that is not an image, and such a result is neither
            // saved nor shown.
            if (bitmap != null && save) {
                saveToCache(imageUrl, bitmap);
            }
            return bitmap;
        } catch (Exception e) {
            MyLog.i("ImageViewAsyncTask", "load failed: " + imageUrl + " " + e);
            return null;
        }
    }

    private void saveToCache(String imageUrl, Bitmap bitmap) {
        String path = imageUrl;
        String root = MCBaseAPI.API_SERVER_ROOT;
        if (root != null && path.startsWith(root)) {
            path = path.substring(root.length());
        }
        // Example: after the root is removed, "abcdefgh/p/q.png" becomes "p/q.png", a nested name
        // whose folders mkdirs creates. A path of eight or fewer characters, such as "a/b.png",
        // keeps only "b.png".
        String name = path.length() > 8 ? path.substring(8) : path.substring(path.lastIndexOf("/") + 1);
        File file = new File(Config.CACHE_IMG_PATH + File.separator + name);
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            // A ".png" ending, in any case, picks PNG and anything else JPEG. Quality 100 only
            // affects JPEG, since PNG ignores it.
            Bitmap.CompressFormat format = name.toLowerCase().endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            bitmap.compress(format, 100, out);
            out.close();
        } catch (Exception e) {
            MyLog.i("ImageViewAsyncTask", "save failed: " + file + " " + e);
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // On a null bitmap the view keeps whatever it showed before.
        if (bitmap != null && imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
