/*
 * Lists the track choices of a player source as rows that show a quality label, a file size in
 * megabytes and a check mark on the one selected track. Callers pass tracks to updateListView,
 * which stores them and redraws the list. They mark a choice with setSelectedInfo, which only
 * stores it; getView then compares each row's track against that stored choice with equals.
 */
package com.calravan.ytb.downloadVideo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.player.nativeclass.TrackInfo;
import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.R;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.util.List;

public class QualityAdapter extends BaseAdapter {

    private final Activity context;
    /**
     * Stays null until updateListView runs; until then getCount reports 0, so no row is built from
     * it.
     */
    private List<TrackInfo> data;

    public QualityAdapter(Activity context) {
        this.context = context;

    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getCount() {
        return null==data?0:data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Its setter does not redraw the list, so after setSelectedInfo the caller must trigger a
     * redraw (for example through updateListView) before the check mark moves.
     */
    private TrackInfo selectedInfo;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // A new row wraps the quality view at full width inside the generic item_clean
            // layout's root_ll; the holder kept in the tag holds that inner view, so reused rows
            // skip both inflations.
            convertView = View.inflate(context, R.layout.item_clean, null);
            holder.root_ll=(LinearLayout) convertView.findViewById(R.id.root_ll);
            holder.qualityView=View.inflate(context,R.layout.view_download_video_quality,null);
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            holder.qualityView.setLayoutParams(params);
            holder.root_ll.addView(holder.qualityView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TrackInfo trackInfo =data.get(position);

        MyLog.i("DownloadQualityView","mediaInfo:"+trackInfo);
        TextView title_tv=holder.qualityView.findViewById(R.id.title_tv);
        TextView size_tv=holder.qualityView.findViewById(R.id.size_tv);
        ImageView selected_iv=holder.qualityView.findViewById(R.id.selected_iv);

        // Bytes are divided by 1024 twice: 5242880 bytes gives 5.0, which is shown as 5.00MB after
        // formatting with the 0.00 pattern.
        double filesize = (double) trackInfo.getVodFileSize() / 1024/1024; // 转为M
        String size = StringUtil.format(filesize,"0.00");
            size += "MB";

        MyLog.i("DownloadQualityView","size:"+size);
        title_tv.setText(GlobalObject.getVideoQuality(trackInfo.getVodDefinition())); //清晰度
        size_tv.setText(size); //大小

        if(trackInfo.equals(selectedInfo)){
            selected_iv.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the mark's space, so selected and unselected rows
            // stay aligned.
            selected_iv.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    static class ViewHolder {
        public LinearLayout root_ll;
        public View qualityView;

    }

    public void updateListView(List<TrackInfo> data) { // 刷新数据
        MyLog.i("DownloadQualityView","data:"+data);
        this.data= data;
        notifyDataSetChanged();
    }

    public TrackInfo getSelectedInfo() {
        return selectedInfo;
    }

    public void setSelectedInfo(TrackInfo selectedInfo) {
        this.selectedInfo = selectedInfo;
    }
}
