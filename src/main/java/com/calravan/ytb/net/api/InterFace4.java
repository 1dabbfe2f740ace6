/*
 * Wraps server endpoints as static calls that return at once: each public method queues a task on
 * one shared thread pool. Inside the task it fills a fresh UrlParameters with a "type" value
 * naming the server action, plus its own arguments. BaseInterFace.postData sends these to one of
 * the URLs below, and its result, a label string and the caller's RequestDataCallBack go to
 * BaseInterFace.request or requestBack. The pool is the only shared state, and no method waits for
 * another, so two calls may finish in either order.
 */
package com.calravan.ytb.net.api;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface.RequestDataCallBack;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.UrlParameters;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds only static members. Every URL constant is computed once, when the class loads, from
 * MCBaseAPI.ROOT_URL, so a root URL changed later at run time is not picked up by these strings.
 */
public class InterFace4 {
	/**
	 * A cached pool: each request that finds no idle thread gets a new
	 * one, and idle threads are reused for up to sixty seconds. Every method below returns at once
	 * and the network call runs on one of these threads.
	 */
	private static final ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

	/**
	 * Several actions share this path and are told apart only by the "type" parameter: play
	 * parameters, both AI info calls, the AI list and the recommended series.
	 */
	public static final String API_4 = MCBaseAPI.ROOT_URL + "/4/handler";//1视频
	/**
	 * The short-video list, single video, short-video info and duration records all post to this
	 * path.
	 */
	public static final String SHORT_API = MCBaseAPI.ROOT_URL + "/4/shortVideo";//视频播放

	public static final String GRADE_STUDY = MCBaseAPI.ROOT_URL + "/4/gradeStudy";

	public static final String COUPON = MCBaseAPI.ROOT_URL + "/4/coupon";

	public static final String TASK = MCBaseAPI.ROOT_URL + "/4/task";

	public static final String ADRESS = MCBaseAPI.ROOT_URL + "/user/adress";

	public static final String USER_HANDLER = MCBaseAPI.ROOT_URL + "/user/handler";

	public static final String AI = MCBaseAPI.ROOT_URL + "/ai/handler";//科大讯飞

	public static final String INTEGRA_MALL = MCBaseAPI.ROOT_URL + "/4/integralMall";//积分器

	public static final String SEARCH = MCBaseAPI.ROOT_URL + "/4/search";

	public static final String KNOWLEDGE = MCBaseAPI.ROOT_URL + "/4/knowledge";//收藏接口

	/**
	 * 视频播放接口  当dataType为1时为直播视频,2时为直播课程,3为直播回放视频
	 * dataType  classType  classId  这三个字段由MCutils.liveClassToVideoParameters()获得。
	 * 获取后可直接传入调用此方法，若是点击订阅的直播课程播放，传null即可。
	 */
	public static void getVideoPlayParameters(String dataNo,String dataType,String classType,String classId, final RequestDataCallBack callBack) {
		// The arguments are captured by the anonymous Runnable, so they must stay effectively
		// final; assigning to any of them in this method would stop it compiling. Null values for
		// the last three, as the note above allows, are passed to add as they are.
		cachedThreadPool.execute(new Runnable() {
			public void run() {
				UrlParameters parameters = new UrlParameters();
				parameters.add("type", "getVideoPlayParameters");
				parameters.add("dataNo", dataNo);
				parameters.add("dataType", dataType);
				parameters.add("classType", classType);
				parameters.add("classId", classId);
				// Only this method, getShortVideoInfo and durationRecord use request with 1 as its
				// third argument; every other method here uses requestBack with null.
				BaseInterFace.request(BaseInterFace.postData(parameters,API_4,null),"getVideoPlayParameters", 1,callBack);
			}
		});
	}

	/**
	 * Sends dataNo under the key "videoNo". The only difference from getVideoAiInfo2 is the type
	 * value, so both hit the same path with the same body shape.
	 */
	public static void getVideoAiInfo(String dataNo, final RequestDataCallBack callBack) {
		cachedThreadPool.execute(new Runnable() {
			public void run() {
				UrlParameters parameters = new UrlParameters();
				parameters.add("type", "getVideoAiInfo");
				parameters.add("videoNo", dataNo);
				BaseInterFace.requestBack(BaseInterFace.postData(parameters,API_4,null),"getVideoAiInfo", null, callBack);
			}
		});
	}

	public static void getVideoAiInfo2(String dataNo, final RequestDataCallBack callBack) {
		cachedThreadPool.execute(new Runnable() {
			public void run() {
				UrlParameters parameters = new UrlParameters();
				parameters.add("type", "getVideoAiInfo2");
				parameters.add("videoNo", dataNo);
				BaseInterFace.requestBack(BaseInterFace.postData(parameters,API_4,null),"getVideoAiInfo2", null, callBack);
			}
		});
	}

	/**
	 * index and count are sent as given with no range check, so zero or negative values reach the
	 * server unchanged.
	 */
	public static void getVideoList(final String startId,final int index,final int count, final RequestDataCallBack callBack) {
		cachedThreadPool.execute(new Runnable() {
			public void run() {
				UrlParameters parameters = new UrlParameters();
				parameters.add("type", "getVideoList");
				parameters.add("startId", startId);
				parameters.add("index", index);
				parameters.add("count", count);
				BaseInterFace.requestBack(BaseInterFace.postData(parameters,SHORT_API,null),"getVideoList", null, callBack);
			}
		});
	}

	/**
	 * Uses the same path and startId key as getVideoList but sends no paging values, so the body
	 * carries just two fields.
	 */
	public static void getOneVideo(String startId,final RequestDataCallBack callBack) {
		cachedThreadPool.execute(new Runnable() {
			public void run() {
				UrlParameters parameters = new UrlParameters();
				parameters.add("type", "getOneVideo");
				parameters.add("startId", startId);
				BaseInterFace.requestBack(BaseInterFace.postData(parameters,SHORT_API,null),"getOneVideo", null, callBack);
			}
		});
	}

	/**
	 * 短视频播放接口
	 *
	 * @param shortVideoId
	 * @param callBack
	 */
	public static void getShortVideoInfo(String shortVideoId, final RequestDataCallBack callBack) {
		// Goes through request like getVideoPlayParameters, with shortVideoId as its only field.
		cachedThreadPool.execute(new Runnable() {
			public void run() {
				UrlParameters parameters = new UrlParameters();
				parameters.add("type", "getShortVideoInfo");
				parameters.add("shortVideoId", shortVideoId);
				BaseInterFace.request(BaseInterFace.postData(parameters,SHORT_API,null),"getShortVideoInfo", 1,callBack);
			}
		});
	}

	/**
	 * 播放记录
	 *
	 * @param duration 总时长
	 * @param position 当前时长
	 * @param state 1开始 2播放中 3暂停 4停止
	 * @param callBack
	 */
	public static void durationRecord(String videoId,long duration,long position,long state, final RequestDataCallBack callBack) {
		// No check is made on state, so any long value is sent, not just the four codes listed
		// above. duration and position are also sent unchecked, so a position greater than
		// duration is not stopped here.
		cachedThreadPool.execute(new Runnable() {
			public void run() {
				UrlParameters parameters = new UrlParameters();
				parameters.add("type", "durationRecord");
				parameters.add("videoId", videoId);
				parameters.add("duration", duration);
				parameters.add("position", position);
				parameters.add("state", state);
				BaseInterFace.request(BaseInterFace.postData(parameters,SHORT_API,null),"durationRecord", 1,callBack);
			}
		});
	}

	/**
	 * 期末复习 测评列表
	 * @param gradeId
	 * @param index
	 * @param count
	 * @param callBack
	 */
	public static void getStudyPlanSkillList(final String gradeId,final String keyword,final int index,final int count, final RequestDataCallBack callBack) {
		cachedThreadPool.execute(new Runnable() {
			public void run() {
				UrlParameters parameters = new UrlParameters();
				parameters.add("type", "getGradeStudyPlanSkillList");
				parameters.add("gradeId", gradeId);
				parameters.add("keyword", keyword);
				parameters.add("index", index);
				parameters.add("count", count);
				// The label passed here, getStudyPlanScriseList, is not the type sent,
				// getGradeStudyPlanSkillList; the server sees only the type, and anything reading
				// the label sees the other name.
				BaseInterFace.requestBack(BaseInterFace.postData(parameters,GRADE_STUDY,null),"getStudyPlanScriseList", null, callBack);
			}
		});
	}

	/**
	 * 期末复习学习计划
	 *
	 * @param planTime 开始时间 2021-06-05 22:00:00
	 * @param duration 时长  毫秒
	 * @param callBack
	 */
	public static void addStudyPlan(final String gradeId,final String planTitle,final String startTime,
									final String planTime,final String duration,final String classData, final RequestDataCallBack callBack) {
		// All six values are Strings, so the caller must format duration in milliseconds and
		// planTime in the pattern shown above; nothing is converted or checked here.
		cachedThreadPool.execute(new Runnable() {
			public void run() {
				UrlParameters parameters = new UrlParameters();
				parameters.add("type", "addGradeStudyPlan");
				parameters.add("gradeId", gradeId);
				parameters.add("planTitle", planTitle);
				parameters.add("startTime", startTime);
				parameters.add("planTime", planTime);
				parameters.add("duration", duration);
				parameters.add("classData", classData);
				BaseInterFace.requestBack(BaseInterFace.postData(parameters,GRADE_STUDY,null),"addStudyPlan", null, callBack);
			}
		});
	}

	/**
	 * Asks for the plan by gradeId alone, the same key addStudyPlan sends first.
	 */
	public static void myStudyPlanDetail(final String gradeId,final RequestDataCallBack callBack) {
		cachedThreadPool.execute(new Runnable() {
			public void run() {
				UrlParameters parameters = new UrlParameters();
				parameters.add("type", "myGradeStudyPlanDetail");
				parameters.add("gradeId", gradeId);
				BaseInterFace.requestBack(BaseInterFace.postData(parameters,GRADE_STUDY,null),"myStudyPlanDetail", null, callBack);
			}
		});
	}

	/**
	 * Posts to MCBaseAPI.API_URL rather than one of this class's paths, as do the three sign-in
	 * methods and uploadFile.
	 */
	public static void getPayOrderInfo(final String orderType,final String orderNo,final RequestDataCallBack callBack) {
		cachedThreadPool.execute(new Runnable() {
			public void run() {
				UrlParameters parameters = new UrlParameters();
				parameters.add("type", "getPayOrderInfo");
				parameters.add("orderType", orderType);
				parameters.add("orderNo", orderNo);
				BaseInterFace.requestBack(BaseInterFace.postData(parameters,MCBaseAPI.API_URL,null),"getPayOrderInfo", null, callBack);
			}
		});
	}

	/**
	 *
	 * @param couponType 优惠券类型 0满减 1全场 2课程 3文章 4期末复习 5诊断
	 * @param orderType 订单类型
	 * @param extra1          0 课程 1 文章
	 * @param extra2          0 单课 1课包
	 * @param payAmount 在线购买： .前面是否有数字，没有为0.xx 余额购买：.前面是否有数字，没有为0.xx ,有则为 0
	 * @param callBack
	 */
	public static void myCoupon(final String couponType, final String orderType,final String extra1,
								final String extra2,final String payAmount, final RequestDataCallBack callBack) {
		cachedThreadPool.execute(new Runnable() {
			public void run() {
				UrlParameters parameters = new UrlParameters();
				parameters.add("type", "myCoupon");
				parameters.add("couponType", couponType);
				parameters.add("orderType", orderType);
				parameters.add("payAmount", payAmount);
				BaseInterFace.requestBack(BaseInterFace.postData(parameters,COUPON,null),"myCoupon", null, callBack);
			}
		});
	}

	/**
	 * This and the next two task methods send nothing but the type, so their bodies differ only in
	 * that one value.
	 */
	public static void updateUserActivityTask(final RequestDataCallBack callBack) {
		cachedThreadPool.execute(new Runnable() {
			public void run() {
				UrlParameters parameters = new UrlParameters();
				parameters.add("type", "updateUserActivityTask");
				BaseInterFace.requestBack(BaseInterFace.postData(parameters,TASK,null),"updateUserActivityTask", null, callBack);
			}
		});
	}

	public static void getUserTaskList(final RequestDataCallBack callBack) {
		cachedThreadPool.execute(new Runnable() {
			public void run() {
				UrlParameters parameters = new UrlParameters();
				parameters.add("type", "getUserTaskList");
				BaseInterFace.requestBack(BaseInterFace.postData(parameters,TASK,null),"getUserTaskList", null, callBack);
			}
		});
	}


	public static void updateUserTask(final RequestDataCallBack callBack) {
		cachedThreadPool.execute(new Runnable() {
			public void run() {
				UrlParameters parameters = new UrlParameters();
				parameters.add("type", "updateUserTask");
				BaseInterFace.requestBack(BaseInterFace.postData(parameters,TASK,null),"updateUserTask", null, callBack);
			}
		});
	}

	/**
	 *
	 *
	 * @param taskType    养成 1 运动 2 英语天天练 3 监护人绑定 4
	 * @param taskId
	 * @param addressInfo  json格式  {"name":"姓名", "phone": "电话", "province":"福建省", "city": "福州市", "district": "区或县", "address": "详细地址"}
	 * @param mailbox     邮箱
	 * @param callBack
	 */
	public static void receiveTaskPrize(final String taskType,final String taskId,final String addressInfo,final String mailbox, final RequestDataCallBack callBack) {
		// addressInfo goes out as the raw string it arrives as. It is expected to be JSON text in
		// the shape shown above already, since nothing here builds, escapes or validates it.
		cachedThreadPool.execute(new Runnable() {
			public void run() {
				UrlParameters parameters = new UrlParameters();
				parameters.add("type", "receiveTaskPrize");
				parameters.add("taskType", taskType);
				parameters.add("taskId", taskId);
				parameters.add("addressInfo", addressInfo);
				parameters.add("mailbox", mailbox);
				BaseInterFace.requestBack(BaseInterFace.postData(parameters,TASK,null),"receiveTaskPrize", null, callBack);
			}
		});
	}

	/**
	 * 获取地址列表
	 *
	 * @param callBack
	 */
	public static void getAdressInfo(final RequestDataCallBack callBack) {
		cachedThreadPool.execute(new Runnable() {
			public void run() {
				UrlParameters parameters = new UrlParameters();
				parameters.add("type", "getAdressInfo");
				BaseInterFace.requestBack(BaseInterFace.postData(parameters,ADRESS,null),"getAdressInfo", null, callBack);
			}
		});
	}

	public static void getDoctorInfo(final String doctorNo,final RequestDataCallBack callBack) {
		cachedThreadPool.execute(new Runnable() {
			public void run() {
				UrlParameters parameters = new UrlParameters();
				parameters.add("type", "getDoctorInfo");
				parameters.add("doctorNo", doctorNo);
				// doctorNo is the only field besides the type, posted to the user handler path.
				BaseInterFace.requestBack(BaseInterFace.postData(parameters,USER_HANDLER,null),"getDoctorInfo", null, callBack);
			}
		});
	}

	public static void getSignInRules(final RequestDataCallBack callBack) {
		cachedThreadPool.execute(new Runnable() {
			public void run() {
				UrlParameters parameters = new UrlParameters();
				// The type sent, getinterules, differs from the label getSignInRules. Only the
				// type reaches the server, so the label can't be used to guess the action sent.
				parameters.add("type", "getinterules");
				BaseInterFace.requestBack(BaseInterFace.postData(parameters,MCBaseAPI.API_URL,null),"getSignInRules", null, callBack);
			}
		});
	}

	public static void getSignInData(final RequestDataCallBack callBack) {
		cachedThreadPool.execute(new Runnable() {
			public void run() {
				UrlParameters parameters = new UrlParameters();
				parameters.add("type", "getSignInData");
				BaseInterFace.requestBack(BaseInterFace.postData(parameters,MCBaseAPI.API_URL,null),"getSignInData", null, callBack);
			}
		});
	}

	/**
	 *签到
	 *
	 * @param callBack
	 * */
	public static void signIn(final RequestDataCallBack callBack) {
		cachedThreadPool.execute(new Runnable() {
			public void run() {
				UrlParameters parameters = new UrlParameters();
				parameters.add("type", "signIn");
				// Sends only the type, so every call posts an identical body; nothing here stops a
				// repeat sign-in from being sent.
				BaseInterFace.requestBack(BaseInterFace.postData(parameters,MCBaseAPI.API_URL,null),"signIn", null, callBack);
			}
		});
	}

	public static void getHomPageData(final RequestDataCallBack callBack) {
		cachedThreadPool.execute(new Runnable() {
			public void run() {
				UrlParameters parameters = new UrlParameters();
				parameters.add("type", "getHomPageData4");
				// Posts to InterFace3.API3 with type getHomPageData4 and label
				// getHomPageRecommendData, so neither the path nor the label matches this method's
				// name.
				BaseInterFace.requestBack(BaseInterFace.postData(parameters,InterFace3.API3,null),"getHomPageRecommendData", null, callBack);
			}
		});
	}

	public static void getAIList(final RequestDataCallBack callBack) {
		cachedThreadPool.execute(new Runnable() {
			public void run() {
				UrlParameters parameters = new UrlParameters();
				parameters.add("type", "getAIList");
				BaseInterFace.requestBack(BaseInterFace.postData(parameters,API_4,null),"getAIList", null, callBack);
			}
		});
	}

	public static void getIntegralGoodsList(final RequestDataCallBack callBack) {
		cachedThreadPool.execute(new Runnable() {
			public void run() {
				UrlParameters parameters = new UrlParameters();
				parameters.add("type", "getIntegralGoodsList");
				// Paging is fixed at index 0 and count 15. A caller has no way to ask for any
				// other range through this method.
				parameters.add("index", 0);
				parameters.add("count", 15);
				BaseInterFace.requestBack(BaseInterFace.postData(parameters,INTEGRA_MALL,null),"getIntegralGoodsList", null, callBack);
			}
		});
	}

	public static void getRecommendSeries(final RequestDataCallBack callBack) {
		cachedThreadPool.execute(new Runnable() {
			public void run() {
				UrlParameters parameters = new UrlParameters();
				parameters.add("type", "getRecommendSeries");
				BaseInterFace.requestBack(BaseInterFace.postData(parameters,API_4,null),"getRecommendSeries", null, callBack);
			}
		});
	}

	/**
	 * 压缩上传图片或视频
	 *
	 * @param fileType //上传文件的类型： 1头像 2作业 3为上传录音文件给X5打分(作业的话只能传一张) 5上传视频进行打分
	 */
	public static void uploadFile(final String fileType,final ArrayList<String> pathfinal, final RequestDataCallBack callBack) {
		cachedThreadPool.execute(new Runnable() {
			public void run() {
				UrlParameters parameters = new UrlParameters();
				parameters.add("type", "uploadFile");
				parameters.add("dataType", fileType);
				// This is the only call that gives postData a file list instead of null. The list
				// is read when the task runs, not when this method returns, so changing it after
				// the call can change what is uploaded. fileType goes out under the key dataType.
				BaseInterFace.requestBack(BaseInterFace.postData(parameters,MCBaseAPI.API_URL,pathfinal),"uploadFile", null, callBack);
			}
		});
	}

	/**
	 * 热门搜索介绍
	 *
	 * @param callBack
	 */
	public static void getAiSearchIntroduction(final RequestDataCallBack callBack) {
		cachedThreadPool.execute(new Runnable() {
			public void run() {
				UrlParameters parameters = new UrlParameters();
				parameters.add("type", "getAiSearchIntroduction");
				// Takes no arguments, and it is the only method here that uses the SEARCH path.
				BaseInterFace.requestBack(BaseInterFace.postData(parameters,SEARCH,null),"getAiSearchIntroduction", null, callBack);
			}
		});
	}

	public static void isAddKnowledge(final String dataType,final String dataNo,final RequestDataCallBack callBack) {
		cachedThreadPool.execute(new Runnable() {
			public void run() {
				UrlParameters parameters = new UrlParameters();
				parameters.add("type", "isAddKnowledge");
				parameters.add("dataType", dataType);
				parameters.add("dataNo", dataNo);
				// isAddKnowledge, addKnowledge and removeKnowledge all name an item by the same
				// dataType and dataNo pair on the KNOWLEDGE path. The pair must match across calls
				// for a check or removal to refer to an item that was added.
				BaseInterFace.requestBack(BaseInterFace.postData(parameters,KNOWLEDGE,null),"isAddKnowledge", null, callBack);
			}
		});
	}

	public static void addKnowledge(final String dataType,final String dataNo,final String listType,final String listId,final RequestDataCallBack callBack) {
		cachedThreadPool.execute(new Runnable() {
			public void run() {
				UrlParameters parameters = new UrlParameters();
				parameters.add("type", "addKnowledge");
				parameters.add("dataType", dataType);
				parameters.add("dataNo", dataNo);
				parameters.add("listType", listType);
				parameters.add("listId", listId);
				// Only addKnowledge also sends listType and listId, so the list an item was filed
				// under is given only when it is added, not when it is checked or removed.
				BaseInterFace.requestBack(BaseInterFace.postData(parameters,KNOWLEDGE,null),"addKnowledge", null, callBack);
			}
		});
	}

	public static void removeKnowledge(final String dataType,final String dataNo,final RequestDataCallBack callBack) {
		cachedThreadPool.execute(new Runnable() {
			public void run() {
				UrlParameters parameters = new UrlParameters();
				parameters.add("type", "removeKnowledge");
				parameters.add("dataType", dataType);
				parameters.add("dataNo", dataNo);
				BaseInterFace.requestBack(BaseInterFace.postData(parameters,KNOWLEDGE,null),"removeKnowledge", null, callBack);
			}
		});
	}
}
