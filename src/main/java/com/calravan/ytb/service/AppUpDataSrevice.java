/*
 * Checks for a newer app version once per service instance. On the first onStart it reads the
 * installed versionName and passes it to CommunityApi.inversion, with this service as the
 * listener. When onCompleteData delivers API 100056 with code "version", it opens
 * UpdataDialogActivity, passing whether the update is forced, and then stops the service.
 */
package com.calravan.ytb.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.calravan.ytb.activity.UpdataDialogActivity;
import com.calravan.ytb.model.AppVersion;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.SNRequestDataListener;
import com.calravan.ytb.net.api.CommunityApi;

import java.util.List;

public class AppUpDataSrevice extends Service implements SNRequestDataListener{

	/**
	 * Set on the first onStart, so later start requests to the same running instance do not send a
	 * second version request.
	 */
	private boolean isRun = false;
	private AppVersion appVersion;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	public void onCreate(){
		super.onCreate();
		Log.e("Service", "appUpdataServie  onCreate...");
	}
	
	public void onStart(Intent intent, int startId){
		super.onStart(intent, startId);
		Log.e("Service", "appUpdataServie  onStart...");
		if(!isRun){
			isRun = true;
			PackageManager manager = this.getPackageManager();
			PackageInfo info;
			try {
				info = manager.getPackageInfo(this.getPackageName(), 0);
				String version = info.versionName;
				// The Handler binds to the looper of the calling thread, which is the main thread
				// for service lifecycle callbacks.
				new CommunityApi(new Handler(), this).inversion(version);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	public void onCompleteData(List<Object> listData, Base base, int whichAPI) {
		// Any result other than 100056 with code "version" skips the dialog and only stops the
		// service.
		switch (whichAPI) {
		case 100056:
			if(base.getCode().equals("version")){
				appVersion = (AppVersion) listData.get(0);
				Intent intent = new Intent(getBaseContext(), UpdataDialogActivity.class);
				listData.get(0);
				// A forced value of "0" gives type false; any other value, such as "1", gives type
				// true.
				if(appVersion.getForced().equals("0")){
					intent.putExtra("type", false);
				}else{
					intent.putExtra("type", true);
				}
				// NEW_TASK is required because the activity is started from the application
				// context, not from an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getApplication().startActivity(intent);
			}

			break;

		default:
			break;
		}
		// Stopping here ends this instance, so a later start creates a new one with isRun false
		// again.
		stopSelf();
	}

	@Override
	public void onError(Exception e, int whichAPI) {
	}
}
