package com.calravan.ytb.customView.pickPhoto.utils;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;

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
}
