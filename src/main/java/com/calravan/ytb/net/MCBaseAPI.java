package com.calravan.ytb.net;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MCBaseAPI {
	public static String ROOT_URL = getUrlWithType("rootUrl");
	public static String IMG_URL = getUrlWithType("imgUrl");

	public static String API_URL = getUrlWithType("apiUrl");

	public static void initUrl(){
		InterFace.appUrl(new QFHttpInterface.RequestDataCallBack() {
			@Override
			public void completeback(Base base, Exception e) {
				if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null){
					if (base.getResult() instanceof Map) {
						Map map = (Map) base.getResult();
						MyLog.i("geturlhttptype", "map:" + map.toString());
						// 把服务端下发的地址存到本地，下次启动时使用
						Set<Object> set = map.keySet();
						Iterator iterator = set.iterator();
						while (iterator.hasNext()) {
							Object key = iterator.next();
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

}
