/*
 * Shows a bottom-anchored, full-width dialog listing video tracks, lets the user pick one, and
 * passes the pick to a DownVideoListener. The static showPopWindow creates an instance, whose
 * constructor inflates the layout once and wires the list and button. It then sets the listener
 * and calls the instance showPopWindow, which preselects the first track, shows the fragment on
 * the current activity and fills the adapter. onCreateDialog places that pre-inflated view into a
 * new Dialog. The download button reports the selected track and then dismisses.
 */
package com.calravan.ytb.downloadVideo;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.aliyun.player.nativeclass.TrackInfo;
import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.video.PlayInterface;

import java.util.ArrayList;
import java.util.List;

public class DownloadQualityView extends DialogFragment {

    /**
     * Inflated once in the constructor and reused every time a dialog is created, which is why
     * onCreateDialog first detaches it from any old parent.
     */
    private View popupView;
    private QFLoadBtn downloadBtn;
    private TextView titleTV;

    private final Context context;
    private ListView qualityListView;

    // 视频id
    private String vid;
    /**
     * null means nothing is selected. In that state the download button shows a toast instead of
     * calling the listener.
     */
    private TrackInfo selectedMediaInfo;
    /**
     * Row positions in the list view index into this list, so item clicks read the selected track
     * from here.
     */
    private List<TrackInfo> datas = new ArrayList<>();
    private QualityAdapter adapter;

    /**
     * The views are built here, before any fragment lifecycle call, so the context must be able to
     * inflate layouts at construction time.
     */
    public DownloadQualityView(Context context) {
        this.context = context;
        initView();
    }

    /**
     * Used by the framework when it recreates the fragment; the track list and listener are not
     * restored, so the dialog comes back empty.
     */
    public DownloadQualityView() {
        this(YTBApplication.getAppContext());
    }

    public static void showPopWindow(Context context, List<TrackInfo> list, PlayInterface.DownVideoListener downVideoListener) {
        DownloadQualityView downloadQualityView = new DownloadQualityView(context);
        downloadQualityView.setDownVideoListener(downVideoListener);
        downloadQualityView.showPopWindow(list);
    }

    private PlayInterface.DownVideoListener downVideoListener;
    public void setDownVideoListener(PlayInterface.DownVideoListener downVideoListener) {
        this.downVideoListener = downVideoListener;
    }
    /**
     * The adapter is built with the activity currently shown by YTBApplication, not with the
     * constructor's context.
     */
    private void initView() {
        popupView = LayoutInflater.from(context).inflate(R.layout.view_download_select_quality, null);
        titleTV = (TextView) popupView.findViewById(R.id.title_tv);
        downloadBtn = (QFLoadBtn) popupView.findViewById(R.id.download_btn);
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedMediaInfo == null) {
                    YTBApplication.showToast("请选择格式");
                    return;
                }
                if (downVideoListener != null) {
                    // The listener is optional; the dialog dismisses after a valid pick whether or
                    // not one is set.
                    downVideoListener.selectedQuality(selectedMediaInfo);
                }
                dismiss();
            }
        });
        adapter = new QualityAdapter(YTBApplication.getInstance().getShowActivity());
        qualityListView = (ListView) popupView.findViewById(R.id.quality_list_view);
        qualityListView.setAdapter(adapter);

        qualityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter receives the new selection and then redraws, so the highlight moves
                // to the clicked row.
                selectedMediaInfo = datas.get(position);
                adapter.setSelectedInfo(selectedMediaInfo);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /*************************
     * 显示下载格式选择框
     *******************************/
    public void showPopWindow(List<TrackInfo> list) {
        MyLog.i("DownloadQualityView", "list:" + list);
        // With a non-empty list, the first track is preselected. For three tracks, pressing
        // download without touching the list delivers track 0.
        if (list != null && list.size() > 0) {
            datas = list;
            selectedMediaInfo = datas.get(0);
            show(YTBApplication.getInstance().getShowActivity().getFragmentManager(), "dialog");
            adapter.updateListView(datas);
        } else {
            datas.clear();
            selectedMediaInfo = null;
            show(YTBApplication.getInstance().getShowActivity().getFragmentManager(), "dialog");
            adapter.updateListView(datas);
        }
    }

    /**
     * dismissType is not read, so every caller gets a plain dismiss.
     */
    private void dismissView(int dismissType) {
        dismiss();
    }

    /**
     * Only logs. The dialog content comes from onCreateDialog.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLog.i("QFReplyView", "onCreateView popupView:" + popupView);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The superclass dialog is discarded and replaced by the one built below.
        super.onCreateDialog(savedInstanceState);
        MyLog.i("QFReplyView", "onCreateDialog popupView:" + popupView);
        // Android refuses to add a view that already has a parent. Without this removal, a second
        // dialog built from the same popupView would throw.
        ViewGroup parent = (ViewGroup) popupView.getParent();
        if (parent != null) {
            parent.removeView(popupView);
        }
        Dialog dia = new Dialog(getActivity(), R.style.dialog03);
        dia.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dia.setContentView(popupView);
        dia.setCanceledOnTouchOutside(true);
        Window window = dia.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Bottom gravity plus MATCH_PARENT width makes the dialog a full-width sheet along the
        // bottom edge.
        lp.gravity = Gravity.BOTTOM;  //此处可以设置dialog显示的位置
        lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;  //宽度
        window.setAttributes(lp);

        // 触摸窗口任意位置关闭
        window.getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MyLog.i("QFReplyView", "onTouch getAction:" + event.getAction());
                // Any touch event delivered to the decor view dismisses the dialog. Returning
                // false leaves the event unconsumed.
                dismissView(1);
                return false;
            }
        });
        return dia;
    }

}
