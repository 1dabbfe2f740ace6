/*
 * Runs a share panel for one ShareObject passed in the launching Intent, offering a grid of
 * targets and sending the content to the chosen one. onCreate fills in missing title, description
 * and image URL, then prepares shareImg, either from a bitmap carried by the object or by
 * downloading the image while the grid is hidden. A tap on a grid item records the share,
 * dispatches on the item label to a WeChat message, an in-app post, a group or followed-user
 * screen, the clipboard, the browser, a reload broadcast, or a server request that renders a
 * poster, and then closes the activity. shareObject, shareImg and isDowloadImage are shared
 * between onCreate, the download callbacks and the share methods, and refToWX must run before any
 * item can be tapped because the WeChat calls use iwxapi.
 */
package com.calravan.ytb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.InstanceEntity.SharePrictureView;
import com.calravan.ytb.InstanceEntity.StudyClockInView;
import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.QFView.QFImageView.QFHttpDownloadCacheType;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.GVBaseAdapter;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.CommonModel;
import com.calravan.ytb.model.ItemModel;
import com.calravan.ytb.model.ShareObject;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFace3;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.net.api.PostsInterFace;
import com.calravan.ytb.share.coursePoster.CoursePosterData;
import com.calravan.ytb.share.coursePoster.CoursePosterRenderer;
import com.calravan.ytb.share.coursePoster.CoursePosterTemplate;
import com.calravan.ytb.util.BitmapHelper;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.shareposter.PosterData;
import com.calravan.ytb.util.shareposter.PosterTemplate;
import com.calravan.ytb.util.shareposter.SharePosterRenderer;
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

/**
 * Activity that shows the share grid and finishes after the first item tap or after a tap on the
 * background or exit view.
 */
public class ShareA extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the share targets; hidden while an image download is running so no target can be
     * picked before shareImg is settled.
     */
    private GridView gridView;

    /**
     * Content to share, read from the "shareObject" extra and normalized in onCreate before any
     * other method reads it.
     */
    private ShareObject shareObject;
    /**
     * WeChat API handle built in refToWX, used by shareToWX for every send.
     */
    private IWXAPI iwxapi;
    /**
     * Item models built from the object's share-item string; the click handler indexes this list
     * by grid position, so it must match the adapter's data.
     */
    private List<Object> list;
    /**
     * Bitmap used as the WeChat thumbnail or image, and saved to disk for group and followed-user
     * shares; starts as the bundled launcher drawable and is replaced by a supplied or downloaded
     * bitmap.
     */
    private Bitmap shareImg;

    /**
     * Set true only by the three download callbacks; shareToWX's image branch returns without
     * sending while it is false.
     */
    private boolean isDowloadImage = false;

    /**
     * Action of the broadcast sent by the refresh item; receivers register for this string.
     */
    public static final String WEBVIEW_RELOAD_ACTIO = "com.huiyi.app.webView.reload.action";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before init looks up its views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_share);

        // The extras bundle must contain a ShareObject under "shareObject"; every later step
        // dereferences it without a null check.
        shareObject = (ShareObject) getIntent().getExtras().get("shareObject");

        Log.i("share", "shareObject:" + shareObject.toString());
        // A non-empty image URL that does not start with "http" is treated as a server-relative
        // path and prefixed with MCBaseAPI.IMG_URL.
        if (!StringUtil.checkNull(shareObject.getImageUrl()) && !shareObject.getImageUrl().startsWith("http")) {
            shareObject.setImageUrl(MCBaseAPI.IMG_URL + shareObject.getImageUrl());
        }
        // Empty title and description both fall back to the same fixed app slogan.
        if (StringUtil.checkNull(shareObject.getTitle())) {
            shareObject.setTitle("宠医客－宠物医生自己的APP");
        }
        if (StringUtil.checkNull(shareObject.getDescribe())) {
            shareObject.setDescribe("宠医客－宠物医生自己的APP");
        } else if (shareObject.getDescribe().length() > 51) {
            shareObject.setDescribe(shareObject.getDescribe().substring(0, 50));
        }
        MyLog.i("ShareA", "shareToWX shareObject1:" + shareObject);
        // Makes the window full width but only as tall as its content.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The WeChat handle is created before init wires the grid clicks that use it.
        refToWX();
        init();
        // Default bitmap, kept when the object has an image URL and the download fails.
        shareImg = BitmapFactory.decodeResource(this.getResources(), R.drawable.share_launcher);
        // With no image URL the object's own bitmap is used, falling back to the launcher
        // drawable, and it is written to a file so targets that need a path, such as posts, get
        // one.
        if (StringUtil.checkNull(shareObject.getImageUrl())) {
            shareImg = shareObject.getBitMap();
            if (shareImg == null) {
                shareImg = BitmapFactory.decodeResource(this.getResources(), R.drawable.share_launcher);
            }
            if (shareImg != null) {
                // The file name joins four random characters with the current millisecond time to
                // avoid reusing an earlier file.
                shareObject.setImagePath(QFDownloadImage.QFIMAGES_PATH + StringUtil.getRandomString(4) + System.currentTimeMillis() + ".jpg");
                QFDownloadImage.saveBitmap(shareImg, shareObject.getImagePath());
            }
        } else {
            // A download is needed; a share without a link URL asks for a 2000-pixel image with
            // tag 1000, a link share asks for 200 pixels with tag 1001.
            int tag = 1001;
            int width = 200;
            if (StringUtil.checkNull(shareObject.getUrl())) {
                tag = 1000;
                width = 2000;
            }
            // Grid hidden and spinner shown until one of the callbacks below restores them.
            gridView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            QFDownloadImage.httpDownload(shareObject.getImageUrl(), width, width, tag,
                    QFHttpDownloadCacheType.QFHttpDownloadCacheTypeAll, new QFDownloadImage.Callback() {

                        @Override
                        public void progressBack(long progress, long total, long tag) {
                        }

                        @Override
                        public void saveCompleteBack(String path) {
                            // saveCompleteBack records the saved file path so posts and group
                            // shares can attach the downloaded image.
                            isDowloadImage = true;
                            gridView.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            shareObject.setImagePath(path);
                        }

                        @Override
                        public void errorBack(String error) {
                            // On error the default launcher bitmap and any earlier image path stay
                            // in place, but the grid is still re-enabled and sharing may proceed.
                            isDowloadImage = true;
                            gridView.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void completeBack(Bitmap bitmap) {
                            // The downloaded bitmap replaces the default so WeChat gets the real
                            // image or thumbnail.
                            shareImg = bitmap;
                            isDowloadImage = true;
                            gridView.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        }
                    });
        }

        Log.i("share", "shareObject:" + shareObject.toString());
    }

    /**
     * Spinner shown over the hidden grid while the share image downloads.
     */
    private ProgressBar progressBar;

    @Override
    protected void onNewIntent(Intent intent) {
        // Nothing is re-read here, so a repeated launch keeps the first shareObject.
        super.onNewIntent(intent);
    }

    /**
     * Wires the close views, the spinner and the grid, and installs the item click handler that
     * does all sharing.
     */
    private void init() {
        findViewById(R.id.share_view).setOnClickListener(this);
        findViewById(R.id.share_exit).setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progess_bar);
        progressBar.setVisibility(View.GONE);
        gridView = (GridView) findViewById(R.id.share_gv);
        list = CommonModel.getShareItems(shareObject.getShareItems());
        GVBaseAdapter adapter = new GVBaseAdapter(this, list);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                System.out.println("position:" + position);
                // The tapped position indexes list, the same list given to the adapter.
                ItemModel itemModel = (ItemModel) list.get(position);
                // Every tap is recorded on the server with the share type, content number and item
                // id before the target is handled.
                InterFaceZhao.shareRecord(shareObject.getShareType(), shareObject.getShareContentNo(),
                        itemModel.getId(), "", null);
                // Targets are chosen by the item's display text, so these labels must match the
                // text produced by CommonModel.getShareItems exactly.
                switch (itemModel.getText()) {
                    case "微信":
                        shareToWX(false);
                        break;
                    case "宠医圈": {
                        // A null list is passed when no image path was ever set, so the post
                        // carries no picture.
                        ArrayList<String> imagePaths = null;
                        if (shareObject.getImagePath() != null) {
                            imagePaths = new ArrayList<>();
                            imagePaths.add(shareObject.getImagePath());
                        }
                        PostsInterFace.shareToPosts(shareObject.getShareType(), shareObject.getTitle(),
                                shareObject.getDescribe(), shareObject.getUrl(), imagePaths,
                                new QFHttpInterface.RequestDataCallBack() {
                                    @Override
                                    public void completeback(Base base, Exception exception) {
                                        showToast(base.getMessage());
                                    }
                                });
                        break;
                    }
                    case "朋友圈":
                        shareToWX(true);
                        break;
                    case "讨论群":
                        shareToGroup();
                        break;
                    case "关注的人":
                        shareToGuangZhu();
                        break;
                    case "复制链接":
                        //将url复制到粘贴板
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the link URL as plain text through the clipboard service.
                        cmb.setText(shareObject.getUrl());
                        break;
                    case "在浏览器打开":
                        //用系统网页浏览器打开该网页
                        Uri uri = Uri.parse(shareObject.getUrl());
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                        break;
                    case "刷新":
                        //发个广播过去，刷新webView
                        Intent intent = new Intent();
                        intent.setAction(WEBVIEW_RELOAD_ACTIO);
                        // Sent through the application context because this activity finishes
                        // right after the tap.
                        YTBApplication.getAppContext().sendBroadcast(intent);
                        break;
                    // Both labels share one poster flow; the request is made with "1" and the
                    // content number.
                    case "图片分享":
                    case "课程打卡":
                        InterFace3.getShareCourseInfo("1", shareObject.getShareContentNo(), new QFHttpInterface.RequestDataCallBack() {

                            @Override
                            public void completeback(Base base, Exception exception) {
                                // Only a success code with a map result builds a poster; anything
                                // else shows the server message.
                                if (BaseInterFace.SUCCESS.equals(base.getCode())
                                        && base.getResult() != null
                                        && base.getResult() instanceof Map<?, ?>) {
                                    JSONObject jsonObject = (JSONObject) base.getResult();
                                    MyLog.i("getShareCourseInfo - jsonObject:" + jsonObject);
                                    String courseName = jsonObject.getString("title");
                                    String professor = jsonObject.getString("teacher_name");
                                    String shortIntro = jsonObject.getString("describe");
                                    String seriesName = jsonObject.getString("series_name");
                                    // Image fields from the server are relative and get IMG_URL
                                    // prepended, like the share image URL in onCreate.
                                    String professor_pic_url = MCBaseAPI.IMG_URL + jsonObject.getString("teacher_head_portrait");
                                    String user_pic_url = MCBaseAPI.IMG_URL + LoginUserManage.getUserInfo().getHeadPortrait();
                                    int userCount = jsonObject.getIntValue("user_count");
                                    String url = jsonObject.getString("url");

                                    // Avatars are read from the downloader's save path for each
                                    // URL rather than fetched here, so only images already
                                    // downloaded by the image cache are available.
                                    Bitmap professorBitmap = QFDownloadImage.getBitmap(QFDownloadImage.getQFDownLoadSavePath(professor_pic_url));
                                    Bitmap userBitmap = QFDownloadImage.getBitmap(QFDownloadImage.getQFDownLoadSavePath(user_pic_url));
                                    // QR code of the server-supplied URL, drawn at 800 by 800.
                                    Bitmap qrCode = BitmapHelper.generateBitmap(url, 800, 800);

                                    // 构造类模型（Builder）
                                    CoursePosterData posterData = CoursePosterData.builder()
                                            .lecturerAvatar(professorBitmap)
                                            .userAvatar(userBitmap)
                                            .qrCode(qrCode)
                                            .title(courseName)
                                            .lecturerName(professor)
                                            .seriesName(seriesName)
                                            .summary(shortIntro)
                                            .memberCount(userCount)
                                            .build();
                                    // The poster is rendered asynchronously with a randomly chosen
                                    // template; the callback gets null when rendering produced
                                    // nothing and then does nothing.
                                    CoursePosterRenderer.renderAsync(ShareA.this,
                                            CoursePosterTemplate.random(),
                                            posterData,
                                            1125,
                                            new CoursePosterRenderer.Callback() {
                                                @Override
                                                public void onPoster(Bitmap bitmap) {
                                                    if (bitmap == null) return;
                                                    // The poster goes to a separate picture share view
                                                    // carrying a fixed list of four targets, so copy,
                                                    // browser and poster items are not offered again.
                                                    ShareObject shareObjectTemp = new ShareObject();
                                                    shareObjectTemp.setBitMap(bitmap);
                                                    shareObjectTemp.setShareItems("微信,朋友圈,讨论群,关注的人");
                                                    SharePrictureView.popShareView(shareObjectTemp);
                                                }
                                            });
                                } else {
                                    showToast(base.getMessage());
                                }
                            }
                        });
                        break;
                    case "学习打卡":
                        // Asks the server for required and completed study time for this content
                        // before allowing clock-in.
                        InterFace.getStudyTimeLeng(LoginUserManage.getUserInfo().getNo(), "15", shareObject.getShareContentNo(), "1", new QFHttpInterface.RequestDataCallBack() {
                            @Override
                            public void completeback(Base base, Exception exception) {
                                if (BaseInterFace.SUCCESS.equals(base.getCode())
                                        && base.getResult() != null
                                        && base.getResult() instanceof Map<?, ?>) {
                                    Map<?, ?> map = (Map<?, ?>) base.getResult();
                                    // 学习总时长
                                    long studyLenght = StringUtil.toLong(map.get("studyLenght"));
                                    long userStudyLenght = StringUtil.toLong(map.get("userStudyLenght"));
                                    if (studyLenght > userStudyLenght) {
                                        // The shortfall is divided by 60 with truncation: required
                                        // 3000 and done 2710 leave 290, shown as 4.
                                        long time = (studyLenght - userStudyLenght) / 60;
                                        showToast("你还需再学习" + time + "分钟才能打卡哦");
                                    } else {
                                        // When the user has studied at least the required amount
                                        // the clock-in view is opened; a failed request shows
                                        // nothing.
                                        StudyClockInView.showStudyClockInView(LoginUserManage.getUserInfo().getNo(),
                                                "3", "15", shareObject.getShareContentNo());
                                    }
                                }
                            }
                        });
                        break;
                    case "分享系列": {
                        // The series share needs the annex; without it the tap only records the
                        // share and closes.
                        if (shareObject.getAnnex() == null) {
                            break;
                        }
                        // The annex must be a JSONObject holding listType and listId, and both
                        // must be non-empty for the request to be sent.
                        JSONObject annex = (JSONObject) shareObject.getAnnex();
                        String listType = annex.getString("listType");
                        String listId = annex.getString("listId");
                        if (!StringUtil.checkNull(listType) && !StringUtil.checkNull(listId)) {
                            InterFace3.getShareSeriesInfo(listType, listId, new QFHttpInterface.RequestDataCallBack() {

                                @Override
                                public void completeback(Base base, Exception exception) {
                                    if (BaseInterFace.SUCCESS.equals(base.getCode())
                                            && base.getResult() != null
                                            && base.getResult() instanceof Map<?, ?>) {
                                        JSONObject jsonObject = (JSONObject) base.getResult();
                                        String seriesName = jsonObject.getString("course_list_name");
                                        // Cover and user avatar are read from the download cache
                                        // like the course poster images.
                                        String cover_pic_url = MCBaseAPI.IMG_URL + jsonObject.getString("course_list_image");
                                        String introduce = jsonObject.getString("class_introduce");
                                        String courseNames = jsonObject.getString("course_names");
                                        String user_pic_url = MCBaseAPI.IMG_URL + LoginUserManage.getUserInfo().getHeadPortrait();
                                        int courseCount = jsonObject.getIntValue("course_count");
                                        int userCount = jsonObject.getIntValue("user_count");
                                        String url = jsonObject.getString("url");

                                        Bitmap userBitmap = QFDownloadImage.getBitmap(QFDownloadImage.getQFDownLoadSavePath(user_pic_url));
                                        Bitmap coverBitmap = QFDownloadImage.getBitmap(QFDownloadImage.getQFDownLoadSavePath(cover_pic_url));
                                        Bitmap qrCode = BitmapHelper.generateBitmap(url, 800, 800);

                                        // Series posters use the creator's own name, a fixed
                                        // invite text and the server's course list and counts.
                                        PosterData posterData = PosterData.builder()
                                                .avatar(userBitmap)
                                                .cover(coverBitmap)
                                                .qrCode(qrCode)
                                                .creatorName(LoginUserManage.getUserInfo().getName())
                                                .inviteText("{邀请您一学习}")
                                                .seriesTitle(seriesName)
                                                .courseCount(courseCount)
                                                .intro(introduce)
                                                .courseTitles(courseNames)
                                                .memberCount(userCount)
                                                .build();
                                        // Same flow as the course poster, with the series renderer
                                        // and its random template.
                                        SharePosterRenderer.renderAsync(ShareA.this,
                                                PosterTemplate.random(),
                                                posterData,
                                                1125,
                                                new SharePosterRenderer.Callback() {
                                                    @Override
                                                    public void onPoster(Bitmap bitmap) {
                                                        if (bitmap == null) return;
                                                        ShareObject shareObjectTemp = new ShareObject();
                                                        shareObjectTemp.setBitMap(bitmap);
                                                        shareObjectTemp.setShareItems("微信,朋友圈,讨论群,关注的人");
                                                        SharePrictureView.popShareView(shareObjectTemp);
                                                    }
                                                });
                                    } else {
                                        showToast(base.getMessage());
                                    }
                                }
                            });
                        }
                        break;
                    }
                }
                // Runs after every item, including the ones whose server request is still pending,
                // so their responses arrive after finish has been called.
                finish();
            }

        });

    }

    /**
     * Sends a link card when there is a link URL or no bitmap, otherwise the bitmap itself;
     * toTimeline picks the timeline scene instead of a single chat.
     */
    private void shareToWX(boolean toTimeline) {
        MyLog.i("ShareA", "shareToWX shareObject:" + shareObject);
        // A card is also sent when shareImg is null, since the image branch needs a bitmap.
        if (!StringUtil.checkNull(shareObject.getUrl()) || shareImg == null) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareObject.getUrl();
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = shareObject.getTitle();
            msg.description = shareObject.getDescribe();
            // The thumbnail is a square cropped from shareImg by bmpToByteArray1.
            msg.thumbData = bmpToByteArray1(shareImg);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Each request gets a type prefix plus current time so its transaction id differs from
            // earlier sends.
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            iwxapi.sendReq(req);
        } else {
            // Image shares wait for the download callbacks; a tap before then sends nothing.
            if (!isDowloadImage) {
                return;
            }
            MyLog.i("ShareA", "shareImg:" + shareImg);
            MyLog.i("ShareA", "shareImg:" + shareImg.getHeight());
            MyLog.i("ShareA", "shareImg:" + shareImg.getWidth());
            // The full bitmap is sent as the image object, with no title or description.
            WXImageObject imgObj = new WXImageObject(shareImg);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;
            req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            iwxapi.sendReq(req);
        }
    }

    /**
     * 讨论群分享
     */
    private void shareToGroup() {
        // Type "90" shares only the picture: shareImg is saved as a timestamped PNG and its path
        // is passed instead of the object.
        if (shareObject != null && "90".equals(shareObject.getShareType())) {
            String path = QFDownloadImage.QFIMAGES_PATH + "/sharePicture/" + System.currentTimeMillis() + ".png";
            QFDownloadImage.saveBitmap(shareImg, path);
            MyLog.i(tag, "imgPath:" + path);
            Intent intent = new Intent(this, GroupShareActivity.class);
            intent.putExtra("sharePicturePath", path);
            startActivity(intent);
        } else {
            // Other types pass the whole ShareObject to the group screen.
            Intent intent = new Intent(this, GroupShareActivity.class);
            intent.putExtra("shareObject", shareObject);
            startActivity(intent);
        }
    }

    /**
     * 分享到关注的人
     */
    private void shareToGuangZhu() {
        // Same split as shareToGroup: type "90" passes a saved PNG path, other types pass the
        // ShareObject.
        if (shareObject != null && "90".equals(shareObject.getShareType())) {
            String path = QFDownloadImage.QFIMAGES_PATH + "/sharePicture/" + System.currentTimeMillis() + ".png";
            QFDownloadImage.saveBitmap(shareImg, path);
            MyLog.i(tag, "imgPath:" + path);
            Intent intent = new Intent(this, ShareGuanZhuActivity.class);
            intent.putExtra("sharePicturePath", path);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, ShareGuanZhuActivity.class);
            intent.putExtra("shareObject", shareObject);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Both the panel background and the exit view close the panel without sharing.
        switch (v.getId()) {
            case R.id.share_view:
                finish();
                break;
            case R.id.share_exit:
                finish();
                break;
        }
    }

    private void refToWX() {
        // Creates the handle and registers the app under the same id string.
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        iwxapi.registerApp("YOUR_WX_APP_ID");
        System.out.println(iwxapi);
    }

    @Override
    protected void onBackKey() {
        finish();
    }

    private String buildTransaction(final String type) {
        // A null type yields the millisecond time alone; "img" yields "img" followed by that time.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Builds a JPEG of a square taken from the top-left of the bitmap, with side equal to the
     * shorter dimension; a 300 by 500 bitmap gives its top 300 by 300 region.
     */
    public static byte[] bmpToByteArray1(final Bitmap bmp) {

        int width, height;
        if (bmp.getHeight() > bmp.getWidth()) {
            width = bmp.getWidth();
            height = bmp.getWidth();
        } else {
            width = bmp.getHeight();
            height = bmp.getHeight();
        }

        // 设置想要的大小
        int newWidth = width;
        int newHeight = height;

        // RGB_565 holds no alpha, so transparent areas become opaque in the JPEG.
        Bitmap newbm = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(newbm);
        Matrix localMatrix = new Matrix();
        localMatrix.postScale(120f, 120f);
        // Source and destination rectangles are equal, so the region is copied at its original
        // scale.
        canvas.drawBitmap(bmp, new Rect(0, 0, newWidth, newHeight),
                new Rect(0, 0, newWidth, newHeight), null);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // JPEG at quality 100; the temporary bitmap is recycled once its bytes are in the stream.
        newbm.compress(Bitmap.CompressFormat.JPEG, 100, output);
        newbm.recycle();
        // The bytes are taken before the stream is closed.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


}
