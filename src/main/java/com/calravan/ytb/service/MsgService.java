/*
 * Runs one foreground check each time the service is created. A worker thread reads the class name
 * of the top running task's activity. If the name contains one of four activity names, it
 * broadcasts an intent whose action is that activity's full class name; otherwise it posts a
 * notification through Tool.sendNotification. The thread then sends message 100 to a handler on
 * the main thread, which stops the service.
 */
package com.calravan.ytb.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.util.List;

import com.calravan.ytb.util.Tool;

public class MsgService extends Service {

	private Handler handler;
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	public void onCreate(){
		super.onCreate();
		System.out.println("容联MsgService onCreate");
		// Created in onCreate on the main thread, so handleMessage, and with it stopSelf, runs
		// there rather than on the worker thread.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what == 100){
					System.out.println("容联MsgService handleMessage");
					MsgService.this.stopSelf();
				}
			}
		};
		// The check runs only from onCreate, so start requests that reach an already running
		// instance do not repeat it.
		new myThread().start();
	}
	
	class myThread extends Thread{
		
		@Override
		public void run() {
			super.run();
			ActivityManager mActivityManager = (ActivityManager) MsgService.this
					.getSystemService(Context.ACTIVITY_SERVICE);
			// Only the single top task is requested; newer Android releases limit this call to the
			// caller's own tasks.
			List<ActivityManager.RunningTaskInfo> tasks = mActivityManager.getRunningTasks(1);
			// With no task, the empty class name matches none of the checks below and falls
			// through to the notification branch.
			ComponentName cn = tasks.isEmpty() ? new ComponentName("", "") : tasks.get(0).topActivity;
			System.out.println("容联MsgService myThread:" + cn.getClassName()); 
			// The checks use contains, not equals, and are tested in this order, so the first name
			// found in the class name picks the broadcast.
			if (cn.getClassName().contains("MainActivity")) {

				System.out.println("容联MsgService myThread1");
				Intent intent = new Intent();  
				intent.setAction("com.calravan.ytb.activity.MainActivity");
				MsgService.this.sendBroadcast(intent);
				
			} else if (cn.getClassName().contains("PetOwnerActivity")) {

				System.out.println("容联MsgService myThread1");
				Intent intent = new Intent();  
				intent.setAction("com.calravan.ytb.activity.PetOwnerActivity");
				MsgService.this.sendBroadcast(intent);
				
			} else if (cn.getClassName().contains("PersonalMsgActivity")) {
				
				System.out.println("容联MsgService myThread1");
				Intent intent = new Intent();  
				intent.setAction("com.calravan.ytb.activity.PersonalMsgActivity");
				MsgService.this.sendBroadcast(intent);
				
			} else if (cn.getClassName().contains("PersonalCoverActivity")) {
				
				System.out.println("容联MsgService myThread1");
				Intent intent = new Intent();  
				intent.setAction("com.calravan.ytb.activity.PersonalCoverActivity");
				MsgService.this.sendBroadcast(intent);
				
			}else {
				Tool.sendNotification(MsgService.this, "");
			}
			// Sent after whichever branch ran, so message 100 stops the service once the broadcast
			// or notification has been issued.
			Message msg = new Message();
			msg.what = 100;
			handler.sendMessage(msg);
		}
	}
	
	
}
