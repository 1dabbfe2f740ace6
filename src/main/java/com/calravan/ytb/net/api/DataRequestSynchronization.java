/*
 * Sends the app's server requests and keeps some local SQLite tables in step with the server. Each
 * public request method builds UrlParameters whose "type" entry names the server action. It runs
 * the call on a shared cached thread pool, or on a caller-supplied executor. postData3 signs the
 * parameters, sends them and parses the JSON reply into a Map. requestBack or getBase2 turns that
 * Map into a Base and posts the callback through the handler. getBatchUpdateList and
 * getUserFabulous ask for changes since a timestamp kept in SharedPreferences, apply them in a
 * database transaction on the handler's thread, and then store a new timestamp; getgrupinfo reads
 * the in-memory cache first, then the local table, then the network.
 */
package com.calravan.ytb.net.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.QFView.qfhttp.QFHttpManager;
import com.calravan.ytb.db.MyDBHelperV2;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.DoctorInfoM;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.UrlParameters;
import com.calravan.ytb.util.MCException;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import com.calravan.ytb.model.UserInfo;

public class DataRequestSynchronization {
	/**
	 * Set as the Base message by getBase2 whenever a request produced no parsed reply at all.
	 */
	public static String NETWORK_FAILED = "网络请求失败";
	public static String SUCCESS = "success";

	/**
	 * One static pool serves every instance. A cached pool starts a new thread when none is idle
	 * and reuses idle ones, so slow requests do not queue behind one another.
	 */
	private static final ExecutorService cachedThreadPool = Executors
			.newCachedThreadPool();
	/**
	 * Every callback in this class that goes through the handler runs on the handler's looper
	 * thread. When the handler is null, requestBack and the synchronization methods drop the
	 * callback silently.
	 */
	private final Handler handler;
	/**
	 * Used to open the SharedPreferences that hold the sync timestamps. getBatchUpdateList will
	 * not touch the database or save a timestamp when this is null.
	 */
	private final Context context;

	public DataRequestSynchronization(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	/**
	 * Looks up a group in three places. The shared GlobalObject map, keyed by the id as a string,
	 * is checked first. Next is the local t_group table, and last InterFace.getGroupInfo. On a
	 * memory or table hit the callback runs at once on the calling thread, not through the
	 * handler. Only a table hit writes the row back into the memory map.
	 */
	public void getgrupinfo(final long id, QFHttpInterface.RequestDataCallBack callBack) {
		HashMap<String, Map> groups = GlobalObject.getInstance().getGroups();
		// When no map exists yet, a new empty one is used for the lookup. It is stored globally
		// only if the table lookup below finds the group.
		if (groups == null) {
			groups = new HashMap<String, Map>();
		}
		Map object = groups.get(String.valueOf(id));
		MyLog.i("getgrupinfo", "object:" + object);
		if (object != null) {
			if (callBack != null) {
				// Wraps the cached group in the same shape as a server reply, with code "success"
				// and the group under "result". getBase then yields a Base whose result is the raw
				// group Map, as on the other paths.
				Map map = new HashMap();
				map.put("code", "success");
				map.put("result", object);
				MyLog.i("getgrupinfo", "linshi:" + map);
				callBack.completeback(getBase(map), null);
			}
		} else {
			String sqlstr = "SELECT * FROM t_group WHERE groupId = '" + id + "'";
			// The rows are copied into a new list, and only the first row is used even when
			// several match the id.
			List list = new ArrayList<>(MyDBHelperV2.select(sqlstr));
			MyLog.i("i", "本地list = " + list);
			if (list.size() > 0) {
				if (callBack != null) {
					Map map = new HashMap();
					map.put("code", "success");
					map.put("result", list.get(0));
					MyLog.i("getgrupinfo", "linshi2:" + map);
					callBack.completeback(getBase(map), null);
				}
				// The callback fires before the row is cached. A second call with the same id then
				// takes the in-memory path and never queries the table again.
				groups.put(String.valueOf(id), (Map) list.get(0));
				GlobalObject.getInstance().setGroups(groups);
			} else {
				// When neither the memory map nor the table knows the id, the lookup is handed to
				// InterFace.getGroupInfo with the same callback. That method decides on which
				// thread the callback runs.
				InterFace.getGroupInfo(id, callBack);
			}
		}
	}

	/**
	 * Signs the parameters in place through BaseInterFace and returns the same object, so a call
	 * can be chained.
	 */
	public static UrlParameters singParameters(UrlParameters parameters) {
		BaseInterFace.singParameters(parameters);
		return parameters;
	}

	/**
	 * post方式与服务器交互，无文件
	 * 
	 * @param parameters
	 */
	public void httpPostData(final String uri, final UrlParameters parameters,
			RequestDataCallBack callBack) {
		// Shortcut with no files and the default pool; a null file list makes postData3 send a
		// plain post.
		httpPostData(uri, parameters, null, null, callBack);
	}

	/**
	 * post方式与服务器交互，传送文件（picFilePaths 的值为图片路径）
	 */
	public void httpPostData(final String uri, final UrlParameters parameters,
			Map<String, String> picFilePaths, RequestDataCallBack callBack) {
		// Only the map's values, the file paths, are kept and the keys are dropped. A null map
		// becomes an empty list, which postData3 treats the same as no files.
		ArrayList<String> paths = new ArrayList<String>();
		if (picFilePaths != null) {
			paths.addAll(picFilePaths.values());
		}
		httpPostData(uri, parameters, paths, null, callBack);
	}

	/**
	 * post方式与服务器交互，传送文件
	 * 
	 * @param uri
	 *            服务器地址
	 * @param parameters
	 *            post参数
	 * @param picFilePath
	 *            图片路径
	 * @param executor
	 *            线程池，如果传空，会使用默认线程池
	 * @param callBack
	 *            回调接口
	 */

	public void httpPostData(final String uri, final UrlParameters parameters,
			final ArrayList<String> picFilePath, ExecutorService executor,
			final RequestDataCallBack callBack) {
		// The blocking network call runs inside this runnable, off the calling thread. Its parsed
		// Map goes to requestBack, which posts the callback through the handler.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Map map = postData3(parameters, uri, null, picFilePath);
				requestBack(map, null, callBack);
			}
		};
		if (executor != null) {
			executor.execute(runnable);
		} else {
			cachedThreadPool.execute(runnable);
		}
	}

	/**
	 * Plain request with no files. Its callers wrap it in a try block for MCException and pass any
	 * caught error on to the callback.
	 */
	private Map postData2(final UrlParameters parameters, String url)
			throws MCException {
		return postData3(parameters, url, null, null);
	}

	/**
	 * Shared request path for every server call in this class. It signs the parameters first, then
	 * chooses the transport: GET when parameters is null, multipart POST when at least one file
	 * path is given, otherwise a plain POST. It returns the parsed JSON object, which is a Map, or
	 * null when no reply came back or the reply could not be parsed. The postString argument is
	 * not read.
	 */
	private Map postData3(UrlParameters parameters, String url,
			String postString, ArrayList<String> picFilePath) {
		// 签名
		singParameters(parameters);
		String string = null;
		// 跟服务器交互
		if (parameters != null) {
			// A non-empty path list selects the httpPost overload that uploads the files along
			// with the signed parameters. An empty list falls through to the plain overload.
			if (picFilePath != null && picFilePath.size() > 0) {
				string = QFHttpManager.httpPost(url, parameters, picFilePath,
						null);
			} else {
				string = QFHttpManager.httpPost(url, parameters);
			}
		} else {
			string = QFHttpManager.httpGet(url);
		}
		// A null reply string means the request returned nothing. Callers turn the null Map into a
		// Base with code "requestFailed".
		if (string == null) {
			return null;
		}
		JSONObject object = null;
		// A reply that is not valid JSON is only logged. The method then returns null, so callers
		// see it just as they see a network failure.
		try {
			object = JSON.parseObject(string);
		} catch (Exception e) {
			MyLog.i("postData", "Exception" + e.getMessage());
		}
		return object;
	}

	/**
	 * Base with type 0 and no target class, so the "result" value is kept exactly as parsed, a
	 * Map, a List or a scalar.
	 */
	private Base getBase(Map map) {
		return getBase2(map, 0, null);
	}
	
	/**
	 * Copies the reply envelope into a Base and records type as the "whichAPI" string. Each
	 * numeric field is read as text with String.valueOf, and the value is parsed with
	 * Integer.parseInt only when StringUtil.checkNull does not flag that text; otherwise the field
	 * is set to 0. For example, {"code":"success","count":"3"} gives code "success", count 3, and
	 * 0 for resultType, pageNumber, pageSize, totalPage and totalRow.
	 */
	private Base getBase2(Map map, int type, Class clazz) {
		Base b = new Base();
		b.setWhichAPI(String.valueOf(type));
		if (map != null) {
			if (map.get("code") != null) {
				b.setCode(map.get("code").toString());
			}
			if (map.get("message") != null) {
				b.setMessage(map.get("message").toString());
			}
			if (!StringUtil.checkNull(String.valueOf(map.get("count")))) {
				b.setCount(Integer.parseInt(map.get("count").toString()));
			} else {
				b.setCount(0);
			}
			if (!StringUtil.checkNull(String.valueOf(map.get("resultType")))) {
				b.setResultType(Integer.parseInt(map.get("resultType")
						.toString()));
			} else {
				b.setResultType(0);
			}
			if (!StringUtil.checkNull(String.valueOf(map.get("pageNumber")))) {
				b.setPageNumber(Integer.parseInt(map.get("pageNumber")
						.toString()));
			} else {
				b.setPageNumber(0);
			}
			if (!StringUtil.checkNull(String.valueOf(map.get("pageSize")))) {
				b.setPageSize(Integer.parseInt(map.get("pageSize").toString()));
			} else {
				b.setPageSize(0);
			}
			if (!StringUtil.checkNull(String.valueOf(map.get("totalPage")))) {
				b.setTotalPage(Integer.parseInt(map.get("totalPage").toString()));
			} else {
				b.setTotalPage(0);
			}
			if (!StringUtil.checkNull(String.valueOf(map.get("totalRow")))) {
				b.setTotalRow(Integer.parseInt(map.get("totalRow").toString()));
			} else {
				b.setTotalRow(0);
			}
			// With a target class, a Map result is re-parsed from its JSON text into one object of
			// that class and a List result into a list of that class. Any other result type leaves
			// the Base result unset. Without a class, or with a null result, the raw value is
			// stored.
			Object obj = map.get("result");
			if (obj != null && clazz != null) {
				if (obj instanceof Map) {// 单个对象
					b.setResult(JSON.parseObject(obj.toString(), clazz));
				} else if (obj instanceof List) {
					b.setResult(JSON.parseArray(obj.toString(), clazz));
				}
			} else {
				b.setResult(obj);
			}
		} else {
			// A null Map gets this fixed failure code and the NETWORK_FAILED message. The numeric
			// fields keep whatever defaults Base gives them.
			b.setCode("requestFailed");
			b.setMessage(NETWORK_FAILED);
		}
		return b;
	}
	
	/**
	 * 获取医生信息
	 * 
	 * @param doctorNo
	 * @param callBack
	 *            回调参数（Object类型，DoctorInfoM ）
	 */
	public void getDoctorInfo(String doctorNo, GetDataCallBack callBack) {
		DoctorInfoM.getDoctorInfo(doctorNo, callBack);
	}
	
	/**
	 * Asks for one page of hospital case questions, from index with count items, for case number
	 * no.
	 */
	public void gethospcaseasklist(final int index, final int count, final String no, 
			final RequestDataCallBack callBack) {
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				UrlParameters params = new UrlParameters();
				params.add("type", "gethospcaseasklist");
				params.add("index", String.valueOf(index));
				params.add("count", String.valueOf(count));
				params.add("no", no);
				
				Map ret = null;
				MCException error = null;
				try {
					// The call goes through postData2 so that any MCException is caught and handed
					// to the callback instead of ending the worker thread.
					ret = postData2(params, MCBaseAPI.API_URL);
				} catch (MCException e) {
					error = e;
					e.printStackTrace();
				}
				
				// The Base is built on the worker thread, and only the callback is moved to the
				// handler's thread. Captured values must be final for the posted runnable to read
				// them.
				final Base base = getBase(ret);
				if (handler != null && callBack != null) {
					final MCException finalError = error;
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.completeback(base, finalError);
						}
					});
				}
			}
		});
	}
	
	/**
	 * The user's chat id is sent as b_no, the chat target's id as c_userim and the kind of change
	 * as c_type. The error handling matches gethospcaseasklist.
	 */
	public void updateguidecuss(final String userImid, final String chatTargetImid,
			final String type, final RequestDataCallBack callBack) {
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				UrlParameters params = new UrlParameters();
				params.add("type", "updateguidecuss");
				params.add("b_no", userImid);
				params.add("c_userim", chatTargetImid);
				params.add("c_type", type);
				
				Map ret = null;
				MCException error = null;
				try {
					ret = postData2(params, MCBaseAPI.API_URL);
				} catch (MCException e) {
					error = e;
					e.printStackTrace();
				}
				
				final Base base = getBase(ret);
				if (handler != null && callBack != null) {
					final MCException finalError = error;
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.completeback(base, finalError);
						}
					});
				}
			}
		});
	}

	/**
	 * 查询指定类型的数据详情
	 * 
	 * @param dataType
	 * @param dataNo
	 * @param callBack
	 *            回调参数:Base,相应类（Object类型）
	 */

	public void getDataInfo(final String dataType, final String dataNo,
			RequestDataCallBack callBack) {
		// Fetches the detail record for dataNo of the given dataType; the callback gets the raw
		// result in Base.
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				UrlParameters params = new UrlParameters();
				params.add("type", "getDataInfo");
				params.add("dataType", dataType);
				params.add("dataNo", dataNo);
				Map ret = postData3(params, MCBaseAPI.API_URL, null, null);
				requestBack(ret, null, callBack);
			}
		});
	}

	/**
	 * 提问
	 * 
	 * @param dataType
	 * @param no
	 * @param doctorNo
	 * @param content
	 * @param beDoctorNo
	 * @param beAskid
	 * @param callBack
	 *            回调，{@link Base}类型
	 */

	public void insertAsk(final String dataType, final String no, final String doctorNo,
			final String content, final String beDoctorNo, final String beAskid, 
			final ArrayList<String> path, final RequestDataCallBack callBack) {
		// Posts a question or reply. When path holds file paths, postData3 sends them as a
		// multipart upload with the text fields.
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				UrlParameters params = new UrlParameters();
				params.add("type", "insertAsk");
				params.add("dataType", dataType);
				params.add("no", no);
				params.add("doctorNo", doctorNo);
				params.add("content", content);
				params.add("beDoctorNo", beDoctorNo);
				params.add("beAskid", beAskid);
				Map ret = postData3(params, MCBaseAPI.API_URL, null, path);
				requestBack(ret, null, callBack);
			}
		});
	}

	/**
	 * 获取提问列表
	 * 
	 * @param dataType
	 * @param dataNo
	 * @param index
	 * @param count
	 * @param callBack
	 *            回调，参照 {@link Base}
	 */

	public void getAsk(final String dataType, final String dataNo, final int index,
			final int count, RequestDataCallBack callBack) {
		// The server action name is "getAsk3", not the method name; paging goes by index and
		// count, sent as strings.
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				UrlParameters params = new UrlParameters();
				params.add("type", "getAsk3");
				params.add("dataType", dataType);
				params.add("dataNo", dataNo);
				params.add("index", String.valueOf(index));
				params.add("count", String.valueOf(count));
				Map ret = postData3(params, MCBaseAPI.API_URL, null, null);
				requestBack(ret, null, callBack);
			}
		});
	}

	/**
	 * 删除评论
	 * 
	 * @param type
	 * @param askId
	 * @param doctorNo
	 * @param callBack
	 *            回调参数:Base
	 */
	public void deleteAsk(final String type, final String askId,
			final String doctorNo, RequestDataCallBack callBack) {
		// The type argument is sent under the "dataType" key.
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				UrlParameters params = new UrlParameters();
				params.add("type", "deleteAsk");
				params.add("dataType", type);
				params.add("askId", askId);
				params.add("doctorNo", doctorNo);
				Map ret = postData3(params, MCBaseAPI.API_URL, null, null);
				requestBack(ret, null, callBack);
			}
		});
	}

	/**
	 * 点赞
	 * 
	 * @param dataType
	 * @param dataNo
	 * @param askId
	 * @param callBack
	 *            回调参数:Base
	 */
	public void uploadFabulous(final String dataType, final String dataNo,
			final String askId, RequestDataCallBack callBack) {
		// The doctor number comes from the logged-in user at the moment the worker thread runs,
		// not at the moment of the call.
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				UrlParameters params = new UrlParameters();
				params.add("type", "uploadFabulous");
				params.add("dataType", dataType);
				params.add("dataNo", dataNo);
				params.add("askId", askId);
				params.add("doctorNo",
						LoginUserManage.getInstance().getPersonalUserInfo()
								.getNo());
				Map ret = postData3(params, MCBaseAPI.API_URL, null, null);
				requestBack(ret, null, callBack);
			}
		});
	}

	/**
	 * 查询是否已点赞
	 * 
	 * @param dataType
	 * @param dataNo
	 * @param askId
	 * @param doctorNo
	 * @param callBack
	 *            回调参数:Base
	 */
	public void isFabulous(final String dataType, final String dataNo,
			final String askId, final String doctorNo, RequestDataCallBack callBack) {
		// Unlike uploadFabulous, the caller supplies doctorNo, so this can check the like state of
		// any user.
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				UrlParameters params = new UrlParameters();
				params.add("type", "isFabulous");
				params.add("dataType", dataType);
				params.add("dataNo", dataNo);
				params.add("askId", askId);
				params.add("doctorNo", doctorNo);
				Map ret = postData3(params, MCBaseAPI.API_URL, null, null);
				requestBack(ret, null, callBack);
			}
		});
	}

	/**
	 * 收藏/取消收藏
	 * 
	 * @param dataType
	 * @param dataNo
	 * @param title
	 * @param companyNo
	 * @param callBack
	 *            回调参数:Base
	 */
	public void uploadCollection(final String dataType, final String dataNo,
			final String title, final String companyNo, RequestDataCallBack callBack) {
		// One action both adds and removes a collection entry for the logged-in user; the server
		// reply tells which happened.
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				UrlParameters params = new UrlParameters();
				params.add("type", "uploadCollection");
				params.add("dataType", dataType);
				params.add("dataNo", dataNo);
				params.add("title", title);
				params.add("companyNo", companyNo);
				params.add("doctorNo",
						LoginUserManage.getInstance().getPersonalUserInfo()
								.getNo());
				Map ret = postData3(params, MCBaseAPI.API_URL, null, null);
				requestBack(ret, null, callBack);
			}
		});
	}

	/**
	 * 查询是否已收藏
	 * 
	 * @param dataType
	 * @param dataNo
	 * @param callBack
	 *            回调参数:Base
	 */
	public void isCollection(final String dataType, final String dataNo,
			RequestDataCallBack callBack) {
		// Checks the logged-in user's collection state for one item; doctorNo is read from the
		// login at send time.
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				UrlParameters params = new UrlParameters();
				params.add("type", "isCollection");
				params.add("dataType", dataType);
				params.add("dataNo", dataNo);
				params.add("doctorNo",
						LoginUserManage.getInstance().getPersonalUserInfo()
								.getNo());
				Map ret = postData3(params, MCBaseAPI.API_URL, null, null);
				requestBack(ret, null, callBack);
			}
		});
	}

	/**
	 * 采纳回复
	 * 
	 * @param dataNo
	 * @param askId
	 * @param callBack
	 *            回调参数:Base
	 */
	public void postAdoptAsk(final String dataNo, final String askId,
			RequestDataCallBack callBack) {
		// Marks askId as the adopted reply on dataNo, on behalf of the logged-in user.
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				UrlParameters params = new UrlParameters();
				params.add("type", "postAdoptAsk");
				params.add("dataNo", dataNo);
				params.add("askId", askId);
				params.add("doctorNo",
						LoginUserManage.getInstance().getPersonalUserInfo()
								.getNo());
				Map ret = postData3(params, MCBaseAPI.API_URL, null, null);
				requestBack(ret, null, callBack);
			}
		});
	}

	/**
	 * 发送短信验证码，不回调
	 * 
	 * @param phone
	 * @param content
	 */
	public void SMSAuthentication(final String phone, final String content) {
		// Fire-and-forget: the reply is parsed and then dropped, and no callback exists, so the
		// caller never learns whether the send worked.
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				UrlParameters params = new UrlParameters();
				params.add("type", "SMSAuthentication");
				params.add("phone", phone);
				params.add("content", content);
				postData3(params, MCBaseAPI.API_URL, null, null);
			}
		});
	}

	/*
	 * type dataType 所属科室 doctorNo 医生账号 index 返回列表
	 */
	public void getCollection(final String kesNo, final int index,
			final int count, final String doctno, final RequestDataCallBack back) {
		// kesNo is sent as "dataType", and index and count go through the int overload of
		// UrlParameters.add rather than being turned into strings first.
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				UrlParameters parameters = new UrlParameters();
				parameters.add("type", "getCollection");
				parameters.add("doctorNo", doctno);
				parameters.add("dataType", kesNo);
				parameters.add("index", index);
				parameters.add("count", count);
				Map ret = postData3(parameters, MCBaseAPI.API_URL, null, null);
				requestBack(ret, null, back);
			}
		});
	}

	/*
	 * 收藏变更后重新获取用户的收藏列表
	 */
	public void collectionlist(final RequestDataCallBack back) {
		// When nobody is logged in, an empty doctorNo is sent instead of reading a number from a
		// null user.
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				UrlParameters parameters = new UrlParameters();
				parameters.add("type", "collectionlist");
				parameters.add("doctorNo", LoginUserManage.getInstance().getPersonalUserInfo() == null
						? "" : LoginUserManage.getInstance().getPersonalUserInfo().getNo());
				Map ret = postData3(parameters, MCBaseAPI.API_URL, null, null);
				requestBack(ret, null, back);
			}
		});
	}

	/*
	 * 获取页面功能入口 pageType 页面类型 (HomeHeaderView)
	 */
	public void getPageFunction(final int pageType, final RequestDataCallBack back) {
		// pageType is turned into text before it is sent; the reply goes to the callback through
		// requestBack.
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				UrlParameters parameters = new UrlParameters();
				parameters.add("type", "getPageFunction");
				parameters.add("pageType", String.valueOf(pageType));
				Map ret = postData3(parameters, MCBaseAPI.API_URL, null, null);
				requestBack(ret, null, back);
			}
		});
	}

	/*
	 * doctorNo 账号
	 */
	public void getUserIntegralSum(final RequestDataCallBack back) {
		// Sends the logged-in user's number, so it must be called only while a user is logged in.
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				UrlParameters parameters = new UrlParameters();
				parameters.add("type", "getUserIntegralSum");
				parameters.add("doctorNo", LoginUserManage.getInstance()
						.getPersonalUserInfo().getNo());
				Map ret = postData3(parameters, MCBaseAPI.API_URL, null, null);
				requestBack(ret, null, back);
			}
		});
	}
	
	/**
	 * Another name for getUserIntegralSum with the same request and callback.
	 */
	public void getinterlist(final RequestDataCallBack back) {
		getUserIntegralSum(back);
	}

	/**
	 * 用来同步t_differential_dagnosis,t_test_handbook数据
	 * 
	 * @param tableName
	 *            以下两种类型 t_differential_dagnosis t_test_handbook
	 * @param dataList
	 * @param primaryKey
	 *            主键
	 */
	private void syncTableData(String tableName, List<Object> dataList,
			String primaryKey) {
		// Applies a batch of server rows to a local table. For each Map row it deletes local rows
		// whose key column (default "No") equals the row's "No" value. It then inserts the row
		// again unless its "made_dist" flag is "D". So {No:"A1", made_dist:"D"} removes A1, and
		// {No:"A1", made_dist:"U"} replaces it. Items that are not Maps are skipped.
		if (dataList == null || dataList.isEmpty()) {
			return;
		}
		SQLiteDatabase db = MyDBHelperV2.getInstance().getDb();
		if (db == null) {
			return;
		}
		// All deletes and inserts share one transaction. If any step throws, the exception is
		// logged, the success mark is never set, and endTransaction rolls back the whole batch.
		db.beginTransaction();
		try {
			for (Object object : dataList) {
				if (object instanceof Map) {
					Map map = (Map) object;
					MyDBHelperV2.delete(tableName, (primaryKey == null ? "No"
							: primaryKey) + " = ?",
							new String[] { String.valueOf(map.get("No")) });
					// String.valueOf turns a missing flag into the text "null", so a row without
					// the flag is treated as live and inserted.
					if (!"D".equals(String.valueOf(map.get("made_dist")))) {
						// The server's "ID" entry is removed from the map before the insert, which
						// changes the Map in the caller's list.
						map.remove("ID");
						MyDBHelperV2.insert(tableName, map);
					}
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			MyLog.e("DataRequestSynchronization",
					"syncTableData Exception: " + e.getMessage());
		} finally {
			db.endTransaction();
		}
	}

	// 点赞同步到数据库
	private void syncFabulous(List fabulousList, String maderNo) {
		// Applies like changes to t_fabulous for one user. Each row first deletes the local entry
		// with the same ID and mader, then re-inserts the row, "ID" included, unless its
		// "mader_dist" flag is "D". A failure rolls back the whole batch, as in syncTableData.
		if (fabulousList == null || fabulousList.isEmpty()) {
			return;
		}
		SQLiteDatabase db = MyDBHelperV2.getInstance().getDb();
		if (db == null) {
			return;
		}
		db.beginTransaction();
		try {
			for (Object object : fabulousList) {
				if (object instanceof Map) {
					Map map = (Map) object;
					MyDBHelperV2.delete("t_fabulous", "ID = ? AND mader = ?",
							new String[] { String.valueOf(map.get("ID")),
									maderNo });
					if (!"D".equals(String.valueOf(map.get("mader_dist")))) {
						MyDBHelperV2.insert("t_fabulous", map);
					}
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			MyLog.e("DataRequestSynchronization",
					"syncFabulous Exception: " + e.getMessage());
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 批量更新数据
	 * 
	 * @param dataType
	 *            dataType = 4，同步到 t_test_handbook
	 *            dataType = 5，同步到 t_differential_dagnosis
	 *            其他类型不写入本地
	 * @param callBack
	 */
	public void getBatchUpdateList(final String dataType, SynchronizationDataCallBack callBack) {
		// Requests all changes to dataType since the last stored sync time. On a "success" reply
		// with a list result, it posts the table update and the timestamp save to the handler's
		// thread. The completion callback is posted afterwards on every path.
		cachedThreadPool.execute(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				UrlParameters parameters = new UrlParameters();
				parameters.add("type", "getBatchUpdateList");
				parameters.add("dataType", dataType);
				parameters.add("startTime", getTimeWhitType(dataType));
				Map map = postData3(parameters, MCBaseAPI.API_URL, null, null);
				MyLog.i("getBatchUpdateList", "map:" + map);
				// 对请求数据的处理
				if (map != null) {
					// Only a reply whose code is "success" is applied; anything else leaves the
					// table and the timestamp unchanged.
					if (map.get("code").toString().equals("success")) {
						final List list = (List)map.get("result");
						if (list != null) {
							// The update and timestamp save need both handler and context. Without
							// them nothing is written and the timestamp stays put, so the next
							// call asks for the same range again.
							if (handler != null && context != null) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										// Only types "4" and "5" have a local table. For any other
										// type the reply is fetched and then dropped, and no
										// timestamp is saved.
										switch (dataType) {
										case "4":
											syncTableData("t_test_handbook", list, "No");
											// The timestamp is saved only after the rows are
											// applied, so the next request starts from about now.
											saveTime("t_test_handbook");
											break;
										case "5":
											syncTableData("t_differential_dagnosis", list, "No");
											saveTime("t_differential_dagnosis");
											break;
										default:
											break;
										}
									}
								});
							}
						}
					}
				}

				// Posted after the sync runnable on the same handler, so the callback runs after
				// the table update. It also fires when the request failed, which means it reports
				// only that the attempt has finished.
				if (handler != null && callBack != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.completeback();
						}
					});
				}
			}
		});
	}

	/**
	 * 查询点赞变更
	 * 
	 * @param callBack
	 */
	public void getUserFabulous(SynchronizationDataCallBack callBack) {
		// Requests like changes for the logged-in user since that user's last sync. With nobody
		// logged in it posts the completion callback and returns at once.
		cachedThreadPool.execute(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				if (LoginUserManage.getInstance().getPersonalUserInfo() == null) {
					if (handler != null && callBack != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								callBack.completeback();
							}
						});
					}
					// This return stops the shared completion post at the end of run from firing a
					// second time.
					return;
				} else {
					final String userNo = LoginUserManage.getInstance()
							.getPersonalUserInfo().getNo();
					UrlParameters params = new UrlParameters();

					params.add("type", "getUserFabulous");
					params.add("doctorNo", userNo);
					// The timestamp key includes the user number, so each account keeps its own
					// sync point.
					params.add("startTime", getTime("t_fabulous" + userNo));

					Map ret = postData3(params, MCBaseAPI.API_URL, null, null);
					// 处理结果
					if (ret != null) {
						Object object = ret.get("result");
						// The reply code is not checked here; any reply whose "result" is a List
						// is applied.
						if (object != null && object instanceof List) {
							final List list = (List) ret.get("result");
							MyLog.i("FabulousSync", "result == " + list.toString());
							if (handler != null) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										MyLog.i("FabulousSync",
												"result == " + String.valueOf(list));
										// The login is checked again on the handler's thread
										// because the user may have logged out after the request
										// was sent. The timestamp is still saved under the number
										// captured before the request.
										if (LoginUserManage.getInstance().getPersonalUserInfo() != null) {
											syncFabulous(list, LoginUserManage
													.getInstance().getPersonalUserInfo().getNo());
										}
										saveTime("t_fabulous" + userNo);
									}
								});
							}
						}
					}
				}
				// Posted after the sync runnable, so the callback runs once the likes are written,
				// or right away when there was nothing to apply.
				if (handler != null && callBack != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.completeback();
						}
					});
				}
			}
		});
	}

	/**
	 * Maps dataType to its timestamp key. Any other type reads a fallback key that saveTime is
	 * never called with in this class, so it always gets the default start time.
	 */
	private String getTimeWhitType(String type) {
		switch (type) {
		case "4":
			return getTime("t_test_handbook");
		case "5":
			return getTime("t_differential_dagnosis");
		default:
			break;
		}
		return getTime("没有");
	}

	/**
	 * Builds the "startTime" text sent to the server. The key is given a fixed prefix to match
	 * saveTime. A stored value of 0 or less means no sync has happened yet and gives the default
	 * time.
	 */
	private String getTime(String name) {
		name = "cyk_v40" + name;

		String time = "2016-09-19 12:12:12";// 默认时间
		SharedPreferences sharepre = context.getSharedPreferences(
				"DataSysnchronizationTime", Context.MODE_PRIVATE);
		// Guards the lookup; when no preferences object comes back, the default time is returned.
		if (sharepre == null) {
			return time;
		}
		// saveTime stores whole seconds as a float, so the value is cast back to long seconds
		// here, and 0f means no entry.
		long times = (long) sharepre.getFloat(name, 0f);
		// The start time is set ten minutes before the last sync so that changes near the boundary
		// are fetched again. Repeats are harmless because the sync methods delete each row before
		// inserting it. For example, stored 1,000,000 s becomes 1,000,000,000 ms − 600,000 ms =
		// 999,400,000 ms, formatted in the device's time zone.
		if (times > 0) {
			// 转换为时间格式
			SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// 从上次同步时间往前推10分钟
			time = sdr.format(new Date(times * 1000 - 10 * 60 * 1000));
		}

		MyLog.i("getTime", "name:" + name + " -> time:" + time);
		return time;
	}

	// 保存时间
	private void saveTime(String name) {
		// Records the current time in seconds under the prefixed name that getTime reads.
		SharedPreferences sharepre = context.getSharedPreferences(
				"DataSysnchronizationTime", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putFloat("cyk_v40" + name, System.currentTimeMillis() / 1000);
		// apply() writes to disk in the background, but the new value can be read from this
		// SharedPreferences at once, so a getTime call right after sees it.
		editor.apply();
		MyLog.i("saveTime", "name:" + name);
		MyLog.i("saveTime", "currentTimeMillis:" + System.currentTimeMillis() / 1000);
	}

	/**
	 * 注销账号 (CancelledChangeActivity)
	 */
	public void deldoctnoinformation(final String doctorNo, final RequestDataCallBack callBack) {
		// Asks the server to cancel the given doctor's account; the reply goes to the callback
		// unchanged.
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				UrlParameters params = new UrlParameters();
				params.add("type", "deldoctnoinformation");
				params.add("doctorNo", doctorNo);
				Map ret = postData3(params, MCBaseAPI.API_URL, null, null);
				requestBack(ret, null, callBack);
			}
		});
	}

	/**
	 * 获取医生信息 (MySelfMainActivity)
	 */
	public void getDoctorInfoFromService(final String doctorNo, final RequestDataCallBack callBack) {
		// Unlike getDoctorInfo, this always asks the server, and the result stays a raw Map in the
		// Base.
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				UrlParameters params = new UrlParameters();
				params.add("type", "getDoctorInfoFromService");
				params.add("doctorNo", doctorNo);
				Map ret = postData3(params, MCBaseAPI.API_URL, null, null);
				requestBack(ret, null, callBack);
			}
		});
	}

	/**
	 * 获取科室专家列表 (RelatedZhuanJiaActivity)
	 */
	public void getKesList(final String department, final int index, final int count, final RequestDataCallBack callBack) {
		// index and count are sent through the int overload of add.
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				UrlParameters params = new UrlParameters();
				params.add("type", "getKesList");
				params.add("department", department);
				params.add("index", index);
				params.add("count", count);
				Map ret = postData3(params, MCBaseAPI.API_URL, null, null);
				requestBack(ret, null, callBack);
			}
		});
	}

	/**
	 * 获取活动列表 (AllListActivity)
	 */
	public void getactiubacklist(final String cid, final int index, final int count, final int actType, final RequestDataCallBack callBack) {
		// actType is sent under the lower-case key "acttype".
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				UrlParameters params = new UrlParameters();
				params.add("type", "getactiubacklist");
				params.add("cid", cid);
				params.add("index", index);
				params.add("count", count);
				params.add("acttype", actType);
				Map ret = postData3(params, MCBaseAPI.API_URL, null, null);
				requestBack(ret, null, callBack);
			}
		});
	}

	/**
	 * 获取医生的用户评价 (DoctorParticularsActivity)
	 */
	public void getdoctpinjist(final int index, final int count, final String doctorNo, final RequestDataCallBack callBack) {
		// Pages through user reviews of doctorNo, with index and count.
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				UrlParameters params = new UrlParameters();
				params.add("type", "getdoctpinjist");
				params.add("index", index);
				params.add("count", count);
				params.add("doctorNo", doctorNo);
				Map ret = postData3(params, MCBaseAPI.API_URL, null, null);
				requestBack(ret, null, callBack);
			}
		});
	}

	/**
	 * 获取宠主分组列表 (PetOwnerAllActivity)
	 */
	public void getgrupmcopalist(final String hospitalAccount, final RequestDataCallBack callBack) {
		// The hospital account is sent as "h_account".
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				UrlParameters params = new UrlParameters();
				params.add("type", "getgrupmcopalist");
				params.add("h_account", hospitalAccount);
				Map ret = postData3(params, MCBaseAPI.API_URL, null, null);
				requestBack(ret, null, callBack);
			}
		});
	}

	/**
	 * 获取病例分页列表 (AllListActivity)
	 */
	public void getpageinfocase(final int index, final int count, final String keyword, final int caseType, final RequestDataCallBack callBack) {
		// caseType is sent as "casetype"; keyword is passed as given.
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				UrlParameters params = new UrlParameters();
				params.add("type", "getpageinfocase");
				params.add("index", index);
				params.add("count", count);
				params.add("keyword", keyword);
				params.add("casetype", caseType);
				Map ret = postData3(params, MCBaseAPI.API_URL, null, null);
				requestBack(ret, null, callBack);
			}
		});
	}

	/**
	 * 搜索宠主 (SearchChongZhuActivity)
	 */
	public void getwatchnamelist(final String index, final String count, final String name, final String hospitalAccount, final RequestDataCallBack callBack) {
		// Here index and count are already strings, unlike the int-based list methods.
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				UrlParameters params = new UrlParameters();
				params.add("type", "getwatchnamelist");
				params.add("index", index);
				params.add("count", count);
				params.add("name", name);
				params.add("h_account", hospitalAccount);
				Map ret = postData3(params, MCBaseAPI.API_URL, null, null);
				requestBack(ret, null, callBack);
			}
		});
	}

	/**
	 * 回复会话，附图片 (ReplyActivity)
	 */
	public void inserconversationreply(final String topNo, final String replyType, final String content, final String doctorNo, final String code, final String hospitalAccount, final String replyId, final String time, final ArrayList<String> path, final RequestDataCallBack callBack) {
		// Sends a reply to a conversation thread. When path holds file paths, the files go up in
		// the same multipart request.
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				UrlParameters params = new UrlParameters();
				params.add("type", "inserconversationreply");
				params.add("topno", topNo);
				params.add("replytype", replyType);
				params.add("content", content);
				params.add("doctorNo", doctorNo);
				params.add("code", code);
				params.add("h_account", hospitalAccount);
				params.add("replyid", replyId);
				params.add("time", time);
				Map ret = postData3(params, MCBaseAPI.API_URL, null, path);
				requestBack(ret, null, callBack);
			}
		});
	}

	/**
	 * 记录操作日志 (QuestionBankActivity, DiagnoseActivity)
	 */
	public void insertoperationlognew(final String operationCode, final String doctorNo, final RequestDataCallBack callBack) {
		// Logs one operation code for doctorNo; the callback gets the server's Base.
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				UrlParameters params = new UrlParameters();
				params.add("type", "insertoperationlognew");
				params.add("operationcode", operationCode);
				params.add("doctorNo", doctorNo);
				Map ret = postData3(params, MCBaseAPI.API_URL, null, null);
				requestBack(ret, null, callBack);
			}
		});
	}

	/**
	 * 关联医院 (RelevanceRelieveActivity)
	 */
	public void sethospitbinding(final String doctorNo, final String account, final RequestDataCallBack callBack) {
		// Links doctorNo to the hospital with the given account.
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				UrlParameters params = new UrlParameters();
				params.add("type", "sethospitbinding");
				params.add("doctorNo", doctorNo);
				params.add("account", account);
				Map ret = postData3(params, MCBaseAPI.API_URL, null, null);
				requestBack(ret, null, callBack);
			}
		});
	}

	/**
	 * 解除医院关联，返回医生信息 (RelevanceRelieveActivity)
	 */
	public void sethospitunbundling(final String doctorNo, final RequestDataCallBack callBack) {
		// The only request here that asks getBase2 for a typed result. A Map result becomes a
		// UserInfo, and a List becomes a list of them.
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				UrlParameters params = new UrlParameters();
				params.add("type", "sethospitunbundling");
				params.add("doctorNo", doctorNo);
				Map ret = postData3(params, MCBaseAPI.API_URL, null, null);
				final Base base = getBase2(ret, 0, UserInfo.class);
				// The callback is posted only when callBack is non-null.
				if (callBack != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.completeback(base, null);
						}
					});
				}
			}
		});
	}

	/**
	 * 加入/移出黑名单 (PetOwnerAllActivity)
	 */
	public void setnamelist(final String blacklistNo, final String blacklistType, final String hospitalNo, final String customerNo, final RequestDataCallBack callBack) {
		// The four ids go under the short keys b_no, blacklisttype, h_no and c_no; blacklistType
		// picks add or remove.
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				UrlParameters params = new UrlParameters();
				params.add("type", "setnamelist");
				params.add("b_no", blacklistNo);
				params.add("blacklisttype", blacklistType);
				params.add("h_no", hospitalNo);
				params.add("c_no", customerNo);
				Map ret = postData3(params, MCBaseAPI.API_URL, null, null);
				requestBack(ret, null, callBack);
			}
		});
	}

	/*
	 * 工单列表 doctorNo 医生账号 state 0未完成 1已完成
	 */
	public void getmyworkinfolist(final int index, final int count, final String doctorNo, final String state,
			final RequestDataCallBack back) {
		// index and count are turned into strings before they are added; state filters the work
		// orders.
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				UrlParameters parameters = new UrlParameters();
				parameters.add("type", "getmyworkinfolist");
				parameters.add("doctorNo", doctorNo);
				parameters.add("state", state);
				parameters.add("index", String.valueOf(index));
				parameters.add("count", String.valueOf(count));
				Map ret = postData3(parameters, MCBaseAPI.API_URL, null, null);
				requestBack(ret, null, back);
			}
		});
	}

	/*
	 * 用户问诊资格状态 doctorNo 账号
	 */
	public void getUserInquisitionState(final String doctorNo, final RequestDataCallBack back) {
		// Asks for the inquiry permission state of doctorNo.
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				UrlParameters parameters = new UrlParameters();
				parameters.add("type", "getUserInquisitionState");
				parameters.add("doctorNo", doctorNo);
				Map ret = postData3(parameters, MCBaseAPI.API_URL, null, null);
				requestBack(ret, null, back);
			}
		});
	}

	/*
	 * 删除帖子 postId 帖子ID
	 */
	public void deletePost(final String postId, final RequestDataCallBack back) {
		// The post id is sent under "ID" and the requester is the logged-in user, read when the
		// worker thread runs.
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				UrlParameters parameters = new UrlParameters();
				parameters.add("type", "deletePost");
				parameters.add("ID", postId);
				parameters.add("doctorNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
				Map ret = postData3(parameters, MCBaseAPI.API_URL, null, null);
				requestBack(ret, null, back);
			}
		});
	}

	/*
	 * 医院对应的公司 h_account 医院编码
	 */
	public void getcompanymodel(final String hAccount, final RequestDataCallBack back) {
		// Asks for the company tied to hospital account hAccount.
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				UrlParameters parameters = new UrlParameters();
				parameters.add("type", "getcompanymodel");
				parameters.add("h_account", hAccount);
				Map ret = postData3(parameters, MCBaseAPI.API_URL, null, null);
				requestBack(ret, null, back);
			}
		});
	}

	/*
	 * 病例详情（回复、浏览、点赞数） no 病例编号 (JiankangHeaderView)
	 */
	public void gethospcasenodel(final String no, final RequestDataCallBack back) {
		// Asks for the counts and details of case no.
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				UrlParameters parameters = new UrlParameters();
				parameters.add("type", "gethospcasenodel");
				parameters.add("no", no);
				Map ret = postData3(parameters, MCBaseAPI.API_URL, null, null);
				requestBack(ret, null, back);
			}
		});
	}

	/**
	 * 删除病例回复
	 */
	public void delhospcaseask(final String no, final String doctorNo,
			final String userNo, RequestDataCallBack callBack) {
		// Deletes one case reply, identified by case no and both users involved.
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				UrlParameters params = new UrlParameters();
				params.add("type", "delhospcaseask");
				params.add("no", no);
				params.add("doctorNo", doctorNo);
				params.add("userNo", userNo);
				Map ret = postData3(params, MCBaseAPI.API_URL, null, null);
				requestBack(ret, null, callBack);
			}
		});
	}

	/**
	 * 获取宠主信息
	 *
	 * @param imid 宠主的聊天id（去掉 "CAPP" 前缀）
	 * @param callBack 回调参数:Base, result 为宠主信息 Map
	 */
	public void getPetOwerInfoFromService(final String imid, final RequestDataCallBack callBack) {
		// Follows the same try/catch path as gethospcaseasklist, so an MCException from postData2
		// reaches the callback as its error.
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				UrlParameters params = new UrlParameters();
				params.add("type", "getPetOwerInfoFromService");
				params.add("imid", imid);

				Map ret = null;
				MCException error = null;
				try {
					ret = postData2(params, MCBaseAPI.API_URL);
				} catch (MCException e) {
					error = e;
					e.printStackTrace();
				}

				final Base base = getBase(ret);
				if (handler != null && callBack != null) {
					final MCException finalError = error;
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.completeback(base, finalError);
						}
					});
				}
			}
		});
	}

	/**
	 * Converts the reply into a Base on the current worker thread and posts the callback to the
	 * handler's thread. Every caller in this class passes a null error.
	 */
	private void requestBack(Map map, final MCException error,
			final RequestDataCallBack callBack) {
		final Base base = getBase(map);
		if (handler != null && callBack != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callBack.completeback(base, error);
				}
			});
		}
	}

	/*
	 * 基础回调
	 */
	public interface RequestDataCallBack {
		/**
		 * Called on the handler's thread. The Base is never null, because a failed request arrives
		 * as code "requestFailed".
		 */
		public void completeback(Base base, Exception error);
	}

	/**
	 * Receives one untyped result; getDoctorInfo passes it straight to DoctorInfoM.
	 */
	public interface GetDataCallBack {
		public void completeback(Object object);
	}

	/**
	 * 同步数据回调
	 */
	public interface SynchronizationDataCallBack {
		/**
		 * Carries no data; it only signals that a sync attempt has finished, whether it succeeded
		 * or not.
		 */
		public void completeback();
	}

	/**
	 * 筛选回调
	 */
	public interface ShaiXuanDataCallBack {
		/**
		 * Two overloads let an implementer receive a filter result either as a Map or as a string.
		 */
		public void shaixuanback(Map map);

		public void shaixuanback(String string);
	}
}
