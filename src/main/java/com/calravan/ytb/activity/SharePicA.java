/*
 * Previews an image to share and offers saving it, sending it to WeChat chat or moments, or
 * passing it to the group or followed-user share screens. The image comes from the share object's
 * local path, or else is downloaded from its URL. The button row stays hidden until a bitmap is
 * set, so actions run only once shareImg exists. For group and user sharing the bitmap is written
 * to a new file under the app's files directory, and that path travels as the "sharePicturePath"
 * extra.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.QFView.QFImageView.QFHttpDownloadCacheType;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.ShareObject;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class SharePicA extends BaseActivity implements View.OnClickListener {

    private ShareObject shareObject;
    private QFImageView imageView;
    private LinearLayout shareRootLL;
    private Bitmap shareImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_share_pic);
        // The window spans the full width but only as tall as its content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // With no extras there is nothing to show, so the screen closes.
        if (getIntent().getExtras() != null) {
            shareObject = (ShareObject) getIntent().getExtras().get("shareObject");
            initView();
        } else {
            finishAnim();
        }
    }

    private void initView() {
        shareRootLL = (LinearLayout) findViewById(R.id.save_root_ll);
        // Hidden until a bitmap is available, so the buttons cannot act on a null image.
        shareRootLL.setVisibility(View.GONE);
        imageView = (QFImageView) findViewById(R.id.share_image_view);
        // Used as the image view's height. For example, SCREEN_WIDTH 1080 and DENSITY 3 give (1080
        // - 210) * 3 / 4 = 652.
        int width = (int) ((Config.SCREEN_WIDTH - 70 * Config.DENSITY) * 3 / 4);
        imageView.setLayoutParams(new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, width));
        findViewById(R.id.close_view).setOnClickListener(this);
        findViewById(R.id.save_image).setOnClickListener(this);
        findViewById(R.id.share_wx_conversation).setOnClickListener(this);
        findViewById(R.id.share_wx_socialCircle).setOnClickListener(this);
        findViewById(R.id.share_group).setOnClickListener(this);
        findViewById(R.id.share_user).setOnClickListener(this);
        // The local path is tried first; the URL download starts only if no path is given or
        // loading it returned null.
        if (!StringUtil.checkNull(shareObject.getImagePath())) {
            this.shareImg = QFDownloadImage.getBitmap(shareObject.getImagePath());
        }
        if (shareImg != null) {
            imageView.setBitmap(shareImg);
            shareRootLL.setVisibility(View.VISIBLE);
        } else if (!StringUtil.checkNull(shareObject.getImageUrl())) {
            QFDownloadImage.httpDownload(shareObject.getImageUrl(), QFHttpDownloadCacheType.QFHttpDownloadCacheTypeAll, new QFDownloadImage.Callback() {

                @Override
                public void completeBack(Bitmap shareImg) {
                    SharePicA.this.shareImg = shareImg;
                    imageView.setBitmap(SharePicA.this.shareImg);
                    shareRootLL.setVisibility(View.VISIBLE);
                }

                @Override
                public void errorBack(String error) {
                    // A failed download closes the screen, leaving the buttons unused.
                    finishAnim();
                }

                @Override
                public void progressBack(long bytesWritten, long totalSize, long per) {

                }

                @Override
                public void saveCompleteBack(String filePaht) {

                }
            });
        }
    }

    /**
     * Wraps shareImg in a WeChat image message; true selects the moments timeline, false a chat
     * session. The transaction string is made unique with the current time.
     */
    private void shareToWX(boolean wXSceneTimeline) {
        MyLog.i("ShareA", "shareImg:" + shareImg);
        WXImageObject imgObj = new WXImageObject(shareImg);
        final WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "type" + System.currentTimeMillis();
        req.message = msg;
        req.scene = wXSceneTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        wxapi.registerApp("YOUR_WX_APP_ID");
        wxapi.sendReq(req);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_view:
            case R.id.share_view:
                finishAnim();
                break;
            case R.id.save_image:
                if (QFDownloadImage.saveImageToPhone(this, shareImg) == 1) {
                    showToast("图片已保存到相册");
                } else {
                    showToast("保存失败");
                }
                break;
            case R.id.share_wx_conversation:
                shareToWX(false);
                finish();
                break;
            case R.id.share_wx_socialCircle:
                shareToWX(true);
                finish();
                break;
            case R.id.share_group:
                // The directory name is an MD5 of random text plus the time, so each share gets a
                // fresh folder holding a file named ".jpg". This screen finishes before the group
                // share screen starts with that path.
                String savePath = YTBApplication.getAppContext().getFilesDir().getPath() + "/QFImages/" + StringUtil.md5String(StringUtil.getRandomString(5) + System.currentTimeMillis()) + "/" + ".jpg";
                QFDownloadImage.saveBitmap(shareImg, savePath);
                finish();
                Intent shareGroup = new Intent(this, GroupShareActivity.class);
                shareGroup.putExtra("sharePicturePath", savePath);
                startActivity(shareGroup);
                break;
            case R.id.share_user:
                // Same file scheme as the group branch, but the path is handed to the
                // followed-user list.
                String sharePath = YTBApplication.getAppContext().getFilesDir().getPath() + "/QFImages/" + StringUtil.md5String(StringUtil.getRandomString(5) + System.currentTimeMillis()) + "/" + ".jpg";
                QFDownloadImage.saveBitmap(shareImg, sharePath);
                finish();
                Intent shareUserIntent = new Intent(this, ShareGuanZhuActivity.class);
                shareUserIntent.putExtra("sharePicturePath", sharePath);
                startActivity(shareUserIntent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onBackKey() {
        finish();
    }

}
