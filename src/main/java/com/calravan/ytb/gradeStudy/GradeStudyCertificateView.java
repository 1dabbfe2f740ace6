/*
 * Shows a certificate image in a full-width dialog and offers to save it or share it. The static
 * showData builds a view, which inflates its layout and wires every button to onClick. The
 * instance showData then downloads the image. The download callbacks fill two shared fields: the
 * Bitmap, used for saving to the phone and for the WeChat SDK share, and the saved file path,
 * which goes to the two share activities. The dialog is shown only once a bitmap has arrived.
 */
package com.calravan.ytb.gradeStudy;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.GroupShareActivity;
import com.calravan.ytb.activity.ShareGuanZhuActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class GradeStudyCertificateView extends LinearLayout implements View.OnClickListener{

    private Context context;
    private QFImageView certificateIV;
    private QFImageView closeIV;
    /**
     * Created lazily on the first showData call and reused if the same instance is shown again;
     * onClick dismisses it from the close button.
     */
    private Dialog dialog;
    /**
     * Set only by completeBack; the save button does nothing while it is null, and shareToWX wraps
     * whatever it holds.
     */
    private Bitmap bitmap;
    /**
     * Set only by saveCompleteBack, so an activity started from a share button gets a null extra
     * if the file was not saved first.
     */
    private String imagePath;

    /**
     * Builds a fresh view, and so a fresh dialog, on every call; nothing keeps the instance apart
     * from the dialog and download callback that hold it.
     */
    public static void showData(Context context, String certificate_image_url){
        new GradeStudyCertificateView(context).showData(certificate_image_url);
    }

    /**
     * Window attributes are set before any download, so a dialog that is never shown still exists
     * but stays hidden.
     */
    public void showData(String img_url){
        if (dialog == null) {
            dialog = new Dialog(context, R.style.dialog03);
            dialog.setContentView(this);
            dialog.setCancelable(true);
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width = Config.SCREEN_WIDTH;
            layoutParams.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(layoutParams);
        }
        // A relative path gets MCBaseAPI.IMG_URL prepended; an absolute http or https URL, or a
        // value that StringUtil.checkNull treats as null, is passed on unchanged.
        if (!StringUtil.checkNull(img_url) && !img_url.startsWith("http")) {
            img_url = MCBaseAPI.IMG_URL + img_url;
        }
        QFDownloadImage.httpDownload(img_url, new QFDownloadImage.Callback() {

            @Override
            public void saveCompleteBack(String path) {
                imagePath = path;
            }

            @Override
            public void progressBack(long progress, long total, long percent) {

            }

            @Override
            public void errorBack(String msg) {
                // On failure only a toast appears and the dialog is never shown.
                YTBApplication.showToast(msg);
            }

            @Override
            public void completeBack(Bitmap bitmap) {
                // The outer field must be named through the class because the parameter has the
                // same name and would shadow it.
                GradeStudyCertificateView.this.bitmap = bitmap;
                certificateIV.setBitmap(bitmap);
                // Showing here, not in showData, means the dialog never opens with an empty image.
                dialog.show();
            }
        });
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_grade_study_certificate, this);
        // The 60 taken off matches the 30 left and 30 right margins set below. If SCREEN_WIDTH is
        // 1080 and dp(60) returns 180, the width is 900 and the background height becomes 1215.
        int screenWidth = Config.SCREEN_WIDTH - Config.dp(60);
        int backSize = (int) (screenWidth * 1.35);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = Config.dp(30);
        layoutParams.rightMargin = Config.dp(30);
        findViewById(R.id.root_rl).setLayoutParams(layoutParams);

        // Fixes the background at a 1.35 height-to-width ratio; this assumes the layout already
        // gave that view LayoutParams.
        findViewById(R.id.certificate_back_rl).getLayoutParams().height = backSize;
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        certificateIV = findViewById(R.id.certificate_iv);
        closeIV = findViewById(R.id.close_iv);
        closeIV.setOnClickListener(this);
        findViewById(R.id.save_image).setOnClickListener(this);
        findViewById(R.id.share_wx_conversation).setOnClickListener(this);
        findViewById(R.id.share_wx_socialCircle).setOnClickListener(this);
        findViewById(R.id.share_group).setOnClickListener(this);
        findViewById(R.id.share_user).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close_iv :
                dialog.dismiss();
                break;
            case R.id.save_image:
                // There is no feedback if the bitmap has not arrived yet.
                if (bitmap != null) {
                    int result = QFDownloadImage.saveImageToPhone(context, bitmap);
                    // A result of 1 counts as success; any other value gives the failure toast.
                    if (result == 1) {
                        YTBApplication.showToast("图片已保存到相册");
                    } else {
                        YTBApplication.showToast("保存失败");
                    }
                }
                break;
            case R.id.share_wx_conversation:
                shareToWX(false);
                break;
            case R.id.share_wx_socialCircle:
                shareToWX(true);
                break;
            case R.id.share_group:
                // Both in-app share targets receive the local file path, not the bitmap, under the
                // same extra key.
                Intent intent = new Intent(context, GroupShareActivity.class);
                intent.putExtra("sharePicturePath", imagePath);
                context.startActivity(intent);
                break;
            case R.id.share_user:
                Intent intent2 = new Intent(context, ShareGuanZhuActivity.class);
                intent2.putExtra("sharePicturePath", imagePath);
                context.startActivity(intent2);
                break;
        }
    }

    private void shareToWX(boolean canCircle) {
        MyLog.i("ShareA","shareImg:"+bitmap);
        WXImageObject imageObject = new WXImageObject(bitmap);
        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        wxMediaMessage.mediaObject = imageObject;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A timestamp plus a suffix gives each request a distinct transaction id.
        req.transaction = System.currentTimeMillis() + "img";
        req.message = wxMediaMessage;
        // true sends to the Moments timeline, false to a chat session.
        req.scene = canCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        // A new API object is created and registered with the app id on every share, before
        // sendReq.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        iwxapi.registerApp("YOUR_WX_APP_ID");

        iwxapi.sendReq(req);
    }

    /**
     * Every constructor ends in initView, so the child views and click listeners exist whichever
     * one the framework uses.
     */
    public GradeStudyCertificateView(Context context) {
        super(context);
        initView(context);
    }

    public GradeStudyCertificateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GradeStudyCertificateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        initView(context);
    }
}
