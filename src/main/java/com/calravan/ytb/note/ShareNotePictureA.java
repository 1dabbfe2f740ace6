/*
 * Builds a shareable picture card for one video note and lets the user save it or send it to
 * WeChat. onCreate widens the window, then initView finds the views and sizes the cover, and
 * showData parses the JSON from the "videoNote" extra. showData fills in the cover, the title, the
 * logged-in user's avatar and name, a QR code for the video, and one thumbnail per note item. The
 * card root is turned into a bitmap once by getShareImg. That same bitmap is then used for saving
 * to the phone and for the WeChat chat or timeline share.
 */
package com.calravan.ytb.note;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.ShareObject;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyLog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareNotePictureA extends BaseActivity implements View.OnClickListener {
    private LinearLayout shareRootLL;
    private QFImageView imageView;
    private TextView titleTV;
    private QFImageView userHeadPortraitIV;
    private TextView userNameTV;
    private QFImageView qrCodeView;
    private LinearLayout noteItemsLL;
    private ShareObject shareObject;
    /**
     * Cached bitmap of shareRootLL. It stays null until the first getShareImg call and is then
     * reused, so saving and both share buttons all use the same image.
     */
    private Bitmap shareImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_share_note_picture);
        // Makes the window fill the screen width while its height wraps its content, whatever size
        // the layout or theme would otherwise give it.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // initView has to run before showData, because showData writes into the view fields that
        // initView looks up.
        initView();
        showData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void initView() {
        shareRootLL = findViewById(R.id.save_root_ll);
        imageView = findViewById(R.id.image_view);
        titleTV = findViewById(R.id.title_tv);
        userHeadPortraitIV = findViewById(R.id.user_head_portrait);
        userNameTV = findViewById(R.id.user_name);
        qrCodeView = findViewById(R.id.qrcode_iv);
        noteItemsLL  = findViewById(R.id.note_items_ll);
        findViewById(R.id.save_image).setOnClickListener(this);
        findViewById(R.id.share_wx_conversation).setOnClickListener(this);
        findViewById(R.id.share_wx_socialCircle).setOnClickListener(this);
        findViewById(R.id.close_view).setOnClickListener(this);
        // The cover is 4:3, based on the screen width minus 70dp. For example, a 1080 px screen at
        // density 3 gives (1080-210)*3/4 = 652 px after the int cast.
        int height = (int) ((Config.SCREEN_WIDTH-70*Config.DENSITY)*3/4);
        LinearLayout.LayoutParams imageViewParams =  new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height);
        imageView.setLayoutParams(imageViewParams);
    }

    private void showData() {
        String videoNoteStr = getIntent().getStringExtra("videoNote");
        MyLog.i("share", "videoNoteStr:"+videoNoteStr);
        JSONObject jsonObject = JSONArray.parseObject(videoNoteStr);
        List<Map<String, Object>> noteItems = (List<Map<String, Object>>) jsonObject.get("note_items");
        String videoImageUrl = jsonObject.getString("video_image");
        // A relative image path gets the image host base put in front of it. URLs that already
        // start with http, and null values, are left as they are.
        if(videoImageUrl!=null&&!videoImageUrl.startsWith("http")) videoImageUrl = MCBaseAPI.IMG_URL+videoImageUrl;
        imageView.setImageUrl(videoImageUrl);
        titleTV.setText(jsonObject.getString("video_title"));
        // The avatar and name come from the logged-in user, not from the note's JSON.
        String headPortraitUrl = LoginUserManage.getInstance().getPersonalUserInfo().getHeadPortrait();
        if(headPortraitUrl!=null&&!headPortraitUrl.startsWith("http")) headPortraitUrl = MCBaseAPI.IMG_URL+headPortraitUrl;
        userHeadPortraitIV.placeholderResId(R.drawable.initialheadportrait).setImageUrl(headPortraitUrl);
        userNameTV.setText(LoginUserManage.getInstance().getPersonalUserInfo().getName());
        try {
            JSONObject json = new JSONObject();
            json.put("dataNo", jsonObject.getString("video_id"));
            json.put("dataType", "15");
            String qrCodeData = "http://www.noteshare.example/toAPP/videoDetail.html?text="+ AESUtil.encryptAES(json.toJSONString(),AESUtil.sKey,"0102030405060708");
            // The QR code is drawn at 100x100 px. If encryption or encoding throws, the stack
            // trace is printed and the rest of showData still runs.
            qrCodeView.setImageBitmap(generateBitmap(qrCodeData,100,100));
        } catch (Exception e){
            e.printStackTrace();
        }
        // Thumbnails are 60dp wide and 3/4 as tall, with a 10dp right gap. At density 3 that is
        // 180x135 px with a 30 px gap. One params object is shared by every thumbnail.
        int noteItemWidth = (int)(60*Config.DENSITY);
        int noteItemHeight = (int)(noteItemWidth*0.75);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(noteItemWidth, noteItemHeight);
        params.rightMargin = (int)(10* Config.DENSITY);
        for(Object noteItem:noteItems){
            NoteItemView1 noteItemView1 = new NoteItemView1(this);
            noteItemView1.getNoteIV().setLayoutParams(params);
            // Title, time and the look-video link are hidden, and the content click is cleared, so
            // each thumbnail is a static part of the picture.
            noteItemView1.getVideoTitleTV().setVisibility(View.GONE);
            noteItemView1.getNoteTimeTV().setVisibility(View.GONE);
            noteItemView1.getLookVideoTV().setVisibility(View.GONE);
            noteItemView1.getContentll().setOnClickListener(null);
            noteItemView1.showData((Map<String,Object>)noteItem);
            noteItemsLL.addView(noteItemView1);
        }
    }

    /**
     * Wraps the cached card bitmap in a WeChat image message. The scene is the timeline when
     * isSocialCircle is true and a chat otherwise. The API object is created and the app id
     * registered on every call, before sendReq.
     */
    private void shareToWX(boolean isSocialCircle){
        MyLog.i("ShareA", "shareImg:"+getShareImg());
        WXImageObject imageObject = new WXImageObject(getShareImg());
        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = imageObject;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag is "img" followed by the current millisecond count.
        req.transaction = buildTransaction("img");
        req.message = mediaMessage;
        req.scene = isSocialCircle ? SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER",true);
        iwxapi.registerApp("WX_APP_ID_PLACEHOLDER");
        iwxapi.sendReq(req);
    }

    @Override
    public void onClick(View view) {
        // Both share buttons close the screen right after the request is sent. Saving keeps the
        // screen open and shows a toast: success only when saveImageToPhone returns 1.
        switch (view.getId()){
            case R.id.close_view:
                finish();
                break;
            case R.id.share_wx_conversation:
                shareToWX(false);
                finish();
                break;
            case R.id.share_wx_socialCircle:
                shareToWX(true);
                finish();
                break;
            case R.id.save_image:
                int result = QFDownloadImage.saveImageToPhone(this, getShareImg());
                if(result==1){
                    showToast("图片已保存到相册");
                }else {
                    showToast("保存失败");
                }
                break;
            case R.id.share_view:
                finish();
                break;
        }
    }

    @Override
    protected void onBackKey() {
        finish();
    }

    /**
     * Uses the view's current width and height, so it must run after layout. A zero size makes
     * Bitmap.createBitmap throw.
     */
    public Bitmap viewConversionBitmap(View v){
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        // Fills the bitmap with white first, so transparent parts of the card come out white in
        // the saved or shared image.
        c.drawColor(Color.WHITE);
        // Lays the view out at 0,0 with its own size, so it draws from the canvas origin wherever
        // it sits in its parent.
        v.layout(0, 0, w, h);
        v.draw(c);
        return bmp;
    }

    /**
     * WXMediaMessage的分享文本的标识
     *
     * @param type 类型
     * @return 分享文本的标识
     */
    private String buildTransaction(final String type) {
        // A null type gives only the millisecond count. Otherwise the type is put in front of it,
        // for example "img" plus the millis.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 生成QRcode
     */
    private Bitmap generateBitmap(String str,int QR_WIDTH,int QR_HEIGHT){
        QRCodeWriter writer = new QRCodeWriter();
        Map<EncodeHintType, String> hst = new HashMap<EncodeHintType, String>();
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");// 设置字符编码
        try {
            // 参数顺序分别为：编码内容，编码类型，生成图片宽度，生成图片高度，设置参数
            BitMatrix bm = writer.encode(str, BarcodeFormat.QR_CODE, QR_WIDTH,
                    QR_HEIGHT, hst);
            // Pixels are stored row by row at index y*width+x. At width 100, module (3,2) goes to
            // index 203.
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    // Set modules become 0, which is black because RGB_565 has no alpha. All other
                    // modules are white.
                    if (bm.get(x, y))
                        pixels[y * QR_WIDTH + x] = 0;
                    else
                        pixels[y * QR_WIDTH + x] = Color.WHITE;
                }
            }
            return  Bitmap.createBitmap(pixels, 0, QR_WIDTH, QR_WIDTH, QR_HEIGHT,
                    Bitmap.Config.RGB_565);

        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Reached only when encoding throws WriterException. The caller then passes null to
        // setImageBitmap.
        return null;
    }

    public Bitmap getShareImg() {
        // The card is turned into a bitmap on the first call only. Later calls return the same
        // object even if the views have changed since.
        if(shareImg==null){
            shareImg = viewConversionBitmap(shareRootLL);
        }
        return shareImg;
    }
}
