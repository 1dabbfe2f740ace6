/*
 * Builds a one-off study check-in card, shows it as a full-screen popup over the current activity,
 * and shares or saves a snapshot of it. showPopWindow checks a per-day SharedPreferences flag,
 * requests the card data, fills the views and applies the template colours. It then downloads the
 * background image before showData displays the popup and sets the flag. The single shared
 * instance keeps its inflated views, the selected template, templateId, dataType and dataNo
 * between calls. The share and save buttons therefore act on the card from the latest
 * showPopWindow call, and each one renders shareRootLL into a new bitmap.
 */
package com.calravan.ytb.InstanceEntity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.GroupShareActivity;
import com.calravan.ytb.activity.ShareGuanZhuActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.ShareObject;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.setView.HorizontalSetView;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyClockInView implements View.OnClickListener {

    /**
     * Used both to create the WeChat API object and to register the app before each send.
     */
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    private final Context context;
    private View popupWindowView;
    private PopupWindow popupWindow;
    /**
     * Snapshot source: getShareImg renders only this layout, so anything outside it never reaches
     * shared or saved images.
     */
    private LinearLayout shareRootLL;//截图布局
    private LinearLayout shareBtnll,//分享按钮布局
            templateLL;//模板布局
    private TextView dateTV,//日期
            weekTV,//星期
            messageTV,//文字留言
            teacherNameTV,//老师名字
            userNameTV,//用户名字
            courseNameTV,//课程名字
            dayCountTV;//学习视频数
    private LinearLayout messageLL,//带二维码布局
            teacherLine;//老师横线
    private RelativeLayout userHeadPortraitBack;//用户头像背景框
    private QFImageView userHeadPortraitIV,//头像
            qrCodeView,//二维码
            messageIV;//图片留言
    /**
     * Holds the most recent snapshot, but every share action re-renders rather than reusing it.
     */
    private Bitmap shareImg;
    private HorizontalSetView templateSetView;
    /**
     * Highlighted thumbnail in the template picker; the click handler compares against it to skip
     * re-selecting the same template and to reset its padding and rounding.
     */
    private QFImageView selectedTemplateIV;//选中的模板
    private ShareObject shareObject;
    /**
     * Holder idiom: the instance is built on first access to getInstance, once per class loader,
     * so the views are inflated a single time and reused by later popups.
     */
    private static class ObjectHolder {
        static final StudyClockInView globalObject = new StudyClockInView();
    }
    public static StudyClockInView getInstance() {
        return ObjectHolder.globalObject;
    }

    /**
     * Uses the application context rather than an activity, so the instance can outlive screens;
     * this is why activities are started with FLAG_ACTIVITY_NEW_TASK further down.
     */
    private StudyClockInView() {
        context = YTBApplication.getAppContext();
        initView();
    }

    public static void showStudyClockInView(String userID, String clockInType, String dataType, String dataNo){
        StudyClockInView.getInstance().showPopWindow(userID, clockInType, dataType, dataNo);
    }

    public static void closeStudyClockInView(){
        StudyClockInView.getInstance().closeView();
    }

    /**
     * Stored so that share actions made later from the popup can report which item and template
     * were shared.
     */
    private String clockInType;
    private String dataType;
    private String dataNo;
    private String templateId;
    private final static String sharePreferencesName = "todayStudyClockInRecord";
    /**
     * Built per call as today's date in yyyy-MM-dd followed by dataNo, so each dataNo gets its own
     * flag per calendar day.
     */
    private String sharePreferencesKey;
    public void showPopWindow(String userID, String clockInType, String dataType, String dataNo){
        this.clockInType = clockInType;
        this.dataType = dataType;
        this.dataNo = dataNo;
        //初始化数据
        {
            // Resets message visibility left over from a previous card before the new data decides
            // which form to show.
            messageLL.setVisibility(View.GONE);
            messageIV.setVisibility(View.GONE);
        }

        sharePreferencesKey = TimeUtil.getTimeString("yyyy-MM-dd")+dataNo;
        MyLog.i("showPopWindow", "clockInType: "+clockInType);
        MyLog.i("showPopWindow", "dataType: "+dataType);
        MyLog.i("showPopWindow", "dataNo: "+dataNo);
        // When clockInType is "3", the once-per-day check is skipped and the card is requested
        // every time.
        if(!"3".equals(clockInType)){
            //今天是否已经显示过
            if(YTBApplication.getInstance().getBooleanForSharePreferences(sharePreferencesName, sharePreferencesKey, false)){
                return;
            }
        }
        InterFace.getStudyClockInInfo(userID, clockInType, dataType, dataNo, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception exception) {
                // Any other response (wrong code, null result, non-map result) leaves the popup
                // unshown and the daily flag unset.
                if(BaseInterFace.SUCCESS.equals(base.getCode()) && null!=base.getResult() && base.getResult() instanceof Map){
                    Map data = (Map)base.getResult();

                    //设置模板
                    setTemplate(data);

                    // These controls start hidden in initView and are revealed only once real data
                    // is present.
                    shareBtnll.setVisibility(View.VISIBLE);
                    templateLL.setVisibility(View.VISIBLE);

                    dateTV.setText(TimeUtil.getTimeString("MM / dd"));
                    weekTV.setText(TimeUtil.getTimeString("E"));

                    messageTV.setText(StringUtil.nonEmpty(data.get("message")));

                    teacherNameTV.setText(StringUtil.nonEmpty(data.get("teacherName")));
                    userNameTV.setText(StringUtil.nonEmpty(LoginUserManage.getInstance().getPersonalUserInfo().getName()));

                    // A missing courseName is concatenated as the literal text null inside the
                    // book-title brackets.
                    courseNameTV.setText("《"+data.get("courseName")+"》");
                    // Only videoCount is bold and enlarged; the surrounding phrase is wrapped in
                    // small tags so the number stands out.
                    String str = "<small><big>已在宠医客学习了 </small><strong><big>"+data.get("videoCount")+"</big></strong><small> 个视频</small>";
                    Spanned dayCountS;
                    // The flag-taking overload of Html.fromHtml exists from Android N; older
                    // versions use the single-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        dayCountS = Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY);
                    } else {
                        dayCountS = Html.fromHtml(str);
                    }
                    dayCountTV.setText(dayCountS);

                    userHeadPortraitIV.imageSize(150, 150).placeholderResId(R.drawable.initialheadportrait).url(MCBaseAPI.IMG_URL+LoginUserManage.getInstance().getPersonalUserInfo().getHeadPortrait());
                    // Produces a 100 by 100 QR bitmap from codeURL; if encoding throws,
                    // generateBitmap returns null and the image view is given no bitmap.
                    qrCodeView.setImageBitmap(generateBitmap(String.valueOf(data.get("codeURL")), 100, 100));

                    // No message image means the text form is shown directly; otherwise the image
                    // is downloaded and the text form is the fallback.
                    if(StringUtil.checkNull(data.get("messageImage"))){
                        //文字留言
                        messageLL.setVisibility(View.VISIBLE);
                        messageIV.setVisibility(View.GONE);
                    }else{
                        //图片留言
                        QFDownloadImage.httpDownload(StringUtil.nonEmpty(data.get("messageImage")), new QFDownloadImage.Callback() {
                            @Override
                            public void completeBack(Bitmap bitmap) {
                                // A null bitmap is treated as a failed download, the same as
                                // errorBack.
                                if(null != bitmap){
                                    messageIV.setImageBitmap(bitmap);
                                    messageLL.setVisibility(View.GONE);
                                    messageIV.setVisibility(View.VISIBLE);
                                }else{
                                    //加载不成功显示文字留言
                                    messageLL.setVisibility(View.VISIBLE);
                                    messageIV.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void saveCompleteBack(String path) {

                            }

                            @Override
                            public void progressBack(long progress, long current, long total) {

                            }

                            @Override
                            public void errorBack(String error) {
                                //加载不成功显示文字留言
                                messageLL.setVisibility(View.VISIBLE);
                                messageIV.setVisibility(View.GONE);
                            }
                        });
                    }

                    //模板设置
                    List<Map> templateMap = (List<Map>) data.get("templates");
                    // The picker is rebuilt only when there is more than one template; its old
                    // thumbnails are cleared first so repeated popups do not stack them.
                    if(templateMap!=null && templateMap.size()>1){
                        templateSetView.getItemsLL().removeAllViews();
                        for (Map templateData : templateMap) {
                            // Thumbnails are 50dp squares with an 8dp gap; for example at DENSITY
                            // 2.0 each is 100px wide with a 16px right margin.
                            int size = (int) (50*Config.DENSITY);
                            LinearLayout.LayoutParams backLP = new LinearLayout.LayoutParams(size, size);
                            backLP.rightMargin = (int) (8*Config.DENSITY);
                            QFImageView qfImageView = new QFImageView(YTBApplication.getAppContext());
                            qfImageView.setLayoutParams(backLP);
                            qfImageView.setBackgroundColor(Color.BLUE);
                            qfImageView.imageSize(size, size).placeholderResId(R.drawable.defaule_2).url(String.valueOf(templateData.get("backgroupImage")));
                            templateSetView.getItemsLL().addView(qfImageView);
                            qfImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Clicking the already selected thumbnail does nothing,
                                    // avoiding a redundant setTemplate.
                                    if(selectedTemplateIV==v){
                                        return;
                                    }
                                    int defaultRound = (int) (5 * Config.DENSITY);
                                    int checkedPadding = (int) (1*Config.DENSITY);
                                    // Restores the previous thumbnail to no padding and 5dp
                                    // rounding before highlighting the new one with 1dp padding
                                    // and rounding of 1.
                                    if(selectedTemplateIV!=null){
                                        selectedTemplateIV.setPadding(0,0,0,0);
                                        selectedTemplateIV.setRound(defaultRound);
                                    }
                                    selectedTemplateIV = (QFImageView)v;

                                    selectedTemplateIV.setPadding(checkedPadding, checkedPadding, checkedPadding, checkedPadding);
                                    selectedTemplateIV.setRound(1);

                                    //获取模板数据
                                    setTemplate(templateData);
                                }
                            });
                            //是否查找默认模板，有则选中
                            if(templateId.equals(String.valueOf(templateData.get("templateId")))){
                                int checkedPadding = (int) (1*Config.DENSITY);
                                selectedTemplateIV = qfImageView;

                                selectedTemplateIV.setPadding(checkedPadding, checkedPadding, checkedPadding, checkedPadding);
                                selectedTemplateIV.setRound(1);
                            }
                        }
                    }

                    // The popup is only shown after this download finishes or fails, so the card's
                    // background is in place before it becomes visible.
                    QFDownloadImage.httpDownload(StringUtil.nonEmpty(data.get("backgroupImage")), new QFDownloadImage.Callback() {
                        @Override
                        public void completeBack(Bitmap bitmap) {
                            // Replaces any background set from the cache in setTemplate with the
                            // freshly downloaded image.
                            BitmapDrawable bd = new BitmapDrawable(YTBApplication.getAppContext().getResources(),bitmap);
                            shareRootLL.setBackground(bd);
                            //显示布局
                            showData();
                        }

                        @Override
                        public void saveCompleteBack(String path) {

                        }

                        @Override
                        public void progressBack(long progress, long current, long total) {

                        }

                        // On failure the card is still shown, keeping whatever background
                        // setTemplate could load from the cache.
                        @Override
                        public void errorBack(String error) {
                            //显示布局
                            showData();
                        }
                    });

                }
            }
        });
    }

    private void closeView(){
        // Dismisses without discarding the PopupWindow, so showData reuses the same window and
        // views next time.
        if(null!=popupWindow && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    private void initView(){
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent because the view becomes a PopupWindow's content rather than
        // part of an activity layout.
        popupWindowView = inflater.inflate(R.layout.view_study_clock_in,null);
        popupWindowView.setFocusable(true);
        popupWindowView.setFocusableInTouchMode(true);

        popupWindowView.findViewById(R.id.close_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeView();
            }
        });

        shareRootLL = popupWindowView.findViewById(R.id.save_root_ll);
        dateTV = popupWindowView.findViewById(R.id.date_tv);
        weekTV = popupWindowView.findViewById(R.id.week_tv);
        messageLL = popupWindowView.findViewById(R.id.message_ll);
        messageTV = popupWindowView.findViewById(R.id.message_tv);
        teacherNameTV = popupWindowView.findViewById(R.id.teacher_name_tv);
        teacherLine = popupWindowView.findViewById(R.id.teacher_line);
        userNameTV = popupWindowView.findViewById(R.id.user_name_tv);
        courseNameTV = popupWindowView.findViewById(R.id.course_name_tv);
        dayCountTV = popupWindowView.findViewById(R.id.day_count_tv);

        userHeadPortraitBack = popupWindowView.findViewById(R.id.user_head_portrait_back);
        userHeadPortraitIV = popupWindowView.findViewById(R.id.user_head_portrait_iv);
        qrCodeView = popupWindowView.findViewById(R.id.qrcode_iv);
        messageIV = popupWindowView.findViewById(R.id.message_iv);
        // Share buttons, template row and message image stay hidden until a successful response
        // fills the card.
        messageIV.setVisibility(View.GONE);

        shareBtnll = popupWindowView.findViewById(R.id.share_btn_ll);
        shareBtnll.setVisibility(View.GONE);
        templateLL = popupWindowView.findViewById(R.id.template_ll);
        templateLL.setVisibility(View.GONE);
        //模板样式列表
        templateSetView = popupWindowView.findViewById(R.id.template_image_set);
        // Color.alpha(0) yields 0, which as a colour value is fully transparent.
        templateSetView.setBackgroundColor(Color.alpha(0));
        templateSetView.getTitleLL().setVisibility(View.GONE);

        //按钮点击事件
        popupWindowView.findViewById(R.id.save_image).setOnClickListener(this);
        popupWindowView.findViewById(R.id.share_wx_conversation).setOnClickListener(this);
        popupWindowView.findViewById(R.id.share_wx_socialCircle).setOnClickListener(this);
        popupWindowView.findViewById(R.id.share_group).setOnClickListener(this);
        popupWindowView.findViewById(R.id.share_user).setOnClickListener(this);
        // Replaces the anonymous close listener registered above, so closing is handled through
        // onClick in this class.
        popupWindowView.findViewById(R.id.close_view).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.share_view:
            case R.id.close_view:
                closeView();
                break;
            case R.id.share_wx_conversation:
                shareToWX(false);
                break;
            case R.id.share_wx_socialCircle:
                shareToWX(true);
                break;
            case R.id.share_group:
                {
                    // Each share writes a PNG named by the current time in milliseconds under the
                    // sharePicture folder, then passes only its path to the next screen.
                    String picPath = QFDownloadImage.QFIMAGES_PATH+"/sharePicture/"+System.currentTimeMillis()+".png";
                    QFDownloadImage.saveBitmap(getShareImg(), picPath);
                    //分享到群组
                    Intent intent = new Intent(context, GroupShareActivity.class);
                    intent.putExtra("sharePicturePath", picPath);
                    // Needed because context is the application context, and starting an activity
                    // from a non-activity context requires a new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                break;
            case R.id.share_user:
                {
                    String picPath = QFDownloadImage.QFIMAGES_PATH+"/sharePicture/"+System.currentTimeMillis()+".png";
                    QFDownloadImage.saveBitmap(getShareImg(), picPath);
                    //分享到用户
                    Intent intent = new Intent(context, ShareGuanZhuActivity.class);
                    intent.putExtra("sharePicturePath", picPath);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                break;
            case R.id.save_image:
                {
                    //保存相册
                    if(QFDownloadImage.saveImageToPhone(YTBApplication.getInstance().getShowActivity(), getShareImg())==1){
                        YTBApplication.showToast("图片已保存到相册");
                    }else{
                        YTBApplication.showToast("保存失败");
                    }
                }
                break;
        }
    }

    /**
     * 设置模板数据
     * @param templateData
     */
    private void setTemplate(Map templateData){

        // Sets the template id that shareToWX later reports and that the thumbnail loop matches
        // against.
        templateId = StringUtil.nonEmpty(templateData.get("templateId"));

        // Reads only the locally saved copy of the background; if it has not been downloaded yet,
        // the current background stays unchanged.
        Bitmap bm = QFDownloadImage.getBitmap(QFDownloadImage.getQFDownLoadSavePath(String.valueOf(templateData.get("backgroupImage"))));
        if(null!= bm){
            BitmapDrawable bd = new BitmapDrawable(YTBApplication.getAppContext().getResources(),bm);
            shareRootLL.setBackground(bd);
        }
        //设置字体颜色
        String text = StringUtil.nonEmpty(templateData.get("textColor"));
        // textColor is expected as r,g,b,a separated by commas, with alpha last; for example
        // "255,0,0,255" becomes opaque red. With fewer than four parts, or below Android O, the
        // text colours are left unchanged.
        String[] colorRGBAStr = text.split(",");
        if(colorRGBAStr.length>=4 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            int color = Color.argb(StringUtil.toInt(colorRGBAStr[3]), StringUtil.toInt(colorRGBAStr[0]), StringUtil.toInt(colorRGBAStr[1]), StringUtil.toInt(colorRGBAStr[2]));

            GradientDrawable mediaCountTVBack = new GradientDrawable();
            //GradientDrawable.RECTANGLE 矩形，默认值
            mediaCountTVBack.setShape(GradientDrawable.RECTANGLE);
            // A 1px outline in the template colour that becomes the weekday label's border.
            mediaCountTVBack.setStroke(1, color);

            //设置用户头像背景框
            GradientDrawable userHeadPortraitBackBack = new GradientDrawable();
            //GradientDrawable.OVAL椭圆
            userHeadPortraitBackBack.setShape(GradientDrawable.OVAL);
            userHeadPortraitBackBack.setColor(color);
            // Sizes the oval to the avatar frame's current size, which is 0 if the frame has not
            // been laid out yet.
            userHeadPortraitBackBack.setSize(userHeadPortraitBack.getWidth(),userHeadPortraitBack.getHeight());

            dateTV.setTextColor(color);
            weekTV.setBackground(mediaCountTVBack);
            weekTV.setTextColor(color);
            messageTV.setTextColor(color);
            teacherLine.setBackgroundColor(color);
            teacherNameTV.setTextColor(color);
            userHeadPortraitBack.setBackground(userHeadPortraitBackBack);
            userNameTV.setTextColor(color);

            // Tints the message image with the template colour so it matches the text.
            messageIV.setColorFilter(color);
        }
    }

    /**
     * 等数据加载完成后再显示布局
     */
    private void showData(){
        MyLog.i("showPopWindow", "showData1:"+popupWindow);
        // The window is created lazily on first display and then kept, so later calls only need to
        // show it again.
        if (popupWindow == null) {
            if (null == popupWindowView) {
                initView();
            }
            //创建对象
            popupWindow = new PopupWindow(popupWindowView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            //动画效果
            popupWindow.setAnimationStyle(0);
            // A focusable popup receives key and touch input itself, which lets the back key
            // dismiss it.
            popupWindow.setFocusable(true);
        }
        MyLog.i("showPopWindow", "showData2:"+popupWindow);
        // Skipping when already showing avoids a second showAtLocation on the same window and
        // leaves the daily flag untouched.
        if (!popupWindow.isShowing()) {
            
            // Anchored to the decor view of the activity currently in front, so that activity must
            // exist and be attached when the download completes.
            View view= YTBApplication.getInstance().getShowActivity().getWindow().getDecorView();
            
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

            MyLog.i("showPopWindow", "showData3:"+popupWindow);

            // Marks today's display for this dataNo so later non-"3" calls return early until the
            // date changes.
            YTBApplication.getInstance().setBooleanToSharePreferences(sharePreferencesName,sharePreferencesKey,true);
        }
    }

    /**
     * 生成二维码图片
     * @param str
     * @param width
     * @param height
     * @return
     */
    public static Bitmap generateBitmap(String str, int width, int height) {
        try {
            Map<EncodeHintType, Object> hst = new HashMap<>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // QRCodeWriter scales the code to the requested size and adds its own quiet zone, with
            // UTF-8 set for non-ASCII text.
            BitMatrix martix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, width, height, hst);
            // Row-major pixel buffer: for 100 by 100 there are 10000 entries, and pixel x=3, y=2
            // sits at index 2*100+3 = 203.
            int[] pixles = new int[width * height];
            for(int y=0;y<height;y++)
            {
                for(int x=0;x<width;x++)
                {
                    if(martix.get(x, y)){
                        // RGB_565 drops the alpha channel, so 0x00000000 renders as black modules
                        // on a white background.
                        pixles[y*width+x] = 0x00000000;
                    }else{
                        pixles[y*width+x] = 0xffffffff;
                    }
                }
            }
            return Bitmap.createBitmap(pixles, 0, width, width, height, Bitmap.Config.RGB_565);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Reached only when encoding throws WriterException; callers receive null.
        return null;
    }

    /**
     * Renders the view at its current size; it must already be laid out with non-zero width and
     * height, since Bitmap.createBitmap rejects zero dimensions.
     */
    public Bitmap viewConversionBitmap(View v){
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        // Fills the canvas with white first so transparent parts of the view come out white rather
        // than see-through in shared images.
        c.drawColor(Color.WHITE);
        /** 如果不设置canvas画布为白色，则生成透明 */

        v.layout(0, 0, w, h);
        v.draw(c);

        return bmp;
    }

    /**
     * Takes a fresh snapshot on every call, so the image reflects the currently selected template
     * and loaded content.
     */
    public Bitmap getShareImg(){
        shareImg = viewConversionBitmap(shareRootLL);
        return shareImg;
    }


    private void shareToWX(boolean tl){
        // Reports the share before sending, with 11 for the timeline and 10 for a single chat,
        // together with the current item and template.
        InterFaceZhao.shareRecord(dataType, dataNo, (tl?11:10), templateId, null);

        WXImageObject wxImageObject = new WXImageObject(getShareImg());
        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        wxMediaMessage.mediaObject = wxImageObject;

        //分享图片
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A timestamp keeps each request's transaction string distinct, so responses can be told
        // apart.
        req.transaction = "img"+System.currentTimeMillis();
        req.message = wxMediaMessage;
        // tl chooses between the timeline scene and a one-to-one conversation.
        req.scene = tl ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        // A new API object is created and registered with the current activity on each share
        // rather than being kept.
        IWXAPI api = WXAPIFactory.createWXAPI(YTBApplication.getInstance().getShowActivity(), WECHAT_APP_ID, true);
        api.registerApp(WECHAT_APP_ID);
        api.sendReq(req);
    }
}
