/*
 * Backs the picker grid: each path becomes a thumbnail cell, except the CARAME_ICON marker, which
 * becomes a camera tile. It keeps the multi-select list itself and sends each tap back to the
 * hosting QFAlbumActivity through clickPicture, openTheCamera and shuaxin, so the context passed
 * in must be that activity. The activity reads the selection with getSelectImages and can swap the
 * selection or the path list after a preview or a reload.
 */
package com.calravan.ytb.QFView.QFAlbum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.calravan.ytb.R;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.pickPhoto.utils.SDCardImageLoader;

import java.util.ArrayList;

public class QFAlbumAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<String> imagePathList;
    /**
     * Zero hides the checkboxes, leaving plain taps for single-pick.
     */
    private int maxSelectImageCount = 0;
    /**
     * Holds the selected paths in tap order; contains checks on it decide each cell's check state
     * and tint.
     */
    private ArrayList<String> selectImages = new ArrayList<>();
    private final SDCardImageLoader loader;

    public QFAlbumAdapter(Context context, ArrayList<String> imagePathList, int maxCount) {
        this.context = context;
        this.imagePathList = imagePathList;
        this.maxSelectImageCount = maxCount;
        loader = new SDCardImageLoader(Config.SCREEN_WIDTH, Config.SCREEN_HEIGHT);
    }

    @Override
    public int getCount() {
        // A null list, as in the camera-first start, shows an empty grid.
        if (imagePathList == null)
            return 0;
        return imagePathList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return imagePathList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        final String filePath = (String) getItem(position);
        ViewHolder holder;
        // Cells are reused, and the holder caches their two child views.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.photo_wall_item, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.photo_wall_item_photo);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.photo_wall_item_cb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (filePath.equals("CARAME_ICON")) {
            holder.checkBox.setVisibility(View.GONE);
            holder.imageView.setImageResource(R.drawable.xiangcedexiangji);
            // The tile is tinted only at position 0 while nothing is selected, and its tap opens
            // the camera only then, so a photo cannot be taken partway through a multi-pick.
            if (position == 0 && selectImages.size() == 0){
                holder.imageView.setColorFilter(context.getResources().getColor(R.color.image_checked_bg));
            }else {
                holder.imageView.setColorFilter(null);
            }
            holder.imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (selectImages.size() == 0) {
                        ((QFAlbumActivity) context).openTheCamera();
                    }
                }
            });
        } else {
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((QFAlbumActivity) context).clickPicture(filePath);
                }
            });
            if (maxSelectImageCount > 0){
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(selectImages.contains(filePath));
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox checkBox = (CheckBox)v;
                        if(checkBox.isChecked()){
                            // The checkbox has already toggled when this runs. For example, with a
                            // limit of 9 and 9 chosen, a tenth tick is undone and a toast is
                            // shown; shuaxin then refreshes the counter in every case.
                            if(selectImages.size()+1 > maxSelectImageCount){
                                checkBox.setChecked(false);
                                Toast.makeText(context,"图片数已达到上限",Toast.LENGTH_SHORT).show();
                            }else {
                                selectImages.add(filePath);
                            }
                        }else {
                            selectImages.remove(filePath);
                        }
                        ((QFAlbumActivity)context).shuaxin();
                    }
                });
            }else {
                holder.checkBox.setVisibility(View.GONE);
            }
            // 给ImageView设置一个Tag，保证异步加载图片时不会乱序
            holder.imageView.setTag(filePath);
            loader.loadImage(4, filePath, holder.imageView);
            // Selected photos get the checked tint; otherwise the filter is cleared, because a
            // reused cell may still carry an earlier tint.
            if(selectImages.contains(filePath)){
                holder.imageView.setColorFilter(context.getResources().getColor(R.color.image_checked_bg));
            }else {
                holder.imageView.setColorFilter(null);
            }
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView imageView;
        CheckBox checkBox;
    }

    /**
     * Returns the adapter's own list, not a copy, so the intents built by the activity carry the
     * live selection.
     */
    public ArrayList<String> getSelectImages(){
        return selectImages;
    }

    public void setSelectImages(ArrayList<String> selectImages){
        // Replaces the selection list as a whole; callers refresh the grid themselves.
        this.selectImages = selectImages;
    }

    /**
     * 更新图片展示
     */
    public void updateImageList(ArrayList<String> paths){
        // Swapping the reference makes the adapter share the caller's list object.
        this.imagePathList = paths;
        notifyDataSetChanged();
    }
}
