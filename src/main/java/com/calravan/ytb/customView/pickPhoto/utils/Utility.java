package com.calravan.ytb.customView.pickPhoto.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Values handed between the hospital, location and map screens (the hospital picked on the add
 * screen, the point tapped on the map, the hospital's review state), and small picture helpers.
 */
public class Utility {
	/** scno, province, city and areano of the hospital picked on AddHospitalA / CopyAddLocationActivity. */
	public static HashMap<String, String> hospital_school = new HashMap<String, String>();
	public static String hospital_school_name = "";
	/** Set when a hospital was picked, so the attestation screen takes it up in onResume. */
	public static boolean is_AddLocationActivity = false;
	public static boolean is_LocationMessage = false;
	public static String H_statu = "-1";
	public static double latitude;
	public static double longitude;
	public static String getAddress = "";

	/** True for a file name of a picture (jpg, jpeg, png, bmp, gif, webp). */
	public static boolean isImage(String fileName) {
		if (fileName == null)
			return false;
		String name = fileName.toLowerCase();
		return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
				|| name.endsWith(".bmp") || name.endsWith(".gif") || name.endsWith(".webp");
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Draws content as a width x height QR code (black on white), with logo (if any) scaled to a fifth
	 * of the code in its middle, and saves it as a JPEG to filePath. False when content is empty or
	 * the code or the file can't be made.
	 */
	public static boolean createQRImage(String content, int width, int height, Bitmap logo, String filePath) {
		if (content == null || content.length() == 0 || width <= 0 || height <= 0) {
			return false;
		}
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			if (logo != null && logo.getWidth() > 0 && logo.getHeight() > 0) {
				int logoW = width / 5;
				int logoH = height / 5;
				Bitmap scaled = Bitmap.createScaledBitmap(logo, logoW, logoH, true);
				Canvas canvas = new Canvas(bitmap);
				canvas.drawBitmap(scaled, (width - logoW) / 2f, (height - logoH) / 2f, null);
			}
			File file = new File(filePath);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			FileOutputStream out = new FileOutputStream(file);
			try {
				return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
