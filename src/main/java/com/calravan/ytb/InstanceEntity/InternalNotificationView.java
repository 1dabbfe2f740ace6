/*
 * Shows a full-screen popup advertisement over the current activity and polls a server for it
 * while the app runs. getInstance() builds one shared instance that inflates the popup once.
 * openNotice() starts a background thread that, about every five minutes, posts UPDATE to
 * loadHander, which calls uploadData(). uploadData() fetches the ad for the logged-in user and, if
 * its type and No were not recorded before, passes it to infoView and calls showView(). showView()
 * records the pair in utilitylist and posts DISMISS ten seconds later; utilitylist is never
 * cleared, so recorded pairs stay for the life of the instance.
 */
package com.calravan.ytb.InstanceEntity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.TrainingCenter.LiveDetailA;
import com.calravan.ytb.TrainingCenter.VideoDetailA;
import com.calravan.ytb.VeterinarianExamination.WebVeterinarianCourseActivity;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.WebDetailActivity;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.view.HomePageInformView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InternalNotificationView {
	/**
	 * The two message codes loadHander dispatches: UPDATE comes from the polling thread and
	 * DISMISS from showView().
	 */
	private static final int DISMISS = 1000001;
	private static final int UPDATE = 1000002;
	
	private DataRequestSynchronization request;
	private PopupWindow popupWindow;
	/**
	 * Last result fetched in uploadData(); the click listener and showView() read its "type",
	 * "No", "info", "smallimg" and "title" keys.
	 */
	private Map advertisement; //广告
	private HomePageInformView infoView;
	/**
	 * One entry per shown ad holding its "no" and "type"; uploadData() skips a result whose pair
	 * matches an entry.
	 */
	private List<Map> utilitylist = new ArrayList<Map>();

	private InternalNotificationView() {
		request = new DataRequestSynchronization(new Handler(), YTBApplication.getAppContext());
		initView();
	}

	private static class InsanceHolder {
		static final InternalNotificationView globalObject = new InternalNotificationView();
	}

	public static InternalNotificationView getInstance() {
		return InsanceHolder.globalObject;
	}
	
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that first
	 * calls getInstance(); messages sent from the polling thread are handled there.
	 */
	private Handler loadHander = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE:
				uploadData();
				break;
			case DISMISS:
				// Dismisses only while showing, and an IllegalArgumentException from dismiss() is
				// swallowed.
				if (popupWindow.isShowing()) {
					try {
						popupWindow.dismiss();
					} catch (IllegalArgumentException e) {
						
					}
				}
				
				break;

			default:
				break;
			}
		};
	};

	private void initView() {
		View root = LayoutInflater.from(YTBApplication.getAppContext()).inflate(R.layout.view_internal_notification, null);
		infoView = (HomePageInformView) root.findViewById(R.id.info_view);
		infoView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (advertisement == null) {
					popupWindow.dismiss();
					return;
				}
				// A missing "type" concatenates to the string "null", which matches no case, so
				// the tap only dismisses the popup.
				String type = StringUtil.nonEmpty(advertisement.get("type")+"");
				switch (type) {
				case "15":
				case "17":
				case "29":
					// Types 15 and 17 open the video and live detail screens and 29 opens a web
					// detail screen, each receiving a WebConfigure built from the ad; "info" must
					// parse to a JSON object, since the result is cast to Map.
					Map info = (Map) JSON.parse(advertisement.get("info")+"");
					WebConfigure wc = new WebConfigure();
					wc.setType(advertisement.get("type") + "");
					wc.setNo(advertisement.get("No") + "");
					wc.setImageUrl(MCBaseAPI.IMG_URL+advertisement.get("smallimg") + "");
					wc.setTitle(StringUtil.nonEmpty((String) advertisement.get("title")));
					wc.setInfo(new HashMap(info));
					Intent i = new Intent();
					if (type.equals("15")) {
						i.setClass(YTBApplication.getInstance().getShowActivity(), VideoDetailA.class);
						i.putExtra("webConfigure", wc);
					} else if (type.equals("17")) {
						InterFaceZhao.modularRecord("A0102", null);
						i.setClass(YTBApplication.getInstance().getShowActivity(), LiveDetailA.class);
						i.putExtra("roomId", wc.getNo()); // 直播间号
						i.putExtra("webConfigure", wc);
						i.putExtra("dataUrl", wc.getUrl());
					}else {
						i.setClass(YTBApplication.getInstance().getShowActivity(),WebDetailActivity.class);
						i.putExtra("webConfigure", wc);
					}
					YTBApplication.getInstance().getShowActivity().startActivity(i);
					break;
				// Types 27 and 28, like any other type, open nothing and reach the dismissal
				// below.
				case "27":
				case "28":
					break;
				}
				popupWindow.dismiss();
			}
		});
		
		ImageView guanbi = (ImageView) root.findViewById(R.id.guanbi);
		guanbi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		
		// The popup fills the screen with no animation and, being focusable, takes input focus
		// while shown.
		popupWindow = new PopupWindow(root, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow.setAnimationStyle(0);
		popupWindow.setFocusable(true);
	}

	private void showView() {
		// No popup while getAppIsBack() reports 0, the same value for which the polling thread
		// skips its update.
		if (YTBApplication.getInstance().getAppIsBack() == 0) {
			return;
		}
		//当前页面为视频、兽医课程或直播详情页时不展示
		if (YTBApplication.getInstance().getShowActivity()!=null&& 
				( YTBApplication.getInstance().getShowActivity() instanceof VideoDetailA ||
						YTBApplication.getInstance().getShowActivity() instanceof WebVeterinarianCourseActivity||
						YTBApplication.getInstance().getShowActivity() instanceof LiveDetailA)) {
			return;
		}
		// The shown activity's decor view is the popup's anchor, so without it nothing can be
		// shown.
		if (
				YTBApplication.getInstance().getShowActivity()==null||
				YTBApplication.getInstance().getShowActivity().getWindow()==null||
				YTBApplication.getInstance().getShowActivity().getWindow().getDecorView()==null) {
			return;
		}
		// If the popup is already showing, the new ad has been set on infoView but nothing is
		// recorded and no new DISMISS is scheduled.
		if (popupWindow != null && !popupWindow.isShowing()) {
			popupWindow.showAtLocation(YTBApplication.getInstance().getShowActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
			//将当前显示页面的type 和no 保存
			Map m = new HashMap();
			m.put("no", advertisement.get("No")+"");
			m.put("type", advertisement.get("type")+"");
			utilitylist.add(m);
			//10秒后消失
			loadHander.sendEmptyMessageDelayed(DISMISS, 10000);
		}
	}

	/**
	 * Guards openNotice() so later calls return without starting another polling thread.
	 */
	private boolean isOpenNotice;

	public void openNotice() {
		if (isOpenNotice) {
			return;
		}
		isOpenNotice = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Each cycle waits 60 s, posts UPDATE if getAppIsBack() is nonzero, then waits 240
				// s, so checks come about every 300 s; an interrupt is printed and the loop
				// continues.
				while (true) {
					try {
						Thread.sleep(60000); //1分钟
						if(YTBApplication.getInstance().getAppIsBack()!=0) {
							loadHander.sendEmptyMessage(UPDATE);
						}
						//过一会也需要更新数据
						Thread.sleep(240000);//4分钟
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	
	//更新数据
	private void uploadData(){
		// Without a logged-in user there is no user No to query, so nothing is fetched.
		if(LoginUserManage.getInstance().getPersonalUserInfo()==null) {
			return;
		}
		InterFaceZhao.getinfomodel( LoginUserManage.getInstance().getPersonalUserInfo().getNo() ,new QFHttpInterface.RequestDataCallBack() {
			@Override
			public void completeback(Base base, Exception e) {
				// A non-success code or a null result leaves advertisement unchanged and shows
				// nothing.
				if (base.getCode().equals(request.SUCCESS)) {
					if (base.getResult() != null) {
						advertisement = (Map) base.getResult();
						if (advertisement == null) {
							return;
						}
						// Example: if utilitylist holds type "15" with no "5" and the new ad's
						// type and No are equal to those values, notShownYet becomes false and the
						// ad is not shown again.
						boolean notShownYet = true;
						for (Map map : utilitylist) {
							if ( map.get("type").equals(advertisement.get("type")) &&
								 map.get("no").equals(advertisement.get("No"))	) {
								notShownYet = false;
							}
						}
						if(notShownYet) {
							infoView.setAdvertisement(advertisement);
							showView();
						}
						
					}
				}
			}
		});
	}
}
