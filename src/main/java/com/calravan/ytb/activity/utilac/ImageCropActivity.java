/*
 * Has no layout of its own: onCreate starts either the gallery pick or uCrop at once, and
 * onActivityResult turns their answers into this activity's result. A picked image feeds back into
 * crop, so the gallery route goes pick, then crop, then finish, and a given path skips the pick.
 * Every branch that does not start another screen finishes the activity.
 */
package com.calravan.ytb.activity.utilac;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.config.Config;
import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * Crop screen of the app. With "tempfilename" (a path) it crops that image; without, it first
 * lets the user pick one from the gallery. "type" 1 crops a square, otherwise the whole image is
 * kept. The cut image is written under Config.CACHE_IMG_PATH and returned as "imgpath" with
 * RESULT_OK; a cancelled pick or crop answers RESULT_CANCELED.
 */
public class ImageCropActivity extends BaseActivity {
	private static final int PICK_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("tempfilename");
		// An empty path counts as none and falls through to the gallery pick.
		if (path != null && !path.equals("")) {
			crop(Uri.fromFile(new File(path)));
		} else {
			Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			pick.setType("image/*");
			startActivityForResult(pick, PICK_IMAGE);
		}
	}

	private void crop(Uri source) {
		File dir = new File(Config.CACHE_IMG_PATH);
		dir.mkdirs();
		File out = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
		// uCrop scales the result down to at most 800 by 800 pixels; the square ratio is added
		// only for type 1.
		UCrop crop = UCrop.of(source, Uri.fromFile(out)).withMaxResultSize(800, 800);
		if (getIntent().getIntExtra("type", 0) == 1)
			crop.withAspectRatio(1, 1);
		crop.start(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is checked first, so a cancel ends the screen whichever request it
		// answers.
		if (resultCode != RESULT_OK || data == null) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (requestCode == PICK_IMAGE && data.getData() != null) {
			crop(data.getData());
		} else if (requestCode == UCrop.REQUEST_CROP && UCrop.getOutput(data) != null) {
			setResult(RESULT_OK, new Intent().putExtra("imgpath", UCrop.getOutput(data).getPath()));
			finish();
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}
}
