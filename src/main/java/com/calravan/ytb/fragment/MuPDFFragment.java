/*
 * Downloads a PDF from an address built from the path in the fragment arguments, saves it to a
 * cache folder, and shows it in a sideways-swiping viewer with a page counter. onCreateView works
 * out the remote address and the local file name, inflates the layout, finds the views and starts
 * the download on a background thread. When the stream ends, that thread posts a message to
 * mHandler, which opens the saved file in the viewer. The viewer's page-change callback then
 * updates the counter. Download errors are posted as a separate message that leads to nothing
 * further.
 */
package com.calravan.ytb.fragment;

import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.MyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// pdf文件预览
public class MuPDFFragment extends BaseFragment implements View.OnClickListener, OnPageChangeListener, OnLoadCompleteListener,OnDrawListener {
    private PDFView pdf;
    private TextView tvPage;
    private View view;

    private final boolean is_dianji = true;
    private String apkUrl = "";
    private static final int DOWNLOADING = 1;
    private static final int DOWNLOADED = 2;
    private static final int DOWNLOAD_FAILED = 3;
    /**
     * Local cache path of the download; stays null when the argument is null or empty.
     */
    private String saveFileName;
    /**
     * Checked after each chunk is copied; once true, the copy loop stops. Only the DOWNLOADED
     * handler sets it.
     */
    private boolean cancelFlag = false;
    private String pdfurl;

    /**
     * Used by the system to recreate the fragment; the file address is read back from the
     * arguments.
     */
    public MuPDFFragment() {
    }

    /**
     * Keeps the file address in the fragment arguments, so a recreated fragment still has it.
     */
    public MuPDFFragment(String pdfurl) {
        Bundle args = new Bundle();
        args.putString("pdfurl", pdfurl);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pdfurl = requireArguments().getString("pdfurl");
        apkUrl = MCBaseAPI.IMG_URL + pdfurl;
        if(pdfurl != null && !pdfurl.equals("")){
            // Keeps only the part after the last slash, e.g. "docs/a/report.pdf" becomes
            // PDF_CACHE_PATH + "/report.pdf". A path without a slash is used whole, since
            // lastIndexOf returns -1.
            saveFileName  = Config.PDF_CACHE_PATH + "/" + pdfurl.substring(pdfurl.lastIndexOf("/") + 1);
        }
        MyLog.i("MuPDFFragmentpdfurl","apkUrl = " + apkUrl);
        view = inflater.inflate(R.layout.pdf_layout, container, false);
        // The views must be found before the download can finish, because the handler loads the
        // file into pdf.
        init();
        downloadAPK();
        return view;
    }

    public void onClick(View v) {
    }

    private void init() {
        pdf = (PDFView) view.findViewById(R.id.pdf);
        tvPage = (TextView) view.findViewById(R.id.tv_page);
    }
    //加载本地pdf文件
    private void displayFromFile(File file) {
        // Registers this fragment for the page-change, load and draw callbacks, and starts at the
        // first page with 6 units of spacing between pages.
        pdf.fromFile(file)
                .defaultPage(0)
                .onPageChange(this)
                .onLoad(this)
                .onDraw(this)
                .password(null)
                .scrollHandle(null)
                .enableAntialiasing(true)
                .enableAnnotationRendering(true)
                .swipeHorizontal(true)
                .spacing(6)
                .load();
    }

    @Override
    public void loadComplete(int nbPages) {

    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        tvPage.setVisibility(View.VISIBLE);
        // The viewer reports zero-based pages, so page 0 of 12 shows "1/12".
        tvPage.setText((page +1) + "/" + pageCount);
    }

    @Override
    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

    }

    public void downloadAPK(){
        // Network and file I/O run on a new thread; results come back only through mHandler
        // messages.
        new Thread(new Runnable() {
            public void run() {
                try {
                    URL url = new URL(apkUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    conn.getContentLength();
                    InputStream is = conn.getInputStream();

                    // If saveFileName is null, this throws NullPointerException, which the catch
                    // below turns into DOWNLOAD_FAILED.
                    File file = new File(saveFileName);

                    // Output stream
                    FileOutputStream os = new FileOutputStream(file);

                    byte[] buffer = new byte[1024];
                    do {
                        int read = is.read(buffer);
                        // read returns -1 at end of stream, and this is the only path that sends
                        // DOWNLOADED.
                        if (read <= 0) {
                            mHandler.sendEmptyMessage(DOWNLOADED);
                            break;
                        }
                        os.write(buffer, 0, read);
                    } while (!cancelFlag);
                    // Close file and streams
                    os.close();
                    is.close();

                } catch (Exception e) {
                    // Any exception, from the network or the file, is reported the same way, and
                    // the handler takes no action, so the viewer stays empty.
                    mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
                    e.printStackTrace();
                }


            }

        }).start();
    }

    /**
     * Built without a Looper argument, so it is bound to the thread that constructs the fragment,
     * and displayFromFile runs on that thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOADING:

                    break;
                case DOWNLOADED:
                    cancelFlag = true;
                    File file=new File(saveFileName);
                    // Guards against the file being absent when the message arrives.
                    if(file.exists()){
                        displayFromFile(file);//显示文件
                    }

                // Also reached by fall-through from DOWNLOADED, which has no break; this break
                // ends the switch with no further effect.
                case DOWNLOAD_FAILED:
                    break;

                default:
                    break;
            }
        }
    };

}
