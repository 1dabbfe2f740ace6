/*
 * Renders one menu tile (image, one-line title and badge count) from a JSON record and turns the
 * tile into a navigation entry keyed by the record's "no" code. The static initView factories
 * create and style the view, then pass the record to showFunctioData. That method sets the title,
 * image URL and badge, and installs a click listener. On click, the listener logs module usage and
 * switches on the code to pick a target screen. Some targets get a ListModel of sub-menu labels,
 * classes and drawables; others get an AES-encrypted query for a web page. The scan entry
 * registers a broadcast receiver that claims a random activity product once a scan result arrives,
 * then unregisters itself.
 */
package com.calravan.ytb.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFBadgeValueView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.TrainingCenter.AllCourseA;
import com.calravan.ytb.TrainingCenter.FreeCourseA;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.AcidPoisoningActivity;
import com.calravan.ytb.activity.AmountTransfusionActivity;
import com.calravan.ytb.activity.AnionGapActivity;
import com.calravan.ytb.activity.BloodVolumeActivity;
import com.calravan.ytb.activity.BodyAreaComputeActivity;
import com.calravan.ytb.activity.BodyweightIdeallyActivity;
import com.calravan.ytb.activity.CertificateCourseA;
import com.calravan.ytb.activity.ChangJianWenTiActivity;
import com.calravan.ytb.activity.ChocolatePoisoningActivity;
import com.calravan.ytb.activity.ComaScoreActivity;
import com.calravan.ytb.activity.DifferentialDagnosisActivity;
import com.calravan.ytb.activity.DropRecorderActivity;
import com.calravan.ytb.activity.DrugDoseListActivity;
import com.calravan.ytb.activity.EnergyCalcActivity;
import com.calravan.ytb.activity.FristAidDrugsActivity;
import com.calravan.ytb.activity.HeartRateActivity;
import com.calravan.ytb.activity.LiteratureActivity;
import com.calravan.ytb.activity.MeanArterialPressureActivity;
import com.calravan.ytb.activity.MedicalMathImageActivity;
import com.calravan.ytb.activity.MedicalMathSubActivity;
import com.calravan.ytb.activity.MedicalToolsA;
import com.calravan.ytb.activity.MoisturizingMathActivity;
import com.calravan.ytb.activity.MyCollectionActivity;
import com.calravan.ytb.activity.MyCouponsA;
import com.calravan.ytb.activity.MyIntegralActivity;
import com.calravan.ytb.activity.PainScoreActivity;
import com.calravan.ytb.activity.SerumOsmolalityActivity;
import com.calravan.ytb.activity.SettingActivity;
import com.calravan.ytb.activity.ShareA;
import com.calravan.ytb.activity.TeacherA;
import com.calravan.ytb.activity.TestHandbookActivity;
import com.calravan.ytb.activity.TrainCenterA;
import com.calravan.ytb.activity.TransfusionSpeedActivity;
import com.calravan.ytb.activity.UnitConvertActivity;
import com.calravan.ytb.activity.VideoPlayHistoryABackup;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.certificateCourse.UserCertificateListA;
import com.calravan.ytb.courseOrder.MyOrderA;
import com.calravan.ytb.downloadVideo.DownloadVideoA;
import com.calravan.ytb.gradeStudy.GradeStudyA;
import com.calravan.ytb.message.MessageA;
import com.calravan.ytb.message.MyUnreadMsgCount;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.ListModel;
import com.calravan.ytb.model.ShareObject;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.net.api.UserInterFace;
import com.calravan.ytb.news.NewsA;
import com.calravan.ytb.note.NoteA;
import com.calravan.ytb.post.PostAynamicsA;
import com.calravan.ytb.studyClock.StudyA;
import com.calravan.ytb.user.SubscribeA;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 菜单模型视图：显示一个菜单（图片+文字描述）
 */
public class FunctionModelView extends QFBadgeValueView {

    /**
     * True only between registerReceiver and unregisterReceiver. It stops mReceiver from being
     * registered twice and from being unregistered while not registered, which
     * Context.unregisterReceiver rejects with an IllegalArgumentException.
     */
    private boolean mReceiverTag = false;
    /**
     * Sub-menu labels passed to MedicalMathSubActivity. These are field-level scratch lists shared
     * by all sub-menu cases, so each case clears and refills them; entry i here pairs with entry i
     * of claList and imageList.
     */
    private final List<Object> oblist = new ArrayList<Object>();
    /**
     * Target activity classes for the sub-menu, parallel to oblist: the label at index i opens the
     * class at index i.
     */
    private final List<Class<?>> claList = new ArrayList<Class<?>>();
    /**
     * Each element is itself a list of drawable ids for the sub-menu entry at the same index. It
     * may be shorter than oblist, and entries past its end get no image list at all.
     */
    private final List<Object> imageList = new ArrayList<Object>();

    public FunctionModelView(Context context) {
        super(context);
    }

    /**
     * Delegates to the three-argument constructor with a defStyle of 0.
     */
    public FunctionModelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FunctionModelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 显示视图：绑定数据
     *
     * @param object
     */
    public void showFunctioData(Object object) {
        MyLog.i("setFunctioInfo", "map: " + object);
        // A null or non-Map record returns here, leaving the view unbound: no title, image, badge
        // change or click listener is set.
        if (!(object instanceof Map))
            return;
        // The Map is expected to be a fastjson JSONObject. The click listener captures this same
        // reference and reads "no", "title" and "connect" from it when the tile is clicked, not
        // when it is bound.
        JSONObject map = (JSONObject) object;
        // The "title" value is expected to be a CharSequence, since it is cast before being shown.
        titleTV.setText((CharSequence) map.get("title"));
        imageView.setImageUrl(MCBaseAPI.IMG_URL + map.get("image"));

        // 显示徽标信息
        Object no = map.get("no");
        // The badge source depends on the code. FIG0000070 shows the logged-in user's integral,
        // FIG0000093 the unread-message total, and FIG1000061 a count fetched from the server.
        // Every other code resets the badge to 0.
        if ("FIG0000070".equals(no)) {
            setBadgeValue(LoginUserManage.getInstance().getPersonalUserInfo().getIntegral());
        } else if ("FIG0000093".equals(no)) {
            // Hands this view's badge TextView to the MyUnreadMsgCount singleton, so code holding
            // that field can update the count later; the line below shows the current total.
            MyUnreadMsgCount.getInstance().totalUnreadTV2 = badgeValueTV;
            setBadgeValue(MyUnreadMsgCount.getTotalUnreadMessageCount());
        } else if ("FIG1000061".equals(no)) {
            // 查询会员卡信息：结果作为徽标数显示
            UserInterFace.haveVipCard(new QFHttpInterface.RequestDataCallBack() {
                @Override
                public void completeback(Base base, Exception e) {
                    // Only a response with the success code and a String result updates the badge.
                    // A null base, an error, another code or a non-string result leaves the badge
                    // as it was, which for views built by initView is 0.
                    if (base != null && BaseInterFace.SUCCESS.equals(base.getCode())) {
                        if (base.getResult() != null && base.getResult() instanceof String) {
                            setBadgeValue(StringUtil.toInt(base.getResult()));
                        }
                    }
                }
            });
        } else {
            // Resets the badge so a view rebound to a record with another code does not keep an
            // earlier count.
            setBadgeValue(0);
        }

        // 统一设置跳转，填充查询栏目列表
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh Intent is made for every click. Most cases set its class and launch it
                // through goActivity, while a few build their own Intent instead.
                Intent intent = new Intent();
                // Runs on every click before the switch, so getStatue must hold an integer string
                // whatever the code is. A value of 0 means not authenticated and any other integer
                // means authenticated. Only the FIG0000074 case reads the result.
                boolean isAuth = Integer.parseInt(LoginUserManage.getInstance().getPersonalUserInfo().getStatue()) == 0 ? false : true;
                MyLog.i("setOnClickListener", "map: " + map);
                // 根据配置的code值来进行分别跳转
                String code = String.valueOf(map.get("no"));
                // Every click is recorded under the tile's own code first. Several cases below
                // also record a second, fixed module code.
                InterFaceZhao.modularRecord(code, null);// 模块使用记录
                // Each case either launches a screen or, for FIG1000016, deliberately does
                // nothing. Codes not listed fall to the default branch, which depends on the
                // record's "connect" value.
                switch (code) {
                    case "FIG1000011":
                        // 😀 学习打卡
                        intent.setClass(context, StudyA.class);
                        // goActivity casts context to Activity, so these launches require the view
                        // to have been created with an Activity context.
                        goActivity(intent);
                        break;
                    case "FIG1000065":
                        // 😀 我的关注
                        intent.setClass(context, SubscribeA.class);
                        goActivity(intent);
                        break;
                    case "FIG0000040":
                        // 😀 医用工具书
                        intent.setClass(context, MedicalToolsA.class);
                        goActivity(intent);
                        break;
                    case "FIG1000075":
                        // 😀 我的历史
                        intent.setClass(context, VideoPlayHistoryABackup.class);
                        // pageType 0 is sent only from this entry; FIG0000096 opens the same
                        // activity without any pageType extra.
                        intent.putExtra("pageType", 0);
                        goActivity(intent);
                        break;
                    case "FIG0000046":
                        intent.setClass(context, TestHandbookActivity.class);
                        // Forwards the tile's own title so the target screen shows the same text
                        // as the menu tile.
                        intent.putExtra("title", String.valueOf(map.get("title")));
                        goActivity(intent);
                        break;
                    case "FIG0000047":
                        //  鉴别诊断
                        intent.setClass(context, DifferentialDagnosisActivity.class);
                        intent.putExtra("title", String.valueOf(map.get("title")));
                        goActivity(intent);
                        break;
                    case "FIG0000048":
                        //  医学文献
                        intent.setClass(context, LiteratureActivity.class);
                        intent.putExtra("title", String.valueOf(map.get("title")));
                        goActivity(intent);
                        break;
                    case "FIG0000076":
                        //  客服中心
                        Intent intentServiceCenter = new Intent(context, ChangJianWenTiActivity.class);
                        intentServiceCenter.putExtra("name", "客服中心");
                        goActivity(intentServiceCenter);
                        break;
                    case "FIG1000024":
                        // 我的课程：列表
                        intent.setClass(context, StudyA.class);
                        goActivity(intent);
                        break;
                    case "FIG1000030":
                        // 医学资讯
                        intent.setClass(context, NewsA.class);
                        goActivity(intent);
                        break;
                    case "FIG0000050":
                        // Records a fixed module code for the calculator group in addition to the
                        // tile code recorded before the switch.
                        InterFaceZhao.modularRecord("A0027", null);// 模块使用记录
                        // MedicalMathSubActivity receives the tile title under "infor" and the
                        // sub-menu under "list".
                        intent.putExtra("infor", String.valueOf(map.get("title")));
                        intent.setClass(context, MedicalMathSubActivity.class);
                        // The lists are fields that survive between clicks. Without clearing, a
                        // second click would append a second set of labels and classes after the
                        // first.
                        oblist.clear();
                        claList.clear();
                        imageList.clear();
                        // Order matters, because label i opens claList entry i. For example, the
                        // third label opens BodyweightIdeallyActivity and the fourth opens
                        // EnergyCalcActivity.
                        oblist.add("犬BCS 评分");
                        oblist.add("猫BCS 评分");
                        oblist.add("理想体重");
                        oblist.add("能量需求");
                        // The first two entries open the same MedicalMathImageActivity and differ
                        // only by their image lists at index 0 (dog) and index 1 (cat).
                        claList.add(MedicalMathImageActivity.class);
                        claList.add(MedicalMathImageActivity.class);
                        claList.add(BodyweightIdeallyActivity.class);
                        claList.add(EnergyCalcActivity.class);
                        List<Object> dogImages = new ArrayList<Object>();
                        List<Object> catImages = new ArrayList<Object>();
                        dogImages.add(R.drawable.dog_bcs);
                        catImages.add(R.drawable.cat_bcs);
                        // Only indices 0 and 1 get image lists here; the ideal-weight and energy
                        // entries at indices 2 and 3 get none.
                        imageList.add(dogImages);
                        imageList.add(catImages);
                        ListModel listModel = new ListModel();
                        listModel.setImageList(imageList);
                        listModel.setObList(oblist);
                        listModel.setClsList(claList);
                        // ListModel travels as an Intent extra, so it has to be Serializable or
                        // Parcelable for this putExtra call to compile.
                        intent.putExtra("list", listModel);
                        goActivity(intent);
                        break;
                    case "FIG0000051":
                        InterFaceZhao.modularRecord("A0028", null);// 模块使用记录
                        intent.putExtra("infor", String.valueOf(map.get("title")));
                        intent.setClass(context, MedicalMathSubActivity.class);
                        // Only oblist and claList are cleared here. imageList keeps its earlier
                        // content, but it is not attached to this ListModel.
                        oblist.clear();
                        claList.clear();
                        oblist.add("疼痛评分");
                        oblist.add("昏迷评分");
                        claList.add(PainScoreActivity.class);
                        claList.add(ComaScoreActivity.class);
                        // Java switch cases share one scope, so this assigns the listModel
                        // variable declared in the FIG0000050 case rather than declaring a new
                        // one.
                        listModel = new ListModel();
                        listModel.setObList(oblist);
                        listModel.setClsList(claList);
                        intent.putExtra("list", listModel);
                        goActivity(intent);
                        break;
                    case "FIG0000052":
                        // 药物剂量
                        InterFaceZhao.modularRecord("A0029", null);// 模块使用记录
                        intent.putExtra("infor", String.valueOf(map.get("title")));
                        intent.setClass(context, MedicalMathSubActivity.class);
                        oblist.clear();
                        claList.clear();
                        oblist.add("体表面积计算");
                        oblist.add("药物剂量");
                        claList.add(BodyAreaComputeActivity.class);
                        claList.add(DrugDoseListActivity.class);
                        listModel = new ListModel();
                        listModel.setObList(oblist);
                        listModel.setClsList(claList);
                        intent.putExtra("list", listModel);
                        goActivity(intent);
                        break;
                    case "FIG0000053":
                        InterFaceZhao.modularRecord("A0030", null);// 模块使用记录
                        intent.putExtra("infor", String.valueOf(map.get("title")));
                        intent.setClass(context, MedicalMathSubActivity.class);
                        oblist.clear();
                        claList.clear();
                        oblist.add("急救药物");
                        oblist.add("巧克力中毒");
                        claList.add(FristAidDrugsActivity.class);
                        claList.add(ChocolatePoisoningActivity.class);
                        listModel = new ListModel();
                        listModel.setObList(oblist);
                        listModel.setClsList(claList);
                        intent.putExtra("list", listModel);
                        goActivity(intent);
                        break;
                    case "FIG0000054":
                        // 输血管理
                        InterFaceZhao.modularRecord("A0031", null);// 模块使用记录
                        intent.putExtra("infor", String.valueOf(map.get("title")));
                        intent.setClass(context, MedicalMathSubActivity.class);
                        oblist.clear();
                        claList.clear();
                        oblist.add("血容量");
                        oblist.add("输血计算");
                        claList.add(BloodVolumeActivity.class);
                        claList.add(AmountTransfusionActivity.class);
                        listModel = new ListModel();
                        listModel.setObList(oblist);
                        listModel.setClsList(claList);
                        intent.putExtra("list", listModel);
                        goActivity(intent);
                        break;
                    case "FIG0000055":
                        InterFaceZhao.modularRecord("A0032", null);// 模块使用记录
                        intent.putExtra("infor", String.valueOf(map.get("title")));
                        intent.setClass(context, MedicalMathSubActivity.class);
                        oblist.clear();
                        claList.clear();
                        oblist.add("心率");
                        oblist.add("平均动脉压");
                        claList.add(HeartRateActivity.class);
                        claList.add(MeanArterialPressureActivity.class);
                        listModel = new ListModel();
                        listModel.setObList(oblist);
                        listModel.setClsList(claList);
                        intent.putExtra("list", listModel);
                        goActivity(intent);
                        break;
                    case "FIG0000056":
                        // 补液管理
                        InterFaceZhao.modularRecord("A0033", null);// 模块使用记录
                        intent.putExtra("infor", String.valueOf(map.get("title")));
                        intent.setClass(context, MedicalMathSubActivity.class);
                        oblist.clear();
                        claList.clear();
                        // Seven labels map to seven classes. imageList gets five entries:
                        // drawables at index 0 (dehydration) and index 3 (potassium), empty lists
                        // at indices 1, 2 and 4, and nothing for indices 5 and 6.
                        imageList.clear();
                        oblist.add("脱水评估");
                        oblist.add("血清渗透压");
                        oblist.add("高钠血症游离水缺乏量");
                        oblist.add("补钾计算");
                        oblist.add("酸中毒纠正");
                        oblist.add("计滴器");
                        oblist.add("输液速度");
                        // MedicalMathImageActivity appears at indices 0 and 3, the two positions
                        // whose image lists hold a drawable.
                        claList.add(MedicalMathImageActivity.class);
                        claList.add(SerumOsmolalityActivity.class);
                        claList.add(MoisturizingMathActivity.class);
                        claList.add(MedicalMathImageActivity.class);
                        claList.add(AcidPoisoningActivity.class);
                        claList.add(DropRecorderActivity.class);
                        claList.add(TransfusionSpeedActivity.class);
                        // Declared here and reused by FIG0000057 below through the shared switch
                        // scope.
                        List<Object> images = new ArrayList<Object>();
                        List<Object> osmolalityImages = new ArrayList<Object>();
                        List<Object> freeWaterImages = new ArrayList<Object>();
                        List<Object> potassiumImages = new ArrayList<Object>();
                        List<Object> acidosisImages = new ArrayList<Object>();
                        images.add(R.drawable.dehydration_assessment);
                        potassiumImages.add(R.drawable.potassium_supplement);
                        imageList.add(images);
                        imageList.add(osmolalityImages);
                        imageList.add(freeWaterImages);
                        imageList.add(potassiumImages);
                        imageList.add(acidosisImages);
                        listModel = new ListModel();
                        listModel.setObList(oblist);
                        listModel.setClsList(claList);
                        listModel.setImageList(imageList);
                        intent.putExtra("list", listModel);
                        goActivity(intent);
                        break;
                    case "FIG0000057":
                        // 酸碱平衡
                        InterFaceZhao.modularRecord("A0034", null);// 模块使用记录
                        intent.putExtra("infor", String.valueOf(map.get("title")));
                        intent.setClass(context, MedicalMathSubActivity.class);
                        oblist.clear();
                        claList.clear();
                        imageList.clear();
                        oblist.add("酸碱平衡");
                        oblist.add("阴离子间隙");
                        claList.add(MedicalMathImageActivity.class);
                        claList.add(AnionGapActivity.class);
                        // Reassigns the images variable declared in FIG0000056. Only index 0
                        // (acid-base) gets an image list; AnionGapActivity at index 1 gets none.
                        images = new ArrayList<Object>();
                        images.add(R.drawable.ph_balanced);
                        imageList.add(images);
                        listModel = new ListModel();
                        listModel.setObList(oblist);
                        listModel.setClsList(claList);
                        listModel.setImageList(imageList);
                        intent.putExtra("list", listModel);
                        goActivity(intent);
                        break;
                    case "FIG0000058":
                        // 单位换算
                        intent.setClass(context, UnitConvertActivity.class);
                        goActivity(intent);
                        break;
                    case "FIG0000093":
                        // 消息
                        intent.setClass(context, MessageA.class);
                        goActivity(intent);
                        break;
                    case "FIG0000094":
                        // 证书课程
                        intent.setClass(context, UserCertificateListA.class);
                        goActivity(intent);
                        break;
                    case "FIG0000078":
                        // 系统设置
                        intent.setClass(context, SettingActivity.class);
                        goActivity(intent);
                        break;
                    case "FIG0000067":
                        intent.setClass(context, PostAynamicsA.class);
                        goActivity(intent);
                        break;
                    case "FIG0000070":
                        // 我的积分
                        intent.setClass(context, MyIntegralActivity.class);
                        goActivity(intent);
                        break;
                    case "FIG0000069":
                        // 邀请好友 FIG0000069
                        ShareObject shareObject = new ShareObject();
                        shareObject.setTitle("学习就上宠医客");
                        shareObject.setDescribe(LoginUserManage.getInstance().getPersonalUserInfo().getName() + "邀请你一起上宠医客");
                        shareObject.setImageUrl(MCBaseAPI.IMG_URL + LoginUserManage.getInstance().getPersonalUserInfo().getHeadPortrait());

                        shareObject.setShareType("");
                        shareObject.setShareContentNo("");
                        shareObject.setUrl(MCBaseAPI.ROOT_URL + "/appPage/sharePage/detail/invitation.html?Invitationcode=" + LoginUserManage.getInstance().getPersonalUserInfo().getRemarks1());
                        // Offered share channels are passed as one comma-separated string.
                        shareObject.setShareItems("微信,朋友圈,");
                        Intent intentshare = new Intent();
                        intentshare.setClass(context, ShareA.class);
                        intentshare.putExtra("shareObject", shareObject);
                        // Launched directly with context.startActivity, so unlike goActivity no
                        // slide transition is applied.
                        context.startActivity(intentshare);
                        break;
                    case "FIG0000075":
                        // 我的收藏
                        intent.setClass(context, MyCollectionActivity.class);
                        goActivity(intent);
                        break;
                    case "FIG0000074":
                        // 订单管理：参加的课程
                        if (!isAuth) {
                            // An unauthenticated user (statue 0) sees the auth alert, and onClick
                            // returns without opening the order screen.
                            LoginUserManage.showAuthAlertView();
                            return;
                        }
                        intent.setClass(context, MyOrderA.class);
                        intent.putExtra("xianshi_type", "订单管理");
                        goActivity(intent);
                        break;
                    case "FIG0000095":
                        // 我的下载
                        Intent intentdownloadVideo = new Intent();
                        intentdownloadVideo.setClass(context, DownloadVideoA.class);
                        goActivity(intentdownloadVideo);
                        break;
                    case "FIG0000096":
                        // 我的在学：课程学习进度
                        intent.setClass(context, VideoPlayHistoryABackup.class);
                        goActivity(intent);
                        break;
                    case "FIG0000097":
                        // 👑学习报告
                        String myNo = LoginUserManage.getInstance().getPersonalUserInfo().getNo();
                        JSONObject obj = new JSONObject();
                        obj.put("dataNo", "");
                        obj.put("dataType", "71");
                        obj.put("shareUserNo", myNo);
                        String json = "";
                        try {
                            // If encryption throws, json stays empty and the page still opens with
                            // an empty text parameter.
                            json = AESUtil.encryptAES(obj.toJSONString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String urls = MCBaseAPI.ROOT_URL + "/appPage/detail/LearningReport.html?text=" + json;
                        // Only the url field carries data; every other WebConfigure field is set
                        // to an empty string.
                        WebConfigure config = new WebConfigure();
                        config.setType("");
                        config.setNo("");
                        config.setTitle("");
                        config.setDescribe("");
                        config.setImageUrl("");
                        config.setUrl(urls);
                        Intent intentLearningReport = new Intent();
                        intentLearningReport.setClass(context, WebViewA.class);
                        intentLearningReport.putExtra("webConfigure", config);
                        goActivity(intentLearningReport);
                        break;
                    case "FIG1000006":
                        // 我的笔记
                        InterFaceZhao.modularRecord("E0023", null);
                        intent.setClass(context, NoteA.class);
                        goActivity(intent);
                        break;
                    case "FIG1000005":
                        // 我的徽章 FIG1000005
                        InterFaceZhao.modularRecord("E0022", null);
                        // Same pattern as the learning report, with a different dataType and a
                        // different page path under ROOT_URL.
                        String badgeUserNo = LoginUserManage.getInstance().getPersonalUserInfo().getNo();
                        JSONObject badgeParams = new JSONObject();
                        badgeParams.put("dataNo", "");
                        badgeParams.put("dataType", "73");
                        badgeParams.put("shareUserNo", badgeUserNo);
                        String encryptedBadgeParams = "";
                        try {
                            encryptedBadgeParams = AESUtil.encryptAES(badgeParams.toJSONString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String badgeUrl = MCBaseAPI.ROOT_URL + "/appPage/bage/index.html?text=" + encryptedBadgeParams;
                        WebConfigure badgeConfig = new WebConfigure();
                        badgeConfig.setType("");
                        badgeConfig.setNo("");
                        badgeConfig.setTitle("");
                        badgeConfig.setDescribe("");
                        badgeConfig.setImageUrl("");
                        badgeConfig.setUrl(badgeUrl);
                        intent.setClass(context, WebViewA.class);
                        intent.putExtra("webConfigure", badgeConfig);
                        goActivity(intent);
                        break;
                    case "FIG0000098":
                        // 👑👑👑扫一扫
                        Intent intentscan = new Intent(context,
                                CaptureActivity.class);
                        // The scanner is launched first and the receiver registered right after.
                        // The mReceiverTag guard keeps repeated taps from registering mReceiver
                        // more than once.
                        goActivity(intentscan);
                        registerReceiver();
                        break;
                    case "FIG1000014":
                        //  全部课程
                        intent.setClass(context, AllCourseA.class);
                        intent.putExtra("title", String.valueOf(map.get("title")));
                        goActivity(intent);
                        break;
                    case "FIG1000016":
                        // 不做跳转
                        break;
                    case "FIG1000020":
                        //  证书课程
                        intent.setClass(context, CertificateCourseA.class);
                        intent.putExtra("title", String.valueOf(map.get("title")));
                        goActivity(intent);
                        break;
                    case "FIG1000021":
                        intent.setClass(context, TeacherA.class);
                        intent.putExtra("title", String.valueOf(map.get("title")));
                        goActivity(intent);
                        break;
                    case "FIG1000022":
                        // 免费课程
                        intent.setClass(context, FreeCourseA.class);
                        intent.putExtra("title", String.valueOf(map.get("title")));
                        goActivity(intent);
                        break;
                    case "FIG1000068":
                        // 我的优惠券
                        intent.setClass(context, MyCouponsA.class);
                        goActivity(intent);
                        break;
                    case "FIG1000049":
                        intent.setClass(context, GradeStudyA.class);
                        // Codes FIG1000049 to FIG1000054 and FIG1000050 map to gradeId strings "1"
                        // to "6" as written; FIG1000044 opens the same screen with no gradeId.
                        intent.putExtra("gradeId", "1");
                        goActivity(intent);
                        break;
                    case "FIG1000051":
                        intent.setClass(context, GradeStudyA.class);
                        intent.putExtra("gradeId", "2");
                        goActivity(intent);
                        break;
                    case "FIG1000052":
                        intent.setClass(context, GradeStudyA.class);
                        intent.putExtra("gradeId", "3");
                        goActivity(intent);
                        break;
                    case "FIG1000053":
                        intent.setClass(context, GradeStudyA.class);
                        intent.putExtra("gradeId", "4");
                        goActivity(intent);
                        break;
                    case "FIG1000054":
                        intent.setClass(context, GradeStudyA.class);
                        intent.putExtra("gradeId", "5");
                        goActivity(intent);
                        break;
                    case "FIG1000050":
                        intent.setClass(context, GradeStudyA.class);
                        intent.putExtra("gradeId", "6");
                        goActivity(intent);
                        break;
                    case "FIG1000044":
                        //  等级学习
                        intent.setClass(context, GradeStudyA.class);
                        goActivity(intent);
                        break;
                    case "FIG0000106":
                        //  培训中心
                        intent.setClass(context, TrainCenterA.class);
                        intent.putExtra("title", String.valueOf(map.get("title")));
                        goActivity(intent);
                        break;
                    default:
                        // Unlisted codes open a web page only when "connect" is not empty. The URL
                        // goes under the "url" extra rather than "webConfigure", and the launch
                        // runs from the application's current shown activity with no transition.
                        if (!StringUtil.checkNull(map.get("connect"))) {
                            intent.setClass(context, com.calravan.ytb.activity.WebViewA.class);
                            intent.putExtra("url", String.valueOf(map.get("connect")));
                            YTBApplication.getInstance().getShowActivity().startActivity(intent);
                        }
                        break;
                }
            }
        });
    }

    // 注册广播接收者：接收扫一扫的结果
    private void registerReceiver() {
        // Registers only when not already registered; the flag is set before the call so it
        // reflects the intended state.
        if (!mReceiverTag) {
            IntentFilter myIntentFilter = new IntentFilter();
            mReceiverTag = true;
            // The action must match the one the scan screen broadcasts, and the receiver checks
            // the same string again.
            myIntentFilter.addAction("com.huyi.cyk.activity.CaptureActivity.scan.recult");
            context.registerReceiver(mReceiver, myIntentFilter);
        }
    }

    // 注销广播接收者
    private void unregisterReceiver() {
        // Unregisters only when registered, clearing the flag first so a second call does nothing.
        if (mReceiverTag) {
            mReceiverTag = false;
            context.unregisterReceiver(mReceiver);
        }
    }

    /**
     * Requires an Activity context, since context is cast to Activity. overridePendingTransition
     * must follow startActivity directly so the slide animation applies to this launch.
     */
    protected void goActivity(Intent i) {
        context.startActivity(i);
        ((Activity) context).overridePendingTransition(R.anim.push_left_in,
                R.anim.push_left_out);
    }

    /**
     * 定义扫一扫成功的广播接收者
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null Intent is ignored and the receiver stays registered.
            if (intent == null) return;
            String action = intent
                    .getAction();
            // Other actions fall through and leave the receiver registered. Only the scan action
            // triggers the product lookup and the unregister.
            if ("com.huyi.cyk.activity.CaptureActivity.scan.recult".equals(action)) {
                // 1.扫描二维码成功
                String reProductCode = intent.getStringExtra("result");
                // 2.获取对应的商品信息
                InterFaceZhao.getactproduc(reProductCode, LoginUserManage.getInstance().getPersonalUserInfo().getNo(), new QFHttpInterface.RequestDataCallBack() {
                    @Override
                    public void completeback(Base base, Exception e) {
                        // Outcomes: a null base shows a generic failure toast, a non-success code
                        // shows the server message, and a success with a null or empty list shows
                        // an out-of-prizes toast. Otherwise one product is claimed.
                        if (base != null) {
                            if (base.getCode().equals("success")) {
                                List products = (List) base.getResult();
                                Map product;
                                if (products != null && products.size() > 0) {
                                    // 随机选取一个奖品
                                    product = (Map) products.get(new Random().nextInt(products.size()));
                                    // nextInt(size) gives an index from 0 to size-1; for example,
                                    // three products give index 0, 1 or 2. The chosen product's
                                    // Activity_product_no and Activityno are sent with the user's
                                    // number.
                                    InterFaceZhao.getactivityparty(String.valueOf(product.get("Activity_product_no")), String.valueOf(product.get("Activityno")),
                                            LoginUserManage.getInstance().getPersonalUserInfo().getNo(), new QFHttpInterface.RequestDataCallBack() {
                                                @Override
                                                public void completeback(Base base, Exception e) {
                                                    // Shows the server message, or the generic failure
                                                    // text when no response object came back.
                                                    YTBApplication.showToast(base != null ? base.getMessage() : "请求失败，请稍后再试");
                                                }
                                            });
                                } else {
                                    YTBApplication.showToast("哎呀，奖品发完了？找工作人员确定一下〜〜");
                                }
                            } else {
                                YTBApplication.showToast(base.getMessage());
                            }
                        } else {
                            YTBApplication.showToast("请求失败，请稍后再试");
                        }
                    }
                });
                // Unregisters as soon as the request is sent, without waiting for its reply. Each
                // registration handles a single scan result, and the next scan tap registers
                // again.
                unregisterReceiver();
            }
        }
    };

    /**
     * 初始化视图对象
     *
     * @param context     上下文活动
     * @param lp          布局对象
     * @param imageWidth  图片宽度
     * @param imageHeight 图片高度
     * @param item        显示数据记录
     * @return 视图对象
     */
    public static FunctionModelView initView(Context context, ViewGroup.LayoutParams lp, int imageWidth, int imageHeight, Object item) {
        // The caller supplies the layout params. The badge starts at 0 before binding, so codes
        // whose badge comes from the server show 0 until the reply arrives.
        FunctionModelView view = new FunctionModelView(context);
        view.setLayoutParams(lp);
        view.setBadgeValue(0);
        view.setImageViewSize(imageWidth, imageHeight);
        view.setImageViewMargins(5, 5, 5, 0);
        view.getImageView().setRound(0);
        // FIT_CENTER scales the whole image into the box without cropping, keeping its aspect
        // ratio.
        view.getImageView().setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The color resource is resolved with a null theme.
        view.getTitleTV().setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.text5, null));// 文字颜色
        view.getTitleTV().setTextSize(11);
        view.getTitleTV().setMaxLines(1);
        // Binding runs last, after all styling, so showFunctioData only sets content, the badge
        // and the click listener.
        view.showFunctioData(item);
        return view;
    }

    /**
     * 初始化视图对象：显示类型和格式由外部定义；
     *
     * @param context     上下文活动
     * @param width       视图宽度
     * @param imageWidth  图片宽度
     * @param imageHeight 图片高度
     * @param item        显示数据记录
     * @return 视图对象
     */
    public static FunctionModelView initView(Context context, int width, int imageWidth, int imageHeight, Object item) {
        // Same setup as the other factory, except the params are built here as
        // LinearLayout.LayoutParams with the given width and a wrap_content height.
        FunctionModelView view = new FunctionModelView(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setBadgeValue(0);
        view.setImageViewSize(imageWidth, imageHeight);// 图片大小
        view.setImageViewMargins(5, 5, 5, 0);// 图片边距
        view.getImageView().setRound(0);// 设置图片圆角
        view.getImageView().setScaleType(ImageView.ScaleType.FIT_CENTER);// 设置拉伸方式
        view.getTitleTV().setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.text5, null));// 文字颜色
        view.getTitleTV().setTextSize(11);// 字体大小
        view.getTitleTV().setMaxLines(1);// 文字最大行数
        view.showFunctioData(item);
        return view;
    }


}
