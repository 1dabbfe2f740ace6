/*
 * Static helpers that send requests to the server's single API endpoint. Each public method wraps
 * its work in a Runnable and submits it to the shared cached thread pool. When the task runs, it
 * fills a UrlParameters with a "type" field naming the server operation plus that operation's
 * fields. It then passes the result of BaseInterFace.postData(parameters, MCBaseAPI.API_URL,
 * files) to BaseInterFace.requestBack, together with a tag string, an optional model class and the
 * caller's callback. Every method returns void at once, so the callback is the only way a caller
 * learns the outcome. Calls have no ordering between them.
 */
package com.calravan.ytb.net.api;

import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.model.Hospital;
import com.calravan.ytb.model.IntegralAdd;
import com.calravan.ytb.model.merchandise_news;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.UrlParameters;
import com.calravan.ytb.util.MyLog;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import com.calravan.ytb.model.Article;
import com.calravan.ytb.model.Medicalinfo;
import com.calravan.ytb.model.newCommodityModel;

/**
 * Every member is static and there is no instance state; the thread pool below is the one resource
 * that all request methods in this class share.
 */
public class InterFaceZhao {
    /**
     * A cached pool: it has no thread limit, so a burst
     * of calls starts one thread per request still running.
     */
    private static final ExecutorService cachedThreadPool =  Executors.newCachedThreadPool();

    /**
     * Public and not final, so any class can reassign it, and code that compares against it sees
     * whatever value was last stored.
     */
    public static String SUCCESS = "success";
    /**
     * 获取活动产品
     *
     * @param qrcode
     * @param doctorno
     * @param callBack
     */
    public static void getactproduc(String qrcode, String doctorno, final QFHttpInterface.RequestDataCallBack callBack) {

        // The task captures qrcode, doctorno and callBack and reads them only when run() executes
        // on a pool thread, so the method has already returned before any request is built.
        Runnable getGetActproduc = new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getactproduc");
                parameters.add("qrcode", qrcode);
                // The doctor number goes out under the key docno. Other endpoints in this class
                // use doctno, doctorNo or userNo. Renaming the Java parameter changes nothing on
                // the wire, but changing the key string changes what the server receives.
                parameters.add("docno", doctorno);
                // postData gets the filled parameters, the shared API_URL and null as its third
                // argument (the file list); its result goes straight to requestBack with the type
                // string as tag and a null model class.
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getactproduc", null, callBack);
            }
        };
        // execute does not wait for the request: the cached pool hands the task to an idle thread
        // or starts a new one, and idle threads are dropped after sixty seconds.
        cachedThreadPool.execute(getGetActproduc);
    }

    public static void getactivityparty(String productno, String activityno, String doctorno, final QFHttpInterface.RequestDataCallBack callBack) {

        // The parameters arrive as (productno, activityno, doctorno) but are added as productno,
        // docno, activityno. Callers must match the Java parameter positions, not the order of the
        // keys.
        Runnable getGetActproduc = new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getactivityparty");
                parameters.add("productno", productno);
                parameters.add("docno", doctorno);
                parameters.add("activityno", activityno);
                // The tag passed to requestBack is the same string as the type field, so whatever
                // requestBack reports carries the name of the operation the server was asked for.
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getactivityparty", null, callBack);
            }
        };
        cachedThreadPool.execute(getGetActproduc);
    }

    /**
     *   ------订购订单接口-------
     */
    /***
     * 删除服务订单
     */
    public static void  deleteServiceOrder(String orderNo , final QFHttpInterface.RequestDataCallBack callBack) {
        // Only the order number comes from the caller. The user number is looked up inside run(),
        // so it belongs to whoever is logged in when the task executes, not when
        // deleteServiceOrder was called.
        Runnable deleteServiceOrderTask = new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "deleteServiceOrder");
                // Precondition: a personal user must be logged in, because getPersonalUserInfo()
                // is dereferenced here without a null check.
                parameters.add("userNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                parameters.add("orderNo", orderNo);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "deleteServiceOrder", null, callBack);
            }
        };
        // A delete and a cancel for the same order run as separate pool tasks with no ordering
        // between them. A caller that needs one to finish first must issue the second from the
        // first callback.
        cachedThreadPool.execute(deleteServiceOrderTask);
    }

    /***
     * 取消服务订单
     */
    public static void  cancelServiceOrder(String orderNo , final QFHttpInterface.RequestDataCallBack callBack) {
        // Builds exactly the fields of deleteServiceOrder. The type string is the only difference
        // between the two requests.
        Runnable cancelServiceOrderTask = new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "cancelServiceOrder");
                parameters.add("userNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                parameters.add("orderNo", orderNo);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "cancelServiceOrder", null, callBack);
            }
        };
        // Submitted the same way as every other request here, so it may run concurrently with a
        // delete for the same orderNo.
        cachedThreadPool.execute(cancelServiceOrderTask);
    }
    /***
     * 获取订单列表
     */
    public static void getOrderList(String keyword, String index, String count, final String typorder, String doctno, final QFHttpInterface.RequestDataCallBack callBack) {
        // The doctno argument is sent as userNo and typorder as screenType, so the Java names do
        // not match the wire keys. Unlike the service-order calls above, the user number here
        // comes from the caller, not from LoginUserManage.
        Runnable getOrderListTask = new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getOrderList");
                // index and count arrive as strings and are added unchanged. The method does no
                // parsing or range checking, so callers must format them, for example "0" and
                // "20".
                parameters.add("index", index);
                parameters.add("count", count);
                parameters.add("keyword", keyword);
                parameters.add("userNo", doctno);
                parameters.add("screenType", typorder);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getOrderList", null, callBack);
            }
        };
        cachedThreadPool.execute(getOrderListTask);
    }
    /**
     * 视频播放开始记录
     *
     * @param letype
     * @param doctorNo
     * @param callBack
     */
    public static void inserlogtime(String letype,String doctorNo, final QFHttpInterface.RequestDataCallBack callBack) {
        // Sends letype and the doctor number under doctno. Nothing is timed on the device; the
        // method only submits the record request.
        Runnable inserlogtimeTask = new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "inserlogtime");
                parameters.add("letype", letype);
                parameters.add("doctno", doctorNo);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "inserlogtime", null, callBack);
            }
        };
        cachedThreadPool.execute(inserlogtimeTask);
    }
    /**
     * 减免项目
     *
     * @param callBack
     */
    public static void reducedList( final QFHttpInterface.RequestDataCallBack callBack) {
        // Apart from the callback this takes no arguments. The one data field is the logged-in
        // user's number, read when the task runs.
        Runnable reducedListTask = new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "reducedlist");
                parameters.add("doctno", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                // Passes IntegralAdd.class as the model class where most methods here pass null.
                // The callback's result handling depends on which class requestBack is given, so
                // change it only together with the callers.
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "reducedlist", IntegralAdd.class, callBack);
            }
        };
        cachedThreadPool.execute(reducedListTask);
    }

    /**
     * 报错反馈
     *
     * @param feedbacktext
     * @param callBack
     */
    public static void insertFeedBack(String feedbacktext, final QFHttpInterface.RequestDataCallBack callBack) {
        // The feedback text is sent as given, empty or long, with no trimming or length check
        // before it is added.
        final  Runnable insertFeedBackTask = new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "insertfeedback");
                parameters.add("feedbacktext", feedbacktext);
                // The user number is added after the text and read at run time, so it needs a
                // logged-in personal user just like the order calls.
                parameters.add("doctno", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null),"insertfeedback", null, callBack);
            }
        };
        // As everywhere in this class, the method returns before the feedback is sent, so a screen
        // closing right after calling it does not stop the request.
        cachedThreadPool.execute(insertFeedBackTask);
    }
    /**
     * 记录分享行为
     * @param data_type 分享数据类型
     * @param data_no 数据的no
     */
    public static void shareRecord(final String data_type, final String data_no, final int share_type,
                                           final String other,
                                           final QFHttpInterface.RequestDataCallBack callBack) {
        // data_type, data_no and other are strings sent as given. share_type is an int handed to
        // UrlParameters.add directly, relying on an int overload of add instead of String.valueOf.
        final Runnable shareRecordTask = new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "shareRecord");
                parameters.add("data_type", data_type);
                parameters.add("data_no", data_no);
                parameters.add("share_type", share_type);
                // The sharer is taken from the logged-in personal user at run time, not from an
                // argument.
                parameters.add("doctno", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                parameters.add("other", other);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null),"shareRecord", null, callBack);
            }
        };
        // The submission is fire-and-forget from the caller's side; the share is recorded only if
        // the task reaches requestBack.
        cachedThreadPool.execute(shareRecordTask);

    }
    /*****************************************首页广告统计**************************************************/
    /**
     * 首页广告点击，点赞，取消赞
     * @param position
     * 位置
     * @param adNo
     *  编号
     * @param operation
     * 操作方式
     */
    public static void insertAdRecord(String position, String adNo, String operation,
                                              final QFHttpInterface.RequestDataCallBack callBack) {

        // position, adNo and operation are free strings. The method sends whatever operation text
        // it is given and does not check it against the click, like and unlike actions the javadoc
        // lists.
        Runnable insertAdRecordTask = new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "insertAdRecord");
                parameters.add("position", position);
                parameters.add("adNo", adNo);
                parameters.add("operation", operation);
                // Reads the user through the static LoginUserManage.getUserInfo() rather than
                // getInstance().getPersonalUserInfo() as other methods here do. The two are
                // separate calls, and this method depends only on the static one returning a user.
                parameters.add("userNo", LoginUserManage.getUserInfo().getNo());
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null),"insertAdRecord", null, callBack);
            }
        };
        cachedThreadPool.execute(insertAdRecordTask);
    }
    /**
     * 首页模块点击统计
     * @param modularNo  模块编号
     *
     */
    public static void modularRecord(final String modularNo, final QFHttpInterface.RequestDataCallBack callBack) {

        // Records a click on a home-page module. The only caller data is the module number, and
        // the user is filled in at run time.
        Runnable modularRecordTask = new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "modularRecord");
                // The module number goes out under the generic key no, not under a key named after
                // modules.
                parameters.add("no", modularNo);
                parameters.add("userNo", LoginUserManage.getUserInfo().getNo());

                // Logs the module number on the pool thread just before the request is built and
                // sent, so the log line appears even when the request later fails.
                MyLog.i("modularRecord", "modularNo = " + modularNo);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null),"modularRecord", null, callBack);
            }
        };
        cachedThreadPool.execute(modularRecordTask);
    }
    /**
     * 获取Deamon视频
     *
     * @param doctno
     * @param no
     * @param callBack
     */
    public static void getdeamonlive(String doctno, String no, final QFHttpInterface.RequestDataCallBack callBack) {

        // The anonymous Runnable is passed straight to execute instead of being held in a local
        // first. The behaviour is the same as in the methods above.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                // The type sent is getliveplaybackinformation, not the method name, and the same
                // string is the requestBack tag. Match responses or server logs by that string.
                parameters.add("type", "getliveplaybackinformation");
                parameters.add("no", no);
                parameters.add("doctno", doctno);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getliveplaybackinformation", null, callBack);
            }
        });
    }
    /***
     * 上传认证资料及图片
     *
     * @param callBack
     */
    public static void uploadauthenticationimagesnew(String doctno, String rztype, String identity_name,
                                                  String identity_id, String identity_code,
                                                  ArrayList<String> path, final QFHttpInterface.RequestDataCallBack callBack) {
        // Uploads identity data together with image files. This is one of the few calls whose
        // postData gets a file list.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "uploadauthenticationimagesnew");
                parameters.add("doctno", doctno);
                parameters.add("rztype", rztype);
                // Wire keys differ from the Java names: identity_name goes out as realname,
                // identity_id as qualificationumber and identity_code as certificatesnumber.
                parameters.add("realname", identity_name);
                parameters.add("qualificationumber", identity_id);
                parameters.add("certificatesnumber", identity_code);
                // The path list is captured by reference, not copied. If the caller modifies it
                // before the task runs, the modified list is what postData receives.
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, path), "uploadauthenticationimagesnew", null, callBack);
            }
        });
    }
    /***
     * 获取识别的列表
     *
     * @param index         索引
     * @param count         数量
     * @param title
     */
    public static void getdrugproductitlelist(int index, int count, String title, final QFHttpInterface.RequestDataCallBack callBack) {
        // Copies title into a final local that the task captures. index and count are converted
        // with String.valueOf, so index 0 and count 20 go out as "0" and "20".
        final String titlefinal = title;

        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getdrugproductitlelist");
                parameters.add("count", String.valueOf(count));
                parameters.add("index", String.valueOf(index));
                parameters.add("title", titlefinal);
                // Passes merchandise_news.class as the model class, as getdrugproductlist below
                // does, so both feed callbacks the same kind of result.
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getdrugproductitlelist", merchandise_news.class, callBack);
            }
        });
    }

    /**
     * 获取药品商品列表
     *
     * @param index
     * @param count
     * @param callBack
     */
    public static void getdrugproductlist(int index, int count, final QFHttpInterface.RequestDataCallBack callBack) {

        // Sends the same paging fields as getdrugproductitlelist but no title filter, under its
        // own type string.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getdrugproductlist");
                parameters.add("count", String.valueOf(count));
                parameters.add("index", String.valueOf(index));
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getdrugproductlist", merchandise_news.class, callBack);
            }
        });
    }

	/**
     * 获取地区内所有可加入的医院
     *
     * @param htype
     * @param areano
     * @param callBack
     */
    public static void getareahospitlistrz(String htype, String areano,    final QFHttpInterface.RequestDataCallBack callBack) {

        // Sends areano and htype, both as strings taken from the caller without conversion.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getareahospitlistrz");
                parameters.add("areano", areano);
                parameters.add("htype", htype);
                
                // The model class is fixed to Hospital.class. getareahospitlist below sends the
                // same two fields under a different type and lets the caller pick the class.
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getareahospitlistrz", Hospital.class, callBack);
            }
        });
    }


    /**
     * 获取地区内所有可加入的医院
     * @param htype
     * @param areano
     * @param callBack
     */
    public static void getareahospitlist(String htype, String areano, final Class mobl,   final QFHttpInterface.RequestDataCallBack callBack) {

        // Same request shape as getareahospitlistrz except for the type string and the
        // caller-chosen model class.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getareahospitlist");
                parameters.add("areano", areano);
                parameters.add("htype", htype);
             
                // mobl is a raw Class passed to requestBack unchanged. Passing null makes this
                // call identical in form to the methods that pass a null model class.
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getareahospitlist", mobl, callBack);
            }
        });
    }
    /**
     * Pages help-word classes by index and count only. Both ints are converted to strings before
     * they are added.
     */
    public static void gethelpwordclasslist(int index, int count,   final QFHttpInterface.RequestDataCallBack callBack) {

        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "gethelpwordclasslist");
                parameters.add("index", String.valueOf(index));
                parameters.add("count", String.valueOf(count));
                
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "gethelpwordclasslist",null , callBack);
            }
        });
    }
    /**
     * The clasno parameter is sent under classno, and index and count page within that class.
     */
    public static void gethelpwordmodellist(int index, int count,String clasno,   final QFHttpInterface.RequestDataCallBack callBack) {

        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "gethelpwordmodellist");
                parameters.add("index", String.valueOf(index));
               parameters.add("count", String.valueOf(count));
                // Unlike gethelpwordclasslist, this adds a third field, so a null clasno still
                // produces a request, just one carrying whatever add stores for null.
                parameters.add("classno", clasno);
                
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "gethelpwordmodellist",null , callBack);
            }
        });
    }


    /**
     * 获取会员说明图片
     *
     * @param callBack
     */
    public static void getvipimgmodel(final QFHttpInterface.RequestDataCallBack callBack) {

        // Adds only the type field, so every call sends an identical request and only the timing
        // of the callback differs.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getvipimgmodel");
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getvipimgmodel", null, callBack);
            }
        });
    }

    /**
     * 获取医院信息 (HospitalAttestationActivity, HospitalAuthenticationA, LocationMessageActivity)
     */
    public static void getHospitalInfo(final String hospitalNo, final QFHttpInterface.RequestDataCallBack callBack) {
        // hospitalNo goes out under the key no, and requestBack is given Hospital.class, as in the
        // other single-hospital lookups.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getHospitalInfo");
                parameters.add("no", hospitalNo);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getHospitalInfo", Hospital.class, callBack);
            }
        });
    }

    /**
     * 获取个人简历 (CompanyDetailsActivity)
     */
    public static void getResumeData(final String userNo, final QFHttpInterface.RequestDataCallBack callBack) {
        // The userNo argument is sent under doctorNo, the key that gethospitisdoctmodel and
        // getinfomodel below also use.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getResumeData");
                parameters.add("doctorNo", userNo);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getResumeData", null, callBack);
            }
        });
    }

    /**
     * 领取活动奖品 (PrizeListActivity)
     */
    public static void getactivityproductparty(final String activityProductNo, final String doctorNo, final QFHttpInterface.RequestDataCallBack callBack) {
        // Claims a prize: activityProductNo goes under activityproductno and the doctor under
        // docno.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getactivityproductparty");
                parameters.add("activityproductno", activityProductNo);
                parameters.add("docno", doctorNo);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getactivityproductparty", null, callBack);
            }
        });
    }

    /**
     * 获取分类下的课程列表 (TrainingThreeActivity)
     */
    public static void getcalssserlist(final String classNo, final int index, final int count, final QFHttpInterface.RequestDataCallBack callBack) {
        // index and count are ints passed straight to add instead of through String.valueOf;
        // several methods below do the same.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getcalssserlist");
                parameters.add("classno", classNo);
                parameters.add("index", index);
                parameters.add("count", count);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getcalssserlist", null, callBack);
            }
        });
    }

    /**
     * 获取分类课程排行 (TrainingThreeActivity)
     */
    public static void getclasslisttop(final String bigType, final int index, final int count, final int orderType, final QFHttpInterface.RequestDataCallBack callBack) {
        // orderType is an int sent as ordertype. getshoptoplist sends the same four fields under
        // its own type.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getclasslisttop");
                parameters.add("bigtype", bigType);
                parameters.add("index", index);
                parameters.add("count", count);
                parameters.add("ordertype", orderType);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getclasslisttop", null, callBack);
            }
        });
    }

    /**
     * 获取患教文章分页列表 (TeachingArticleListActivity)
     */
    public static void getclassservelistpage(final String classNo, final int index, final int count, final QFHttpInterface.RequestDataCallBack callBack) {
        // Pages articles inside one class by classNo, index and count.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getclassservelistpage");
                parameters.add("classno", classNo);
                parameters.add("index", index);
                parameters.add("count", count);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getclassservelistpage", null, callBack);
            }
        });
    }

    /**
     * 按名称搜索患教文章 (TeachingArticleListActivity)
     */
    public static void getclassservenamelistpage(final String name, final int index, final int count, final QFHttpInterface.RequestDataCallBack callBack) {
        // Uses the same paging fields as getclassservelistpage but filters by name instead of
        // class number.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getclassservenamelistpage");
                parameters.add("name", name);
                parameters.add("index", index);
                parameters.add("count", count);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getclassservenamelistpage", null, callBack);
            }
        });
    }

    /**
     * 获取医院轮播图 (HospitalParticularsActivity)
     */
    public static void getcompanybacklist(final String companyNo, final QFHttpInterface.RequestDataCallBack callBack) {
        // companyNo is sent under the short key cid.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getcompanybacklist");
                parameters.add("cid", companyNo);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getcompanybacklist", null, callBack);
            }
        });
    }

    /**
     * 搜索招聘医院 (SearchJobActivity)
     */
    public static void getcompayngt(final String index, final String count, final String comType, final String keyword, final QFHttpInterface.RequestDataCallBack callBack) {
        // All four arguments are strings, so the paging values must already be formatted. comType
        // goes out as stycomtype.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getcompayngt");
                parameters.add("index", index);
                parameters.add("count", count);
                parameters.add("stycomtype", comType);
                parameters.add("keyword", keyword);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getcompayngt", null, callBack);
            }
        });
    }

    /**
     * 按手机号查询可关联医院 (RelatedHospitalActivity)
     */
    public static void gethospitlistauthority(final int index, final int count, final String phone, final QFHttpInterface.RequestDataCallBack callBack) {
        // phone is sent as phno, index and count as ints, and requestBack gets Hospital.class.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "gethospitlistauthority");
                parameters.add("index", index);
                parameters.add("count", count);
                parameters.add("phno", phone);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "gethospitlistauthority", Hospital.class, callBack);
            }
        });
    }

    /**
     * 提交医院资质认证，附执照图片 (HospitalAttestationActivity)
     */
    public static void gethospitqualifications(final String doctorNo, final String phone, final String hospitalNo, final String legalPerson, final String businessLicense, final String dataValidity, final ArrayList<String> photoPath, final QFHttpInterface.RequestDataCallBack callBack) {
        // Submits six text fields plus photoPath, which is the file list handed to postData. The
        // list is read only when the task runs.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "gethospitqualifications");
                parameters.add("docno", doctorNo);
                parameters.add("phone", phone);
                parameters.add("hospitalno", hospitalNo);
                parameters.add("legalperson", legalPerson);
                parameters.add("businesslicense", businessLicense);
                parameters.add("datavalidity", dataValidity);
                // As with the authentication upload, the model class here is Hospital.class and
                // the file list is non-null, so this request carries images.
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, photoPath), "gethospitqualifications", Hospital.class, callBack);
            }
        });
    }

    /**
     * 获取限时免费课程列表 (AllTrainActivity, TimerShaftListActivity, PurchaseTrainingActivity)
     */
    public static void getmodelsinginfocalisttimefree(final String timefretype, final int index, final int count, final String bigtype, final String classone, final String classotow, final String nextstar, final String getype, final String time_quantum, final String classno, final QFHttpInterface.RequestDataCallBack callBack) {
        // Ten filter values are each added once under their own key with no check or default. Any
        // filtering choice, including "no filter", is entirely up to what the caller passes.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getmodelsinginfocalisttimefree");
                parameters.add("timefretype", timefretype);
                parameters.add("index", index);
                parameters.add("count", count);
                parameters.add("bigtype", bigtype);
                parameters.add("classone", classone);
                parameters.add("classotow", classotow);
                parameters.add("nextstar", nextstar);
                parameters.add("getype", getype);
                parameters.add("time_quantum", time_quantum);
                parameters.add("classno", classno);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getmodelsinginfocalisttimefree", null, callBack);
            }
        });
    }

    /**
     * 获取我的考试信息 (QuestionBankActivity)
     */
    public static void getmyexarminfo(final String doctorNo, final QFHttpInterface.RequestDataCallBack callBack) {
        // Looks up exam information for the doctor number given under docno.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getmyexarminfo");
                parameters.add("docno", doctorNo);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getmyexarminfo", null, callBack);
            }
        });
    }

    /**
     * 按二维码获取商品 (CopyOfPrintDialogActivity)
     */
    public static void getonlinesinglecodemodel(final String code, final QFHttpInterface.RequestDataCallBack callBack) {
        // Looks up an item by code and passes newCommodityModel.class as the model class.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getonlinesinglecodemodel");
                parameters.add("code", code);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getonlinesinglecodemodel", newCommodityModel.class, callBack);
            }
        });
    }

    /**
     * 获取奖品列表 (PrizeListActivity)
     */
    public static void getproductpartylist(final int index, final String doctorNo, final QFHttpInterface.RequestDataCallBack callBack) {
        // Pages by index only; no count field is added, so the page size is whatever the server
        // applies.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getproductpartylist");
                parameters.add("index", index);
                parameters.add("docno", doctorNo);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getproductpartylist", null, callBack);
            }
        });
    }

    /**
     * 是否已有简历 (CompanyDetailsActivity)
     */
    public static void getrecruitresumebes(final String doctorNo, final QFHttpInterface.RequestDataCallBack callBack) {
        // Checks for an existing resume using only the doctor number under docno.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getrecruitresumebes");
                parameters.add("docno", doctorNo);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getrecruitresumebes", null, callBack);
            }
        });
    }

    /**
     * 获取医院发布的职位列表 (SelectPositionActivity)
     */
    public static void getreofficelist(final int flag, final String hospitalAccount, final String index, final String count, final String officeName, final String startTime, final String endTime, final QFHttpInterface.RequestDataCallBack callBack) {
        // flag is an int added directly while index and count are strings. hospitalAccount goes
        // under h_account, the key sedeliveryrecordlist also uses.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getreofficelist");
                parameters.add("flag", flag);
                parameters.add("h_account", hospitalAccount);
                parameters.add("index", index);
                parameters.add("count", count);
                parameters.add("officename", officeName);
                parameters.add("starttime", startTime);
                parameters.add("endtime", endTime);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getreofficelist", null, callBack);
            }
        });
    }

    /**
     * 获取可购买课程列表 (PurchaseTrainingActivity)
     */
    public static void getshoperlist(final String classNo, final int index, final int count, final String bigType, final String lotType, final String doctorNo, final QFHttpInterface.RequestDataCallBack callBack) {
        // Sends six filter and paging fields. lottype appears only here, and getshoperorderlist
        // below sends the rest of the same set.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getshoperlist");
                parameters.add("classno", classNo);
                parameters.add("index", index);
                parameters.add("count", count);
                parameters.add("bigtype", bigType);
                parameters.add("lottype", lotType);
                parameters.add("docno", doctorNo);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getshoperlist", null, callBack);
            }
        });
    }

    /**
     * 获取已购课程列表 (BuyTrainActivity)
     */
    public static void getshoperorderlist(final String classNo, final int index, final int count, final String bigType, final String doctorNo, final QFHttpInterface.RequestDataCallBack callBack) {
        // Sends the same fields as getshoperlist except lottype, under its own type string.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getshoperorderlist");
                parameters.add("classno", classNo);
                parameters.add("index", index);
                parameters.add("count", count);
                parameters.add("bigtype", bigType);
                parameters.add("docno", doctorNo);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getshoperorderlist", null, callBack);
            }
        });
    }

    /**
     * 获取课程排行 (AllListActivity, PurchaseTrainingActivity)
     */
    public static void getshoptoplist(final String bigType, final int index, final int count, final int orderType, final QFHttpInterface.RequestDataCallBack callBack) {
        // Sends the same four fields as getclasslisttop (bigtype, index, count, ordertype) under a
        // different type.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getshoptoplist");
                parameters.add("bigtype", bigType);
                parameters.add("index", index);
                parameters.add("count", count);
                parameters.add("ordertype", orderType);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getshoptoplist", null, callBack);
            }
        });
    }

    /**
     * 获取团队信息 (AllListActivity)
     */
    public static void getteammasage(final String doctorNo, final QFHttpInterface.RequestDataCallBack callBack) {
        // Reads team information for the doctor under docno. updateteamage below writes state for
        // the same key.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getteammasage");
                parameters.add("docno", doctorNo);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getteammasage", null, callBack);
            }
        });
    }

    /**
     * 获取单个课程 (PurchaseTrainingActivity)
     */
    public static void gettrclassingle(final String shopNo, final QFHttpInterface.RequestDataCallBack callBack) {
        // Looks up one item by shopNo, sent as shopno.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "gettrclassingle");
                parameters.add("shopno", shopNo);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "gettrclassingle", null, callBack);
            }
        });
    }

    /**
     * 新增医院 (AddHospitalA, CopyAddLocationActivity)
     */
    public static void inseschocompany(final String companyType, final String name, final String address, final String province, final String city, final String areaNo, final String doctorNo, final String responsible, final String longitude, final String latitude, final String specialty, final String tel, final QFHttpInterface.RequestDataCallBack callBack) {
        // Twelve fields are sent as given. longitude and latitude are strings here, so any
        // formatting of the coordinates is the caller's job, and requestBack gets Hospital.class.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "inseschocompany");
                parameters.add("companytype", companyType);
                parameters.add("name", name);
                parameters.add("address", address);
                parameters.add("province", province);
                parameters.add("city", city);
                parameters.add("areano", areaNo);
                parameters.add("docno", doctorNo);
                parameters.add("responsible", responsible);
                parameters.add("longitude", longitude);
                parameters.add("latitude", latitude);
                parameters.add("specialty", specialty);
                parameters.add("tel", tel);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "inseschocompany", Hospital.class, callBack);
            }
        });
    }

    /**
     * 投递简历/发出面试邀请 (CompanyDetailsActivity, HospitalDetailsActivity, CopyOfPrintDialogActivity, InvitationActivity)
     */
    public static void sedeliveryrecordlist(final String doctorNo, final String resumeNo, final String companyNo, final String positionNo, final String positionName, final String hospitalAccount, final String deliveryType, final String address, final String time, final QFHttpInterface.RequestDataCallBack callBack) {
        // Nine fields are sent unchanged. address and time are plain strings, and nothing here
        // parses or validates the time.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "sedeliveryrecordlist");
                parameters.add("docno", doctorNo);
                parameters.add("resumeno", resumeNo);
                parameters.add("companyno", companyNo);
                parameters.add("positionno", positionNo);
                parameters.add("positionname", positionName);
                parameters.add("h_account", hospitalAccount);
                parameters.add("deliverytype", deliveryType);
                parameters.add("address", address);
                parameters.add("time", time);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "sedeliveryrecordlist", null, callBack);
            }
        });
    }

    /**
     * 更新医院经纬度 (LocationMessageActivity)
     */
    public static void updatejwdu(final String hospitalNo, final String longitude, final String latitude, final String doctorNo, final QFHttpInterface.RequestDataCallBack callBack) {
        // hospitalNo goes out under no, as in getHospitalInfo, and the coordinates are strings
        // like those in inseschocompany.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "updatejwdu");
                parameters.add("no", hospitalNo);
                parameters.add("longitude", longitude);
                parameters.add("latitude", latitude);
                parameters.add("docno", doctorNo);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "updatejwdu", null, callBack);
            }
        });
    }

    /**
     * 更新团队消息状态 (AllListActivity)
     */
    public static void updateteamage(final String doctorNo, final String state, final QFHttpInterface.RequestDataCallBack callBack) {
        // Sends docno and state. state is a string passed through with no check of its value.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "updateteamage");
                parameters.add("docno", doctorNo);
                parameters.add("state", state);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "updateteamage", null, callBack);
            }
        });
    }

    /** 专科下的帖子/视频/资讯/问答分页数据，以及推荐内容：同一种请求，只是 type 不同 */
    private static void getSpecialtyData(final String type, final int index, final int count, final String specialtyId,
                                         final QFHttpInterface.RequestDataCallBack callBack) {
        // The type argument is used twice, as the type field and as the requestBack tag. The five
        // wrappers below therefore differ only in that string and their paging values.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", type);
                parameters.add("specialtyId", specialtyId);
                // index and count are converted here, so wrappers pass plain ints; for example,
                // index 20 and count 10 go out as "20" and "10".
                parameters.add("index", String.valueOf(index));
                parameters.add("count", String.valueOf(count));
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), type, null, callBack);
            }
        });
    }

    /**
     * Forwards unchanged: (0, 10, id) sends type getSpecialtyPostData with index "0", count "10"
     * and the given specialtyId.
     */
    public static void getSpecialtyPostData(int index, int count, String specialtyId, final QFHttpInterface.RequestDataCallBack callBack) {
        getSpecialtyData("getSpecialtyPostData", index, count, specialtyId, callBack);
    }

    /**
     * Same helper, with type getSpecialtyVideoData.
     */
    public static void getSpecialtyVideoData(int index, int count, String specialtyId, final QFHttpInterface.RequestDataCallBack callBack) {
        getSpecialtyData("getSpecialtyVideoData", index, count, specialtyId, callBack);
    }

    /**
     * Same helper, with type getSpecialtyNewsData.
     */
    public static void getSpecialtyNewsData(int index, int count, String specialtyId, final QFHttpInterface.RequestDataCallBack callBack) {
        getSpecialtyData("getSpecialtyNewsData", index, count, specialtyId, callBack);
    }

    /**
     * Same helper, with type getSpecialtyQuestionData.
     */
    public static void getSpecialtyQuestionData(int index, int count, String specialtyId, final QFHttpInterface.RequestDataCallBack callBack) {
        getSpecialtyData("getSpecialtyQuestionData", index, count, specialtyId, callBack);
    }

    /**
     * Hardcodes the paging, so every call sends index "0" and count "4" whatever the caller wants.
     */
    public static void getSpecialtyRecomendQuestion(String specialtyId, final QFHttpInterface.RequestDataCallBack callBack) {
        getSpecialtyData("getSpecialtyRecomendQuestion", 0, 4, specialtyId, callBack);
    }

    /** 商品详情图片 */
    public static void getimgsingle(int index, int count, String singlecode, final QFHttpInterface.RequestDataCallBack callBack) {
        // Pages the images of one item identified by singlecode, with index and count converted to
        // strings.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getimgsingle");
                parameters.add("singlecode", singlecode);
                parameters.add("index", String.valueOf(index));
                parameters.add("count", String.valueOf(count));
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getimgsingle", null, callBack);
            }
        });
    }

    /** 人才（简历）列表 */
    public static void getremlist(String officeno, int remtype, String index, String count, String company, String jobposition,
                                  String expectation, String workaddr, final QFHttpInterface.RequestDataCallBack callBack) {
        // Mixes types in one request: remtype is an int converted with String.valueOf, while index
        // and count are strings passed through unchanged.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getremlist");
                parameters.add("officeno", officeno);
                parameters.add("remtype", String.valueOf(remtype));
                parameters.add("index", index);
                parameters.add("count", count);
                parameters.add("company", company);
                parameters.add("jobposition", jobposition);
                parameters.add("expectation", expectation);
                parameters.add("workaddr", workaddr);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getremlist", null, callBack);
            }
        });
    }

    /** 医院列表 */
    public static void gethospitlist(int htype, int index, int count, String workaddr, final QFHttpInterface.RequestDataCallBack callBack) {
        // htype is an int here, whereas getareahospitlist takes it as a string. Both are sent
        // under the key htype.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "gethospitlist");
                parameters.add("htype", String.valueOf(htype));
                parameters.add("index", String.valueOf(index));
                parameters.add("count", String.valueOf(count));
                parameters.add("workaddr", workaddr);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "gethospitlist", null, callBack);
            }
        });
    }

    /** 我的求职（投递）列表 */
    public static void getreofficetdlist(int tdtype, int index, int count, String doctno, final QFHttpInterface.RequestDataCallBack callBack) {
        // tdtype, index and count are ints converted to strings, and the doctor goes under docno.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getreofficetdlist");
                parameters.add("tdtype", String.valueOf(tdtype));
                parameters.add("index", String.valueOf(index));
                parameters.add("count", String.valueOf(count));
                parameters.add("docno", doctno);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getreofficetdlist", null, callBack);
            }
        });
    }

    /** 用户发表的文章 */
    public static void atilist(String userno, int index, int count, final QFHttpInterface.RequestDataCallBack callBack) {
        // Pages one user's articles, and requestBack is given Article.class.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "atilist");
                parameters.add("userno", userno);
                parameters.add("index", String.valueOf(index));
                parameters.add("count", String.valueOf(count));
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "atilist", Article.class, callBack);
            }
        });
    }

    /** 搜索医学资讯 */
    public static void selectnewslist(String text, final QFHttpInterface.RequestDataCallBack callBack) {
        // Adds no paging fields, only the search text, and passes Medicalinfo.class as the model
        // class.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "selectnewslist");
                parameters.add("text", text);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "selectnewslist", Medicalinfo.class, callBack);
            }
        });
    }

    /**
     * 新增收货地址 (AddLocationActivity)
     */
    public static void insershopadreslist(final String doctno, final String name, final String phno, final String province, final String city, final String area, final String details, final String provincename, final String cityname, final String areaname, final String speciality, final QFHttpInterface.RequestDataCallBack callBack) {
        // Most address fields get a t_ prefix on the wire, but doctno and speciality do not.
        // Region codes (province, city, area) and display names are sent as separate fields.
        Runnable insershopadreslistTask = new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "insershopadreslist");
                parameters.add("doctno", doctno);
                parameters.add("t_name", name);
                parameters.add("t_phno", phno);
                parameters.add("t_province", province);
                parameters.add("t_city", city);
                parameters.add("t_area", area);
                parameters.add("t_details", details);
                parameters.add("t_provincename", provincename);
                parameters.add("t_cityname", cityname);
                parameters.add("t_areaname", areaname);
                parameters.add("speciality", speciality);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "insershopadreslist", null, callBack);
            }
        };
        // Returns before the address is stored, so a list refresh started right after may run
        // before the insert completes.
        cachedThreadPool.execute(insershopadreslistTask);
    }

    /**
     * 修改收货地址 (AddLocationActivity)
     */
    public static void updateshopadreslist(final String intype, final String id, final String doctno, final String name, final String phno, final String province, final String city, final String area, final String details, final String provincename, final String cityname, final String areaname, final String speciality, final QFHttpInterface.RequestDataCallBack callBack) {
        // Sends the same fields as insershopadreslist plus t_intype and the record key ID, in
        // upper case. An update therefore needs the ID of an existing address.
        Runnable updateshopadreslistTask = new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "updateshopadreslist");
                parameters.add("t_intype", intype);
                parameters.add("ID", id);
                parameters.add("doctno", doctno);
                parameters.add("t_name", name);
                parameters.add("t_phno", phno);
                parameters.add("t_province", province);
                parameters.add("t_city", city);
                parameters.add("t_area", area);
                parameters.add("t_details", details);
                parameters.add("t_provincename", provincename);
                parameters.add("t_cityname", cityname);
                parameters.add("t_areaname", areaname);
                parameters.add("speciality", speciality);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "updateshopadreslist", null, callBack);
            }
        };
        // As with the insert, there is no ordering against other pool tasks, including
        // getshopadreslist.
        cachedThreadPool.execute(updateshopadreslistTask);
    }

    /**
     * 省市区列表 (AddLocationActivity)
     */
    public static void getprvcitarelist(final QFHttpInterface.RequestDataCallBack callBack) {
        // Adds only the type field, so the whole region list comes back from one identical
        // request.
        Runnable getprvcitarelistTask = new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getprvcitarelist");
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getprvcitarelist", null, callBack);
            }
        };
        cachedThreadPool.execute(getprvcitarelistTask);
    }

    /**
     * 供应商列表 (ShoppingListActivity, AlikeShoppingListActivity)
     */
    public static void gteonlinesupplierlist(final String doctno, final int index, final int count, final QFHttpInterface.RequestDataCallBack callBack) {
        // The type string is the method name exactly as written, so renaming the method must not
        // touch the string.
        Runnable gteonlinesupplierlistTask = new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "gteonlinesupplierlist");
                parameters.add("doctno", doctno);
                parameters.add("index", String.valueOf(index));
                parameters.add("count", String.valueOf(count));
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "gteonlinesupplierlist", null, callBack);
            }
        };
        cachedThreadPool.execute(gteonlinesupplierlistTask);
    }

    /**
     * 商品列表 (ShoppingListActivity, AlikeShoppingListActivity)
     */
    public static void getretailersshoplist(final String istx, final String classno, final String doctno, final String supplyno, final String xiaoliang, final String jiage, final int index, final int count, final QFHttpInterface.RequestDataCallBack callBack) {
        // Sends eight fields; xiaoliang and jiage are strings passed through with no check. index
        // and count are converted from int.
        Runnable getretailersshoplistTask = new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getretailersshoplist");
                parameters.add("istx", istx);
                parameters.add("classno", classno);
                parameters.add("doctno", doctno);
                parameters.add("supplyno", supplyno);
                parameters.add("xiaoliang", xiaoliang);
                parameters.add("jiage", jiage);
                parameters.add("index", String.valueOf(index));
                parameters.add("count", String.valueOf(count));
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getretailersshoplist", null, callBack);
            }
        };
        cachedThreadPool.execute(getretailersshoplistTask);
    }

    /**
     * 商城一级分类 (CommodityClassifyFragment)
     */
    public static void getmatobjetonelist(final String doctno, final QFHttpInterface.RequestDataCallBack callBack) {
        // Top-level classes keyed only by doctno; getsingonlinlist below adds a classno to step
        // one level down.
        Runnable getmatobjetonelistTask = new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getmatobjetonelist");
                parameters.add("doctno", doctno);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getmatobjetonelist", null, callBack);
            }
        };
        cachedThreadPool.execute(getmatobjetonelistTask);
    }

    /**
     * 商城二级分类 (CommodityClassifyFragment)
     */
    public static void getsingonlinlist(final String classno, final String doctno, final QFHttpInterface.RequestDataCallBack callBack) {
        // Takes the classno of a top-level class plus doctno.
        Runnable getsingonlinlistTask = new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getsingonlinlist");
                parameters.add("classno", classno);
                parameters.add("doctno", doctno);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getsingonlinlist", null, callBack);
            }
        };
        cachedThreadPool.execute(getsingonlinlistTask);
    }

    /**
     * 取消订单 (DingDanXiangQingActivity, MyShoppIndentFragment)
     */
    public static void updateonlinorderstatudelet(final String doctno, final String orderNo, final QFHttpInterface.RequestDataCallBack callBack) {
        // This and the next three order actions send exactly doctno and orderNo. Only the type
        // string picks which action runs, so callers must choose the method, not tweak the fields.
        Runnable updateonlinorderstatudeletTask = new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "updateonlinorderstatudelet");
                parameters.add("doctno", doctno);
                parameters.add("orderNo", orderNo);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "updateonlinorderstatudelet", null, callBack);
            }
        };
        cachedThreadPool.execute(updateonlinorderstatudeletTask);
    }

    /**
     * 提醒发货 (DingDanXiangQingActivity, MyShoppIndentFragment)
     */
    public static void updateonlinorderadset(final String doctno, final String orderNo, final QFHttpInterface.RequestDataCallBack callBack) {
        // Same two fields as updateonlinorderstatudelet, with type updateonlinorderadset.
        Runnable updateonlinorderadsetTask = new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "updateonlinorderadset");
                parameters.add("doctno", doctno);
                parameters.add("orderNo", orderNo);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "updateonlinorderadset", null, callBack);
            }
        };
        cachedThreadPool.execute(updateonlinorderadsetTask);
    }

    /**
     * 删除订单 (DingDanXiangQingActivity, MyShoppIndentFragment)
     */
    public static void deletonlinordermodel(final String doctno, final String orderNo, final QFHttpInterface.RequestDataCallBack callBack) {
        // Same two fields, with type deletonlinordermodel, and unordered against the other order
        // actions submitted alongside it.
        Runnable deletonlinordermodelTask = new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "deletonlinordermodel");
                parameters.add("doctno", doctno);
                parameters.add("orderNo", orderNo);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "deletonlinordermodel", null, callBack);
            }
        };
        cachedThreadPool.execute(deletonlinordermodelTask);
    }

    /**
     * 确认收货 (DingDanXiangQingActivity, MyShoppIndentFragment)
     */
    public static void updateonlinorderstatu(final String doctno, final String orderNo, final QFHttpInterface.RequestDataCallBack callBack) {
        // Same two fields, with type updateonlinorderstatu.
        Runnable updateonlinorderstatuTask = new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "updateonlinorderstatu");
                parameters.add("doctno", doctno);
                parameters.add("orderNo", orderNo);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "updateonlinorderstatu", null, callBack);
            }
        };
        cachedThreadPool.execute(updateonlinorderstatuTask);
    }

    /**
     * 订单详情 (DingDanXiangQingActivity, PingJiangActivity)
     */
    public static void selectonlinmaterorder(final String doctno, final String orderNo, final QFHttpInterface.RequestDataCallBack callBack) {
        // Fetches one order by the same doctno and orderNo pair the action methods above send.
        Runnable selectonlinmaterorderTask = new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "selectonlinmaterorder");
                parameters.add("doctno", doctno);
                parameters.add("orderNo", orderNo);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "selectonlinmaterorder", null, callBack);
            }
        };
        cachedThreadPool.execute(selectonlinmaterorderTask);
    }

    /**
     * 修改购物车数量; params is the AES-encrypted JSON (GouWuCheIiemView)
     */
    public static void updatecarshopmodel(final String doctno, final String params, final QFHttpInterface.RequestDataCallBack callBack) {
        // params is passed through as an opaque string. This method does no encryption itself, so
        // the caller must supply it already encoded as the javadoc describes.
        Runnable updatecarshopmodelTask = new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "updatecarshopmodel");
                parameters.add("doctno", doctno);
                parameters.add("params", params);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "updatecarshopmodel", null, callBack);
            }
        };
        cachedThreadPool.execute(updatecarshopmodelTask);
    }

    /**
     * 商城订单列表 (MyShoppIndentFragment)
     */
    public static void getordermaterlist(final String index, final String count, final String typorder, final String doctno, final QFHttpInterface.RequestDataCallBack callBack) {
        // typorder is sent under its own name here, while getOrderList sends its typorder argument
        // as screenType.
        Runnable getordermaterlistTask = new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getordermaterlist");
                parameters.add("index", index);
                parameters.add("count", count);
                parameters.add("typorder", typorder);
                parameters.add("doctno", doctno);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getordermaterlist", null, callBack);
            }
        };
        cachedThreadPool.execute(getordermaterlistTask);
    }

    /**
     * 收货地址列表 (QueRenDingDanActivity, LocationGuanLiListActivity)
     */
    public static void getshopadreslist(final String doctno, final QFHttpInterface.RequestDataCallBack callBack) {
        // Lists addresses for doctno. It is unordered against pending insert or update tasks for
        // the same user.
        Runnable getshopadreslistTask = new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getshopadreslist");
                parameters.add("doctno", doctno);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getshopadreslist", null, callBack);
            }
        };
        cachedThreadPool.execute(getshopadreslistTask);
    }

    /**
     * 供应商包邮条件 (QueRenDingDanActivity)
     */
    public static void getonlinsunolier(final String supplierCode, final QFHttpInterface.RequestDataCallBack callBack) {
        // supplierCode is sent as supplier_code.
        Runnable getonlinsunolierTask = new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getonlinsunolier");
                parameters.add("supplier_code", supplierCode);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getonlinsunolier", null, callBack);
            }
        };
        cachedThreadPool.execute(getonlinsunolierTask);
    }

    /**
     * 邮费 (QueRenDingDanActivity)
     */
    public static void getdeilpostage(final String postageNo, final String province, final QFHttpInterface.RequestDataCallBack callBack) {
        // province goes out as t_province, the key the address methods also use; postageNo goes as
        // postageno.
        Runnable getdeilpostageTask = new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getdeilpostage");
                parameters.add("postageno", postageNo);
                parameters.add("t_province", province);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getdeilpostage", null, callBack);
            }
        };
        cachedThreadPool.execute(getdeilpostageTask);
    }

    /**
     * 搜索商品 (SearchShoppingListActivity)
     */
    public static void getreshopliketextlist(final String classType, final String doctno, final int index, final int count, final QFHttpInterface.RequestDataCallBack callBack) {
        // classType is sent as class_type; index and count are converted from int.
        Runnable getreshopliketextlistTask = new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getreshopliketextlist");
                parameters.add("class_type", classType);
                parameters.add("doctno", doctno);
                parameters.add("index", String.valueOf(index));
                parameters.add("count", String.valueOf(count));
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getreshopliketextlist", null, callBack);
            }
        };
        cachedThreadPool.execute(getreshopliketextlistTask);
    }

    /**
     * 购物车列表 (ShoppingMainActivity, ShoppingCartFragment)
     */
    public static void getshoplincarlist(final String doctno, final int index, final int count, final QFHttpInterface.RequestDataCallBack callBack) {
        // Pages the cart by doctno, with index and count converted from int.
        Runnable getshoplincarlistTask = new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getshoplincarlist");
                parameters.add("doctno", doctno);
                parameters.add("index", String.valueOf(index));
                parameters.add("count", String.valueOf(count));
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getshoplincarlist", null, callBack);
            }
        };
        cachedThreadPool.execute(getshoplincarlistTask);
    }

    /**
     * 商品详情 (ShoppingXiangQingActivity)
     */
    public static void getsingondatiled(final String doctno, final String singlecode, final QFHttpInterface.RequestDataCallBack callBack) {
        // Fetches one item's detail by doctno and singlecode.
        Runnable getsingondatiledTask = new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getsingondatiled");
                parameters.add("doctno", doctno);
                parameters.add("singlecode", singlecode);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getsingondatiled", null, callBack);
            }
        };
        cachedThreadPool.execute(getsingondatiledTask);
    }

    /**
     * 收藏商品 (ShoppingXiangQingActivity, ZhanShiLieXiangQinActivity)
     */
    public static void inseronlincollection(final String doctno, final String singlecode, final QFHttpInterface.RequestDataCallBack callBack) {
        // Sends the same doctno and singlecode pair as selectonlincollection below, so the insert
        // and the check differ only in type.
        Runnable inseronlincollectionTask = new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "inseronlincollection");
                parameters.add("doctno", doctno);
                parameters.add("singlecode", singlecode);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "inseronlincollection", null, callBack);
            }
        };
        cachedThreadPool.execute(inseronlincollectionTask);
    }

    /**
     * 商品是否收藏 (ShoppingXiangQingActivity, ZhanShiLieXiangQinActivity)
     */
    public static void selectonlincollection(final String doctno, final String singlecode, final QFHttpInterface.RequestDataCallBack callBack) {
        // Checks the same pair inseronlincollection writes. Running both at once gives no
        // guarantee which reaches the server first.
        Runnable selectonlincollectionTask = new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "selectonlincollection");
                parameters.add("doctno", doctno);
                parameters.add("singlecode", singlecode);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "selectonlincollection", null, callBack);
            }
        };
        cachedThreadPool.execute(selectonlincollectionTask);
    }

    /**
     * 加入购物车; params is the AES-encrypted JSON (ShoppingXiangQingActivity)
     */
    public static void insecarshopmodel(final String doctno, final String params, final QFHttpInterface.RequestDataCallBack callBack) {
        // Like updatecarshopmodel, params is forwarded as given and must arrive already encoded.
        Runnable insecarshopmodelTask = new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "insecarshopmodel");
                parameters.add("doctno", doctno);
                parameters.add("params", params);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "insecarshopmodel", null, callBack);
            }
        };
        cachedThreadPool.execute(insecarshopmodelTask);
    }

    /**
     * 展示类商品详情 (ZhanShiLieXiangQinActivity)
     */
    public static void getsingondatiledzsl(final String doctno, final String singlecode, final QFHttpInterface.RequestDataCallBack callBack) {
        // Uses the same fields as getsingondatiled under the type getsingondatiledzsl.
        Runnable getsingondatiledzslTask = new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getsingondatiledzsl");
                parameters.add("doctno", doctno);
                parameters.add("singlecode", singlecode);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getsingondatiledzsl", null, callBack);
            }
        };
        cachedThreadPool.execute(getsingondatiledzslTask);
    }

    /**
     * 专科推荐资讯 (assistant.AssistantF)
     */
    public static void getSpecialtyRecomendNews(final String specialtyId, final QFHttpInterface.RequestDataCallBack callBack) {
        // Sends only specialtyId, with no paging, unlike getSpecialtyData.
        Runnable getSpecialtyRecomendNewsTask = new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getSpecialtyRecomendNews");
                parameters.add("specialtyId", specialtyId);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getSpecialtyRecomendNews", null, callBack);
            }
        };
        cachedThreadPool.execute(getSpecialtyRecomendNewsTask);
    }

    /**
     * 专科推荐视频 (assistant.AssistantF)
     */
    public static void getSpecialtyRecomendVideo(final String specialtyId, final QFHttpInterface.RequestDataCallBack callBack) {
        // Same single field as getSpecialtyRecomendNews, with type getSpecialtyRecomendVideo.
        Runnable getSpecialtyRecomendVideoTask = new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getSpecialtyRecomendVideo");
                parameters.add("specialtyId", specialtyId);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getSpecialtyRecomendVideo", null, callBack);
            }
        };
        cachedThreadPool.execute(getSpecialtyRecomendVideoTask);
    }

    /**
     * 获取系列列表 (SeriseListA)
     */
    public static void getSeriesList(final String seriesType, final int index, final int count, final QFHttpInterface.RequestDataCallBack callBack) {
        // seriesType is a string, while index and count are ints added directly.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getSeriesList");
                parameters.add("seriesType", seriesType);
                parameters.add("index", index);
                parameters.add("count", count);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getSeriesList", null, callBack);
            }
        });
    }

    /**
     * 获取课程大类下的分类 (AllTrainActivity; rows with name, No)
     */
    public static void getconsinclass(final String bigType, final int index, final int count, final QFHttpInterface.RequestDataCallBack callBack) {
        // bigType is sent as bigtype, and index and count are ints added without conversion.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getconsinclass");
                parameters.add("bigtype", bigType);
                parameters.add("index", index);
                parameters.add("count", count);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getconsinclass", null, callBack);
            }
        });
    }

    /**
     * 获取单个课程及其直播课 (WebVeterinarianCourseActivity; result Map with t_shop_single_model, t_online_class_single)
     */
    public static void getsingleclassliv(final String no, final String detailType, final QFHttpInterface.RequestDataCallBack callBack) {
        // Sends no, detailtype and the user number. This is the one method here that tolerates a
        // missing logged-in user.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getsingleclassliv");
                parameters.add("no", no);
                parameters.add("detailtype", detailType);
                // When getPersonalUserInfo() returns null, docno is sent as the empty string
                // instead of dereferencing null, so the request still goes out for a visitor who
                // is not logged in.
                parameters.add("docno", LoginUserManage.getInstance().getPersonalUserInfo() == null
                        ? "" : LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getsingleclassliv", null, callBack);
            }
        });
    }

    /**
     * 首页模块配置列表 (AdView)
     */
    public static void getconfiglist(final int type, final QFHttpInterface.RequestDataCallBack callBack) {
        // The int argument is sent as configType, because the key type already holds the operation
        // name getconfiglist.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getconfiglist");
                parameters.add("configType", String.valueOf(type));
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getconfiglist", null, callBack);
            }
        });
    }

    /**
     * 首页资讯 (HomePageFunctionView, RecomendNewsView, RecomendNewsView2)
     */
    public static void getHomPageNews(final QFHttpInterface.RequestDataCallBack callBack) {
        // Adds only the type field, so every call makes the same request.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getHomPageNews");
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getHomPageNews", null, callBack);
            }
        });
    }

    /**
     * 获取医生所在医院的认证信息 (FunctionView)
     */
    public static void gethospitisdoctmodel(final String doctorNo, final QFHttpInterface.RequestDataCallBack callBack) {
        // Sends the doctor under doctorNo and passes Hospital.class as the model class.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "gethospitisdoctmodel");
                parameters.add("doctorNo", doctorNo);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "gethospitisdoctmodel", Hospital.class, callBack);
            }
        });
    }

    /**
     * 获取站内通知 (InternalNotificationView)
     */
    public static void getinfomodel(final String doctorNo, final QFHttpInterface.RequestDataCallBack callBack) {
        // Sends the doctor under doctorNo with a null model class.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getinfomodel");
                parameters.add("doctorNo", doctorNo);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getinfomodel", null, callBack);
            }
        });
    }
}
