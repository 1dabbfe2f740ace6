/*
 * Shows one app-wide popup of share targets for a ShareObject and carries out the target the user
 * taps. share() resets the shared state, prepares the object's URL and image, and then calls
 * showView. share() may load a bitmap from a path, save a bitmap to a new file, or download the
 * image from its URL. showView turns the comma-separated item string into grid entries and shows
 * the popup over the current activity. A tap records the share, dispatches on the entry's label to
 * WeChat, the clipboard, the browser or another activity, and then dismisses the popup. The single
 * instance and its fields carry over from one share() call to the next.
 */
package com.calravan.ytb.InstanceEntity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.QFView.QFImageView.QFHttpDownloadCacheType;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.GroupShareActivity;
import com.calravan.ytb.activity.ShareGuanZhuActivity;
import com.calravan.ytb.activity.SharePictureA;
import com.calravan.ytb.base.BaseAdapter;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.ItemModel;
import com.calravan.ytb.model.MyInterface;
import com.calravan.ytb.model.ShareObject;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.zxing.CaptureActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 分享页面 */
public class ShareView implements View.OnClickListener {
    /**
     * Entries shown in the grid, in the order of the item string. The adapter and the click
     * listener both index into this list by position, so it must be filled before updateListView
     * is called.
     */
    private final List<ItemModel> shareItems = new ArrayList<>();
    private final View contentView;
    private final PopupWindow popupWindow;
    private final IWXAPI iwxapi;
    private final LinearLayout qrCodeLL;
    /**
     * Text decoded from a QR code in the shared image. share() resets it to null, and the decode
     * callback in showView sets it later.
     */
    private String qrCodeStr;
    private final ProgressBar progressBar;
    /**
     * This is the application context, not an activity, which is why every activity started here
     * sets FLAG_ACTIVITY_NEW_TASK.
     */
    private final Context context = YTBApplication.getAppContext();
    private BaseAdapter adapter;
    private ShareObject shareObject;
    /**
     * Handle of a pending image download. share() cancels it so that a late callback cannot write
     * into the next share's object.
     */
    private QFDownloadImage downloadImage;
    private final GridView gridView;

    /**
     * Private, so the holder class creates the only instance. The QR row, the share_view area and
     * close_tv all route to onClick, which dismisses the popup.
     */
    private ShareView() {
        super();
        this.contentView = LayoutInflater.from(context).inflate(R.layout.view_share, null);
        this.progressBar = contentView.findViewById(R.id.progess_bar);
        this.progressBar.setVisibility(View.GONE);
        this.qrCodeLL = contentView.findViewById(R.id.qr_code_ll);
        this.qrCodeLL.setOnClickListener(this);
        this.qrCodeLL.setVisibility(View.GONE);
        this.contentView.findViewById(R.id.share_view).setOnClickListener(this);
        this.contentView.findViewById(R.id.close_tv).setOnClickListener(this);
        this.gridView = contentView.findViewById(R.id.share_gv);
        // getAdapter creates the adapter here, so the adapter field is set before showView calls
        // it directly.
        gridView.setAdapter(getAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position maps straight into shareItems, which showView filled in the
                // same order as the adapter's data.
                ItemModel model = shareItems.get(position);
                MyLog.i("model:" + model.getText());
                // Each tap is recorded before it is handled, using the entry's id (1 to 11, set in
                // showView) and the content number of the current share.
                InterFaceZhao.shareRecord(shareObject.getShareType(), shareObject.getShareContentNo(), model.getId(), "", null);
                // The dispatch uses the label text and not the id, so these case strings must
                // match the labels that showView assigns.
                switch (model.getText()) {
                    case "二维码":
                        if (!StringUtil.checkNull(qrCodeStr)) {
                            PageJumpManagement.processQRcode(qrCodeStr);
                        }
                        break;
                    case "保存相册":
                        // A return value of 1 means success, as the toast choice shows. Any other
                        // value reports failure.
                        int status = QFDownloadImage.saveImageToPhone(context, shareObject.getBitMap());
                        YTBApplication.showToast(status == 1 ? "图片已保存到相册" : "保存失败");
                        break;
                    case "图片分享":
                    case "课程打卡": {
                        Intent intent = new Intent(context, SharePictureA.class);
                        // The whole ShareObject goes to the picture activity as an extra, while
                        // the two group cases below pass only the saved image path.
                        intent.putExtra("shareObject", shareObject);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    break;
                    case "复制链接":
                        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(shareObject.getUrl());
                        break;
                    case "微信":
                        shareToWX(false);
                        break;
                    case "朋友圈":
                        shareToWX(true);
                        break;
                    case "讨论群": {
                        Intent intent = new Intent(context, GroupShareActivity.class);
                        intent.putExtra("sharePicturePath", shareObject.getImagePath());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        // The dismissView call after the switch then does nothing, because
                        // dismissView checks isShowing first.
                        dismissView();
                    }
                    break;
                    case "关注的人": {
                        Intent intent = new Intent(context, ShareGuanZhuActivity.class);
                        intent.putExtra("sharePicturePath", shareObject.getImagePath());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        dismissView();
                    }
                    break;
                    case "浏览器":
                    case "在浏览器打开": {
                        Uri uri = Uri.parse(shareObject.getUrl());
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(it);
                    }
                    break;
                    case "刷新": {
                        Intent intent = new Intent();
                        // The reload request goes out as an app-wide broadcast with this action,
                        // so any registered receiver handles it.
                        intent.setAction("com.huiyi.app.webView.reload.action");
                        YTBApplication.getAppContext().sendBroadcast(intent);
                    }
                    break;
                    case "学习打卡":
                        // The clock-in check runs asynchronously. The popup is dismissed right
                        // after the switch, so the outcome appears later as a toast or as the
                        // clock-in view.
                        InterFace.getStudyTimeLeng(LoginUserManage.getUserInfo().getNo(), "15", shareObject.getShareContentNo(), "1", new QFHttpInterface.RequestDataCallBack() {
                            @Override
                            public void completeback(Base base, Exception e) {
                                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                                    // fastjson's JSONObject implements Map, so the instanceof test
                                    // guards the cast that follows.
                                    if (base.getResult() != null && base.getResult() instanceof Map) {
                                        JSONObject jsonObject = (JSONObject) base.getResult();
                                        long studyLenght = StringUtil.toLong(jsonObject.get("studyLenght"));
                                        long userStudyLenght = StringUtil.toLong(jsonObject.get("userStudyLenght"));
                                        if (studyLenght > userStudyLenght) {//不够的情况
                                            // Both values are treated as seconds, and the
                                            // shortfall is shown in whole minutes by integer
                                            // division. For example, 1800 required minus 600 done
                                            // is 1200, which shows as 20. A 59-second gap shows as
                                            // 0.
                                            YTBApplication.showToast("你还需再学习" + (studyLenght - userStudyLenght) / 60 + "分钟才能打卡哦");
                                        } else {
                                            StudyClockInView.showStudyClockInView(LoginUserManage.getUserInfo().getNo()
                                                    , "3", "15", shareObject.getShareContentNo());
                                        }
                                    }
                                }
                            }
                        });
                        break;
                }
                // This runs for every label, including unknown ones, so any tap closes the popup.
                dismissView();
            }
        });
        // The popup fills the parent in both directions. It is focusable
        // so that touches and back presses reach it.
        this.popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A style of 0 turns off the show and dismiss animation.
        this.popupWindow.setAnimationStyle(0);
        //设置可以获得焦点
        this.popupWindow.setFocusable(true);
        // The WeChat API object is created and registered once, because the constructor runs only
        // once for the singleton.
        iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        iwxapi.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * The holder idiom creates the instance when the holder class is first initialized, on the
     * first call. The JVM's class-initialization locking makes this single creation thread-safe.
     */
    public static ShareView getInstance() {
        return FullScreenAdHolder.globalObject;
    }

    private BaseAdapter getAdapter() {
        if (adapter == null) {
            // The adapter starts with no data, and showView supplies shareItems through
            // updateListView.
            adapter = new BaseAdapter(null);
            adapter.setAdapterCallBack(new BaseAdapter.AdapterCallBack() {
                @Override
                public View getItemView(List<?> datas, int position, View convertView, ViewGroup parent) {
                    // Recycled views keep their ViewHolder in the tag, so findViewById runs only
                    // when a new row is inflated.
                    boolean needNew = convertView == null;
                    ViewHolder holder;
                    if (needNew) {
                        holder = new ViewHolder();
                        // Rows are inflated with the inflater of the activity currently shown,
                        // which must therefore exist when the grid is drawn.
                        convertView = YTBApplication.getInstance().getShowActivity().getLayoutInflater()
                                .inflate(R.layout.item_gv, null);
                        holder.text = (TextView) convertView.findViewById(R.id.item_gv_tv);
                        holder.imageView = (ImageView) convertView.findViewById(R.id.item_gv_img);
                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }
                    ItemModel model = shareItems.get(position);
                    holder.text.setText(model.getText());
                    // The icon resource is decoded again each time a row is bound.
                    holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), model.getImgId()));
                    return convertView;
                }

                class ViewHolder {
                    TextView text;

                    ImageView imageView;
                }
            });
        }
        return adapter;
    }

    /**
     * 分享形式:
     * 1.图片分享:shareObject里需设置bitmap或图片路径(imagePath),不设置链接地址;
     * 2.链接分享:shareObject里需设置链接地址(url),可设置标题(title)、描述和分享小图片(bitmap)
     */
    public void share(ShareObject shareObject) {
        // Calls made while the popup is showing, or with a null object, are ignored. The current
        // share cannot be replaced mid-display.
        if (popupWindow.isShowing() || shareObject == null) return;
        MyLog.i("shareView ShareObject:" + shareObject);
        if (this.downloadImage != null) {
            this.downloadImage.cancelHttp();
            this.downloadImage = null;
        }
        this.shareObject = shareObject;
        // The state left by the previous share is cleared: the QR text, the entries, the QR row
        // and the grid data.
        this.qrCodeStr = null;
        this.shareItems.clear();
        this.qrCodeLL.setVisibility(View.GONE);
        getAdapter().updateListView(null);
        if (this.shareObject.getUrl() != null && this.shareObject.getUrl().startsWith("https://")) {
            String url = this.shareObject.getUrl().replace("https://", "http://");
            this.shareObject.setUrl(url);
        }
        // This makes the bitmap and the image path agree. A path alone loads the bitmap. A bitmap
        // alone is saved to a new file so that path-based targets such as the group activities
        // have a file to use.
        if (this.shareObject.getBitMap() == null && !StringUtil.checkNull(this.shareObject.getImagePath()))
            this.shareObject.setBitMap(QFDownloadImage.getBitmap(this.shareObject.getImagePath()));
        else if (this.shareObject.getBitMap() != null && StringUtil.checkNull(this.shareObject.getImagePath())) {
            // The file name is the MD5 of five random characters plus the current milliseconds,
            // followed by ".jpg", under PHOTOGRAPH_PATH.
            this.shareObject.setImagePath(QFDownloadImage.PHOTOGRAPH_PATH + StringUtil.md5String(StringUtil.getRandomString(5) + System.currentTimeMillis()) + ".jpg");
            QFDownloadImage.saveBitmap(this.shareObject.getBitMap(), this.shareObject.getImagePath());
        }
        // There are four outcomes: show at once with a bitmap, download and then show, show a
        // link-only share, or dismiss when there is nothing to share.
        if (this.shareObject.getBitMap() != null) {
            showView();
        } else if (!StringUtil.checkNull(this.shareObject.getImageUrl())) {
            // A relative image URL gets the image base URL prepended. For example, "a.jpg" becomes
            // IMG_URL + "a.jpg".
            if (!this.shareObject.getImageUrl().startsWith("http"))
                this.shareObject.setImageUrl(MCBaseAPI.IMG_URL + this.shareObject.getImageUrl());
            // The grid is hidden and the spinner is shown while downloading. showView still runs
            // right away, so the popup opens with the spinner.
            gridView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            this.downloadImage = QFDownloadImage.httpDownload(this.shareObject.getImageUrl(), QFHttpDownloadCacheType.QFHttpDownloadCacheTypeAll, new QFDownloadImage.Callback() {
                @Override
                public void completeBack(Bitmap bitMap) {
                    // With the bitmap now set, showView is run again so that entries depending on
                    // the bitmap are added. shareItems is cleared first because showView appends
                    // to it.
                    ShareView.this.shareObject.setBitMap(bitMap);
                    gridView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    if (popupWindow.isShowing()) {
                        shareItems.clear();
                        showView();
                    }
                }

                @Override
                public void progressBack(long bytesWritten, long totalSize, long progress) {
                }

                @Override
                public void saveCompleteBack(String imagePath) {
                    // The cached file's path is stored so that path-based targets can use the
                    // downloaded image.
                    ShareView.this.shareObject.setImagePath(imagePath);
                    gridView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void errorBack(String errorString) {
                    // A failed download closes the popup.
                    dismissView();
                }
            });
            showView();
        } else if (!StringUtil.checkNull(this.shareObject.getUrl())) {
            showView();
        } else {
            // With no bitmap, image URL or link, there is nothing to share. dismissView does
            // nothing if the popup is not showing.
            dismissView();
        }
    }

    /**
     * This appends to shareItems and never clears it, so every caller clears the list first.
     */
    private void showView() {
        MyLog.i("shareView ShareObject:" + shareObject.toString());
        if (shareObject == null) {
            dismissView();
            return;
        }
        // 未指定分享项时默认微信和朋友圈
        if (shareObject.getShareItems() == null) shareObject.setShareItems("微信,朋友圈");
        // Labels are split on commas only, so a label with surrounding spaces falls into the
        // default case and is dropped. For example, "微信,复制链接" yields ids 1 and 8. A repeated label
        // adds a repeated entry.
        for (String str : shareObject.getShareItems().split(",")) {
            ItemModel model = new ItemModel();
            switch (str) {
                case "微信":
                    model.setId(1);
                    model.setImgId(R.drawable.weixin);
                    model.setText(str);
                    shareItems.add(model);
                    break;
                case "朋友圈":
                    model.setId(2);
                    model.setImgId(R.drawable.friend);
                    model.setText(str);
                    shareItems.add(model);
                    break;
                case "讨论群":
                    model.setId(4);
                    model.setImgId(R.drawable.share4);
                    model.setText(str);
                    shareItems.add(model);
                    break;
                case "关注的人":
                    model.setId(5);
                    model.setImgId(R.drawable.share5);
                    model.setText(str);
                    shareItems.add(model);
                    break;
                // This entry's text is 浏览器, which the click switch handles together with
                // 在浏览器打开.
                case "浏览器":
                    model.setId(6);
                    model.setImgId(R.drawable.share6);
                    model.setText(str);
                    shareItems.add(model);
                    break;
                case "刷新":
                    model.setId(7);
                    model.setImgId(R.drawable.share7);
                    model.setText(str);
                    shareItems.add(model);
                    break;
                case "复制链接":
                    model.setId(8);
                    model.setImgId(R.drawable.share8);
                    model.setText(str);
                    shareItems.add(model);
                    break;
                // These two labels share id 9 and one icon but keep their own text, and the click
                // switch handles both the same way.
                case "图片分享":
                case "课程打卡":
                    model.setId(9);
                    model.setImgId(R.drawable.share9);
                    model.setText(str);
                    shareItems.add(model);
                    break;
                case "学习打卡":
                    model.setId(10);
                    model.setImgId(R.drawable.share10);
                    model.setText(str);
                    shareItems.add(model);
                    break;
                default:
                    break;
            }
        }
        // An image-only share, with no link and a bitmap, gets the extra save entry (id 11) and a
        // QR scan of the bitmap.
        if (StringUtil.checkNull(this.shareObject.getUrl()) && this.shareObject.getBitMap() != null) {
            ItemModel model = new ItemModel();
            model.setId(11);
            model.setImgId(R.drawable.share_cyk_save);
            model.setText("保存相册");
            shareItems.add(model);
            adapter.updateListView(shareItems);
            CaptureActivity.decode(shareObject.getBitMap(), new MyInterface.QRCodeDecodeListener() {
                @Override
                public void decode(String content) {
                    qrCodeStr = content;
                    if (!StringUtil.checkNull(qrCodeStr)) {
                        // Posting to contentView makes the visibility change run on the UI thread,
                        // whichever thread delivers the decode result.
                        contentView.post(new Runnable() {
                            @Override
                            public void run() {
                                qrCodeLL.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            });
        }
        adapter.updateListView(shareItems);
        // The popup is centered on the decor view of the activity currently shown.
        View parent = YTBApplication.getInstance().getShowActivity().getWindow().getDecorView();
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * scene true targets the WeChat timeline (朋友圈). false targets a chat session (微信).
     */
    private void shareToWX(boolean scene) {
        MyLog.i("shareView isFriend:" + scene);
        MyLog.i("shareView ShareObject:" + shareObject.toString());
        MyLog.i("shareView ShareObject.getUrl():" + shareObject.getUrl());
        MyLog.i("shareView ShareObject.getTitle():" + shareObject.getTitle());
        MyLog.i("shareView ShareObject.getBitMap():" + shareObject.getBitMap());
        // The same no-link-plus-bitmap test as in showView selects an image message. Otherwise a
        // link selects a webpage message, and with neither nothing is sent.
        if (StringUtil.checkNull(shareObject.getUrl()) && shareObject.getBitMap() != null) {//图片分享
            WXImageObject imgObj = new WXImageObject(shareObject.getBitMap());
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The type prefix and the current milliseconds give each request its own transaction
            // string.
            req.transaction = "img" + System.currentTimeMillis();
            req.message = msg;
            req.scene = scene ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            iwxapi.sendReq(req);
        } else if (!StringUtil.checkNull(shareObject.getUrl())) {//连接分享
            // A missing title or description falls back to a fixed default string.
            if (StringUtil.checkNull(shareObject.getTitle()))
                shareObject.setTitle("宠医客－宠物医生自己的APP");
            if (StringUtil.checkNull(shareObject.getDescribe())) {
                shareObject.setDescribe("宠医客－宠物医生自己的APP");
            } else if (shareObject.getDescribe().length() > 51) {
                String describe = shareObject.getDescribe().substring(0, 50);
                shareObject.setDescribe(describe);
            }
            // A link share always carries a thumbnail. The launcher drawable is used when no
            // bitmap was provided.
            if (shareObject.getBitMap() == null)
                shareObject.setBitMap(BitmapFactory.decodeResource(context.getResources(), R.drawable.share_launcher));
            MyLog.i("shareView ShareObject.getUrl():" + shareObject.getUrl());
            MyLog.i("shareView ShareObject.getTitle():" + shareObject.getTitle());
            MyLog.i("shareView ShareObject.getBitMap():" + shareObject.getBitMap());
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareObject.getUrl();
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = shareObject.getTitle();
            msg.description = shareObject.getDescribe();
            // The thumbnail bytes come from bmpToByteArray1, which scales the image down before
            // encoding it.
            msg.thumbData = bmpToByteArray1(shareObject.getBitMap());
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = msg;
            req.scene = scene ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            iwxapi.sendReq(req);
            MyLog.i("shareView ShareObject:" + shareObject.toString());
        }
    }

    @Override
    public void onClick(View v) {
        // Only a tap on the QR row with decoded text opens the QR target, but every click that
        // reaches this listener closes the popup.
        if (v.getId() == R.id.qr_code_ll && !StringUtil.checkNull(this.qrCodeStr)) {
            PageJumpManagement.processQRcode(this.qrCodeStr);
        }
        dismissView();
    }

    private void dismissView() {
        // The isShowing check makes repeated calls harmless, which the click paths rely on.
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
    }

    /**
     * The holder keeps the single instance that getInstance returns.
     */
    private static class FullScreenAdHolder {
        static final ShareView globalObject = new ShareView();

    }

    //小图片分享
    public static byte[] bmpToByteArray1(final Bitmap bmp) {
        // bmp must be non-null, because getByteCount runs on it at once. shareToWX always sets a
        // bitmap before calling this method.
        MyLog.i("shareView bmpToByteArray1 bmp:" + bmp.getByteCount());
        MyLog.i("shareView bmpToByteArray1 bmp.getHeight():" + bmp.getHeight());
        MyLog.i("shareView bmpToByteArray1 bmp.getWidth():" + bmp.getWidth());
        // The bitmap is scaled to 120 by 120 before it is encoded, so the encoded data comes from
        // the scaled image and not from the original.
        Bitmap bitmap = QFDownloadImage.editImageSize(bmp, 120, 120, 1001);
        MyLog.i("shareView bmpToByteArray1 bitmap:" + bitmap.getByteCount());
        MyLog.i("shareView bmpToByteArray1 bitmap.getHeight():" + bitmap.getHeight());
        MyLog.i("shareView bmpToByteArray1 bitmap.getWidth():" + bitmap.getWidth());
        // The scaled bitmap is encoded as a JPEG image and the encoded bytes are returned.
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        // A quality of 100 is the highest JPEG quality, so the output size depends only on the 120
        // by 120 scaled image.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        return output.toByteArray();
    }
}
