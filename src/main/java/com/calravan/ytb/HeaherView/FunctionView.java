/*
 * Renders one function tile, with its icon and title, from a map of strings, and on tap sends the
 * user to a screen chosen by the map's "No" and "Remarks1" codes. The click handler first stops
 * when the item has no code. It sends an authentication broadcast when the user's status is 0.
 * Otherwise it logs the operation and walks a long if/else chain: most branches record a module
 * code and start an activity, and the chain ends with the map's "connect" URL as the fallback.
 * goActivity is the shared launcher with a slide animation, and getzhuangtai handles the
 * hospital-status item through an asynchronous request. The oblist, claList and imageList fields
 * are reused by every calculator submenu branch, which refills them before packing them into a
 * ListModel.
 */
package com.calravan.ytb.HeaherView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.ShoppingCenter.ShoppingMainActivity;
import com.calravan.ytb.TrainingCenter.AllExaminationA;
import com.calravan.ytb.TrainingCenter.TimerListA;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.AcidPoisoningActivity;
import com.calravan.ytb.activity.AlbuminLackMathActivity;
import com.calravan.ytb.activity.AllListActivity;
import com.calravan.ytb.activity.AmountTransfusionActivity;
import com.calravan.ytb.activity.AnionGapActivity;
import com.calravan.ytb.activity.BloodVolumeActivity;
import com.calravan.ytb.activity.BodyAreaComputeActivity;
import com.calravan.ytb.activity.BodyweightIdeallyActivity;
import com.calravan.ytb.activity.ChocolatePoisoningActivity;
import com.calravan.ytb.activity.ComaScoreActivity;
import com.calravan.ytb.activity.CopyOfDyamicActivity;
import com.calravan.ytb.activity.CopyofDrugHandbookActivity;
import com.calravan.ytb.activity.DifferentialDagnosisActivity;
import com.calravan.ytb.activity.DoctorParticularsActivity;
import com.calravan.ytb.activity.DropRecorderActivity;
import com.calravan.ytb.activity.DrugDoseListActivity;
import com.calravan.ytb.activity.EnergyCalcActivity;
import com.calravan.ytb.activity.EventListActivity;
import com.calravan.ytb.activity.FristAidDrugsActivity;
import com.calravan.ytb.activity.HeartRateActivity;
import com.calravan.ytb.activity.HospitalAttestationActivity;
import com.calravan.ytb.activity.LearningCenterA;
import com.calravan.ytb.activity.LiteratureActivity;
import com.calravan.ytb.activity.MainActivity;
import com.calravan.ytb.activity.MeanArterialPressureActivity;
import com.calravan.ytb.activity.MedicalMathImageActivity;
import com.calravan.ytb.activity.MedicalMathSubActivity;
import com.calravan.ytb.activity.MedicalToolsA;
import com.calravan.ytb.activity.MoisturizingMathActivity;
import com.calravan.ytb.activity.MyCollectionActivity;
import com.calravan.ytb.activity.MySelfMainActivity;
import com.calravan.ytb.activity.PainScoreActivity;
import com.calravan.ytb.activity.PersonageHospital;
import com.calravan.ytb.activity.PrizeListActivity;
import com.calravan.ytb.activity.QuestionBankActivity;
import com.calravan.ytb.activity.RelevanceRelieveActivity;
import com.calravan.ytb.activity.SerumOsmolalityActivity;
import com.calravan.ytb.activity.SettingActivity;
import com.calravan.ytb.activity.StoreManageActivity;
import com.calravan.ytb.activity.TalentsActivity;
import com.calravan.ytb.activity.TestHandbookActivity;
import com.calravan.ytb.activity.TransfusionSpeedActivity;
import com.calravan.ytb.activity.UnitConvertActivity;
import com.calravan.ytb.activity.WebActivity;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.activity.utilac.ShareActivity;
import com.calravan.ytb.courseOrder.MyOrderA;
import com.calravan.ytb.downloadVideo.DownloadVideoA;
import com.calravan.ytb.message.ChatActivity;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.Hospital;
import com.calravan.ytb.model.ListModel;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.studyClock.StudyA;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Compound tile view whose children come from R.layout.view_function_button; callers fill it
 * through setFunctioInfo and may also reach the children directly through the public fields or
 * getters.
 */
public class FunctionView extends LinearLayout{
	
	public QFImageView icon;
	public TextView title;
	/**
	 * The whole button area; it, not the icon, carries the click listener installed by
	 * setFunctioInfo.
	 */
	private LinearLayout anniu_layout;//按钮布局
	private String starting;
	private String subTitle;
	/**
	 * Set only by the getzhuangtai callback when the server returns a Hospital, and kept across
	 * calls, so a later failed request can still see the object from an earlier success.
	 */
	private Hospital hospital;
	/**
	 * Source of the signed-in user's profile (status, number, hospital account, invitation code)
	 * read on every click rather than cached at bind time.
	 */
	private YTBApplication application;
	private Context context;//上下文关系
	/**
	 * Labels for a calculator submenu; claList holds the activity class for the same index, and
	 * imageList holds, per index, a list of drawable ids for the image-based entries.
	 */
	private List<Object> oblist = new ArrayList<Object>();
	private List<Class<?>> claList = new ArrayList<Class<?>>();
	private List<Object> imageList = new ArrayList<Object>();
	
	/**
	 * The context is cast to Activity to reach the application, so the view must be built with an
	 * Activity context or the constructor throws ClassCastException; goActivity relies on the same
	 * cast.
	 */
	public FunctionView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_function_button, this);
		this.context=context;
		application=(YTBApplication)((Activity) context).getApplication();
		icon = (QFImageView) findViewById(R.id.icon_iv);
		title = (TextView) findViewById(R.id.title);
		anniu_layout=(LinearLayout)findViewById(R.id.anniu_layout);
	}
	
	public QFImageView getIcon() {
		return icon;
	}

	public TextView getTitle() {
		return title;
	}
	public LinearLayout getAnniu_layout() {
		return anniu_layout;
	}

	/**
	 * Binds one item map: "name" becomes the title and "log" is appended to MCBaseAPI.IMG_URL for
	 * the icon. The listener keeps a reference to the same map and reads "Remarks1", "No" and
	 * "connect" only when tapped, so later changes to that map instance change where a tap leads.
	 */
	public void setFunctioInfo(final Map map) {
		MyLog.i("setFunctioInfo", "map: "+map);
		// A null map blanks the tile's text and image but installs no new listener.
		if(map==null){
			title.setText("");
			icon.setImageResource(0);
			icon.setOnClickListener(null);
		}else {
			title.setText((CharSequence) map.get("name"));
			icon.setImageUrl(MCBaseAPI.IMG_URL+map.get("log"));
			anniu_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				
				// 0 is the fallback given to StringUtil.toInt, so a status that yields 0 is
				// handled the same as an explicit unverified status in the branch below.
				final int statue=StringUtil.toInt(application.getPersonalInfo().getStatue(), 0); //判断是否认证
				// The value is concatenated into a string before the check, so a missing key
				// reaches checkNull as the text "null" rather than a Java null. This test runs
				// before the status test, so an item without a code does nothing even for
				// unverified users.
				if(StringUtil.checkNull(""+map.get("Remarks1"))){
					return ;
				}
				// Unverified users get a broadcast with a fixed action instead of a screen, and
				// the method returns before the operation log is written.
				if(statue==0){//未认证
					Intent intent1=new Intent();
					intent1.setAction("com.huyi.cyk.activity.authentication");
					context.sendBroadcast(intent1);
					return;
				}else{
					
					// The operation log is sent before any routing, so every tap by a verified
					// user on a coded item is logged, including the A1047/A1048 items that open
					// nothing. The Handler is created on the thread running the click, which is
					// the UI thread.
					DataRequestSynchronization requestSynchronization=new DataRequestSynchronization(new Handler(), context);
					requestSynchronization.insertoperationlognew(""+map.get("Remarks1"), application.getPersonalInfo().getNo(), null);
					
					// These first three branches match on "No" rather than "Remarks1", so they win
					// regardless of the item's Remarks1 code. The literal is the receiver of
					// equals, so a missing "No" simply fails the match.
					if("FIG0000101".equals(map.get("No"))){//商城
						InterFaceZhao.modularRecord("C0001", null);
						intent.setClass(context, ShoppingMainActivity.class);
						// The user number here comes from LoginUserManage, while the other
						// branches read it from the application's personal info.
						intent.putExtra("no", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
						// Started directly on the context, so unlike goActivity there is no slide
						// transition; the A1036 branch below does the same.
						context.startActivity(intent);
						
					//国际系列课程
					}else if("FIG0000106".equals(map.get("No"))){
						intent.setClass(context, LearningCenterA.class);
						intent.putExtra("title", "国际系列课");
						// LearningCenterA is reached from several codes, and only the title and
						// this pageCurrent value differ: 4 here, 0 for A0153, A1009 and A1035, and
						// 5 for A1036.
						intent.putExtra("pageCurrent", 4);
						context.startActivity(intent);
					//学习打卡
					}else if("FIG1000011".equals(map.get("No"))){
						intent.setClass(context, StudyA.class);
						context.startActivity(intent);
					}else if(map.get("Remarks1").equals("A0011")){//文献
							InterFaceZhao.modularRecord("A0026", null);
							intent.setClass(context, LiteratureActivity.class);
							intent.putExtra("title", map.get("name")+"");
							goActivity(intent);
					}else if(map.get("Remarks1").equals("A0025")){//药品手册
						InterFaceZhao.modularRecord("A0023", null);
						intent.putExtra("title", map.get("name")+"");
						intent.setClass(context, CopyofDrugHandbookActivity.class);
						goActivity(intent);
					}else if(map.get("Remarks1").equals("A0026")){//鉴别手册
						InterFaceZhao.modularRecord("A0024", null);
						intent.setClass(context, TestHandbookActivity.class);
						intent.putExtra("title", map.get("name")+"");
						goActivity(intent);
					}else if(map.get("Remarks1").equals("A0027")){//鉴别诊断
						InterFaceZhao.modularRecord("A0025", null);
						intent.setClass(context, DifferentialDagnosisActivity.class);
						intent.putExtra("title", map.get("name")+"");
						goActivity(intent);
					}else if(map.get("Remarks1").equals("A0153")){//学习中心
						intent.putExtra("title", map.get("name")+"");
						intent.putExtra("pageCurrent", 0);
						intent.setClass(context, LearningCenterA.class);
						goActivity(intent);
					}else if(map.get("Remarks1").equals("A0155")){
						intent.setClass(context, EventListActivity.class);
						intent.putExtra("title", map.get("name")+"");
						goActivity(intent);
					}else if(map.get("Remarks1").equals("A0156")){//找医院
						InterFaceZhao.modularRecord("A0004", null);
						intent.setClass(context, PersonageHospital.class);
						goActivity(intent);
					}else if(map.get("Remarks1").equals("A1000")){//找工作
						InterFaceZhao.modularRecord("A0056", null);
						intent.setClass(context, TalentsActivity.class);
						intent.putExtra("xianshi_type", "找工作");
						goActivity(intent);
					}else if(map.get("Remarks1").equals("A1001")){//找人才
						InterFaceZhao.modularRecord("A0057", null);
						intent.setClass(context, TalentsActivity.class);
						intent.putExtra("xianshi_type", "找医院");
						goActivity(intent);
					}else if(map.get("Remarks1").equals("A1002")){//我的求职
						InterFaceZhao.modularRecord("A0058", null);
						intent.setClass(context, StoreManageActivity.class);
						intent.putExtra("name", "我的求职");
						goActivity(intent);
					}else if(map.get("Remarks1").equals("A1003")){//我的简历
						InterFaceZhao.modularRecord("A0059", null);
						// The resume page's parameters (user number and type "2") are encrypted
						// with StringUtil.getAesString into one string, which is passed as the
						// third argument of GlobalObject.getDetailUrl with page id "64".
						String json="";
						 Map<String, String> resumeParams = new HashMap<String, String>();
						 resumeParams.put("userno", "" + application.getPersonalInfo().getNo());
						 resumeParams.put("type", "2");
						 json = StringUtil.getAesString(resumeParams, null);
						intent.setClass(context, WebActivity.class);
						intent.putExtra("url",  GlobalObject.getDetailUrl("64", null, json));
						intent.putExtra("name", "我的简历");
						intent.putExtra("isShowBigImg", false);
						goActivity(intent);
					}else if(map.get("Remarks1").equals("A1009")){//继续教育
						intent.putExtra("title", map.get("name")+"");
						intent.putExtra("pageCurrent", 0);
						intent.setClass(context, LearningCenterA.class);
						goActivity(intent);
					}else if(map.get("Remarks1").equals("A1024")){//大考
						InterFaceZhao.modularRecord("A0076", null);
						intent.setClass(context, AllExaminationA.class);
						goActivity(intent);
					}else if(map.get("Remarks1").equals("A2001")){//宠定时器
						InterFaceZhao.modularRecord("A0072", null);
						intent.setClass(context, TimerListA.class);
						// dataType "9" is passed through unchanged to TimerListA.
						intent.putExtra("dataType", "9");
						goActivity(intent);
					}else if(map.get("Remarks1").equals("A1026")){//题库
						InterFaceZhao.modularRecord("A0073", null);
						intent.putExtra("title", map.get("name")+"");
						intent.putExtra("num", 0);
						intent.setClass(context, QuestionBankActivity.class);
						goActivity(intent);
					}else if(map.get("Remarks1").equals("A1036")){//全部直播
						InterFaceZhao.modularRecord("A0005", null);
						intent.setClass(context, LearningCenterA.class);
						intent.putExtra("title", "全部直播");
						intent.putExtra("pageCurrent", 5);
						context.startActivity(intent);
					}else if(map.get("Remarks1").equals("A1035")){//视频教程
						InterFaceZhao.modularRecord("A0003", null);
						intent.setClass(context, LearningCenterA.class);
						intent.putExtra("title", "全部直播");
						intent.putExtra("pageCurrent", 0);
						goActivity(intent);
					}else if(map.get("Remarks1").equals("A1034")){//医学工具
						InterFaceZhao.modularRecord("A0002", null);
						intent.setClass(context, MedicalToolsA.class);
						goActivity(intent);
					}
					else if(map.get("Remarks1").equals("A0016")){//宠物医学计算
						InterFaceZhao.modularRecord("A0027", null);
						intent.putExtra("infor", map.get("name")+"");
						intent.setClass(context, MedicalMathSubActivity.class);
						oblist.clear();
						claList.clear();
						imageList.clear();
						oblist.add("犬BCS 评分");
						oblist.add("猫BCS 评分");
						oblist.add("理想体重");
						oblist.add("能量需求");
						claList.add(MedicalMathImageActivity.class);
						claList.add(MedicalMathImageActivity.class);
						claList.add(BodyweightIdeallyActivity.class);
						claList.add(EnergyCalcActivity.class);
						List<Object> list = new ArrayList<Object>();
						List<Object> list1 = new ArrayList<Object>();
						list.add(R.drawable.dog_bcs);
						list1.add(R.drawable.cat_bcs);
						imageList.add(list);
						imageList.add(list1);
						ListModel model = new ListModel();
						model.setImageList(imageList);
						model.setObList(oblist);
						model.setClsList(claList);
						intent.putExtra("list", model);
						goActivity(intent);
					}else if(map.get("Remarks1").equals("A0018")){//基础与方法
						InterFaceZhao.modularRecord("A0029", null);
						intent.putExtra("infor", map.get("name")+"");
						intent.setClass(context, MedicalMathSubActivity.class);
						// This branch neither clears imageList nor attaches it to the model, so
						// the field keeps whatever an earlier image branch left in it until a
						// branch that clears it runs.
						oblist.clear();
						claList.clear();
						oblist.add("体表面积计算");
						oblist.add("药物剂量");
						claList.add(BodyAreaComputeActivity.class);
						claList.add(DrugDoseListActivity.class);
						ListModel models = new ListModel();
						models.setObList(oblist);
						models.setClsList(claList);
						intent.putExtra("list", models);
						goActivity(intent);
					}else if(map.get("Remarks1").equals("A0017")){//疼痛及意识
						InterFaceZhao.modularRecord("A0028", null);
						intent.putExtra("infor", map.get("name")+"");
						intent.setClass(context, MedicalMathSubActivity.class);
						oblist.clear();
						claList.clear();
						oblist.add("疼痛评分");
						oblist.add("昏迷评分");
						claList.add(PainScoreActivity.class);
						claList.add(ComaScoreActivity.class);
						ListModel models = new ListModel();
						models.setObList(oblist);
						models.setClsList(claList);
						intent.putExtra("list", models);
						goActivity(intent);
					}else if(map.get("Remarks1").equals("A0019")){//中毒与急救
						InterFaceZhao.modularRecord("A0030", null);
						intent.putExtra("infor", map.get("name")+"");
						intent.setClass(context, MedicalMathSubActivity.class);
						oblist.clear();
						claList.clear();
						oblist.add("急救药物");
						oblist.add("巧克力中毒");
						claList.add(FristAidDrugsActivity.class);
						claList.add(ChocolatePoisoningActivity.class);
						ListModel models = new ListModel();
						models.setObList(oblist);
						models.setClsList(claList);
						intent.putExtra("list", models);
						goActivity(intent);
					}else if(map.get("Remarks1").equals("A0023")){//电解质与血气
						InterFaceZhao.modularRecord("A0034", null);
						intent.putExtra("infor", map.get("name")+"");
						intent.setClass(context, MedicalMathSubActivity.class);
						oblist.clear();
						claList.clear();
						// The only image entry is index 0, "酸碱平衡", so one list holding ph_balanced
						// is enough to line up with it.
						imageList.clear();
						oblist.add("酸碱平衡");
						oblist.add("阴离子间隙");
						claList.add(MedicalMathImageActivity.class);
						claList.add(AnionGapActivity.class);
						List<Object> list1 = new ArrayList<Object>();
						list1.add(R.drawable.ph_balanced);
						imageList.add(list1);
						
						ListModel models = new ListModel();
						models.setObList(oblist);
						models.setClsList(claList);
						models.setImageList(imageList);
						intent.putExtra("list", models);
						goActivity(intent);
					}else if(map.get("Remarks1").equals("A0020")){//血液与输血输血计算
						InterFaceZhao.modularRecord("A0031", null);
						intent.putExtra("infor", map.get("name")+"");
						intent.setClass(context, MedicalMathSubActivity.class);
						oblist.clear();
						claList.clear();
						oblist.add("血容量");
						oblist.add("输血计算");
						claList.add(BloodVolumeActivity.class);
						claList.add(AmountTransfusionActivity.class);
						ListModel models = new ListModel();
						models.setObList(oblist);
						models.setClsList(claList);
						intent.putExtra("list", models);
						goActivity(intent);
					}else if(map.get("Remarks1").equals("A0022")){//输液与补液
						InterFaceZhao.modularRecord("A0033", null);
						intent.putExtra("infor", map.get("name")+"");
						intent.setClass(context, MedicalMathSubActivity.class);
						oblist.clear();
						claList.clear();
						imageList.clear();
						oblist.add("脱水评估");
						oblist.add("血清渗透压");
						oblist.add("高钠血症游离水缺乏量");
						oblist.add("白蛋白的缺乏量计算");
						oblist.add("补钾计算");
						oblist.add("酸中毒纠正");
						oblist.add("计滴器");
						oblist.add("输液速度");
						claList.add(MedicalMathImageActivity.class);
						claList.add(SerumOsmolalityActivity.class);
						claList.add(MoisturizingMathActivity.class);
						claList.add(AlbuminLackMathActivity.class);
						claList.add(MedicalMathImageActivity.class);
						claList.add(AcidPoisoningActivity.class);
						claList.add(DropRecorderActivity.class);
						claList.add(TransfusionSpeedActivity.class);
						// Of the eight entries, index 0 (脱水评估) and index 4 (补钾计算) use
						// MedicalMathImageActivity. The empty lists at positions 1 to 3 pad
						// imageList so that potassium_supplement sits at index 4; removing them
						// would shift it onto the wrong entry. The sixth, empty list keeps
						// imageList at six elements.
						List<Object> list = new ArrayList<Object>();
						List<Object> list2 = new ArrayList<Object>();
						List<Object> list3 = new ArrayList<Object>();
						List<Object> list4 = new ArrayList<Object>();
						List<Object> list5 = new ArrayList<Object>();
						List<Object> list6 = new ArrayList<Object>();
						list.add(R.drawable.dehydration_assessment);
						list5.add(R.drawable.potassium_supplement);
						imageList.add(list);
						imageList.add(list2);
						imageList.add(list3);
						imageList.add(list4);
						imageList.add(list5);
						imageList.add(list6);
						ListModel models = new ListModel();
						models.setObList(oblist);
						models.setClsList(claList);
						models.setImageList(imageList);
						intent.putExtra("list", models);
						goActivity(intent);
					}else if(map.get("Remarks1").equals("A0021")){//心肺功能
						InterFaceZhao.modularRecord("A0032", null);
						intent.putExtra("infor", map.get("name")+"");
						intent.setClass(context, MedicalMathSubActivity.class);
						oblist.clear();
						claList.clear();
						oblist.add("心率");
						oblist.add("平均动脉压");
						claList.add(HeartRateActivity.class);
						claList.add(MeanArterialPressureActivity.class);//平均动脉压
						ListModel models = new ListModel();
						models.setObList(oblist);
						models.setClsList(claList);
						intent.putExtra("list", models);
						goActivity(intent);
					}else if(map.get("Remarks1").equals("A0024")){//单位转换
						InterFaceZhao.modularRecord("A0035", null);
						intent.setClass(context, UnitConvertActivity.class);
						goActivity(intent);
					}else if(map.get("Remarks1").equals("A0148")){//我的
						InterFaceZhao.modularRecord("E0007", null);
						intent.setClass(context, MySelfMainActivity.class);
						intent.putExtra("no", application.getPersonalInfo().getNo());
						goActivity(intent);
					}else if(map.get("Remarks1").equals("A0059")){//动态
						InterFaceZhao.modularRecord("E0008", null);
						intent.setClass(context, CopyOfDyamicActivity.class);
						goActivity(intent);
					}else if(map.get("Remarks1").equals("A0052")){//短信邀请
						// Calls straight into MainActivity, so this item only works when the tile
						// is hosted there; under any other activity the cast throws.
						InterFaceZhao.modularRecord("E0009", null);
						((MainActivity)context).duanxinyaoqing();
					}else if(map.get("Remarks1").equals("A0062")){//app推广
						InterFaceZhao.modularRecord("E0010", null);
						intent.setClass(context, ShareActivity.class);
						intent.putExtra("useno", application.getPersonalInfo().getNo());
						intent.putExtra("title", "宠医客－宠物医生自己的APP");
						intent.putExtra("des", "这里有海量医学知识库、专家直播课、医学计算等，行医必备神器。快来下载吧！");
						intent.putExtra("imgUrl",MCBaseAPI.IMG_URL+application.getPersonalInfo().getHeadPortrait());
						Map<String, String> params = new HashMap<String, String>();
						// The share page URL carries the user's invitation code, stored in the
						// profile's Remarks1, and the user number as query parameters for
						// GlobalObject.getDetailUrl with page id "71".
						params.put("Invitationcode", application.getPersonalInfo().getRemarks1());
						params.put("UserNo", application.getPersonalInfo().getNo());
						intent.putExtra("url", GlobalObject.getDetailUrl("71", params, ""));
						goActivity(intent);
					}else if(map.get("Remarks1").equals("A1046")){//个人信息
						intent.setClass(context, DoctorParticularsActivity.class);
						goActivity(intent);
					}else if(map.get("Remarks1").equals("A1047")||map.get("Remarks1").equals("A1048")){//认证：不做跳转
					}else if(map.get("Remarks1").equals("A1049")){//我的订单
						InterFaceZhao.modularRecord("E0013", null);
						intent.setClass(context, MyOrderA.class);
						intent.putExtra("xianshi_type", "我的订单");
						goActivity(intent);
					}else if(map.get("Remarks1").equals("A0061")){//我的收藏
						InterFaceZhao.modularRecord("E0014", null);
						intent.setClass(context, MyCollectionActivity.class);
						goActivity(intent);
					}else if(map.get("Remarks1").equals("A0103")){//视频下载
						InterFaceZhao.modularRecord("A0103", null);
						// A fresh intent is used here, so the outer intent built at the top of the
						// handler is left unused.
						Intent intent1= new Intent();
						intent1.setClass(context, DownloadVideoA.class);
						goActivity(intent1);
					}else if(map.get("Remarks1").equals("A1050")){//客服
						InterFaceZhao.modularRecord("E0015", null);
						// The sender type is stored on the shared GlobalObject singleton before
						// the chat screen starts, so it stays set for whatever reads it
						// afterwards.
						GlobalObject.getInstance().setMessageSenderType("9");
						Intent intent1 = new Intent(context, ChatActivity.class);//转 聊天界面
						intent1.putExtra("conversationId", "app10088880001");//客服聊天固定
						goActivity(intent1);
					}else if(map.get("Remarks1").equals("A1051")){//赢取奖品
						InterFaceZhao.modularRecord("E0016", null);
						intent.setClass(context, PrizeListActivity.class);
						goActivity(intent);
					}else if(map.get("Remarks1").equals("A0063")){//设置
						InterFaceZhao.modularRecord("E0017", null);
						intent.setClass(context, SettingActivity.class);
						goActivity(intent);
					}else if(map.get("Remarks1").equals("A1052")){//医院关联状态
						// No screen is opened here directly; getzhuangtai decides between a toast
						// and the attestation screen.
						getzhuangtai();
					}else if(map.get("Remarks1").equals("A1053")){//判断是解绑还是关联
						
						// Both outcomes open the same activity; only the "name" label changes, and
						// FIG0000083 is the only "No" that selects the link label.
						if(map.get("No").equals("FIG0000083")){
							intent.setClass(context, RelevanceRelieveActivity.class);
							intent.putExtra("name", "关联医院");
						}else{
							intent.setClass(context, RelevanceRelieveActivity.class);
							intent.putExtra("name", "解绑医院");
						}
						goActivity(intent);
					}else if(map.get("Remarks1").equals("A1054")) {//订单管理
						intent.setClass(context, MyOrderA.class);
						intent.putExtra("xianshi_type", "订单管理");
						goActivity(intent);
					}else if(map.get("Remarks1").equals("A1055")) {//团队邀请
						intent.setClass(context, AllListActivity.class);
						intent.putExtra("name", "团队邀请");
						goActivity(intent);
					}else if(StringUtil.checkNull(map.get("connect"))){
						
					}else{
						intent.setClass(context, WebViewA.class);
						intent.putExtra("url", ""+map.get("connect"));
						Activity showActivity = YTBApplication.getInstance().getShowActivity();
						showActivity.startActivity(intent);
					}
					
				}
				// Runs after every branch of a verified user's tap, but not after the two early
				// returns above.
				Log.i("getbofangurl", "Remarks1==="+map.get("Remarks1"));
			}
		});
		}
	}
	/**
	 * Shared launcher for most branches: it starts the intent on the view's context and then sets
	 * the push-left enter and exit animations, which requires that context to be an Activity.
	 */
	protected void goActivity(Intent intent) {
		context.startActivity(intent);
		((Activity)context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	/**
	 * Hospital status check. A non-empty hospital account in the local profile shows "已认证" at once
	 * with no network call. Otherwise the doctor's hospital model is requested asynchronously, and
	 * the callback maps the answer to subTitle and acts on it.
	 */
	public void getzhuangtai() {
		Log.i("getH_account", ">" + application.getPersonalInfo().getH_account() + "<");
		if (!StringUtil.checkNull(application.getPersonalInfo().getH_account())) {
			Toast.makeText(context, "已认证", Toast.LENGTH_SHORT).show();
		} else {
			
			InterFaceZhao.gethospitisdoctmodel(application.getPersonalInfo().getNo() + "", new QFHttpInterface.RequestDataCallBack() {
				@Override
				public void completeback(Base base, Exception exception) {
					// subTitle stays empty unless the call succeeds, returns a Hospital and that
					// hospital's level is "2"; each failed step falls through to "", which opens
					// the attestation screen below.
					if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
						if (base.getResult() != null && base.getResult() instanceof Hospital) {
							hospital = (Hospital) base.getResult();
							if (hospital.getH_level().equals("2")) {
								// The status is concatenated into a string, so numeric and textual
								// values compare the same way. For example, level "2" with status
								// 1 gives "认证中", which is only shown as a toast, while status 0
								// gives "未通过", which opens attestation.
								String hstatu = hospital.getH_statu()+"";
								if (hstatu.equals("0")) {
									subTitle = "未通过";
								} else if (hstatu.equals("1")) {
									subTitle = "认证中";
								} else if (hstatu.equals("2")) {
									subTitle = "已认证";
								}else {
									subTitle="";
								}
							} else {
								subTitle = "";
							}
						} else {
							subTitle = "";
						}
					} else {
						subTitle = "";
					}
					// In this method subTitle is only ever assigned "", "未通过", "认证中" or "已认证", so
					// the attestation screen opens for the first two and a toast shows the other
					// two.
					if (subTitle.equals("未认证") || subTitle.equals("") || subTitle.equals("未通过")) {
						Intent intent = new Intent(context,HospitalAttestationActivity.class);
						// When a Hospital is held, it is passed as a serializable extra so the
						// attestation screen can start from the existing record. Since the field
						// is never cleared, this may be one kept from an earlier call.
						if (hospital != null) {
							Bundle b = new Bundle();
							b.putSerializable("hospital", hospital);
							intent.putExtras(b);
						}
						goActivity(intent);
	
					} else {
						Toast.makeText(context, subTitle, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
}
