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

/**
 * Static wrappers for the server API: each method queues one POST on a shared pool and returns at
 * once, so the callback always fires later, on a pool thread, never on the caller's thread.
 */
public class InterFaceZhao {
    /**
     * Despite the name this is a cached pool, not a fixed one: it has no thread limit, so a burst
     * of calls starts one thread per request still running.
     */
    private static final ExecutorService fixedThreadPool =  Executors.newCachedThreadPool();

    /**
     * Public and not final, so any code can reassign this shared marker.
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

        // The parameters are built inside the task, so the request fields are read when the pool
        // runs it, not when the method is called.
        Runnable getGetActproduc = new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getactproduc");
                parameters.add("qrcode", qrcode);
                parameters.add("docno", doctorno);
                // Passing null as the file list sends a plain form POST; the second "getactproduc"
                // names the request for requestBack, and the null class means no model type is
                // given for the reply.
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getactproduc", null, callBack);
            }
        };
        fixedThreadPool.execute(getGetActproduc);
    }

    /**
     * Sends the product, activity and doctor numbers as a "getactivityparty" request; the runnable
     * reuses the variable name of getactproduc.
     */
    public static void getactivityparty(String productno, String activityno, String doctorno, final QFHttpInterface.RequestDataCallBack callBack) {

        Runnable getGetActproduc = new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getactivityparty");
                parameters.add("productno", productno);
                parameters.add("docno", doctorno);
                parameters.add("activityno", activityno);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getactivityparty", null, callBack);
            }
        };
        fixedThreadPool.execute(getGetActproduc);
    }

    /**
     *   ------订购订单接口-------
     */
    /***
     * 删除服务订单
     */
    public static void  deleteServiceOrder(String orderNo , final QFHttpInterface.RequestDataCallBack callBack) {
        Runnable deleteServiceOrderTask = new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "deleteServiceOrder");
                // The user number is read on the pool thread when the task runs, so it reflects
                // whoever is logged in then, not at the call; with no personal user info this line
                // throws inside the task and no request is sent.
                parameters.add("userNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                parameters.add("orderNo", orderNo);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "deleteServiceOrder", null, callBack);
            }
        };
        fixedThreadPool.execute(deleteServiceOrderTask);
    }

    /***
     * 取消服务订单
     */
    public static void  cancelServiceOrder(String orderNo , final QFHttpInterface.RequestDataCallBack callBack) {
        Runnable cancelServiceOrderTask = new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "cancelServiceOrder");
                // As in deleteServiceOrder, the logged-in user is read at run time on the pool
                // thread.
                parameters.add("userNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                parameters.add("orderNo", orderNo);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "cancelServiceOrder", null, callBack);
            }
        };
        fixedThreadPool.execute(cancelServiceOrderTask);
    }
    /***
     * 获取订单列表
     */
    public static void getOrderList(String keyword, String index, String count, final String typorder, String doctno, final QFHttpInterface.RequestDataCallBack callBack) {
        Runnable getOrderListTask = new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getOrderList");
                parameters.add("index", index);
                parameters.add("count", count);
                parameters.add("keyword", keyword);
                // The server key here is "userNo", while other requests in this class send the
                // same kind of value as "doctno" or "docno".
                parameters.add("userNo", doctno);
                parameters.add("screenType", typorder);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getOrderList", null, callBack);
            }
        };
        fixedThreadPool.execute(getOrderListTask);
    }
    /**
     * 视频播放开始记录
     *
     * @param letype
     * @param doctorNo
     * @param callBack
     */
    public static void inserlogtime(String letype,String doctorNo, final QFHttpInterface.RequestDataCallBack callBack) {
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
        fixedThreadPool.execute(inserlogtimeTask);
    }
    /**
     * 减免项目
     *
     * @param callBack
     */
    public static void reducedList( final QFHttpInterface.RequestDataCallBack callBack) {
        // No arguments are taken: the doctor number comes from the logged-in user when the task
        // runs.
        Runnable reducedListTask = new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "reducedlist");
                parameters.add("doctno", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                // IntegralAdd.class is the model type handed to requestBack for the reply, unlike
                // most calls here, which pass null.
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "reducedlist", IntegralAdd.class, callBack);
            }
        };
        fixedThreadPool.execute(reducedListTask);
    }

    /**
     * 报错反馈
     *
     * @param feedbacktext
     * @param callBack
     */
    public static void insertFeedBack(String feedbacktext, final QFHttpInterface.RequestDataCallBack callBack) {
        final  Runnable insertFeedBackTask = new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "insertfeedback");
                parameters.add("feedbacktext", feedbacktext);
                parameters.add("doctno", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null),"insertfeedback", null, callBack);
            }
        };
        fixedThreadPool.execute(insertFeedBackTask);
    }
    /**
     * 记录分享行为
     * @param data_type 分享数据类型
     * @param data_no 数据的no
     */
    public static void shareRecord(final String data_type, final String data_no, final int share_type,
                                           final String other,
                                           final QFHttpInterface.RequestDataCallBack callBack) {
        final Runnable shareRecordTask = new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "shareRecord");
                parameters.add("data_type", data_type);
                parameters.add("data_no", data_no);
                // share_type is the only int passed to add without String.valueOf, so it relies on
                // an add overload for int.
                parameters.add("share_type", share_type);
                parameters.add("doctno", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                parameters.add("other", other);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null),"shareRecord", null, callBack);
            }
        };
        fixedThreadPool.execute(shareRecordTask);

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

        Runnable insertAdRecordTask = new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "insertAdRecord");
                parameters.add("position", position);
                parameters.add("adNo", adNo);
                parameters.add("operation", operation);
                // This uses LoginUserManage.getUserInfo() rather than
                // getInstance().getPersonalUserInfo() as the order and feedback calls do.
                parameters.add("userNo", LoginUserManage.getUserInfo().getNo());
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null),"insertAdRecord", null, callBack);
            }
        };
        fixedThreadPool.execute(insertAdRecordTask);
    }
    /**
     * 首页模块点击统计
     * @param modularNo  模块编号
     *
     */
    public static void modularRecord(final String modularNo, final QFHttpInterface.RequestDataCallBack callBack) {

        Runnable modularRecordTask = new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "modularRecord");
                parameters.add("no", modularNo);
                parameters.add("userNo", LoginUserManage.getUserInfo().getNo());

                // Logs the module number on the pool thread just before the request goes out.
                MyLog.i("modularRecord", "modularNo = " + modularNo);
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null),"modularRecord", null, callBack);
            }
        };
        fixedThreadPool.execute(modularRecordTask);
    }
    /**
     * 获取Deamon视频
     *
     * @param doctno
     * @param no
     * @param callBack
     */
    public static void getdeamonlive(String doctno, String no, final QFHttpInterface.RequestDataCallBack callBack) {

        fixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                // The method name and the request type differ: this sends
                // "getliveplaybackinformation".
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
        fixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "uploadauthenticationimagesnew");
                parameters.add("doctno", doctno);
                parameters.add("rztype", rztype);
                parameters.add("realname", identity_name);
                parameters.add("qualificationumber", identity_id);
                parameters.add("certificatesnumber", identity_code);
                // The path list is passed as the file argument, so only this call in the class
                // sends files with the form fields; the id and code go out under the keys
                // "qualificationumber" and "certificatesnumber".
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
        // This copy is effectively final for the anonymous class; title itself is already
        // effectively final, so the copy has no other effect.
        final String titlefinal = title;

        fixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getdrugproductitlelist");
                parameters.add("count", String.valueOf(count));
                parameters.add("index", String.valueOf(index));
                parameters.add("title", titlefinal);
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

        fixedThreadPool.execute(new Runnable() {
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

        fixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getareahospitlistrz");
                parameters.add("areano", areano);
                parameters.add("htype", htype);
                
                // Same request shape as getareahospitlist, but the reply model is fixed to
                // Hospital.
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

        fixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getareahospitlist");
                parameters.add("areano", areano);
                parameters.add("htype", htype);
             
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getareahospitlist", mobl, callBack);
            }
        });
    }
    /**
     * Sends only index and count as strings, with no user number and no reply model.
     */
    public static void gethelpwordclasslist(int index, int count,   final QFHttpInterface.RequestDataCallBack callBack) {

        fixedThreadPool.execute(new Runnable() {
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
    public static void gethelpwordmodellist(int index, int count,String clasno,   final QFHttpInterface.RequestDataCallBack callBack) {

        fixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "gethelpwordmodellist");
                parameters.add("index", String.valueOf(index));
               parameters.add("count", String.valueOf(count));
                // The argument clasno is sent under the key "classno".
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

        fixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UrlParameters parameters = new UrlParameters();
                parameters.add("type", "getvipimgmodel");
                BaseInterFace.requestBack(BaseInterFace.postData(parameters, MCBaseAPI.API_URL, null), "getvipimgmodel", null, callBack);
            }
        });
    }

}
