package com.calravan.ytb.customView.pickPhoto.ui;

/**
 * 照片墙: the older name of the photo picker. It is PhotoAndCameraActivity under that name, so the
 * screens that still open it get the same wall, extras ("maxSelectImageCount") and result
 * (request 4353, "paths").
 */
public class PhotoWallActivity extends PhotoAndCameraActivity {
}
