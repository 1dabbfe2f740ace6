/*
 * Lets the user pick images from the device's most recent media-store images or from a chosen
 * folder, or take a new photo, and hands the chosen file paths back both as a broadcast whose
 * action is registerReceiverKey and as the activity result with result code 4353. Intent extras
 * read in onCreate fix the flow: cameraPhotoPattern 1 opens the camera at once, and any nonzero
 * clipping forces single-pick mode, with clipping 1 routing camera shots and tapped images through
 * the crop activity. The list field is the grid's data source; updateView refills it in place
 * after the album screen returns, and the adapter's selectionMap refers to its entries by
 * position. onActivityResult dispatches on the request codes used by OpenTheCamera,
 * startPhotoZoom, backAction and ClickPicture.
 */
package com.calravan.ytb.customView.pickPhoto.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.SelectImagePagerActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.pickPhoto.adapter.PhotoAndCameraAdapter;
import com.calravan.ytb.customView.pickPhoto.utils.Utility;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 有照相的图片选择界面
 * 
 */
public class PhotoAndCameraActivity extends Activity {
	/**
	 * Zero means single-pick mode, where a tap returns that one image and the send button is
	 * hidden; a positive value enables multi-select with the send button.
	 */
	private int maxSelectImageCount = 0;// 所能选择的图片数量
	private GridView mPhotoWall;

	private ArrayList<String> list;// 当前页要显示的图片路径列表

	private PhotoAndCameraAdapter adapter;

	/**
	 * Folder last loaded through updateView(100, ...), compared against the album screen's answer
	 * to skip reloading the same folder.
	 */
	private String currentFolder = null;

	private TextView titleTV;
	private Button confirmBtn;

	/**
	 * Request code for a camera shot that a crop may follow.
	 */
	private static final int RESULT_REQUEST_CODE = 4118;
	/**
	 * Request code for a camera shot with no crop, and also for the crop of a camera shot; both
	 * branches return tempfilename.
	 */
	private static final int RESULT_IMAGE_CARAME = 4117;
	/**
	 * Request code for cropping an image tapped in the grid.
	 */
	private static final int RESULT_PHOTO_CODE = 4119;
	/**
	 * Target path chosen by OpenTheCamera before launching the camera; the camera and crop result
	 * branches read it back.
	 */
	private String tempfilename = null;
	/**
	 * True while the grid shows recent images rather than a folder, so the album screen's answer
	 * can skip redundant reloads.
	 */
	private boolean isLatest = true;
	/**
	 * Request code for the SelectImagePagerActivity preview opened by ClickPicture in multi-select
	 * mode.
	 */
	private static final int XUANZEFANHUI = 1111;
	
	/**
	 * 1 opens the camera straight away, 2 lists recent images without the leading camera entry,
	 * and any other value lists them with it.
	 */
	private int cameraPhotoPattern = 0;
	private int clipping = 0;
	private int duanxuan_dijige = 0;
	/**
	 * Action for every broadcast of paths; replaced by the caller's extra in onCreate.
	 */
	private String registerReceiverKey = "com.huyi.cyk.activity.pictur.selector";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_wall);
		Intent intent = getIntent();
		maxSelectImageCount = intent.getIntExtra("maxSelectImageCount", 0);// 得到所能选择的图片数量
		
		cameraPhotoPattern = intent.getIntExtra("cameraPhotoPattern", 0);// 得到用什么模式打开拍照
		clipping = intent.getIntExtra("clipping", 0);// 拍照后是否要截取
		
		registerReceiverKey = getIntent().getStringExtra("registerReceiverKey");// 得到过滤器的key，最后要发给广播的
		// Falls back to the default action when the caller supplies no key, so the broadcast
		// always carries an action.
		if(StringUtil.checkNull(registerReceiverKey)){
			registerReceiverKey = "com.huyi.cyk.activity.pictur.selector";
		}
		// A crop handles one image, so multi-select is turned off, which also hides the send
		// button below.
		if (clipping != 0) {
			maxSelectImageCount = 0;
		}
		titleTV = (TextView) findViewById(R.id.topbar_title_tv);
		titleTV.setText(R.string.latest_image);
		
		Button backBtn = (Button) findViewById(R.id.topbar_left_btn);
		backBtn.setText(R.string.photo_album);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backAction();
			}
		});
		
		confirmBtn = (Button) findViewById(R.id.topbar_right_btn);
		// Shows selected count over the maximum; zhanpiannum rewrites the first number.
		confirmBtn.setText("发送（0/" + maxSelectImageCount + ")");
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getSelectImagePaths returns null when the selection map is empty, and the result
				// code then becomes 101 instead of 100.
				ArrayList<String> paths = getSelectImagePaths();
				
				Intent broadcast = new Intent();
				broadcast.setAction(registerReceiverKey);
				broadcast.putStringArrayListExtra("paths", paths);
				sendBroadcast(broadcast);
				
				Intent resultIntent = new Intent();
				resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				resultIntent.putExtra("code", paths == null ? 101 : 100);
				resultIntent.putStringArrayListExtra("paths", paths);
				setResult(4353, resultIntent);
				finish();
			}
		});
		if (maxSelectImageCount > 0)
			confirmBtn.setVisibility(View.VISIBLE);
		else
			confirmBtn.setVisibility(View.GONE);
		// Pattern 1 skips the media query; the other patterns load up to 100 recent images.
		if (cameraPhotoPattern == 1) {//是否是直接打开照相功能
			OpenTheCamera();// 直接启动摄像头
		} else {
			if(cameraPhotoPattern == 2){
				list = getLatestImagePaths(100, false);
			}else{
				list = getLatestImagePaths(100, true);
			}
		}
		adapter = new PhotoAndCameraAdapter(this, list, maxSelectImageCount,mPhotoWall);
		mPhotoWall = (GridView) findViewById(R.id.photo_wall_grid);
		mPhotoWall.setAdapter(adapter);
		mPhotoWall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps act here only in single-pick mode; with a maximum set this listener does
				// nothing.
				if (maxSelectImageCount == 0) {
					ArrayList<String> images = new ArrayList<String>();
					images.add(list.get(position));
					Log.i("folderPath", "paths = " + images.get(0));
					Log.i("folderPath", "id = " + id);
					Log.i("folderPath", "position = " + position);
					
					Intent broadcast = new Intent();
					broadcast.setAction(registerReceiverKey);
					broadcast.putStringArrayListExtra("paths", images);
					sendBroadcast(broadcast);
					
					Intent resultIntent = new Intent();
					resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					resultIntent.putExtra("code", 100);
					resultIntent.putStringArrayListExtra("paths", images);
					setResult(4353, resultIntent);
					finish();
				}
			}
		});
	}

	/**
	 * 左上角按钮动作
	 */
	private void backAction() {
		// REORDER_TO_FRONT brings an existing album screen forward instead of stacking a new one;
		// its answer arrives under request code 4354.
		Intent intent = new Intent(PhotoAndCameraActivity.this,PhotoAlbumActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// The count and first path are sent only for a non-empty list, which keeps get(0) from
		// running on an empty one.
		if (list != null && list.size() > 0) {
			intent.putExtra("latest_count",list.size());
			intent.putExtra("latest_first_img", list.get(0));
		}
		startActivityForResult(intent, 4354);
		overridePendingTransition(R.anim.in_from_left,R.anim.out_from_right);// 动画效果
	}

	/**
	 * 监测Back键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the album screen instead of closing this one; returning true consumes the key
		// so the default handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backAction();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 更新视图显示，只有两种情况： 选择了某个图片文件夹作为其数据源 返回了最近图片
	 * 
	 * @param state
	 * @param folderPath
	 */
	private void updateView(int state, String folderPath) {

		// 清空当前数据
		list.clear();
		// Selections are stored by position, so they are cleared before the list changes or they
		// would mark different images.
		adapter.clearSelectionMap();
		adapter.notifyDataSetChanged();

		if (state == 100) {
			// Title is the last path segment, e.g. "/sdcard/DCIM/Camera" shows "Camera".
			titleTV.setText(folderPath.substring(folderPath.lastIndexOf(File.separator) + 1));
			ArrayList<String> folderImages = getAllImagePathsByFolder(folderPath);
			if (folderImages != null)
				list.addAll(folderImages);
		}
		// 选择最近照片
		else if (state == 200) {
			titleTV.setText(R.string.latest_image);
			// Passes false, so the camera entry is not added on reload.
			ArrayList<String> latestImages = getLatestImagePaths(100, false);
			if (latestImages != null)
				list.addAll(latestImages);
		}
		adapter.notifyDataSetChanged();
		if (list.size() > 0)
			mPhotoWall.smoothScrollToPosition(0);
	}

	/**
	 * 查找当前文件夹下的所有图片
	 */
	private ArrayList<String> getAllImagePathsByFolder(String folderPath) {
		File folder = new File(folderPath);
		String[] allFileNames = folder.list();
		// File.list gives null when the path is not a readable directory; that case and an empty
		// folder both return null, which updateView checks for.
		if (allFileNames == null || allFileNames.length == 0) {
			return null;
		}

		ArrayList<String> imageFilePaths = new ArrayList<String>();
		// Walks the names from the end, so paths come out in the reverse of the order File.list
		// returned.
		for (int i = allFileNames.length - 1; i >= 0; i--) {
			if (Utility.isImage(allFileNames[i])) {
				imageFilePaths.add(folderPath + File.separator + allFileNames[i]);

			}
		}
		return imageFilePaths;
	}

	/**
	 * 获取所有图片的路径，过滤的条件可以根据自己的实际修改
	 * 
	 * @param count
	 *            , 限定获取图片的数量
	 * @param flag
	 *            是否需要选择相机
	 */
	private ArrayList<String> getLatestImagePaths(int count, boolean flag) {
		Uri latestImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver contentResolver = getContentResolver();
		// Only the file path column is fetched, read below as column 0.
		String[] projection = new String[] { MediaStore.MediaColumns.DATA };
		// 只查询jpg、jpeg和png图片，按修改时间排序
		String selection = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or "
				+ MediaStore.Images.Media.MIME_TYPE + "=?";
		String[] selectionArgs = { "image/jpg", "image/jpeg", "image/png" };
		// Ascending by modification time, so the newest image is the last row and is read first.
		String orderBy = MediaStore.Images.Media.DATE_MODIFIED;
		Cursor cursor = contentResolver.query(latestImageUri, projection, selection, selectionArgs, orderBy);
		ArrayList<String> latestImagePaths = null;
		if (cursor != null) {
			// moveToLast fails when no row matches, leaving the result null.
			if (cursor.moveToLast()) {
				latestImagePaths = new ArrayList<String>();
				// The camera entry counts toward count: with flag true and count 100, size starts
				// at 1 and the loop stops at 100, giving 99 real paths.
				if(flag)
				latestImagePaths.add("xuanzexiangji");
				do {
					latestImagePaths.add(cursor.getString(0));
				} while (latestImagePaths.size() < count && cursor.moveToPrevious());
			}
			cursor.close();
		}
		return latestImagePaths;
	}

	/**
	 * 获取选中图片的路径
	 */
	private ArrayList<String> getSelectImagePaths() {
		SparseBooleanArray selectionMap = adapter.getSelectionMap();
		// Only an empty map yields null; a map holding entries that are all false gives an empty
		// list instead.
		if (selectionMap.size() == 0) {
			return null;
		}
		ArrayList<String> selectImageNames = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			// SparseBooleanArray.get returns false for positions never put in the map.
			if (selectionMap.get(i))
				selectImageNames.add(list.get(i));
		}
		return selectImageNames;
	}

	/**
	 * 处理拍照、裁剪、相册及大图预览页面的返回结果
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MyLog.i("PhotoAndCameraActivity", "requestCode:" + requestCode);
		switch (requestCode) {
		case RESULT_IMAGE_CARAME:
			if (resultCode == RESULT_OK) {
				// With clipping 1 this is the crop of the captured photo, whose bitmap replaces the
				// captured file.
				if (clipping == 1) {
					QFDownloadImage.saveBitmap(data.getParcelableExtra("data"), tempfilename);
				}
				ArrayList<String> paths = new ArrayList<String>();
				paths.add(tempfilename);
				
				Intent broadcast = new Intent();
				broadcast.setAction(registerReceiverKey);
				broadcast.putStringArrayListExtra("paths", paths);
				sendBroadcast(broadcast);
				
				Intent resultIntent = new Intent();
				resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				resultIntent.putExtra("code", 100);
				resultIntent.putStringArrayListExtra("paths", paths);
				setResult(4353, resultIntent);
				finish();
			} else if (resultCode == RESULT_CANCELED) {
				finish();
			}
			break;
		case RESULT_PHOTO_CODE:
			if (resultCode == RESULT_OK) {
				ArrayList<String> paths = new ArrayList<String>();
				// The crop hands back the cropped picture as the "data" bitmap (return-data), so it
				// is saved to a new file and that file is returned instead of the original.
				String cropPath = QFDownloadImage.QFIMAGES_PATH + File.separator + System.currentTimeMillis();
				QFDownloadImage.saveBitmap(data.getParcelableExtra("data"), cropPath);
				paths.add(cropPath);
				
				Intent broadcast = new Intent();
				broadcast.setAction(registerReceiverKey);
				broadcast.putStringArrayListExtra("paths", paths);
				sendBroadcast(broadcast);
				finish();//不发resultIntent
			}
			break;
		case RESULT_REQUEST_CODE:// 调用相机后返回
			if (resultCode == RESULT_OK) {
				// With clipping 1 the captured file goes to the crop, whose result comes back as
				// RESULT_IMAGE_CARAME; other nonzero clipping values start nothing further here.
				if (clipping == 1) {
					startPhotoZoom(Uri.fromFile(new File(tempfilename)), RESULT_IMAGE_CARAME);
				}
			} else {
				finish();
			}
			break;
		case 4354:
			// The album screen returned no intent, so this screen also finishes with code 4353 and
			// no data.
			if (data == null) {
				setResult(4353, null);
				finish();
				break;
			}
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			// 200 asks for recent images, 100 for the folder in the "folderPath" extra.
			int code = data.getIntExtra("code", -1);
			switch (code) {
			case 200:
				if (!isLatest) {
					updateView(200, null);
					isLatest = true;
				}
				break;
			case 100:
				String folderPath = data.getStringExtra("folderPath");
				// && binds tighter than ||, so leaving the recent view always reloads, while
				// inside a folder only a different non-null folder reloads.
				if (isLatest || folderPath != null && !folderPath.equals(currentFolder)) {
					currentFolder = folderPath;
					updateView(100, folderPath);
					isLatest = false;
				}
				break;
			}
			break;
		case XUANZEFANHUI:
			if (data != null) {
				// 100 delivers the paths chosen in the preview; 102 only copies the preview's
				// selection back into the grid.
				int requestCode_fanhui = data.getIntExtra("code", -1);
				switch (requestCode_fanhui) {
				case 100:// 选择了数据
					ArrayList<String> paths = data.getStringArrayListExtra("paths");
					Intent broadcast = new Intent();
					broadcast.setAction(registerReceiverKey);
					broadcast.putStringArrayListExtra("paths", paths);
					sendBroadcast(broadcast);
					
					Intent resultIntent = new Intent();
					resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					resultIntent.putExtra("code", paths == null ? 101 : 100);
					resultIntent.putStringArrayListExtra("paths", paths);
					setResult(4353, resultIntent);
					finish();
					break;
				case 102:// 刷新窗口
					// Here "paths" carries selected positions as decimal strings, the same form
					// ClickPicture sends as image_yizuanzhong.
					ArrayList<String> selectedIndexes = data.getStringArrayListExtra("paths");
					adapter.selectionMap.clear();
					for (String s : selectedIndexes) {
						adapter.selectionMap.put(Integer.parseInt(s), true);
					}
					adapter.notifyDataSetChanged();
					break;
				}
			}
			break;
		}
	}

	/**
	 * 打开摄像机
	 */
	public void OpenTheCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 获取图片名称
		tempfilename = QFDownloadImage.QFIMAGES_PATH + File.separator + System.currentTimeMillis();
		File photoFile = new File(tempfilename);
		Uri photoUri = Uri.fromFile(photoFile);
		intent.putExtra("orientation", 0);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

		// With clipping the shot returns under RESULT_REQUEST_CODE so a crop can run before
		// anything is returned.
		if (clipping != 0) {
			startActivityForResult(intent, RESULT_REQUEST_CODE);
		} else {
			startActivityForResult(intent, RESULT_IMAGE_CARAME);
		}
	}

	/**
	 * In single-pick mode returns or crops the tapped image at position i; in multi-select mode
	 * opens the full-screen preview at i with the current selection.
	 */
	public void ClickPicture(int i) {
		duanxuan_dijige = i;
		if (maxSelectImageCount == 0) {
			if (clipping == 1) {
				startPhotoZoom(Uri.fromFile(new File(this.list.get(i))), RESULT_PHOTO_CODE);
			} else {
				ArrayList<String> paths = new ArrayList<String>();
				paths.add(this.list.get(i));
				
				Intent broadcast = new Intent();
				broadcast.setAction(registerReceiverKey);
				broadcast.putStringArrayListExtra("paths", paths);
				sendBroadcast(broadcast);
				
				Intent resultIntent = new Intent();
				resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				resultIntent.putExtra("code", 100);
				resultIntent.putStringArrayListExtra("paths", paths);
				setResult(4353, resultIntent);
				finish();
			}
		} else {
			ArrayList<String> images = new ArrayList<String>();
			// Collects selected positions as strings for the preview, which can send an updated
			// set back under code 102.
			for (int muc = 0; muc < list.size(); muc++) {
				if (adapter.selectionMap.get(muc)) {
					images.add(String.valueOf(muc));
				}
			}
			Intent intent = new Intent(PhotoAndCameraActivity.this, SelectImagePagerActivity.class);
			intent.putExtra("image_urls", list);
			intent.putExtra("image_num_max", maxSelectImageCount);
			intent.putExtra("image_index", i);
			intent.putExtra("image_yizuanzhong", images);
			startActivityForResult(intent, XUANZEFANHUI);
		}
	}

	/**
	 * Rewrites the send button counter with num as the selected count.
	 */
	public void zhanpiannum(int num) {
		confirmBtn.setText("发送（" + num + "/" + maxSelectImageCount + ")");
	}

	/**
	 * Redraws the grid from the current list and selection map.
	 */
	public void shuaxin() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * 截图方法
	 */
	public void startPhotoZoom(Uri uri, int resuleCode) {
		// Requests a square 1:1 crop sized Config.SCREEN_WIDTH on each side; return-data true puts
		// the bitmap in the "data" extra, which onActivityResult saves to a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", true);
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", Config.SCREEN_WIDTH);
		intent.putExtra("outputY", Config.SCREEN_WIDTH);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, resuleCode);
	}
}
