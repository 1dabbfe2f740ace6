/*
 * Grid adapter for a photo picker. Each path in imagePathList becomes a cell with a thumbnail and
 * a checkbox, while a "xuanzexiangji" entry becomes a camera tile. Checked state is kept per
 * position in selectionMap, so recycled cells restore it. record_num holds the positions currently
 * checked: it tints the camera tile and blocks the camera. Every callback casts context to
 * PhotoAndCameraActivity, so the adapter must be created with that activity. A checkbox tap runs
 * the checked-change listener first and then the click listener. The click listener unchecks the
 * box again once the cap is passed.
 */
package com.calravan.ytb.customView.pickPhoto.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.calravan.ytb.R;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.pickPhoto.ui.PhotoAndCameraActivity;
import com.calravan.ytb.customView.pickPhoto.utils.SDCardImageLoader;
import com.calravan.ytb.util.MyLog;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotoAndCameraAdapter extends BaseAdapter {

	private final Context context;
	private final SDCardImageLoader loader;

	private ArrayList<String> imagePathList = null;
	private final GridView mPhotoWall;
	/**
	 * Zero or less hides every checkbox, so nothing can be selected.
	 */
	private int maxSelectImageCount = 0;
	private ImageView oneimageView;
	// 是否有图片被选中，改变相机图片的样式
	private boolean isxiangji_an = false;

	// 记录被选择的图片，有图片被选择时相机无法点击
	private final HashMap record_num = new HashMap<Integer, Boolean>();
	private final ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
	private final ArrayList<CheckBox> boxViews = new ArrayList<CheckBox>();

	/**
	 * Maps grid position to checked state. False entries are kept after an uncheck.
	 */
	public SparseBooleanArray selectionMap;

	public PhotoAndCameraAdapter(Context context, ArrayList<String> imagePathList, int maxSelectImageCount, GridView mPhotoWall) {
		this.context = context;
		this.imagePathList = imagePathList;
		this.maxSelectImageCount = maxSelectImageCount;
		this.mPhotoWall = mPhotoWall;
		loader = new SDCardImageLoader(Config.SCREEN_WIDTH, Config.SCREEN_HEIGHT);
		selectionMap = new SparseBooleanArray();
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid.
		return null == imagePathList ? 0 : imagePathList.size();
	}

	@Override
	public Object getItem(int position) {
		return imagePathList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int finaposition, View view, ViewGroup parent) {

		final String imagePath = (String) getItem(finaposition);

		final ViewHolder holder;
		// Listeners are attached only when a view is created. They read the position and the image
		// from tags at event time, so a recycled cell reports the position it is bound to now.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.photo_wall_item, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) view.findViewById(R.id.photo_wall_item_photo);
			holder.checkBox = (CheckBox) view.findViewById(R.id.photo_wall_item_cb);
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					int position = (Integer) arg0.getTag(R.id.tag_first);// 图片position

					final ImageView imageView = (ImageView) arg0.getTag(R.id.tag_second);
					// put is used even for false, so the map's size counts every position ever
					// toggled, not just the checked ones.
					selectionMap.put(position, arg1);
					if (arg1) {
						imageView.setColorFilter(context.getResources().getColor(R.color.image_checked_bg));
						record_num.put(position, arg1);

					} else {
						imageView.setColorFilter(null);
						record_num.remove(position);

					}

					// Example: check position 3, then uncheck it. record_num becomes empty, so the
					// camera tile loses its tint and can be used again.
					if (record_num.size() > 0) {
						isxiangji_an = true;
					} else {
						isxiangji_an = false;
					}
					((PhotoAndCameraActivity) context).zhanpiannum(record_num.size());
				}
			});

			/**
			 * 检测是否已达到上限
			 */
			final ViewHolder finalHolder = holder;
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					if (isSelectToMax()) {
						Toast.makeText(context, "图片数已达到上限", Toast.LENGTH_SHORT).show();
						// setChecked(false) fires the checked-change listener again. That removes
						// the item from record_num, stores false in selectionMap, and reports the
						// lower count.
						finalHolder.checkBox.setChecked(false);
					}
					((PhotoAndCameraActivity) context).shuaxin();
				}
			});

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		if (imagePath.equals("xuanzexiangji")) {
			holder.checkBox.setVisibility(View.GONE);
			holder.imageView.setImageResource(R.drawable.xiangcedexiangji);
			// The camera tile is tinted only at position 0, and only while an image is selected.
			if (finaposition == 0 && isxiangji_an) {
				holder.imageView.setColorFilter(context.getResources().getColor(R.color.image_checked_bg));
			} else {
				holder.imageView.setColorFilter(null);
			}
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// The camera opens only when no image is checked.
					if (record_num.size() <= 0) {
						((PhotoAndCameraActivity) context).OpenTheCamera();
					}
				}
			});
		} else {
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				//imageView监听图片点击事件
				//点击看大图
				public void onClick(View v) {
					MyLog.i("xuanzexiangji", "position = " + finaposition);
					((PhotoAndCameraActivity) context).ClickPicture(finaposition);
				}
			});
			//显示选择框
			if (maxSelectImageCount > 0) {
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.checkBox.setTag(R.id.tag_first, finaposition);
				holder.checkBox.setTag(R.id.tag_second, holder.imageView);
				// The tags must be set before setChecked, because setChecked can fire the
				// listener, which reads both tags.
				holder.checkBox.setChecked(selectionMap.get(finaposition));
			} else {
				holder.checkBox.setVisibility(View.GONE);
			}

			holder.imageView.setTag(imagePath);

			loader.loadImage(4, imagePath, holder.imageView);
			// A recycled ImageView keeps its old color filter, so the tint is set again from
			// selectionMap each time.
			if (selectionMap.get(finaposition)) {
				holder.imageView.setColorFilter(context.getResources().getColor(R.color.image_checked_bg));
			} else {
				holder.imageView.setColorFilter(null);
			}
		}

		return view;
	}

	/**
	 * 得到所有选择的position，和对应位置选择与否的标志
	 * @return
	 */
	public SparseBooleanArray getSelectionMap() {
		return selectionMap;
	}

	/**
	 * 清空选择的数据
	 */
	public void clearSelectionMap() {
		selectionMap.clear();
	}

	/**
	 * Counts true values over the list positions. The just-checked item is already included,
	 * because the checked-change listener ran first. Example: with a maximum of 3, a fourth check
	 * gives 4 > 3, so this returns true and the box is unchecked.
	 */
	private boolean isSelectToMax() {
		if (selectionMap.size() == 0) {
			return false;
		}
		int size = 0;
		for (int i = 0; i < imagePathList.size(); i++) {
			if (selectionMap.get(i)) {
				size++;
			}
		}
		if (maxSelectImageCount < size) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Holds a cell's image and checkbox, stored in the cell's tag so findViewById runs once per
	 * created view.
	 */
	private class ViewHolder {

		ImageView imageView;
		CheckBox checkBox;
	}

}
