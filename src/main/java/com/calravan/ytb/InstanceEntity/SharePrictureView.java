/*
 * Presents a full-screen popup holding one image sized to fit the screen, with buttons to save it
 * to the gallery, send it to a WeChat chat or Moments, or pass it to the group or user share
 * screens. A single instance, created lazily by the nested holder, owns the popup and the current
 * bitmap. share picks the image from a given bitmap, then a local path, then a URL download.
 * setShareImg sizes the image view and shows the popup once a bitmap is ready, and onClick acts on
 * that same bitmap before dismissing.
 */
package com.calravan.ytb.InstanceEntity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.QFView.QFImageView.QFHttpDownloadCacheType;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.GroupShareActivity;
import com.calravan.ytb.activity.ShareGuanZhuActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.ShareObject;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class SharePrictureView implements View.OnClickListener{
    /**
     * Application context, used for inflating, saving and starting activities, so the singleton is
     * not tied to one activity.
     */
    private final Context context = YTBApplication.getAppContext();
    private final PopupWindow popupWindow;
    private final QFImageView imageView;
    /**
     * Bitmap that every button acts on, set only through share and setShareImg.
     */
    private Bitmap shareImg;
    /**
     * Handle of the URL download in progress, kept so a later share can cancel it.
     */
    private QFDownloadImage downloadImage;

    public static SharePrictureView getInstance() {
        return FullScreenAdHolder.globalObject;
    }

    private SharePrictureView() {
        View pictureView = LayoutInflater.from(context).inflate(R.layout.view_share_pic, null);
        imageView = (QFImageView) pictureView.findViewById(R.id.share_image_view);
        pictureView.findViewById(R.id.save_image).setOnClickListener(this);
        pictureView.findViewById(R.id.share_wx_conversation).setOnClickListener(this);
        pictureView.findViewById(R.id.share_wx_socialCircle).setOnClickListener(this);
        pictureView.findViewById(R.id.share_group).setOnClickListener(this);
        pictureView.findViewById(R.id.share_user).setOnClickListener(this);
        pictureView.findViewById(R.id.close_view).setOnClickListener(this);
        popupWindow = new PopupWindow(pictureView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.PopupWindowFullScreenTheme);
        popupWindow.setFocusable(true);
    }

    public static void popShareView(ShareObject shareObject) {
        getInstance().share(shareObject);
    }


    public void share(ShareObject object) {
        // A second request while the popup is visible is ignored rather than replacing the image.
        if (popupWindow.isShowing()) {
            return;
        }
        // Cancelling the earlier download keeps a late completeBack from showing an old image for
        // this request.
        if (downloadImage != null) {
            downloadImage.cancelHttp();
            downloadImage = null;
        }
        // Clears the previous bitmap; the popup is already hidden at this point, so dismissView
        // has nothing to do.
        setShareImg(null);
        if (object.getBitMap() != null) {
            //1、将bitmap对象传进来
            this.shareImg = object.getBitMap();
        } else if (!StringUtil.checkNull(object.getImagePath())) {
            //2、本地图片路径
            this.shareImg = QFDownloadImage.getBitmap(object.getImagePath());
        }
        // A bitmap from either local source is shown at once; a local decode that yields null
        // falls through to the URL, and with none of the three sources available nothing is shown.
        if (shareImg != null) {
            setShareImg(shareImg);
            return;
        }
        if (!StringUtil.checkNull(object.getImageUrl())) {
            //3、网络下载图片
            downloadImage = QFDownloadImage.httpDownload(object.getImageUrl(), QFHttpDownloadCacheType.QFHttpDownloadCacheTypeAll, new QFDownloadImage.Callback() {
                @Override
                public void progressBack(long finish, long total, long progress) {

                }

                @Override
                public void saveCompleteBack(String filePath) {

                }

                @Override
                public void completeBack(Bitmap bitmap) {
                    setShareImg(bitmap);
                }

                @Override
                public void errorBack(String errorMsg) {
                    // A failed download leaves the popup hidden.
                    dismissView();
                }
            });
        }
    }

    private void setShareImg(Bitmap bitmap) {
        shareImg = bitmap;
        if (bitmap == null) {
            dismissView();
            return;
        }
        // The image must fit inside a margin on each side plus a fixed band below it for the
        // buttons; for example, a 1080x1920 screen with a 60 px margin and a 438 px band gives a
        // 960x1362 box.
        int margin = Config.dp(20);
        int height = Config.dp(146);
        int maxWidth = Config.SCREEN_WIDTH - (margin * 2);
        int maxHeight = Config.SCREEN_HEIGHT - (margin * 2) - height;
        // height the image would need when scaled to the full available width
        int scaledHeight = bitmap.getHeight() * maxWidth / bitmap.getWidth();
        // Too tall: height is capped and width shrinks by the same ratio, so a 1000x2000 bitmap
        // gives scaledHeight 1920 > 1362 and width 1000*1362/2000 = 681; otherwise full width is
        // kept, and a 1000x500 bitmap becomes 960x480. Multiplying before dividing keeps integer
        // precision.
        if (scaledHeight > maxHeight) {
            maxWidth = bitmap.getWidth() * maxHeight / bitmap.getHeight();
        } else {
            maxHeight = scaledHeight;
        }
        // The cast requires the image view to sit inside a LinearLayout in the inflated layout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(maxWidth, maxHeight);
        } else {
            params.width = maxWidth;
            params.height = maxHeight;
        }
        params.gravity = Gravity.CENTER_HORIZONTAL;
        imageView.setLayoutParams(params);
        imageView.setImageBitmap(bitmap);
        // Shown over the decor view of the activity in front, pinned to the top, so such an
        // activity must exist.
        View parent = YTBApplication.getInstance().getShowActivity().getWindow().getDecorView();
        popupWindow.showAtLocation(parent, Gravity.TOP, 0, 0);
    }


    //  分享到微信
    private void shareToWX(boolean timeLine) {
        MyLog.i("ShareA", "shareImg:" + shareImg);
        WXImageObject imageObject = new WXImageObject(shareImg);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction string is unique per call through its millisecond timestamp; scene picks
        // Moments when timeLine is true and a chat otherwise.
        req.transaction = "type" + System.currentTimeMillis();
        req.message = msg;
        req.scene = timeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // The API object is created and the app registered on every share, before the request is
        // sent.
        IWXAPI iwxAPI = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        iwxAPI.registerApp("YOUR_WECHAT_APP_ID");
        iwxAPI.sendReq(req);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_view:
            case R.id.share_view:
                dismissView();
                break;
            case R.id.save_image:
                // saveImageToPhone reports success as 1, and any other value counts as failure;
                // the popup stays open after saving.
                if (QFDownloadImage.saveImageToPhone(context, shareImg) == 1) {
                    YTBApplication.showToast("图片已保存到相册");
                } else {
                    YTBApplication.showToast("保存失败");
                }
                break;
            // Both WeChat buttons send the current bitmap and close the popup right after handing
            // it off.
            case R.id.share_wx_conversation:
                shareToWX(false);
                dismissView();
                break;
            case R.id.share_wx_socialCircle:
                shareToWX(true);
                dismissView();
                break;
            case R.id.share_group:
                // The bitmap is written to a file named from an md5 of a random 5-character string
                // plus the time, so repeated shares get distinct paths, and only that path travels
                // in the intent.
                String groupPath = QFDownloadImage.PHOTOGRAPH_PATH + StringUtil.md5String(StringUtil.getRandomString(5) + System.currentTimeMillis()) + "/.jpg";
                QFDownloadImage.saveBitmap(shareImg, groupPath);
                Intent groupIntent = new Intent(context, GroupShareActivity.class);
                groupIntent.putExtra("sharePicturePath", groupPath);
                // NEW_TASK is required because the activity is started from the application
                // context rather than from an activity.
                groupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(groupIntent);
                dismissView();
                break;
            case R.id.share_user:
                // Same steps as the group case, handing the file to the user share screen instead.
                String userPath = QFDownloadImage.PHOTOGRAPH_PATH + StringUtil.md5String(StringUtil.getRandomString(5) + System.currentTimeMillis()) + "/.jpg";
                QFDownloadImage.saveBitmap(shareImg, userPath);
                Intent userIntent = new Intent(context, ShareGuanZhuActivity.class);
                userIntent.putExtra("sharePicturePath", userPath);
                userIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(userIntent);
                dismissView();
                break;
        }
    }

    private void dismissView() {
        // Guarded so that calls made while the popup is already hidden, such as from
        // setShareImg(null) or a failed download, do nothing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }


    private static class FullScreenAdHolder {
        static final SharePrictureView globalObject = new SharePrictureView();
    }
}
