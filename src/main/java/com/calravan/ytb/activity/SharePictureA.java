/*
 * Shows a share card for the ShareObject passed in the launching intent and lets the user save it,
 * send it through the WeChat SDK, or hand it to group or follower sharing screens. showData fills
 * the card, builds an AES-encrypted link for the shared content, asks the server to shorten it and
 * draws the result as a QR code. Every sharing action uses one bitmap of the card's root layout,
 * captured the first time getShareImg is called and reused after that. The actions that leave the
 * screen write that bitmap to a file or send it, then finish the activity.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.ShareObject;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信分享 保存图片到相册 分享到群/用户
 */
public class SharePictureA extends BaseActivity implements
        View.OnClickListener {

    /**
     * Root of the card; getShareImg draws this view and its children into the shared bitmap.
     */
    private LinearLayout shareRootLL;
    private QFImageView imageView;
    private TextView titleTV;
    private QFImageView teacherIV;
    private TextView teacherTV;
    private QFImageView qrCodeView;

    private ShareObject shareObject;

    /**
     * Cached card snapshot; it stays null until the first getShareImg call and is never refreshed,
     * so later changes to the views do not reach it.
     */
    private Bitmap shareImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_share_picture);
        // Makes the window fill the screen width while its height follows the content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        initView();
        showData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);


    }

    private void initView() {
        shareRootLL = (LinearLayout) findViewById(R.id.save_root_ll);
        imageView = (QFImageView) findViewById(R.id.image_view);
        titleTV = (TextView) findViewById(R.id.title_tv);
        teacherIV = (QFImageView) findViewById(R.id.teacher_iv);
        teacherTV = (TextView) findViewById(R.id.teacher_name_tv);
        qrCodeView = (QFImageView) findViewById(R.id.qrcode_iv);
        findViewById(R.id.save_image).setOnClickListener(this);
        findViewById(R.id.share_wx_conversation).setOnClickListener(this);
        findViewById(R.id.share_wx_socialCircle).setOnClickListener(this);
        findViewById(R.id.share_group).setOnClickListener(this);
        findViewById(R.id.share_user).setOnClickListener(this);
        findViewById(R.id.close_view).setOnClickListener(this);
        // Sets the cover image to a 4:3 ratio of the screen width minus 70dp; for example, with a
        // width of 1080 and a density of 3, the height is (1080 - 210) * 0.75 = 652.5, which
        // truncates to 652.
        int imageHeight = (int) ((Config.SCREEN_WIDTH - 70*Config.DENSITY)* 3f / 4f);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeight));
    }

    private void showData() {
        // The launching intent must carry a ShareObject under the "shareObject" key.
        shareObject = (ShareObject) this.getIntent().getExtras()
                .get("shareObject");
        Log.i("share", "shareObject:" + shareObject.toString());
        // Image paths that do not start with "http" are treated as relative and get
        // MCBaseAPI.IMG_URL added in front; full URLs and null are left unchanged.
        if (shareObject.getImageUrl() != null && !shareObject.getImageUrl().startsWith("http")) {
            shareObject.setImageUrl(MCBaseAPI.IMG_URL + shareObject.getImageUrl());
        }
        imageView.setImageUrl(shareObject.getImageUrl());
        titleTV.setText(shareObject.getTitle());
        if (shareObject.getShareInfo() != null) {
            Map shareInfo = shareObject.getShareInfo();
            teacherIV.setVisibility(View.VISIBLE);
            teacherTV.setVisibility(View.VISIBLE);
            // String.valueOf turns a missing map entry into the text "null", so a missing key
            // still produces a call and text.
            teacherIV.placeholderResId(R.drawable.share_launcher).setImageUrl(String.valueOf(shareInfo.get("headPortrait")));
            teacherTV.setText(String.valueOf(shareInfo.get("teacherName")));
        } else {
            teacherIV.setVisibility(View.INVISIBLE);
            teacherTV.setVisibility(View.INVISIBLE);
        }
        try {
            String encryptedParams = "";

            // The payload names the shared content, its type and the current user's number; it is
            // then encrypted and placed in the page link's text parameter.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("dataNo", shareObject.getShareContentNo());
            jsonObject.put("dataType", shareObject.getShareType());
            jsonObject.put("shareUserNo", LoginUserManage.getUserInfo().getNo());
            jsonObject.put("shareUserno", LoginUserManage.getUserInfo().getNo());
            encryptedParams = AESUtil.encryptAES(jsonObject.toJSONString(), "YOUR_AES_KEY_16B", "0102030405060708");
            final String url;
            // Type "15" links to a video page and "17" to a live-detail page; any other type must
            // supply its own http URL that passes the domain check, otherwise the activity closes
            // before any QR code is drawn.
            if ("15".equals(shareObject.getShareType())) {
                url = MCBaseAPI.ROOT_URL + "/weChat/index.html#/pages/video/video?text=" + encryptedParams;
            } else if ("17".equals(shareObject.getShareType())) {
                url = MCBaseAPI.ROOT_URL + "/weChat/index.html#/pages/liveDetail/liveDetail?text=" + encryptedParams;
            } else {
                if (StringUtil.checkNull(shareObject.getUrl()) || !shareObject.getUrl().startsWith("http") || !shareObject.getUrl().contains("vetcourse.example")) {
                    SharePictureA.this.finish();
                    return;
                }
                url = shareObject.getUrl();
            }
            // The link now lives only in the local url, and the object's own url is blanked.
            shareObject.setUrl("");

            // The QR code uses the shortened link when the server reports success with a String
            // result; in every other case it encodes the long url, and both codes are 100x100
            // pixels.
            InterFace.getShortUrl(url, new QFHttpInterface.RequestDataCallBack() {
                @Override
                public void completeback(Base result, Exception error) {
                    if (BaseInterFace.SUCCESS.equals(result.getCode()) && result.getResult() != null && result.getResult() instanceof String) {
                        qrCodeView.setImageBitmap(generateBitmap(result.getResult().toString(), 100, 100));
                    } else {
                        qrCodeView.setImageBitmap(generateBitmap(url, 100, 100));
                    }
                }
            });
        } catch (Exception e) {
            // Any failure while building or encrypting the link only logs the error, which leaves
            // the QR view empty.
            e.printStackTrace();
        }
    }

    /**
     * 微信分享
     *
     * @param isFlag 分享到朋友圈-true 分享到会话false
     */
    private void shareToWX(boolean isFlag) {
        // Sends the card snapshot as an image message: isFlag true posts to the timeline scene,
        // and false sends it to a chat session.
        MyLog.i("ShareA", "shareImg:" + getShareImg());
        WXImageObject localWXImageObject = new WXImageObject(getShareImg());
        WXMediaMessage localWXMediaMessage = new WXMediaMessage();
        localWXMediaMessage.mediaObject = localWXImageObject;
        SendMessageToWX.Req localReq = new SendMessageToWX.Req();
        // transaction用于唯一标识一个请求
        localReq.transaction = buildTransaction("img");
        localReq.message = localWXMediaMessage;
        localReq.scene = isFlag ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        // A fresh API instance is created and registered with the app id on every share.
        IWXAPI api = WXAPIFactory.createWXAPI(SharePictureA.this, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
        api.sendReq(localReq);
    }


    @Override
    public void onClick(View v) {
        // Each share button that leaves the screen finishes this activity; saving to the album
        // keeps it open.
        switch (v.getId()) {
            case R.id.share_view: // 退出点击蒙层

                finish();
                break;
            case R.id.save_image: // 保存图片
                // saveImageToPhone reports success by returning 1; any other value shows the
                // failure toast.
                int sussess = QFDownloadImage.saveImageToPhone(SharePictureA.this, getShareImg());
                if (sussess == 1) {
                    showToast("图片已保存到相册");
                } else {
                    showToast("保存失败");
                }
                break;
            case R.id.share_wx_conversation: // 分享到微信会话
                shareToWX(false);
                finish();
                break;
            case R.id.share_wx_socialCircle: // 分享到微信朋友圈
                shareToWX(true);
                finish();
                break;
            case R.id.share_group: // 分享到群
                // The file path comes from an MD5 hash of a random 5-character string plus the
                // current time, so each share writes to its own location under QFImages in
                // internal storage.
                String picturePath = YTBApplication.getAppContext().getFilesDir().getPath()
                        + "/QFImages/" + StringUtil.md5String(StringUtil.getRandomString(5) + System.currentTimeMillis()) + "/.jpg";
                // The bitmap is written before the next screen starts, and that screen receives
                // the path through the "sharePicturePath" extra.
                QFDownloadImage.saveBitmap(getShareImg(), picturePath);
                finish();
                Intent intent =  new Intent(SharePictureA.this, GroupShareActivity.class);
                intent.putExtra("sharePicturePath", picturePath);
                startActivity(intent);
                break;
            case R.id.share_user: // 分享到关注

                // Same flow as group sharing, but the path is handed to the follower-sharing
                // screen.
                String picturePath2 = YTBApplication.getAppContext().getFilesDir().getPath()
                        + "/QFImages/" + StringUtil.md5String(StringUtil.getRandomString(5) + System.currentTimeMillis()) + "/.jpg";
                QFDownloadImage.saveBitmap(getShareImg(), picturePath2);
                finish();
                Intent intent2 =  new Intent(SharePictureA.this, ShareGuanZhuActivity.class);
                intent2.putExtra("sharePicturePath", picturePath2);
                startActivity(intent2);
                break;
            case R.id.close_view: // 退出点击蒙层
                finish();
                break;
        }
    }

    /**
     * The back key closes the card directly.
     */
    @Override
    protected void onBackKey() {
        finish();
    }


    /**
     * Draws a view onto a white ARGB_8888 bitmap of its current size; the view must already be
     * laid out, because Bitmap.createBitmap rejects a width or height of zero.
     */
    public Bitmap viewConversionBitmap(View v) {
        int w = v.getWidth();
        int h = v.getHeight();

        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp); // 根据bitmap的width,height,和颜色通道等新建一个Canvas
        c.drawColor(Color.WHITE);
        // Lays the view out again at the origin so that its drawing falls inside the bitmap
        // bounds.
        v.layout(0, 0, w, h); // 设置layout，大小为图片大小
        v.draw(c);
        return bmp;
    }


    /**
     * Returns a unique transaction id such as "img" followed by the current milliseconds, or just
     * the milliseconds when the type is null.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    /**
     * Encodes the content as a UTF-8 QR matrix and copies it into a pixel array, using black for
     * set modules and white for the rest; an encoding failure returns null.
     */
    private Bitmap generateBitmap(String content,int width, int height) {
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        Map<EncodeHintType, Object> hst = new HashMap<>();
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
        try {
            BitMatrix encode = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, width, height, hst);
            int[] pixels = new int[width * height];
            for (int h = 0; h < height; h++) {
                for (int w = 0; w < width; w++) {
                    if (encode.get(w, h)) {
                        // Pixels are stored row-major: at width 100, module (w=3, h=2) goes to
                        // index 2*100+3 = 203. A value of 0 shows as black because RGB_565 drops
                        // alpha.
                        pixels[h * width + w] = 0;
                    } else {
                        pixels[h * width + w] = Color.WHITE;
                    }
                }
            }
            // A stride equal to the width means each row of the array maps onto one bitmap row.
            return Bitmap.createBitmap(pixels, 0, width,
                    width, height,
                    Bitmap.Config.RGB_565);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Captures the card lazily on first use, so save and every share option send the same image.
     */
    public Bitmap getShareImg() {
        if (shareImg == null) {
            shareImg = viewConversionBitmap(shareRootLL);
        }
        return shareImg;
    }
}
