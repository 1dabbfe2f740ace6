/*
 * Handles the server's reply to the socket login: the first argument is Base64-decoded into JSON
 * and its data.code is read. Code 200 makes the player send its play or stop report; any other
 * code, or any failure while decoding, parsing or sending, disconnects the socket.
 */
package com.taldelor.live.player;

import android.util.Base64;

import com.taldelor.live.core.socketIO.nkzawa.socketio.client.Ack;
import com.taldelor.live.core.utils.StringUtil;

import org.json.JSONObject;

final class AuthAckCallback implements Ack {

	private ConnectListener owner;
	AuthAckCallback(ConnectListener listener){
		this.owner = listener;
	}
	@Override
	public void call(Object... arg0) {
		try {
			JSONObject ret = new JSONObject(StringUtil.getString(Base64.decode((String)arg0[0],Base64.DEFAULT)));
			int code = ret.getJSONObject("data").getInt("code");
			if(code == 200){
				owner.player.send();
				
			}else
				owner.socket.disconnect();
		} catch (Exception e) {
			owner.socket.disconnect();
		}
		
	}

}
