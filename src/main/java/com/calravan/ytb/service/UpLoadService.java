/*
 * Brings local database tables up to date with the server. On the first start, myThread reads a
 * record of last update times per API code and sends twelve CommunityApi requests, each given the
 * time stored for its code. Results come back through onCompleteData or onError, are wrapped in
 * Datas and posted to LooperThread, which runs reviseDB for one result at a time. reviseDB
 * replaces or appends table rows, saves the new update time, and counts num down; at zero the
 * service stops.
 */
package com.calravan.ytb.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.SNRequestDataListener;
import com.calravan.ytb.net.api.CommunityApi;
import com.calravan.ytb.util.Tool;

import java.util.List;

public class UpLoadService extends Service implements SNRequestDataListener {

	/**
	 * Keeps a second onStart on a running instance from starting another pair of threads.
	 */
	private boolean isRun = false;
	/**
	 * Text read from the update-time file, holding entries of the form code:time, each ending with
	 * ';'.
	 */
	public String record;

	/**
	 * Matches the twelve requests sent by myThread; each handled result lowers it by one.
	 */
	private int num = 12;
	
	private LooperThread looperThread;
	private myThread thread;
	private Handler handler;
	private YTBApplication application;
	/**
	 * Time taken at the start of myThread and stored as the new update time for each table that
	 * loads successfully.
	 */
	private String curTime = "";
	public void onCreate() {
		super.onCreate();
		Log.d("UpLoadService", "onCreate");

	}

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.d("UpLoadService", "onStart");

		application = (YTBApplication) getApplication();
		
		if (!isRun) {
			isRun = true;
			thread = new myThread();
			thread.start();

			looperThread = new LooperThread();
			looperThread.start();
		}
	}

	class myThread extends Thread{
		@Override
		public void run() {
			super.run();
			curTime = Tool.getCurInternetTime("");
			// The file is read up to three times, stopping at the first result that is neither
			// null nor empty.
			record = Tool.readFileSdcard(Tool.getUpdataTimeFilePath());
			if(record==null||record.equals("")){
				record = Tool.readFileSdcard(Tool.getUpdataTimeFilePath());
				if(record==null||record.equals("")){
					record = Tool.readFileSdcard(Tool.getUpdataTimeFilePath());
				}
			}
			// Tied to the main looper and cleared in onDestroy.
			handler = new Handler(UpLoadService.this.getMainLooper());
			//上传医生
			new CommunityApi(handler, UpLoadService.this).getuploaddoctorlist(getTime("100082"));
			new CommunityApi(handler, UpLoadService.this).uploadattentionlist("");
			
			new CommunityApi(handler, UpLoadService.this).getdrughandbooklist(getTime("100049"));
			new CommunityApi(handler, UpLoadService.this).gettesthandbooklist(getTime("100051"));
			new CommunityApi(handler, UpLoadService.this).getdifferentialdagnosislist(getTime("100052"));
			new CommunityApi(handler, UpLoadService.this).getdrugdosagelist(getTime("100053"));
			new CommunityApi(handler, UpLoadService.this).getliteraturelist(getTime("100054"));
			new CommunityApi(handler, UpLoadService.this).getfirstaiddrugslist(getTime("100055"));
			new CommunityApi(handler, UpLoadService.this).getuploaddemand(getTime("100063"));
			new CommunityApi(handler, UpLoadService.this).getdemandList(getTime("100064"));
			new CommunityApi(handler, UpLoadService.this).getuploadpointbolist("",getTime("100066"));
			new CommunityApi(handler, UpLoadService.this).getuploadhosiptal(getTime("100080"));
		
		}
	}
	
	/**
	 * Returns the stored time for code, or "" when the record has no entry for it. Prefixing ';'
	 * lets the first entry match and keeps code "49" from matching inside "100049:". Example:
	 * record "100049:abc;100051:xyz;" and code "100049" give fromEntry "100049:abc;100051:xyz;",
	 * and substring(7, 10) yields "abc". The entry must end with ';', or indexOf returns -1 and
	 * substring throws.
	 */
	private String getTime(String code){
		String time = "";
		String rec = ";" + record;
		if(rec.indexOf(";" + code + ":")!=-1){
			String fromEntry = rec.substring(rec.indexOf(";" + code + ":") + 1);
			time = fromEntry.substring(code.length() + 1, fromEntry.indexOf(";"));
		}
		return time;
	}
	
	class LooperThread extends Thread{
		public Handler mHandler;
		public void run() {
			// A Looper is prepared here so mHandler runs reviseDB on this background thread, one
			// queued result after another.
			Looper.prepare();
			mHandler = new Handler(){
				public void handleMessage(Message msg) {
					reviseDB((Datas) msg.obj);
				};
			};
			Looper.loop();
		};
	}
	
	/**
	 * 往本地数据库插入数据
	 * @param datas 接口号、数据和消息
	 */
	private void reviseDB(Datas datas){
		
		List<Object> listData = datas.listData;
		Base base = datas.base;
		int whichAPI = datas.whichAPI;
		
		// For cases that check getTime, an empty stored time clears the table and inserts the full
		// list, while a stored time appends through the _z insert; a successful result then saves
		// curTime under that code.
		switch (whichAPI) {
		case 100013:
			if (base.getCode().equals("success")) {
				application.getDbHelper().DeleteDoctor();
				application.getDbHelper().insertDoctor(listData);
				// This case stores its time under key "100082", the same key the 100082 case uses.
				Tool.writeUpdataTime("100082",curTime);
			}
			// Decremented whether or not the code was "success", so failed requests still bring
			// the count to zero; a whichAPI not listed here leaves num unchanged.
			num--;
			break;
		case 100029:
			if (base.getCode().equals("success")) {
				application.getDbHelper().DeleteAttention();// 清空数据库
				application.getDbHelper().insertAttention(listData);
			}
			num--;
			break;
		case 100049:// 药物手册

			if (base.getCode().equals("success")) {
				if (getTime("100049").equals("")) {
					application.getDbHelper().DeleteDruyHandbook();
					application.getDbHelper().insertDruyHandbook(listData);
				} else {
					application.getDbHelper()
							.insertDruyHandbook_z(listData);
				}
				Tool.writeUpdataTime("100049",curTime);
			}
			num--;

			break;

		case 100051:// 药性手册
			if (base.getCode().equals("success")) {
				if (getTime("100051").equals("")) {
					application.getDbHelper().DeleteTestHandbook();
					application.getDbHelper().insertTestHandbook(listData);
				} else {
					application.getDbHelper().insertTestHandbook_z(listData);
				}
				Tool.writeUpdataTime("100051",curTime);
			}
			num--;

			break;

		case 100052:// 辩证诊断

			if (base.getCode().equals("success")) {
				if (getTime("100052").equals("")) {
					application.getDbHelper().DeleteDifferentialDagnosis();
					application.getDbHelper().insertDifferentialDagnosis(listData);
				} else {
					application.getDbHelper().insertDifferentialDagnosis_z(listData);
				}
				Tool.writeUpdataTime("100052",curTime);
			}
			num--;

			break;

		case 100053:// 药物用度

			if (base.getCode().equals("success")) {
				if (getTime("100053").equals("")) {
					application.getDbHelper().Deletedrugdosage();
					application.getDbHelper().insertdrugdosage(listData);
				} else {
					application.getDbHelper().insertdrugdosage_z(listData);
				}
				Tool.writeUpdataTime("100053",curTime);
			}
			num--;

			break;

		case 100054:// 文献典籍

			if (base.getCode().equals("success")) {
				if (getTime("100054").equals("")) {
					application.getDbHelper().DeleteLiterature();
					application.getDbHelper().insertLiterature(listData);
				} else {
					application.getDbHelper().insertLiterature_z(listData);
				}
				Tool.writeUpdataTime("100054",curTime);
			}
			num--;

			break;

		case 100055:// 急救药物

			if (base.getCode().equals("success")) {
				if (getTime("100055").equals("")) {
					application.getDbHelper().DeleteFirstAidDrugs();
					application.getDbHelper().insertFirstAidDrugs(listData);
				} else {
					application.getDbHelper().insertFirstAidDrugs_z(listData);
				}
				Tool.writeUpdataTime("100055",curTime);
			}
			num--;

			break;

		
		// The cases from here to 100010, like 100029 and 100081, always replace the whole table
		// and save no update time.
		case 100004:// 药物手册

			if (base.getCode().equals("success")) {
				application.getDbHelper().DeleteDruyHandbook();
				// 存在数据库
				application.getDbHelper().insertDruyHandbook(listData);
			}
			num--;

			break;

		case 100006:// 药性手册

			if (base.getCode().equals("success")) {

				application.getDbHelper().DeleteTestHandbook();
				// 存在数据库
				application.getDbHelper().insertTestHandbook(listData);
			}
			num--;

			break;

		case 100007:// 辩证诊断

			if (base.getCode().equals("success")) {

				application.getDbHelper().DeleteDifferentialDagnosis();
				// 存在数据库
				application.getDbHelper().insertDifferentialDagnosis(listData);
			}
			num--;

			break;

		case 100008:// 药物用度

			if (base.getCode().equals("success")) {

				application.getDbHelper().Deletedrugdosage();
				// 存在数据库
				application.getDbHelper().insertdrugdosage(listData);
			}
			num--;

			break;

		case 100009:// 文献典籍

			if (base.getCode().equals("success")) {

				application.getDbHelper().DeleteLiterature();
				// 存在数据库
				application.getDbHelper().insertLiterature(listData);
			}
			num--;

			break;

		case 100010:// 急救药物

			if (base.getCode().equals("success")) {

				application.getDbHelper().DeleteFirstAidDrugs();
				// 存在数据库
				application.getDbHelper().insertFirstAidDrugs(listData);
			}
			num--;
			break;
		case 100080:
			if (base.getCode().equals("success")) {
				if (getTime("100080").equals("")) {
					application.getDbHelper().delectHispital();
					application.getDbHelper().insertHospital(listData);
				} else {
					application.getDbHelper().insertHospital_z(listData);
				}
				Tool.writeUpdataTime("100080",curTime);
			}
			num--;
			break;
		case 100064:
			
			if (base.getCode().equals("success")) {
				if (getTime("100064").equals("")) {
					application.getDbHelper().deleteDemand();// 清空数据库
					application.getDbHelper().insertDemand(listData);
				} else {
					application.getDbHelper().insertDemand_z(listData);
				}
				Tool.writeUpdataTime("100064",curTime);
			}
			num--;
			break;
		case 100063:

			if (base.getCode().equals("success")) {
				if (getTime("100063").equals("")) {
					application.getDbHelper().deleteClassDemand();// 清空数据库
					application.getDbHelper().insertClassDemand(listData);
				} else {
					application.getDbHelper().insertClassDemand_z(listData);
				}
				Tool.writeUpdataTime("100063",curTime);
			}
			num--;

			break;
		case 100081:

			if (base.getCode().equals("success")) {
				application.getDbHelper().DeleteAttention();// 清空数据库
				application.getDbHelper().insertAttention(listData);
			}
			num--;

			break;

		case 100082:

			if (base.getCode().equals("success")) {
				if (getTime("100082").equals("")) {
					application.getDbHelper().DeleteDoctor();
					application.getDbHelper().insertDoctor(listData);
				} else {
					application.getDbHelper().insertDoctor_z(listData);
				}
				Tool.writeUpdataTime("100082",curTime);
			}
			num--;
			break;

		case 100066:

			if (base.getCode().equals("success")) {
				if (getTime("100066").equals("")) {
					application.getDbHelper().deleteIntegralAdd();// 积分抵金额
					application.getDbHelper().insertIntegralAdd(listData);
				} else {
					application.getDbHelper().insertIntegralAdd_z(listData);
				}
				Tool.writeUpdataTime("100066",curTime);
			}
			num--;

			break;

		
		}

		// Clearing isRun before stopping lets a later start on an instance that is still alive
		// send requests again.
		if (num == 0) {
			isRun = false;
			stopSelf();
		}
		
	}
	
	@Override
	public void onCompleteData(List<Object> listData, Base base, int whichAPI) {
		// Results are posted to LooperThread so that database writes happen off the calling thread
		// and one at a time.
		Datas datas = new Datas();
		datas.base = base;
		datas.listData = listData;
		datas.whichAPI = whichAPI;
		
		Message msg = new Message();
		msg.obj = datas;
		looperThread.mHandler.sendMessage(msg);
				
	}
	
	/**
	 * Holds one result while it is passed from onCompleteData to reviseDB.
	 */
	class Datas{
		Base base;
		List<Object> listData;
		int whichAPI;
	}

	@Override
	public void onError(Exception e, int whichAPI) {
		// A failed request is counted like a result whose code is not "success".
		Base base = new Base();
		// A null listData is fine here, since every case reads listData only when the code is
		// "success".
		base.setCode("fail");
		onCompleteData(null, base, whichAPI);
	}

	public void onDestroy() {

		super.onDestroy();

		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		Log.d("UpLoadService", "onDestroy");
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound and runs only through start requests.
		Log.d("UpLoadService", "onBind");
		return null;
	}
}
