/*
 * Receives WeChat SDK callbacks for this app. onCreate and onNewIntent pass the intent to IWXAPI,
 * which dispatches to onReq or onResp, and both finish the activity. A show-message request opens
 * LoadingActivity when no activity is showing, then routes by the message's messageExt. A SendAuth
 * response broadcasts the login code or shows its error text. Any other response shows a toast
 * chosen by errCode.
 */
package com.calravan.ytb.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.calravan.ytb.InstanceEntity.PageJumpManagement;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.LoadingActivity;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private IWXAPI api;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxentry);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Updates the stored intent so later getIntent calls return this one, not the launch
		// intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		MyLog.i("WXEntryActivity", "onReq:"+req.toString());
		switch (req.getType()) {
			// Get-message requests are ignored, but the activity still finishes below.
			case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
				break;
			case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
				if (req instanceof ShowMessageFromWX.Req) {
					ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req) req;
					WXMediaMessage wxMsg = showReq.message;
					String extInfo = wxMsg.messageExt;
					MyLog.i("WXEntryActivity", "extInfo:"+extInfo);
					// With no activity showing, LoadingActivity is started first, and the jump by
					// extInfo is still requested right after.
					if(YTBApplication.getInstance().getShowActivity() == null){
						Intent intent = new Intent();
						intent.setClass(YTBApplication.getAppContext(), LoadingActivity.class);
						startActivity(intent);
					}
					PageJumpManagement.goActivity(YTBApplication.getAppContext(), extInfo);
				}
				break;
			default:
				break;
		}
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		MyLog.i("WXEntryActivity", "onResp : errCode:"+resp.errCode);
		MyLog.i("WXEntryActivity", "onResp : errStr:"+resp.errStr);
		MyLog.i("WXEntryActivity", "onResp : transaction:"+resp.transaction);
		MyLog.i("WXEntryActivity", "onResp : openId:"+resp.openId);
		// Only a SendAuth.Resp is treated as a login result; every other response type is handled
		// as a send outcome.
		boolean isResultOK = resp instanceof SendAuth.Resp;
		MyLog.i("WXEntryActivity", "onResp : Resp:"+isResultOK);
		if(isResultOK){
			SendAuth.Resp sr = (SendAuth.Resp) resp;
			// the authorization code is a credential and is not written to the log
			MyLog.i("WXEntryActivity", "onResp : code:"+(StringUtil.checkNull(sr.code) ? "" : "***"));
			MyLog.i("WXEntryActivity", "onResp : url:"+sr.url);
			// The code is broadcast only when errCode is 0 and the code is non-empty; otherwise
			// the SDK's errStr is toasted if present.
			if(sr.errCode == 0 && !StringUtil.checkNull(sr.code)) {
				Intent intent = new Intent();
				intent.setAction("com.huyiapp.cyk.login.wx.oauth");
				intent.putExtra("code", sr.code);
				sendBroadcast(intent);
			}
			else if(!StringUtil.checkNull(resp.errStr))
				Toast.makeText(this, resp.errStr, Toast.LENGTH_LONG).show();
		}else {
			// Toasts say "sent", "send cancelled", "send refused", or "send returned" for any
			// other code.
			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					Toast.makeText(this, "发送成功", Toast.LENGTH_LONG).show();
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					Toast.makeText(this, "发送取消", Toast.LENGTH_LONG).show();
					break;
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
					Toast.makeText(this, "发送拒绝", Toast.LENGTH_LONG).show();
					break;
				default:
					Toast.makeText(this, "发送返回", Toast.LENGTH_LONG).show();
					break;
			}
		}
		// The activity finishes after every response, whatever its type.
		finish();
	}
}
