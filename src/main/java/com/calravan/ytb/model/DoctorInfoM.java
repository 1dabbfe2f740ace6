/*
 * Resolves a DoctorInfo by account number through three tiers: an in-memory map in GlobalObject,
 * then a local SQLite row no older than one day, then a server request. Rows are keyed by the MD5
 * of the number and hold text that is decrypted with AESUtil and parsed with fastjson; a
 * successful database read also fills the memory map. After a server fetch the result is written
 * to the table and read back through the same database path. The callback runs at once on a memory
 * or database hit, and otherwise later from the request callback.
 */
package com.calravan.ytb.model;

import com.alibaba.fastjson.JSON;
import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.db.MyDBHelperV2;
import com.calravan.ytb.myInterface.MyInterface;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFace4;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.util.HashMap;
import java.util.Map;

public class DoctorInfoM {
    public static void getDoctorInfo(final String doctorNo, final DataRequestSynchronization.GetDataCallBack callBack) {
        MyLog.i("getDoctorInfo - doctorNo：" + doctorNo);
        // Memory hits are returned without an age check; only the database tier applies the
        // one-day limit.
        DoctorInfo info = GlobalObject.getInstance().getDoctorInfos().get(doctorNo);
        MyLog.i("getDoctorInfo - 内存：" + info);
        if (info == null) {
            info = getDoctorInfoFromDB(doctorNo);
            MyLog.i("getDoctorInfo - 数据库：" + info);
        }
        if (info == null) {
            getDoctorInfoFromService(doctorNo, new MyInterface.completeBack() {
                @Override
                public void complete(Object data, Object extra) {
                    MyLog.i("getDoctorInfo - 服务器：" + data);
                    // Reads back from the table instead of parsing data; the result is null when
                    // nothing fresh was stored or the stored text cannot be decrypted or parsed.
                    DoctorInfo info = getDoctorInfoFromDB(doctorNo);
                    if (callBack != null) {
                        callBack.completeback(info);
                    }
                }
            });
        } else {
            if (callBack != null) {
                callBack.completeback(info);
            }
        }
    }

    private static DoctorInfo getDoctorInfoFromDB(String doctorNo) {
        try {
            // Rows whose create_time is not later than now minus one day are skipped but left in
            // the table; the next server fetch replaces them.
            String sqlString = "SELECT info FROM a_doctor_info WHERE " +
                    " create_time > datetime('now', '-1 day') " +
                    " AND key = '" + StringUtil.md5String(doctorNo) + "' ";
            MyLog.i("getDoctorInfoFromDB - sqlString：" + sqlString);
            Map<String, Object> map = MyDBHelperV2.selectFirst(sqlString);
            if (map != null) {
                // A missing info column becomes the text "null" before decryption; any decrypt or
                // parse error lands in the catch below.
                DoctorInfo info = JSON.parseObject(AESUtil.decryptAES(String.valueOf(map.get("info"))), DoctorInfo.class);
                if (info != null) {
                    GlobalObject.getInstance().getDoctorInfos().put(doctorNo, info);
                }
                return info;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void getDoctorInfoFromService(final String doctorNo, final MyInterface.completeBack callBack) {
        InterFace4.getDoctorInfo(doctorNo, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base data, Exception e) {
                // Only a success code with a String result is cached; other results still reach
                // the callback below.
                if (BaseInterFace.SUCCESS.equals(data.getCode()) && data.getResult() != null && data.getResult() instanceof String) {
                    String info = (String) data.getResult();
                    String key = StringUtil.md5String(doctorNo);
                    // Delete before insert keeps one row per key, and the new create_time is what
                    // the one-day filter checks.
                    MyDBHelperV2.delete("a_doctor_info", " key = ? ", new String[]{key});
                    Map<String, Object> keyValues = new HashMap<>();
                    keyValues.put("key", key);
                    keyValues.put("info", info);
                    keyValues.put("create_time", TimeUtil.getTimeString(null));
                    MyDBHelperV2.insert("a_doctor_info", keyValues);
                }
                if (callBack != null) {
                    callBack.complete(data, e);
                }
            }
        });
    }
}
