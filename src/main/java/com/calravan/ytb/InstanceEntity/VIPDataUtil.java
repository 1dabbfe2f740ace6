/*
 * Keeps the user's VIP status in static fields shared across the app and refreshes it from the
 * server. getviptimelist() requests the VIP time, merges the result into info, sets expirationTime
 * from "vipTime" and sets VIPState to "1" when that time is later than System.currentTimeMillis(),
 * otherwise "0", then notifies the stored callback. isviptimelist() only reads the cached fields
 * and makes no request.
 */
package com.calravan.ytb.InstanceEntity;

import android.content.Context;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.util.HashMap;
import java.util.Map;

public class VIPDataUtil {
		private static String VIPState="";//0不是 1是
		private static String expirationTime="";
		
		/**
		 * Static, so getInfo() and setInfo() on any instance read and replace the same map.
		 */
		private static HashMap info = new HashMap();
		
		public HashMap getInfo() {
			return info;
		}
		public void setInfo(HashMap info) {
			VIPDataUtil.info = info;
		}
		public static String getVIPState() {
			return VIPState;
		}
		public static void setVIPState(String vIPState) {
			VIPState = vIPState;
		}
		
		public static String getExpirationTime() {
			return expirationTime;
		}
		public static void setExpirationTime(String expirationTime) {
			VIPDataUtil.expirationTime = expirationTime;
		}
		
		/**
		 * Static, so each call to getviptimelist() replaces it; a response to an earlier call
		 * notifies the latest callback.
		 */
		private static VipHuoQuHuiDiao viphuidiao = null;
		public interface VipHuoQuHuiDiao{
			void onShuaXing();
		}
		
		public static void getviptimelist(Context context,String sign, VipHuoQuHuiDiao viphuidiao1)  
		{
			viphuidiao = viphuidiao1;
			InterFace.getUserVipTime(new QFHttpInterface.RequestDataCallBack() {
				@Override
				public void completeback(Base base, Exception e) {
					if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
						if (base.getResult() != null) {
							Map result = (Map) base.getResult();
							// putAll merges, so keys from earlier responses that this one lacks
							// remain in info.
							info.putAll(result);
							setExpirationTime(StringUtil.nonEmpty(info.get("vipTime")+""));
							if(TimeUtil.stringDate2Sec(StringUtil.nonEmpty(info.get("vipTime")+""), "yyyy-MM-dd HH:mm:ss") > System.currentTimeMillis()) {
								//VIP还在有效期内
								setVIPState("1");
							}else {
								//VIP已经过期
								setVIPState("0");
							}
						}else {
							// An empty result, like a failure code below, clears the cache so
							// isviptimelist() returns false until the next successful refresh.
							setVIPState("0");
							setExpirationTime("");
						}
					}else {
						setVIPState("0");
						setExpirationTime("");
					}
					if(viphuidiao!=null) {
						viphuidiao.onShuaXing();
					}
				}
			});
		}
		
		public static boolean isviptimelist() {
			// True only when an expiration time is cached and the state is "1"; before any refresh
			// both fields are empty, giving false.
			if(!StringUtil.checkNull(getExpirationTime()) && getVIPState().equals("1")) {
				return true;
			}
			return false;
		}
}
