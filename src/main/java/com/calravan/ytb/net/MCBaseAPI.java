/*
 * Wraps each backend endpoint as an asynchronous POST to API_URL and delivers the parsed reply to
 * a listener on a chosen thread. It also resolves the server addresses from preferences under
 * "intfaceUrl", falling back to built-in defaults, and can refresh the stored addresses from the
 * server. A caller constructs an instance with a Handler and an SNRequestDataListener, then calls
 * an endpoint method. That method builds parameters whose "type" names the endpoint and hands them
 * to SNAsyncVisitNet with a whichAPI number and a result type. The reply returns through
 * onComplete or onError, is parsed on the request thread, and is then posted to the handler's
 * thread.
 */
package com.calravan.ytb.net;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.model.Advertisement;
import com.calravan.ytb.model.AppVersion;
import com.calravan.ytb.model.Asked;
import com.calravan.ytb.model.Attention;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.ClassDemand;
import com.calravan.ytb.model.Collection;
import com.calravan.ytb.model.Commodity;
import com.calravan.ytb.model.CourseDisease;
import com.calravan.ytb.model.Demand;
import com.calravan.ytb.model.DifferentialDagnosis;
import com.calravan.ytb.model.Doctor;
import com.calravan.ytb.model.DoctorMaster;
import com.calravan.ytb.model.DrugDosage;
import com.calravan.ytb.model.DruyHandbook;
import com.calravan.ytb.model.FirstAidDrugs;
import com.calravan.ytb.model.Hospital;
import com.calravan.ytb.model.IntegralAdd;
import com.calravan.ytb.model.IntegralSum;
import com.calravan.ytb.model.Literature;
import com.calravan.ytb.model.LiveRoom;
import com.calravan.ytb.model.MedicalRecords;
import com.calravan.ytb.model.Medicalinfo;
import com.calravan.ytb.model.Pet;
import com.calravan.ytb.model.PetOwnerList;
import com.calravan.ytb.model.PostCards;
import com.calravan.ytb.model.Recruitmentt;
import com.calravan.ytb.model.TestHandbook;
import com.calravan.ytb.model.UserInfo;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MCBaseAPI implements SNRequestListener {
	/**
	 * These are read once when the class loads. A value stored under "intfaceUrl" wins; otherwise
	 * getUrlWithType supplies its built-in default. Later stores do not change these fields while
	 * the process runs.
	 */
	public static String ROOT_URL = getUrlWithType("rootUrl");
	public static String IMG_URL = getUrlWithType("imgUrl");

	/**
	 * Every request built by send goes to this address, both plain posts and picture posts.
	 */
	public static String API_URL = getUrlWithType("apiUrl");

	/**
	 * Asks the server for the current addresses and saves each non-empty key/value pair into the
	 * "intfaceUrl" preferences. The static fields are not reassigned, so the new values are only
	 * seen by later getUrlWithType calls, such as the one at the next class load.
	 */
	public static void initUrl(){
		InterFace.appUrl(new QFHttpInterface.RequestDataCallBack() {
			@Override
			public void completeback(Base base, Exception e) {
				// Only a success code with a Map result is stored. Any other reply leaves the
				// saved addresses untouched.
				if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null){
					if (base.getResult() instanceof Map) {
						Map map = (Map) base.getResult();
						MyLog.i("geturlhttptype", "map:" + map.toString());
						// 把服务端下发的地址存到本地，下次启动时使用
						Set<Object> set = map.keySet();
						Iterator iterator = set.iterator();
						while (iterator.hasNext()) {
							Object key = iterator.next();
							// The value is read back by the key's string form and converted with
							// String.valueOf, so non-string values are stored as text.
							String value = String.valueOf(map.get(String.valueOf(key)));
							if (!StringUtil.checkNull(value)) {
								YTBApplication.getInstance().setStringToSharePreferences("intfaceUrl", String.valueOf(key), value);
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Returns the saved address for type, or a fixed default when none is saved. Any type other
	 * than rootUrl and imgUrl falls through to the apiUrl default. For example, with nothing
	 * stored, "imgUrl" yields the image host and an unknown "foo" yields the mobileHandler
	 * address.
	 */
	public static String getUrlWithType(String type){
		String returnPath = YTBApplication.getInstance().getStringForSharePreferences("intfaceUrl", type);
		if (StringUtil.checkNull(returnPath)){
			switch (type){
				case "rootUrl":
					returnPath = "https://api.example";
					break;
				case "imgUrl":
					returnPath = "https://img.example";
					break;
				case "apiUrl":
				default:
					returnPath = "https://api.example/webhttp/mobileHandler";
					break;
			}
		}
		return returnPath;
	}


	// ---- 旧版请求方式：new CommunityApi(handler, listener).xxx(...)，结果经 onCompleteData(list, base, whichAPI) 回到 handler 所在线程 ----

	/** 旧版页面拼图片、网页地址用的根地址，与 IMG_URL 同为 "intfaceUrl" 里的 imgUrl */
	public static String API_SERVER_ROOT = IMG_URL;
	/**
	 * These copies rely on IMG_URL being declared above them. Static fields initialize top to
	 * bottom, so moving these lines higher would leave them null.
	 */
	public static String EVALUATE_IMAGE_URL_ROOT = IMG_URL;
	public static String WEIXIN_IMG_UPLOAD = IMG_URL;

	/**
	 * Decides which thread runs the listener: onComplete and onError post to this handler instead
	 * of calling the listener directly.
	 */
	private final Handler handler;
	private final SNRequestDataListener listener;

	/**
	 * Each instance holds one handler and one listener. Every endpoint call on it reports back
	 * through that pair, and the calls are told apart only by the whichAPI number.
	 */
	public MCBaseAPI(Handler handler, SNRequestDataListener listener) {
		this.handler = handler;
		this.listener = listener;
	}

	/** 登录 */
	public void userlogin(String phone, String password) {
		// Every endpoint method has this shape. The "type" value names the server endpoint, the
		// number comes back unchanged as whichAPI, and the class is what each result element is
		// parsed into.
		send(params("userlogin", "Phone", phone, "Password", password), 100002, UserInfo.class, null);
	}

	/** 操作记录 */
	public void insertoperationlog(String code, String userNo) {
		// A null result class makes send parse each result element as a plain JSONObject.
		send(params("insertoperationlog", "Code", code, "UserNo", userNo), 100068, null, null);
	}

	/** 广告列表，position 为广告位 */
	public void uploadadvertlist(int position) {
		send(params("uploadadvertlist", "Position", position), 100003, Advertisement.class, null);
	}

	/** 积分商城商品 */
	public void commoditylist() {
		send(params("commoditylist"), 100043, Commodity.class, null);
	}

	/** 积分总数 */
	public void getinterlist(String userNo) {
		send(params("getinterlist", "UserNo", userNo), 100067, IntegralSum.class, null);
	}

	/** 积分增减记录 */
	public void getuploadpointbolist(String userNo, String time) {
		send(params("getuploadpointbolist", "UserNo", userNo, "Time", time), 100066, IntegralAdd.class, null);
	}

	/** 看视频得积分 */
	public void uploadpointbo(String userNo, String videoNo, String score) {
		send(params("uploadpointbo", "UserNo", userNo, "VideoNo", videoNo, "Score", score), 100065, null, null);
	}

	/** 进直播间扣积分 */
	public void uploadroomintegral(String userNo, String roomId, String required) {
		send(params("uploadroomintegral", "UserNo", userNo, "RoomId", roomId, "Required", required), 100079, null, null);
	}

	/** 收藏/取消收藏 */
	public void collecnot(String cType, String contentNo, String title, String userNo) {
		send(params("collecnot", "C_type", cType, "ContentNo", contentNo, "Title", title, "UserNo", userNo), 100032, Collection.class, null);
	}

	/** 收藏的病例 */
	public void colleclist(String userNo) {
		send(params("colleclist", "UserNo", userNo), 100037, PostCards.class, null);
	}

	/** 发短信 */
	public void sendMsg(String content, String phone) {
		send(params("sendMsg", "Content", content, "Phone", phone), 100057, null, null);
	}

	/** 给宠主发微信消息 */
	public void wxMsg(String userId, String imid, String content) {
		send(params("wxMsg", "UserID", userId, "Imid", imid, "Content", content), 100059, null, null);
	}

	/** 医生认证等信息 */
	public void selectattention(String userNo) {
		send(params("selectattention", "UserNo", userNo), 100041, UserInfo.class, null);
	}

	/** 修改医生资料，pics 为新头像 */
	public void editdoctorinfo(UserInfo userInfo) {
		// With null pictures, send takes the plain POST branch, so only the doctor fields are
		// sent.
		editdoctorinfo(userInfo, null);
	}

	public void editdoctorinfo(UserInfo userInfo, ArrayList<String> pics) {
		// fields appends every non-null field of userInfo after "type". A non-empty pics list
		// switches send to a multipart upload under the "pic" name.
		send(fields(params("editdoctorinfo"), userInfo), 100033, UserInfo.class, pics);
	}

	/** 宠主列表 */
	public void uploadmasterpetlist(String doctorId) {
		send(params("uploadmasterpetlist", "ID", doctorId), 100014, PetOwnerList.class, null);
	}

	/** 修改宠主资料 */
	public void editmasterpetinfo(DoctorMaster doctorMaster) {
		send(fields(params("editmasterpetinfo"), doctorMaster), 100028, DoctorMaster.class, null);
	}

	/** 宠主的宠物 */
	public void uploadpetlist(String masterPetId, String userNo) {
		send(params("uploadpetlist", "Master_pet_id", masterPetId, "UserNo", userNo), 100022, Pet.class, null);
	}

	public void insertwatchpet(Pet pet, ArrayList<String> pics, String userNo) {
		// UserNo is added before the pet's fields, so fields keeps this explicit value even when
		// the pet carries its own UserNo.
		send(fields(params("insertwatchpet", "UserNo", userNo), pet), 100015, Pet.class, pics);
	}

	public void updatewatchpet(Pet pet, ArrayList<String> pics, String userNo) {
		send(fields(params("updatewatchpet", "UserNo", userNo), pet), 100072, Pet.class, pics);
	}

	public void delwatchpet(String id, String userNo) {
		send(params("delwatchpet", "ID", id, "UserNo", userNo), 100073, Pet.class, null);
	}

	/** 宠物的病历 */
	public void uploaddiseaselist(String petId, String userNo) {
		send(params("uploaddiseaselist", "PetID", petId, "UserNo", userNo), 100023, MedicalRecords.class, null);
	}

	public void insertchiefcomplaint(String date, String complaint, String petId, String userNo) {
		send(params("insertchiefcomplaint", "Date", date, "Complaint", complaint, "PetID", petId, "UserNo", userNo),
				100016, MedicalRecords.class, null);
	}

	public void updatecomplaint(MedicalRecords medicalRecords, String userNo) {
		send(fields(params("updatecomplaint", "UserNo", userNo), medicalRecords), 100074, MedicalRecords.class, null);
	}

	public void deltcomplaint(String id, String userNo) {
		send(params("deltcomplaint", "ID", id, "UserNo", userNo), 100075, MedicalRecords.class, null);
	}

	/** 病历的病程 */
	public void uploadcoursediseaselist(String recordsId, String userNo) {
		send(params("uploadcoursediseaselist", "RecordsID", recordsId, "UserNo", userNo), 100026, CourseDisease.class, null);
	}

	public void insertcoursedisease(String date, String content, String recordsId, String userNo, ArrayList<String> pics) {
		// Only explicit pairs are sent here, with no bean flattened as in updatedisease. The
		// pictures travel in the same request.
		send(params("insertcoursedisease", "Course_date", date, "Content", content, "RecordsID", recordsId, "UserNo", userNo),
				100017, CourseDisease.class, pics);
	}

	public void updatedisease(CourseDisease courseDisease, String userNo, ArrayList<String> pics) {
		send(fields(params("updatedisease", "UserNo", userNo), courseDisease), 100076, CourseDisease.class, pics);
	}

	public void deldisease(String id, String userNo) {
		send(params("deldisease", "ID", id, "UserNo", userNo), 100077, CourseDisease.class, null);
	}

	/** 提醒 */
	public void insertreminder(String content, String remarks, String time, String befordTime, String no,
			String type, String userNo, String userId) {
		send(params("insertreminder", "Content", content, "Remarks", remarks, "Time", time, "BefordTime", befordTime,
				"No", no, "Type", type, "UserNo", userNo, "UserID", userId), 100069, null, null);
	}

	/** 招聘 */
	public void getrecruitmentt(int pager, int pageCount) {
		// The paging keys are "pager" and "pageCount"; the other list endpoints with paging use
		// the same two names.
		send(params("getrecruitmentt", "pager", pager, "pageCount", pageCount), 100070, Recruitmentt.class, null);
	}

	/** 帖子 */
	public void getcarpostcardslist(String userNo, int pager, int pageCount) {
		send(params("getcarpostcardslist", "UserNo", userNo, "pager", pager, "pageCount", pageCount), 100092, PostCards.class, null);
	}

	public void uploadallpostcardslistchanges(String type, int pager, int pageCount) {
		send(params("uploadallpostcardslistchanges", "Type", type, "pager", pager, "pageCount", pageCount), 100086, PostCards.class, null);
	}

	public void uploadpostcardslistchanges(String userNo, int pager, int pageCount) {
		send(params("uploadpostcardslistchanges", "UserNo", userNo, "pager", pager, "pageCount", pageCount), 100085, PostCards.class, null);
	}

	public void delpostcard(String id, String userNo) {
		send(params("delpostcard", "ID", id, "UserNo", userNo), 100078, PostCards.class, null);
	}

	public void uploadinterlocutionlist(String userNo) {
		send(params("uploadinterlocutionlist", "UserNo", userNo), 100035, PostCards.class, null);
	}

	/** 医学资讯 */
	public void uploadmedicalnewslistchanges(int pager, int pageCount) {
		send(params("uploadmedicalnewslistchanges", "pager", pager, "pageCount", pageCount), 100087, Medicalinfo.class, null);
	}

	/** 直播间 */
	public void getroomlist(String userNo) {
		send(params("getroomlist", "UserNo", userNo), 100071, LiveRoom.class, null);
	}

	/** 活动：发帖、参与、列表、删除 */
	public void uploadpost(String no, String userNo, String content) {
		send(params("uploadpost", "No", no, "UserNo", userNo, "Content", content), 100058, null, null);
	}

	public void uploadtopask(String no, int pager, int pageCount) {
		send(params("uploadtopask", "No", no, "pager", pager, "pageCount", pageCount), 100060, Asked.class, null);
	}

	public void uploadparticipation(String no, String userNo, String content) {
		send(params("uploadparticipation", "No", no, "UserNo", userNo, "Content", content), 100061, null, null);
	}

	public void uploadparticipationdate(String no, int pager, int pageCount) {
		send(params("uploadparticipationdate", "No", no, "pager", pager, "pageCount", pageCount), 100062, Asked.class, null);
	}

	public void deladtivtstickask(String id, String userNo) {
		send(params("deladtivtstickask", "ID", id, "UserNo", userNo), 100088, null, null);
	}

	public void deladtivtask(String id, String userNo) {
		send(params("deladtivtask", "ID", id, "UserNo", userNo), 100089, null, null);
	}

	/** 新版本 */
	public void inversion(String version) {
		send(params("inversion", "Version", version), 100056, AppVersion.class, null);
	}

	/** 本地库的数据，time 为上次更新时间（空则全部） */
	public void getuploaddoctorlist(String time) {
		// All the local-data methods below share this one-key shape. They differ only in endpoint
		// name, whichAPI number and result class.
		send(params("getuploaddoctorlist", "Time", time), 100082, Doctor.class, null);
	}

	public void uploadattentionlist(String time) {
		send(params("uploadattentionlist", "Time", time), 100081, Attention.class, null);
	}

	public void getdrughandbooklist(String time) {
		send(params("getdrughandbooklist", "Time", time), 100049, DruyHandbook.class, null);
	}

	public void gettesthandbooklist(String time) {
		send(params("gettesthandbooklist", "Time", time), 100051, TestHandbook.class, null);
	}

	public void getdifferentialdagnosislist(String time) {
		send(params("getdifferentialdagnosislist", "Time", time), 100052, DifferentialDagnosis.class, null);
	}

	public void getdrugdosagelist(String time) {
		send(params("getdrugdosagelist", "Time", time), 100053, DrugDosage.class, null);
	}

	public void getliteraturelist(String time) {
		send(params("getliteraturelist", "Time", time), 100054, Literature.class, null);
	}

	public void getfirstaiddrugslist(String time) {
		send(params("getfirstaiddrugslist", "Time", time), 100055, FirstAidDrugs.class, null);
	}

	public void getuploaddemand(String time) {
		send(params("getuploaddemand", "Time", time), 100063, ClassDemand.class, null);
	}

	public void getdemandList(String time) {
		send(params("getdemandList", "Time", time), 100064, Demand.class, null);
	}

	public void getuploadhosiptal(String time) {
		send(params("getuploadhosiptal", "Time", time), 100080, Hospital.class, null);
	}

	/** type 为接口名，其后为成对的参数名、值 */
	private static UrlParameters params(String type, Object... pairs) {
		// "type" is always added first. The pairs are then read two at a time: keys go through
		// String.valueOf and values keep their own type. An odd trailing key is dropped, so
		// params("x", "A", 1, "B") yields type=x and A=1 only.
		UrlParameters params = new UrlParameters();
		params.add("type", type);
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			params.add(String.valueOf(pairs[i]), pairs[i + 1]);
		}
		return params;
	}

	/** 把对象的各个字段作为参数 */
	private static UrlParameters fields(UrlParameters params, Object bean) {
		Object json = JSON.toJSON(bean, new SerializeConfig(true)); // field names (ID), not fastjson's getter names (iD)
		// Only an object-shaped serialization is copied; anything else adds no parameters.
		if (json instanceof JSONObject) {
			for (Map.Entry<String, Object> entry : ((JSONObject) json).entrySet()) {
				// Null fields are skipped and keys already present win, so explicit pairs and
				// "type" are never overwritten. For example, an explicit "UserNo"=u plus a bean
				// field UserNo=v keeps u.
				if (entry.getValue() != null && params.getValue(entry.getKey()) == null) {
					params.add(entry.getKey(), entry.getValue());
				}
			}
		}
		return params;
	}

	/**
	 * Picks the transport and tags the request. The JavaType built from resultClass, or from
	 * JSONObject when it is null, travels with the request and comes back to onComplete, where its
	 * raw class drives parsing.
	 */
	private void send(UrlParameters params, int whichAPI, Class<?> resultClass, ArrayList<String> pics) {
		JavaType javaType = TypeFactory.defaultInstance().constructType(resultClass == null ? JSONObject.class : resultClass);
		// A null picture list and an empty one both take the plain POST branch.
		if (pics != null && pics.size() > 0) {
			SNAsyncVisitNet.requestPostPic(API_URL, params, "pic", pics, this, whichAPI, javaType);
		} else {
			SNAsyncVisitNet.request(API_URL, params, "POST", this, whichAPI, javaType);
		}
	}

	/** 在请求线程上解析 {code, message, count, ..., result}，result 转成 javaType 的列表，再交给 handler 的线程 */
	@Override
	public void onComplete(String obj, final int whichAPI, JavaType javaType) {
		// Numeric fields use getIntValue, so a missing count or paging value becomes 0 rather than
		// an error.
		JSONObject json = JSON.parseObject(obj);
		final Base base = new Base();
		base.setCode(json.getString("code"));
		base.setMessage(json.getString("message"));
		base.setCount(json.getIntValue("count"));
		base.setResultType(json.getIntValue("resultType"));
		base.setPageNumber(json.getIntValue("pageNumber"));
		base.setPageSize(json.getIntValue("pageSize"));
		base.setTotalPage(json.getIntValue("totalPage"));
		base.setTotalRow(json.getIntValue("totalRow"));
		// An array result becomes one element per entry, and a single object becomes a one-element
		// list. A missing or scalar result leaves the list empty. For example, result {"ID":"5"}
		// with Pet gives a list holding one Pet.
		Object result = json.get("result");
		final List<Object> list = new ArrayList<Object>();
		if (result instanceof JSONArray) {
			list.addAll(JSON.parseArray(((JSONArray) result).toJSONString(), javaType.getRawClass()));
		} else if (result instanceof JSONObject) {
			list.add(JSON.parseObject(((JSONObject) result).toJSONString(), javaType.getRawClass()));
		}
		// The same list object is stored on base and passed as the first argument, so the listener
		// sees one list through both.
		base.setResult(list);
		// Only the handoff is posted. Parsing has already run on the request thread, so the
		// handler's thread receives finished objects.
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onCompleteData(list, base, whichAPI);
			}
		});
	}

	@Override
	public void onError(final Exception e, final int whichAPI) {
		// Logs the failure with its whichAPI number, then reports it on the handler's thread,
		// mirroring onComplete.
		MyLog.i("MCBaseAPI", "request " + whichAPI + " failed: " + e);
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onError(e, whichAPI);
			}
		});
	}

}
