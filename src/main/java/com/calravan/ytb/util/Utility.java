package com.calravan.ytb.util;

/**
 * The picture and hand-over helpers under their older package name; they live in
 * customView.pickPhoto.utils.Utility (createQRImage among them).
 */
public class Utility extends com.calravan.ytb.customView.pickPhoto.utils.Utility {
}
