/*
 * Small replacement for uCrop (not served): the crop screen started by UCrop.start. It crops
 * at once, without gestures: decodes the source image (upright by its EXIF orientation), cuts
 * the largest centred part of the asked aspect ratio, scales it down to the largest size, writes
 * it to the destination Uri (PNG for a .png name, else JPEG) and finishes with RESULT_OK and the
 * output Uri, or RESULT_CANCELED when the image cannot be read or written.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri source = in.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri destination = in.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            crop(source, destination, in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0),
                    in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0),
                    in.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0), in.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0));
            // Only the output Uri goes back. uCrop's result also carries the crop's aspect ratio,
            // the output's width and height, and its offsets.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, destination));
        } catch (Exception e) {
            Log.w("UCropActivity", "crop failed: " + source, e);
            // A failure answers RESULT_CANCELED and the exception is only logged. uCrop instead
            // answers RESULT_ERROR and puts the Throwable in the result, where getError can read
            // it.
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private void crop(Uri source, Uri destination, float ratioX, float ratioY, int maxW, int maxH) throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream is = getContentResolver().openInputStream(source)) {
            BitmapFactory.decodeStream(is, null, bounds);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0)
            throw new IllegalArgumentException("not an image");
        // Decode no larger than needed: halve while the cut part stays at least the largest size.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        if (maxW > 0 && maxH > 0) {
            int shortSide = Math.min(bounds.outWidth, bounds.outHeight);
            while (shortSide / (opts.inSampleSize * 2) >= Math.max(maxW, maxH))
                opts.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream is = getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(is, null, opts);
        }
        if (bitmap == null)
            throw new IllegalArgumentException("not an image");

        int degrees = 0;
        try (InputStream is = getContentResolver().openInputStream(source)) {
            int o = new ExifInterface(is).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three EXIF rotations are undone. A mirrored orientation is decoded as
            // stored, whereas uCrop also undoes the flip.
            degrees = o == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : o == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (Exception ignored) {
            // no EXIF: keep the image as stored
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (degrees == 90 || degrees == 270) {
            int t = w;
            w = h;
            h = t;
        }
        // Centre cut of the asked ratio, in upright coordinates.
        int cutW = w;
        int cutH = h;
        if (ratioX > 0 && ratioY > 0) {
            if (w * ratioY > h * ratioX)
                cutW = Math.max(1, Math.round(h * ratioX / ratioY));
            else
                cutH = Math.max(1, Math.round(w * ratioY / ratioX));
        }
        float scale = 1f;
        if (maxW > 0 && maxH > 0)
            scale = Math.min(1f, Math.min(maxW / (float) cutW, maxH / (float) cutH));
        int outW = Math.max(1, Math.round(cutW * scale));
        int outH = Math.max(1, Math.round(cutH * scale));

        // Map the stored bitmap into the output: rotate upright about its centre, move the cut's
        // centre to the output's centre, scale.
        Matrix m = new Matrix();
        m.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        m.postRotate(degrees);
        m.postScale(scale, scale);
        m.postTranslate(outW / 2f, outH / 2f);
        Bitmap out = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(bitmap, m, new Paint(Paint.FILTER_BITMAP_FLAG));
        bitmap.recycle();

        String path = destination.getPath();
        // uCrop takes the output format from its options, with JPEG as the default, and ignores
        // the destination's name. Here a ".png" ending picks PNG.
        boolean png = path != null && path.toLowerCase().endsWith(".png");
        try (OutputStream os = getContentResolver().openOutputStream(destination)) {
            if (os == null || !out.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, os))
                throw new IllegalStateException("cannot write " + destination);
        }
        out.recycle();
    }
}
