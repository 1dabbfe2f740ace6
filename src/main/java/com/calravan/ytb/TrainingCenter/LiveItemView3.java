/*
 * Shows a compact row for either a course or a live session from a JSONObject; a null object hides
 * the row. Entries with "courseNo" read courseName, startTime and endTime. Otherwise, entries with
 * "liveId" read liveName, liveStartTime and liveEndTime. Each kind picks one of three icons and a
 * time label by comparing those times with now. The click listener routes by the same two keys, in
 * the same order, after the login status check: a course opens EDetailA with "dataNo", and a live
 * session opens LiveDetailA with "roomId". The getters expose the inflated child views to callers.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.util.Map;

public class LiveItemView3 extends LinearLayout {
    protected Context context;

    protected QFImageView imageView;
    protected TextView titleTV;
    protected QFImageView lectureIcon;
    protected TextView timeTV;
    protected TextView lectureTV;
    protected LinearLayout bottomLine;

    /**
     * Holds the JSONObject from the last showData call, including null; the click listener reads
     * it.
     */
    private Map liveInfo;
    public void showData(JSONObject live){
        // Stored before the null test, so a null call clears the previous entry while the row goes
        // GONE.
        this.liveInfo = live;
        if (live == null){
            this.setVisibility(GONE);
            return;
        }
        this.setVisibility(VISIBLE);

        // "courseNo" wins when an entry carries both keys, matching the order the click listener
        // uses.
        if (live.get("courseNo") != null){
            titleTV.setText(live.getString("courseName"));
            String teachers = live.getString("teachers");
            // A blank teachers value hides the icon and clears the text, so a reused row drops the
            // previous teacher.
            if (StringUtil.checkNull(teachers)){
                lectureIcon.setVisibility(GONE);
                lectureTV.setText("");
            }else {
                lectureIcon.setVisibility(VISIBLE);
                lectureTV.setText(teachers);
            }
            long startTime = TimeUtil.stringDate2Sec(live.getString("startTime"), null);
            long endTime = TimeUtil.stringDate2Sec(live.getString("endTime"), null);
            long nowTime = System.currentTimeMillis();
            // Not started: live1 icon with the start as HH:mm in text3. Running: live2 with the
            // running label in red. Ended: live3 with the start time again. When now equals a
            // boundary, none of these runs and the row keeps its old icon and label.
            if (startTime > nowTime){
                imageView.setImageResource(R.drawable.live1);
                // Only the hour and minute of the start are shown; the date is dropped.
                String time = TimeUtil.stringDate2Str(String.valueOf(live.get("startTime")), "HH:mm");
                timeTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text3, null));
                timeTV.setText(time);
            }else if (startTime < nowTime && endTime > nowTime){
                imageView.setImageResource(R.drawable.live2);
                timeTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.red, null));
                timeTV.setText("直播中");
            }else if (endTime < nowTime){
                imageView.setImageResource(R.drawable.live3);
                String time = TimeUtil.stringDate2Str(String.valueOf(live.get("startTime")), "HH:mm");
                timeTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text3, null));
                timeTV.setText(time);
            }
        }else if (live.get("liveId") != null){
            titleTV.setText(live.getString("liveName"));
            String teachers = live.getString("teachers");
            if (StringUtil.checkNull(teachers)){
                lectureIcon.setVisibility(GONE);
                lectureTV.setText("");
            }else {
                lectureIcon.setVisibility(VISIBLE);
                lectureTV.setText(teachers);
            }
            // Same three-way logic as the course branch, but using the live-session time keys.
            long startTime = TimeUtil.stringDate2Sec(live.getString("liveStartTime"), null);
            long endTime = TimeUtil.stringDate2Sec(live.getString("liveEndTime"), null);
            long nowTime = System.currentTimeMillis();
            if (startTime > nowTime){
                imageView.setImageResource(R.drawable.live1);
                String time = TimeUtil.stringDate2Str(String.valueOf(live.get("liveStartTime")), "HH:mm");
                timeTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text3, null));
                timeTV.setText(time);
            }else if (startTime < nowTime && endTime > nowTime){
                imageView.setImageResource(R.drawable.live2);
                timeTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.red, null));
                timeTV.setText("直播中");
            }else if (endTime < nowTime){
                imageView.setImageResource(R.drawable.live3);
                String time = TimeUtil.stringDate2Str(String.valueOf(live.get("liveStartTime")), "HH:mm");
                timeTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text3, null));
                timeTV.setText(time);
            }
        }else {
            // An entry with neither key is hidden. A later showData call with a non-null entry sets
            // the row back to VISIBLE first.
            this.setVisibility(GONE);
        }

    }

    private void initView(){
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.item_live3, this);

        imageView = view.findViewById(R.id.image_view);
        titleTV = view.findViewById(R.id.title_tv);
        timeTV = view.findViewById(R.id.time_tv);
        lectureIcon = view.findViewById(R.id.lecture_icon);
        lectureTV = view.findViewById(R.id.lecture_tv);
        bottomLine = view.findViewById(R.id.bottom_line);

        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status "0" shows the auth alert and skips navigation for both kinds of row.
                if ("0".equals(LoginUserManage.getInstance().getPersonalUserInfo().getStatue())){
                    LoginUserManage.showAuthAlertView();
                    return;
                }
                // Routing repeats showData's key order; an entry with neither key does nothing,
                // though such a row is already hidden.
                if (liveInfo.get("courseNo") != null){
                    Intent intent = new Intent(getContext(), EDetailA.class);
                    intent.putExtra("dataNo", String.valueOf(liveInfo.get("courseNo")));
                    getContext().startActivity(intent);
                }else if (liveInfo.get("liveId") != null){
                    Intent intent = new Intent();
                    intent.setClass(context, LiveDetailA.class);
                    intent.putExtra("roomId", String.valueOf(liveInfo.get("liveId")));
                    context.startActivity(intent);
                }

            }
        });
    }

    /**
     * Returns the view found in initView, which runs in the constructor, so it is set once the row
     * exists.
     */
    public QFImageView getImageView() {
        return imageView;
    }

    public QFImageView getLectureIcon() {
        return lectureIcon;
    }

    public TextView getTitleTV() {
        return titleTV;
    }

    public TextView getTimeTV() {
        return timeTV;
    }

    public TextView getLectureTV() {
        return lectureTV;
    }

    public LinearLayout getBottomLine() {
        return bottomLine;
    }

    /**
     * The context is stored first because initView needs it for the inflater and for starting
     * activities.
     */
    public LiveItemView3(Context context) {
        super(context);
        this.context = context;
        initView();
    }
}
