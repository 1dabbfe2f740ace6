/*
 * Shows one course classification as a row with a checkbox, an optional certificate label, an
 * expand button and, when expanded, one line per video. The layout is inflated in the constructor.
 * showData fills the row and stores the classification id and map used by the click handlers. Taps
 * on the checkbox, the expand button or a video line do not change the row here; each is forwarded
 * through ItemCallBack with the stored id and map. The button label and the video lines change
 * only when the caller invokes showData again with new isOpen and isSelected values.
 */
package com.calravan.ytb.studyClock;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.R;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public class StudySeriseView extends LinearLayout implements View.OnClickListener {
    
    /**
     * Kept for inflation and cast to Activity when building video lines, so the view must be
     * created with an Activity context.
     */
    private final Context context;
    private TextView titleTV;
    private TextView certificateLbelTV;
    private CheckBox checkBox;
    private LinearLayout seriseCourseLL;
    private QFLoadBtn openBtn;
    /**
     * Null until setItemCallBack is called; the button and checkbox clicks are skipped in that
     * case.
     */
    private ItemCallBack itemCallBack;
    /**
     * Set from "classificationId" in showData and passed to every callback.
     */
    private String classId;
    private Map<String, Object> classMap;
    @Override
    public void onClick(View v) {
        // Both cases only notify the callback; the expand state and the selection are decided by
        // the receiver.
        switch (v.getId()){
            case R.id.open_class_btn:
                if(Objects.nonNull(itemCallBack)){
                    itemCallBack.openBtn(classId);
                }
                break;
            case R.id.check_box:
                if(Objects.nonNull(itemCallBack)){
                    itemCallBack.selectedSerise(classId, classMap);
                }
                break;
        }
    }

    private void initView(){
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_study_serise,this);
        titleTV = findViewById(R.id.title_tv);
        // Caps the title width at the screen width minus 75 dp on each side.
        titleTV.setMaxWidth((int)(Config.SCREEN_WIDTH - 75 * Config.DENSITY * 2));
        certificateLbelTV = findViewById(R.id.certificate_label_tv);
        checkBox = findViewById(R.id.check_box);
        checkBox.setOnClickListener(this);
        seriseCourseLL = findViewById(R.id.serise_course_ll);
        openBtn = findViewById(R.id.open_class_btn);
        openBtn.setOnClickListener(this);
    }

    public interface ItemCallBack{
        void openBtn(final String classId);
        void selectedSerise(final String classId, final Map<String, Object> classMap);
        void excludeVideo(final String classId, final Map<String, Object> classMap, final String videoNo);
    }

    public void setItemCallBack(ItemCallBack itemCallBack) {
        this.itemCallBack = itemCallBack;
    }

    /**
     * isOpen decides whether video lines are built, isSelected decides whether their markers show,
     * and selectList holds the videoNo values drawn as marked.
     */
    public void showData(boolean isOpen, boolean isSelected, final Map<String, Object> map, List<?> selectList){

        MyLog.i("StudySeriseView", "showData map:" + map);
        this.classMap = map;
        this.classId = String.valueOf(map.get("classificationId"));
        List videoList = (List) map.get("videoList");
        titleTV.setText(String.valueOf(map.get("classificationName")));
        // The certificate label is visible only when the value parses to a positive integer.
        if(StringUtil.toInt(map.get("isCerificate")) > 0){
            certificateLbelTV.setVisibility(View.VISIBLE);
        }else{
            certificateLbelTV.setVisibility(View.GONE);
        }
        checkBox.setChecked(isSelected);
        // Old lines are cleared on each call, so repeated calls rebuild the list instead of
        // duplicating it.
        seriseCourseLL.removeAllViews();
        // With no video list or a collapsed row, no lines are built and the button reads as
        // expandable.
        if(videoList != null && isOpen){
            for (Object js1:videoList
            ) {
                Map videoInfo = (Map) js1;
                String videoNo = String.valueOf(videoInfo.get("videoNo"));
                View view = ((Activity) context).getLayoutInflater().inflate(R.layout.item_screen_data, null);
                view.setPadding(0, 20, 30, 20);
                TextView titleTV = view.findViewById(R.id.title_tv);
                titleTV.setPadding(0, 0, 20, 0);
                titleTV.setTextSize(13f);
                titleTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text3, null));
                titleTV.setText(String.valueOf(videoInfo.get("videoName")));
                QFImageView selectState = view.findViewById(R.id.select_state);
                if(isSelected){
                    selectState.setVisibility(VISIBLE);
                    // Entries are compared with the String form of videoNo, so selectList must
                    // hold strings; a numeric 12 does not match "12".
                    if(Objects.nonNull(selectList) && selectList.contains(videoNo)){
                        selectState.setImageResource(R.drawable.xuanze2);
                    }else {
                        selectState.setImageResource(R.drawable.xuanze);
                    }
                }else {
                    selectState.setVisibility(INVISIBLE);
                    view.setOnClickListener(null);
                }
                // Each line reports its videoNo together with the classification id and map.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemCallBack.excludeVideo(classId, map, videoNo);
                    }
                });
                seriseCourseLL.addView(view);
            }
            openBtn.setText("收起");
        }else{
            openBtn.setText("点击展开");
        }
    }

    public TextView getTitleTV() {
        return titleTV;
    }

    public TextView getCertificateLbelTV() {
        return certificateLbelTV;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public QFLoadBtn getOpenBtn() {
        return openBtn;
    }

    public LinearLayout getSeriseCourseLL() {
        return seriseCourseLL;
    }

    /**
     * Both constructors store the context and inflate the layout, so the getters return valid
     * views right after construction.
     */
    public StudySeriseView(Context context) {
        super(context);
        this.context = context;
        this.initView();
    }

    public StudySeriseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initView();
    }
}
