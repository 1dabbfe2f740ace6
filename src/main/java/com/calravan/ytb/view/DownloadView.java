/*
 * Shows a non-cancelable dialog that downloads a file by URL with a progress bar, then reports
 * either the saved file path or a user cancel to a DownloadListener. The constructor inflates the
 * layout and prepares a QFDownload with disk caching and progress and save callbacks.
 * showPopWindow completes relative URLs, shows the fragment on the activity given by
 * YTBApplication.getShowActivity and starts the download. onCreateDialog wraps the same inflated
 * view in a new Dialog whenever the framework asks for one.
 */
package com.calravan.ytb.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calravan.ytb.QFView.qfhttp.QFDownload;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

public class DownloadView extends DialogFragment {

    /**
     * Used only to inflate popupView.
     */
    private final Context context;
    private View popupView;

    private QFDownload httpDownload;

    private TextView titleTV;
    private TextView subTitleTV;
    private ProgressBar progressBar;
    private ImageView closeIV;

    private String url;
    private DownloadListener downloadListener;

    /**
     * Creates and shows a dialog in one step; after that only the FragmentManager holds the
     * instance.
     */
    public static void showDownPDFView(Context context, String url, DownloadListener downloadListener) {
        DownloadView downloadView = new DownloadView(context, downloadListener);
        downloadView.showPopWindow(url);
    }

    private void initView() {

        popupView = LayoutInflater.from(context).inflate(R.layout.view_download_pdf, null);
        popupView.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloadListener != null) {
                    downloadListener.cancelListener();
                }
                DownloadView.this.dismiss();
            }
        });

        titleTV = popupView.findViewById(R.id.title_tv);
        subTitleTV = popupView.findViewById(R.id.sub_title_tv);
        progressBar = popupView.findViewById(R.id.download_progressbar);
        closeIV = popupView.findViewById(R.id.close_iv);

        // Runs in this order: the listener is notified, the dialog is dismissed, then the running
        // QFDownload is flagged as cancelled.
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloadListener != null) {
                    downloadListener.cancelListener();
                }
                DownloadView.this.dismiss();
                httpDownload.setCancel(true);
            }
        });

        httpDownload = new QFDownload();
        httpDownload.setCacheDisk(true);
        httpDownload.setProgressBack(new QFHttpInterface.ProgressCallBack() {
            @Override
            public void progressBack(final long bytesTotal, final long bytesSoFar, long speed) {
                // Progress is counted in KiB so the values fit in an int. For example, a
                // 5,000,000-byte total gives max 4882, and 2,048,000 bytes done gives 2000.
                progressBar.setMax((int) (bytesTotal / 1024));
                progressBar.setProgress((int) (bytesSoFar / 1024));
            }
        });
        httpDownload.setSaveCompleteCallback(new QFHttpInterface.SaveCompleteCallback() {
            @Override
            public void saveCompleteBack(String file) {
                if (downloadListener != null) {
                    downloadListener.saveCompleteListener(file);
                }
                // The listener gets the path before the dialog closes. The state-loss variant
                // avoids the IllegalStateException that a plain dismiss throws after the activity
                // has saved its state.
                DownloadView.this.dismissAllowingStateLoss();
            }
        });
    }

    public static String getSaveFilePath(String url) {
        if (StringUtil.checkNull(url)) {
            return "";
        }
        String savePath = YTBApplication.getAppContext().getFilesDir().getPath() + "/pdf/";
        int index = url.lastIndexOf("/");
        return savePath + url.substring(index + 1);
    }

    public void showPopWindow(String url) {

        // A null url passes through unchanged to start.
        if (url != null && !url.startsWith("http")) {
            url = MCBaseAPI.IMG_URL + url;
        }
        this.url = url;
        MyLog.i("showPopWindow", "url:" + url);
        // Adds the fragment under the tag "dialog"; the download starts right after.
        this.show(YTBApplication.getInstance().getShowActivity().getFragmentManager(), "dialog");

        httpDownload.start(url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // When the framework builds the dialog again, popupView can still be attached to the old
        // one. Detaching it prevents the IllegalStateException that adding a child with a parent
        // throws.
        ViewGroup parent = (ViewGroup) popupView.getParent();
        if (parent != null) {
            parent.removeView(popupView);
        }
        Dialog dialog = new Dialog(getActivity(), R.style.dialog03);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(popupView);
        // With the back key swallowed below, only the close button or save completion end the
        // dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    //禁用掉返回键
                    return true;
                }
                return false;
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // The dialog is 40dp narrower than the screen. For example, 1080 px at density 3 gives 960
        // px.
        wl.width = (int) (Config.SCREEN_WIDTH - 40 * Config.DENSITY);
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);
        return dialog;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public DownloadListener getDownloadListener() {
        return downloadListener;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public DownloadView(Context context, DownloadListener downloadListener) {
        this.context = context;
        this.downloadListener = downloadListener;
        initView();
    }

    public DownloadView(Context context) {
        this.context = context;
        initView();
    }

    /**
     * Used by the framework when it restores the dialog after the activity is recreated; the
     * listener and the running download are not restored.
     */
    public DownloadView() {
        this(YTBApplication.getAppContext());
    }

    /**
     * saveCompleteListener receives the path that QFDownload reports; cancelListener fires when
     * the close button is tapped.
     */
    public interface DownloadListener {
        void saveCompleteListener(String path);

        void cancelListener();
    }
}
